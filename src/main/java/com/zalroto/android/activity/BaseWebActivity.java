/*
 * Shows a web page in the system WebView under the action bar. onCreate builds the layout and
 * configures both WebView clients before it reads the "url" extra, lets freshViewData set the
 * title and then loads the page. The WebViewClient keeps http(s) links in the view and hands other
 * schemes to the system. It shares the loadError flag with onPageFinished so that an error page
 * stays on screen after loading ends. The chrome client drives the top progress bar and may
 * replace the title with the page's own. Back presses step through the WebView history first, and
 * the lifecycle callbacks are passed on to the WebView.
 */
package com.zalroto.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;

/**
 * 网页基类（系统 WebView）：打开 "url" 页面，标题取 "title"，没有时取网页标题；顶部进度条，
 * 返回键先在网页内后退。子类在 freshViewData 里加自己的按钮。
 */
public class BaseWebActivity extends BaseActionbarActivity {

    /**
     * Protected so subclasses can reach the page, for example to run scripts or read its address.
     */
    protected WebView webView;
    /**
     * 打开的地址（"url"），分享等用它
     */
    protected String url;
    /**
     * Thin bar at the top, shown from page start until progress reaches 100.
     */
    private ProgressBar pb_web;
    /**
     * 当前页面加载出错，加载结束时保留出错页
     */
    private boolean loadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBarView, initLoadingView and the fv lookups, which all
        // find views in it.
        setContentView(R.layout.activity_webview);
        initBarView();
        initLoadingView();
        pb_web = fv(R.id.pb_web);
        webView = fv(R.id.webview);
        // Both clients are installed before the first loadUrl, so the first page already reports
        // progress, title and errors.
        initWebView();
        url = getIntent().getStringExtra("url");
        // Runs after url is read, so an override of freshViewData can already use url; it runs
        // before the load starts.
        freshViewData();
        // A null or empty "url" loads nothing and leaves the view blank.
        if (!isEmpty(url)) {
            webView.loadUrl(url);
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

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) 在本页打开，tel:、weixin: 等交给系统
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the http(s) link itself.
                    return false;
                }
                try {
                    // Any other scheme goes to whatever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    toast("无法打开该链接");
                }
                // Returns true even when no app was found, so the WebView never tries to load the
                // scheme itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared on every new page, so a successful reload after an error lets
                // onPageFinished hide the error layer again.
                loadError = false;
                setViewVisible(pb_web, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setViewVisible(pb_web, false);
                // While loadError is set, rl_load is left visible so the error picture and message
                // shown by showLoadError stay on screen.
                if (!loadError) setViewVisible(rl_load, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 只在主页面出错时回调：显示出错页，点图片重新加载
                loadError = true;
                // Routes the error to the shared loading layer with the WebView's own description
                // text.
                showLoadError(description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pb_web != null) {
                    pb_web.setProgress(newProgress);
                }
                // For example, 60 keeps the bar shown and 100 hides it; onPageStarted shows it
                // again for the next page.
                setViewVisible(pb_web, newProgress < 100);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 打开时给了标题就不用网页标题
                if (!getIntent().hasExtra("title") && !isEmpty(title)) {
                    setActionBarTitle(title);
                }
            }
        });
    }

    /**
     * Swaps the loading picture for the network-error one, then passes the description to onError
     * with zero for both type arguments.
     */
    private void showLoadError(String description) {
        if (img_load_tip != null) {
            img_load_tip.setImageResource(R.drawable.net_error);
        }
        onError(0, 0, description);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_load_tip) {
            //重新加载，加载结束时隐藏
            LOADING();
            // When getUrl() is empty, the WebView never committed a page, so the opening url is
            // loaded again; otherwise the current page is reloaded.
            if (isEmpty(webView.getUrl())) {
                if (!isEmpty(url)) webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one entry in the WebView history; only when there is no history left does the
        // activity itself close.
        if (webView != null && webView.canGoBack()) {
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
        // The bar's back button therefore also steps back through web history first.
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
        // Loading is stopped before destroy, and both run before super.onDestroy while the
        // activity is still intact.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
