/*
 * Shows notices grouped by type in a ViewPager under a horizontally scrolling tab strip. onCreate
 * shows the loading view and calls loadTypeList, which fetches the type list for the current
 * city's site id. On success it adds one TextView tab per type, selects the first tab, builds one
 * fragment per type, attaches the pager adapter and then calls initViews. initViews fetches a top
 * list from a second endpoint and passes the same list to every fragment. Tab i, page i, fragments
 * element i and types element i refer to the same type, and tab clicks and page swipes keep the
 * selection in step.
 */
package com.galneno.program.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.NoticeListBean;
import com.galneno.program.bean.model.NoticeTypeListBean;
import com.galneno.program.fragments.BaseNoticeListFragement;
import com.galneno.program.fragments.HotListFragment;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeActivity extends BaseActivity {

    /**
     * Set in onCreate and used as the Context for inflating tabs and showing toasts inside the
     * network callbacks.
     */
    private Activity activity;

    private ViewPager viewPager;

    private LinearLayout topLayout;

    /**
     * Used only as the loop variable in createFragments; afterwards it holds the last fragment
     * built.
     */
    private BaseNoticeListFragement currentFragment;

    private HorizontalScrollView scrollView;
    private List<NoticeTypeListBean> types;
    private List<BaseNoticeListFragement> fragments = new ArrayList<>();

    /**
     * Marks the child at index as selected and every other child as unselected, relying on
     * topLayout holding one child per type in order. With a 400-pixel-wide scroll view and a
     * 100-pixel tab whose left edge is at 600, it scrolls to 600 - (400 - 100) / 2 = 450.
     */
    private void selectTab(int index) {
        if (types == null || types.size() <= 0) {
            return;
        }
        TextView tv;
        for (int i = 0; i < types.size(); i++) {
            tv = (TextView) topLayout.getChildAt(i);
            tv.setSelected(i == index);
            if (tv.isSelected()) {
                // keep the selected tab centred in the scroll view
                scrollView.smoothScrollTo((tv.getLeft() - (scrollView.getWidth() - tv.getWidth()) / 2), 0);
            }
        }
    }

    private void findViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        viewPager = (ViewPager) findViewById(R.id.notice_viewpager);
        topLayout = (LinearLayout) findViewById(R.id.layout_notice_top);
    }

    private void setupViewPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come straight from fragments, so createFragments must run before this
                // adapter is set, or the pager shows no pages.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int value) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page position passed to onPageSelected goes to selectTab, so the tab strip
                // follows the pager.
                selectTab(position);
            }
        });
    }

    private void createFragments() {
        if (types == null || types.size() <= 0) {
            return;
        }

        NoticeTypeListBean bean;
        for (int i = 0; i < types.size(); i++) {
            bean = types.get(i);
            // The first type always gets a HotListFragment and its id is not passed on; every
            // later type gets a BaseNoticeListFragement keyed by its id.
            if (i == 0) {
                currentFragment = new HotListFragment();
            } else {
                currentFragment = new BaseNoticeListFragement();
                currentFragment.setType(bean.getId());
            }
            fragments.add(currentFragment);
        }
    }

    private void loadTypeList() {
        // siteId is read from MyApplication.LocationCity, which must be non-null here or getId
        // throws.
        OkGo.get("https://api.example/ArticleGg/typeList.action").params("siteId", String.valueOf(MyApplication.LocationCity.getId())).execute(new StringCallback() {
            // success: raw response body
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("NoticeActivity", "s" + s);
                BaseListModel bean = BaseListModel.fromJson(s, NoticeTypeListBean.class);
                if (bean.getStatus() == 1) {
                    types = bean.getData();
                    // A null data list shows the empty view and returns before any tabs or pager
                    // adapter exist; an empty non-null list still goes through the steps below,
                    // producing no tabs or pages.
                    if (types == null) {
                        showEmptyView();
                        return;
                    }
                    for (int i = 0; i < types.size(); i++) {
                        NoticeTypeListBean type = types.get(i);
                        TextView tv = (TextView) View.inflate(activity, R.layout.notice_textview, null);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicking the tab that is already selected does nothing;
                                // otherwise the tab is selected directly, and setCurrentItem moves
                                // the pager, whose onPageSelected then selects the same tab again.
                                if (!v.isSelected()) {
                                    int tag = (int) v.getTag();
                                    selectTab(tag);
                                    viewPager.setCurrentItem(tag);
                                }
                            }
                        });
                        tv.setTag(i);
                        tv.setText(type.getName());
                        topLayout.addView(tv);
                    }
                    // Order matters here: the tabs must exist before selectTab, and the fragments
                    // before setupViewPager; initViews comes last because it hands data to the
                    // fragments.
                    selectTab(0);
                    createFragments();
                    setupViewPager();
                    initViews();
                } else {
                    // A status other than 1 calls hideStatusViews and shows the server's msg as a
                    // toast, leaving the screen with no tabs.
                    hideStatusViews();
                    ToastUtil.showShort(activity, bean.getMsg());
                }
            }

            // failure
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("NoticeActivity", "exception" + e.getMessage());
                hideStatusViews();
                showNetworkView();
            }
        });
    }

    @Override
    protected void onRetry() {

    }

    public void initViews() {
        StringCallback callback = new StringCallback() {
            // success: raw response body
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Status views are hidden on any successful response before the status is checked;
                // an empty or missing top list leaves the fragments untouched.
                hideStatusViews();
                BaseListModel bean = BaseListModel.fromJson(s, NoticeListBean.class);
                if (bean.getStatus() == 1) {
                    List<NoticeListBean> beans = bean.getData();
                    if (beans == null || beans.size() <= 0) {
                        return;
                    }
                    for (BaseNoticeListFragement fragement : fragments) {
                        // Every page, the HotListFragment included, receives the same top list.
                        fragement.setTopListView(beans);
                    }
                } else {
                    ToastUtil.showShort(activity, bean.getMsg());
                }
            }

            // failure
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideStatusViews();
                showNetworkView();
            }
        };

        OkGo.get("https://api.example/ArticleGg/topList.action").params("siteId", String.valueOf(MyApplication.LocationCity.getId())).execute(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_notice);
        showLoadingView();
        activity = this;
        findViews();

        loadTypeList();
    }
}
