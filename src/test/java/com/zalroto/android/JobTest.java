/*
 * Robolectric tests of the job seeker's flows: job lists and details, applying and pushing
 * resumes, search, shops, application stages, interviews, favourites, and jump links and web
 * pages. Each test seeds rows into the shared server db through the helpers, drives the
 * activities, and checks the screen and the records. seeker() logs in a new account with a unique
 * mobile and stores it in me, which resume(), signup() and signupOf() read, so it must run first.
 * Because db persists across tests, the recruit rows a test adds are deleted after it by id, while
 * other tables keep what the tests wrote.
 */
package com.zalroto.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalroto.android.activity.AwardDescActivity;
import com.zalroto.android.activity.CollectActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.EnrollTabListActivity;
import com.zalroto.android.activity.FollowCompanyActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.JobListActivity;
import com.zalroto.android.activity.JobWebDetailActivity;
import com.zalroto.android.activity.JumpActivity;
import com.zalroto.android.activity.LoadGifActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MyResumeListActivity;
import com.zalroto.android.activity.SearchJobActivity;
import com.zalroto.android.activity.SearchStoreActivity;
import com.zalroto.android.activity.SearchStoreJobActivity;
import com.zalroto.android.activity.ShareWebDetailActivity;
import com.zalroto.android.activity.SignDetailActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.activity.TripListActivity;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.utils.ActivityStartManager;
import com.zalroto.android.utils.AppJavaScriptObject;
import com.zalroto.android.view.GifView;
import com.zalroto.stub.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalroto.android.StartTest.texts;
import static com.zalroto.android.TestApp.advance;
import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.dialog;
import static com.zalroto.android.TestApp.listRow;
import static com.zalroto.android.TestApp.next;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.settle;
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

/** The job seeker finds jobs and shops, applies, and follows applications and favourites. */
@RunWith(RobolectricTestRunner.class)
public class JobTest {
    /**
     * Static, so each seeker mobile made by phone() differs across all tests run in this JVM.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();
    /**
     * JUnit builds a new instance per test, so these fields are set afresh before each test.
     */
    private final Db db = TestApp.server().db;
    /**
     * The highest recruit id before the test runs, or 0 if the table is empty. Jobs with a higher
     * id were added by the test.
     */
    private final long lastJob = db.table("recruit").stream().mapToLong(Db::id).max().orElse(0);
    /**
     * Null until seeker() runs. Every helper that reads the seeker's id depends on it.
     */
    private Map<String, Object> me;

    @After
    public void forgetJobsOfThisTest() {
        // Removes only recruit rows with ids above lastJob, so jobs seeded before this test stay.
        // Sign-ups, resumes and accounts a test adds are not removed.
        db.delete("recruit", r -> Db.id(r) > lastJob);
    }

    @Test
    public void jobListLoadsMoreAndAppliesFromARowAndOpensItsShop() {
        // 21 jobs. The publishTime day runs from 10 to 30, so each value is a distinct, valid day
        // and "分拣员0" has the earliest.
        for (int i = 0; i < 21; i++) {
            db.insert("recruit", row("shopId", 1L, "entId", 2L, "entName", "南宁新材料有限公司", "recTitle", "分拣员" + i,
                    "categoryName", "blueCollar", "bonus", 0, "wagesText", "3000元/月", "status", 1, "publishTime", "2000-01-" + (10 + i)));
        }
        seekerWithResume();
        JobListActivity jobs = open(JobListActivity.class);
        View list = jobs.findViewById(R.id.recyclerview);
        // Scrolls at most five pages, stopping once "分拣员0" is shown. The assertion below fails if
        // it never appears.
        for (int page = 0; page < 5 && !texts(list).contains("分拣员0"); page++) {
            list.scrollBy(0, 100000);
            settle();
        }
        assertTrue(texts(list).contains("分拣员0"));

        ((RecyclerView) list).scrollToPosition(0);
        listRow(list, "仓库管理员").findViewById(R.id.bt_join).performClick();
        settle();
        Intent result = started(jobs, EnrollResultActivity.class);
        // Applying from the row succeeds at once and shows the result screen with status true, and
        // a sign-up for job 2 exists.
        assertTrue(result.getBooleanExtra("status", false));
        assertNotNull(signup(2));

        listRow(list, "仓库管理员").findViewById(R.id.ll_bottom).performClick();
        Intent shop = started(jobs, StoreDetailActivity.class);
        // Tapping the row's bottom strip opens its shop by int "shopId".
        assertEquals(1, shop.getIntExtra("shopId", 0));
    }

    @Test
    public void jobDetailShowsTheStoredJobAndAppliesWithTheChosenOfTwoResumes() {
        seekerWithResume();
        // Adds a second resume. The resume list is then opened so the app holds both when the
        // detail asks which one to use.
        Map<String, Object> second = resume("第二份简历");
        open(MyResumeListActivity.class);
        JobDetailActivity detail = open(JobDetailActivity.class, "recId", 2, "shopId", 1);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("仓库管理员", "5000-7000元/月", "李店长", "岗位悬赏金500.0元/人")));
        // Opening the detail records a jobview row for this seeker and job.
        assertNotNull(db.first("jobview", v -> same(v.get("accountId"), me.get("id")) && same(v.get("recId"), 2)));

        click(detail, R.id.tv_enroll);
        // Lets the resume choice dialog appear before it is searched.
        advance(20);
        View choose = dialog(R.id.listview);
        // Walks every view in the dialog's list and ticks the checkbox whose text is the second
        // resume's name.
        for (View v : views(choose.findViewById(R.id.listview))) {
            if (v instanceof CheckBox && "第二份简历".equals(((CheckBox) v).getText().toString())) {
                v.performClick();
            }
        }
        choose.findViewById(R.id.ok).performClick();
        advance(200);
        assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("status", false));
        // The sign-up must name the second resume, the one ticked, by id.
        assertEquals(Db.id(second), ((Number) signup(2).get("resumeId")).longValue());
    }

    @Test
    public void applyingTwiceShowsTheRefusal() {
        seekerWithResume();
        JobDetailActivity detail = open(JobDetailActivity.class, "recId", 1, "shopId", 1);
        click(detail, R.id.tv_enroll);
        settle();
        // Discards the result screen of the first application so the next call returns the second.
        shadowOf(detail).getNextStartedActivity();
        click(detail, R.id.tv_enroll);
        settle();
        Intent result = shadowOf(detail).getNextStartedActivity();
        // A repeat application is refused: the result carries the refusal text under "message" and
        // no "status" extra at all.
        assertEquals("您已报名该岗位", result.getStringExtra("message"));
        assertFalse(result.hasExtra("status"));
    }

    @Test
    public void jobDetailCallsTheShopSharesAndOpensTheBountyRules() {
        seekerWithResume();
        JobDetailActivity detail = open(JobDetailActivity.class, "recId", 2, "shopId", 1);
        click(detail, R.id.tv_call_me);
        // The call button dials the shop's number through a tel: URI.
        assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.tv_share);
        settle();
        // Share shows a panel inside the page instead of starting a screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_share_bg).getVisibility());
        click(detail, R.id.rl_wx);
        // With no such client installed, choosing it only shows this toast.
        assertEquals("尚未安装微信客户端，请使用其它方式分享", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.ll_bouns_desc);
        started(detail, AwardDescActivity.class);
    }

    @Test
    public void anHrShopPushesResumesOnlyToBountyJobs() {
        String phone = phone();
        // The account with subId 1 plus its shop of type 1 and level 12 is what the tests use as
        // an HR shop; switchRole then puts the app in the shop role.
        Map<String, Object> owner = db.insert("account", row("mobile", phone, "userName", "人力主管", "subId", 1, "status", 1));
        db.insert("shop", row("ownerId", owner.get("id"), "shopName", "人力外包店", "type", 1, "level", 12, "levelId", 12));
        TestApp.login(phone);
        TestApp.switchRole(R.id.rl_role_storer);
        JobDetailActivity plain = open(JobDetailActivity.class, "recId", 3, "shopId", 2);
        // In the shop role the apply button reads as a resume push.
        assertEquals("推送简历", text(plain, R.id.tv_enroll));
        click(plain, R.id.tv_enroll);
        // Job 3 carries no bounty, so pushing is refused with a toast.
        assertEquals("该岗位为非悬赏岗位，无法推荐附件简历", ShadowToast.getTextOfLatestToast());
        JobDetailActivity bounty = open(JobDetailActivity.class, "recId", 2, "shopId", 1);
        click(bounty, R.id.tv_enroll);
        // Job 2 has a bounty, so the upload dialog opens.
        assertTrue(dialog(R.id.ll_upload_btn).isShown());
    }

    @Test
    public void anHrShopPushesAResumeToTheBountyJobTappedLast() {
        String phone = phone();
        Map<String, Object> owner = db.insert("account", row("mobile", phone, "userName", "人力主管", "subId", 1, "status", 1));
        Map<String, Object> shop = db.insert("shop", row("ownerId", owner.get("id"), "shopName", "人力外包店", "type", 1, "level", 12, "levelId", 12));
        for (String title : new String[]{"叉车工", "包装工"}) {
            // Two bounty jobs (bonus 300) in the new shop, so either may take a pushed resume.
            db.insert("recruit", row("shopId", shop.get("id"), "entId", 2L, "entName", "南宁新材料有限公司", "recTitle", title,
                    "categoryName", "blueCollar", "bonus", 300, "wagesText", "3000元/月", "status", 1, "publishTime", "2026-12-01"));
        }
        Map<String, Object> seeker = db.insert("account", row("mobile", phone(), "userName", "附件张三", "status", 1));
        // An attached resume, type 3, owned by the shop, that the shop can push for its candidate.
        Map<String, Object> atta = db.insert("resume", row("accountId", seeker.get("id"), "resumeType", 3L, "resumeName", "附件张三",
                "shopId", shop.get("id"), "account", seeker.get("mobile"), "openMode", 0L, "status", 1L, "refreshTime", 0L));
        TestApp.login(phone);
        TestApp.switchRole(R.id.rl_role_storer);
        StoreDetailActivity store = open(StoreDetailActivity.class, "shopId", (int) Db.id(shop));
        View list = store.findViewById(R.id.recyclerview);
        listRow(list, "叉车工").findViewById(R.id.bt_join).performClick();
        settle();
        // The first job's dialog is closed, and the second job is tapped next.
        dialog(R.id.img_cancle).findViewById(R.id.img_cancle).performClick();
        listRow(list, "包装工").findViewById(R.id.bt_join).performClick();
        settle();
        View push = dialog(R.id.tv_upload_list);
        push.findViewById(R.id.tv_upload_list).performClick();
        advance(20);
        for (View v : views(push.findViewById(R.id.listview))) {
            if (v instanceof CheckBox && "附件张三".equals(((CheckBox) v).getText().toString())) {
                v.performClick();
            }
        }
        push.findViewById(R.id.ok).performClick();
        settle();
        Map<String, Object> pushed = db.first("signup", x -> same(x.get("resumeId"), atta.get("id")));
        // The pushed sign-up belongs to the job tapped last, not the first one.
        assertEquals("包装工", db.byId("recruit", ((Number) pushed.get("recId")).longValue()).get("recTitle"));
    }

    @Test
    public void awardDescShowsTheSeekersBountyRules() {
        seekerWithResume();
        AwardDescActivity award = open(AwardDescActivity.class);
        String rules = text(award, R.id.tv_award_desc);
        // The rules text holds the seeker's share and both payout steps.
        assertTrue(rules, rules.contains("岗位总悬赏金的30%") && rules.contains("1、入职满30天，结算（赏金100)")
                && rules.contains("2、入职满90天，结算（赏金200)"));
        click(award, R.id.tv_more);
        started(award, ShareWebDetailActivity.class);
    }

    @Test
    public void jobWebDetailFavouritesTheJobReadsItBackAndShares() {
        seekerWithResume();
        JobWebDetailActivity page = open(JobWebDetailActivity.class, "url", UrlApi.URL_WEB_JOB + 2, "id", 2);
        // The page loads the URL it was given.
        assertEquals(UrlApi.URL_WEB_JOB + 2, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(page, R.id.iv_actionbar_right_1);
        settle();
        assertTrue(page.findViewById(R.id.iv_actionbar_right_1).isSelected());
        Map<String, Object> favourite = db.first("collect", c -> same(c.get("accountId"), me.get("id")));
        // Favouriting stores a collect record with status 1 for this seeker.
        assertEquals(1L, favourite.get("status"));

        // A second page for the same job reads the favourite back and starts selected.
        JobWebDetailActivity again = open(JobWebDetailActivity.class, "url", UrlApi.URL_WEB_JOB + 2, "id", 2);
        assertTrue(again.findViewById(R.id.iv_actionbar_right_1).isSelected());
        click(again, R.id.iv_actionbar_right_1);
        settle();
        assertFalse(again.findViewById(R.id.iv_actionbar_right_1).isSelected());
        // The same record map now reads status 2, so unfavouriting changes the stored row in place
        // instead of deleting it.
        assertEquals(2L, favourite.get("status"));

        click(again, R.id.iv_actionbar_right_2);
        // The share dialog's rl_share5 entry copies the link and confirms with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_share5).performClick();
        assertEquals("分享链接复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritingNeedsALogin() {
        JobWebDetailActivity page = open(JobWebDetailActivity.class, "url", UrlApi.URL_WEB_JOB + 2, "id", 2);
        click(page, R.id.iv_actionbar_right_1);
        // Favouriting without a login starts LoginActivity.
        started(page, LoginActivity.class);
    }

    @Test
    public void jumpLinksOpenMainThenTheJobOrTheCompanyPage() {
        // A jump link naming a screen starts that screen with the id and also starts MainActivity.
        JumpActivity job = jump("zalroto://jump?name=JobDetailActivity&id=2");
        Intent detail = started(job, JobDetailActivity.class);
        started(job, MainActivity.class);
        // Opens the detail intent the link produced, to show it loads job 2.
        assertEquals("仓库管理员", text(open(JobDetailActivity.class, detail), R.id.tv_job_name));

        Intent page = shadowOf(jump("zalroto://jump?entId=3")).getNextStartedActivity();
        // A link with entId opens the company web page for that id. The id is passed as a string.
        assertEquals(UrlApi.URL_WEB_COMPANY + 3, page.getStringExtra("url"));
        assertEquals("3", page.getStringExtra("id"));
    }

    @Test
    public void loadGifShowsItsGifAndClosesItself() {
        // "time" sets how long the page stays open, in ms.
        LoadGifActivity gif = open(LoadGifActivity.class, "time", 500);
        assertTrue(gif.findViewById(R.id.iv_find_job_gif) instanceof GifView);
        assertFalse(gif.isFinishing());
        // 600 ms is past the 500 given, so by now it has closed itself.
        advance(600);
        assertTrue(gif.isFinishing());
    }

    @Test
    public void searchJobFindsByKeywordAndCityKeepsTheWordAndAppliesThroughThePicker() {
        seeker();
        Map<String, Object> resume = resume("我的简历");
        SearchJobActivity search = open(SearchJobActivity.class);
        type(search, R.id.et_search, "仓库");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        View list = search.findViewById(R.id.recyclerview);
        assertTrue(texts(list).contains("仓库管理员"));
        assertFalse(texts(list).contains("普工"));
        // Tapping the field shows the search history, which keeps the word just searched.
        click(search, R.id.et_search);
        assertTrue(texts(listRow(search.findViewById(R.id.recyclerview_history), "仓库")).contains("仓库"));

        FilterSelectBean city = new FilterSelectBean();
        AreaBean area = new AreaBean();
        // City code 4403 matches no job, so the list empties and a toast reports it.
        area.setLongCode("4403");
        area.setName("深圳");
        city.setAreaBean(area);
        pick(search, R.id.tv_localtion, "ety", city);
        settle();
        assertEquals("未查到对应数据", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(list).contains("仓库管理员"));
        // The same bean with code 4501 brings the warehouse job back.
        area.setLongCode("4501");
        pick(search, R.id.tv_localtion, "ety", city);
        settle();

        listRow(list, "仓库管理员").findViewById(R.id.bt_join).performClick();
        assertEquals("请先选择简历", ShadowToast.getTextOfLatestToast());
        // The resume picker is answered with the new resume's id. Applying then proceeds and the
        // sign-up names that resume.
        Intent picker = started(search, MyResumeListActivity.class);
        shadowOf(search).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("resumeId", (int) Db.id(resume)));
        settle();
        started(search, EnrollResultActivity.class);
        assertEquals(Db.id(resume), ((Number) signup(2).get("resumeId")).longValue());
    }

    @Test
    public void searchStoreFindsShopsByNameAndOpensOne() {
        // The "keyword" extra runs the search on open. Only shops whose names match are listed,
        // not companies.
        SearchStoreActivity search = open(SearchStoreActivity.class, "keyword", "人才");
        View list = search.findViewById(R.id.recyclerview);
        assertTrue(texts(list).containsAll(Arrays.asList("南宁人才驿站", "王五人才小店")));
        assertFalse(texts(list).contains("南宁新材料有限公司"));
        listRow(list, "南宁人才驿站").performClick();
        Intent store = shadowOf(search).getNextStartedActivity();
        // Tapping a shop opens its detail with a StoreDetailBean carrying the shop id.
        assertEquals(1, ((StoreDetailBean) store.getSerializableExtra("ety")).getShopId());
    }

    @Test
    public void searchStoreJobSearchesOneShopKeepsItsKeywordsAndApplies() {
        seekerWithResume();
        SearchStoreJobActivity search = open(SearchStoreJobActivity.class, "shopId", 1);
        type(search, R.id.et_search, "普工");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        View list = search.findViewById(R.id.recyclerview);
        // Searching inside shop 1 lists only the matching job.
        assertEquals(Arrays.asList("普工"), jobTitles(list));
        Map<String, Object> word = db.first("keyword", k -> same(k.get("accountId"), me.get("id")));
        // The search word is saved as a keyword row for this seeker.
        assertEquals("普工", word.get("keyword"));

        listRow(list, "普工").findViewById(R.id.bt_join).performClick();
        settle();
        started(search, EnrollResultActivity.class);
        assertNotNull(signup(1));

        // A new screen reads the history back. Deleting the entry removes the keyword row and its
        // row in the list.
        SearchStoreJobActivity again = open(SearchStoreJobActivity.class, "shopId", 1);
        click(again, R.id.et_search);
        View history = again.findViewById(R.id.recyclerview_history);
        listRow(history, "普工").findViewById(R.id.img_right).performClick();
        settle();
        assertNull(db.byId("keyword", Db.id(word)));
        assertFalse(texts(history).contains("普工"));
    }

    @Test
    public void storeDetailShowsTheShopFollowsItAndFiltersAndAppliesToItsJobs() {
        seekerWithResume();
        // Counts existing followers of shop 1 first, since other tests may have followed it.
        int followers = db.find("favorite", f -> same(f.get("shopId"), 1)).size();
        StoreDetailActivity store = open(StoreDetailActivity.class, "shopId", 1);
        assertEquals("南宁人才驿站", text(store, R.id.tv_store_name));
        assertTrue(texts(store.findViewById(R.id.filter_recyclerview)).containsAll(Arrays.asList("全部岗位", "蓝领岗位")));
        View list = store.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("仓库管理员", "普工"), jobTitles(list));

        click(store, R.id.tv_favorite_status);
        settle();
        assertEquals("已关注", text(store, R.id.tv_favorite_status));
        // Following changes the label and raises the shown count by exactly one.
        assertEquals((followers + 1) + "人关注", text(store, R.id.tv_favorite_count));

        FilterSelectBean filter = new FilterSelectBean();
        // A post filter with one entry, answered through the filter picker, narrows the list to
        // that post.
        filter.setListPosts(Arrays.asList(new DictPostBean("1001", "普工")));
        pick(store, R.id.ll_filter, "ety", filter);
        settle();
        assertEquals(Arrays.asList("普工"), jobTitles(list));
        listRow(list, "普工").findViewById(R.id.bt_join).performClick();
        settle();
        assertTrue(shadowOf(store).getNextStartedActivity().getBooleanExtra("status", false));
        assertNotNull(signup(1));

        click(store, R.id.tv_favorite_status);
        settle();
        // Tapping again unfollows and restores the label.
        assertEquals("关注", text(store, R.id.tv_favorite_status));
    }

    @Test
    public void enrollResultShowsTheOutcomeAndItsButtons() {
        EnrollResultActivity failed = open(EnrollResultActivity.class, "message", "您已报名该岗位");
        // A "message" extra shows that text, and the commit button closes the screen.
        assertEquals("您已报名该岗位", text(failed, R.id.tv_text));
        click(failed, R.id.bt_commit);
        assertTrue(failed.isFinishing());

        EnrollResultActivity waiting = open(EnrollResultActivity.class, "title", "等待审核");
        // A "title" extra instead shows the back-to-main button, which opens MainActivity on tab 4
        // and closes.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.bt_back_main).getVisibility());
        click(waiting, R.id.bt_back_main);
        Intent main = shadowOf(waiting).getNextStartedActivity();
        assertEquals(4, main.getIntExtra("tab", 0));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void applicationsShowByStageWithTheirUnreadDots() {
        seekerWithResume();
        // Sign-ups at stage 1 for job 1 and stage 2 for job 2.
        signupOf(1, 1);
        Map<String, Object> viewed = signupOf(2, 2);
        // "index" 2 opens the third tab, which lists only the stage-2 application.
        EnrollTabListActivity tabs = open(EnrollTabListActivity.class, "index", 2);
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        // instantiateItem returns the fragment already attached at that position, so its view
        // holds the tab's list.
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("仓库管理员"), jobTitles(list));
        View tabStrip = tabs.findViewById(R.id.tl_7);
        // Tabs 0 and 2 show unread dots.
        assertEquals(View.VISIBLE, dot(tabStrip, 0));
        assertEquals(View.VISIBLE, dot(tabStrip, 2));

        listRow(list, "仓库管理员").performClick();
        SignDetailActivity detail = next(tabs, SignDetailActivity.class);
        // Opening the application sets seenStatus 2 on the stored row and shows the viewed node in
        // its flow.
        assertEquals(2L, viewed.get("seenStatus"));
        assertTrue(texts(detail.findViewById(R.id.recyclerview)).contains("被查看"));
    }

    @Test
    public void signDetailConfirmsOrDeclinesAnOfferAndTheStageChanges() {
        seekerWithResume();
        // Stage 4, with flow nodes for stages 2 to 4.
        Map<String, Object> offer = signupOf(2, 4);
        SignDetailActivity detail = open(SignDetailActivity.class, "id", 2);
        View list = detail.findViewById(R.id.recyclerview);
        listRow(list, "待入职").findViewById(R.id.btn_enroll).performClick();
        settle();
        // Confirming moves the sign-up to status 5, adds that node to the flow, and hides the
        // buttons on it.
        assertEquals(5L, offer.get("status"));
        assertTrue(texts(list).contains("岗位试工"));
        assertEquals(View.GONE, listRow(list, "岗位试工").findViewById(R.id.ll_btns).getVisibility());

        Map<String, Object> other = signupOf(1, 4);
        SignDetailActivity declined = open(SignDetailActivity.class, "id", 1);
        listRow(declined.findViewById(R.id.recyclerview), "待入职").findViewById(R.id.btn_un_enroll).performClick();
        settle();
        // Declining the other offer moves it to status 6.
        assertEquals(6L, other.get("status"));
    }

    @Test
    public void tripListShowsTheInterviewsByDayAndOpensTheHistory() {
        seekerWithResume();
        // A day three days ahead, so both interviews on it count as upcoming.
        String day = LocalDate.now().plusDays(3).toString();
        interview(signupOf(1, 3), day + " 09:30", "南宁新材料有限公司");
        interview(signupOf(2, 3), day + " 14:00", "南宁糖业股份有限公司");
        // An interview in the past. It is left out of the list and shows only in the history.
        interview(signupOf(3, 3), "2020-01-02 10:00", "深圳电子科技有限公司");
        TripListActivity trips = open(TripListActivity.class);
        List<String> shown = texts(trips.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("09:30", "14:00", "南宁糖业股份有限公司", "普工")));
        // substring(5) drops the year, leaving month and day. Exactly one text holds it, so both
        // interviews sit under a single day heading.
        assertEquals(1, shown.stream().filter(t -> t.contains(day.substring(5))).count());
        assertFalse(shown.contains("深圳电子科技有限公司"));

        click(trips, R.id.tv_actionbar_action);
        TripListActivity history = next(trips, TripListActivity.class);
        assertTrue(texts(history.findViewById(R.id.recyclerview)).contains("深圳电子科技有限公司"));
    }

    @Test
    public void favouritesListFollowedShopsAndCompaniesAndUnfollowACompany() {
        seekerWithResume();
        // A followed shop plus a favourited company, collect type 2, with status 1.
        db.insert("favorite", row("accountId", me.get("id"), "shopId", 3L));
        Map<String, Object> liked = db.insert("collect", row("accountId", me.get("id"), "relationId", 3L, "type", 2L, "status", 1L));
        CollectActivity shops = open(CollectActivity.class);
        assertTrue(texts(shops.findViewById(R.id.viewpager)).contains("王五人才小店"));

        signupOf(1, 1);
        FollowCompanyActivity favourites = open(FollowCompanyActivity.class, "index", 1);
        // With the stage-1 sign-up added, the first tab of this screen shows its dot.
        assertEquals(View.VISIBLE, dot(favourites.findViewById(R.id.tl_7), 0));
        ViewPager pager = favourites.findViewById(R.id.viewpager);
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.recyclerview);
        listRow(list, "深圳电子科技有限公司").findViewById(R.id.tv_item_delete).performClick();
        settle();
        // Deleting the company sets its collect row to status 2 and drops it from the list.
        assertEquals(2L, liked.get("status"));
        assertFalse(texts(list).contains("深圳电子科技有限公司"));
    }

    @Test
    public void homeAppliesFromTheListOrAsksForALogin() {
        MainActivity guest = open(MainActivity.class);
        View list = StartTest.visibleFragment(guest).getView().findViewById(R.id.recyclerview);
        listRow(list, "普工").findViewById(R.id.bt_join).performClick();
        // A guest applying from the home list gets the login toast and LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(guest, LoginActivity.class);

        seekerWithResume();
        MainActivity main = open(MainActivity.class);
        list = StartTest.visibleFragment(main).getView().findViewById(R.id.recyclerview);
        listRow(list, "普工").findViewById(R.id.bt_join).performClick();
        settle();
        // After a login the same row applies directly and the sign-up for job 1 exists.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("status", false));
        assertNotNull(signup(1));
    }

    @Test
    public void shareWebDetailFavouritesTheCompanyAndItsPageCallsTheApp() {
        seekerWithResume();
        ShareWebDetailActivity page = open(ShareWebDetailActivity.class, "url", UrlApi.URL_WEB_COMPANY + 2, "id", 2);
        assertEquals(UrlApi.URL_WEB_COMPANY + 2, shadowOf(web(page)).getLastLoadedUrl());
        click(page, R.id.iv_actionbar_right_1);
        settle();
        assertTrue(page.findViewById(R.id.iv_actionbar_right_1).isSelected());
        // The company favourite is stored as a collect record of type 2.
        assertEquals(1L, db.first("collect", c -> same(c.get("accountId"), me.get("id")) && same(c.get("type"), 2)).get("status"));
        ShareWebDetailActivity again = open(ShareWebDetailActivity.class, "url", UrlApi.URL_WEB_COMPANY + 2, "id", 2);
        assertTrue(again.findViewById(R.id.iv_actionbar_right_1).isSelected());

        AppJavaScriptObject app = bridge(again);
        // The page's app bridge answers "true" to an activity request and starts the named screen.
        assertEquals("true", app.appDo("{\"key\":\"activity\",\"activity\":\"TripListActivity\"}"));
        started(again, TripListActivity.class);
        app.appDo("{\"key\":\"login\"}");
        // A login request from the page starts a screen with "from" set to "web".
        assertEquals("web", shadowOf(again).getNextStartedActivity().getStringExtra("from"));
    }

    // ---- helpers ----

    /** A new job seeker, logged in through the app. */
    private Map<String, Object> seeker() {
        // Each call makes a new account. TestApp.login logs it in through the app, then the
        // account row is read back into me.
        String phone = phone();
        TestApp.login(phone);
        me = db.first("account", a -> same(a.get("mobile"), phone));
        return me;
    }

    /** A new seeker with one complete blue-collar resume, which the resume list has cached. */
    private void seekerWithResume() {
        seeker();
        resume("我的简历");
        // Opening the resume list loads the new resume into the app before the test applies.
        open(MyResumeListActivity.class);
    }

    private static String phone() {
        // A fixed prefix plus the counter padded to four digits; for example, counter 7 gives the
        // suffix "0007".
        return "1391000" + String.format("%04d", SERIAL.incrementAndGet());
    }

    /** A complete blue-collar resume of the seeker (priced), as the resume editors store it. */
    private Map<String, Object> resume(String name) {
        // Fields as a finished, audited blue-collar resume carries them. isDefault is 0, so none
        // is marked default.
        return db.insert("resume", row("accountId", me.get("id"), "resumeType", 2L, "workerType", 1L, "resumeName", name,
                "openMode", 1L, "isDefault", 0L, "currency", 50.0, "perFull", 80L, "auditStatus", 1L, "refreshTime", 0L));
    }

    /** The seeker's sign-up for the job. */
    private Map<String, Object> signup(long recId) {
        // The first sign-up of this seeker for the job, or null if none matches.
        return db.first("signup", x -> same(x.get("accountId"), me.get("id")) && same(x.get("recId"), recId));
    }

    /** The seeker's application to the job, moved by the shop through the stages up to the one given. */
    private Map<String, Object> signupOf(long recId, long status) {
        // Copies shopId and entId from the job and uses the seeker's first resume, so a resume
        // must exist.
        Map<String, Object> job = db.byId("recruit", recId);
        Map<String, Object> x = db.insert("signup", row("accountId", me.get("id"), "recId", recId, "shopId", job.get("shopId"),
                "entId", job.get("entId"), "resumeId", db.first("resume", r -> same(r.get("accountId"), me.get("id"))).get("id"),
                "status", status, "createTime", "2026-12-10 09:00:00"));
        // One flow node per stage from 2 up to status, named from Constants.sign_status. Stage 1
        // gets no node. The step digit ends the day, so node times rise with the stage.
        for (int step = 2; step <= status; step++) {
            db.insert("signupflow", row("signupId", x.get("id"), "nodeStatus", step, "nodeName", Constants.sign_status[step],
                    "nodeTime", "2026-12-1" + step + " 10:00:00"));
        }
        return x;
    }

    /** The shop's interview invitation for the sign-up. */
    private void interview(Map<String, Object> signup, String time, String company) {
        // Only the time and company vary; the address and contact fields are the same for every
        // interview.
        db.insert("interview", row("signupId", signup.get("id"), "interviewTime", time, "interviewCompany", company,
                "interviewAddress", "南宁市青秀区", "interviewContacts", "黄经理", "interviewPhone", "0771-5550101"));
    }

    private static JumpActivity jump(String uri) {
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        // JumpActivity forwards and closes, so its started intents are read only after it is
        // finishing.
        TestApp.until(jump::isFinishing);
        return jump;
    }

    /** The system web view inside the page's X5 web view (there is no X5 core here). */
    private static WebView web(ShareWebDetailActivity page) {
        // The page's web view wraps a system WebView, which getView returns. Robolectric shadows
        // it.
        return (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview)).getView();
    }

    /** The page's window.app object. */
    private static AppJavaScriptObject bridge(ShareWebDetailActivity page) {
        // The bridge object the page registered under the name "app".
        return (AppJavaScriptObject) shadowOf(web(page)).getJavascriptInterface("app");
    }

    /** The job titles the list shows. */
    private static List<String> jobTitles(View list) {
        // Lets the list lay out before reading. Only job name views that are shown count, in the
        // order views() visits them.
        advance(20);
        List<String> out = new ArrayList<>();
        for (View v : views(list)) {
            if (v.getId() == R.id.tv_job_name && v.isShown()) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The visibility of the tab's dot on the tab strip. */
    private static int dot(View tabStrip, int tab) {
        // The strip's first child holds the tabs, and the second child of each tab is its dot.
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) tabStrip).getChildAt(0)).getChildAt(tab)).getChildAt(1).getVisibility();
    }

    /** Taps the view and hands back the result the screen it starts would return. */
    private static void pick(Activity a, int viewId, Object... extras) {
        click(a, viewId);
        Intent started = shadowOf(a).getNextStartedActivity();
        // Fails here if the tap started nothing, rather than later with a null intent.
        assertNotNull(started);
        // Extras are given as key, value pairs and put on the result by
        // ActivityStartManager.putExtra.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, ActivityStartManager.putExtra(new Intent(), extras));
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // The list grows while it is read, so views come out breadth-first: root, its children,
        // then grandchildren.
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) out.get(i)).getChildCount(); c++) {
                    out.add(((ViewGroup) out.get(i)).getChildAt(c));
                }
            }
        }
        return out;
    }
}
