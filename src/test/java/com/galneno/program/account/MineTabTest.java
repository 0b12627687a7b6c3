/*
 * Drives the main screen's me tab for a logged-in broker and checks what it shows and which screen
 * each row opens. meTab logs the broker in, stores the account type, builds MainActivity, switches
 * to the me tab and waits for the profile to load; the other tests reuse it. The tests cover the
 * profile rows, the gesture check in front of the wallet, the tab's reaction to a pending shop
 * change, and the head picture going from the gallery through the crop to an upload. freshPrefs
 * must run before each test because SpUtils keeps its prefs in a static.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.text;
import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.LoginTest.started;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.AboutMineActivity;
import com.galneno.program.activitys.ChangeCompanyActivity;
import com.galneno.program.activitys.CollectHouseActivity;
import com.galneno.program.activitys.MineCustomerManagerActivity;
import com.galneno.program.activitys.MoneyBaoActivity;
import com.galneno.program.activitys.PersonInfoActivity;
import com.galneno.program.activitys.SyXxActivity;
import com.galneno.program.activitys.VerifyGesturePwdActivity;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Mobile of the broker these tests log in as; the about screen gets it back as its "mobile"
     * extra.
     */
    static final String SECOND_HAND = "13800000001";

    /**
     * The prefs these screens read beside the login, as a fresh install has them: no gesture,
     * commissions shown (SpUtils keeps its prefs in a static, which outlives a test).
     */
    static void freshPrefs() {
        SpUtils.spKeepBoolean(RuntimeEnvironment.getApplication(), "gesturePwd", false);
        SpUtils.spKeepBoolean(RuntimeEnvironment.getApplication(), "is_show_commission", true);
    }

    @Before
    public void setUp() {
        // Without this, a gesture or commission flag set by an earlier test would change which
        // screens open here.
        freshPrefs();
    }

    /** Logs a seed broker in as the login screen does and opens the main screen's me tab. */
    static MainActivity meTab(String mobile, int type) {
        Flows.loginAs(mobile);
        // Stored before MainActivity is built, so the value is already in place while setup()
        // runs.
        SpUtils.spKeepInt(RuntimeEnvironment.getApplication(), "type_which", type);
        // OldScreensTest expects this flag to be 1 after a successful registration and 0 after
        // logout, so here it marks the broker as logged in.
        MyApplication.SIGN_AUTO_LOGION = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tv_wd).performClick();
        // The company line only takes the bracketed form, such as "[ 望京置业顾问团队 ]", once the profile
        // has arrived, so this waits for the load to finish.
        waitFor(() -> text(main, R.id.id_tv_gs).startsWith("[ "));
        return main;
    }

    /**
     * Clicks one row and returns the class of the activity it started, as LoginTest.started
     * reports it.
     */
    private static Class<?> tap(Activity main, int row) {
        main.findViewById(row).performClick();
        return started(main);
    }

    @Test
    public void profileAndRows() {
        TestSupport.server();
        MainActivity main = meTab(SECOND_HAND, 1);
        assertEquals(main.getString(R.string.wd_no_nickname), text(main, R.id.id_tv_name));
        assertEquals("[ 望京置业顾问团队 ]", text(main, R.id.id_tv_gs));
        // The shop_code child shows the label in the id_tv_qb row and the shop's value in the
        // id_tv_version row.
        assertEquals(main.getString(R.string.shopCode), text(main, R.id.id_tv_qb, R.id.shop_code));
        assertEquals("WJ1001", text(main, R.id.id_tv_version, R.id.shop_code));
        assertEquals("望京置业顾问团队", text(main, R.id.id_tv_version, R.id.company));
        assertEquals("赵经理", text(main, R.id.id_tv_version, R.id.customer_manager));

        assertEquals(MoneyBaoActivity.class, tap(main, R.id.id_wd_qb));
        assertEquals(CollectHouseActivity.class, tap(main, R.id.id_wd_sc));
        assertEquals(SyXxActivity.class, tap(main, R.id.id_wd_xx));
        assertEquals(PersonInfoActivity.class, tap(main, R.id.person_center));
        assertEquals(MineCustomerManagerActivity.class, tap(main, R.id.customer_manager));
        main.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutMineActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(SECOND_HAND, about.getStringExtra("mobile"));
        main.findViewById(R.id.company).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeCompanyActivity.class.getName(), change.getComponent().getClassName());
        // Shop 1 is the broker's current shop; the next test asks to change to shop 2.
        assertEquals(1, change.getIntExtra("shop_id", 0));
        // with a gesture set, the wallet asks for it first
        SpUtils.spKeepBoolean(main, "gesturePwd", true);
        main.findViewById(R.id.id_wd_qb).performClick();
        Intent verify = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyGesturePwdActivity.class.getName(), verify.getComponent().getClassName());
        // With a gesture set, the verify screen opens first and is told which screen asked for it.
        assertEquals(16, verify.getIntExtra("WHICH_ACTIVITY", 0));
    }

    @Test
    public void shopChangeUnderReviewAndReload() {
        TestSupport.server();
        MainActivity main = meTab(SECOND_HAND, 1);
        // A one-element array lets the callback set the flag.
        final boolean[] sent = {false};
        // Sends the change request directly through OkGo, so the server holds a pending change
        // without going through the change screen.
        OkGo.post("http://apibroker.housing.example/BrokerInfo/changeShop.action").params("new_shop_id", "2")
                .params("idcard_head_img", "a.jpg").params("idcard_info_img", "b.jpg").params("call_card_img", "c.jpg")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sent[0] = true;
                    }
                });
        waitFor(() -> sent[0]);
        // the change screen tells the tab when it has sent the request
        EventBus.getDefault().post("ref_personInfo_action");
        waitFor(() -> "审核中".equals(text(main, R.id.id_tv_version, R.id.company)));
        main.findViewById(R.id.company).performClick();
        assertEquals(main.getString(R.string.change_shoping), toast());
        // While the change is under review, clicking the company row only shows the change_shoping
        // toast and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void headImageFromTheGallery() throws Exception {
        TestSupport.server();
        MainActivity main = meTab(SECOND_HAND, 1);
        main.findViewById(R.id.id_iv_t).performClick();
        // The head picture dialog offers the gallery; its answer leads to the crop.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_photo).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Flows.picture("pick.jpg")));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's result carries no data; on RESULT_OK the tab uploads and shows up_success.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> main.getString(R.string.up_success).equals(toast()));
        // the tab reloads the profile, which now names the uploaded picture
        waitFor(() -> !"img/head/2.png".equals(CommonUtils.mUserInfoBean.getHeadImg()));
    }
}
