package com.zalroto.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.activity.EditDescActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.SearchPostActivity;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.utils.ActivityStartManager;
import com.zalroto.stub.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
}
