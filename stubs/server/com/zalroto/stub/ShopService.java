/*
 * Part of the stand-in backend (see StubServer): the shop service's endpoints: opening a store
 * (ID card read off its uploaded pictures) or an enterprise (business licence read off its upload)
 * at a level, the shop's profile and service contact, levels and assets, its client companies,
 * and its staff's invitations (invite code, share code images, who they invited).
 */
package com.zalroto.stub;

import com.zalroto.android.config.UrlApi;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zalroto.stub.Db.num;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;

final class ShopService {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** What the client-company editor sends, stored as it is given. */
    private static final String[] COMPANY_TEXT = {"entName", "logo", "contacts", "telephone", "address", "scaleSn",
            "scale", "introduce", "industrySn", "industrySecSn", "industry", "industrySec", "companyType",
            "companyTypeSn", "provinceName", "cityName", "countyName"};
    private static final String[] COMPANY_IDS = {"provinceId", "cityId", "countyId"};

    private ShopService() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        // 开店：身份证两面的图片（已上传）读出姓名、号码、有效期，并记为用户已实名
        s.on(UrlApi.URL_STOP_IDCARD, req -> {
            Map<String, Object> user = req.user();
            Map<String, String> front = AccountService.reading(req.server.readFile(req.need("faceImgUrl", "请上传身份证人像面")));
            Map<String, String> back = AccountService.reading(req.server.readFile(req.need("backImgUrl", "请上传身份证国徽面")));
            if (front.get("name") == null || front.get("num") == null) {
                throw new StubServer.Fail("身份证人像面识别失败，请上传清晰的证件照片");
            }
            if (back.get("endDate") == null) {
                throw new StubServer.Fail("身份证国徽面识别失败，请上传清晰的证件照片");
            }
            user.put("userName", front.get("name"));
            user.put("idcard", front.get("num"));
            user.put("confirmIdCard", 1);
            return row("name", front.get("name"), "num", front.get("num"), "endDate", back.get("endDate"));
        });
        // 入驻：上传营业执照，读出企业名称、法人、地址、信用代码、有效期
        s.on(UrlApi.URL_ENTERPRISE_FILE_UPLOAD, req -> {
            req.user();
            Req.Upload file = req.files.get("file");
            if (file == null) {
                throw new StubServer.Fail("请上传营业执照");
            }
            Map<String, String> licence = AccountService.reading(file.data);
            if (licence.get("name") == null || licence.get("regNum") == null) {
                throw new StubServer.Fail("营业执照识别失败，请上传清晰的营业执照");
            }
            return row("imgUrl", req.server.storeFile(file.fileName, file.data), "name", licence.get("name"),
                    "person", licence.get("person"), "address", licence.get("address"),
                    "regNum", licence.get("regNum"), "validPeriod", licence.get("validPeriod"));
        });
        s.on(UrlApi.URL_SHOP_LEVEL, req -> db.table("shopLevel"));
        s.on(UrlApi.URL_SHOP_ADD, req -> openShop(db, req));

        // 店铺资料：shop/{id}
        s.onPrefix(UrlApi.URL_SHOP, req -> {
            String id = req.path.substring(StubServer.pathOf(UrlApi.URL_SHOP).length());
            if (!id.matches("\\d+")) {
                if (Boolean.getBoolean("zalroto.server.log")) {
                    System.out.println("STUB 404 " + req.method + " " + req.path);
                }
                throw new StubServer.Fail(404, "not found", 404);
            }
            return detail(db, shop(db, id));
        });
        s.on(UrlApi.URL_SHOP_EDIT, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("id"));
            shop.put("shopName", req.need("name", "请输入店铺名称"));
            for (String k : new String[]{"imgShop", "slogan", "address", "industrySn", "industrySecSn", "industry", "industrySec"}) {
                if (req.params.containsKey(k)) {
                    shop.put(k, req.str(k) == null ? "" : req.str(k));
                }
            }
            return null;
        });
        s.on(UrlApi.URL_SHOP_SERVICE_TEL, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("id"));
            shop.put("contactsName", req.need("contactsName", "请输入客服名称"));
            shop.put("contactsImg", req.need("contactsImg", "请上传客服头像"));
            shop.put("contactsTel", req.need("contactsTel", "请输入手机号"));
            return null;
        });
        s.on(UrlApi.URL_SHOP_HEAD_INFO, req -> headInfo(db, shop(db, req.str("id") != null ? req.str("id") : req.str("shopId"))));
        s.onPrefix(UrlApi.URL_SHOP_ASSET, req -> {
            Map<String, Object> shop = shop(db, req.path.substring(StubServer.pathOf(UrlApi.URL_SHOP_ASSET).length()));
            Map<String, Object> next = db.first("shopLevel", l -> same(l.get("levelId"), num(shop.get("levelId")) + 1));
            long growth = num(shop.get("growth"));
            return row("levelId", shop.get("levelId"), "growth", growth,
                    "upgradeGrowth", next == null ? 0 : Math.max(0, num(next.get("growth")) - growth),
                    "expiredTime", shop.get("expiredTime"));
        });

        // 客户企业
        // A shop's client companies (its own or staff's), or with no shopId every enterprise, by name.
        s.on(UrlApi.URL_COMPANY_LIST, req -> {
            Object shopId = req.str("shopId") == null ? null : ownShop(db, req, req.str("shopId")).get("id");
            String entName = req.str("entName");
            List<Map<String, Object>> rows = db.find("company", c -> (shopId == null || same(c.get("shopId"), shopId))
                    && (entName == null || String.valueOf(c.get("entName")).contains(entName)));
            rows.sort((a, b) -> Long.compare(num(b.get("isDefault")), num(a.get("isDefault"))));
            return Db.page(rows, req);
        });
        s.on(UrlApi.URL_COMPANY_DETAIL, req -> {
            Map<String, Object> c = company(db, req.need("id", "缺少企业"));
            ownShop(db, req, String.valueOf(c.get("shopId")));
            return c;
        });
        s.on(UrlApi.URL_COMPANY_ADD, req -> {
            Map<String, Object> shop = ownShop(db, req, req.str("shopId"));
            Map<String, Object> c = row("shopId", shop.get("id"), "isDefault", 0);
            fillCompany(c, req);
            return db.insert("company", c).get("id");
        });
        s.on(UrlApi.URL_COMPANY_EDIT, req -> {
            Map<String, Object> c = company(db, req.need("id", "缺少企业"));
            ownShop(db, req, String.valueOf(c.get("shopId")));
            fillCompany(c, req);
            return null;
        });
        s.on(UrlApi.URL_COMPANY_DEL, req -> {
            Map<String, Object> c = company(db, req.need("entId", "缺少企业"));
            ownShop(db, req, String.valueOf(c.get("shopId")));
            if (num(c.get("isDefault")) == 1) {
                throw new StubServer.Fail("店铺默认企业不能删除");
            }
            db.delete("company", r -> r == c);
            return null;
        });

        // 邀请：店铺员工（recId）、邀请码、小程序码、邀请的用户和店铺
        s.on(UrlApi.URL_STAFF_USER, req -> {
            Map<String, Object> staff = staff(db, req);
            Map<String, Object> shop = db.byId("shop", num(staff.get("shopId")));
            return row("id", staff.get("id"), "userName", name(req.user()), "shopName", shop.get("shopName"));
        });
        s.on(UrlApi.URL_SHOP_INVITE_CODE, req -> staff(db, req).get("inviteCode"));
        s.on(UrlApi.URL_SHOP_WX_CODE, req -> {
            req.user();
            String content = req.need("path", "缺少页面") + "&type=" + req.num("type", 1) + "&shopId=" + req.num("shopId", 0);
            Map<String, Object> code = db.first("shareCode", c -> same(c.get("content"), content));
            if (code == null) {
                code = db.insert("shareCode", row("content", content,
                        "url", req.server.storeQr("code.png", content, 300)));
            }
            return code.get("url");
        });
        s.on(UrlApi.URL_REG_USER_COUNT, req -> {
            String staffId = req.need("staffId", "缺少员工");
            return db.find("account", a -> same(a.get("inviterStaffId"), staffId)).size();
        });
        s.on(UrlApi.URL_REG_SHOP_COUNT, req -> {
            String staffId = req.need("staffId", "缺少员工");
            return db.find("shop", r -> same(r.get("inviterStaffId"), staffId)).size();
        });
        s.on(UrlApi.URL_SHOP_STAFF_COUNT, req -> {
            List<Map<String, Object>> users = invitedUsers(db, req);
            return row("invitedUsers", users.size(), "shopOpened", users.stream().filter(u -> hasShop(db, u)).count(),
                    "noShop", users.stream().filter(u -> !hasShop(db, u)).count(),
                    "notFull", users.stream().filter(u -> !fullResume(u)).count());
        });
        s.on(UrlApi.URL_SHOP_STAFF_SHOP_COUNT, req -> {
            List<Map<String, Object>> shops = invitedShops(db, staffIds(db, req));
            return row("invitedShops", shops.size(), "invitedVentureShops", shops.stream().filter(r -> num(r.get("type")) == 1).count(),
                    "invitedEntShops", shops.stream().filter(r -> num(r.get("type")) == 2).count());
        });
        s.on(UrlApi.URL_SHOP_STAFF_SUBORDINATE, req -> {
            long source = req.num("source", 0);
            String keyword = req.str("keyword");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : invitedUsers(db, req)) {
                boolean show = source == 0 || (source == 1 && hasShop(db, u)) || (source == 2 && !hasShop(db, u))
                        || (source == 3 && !fullResume(u));
                if (show && (keyword == null || name(u).contains(keyword) || String.valueOf(u.get("mobile")).contains(keyword))) {
                    Map<String, Object> shop = db.first("shop", r -> same(r.get("ownerId"), u.get("id")));
                    out.add(row("avatar", u.get("avatar"), "userName", u.get("userName"), "nickName", u.get("nickName"),
                            "account", u.get("mobile"), "createTime", u.get("createTime"),
                            "blueFull", u.getOrDefault("blueFull", 0), "whiteFull", u.getOrDefault("whiteFull", 0),
                            "hasShop", shop != null, "shopId", shop == null ? 0 : shop.get("id")));
                }
            }
            return Db.page(out, req);
        });
        s.on(UrlApi.URL_USER_RECOMMEND_SHOP, req -> {
            req.user();
            List<Object> staffIds = new ArrayList<>();
            staffIds.add(req.need("staffId", "缺少员工"));
            long type = req.num("type", 0);
            String keyword = req.str("shopName");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> shop : invitedShops(db, staffIds)) {
                if ((type == 0 || num(shop.get("type")) == type)
                        && (keyword == null || String.valueOf(shop.get("shopName")).contains(keyword))) {
                    out.add(detail(db, shop));
                }
            }
            return Db.page(out, req);
        });
    }

    /** Opens a store (type 1, the owner's ID card verified) or an enterprise (type 2, its licence) at a level. */
    private static Object openShop(Db db, Req req) {
        Map<String, Object> user = req.user();
        long type = req.num("type", 1);
        Map<String, Object> level = db.first("shopLevel", l -> same(l.get("levelId"), req.str("levelId")));
        if (level == null) {
            throw new StubServer.Fail("请选择版本");
        }
        if (db.first("shop", r -> same(r.get("ownerId"), user.get("id")) && num(r.get("type")) == type) != null) {
            throw new StubServer.Fail(type == 2 ? "您已入驻企业，请勿重复提交" : "您已开通门店，请勿重复提交");
        }
        String name;
        if (type == 2) {
            req.need("imgBusinessLicense", "请上传营业执照");
            req.need("creditCode", "请输入信用代码");
            name = req.need("company", "请输入商户名称");
        } else {
            req.need("imgFront", "请上传证件照片");
            req.need("imgBack", "请上传证件照片");
            if (!same(user.get("idcard"), req.need("idCard", "请先完成身份证认证"))) {
                throw new StubServer.Fail("请先完成身份证认证");
            }
            name = req.str("name") != null ? req.str("name") : req.need("ownerName", "请先完成身份证认证");
        }
        Map<String, Object> shop = row("ownerId", user.get("id"), "shopName", name, "type", type,
                "level", level.get("levelId"), "levelId", level.get("levelId"), "identificationStatus", 1,
                "contactsName", name(user), "contactsTel", user.get("mobile"), "inviterStaffId", user.get("inviterStaffId"));
        for (String k : new String[]{"company", "ownerName", "idCard", "imgFront", "imgBack", "endDate",
                "imgBusinessLicense", "address", "creditCode", "businessLicenseValidity"}) {
            shop.put(k, req.str(k));
        }
        db.insert("shop", shop);
        if (type == 2) {
            db.insert("company", row("shopId", shop.get("id"), "entName", name, "contacts", req.str("ownerName"),
                    "telephone", user.get("mobile"), "address", req.str("address"), "isDefault", 1));
        }
        return shop.get("id");
    }

    /** The shop as its profile and public page read it (StoreDetailBean). */
    private static Map<String, Object> detail(Db db, Map<String, Object> shop) {
        Map<String, Object> d = row();
        d.putAll(shop);
        Map<String, Object> owner = db.byId("account", num(shop.get("ownerId")));
        d.put("shopId", shop.get("id"));
        d.put("name", shop.get("shopName"));
        d.put("userName", owner == null ? null : name(owner));
        d.put("account", owner == null ? null : owner.get("mobile"));
        return d;
    }

    /** The shop's header: name, level and its own company for an enterprise (ShopInfoBean). */
    private static Map<String, Object> headInfo(Db db, Map<String, Object> shop) {
        Map<String, Object> d = detail(db, shop);
        Map<String, Object> level = db.first("shopLevel", l -> same(l.get("levelId"), shop.get("levelId")));
        d.put("levelName", level == null ? null : level.get("name"));
        d.put("levelPrice", level == null ? 0 : level.get("price"));
        d.put("levelIcon", level == null ? null : level.get("icon"));
        d.put("ownerName", shop.get("ownerName"));
        d.put("entNum", db.find("company", c -> same(c.get("shopId"), shop.get("id"))).size());
        d.put("enterprise", db.first("company", c -> same(c.get("shopId"), shop.get("id")) && num(c.get("isDefault")) == 1));
        return d;
    }

    private static Map<String, Object> shop(Db db, String id) {
        Map<String, Object> shop = id == null ? null : db.first("shop", r -> same(r.get("id"), id));
        if (shop == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        return shop;
    }

    /** The shop, when the logged-in user owns it or manages it as its staff. */
    private static Map<String, Object> ownShop(Db db, Req req, String id) {
        Map<String, Object> user = req.user();
        Map<String, Object> shop = shop(db, id);
        if (!same(shop.get("ownerId"), user.get("id")) && !same(shop.get("staffId"), user.get("id"))
                && !same(shop.get("orgStaffId"), user.get("id"))) {
            throw new StubServer.Fail("无权操作该店铺");
        }
        return shop;
    }

    private static Map<String, Object> company(Db db, String id) {
        Map<String, Object> c = db.first("company", r -> same(r.get("id"), id));
        if (c == null) {
            throw new StubServer.Fail("企业不存在");
        }
        return c;
    }

    private static void fillCompany(Map<String, Object> c, Req req) {
        req.need("entName", "请输入客户名称");
        for (String k : COMPANY_TEXT) {
            c.put(k, req.str(k));
        }
        for (String k : COMPANY_IDS) {
            c.put(k, req.num(k, 0));
        }
        c.put("rotationCharts", req.params.get("rotationCharts") instanceof List ? req.params.get("rotationCharts") : new ArrayList<>());
    }

    /** The logged-in user's staff record in the shop (id is the recId); the owner gets one with an invite code. */
    private static Map<String, Object> staff(Db db, Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> shop = shop(db, req.str("shopId"));
        Map<String, Object> staff = db.first("staff", r -> same(r.get("shopId"), shop.get("id")) && same(r.get("accountId"), user.get("id")));
        if (staff == null) {
            if (!same(shop.get("ownerId"), user.get("id"))) {
                throw new StubServer.Fail("您不是该店铺的员工");
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
            }
            staff = db.insert("staff", row("shopId", shop.get("id"), "accountId", user.get("id"), "inviteCode", code.toString()));
        }
        return staff;
    }

    private static List<Object> staffIds(Db db, Req req) {
        req.user();
        Object shopId = shop(db, req.need("shopId", "缺少店铺")).get("id");
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> st : db.find("staff", r -> same(r.get("shopId"), shopId))) {
            ids.add(st.get("id"));
        }
        return ids;
    }

    private static List<Map<String, Object>> invitedUsers(Db db, Req req) {
        List<Object> ids = staffIds(db, req);
        return db.find("account", a -> ids.stream().anyMatch(id -> same(a.get("inviterStaffId"), id)));
    }

    private static List<Map<String, Object>> invitedShops(Db db, List<Object> staffIds) {
        return db.find("shop", r -> staffIds.stream().anyMatch(id -> same(r.get("inviterStaffId"), id)));
    }

    private static boolean hasShop(Db db, Map<String, Object> account) {
        return db.first("shop", r -> same(r.get("ownerId"), account.get("id"))) != null;
    }

    private static boolean fullResume(Map<String, Object> account) {
        return Math.max(num(account.get("blueFull")), num(account.get("whiteFull"))) >= 100;
    }

    private static String name(Map<String, Object> account) {
        Object n = account.get("userName") != null ? account.get("userName") : account.get("nickName");
        return n == null ? String.valueOf(account.get("mobile")) : String.valueOf(n);
    }
}
