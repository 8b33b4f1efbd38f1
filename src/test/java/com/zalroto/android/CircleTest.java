/*
 * Robolectric tests for the circle screens: the topic list of a section, topic detail, the
 * question form, the expert list, user and expert pages, and circle search. The app talks to the
 * server held by TestApp, and the tests check both the texts on screen and the records in that
 * server's db. The helpers open each activity with the extras it reads ("id", "ety", "bean",
 * "sectionBean", "ids"). Because lists load asynchronously, the helpers poll with TestApp.until
 * until a text appears, then find list rows by the text they show. The db is shared by all tests,
 * so tests that need exact counts or votes first insert their own section, topic or reply rows.
 */
package com.zalroto.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalroto.android.activity.AddTopicActivity;
import com.zalroto.android.activity.ExpertListActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.ReportActivity;
import com.zalroto.android.activity.SearchCircleActivity;
import com.zalroto.android.activity.TopicDetailActivity;
import com.zalroto.android.activity.TopicListActivity;
import com.zalroto.android.activity.UserCenterActivity;
import com.zalroto.android.activity.UserExpertActivity;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.bean.CircleRecommendUser;
import com.zalroto.android.bean.SectionBean;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.stub.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.shown;
import static com.zalroto.android.TestApp.shows;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community circle: sections, topics, replies, experts, user pages, search. A tall
 * screen lays out every row of the lists, whatever other tests have posted to the section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CircleTest {
    /** The seeded experts of section 1 (seed.json): 王工, who has a topic and a reply, and 赵律师. */
    private static final int WANG = 1701;
    /**
     * Account id of the second seeded expert of section 1. The expert-list, reply-vote and
     * expert-page tests use it.
     */
    private static final int ZHAO = 1702;
    /**
     * Mobile that the WANG account logs in with. The user page passes it as the user's account,
     * and the expert-page test logs it in before checking that WANG shows as online.
     */
    private static final String WANG_PHONE = "13917000001";

    /**
     * Builds a SectionBean with only an id and a name. The screens read nothing more from the
     * "ety", "bean" or "sectionBean" extras that these tests fill.
     */
    private static SectionBean section(int id, String name) {
        SectionBean s = new SectionBean();
        s.setId(id);
        s.setName(name);
        return s;
    }

    /**
     * TopicListActivity takes the section id as an int "id" extra and the section itself as "ety",
     * so both are passed with the same id.
     */
    private static TopicListActivity openSection(int id, String name) {
        return open(TopicListActivity.class, new Intent().putExtra("id", id).putExtra("ety", section(id, name)));
    }

    /** Waits until the view shows the text; returns what it shows, each text followed by |. */
    private static String await(View v, String text) {
        // Joins the shown texts with "|" and ends the result with one more. For example, shown
        // texts ["a", "b"] give "a|b|". Tests can then match texts that stand next to each other
        // in order, such as "name|刚刚|title", and a trailing "|" pins a whole text.
        Supplier<String> shows = () -> String.join("|", shown(v)) + "|";
        try {
            // TestApp.until fails with an AssertionError on timeout. It is caught here and
            // rethrown with the texts actually shown, so a failing test reports what the view
            // held.
            TestApp.until(() -> shows.get().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + shows.get());
        }
        // Reads the view again after the condition holds, so the result can include rows that
        // loaded after the first match.
        return shows.get();
    }

    private static void awaitToast(String text) {
        try {
            // Only the latest toast is compared. If a later toast replaces a matching one before
            // the check, the wait fails.
            TestApp.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + ", not " + text);
        }
    }

    /** Waits for the row of the list that shows the text. */
    private static View rowWith(View list, String text) {
        await(list, text);
        ViewGroup rv = (ViewGroup) list;
        // Scans from the last child down to index 1, so when several rows show the text the lowest
        // one wins. await has already found the text in the list, so if no child from the end down
        // to 1 shows it, child 0 is returned without a check.
        for (int i = rv.getChildCount() - 1; i > 0; i--) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return rv.getChildAt(0);
    }

    private static void tapRow(View list, String text) {
        rowWith(list, text).performClick();
        // Lets queued work run after the click, so any activity the row starts is recorded before
        // the caller inspects it.
        settle();
    }

    /**
     * "id" is the topic to show, cast to int because the screen reads an int extra. "ids" is the
     * list of topic ids the page can swipe through. For example, openTopic(1, 2, 1) shows topic 1
     * with ids [2, 1].
     */
    private static TopicDetailActivity openTopic(long id, Integer... ids) {
        return open(TopicDetailActivity.class, new Intent().putExtra("id", (int) id)
                .putIntegerArrayListExtra("ids", new ArrayList<>(Arrays.asList(ids))));
    }

    private static AddTopicActivity openAddTopic(Intent intent) {
        return open(AddTopicActivity.class, intent);
    }

    private static Db db() {
        // The db of the server TestApp runs. Records the app writes through its requests show up
        // here, and rows inserted here are served back to the app.
        return TestApp.server().db;
    }

    private static Map<String, Object> seeker() {
        // The seeker's account row, looked up by the mobile TestApp.SEEKER logs in with.
        return db().first("account", a -> Db.same(a.get("mobile"), TestApp.SEEKER));
    }

    /** Waits until the stand-in holds a record of the table that matches. */
    private static Map<String, Object> awaitRow(String table, Predicate<Map<String, Object>> where) {
        // Polls because the app's request may still be in flight. Once a match exists, the query
        // is run again to return the row.
        TestApp.until(() -> db().first(table, where) != null);
        return db().first(table, where);
    }

    private static String seekerName() {
        // String.valueOf turns a missing nickName into "null" instead of throwing, so a failing
        // await shows what it looked for.
        return String.valueOf(seeker().get("nickName"));
    }

    @Test
    public void sectionListsItsTopicsWithTheirLatestReplies() {
        TopicListActivity list = openSection(1, "求职交流");
        // Waits for a reply line that names its author, which appears only once the topic rows
        // with their latest replies have loaded.
        String rows = await(list.findViewById(R.id.recyclerview), "王工：一般一到三个月");
        assertTrue(rows, rows.contains("普工试用期一般多久"));
        // Checks row order: the warehouse topic must come before the probation topic in the joined
        // text.
        assertTrue(rows, rows.indexOf("仓库管理员要考什么证") < rows.indexOf("普工试用期一般多久"));
    }

    @Test
    public void sectionSearchesTopicsByTitle() {
        TopicListActivity list = openSection(1, "求职交流");
        View rows = list.findViewById(R.id.recyclerview);
        await(rows, "普工试用期");
        long opened = System.currentTimeMillis();
        TestApp.until(() -> System.currentTimeMillis() - opened > 600);
        EditText search = list.findViewById(R.id.et_search);
        search.setText("仓库");
        // Sends the keyboard's search action, which is what the search field reacts to.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The warehouse topic was already listed before the search, so waiting for it would pass
        // at once. Waiting for the other topic to vanish shows that the filter took effect.
        TestApp.until(() -> !shows(rows, "普工试用期"));
        assertTrue("" + shown(rows), shows(rows, "仓库管理员要考什么证"));

        long searched = System.currentTimeMillis();
        TestApp.until(() -> System.currentTimeMillis() - searched > 600);
        search.setText("没有这个标题");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A title that matches no topic yields an empty result, which the screen reports only as a
        // toast.
        awaitToast("查询数据为空");
    }

    @Test
    public void sectionPagesThroughItsTopics() {
        // A fresh section, so the page counts below see only the topics added here and not those
        // other tests post to section 1.
        long sectionId = Db.id(db().insert("section", Db.row("name", "分页版块")));
        for (int i = 1; i <= 21; i++) {
            db().insert("topic", Db.row("sectionId", sectionId, "authorId", 1, "title", "分页话题" + i,
                    "content", "内容" + i, "createTime", "2026-12-03 08:00:00", "viewCount", 0));
        }
        TopicListActivity list = openSection((int) sectionId, "分页版块");
        RecyclerViewWrap rv = list.findViewById(R.id.recyclerview);
        TestApp.until(() -> rv.getIAdapter().getItemCount() == 20);
        // A scroll far past the end reaches the bottom and triggers loading the next page.
        rv.scrollBy(0, 100000);
        TestApp.until(() -> rv.getIAdapter().getItemCount() == 21);
        // A second scroll after all 21 are loaded shows the end-of-data footer checked below.
        rv.scrollBy(0, 100000);
        settle();
        // shown(rv) is a list, so contains needs an exact text: "分页话题1" is not matched by "分页话题10"
        // through "分页话题19".
        assertTrue("" + shown(rv), shown(rv).contains("分页话题1"));
        assertTrue("" + shown(rv), shows(rv, "没有更多数据"));
    }

    @Test
    public void sectionShowsItsExpertsAndActiveUsers() {
        TopicListActivity list = openSection(1, "求职交流");
        View experts = list.findViewById(R.id.head_expert_recyclerview);
        View users = list.findViewById(R.id.head_topuser_recyclerview);
        await(experts, "赵律师");
        // indexOf on the shown texts of the active-user list must be 0, so WANG's name is the very
        // first text shown there.
        assertTrue(await(users, "李店长"), shown(users).indexOf("王工") == 0);

        tapRow(experts, "王工");
        Intent expert = started(list, UserExpertActivity.class);
        // Tapping an expert starts UserExpertActivity with the expert's bean under "ety" and the
        // current section under "sectionBean".
        assertEquals(WANG, ((CircleExpertBean) expert.getSerializableExtra("ety")).getAccountId());
        assertEquals("求职交流", ((SectionBean) expert.getSerializableExtra("sectionBean")).getName());

        tapRow(users, "李店长");
        Intent user = started(list, UserCenterActivity.class);
        // An active user opens UserCenterActivity. Its bean carries the user's mobile, here
        // TestApp.SHOP_OWNER, as the account.
        assertEquals(TestApp.SHOP_OWNER, ((CircleRecommendUser) user.getSerializableExtra("ety")).getUserAccount());

        click(list, R.id.tv_expert_more);
        Intent more = started(list, ExpertListActivity.class);
        // The "more" link opens the expert list for the same section through an int "sectionId"
        // extra.
        assertEquals(1, more.getIntExtra("sectionId", 0));
    }

    @Test
    public void postingFromTheSectionNeedsLoginThenOpensTheQuestionForm() {
        TopicListActivity list = openSection(1, "求职交流");
        click(list, R.id.ll_btn_push);
        // Without a login the post button only shows this toast and starts LoginActivity; no form
        // opens.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(list, LoginActivity.class);

        TestApp.login(TestApp.SEEKER);
        click(list, R.id.ll_btn_push);
        // After TestApp.login the same button opens the form, handing over the section as "bean".
        Intent add = started(list, AddTopicActivity.class);
        assertEquals(1, ((SectionBean) add.getSerializableExtra("bean")).getId());
    }

    @Test
    public void postWithPicturesShowsInTheSection() throws Exception {
        TestApp.login(TestApp.SEEKER);
        AddTopicActivity add = openAddTopic(new Intent().putExtra("bean", section(1, "求职交流")));
        // The form shows the section name it was given in its type field.
        assertEquals("求职交流", text(add.getWindow().getDecorView(), R.id.et_type));
        click(add, R.id.iv_circle_picture);
        // The picture button starts a picker. Its intent is kept so the result can be delivered
        // back for it.
        Intent pick = shadowOf(add).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            // The temporary files hold just their letter, not image data. That lets each uploaded
            // file on the server be matched by its content.
            File f = File.createTempFile("circle_" + name, ".png");
            Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
            paths.add(f.getAbsolutePath());
        }
        // The picker's answer is a string list of file paths under "selectItems".
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));
        // Advances the clock by 5 s so the picture uploads finish before the form is sent.
        TestApp.advance(5000);
        type(add, R.id.et_name, "带图的提问");
        type(add, R.id.et_content, "这是两张工地照片，请大家帮忙看看安全吗");
        click(add, R.id.btn_commit);
        awaitToast("操作成功");
        Map<String, Object> topic = db().first("topic", t -> Db.same(t.get("title"), "带图的提问"));
        assertEquals(Db.id(seeker()), ((Number) topic.get("authorId")).longValue());
        // The stored pictures value holds the uploaded paths separated by CRLF. Two paths are
        // expected, and the second must read "b", so the pick order is kept.
        String[] pictures = String.valueOf(topic.get("pictures")).split("\r\n");
        assertEquals(2, pictures.length);
        assertEquals("b", new String(TestApp.server().readFile(pictures[1]), StandardCharsets.UTF_8));
        // The form finishes only after a short delay following the success toast, hence the
        // advance before checking isFinishing.
        TestApp.advance(500);
        assertTrue(add.isFinishing());

        TopicListActivity list = openSection(1, "求职交流");
        // The new row shows the seeker's nickname, then the relative time "刚刚", then the title, as
        // adjacent texts.
        await(list.findViewById(R.id.recyclerview), seekerName() + "|刚刚|带图的提问");
    }

    @Test
    public void picturesPickedAgainAfterTheUploadArePosted() throws Exception {
        TestApp.login(TestApp.SEEKER);
        AddTopicActivity add = openAddTopic(new Intent().putExtra("bean", section(1, "求职交流")));
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"c", "d"}) {
            File f = File.createTempFile("circle_" + name, ".png");
            Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
            paths.add(f.getAbsolutePath());
        }
        // Picks c and d and lets them upload. It then picks only c again, and the posted topic
        // must carry exactly one picture whose content is "c".
        pickPictures(add, paths);
        TestApp.advance(5000);
        pickPictures(add, new ArrayList<>(paths.subList(0, 1)));
        type(add, R.id.et_name, "重选图片的提问");
        type(add, R.id.et_content, "只留下一张工地照片，请大家帮忙看看");
        click(add, R.id.btn_commit);
        awaitToast("操作成功");
        Object posted = db().first("topic", t -> Db.same(t.get("title"), "重选图片的提问")).get("pictures");
        // Fails with a clear message if the repeat pick left the topic with no pictures at all.
        assertNotNull("posted with no pictures", posted);
        String[] pictures = String.valueOf(posted).split("\r\n");
        assertEquals(1, pictures.length);
        assertEquals("c", new String(TestApp.server().readFile(pictures[0]), StandardCharsets.UTF_8));
    }

    /** Picks the images in the picker the picture button opens. */
    private static void pickPictures(AddTopicActivity add, ArrayList<String> paths) {
        // Takes the next started activity after the click as the picker. The result is delivered
        // right away and no upload is awaited here.
        click(add, R.id.iv_circle_picture);
        Intent pick = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));
    }

    @Test
    public void invitedExpertPickedFromTheListIsNotified() {
        TestApp.login(TestApp.SEEKER);
        AddTopicActivity add = openAddTopic(new Intent().putExtra("bean", section(1, "求职交流")));
        ExpertListActivity experts = pickExpert(add);
        View picks = experts.findViewById(R.id.recyclerview);
        // ZHAO's row must lie below WANG's. If both names shared one row, rowWith would return the
        // same view for both and the tops would be equal.
        assertTrue("not one expert a row", rowWith(picks, "赵律师").getTop() > rowWith(picks, "王工").getTop());
        tapRow(picks, "王工");
        assertTrue(experts.isFinishing());
        shadowOf(add).receiveResult(experts.getIntent(), Activity.RESULT_OK, shadowOf(experts).getResultIntent());
        // The invited expert appears as an "@" entry in the invitation area of the form.
        assertTrue(shows(add.findViewById(R.id.water_fill), "@王工"));
        // Opening the picker again lists the remaining expert but no longer offers the one already
        // invited.
        String left = await(pickExpert(add).findViewById(R.id.recyclerview), "赵律师");
        assertFalse(left, left.contains("王工"));

        type(add, R.id.et_name, "加班费怎么算");
        type(add, R.id.et_content, "周末加班公司只给调休，这样合法吗？");
        click(add, R.id.btn_commit);
        long topicId = Db.id(awaitRow("topic", t -> Db.same(t.get("title"), "加班费怎么算")));
        // Sending the form adds a topic_at record for the new topic. It names WANG as the invited
        // account and the seeker's nickname as the asker.
        Map<String, Object> at = awaitRow("topic_at", r -> Db.same(r.get("topicId"), topicId));
        assertEquals(WANG, ((Number) at.get("callAccountId")).intValue());
        assertEquals(seekerName(), at.get("accountName"));
    }

    /** Taps the "@" at the end of the invitation row and opens the expert list it starts. */
    private static ExpertListActivity pickExpert(AddTopicActivity add) {
        // The first child of water_fill is the invitation row, and its last child is the "@"
        // button that starts the expert list.
        ViewGroup atRow = (ViewGroup) ((ViewGroup) add.findViewById(R.id.water_fill)).getChildAt(0);
        atRow.getChildAt(atRow.getChildCount() - 1).performClick();
        Intent pick = started(add, ExpertListActivity.class);
        assertEquals(1, pick.getIntExtra("sectionId", 0));
        // Builds and sets up the expert list from the intent the form started, with the section id
        // checked above.
        return Robolectric.buildActivity(ExpertListActivity.class, pick).setup().get();
    }

    @Test
    public void questionChecksTitleAndContentLength() {
        Intent intent = new Intent().putExtra("bean", section(1, "求职交流"));
        AddTopicActivity add = openAddTopic(intent);
        // A one-character title is rejected before the content length is looked at.
        type(add, R.id.et_name, "问");
        type(add, R.id.et_content, "这是一段足够长的问题描述内容");
        click(add, R.id.btn_commit);
        assertEquals("请填写两个字以上的标题", ShadowToast.getTextOfLatestToast());

        // A fresh form for the second case, so the first form's state plays no part.
        add = openAddTopic(intent);
        type(add, R.id.et_name, "短内容提问");
        // Three characters, below the 12 the form asks for.
        type(add, R.id.et_content, "太短了");
        click(add, R.id.btn_commit);
        assertEquals("请填写问题描述（12字以上）", ShadowToast.getTextOfLatestToast());
        // Settles so that any request started in error would have reached the db before asserting
        // that no topic was stored.
        settle();
        assertEquals(null, db().first("topic", t -> Db.same(t.get("title"), "短内容提问")));
    }

    @Test
    public void topicOpensWithItsRepliesAndItsCountsComeBack() {
        TopicListActivity list = openSection(1, "求职交流");
        tapRow(list.findViewById(R.id.recyclerview), "普工试用期一般多久");
        // The row starts the detail for a result. Its intent is kept so the result can be routed
        // back to the list.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(1, open.getIntExtra("id", 0));
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        View page = detail.findViewById(R.id.recyclerview);
        // The title is followed by its author's name in the detail's first rows.
        await(page, "普工试用期一般多久|李店长|");
        assertTrue(await(page, "一般一到三个月，工资不低于转正后的八成"), shows(page, "刚入职普工，想问问试用期一般是多久"));

        detail.finish();
        // Finishing the detail and delivering its result back to the list makes the list refresh
        // that row.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        settle();
        String views = String.valueOf(db().byId("topic", 1).get("viewCount"));
        // The row's view count must equal the count now stored for topic 1, whatever earlier tests
        // left there.
        assertEquals(views, text(rowWith(list.findViewById(R.id.recyclerview), "普工试用期一般多久"), R.id.tv_views));
    }

    @Test
    public void replyShowsUnderTheTopic() {
        TestApp.login(TestApp.SEEKER);
        // Topic 2, with ids [2, 1] for swiping.
        TopicDetailActivity detail = openTopic(2, 2, 1);
        type(detail, R.id.et_comment, "建议先考叉车证");
        click(detail, R.id.btn_commit);
        awaitToast("提交成功");
        View page = detail.findViewById(R.id.recyclerview);
        // The new reply may sit below the laid-out rows, so each poll first scrolls to the end and
        // then looks for the seeker's nickname.
        TestApp.until(() -> {
            page.scrollBy(0, 100000);
            return shown(page).contains(seekerName());
        });
        await(page, "建议先考叉车证");
        // The reply is stored with the logged-in seeker as its author.
        assertTrue(db().first("reply", r -> Db.same(r.get("content"), "建议先考叉车证")
                && Db.same(r.get("accountId"), Db.id(seeker()))) != null);
    }

    @Test
    public void replyNeedsLoginAndText() {
        TopicDetailActivity detail = openTopic(2, 2);
        type(detail, R.id.et_comment, "匿名回复");
        click(detail, R.id.btn_commit);
        // Unlike the empty-text check below, the login check comes first: with text typed and no
        // login, this toast shows and LoginActivity starts.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(detail, LoginActivity.class);

        TestApp.login(TestApp.SEEKER);
        // Clears the field so that, once logged in, the empty-text check is the one that fires.
        type(detail, R.id.et_comment, "");
        click(detail, R.id.btn_commit);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        settle();
        // The text typed while logged out was never stored.
        assertEquals(null, db().first("reply", r -> Db.same(r.get("content"), "匿名回复")));
    }

    @Test
    public void replyIsVotedUpOnceThenDown() {
        // A new section, topic and reply, so no earlier test has voted on this reply and the like
        // count starts from zero.
        long sectionId = Db.id(db().insert("section", Db.row("name", "考证交流")));
        long topicId = Db.id(db().insert("topic", Db.row("sectionId", sectionId, "authorId", 2, "title", "电工证好考吗",
                "content", "零基础考电工证难不难？", "createTime", "2026-12-04 08:00:00", "viewCount", 0)));
        long replyId = Db.id(db().insert("reply", Db.row("topicId", topicId, "accountId", ZHAO,
                "content", "叉车证和电工证都可以考虑", "createTime", "2026-12-04 09:00:00")));
        TestApp.login(TestApp.SEEKER);
        View list = openTopic(topicId, (int) topicId).findViewById(R.id.recyclerview);
        click(rowWith(list, "叉车证和电工证"), R.id.tv_like);
        // The like count reads "1" once the vote is stored.
        TestApp.until(() -> "1".equals(text(rowWith(list, "叉车证和电工证"), R.id.tv_like)));
        click(rowWith(list, "叉车证和电工证"), R.id.tv_like);
        // A second like on the same reply is refused with this toast.
        awaitToast("您已经赞过了");
        click(rowWith(list, "叉车证和电工证"), R.id.tv_down);
        // A down vote is still accepted after the like and shows a count of 1.
        TestApp.until(() -> "1".equals(text(rowWith(list, "叉车证和电工证"), R.id.tv_down)));
        // The first vote record for the reply now holds viewpoint 2.
        assertTrue(Db.same(db().first("vote", v -> Db.same(v.get("replyId"), replyId)).get("viewpoint"), 2));
    }

    @Test
    public void topicIsFollowedAndUnfollowed() {
        TestApp.login(TestApp.SEEKER);
        TopicDetailActivity detail = openTopic(1, 1);
        View follow = detail.findViewById(R.id.iv_actionbar_right_1);
        long me = Db.id(seeker());
        follow.performClick();
        // The follow icon turns selected once the request succeeds, and a focus record for this
        // topic and account exists.
        TestApp.until(follow::isSelected);
        assertTrue(db().first("focus", f -> Db.same(f.get("topicId"), 1) && Db.same(f.get("accountId"), me)) != null);
        follow.performClick();
        // Tapping again clears the selection and removes that focus record.
        TestApp.until(() -> !follow.isSelected());
        assertEquals(null, db().first("focus", f -> Db.same(f.get("topicId"), 1) && Db.same(f.get("accountId"), me)));
    }

    @Test
    public void topicAndReplyAreReported() {
        TopicDetailActivity detail = openTopic(1, 1);
        // The action bar button opens a share dialog. Its rl_share6 entry starts the report screen
        // for the topic.
        click(detail, R.id.tv_actionbar_action);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_share6).performClick();
        Intent report = started(detail, ReportActivity.class);
        assertEquals(1, report.getIntExtra("topicId", 0));

        // A long press on a reply opens a dialog list. Tapping its report entry starts
        // ReportActivity with the reply's id.
        rowWith(detail.findViewById(R.id.recyclerview), "一般一到三个月").performLongClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), "举报");
        report = started(detail, ReportActivity.class);
        assertEquals(1, report.getIntExtra("replyId", 0));
    }

    @Test
    public void swipeOpensTheNeighbouringTopic() {
        // Shows topic 1, with ids [2, 1] as its neighbours.
        TopicDetailActivity detail = openTopic(1, 2, 1);
        View list = detail.findViewById(R.id.recyclerview);
        // Three events sharing one down time: down at x 600, move to 400, up at 150 within 40 ms,
        // with y drifting only 4 px. That makes a fast horizontal swipe to the left.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 302, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 304, 0));
        // The swipe opens the other topic in ids, 2, and finishes the current page.
        Intent next = started(detail, TopicDetailActivity.class);
        assertEquals(2, next.getIntExtra("id", 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void expertsOfASectionOpenTheirProfile() {
        ExpertListActivity experts = Robolectric.buildActivity(ExpertListActivity.class,
                new Intent().putExtra("sectionId", 1)).setup().get();
        View list = experts.findViewById(R.id.recyclerview);
        // Each expert row shows name, company and job title as adjacent texts.
        await(list, "王工|南宁新材料有限公司|人事经理");
        tapRow(list, "赵律师");
        Intent open = started(experts, UserExpertActivity.class);
        // Tapping a row opens that expert's page, with the section under "sectionBean" as in the
        // topic list.
        assertEquals(ZHAO, ((CircleExpertBean) open.getSerializableExtra("ety")).getAccountId());
        assertEquals("求职交流", ((SectionBean) open.getSerializableExtra("sectionBean")).getName());
    }

    @Test
    public void userPageShowsTheirQuestionsAnswersAndFollows() {
        CircleRecommendUser wang = new CircleRecommendUser();
        wang.setUserAccount(WANG_PHONE);
        wang.setUserNickName("王工");
        // The user page is built from a CircleRecommendUser carrying only WANG's mobile and
        // nickname, plus section 1.
        UserCenterActivity user = Robolectric.buildActivity(UserCenterActivity.class, new Intent()
                .putExtra("ety", wang).putExtra("sectionBean", section(1, "求职交流"))).setup().get();
        View page = user.getWindow().getDecorView();
        ViewPager pager = user.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("王工", text(page, R.id.tv_name));
        // WANG has one seeded topic and one seeded reply, so both totals must read "1".
        TestApp.until(() -> "1".equals(text(page, R.id.tv_topic_total)) && "1".equals(text(page, R.id.tv_reply_total)));
        // Tab 0 lists the user's questions and tab 1 the topics the user answered.
        await(tabs.getItem(0).getView(), "仓库管理员要考什么证");
        await(tabs.getItem(1).getView(), "普工试用期一般多久");

        // Tapping the follow total switches the pager to the third tab and shows a total of "0".
        click(user, R.id.tv_focus_total);
        TestApp.until(() -> "0".equals(text(page, R.id.tv_focus_total)));
        assertEquals(2, pager.getCurrentItem());

        click(user, R.id.bt_ask);
        Intent ask = started(user, AddTopicActivity.class);
        // The ask button opens the question form for the section the page was opened with.
        assertEquals(1, ((SectionBean) ask.getSerializableExtra("bean")).getId());
    }

    @Test
    public void expertPageShowsOnlineStateAndAsksTheExpert() {
        UserExpertActivity zhao = openExpert(ZHAO, "赵律师");
        // ZHAO has not logged in, so the talk button reads offline.
        await(zhao.findViewById(R.id.bt_talk), "离线");

        // Logs in WANG's mobile first, then switches to the seeker. The expert page then shows
        // WANG online while the seeker is the one asking.
        TestApp.login(WANG_PHONE);
        TestApp.login(TestApp.SEEKER);
        UserExpertActivity wang = openExpert(WANG, "王工");
        assertEquals("王工", text(wang.getWindow().getDecorView(), R.id.tv_name));
        await(wang.findViewById(R.id.bt_talk), "在线");
        click(wang, R.id.ll_ask);
        Intent ask = shadowOf(wang).getNextStartedActivity();
        // Asking carries the expert's account id as "askExpertId".
        assertEquals(WANG, ask.getIntExtra("askExpertId", 0));

        // Opening the form with that same intent pre-fills the "@" invitation.
        AddTopicActivity add = openAddTopic(ask);
        assertTrue(shows(add.findViewById(R.id.water_fill), "@王工"));
        type(add, R.id.et_name, "社保断缴影响");
        type(add, R.id.et_content, "换工作时社保断了一个月，会有什么影响？");
        click(add, R.id.btn_commit);
        Map<String, Object> topic = awaitRow("topic", t -> Db.same(t.get("title"), "社保断缴影响"));
        // The topic is stored with askExpertId set, and a topic_at record invites WANG to it.
        assertEquals(WANG, ((Number) topic.get("askExpertId")).intValue());
        awaitRow("topic_at", r -> Db.same(r.get("topicId"), topic.get("id")) && Db.same(r.get("callAccountId"), WANG));

        click(wang, R.id.ll_talk);
        // The talk button also opens the form, aimed at the same expert.
        assertEquals(WANG, started(wang, AddTopicActivity.class).getIntExtra("askExpertId", 0));
    }

    /**
     * Builds the expert page from a CircleExpertBean holding only the account id and name, in
     * section 1.
     */
    private static UserExpertActivity openExpert(int accountId, String name) {
        CircleExpertBean expert = new CircleExpertBean();
        expert.setAccountId(accountId);
        expert.setName(name);
        return Robolectric.buildActivity(UserExpertActivity.class, new Intent()
                .putExtra("ety", expert).putExtra("sectionBean", section(1, "求职交流"))).setup().get();
    }

    @Test
    public void circleSearchFindsTopicsAndKeepsTheHistory() {
        // The controller is kept so that this first search screen can be fully destroyed before a
        // second one is opened.
        ActivityController<SearchCircleActivity> first = Robolectric.buildActivity(SearchCircleActivity.class).setup();
        SearchCircleActivity search = first.get();
        View rows = search.findViewById(R.id.recyclerview);
        type(search, R.id.et_search, "仓库");
        click(search, R.id.rl_actionbar_search);
        // The search result holds the warehouse topic but not the probation topic.
        assertFalse(await(rows, "仓库管理员要考什么证").contains("普工试用期"));
        type(search, R.id.et_search, "没有这个标题");
        click(search, R.id.rl_actionbar_search);
        awaitToast("未查到对应数据");
        // Destroying the first screen shows that the history read by the second instance outlives
        // it.
        first.pause().stop().destroy();

        SearchCircleActivity again = Robolectric.buildActivity(SearchCircleActivity.class).setup().get();
        View history = again.findViewById(R.id.recyclerview_history);
        // Both searches are kept, and the later one, the unmatched title, comes right before "仓库".
        assertTrue("" + shown(history), await(history, "仓库").contains("没有这个标题|仓库|"));
        // Tapping a history entry runs that search again and lists its topic.
        tapRow(history, "仓库");
        await(again.findViewById(R.id.recyclerview), "仓库管理员要考什么证");
    }
}
