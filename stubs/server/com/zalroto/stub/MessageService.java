/*
 * Part of the stand-in backend (see StubServer): the message service's endpoints. The messages
 * pushed to a user (table "message"), each with its type (1 system, 2 job notices, 3 user
 * messages) and read state: the list by type, newest first, with the unread count; marking the
 * user's messages read (of one type when given) and marking a type all read.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.same;

final class MessageService {
    private MessageService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.on(UrlApi.URL_MESSAGE_LIST, req -> {
            Map<String, Object> user = user(req);
            String type = req.str("msgType");
            List<Map<String, Object>> rows = mine(db, user, type);
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("time")))
                    .thenComparing(Db::id).reversed());
            Map<String, Object> page = Db.page(rows, req);
            page.put("unReadNum", rows.stream().filter(r -> !same(r.get("isRead"), 1)).count());
            return page;
        });
        s.on(UrlApi.URL_MESSAGE_READ, req -> read(db, user(req), req.str("msgType"), req.str("msgIds")));
        s.on(UrlApi.URL_MESSAGE_READALL, req -> read(db, user(req), req.need("msgType", "缺少消息类型"), req.str("msgIds")));
    }

    /** The logged-in user; an "account" sent with the request must be theirs. */
    private static Map<String, Object> user(Req req) {
        Map<String, Object> user = req.user();
        String account = req.str("account");
        if (account != null && !"null".equals(account) && !same(user.get("mobile"), account)) {
            throw new StubServer.Fail("无权查看该账号的消息");
        }
        return user;
    }

    private static List<Map<String, Object>> mine(Db db, Map<String, Object> user, String type) {
        return db.find("message", r -> same(r.get("accountId"), user.get("id"))
                && (type == null || "0".equals(type) || same(r.get("msgType"), type)));
    }

    /** Marks the user's messages of the type (every type without one) read, only msgIds when given; returns how many. */
    private static Object read(Db db, Map<String, Object> user, String type, String msgIds) {
        int n = 0;
        for (Map<String, Object> r : mine(db, user, type)) {
            if ((msgIds == null || ("," + msgIds + ",").contains("," + r.get("id") + ",")) && !same(r.get("isRead"), 1)) {
                r.put("isRead", 1);
                n++;
            }
        }
        return n;
    }
}
