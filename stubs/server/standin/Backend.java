/*
 * The rules and state of the stand-in for the app's back-end server: brokers and sessions, SMS and
 * image captchas, projects and their search, customers and reports, collections, notices and
 * comments, wallet and withdrawals. State is a JSON tree copied from the seed on reset, so the
 * answers carry the field names the app's beans read. Current paths answer {status, msg, data};
 * the older screens' paths (under /Flow, /Pub, /Base, /House) answer {ret, msg, data}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer.Request;
import standin.StandInServer.Response;
import standin.StandInServer.Upload;

final class Backend {
    private static final List<String> OLD_PREFIXES = Arrays.asList("/Flow", "/Pub", "/Base", "/House");
    /** Paths answered without a session; every other one answers -99 when not logged in. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "/BrokerInfo/isRegister.action", "/BrokerInfo/register.action", "/BrokerInfo/login.action",
            "/BrokerInfo/loginByCer.action", "/BrokerInfo/forgetPassword.action",
            "/BrokerInfo/getBrokerShopList.action", "/BrokerRec/topByBrokerRec.action",
            "/Xf/searchForList.action", "/Xf/searchForMap.action", "/Xf/getInfo.action", "/Xf/getParams.action",
            "/Zx/pageList.action", "/ArticleGg/typeList.action", "/ArticleGg/topList.action",
            "/ArticleGg/listByType.action", "/ArticleGg/hotList.action", "/ArticleGg/getDetail.action",
            "/ArticleGg/selfComment.action", "/ArticleGg/commentList.action", "/Carousel/get.action",
            "/Company/getSiteList.action", "/Company/getBrokerSite.action", "/Company/getWorkAreaList.action",
            "/Common/getNewHotline.action", "/Sms/getImgVerify.action", "/Sms/sendSmsCode.action",
            "/Sms/sendCode.action", "/Feedback/add.action", "/Version/get.action", "/Money/getAllBanks.action"));
    private static final Pattern RELATIVE_TIME = Pattern.compile("@([+-]\\d+)([dhm])");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final long DAY = 24L * 3600 * 1000;
    private static final long SMS_LIFETIME = 10 * 60 * 1000L;

    private final JsonObject seed;
    private final Random random = new Random();
    private JsonObject db;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> lastSession = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    /** mobile to {code, randNum, sent time, used}. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<Integer> identityChecked = new HashSet<>();

    private Request req;
    private boolean old;
    private JsonObject broker;
    private List<String> headers;
    /** Fields some older screens read beside ret/msg/data. */
    private JsonObject rootExtras;

    Backend(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    synchronized void reset() {
        db = seed.deepCopy();
        resolveTimes(db, System.currentTimeMillis());
        sessions.clear();
        lastSession.clear();
        captchas.clear();
        smsCodes.clear();
        uploads.clear();
        identityChecked.clear();
    }

    List<String> tlsHosts() {
        List<String> hosts = new ArrayList<>();
        for (JsonElement host : seed.getAsJsonArray("tlsHosts")) {
            hosts.add(host.getAsString());
        }
        return hosts;
    }

    synchronized String lastSmsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    synchronized String captchaFor(String client) {
        return captchas.get(client);
    }

    synchronized Response handle(Request request) {
        req = request;
        headers = new ArrayList<>();
        rootExtras = new JsonObject();
        String path = request.path;
        int style = path.indexOf("@!");
        if (style > 0) {
            path = path.substring(0, style);
        }
        if (!path.endsWith(".action")) {
            return resource(path);
        }
        old = false;
        for (String prefix : OLD_PREFIXES) {
            if (path.startsWith(prefix + "/")) {
                old = true;
                path = path.substring(prefix.length());
                break;
            }
        }
        broker = sessionBroker();
        if (broker == null && !PUBLIC.contains(path)) {
            return fail(-99, "登录超时,请重新登录");
        }
        return route(path);
    }

    private Response route(String path) {
        switch (path) {
            case "/BrokerInfo/isRegister.action":
                return ok(new JsonPrimitive(find("brokers", "mobile", param("mobile")) == null ? 0 : 1), "");
            case "/BrokerInfo/register.action":
                return register();
            case "/BrokerInfo/login.action":
                return login();
            case "/BrokerInfo/loginByCer.action":
                return loginByCer();
            case "/BrokerInfo/getBroker.action":
                return ok(userInfo(broker), "");
            case "/BrokerInfo/forgetPassword.action":
                return forgetPassword();
            case "/BrokerInfo/updatePassword.action":
                return updatePassword();
            case "/BrokerInfo/settingPassword2.action":
                return settingPassword2();
            case "/BrokerInfo/verifyPwd2.action":
                return pwd2Error() != null ? fail(0, pwd2Error()) : ok(null, "验证成功");
            case "/BrokerInfo/verifyIdentity.action":
                return verifyIdentity();
            case "/BrokerInfo/updateNickName.action":
                return updateNickName();
            case "/BrokerInfo/uploadHeadImg.action":
                return uploadHeadImg();
            case "/BrokerInfo/uploadCallCard.action":
                return upload("card");
            case "/BrokerInfo/changeShop.action":
                return changeShop();
            case "/BrokerInfo/getBrokerShopList.action":
                return ok(array(rows("shops", "siteId", broker != null ? num(broker, "siteId") : intParam("siteId", 0))), "");
            case "/BrokerInfo/updateBank.action":
                return updateBank();
            case "/BrokerInfo/deleteBank.action":
                return deleteBank();
            case "/BrokerAuth/validateCode.action":
                return smsValid(param("mobile"), param("code"), param("randNum")) ? ok(null, "验证成功")
                        : fail(0, "短信验证码错误或已失效");
            case "/BrokerAuth/uploadIdcardImg.action":
                return upload("idcard");
            case "/BrokerAuth/realNameAuth.action":
                return realNameAuth();
            case "/BrokerAuth/getAuthRecord.action":
                return authRecords();
            case "/UserAuth/uploadVcardImg.action":
                return uploadVcard();
            case "/UserAuth/identityAuth.action":
                return identityAuth();
            case "/User/updateCompany.action":
                broker.addProperty("company", param("company"));
                return ok(null, "修改成功");
            case "/BrokerRec/selectRecRecords.action":
                return customers();
            case "/BrokerRec/getBrokerRecCount.action":
                return recCount();
            case "/BrokerRec/topByBrokerRec.action":
                return ranking();
            case "/BrokerRec/addRecRecord.action":
                return addRecRecord();
            case "/BrokerRec/addRecAgain.action":
                return addRecAgain();
            case "/BrokerRec/selectRecLpRecords.action":
                return customerReports();
            case "/BrokerRec/selectRecLpDetails.action":
                return reportDetail();
            case "/BrokerRec/selectBrokerAchieve.action":
                return peers();
            case "/Recommond/addRecBroker.action":
                return addRecBroker();
            case "/BrokerCollect/getIsCollect.action":
                return ok(new JsonPrimitive(collect(intParam("resId", 0)) == null ? 0 : 1), "");
            case "/BrokerCollect/addBrokerCollect.action":
                return addCollect();
            case "/BrokerCollect/delByResId.action":
                return removeCollects(collect(intParam("resId", 0)) == null ? new ArrayList<JsonObject>()
                        : Arrays.asList(collect(intParam("resId", 0))));
            case "/BrokerCollect/getCollectList.action":
                return collectList();
            case "/BrokerCollect/delById.action":
                return removeCollectsById();
            case "/Money/getMoneyIncome.action":
                return incomes();
            case "/Money/getMoneyTake.action":
                return takes();
            case "/Money/takeMoney.action":
                return takeMoney();
            case "/Money/getMoneyDetail.action":
                return takeDetail();
            case "/Money/getAllBanks.action":
                return ok(table("banks"), "");
            case "/Xf/searchForList.action":
                return searchForList();
            case "/Xf/searchForMap.action":
                return searchForMap();
            case "/Xf/getInfo.action":
                return projectInfo();
            case "/Xf/getParams.action":
                return houseParams();
            case "/Zx/pageList.action":
                return newsList();
            case "/ArticleGg/typeList.action":
                return ok(table("noticeTypes"), "");
            case "/ArticleGg/topList.action":
                return notices("top");
            case "/ArticleGg/listByType.action":
                return notices("type");
            case "/ArticleGg/hotList.action":
                return notices("hot");
            case "/ArticleGg/getDetail.action":
                return noticeDetail();
            case "/ArticleGg/selfComment.action":
                return comments(true);
            case "/ArticleGg/commentList.action":
                return comments(false);
            case "/ArticleGg/like.action":
                return like();
            case "/ArticleGg/comment.action":
                return addComment();
            case "/ArticleGg/delComment.action":
                return deleteComment();
            case "/Carousel/get.action":
                return carousel();
            case "/Company/getSiteList.action":
            case "/Company/getBrokerSite.action":
                return ok(table("sites"), "");
            case "/Company/getWorkAreaList.action":
                return workAreas();
            case "/Common/getNewHotline.action":
                return hotlines();
            case "/Sms/getImgVerify.action":
                return captchaImage();
            case "/Sms/sendSmsCode.action":
                return sendSms(true);
            case "/Sms/sendCode.action":
                return sendSms(false);
            case "/Feedback/add.action":
                return feedback();
            case "/Version/get.action":
                return version();
            default:
                return Response.text(404, "No such path: " + path);
        }
    }

    // ---- brokers and sessions

    private JsonObject sessionBroker() {
        String token = req.cookie("JSESSIONID");
        Integer id = token == null ? null : sessions.get(token);
        if (id == null) {
            String last = lastSession.get(req.client);
            id = last == null ? null : sessions.get(last);
        }
        return id == null ? null : find("brokers", "id", id);
    }

    private void openSession(JsonObject b) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(token, num(b, "id"));
        lastSession.put(req.client, token);
        headers.add("Set-Cookie: JSESSIONID=" + token + "; Path=/");
        broker = b;
    }

    private Response register() {
        String mobile = param("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(0, "手机号码格式不正确");
        }
        if (find("brokers", "mobile", mobile) != null) {
            return fail(-1, "该手机号已被注册");
        }
        if (param("password").isEmpty()) {
            return fail(0, "密码不能为空");
        }
        int type = old ? 1 : intParam("type", 0);
        String code = param("shopCode");
        JsonObject shop = code.isEmpty() ? null : find("shops", "shop_code", code);
        int siteId;
        if (type == 1) {
            if (shop == null) {
                return fail(-5, "门店码不存在");
            }
            siteId = num(shop, "siteId");
        } else if (type == 2) {
            if (!code.isEmpty() && shop == null) {
                return fail(-5, "邀请码不存在");
            }
            siteId = intParam("siteId", 0);
            if (find("sites", "id", siteId) == null) {
                return fail(0, "请选择所在的区域");
            }
        } else {
            return fail(0, "请选择职业类型");
        }
        if (!smsValid(mobile, param("code"), param("randNum"))) {
            return fail(0, "短信验证码错误或已失效");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId("brokers"));
        b.addProperty("mobile", mobile);
        b.addProperty("password", param("password"));
        b.addProperty("type", type);
        b.addProperty("name", "");
        b.addProperty("nickName", "");
        b.addProperty("siteId", siteId);
        b.addProperty("shopId", shop == null ? 0 : num(shop, "id"));
        b.addProperty("shopCode", code);
        b.addProperty("isRealauth", -1);
        b.addProperty("changeStatus", -1);
        b.addProperty("parentMobile", param("parentMobile"));
        b.addProperty("status", 1);
        b.addProperty("createTime", now());
        table("brokers").add(b);
        openSession(b);
        return ok(null, "注册成功");
    }

    private Response login() {
        JsonObject b = find("brokers", "mobile", param("mobile"));
        if (b == null || !str(b, "password").equals(param("password"))) {
            return fail(0, "账号或密码错误");
        }
        return loggedIn(b);
    }

    private Response loginByCer() {
        JsonObject b = param("cer").isEmpty() ? null : find("brokers", "cer", param("cer"));
        if (b == null) {
            return fail(0, "登录信息已失效,请重新登录");
        }
        return loggedIn(b);
    }

    private Response loggedIn(JsonObject b) {
        if (str(b, "cer").isEmpty()) {
            b.addProperty("cer", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        }
        openSession(b);
        JsonObject data = new JsonObject();
        data.addProperty("cer", str(b, "cer"));
        data.addProperty("brokerId", num(b, "id"));
        data.addProperty("type", num(b, "type"));
        if (old) {
            data.addProperty("userId", num(b, "id"));
            data.addProperty("mobile", str(b, "mobile"));
            data.addProperty("isShowGuide", false);
            data.addProperty("enterStatus", num(b, "status"));
            data.addProperty("isInGroup", num(b, "shopId") > 0);
        }
        return ok(data, "登录成功");
    }

    /** The broker as bean.model.UserInfoBean reads it: own fields plus shop, manager and balance. */
    private JsonObject userInfo(JsonObject b) {
        JsonObject u = new JsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!Arrays.asList("password", "pwd2", "cer").contains(e.getKey())) {
                u.add(e.getKey(), e.getValue());
            }
        }
        u.addProperty("hasPwd2", str(b, "pwd2").isEmpty() ? 0 : 1);
        JsonObject parent = str(b, "parentMobile").isEmpty() ? null : find("brokers", "mobile", str(b, "parentMobile"));
        u.addProperty("parentId", parent == null ? 0 : num(parent, "id"));
        JsonObject shop = find("shops", "id", num(b, "shopId"));
        if (shop != null) {
            u.addProperty("shopName", str(shop, "name"));
            if (str(b, "shopCode").isEmpty()) {
                u.addProperty("shopCode", str(shop, "shop_code"));
            }
            for (String key : Arrays.asList("mgrName", "mgrMobile", "mgrHeadImg", "mgrSex")) {
                u.add(key, shop.get(key));
            }
        }
        int achieve = 0;
        for (JsonObject income : rows("incomes", "brokerId", num(b, "id"))) {
            if (num(income, "takeStatus") == 0) {
                achieve += num(income, "amount");
            }
        }
        u.addProperty("achieve", achieve);
        return u;
    }

    private Response forgetPassword() {
        JsonObject b = find("brokers", "mobile", param("mobile"));
        if (b == null) {
            return fail(0, "该手机号未注册");
        }
        if (param("newPwd").isEmpty()) {
            return fail(0, "新密码不能为空");
        }
        if (!smsValid(param("mobile"), param("code"), param("randNum"))) {
            return fail(0, "短信验证码错误或已失效");
        }
        b.addProperty("password", param("newPwd"));
        return ok(null, "密码修改成功");
    }

    private Response updatePassword() {
        String field = "2".equals(param("flag")) ? "pwd2" : "password";
        if (!str(broker, field).equals(param("oldPwd"))) {
            return fail(0, "原密码错误");
        }
        if (param("newPwd").isEmpty()) {
            return fail(0, "新密码不能为空");
        }
        broker.addProperty(field, param("newPwd"));
        return ok(null, "修改成功");
    }

    private Response settingPassword2() {
        int id = num(broker, "id");
        if (!str(broker, "pwd2").isEmpty() && !identityChecked.contains(id)) {
            return fail(0, "请先验证身份");
        }
        if (param("newPwd").isEmpty()) {
            return fail(0, "提现密码不能为空");
        }
        identityChecked.remove(id);
        broker.addProperty("pwd2", param("newPwd"));
        return ok(null, "设置成功");
    }

    /** Checks the pwd2 (or password2) parameter against the withdrawal password; null when it matches. */
    private String pwd2Error() {
        String given = req.params.containsKey("password2") ? param("password2") : param("pwd2");
        if (str(broker, "pwd2").isEmpty()) {
            return "请先设置提现密码";
        }
        return str(broker, "pwd2").equals(given) ? null : "提现密码错误";
    }

    private Response verifyIdentity() {
        if (!str(broker, "mobile").equals(param("mobile"))) {
            return fail(0, "手机号与当前账号不符");
        }
        if (num(broker, "isRealauth") != 2) {
            return fail(0, "请先完成实名认证");
        }
        if (!str(broker, "name").equals(param("name")) || !str(broker, "idCard").equalsIgnoreCase(param("idcard"))) {
            return fail(0, "姓名或身份证号与实名信息不符");
        }
        if (!smsValid(param("mobile"), param("code"), param("randNum"))) {
            return fail(0, "短信验证码错误或已失效");
        }
        identityChecked.add(num(broker, "id"));
        return ok(null, "验证成功");
    }

    private Response updateNickName() {
        if (param("nickName").isEmpty()) {
            return fail(0, "昵称不能为空");
        }
        broker.addProperty("nickName", param("nickName"));
        return ok(null, "修改成功");
    }

    private Response uploadHeadImg() {
        String path = store("head");
        if (path == null) {
            return fail(0, "请选择图片");
        }
        broker.addProperty("headImg", path);
        return ok(new JsonPrimitive(path), "上传成功");
    }

    private Response upload(String folder) {
        String path = store(folder);
        return path == null ? fail(0, "请选择图片") : ok(new JsonPrimitive(path), "上传成功");
    }

    private Response uploadVcard() {
        String path = store("vcard");
        if (path == null) {
            return fail(0, "请选择图片");
        }
        JsonObject data = new JsonObject();
        data.addProperty("imgName", path);
        return ok(data, "上传成功");
    }

    /** Keeps the multipart field img and returns the path it is served at (relative, no leading slash). */
    private String store(String folder) {
        Upload upload = req.files.get("img");
        if (upload == null || upload.bytes.length == 0) {
            return null;
        }
        int dot = upload.fileName.lastIndexOf('.');
        String ext = dot < 0 ? "jpg" : upload.fileName.substring(dot + 1).toLowerCase();
        String path = "upload/" + folder + "/" + num(broker, "id") + "-" + (uploads.size() + 1) + "." + ext;
        uploads.put("/" + path, upload.bytes);
        return path;
    }

    private Response changeShop() {
        if (num(broker, "changeStatus") == 1) {
            return fail(0, "门店变更正在审核中");
        }
        JsonObject shop = find("shops", "id", intParam("new_shop_id", 0));
        if (shop == null) {
            return fail(0, "门店不存在");
        }
        if (param("idcard_head_img").isEmpty() || param("idcard_info_img").isEmpty() || param("call_card_img").isEmpty()) {
            return fail(0, "请上传证件照片");
        }
        JsonObject change = new JsonObject();
        change.addProperty("id", nextId("shopChanges"));
        change.addProperty("brokerId", num(broker, "id"));
        change.addProperty("fromShopId", num(broker, "shopId"));
        change.addProperty("toShopId", num(shop, "id"));
        for (String key : Arrays.asList("idcard_head_img", "idcard_info_img", "call_card_img")) {
            change.addProperty(key, param(key));
        }
        change.addProperty("status", 1);
        change.addProperty("time", now());
        table("shopChanges").add(change);
        broker.addProperty("changeStatus", 1);
        return ok(null, "提交成功,请等待审核");
    }

    private Response updateBank() {
        String bankNum = param("bankNum").replace(" ", "");
        if (param("bankName").isEmpty()) {
            return fail(0, "请选择银行");
        }
        if (!bankNum.matches("\\d{15,19}")) {
            return fail(0, "银行卡号不正确");
        }
        broker.addProperty("bankName", param("bankName"));
        broker.addProperty("bankNum", bankNum);
        broker.addProperty("bankAddr", param("bankAddr"));
        broker.addProperty("bankAccount", param("bankAccount").isEmpty() ? str(broker, "name") : param("bankAccount"));
        return ok(null, "绑定成功");
    }

    private Response deleteBank() {
        if (pwd2Error() != null) {
            return fail(0, pwd2Error());
        }
        if (str(broker, "bankNum").isEmpty()) {
            return fail(0, "尚未绑定银行卡");
        }
        for (String key : Arrays.asList("bankName", "bankNum", "bankAddr", "bankAccount")) {
            broker.addProperty(key, "");
        }
        return ok(null, "解除绑定成功");
    }

    // ---- real-name verification

    private Response realNameAuth() {
        int state = num(broker, "isRealauth");
        if (state == 1 || state == 2) {
            return fail(0, state == 1 ? "实名认证正在审核中" : "已通过实名认证");
        }
        if (param("name").isEmpty() || !param("idCard").matches("\\d{17}[\\dXx]")) {
            return fail(0, "姓名或身份证号不正确");
        }
        if (param("headImg").isEmpty()) {
            return fail(0, "请上传身份证正面照片");
        }
        broker.addProperty("name", param("name"));
        broker.addProperty("idCard", param("idCard").toUpperCase());
        addAuthRecord(1, param("headImg"), param("infoImg"));
        return ok(null, "提交成功");
    }

    private Response identityAuth() {
        broker.addProperty("company", param("company"));
        broker.addProperty("name", param("name"));
        addAuthRecord(intParam("type", 1), param("img"), "");
        return ok(null, "提交成功");
    }

    private void addAuthRecord(int authType, String headImg, String infoImg) {
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId("authRecords"));
        record.addProperty("userId", num(broker, "id"));
        record.addProperty("authType", authType);
        record.addProperty("status", 1);
        record.addProperty("isValid", 1);
        record.addProperty("operateTime", now());
        record.addProperty("remark", "");
        record.addProperty("headImg", headImg);
        record.addProperty("infoImg", infoImg);
        table("authRecords").add(record);
        broker.addProperty("isRealauth", 1);
    }

    private Response authRecords() {
        List<JsonObject> records = rows("authRecords", "userId", num(broker, "id"));
        sortByTime(records, "operateTime", !"1".equals(param("ord")));
        return ok(array(records), "");
    }

    // ---- customers, reports and colleagues

    private Response customers() {
        List<JsonObject> list = rows("customers", "brokerId", num(broker, "id"));
        sortByTime(list, "time", true);
        return ok(page(list), "");
    }

    private Response recCount() {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        int all = 0, inMonth = 0, visited = 0, deals = 0;
        for (JsonObject report : rows("reports", "brokerId", num(broker, "id"))) {
            all++;
            inMonth += time(report, "time") >= month.getTimeInMillis() ? 1 : 0;
            visited += num(report, "status") >= 2 ? 1 : 0;
            deals += num(report, "status") >= 4 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("allCount", all);
        data.addProperty("monthCount", inMonth);
        data.addProperty("platformCount", table("reports").size());
        if (old) {
            data.addProperty("appointNum", visited);
            data.addProperty("appointBroker", visited);
            data.addProperty("transactionBroker", deals);
        }
        return ok(data, "");
    }

    /** timeType 1 week, 2 month, 3 year; columType 1 reports, 2 site visits (status 2), 3 deals (status 4). */
    private Response ranking() {
        int timeType = intParam("timeType", 1);
        long since = System.currentTimeMillis() - (timeType == 3 ? 365 : timeType == 2 ? 30 : 7) * DAY;
        int column = intParam("columType", 1);
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject b : rows("brokers")) {
            int count = 0;
            for (JsonObject report : rows("reports", "brokerId", num(b, "id"))) {
                if (column == 1) {
                    count += time(report, "time") >= since ? 1 : 0;
                } else {
                    for (JsonElement step : report.getAsJsonArray("history")) {
                        JsonObject s = step.getAsJsonObject();
                        count += num(s, "status") == (column == 2 ? 2 : 4) && time(s, "time") >= since ? 1 : 0;
                    }
                }
            }
            if (count > 0) {
                JsonObject rank = new JsonObject();
                rank.addProperty("broker_id", num(b, "id"));
                rank.addProperty("head_img", str(b, "headImg"));
                rank.addProperty("nick_name", displayName(b));
                rank.addProperty("num", count);
                ranks.add(rank);
            }
        }
        ranks.sort(Comparator.comparingInt((JsonObject r) -> -num(r, "num")));
        return ok(array(ranks), "");
    }

    private Response addRecRecord() {
        if (param("name").isEmpty() || !MOBILE.matcher(param("mobile")).matches()) {
            return fail(0, "请填写客户姓名和正确的手机号");
        }
        Response refused = refusal(param("mobile"));
        if (refused != null) {
            return refused;
        }
        JsonObject customer = ownCustomer(param("mobile"));
        if (customer == null) {
            customer = new JsonObject();
            customer.addProperty("id", nextId("customers"));
            customer.addProperty("brokerId", num(broker, "id"));
            customer.addProperty("mobile", param("mobile"));
            table("customers").add(customer);
        }
        for (String key : Arrays.asList("name", "sex", "isInform", "age", "hx", "area", "price", "mj", "remark", "siteId")) {
            if (req.params.containsKey(key)) {
                customer.addProperty(key, param(key));
            }
        }
        return report(customer);
    }

    private Response addRecAgain() {
        JsonObject customer = find("customers", "id", intParam("recId", 0));
        if (customer == null || num(customer, "brokerId") != num(broker, "id")) {
            return fail(0, "客户不存在");
        }
        Response refused = refusal(str(customer, "mobile"));
        return refused != null ? refused : report(customer);
    }

    private JsonObject ownCustomer(String mobile) {
        for (JsonObject c : rows("customers", "brokerId", num(broker, "id"))) {
            if (str(c, "mobile").equals(mobile)) {
                return c;
            }
        }
        return null;
    }

    /** Why the mobile cannot be reported to project lpId: unknown project, already reported (-2), or protected by another broker. */
    private Response refusal(String mobile) {
        if (find("projects", "lpId", intParam("lpId", 0)) == null) {
            return fail(0, "请选择意向楼盘");
        }
        for (JsonObject other : rows("reports", "lpId", intParam("lpId", 0))) {
            JsonObject otherCustomer = find("customers", "id", num(other, "customerId"));
            if (otherCustomer != null && str(otherCustomer, "mobile").equals(mobile)) {
                if (num(other, "brokerId") == num(broker, "id")) {
                    return fail(-2, "该客户已报备此楼盘");
                }
                if (num(other, "status") >= 0) {
                    return fail(0, "该客户已被其他经纪人报备");
                }
            }
        }
        return null;
    }

    private Response report(JsonObject customer) {
        JsonObject project = find("projects", "lpId", intParam("lpId", 0));
        JsonObject report = new JsonObject();
        report.addProperty("id", nextId("reports"));
        report.addProperty("customerId", num(customer, "id"));
        report.addProperty("brokerId", num(broker, "id"));
        report.addProperty("lpId", num(project, "lpId"));
        report.addProperty("lpName", project.getAsJsonObject("lp").get("name").getAsString());
        report.addProperty("status", 0);
        report.addProperty("time", now());
        JsonObject step = new JsonObject();
        step.addProperty("status", 0);
        step.addProperty("time", now());
        JsonArray history = new JsonArray();
        history.add(step);
        report.add("history", history);
        table("reports").add(report);
        customer.addProperty("time", now());
        return ok(null, "报备成功");
    }

    private Response customerReports() {
        JsonObject customer = ownCustomer(param("mobile"));
        if (customer == null) {
            return fail(0, "客户不存在");
        }
        List<JsonObject> reports = rows("reports", "customerId", num(customer, "id"));
        sortByTime(reports, "time", true);
        JsonArray recList = new JsonArray();
        for (JsonObject r : reports) {
            JsonObject rec = new JsonObject();
            rec.addProperty("recId", num(r, "id"));
            rec.addProperty("lpId", num(r, "lpId"));
            rec.addProperty("lpName", str(r, "lpName"));
            rec.addProperty("status", num(r, "status"));
            rec.addProperty("time", str(r, "time"));
            recList.add(rec);
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", str(customer, "name"));
        data.addProperty("mobile", str(customer, "mobile"));
        data.add("recList", recList);
        return ok(data, "");
    }

    private Response reportDetail() {
        JsonObject report = find("reports", "id", intParam("recId", 0));
        if (report == null || num(report, "brokerId") != num(broker, "id")) {
            return fail(0, "报备记录不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("recId", num(report, "id"));
        data.addProperty("lpName", str(report, "lpName"));
        data.addProperty("status", num(report, "status"));
        data.add("list", report.get("history"));
        return ok(data, "");
    }

    /** Colleagues this broker brought in: registered ones with their results, then pending recommendations. */
    private Response peers() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : rows("brokers", "parentMobile", str(broker, "mobile"))) {
            int recNum = 0, dealNum = 0;
            for (JsonObject report : rows("reports", "brokerId", num(b, "id"))) {
                recNum++;
                dealNum += num(report, "status") >= 2 ? 1 : 0;
            }
            list.add(peer(num(b, "id"), str(b, "createTime"), str(b, "mobile"), str(b, "name"), str(b, "nickName"), recNum, dealNum));
        }
        for (JsonObject rec : rows("peerRecs", "brokerId", num(broker, "id"))) {
            if (find("brokers", "mobile", str(rec, "mobile")) == null) {
                list.add(peer(0, str(rec, "time"), str(rec, "mobile"), str(rec, "name"), "", 0, 0));
            }
        }
        sortByTime(list, "ctime", true);
        return ok(page(list), "");
    }

    private static JsonObject peer(int id, String ctime, String mobile, String name, String nickName, int recNum, int dealNum) {
        JsonObject p = new JsonObject();
        p.addProperty("broker_id", id);
        p.addProperty("ctime", ctime);
        p.addProperty("mobile", mobile);
        p.addProperty("name", name);
        p.addProperty("nick_name", nickName);
        p.addProperty("recNum", recNum);
        p.addProperty("dealNum", dealNum);
        return p;
    }

    private Response addRecBroker() {
        if (param("name").isEmpty() || !MOBILE.matcher(param("mobile")).matches()) {
            return fail(0, "请填写同行姓名和正确的手机号");
        }
        if (find("brokers", "mobile", param("mobile")) != null || find("peerRecs", "mobile", param("mobile")) != null) {
            return fail(-3, "该同行已存在");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextId("peerRecs"));
        rec.addProperty("brokerId", num(broker, "id"));
        for (String key : Arrays.asList("name", "sex", "mobile", "company")) {
            rec.addProperty(key, param(key));
        }
        rec.addProperty("time", now());
        table("peerRecs").add(rec);
        return ok(null, "推荐成功");
    }

    // ---- collections

    private JsonObject collect(int resId) {
        for (JsonObject c : rows("collects", "brokerId", num(broker, "id"))) {
            if (num(c, "resId") == resId) {
                return c;
            }
        }
        return null;
    }

    private Response addCollect() {
        int resId = intParam("resId", 0);
        if (find("projects", "id", resId) == null) {
            return fail(0, "楼盘不存在");
        }
        if (collect(resId) != null) {
            return fail(0, "已收藏");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId("collects"));
        c.addProperty("brokerId", num(broker, "id"));
        c.addProperty("resId", resId);
        c.addProperty("type", intParam("type", 1));
        c.addProperty("time", now());
        table("collects").add(c);
        return ok(null, "收藏成功");
    }

    private Response collectList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("collects", "brokerId", num(broker, "id"))) {
            JsonObject project = find("projects", "id", num(c, "resId"));
            if (project != null) {
                JsonObject item = new JsonObject();
                item.addProperty("collectId", num(c, "id"));
                item.addProperty("targetId", num(c, "resId"));
                item.addProperty("type", num(c, "type"));
                item.addProperty("time", str(c, "time"));
                item.add("house", listEntity(project));
                list.add(item);
            }
        }
        sortByTime(list, "time", true);
        if (old) {
            rootExtras.addProperty("code", 1);
        }
        return ok(page(list), "");
    }

    private Response removeCollectsById() {
        List<JsonObject> gone = new ArrayList<>();
        for (String id : param("ids").split(",")) {
            for (JsonObject c : rows("collects", "brokerId", num(broker, "id"))) {
                if (String.valueOf(num(c, "id")).equals(id.trim())) {
                    gone.add(c);
                }
            }
        }
        return removeCollects(gone);
    }

    private Response removeCollects(List<JsonObject> gone) {
        if (gone.isEmpty()) {
            return fail(0, "未找到收藏");
        }
        for (JsonObject c : gone) {
            table("collects").remove(c);
        }
        return ok(null, "已取消收藏");
    }

    // ---- wallet

    private Response incomes() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject income : rows("incomes", "brokerId", num(broker, "id"))) {
            if (param("status").isEmpty() || String.valueOf(num(income, "takeStatus")).equals(param("status"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", num(income, "id"));
                item.addProperty("name", str(income, "name"));
                item.addProperty("lpName", str(income, "lpName"));
                item.addProperty("takeAmount", num(income, "amount"));
                item.addProperty("time", str(income, "time"));
                item.addProperty("takeStatus", num(income, "takeStatus"));
                list.add(item);
            }
        }
        sortByTime(list, "time", true);
        return ok(page(list), "");
    }

    private Response takes() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject take : rows("takes", "brokerId", num(broker, "id"))) {
            JsonArray audits = take.getAsJsonArray("audits");
            int last = num(audits.get(audits.size() - 1).getAsJsonObject(), "status");
            String bankNum = str(take, "bankNum");
            JsonObject item = new JsonObject();
            item.addProperty("id", num(take, "id"));
            item.addProperty("relatedId", num(take, "id"));
            item.addProperty("name", str(take, "bankName") + "(" + bankNum.substring(Math.max(0, bankNum.length() - 4)) + ")");
            item.addProperty("takeAmount", num(take, "amount"));
            item.addProperty("time", str(take, "time"));
            item.addProperty("isArrival", last == 2 ? "1" : "0");
            item.addProperty("auditStatus", String.valueOf(last == 2 ? 1 : last));
            list.add(item);
        }
        sortByTime(list, "time", true);
        return ok(page(list), "");
    }

    private Response takeMoney() {
        if (pwd2Error() != null) {
            return fail(0, pwd2Error());
        }
        if (str(broker, "bankNum").isEmpty()) {
            return fail(0, "请先绑定银行卡");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : param("incomeIds").split(",")) {
            JsonObject income = id.trim().matches("\\d+") ? find("incomes", "id", Integer.parseInt(id.trim())) : null;
            if (income == null || num(income, "brokerId") != num(broker, "id") || num(income, "takeStatus") != 0) {
                return fail(0, "所选收入不可提现");
            }
            chosen.add(income);
        }
        int id = nextId("takes");
        int amount = 0;
        JsonArray ids = new JsonArray();
        for (JsonObject income : chosen) {
            amount += num(income, "amount");
            ids.add(num(income, "id"));
            income.addProperty("takeStatus", 1);
            income.addProperty("takeId", id);
        }
        JsonObject take = new JsonObject();
        take.addProperty("id", id);
        take.addProperty("brokerId", num(broker, "id"));
        take.add("incomeIds", ids);
        take.addProperty("amount", amount);
        take.addProperty("time", now());
        take.addProperty("bankName", str(broker, "bankName"));
        take.addProperty("bankNum", str(broker, "bankNum"));
        take.addProperty("name", str(broker, "bankAccount"));
        take.addProperty("remark", "");
        JsonObject audit = new JsonObject();
        audit.addProperty("status", 0);
        audit.addProperty("time", now());
        JsonArray audits = new JsonArray();
        audits.add(audit);
        take.add("audits", audits);
        table("takes").add(take);
        return ok(new JsonPrimitive(id), "提现申请已提交");
    }

    private Response takeDetail() {
        JsonObject take = find("takes", "id", intParam("takeId", 0));
        if (take == null || num(take, "brokerId") != num(broker, "id")) {
            return fail(0, "提现记录不存在");
        }
        JsonArray recards = new JsonArray();
        for (JsonElement incomeId : take.getAsJsonArray("incomeIds")) {
            JsonObject income = find("incomes", "id", incomeId.getAsInt());
            JsonObject r = new JsonObject();
            r.addProperty("cus_name", str(income, "name"));
            r.addProperty("amount", num(income, "amount"));
            r.addProperty("time", str(income, "time"));
            recards.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("takeId", num(take, "id"));
        data.addProperty("takeAmount", num(take, "amount"));
        data.addProperty("takeTime", str(take, "time"));
        data.addProperty("remark", str(take, "remark"));
        data.addProperty("name", str(take, "name"));
        data.addProperty("bankName", str(take, "bankName"));
        data.addProperty("bankNum", str(take, "bankNum"));
        data.add("recards", recards);
        data.add("audits", take.get("audits"));
        return ok(data, "");
    }

    // ---- projects

    /** A project as a list row (bean HouseBean.ListEntity and the recommendation rows). */
    private JsonObject listEntity(JsonObject p) {
        JsonObject lp = p.getAsJsonObject("lp");
        JsonObject xf = p.getAsJsonObject("xf");
        JsonObject region = find("regions", "id", num(p, "regionId"));
        JsonObject e = new JsonObject();
        e.addProperty("id", num(p, "id"));
        e.addProperty("lpId", num(p, "lpId"));
        e.addProperty("siteId", num(p, "siteId"));
        e.addProperty("name", str(lp, "name"));
        e.addProperty("fm", str(lp, "fmImg"));
        e.addProperty("price", num(xf, "avgPrice"));
        e.addProperty("lpAddress", str(lp, "address"));
        e.addProperty("regionName", region == null ? "" : str(region, "name"));
        e.addProperty("areaName", region == null ? "" : str(region, "name"));
        for (String key : Arrays.asList("houseStatusName", "saleStatusName", "yt", "rentValJf", "rentValQd")) {
            e.add(key, xf.get(key));
        }
        e.add("prentValQd", xf.get("rentValQd"));
        e.add("feature", p.get("feature"));
        e.add("lat", lp.get("lat"));
        e.add("lng", lp.get("lng"));
        return e;
    }

    /** Site, cooperation and the filters regionId, price ("min-max"), roomType ("n" or "n+") and feature. */
    private List<JsonObject> searchProjects() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : rows("projects")) {
            if (!matches(p, "siteId") || !matches(p, "cooperateStatus") || !matches(p, "fineStatus") || !matches(p, "regionId")) {
                continue;
            }
            String price = param("price");
            if (!price.isEmpty()) {
                String[] range = (price + " ").split("-");
                int avg = num(p.getAsJsonObject("xf"), "avgPrice");
                if (avg < Integer.parseInt(range[0].trim()) || (!range[1].trim().isEmpty() && avg >= Integer.parseInt(range[1].trim()))) {
                    continue;
                }
            }
            String roomType = param("roomType");
            if (!roomType.isEmpty()) {
                boolean orMore = roomType.endsWith("+");
                int rooms = Integer.parseInt(roomType.replace("+", ""));
                boolean any = false;
                for (JsonElement hx : p.getAsJsonArray("hx")) {
                    int r = num(hx.getAsJsonObject(), "room");
                    any |= orMore ? r >= rooms : r == rooms;
                }
                if (!any) {
                    continue;
                }
            }
            if (!param("feature").isEmpty() && !p.getAsJsonArray("featureIds").contains(new JsonPrimitive(intParam("feature", 0)))) {
                continue;
            }
            found.add(p);
        }
        return found;
    }

    private boolean matches(JsonObject p, String key) {
        return param(key).isEmpty() || String.valueOf(num(p, key)).equals(param(key));
    }

    private Response searchForList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : searchProjects()) {
            list.add(listEntity(p));
        }
        JsonObject data = new JsonObject();
        data.add("list", page(list));
        data.addProperty("total", list.size());
        return ok(data, "");
    }

    /** Below zoom 14 one marker per region with its project count; from 14 the projects inside the bounds. */
    private Response searchForMap() {
        double level = param("level").isEmpty() ? 12 : Double.parseDouble(param("level"));
        List<JsonObject> projects = searchProjects();
        JsonArray list = new JsonArray();
        if (level < 14) {
            for (JsonObject region : rows("regions", "siteId", intParam("siteId", num(broker, "siteId")))) {
                int count = 0;
                for (JsonObject p : projects) {
                    count += num(p, "regionId") == num(region, "id") ? 1 : 0;
                }
                if (count > 0) {
                    JsonObject area = new JsonObject();
                    area.addProperty("id", num(region, "id"));
                    area.addProperty("name", str(region, "name"));
                    area.addProperty("stat", count);
                    area.add("lat", region.get("lat"));
                    area.add("lng", region.get("lng"));
                    list.add(area);
                }
            }
        } else {
            for (JsonObject p : projects) {
                JsonObject e = listEntity(p);
                if (inBounds(e.get("lat").getAsDouble(), e.get("lng").getAsDouble())) {
                    e.addProperty("price", str(p.getAsJsonObject("xf"), "avgPrice"));
                    e.addProperty("stat", 1);
                    list.add(e);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", level);
        data.add("list", list);
        return ok(data, "");
    }

    private boolean inBounds(double lat, double lng) {
        if (param("lat1").isEmpty() || param("lat2").isEmpty() || param("lng1").isEmpty() || param("lng2").isEmpty()) {
            return true;
        }
        double lat1 = Double.parseDouble(param("lat1")), lat2 = Double.parseDouble(param("lat2"));
        double lng1 = Double.parseDouble(param("lng1")), lng2 = Double.parseDouble(param("lng2"));
        return lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2) && lng >= Math.min(lng1, lng2) && lng <= Math.max(lng1, lng2);
    }

    /** bean.model.NewHouseDetail: info (xf with its lp, house types, features), project news, recommendations. */
    private Response projectInfo() {
        JsonObject p = find("projects", "id", intParam("id", 0));
        if (p == null) {
            return fail(0, "楼盘不存在");
        }
        JsonObject region = find("regions", "id", num(p, "regionId"));
        JsonObject lp = p.getAsJsonObject("lp").deepCopy();
        lp.addProperty("id", num(p, "lpId"));
        lp.addProperty("siteId", num(p, "siteId"));
        lp.addProperty("regionId", num(p, "regionId"));
        lp.addProperty("regionName", region == null ? "" : str(region, "name"));
        lp.addProperty("cooperateStatus", num(p, "cooperateStatus"));
        JsonObject xf = p.getAsJsonObject("xf").deepCopy();
        xf.addProperty("id", num(p, "id"));
        xf.addProperty("lpId", num(p, "lpId"));
        xf.addProperty("siteId", num(p, "siteId"));
        xf.addProperty("fineStatus", String.valueOf(num(p, "fineStatus")));
        xf.add("lp", lp);
        JsonArray hx = p.getAsJsonArray("hx").deepCopy();
        for (JsonElement type : hx) {
            type.getAsJsonObject().addProperty("lpId", num(p, "lpId"));
            type.getAsJsonObject().addProperty("infoId", num(p, "id"));
        }
        JsonObject info = new JsonObject();
        info.add("xf", xf);
        info.add("hx", hx);
        info.add("feature", p.get("feature"));
        info.add("saleCer", p.get("saleCer"));
        info.add("subway", p.get("subway"));
        List<JsonObject> news = rows("news", "lpId", num(p, "lpId"));
        sortByTime(news, "deployTime", true);
        JsonArray lpdt = new JsonArray();
        for (int i = 0; i < news.size() && i < intParam("pageSize", 5); i++) {
            lpdt.add(news.get(i));
        }
        JsonArray recom = new JsonArray();
        for (JsonObject other : rows("projects", "siteId", num(p, "siteId"))) {
            if (other != p && recom.size() < 5) {
                recom.add(listEntity(other));
            }
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("lpdt", lpdt);
        data.add("recom", recom);
        return ok(data, "");
    }

    /**
     * The filter groups, in order: region (of the site), price, room type, feature, wanted layout, age;
     * on the older path feature comes before room type.
     */
    private Response houseParams() {
        int siteId = intParam("siteId", broker != null ? num(broker, "siteId") : 0);
        JsonArray regions = new JsonArray();
        for (JsonObject region : rows("regions", "siteId", siteId)) {
            JsonObject option = new JsonObject();
            option.addProperty("name", str(region, "name"));
            option.addProperty("val", String.valueOf(num(region, "id")));
            regions.add(option);
        }
        JsonObject first = new JsonObject();
        first.addProperty("name", "区域");
        first.add("list", regions);
        JsonArray groups = new JsonArray();
        groups.add(first);
        groups.addAll(table("houseParams"));
        if (old) {
            groups.set(2, groups.set(3, groups.get(2)));
        }
        return ok(groups, "");
    }

    private Response newsList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : rows("news")) {
            if ((intParam("lpId", 0) > 0 ? num(n, "lpId") == intParam("lpId", 0) : matches(n, "siteId")) && matches(n, "type")) {
                list.add(n);
            }
        }
        sortByTime(list, "deployTime", true);
        JsonObject data = new JsonObject();
        data.add("list", page(list));
        data.addProperty("total", list.size());
        return ok(data, "");
    }

    private Response hotlines() {
        JsonObject p = find("projects", "lpId", intParam("lpId", 0));
        JsonArray list = p == null ? new JsonArray() : p.getAsJsonArray("hotlines").deepCopy();
        JsonObject site = find("sites", "id", intParam("siteId", 0));
        if (site != null) {
            JsonObject service = new JsonObject();
            service.addProperty("name", str(site, "name"));
            service.addProperty("job", "客服热线");
            service.addProperty("mobile", str(site, "tel"));
            list.add(service);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, "");
    }

    private Response carousel() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("carousels", "siteId", intParam("siteId", 0))) {
            if (str(c, "group").equals(param("group"))) {
                list.add(c);
            }
        }
        return ok(array(list), "");
    }

    private Response workAreas() {
        JsonArray list = new JsonArray();
        for (JsonObject region : rows("regions", "siteId", intParam("siteId", broker == null ? 0 : num(broker, "siteId")))) {
            JsonObject area = new JsonObject();
            area.addProperty("areaId", num(region, "id"));
            area.addProperty("name", str(region, "name"));
            list.add(area);
        }
        return ok(list, "");
    }

    // ---- notices and comments

    private Response notices(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : rows("notices", "siteId", intParam("siteId", 0))) {
            boolean top = num(n, "isTop") == 1;
            if ("top".equals(kind) ? top : !top && (!"type".equals(kind) || num(n, "typeId") == intParam("type", -1))) {
                list.add(n);
            }
        }
        sortByTime(list, "time", true);
        if ("hot".equals(kind)) {
            list.sort(Comparator.comparingInt((JsonObject n) -> -(num(n, "likeNum") + commentCount(num(n, "id")))));
        }
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject n : list) {
            JsonObject type = find("noticeTypes", "id", num(n, "typeId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", num(n, "id"));
            v.addProperty("title", str(n, "title"));
            v.addProperty("summary", str(n, "summary"));
            v.addProperty("time", str(n, "time"));
            v.addProperty("typeName", num(n, "isTop") == 1 ? str(db, "noticeTopName") : type == null ? "" : str(type, "name"));
            v.addProperty("commentNum", commentCount(num(n, "id")));
            v.addProperty("likeNum", num(n, "likeNum"));
            v.addProperty("isLike", liked(1, num(n, "id")) ? 1 : 0);
            views.add(v);
        }
        return ok("top".equals(kind) ? array(views) : page(views), "");
    }

    private Response noticeDetail() {
        JsonObject n = find("notices", "id", intParam("ggId", 0));
        if (n == null) {
            return fail(0, "内容不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", num(n, "id"));
        d.addProperty("site_id", num(n, "siteId"));
        d.addProperty("type_id", num(n, "typeId"));
        d.addProperty("title", str(n, "title"));
        d.addProperty("author", str(n, "author"));
        d.addProperty("summary", str(n, "summary"));
        d.addProperty("seo_keys", str(n, "title"));
        d.addProperty("seo_desc", str(n, "summary"));
        d.addProperty("is_top", num(n, "isTop"));
        d.addProperty("weight", 0);
        // The app turns &quot;/&lt;/&gt;/&amp; back into markup.
        d.addProperty("content", str(n, "content").replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;"));
        d.addProperty("deploy_time", str(n, "time"));
        d.addProperty("create_time", str(n, "time"));
        d.addProperty("status", 1);
        d.addProperty("comment_num", commentCount(num(n, "id")));
        d.addProperty("like_num", num(n, "likeNum"));
        d.addProperty("share_num", num(n, "shareNum"));
        d.addProperty("isLike", liked(1, num(n, "id")) ? 1 : 0);
        return ok(d, "");
    }

    private int commentCount(int ggId) {
        return rows("comments", "gg_id", ggId).size();
    }

    /** selfComment: this broker's comments on the notice; commentList: everyone else's, paged. */
    private Response comments(boolean own) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : rows("comments", "gg_id", intParam("ggId", 0))) {
            boolean mine = broker != null && num(c, "broker_id") == num(broker, "id");
            if (mine == own) {
                JsonObject author = find("brokers", "id", num(c, "broker_id"));
                JsonObject v = c.deepCopy();
                v.addProperty("brokerName", author == null ? "" : displayName(author));
                v.addProperty("brokerHead", author == null ? "" : str(author, "headImg"));
                v.addProperty("isLike", liked(2, num(c, "id")) ? 1 : 0);
                views.add(v);
            }
        }
        sortByTime(views, "create_time", true);
        return ok(own ? array(views) : page(views), "");
    }

    private boolean liked(int type, int resId) {
        if (broker == null) {
            return false;
        }
        for (JsonObject like : rows("likes", "brokerId", num(broker, "id"))) {
            if (num(like, "type") == type && num(like, "resId") == resId) {
                return true;
            }
        }
        return false;
    }

    /** type 1 likes a notice, type 2 a comment; once per broker. */
    private Response like() {
        int type = intParam("type", 1), resId = intParam("resId", 0);
        JsonObject target = type == 2 ? find("comments", "id", resId) : find("notices", "id", resId);
        if (target == null) {
            return fail(0, "内容不存在");
        }
        if (liked(type, resId)) {
            return fail(0, "您已经赞过了");
        }
        JsonObject like = new JsonObject();
        like.addProperty("brokerId", num(broker, "id"));
        like.addProperty("type", type);
        like.addProperty("resId", resId);
        table("likes").add(like);
        String counter = type == 2 ? "like_num" : "likeNum";
        target.addProperty(counter, num(target, counter) + 1);
        return ok(null, "点赞成功");
    }

    private Response addComment() {
        if (find("notices", "id", intParam("ggId", 0)) == null) {
            return fail(0, "内容不存在");
        }
        if (param("content").isEmpty()) {
            return fail(0, "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId("comments"));
        c.addProperty("gg_id", intParam("ggId", 0));
        c.addProperty("broker_id", num(broker, "id"));
        c.addProperty("content", param("content"));
        c.addProperty("create_time", now());
        c.addProperty("like_num", 0);
        table("comments").add(c);
        return ok(null, "评论成功");
    }

    private Response deleteComment() {
        JsonObject c = find("comments", "id", intParam("commentId", 0));
        if (c == null || num(c, "broker_id") != num(broker, "id") || num(c, "gg_id") != intParam("ggId", 0)) {
            return fail(0, "只能删除自己的评论");
        }
        table("comments").remove(c);
        for (JsonObject like : rows("likes", "resId", num(c, "id"))) {
            if (num(like, "type") == 2) {
                table("likes").remove(like);
            }
        }
        return ok(null, "删除成功");
    }

    // ---- captcha, SMS, feedback, version

    private Response captchaImage() {
        String digits = String.format("%04d", random.nextInt(10000));
        captchas.put(req.client, digits);
        return new Response(200, "image/png", Pics.captcha(digits, random));
    }

    /** sendSmsCode checks the image captcha bound to the client (one try); the older sendCode has none. */
    private Response sendSms(boolean withCaptcha) {
        String mobile = param("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(0, "手机号码格式不正确");
        }
        if (withCaptcha) {
            String expected = captchas.remove(req.client);
            if (expected == null || !expected.equals(param("verifyCode"))) {
                return fail(0, "图形验证码错误");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        int randNum = 100000 + random.nextInt(900000);
        smsCodes.put(mobile, new String[]{code, String.valueOf(randNum), now(), ""});
        if (old) {
            rootExtras.addProperty("randNum", String.valueOf(randNum));
            return ok(new JsonPrimitive(String.valueOf(randNum)), "验证码已发送");
        }
        JsonObject data = new JsonObject();
        data.addProperty("randNum", randNum);
        return ok(data, "验证码已发送");
    }

    /** The last code sent to the mobile, with its randNum, unused and under ten minutes old; it is then used up. */
    private boolean smsValid(String mobile, String code, String randNum) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[3].isEmpty() || !sent[0].equals(code) || !sent[1].equals(randNum)
                || System.currentTimeMillis() - Long.parseLong(sent[2]) > SMS_LIFETIME) {
            return false;
        }
        sent[3] = "used";
        return true;
    }

    private Response feedback() {
        if (param("content").isEmpty()) {
            return fail(0, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId("feedbacks"));
        f.addProperty("brokerId", broker == null ? 0 : num(broker, "id"));
        for (String key : Arrays.asList("platform", "osType", "content", "mobile", "version")) {
            f.addProperty(key, param(key));
        }
        f.addProperty("time", now());
        table("feedbacks").add(f);
        return ok(null, "感谢您的反馈");
    }

    /** The newest version record for osType and platform (bean.model.VersionBean; versionId and remark for the older bean). */
    private Response version() {
        JsonObject newest = null;
        for (JsonObject v : rows("versions")) {
            if (matches(v, "osType") && matches(v, "platform") && (newest == null || num(v, "versionNum") > num(newest, "versionNum"))) {
                newest = v;
            }
        }
        if (newest == null) {
            return ok(null, "");
        }
        JsonObject data = newest.deepCopy();
        data.addProperty("versionId", str(newest, "versionName"));
        data.addProperty("remark", str(newest, "content"));
        return ok(data, "");
    }

    // ---- images, files and pages

    private Response resource(String path) {
        if (uploads.containsKey(path)) {
            return new Response(200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(path));
        }
        if (path.startsWith("/img/") && path.matches(".*\\.(png|jpg|jpeg)")) {
            return new Response(200, "image/png", Pics.solid(path));
        }
        for (JsonObject v : rows("versions")) {
            if (str(v, "fileUrl").endsWith(path)) {
                return new Response(200, "application/vnd.android.package-archive", packageFile(v));
            }
        }
        Matcher article = Pattern.compile("/Zx/page_artical/(\\d+)/app/?").matcher(path);
        JsonObject news = article.matches() ? find("news", "id", Integer.parseInt(article.group(1))) : null;
        if (news != null) {
            return html(str(news, "name"), "<p>" + date(str(news, "deployTime")) + "</p>" + str(news, "content"));
        }
        Matcher detail = Pattern.compile("/Xf/detail/(\\d+)").matcher(path);
        JsonObject project = detail.matches() ? find("projects", "id", Integer.parseInt(detail.group(1)))
                : path.equals("/Api/price_line.html") ? find("projects", "id", intParam("info_id", 0)) : null;
        if (project != null) {
            JsonObject lp = project.getAsJsonObject("lp");
            return html(str(lp, "name"), "<p>" + str(lp, "address") + "</p><p>均价 "
                    + str(project.getAsJsonObject("xf"), "avgPrice") + " 元/㎡</p>");
        }
        JsonObject pages = db.getAsJsonObject("pages");
        String key = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        if (pages.has(key)) {
            JsonObject page = pages.getAsJsonObject(key);
            return html(str(page, "title"), str(page, "body"));
        }
        return Response.text(404, "Not found: " + path);
    }

    private static Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Response(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The download behind a version record: a zip with the release notes (no real package exists). */
    private static byte[] packageFile(JsonObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release-notes.txt"));
            zip.write((str(version, "versionName") + "\n" + str(version, "content")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---- answers

    private Response ok(JsonElement data, String msg) {
        return answer(1, msg, data);
    }

    private Response fail(int status, String msg) {
        return answer(status, msg, null);
    }

    private Response answer(int status, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty(old ? "ret" : "status", status);
        body.addProperty("msg", msg);
        body.add("data", data == null ? JsonNull.INSTANCE : data);
        for (Map.Entry<String, JsonElement> extra : rootExtras.entrySet()) {
            body.add(extra.getKey(), extra.getValue());
        }
        Response r = new Response(200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        r.headers.addAll(headers);
        return r;
    }

    // ---- data helpers

    private JsonArray table(String name) {
        JsonArray rows = db.getAsJsonArray(name);
        if (rows == null) {
            rows = new JsonArray();
            db.add(name, rows);
        }
        return rows;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The rows whose key equals value; value 0 (no site, say) matches every row. */
    private List<JsonObject> rows(String table, String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (Integer.valueOf(0).equals(value) || str(row, key).equals(String.valueOf(value))) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject find(String table, String key, Object value) {
        for (JsonObject row : rows(table)) {
            if (str(row, key).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, num(row, "id"));
        }
        return max + 1;
    }

    private JsonArray page(List<JsonObject> list) {
        int page = Math.max(1, intParam("page", 1));
        int size = intParam("pageSize", 20) > 0 ? intParam("pageSize", 20) : 20;
        return array(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static void sortByTime(List<JsonObject> list, String key, boolean newestFirst) {
        list.sort((a, b) -> newestFirst ? Long.compare(time(b, key), time(a, key)) : Long.compare(time(a, key), time(b, key)));
    }

    private String param(String key) {
        String value = req.params.get(key);
        return value == null || "null".equals(value) ? "" : value.trim();
    }

    private int intParam(String key, int fallback) {
        try {
            return param(key).isEmpty() ? fallback : Integer.parseInt(param(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long time(JsonObject o, String key) {
        String s = str(o, key);
        return s.matches("\\d+") ? Long.parseLong(s) : 0;
    }

    private static String displayName(JsonObject b) {
        return str(b, "nickName").isEmpty() ? str(b, "name") : str(b, "nickName");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String date(String millis) {
        return millis.matches("\\d+") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis))) : "";
    }

    /** Seed times are written relative to start-up ("@-3d", "@+2h", "@-30m") and become epoch-ms strings. */
    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (relative(v)) {
                    entry.setValue(new JsonPrimitive(resolve(v.getAsString(), now)));
                } else {
                    resolveTimes(v, now);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (relative(array.get(i))) {
                    array.set(i, new JsonPrimitive(resolve(array.get(i).getAsString(), now)));
                } else {
                    resolveTimes(array.get(i), now);
                }
            }
        }
    }

    private static boolean relative(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && RELATIVE_TIME.matcher(v.getAsString()).matches();
    }

    private static String resolve(String value, long now) {
        Matcher m = RELATIVE_TIME.matcher(value);
        m.matches();
        long unit = "d".equals(m.group(2)) ? DAY : "h".equals(m.group(2)) ? 3600_000L : 60_000L;
        return String.valueOf(now + Long.parseLong(m.group(1)) * unit);
    }
}
