package com.zalroto.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.activity.AgencyPostTabListActivity;
import com.zalroto.android.activity.EditDescActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.SearchPostActivity;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.utils.ActivityStartManager;
import com.zalroto.stub.Db;
import com.zalroto.stub.WalletService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.type;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's jobs: publish and edit, manage, bonuses, agent jobs, recruitment figures (issue 14). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopJobTest {
    private static Db db() {
        return TestApp.server().db;
    }

    /** The seeded shop owner in a shop role; returns the shop (1 the store, 2 the enterprise). */
    private static long owner(int role) {
        TestApp.login(TestApp.SHOP_OWNER);
        TestApp.switchRole(role);
        long shopId = role == R.id.rl_role_storer ? 1 : 2;
        db().delete("promote", r -> same(r.get("shopId"), shopId));
        return shopId;
    }

    private static <T extends Activity> T open(Class<T> type, Object... extras) {
        return open(type, ActivityStartManager.putExtra(new Intent(), extras));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    /** What the screen started last, of the type given. */
    private static Intent started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands the screen the result of what it started last. */
    private static void result(Activity from, Intent started, Intent data) {
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
        settle();
    }

    /** Every text shown under the view. */
    private static String shown(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the shown text: the nearest clickable view holding it. */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in " + shown(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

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

    /** The showing dialog, latest first. */
    private static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog");
    }

    /** The home list of the shop's city as the stand-in answers it. */
    private static String homeList(long shopId) throws Exception {
        try (InputStream in = new URL(UrlApi.URL_HOME_JOB_LIST + "?pageSize=100&longCode=4501&shopId=" + shopId).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Fills step 1 of the form: title, post, salary, settlement, nature, headcount, address, a photo. */
    private static void fillBase(JobEditActivity edit, String title) throws Exception {
        type(edit, R.id.tv_job_name, title);
        click(edit, R.id.rl_job_type);
        FilterSelectBean post = new FilterSelectBean();
        post.setListPosts(new ArrayList<>(Arrays.asList(new DictPostBean("1001", "普工"))));
        post.setIndustry("10");
        post.setOccupation("1001");
        result(edit, started(edit, SearchPostActivity.class), new Intent().putExtra("ety", post));
        click(edit, R.id.cb_range);
        type(edit, R.id.et_min, "4000");
        type(edit, R.id.et_max, "6000");
        click(edit, R.id.rl_settlement);
        tapText(dialog(), "月结");
        click(edit, R.id.rl_work_nature);
        tapText(dialog(), "全职");
        type(edit, R.id.tv_job_person, "5");
        type(edit, R.id.tv_addr, "南宁市青秀区民族大道9号");
        click(edit, R.id.rl_iv_left);
        File photo = File.createTempFile("job", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        result(edit, shadowOf(edit).getNextStartedActivity(),
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    /** Step 2: requirements typed and description from a template, through EditDescActivity; a welfare. */
    private static void fillMore(JobEditActivity edit) {
        click(edit, R.id.btn_ok);
        click(edit, R.id.rl_need);
        Intent need = started(edit, EditDescActivity.class);
        assertEquals("工作要求", need.getStringExtra("title"));
        EditDescActivity desc = open(EditDescActivity.class, need);
        type(desc, R.id.et_name, "身体健康，能适应倒班");
        click(desc, R.id.bt_commit);
        shadowOf(edit).receiveResult(need, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        click(edit, R.id.rl_desc);
        need = started(edit, EditDescActivity.class);
        desc = open(EditDescActivity.class, need);
        click(desc, R.id.tv_copy);
        click(desc, R.id.bt_commit);
        shadowOf(edit).receiveResult(need, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        tapText(edit.findViewById(R.id.welfare_recyclerview), "包吃");
    }


    /** A job of the shop as the form publishes it, online (status 1) or offline (2), newest in its lists. */
    private static Map<String, Object> job(long shopId, String title, double bonus, int status) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return db().insert("recruit", Db.row("shopId", shopId, "entId", 2, "entName", "南宁新材料有限公司", "recTitle", title,
                "categoryName", "blueCollar", "post", "1001", "jobName", "普工", "wagesMin", "4000", "wagesMax", "6000",
                "wagesFace", 0, "wagesText", "4000-6000元/月", "bonus", bonus, "recruitUserTotal", 5, "type", 1,
                "auditStatus", 1, "status", status, "longCode", "4501", "cityName", "南宁", "welfare", Arrays.asList("包吃"),
                "welfareId", "包吃", "welfareIds", Arrays.asList("包吃"), "settlementMethod", 1, "jobNature", 1,
                "workPlace", "南宁市青秀区民族大道9号", "photoUrls", Arrays.asList("http://127.0.0.1/a.png"),
                "jobClaim", "吃苦耐劳", "jobDescription", "装配与包装", "createTime", now, "publishTime", now));
    }

    private static Map<String, Object> wallet(long shopId) {
        return WalletService.wallet(db(), 0, shopId);
    }

    private static BigDecimal money(String v) {
        return new BigDecimal(v).setScale(2);
    }

    /** The page of the screen's pager, shown. */
    private static View page(FragmentActivity a, int i) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i);
        settle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        ViewGroup list = root.findViewById(R.id.recyclerview);
        TestApp.until(() -> shown(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) {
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
        long shopId = owner(R.id.rl_role_storer);
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        fillBase(edit, "夜班普工");
        fillMore(edit);
        assertEquals("1、负责车间产品的装配与包装;\n2、按要求完成每日生产任务。", ((TextView) edit.findViewById(R.id.tv_desc)).getText().toString());
        click(edit, R.id.btn_ok);
        settle();
        assertTrue(shown(dialog()), shown(dialog()).contains("您当前剩余：3次"));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        assertEquals("等待审核", started(edit, EnrollResultActivity.class).getStringExtra("title"));
        Map<String, Object> job = db().first("recruit", r -> same(r.get("recTitle"), "夜班普工"));
        assertTrue(same(job.get("status"), 1));
        assertEquals(Arrays.asList("包吃"), job.get("welfare"));
        assertEquals("身体健康，能适应倒班", job.get("jobClaim"));
        assertEquals("4000-6000元/月", job.get("wagesText"));
        assertEquals(3, TestApp.server().readFile(((List<?>) job.get("photoUrls")).get(0).toString()).length);
        assertTrue(homeList(shopId).contains("夜班普工"));
    }

    @Test
    public void publishChecksStopTheFormWithTheirMessages() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("请输入职位名称");
        click(edit, R.id.tv_left);
        fillBase(edit, "检查岗位");
        type(edit, R.id.et_min, "7000");
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("最低薪资不能超过最高薪资");
        click(edit, R.id.tv_left);
        type(edit, R.id.et_min, "4000");
        click(edit, R.id.btn_ok);
        click(edit, R.id.btn_ok);
        toast("请输入工作要求");
        assertEquals(null, db().first("recruit", r -> same(r.get("recTitle"), "检查岗位")));
    }

    @Test
    public void aDraftIsKeptAndRestored() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        type(edit, R.id.tv_job_name, "草稿岗位");
        type(edit, R.id.tv_addr, "南宁市江南区");
        click(edit, R.id.actionbar_back_rl);
        assertTrue(shown(dialog()).contains("是否退出当前发布岗位功能？"));
        click(dialog(), R.id.bt_dialog_ok);
        assertTrue(edit.isFinishing());
        JobEditActivity again = open(JobEditActivity.class, "shopId", (int) shopId);
        assertEquals("草稿岗位", ((TextView) again.findViewById(R.id.tv_job_name)).getText().toString());
        assertEquals("南宁市江南区", ((TextView) again.findViewById(R.id.tv_addr)).getText().toString());
    }

    @Test
    public void publishWithBonusStopsUnpaidAtWeChatThenPaysInCoins() throws Exception {
        long shopId = owner(R.id.rl_role_storer);
        wallet(shopId).put("coin", money("2000"));
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        fillBase(edit, "悬赏普工");
        type(edit, R.id.et_money, "200");
        fillMore(edit);
        click(edit, R.id.btn_ok);
        settle();
        assertEquals("￥1000.0", ((TextView) dialog().findViewById(R.id.tv_all_money)).getText().toString());
        Map<String, Object> job = db().first("recruit", r -> same(r.get("recTitle"), "悬赏普工"));
        click(dialog(), R.id.bt_dialog_ok);
        settle();
        toast("尚未安装微信客户端，不支持微支付");
        assertTrue(same(job.get("status"), 0));
        assertTrue(!homeList(shopId).contains("悬赏普工"));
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
        db().delete("loan", r -> same(r.get("shopId"), shopId));
        if (db().first("credit", r -> same(r.get("shopId"), shopId)) == null) {
            db().insert("credit", Db.row("shopId", shopId, "creditQuota", 5000));
        }
        JobEditActivity edit = open(JobEditActivity.class, "shopId", (int) shopId);
        fillBase(edit, "白条普工");
        type(edit, R.id.et_money, "50");
        fillMore(edit);
        click(edit, R.id.btn_ok);
        settle();
        toast("悬赏金额不能低于100元/人");
        click(edit, R.id.tv_left);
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
        tapIn(page(tabs, 0), "待编辑岗位", R.id.ll_btn_1);
        JobEditActivity edit = open(JobEditActivity.class, started(tabs, JobEditActivity.class));
        assertEquals("编辑岗位", ((TextView) edit.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("4000", ((TextView) edit.findViewById(R.id.et_min)).getText().toString());
        type(edit, R.id.tv_job_name, "已编辑岗位");
        type(edit, R.id.tv_job_person, "8");
        click(edit, R.id.btn_ok);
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
        tapIn(hiring, "上下架岗位", R.id.ll_btn_2);
        toast("下架成功");
        assertTrue(same(job.get("status"), 2));
        row(stopped, "上下架岗位");
        tapIn(stopped, "上下架岗位", R.id.ll_btn_2);
        toast("上架成功");
        assertTrue(same(job.get("status"), 1));
        row(hiring, "上下架岗位");
    }
}
