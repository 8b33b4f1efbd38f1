/*
 * Settings for one resume, passed in as a serialized ResumeBean under "ety": rename it, mark it as
 * default, choose whether it is hidden or public, and log out. The default switch and the
 * open-mode label change on screen before their request is sent. onSuccessCommon then either
 * finishes the screen or restores the previous state. getUrl and getParams choose the endpoint and
 * fields from the same url_type code. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.SelectItemsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @name 简历设置
 */
public class ResumeSettingActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private Button bt_logout;
    private UserInfoBean user;
    private ImageView def_on_off;
    /**
     * Holds 0 or 1 and is mirrored in def_on_off's selected state; it flips before the request and
     * flips back on failure.
     */
    private int isDefault = 0;
    /**
     * The resume id taken from the bean; it stays 0 when no ResumeBean was passed.
     */
    private int id;
    private final int URL_SETTING_DEFAULT = 4;
    private final int URL_OPEN_MODE = 5;

    private CommonRequest common_request;
    private Map<String, String> map = new HashMap<>();
    private CommonRequest request_open;
    private View rl_open;
    private TextView tv_open_type;
    private SelectItemsDialog itemsDialog;
    private List<DictPostBean> list_items;
    /**
     * mode holds the sn of the chosen option ("0" or "1"). lastMode and lastOpenName keep the
     * previous values so a failed request can restore them.
     */
    private String mode = "";
    private String lastMode = "";
    private CharSequence lastOpenName;
    private TextView tv_resume_name;
    private final int EDIT_NAME = 299;
    private ResumeBean resumeBean;

    /**
     * Runs on the main thread for every String posted on EventBus and logs it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {
        log(str);
        if (str.equals("finish_binding")) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkView();
    }

    private void checkView() {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销。
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so the subscriber is active while the screen exists; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_resume_setting);
        initBarView();
        setActionBarTitle("简历设置");
        // initData must run before initView, because initView fills the views from resumeBean.
        initData();
        initView();
    }

    private void initData() {
        user = LLApplication.getUser_2();
        // Only a ResumeBean is accepted; any other extra leaves resumeBean null and id at 0.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ResumeBean) {
            resumeBean = (ResumeBean) getIntent().getSerializableExtra("ety");
            id = resumeBean.getId();
        }
    }

    private void initView() {
        user = LLApplication.getUser_2();
        bt_logout = (Button) fv(R.id.bt_logout);
        def_on_off = (ImageView) fv(R.id.def_on_off);
        rl_open = fv(R.id.rl_open);
        tv_resume_name = (TextView) fv(R.id.tv_resume_name);
        setOnClickListener(def_on_off);
        setOnClickListener(bt_logout);
        setOnClickListener(rl_open);
        setOnClickListener(tv_resume_name);
        tv_open_type = (TextView) fv(R.id.tv_open_type);
        if (resumeBean != null) {
            // An open mode of 0 shows the hidden label, and any other value shows fully public.
            tv_open_type.setText(resumeBean.getOpenMode() == 0 ? "隐藏" : "完全公开");
            tv_resume_name.setText(resumeBean.getResumeName());
            isDefault = resumeBean.getIsDefault();
        }
        // Without a bean, isDefault stays 0 and the switch shows as off.
        def_on_off.setSelected(isDefault == 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_resume_name://点击编辑简历名称
                // The resume id travels with the current name, and the new name comes back under
                // EDIT_NAME.
                startActivity(EDIT_NAME, EditNameActivity.class,
                        new Object[]{"preValue", tv_resume_name.getText(), "key",
                                "简历名称", "line", 1, "id", id});
                break;
            case R.id.rl_open:
                showItemsDialog();
                break;
            case R.id.def_on_off:
            case R.id.call_on_off:
                // Optimistic toggle, for example 0 to 1: the switch turns on and the request sends
                // isDefault=1; if it fails, onSuccessCommon flips it back to 0.
                isDefault = isDefault == 0 ? 1 : 0;
                def_on_off.setSelected(isDefault == 1);
                requestDefault();
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {
            // Logout, only for dialog type 1. It clears WebView cookies, empties the token, marks
            // the user logged out, saves the cached user and clears preferences, refreshes the
            // user, closes all activities and opens MainActivity on tab 0.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            LLApplication.getInstance().setUserToken("");
            LLApplication.getInstance().setIsLogin(false);
            SharePreferenceUtil.saveCacheUser(context, user);
            SharePreferenceUtil.clear(context);//清除用户缓存数据
            LLApplication.refreshUser();
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", 0);//退出登陆到首页的第一个tab
        }
    }

    private void showItemsDialog() {
        // Rebuilt on each open; each item's sn is what gets sent as "mode".
        list_items = Arrays.asList(new DictPostBean("0", "信息隐藏"), new DictPostBean("1", "完全公开"));
        List<String> items = new ArrayList<>();
        for (DictPostBean bean : list_items) {
            items.add(bean.getName());
        }
        if (itemsDialog == null) {
            // The dialog is created once, but its items and click listener are reset on every
            // show.
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... tab) {
                // The previous values are saved before being overwritten, so the failure branch
                // can roll them back.
                lastMode = mode;
                lastOpenName = tv_open_type.getText();
                tv_open_type.setText(list_items.get(position).getName());
                mode = list_items.get(position).getSn();
                requestOpen();
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    private void requestDefault() {
        if (common_request == null)
            common_request = new CommonRequest(this, true);
        common_request.reqData(URL_SETTING_DEFAULT, 0);
    }

    private void requestOpen() {
        if (request_open == null)
            request_open = new CommonRequest(this, true);
        request_open.reqData(URL_OPEN_MODE, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // Any code other than URL_SETTING_DEFAULT goes to the open-mode endpoint.
        return url_type == URL_SETTING_DEFAULT ? UrlApi.URL_USER_RESUME_DEFAULT : UrlApi.URL_USER_RESUME_OPEN;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle params) {
        // A local map built on every call that shadows the field; both branches send "resumeId".
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_OPEN_MODE) {
            map.put("mode", mode);//开放类型(0-隐藏 1-完全公开)
            map.put("resumeId", id + "");//简历id(简历列表返回的id)
        } else {
            map.put("isDefault", isDefault + "");//	Number	是否设为默认,0-否 1-是
            map.put("resumeId", id + "");//简历id(简历列表返回的id)
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle params) {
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
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject mapFromJson) {
        // A success from either request sets RESULT_OK and closes the screen after 1000 ms, so one
        // successful change ends the visit.
        if (success) {
            setResult(Activity.RESULT_OK);
            delayFinish(1000);
            toast("修改完成");
        } else {
            toast(msg);
            // On failure the default switch and the open-mode label and mode are rolled back.
            if (url_type == URL_SETTING_DEFAULT) {
                isDefault = isDefault == 0 ? 1 : 0;
                def_on_off.setSelected(isDefault == 1);
            } else if (url_type == URL_OPEN_MODE) {
                mode = lastMode;
                tv_open_type.setText(lastOpenName);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EDIT_NAME) {
                // The edited name returned by EditNameActivity replaces the shown name.
                tv_resume_name.setText(data.getStringExtra("preValue"));
            }
        }
    }
}
