/*
 * Starts third-party services once per process in onCreate: JPush, the Baidu map SDK, Universal
 * Image Loader, ShareSDK, OkGo and Bugly crash reporting. It also keeps process-wide static state,
 * including the application context and a single shared Gson instance. Both of these are assigned
 * in onCreate, so getContext and getGson return null until onCreate has run.
 */
package com.galneno.program.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.galneno.program.R;
import com.galneno.program.bean.model.CityBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.bugly.crashreport.CrashReport;

public class Allapplication extends Application {

    private boolean isDownloading;

    private void initCrashReport() {
        // The third argument, false, leaves Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }


    @Override
    public void onCreate() {
        super.onCreate();

        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        //百度地图
        SDKInitializer.initialize(this);

        appContext = this.getApplicationContext();
        Allapplication.gson = new Gson();

        /*加载图片处理器*/
        initImageLoader(this);

        /*第三方分享*/
        ShareSDK.initSDK(Allapplication.this);

        /*okGo*/
        initOkGo();

        initCrashReport();


    }

    /**
     * 设置是否正在下载没有
     */
    public void setDownload(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }




    private void initOkGo() {
        // Initialises OkGo with this application before its shared instance is configured below
        // with the DemoApp debug tag.
        OkGo.init(this);
        // Connect, read and write timeouts are each 60000 ms, which is 60 s. Cookies are kept by
        // the memory cookie store.
        OkGo.getInstance().debug("DemoApp")
                .setConnectTimeout(60000)               //指定连接时间为60秒
                .setReadTimeOut(60000)
                .setWriteTimeOut(60000)
                .setCookieStore(new MemoryCookieStore());

    }



    private static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.not_network_pic)/*未找到图片*/
                        /**
                         * true: 内存缓存
                         * false: 内存不缓存
                         */
                .cacheInMemory(true)
                        /**
                         * true: 加载网络图片缓存
                         * false: 不缓存网络图片
                         */
                .cacheOnDisk(true)
                .build();
        // Thread priority is Thread.NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO order starts the
        // most recently queued image first, and disk cache files are named by the MD5 of the image
        // URI.
        ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context)
                /**
                 * 默认图片显示选项
                 */
                .defaultDisplayImageOptions(options)
                /**
                 * 设定程序执行优先级
                 */
                .threadPriority(Thread.NORM_PRIORITY - 2)
                /**
                 * 不在内存中缓存同一个图片的多种尺寸
                 */
                .denyCacheImageMultipleSizesInMemory()
                /**
                 * 磁盘缓存文件名称生成器
                 */
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                /**
                 *  任务执行顺序
                 */
                .tasksProcessingOrder(
                        QueueProcessingType.LIFO
                );
        // Configures the ImageLoader singleton once at start-up; later ImageLoader.getInstance()
        // calls use this setup.
        ImageLoader.getInstance().init(configuration.build());


    }

    /**
     * Stays null until some code assigns it.
     */
    public static CityBean LocationCity;
    /**
     * Starts at 0 in each process; nothing in this class changes it.
     */
    public static int SIGN_AUTO_LOGION = 0;

    private static Gson gson;
    /**
     * These start at 0 and 3; this class never changes them.
     */
    public static int errorLimitTime = 0;
    public static int errorNum = 3;

    public static Context getContext() {
        return appContext;
    }

    public static Gson getGson() {
        return gson;
    }

    private static Context appContext;

}
