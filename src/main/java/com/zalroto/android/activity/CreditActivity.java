/*
 * Screen for generating a credit account for one shop. It resolves the shop id, wires the views
 * and sends a create request through CommonRequest once the agreement box is ticked and the
 * current role is allowed. CommonRequest then calls back into this class for the URL, the
 * parameters, the loading dialog and the result. On success, or when the server reports the
 * account is already active, it opens MyCreditActivity with the same shop id and marks this
 * screen's result OK.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * =================================================================
 * 生成赏金白条
 * =================================================================
 */
public class CreditActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private View actionbar_root;
    private ImageView iv_bg;
    private CheckBox cb_credit_agreement;
    private ImageView iv_create;
    private TextView tv_credit_agreement;
    private boolean isAgreement;

    private CommonRequest commonRequest;
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logMiPushRegId();
        setContentView(R.layout.activity_credit);

        // The default passed here is the field's current value, which is still 0, so a missing
        // extra yields 0 and the fallback below takes over.
        shopId = getIntent().getIntExtra("shopId", shopId);
        // The fallback runs only when the app holds shop info; without it shopId can stay 0 and
        // still be sent in the request URL.
        if (shopId <= 0 && LLApplication.getInstance().getShopInfo() != null) {
            shopId = LLApplication.getInstance().getShopInfo().getShopId();
        }

        initBarView();
        setActionBarTitle("赏金白条");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.credit_head), 0);
        initView();
        setData();
    }

    private void initView() {
        // ------------------------------------------------------------ 根布局
        actionbar_root = fv(R.id.actionbar_root);

        // ------------------------------------------------------------ 背景
        iv_bg = (ImageView) fv(R.id.iv_bg);

        // ------------------------------------------------------------ 协议单选框
        cb_credit_agreement = (CheckBox) fv(R.id.cb_credit_agreement);

        // ------------------------------------------------------------ 确认生成按钮
        iv_create = (ImageView) fv(R.id.iv_create);
        loadImageNoScaleType(iv_create, UrlApi.BASE_DOMAIN_URL + "image/static/credit-btn.png");
        setOnClickListener(iv_create);

        // ------------------------------------------------------------ 阅读协议
        tv_credit_agreement = (TextView) fv(R.id.tv_credit_agreement);
        setOnClickListener(tv_credit_agreement);

        // ------------------------------------------------------------ 阅读协议2
        setOnClickListener(fv(R.id.tv_credit_agreement2));

        // The checkbox gets the shared click listener so that onClick can mirror its state into
        // isAgreement.
        setOnClickListener(cb_credit_agreement);
    }

    private void logMiPushRegId() {
        CommonUtils.log("miID = " + MiPushClient.getRegId(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_create:
                // The checkbox is read again at click time, so the request never depends on the
                // field being in sync.
                isAgreement = cb_credit_agreement.isChecked();
                if (!isAgreement) {
                    toast("请阅读并同意《青智通白条协议》");
                    return;
                }
                // Creation goes ahead when the user type is "1" or the store type is 2; for
                // example, user type "2" with store type 1 is refused here.
                if (!Constants.USER_TYPE_CURRENT.equals("1") && Constants.STORE_TYPE_CURRENT != 2) {
                    toast("当前角色不能申请白条，请切换角色");
                    return;
                }

                requestCreate();
                break;

            case R.id.cb_credit_agreement:
                isAgreement = cb_credit_agreement.isChecked();
                break;

            case R.id.tv_credit_agreement:
                startActivity(ShareWebDetailActivity.class,
                        "url", UrlApi.BASE_DOMAIN_URL + "html/static/credit.html",
                        "title", "青智通白条协议"
                );
                break;

            // Both agreement links open the same web detail screen and differ only in the page
            // path and title they pass.
            case R.id.tv_credit_agreement2:
                startActivity(ShareWebDetailActivity.class,
                        "url", UrlApi.BASE_DOMAIN_URL + "html/static/publish.html",
                        "title", "企业及职位信息发布规则"
                );
                break;

        }
    }

    private void setData() {
        // 解析缓存的启动页广告数据
        String dataAd = SharePreferenceUtil.getString(context, "start_page_ad", "");
        if (!isEmpty(dataAd)) {
            try {
                JSON.parseArray(dataAd, AdCommonBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestCreate() {
        // One CommonRequest is created on first use and reused for later clicks.
        if (commonRequest == null) {
            commonRequest = new CommonRequest(this, false);
        }
        // Both type arguments are 0, and every callback below ignores them, so there is a single
        // request kind.
        commonRequest.reqData(0, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // The shop id travels in the query string, which is why the parameter map below stays
        // empty.
        return UrlApi.URL_CREDIT_CREATE + "?shopId=" + shopId;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle extras) {
        Map<String, String> params = new HashMap<>();

        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle extras) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // The dialog shown here is closed in hideLoadingUI when the request ends.
        showDialog("正在提交...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (success) {
            startActivity(MyCreditActivity.class, "shopId", shopId);
            setResultOK();
        } else {
            // A failure whose message contains the "already activated" text is handled like
            // success, except that the toast is shown first.
            if (msg != null && msg.contains("已激活")) {
                toast(msg);
                // The 1300 ms delay leaves the toast visible before MyCreditActivity opens; the
                // Handler posts to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(MyCreditActivity.class, "shopId", shopId);
                    }
                }, 1300);
                // The result is set at once, before the delayed launch runs.
                setResultOK();
            } else {
                // Any other failure only shows the message, and the result is left unset.
                toast(msg);
            }
        }
    }
}
