/*
 * Part of the stand-in backend (see StubServer): the jobs service's endpoints: the job lists
 * (filtered by the request's parameters and the city of its substation, and paged), ads by slot
 * and hot search words, a job's detail (which records the seeker's view) and its share code, the
 * shops by name with their followers, the specials a shop's jobs are grouped by, favourite jobs
 * and companies, the searcher's keyword history and the bounty (commission) rules.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

/**
 * Registers the job, shop, favourite, keyword and commission handlers on the StubServer, reading
 * or writing rows of its Db. The job list keeps recruit rows that pass matches (status 1 plus the
 * request's filters), a special's where map, and a longCode that is missing or starts with the
 * substation's city code, newest publishTime first. item puts a row's fields and recId into one
 * map returned as both shopRecruit and enterpriseRecruit, and HomeService reuses it and company. A
 * detail request from a logged-in user adds or refreshes that user's jobview row. Shop favourites
 * toggle by delete-or-insert, collect rows are switched by status, and keyword keeps one row per
 * user, type and word.
 */
final class JobService {
    private JobService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.on(UrlApi.URL_AD, req -> {
            String slot = req.need("spaceNum", "缺少广告位");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ad : db.find("advert", r -> same(r.get("spaceNum"), slot))) {
                Map<String, Object> copy = row();
                copy.putAll(ad);
                String content = String.valueOf(ad.get("content"));
                if (content.startsWith("/")) {
                    copy.put("content", s.base() + content);
                }
                out.add(copy);
            }
            return out;
        });
        s.on(UrlApi.URL_USER_WORDS, req -> Db.page(db.table("hotword"), req));
        s.on(UrlApi.URL_HOME_JOB_LIST, req -> {
            String specialId = "0".equals(req.str("special_id")) ? null : req.str("special_id");
            Map<String, Object> special = specialId == null ? null : db.first("special", r -> same(r.get("id"), specialId));
            if (specialId != null && special == null) {
                return Db.page(new ArrayList<>(), req);
            }
            // A search inside one shop is remembered as the searcher's keyword (type 1)
            Map<String, Object> user = req.optUser();
            if (user != null && req.str("recTitle") != null && req.str("shopId") != null && !"0".equals(req.str("shopId"))) {
                keyword(db, user, "1", req.str("recTitle"));
            }
            String city = stationCity(db, req.str("subId"));
            List<Map<String, Object>> rows = db.find("recruit", r -> matches(r, req)
                    && (special == null || where(r, special.get("where")))
                    && (city == null || r.get("longCode") == null || String.valueOf(r.get("longCode")).startsWith(city)));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("publishTime"))).reversed());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                items.add(item(r));
            }
            return Db.page(items, req);
        });
        s.on(UrlApi.URL_RECRUIT_DETAIL, req -> {
            Map<String, Object> r = db.byId("recruit", req.num("recId", 0));
            if (r == null) {
                throw new StubServer.Fail("岗位不存在");
            }
            Map<String, Object> user = req.optUser();
            if (user != null) {
                Map<String, Object> seen = db.first("jobview", v -> same(v.get("accountId"), user.get("id")) && same(v.get("recId"), r.get("id")));
                if (seen == null) {
                    db.insert("jobview", row("accountId", user.get("id"), "recId", r.get("id"), "createTime", now()));
                } else {
                    seen.put("createTime", now());
                }
            }
            Map<String, Object> item = item(r);
            @SuppressWarnings("unchecked")
            Map<String, Object> rec = (Map<String, Object>) item.get("shopRecruit");
            company(db, rec);
            rec.put("signUpCount", db.find("signup", x -> same(x.get("recId"), r.get("id"))).size());
            return item;
        });
        s.on(UrlApi.URL_SHOP_SHARE, req -> {
            req.user();
            return s.storeQr("share.png", req.need("page", "缺少页面路径") + "?shopId=" + req.str("shopId") + "&recId=" + req.str("recId"), 240);
        });

        // 店铺：按名称查找，关注
        s.on(UrlApi.URL_SHOP_LIST, req -> {
            String name = req.str("shopName");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> shop : db.find("shop", r -> name == null || String.valueOf(r.get("shopName")).contains(name))) {
                out.add(store(db, shop));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_SHOP_FAVORITE_COUNT, req -> following(db, shop(db, req.str("shopId")), req.optUser()));
        s.on(UrlApi.URL_SHOP_FAVORITE, req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> shop = shop(db, req.str("shopId"));
            if (db.delete("favorite", f -> same(f.get("accountId"), user.get("id")) && same(f.get("shopId"), shop.get("id"))) == 0) {
                db.insert("favorite", row("accountId", user.get("id"), "shopId", shop.get("id"), "createTime", now()));
            }
            return following(db, shop, user);
        });
        s.on(UrlApi.URL_PERSON_COLLECT_STORE, req -> {
            long uid = req.userId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : newest(db.find("favorite", f -> same(f.get("accountId"), uid)))) {
                Map<String, Object> shop = db.byId("shop", (long) num(f.get("shopId")));
                if (shop != null) {
                    out.add(store(db, shop));
                }
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_SHOP_SPECIAL, req -> Db.page(db.table("special"), req));

        // 收藏：职位（type 1）和企业（type 2），以收藏对象的 id 相称
        s.on(UrlApi.URL_PERSON_COLLECT_ADD, req -> {
            long uid = req.userId();
            long relationId = req.num("relationId", 0), type = req.num("type", 0);
            if ((type != 1 && type != 2) || db.byId(type == 1 ? "recruit" : "company", relationId) == null) {
                throw new StubServer.Fail("收藏对象不存在");
            }
            Map<String, Object> c = db.first("collect", x -> same(x.get("accountId"), uid) && same(x.get("relationId"), relationId)
                    && same(x.get("type"), type));
            if (c == null) {
                db.insert("collect", row("accountId", uid, "relationId", relationId, "type", type, "status", 1L, "updateTime", now()));
            } else {
                c.put("status", 1L);
                c.put("updateTime", now());
            }
            return null;
        });
        // A guest has no favourites
        s.on(UrlApi.URL_PERSON_COLLECT_CHECK, req -> {
            Map<String, Object> user = req.optUser();
            Map<String, Object> c = user == null ? null : db.first("collect", x -> same(x.get("accountId"), user.get("id"))
                    && same(x.get("relationId"), req.str("relationId")) && same(x.get("type"), req.str("type")));
            return c == null ? row() : row("status", c.get("status"), "id", c.get("relationId"));
        });
        s.on(UrlApi.URL_PERSON_COLLECT_UPDATE, req -> {
            long uid = req.userId();
            long status = req.num("status", 0);
            if (status != 1 && status != 2) {
                throw new StubServer.Fail("收藏状态不正确");
            }
            List<Map<String, Object>> mine = db.find("collect", x -> same(x.get("accountId"), uid) && same(x.get("relationId"), req.str("id")));
            if (mine.isEmpty()) {
                throw new StubServer.Fail("收藏记录不存在");
            }
            for (Map<String, Object> c : mine) {
                c.put("status", status);
                c.put("updateTime", now());
            }
            return null;
        });
        s.on(UrlApi.URL_PERSON_COLLECT_ENT, req -> {
            long uid = req.userId();
            String status = req.str("status") == null ? "1" : req.str("status");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newest(db.find("collect", x -> same(x.get("accountId"), uid)
                    && same(x.get("type"), 2) && same(x.get("status"), status)))) {
                Map<String, Object> company = db.byId("company", (long) num(c.get("relationId")));
                if (company != null) {
                    out.add(company);
                }
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_SSO_ENTERPRISEINFO, req -> {
            Map<String, Object> company = db.first("company", c -> same(c.get("id"), req.str("entId") != null ? req.str("entId") : req.str("id")));
            if (company == null) {
                throw new StubServer.Fail("企业不存在");
            }
            return company;
        });

        // 搜索记录：各人各类（type）的关键词，新的在前
        s.on(UrlApi.URL_KEYWORD_LIST, req -> {
            Map<String, Object> user = req.optUser();
            String type = req.str("type") == null ? "1" : req.str("type");
            List<Map<String, Object>> out = new ArrayList<>();
            if (user != null) {
                for (Map<String, Object> k : newest(db.find("keyword", k -> same(k.get("accountId"), user.get("id")) && same(k.get("type"), type)))) {
                    if (out.size() < 10) {
                        out.add(row("id", k.get("id"), "keyword", k.get("keyword")));
                    }
                }
            }
            return out;
        });
        s.on(UrlApi.URL_KEYWORD_DEL, req -> {
            long uid = req.userId();
            if (db.delete("keyword", k -> same(k.get("accountId"), uid) && same(k.get("id"), req.str("id"))) == 0) {
                throw new StubServer.Fail("搜索记录不存在");
            }
            return null;
        });
        s.on(UrlApi.URL_SHOP_KEYWORD_ADD, req -> {
            keyword(db, req.user(), req.str("type") == null ? "1" : req.str("type"), req.need("keyword", "请输入关键词"));
            return null;
        });

        // 悬赏规则
        s.on(UrlApi.URL_USER_ENROLL_COMMISSION, req -> {
            Map<String, Object> rules = db.first("commission", r -> true);
            if (rules == null) {
                throw new StubServer.Fail("暂无悬赏规则");
            }
            return rules;
        });
    }

    /** A shop as the shop lists read it (StoreDetailBean), with its follower count. */
    private static Map<String, Object> store(Db db, Map<String, Object> shop) {
        Map<String, Object> m = row();
        m.putAll(shop);
        m.put("shopId", shop.get("id"));
        m.put("name", shop.get("shopName"));
        m.put("favoriteCount", db.find("favorite", f -> same(f.get("shopId"), shop.get("id"))).size());
        return m;
    }

    private static Map<String, Object> following(Db db, Map<String, Object> shop, Map<String, Object> user) {
        boolean mine = user != null && db.first("favorite", f -> same(f.get("accountId"), user.get("id"))
                && same(f.get("shopId"), shop.get("id"))) != null;
        return row("isFavorite", mine, "count", db.find("favorite", f -> same(f.get("shopId"), shop.get("id"))).size());
    }

    private static Map<String, Object> shop(Db db, String id) {
        Map<String, Object> shop = id == null ? null : db.first("shop", r -> same(r.get("id"), id));
        if (shop == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        return shop;
    }

    /** Remembers the searcher's keyword of the type, once, as the newest. */
    private static void keyword(Db db, Map<String, Object> user, String type, String keyword) {
        db.delete("keyword", k -> same(k.get("accountId"), user.get("id")) && same(k.get("type"), type) && same(k.get("keyword"), keyword));
        db.insert("keyword", row("accountId", user.get("id"), "type", type, "keyword", keyword, "createTime", now()));
    }

    /** The rows, the last stored first. */
    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> Db.id(r)).reversed());
        return rows;
    }

    /** True when the job has every field value a special asks for (a special without any holds every job). */
    private static boolean where(Map<String, Object> r, Object where) {
        if (where instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) where).entrySet()) {
                if (!same(r.get(String.valueOf(e.getKey())), e.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Puts the contact and size of the job's hiring company (entId) into a job row where it names none. */
    static Map<String, Object> company(Db db, Map<String, Object> rec) {
        Map<String, Object> company = db.byId("company", (long) num(rec.get("entId")));
        for (String k : new String[]{"contacts", "telephone", "scale", "logo"}) {
            if (rec.get(k) == null && company != null) {
                rec.put(k, company.get(k));
            }
        }
        return rec;
    }

    private static double num(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(String.valueOf(v));
    }

    /** A job as the lists read it (JobItemsBean): the same record as shopRecruit and enterpriseRecruit. */
    static Map<String, Object> item(Map<String, Object> recruit) {
        Map<String, Object> rec = row();
        rec.putAll(recruit);
        rec.put("recId", recruit.get("id"));
        return row("shopRecruit", rec, "enterpriseRecruit", rec);
    }

    /** The long code of the substation's city (450100 → 4501), or null for an unknown substation. */
    private static String stationCity(Db db, String subId) {
        Map<String, Object> station = subId == null ? null : db.first("substation", x -> same(x.get("id"), subId));
        if (station == null) {
            return null;
        }
        String code = String.valueOf(station.get("code"));
        while (code.endsWith("00")) {
            code = code.substring(0, code.length() - 2);
        }
        return code;
    }

    private static boolean matches(Map<String, Object> r, Req req) {
        if (!same(r.get("status"), 1)) {
            return false;
        }
        if ("1".equals(req.str("isBonus")) && !(r.get("bonus") instanceof Number && ((Number) r.get("bonus")).doubleValue() > 0)) {
            return false;
        }
        String category = req.str("categoryName");
        if (category != null && !"0".equals(category) && !same(r.get("categoryName"), category)) {
            return false;
        }
        String shopId = req.str("shopId");
        if (shopId != null && !"0".equals(shopId) && !same(r.get("shopId"), shopId)) {
            return false;
        }
        String longCode = req.str("longCode");
        if (longCode != null && !"0".equals(longCode) && !String.valueOf(r.get("longCode")).startsWith(longCode)
                && !longCode.startsWith(String.valueOf(r.get("longCode")))) {
            return false;
        }
        String post = req.str("post");
        if (post != null && !contains(post, r.get("post"))) {
            return false;
        }
        String welfare = req.str("welfare");
        if (welfare != null) {
            for (String w : welfare.split(",")) {
                if (!w.isEmpty() && !String.valueOf(r.get("welfare")).contains(w)) {
                    return false;
                }
            }
        }
        String recTitle = req.str("recTitle");
        if (recTitle != null && !String.valueOf(r.get("recTitle")).contains(recTitle)) {
            return false;
        }
        String keyword = req.str("keyword");
        return keyword == null || String.valueOf(r.get("recTitle")).contains(keyword)
                || String.valueOf(r.get("entName")).contains(keyword);
    }

    private static boolean contains(String commaList, Object value) {
        for (String v : commaList.split(",")) {
            if (same(v.trim(), value)) {
                return true;
            }
        }
        return false;
    }
}
