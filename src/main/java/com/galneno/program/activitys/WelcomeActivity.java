/*
 * Splash screen that decides where the app goes at launch. onCreate reads the first-launch flag.
 * With a network it runs checkLogin; without one it opens MainActivity after a one-second delay.
 * With a stored cer and user id, autoLogin exchanges the cer for a login, saves the id, cer and
 * type, and sets the JPush alias. fetchUserInfo then loads the profile into
 * CommonUtils.mUserInfoBean and tags the device before goNextPage. Every failure path shows a
 * toast and falls back to goMain. Only goNextPage sends a first launch to LeadActivity.
 */
package com.galneno.program.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.LoginBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.NetworkUtils;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Milliseconds goMain waits before opening MainActivity. The LeadActivity path in goNextPage
     * does not wait.
     */
    private final long splashDelay = 1000;
    private Handler handler = new Handler();
    /**
     * Read in onCreate from "is_first" and defaults to true when nothing is stored.
     */
    private boolean isFirstLaunch;

    /**
     * Gives the device a single tag, the site id as text; a site id of 12 becomes the set {"12"}.
     * The result code is only logged.
     */
    private void setJPushTags(UserInfoBean bean) {
        Log.e("WelcomeActivity", "TAG" + bean.getSiteId());
        Set<String> tagSet = new HashSet<>();
        tagSet.add(String.valueOf(bean.getSiteId()));
        JPushInterface.setTags(this, tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("WelcomeActivity", "TAG" + i);
            }
        });
    }


    /**
     * platform is always "6". Status 1 stores the returned id, cer and type and continues to
     * fetchUserInfo. A failed status or an error stores userid -1, so checkLogin skips auto-login
     * on the next launch, and then calls goMain.
     */
    private void autoLogin(String cer) {
        OkGo.get("https://apibroker.example/BrokerInfo/loginByCer.action")
                .params("platform", "6")
                .params("cer", cer)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // the response carries the login credential, so its content is not logged
                        Log.e("WelcomeActivity", "result");
                        BaseBeanModel<LoginBean> loginModel = BaseBeanModel.fromJson(s, LoginBean.class);
                        if (loginModel.getStatus() == 1) {
                            JPushInterface.setAlias(WelcomeActivity.this, String.valueOf(loginModel.getData().getBrokerId()), new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                }
                            });
                            SpUtils.spKeepInt(WelcomeActivity.this, "userid", loginModel.getData().getBrokerId());
                            // Replaces the stored cer with the one the server returned, so the
                            // next launch logs in with the newer value.
                            SpUtils.spKeepStr(MyApplication.getContext(), "cer", loginModel.getData().getCer());
                            SpUtils.spKeepInt(WelcomeActivity.this, "type_which", loginModel.getData().getType());
                            fetchUserInfo();
                        } else {
                            ToastUtil.showShort(WelcomeActivity.this, "自动登录失败!");
                            SpUtils.spKeepInt(WelcomeActivity.this, "userid", -1);
                            goMain();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e("WelcomeActivity", "throwable" + e.toString());
                        SpUtils.spKeepInt(WelcomeActivity.this, "userid", -1);
                        ToastUtil.showShort(WelcomeActivity.this, "自动登录失败!");
                        goMain();
                    }
                });
    }

    /**
     * Posted on the handler created with the activity, so MainActivity opens splashDelay ms later
     * on that same thread.
     */
    private void goMain() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, splashDelay);
    }

    private void checkLogin() {
        String cer = SpUtils.getKeepStr(this, "cer", null);
        int userId = SpUtils.getKeepInt(this, "userid", -1);
        // Both values are required. A cer paired with userid -1, as left by a failed auto-login,
        // goes straight to goNextPage.
        if (!TextUtils.isEmpty(cer) && userId != -1) {
            autoLogin(cer);
        } else {
            goNextPage();
        }
    }

    private void goNextPage() {
        if (isFirstLaunch) {
            startActivity(new Intent(this, LeadActivity.class));
            finish();
        } else {
            goMain();
        }
    }

    /**
     * In this class only a successful autoLogin calls this. Status 1 caches the profile, sets the
     * JPush tag and continues through goNextPage, so a first launch still reaches LeadActivity.
     * Any other outcome shows a toast and goes to MainActivity.
     */
    public void fetchUserInfo() {
        OkGo.get("https://apibroker.example/BrokerInfo/getBroker.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BaseBeanModel<UserInfoBean> userInfoModel = BaseBeanModel.fromJson(s, UserInfoBean.class);
                if (userInfoModel.getStatus() == 1) {
                    CommonUtils.mUserInfoBean = userInfoModel.getData();
                    setJPushTags(userInfoModel.getData());
                    goNextPage();
                    // MyApplication.SIGN_AUTO_LOGION is set to 1 only on this path, where both
                    // login and profile load succeeded.
                    MyApplication.SIGN_AUTO_LOGION = 1;
                } else {
                    ToastUtil.showShort(WelcomeActivity.this, "自动登录失败!");
                    goMain();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showShort(WelcomeActivity.this, "自动登录失败!");
                goMain();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        isFirstLaunch = SpUtils.getKeepBoolean(this, "is_first", true);
        // Without a network no login is tried and the first-launch flag is ignored, because goMain
        // is called directly.
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkLogin();
        } else {
            ToastUtil.showShort(this, "当前无网络连接");
            goMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so JPush sees each pause and resume of this screen.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
