/*
 * Shared test plumbing around the app's OkGo client. server() resets the back end and the app's
 * static login state before each test, waitFor pumps the main looper until a condition holds, and
 * login() makes the login request and then the profile fetch the way the app does. Answers arrive
 * on OkHttp threads while Robolectric keeps the main looper paused, so every wait both sleeps and
 * idles the looper to let the callbacks run.
 */
package com.galneno.program.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.galneno.program.MyApplication;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.LoginBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Response;
import standin.StandInServer;

/** Starts the back-end stand-in for a test and drives the main looper while answers arrive. */
public final class TestSupport {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** The running stand-in, back at its seed state; the app's login state cleared. */
    public static StandInServer server() {
        // Called in every test's setup; whatever server it returns, reset() below brings it back
        // to its seed data.
        StandInServer server = StandInServer.startAsProxy();
        // calls an earlier test left in flight reach the server before the state is reset; their
        // answers were meant for that test's screens, so they are dropped, not run
        long end = System.currentTimeMillis() + 10000;
        while (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                && System.currentTimeMillis() < end) {
            sleep(20);
        }
        // Clearing the queue after the wait also drops messages posted by calls that only just
        // finished.
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        server.reset();
        // FileProvider keeps the roots it resolved in a static map, still pointing at an earlier test's dirs
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // These statics outlive each test within the JVM, so a login from an earlier test would
        // otherwise carry into the next.
        CommonUtils.mUserInfoBean = null;
        CommonUtils.isHaveSecondPwd = false;
        MyApplication.SIGN_AUTO_LOGION = 0;
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before the first check, so a condition met by already queued work
        // returns without sleeping; past ten seconds the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure instead of a checked exception that every
            // caller would have to handle.
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's HTTP calls have answered and their callbacks have run. */
    public static void waitForNetwork() {
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // One more idle runs the callbacks posted by the last call to finish.
        idle();
    }

    /** Logs the seed broker in as LoginActivity does: session, cer, broker id and type, profile. */
    public static void login() {
        login(MOBILE);
    }

    /** The same for another seed broker. */
    public static void login(String mobile) {
        // requests sent while logged out are answered as such, not as the new session's
        waitForNetwork();
        final Context context = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        // Sent as the app sends it, with PASSWORD passed through EncryptUtils.encrypt.
        OkGo.get("http://apibroker.housing.example/BrokerInfo/login.action")
                .params("mobile", mobile)
                .params("password", EncryptUtils.encrypt(PASSWORD))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LoginBean data = BaseBeanModel.fromJson(s, LoginBean.class).getData();
                        SpUtils.spKeepStr(context, "cer", data.getCer());
                        SpUtils.spKeepInt(context, "userid", data.getBrokerId());
                        SpUtils.spKeepInt(context, "type_which", data.getType());
                        // Nested so that the profile request goes out only after the login answer
                        // has been stored.
                        OkGo.get("http://apibroker.housing.example/BrokerInfo/getBroker.action")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        CommonUtils.mUserInfoBean = BaseBeanModel.fromJson(s, UserInfoBean.class).getData();
                                        // done is set last, so waitFor returns only once both
                                        // answers have run; no error callback is given, so a
                                        // failed call ends in waitFor's timeout.
                                        MyApplication.SIGN_AUTO_LOGION = 1;
                                        done[0] = true;
                                    }
                                });
                    }
                });
        waitFor(() -> done[0]);
    }
}
