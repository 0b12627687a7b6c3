/*
 * Exercises the bank-card screens against the server after TestSupport.login(): the pay-password
 * gate, the card form with its grouped number and bank picker, the bank summary screen, card
 * removal, and an older flow that picks the bank before the number. Wallet's static helpers type
 * into fields, click views, and read the latest toast and started activity. Results are checked
 * both on screen and in CommonUtils.mUserInfoBean or Wallet.profile(). Each network step is
 * followed by TestSupport.waitFor, because answers run only when the main looper is pumped.
 */
package com.galneno.program.wallet;

import static com.galneno.program.wallet.Wallet.click;
import static com.galneno.program.wallet.Wallet.started;
import static com.galneno.program.wallet.Wallet.text;
import static com.galneno.program.wallet.Wallet.toast;
import static com.galneno.program.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.BankActivity;
import com.galneno.program.activitys.BindingBankActivity;
import com.galneno.program.activitys.BindingBankCodeActivity;
import com.galneno.program.activitys.ChoiceBankActivity;
import com.galneno.program.activitys.InputBankNumActivity;
import com.galneno.program.activitys.RemoveBankActivity;
import com.galneno.program.share.SureDialogWindow;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server is reset for each test, so a card bound or removed in one test does not carry
        // into the next; each test logs in itself where it needs a profile.
        TestSupport.server();
    }

    /** Waits for the bank list dialog and taps the row at position. */
    private static void pickBank(int position) {
        // The list view is checked as well, since another dialog may be the latest one before the
        // bank list has loaded.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_d_listview) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.id_d_listview);
        // Fires the list's item-click listener for that position, as a tap would.
        list.performItemClick(null, position, 0);
    }

    private boolean broadcast(String action) {
        // Searches every broadcast the application has sent in this test, not only the latest.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void bindingStartsWithThePayPassword() {
        TestSupport.login();
        BindingBankActivity a = Robolectric.buildActivity(BindingBankActivity.class).setup().get();
        type(a, R.id.id_et_carryPwd, TestSupport.PASSWORD);
        click(a, R.id.id_bt_next);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(BindingBankCodeActivity.class.getName(), started(a));
    }

    @Test
    public void payPasswordCheckRejectsEmptyShortAndWrong() {
        TestSupport.login();
        BindingBankActivity a = Robolectric.buildActivity(BindingBankActivity.class).setup().get();
        // Every case leaves the screen open: an empty password, five characters, then six digits
        // the server rejects.
        for (String[] c : new String[][]{{"", "请输入你的提现密码"}, {"12345", "密码不能小于6位"}, {"654321", "提现密码错误"}}) {
            type(a, R.id.id_et_carryPwd, c[0]);
            click(a, R.id.id_bt_next);
            // Waits for this case's own toast, since the wrong-password toast comes only after a
            // server answer.
            TestSupport.waitFor(() -> c[1].equals(toast()));
        }
        assertFalse(a.isFinishing());
        assertNull(started(a));
    }

    @Test
    public void bindingACardShowsItInTheProfile() {
        TestSupport.login();
        BindingBankCodeActivity a = Robolectric.buildActivity(BindingBankCodeActivity.class).setup().get();
        assertEquals("张三", text(a, R.id.id_tv_name));
        EditText number = a.findViewById(R.id.id_et_bank_num);
        // Typed one digit at a time so the field reformats on each change; the 19 digits end as
        // four groups of four and a last group of three.
        for (char digit : "6222021234567890123".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        assertEquals("6222 0212 3456 7890 123", number.getText().toString());
        click(a, R.id.id_choice_bank);
        pickBank(1);
        assertEquals("中国建设银行", text(a, R.id.id_tv_bank_name));
        type(a, R.id.bank_init_name, "北京朝阳支行");
        click(a, R.id.id_button_finish);
        // No wait is needed: the confirm dialog comes straight from the click, before any request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("6222 0212 3456 7890 123", ((TextView) confirm.findViewById(R.id.bank_num)).getText().toString());
        confirm.findViewById(R.id.text_sure).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.but_result_ok) != null);
        // The logged request must carry the number without the spaces shown in the field.
        assertTrue(ShadowLog.getLogsForTag("ExampleApp").stream()
                .anyMatch(l -> l.msg.contains("updateBank.action?") && l.msg.contains("bankNum=6222021234567890123&")));
        assertEquals("6222021234567890123", CommonUtils.mUserInfoBean.getBankNum());
        assertEquals("中国建设银行", CommonUtils.mUserInfoBean.getBankName());
        assertEquals("北京朝阳支行", CommonUtils.mUserInfoBean.getBankAddr());
        ShadowDialog.getLatestDialog().findViewById(R.id.but_result_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardFormAsksForEachMissingFieldAndAWholeNumber() {
        TestSupport.login();
        BindingBankCodeActivity a = Robolectric.buildActivity(BindingBankCodeActivity.class).setup().get();
        // Each row holds name, number, bank text, branch and the expected toast, with one field
        // missing or wrong per row; the placeholder bank text from resources counts as no bank
        // chosen.
        String[][] cases = {{"", "6222021234567890", "中国银行", "支行", "请输入持有银行卡的名字"},
                {"张三", "", "中国银行", "支行", "请输入银行卡号"},
                {"张三", "6222021234567890", a.getString(R.string.whereBank), "支行", a.getString(R.string.choiceBank)},
                {"张三", "6222021234567890", "中国银行", "", "请输入开户行"},
                {"张三", "6222", "中国银行", "支行", "银行卡号不正确"}};
        for (String[] c : cases) {
            type(a, R.id.id_tv_name, c[0]);
            type(a, R.id.id_et_bank_num, c[1]);
            type(a, R.id.id_tv_bank_name, c[2]);
            type(a, R.id.bank_init_name, c[3]);
            click(a, R.id.id_button_finish);
            // Some cases reach the confirm dialog first, and confirming it lets the later check
            // raise its toast.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
            }
            TestSupport.waitFor(() -> c[4].equals(toast()));
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void bankScreenShowsTheMaskedCardAndLeadsOn() {
        TestSupport.login();
        BankActivity a = Robolectric.buildActivity(BankActivity.class).setup().get();
        assertEquals("招商银行", text(a, R.id.id_bank_name));
        // Only the last four digits of the seed card are shown, and only the last character of the
        // holder's name.
        assertEquals("**** 9012", text(a, R.id.id_bank_num));
        assertEquals("*三", text(a, R.id.holdBankName));
        click(a, R.id.id_update_bank);
        assertEquals(BindingBankActivity.class.getName(), started(a));
        click(a, R.id.id_remove_bank);
        assertEquals(RemoveBankActivity.class.getName(), started(a));
        // The same action RemoveBankActivity broadcasts on success closes this screen.
        a.sendBroadcast(new Intent("remove_bank_action"));
        TestSupport.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void removingTheCardClearsItFromTheProfile() {
        TestSupport.login();
        RemoveBankActivity a = Robolectric.buildActivity(RemoveBankActivity.class).setup().get();
        type(a, R.id.id_et_carryPwd, TestSupport.PASSWORD);
        click(a, R.id.id_bt_next);
        TestSupport.waitFor(a::isFinishing);
        assertEquals("解除绑定成功", toast());
        assertTrue(broadcast("remove_bank_action"));
        // An empty bank number in Wallet.profile() marks the card as removed.
        assertEquals("", Wallet.profile().getBankNum());
    }

    @Test
    public void removeFormRejectsEmptyShortAndWrongPassword() {
        TestSupport.login();
        RemoveBankActivity a = Robolectric.buildActivity(RemoveBankActivity.class).setup().get();
        String[][] cases = {{"", a.getString(R.string.input_pwd_not_null)},
                {"12345", a.getString(R.string.pwd_length_not_norm)}, {"654321", "提现密码错误"}};
        for (String[] c : cases) {
            type(a, R.id.id_et_carryPwd, c[0]);
            click(a, R.id.id_bt_next);
            TestSupport.waitFor(() -> c[1].equals(toast()));
        }
        assertFalse(a.isFinishing());
        // The seed card stays bound after every rejected attempt.
        assertEquals("6225880123456789012", Wallet.profile().getBankNum());
    }

    @Test
    public void olderFlowPicksABankBeforeTheNumber() {
        // This screen reads the mobile from preferences instead of a login, and shows it with the
        // middle four digits masked.
        SpUtils.spKeepStr(app, "mobile", TestSupport.MOBILE);
        ChoiceBankActivity a = Robolectric.buildActivity(ChoiceBankActivity.class).setup().get();
        // tapped before the list has come: the list opens once, when it is there
        click(a, R.id.id_choice_bank);
        TestSupport.waitForNetwork();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("138****0000", text(a, R.id.id_tv_phone));
        // Until a bank is picked, next is refused with a toast and no screen is started.
        click(a, R.id.id_bt_next);
        assertEquals(a.getString(R.string.choiceBank), toast());
        assertNull(started(a));
        click(a, R.id.id_choice_bank);
        // Position 3 is expected to be the bank passed on in the extra.
        pickBank(3);
        click(a, R.id.id_bt_next);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InputBankNumActivity.class.getName(), next.getComponent().getClassName());
        // The chosen bank's name reaches the number screen through the "bank_name" extra.
        assertEquals("中国银行", next.getStringExtra("bank_name"));
    }

    @Test
    public void olderNumberScreenBindsTheCardAndConfirms() {
        // Logs in the second seed broker instead of MOBILE.
        TestSupport.login("13800000001");
        Intent intent = new Intent(app, InputBankNumActivity.class).putExtra("bank_name", "中国银行");
        InputBankNumActivity a = Robolectric.buildActivity(InputBankNumActivity.class, intent).setup().get();
        click(a, R.id.id_button_finish);
        assertEquals(a.getString(R.string.inputBankNum), toast());
        type(a, R.id.id_et_bank_num, "6222");
        click(a, R.id.id_button_finish);
        TestSupport.waitFor(() -> "银行卡号不正确".equals(toast()));
        // The latest dialog must be closed again once the rejection arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(a, R.id.id_et_bank_num, "6222021234567890");
        click(a, R.id.id_button_finish);
        // The success popup is a PopupWindow, not a Dialog that ShadowDialog would track, so it is
        // read from the private successWindow field.
        SureDialogWindow done = ReflectionHelpers.getField(a, "successWindow");
        TestSupport.waitFor(done::isShowing);
        assertTrue(broadcast("finish_activity"));
        assertEquals("6222021234567890", CommonUtils.mUserInfoBean.getBankNum());
        assertEquals("中国银行", CommonUtils.mUserInfoBean.getBankName());
        // It must be touchable so that the OK click below reaches it and closes the screen.
        assertTrue(done.popupWindow.isTouchable());
        done.popupWindow.getContentView().findViewById(R.id.but_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
