/*
 * Shows real-estate projects on a Baidu map and filters them by region, price, room type and
 * feature. On each resume, loadLpParam asks CommonUtils for the filter groups, and parseLpParam
 * stores them once the handler receives them. After the map loads, the current city is geocoded
 * and the map moves there. Every finished pan or zoom then runs refreshHouseList, which searches
 * by zoom: below 14 it draws one marker per area, and from 14 up it draws one marker per project
 * inside the view. Each filter pick stores its value in one of four string fields and searches the
 * current view again; the expanded flags and tab colours are kept in step by updateTabState,
 * resetTabColors and onDismissLpWindowListener.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galneno.program.R;
import com.galneno.program.MyApplication;
import com.galneno.program.adapters.FilterListAdapter;
import com.galneno.program.adapters.RegionListAdapter;
import com.galneno.program.bean.LpAreaListBean;
import com.galneno.program.bean.LpParamBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.FilterHelper;
import com.galneno.program.utils.GsonUtils;
import com.galneno.program.utils.HttpUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.FilterPopupWindow;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.HousesPopupWindow;
import com.galneno.program.view.mViewXl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The three FilterPopupWindows call back into onDismissLpWindowListener when they close; the
 * region list popup is not registered and is reset by FilterItemClickListener instead.
 */
public class MapActivity extends AppCompatActivity implements HousesPopupWindow.OnLpDismissListener {
    /**
     * Key of the project id in a marker's extra bundle. Only createAreaMarkerOptions sets it, so
     * MarkerClickListener uses its presence to tell a project marker from an area marker.
     */
    public static final String LP_ID = "lp_id";
    private TextureMapView mapView;
    FilterHelper filterPopupHelper;
    FilterPopupWindow pricePopup;
    FilterPopupWindow featurePopup;
    FilterPopupWindow areaPopup;
    RegionListAdapter regionAdapter;
    FilterListAdapter priceAdapter;
    FilterListAdapter areaAdapter;
    FilterListAdapter featureAdapter;
    private ListView listView;
    private TextView cityText;
    BaiduMap baiduMap;
    LpParamBean lpParam;
    mViewXl regionTab;
    mViewXl priceTab;
    mViewXl featureTab;
    mViewXl areaTab;
    private View filterView;
    private View markerView;
    LocalLoadingDialog loadingDialog;
    /**
     * The four filter lists are filled by parseLpParam, each with a "不限" entry at index 0 whose
     * value is empty. FilterItemClickListener indexes regionList by the clicked row, so the region
     * adapter's rows must line up with this list.
     */
    List<LpParamBean.DataEntity.ListEntity> regionList;
    List<LpParamBean.DataEntity.ListEntity> priceList;
    List<LpParamBean.DataEntity.ListEntity> areaList;
    List<LpParamBean.DataEntity.ListEntity> featureList;
    /**
     * Reused across searches: HouseSearchPostCallback clears it and adds the new results, while
     * areaEntities is replaced whole by HouseSearchGetCallback.
     */
    List<LpAreaListBean.DataEntity.ListEntity> houseEntities;
    List<LpAreaListBean.DataEntity.ListEntity> areaEntities;
    /**
     * Markers now on the map. updateHouseMarkers matches houseMarkers against results by title to
     * avoid drawing a project twice.
     */
    private List<Marker> houseMarkers;
    private List<Marker> areaMarkers;
    /**
     * Below the zoom of 14 at which getNewHouseList switches searches, so the first view after
     * geocoding shows area markers.
     */
    float defaultZoom = 12.5f;
    /**
     * In updateTabState, true means the next click on that tab highlights it and turns the flag
     * false; a second click on the same tab turns it back to true.
     */
    private boolean regionExpanded = true;
    private boolean priceExpanded = true;
    private boolean featureExpanded = true;
    private boolean areaExpanded = true;
    /**
     * The filter values sent with every search, as price, roomType, feature and regionId. Each
     * starts empty, and picking "不限" sets it back to empty.
     */
    String priceParam = "";
    String roomTypeParam = "";
    String featureParam = "";
    String regionIdParam = "";

    /**
     * 创建带佣金信息的楼盘标注
     *
     * @param data LpAreaListBean.DataEntity.ListEntity
     * @return MarkerOptions
     */
    private MarkerOptions createAreaMarkerOptions(LpAreaListBean.DataEntity.ListEntity data) {
        //创建自定义View
        View markerView = LayoutInflater.from(this).inflate(2130968698, null);
        // Each call inflates a fresh view, fills in the name, price and commission, and turns it
        // into the marker icon, so every project marker gets its own image.
        TextView markerName = (TextView) markerView.findViewById(R.id.name);
        TextView markerComms = (TextView) markerView.findViewById(R.id.comms);
        //设置楼盘名称
        markerName.setText(data.getName() + "-" + data.getPrice() + "/㎡");
        //根据此时用户身份修改佣金显示
        String values = null;
        // The stored type_which chooses the commission value: 1 reads getRentValJf and 2 reads
        // getPrentValQd. With the default of 255, or any other value, values stays null and the
        // "无佣金" branch below is used.
        int which = SpUtils.getKeepInt(this, "type_which", 255);
        if (which == 1) {
            values = data.getRentValJf();
        } else if (which == 2) {
            values = data.getPrentValQd();
        }
        // This initial value is always overwritten by one of the branches below.
        String yongJin = "无佣金";
        if (!TextUtils.isEmpty(values)) {
            // A value containing "%" gets the "最高返" prefix: "3%" shows as ": 最高返3%", while a fixed
            // "5000" shows as ": 5000".
            if (values.contains("%")) {
                //佣金为最高返
                yongJin = "<font color='#ffffff'><b>佣金 </b></font>" +
                        "<font color='#ffc800'><b>: 最高返" + values + "</b></font>";
            } else {
                //佣金为固定返
                yongJin = "<font color='#ffffff'><b>佣金 </b></font>" +
                        "<font color='#ffc800'><b>: " + values + "</b></font>";
            }
        } else {
            // Empty or null values still show the label, followed by ": 无佣金".
            yongJin = "<font color='#ffffff'><b>佣金 </b></font>" +
                    "<font color='#ffc800'><b>: 无佣金</b></font>";
        }
        // Html.fromHtml turns the font and bold tags into styled text, giving the label and the
        // amount their two colours.
        markerComms.setText(Html.fromHtml(yongJin));

        //给marker添加覆盖物
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
        // Only project markers carry this bundle; MarkerClickListener reads LP_ID from it to open
        // the project's detail screen.
        Bundle bundle = new Bundle();
        bundle.putInt(LP_ID, data.getId());
        LatLng latlng = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLng()));
        // The title is the project name, which updateHouseMarkers compares against; zIndex 9
        // places project markers above area markers, which use 5.
        return new MarkerOptions().position(latlng).icon(bitmap).title(data.getName())
                .perspective(false).zIndex(9).extraInfo(bundle);

    }

    /**
     * Receives the filter groups that loadLpParam requests; LpParamHandler passes only what == 1
     * messages on to parseLpParam.
     */
    private Handler handler = new LpParamHandler(this);

    /**
     * The response's data groups are taken by position: 0 is region, 1 price, 2 feature and 3 the
     * area tab, whose picks go into roomTypeParam.
     */
    private void parseLpParam(Message msg) {
        lpParam = ((LpParamBean) msg.obj);
        regionList = lpParam.getData().get(0).getList();
        priceList = lpParam.getData().get(1).getList();
        featureList = lpParam.getData().get(2).getList();
        areaList = lpParam.getData().get(3).getList();
        // The "不限" entries are prepended only when all four lists are present, so each list gains
        // at most one per parse.
        if (priceList != null && lpParam != null && regionList != null && featureList != null && areaList != null) {
            // ListEntity is a non-static inner class of DataEntity, which is itself inner to
            // LpParamBean, so each enclosing instance has to be created first.
            LpParamBean.DataEntity.ListEntity listEntity = new LpParamBean().new DataEntity().new ListEntity();
            listEntity.setName("不限");
            listEntity.setVal("");
            featureList.add(0, listEntity);
            LpParamBean.DataEntity.ListEntity listEntity1 = new LpParamBean().new DataEntity().new ListEntity();
            listEntity1.setName("不限");
            listEntity1.setVal("");
            priceList.add(0, listEntity1);
            LpParamBean.DataEntity.ListEntity listEntity2 = new LpParamBean().new DataEntity().new ListEntity();
            listEntity2.setName("不限");
            listEntity2.setVal("");
            areaList.add(0, listEntity2);
            LpParamBean.DataEntity.ListEntity listEntity3 = new LpParamBean().new DataEntity().new ListEntity();
            listEntity3.setName("不限");
            listEntity3.setVal("");
            regionList.add(0, listEntity3);
        }
    }

    /**
     * Area markers all reuse the single markerView. Its child views are looked up once and cached
     * in the tag as a MarkerViewHolder, and each later call only rewrites the two texts.
     */
    private void bindAreaMarkerView(View view, LpAreaListBean.DataEntity.ListEntity data) {
        if (view.getTag() == null) {
            MarkerViewHolder markerViewHolder = new MarkerViewHolder();
            markerViewHolder.nameText = (TextView) view.findViewById(2131493406);
            markerViewHolder.statText = (TextView) view.findViewById(R.id.stat);
            view.setTag(markerViewHolder);
        }
        MarkerViewHolder holder = (MarkerViewHolder) view.getTag();
        int stat = data.getStat();
        String name = data.getName();
        holder.nameText.setText(name);
        // A stat of 12 shows as "12盘".
        holder.statText.setText(stat + "盘");
    }

    /**
     * Removes every overlay, area markers included, and empties houseMarkers so the next update
     * draws each returned project afresh. The new search is then chosen by zoom in
     * getNewHouseList.
     */
    private void refreshHouseList(MapStatus mapStatus) {
        baiduMap.clear();
        houseMarkers.clear();

        getNewHouseList(mapStatus);
    }

    /**
     * Only the clicked tab's flag is toggled. Opening one tab sets the other three flags to true
     * so they open on their next click. Closing switches the drawable back to the one
     * resetTabColors uses, without changing the colour.
     */
    private void updateTabState(mViewXl v) {
        if (v == regionTab) {
            if (regionExpanded) {
                regionExpanded = false;

                priceExpanded = true;
                featureExpanded = true;
                areaExpanded = true;

                regionTab.setmTvXLColor(getResources().getColor(2131427351));
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903131);
            } else {
                regionExpanded = true;
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903132);
            }
        } else if (v == priceTab) {
            if (priceExpanded) {
                priceExpanded = false;

                areaExpanded = true;
                featureExpanded = true;
                regionExpanded = true;

                priceTab.setmTvXLColor(getResources().getColor(2131427351));
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903131);
            } else {
                priceExpanded = true;
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903132);
            }
        } else if (v == areaTab) {
            if (areaExpanded) {
                areaExpanded = false;

                priceExpanded = true;
                featureExpanded = true;
                regionExpanded = true;

                areaTab.setmTvXLColor(getResources().getColor(2131427351));
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903131);
            } else {
                areaExpanded = true;
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903132);
            }
        } else if (v == featureTab) {
            if (featureExpanded) {
                featureExpanded = false;

                priceExpanded = true;
                areaExpanded = true;
                regionExpanded = true;

                featureTab.setmTvXLColor(getResources().getColor(2131427351));
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903131);
            } else {
                featureExpanded = true;
                CommonUtils.setTvDrawableRight(this, v.getmTvXL(), 2130903132);
            }
        }
    }

    /**
     * The corners come from getbounds, which projects the screen's corners rather than using the
     * map status bounds. level is the truncated zoom, so 12.5 becomes 12. The reply goes to
     * HouseSearchGetCallback, which draws area markers.
     */
    final void searchHousesByLevel(String regionId, String price, String roomType, String feature, int level, int cityId) {
        loadingDialog.show();
        String lng1 = String.valueOf(getbounds().northeast.longitude);  //东北经度
        String lat1 = String.valueOf(getbounds().northeast.latitude);   //东北纬度
        String lng2 = String.valueOf(getbounds().southwest.longitude);  //西南经度
        String lat2 = String.valueOf(getbounds().southwest.latitude);   //西南纬度

        // Both searches use the same endpoint; they differ in how the corners are obtained, the
        // HttpUtils call and the callback.
        String url = "https://api.estate.example/" + "/House/Xf/searchForMap.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("level", String.valueOf(level));
        params.addBodyParameter("cooperateStatus", String.valueOf(1));
        params.addBodyParameter("siteId", String.valueOf(cityId));
        params.addBodyParameter("regionId", regionId);
        params.addBodyParameter("price", price);
        params.addBodyParameter("roomType", roomType);
        params.addBodyParameter("feature", feature);
        params.addBodyParameter("lng1", lng1);
        params.addBodyParameter("lat1", lat1);
        params.addBodyParameter("lng2", lng2);
        params.addBodyParameter("lat2", lat2);
        //使用xUtils进行网络请求
        HttpUtils.HttpCommget(params, new HouseSearchGetCallback(this));
    }

    /**
     * Used from zoom 14 up. The corners come from the MapStatus that getNewHouseList passes, and
     * the reply goes to HouseSearchPostCallback, which draws project markers.
     */
    private void searchHousesByBounds(String regionId, String price, String roomType, String feature, Double lng1, Double lat1, Double lng2, Double lat2, int level, int cityId) {
        loadingDialog.show();
        String url = "https://api.estate.example/" + "/House/Xf/searchForMap.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("regionId", regionId);
        params.addBodyParameter("price", price);
        params.addBodyParameter("roomType", roomType);
        params.addBodyParameter("feature", feature);
        params.addBodyParameter("level", String.valueOf(level));
        params.addBodyParameter("cooperateStatus", String.valueOf(1));
        params.addBodyParameter("lng1", String.valueOf(lng1));
        params.addBodyParameter("lat1", String.valueOf(lat1));
        params.addBodyParameter("lng2", String.valueOf(lng2));
        params.addBodyParameter("siteId", String.valueOf(cityId));
        params.addBodyParameter("lat2", String.valueOf(lat2));

        HttpUtils.httpCommPost(params, new HouseSearchPostCallback(this));
    }

    /**
     * Runs asynchronously: the result arrives later as a message to handler, so the filter lists
     * stay unset until parseLpParam runs.
     */
    private void loadLpParam() {
        CommonUtils.getlpPararm(handler);
    }

    /**
     * 更新楼盘标注,
     */
    final void updateHouseMarkers() {
        // For each result it searches houseMarkers for a marker with the same title. If none is
        // found, it draws a new one. If one is found, that marker is removed when its position
        // lies outside the screen bounds. For example, two results both named "A" give one marker:
        // the first draws it and the second only checks its visibility.
        int size = houseEntities.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                LpAreaListBean.DataEntity.ListEntity house = houseEntities.get(i);
                boolean isExist = false;
                int j;
                //遍历已绘制的楼盘标注,判断是否已绘制过
                for (j = 0; j < houseMarkers.size(); j++) {
                    // j stays at the match after the break, and the else branch below relies on
                    // that index.
                    if (house.getName().equals(houseMarkers.get(j).getTitle())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {  //如果当前楼盘标注没有绘制,就绘制
                    //绘制标注
                    Marker houseMarker = (Marker) baiduMap.addOverlay(createAreaMarkerOptions(house));
                    //把楼盘标注保存在楼盘标注集合里,方便后续判断标注是否可见
                    houseMarkers.add(houseMarker);
                } else {
                    //判断marker是否在屏幕内,如果不在屏幕内就不显示
                    boolean bContain = getbounds().contains(houseMarkers.get(j).getPosition());
                    if (!bContain) {
                        houseMarkers.get(j).remove();
                        houseMarkers.remove(j);
                    }
                }
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            // An empty result shows a short toast from a string resource; in both branches the
            // loading dialog is closed.
            ToastUtil.showShortResource(this, 2131099715);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    /**
     * Puts all four tabs back to the default arrow drawable and colour. onClickmXL calls it before
     * updateTabState highlights the clicked tab.
     */
    final void resetTabColors() {
        CommonUtils.setTvDrawableRight(this, regionTab.getmTvXL(), 2130903132);
        CommonUtils.setTvDrawableRight(this, priceTab.getmTvXL(), 2130903132);
        CommonUtils.setTvDrawableRight(this, featureTab.getmTvXL(), 2130903132);
        CommonUtils.setTvDrawableRight(this, areaTab.getmTvXL(), 2130903132);

        regionTab.setmTvXLColor(getResources().getColor(2131427361));
        priceTab.setmTvXLColor(getResources().getColor(2131427361));
        featureTab.setmTvXLColor(getResources().getColor(2131427361));
        areaTab.setmTvXLColor(getResources().getColor(2131427361));
    }


    private void initViews() {
        cityText = (TextView) findViewById(R.id.cityTextMap);
        // The lists are created here, before the map callbacks are registered, because those
        // callbacks can trigger searches that use them.
        houseEntities = new ArrayList<>();
        houseMarkers = new ArrayList<>();    //存放绘制的楼盘标注
        areaMarkers = new ArrayList<>();     //存放区域标注
        filterPopupHelper = new FilterHelper(this);
        // The region filter shows this list inside the FilterHelper popup, while price, feature
        // and area each use a FilterPopupWindow.
        listView = filterPopupHelper.getListView();
        regionAdapter = new RegionListAdapter(this);

        priceAdapter = new FilterListAdapter(this);
        areaAdapter = new FilterListAdapter(this);
        featureAdapter = new FilterListAdapter(this);
        pricePopup = new FilterPopupWindow(this);
        featurePopup = new FilterPopupWindow(this);
        areaPopup = new FilterPopupWindow(this);
        // Only these three popups report closing through onDismissLpWindowListener.
        pricePopup.setOnDismissLpWindowListener(this);
        featurePopup.setOnDismissLpWindowListener(this);
        areaPopup.setOnDismissLpWindowListener(this);

        filterView = findViewById(R.id.filterView);
        regionTab = (mViewXl) findViewById(R.id.map_region);
        priceTab = (mViewXl) findViewById(R.id.price);
        featureTab = (mViewXl) findViewById(R.id.room_type_feature);
        areaTab = (mViewXl) findViewById(R.id.area);

        mapView = (TextureMapView) findViewById(R.id.baiduMapView);
        baiduMap = mapView.getMap();
        // Inflated once and shared by all area markers; drawAreaMarkers makes each icon from it
        // right after binding the next area's texts.
        markerView = LayoutInflater.from(this).inflate(2130968735, null); //自定义覆盖物View （Marker）
        // The dialog is created only once, before any search can show it.
        if (loadingDialog == null) {
            loadingDialog = LocalLoadingDialog.createLoadingDialog(this);
        }

        // MyApplication.LocationCity must be set before this activity starts. Its name labels the
        // city, and its id is sent as siteId in every search.
        cityText.setText(MyApplication.LocationCity.getName());

        // The map is not centred until it reports it has loaded, and centring is what leads to the
        // first search.
        baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));

        // 设置popupwindow监听事件
        initPopupListeners();
        initMapListeners();
    }

    /**
     * 百度地图操作监听绑定
     */
    private void initMapListeners() {
        // Both listeners hold the activity, and their callbacks drive every search after the first
        // centring.
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));

        //地图状态发生改变的回调
        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
    }

    /**
     * 清除地图中的所有标注.
     */
    final void clearHouseMarkers() {
        // Removes every overlay from the map and empties both marker lists.
        baiduMap.clear();
        areaMarkers.clear();
        houseMarkers.clear();
    }

    /**
     * 绘制区域标注
     */
    final void drawAreaMarkers() {
        // Every area marker is redrawn on each call. They are added without an extra bundle, so a
        // click on one zooms the map to 14 instead of opening a project.
        baiduMap.clear();
        areaMarkers.clear();
        int size = areaEntities.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                double lat = areaEntities.get(i).getLat();
                double lng = areaEntities.get(i).getLng();
                LatLng position = new LatLng(lat, lng);
                //创建marker,显示区域楼盘状况
                //更新标注View中的内容
                bindAreaMarkerView(markerView, areaEntities.get(i));
                // The icon is taken now, before the next loop pass rebinds markerView to another
                // area.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.
                        fromView(markerView);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(position)
                        .icon(bitmap)
                        .zIndex(5);
                Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                areaMarkers.add(marker);
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            ToastUtil.showShortResource(this, 2131099715);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 设置FilterPopupWindow UI 回调
     */
    private void initPopupListeners() {
        //筛选项PopupWindow回调
        pricePopup.setFilterListener(new PriceSelectListener(this));
        // The area tab's popup sets roomTypeParam, not an area value.
        areaPopup.setFilterListener(new AreaSelectListener(this));
        featurePopup.setFilterListener(new FeatureSelectListener(this));
        //筛选弹窗ListView Item 点击事件
        listView.setOnItemClickListener(new FilterItemClickListener(this));
    }

    /**
     * By level to show the specified type of house
     * 根据不同级别显示相应的楼盘
     */
    public void getNewHouseList(MapStatus mapStatus) {
        //根据不同level判断需要显示哪些楼盘
        LatLngBounds latLngBounds = mapStatus.bound;
        // Zoom below 14 (for example 12.5) searches by level 12 using screen bounds; zoom 14 or
        // more (for example 15.3) searches by these bounds with level 15.
        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;
        if (mapStatus.zoom < 14) {
            //显示区域楼盘
            searchHousesByLevel(regionIdParam, priceParam, roomTypeParam, featureParam, (int) mapStatus.zoom,
                    MyApplication.LocationCity.getId());
        } else {
            //显示楼盘
            searchHousesByBounds(regionIdParam, priceParam, roomTypeParam,
                    featureParam, northeast.longitude, northeast.latitude,
                    southwest.longitude, southwest.latitude, (int) mapStatus.zoom, MyApplication.LocationCity.getId());
        }
    }

    /**
     * 获取地图可视区域 与屏幕大小一样
     *
     * @return LatLngBounds
     */
    public LatLngBounds getbounds() {
        // Projects the top-right pixel (width, 0) and the bottom-left pixel (0, height) of the
        // whole display into coordinates. On a 1080×1920 display these are points (1080, 0) and
        // (0, 1920), and the bounds built from them span the map area under the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Point point1 = new Point();
        Point point2 = new Point();
        point1.x = width;
        point1.y = 0;
        point2.x = 0;
        point2.y = height;
        LatLng topRight = baiduMap.getProjection().fromScreenLocation(point1);
        LatLng bottomLeft = baiduMap.getProjection().fromScreenLocation(point2);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(topRight).include(bottomLeft);
        builder.build();
        return builder.build();
    }

    //重置筛选项状态
    public void initBoolean() {
        //筛选项是否展开
        regionExpanded = true;
        // All four flags return to true, so any tab opens on its next click; this is paired with
        // resetTabColors in onDismissLpWindowListener.
        featureExpanded = true;
        priceExpanded = true;
        areaExpanded = true;
    }

    public void onClickIV(View view) {
        this.finish();
    }


    public void onClickmXL(View view) {
        // Every tab's look is cleared first, so only the tab handled below ends up highlighted.
        resetTabColors();
        switch (view.getId()) {
            case R.id.map_region:
                //区域筛选
                updateTabState(regionTab);  //更新UI效果
                // The other popups are closed first so only one filter is shown at a time.
                featurePopup.dismiss();   //关闭其他筛选项
                areaPopup.dismiss();
                pricePopup.dismiss();
                // The region list reuses the FilterHelper's ListView, and a pick there is handled
                // by FilterItemClickListener.
                regionAdapter.setData(regionList);
                listView.setAdapter(regionAdapter);
                filterPopupHelper.showPopup(filterPopupHelper, filterView);
                break;
            case R.id.price:
                //价格筛选
                updateTabState(priceTab);
                featurePopup.dismiss();
                areaPopup.dismiss();
                // FilterHelper's region list is closed as well as the other FilterPopupWindows.
                filterPopupHelper.dismiss();
                priceAdapter.setPriceData(priceList);
                pricePopup.setAdapter(priceAdapter);
                pricePopup.showPopup(pricePopup, filterView);
                break;
            case R.id.room_type_feature:
                //特色筛选
                updateTabState(featureTab);
                areaPopup.dismiss();
                pricePopup.dismiss();
                filterPopupHelper.dismiss();
                featureAdapter.setFeatureData(featureList);
                featurePopup.setAdapter(featureAdapter);
                featurePopup.showPopup(featurePopup, filterView);
                break;
            case R.id.area:
                //面积筛选
                updateTabState(areaTab);
                featurePopup.dismiss();
                pricePopup.dismiss();
                filterPopupHelper.dismiss();
                areaAdapter.setAreaData(areaList);
                areaPopup.setAdapter(areaAdapter);
                areaPopup.showPopup(areaPopup, filterView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views in it.
        setContentView(2130968629);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view along with the activity; the lists are then emptied and dropped.
        mapView.onDestroy();
        houseEntities.clear();
        houseEntities = null;
        areaMarkers.clear();
        areaMarkers = null;
        houseMarkers.clear();
        houseMarkers = null;

    }

    /**
     * 弹出窗消失监听
     */
    @Override
    public void onDismissLpWindowListener() {
        //DO NOT delete
        resetTabColors();
        // Without this reset, a tab that was left open would need two clicks to open again.
        initBoolean();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity's pause and resume.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The filter groups are requested again on every resume, not only at creation.
        loadLpParam();
    }

    /**
     * 通过百度地图地址编码设置百度地图展示
     *
     * @param addr          城市
     * @param region        地址
     * @param mapScaleLevel 地图缩放级别
     */
    public void setBaiduMapStatus(String addr, String region, float mapScaleLevel) {
        // Geocodes the city and address. The listener then moves the map to the result at
        // mapScaleLevel, and the finished move starts a search. Any exception thrown here is
        // caught and ignored.
        try {
            //初始化编码对象
            GeoCoder mapGeoCoder = GeoCoder.newInstance();
            //初始化编码参数类
            GeoCodeOption geoCodeOption = new GeoCodeOption();
            //封装地址编码必要的参数-城市和地址
            geoCodeOption.city(addr);
            // MapLoadedCallback passes the city name both as city and as address.
            geoCodeOption.address(region);
            //执行地址编码
            mapGeoCoder.geocode(geoCodeOption);
            //设置编码监听事件
            mapGeoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener(this, mapScaleLevel));
        } catch (Exception e) {
        }
    }

    /** Filter groups from CommonUtils.getlpPararm arrive as what 1. */
    static class LpParamHandler extends Handler {
        /**
         * Keeps a direct reference to the activity so handleMessage can call parseLpParam.
         */
        private final MapActivity activity;

        LpParamHandler(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                activity.parseLpParam(msg);
            }
        }
    }

    /** The text views of the shared area marker view. */
    static class MarkerViewHolder {
        /**
         * Filled once from the shared markerView, then reused by every bindAreaMarkerView call.
         */
        TextView nameText;
        TextView statText;
    }

    /** Below zoom 14: one marker per area. */
    static class HouseSearchGetCallback implements HttpUtils.CommonCallback {
        private final MapActivity activity;

        HouseSearchGetCallback(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject jo) {
            // A reply with no data or no list becomes an empty list, so drawAreaMarkers shows the
            // empty-result toast instead of failing.
            LpAreaListBean bean = GsonUtils.parseJSON(jo.toString(), LpAreaListBean.class);
            List<LpAreaListBean.DataEntity.ListEntity> list = bean.getData() == null ? null : bean.getData().getList();
            activity.areaEntities = list != null ? list : new ArrayList<LpAreaListBean.DataEntity.ListEntity>();
            activity.drawAreaMarkers();
        }

        @Override
        public void onFail(JSONObject jo) {
            // On failure only the dialog is closed; the overlays cleared by refreshHouseList stay
            // cleared.
            activity.loadingDialog.dismiss();
        }
    }

    /** From zoom 14: the projects inside the view. */
    static class HouseSearchPostCallback implements HttpUtils.CommonCallback {
        private final MapActivity activity;

        HouseSearchPostCallback(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject jo) {
            LpAreaListBean bean = GsonUtils.parseJSON(jo.toString(), LpAreaListBean.class);
            // The list is cleared before filling, so houseEntities holds only this reply's
            // projects.
            activity.houseEntities.clear();
            if (bean.getData() != null && bean.getData().getList() != null) {
                activity.houseEntities.addAll(bean.getData().getList());
            }
            activity.updateHouseMarkers();
        }

        @Override
        public void onFail(JSONObject jo) {
            activity.loadingDialog.dismiss();
        }
    }

    /** Once the map is ready it is centred on the current city. */
    static class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
        private final MapActivity activity;

        MapLoadedCallback(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapLoaded() {
            // Reads the same LocationCity that initViews used for the title, and uses its name as
            // both city and address.
            String city = MyApplication.LocationCity.getName();
            activity.setBaiduMapStatus(city, city, activity.defaultZoom);
        }
    }

    /** A project marker opens the project; an area marker zooms in to 14, where projects show. */
    static class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        private final MapActivity activity;

        MarkerClickListener(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extra = marker.getExtraInfo();
            // Only project markers carry LP_ID. Its id is passed on as "lpId" to
            // NewHouseDetailActivity.
            if (extra != null && extra.containsKey(LP_ID)) {
                Intent intent = new Intent(activity, NewHouseDetailActivity.class);
                intent.putExtra("lpId", extra.getInt(LP_ID));
                activity.startActivity(intent);
            } else {
                // Zoom 14 is not below the switch level, so the search that follows this move uses
                // the bounds and shows projects.
                activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
            }
            // Returning true marks every marker click as handled.
            return true;
        }
    }

    /** Each pan or zoom that ends searches the view again. */
    static class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        private final MapActivity activity;

        MapStatusChangeListener(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Only the end of a change searches, so a drag or pinch sends one request rather than
            // one per frame.
            activity.refreshHouseList(status);
        }
    }

    /** A picked price is kept and the view searched again. */
    static class PriceSelectListener implements FilterPopupWindow.OnSelectListener {
        private final MapActivity activity;

        PriceSelectListener(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void getValue(LpParamBean.DataEntity.ListEntity bean) {
            // An empty value from "不限" clears the price filter; the new search uses the current
            // map status.
            activity.priceParam = bean.getVal();
            activity.refreshHouseList(activity.baiduMap.getMapStatus());
        }
    }

    /** A picked room type (the area tab) is kept and the view searched again. */
    static class AreaSelectListener implements FilterPopupWindow.OnSelectListener {
        private final MapActivity activity;

        AreaSelectListener(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void getValue(LpParamBean.DataEntity.ListEntity bean) {
            // The area tab's pick goes into roomTypeParam, which is sent as roomType.
            activity.roomTypeParam = bean.getVal();
            activity.refreshHouseList(activity.baiduMap.getMapStatus());
        }
    }

    /** A picked feature is kept and the view searched again. */
    static class FeatureSelectListener implements FilterPopupWindow.OnSelectListener {
        private final MapActivity activity;

        FeatureSelectListener(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void getValue(LpParamBean.DataEntity.ListEntity bean) {
            // The pick goes into featureParam, and the view is searched again with the current map
            // status.
            activity.featureParam = bean.getVal();
            activity.refreshHouseList(activity.baiduMap.getMapStatus());
        }
    }

    /** A picked region is kept, the list closed and the view searched again. */
    static class FilterItemClickListener implements AdapterView.OnItemClickListener {
        private final MapActivity activity;

        FilterItemClickListener(MapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the prepended "不限" entry, so picking it sends an empty regionId.
            activity.regionIdParam = activity.regionList.get(position).getVal();
            activity.filterPopupHelper.dismiss();
            // Called directly because the region popup has no dismiss listener; it resets the tab
            // colours and flags.
            activity.onDismissLpWindowListener();
            activity.refreshHouseList(activity.baiduMap.getMapStatus());
        }
    }

    /** Moves the map to the place found at the zoom given; the status listener then searches. */
    static class GeoCodeResultListener implements OnGetGeoCoderResultListener {
        private final MapActivity activity;
        private final float zoom;

        GeoCodeResultListener(MapActivity activity, float zoom) {
            this.activity = activity;
            this.zoom = zoom;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // When no location is found, the map stays where it is and no search follows.
            if (result.getLocation() != null) {
                activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), zoom));
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }
    }
}
