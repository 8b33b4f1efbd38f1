/*
 * Turns part of the user's balance into points: the user types an amount and a payment password,
 * and a GetResultRequest sends them to the finance endpoint. A text watcher keeps the money field
 * up to date and toggles the submit button, commit checks both inputs before requst starts the
 * call, and the request then calls back into getUrl, getParams, the loading hooks and
 * onSuccessGetResult.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.GetMD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyToJifenActivity extends BaseActionbarActivity implements  GetResultRequest.IGetResultView {
    /*控件数据*/
    private EditText et_pay_key, et_money;
    private Button bt_commit;
    private TextView tv_money;
    /**
     * money is refreshed by the text watcher on every edit, while pay_key is read only when commit
     * runs.
     */
    private String pay_key, money;
    /*网络请求*/
    private GetResultRequest requst;
    private UserInfoBean user;

    /*初始化*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_to_jifen);
        initBarView();
        setActionBarTitle("余额充值积分");
        initView();
    }

    private void initView() {
        user = LLApplication.getUser_2();
        et_pay_key = (EditText) fv(R.id.et_pay_key);
        bt_commit = (Button) fv(R.id.bt_commit);
        tv_money = (TextView) fv(R.id.tv_money);
        et_money = (EditText) fv(R.id.et_money);
        // The button starts in the same state as for an empty amount, and the watcher switches it
        // as the amount changes.
        setViewEnable(bt_commit);
        setOnClickListener(bt_commit);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text decides the button state, so an amount of only spaces counts as
                // empty.
                money = et_money.getText().toString().trim();
                try {
                    if (isEmpty(money)) {
                        setViewEnable(bt_commit);
                    } else {
                        setViewEnable(bt_commit, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void commit() {
        pay_key = et_pay_key.getText().toString().trim();
        // Checks the amount first, so only one message is shown even when both fields are empty.
        if (isEmpty(money)) {
            toast("请输入兑换金额。");
        } else if (isEmpty(pay_key)) {
            toast("请输入支付密码");
        } else {
            requst();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                commit();
                break;
            default:
                break;
        }
    }

    /*
     * 网络请求
     */
    private void requst() {
        if (requst == null) {
            requst = new GetResultRequest(this, true);
        }
        // Both type arguments are 0, since this screen makes only one kind of request.
        requst.reqData(0, 0);
    }

    /*
     * 充值
     */
    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        toast(msg);
        if (success) {
            // On success the message is shown and AppManagerUtils.finishAllActivity is called; on
            // failure the server message is shown and the screen stays open.
            AppManagerUtils.getInstance().finishAllActivity();

        }

    }

    /*网络请求回调*/
    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_FINANCE_MINE;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Sends the amount as typed, after trimming, with no numeric parsing on this side.
        map.put("money", money);
        // The password is passed through GetMD5.getMD5String, and only that result is sent, not
        // the typed text.
        map.put("pay_passwd", new GetMD5().getMD5String((pay_key)));
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // A modal dialog covers the screen while the request runs, and hideLoadingUI removes it
        // whatever the outcome.
        showDialog("正在加载...");

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

}
