/*
 * Shows the reward settlement rules for bounty jobs, with wording chosen by the user's role.
 * onCreate builds the view, applies an optional "title" extra and requests the commission settings
 * once. The response callback copies ratio and day values into static fields on Constants, which
 * keep their values after this screen closes. It then rebuilds the ownerType and agentType lists
 * of day/amount pairs, and freshData writes the text. A "more" link opens a web guide page.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *悬赏说明
 */
public class AwardDescActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private CommonRequest requestCommonsion;
    /**
     * Request type id for the commission request; getUrl returns the same URL whatever id it gets.
     */
    private final int URL_COMMISSION = 7;
    /**
     * Each entry is {days, amount} taken from one element of the response array; agentType has the
     * same form. onSuccessCommon fills both lists and freshData reads them.
     */
    private List<String[]> ownerType = new ArrayList();
    private List<String[]> agentType = new ArrayList();
    private TextView tv_award_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_desc);
        initBarView();
        setActionBarTitle("悬赏说明");

        initView();

        // Applied after the default title, so a non-empty title from the caller takes its place.
        String title = getIntent().getStringExtra("title");
        if (!isEmpty(title)) {
            setActionBarTitle(title);
        }
        requestCommonsion();
    }

    private void initView() {
        tv_award_desc = (TextView) fv(R.id.tv_award_desc);
        setOnClickListener(fv(R.id.tv_more));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_more:
                // Opens the guide page in ShareWebDetailActivity, with the URL built from
                // BASE_DOMAIN_URL plus a fixed path.
                startActivity(ShareWebDetailActivity.class, "title", "通关攻略", "url", UrlApi.BASE_DOMAIN_URL + "html/special/passGuide.html");
                break;
            case R.id.bt_back:
                finish();
                break;
        }
    }

    /**
     * Customer roles get the owner ratio and one line per ownerType entry. Shop roles get text
     * only when STORE_TYPE_CURRENT is 1, using the agent and invitee ratios and agentType. Any
     * other role leaves the text unchanged. For example, ownerType [["30","50%"]] adds the line
     * "1、入职满30天，结算（赏金50%)", numbered from 1.
     */
    private void freshData() {
        if (isCustomerRole()) {
            // The ratio strings from Constants are inserted exactly as the server sent them, with
            // no formatting.
            StringBuffer mess = new StringBuffer("求职者入职悬赏岗位，可获得岗位总悬赏金的" + Constants.OWNERRATIO + "，赏金结算方式：\n\n");
            for (int i = 0; i < ownerType.size(); i++) {
                String[] keys = ownerType.get(i);
                mess.append((i + 1) + "、入职满" + keys[0] + "天，结算（赏金" + keys[1] + ")\n");
            }
            tv_award_desc.setText(mess);
        } else if (isShopRole() && Constants.STORE_TYPE_CURRENT == 1) {
            StringBuffer mess = new StringBuffer("推荐好友入职悬赏岗位，最高可获得岗位总悬赏金的" + Constants.AGENTRATIO + "（好友是别人邀请注册时，可获得岗位总悬赏金的" + Constants.INVITEESRATIO + "；当好友为自己邀请注册的，可获得岗位总悬赏金的" + Constants.AGENTRATIO + ")，赏金结算方式：\n\n");
            for (int i = 0; i < agentType.size(); i++) {
                String[] keys = agentType.get(i);
                mess.append((i + 1) + "、求职者入职满" + keys[0] + "天，结算（赏金" + keys[1] + ")\n");
            }
            tv_award_desc.setText(mess);
        }
    }

    /**
     * One CommonRequest is created on first use and reused, with load type 1.
     */
    private void requestCommonsion() {
        if (requestCommonsion == null) {
            requestCommonsion = new CommonRequest(this, true);
        }
        requestCommonsion.reqData(URL_COMMISSION, 1, true);
    }


    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_USER_ENROLL_COMMISSION;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean state) {
        // Closes any dialog when the request finishes, whether it succeeded or failed.
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean state, String mess, JSONObject dataJson) {
        if (state) {
            try {
                // Each value replaces the static field only when the key is present and not empty,
                // so a missing key keeps the earlier value.
                if (dataJson.has("ownerRatio") && !isEmpty(dataJson.get("ownerRatio"))) {
                    Constants.OWNERRATIO = dataJson.get("ownerRatio").toString();
                }
                if (dataJson.has("agentRatio") && !isEmpty(dataJson.get("agentRatio"))) {
                    Constants.AGENTRATIO = dataJson.get("agentRatio").toString();
                }
                if (dataJson.has("inviteesRatio") && !isEmpty(dataJson.get("inviteesRatio"))) {
                    Constants.INVITEESRATIO = dataJson.get("inviteesRatio").toString();
                }
                if (dataJson.has("ownerDay") && !isEmpty(dataJson.get("ownerDay"))) {
                    Constants.OWNERDAY = dataJson.get("ownerDay").toString();
                }
                if (dataJson.has("agentDay") && !isEmpty(dataJson.get("agentDay"))) {
                    Constants.AGENTDAY = dataJson.get("agentDay").toString();
                }
                // Each list is cleared before it is refilled, so a repeated response does not add
                // duplicate lines.
                ownerType.clear();
                if (dataJson.has("ownerType") && dataJson.getJSONArray("ownerType") != null) {
                    JSONArray jsonArray = dataJson.getJSONArray("ownerType");
                    // Each element is read as a one-key object {"days":"amount"}. Only its first
                    // key is taken, and an object with no keys is skipped. For example,
                    // [{"30":"50%"},{"90":"50%"}] becomes two pairs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject gives null for an element that is not an object. Calling
                        // keys() on it then throws, the catch below handles it, and freshData does
                        // not run.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Iterator<String> it = jsonObject.keys();
                        if (it.hasNext()) {
                            String myKey = it.next();
                            String[] keys = new String[2];
                            keys[0] = myKey;
                            keys[1] = jsonObject.get(myKey).toString();
                            ownerType.add(keys);
                        }
                    }
                }
                agentType.clear();
                if (dataJson.has("agentType") && dataJson.getJSONArray("agentType") != null) {
                    JSONArray jsonArray = dataJson.getJSONArray("agentType");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Iterator<String> it = jsonObject.keys();
                        if (it.hasNext()) {
                            String myKey = it.next();
                            String[] keys = new String[2];
                            keys[0] = myKey;
                            keys[1] = jsonObject.get(myKey).toString();
                            agentType.add(keys);
                        }
                    }
                }
                // Runs only after both lists are rebuilt, so the text uses complete data.
                freshData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On failure the server's message is shown as a toast.
            toast(mess);
        }
    }
}
