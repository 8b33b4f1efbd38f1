/*
 * Part of the stand-in backend (see StubServer): what the main screen's tabs read that no other
 * service serves: the views tab (jobs a seeker viewed, resumes a shop viewed, a seeker's sign-ups
 * and the sign-ups to a shop's jobs), the Mine counters and recommended jobs, the shop's new
 * sign-up count, the commission rates, and the store tab's counters, activity marquee, steps,
 * menu grid, share image and open time. Everything is read off the stored rows (jobview,
 * resumeview, signup, recruit, tradelog, account, shopMenu, commission).
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.num;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

/**
 * Registers handlers on the StubServer that answer endpoints from rows of its Db and return maps
 * or Db.page pages. Handlers that read a shop first call ownShop, which finds the shop by shopId
 * or id and throws StubServer.Fail unless the caller is its ownerId, staffId or orgStaffId. The
 * view and sign-up lists sort by createTime then id, newest first, and keep one entry per job or
 * resume. Counters match sign-up status codes, and achievement counts either rows whose createTime
 * or publishTime starts with today's date or all rows. The share-image handler stores one
 * shareCode row per content, and the open-time handler sets the user's openTime.
 */
final class HomeService {
    private HomeService() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        // 浏览记录：求职者看过的岗位，同一岗位只列最近一次
        s.on(UrlApi.URL_RECRUIT_VIEW_HISTORY, req -> {
            long uid = req.userId();
            List<Map<String, Object>> items = new ArrayList<>();
            Set<Object> seen = new HashSet<>();
            for (Map<String, Object> v : newest(db.find("jobview", r -> same(r.get("accountId"), uid)))) {
                Map<String, Object> job = db.byId("recruit", num(v.get("recId")));
                if (job != null && seen.add(job.get("id"))) {
                    items.add(job(job, "viewTime", v.get("createTime")));
                }
            }
            return Db.page(items, req);
        });
        // 简历浏览记录：店铺看过的简历
        s.on(UrlApi.URL_SHOP_RESUME_LIST, req -> {
            Object shopId = ownShop(db, req).get("id");
            List<Map<String, Object>> items = new ArrayList<>();
            Set<Object> seen = new HashSet<>();
            for (Map<String, Object> v : newest(db.find("resumeview", r -> same(r.get("shopId"), shopId)))) {
                Map<String, Object> resume = db.byId("resume", num(v.get("resumeId")));
                if (resume != null && seen.add(resume.get("id"))) {
                    items.add(resumeItem(db, v, resume));
                }
            }
            return Db.page(items, req);
        });
        // 报名记录：求职者自己的，可按状态
        // 报名记录：店铺的岗位，最近有人报名的在前
        s.on(UrlApi.URL_RECRUIT_SIGNUP_HISTORY, req -> {
            Object shopId = ownShop(db, req).get("id");
            List<Map<String, Object>> items = new ArrayList<>();
            Set<Object> seen = new HashSet<>();
            List<Map<String, Object>> signs = newest(db.find("signup", r -> toShop(db, r, shopId)));
            for (Map<String, Object> sign : signs) {
                Map<String, Object> job = db.byId("recruit", num(sign.get("recId")));
                if (job != null && seen.add(job.get("id"))) {
                    long count = signs.stream().filter(x -> same(x.get("recId"), job.get("id"))).count();
                    items.add(job(JobService.company(db, new HashMap<>(job)), "signUpCount", count));
                }
            }
            return Db.page(items, req);
        });
        // 我的：报名统计
        s.on(UrlApi.URL_SIGNUP_COUNT, req -> {
            long uid = req.userId();
            List<Map<String, Object>> signs = db.find("signup", r -> same(r.get("accountId"), uid));
            return row("signupCount", signs.size(), "viewCount", count(signs, 2), "waitEntryCount", count(signs, 4),
                    "entryCount", count(signs, 7), "outCount", count(signs, 6));
        });
        // 我的：按求职意向（岗位、城市）推荐在招岗位，没有意向时推荐最新的
        s.on(UrlApi.URL_MINE_RECOMMOND, req -> {
            long uid = req.userId();
            Map<String, Object> it = db.first("intention", r -> same(r.get("userId"), uid));
            List<?> posts = it != null && it.get("posts") instanceof List ? (List<?>) it.get("posts") : new ArrayList<>();
            List<?> cities = it != null && it.get("cityIds") instanceof List ? (List<?>) it.get("cityIds") : new ArrayList<>();
            long status = req.num("status", 1);
            List<Map<String, Object>> rows = db.find("recruit", r -> same(r.get("status"), status)
                    && (posts.isEmpty() || posts.stream().anyMatch(p -> same(p, r.get("post"))))
                    && (cities.isEmpty() || cities.stream().anyMatch(c -> String.valueOf(r.get("longCode")).startsWith(String.valueOf(c)))));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("publishTime"))).reversed());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                items.add(JobService.item(r));
            }
            return Db.page(items, req);
        });
        // 店铺收到的报名数（按状态）

        // 店铺业绩：今日与累计
        s.on(UrlApi.URL_SHOP_COUNT, req -> achievement(db, ownShop(db, req)));
        s.on(UrlApi.URL_OFFICE_COUNT, req -> achievement(db, ownShop(db, req)));
        // 店铺动态：有人报名或浏览了店铺的岗位，最新在前
        s.on(UrlApi.URL_USER_OPLOG, req -> {
            Object shopId = ownShop(db, req).get("id");
            List<Map<String, Object>> events = new ArrayList<>();
            for (Map<String, Object> sign : db.find("signup", r -> toShop(db, r, shopId))) {
                events.add(event(db, sign, "报名了"));
            }
            for (Map<String, Object> v : db.find("jobview", r -> ofShop(db, r, shopId))) {
                events.add(event(db, v, "浏览了"));
            }
            events.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("time"))).reversed());
            return Db.page(events, req);
        });
        // 任务：店铺已有岗位即完成
        s.on(UrlApi.URL_SHOP_MISSION_RECRUIT, req -> {
            Object shopId = ownShop(db, req).get("id");
            return db.first("recruit", r -> same(r.get("shopId"), shopId)) != null;
        });
        // 店铺菜单：等级够的功能
        s.on(UrlApi.URL_SHOP_MENU, req -> {
            ownShop(db, req);
            long level = req.num("levelId", 1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : db.find("shopMenu", r -> num(r.get("minLevel")) <= level)) {
                out.add(row("funcCode", m.get("funcCode"), "funcName", m.get("funcName")));
            }
            return out;
        });
        // 店铺分享图：小程序页面的码
        s.on(UrlApi.URL_SHOP_IMG, req -> {
            Object shopId = ownShop(db, req).get("id");
            String content = req.need("page", "缺少页面") + "?shopId=" + shopId;
            Map<String, Object> code = db.first("shareCode", c -> same(c.get("content"), content));
            if (code == null) {
                code = db.insert("shareCode", row("content", content, "url", req.server.storeQr("shop.png", content, 300)));
            }
            return code.get("url");
        });
        s.on(UrlApi.URL_OPEN_TIME, req -> {
            req.user().put("openTime", now());
            return null;
        });
    }

    /** A job as the lists read it (JobItemsBean), with the extra fields of this list. */
    private static Map<String, Object> job(Map<String, Object> recruit, Object... kv) {
        Map<String, Object> rec = row();
        rec.putAll(recruit);
        rec.put("recId", recruit.get("id"));
        rec.putAll(row(kv));
        return row("shopRecruit", rec, "enterpriseRecruit", rec);
    }

    /** A viewed resume as the resume lists read it (HomeResumeItemBean): the resume and its owner. */
    private static Map<String, Object> resumeItem(Db db, Map<String, Object> view, Map<String, Object> resume) {
        Map<String, Object> owner = db.byId("account", num(resume.get("accountId")));
        Map<String, Object> item = row();
        if (owner != null) {
            item.putAll(ResumeService.userInfo(db, owner, false));
        }
        item.putAll(ResumeService.resume(db, resume));
        item.put("id", view.get("id"));
        item.put("resumeId", resume.get("id"));
        item.put("createTime", view.get("createTime"));
        return item;
    }

    /** {today:{…}, total:{…}} of the shop's sign-ups, jobs, invitations and income (ShopInfoCount). */
    private static Map<String, Object> achievement(Db db, Map<String, Object> shop) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return row("today", counts(db, shop, r -> String.valueOf(r.get("createTime")).startsWith(today)
                || String.valueOf(r.get("publishTime")).startsWith(today)), "total", counts(db, shop, r -> true));
    }

    private static Map<String, Object> counts(Db db, Map<String, Object> shop, Predicate<Map<String, Object>> when) {
        Object shopId = shop.get("id");
        List<Map<String, Object>> signs = db.find("signup", r -> toShop(db, r, shopId) && when.test(r));
        List<Map<String, Object>> jobs = db.find("recruit", r -> same(r.get("shopId"), shopId) && when.test(r));
        Set<String> staff = new HashSet<>();
        for (Map<String, Object> st : db.find("staff", r -> same(r.get("shopId"), shopId))) {
            staff.add(String.valueOf(st.get("id")));
        }
        List<Map<String, Object>> users = db.find("account", r -> staff.contains(String.valueOf(r.get("inviterStaffId"))) && when.test(r));
        double income = 0, spent = 0;
        int bought = 0;
        for (Map<String, Object> t : db.find("tradelog", r -> same(r.get("shopId"), shopId) && when.test(r))) {
            if (same(t.get("currencyType"), 2)) {
                income += same(t.get("type"), 1) ? ((Number) t.get("amount")).doubleValue() : 0;
                spent += same(t.get("type"), 2) ? ((Number) t.get("amount")).doubleValue() : 0;
            }
            bought += same(t.get("tradeType"), 6) ? 1 : 0;
        }
        return row("delivery", signs.size(), "invited", count(signs, 3), "increasedEmployee", count(signs, 7),
                "agentIncreasedEmployee", count(signs, 7), "increasedPost", jobs.size(), "agentPost", jobs.size(),
                "recommendUser", users.size(),
                "perfectResume", users.stream().filter(u -> Math.max(num(u.get("blueFull")), num(u.get("whiteFull"))) >= 100).count(),
                "openShop", db.find("shop", r -> staff.contains(String.valueOf(r.get("inviterStaffId"))) && when.test(r)).size(),
                "purchaseResume", bought, "income", income, "customerBalance", spent);
    }

    /** One marquee line (MessageBean): who, when, what they did with which job. */
    private static Map<String, Object> event(Db db, Map<String, Object> r, String what) {
        Map<String, Object> who = db.byId("account", num(r.get("accountId")));
        Map<String, Object> job = db.byId("recruit", num(r.get("recId")));
        Object name = who == null ? "" : who.get("nickName") != null ? who.get("nickName") : who.get("userName");
        return row("userName", name, "avatar", who == null ? null : who.get("avatar"), "time", r.get("createTime"),
                "content", what + "「" + (job == null ? "" : job.get("recTitle")) + "」");
    }

    /** A sign-up through the shop or to one of its jobs. */
    private static boolean toShop(Db db, Map<String, Object> sign, Object shopId) {
        return same(sign.get("shopId"), shopId) || ofShop(db, sign, shopId);
    }

    /** A row whose recId is one of the shop's jobs. */
    private static boolean ofShop(Db db, Map<String, Object> r, Object shopId) {
        Map<String, Object> job = db.byId("recruit", num(r.get("recId")));
        return job != null && same(job.get("shopId"), shopId);
    }

    /** The shop of the request's shopId (or id), when the logged-in user owns it or is its staff. */
    private static Map<String, Object> ownShop(Db db, Req req) {
        Map<String, Object> user = req.user();
        String id = req.str("shopId") != null ? req.str("shopId") : req.str("id");
        Map<String, Object> shop = id == null ? null : db.first("shop", r -> same(r.get("id"), id));
        if (shop == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        if (!same(shop.get("ownerId"), user.get("id")) && !same(shop.get("staffId"), user.get("id"))
                && !same(shop.get("orgStaffId"), user.get("id"))) {
            throw new StubServer.Fail("无权查看该店铺");
        }
        return shop;
    }

    private static long count(List<Map<String, Object>> signs, int status) {
        return signs.stream().filter(r -> same(r.get("status"), status)).count();
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("createTime")))
                .thenComparing(Db::id).reversed());
        return rows;
    }
}
