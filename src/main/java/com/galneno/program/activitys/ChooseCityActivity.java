/*
 * Lets the user switch the active city from a server list of cities, and shows the current city by
 * matching the device location from the Baidu location client against that list. Tapping a city
 * stores it in MyApplication.LocationCity and in a file, updates the label and broadcasts
 * "switch_city_start_action". A separate "switch_finish_action" broadcast dismisses the loading
 * dialog and finishes the screen. Location results are compared with the cities list, so a fix
 * that arrives before loadCities fills it matches nothing, and the repeating scan keeps trying.
 */
package com.galneno.program.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.CityAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.CityBean;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.LocalLoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *选择城市界面
 */
public class ChooseCityActivity extends AppCompatActivity {

    private TextView cityText;
    private Context context;
    private LocationClient locationClient;
    private LocationListener locationListener;
    private ListView cityListView;
    /**
     * Created empty in initView and refilled in place by loadCities, so the location listener and
     * item clicks read the latest list.
     */
    private List<CityBean> cities;
    private ImageView locateIcon;
    private CityAdapter cityAdapter;
    private SwitchFinishBroadcastReceiver switchReceiver;
    private LocalLoadingDialog loadingDialog;

    /**
     * 切换结束广播接收器
     */
    public class SwitchFinishBroadcastReceiver extends BroadcastReceiver {

        public static final String SWITCH_FINISH_ACTION = "switch_finish_action";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SWITCH_FINISH_ACTION.equals(action)) {
                // As an inner class, the receiver reaches the activity's dialog and finish()
                // directly; the dialog is closed only if it is showing.
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                finish();
            }
        }
    }

    /**
     * 注册城市切换结束广播接收器
     */
    private void registerSwitchReceiver() {
        switchReceiver = new SwitchFinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SwitchFinishBroadcastReceiver.SWITCH_FINISH_ACTION);
        registerReceiver(switchReceiver, filter);
    }

    /**
     * 切换城市
     */
    private void switchCity(String cityName) {

        // finish() only schedules the close, so the label update and the broadcast below still
        // run.
        finish();
        cityText.setText(cityName);
        sendBroadcast(new Intent("switch_city_start_action"));
    }

    private void loadCities() {
        String url = "https://apicommon.example/Company/getSiteList.action";
        OkGo.get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseListModel cityModel = BaseListModel.fromJson(s, CityBean.class);
                        // Clearing and refilling the existing list keeps the reference shared with
                        // the listener, while a new adapter is still built on every load.
                        cities.clear();
                        cities.addAll(cityModel.getData());
                        cityAdapter = new CityAdapter(context, R.layout.item_gv_city, cities);
                        cityListView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 更新所在城市
     */
    private void updateLocation(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            // When the name is not empty, both branches end up showing
            // MyApplication.LocationCity's name, since the first branch runs only when the two are
            // equal.
            if (cityName.equals(MyApplication.LocationCity.getName())){
                cityText.setText(cityName);
            }else {
                cityText.setText(MyApplication.LocationCity.getName());
            }
            // Stopping the client ends the one-second scan, and clearing the animation stops the
            // spinning icon, whether or not a name came back.
            locateIcon.clearAnimation();
            locationClient.stop();
        }else {
            ToastUtil.showShort(this,"定位失败,请重新定位");
            locateIcon.clearAnimation();
            locationClient.stop();
        }
    }

    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && bdLocation.getCity() != null) {
                String city = bdLocation.getCity();//北京市
                // The city string is split on its own last character to drop that suffix, so "北京市"
                // becomes "北京" before it is compared with the list.
                String[] split = city.split(city.substring(city.length() - 1));
                String cityName = split[0];
                String district = bdLocation.getDistrict();
                // The district is checked first: if any list name occurs inside it, the district
                // itself is shown. Only after that is the trimmed city name compared for an exact
                // match.
                for (CityBean cityBean : cities) {
                    if (district != null && district.indexOf(cityBean.getName())!=-1){
                        updateLocation(district);
                        return;
                    }
                }
                // A fix that matches in neither loop is ignored, and the client keeps reporting
                // until a later fix matches.
                for (CityBean cityBean : cities) {
                    if (cityName.equals(cityBean.getName())) {
                        updateLocation(cityName);
                        return;
                    }
                }
            }
        }
    }

    private void bindItemClick() {
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String name = cities.get(position).getName();
                if (!TextUtils.isEmpty(name)) {
                    // The pick is stored both in the application-wide field and through FileUtils
                    // before switchCity runs.
                    MyApplication.LocationCity = cities.get(position);
                    FileUtils.saveCitySiteData(ChooseCityActivity.this, cities.get(position));
                    switchCity(name);
                }
            }
        });
    }

    private void startLocation() {
        locationClient = new LocationClient(this);
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // A 1000 ms scan span makes the client report again and again, about once a second, until
        // updateLocation stops it.
        option.setScanSpan(1000);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void initView() {
        cities = new ArrayList<>();
        loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        loadingDialog.setHintText("正在切换城市,请稍等...");
        cityListView = (ListView) findViewById(R.id.id_listview_city);
        cityText = (TextView) findViewById(R.id.id_text_city);
        locateIcon = (ImageView) findViewById(R.id.id_iv_loaction);
    }

    //重连定位
    public void onClickIV(View view) {
        RotateAnimation rotate = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        // At 600 ms per turn, 100000 repeats last about 16.7 hours, which in practice keeps the
        // icon spinning until updateLocation clears the animation.
        rotate.setRepeatCount(100000);
        locateIcon.startAnimation(rotate);
        // Restarts the client that updateLocation stopped, so a new fix runs through the listener
        // again.
        locationClient.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        context = this;
        initView();
        startLocation();
        bindItemClick();
        loadCities();
        registerSwitchReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(switchReceiver);
        // Removing the listener and stopping the client ends location callbacks once the screen is
        // gone.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }
}
