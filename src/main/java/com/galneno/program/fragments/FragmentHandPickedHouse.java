/*
 * Shows a pageable list of houses for the current city with a banner carousel above it. A list
 * request and a banner request run in parallel, and `requestCount` counts their answers; when both
 * have come back, the loading state ends and a "switch_finish_action" broadcast goes out.
 * Pull-down refresh, city-switch broadcasts and retry all reset the count and the page before they
 * request again. A location fix is compared with the saved city, and if the names differ the user
 * is asked whether to switch, which then reloads everything for the new city.
 */
package com.galneno.program.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.AllHouseActivity;
import com.galneno.program.activitys.ChooseCityActivity;
import com.galneno.program.activitys.NewHouseDetailActivity;
import com.galneno.program.adapters.HouseCardAdapter;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.bean.HouseBean.DataEntity.ListEntity;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.CityBean;
import com.galneno.program.bean.model.ViewPagerBean;
import com.galneno.program.common.Action;
import com.galneno.program.common.TimeOptions;
import com.galneno.program.convenientbanner.ConvenientBanner;
import com.galneno.program.convenientbanner.HolderCreator;
import com.galneno.program.convenientbanner.NetworkImageHolderView;
import com.galneno.program.share.ConfirmHintPopup;
import com.galneno.program.utils.FileUtils;
import com.galneno.program.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FragmentHandPickedHouse extends BaseFragment {

	private PullToRefreshListView houseListView;
	private Context context;
	/**
	 * Message code the handler reacts to; any other `what` value is ignored.
	 */
	protected static final int MSG_CONTINUE_PLAY = 0;
	private RelativeLayout bannerLayout;
	private ConvenientBanner banner;
	private HouseCardAdapter houseListAdapter;
	/**
	 * Rows on screen so far: page 1 replaces them and later pages append, so item clicks index
	 * into this list.
	 */
	private List<ListEntity> houseList;
	/**
	 * Answers received for the current list-plus-banner round; 2 means both are in, after which
	 * `checkLoadFinished` resets it to 0.
	 */
	private int requestCount = 0; 
	private TextView rightText;
	/**
	 * One-based page sent as "page"; each pull-up adds one and everything else resets it to 1.
	 */
	private int pageNum = 1;
	private TextView leftText;
	private ImageView leftIcon;
	private SwitchCityStartBroadReceiver switchCityReceiver;
	private BDLocationListener locationListener;
	private LocationClient locationClient;
	public List<ViewPagerBean> mShuffingList;
	private ArrayList<String> bannerImageUrls;
	//轮播图定时和自动切换逻辑 
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starts auto-turning every 5000 ms and keeps swiping allowed; it is only sent when
			// there are at least two banner items.
			if(msg.what == MSG_CONTINUE_PLAY){
				banner.startTurning(5000L);
				banner.setManualPageable(true);
			}
		}
		
	};

	/**
	 * Uses `REQUEST_FAILED_READ_CACHE`, so the network is tried first and a stored reply is served
	 * if that fails; both routes end in `handleBannerResponse`.
	 */
	private void loadBanner(final String group) {
		OkGo.get("https://api-common.example/Carousel/get.action").params("siteId", String.valueOf(MyApplication.LocationCity.getId())).params("platform", "6")
				.params("group", group).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
				.execute(new StringCallback() {

					@Override
					public void onCacheSuccess(String data, Call call) {
						super.onCacheSuccess(data, call);
						handleBannerResponse(data,group);
					}
					
					@Override
					public void onSuccess(String data, Call call, Response response) {
						handleBannerResponse(data,group);
					}

					@Override
					public void onCacheError(Call call, Exception e) {
						super.onCacheError(call, e);
						// The header collapses so no empty carousel stays above the list.
						bannerLayout.setVisibility(View.GONE);
						// A failed banner still counts as answered, so the houses can end the loading state.
						if (++requestCount == 2) checkLoadFinished();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						bannerLayout.setVisibility(View.GONE);
						if (++requestCount == 2) checkLoadFinished();
					}
				});
	}

	/**
	 * A null body changes nothing and is not counted toward the two answers.
	 */
	private void handleBannerResponse(String data,String group) {
		if (data != null) {
			BaseListModel<ViewPagerBean> bannerInfoBean = BaseListModel.fromJson(data, ViewPagerBean.class);
			// Only the top group fills the carousel and counts as an answer; for any other group
			// only `checkLoadFinished` runs.
			if(group.equals("dhfjjr_app_jx_top")){
				bannerLayout.setVisibility(View.VISIBLE);
				mShuffingList.clear();
				// Counted before parsing the list, so an empty banner still completes the round.
				requestCount ++;
				List<ViewPagerBean> listData = bannerInfoBean.getData();
				if(listData == null){
					listData = new ArrayList<>();
				}
				mShuffingList.addAll(listData);
				bannerImageUrls.clear();

				// The header is hidden on an empty list, yet the pages are still set to the empty
				// URL list, which clears old images.
				if (mShuffingList.size() == 0) {
					bannerLayout.setVisibility(View.GONE);
				}
				for (int i = 0; i < mShuffingList.size(); i++) {
						bannerImageUrls.add("http://center.example/" + mShuffingList.get(i).getImg());
				}
				banner.setPages(new HolderCreator() {
					@Override
					public Object create() {
						return new NetworkImageHolderView();
					}
				},bannerImageUrls);
				// With two or more items auto-turning starts; with one or none, swiping is
				// disabled so a single image cannot be paged.
				if(mShuffingList.size()>1){
					//开始自动翻页
					handler.sendEmptyMessage(MSG_CONTINUE_PLAY);
				}else{
					banner.setManualPageable(false);
				}
			}
			checkLoadFinished();
		}
	}

	/**
	 * Must run before the first requests, because it loads the saved city whose id and name those
	 * requests and labels read.
	 */
	private void initViews(View view) {
		showContent();
		showLoading();
		leftText = (TextView) view.findViewById(R.id.id_tv_left);
		leftIcon = (ImageView) view.findViewById(R.id.id_iv_left);
		rightText = (TextView) view.findViewById(R.id.id_tv_right);
		MyApplication.LocationCity = FileUtils.loadCitySiteData(context);
		bannerImageUrls= new ArrayList<>();
		mShuffingList = new ArrayList<>();
		houseList = new ArrayList<>();
		houseListView = (PullToRefreshListView) view.findViewById(R.id.id_lv_jx);
		View viewPagerHead = LayoutInflater.from(context).inflate(R.layout.view_head_viewpager, null);
		bannerLayout = (RelativeLayout) viewPagerHead.findViewById(R.id.id_rl_head);
		banner = (ConvenientBanner) viewPagerHead.findViewById(R.id.convenientBanner);
		banner.setPageIndicator(TimeOptions.bannerDotIcons);
		// The banner becomes a list header, which shifts item positions by the header count when
		// clicks are handled.
		houseListView.getRefreshableView().addHeaderView(viewPagerHead);

		setRefreshListener();
		setItemClickListener();
		houseListAdapter = new HouseCardAdapter(getActivity());
		houseListView.setAdapter(houseListAdapter);
		bindClickListeners();
	}

	/**
	 * Parses with the app-wide Gson; `getData()` is used without a null check, while a null list
	 * is treated as empty.
	 */
	private void handleHouseResponse(String data) {
		if (data == null) {
			houseListView.onRefreshComplete();
		} else {
			Gson gson = MyApplication.getGson();
			HouseBean houseBean = gson.fromJson(data, HouseBean.class);
			requestCount++;
			List<ListEntity> listData = houseBean.getData().getList();
			if(listData == null){
				listData = new ArrayList<>();
			}
			// On page 1 old rows are dropped; on a later page an empty answer means no more data,
			// e.g. page 3 returning 0 rows shows the toast and keeps the 40 rows from pages 1 and
			// 2.
			if(pageNum == 1){
				houseList.clear();
			}else{
				if(listData.size() == 0){
					ToastUtil.showShortResource(context, R.string.no_more_data);
				}
			}
			houseList.addAll(listData);
			// Both lists being empty shows the same "no more data" toast on the first page too.
			if(houseList.size()==0&&mShuffingList.size()==0){
				ToastUtil.showShortResource(context, R.string.no_more_data);
		}
			//拿到数据，设置数据
			houseListAdapter.setHouses(houseList);
			houseListAdapter.notifyDataSetChanged();
			houseListView.onRefreshComplete();
			checkLoadFinished();
	}
	}

	/**
	 * One receiver handles four actions; it is unregistered in `onDestroy`.
	 */
	private void registerSwitchCityReceiver() {
		switchCityReceiver = new SwitchCityStartBroadReceiver();
		IntentFilter switchCityFilter = new IntentFilter();
		switchCityFilter.addAction(SwitchCityStartBroadReceiver.SWITCH_CITY_START_ACTION);
		switchCityFilter.addAction(SwitchCityStartBroadReceiver.COMMISSION_SHOW_ACTION);
		switchCityFilter.addAction(SwitchCityStartBroadReceiver.COMMISSION_CLOSE_ACITON);
		switchCityFilter.addAction(SwitchCityStartBroadReceiver.EXIT_APP_ACTION);
		getActivity().registerReceiver(switchCityReceiver, switchCityFilter);
	}
	
	/**
	 * Trace: houses answer first, count 1, nothing happens; banner answers, count 2, content shows
	 * and the count returns to 0. The order of the two answers does not matter.
	 */
	private void checkLoadFinished() {
		if(requestCount == 2){
			requestCount = 0;
			showContent();
			context.sendBroadcast(new Intent("switch_finish_action"));
		}
		// Checked on every call, so an empty house list switches to the empty view even before the
		// round completes.
		if(houseList.size() == 0){
			showContent();
			showEmpty();
		}
	}

	/**
	 * Requests 20 rows of the current page for the current city's id, with both status filters set
	 * to 1; replies, cached or live, go to `handleHouseResponse`.
	 */
	private void loadHouses() {
		OkGo.get("https://api-house.example/Xf/searchForList.action").cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).params("siteId", String.valueOf(MyApplication.LocationCity.getId()))
						.params("fineStatus", "1").params("pageSize", String.valueOf(20)).params("page", String.valueOf(pageNum))
						.params("cooperateStatus", String.valueOf(1))
				.execute(new StringCallback() {

					@Override
					public void onCacheSuccess(String data, Call call) {
						super.onCacheSuccess(data, call);
						handleHouseResponse(data);
					}
					
					@Override
					public void onSuccess(String data, Call call,Response response) {
						handleHouseResponse(data);
					}

					// A failed list request does not touch `requestCount`; it ends the pull
					// animation and shows the network error view, from which `onRetry` starts
					// over.
					@Override
					public void onCacheError(Call call, Exception e) {
						super.onCacheError(call, e);
						houseListView.onRefreshComplete();
						showContent();
						showNetError();
					}
					
					@Override
					public void onError(Call call, Response response,Exception e) {
						super.onError(call, response, e);
						houseListView.onRefreshComplete();
						showContent();
						showNetError();
					}



				});
	}

	/**
	 * Both the city icon and the city label open the city chooser; the label shows the city loaded
	 * in `initViews`.
	 */
	private void bindClickListeners() {
		leftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityStartIntent = new Intent(getActivity(), ChooseCityActivity.class);
				startActivity(cityStartIntent);
			}
		});
		
		leftText.setText(MyApplication.LocationCity.getName());
		leftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityStartIntent = new Intent(getActivity(), ChooseCityActivity.class);
				startActivity(cityStartIntent);
			}
		});
		
		rightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllHouseActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setItemClickListener() {
		houseListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps report positions counted with header rows included; e.g. with one header,
				// position 1 is house index 0, and taps on a header give a negative index and are
				// ignored.
				int listViewHeaderCount = houseListView.getRefreshableView().getHeaderViewsCount();
				position = position - listViewHeaderCount;
				if (position >= 0) {
					Intent houseDetailsIntent = new Intent(getActivity(), NewHouseDetailActivity.class);
					houseDetailsIntent.putExtra("lpId", houseList.get(position).getId());
					houseDetailsIntent.putExtra("share_image_path", houseList.get(position).getFm());
					startActivity(houseDetailsIntent);
				}
			}
		});
	}

	/**
	 * `BOTH` enables pull-down for a full reload and pull-up for the next page.
	 */
	private void setRefreshListener() {

		houseListView.setMode(PullToRefreshBase.Mode.BOTH);
		houseListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full reload starts a new counting round and fetches page 1 with the banner.
				pageNum = 1;
				requestCount = 0;
				loadHouses();
				loadBanner("dhfjjr_app_jx_top");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the list is fetched, and the count is not reset here.
				pageNum++;
				loadHouses();
			}
		});
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Inner class so it can reach the fragment's page, count, label and adapter.
	 */
	public class SwitchCityStartBroadReceiver extends BroadcastReceiver {

		public static final String SWITCH_CITY_START_ACTION = "switch_city_start_action";
		public static final String COMMISSION_SHOW_ACTION = "commission_show_action";
		public static final String COMMISSION_CLOSE_ACITON = "commission_close_action";
		public static final String EXIT_APP_ACTION = "exit_app_action";
		@Override
		public void onReceive(Context context, Intent intent) {
			// The chosen city is read from `MyApplication.LocationCity`, so it has to be set
			// before this broadcast arrives; the label is updated and a fresh round starts.
			if (SWITCH_CITY_START_ACTION.equals(intent.getAction())) {
				pageNum = 1;
				requestCount = 0;
				leftText.setText(MyApplication.LocationCity.getName());
				
				loadHouses();
				loadBanner("dhfjjr_app_jx_top");
			}else if(COMMISSION_SHOW_ACTION.equals(intent.getAction())
					|| COMMISSION_CLOSE_ACITON.equals(intent.getAction())){
				// Only rebinds the current rows so they redraw; nothing is fetched.
				houseListAdapter.notifyDataSetChanged();
			}else if(EXIT_APP_ACTION.equals(intent.getAction())){
				houseListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set up in `startLocation`; it acts on the first non-null fix only.
	 */
	public class CityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation != null) {
				// Stops the periodic scanning after one usable fix, so the city check runs once
				// per start.
				locationClient.stop();
				String cityName = bdLocation.getCity();
				if (cityName == null || cityName.length() == 0) {
					return;
				}
				int lastIndex = cityName.length()-1;
				
				// Splits on the name's last character and keeps the first piece; e.g. "ABCB"
				// splits on "B" into "A" and "C", giving "A".
				String[] split = cityName.split(cityName.substring(lastIndex));
				String city = split[0];//截取字符串中除“市”以外的字符串(北京东城区中的北京)
				checkCityMatch(city);
			}
		}

		/**
		 * The site list is fetched each time so the dialog can look up the full city record by
		 * name.
		 */
		private void checkCityMatch(final String cityName) {
			OkGo.get("https://api-common.example/Company/getSiteList.action").execute(new StringCallback() {
				@Override
				public void onSuccess(String data, Call call, Response response) {
					// A screen closed meanwhile has no window left for the dialog.
					if (getActivity() == null) return;
					BaseListModel<CityBean> allCites = BaseListModel.fromJson(data, CityBean.class);
					// No prompt when the located name already equals the current city.
					if (!cityName.equals(MyApplication.LocationCity.getName())) {
						showSwitchCityDialog(cityName, allCites.getData());
					}
				}

			});
		}

		private void showSwitchCityDialog(final String cityName, final List<CityBean> cites) {
			ConfirmHintPopup confirmHintPopup = new ConfirmHintPopup(context);
			confirmHintPopup.show("当前定位到您所在城市是\r\n" + cityName + " 是否切换到当前城市", null);
			confirmHintPopup.setCallback(new Action() {
				@Override
				public void perform() {
					// Every site whose name matches is applied and saved in turn, each starting a
					// reload; if none match, nothing changes.
					for (CityBean city : cites) {
						if (cityName.equals(city.getName())) {
							MyApplication.LocationCity = city;
							FileUtils.saveCitySiteData(context, city);
							pageNum = 1;
							requestCount = 0;
							leftText.setText(MyApplication.LocationCity.getName());
							
							loadHouses();
							loadBanner("dhfjjr_app_jx_top");
						}
					}
				}
			});
		}
	}

	/**
	 * Scans every 1000 ms in high-accuracy mode with GPS and address lookup on; the address is
	 * what supplies the city name.
	 */
	private void startLocation() {
		locationClient = new LocationClient(context);
		locationListener = new CityLocationListener();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setScanSpan(1000);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Shows the loader again so the view leaves the error or empty state until the new round
	 * finishes.
	 */
	@Override
	protected void onRetry() {
		// On retry, both lists are requested again and counted afresh.
		showLoading();
		requestCount = 0;
		loadHouses();
		loadBanner("dhfjjr_app_jx_top");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		View view = LayoutInflater.from(context).inflate(R.layout.view_fragmentjx, null);
		addContent(view);
		// The content view must be added before `initViews` looks up its children, and the views
		// must exist before the requests and the receiver can fill them.
		initViews(view);
		loadHouses();
		loadBanner("dhfjjr_app_jx_top");
		registerSwitchCityReceiver();
		startLocation();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(switchCityReceiver);
		locationClient.unRegisterLocationListener(locationListener);
	}
	
	/**
	 * Stops auto-turning while the screen is hidden; the handler message is what started it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		//停止轮播图
		banner.stopTurning();
	}
}
