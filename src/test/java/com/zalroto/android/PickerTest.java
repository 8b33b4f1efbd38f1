/*
 * Robolectric tests for the app's picker screens and the job-seeker intention screen, which open
 * each screen through TestApp.open with intent extras, tap views by the exact text they show, and
 * read the result intent the finished picker leaves behind. Requests run on NoHttp's worker pool
 * against the test server, whose in-memory db tables the tests read and sometimes edit, and idle()
 * waits until that pool and the main looper are both quiet. When one screen starts another,
 * follow() builds the started screen from its intent and back() feeds its result to the caller, so
 * chains such as filter, then post picker, then filter run without real navigation. Static state
 * shared across tests includes the test location, Constants.subId and the welfare table, each
 * reset or restored where a test changes it.
 */
package com.zalroto.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.yolanda.nohttp.Worker;
import com.zalroto.android.activity.CompanyInfoActivity;
import com.zalroto.android.activity.IntentionActivity;
import com.zalroto.android.activity.SearchCityActivity;
import com.zalroto.android.activity.SearchPostActivity;
import com.zalroto.android.activity.SearchTradeActivity;
import com.zalroto.android.activity.SelectCityActivity;
import com.zalroto.android.activity.SelectCompanyActivity;
import com.zalroto.android.activity.SelectFilterActivity;
import com.zalroto.android.activity.SelectListActivity;
import com.zalroto.android.activity.SelectResumeFilterActivity;
import com.zalroto.android.activity.SelectSchoolActivity;
import com.zalroto.android.activity.SelectSubstationActivity;
import com.zalroto.android.activity.SelectTradeActivity;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.FilterSelectResumeBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.stub.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static com.zalroto.android.TestApp.login;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.parcelled;
import static com.zalroto.android.TestApp.server;
import static com.zalroto.android.TestApp.shown;
import static com.zalroto.android.TestApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pickers and dictionaries, and the job seeker's intention. A tall screen shows the whole filter sheets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PickerTest {

    /**
     * Runs after every test so a location fix set for one test never reaches a later city picker.
     */
    @After
    public void noTestLocation() {
        LocationClient.setTestLocation(null);
    }

    @Test
    public void selectCityPicksOneBundledCity() {
        // With no extras the picker closes as soon as a city is tapped, so the result is ready
        // without pressing OK.
        SelectCityActivity city = open(SelectCityActivity.class);
        tap(city, "南宁");
        // result() first asserts that the screen is finishing with RESULT_OK, so a picker that
        // stayed open fails here rather than as a null.
        FilterSelectBean bean = ety(result(city));
        assertEquals("4501", bean.getAreaBean().getLongCode());
        // The single pick also comes back as the only entry of the post list, whose sn is the
        // city's long code.
        assertEquals(Arrays.asList("4501"), sns(bean.getListPosts()));
        // The pick is also cached in shared preferences under the key "area".
        assertTrue(SharePreferenceUtil.getString(city, "area", "").contains("南宁"));
    }

    @Test
    public void selectCityCollectsUpToThreeExpectedCities() {
        // Starts with one city already chosen, so taps below add to that list rather than replace
        // it.
        SelectCityActivity city = open(SelectCityActivity.class, "title", "期望城市", "ety", posts("4403", "深圳"));
        View cities = city.findViewById(R.id.recyclerview);
        // Tapping a city already in the incoming list shows the "exists" toast and adds nothing.
        tapIn(cities, "深圳");
        assertEquals("选择城市已存在", ShadowToast.getTextOfLatestToast());
        tapIn(cities, "南宁");
        tapIn(cities, "广州");
        // After 深圳, 南宁 and 广州 the list holds three, so the fourth tap is refused with the limit
        // toast.
        tapIn(cities, "北京");
        assertEquals("选择城市不能大于3个", ShadowToast.getTextOfLatestToast());
        city.findViewById(R.id.btn_ok).performClick();
        // Incoming entries come first, then taps in the order made; the refused 北京 is absent.
        assertEquals(Arrays.asList("深圳", "南宁", "广州"), names(ety(result(city)).getListPosts()));
    }

    @Test
    public void selectCityOffersTheCurrentLocation() {
        // A fixed fix that LocationClient hands out in place of a real one; cleared again by
        // noTestLocation.
        BDLocation here = new BDLocation();
        here.setLatitude(22.82);
        here.setLongitude(108.37);
        here.setProvince("广西");
        here.setCity("南宁");
        // 450103 is a district code, yet the result below carries 4501, so the picker returns the
        // city-level area.
        here.setAdCode("450103");
        LocationClient.setTestLocation(here);
        // Grants the permission up front so the screen can ask for location without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelectCityActivity city = open(SelectCityActivity.class, "saveCache", false);
        TextView located = city.findViewById(R.id.tv_localtion);
        assertEquals("南宁", located.getText().toString());
        located.performClick();
        AreaBean area = ety(result(city)).getAreaBean();
        assertEquals("4501", area.getLongCode());
        assertEquals("南宁", area.getName());
    }

    @Test
    public void selectCityWholeCountry() {
        SelectCityActivity city = open(SelectCityActivity.class);
        // The whole-country view returns an area named 全国 instead of a city.
        city.findViewById(R.id.tv_china).performClick();
        assertEquals("全国", ety(result(city)).getAreaBean().getName());
    }

    @Test
    public void searchCityGoesDownToTheDistrict() {
        // With selectLevel 3 the picker walks province, city and district before finishing, and
        // returns an AreaSaveBean rather than a FilterSelectBean.
        SearchCityActivity area = open(SearchCityActivity.class, "title", "地区选择", "selectLevel", 3);
        tap(area, "广西");
        tap(area, "南宁");
        tap(area, "青秀区");
        AreaSaveBean saved = (AreaSaveBean) result(area).getSerializableExtra("ety");
        // The province id is compared as an int, while the district is matched by its long code.
        assertEquals(450000, saved.getProvinceBean().getId());
        assertEquals("南宁", saved.getCityBean().getName());
        assertEquals("450103", saved.getAreaBean().getLongCode());
    }

    @Test
    public void searchCityStopsAtTheCityForLevelTwo() {
        // With selectLevel 2 the picker finishes on the city tap, so no district is set.
        SearchCityActivity area = open(SearchCityActivity.class, "title", "户籍", "selectLevel", 2);
        tap(area, "广东");
        tap(area, "深圳");
        AreaSaveBean saved = (AreaSaveBean) result(area).getSerializableExtra("ety");
        assertEquals("广东", saved.getProvinceBean().getName());
        assertEquals(440300, saved.getCityBean().getId());
        assertNull(saved.getAreaBean());
    }

    @Test
    public void selectFilterReturnsPostsSalaryAreaAndWelfare() {
        FilterSelectBean in = new FilterSelectBean();
        // The incoming filter preselects salary S03 and welfare label 包住, which the two asserts
        // below expect shown as selected.
        in.setCalaryBean(new DictPostBean("S03", "5000-8000"));
        in.setListJobLabels(new ArrayList<>(Arrays.asList(new DictPostBean("包住", "包住"))));
        SelectFilterActivity filter = open(SelectFilterActivity.class, "ety", in);
        assertTrue(find(filter, "5000-8000").isSelected());
        assertTrue(find(filter, "包住").isSelected());

        // Picks 普工 and 质检员 through SearchPostActivity, which the filter opens with a limit of
        // three.
        pickPosts(filter, "普工", "质检员");
        tapIn(filter.findViewById(R.id.city_recyclerview), "添加");
        // The filter's own city 添加 opens the city picker limited to one city.
        SelectCityActivity city = follow(filter, SelectCityActivity.class);
        assertEquals(1, city.getIntent().getIntExtra("allCount", 0));
        tap(city, "南宁");
        back(filter, city);
        // Salary is single-choice: tapping 3000-5000 replaces S03 with S02.
        tap(filter, "3000-5000");
        // Welfare is multi-choice, so 包吃 joins 包住; the expected order puts 包吃 first although 包住
        // was chosen earlier.
        tap(filter, "包吃");

        filter.findViewById(R.id.btn_ok).performClick();
        FilterSelectBean out = ety(result(filter));
        assertEquals(Arrays.asList("1001", "1003"), sns(out.getListPosts()));
        assertEquals("S02", out.getCalaryBean().getSn());
        assertEquals(Arrays.asList("包吃", "包住"), sns(out.getListJobLabels()));
        assertEquals("4501", out.getAreaBean().getLongCode());
    }

    @Test
    public void selectFilterKeepsPickedPostsWhenWelfareListIsEmpty() {
        // Edits the shared server table in place; the copy taken next is put back in finally so
        // later tests still see the labels.
        List<Map<String, Object>> welfare = server().db.table("welfare");
        List<Map<String, Object>> saved = new ArrayList<>(welfare);
        // With no welfare labels the welfare sheet is empty, and the posts picked must still
        // survive to the result.
        welfare.clear();
        try {
            SelectFilterActivity filter = open(SelectFilterActivity.class, "ety", new FilterSelectBean());
            pickPosts(filter, "普工");
            filter.findViewById(R.id.btn_ok).performClick();
            assertEquals(Arrays.asList("1001"), sns(ety(result(filter)).getListPosts()));
        } finally {
            // Runs even when an assert fails, so the table is never left empty.
            welfare.addAll(saved);
        }
    }

    @Test
    public void selectFilterResetClearsTheChoice() {
        FilterSelectBean in = posts("1001", "普工");
        in.setCalaryBean(new DictPostBean("S03", "5000-8000"));
        in.setListJobLabels(new ArrayList<>(Arrays.asList(new DictPostBean("包住", "包住"))));
        // A full incoming choice: post, salary, label and area, all of which reset must drop.
        AreaBean nanning = new AreaBean();
        nanning.setName("南宁");
        nanning.setLongCode("4501");
        in.setAreaBean(nanning);
        SelectFilterActivity filter = open(SelectFilterActivity.class, "ety", in);
        // Reset, then OK: lists and salary come back null, but the area comes back with long code
        // "0" rather than null.
        filter.findViewById(R.id.btn_reset).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        FilterSelectBean out = ety(result(filter));
        assertNull(out.getListPosts());
        assertNull(out.getListJobLabels());
        assertNull(out.getCalaryBean());
        assertEquals("0", out.getAreaBean().getLongCode());
    }

    @Test
    public void selectResumeFilterReturnsOrderSalaryEducationExperience() {
        FilterSelectResumeBean in = new FilterSelectResumeBean();
        in.setEduBean(new DictPostBean("E03", "大专"));
        // Education E03 comes in preselected and must stay in the result untouched.
        SelectResumeFilterActivity filter = open(SelectResumeFilterActivity.class, "ety", in);
        assertTrue(find(filter, "大专").isSelected());
        // Order, salary and experience are each chosen by one tap; here 5000-8000 maps to S03.
        tap(filter, "招聘推荐");
        tap(filter, "5000-8000");
        tap(filter, "3-5年");
        filter.findViewById(R.id.btn_ok).performClick();
        FilterSelectResumeBean out = (FilterSelectResumeBean) result(filter).getSerializableExtra("ety");
        assertEquals("RECRUITMENT", out.getOrderBean().getSn());
        assertEquals("S03", out.getCalaryBean().getSn());
        assertEquals("E03", out.getEduBean().getSn());
        assertEquals("X03", out.getExperienceBean().getSn());
    }

    @Test
    public void selectListReturnsOneEducation() {
        SelectListActivity list = open(SelectListActivity.class, "key", "学历");
        // The education list offers no 不限 entry; find() returns null after scrolling through every
        // list.
        assertNull(find(list, "不限"));
        tap(list, "本科");
        // The result is plain string extras: the key echoed back, plus sn and preValue of the
        // pick.
        Intent back = result(list);
        assertEquals("学历", back.getStringExtra("key"));
        assertEquals("E04", back.getStringExtra("sn"));
        assertEquals("本科", back.getStringExtra("preValue"));
    }

    @Test
    public void selectTradeReturnsIndustryAndItsParent() {
        SelectTradeActivity trade = open(SelectTradeActivity.class);
        // Two levels: tapping the parent shows its children, and tapping a child finishes.
        tap(trade, "制造业");
        tap(trade, "新材料");
        Intent back = result(trade);
        assertEquals("A03", ((DictPostBean) back.getSerializableExtra("ety")).getSn());
        // The result carries the child as ety and its parent as etyFirst.
        assertEquals("制造业", ((DictPostBean) back.getSerializableExtra("etyFirst")).getName());
    }

    @Test
    public void searchTradePicksUpToAllCount() {
        // allCount 1 limits the picks to one row of the center list.
        SearchTradeActivity trade = open(SearchTradeActivity.class, "allCount", 1, "ety", new FilterSelectBean());
        tapIn(trade.findViewById(R.id.recyclerview_center), "生产制造");
        // A second pick over the limit shows the toast and leaves the first pick in place.
        tapIn(trade.findViewById(R.id.recyclerview_center), "仓储物流");
        assertEquals("只能选择1条数据", ShadowToast.getTextOfLatestToast());
        trade.findViewById(R.id.btn_ok).performClick();
        // The only post returned is 生产制造 with sn "10".
        assertEquals(Arrays.asList("10"), sns(ety(result(trade)).getListPosts()));
    }

    @Test
    public void searchTradeKeepsTheCachedParentWhenAnEarlierAnswerComesLate() {
        SearchTradeActivity trade = open(SearchTradeActivity.class, "allCount", 1, "ety", new FilterSelectBean());
        View left = trade.findViewById(R.id.recyclerview), center = trade.findViewById(R.id.recyclerview_center);
        // Both rows are fetched before any click, so the second click goes out before the first
        // request has been answered.
        View catering = row(left, "餐饮服务"), production = row(left, "生产物流");
        catering.performClick();
        production.performClick();
        // Delivers both answers; the center list must show the children of the last parent
        // clicked, not those of whichever answer arrived last.
        idle();
        assertNotNull(find(center, "生产制造"));
        assertNull(find(center, "餐厅"));
        // Going back to each parent shows its own children again.
        tapIn(left, "餐饮服务");
        assertNotNull(find(center, "餐厅"));
        tapIn(left, "生产物流");
        assertNotNull(find(center, "仓储物流"));
    }

    @Test
    public void searchPostTogglesPostsUpToAllCount() {
        // Limit two, with 普工 already chosen, so only one more post fits.
        SearchPostActivity post = open(SearchPostActivity.class, "allCount", 2, "ety", posts("1001", "普工"));
        tapIn(post.findViewById(R.id.recyclerview_center), "生产制造");
        View right = post.findViewById(R.id.recyclerview_right);
        tapIn(right, "质检员");
        // 普工 plus 质检员 fill both places, so 操作工 is refused with the limit toast.
        tapIn(right, "操作工");
        assertEquals("只能选择2条数据", ShadowToast.getTextOfLatestToast());
        // Tapping a chosen post again unchooses it, leaving only 1003.
        tapIn(right, "普工");
        post.findViewById(R.id.btn_ok).performClick();
        FilterSelectBean out = ety(result(post));
        assertEquals(Arrays.asList("1003"), sns(out.getListPosts()));
        // The result also names the industry and the occupation that were open when posts were
        // picked.
        assertEquals("1", out.getIndustry());
        assertEquals("10", out.getOccupation());
    }

    @Test
    public void selectSchoolShowsTheCurrentOneAndSearchesByName() {
        // The current school comes in by name and sn and starts selected.
        SelectSchoolActivity school = open(SelectSchoolActivity.class, "preValue", "广西民族大学", "sn", "2");
        assertTrue(find(school, "广西民族大学").isSelected());
        // After the search, schools whose names do not match are no longer shown.
        search(school, "深圳");
        assertNull(find(school, "广西大学"));
        tap(school, "深圳大学");
        school.findViewById(R.id.btn_ok).performClick();
        Intent back = result(school);
        assertEquals("深圳大学", back.getStringExtra("preValue"));
        // The sn comes back as a string.
        assertEquals("4", back.getStringExtra("sn"));
    }

    @Test
    public void selectSchoolAddsAMissingSchool() {
        // Empty name and sn mean no current school.
        SelectSchoolActivity school = open(SelectSchoolActivity.class, "preValue", "", "sn", "");
        search(school, "南宁理工学院");
        View add = school.findViewById(R.id.tv_load_tip2);
        // The add link is visible once the search finds no school by that name.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // Waits for the add request so the row exists on the server before the check.
        idle();
        Map<String, Object> added = server().db.first("school", r -> "南宁理工学院".equals(r.get("name")));
        assertNotNull(added);
        school.findViewById(R.id.btn_ok).performClick();
        Intent back = result(school);
        assertEquals("南宁理工学院", back.getStringExtra("preValue"));
        // The new row's server id comes back as the sn, turned into a string.
        assertEquals(String.valueOf(added.get("id")), back.getStringExtra("sn"));
    }

    @Test
    public void selectSchoolShowsTheRefusalOfADuplicate() {
        SelectSchoolActivity school = open(SelectSchoolActivity.class, "preValue", "", "sn", "");
        // The keyword carries a trailing space, and the add is still refused as a duplicate of
        // 广西大学.
        search(school, "广西大学 ");
        school.findViewById(R.id.tv_load_tip2).performClick();
        idle();
        assertEquals("该学校已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectSubstationPicksTheStation() {
        // Starts from station 1 and picks the 深圳 station.
        SelectSubstationActivity station = open(SelectSubstationActivity.class, "subId", "1");
        tap(station, "广东省深圳市");
        assertEquals("440300", ety(result(station)).getAreaBean().getCode());
        // Picking a station changes the static Constants.subId to "2", shared by everything run
        // after.
        assertEquals("2", Constants.subId);
        // The pick is cached in shared preferences under the key "station".
        assertTrue(SharePreferenceUtil.getString(station, "station", "").contains("深圳"));
    }

    @Test
    public void selectCompanySearchesAndCollectsEnterprises() {
        // Company sn 1 comes in already chosen, so tapping it again is refused with a toast.
        SelectCompanyActivity company = open(SelectCompanyActivity.class, "ety", posts("1", "南宁糖业股份有限公司"));
        // Before any search the list holds companies from other cities too.
        assertNotNull(find(company, "深圳电子科技有限公司"));
        search(company, "南宁");
        assertNull(find(company, "深圳电子科技有限公司"));
        tapIn(company.findViewById(R.id.recyclerview), "南宁糖业股份有限公司");
        assertEquals("选择公司已存在", ShadowToast.getTextOfLatestToast());
        tapIn(company.findViewById(R.id.recyclerview), "南宁新材料有限公司");
        company.findViewById(R.id.btn_ok).performClick();
        // The incoming company first, then the one tapped.
        assertEquals(Arrays.asList("1", "2"), sns(ety(result(company)).getListPosts()));
    }

    @Test
    public void selectCompanyForAnOfficeListsItsShopAndAddsOne() {
        Db db = server().db;
        String phone = "13900000902";
        // A fresh account with a type-2 shop it runs, plus one customer company of that shop, so
        // the picker has an office to list.
        Map<String, Object> user = db.insert("account", Db.row("mobile", phone, "nickName", phone, "subId", 1, "status", 1));
        Map<String, Object> shop = db.insert("shop", Db.row("orgStaffId", user.get("id"), "shopName", "办公室门店", "type", 2, "level", 1, "levelId", 1));
        db.insert("company", Db.row("shopId", shop.get("id"), "entName", "办公室客户工厂"));
        login(phone);
        // Lets the login requests finish before the role switch reads the logged-in user.
        idle();
        TestApp.switchRole(R.id.rl_role_staffmain);
        // max 1 lets only one company be picked.
        SelectCompanyActivity company = open(SelectCompanyActivity.class, "max", 1);
        // For this office the list holds only its shop's companies, not the shared ones.
        assertNull(find(company, "南宁新材料有限公司"));
        tap(company, "办公室客户工厂");
        View add = company.findViewById(R.id.tv_add_company);
        // The add-company link is shown for an office.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // started() asserts that CompanyInfoActivity was launched and returns its intent.
        Intent info = started(company, CompanyInfoActivity.class);
        // The db id is read through Number, so its exact numeric type does not matter.
        assertEquals(((Number) shop.get("id")).intValue(), info.getIntExtra("shopId", 0));
        company.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("办公室客户工厂"), names(ety(result(company)).getListPosts()));
    }

    @Test
    public void intentionIsChangedThroughThePickersSavedAndReadBack() {
        String phone = "13900000901";
        // Logs in with a number no other test uses, so the intention row found below belongs to
        // this run.
        login(phone);
        idle();
        IntentionActivity intention = open(IntentionActivity.class);

        tapIn(intention.findViewById(R.id.hope_recyclerview), "添加");
        SearchPostActivity post = follow(intention, SearchPostActivity.class);
        tapIn(post.findViewById(R.id.recyclerview_center), "生产制造");
        tapIn(post.findViewById(R.id.recyclerview_right), "普工");
        post.findViewById(R.id.btn_ok).performClick();
        back(intention, post);

        tapIn(intention.findViewById(R.id.city_recyclerview), "添加");
        SelectCityActivity city = follow(intention, SelectCityActivity.class);
        tap(city, "杭州");
        back(intention, city);

        tapIn(intention.findViewById(R.id.trade_recyclerview), "添加");
        SelectTradeActivity trade = follow(intention, SelectTradeActivity.class);
        tap(trade, "制造业");
        tap(trade, "新材料");
        back(intention, trade);

        tapIn(intention.findViewById(R.id.welfare_recyclerview), "添加");
        // The welfare choices open in a dialog, so the tap looks under the latest dialog's window.
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兼职");

        tapIn(intention.findViewById(R.id.company_flowlayout), "添加");
        SelectCompanyActivity company = follow(intention, SelectCompanyActivity.class);
        tapIn(company.findViewById(R.id.recyclerview), "南宁新材料有限公司");
        company.findViewById(R.id.btn_ok).performClick();
        back(intention, company);

        intention.findViewById(R.id.btn_ok).performClick();
        // Waits for the save request before checking the toast and the table.
        idle();
        assertEquals("设置求职意向成功，系统会按照您的要求匹配合适的职位", ShadowToast.getTextOfLatestToast());
        Db db = server().db;
        Object userId = db.first("account", r -> phone.equals(r.get("mobile"))).get("id");
        // Db.same compares the stored user id with the account id.
        Map<String, Object> saved = db.first("intention", r -> Db.same(r.get("userId"), userId));
        assertEquals(Arrays.asList("1001"), saved.get("posts"));
        assertEquals(Arrays.asList("3301"), saved.get("cityIds"));
        assertEquals(Arrays.asList("A03"), saved.get("industrys"));
        // The picked 兼职 is stored as job nature "2".
        assertEquals(Arrays.asList("2"), saved.get("jobNatures"));
        assertEquals(Arrays.asList("2"), saved.get("entIds"));

        // A second screen loads the saved intention from the server, so each pick must show again.
        IntentionActivity again = open(IntentionActivity.class);
        for (String shown : new String[]{"普工", "杭州", "新材料", "兼职", "南宁新材料有限公司"}) {
            assertNotNull(shown, find(again, shown));
        }
    }

    // ---- helpers ----

    private static final ThreadPoolExecutor WORKERS = workers();

    /** NoHttp's worker threads (the stand-in's Worker), to wait for requests still on their way. */
    private static ThreadPoolExecutor workers() {
        try {
            // Reads the private static EXECUTOR field of Worker; the null receiver works because
            // the field is static.
            Field f = Worker.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            return (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            // Fails the class setup at once if the field cannot be read, instead of leaving
            // WORKERS null.
            throw new IllegalStateException(e);
        }
    }

    /** Settles until no request is on its way and every answer is delivered. */
    private static void idle() {
        // At most 50 rounds; if things never settle it returns quietly and the asserts that follow
        // fail.
        for (int i = 0; i < 50; i++) {
            TestApp.settle();
            // Both checks are needed: a worker may still be busy after the looper empties, and an
            // answer it posts back can need one more round.
            if (WORKERS.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Posts through SearchPostActivity from the filter's 添加, back into the filter. */
    private static void pickPosts(SelectFilterActivity filter, String... names) {
        // The filter's post 添加 opens SearchPostActivity with a limit of three.
        tapIn(filter.findViewById(R.id.hope_recyclerview), "添加");
        SearchPostActivity post = follow(filter, SearchPostActivity.class);
        assertEquals(3, post.getIntent().getIntExtra("allCount", 0));
        // Opening the parent first fills the right list that the names are tapped in.
        tapIn(post.findViewById(R.id.recyclerview_center), "生产制造");
        for (String name : names) {
            tapIn(post.findViewById(R.id.recyclerview_right), name);
        }
        post.findViewById(R.id.btn_ok).performClick();
        back(filter, post);
    }

    private static FilterSelectBean posts(String sn, String name) {
        FilterSelectBean bean = new FilterSelectBean();
        // A mutable list, so pickers can add to or remove from it.
        bean.setListPosts(new ArrayList<>(Arrays.asList(new DictPostBean(sn, name))));
        return bean;
    }

    /**
     * Reads the FilterSelectBean that most pickers return under the extra "ety".
     */
    private static FilterSelectBean ety(Intent result) {
        return (FilterSelectBean) result.getSerializableExtra("ety");
    }

    /**
     * Keeps the list order, so the asserts also check the order of the picks; the list must not be
     * null.
     */
    private static List<String> sns(List<DictPostBean> list) {
        List<String> out = new ArrayList<>();
        for (DictPostBean b : list) {
            out.add(b.getSn());
        }
        return out;
    }

    /**
     * Same as sns, but with the shown names.
     */
    private static List<String> names(List<DictPostBean> list) {
        List<String> out = new ArrayList<>();
        for (DictPostBean b : list) {
            out.add(b.getName());
        }
        return out;
    }

    /** The screen the activity started (checked to be c), built with the intent it was given. */
    private static <T extends Activity> T follow(Activity from, Class<T> c) {
        // started() asserts that the started screen is of class c and returns its intent.
        Intent started = started(from, c);
        // Builds the new screen from the intent its caller sent and runs it to resumed, so it
        // reads exactly those extras.
        T a = Robolectric.buildActivity(c, parcelled(started)).setup().get();
        // Lets the requests it fires on start answer before the test taps anything.
        idle();
        return a;
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void back(Activity from, Activity picker) {
        Intent result = result(picker);
        // Delivers the picker's result code and intent as the answer to the picker's own intent,
        // so the caller's result handling runs as after a real return.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), parcelled(result));
        // The caller may fire requests on receiving the result.
        idle();
    }

    private static void search(Activity a, String keyword) {
        EditText box = a.findViewById(R.id.et_search);
        // Sets the text and then fires the search action, as the keyboard's search key would;
        // setting the text alone is not relied on to search.
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the search request to be answered.
        idle();
    }

    private static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The visible text view showing exactly this text, scrolling lists to reach it. */
    private static View find(View root, String text) {
        // Looks first at what is shown now, then scrolls back to the top up to 10 times, then
        // steps down up to 40 times.
        View v = shown(root, text);
        for (int i = 0; v == null && i < 10 && scrollable(root, -1) != null; i++) {
            scrollable(root, -1).scrollToPosition(0);
            v = shown(root, text);
        }
        for (int i = 0; v == null && i < 40 && scrollable(root, 1) != null; i++) {
            RecyclerView rv = scrollable(root, 1);
            // Each step is half the list height but at least 50 px; for a 600 px list that is 300
            // px per step.
            rv.scrollBy(0, Math.max(50, rv.getHeight() / 2));
            v = shown(root, text);
        }
        // Returns null if the text is nowhere, which the tests use to assert absence.
        return v;
    }

    private static RecyclerView scrollable(View v, int direction) {
        // Depth-first, so the first list in view order that can still scroll that way is used.
        if (v instanceof RecyclerView && v.canScrollVertically(direction)) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = scrollable(g.getChildAt(i), direction);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void tap(Activity a, String text) {
        tapIn(a.getWindow().getDecorView(), text);
    }

    /** Taps the row or chip under root showing the text, then lets its requests finish. */
    private static void tapIn(View root, String text) {
        row(root, text).performClick();
        idle();
    }

    /** The clickable row or chip under root showing the text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // The text view itself often has no click listener, so this climbs to the nearest ancestor
        // that has one; without one it stops at the top view.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Intent result(Activity a) {
        // A picker that did not finish, or finished with any code other than OK, fails here rather
        // than returning a stale intent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }
}
