/*
 * Lists new-property listings 20 at a time in a pull-to-refresh list, narrowed by four dropdown
 * filters: area, price, type and feature. onCreate loads page 1 unfiltered, while
 * CommonUtils.getHousePararm delivers filter options to messageHandler. Once those options arrive,
 * the four dropdowns are built. Choosing an option stores its value, resets to page 1 and reloads.
 * Pull-down reloads page 1; pull-up loads the next page and appends it. filterViews and dropdowns
 * are parallel lists in the same order, so one index links a filter header to its dropdown.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.HouseCheckAdapter;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.bean.model.HousesParamBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.HousesPopupWindow;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.mViewXl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 全部楼盘
 */
public class AllHouseActivity extends BaseActivity implements HousesPopupWindow.OnLpDismissListener {
    // 列表
    public PullToRefreshListView mLvAllLP;
    /**
     * Accumulated listings across loaded pages; page 1 replaces its contents, later pages append,
     * and the adapter is given this same list after each load.
     */
    public List<HouseBean.DataEntity.ListEntity> mListLp;
    public HouseCheckAdapter mALlListAdatper;
    public MyActionBar mAbBar;
    public Button mbtdetele;
    private mViewXl areaFilter;
    private LinearLayout recommendLayout;
    private mViewXl priceFilter;
    private mViewXl typeFilter;
    private mViewXl featureFilter;
    private HousesPopupWindow priceDropdown;
    private View dividerLine;
    private HousesPopupWindow typeDropdown;
    private HousesPopupWindow featureDropdown;
    private HousesPopupWindow areaDropdown;
    /**
     * 1-based page sent as "page"; pull-down and every filter change set it back to 1, pull-up
     * increments it before loading.
     */
    private int pageIndex = 1;
    private List<HousesParamBean> paramBeans;
    private List<HousesParamBean.ListEntity> typeOptions;
    private List<HousesParamBean.ListEntity> priceOptions;
    private List<HousesParamBean.ListEntity> areaOptions;
    private List<HousesParamBean.ListEntity> featureOptions;
    /**
     * Index 0 area, 1 price, 2 type, 3 feature, matching the order dropdowns are added in
     * applyParamsMessage; onClickmXL relies on that match.
     */
    private List<mViewXl> filterViews = new ArrayList<>();
    private List<HousesPopupWindow> dropdowns = new ArrayList<>();
    /**
     * An empty value is what the prepended "不限" (any) option carries, so these four start out
     * meaning no filter on the first load.
     */
    private String featureValue = "";
    private String priceValue = "";
    private String typeValue = "";
    private String areaValue = "";

    /**
     * Only messages with what == 1 are handled; their obj is expected to be the list of filter
     * parameter groups.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    applyParamsMessage(msg);
                    break;
            }
        }
    };

    /**
     * Turns the delivered parameter groups into the four dropdowns; if the list or any group's
     * options are null it stops early, leaving dropdowns empty so filter clicks have nothing to
     * show.
     */
    private void applyParamsMessage(Message msg) {
        paramBeans = (List<HousesParamBean>) msg.obj;
        if (paramBeans == null) {
            return;
        }
        // The groups are read by position: 0 area, 1 price, 2 type, 3 feature.
        areaOptions = paramBeans.get(0).getList();
        priceOptions = paramBeans.get(1).getList();
        typeOptions = paramBeans.get(2).getList();
        featureOptions = paramBeans.get(3).getList();

        if (areaOptions == null) {
            return;
        }
        if (priceOptions == null) {
            return;
        }
        if (typeOptions == null) {
            return;
        }
        if (featureOptions == null) {
            return;
        }
        // Each option list gets a "不限" (any) entry with an empty value at index 0, so choosing
        // position 0 sends an empty filter; e.g. a price list of 3 options becomes 4, with the
        // originals shifted to positions 1-3.
        HousesParamBean.ListEntity typeAll = new HousesParamBean().new ListEntity();
        typeAll.setName("不限");
        typeAll.setVal("");
        typeOptions.add(0, typeAll);

        HousesParamBean.ListEntity priceAll = new HousesParamBean().new ListEntity();
        priceAll.setName("不限");
        priceAll.setVal("");
        priceOptions.add(0, priceAll);

        HousesParamBean.ListEntity featureAll = new HousesParamBean().new ListEntity();
        featureAll.setName("不限");
        featureAll.setVal("");
        featureOptions.add(0, featureAll);

        HousesParamBean.ListEntity areaAll = new HousesParamBean().new ListEntity();
        areaAll.setName("不限");
        areaAll.setVal("");
        areaOptions.add(0, areaAll);

        areaDropdown = new HousesPopupWindow(AllHouseActivity.this, areaOptions);
        priceDropdown = new HousesPopupWindow(AllHouseActivity.this, priceOptions);
        typeDropdown = new HousesPopupWindow(AllHouseActivity.this, typeOptions);
        featureDropdown = new HousesPopupWindow(AllHouseActivity.this, featureOptions);
        // Added in area, price, type, feature order so each index lines up with filterViews from
        // initViews.
        dropdowns.add(areaDropdown);
        dropdowns.add(priceDropdown);
        dropdowns.add(typeDropdown);
        dropdowns.add(featureDropdown);
        setupDropdowns();
    }

    /**
     * Requests one page of listings with the current pageIndex, the located city's id as siteId
     * and the four filter values; the callbacks update the list, status views and refresh state.
     */
    private void loadHouses(String regionId, String price, String feature, String roomType) {
        OkGo.get("https://api.example/Xf/searchForList.action")
                .params("pageSize", String.valueOf(20))
                .params("page", String.valueOf(pageIndex))
                .params("siteId", String.valueOf(MyApplication.LocationCity.getId()))
                .params("cooperateStatus", String.valueOf(1))
                .params("regionId", regionId)
                .params("price", price)
                .params("feature", feature)
                .params("roomType", roomType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideStatusViews();
                        mLvAllLP.setVisibility(View.VISIBLE);
                        recommendLayout.setVisibility(View.VISIBLE);

                        // The whole response is parsed into HouseBean; a null list inside it is
                        // treated as empty.
                        HouseBean houseBean = MyApplication.getGson().fromJson(s, HouseBean.class);
                        // Page 1 replaces the list; a later page appends, and an empty later page
                        // only shows the "no more data" toast, e.g. page 3 returning 0 items keeps
                        // the 40 items already shown.
                        if (pageIndex == 1) {
                            mListLp.clear();
                            List<HouseBean.DataEntity.ListEntity> list = houseBean.getData().getList();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            mListLp.addAll(list);
                        } else {
                            List<HouseBean.DataEntity.ListEntity> list = houseBean.getData().getList();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            mListLp.addAll(list);

                            if (list.size() == 0) {
                                ToastUtil.showShortResource(AllHouseActivity.this, R.string.no_more_data);
                            }
                        }

                        // Reached with an empty list only when nothing at all is loaded, for
                        // example page 1 returning no items, which then shows the empty view.
                        if (mListLp.size() == 0) {
                            ToastUtil.showShortResource(AllHouseActivity.this, R.string.no_more_data);
                            showEmptyView();
                        }
                        mALlListAdatper.setHouses(mListLp);
                        mALlListAdatper.notifyDataSetChanged();
                        // Ends the pull animation for both pull-down and pull-up requests.
                        mLvAllLP.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the list and recommend area are hidden and the network status
                        // view is shown, which lets onRetry reload.
                        hideStatusViews();
                        showNetworkView();
                        mLvAllLP.onRefreshComplete();
                        mLvAllLP.setVisibility(View.GONE);
                        recommendLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 控制那些POPUWINDOW可以显示
     *
     * @param num 当前点击的POPUPWINDOW，需要显示的PopuWindow的Id
     */
    private void toggleDropdown(int num) {
        // Every dropdown except the requested one is closed first, so at most one dropdown is open
        // afterwards.
        for (int i = 0; i < dropdowns.size(); i++) {
            if (i != num)
                dropdowns.get(i).dismiss();
        }
        if (dropdowns != null && dropdowns.size() > 0) {
            HousesPopupWindow dropdown = dropdowns.get(num);
            if (dropdown.isShowing()) {
                dropdown.dismiss();
            } else {
                // The adapter is refreshed before showing so the highlighted row reflects the
                // latest selection.
                dropdown.getAdapter().notifyDataSetChanged();
                dropdown.toggle(dividerLine);

            }
        }
    }

    /**
     * 根据不同条件单击显示箭头的方向
     *
     * @param location 控制当前几个TextView记录上下小箭头的标签记录值
     */
    private void updateFilterStyle(int location) {
        // 筛选数据未加载时没有对应的下拉框
        if (filterViews != null && location < dropdowns.size()) {
            // Open dropdowns get the highlight color and up arrow; closed ones get grey text and
            // the down arrow.
            int textColor;
            int drawableId;
            // Called after toggleDropdown, so isShowing already reflects the new open or closed
            // state.
            if (dropdowns.get(location).isShowing()) {
                textColor = getResources().getColor(R.color.color0284dc);
                drawableId = R.mipmap.tv_up;
            } else {
                textColor = getResources().getColor(R.color.color999);
                drawableId = R.mipmap.tv_xl;
            }
            filterViews.get(location).getmTvXL().setTextColor(textColor);
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 这一步必须要做,否则不会显示.
            filterViews.get(location).getmTvXL().setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Shows the loading view and fetches with the current filters; it does not touch pageIndex, so
     * callers set it first.
     */
    private void reload() {
        showLoadingView();
        loadHouses(areaValue, priceValue, featureValue, typeValue);
    }

    private void setItemClickListener() {
        mLvAllLP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the clicked position back by one before indexing mListLp; e.g. a click at
                // position 1 opens the detail for mListLp.get(0).
                position -= 1;
                Intent intent = new Intent(AllHouseActivity.this, NewHouseDetailActivity.class);
                intent.putExtra("lpId", mListLp.get(position).getId());
                intent.putExtra("share_image_path", mListLp.get(position).getFm());
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        recommendLayout = (LinearLayout) findViewById(R.id.id_ll_tj);
        recommendLayout.setVisibility(View.GONE);
        // mListLp must exist before the first load returns, so this runs before reload in
        // onCreate.
        mListLp = new ArrayList<>();
        dividerLine = findViewById(R.id.id_view_line4);
        mbtdetele = (Button) findViewById(R.id.id_bt_delete);
        areaFilter = (mViewXl) findViewById(R.id.id_mxl_qy);
        priceFilter = (mViewXl) findViewById(R.id.id_mxl_price);
        typeFilter = (mViewXl) findViewById(R.id.id_mxl_lx);
        featureFilter = (mViewXl) findViewById(R.id.id_mxl_ts);
        mAbBar = (MyActionBar) findViewById(R.id.id_ab_tab);
        setupActionBar();
        mLvAllLP = (PullToRefreshListView) findViewById(R.id.id_lv_allLp);
        mALlListAdatper = new HouseCheckAdapter(this);
        mLvAllLP.setAdapter(mALlListAdatper);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        mLvAllLP.setMode(PullToRefreshBase.Mode.BOTH);
        mLvAllLP.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadHouses(areaValue, priceValue, featureValue, typeValue);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadHouses(areaValue, priceValue, featureValue, typeValue);
            }
        });

        // Order matters: indexOf on this list gives the position used to pick the matching
        // dropdown.
        filterViews.add(areaFilter);
        filterViews.add(priceFilter);
        filterViews.add(typeFilter);
        filterViews.add(featureFilter);
    }

    /**
     * 使所有POPUWINDOW控件都消失
     */
    private void dismissAllDropdowns() {
        // Does nothing before the filter options arrive, because the list is still empty.
        for (HousesPopupWindow dropdown : dropdowns) {
            dropdown.dismiss();
        }
    }

    /**
     * 把所有的小箭头样式切换那个成向下的样式和文本颜色
     */
    private void resetFilterStyles() {
        // Resets every header to grey text and the down arrow; the caller then restyles the active
        // one if needed.
        for (mViewXl filterView : filterViews) {
            filterView.getmTvXL().setTextColor(getResources().getColor(R.color.color999));
            Drawable drawable = getResources().getDrawable(R.mipmap.tv_xl);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 这一步必须要做,否则不会显示.
            filterView.getmTvXL().setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void setupDropdowns() {
        // This activity is the dismiss listener, so closing any dropdown resets every header style
        // and closes the others too.
        typeDropdown.setDismissListener(this);
        featureDropdown.setDismissListener(this);
        priceDropdown.setDismissListener(this);
        areaDropdown.setDismissListener(this);

        priceDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each selection closes the dropdown, resets arrows, marks the chosen row, stores
                // its value, resets to page 1 and reloads.
                priceDropdown.dismiss();
                resetFilterStyles();
                priceDropdown.getAdapter().setSelectedPosition(position);
                priceDropdown.getAdapter().notifyDataSetChanged();
                String name = priceOptions.get(position).getName();
                priceValue = priceOptions.get(position).getVal();
                // An empty name leaves the header's current text unchanged.
                if (!TextUtils.isEmpty(name))
                    priceFilter.getmTvXL().setText(name);
                pageIndex = 1;
                reload();
            }
        });

        typeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeDropdown.dismiss();
                resetFilterStyles();
                typeDropdown.getAdapter().setSelectedPosition(position);
                typeDropdown.getAdapter().notifyDataSetChanged();
                String name = typeOptions.get(position).getName();
                if (!TextUtils.isEmpty(name))
                    typeFilter.getmTvXL().setText(name);
                typeValue = typeOptions.get(position).getVal();
                pageIndex = 1;
                reload();
            }
        });

        featureDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                featureDropdown.dismiss();
                resetFilterStyles();
                featureDropdown.getAdapter().setSelectedPosition(position);
                featureDropdown.getAdapter().notifyDataSetChanged();
                String name = featureOptions.get(position).getName();
                if (!TextUtils.isEmpty(name))
                    featureFilter.getmTvXL().setText(name);
                featureValue = featureOptions.get(position).getVal();
                pageIndex = 1;
                reload();
            }
        });

        areaDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other three handlers, this one sets the header text even when the
                // name is empty.
                if (paramBeans != null) {
                    areaDropdown.dismiss();
                    resetFilterStyles();
                    areaFilter.getmTvXL().setText(areaOptions.get(position).getName());
                    areaDropdown.getAdapter().setSelectedPosition(position);
                    areaDropdown.getAdapter().notifyDataSetChanged();
                    pageIndex = 1;
                    areaValue = areaOptions.get(position).getVal();
                    reload();
                }
            }
        });

    }

    private void setupActionBar() {
        // The right action-bar button opens the map view of new properties.
        mAbBar.setmTvRightListener(new MyActionBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(AllHouseActivity.this, MapNewHouseActivity.class);
                AllHouseActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onRetry() {
        // Retries with the current filters and the current pageIndex.
        reload();
    }

    public void onClickmXL(View v) {
        // Styles are reset before toggling, and the clicked header is restyled afterwards from its
        // dropdown's new state.
        resetFilterStyles();
        // indexOf gives -1 unless v is one of the four filter views added in initViews.
        int position = filterViews.indexOf(v);
        toggleDropdown(position);
        updateFilterStyle(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_all_lp);
        // initViews must come first: it creates the list, adapter and filter views that loading
        // and clicks use. The dropdowns only appear once the params message arrives.
        initViews();
        // The first load runs before filter options exist, so it uses the empty filter values,
        // meaning unfiltered.
        reload();
        // Options arrive asynchronously through messageHandler, and only then are the dropdowns
        // created.
        CommonUtils.getHousePararm(messageHandler);
        setItemClickListener();
    }

    @Override
    public void onDismissLpWindowListener() {
        // Runs whenever any dropdown closes, leaving all headers in the default style and no
        // dropdown open.
        resetFilterStyles();
        dismissAllDropdowns();
    }
}
