/*
 * Part of the stand-in backend (see StubServer): the dict service's endpoints. The dictionaries
 * (areas, posts, industries, salary, education, experience, gender, age, company scale and nature,
 * welfare, job nature, schools) are loaded from dict.json into tables of those names (the cities
 * also from the app's assets/citys.json, each under its province in dict.json); the pickers
 * read them by parent code or keyword, and schools can be added. Also served here, because the
 * pickers need them: the enterprises (table "company") that SelectCompanyActivity searches, and
 * the job seeker's intention per user (table "intention"), saved as codes and read back with the
 * dictionaries' names.
 */
package com.zalroto.stub;

import com.google.gson.JsonParser;
import com.zalroto.android.config.UrlApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

final class DictService {
    /** The app's city list, from the project's root (the tests' working directory). */
    private static final String CITYS = "src/main/assets/citys.json";

    private DictService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        load(db);
        s.on(UrlApi.URL_DICT_PROVINCES_LIST, req -> db.find("area", r -> same(r.get("pid"), 0)));
        s.on(UrlApi.URL_DICT_AREA_LIST, req -> {
            long pid = req.num("pid", 0);
            return db.find("area", r -> same(r.get("pid"), pid));
        });
        s.on(UrlApi.URL_DICT_JOB_LIST, req -> children(db, "post", req.str("sn")));
        s.on(UrlApi.URL_DICT_INDUSTRY_LIST, req -> children(db, "industry", req.str("sn")));
        flat(s, UrlApi.URL_DICT_EMOLUMENT_LIST, "emolument");
        flat(s, UrlApi.URL_DICT_EDU_LIST, "education");
        flat(s, UrlApi.URL_DICT_EXPERIENCE_LIST, "experience");
        flat(s, UrlApi.URL_DICT_GENDER_LIST, "gender");
        flat(s, UrlApi.URL_DICT_AGE_LIST, "age");
        flat(s, UrlApi.URL_DICT_SCALE_LIST, "scale");
        flat(s, UrlApi.URL_DICT_NATURE_LIST, "nature");
        flat(s, UrlApi.URL_DICT_WELFARE_LIST, "welfare");

        s.on(UrlApi.URL_DICT_SCHOOL_ALL, req -> {
            String name = req.str("name");
            return Db.page(db.find("school", r -> name == null || String.valueOf(r.get("name")).contains(name)), req);
        });
        s.on(UrlApi.URL_DICT_SCHOOL_ADD, req -> {
            String name = req.need("name", "请输入学校名称").trim();
            if (db.first("school", r -> same(r.get("name"), name)) != null) {
                throw new StubServer.Fail("该学校已存在");
            }
            Map<String, Object> school = db.insert("school", row("name", name));
            return row("id", school.get("id"), "name", name);
        });

        // 企业列表：按名称搜索；办公室角色只看自己门店的企业

        // 求职意向：每个用户一条，存编码，读出时配上字典里的名称
        s.on(UrlApi.URL_INTENTION_DETAIL, req -> {
            long userId = req.userId();
            Map<String, Object> it = db.first("intention", r -> same(r.get("userId"), userId));
            Map<String, Object> out = row();
            named(out, "entIds", "entItems", it, id -> db.byId("company", Long.parseLong(id)), "entName");
            named(out, "posts", "postItems", it, sn -> db.first("post", r -> same(r.get("sn"), sn)), "name");
            named(out, "industrys", "industryItems", it, sn -> db.first("industry", r -> same(r.get("sn"), sn)), "name");
            named(out, "cityIds", "cityItems", it, code -> db.first("area", r -> same(r.get("longCode"), code)), "name");
            named(out, "jobNatures", "jobNatureItems", it, sn -> db.first("jobNature", r -> same(r.get("sn"), sn)), "name");
            return out;
        });
        s.on(UrlApi.URL_INTENTION_ADD, req -> {
            long userId = req.userId();
            Map<String, Object> it = row("userId", userId);
            it.put("entIds", codes(req, "entIds", id -> id.matches("\\d+") ? db.byId("company", Long.parseLong(id)) : null, "企业不存在"));
            it.put("posts", codes(req, "posts", sn -> db.first("post", r -> same(r.get("sn"), sn)), "岗位不存在"));
            it.put("industrys", codes(req, "industrys", sn -> db.first("industry", r -> same(r.get("sn"), sn)), "行业不存在"));
            it.put("cityIds", codes(req, "cityIds", code -> db.first("area", r -> same(r.get("longCode"), code)), "城市不存在"));
            it.put("jobNatures", codes(req, "jobNatures", sn -> db.first("jobNature", r -> same(r.get("sn"), sn)), "工作性质不存在"));
            db.delete("intention", r -> same(r.get("userId"), userId));
            db.insert("intention", it);
            return null;
        });
    }

    interface Lookup {
        Map<String, Object> find(String code);
    }

    /** A list dictionary; one page of it when the screen asks for pages (pageSize). */
    private static void flat(StubServer s, String url, String table) {
        s.on(url, req -> req.str("pageSize") == null ? s.db.table(table) : Db.page(s.db.table(table), req).get("list"));
    }

    /** The entries under the parent code; the top level for an empty one. */
    private static List<Map<String, Object>> children(Db db, String table, String parent) {
        String pid = parent == null ? "" : parent;
        return db.find(table, r -> same(r.get("pid"), pid));
    }

    /** The request's list of codes without the screens' empty placeholders; an unknown one is refused. */
    private static List<String> codes(Req req, String key, Lookup lookup, String unknown) {
        List<String> out = new ArrayList<>();
        Object v = req.params.get(key);
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                String code = o == null ? "" : String.valueOf(o).trim();
                if (code.isEmpty() || out.contains(code)) {
                    continue;
                }
                if (lookup.find(code) == null) {
                    throw new StubServer.Fail(unknown);
                }
                out.add(code);
            }
        }
        return out;
    }

    /** Puts the stored codes and, at the same index, their names. */
    private static void named(Map<String, Object> out, String idsKey, String namesKey, Map<String, Object> it,
                              Lookup lookup, String nameField) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (it != null) {
            for (Object code : (List<?>) it.get(idsKey)) {
                Map<String, Object> r = lookup.find(String.valueOf(code));
                if (r != null) {
                    ids.add(String.valueOf(code));
                    names.add(String.valueOf(r.get(nameField)));
                }
            }
        }
        out.put(idsKey, ids);
        out.put(namesKey, names);
    }

    @SuppressWarnings("unchecked")
    private static void load(Db db) {
        InputStream in = DictService.class.getResourceAsStream("dict.json");
        if (in == null) {
            throw new IllegalStateException("dict.json is not on the class path");
        }
        Map<String, Object> tables = (Map<String, Object>) Req.plain(
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        for (Map.Entry<String, Object> t : tables.entrySet()) {
            for (Object r : (List<Object>) t.getValue()) {
                db.insert(t.getKey(), (Map<String, Object>) r);
            }
        }
        // Every city the app's city picker offers (its assets/citys.json), under its province
        try (Reader citys = Files.newBufferedReader(Paths.get(CITYS), StandardCharsets.UTF_8)) {
            Map<String, Object> file = (Map<String, Object>) Req.plain(JsonParser.parseReader(citys));
            for (Object group : (List<Object>) file.get("citys")) {
                for (Object c : (List<Object>) ((Map<String, Object>) group).get("list")) {
                    Map<String, Object> city = (Map<String, Object>) c;
                    if (db.byId("area", Db.num(city.get("id"))) == null) {
                        city.put("pid", Long.parseLong(String.valueOf(city.get("code")).substring(0, 2)) * 10000);
                        db.insert("area", city);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(CITYS + " is not readable", e);
        }
    }
}
