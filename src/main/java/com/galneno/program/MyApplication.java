/*
 * Sets up process-wide services and shared state. onCreate starts JPush, the Baidu map SDK, the
 * image loader, ShareSDK, the OkGo HTTP client and Bugly crash reporting. It also stores the
 * application context and one Gson instance in static fields. MainActivity reads the static login
 * flag here to decide which tabs may be opened. getContext and getGson return null until onCreate
 * has run.
 */
package com.galneno.program;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.galneno.program.bean.model.CityBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {


    public static int SIGN_AUTO_LOGION=0;//0代表未登录，1代表已登录

    public static int errorLimitTime = 0;
    public static int errorNum = 3;

    private static Context context;
    private boolean downloading;
    public static CityBean LocationCity; // 定位城市


    private static Gson gson;

    private void initCrashReport() {
        /***** Bugly崩溃上报 ******/
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ico_loading_default_one)    //设置图片在下载期间显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    private void initOkGo() {
        // init must run before the getInstance configuration on the next line.
        OkGo.init(this);                            //必须调用初始化

        // 60000 ms gives connect, read and write timeouts of 60 seconds each; cookies are held
        // only in memory and are lost when the process ends.
        OkGo.getInstance().debug("ExampleApp").setConnectTimeout(60000).setReadTimeOut(60000).setWriteTimeOut(60000)//全局的连接超时时间
                .setCookieStore(new MemoryCookieStore());
    }

    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SDKInitializer.initialize(this); //百度地图全局注册
        context = getApplicationContext();
        gson = new Gson();
        initImageLoader(this);
        ShareSDK.initSDK(this);
        initOkGo();
        initCrashReport();
    }

    /**
     * 获得全局上下文
     */
    public static Context getContext() {
        return context;
    }

    public void setDownload(boolean download) {
        this.downloading = download;
    }

    /**
     * 获得全局gson对象
     */
    public static Gson getGson() {
        return gson;
    }
}
