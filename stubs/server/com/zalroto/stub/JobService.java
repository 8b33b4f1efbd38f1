/*
 * Part of the stand-in backend (see StubServer): the jobs service's endpoints: the job lists
 * (filtered by the request's parameters and the city of its substation, and paged), ads by slot
 * and hot search words.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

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
            String city = stationCity(db, req.str("subId"));
            List<Map<String, Object>> rows = db.find("recruit", r -> matches(r, req)
                    && (city == null || r.get("longCode") == null || String.valueOf(r.get("longCode")).startsWith(city)));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("publishTime"))).reversed());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                items.add(item(r));
            }
            return Db.page(items, req);
        });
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
        if (category != null && !same(r.get("categoryName"), category)) {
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
