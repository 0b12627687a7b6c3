package com.galneno.program.activitys;

import com.zhy.m.permission.PermissionProxy;

/**
 * Routes MPermissions callbacks for request code 4: a grant calls onStoragePermissionGranted and a
 * denial calls onStoragePermissionDenied. No rationale is ever shown, and other codes are ignored.
 */
public class ChangeCompanyUpdateInfoActivity$$PermissionProxy
  implements PermissionProxy<ChangeCompanyUpdateInfoActivity> {

  @Override
  public boolean needShowRationale(int requestCode) {
    switch(requestCode) {
      case 4:
        return false;
      default:
        return false;
    }
  }

  @Override
  public void grant(ChangeCompanyUpdateInfoActivity source, int requestCode) {
    switch(requestCode) {
      case 4:
        source.onStoragePermissionGranted();
        break;
      default: break;
    }
  }

  @Override
  public void denied(ChangeCompanyUpdateInfoActivity source, int requestCode) {
    switch(requestCode) {
      case 4:
        source.onStoragePermissionDenied();
        break;
      default: break;
    }
  }

  @Override
  public void rationale(ChangeCompanyUpdateInfoActivity source, int requestCode) {
    switch(requestCode) {
      default: break;
    }
  }
}
