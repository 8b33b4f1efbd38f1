/*
 * Bridges JavaScript in a WebView to native app features: each @JavascriptInterface method can be
 * called from page script to open screens, read login state, the token, the user and the location,
 * dial a number or launch a WeChat mini program. Navigation goes through the BaseActionbarActivity
 * startActivity helper with key/value extras when the held context is one, and otherwise builds an
 * Intent on the application context. appDo is the generic entry point: it reads a "key" field from
 * a JSON string and returns "true", "false" or a JSON payload as text. shareApp reads share fields
 * from JSON, falls back to defaults and hands them to ShareUtil.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.activity.InviteCodeActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MapActivity;
import com.zalroto.android.activity.ShareWebDetailActivity;
import com.zalroto.android.activity.UserInfoActivity;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.third.ShareUtil;

import java.util.Map;

import org.json.JSONObject;

public class AppJavaScriptObject {

    /**
     * The runtime type of this context decides the launch path in each method, and whether the
     * service toggle and the not-installed toast can be reached.
     */
    private Context mContxt;
    /**
     * Created on the first miniProgram request and reused by later ones.
     */
    private IWXAPI api;
    /**
     * Serializes objects into the strings handed back to page script.
     */
    private Gson gson;

    public AppJavaScriptObject(Context mContxt) {
        this.mContxt = mContxt;
        gson=new Gson();
    }

    //webView.addJavascriptInterface--调用app的方法
    @JavascriptInterface
    public void showMess(String name) {
        // Shows the text passed in from the page as a long toast.
        Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface//跳转web界面
    public void gotoWebView(String url) {
        // Finishes every activity registered with AppManagerUtils and clears that stack before
        // opening MainActivity with the page's url extra.
        AppManagerUtils.getInstance().finishAllActivity();
        if (mContxt instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity) mContxt).startActivity(MainActivity.class, "url", url);
        } else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("url", url));
        }
    }

    @JavascriptInterface//跳转地图界面
    public void gotoMap(String title,String addr, String lat, String lng) {
        // Clears the tracked activities, then opens MapActivity with an empty url extra.
        AppManagerUtils.getInstance().finishAllActivity();
        if (mContxt instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity) mContxt).startActivity(MapActivity.class, "url", "");
        } else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MapActivity.class).putExtra("url", ""));
        }
    }

    @JavascriptInterface//跳转首页
    public void gotoHome() {
        // Clears the tracked activities and opens MainActivity on tab 0.
        AppManagerUtils.getInstance().finishAllActivity();
        if (mContxt instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity) mContxt).startActivity(MainActivity.class, "tab", 0);
        } else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("tab", 0));
        }
    }

    @JavascriptInterface
    public String getUserToken() {
        return LLApplication.getInstance().getUserToken();
    }

    @JavascriptInterface
    public String getLatLng() {
        // The page gets the location as JSON text, not as an object.
        return gson.toJson(CommonUtils.getLatLng());
    }

    @JavascriptInterface
    public UserInfoBean getUserInfo() {
        // Returns null when no user is logged in.
        return LLApplication.getInstance().isLogin()?LLApplication.getUser_2():null;
    }

    @JavascriptInterface
    public boolean isLogin() {
        return LLApplication.getInstance().isLogin();
    }

    @JavascriptInterface
    public String appDo(String json) {
        System.out.println("appDo==" + json);
        // The default reply: successful branches return it unchanged, except getUserInfo, which
        // replaces it.
        String retStr="true";
        try {
            // Malformed JSON throws here; the catch below turns it into "false".
            JSONObject jsonpObject = new JSONObject(json);
            // Without a "key" field, the call ends at the final return of "false".
            if (jsonpObject.has("key")) {
                // Accepts both "gotoHome" and "goHome"; for example {"key":"goHome"} runs gotoHome
                // and returns "true".
                if ("gotoHome".equals(jsonpObject.get("key"))||"goHome".equals(jsonpObject.get("key"))) {
                    gotoHome();
                    return retStr;
                } else if ("callPhone".equals(jsonpObject.get("key")) && jsonpObject.get("phone") != null){
                    if (mContxt instanceof BaseActionbarActivity) {
                        CommonUtils.callup(mContxt, jsonpObject.getString("phone"));
                    } else {
                        CommonUtils.callup(LLApplication.getInstance().getApplicationContext(), jsonpObject.getString("phone"));
                    }
                    return retStr;
                } else if ("showService".equals(jsonpObject.get("key")) && jsonpObject.get("show") != null) {
                    if (mContxt instanceof ShareWebDetailActivity) {
                        ((ShareWebDetailActivity) mContxt).showService("true".equals(jsonpObject.get("show")));
                    }
                    return retStr;
                }else if("getUserInfo".equals(jsonpObject.get("key"))){
                    // A logged-in user comes back as Gson JSON; a logged-out caller gets an empty
                    // string.
                    if(LLApplication.getInstance().isLogin()){
                        UserInfoBean user=getUserInfo();
                        retStr=gson.toJson(user);
                    }
                    else{
                        retStr="";
                    }
                    return retStr;
                }else if ("resume".equals(jsonpObject.get("key"))) {
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) mContxt).startActivity(UserInfoActivity.class);
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), UserInfoActivity.class));
                    }
                    return retStr;
                }
                else if("login".equals(jsonpObject.get("key"))){
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) mContxt).startActivity(LoginActivity.class,"from","web");
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), LoginActivity.class).putExtra("from","web"));
                    }
                }
                else if("agent".equals(jsonpObject.get("key"))){
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) mContxt).startActivity(MainActivity.class,"tab",2);
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class));
                    }
                    return retStr;
                }else if ("miniProgram".equals(jsonpObject.get("key"))) {
                    // An empty miniUserName skips the launch and gives "false"; an absent one
                    // makes get throw, which also gives "false".
                    if(!CommonUtils.isEmpty(jsonpObject.get("miniUserName"))) {
                        if (api == null) {//初始化微信
                            api = WXAPIFactory.createWXAPI(mContxt, "YOUR_WECHAT_APP_ID");
                        }
                        // When WeChat is missing, the toast needs mContxt to be a BaseActivity,
                        // and the reply is still "true".
                        if (!api.isWXAppInstalled()) {
                            ((BaseActivity) mContxt).toast("您尚未安装微信客户端");
                            return retStr;
                        }
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = jsonpObject.getString("miniUserName"); // 填小程序原始id
                        // optString yields an empty string when miniPath is absent, and
                        // changeStrNull then processes it before the request uses it.
                        req.path = CommonUtils.changeStrNull(jsonpObject.optString("miniPath"));//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                        return retStr;
                    }
                }else if("shareCode".equals(jsonpObject.get("key"))){
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) mContxt).startActivity(InviteCodeActivity.class);
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class));
                    }
                    return retStr;
                }else if("activity".equals(jsonpObject.get("key"))&&jsonpObject.has("activity")){
                    String activity=jsonpObject.getString("activity");
                    // The name must end with "Activity" and be longer than 10 characters. A bare
                    // name gets the app's activity package as prefix: "LoginActivity" (13
                    // characters) becomes com.zalroto.android.activity.LoginActivity, while a name
                    // with a dot is used as given. A failed check returns "false", and an unknown
                    // class makes Class.forName throw, which also returns "false".
                    if(activity!=null&&activity.endsWith("Activity")&&activity.length()>10) {
                        if(!activity.contains(".")){
                            activity="com.zalroto.android.activity."+activity;
                        }
                        Class cls = Class.forName(activity);
                        if (mContxt instanceof BaseActionbarActivity) {
                            ((BaseActionbarActivity) mContxt).startActivity(cls);
                        } else {
                            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), cls));
                        }
                        return retStr;
                    }
                }
            }

        } catch (Exception e) {
            // Every exception in dispatch is logged and reported to the page as "false".
            e.printStackTrace();
            return "false";
        }
        // Reached for unknown keys and for branches that do not return by themselves.
        return "false";
    }

    public void shareApp(final BaseActivity context, String data) {
        // Defaults used when data is missing, unparseable or leaves a field empty.
        String url = UrlApi.URL_WEB_JOB;
        String title = "青智通";
        String content = "加入青智通，找工无忧，送工有奖！";
        String shareIcon = "";
        try {
            // Each field overrides its default only when non-empty. If parsing fails, or data
            // yields no map, the remaining defaults stay, and values already copied are kept.
            Map<String, String> map = JSON.parseObject(data, new TypeReference<Map<String, String>>() {
            });
            if (!TextUtils.isEmpty(map.get("url"))) {
                url = map.get("url");
            }
            if (!TextUtils.isEmpty(map.get("title"))) {
                title = map.get("title");
            }
            if (!TextUtils.isEmpty(map.get("content"))) {
                content = map.get("content");
            }
            if (!TextUtils.isEmpty(map.get("shareIcon"))) {
                shareIcon = map.get("shareIcon");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The constructor takes content before title; the icon URL, possibly empty, is set
        // afterwards.
        ShareUtil share=new ShareUtil(context, url, content, title);
        share.setShareIconUrl(shareIcon);
    }
}
