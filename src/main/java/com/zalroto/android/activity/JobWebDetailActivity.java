/*
 * Shows a job posting in the inherited web view and adds favourite and share buttons to the action
 * bar. The posting id comes from an int "id" extra or a numeric string "id" extra, and it first
 * triggers a check request whose reply sets status and collectId. After that, the favourite button
 * either creates a favourite or flips an existing one through the update request. getUrl and
 * getParams build all three requests from the same fields, and onSuccessCommon handles each reply
 * by url_type.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalroto.android.R;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 岗位webview 网页详情
 */
public class JobWebDetailActivity extends BaseWebActivity implements CommonRequest.ICommonView {

    private boolean is_collect = false;
    private ImageView iv_actionbar_right_1, iv_actionbar_right_2;
    private View ll_actionbar_right;
    /**
     * Posting id sent as relationId; it stays 0 when neither extra holds a number, and then no
     * check request is made.
     */
    private int id;
    private String title = "岗位详情";
    private String shareMessage = "加入工友汇，找工无忧，送工有奖，工友汇让天下蓝领生活得更美好！";
    /**
     * Replaced in action when the page has a specific title.
     */
    private String shareTitle = "我在工友汇发现一个很不错的工作，推荐给你哦~";
    private CommonRequest requestCheck, requestUpdate;
    private final int URL_COLLECT_ADD = 11;
    private final int URL_COLLECT_CHECK = 12;
    private final int URL_COLLECT_UPDATE = 13;
    /**
     * 0 means no favourite record is known; after add, check or update, 1 means favourited and 2
     * means removed.
     */
    private int status = 0;
    /**
     * Record id returned by the check request; the update request needs it.
     */
    private int collectId;
    private CommonRequest commonRequestCollect;

    @Override
    protected void freshViewData() {
        super.freshViewData();
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);
        ll_actionbar_right = fv(R.id.ll_actionbar_right);
        ll_actionbar_right.setVisibility(View.VISIBLE);
        iv_actionbar_right_1 = (ImageView) fv(R.id.iv_actionbar_right_1);
        iv_actionbar_right_2 = (ImageView) fv(R.id.iv_actionbar_right_2);
        setOnClickListener(iv_actionbar_right_2);
        setOnClickListener(iv_actionbar_right_1);

        // The int extra is tried first and a string extra is parsed as a fallback; a non-numeric
        // string is only logged, so no check request is made.
        id = getIntent().getIntExtra("id", id);
        if (id > 0) {
            requestCheckCollect(URL_COLLECT_CHECK, 1);
        } else if (!isEmpty(getIntent().getStringExtra("id"))) {
            try {
                id = Integer.valueOf(getIntent().getStringExtra("id"));
                requestCheckCollect(URL_COLLECT_CHECK, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void action() {
        super.action();

        // The default share title is kept when the page has no title or one of two generic titles.
        if (webView.getTitle() != null && !"工友汇".equals(webView.getTitle()) && !"企业详情".equals(webView.getTitle())) {
            shareTitle = "我在工友汇发现" + webView.getTitle() + "的工作很不错，推荐给你哦~";
        }

        new ShareUtil(this, url, shareMessage, shareTitle, new View.OnClickListener[0]);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void dialogOk(int alert_state) {
        super.dialogOk(alert_state);

        // Alert state 2 closes the screen.
        if (alert_state == 2) {
            finish();
        }
    }

    private void requestUpdate() {
        if (requestUpdate == null) {
            requestUpdate = new CommonRequest(this, true);
        }
        requestUpdate.reqData(URL_COLLECT_UPDATE, 0, true);
    }

    private void requestCheckCollect(int url, int type) {
        if (requestCheck == null) {
            requestCheck = new CommonRequest(this, false);
        }
        requestCheck.reqData(url, type);
    }

    private void requstCollect() {
        if (commonRequestCollect == null) {
            commonRequestCollect = new CommonRequest(this, true);
        }
        commonRequestCollect.reqData(URL_COLLECT_ADD, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.img_load_tip:
                LOADING();
                break;
            case R.id.iv_actionbar_right_1:
                //收藏
                if (checkLogin()) {
                    // Status 0 has no record to update, so a new favourite is added; otherwise the
                    // existing record is flipped between 1 and 2.
                    if (status == 0) {
                        requstCollect();
                    } else {
                        requestUpdate();
                    }
                }

                break;
            case R.id.tv_share:
            case R.id.iv_actionbar_right_2:
                //分享
                action();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        try {
            if (url_type == URL_COLLECT_ADD) {
                if (success) {
                    status = 1;
                    iv_actionbar_right_1.setSelected(true);
                    // The check runs again after adding so that the new record's collectId is
                    // known for later updates.
                    requestCheckCollect(URL_COLLECT_CHECK, 1);
                    toast("收藏成功");
                } else {
                    toast(msg);
                }
            } else if (url_type == URL_COLLECT_CHECK) {
                if (success) {
                    // A reply without "status" leaves status at its current value, so the button
                    // keeps its current mode.
                    if (dataJson.has("status")) {
                        status = dataJson.getInt("status");
                        iv_actionbar_right_1.setSelected(status == 1);
                        collectId = dataJson.getInt("id");
                    }
                } else {
                    iv_actionbar_right_1.setSelected(false);
                    log(msg);
                }
            } else if (url_type == URL_COLLECT_UPDATE) {
                if (success) {
                    // Mirrors the value getParams sent; for example, from 1 the request sent "2",
                    // so status becomes 2 and the button is deselected.
                    status = status == 1 ? 2 : 1;
                    iv_actionbar_right_1.setSelected(status == 1);
                    toast(status == 1 ? "收藏成功" : "取消收藏");
                } else {
                    toast(msg);
                }
            }
        } catch (Exception ex) {
            // JSON errors, such as a reply without "id", are only logged.
            ex.printStackTrace();
        }

    }

    @Override
    public String getUrl(int url_type) {
        // Any url_type outside the three collect types yields null.
        return url_type == URL_COLLECT_UPDATE ? UrlApi.URL_PERSON_COLLECT_UPDATE : (
                url_type == URL_COLLECT_CHECK ? UrlApi.URL_PERSON_COLLECT_CHECK : (//查看是否收藏
                        url_type == URL_COLLECT_ADD ? UrlApi.URL_PERSON_COLLECT_ADD : null));
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_COLLECT_UPDATE) {
            // Sends the opposite of the current status, which onSuccessCommon then adopts on
            // success.
            map.put("status", status == 1 ? "2" : "1");
            map.put("id", collectId + "");
        } else if (url_type == URL_COLLECT_ADD) {
            // Add and check send the same relationId with type "1".
            map.put("relationId", id + "");
            map.put("type", "1");
        } else if (url_type == URL_COLLECT_CHECK) {
            map.put("relationId", id + "");
            map.put("type", "1");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only add and update show the submit dialog; the background check shows none, while
        // hideLoadingUI hides the dialog after every request.
        if (url_type == URL_COLLECT_UPDATE || url_type == URL_COLLECT_ADD) {
            showDialog("正在提交...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }
}
