/*
 * Part of the stand-in backend (see StubServer): the enterprise staff service's endpoints: the
 * new-hire registration (入职登记) record of a sign-up, read, saved step by step, and its document
 * uploads.
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

final class StaffService {
    /** What a registration step may send (EnrollRecordBean's own fields). */
    private static final String[] FIELDS = {"name", "userName", "idCard", "mobile", "sex", "birthday",
            "education", "marryState", "birthState", "workTime", "nation", "politics", "province", "city",
            "address", "bankName", "bankOpen", "cardNum", "firstSb", "sbAccount", "liveAddress", "urgentName",
            "urgentTell", "urgentRelation", "idFront", "idBack", "idCopy", "idPhoto", "diploma", "bankCard",
            "leaveOffice"};

    private StaffService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        // The record of one sign-up; made from the sign-up when the hire first opens it.
        s.on(UrlApi.URL_SSO_STAFFINFO, req -> {
            Map<String, Object> user = req.user();
            long signUpId = req.num("signUpId", 0);
            Map<String, Object> signup = db.byId("signup", signUpId);
            if (signup == null || !same(signup.get("accountId"), user.get("id"))) {
                throw new StubServer.Fail("未查到报名信息");
            }
            long status = num(signup.get("status"));
            if (status < 4 || status == 6) {
                throw new StubServer.Fail("尚未通知入职，暂不能登记");
            }
            Map<String, Object> staff = db.first("hire", r -> same(r.get("signUpId"), signUpId));
            if (staff == null) {
                Map<String, Object> job = db.byId("recruit", num(signup.get("recId")));
                staff = db.insert("hire", row("signUpId", signUpId, "accountId", user.get("id"),
                        "entId", signup.get("entId"), "deptName", signup.get("deptName"),
                        "recName", job == null ? null : job.get("recTitle"),
                        "planEntryDate", signup.get("entryDate")));
            }
            Map<String, Object> out = new LinkedHashMap<>(staff);
            out.put("staffId", staff.get("id"));
            if (out.get("userName") == null) {
                out.put("userName", user.get("userName"));
            }
            out.put("userIdCard", user.get("idcard"));
            out.put("confirmIdCard", user.get("confirmIdCard"));
            return out;
        });
        // Each step sends staffId and only what changed.
        s.on(UrlApi.URL_SSO_SAVE_STAFFINFO, req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> staff = db.byId("hire", req.num("staffId", 0));
            if (staff == null || !same(staff.get("accountId"), user.get("id"))) {
                throw new StubServer.Fail("未查到入职信息");
            }
            for (String key : FIELDS) {
                if (req.str(key) != null) {
                    staff.put(key, req.str(key));
                }
            }
            return null;
        });
        s.on(UrlApi.URL_SSO_UPLOAD_IMG, req -> {
            req.user();
            return Services.upload(req);
        });
    }

    /** A stored number, whether kept as a number or as its text. */
    private static long num(Object value) {
        return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
    }
}
