/*
 * Shows a web page in Tencent's X5 WebView and gives the page a JavaScript bridge. initWebView
 * registers an AppJavaScriptObject under the name "app", and onDestroy removes it again before
 * destroying the view. It also tracks which address is on screen: onCreate, onPageStarted and
 * doUpdateVisitedHistory all feed onUrlChanged. That method stores currentUrl and calls
 * checkUrlData when the address differs from the last one, or calls toPrePage when onBackPressed
 * has set goingBack. Subclasses override those two hooks and read getCurrentWebUrl. Errors,
 * progress, title and reload behave as in the system-WebView base, with loadError shared between
 * onReceivedError and onPageFinished.
 */
package com.zalroto.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.utils.AppJavaScriptObject;

/**
 * 网页基类（腾讯 X5 WebView，没有 X5 内核时它自己用系统 WebView）：打开 "url" 页面，标题取 "title"，
 * 没有时取网页标题；页面通过 window.app 调用 AppJavaScriptObject。
 * 每打开一个地址回调 checkUrlData，网页内后退到的页面回调 toPrePage。
 */
public class BaseX5JSWebActivity extends BaseActionbarActivity {

    /**
     * 网页里调用 app 方法用的对象名：window.app.appDo(json)、window.app.getUserToken() ...
     */
    private static final String JS_OBJECT_NAME = "app";

    /**
     * Protected so subclasses can drive the page, for example to call scripts after checkUrlData.
     */
    protected WebView webView;
    /**
     * 打开的地址（"url"）
     */
    protected String url;
    /**
     * Top progress bar, shown from page start until progress reaches 100.
     */
    private ProgressBar pb_web;
    /**
     * 最近回调过的地址，页面开始加载和单页应用改地址（#/...）都会报同一地址，只回调一次
     */
    private String currentUrl;
    /**
     * 网页内后退中，下一个地址回调 toPrePage
     */
    private boolean goingBack;
    /**
     * Set by onReceivedError and cleared by onPageStarted; while it is set, onPageFinished leaves
     * the error layer visible.
     */
    private boolean loadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        initBarView();
        initLoadingView();
        pb_web = fv(R.id.pb_web);
        webView = fv(R.id.webview);
        // The bridge and both clients are in place before the first loadUrl below.
        initWebView();
        url = getIntent().getStringExtra("url");
        freshViewData();
        if (!isEmpty(url)) {
            webView.loadUrl(url);
            // Reports the opening address at once, so checkUrlData fires for it; when
            // onPageStarted later reports the same string, it is skipped as a duplicate.
            onUrlChanged(url);
        }
    }

    /**
     * 设置界面数据，子类重写时先调 super
     */
    protected void freshViewData() {
        if (getIntent().hasExtra("title")) {
            setActionBarTitle(getIntent().getStringExtra("title"));
        }
    }

    /**
     * 打开了新地址（含单页应用内跳转），getCurrentWebUrl 已是该地址
     */
    protected void checkUrlData(String url) {
    }

    /**
     * 网页内后退到了上一页，getCurrentWebUrl 已是该页地址
     */
    protected void toPrePage() {
    }

    /**
     * 当前显示的页面地址
     */
    protected String getCurrentWebUrl() {
        // Order of preference: the last address reported to onUrlChanged, then the WebView's own
        // address, then the opening "url" extra.
        if (!isEmpty(currentUrl)) return currentUrl;
        if (webView != null && !isEmpty(webView.getUrl())) return webView.getUrl();
        return url;
    }

    private void onUrlChanged(String newUrl) {
        // Null or empty addresses are ignored, so goingBack stays set until a real address
        // arrives.
        if (isEmpty(newUrl)) return;
        // Example: on page A, opening B calls checkUrlData("B"); pressing back sets goingBack,
        // onPageStarted("A") stores A and calls toPrePage, and the later
        // doUpdateVisitedHistory("A") matches currentUrl and is skipped.
        if (goingBack) {
            goingBack = false;
            currentUrl = newUrl;
            toPrePage();
        } else if (!newUrl.equals(currentUrl)) {
            currentUrl = newUrl;
            checkUrlData(newUrl);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages in this view reach the object as window.app; it is added before any page loads.
        webView.addJavascriptInterface(new AppJavaScriptObject(this), JS_OBJECT_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) 在本页打开，tel:、weixin: 等交给系统
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    toast("无法打开该链接");
                }
                // Returns true even when no app was found, so the WebView never loads the scheme
                // itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
                setViewVisible(pb_web, true);
                // Reports each address as a page starts loading.
                onUrlChanged(url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Also fires for in-page address changes that start no new page, such as hash
                // routes; repeats of the last address are filtered in onUrlChanged.
                onUrlChanged(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setViewVisible(pb_web, false);
                // A load that failed keeps the error picture and text on screen.
                if (!loadError) setViewVisible(rl_load, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
                // The error picture replaces the loading one before onError shows the error layer
                // with the WebView's description.
                if (img_load_tip != null) {
                    img_load_tip.setImageResource(R.drawable.net_error);
                }
                onError(0, 0, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pb_web != null) {
                    pb_web.setProgress(newProgress);
                }
                // For example, 60 keeps the bar visible and 100 hides it.
                setViewVisible(pb_web, newProgress < 100);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An opening "title" extra always wins over the page title, and empty page titles
                // are ignored.
                if (!getIntent().hasExtra("title") && !isEmpty(title)) {
                    setActionBarTitle(title);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_load_tip) {
            //重新加载，加载结束时隐藏
            LOADING();
            // No committed address means the first load failed, so the opening url is tried again;
            // otherwise the current page is reloaded.
            if (isEmpty(webView.getUrl())) {
                if (!isEmpty(url)) webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            // Set before goBack so that the next address reported goes to toPrePage instead of
            // checkUrlData.
            goingBack = true;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 标题栏返回与返回键相同
     */
    @Override
    protected void actionbarAction() {
        // The bar's back button also steps back through web history before closing.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // The bridge is removed and loading is stopped before the view is destroyed, and all
            // of this happens before super.onDestroy.
            webView.removeJavascriptInterface(JS_OBJECT_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }
}
