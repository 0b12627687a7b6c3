/*
 * Checks three editing screens: the nickname, the older nickname screen and the company name. Each
 * test first submits input the screen rejects and checks the toast. It then submits valid input
 * and waits for the screen to finish and for its result. profileNickName reads the saved nickname
 * back from getBroker.action, so the tests confirm that the server kept the change and not only
 * the result intent.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.toast;
import static com.galneno.program.account.Flows.type;
import static com.galneno.program.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galneno.program.R;
import com.galneno.program.activitys.ChNameActivity;
import com.galneno.program.activitys.ChangeNickNameActivity;
import com.galneno.program.activitys.ChgSActivity;
import com.galneno.program.bean.basemodel.BaseBeanModel;
import com.galneno.program.bean.model.UserInfoBean;
import com.galneno.program.testing.TestSupport;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NameTest {

    /** The nickname getBroker.action gives now, as the profile screens load it. */
    private static String profileNickName() {
        // A one-element array lets the callback store the name.
        final String[] nickName = {null};
        OkGo.get("http://apibroker.housing.example/BrokerInfo/getBroker.action").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                nickName[0] = BaseBeanModel.fromJson(s, UserInfoBean.class).getData().getNickName();
            }
        });
        // Returns only after onSuccess has stored a non-null nickname.
        waitFor(() -> nickName[0] != null);
        return nickName[0];
    }

    @Test
    public void changeNickName() {
        TestSupport.server();
        TestSupport.login();
        Intent open = new Intent().putExtra("nickName", "小张");
        ChangeNickNameActivity activity = Robolectric.buildActivity(ChangeNickNameActivity.class, open).setup().get();
        // Two spaces count as empty and are rejected with input_not_null.
        type(activity, R.id.id_et_nc, "  ");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.input_not_null), toast());
        type(activity, R.id.id_et_nc, "张经纪");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after its request is answered, so the test polls for it.
        waitFor(activity::isFinishing);
        // The new nickname goes back to the caller in the result intent.
        assertEquals("张经纪", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
        assertEquals("张经纪", profileNickName());
    }

    @Test
    public void oldNicknameAndCompanyScreens() {
        TestSupport.server();
        TestSupport.login();
        ChNameActivity name = Robolectric.buildActivity(ChNameActivity.class,
                new Intent().putExtra(ChNameActivity.NAME, "小张")).setup().get();
        // A one-character name is rejected with name_leng_short.
        type(name, R.id.et_common_name, "张");
        name.findViewById(2131492992).performClick();
        assertEquals(name.getString(R.string.name_leng_short), toast());
        type(name, R.id.et_common_name, "老张");
        name.findViewById(2131492992).performClick();
        waitFor(name::isFinishing);
        assertEquals("老张", shadowOf(name).getResultIntent().getStringExtra("nickName"));
        assertEquals("老张", profileNickName());

        ChgSActivity company = Robolectric.buildActivity(ChgSActivity.class).setup().get();
        // With the field left empty, the screen shows no_this_company and stays open.
        company.findViewById(2131492992).performClick();
        assertEquals(company.getString(R.string.no_this_company), toast());
        assertFalse(company.isFinishing());
        type(company, R.id.et_cg_s, "望京置业");
        company.findViewById(2131492992).performClick();
        waitFor(company::isFinishing);
        // A known company name finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
    }
}
