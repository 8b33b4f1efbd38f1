/*
 * Part of the stand-in backend (see StubServer): the job seeker's side of sign-ups (报名): applying
 * for a job with a resume, the applications by stage and their unread marks, one application's
 * steps, confirming entry or declining an offer, and the interview schedule. The shop's side of
 * the same "signup" table (invite, offer, confirm, unsuitable) is the shop's.
 */
package com.zalroto.stub;

import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

final class SignupService {
    private static final String[] DESCRIPTIONS = {"", "简历已投递，等待企业查看", "企业已查看您的简历",
            "企业邀请您参加面试", "企业已通知您入职，请确认", "您已确认入职，岗位试工中", "很遗憾，该岗位不合适", "恭喜您已正式入职"};

    private SignupService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.on(UrlApi.URL_SIGNUP_ADD, req -> {
            long uid = req.userId();
            Map<?, ?> single = req.params.get("singleSignUp") instanceof Map ? (Map<?, ?>) req.params.get("singleSignUp") : null;
            if (single == null || single.get("resumeId") == null) {
                throw new StubServer.Fail("请选择简历");
            }
            Map<String, Object> r = db.byId("resume", ((Number) single.get("resumeId")).longValue());
            if (r == null || !same(r.get("accountId"), uid)) {
                throw new StubServer.Fail("简历不存在");
            }
            if (!same(ResumeService.resume(db, r).get("resumeStatus"), 1)) {
                throw new StubServer.Fail("简历未完善");
            }
            Object recId = single.get("recId");
            Map<String, Object> job = recId == null ? null : db.byId("recruit", ((Number) recId).longValue());
            if (job == null) {
                throw new StubServer.Fail("岗位不存在");
            }
            if (!same(job.get("status"), 1)) {
                throw new StubServer.Fail("该岗位已停止招聘");
            }
            if (db.first("signup", x -> same(x.get("recId"), recId) && same(x.get("accountId"), uid)) != null) {
                throw new StubServer.Fail("您已报名该岗位");
            }
            db.insert("signup", row("resumeId", r.get("id"), "recId", recId, "shopId", req.params.get("shopId"),
                    "entId", single.get("entId"), "accountId", uid, "status", 1L, "seenStatus", 1L, "createTime", now(),
                    "updateTime", now()));
            return null;
        });
        // 我的应聘：按状态，新的在前；每行是岗位（JobItemsBean），带报名状态
        s.on(UrlApi.URL_SIGUP_VIEW_HISTORY, req -> {
            long uid = req.userId();
            String status = req.str("status");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : mine(db, uid, x -> status == null || same(x.get("status"), status))) {
                Map<String, Object> job = db.byId("recruit", num(r.get("recId")));
                if (job != null) {
                    Map<String, Object> item = JobService.item(job);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> rec = (Map<String, Object>) item.get("shopRecruit");
                    rec.put("signUpId", r.get("id"));
                    rec.put("signUpStatus", r.get("status"));
                    rec.put("signUpApplyDate", r.get("createTime"));
                    rec.put("viewTime", r.get("createTime"));
                    out.add(item);
                }
            }
            return Db.page(out, req);
        });
        // 一个岗位的应聘记录与进度；看过即已读
        s.on(UrlApi.URL_APPLY_INFO, req -> {
            long uid = req.userId();
            String recId = req.need("shopRecId", "缺少岗位");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : mine(db, uid, x -> same(x.get("recId"), recId))) {
                r.put("seenStatus", r.get("status"));
                Map<String, Object> resume = db.byId("resume", num(r.get("resumeId")));
                int status = (int) num(r.get("status"));
                out.add(row("shopSignup", row("id", r.get("id"), "resumeId", r.get("resumeId"), "status", status,
                        "statusName", Constants.sign_status[status]), "shopSignupFlows", flows(db, r),
                        "resumeType", resume == null ? null : resume.get("resumeType")));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_JOBSEEKER_CONFIRM_ENTRY, req -> entry(db, req, 5));
        s.on(UrlApi.URL_JOBSEEKER_UN_ENTRY, req -> entry(db, req, 6));
        // 面试行程：店铺发出的面试邀约；type 1 未到的（时间先后），2 已过的（近的在前）
        s.on(UrlApi.URL_TRIP_INFO, req -> {
            long uid = req.userId();
            boolean history = "2".equals(req.str("type"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            List<Map<String, Object>> rows = db.find("interview", i -> {
                Map<String, Object> r = db.byId("signup", num(i.get("signupId")));
                return r != null && same(r.get("accountId"), uid) && i.get("interviewTime") != null
                        && String.valueOf(i.get("interviewTime")).compareTo(now) < 0 == history;
            });
            rows.sort(Comparator.comparing((Map<String, Object> i) -> String.valueOf(i.get("interviewTime"))));
            if (history) {
                Collections.reverse(rows);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> i : rows) {
                String time = String.valueOf(i.get("interviewTime"));
                Map<String, Object> job = db.byId("recruit", num(db.byId("signup", num(i.get("signupId"))).get("recId")));
                out.add(row("signupId", i.get("signupId"), "dateInfo", time, "timeInfo", time.length() > 11 ? time.substring(11) : "",
                        "type", "面试", "interviewType", "一面", "recInfo", job == null ? null : job.get("recTitle"),
                        "companyInfo", i.get("interviewCompany"), "addressInfo", i.get("interviewAddress")));
            }
            return Db.page(out, req);
        });
        // 未读：状态变了而求职者还没看过的应聘；其中被查看的另计。未登录时没有
        s.on(UrlApi.URL_SSO_APPLY_UNREAD, req -> {
            Map<String, Object> user = req.optUser();
            List<Map<String, Object>> unread = user == null ? new ArrayList<>()
                    : mine(db, Db.id(user), x -> !same(x.get("status"), x.get("seenStatus")));
            return row("allNum", unread.size(), "haveViewNum", unread.stream().filter(x -> same(x.get("status"), 2)).count());
        });
    }

    /** The seeker answers an offer (status 4 待入职): joined (5 岗位试工) or not (6 不合适). */
    private static Object entry(Db db, Req req, int status) {
        long uid = req.userId();
        Map<String, Object> r = db.byId("signup", req.num("signupId", 0));
        if (r == null || !same(r.get("accountId"), uid)) {
            throw new StubServer.Fail("报名记录不存在");
        }
        if (!same(r.get("status"), 4)) {
            throw new StubServer.Fail("当前状态不能操作");
        }
        r.put("status", (long) status);
        r.put("seenStatus", (long) status);
        r.put("updateTime", now());
        db.insert("signupflow", row("signupId", r.get("id"), "nodeStatus", status, "nodeName", Constants.sign_status[status],
                "nodeTime", now()));
        return null;
    }

    /** The steps taken (ShopSignupFlowsBean): the application, then each stage it was moved to; the last one lit. */
    private static List<Map<String, Object>> flows(Db db, Map<String, Object> r) {
        List<Map<String, Object>> steps = new ArrayList<>();
        steps.add(row("nodeStatus", 1, "nodeTime", r.get("createTime")));
        List<Map<String, Object>> moved = db.find("signupflow", f -> same(f.get("signupId"), r.get("id")));
        moved.sort(Comparator.comparing(Db::id));
        steps.addAll(moved);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            int step = (int) num(steps.get(i).get("nodeStatus"));
            out.add(row("signupId", r.get("id"), "nodeName", Constants.sign_status[step], "nodeStatus", step,
                    "nodeTime", steps.get(i).get("nodeTime"), "description", DESCRIPTIONS[step], "highlight", i == steps.size() - 1));
        }
        return out;
    }

    private static List<Map<String, Object>> mine(Db db, long uid, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = db.find("signup", x -> same(x.get("accountId"), uid) && where.test(x));
        rows.sort(Comparator.comparing((Map<String, Object> x) -> Db.id(x)).reversed());
        return rows;
    }

    private static long num(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : (long) Double.parseDouble(String.valueOf(v));
    }
}
