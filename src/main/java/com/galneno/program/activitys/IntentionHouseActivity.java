/*
 * Reuses AllHouseActivity's list as a single-choice picker for one property. Tapping a row records
 * its lpId and name and replaces the contents of selectedLpIds, the list handed to the adapter for
 * highlighting. The submit button mbtdetele then takes one of two paths. When the launching
 * intent's again_report extra equals AGAIN, it posts a repeat report built from the intent's
 * customer extras and the current city id. Otherwise it returns the choice to the caller as a
 * SelectedHouseBean with RESULT_OK. A preselection can arrive through the selectedLpId and
 * selectedLpName extras.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galneno.program.MyApplication;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.SelectedHouseBean;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class IntentionHouseActivity extends AllHouseActivity{

	protected LocalLoadingDialog loadingDialog;
	private List<Integer> selectedLpIds = new ArrayList<>();
	/**
	 * 255 is only a starting value. Both submit paths require selectedLpName, which is set by a
	 * row tap or by the preselection extras.
	 */
	private int selectedLpId = 255;
	public static final int AGAIN = 255;
	private String selectedLpName = null;
	private void setItemClickListener(){
		mLvAllLP.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id)
			{
				// Row positions are offset by one from mListLp: position 1 reads mListLp index 0.
				HouseBean.DataEntity.ListEntity house = mListLp.get(position -1);
				selectedLpId = house.getLpId();
				selectedLpName =	house.getName();
				// Clearing before adding keeps at most one id in the list, so the selection is
				// always single.
				selectedLpIds.clear();
				selectedLpIds.add(selectedLpId);
				mALlListAdatper.notifyDataSetChanged();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews creates loadingDialog, which the submit handler shows when a report is sent.
		setItemClickListener();
		initViews();
		setSubmitClickListener();
	}
	private void setSubmitClickListener(){
		mbtdetele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Intent intent = getIntent();
				// When the extra is missing the default 0 does not equal AGAIN, so the result path
				// below is taken.
				if(AGAIN==intent.getIntExtra("again_report",0)){
					if(TextUtils.isEmpty(selectedLpName)){
						ToastUtil.showShort(IntentionHouseActivity.this,"请选择报备意向楼盘");
					}else{
						loadingDialog.show();
						final String mobileN = intent.getStringExtra("customer_phone");
						// A missing customer_recId is sent as the string "-1".
						final int recId = intent.getIntExtra("customer_recId",-1);
						final String name = intent.getStringExtra("customer_name");
						OkGo.post("https://apibroker.housing.example/BrokerRec/addRecAgain.action")
								.params("mobile",mobileN)
								.params("recId",String.valueOf(recId))
								.params("lpId",String.valueOf(selectedLpId))
								.params("lpName",selectedLpName)
								.params("name",name)
								.params("siteId",String.valueOf(MyApplication.LocationCity.getId()))
								.execute(new StringCallback() {
									@Override
									public void onSuccess(String s, Call call, Response response) {
										BaseBeanModel<String> data = BaseBeanModel.fromJson(s,String.class);
										int status = data.getStatus();
										// The dialog closes before the status is checked, so it
										// closes for every status. Statuses other than 1, -2 and 0
										// show no toast.
										loadingDialog.dismiss();
											if(status== 1){
												ToastUtil.showShort(IntentionHouseActivity.this,"报备成功");
												// Only status 1 closes the screen; -2 and 0 toast
												// and keep the picker open.
												finish();
											}else if(status==-2){
												ToastUtil.showShort(IntentionHouseActivity.this,"该楼盘已报备");
											} else if(status==0){
												ToastUtil.showShort(IntentionHouseActivity.this,"报备失败");
											}
									}

									@Override
									public void onError(Call call, Response response, Exception e) {
										super.onError(call, response, e);
										loadingDialog.dismiss();
										ToastUtil.showShort(IntentionHouseActivity.this,"报备失败");
									}
								});

						}
				}else {
					if (TextUtils.isEmpty(selectedLpName)) {
						ToastUtil.showShort(IntentionHouseActivity.this, "请选择报备意向楼盘");
					} else {
						Intent intent1 = new Intent();
						SelectedHouseBean seletedLpBean = new SelectedHouseBean();
						seletedLpBean.setLpName(selectedLpName);
						seletedLpBean.setLpid(selectedLpId);
						intent1.putExtra("selectedHouse", seletedLpBean);
						// The result is set before finish so the caller receives the chosen
						// property together with RESULT_OK.
						setResult(RESULT_OK, intent1);
						finish();
					}
				}
			}
		});
	}
	private void initViews() {
		loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
		loadingDialog.setHintText("正在提交数据,请稍等...");
		mAbBar.setmTvCenterText("意向楼盘");
		mAbBar.setRightIsVisable(View.GONE);
		mALlListAdatper.setSelectable(true);
		mbtdetele.setVisibility(View.VISIBLE);
		String selectedLpIdStr = getIntent().getStringExtra("selectedLpId");
		String name = getIntent().getStringExtra("selectedLpName");
		// Preselection applies only when the id extra is non-empty. For example, "12" becomes lpId
		// 12 and is paired with the selectedLpName extra.
		if(!TextUtils.isEmpty(selectedLpIdStr)){
			selectedLpName=name;
			selectedLpId = Integer.valueOf(selectedLpIdStr);
			selectedLpIds.clear();
			selectedLpIds.add(selectedLpId);
		}
		mALlListAdatper.setSelectedIds(selectedLpIds);
		mALlListAdatper.notifyDataSetChanged();
	}
}
