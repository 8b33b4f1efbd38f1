/*
 * Part of the stand-in backend (see StubServer): a shop's own jobs. Publishing and editing them
 * into the "recruit" table in the shape the home list reads (status 1 online), the shop's job lists
 * by state, taking them offline and back online, refreshing and pinning them to the top (free
 * quotas per day, then promotion coins), bonuses paid in talent coins or on the credit line (with
 * coupons) and their refund to the wallet, the free-post quota, the platform's shared jobs that a
 * shop joins as agent, the recruitment figures computed from the jobs, sign-ups and flows stored,
 * and the applicants to a user's enterprise jobs. Coins, credit and coupons go through
 * WalletService.
 *
 * Also served here because the screens of this area need them, though other areas read them too:
 * the job groups (specials), the search keyword history and the unread count of sign-ups.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

/**
 * Registers closures on the StubServer that read and change rows of its shared in-memory Db.
 * Nearly every handler first resolves the shop through ownShop, which accepts the owner, staffId
 * or orgStaffId user, and then the job through job or byId. Quota checks and the bookings that
 * follow run together under synchronized(db): promote writes one "promote" row per post, refresh
 * or pin, and used counts today's free rows of that kind. A job posted with a bonus stays at
 * status 0 while its "bonus" row is at 0. pay moves both to 1, and the refund sets the bonus row
 * to 2 and the job's bonus to 0.
 */
final class ShopJobService {
    /** Free posts without a bonus, free refreshes and free pins a shop has per day. */
    static final int FREE_POSTS = 3, FREE_FRESHES = 3, FREE_TOPS = 1;
    /** Promotion coins for a post without a bonus beyond the free ones, for a refresh, and per day pinned. */
    static final int POST_COIN = 10, FRESH_COIN = 5, TOP_COIN = 10, TOP_BONUS_COIN = 5;
    /** The bonus rules: a minimum per hire, and the share of the lowest wage it starts from. */
    static final String MIN_BONUS = "100", BONUS_RATE = "0.05", MIN_NEGOTIATED_BONUS = "300";
    /** tradeType of the flows booked here. */
    static final int TRADE_BONUS = 8, TRADE_REFUND = 9, TRADE_PROMOTE = 10;
    private static final String[] TEXT = {"recTitle", "post", "industry", "occupation", "wagesMin", "wagesMax",
            "wagesContent", "jobClaim", "jobDescription", "restContent", "workEnv", "workPlace", "welfareId",
            "ageId", "eduId", "jobexpId"};
    private static final String[] NUMS = {"wagesFace", "settlementMethod", "jobNature", "awardType", "isUrgency"};

    private ShopJobService() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        // 发布与编辑岗位
        s.on(UrlApi.URL_SHOP_JOB_ADD, req -> save(db, req, null));
        s.on(UrlApi.URL_SHOP_JOB_UPDATE, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> job = job(db, shop, req.str("recId"));
            if (!same(job.get("type"), 1)) {
                throw new StubServer.Fail("平台岗位，暂不支持修改");
            }
            return save(db, req, job);
        });
        s.onPrefix(UrlApi.URL_SHOP_PRE_ADD_COUNT, req -> {
            Map<String, Object> shop = ownShop(db, req, tail(req, UrlApi.URL_SHOP_PRE_ADD_COUNT));
            long used = used(db, shop, "post", null);
            return row("freePublishNonrewardRecruitLimit", FREE_POSTS, "freePublishNonrewardRecruitSurplus",
                    Math.max(0, FREE_POSTS - used), "publishNonrewardRecruitNum", used,
                    "publishNonrewardRecruitPromCoin", POST_COIN);
        });
        s.on(UrlApi.URL_CREDIT_SETTING, req -> row("minRecruitBonus", MIN_BONUS, "intervalRecruitBonus", BONUS_RATE,
                "minNegotiatedRecruitBonus", MIN_NEGOTIATED_BONUS));

        // 店铺的岗位：全部（0）、招聘中（1）、已停招（2）
        s.on(UrlApi.URL_SHOP_JOB_LIST, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            long status = req.num("status", 0);
            List<Map<String, Object>> rows = db.find("recruit", r -> same(r.get("shopId"), shop.get("id"))
                    && (status == 0 || same(r.get("status"), status)));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("publishTime")))
                    .thenComparing(Db::id).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                Map<String, Object> v = view(db, r);
                out.add(row("shopRecruit", v, "enterpriseRecruit", v));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_SHOP_JOB_OFFLINE, req -> {
            Map<String, Object> job = job(db, ownShop(db, req, req.str("shopId")), req.str("recId"));
            if (!same(job.get("status"), 1)) {
                throw new StubServer.Fail("岗位未上架");
            }
            job.put("status", 2);
            return null;
        });
        s.on(UrlApi.URL_SHOP_JOB_ONLINE, req -> {
            Map<String, Object> job = job(db, ownShop(db, req, req.str("shopId")), req.str("recId"));
            if (!same(job.get("status"), 2)) {
                throw new StubServer.Fail(same(job.get("status"), 1) ? "岗位已上架" : "请先支付岗位悬赏金");
            }
            job.put("status", 1);
            return null;
        });

        // 刷新与置顶：每日免费次数，用完后扣推广币
        s.onPrefix(UrlApi.URL_PRE_FRESH, req -> {
            Map<String, Object> job = byId(db, tail(req, UrlApi.URL_PRE_FRESH + "/"));
            Map<String, Object> shop = ownShop(db, req, String.valueOf(job.get("shopId")));
            return row("freshNonrewardRecruitLimit", FREE_FRESHES, "freshNonrewardRecruitNum", used(db, shop, "fresh", null),
                    "freshRewardRecruitPromCoin", FRESH_COIN, "freshNonRewardRecruitPromCoin", FRESH_COIN,
                    "topRecruitPromCoin", TOP_COIN, "topRewardRecruitPromCoin", TOP_BONUS_COIN,
                    "freshTopRecruitLimit", FREE_TOPS, "freshTopRecruitNum", used(db, shop, "top", true),
                    "freshTopRewardRecruitLimit", FREE_TOPS, "freshTopRewardRecruitNum", used(db, shop, "top", false));
        });
        s.onPrefix(UrlApi.URL_FRESH, req -> {
            Map<String, Object> job = byId(db, tail(req, UrlApi.URL_FRESH + "/"));
            Map<String, Object> shop = ownShop(db, req, String.valueOf(job.get("shopId")));
            if (!same(job.get("status"), 1)) {
                throw new StubServer.Fail("岗位未上架，不能刷新");
            }
            boolean bonus = bonus(job) > 0;
            synchronized (db) {
                boolean free = !bonus && used(db, shop, "fresh", null) < FREE_FRESHES;
                promote(db, req, shop, job, "fresh", free, free ? 0 : FRESH_COIN, "刷新岗位");
                job.put("publishTime", now());
            }
            return null;
        });
        s.on(UrlApi.URL_TOP_TERM_LIST_FREE, req -> Arrays.asList(term(1, 1, "天")));
        s.on(UrlApi.URL_TOP_TERM_LIST, req -> Arrays.asList(term(1, 1, "天"), term(3, 3, "天"), term(7, 1, "周")));
        s.on(UrlApi.URL_RERUIT_TOP, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> job = job(db, shop, req.str("id"));
            int day = (int) req.num("day", 0);
            if (day <= 0) {
                throw new StubServer.Fail("请选择置顶期限");
            }
            if (!same(job.get("status"), 1)) {
                throw new StubServer.Fail("岗位未上架，不能置顶");
            }
            if (pinned(job)) {
                throw new StubServer.Fail("该岗位已置顶");
            }
            boolean bonus = bonus(job) > 0;
            synchronized (db) {
                boolean free = day == 1 && used(db, shop, "top", bonus) < FREE_TOPS;
                promote(db, req, shop, job, "top", free, free ? 0 : day * (bonus ? TOP_BONUS_COIN : TOP_COIN), "岗位置顶");
                Calendar end = Calendar.getInstance();
                job.put("topStartDate", now());
                end.add(Calendar.DAY_OF_MONTH, day);
                job.put("topEndDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
                job.put("isRecommend", 1);
            }
            return null;
        });
        s.on(UrlApi.URL_GET_TOP_TIME, req -> {
            Map<String, Object> job = job(db, ownShop(db, req, req.str("shopId")), req.str("shopRecruitId"));
            return row("topStartDate", job.get("topStartDate"), "topEndDate", job.get("topEndDate"));
        });

        // 悬赏：先建悬赏单（未支付），再用人才币或赏金白条支付（微信支付见 WalletService 的 wx/order-info，不会到账）
        s.on(UrlApi.URL_USER_BONUS, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> job = job(db, shop, req.str("shopRecId"));
            if (bonus(job) > 0) {
                throw new StubServer.Fail("该岗位已有悬赏");
            }
            return row("bonusId", Db.id(newBonus(db, shop, job, req.dbl("bonus", 0))));
        });
        s.on(UrlApi.URL_USER_PAY_COIN, req -> pay(db, req, false));
        s.on(UrlApi.URL_USER_PAY_CREDIT, req -> pay(db, req, true));
        s.on(UrlApi.URL_BONUS_REFUND, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> job = job(db, shop, req.str("shopRecId"));
            if (same(job.get("status"), 1)) {
                throw new StubServer.Fail("请先下架岗位再申请退款");
            }
            synchronized (db) {
                Map<String, Object> b = db.first("bonus", r -> same(r.get("recId"), job.get("id")) && same(r.get("status"), 1));
                if (b == null) {
                    throw new StubServer.Fail("该岗位没有可退的悬赏金");
                }
                WalletService.trade(db, WalletService.wallet(db, req.userId(), Db.id(shop)), 2,
                        WalletService.dec(b.get("paid")), TRADE_REFUND, "悬赏退款");
                b.put("status", 2);
                job.put("bonus", 0.0);
            }
            return null;
        });

        // 代理岗位：平台共享（isShared 1）的岗位，加入店铺后成为店铺的代招岗位（type 2）
        s.on(UrlApi.URL_AGENT_JOB_LIST, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> special = db.first("special", r -> same(r.get("id"), req.str("special_id")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.find("recruit", r -> same(r.get("isShared"), 1) && same(r.get("status"), 1)
                    && !same(r.get("shopId"), shop.get("id")) && agentMatches(r, req, special))) {
                out.add(row("recId", r.get("id"), "entId", r.get("entId"), "recTitle", r.get("recTitle"),
                        "entName", r.get("entName"), "wagesText", r.get("wagesText"), "cityName", r.get("cityName"),
                        "countyName", r.get("countyName"), "welfares", r.get("welfare"), "gender", r.get("gender"),
                        "age", r.get("age"), "jobExp", r.get("jobExp"), "bonus", bonus(r), "logo", r.get("logo"),
                        "joinedShop", agentCopy(db, shop, r) != null));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_JOIN_SHOP, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> r = byId(db, req.str("recId"));
            if (!same(r.get("isShared"), 1) || !same(r.get("status"), 1)) {
                throw new StubServer.Fail("该岗位不可代理");
            }
            if (same(r.get("shopId"), shop.get("id"))) {
                throw new StubServer.Fail("不能代理本店的岗位");
            }
            synchronized (db) {
                if (agentCopy(db, shop, r) != null) {
                    throw new StubServer.Fail("该岗位已加入店铺");
                }
                Map<String, Object> copy = row();
                copy.putAll(r);
                copy.remove("id");
                copy.putAll(row("shopId", shop.get("id"), "shopName", shop.get("shopName"), "type", 2, "agentRecId",
                        r.get("id"), "isShared", 0, "isRecommend", 0, "status", 1, "createTime", now(), "publishTime", now()));
                db.insert("recruit", copy);
            }
            return null;
        });

        // 招聘管理 / 店铺业绩：按时间段统计所存的岗位、报名和流水
        s.on(UrlApi.URL_SHOP_COUNT_ALL, req -> figures(db, ownShop(db, req, req.str("shopId")), req));

        // 企业岗位的报名列表
        s.on(UrlApi.URL_SSO_APPLY_LIST, req -> {
            long uid = req.userId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sign : newest(db.find("signup", r -> true))) {
                Map<String, Object> job = db.byId("recruit", num(sign.get("recId")));
                Map<String, Object> shop = job == null ? null : db.byId("shop", num(job.get("shopId")));
                if (shop != null && same(shop.get("type"), 2) && manages(shop, uid)) {
                    out.add(row("id", sign.get("id"), "entName", job.get("entName"), "recTitle", job.get("recTitle"),
                            "address", job.get("address"), "applyDate", sign.get("createTime")));
                }
            }
            return Db.page(out, req);
        });
    }

    /** Adds a job (job null) or saves the changes to one; a new bonus waits for its payment (status "0"). */
    private static Object save(Db db, Req req, Map<String, Object> job) {
        Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
        req.need("recTitle", "请输入职位名称");
        Map<String, Object> post = db.first("post", r -> same(r.get("sn"), req.str("post")));
        if (post == null) {
            throw new StubServer.Fail("请选择岗位类型");
        }
        if (req.num("recruitUserTotal", 0) <= 0) {
            throw new StubServer.Fail("请输入招聘人数");
        }
        req.need("workPlace", "请输入工作地址");
        req.need("photoUrl", "请上传企业形象图片");
        double bonus = req.dbl("bonus", 0);
        Map<String, Object> company = req.num("entId", 0) > 0 ? db.byId("company", req.num("entId", 0))
                : db.first("company", c -> same(c.get("shopId"), shop.get("id")) && same(c.get("isDefault"), 1));
        synchronized (db) {
            boolean isNew = job == null;
            boolean newBonus = bonus > 0 && (isNew || bonus(job) <= 0);
            if (newBonus) {
                checkBonus(bonus, req.num("wagesFace", 0) == 1);
            }
            // 无悬赏的新岗位：先用当日免费次数，用完扣推广币
            boolean free = used(db, shop, "post", null) < FREE_POSTS;
            if (isNew && !newBonus && !free && WalletService.dec(WalletService.wallet(db, req.userId(), Db.id(shop))
                    .get("promotion")).compareTo(WalletService.dec(POST_COIN)) < 0) {
                throw new StubServer.Fail("推广币余额不足");
            }
            if (isNew) {
                job = row("shopId", shop.get("id"), "shopName", shop.get("shopName"), "type", 1, "auditStatus", 1,
                        "isShared", 0, "isRecommend", 0, "bonus", 0.0, "status", newBonus ? 0 : 1, "createTime", now(),
                        "publishTime", now());
                area(db, req, job);
            }
            for (String k : TEXT) {
                job.put(k, req.str(k) == null ? "" : req.str(k));
            }
            for (String k : NUMS) {
                job.put(k, req.num(k, 0));
            }
            job.put("recruitUserTotal", req.num("recruitUserTotal", 0));
            job.put("jobId", post.get("sn"));
            job.put("jobName", post.get("name"));
            job.put("categoryName", "3".equals(top(db, post)) ? "whiteCollar" : "blueCollar");
            job.put("sex", req.str("gender"));
            job.put("gender", name(db, "gender", req.str("gender")));
            job.put("age", name(db, "age", req.str("ageId")));
            job.put("edu", name(db, "education", req.str("eduId")));
            job.put("jobExp", name(db, "experience", req.str("jobexpId")));
            job.put("socialsecurity", req.str("socialSecurity") == null ? "" : req.str("socialSecurity"));
            job.put("address", req.str("workPlace"));
            job.put("photoUrls", Arrays.asList(req.str("photoUrl").split(",")));
            List<String> welfare = new ArrayList<>();
            List<String> welfareIds = new ArrayList<>();
            for (String sn : req.str("welfareId") == null ? new String[0] : req.str("welfareId").split(",")) {
                welfareIds.add(sn);
                welfare.add(name(db, "welfare", sn));
            }
            job.put("welfare", welfare);
            job.put("welfareIds", welfareIds);
            job.put("wagesText", req.num("wagesFace", 0) == 1 ? "薪资面议" : job.get("wagesMin") + "-" + job.get("wagesMax") + "元/月");
            job.put("entId", company == null ? 0 : company.get("id"));
            job.put("entName", company == null ? shop.get("shopName") : company.get("entName"));
            job.put("logo", company == null ? shop.get("imgShop") : company.get("logo"));
            if (isNew) {
                db.insert("recruit", job);
                if (!newBonus) {
                    promote(db, req, shop, job, "post", free, free ? 0 : POST_COIN, "发布岗位");
                }
            }
            Map<String, Object> b = newBonus ? newBonus(db, shop, job, bonus) : null;
            return row("recId", job.get("id"), "status", b == null ? "1" : "0", "bonusId", b == null ? 0 : b.get("id"));
        }
    }

    /** An unpaid bonus for the places the job still has open (replacing an earlier unpaid one). */
    private static Map<String, Object> newBonus(Db db, Map<String, Object> shop, Map<String, Object> job, double bonus) {
        checkBonus(bonus, same(job.get("wagesFace"), 1));
        long places = num(job.get("recruitUserTotal")) - hired(db, job);
        if (places <= 0) {
            throw new StubServer.Fail("该岗位已招满");
        }
        synchronized (db) {
            db.delete("bonus", r -> same(r.get("recId"), job.get("id")) && same(r.get("status"), 0) && job.get("id") != null);
            return db.insert("bonus", row("shopId", shop.get("id"), "recId", job.get("id"), "bonus", bonus,
                    "places", places, "amount", WalletService.dec(bonus * places), "status", 0, "createTime", now()));
        }
    }

    private static void checkBonus(double bonus, boolean negotiable) {
        double min = Double.parseDouble(negotiable ? MIN_NEGOTIATED_BONUS : MIN_BONUS);
        if (bonus < min) {
            throw new StubServer.Fail("悬赏金额不能低于" + (int) min + "元/人");
        }
    }

    /**
     * Pays a bonus (extId) in talent coins or on the credit line, less the coupons chosen; the job
     * then carries the bonus and goes online if it waited for it.
     */
    private static Object pay(Db db, Req req, boolean credit) {
        Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
        long shopId = Db.id(shop);
        synchronized (db) {
            Map<String, Object> b = db.first("bonus", r -> same(r.get("id"), req.str("extId")) && same(r.get("shopId"), shopId));
            if (b == null) {
                throw new StubServer.Fail("悬赏单不存在");
            }
            if (!same(b.get("status"), 0)) {
                throw new StubServer.Fail("该悬赏已支付");
            }
            Map<String, Object> job = db.byId("recruit", num(b.get("recId")));
            BigDecimal price = WalletService.dec(b.get("amount"));
            BigDecimal discount = WalletService.dec(0);
            Object ids = req.params.get("couponIds");
            if (ids instanceof List) {
                for (Object id : (List<?>) ids) {
                    Map<String, Object> c = db.byId("coupon", ((Number) id).longValue());
                    if (c == null) {
                        continue; // useCoupons refuses it
                    }
                    if (price.compareTo(WalletService.dec(c.get("minPrice"))) < 0) {
                        throw new StubServer.Fail("订单满" + WalletService.dec(c.get("minPrice")) + "元才能使用" + c.get("name"));
                    }
                    discount = discount.add(WalletService.dec(c.get("amount")));
                }
            }
            BigDecimal due = price.subtract(discount.min(price));
            if (credit) {
                Map<String, Object> line = db.first("credit", r -> same(r.get("shopId"), shopId));
                if (line == null) {
                    throw new StubServer.Fail("请先激活赏金白条");
                }
                BigDecimal owed = WalletService.dec(0);
                for (Map<String, Object> l : db.find("loan", r -> same(r.get("shopId"), shopId))) {
                    for (Map<String, Object> d : db.find("loandetail", d -> same(d.get("loanId"), l.get("id")) && !same(d.get("status"), 3))) {
                        owed = owed.add(WalletService.dec(d.get("amount")));
                    }
                }
                if (WalletService.dec(line.get("creditQuota")).subtract(owed).compareTo(due) < 0) {
                    throw new StubServer.Fail("赏金白条额度不足");
                }
                WalletService.useCoupons(db, shopId, ids);
                if (due.signum() > 0) {
                    WalletService.lend(db, shopId, "岗位悬赏：" + job.get("recTitle"), due.doubleValue());
                }
            } else {
                Map<String, Object> w = WalletService.wallet(db, req.userId(), shopId);
                if (due.compareTo(WalletService.dec(w.get("coin"))) > 0) {
                    throw new StubServer.Fail("人才币余额不足，请及时购买补充");
                }
                WalletService.useCoupons(db, shopId, ids);
                WalletService.trade(db, w, 1, due.negate(), TRADE_BONUS, "岗位悬赏：" + job.get("recTitle"));
            }
            b.put("status", 1);
            b.put("paid", due);
            b.put("payType", credit ? "credit" : "coin");
            job.put("bonus", ((Number) b.get("bonus")).doubleValue());
            if (same(job.get("status"), 0)) {
                job.put("status", 1);
                job.put("publishTime", now());
            }
            return null;
        }
    }

    /** Books a post, refresh or pin: free from the day's quota, or paid in promotion coins. */
    private static void promote(Db db, Req req, Map<String, Object> shop, Map<String, Object> job, String kind,
                                boolean free, int coins, String name) {
        if (!free) {
            WalletService.trade(db, WalletService.wallet(db, req.userId(), Db.id(shop)), 3,
                    WalletService.dec(-coins), TRADE_PROMOTE, name);
        }
        db.insert("promote", row("shopId", shop.get("id"), "recId", job.get("id"), "kind", kind, "bonus", bonus(job) > 0,
                "free", free, "coins", coins, "day", day(new Date()), "createTime", now()));
    }

    /** The free posts, refreshes or pins the shop used today (pins of jobs with or without a bonus). */
    private static long used(Db db, Map<String, Object> shop, String kind, Boolean bonus) {
        String today = day(new Date());
        return db.find("promote", r -> same(r.get("shopId"), shop.get("id")) && same(r.get("kind"), kind)
                && Boolean.TRUE.equals(r.get("free")) && same(r.get("day"), today)
                && (bonus == null || bonus.equals(r.get("bonus")))).size();
    }

    /** The job as the shop's lists read it (ShopRecruit and EnterpriseRecruit alike). */
    static Map<String, Object> view(Db db, Map<String, Object> r) {
        Map<String, Object> v = row("type", 1, "auditStatus", 1, "isUrgency", 0, "recruitUserTotal", 0);
        v.putAll(r);
        v.put("recId", r.get("id"));
        v.put("bonus", bonus(r));
        v.put("isRecommend", pinned(r) ? 1 : 0);
        v.put("signUpCount", db.find("signup", x -> same(x.get("recId"), r.get("id"))).size());
        v.put("actUserTotal", hired(db, r));
        return JobService.company(db, v);
    }

    /** The figures of one period (type 1 today, 2 yesterday, 3 seven days, 4 thirty days, 0 all, 5 the dates sent). */
    private static Object figures(Db db, Map<String, Object> shop, Req req) {
        long type = req.num("type", 0);
        Calendar c = Calendar.getInstance();
        String to = day(c.getTime());
        String from = type == 0 ? "" : to;
        if (type == 2 || type == 3 || type == 4) {
            c.add(Calendar.DAY_OF_MONTH, type == 2 ? -1 : type == 3 ? -6 : -29);
            from = day(c.getTime());
            to = type == 2 ? from : to;
        } else if (type == 5) {
            from = String.valueOf(req.str("starTime")).trim().split(" ")[0];
            to = String.valueOf(req.str("endTime")).trim().split(" ")[0];
            if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new StubServer.Fail("请选择开始和结束时间");
            }
        }
        String f = from, t = to;
        Predicate<Object> in = time -> {
            String d = String.valueOf(time).split(" ")[0];
            return time != null && d.compareTo(f) >= 0 && d.compareTo(t) <= 0;
        };
        List<Map<String, Object>> own = db.find("recruit", r -> same(r.get("shopId"), shop.get("id")) && !same(r.get("type"), 2));
        List<Map<String, Object>> agent = db.find("recruit", r -> same(r.get("shopId"), shop.get("id")) && same(r.get("type"), 2));
        List<Map<String, Object>> signs = signups(db, own), agentSigns = signups(db, agent);
        List<Object> staff = new ArrayList<>();
        db.find("staff", r -> same(r.get("shopId"), shop.get("id"))).forEach(r -> staff.add(r.get("id")));
        List<Map<String, Object>> invited = db.find("account", a -> staff.stream().anyMatch(id -> same(a.get("inviterStaffId"), id))
                && in.test(a.get("createTime")));
        BigDecimal income = WalletService.dec(0);
        for (Map<String, Object> fl : db.find("tradelog", r -> same(r.get("shopId"), shop.get("id")) && same(r.get("currencyType"), 2)
                && same(r.get("type"), 1) && in.test(r.get("createTime")))) {
            income = income.add(WalletService.dec(fl.get("amount")));
        }
        Map<String, Object> m = row("customerBalance", WalletService.dec(WalletService.wallet(db, 0, Db.id(shop)).get("balance")),
                "increasedEmployee", signs.stream().filter(x -> same(x.get("status"), 7) && in.test(changed(x))).count(),
                "delivery", signs.stream().filter(x -> in.test(x.get("createTime"))).count(),
                "invited", signs.stream().filter(x -> Arrays.asList(3L, 4L, 5L, 7L).contains(num(x.get("status"))) && in.test(changed(x))).count(),
                "increasedPost", own.stream().filter(r -> in.test(r.get("createTime") != null ? r.get("createTime") : r.get("publishTime"))).count(),
                "purchaseResume", db.find("tradelog", r -> same(r.get("shopId"), shop.get("id")) && same(r.get("tradeTypeName"), "购买简历")
                        && in.test(r.get("createTime"))).size());
        m.put("inserviceEmployee", signs.stream().filter(x -> same(x.get("status"), 7)).count());
        m.put("income", income);
        m.put("agentIncreasedEmployee", agentSigns.stream().filter(x -> same(x.get("status"), 7) && in.test(changed(x))).count());
        m.put("agentPost", agent.stream().filter(r -> in.test(r.get("createTime"))).count());
        m.put("recommendUser", invited.size());
        m.put("perfectResume", invited.stream().filter(a -> Math.max(num(a.get("blueFull")), num(a.get("whiteFull"))) >= 100).count());
        m.put("openShop", db.find("shop", r -> staff.stream().anyMatch(id -> same(r.get("inviterStaffId"), id))
                && in.test(r.get("createTime"))).size());
        return m;
    }

    private static List<Map<String, Object>> signups(Db db, List<Map<String, Object>> jobs) {
        return db.find("signup", x -> jobs.stream().anyMatch(j -> same(j.get("id"), x.get("recId"))));
    }

    /** When a sign-up last changed state. */
    private static Object changed(Map<String, Object> signup) {
        return signup.get("updateTime") != null ? signup.get("updateTime") : signup.get("createTime");
    }

    private static boolean agentMatches(Map<String, Object> r, Req req, Map<String, Object> special) {
        if (special != null && special.get("where") instanceof Map) {
            for (Map.Entry<?, ?> w : ((Map<?, ?>) special.get("where")).entrySet()) {
                if (!same(r.get(String.valueOf(w.getKey())), w.getValue())) {
                    return false;
                }
            }
        }
        String category = req.str("categoryName");
        String longCode = req.str("longCode");
        String title = req.str("recTitle");
        return (category == null || same(r.get("categoryName"), category))
                && (longCode == null || String.valueOf(r.get("longCode")).startsWith(longCode) || longCode.startsWith(String.valueOf(r.get("longCode"))))
                && (title == null || String.valueOf(r.get("recTitle")).contains(title) || String.valueOf(r.get("entName")).contains(title))
                && (req.str("post") == null || Arrays.asList(req.str("post").split(",")).contains(String.valueOf(r.get("post"))))
                && (req.str("welfare") == null || String.valueOf(r.get("welfare")).contains(req.str("welfare").split(",")[0]))
                && salary(r, req.str("salary"));
    }

    /** A salary band by its name ("3000-5000", "3000以下", "8000以上") against the job's range. */
    private static boolean salary(Map<String, Object> r, String band) {
        if (band == null || same(r.get("wagesFace"), 1)) {
            return true;
        }
        String[] n = band.replaceAll("[^0-9]+", " ").trim().split(" ");
        double min = dbl(r.get("wagesMin")), max = dbl(r.get("wagesMax"));
        double lo = band.contains("以下") ? 0 : Double.parseDouble(n[0]);
        double hi = band.contains("以上") ? Double.MAX_VALUE : Double.parseDouble(n[n.length - 1]);
        return max >= lo && min <= hi;
    }

    /** The shop's copy of a shared job it joined, or null. */
    private static Map<String, Object> agentCopy(Db db, Map<String, Object> shop, Map<String, Object> shared) {
        return db.first("recruit", x -> same(x.get("shopId"), shop.get("id")) && same(x.get("agentRecId"), shared.get("id")));
    }

    /** The shop's branch city (the request's subId, else the user's) as the new job's area. */
    private static void area(Db db, Req req, Map<String, Object> job) {
        Object subId = req.str("subId") != null ? req.str("subId") : req.user().get("subId");
        Map<String, Object> sub = db.first("substation", r -> same(r.get("id"), subId));
        Map<String, Object> city = sub == null ? null : db.first("area", a -> same(a.get("code"), sub.get("code")));
        Map<String, Object> province = city == null ? null : db.first("area", a -> same(a.get("id"), city.get("pid")));
        job.put("longCode", city == null ? "" : city.get("longCode"));
        job.put("cityName", city == null ? "" : city.get("name"));
        job.put("provinceName", province == null ? "" : province.get("name"));
        job.put("countyName", "");
    }

    private static Map<String, Object> term(int day, int num, String unit) {
        return row("day", day, "num", num, "unit", unit);
    }

    /** The top-level code of a post. */
    private static String top(Db db, Map<String, Object> post) {
        Map<String, Object> p = post;
        while (p != null && p.get("pid") != null && !String.valueOf(p.get("pid")).isEmpty()) {
            Map<String, Object> cur = p;
            p = db.first("post", r -> same(r.get("sn"), cur.get("pid")));
        }
        return p == null ? "" : String.valueOf(p.get("sn"));
    }

    private static String name(Db db, String table, String sn) {
        Map<String, Object> r = sn == null ? null : db.first(table, x -> same(x.get("sn"), sn));
        return r == null ? "" : String.valueOf(r.get("name"));
    }

    private static boolean pinned(Map<String, Object> job) {
        return same(job.get("isRecommend"), 1) && (job.get("topEndDate") == null
                || String.valueOf(job.get("topEndDate")).compareTo(now()) > 0);
    }

    private static long hired(Db db, Map<String, Object> job) {
        return db.find("signup", x -> same(x.get("recId"), job.get("id")) && same(x.get("status"), 7)).size();
    }

    private static double bonus(Map<String, Object> job) {
        return dbl(job.get("bonus"));
    }

    /** The shop, when the logged-in user owns it or manages it as its staff. */
    private static Map<String, Object> ownShop(Db db, Req req, String id) {
        long uid = req.userId();
        Map<String, Object> shop = id == null ? null : db.first("shop", r -> same(r.get("id"), id));
        if (shop == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        if (!manages(shop, uid)) {
            throw new StubServer.Fail("无权操作该店铺");
        }
        return shop;
    }

    private static boolean manages(Map<String, Object> shop, long uid) {
        return same(shop.get("ownerId"), uid) || same(shop.get("staffId"), uid) || same(shop.get("orgStaffId"), uid);
    }

    /** One of the shop's jobs. */
    private static Map<String, Object> job(Db db, Map<String, Object> shop, String id) {
        Map<String, Object> job = byId(db, id);
        if (!same(job.get("shopId"), shop.get("id"))) {
            throw new StubServer.Fail("岗位不存在");
        }
        return job;
    }

    private static Map<String, Object> byId(Db db, String id) {
        Map<String, Object> job = id == null ? null : db.first("recruit", r -> same(r.get("id"), id));
        if (job == null) {
            throw new StubServer.Fail("岗位不存在");
        }
        return job;
    }

    /** The path after the URL's own path, e.g. the shopId of pre/add/{shopId}. */
    private static String tail(Req req, String url) {
        return req.path.substring(Math.min(req.path.length(), StubServer.pathOf(url).length())).replace("/", "");
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing(Db::id).reversed());
        return rows;
    }

    private static long num(Object v) {
        return (long) dbl(v);
    }

    private static double dbl(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
