/*
 * Drives the app's account screens under Robolectric against a test server whose database,
 * server().db, the tests both seed and inspect. Each test opens activities through the statically
 * imported TestApp helpers and works them with clicks and typing. It then checks toasts, the
 * intents that were started, shared preferences, LLApplication's login state and the server's
 * rows. Fresh accounts come from newPhone so rows from other tests or runs don't collide;
 * SHOP_OWNER and SEEKER are fixed accounts from TestApp. Steps that reach the server are followed
 * by a wait for the answering toast or a database change before anything is asserted.
 */
package com.zalroto.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalroto.android.activity.*;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.camera.CameraActivity;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.GetMD5;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.stub.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalroto.android.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account: login, register, roles, onboarding, settings, real name. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The seed is the clock's last six digits, so separate runs start at different numbers:
     * 12345678 ms gives 345678.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    /** A phone number no other test has used. */
    private static String newPhone() {
        // Produces 1370 followed by seven zero-padded digits, an 11-digit number: counter 123457
        // gives 13700123457. The modulo keeps the counter part to seven digits.
        return "1370" + String.format("%07d", SERIAL.incrementAndGet() % 10000000);
    }

    private static Map<String, Object> account(String phone) {
        // Tests that expect no row for a phone assert that this returns null.
        return server().db.first("account", a -> Db.same(a.get("mobile"), phone));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String md5(String s) {
        return new GetMD5().getMD5String(s);
    }

    /** The views of that id under root, those showing the text when one is given. */
    private static List<View> views(View root, int id, String text) {
        List<View> out = new ArrayList<>();
        // A text filter suits only ids of TextView types, because a match casts root to TextView.
        if (root.getId() == id && (text == null || text.equals(((TextView) root).getText().toString()))) {
            out.add(root);
        }
        // Depth-first, so results come in layout order, and children of a match are still
        // searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), id, text));
        }
        return out;
    }

    /** Runs the tap and waits for the toast that answers it (the reply's or the screen's own check). */
    private static void answered(Runnable tap) {
        // The count is taken before the tap, so only a toast shown after it ends the wait, even
        // when an older toast has the same text.
        int shown = ShadowToast.shownToastCount();
        tap.run();
        until(() -> ShadowToast.shownToastCount() > shown);
    }

    private static void tap(Activity activity, int id) {
        answered(() -> click(activity, id));
    }

    /** Phone login through LoginActivity with the code the stand-in issued, or the code given. */
    private static LoginActivity phoneLogin(String phone, String code) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.rl_login_phone);
        type(login, R.id.et_phone, phone);
        // tap waits for the answer to the code request, so the server has stored the code before
        // the next line reads it.
        tap(login, R.id.bt_getVerifCode);
        // With a null code, the code the server recorded for this phone is typed; a given code
        // such as 000000 tries a wrong one.
        type(login, R.id.et_pw, code != null ? code : server().db.smsCodes.get(phone));
        tap(login, R.id.bt_commit);
        return login;
    }

    private static void signIn(String phone) {
        phoneLogin(phone, null);
        assertTrue(LLApplication.getInstance().isLogin());
    }

    private static LoginActivity officeLogin(String account, String password) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.rl_login_office);
        type(login, R.id.et_user, account);
        type(login, R.id.et_office_pw, password);
        tap(login, R.id.bt_office_commit);
        return login;
    }

    /** The stand-in's code for the phone once the screen's request has reached it. */
    private static String codeFor(String phone) {
        // Callers click bt_getVerifCode without waiting, so this waits until the server has
        // recorded a code for the phone.
        until(() -> server().db.smsCodes.containsKey(phone));
        return server().db.smsCodes.get(phone);
    }

    @Test
    public void phoneLoginOfNewUserPicksStationThenRole() {
        String phone = newPhone();
        LoginActivity login = phoneLogin(phone, null);
        Map<String, Object> acc = account(phone);
        // The token held by LLApplication must map, in the server's token table, to the new
        // account's id.
        assertEquals(acc.get("id"), server().db.tokens.get(LLApplication.getInstance().getUserToken()));
        assertEquals(phone, LLApplication.getUser_2().getMobile());
        Intent pick = started(login, SelectSubstationActivity.class);
        // The picker is built from the exact intent LoginActivity started, so its result can later
        // be handed back to login.
        SelectSubstationActivity stations = Robolectric.buildActivity(SelectSubstationActivity.class, pick).setup().get();
        View grid = stations.findViewById(R.id.area_recyclerview);
        // The station tags fill in after a server reply, so the test waits for the wanted tag
        // before clicking it.
        until(() -> !views(grid, R.id.bt_post_tag, "广东省深圳市").isEmpty());
        views(grid, R.id.bt_post_tag, "广东省深圳市").get(0).performClick();
        click(stations, R.id.btn_ok);
        // Passes the picker's result back to LoginActivity and waits for the toast that answers
        // the request this triggers.
        answered(() -> shadowOf(login).receiveResult(pick, shadowOf(stations).getResultCode(),
                shadowOf(stations).getResultIntent()));
        assertEquals(2L, ((Number) acc.get("subId")).longValue());
        started(login, SwitchRoleActivity.class);
    }

    @Test
    public void phoneLoginOfShopOwnerKeepsShopsAndOpensRoles() {
        LoginActivity login = phoneLogin(SHOP_OWNER, null);
        assertTrue(LLApplication.getInstance().isLogin());
        // The owner's shops are cached in shared preferences under ownerShopList.
        assertTrue(SharePreferenceUtil.getString(login, "ownerShopList", "").contains("南宁新材料有限公司"));
        assertEquals("1", Constants.userSubId);
        started(login, SwitchRoleActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = open(LoginActivity.class);
        // With no phone typed, the screen refuses the code request itself.
        tap(login, R.id.bt_getVerifCode);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_pw, "123456");
        // 12345 with a valid-length password trips the phone format check; the next case uses a
        // good phone with a 2-character password to trip the 6-20 length rule.
        click(login, R.id.bt_commit);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.et_phone, newPhone());
        type(login, R.id.et_pw, "12");
        click(login, R.id.bt_commit);
        assertEquals("密码长度为6-20位", toast());

        String phone = newPhone();
        login = phoneLogin(phone, "000000");
        assertEquals("验证码错误", toast());
        assertFalse(LLApplication.getInstance().isLogin());
        // A wrong code must not create an account row.
        assertNull(account(phone));
    }

    @Test
    public void officialLoginOpensMainAsStaff() {
        // org plus a fresh phone number gives an account name no other test uses.
        String name = "org" + newPhone();
        // The server stores the MD5 of the password, so the row is seeded with md5 while the login
        // types the plain text.
        Map<String, Object> acc = server().db.insert("account", Db.row("account", name, "password", md5("pw123456")));
        // The shop row points to the account through orgStaffId; the checks below expect tab 4,
        // user type 4 and this shop's name.
        server().db.insert("shop", Db.row("orgStaffId", acc.get("id"), "shopName", "官方人才服务站", "type", 2, "levelId", 3));
        LoginActivity login = officeLogin(name, "pw123456");
        assertEquals(4, started(login, MainActivity.class).getIntExtra("tab", -1));
        assertEquals("4", Constants.USER_TYPE_CURRENT);
        assertEquals("官方人才服务站", LLApplication.getInstance().getShopInfo().getShopName());

        // After switching to the plain user role, choosing rl_role_staffmain must restore tab 4
        // and user type 4.
        switchRole(R.id.rl_role_user);
        SwitchRoleActivity roles = open(SwitchRoleActivity.class);
        click(roles, R.id.rl_role_staffmain);
        assertEquals(4, started(roles, MainActivity.class).getIntExtra("tab", -1));
        assertEquals("4", Constants.USER_TYPE_CURRENT);

        // The same account with a wrong password must be refused.
        officeLogin(name, "wrong123");
        assertEquals("账号或密码错误", toast());
    }

    /** RegisterActivity of that type (1 register, 2 forgotten password): code, then the form. */
    private static RegisterActivity passwordForm(int type, String phone, String password, String again) {
        RegisterActivity reg = open(RegisterActivity.class, "type", type);
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.bt_getVerifCode);
        // codeFor waits, because the code click above does not wait for any toast.
        type(reg, R.id.et_code, codeFor(phone));
        type(reg, R.id.et_pw, password);
        type(reg, R.id.et_pw1, again);
        tap(reg, R.id.bt_commit);
        return reg;
    }

    @Test
    public void registerThenPasswordLogin() {
        String phone = newPhone();
        // The confirmation is wrong on the first submit; the screen refuses it, and the corrected
        // confirmation is then sent from the same screen.
        RegisterActivity reg = passwordForm(1, phone, "pass1234", "pass4321");
        assertEquals("两次密码不相同，请确认后在确定！", toast());
        type(reg, R.id.et_pw1, "pass1234");
        tap(reg, R.id.bt_commit);
        // The new account stores the MD5 of the password.
        assertEquals(md5("pass1234"), account(phone).get("password"));
        assertEquals(phone, LLApplication.getUser_2().getMobile());
        // Password login goes through the office form, with the phone as the account name.
        officeLogin(phone, "pass1234");
        assertTrue(LLApplication.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        String phone = newPhone();
        // Seeds an existing account with a known old password, so the reset really replaces a
        // value.
        server().db.insert("account", Db.row("mobile", phone, "password", md5("old12345"), "subId", 1));
        // Success returns to LoginActivity, and the new password must then log in.
        started(passwordForm(2, phone, "new12345", "new12345"), LoginActivity.class);
        officeLogin(phone, "new12345");
        assertTrue(LLApplication.getInstance().isLogin());
    }

    @Test
    public void resetPasswordSetsIt() {
        String phone = newPhone();
        signIn(phone);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, "account", phone);
        // Empty and mismatched submissions use click and read the toast at once; only the matching
        // submit waits for the server through tap.
        click(reset, R.id.bt_commit);
        assertEquals("密码不能为空", toast());
        type(reset, R.id.et_pw, "abc12345");
        type(reset, R.id.et_pw2, "abc1234");
        click(reset, R.id.bt_commit);
        assertEquals("输入的两次密码不一致", toast());
        type(reset, R.id.et_pw2, "abc12345");
        tap(reset, R.id.bt_commit);
        assertEquals(md5("abc12345"), account(phone).get("password"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void switchRoleShowsMineOrStore() {
        signIn(SHOP_OWNER);
        // After each switch a new MainActivity is built, to check which of ll_mine and ll_store it
        // shows.
        switchRole(R.id.rl_role_user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_store).getVisibility());

        switchRole(R.id.rl_role_storer);
        assertEquals(1, LLApplication.getInstance().getShopInfo().getShopType());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_store).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_mine).getVisibility());

        switchRole(R.id.rl_role_enterprise);
        // The enterprise role saves user type 1 under cache_user_type, uses the owner's shop and
        // sets store type 2.
        assertEquals("1", SharePreferenceUtil.getString(main, "cache_user_type", ""));
        assertEquals("南宁新材料有限公司", LLApplication.getInstance().getShopInfo().getShopName());
        assertEquals(2, Constants.STORE_TYPE_CURRENT);
    }

    @Test
    public void switchRoleWithoutShopOpensVerification() {
        signIn(newPhone());
        SwitchRoleActivity roles = open(SwitchRoleActivity.class);
        click(roles, R.id.rl_role_storer);
        // Without a shop, storer opens the ID upload with type 1 and enterprise opens the
        // enterprise upload with type 2. Each attempt needs a fresh SwitchRoleActivity.
        assertEquals(1, started(roles, StoreUploadIDCardActivity.class).getIntExtra("type", 0));
        roles = open(SwitchRoleActivity.class);
        click(roles, R.id.rl_role_enterprise);
        assertEquals(2, started(roles, StoreUploadEnterpriseActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void launchWhenLoggedInAsksTheRoleThenSeeksJobs() {
        signIn(SEEKER);
        // installed is set to 1 before StartActivity runs, and the clock then moves 2.5 seconds
        // before the test checks which activity it opened.
        SharePreferenceUtil.saveInt(RuntimeEnvironment.getApplication(), "installed", 1);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        advance(2500);
        StartGuideRoleActivity guide = next(start, StartGuideRoleActivity.class);
        // iv_wanted must start both JobListActivity and MainActivity and set user type 3.
        click(guide, R.id.iv_wanted);
        started(guide, JobListActivity.class);
        started(guide, MainActivity.class);
        assertEquals("3", Constants.USER_TYPE_CURRENT);
    }

    @Test
    public void startGuideRecruiter() {
        signIn(SHOP_OWNER);
        StartGuideRoleActivity guide = open(StartGuideRoleActivity.class);
        click(guide, R.id.iv_recruit);
        // The shop owner is sent to job editing with shopId 2; the shopless account below gets the
        // enterprise upload with type 2 instead.
        assertEquals(2, started(guide, JobEditActivity.class).getIntExtra("shopId", 0));
        started(guide, MainActivity.class);
        assertEquals("1", Constants.USER_TYPE_CURRENT);

        // Signing in a new account replaces the owner's login within this test.
        signIn(newPhone());
        guide = open(StartGuideRoleActivity.class);
        click(guide, R.id.iv_recruit);
        assertEquals(2, started(guide, StoreUploadEnterpriseActivity.class).getIntExtra("type", 0));

        guide = open(StartGuideRoleActivity.class);
        click(guide, R.id.ll_skip);
        started(guide, MainActivity.class);
    }

    @Test
    public void welcomePagesEndInLogin() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        View start = welcome.findViewById(R.id.btn_gotoStart);
        // The ViewPager is the first child of the banner container.
        ViewPager pages = (ViewPager) ((ViewGroup) welcome.findViewById(R.id.banner_viewpager)).getChildAt(0);
        // The check runs before each move, so the start button must stay hidden on pages 0, 1 and
        // 2 and show once page 3 is current.
        for (int i = 1; i <= 3; i++) {
            assertNotEquals(View.VISIBLE, start.getVisibility());
            pages.setCurrentItem(i);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent login = started(welcome, LoginActivity.class);
        assertEquals(0, login.getIntExtra("back", -1));
        // Finishing the welcome pages stores show_welcome_guide as 1.
        assertEquals(1, SharePreferenceUtil.getInt(welcome, "show_welcome_guide", 0));
    }

    @Test
    public void guideSavesBasicInfoAndKeepsTheLogin() {
        for (String[] p : new String[][]{{"GT01", "焊工"}, {"GT02", "电工"}, {"GT03", "叉车工"}}) {
            // A post is inserted only when no row has its sn, so repeated runs don't add
            // duplicates.
            if (server().db.first("post", r -> p[0].equals(r.get("sn"))) == null) {
                server().db.insert("post", Db.row("sn", p[0], "name", p[1], "pid", "GT"));
            }
        }
        String phone = newPhone();
        signIn(phone);
        String token = LLApplication.getInstance().getUserToken();
        GuideActivity guide = open(GuideActivity.class);
        // Pages are taken straight from the adapter's fragments and worked in order, 0 to 3.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter();
        View page = pages.getItem(0).getView();
        click(page, R.id.btn_sex_girl);
        click(page, R.id.btn_next);
        page = pages.getItem(1).getView();
        click(page, R.id.btn_next);
        assertEquals("请选择生日", toast());
        click(page, R.id.tv_birthday);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1990, 4, 20);
        // The updateDate(1990, 4, 20) call above uses a zero-based month, so 4 is May and the
        // saved birthday reads 1990-05-20.
        date.findViewById(R.id.rl_ok).performClick();
        click(page, R.id.btn_next);
        page = pages.getItem(2).getView();
        click(page, R.id.btn_status_free);
        click(page, R.id.btn_next);
        View last = pages.getItem(3).getView();
        click(last, R.id.btn_ok);
        // With fewer than three posts picked, the screen refuses before sending anything.
        assertEquals("请至少选择3个岗位", toast());
        // Post tags load from the server, so the test waits until at least three are shown.
        until(() -> views(last, R.id.bt_post_tag, null).size() >= 3);
        for (int i = 0; i < 3; i++) {
            views(last, R.id.bt_post_tag, null).get(i).performClick();
        }
        answered(() -> click(last, R.id.btn_ok));
        // The clock moves 600 ms before the saved row and the started activity are checked.
        advance(600);
        Map<String, Object> acc = account(phone);
        assertEquals("0627e312fccac6148c306de52dea991f", acc.get("sex"));
        assertEquals("1990-05-20", acc.get("birthday"));
        assertEquals("2", acc.get("state"));
        assertEquals(3, ((List<?>) acc.get("workHope")).size());
        started(guide, MainActivity.class);
        assertTrue(LLApplication.getInstance().isLogin());
        // Finishing the guide must keep the same session token.
        assertEquals(token, LLApplication.getInstance().getUserToken());
    }

    @Test
    public void settingsSwitches() {
        String phone = newPhone();
        signIn(phone);
        SettingActivity settings = open(SettingActivity.class);
        // The call switch goes to the server and sets canCall to 1; the push switch below is local
        // and flips mess_on between 0 and 1.
        tap(settings, R.id.call_on_off);
        assertEquals("1", account(phone).get("canCall"));
        View push = settings.findViewById(R.id.mess_on_off);
        push.performClick();
        // The push switch starts selected, so the first click clears it.
        assertFalse(push.isSelected());
        assertEquals("0", SharePreferenceUtil.getString(settings, "mess_on", ""));
        push.performClick();
        assertTrue(push.isSelected());
        assertEquals("1", SharePreferenceUtil.getString(settings, "mess_on", ""));
    }

    @Test
    public void settingsCacheAndLinks() throws Exception {
        signIn(newPhone());
        SettingActivity settings = open(SettingActivity.class);
        File cached = new File(settings.getCacheDir(), "old.tmp");
        // A 1 KB file in the cache directory must be gone after clearing.
        Files.write(cached.toPath(), new byte[1024]);
        click(settings, R.id.rl_clear_cache);
        assertFalse(cached.exists());
        click(settings, R.id.rl_user_agreenment);
        assertTrue(started(settings, WebviewActivity.class).getStringExtra("url").endsWith("agreement.html"));
        click(settings, R.id.rl_about);
        started(settings, LinkActivity.class);
        click(settings, R.id.rl_feedback);
        started(settings, FeedbackActivity.class);
        click(settings, R.id.rl_binding);
        started(settings, BindingAcountActivity.class);
    }

    @Test
    public void settingsLogout() {
        signIn(newPhone());
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.bt_logout);
        // Confirms the logout through the confirmation dialog's bt_dialog_ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(LLApplication.getInstance().isLogin());
        assertEquals("", LLApplication.getInstance().getUserToken());
        // After logout, MainActivity opens at tab 0.
        assertEquals(0, started(settings, MainActivity.class).getIntExtra("tab", -1));
    }

    @Test
    public void feedbackIsStored() {
        String phone = newPhone();
        signIn(phone);
        FeedbackActivity feedback = open(FeedbackActivity.class);
        click(feedback, R.id.bt_commit);
        assertEquals("请输入反馈建议", toast());
        type(feedback, R.id.et_name, "希望多一些南宁的岗位");
        tap(feedback, R.id.bt_commit);
        // Finds the stored row by its content and checks that it is tied to the signed-in account.
        Map<String, Object> stored = server().db.first("feedback", r -> "希望多一些南宁的岗位".equals(r.get("content")));
        assertEquals(account(phone).get("id"), stored.get("accountId"));
        // RESULT_OK is checked only after the clock moves one second.
        advance(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
    }

    @Test
    public void changePhoneMovesTheAccount() {
        String old = newPhone();
        signIn(old);
        Object id = account(old).get("id");
        String phone = newPhone();
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        type(change, R.id.et_phone, phone);
        click(change, R.id.bt_getVerifCode);
        // The real code is read before the wrong one is tried, so the retry can use it; the wrong
        // code must leave no row under the new phone.
        String code = codeFor(phone);
        type(change, R.id.et_code, "000000");
        tap(change, R.id.bt_commit);
        assertEquals("验证码错误", toast());
        assertNull(account(phone));
        type(change, R.id.et_code, code);
        tap(change, R.id.bt_commit);
        // The same id under the new phone shows the account was moved rather than a new one
        // created.
        assertEquals(id, account(phone).get("id"));
        assertEquals("返回个人中心", text(change, R.id.bt_commit));
    }

    /** Takes a picture: the camera the activity opened returns a file holding the given text. */
    private static void photo(Activity opener, String content) throws Exception {
        // The next activity started for a result must be CameraActivity; it is answered with a
        // file path in the result extra.
        ShadowActivity.IntentForResult camera = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // nanoTime keeps file names apart when one test takes two pictures.
        File file = new File(opener.getCacheDir(), "card" + System.nanoTime() + ".jpg");
        // The file holds the given text rather than image bytes: name and num lines for a good
        // card, other text for a failed one.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(opener).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("result", file.getPath()));
    }

    private static UserUploadIDCardActivity uploadScreen(Activity from) {
        // Camera permission is granted before the upload screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return next(from, UserUploadIDCardActivity.class);
    }

    @Test
    public void realNameFromTheIdCard() throws Exception {
        String phone = newPhone();
        signIn(phone);
        UserInfoIDCardActivity status = open(UserInfoIDCardActivity.class);
        // Before verification, the real-name row is not shown.
        assertNotEquals(View.VISIBLE, status.findViewById(R.id.rl_real_name).getVisibility());
        click(status, R.id.tv_idcard_status);
        // Peeking leaves the intent queued for uploadScreen, and the same intent later carries the
        // upload result back.
        Intent opened = shadowOf(status).peekNextStartedActivity();
        UserUploadIDCardActivity upload = uploadScreen(status);
        click(upload, R.id.iv_idcard_front);
        photo(upload, "name=王小明\nnum=450102199001011234");
        click(upload, R.id.iv_idcard_back);
        photo(upload, "国徽面");
        until(() -> "认证成功".equals(toast()));
        assertEquals("王小明", account(phone).get("userName"));
        assertEquals(1L, ((Number) account(phone).get("confirmIdCard")).longValue());
        advance(1000);
        assertTrue(upload.isFinishing());
        // Hands the upload screen's result to the status screen, which must show the name and ID
        // number and return the updated user in its own result.
        shadowOf(status).receiveResult(opened, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals("王小明", text(status, R.id.tv_real_name));
        assertEquals("450102199001011234", text(status, R.id.tv_id_card));
        UserInfoBean back = (UserInfoBean) shadowOf(status).getResultIntent().getSerializableExtra("userInfo");
        assertEquals("王小明", back.getUserName());
        assertEquals("王小明", LLApplication.getUser_2().getUserName());
        // A newly opened status screen must also show the ID number.
        assertEquals("450102199001011234", text(open(UserInfoIDCardActivity.class), R.id.tv_id_card));
    }

    @Test
    public void realNameRefusals() throws Exception {
        signIn(newPhone());
        UserInfoIDCardActivity status = open(UserInfoIDCardActivity.class);
        click(status, R.id.tv_idcard_status);
        UserUploadIDCardActivity upload = uploadScreen(status);
        // Submitting without photos is refused by the screen.
        click(upload, R.id.btn_ok);
        assertEquals("请上传证件照片", toast());
        click(upload, R.id.iv_idcard_front);
        photo(upload, "blurred");
        click(upload, R.id.iv_idcard_back);
        photo(upload, "blurred");
        until(() -> "身份证识别失败，请上传清晰的证件照片".equals(toast()));
        // A failed recognition leaves confirmIdCard at 0.
        assertEquals(0, LLApplication.getUser_2().getConfirmIdCard());
        // Clearing the toasts means the next wait can only be met by a toast from the retry; the
        // old one would satisfy it at once.
        ShadowToast.reset();
        click(upload, R.id.btn_ok);
        until(() -> "身份证识别失败，请上传清晰的证件照片".equals(toast()));
    }

    @Test
    public void realNameCodeCountsDown() {
        RealNameActivity realName = open(RealNameActivity.class);
        TextView code = realName.findViewById(R.id.bt_getVerifCode);
        String label = code.getText().toString();
        code.performClick();
        // After one second the button is disabled and its label is the old one followed by "(";
        // after another 60 s it is enabled again with the old label back.
        advance(1000);
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString(), code.getText().toString().startsWith(label + "("));
        advance(60000);
        assertTrue(code.isEnabled());
        assertEquals(label, code.getText().toString());
    }

    @Test
    public void unauthorizedLogsOut() {
        signIn(newPhone());
        // Removing the token from the server's table makes the next request unauthorized, and the
        // screen must then finish with the app logged out and an empty token.
        server().db.tokens.remove(LLApplication.getInstance().getUserToken());
        SettingActivity settings = open(SettingActivity.class);
        tap(settings, R.id.call_on_off);
        assertTrue(settings.isFinishing());
        assertFalse(LLApplication.getInstance().isLogin());
        assertEquals("", LLApplication.getInstance().getUserToken());
    }
}
