package com.galneno.program.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.bean.LpParamBean;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 旧版界面的公共方法 (新版为 CommonUtils)
 */
public class ComUtils {

    /**
     * Loads the house filter groups of the current city and sends handler what=1 with
     * obj = LpParamBean, groups in the order of CommonUtils.getHousePararm.
     */
    public static void getlpPararm(final Handler handler) {
        RequestParams params = new RequestParams("http://api.realty.example/House/Xf/getParams.action");
        params.addBodyParameter("siteId", String.valueOf(MyApplication.LocationCity == null ? 0 : MyApplication.LocationCity.getId()));
        HttpUtils.HttpCommget(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                handler.sendMessage(Message.obtain(handler, 1, GsonUtils.parseJSON(jo.toString(), LpParamBean.class)));
            }

            @Override
            public void onFail(JSONObject jo) {
            }
        });
    }

    /** Puts the drawable at the right of the text, at its own size. */
    public static void setTvDrawableRight(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
