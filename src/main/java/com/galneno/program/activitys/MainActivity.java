/*
 * Hosts a four-page ViewPager of house, customer, broker and mine fragments, switched by bottom
 * tabs whose clicks reach ClickTvTab. Every tab except the house tab opens only when
 * MyApplication.SIGN_AUTO_LOGION is 1; otherwise checkLogin may start LoginActivity. Pressing back
 * once arms an exit, and a second press finishes the activity and ends the process.
 * Storage-permission results for request code 4 come back through MPermissions and either start
 * DownloadService with the version file URL or show a dialog that asks again.
 */
package com.galneno.program.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.MyApplication;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.fragments.FragmentBroker;
import com.galneno.program.fragments.FragmentCustomer;
import com.galneno.program.fragments.FragmentHandPickedHouse;
import com.galneno.program.fragments.FragmentMine;
import com.galneno.program.services.DownloadService;
import com.galneno.program.utils.DownLoadManager;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.MyTabView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    private MyTabView tabMine;

    private MyTabView tabBroker;

    private MyTabView tabHouse;

    private MyTabView tabCustomer;

    /**
     * Holds the tabs in page order (house, customer, broker, mine), the same order as the fragment
     * indices 0 to 3 that ClickTvTab uses.
     */
    ArrayList<TextView> tabViews;

    private int userId;

    private int authStatus;
    /**
     * 主界面view切换管理
     */
    private FragmentManager fragmentManager;

    /**
     * 经纪人fragment
     */
    private FragmentBroker brokerFragment;

    /**
     * 精品房源fragment
     */
    private FragmentHandPickedHouse handPickedFragment;
    /**
     * 我的fragment
     */

    private FragmentMine mineFragment;
    private FragmentCustomer customerFragment;

    /**
     * 是否准备退出
     */
    static Boolean exitPending = false;
    /**
     * 是否退出登录
     */
    public  static boolean quitLogin = false;

    ViewPager viewPager;

    /**
     * viewPager 所用Fragment
     */
    private List<Fragment> fragments;


    private void initViews() {
        tabViews = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabHouse = (MyTabView) findViewById(R.id.tab_house);
        tabBroker = (MyTabView) findViewById(R.id.tab_broker);
        tabCustomer = (MyTabView) findViewById(R.id.tab_customer);
        tabMine = (MyTabView) findViewById(R.id.tab_mine);
        tabViews.add(tabHouse);
        tabViews.add(tabCustomer);
        tabViews.add(tabBroker);
        tabViews.add(tabMine);
    }

    private void initFragments() {
        // The list is rebuilt on every call, but the null checks keep any fragment instances
        // already held in the fields.
        fragments = new ArrayList<>();
        if (customerFragment == null) {
            customerFragment = new FragmentCustomer();
        }

        if (brokerFragment == null) {
            brokerFragment = new FragmentBroker();
        }
        if (mineFragment == null) {
            mineFragment = new FragmentMine();
        }
        if (handPickedFragment == null) {
            handPickedFragment = new FragmentHandPickedHouse();
        }
        // Insertion order fixes the page indices: 0 hand-picked houses, 1 customer, 2 broker, 3
        // mine.
        fragments.add(handPickedFragment);
        fragments.add(customerFragment);
        fragments.add(brokerFragment);
        fragments.add(mineFragment);
        viewPager.setAdapter(new MainPagerAdapter(fragmentManager, fragments));
        viewPager.setCurrentItem(0);
        // A limit of 3 pages besides the current one keeps all four pages alive, so switching tabs
        // does not recreate a page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on. super.onKeyDown is never called, and false is returned
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches through MainActivity$$PermissionProxy. For code 4 this runs
        // requestSdcardSuccess or requestSdcardFailed before the base class sees the result.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters here. setContentView must come before the findViewById calls in initViews,
        // and initViews must set viewPager before initFragments gives it an adapter.
        initViews();
        initFragments();
        DownLoadManager.updateVersion(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (quitLogin) {
            viewPager.setCurrentItem(0);
        }
        // A missing userid reads as -1 and a missing authStatus as -2. Both are read again on
        // every resume, so values stored elsewhere take effect when the user returns.
        this.userId = SpUtils.getKeepInt(this, "userid", -1);
        this.authStatus = SpUtils.getKeepInt(this, "authStatus", -2);
    }

    /**
     * 点击tab底部按钮
     */
    public void ClickTvTab(View view) {
        // Each protected tab returns early when the sign is not 1, so neither its icon nor the
        // page changes. For example, with sign 0 a tap on tab_mine starts LoginActivity and the
        // pager stays where it is.
        switch (view.getId()) {
            case R.id.tab_broker:

                if (MyApplication.SIGN_AUTO_LOGION != 1) {
                    checkLogin();
                    return;
                }

                setTabIcon(tabBroker, R.mipmap.tab_online);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab_house:
                setTabIcon(tabHouse, R.mipmap.tab_housing);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_customer:
                if (MyApplication.SIGN_AUTO_LOGION != 1) {
                    checkLogin();
                    return;
                }
                setTabIcon(tabCustomer, R.mipmap.tab_customer);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_mine:
                if (MyApplication.SIGN_AUTO_LOGION != 1) {
                    checkLogin();
                    return;
                }
                setTabIcon(tabMine, R.mipmap.tab_mine);
                viewPager.setCurrentItem(3);
                break;
        }

    }


    /**
     * 更新tab 图片
     */
    final void setTabIcon(TextView textView, int id) {
        // Puts the icon above the text at its own size and turns the text bluetexts. The other
        // tabs keep their current look; updateTabIcons is what resets all four.
        Drawable drawable = getResources().getDrawable(id);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        textView.setTextColor(getResources().getColor(R.color.bluetexts));
    }

    final void updateTabIcons() {

        // Sets all four tabs back to their alternate icons and to textColor, undoing any highlight
        // from setTabIcon.
        final Drawable houseIcon = getResources().getDrawable(R.mipmap.tab_housing_);
        final Drawable customerIcon = getResources().getDrawable(R.mipmap.tab_customerservice_);
        final Drawable brokerIcon = getResources().getDrawable(R.mipmap.tab_online_);
        final Drawable mineIcon = getResources().getDrawable(R.mipmap.tab_mine_);

        tabCustomer.setCompoundDrawablesWithIntrinsicBounds(null, customerIcon, null, null);
        tabBroker.setCompoundDrawablesWithIntrinsicBounds(null, brokerIcon, null, null);
        tabHouse.setCompoundDrawablesWithIntrinsicBounds(null, houseIcon, null, null);
        tabMine.setCompoundDrawablesWithIntrinsicBounds(null, mineIcon, null, null);
        tabCustomer.setTextColor(getResources().getColor(R.color.textColor));
        tabBroker.setTextColor(getResources().getColor(R.color.textColor));
        tabHouse.setTextColor(getResources().getColor(R.color.textColor));
        tabMine.setTextColor(getResources().getColor(R.color.textColor));
    }

    private void handleBackPress() {
        // The first press sets the flag, shows the quitneedsecond toast and schedules
        // ExitResetTask 2000 ms later on a new Timer. A press while the flag is true finishes the
        // activity and then calls System.exit(0).
        if (!exitPending) {
            exitPending = true;
            ToastUtil.showShortResource(this, R.string.quitneedsecond);
            Timer timer = new Timer();
            timer.schedule(new ExitResetTask(), 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    final void checkLogin() {
        // Only a sign of exactly 0 opens LoginActivity. Any other value apart from 1 makes a tap
        // on a protected tab do nothing.
        if (MyApplication.SIGN_AUTO_LOGION == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @PermissionGrant(4)
    public void requestSdcardSuccess() {
        // DownLoadManager.versionModel must already be set, because getFileUrl is called on it
        // directly. Its URL reaches DownloadService under the "url" extra.
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", DownLoadManager.versionModel.getFileUrl());
        intent.putExtras(bundle);
        startService(intent);
    }

    @PermissionDenied(4)
    public void requestSdcardFailed() {
        // The dialog's location_btm button requests WRITE_EXTERNAL_STORAGE again under code 4. The
        // answer then flows back through onRequestPermissionsResult to these same two handlers.
        BottomDialog customDialog = BottomDialog.create(this);
        View view = getLayoutInflater().inflate(R.layout.item_order_state_bottom2, null);
        customDialog.setCustomView(view);
        view.findViewById(R.id.location_btm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissions.requestPermissions(MainActivity.this, 4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        customDialog.show();
    }
}
