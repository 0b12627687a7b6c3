/*
 * Checks the profile screen opened from MainActivity's me tab: its masked and named rows and where
 * they lead, changing the head image through camera, crop and gallery, the commission switch as
 * seen in the already built house list, and logout clearing the stored login. Helpers open the
 * screen from the intent MainActivity really starts, read a row's right-hand text, fetch the
 * server's current profile over OkGo, and register a crop handler with Robolectric's package
 * manager. setUp resets preferences through MineTabTest.freshPrefs so that one test's login state
 * cannot leak into the next.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.LoginTest.started;
import static com.galneno.program.account.MineTabTest.meTab;
import static com.galneno.program.testing.TestSupport.MOBILE;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galneno.program.MainActivity;
import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.activitys.ChangeNickNameActivity;
import com.galneno.program.activitys.LoginActivity;
import com.galneno.program.activitys.LoginPwdChangedActivity;
import com.galneno.program.activitys.MoneyBaoActivity;
import com.galneno.program.activitys.PersonInfoActivity;
import com.galneno.program.activitys.ShActivity;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.SpUtils;
import com.galneno.program.view.MyRLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    /** The profile screen as the me tab's row opens it. */
    static PersonInfoActivity open(MainActivity main) {
        main.findViewById(R.id.person_center).performClick();
        // Takes the intent the row click started, so the screen gets the same extras as in the
        // app.
        return Robolectric.buildActivity(PersonInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String right(Activity activity, int row) {
        // Every row read here is a MyRLayout whose value sits in its right-hand text view.
        return ((MyRLayout) activity.findViewById(row)).getTextRight().getText().toString();
    }

    /** The profile getBroker.action gives now. */
    static UserInfoBean profile() {
        // A one-slot array lets the anonymous callback hand the parsed bean back. A request that
        // never succeeds leaves the slot null, so waitFor alone decides how the call ends.
        final UserInfoBean[] bean = {null};
        OkGo.get("http://apibroker.housing.example/BrokerInfo/getBroker.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                bean[0] = BaseBeanModel.fromJson(s, UserInfoBean.class).getData();
            }
        });
        waitFor(() -> bean[0] != null);
        return bean[0];
    }

    /** Installs an app that answers the system crop action for pictures. */
    static void cropApp() throws Exception {
        ComponentName crop = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, filter);
    }

    @Before
    public void setUp() {
        MineTabTest.freshPrefs();
    }

    @Test
    public void profileRows() {
        TestSupport.server();
        PersonInfoActivity info = open(meTab(MOBILE, 2));
        // The phone row masks the middle four digits of the stored number.
        assertEquals("138****0000", right(info, R.id.id_mrl_phone));
        assertEquals("小张", right(info, R.id.id_mrl_name));
        assertEquals("张三", right(info, R.id.id_mrl_zName));
        assertEquals(View.VISIBLE, info.findViewById(R.id.id_mrl_zName).getVisibility());

        info.findViewById(R.id.id_mrl_name).performClick();
        IntentForResult rename = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ChangeNickNameActivity.class.getName(), rename.intent.getComponent().getClassName());
        assertEquals("小张", rename.intent.getStringExtra("nickName"));
        // Returning RESULT_OK with a nickName extra must update the row at once, without reloading
        // the screen.
        shadowOf(info).receiveResult(rename.intent, Activity.RESULT_OK, new Intent().putExtra("nickName", "张经纪"));
        assertEquals("张经纪", right(info, R.id.id_mrl_name));
        info.findViewById(R.id.id_mrl_zName).performClick();
        assertEquals(ShActivity.class, started(info));
        info.findViewById(R.id.id_change_pwd).performClick();
        assertEquals(LoginPwdChangedActivity.class, started(info));
    }

    @Test
    public void headImageFromTheCameraOrTheGallery() throws Exception {
        TestSupport.server();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A handler for ACTION_IMAGE_CAPTURE is added so that the take-photo row's intent has an
        // activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        MainActivity main = meTab(MOBILE, 2);
        main.findViewById(R.id.person_center).performClick();
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.id_rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_pz).performClick();
        IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is copied to the EXTRA_OUTPUT path the screen chose, as a camera would write
        // it before returning.
        Files.copy(new File(Flows.picture("shot.jpg").getPath()).toPath(), new File(output.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // without a crop app the user is told so
        shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("选择图片失败,请重新选择", toast());
        cropApp();
        // the screen may be recreated while the camera is open
        PersonInfoActivity info = controller.recreate().get();
        // The result goes to the recreated instance, which must still know the output Uri, since
        // the crop intent's data is compared with it.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(output, crop.intent.getData());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // A crop result of OK starts the upload. The success toast arrives asynchronously, and the
        // profile fetched afterwards has a different head image path.
        waitFor(() -> info.getString(R.string.up_success).equals(toast()));
        assertFalse("img/head/1.png".equals(profile().getHeadImg()));

        // a gallery picture is cropped into the screen's own file, not over itself
        info.findViewById(R.id.id_rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_photo).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Flows.picture("pick.jpg")));
        assertEquals(output, shadowOf(info).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    /** The commission line of the first house card the hand-picked list shows. */
    private static int commission(ListView houses) {
        // getView at getHeaderViewsCount() builds the first data row after any headers, with no
        // recycled view passed in.
        View card = houses.getAdapter().getView(houses.getHeaderViewsCount(), null, houses);
        return card.findViewById(R.id.id_tv_tjin).getVisibility();
    }

    @Test
    public void commissionSwitchHidesCommissionsInTheHouseLists() {
        TestSupport.server();
        MainActivity main = meTab(MOBILE, 2);
        ListView houses = ((PullToRefreshListView) main.findViewById(R.id.id_lv_jx)).getRefreshableView();
        // Waits for at least one data row: with one header and one footer, the count must reach 3.
        waitFor(() -> houses.getCount() > houses.getHeaderViewsCount() + houses.getFooterViewsCount());
        assertEquals(View.VISIBLE, commission(houses));
        PersonInfoActivity info = open(main);
        info.findViewById(R.id.layout_commission).performClick();
        // The click flips the kept preference, and the list built before the click already hides
        // the line, so no reload is needed; a second click brings it back.
        assertFalse(SpUtils.getKeepBoolean(info, "is_show_commission", true));
        assertEquals(View.GONE, commission(houses));
        info.findViewById(R.id.layout_commission).performClick();
        assertEquals(View.VISIBLE, commission(houses));
    }

    @Test
    public void logoutClearsTheLoginAndGuardsTheTabs() {
        TestSupport.server();
        Flows.loginAs(MOBILE);
        // Builds a full logged-in state: user type 2, auto-login on, and the gesture lock on with
        // the pattern 0, 3, 6, 7, so that logout has each of these to clear.
        SpUtils.spKeepInt(RuntimeEnvironment.getApplication(), "type_which", 2);
        MyApplication.SIGN_AUTO_LOGION = 1;
        SpUtils.spKeepBoolean(RuntimeEnvironment.getApplication(), "gesturePwd", true);
        new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(GesturePwdTest.cells(0, 3, 6, 7));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The me tab is opened first so that its profile row is on screen.
        main.findViewById(R.id.id_tv_wd).performClick();
        PersonInfoActivity info = open(main);
        info.findViewById(R.id.btn_submit).performClick();
        // The logout confirmation is a PopupWindow, not a dialog, so it is fetched from the
        // application shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.but_ok).performClick();
        assertTrue(info.isFinishing());
        // Logout must clear every piece: no cer, userid -1, auto-login 0, gesture off, and
        // checkPattern giving -1 for the saved cells.
        assertNull(SpUtils.getKeepStr(info, "cer", null));
        assertEquals(-1, SpUtils.getKeepInt(info, "userid", 0));
        assertEquals(0, MyApplication.SIGN_AUTO_LOGION);
        assertFalse(SpUtils.getKeepBoolean(info, "gesturePwd", false));
        assertEquals(-1, new LockPatternUtils(info).checkPattern(GesturePwdTest.cells(0, 3, 6, 7)));

        // back on the main screen: the first page, and the me tab asks for a login again
        controller.pause().resume();
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewPager);
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.id_tv_wd).performClick();
        assertEquals(LoginActivity.class, started(main));
        // with no gesture left, the wallet of the next login opens without asking for one
        main.findViewById(R.id.id_wd_qb).performClick();
        assertEquals(MoneyBaoActivity.class, started(main));
    }
}
