/*
 * Holds app-wide state (the signed-in user, the withdrawal-password flag, tab icons) and stateless
 * helpers: input checks, text formatting, opening screens by class name, resolving a Uri to a file
 * path, and two requests that pass filter options to a Handler as message what=1. Neither request
 * sends a message when it fails, so the handler gets no reply then.
 */
package com.galneno.program.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.LpParamBean;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.HousesParamBean;
import com.galneno.program.bean.model.UserInfoBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公共的静态数据和工具方法
 */
public class CommonUtils {
    // 当前登录经纪人信息
    public static UserInfoBean mUserInfoBean;
    // 是否已设置提现密码
    public static boolean isHaveSecondPwd;
    // 主页四个 tab 选中时的图标，顺序同页面：精选 客户 经纪 我的
    public static int[] MainResId = {R.mipmap.jx, R.mipmap.kh, R.mipmap.jj, R.mipmap.wd};

    /**
     * Indexed by room - 1, so it covers counts 1 to 10.
     */
    private static final String[] ROOM_NUMS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPhone(String phone) {
        // matches() needs the whole string to fit, so spaces or a +86 prefix fail; formatPhone()
        // strips those.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 15-digit ID number, or 18-digit with a valid ISO 7064 check character. */
    public static boolean isIdcard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Weights for the first 17 digits; the sum modulo 11 indexes the check string below, so a
        // remainder of 2 requires X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // The last character is upper-cased, so a lower-case x is accepted.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /** Keeps the digits only and drops a leading 86 country code from a 13-digit result. */
    public static String formatPhone(String phone) {
        String digits = phone.replaceAll("\\D", "");
        // For example "+86 130 0000 0000" becomes 8613000000000 and then 13000000000; a number
        // without the code keeps all its digits.
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    // 去掉所有空白
    public static String QuKStr(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }

    public static String getFormatUrl(String format, String... args) {
        // The cast hands args over as the varargs array itself, so each string fills the next
        // placeholder in order.
        return String.format(format, (Object[]) args);
    }

    /** Room count label: 0 开间, 1 一室 ... 10 十室, larger counts in digits. */
    public static String getRoom(int room) {
        if (room == 0) {
            return "开间";
        }
        if (room > 0 && room <= ROOM_NUMS.length) {
            return ROOM_NUMS[room - 1] + "室";
        }
        // Counts above 10 and negative counts fall through: 12 gives "12室".
        return room + "室";
    }

    /**
     * Loads the house filter options of the current city and sends handler what=1 with
     * obj = List<HousesParamBean>, groups in order: 0 district, 1 price, 2 room type, 3 feature,
     * 4 floor area, 5 customer age. Each call parses new lists, because callers insert a "不限" entry.
     */
    public static void getHousePararm(final Handler handler) {
        // siteId 0 is sent when no city is set.
        OkGo.get("https://api.example/Xf/getParams.action")
                .params("siteId", MyApplication.LocationCity == null ? 0 : MyApplication.LocationCity.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseListModel<HousesParamBean> model = BaseListModel.fromJson(s, HousesParamBean.class);
                        // Only status 1 sends a message; other statuses and network errors leave
                        // the handler without one.
                        if (model != null && model.getStatus() == 1) {
                            handler.sendMessage(Message.obtain(handler, 1, model.getData()));
                        }
                    }
                });
    }

    /**
     * Opens the real-name screen for isRealauth -2/-1 (none) or 0 (rejected), the review
     * progress screen for 1 (in review) and 2 (passed).
     */
    public static void IsSmAuth(int isRealauth, Activity activity) {
        Intent intent;
        // Any value other than 1 or 2, not only those listed above, goes to the real-name screen.
        if (isRealauth == 1 || isRealauth == 2) {
            // Screens are named by class string, so renaming either activity breaks this only at
            // run time.
            intent = new Intent().setClassName(activity, "com.galneno.program.activitys.ShActivity");
            intent.putExtra("type_which", "2");
        } else {
            intent = new Intent().setClassName(activity, "com.galneno.program.activitys.SmRzActivity");
        }
        activity.startActivity(intent);
    }

    /** The file path behind a file or media content Uri, or null when none is found. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the general content case, because media document Uris also have the
        // content scheme.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id has the form type:id; the part after the colon is looked up as an
            // _ID in the external images table.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor, and a null cursor is simply skipped.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the house filter groups of the current city and sends handler what=1 with
     * obj = LpParamBean, groups in the order region, price, feature, room type.
     */
    public static void getlpPararm(final Handler handler) {
        RequestParams params = new RequestParams("https://api.realty.example/House/Xf/getParams.action");
        // Sent as a text form body parameter, with 0 when no city is set.
        params.addBodyParameter("siteId", String.valueOf(MyApplication.LocationCity == null ? 0 : MyApplication.LocationCity.getId()));
        HttpUtils.HttpCommget(params, new HttpUtils.CommonCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                // The whole response object is parsed as one LpParamBean.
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
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Any left, top or bottom drawable is cleared.
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
