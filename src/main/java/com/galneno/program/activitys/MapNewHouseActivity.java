/*
 * Shows new-house listings on a map, narrowed by four dropdown filters: region, price, room type
 * and feature. Once the map loads, the current city is geocoded and the map zooms to it. After
 * that, every finished pan or zoom, every tap on a simple marker and every filter choice posts the
 * visible bounds, the zoom and the four filter values to the server. The server's list then
 * replaces all markers on the map. onResume requests the filter options; when they arrive through
 * handler message 1, four popups are built that pair by index with the four filter headers. The
 * filter value strings, lpAreas and the two parallel lists filterViews and filterPopups form the
 * state that all these paths share.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.LpAreaListBean;
import com.galneno.program.bean.model.HousesParamBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.HousesPopupWindow;
import com.galneno.program.view.mViewXl;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:地图找新房界面
 */
public class MapNewHouseActivity extends BaseActivity implements HousesPopupWindow.OnLpDismissListener , Runnable{

    /**
     * Its lifecycle is forwarded by hand in onPause, onResume and onDestroy.
     */
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private TextView centerTextView;
    /**
     * The filter header views, kept in filterViews in the order region, price, room type, feature
     * (indexes 0 to 3).
     */
    private mViewXl regionFilter, priceFilter, roomTypeFilter, featureFilter;
    private View dividerLine;
    private Context context;
    /**
     * filterViews and filterPopups are parallel lists, so the same index picks a header and its
     * popup.
     */
    private List<mViewXl> filterViews = new ArrayList<>();
    private List<HousesPopupWindow> filterPopups = new ArrayList<>();
    /**
     * Holds the last search result; onDestroy sets it to null so that a response arriving later
     * returns early.
     */
    private List<LpAreaListBean.DataEntity.ListEntity> lpAreas;
    /**
     * Sent as request parameters on every search; an empty string stands for the "不限" entry, whose
     * val is "".
     */
    private String priceValue = "", roomTypeValue = "", featureValue = "", regionValue = "";
    private List<HousesParamBean> paramBeans;
    private List<HousesParamBean.ListEntity> regionItems, priceItems, roomTypeItems, featureItems;
    private HousesPopupWindow regionPopup, pricePopup, roomTypePopup, featurePopup;
    public static final String LP_ID = "lp_id";
    /**
     * Filled by run() and drawn on the map when message 2 arrives.
     */
    List<OverlayOptions> overlays = new ArrayList<>();
    /**
     * Created during activity construction, so messages are handled on the main thread. Message
     * what 1 must carry a List<HousesParamBean> in obj; what 2 redraws overlays.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:
                    applyHouseParams(msg);
                    break;
                case 2:
                    // Clearing first means markers from an earlier search are not kept under the
                    // new ones.
                    baiduMap.clear();
                    baiduMap.addOverlays(overlays);
                    break;
            }
        }
    };

    @Override
    protected void onRetry() {

    }

    public void onClickIV(View view) {
        finish();
    }

    /**
     * The arrows are reset first so that only the tapped header can end up highlighted. indexOf
     * works because the tapped view is one of the four headers, e.g. the price header gives 1,
     * which pairs with pricePopup.
     */
    public void onClickmXL(View view) {
        resetFilterArrows();
        int index = filterViews.indexOf(view);      //当前点击的索引
        toggleFilter(index);        //根据点击的选项，切换popupWindow的显示与隐藏
        updateFilterArrow(index);       //更新当前选项和箭头的颜色
    }

    //切换 popupWindow
    private void toggleFilter(int index) {
        // All other popups are dismissed first, so at most one stays open.
        for (int i = 0; i < filterPopups.size(); i++) {
            if (i != index) {
                filterPopups.get(i).dismiss();
            }
        }
        if (filterPopups == null || filterPopups.size() <= 0) {
            return;
        }
        // Popups exist only after message 1 has been handled; before that, filterPopups is empty
        // and this method returns above.
        HousesPopupWindow popup = filterPopups.get(index);
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            // Refreshes the list so the stored selected position is drawn highlighted.
            popup.getAdapter().notifyDataSetChanged();
            // The popup opens relative to dividerLine.
            popup.toggle(dividerLine);
        }
    }

    //更新当前选项和箭头的颜色
    private void updateFilterArrow(int index) {
        //筛选数据未加载时没有对应的popupWindow
        if (filterViews == null || filterViews.size() <= 0 || index >= filterPopups.size()) {
            return;
        }
        // Chosen from the popup's state after toggleFilter ran: an open popup gives blue text and
        // an up arrow, a closed one gives grey text and a down arrow.
        int color;
        int arrow;

        if (filterPopups.get(index).isShowing()) {
            color = getResources().getColor(R.color.color0284dc);
            arrow = R.mipmap.tv_up;
        } else {
            color = getResources().getColor(R.color.color999);
            arrow = R.mipmap.tv_xl;
        }

        filterViews.get(index).getmTvXL().setTextColor(color);
        Drawable arrowDrawable = getResources().getDrawable(arrow);
        // setCompoundDrawables uses the drawable's bounds as they are, so they must be set here or
        // the arrow draws with no size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        filterViews.get(index).getmTvXL().setCompoundDrawables(null, null, arrowDrawable, null);

    }

    /**
     * Passes the handler to CommonUtils.getHousePararm; a message with what 1 on this handler is
     * what runs applyHouseParams.
     */
    private void loadHouseParams(){
        CommonUtils.getHousePararm(handler);
    }

    private void applyHouseParams(Message msg){
        // Expects at least four entries, in the order region, price, room type, feature.
        paramBeans=(List<HousesParamBean>) msg.obj;
        regionItems= paramBeans.get(0).getList();
        priceItems = paramBeans.get(1).getList();
        roomTypeItems = paramBeans.get(2).getList();
        featureItems = paramBeans.get(3).getList();

        if (priceItems == null || paramBeans == null || regionItems == null ||
                roomTypeItems == null || featureItems == null) {
            return;
        }

        // Each list gets a "不限" entry with an empty val at position 0, so choosing the first row
        // clears that filter. The lists are changed in place.
        HousesParamBean.ListEntity roomTypeItem= (new HousesParamBean()).new ListEntity();
        roomTypeItem.setName("不限");
        roomTypeItem.setVal("");
        roomTypeItems.add(0, roomTypeItem);

        HousesParamBean.ListEntity priceItem= (new HousesParamBean()).new ListEntity();
        priceItem.setName("不限");
        priceItem.setVal("");
        priceItems.add(0,priceItem);

        HousesParamBean.ListEntity featureItem= (new HousesParamBean()).new ListEntity();
        featureItem.setName("不限");
        featureItem.setVal("");
        featureItems.add(0,featureItem);

        HousesParamBean.ListEntity regionItem= (new HousesParamBean()).new ListEntity();
        regionItem.setName("不限");
        regionItem.setVal("");
        regionItems.add(0,regionItem);


        // Each popup is built from the same list the item listeners index, so an adapter position
        // maps straight to a list entry.
        regionPopup= new HousesPopupWindow(this, regionItems);
        pricePopup= new HousesPopupWindow(this, priceItems);
        roomTypePopup= new HousesPopupWindow(this, roomTypeItems);
        featurePopup= new HousesPopupWindow(this, featureItems);

        // The add order must match filterViews in initViews, because onClickmXL uses the same
        // index for both lists. Each resume brings new popups, which replace the old ones.
        filterPopups.clear();
        filterPopups.add(regionPopup);
        filterPopups.add(pricePopup);
        filterPopups.add(roomTypePopup);
        filterPopups.add(featurePopup);

        // Listeners must be attached to the new popups, since those just replaced the old ones.
        initPopupListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflateContent comes from BaseActivity and puts this layout into the screen.
        inflateContent(R.layout.activity_map_new_house);
        // Kept for the marker click listener, the toast and SpUtils calls made from callbacks.
        context = this;
        initViews();
    }

    //初始化视图项
    private void initPopupListeners() {
        // The activity is the dismiss listener for all four popups, so closing any one resets
        // every arrow and hides the rest.
        regionPopup.setDismissListener(this);
        pricePopup.setDismissListener(this);
        roomTypePopup.setDismissListener(this);
        featurePopup.setDismissListener(this);

        //中间价格模块的选定事件
        pricePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pricePopup.dismiss();
                pricePopup.getAdapter().setSelectedPosition(position);
                pricePopup.getAdapter().notifyDataSetChanged();
                // The name goes to the header and the val to priceValue; an empty name leaves the
                // header text unchanged, but the val is still stored.
                String priceDesc=priceItems.get(position).getName();
                priceValue= priceItems.get(position).getVal();
                if (!TextUtils.isEmpty(priceDesc)) {
                    priceFilter.getmTvXL().setText(priceDesc);
                }
                // Searches again over the area now on screen, so the new filter applies without
                // moving the map.
                searchByMapStatus(baiduMap.getMapStatus());
            }
        });

        //中间户型模块的选定事件
        roomTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomTypePopup.dismiss();
                //更新文字颜色和箭头的方向
                resetFilterArrows();
                roomTypePopup.getAdapter().setSelectedPosition(position);
                roomTypePopup.getAdapter().notifyDataSetChanged();
                String roomTypeName = roomTypeItems.get(position).getName();
                if (!TextUtils.isEmpty(roomTypeName)) {
                    roomTypeFilter.getmTvXL().setText(roomTypeName);
                }
                // Stored before the search so that the request built in searchLpAreas sends it.
                roomTypeValue= roomTypeItems.get(position).getVal();
                searchByMapStatus(baiduMap.getMapStatus());
            }
        });

        //中间特色模块的选定事件
        featurePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                featurePopup.dismiss();
                //更新文字颜色和箭头的方向
                resetFilterArrows();
                featurePopup.getAdapter().setSelectedPosition(position);
                featurePopup.getAdapter().notifyDataSetChanged();
                String featureName = featureItems.get(position).getName();
                if (!TextUtils.isEmpty(featureName)) {
                    featureFilter.getmTvXL().setText(featureName);
                }
                featureValue= featureItems.get(position).getVal();
                searchByMapStatus(baiduMap.getMapStatus());
            }
        });

        //中间地区模块的选定事件
        regionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing happens until the filter parameters have been loaded.
                if(paramBeans==null) return;
                regionPopup.dismiss();
                //更新文字颜色和箭头的方向
                resetFilterArrows();
                // The region name is set even when empty, unlike the other three filters.
                regionFilter.getmTvXL().setText(regionItems.get(position).getName());
                regionPopup.getAdapter().setSelectedPosition(position);
                regionPopup.getAdapter().notifyDataSetChanged();
                regionValue= regionItems.get(position).getVal();
                searchByMapStatus(baiduMap.getMapStatus());
            }
        });
    }

    //初始化视图
    private void initViews() {
        centerTextView = (TextView) findViewById(R.id.id_tv_center);
        // Created here so that searchByMapStatus and onSuccess have a list to clear and fill.
        lpAreas = new ArrayList<>();
        dividerLine = findViewById(R.id.id_view_line4);
        regionFilter = (mViewXl) findViewById(R.id.id_mxl_qy);
        priceFilter = (mViewXl) findViewById(R.id.id_mxl_price);
        roomTypeFilter = (mViewXl) findViewById(R.id.id_mxl_lx);
        featureFilter = (mViewXl) findViewById(R.id.id_mxl_ts);
        //初始化控件
        mapView = (TextureMapView) findViewById(R.id.id_mapView);
        // Hides the map's built-in zoom buttons.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // The city from MyApplication.LocationCity is shown in the title and later geocoded in
        // onMapLoaded.
        centerTextView.setText(MyApplication.LocationCity.getName());
        initMapListeners();
        // Same order as filterPopups in applyHouseParams.
        filterViews.add(regionFilter);
        filterViews.add(priceFilter);
        filterViews.add(roomTypeFilter);
        filterViews.add(featureFilter);
    }

    //初始化地图相关监听
    private void initMapListeners() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                // maptype 2 is set only by createPriceMarker and opens the detail screen; maptype
                // 1 comes from createSimpleMarker.
                if (bundle.getInt("maptype") == 2) {
                    int lpId = bundle.getInt(LP_ID);
                    Intent intent = new Intent();
                    intent.setClass(context, NewHouseDetailActivity.class);
                    // The id read from the marker's bundle under LP_ID is passed on under the key
                    // "lpId".
                    intent.putExtra("lpId", lpId);
                    startActivity(intent);
                } else {
                    // Centres on the tapped marker at zoom 14 and searches the new bounds;
                    // onSuccess draws price markers when the response level is 14 or more.
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
                    searchLpAreas(baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                }
                return false;
            }
        });
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The city name serves as both the city and the address, so the geocode resolves
                // to the city itself, shown at zoom 12.5.
                moveToAddress(MyApplication.LocationCity.getName(),
                        MyApplication.LocationCity.getName(),12.5f);
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each finished pan or zoom starts a new search over the visible rectangle.
                searchLpAreas(mapStatus.bound.northeast, mapStatus.bound.southwest);//获取东北点（北压线-右边界）/西南点（南压线-左边界）
            }
        });
    }

    //网络请求
    private void searchLpAreas(final LatLng pointNE, LatLng pointSW) {
        // The northeast corner goes as lng1/lat1 and the southwest as lng2/lat2. level is the
        // current zoom as text, e.g. "12.5", and cooperateStatus is always 1. Empty filter strings
        // mean no restriction for that filter.
        OkGo.post("https://api.example/Xf/searchForMap.action")
                .params("lng1", String.valueOf(pointNE.longitude))
                .params("lat1", String.valueOf(pointNE.latitude))
                .params("lng2", String.valueOf(pointSW.longitude))
                .params("lat2", String.valueOf(pointSW.latitude))
                .params("siteId", String.valueOf(MyApplication.LocationCity.getId()))
                .params("level", String.valueOf(baiduMap.getMapStatus().zoom))
                //查询已合作楼盘
                .params("cooperateStatus", String.valueOf(1))
                //区域
                .params("regionId", regionValue)
                //价格
                .params("price", priceValue)
                //户型
                .params("roomType", roomTypeValue)
                //特色
                .params("feature", featureValue)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call,  Response response) {
                        // Hides any loading view shown by searchByMapStatus before the result is
                        // processed.
                        hideStatusViews();
                        // The list is gone once the screen is destroyed.
                        if (lpAreas == null) {
                            return;
                        }
                        LpAreaListBean bean = MyApplication.getGson().fromJson(s, LpAreaListBean.class);
                        // The map and the list are cleared so this result replaces the previous
                        // markers instead of adding to them.
                        baiduMap.clear();
                        lpAreas.clear();
                        List<LpAreaListBean.DataEntity.ListEntity> list = bean.getData().getList();
                        // A null list becomes empty, so no markers are drawn and the toast below
                        // is shown.
                        if (list == null || list.size() == 0) {
                            list = new ArrayList<>();
                        }
                        lpAreas.addAll(list);
                        // The marker style follows the level in the response: for example 14.0
                        // gives price markers and 12.5 gives simple markers.
                        Double level = bean.getData().getLevel();
                        for (int i = 0; i < lpAreas.size(); i++) {
                            LpAreaListBean.DataEntity.ListEntity item = lpAreas.get(i);
                            if (level >= 14) {
                                baiduMap.addOverlay(createPriceMarker(item));
                            } else {
                                baiduMap.addOverlay(createSimpleMarker(item));
                            }
                        }
                        if (lpAreas.size() == 0) {
                            ToastUtil.showShortResource(context, R.string.no_more_data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the loading view is hidden; the map keeps whatever markers it had.
                        super.onError(call, response, e);
                        hideStatusViews();
                    }
                });
    }

    //更换城市
    private void moveToAddress(final String currentCity, String address, final float zoom) {
        // Geocodes the given address within the city, then centres the map at the given zoom and
        // searches the new bounds.
        try {
            GeoCoder geoCoder = GeoCoder.newInstance();
            GeoCodeOption geoCodeOption = new GeoCodeOption();
            geoCodeOption.city(currentCity);
            geoCodeOption.address(address);
            geoCoder.geocode(geoCodeOption);
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    //获取地理编码结果
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), zoom));
                    // Searches with the bounds read after the move, not the bounds from before it.
                    searchLpAreas(baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                }
            });
        } catch (Exception e) {
        }
    }

    //创建简单的markerOption
    private OverlayOptions createSimpleMarker(LpAreaListBean.DataEntity.ListEntity item) {
        // The inflated view is rendered into a bitmap, e.g. a name over "12盘", so text has to be
        // set before fromView is called.
        View view = LayoutInflater.from(this).inflate(R.layout.view_map_marker_handhouse, null);
        TextView name = (TextView) view.findViewById(R.id.marker_name);
        TextView total = (TextView) view.findViewById(R.id.marker_total);
        name.setText(item.getName());
        total.setText(item.getStat() + "盘");

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        //定义 Maker 坐标点
        LatLng point = new LatLng(item.getLat(), item.getLng());
        Bundle extraInfo = new Bundle();
        // maptype 1 makes a tap zoom in and search instead of opening details.
        extraInfo.putInt("maptype", 1);
        // Anchored at its centre, so the bubble sits over the point.
        return new MarkerOptions().position(point).icon(bitmap).title(item.getName()).anchor(0.5f, 0.5f)
                .zIndex(9).extraInfo(extraInfo);
    }

    //创建带价格的markerOption
    private OverlayOptions createPriceMarker(LpAreaListBean.DataEntity.ListEntity item) {
        // The label reads name-price/㎡, e.g. "A-18000/㎡", or uses "价格待定" when the price is empty
        // or "0". A commission line is drawn below it.
        View view = LayoutInflater.from(this).inflate(R.layout.map_maker_view, null);

        TextView tvLpInfo = (TextView) view.findViewById(R.id.id_tvlpInfo);
        TextView tvCommission = (TextView) view.findViewById(R.id.id_tv_yjin);

        String price = item.getPrice();
        if (TextUtils.isEmpty(price)) {
            price = "价格待定";
        } else if (Integer.valueOf(price) == 0) {
            price = "价格待定";
        }
        tvLpInfo.setText(item.getName() + "-" + price+"/㎡");

        String tvComSpannable = "";
        // A userid of -1 (the default) is treated as not logged in, which shows "登录可见" instead of
        // the commission.
        int userId = SpUtils.getKeepInt(context, "userid", -1);       //未登录用户，显示登录可见，登录了用户，显示佣金
        if (userId != -1) {
            String commStr = null;
            // type_which 1 picks getRentValJf and 2 picks getRentValQd. Any other value, including
            // the default 255, leaves commStr null, which shows "佣金待定".
            int typeWhich = SpUtils.getKeepInt(MapNewHouseActivity.this,
                    "type_which", 255);
            switch (typeWhich) {
                case 1:
                    commStr = item.getRentValJf();
                    break;
                case 2:
                    commStr = item.getRentValQd();
                    break;
            }
            //佣金为空的情况
            if (!TextUtils.isEmpty(commStr)) {
                // The two branches differ only in the space after the colon: values containing "%"
                // get no space.
                if (commStr.contains("%")) {
                    tvComSpannable = "<font color='#ffffff'><b>佣金 </b></font>" +
                            "<font color='#ffc800'><b>:" + commStr + "</b></font>";
                } else {
                    tvComSpannable = "<font color='#ffffff'><b>佣金 </b></font>" +
                            "<font color='#ffc800'><b>: " + commStr + "</b></font>";
                }
            }else {
                tvComSpannable="<font color='#ffffff'><b>佣金 </b></font>" +
                "<font color='#ffc800'><b>: 佣金待定</b></font>";
            }
            //默认是true
            boolean isShow = SpUtils.getKeepBoolean(MapNewHouseActivity.this, "is_show_commission", true);
            // The is_show_commission preference, true by default, hides the commission line only
            // for logged-in users.
            if (isShow) {
                tvCommission.setVisibility(View.VISIBLE);
            } else {
                tvCommission.setVisibility(View.GONE);
            }
        } else {
            tvComSpannable = "<font color='#ffffff'><b>佣</b></font>" +
                    "<font color='#ffc800'><b>:登录可见 </b></font>";
        }
        // Html.fromHtml turns the font tags into a white label and a yellow value.
        tvCommission.setText(Html.fromHtml(tvComSpannable));

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        //定义 Maker 坐标点
        Bundle extraInfo = new Bundle();
        extraInfo.putInt("maptype", 2);
        // The listing id is carried in the marker so that the click listener can open its detail
        // screen.
        extraInfo.putInt(LP_ID, item.getId());
        LatLng point = new LatLng(Double.valueOf(item.getLat()), Double.valueOf(item.getLng()));
        // No anchor is set, so the default anchor applies, unlike the centred simple markers.
        return new MarkerOptions().position(point).icon(bitmap).title(item.getName())
                .zIndex(9).extraInfo(extraInfo);
    }

    //按当前地图范围重新搜索
    private void searchByMapStatus(MapStatus mapStatus) {
        // The loading view stays until hideStatusViews runs in onSuccess or onError.
        showLoadingView();
        // Old markers disappear right away while the new request is pending.
        baiduMap.clear();
        lpAreas.clear();
        searchLpAreas(mapStatus.bound.northeast, mapStatus.bound.southwest);
    }

    //重置所有的popupWindow
    private void hideAllPopups() {
        // Dismisses all four popups; used when any one of them is dismissed.
        for (HousesPopupWindow popup : filterPopups) {
            popup.dismiss();
        }
    }

    //重置所有带箭头的文字颜色和箭头的方向
    private void resetFilterArrows() {
        for (mViewXl filterView : filterViews) {
            filterView.getmTvXL().setTextColor(getResources().getColor(R.color.color999));
            Drawable drawable = getResources().getDrawable(R.mipmap.tv_xl);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            filterView.getmTvXL().setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view has to receive the activity's lifecycle calls directly.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Runs on first start as well, so the filter popups exist only after the first resume's
        // request has finished.
        loadHouseParams();
    }

    @Override
    public void onDismissLpWindowListener() {
        //筛选项右边的箭头复位
        resetFilterArrows();
        hideAllPopups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Setting the list to null makes a later onSuccess return early instead of drawing on a
        // destroyed map.
        lpAreas.clear();
        lpAreas = null;
    }

    @Override
    public void run() {
        overlays.clear();
        int i;
        if(lpAreas!=null&& lpAreas.size()>0){
            for(i=0;i<lpAreas.size();i++){
                overlays.add(createPriceMarker(lpAreas.get(i)));
            }
        }
        // what 2 makes handleMessage clear the map and add all of overlays.
        Message msg=new Message();
        msg.what=2;
        handler.sendMessage(msg);
    }
}
