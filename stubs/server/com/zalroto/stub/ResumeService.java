/*
 * Part of the stand-in backend (see StubServer): the resume service's endpoints. The job seeker's
 * resumes of both kinds (blue collar: resumeType 2, white collar: resumeType 1) with their
 * sections, attachments and prices, the suggested price bands, the mini-program codes and share
 * images, the text templates, the profile the resume editors save, and the language dictionary
 * the language editor reads.
 */
package com.zalroto.stub;

import com.google.gson.JsonParser;
import com.zalroto.android.config.UrlApi;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

final class ResumeService {
    static final int WHITE = 1, BLUE = 2;
    /** Section tables, each row keyed by resumeId. */
    static final String EDU = "resume_edu", WORK = "resume_work", MAJOR = "resume_major", LANG = "resume_lang",
            PROJECT = "resume_project", TRAIN = "resume_train", CERT = "resume_cert", FILE = "resume_enclosure";
    private static final List<String> SECTIONS = Arrays.asList(EDU, WORK, MAJOR, LANG, PROJECT, TRAIN, CERT, FILE);
    /** Profile fields the editors may not set on the account. */
    private static final List<String> NOT_PROFILE = Arrays.asList("id", "userId", "password", "subId",
            "confirmIdCard", "account", "theme");

    private ResumeService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.on(UrlApi.URL_USER_INFO, req -> userInfo(db, req.user(), true));
        s.on(UrlApi.URL_USER_RESUME_LIST, req -> {
            long uid = req.userId();
            List<Map<String, Object>> rows = db.find("resume", r -> same(r.get("accountId"), uid));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> num(r.get("refreshTime")))
                    .thenComparing(r -> Db.id(r)).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                Map<String, Object> m = resume(db, r);
                out.add(row("id", m.get("id"), "resumeName", m.get("resumeName"), "resumeStatus", m.get("resumeStatus"),
                        "resumeType", m.get("resumeType"), "openMode", m.get("openMode"), "isDefault", m.get("isDefault"),
                        "perFull", m.get("perFull"), "workerType", m.get("workerType"), "auditStatus", m.get("auditStatus")));
            }
            long size = Math.max(1, req.num("pageSize", 20));
            int from = (int) Math.min(out.size(), (Math.max(1, req.num("pageIndex", 1)) - 1) * size);
            return new ArrayList<>(out.subList(from, (int) Math.min(out.size(), from + size)));
        });
        s.on(UrlApi.URL_USER_RESUME_FRESH, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            if (!same(resume(db, r).get("resumeStatus"), 1)) {
                throw new StubServer.Fail("简历未完善，无法上榜");
            }
            r.put("refreshTime", System.currentTimeMillis());
            return null;
        });
        s.on(UrlApi.URL_USER_RESUME_DEFAULT, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            long isDefault = req.num("isDefault", 0) == 1 ? 1 : 0;
            if (isDefault == 1) {
                for (Map<String, Object> other : db.find("resume", o -> same(o.get("accountId"), r.get("accountId")))) {
                    other.put("isDefault", 0);
                }
            }
            r.put("isDefault", isDefault);
            return null;
        });
        s.on(UrlApi.URL_USER_RESUME_OPEN, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            String mode = req.need("mode", "请选择公开方式");
            if (!"0".equals(mode) && !"1".equals(mode)) {
                throw new StubServer.Fail("公开方式不正确");
            }
            r.put("openMode", Long.parseLong(mode));
            return null;
        });
        s.on(UrlApi.URL_RESUME_RENAME, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            r.put("resumeName", req.need("name", "请输入简历名称"));
            return null;
        });
        s.on(UrlApi.URL_USER_RESUME_DEL, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            db.delete("resume", x -> x == r);
            for (String t : SECTIONS) {
                db.delete(t, x -> same(x.get("resumeId"), r.get("id")));
            }
            return null;
        });
        s.on(UrlApi.URL_USER_RESUME_CURRENCY, req -> band(db));
        s.on(UrlApi.URL_RESUME_CURRENCY, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            double currency = req.dbl("currency", 0);
            Map<String, Object> b = band(db);
            boolean junior = underAYear(userInfo(db, req.user(), true).get("workTime"));
            double l = num(b.get(junior ? "l3" : "l1")), m = num(b.get(junior ? "m3" : "m1"));
            if (currency < l || currency > m) {
                throw new StubServer.Fail("简历定价需在" + l + "~" + m + "元之间");
            }
            r.put("currency", currency);
            return null;
        });
        s.on(UrlApi.URL_USER_RESUME_COMMIT_CURRENCY, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            r.put("currency", req.dbl("currency", num(r.get("currency"))));
            r.put("perFull", req.num("perFull", 0));
            return null;
        });
        s.on(UrlApi.URL_USER_RESUME_EDIT, req -> saveBlue(db, req));
        s.on(UrlApi.URL_USER_WHITECOLLAR, req -> Db.id(save(db, req, WHITE)));
        s.on(UrlApi.URL_USER_RESUME_DETAIL, req -> detail(db, req, "id"));
        s.on(UrlApi.URL_USER_WHITE_COLLAR_DETAIL, req -> detail(db, req, "resumeId"));
        s.on(UrlApi.URL_USER_RESUME_DEL_FILE, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            if (db.delete(FILE, f -> same(f.get("resumeId"), r.get("id")) && same(f.get("id"), req.str("id"))) == 0) {
                throw new StubServer.Fail("附件不存在");
            }
            return null;
        });
        section(s, UrlApi.URL_USER_RESUME_VIEW_EDU, UrlApi.URL_USER_RESUME_EDU, UrlApi.URL_USER_RESUME_DEL_EDU, EDU,
                "school", "schoolId", "education", "major", "startTime", "endTime");
        section(s, UrlApi.URL_USER_RESUME_VIEW_WORK, UrlApi.URL_USER_RESUME_WORK, UrlApi.URL_USER_RESUME_DEL_WORK, WORK,
                "entName", "job", "jobContent", "startTime", "endTime");
        section(s, UrlApi.URL_USER_RESUME_VIEW_MAJOR, UrlApi.URL_USER_RESUME_MAJOR, UrlApi.URL_USER_RESUME_DEL_MAJOR, MAJOR,
                "name", "mastery");
        section(s, UrlApi.URL_USER_RESUME_VIEW_LAN_SKILL, UrlApi.URL_USER_RESUME_LAN_SKILL,
                UrlApi.URL_USER_RESUME_DEL_LAN_SKILL, LANG, "languages", "listenTalkMastery", "readWriteMastery");
        section(s, UrlApi.URL_USER_RESUME_VIEW_PROJECT, UrlApi.URL_USER_RESUME_PROJECT,
                UrlApi.URL_USER_RESUME_DEL_PROJECT, PROJECT,
                "projectName", "projectResponsibility", "projectContent", "projectUrl", "startTime", "endTime");
        section(s, UrlApi.URL_USER_RESUME_VIEW_TRAIN, UrlApi.URL_USER_RESUME_TRAIN, UrlApi.URL_USER_RESUME_DEL_TRAIN, TRAIN,
                "trainName", "trainOrgan", "trainContent", "startTime", "endTime");
        section(s, UrlApi.URL_USER_RESUME_VIEW_CERT, UrlApi.URL_USER_RESUME_CERT, UrlApi.URL_USER_RESUME_DEL_CERT, CERT,
                "name", "getTime", "orgName");
        s.on(UrlApi.URL_DICT_CLZ, req -> {
            String clz = req.need("clz", "缺少字典类型");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : db.find("dict_clz", r -> same(r.get("clz"), clz))) {
                out.add(row("sn", d.get("sn"), "name", d.get("name")));
            }
            return out;
        });
        s.on(UrlApi.URL_TEMPLATE_LIST, req -> db.find("template", t -> same(t.get("type"), req.str("type"))));
        s.on(UrlApi.URL_WX_CODE, req -> {
            req.user();
            Map<String, Object> r = db.byId("resume", req.num("resumeId", 0));
            if (r == null) {
                throw new StubServer.Fail("简历不存在");
            }
            String page = req.need("page", "缺少页面路径"), scene = req.need("scene", "缺少参数");
            Map<String, Object> code = db.first("resume_code", c -> same(c.get("resumeId"), r.get("id"))
                    && same(c.get("page"), page) && same(c.get("scene"), scene));
            if (code == null) {
                code = db.insert("resume_code", row("resumeId", r.get("id"), "page", page, "scene", scene,
                        "url", req.server.storeQr("code.png", page + "?" + scene, 240)));
            }
            return code.get("url");
        });
        s.on(UrlApi.URL_RESUME_SHARE_IMG, req -> req.server.storeQr("code.png", req.need("page", "缺少页面路径")
                + "?price=" + req.dbl("price", 0) + "&u=" + req.userId(), 240));
    }

    /** The resume with the id in the parameter, if it is the user's; else refused. */
    private static Map<String, Object> own(Db db, Req req, String key) {
        long uid = req.userId();
        Map<String, Object> r = db.byId("resume", req.num(key, 0));
        if (r == null || !same(r.get("accountId"), uid)) {
            throw new StubServer.Fail("简历不存在");
        }
        return r;
    }

    /** Add or edit (with id) one row of a section table, view it, delete it. */
    private static void section(StubServer s, String view, String save, String del, String table, String... fields) {
        Db db = s.db;
        s.on(view, req -> entry(db, table, sectionRow(db, req, table)));
        s.on(del, req -> {
            Map<String, Object> e = sectionRow(db, req, table);
            db.delete(table, x -> x == e);
            return null;
        });
        s.on(save, req -> {
            Map<String, Object> r = own(db, req, "resumeId");
            Map<String, Object> e = req.str("id") == null ? row("resumeId", r.get("id")) : sectionRow(db, req, table);
            for (String f : fields) {
                String v = req.str(f);
                if (v != null) {
                    e.put(f, f.endsWith("Mastery") || "mastery".equals(f) ? (Object) Long.parseLong(v) : v);
                }
            }
            if (e.get("id") == null) {
                db.insert(table, e);
            }
            return e.get("id");
        });
    }

    private static Map<String, Object> sectionRow(Db db, Req req, String table) {
        Map<String, Object> r = own(db, req, "resumeId");
        Map<String, Object> e = db.first(table, x -> same(x.get("resumeId"), r.get("id")) && same(x.get("id"), req.str("id")));
        if (e == null) {
            throw new StubServer.Fail("该条记录不存在");
        }
        return e;
    }

    /** A section row as the screens read it: the dictionary names beside the codes. */
    private static Map<String, Object> entry(Db db, String table, Map<String, Object> e) {
        Map<String, Object> m = row();
        m.putAll(e);
        if (EDU.equals(table)) {
            m.put("educationName", dictName(db, "education", e.get("education")));
        } else if (LANG.equals(table)) {
            Map<String, Object> d = db.first("dict_clz", x -> same(x.get("clz"), "language") && same(x.get("sn"), e.get("languages")));
            m.put("languagesName", d == null ? e.get("languages") : d.get("name"));
        }
        return m;
    }

    private static List<Map<String, Object>> entries(Db db, String table, Object resumeId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : db.find(table, x -> same(x.get("resumeId"), resumeId))) {
            out.add(entry(db, table, e));
        }
        return out;
    }

    /** The name of a dictionary code (the dictionary tables hold sn and name), or the code itself. */
    static Object dictName(Db db, String table, Object sn) {
        Map<String, Object> d = sn == null ? null : db.first(table, x -> same(x.get("sn"), sn));
        return d == null ? sn : d.get("name");
    }

    /** City names of a comma list of city codes (longCode, e.g. 4501), from the stations and areas. */
    static String cityNames(Db db, Object codes) {
        if (codes == null || String.valueOf(codes).isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (String code : String.valueOf(codes).split(",")) {
            Map<String, Object> city = db.first("substation", x -> String.valueOf(x.get("code")).startsWith(code));
            if (city == null) {
                city = db.first("area", x -> same(x.get("longCode"), code));
            }
            names.add(city == null ? code : String.valueOf(city.get("name")));
        }
        return String.join(",", names);
    }

    /** The resume record with what is worked out from it: completeness, status, city names. */
    static Map<String, Object> resume(Db db, Map<String, Object> r) {
        Map<String, Object> m = row();
        m.putAll(r);
        Object id = r.get("id");
        m.put("userId", r.get("accountId"));
        m.put("hopeCitysNames", cityNames(db, r.get("hopeCitys")));
        boolean priced = num(r.get("currency")) > 0;
        if (same(r.get("resumeType"), WHITE)) {
            int filled = 1 + (priced ? 1 : 0);
            for (String t : SECTIONS) {
                filled += db.first(t, x -> same(x.get("resumeId"), id)) != null ? 1 : 0;
            }
            m.put("perFull", filled * 10);
            boolean complete = priced;
            for (String t : new String[]{EDU, WORK, MAJOR, LANG}) {
                complete &= db.first(t, x -> same(x.get("resumeId"), id)) != null;
            }
            m.put("resumeStatus", complete ? 1 : 0);
        } else {
            m.put("resumeStatus", priced ? 1 : 0);
        }
        return m;
    }

    /** The owner's profile as the resume screens read it (BaseUserInfo / UserInfoBean). */
    static Map<String, Object> userInfo(Db db, Map<String, Object> account, boolean owner) {
        Map<String, Object> u = row();
        u.putAll(account);
        u.remove("password");
        u.put("userId", account.get("id"));
        Object mobile = account.get("contactMobile") != null ? account.get("contactMobile") : account.get("mobile");
        String m = String.valueOf(mobile);
        u.put("mobile", owner || m.length() < 11 ? mobile : m.substring(0, 3) + "****" + m.substring(7));
        u.put("status", account.get("jobStatus") != null ? account.get("jobStatus") : 2);
        u.put("homeTown", account.get("home"));
        if (String.valueOf(account.get("workTime")).matches("\\d{4}.*")) {
            u.put("workTimeName", String.valueOf(account.get("workTime")).substring(0, 4) + "年参加工作");
        }
        return u;
    }

    /** The profile fields an editor sends ({userInfo:{…}}, the work lists, or a profile field list). */
    @SuppressWarnings("unchecked")
    static void saveProfile(Map<String, Object> account, Object body) {
        if (!(body instanceof Map)) {
            return;
        }
        Map<String, Object> b = (Map<String, Object>) body;
        if (b.get("userInfo") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) b.get("userInfo")).entrySet()) {
                String k = e.getKey();
                if (e.getValue() != null && !NOT_PROFILE.contains(k)) {
                    account.put("mobile".equals(k) ? "contactMobile" : "status".equals(k) ? "jobStatus" : k, e.getValue());
                }
            }
        }
        if (b.get("resume") instanceof Map && ((Map<?, ?>) b.get("resume")).get("hopeMonthSalary") != null) {
            account.put("hopeMonthSalary", ((Map<?, ?>) b.get("resume")).get("hopeMonthSalary"));
        }
        for (String kind : new String[]{"hope", "experience"}) {
            Object names = b.get("work") instanceof Map ? ((Map<?, ?>) b.get("work")).get(kind) : null;
            Object sns = b.get("workSN") instanceof Map ? ((Map<?, ?>) b.get("workSN")).get(kind) : null;
            if (names instanceof List) {
                List<Map<String, Object>> posts = new ArrayList<>();
                for (int i = 0; i < ((List<?>) names).size(); i++) {
                    Object sn = sns instanceof List && i < ((List<?>) sns).size() ? ((List<?>) sns).get(i) : null;
                    posts.add(row("name", ((List<?>) names).get(i), "sn", sn));
                }
                account.put("hope".equals(kind) ? "workHope" : "workExperience", posts);
            }
        }
        if ("profile".equals(b.get("flag")) && b.get("data") != null) {
            for (Object f : (List<Object>) Req.plain(JsonParser.parseString(String.valueOf(b.get("data"))))) {
                Map<String, Object> field = (Map<String, Object>) f;
                String name = String.valueOf(field.get("field"));
                account.put("nick_name".equals(name) ? "nickName" : "real_name".equals(name) ? "userName"
                        : "edu_id".equals(name) ? "education" : name, field.get("value"));
            }
        }
    }

    /** A new resume ({resume:{…}} of the body, id 0) or the user's one with that id; the profile saved. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> save(Db db, Req req, int type) {
        Map<String, Object> account = req.user();
        Map<String, Object> in = req.params.get("resume") instanceof Map ? (Map<String, Object>) req.params.get("resume") : row();
        long id = in.get("id") instanceof Number ? ((Number) in.get("id")).longValue() : 0;
        Map<String, Object> r;
        if (id > 0) {
            r = db.byId("resume", id);
            if (r == null || !same(r.get("accountId"), account.get("id")) || !same(r.get("resumeType"), type)) {
                throw new StubServer.Fail("简历不存在");
            }
        } else {
            boolean first = db.first("resume", x -> same(x.get("accountId"), account.get("id"))) == null;
            r = row("accountId", account.get("id"), "resumeType", (long) type, "workerType", 1L, "openMode", 1L,
                    "isDefault", first ? 1L : 0L, "currency", 0.0, "perFull", 0L, "auditStatus", 1L, "status", 1L,
                    "createTime", now(), "refreshTime", System.currentTimeMillis());
        }
        for (String k : new String[]{"resumeName", "hopeCitys", "hopeMonthsalary", "hopeMonthsalarySn",
                "nowMonthsalary", "nowMonthsalarySn", "openMode", "workerType"}) {
            if (in.get(k) != null) {
                r.put(k, in.get(k));
            }
        }
        if (in.get("currency") instanceof Number && ((Number) in.get("currency")).doubleValue() > 0) {
            r.put("currency", ((Number) in.get("currency")).doubleValue());
        }
        if (in.get("perFull") != null) {
            r.put("perFull", Long.parseLong(String.valueOf(in.get("perFull"))));
        }
        if (r.get("resumeName") == null || String.valueOf(r.get("resumeName")).isEmpty()) {
            throw new StubServer.Fail("请输入简历名称");
        }
        if (req.params.get("jobIntentions") instanceof List) {
            List<Map<String, Object>> hope = new ArrayList<>();
            for (Object o : (List<Object>) req.params.get("jobIntentions")) {
                hope.add(row("hopeJob", ((Map<?, ?>) o).get("name"), "hopeTrade", ((Map<?, ?>) o).get("sn")));
            }
            r.put("jobIntentions", hope);
        }
        saveProfile(account, req.json);
        r.put("updateTime", now());
        if (r.get("id") == null) {
            db.insert("resume", r);
        }
        return r;
    }

    /** The blue-collar save: its one education entry, past posts and attachments replace the old ones. */
    @SuppressWarnings("unchecked")
    private static Object saveBlue(Db db, Req req) {
        Object files = req.params.get("resumeEnclosures");
        Object in = req.params.get("resume");
        if (in instanceof Map && same(((Map<?, ?>) in).get("workerType"), 2) && (!(files instanceof List) || ((List<?>) files).isEmpty())) {
            throw new StubServer.Fail("请上传技工证书");
        }
        Map<String, Object> r = save(db, req, BLUE);
        Object id = r.get("id");
        if (req.params.get("educationExperiences") instanceof List) {
            db.delete(EDU, x -> same(x.get("resumeId"), id));
            for (Object o : (List<Object>) req.params.get("educationExperiences")) {
                Map<String, Object> e = (Map<String, Object>) o;
                db.insert(EDU, row("resumeId", id, "school", e.get("school"), "schoolId", e.get("schoolId"),
                        "education", e.get("education")));
            }
        }
        if (req.params.get("workExperiences") instanceof List) {
            db.delete(WORK, x -> same(x.get("resumeId"), id));
            for (Object o : (List<Object>) req.params.get("workExperiences")) {
                db.insert(WORK, row("resumeId", id, "job", ((Map<?, ?>) o).get("name"), "trade", ((Map<?, ?>) o).get("sn")));
            }
        }
        if (req.params.get("resumeEnclosures") instanceof List) {
            db.delete(FILE, x -> same(x.get("resumeId"), id));
            for (Object o : (List<Object>) req.params.get("resumeEnclosures")) {
                db.insert(FILE, row("resumeId", id, "name", ((Map<?, ?>) o).get("name"),
                        "enclosureUrl", ((Map<?, ?>) o).get("enclosureUrl")));
            }
        }
        boolean skilled = same(r.get("workerType"), 2);
        // A skilled worker's certificate is checked before the resume is offered
        r.put("auditStatus", skilled ? 0L : 1L);
        Map<String, Object> b = band(db);
        double l = num(b.get(skilled ? "l4" : "l2")), m = num(b.get(skilled ? "m4" : "m2"));
        double sys = Math.round(l + (m - l) * num(r.get("perFull")) / 100);
        return row("resumeId", id, "sysCurrency", sys, "auditStatus", r.get("auditStatus"));
    }

    /** A resume whole, with its owner's profile; others see the contact phone masked. */
    @SuppressWarnings("unchecked")
    private static Object detail(Db db, Req req, String key) {
        Map<String, Object> user = req.user();
        Map<String, Object> r = db.byId("resume", req.num(key, 0));
        if (r == null) {
            throw new StubServer.Fail("简历不存在");
        }
        boolean owner = same(r.get("accountId"), user.get("id"));
        Object id = r.get("id");
        Map<String, Object> account = db.byId("account", ((Number) r.get("accountId")).longValue());
        List<Map<String, Object>> work = entries(db, WORK, id);
        List<Object> hope = r.get("jobIntentions") instanceof List ? (List<Object>) r.get("jobIntentions") : Collections.emptyList();
        Map<String, Object> d = row("userInfo", userInfo(db, account, owner), "resume", resume(db, r),
                "educationExperiences", entries(db, EDU, id), "workExperiences", work, "workExperience", work,
                "jobIntentions", hope, "jobIntention", hope, "resumeEnclosures", entries(db, FILE, id),
                "majorSkills", entries(db, MAJOR, id), "languageSkills", entries(db, LANG, id),
                "projectExperiences", entries(db, PROJECT, id), "trainExperiences", entries(db, TRAIN, id),
                "certificates", entries(db, CERT, id));
        d.put("viewFlag", owner);
        d.put("agentFlag", false);
        d.put("cartFlag", false);
        ShopResumeService.shopView(db, req, r, d);
        return d;
    }

    /** The suggested price bands (resume_price): l1~m1 white collar, l2~m2 blue, l3~m3 under a year's work, l4~m4 skilled. */
    private static Map<String, Object> band(Db db) {
        Map<String, Object> b = db.first("resume_price", x -> true);
        if (b == null) {
            throw new StubServer.Fail("暂无定价标准");
        }
        return b;
    }

    private static boolean underAYear(Object workTime) {
        if (workTime == null || String.valueOf(workTime).length() < 7) {
            return false;
        }
        String t = String.valueOf(workTime);
        LocalDate start = LocalDate.parse(t.length() >= 10 ? t.substring(0, 10) : t.substring(0, 7) + "-01");
        return start.getYear() == LocalDate.now().getYear() || start.plusDays(365).isAfter(LocalDate.now());
    }

    private static double num(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(String.valueOf(v));
    }
}
