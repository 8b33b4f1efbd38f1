/*
 * Part of the stand-in backend (see StubServer): loads the few seed rows of seed.json into the
 * tables. The tables, each a list of records keyed by the names the app's beans read:
 *   account     users: mobile, password, userName, nickName, avatar, sexName, subId, confirmIdCard …
 *   shop        shops: ownerId (account id), shopName, type (1 store, 2 enterprise), level, levelId …
 *   substation  city branches: code (area code), name, fullName, type
 *   recruit     jobs (id is the recId): shopId, entId, entName, recTitle, categoryName
 *               (whiteCollar|blueCollar), bonus, wages*, longCode, post, welfare, status (1 online)…
 *   advert      ads by spaceNum: content, name, attach, attachType
 *   hotword     search words: hotWord, isRecommend
 *   company     enterprises (client companies) of a shop (CompanyBean): shopId, entName, contacts …
 *   intention   a job seeker's intention (DictService): userId, entIds, posts, industrys, cityIds, jobNatures
 * The dictionaries come from dict.json (DictService): area (id, code, name, longCode, pid), post and
 * industry (sn, name, pid = parent sn), emolument, education, experience, gender, age, scale,
 * nature, welfare, jobNature (sn, name), school (id, name).
 * Services add the tables of their own records (resume, signup, message …) as they need them.
 */
package com.zalroto.stub;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Seed {
    private Seed() {
    }

    @SuppressWarnings("unchecked")
    static void load(Db db) {
        InputStream in = Seed.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        Map<String, Object> tables = (Map<String, Object>) Req.plain(
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        for (Map.Entry<String, Object> t : tables.entrySet()) {
            for (Object row : (List<Object>) t.getValue()) {
                db.insert(t.getKey(), (Map<String, Object>) row);
            }
        }
    }
}
