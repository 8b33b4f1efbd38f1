package com.zalroto.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.yolanda.nohttp.Worker;
import com.zalroto.android.activity.BankSettingActivity;
import com.zalroto.android.activity.BindingAcountActivity;
import com.zalroto.android.activity.BuyCoinActivity;
import com.zalroto.android.activity.CouponActivity;
import com.zalroto.android.activity.CreditActivity;
import com.zalroto.android.activity.CreditLoanActivity;
import com.zalroto.android.activity.EditPayPasswordActivity;
import com.zalroto.android.activity.MoneyToJifenActivity;
import com.zalroto.android.activity.MyCreditActivity;
import com.zalroto.android.activity.OrderResultActivity;
import com.zalroto.android.activity.PayOrderActivity;
import com.zalroto.android.activity.PayPasswordActivity;
import com.zalroto.android.activity.RechargeActivity;
import com.zalroto.android.activity.WalletActivity;
import com.zalroto.android.activity.WalletListActivity;
import com.zalroto.android.activity.WalletTabActivity;
import com.zalroto.android.activity.WithdrawActivity;
import com.zalroto.android.activity.WithdrawListActivity;
import com.zalroto.android.activity.WithdrawResultActivity;
import com.zalroto.android.bean.CouponUseBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.utils.GetMD5;
import com.zalroto.android.wxapi.WXPayEntryActivity;
import com.zalroto.stub.Db;
import com.zalroto.stub.WalletService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.login;
import static com.zalroto.android.TestApp.next;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.page;
import static com.zalroto.android.TestApp.shown;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.type;
import static com.zalroto.android.TestApp.until;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallets, withdrawals, coins, coupons, credit and payments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletTest {
    private static int phones;

    private static Db db() {
        return TestApp.server().db;
    }

    /**
     * Settles until no request of the app is under way (NoHttp's workers have run every task they
     * were given): a request can take longer to reach the stand-in than TestApp.settle waits.
     */
    private static void settle() {
        ThreadPoolExecutor workers;
        try {
            Field f = Worker.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            workers = (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        do {
            until(() -> workers.getTaskCount() == workers.getCompletedTaskCount());
        } while (workers.getTaskCount() != workers.getCompletedTaskCount());
    }

    /** A new job seeker, logged in, with an empty wallet. */
    private static Map<String, Object> newSeeker() {
        String phone = "1391600" + String.format("%04d", ++phones);
        login(phone);
        return WalletService.wallet(db(), Db.id(db().first("account", r -> same(r.get("mobile"), phone))), 0);
    }

    /** The seeded job seeker, logged in, with this much cash. */
    private static Map<String, Object> seeker(String balance) {
        login(TestApp.SEEKER);
        Map<String, Object> w = WalletService.wallet(db(), 1, 0);
        w.put("balance", new BigDecimal(balance));
        return w;
    }

    /** The shop owner in the store role (shop 1), whose shop has this much cash. */
    private static Map<String, Object> shop(String balance) {
        login(TestApp.SHOP_OWNER);
        TestApp.switchRole(R.id.rl_role_storer);
        settle();
        Map<String, Object> w = WalletService.wallet(db(), 0, 1);
        w.put("balance", new BigDecimal(balance));
        return w;
    }

    private static Intent shop1() {
        return new Intent().putExtra("shopId", 1);
    }

    /** Hands the screen the result its child, started for a result and opened with next, set. */
    private static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The row of the list that shows the text. */
    private static View row(View list, String text) {
        ViewGroup g = (ViewGroup) list.findViewById(R.id.recyclerview);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (shown(g.getChildAt(i)).contains(text)) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + shown(g));
    }

    /** Taps the shown view with the id (pages may hold hidden ones of the same id). */
    private static void tap(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            v.performClick();
            settle();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tap(((ViewGroup) v).getChildAt(i), id);
        }
    }

    /** Taps the dialog's OK after typing into its field. */
    private static void answer(String input) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.ed_passwd)).setText(input);
        d.findViewById(R.id.bt_dialog_ok).performClick();
        settle();
    }

    private static String md5(String s) {
        return new GetMD5().getMD5String(s);
    }

    /** WeChat hands its pay result to WXPayEntryActivity, as the SDK delivers it. */
    private static void wechatPays(int errCode) {
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 0x25000000;
        Intent i = new Intent().putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, pkg))
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get().isFinishing());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int rows(Activity a) {
        return ((IRecyclerView) a.findViewById(R.id.recyclerview)).getIAdapter().getItemCount();
    }

    @Test
    public void walletShowsFiguresAndFlowAndMoreOpensTheWholeFlowPaged() {
        Map<String, Object> w = newSeeker();
        for (int i = 1; i <= 21; i++) {
            WalletService.trade(db(), w, 2, new BigDecimal("10.50"), WalletService.TRADE_INCOME, "入职奖励" + i);
        }
        w.put("frozenAmount", new BigDecimal("20"));
        WalletActivity wallet = open(WalletActivity.class);
        assertEquals("220.50", text(wallet, R.id.tv_money));
        assertEquals("220.50", text(wallet, R.id.tv_today_money));
        assertEquals("220.50", text(wallet, R.id.tv_all_withdraw));
        assertEquals("20.00", text(wallet, R.id.tv_un_income));
        assertTrue(shown(wallet).contains("入职奖励21"));
        assertTrue(shown(wallet).contains("+10.50"));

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
        WalletActivity wallet = open(WalletActivity.class);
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
        settle();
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
        WithdrawActivity form = open(WithdrawActivity.class);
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

        WithdrawListActivity list = open(WithdrawListActivity.class);
        assertTrue(shown(list).contains("银行卡提现"));
        assertTrue(shown(list).contains("120.00元"));
    }

    @Test
    public void withdrawRefusesNoAmountTooMuchOrNoChannel() {
        Map<String, Object> w = seeker("50");
        WithdrawActivity form = open(WithdrawActivity.class);
        click(form, R.id.bt_commit);
        assertEquals("请输入提现金额", toast());
        type(form, R.id.tv_money_input, "60");
        click(form, R.id.bt_commit);
        assertEquals("余额不足,请尝试提现其他金额~", toast());
        click(form, R.id.tv_money_1);
        click(form, R.id.bt_commit);
        assertEquals("请选择提现方式", toast());
        type(form, R.id.tv_money_input, ".");
        click(form, R.id.bt_commit);
        assertEquals("请输入提现金额", toast());
    }

    @Test
    public void alipayAccountIsSavedWithTheSmsCodeAndUnchangedDetailsAreStopped() {
        seeker("0");
        db().delete("alipay", r -> same(r.get("userId"), 1));
        BindingAcountActivity bind = open(BindingAcountActivity.class);
        click(bind, R.id.bt_getVerifCode);
        settle();
        type(bind, R.id.et_withdraw_no, "zhangsan@example.com");
        type(bind, R.id.et_username, "张三");
        type(bind, R.id.et_phone_code, db().smsCodes.get(TestApp.SEEKER));
        click(bind, R.id.bt_commit);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("zhangsan@example.com", db().first("alipay", r -> same(r.get("userId"), 1)).get("payAccount"));

        BindingAcountActivity again = open(BindingAcountActivity.class);
        assertEquals("张三", text(again, R.id.et_username));
        type(again, R.id.et_phone_code, db().smsCodes.get(TestApp.SEEKER));
        click(again, R.id.bt_commit);
        assertEquals("账号信息未修改", toast());
    }

    @Test
    public void alipayAccountNeedsTheAccountAndTheRightCode() {
        seeker("0");
        BindingAcountActivity bind = open(BindingAcountActivity.class);
        type(bind, R.id.et_withdraw_no, "");
        click(bind, R.id.bt_commit);
        assertEquals("请输入支付宝账号", toast());
        type(bind, R.id.et_withdraw_no, "lisi@example.com");
        type(bind, R.id.et_username, "李四");
        type(bind, R.id.et_phone_code, "000000");
        click(bind, R.id.bt_commit);
        settle();
        assertEquals("验证码错误", toast());
    }

    @Test
    public void shopWalletShowsItsAccountsAndExchangesCoins() {
        Map<String, Object> w = shop("3000");
        w.put("coin", new BigDecimal("200"));
        w.put("promotion", new BigDecimal("50"));
        WalletTabActivity tab = open(WalletTabActivity.class, shop1());
        View cash = page(tab, 0);
        assertEquals("3000.00", text(cash, R.id.tv_money));
        assertTrue(shown(cash).contains("悬赏佣金"));
        click(cash, R.id.bt_withdraw);
        assertTrue(next(tab, WithdrawActivity.class).getIntent().getSerializableExtra("ety") instanceof FinanceBean);

        View coins = page(tab, 1);
        assertEquals("200", text(coins, R.id.tv_money));
        click(coins, R.id.ll_promotion);
        answer("20");
        assertEquals("兑换成功", toast());
        assertEquals(new BigDecimal("180.00"), w.get("coin"));
        assertEquals("180", text(coins, R.id.tv_money));
        assertEquals("70.00", text(page(tab, 2), R.id.tv_money));
        click(coins, R.id.ll_buy);
        next(tab, BuyCoinActivity.class);
    }

    @Test
    public void exchangeNeedsACountWithinTheCoins() {
        shop("0").put("coin", new BigDecimal("10"));
        View coins = page(open(WalletTabActivity.class, shop1()), 1);
        click(coins, R.id.ll_promotion);
        answer("");
        assertEquals("请输入兑换数量", toast());
        click(coins, R.id.ll_promotion);
        answer("10");
        assertEquals("人才币余额不足，请及时购买补充", toast());
    }

    @Test
    public void buyingCoinsStopsAtWechatAndAPaidResultShowsTheOrder() {
        shop("0").put("coin", new BigDecimal("200"));
        int orders = db().table("payorder").size();
        ActivityController<BuyCoinActivity> c = Robolectric.buildActivity(BuyCoinActivity.class, shop1()).setup();
        settle();
        BuyCoinActivity buy = c.get();
        assertEquals("200.00", text(buy, R.id.tv_money));
        row(buy.getWindow().getDecorView(), "500人才币").performClick();
        settle();
        assertEquals("尚未安装微信客户端，不支付微支付", toast());
        assertEquals(orders, db().table("payorder").size());
        click(buy, R.id.tv_widthdraw_log);
        assertTrue(shown(next(buy, WalletListActivity.class)).contains("购买人才币"));

        wechatPays(-2);
        assertEquals("已取消支付", toast());
        c.pause().resume();
        assertFalse(buy.isFinishing());
        wechatPays(0);
        c.pause().resume();
        Intent result = started(buy, OrderResultActivity.class);
        assertEquals("500.0", result.getStringExtra("price"));
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void couponsByStateAndARedeemedCodeShowsAsUnused() {
        shop("0");
        db().delete("coupon", r -> same(r.get("code"), "ZALROTO50"));
        CouponActivity coupons = open(CouponActivity.class, shop1());
        assertTrue(shown(page(coupons, 1)).contains("开店礼券"));
        assertTrue(shown(page(coupons, 2)).contains("秋季活动券"));
        View unused = page(coupons, 0);
        tap(coupons.getWindow().getDecorView(), R.id.bt_commit);
        answer("ZALROTO50");
        assertEquals("兑换成功", toast());
        assertTrue(shown(unused).contains("悬赏满减券"));
        tap(coupons.getWindow().getDecorView(), R.id.bt_commit);
        answer("ZALROTO50");
        assertEquals("该券码已兑换", toast());
        tap(coupons.getWindow().getDecorView(), R.id.bt_commit);
        answer("");
        assertEquals("请输入券码", toast());
    }

    @Test
    public void chosenCouponGivesTheDiscountedPriceWithinItsRule() {
        shop("0");
        Map<String, Object> coupon = db().insert("coupon", Db.row("shopId", 1, "name", "满100减20", "amount", 20,
                "minPrice", 100, "shuoming", "满100元可用", "startTime", "2026-01-01", "endTime", "2099-12-31", "status", 1));
        CouponActivity low = open(CouponActivity.class, shop1().putExtra("selectType", true).putExtra("orderPrice", 80.0));
        row(low.getWindow().getDecorView(), "满100减20").findViewById(R.id.rl_top).performClick();
        tap(low.getWindow().getDecorView(), R.id.bt_commit);
        settle();
        assertEquals("订单满100.00元才能使用满100减20", toast());

        CouponActivity pick = open(CouponActivity.class, shop1().putExtra("selectType", true).putExtra("orderPrice", 300.0));
        row(pick.getWindow().getDecorView(), "满100减20").findViewById(R.id.rl_top).performClick();
        tap(pick.getWindow().getDecorView(), R.id.bt_commit);
        settle();
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(((Number) coupon.get("id")).intValue(), ((List<?>) result.getSerializableExtra("ids")).get(0));
        assertEquals(280, ((CouponUseBean) result.getSerializableExtra("ety")).getPayPrice().doubleValue(), 0);
    }

    /** A shop with a credit line and no loans. */
    private static void creditLine() {
        db().delete("loan", r -> same(r.get("shopId"), 1));
        if (db().first("credit", r -> same(r.get("shopId"), 1)) == null) {
            db().insert("credit", Db.row("shopId", 1, "creditQuota", 5000));
        }
    }

    @Test
    public void creditLineOpensAfterTheAgreementAndShowsItsQuotaAndFlow() {
        shop("0");
        db().delete("credit", r -> same(r.get("shopId"), 1));
        db().delete("loan", r -> same(r.get("shopId"), 1));
        CreditActivity create = open(CreditActivity.class, shop1());
        click(create, R.id.iv_create);
        assertEquals("请阅读并同意《青智通白条协议》", toast());
        click(create, R.id.cb_credit_agreement);
        click(create, R.id.iv_create);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        WalletService.lend(db(), 1, "悬赏岗位普工", 100, 100, 100);
        MyCreditActivity mine = next(create, MyCreditActivity.class);
        assertEquals("5000", text(mine, R.id.tv_all_withdraw));
        assertEquals("300", text(mine, R.id.tv_today_money));
        assertEquals("4700.00", text(mine, R.id.tv_money));
        assertTrue(shown(mine).contains("悬赏岗位普工"));
        mine.findViewById(998).performClick();
        next(mine, CreditLoanActivity.class);

        click(create, R.id.iv_create);
        settle();
        assertEquals("该店铺的赏金白条已激活", toast());
    }

    @Test
    public void repayAnInstalmentThenAllFromTheWallet() {
        Map<String, Object> w = shop("1000");
        creditLine();
        WalletService.lend(db(), 1, "悬赏岗位仓管", 50);
        WalletService.lend(db(), 1, "悬赏岗位普工", 100, 100);
        CreditLoanActivity loan = open(CreditLoanActivity.class, shop1());
        assertEquals("250.00", text(loan, R.id.tv_all_money));
        row(loan.getWindow().getDecorView(), "￥200").findViewById(R.id.rb_pay_money).performClick();
        settle();
        row(loan.getWindow().getDecorView(), "￥200").findViewById(R.id.rb_pay_money_detail).performClick();
        payFromWallet(loan);
        assertEquals("还款成功", toast());
        assertEquals(new BigDecimal("900.00"), w.get("balance"));
        assertEquals("150.00", text(loan, R.id.tv_all_money));

        row(loan.getWindow().getDecorView(), "全额还款").findViewById(R.id.rb_pay_money).performClick();
        payFromWallet(loan);
        assertEquals(new BigDecimal("750.00"), w.get("balance"));
        assertEquals("0.00", text(loan, R.id.tv_all_money));
    }

    @Test
    public void moreOwedRecordsLoadTheNextPage() {
        shop("0");
        creditLine();
        for (int i = 1; i <= 21; i++) {
            WalletService.lend(db(), 1, "悬赏岗位" + i, 10);
        }
        CreditLoanActivity loan = open(CreditLoanActivity.class, shop1());
        assertEquals(21, rows(loan));
        loan.onLoadMore();
        settle();
        assertEquals(22, rows(loan));
    }

    private static void payFromWallet(CreditLoanActivity loan) {
        settle();
        click(loan, R.id.bt_commit);
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_balance).performClick();
        sheet.findViewById(R.id.bt_dialog_ok).performClick();
        settle();
    }

    @Test
    public void repayARecordByWechatLeavesAnUnpaidOrderAndAShortWalletIsRefused() {
        shop("0");
        creditLine();
        Map<String, Object> record = WalletService.lend(db(), 1, "悬赏岗位司机", 80);
        CreditLoanActivity loan = open(CreditLoanActivity.class, shop1());
        row(loan.getWindow().getDecorView(), "￥80").findViewById(R.id.rb_pay_money).performClick();
        click(loan, R.id.bt_commit);
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_balance).performClick();
        assertEquals("可用余额不足", toast());
        sheet.findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        assertEquals("尚未安装微信客户端，不支持微支付", toast());
        Map<String, Object> order = db().first("payorder", r -> same(r.get("extId"), record.get("id")) && same(r.get("payType"), 8));
        assertEquals(0, order.get("order_state"));
        assertEquals(new BigDecimal("80.00"), order.get("order_amount"));
    }

    /** The stand-in knows no shop 999, so the loan summary fails and no amount to pay is known. */
    @Test
    public void walletPayWithoutTheLoanSummaryIsRefused() {
        shop("1000");
        CreditLoanActivity loan = open(CreditLoanActivity.class, new Intent().putExtra("shopId", 999));
        click(loan, R.id.bt_commit);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_balance).performClick();
        assertEquals("可用余额不足", toast());
    }

    @Test
    public void rechargeByAlipayStaysUnpaid() {
        seeker("0");
        RechargeActivity recharge = open(RechargeActivity.class);
        assertFalse(recharge.findViewById(R.id.bt_commit).isEnabled());
        type(recharge, R.id.et_money, "50");
        click(recharge, R.id.bt_commit);
        TestApp.until(() -> "支付失败".equals(toast()));
        Map<String, Object> order = db().first("payorder", r -> same(r.get("payType"), "alipay") && same(r.get("userId"), 1));
        assertEquals(0, order.get("order_state"));
    }

    @Test
    public void orderIsPaidInPointsWithThePayPassword() {
        Map<String, Object> w = seeker("0");
        w.put("points", new BigDecimal("100"));
        w.put("payPassword", md5("123456"));
        String sn = "PO" + System.nanoTime();
        Map<String, Object> order = db().insert("payorder", Db.row("order_sn", sn, "userId", 1, "store_name", "南宁人才驿站",
                "order_goods", Db.row("goods_name", "简历精修", "service_time", "30", "service_num", "1"),
                "order_amount", 60, "order_state", 0));
        PayOrderActivity pay = open(PayOrderActivity.class, "order_sn", sn, "type", "1");
        assertEquals("南宁人才驿站", text(pay, R.id.tv_store));
        assertEquals("简历精修", text(pay, R.id.tv_project));
        click(pay, R.id.bt_commit);
        answer("111111");
        assertEquals("支付密码错误", toast());
        click(pay, R.id.bt_commit);
        answer("123456");
        assertEquals(1, order.get("order_state"));
        assertEquals(new BigDecimal("40.00"), w.get("points"));
        assertEquals("支付完成,是否查看订单?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void balanceTurnsIntoPointsWithThePayPassword() {
        Map<String, Object> w = seeker("100");
        w.put("points", new BigDecimal("0"));
        w.put("payPassword", md5("123456"));
        MoneyToJifenActivity m = open(MoneyToJifenActivity.class);
        type(m, R.id.et_money, "30");
        assertTrue(m.findViewById(R.id.bt_commit).isEnabled());
        type(m, R.id.et_pay_key, "123456");
        click(m, R.id.bt_commit);
        settle();
        assertEquals(new BigDecimal("70.00"), w.get("balance"));
        assertEquals(new BigDecimal("30.00"), w.get("points"));
    }

    @Test
    public void payPasswordIsSetWhenBothMatch() {
        Map<String, Object> w = seeker("0");
        PayPasswordActivity p = open(PayPasswordActivity.class);
        type(p, R.id.et_pw, "246810");
        type(p, R.id.et_pw2, "246811");
        click(p, R.id.bt_commit);
        assertEquals("密码不一致。", toast());
        type(p, R.id.et_pw2, "246810");
        click(p, R.id.bt_commit);
        settle();
        assertEquals(md5("246810"), w.get("payPassword"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void payPasswordIsResetAfterThePhoneIsChecked() {
        Map<String, Object> w = seeker("0");
        EditPayPasswordActivity e = open(EditPayPasswordActivity.class);
        type(e, R.id.et_phone, TestApp.SEEKER);
        click(e, R.id.bt_getVerifCode);
        settle();
        type(e, R.id.et_code, "000000");
        click(e, R.id.bt_commit);
        settle();
        assertEquals("验证码错误", toast());
        type(e, R.id.et_code, db().smsCodes.get(TestApp.SEEKER));
        click(e, R.id.bt_commit);
        settle();
        type(e, R.id.et_pw, "135790");
        type(e, R.id.et_pw2, "135790");
        click(e, R.id.bt_commit);
        settle();
        assertEquals(md5("135790"), w.get("payPassword"));
        assertTrue(e.isFinishing());
    }
}
