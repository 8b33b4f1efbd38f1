/*
 * Robolectric tests drive the shop screens against the object behind server(), whose db each test
 * seeds and reads back. A test logs in or seeds an owner, builds an activity directly or takes the
 * intent a previous one started, then checks toasts, visible texts and db rows. Robolectric
 * records started activities without launching them, so answer and receiveResult hand each
 * screen's result back by hand. Waiting goes through until, wrapped by seen and toast; pick and
 * photo treat a new toast as the sign that an upload replied. Some tests also assert static state
 * in Constants and LLApplication after opening a shop.
 */
package com.zalroto.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.activity.CompanyInfoActivity;
import com.zalroto.android.activity.CompanyListActivity;
import com.zalroto.android.activity.EditNameActivity;
import com.zalroto.android.activity.FriendActivity;
import com.zalroto.android.activity.InviteStoreActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.SelectTradeActivity;
import com.zalroto.android.activity.ServicePhoneActivity;
import com.zalroto.android.activity.ServicePhoneEditActivity;
import com.zalroto.android.activity.StoreInfoActivity;
import com.zalroto.android.activity.StoreLevelActivity;
import com.zalroto.android.activity.StoreSuccessActivity;
import com.zalroto.android.activity.StoreUploadEnterpriseActivity;
import com.zalroto.android.activity.StoreUploadIDCardActivity;
import com.zalroto.android.activity.SwitchRoleActivity;
import com.zalroto.android.activity.VipDetailActivity;
import com.zalroto.android.activity.VipLevelActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.ShopLocalAuthInfo;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.fragment.InvitedUserFragment;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.stub.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.zalroto.android.TestApp.SHOP_OWNER;
import static com.zalroto.android.TestApp.advance;
import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.listRow;
import static com.zalroto.android.TestApp.login;
import static com.zalroto.android.TestApp.next;
import static com.zalroto.android.TestApp.server;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.switchRole;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.type;
import static com.zalroto.android.TestApp.until;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shops: opening a store or enterprise, profile, levels, client companies, invitations, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Expected toast for a WeChat share; the invite and share tests both check for it.
     */
    private static final String NOT_INSTALLED = "尚未安装微信客户端，请使用其它方式分享";

    @Test
    public void openStoreWithIdCard() throws IOException {
        // A fresh number gives an account with no shop yet, so the role screen leads into opening
        // one.
        String phone = newPhone();
        login(phone);
        SwitchRoleActivity roles = Robolectric.buildActivity(SwitchRoleActivity.class).setup().get();
        click(roles, R.id.rl_role_storer);
        StoreUploadIDCardActivity card = next(roles, StoreUploadIDCardActivity.class);
        // The file's text carries the fields the ID card reply is built from; the name shown in
        // tv_real_name must match the name line here.
        pick(card, R.id.iv_idcard_front, picture("front.jpg", "name=周小凡\nnum=450102199002021234"));
        pick(card, R.id.iv_idcard_back, picture("back.jpg", "endDate=2036-05-01"));
        // Waiting for the back side's end date shows that both uploads have been read before the
        // name is asserted.
        seen(card, "2036-05-01");
        assertEquals("周小凡", text(card, R.id.tv_real_name));

        click(card, R.id.btn_ok);
        StoreSuccessActivity done = next(card, StoreSuccessActivity.class);
        // The shop row is found through the owner's account id, since the test never learns the
        // shop id directly.
        Map<String, Object> shop = server().db.first("shop", r -> same(r.get("ownerId"), account(phone).get("id")));
        assertEquals("周小凡", shop.get("shopName"));
        // Type 1 is an ID card store; the enterprise test expects 2 for the same column.
        assertEquals(1L, shop.get("type"));
        // USER_TYPE_CURRENT is compared as the string "1", while STORE_TYPE_CURRENT is compared as
        // an int in the enterprise test.
        assertEquals("1", Constants.USER_TYPE_CURRENT);
        assertEquals(Db.id(shop), LLApplication.getInstance().getShopInfo().getShopId());
        assertEquals("周小凡", LLApplication.getInstance().getShopInfo().getShopName());
        assertEquals("开店成功", text(done, R.id.tv_text));
        click(done, R.id.tv_text1);
        Intent main = started(done, MainActivity.class);
        // The default of 0 means a missing "tab" extra fails this check instead of passing by
        // chance.
        assertEquals(4, main.getIntExtra("tab", 0));

        // Logging in again refills the stored preferences, and the owner's shop list saved there
        // must then name the new shop.
        login(phone);
        assertTrue(SharePreferenceUtil.getString(done, "ownerShopList", "").contains("周小凡"));
    }

    @Test
    public void unreadableIdCardIsRefused() throws IOException {
        login(newPhone());
        // Built directly with type 1 instead of through the role screen, so only the upload checks
        // are under test.
        StoreUploadIDCardActivity card = build(StoreUploadIDCardActivity.class, new Intent().putExtra("type", 1));
        click(card, R.id.btn_ok);
        toast("请上传证件照片");
        // Blurry content cannot be read, so the front upload's reply is the failure toast asserted
        // below.
        pick(card, R.id.iv_idcard_front, picture("blur.jpg", "模糊"));
        pick(card, R.id.iv_idcard_back, picture("blur2.jpg", "模糊"));
        toast("身份证人像面识别失败，请上传清晰的证件照片");
        click(card, R.id.btn_ok);
        // After failed recognition the form still refuses to submit, with a different toast than
        // when no picture was given.
        toast("请上传正规的证件");
    }

    @Test
    public void openEnterpriseAtAFreeLevel() throws IOException {
        String phone = newPhone();
        login(phone);
        SwitchRoleActivity roles = Robolectric.buildActivity(SwitchRoleActivity.class).setup().get();
        click(roles, R.id.rl_role_enterprise);
        StoreUploadEnterpriseActivity licence = next(roles, StoreUploadEnterpriseActivity.class);
        // The licence text gives the company name, legal person, address, registration number and
        // validity; the number is the creditCode expected later.
        pick(licence, R.id.iv_idcard_front, picture("licence.jpg", "name=南宁星火科技有限公司\nperson=陈星\n"
                + "address=南宁市良庆区五象大道8号\nregNum=91450100MA5K000001\nvalidPeriod=长期"));
        seen(licence, "91450100MA5K000001");
        assertEquals("南宁星火科技有限公司", text(licence, R.id.tv_real_name));

        click(licence, R.id.btn_ok);
        StoreLevelActivity levels = next(licence, StoreLevelActivity.class);
        seen(levels, "免费版");
        // Selecting the free row lets btn_ok finish without payment and go straight to the success
        // screen.
        listRow(levels, "免费版").performClick();
        click(levels, R.id.btn_ok);
        StoreSuccessActivity done = next(levels, StoreSuccessActivity.class);
        assertEquals("入驻成功", text(done, R.id.tv_text));
        Map<String, Object> shop = server().db.first("shop", r -> same(r.get("ownerId"), account(phone).get("id")));
        assertEquals("南宁星火科技有限公司", shop.get("shopName"));
        assertEquals(2L, shop.get("type"));
        assertEquals("91450100MA5K000001", shop.get("creditCode"));
        assertEquals(2, Constants.STORE_TYPE_CURRENT);
    }

    @Test
    public void unreadableLicenceIsRefused() throws IOException {
        login(newPhone());
        StoreUploadEnterpriseActivity licence = build(StoreUploadEnterpriseActivity.class, new Intent().putExtra("type", 2));
        click(licence, R.id.btn_ok);
        toast("请上传营业执照");
        pick(licence, R.id.iv_idcard_front, picture("blur.jpg", "模糊"));
        toast("营业执照识别失败，请上传清晰的营业执照");
    }

    @Test
    public void paidLevelStopsAtWechatPay() {
        // The level screen is fed an auth object and type 2 directly, skipping the licence upload.
        ShopLocalAuthInfo auth = new ShopLocalAuthInfo();
        auth.setCompany("南宁蓝天物流有限公司");
        StoreLevelActivity levels = build(StoreLevelActivity.class, new Intent().putExtra("ety", auth).putExtra("type", 2));
        seen(levels, "标准版");
        click(levels, R.id.btn_ok);
        toast("请选择版本");
        // The shop count is taken before the paid attempt, so any row created by it would show as
        // a difference.
        int shops = server().db.table("shop").size();
        listRow(levels, "标准版").performClick();
        click(levels, R.id.btn_ok);
        toast("尚未安装微信客户端，不支付微支付");
        settle();
        // settle lets pending work finish first, so a late insert would still be caught.
        assertEquals(shops, server().db.table("shop").size());
        // No activity was started, so the flow stopped at the payment step.
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    @Test
    public void storeProfileChangesReadBack() {
        Map<String, Object> shop = storeOwner();
        // shopId goes in as an int extra, the same way storeProfileNeedsAName passes it.
        Intent opener = new Intent().putExtra("shopId", (int) Db.id(shop));
        StoreInfoActivity info = build(StoreInfoActivity.class, opener);
        seen(info, "赵六人才店");
        photo(info, R.id.rl_user_header);
        type(info, R.id.tv_name, "赵六好工作");
        type(info, R.id.tv_addr, "南宁市兴宁区朝阳路5号");
        click(info, R.id.rl_desc);
        // The description editor is started for a result, so its intent is taken from the shadow
        // and built by hand.
        Intent notice = shadowOf(info).getNextStartedActivityForResult().intent;
        EditNameActivity editor = build(EditNameActivity.class, notice);
        type(editor, R.id.et_name, "每周六现场招聘");
        click(editor, R.id.bt_commit);
        // The editor's result code and intent are delivered back to the info screen, just as the
        // system would on return.
        shadowOf(info).receiveResult(notice, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        click(info, R.id.rl_type);
        Intent trade = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(SelectTradeActivity.class.getName(), trade.getComponent().getClassName());
        // The trade picker's answer carries both levels: "ety" is the second level, "etyFirst" the
        // first.
        shadowOf(info).receiveResult(trade, Activity.RESULT_OK, new Intent()
                .putExtra("ety", new DictPostBean("0102", "人力资源")).putExtra("etyFirst", new DictPostBean("01", "商务服务")));

        click(info, R.id.btn_ok);
        toast("保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The asserts read the saved values from the row map returned by insert, so the avatar URL
        // must point under the server's /files/ path.
        assertTrue(String.valueOf(shop.get("imgShop")).startsWith(server().base() + "/files/"));
        // The industry column stores the first level name, while tv_type on reload shows the
        // second level name.
        assertEquals("商务服务", shop.get("industry"));
        // Building a new activity with the same intent proves the values came back from the
        // server, not from the old screen.
        StoreInfoActivity again = build(StoreInfoActivity.class, opener);
        seen(again, "赵六好工作");
        assertEquals("南宁市兴宁区朝阳路5号", text(again, R.id.tv_addr));
        assertEquals("每周六现场招聘", text(again, R.id.tv_user_describe));
        assertEquals("人力资源", text(again, R.id.tv_type));
    }

    @Test
    public void storeProfileNeedsAName() {
        // Shop 1 is seeded with a name, and blanking it must block the save.
        StoreInfoActivity info = build(StoreInfoActivity.class, new Intent().putExtra("shopId", 1));
        seen(info, "南宁人才驿站");
        type(info, R.id.tv_name, "");
        click(info, R.id.btn_ok);
        toast("请输入姓名");
    }

    @Test
    public void serviceContactChanges() {
        Map<String, Object> shop = storeOwner();
        StoreInfoActivity info = build(StoreInfoActivity.class, new Intent().putExtra("shopId", (int) Db.id(shop)));
        seen(info, "赵六人才店");
        click(info, R.id.rl_phone);
        ServicePhoneActivity contact = next(info, ServicePhoneActivity.class);
        // The contact screen opens showing the phone stored on the shop row.
        assertEquals(shop.get("contactsTel"), text(contact, R.id.tv_text1));
        click(contact, R.id.bt_commit);
        Intent editIntent = shadowOf(contact).getNextStartedActivityForResult().intent;
        ServicePhoneEditActivity edit = build(ServicePhoneEditActivity.class, editIntent);
        // With no avatar the save is refused before the name and phone are checked.
        click(edit, R.id.btn_ok);
        toast("请上传客服头像");
        photo(edit, R.id.rl_user_header);
        type(edit, R.id.tv_name, "刘");
        type(edit, R.id.tv_phone, "07715551234");
        click(edit, R.id.btn_ok);
        // A one-character name is refused; the four-character name below passes.
        toast("姓名必须两个字以上!");
        type(edit, R.id.tv_name, "小刘客服");
        type(edit, R.id.tv_phone, "07715551234");
        click(edit, R.id.btn_ok);
        toast("保存成功");
        assertEquals("小刘客服", shop.get("contactsName"));
        assertEquals("07715551234", shop.get("contactsTel"));
        assertTrue(String.valueOf(shop.get("contactsImg")).startsWith(server().base() + "/files/"));
        // The edit screen's result is handed to the contact screen, which must then show the new
        // phone and return RESULT_OK itself.
        shadowOf(contact).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("07715551234", text(contact, R.id.tv_text1));
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void vipLevelShowsLevelsAndPaidOneStopsAtWechatPay() {
        login(SHOP_OWNER);
        // switchRole moves the seeded owner into the store role before the level screen is built.
        switchRole(R.id.rl_role_storer);
        VipLevelActivity vip = build(VipLevelActivity.class, new Intent());
        seen(vip, "旗舰版");
        assertEquals("南宁人才驿站", text(vip, R.id.tv_name));
        assertEquals("免费版", text(vip, R.id.tv_level_name));
        listRow(vip, "旗舰版").performClick();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.btn_ok).getVisibility());
        click(vip, R.id.btn_ok);
        toast("尚未安装微信客户端，不支付微支付");
        // levelId on shop 1 stays 1 because the paid level stopped at WeChat Pay.
        assertEquals(1L, server().db.byId("shop", 1).get("levelId"));

        click(vip, R.id.tv_vip_detail);
        VipDetailActivity detail = next(vip, VipDetailActivity.class);
        assertTrue(texts(detail.findViewById(R.id.sv_buy_coin)).contains("会员权益"));
    }

    @Test
    public void clientCompaniesPagedAndDeleted() {
        Map<String, Object> shop = storeOwner();
        // Twenty companies named by number plus one more give 21 rows for a fresh shop.
        for (int i = 1; i <= 20; i++) {
            company(shop, "客户" + i);
        }
        company(shop, "广西机械厂");
        CompanyListActivity list = build(CompanyListActivity.class, new Intent());
        seen(list, "客户1");
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Before scrolling the adapter reports 22 items, and 23 once the next load arrives, so the
        // last company only shows after scrolling.
        assertEquals(22, rows.getAdapter().getItemCount());
        // A large offset scrolls past the end of the list to trigger the next load.
        rows.scrollBy(0, 100000);
        until(() -> rows.getAdapter().getItemCount() == 23);
        rows.scrollBy(0, 100000);
        seen(list, "广西机械厂");
        listRow(list, "广西机械厂").findViewById(R.id.tv_del).performClick();
        // The delete asks for confirmation, and the confirm button sits in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        until(() -> !texts(rows).contains("广西机械厂"));
        // The row must be gone from the server, not just from the list.
        assertNull(server().db.first("company", c -> same(c.get("shopId"), shop.get("id")) && "广西机械厂".equals(c.get("entName"))));
    }

    @Test
    public void clientCompanyAddWithEveryFieldReloadsTheList() throws IOException {
        Map<String, Object> shop = storeOwner();
        CompanyListActivity list = build(CompanyListActivity.class, new Intent());
        // settle lets the first list load finish before the add button is tapped.
        settle();
        click(list, R.id.ll_add);
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        CompanyInfoActivity form = build(CompanyInfoActivity.class, add);
        // An empty form is refused first for the logo, then, once logo and text fields are filled,
        // for the area.
        click(form, R.id.btn_ok);
        toast("请上传企业logo图片");
        photo(form, R.id.rl_user_header);
        type(form, R.id.tv_name, "南宁华强电子厂");
        type(form, R.id.tv_user_contact, "韦经理");
        type(form, R.id.tv_phone, "13977100001");
        type(form, R.id.tv_addr, "南宁市江南区星光大道20号");
        click(form, R.id.btn_ok);
        toast("请选择所属地区");
        AreaSaveBean area = new AreaSaveBean();
        area.setProvince("广西");
        area.setCity("南宁");
        area.setArea("江南区");
        // Area id 450105 is read back as countyId 450105L from the saved row.
        area.setAreaId(450105);
        answer(form, R.id.rl_area, new Intent().putExtra("ety", area));
        answer(form, R.id.rl_industry, new Intent().putExtra("ety", new DictPostBean("0301", "电子制造"))
                .putExtra("etyFirst", new DictPostBean("03", "制造业")));
        answer(form, R.id.rl_scale, new Intent().putExtra("preValue", "100-499人").putExtra("sn", "3"));
        answer(form, R.id.rl_nature, new Intent().putExtra("preValue", "民营").putExtra("sn", "2"));
        answer(form, R.id.rl_desc, new Intent().putExtra("preValue", "长期招聘普工"));
        RecyclerView photos = form.findViewById(R.id.recyclerview);
        // Tapping position 1 of the photo list starts the image picker; answer then uses viewId 0
        // because that tap already happened.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        answer(form, 0, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Arrays.asList(picture("p1.jpg", "1"), picture("p2.jpg", "2")))));
        // The clock moves on 3500 ms before the save.
        advance(3500);

        click(form, R.id.btn_ok);
        // The save ends in a dialog that has a cancel button, which is the sign the first company
        // was stored.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancle) != null);
        // 继续: a second company, with none of the first one's pictures.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        photo(form, R.id.rl_user_header);
        type(form, R.id.tv_name, "南宁华强物流");
        type(form, R.id.tv_user_contact, "韦经理");
        type(form, R.id.tv_phone, "13977100001");
        type(form, R.id.tv_addr, "南宁市江南区星光大道20号");
        answer(form, R.id.rl_area, new Intent().putExtra("ety", area));
        click(form, R.id.btn_ok);
        // The second save has no list refresh to watch, so the test waits for its db row.
        until(() -> server().db.first("company", r -> "南宁华强物流".equals(r.get("entName"))) != null);
        settle();
        // Cancel in the follow-up dialog closes the form, checked by isFinishing below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancle).performClick();
        assertTrue(form.isFinishing());
        // The second company was saved with no pictures, so none of the first company's carried
        // over.
        assertEquals(0, ((List<?>) server().db.first("company", r -> "南宁华强物流".equals(r.get("entName"))).get("rotationCharts")).size());
        Map<String, Object> c = server().db.first("company", r -> same(r.get("shopId"), shop.get("id")) && "南宁华强电子厂".equals(r.get("entName")));
        assertEquals("韦经理", c.get("contacts"));
        assertEquals(450105L, c.get("countyId"));
        assertEquals("电子制造", c.get("industrySec"));
        assertEquals("100-499人", c.get("scale"));
        assertEquals("民营", c.get("companyType"));
        assertEquals("长期招聘普工", c.get("introduce"));
        // Both picked pictures were stored as entries of rotationCharts.
        assertEquals(2, ((List<?>) c.get("rotationCharts")).size());
        // The form's result goes back to the list, which must reload and show the new company.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        seen(list, "南宁华强电子厂");
    }

    @Test
    public void clientCompanyEditReloadsTheList() {
        Map<String, Object> shop = storeOwner();
        Map<String, Object> c = company(shop, "南宁糖业有限公司");
        CompanyListActivity list = build(CompanyListActivity.class, new Intent());
        seen(list, "南宁糖业有限公司");
        listRow(list, "南宁糖业有限公司").performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        CompanyInfoActivity form = build(CompanyInfoActivity.class, edit);
        // The form opens filled from the row, so the seeded contact shows before any edit.
        seen(form, "黄主任");
        type(form, R.id.tv_phone, "13977100009");
        click(form, R.id.btn_ok);
        toast("保存成功");
        assertEquals("13977100009", c.get("telephone"));
        shadowOf(list).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // A list row shows contact and phone joined by two spaces, so the new phone proves a
        // reload.
        seen(list, "黄主任  13977100009");
    }

    @Test
    public void inviteShowsCodesCountsAndShares() {
        login(SHOP_OWNER);
        switchRole(R.id.rl_role_storer);
        InviteStoreActivity invite = build(InviteStoreActivity.class, new Intent().putExtra("shopId", 1).putExtra("join", false));
        Db db = server().db;
        // The expected count comes from the db's accounts invited by staff 1, followed by its unit
        // suffix.
        seen(invite, db.find("account", r -> same(r.get("inviterStaffId"), 1)).size() + "个");
        assertEquals(db.find("shop", r -> same(r.get("inviterStaffId"), 1)).size() + "家", text(invite, R.id.tv_invite_1));
        // Each pager page has its own share code; page 0 waits for the type=1 row, page 1 for
        // type=2.
        until(() -> code(db, "recId=1&type=1&shopId=1") != null);
        ((ViewPager) invite.findViewById(R.id.viewpager)).setCurrentItem(1);
        until(() -> code(db, "recId=1&type=2&shopId=1") != null);
        // The type 2 code's url must be a file served by the server.
        assertTrue(code(db, "recId=1&type=2&shopId=1").startsWith(server().base() + "/files/"));

        click(invite, R.id.rl_wx);
        toast(NOT_INSTALLED);
    }

    @Test
    public void invitedUsersAndShopsBySearch() {
        login(SHOP_OWNER);
        switchRole(R.id.rl_role_storer);
        InviteStoreActivity invite = build(InviteStoreActivity.class, new Intent().putExtra("shopId", 1));
        click(invite, R.id.tv_invite_tag2);
        FriendActivity team = next(invite, FriendActivity.class);
        // The tab title expected below is "all" followed by this count in brackets.
        int invited = server().db.find("account", r -> same(r.get("inviterStaffId"), 1)).size();
        seen(team, "全部(" + invited + ")");
        View page = page(team);
        seen(page, "王五");
        assertTrue(texts(page).contains("张三"));
        // Searching with an empty box is refused with a toast.
        click(page, R.id.tv_search_action);
        toast("请输入查询内容");
        ((TextView) page.findViewById(R.id.et_search)).setText("王");
        click(page, R.id.tv_search_action);
        // Filtering by one character drops the name without it and keeps the one that has it.
        until(() -> !texts(page).contains("张三"));
        assertTrue(texts(page).contains("王五"));

        click(invite, R.id.tv_invite_tag1);
        FriendActivity shops = next(invite, FriendActivity.class);
        // The shops tab counts shops invited by staff 1, read the same way from the db.
        seen(shops, "全部(" + server().db.find("shop", r -> same(r.get("inviterStaffId"), 1)).size() + ")");
        seen(page(shops), "王五人才小店");
    }

    @Test
    public void shareSheetReachesWechatQqAndClipboard() {
        StoreSuccessActivity host = build(StoreSuccessActivity.class, new Intent());
        // The link is the job page URL with id 1 appended as text.
        String link = UrlApi.URL_WEB_JOB + 1;
        ShareUtil share = new ShareUtil(host, link, "南宁普工急招", "青智通");
        // Constructing ShareUtil shows the sheet, so the latest dialog is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_share1).performClick();
        toast(NOT_INSTALLED);
        // A tap dismisses the sheet, so setShow reopens it before each next choice.
        assertFalse(sheet.isShowing());
        share.setShow();
        sheet.findViewById(R.id.rl_share2).performClick();
        // The second choice adds one more toast to the WeChat one.
        assertEquals(2, ShadowToast.shownToastCount());
        share.setShow();
        sheet.findViewById(R.id.rl_share3).performClick();
        // The QQ choice shows a failure toast, then the not-installed one, which is the latest.
        assertTrue(ShadowToast.showedToast("分享失败"));
        toast("尚未安装QQ客户端，请使用其它方式分享");
        share.setShow();
        sheet.findViewById(R.id.rl_share5).performClick();
        toast("分享链接复制成功");
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- helpers

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and first
        // requests are live on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Settles until the text shows in the view. */
    private static void seen(Object where, String text) {
        // Any argument that is neither an Activity nor a View fails the cast.
        View v = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        try {
            until(() -> texts(v).contains(text));
        } catch (AssertionError e) {
            // The failure message lists every visible text in the view to show what was on screen
            // instead.
            throw new AssertionError("no " + text + " in " + texts(v));
        }
    }

    /** Settles until the latest toast is the text. */
    private static void toast(String text) {
        try {
            // Only the latest toast counts; an earlier one with the text does not satisfy it.
            until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // If waiting fails, this assert reports expected and actual toast text.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    private static String newPhone() {
        Random random = new Random();
        while (true) {
            // nextInt(89999999) plus 10000000 spans 10000000 to 99999998, so for example 0 gives
            // "13910000000", always eleven digits.
            String phone = "139" + (10000000 + random.nextInt(89999999));
            // Numbers already held by an account are drawn again until a free one turns up.
            if (account(phone) == null) {
                return phone;
            }
        }
    }

    private static Map<String, Object> account(String phone) {
        return server().db.first("account", a -> phone.equals(a.get("mobile")));
    }

    /** A new owner of a store, logged in and switched to the store's role. */
    private static Map<String, Object> storeOwner() {
        String phone = newPhone();
        // The owner gets name, subId and status 1 so login sees an active account.
        Map<String, Object> owner = server().db.insert("account", row("mobile", phone, "userName", "赵六", "subId", 1, "status", 1));
        // Contact name and phone start as the owner's, which serviceContactChanges reads back.
        Map<String, Object> shop = server().db.insert("shop", row("ownerId", owner.get("id"), "shopName", "赵六人才店",
                "type", 1, "level", 1, "levelId", 1, "contactsName", "赵六", "contactsTel", phone));
        login(phone);
        switchRole(R.id.rl_role_storer);
        return shop;
    }

    private static Map<String, Object> company(Map<String, Object> shop, String name) {
        // Every company gets the same contact and phone, which the edit test changes and then
        // finds in the list.
        return server().db.insert("company", row("shopId", shop.get("id"), "entName", name, "contacts", "黄主任",
                "telephone", "13977100002", "address", "南宁市西乡塘区", "countyName", "西乡塘区", "logo", server().base() + "/files/logo.png", "isDefault", 0));
    }

    private static String code(Db db, String content) {
        // Rows match on the end of their content, so the query passed in only has to be the
        // content's tail.
        Map<String, Object> code = db.first("shareCode", c -> String.valueOf(c.get("content")).endsWith(content));
        return code == null ? null : String.valueOf(code.get("url"));
    }

    /** A picture file whose content is what the stand-in reads off it. */
    private static String picture(String name, String content) throws IOException {
        // The nanoTime prefix keeps repeated names from reusing one file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f.getAbsolutePath();
    }

    /** Taps the view, answers the image picker it starts with the file and waits for the upload's reply. */
    private static void pick(Activity a, int viewId, String path) {
        // The toast count is taken before the pick, so any toast after it marks the reply.
        int toasts = ShadowToast.shownToastCount();
        answer(a, viewId, new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(path))));
        until(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Taps the view, chooses the camera, answers it with a photo and waits for the upload's reply. */
    private static void photo(Activity a, int viewId) {
        // Camera permission is granted first so choosing the camera goes on without a permission
        // prompt.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int toasts = ShadowToast.shownToastCount();
        click(a, viewId);
        // Item 0 of the chooser dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera's answer is an 8 by 8 bitmap in the "data" extra; viewId 0 skips another tap.
        answer(a, 0, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        until(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Taps the view (none: 0) and answers the screen it started for a result. */
    private static void answer(Activity a, int viewId, Intent result) {
        // viewId 0 means the screen was already started, for example by a dialog item or a list
        // row.
        if (viewId != 0) {
            click(a, viewId);
        }
        // The pending start is taken from the shadow, so this must come after the action that
        // started it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** The view of the page the pager shows. */
    private static View page(FriendActivity a) {
        // The manager can hold several pager pages, so the visible one is picked by its hint and a
        // created view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof InvitedUserFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Visibility is checked on each TextView alone, not through its parents.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        // Children are walked in order, so texts come out in layout tree order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
