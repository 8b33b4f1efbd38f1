/*
 * Shows a detail page whose action bar starts fully transparent and fades to white as the scroll
 * view moves down. On API 23 and above, a scroll listener maps scrollY to the bar's alpha and
 * background, and the back button is pushed below the status bar. Tapping the tip text opens the
 * service agreement page in ShareWebDetailActivity. The class implements the CommonRequest and
 * CommonArrayRequest callbacks. It answers every url type with the withdraw URL and a shopId
 * parameter, and both success callbacks have empty bodies.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipDetailActivity extends BaseActionbarActivity implements CommonRequest.ICommonView,
        CommonArrayRequest.ICommonArrayView {

    /**
     * Resolved once in initView so that the scroll listener does not look the colors up on every
     * scroll event.
     */
    private int bg_white_color, bg_tran_color;
    private View actionbar_root;
    private ScrollView sv_buy_coin;
    private int shopId;
    private View rl_fragment_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        initBarView();
        initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
    }

    private void initView() {

        bg_white_color = getResources().getColor(R.color.white);
        bg_tran_color = getResources().getColor(R.color.transparent);
        actionbar_root = fv(R.id.actionbar_root);
        // Starting at 0 matches the state the listener sets for any scrollY of 500 or less.
        actionbar_root.setAlpha(0f);
        sv_buy_coin = (ScrollView) fv(R.id.sv_buy_coin);
        // View.setOnScrollChangeListener exists only from API 23, hence the check for above 22; on
        // older versions the bar keeps alpha 0.
        if (Build.VERSION.SDK_INT > 22) {
            sv_buy_coin.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    log("x=" + scrollX + "  y=" + scrollY + " ox=" + oldScrollX + " oy=" + oldScrollY);
                    // fade the action bar in once the content is scrolled past 500px
                    if (scrollY > 500) {
                        // The float divisor keeps the result fractional. For example, scrollY 820
                        // gives 320 / 639 ≈ 0.5, and scrollY 1139 gives exactly 1.0.
                        actionbar_root.setAlpha((scrollY - 500) / 639f);
                        actionbar_root.setBackgroundColor(bg_white_color);
                    } else {
                        actionbar_root.setAlpha(0f);
                        // Going back to 500 or less snaps the bar straight to invisible and
                        // transparent, with no gradual fade-out.
                        actionbar_root.setBackgroundColor(bg_tran_color);
                    }

                }
            });
        }

        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);

        setBarMarginAndTransparent(fv(R.id.actionbar_content));
        if (Build.VERSION.SDK_INT > 22){
            View backRl = fv(R.id.actionbar_back_rl);
            // Only the top margin changes, to the status bar height, so the back button sits below
            // the transparent status bar; the other margins are kept as they were.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backRl.getLayoutParams();
            params.setMargins(params.leftMargin,
                    DensityUtil.getStatusBarHeight(context),
                    params.rightMargin,
                    params.bottomMargin);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tip:
                // The agreement page address is built from the shared base domain, with the title
                // passed as a second extra.
                startActivity(ShareWebDetailActivity.class, "url", UrlApi.BASE_DOMAIN_URL + "html/static/increment.html",
                        "title", "青智通平台增值服务协议");
                break;
        }
    }

    @Override
    public String getUrl(int url_type) {

        return UrlApi.URL_FINANCE_WITHDRAW;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle tag_bundle) {

        Map<String, String> params = new HashMap<>();
        // shopId is sent as its decimal string, e.g. 12 becomes "12".
        params.put("shopId", shopId + "");
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle tag_bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {

        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

        hideDialog();
    }

    @Override
    public void dialogOk(int type) {

        super.dialogOk(type);
        // Confirming any dialog type marks the result as OK and closes the page.
        setResultOK();
        finish();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
    }
}
