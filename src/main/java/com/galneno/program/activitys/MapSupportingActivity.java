/*
 * Shows a map centred on a place passed in the launching intent, marks that place, and lets the
 * user pick a category tab to search for points of interest within 2000 metres of it. onCreate
 * parses the intent, builds the tabs, map and search client, then centres the map and drops the
 * place marker. Checking a tab sends an asynchronous nearby search keyed by the tab's label.
 * Results arrive in onGetPoiResult, which redraws the map with the place marker plus one marker
 * per result. Every marker carries its name and address in a Bundle, which the marker-click
 * handler reads to fill one shared info-window view.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.galneno.program.R;
import com.galneno.program.utils.DensityUtil;
import com.galneno.program.utils.ToastUtil;

import java.util.List;

public class MapSupportingActivity extends AppCompatActivity implements
		RadioGroup.OnCheckedChangeListener,
		OnGetPoiSearchResultListener {

	/**
	 * Raw "longitude,latitude" text from the intent, parsed once in onCreate into location.
	 */
	private String position;

	// UI相关
	private Context context;
	private LinearLayout backLayout;
	private TextView titleView;

	private RadioGroup tabGroup;
	private RadioButton busTab, metroTab, schoolTab, houseTab, hospitalTab,
			bankTab, supermarketTab;

	private TextureMapView mapView;
	/**
	 * Assigned in initMap; addLocationMarker and onGetPoiResult both use it, so initMap must run
	 * before either.
	 */
	private BaiduMap baiduMap;
	/**
	 * Centre of the map, position of the place marker and centre of every nearby search.
	 */
	private LatLng location;
	private String placeName, placeAddress;
	/**
	 * A single inflated view reused for every info window; its two text fields are overwritten on
	 * each marker click.
	 */
	private View markerView;
	private InfoWindow infoWindow;

	// 搜索相关
	private PoiSearch poiSearch;

	/**
	 * Gets the map controller, centres it on latLng at zoom level 15 and installs the marker click
	 * handler that opens the info window.
	 */
	private void initMap(LatLng latLng) {

		baiduMap = mapView.getMap();
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng,
				15f);
		baiduMap.setMapStatus(status);

		/**
		 * Marker点击事件
		 */
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// Both keys are written by addLocationMarker and onGetPoiResult, so every marker
				// this screen adds can answer them.
				String name = (String) marker.getExtraInfo().get("name");
				String address = (String) marker.getExtraInfo()
						.get("address");

				try {
					TextView nameTextView = (TextView) markerView
							.findViewById(R.id.marker_name);
					nameTextView.setText(name);
					TextView addressTextView = (TextView) markerView
							.findViewById(R.id.marker_address);
					addressTextView.setText(address);
					// The negative y offset shifts the window upward from the marker position.
					infoWindow = new InfoWindow(markerView,
							marker.getPosition(), -82);
					baiduMap.showInfoWindow(infoWindow);

					// Pans the map so the tapped marker becomes the centre, keeping the current
					// zoom.
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(marker.getPosition()));

				} catch (Exception e) {
					Log.e("e", e.toString());
				}

				return false;
			}
		});
	}

	/**
	 * Adds the marker for the launched place with its own icon and stores its name and address for
	 * the click handler; called again after every successful search because clearing the map
	 * removes it too.
	 */
	public void addLocationMarker() {

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.icon_map_but_location);
		MarkerOptions option = new MarkerOptions().position(location)
				.icon(bitmap).perspective(false).zIndex(7);
		Marker marker = (Marker) baiduMap.addOverlay(option);

		Bundle extraInfo = new Bundle();
		extraInfo.putString("name", placeName);
		extraInfo.putString("address", placeAddress);
		marker.setExtraInfo(extraInfo);
	}

	/**
	 * Looks up the seven category radio buttons, listens for changes on their group and sets each
	 * button's top icon to a selector drawable sized 24 dp square.
	 */
	public void initTabs() {

		int drawableSize = DensityUtil.dp2px(this, 24f);

		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);

		busTab = (RadioButton) findViewById(R.id.tab_bus);
		Drawable busIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_bus_selector);
		// setCompoundDrawables draws the drawable at the bounds it already has, so the bounds must
		// be set first or the icon would not appear at this size.
		busIcon.setBounds(0, 0, drawableSize, drawableSize);
		busTab.setCompoundDrawables(null, busIcon, null, null);

		metroTab = (RadioButton) findViewById(R.id.tab_metro);
		Drawable metroIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_metro_selector);
		metroIcon.setBounds(0, 0, drawableSize, drawableSize);
		metroTab.setCompoundDrawables(null, metroIcon, null, null);

		schoolTab = (RadioButton) findViewById(R.id.tab_school);
		Drawable schoolIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_school_selector);
		schoolIcon.setBounds(0, 0, drawableSize, drawableSize);
		schoolTab.setCompoundDrawables(null, schoolIcon, null, null);

		houseTab = (RadioButton) findViewById(R.id.tab_house);
		Drawable houseIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_house_selector);
		houseIcon.setBounds(0, 0, drawableSize, drawableSize);
		houseTab.setCompoundDrawables(null, houseIcon, null, null);

		hospitalTab = (RadioButton) findViewById(R.id.tab_hospital);
		Drawable hospitalIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_hospital_selector);
		hospitalIcon.setBounds(0, 0, drawableSize, drawableSize);
		hospitalTab.setCompoundDrawables(null, hospitalIcon, null, null);

		bankTab = (RadioButton) findViewById(R.id.tab_bank);
		Drawable bankIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_bank_selector);
		bankIcon.setBounds(0, 0, drawableSize, drawableSize);
		bankTab.setCompoundDrawables(null, bankIcon, null, null);

		supermarketTab = (RadioButton) findViewById(R.id.tab_supermarket);
		Drawable supermarketIcon = context.getResources().getDrawable(
				R.drawable.map_supporting_supermarket_selector);
		supermarketIcon.setBounds(0, 0, drawableSize, drawableSize);
		supermarketTab.setCompoundDrawables(null, supermarketIcon, null, null);
	}

	/**
	 * Picks the icon for result markers from the checked tab, testing tabs in order; a RadioGroup
	 * allows at most one checked, and when none of the tested tabs is checked the final branch is
	 * used.
	 */
	public BitmapDescriptor getSelectedTabIcon() {

		if (busTab.isChecked()) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_bus);
		} else if (metroTab.isChecked()) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_metro);
		} else if (schoolTab.isChecked()) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_school);
		} else if (houseTab.isChecked()) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_house);
		} else if (hospitalTab.isChecked()) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_hospital);
		} else if (bankTab.isChecked()) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_bank);
		} else {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_detail_hospital);
		}
	}

	// 控件点击
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// The checked button's visible label is the search keyword, so changing a tab's text
		// changes what is searched.
		RadioButton checkBtn = (RadioButton) findViewById(checkedId);
		// Asynchronous: the answer comes back through onGetPoiResult, registered in onCreate, for
		// a 2000 metre radius around location.
		poiSearch.searchNearby(new PoiNearbySearchOption()
				.location(location).radius(2000)
				.keyword(checkBtn.getText().toString()));
	}

	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_supporting);
		// Set first because initTabs and the marker view inflation both read it.
		context = this;

		// position must be "longitude,latitude": index 1 becomes latitude and index 0 longitude,
		// so "116.40,39.91" gives LatLng(39.91, 116.40); a missing extra or text without a comma
		// throws here.
		position = getIntent().getStringExtra("position");
		location = new LatLng(Double.valueOf(position.split(",")[1]),
				Double.valueOf(position.split(",")[0]));

		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(context.getResources().getString(
				R.string.map_supporting_title));

		backLayout = (LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		placeName = getIntent().getStringExtra("name");
		placeAddress = getIntent().getStringExtra("address");
		// Inflated without a parent so it can later be handed to an InfoWindow.
		markerView = LayoutInflater.from(context).inflate(
				R.layout.view_map_marker_supporting, null);

		initTabs();

		// 地图和搜索相关
		mapView = (TextureMapView) findViewById(R.id.supporting_map);
		mapView.removeViewAt(1);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);

		// Search client created once here and released in onDestroy; its listener must be set
		// before any tab change fires a search.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		// initMap assigns baiduMap, which addLocationMarker needs, so this order must stay.
		initMap(location);
		addLocationMarker();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view needs the activity lifecycle forwarded to it; onPause and onDestroy do the
		// same.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

		// Releases the search client created in onCreate.
		poiSearch.destroy();
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {

		// A successful result clears every overlay, so the place marker is added back before one
		// marker per result is drawn.
		if (poiResult != null
				&& poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

			baiduMap.clear();
			addLocationMarker();

			List<PoiInfo> poiInfos = poiResult.getAllPoi();
			for (PoiInfo info : poiInfos) {
				// Result markers share the place marker's z-index of 7 and store name and address
				// under the same keys the click handler reads.
				BitmapDescriptor bitmap = getSelectedTabIcon();
				MarkerOptions option = new MarkerOptions()
						.position(info.location).icon(bitmap)
						.perspective(false).zIndex(7);
				Marker marker = (Marker) baiduMap.addOverlay(option);

				Bundle extraInfo = new Bundle();
				extraInfo.putString("name", info.name);
				extraInfo.putString("address", info.address);
				marker.setExtraInfo(extraInfo);
			}

		} else if (poiResult != null
				&& poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

			// No matches gives a short toast and then clears the map entirely, place marker
			// included.
			ToastUtil.showShort(
					context,
					context.getResources().getString(
							R.string.map_supporting_no_find));
			baiduMap.clear();
		} else if (poiResult != null
				&& (poiResult.error == SearchResult.ERRORNO.NETWORK_ERROR || poiResult.error == SearchResult.ERRORNO.NETWORK_TIME_OUT)) {

			// Network failures only show a toast and keep the previous markers; any other error
			// code, or a null result, changes nothing.
			ToastUtil.showShort(
					context,
					context.getResources().getString(
							R.string.map_supporting_no_network));
		}
	}

	/**
	 * This screen issues only nearby searches, so this callback has nothing to handle.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}
}
