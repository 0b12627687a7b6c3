/*
 * Lists recommended new-house entries under a carousel header. onCreateView builds the views,
 * starts loadHouseList and loadCarousel together, and registers a receiver for city and app
 * actions. Both requests increase switchCount and call updateEmptyState, which closes the loading
 * dialog and broadcasts a finish action once both have answered, and then decides whether the
 * empty and hint layouts show. loadHouseList fetches ROWS entries per page: a pull-down restarts
 * at page 1 and a pull-up loads the next page. Every request sends the site id of
 * Allapplication.LocationCity, which initViews loads from file.
 */
package com.galneno.program.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galneno.program.R;
import com.galneno.program.activitys.CityActivity;
import com.galneno.program.activitys.WebXfSearchActivity;
import com.galneno.program.adapters.JxHouseAdapter;
import com.galneno.program.application.Allapplication;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.bean.ShuffingBean;
import com.galneno.program.convenientbanner.ConvenientBanner;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.ToastUtils;
import com.galneno.program.view.LoadingDialog;
import com.galneno.program.view.MyActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@SuppressWarnings({"WrongConstant", "deprecation"})
public class FragmentJx extends Fragment {


    // Values for the BUILDTYPE extra of WebXfSearchActivity; item clicks here send
    // ACTION_TYPE_CLICK.
    public static final int ACTION_TYPE_NO = 0;
    public static final int ACTION_TYPE_CLICK = 1;
    public static final int ACTION_TYPE_DOUBLECLICK = 2;
    public static final int ACTION_TYPE_LONGCLICK = 3;

    JxHouseAdapter adapter;
    List<HouseBean.DataEntity.ListEntity> houseList;
    Context context;
    // Page size sent to the server; a reply shorter than this marks the last page.
    public static final int ROWS = 20;
    PullToRefreshListView listView;
    RelativeLayout headerLayout;
    ConvenientBanner banner;
    List<ShuffingBean.DataEntity> bannerList;
    ArrayList<String> imageUrls;
    MyActionBar actionBar;
    // Counts finished requests in the current round; updateEmptyState treats 2 (house list and
    // carousel) as a complete round and resets the count to 0.
    int switchCount = 0;
    private SwitchCityStartBroadReceiver cityReceiver;
    private LinearLayout hintLayout;
    private RelativeLayout emptyLayout;
    private TextView tvEmpty;
    ImageView ivShortcut;

    private LoadingDialog loadingDialog;
    private int[] bannerImages = new int[]{R.drawable.jx_banner1, R.drawable.jx_banner2};

    // Next page to request, counting from 1; loadHouseList advances it after a full page and
    // resets it after a short one.
    int page = 1;
    Handler handler = new JxHandler(this);

    // Replaces any earlier receiver before registering, so onDestroy has exactly one to
    // unregister. The receiver is given this fragment and listens for four actions.
    private void registerCityReceiver() {
        if (cityReceiver != null) getActivity().unregisterReceiver(cityReceiver);
        this.cityReceiver = new SwitchCityStartBroadReceiver(this);
        IntentFilter intentFilterSelectCitySwich = new IntentFilter();
        intentFilterSelectCitySwich.addAction("switch_city_start_action");
        intentFilterSelectCitySwich.addAction("commission_show_action");
        intentFilterSelectCitySwich.addAction("commission_close_action");
        intentFilterSelectCitySwich.addAction("exit_app_action");
        getActivity().registerReceiver(cityReceiver, intentFilterSelectCitySwich);

    }

    private void initViews(View view) {
        // Must run before any request and before initActionBar, because both read the id or name
        // of LocationCity.
        Allapplication.LocationCity = FileUtils.loadCitySiteData(context);//初始化当前选择城市

        loadingDialog = LoadingDialog.create(getContext());
        // Stays visible until updateEmptyState sees both first requests finish.
        loadingDialog.show();
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无数据");

        imageUrls = new ArrayList<>();
        bannerList = new ArrayList<>();

        // mShuffingList starts as an empty list so updateEmptyState can check its size before the
        // carousel answers.
        mShuffingList = new ArrayList<>();
        houseList = new ArrayList<>();

        actionBar = (MyActionBar) view.findViewById(R.id.mab_login_title);
        listView = (PullToRefreshListView) view.findViewById(R.id.plv_jx_list);

        View headerView = LayoutInflater.from(context).inflate(R.layout.header_jx, null);

        headerLayout = (RelativeLayout) headerView.findViewById(2131492972);
        hintLayout = (LinearLayout) headerView.findViewById(R.id.layout_hint);
        hintLayout.setVisibility(View.GONE);
        banner = (ConvenientBanner) headerView.findViewById(R.id.banner);
        // The banner is filled from the bundled bannerImages; mShuffingList feeds only the
        // empty-state check and the saved file.
        banner.setImageResources(bannerImages);
        listView.getRefreshableView().addHeaderView(headerView);


        initRefresh();
        initListListener();
        adapter = new JxHouseAdapter(getActivity());
        listView.setAdapter(adapter);

        initActionBar();

    }

    // Lets the city-switch receiver reload the carousel
    static void requestCarousel(FragmentJx fragment, String group) {
        fragment.loadCarousel(group);
    }


    public List<ShuffingBean.DataEntity> mShuffingList;

    // The response replaces mShuffingList even when its data is null. Only responses for the group
    // that onCreateView requests are saved through FileUtils. Success and failure both count
    // toward switchCount, so the loading dialog closes even if this request fails.
    private void loadCarousel(final String group) {
        String url = "https://api.broker.example/";
        String method = "/Pub/Carousel/get.action";
        url += method;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteId", String.valueOf(Allapplication.LocationCity.getId()));
        params.addBodyParameter("platform", "6");
        params.addBodyParameter("group", group);

        HttpUtils.httpCacheget(params, new HttpUtils.CacheCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                ShuffingBean sb = JSON.parseObject(jo.toString(), ShuffingBean.class);

                mShuffingList = sb.data;

                if (mShuffingList != null) {
                    //保存首页轮播图数据
                    if (group.equals("dhfjjr_app_jx_top"))
                        FileUtils.saveJxShuffingData(getActivity(), jo.toString());

                }


                switchCount++;
                updateEmptyState();

            }

            @Override
            public void onFail(JSONObject jo) {
                ToastUtils.show(getActivity(), R.string.hint_network_error);
                switchCount++;
                updateEmptyState();

            }

            @Override
            public void onFinished() {
            }
        }, null);


    }

    // From a switchCount of 0, the first request to answer moves it to 1 and only updates the
    // layouts. The second moves it to 2, closes the dialog, resets the count and broadcasts
    // switch_finish_action. The empty layout shows only when both the carousel list and houseList
    // are empty. The hint shows only when houseList is empty while the header is visible.
    final void updateEmptyState() {

        if (switchCount == 2) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switchCount = 0;
            getActivity().sendBroadcast(new Intent("switch_finish_action"));

        }

        if ((mShuffingList == null || mShuffingList.size() == 0) && houseList.size() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else emptyLayout.setVisibility(View.GONE);

        if (houseList.size() == 0 && headerLayout.getVisibility() == View.VISIBLE)
            hintLayout.setVisibility(View.VISIBLE);
        else hintLayout.setVisibility(View.GONE);


    }

    // For example, with 45 results, pages 1 and 2 return 20 rows each and advance page to 3. Page
    // 3 returns 5 rows, so page goes back to 1 and the list switches to pull-from-start only,
    // which stops further load-more until a refresh sets BOTH again. A page-1 reply first clears
    // houseList and is cached to file. A null data object leaves the list untouched.
    final void loadHouseList() {
        String url = "https://api.broker.example/";
        String method = "/House/Xf/searchForList.action";
        url += method;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteId", String.valueOf(Allapplication.LocationCity.getId()));
        params.addBodyParameter("fineStatus", String.valueOf(1));
        params.addBodyParameter("pageSize", String.valueOf(ROWS));
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("cooperateStatus", String.valueOf(1));

        HttpUtils.httpCacheget(params, new HttpUtils.CacheCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                HouseBean hb = JSON.parseObject(jo.toString(), HouseBean.class);
                HouseBean.DataEntity data = hb.data;
                List<HouseBean.DataEntity.ListEntity> listBack = new ArrayList<>();
                if (data != null) {
                    listBack = data.list;
                    if (page == 1) {//当前是第一页,缓存数据
                        houseList.clear();
                        FileUtils.saveJxListData(getActivity(), jo.toString());

                    }
                    // An empty page keeps both pull directions and shows the hint. page is left
                    // unchanged, so the next pull-up asks for the same page again.
                    if (listBack == null || listBack.size() == 0) {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        hintLayout.setVisibility(View.VISIBLE);
                    } else {
                        houseList.addAll(listBack);
                        listView.onRefreshComplete();
                        hintLayout.setVisibility(View.GONE);

                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        if (listBack.size() < ROWS) {
                            page = 1;
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            page++;
                        }
                    }
                    //更新数据
                    adapter.setHouseList(houseList);
                }
                switchCount++;
                updateEmptyState();

            }

            @Override
            public void onFail(JSONObject jo) {
                ToastUtils.show(context, R.string.hint_network_error);

                switchCount++;
                updateEmptyState();

            }

            @Override
            public void onFinished() {
            }

        }, listView);

    }


    // The left text shows the current city name; only the right text listener acts, opening
    // CityActivity.
    private void initActionBar() {
        actionBar.setmTVLeftText(Allapplication.LocationCity.getName());
        actionBar.setmIvListener(new MyActionBar.MyActionBarIvListener() {
            @Override
            public void onIvClick() {
            }
        });
        actionBar.setCenterListener(new MyActionBar.MyActionBarCenterListener() {
            @Override
            public void onCenterClick(int what) {
                switch (what) {
                    case 1:
                        break;
                }
            }
        });
        actionBar.setmTvRightListener(new MyActionBar.MyActionBarTvListener() {
            @Override
            public void onTvClick() {
                startActivity(new Intent(getActivity(), CityActivity.class));
            }
        });
    }


    // position indexes houseList directly; the chosen entry's lpId is passed as a string together
    // with the click action type.
    private void initListListener() {
        listView.setOnItemClickListener(new PullToRefreshListView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), WebXfSearchActivity.class);
                HouseBean.DataEntity.ListEntity listEntity = houseList.get(position);
                intent.putExtra(WebXfSearchActivity.LPID, String.valueOf(listEntity.lpId));
                intent.putExtra(WebXfSearchActivity.BUILDTYPE, ACTION_TYPE_CLICK);
                intent.putExtra(WebXfSearchActivity.TITLE_NAME, "新房详情");
                startActivity(intent);
            }
        });
    }


    // A pull-down resets page to 1 and restores both directions before reloading. A pull-up reuses
    // the current page, which loadHouseList has already advanced.
    private void initRefresh() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                page = 1;
                loadHouseList();
            }

            @Override
            public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
                loadHouseList();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.frg_jx, container, false);

        initViews(view);
        loadHouseList();
        loadCarousel("dhfjjr_app_jx_top");
        registerCityReceiver();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerCityReceiver, which always leaves cityReceiver set.
        getActivity().unregisterReceiver(cityReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner auto-turning while the fragment is paused.
        banner.stopTurning();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
