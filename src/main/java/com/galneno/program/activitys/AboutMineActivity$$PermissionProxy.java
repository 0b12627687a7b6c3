/*
 * Generated permission callback table for AboutMineActivity that maps request code 4 to its
 * handlers. A grant calls startDownload, a denial calls showPermissionDenied, any other code does
 * nothing, and no rationale is ever requested.
 */
package com.galneno.program.activitys;

import com.zhy.m.permission.PermissionProxy;

public class AboutMineActivity$$PermissionProxy implements PermissionProxy<AboutMineActivity> {
  @Override public void grant(AboutMineActivity source, int requestCode) {
    switch (requestCode) {
      case 4: {
        source.startDownload();
        break;
      }
    }
  }

  @Override public void denied(AboutMineActivity source, int requestCode) {
    switch (requestCode) {
      case 4: {
        source.showPermissionDenied();
        break;
      }
    }
  }

  @Override public void rationale(AboutMineActivity source, int requestCode) {
  }

  @Override public boolean needShowRationale(int requestCode) {
    switch(requestCode) {
      default:
        return false;
    }
  }
}
