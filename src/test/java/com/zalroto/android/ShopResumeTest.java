/*
 * Robolectric tests that drive the shop owner's resume screens against the in-memory Db from
 * TestApp.server(). They seed rows through the private helpers, act on the screens with click, tap
 * and line, and then check toasts, started intents and the changed Db rows. Screens work
 * asynchronously, so settle and until let pending work finish before anything is asserted.
 * shopOwner runs before each test: it records the highest resume id, logs in and resets the
 * wallet. forget then removes the resumes above that id, the listed child rows that point at them,
 * and the jobs that job() made. Most tests seed their rows before they open the screen that should
 * show them.
 */
package com.zalroto.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zalroto.android.activity.BuyCoinActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.FileReaderActivity;
import com.zalroto.android.activity.HRUploadActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MyOrderListActivity;
import com.zalroto.android.activity.OrderResultActivity;
import com.zalroto.android.activity.PdfActivity;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.activity.RecommendActivity;
import com.zalroto.android.activity.ReportActivity;
import com.zalroto.android.activity.ResumeActivity;
import com.zalroto.android.activity.ResumeCartActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.ResumeManageActivity;
import com.zalroto.android.activity.ResumeWhiteCollarDetailActivity;
import com.zalroto.android.activity.SearchResumeActivity;
import com.zalroto.android.activity.SelectResumeFilterActivity;
import com.zalroto.android.activity.ShopEnrollDetailActivity;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.stub.Db;
import com.zalroto.stub.WalletService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.dialog;
import static com.zalroto.android.TestApp.next;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.page;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.shown;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's side of resumes: library, cart, purchase, orders, held resumes, invitations, applicants. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopResumeTest {
    /**
     * Static so that it keeps counting across the fresh instance JUnit makes for each test; every
     * seeded account therefore gets its own mobile suffix.
     */
    private static int phones;
    /**
     * One Db shared with the running app, so rows put here are the ones the screens read and
     * change.
     */
    private final Db db = TestApp.server().db;
    /**
     * The highest resume id that existed before the test; forget deletes only resumes and child
     * rows above it, so earlier data survives.
     */
    private long lastResume;
    /**
     * Recruit rows made by job(), kept so forget can remove exactly those from the recruit table.
     */
    private final List<Map<String, Object>> jobs = new ArrayList<>();
    /**
     * The map WalletService.wallet returns; tests set and read its coin directly, and the purchase
     * tests expect the screens to change this same map.
     */
    private Map<String, Object> wallet;

    /** The shop owner in the store role (shop 1), with 500 talent coins. */
    @Before
    public void shopOwner() {
        // Read before any seeding; an empty resume table gives 0, so every resume the test makes
        // is then above the mark.
        lastResume = db.table("resume").stream().mapToLong(Db::id).max().orElse(0);
        // Login must come before switchRole, since the role is picked from the logged-in session.
        TestApp.login(TestApp.SHOP_OWNER);
        TestApp.switchRole(R.id.rl_role_storer);
        wallet = WalletService.wallet(db, 2, 1);
        // Reset each test so purchase arithmetic starts the same: 500 less a 30-coin resume leaves
        // 470, and less a 60-coin one leaves 440.
        wallet.put("coin", new BigDecimal("500"));
        // Login and the role switch queue started screens; draining them keeps later started() and
        // next() checks from seeing those.
        drain();
    }

    /** No resume, cart, purchase or sign-up this test made. */
    @After
    public void forget() {
        // Child rows go first, matched by a numeric resumeId above the mark; a row whose resumeId
        // is missing or not a Number is left alone.
        for (String t : new String[]{"cart", "resume_held", "signup", "resume_edu", "resume_work", "resume_enclosure"}) {
            db.delete(t, r -> r.get("resumeId") instanceof Number && ((Number) r.get("resumeId")).longValue() > lastResume);
        }
        // The resumes themselves are removed after their child rows.
        db.delete("resume", r -> Db.id(r) > lastResume);
        // Removes by map equality the rows job() created; other recruit rows stay.
        db.table("recruit").removeAll(jobs);
    }

    /**
     * The library shows coins and bought counts, splits kinds into pages and filters by education.
     */
    @Test
    public void libraryListsEachKindFilteredWithCoinsAndOpensTheDetail() {
        // Holding one resume is what makes the bought count read 1; the 500 coins come from
        // shopOwner.
        held(resume(1, "白领甲", 60));
        Map<String, Object> blue = resume(2, "蓝领乙", 30);
        Map<String, Object> other = resume(2, "蓝领丙", 30);
        // resume() gives every edu row E04; changing this one to E02 is what lets the education
        // filter drop it while 蓝领乙 stays.
        db.first("resume_edu", e -> same(e.get("resumeId"), other.get("id"))).put("education", "E02");
        ResumeActivity lib = open(ResumeActivity.class, "shopId", 1);
        assertEquals("剩余 500.0 人才币", text(lib, R.id.tv_count_coin));
        assertEquals("已兑 1  份简历", text(lib, R.id.tv_count_resume));
        // Page 0 lists white-collar resumes (type 1) and page 1 blue-collar ones (type 2).
        sees(page(lib, 0), "白领甲");
        View bluePage = page(lib, 1);
        sees(bluePage, "蓝领丙");
        assertTrue(shown(bluePage).contains("蓝领乙"));
        assertFalse(shown(bluePage).contains("白领甲"));

        // ll_tag3 opens the education choices; settle lets them lay out before a row is tapped.
        click(lib, R.id.ll_tag3);
        settle();
        tap(lib.findViewById(R.id.edu_recyclerview), "本科");
        click(lib, R.id.tv_edu_ok);
        // The filtered reload is asynchronous, so the test waits until the E02 resume is gone.
        TestApp.until(() -> !shown(bluePage).contains("蓝领丙"));
        assertTrue(shown(bluePage).contains("蓝领乙"));

        line(bluePage, "蓝领乙").performClick();
        // The row click is expected to pass the resume id as an int extra named id.
        Intent detail = started(lib, ResumeDetailActivity.class);
        assertEquals(Db.id(blue), detail.getIntExtra("id", 0));
    }

    @Test
    public void graduateListShowsOnlyRecentGraduates() {
        // Only this resume's education ends six months ahead; the other keeps the helper's past
        // end date and should be left out.
        Map<String, Object> fresh = resume(1, "应届生甲", 60);
        db.first("resume_edu", e -> same(e.get("resumeId"), fresh.get("id"))).put("endTime", LocalDate.now().plusMonths(6).toString());
        resume(1, "往届生乙", 60);
        // The title extra is what opens the library as the graduate list.
        ResumeActivity lib = open(ResumeActivity.class, "shopId", 1, "title", "毕业生专场");
        sees(page(lib, 0), "应届生甲");
        assertFalse(shown(page(lib, 0)).contains("往届生乙"));
    }

    @Test
    public void searchFindsByKeywordAndAddsToTheCart() {
        // One resume is already in the cart, so the count starts at 1, and its name does not match
        // the keyword.
        cart(resume(2, "车里的", 30));
        Map<String, Object> r = resume(2, "焊工丁", 30);
        SearchResumeActivity search = open(SearchResumeActivity.class, "shopId", 1, "keyword", "焊工丁");
        assertEquals("1", text(search, R.id.tv_cart_count));
        assertFalse(shown(search).contains("车里的"));
        // iv_cart inside the matching row adds that resume; the count should then go from 1 to 2.
        line(search, "焊工丁").findViewById(R.id.iv_cart).performClick();
        settle();
        assertEquals("加入简历车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(search, R.id.tv_cart_count));
        assertNotNull(db.first("cart", c -> same(c.get("shopId"), 1) && same(c.get("resumeId"), r.get("id"))));
    }

    /**
     * The keyword has to outlive the first screen, since a second fresh instance shows it in its
     * history.
     */
    @Test
    public void aSearchedKeywordShowsInTheHistory() {
        resume(2, "焊工己", 30);
        SearchResumeActivity search = open(SearchResumeActivity.class, "shopId", 1);
        TestApp.type(search, R.id.et_search, "焊工己");
        click(search, R.id.rl_actionbar_search);
        settle();
        SearchResumeActivity again = open(SearchResumeActivity.class, "shopId", 1);
        // Clicking the search box is what brings up the history list.
        click(again, R.id.et_search);
        sees(again.findViewById(R.id.recyclerview_history), "焊工己");
    }

    /**
     * A held resume is refused by the cart button with a toast, and no cart row is written.
     */
    @Test
    public void aBoughtResumeIsNotAddedToTheCartAgain() {
        Map<String, Object> r = resume(2, "已买戊", 30);
        held(r);
        SearchResumeActivity search = open(SearchResumeActivity.class, "shopId", 1, "keyword", "已买戊");
        line(search, "已买戊").findViewById(R.id.iv_cart).performClick();
        settle();
        assertEquals("您已经购买过该简历，不需要购买", ShadowToast.getTextOfLatestToast());
        assertEquals(null, db.first("cart", c -> same(c.get("resumeId"), r.get("id"))));
    }

    /**
     * Prices 30 and 45.5 total 75.5 once both are chosen.
     */
    @Test
    public void cartTotalsTheChosenAndDeletesTheSelected() {
        Map<String, Object> a = cart(resume(2, "车甲", 30));
        cart(resume(1, "车乙", 45.5));
        ResumeCartActivity cart = open(ResumeCartActivity.class, "shopId", 1);
        sees(cart.findViewById(R.id.recyclerview), "车乙");
        click(cart, R.id.cb_all);
        assertEquals("简历总价:75.5人才币", text(cart, R.id.tv_all_money));
        // tv_edit switches the bottom button to deleting; the test expects only 车甲 to be chosen
        // after the next two taps, since only it is deleted.
        click(cart, R.id.tv_edit);
        click(cart, R.id.cb_all);
        line(cart, "车甲").findViewById(R.id.rb_radio_button).performClick();
        click(cart, R.id.tv_go);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, db.first("cart", c -> same(c.get("resumeId"), a.get("id"))));
        assertTrue(shown(cart).contains("车乙"));
        assertFalse(shown(cart).contains("车甲"));
        // Nothing is chosen after the delete, so the button answers with a toast.
        click(cart, R.id.tv_go);
        assertEquals("请选择需要删除的简历", ShadowToast.getTextOfLatestToast());
        settle();
    }

    @Test
    public void settlingWithEnoughCoinsBuysShowsThePriceAndOpensTheContact() {
        Map<String, Object> r = cart(resume(2, "买甲", 30));
        ResumeCartActivity cart = open(ResumeCartActivity.class, "shopId", 1);
        sees(cart.findViewById(R.id.recyclerview), "买甲");
        click(cart, R.id.cb_all);
        click(cart, R.id.tv_go);
        settle();
        // dialog finds the shown dialog's view that holds the given id; pressing OK confirms the
        // purchase.
        dialog(R.id.bt_dialog_ok).findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        OrderResultActivity order = next(cart, OrderResultActivity.class);
        assertEquals("￥30.0", text(order, R.id.tv_text1_value));
        // The wallet map is changed in place, so reading it here sees the screen's deduction.
        assertEquals(new BigDecimal("470.00"), wallet.get("coin"));
        assertNotNull(db.first("resume_held", h -> same(h.get("shopId"), 1) && same(h.get("resumeId"), r.get("id"))));
        // A bought resume also leaves the cart.
        assertEquals(null, db.first("cart", c -> same(c.get("resumeId"), r.get("id"))));

        // After the purchase the detail shows the full mobile and the call label instead of a
        // masked number.
        ResumeDetailActivity detail = open(ResumeDetailActivity.class, "id", (int) Db.id(r));
        assertEquals(mobile(r), text(detail, R.id.tv_phone));
        assertEquals("立即联系", text(detail, R.id.tv_call));
    }

    @Test
    public void settlingWithoutEnoughCoinsLeadsToBuyingCoins() {
        Map<String, Object> r = cart(resume(2, "买乙", 30));
        wallet.put("coin", new BigDecimal("10"));
        ResumeCartActivity cart = open(ResumeCartActivity.class, "shopId", 1);
        sees(cart.findViewById(R.id.recyclerview), "买乙");
        // Settling with nothing chosen gives only a toast.
        click(cart, R.id.tv_go);
        assertEquals("请选择需要结算的简历", ShadowToast.getTextOfLatestToast());
        click(cart, R.id.cb_all);
        click(cart, R.id.tv_go);
        settle();
        dialog(R.id.bt_dialog_ok).findViewById(R.id.bt_dialog_ok).performClick();
        // Confirming opens BuyCoinActivity and leaves both the coins and the held table untouched.
        next(cart, BuyCoinActivity.class);
        assertEquals(new BigDecimal("10"), wallet.get("coin"));
        assertEquals(null, db.first("resume_held", h -> same(h.get("resumeId"), r.get("id"))));
    }

    @Test
    public void blueDetailAddsToCartBuysThenCallsInvitesReportsAndOpensItsAttachment() throws Exception {
        Map<String, Object> r = resume(2, "技工己", 30);
        // workerType is changed after insert, so the detail reads the stored value rather than the
        // helper's 1.
        r.put("workerType", 2L);
        // Stores a small file on the test server; the returned URL goes in an enclosure row and is
        // later expected as the PdfActivity url extra.
        String pdf = TestApp.server().storeFile("cert.pdf", new byte[]{'%', 'P', 'D', 'F'});
        db.insert("resume_enclosure", row("resumeId", r.get("id"), "name", "cert.pdf", "enclosureUrl", pdf));
        ResumeDetailActivity detail = open(ResumeDetailActivity.class, "id", (int) Db.id(r));
        assertEquals("南宁", text(detail, R.id.tv_like_city));
        assertEquals("广西大学", text(detail, R.id.tv_school));
        // Before the purchase the phone is shown masked with ****.
        assertTrue(text(detail, R.id.tv_phone).contains("****"));
        // ll_cart adds this resume; the cart count becomes 1 under the 购物车 label.
        click(detail, R.id.ll_cart);
        settle();
        assertEquals("1", text(detail, R.id.tv_cart_count));
        assertEquals("购物车", text(detail, R.id.tv_cart_name));

        // The first tv_call asks to buy the contact; after confirming, the 30-coin price reaches
        // OrderResultActivity as the string 30.0.
        click(detail, R.id.tv_call);
        dialog(R.id.bt_dialog_ok).findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        assertEquals("30.0", started(detail, OrderResultActivity.class).getStringExtra("price"));
        assertEquals(mobile(r), text(detail, R.id.tv_phone));
        // With CALL_PHONE granted, the second tv_call should start a dial intent whose data is
        // tel: plus the mobile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.tv_call);
        assertEquals("tel:" + mobile(r), shadowOf(detail).getNextStartedActivity().getData().toString());
        click(detail, R.id.tv_invite);
        // The invite passes a JSON extra that must hold this resume's id as "resumeId".
        assertTrue(started(detail, RecommendActivity.class).getStringExtra("json").contains("\"resumeId\":" + r.get("id")));
        click(detail, R.id.tv_report);
        assertEquals(Db.id(r), started(detail, ReportActivity.class).getIntExtra("resumeId", 0));
        // tv_download on the .pdf row opens PdfActivity with the stored URL.
        line(detail.findViewById(R.id.recyclerview_file), "cert.pdf").findViewById(R.id.tv_download).performClick();
        assertEquals(pdf, started(detail, PdfActivity.class).getStringExtra("url"));
    }

    /**
     * The white-collar detail shows the text from the helper's edu, work, major and language rows,
     * and buying its contact costs 60.
     */
    @Test
    public void whiteDetailShowsItsSectionsAndItsContactIsBought() {
        Map<String, Object> r = resume(1, "白详庚", 60);
        ResumeWhiteCollarDetailActivity detail = open(ResumeWhiteCollarDetailActivity.class, "id", (int) Db.id(r));
        assertTrue(shown(detail.getWindow().getDecorView()).containsAll(Arrays.asList("白详庚", "广西大学", "南宁糖业", "财务分析", "英语")));
        click(detail, R.id.tv_call);
        dialog(R.id.bt_dialog_ok).findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        assertEquals("60.0", started(detail, OrderResultActivity.class).getStringExtra("price"));
        // 500 less the 60-coin price leaves 440.00, again with a scale of two.
        assertEquals(new BigDecimal("440.00"), wallet.get("coin"));
        assertNotNull(db.first("resume_held", h -> same(h.get("resumeId"), r.get("id"))));
    }

    @Test
    public void ownWhiteResumeOpensItsAttachmentsByKind() throws Exception {
        TestApp.login(TestApp.SEEKER);
        Map<String, Object> r = resume(1, "本人简历", 60);
        r.put("accountId", 1L);
        // names and opens are paired by index: .pdf goes to PdfActivity, .docx to
        // FileReaderActivity and .png to PhotoActivity.
        String[] names = {"a.pdf", "b.docx", "c.png"};
        for (String n : names) {
            db.insert("resume_enclosure", row("resumeId", r.get("id"), "name", n, "enclosureUrl", TestApp.server().storeFile(n, new byte[]{1})));
        }
        ResumeWhiteCollarDetailActivity detail = open(ResumeWhiteCollarDetailActivity.class, "id", (int) Db.id(r));
        View files = detail.findViewById(R.id.recyclerview_file);
        Class<?>[] opens = {PdfActivity.class, FileReaderActivity.class, PhotoActivity.class};
        for (int i = 0; i < names.length; i++) {
            // Each download tap must start the viewer for that file's kind, or started fails.
            line(files, names[i]).findViewById(R.id.tv_download).performClick();
            started(detail, opens[i]);
        }
    }

    /**
     * The order list pages through 21 orders, and the order result screen leads to it.
     */
    @Test
    public void ordersShowNewestFirstPagedAndOrderResultOpensThem() {
        // Only shop 1's orders are cleared, so exactly the 21 seeded rows are counted.
        db.delete("resume_order", o -> same(o.get("shopId"), 1));
        // orderNo is T13 followed by i, so the rows run from T131 to T1321; 21 rows are one more
        // than the 20 the first page is expected to hold.
        for (int i = 1; i <= 21; i++) {
            db.insert("resume_order", row("shopId", 1L, "orderNo", "T13" + i, "payTime", "2026-12-0" + (i % 9 + 1) + " 10:00:00",
                    "totalPrice", new BigDecimal(i), "payPrice", new BigDecimal(i), "currencyType", 1,
                    "orderDetails", Arrays.asList(row("itemName", "购买简历", "itemLogo", "", "amount", 1))));
        }
        OrderResultActivity result = open(OrderResultActivity.class, "price", "21");
        // bt_order should finish the result screen and start the order list.
        click(result, R.id.bt_order);
        assertTrue(result.isFinishing());
        MyOrderListActivity orders = next(result, MyOrderListActivity.class);
        RecyclerViewWrap list = orders.findViewById(R.id.recyclerview);
        // The first page is expected to stop at 20 rows, with T1321, the last inserted, shown
        // first.
        TestApp.until(() -> list.getIAdapter().getItemCount() == 20);
        assertEquals("订单编号：T1321", shown(list).stream().filter(t -> t.startsWith("订单编号：")).findFirst().get());
        // Scrolling far past the end triggers loading the next page, which brings in the 21st
        // order.
        list.scrollBy(0, 100000);
        TestApp.until(() -> list.getIAdapter().getItemCount() == 21);
        list.scrollBy(0, 100000);
        settle();
        // T131 (i = 1) appears only after the last page is scrolled into view.
        assertTrue(shown(list).contains("订单编号：T131"));
        // forget does not touch resume_order, so this test clears its own orders.
        db.delete("resume_order", o -> same(o.get("shopId"), 1));
    }

    /**
     * The manage screen lists bought resumes by kind, filters them by experience and lists invited
     * ones.
     */
    @Test
    public void resumeManageListsBoughtAndInvitedResumesFiltered() {
        held(resume(1, "已兑白甲", 60));
        held(resume(2, "已兑蓝乙", 30));
        Map<String, Object> junior = held(resume(2, "已兑蓝丙", 30));
        // workTime becomes the year and month two years back (substring 0 to 7 of the ISO date),
        // so a 5年以上 filter drops this resume but not 已兑蓝乙.
        db.byId("account", ((Number) junior.get("accountId")).longValue()).put("workTime", LocalDate.now().minusYears(2).toString().substring(0, 7));
        Map<String, Object> friend = resume(2, "好友丁", 30);
        // Setting inviterStaffId on the account is what the test expects to put this resume on
        // page 2.
        db.byId("account", ((Number) friend.get("accountId")).longValue()).put("inviterStaffId", 1);
        ResumeManageActivity manage = open(ResumeManageActivity.class, "shopId", 1);
        sees(page(manage, 0), "已兑白甲");
        View blue = page(manage, 1);
        sees(blue, "已兑蓝丙");
        assertFalse(shown(blue).contains("已兑白甲"));
        click(manage, R.id.ll_tag4);
        settle();
        tap(manage.findViewById(R.id.experience_recyclerview), "5年以上");
        click(manage, R.id.tv_experience_ok);
        TestApp.until(() -> !shown(blue).contains("已兑蓝丙"));
        assertTrue(shown(blue).contains("已兑蓝乙"));
        sees(page(manage, 2), "好友丁");
        // ll_cart opens the cart for shop 1, passed as an int extra.
        click(manage, R.id.ll_cart);
        assertEquals(1, started(manage, ResumeCartActivity.class).getIntExtra("shopId", 0));
    }

    @Test
    public void recommendInvitesTheChosenResumesToOneOfTheShopsJobs() {
        Map<String, Object> r = held(resume(2, "面试甲", 30));
        ResumeManageActivity manage = open(ResumeManageActivity.class, "shopId", 1);
        View blue = page(manage, 1);
        sees(blue, "面试甲");
        // bt_commit starts choosing; 确定 with nothing picked gives a toast.
        tap(blue, R.id.bt_commit);
        tap(blue, "确定");
        assertEquals("请选择简历", ShadowToast.getTextOfLatestToast());
        line(blue, "面试甲").findViewById(R.id.rb_radio_button).performClick();
        tap(blue, "确定");
        // With a resume chosen, 确定 opens RecommendActivity for it.
        RecommendActivity invite = next(manage, RecommendActivity.class);
        sees(invite.findViewById(R.id.recyclerview), "仓库管理员");
        click(invite, R.id.bt_commit);
        // Committing before picking a job is refused.
        assertEquals("请先选择岗位", ShadowToast.getTextOfLatestToast());
        line(invite, "仓库管理员").performClick();
        // Advances the scheduler by 100 ms after the job row is picked and before committing.
        TestApp.advance(100);
        click(invite, R.id.bt_commit);
        View form = dialog(R.id.tv_concat);
        ((TextView) form.findViewById(R.id.tv_concat)).setText("黄经理");
        ((TextView) form.findViewById(R.id.tv_phone)).setText("12345");
        // A 5-digit phone is rejected; the 11-digit one passes.
        form.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_phone)).setText("13900001111");
        form.findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        next(invite, EnrollResultActivity.class);
        // The sign-up is expected for job id 2 at status 3, the same status an invitation gives in
        // the applicants test.
        Map<String, Object> signup = db.first("signup", x -> same(x.get("resumeId"), r.get("id")) && same(x.get("recId"), 2));
        assertEquals(3L, signup.get("status"));
        Map<String, Object> meeting = db.first("interview", i -> same(i.get("signupId"), signup.get("id")));
        assertEquals("黄经理", meeting.get("interviewContacts"));
        // The interview time is stored as text ending in the picked time.
        assertTrue(String.valueOf(meeting.get("interviewTime")).endsWith(" 10:00"));
    }

    /**
     * The interview form refuses a date in the past and keeps the time picker's preset when
     * confirmed unchanged.
     */
    @Test
    public void aPastInterviewTimeIsRefused() {
        Map<String, Object> r = held(resume(2, "面试乙", 30));
        // The same JSON shape the detail screen passes: one object with resumeId and the account
        // id as userId.
        String json = "[{\"resumeId\":" + r.get("id") + ",\"userId\":" + r.get("accountId") + "}]";
        RecommendActivity invite = open(RecommendActivity.class, "json", json, "shopId", 1);
        sees(invite.findViewById(R.id.recyclerview), "普工");
        line(invite, "普工").performClick();
        TestApp.advance(100);
        click(invite, R.id.bt_commit);
        View form = dialog(R.id.tv_concat);
        form.findViewById(R.id.tv_date).performClick();
        View picker = dialog(R.id.datePicker);
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.findViewById(R.id.rl_ok).performClick();
        form.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals("面试时间不能早于当前时间", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_time).performClick();
        View clock = dialog(R.id.timePicker);
        TimePicker time = clock.findViewById(R.id.timePicker);
        // Formatted with two digits each, so hour 9 and minute 5 read as 09:05.
        String preset = String.format("%02d:%02d", time.getCurrentHour(), time.getCurrentMinute());
        clock.findViewById(R.id.rl_ok).performClick();
        assertEquals(preset, text(form, R.id.tv_time));
    }

    /**
     * A report needs a reason before a description, can carry an image, and is stored as a
     * complaint.
     */
    @Test
    public void reportNeedsAReasonAndADescriptionAndReachesTheStandIn() throws Exception {
        Map<String, Object> r = resume(2, "举报甲", 30);
        ReportActivity report = open(ReportActivity.class, "resumeId", (int) Db.id(r));
        // Validation order: the reason is checked first, then the description.
        click(report, R.id.btn_ok);
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        line(report, "资质造假").performClick();
        click(report, R.id.btn_ok);
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        TestApp.type(report, R.id.et_report, "学历证书是假的");
        // The image tap starts a picker; its result returns the file path in a selectItems list.
        click(report, R.id.image);
        Intent pick = shadowOf(report).getNextStartedActivity();
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Arrays.asList(png("proof.png").getPath()))));
        settle();
        click(report, R.id.btn_ok);
        settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> c = db.first("complaint", x -> same(x.get("objectId"), r.get("id")));
        // The stored type is the string 3, not a number.
        assertEquals("3", c.get("type"));
        assertEquals("学历证书是假的", c.get("reason"));
        // The stored images value ends with the picked file's name.
        assertTrue(String.valueOf(c.get("images")).endsWith("proof.png"));
    }

    /**
     * Applicants move between stages as the shop invites, offers, takes on or turns them down.
     */
    @Test
    public void applicantsAreInvitedOfferedTakenOnOrTurnedDown() {
        // The job belongs to shop 1 with no bonus.
        Map<String, Object> job = job(1, 0);
        // a and b start at status 1, c at status 5.
        Map<String, Object> a = signup(resume(2, "应聘甲", 30), job, 1);
        Map<String, Object> b = signup(resume(2, "应聘乙", 30), job, 1);
        Map<String, Object> c = signup(resume(2, "应聘丙", 30), job, 5);
        ShopEnrollDetailActivity enroll = open(ShopEnrollDetailActivity.class, "ety", bean(job));
        sees(enroll.findViewById(R.id.recyclerview), "应聘丙");
        line(enroll, "应聘甲").findViewById(R.id.btn_enroll).performClick();
        View form = dialog(R.id.tv_concat);
        // The invitation form is prefilled with the job's contact.
        assertEquals("黄经理", text(form, R.id.tv_concat));
        form.findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // Inviting moves a from 1 to 3, and its row then reads 已邀约面试.
        assertEquals(3L, a.get("status"));
        assertTrue(shown(line(enroll, "应聘甲")).contains("已邀约面试"));

        // Each tap is expected to move a stage: the offer moves a from 3 to 4, taking on moves c
        // from 5 to 7, and turning down moves b from 1 to 6.
        tap(line(enroll, "应聘甲"), "发送offer");
        assertEquals(4L, a.get("status"));
        tap(line(enroll, "应聘丙"), "正式入职");
        assertEquals(7L, c.get("status"));
        line(enroll, "应聘乙").findViewById(R.id.btn_un_enroll).performClick();
        settle();
        assertEquals(6L, b.get("status"));
        assertTrue(shown(line(enroll, "应聘乙")).contains("不合适"));
        assertTrue(shown(line(enroll, "应聘丙")).contains("已入职"));
    }

    /**
     * An HR shop uploads an attachment resume, and it then shows in the manage list.
     */
    @Test
    public void hrUploadsAnAttachmentResumeThatThenShowsInTheList() throws Exception {
        // hrShop leaves the session in the HR level, so the manage screen opens with the HR page
        // at index 0.
        hrShop();
        ResumeManageActivity manage = open(ResumeManageActivity.class, "shopId", 1);
        View hr = page(manage, 0);
        tap(hr, R.id.bt_invite_atta);
        HRUploadActivity upload = next(manage, HRUploadActivity.class);
        // Kept so that the upload's result can be delivered back to the manage screen by hand
        // afterwards.
        Intent asked = upload.getIntent();
        // Committing without an attachment is refused.
        click(upload, R.id.bt_commit);
        assertEquals("请上传附件", ShadowToast.getTextOfLatestToast());
        click(upload, R.id.iv_upload_attached);
        pickFile(upload, file("张三简历.pdf"));
        sees(upload.findViewById(R.id.recyclerview_file), "张三简历.pdf");
        TestApp.type(upload, R.id.et_name, "张三");
        // A 7-digit phone is rejected as a mobile number.
        TestApp.type(upload, R.id.et_phone, "1391300");
        click(upload, R.id.bt_commit);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        TestApp.type(upload, R.id.et_phone, "13913009999");
        click(upload, R.id.bt_commit);
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful upload finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Uploaded resumes are stored with resumeType 3 and the phone as their account.
        Map<String, Object> r = db.first("resume", x -> same(x.get("resumeType"), 3) && same(x.get("account"), "13913009999"));
        assertTrue(String.valueOf(r.get("enclosureUrl")).endsWith(".pdf"));
        // Robolectric does not deliver results between screens by itself; passing it here is what
        // lets the list refresh and show the new name.
        shadowOf(manage).receiveResult(asked, Activity.RESULT_OK, null);
        sees(hr, "张三");
    }

    /**
     * An HR shop pushes an attachment resume to another shop's bounty job.
     */
    @Test
    public void hrPushesAnAttachmentResumeToABountyJob() throws Exception {
        hrShop();
        // A job of shop 3 with a 300 bonus.
        Map<String, Object> job = job(3, 300);
        JobDetailActivity detail = open(JobDetailActivity.class, "ety", bean(job));
        // tv_enroll is expected to show the push dialog that holds the upload button.
        click(detail, R.id.tv_enroll);
        settle();
        View push = dialog(R.id.iv_upload_attached);
        push.findViewById(R.id.iv_upload_attached).performClick();
        pickFile(detail, file("李四简历.docx"));
        ((TextView) push.findViewById(R.id.et_name)).setText("李四");
        ((TextView) push.findViewById(R.id.et_phone)).setText("13913008888");
        push.findViewById(R.id.ok).performClick();
        settle();
        // The result screen is started with type hr.
        assertEquals("hr", started(detail, EnrollResultActivity.class).getStringExtra("type"));
        Map<String, Object> r = db.first("resume", x -> same(x.get("resumeType"), 3) && same(x.get("account"), "13913008888"));
        Map<String, Object> x = db.first("signup", s -> same(s.get("resumeId"), r.get("id")));
        // The sign-up ties the uploaded resume to the job at status 1 for shop 3.
        assertEquals(job.get("id"), x.get("recId"));
        assertEquals(1L, x.get("status"));
        assertEquals(3L, x.get("shopId"));
    }

    /**
     * The home page lists resumes for the shop, adds one to the cart and applies the filter
     * screen's choice.
     */
    @Test
    public void homeListsResumesForTheShopFiltersThemAndAddsToTheCart() {
        Map<String, Object> r = resume(2, "首页甲", 30);
        Map<String, Object> low = resume(2, "首页乙", 30);
        // As in the library test, E02 makes this resume drop out under the 本科 filter.
        db.first("resume_edu", e -> same(e.get("resumeId"), low.get("id"))).put("education", "E02");
        MainActivity main = open(MainActivity.class);
        // The home fragment's own view holds the resume list and the cart count.
        View home = StartTest.visibleFragment(main).getView();
        View list = home.findViewById(R.id.recyclerview_resume);
        sees(list, "首页乙");
        line(list, "首页甲").findViewById(R.id.iv_cart).performClick();
        settle();
        assertEquals("1", text(home, R.id.tv_cart_count));
        assertNotNull(db.first("cart", c -> same(c.get("resumeId"), r.get("id"))));

        home.findViewById(R.id.ll_resume_filter).performClick();
        SelectResumeFilterActivity filter = next(main, SelectResumeFilterActivity.class);
        Intent asked = filter.getIntent();
        tap(filter.findViewById(R.id.edu_recyclerview), "本科");
        click(filter, R.id.btn_ok);
        // The filter screen's result intent is handed back to MainActivity by hand, as in the
        // upload test.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        TestApp.until(() -> !shown(list).contains("首页乙"));
        assertTrue(shown(list).contains("首页甲"));
    }

    // ---------------------------------------------------------------- helpers

    /** A job seeker's public, complete resume: 1 white collar (with skills and languages), 2 blue collar. */
    private Map<String, Object> resume(int type, String name, double price) {
        // The mobile is a fixed prefix plus a 4-digit counter; phones is pre-incremented, so the
        // first call gives 0001 and the third 0003.
        Map<String, Object> a = db.insert("account", row("mobile", "1391300" + String.format("%04d", ++phones), "userName", name,
                "nickName", name, "sexName", "男", "subId", 1, "status", 1, "workTime", "2019-07", "locationCity", "4501",
                "locationCounty", "450103", "location", "南宁青秀区"));
        // currency carries the price the purchase tests expect to be charged; openMode,
        // auditStatus and status are all 1.
        Map<String, Object> r = db.insert("resume", row("accountId", a.get("id"), "resumeType", (long) type, "workerType", 1L,
                "resumeName", name + "的简历", "openMode", 1L, "isDefault", 1L, "currency", price, "perFull", 80L,
                "auditStatus", 1L, "status", 1L, "hopeCitys", "4501", "hopeMonthsalary", "5000-8000", "hopeMonthsalarySn", "S03",
                "nowMonthsalary", "4000-6000", "refreshTime", System.currentTimeMillis(),
                "jobIntentions", Arrays.asList(row("hopeJob", "仓库管理员", "hopeTrade", "1002"))));
        // Every resume gets one E04 education row and one work row, which tests change or read by
        // resumeId.
        db.insert("resume_edu", row("resumeId", r.get("id"), "school", "广西大学", "education", "E04",
                "startTime", "2015-09-01", "endTime", "2019-06-30"));
        db.insert("resume_work", row("resumeId", r.get("id"), "job", "普工", "entName", "南宁糖业"));
        // Only white-collar resumes get the major and language rows that the white detail shows.
        if (type == 1) {
            db.insert("resume_major", row("resumeId", r.get("id"), "name", "财务分析", "mastery", 3L));
            db.insert("resume_lang", row("resumeId", r.get("id"), "languages", "1", "listenTalkMastery", 2L, "readWriteMastery", 4L));
        }
        return r;
    }

    /** The shop (shop 1) made an HR shop (level 12), logged in again to take it up. */
    private void hrShop() {
        // The shop row is shared with the app, so levelId is set to 12 only for the login that
        // reads it.
        Map<String, Object> shop = db.byId("shop", 1);
        Object level = shop.get("levelId");
        shop.put("levelId", 12);
        try {
            TestApp.login(TestApp.SHOP_OWNER);
            TestApp.switchRole(R.id.rl_role_storer);
        } finally {
            shop.put("levelId", level);
        }
        drain();
    }

    /** Forgets the screens the logins started. */
    private static void drain() {
        // Pulls queued started activities one at a time until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // next
        }
    }

    /**
     * Puts the resume in shop 1's cart and hands the same map back, so calls nest as
     * cart(resume(...)).
     */
    private Map<String, Object> cart(Map<String, Object> r) {
        db.insert("cart", row("shopId", 1L, "resumeId", r.get("id"), "createTime", "2026-12-01 10:00:00"));
        return r;
    }

    /**
     * Marks the resume as held by shop 1, which is what the screens treat as bought; it returns
     * the map for nesting.
     */
    private Map<String, Object> held(Map<String, Object> r) {
        db.insert("resume_held", row("shopId", 1L, "resumeId", r.get("id"), "createTime", "2026-12-01 10:00:00"));
        return r;
    }

    private String mobile(Map<String, Object> r) {
        // The mobile lives on the account row, found through the resume's accountId.
        return String.valueOf(db.byId("account", ((Number) r.get("accountId")).longValue()).get("mobile"));
    }

    /** A shop's own (自营) job, recruiting, with the bonus given. */
    private Map<String, Object> job(long shopId, int bonus) {
        // Both the shop and an enterprise (entId 2) are set, along with the contacts and telephone
        // that the invitation form is expected to prefill.
        Map<String, Object> job = db.insert("recruit", row("shopId", shopId, "entId", 2L, "entName", "南宁新材料有限公司",
                "shopName", "南宁人才驿站", "recTitle", "质检员", "categoryName", "blueCollar", "type", 1, "status", 1,
                "bonus", bonus, "wagesText", "5000元/月", "address", "南宁市青秀区民族大道1号", "contacts", "黄经理",
                "telephone", "13900002222", "longCode", "4501", "publishTime", "2026-12-10"));
        // Recorded so forget can remove it.
        jobs.add(job);
        return job;
    }

    /** The job as the lists hand it on (JobItemsBean, "ety"). */
    private static JobItemsBean bean(Map<String, Object> job) {
        // A copy, so adding recId leaves the Db row untouched; recId mirrors the row's id.
        Map<String, Object> rec = new java.util.LinkedHashMap<>(job);
        rec.put("recId", job.get("id"));
        // Serialised with Gson and read back with fastjson, with the same job under both
        // shopRecruit and enterpriseRecruit.
        return JSON.parseObject(new Gson().toJson(row("shopRecruit", rec, "enterpriseRecruit", rec)), JobItemsBean.class);
    }

    /** A job seeker's sign-up for the job at the stage given (made by the seeker's side). */
    private Map<String, Object> signup(Map<String, Object> r, Map<String, Object> job, long status) {
        // A sign-up of shop 1 and enterprise 2 at the given status, tied to the resume's account
        // and the job's id.
        return db.insert("signup", row("accountId", r.get("accountId"), "resumeId", r.get("id"), "recId", job.get("id"),
                "shopId", 1L, "entId", 2L, "status", status, "createTime", "2026-12-10 09:00:00"));
    }

    private static File file(String name) throws Exception {
        // A new temp directory per call, so the same name can be made twice without a clash.
        File f = new File(Files.createTempDirectory("hr").toFile(), name);
        Files.write(f.toPath(), "简历".getBytes("UTF-8"));
        return f;
    }

    private static File png(String name) throws Exception {
        // A 4 by 4 ARGB bitmap written as PNG gives the report a real decodable image.
        File f = new File(Files.createTempDirectory("img").toFile(), name);
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks the file in the upload sheet's file picker and hands it back to the screen. */
    private static void pickFile(Activity a, File f) {
        // The upload sheet is expected to show after 100 ms of scheduler time, and it is found
        // through its rl_cancle view.
        TestApp.advance(100);
        View sheet = dialog(R.id.rl_cancle);
        line(sheet.findViewById(R.id.recyclerview), "上传文件（支持word，pdf格式）").performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The started intent's text is the assertion message, so a wrong intent is easy to spot.
        assertEquals(String.valueOf(pick), Intent.ACTION_PICK, pick.getAction());
        // The picker's result carries the file as a file: URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
    }

    /** Settles until the list under the view shows the text. */
    private static void sees(View v, String text) {
        // Waits through until, so rows loaded asynchronously are seen.
        TestApp.until(() -> shown(v).contains(text));
    }

    /** Taps the shown view with the id under the root. */
    private static void tap(View root, int id) {
        // Clicks and settles every shown match, not only the first, since the loop in the parent
        // goes on to later siblings.
        if (root.getId() == id && root.isShown()) {
            root.performClick();
            settle();
            return;
        }
        // A match that is not shown is not clicked, but its children are still searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), id);
        }
    }

    /**
     * Searches the screen's list with the recyclerview id.
     */
    private static View line(Activity a, String text) {
        return line(a.findViewById(R.id.recyclerview), text);
    }

    /** The row of the list (or the list under the view) that shows the text. */
    private static View line(View list, String text) {
        // Uses the view itself if it is the list, otherwise looks up the child with the
        // recyclerview id; only laid-out child rows are searched.
        ViewGroup g = (ViewGroup) (list.getId() == R.id.recyclerview || list instanceof android.support.v7.widget.RecyclerView
                ? list : list.findViewById(R.id.recyclerview));
        for (int i = 0; i < g.getChildCount(); i++) {
            if (shown(g.getChildAt(i)).contains(text)) {
                return g.getChildAt(i);
            }
        }
        // The message lists what is shown, so a missing row can be told from an empty list.
        throw new AssertionError("no row " + text + " in " + shown(g));
    }

    /** Taps the view under root that shows the text. */
    private static void tap(View root, String text) {
        // Needs the exact whole text on a shown TextView; buttons qualify too, since Button
        // extends TextView.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            settle();
            return;
        }
        // As with the id version, every shown match under root is clicked.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
