/*
 * Robolectric tests that drive a shop's job screens end to end against the test server's in-memory
 * tables: publishing and editing jobs, taking them offline and online, paying for promotion and
 * bonuses, joining agent jobs, and the recruitment figures. Each test logs the seeded owner (or a
 * fresh one) into a shop role through owner, seeds rows with db() and job, opens an activity, and
 * taps views through the helpers. Screens started by a tap are answered by handing a result Intent
 * back with result or receiveResult. Rows a test adds to recruit and signup are dropped after it
 * by id, and promote rows of the shop are cleared by owner, so free-use counts start fresh in each
 * test.
 */
package com.zalroto.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalroto.android.activity.AgencyPostActivity;
import com.zalroto.android.activity.AgencyPostTabListActivity;
import com.zalroto.android.activity.BuyCoinActivity;
import com.zalroto.android.activity.CouponActivity;
import com.zalroto.android.activity.EnrollListActivity;
import com.zalroto.android.activity.LinkActivity;
import com.zalroto.android.activity.MyRecruitActivity;
import com.zalroto.android.activity.RecruitManageActivity;
import com.zalroto.android.activity.SearchJobToShopActivity;
import com.zalroto.android.activity.SelectFilterActivity;
import com.zalroto.android.activity.SelectListActivity;
import com.zalroto.android.activity.ShopEnrollDetailActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.activity.EditDescActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.SearchPostActivity;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.stub.Db;
import com.zalroto.stub.WalletService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.dialog;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.page;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.shown;
import static com.zalroto.android.TestApp.shows;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.type;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's jobs: publish and edit, manage, bonuses, agent jobs, recruitment figures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopJobTest {
    private static Db db() {
        return TestApp.server().db;
    }

    /** The seeded shop owner in a shop role; returns the shop (1 the store, 2 the enterprise). */
    private static long owner(int role) {
        // The role is switched after login; the shop id returned assumes the seeded owner's store
        // is row 1 and enterprise row 2, so any role other than the store maps to 2.
        TestApp.login(TestApp.SHOP_OWNER);
        TestApp.switchRole(role);
        long shopId = role == R.id.rl_role_storer ? 1 : 2;
        // Clearing the shop's promote rows resets the day's used free posts, refreshes and tops,
        // so dialogs show the full free allowance unless a test inserts rows to use it up.
        db().delete("promote", r -> same(r.get("shopId"), shopId));
        return shopId;
    }

    /** Hands the screen the result of what it started last. */
    private static void result(Activity from, Intent started, Intent data) {
        // The result is always RESULT_OK, and settle lets the screen finish handling it before the
        // test reads views.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
        settle();
    }

    /** Taps the shown text: the nearest clickable view holding it. */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in " + shown(root), v);
        // Climbs from the matching TextView until a clickable ancestor is found; if none is
        // clickable, the topmost view reached is clicked, which then does nothing useful and the
        // test fails later.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text exactly;
     * contentEquals also matches styled CharSequence text. Returns null when nothing matches, and
     * tapText turns that into an assertion listing what is shown.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the shown view with the id (pages may hold hidden ones of the same id). */
    private static void tapShown(View v, int id) {
        // Every shown view with the id is clicked, and the walk continues into its children after
        // a click, so several visible matches would each be tapped.
        if (v.getId() == id && v.isShown()) {
            v.performClick();
            settle();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapShown(((ViewGroup) v).getChildAt(i), id);
        }
    }

    /** The home list of the shop's city as the stand-in answers it. */
    private static String homeList(long shopId) throws Exception {
        // longCode 4501 is the city code job() stores, and pageSize 100 keeps the shop's newest
        // jobs on the first page.
        try (InputStream in = new URL(UrlApi.URL_HOME_JOB_LIST + "?pageSize=100&longCode=4501&shopId=" + shopId).openStream()) {
            // The \A delimiter makes the whole response one token, so next returns the full body;
            // an empty body would make next throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Fills step 1 of the form: title, post, salary, settlement, nature, headcount, address, a photo. */
    private static void fillBase(JobEditActivity edit, String title) throws Exception {
        fillNoPhoto(edit, title);
        photo(edit);
    }

    private static void fillNoPhoto(JobEditActivity edit, String title) {
        // The fields are filled in the order the form shows them; the post comes back from
        // SearchPostActivity as a FilterSelectBean under the "ety" extra.
        type(edit, R.id.tv_job_name, title);
        click(edit, R.id.rl_job_type);
        FilterSelectBean post = new FilterSelectBean();
        post.setListPosts(new ArrayList<>(Arrays.asList(new DictPostBean("1001", "普工"))));
        post.setIndustry("10");
        post.setOccupation("1001");
        result(edit, started(edit, SearchPostActivity.class), new Intent().putExtra("ety", post));
        // cb_range is checked before typing so that both minimum and maximum salary fields are
        // used; the stored wages text later reads 4000-6000.
        click(edit, R.id.cb_range);
        type(edit, R.id.et_min, "4000");
        type(edit, R.id.et_max, "6000");
        click(edit, R.id.rl_settlement);
        // Settlement and work nature are chosen by tapping option text in the dialog each click
        // opens.
        tapText(dialog(), "月结");
        click(edit, R.id.rl_work_nature);
        tapText(dialog(), "全职");
        type(edit, R.id.tv_job_person, "5");
        type(edit, R.id.tv_addr, "南宁市青秀区民族大道9号");
    }

    private static void photo(JobEditActivity edit) throws Exception {
        click(edit, R.id.rl_iv_left);
        File photo = File.createTempFile("job", ".png");
        // Three bytes are written so the upload can be checked by length after publishing.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        result(edit, shadowOf(edit).getNextStartedActivity(),
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    /** Step 2: requirements typed and description from a template, through EditDescActivity; a welfare. */
    private static void fillMore(JobEditActivity edit) {
        // The first btn_ok moves the form from step 1 to step 2; the requirement and description
        // editors are only reached there.
        click(edit, R.id.btn_ok);
        click(edit, R.id.rl_need);
        Intent need = started(edit, EditDescActivity.class);
        assertEquals("工作要求", need.getStringExtra("title"));
        EditDescActivity desc = open(EditDescActivity.class, need);
        type(desc, R.id.et_name, "身体健康，能适应倒班");
        click(desc, R.id.bt_commit);
        // The editor's own result code and Intent are handed back, so what EditDescActivity
        // returns is tested rather than a built Intent.
        shadowOf(edit).receiveResult(need, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        click(edit, R.id.rl_desc);
        need = started(edit, EditDescActivity.class);
        desc = open(EditDescActivity.class, need);
        // tv_copy fills the description from the template; the first test compares it with the
        // template text.
        click(desc, R.id.tv_copy);
        click(desc, R.id.bt_commit);
        shadowOf(edit).receiveResult(need, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        tapText(edit.findViewById(R.id.welfare_recyclerview), "包吃");
        click(edit, R.id.rl_experience);
        // The experience picker answers with the chosen value under preValue and its code under
        // sn; the job row stores the value as jobExp.
        result(edit, started(edit, SelectListActivity.class), new Intent().putExtra("preValue", "1-3年").putExtra("sn", "X02"));
    }

    /**
     * Counts phone numbers made in this run, so each figures test registers a new account with an
     * unused mobile, e.g. the first becomes 13914000001.
     */
    private static int phones;
    private long lastJob, lastSignup;

    /** Jobs and sign-ups a test adds leave with it (they would show in other areas' lists). */
    @Before
    public void mark() {
        // Records the highest recruit and signup ids before the test; dropAdded removes everything
        // above them, which assumes ids only grow.
        lastJob = last("recruit");
        lastSignup = last("signup");
    }

    @After
    public void dropAdded() {
        db().delete("recruit", r -> Db.id(r) > lastJob);
        db().delete("signup", r -> Db.id(r) > lastSignup);
    }

    private static long last(String table) {
        // An empty table gives 0, so every row it later holds counts as added.
        return db().table(table).stream().mapToLong(Db::id).max().orElse(0);
    }

    /** The day, offset days from today. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Dates use the yyyy-MM-dd form the rows and date pickers compare, with the offset applied
        // in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The six counters the tab shows. */
    private static String counters(View page) {
        StringBuilder out = new StringBuilder();
        // Counters are read in screen order and joined with single spaces, so a test compares all
        // six in one string such as "88.0 0 1 0 1 1".
        for (int id : new int[]{R.id.tv_have_count1, R.id.tv_have_count2, R.id.tv_have_count3, R.id.tv_have_count4,
                R.id.tv_have_count5, R.id.tv_have_count6}) {
            out.append(((TextView) page.findViewById(id)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    private static View tab(RecruitManageActivity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tl_7)).getChildAt(0)).getChildAt(i).performClick();
        settle();
        // Fragments of a FragmentPagerAdapter are tagged android:switcher:<pager id>:<position>,
        // so the page of tab i is found after its tab header is clicked.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    private static void pickDate(RecruitManageActivity a, int id, String day) {
        click(a, id);
        // The picker's month is zero-based, so a month part of 03 is passed as 2.
        String[] ymd = day.split("-");
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(Integer.parseInt(ymd[0]),
                Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Confirming closes the date dialog and applies the chosen day to the range.
        click(dialog(), R.id.rl_ok);
        settle();
    }

    /** A job of the shop as the form publishes it, online (status 1) or offline (2), newest in its lists. */
    private static Map<String, Object> job(long shopId, String title, double bonus, int status) {
        // createTime and publishTime are now so the row sorts first in lists ordered by time.
        String now = day(0) + new SimpleDateFormat(" HH:mm:ss").format(new Date());
        // Tests read this returned map after UI actions and expect to see the app's updates, so it
        // is the stored row that is returned. Salary 4000-6000, headcount 5 and the "包吃" welfare
        // match what fillNoPhoto and fillMore enter, so edited rows compare cleanly.
        return db().insert("recruit", Db.row("shopId", shopId, "entId", 2, "entName", "南宁新材料有限公司", "recTitle", title,
                "categoryName", "blueCollar", "post", "1001", "jobName", "普工", "wagesMin", "4000", "wagesMax", "6000",
                "wagesFace", 0, "wagesText", "4000-6000元/月", "bonus", bonus, "recruitUserTotal", 5, "type", 1,
                "auditStatus", 1, "status", status, "longCode", "4501", "cityName", "南宁", "welfare", Arrays.asList("包吃"),
                "welfareId", "包吃", "welfareIds", Arrays.asList("包吃"), "settlementMethod", 1, "jobNature", 1,
                "workPlace", "南宁市青秀区民族大道9号", "photoUrls", Arrays.asList(TestApp.picture("a.png")),
                "jobClaim", "吃苦耐劳", "jobDescription", "装配与包装", "createTime", now, "publishTime", now));
    }

    private static Map<String, Object> wallet(long shopId) {
        // Tests put coin, promotion and balance values into the returned map and then expect the
        // app to read them, so changes are made on the stored wallet.
        return WalletService.wallet(db(), 0, shopId);
    }

    private static BigDecimal money(String v) {
        // assertEquals on BigDecimal also compares scale, so values are given scale 2; a plain
        // "1000" would not equal 1000.00.
        return new BigDecimal(v).setScale(2);
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        return rowIn(root.findViewById(R.id.recyclerview), text);
    }

    private static View rowIn(ViewGroup list, String text) {
        // Waits until the list shows the text, since rows arrive after loading, then returns the
        // first direct child that shows it.
        TestApp.until(() -> shows(list, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the view of the row that shows the text. */
    private static void tapIn(View root, String text, int id) {
        row(root, text).findViewById(id).performClick();
        settle();
    }

    @Test
    public void publishWithoutBonusUsesAFreePostAndShowsOnTheHomeList() throws Exception {
        // The store role with no promote rows today has its full free post allowance, shown as 3
        // remaining uses in the publish dialog.
        long shopId = owner(R.id.rl_role_storer);
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        fillBase(edit, "夜班普工");
        fillMore(edit);
        assertEquals("1、负责车间产品的装配与包装;\n2、按要求完成每日生产任务。", text(edit, R.id.tv_desc));
        click(edit, R.id.btn_ok);
        settle();
        // Without a bonus the confirmation offers a free post instead of payment.
        assertTrue("" + shown(dialog()), shows(dialog(), "您当前剩余：3次"));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        assertEquals("等待审核", started(edit, EnrollResultActivity.class).getStringExtra("title"));
        Map<String, Object> job = db().first("recruit", r -> same(r.get("recTitle"), "夜班普工"));
        assertTrue(same(job.get("status"), 1));
        assertEquals(Arrays.asList("包吃"), job.get("welfare"));
        assertEquals("身体健康，能适应倒班", job.get("jobClaim"));
        assertEquals("4000-6000元/月", job.get("wagesText"));
        // The stored photo URL is read back from the server and has the 3 bytes written by photo.
        assertEquals(3, TestApp.server().readFile(((List<?>) job.get("photoUrls")).get(0).toString()).length);
        assertEquals("1-3年", job.get("jobExp"));
        assertTrue(homeList(shopId).contains("夜班普工"));
        // The new job is also listed on the first tab of the shop's job list.
        row(page(open(AgencyPostTabListActivity.class, "shopId", (int) shopId), 0), "夜班普工");
    }

    @Test
    public void publishChecksStopTheFormWithTheirMessages() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        // Zero promotion coins, with today's free posts used up below, make a paid post
        // impossible.
        wallet(shopId).put("promotion", money("0"));
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        // Each check needs two btn_ok clicks: the first moves to step 2 and the second publishes;
        // tv_left returns to step 1 to correct the field.
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("请输入职位名称");
        click(edit, R.id.tv_left);
        fillNoPhoto(edit, "检查岗位");
        // A minimum of 7000 above the maximum of 6000 is refused before the photo check is
        // reached.
        type(edit, R.id.et_min, "7000");
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("最低薪资不能超过最高薪资");
        click(edit, R.id.tv_left);
        type(edit, R.id.et_min, "4000");
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("请选择企业形象图片");
        click(edit, R.id.tv_left);
        photo(edit);
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("请输入工作要求");

        String today = day(0);
        // Three free post rows for today use up the daily free posts, so publishing now costs
        // promotion coins.
        for (int i = 0; i < 3; i++) {
            db().insert("promote", Db.row("shopId", shopId, "kind", "post", "free", true, "day", today));
        }
        click(edit, R.id.tv_left);
        fillMore(edit);
        click(edit, R.id.btn_ok);
        settle();
        // The dialog shows a balance of 0 coins against a cost of 10.0, and confirming gives the
        // insufficient-balance message; no job row is stored.
        assertEquals("[0推广币][10.0]", "" + shown(dialog().findViewById(R.id.tv_coin)) + shown(dialog().findViewById(R.id.tv_count)));
        click(dialog(), R.id.bt_dialog_ok);
        assertTrue(shows(dialog(), "推广币余额不足,请及时兑换补充"));
        assertEquals(null, db().first("recruit", r -> same(r.get("recTitle"), "检查岗位")));
    }

    @Test
    public void aDraftIsKeptAndRestored() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        type(edit, R.id.tv_job_name, "草稿岗位");
        type(edit, R.id.tv_addr, "南宁市江南区");
        // Leaving the form with entered fields asks for confirmation; confirming finishes the
        // screen and keeps the draft, which a new form for the same shop restores.
        click(edit, R.id.actionbar_back_rl);
        assertTrue(shows(dialog(), "是否退出当前发布岗位功能？"));
        click(dialog(), R.id.bt_dialog_ok);
        assertTrue(edit.isFinishing());
        JobEditActivity again = open(JobEditActivity.class, "shopId", (int) shopId);
        assertEquals("草稿岗位", text(again, R.id.tv_job_name));
        assertEquals("南宁市江南区", text(again, R.id.tv_addr));
    }

    @Test
    public void publishWithBonusStopsUnpaidAtWeChatThenPaysInCoins() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        // 2000 coins are enough for the bonus total below.
        wallet(shopId).put("coin", money("2000"));
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        fillBase(edit, "悬赏普工");
        // A bonus of 200 per person with the headcount of 5 gives the 1000.0 total the payment
        // dialog shows.
        type(edit, R.id.et_money, "200");
        fillMore(edit);
        click(edit, R.id.btn_ok);
        settle();
        assertEquals("￥1000.0", text(dialog(), R.id.tv_all_money));
        // The job row already exists before payment, with status 0, and is kept off the home list
        // until paid.
        Map<String, Object> job = db().first("recruit", r -> same(r.get("recTitle"), "悬赏普工"));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        // WeChat pay is tried first and fails in the test environment because the client is not
        // installed, leaving the job unpaid.
        toast("尚未安装微信客户端，不支持微支付");
        assertTrue(same(job.get("status"), 0));
        assertTrue(!homeList(shopId).contains("悬赏普工"));
        // Switching the method to coins and confirming pays 1000, leaving 2000 - 1000 = 1000 coins
        // and putting the job online with its bonus.
        click(dialog(), R.id.rl_coin);
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        started(edit, EnrollResultActivity.class);
        assertEquals(money("1000"), wallet(shopId).get("coin"));
        assertTrue(same(job.get("status"), 1));
        assertTrue(same(job.get("bonus"), 200));
        assertTrue(homeList(shopId).contains("悬赏普工"));
    }

    @Test
    public void publishWithBonusOnCreditAfterTheMinimumIsRefused() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        // Existing loans are removed and a credit quota of 5000 ensured, so paying on credit has
        // room.
        db().delete("loan", r -> same(r.get("shopId"), shopId));
        if (db().first("credit", r -> same(r.get("shopId"), shopId)) == null) {
            db().insert("credit", Db.row("shopId", shopId, "creditQuota", 5000));
        }
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        fillBase(edit, "白条普工");
        // 50 per person is below the minimum of 100, so the publish is refused with the toast.
        type(edit, R.id.et_money, "50");
        fillMore(edit);
        click(edit, R.id.btn_ok);
        settle();
        toast("悬赏金额不能低于100元/人");
        click(edit, R.id.tv_left);
        // 150 per person with 5 places makes a loan of 150 × 5 = 750 when paid on credit.
        type(edit, R.id.et_money, "150");
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        settle();
        click(dialog(), R.id.rl_credit);
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        started(edit, EnrollResultActivity.class);
        Map<String, Object> loan = db().first("loan", r -> same(r.get("shopId"), shopId));
        assertEquals(money("750"), loan.get("quota"));
        assertTrue(same(db().first("recruit", r -> same(r.get("recTitle"), "白条普工")).get("status"), 1));
    }

    @Test
    public void editOpensFromTheRowLoadsTheJobAndSavesIt() {
        long shopId = owner(R.id.rl_role_storer);
        Map<String, Object> job = job(shopId, "待编辑岗位", 0, 1);
        AgencyPostTabListActivity tabs = open(AgencyPostTabListActivity.class, "shopId", (int) shopId);
        // ll_btn_1 of a row opens the edit form with the job, titled for editing and with its
        // salary loaded.
        tapIn(page(tabs, 0), "待编辑岗位", R.id.ll_btn_1);
        JobEditActivity edit = open(JobEditActivity.class, started(tabs, JobEditActivity.class));
        assertEquals("编辑岗位", text(edit, R.id.actionbar_title));
        assertEquals("4000", text(edit, R.id.et_min));
        type(edit, R.id.tv_job_name, "已编辑岗位");
        type(edit, R.id.tv_job_person, "8");
        click(edit, R.id.btn_ok);
        // Two clicks step through to publish; the untouched description stays as stored while
        // title and headcount change on the row.
        click(edit, R.id.btn_ok);
        settle();
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        started(edit, EnrollResultActivity.class);
        assertEquals("已编辑岗位", job.get("recTitle"));
        assertTrue(same(job.get("recruitUserTotal"), 8));
        assertEquals("装配与包装", job.get("jobDescription"));
    }

    @Test
    public void offlineAndBackOnlineMovesTheJobBetweenTheTabs() {
        long shopId = owner(R.id.rl_role_storer);
        Map<String, Object> job = job(shopId, "上下架岗位", 0, 1);
        AgencyPostTabListActivity tabs = open(AgencyPostTabListActivity.class, "shopId", (int) shopId);
        View hiring = page(tabs, 0);
        View stopped = page(tabs, 1);
        // ll_btn_2 takes an online job offline on the first tab and puts a stopped job back online
        // from the second tab; the row moves between the two lists.
        tapIn(hiring, "上下架岗位", R.id.ll_btn_2);
        toast("下架成功");
        assertTrue(same(job.get("status"), 2));
        row(stopped, "上下架岗位");
        tapIn(stopped, "上下架岗位", R.id.ll_btn_2);
        toast("上架成功");
        assertTrue(same(job.get("status"), 1));
        row(hiring, "上下架岗位");
    }

    @Test
    public void refreshAndPinToTopAreChargedInPromotionCoinsOnceTheDaysFreeOnesAreUsed() {
        long shopId = owner(R.id.rl_role_enterprise);
        String today = day(0);
        // Three free refreshes and one free pin for today use up the free ones, so both actions
        // now cost promotion coins.
        for (int i = 0; i < 3; i++) {
            db().insert("promote", Db.row("shopId", shopId, "kind", "fresh", "free", true, "bonus", false, "day", today));
        }
        db().insert("promote", Db.row("shopId", shopId, "kind", "top", "free", true, "bonus", false, "day", today));
        wallet(shopId).put("promotion", money("100"));
        Map<String, Object> job = job(shopId, "刷新置顶岗位", 0, 1);
        AgencyPostTabListActivity tabs = open(AgencyPostTabListActivity.class, "shopId", (int) shopId);
        View hiring = page(tabs, 0);
        tapIn(hiring, "刷新置顶岗位", R.id.ll_btn_3);
        // A refresh costs 5 coins against the 100 held, leaving 95.
        assertEquals("[100推广币][5.0]", "" + shown(dialog().findViewById(R.id.tv_coin)) + shown(dialog().findViewById(R.id.tv_count)));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        toast("刷新成功");
        assertEquals(money("95"), wallet(shopId).get("promotion"));

        tapIn(hiring, "刷新置顶岗位", R.id.ll_btn_5);
        // Pinning for 3 days costs 30 coins, leaving 95 - 30 = 65 and marking the job recommended.
        tapText(dialog().findViewById(R.id.top_recyclerview), "3天");
        assertEquals("30", text(dialog(), R.id.tv_pay_coin));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        toast("岗位置顶成功");
        assertEquals(money("65"), wallet(shopId).get("promotion"));
        assertTrue(same(job.get("isRecommend"), 1));
        tapIn(hiring, "刷新置顶岗位", R.id.ll_btn_5);
        // Opening pinning again for a pinned job shows its pin period in the row.
        assertTrue(shows(row(hiring, "刷新置顶岗位"), "置顶期限" + today));
    }

    @Test
    public void bonusForAJobWithoutOneIsPaidInCoinsLessTheCouponChosen() {
        long shopId = owner(R.id.rl_role_enterprise);
        // Starting with 0 coins makes the first coin payment fail.
        wallet(shopId).put("coin", money("0"));
        // The coupon takes 100 off orders of at least 200, so it applies to the 1000 total.
        Map<String, Object> coupon = db().insert("coupon", Db.row("shopId", shopId, "code", "BONUS100", "name", "悬赏立减券",
                "amount", 100, "minPrice", 200, "shuoming", "悬赏满200可用", "startTime", "2026-01-01", "endTime", "2099-12-31", "status", 1));
        Map<String, Object> job = job(shopId, "补悬赏岗位", 0, 1);
        AgencyPostTabListActivity tabs = open(AgencyPostTabListActivity.class, "shopId", (int) shopId);
        tapIn(page(tabs, 0), "补悬赏岗位", R.id.ll_btn_4);
        // The bonus dialog proposes 200 per person, which with 5 places gives 1000.
        assertEquals("200.0", text(dialog(), R.id.et_money));
        assertEquals("￥1000.0", text(dialog(), R.id.tv_all_money));
        // btn_go_buy opens the coin purchase screen while the dialog stays open.
        click(dialog(), R.id.btn_go_buy);
        started(tabs, BuyCoinActivity.class);
        click(dialog(), R.id.rl_coin);
        toast("可用余额不足");
        settle();
        // the refusal refetches the balance: coins bought now count from the next try on
        wallet(shopId).put("coin", money("3000"));
        click(dialog(), R.id.rl_coin);
        settle();
        click(dialog(), R.id.rl_coupon);
        Intent pick = started(tabs, CouponActivity.class);
        // The coupon list is given the order total so it can tell which coupons apply.
        assertEquals(1000.0, pick.getDoubleExtra("orderPrice", 0), 0);
        CouponActivity coupons = open(CouponActivity.class, pick);
        // Choosing the coupon row and tapping the shown commit button returns the coupon to the
        // dialog, shown as 100 off.
        row(coupons.getWindow().getDecorView(), "悬赏立减券").findViewById(R.id.rl_top).performClick();
        tapShown(coupons.getWindow().getDecorView(), R.id.bt_commit);
        shadowOf(tabs).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        settle();
        assertEquals("100元优惠券", text(dialog(), R.id.tv_coupon_value));
        click(dialog(), R.id.rl_coin);
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        toast("支付完成");
        // Paying 1000 less the 100 coupon from 3000 coins leaves 2100; the coupon's status becomes
        // 2 and the job's bonus 200.
        assertEquals(money("2100"), wallet(shopId).get("coin"));
        assertTrue(same(coupon.get("status"), 2));
        assertTrue(same(job.get("bonus"), 200));
    }

    @Test
    public void aStoppedJobsBonusIsRefundedToTheWallet() {
        long shopId = owner(R.id.rl_role_enterprise);
        // A stopped job with a bonus of 300 for 5 places, with 1500 paid in its bonus row.
        Map<String, Object> job = job(shopId, "退款岗位", 300, 2);
        db().insert("bonus", Db.row("shopId", shopId, "recId", job.get("id"), "bonus", 300.0, "places", 5,
                "amount", 1500, "status", 1, "paid", 1500));
        BigDecimal before = (BigDecimal) wallet(shopId).get("balance");
        AgencyPostTabListActivity tabs = open(AgencyPostTabListActivity.class, "shopId", (int) shopId);
        // On the stopped tab ll_btn_3 asks to refund the bonus; confirming adds the 1500 paid to
        // the wallet balance and clears the job's bonus.
        tapIn(page(tabs, 1), "退款岗位", R.id.ll_btn_3);
        assertTrue(shows(dialog(), "是否将该岗位悬赏申请退款"));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        toast("操作成功");
        assertEquals(before.add(money("1500")), wallet(shopId).get("balance"));
        assertTrue(same(job.get("bonus"), 0));
    }

    @Test
    public void agentJobsBySpecialAndFilterJoinTheShop() {
        long shopId = owner(R.id.rl_role_storer);
        // Removing the shop's agent copies (type 2) makes every seeded agent job joinable again.
        db().delete("recruit", r -> same(r.get("shopId"), shopId) && same(r.get("type"), 2));
        AgencyPostActivity agency = open(AgencyPostActivity.class, "shopId", (int) shopId);
        View root = agency.getWindow().getDecorView();
        row(root, "制糖操作工");
        row(root, "人事专员");
        // Category chips narrow the list; "全部岗位" restores it before the post filter is applied.
        tapText(agency.findViewById(R.id.filter_recyclerview), "白领岗位");
        assertTrue(!shows(agency, "制糖操作工"));
        tapText(agency.findViewById(R.id.filter_recyclerview), "全部岗位");
        click(agency, R.id.ll_filter);
        FilterSelectBean filter = new FilterSelectBean();
        filter.setListPosts(new ArrayList<>(Arrays.asList(new DictPostBean("1004", "操作工"))));
        // A filter on post 1004 hides jobs of other posts.
        result(agency, started(agency, SelectFilterActivity.class), new Intent().putExtra("ety", filter));
        assertTrue(!shows(agency, "人事专员"));
        tapIn(root, "制糖操作工", R.id.bt_join);
        toast("加入成功");
        assertTrue(shows(row(root, "制糖操作工"), "已加入店铺"));
        // Joining stores a type 2 copy in the shop pointing at the agent job through agentRecId,
        // and the row then shows it as joined.
        Map<String, Object> copy = db().first("recruit", r -> same(r.get("shopId"), shopId) && same(r.get("agentRecId"), 4));
        assertTrue(same(copy.get("type"), 2));
        // The head category with no matching agent jobs answers with the no-more-data toast.
        tapText(agency.findViewById(R.id.head_recyclerview), "白领");
        toast("暂无更多数据");
        click(agency, R.id.ll_my_shop);
        assertEquals((int) shopId, started(agency, StoreDetailActivity.class).getIntExtra("shopId", 0));
    }

    @Test
    public void searchAgentJobsWithKeywordHistoryAndJoinOne() {
        long shopId = owner(R.id.rl_role_storer);
        db().delete("recruit", r -> same(r.get("shopId"), shopId) && same(r.get("type"), 2));
        // History is reset to one keyword for account 2, the seeded owner's account here.
        db().delete("keyword", r -> same(r.get("accountId"), 2));
        db().insert("keyword", Db.row("accountId", 2L, "type", "1", "keyword", "操作工", "createTime", "2026-12-01 10:00:00"));
        SearchJobToShopActivity search = open(SearchJobToShopActivity.class, "shopId", (int) shopId);
        click(search, R.id.et_search);
        // Deleting a history row removes the keyword from the table as well.
        rowIn(search.findViewById(R.id.recyclerview_history), "操作工").findViewById(R.id.img_right).performClick();
        settle();
        assertEquals(null, db().first("keyword", r -> same(r.get("keyword"), "操作工")));
        type(search, R.id.et_search, "人事");
        // Searching stores the typed keyword for the account and lists only matching agent jobs.
        click(search, R.id.rl_actionbar_search);
        settle();
        View root = search.getWindow().getDecorView();
        assertTrue(!shows(search, "制糖操作工"));
        assertNotNull(db().first("keyword", r -> same(r.get("accountId"), 2) && same(r.get("keyword"), "人事")));
        tapIn(root, "人事专员", R.id.bt_join);
        toast("加入成功");
        assertNotNull(db().first("recruit", r -> same(r.get("shopId"), shopId) && same(r.get("agentRecId"), 5)));
    }

    @Test
    public void myRecruitListsTheJobsByStateWithDotsAndOpensTheApplicants() {
        long shopId = owner(R.id.rl_role_storer);
        Map<String, Object> on = job(shopId, "招聘中岗位", 0, 1);
        Object off = job(shopId, "已下架岗位", 0, 2).get("id");
        // One sign-up on the online job gives its row the one-applicant count.
        db().insert("signup", Db.row("accountId", 1L, "recId", on.get("id"), "status", 1, "seenStatus", 1, "createTime", day(0)));
        // the owner's own application, looked at by its shop and not yet seen by him: the unread counts
        db().insert("signup", Db.row("accountId", 2L, "recId", off, "status", 2, "seenStatus", 1, "createTime", day(0)));
        MyRecruitActivity my = open(MyRecruitActivity.class, "shopId", (int) shopId);
        ViewGroup strip = (ViewGroup) ((ViewGroup) my.findViewById(R.id.tl_7)).getChildAt(0);
        // The second child of each of the first two tab headers is its dot, shown when there is
        // unread applicant activity.
        assertEquals(View.VISIBLE, ((ViewGroup) strip.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) strip.getChildAt(1)).getChildAt(1).getVisibility());
        // Tab 0 lists all jobs, tab 1 only online ones and tab 2 only offline ones.
        View all = page(my, 0);
        assertTrue(shows(row(all, "招聘中岗位"), "1人报名"));
        row(all, "已下架岗位");
        View online = page(my, 1);
        row(online, "招聘中岗位");
        assertTrue(!shows(online, "已下架岗位"));
        View down = page(my, 2);
        row(down, "已下架岗位");
        assertTrue(!shows(down, "招聘中岗位"));
        page(my, 0);
        row(all, "招聘中岗位").performClick();
        Intent detail = started(my, ShopEnrollDetailActivity.class);
        // The row opens the applicant detail with the job id, the shop id and a bean holding both
        // the enterprise job and the shop's contact.
        assertEquals(Db.id(on), detail.getIntExtra("shopRecId", 0));
        assertEquals((int) shopId, detail.getIntExtra("shopId", 0));
        assertEquals("招聘中岗位", ((JobItemsBean) detail.getSerializableExtra("ety")).getEnterpriseRecruit().getRecTitle());
        assertEquals("李店长", ((JobItemsBean) detail.getSerializableExtra("ety")).getShopRecruit().getContacts());
    }

    @Test
    public void enrollListShowsApplicantsToEnterpriseJobsAndOpensOne() {
        long shopId = owner(R.id.rl_role_enterprise);
        Map<String, Object> job = job(shopId, "报名列表岗位", 0, 1);
        // A sign-up on an enterprise job appears in the list with its creation time.
        Map<String, Object> sign = db().insert("signup", Db.row("accountId", 1L, "recId", job.get("id"), "shopId", shopId,
                "status", 1, "createTime", "2026-12-10 09:00:00"));
        EnrollListActivity list = open(EnrollListActivity.class);
        View row = row(list.getWindow().getDecorView(), "报名列表岗位");
        assertTrue(shows(row, "2026-12-10 09:00:00"));
        row.performClick();
        // Tapping the row opens the web page for that application, its URL ending in the sign-up
        // id.
        assertEquals(UrlApi.URL_WEB_APPLY + sign.get("id"), started(list, LinkActivity.class).getStringExtra("url"));
    }

    @Test
    public void recruitmentFiguresForEachPeriodAndADateRangeComeFromWhatIsStored() {
        // A new account and shop keep figures free of other tests' data.
        String phone = "1391400" + String.format("%04d", ++phones);
        Map<String, Object> owner = db().insert("account", Db.row("mobile", phone, "nickName", "业绩店主", "subId", 1, "status", 1));
        long shopId = Db.id(db().insert("shop", Db.row("ownerId", owner.get("id"), "shopName", "业绩测试企业", "type", 2,
                "level", 1, "levelId", 1)));
        TestApp.login(phone);
        TestApp.switchRole(R.id.rl_role_enterprise);
        // The first counter shows the wallet balance, 88.0 on every tab.
        wallet(shopId).put("balance", money("88"));
        Object recId = job(shopId, "业绩岗位", 0, 1).get("id");
        // Sign-ups made today, five days back (updated three days back) and twenty days back, with
        // status 1, 7 and 3, plus one trade today, give each period tab different counts.
        db().insert("signup", Db.row("accountId", 1L, "recId", recId, "status", 1, "createTime", day(0) + " 09:00:00"));
        db().insert("signup", Db.row("accountId", 3L, "recId", recId, "status", 7, "createTime", day(-5) + " 09:00:00",
                "updateTime", day(-3) + " 10:00:00"));
        db().insert("signup", Db.row("accountId", 1701L, "recId", recId, "status", 3, "createTime", day(-20) + " 09:00:00"));
        db().insert("tradelog", Db.row("shopId", shopId, "currencyType", 1, "type", 2, "amount", 10, "tradeType", 11,
                "tradeTypeName", "购买简历", "createTime", day(0) + " 11:00:00"));
        RecruitManageActivity figures = open(RecruitManageActivity.class, "shopId", (int) shopId);
        // Tabs 0 to 4 each count the same rows over a different period; tabs 3 and 4 both include
        // all three sign-ups.
        assertEquals("88.0 0 1 0 1 1", counters(tab(figures, 0)));
        assertEquals("88.0 0 0 0 0 0", counters(tab(figures, 1)));
        assertEquals("88.0 1 2 1 1 1", counters(tab(figures, 2)));
        assertEquals("88.0 1 3 2 1 1", counters(tab(figures, 3)));
        View all = tab(figures, 4);
        assertEquals("88.0 1 3 2 1 1", counters(all));

        // The range from 25 to 10 days back holds only the sign-up made 20 days back, so only the
        // counters it feeds stay non-zero.
        pickDate(figures, R.id.tv_start_time, day(-25));
        pickDate(figures, R.id.tv_end_time, day(-10));
        assertEquals("88.0 0 1 1 0 0", counters(all));
        // An end day before the start day is refused with a toast.
        pickDate(figures, R.id.tv_end_time, day(-30));
        toast("结束时间不能小于开始时间");

        // With shopType 1 the first counter is labelled as shop income.
        RecruitManageActivity shop = open(RecruitManageActivity.class, "shopId", (int) shopId, "shopType", 1);
        assertEquals("店铺收入(元)", text(tab(shop, 0), R.id.tv_have_count_tag1));
    }
}
