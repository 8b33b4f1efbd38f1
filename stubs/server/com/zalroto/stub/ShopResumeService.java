/*
 * Part of the stand-in backend (see StubServer): the shop's side of resumes. The resume library
 * (the public, complete resumes of ResumeService's "resume" table) searched, sorted and filtered,
 * the shop's resume cart, purchases paid in talent coins from the shop's wallet (WalletService),
 * orders, the resumes a shop holds (bought, its staff's invited friends', its applicants', its HR
 * attachment resumes), the shop's view of a resume, reports, search words, job specials, and the
 * shop's side of sign-ups: a job's applicants, invitations (single or in a batch), offer, entry,
 * unsuitable. shopView is what a resume's detail shows a shop (the white-collar detail of
 * ResumeService is to call it, as the blue-collar detail here does).
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zalroto.stub.Db.now;
import static com.zalroto.stub.Db.num;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

public final class ShopResumeService {
    /** resumeType of the attachment resumes an HR shop uploads (1 white collar, 2 blue collar). */
    static final long ATTACHED = 3;
    /** tradeType of the coin flow a purchase books. */
    static final int TRADE_RESUME = 8;
    /** Names of the sign-up stages, as Constants.sign_status. */
    private static final String[] STAGES = {"", "已投递", "被查看", "已邀约", "待入职", "岗位试工", "不合适", "已入职"};
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private ShopResumeService() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        // 简历库：公开且完整的简历；首页、白领/蓝领库、官方库、毕业生专场与关键字搜索
        s.on(UrlApi.URL_USER_RESUME_SEARCH, req -> Db.page(library(db, req, false), req));
        s.on(UrlApi.URL_RESUME_SEARCH, req -> Db.page(library(db, req, false), req));
        s.on(UrlApi.URL_RESUME_OFFICE_LIST, req -> Db.page(library(db, req, false), req));
        s.on(UrlApi.URL_RESUME_SEARCH_GRADUATE, req -> Db.page(library(db, req, true), req));
        s.on(UrlApi.URL_SEARCH_RESUME, req -> Db.page(library(db, req, false), req));
        s.on(UrlApi.URL_RESUME_OFFICE_SEARCH, req -> Db.page(library(db, req, false), req));
        s.on(UrlApi.URL_RESUME_COIN_COUNT, req -> {
            Map<String, Object> shop = ownShop(db, req);
            Map<String, Object> w = WalletService.wallet(db, req.userId(), Db.id(shop));
            return row("balance", WalletService.dec(w.get("coin")), "purchasedResumeCount",
                    db.find("resume_held", h -> same(h.get("shopId"), shop.get("id"))).size());
        });

        // 简历车
        s.on(UrlApi.URL_RESUME_CART_COUNT, req -> {
            Map<String, Object> shop = ownShop(db, req);
            return db.find("cart", c -> same(c.get("shopId"), shop.get("id"))).size();
        });
        s.on(UrlApi.URL_RESUME_ADD_CART, req -> {
            Map<String, Object> shop = ownShop(db, req);
            Map<String, Object> r = onSale(db, req.num("resumeId", 0));
            synchronized (db) {
                if (holds(db, Db.id(shop), r)) {
                    throw new StubServer.Fail("您已经购买过该简历，不需要购买");
                }
                if (inCart(db, Db.id(shop), r)) {
                    throw new StubServer.Fail("该简历已在简历车中");
                }
                db.insert("cart", row("shopId", shop.get("id"), "resumeId", r.get("id"), "createTime", now()));
            }
            return null;
        });
        s.on(UrlApi.URL_CART_LIST, req -> {
            Map<String, Object> shop = ownShop(db, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newest(db.find("cart", c -> same(c.get("shopId"), shop.get("id"))))) {
                Map<String, Object> r = db.byId("resume", num(c.get("resumeId")));
                if (r != null) {
                    Map<String, Object> m = item(db, r);
                    m.put("forceCurrency", 0);
                    out.add(m);
                }
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_CART_DEL, req -> {
            Map<String, Object> shop = ownShop(db, req);
            List<Object> ids = ids(req);
            if (db.delete("cart", c -> same(c.get("shopId"), shop.get("id")) && ids.stream().anyMatch(i -> same(c.get("resumeId"), i))) == 0) {
                throw new StubServer.Fail("请选择需要删除的简历");
            }
            return null;
        });
        s.on(UrlApi.URL_CART_SETTLE_ACCOUNT, req -> settle(db, req));
        s.on(UrlApi.URL_ORDER_LIST, req -> {
            Map<String, Object> shop = ownShop(db, req);
            return Db.page(newest(db.find("resume_order", o -> same(o.get("shopId"), shop.get("id")))), req);
        });

        // 店铺持有的简历：已兑白领/蓝领、员工邀请的好友、HR 附件简历
        s.on(UrlApi.URL_RESUME_SEARCH_MY, req -> {
            Map<String, Object> shop = ownShop(db, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> h : newest(db.find("resume_held", x -> same(x.get("shopId"), shop.get("id"))))) {
                Map<String, Object> r = db.byId("resume", num(h.get("resumeId")));
                if (r != null && same(r.get("resumeType"), req.str("resumeType")) && matches(db, r, req)) {
                    Map<String, Object> m = item(db, r);
                    m.put("id", h.get("id"));
                    out.add(m);
                }
            }
            return Db.page(sorted(out, req), req);
        });
        s.on(UrlApi.URL_RESUME_SEARCH_RECOMMEND, req -> {
            Map<String, Object> shop = ownShop(db, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.find("resume", x -> !same(x.get("resumeType"), ATTACHED) && invited(db, Db.id(shop), x)
                    && matches(db, x, req))) {
                out.add(item(db, r));
            }
            return Db.page(sorted(out, req), req);
        });
        s.on(UrlApi.URL_RESUME_ATTACHED_LIST, req -> {
            Map<String, Object> shop = ownShop(db, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newest(db.find("resume", x -> same(x.get("resumeType"), ATTACHED)
                    && same(x.get("shopId"), shop.get("id"))))) {
                Map<String, Object> m = item(db, r);
                m.put("account", r.get("account"));
                out.add(m);
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_RESUME_URL, req -> {
            ownShop(db, req);
            String url = req.need("url", "请上传附件");
            if (req.server.readFile(url) == null) {
                throw new StubServer.Fail("附件不存在");
            }
            return row("url", url);
        });
        s.on(UrlApi.URL_RESUME_UPLOAD, req -> attach(db, req));
        s.on(UrlApi.URL_USER_RESUME_HIDDEN, req -> detail(db, req));
        s.on(UrlApi.URL_REPORT_RESUME, req -> {
            long uid = req.userId();
            String type = req.need("type", "请选择原因");
            String reason = req.need("reason", "请输入描述");
            if ("1".equals(req.str("category")) && db.byId("resume", req.num("objectId", 0)) == null) {
                throw new StubServer.Fail("简历不存在");
            }
            db.insert("complaint", row("accountId", uid, "category", req.str("category"), "objectId", req.num("objectId", 0),
                    "type", type, "reason", reason, "images", req.str("images"), "createTime", now()));
            return null;
        });

        // 报名：店铺一方
        s.on(UrlApi.URL_SIGNUP_NUMBER, req -> {
            Map<String, Object> shop = ownShop(db, req);
            String status = req.str("status");
            return row("signupNum", db.find("signup", x -> ofShop(db, x, shop) && (status == null || same(x.get("status"), status))).size());
        });
        s.on(UrlApi.URL_SIGNUP_RECORD, req -> {
            Map<String, Object> shop = ownShop(db, req);
            Map<String, Object> rec = db.byId("recruit", req.num("shopRecId", 0));
            if (rec == null || !same(rec.get("shopId"), shop.get("id"))) {
                throw new StubServer.Fail("岗位不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : newest(db.find("signup", x -> same(x.get("recId"), rec.get("id"))))) {
                out.add(applicant(db, x));
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_SIGNUP_INVITATION, req -> {
            Map<String, Object> x = signup(db, req);
            Map<String, Object> interview = interview(req.params);
            stage(db, x, 3, "当前状态不能邀约面试", 1, 2);
            interview.put("signupId", x.get("id"));
            db.insert("interview", interview);
            return null;
        });
        s.on(UrlApi.URL_SIGNUP_ENTRY, req -> stage(db, signup(db, req), 4, "请先邀约面试", 3));
        s.on(UrlApi.URL_SIGNUP_CONFIRM, req -> stage(db, signup(db, req), 7, "当前状态不能确认入职", 4, 5));
        s.on(UrlApi.URL_SIGNUP_UNSUITABLE, req -> stage(db, signup(db, req), 6, "当前状态不能标记不合适", 1, 2, 3, 4, 5));
        s.on(UrlApi.URL_SIGNUP_BATCH, req -> batch(db, req));
    }

    /**
     * What ResumeService's detail shows a shop: the contact is open (viewFlag, unmasked mobile)
     * to the owner and to a shop holding the resume; the cart button adds it (cartFlag) while the
     * shop neither holds it nor has it in its cart. d holds "userInfo", "viewFlag" and "resume".
     * A shop's view of another's resume is kept once per resume (resumeview), the latest time.
     */
    public static void shopView(Db db, Req req, Map<String, Object> r, Map<String, Object> d) {
        long shopId = req.num("shopId", 0);
        if (shopId > 0 && !Boolean.TRUE.equals(d.get("viewFlag"))) {
            synchronized (db) {
                db.delete("resumeview", v -> same(v.get("shopId"), shopId) && same(v.get("resumeId"), r.get("id")));
                db.insert("resumeview", row("shopId", shopId, "resumeId", r.get("id"), "createTime", now()));
            }
        }
        boolean view = Boolean.TRUE.equals(d.get("viewFlag")) || shopId > 0 && holds(db, shopId, r);
        if (view) {
            d.put("userInfo", ResumeService.userInfo(db, db.byId("account", num(r.get("accountId"))), true));
        }
        d.put("viewFlag", view);
        d.put("cartFlag", !view && !(shopId > 0 && inCart(db, shopId, r)));
    }

    /** The blue-collar detail (resume/resume-hidden): the resume with its owner and sections. */
    private static Object detail(Db db, Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> r = db.byId("resume", req.num("id", 0));
        if (r == null) {
            throw new StubServer.Fail("简历不存在");
        }
        boolean owner = same(r.get("accountId"), user.get("id"));
        if (!owner && req.num("shopId", 0) > 0) {
            ownShop(db, req);
        }
        Object id = r.get("id");
        List<Map<String, Object>> edu = new ArrayList<>();
        for (Map<String, Object> e : db.find(ResumeService.EDU, x -> same(x.get("resumeId"), id))) {
            Map<String, Object> m = row();
            m.putAll(e);
            m.put("educationName", ResumeService.dictName(db, "education", e.get("education")));
            edu.add(m);
        }
        List<Map<String, Object>> work = db.find(ResumeService.WORK, x -> same(x.get("resumeId"), id));
        Object hope = r.get("jobIntentions") instanceof List ? r.get("jobIntentions") : Collections.emptyList();
        Map<String, Object> d = row("userInfo", ResumeService.userInfo(db, db.byId("account", num(r.get("accountId"))), owner),
                "resume", ResumeService.resume(db, r), "educationExperiences", edu, "workExperience", work,
                "workExperiences", work, "jobIntention", hope, "jobIntentions", hope,
                "resumeEnclosures", db.find(ResumeService.FILE, x -> same(x.get("resumeId"), id)));
        d.put("agentFlag", false);
        d.put("viewFlag", owner);
        shopView(db, req, r, d);
        return d;
    }

    /** The library: public, complete, checked resumes of the asked kind, filtered and sorted. */
    private static List<Map<String, Object>> library(Db db, Req req, boolean graduate) {
        String type = req.str("resumeType");
        String words = req.str("keywords");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : db.find("resume", x -> same(x.get("openMode"), 1) && !same(x.get("auditStatus"), 0)
                && (type == null ? !same(x.get("resumeType"), ATTACHED) : same(x.get("resumeType"), type)))) {
            if (same(ResumeService.resume(db, r).get("resumeStatus"), 1) && matches(db, r, req)
                    && (!graduate || graduate(db, r)) && (words == null || mentions(db, r, words.trim()))) {
                out.add(item(db, r));
            }
        }
        return sorted(out, req);
    }

    /** The salary, education and experience filters (emolumentSn, educationSn, experienceSn). */
    private static boolean matches(Db db, Map<String, Object> r, Req req) {
        String salary = req.str("emolumentSn");
        if (salary != null && !same(r.get("hopeMonthsalarySn"), salary)) {
            return false;
        }
        String edu = req.str("educationSn");
        if (edu != null && db.first(ResumeService.EDU, e -> same(e.get("resumeId"), r.get("id")) && same(e.get("education"), edu)) == null) {
            return false;
        }
        String exp = req.str("experienceSn");
        Map<String, Object> band = exp == null ? null : db.first("experience", e -> same(e.get("sn"), exp));
        if (band == null) {
            return true;
        }
        // 经验段由字典名称读出：“无经验”不满 1 年，“1-3年”含 1 不含 3，“5年以上”至少 5 年
        String name = String.valueOf(band.get("name"));
        List<Integer> n = new ArrayList<>();
        Matcher m = NUMBER.matcher(name);
        while (m.find()) {
            n.add(Integer.parseInt(m.group()));
        }
        int years = years(account(db, r).get("workTime"));
        if (n.isEmpty()) {
            return years < 1;
        }
        if (name.contains("以上")) {
            return years >= n.get(0);
        }
        if (n.size() == 1) {
            return name.contains("以下") ? years < n.get(0) : years == n.get(0);
        }
        return years >= n.get(0) && years < n.get(1);
    }

    /** LATEST: the most recently refreshed first; RECRUITMENT: the most complete first. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> items, Req req) {
        Comparator<Map<String, Object>> latest = Comparator.comparing(m -> num(m.get("refreshTime")));
        Comparator<Map<String, Object>> order = "RECRUITMENT".equals(req.str("orderBy"))
                ? Comparator.comparing((Map<String, Object> m) -> num(m.get("perFull"))).thenComparing(latest) : latest;
        items.sort(order.thenComparing(m -> num(m.get("resumeId"))).reversed());
        return items;
    }

    /** A graduate: an education that ended within the last year or has not ended yet. */
    private static boolean graduate(Db db, Map<String, Object> r) {
        String since = LocalDate.now().minusYears(1).toString();
        return db.first(ResumeService.EDU, e -> same(e.get("resumeId"), r.get("id")) && e.get("endTime") != null
                && String.valueOf(e.get("endTime")).compareTo(since) >= 0) != null;
    }

    /** The keyword in the resume's name, its owner's name, hoped-for or past jobs, companies or schools. */
    private static boolean mentions(Db db, Map<String, Object> r, String word) {
        Map<String, Object> a = account(db, r);
        StringBuilder text = new StringBuilder();
        text.append(r.get("resumeName")).append(' ').append(a.get("userName")).append(' ').append(a.get("nickName"))
                .append(' ').append(r.get("jobIntentions"));
        for (String t : new String[]{ResumeService.WORK, ResumeService.EDU}) {
            for (Map<String, Object> e : db.find(t, e -> same(e.get("resumeId"), r.get("id")))) {
                text.append(' ').append(e.get("job")).append(' ').append(e.get("entName")).append(' ').append(e.get("school"));
            }
        }
        return text.toString().contains(word);
    }

    /** A resume as the lists read it (HomeResumeItemBean, CartBean); the contact masked. */
    static Map<String, Object> item(Db db, Map<String, Object> r) {
        Map<String, Object> a = account(db, r);
        Map<String, Object> whole = ResumeService.resume(db, r);
        List<Map<String, Object>> work = db.find(ResumeService.WORK, e -> same(e.get("resumeId"), r.get("id")));
        Map<String, Object> lastWork = work.isEmpty() ? row() : work.get(work.size() - 1);
        Map<String, Object> edu = db.first(ResumeService.EDU, e -> same(e.get("resumeId"), r.get("id")));
        Map<String, Object> m = row("id", r.get("id"), "resumeId", r.get("id"), "userId", r.get("accountId"),
                "resumeName", r.get("resumeName"), "resumeType", r.get("resumeType"), "workerType", r.get("workerType"),
                "currency", WalletService.dec(r.get("currency")), "perFull", whole.get("perFull"), "refreshTime", r.get("refreshTime"),
                "avatar", a.get("avatar"), "sexName", a.get("sexName"), "userName", a.get("userName"), "nickName", a.get("nickName"),
                "account", ResumeService.userInfo(db, a, false).get("mobile"), "status", same(a.get("jobStatus"), 1) ? 1 : 2,
                "entName", lastWork.get("entName"), "job", lastWork.get("job"));
        m.put("locationCity", a.get("locationCity"));
        m.put("locationCounty", a.get("locationCounty"));
        m.put("locationCityName", ResumeService.cityNames(db, a.get("locationCity")));
        m.put("locationCountyName", ResumeService.cityNames(db, a.get("locationCounty")));
        m.put("educationName", edu == null ? null : ResumeService.dictName(db, "education", edu.get("education")));
        int years = years(a.get("workTime"));
        m.put("workTimeName", a.get("workTime") == null ? null : years < 1 ? "不满1年" : years + "年");
        long days = (System.currentTimeMillis() - num(r.get("refreshTime"))) / 86400000L;
        m.put("activeName", days < 1 ? "今日活跃" : days + "天前活跃");
        m.put("enclosureUrl", r.get("enclosureUrl"));
        m.put("createTime", r.get("createTime"));
        return m;
    }

    /** Settles the cart's chosen resumes: the coins leave the shop's wallet, an order is kept, the shop holds them. */
    private static Object settle(Db db, Req req) {
        Map<String, Object> shop = ownShop(db, req);
        List<Object> ids = ids(req);
        if (ids.isEmpty()) {
            throw new StubServer.Fail("请选择需要结算的简历");
        }
        synchronized (db) {
            List<Map<String, Object>> resumes = new ArrayList<>();
            BigDecimal total = WalletService.dec(0);
            for (Object id : ids) {
                Map<String, Object> r = onSale(db, num(id));
                if (holds(db, Db.id(shop), r)) {
                    throw new StubServer.Fail("您已经购买过该简历，不需要购买");
                }
                resumes.add(r);
                total = total.add(WalletService.dec(r.get("currency")));
            }
            Map<String, Object> w = WalletService.wallet(db, req.userId(), Db.id(shop));
            if (total.compareTo(WalletService.dec(w.get("coin"))) > 0) {
                throw new StubServer.Fail("人才币余额不足，请及时购买补充");
            }
            WalletService.trade(db, w, 1, total.negate(), TRADE_RESUME, "购买简历");
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%04d", db.table("resume_order").size() + 1);
            Map<String, Object> order = db.insert("resume_order", row("shopId", shop.get("id"), "orderNo", no, "payTime", now(),
                    "totalPrice", total, "payPrice", total, "currencyType", 1, "resumeIds", ids,
                    "orderDetails", Collections.singletonList(row("itemName", "购买简历", "itemLogo", "", "amount", ids.size()))));
            for (Map<String, Object> r : resumes) {
                db.insert("resume_held", row("shopId", shop.get("id"), "resumeId", r.get("id"), "orderNo", no, "createTime", now()));
                db.delete("cart", c -> same(c.get("shopId"), shop.get("id")) && same(c.get("resumeId"), r.get("id")));
            }
            return row("orderNo", order.get("orderNo"), "price", total);
        }
    }

    /** An HR shop's attachment resume for a job seeker (by phone, made an account when new). */
    private static Object attach(Db db, Req req) {
        Map<String, Object> shop = ownShop(db, req);
        String url = req.need("enclosureUrl", "请上传附件");
        String name = req.need("userName", "请填写姓名");
        String phone = req.str("account");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new StubServer.Fail("请填写正确的手机号");
        }
        synchronized (db) {
            Map<String, Object> a = db.first("account", x -> same(x.get("mobile"), phone));
            if (a == null) {
                a = db.insert("account", row("mobile", phone, "nickName", name, "userName", name, "subId", -1,
                        "confirmIdCard", 0, "status", 0));
            }
            Map<String, Object> r = db.insert("resume", row("accountId", a.get("id"), "resumeType", ATTACHED,
                    "resumeName", name, "openMode", 0L, "isDefault", 0L, "currency", 0.0, "auditStatus", 1L, "status", 1L,
                    "shopId", shop.get("id"), "account", phone, "enclosureUrl", url, "fileName", req.str("fileName"),
                    "createTime", now(), "refreshTime", System.currentTimeMillis()));
            return row("resumeId", r.get("id"), "userId", a.get("id"));
        }
    }

    /**
     * Signs the chosen resumes up for a job: with shopInterview for one of the shop's own jobs,
     * invited at once; without, for any recruiting job (an HR shop pushing its attachment resumes).
     */
    @SuppressWarnings("unchecked")
    private static Object batch(Db db, Req req) {
        Map<String, Object> shop = ownShop(db, req);
        Object list = req.params.get("batchSignUp");
        if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
            throw new StubServer.Fail("请选择简历");
        }
        Map<String, Object> interview = req.params.get("shopInterview") instanceof Map
                ? interview((Map<String, Object>) req.params.get("shopInterview")) : null;
        synchronized (db) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<Object>) list) {
                Map<String, Object> e = (Map<String, Object>) o;
                // 邀约面试只对本店的岗位；HR 推送简历可投任一在招岗位
                Map<String, Object> rec = db.byId("recruit", num(e.get("recId")));
                if (rec == null || !same(rec.get("status"), 1) || interview != null && !same(rec.get("shopId"), shop.get("id"))) {
                    throw new StubServer.Fail("岗位不存在");
                }
                Map<String, Object> r = db.byId("resume", num(e.get("resumeId")));
                if (r == null) {
                    throw new StubServer.Fail("简历不存在");
                }
                if (!holds(db, Db.id(shop), r)) {
                    throw new StubServer.Fail("请先兑换该简历");
                }
                if (db.first("signup", x -> same(x.get("recId"), rec.get("id")) && same(x.get("resumeId"), r.get("id"))) != null) {
                    throw new StubServer.Fail("“" + r.get("resumeName") + "”已报名该岗位");
                }
                rows.add(row("resumeId", r.get("id"), "recId", rec.get("id"), "shopId", rec.get("shopId"), "entId", rec.get("entId"),
                        "accountId", r.get("accountId"), "workersId", e.get("workersId"), "pushShopId", shop.get("id"),
                        "status", 1L, "createTime", now()));
            }
            for (Map<String, Object> x : rows) {
                db.insert("signup", x);
                if (interview != null) {
                    stage(db, x, 3, null, 1);
                    Map<String, Object> i = row();
                    i.putAll(interview);
                    i.put("signupId", x.get("id"));
                    db.insert("interview", i);
                }
            }
        }
        return null;
    }

    /** The interview fields, checked: all given, the time "yyyy-MM-dd HH:mm" not past. */
    private static Map<String, Object> interview(Map<String, Object> in) {
        String[][] fields = {{"interviewCompany", "请填写公司名称"}, {"interviewTime", "请选择面试时间"},
                {"interviewAddress", "请填写公司地址"}, {"interviewContacts", "请填写联系人姓名"}, {"interviewPhone", "请填写联系人电话"}};
        Map<String, Object> out = row();
        for (String[] f : fields) {
            Object v = in.get(f[0]);
            if (v == null || String.valueOf(v).trim().isEmpty()) {
                throw new StubServer.Fail(f[1]);
            }
            out.put(f[0], String.valueOf(v).trim());
        }
        try {
            if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(out.get("interviewTime"))).before(new Date())) {
                throw new StubServer.Fail("面试时间不能早于当前时间");
            }
        } catch (ParseException e) {
            throw new StubServer.Fail("请选择面试时间");
        }
        out.put("createTime", now());
        return out;
    }

    /** The sign-up named by signupId, when it is for a job of the shop the user manages. */
    private static Map<String, Object> signup(Db db, Req req) {
        Map<String, Object> shop = ownShop(db, req);
        Map<String, Object> x = db.byId("signup", req.num("signupId", 0));
        if (x == null || !ofShop(db, x, shop)) {
            throw new StubServer.Fail("报名记录不存在");
        }
        return x;
    }

    /** Moves a sign-up on to the stage, from one of the stages given, and notes the step. */
    private static Object stage(Db db, Map<String, Object> x, int to, String refusal, int... from) {
        synchronized (db) {
            boolean allowed = false;
            for (int f : from) {
                allowed |= same(x.get("status"), f);
            }
            if (!allowed) {
                throw new StubServer.Fail(refusal);
            }
            x.put("status", (long) to);
            x.put("updateTime", now());
            db.insert("signupflow", row("signupId", x.get("id"), "nodeStatus", to, "nodeName", STAGES[to], "nodeTime", now()));
        }
        return null;
    }

    /** A sign-up as the applicants' list reads it (ApplyDetailItemBean). */
    private static Map<String, Object> applicant(Db db, Map<String, Object> x) {
        Map<String, Object> r = db.byId("resume", num(x.get("resumeId")));
        Map<String, Object> a = db.byId("account", num(x.get("accountId")));
        if (a == null) {
            a = row();
        }
        int status = (int) num(x.get("status"));
        List<Map<String, Object>> flows = new ArrayList<>();
        flows.add(row("signupId", x.get("id"), "nodeStatus", 1, "nodeName", STAGES[1], "nodeTime", x.get("createTime")));
        flows.addAll(db.find("signupflow", f -> same(f.get("signupId"), x.get("id"))));
        Map<String, Object> edu = r == null ? null : db.first(ResumeService.EDU, e -> same(e.get("resumeId"), r.get("id")));
        int years = years(a.get("workTime"));
        Map<String, Object> m = row("shopSignup", row("id", x.get("id"), "resumeId", x.get("resumeId"), "status", status,
                "statusName", status > 0 && status < STAGES.length ? STAGES[status] : ""), "shopSignupFlows", flows,
                "resumeType", r == null ? 0 : r.get("resumeType"), "enclosureUrl", r == null ? null : r.get("enclosureUrl"),
                "avatar", a.get("avatar"), "sexName", a.get("sexName"), "userName", a.get("userName"), "nickName", a.get("nickName"),
                "account", a.get("mobile"), "location", a.get("location"));
        m.put("educationName", edu == null ? null : ResumeService.dictName(db, "education", edu.get("education")));
        m.put("workTimeName", a.get("workTime") == null ? null : years < 1 ? "不满1年" : years + "年");
        return m;
    }

    /** The shop holds the resume: bought, its attachment, its staff's invited friend's, or sent to its jobs. */
    static boolean holds(Db db, long shopId, Map<String, Object> r) {
        return db.first("resume_held", h -> same(h.get("shopId"), shopId) && same(h.get("resumeId"), r.get("id"))) != null
                || same(r.get("resumeType"), ATTACHED) && same(r.get("shopId"), shopId)
                || invited(db, shopId, r)
                || db.first("signup", x -> same(x.get("resumeId"), r.get("id")) && same(x.get("shopId"), shopId)) != null;
    }

    private static boolean inCart(Db db, long shopId, Map<String, Object> r) {
        return db.first("cart", c -> same(c.get("shopId"), shopId) && same(c.get("resumeId"), r.get("id"))) != null;
    }

    /** The resume's owner was invited by one of the shop's staff. */
    private static boolean invited(Db db, long shopId, Map<String, Object> r) {
        Object staffId = account(db, r).get("inviterStaffId");
        return staffId != null && db.first("staff", st -> same(st.get("id"), staffId) && same(st.get("shopId"), shopId)) != null;
    }

    private static boolean ofShop(Db db, Map<String, Object> x, Map<String, Object> shop) {
        Map<String, Object> rec = db.byId("recruit", num(x.get("recId")));
        return same(x.get("shopId"), shop.get("id")) || rec != null && same(rec.get("shopId"), shop.get("id"));
    }

    /** A resume the library offers: it exists, is public and complete. */
    private static Map<String, Object> onSale(Db db, long id) {
        Map<String, Object> r = db.byId("resume", id);
        if (r == null || same(r.get("resumeType"), ATTACHED)) {
            throw new StubServer.Fail("简历不存在");
        }
        if (!same(r.get("openMode"), 1) || !same(ResumeService.resume(db, r).get("resumeStatus"), 1)) {
            throw new StubServer.Fail("该简历已被删除无法购买");
        }
        return r;
    }

    /** The shop named by shopId, when the logged-in user owns it or works there. */
    private static Map<String, Object> ownShop(Db db, Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> shop = db.byId("shop", req.num("shopId", 0));
        if (shop == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        if (!same(shop.get("ownerId"), user.get("id"))
                && db.first("staff", st -> same(st.get("shopId"), shop.get("id")) && same(st.get("accountId"), user.get("id"))) == null) {
            throw new StubServer.Fail("无权操作该店铺");
        }
        return shop;
    }

    private static List<Object> ids(Req req) {
        Object ids = req.params.get("resumeIds");
        return ids instanceof List ? new ArrayList<>((List<?>) ids) : new ArrayList<>();
    }

    private static Map<String, Object> account(Db db, Map<String, Object> r) {
        Map<String, Object> a = db.byId("account", num(r.get("accountId")));
        return a == null ? row() : a;
    }

    /** Whole years since the "yyyy-MM…" work start; 0 without one. */
    private static int years(Object workTime) {
        String t = workTime == null ? "" : String.valueOf(workTime);
        if (!t.matches("\\d{4}-\\d{2}.*")) {
            return 0;
        }
        LocalDate start = LocalDate.parse(t.substring(0, 7) + "-01");
        return Math.max(0, java.time.Period.between(start, LocalDate.now()).getYears());
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> Db.id(r)).reversed());
        return rows;
    }
}
