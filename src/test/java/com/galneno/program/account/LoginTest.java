/*
 * Checks LoginActivity as reached from a guarded tab of MainActivity. It covers what a successful
 * login stores, the field checks and server refusals that keep the screen open, and the case where
 * the profile request after login fails. started and loginFrom are reused by the other account
 * tests to read which activity a tap opened. sessionStatus asks getBroker.action with a separate
 * OkHttpClient, so it watches the server's session without going through the app.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.account.Flows.waitFinished;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.PASSWORD;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.ForgetPasswordActivity;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.activitys.RegisterActivity;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Taps a guarded tab of the main screen while logged out and opens the login screen it starts. */
    static LoginActivity loginFrom(MainActivity main, int tab) {
        // While logged out, the guarded tab starts the login screen instead of switching pages.
        main.findViewById(tab).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        // The login screen is built from the tab's intent, so it knows where it was opened from.
        return Robolectric.buildActivity(LoginActivity.class, open).setup().get();
    }

    /**
     * Both fields are typed fresh on each call, replacing what a previous call left.
     */
    static void submit(LoginActivity login, String mobile, String password) {
        type(login, R.id.id_et_zh, mobile);
        type(login, R.id.id_et_pwd, password);
        login.findViewById(R.id.btn_submit).performClick();
    }

    static Class<?> started(Activity activity) {
        // getNextStartedActivity pops the intent. A second call sees the next one, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, so callers don't have to declare the
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** getBroker.action's status for a caller without the app's cookie (the stand-in then goes by address). */
    private static int sessionStatus() throws IOException {
        Request request = new Request.Builder().url("http://apibroker.housing.example/BrokerInfo/getBroker.action").build();
        // A new OkHttpClient carries none of the app's cookies.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return BaseBeanModel.fromJson(response.body().string(), UserInfoBean.class).getStatus();
        }
    }

    @Test
    public void loginOpensTheTabsAndReloadsTheirLists() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The customer list is the ListView inside the pull-to-refresh wrapper.
        ListView customers = ((PullToRefreshListView) main.findViewById(R.id.id_lv_kh)).getRefreshableView();
        // The report count starts at "0" until the broker data loads.
        TextView reports = (TextView) main.findViewById(R.id.id_tv_all);
        LoginActivity login = loginFrom(main, R.id.id_tv_kh);
        submit(login, MOBILE, PASSWORD);
        waitFinished(login);
        // A successful login sets the auto-login flag and stores userid 1, type_which 2 and a cer
        // value.
        assertEquals(1, MyApplication.SIGN_AUTO_LOGION);
        assertEquals(1, SpUtils.getKeepInt(login, "userid", -1));
        assertEquals(2, SpUtils.getKeepInt(login, "type_which", 0));
        assertNotNull(SpUtils.getKeepStr(login, "cer", null));
        assertEquals(MOBILE, CommonUtils.mUserInfoBean.getMobile());
        // the customer and broker tabs load on the login news, before they are opened
        waitFor(() -> customers.getCount() > customers.getHeaderViewsCount() + customers.getFooterViewsCount());
        waitFor(() -> !"0".equals(reports.getText().toString()));
        main.findViewById(R.id.id_tv_kh).performClick();
        // Once logged in, the tab switches the pager to item 1 instead of opening the login
        // screen.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.id_viewPager)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginChecksAndLinks() {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: empty account, 10-digit account, blank password, 5-character
        // password. Each is refused before any request.
        submit(login, "", PASSWORD);
        assertEquals(login.getString(R.string.Id_not_null), toast());
        submit(login, "1380000000", PASSWORD);
        assertEquals(login.getString(R.string.Id_not_match), toast());
        submit(login, MOBILE, " ");
        assertEquals(login.getString(R.string.pwd_not_null), toast());
        submit(login, MOBILE, "12345");
        assertEquals(login.getString(R.string.pwd_not_length_match), toast());
        // A six-character wrong password reaches the server and is refused there.
        submit(login, MOBILE, "654321");
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The default passed is 0, so reading -1 means the app wrote -1, not that the key is
        // missing.
        assertEquals(-1, SpUtils.getKeepInt(login, "userid", 0));
        assertFalse(login.isFinishing());

        // The forgot-password and register links open their screens without finishing login.
        login.findViewById(R.id.id_tv_wjPwd).performClick();
        assertEquals(ForgetPasswordActivity.class, started(login));
        login.findViewById(R.id.id_tv_zc).performClick();
        assertEquals(RegisterActivity.class, started(login));
    }

    @Test
    public void profileThatFailsToLoadEndsTheLogin() throws Exception {
        StandInServer server = TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, MOBILE, PASSWORD);
        // the login is answered; before the app asks for the profile the server drops the session
        while (sessionStatus() != 1) {
            Thread.sleep(20);
        }
        server.reset();
        waitFor(() -> "获取个人信息失败,请再次登录!".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, SpUtils.getKeepInt(login, "userid", 0));
        // A failed profile fetch clears the auto-login flag and userid, and keeps the login screen
        // open.
        assertEquals(0, MyApplication.SIGN_AUTO_LOGION);
        assertFalse(login.isFinishing());
    }
}
