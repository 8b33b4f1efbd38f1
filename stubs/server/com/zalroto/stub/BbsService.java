/*
 * Part of the stand-in backend (see StubServer): the bbs service's endpoints, the community
 * ("圈子"): sections, topics with their pictures, replies with up and down votes, follows,
 * experts and the @-invitations sent to them, active users, user pages and online state.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

final class BbsService {
    private BbsService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.on(UrlApi.BBS_UPLOAD_IMG, Services::upload);
        // 话题列表：按版块和标题筛选，新的在前，每条带最新的 showTopicReplycount 条回复
        s.on(UrlApi.BBS_LIST_TOPIC_REPLY, req -> topics(db, req));
        s.on(UrlApi.BBS_LIST, req -> topics(db, req));
        s.on(UrlApi.BBS_VIEW, req -> {
            Map<String, Object> t = topicOf(db, req);
            t.put("viewCount", num(t.get("viewCount")) + 1);
            return topic(db, t, 0, req.optUser());
        });
        s.on(UrlApi.BBS_ADD, req -> {
            Map<String, Object> me = req.user();
            String title = req.need("title", "请填写标题");
            String content = req.need("content", "请填写问题内容");
            Map<String, Object> section = db.byId("section", req.num("sectionId", 0));
            if (section == null) {
                throw new StubServer.Fail("请选择版块");
            }
            List<String> pictures = new ArrayList<>();
            if (req.params.get("pictures") instanceof List) {
                for (Object p : (List<?>) req.params.get("pictures")) {
                    pictures.add(String.valueOf(p));
                }
            }
            Map<String, Object> t = db.insert("topic", row("sectionId", section.get("id"), "title", title,
                    "tag", req.str("tag"), "content", content,
                    "pictures", pictures.isEmpty() ? null : String.join("\r\n", pictures),
                    "authorId", me.get("id"), "askExpertId", req.num("askExpertId", 0),
                    "createTime", now(), "viewCount", 0));
            return t.get("id");
        });
        // 邀请专家回答：记下给专家的通知
        s.on(UrlApi.BBS_ADD_AT, req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> t = db.byId("topic", req.num("topicId", 0));
            if (t == null) {
                throw new StubServer.Fail("话题不存在");
            }
            if (!same(t.get("authorId"), me.get("id"))) {
                throw new StubServer.Fail("只能邀请专家回答自己的问题");
            }
            String expertId = req.need("callAccountId", "请选择专家");
            if (db.first("expert", e -> same(e.get("accountId"), expertId)) == null) {
                throw new StubServer.Fail("专家不存在");
            }
            db.insert("topic_at", row("topicId", t.get("id"), "callAccountId", Long.parseLong(expertId),
                    "accountId", me.get("id"), "accountName", nick(me), "createTime", now()));
            return null;
        });
        s.on(UrlApi.BBS_LIST_REPLY, req -> {
            Map<String, Object> t = topicOf(db, req);
            Map<String, Object> me = req.optUser();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : replies(db, t)) {
                out.add(reply(db, r, me));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.BBS_ADD_REPLY, req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> t = topicOf(db, req);
            String content = req.need("content", "请输入评论内容");
            return db.insert("reply", row("topicId", t.get("id"), "accountId", me.get("id"),
                    "content", content, "createTime", now())).get("id");
        });
        s.on(UrlApi.BBS_UP_REPLY, req -> vote(db, req, 1, "您已经赞过了"));
        s.on(UrlApi.BBS_DOWN_REPLY, req -> vote(db, req, 2, "您已经踩过了"));
        s.on(UrlApi.BBS_FOCUS, req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> t = topicOf(db, req);
            if (db.first("focus", f -> same(f.get("topicId"), t.get("id")) && same(f.get("accountId"), me.get("id"))) == null) {
                db.insert("focus", row("topicId", t.get("id"), "accountId", me.get("id")));
            }
            return focusCount(db, t);
        });
        s.on(UrlApi.BBS_CANCEL_FOCUS, req -> {
            Map<String, Object> me = req.user();
            Map<String, Object> t = topicOf(db, req);
            db.delete("focus", f -> same(f.get("topicId"), t.get("id")) && same(f.get("accountId"), me.get("id")));
            return focusCount(db, t);
        });
        // 某用户（按手机号 account）的提问、回答和关注
        s.on(UrlApi.BBS_MINE_LIST, req -> {
            Map<String, Object> a = accountOf(db, req.str("account"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : newestFirst(db.find("topic", t -> same(t.get("authorId"), a.get("id"))))) {
                out.add(topic(db, t, 0, null));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.BBS_MINE_REPLY_LIST, req -> {
            Map<String, Object> a = accountOf(db, req.str("account"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(db.find("reply", r -> same(r.get("accountId"), a.get("id"))))) {
                Map<String, Object> t = db.byId("topic", num(r.get("topicId")));
                Map<String, Object> item = reply(db, r, null);
                item.putAll(aboutTopic(db, t));
                out.add(item);
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.BBS_LIST_FOCUS, req -> {
            Map<String, Object> a = accountOf(db, req.str("account"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : newestFirst(db.find("focus", f -> same(f.get("accountId"), a.get("id"))))) {
                Map<String, Object> t = db.byId("topic", num(f.get("topicId")));
                Map<String, Object> item = topic(db, t, 0, null);
                item.putAll(aboutTopic(db, t));
                out.add(item);
            }
            return Db.page(out, req);
        });
        // 版块里的活跃用户：发帖和回复最多的在前
        s.on(UrlApi.BBS_RECOMMEND, req -> {
            long sectionId = req.num("sectionId", 0);
            Map<Object, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> t : db.find("topic", t -> inSection(t, sectionId))) {
                counts.merge(t.get("authorId"), 1, Integer::sum);
                for (Map<String, Object> r : replies(db, t)) {
                    counts.merge(r.get("accountId"), 1, Integer::sum);
                }
            }
            List<Map.Entry<Object, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((x, y) -> y.getValue() - x.getValue());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Object, Integer> e : ranked) {
                Map<String, Object> a = db.byId("account", num(e.getKey()));
                if (a != null) {
                    out.add(row("userAccount", a.get("mobile"), "userAvatar", a.get("avatar"), "userNickName", nick(a)));
                }
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.BBS_RECOMMEND_EXPERT, req -> {
            long sectionId = req.num("sectionId", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : db.find("expert", e -> inSection(e, sectionId))) {
                Map<String, Object> item = row();
                item.putAll(e);
                Map<String, Object> section = db.byId("section", num(e.get("sectionId")));
                item.put("sectionName", section == null ? null : section.get("name"));
                out.add(item);
            }
            return Db.page(out, req);
        });
        // 用户主页和在线状态（圈子的用户页与专家页用）
        s.on(UrlApi.URL_SSO_USERINFO, req -> row("userInfo", userInfo(accountOf(db, req.str("account")))));
        s.on(UrlApi.URL_SSO_ME_ACCOUNTID, req -> {
            Map<String, Object> a = db.byId("account", req.num("accountId", 0));
            if (a == null) {
                throw new StubServer.Fail("用户不存在");
            }
            return row("userInfo", userInfo(a));
        });
        s.on(UrlApi.URL_PERSON_ONLINE, req -> {
            String user = req.need("userId", "缺少用户");
            Map<String, Object> a = db.first("account", r -> same(r.get("id"), user) || same(r.get("mobile"), user));
            return a != null && db.tokens.containsValue(Db.id(a));
        });
    }

    private static Map<String, Object> topics(Db db, Req req) {
        long sectionId = req.num("sectionId", 0);
        String title = req.str("title");
        int replies = (int) req.num("showTopicReplycount", 0);
        Map<String, Object> me = req.optUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(db.find("topic", t -> inSection(t, sectionId)
                && (title == null || String.valueOf(t.get("title")).contains(title))))) {
            out.add(topic(db, t, replies, me));
        }
        return Db.page(out, req);
    }

    /** A topic as TopicBean / TopicDetailBean read it, with its latest replies. */
    private static Map<String, Object> topic(Db db, Map<String, Object> t, int latestReplies, Map<String, Object> me) {
        Map<String, Object> author = db.byId("account", num(t.get("authorId")));
        Map<String, Object> out = row();
        out.putAll(t);
        out.put("authorNickName", nick(author));
        out.put("authorAvatar", author == null ? null : author.get("avatar"));
        List<Map<String, Object>> all = replies(db, t);
        out.put("replyCount", all.size());
        out.put("focusCount", focusCount(db, t));
        List<Map<String, Object>> latest = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && latest.size() < latestReplies; i--) {
            latest.add(reply(db, all.get(i), me));
        }
        out.put("bbsReplys", latest);
        return out;
    }

    /** The topic fields of a reply or followed-topic row (TopicBean's topic* names). */
    private static Map<String, Object> aboutTopic(Db db, Map<String, Object> t) {
        Map<String, Object> shown = topic(db, t, 0, null);
        return row("topicId", t.get("id"), "topicTitle", t.get("title"), "topicContent", t.get("content"),
                "topicAuthor", shown.get("authorNickName"), "topicAvatar", shown.get("authorAvatar"),
                "topicTime", t.get("createTime"), "topicReplyCount", shown.get("replyCount"),
                "topicViewCount", t.get("viewCount"), "pictures", t.get("pictures"),
                "focusCount", shown.get("focusCount"));
    }

    /** A reply as CommentItemBean reads it; viewpoint is the given user's vote (1 up, 2 down). */
    private static Map<String, Object> reply(Db db, Map<String, Object> r, Map<String, Object> me) {
        Map<String, Object> a = db.byId("account", num(r.get("accountId")));
        Map<String, Object> out = row("id", r.get("id"), "topicId", r.get("topicId"), "content", r.get("content"),
                "replyNickName", nick(a), "replyAvatar", a == null ? null : a.get("avatar"),
                "createTime", r.get("createTime"), "best", r.get("best") == null ? 0 : r.get("best"));
        out.put("up", db.find("vote", v -> same(v.get("replyId"), r.get("id")) && same(v.get("viewpoint"), 1)).size());
        out.put("down", db.find("vote", v -> same(v.get("replyId"), r.get("id")) && same(v.get("viewpoint"), 2)).size());
        Map<String, Object> mine = me == null ? null : db.first("vote", v -> same(v.get("replyId"), r.get("id"))
                && same(v.get("accountId"), me.get("id")));
        out.put("viewpoint", mine == null ? 0 : mine.get("viewpoint"));
        return out;
    }

    /** Up (1) or down (2) a reply; a second vote of the same kind is refused, the other kind replaces it. */
    private static Object vote(Db db, Req req, int viewpoint, String again) {
        Map<String, Object> me = req.user();
        String topicId = req.str("topicId");
        Map<String, Object> r = db.first("reply", x -> same(x.get("id"), req.str("replyId")) && same(x.get("topicId"), topicId));
        if (r == null) {
            throw new StubServer.Fail("回复不存在");
        }
        Map<String, Object> mine = db.first("vote", v -> same(v.get("replyId"), r.get("id")) && same(v.get("accountId"), me.get("id")));
        if (mine == null) {
            db.insert("vote", row("replyId", r.get("id"), "accountId", me.get("id"), "viewpoint", viewpoint));
        } else if (same(mine.get("viewpoint"), viewpoint)) {
            throw new StubServer.Fail(again);
        } else {
            mine.put("viewpoint", viewpoint);
        }
        return reply(db, r, me);
    }

    private static Map<String, Object> topicOf(Db db, Req req) {
        Map<String, Object> t = db.byId("topic", req.num("topicId", 0));
        if (t == null) {
            throw new StubServer.Fail("话题不存在");
        }
        return t;
    }

    private static Map<String, Object> accountOf(Db db, String mobile) {
        Map<String, Object> a = mobile == null ? null : db.first("account", r -> same(r.get("mobile"), mobile));
        if (a == null) {
            throw new StubServer.Fail("用户不存在");
        }
        return a;
    }

    private static List<Map<String, Object>> replies(Db db, Map<String, Object> t) {
        return db.find("reply", r -> same(r.get("topicId"), t.get("id")));
    }

    private static int focusCount(Db db, Map<String, Object> t) {
        return db.find("focus", f -> same(f.get("topicId"), t.get("id"))).size();
    }

    private static boolean inSection(Map<String, Object> r, long sectionId) {
        return sectionId <= 0 || same(r.get("sectionId"), sectionId);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> num(r.get("id"))).reversed());
        return rows;
    }

    private static Map<String, Object> userInfo(Map<String, Object> a) {
        return row("userId", a.get("id"), "mobile", a.get("mobile"), "userName", a.get("userName"),
                "nickName", nick(a), "avatar", a.get("avatar"), "sexName", a.get("sexName"),
                "birthday", a.get("birthday"), "location", a.get("location"), "motto", a.get("motto"));
    }

    private static String nick(Map<String, Object> a) {
        if (a == null) {
            return null;
        }
        Object name = a.get("nickName") != null ? a.get("nickName") : a.get("userName");
        return String.valueOf(name != null ? name : a.get("mobile"));
    }

    private static long num(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(String.valueOf(v));
    }
}
