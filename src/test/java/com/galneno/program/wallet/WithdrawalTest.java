/*
 * Exercises the wallet end to end under Robolectric: log in, open the me tab in MainActivity, tap
 * its wallet row, pass the gesture lock when one is set, and reach MoneyBaoActivity with its
 * income and withdrawal tabs. From there the tests pick incomes in getMoneyActivity, confirm in
 * YjinActivity with the pay password, land on YjShActivity and open GetMoneyDetailActivity. They
 * also cover refused requests, paging, a missing pay password and a missing bank card. Screens are
 * chained by reading the intent an activity started and building its target with open(). The
 * gesture flag lives in SpUtils across tests, so setUp and tearDown both clear it.
 */
package com.galneno.program.wallet;

import static com.galneno.program.wallet.Wallet.started;
import static com.galneno.program.wallet.Wallet.status;
import static com.galneno.program.wallet.Wallet.text;
import static com.galneno.program.wallet.Wallet.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.activitys.BindingBankActivity;
import com.galneno.program.activitys.GetMoneyDetailActivity;
import com.galneno.program.activitys.MoneyBaoActivity;
import com.galneno.program.activitys.TxShRzActivity;
import com.galneno.program.activitys.VerifyGesturePwdActivity;
import com.galneno.program.activitys.YjShActivity;
import com.galneno.program.activitys.YjinActivity;
import com.galneno.program.activitys.getMoneyActivity;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.gesture.LockPatternView;
import com.galneno.program.testing.TestSupport;
import com.galneno.program.utils.EncryptUtils;
import com.galneno.program.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallet, reached from the me tab, and the withdrawal it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WithdrawalTest {
    /**
     * A second seeded account, used where the broker must have no pay password.
     */
    private static final String NO_PAY_PASSWORD = "13800000003";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
        // Calling tearDown here also clears the flag before the first test, when no @After has run
        // yet.
        tearDown();
    }

    /** No gesture set, as on a fresh install (SpUtils keeps its prefs in a static that outlives a test). */
    @After
    public void tearDown() {
        SpUtils.spKeepBoolean(app, "gesturePwd", false);
    }

    /** Builds the activity an intent names, as the system does when it is started. */
    private static Activity open(Intent intent) {
        try {
            // Resolves the target by class name and builds it with the same intent, so extras such
            // as take_id reach the new screen. A component that names a class other than an
            // activity fails in asSubclass with ClassCastException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure, so callers need not handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static Activity next(Activity from) {
        // Consumes the next started intent. from must have started something, because a null
        // intent makes open throw NullPointerException.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Logs the broker in, opens the me tab and taps its wallet row: the screen that row starts. */
    private static Activity walletRow(String mobile) {
        TestSupport.login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tv_wd).performClick();
        // The me tab's id_tv_gs text begins with "[ " only once the tab's data has arrived, and
        // the wallet row is tapped only after that.
        TestSupport.waitFor(() -> text(main, R.id.id_tv_gs).startsWith("[ "));
        main.findViewById(R.id.id_wd_qb).performClick();
        return next(main);
    }

    /** The wallet once its balance and both lists have arrived. */
    private static MoneyBaoActivity loaded(Activity wallet) {
        // id_rl_all becomes visible only when the wallet's data is in, so it serves as the ready
        // signal. The cast fails if the screen given is not the wallet itself, for example the
        // gesture screen.
        TestSupport.waitFor(() -> wallet.findViewById(R.id.id_rl_all).getVisibility() == View.VISIBLE);
        return (MoneyBaoActivity) wallet;
    }

    private static ListView list(Activity a, int id) {
        // getRefreshableView gives the inner ListView, whose children and header count the row
        // helpers use.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The row the list shows at index (header not counted), once the next frame has laid it out. */
    private static View row(ListView list, int index) {
        // Running 50 ms of main-looper time lets a pending layout pass place fresh children before
        // getChildAt is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child indices include the header views, so index 0 means the first data row. getChildAt
        // gives null for a row that has not been laid out.
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    /** The text of view id in each row the list shows. */
    private static List<String> column(ListView list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Children without this id, such as headers, are skipped, so the list holds only data
            // rows.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static void tapRow(ListView list, int index) {
        // The position passed on also counts the headers, matching the position the list itself
        // would report for that child.
        list.performItemClick(row(list, index), index + list.getHeaderViewsCount(), 0);
    }

    /** A finger dragged along the list: up from its bottom (the next page) or down from its top. */
    private static void drag(View view, boolean up) {
        // All events share one down time t, which MotionEvent uses to tie the moves to the same
        // gesture.
        long t = SystemClock.uptimeMillis();
        // Eleven events: DOWN at i = 0, nine MOVEs, then UP at i = 10. Each step is 40 px, so the
        // finger travels 400 px.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Pulling up starts at the bottom pixel row (height - 1) and moves toward the top.
            // Pulling down starts at y = 1. For a view 700 px tall, an upward drag runs 699, 659,
            // … 299.
            float y = up ? view.getHeight() - 1 - i * 40 : 1 + i * 40;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, y, 0));
        }
    }

    /**
     * Runs the main looper task by task until a starts a screen, which is then built before the
     * other queued tasks run, as the system does.
     */
    private static Intent startedNow(Activity a) {
        // Tasks run one at a time instead of idling the whole queue, so the loop stops as soon as
        // the start is recorded and the remaining tasks wait until the caller has built the new
        // screen.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 10 s wall-clock limit. Past it, the assert fails with "nothing started".
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(a).peekNextStartedActivity() == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            // An idle looper means any remaining work, such as a request still in flight, is off
            // the main thread, so the loop sleeps 20 ms instead of spinning.
            if (looper.isIdle()) {
                SystemClock.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        // The peek above leaves the intent queued. This call removes it, so later checks see only
        // newer starts.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps OK in the confirm popup after checking its message. */
    private void confirm(String message) {
        // The popup is the latest one the application shadow recorded, so the step before must
        // have just shown it.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(message, ((TextView) popup.getContentView().findViewById(R.id.text_hint)).getText().toString());
        popup.getContentView().findViewById(R.id.but_ok).performClick();
    }

    @Test
    public void walletBehindTheGestureListsIncomeAndWithdrawals() {
        List<LockPatternView.Cell> gesture = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
                LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
        new LockPatternUtils(app).saveLockPattern(gesture);
        // With both the saved pattern and the flag set, walletRow lands on
        // VerifyGesturePwdActivity, as the next assert checks.
        SpUtils.spKeepBoolean(app, "gesturePwd", true);
        Activity verify = walletRow(TestSupport.MOBILE);
        assertTrue(verify instanceof VerifyGesturePwdActivity);
        View pad = verify.findViewById(R.id.id_glv_pwd);
        long t = SystemClock.uptimeMillis();
        // gesture.size() + 1 events: DOWN on the first cell, MOVE through the rest, and a final UP
        // on the last cell again, which Math.min keeps in range.
        for (int i = 0; i <= gesture.size(); i++) {
            LockPatternView.Cell c = gesture.get(Math.min(i, gesture.size() - 1));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == gesture.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The pad is treated as a 3 × 3 grid, and (index * 2 + 1) / 6 is a cell's centre as a
            // fraction of the pad. Column 2, for example, gives 5/6 of the width.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pad.getWidth() * (c.getColumn() * 2 + 1) / 6f,
                    pad.getHeight() * (c.getRow() * 2 + 1) / 6f, 0));
        }
        MoneyBaoActivity wallet = loaded(next(verify));
        // The balance is checked only after loaded has waited for the data.
        assertEquals("13000.00", text(wallet, R.id.id_tv_sy));
        ListView rows = list(wallet, R.id.id_lv_money);
        assertEquals(Arrays.asList("黄先生", "刘先生", "陈女士", "刘先生"), column(rows, R.id.id_tv_name));
        assertEquals(Arrays.asList("5000.00", "8000.00", "15000.00", "30000.00"), column(rows, R.id.id_tv_money));
        assertEquals(Arrays.asList("立即提现", "立即提现", "正在审核", "提现成功"), column(rows, R.id.id_text_getMoney));
        // The third income row, the one under review, has its withdraw button disabled.
        assertFalse(row(rows, 2).findViewById(R.id.id_text_getMoney).isEnabled());
        // each tab pages on its own: a pull-up asks for its second page, which has nothing more;
        // a pull-down does nothing
        drag(wallet.findViewById(R.id.id_lv_money), false);
        drag(wallet.findViewById(R.id.id_lv_money), true);
        // The no_more_data toast shows that the second page came back empty, and the list keeps
        // its four rows.
        TestSupport.waitFor(() -> wallet.getString(R.string.no_more_data).equals(toast()));
        assertEquals(4, column(rows, R.id.id_tv_name).size());
        wallet.findViewById(R.id.id_tv_zc).performClick();
        // Reset so that the wait below cannot be met by the income tab's earlier toast.
        ShadowToast.reset();
        drag(wallet.findViewById(R.id.id_lv_money), true);
        TestSupport.waitFor(() -> wallet.getString(R.string.no_more_data).equals(toast()));
        // The request log proves this tab asked for page 2 itself, rather than page 3 after the
        // income tab's pull.
        assertTrue(ShadowLog.getLogsForTag("ExampleApp").stream().anyMatch(l -> l.msg.contains("getMoneyTake.action?page=2&")));
        assertEquals(Arrays.asList("招商银行(9012)", "招商银行(9012)"), column(rows, R.id.id_tv_name));
        assertEquals(Arrays.asList("正在审核", "提现成功"), column(rows, R.id.id_text_getMoney));
        tapRow(rows, 0);
        Intent detail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(GetMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first withdrawal row opens its detail, keyed by take_id.
        assertEquals("2", detail.getStringExtra("take_id"));

        wallet.findViewById(R.id.id_tv_right).performClick();
        // started() consumes this intent, so the next check sees only the row button's start.
        assertEquals(getMoneyActivity.class.getName(), started(wallet));
        // a row's own button takes that one income
        wallet.findViewById(R.id.id_tv_sr).performClick();
        row(rows, 1).findViewById(R.id.id_text_getMoney).performClick();
        Intent one = shadowOf(wallet).getNextStartedActivity();
        assertEquals(YjinActivity.class.getName(), one.getComponent().getClassName());
        // The second income row hands over its own amount, 8000, and only its own id.
        assertEquals(8000, one.getIntExtra("money_all", 0));
        assertEquals("3", one.getStringExtra("incomeIds"));
    }

    @Test
    public void walletRefusedByTheBackEndStillOpensAndEndsItsPull() {
        // no session: the balance and both lists are refused
        loaded(Robolectric.buildActivity(MoneyBaoActivity.class).setup().get());
        MoneyBaoActivity wallet = loaded(walletRow(TestSupport.MOBILE));
        PullToRefreshListView pull = wallet.findViewById(R.id.id_lv_money);
        // After this second TestSupport.server() call, the pull must still end its refreshing
        // state.
        TestSupport.server();
        drag(pull, true);
        TestSupport.waitForNetwork();
        assertFalse(pull.isRefreshing());
        // once logged in again the same pull asks for the second page, not the third
        TestSupport.login();
        drag(pull, true);
        TestSupport.waitFor(() -> wallet.getString(R.string.no_more_data).equals(toast()));
        // The refused pull must not have advanced the page counter. Had it done so, this pull
        // would have asked for page 3.
        assertFalse(ShadowLog.getLogsForTag("ExampleApp").stream().anyMatch(l -> l.msg.contains("page=3&")));
    }

    @Test
    public void pickIncomesToWithdraw() {
        MoneyBaoActivity wallet = loaded(walletRow(TestSupport.MOBILE));
        wallet.findViewById(R.id.id_tv_right).performClick();
        getMoneyActivity pick = (getMoneyActivity) next(wallet);
        ListView rows = list(pick, R.id.id_lv_getMoney);
        // More than one adapter item means the answer has filled the list.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() > 1);
        // only what is not yet withdrawn, with the raw amounts
        assertEquals(Arrays.asList("黄先生", "刘先生"), column(rows, R.id.id_tv_name));
        assertEquals(Arrays.asList("5000", "8000"), column(rows, R.id.id_tv_money));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.id_checkBox).getVisibility());
        // The right button switches the picker into choosing mode, and its label changes to 取消.
        pick.findViewById(R.id.id_tv_right).performClick();
        assertEquals("取消", text(pick, R.id.id_tv_right));
        TestSupport.idle();
        tapRow(rows, 0);
        // Picking a row shows the sure button.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.id_button_sure).getVisibility());
        // a refresh starts the choice afresh
        drag(pick.findViewById(R.id.id_lv_getMoney), false);
        // A pull-down refresh hides the sure button again, which shows that the earlier pick was
        // dropped.
        TestSupport.waitFor(() -> pick.findViewById(R.id.id_button_sure).getVisibility() == View.GONE);
        TestSupport.idle();
        tapRow(rows, 1);
        // Rows 1 and 0 are picked in that order, yet the ids still come out as "3,4" and the total
        // as 5000 + 8000 = 13000.
        tapRow(rows, 0);
        // a picked row bound again into a new view stays picked once
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        pick.findViewById(R.id.id_button_sure).performClick();
        Intent confirm = shadowOf(pick).getNextStartedActivity();
        assertEquals(YjinActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(13000, confirm.getIntExtra("money_all", 0));
        assertEquals("3,4", confirm.getStringExtra("incomeIds"));
        // The picker finishes once it hands off to YjinActivity.
        assertTrue(pick.isFinishing());
    }

    @Test
    public void incomeChoiceRefusedByTheBackEndEndsItsPull() {
        TestSupport.login();
        getMoneyActivity pick = Robolectric.buildActivity(getMoneyActivity.class).setup().get();
        PullToRefreshListView pull = pick.findViewById(R.id.id_lv_getMoney);
        TestSupport.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() > 1);
        TestSupport.server();
        drag(pull, true);
        TestSupport.waitForNetwork();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void withdrawFromTheWithdrawalTabThenSeeItUnderReview() {
        MoneyBaoActivity wallet = loaded(walletRow(TestSupport.MOBILE));
        ListView rows = list(wallet, R.id.id_lv_money);
        wallet.findViewById(R.id.id_tv_zc).performClick();
        // The withdrawal tab is paged to its end before leaving. The rows checked on return
        // therefore come from the reload after the withdrawal.
        drag(wallet.findViewById(R.id.id_lv_money), true);
        TestSupport.waitFor(() -> wallet.getString(R.string.no_more_data).equals(toast()));
        wallet.findViewById(R.id.id_tv_right).performClick();
        getMoneyActivity pick = (getMoneyActivity) next(wallet);
        TestSupport.waitFor(() -> list(pick, R.id.id_lv_getMoney).getAdapter().getCount() > 1);
        pick.findViewById(R.id.id_tv_right).performClick();
        TestSupport.idle();
        tapRow(list(pick, R.id.id_lv_getMoney), 0);
        pick.findViewById(R.id.id_button_sure).performClick();
        YjinActivity yjin = (YjinActivity) next(pick);
        assertEquals("招商银行(9012)", text(yjin, R.id.id_tv_bankInfo));
        assertEquals("5000.00", text(yjin, R.id.id_et_money));
        // Called directly with a null view. The dialog it opens is the latest one ShadowDialog has
        // recorded.
        yjin.onClickBtn(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pwd = dialog.findViewById(R.id.id_et_pwd);
        View sure = dialog.findViewById(R.id.id_tv_tix);
        pwd.setText("12345");
        // Five digits leave the sure button disabled, while six enable it.
        assertFalse(sure.isEnabled());
        pwd.setText("654321");
        sure.performClick();
        // A wrong six-digit password gives this toast and leaves the dialog open for another try.
        TestSupport.waitFor(() -> "提现密码错误".equals(toast()));
        pwd.setText(TestSupport.PASSWORD);
        sure.performClick();
        // The right password starts YjShActivity and finishes YjinActivity.
        YjShActivity done = (YjShActivity) open(startedNow(yjin));
        assertTrue(yjin.isFinishing());
        TestSupport.waitFor(() -> done.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        assertEquals("¥5000.00", text(done, R.id.id_tvMoney));
        assertEquals("招商银行(9012)", text(done, R.id.id_tv_bankInfo));
        // the wallet behind has reloaded, still on its withdrawal tab
        assertEquals(Arrays.asList("5000.00", "15000.00", "30000.00"), column(rows, R.id.id_tv_money));
        assertEquals("8000.00", text(wallet, R.id.id_tv_sy));
        wallet.findViewById(R.id.id_tv_sr).performClick();
        // The income just withdrawn, first on the income tab, now reads as under review.
        assertEquals("正在审核", column(rows, R.id.id_text_getMoney).get(0));
        done.findViewById(R.id.id_button_finish).performClick();
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(GetMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The finish button opens the detail of the withdrawal just made.
        assertEquals("3", detail.getStringExtra("take_id"));
        GetMoneyDetailActivity review = (GetMoneyDetailActivity) open(detail);
        TestSupport.waitFor(() -> review.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        assertEquals("正在审核", text(review, R.id.id_tv_audit));
        assertEquals(review.getString(R.string.getMoney_ing), text(review, R.id.id_get_money_hint));
        assertEquals("5000.00￥", text(review, R.id.id_tv_money_income));
    }

    @Test
    public void detailOfAPaidWithdrawal() {
        MoneyBaoActivity wallet = loaded(walletRow(TestSupport.MOBILE));
        wallet.findViewById(R.id.id_tv_zc).performClick();
        // The submit time is read from the list row first. The detail shows the same time with
        // double spaces collapsed to one.
        String time = column(list(wallet, R.id.id_lv_money), R.id.id_tv_uptime).get(1);
        tapRow(list(wallet, R.id.id_lv_money), 1);
        GetMoneyDetailActivity detail = (GetMoneyDetailActivity) next(wallet);
        TestSupport.waitFor(() -> detail.findViewById(R.id.id_rl_head).getVisibility() == View.VISIBLE);
        assertEquals("30000.00￥", text(detail, R.id.id_tv_money_income));
        assertEquals("1", text(detail, R.id.id_deal_num));
        assertEquals("暂无备注信息", text(detail, R.id.id_remark));
        assertEquals("张三 6225880123456789012", text(detail, R.id.id_account_info));
        assertEquals(time.replace("  ", " "), text(detail, R.id.id_tv_time_submit));
        assertEquals("审核通过", text(detail, R.id.id_tv_audit));
        assertEquals(detail.getString(R.string.getMoney_success), text(detail, R.id.id_get_money_hint));
        ListView records = detail.findViewById(R.id.id_listview_order_detail);
        assertEquals("刘先生", ((TextView) records.getChildAt(0).findViewById(R.id.id_tv_name)).getText().toString());
        assertEquals("30000.00", ((TextView) records.getChildAt(0).findViewById(R.id.id_tv_money)).getText().toString());
        String phone = text(detail, R.id.id_phone);
        detail.findViewById(R.id.id_phone).performClick();
        // Tapping the phone shows a popup, and its call_send button starts a dial intent for the
        // number shown.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.call_send).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void withdrawingNeedsAPayPasswordThenABankCard() {
        MoneyBaoActivity wallet = loaded(walletRow(NO_PAY_PASSWORD));
        // no withdrawal yet: the tab says so, also after a reload of the wallet
        wallet.findViewById(R.id.id_tv_zc).performClick();
        // This broadcast reloads the wallet while the withdrawal tab is chosen, and the empty view
        // must still show afterwards.
        wallet.sendBroadcast(new Intent(MoneyBaoActivity.LoadingBroadCast.GETMONEY_SUCCESS_ACTION));
        TestSupport.waitForNetwork();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.id_view_empty).getVisibility());
        wallet.findViewById(R.id.id_tv_sr).performClick();
        wallet.findViewById(R.id.id_tv_right).performClick();
        // Without a pay password, the right button shows a confirm popup, and tapping OK starts
        // TxShRzActivity.
        confirm(wallet.getString(R.string.pay_pwd_not_set));
        assertEquals(TxShRzActivity.class.getName(), started(wallet));
        // A row's own withdraw button takes the same path.
        row(list(wallet, R.id.id_lv_money), 0).findViewById(R.id.id_text_getMoney).performClick();
        confirm(wallet.getString(R.string.pay_pwd_not_set));
        assertEquals(TxShRzActivity.class.getName(), started(wallet));

        // the seed broker without a card: both ways to withdraw lead to binding one
        TestSupport.login();
        // Removes the seed broker's bank card through the back end, sending the encrypted pay
        // password. A status of 1 means the card was removed.
        assertEquals(1, status("/BrokerInfo/deleteBank.action", "pwd2", EncryptUtils.encrypt(TestSupport.PASSWORD)));
        MoneyBaoActivity own = loaded(walletRow(TestSupport.MOBILE));
        row(list(own, R.id.id_lv_money), 0).findViewById(R.id.id_text_getMoney).performClick();
        confirm("你还没有绑定银行卡,请前往绑定");
        assertEquals(BindingBankActivity.class.getName(), started(own));
        own.findViewById(R.id.id_tv_right).performClick();
        getMoneyActivity pick = (getMoneyActivity) next(own);
        TestSupport.waitFor(() -> list(pick, R.id.id_lv_getMoney).getAdapter().getCount() > 1);
        pick.findViewById(R.id.id_tv_right).performClick();
        TestSupport.idle();
        tapRow(list(pick, R.id.id_lv_getMoney), 0);
        pick.findViewById(R.id.id_button_sure).performClick();
        confirm("你还没有绑定银行卡,请前往绑定");
        assertEquals(BindingBankActivity.class.getName(), started(pick));
        // The picker stays open when it sends the user to bind a card, unlike after a completed
        // pick.
        assertFalse(pick.isFinishing());

        // a 16-digit card shows its last four digits
        assertEquals(1, status("/BrokerInfo/updateBank.action", "bankName", "中国银行", "bankNum", "6222021234567890",
                "bankAddr", "北京支行", "bankAccount", "张三"));
        MoneyBaoActivity again = loaded(walletRow(TestSupport.MOBILE));
        row(list(again, R.id.id_lv_money), 0).findViewById(R.id.id_text_getMoney).performClick();
        assertEquals("中国银行(7890)", text(next(again), R.id.id_tv_bankInfo));
    }
}
