/*
 * Runs a login screen with two modes: phone number plus verification code, and account plus
 * password. A chooser panel (ll_login_type) shows first; picking a mode hides it and shows the
 * matching form, and back from a form returns to the chooser. Every network call is tagged with an
 * integer type, and getUrl, getParams and the two success callbacks all switch on that same type.
 * A successful login stores the token and shop lists in preferences and the application object,
 * registers a push alias, then navigates onward. A phone login that ends up with no station first
 * goes through SelectSubstationActivity, whose result triggers a station-change request.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OwnerShopBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.bean.SubstationBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.receiver.TagAliasOperatorHelper;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CountDownCode;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.SelectItemsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both callback interfaces so this one activity is the view for every CommonRequest and
 * for the CommonArrayRequest; each request object is created on first use and reused afterwards.
 */
public class LoginActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private EditText et_phone;
    /**
     * The text typed here becomes pw, which login() checks with FormAuthUtil.checkPasswd and
     * getParams sends as the "code" parameter of the phone login.
     */
    private EditText et_pw;//密码

    private TextView tv_register;

    private TextView tv_getpw;

    private ImageView iv_agreenment;//用户协议ImageView
    private TextView tv_agreenment;

    private TextView bt_get_verif_code;//获取验证码
    /**
     * Replaced only when it is null or stopped, so tapping again during a running countdown
     * rebinds the button instead of asking for another code.
     */
    private CountDownCode get_voice_downtime;//获取验证码的倒计时 timer
    /**
     * Trimmed phone text, captured when a code is requested or on login; getParams sends it as
     * "phoneNumber" for login and as "mobile" for every other request type.
     */
    private String phone = "";

    /**
     * account and officePassword are updated by their watchers on each keystroke and set again
     * from the trimmed field text in loginOffice before the request.
     */
    private String account = "";
    private String officePassword = "";

    private String pw = "";
    private Button bt_commit;

    /**
     * Raw, untrimmed field text used only to enable bt_commit; phone_temp is seeded from the
     * cached user's mobile so a prefilled number counts.
     */
    private String phone_temp = "";
    private String pw_temp = "";
    private CommonRequest codeRequest;
    /**
     * The request-type ints below, plus the literal 1 for the substation list, must stay distinct
     * because each one selects both a URL and a response branch.
     */
    private final int CODE_URL = 3;
    private CommonRequest request_common;
    private final int LOGIN_V2_URL = 4;
    private CommonRequest request_pass;
    private final int LOGIN_OFFICE_URL = 5;
    private CommonRequest request_company_account;
    private final int URL_COMPANY_ACCOUNT = 6;
    private SelectItemsDialog itemsDialog;

    private UserInfoBean user;
    private CommonArrayRequest requst_city;
    private List<SubstationBean> list_items = new ArrayList<>();

    /**
     * Read from the "back" extra; the value 1 makes every success path finish without starting
     * SwitchRoleActivity or MainActivity, so control returns to the caller.
     */
    private int back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initBarView();
        setActionBarTitle("登录");
        // When this is "web", a successful phone login also posts the "loginOk" event.
        from = getIntent().getStringExtra("from");
        back = getIntent().getIntExtra("back", back);
        initView();
        // Defaults to -1; only values 0 to 3 take effect, in actionbarAction.
        tab = getIntent().getIntExtra("tab", tab);

        // Called once per creation, before any login here writes its own preferences.
        SharePreferenceUtil.clear(context);

        // Fetches the substation list up front so list_items is filled before a new user may need
        // to pick a station.
        requst_city();
    }

    @Override
    protected void action() {
        super.action();
        // Clears the whole activity stack and lands on the first tab of MainActivity.
        AppManagerUtils.getInstance().finishAllActivity();
        startActivity(MainActivity.class, "tab", 0);
    }

    @Override
    protected void actionbarAction() {
        // With the default tab of -1 nothing is restarted and only the base behaviour runs.
        if (tab >= 0 && tab < 4) {
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", tab);
        }
        super.actionbarAction();
    }

    private int subId;
    private SubstationBean subStation;

    private boolean is_agree = true;

    private View rl_login_phone, rl_login_office;
    private View ll_phone_login, ll_office_login;
    private boolean showPassword = false;
    private View ll_login_type;

    private EditText et_user;
    private EditText et_office_pw;

    private Button bt_office_commit;
    private ImageView iv_eye;

    @Override
    public void onBackPressed() {
        // While a login form is showing, the chooser is hidden, so back restores it instead of
        // leaving the screen.
        if (ll_login_type.getVisibility() == View.GONE) {
            ll_login_type.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    private void initView() {
        // When a user is cached, that user's mobile is prefilled and copied to phone_temp so the
        // enable check sees it.
        user = LLApplication.getUser_2();
        tv_register = fv(R.id.tv_register);

        rl_login_phone = fv(R.id.rl_login_phone);
        rl_login_office = fv(R.id.rl_login_office);
        ll_login_type = fv(R.id.ll_login_type);
        ll_phone_login = fv(R.id.ll_phone_login);
        ll_office_login = fv(R.id.ll_office_login);
        setOnClickListener(rl_login_office);
        setOnClickListener(rl_login_phone);
        tv_getpw = fv(R.id.tv_getpw);
        iv_eye = fv(R.id.iv_eye);

        tv_agreenment = fv(R.id.tv_agreenment);
        iv_agreenment = fv(R.id.iv_agreenment);

        et_phone = fv(R.id.et_phone);
        et_pw = fv(R.id.et_pw);

        et_user = fv(R.id.et_user);
        et_office_pw = fv(R.id.et_office_pw);


        bt_commit = fv(R.id.bt_commit);
        bt_office_commit = fv(R.id.bt_office_commit);
        bt_get_verif_code = fv(R.id.bt_getVerifCode);
        setOnClickListener(bt_get_verif_code);
        setOnClickListener(tv_getpw);
        setOnClickListener(tv_register);
        setOnClickListener(bt_commit);
        setOnClickListener(iv_agreenment);
        setOnClickListener(tv_agreenment);
        setOnClickListener(iv_eye);
        setOnClickListener(bt_office_commit);
        // The agreement starts out accepted because is_agree is initialised to true.
        iv_agreenment.setSelected(is_agree);

        String agreement = tv_agreenment.getText().toString();
        // Colours the span from index 8 through the closing 》 inclusive; for example, with 》 at
        // index 15 the end index is 16. Text without 》 is left uncoloured.
        if (agreement.contains("》")) {
            Util_2.changeTextColor(tv_agreenment, agreement, getResources().getColor(R.color.theme), 8, agreement.indexOf("》") + 1);
        }

        if (!isEmpty(user)) {
            setText(et_phone, user.getMobile());
            phone_temp = user.getMobile();
        }
        // Each watcher copies the field on every change and re-runs the enable check for its own
        // submit button.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                phone_temp = arg0.toString();
                checkEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        et_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                pw_temp = arg0.toString();
                checkEnable();
                if (arg0.length() > 3) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                account = arg0.toString();
                checkOfficeEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        et_office_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                officePassword = arg0.toString();
                checkOfficeEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                // Mirrors onBackPressed but also restores the chooser title; when the chooser is
                // already showing it finishes the activity.
                if (ll_login_type.getVisibility() == View.GONE) {
                    ll_login_type.setVisibility(View.VISIBLE);
                    setActionBarTitle("登录");
                } else {
                    finish();
                }
                break;
            case R.id.rl_login_phone:
                ll_login_type.setVisibility(View.GONE);
                ll_office_login.setVisibility(View.GONE);
                ll_phone_login.setVisibility(View.VISIBLE);
                setActionBarTitle("手机号登录");
                break;
            case R.id.rl_login_office:
                ll_phone_login.setVisibility(View.GONE);
                ll_login_type.setVisibility(View.GONE);
                ll_office_login.setVisibility(View.VISIBLE);
                setActionBarTitle("官方帐号登录");
                break;
            case R.id.bt_commit:
                login();
                break;
            case R.id.bt_getVerifCode:
                checkVoiceDownTime();
                break;
            case R.id.iv_agreenment:
            case R.id.iv_office_agreenment:
                // One flag serves both forms, so accepting the agreement in one form also counts
                // for the other; only iv_agreenment shows the state.
                is_agree = !is_agree;
                iv_agreenment.setSelected(is_agree);
                break;
            case R.id.tv_agreenment:
            case R.id.tv_office_agreenment:
                startActivity(WebviewActivity.class, "url", UrlApi.BASE_DOMAIN_URL + "html/static/greement.html", "title", "用户协议与隐私政策");
                break;
            case R.id.tv_getpw:
                // RegisterActivity is opened with type 2 from the tv_getpw link and with type 1
                // from the register link.
                startActivity(RegisterActivity.class, "type", 2);
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class, "type", 1);
                break;
            case R.id.iv_eye:
                // setInputType replaces the whole input type, so the class and the password
                // variation must be passed together in each branch.
                showPassword = !showPassword;
                if (showPassword) {
                    // Visible mode keeps TYPE_CLASS_TEXT with the visible-password variation.
                    et_office_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_office_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // The eye drawable marks the visible state and eye2 marks the hidden state.
                iv_eye.setImageResource(showPassword ? R.drawable.eye : R.drawable.eye2);
                break;
            case R.id.bt_office_commit:
                loginOffice();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-up. Returning false does not consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void checkEnable() {
        // Checks lengths only: a phone of at least 2 characters and a code of at least 4. For
        // example, "13" with "1234" enables the button, while "1" with "1234" does not. Format is
        // checked later, in login().
        if (phone_temp != null && phone_temp.length() > 1 && (pw_temp.length() > 3)) {
            bt_commit.setEnabled(true);
        } else {
            bt_commit.setEnabled(false);
        }
    }

    private void checkOfficeEnable() {
        // Same thresholds as checkEnable: an account of at least 2 characters and a password of at
        // least 4.
        if (account != null && account.length() > 1 && (officePassword.length() > 3)) {
            bt_office_commit.setEnabled(true);
        } else {
            bt_office_commit.setEnabled(false);
        }
    }

    /**
     * 检查手机号并开始获取验证码倒计时
     */
    private void checkVoiceDownTime() {
        phone = et_phone.getText().toString().trim();
        // FormAuthUtil returns an error message for an invalid number; an empty result means the
        // number passed.
        String sReg = FormAuthUtil.checkPhone(phone);
        if (!isEmpty(sReg)) {
            showToast(sReg);
        } else {
            // Only a fresh countdown sends a code; an unfinished one is just reattached to the
            // button, which keeps taps during the countdown from sending duplicate codes.
            if (get_voice_downtime == null || get_voice_downtime.isStop()) {
                get_voice_downtime = new CountDownCode(bt_get_verif_code);
                get_voice_downtime.start();
                getcode();//获取验证码
            } else {
                get_voice_downtime.setButton(bt_get_verif_code);
            }
        }
    }

    private void getcode() {
        if (codeRequest == null) {
            codeRequest = new CommonRequest(this, true);
        }
        // CODE_URL maps to URL_SENDCODE in getUrl and falls into getParams' default branch, so
        // only "mobile" is sent.
        codeRequest.reqDataFrom(CODE_URL, 0);
    }

    private void requestCompanyAccount() {
    }

    /***
     * 登录验证
     */
    private void login() {
        // The steps run in order: phone format, code format, saving "user_phone", agreement check,
        // request. The phone is saved even when the agreement check then stops the login.
        phone = et_phone.getText().toString().trim();
        pw = et_pw.getText().toString().trim();
        String sReg = FormAuthUtil.checkPhone(phone);
        if (!isEmpty(sReg)) {
            toast(sReg);
            return;
        }
        sReg = FormAuthUtil.checkPasswd(pw);
        if (!isEmpty(sReg)) {
            toast(sReg);
            return;
        }
        SharePreferenceUtil.saveString(context, "user_phone", phone);
        // 协议
        if (!is_agree) {
            toast("请先同意用户协议");
            return;
        }
        request();
    }

    private void loginOffice() {
        // No format validation happens here; the only gate besides the agreement is the length
        // check that enables bt_office_commit.
        account = et_user.getText().toString().trim();
        officePassword = et_office_pw.getText().toString().trim();
        if (!is_agree) {
            toast("请先同意用户协议");
            return;
        }
        requestLoginOffice();
    }


    private void request() {
        if (request_common == null) {
            request_common = new CommonRequest(this, true);
        }
        // LOGIN_V2_URL resolves to URL_LOGIN; the response lands in the LOGIN_V2_URL branch of
        // onSuccessCommon.
        request_common.reqData(LOGIN_V2_URL, 0);
    }

    private void requestLoginOffice() {
        if (request_pass == null) {
            request_pass = new CommonRequest(this, true);
        }
        request_pass.reqData(LOGIN_OFFICE_URL, 0);
    }

    private CommonRequest request_change_city;
    private final int URL_CHANGE_CITY = 7;

    private void requst_city() {
        if (requst_city == null) {
            requst_city = new CommonArrayRequest(this, true);
        }
        // Type 1 resolves to URL_CITY_SUBSTATION_LIST, and its JSON array comes back through
        // onSuccessArrayCommon.
        requst_city.reqData(1, 0);
    }

    private void requestChangeCity() {
        if (request_change_city == null) {
            request_change_city = new CommonRequest(this, true);
        }
        // Sends subId and userId, both set before this call, from the picker result and the phone
        // login response respectively.
        request_change_city.reqData(URL_CHANGE_CITY, 0, true);
    }

    /**
     * userId comes from "accountId" in the phone login response. newUser comes from that response,
     * or is forced true when no station id is available.
     */
    private int userId;
    private boolean newUser;
    private final int ID_SELECT_SUBSTATION = 8;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ID_SELECT_SUBSTATION) {
            // Only an OK result that carries a station with an id above 0 is kept. It is written
            // to both Constants fields and to preferences, then sent to the server, and the early
            // return leaves finishing to the change-city response. Any other outcome moves on at
            // once.
            if (resultCode == RESULT_OK && null != data.getSerializableExtra("station")) {
                subStation = (SubstationBean) data.getSerializableExtra("station");
                subId = subStation.getId();
                if (subId > 0) {
                    Constants.userSubId = subId + "";
                    SharePreferenceUtil.saveString(context, "user_sub_id", Constants.userSubId);
                    Constants.subId = subId + "";
                    requestChangeCity();
                    return;
                }
            }
            if (back != 1) {
                startActivity(SwitchRoleActivity.class);
            }
            finish();
        }
    }

    /**
     * 初始化极光
     */
    private void initjpush() {
        user = LLApplication.getUser_2();
        // isAliasAction is fixed at true, so the alias branch always runs and the mobile of the
        // freshly stored user becomes the alias; tags is never set.
        int action = 2;
        Set<String> tags = null;
        String alias = user.getMobile();
        boolean isAliasAction = true;

        TagAliasOperatorHelper.TagAliasBean tagAliasBean = null;
        tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The shared sequence is incremented before the call, so each registration is handed a new
        // number.
        TagAliasOperatorHelper.sequence++;
        if (isAliasAction) {
            tagAliasBean.alias = alias;
        } else {
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = isAliasAction;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

    }

    private String from;
    /**
     * Starts true and is cleared by the single "该用户已存在" retry, so the resent login carries an
     * empty agentId and cannot retry again.
     */
    private boolean putAgentId = true;
    private int tab = -1;

    @Override
    public String getUrl(int url_type) {
        // Types map as follows: 3 to send code, 4 to login, 5 to password login, 6 to company
        // account, 1 to the substation list and 7 to the user's substation. Any other value falls
        // back to URL_LOGIN.
        return url_type == CODE_URL ? UrlApi.URL_SENDCODE : url_type == LOGIN_V2_URL ? UrlApi.URL_LOGIN : url_type == LOGIN_OFFICE_URL ? UrlApi.URL_PASSWORD_LOGIN : url_type == URL_COMPANY_ACCOUNT ? UrlApi.URL_COMPANY_ACCOUNT : url_type == 1 ? UrlApi.URL_CITY_SUBSTATION_LIST : url_type == URL_CHANGE_CITY ? UrlApi.URL_CITY_SUBSTATION_USER : UrlApi.URL_LOGIN;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // Phone login sends agentId, source "18", the code, the phone, an empty openid, src and
        // gender. Password login sends account, password and src. Change city sends subId and
        // userId as strings. Every other type sends only "mobile".
        Map<String, String> map = new HashMap<String, String>();
        if (url_type == LOGIN_V2_URL) {
            map.put("agentId", putAgentId ? Config.share_agent_code : "");
            map.put("source", "18");//登录来源
            map.put("code", pw);
            map.put("phoneNumber", phone);
            map.put("openid", "");
            map.put("src", src);
            map.put("gender", gender);
        } else if (url_type == LOGIN_OFFICE_URL) {
            map.put("account", account);
            map.put("password", officePassword);
            map.put("src", src);
        } else if (url_type == URL_CHANGE_CITY) {
            map.put("subId", subId + "");
            map.put("userId", userId + "");
        } else
            map.put("mobile", phone);
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Always returns null, so no request here carries a JSON body, only the form map from
        // getParams.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // The loading dialog appears only for the two login calls, while hideLoadingUI hides the
        // dialog after every type.
        if (url_type == LOGIN_V2_URL || url_type == LOGIN_OFFICE_URL) {
            showDialogType2("正在加载...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On release of back, the toolbar back path runs. From the chooser, actionbarAction then
        // runs; with tab in 0..3 this clears the activity stack and opens that tab of MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Read before onClick runs, because onClick makes the chooser visible again and a
            // later check would always find it showing.
            boolean toChooser = ll_login_type.getVisibility() == View.GONE;
            onClick(findViewById(R.id.actionbar_back_rl));
            if (!toChooser) {
                actionbarAction();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Fixed values: src goes out with both login types and gender only with the phone login.
     */
    private String gender = "0";
    private String src = "1";

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // For the code request, success shows a fixed confirmation and failure shows the server
        // message.
        if (url_type == CODE_URL) {
            if (success) {
                toast("验证码已发送");
            } else {
                toast(msg);
            }
        } else if (url_type == URL_COMPANY_ACCOUNT) {
            log(msg);
        } else if (url_type == LOGIN_OFFICE_URL) {
            if (success) {
                // Password login success clears the share agent code and stores the login flag,
                // the token and is_org_login = 1. The stored user is a blank UserInfoBean with no
                // mobile set.
                Config.share_agent_code = "";
                try {
                    MobclickAgent.onEvent(context, "um_registered");
                    user = new UserInfoBean();
                    String token = dataJson.getString("token");//登录成功返回
                    SharePreferenceUtil.saveString(context, "user_logined", Boolean.toString(true));
                    SharePreferenceUtil.saveString(context, "loginusertoken", token);// token
                    SharePreferenceUtil.saveInt(context, "is_org_login", 1);
                    LLApplication.getInstance().setUserToken(token);
                    LLApplication.getInstance().setIsLogin(true);
                    // 存储用户信息
                    LLApplication.refreshUser(user);
                    // Shop lists and the user type are stored only when the response has
                    // "ownerShopList"; otherwise USER_TYPE_CURRENT keeps whatever value it already
                    // had.
                    if (dataJson.has("ownerShopList")) {
                        SharePreferenceUtil.saveString(context, "ownerShopList", dataJson.get("ownerShopList").toString() + "");
                        SharePreferenceUtil.saveString(context, "staffShop", dataJson.get("staffShopList") + "");
                        SharePreferenceUtil.saveString(context, "orgShop", dataJson.get("orgShopList") + "");
                        SharePreferenceUtil.saveString(context, "theme", dataJson.get("theme") + "");
                        LLApplication.getInstance().freshShop();
                        List<OwnerShopBean> listShops = ParserUtils.parseArray(dataJson, OwnerShopBean.class, "orgShopList");
                        // A non-empty org shop list sets type "4" and makes its first shop the
                        // current shop; an empty one sets type "3".
                        if (!isEmpty(listShops)) {
                            ShopLocalInfo shopInfo = new ShopLocalInfo();
                            // Uses levelId when it is positive, otherwise level; for example,
                            // levelId 0 with level 2 gives 2.
                            shopInfo.setLevel(listShops.get(0).getLevelId() > 0 ? listShops.get(0).getLevelId() : listShops.get(0).getLevel());
                            shopInfo.setShopId(listShops.get(0).getShopId());
                            shopInfo.setShopType(listShops.get(0).getType());
                            shopInfo.setShopName(listShops.get(0).getShopName());
                            LLApplication.getInstance().setShopInfo(shopInfo);
                            Constants.USER_TYPE_CURRENT = "4";
                        } else {
                            Constants.USER_TYPE_CURRENT = "3";
                        }
                        SharePreferenceUtil.saveString(context, "cache_user_type", Constants.USER_TYPE_CURRENT);
                    }

                    initjpush();
                    EventBus.getDefault().post("loginOk");


                    EventBus.getDefault().post("changeRole");
                    if (back != 1) {
                        // Type "4" opens MainActivity on tab 4 and any other type opens tab 3,
                        // unless back is 1.
                        startActivity(MainActivity.class, "tab", Constants.USER_TYPE_CURRENT.equals("4") ? 4 : 3);
                    }
                    // requestCompanyAccount runs 500 ms later, and the activity finishes after
                    // 1000 ms so the success toast can show first.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            requestCompanyAccount();
                        }
                    }, 500);
                    toast("登录成功");
                    delayFinish(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        } else if (url_type == LOGIN_V2_URL) {
            if (success) {
                Config.share_agent_code = "";
                try {
                    MobclickAgent.onEvent(context, "um_registered");
                    user = new UserInfoBean();
                    // Both "token" and "accountId" are required here; getString and getInt throw
                    // when either key is missing, which skips the rest of this branch.
                    String token = dataJson.getString("token");//登录成功返回
                    user.setMobile(phone);
                    userId = dataJson.getInt("accountId");
                    SharePreferenceUtil.saveString(context, "user_logined", Boolean.toString(true));
                    SharePreferenceUtil.saveString(context, "loginusertoken", token);// token
                    if (dataJson.has("ownerShopList")) {
                        SharePreferenceUtil.saveString(context, "ownerShopList", dataJson.get("ownerShopList").toString() + "");
                        LLApplication.getInstance().freshShop();
                    }
                    if (dataJson.has("orgShopList")) {
                        SharePreferenceUtil.saveString(context, "orgShop", dataJson.get("orgShopList") + "");
                    }
                    LLApplication.getInstance().setUserToken(token);
                    LLApplication.getInstance().setIsLogin(true);
                    // 存储用户信息
                    LLApplication.refreshUser(user);
                    // newUser keeps its previous value, false unless set earlier, when the key is
                    // absent. subId is read only for existing users, and the field starts at 0, so
                    // a missing subId is stored as "0" rather than treated as missing. For
                    // example, newUser false with subId -1 flips newUser to true and opens the
                    // station picker.
                    if (dataJson.has("newUser")) {
                        newUser = dataJson.getBoolean("newUser");
                    }
                    if (!newUser && dataJson.has("subId")) {
                        subId = dataJson.getInt("subId");//站点ID
                    }
                    if (subId < 0) {
                        newUser = true;
                    } else {
                        Constants.userSubId = subId + "";
                        SharePreferenceUtil.saveString(LoginActivity.this, "user_sub_id", Constants.userSubId);
                    }
                    initjpush();
                    // Only a caller that passed from = "web" receives "loginOk" after a phone
                    // login; password login always posts it.
                    if ("web".equals(from)) {
                        EventBus.getDefault().post("loginOk");
                    }


                    initRongyun(user);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            requestCompanyAccount();
                        }
                    }, 500);
                    toast("登录成功");
                    // A new user goes to the station picker and this screen stays open until
                    // onActivityResult. Anyone else goes to SwitchRoleActivity, unless back is 1,
                    // and the screen closes.
                    if (newUser) {
                        showItemsDialog();
                    } else {
                        if (back != 1) {
                            startActivity(SwitchRoleActivity.class);
                        }
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When the server reports "该用户已存在" while a share agent code is set and still being
                // sent, putAgentId is cleared and the login resubmitted. onClick(bt_commit) reruns
                // login(), so the retry goes through the same validation.
                if (!isEmpty(msg) && msg.contains("该用户已存在") && !isEmpty(Config.share_agent_code) && putAgentId) {
                    putAgentId = false;
                    onClick(bt_commit);
                } else {
                    toast(msg);
                }
            }
        } else if (url_type == URL_CHANGE_CITY) {
            // On success the chosen station is saved as JSON under "station", and the screen
            // closes after one second, after "changeCityStation" has been posted. On failure a
            // type-1 tip dialog offers to retry.
            if (success) {
                toast("设置站点成功");
                SharePreferenceUtil.saveString(context, "station", JSON.toJSONString(subStation));
                if (back != 1) {
                    startActivity(SwitchRoleActivity.class);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                EventBus.getDefault().post("changeCityStation");
            } else {
                showTipDialog("设置站点失败，是否继续设置", "设置", "取消", 1);
            }
        }
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
        // Type 1 is the failed-station dialog; cancelling gives up on the station and leaves the
        // same way a returning user does.
        if (type == 1) {
            if (back != 1) {
                startActivity(SwitchRoleActivity.class);
            }
            finish();
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {
            // Choosing "设置" in the type-1 dialog reopens the station picker for another attempt.
            showItemsDialog();
        }
    }

    private void initRongyun(UserInfoBean user) {
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            // The parsed list replaces list_items instead of appending to it. A failure toast here
            // applies to any array request, not just type 1.
            if (url_type == 1) {
                List<SubstationBean> list = ParserUtils.parseArray(jsonArray, SubstationBean.class);
                list_items.clear();
                list_items.addAll(list);
                if (newUser) {
                    showItemsDialog();
                }
            }
        } else {
            toast(msg);
        }
    }

    private void showItemsDialog() {
        // Starts the picker with request code ID_SELECT_SUBSTATION, so its result comes back
        // through onActivityResult; the "isResgister" extra is set to 1.
        startActivity(ID_SELECT_SUBSTATION, SelectSubstationActivity.class, "isResgister", 1);
    }
}
