/*
 * Robolectric tests that drive the job-seeker screens against the in-process server from TestApp,
 * then read that server's db to check what each screen saved. signUp creates a fresh logged-in
 * account with a signup row, and stepOne opens the first registration step for it. reply, tapItem
 * and toastAfter stand in for the user's editors, list taps and toast reads, while clock builds
 * the clock-in screen around a fixed device location. The static phone counter persists across
 * tests. The location set by clock is undone by restoreLocation after each test.
 */
package com.zalroto.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.google.gson.Gson;
import com.zalroto.android.activity.EditNameActivity;
import com.zalroto.android.activity.EnrollRecord2Activity;
import com.zalroto.android.activity.EnrollRecord3Activity;
import com.zalroto.android.activity.EnrollRecordActivity;
import com.zalroto.android.activity.FeedbackActivity;
import com.zalroto.android.activity.MapActivity;
import com.zalroto.android.activity.MapClockActivity;
import com.zalroto.android.activity.MySalaryDetailActivity;
import com.zalroto.android.activity.SearchCityActivity;
import com.zalroto.android.activity.SelectListActivity;
import com.zalroto.android.activity.UserInfoIDCardActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.ClockGroupBean;
import com.zalroto.android.bean.MySalaryBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Config;
import com.zalroto.stub.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.zalroto.android.TestApp.advance;
import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.next;
import static com.zalroto.android.TestApp.open;
import static com.zalroto.android.TestApp.server;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.started;
import static com.zalroto.android.TestApp.text;
import static com.zalroto.android.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job seeker: new-hire registration, attendance map, payslip. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    /**
     * Static, so it keeps counting across test instances and every signUp call gets a phone number
     * no earlier test has registered.
     */
    private static int phones;
    /**
     * Read when JUnit builds the instance for each test, so these hold the values from before the
     * test ran and restoreLocation can put them back.
     */
    private final String lat = Config.latitude;
    private final String lng = Config.longitude;

    @After
    public void restoreLocation() {
        Config.latitude = lat;
        Config.longitude = lng;
        // Clears the fix that clock() installs, so a later test does not start from this test's
        // position.
        LocationClient.setTestLocation(null);
    }

    /** A new user, logged in, with a sign-up to job 1 at the given stage (fixture of the sign-up area). */
    private static int signUp(int status) {
        // The counter is padded to four digits; the first call appends 0001.
        String phone = "1391200" + String.format("%04d", ++phones);
        TestApp.login(phone);
        // Login completes asynchronously, so the account lookup below must wait until the app
        // reports it is logged in.
        TestApp.until(() -> LLApplication.getInstance().isLogin());
        // Drains the started-activity queue, so later getNextStartedActivity and started checks
        // see only the activities the test itself triggers.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what the login opened
        }
        // The new account is found by its mobile number, and its id links the signup row to it.
        Object account = server().db.first("account", a -> phone.equals(a.get("mobile"))).get("id");
        // The tests pass status 4 for the path where saving is accepted and 1 for the path refused
        // with "未查到入职信息". The inserted id is narrowed to int for use as the screen's "id" extra.
        return (int) Db.id(server().db.insert("signup", Db.row("accountId", account, "resumeId", 1,
                "recId", 1, "shopId", 1, "entId", 2, "status", status)));
    }

    /** Step 1 with the extras MyResumeListActivity's dialog passes. */
    private static EnrollRecordActivity stepOne(int signUpId) {
        // The resume bean passed as "ety" carries the signup id as its own id.
        ResumeBean resume = new ResumeBean();
        resume.setId(signUpId);
        EnrollRecordActivity a = open(EnrollRecordActivity.class, "id", signUpId, "ety", resume);
        // The real-name status text is empty until the record has loaded, so waiting on it means
        // the screen's fields are filled before the test edits them.
        TestApp.until(() -> !text(a, R.id.tv_real_name_status).isEmpty());
        return a;
    }

    /** Hands back the result of the editor the activity just started. */
    private static void reply(Activity a, Class<?> editor, Intent result) {
        // Finds the intent the activity launched for the given editor, so the result goes back
        // through the same request.
        Intent started = started(a, editor);
        // Delivers the editor's reply as RESULT_OK to the activity's result handler. settle then
        // lets the update run before the next assertion.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, result);
        settle();
    }

    private static void tapItem(RecyclerView list, int n) {
        // A RecyclerView creates no child views until it is measured and laid out. Without this
        // step getChildCount would be 0 and rows.get(n) would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows bound by the app's BaseViewHolder are counted, so n indexes adapter items
            // and skips any other holders in the list.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof BaseAdapter.BaseViewHolder) {
                rows.add(list.getChildAt(i));
            }
        }
        rows.get(n).performClick();
        settle();
    }

    /** Taps the view and waits for the toast that answers it. */
    private static String toastAfter(Activity a, int id) {
        // Clears any earlier toast, which would otherwise satisfy the wait below before the tapped
        // view has answered.
        ShadowToast.reset();
        click(a, id);
        TestApp.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Map<String, Object> staff(int signUpId) {
        // Saved registration data lands in the hire table, keyed by signUpId, rather than in the
        // signup row.
        return server().db.first("hire", r -> Db.same(r.get("signUpId"), signUpId));
    }

    @Test
    public void stepOneShowsTheRecordAndSavesTheEdits() {
        int signUpId = signUp(4);
        EnrollRecordActivity a = stepOne(signUpId);
        assertEquals("普工", text(a, R.id.tv_job));
        assertEquals("未认证", text(a, R.id.tv_real_name_status));

        // Each editor is opened by tapping its row and then answered with reply, which mimics the
        // editor finishing with a value.
        click(a, R.id.rl_real_name);
        reply(a, EditNameActivity.class, new Intent().putExtra("preValue", "王五"));
        click(a, R.id.rl_edu);
        reply(a, SelectListActivity.class, new Intent().putExtra("key", "学历").putExtra("preValue", "大专"));
        click(a, R.id.rl_native);
        AreaSaveBean area = new AreaSaveBean();
        area.setProvince("广西");
        area.setCity("南宁");
        reply(a, SearchCityActivity.class, new Intent().putExtra("ety", area));
        click(a, R.id.rl_marry);
        // Picks the first marriage option in the dialog's list; the saved row later shows it as
        // "已婚".
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 0);
        click(a, R.id.rl_join);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2015, 6, 1);
        date.findViewById(R.id.rl_ok).performClick();
        type(a, R.id.tv_bank, "工商银行");
        // Province and city are joined with no separator.
        assertEquals("广西南宁", text(a, R.id.tv_native));

        assertEquals("操作成功", toastAfter(a, R.id.tv_actionbar_action));
        Map<String, Object> staff = staff(signUpId);
        // All seven fields are compared as one list, so a failure shows every saved value at once.
        assertEquals(Arrays.asList("王五", "大专", "广西", "南宁", "已婚", "2015-07-01", "工商银行"),
                Arrays.asList(staff.get("name"), staff.get("education"), staff.get("province"), staff.get("city"),
                        staff.get("marryState"), staff.get("workTime"), staff.get("bankName")));
    }

    @Test
    public void confirmedIdKeepsNameAndIdLocked() {
        int signUpId = signUp(4);
        // byId takes a long, so the accountId stored in the signup row is read as a Number and
        // widened.
        Map<String, Object> account = server().db.byId("account",
                ((Number) server().db.byId("signup", signUpId).get("accountId")).longValue());
        // The account is changed before stepOne, so the record the screen loads already carries a
        // confirmed ID card.
        account.put("userName", "赵六");
        account.put("idcard", "450102199501011234");
        account.put("confirmIdCard", 1);
        EnrollRecordActivity a = stepOne(signUpId);
        assertEquals("赵六", text(a, R.id.tv_real_name));
        assertEquals("450102199501011234", text(a, R.id.tv_id_card));
        assertEquals("已认证/上传", text(a, R.id.tv_real_name_status));
        // Each of the three rows must answer with the same toast and start no editor.
        for (int id : new int[]{R.id.rl_real_name, R.id.rl_id_card, R.id.rl_real_name_status}) {
            // Reset on each pass, so every assertion sees the toast from its own click only.
            ShadowToast.reset();
            click(a, id);
            assertEquals("您已经完成身份证认证", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void confirmingTheIdFillsAndSavesNameAndId() {
        int signUpId = signUp(4);
        EnrollRecordActivity a = stepOne(signUpId);
        UserInfoBean user = new UserInfoBean();
        user.setUserName("孙七");
        user.setIdcard("450102199601011234");
        user.setConfirmIdCard(1);
        click(a, R.id.rl_real_name_status);
        // The ID-card screen's result carries a whole user bean, and the name, ID number and
        // status are taken from it.
        reply(a, UserInfoIDCardActivity.class, new Intent().putExtra("userInfo", user));
        assertEquals("孙七", text(a, R.id.tv_real_name));
        assertEquals("450102199601011234", text(a, R.id.tv_id_card));
        assertEquals("已认证/上传", text(a, R.id.tv_real_name_status));

        assertEquals("操作成功", toastAfter(a, R.id.tv_actionbar_action));
        // The hire row stores these as userName and idCard, not under the name and education keys
        // used in the edit test.
        assertEquals(Arrays.asList("孙七", "450102199601011234"),
                Arrays.asList(staff(signUpId).get("userName"), staff(signUpId).get("idCard")));
    }

    @Test
    public void leavingWithChangesAsksFirst() {
        EnrollRecordActivity a = stepOne(signUp(4));
        // Any typed change marks the page as edited. Only then does back raise the confirmation
        // dialog instead of closing.
        type(a, R.id.tv_bank_no, "6222020000000000");
        click(a, R.id.actionbar_back_rl);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否放弃本页编辑？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        // The activity must stay open until the dialog's OK button is pressed.
        assertFalse(a.isFinishing());
        ask.findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void registrationBeforeTheEntryNoticeIsRefused() {
        // Status 1 lets the screen load, but saving is refused with the toast checked below.
        EnrollRecordActivity a = stepOne(signUp(1));
        type(a, R.id.tv_bank, "工商银行");
        assertEquals("未查到入职信息", toastAfter(a, R.id.tv_actionbar_action));
    }

    @Test
    public void stepTwoSavesContactsAndGoesNext() {
        int signUpId = signUp(4);
        EnrollRecordActivity one = stepOne(signUpId);
        // btn_ok on a step moves on to the next step.
        click(one, R.id.btn_ok);
        EnrollRecord2Activity two = next(one, EnrollRecord2Activity.class);
        type(two, R.id.tv_live_addr, "南宁市青秀区金湖路8号");
        type(two, R.id.tv_urgent, "王大");
        type(two, R.id.tv_urgent_relation, "父亲");
        type(two, R.id.tv_urgent_mobile, "13700000000");
        assertEquals("操作成功", toastAfter(two, R.id.tv_actionbar_action));
        Map<String, Object> staff = staff(signUpId);
        assertEquals(Arrays.asList("南宁市青秀区金湖路8号", "王大", "父亲", "13700000000"), Arrays.asList(
                staff.get("liveAddress"), staff.get("urgentName"), staff.get("urgentRelation"), staff.get("urgentTell")));

        click(two, R.id.btn_ok);
        Intent three = started(two, EnrollRecord3Activity.class);
        // Step three receives the fields gathered so far as a JSON string in the "map" extra, so
        // the contact entered here travels with it.
        assertTrue(three.getStringExtra("map").contains("\"urgentName\":\"王大\""));
    }

    /** Picks local files for one document slot through the picker. */
    private static void pick(EnrollRecord3Activity a, int listId, String... contents) throws Exception {
        // Each content string becomes its own temp file written as UTF-8, so stored() can later
        // compare the uploaded bytes as text.
        ArrayList<String> paths = new ArrayList<>();
        for (String content : contents) {
            File f = File.createTempFile("pick", ".jpg");
            Files.write(f.toPath(), content.getBytes("UTF-8"));
            paths.add(f.getPath());
        }
        // Tapping the slot's first row opens the system content picker, which is checked by action
        // below.
        tapItem(a.findViewById(listId), 0);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picked files come back as a string list under "selectItems", mimicking the picker's
        // answer.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));
    }

    private static String stored(Object url) throws Exception {
        // The server keeps uploaded files under the URL saved in the hire row, and this decodes
        // them back to text.
        return new String(server().readFile((String) url), "UTF-8");
    }

    @Test
    public void stepThreeUploadsTheDocumentsAndSubmitsTheWholeRecord() throws Exception {
        int signUpId = signUp(4);
        EnrollRecordActivity one = stepOne(signUpId);
        type(one, R.id.tv_bank, "工商银行");
        click(one, R.id.btn_ok);
        EnrollRecord2Activity two = next(one, EnrollRecord2Activity.class);
        type(two, R.id.tv_urgent, "王大");
        click(two, R.id.btn_ok);
        EnrollRecord3Activity three = next(two, EnrollRecord3Activity.class);

        pick(three, R.id.recyclerview_id_copy, "copy");
        pick(three, R.id.recyclerview_certificate, "diploma1", "diploma2");
        // After two picks the certificate tag shows the count out of its limit of nine.
        assertEquals("学历证明/资质证书（2/9)", text(three, R.id.tv_certificate_tag));
        // Moves the test clock 5000 ms forward before submitting, so delayed work started by the
        // picks gets to run.
        advance(5000);
        click(three, R.id.btn_ok);
        // Submission is asynchronous, so the db is read only once step three has begun finishing.
        TestApp.until(three::isFinishing);

        Map<String, Object> staff = staff(signUpId);
        assertEquals("工商银行", staff.get("bankName"));
        assertEquals("王大", staff.get("urgentName"));
        assertEquals("copy", stored(staff.get("idCopy")));
        // Multiple certificates are stored as one comma-separated string of URLs, in the order
        // they were picked.
        String[] diplomas = ((String) staff.get("diploma")).split(",");
        assertEquals("diploma1", stored(diplomas[0]));
        assertEquals("diploma2", stored(diplomas[1]));
        // Submitting from step three also closes the two earlier steps.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
    }

    /** MapClockActivity with two clock-in addresses and one Wi-Fi, at the location the stand-in reports. */
    private static ActivityController<MapClockActivity> clock(String clockType, double lat, double lng) {
        // LocationClient returns this fix to the activity instead of a real position. The city is
        // set because the screen reads it as part of the location.
        BDLocation here = new BDLocation();
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setCity("南宁市");
        LocationClient.setTestLocation(here);
        // Gson's default parsing accepts the single-quoted JSON. The group has two addresses, with
        // scopes of 300 and 200, and one Wi-Fi entry given by name and MAC address.
        ClockGroupBean group = new Gson().fromJson("{'clockType':'" + clockType + "','address':["
                + "{'latitude':'22.8170','longitude':'108.3660','clockScope':'300','clockAddress':'民族大道1号','clockName':'总部'},"
                + "{'latitude':'22.8500','longitude':'108.2500','clockScope':'200','clockAddress':'大学路2号','clockName':'厂区'}],"
                + "'wifi':[{'wifiName':'ZR-Office','macAddress':'a4:56:02:1c:9e:10'}]}", ClockGroupBean.class);
        // The extras name the first address as the target the screen starts from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapClockActivity.class).putExtra("ety", group)
                .putExtra("address", "民族大道1号").putExtra("latitude", "22.8170").putExtra("longitude", "108.3660");
        // setup() runs create, start and resume, so the screen has already handled the location by
        // the time settle returns.
        ActivityController<MapClockActivity> c = Robolectric.buildActivity(MapClockActivity.class, intent).setup();
        settle();
        return c;
    }

    @Test
    public void clockScreenSaysWhetherTheLocationIsInsideAnAddress() {
        // This point is about 60 m from the first address, inside its 300 scope.
        MapClockActivity in = clock("1", 22.8175, 108.3662).get();
        int markers = 0;
        // Only marker overlays are counted. Two markers means one per clock-in address.
        for (OverlayOptions o : ((MapView) in.findViewById(R.id.mapView)).getMap().getOverlays()) {
            markers += o instanceof MarkerOptions ? 1 : 0;
        }
        assertEquals(2, markers);
        assertEquals("当前已在办公考勤范围内", text(in, R.id.tv_clock_title));
        assertEquals("企业打卡地址：民族大道1号", text(in, R.id.tv_clock_target_name));

        // This point is roughly 1.2 km from the second address and over 11 km from the first. It
        // is outside both scopes, and the target switches to the nearer second address.
        MapClockActivity out = clock("1", 22.8450, 108.2600).get();
        assertEquals("当前不在办公考勤范围内", text(out, R.id.tv_clock_title));
        assertEquals("企业打卡地址：大学路2号", text(out, R.id.tv_clock_target_name));
        assertTrue(text(out, R.id.tv_clock_range).startsWith("打卡地址 （距离最近考勤范围"));
    }

    @Test
    public void clockWifiMatchesByNameAndAddress() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("ZR-Office");
        shadowOf(info).setBSSID("a4:56:02:1c:9e:10");
        // The shadowed WifiManager now reports a connection whose SSID and BSSID both equal the
        // group's Wi-Fi entry.
        shadowOf(wifi).setConnectionInfo(info);
        // Clock type "2" is the case where the screen shows the Wi-Fi line checked here.
        ActivityController<MapClockActivity> c = clock("2", 22.8175, 108.3662);
        assertEquals("连接WiFi：ZR-Office", text(c.get(), R.id.tv_clock_target_name_wifi));

        // Only the BSSID changes while the name still matches. Pausing and resuming makes the
        // screen read the connection again, and the match then fails.
        shadowOf(info).setBSSID("a4:56:02:1c:9e:99");
        c.pause().resume();
        assertEquals("未在打卡WiFi范围内，请先连接打卡WiFi", text(c.get(), R.id.tv_clock_target_name_wifi));
    }

    @Test
    public void clockGoHandsTheAddressToAMapApp() {
        MapClockActivity a = clock("1", 22.8175, 108.3662).get();
        click(a, R.id.rl_go);
        Intent go = shadowOf(a).getNextStartedActivity();
        // The go row hands the target address to whatever app handles an ACTION_VIEW geocoder URI.
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertTrue(go.getDataString(), go.getDataString().contains("geocoder?address=民族大道1号"));
    }

    @Test
    public void mapShowsTheLocationItIsHanded() {
        MapActivity a = open(MapActivity.class,
                new Intent().putExtra("company", "南宁新材料有限公司").putExtra("address", "金湖路3号"));
        assertEquals("南宁新材料有限公司", text(a, R.id.tv_map_name));
        assertEquals("金湖路3号", text(a, R.id.tv_map_address));
        click(a, R.id.tv_map_go);
        // MapActivity sends the company's address as an encoded query on a geo URI with zero
        // coordinates.
        assertEquals("geo:0,0?q=" + Uri.encode("金湖路3号"), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void payslipShowsOneRowPerItemAndNetPay() {
        // payroll is itself a JSON string nested inside the bean's JSON. Its items become the
        // rows, in key order.
        MySalaryBean slip = new Gson().fromJson("{'payroll':\"{'基本工资':'3000','加班费':'800','实发工资':'3500'}\","
                + "'startPayDay':'2026-11-01','endPayDay':'2026-11-30'}", MySalaryBean.class);
        MySalaryDetailActivity a = open(MySalaryDetailActivity.class, "ety", slip);
        // The headline amount is the net-pay item's own value of 3500, not a sum: the other two
        // items add up to 3800.
        assertEquals("3500", text(a, R.id.tv_salary_num));
        assertEquals("2026-11-01至2026-11-30", text(a, R.id.tv_time));
        LinearLayout rows = a.findViewById(R.id.ll_items);
        // One row per payroll key, the net-pay item included, so three rows. Row index 1 is the
        // second key.
        assertEquals(3, rows.getChildCount());
        assertEquals("加班费", text(rows.getChildAt(1), R.id.tv_left));
        assertEquals("800", text(rows.getChildAt(1), R.id.tv_right));

        click(a, R.id.tv_salary_feedback);
        Intent feedback = started(a, FeedbackActivity.class);
        // The feedback screen is opened with type "salary".
        assertEquals("salary", feedback.getStringExtra("type"));
    }
}
