/*
 * Runs the settings screen. One switch turns push notifications on or off and is stored in
 * preferences. Another switch sends a call flag to the server. Other rows clear caches, open
 * agreement, privacy and terms pages, open feedback, open phone binding, and log out. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy; receiving the string
 * "finish_binding" closes it. On every onResume it re-reads the user from LLApplication, shows the
 * call and binding rows only when logged in, and masks the bound phone number. The call switch
 * goes through CommonRequest: requestInfo fires it, and this class supplies the URL and the form
 * or JSON body.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.DataCleanManager;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.utils.Util_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity - 设置
 */
public class SettingActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView, CommonRequest.ICommonView {

    /* 开关按钮 */
    private ImageView mess_on_off, friend_on_off, call_on_off;


    private Button bt_logout;
    /* 缓存文字 */
    private TextView tv_cache;

    /**
     * "0" means push is stopped; any other value counts as on. It is persisted under the
     * preference key "mess_on" with default "1".
     */
    private String mess_on = "1";
    /**
     * Holds "0" or "1" and starts at "0" on each launch; each tap on the call switch flips it
     * before sending.
     */
    private String canCall = "0";

    /**
     * Collects the fields for the JSON body; getParamsJson copies its non-empty entries under
     * "userInfo".
     */
    private Map<String, String> map = new HashMap<>();

    private UserInfoBean user;

    private RelativeLayout rl_can_call;
    private View rl_binding;
    private TextView tv_binding;

    private CommonRequest commin_request;

    private static final int URL_COMMIT_CALL = 4;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data) {
        log(data);
        if (data.equals("finish_binding")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkView();
    }

    private void checkView() {
        // Rows that need an account are hidden for logged-out users, and shown again on resume
        // after a login.
        if (checkLogin(false)) {
            rl_can_call.setVisibility(View.VISIBLE);
            rl_binding.setVisibility(View.VISIBLE);
        } else {
            rl_can_call.setVisibility(View.GONE);
            rl_binding.setVisibility(View.GONE);
        }
        initData();
        // The user is re-read first so a number bound on another screen shows on return, masked by
        // Util_2.hideMidPhone.
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            tv_binding.setText(Util_2.hideMidPhone(user.getMobile()));
        }
    }
    /**
     * Activity onDestroy时调用
     */
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so events only arrive while the
        // activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_setting);
        initBarView();
        setActionBarTitle("设置");
        initData();
        initView();
        // The label shows the computed size of the app cache directory; a failure to measure
        // leaves the label unchanged.
        File file = new File(getCacheDir().getPath());
        try {
            tv_cache.setText(DataCleanManager.getCacheSize(file));// 更改缓存单位
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after initView, which marks the push switch selected, so the stored preference
        // decides the final state.
        mess_on = SharePreferenceUtil.getString(context, "mess_on", mess_on);
        mess_on_off.setSelected(!"0".equals(mess_on));

    }

    private void initData() {
        user = LLApplication.getUser_2();
    }

    /**
     * 绑定控件
     */
    private void initView() {
        user = LLApplication.getUser_2();
        bt_logout = fv(R.id.bt_logout);
        tv_cache = fv(R.id.tv_cache);
        mess_on_off = fv(R.id.mess_on_off);
        friend_on_off = fv(R.id.friend_on_off);
        call_on_off = fv(R.id.call_on_off);


        setOnClickListener(call_on_off);
        setOnClickListener(bt_logout);

        rl_can_call = fv(R.id.rl_can_call);

        rl_binding = fv(R.id.rl_binding);
        tv_binding = fv(R.id.tv_binding);

        setOnClickListener(fv(R.id.rl_user_agreenment));
        setOnClickListener(fv(R.id.rl_privacy));
        setOnClickListener(fv(R.id.rl_terms));
        setOnClickListener(fv(R.id.rl_clear_cache));
        setOnClickListener(fv(R.id.rl_about));
        setOnClickListener(fv(R.id.rl_feedback));
        setOnClickListener(fv(R.id.rl_binding));
        setOnClickListener(mess_on_off);
        setOnClickListener(friend_on_off);

        // Both switches start selected; the push switch is corrected from preferences in onCreate,
        // the other keeps this state.
        mess_on_off.setSelected(true);
        friend_on_off.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_logout:
                showTipDialog("是否确认退出登录?", "退出", 1);
                break;
            case R.id.rl_user_agreenment:// 用户协议
                startActivity(WebviewActivity.class, "url","https://down.company.example/static-pages/agreement.html","title", "用户协议");
                break;
            case R.id.mess_on_off:
                // Flips the push flag, starts or stops JPush to match, and saves the new value so
                // the next launch restores it.
                if ("0".equals(mess_on)) {
                    mess_on = "1";
                    JPushInterface.resumePush(getApplicationContext());
                    mess_on_off.setSelected(true);
                } else {
                    mess_on = "0";
                    JPushInterface.stopPush(getApplicationContext());
                    mess_on_off.setSelected(false);
                }
                SharePreferenceUtil.saveString(context, "mess_on", mess_on);
                break;
            case R.id.call_on_off:
                // Example: canCall "0" becomes "1", the switch shows selected, and the map entry
                // canCall is set to "1" before the request.
                if (canCall.equals("0")) {
                    canCall = "1";
                } else {
                    canCall = "0";
                }
                // The map keeps the latest value, so repeated taps overwrite one "canCall" entry
                // instead of adding more.
                map.put("canCall", canCall);
                call_on_off.setSelected(canCall.equals("1"));

                requestInfo();

                break;
            case R.id.rl_clear_cache:// 清除缓存
                // Clears the internal cache, the cache directory, Glide's caches and the WebView
                // databases; any Exception or Error is printed and stops the remaining steps.
                try {
                    DataCleanManager.cleanInternalCache(getApplicationContext());
                    File file = new File(getCacheDir().getPath());
                    DataCleanManager.deleteFolderFile(getCacheDir().getPath(), true);
                    Glide.get(context).clearMemory();
                    // Glide's disk cache must be cleared off the main thread, so it runs on a new
                    // thread while the memory cache is cleared here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(context).clearDiskCache();
                        }
                    }).start();
                    tv_cache.setText(DataCleanManager.getCacheSize(file));// 更改缓存单位
                    // The WebView databases are removed after the size label is refreshed, so they
                    // are not part of the shown number.
                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_about:// 关于
                startActivity(LinkActivity.class, "url", "http://www.company.example","title", "关于我们");
                break;
            case R.id.rl_feedback:// 意见反馈
                startActivity(FeedbackActivity.class);
                break;

            case R.id.rl_edit_pws:
                startActivity(BankSettingActivity.class);
                break;
            case R.id.rl_privacy:// 隐私政策
                startActivity(WebviewActivity.class, "url", "https://down.company.example/static-pages/privacy.html","title", "隐私政策");
                break;

            case R.id.rl_terms:// 服务条款
                startActivity(WebviewActivity.class, "url", "https://down.company.example/static-pages/service.html","title", "服务条款");
                break;

            case R.id.rl_binding:// 绑定手机
                startActivity(BindingAcountActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {// 退出登录
            // CookieSyncManager is created before it is used so the cookie removal can be synced
            // for WebView pages.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            LLApplication.getInstance().setUserToken("");
            LLApplication.getInstance().setIsLogin(false);
            // The current user is cached through saveCacheUser before SharePreferenceUtil.clear
            // runs, then the session is reset.
            SharePreferenceUtil.saveCacheUser(context, user);
            SharePreferenceUtil.clear(context);
            LLApplication.refreshUser();

            // Every open activity is finished before MainActivity starts on tab 0, so no logged-in
            // screen stays in the back stack.
            AppManagerUtils.getInstance().finishAllActivity();//结束所有activity
            startActivity(MainActivity.class, "tab", 0);
        }
    }

    /**
     * 提交通话开关设置
     */
    private void requestInfo() {
        // The request object is created once and reused for each tap on the call switch.
        if (commin_request == null) {
            commin_request = new CommonRequest(this, true);
        }
        commin_request.reqData(URL_COMMIT_CALL, 0);
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        toast(msg);
        if (success) {
            // On success the user is cached again and re-read from LLApplication.
            SharePreferenceUtil.saveCacheUser(context, user);
            initData();
        }
    }

    @Override
    public String getUrl(int url_type) {
        // The same endpoint is returned for every url_type.
        return UrlApi.URL_SSO_SAVE_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle extras) {
        // This local map shadows the field and sends only "is_lock" with the current canCall
        // value.
        Map<String, String> map = new HashMap<>();
        map.put("is_lock", canCall);

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle extras) {

        // Example body after switching calls on: {"userInfo":{"canCall":"1"}}; empty values are
        // left out by the check below.
        if (url_type == URL_COMMIT_CALL) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonObjectInfo = new JSONObject();
                for (String key : map.keySet()) {
                    if (!isEmpty(map.get(key))) {
                        jsonObjectInfo.putOpt(key, map.get(key));
                    }
                }
                jsonObject.putOpt("userInfo", jsonObjectInfo);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Null is returned for other url_types, or when building the JSON throws.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载中...");

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();

    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        toast(msg);
    }


}
