package com.galneno.program.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.galneno.program.R;
import com.galneno.program.bean.model.HousesParamBean;
import com.galneno.program.bean.model.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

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

    private static final String[] ROOM_NUMS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /*
     * House filter options, fixed in the app (no endpoint serves them): {label, value sent}.
     * Groups in message order: 0 district, 1 price, 2 room type (filled from getRoom), 3 feature,
     * 4 floor area, 5 customer age.
     */
    private static final String[][] AREAS = {{"城东区", "1"}, {"城西区", "2"}, {"城南区", "3"},
            {"城北区", "4"}, {"高新区", "5"}, {"经开区", "6"}};
    private static final String[][] PRICES = {{"5000元/㎡以下", "0-5000"}, {"5000-8000元/㎡", "5000-8000"},
            {"8000-12000元/㎡", "8000-12000"}, {"12000-20000元/㎡", "12000-20000"}, {"20000元/㎡以上", "20000-"}};
    private static final String[][] FEATURES = {{"地铁沿线", "1"}, {"学区房", "2"}, {"精装修", "3"},
            {"现房", "4"}, {"低总价", "5"}, {"品牌地产", "6"}};
    private static final String[][] SIZES = {{"50㎡以下", "0-50"}, {"50-90㎡", "50-90"}, {"90-120㎡", "90-120"},
            {"120-144㎡", "120-144"}, {"144㎡以上", "144-"}};
    private static final String[][] AGES = {{"25岁以下", "0-25"}, {"25-35岁", "25-35"}, {"35-45岁", "35-45"},
            {"45-55岁", "45-55"}, {"55岁以上", "55-"}};

    /** Mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPhone(String phone) {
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
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /** Keeps the digits only and drops a leading 86 country code from a 13-digit result. */
    public static String formatPhone(String phone) {
        String digits = phone.replaceAll("\\D", "");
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
        return room + "室";
    }

    /**
     * Sends handler what=1 with obj = List<HousesParamBean> in the group order above. Every call
     * builds new lists, because callers insert a "不限" entry into them.
     */
    public static void getHousePararm(Handler handler) {
        String[][] rooms = new String[5][];
        for (int i = 0; i < rooms.length; i++) {
            rooms[i] = new String[]{getRoom(i + 1), String.valueOf(i + 1)};
        }
        List<HousesParamBean> groups = new ArrayList<>();
        for (String[][] options : new String[][][]{AREAS, PRICES, rooms, FEATURES, SIZES, AGES}) {
            HousesParamBean group = new HousesParamBean();
            List<HousesParamBean.ListEntity> list = new ArrayList<>();
            for (String[] option : options) {
                HousesParamBean.ListEntity entity = group.new ListEntity();
                entity.setName(option[0]);
                entity.setVal(option[1]);
                list.add(entity);
            }
            group.setList(list);
            groups.add(group);
        }
        handler.sendMessage(Message.obtain(handler, 1, groups));
    }

    /**
     * Opens the real-name screen for isRealauth -2/-1 (none) or 0 (rejected), the review
     * progress screen for 1 (in review) and 2 (passed).
     */
    public static void IsSmAuth(int isRealauth, Activity activity) {
        Intent intent;
        if (isRealauth == 1 || isRealauth == 2) {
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
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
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
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
