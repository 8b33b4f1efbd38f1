/*
 * Drives the seeker's resume screens under Robolectric against the test server's database. Each
 * test logs in as the seeker, seeds rows with resume() and the db, and opens activities through
 * TestApp. It then taps views and hands picker results back with receiveResult, waits with settle
 * or advance, and asserts on toasts, shown text and the stored rows. Rows from db are the same
 * maps the server reads and writes, so tests set state by editing them in place and read them back
 * after a save. The @Before hook marks the seeker's row and the highest resume id, and @After uses
 * both to undo what the test wrote.
 */
package com.zalroto.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalroto.android.activity.ChangeTagActivity;
import com.zalroto.android.activity.EditDescActivity;
import com.zalroto.android.activity.EditNameActivity;
import com.zalroto.android.activity.FileReaderActivity;
import com.zalroto.android.activity.InviteCodeActivity;
import com.zalroto.android.activity.JobListActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MyResumeListActivity;
import com.zalroto.android.activity.PdfActivity;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.activity.ResumeCertInputActivity;
import com.zalroto.android.activity.ResumeEduInputActivity;
import com.zalroto.android.activity.ResumeLanguageInputActivity;
import com.zalroto.android.activity.ResumeMajorInputActivity;
import com.zalroto.android.activity.ResumeProjectInputActivity;
import com.zalroto.android.activity.ResumeSettingActivity;
import com.zalroto.android.activity.ResumeTrainInputActivity;
import com.zalroto.android.activity.ResumeWhiteCollarEditActivity;
import com.zalroto.android.activity.ResumeWhiteCollarSkillsActivity;
import com.zalroto.android.activity.ResumeWorkInputActivity;
import com.zalroto.android.activity.UserInfo3Activity;
import com.zalroto.android.activity.UserInfoActivity;
import com.zalroto.android.activity.UserWhiteCollarActivity;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.utils.ActivityStartManager;
import com.zalroto.stub.Db;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static com.zalroto.android.StartTest.texts;
import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.dialog;
import static com.zalroto.android.TestApp.listRow;
import static com.zalroto.android.TestApp.next;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.shown;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.type;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job seeker's resumes, blue and white collar, and their editors. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * Tables whose rows hang off a resume through resumeId; restore() deletes their rows above the
     * mark. It casts each row's resumeId to Number, so every row in these tables must carry one.
     * signup is listed because applying with a resume writes a signup row keyed by resumeId.
     */
    private static final String[] TABLES = {"resume_edu", "resume_work", "resume_major", "resume_lang",
            "resume_project", "resume_train", "resume_cert", "resume_enclosure", "resume_code", "signup"};
    /**
     * Fetched once per test instance; every lookup, insert and delete below goes through this one
     * database.
     */
    private final Db db = TestApp.server().db;
    /**
     * The live account row of TestApp.SEEKER, so values put here are what the app loads and the
     * app's saves show up here.
     */
    private Map<String, Object> seeker;
    /**
     * Copy taken before the test runs. The LinkedHashMap copy holds the same value objects, so
     * only top-level keys are restored later.
     */
    private Map<String, Object> profile;
    /**
     * Highest resume id before the test, or 0 when the table is empty. Rows with a larger id are
     * the ones this test made, which relies on new ids growing past old ones.
     */
    private long lastResume;

    /**
     * Runs before each test: the login comes first so every screen the test opens talks to the
     * server as the seeker.
     */
    @Before
    public void seeker() {
        TestApp.login(TestApp.SEEKER);
        seeker = db.first("account", a -> same(a.get("mobile"), TestApp.SEEKER));
        profile = new LinkedHashMap<>(seeker);
        // For existing ids 3 and 7 this gives 7, so a resume the test inserts as 8 or later is the
        // one restore() removes.
        lastResume = db.table("resume").stream().mapToLong(Db::id).max().orElse(0);
    }

    /** The seeker's profile as it was, and no resume this test made. */
    @After
    public void restore() {
        // Clearing before putAll refills the same map the server holds instead of replacing it. It
        // also drops keys the test added, such as email or avatar.
        seeker.clear();
        seeker.putAll(profile);
        // Only resumes above the mark go; rows seeded by other setups stay.
        db.delete("resume", r -> Db.id(r) > lastResume);
        for (String t : TABLES) {
            // Section rows are matched by their resume's id rather than their own, so they go with
            // the resumes removed above.
            db.delete(t, r -> ((Number) r.get("resumeId")).longValue() > lastResume);
        }
    }

    /**
     * In picker mode (selectType true) the list refuses an incomplete resume with a toast and
     * returns a complete one to the caller as an int resumeId.
     */
    @Test
    public void listShowsTheResumesAndAsPickerReturnsTheChosenOne() {
        Map<String, Object> blue = resume(2, "蓝领完整简历", true);
        resume(1, "白领未完成简历", false);
        MyResumeListActivity list = open(MyResumeListActivity.class, "selectType", true);
        // advance runs posted delays on the main looper so the list has loaded before its text is
        // read.
        advance(20);
        assertTrue(shown(list).containsAll(Arrays.asList("蓝领完整简历", "白领未完成简历")));
        tapText(list.findViewById(R.id.recyclerview), "白领未完成简历");
        assertEquals("简历未完善", ShadowToast.getTextOfLatestToast());
        tapText(list.findViewById(R.id.recyclerview), "蓝领完整简历");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Db.id gives a long and getIntExtra an int; the int widens, so assertEquals compares them
        // as longs.
        assertEquals(Db.id(blue), shadowOf(list).getResultIntent().getIntExtra("resumeId", 0));
    }

    /**
     * Ranking a complete resume makes the server write a newer refreshTime onto the row.
     */
    @Test
    public void rankingPushesTheResumeUp() {
        Map<String, Object> r = resume(2, "上榜简历", true);
        // Set to 1 so any later time the server writes passes the greater-than check below.
        r.put("refreshTime", 1L);
        MyResumeListActivity list = open(MyResumeListActivity.class);
        listRow(list, "上榜简历").findViewById(R.id.tv_join).performClick();
        settle();
        assertEquals("上榜成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((Number) r.get("refreshTime")).longValue() > 1L);
    }

    /**
     * An incomplete resume is refused and its refreshTime stays at the 0 resume() stored.
     */
    @Test
    public void rankingAnIncompleteResumeIsRefused() {
        Map<String, Object> r = resume(1, "未完成简历", false);
        MyResumeListActivity list = open(MyResumeListActivity.class);
        listRow(list, "未完成简历").findViewById(R.id.tv_join).performClick();
        settle();
        assertEquals("简历未完善，无法上榜", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, ((Number) r.get("refreshTime")).longValue());
    }

    /**
     * The delete button only asks; the row goes once the dialog's OK is pressed.
     */
    @Test
    public void deleteAfterItsDialogRemovesTheResume() {
        Map<String, Object> r = resume(2, "要删除的简历", true);
        MyResumeListActivity list = open(MyResumeListActivity.class);
        listRow(list, "要删除的简历").findViewById(R.id.tv_del).performClick();
        // dialog() finds the showing dialog that holds this view, and the OK inside it is then
        // pressed.
        dialog(R.id.bt_dialog_ok).findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        assertNull(db.byId("resume", Db.id(r)));
        // The row is already gone on the server, and the list needs the delay to reload before it
        // stops showing the name.
        advance(20);
        assertFalse(shown(list).contains("要删除的简历"));
    }

    /**
     * Tapping the code icon makes the server create a resume_code row and an image file for it.
     * The share button then stops with a toast because no WeChat client is installed in the test
     * environment.
     */
    @Test
    public void shareCodeShowsTheResumeCodeAndShareStopsWithoutWeChat() throws Exception {
        Map<String, Object> r = resume(1, "白领简历", true);
        MyResumeListActivity list = open(MyResumeListActivity.class);
        listRow(list, "白领简历").findViewById(R.id.iv_resume_code).performClick();
        InviteCodeActivity code = next(list, InviteCodeActivity.class);
        assertEquals("白领简历的简历码", text(code, R.id.tv_resume_name));
        Map<String, Object> stored = db.first("resume_code", c -> same(c.get("resumeId"), r.get("id")));
        assertEquals("pages/laborshop/resume/w-detail", stored.get("page"));
        // The url stored in the code row names a file the server can read back.
        byte[] png = TestApp.server().readFile(String.valueOf(stored.get("url")));
        assertEquals('P', png[1]);
        click(code, R.id.rl_wx);
        assertEquals("尚未安装微信客户端，请使用其它方式分享", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds a blue resume from the list: avatar through the camera result, an attachment, the
     * shared fields, then a reload from the server.
     */
    @Test
    public void newBlueResumeIsSavedListedAndReadsBack() throws Exception {
        MyResumeListActivity list = open(MyResumeListActivity.class);
        click(list, R.id.bt_commit);
        tapDialog("新增蓝领简历");
        // started() keeps the intent so the list can be handed the editor's result at the end.
        Intent editIntent = started(list, UserInfoActivity.class);
        UserInfoActivity edit = open(UserInfoActivity.class, editIntent);
        // Granting the permission first lets the avatar chooser go on to start the camera without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(edit, R.id.rl_user_header);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivity();
        // The returned intent carries an 8x8 Bitmap under the data key, which the editor uploads
        // as the avatar.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        settle();
        click(edit, R.id.iv_job_skilled_status);
        attach(edit, image("cert.png").getPath());
        advance(20);
        assertTrue(shown(edit.findViewById(R.id.recyclerview_file)).contains("cert.png"));
        fillBlue(edit);
        click(edit, R.id.btn_ok);
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The first resume above the mark is the one this save inserted.
        Map<String, Object> r = db.first("resume", x -> Db.id(x) > lastResume);
        assertEquals(2L, r.get("resumeType"));
        // 4501 comes from the liked-city pick in fillCommon, and 50.0 from the price typed in
        // fillBlue.
        assertEquals("4501", r.get("hopeCitys"));
        assertEquals(50.0, r.get("currency"));
        assertEquals(0L, r.get("auditStatus"));
        // The birthday is saved onto the account row rather than the resume, formatted from
        // date(1996, 2, 3).
        assertEquals("1996-02-03", seeker.get("birthday"));
        assertTrue(String.valueOf(seeker.get("avatar")).startsWith(TestApp.server().base() + "/files/"));
        // After a save the editor shows a dialog; cancelling it starts the next screen with a
        // title extra and finishes the editor.
        dialog(R.id.img_cancle).findViewById(R.id.img_cancle).performClick();
        assertEquals("技工认证", shadowOf(edit).getNextStartedActivity().getStringExtra("title"));
        assertTrue(edit.isFinishing());

        // Hands the list the editor's RESULT_OK as the framework would, which makes it reload.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        settle();
        advance(20);
        assertTrue(shown(list).contains(r.get("resumeName")));
        // The bean carries only id, name, openMode and isDefault, so everything checked below
        // comes from the server.
        UserInfoActivity again = open(UserInfoActivity.class, "ety", bean(r));
        assertEquals("南宁职业技术学院", text(again, R.id.tv_school));
        assertEquals("广西南宁青秀区", text(again, R.id.tv_live_city));
        assertEquals("南宁", text(again, R.id.tv_like_city));
        assertEquals("普工", text(again, R.id.tv_history));
        assertEquals("仓库管理员", text(again, R.id.tv_hope));
        assertEquals("1996-02-03", text(again, R.id.tv_user_birthday));
        // The price is shown with the currency sign and one decimal, from the 50.0 stored above.
        assertEquals("¥50.0", text(again, R.id.tv_resume_price));
        advance(20);
        assertTrue(shown(again.findViewById(R.id.recyclerview_file)).contains("cert.png"));
    }

    /**
     * Editing an existing blue resume updates it in place: the changed price lands on the resume
     * and the description on the account.
     */
    @Test
    public void editingABlueResumeLoadsChangesAndSavesIt() {
        Map<String, Object> r = resume(2, "蓝领简历", true);
        UserInfoActivity edit = open(UserInfoActivity.class, "ety", bean(r));
        assertEquals("南宁职业技术学院", text(edit, R.id.tv_school));
        assertEquals("普工", text(edit, R.id.tv_history));
        pick(edit, R.id.rl_desc, "preValue", "吃苦耐劳");
        type(edit, R.id.tv_resume_price, "60");
        click(edit, R.id.btn_ok);
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(60.0, r.get("currency"));
        assertEquals("吃苦耐劳", seeker.get("motto"));
        // No resume above the edited one means the save updated the row instead of adding one.
        assertNull(db.first("resume", x -> Db.id(x) > Db.id(r)));
    }

    /**
     * Each check in the save is met by its own toast, and nothing reaches the server while one
     * fails.
     */
    @Test
    public void blueSaveStopsAtTheCodesOwnChecks() {
        UserInfoActivity edit = open(UserInfoActivity.class);
        fillBlue(edit);
        type(edit, R.id.tv_resume_price, "500");
        // 500 is above the 10.0 to 100.0 band the message names for this blue resume.
        assertSaveRefused(edit, "您的简历定价区间是：10.0~100.0元哦！");
        type(edit, R.id.tv_resume_price, "50");
        // Each required field is blanked in turn and put back before the next, so exactly one
        // check fails each time.
        for (Object[] c : new Object[][]{{R.id.tv_name, "请输入姓名"}, {R.id.tv_user_sex, "请选择性别"},
                {R.id.tv_user_birthday, "请选择生日"}, {R.id.tv_phone, "请输入手机号"}}) {
            String before = text(edit, (Integer) c[0]);
            type(edit, (Integer) c[0], "");
            assertSaveRefused(edit, (String) c[1]);
            type(edit, (Integer) c[0], before);
        }
        assertNull(db.first("resume", x -> Db.id(x) > lastResume));
    }

    /**
     * A failed upload of a path that does not exist must not stop the next attachment from being
     * listed.
     */
    @Test
    public void aFailedAttachmentUploadDoesNotBlockTheNext() throws Exception {
        UserInfoActivity edit = open(UserInfoActivity.class);
        click(edit, R.id.iv_job_skilled_status);
        // missing.png is built in the fresh temp directory of gone.png but never written, so its
        // upload fails.
        attach(edit, new File(image("gone.png").getParentFile(), "missing.png").getPath());
        attach(edit, image("idcard.png").getPath());
        advance(20);
        assertTrue(shown(edit.findViewById(R.id.recyclerview_file)).contains("idcard.png"));
    }

    /**
     * Step one of a white resume creates the resume, saves email and birthday onto the account and
     * opens the editor with them filled in.
     */
    @Test
    public void newWhiteResumeStepOneLeadsToTheEditor() {
        MyResumeListActivity list = open(MyResumeListActivity.class);
        click(list, R.id.bt_commit);
        tapDialog("新增白领简历");
        UserWhiteCollarActivity step1 = next(list, UserWhiteCollarActivity.class);
        fillCommon(step1);
        click(step1, R.id.rl_birthday);
        // date() takes a 1-based month, so this stores 1995-07-08.
        date(1995, 7, 8);
        type(step1, R.id.tv_email, "zhangsan@example.com");
        click(step1, R.id.btn_ok);
        settle();
        Map<String, Object> r = db.first("resume", x -> Db.id(x) > lastResume);
        assertEquals(1L, r.get("resumeType"));
        assertEquals("zhangsan@example.com", seeker.get("email"));
        assertEquals("1995-07-08", seeker.get("birthday"));
        // next() finds the editor among the activities started by step one.
        ResumeWhiteCollarEditActivity editor = next(step1, ResumeWhiteCollarEditActivity.class);
        assertEquals("仓库管理员", text(editor, R.id.tv_hope));
        assertEquals("zhangsan@example.com", text(editor, R.id.tv_email));
    }

    /**
     * Education and work are added on their own input screens, and each result is handed back to
     * the editor as the framework would.
     */
    @Test
    public void whiteEditorAddsEducationAndWork() {
        Map<String, Object> r = resume(1, "白领简历", false);
        ResumeWhiteCollarEditActivity editor = open(ResumeWhiteCollarEditActivity.class, "ety", bean(r));
        click(editor, R.id.btn_edu_add);
        Intent eduIntent = started(editor, ResumeEduInputActivity.class);
        ResumeEduInputActivity edu = open(ResumeEduInputActivity.class, eduIntent);
        // The school picker returns a label under preValue and its code under sn.
        pick(edu, R.id.tv_school, "preValue", "广西大学", "sn", "7");
        type(edu, R.id.tv_major, "会计");
        pick(edu, R.id.rl_job_desc, "preValue", "本科", "sn", "5");
        dates(edu);
        click(edu, R.id.btn_ok);
        settle();
        assertEquals("新增经历完成", ShadowToast.getTextOfLatestToast());
        // The editor gets the input screen's own result code and intent, so it refreshes exactly
        // as it would on device.
        shadowOf(editor).receiveResult(eduIntent, shadowOf(edu).getResultCode(), shadowOf(edu).getResultIntent());
        settle();
        advance(20);
        assertTrue(shown(editor.findViewById(R.id.recyclerview_edu)).contains("广西大学"));

        click(editor, R.id.btn_work_add);
        Intent workIntent = started(editor, ResumeWorkInputActivity.class);
        ResumeWorkInputActivity work = open(ResumeWorkInputActivity.class, workIntent);
        type(work, R.id.tv_company, "南宁新材料有限公司");
        type(work, R.id.tv_job, "会计");
        dates(work);
        pick(work, R.id.rl_job_desc, "preValue", "负责公司账务");
        click(work, R.id.btn_ok);
        settle();
        shadowOf(editor).receiveResult(workIntent, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
        settle();
        advance(20);
        assertTrue(shown(editor.findViewById(R.id.recyclerview_history)).contains("负责公司账务"));
        Map<String, Object> e = db.first("resume_edu", x -> same(x.get("resumeId"), r.get("id")));
        // The stored education is the sn code 5 from the pick, not its label.
        assertEquals("5", e.get("education"));
        // dates() picked 2015-09-01 as the start, and it is stored in that form.
        assertEquals("2015-09-01", e.get("startTime"));
    }

    /**
     * The skills screen refuses to save with no skill, then stores a skill, a language and the
     * price.
     */
    @Test
    public void skillsScreenAddsSkillAndLanguageAndSavesThePrice() {
        Map<String, Object> r = resume(1, "白领简历", false);
        // Seeded education and work rows give the resume the sections the skills screen expects
        // beside it.
        db.insert("resume_edu", row("resumeId", r.get("id"), "school", "广西大学", "education", "5"));
        db.insert("resume_work", row("resumeId", r.get("id"), "entName", "南宁新材料有限公司", "job", "会计"));
        ResumeWhiteCollarEditActivity editor = open(ResumeWhiteCollarEditActivity.class, "ety", bean(r));
        click(editor, R.id.rl_skills);
        ResumeWhiteCollarSkillsActivity skills = next(editor, ResumeWhiteCollarSkillsActivity.class);
        click(skills, R.id.btn_ok);
        assertEquals("请填写专业技能", ShadowToast.getTextOfLatestToast());

        click(skills, R.id.btn_skill_add);
        Intent majorIntent = started(skills, ResumeMajorInputActivity.class);
        ResumeMajorInputActivity major = open(ResumeMajorInputActivity.class, majorIntent);
        type(major, R.id.tv_name, "财务分析");
        choose(major, R.id.tv_level1, "熟练");
        click(major, R.id.btn_ok);
        settle();
        // RESULT_OK is passed directly, not read from the major screen, so only the returned
        // intent matters here.
        shadowOf(skills).receiveResult(majorIntent, Activity.RESULT_OK, shadowOf(major).getResultIntent());
        settle();
        advance(20);
        assertTrue(shown(skills.findViewById(R.id.recyclerview_skill)).contains("财务分析"));

        click(skills, R.id.btn_language_add);
        Intent langIntent = started(skills, ResumeLanguageInputActivity.class);
        ResumeLanguageInputActivity lang = open(ResumeLanguageInputActivity.class, langIntent);
        choose(lang, R.id.tv_name, "英语");
        choose(lang, R.id.tv_level1, "良好");
        choose(lang, R.id.tv_level2, "精通");
        click(lang, R.id.btn_ok);
        settle();
        shadowOf(skills).receiveResult(langIntent, Activity.RESULT_OK, shadowOf(lang).getResultIntent());
        settle();
        advance(20);
        assertTrue(shown(skills.findViewById(R.id.recyclerview_language)).contains("英语"));

        // 100 lies inside the band for this seeker, so the price is saved onto the resume.
        type(skills, R.id.tv_resume_price, "100");
        click(skills, R.id.btn_ok);
        settle();
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, r.get("currency"));
        assertEquals(Activity.RESULT_OK, shadowOf(skills).getResultCode());
    }

    /**
     * A white price outside the seeker's band is refused and the stored 100.0 from resume() stays.
     */
    @Test
    public void aPriceOutsideTheBandIsRefused() {
        Map<String, Object> r = resume(1, "白领简历", true);
        ResumeWhiteCollarEditActivity editor = open(ResumeWhiteCollarEditActivity.class, "ety", bean(r));
        click(editor, R.id.rl_price);
        ResumeWhiteCollarSkillsActivity skills = next(editor, ResumeWhiteCollarSkillsActivity.class);
        type(skills, R.id.tv_resume_price, "1000");
        click(skills, R.id.btn_ok);
        settle();
        // The band in the message is worked out for this seeker; 1000 is above its top of 200.0.
        assertEquals("简历定价需在20.0~200.0元之间", ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, r.get("currency"));
    }

    /**
     * A work start of today is under a year, so the skills screen suggests the entry band.
     */
    @Test
    public void underAYearOfWorkShowsTheEntryLevelBand() {
        // restore() puts workTime back to its earlier value after the test.
        seeker.put("workTime", LocalDate.now().toString());
        Map<String, Object> r = resume(1, "白领简历", true);
        ResumeWhiteCollarEditActivity editor = open(ResumeWhiteCollarEditActivity.class, "ety", bean(r));
        click(editor, R.id.rl_price);
        ResumeWhiteCollarSkillsActivity skills = next(editor, ResumeWhiteCollarSkillsActivity.class);
        settle();
        assertEquals("• 建议您的简历定价区间为5.0~50.0元；", text(skills, R.id.tv_suggest_money));
    }

    /**
     * Input screens opened directly with a resumeId and title save new entries without going
     * through the editor.
     */
    @Test
    public void inputScreensAddProjectTrainingAndCertificate() {
        Map<String, Object> r = resume(1, "白领简历", false);
        ResumeProjectInputActivity project = open(ResumeProjectInputActivity.class, "resumeId", id(r), "title", "项目经历");
        type(project, R.id.tv_name, "仓储系统");
        type(project, R.id.tv_job, "需求分析");
        pick(project, R.id.rl_project_desc, "preValue", "仓库出入库管理");
        dates(project);
        // No wait between these saves; the single settle further down waits until all three
        // requests are done.
        click(project, R.id.btn_ok);
        ResumeTrainInputActivity train = open(ResumeTrainInputActivity.class, "resumeId", id(r), "title", "培训经历");
        type(train, R.id.tv_company, "南宁职业培训中心");
        type(train, R.id.tv_job, "会计实务");
        dates(train);
        pick(train, R.id.rl_job_desc, "preValue", "账务处理");
        click(train, R.id.btn_ok);
        ResumeCertInputActivity cert = open(ResumeCertInputActivity.class, "resumeId", id(r), "title", "证书奖项");
        type(cert, R.id.tv_name, "初级会计证");
        type(cert, R.id.tv_type, "财政部");
        click(cert, R.id.rl_start_time);
        date(2018, 5, 20);
        click(cert, R.id.btn_ok);
        settle();
        // entry() returns the first row of each table for this resume, which is the only one here.
        assertEquals("仓库出入库管理", entry("resume_project", r).get("projectContent"));
        assertEquals("账务处理", entry("resume_train", r).get("trainContent"));
        assertEquals("2018-05-20", entry("resume_cert", r).get("getTime"));
    }

    /**
     * Each input screen loads an entry by id, saves a change onto that row and deletes it behind a
     * confirmation.
     */
    @Test
    public void inputScreensEditAndDeleteTheirEntries() {
        // A complete white resume already has a major and a language row, so only the other
        // sections are seeded below.
        Map<String, Object> r = resume(1, "白领简历", true);
        editAndDelete(ResumeMajorInputActivity.class, "resume_major", r, R.id.tv_name, "财务分析",
                a -> type(a, R.id.tv_name, "税务筹划"), "name", "税务筹划");
        editAndDelete(ResumeLanguageInputActivity.class, "resume_lang", r, R.id.tv_name, "英语",
                a -> choose(a, R.id.tv_level2, "一般"), "readWriteMastery", 1L);
        db.insert("resume_project", row("resumeId", r.get("id"), "projectName", "仓储系统", "projectResponsibility", "开发",
                "projectContent", "出入库", "startTime", "2019-01-01", "endTime", "2019-06-01"));
        editAndDelete(ResumeProjectInputActivity.class, "resume_project", r, R.id.tv_name, "仓储系统",
                a -> type(a, R.id.tv_job, "测试"), "projectResponsibility", "测试");
        db.insert("resume_train", row("resumeId", r.get("id"), "trainName", "会计实务", "trainOrgan", "培训中心",
                "trainContent", "账务", "startTime", "2019-01-01", "endTime", "2019-02-01"));
        editAndDelete(ResumeTrainInputActivity.class, "resume_train", r, R.id.tv_job, "会计实务",
                a -> type(a, R.id.tv_company, "职业学院"), "trainOrgan", "职业学院");
        db.insert("resume_cert", row("resumeId", r.get("id"), "name", "会计证", "orgName", "财政部", "getTime", "2018-05-20"));
        editAndDelete(ResumeCertInputActivity.class, "resume_cert", r, R.id.tv_name, "会计证",
                a -> type(a, R.id.tv_type, "人社部"), "orgName", "人社部");
        editAndDelete(ResumeEduInputActivity.class, "resume_edu", r, R.id.tv_school, "广西大学",
                a -> type(a, R.id.tv_major, "审计"), "major", "审计");
    }

    @Test
    public void theBackKeyLeavesAnInputScreen() {
        Map<String, Object> r = resume(1, "白领简历", false);
        ResumeWorkInputActivity work = open(ResumeWorkInputActivity.class, "resumeId", id(r), "title", "工作经历");
        // A back key press alone finishes the input screen, with no save and no dialog.
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(work.isFinishing());
    }

    /**
     * The editor sums each section's count in one line. The complete white resume gives one skill
     * and one language, and the inserted certificate gives one award.
     */
    @Test
    public void aWhiteResumeReadsBackWhole() {
        Map<String, Object> r = resume(1, "完整白领简历", true);
        db.insert("resume_cert", row("resumeId", r.get("id"), "name", "会计证", "orgName", "财政部", "getTime", "2018-05-20"));
        ResumeWhiteCollarEditActivity editor = open(ResumeWhiteCollarEditActivity.class, "ety", bean(r));
        assertEquals("专业技能1项，语言能力1项，项目经历0项，培训经历0项，证书奖项1项", text(editor, R.id.tv_skills));
        // Shown from the 100.0 currency that resume() stores for a complete white resume.
        assertEquals("100.0人才币", text(editor, R.id.tv_resume_price));
        advance(20);
        assertTrue(shown(editor.findViewById(R.id.recyclerview_edu)).contains("广西大学"));
        click(editor, R.id.btn_ok);
        // Confirming a loaded resume returns RESULT_OK and closes the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    /**
     * The settings screen renames through EditNameActivity, saves on the server, and shows the
     * returned name on return.
     */
    @Test
    public void settingsRenameThroughEditName() {
        Map<String, Object> r = resume(2, "旧名字", true);
        ResumeSettingActivity setting = open(ResumeSettingActivity.class, "ety", bean(r));
        click(setting, R.id.tv_resume_name);
        Intent nameIntent = started(setting, EditNameActivity.class);
        EditNameActivity name = open(EditNameActivity.class, nameIntent);
        type(name, R.id.et_name, "仓管求职简历");
        click(name, R.id.bt_commit);
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("仓管求职简历", r.get("resumeName"));
        // The settings screen shows the new name only after it is handed the name screen's result.
        shadowOf(setting).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("仓管求职简历", text(setting, R.id.tv_resume_name));
        MyResumeListActivity list = open(MyResumeListActivity.class);
        advance(20);
        assertTrue(shown(list).contains("仓管求职简历"));
    }

    /**
     * Visibility and default are saved from the settings screen and read back on the list.
     */
    @Test
    public void settingsVisibilityAndDefaultReadBack() {
        // A first resume already holds the default flag, so the count at the end checks that
        // setting a new default clears the old one.
        resume(2, "默认简历", true).put("isDefault", 1L);
        Map<String, Object> r = resume(2, "第二份简历", true);
        ResumeSettingActivity setting = open(ResumeSettingActivity.class, "ety", bean(r));
        click(setting, R.id.rl_open);
        tapDialog("信息隐藏");
        settle();
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        click(setting, R.id.def_on_off);
        settle();
        View row = listRow(open(MyResumeListActivity.class), "第二份简历");
        assertEquals("隐藏", text(row, R.id.tv_hidden));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_default_tag).getVisibility());
        // Exactly one of the seeker's resumes may be the default after the switch.
        assertEquals(1, db.find("resume", x -> same(x.get("accountId"), seeker.get("id")) && same(x.get("isDefault"), 1)).size());
    }

    /**
     * The description screen shows the template stored for its title, copies it into the field and
     * returns the trimmed text under the title as key.
     */
    @Test
    public void editDescOffersTheTemplatesOfItsSectionAndReturnsTheText() {
        EditDescActivity desc = open(EditDescActivity.class, "title", "工作描述", "line", 6);
        // The template row of type 5 is the one this title's screen shows.
        String template = String.valueOf(db.first("template", t -> same(t.get("type"), 5)).get("content"));
        assertEquals(template, text(desc, R.id.tv_job_desc));
        assertEquals("工作描述模板", text(desc, R.id.tv_job));
        click(desc, R.id.tv_copy);
        assertEquals(template, text(desc, R.id.et_name));
        click(desc, R.id.bt_commit);
        assertEquals(template.trim(), shadowOf(desc).getResultIntent().getStringExtra("preValue"));
        assertEquals("工作描述", shadowOf(desc).getResultIntent().getStringExtra("key"));
    }

    /**
     * An empty name is refused with a toast built from the key; a padded one comes back trimmed.
     */
    @Test
    public void editNameReturnsItsTextAndRefusesAnEmptyOne() {
        EditNameActivity name = open(EditNameActivity.class, "key", "个人描述", "line", 6);
        click(name, R.id.bt_commit);
        assertEquals("请输入个人描述", ShadowToast.getTextOfLatestToast());
        type(name, R.id.et_name, " 踏实肯干 ");
        click(name, R.id.bt_commit);
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        assertEquals("踏实肯干", shadowOf(name).getResultIntent().getStringExtra("preValue"));
    }

    /**
     * The tag screen saves one account field, refuses an empty value and returns to MainActivity
     * on its fourth tab.
     */
    @Test
    public void changeTagSavesOneProfileField() {
        // A different account from the seeker, so this session and its writes are not the
        // seeker's.
        TestApp.login("13900001101");
        ChangeTagActivity tag = open(ChangeTagActivity.class, "key", "昵称", "title", "修改昵称");
        type(tag, R.id.et_name, "");
        click(tag, R.id.bt_commit);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(tag, R.id.et_name, "新昵称");
        click(tag, R.id.bt_commit);
        settle();
        assertEquals("新昵称", db.first("account", a -> same(a.get("mobile"), "13900001101")).get("nickName"));
        assertTrue(tag.isFinishing());
        // The tab extra is read with a default of -1, so a missing extra fails as -1 rather than
        // as 0.
        assertEquals(3, started(tag, MainActivity.class).getIntExtra("tab", -1));
        // The row is taken before the name change so a later change to education would show
        // against this earlier value.
        Map<String, Object> account = db.first("account", a -> same(a.get("mobile"), "13900001101"));
        Object education = account.get("education");
        ChangeTagActivity realName = open(ChangeTagActivity.class, "key", "姓名", "title", "修改姓名");
        type(realName, R.id.et_name, "李四");
        click(realName, R.id.bt_commit);
        settle();
        assertEquals("李四", account.get("userName"));
        assertEquals(education, account.get("education"));
    }

    /**
     * The info screen posts the JSON map plus parallel name and sn lists. The server stores each
     * pair as a name/sn row in workHope or workExperience.
     */
    @Test
    public void userInfo3SubmitsTheInfoAndWorkListsItIsGiven() {
        UserInfo3Activity info = open(UserInfo3Activity.class, "map", "{\"userName\":\"张三\",\"hopeMonthSalary\":\"5000\"}",
                "hope", new ArrayList<>(Arrays.asList("普工")), "hope_sn", new ArrayList<>(Arrays.asList("1001")),
                "history", new ArrayList<>(Arrays.asList("仓管")), "history_sn", new ArrayList<>(Arrays.asList("1002")));
        click(info, R.id.btn_ok);
        settle();
        assertTrue(info.isFinishing());
        assertEquals("5000", seeker.get("hopeMonthSalary"));
        assertEquals(Arrays.asList(row("name", "普工", "sn", "1001")), seeker.get("workHope"));
        assertEquals(Arrays.asList(row("name", "仓管", "sn", "1002")), seeker.get("workExperience"));
    }

    @Test
    public void photoShowsThePhotosItIsHanded() {
        // Two pictures are handed to the viewer, opening at position 1.
        PhotoListBean bean = new PhotoListBean();
        bean.setImg(Arrays.asList(TestApp.picture("a.png"), TestApp.picture("b.png")));
        PhotoActivity photo = open(PhotoActivity.class, "bean", bean, "position", 1);
        assertEquals(2, ((ViewPager) photo.findViewById(R.id.vp_photo)).getAdapter().getCount());
        // Position 1 is the second picture, so the 1-based counter reads 2/2.
        assertEquals("2/2", text(photo, R.id.tv_photo_index));
    }

    @Test
    public void pdfFetchesTheAttachmentAndShowsIt() throws Exception {
        // The bytes are not a renderable document; only the file area being visible and its name
        // are checked.
        String url = TestApp.server().storeFile("cv.pdf", "%PDF-1.4 not a real page".getBytes("UTF-8"));
        PdfActivity pdf = open(PdfActivity.class, "url", url);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.ll_file).getVisibility());
        assertTrue(text(pdf, R.id.tv_file_name).endsWith("cv.pdf"));
    }

    @Test
    public void fileReaderFetchesTheAttachmentAndHandsItOn() throws Exception {
        // 2048 zero bytes, so the size text begins with 2 whatever unit the screen shows.
        String url = TestApp.server().storeFile("cv.docx", new byte[2048]);
        FileReaderActivity reader = open(FileReaderActivity.class, "url", url);
        assertTrue(text(reader, R.id.tv_file_name).endsWith("cv.docx"));
        assertTrue(text(reader, R.id.tv_file_size).startsWith("2"));
        click(reader, R.id.tv_open_file);
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A .docx file is handed on with a MIME type naming wordprocessingml.
        assertTrue(view.getType().contains("wordprocessingml"));
    }

    /**
     * With two resumes, joining a job asks which one to use through a checkbox dialog and signs up
     * only the one ticked.
     */
    @Test
    public void applyingWithSeveralResumesSignsUpTheChosenOne() {
        resume(2, "蓝领简历", true);
        Map<String, Object> chosen = resume(1, "白领简历", true);
        open(MyResumeListActivity.class);
        JobListActivity jobs = open(JobListActivity.class);
        View firstJob = listRow(jobs, "仓库管理员");
        firstJob.findViewById(R.id.bt_join).performClick();
        View dialog = dialog(R.id.listview);
        advance(20);
        assertTrue(shown(dialog.findViewById(R.id.listview)).containsAll(Arrays.asList("蓝领简历", "白领简历")));
        // Ticks the checkbox of the white resume only; the blue one stays unticked.
        for (View v : views(dialog.findViewById(R.id.listview))) {
            if (v instanceof CheckBox && "白领简历".equals(((CheckBox) v).getText().toString())) {
                v.performClick();
            }
        }
        dialog.findViewById(R.id.ok).performClick();
        // A longer advance gives the signup request and the screen it starts time to run.
        advance(200);
        Map<String, Object> signup = db.first("signup", s -> same(s.get("resumeId"), chosen.get("id")));
        // recId 2 is the job behind the row shown first in the job list.
        assertEquals(2L, signup.get("recId"));
        assertTrue(shadowOf(jobs).getNextStartedActivity().getBooleanExtra("status", false));
    }

    // ---- helpers ----

    /** A resume of the seeker as the editors store it; complete ones have their sections and price. */
    private Map<String, Object> resume(int type, String name, boolean complete) {
        // A complete white resume stores 100.0, a complete blue one 50.0, and an incomplete one
        // 0.0. For example resume(1, "x", false) has currency 0.0 and no section rows.
        Map<String, Object> r = db.insert("resume", row("accountId", seeker.get("id"), "resumeType", (long) type,
                "workerType", 1L, "resumeName", name, "openMode", 1L, "isDefault", 0L, "currency", complete ? (type == 1 ? 100.0 : 50.0) : 0.0,
                "perFull", 80L, "auditStatus", 1L, "hopeCitys", "4501", "hopeMonthsalary", "4000-6000",
                "nowMonthsalary", "3000-4000", "refreshTime", 0L,
                "jobIntentions", Arrays.asList(row("hopeJob", "仓库管理员", "hopeTrade", "1002"))));
        // Completeness also writes location, home and motto onto the seeker, which restore() later
        // rolls back.
        if (complete) {
            seeker.putAll(row("location", "广西南宁青秀区", "home", "广西南宁西乡塘区", "motto", "踏实肯干"));
            // White resumes get the university, blue ones the vocational college, so screens and
            // tests can tell them apart by school.
            db.insert("resume_edu", row("resumeId", r.get("id"), "school", type == 1 ? "广西大学" : "南宁职业技术学院",
                    "schoolId", "7", "education", "5", "major", "会计", "startTime", "2015-09-01", "endTime", "2019-06-30"));
            db.insert("resume_work", row("resumeId", r.get("id"), "job", "普工", "trade", "1001", "entName", "南宁新材料有限公司"));
            // Only white resumes get a skill and a language row, which the white editor's count
            // line reads as one of each.
            if (type == 1) {
                db.insert("resume_major", row("resumeId", r.get("id"), "name", "财务分析", "mastery", 3L));
                db.insert("resume_lang", row("resumeId", r.get("id"), "languages", "1", "listenTalkMastery", 2L, "readWriteMastery", 4L));
            }
        }
        return r;
    }

    /**
     * Only the four fields the screens take from their caller are set; anything else they need
     * comes from the server by id.
     */
    private static ResumeBean bean(Map<String, Object> r) {
        ResumeBean bean = new ResumeBean();
        bean.setId(id(r));
        bean.setResumeName(String.valueOf(r.get("resumeName")));
        bean.setOpenMode(((Number) r.get("openMode")).intValue());
        bean.setIsDefault(((Number) r.get("isDefault")).intValue());
        return bean;
    }

    /**
     * Narrows the long id to int for extras and beans, so ids must fit in an int.
     */
    private static int id(Map<String, Object> r) {
        return (int) Db.id(r);
    }

    /**
     * Returns the first row of the table for the resume, or whatever db.first gives when there is
     * none.
     */
    private Map<String, Object> entry(String table, Map<String, Object> r) {
        return db.first(table, x -> same(x.get("resumeId"), r.get("id")));
    }

    /** Everything UserInfoActivity and UserWhiteCollarActivity share, through the pickers' results. */
    private void fillCommon(Activity a) {
        // Live and home districts differ so the two pickers' results can be told apart when read
        // back.
        AreaSaveBean live = area("青秀区", "450103"), home = area("西乡塘区", "450107");
        pick(a, R.id.rl_city, "ety", live);
        pick(a, R.id.rl_hometown, "ety", home);
        FilterSelectBean cities = new FilterSelectBean();
        cities.setListPosts(Arrays.asList(new DictPostBean("4501", "南宁")));
        // The liked city's code 4501 is what ends up in the resume's hopeCitys.
        pick(a, R.id.rl_like_city, "ety", cities);
        pick(a, R.id.rl_desc, "preValue", "踏实肯干");
        FilterSelectBean hope = new FilterSelectBean();
        hope.setListPosts(Arrays.asList(new DictPostBean("1002", "仓库管理员")));
        pick(a, R.id.rl_hope, "ety", hope);
        // Salary pickers return the range as text and its code as sn.
        pick(a, R.id.rl_salary, "preValue", "4000-6000", "sn", "3");
        pick(a, R.id.rl_current_salary, "preValue", "3000-4000", "sn", "2");
        choose(a, R.id.rl_job_status, "在岗");
    }

    /**
     * Fills the blue-only fields and then the shared ones, ending with a price of 50 inside the
     * blue band.
     */
    private void fillBlue(Activity a) {
        click(a, R.id.rl_birthday);
        date(1996, 2, 3);
        pick(a, R.id.rl_edu, "preValue", "大专", "sn", "4");
        pick(a, R.id.tv_school, "preValue", "南宁职业技术学院", "sn", "12");
        FilterSelectBean history = new FilterSelectBean();
        history.setListPosts(Arrays.asList(new DictPostBean("1001", "普工")));
        pick(a, R.id.rl_history, "ety", history);
        fillCommon(a);
        type(a, R.id.tv_resume_price, "50");
    }

    /** A district of Nanning as SearchCityActivity returns it. */
    private static AreaSaveBean area(String district, String code) {
        // Three levels from province to district. Each code extends the one above, as 45, then
        // 4501, then the district code such as 450103.
        String[][] names = {{"广西", "45"}, {"南宁", "4501"}, {district, code}};
        AreaBean[] levels = new AreaBean[3];
        for (int i = 0; i < 3; i++) {
            levels[i] = new AreaBean();
            levels[i].setName(names[i][0]);
            levels[i].setLongCode(names[i][1]);
        }
        AreaSaveBean bean = new AreaSaveBean();
        bean.setProvinceBean(levels[0]);
        bean.setCityBean(levels[1]);
        bean.setAreaBean(levels[2]);
        return bean;
    }

    /** Opens the attachment image picker and hands back the path as the picker would. */
    private void attach(UserInfoActivity a, String path) {
        // Taps the add button, picks the image option from its dialog, then returns a one-path
        // selectItems list as the picker's result.
        click(a, R.id.btn_file_add);
        tapDialog("上传图片");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(path))));
        settle();
    }

    /**
     * Each call makes a new temp directory, so two files with the same name never clash.
     */
    private static File image(String name) throws Exception {
        File f = new File(Files.createTempDirectory("resume").toFile(), name);
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f;
    }

    /**
     * The toast is read right after the click with no wait, so the refusal must come before any
     * request is sent.
     */
    private void assertSaveRefused(Activity a, String message) {
        click(a, R.id.btn_ok);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the entry on its input screen, checks what it loaded, changes, saves, then deletes it. */
    private <T extends Activity> void editAndDelete(Class<T> screen, String table, Map<String, Object> r, int view,
                                                    String loaded, Consumer<Activity> change, String key, Object changed) {
        // The entry is looked up first so its id can open the screen and its live row can be
        // checked after the save.
        Map<String, Object> e = entry(table, r);
        T a = open(screen, "resumeId", id(r), "id", id(e), "title", "编辑");
        assertEquals(loaded, text(a, view));
        change.accept(a);
        click(a, R.id.btn_ok);
        settle();
        // The table name is the assertion message, telling which screen failed.
        assertEquals(table, changed, e.get(key));
        // The screen is opened a second time so the delete starts from freshly loaded state.
        T again = open(screen, "resumeId", id(r), "id", id(e), "title", "编辑");
        click(again, R.id.tv_del_item);
        dialog(R.id.bt_dialog_ok).findViewById(R.id.bt_dialog_ok).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(table, db.byId(table, Db.id(e)));
    }

    /** Start and end dates through the date dialogs of an input screen. */
    private void dates(Activity a) {
        // Start then end, each through its own date dialog, giving 2015-09-01 to 2019-06-30.
        click(a, R.id.rl_start_time);
        date(2015, 9, 1);
        click(a, R.id.rl_end_time);
        date(2019, 6, 30);
    }

    /**
     * DatePicker months start at 0, so updateDate gets month - 1; date(2015, 9, 1) sets September.
     */
    private static void date(int year, int month, int day) {
        View d = dialog(R.id.datePicker);
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        d.findViewById(R.id.rl_ok).performClick();
    }

    /** Taps the view and picks the item of the list dialog it opens. */
    private static void choose(Activity a, int viewId, String item) {
        // Waits before looking for the dialog, since a list dialog may only show once its items
        // are loaded.
        click(a, viewId);
        settle();
        tapDialog(item);
    }

    /** Taps the view and hands back the result the picker it starts would return. */
    private static void pick(Activity a, int viewId, Object... extras) {
        // The extras are key and value pairs in turn, put onto the result intent by
        // ActivityStartManager.putExtra.
        click(a, viewId);
        Intent started = shadowOf(a).getNextStartedActivity();
        // Fails with the view's resource name if the tap started no activity, rather than a later
        // NullPointerException.
        assertNotNull("nothing started by " + a.getResources().getResourceEntryName(viewId), started);
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, ActivityStartManager.putExtra(new Intent(), extras));
    }

    /**
     * TestApp.settle, but waiting for the app and the stand-in to be quiet together for 250 ms: on a
     * loaded machine a request can leave the app's worker later than TestApp.settle looks.
     */
    private static void settle() {
        // A one-element array so the lambda can move the quiet-since time.
        long[] since = {System.currentTimeMillis()};
        TestApp.until(() -> {
            // Server activity or unfinished main-looper work resets the clock. For example, busy
            // until 100 ms means this returns at about 350 ms.
            if (!TestApp.server().isQuiet(0) || !shadowOf(Looper.getMainLooper()).isIdle()) {
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] >= 250;
        });
    }

    /**
     * idleFor moves Robolectric's clock forward so delayed posts run, then settle waits for what
     * they sent.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Taps the item of the showing list dialog. */
    private static void tapDialog(String item) {
        // Searched from the end of the list, so the most recently shown dialog with the text wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).contains(item)) {
                tapText(shown.get(i).getWindow().getDecorView(), item);
                return;
            }
        }
        // An unmatched item fails at once instead of leaving the test hanging.
        throw new AssertionError("no dialog shows " + item);
    }

    /** Taps the text where it is shown: the nearest clickable view around it. */
    private static void tapText(View root, String text) {
        // The first TextView in breadth-first order whose whole text matches; partial matches are
        // skipped.
        for (View v : views(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                View target = v;
                // Climbs to the nearest ancestor with a listener, such as a list row; with none,
                // it stops at the root.
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                // Every tap is followed by a wait, so callers can read the result straight away.
                settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /**
     * Breadth-first walk using the growing list as its queue. A root with children A and B, where
     * A has child C, gives root, A, B, C.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    out.add(g.getChildAt(c));
                }
            }
        }
        return out;
    }
}
