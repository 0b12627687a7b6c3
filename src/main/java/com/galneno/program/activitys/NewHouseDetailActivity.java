/*
 * Shows the detail page of one new-house project whose id arrives as the int extra under LP_ID.
 * onCreate finds the views and wires the listeners, then initViews hides the content and requests
 * the detail JSON. On success, bindDetail fills every section from the parsed NewHouseDetail. On
 * error, the network status view is shown and onRetry repeats the request. A second request
 * fetches the collect state, and the shared collected flag decides which collect icons appear,
 * both after toggleCollect succeeds and each time the scroll listener redraws the bars. Sections
 * for referral, commission and money mode depend on the stored userid, where -1 means no login.
 */
package com.galneno.program.activitys;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.adapters.NewHouseListRecommendAdapter;
import com.galneno.program.adapters.PhotoPagerAdapter;
import com.galneno.program.adapters.PhoneListAdapter;
import com.galneno.program.bean.MoneyBean;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.MobileBean;
import com.galneno.program.bean.model.NewHouseDetail;
import com.galneno.program.bean.model.PhoneBean;
import com.galneno.program.bean.model.SelectedHouseBean;
import com.galneno.program.common.ProgressCallback;
import com.galneno.program.dialog.BottomDialog;
import com.galneno.program.share.CallPopup;
import com.galneno.program.share.SharePopup;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.DateFormatUtil;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.utils.BrokerLoader;
import com.galneno.program.view.LocalLoadingDialog;
import com.galneno.program.view.MySrcollView;
import com.galneno.program.view.MyTabView;
import com.galneno.program.view.NoScrollListView;
import com.galneno.program.view.TwoReLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Extends BaseActivity, whose inflateContent, showLoadingView, hideStatusViews and showNetworkView
 * give the loading and error states used here. Also acts as the click listener for the
 * expand/collapse row of project details.
 */
public class NewHouseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for an image path. onCreate reads it, and bindDetail passes it to
     * SharePopup once the detail has loaded.
     */
    public static final String SHARE_IMAGE_PATH = "share_image_path";
    /**
     * Intent extra key for the project id. When the extra is missing, the default 0 stops both
     * loadDetail and loadCollectState from sending any request.
     */
    public static final String LP_ID = "lpId";
    /**
     * Values of the data field in the collect-state response. setCollectedState ignores any other
     * value and leaves the flag and icons as they were.
     */
    public static final int COLLECT_NOT = 0;
    public static final int COLLECT_YES = 1;
    /**
     * initHx renders only the house types whose isRecom equals this value.
     */
    public static final int ISRECOM = 1;
    /**
     * Placeholder text shown for any detail field the server left empty or null.
     */
    public static final String NO_MEANS = "暂无资料";
    /**
     * Scroll offset over which the toolbar fades in. Beyond it the toolbar is fully opaque.
     */
    public static final int SCROLL_DISTANCE = 255;
    /**
     * Created in bindDetail from the loaded project. Both share controls call it on click, so it
     * stays null until the detail request has succeeded.
     */
    protected SharePopup shareHelper;
    private ImageView saleStatusImage;
    private TextView houseNameText;
    private TextView priceText;
    private TextView priceUnit;
    private TextView openDateText;
    private TextView addressText;
    /**
     * Photo URLs built from the album in bindDetail. PhotoPagerAdapter and the position label both
     * read this same list.
     */
    private List<String> pictureUrls;
    private ImageView topCollectImage;
    private RelativeLayout topBarLayout;
    private LinearLayout backLayout;
    private ImageView topBackImage;
    private Button referButton;
    private MySrcollView scrollView;

    /**
     * Parsed response of the detail request. Most binders and click handlers dereference it
     * without a null check, so they rely on the request having succeeded first.
     */
    private NewHouseDetail houseDetail;
    private ViewPager picturePager;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    /**
     * True when the project is in the user's collection. It is set from the collect-state response
     * and after each successful add or remove. toggleCollect reads it to choose which request to
     * send, and updateTopBarAlpha reads it to redraw the icons.
     */
    private boolean collected = false;

    private TextView intoDateText;
    private LinearLayout dynamicLayout;
    private TextView dynamicDetailText;
    private TextView dynamicNameText;
    private LinearLayout supportingLayout;
    private TextView mapAddressText;
    private ImageView staticMapImage;
    private LinearLayout hxLayout;
    private LinearLayout recommendLayout;
    private NoScrollListView recommendList;
    private WebView priceWebView;
    private LinearLayout typeLayout;
    /**
     * Project id read from the intent in both loadCollectState and loadDetail. It is the resId of
     * the collect requests and also goes into the price-chart page address.
     */
    private int houseId;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    //用于判断记录者是否暂停了APP
    private boolean resumed;
    /**
     * Created once in onCreate. toggleCollect shows it only while the activity is resumed, and the
     * request callbacks dismiss it in both the success and the error path.
     */
    private LocalLoadingDialog loadingDialog;
    private ImageView mapLocationButton;
    private LinearLayout webViewContainer;
    private Context context;
    private ImageView topShareImage;
    private LinearLayout shareLayout;
    private LinearLayout typesLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout commissionLayout;
    /**
     * Set in onCreate when the launching intent carries the push action. exitPage then brings
     * MainActivity forward before finishing.
     */
    private boolean fromPush;
    private TextView commissionText;
    private TextView loginHintText;
    private RelativeLayout headLayout;
    /**
     * The house types kept by initHx. Each row's click handler indexes into this list by the
     * position captured when the row was built.
     */
    private List<NewHouseDetail.HxEntity> visibleHouseTypes;
    private RelativeLayout hotHouseLayout;
    private TextView hotHouseText;
    private MyTabView phoneTab;

    private ImageView calculatorImage;
    private String shareImagePath;

    /**
     * Message what 1 is the code checkLoginAndRefer hands to BrokerLoader.loadBrokerAndNotify. The
     * referral therefore opens only after the user info has been loaded. Without a Looper
     * argument, the Handler binds to the thread creating the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == 1) {
                openReferral();
            }
        }
    };
    private LinearLayout moneyLayout;
    private TextView rentText;
    private ImageView moneyImage;
    private LinearLayout validTimeLayout;
    private LinearLayout moneyModeLayout;
    private LinearLayout reportLayout;
    private LinearLayout salePointLayout;
    private TextView validRemarkText;
    private TextView moneyModeText;
    private TextView reportText;
    private TextView salePointText;
    private ImageView copyImage;
    private LinearLayout lpInfoLayout;
    private RelativeLayout hideSpreadLayout;
    private TextView hideSpreadText;
    private TwoReLayout developRow;
    private TwoReLayout saleAddressRow;
    private TwoReLayout yearRow;
    private TwoReLayout typeRow;
    private TwoReLayout decorateRow;
    private TwoReLayout faultRow;
    private TwoReLayout greenRow;
    private TwoReLayout houseNumRow;
    private TwoReLayout carNumRow;
    private TwoReLayout propertyTypeRow;
    private TwoReLayout propertyCompanyRow;
    private TwoReLayout propertyFeeRow;
    private TwoReLayout heatingRow;
    private TwoReLayout waterRow;
    private TextView picturePositionText;
    private ImageView hideSpreadIcon;

    /**
     * 检查用户是否登录，登录则进入提交页面，未登录则到登入页面
     */
    private void checkLoginAndRefer(View v) {
        // 是否登录
        if (SpUtils.getKeepInt(context, "userid", -1) == -1) {
            // A stored userid of -1, the default when none is saved, means no login, so the login
            // screen opens instead of the referral screen.
            Intent intentLogin = new Intent(context, LoginActivity.class);
            startActivity(intentLogin);
        } else {
            // openReferral reads CommonUtils.mUserInfoBean. When that is still null, the call is
            // deferred to the handler rather than made here.
            if (CommonUtils.mUserInfoBean == null) {
                BrokerLoader.loadBrokerAndNotify(handler, 1, null);
            } else {
                openReferral();
            }
        }
    }

    /**
     * 更新Appbar背景透明度
     */
    private void updateTopBarAlpha(int scrollY) {
        // At or above the top, the overlay bar shows and the toolbar is hidden.
        if (scrollY <= 0) {
            toolbar.setVisibility(View.GONE);
            topBarLayout.setVisibility(View.VISIBLE);
        } else if (scrollY <= SCROLL_DISTANCE && scrollY > 0) {
            // Fraction of the fade distance scrolled. For example, scrollY 51 gives 51/255 = 0.2,
            // so the toolbar shows at alpha 0.2. scrollY 20 gives about 0.078, below 0.1, so the
            // overlay bar stays instead.
            float percent = scrollY / (float) SCROLL_DISTANCE;
            if (percent < 0.1) {
                topBarLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
                topBarLayout.setVisibility(View.GONE);
                toolbar.setAlpha(percent);
            }
        } else {
            // Past the fade distance, the toolbar replaces the overlay bar at full opacity.
            toolbar.setVisibility(View.VISIBLE);
            topBarLayout.setVisibility(View.GONE);
            toolbar.setAlpha(1f);
        }
        // The icons are reapplied on every scroll event, so whichever bar is showing matches the
        // collected flag.
        if (collected) {
            showCollected();
        } else {
            showUncollected();
        }
    }

    /**
     * Adapts collect icon on Toolbar and ScrollView and sets collected flag.
     */
    private void setCollectedState(int collectState) {
        // Values other than COLLECT_NOT and COLLECT_YES fall through both cases and change
        // nothing.
        switch (collectState) {
            case COLLECT_NOT:
                this.collected = false;
                showUncollected();
                break;
            case COLLECT_YES:
                this.collected = true;
                showCollected();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        // Shows the inherited loading view first. loadDetail later replaces it with either the
        // content or the network view.
        showLoadingView();
        loadDetail();
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // For a push launch, MainActivity is started before finishing. CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance and removes the activities above it. Resetting fromPush
        // keeps a repeated exitPage call from starting it a second time.
        if (fromPush) {
            fromPush = false;
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        this.finish();
    }

    /**
     * Loads collect state(collected or not).
     */
    private void loadCollectState() {
        // Reads the id itself, so it does not depend on loadDetail having run first.
        houseId = getIntent().getIntExtra(LP_ID, 0);
        if (houseId != 0) {
            OkGo.get("https://apibroker.estate.example/BrokerCollect/getIsCollect.action")
                    .params("resId", String.valueOf(houseId))
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // MoneyBean carries a status and an int data field. Only status 1 passes data
                    // to setCollectedState. Any other status, or a failed request, leaves
                    // collected as it was.
                    MoneyBean moenyBean = MyApplication.getGson().fromJson(s, MoneyBean.class);
                    if (moenyBean.getStatus() == 1) {
                        setCollectedState(moenyBean.getData());
                    }
                }
            });
        }
    }

    /**
     * 从服务器获取详情数据并初始化界面展示
     */
    private void loadDetail() {
        // The content and both bars stay hidden until a response arrives, so no half-filled page
        // is shown.
        scrollView.setVisibility(View.GONE);
        topBarLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        houseId = getIntent().getIntExtra(LP_ID, 0);
        // With no id in the intent, no request is sent and the loading view from initViews stays
        // up.
        if (houseId != 0) {
            OkGo.get("https://apihouse.estate.example/Xf/getInfo.action")
                    .params("id", String.valueOf(houseId))
                    .params("platform", "6")
                    .params("pageSize", String.valueOf(5))
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // Order matters here: the status view is hidden and the content made visible
                    // before bindDetail fills the views from houseDetail.
                    hideStatusViews();
                    houseDetail = MyApplication.getGson().fromJson(s, NewHouseDetail.class);
                    scrollView.setVisibility(View.VISIBLE);
                    topBarLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bindDetail();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // On failure, the network view replaces the content and the bars are hidden
                    // again. onRetry then reruns initViews.
                    super.onError(call, response, e);
                    Log.e("NewHouseDetailActivity", "throwable" + e.getMessage().toString());
                    showNetworkView();
                    scrollView.setVisibility(View.GONE);
                    topBarLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 用获取到的详情对象初始化界面展示
     */
    private void bindDetail() {
        // Null-checks the response object only. Nested getters such as getData and getInfo are
        // called without checks, so the JSON is expected to contain them.
        if (houseDetail != null) {
            //分享
            shareHelper = new SharePopup(context, houseDetail.getData().getInfo().getXf().getId(), houseDetail.getData().getInfo().getXf().getLp().getName(), houseDetail.getData().getInfo().getXf().getLp().getAddress(), shareImagePath);

            //顶层
            toolbarTitle.setText(houseDetail.getData().getInfo().getXf().getLp().getName());
            // The same project name fills both the toolbar title and the large header name, so the
            // two bars agree.
            houseNameText.setText(houseDetail.getData().getInfo().getXf().getLp().getName());

            // Sale status codes 177, 178 and 179 each select a badge drawable. Null, 0 or any
            // other code leaves the image as laid out.
            Integer saleStatus = houseDetail.getData().getInfo().getXf().getLp().getStatus();
            if (saleStatus != null && saleStatus != 0) {
                if (saleStatus == 177) {
                    saleStatusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_new_house_sale));
                } else if (saleStatus == 178) {
                    saleStatusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_new_house_saling));
                } else if (saleStatus == 179) {
                    saleStatusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_new_house_saled));
                }
            }

            // Each album entry name gets the image host as a prefix and a size style as a suffix,
            // giving one URL per photo in album order.
            List<NewHouseDetail.LpEntity.AlbumEntity> album = houseDetail.getData().getInfo().getXf().getLp().getAlbum();
            if (album != null && album.size() > 0) {
                for (int i = 0; i < album.size(); i++) {
                    pictureUrls.add("http://img.estate.example" + album.get(i).getName() + "@!img_480_320_w2");
                }
            }
            //图片轮播
            picturePager.setAdapter(new PhotoPagerAdapter(pictureUrls, context));
            // The label is 1-based. With 4 photos it starts at 1/4, and onPageSelected(2) shows
            // 3/4. With an empty album it reads 1/0.
            picturePager.setCurrentItem(0);
            picturePositionText.setText("1/" + pictureUrls.size());
            picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    picturePositionText.setText((i + 1) + "/" + pictureUrls.size());
                }
            });
            // avgPrice arrives as a string. Empty, or a value that parses to 0, shows the
            // price-unknown text and hides the unit. Any other value is shown as is, but it must
            // parse as an int for Integer.valueOf.
            String priceStr = houseDetail.getData().getInfo().getXf().getAvgPrice();

            if (!TextUtils.isEmpty(priceStr)) {
                if (Integer.valueOf(priceStr) == 0) {
                    priceText.setText(context.getResources().getString(R.string.price_not_sure));
                    priceUnit.setVisibility(View.GONE);

                } else {
                    priceText.setText("" + priceStr);
                    priceText.setVisibility(View.VISIBLE);
                }
            } else {
                priceText.setText(context.getResources().getString(R.string.price_not_sure));
                priceUnit.setVisibility(View.GONE);
            }

            // 开盘时间
            StringBuffer openDateSb = new StringBuffer();
            // Opening date: the timestamp is formatted as yyyy-MM-dd and followed by the opening
            // description in parentheses. With no timestamp, NO_MEANS is shown and the description
            // is skipped.
            String kpsj = houseDetail.getData().getInfo().getXf().getOpenLpDate();
            if (!TextUtils.isEmpty(kpsj)) {
                openDateSb.append(DateFormatUtil.formatTimestamp("yyyy-MM-dd", kpsj));
                openDateSb.append("(");
                openDateSb.append(houseDetail.getData().getInfo().getXf().getOpenLpDesc());
                openDateSb.append(")");
            } else {
                openDateSb.append(NO_MEANS);
            }
            openDateText.setText(openDateSb.toString());
            //入驻时间
            List<NewHouseDetail.IntoDateEntity> intoDate = houseDetail.getData().getInfo().getXf().getIntoDate();
            StringBuffer intoDateSb = new StringBuffer();
            // Only the first move-in entry is used. Its expected date is formatted like the
            // opening date, with its remark in parentheses.
            if (intoDate != null && intoDate.size() != 0) {
                NewHouseDetail.IntoDateEntity intoDateEntity = intoDate.get(0);
                String rzsj = intoDateEntity.getExpectDate();
                if (!TextUtils.isEmpty(rzsj)) {
                    intoDateSb.append(DateFormatUtil.formatTimestamp("yyyy-MM-dd", rzsj));
                    intoDateSb.append("(");
                    intoDateSb.append(intoDateEntity.getRemark());
                    intoDateSb.append(")");
                } else {
                    intoDateSb.append(NO_MEANS);
                }
            } else {
                intoDateSb.append(NO_MEANS);
            }
            intoDateText.setText(intoDateSb.toString());

            //项目地址
            String address = houseDetail.getData().getInfo().getXf().getLp().getAddress();
            // The rows below follow the same rule: an empty or null value becomes NO_MEANS before
            // it is shown.
            if (TextUtils.isEmpty(address)) {
                address = NO_MEANS;
            }
            addressText.setText(address);

            //开发商
            String development = houseDetail.getData().getInfo().getXf().getLp().getKfs();
            if (TextUtils.isEmpty(development)) {
                development = NO_MEANS;
            }
            developRow.setRightText(development);

            //售楼地址
            String saleAddress = houseDetail.getData().getInfo().getXf().getLp().getSaleOffice();
            if (TextUtils.isEmpty(saleAddress)) {
                saleAddress = NO_MEANS;
            }
            saleAddressRow.setRightText(saleAddress);

            //产权年限
            String owenrYear = houseDetail.getData().getInfo().getXf().getProperty();
            if (TextUtils.isEmpty(owenrYear)) {
                owenrYear = NO_MEANS;
            } else {
                // The property term gets the localized year string appended, so "70" is shown as
                // 70 followed by that suffix.
                owenrYear = owenrYear + context.getResources().getString(R.string.year);
            }
            yearRow.setRightText(owenrYear);

            //建筑类型
            List<String> buildType = houseDetail.getData().getInfo().getXf().getBuildType();
            // Only the first building type is shown, even when the list holds several.
            if (buildType != null && buildType.size() > 0) {
                typeRow.setRightText(buildType.get(0));
            } else {
                typeRow.setRightText(NO_MEANS);
            }

            //装修类型
            String decorateType = houseDetail.getData().getInfo().getXf().getDecorateName();
            if (TextUtils.isEmpty(decorateType)) {
                decorateType = NO_MEANS;
            }
            decorateRow.setRightText(decorateType);

            //容积率
            String fault = houseDetail.getData().getInfo().getXf().getRjl();
            if (TextUtils.isEmpty(fault)) {
                fault = NO_MEANS;
            }
            faultRow.setRightText(fault);

            //绿化率
            String green = houseDetail.getData().getInfo().getXf().getLhl();
            if (TextUtils.isEmpty(green)) {
                green = NO_MEANS;
            } else {
                // The green ratio is shown as a percentage, so "35" becomes "35%".
                green = green + "%";
            }
            greenRow.setRightText(green);

            //规划户数
            String planHouseCount = houseDetail.getData().getInfo().getXf().getGhs();
            if (TextUtils.isEmpty(planHouseCount)) {
                planHouseCount = NO_MEANS;
            }
            houseNumRow.setRightText(planHouseCount);

            //停车位
            String carNum = houseDetail.getData().getInfo().getXf().getLp().getCarport();
            if (TextUtils.isEmpty(carNum)) {
                carNum = NO_MEANS;
            }
            carNumRow.setRightText(carNum);

            //物业类型
            String wyType = houseDetail.getData().getInfo().getXf().getWyType();
            if (TextUtils.isEmpty(wyType)) {
                wyType = NO_MEANS;
            }
            propertyTypeRow.setRightText(wyType);

            //物业公司
            String wyCompany = houseDetail.getData().getInfo().getXf().getWyCompany();
            if (TextUtils.isEmpty(wyCompany)) {
                wyCompany = NO_MEANS;
            }
            propertyCompanyRow.setRightText(wyCompany);

            //物业费
            String wyMoney = houseDetail.getData().getInfo().getXf().getWyPrice();
            if (TextUtils.isEmpty(wyMoney)) {
                wyMoney = NO_MEANS;
            }
            propertyFeeRow.setRightText(wyMoney);

            //供暖方式
            String heating = houseDetail.getData().getInfo().getXf().getGnfs();
            if (TextUtils.isEmpty(heating)) {
                heating = NO_MEANS;
            }
            heatingRow.setRightText(heating);

            //供水方式
            String water = houseDetail.getData().getInfo().getXf().getGsfs();
            if (TextUtils.isEmpty(water)) {
                water = NO_MEANS;
            }
            waterRow.setRightText(water);

            // Each remaining section shows or hides itself from the same houseDetail.
            // initSupporting and initPriceChart also start asynchronous image and page loads.
            initNews();
            initHx();
            initSupporting();
            initPriceChart();
            initHotList();
            bindCommission();
            bindValidRemark();
            bindReportRole();
            bindSellPoint();
            bindMoneyMode();
        }

    }

    /**
     * The sale-point section is visible only when the text is non-empty. The copy button reads
     * this text back from salePointText.
     */
    private void bindSellPoint() {
        String sellPoint = houseDetail.getData().getInfo().getXf().getSellPoint();
        if (!TextUtils.isEmpty(sellPoint)) {
            salePointLayout.setVisibility(View.VISIBLE);
            salePointText.setText(sellPoint);
        } else {
            salePointLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Money mode applies only to a logged-in user. The is_show_commission check runs first, but
     * the moneyMode check below sets visibility again. The final state therefore follows whether
     * the text for the stored type is empty.
     */
    private void bindMoneyMode() {
        Log.e("NewHouseDetailActivity", "" + SpUtils.getKeepInt(this, "userid", -1));
        //是否登陆
        if (SpUtils.getKeepInt(this, "userid", -1) == -1) {
            moneyModeLayout.setVisibility(View.GONE);
        } else {
            if (SpUtils.getKeepBoolean(this, "is_show_commission", true)) {
                moneyModeLayout.setVisibility(View.VISIBLE);
            } else {
                moneyModeLayout.setVisibility(View.GONE);
            }
            // type_which selects a field set: 1 reads the Jf field and 2 reads the Qd field. The
            // default 255, or any other value, leaves moneyMode null and hides the section.
            int which = SpUtils.getKeepInt(this, "type_which", 255);
            //获取佣金
            String moneyMode = null;
            if (which == 1) {
                moneyMode = houseDetail.getData().getInfo().getXf().getJfMode();
            } else if (which == 2) {
                moneyMode = houseDetail.getData().getInfo().getXf().getQdMode();
            }

            if (!TextUtils.isEmpty(moneyMode)) {
                moneyModeLayout.setVisibility(View.VISIBLE);
                moneyModeText.setText(moneyMode);
            } else {
                moneyModeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The report-rule section is visible only when the server sent non-empty text.
     */
    private void bindReportRole() {
        String reportRole = houseDetail.getData().getInfo().getXf().getReportRole();
        if (!TextUtils.isEmpty(reportRole)) {
            reportLayout.setVisibility(View.VISIBLE);
            reportText.setText(reportRole);
        } else {
            reportLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The validity section is visible only when the server sent non-empty text.
     */
    private void bindValidRemark() {
        String validRemark = houseDetail.getData().getInfo().getXf().getValidRemark();
        if (!TextUtils.isEmpty(validRemark)) {
            validTimeLayout.setVisibility(View.VISIBLE);
            validRemarkText.setText(validRemark);
        } else {
            validTimeLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 绑定佣金
     */
    private void bindCommission() {
        // rentInfo stays null for a logged-out user or an unknown type_which, and either case ends
        // with moneyLayout hidden.
        String rentInfo = null;
        // Logged out: the commission text asks the user to log in, the login hint appears and the
        // money row is hidden.
        if (SpUtils.getKeepInt(this, "userid", -1) == -1) {
            commissionText.setText(R.string.login_show);
            loginHintText.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.GONE);
        } else {
            // 是否显示佣金
            if (SpUtils.getKeepBoolean(this, "is_show_commission", true)) {
                commissionLayout.setVisibility(View.VISIBLE);
            } else {
                commissionLayout.setVisibility(View.GONE);
            }
            // Value 1 picks the Jf commission, info and icon; value 2 picks the Qd ones. Other
            // values leave commission null, so the no-commission text shows and the icon keeps its
            // current drawable.
            int which = SpUtils.getKeepInt(this, "type_which", 255);
            //获取佣金
            String commission = null;
            if (which == 1) {
                commission = houseDetail.getData().getInfo().getXf().getRentValJf();
                rentInfo = houseDetail.getData().getInfo().getXf().getRentValJfInfo();
                moneyImage.setImageDrawable(getResources().getDrawable(R.mipmap.jf_money));
            } else if (which == 2) {
                commission = houseDetail.getData().getInfo().getXf().getRentValQd();
                rentInfo = houseDetail.getData().getInfo().getXf().getRentValQdInfo();
                moneyImage.setImageDrawable(getResources().getDrawable(R.mipmap.qd_money));
            }

            if (!TextUtils.isEmpty(commission)) {
                // A value containing % gets 最高 as a prefix, and any other value gets 佣金. For
                // example, "3%" shows as 最高3%.
                if (commission.contains("%")) {
                    commissionText.setText("最高" + commission);
                } else {
                    commissionText.setText("佣金" + commission);
                }
            } else {
                commissionText.setText(R.string.not_hava_commission);
            }

            // The money row needs both a non-empty rentInfo and the is_show_commission preference,
            // which defaults to true when unset.
            if (TextUtils.isEmpty(rentInfo)) {
                moneyLayout.setVisibility(View.GONE);
            } else {
                rentText.setText(rentInfo);
                if (SpUtils.getKeepBoolean(this, "is_show_commission", true)) {
                    moneyLayout.setVisibility(View.VISIBLE);
                } else {
                    moneyLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Every scroll offset reported by the custom scroll view goes to updateTopBarAlpha.
     */
    private void bindScrollListener() {
        scrollView.setOnScrollListener(new MySrcollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                updateTopBarAlpha(scrollY);
            }
        });
    }

    /**
     * Sets the collect icons in the top bar and the bottom bar together, so the two never
     * disagree.
     */
    private void showUncollected() {
        topCollectImage.setImageResource(R.mipmap.new_house_top_collect);
        collectIcon.setImageResource(R.mipmap.icon_collect);
    }

    private void showCollected() {
        topCollectImage.setImageResource(R.mipmap.new_house_top_collected);
        collectIcon.setImageResource(R.mipmap.icon_collected);
    }

    /**
     * Called once from onCreate, before the detail has loaded. The handlers read houseDetail and
     * shareHelper only when clicked, so they depend on the detail request having completed by
     * then.
     */
    private void bindClickListeners() {
        topShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.showSharePopup(v);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.showSharePopup(v);
            }
        });
        hideSpreadLayout.setOnClickListener(this);
        // The recommendation adapter is built from getRecom() in order, so the position maps
        // directly to that list. A new instance of this activity opens for the chosen project.
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(NewHouseDetailActivity.this, NewHouseDetailActivity.class);
                intent.putExtra(LP_ID, houseDetail.getData().getRecom().get(position).getId());
                startActivity(intent);
            }
        });
        //查看户型图
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, NewHouseTypeListActivity.class);
                intent.putExtra("lp_info", houseDetail.getData().getInfo().getXf().getLp());
                intent.putExtra("house_avg_price", houseDetail.getData().getInfo().getXf().getAvgPrice());
                // putParcelableArrayListExtra needs an ArrayList of Parcelable items. The raw cast
                // passes the house-type list through unchanged.
                intent.putParcelableArrayListExtra("house_type_list", (ArrayList) houseDetail.getData().getInfo().getHx());
                startActivity(intent);
            }
        });
        //查看楼盘动态
        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, NewHouseDynamicActivity.class);
                intent.putExtra("lpId", houseDetail.getData().getInfo().getXf().getLpId());
                startActivity(intent);
            }
        });

        // The top-bar and bottom-bar collect controls run the same sequence: the login check, then
        // toggleCollect.
        topCollectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin();
                toggleCollect();
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin();
                toggleCollect();
            }
        });
    }

    /**
     * Sends a remove request when collected and an add request otherwise. The flag and icons
     * change only when the server returns status 1, so an error or any other status leaves the
     * current state. Both successful paths also send the up_data_action broadcast.
     */
    private void toggleCollect() {
        if (collected) {
            // The dialog is shown only while the activity is resumed and not already showing, but
            // it is dismissed in every callback.
            if (resumed && !loadingDialog.isShowing()) {
                loadingDialog.setHintText(R.string.cancel_collecting);
                loadingDialog.show();
            }
            OkGo.get("https://apibroker.estate.example/BrokerCollect/delByResId.action")
                    .params("resId", String.valueOf(houseId))
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    BaseBeanModel model = BaseBeanModel.fromJson(s, String.class);
                    loadingDialog.dismiss();
                    // Status 0 shows a failure toast. Statuses other than 0 and 1 only close the
                    // dialog.
                    switch (model.getStatus()) {
                        case 0:
                            ToastUtil.showShortResource(
                                    NewHouseDetailActivity.this, R.string.handle_fail);
                            break;
                        case 1:
                            //删除收藏
                            collected = false;
                            ToastUtil.showShortResource(
                                    NewHouseDetailActivity.this, R.string.cancel_collect_success);
                            showUncollected();
                            sendBroadcast(new Intent("up_data_action"));
                            break;
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    loadingDialog.dismiss();
                }
            });
        } else {
            if (resumed && !loadingDialog.isShowing()) {
                loadingDialog.setHintText(R.string.add_collecting);
                loadingDialog.show();
            }
            //添加收藏
            OkGo.get("https://apibroker.estate.example/BrokerCollect/addBrokerCollect.action")
                    .params("resId", String.valueOf(houseId))
                    .params("type", String.valueOf(1))
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    BaseBeanModel model = BaseBeanModel.fromJson(s, String.class);
                    loadingDialog.dismiss();
                    // Only status 1 is handled. Any other status closes the dialog without a
                    // message.
                    switch (model.getStatus()) {
                        case 1:
                            collected = true;
                            ToastUtil.showShortResource(
                                    NewHouseDetailActivity.this, R.string.collect_success);
                            showCollected();
                            sendBroadcast(new Intent("up_data_action"));
                            break;
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    loadingDialog.dismiss();
                }
            });
        }

    }

    /**
     * Looks up every view and attaches the listeners that need only views. It must run before
     * bindClickListeners and initViews, which use the fields it sets.
     */
    private void findViews() {
        validTimeLayout = (LinearLayout) findViewById(R.id.layout_valid_time);
        moneyModeLayout = (LinearLayout) findViewById(R.id.layout_money_mode);
        salePointLayout = (LinearLayout) findViewById(R.id.layout_sale_point);
        reportLayout = (LinearLayout) findViewById(R.id.layout_report);
        reportText = (TextView) findViewById(R.id.text_report);
        salePointText = (TextView) findViewById(R.id.text_sale_point);
        moneyModeText = (TextView) findViewById(R.id.text_money_mode);
        validRemarkText = (TextView) findViewById(R.id.text_valid);
        copyImage = (ImageView) findViewById(R.id.img_copy);
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制卖点文本
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the trimmed sale-point text that bindSellPoint placed in salePointText.
                manager.setText(salePointText.getText().toString().trim());
                ToastUtil.showShort(context, "文本已复制");
            }
        });

        moneyLayout = (LinearLayout) findViewById(R.id.id_money_view);
        moneyImage = (ImageView) findViewById(R.id.img_money);
        rentText = (TextView) findViewById(R.id.text_rent);
        phoneTab = (MyTabView) findViewById(R.id.id_tab_phone);
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests the hotline list for the current city and this project's id.
                // It reads houseDetail, so it relies on the detail having loaded.
                OkGo.get("https://apibroker.estate.example/Common/getNewHotline.action")
                        .params("siteId", MyApplication.LocationCity.getId())
                        .params("lpId", houseDetail.getData().getInfo().getXf().getLp().getId().intValue())
                        .execute(new ProgressCallback(NewHouseDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Log.e("NewHouseDetailActivity", "sssss" + s);
                        // The response is parsed into a PhoneBean. On status 1, its list fills a
                        // bottom sheet. Tapping an entry closes the sheet and opens CallPopup with
                        // that MobileBean's number. Any other status shows a retry toast.
                        final BaseBeanModel model = BaseBeanModel.fromJson(s, PhoneBean.class);

                        if (model.getStatus() == 1) {
                            final BottomDialog phoneDialog = BottomDialog.create(NewHouseDetailActivity.this);
                            View contentview = LayoutInflater.from(NewHouseDetailActivity.this).inflate(R.layout.view_phone_list, null);
                            ListView phoneListView = (ListView) contentview.findViewById(R.id.list_phone);
                            final PhoneListAdapter adapter = new PhoneListAdapter(NewHouseDetailActivity.this, ((PhoneBean) model.getData()).getList());
                            phoneListView.setAdapter(adapter);
                            phoneDialog.setContent(contentview);
                            phoneDialog.show();

                            phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    phoneDialog.dismiss();
                                    new CallPopup(context).show(((MobileBean) adapter.getItem(position)).getMobile(), view);
                                }
                            });
                        } else {
                            ToastUtil.showShort(NewHouseDetailActivity.this, "获取咨询电话失败,请重新获取");
                        }

                    }
                });
            }
        });

        hotHouseText = (TextView) findViewById(R.id.id_text_hot_house);
        hotHouseLayout = (RelativeLayout) findViewById(R.id.id_hot_house);

        calculatorImage = (ImageView) findViewById(R.id.image_calculate);

        commissionLayout = (RelativeLayout) findViewById(R.id.id_rl_commission);
        topShareImage = (ImageView) findViewById(R.id.top_img_share);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);
        typesLayout = (LinearLayout) findViewById(R.id.layout_types);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        headLayout = (RelativeLayout) findViewById(R.id.id_rl_head);
        loginHintText = (TextView) findViewById(R.id.id_tv1);
        commissionText = (TextView) findViewById(R.id.id_tv_house_commission);

        collectIcon = (ImageView) findViewById(R.id.img_collect);
        collectLayout = (LinearLayout) findViewById(R.id.layout_collect);
        topCollectImage = (ImageView) findViewById(R.id.top_img_collect);
        typeLayout = (LinearLayout) findViewById(R.id.layout_type);
        mapLocationButton = (ImageView) findViewById(R.id.but_map_location);
        webViewContainer = (LinearLayout) findViewById(R.id.mWebViewContainer);
        // The price-chart WebView is created in code and added to its container. initPriceChart
        // later loads the chart page into it.
        priceWebView = new WebView(this);
        webViewContainer.addView(priceWebView);
        recommendList = (NoScrollListView) findViewById(R.id.list_recommend);
        recommendLayout = (LinearLayout) findViewById(R.id.layout_recommend);
        staticMapImage = (ImageView) findViewById(R.id.mstatic_map);
        mapAddressText = (TextView) findViewById(R.id.map_address);
        supportingLayout = (LinearLayout) findViewById(R.id.layout_supporting);
        // Same id as typeLayout, so hxLayout and typeLayout refer to one view.
        hxLayout = (LinearLayout) findViewById(R.id.layout_type);
        dynamicLayout = (LinearLayout) findViewById(R.id.layout_dynamic);
        dynamicNameText = (TextView) findViewById(R.id.dynamic_name);
        dynamicDetailText = (TextView) findViewById(R.id.dynamic_detail);

        addressText = (TextView) findViewById(R.id.text_address);
        intoDateText = (TextView) findViewById(R.id.text_jf_info);
        openDateText = (TextView) findViewById(R.id.text_kp_info);
        priceUnit = (TextView) findViewById(R.id.price_unit);
        priceText = (TextView) findViewById(R.id.price_text);
        // Created here, before any request, so that bindDetail can append the photo URLs.
        pictureUrls = new ArrayList<>();
        saleStatusImage = (ImageView) findViewById(R.id.sale_status);

        houseNameText = (TextView) findViewById(R.id.house_name);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backLayout = (LinearLayout) findViewById(R.id.image_back);
        topBackImage = (ImageView) findViewById(R.id.img_top_bar_back);
        referButton = (Button) findViewById(R.id.id_bt_tj);

        toolbar = (Toolbar) findViewById(R.id.toolbar_detail);
        topBarLayout = (RelativeLayout) findViewById(R.id.layout_top_bar);
        scrollView = (MySrcollView) findViewById(R.id.scroll_content);
        picturePager = (ViewPager) findViewById(R.id.pager_pictures);
        hideSpreadText = (TextView) findViewById(R.id.text_hide_spread);
        lpInfoLayout = (LinearLayout) findViewById(R.id.layout_lp_info);
        hideSpreadLayout = (RelativeLayout) findViewById(R.id.hide_spread);

        developRow = (TwoReLayout) findViewById(R.id.id_tl_develop);
        carNumRow = (TwoReLayout) findViewById(R.id.id_car_num);
        decorateRow = (TwoReLayout) findViewById(R.id.id_tl_decorate);
        saleAddressRow = (TwoReLayout) findViewById(R.id.id_tl_sale_address);
        yearRow = (TwoReLayout) findViewById(R.id.id_tl_year);
        typeRow = (TwoReLayout) findViewById(R.id.id_tl_type);
        faultRow = (TwoReLayout) findViewById(R.id.id_tl_fault);
        greenRow = (TwoReLayout) findViewById(R.id.id_tl_green);
        houseNumRow = (TwoReLayout) findViewById(R.id.id_tl_houseNum);
        propertyTypeRow = (TwoReLayout) findViewById(R.id.id_tl_wyType);
        propertyCompanyRow = (TwoReLayout) findViewById(R.id.id_tl_wyCompany);
        propertyFeeRow = (TwoReLayout) findViewById(R.id.id_tl_wyMoney);
        heatingRow = (TwoReLayout) findViewById(R.id.id_tl_heating);
        waterRow = (TwoReLayout) findViewById(R.id.id_tl_water);
        picturePositionText = (TextView) findViewById(R.id.id_tv_picturePosition);
        hideSpreadIcon = (ImageView) findViewById(R.id.img_hide_spread);

        // bindButtons uses the refer, back, supporting and map views, so it must run after they
        // have been looked up above.
        bindButtons();

        // Stops the recommendation list from taking focus.
        recommendList.setFocusable(false);

        // Registered here so the top bars react to scrolling from the start.
        bindScrollListener();

        calculatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHouseDetailActivity.this, BuyHouseActivity.class);
                intent.putExtra("web_path", "http://m.estate.example/Tool/cal2/app/");
                startActivity(intent);
            }
        });
    }

    /**
     * Makes the photo pager full display width at a 4:3 ratio. For example, a display 1080 pixels
     * wide gives a height of 1080*3/4 = 810.
     */
    private void adjustPagerHeight() {
        // 设置高度
        ViewGroup.LayoutParams params = picturePager.getLayoutParams();
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        params.height = (params.width * 3) / 4;
        picturePager.setLayoutParams(params);
    }

    /**
     * Requires CommonUtils.mUserInfoBean to be loaded. changeStatus 1 and 3 each show their own
     * toast. Any other value opens TjKhActivity with this project's id and name in a
     * SelectedHouseBean.
     */
    private void openReferral() {
        int status = CommonUtils.mUserInfoBean.getChangeStatus();
        if (status == 1) {
            ToastUtil.showShortResource(this,
                    R.string.change_shoping_auditing);
        } else if (status == 3) {
            ToastUtil.showShortResource(this,
                    R.string.change_shoping_audit_fail);
        } else {
            Intent intent = new Intent(this, TjKhActivity.class);
            SelectedHouseBean selectedHouseBean = new SelectedHouseBean();
            selectedHouseBean.setLpid(houseDetail.getData().getInfo().getXf().getLpId());
            selectedHouseBean.setLpName(houseDetail.getData().getInfo().getXf().getLp().getName());
            intent.putExtra("checkLpNewHouseDetailActivity", selectedHouseBean);
            startActivity(intent);
        }
    }

    private void bindButtons() {
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAndRefer(v);
            }
        });
        topBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        // The supporting section and the map button open the same map screen, passing "lng,lat",
        // the name and the address.
        supportingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MapSupportingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position", houseDetail.getData().getInfo().getXf().getLp().getLng() + "," + houseDetail.getData().getInfo().getXf().getLp().getLat());
                bundle.putString("name", getHouseName());
                bundle.putString("address", getAdress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mapLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MapSupportingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position", houseDetail.getData().getInfo().getXf().getLp().getLng() + "," + houseDetail.getData().getInfo().getXf().getLp().getLat());
                bundle.putString("name", getHouseName());
                bundle.putString("address", getAdress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Reruns the loading sequence that onCreate started: loading view, then the detail request.
     */
    @Override
    protected void onRetry() {
        initViews();
    }

    /**
     * Returns an empty string before the detail has loaded.
     */
    public String getAdress() {
        return (houseDetail != null ? houseDetail.getData().getInfo().getXf().getLp().getAddress() : "");
    }

    public String getHouseName() {
        return (houseDetail != null ? houseDetail.getData().getInfo().getXf().getLp().getName() : "");
    }

    /**
     * Returns null before the detail has loaded.
     */
    public List<NewHouseDetail.LpEntity.AlbumEntity> getPictureAlbum() {
        return (houseDetail != null ? houseDetail.getData().getInfo().getXf().getLp().getAlbum() : null);
    }

    /**
     * With no recommendations, the header and hotHouseLayout are hidden, and recommendLayout keeps
     * its visibility from the layout.
     */
    public void initHotList() {
        if (houseDetail.getData().getRecom() != null && houseDetail.getData().getRecom().size() != 0) {
            hotHouseLayout.setVisibility(View.VISIBLE);
            hotHouseText.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            NewHouseListRecommendAdapter recommendAdapter = new NewHouseListRecommendAdapter(context, houseDetail.getData().getRecom());
            recommendList.setAdapter(recommendAdapter);
        } else {
            hotHouseText.setVisibility(View.GONE);
            hotHouseLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StringFormatMatches")
    public void initHx() {
        // Keeps only the types marked recommended and appends one inflated row per kept type to
        // typesLayout. When types exist but none are recommended, only typesLayout is hidden. When
        // there are no types at all, hxLayout is hidden.
        if (houseDetail.getData().getInfo().getHx() != null && houseDetail.getData().getInfo().getHx().size() > 0) {
            List<NewHouseDetail.HxEntity> hx = houseDetail.getData().getInfo().getHx();
            visibleHouseTypes = new ArrayList<>();
            visibleHouseTypes.clear();
            for (int i = 0; i < hx.size(); i++) {
                if (hx.get(i).getIsRecom() == ISRECOM) {
                    visibleHouseTypes.add(hx.get(i));
                }
            }
            for (int i = 0; i < visibleHouseTypes.size(); i++) {
                View typeItemView = View.inflate(context, R.layout.view_newhouse_detail_type_item, null);
                ImageView typeImage = (ImageView) typeItemView.findViewById(R.id.img_type);
                TextView typeName = (TextView) typeItemView.findViewById(R.id.type_name);
                TextView typeContent = (TextView) typeItemView.findViewById(R.id.type_content);
                ImageLoader.getInstance().displayImage("http://img.estate.example" +
                        visibleHouseTypes.get(i).getImg() + "@!img_480_320_w2", typeImage);
                typeName.setText(visibleHouseTypes.get(i).getName());
                // Shows the room text followed by the building area, formatted into the
                // newhouse_type_list_mj string.
                typeContent.setText(visibleHouseTypes.get(i).getRoom()
                        + String.format(context.getResources().getString(R.string.newhouse_type_list_mj), visibleHouseTypes.get(i).getBuildMj()));
                // Copied into a final local so each row's click handler opens its own type rather
                // than the last one.
                final int position = i;
                typeItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, NewHouseTypeDetailActivity.class);
                        intent.putExtra("sale_status", visibleHouseTypes.get(position).getSaleStatus());
                        intent.putExtra("price", houseDetail.getData().getInfo().getXf().getAvgPrice());
                        intent.putExtra("house_type_detail", (Serializable) visibleHouseTypes.get(position));
                        intent.putExtra("lp_info", houseDetail.getData().getInfo().getXf().getLp());
                        intent.putExtra("house_type", visibleHouseTypes.get(position).getName());
                        startActivity(intent);
                    }
                });
                typesLayout.addView(typeItemView);
            }
            if (visibleHouseTypes.size() == 0) {
                typesLayout.setVisibility(View.GONE);
            }
        } else {
            hxLayout.setVisibility(View.GONE);
        }
    }

    public void initNews() {
        if (houseDetail.getData().getLpdt() != null && houseDetail.getData().getLpdt().size() > 0) {
            dynamicLayout.setVisibility(View.VISIBLE);
            dynamicNameText.setText(houseDetail.getData().getLpdt().get(0).getName());
            dynamicDetailText.setText(houseDetail.getData().getLpdt().get(0).getSummary());
        } else {
            dynamicLayout.setVisibility(View.GONE);
        }
    }

    public void initPriceChart() {
        // The price-chart page is selected by houseId and needs JavaScript enabled before the page
        // is loaded.
        String url = "http://m.estate.example/Api/price_line.html?info_id=" + houseId;
        WebSettings webSettings = priceWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        priceWebView.loadUrl(url);
    }

    public void initSupporting() {
        // A latitude or longitude of exactly 0 counts as no location and hides the whole
        // supporting section.
        if (houseDetail.getData().getInfo().getXf().getLp().getLat() == 0 || houseDetail.getData().getInfo().getXf().getLp().getLng() == 0) {
            supportingLayout.setVisibility(View.GONE);
        } else {
            supportingLayout.setVisibility(View.VISIBLE);
            // Any exception while building or loading the static map hides the section rather than
            // leaving a blank map.
            try {
                mapAddressText.setText(houseDetail.getData().getInfo().getXf().getLp().getAddress());
                String center;
                String width;
                String height;
                center = houseDetail.getData().getInfo().getXf().getLp().getLng() + "," + houseDetail.getData().getInfo().getXf().getLp().getLat();
                // The requested map image is 720 by 360 pixels.
                width = 720 + "";
                height = 360 + "";
                // This is a Baidu static-map template. %1$s appears twice, so centre and marker
                // share the "lng,lat" value, and %2$s and %3$s take width and height. For example,
                // lng 116.4 and lat 39.9 give
                // width=720&height=360&center=116.4,39.9&markers=116.4,39.9.
                String formatUrl = CommonUtils.getFormatUrl("http://api.map.baidu.com/staticimage?width=%2$s&height=%3$s&center=%1$s&markers=%1$s&zoom=15&markerStyles=l,1,0xff0000", center, width, height);
                ImageLoader.getInstance().displayImage(formatUrl, staticMapImage);
            } catch (Exception e) {
                supportingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the login screen when no userid is stored, and does nothing otherwise.
     */
    public void isLogin() {
        //用于判断用户是否登录
        if (SpUtils.getKeepInt(context, "userid", -1) == -1) {
            Intent intentLogin = new Intent(context, LoginActivity.class);
            startActivity(intentLogin);
        }
    }

    @Override
    public void onClick(View view) {
        // Only hide_spread is registered with this listener. Each tap switches the detail block
        // between GONE and VISIBLE and swaps the label and icon. INVISIBLE matches neither branch,
        // so it is left alone.
        switch (view.getId()) {
            case R.id.hide_spread:
                if (lpInfoLayout.getVisibility() == View.GONE) {
                    lpInfoLayout.setVisibility(View.VISIBLE);
                    hideSpreadText.setText("收起");
                    hideSpreadIcon.setImageResource(R.mipmap.icon_house_content_shrink);

                } else if (lpInfoLayout.getVisibility() == View.VISIBLE) {
                    lpInfoLayout.setVisibility(View.GONE);
                    hideSpreadText.setText("查看详细信息");
                    hideSpreadIcon.setImageResource(R.mipmap.icon_house_content_spread);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // The content must be inflated before findViews looks up views, and context is assigned
        // before any method that uses it.
        inflateContent(R.layout.activity_new_house_detail);
        context = NewHouseDetailActivity.this;
        // Read before initViews so that bindDetail can later pass it to SharePopup.
        shareImagePath = getIntent().getStringExtra(SHARE_IMAGE_PATH);
        findViews();
        bindClickListeners();
        initViews();
        // The detail request is asynchronous, so the pager is sized here before any response can
        // arrive.
        adjustPagerHeight();

        // A launch with the push action makes exitPage reopen MainActivity.
        if ("jPush_action".equals(getIntent().getAction())) {
            fromPush = true;
        }

        // Created after initViews. It is used only by toggleCollect, which runs after a click.
        if (loadingDialog == null) {
            loadingDialog = LocalLoadingDialog.createLoadingDialog(context);
        }

        // The collect state is requested separately from the detail. Its response can arrive
        // before or after the detail response.
        loadCollectState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so toggleCollect no longer shows the dialog for this instance.
        resumed = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs exitPage, which finishes the activity, and the event is still passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Cleared before pausing so that no loading dialog is shown while the activity is not in
        // front.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set on resume. toggleCollect shows the loading dialog only while this flag is true.
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared again on stop, matching onPause.
        resumed = false;
    }
}
