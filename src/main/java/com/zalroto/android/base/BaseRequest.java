/*
 * Builds JSON-returning HTTP requests for a screen that implements IBaseView and sends them
 * through a NoHttp request queue. The view supplies the URL, the parameters and the loading and
 * error UI for each numeric url_type. reqData chooses GET, POST or DELETE from its arguments and
 * from bundle flags, adds a subId parameter, adds a Bearer token header when logged in, and
 * enqueues the request keyed by url_type. The listener copies cookies into Config.cookie_temp and
 * treats status >= 400 or an empty JSON body as an error, clearing login state on 401. An
 * account-missing message also clears login state; other responses go to the subclass's onSuccess.
 * The last call's url_type, load_type and bundle are stored so reqDataReTry can repeat it.
 */
package com.zalroto.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.JsonObjectRequest;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.GetMD5;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.utils.ToastUtil;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement onSuccess to consume the parsed JSON; every other step of a request is
 * driven by reqData and the IBaseView callbacks.
 */
public abstract class BaseRequest {
    /**
     * Request most recently built by this object; each reqData call replaces it, and cancels it
     * first when cancel is true.
     */
    protected Request<JSONObject> request;
    protected final String TAG = CommonUtils.getTag(this);
    protected IBaseView view;
    protected int url_type;
    protected boolean show_error;
    protected boolean cancel = true;
    /**
     * Read by the constructor only after init() has run, so a subclass's init() override can
     * change it before any queue is created.
     */
    protected boolean create_queue = true; //是否生成各自的requestQueue
    protected RequestQueue requestQueue;
    /**
     * Set to true only by reqDataFrom and never reset, so later reqData calls on the same object
     * also send form-encoded parameters.
     */
    private boolean isForm;//请求类型 form 还是json
    private static String cood_agent;
    protected int load_type;//加载类型， 为了区分是刷新，还是加载
    /**
     * Final URL of the last call; for GET it includes the appended query string.
     */
    private String url;
    /**
     * Bundle of the last call, kept with url_type and load_type so reqDataReTry can resend the
     * same request.
     */
    protected Bundle bundle;

    public String getUrl() {
        return url;
    }

    /**
     * Hook called from the constructor before show_error and cancel are assigned, so any values it
     * gives those two fields are overwritten.
     */
    protected void init() {
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public BaseRequest(IBaseView view) {
        this(view, false);
    }

    public BaseRequest(IBaseView view, boolean show_error) {
        this(view, show_error, true);
    }

    public BaseRequest(IBaseView view, boolean show_error, boolean cancel) {
        this.view = view;
        init();
        this.show_error = show_error;
        this.cancel = cancel;

        if (create_queue) {
            requestQueue = NoHttp.newRequestQueue();
        }
    }

    /**
     * Shortcut for a POST with load_type -1 and no bundle.
     */
    public void reqData(int url_type) {
        reqData(url_type, -1);
    }

    //重发这个请求
    public void reqDataReTry() {
        // Resends with the url_type, load_type and bundle stored by the previous reqData call.
        reqData(url_type, load_type, bundle);
    }

    public void reqData(int url_type, int load_type, Bundle... bundle) {
        reqData(url_type, load_type, false, bundle);
    }

    /**
     * Sets form mode before delegating, which switches onBindParams to form fields and sets a form
     * content type.
     */
    public void reqDataFrom(int url_type, int load_type, Bundle... bundle) {
        isForm = true;
        reqData(url_type, load_type, false, bundle);
    }

    /**
     * Only the first bundle in the varargs is used; with none, bundle_data is null and the view
     * callbacks receive null.
     */
    public void reqData(int url_type, final int load_type, boolean isGet,
                        Bundle... bundle) {
        this.url_type = url_type;
        this.load_type = load_type;
        final Bundle bundle_data;
        if (bundle.length > 0) {
            bundle_data = bundle[0];
        } else {
            bundle_data = null;
        }
        this.bundle = bundle_data;

        // Cancelling the previous request keeps an older response from this object from reaching
        // onSuccess after a newer call has been made.
        if (cancel && this.request != null) {
            this.request.cancel();
        }
        // The loading UI is shown only when the view's activity exists and is not finishing; the
        // request is sent either way.
        if (view.getContext() == null || view.getContext().isFinishing()) {
        } else {
            view.showLoadingUI(url_type, load_type);
        }
        url = view.getUrl(url_type);
        boolean isDelete = false; //默认为post请求
        boolean haveValue = false;
        RequestMethod method = RequestMethod.POST;
        // Bundle flags override the isGet argument; for example, "isget" set to true makes the
        // request a GET even when called with isGet false.
        if (bundle_data != null) {
            if(bundle_data.containsKey("isget")){
                isGet = bundle_data.getBoolean("isget", false);
            }
            if(bundle_data.containsKey("isDelete")){
                isDelete = bundle_data.getBoolean("isDelete", false);
            }
          if(bundle_data.containsKey("haveValue")){
                haveValue = bundle_data.getBoolean("haveValue", false);
            }

        }

        // For GET, the view's map parameters are URL-encoded into the query string; for example,
        // url "a/list" with {q:"x y"} plus subId gives "a/list?&q=x+y&subId=..." because every
        // pair is prefixed with "&". Entries with null values are skipped.
        if (isGet){
            method = RequestMethod.GET;
            Map<String, String> params = null;
            params = view.getParams(url_type, load_type, bundle_data);
            if (params != null) {
                // The map returned by getParams must be mutable, because subId is written into it.
                params.put("subId", Constants.getSubId());

                if (LLApplication.getInstance().isLogin()) {
                }

                if (!url.contains("?")) {
                    url += "?";
                }
                StringBuilder sf = new StringBuilder();
                try {
                    for (String key : params.keySet()) {
                        if (params.get(key) != null)
                            sf.append("&" + key + "=" + URLEncoder.encode(params.get(key), "utf-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url += sf.toString();
                log(url);

            }
        }
        // Checked after the GET branch, so "isDelete" overrides the method while any query string
        // built for GET stays on the URL.
        if(isDelete){
            method = RequestMethod.DELETE;
            CommonUtils.log("delete");
        }


        request = new JSONObejctRequest(url, method);
        // Connection timeout is 20 seconds; uploads in BaseUpDownloadRequest use 30 seconds.
        request.setConnectTimeout(20000);
        CommonUtils.log(isGet?"get":"post");
        // JSON parameters take precedence; getParams is consulted for the body only when
        // getParamsJson returns null, and this runs for GET too.
        JSONObject params_json = view.getParamsJson(url_type, load_type, bundle_data);
        if (params_json != null) {
            CommonUtils.log("params url = " + url, TAG);
            CommonUtils.log("params json gson.toJson= " + gson.toJson(params_json), TAG);

            try {
                if (params_json != null && params_json instanceof JSONObject) {
                    params_json.put("subId", Constants.getSubId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.setDefineRequestBodyForJson(params_json);
        } else {
            Map<String, String> params = view.getParams(url_type, load_type, bundle_data);
            if (params == null) {
                params = new HashMap<>();
            }
            // Requests to the phone-login URL are the only ones sent without subId.
            if (url.contains("front/phone-login")) {

            } else {
                params.put("subId", Constants.getSubId());
            }
            onBindParams(url, params, request);
        }
        //特殊case
        if (haveValue && bundle_data.containsKey("data")) {
            request.setDefineRequestBodyForJson(bundle_data.getString("data"));
            CommonUtils.log("haveValue==" + bundle_data.getString("data"));
        }

        if (isForm) {
            request.setContentType("application/x-www-form-urlencoded");
        }
        // The Authorization header needs both the login flag and a non-null user; otherwise the
        // request goes out without it.
        UserInfoBean user = LLApplication.getUser_2();
        if (LLApplication.getInstance().isLogin()) {
            if (user != null) {
                request.addHeader("Authorization", "Bearer " + LLApplication.getInstance().getUserToken());
                log("Authorization==Bearer " + LLApplication.getInstance().getUserToken());
            }
        }
        OnJsonResponse listener = new OnJsonResponse() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();

                CookieStore cookieJar = NoHttp.getCookieManager().getCookieStore();

                List<HttpCookie> cookies = null;
                try {
                    cookies = cookieJar.get(new URI(url));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The shared cookie list is emptied and then refilled with the cookies the store
                // holds for this URL, so it reflects only the latest response.
                Config.cookie_temp.clear();//添加之前先清空
                Config.cookie_temp.addAll(cookies);


                JSONObject jsonObject = response.get();
                // parseResponse turns an empty or unparsable body into an empty JSONObject, so the
                // length() check catches those cases along with HTTP errors.
                if (responseCode >= 400 || jsonObject == null || jsonObject.length() == 0) {
                    CommonUtils.log(url + " responseCode = " + responseCode, TAG);
                    String error = "服务器错误" + "";
                    view.hideLoadingUI(url_type, load_type, false);
                    view.onError(url_type, load_type, error);
                    // view.onError has already been given the generic server-error text; only the
                    // toast from showError receives the login text.
                    if (responseCode == 401) {
                        error = "请先登录";
                        UserInfoBean user_temp = LLApplication.getUser_2();
                        // The login flag and token are cleared and the cached user is saved. All
                        // activities are closed unless the current one is LoginActivity.
                        LLApplication.getInstance().setIsLogin(false); //清除登录状态，保存数据
                        LLApplication.getInstance().setUserToken("");
                        SharePreferenceUtil.saveCacheUser(view.getContext(), user_temp);
                        LLApplication.refreshUser();

                        if (!(view.getContext() instanceof LoginActivity)) {
                            AppManagerUtils.getInstance().finishAllActivity();
                        }
                    }
                    showError(view.getContext(), error);
                } else {
                    //如果fragment没有添加到activity上，就不用更新界面了！
                    if (!(view instanceof BaseFragment)) {
                        if (view.getContext() == null || view.getContext().isFinishing()) {
                            return;
                        }
                    }
                    view.hideLoadingUI(url_type, load_type, true);

                    //处理账号已删除case
                    if("账号不存在".equals(jsonObject.optString("message"))){
                        if (!(view.getContext() instanceof LoginActivity)) {
                            UserInfoBean user_temp = new UserInfoBean();
                            LLApplication.getInstance().setIsLogin(false); //清除登录状态，保存数据
                            LLApplication.getInstance().setUserToken("");
                            LLApplication.refreshUser(user_temp);
                            AppManagerUtils.getInstance().finishAllActivity();
                            ((BaseActivity)view.getContext()).checkLogin(true);
                        }
                    }

                    onSuccess(jsonObject, url_type, load_type, bundle_data);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Exception exception = response.getException();
                try{
                    CommonUtils.log("code = " + response.getHeaders().getResponseCode() + ", msg = " + exception.getMessage(), TAG);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The error text comes from the exception type, is shown as a toast if enabled,
                // and is also passed to the view.
                String error = onCheckError(exception);
                showError(view.getContext(), error);
                view.hideLoadingUI(url_type, load_type, false);
                view.onError(url_type, load_type, error);

            }
        };
        // url_type is used as the queue's "what" id, so the listener receives the same number the
        // request was made with.
        requestQueue.add(url_type, request, listener);
    }



    private Map<String, String> addParams(Map<String, String> params) {
        if (LLApplication.getInstance().isLogin()) {
        }
        return params;
    }


    /**
     * Parameters are logged, then sent as form fields in form mode or as one Gson-serialized JSON
     * object body otherwise; for example {a:"1"} becomes the body {"a":"1"}.
     */
    public void onBindParams(String url, Map<String, String> params, Request<?> request) {
        params = addParams(params);
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

        CommonUtils.log("params url = " + url, TAG);
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            CommonUtils.log("params " + entry.getKey() + " = " + entry.getValue(), TAG);
        }
        CommonUtils.log("params json = " + gson.toJson(params), TAG);

        if (isForm) {
            request.set(params);
        } else {
            request.setDefineRequestBodyForJson(gson.toJson(params));
        }

    }

    protected abstract void onSuccess(JSONObject json, int url_type,
                                      int load_type, Bundle bundle);

    /**
     * Toasts only when show_error was enabled in the constructor and a context is available.
     */
    protected void showError(Context context, String error) {
        if (show_error && context != null)
            ToastUtil.show(context, error);
    }

    /**
     * Maps each NoHttp exception class to a user-facing message, checked in order; any other
     * exception, including ProtocolException subclasses not matched earlier, falls through to a
     * generic timeout message.
     */
    protected static String onCheckError(Exception exception) {
        String text = "";
        if (exception instanceof NetworkError) {// 广泛网络异常
            text = ("没有网络");
        } else if (exception instanceof TimeoutError) {// 连接超时
            text = ("网络请求超时");
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            text = ("找不到服务器");
        } else if (exception instanceof URLError) {// URL是错的
            text = ("网址错误");
        } else if (exception instanceof NotFoundCacheError) {
            // 这个异常只会在仅仅查找缓存时没有找到缓存时返回
            text = ("没有发现缓存");
        } else if (exception instanceof ProtocolException) {
            text = ("系统不支持的请求方式");
        } else {
            text = ("请求超时 ");
        }
        exception.printStackTrace();
        return text;

    }

    public void log(String msg) {
    }

    /**
     * Takes the last path segment of the URL (for "h/api/list" it is "list") and MD5-hashes the
     * current epoch second, a fixed key string and that segment. It returns the MD5 of the three
     * hashes joined together, so the result changes every second.
     */
    public String ToMd5(String url) {
        String[] url_parr=url.split("/");
        String url_tye=url_parr[url_parr.length-1];
        GetMD5 md5=new GetMD5();
        String nowtime=md5.getMD5String(System.currentTimeMillis()/1000+"");
        String aut_key=md5.getMD5String("<AUTH_KEY>");
        String url_type_md5=md5.getMD5String(url_tye);
        return md5.getMD5String(nowtime+aut_key+url_type_md5);
    }

    /**
     * Contract each screen implements: it maps a url_type to a URL and parameters, supplies the
     * hosting Activity, and receives the loading and error callbacks.
     */
    public interface IBaseView {
        Map<String, String> getParams(int url_type, int load_type, Bundle bundle);

        JSONObject getParamsJson(int url_type, int load_type, Bundle bundle);

        String getUrl(int url_type);

        void hideLoadingUI(int url_type, int load_type, boolean refresh);

        Activity getContext();

        void showLoadingUI(int url_type, int load_type);

        void onError(int url_type, int load_type, String error);

    }

    public static class JSONObejctRequest extends JsonObjectRequest {
        String tag;

        /**
         * The optional tag defaults to "BaseRequest" when none is passed.
         */
        public JSONObejctRequest(String url, RequestMethod requestMethod, String... tag) {
            super(url, requestMethod);
            this.tag = tag.length > 0 ? tag[0] : "BaseRequest";
        }

        @Override
        public JSONObject parseResponse(Headers responseHeaders, byte[]
                responseBody) {
            JSONObject result;
            String json = StringRequest.parseResponseString(responseHeaders, responseBody);
            if (!TextUtils.isEmpty(json)) {
                try {
                    result = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
            } else {
                result = null;
            }
            if (result == null) {
                try {
                    result = new JSONObject("{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

    }

    /**
     * Adapter that leaves the start and finish callbacks empty, so the listeners only implement
     * onSucceed and onFailed.
     */
    public static abstract class OnJsonResponse implements OnResponseListener<JSONObject> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {
        }

    }

    private Gson gson = new Gson();



}
