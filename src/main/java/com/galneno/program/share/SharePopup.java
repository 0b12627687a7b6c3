/*
 * Shows a full-width popup anchored to the bottom that holds the share grid, and on a tap sends
 * the stored title, text, image and link through the ShareSDK platform chosen by position. One of
 * three constructors fills those fields, and showSharePopup then builds the content, passes 0.5 to
 * WindowAlphaUtils and registers a dismiss listener that passes 1.0. The item listener shows a
 * start hint, calls the matching shareTo method and closes the popup. Every share uses the same
 * listener, which only shows a toast. The context must be an Activity.
 */
package com.galneno.program.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galneno.program.R;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;

public class SharePopup extends PopupWindow {

    private Context context;

    private String title;
    private String text;
    private String imageUrl;// 图片
    /**
     * This is the base link for the house constructor, which appends the id and a tel parameter;
     * the other two constructors replace it.
     */
    private String shareUrl = "http://m.estate.example/Xf/detail/";
    private PlatformActionListener listener = new PlatformActionListener() {// 分享监听回调
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastUtil.showShortResource(context, R.string.share_success);
        }

        @Override
        public void onError(Platform platform, int action, Throwable error) {
            ToastUtil.showShortResource(context, R.string.share_fail);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtil.showShortResource(context, R.string.share_cancel);
        }
    };

    /**
     * Builds a house share. imagePath is appended to an http host, so imageUrl always starts with
     * http and goes through setImageUrl in the QQ and QZone methods.
     */
    public SharePopup(Context context,int  houseId, String title, String text, String imagePath) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = "http://img.estate.example"+imagePath;
        this.shareUrl  += houseId;
        // With houseId 42, the link becomes the base, then 42, then ?tel= and the user's mobile.
        // If no user info is held, string concatenation writes the word null as the value.
        shareUrl += "?tel="+(CommonUtils.mUserInfoBean != null ? CommonUtils.mUserInfoBean.getMobile() : null);
    }

    /**
     * Builds an image-only share. Title, text and shareUrl are empty, so both WeChat methods take
     * their image branch and pass imageUrl as a path, while QQ and QZone send only the image and
     * the fixed site fields.
     */
    public SharePopup(Context context, String imageUrl) {
        this.context = context;
        this.title = "";
        this.text = "";
        this.imageUrl = imageUrl;
        this.shareUrl = "";
        Log.e("PopupWindowShare", "share_Path" + shareUrl);

    }

    /**
     * Builds a link share without a picture. imageUrl stays null, so QQ and QZone skip the image
     * block, while WeChat and Weibo hand null to the image setters.
     */
    public SharePopup(Context context, String title, String text, String share_url) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.shareUrl = share_url;
        Log.e("PopupWindowShare", "share_Path" + shareUrl);
    }

    public void showSharePopup(View parent) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // 找到布局
        View view = mLayoutInflater.inflate(R.layout.view_share, null);

        // 获取Girdview
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareGridAdapter(context));

        // Content, size and focus are set on each call rather than in the constructors, so nothing
        // is shown until this method runs.
        setContentView(view);
// 设置popwindow的宽度和高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        // 设置透明度
        WindowAlphaUtils.setWindowAlpha(0.5f, ((Activity) context));
// 设置popwindow的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置监听动作
        gridView.setOnItemClickListener(new ShareItemClickListener(this));

        // 设置对话框消失时的监听
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 这里我们通过修改透明度来模拟背景变暗或者变亮
                WindowAlphaUtils.setWindowAlpha(1.0f, ((Activity) context));
            }

        });
// 设置popwindow显示位置
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Each field is set only when it is non-empty, so a constructor's blank or null value
        // leaves that parameter out instead of sending it empty.
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            sp.setTitleUrl(shareUrl);
        }
        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // A value starting with http is sent as a remote image URL, and anything else, such as
            // a file path on the device, is sent as a local image path.
            if (imageUrl.startsWith("http")) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imageUrl);
            }
        }

        sp.setComment("");
        sp.setSite("estate");
        sp.setSiteUrl("www.estate.example");

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }

    private void shareToQZone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            sp.setTitleUrl(shareUrl);
        }
        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("http")) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imageUrl);
            }
        }

        sp.setComment("");
        sp.setSite("estate");
        sp.setSiteUrl("www.estate.example");
        // QZone is looked up by a platform name string, unlike QQ, which uses the class constant.
        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);
    }

    /**
     * 新浪微博
     */
    public void shareToWeibo() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Title and link are joined with no separator into one text, and imageUrl is given both as
        // a URL and as a path.
        sp.setText(title + shareUrl);
        sp.setImageUrl(imageUrl);
        sp.setImagePath(imageUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        weibo.share(sp);
    }

    /**
     * 微信朋友圈
     */
    public void shareToWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // An empty title selects a plain image share that uses imageUrl as a local path; otherwise
        // a webpage card with title, link, text and image URL is sent. shareToWechat follows the
        // same rule.
        if (TextUtils.isEmpty(title)) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imageUrl);
        } else {
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setUrl(shareUrl);
            sp.setText(text);
            sp.setImageUrl(imageUrl);

        }
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        wechatMoments.share(sp);
    }

    /**
     * 微信
     */
    public void shareToWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (TextUtils.isEmpty(title)) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imageUrl);
        } else {
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setUrl(shareUrl);
            sp.setText(text);
            sp.setImageUrl(imageUrl);

        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener); // 设置分享事件回调
        wechat.share(sp);
    }


    private void shareBySms() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setAddress(""); // 联系人或电话
        // The title, text and link are joined by commas, so the image-only constructor produces
        // just two commas.
        sp.setText(title + "," + text + "," + shareUrl);
        Platform sms = ShareSDK.getPlatform(context, "ShortMessage");
        sms.setPlatformActionListener(listener); //设置分享事件回调
        // 执行分享
        sms.share(sp);
    }

    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow popupWindow;

        public ShareItemClickListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ToastUtil.showShortResource(context, R.string.string_share_start_hint);

            // Positions follow the order of ShareGridAdapter's arrays. A position outside 0 to 5
            // shares nothing, but the popup still closes.
            if (position == 0) {
                /**
                 * 微信好友
                 */
                shareToWechat();
            } else if (position == 1) {
                /**
                 * 微信朋友圈
                 */
                shareToWechatMoments();
            } else if (position == 2) {
                /**
                 * QQ
                 */
                shareToQQ();
            } else if (position == 3) {
                /**
                 * QQ空间
                 */
                shareToQZone();
            } else if (position == 4) {
                shareToWeibo();
            } else if (position == 5) {
                // 分享到SMS短信
                shareBySms();
            }

            // The popup closes as soon as the share call returns, and results arrive later only
            // through the shared toast listener.
            popupWindow.dismiss();
            WindowAlphaUtils.setWindowAlpha(1.0f, ((Activity) context));
        }
    }


}
