/*
 * Lists new-home projects page by page from a search endpoint, sending four filter ids (region,
 * price, feature, room type) whose option groups arrive asynchronously through LpHandler. onCreate
 * builds the views, then starts the first list request and the fetch of filter options.
 * requestList posts the current page and filter ids, and LpListCallback appends the results,
 * advances mPage and shows or hides the empty and filter layouts. Pull-down and every popup
 * selection clear mListLp and reset mPage to 1, while pull-up keeps both and fetches the next
 * page. onClickmXL, updateXlState, resetXlColors and the popup dismiss hooks keep the four tab
 * flags and tab colors in step.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galneno.program.R;
import com.galneno.program.adapters.FilterListAdapter;
import com.galneno.program.adapters.HouseCheckAdapter;
import com.galneno.program.adapters.RegionListAdapter;
import com.galneno.program.MyApplication;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.bean.LpParamBean;
import com.galneno.program.bean.Position;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.FilterHelper;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.LpWindowListener;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.FilterPopupWindow;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.HousesPopupWindow;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.mViewXl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 类描述：所有楼盘列表界面
 */
public class AllLpActivity extends AppCompatActivity implements LpWindowListener, HousesPopupWindow.OnLpDismissListener {

    /**
     * mPopupPrice shows the price list, mPopupFeature the feature list, and mPopupRoomType the room
     * types. The region list goes through mFilterHelper.
     */
    public MyActionBar mAbBar;
    public PullToRefreshListView mLvAllLP;
    public HouseCheckAdapter mALlListAdatper;
    /**
     * Every project loaded so far across pages. onSuccess always hands this whole list to the
     * adapter, and onFinished checks whether it is empty to decide on the empty layout.
     */
    public List<HouseBean.DataEntity.ListEntity> mListLp;
    /**
     * Next page to request, counting from 1. onSuccess raises it by one only when a page returned
     * projects, and pull-down or a filter change puts it back to 1.
     */
    int mPage = 1;
    FilterHelper mFilterHelper;
    FilterListAdapter mAdapterPriceFilter;//价格筛选
    FilterListAdapter mAdapterFeatureFilter;//特色筛选
    RegionListAdapter mAdapterRegionFilter;//区域筛选
    Position mPosition;
    mViewXl mXlFeature;
    mViewXl mXlRegion;
    mViewXl mXlPrice;
    mViewXl mXlRoomType;
    private ListView mFilterListView;
    FilterListAdapter mAdapterRoomTypeFilter;
    public Button mbtdetele;
    LocalLoadingDialog mLoadingDialog;
    FilterPopupWindow mPopupPrice;
    FilterPopupWindow mPopupFeature;
    /**
     * 户型选择
     */
    FilterPopupWindow mPopupRoomType;
    private View mAnchorView;
    RelativeLayout mLayoutEmpty;
    LpParamBean mLpParam;
    private RegionListAdapter mAdapterRegionList;

    /**
     * Option groups taken from the filter-parameter response by handleFilterParams. They stay null
     * until that message arrives, and when all four are present each gets an unrestricted entry at
     * its front.
     */
    List<LpParamBean.DataEntity.ListEntity> mRegionList;
    List<LpParamBean.DataEntity.ListEntity> mPriceList;
    List<LpParamBean.DataEntity.ListEntity> mFeatureList;
    List<LpParamBean.DataEntity.ListEntity> mRoomTypeList;

    /**
     * Current filter values passed to every list request. They start empty, matching the value of
     * the "不限" entries added in handleFilterParams.
     */
    String mFeatureId = "";
    String mPriceId = "";
    String mRoomTypeId = "";
    String mRegionId = "";
    /**
     * Built while the activity is constructed on the main thread, so handleFilterParams runs on
     * that thread.
     */
    private Handler mHandler = new LpHandler(this);

    LinearLayout mLayoutFilter;
    private RelativeLayout mLayoutTop;
    /**
     * Listener hook for the filter windows. Resetting the colors and setting all four flags to
     * true makes the next tap on any tab count as opening it, not closing it.
     */
    @Override
    public void onClickpwKongListener() {
        resetXlColors();
        initBoolean();
    }

    /**
     * Same reset when a popup reports that it was dismissed, so the tab state matches the closed
     * window.
     */
    @Override
    public void onDismissLpWindowListener() {
        resetXlColors();
        initBoolean();

    }

    //四组条件选择的标志：false:选中，true:默认
    private boolean mFlagRegion = true;
    private boolean mFlagPrice = true;
    private boolean mFlagFeature = true;
    private boolean mFlagRoomType = true;

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Order matters: initViews must run first, because requestList shows mLoadingDialog and
     * LpListCallback writes to the adapter and layouts created there. getlpPararm later delivers
     * the filter groups to mHandler.
     */
    @Override


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.everyone_lp_layout);

        initViews();

        requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, false);
        CommonUtils.getlpPararm(mHandler);

        setListeners();

        // The listener handed to HttpUtils retries with the current filters and the current mPage.
        // It shows the loading dialog because fromPull is false.
        HttpUtils.setLoadingBlankClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, false);
            }
        });
    }

    private void setListeners() {
        mLvAllLP.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView puts a header row before the data, so position 1 maps to
                // mListLp index 0. With 20 projects the bound check ignores position 21, such as
                // the footer.
                if (position <= mListLp.size()) {
                    HouseBean.DataEntity.ListEntity lp = mListLp.get(position - 1);
                    Intent intent = new Intent(AllLpActivity.this, NewHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives only the project id, under the key lpId.
                    bundle.putInt("lpId", lp.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

            }
        });
    }

    private void initViews() {

        // Both the empty layout and the filter bar start hidden; LpListCallback reveals them after
        // a response.
        mLayoutEmpty = (RelativeLayout) findViewById(R.id.layout_all_lp_empty);
        mLayoutEmpty.setVisibility(View.GONE);

        mLoadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        mLayoutFilter = (LinearLayout) findViewById(R.id.ll_all_lp_filter);
        mLayoutFilter.setVisibility(View.GONE);
        mLayoutTop = (RelativeLayout) findViewById(R.id.layout_all_lp_top);

        mListLp = new ArrayList<>();
        mPosition = new Position();

        mAdapterRegionFilter = new RegionListAdapter(this);
        mAdapterRegionList = new RegionListAdapter(this);
        mAdapterPriceFilter = new FilterListAdapter(this);
        mAdapterFeatureFilter = new FilterListAdapter(this);
        mAdapterRoomTypeFilter = new FilterListAdapter(this);

        mAnchorView = findViewById(R.id.v_all_lp);
        mPopupPrice = new FilterPopupWindow(this);
        mPopupFeature = new FilterPopupWindow(this);
        mPopupRoomType = new FilterPopupWindow(this);
        mFilterHelper = new FilterHelper(this);
        mbtdetele = (Button) findViewById(R.id.bt_detele_all_lp);

        mXlRegion = (mViewXl) findViewById(R.id.xl_all_lp_region);
        mXlPrice = (mViewXl) findViewById(R.id.xl_all_lp_pirce);
        mXlFeature = (mViewXl) findViewById(R.id.xl_all_lp_feature);
        mXlRoomType = (mViewXl) findViewById(R.id.xl_all_lp_room_type);

        mAbBar = (MyActionBar) findViewById(R.id.llinit);
        initActionBar();

        mLvAllLP = (PullToRefreshListView) findViewById(R.id.lv_all_lp);
        mALlListAdatper = new HouseCheckAdapter(this);
        mLvAllLP.setAdapter(mALlListAdatper);
        // BOTH enables pull-down from the header and pull-up from the footer, and onRefresh tells
        // the two apart with isHeaderShown.
        mLvAllLP.setMode(PullToRefreshBase.Mode.BOTH);
        mLvAllLP.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull requests pass fromPull true, so the loading dialog stays hidden while the
                // list's own indicator is showing.
                if (refreshView.isHeaderShown()) {

                    refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最近更新时间：" + new Date().toLocaleString());
                    // Pull-down restarts from page 1 with an empty list, so the refreshed page
                    // replaces the old rows instead of being appended after them.
                    mListLp.clear();
                    mPage = 1;
                        requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, true);
                } else {
                    // Pull-up leaves mListLp and mPage untouched, so the request fetches the page
                    // after the last one that returned data.
                    refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最近更新时间：" + new Date().toLocaleString());
                    requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, true);

                }

            }
        });
        // Registering this activity lets the three popups and FilterHelper call its tab-reset
        // hooks.
        mPopupFeature.setDismissListener(this);
        mPopupRoomType.setDismissListener(this);
        mPopupPrice.setDismissListener(this);

        mFilterHelper.setWindowListener(this);

        // The region list view belongs to FilterHelper; onClickmXL swaps in the region adapter
        // each time the region tab is tapped.
        mFilterListView = mFilterHelper.getListView();

        // mPopupPrice is opened with the price adapter in onClickmXL, so its selection is stored
        // as the price filter.
        mPopupPrice.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
            @Override
            public void getValue(LpParamBean.DataEntity.ListEntity bean) {

                mPriceId = bean.getVal();
                // Clearing the list and resetting mPage before the request means the first page
                // under the new price replaces the old results.
                mListLp.clear();
                mPage = 1;
                requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, false);


            }
        });
        // mPopupFeature is opened with the feature adapter, so its selection is the feature filter.
        mPopupFeature.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
            @Override
            public void getValue(LpParamBean.DataEntity.ListEntity bean) {
                mFeatureId = bean.getVal();
                mListLp.clear();
                mPage = 1;
                requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, false);


            }
        });
        // Room type follows the same pattern: store the chosen value, drop the loaded pages and
        // reload page 1 with the loading dialog.
        mPopupRoomType.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
            @Override
            public void getValue(LpParamBean.DataEntity.ListEntity bean) {
                mRoomTypeId = bean.getVal();
                mListLp.clear();
                mPage = 1;
                requestList(mRegionId, mPriceId, mFeatureId, mRoomTypeId, false);


            }
        });


        mFilterListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });

    }

    /**
     * Both the back icon and the right-hand text close the screen.
     */
    private void initActionBar() {
        mAbBar.setmIvListener(new MyActionBar.OnIcClickListener() {
            @Override
            public void onclickListener() {
                AllLpActivity.this.finish();
            }
        });
        mAbBar.setmTvRightListener(new MyActionBar.OnTvRightClickListener() {

            @Override
            public void onclickTvRightListener() {
                AllLpActivity.this.finish();
            }
        });
    }



    /**
     * fromPull is true only for pull-to-refresh calls; false shows the blocking loading dialog.
     * Filter arguments are sent as given, and an empty string means no restriction.
     */
    final void requestList(String regionId, String price, String feature, String roomType, boolean fromPull) {
        RequestParams params;
        StringBuilder url = new StringBuilder("https://api.realty.example/");
        url.append("/House/Xf/searchForList.action");
        params = new RequestParams(url.toString());
        //把参数加入到请求中

        params.addBodyParameter("pageSize", String.valueOf(20));
        params.addBodyParameter("page", String.valueOf(mPage));
        // Results are limited to the city held in MyApplication.LocationCity, so it must be set
        // before this activity starts.
        params.addBodyParameter("siteId", String.valueOf(MyApplication.LocationCity.getId()));
        // cooperateStatus is always sent as 1.
        params.addBodyParameter("cooperateStatus", String.valueOf(1));
        params.addBodyParameter("regionId", regionId);
        params.addBodyParameter("price", price);
        params.addBodyParameter("feature", feature);
        params.addBodyParameter("roomType", roomType);
        Log.e("AllLpActivity", "params" + params.toString());
        // The dialog shown here is dismissed in LpListCallback.onFinished. Each request gets a
        // fresh LpListCallback, and mLayoutTop is passed to HttpUtils along with it.
        if (!fromPull) {
            mLoadingDialog.show();
        }
        HttpUtils.HttpCommget(params, new LpListCallback(this), mLayoutTop);


    }

    /**
     * Handles taps on the four filter tabs by view id. Colors are reset first so that
     * updateXlState highlights only the tapped tab. Each branch then closes the other three
     * windows, so at most one filter list is open, loads the latest option group into its adapter
     * and shows the window under mAnchorView.
     */
    public void onClickmXL(View view) {
        resetXlColors();

        //获取点击View的ID
        switch (view.getId()) {
            case R.id.xl_all_lp_region:
                updateXlState(mXlRegion);
                mPopupFeature.dismissWindow();
                mPopupRoomType.dismissWindow();
                mPopupPrice.dismissWindow();
                mAdapterRegionFilter.setData(mRegionList);
                mFilterListView.setAdapter(mAdapterRegionFilter);
                // The option list is loaded on every tap, so it reflects whatever
                // handleFilterParams last stored. Before that it may still be null.
                mFilterHelper.showWindow(mFilterHelper, mAnchorView);

                break;
            case R.id.xl_all_lp_feature:
                updateXlState(mXlFeature);
                mPopupRoomType.dismissWindow();
                mPopupPrice.dismissWindow();
                mFilterHelper.dismissWindow();
                mAdapterFeatureFilter.setFeatureData(mFeatureList);
                mPopupFeature.setListAdapter(mAdapterFeatureFilter);
                mPopupFeature.showWindow(mPopupFeature, mAnchorView);

                break;
            // The price tab uses mPopupPrice, which is why that window is not dismissed here.
            case R.id.xl_all_lp_pirce:
                updateXlState(mXlPrice);
                mPopupFeature.dismissWindow();
                mPopupRoomType.dismissWindow();
                mFilterHelper.dismissWindow();
                mAdapterPriceFilter.setPriceData(mPriceList);
                mPopupPrice.setListAdapter(mAdapterPriceFilter);
                mPopupPrice.showWindow(mPopupPrice, mAnchorView);
                break;
            case R.id.xl_all_lp_room_type:

                updateXlState(mXlRoomType);

                mPopupFeature.dismissWindow();
                mPopupPrice.dismissWindow();
                mFilterHelper.dismissWindow();
                mAdapterRoomTypeFilter.setRoomTypeData(mRoomTypeList);
                mPopupRoomType.setListAdapter(mAdapterRoomTypeFilter);
                mPopupRoomType.showWindow(mPopupRoomType, mAnchorView);
                break;

            default:
                break;
        }

    }

    /**
     * Toggles the tapped tab's flag. From true it becomes false, the other three go back to true,
     * and the tab turns color a6 with the dis_image arrow; from false it returns to true with the
     * normal arrow. Example: tapping price and then region leaves mFlagPrice true and mFlagRegion
     * false, because the region branch resets the others.
     */
    private void updateXlState(mViewXl xlView) {
        if (xlView == mXlRegion) {
            if (mFlagRegion) {
                mFlagRegion = false;
                mFlagFeature = true;
                mFlagPrice = true;
                mFlagRoomType = true;

                mXlRegion.setmTvXLColor(getResources().getColor(R.color.a6));
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.dis_image);

            } else {
                mFlagRegion = true;
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.normal_imag);
            }
        } else if (xlView == mXlPrice) {
            if (mFlagPrice) {
                mFlagPrice = false;
                mFlagRoomType = true;
                mFlagFeature = true;
                mFlagRegion = true;
                mXlPrice.setmTvXLColor(getResources().getColor(R.color.a6));
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.dis_image);

            } else {
                mFlagPrice = true;
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.normal_imag);
            }
        } else if (xlView == mXlRoomType) {
            if (mFlagRoomType) {
                mFlagRoomType = false;
                mFlagFeature = true;
                mFlagPrice = true;
                mFlagRegion = true;
                mXlRoomType.setmTvXLColor(getResources().getColor(R.color.a6));
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.dis_image);

            } else {
                mFlagRoomType = true;
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.normal_imag);
            }
        } else if (xlView == mXlFeature) {
            if (mFlagFeature) {
                mFlagFeature = false;
                mFlagPrice = true;
                mFlagRoomType = true;
                mFlagRegion = true;
                mXlFeature.setmTvXLColor(getResources().getColor(R.color.a6));
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.dis_image);
            } else {
                mFlagFeature = true;
                CommonUtils.setTvDrawableRight(this, xlView.getmTvXL(), R.drawable.normal_imag);
            }
        }
    }

    /**
     * Puts all four tabs back to the normal arrow and color h1 without touching the flags;
     * initBoolean resets those separately.
     */
    final void resetXlColors() {
        CommonUtils.setTvDrawableRight(this, mXlRegion.getmTvXL(), R.drawable.normal_imag);
        CommonUtils.setTvDrawableRight(this, mXlPrice.getmTvXL(), R.drawable.normal_imag);
        CommonUtils.setTvDrawableRight(this, mXlFeature.getmTvXL(), R.drawable.normal_imag);
        CommonUtils.setTvDrawableRight(this, mXlRoomType.getmTvXL(), R.drawable.normal_imag);

        mXlRegion.setmTvXLColor(getResources().getColor(R.color.h1));
        mXlPrice.setmTvXLColor(getResources().getColor(R.color.h1));
        mXlFeature.setmTvXLColor(getResources().getColor(R.color.h1));
        mXlRoomType.setmTvXLColor(getResources().getColor(R.color.h1));
    }

    /**
     * Marks every tab as closed; callers pair it with resetXlColors so the visuals match.
     */
    public void initBoolean() {
        mFlagRegion = true;
        mFlagFeature = true;
        mFlagPrice = true;
        mFlagRoomType = true;

    }

    /**
     * Reads the four groups by fixed position in the response data: 0 region, 1 price, 2 feature,
     * 3 room type, so the data list must hold at least four entries. An entry named 不限 with an
     * empty value is inserted at the front of each list only when all four lists are non-null, so
     * choosing it sends an empty filter.
     */
    private void handleFilterParams(Message msg) {
        mLpParam = (LpParamBean) msg.obj;

        if (mLpParam.getData() != null) {
            mRegionList = mLpParam.getData().get(0).getList();
            mPriceList = mLpParam.getData().get(1).getList();
            mFeatureList = mLpParam.getData().get(2).getList();
            mRoomTypeList = mLpParam.getData().get(3).getList();


            //每组条件前加入“不限”选项
            if (mRegionList != null && mPriceList != null && mFeatureList != null && mRoomTypeList != null) {
                // ListEntity is an inner class of an inner class, so creating one needs a new
                // enclosing LpParamBean and DataEntity.
                LpParamBean.DataEntity.ListEntity featureAll = new LpParamBean().new DataEntity().new ListEntity();

                featureAll.setName("不限");
                featureAll.setVal("");
                mFeatureList.add(0, featureAll);

                LpParamBean.DataEntity.ListEntity priceAll = new LpParamBean().new DataEntity().new ListEntity();

                priceAll.setName("不限");
                priceAll.setVal("");
                mPriceList.add(0, priceAll);

                LpParamBean.DataEntity.ListEntity roomTypeAll = new LpParamBean().new DataEntity().new ListEntity();

                roomTypeAll.setName("不限");
                roomTypeAll.setVal("");
                mRoomTypeList.add(0, roomTypeAll);

                LpParamBean.DataEntity.ListEntity regionAll = new LpParamBean().new DataEntity().new ListEntity();

                regionAll.setName("不限");
                regionAll.setVal("");
                mRegionList.add(0, regionAll);

            }

        }


    }

    /** Filter groups from CommonUtils.getlpPararm arrive as what 1. */
    static class LpHandler extends Handler {
        private final AllLpActivity activity;

        LpHandler(AllLpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == 1) {
                activity.handleFilterParams(msg);
            }
        }
    }

    /**
     * Appends the page to mListLp and moves mPage on when it held projects; shows the filter bar,
     * or the empty layout when there is nothing to list.
     */
    static class LpListCallback implements Callback.CommonCallback<String> {
        private final AllLpActivity activity;

        LpListCallback(AllLpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String result) {
            // If data or its list is missing or empty, nothing is appended and mPage stays put, so
            // a later pull-up asks for the same page again. Example: page 3 returning no rows
            // keeps mPage at 3.
            HouseBean houseBean = GsonUtils.parseJSON(result, HouseBean.class);
            List<HouseBean.DataEntity.ListEntity> list = houseBean.getData() == null ? null : houseBean.getData().getList();
            if (list != null && list.size() > 0) {
                activity.mListLp.addAll(list);
                activity.mPage++;
            }
            activity.mALlListAdatper.setHouses(activity.mListLp);
            activity.mALlListAdatper.notifyDataSetChanged();
            // The filter bar becomes visible after every successful response, even one with no
            // rows.
            activity.mLayoutFilter.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On failure only a toast is shown; mListLp and mPage keep their values.
            ToastUtil.showShortResource(activity, R.string.net_get_data_fail);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Runs when the request ends after success or failure. The empty layout shows only
            // when no project has been loaded at all, so a failed pull-up leaves the existing rows
            // visible. The dialog and the pull indicator are both cleared here because either may
            // be showing.
            activity.mLayoutEmpty.setVisibility(activity.mListLp.isEmpty() ? View.VISIBLE : View.GONE);
            activity.mLoadingDialog.dismiss();
            activity.mLvAllLP.onRefreshComplete();
        }
    }
}
