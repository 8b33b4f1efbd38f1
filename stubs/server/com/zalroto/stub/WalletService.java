/*
 * Part of the stand-in backend (see StubServer): the wallet service's endpoints. One wallet per
 * user (personal income, withdrawals, points, pay password) and one per shop (cash, talent coins,
 * promotion coins), every change booked as a flow; withdrawals with their state and the last bank
 * card, the Alipay account, coin packages, coupons redeemed from codes with their rules, credit
 * lines with their loans and instalments, and pay orders, which stay unpaid: there is no WeChat or
 * Alipay here.
 *
 * Other areas book into the wallets through wallet(...) and trade(...), lend on a credit line
 * through lend(...), and spend coupons through useCoupons(...).
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

public final class WalletService {
    /** The wallet field each currencyType books into: 1 talent coins, 2 cash, 3 promotion coins, 4 credit line (no field), 5 points. */
    private static final String[] FIELDS = {null, "coin", "balance", "promotion", null, "points"};
    private static final String[] SHORT = {null, "人才币余额不足", "余额不足", "推广币余额不足", null, "积分不足"};
    /** tradeType of the flows booked here. */
    public static final int TRADE_INCOME = 1, TRADE_WITHDRAW = 2, TRADE_BUY_COIN = 3, TRADE_EXCHANGE = 4,
            TRADE_REPAY = 5, TRADE_LOAN = 6, TRADE_POINTS = 7;
    private static final BigDecimal ZERO = dec(0);
    private static final SecureRandom RANDOM = new SecureRandom();

    private WalletService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        // 个人钱包；POST 为余额充值积分（MoneyToJifenActivity）
        s.on(UrlApi.URL_FINANCE_MINE, req -> {
            Map<String, Object> w = wallet(db, req.userId(), 0);
            if ("POST".equals(req.method)) {
                BigDecimal money = amount(req, "money", "请输入兑换金额");
                checkPayPassword(w, req.str("pay_passwd"));
                synchronized (db) {
                    trade(db, w, 2, money.negate(), TRADE_POINTS, "余额充值积分");
                    trade(db, w, 5, money, TRADE_POINTS, "余额充值积分");
                }
                return null;
            }
            return cash(db, w);
        });
        s.on(UrlApi.URL_WALLET_SHOP, req -> cash(db, wallet(db, req.userId(), shopId(db, req))));
        s.on(UrlApi.URL_FINANCE_SHOP, req -> coins(wallet(db, req.userId(), shopId(db, req))));
        s.on(UrlApi.URL_COIN_USAGE, req -> coins(wallet(db, req.userId(), shopId(db, req))));
        // 流水：shopId 大于 0 时为店铺的，否则为本人的
        s.on(UrlApi.URL_FINANCE_FLOW, req -> {
            Map<String, Object> w = wallet(db, req.userId(), req.num("shopId", 0));
            long type = req.num("currencyType", 2);
            return Db.page(newest(db.find("tradelog", r -> owns(w, r) && same(r.get("currencyType"), type))), req);
        });
        s.on(UrlApi.URL_TRADE_LOG, req -> {
            Map<String, Object> w = wallet(db, req.userId(), req.num("shopId", 0));
            long type = req.num("tradeType", TRADE_BUY_COIN);
            return Db.page(newest(db.find("tradelog", r -> owns(w, r) && same(r.get("tradeType"), type))), req);
        });

        // 提现
        s.on(UrlApi.URL_WITHDRAW_APPLY, req -> withdraw(db, req));
        s.on(UrlApi.URL_WITHDRAW_LOG, req -> {
            Map<String, Object> w = wallet(db, req.userId(), req.num("shopId", 0));
            return Db.page(newest(db.find("withdraw", r -> owns(w, r))), req);
        });
        s.on(UrlApi.URL_FINANCE_WITHDRAW_LIST, req -> {
            Map<String, Object> w = wallet(db, req.userId(), 0);
            return Db.page(newest(db.find("withdraw", r -> owns(w, r))), req);
        });
        // 任务：店铺钱包已有提现即完成
        s.on(UrlApi.URL_IS_WITHDRAW, req -> {
            req.user();
            long shopId = shopId(db, req);
            return db.first("withdraw", r -> same(r.get("shopId"), shopId)) != null;
        });
        s.on(UrlApi.URL_LAST_APPLY, req -> {
            long userId = req.userId();
            List<Map<String, Object>> cards = newest(db.find("withdraw", r -> same(r.get("applicantId"), userId)
                    && same(r.get("type"), 2)));
            if (cards.isEmpty()) {
                return null;
            }
            Map<String, Object> last = cards.get(0);
            Map<String, Object> card = row("bankCardHolder", last.get("bankCardHolder"), "bankName", last.get("bankName"),
                    "bankCardNo", last.get("bankCardNo"), "mobile", last.get("mobile"));
            card.put("hideBankCardNo", hide(String.valueOf(last.get("bankCardNo")), 4, 4));
            card.put("hideMobile", hide(String.valueOf(last.get("mobile")), 3, 4));
            return card;
        });
        // 支付宝提现账号：取验证码的同一路径也答出已绑定的账号
        s.on(UrlApi.URL_FINANCE_CODE, req -> {
            Map<String, Object> user = req.user();
            issueCode(db, String.valueOf(user.get("mobile")));
            return db.first("alipay", r -> same(r.get("userId"), user.get("id")));
        });
        s.on(UrlApi.URL_FINANCE_WITHDRAW_ACCOUNT, req -> {
            Map<String, Object> user = req.user();
            String account = req.need("payAccount", "请输入支付宝账号");
            String name = req.need("payRealName", "请输入真实姓名");
            AccountService.checkCode(db, String.valueOf(user.get("mobile")), req.str("verifyCode"));
            synchronized (db) {
                db.delete("alipay", r -> same(r.get("userId"), user.get("id")));
                db.insert("alipay", row("userId", user.get("id"), "payAccount", account, "payRealName", name));
            }
            return null;
        });

        // 人才币套餐与支付订单（未支付：这里没有微信）
        s.on(UrlApi.URL_COIN_LIST, req -> {
            req.user();
            return db.table("coinpackage");
        });
        s.on(UrlApi.URL_USER_ORDER_INFO, req -> payOrder(db, req));
        s.on(UrlApi.URL_SHOP_EXCHANGE, req -> {
            Map<String, Object> w = wallet(db, req.userId(), shopId(db, req));
            BigDecimal n = amount(req, "amount", "请输入兑换数量");
            synchronized (db) {
                if (n.compareTo(dec(w.get("coin"))) > 0) {
                    throw new StubServer.Fail("人才币余额不足，请及时购买补充");
                }
                trade(db, w, 1, n.negate(), TRADE_EXCHANGE, "兑换推广币");
                trade(db, w, 3, n, TRADE_EXCHANGE, "人才币兑换");
            }
            return null;
        });

        // 优惠券
        s.on(UrlApi.URL_COUPON_LIST, req -> {
            req.user();
            long shopId = shopId(db, req);
            long status = req.num("status", 1);
            return Db.page(newest(db.find("coupon", r -> same(r.get("shopId"), shopId) && couponStatus(r) == status)), req);
        });
        s.on(UrlApi.URL_COUPON_BIND, req -> {
            req.user();
            long shopId = shopId(db, req);
            String code = req.need("coupon", "请输入券码");
            Map<String, Object> c = db.first("couponcode", r -> same(r.get("code"), code));
            if (c == null) {
                throw new StubServer.Fail("券码无效");
            }
            synchronized (db) {
                if (db.first("coupon", r -> same(r.get("shopId"), shopId) && same(r.get("code"), code)) != null) {
                    throw new StubServer.Fail("该券码已兑换");
                }
                Calendar end = Calendar.getInstance();
                end.add(Calendar.DAY_OF_MONTH, ((Number) c.get("days")).intValue());
                return db.insert("coupon", row("shopId", shopId, "code", code, "name", c.get("name"), "amount", dec(c.get("amount")),
                        "minPrice", dec(c.get("minPrice")), "shuoming", c.get("shuoming"), "startTime", day(new Date()),
                        "endTime", day(end.getTime()), "status", 1));
            }
        });
        s.on(UrlApi.URL_COUPON_USE, req -> {
            req.user();
            long shopId = shopId(db, req);
            BigDecimal price = amount(req, "orderPrice", "订单金额有误");
            BigDecimal discount = ZERO;
            for (Map<String, Object> c : coupons(db, shopId, req.params.get("couponIds"))) {
                if (price.compareTo(dec(c.get("minPrice"))) < 0) {
                    throw new StubServer.Fail("订单满" + dec(c.get("minPrice")) + "元才能使用" + c.get("name"));
                }
                discount = discount.add(dec(c.get("amount")));
            }
            discount = discount.min(price);
            return row("discountPrice", discount, "payPrice", price.subtract(discount));
        });

        // 赏金白条
        s.on(UrlApi.URL_CREDIT_CREATE, req -> {
            req.user();
            long shopId = shopId(db, req);
            synchronized (db) {
                if (db.first("credit", r -> same(r.get("shopId"), shopId)) != null) {
                    throw new StubServer.Fail("该店铺的赏金白条已激活");
                }
                db.insert("credit", row("shopId", shopId, "creditQuota", dec(5000), "createTime", now()));
            }
            return null;
        });
        s.on(UrlApi.URL_CREDIT_ACTIVE, req -> {
            req.user();
            long shopId = shopId(db, req);
            return db.first("credit", r -> same(r.get("shopId"), shopId)) != null;
        });
        s.on(UrlApi.URL_FINANCE_CREDIT_V2, req -> credit(db, req));
        s.on(UrlApi.URL_FINANCE_CREDIT, req -> credit(db, req));
        s.on(UrlApi.URL_LOAN_LIST, req -> {
            req.user();
            long shopId = shopId(db, req);
            List<String> states = Arrays.asList(String.valueOf(req.str("status")).split(","));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> loan : newest(db.find("loan", r -> same(r.get("shopId"), shopId)))) {
                List<Map<String, Object>> details = db.find("loandetail", d -> same(d.get("loanId"), loan.get("id")));
                if (details.stream().anyMatch(d -> states.contains(String.valueOf(d.get("status"))))) {
                    out.add(row("record", loan, "details", details));
                }
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_CREDIT_LOAN, req -> {
            long shopId = shopId(db, req);
            Map<String, Object> w = wallet(db, req.userId(), shopId);
            synchronized (db) {
                List<Map<String, Object>> due = owed(db, shopId, req.num("type", 1), req.num("recordId", 0), req.num("loanId", 0));
                BigDecimal sum = total(due);
                if (dec(w.get("balance")).compareTo(sum) < 0) {
                    throw new StubServer.Fail("钱包余额不足");
                }
                trade(db, w, 2, sum.negate(), TRADE_REPAY, "白条还款");
                trade(db, w, 4, sum, TRADE_REPAY, "白条还款");
                for (Map<String, Object> d : due) {
                    d.put("status", 3);
                    d.put("realRefundTime", now());
                }
            }
            return null;
        });

    }

    /**
     * The wallet of a shop (shopId &gt; 0) or else of the user, made empty on first use. Fields:
     * balance (cash), frozenAmount (withdrawals under way), coin/coinUsed/coinPresented,
     * promotion/promotionUsed/promotionPresented, points, payPassword (md5).
     */
    public static Map<String, Object> wallet(Db db, long userId, long shopId) {
        String key = shopId > 0 ? "shopId" : "userId";
        long id = shopId > 0 ? shopId : userId;
        synchronized (db) {
            Map<String, Object> w = db.first("wallet", r -> same(r.get(key), id));
            if (w == null) {
                w = db.insert("wallet", row(key, id, "balance", ZERO, "frozenAmount", ZERO, "coin", ZERO, "coinUsed", ZERO,
                        "coinPresented", ZERO, "promotion", ZERO, "promotionUsed", ZERO, "promotionPresented", ZERO,
                        "points", ZERO));
            }
            return w;
        }
    }

    /**
     * Books a signed amount into the wallet's currency (1 talent coins, 2 cash, 3 promotion coins,
     * 4 credit line, 5 points) with its flow; a debit below zero is refused. Returns the flow.
     */
    public static Map<String, Object> trade(Db db, Map<String, Object> wallet, int currencyType, BigDecimal amount,
                                            int tradeType, String name) {
        synchronized (db) {
            String field = FIELDS[currencyType];
            if (field != null) {
                BigDecimal left = dec(wallet.get(field)).add(amount);
                if (left.signum() < 0) {
                    throw new StubServer.Fail(SHORT[currencyType]);
                }
                wallet.put(field, left);
                if (amount.signum() < 0 && (currencyType == 1 || currencyType == 3)) {
                    wallet.put(field + "Used", dec(wallet.get(field + "Used")).subtract(amount));
                }
            }
            Map<String, Object> flow = row("currencyType", currencyType, "type", amount.signum() >= 0 ? 1 : 2,
                    "amount", amount.abs(), "tradeType", tradeType, "tradeTypeName", name, "createTime", now());
            flow.put(wallet.containsKey("shopId") ? "shopId" : "userId", wallet.getOrDefault("shopId", wallet.get("userId")));
            return db.insert("tradelog", flow);
        }
    }

    /** Lends on the shop's credit line: one loan of the given instalments, due a month apart. */
    public static Map<String, Object> lend(Db db, long shopId, String description, double... instalments) {
        synchronized (db) {
            BigDecimal sum = ZERO;
            for (double a : instalments) {
                sum = sum.add(dec(a));
            }
            Map<String, Object> loan = db.insert("loan", row("shopId", shopId, "description", description, "quota", sum,
                    "createTime", now()));
            Calendar due = Calendar.getInstance();
            for (int i = 0; i < instalments.length; i++) {
                due.add(Calendar.MONTH, 1);
                db.insert("loandetail", row("loanId", loan.get("id"), "serialNumber", i + 1, "amount", dec(instalments[i]),
                        "status", 1, "planRefundTime", day(due.getTime()) + " 00:00:00", "realRefundTime", null));
            }
            trade(db, wallet(db, 0, shopId), 4, sum.negate(), TRADE_LOAN, description);
            return loan;
        }
    }

    /** Marks the shop's coupons used, refusing any that is not its own, unused and unexpired. */
    public static void useCoupons(Db db, long shopId, Object ids) {
        synchronized (db) {
            for (Map<String, Object> c : coupons(db, shopId, ids)) {
                c.put("status", 2);
            }
        }
    }

    private static List<Map<String, Object>> coupons(Db db, long shopId, Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                Map<String, Object> c = db.byId("coupon", ((Number) id).longValue());
                if (c == null || !same(c.get("shopId"), shopId) || couponStatus(c) != 1) {
                    throw new StubServer.Fail("优惠券不可用");
                }
                out.add(c);
            }
        }
        return out;
    }

    /** 1 unused, 2 used, 3 expired (an unused coupon past its end day). */
    private static int couponStatus(Map<String, Object> c) {
        int status = ((Number) c.get("status")).intValue();
        return status == 1 && String.valueOf(c.get("endTime")).compareTo(day(new Date())) < 0 ? 3 : status;
    }

    private static Map<String, Object> cash(Db db, Map<String, Object> w) {
        String today = day(new Date());
        BigDecimal todayIncome = ZERO;
        BigDecimal totalIncome = ZERO;
        for (Map<String, Object> f : db.find("tradelog", r -> owns(w, r) && same(r.get("currencyType"), 2)
                && same(r.get("tradeType"), TRADE_INCOME))) {
            totalIncome = totalIncome.add(dec(f.get("amount")));
            if (String.valueOf(f.get("createTime")).startsWith(today)) {
                todayIncome = todayIncome.add(dec(f.get("amount")));
            }
        }
        return row("balance", dec(w.get("balance")), "useBalance", dec(w.get("balance")), "frozenAmount",
                dec(w.get("frozenAmount")), "todayIncome", todayIncome, "totalIncome", totalIncome);
    }

    private static Map<String, Object> coins(Map<String, Object> w) {
        Map<String, Object> m = row("balance", dec(w.get("coin")), "used", dec(w.get("coinUsed")), "presented",
                dec(w.get("coinPresented")), "balanceRMB", dec(w.get("coin")));
        m.put("promotionBalance", dec(w.get("promotion")));
        m.put("promotionUsed", dec(w.get("promotionUsed")));
        m.put("promotionPresented", dec(w.get("promotionPresented")));
        m.put("coinExchangePromotionRate", 1);
        return m;
    }

    /** A withdrawal from the usable balance: it leaves the balance and waits as frozenAmount. */
    private static Object withdraw(Db db, Req req) {
        long userId = req.userId();
        Map<String, Object> w = wallet(db, userId, req.num("shopId", 0));
        BigDecimal money = amount(req, "amount", "请输入提现金额");
        long type = req.num("type", 0);
        Map<String, Object> apply = row("applicantId", userId, "type", type, "amount", money, "status", 0,
                "applyTime", now(), "roleType", req.str("roleType"));
        if (type == 1) {
            apply.put("withdrawQRCode", req.need("withdrawQRCode", "请上传微信收款码"));
        } else if (type == 2) {
            for (String k : new String[]{"bankCardHolder", "bankCardNo", "bankName", "mobile"}) {
                apply.put(k, req.need(k, "请填写银行卡信息"));
            }
        } else {
            throw new StubServer.Fail("请选择提现方式");
        }
        synchronized (db) {
            if (money.compareTo(dec(w.get("balance"))) > 0) {
                throw new StubServer.Fail("可提现余额不足");
            }
            trade(db, w, 2, money.negate(), TRADE_WITHDRAW, type == 1 ? "微信提现" : "银行卡提现");
            w.put("frozenAmount", dec(w.get("frozenAmount")).add(money));
            apply.put(w.containsKey("shopId") ? "shopId" : "userId", w.getOrDefault("shopId", w.get("userId")));
            return db.insert("withdraw", apply);
        }
    }

    /**
     * wx/order-info: an unpaid order for what payType names (4 a coin package, 7 every instalment
     * owed, 8 one loan, 9 one instalment, else the amount sent) and the WeChat pay parameters.
     */
    private static Object payOrder(Db db, Req req) {
        long userId = req.userId();
        long shopId = req.num("shopId", 0);
        long payType = req.num("payType", 0);
        long extId = req.num("extId", 0);
        BigDecimal amount;
        if (payType == 4) {
            Map<String, Object> pack = db.first("coinpackage", r -> same(r.get("itemId"), req.str("itemId")));
            if (pack == null) {
                throw new StubServer.Fail("套餐不存在");
            }
            amount = dec(pack.get("price"));
        } else if (payType >= 7 && payType <= 9) {
            amount = total(owed(db, shopId, payType - 6, payType == 8 ? extId : 0, extId));
        } else {
            amount = dec(req.str("amount") == null ? "0" : req.str("amount"));
        }
        return wxPay(order(db, userId, shopId, payType, amount, req));
    }

    private static Map<String, Object> order(Db db, long userId, long shopId, Object payType, BigDecimal amount, Req req) {
        synchronized (db) {
            String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%04d", db.table("payorder").size() + 1);
            return db.insert("payorder", row("order_sn", sn, "userId", userId, "shopId", shopId, "payType", payType,
                    "itemId", req.str("itemId"), "extId", req.str("extId"), "order_amount", amount, "order_state", 0,
                    "add_time", now()));
        }
    }

    /** The parameters the WeChat client takes for an order. */
    private static Map<String, Object> wxPay(Map<String, Object> order) {
        // The prepay id is the order number with a "wx" prefix, the partner id is fixed and the
        // sign is the hex of the order map's hashCode, all made here. In WeChat Pay the prepay id
        // comes from its own order API and the sign is computed over these parameters with the
        // merchant's key.
        return row("partnerId", "1900000109", "prepayId", "wx" + order.get("order_sn"), "packageValue", "Sign=WXPay",
                "nonceStr", UUID.randomUUID().toString().replace("-", ""), "timeStamp",
                String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(order.hashCode()).toUpperCase());
    }

    /** The unpaid instalments of the shop (type 1), of one loan (2) or one instalment (3); none is refused. */
    private static List<Map<String, Object>> owed(Db db, long shopId, long type, long recordId, long loanId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> loan : db.find("loan", r -> same(r.get("shopId"), shopId)
                && (type == 1 || recordId == 0 && type == 3 || same(r.get("id"), recordId)))) {
            out.addAll(db.find("loandetail", d -> same(d.get("loanId"), loan.get("id")) && !same(d.get("status"), 3)
                    && (type != 3 || same(d.get("id"), loanId))));
        }
        if (out.isEmpty()) {
            throw new StubServer.Fail("没有待还款项");
        }
        return out;
    }

    private static BigDecimal total(List<Map<String, Object>> details) {
        BigDecimal sum = ZERO;
        for (Map<String, Object> d : details) {
            sum = sum.add(dec(d.get("amount")));
        }
        return sum;
    }

    private static Object credit(Db db, Req req) {
        req.user();
        long shopId = shopId(db, req);
        Map<String, Object> line = db.first("credit", r -> same(r.get("shopId"), shopId));
        BigDecimal quota = line == null ? ZERO : dec(line.get("creditQuota"));
        BigDecimal loan = ZERO;
        for (Map<String, Object> l : db.find("loan", r -> same(r.get("shopId"), shopId))) {
            loan = loan.add(total(db.find("loandetail", d -> same(d.get("loanId"), l.get("id")) && !same(d.get("status"), 3))));
        }
        return row("creditQuota", quota, "useBalance", loan, "balance", quota.subtract(loan), "loan", loan);
    }

    /** The screens that post to the bare core/ base, told apart by what they send. */
    /** The wallet's requests to the bare core/ path (AccountService dispatches them here). */
    static Object bareBase(Db db, Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> w = wallet(db, Db.id(user), 0);
        if (req.str("pay_passwd1") != null) { // PayPasswordActivity
            if (!req.str("pay_passwd1").equals(req.str("pay_passwd2"))) {
                throw new StubServer.Fail("两次密码不一致");
            }
            w.put("payPassword", req.str("pay_passwd1"));
            return null;
        }
        if (req.str("phone_key") != null) { // EditPayPasswordActivity, step 2
            Map<String, Object> key = db.first("paykey", r -> same(r.get("key"), req.str("phone_key"))
                    && same(r.get("userId"), user.get("id")));
            if (key == null) {
                throw new StubServer.Fail("验证已失效，请重新验证手机号");
            }
            db.delete("paykey", r -> r == key);
            w.put("payPassword", req.need("pay_passwd", "请输入支付密码"));
            return null;
        }
        String sn = req.str("order_sn");
        String payType = req.str("pay_type");
        if (sn == null && payType != null) { // RechargeActivity
            Map<String, Object> order = order(db, Db.id(user), 0, payType, amount(req, "money", "请输入充值金额"), req);
            return row("pay_info", payInfo(payType, order));
        }
        Map<String, Object> order = db.first("payorder", r -> same(r.get("order_sn"), sn) && same(r.get("userId"), user.get("id")));
        if (order == null) {
            throw new StubServer.Fail("订单不存在");
        }
        if (payType == null) { // PayOrderActivity: the order
            return order;
        }
        if (!same(order.get("order_state"), 0)) {
            throw new StubServer.Fail("订单已支付");
        }
        if (!"jifen".equals(payType)) { // paid outside, so it stays unpaid here
            return row("pay_info", payInfo(payType, order));
        }
        checkPayPassword(w, req.str("passwd"));
        synchronized (db) {
            trade(db, w, 5, dec(order.get("order_amount")).negate(), TRADE_POINTS, "积分支付订单" + sn);
            order.put("order_state", 1);
            order.put("payment_time", now());
        }
        return null;
    }

    /** Alipay takes an order string, WeChat its pay parameters. */
    private static Object payInfo(String payType, Map<String, Object> order) {
        if ("alipay".equals(payType)) {
            // The string holds only the order number, amount and subject, with no app id and no
            // signature, whereas an Alipay app order string carries both and is signed.
            return "out_trade_no=" + order.get("order_sn") + "&total_amount=" + order.get("order_amount") + "&subject=账户充值";
        }
        return wxPay(order);
    }

    /** A new SMS code for the phone, as AccountService issues them. */
    private static void issueCode(Db db, String mobile) {
        db.smsCodes.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
    }

    private static void checkPayPassword(Map<String, Object> w, String md5) {
        if (w.get("payPassword") == null) {
            throw new StubServer.Fail("请先设置支付密码");
        }
        if (!w.get("payPassword").equals(md5)) {
            throw new StubServer.Fail("支付密码错误");
        }
    }

    private static long shopId(Db db, Req req) {
        long shopId = req.num("shopId", 0);
        if (db.byId("shop", shopId) == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        return shopId;
    }

    private static BigDecimal amount(Req req, String key, String message) {
        BigDecimal a;
        try {
            a = dec(req.need(key, message));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(message);
        }
        if (a.signum() <= 0) {
            throw new StubServer.Fail(message);
        }
        return a;
    }

    private static boolean owns(Map<String, Object> wallet, Map<String, Object> r) {
        return wallet.containsKey("shopId") ? same(r.get("shopId"), wallet.get("shopId"))
                : r.get("shopId") == null && same(r.get("userId"), wallet.get("userId"));
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("id")).longValue()).reversed());
        return rows;
    }

    private static String hide(String s, int head, int tail) {
        return s.length() <= head + tail ? s : s.substring(0, head) + "****" + s.substring(s.length() - tail);
    }

    static BigDecimal dec(Object v) {
        return new BigDecimal(v == null ? "0" : String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
