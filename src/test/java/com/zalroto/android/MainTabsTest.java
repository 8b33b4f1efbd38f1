/*
 * Robolectric tests for MainActivity and its five tabs (home, views, messages, mine, store), plus
 * the screens these tabs and MainActivity's intent extras start. Every test runs against the stub
 * server's table store from server().db. A test first seeds rows and logs in or switches role.
 * Only then does it build MainActivity, drive views by id or shown text, and check started
 * intents, toasts, dialogs or the rows that were written. List contents are read by binding each
 * adapter position into a fresh holder and joining its texts, so rows that are off screen count
 * too. The tests share the phone counter, the TODAY stamp and the store itself. Jobs added during
 * a test are removed afterwards.
 */
package com.zalroto.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zalroto.android.activity.AgencyPostTabListActivity;
import com.zalroto.android.activity.CollectActivity;
import com.zalroto.android.activity.CouponActivity;
import com.zalroto.android.activity.CreditActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.EnrollTabListActivity;
import com.zalroto.android.activity.IntentionActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MessageActivity;
import com.zalroto.android.activity.MessageTypeListActivity;
import com.zalroto.android.activity.MyCreditActivity;
import com.zalroto.android.activity.MyRecruitActivity;
import com.zalroto.android.activity.MyResumeListActivity;
import com.zalroto.android.activity.ResumeActivity;
import com.zalroto.android.activity.ResumeCartActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.SearchJobActivity;
import com.zalroto.android.activity.SelectFilterActivity;
import com.zalroto.android.activity.SelectSubstationActivity;
import com.zalroto.android.activity.ShareWebDetailActivity;
import com.zalroto.android.activity.ShopEnrollDetailActivity;
import com.zalroto.android.activity.SignDetailActivity;
import com.zalroto.android.activity.StoreInfoActivity;
import com.zalroto.android.activity.SwitchRoleActivity;
import com.zalroto.android.activity.UserInfoIDCardActivity;
import com.zalroto.android.activity.WalletActivity;
import com.zalroto.android.activity.WalletTabActivity;
import com.zalroto.android.activity.WebviewActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.fragment.HomeFragment;
import com.zalroto.android.fragment.MessageFragment;
import com.zalroto.android.fragment.MineFragment;
import com.zalroto.android.fragment.ResumeHistoryFragment;
import com.zalroto.android.fragment.SignHistoryFragment;
import com.zalroto.android.fragment.StoreFragment;
import com.zalroto.android.fragment.ViewHistoryFragment;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.stub.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.zalroto.android.StartTest.visibleFragment;
import static com.zalroto.android.TestApp.SEEKER;
import static com.zalroto.android.TestApp.SHOP_OWNER;
import static com.zalroto.android.TestApp.advance;
import static com.zalroto.android.TestApp.login;
import static com.zalroto.android.TestApp.parcelled;
import static com.zalroto.android.TestApp.server;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.switchRole;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.until;
import static com.zalroto.stub.Db.row;
import static com.zalroto.stub.Db.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs: home, views, messages, mine and store, and what MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Counter behind newPhone, shared by all tests, so each new account gets a distinct mobile
     * within a run.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * Formatted once when the class loads, so every test and every expected string built from it
     * use the same timestamp. The store marquee check depends on the signup's createTime matching
     * this exact text.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Highest recruit id before this test runs, or 0 for an empty table. JUnit builds a new
     * instance for each test method, so this snapshot is retaken before every test.
     */
    private final long lastJob = db().table("recruit").stream().mapToLong(Db::id).max().orElse(0);

    @After
    public void forgetJobsOfThisTest() {
        // Removes only the recruit rows whose id is above the snapshot, that is, jobs created by
        // the test that just ran. Shops, accounts and other tables keep their rows, which is why
        // titles and names carry a shop or account id suffix.
        db().delete("recruit", r -> Db.id(r) > lastJob);
    }

    // ---- home ----

    @Test
    public void homeListsJobsByType() {
        // The home tab is the fragment shown when a fresh MainActivity opens.
        HomeFragment home = (HomeFragment) visibleFragment(main());
        View list = home.getView().findViewById(R.id.recyclerview);
        // has matches substrings of a row's joined texts, so "普工" also matches any title that
        // contains it.
        assertTrue(has(list, "普工") && has(list, "仓库管理员") && !has(list, "行政专员"));
        // The two type switches swap the list; each check rereads the adapter after the tap has
        // settled.
        tap(home.getView(), R.id.rl_rec_type_white);
        assertTrue(has(list, "行政专员") && !has(list, "普工"));
        tap(home.getView(), R.id.rl_rec_type_blue);
        assertTrue(has(list, "普工") && !has(list, "行政专员"));
    }

    @Test
    public void homeShowsHeadlinesBannersActivitiesAndHotWords() {
        MainActivity main = main();
        View home = visibleFragment(main).getView();
        assertTrue(allTexts(home.findViewById(R.id.tv_headnew1)).contains("● 南宁多家企业急招普工"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_viewpager2).getVisibility());
        View activities = home.findViewById(R.id.head_recyclerview_activity);
        // The activity strip must hold exactly one item per advert row with that space number, so
        // adding such a row to the stub changes the expected count.
        assertEquals(db().find("advert", r -> same(r.get("spaceNum"), "ZALROTO_ADSENSE_RZT")).size(), adapter(activities).getItemCount());
        // bound binds position 0 into a new holder; clicking it fires the listener the adapter set
        // during binding.
        bound(activities, 0).performClick();
        assertTrue(started(ShareWebDetailActivity.class).getStringExtra("url").endsWith("/files/act_fair.png"));
        // The banner widget wraps its own ViewPager as its first child; that pager's first child
        // is the page that gets clicked.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_viewpager)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertTrue(started(ShareWebDetailActivity.class).getStringExtra("url").endsWith("/files/ad_banner.png"));

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_hot_words).getVisibility());
        // line finds the first row whose text contains the hot word, and the search screen must
        // receive exactly that word as its keyword.
        line(home.findViewById(R.id.hot_recyclerview), "普工").performClick();
        assertEquals("普工", started(SearchJobActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void filterNarrowsTheList() {
        MainActivity main = main();
        View home = visibleFragment(main).getView();
        tap(home, R.id.tv_filter);
        // The request intent is kept so that the result below is routed back to the same request.
        Intent asked = started(SelectFilterActivity.class);
        // The filter screen is built from a parcelled form of the request, so it reads the same
        // extras MainActivity sent.
        SelectFilterActivity filter = Robolectric.buildActivity(SelectFilterActivity.class, parcelled(asked)).setup().get();
        settle();
        click(find(filter.getWindow().getDecorView(), "五险一金"));
        filter.findViewById(R.id.btn_ok).performClick();
        // Hands the filter's result back to MainActivity as if that screen had finished, pairing
        // it with the original request intent.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, parcelled(shadowOf(filter).getResultIntent()));
        settle();
        View list = home.findViewById(R.id.recyclerview);
        assertTrue(has(list, "仓库管理员") && !has(list, "普工"));
        // After filtering, the filter label shows the chosen filter's text instead of its default.
        assertEquals("关键字1", text(home, R.id.tv_filter));
    }

    @Test
    public void locationPicksTheCityAndItsJobs() {
        // The Shenzhen jobs and the fake location must both exist before MainActivity is built.
        shenzhenJobs();
        locateIn("440304");
        MainActivity main = main();
        View home = visibleFragment(main).getView();
        View list = home.findViewById(R.id.recyclerview);
        assertTrue(has(list, "仓库管理员"));
        // the user allows the location MainActivity asks for (its request code 66) once the first list is in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(66, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // until waits for the list to change once the granted permission leads to a location
        // lookup.
        until(() -> has(list, "深圳普工01"));
        assertFalse(has(list, "仓库管理员"));
        // The city label follows the located city.
        assertEquals("深圳", text(home, R.id.tv_action_localtion));
    }

    @Test
    public void pickedSubstationChangesTheList() {
        MainActivity main = main();
        // pickShenzhen returns the home view after the substation result has been delivered.
        View home = pickShenzhen(main);
        View list = home.findViewById(R.id.recyclerview);
        assertTrue(has(list, "深圳普工01") && !has(list, "仓库管理员"));
        assertEquals("深圳", text(home, R.id.tv_action_localtion));
    }

    @Test
    public void listLoadsTheNextPageAndRefreshes() {
        MainActivity main = main();
        View list = pickShenzhen(main).findViewById(R.id.recyclerview);
        HomeFragment home = (HomeFragment) visibleFragment(main);
        // shenzhenJobs makes 21 jobs with 01 newest and 21 oldest. The first page is expected to
        // stop short of 21, so the oldest only appears after onLoadMore.
        assertFalse(has(list, "深圳普工21"));
        home.onLoadMore();
        settle();
        assertTrue(has(list, "深圳普工21"));

        // Its publish time lies after every other seeded job, so after a refresh it is expected at
        // row 0. It is created only after the first page has loaded.
        Map<String, Object> newest = job("深圳急招叉车工", shenzhenShop(), "4403", 300, "blueCollar", "2099-01-01");
        // Calls the pull-to-refresh hook directly with the fragment's own frame, instead of
        // performing a drag gesture.
        home.onRefreshBegin((PtrFrameLayout) home.getView().findViewById(R.id.rotate_header_web_view_frame));
        settle();
        assertTrue(rows(list).get(0).contains("深圳急招叉车工"));
    }

    // ---- views tab ----

    @Test
    public void viewedJobsApplyAndSignUpsReadBack() {
        String phone = newPhone();
        login(phone);
        long uid = accountId(phone);
        // The account id in the title keeps this row apart from rows left by other tests. The
        // jobview row puts the job into this user's viewed list.
        Map<String, Object> job = job("看过的文员" + uid, shenzhenShop(), "4403", 0, "whiteCollar", "2026-12-01");
        db().insert("jobview", row("accountId", uid, "recId", job.get("id"), "createTime", TODAY));
        // The resume row is inserted directly into the stub store, so the app only learns of it
        // through the preference set next.
        Map<String, Object> resume = db().insert("resume", row("accountId", uid, "resumeType", 2, "resumeName", "我的简历", "currency", 20));
        // Stores a one-element JSON array with the resume id; if the insert returned id 7, the
        // value is [{"id":7}].
        SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "resume_list", "[{\"id\":" + resume.get("id") + "}]");

        MainActivity main = main();
        // ll_circle is the views tab's entry in the bottom bar.
        tap(main.getWindow().getDecorView(), R.id.ll_circle);
        Fragment tab = visibleFragment(main);
        // The views tab holds child fragments, and child picks the viewed-jobs one out of its
        // child FragmentManager.
        View viewed = child(tab, ViewHistoryFragment.class).getView().findViewById(R.id.recyclerview);
        line(viewed, "看过的文员" + uid).findViewById(R.id.bt_join).performClick();
        settle();
        // A first apply reports success through the status extra and must leave a matching signup
        // row.
        assertTrue(started(EnrollResultActivity.class).getBooleanExtra("status", false));
        assertNotNull(db().first("signup", r -> same(r.get("accountId"), uid) && same(r.get("recId"), job.get("id"))));
        // Applying again to the same job must not succeed; the result screen gets the
        // already-enrolled message instead.
        line(viewed, "看过的文员" + uid).findViewById(R.id.bt_join).performClick();
        settle();
        assertEquals("您已报名该岗位", started(EnrollResultActivity.class).getStringExtra("message"));

        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        // After the inner pager has moved to its second page, the signed-up list is read from
        // SignHistoryFragment.
        View signed = child(tab, SignHistoryFragment.class).getView().findViewById(R.id.recyclerview);
        line(signed, "看过的文员" + uid).performClick();
        // The detail screen receives the whole list item as the serializable ety extra, and its
        // recruit id must equal the job row's id.
        JobItemsBean ety = (JobItemsBean) started(SignDetailActivity.class).getSerializableExtra("ety");
        assertEquals(((Number) job.get("id")).intValue(), ety.getShopRecruit().getId());
    }

    @Test
    public void shopViewsTabListsViewedResumesAndSignUpsToItsJobs() {
        // Type 1 is a store-type shop; the new owner's phone is kept as the shop's owner field for
        // openShop.
        Map<String, Object> shop = newShop(1);
        Map<String, Object> seeker = db().insert("account", row("mobile", newPhone(), "nickName", "投简历的小王" + shop.get("id"), "status", 1));
        Map<String, Object> resume = db().insert("resume", row("accountId", seeker.get("id"), "resumeType", 2, "resumeName", "叉车简历", "currency", 10));
        Map<String, Object> other = db().insert("account", row("mobile", newPhone(), "nickName", "投简历的小李" + shop.get("id"), "status", 1));
        Object otherResume = db().insert("resume", row("accountId", other.get("id"), "resumeType", 2, "resumeName", "焊工简历", "currency", 10)).get("id");
        Map<String, Object> job = job("店里的岗位" + shop.get("id"), shop.get("id"), "4403", 0, "whiteCollar", "2026-12-01");
        // One signup with status 1 to the shop's job is what the signed-up list should count as
        // one person.
        db().insert("signup", row("accountId", seeker.get("id"), "recId", job.get("id"), "shopId", shop.get("id"), "status", 1, "createTime", TODAY));
        openShop(shop, R.id.rl_role_storer);
        // Views the first resume, then the other, then the first again, each through a full
        // ResumeDetailActivity setup as the shop owner.
        for (Object id : new Object[]{resume.get("id"), otherResume, resume.get("id")}) {
            Robolectric.buildActivity(ResumeDetailActivity.class, new Intent().putExtra("id", ((Number) id).intValue())).setup();
            settle();
        }

        MainActivity main = main();
        tap(main.getWindow().getDecorView(), R.id.ll_circle);
        Fragment tab = visibleFragment(main);
        View resumes = child(tab, ResumeHistoryFragment.class).getView().findViewById(R.id.recyclerview);
        String viewed = rows(resumes).toString();
        // The twice-viewed seeker must come before the other one, whose only view fell between the
        // two views of the first.
        assertTrue(viewed, viewed.indexOf("投简历的小王" + shop.get("id")) < viewed.indexOf("投简历的小李" + shop.get("id")));
        // Equal first and last positions mean the twice-viewed name shows in one row only. The
        // line above already proves the name is present.
        assertEquals(viewed.indexOf("投简历的小王"), viewed.lastIndexOf("投简历的小王"));
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        View signed = child(tab, SignHistoryFragment.class).getView().findViewById(R.id.recyclerview);
        // Counts signups per job; the single seeded signup yields "1人报名".
        assertTrue(has(signed, "1人报名"));
        line(signed, "店里的岗位" + shop.get("id")).performClick();
        JobItemsBean ety = (JobItemsBean) started(ShopEnrollDetailActivity.class).getSerializableExtra("ety");
        // The job helper sets neither contact nor telephone, so these values come from what the
        // stub server returns for the job.
        assertEquals("刘经理", ety.getShopRecruit().getContacts());
        assertEquals("0755-5550103", ety.getShopRecruit().getTelephone());
    }

    // ---- messages ----

    @Test
    public void messagesListReadsOneAndLinksTheAgreement() {
        String phone = newPhone();
        login(phone);
        long uid = accountId(phone);
        // The two messages differ in type and time; the newer one is expected first.
        message(uid, 2, "您的报名已被查看", "2026-12-02 09:00:00");
        message(uid, 1, "欢迎使用", "2026-12-01 09:00:00");
        MainActivity main = main();
        // ll_award is the messages tab's entry in the bottom bar.
        tap(main.getWindow().getDecorView(), R.id.ll_award);
        View tab = visibleFragment(main).getView();
        View list = tab.findViewById(R.id.recyclerview);
        assertTrue(rows(list).get(0).contains("您的报名已被查看"));
        // Opening one message row is expected to leave every message of this account marked read,
        // not just the one opened.
        line(list, "欢迎使用").performClick();
        settle();
        // isRead is compared through same, so the check holds for any stored numeric form of 1.
        assertTrue(db().find("message", r -> same(r.get("accountId"), uid)).stream().allMatch(r -> same(r.get("isRead"), 1)));
        ((IRecyclerView) list).getHeaderContainer().findViewById(R.id.tv_mess_content).performClick();
        // The header is outside the adapter rows, so its agreement text is reached through
        // getHeaderContainer.
        assertEquals(UrlApi.BASE_DOMAIN_URL + "html/static/greement.html", started(WebviewActivity.class).getStringExtra("url"));
    }

    @Test
    public void messageLinkOpensMessagesByTypeAndReadsAType() {
        String phone = newPhone();
        login(phone);
        long uid = accountId(phone);
        message(uid, 2, "明天10点面试", "2026-12-02 09:00:00");
        message(uid, 1, "系统维护通知", "2026-12-01 09:00:00");
        // A VIEW intent with the app's scheme and a messDetail path; MainActivity is expected to
        // start MessageActivity for it.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zalroto://app?path=messDetail"))).setup();
        // MessageActivity is built from the exact intent MainActivity started, so it sees the same
        // extras.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        settle();
        ViewPager pager = messages.findViewById(R.id.viewpager);
        // The first page shows only type 2 messages; pageList reads whichever page is current.
        assertTrue(has(pageList(messages, pager), "明天10点面试") && !has(pageList(messages, pager), "系统维护通知"));
        messages.findViewById(R.id.tv_actionbar_action).performClick();
        settle();
        assertEquals("已全部标记为已读", ShadowToast.getTextOfLatestToast());
        // Mark-all-read clears only the shown type. Of the two unread messages, the type 2 one
        // becomes read and one stays unread.
        assertEquals(1, db().find("message", r -> same(r.get("accountId"), uid) && !same(r.get("isRead"), 1)).size());
        // Page index 2 is where the type 1 message is expected.
        pager.setCurrentItem(2);
        settle();
        assertTrue(has(pageList(messages, pager), "系统维护通知"));
    }

    @Test
    public void messageTypeListPagesOneCategory() {
        String phone = newPhone();
        login(phone);
        long uid = accountId(phone);
        // The day of month is 30 minus i, so 好友留言01 is newest and 好友留言21 oldest.
        for (int i = 1; i <= 21; i++) {
            message(uid, 3, String.format("好友留言%02d", i), String.format("2026-11-%02d 10:00:00", 30 - i));
        }
        MessageTypeListActivity page = Robolectric.buildActivity(MessageTypeListActivity.class,
                new Intent().putExtra("msgType", 3)).setup().get();
        settle();
        View list = page.findViewById(R.id.recyclerview);
        // The first page holds 20 of the 21 messages.
        assertEquals(20, adapter(list).getItemCount());
        page.onLoadMore();
        settle();
        // After onLoadMore the oldest message lands at index 20, right after the first page.
        assertTrue(rows(list).get(20).contains("好友留言21"));
    }

    // ---- mine ----

    @Test
    public void mineShowsProfileCountersRecommendedJobsAndBanner() {
        String phone = newPhone();
        // confirmIdCard and subId are set so the header shows a verified profile; the cast takes
        // the id the store assigned.
        long uid = (Long) db().insert("account", row("mobile", phone, "userName", "周求职", "nickName", "小周", "sexName", "男",
                "confirmIdCard", 1, "subId", 1, "status", 1)).get("id");
        // Six signups with statuses 1, 1, 2, 4, 4, 7 feed the four counters; the first counter
        // equals all six rows.
        for (int status : new int[]{1, 1, 2, 4, 4, 7}) {
            db().insert("signup", row("accountId", uid, "recId", 1, "shopId", 1, "status", status, "createTime", TODAY));
        }
        // An intention with post "1002" is expected to decide which recommended jobs the mine tab
        // lists.
        db().insert("intention", row("userId", uid, "posts", new ArrayList<>(Arrays.asList("1002"))));
        login(phone);
        MainActivity main = main();
        tap(main.getWindow().getDecorView(), R.id.ll_mine);
        View list = visibleFragment(main).getView().findViewById(R.id.recyclerview);
        View head = ((IRecyclerView) list).getHeaderContainer();
        assertEquals("周求职", text(head, R.id.tv_name));
        // Counter texts are compared as strings in header order.
        assertEquals(Arrays.asList("6", "1", "2", "1"), Arrays.asList(text(head, R.id.tv_have_signup1),
                text(head, R.id.tv_have_signup2), text(head, R.id.tv_have_signup3), text(head, R.id.tv_have_signup4)));
        assertTrue(has(list, "仓库管理员") && !has(list, "普工"));
        assertEquals(View.VISIBLE, head.findViewById(R.id.banner_viewpager2).getVisibility());
        // Each counter tile opens the enrollment list at its own tab index: tile 1 at 1, tile 2 at
        // 3, tile 3 at 4, tile 4 at 6.
        int[] tiles = {R.id.rl_signup1, R.id.rl_signup2, R.id.rl_signup3, R.id.rl_signup4};
        int[] tabs = {1, 3, 4, 6};
        for (int i = 0; i < tiles.length; i++) {
            tap(head, tiles[i]);
            assertEquals(tabs[i], started(EnrollTabListActivity.class).getIntExtra("index", 0));
        }
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        login(SEEKER);
        MainActivity main = main();
        tap(main.getWindow().getDecorView(), R.id.ll_mine);
        View head = ((IRecyclerView) visibleFragment(main).getView().findViewById(R.id.recyclerview)).getHeaderContainer();
        // Pairs of view id and the screen it must start, read two at a time by the loop below.
        Object[] entries = {R.id.tv_tab_wallet, WalletActivity.class, R.id.tv_tab_cv, MyResumeListActivity.class,
                R.id.tv_tab_intention, IntentionActivity.class, R.id.tv_tab_collect, CollectActivity.class,
                R.id.tv_switch_role, SwitchRoleActivity.class, R.id.iv_real_status, UserInfoIDCardActivity.class};
        for (int i = 0; i < entries.length; i += 2) {
            tap(head, (Integer) entries[i]);
            // started is given only the expected class here; no extras are checked.
            started((Class<?>) entries[i + 1]);
        }
    }

    @Test
    public void mineAndHomeShortcutsCheckLoginAndRole() {
        MainActivity main = main();
        tap(main.getWindow().getDecorView(), R.id.ll_mine);
        View head = ((IRecyclerView) visibleFragment(main).getView().findViewById(R.id.recyclerview)).getHeaderContainer();
        // With nobody logged in, the name slot shows the login label and the wallet entry leads to
        // LoginActivity.
        assertEquals("登录/注册", text(head, R.id.tv_name));
        tap(head, R.id.tv_tab_wallet);
        started(LoginActivity.class);

        login(SEEKER);
        // A new MainActivity is built after login so the home tab reads the seeker role.
        View home = visibleFragment(main()).getView();
        tap(home, R.id.tv_search_resume);
        // For a seeker, searching resumes and editing a job each answer with a role toast instead
        // of opening a screen.
        assertEquals("请切换店主身份", ShadowToast.getTextOfLatestToast());
        tap(home, R.id.tv_edit_job);
        assertEquals("当前身份不能进行悬赏发布，请切换到企业版店铺", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineLogoutReturnsToHomeLoggedOut() {
        login(SEEKER);
        MainActivity main = main();
        tap(main.getWindow().getDecorView(), R.id.ll_mine);
        IRecyclerView list = visibleFragment(main).getView().findViewById(R.id.recyclerview);
        // The logout button sits in the list footer and opens a confirmation dialog.
        tap(list.getFooterContainer(), R.id.bt_logout);
        // The header is captured before confirming, so the final check reads the same view after
        // logout.
        View head = list.getHeaderContainer();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        // Confirming ends the session and restarts MainActivity with tab 0.
        assertFalse(LLApplication.getInstance().isLogin());
        assertEquals(0, started(MainActivity.class).getIntExtra("tab", -1));
        assertEquals("登录/注册", text(head, R.id.tv_name));
    }

    // ---- store ----

    @Test
    public void storeShowsHeaderCountersMarqueeStepsAndMenu() {
        Map<String, Object> shop = newShop(1);
        // Published at TODAY, so it is expected to appear in the marquee with today's signup.
        Map<String, Object> job = job("今日上新" + shop.get("id"), shop.get("id"), "4403", 0, "whiteCollar", TODAY);
        Object seeker = db().insert("account", row("mobile", newPhone(), "nickName", "小李", "status", 1)).get("id");
        // Status 7 is the signup state the store's second and third counters are expected to show
        // as 1.
        db().insert("signup", row("accountId", seeker, "recId", job.get("id"), "shopId", shop.get("id"), "status", 7, "createTime", TODAY));
        openShop(shop, R.id.rl_role_storer);
        View head = store();
        assertEquals(shop.get("shopName"), text(head, R.id.tv_name));
        assertEquals("1", text(head, R.id.tv_have_signup2));
        assertEquals("1", text(head, R.id.tv_have_signup3));
        // The marquee line joins the seeker's nickname, TODAY and the job title.
        assertTrue(allTexts(head.findViewById(R.id.marqueetextview)).toString().contains("小李" + TODAY + "报名了「今日上新" + shop.get("id") + "」"));
        assertEquals("已完成", text(head, R.id.tv_check_status1));
        assertEquals("已完成", text(head, R.id.tv_check_status2));
        assertEquals("未完成", text(head, R.id.tv_check_status3));
        View menu = head.findViewById(R.id.recyclerview_shop_item);
        // A level 1 shop is expected to list exactly the menu rows whose minLevel is at most 1.
        assertEquals(db().find("shopMenu", r -> ((Number) r.get("minLevel")).intValue() <= 1).size(), adapter(menu).getItemCount());
        assertFalse(has(menu, "简历管理"));
        // Adding a withdraw row flips the third step. store() builds a new MainActivity, so the
        // header reloads.
        db().insert("withdraw", row("shopId", shop.get("id"), "applicantId", shop.get("ownerId"), "type", 1, "amount", 100, "status", 0));
        assertEquals("已完成", text(store(), R.id.tv_check_status3));
    }

    @Test
    public void storeMenuItemsOpenTheirScreens() {
        // SHOP_OWNER's shop is expected to have id 1, which every menu screen must receive as
        // shopId.
        login(SHOP_OWNER);
        switchRole(R.id.rl_role_storer);
        View menu = store().findViewById(R.id.recyclerview_shop_item);
        // Pairs of menu text and the screen it must start.
        Object[] items = {"店铺管理", StoreInfoActivity.class, "发布岗位", JobEditActivity.class,
                "岗位管理", AgencyPostTabListActivity.class, "我的钱包", WalletTabActivity.class,
                "我的招聘", MyRecruitActivity.class, "平台简历", ResumeActivity.class,
                "简历车", ResumeCartActivity.class, "优惠券", CouponActivity.class};
        for (int i = 0; i < items.length; i += 2) {
            line(menu, (String) items[i]).performClick();
            assertEquals(1, started((Class<?>) items[i + 1]).getIntExtra("shopId", 0));
        }
    }

    @Test
    public void storeCreditOpensByTheShopsCreditState() {
        Map<String, Object> shop = newShop(1);
        openShop(shop, R.id.rl_role_storer);
        // With no credit row for the shop, the credit entry leads to CreditActivity.
        line(store().findViewById(R.id.recyclerview_shop_item), "信用额度").performClick();
        settle();
        started(CreditActivity.class);

        db().insert("credit", row("shopId", shop.get("id"), "creditQuota", 3000));
        // switchRole runs again after the credit row is added, then a new store header is built.
        switchRole(R.id.rl_role_storer);
        line(store().findViewById(R.id.recyclerview_shop_item), "信用额度").performClick();
        settle();
        // Once the shop has a credit quota, the same entry leads to MyCreditActivity instead.
        started(MyCreditActivity.class);
    }

    @Test
    public void storeSharesTheShop() {
        Map<String, Object> shop = newShop(1);
        openShop(shop, R.id.rl_role_storer);
        line(store().findViewById(R.id.recyclerview_shop_item), "邀请开店").performClick();
        settle();
        // Sharing must create a share code whose content is the shop's browse path with its id.
        assertNotNull(db().first("shareCode", r -> same(r.get("content"), "pages/laborshop/manage/browse?shopId=" + shop.get("id"))));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void enterpriseStoreShowsItsWalletLine() {
        Map<String, Object> shop = newShop(2);
        // Type 2 is an enterprise shop; it gets a default company row and a wallet row with 88 and
        // 6.
        db().insert("company", row("shopId", shop.get("id"), "entName", shop.get("shopName"), "isDefault", 1));
        db().insert("wallet", row("shopId", shop.get("id"), "coin", 88, "promotion", 6));
        openShop(shop, R.id.rl_role_enterprise);
        // The wallet line is built from the wallet row's coin and promotion values.
        assertEquals("人才币88个，推广币6个", text(store(), R.id.tv_pre_income));
    }

    // ---- MainActivity ----

    @Test
    public void shopWithNewSignUpsGetsTheDialogThatOpensMyRecruit() {
        Map<String, Object> shop = newShop(1);
        Map<String, Object> job = job("新报名岗位" + shop.get("id"), shop.get("id"), "4403", 0, "whiteCollar", "2026-12-01");
        for (int i = 0; i < 2; i++) {
            // Two new signups with status 1 should produce a dialog that reports two resumes.
            db().insert("signup", row("accountId", 1, "recId", job.get("id"), "shopId", shop.get("id"), "status", 1, "createTime", TODAY));
        }
        openShop(shop, R.id.rl_role_storer);
        main();
        // advance moves the clock by 1500 ms so a delayed dialog can appear before the scan.
        advance(1500);
        Dialog tip = null;
        // Checks every dialog shown so far and keeps the last one that is still showing with the
        // expected text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && allTexts(d.getWindow().getDecorView()).contains("恭喜您收到2份求职简历")) {
                tip = d;
            }
        }
        assertNotNull(tip);
        tip.findViewById(R.id.bt_dialog_ok).performClick();
        // The dialog's OK button opens MyRecruitActivity for this shop's id.
        assertEquals(((Number) shop.get("id")).intValue(), started(MyRecruitActivity.class).getIntExtra("shopId", 0));
    }

    @Test
    public void commissionRatesLandInConstants() {
        // Both constants are cleared first, so the checks pass only if main() sets them from the
        // commission row.
        Constants.OWNERRATIO = "";
        Constants.AGENTDAY = "";
        main();
        // Takes the first commission row; its values are compared as strings.
        Map<String, Object> rates = db().first("commission", r -> true);
        assertEquals(String.valueOf(rates.get("ownerRatio")), Constants.OWNERRATIO);
        assertEquals(String.valueOf(rates.get("agentDay")), Constants.AGENTDAY);
    }

    @Test
    public void pushExtrasOpenTheirScreens() {
        // Each push builds a new MainActivity whose push extra is a JSON object; the key it
        // carries picks the screen.
        push("{\"recruitId\":\"3\"}");
        assertEquals(UrlApi.URL_WEB_JOB + "3", started(ShareWebDetailActivity.class).getStringExtra("url"));
        push("{\"interviewId\":\"5\"}");
        started(ShopEnrollDetailActivity.class);
        push("{\"sendno\":\"1\"}");
        started(MessageActivity.class);
    }

    @Test
    public void tabExtraPicksTheTab() {
        login(SEEKER);
        // Tab 2 shows the messages fragment and tab 3 the mine fragment; a seeker is logged in
        // first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
        settle();
        assertTrue(visibleFragment(main) instanceof MessageFragment);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        settle();
        assertTrue(visibleFragment(main) instanceof MineFragment);
    }

    // ---- helpers ----

    private static Db db() {
        // Every test and helper reads and writes this one store shared with the stub server.
        return server().db;
    }

    private static String newPhone() {
        // A fixed prefix plus a four-digit counter; the first call in a run ends in 0001.
        return String.format("1398080%04d", PHONES.incrementAndGet());
    }

    private static long accountId(String phone) {
        // Finds the account by mobile and returns its id.
        return Db.id(db().first("account", a -> same(a.get("mobile"), phone)));
    }

    private static Map<String, Object> job(String title, Object shopId, String longCode, int bonus, String category, String published) {
        // Every job gets the same fixed company, post, wage and welfare fields; only the title,
        // shop, area code, bonus, category and publish time vary. The welfare list is a mutable
        // ArrayList.
        return db().insert("recruit", row("shopId", shopId, "entId", 3, "entName", "深圳电子科技有限公司", "shopName", "深圳人才驿站",
                "recTitle", title, "categoryName", category, "post", "1001", "wagesText", "5000-7000元/月", "bonus", bonus,
                "longCode", longCode, "welfare", new ArrayList<>(Arrays.asList("包住")), "status", 1, "publishTime", published));
    }

    /** A shop of its own for the Shenzhen jobs, so that no other shop's lists change. */
    private static Object shenzhenShop() {
        // Reuses the shop found by name; forgetJobsOfThisTest leaves shops in place, so all tests
        // share it.
        Map<String, Object> shop = db().first("shop", r -> same(r.get("shopName"), "深圳人才驿站"));
        return (shop != null ? shop : db().insert("shop", row("ownerId", 0, "shopName", "深圳人才驿站", "type", 1, "level", 1, "levelId", 1))).get("id");
    }

    /** 21 bonus jobs in Shenzhen (once per run): 深圳普工01 newest … 深圳普工21 oldest. */
    private static void shenzhenJobs() {
        // Inserts only when 深圳普工01 is absent. forgetJobsOfThisTest removes recruit rows newer than
        // the snapshot, so a later test that needs these jobs inserts them again.
        if (db().first("recruit", r -> same(r.get("recTitle"), "深圳普工01")) == null) {
            for (int i = 1; i <= 21; i++) {
                // With the day set to 30 minus i, job 01 gets day 29 and job 21 gets day 9.
                job(String.format("深圳普工%02d", i), shenzhenShop(), "4403", 200, "blueCollar", String.format("2026-11-%02d", 30 - i));
            }
        }
    }

    /** Picks 深圳 in SelectSubstationActivity from the home tab's city; the home tab's view. */
    private static View pickShenzhen(MainActivity main) {
        shenzhenJobs();
        View home = visibleFragment(main).getView();
        tap(home, R.id.actionbar_localtion);
        Intent asked = started(SelectSubstationActivity.class);
        // MainActivity must pass subId "1" to the city picker.
        assertEquals("1", asked.getStringExtra("subId"));
        SelectSubstationActivity pick = Robolectric.buildActivity(SelectSubstationActivity.class, parcelled(asked)).setup().get();
        settle();
        // click climbs from the matched text to its clickable parent row.
        click(find(pick.getWindow().getDecorView(), "广东省深圳市"));
        // Returns the picker's own result code and intent to MainActivity for the original
        // request.
        shadowOf(main).receiveResult(asked, shadowOf(pick).getResultCode(), parcelled(shadowOf(pick).getResultIntent()));
        settle();
        return home;
    }

    private static void locateIn(String adCode) {
        // A fixed point with province, city and area code; locationPicksTheCityAndItsJobs passes
        // 440304.
        BDLocation here = new BDLocation();
        here.setLatitude(22.54);
        here.setLongitude(114.05);
        here.setProvince("广东省");
        here.setCity("深圳市");
        here.setAdCode(adCode);
        // Hands the fake fix to LocationClient.setTestLocation before any activity starts.
        LocationClient.setTestLocation(here);
    }

    /** A new owner (phone, account) with one shop of the type (1 store, 2 enterprise). */
    private static Map<String, Object> newShop(int type) {
        String phone = newPhone();
        // The owner's phone doubles as the shop's owner field, which openShop uses to log in.
        Object owner = db().insert("account", row("mobile", phone, "nickName", "店主" + phone, "subId", 1, "status", 1)).get("id");
        return db().insert("shop", row("ownerId", owner, "shopName", "测试店" + phone, "type", type, "level", 1,
                "levelId", 1, "identificationStatus", 1, "owner", phone));
    }

    private static void openShop(Map<String, Object> shop, int role) {
        // The owner must log in before switchRole picks the shop role.
        login((String) shop.get("owner"));
        switchRole(role);
    }

    private static void message(long uid, int type, String content, String time) {
        // Messages start unread (isRead 0) with a fixed sender name.
        db().insert("message", row("accountId", uid, "msgType", type, "userName", "青智通", "content", content, "time", time, "isRead", 0));
    }

    private static void push(String extras) {
        // The extras string goes under the push SDK's extra key.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("cn.jpush.android.EXTRA", extras)).setup();
        settle();
    }

    private static MainActivity main() {
        // setup takes the activity through creation to resume; settle follows before any view is
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The store tab's header, opened from a new MainActivity. */
    private static View store() {
        // A fresh MainActivity on each call, so changes made in the store since the last call show
        // in the header.
        MainActivity main = main();
        tap(main.getWindow().getDecorView(), R.id.ll_store);
        Fragment store = visibleFragment(main);
        // Fails early if the store tab is not the one shown.
        assertTrue(store instanceof StoreFragment);
        return ((IRecyclerView) store.getView().findViewById(R.id.recyclerview)).getHeaderContainer();
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment of the given type and fails with its simple name when
        // none exists.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of MessageActivity's current page. */
    private static View pageList(MessageActivity messages, ViewPager pager) {
        // instantiateItem returns the fragment for the current page, and its list is read from
        // that fragment's view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.recyclerview);
    }

    private static void tap(View root, int id) {
        View v = root.findViewById(id);
        // The missing view's resource entry name becomes the failure message.
        assertNotNull(root.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    /** Clicks the view or the nearest parent that listens for clicks. */
    private static void click(View v) {
        assertNotNull(v);
        // Stops at the first ancestor with a click listener, or at the root once the parent is no
        // longer a View.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static RecyclerView.Adapter<?> adapter(View list) {
        // IRecyclerView lists are read through getIAdapter, plain RecyclerViews through
        // getAdapter.
        return list instanceof IRecyclerView ? ((IRecyclerView) list).getIAdapter() : ((RecyclerView) list).getAdapter();
    }

    /** Row i as the list's adapter draws it, bound on its own so that rows off screen count too. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bound(View list, int i) {
        RecyclerView.Adapter a = adapter(list);
        // The list is used only as the parent for inflating, so its own children and scroll
        // position stay untouched.
        RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) list, a.getItemViewType(i));
        // Binding sets the row's texts and its click listeners, so clicking the returned view
        // works like clicking a shown row.
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private static List<String> rows(View list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter(list).getItemCount(); i++) {
            // Each row becomes List.toString of its texts, for example "[普工, 5000-7000元/月]".
            out.add(allTexts(bound(list, i)).toString());
        }
        return out;
    }

    private static boolean has(View list, String text) {
        // Substring match anywhere in a row's joined text.
        return rows(list).stream().anyMatch(r -> r.contains(text));
    }

    private static View line(View list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // The row is bound again, so the returned view is a new one and not the one used
                // for matching.
                return bound(list, i);
            }
        }
        // Lists every row's text in the failure message.
        throw new AssertionError("no row shows " + text + " in " + rows);
    }

    /** The text view showing exactly the text, or null. */
    private static View find(View root, String text) {
        // Exact match on the whole text, unlike has and line.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first in child order, so the first match found wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static List<String> allTexts(View v) {
        List<String> out = new ArrayList<>();
        // Preorder: a view's own text comes before its children's texts.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
