/*
 * Holds the helpers the wallet tests share: typing into and reading views by id, clicks followed
 * by TestSupport.idle(), the latest toast and started activity taken from Robolectric shadows, and
 * direct GETs to the test back end. get() sends an OkGo request and blocks in TestSupport.waitFor
 * until the success callback fills a one-element array. profile() and status() parse that body
 * with BaseBeanModel.fromJson.
 */
package com.galneno.program.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.testing.TestSupport;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Response;

/** Small steps the wallet tests share. */
final class Wallet {
    private Wallet() {
    }

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        // Every click is followed by TestSupport.idle(), which the tests rely on before they read
        // a toast or a started screen.
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Class name of the next activity a started, or null. */
    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start gives null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The logged-in broker as the back end now has it. */
    static UserInfoBean profile() {
        return BaseBeanModel.fromJson(get("/BrokerInfo/getBroker.action"), UserInfoBean.class).getData();
    }

    /** The status the back end answers to a GET of path with key/value pairs. */
    static int status(String path, String... keyValues) {
        return BaseBeanModel.fromJson(get(path, keyValues), String.class).getStatus();
    }

    private static String get(String path, String... keyValues) {
        // The one-element array lets the anonymous callback write the body, because captured
        // locals must be effectively final. Null means no answer has come yet.
        final String[] body = {null};
        GetRequest request = OkGo.get("http://api.example" + path);
        // keyValues alternate key and value. An odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            request.params(keyValues[i], keyValues[i + 1]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body[0] = s;
            }
        });
        // Only onSuccess sets the body, so this returns only after a successful answer.
        TestSupport.waitFor(() -> body[0] != null);
        return body[0];
    }
}
