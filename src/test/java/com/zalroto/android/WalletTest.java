package com.zalroto.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.zalroto.android.activity.BankSettingActivity;
import com.zalroto.android.activity.WalletActivity;
import com.zalroto.android.activity.WalletListActivity;
import com.zalroto.android.activity.WithdrawActivity;
import com.zalroto.android.activity.WithdrawListActivity;
import com.zalroto.android.activity.WithdrawResultActivity;
import com.zalroto.stub.Db;
import com.zalroto.stub.WalletService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.type;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallets, withdrawals, coins, coupons, credit and payments (issue 16). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private static int phones;

    private static Db db() {
        return TestApp.server().db;
    }

    /** A new job seeker, logged in, with an empty wallet. */
    private static Map<String, Object> newSeeker() {
        String phone = "1391600" + String.format("%04d", ++phones);
        TestApp.login(phone);
        return WalletService.wallet(db(), Db.id(db().first("account", r -> same(r.get("mobile"), phone))), 0);
    }

    /** The seeded job seeker, logged in, with this much cash. */
    private static Map<String, Object> seeker(String balance) {
        TestApp.login(TestApp.SEEKER);
        Map<String, Object> w = WalletService.wallet(db(), 1, 0);
        w.put("balance", new BigDecimal(balance));
        return w;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    private static Intent started;

    /** Builds the screen the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Hands what the screen started last for a result (next) the result it set. */
    private static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under the view. */
    private static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static int rows(Activity a) {
        return ((IRecyclerView) a.findViewById(R.id.recyclerview)).getIAdapter().getItemCount();
    }

    private static List<String> shown(Activity a) {
        return shown(a.findViewById(R.id.recyclerview));
    }

    @Test
    public void walletShowsFiguresAndFlowAndMoreOpensTheWholeFlowPaged() {
        Map<String, Object> w = newSeeker();
        for (int i = 1; i <= 21; i++) {
            WalletService.trade(db(), w, 2, new BigDecimal("10.50"), WalletService.TRADE_INCOME, "入职奖励" + i);
        }
        w.put("frozenAmount", new BigDecimal("20"));
        WalletActivity wallet = open(WalletActivity.class, null);
        assertEquals("220.50", text(wallet, R.id.tv_money));
        assertEquals("220.50", text(wallet, R.id.tv_today_money));
        assertEquals("220.50", text(wallet, R.id.tv_all_withdraw));
        assertEquals("20.00", text(wallet, R.id.tv_un_income));
        assertTrue(shown(wallet).contains("入职奖励21"));
        assertTrue(shown(wallet).contains("+10.5"));

        click(wallet, R.id.tv_wallet_more);
        WalletListActivity list = next(wallet, WalletListActivity.class);
        assertEquals(20, rows(list));
        list.onLoadMore();
        settle();
        assertEquals(21, rows(list));
    }

    @Test
    public void withdrawToWechatFreezesTheAmountAndIsListed() throws Exception {
        Map<String, Object> w = seeker("300");
        WalletActivity wallet = open(WalletActivity.class, null);
        click(wallet, R.id.bt_withdraw);
        WithdrawActivity form = next(wallet, WithdrawActivity.class);
        assertEquals("￥300.00", text(form, R.id.tv_allow_widthdraw));
        click(form, R.id.tv_get_code);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(form.isFinishing());

        click(form, R.id.rl_select_wx);
        File code = File.createTempFile("paycode", ".png");
        Files.write(code.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(code.getPath());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", picked));
        settle();
        click(form, R.id.tv_money_1);
        click(form, R.id.bt_commit);
        settle();
        TestApp.advance(1000);
        WithdrawResultActivity done = next(form, WithdrawResultActivity.class);
        assertEquals("10.00", text(done, R.id.tv_money));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        assertEquals(new BigDecimal("290.00"), w.get("balance"));
        Map<String, Object> apply = db().first("withdraw", r -> same(r.get("userId"), 1) && same(r.get("type"), 1));
        assertEquals(3, TestApp.server().readFile((String) apply.get("withdrawQRCode")).length);
        click(form, R.id.tv_widthdraw_log);
        WalletListActivity log = next(form, WalletListActivity.class);
        assertTrue(shown(log).contains("微信提现"));
        assertTrue(shown(log).contains("待审核"));
    }

    @Test
    public void withdrawToTheLastBankCardIsListed() {
        Map<String, Object> w = seeker("500");
        db().insert("withdraw", Db.row("userId", 1, "applicantId", 1, "type", 2, "amount", 1, "status", 2,
                "applyTime", "2026-12-01 10:00:00", "bankCardHolder", "张三", "bankCardNo", "6222020202020202",
                "bankName", "工商银行", "mobile", "13800000001"));
        WithdrawActivity form = open(WithdrawActivity.class, null);
        click(form, R.id.rl_select_card);
        BankSettingActivity bank = next(form, BankSettingActivity.class);
        assertEquals("6222****0202", text(bank, R.id.tv_his_bank_num));
        click(bank, R.id.tv_copy);
        click(bank, R.id.bt_commit);
        assertTrue(bank.isFinishing());
        back(form, bank);
        assertEquals("工商银行", text(form, R.id.tv_card_name_num));
        type(form, R.id.tv_money_input, "120");
        click(form, R.id.bt_commit);
        settle();
        assertEquals(new BigDecimal("380.00"), w.get("balance"));

        WithdrawListActivity list = open(WithdrawListActivity.class, null);
        assertTrue(shown(list).contains("银行卡提现"));
        assertTrue(shown(list).contains("120.00元"));
    }

    @Test
    public void withdrawRefusesNoAmountTooMuchOrNoChannel() {
        Map<String, Object> w = seeker("50");
        WithdrawActivity form = open(WithdrawActivity.class, null);
        click(form, R.id.bt_commit);
        assertEquals("请输入提现金额", toast());
        type(form, R.id.tv_money_input, "60");
        click(form, R.id.bt_commit);
        assertEquals("余额不足,请尝试提现其他金额~", toast());
        click(form, R.id.tv_money_1);
        click(form, R.id.bt_commit);
        assertEquals("请选择提现方式", toast());
    }
}
