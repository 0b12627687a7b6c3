/*
 * Hosts the main screen: a four-page ViewPager of fragments, switched through a row of four tab
 * views whose icons and text colour mark the current page. onCreate must run initViews before
 * initViewPager, because the pager and fragment manager used there are looked up in initViews.
 * Every page past the first is gated on the static login flag in MyApplication, and both tab
 * clicks and swipes send a logged-out user to LoginActivity. onCreate also starts an update check.
 * A storage permission result with request code 4 either starts DownloadService or shows a dialog
 * leading to the app settings, and the back key needs two presses to exit.
 */
package com.galneno.program;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.fragments.FragmentBroker;
import com.galneno.program.fragments.FragmentCustomer;
import com.galneno.program.fragments.FragmentHandPickedHouse;
import com.galneno.program.fragments.FragmentMine;
import com.galneno.program.services.DownloadService;
import com.galneno.program.utils.CommonUtils;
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
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    //TabView
    private MyTabView jxTab;
    private MyTabView jjTab;

    private MyTabView khTab;
    private MyTabView wdTab;

    public static boolean quitLogin = false;    //是否退出了登录
    /**
     * Static Boolean shared with the Timer thread; it is true during the two seconds after a first
     * back press.
     */
    private static Boolean exitPending = false;
    private ViewPager viewPager;

    //将所有tab放到集合中，便于操作
    private ArrayList<TextView> tabViews;

    private FragmentManager fragmentManager;


    //四个fragment
    private FragmentHandPickedHouse handPickedFragment;
    private FragmentCustomer customerFragment;
    private FragmentBroker brokerFragment;
    private FragmentMine mineFragment;

    // viewpager的数据源
    private List<Fragment> fragmentList;

    /**
     * Loaded in onResume, with -1 as the default when nothing is stored.
     */
    private int userId;
    /**
     * Loaded in onResume, with -2 as the default when nothing is stored.
     */
    private int authStatus;

    /**
     * 初始化ui
     */
    private void initViewPager() {
        // The list is rebuilt on each call, but the null checks reuse any fragment instances that
        // already exist.
        fragmentList = new ArrayList<>();
        if (handPickedFragment == null) {
            handPickedFragment = new FragmentHandPickedHouse();
        }
        if (customerFragment == null) {
            customerFragment = new FragmentCustomer();
        }

        if (brokerFragment == null) {
            brokerFragment = new FragmentBroker();
        }

        if (mineFragment == null) {
            mineFragment = new FragmentMine();
        }

        // Insertion order fixes the page indices 0 to 3, which must match the order of tabViews
        // and the page numbers used in ClickTvTab.
        fragmentList.add(handPickedFragment);
        fragmentList.add(customerFragment);
        fragmentList.add(brokerFragment);
        fragmentList.add(mineFragment);

        // 设置adapter预加载页数
        viewPager.setAdapter(new MainPagerAdapter(fragmentManager, fragmentList));
        viewPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps all the other pages attached, so switching tabs does
        // not tear down their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Logged out and on any page past the first: open login and snap back to page 0.
                // The snap back fires onPageSelected again with position 0, which takes the else
                // branch.
                if (MyApplication.SIGN_AUTO_LOGION == 0 && position >= 1) {
                    gotoLoginIfNeeded();
                    viewPager.setCurrentItem(0);
                } else {
                    resetTabIcons();
                    // position indexes both tabViews and CommonUtils.MainResId, so both must
                    // follow the page order; for example, position 2 highlights jjTab.
                    setTabIcon(tabViews.get(position), CommonUtils.MainResId[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Puts the given icon above the text and sets the highlight text colour; resetTabIcons reverts
     * all four tabs.
     */
    private void setTabIcon(TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
        textView.setTextColor(getResources().getColor(R.color.color0284dc));

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tabViews = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.id_viewPager);

        // 精选

        jxTab = (MyTabView) findViewById(R.id.id_tv_jx);


        // 经纪

        jjTab = (MyTabView) findViewById(R.id.id_tv_jj);


        //客户
        khTab = (MyTabView) findViewById(R.id.id_tv_kh);

        //我的
        wdTab = (MyTabView) findViewById(R.id.id_tv_wd);

        // The order jx, kh, jj, wd follows the pager order 0 to 3, not the order of the lookups
        // above.
        tabViews.add(jxTab);
        tabViews.add(khTab);
        tabViews.add(jjTab);
        tabViews.add(wdTab);
    }

    /**
     * 检查是否登录，没有登录就跳转到登录界面
     */
    private void gotoLoginIfNeeded() {
        // Re-checks the flag, so a call while logged in does nothing.
        if (MyApplication.SIGN_AUTO_LOGION == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    private void exitOnDoubleBack() {
        // First press shows the hint and opens a 2000 ms window; a second press inside that window
        // finishes the activity and ends the process.
        if (!exitPending) {
            exitPending = true;
            ToastUtil.showShortResource(this, R.string.doubleClickExit);
            // A new Timer is created on each first press, and its task clears the flag on the
            // timer thread after two seconds.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {

                    exitPending = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }

    }

    private void resetTabIcons() {
        // Loads the plain icon variants; all four tabs get these and the default text colour
        // before one is highlighted again.
        Drawable khIcon = getResources().getDrawable(R.mipmap.kh_m);

        Drawable jxIcon = getResources().getDrawable(R.mipmap.jx_m);

        Drawable jjIcon = getResources().getDrawable(R.mipmap.jj_m);

        Drawable wdIcon = getResources().getDrawable(R.mipmap.wd_m);

        khTab.setCompoundDrawablesWithIntrinsicBounds(null, khIcon, null, null);
        jjTab.setCompoundDrawablesWithIntrinsicBounds(null, jjIcon, null, null);
        jxTab.setCompoundDrawablesWithIntrinsicBounds(null, jxIcon, null, null);
        wdTab.setCompoundDrawablesWithIntrinsicBounds(null, wdIcon, null, null);

        khTab.setTextColor(getResources().getColor(R.color.color333));
        jjTab.setTextColor(getResources().getColor(R.color.color333));
        jxTab.setTextColor(getResources().getColor(R.color.color333));
        wdTab.setTextColor(getResources().getColor(R.color.color333));
    }


    /**
     * Dispatches on the clicked view's id. The first tab is always reachable; the other three open
     * only when SIGN_AUTO_LOGION is 1, otherwise the login screen opens and the page stays.
     */
    public void ClickTvTab(View view) {
        switch (view.getId()) {

            //精选
            case R.id.id_tv_jx:
                setTabIcon(jxTab, R.mipmap.jx);
                // setCurrentItem fires onPageSelected only when the page actually changes, and
                // that handler then resets all tabs and highlights the one from
                // CommonUtils.MainResId.
                viewPager.setCurrentItem(0);
                break;
            //经纪
            case R.id.id_tv_jj:
                if (MyApplication.SIGN_AUTO_LOGION == 1) {
                    setTabIcon(jjTab, R.mipmap.jj);
                    viewPager.setCurrentItem(2);
                } else {
                    gotoLoginIfNeeded();
                }
                break;
            //客户
            case R.id.id_tv_kh:
                if (MyApplication.SIGN_AUTO_LOGION == 1) {
                    setTabIcon(khTab, R.mipmap.kh);
                    viewPager.setCurrentItem(1);
                } else {
                    gotoLoginIfNeeded();
                }

                break;
            //我的

            case R.id.id_tv_wd:
                if (MyApplication.SIGN_AUTO_LOGION == 1) {
                    setTabIcon(wdTab, R.mipmap.wd);
                    viewPager.setCurrentItem(3);
                } else {
                    gotoLoginIfNeeded();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews fills viewPager and fragmentManager, which initViewPager needs, so this order
        // must hold.
        setContentView(R.layout.activity_main);
        initViews();
        initViewPager();
        /**
         * 检查更新
         */
        DownLoadManager.updateVersion(this, null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
        }
        // Returns false for every key without calling super.onKeyDown, so no key event is reported
        // as consumed here.
        return false;
    }

    /**
     * 申请权限结果的返回。
     *
     * @param requestCode  类声明的权限申请码，此码为int值.
     * @param permissions  权限数组
     * @param grantResults 是否同意权限，与权限数组的顺序为一一对应
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the result to MainActivity$$PermissionProxy, which calls requestSdcardSuccess or
        // requestSdcardFailed for code 4.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // quitLogin is not reset here, so page 0 is forced on every resume while it stays true.
        if (quitLogin) {
            viewPager.setCurrentItem(0);

        }
        // Both values are re-read on every resume, so changes saved while another screen was in
        // front are picked up.
        userId = SpUtils.getKeepInt(this, "userid", -1);
        authStatus = SpUtils.getKeepInt(this, "authStatus", -2);

    }


    /**
     * Reached through the permission proxy when request code 4 is denied.
     */
    @PermissionDenied(4)

    public void requestSdcardFailed() {


        BottomDialog dialog = BottomDialog.create(this);
        View view = getLayoutInflater().inflate(R.layout.view_version, null);
        dialog.setCustomView(view);

        TextView but_ok = (TextView) view.findViewById(R.id.but_ok);

        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI points the settings screen at this app's own details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                // The process ends right after settings is launched, so returning to the app
                // starts it afresh.
                System.exit(0);

            }
        });
        dialog.show();
    }

    /**
     * Reached through the permission proxy when request code 4 is granted.
     */
    @PermissionGrant(4)
    public void requestSdcardSuccess() {

        Intent i = new Intent();
        i.setClass(this, DownloadService.class);
        Bundle bundle = new Bundle();
        // Precondition: DownLoadManager.versionModel must already be set, or this call throws
        // NullPointerException. Its file URL is passed to DownloadService under the key "url".
        bundle.putString("url", DownLoadManager.versionModel.getFileUrl());
        i.putExtras(bundle);
        startService(i);

    }


    /**
     * Keeps a reference to the given list; getCount is the list size (four here), and getItem
     * indexes the list directly.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
