/*
 * Launch screen that shows a cached ad image, asks the server for a fresh ad list, and then routes
 * the user onward after a delay. The first launch shows a privacy dialog (type 2): agreeing stores
 * the "installed" flag and continues, and declining closes every activity. Later launches, and the
 * "testin" app channel, skip the dialog and continue after 2.5 seconds. goHome opens the role
 * guide only for a logged-in user whose previous launch was over seven days ago, and it opens
 * MainActivity otherwise.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.Bugly;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.utils.Util_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {
    private String cityLongCode = "0";
    private ImageView iv_launch;
    private int installed = 0;
    private AdCommonBean adCommonBean;
    private CommonArrayRequest commonRequest;
    /**
     * Handles a tap on the launch ad; it is given adCommonBean, which setData fills from the
     * cached list.
     */
    private CommonAdEvent commonAdEvent;//门户广告处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installed = SharePreferenceUtil.getInt(context, "installed", installed);
        cityLongCode = SharePreferenceUtil.getString(context, "home_page_city_longcode", cityLongCode);
        logMiPushRegId();
        setContentView(R.layout.activity_start);
        commonAdEvent = new CommonAdEvent(this);
        initView();
        setData();
        requestInfo();
        setStatusBar();
        // Reads the values stored in SharedPreferences at the top of onCreate, so the install flag
        // must be loaded before this check.
        if (installed == 1 || "testin".equals(LLApplication.getInstance().getChanel())) {
            goHome(2500);
        } else {
            String content = "请您务必审慎阅读、充分理解“服务协议和隐私政策”各条款，包括但不限于：为了向您提供消息推送、内容分享等服务，我们需要收集您的设备信息、日志等信息。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。\n" +
                    "您可阅读《服务协议和隐私政策》了解详细信息。如您同意，请点击”同意“开始接受我们的服务。";
            showTipDialog("服务协议和隐私政策", content, "同意", "暂不使用", 2);
            // Colors the text from the first 《 up to the first 》 so the agreement title stands
            // out; the text view itself opens the agreement page through onClick.
            Util_2.changeTextColor(tip_dialog.tv_content, content, getColor_(R.color.tab_blue), content.indexOf("《"), content.indexOf("》"));
            setOnClickListener(tip_dialog.tv_content);
        }
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
        if (type == 2) {
            // Declining the privacy dialog closes every tracked activity as well as this one, so
            // the app never goes past the launch screen.
            AppManagerUtils.getInstance().finishAllActivity();
            finish();
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 2) {
            // Storing the flag before goHome means the next launch skips the dialog and uses the
            // 2500 ms path.
            SharePreferenceUtil.saveInt(context, "installed", 1);
            goHome(1000);
        }
    }

    private void initView() {
        iv_launch = (ImageView) fv(R.id.iv_launch);
    }

    private void logMiPushRegId() {
        CommonUtils.log("miID = " + MiPushClient.getRegId(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_launch:
                if (adCommonBean != null && commonAdEvent != null) {
                    commonAdEvent.OnClickCommonAd(adCommonBean);
                }
                break;
            case R.id.tv_content:
                startActivity(WebviewActivity.class, "url", UrlApi.BASE_DOMAIN_URL + "html/static/greement.html", "title", "用户协议与隐私政策");
                break;
        }
    }

    private void setData() {
        String dataAd = SharePreferenceUtil.getString(context, "start_page_ad", "");
        if (!isEmpty(dataAd)) {
            List<AdCommonBean> listbean;
            try {
                // Only the first cached ad is used: its content becomes the image address and the
                // bean becomes the tap target; a parse failure is printed and adCommonBean stays
                // unset.
                listbean = JSON.parseArray(dataAd, AdCommonBean.class);
                if (!isEmpty(listbean)) {
                    dataAd = listbean.get(0).getContent();
                    adCommonBean = listbean.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // R.drawable.launch is passed as the fallback image for the address chosen above.
        ImageLoader.loadImageNoScaleType(iv_launch, dataAd, R.drawable.launch);
    }

    private void requestInfo() {
        if (commonRequest == null) {
            commonRequest = new CommonArrayRequest(this, false);
        }
        commonRequest.reqData(0, 0);
    }

    public void goHome(int second) {
        // Counts as logged in only when the login flag is set and the user token is non-empty.
        boolean isLogin = (LLApplication.getInstance().isLogin()) && (!isEmpty(LLApplication.getInstance().getUserToken()));
        String isMore7DayStr = SharePreferenceUtil.getString(context, "home_start_guid", "0");
        long isMoreDayLong;
        boolean isMore7Day = true;
        // Missing, "0" or unparsable stored values count as more than seven days. The limit is
        // 604,800,000 ms, so a stamp from eight days ago gives true.
        if (!isEmpty(isMore7DayStr) && !"0".equals(isMore7DayStr)) {
            try {
                isMoreDayLong = Long.valueOf(isMore7DayStr);
                isMore7Day = ((System.currentTimeMillis() - isMoreDayLong) > (7 * 24 * 60 * 60 * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The new launch time is written before the target is chosen, so each call resets the
        // seven-day window.
        SharePreferenceUtil.saveString(context, "home_start_guid", ("" + System.currentTimeMillis()));
        final Class activityClass = ((isLogin) && (isMore7Day)) ? StartGuideRoleActivity.class : MainActivity.class;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The "testin" channel always goes to MainActivity, whatever the login or guide
                // state.
                if ("testin".equals(Bugly.getAppChannel())) {
                    startActivity(MainActivity.class);
                } else {
                    startActivity(activityClass);
                }
                finish();
            }
        }, second);
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (url_type == 0) {
            if (jsonArray != null) {
                // Stores the ad array under home_page_dialog_ad, or an empty string when it is
                // null, whatever the success flag; setData is then run again to reload the launch
                // image.
                SharePreferenceUtil.saveString(context, "home_page_dialog_ad", jsonArray.toString());
            } else {
                SharePreferenceUtil.saveString(context, "home_page_dialog_ad", "");
            }
            setData();
        }
    }

    @Override
    public String getUrl(int url_type) {
        // Only one request is made, so the URL does not depend on url_type.
        return UrlApi.URL_AD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("mediaNum", "RZT_MINI");
        // A city code of "0" is the stored default and is sent as an empty city.
        map.put("city", "0".equals(cityLongCode) ? "" : cityLongCode);
        map.put("os", "android");
        map.put("salt", "");
        map.put("sign", "");
        map.put("number", "1");
        map.put("token", "LLTX");
        if (!LLApplication.getInstance().isLogin()) {
            // Sends the device id when logged out, or when logged in with no mobile number;
            // otherwise the user's mobile number is sent.
            map.put("deviceNum", LLApplication.DEVICE_ID);
        } else {
            map.put("deviceNum", isEmpty(LLApplication.getUser_2().getMobile()) ? LLApplication.DEVICE_ID : LLApplication.getUser_2().getMobile());
        }
        map.put("spaceNum", "ZALROTO_POP_UP_RZT");
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
    }
}
