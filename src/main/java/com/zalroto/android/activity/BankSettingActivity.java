/*
 * Lets the user enter bank-card withdrawal details and returns them to the calling screen. A
 * LastWithdrawBean passed as the "ety" extra fills a history panel, and the last record fetched
 * from the last-apply URL can replace it. Tapping copy pastes that record into the form. On
 * submit, checkCommit checks the fields in order and sends a LastWithdrawBean back through the
 * activity result under "ety", then finishes without making a network request. The callbacks
 * branch on url_type: 0 is the history fetch and URL_COMMIT is a verify-code submit.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.BindingWithdrawBean;
import com.zalroto.android.bean.LastWithdrawBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CountDownCode;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankSettingActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private EditText et_withdraw_phone;
    private View iv_phone_doubt;
    private Button bt_commit;
    private TextView tv_actionbar_action;
    private EditText et_username;
    private EditText et_withdraw_type;
    private EditText et_withdraw_no;
    private CommonRequest codeRequest, request_commit, request_get_account;
    /**
     * Request type ids that come back to the callbacks; the history fetch uses 0, so these must
     * stay different from 0.
     */
    private int URL_CODE = 18, URL_COMMIT = 19;
    private TextView bt_getVerifCode;
    /**
     * These start as empty strings, so getParams never puts a null value into the map.
     */
    private String code = "", userPayAccount = "", userName = "";
    private BindingWithdrawBean bindingWithdrawBean;
    private LastWithdrawBean lastWithdrawBean;
    private TextView tv_copy;
    private View ll_history;
    private String bankCardNum, bankCardType, phone;
    private CountDownCode get_voice_downtime;

    private TextView tv_his_bank_name
            , tv_his_bank_user
            , tv_his_bank_num
            , tv_his_bank_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);

        initBarView();
        setActionBarTitle("添加银行卡");

        initView();
        // 处理intent数据
        if (getIntent().getSerializableExtra("ety") != null
                && getIntent().getSerializableExtra("ety") instanceof LastWithdrawBean) {
            lastWithdrawBean = (LastWithdrawBean) getIntent().getSerializableExtra("ety");

            freshView(lastWithdrawBean);
        }
        // History fetch with url_type 0 and load type 2; onSuccessCommon passes the parsed result
        // to freshView.
        requestGetAccount(0, 2);
    }


    private void initView() {
        ll_history = (View) fv(R.id.ll_history);
        et_withdraw_phone = (EditText) fv(R.id.et_withdraw_phone);
        iv_phone_doubt = (View) fv(R.id.iv_phone_doubt);
        bt_commit = (Button) fv(R.id.bt_commit);
        tv_actionbar_action = (TextView) fv(R.id.tv_actionbar_action);
        tv_copy = (TextView) fv(R.id.tv_copy);
        tv_his_bank_name = (TextView) fv(R.id.tv_his_bank_name);

        tv_his_bank_user = (TextView) fv(R.id.tv_his_bank_user);
        tv_his_bank_num = (TextView) fv(R.id.tv_his_bank_num);
        tv_his_bank_phone = (TextView) fv(R.id.tv_his_bank_phone);

        et_username = (EditText) fv(R.id.et_username);
        et_withdraw_type = (EditText) fv(R.id.et_withdraw_type);
        et_withdraw_no = (EditText) fv(R.id.et_withdraw_no);
        bt_getVerifCode = (TextView) fv(R.id.bt_getVerifCode);
        setOnClickListener(bt_commit);
        setOnClickListener(iv_phone_doubt);
        setOnClickListener(tv_actionbar_action);
        tv_actionbar_action.setVisibility(View.VISIBLE);
        setOnClickListener(tv_actionbar_action);
        setOnClickListener(bt_getVerifCode);
        setOnClickListener(tv_copy);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The action-bar link made visible in initView opens BindingAcountActivity.
            case R.id.tv_actionbar_action:
                startActivity(BindingAcountActivity.class);
                break;
            case R.id.iv_phone_doubt:
                showTipDialog("手机说明", "银行预留手机号是你在办理该银行卡时所填写的手机号." +
                        "没有预留,手机号忘记或者已经停用,请联系银行客服处理", "我知道了", "", 1);
                break;
            case R.id.tv_copy:
                // Copies the full stored mobile and card number into the form, while the panel
                // shows the hidden versions. Does nothing when there is no record.
                if (lastWithdrawBean != null) {
                    et_withdraw_phone.setText(lastWithdrawBean.getMobile());
                    et_withdraw_type.setText(lastWithdrawBean.getBankName());
                    et_withdraw_no.setText(lastWithdrawBean.getBankCardNo());
                    et_username.setText(lastWithdrawBean.getBankCardHolder());
                }
                break;
            case R.id.bt_commit:
                checkCommit();
                break;
        }
    }

    /**
     * Checks name, card number, bank type and then phone; the first check that fails shows a toast
     * and stops. checkPhone returns an error message, or an empty one when the phone is valid. For
     * example, name "张三" with no card number shows "请输入卡号" and checks nothing after it.
     */
    private void checkCommit() {
        userName = et_username.getText().toString();
        bankCardNum = et_withdraw_no.getText().toString();
        bankCardType = et_withdraw_type.getText().toString();
        phone = et_withdraw_phone.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            toast("请输入姓名");
        } else if (TextUtils.isEmpty(bankCardNum)) {
            toast("请输入卡号");
        } else if (TextUtils.isEmpty(bankCardType)) {
            toast("请输入银行卡类别");
        } else {
            String phoneCheck = FormAuthUtil.checkPhone(phone);
            if (!isEmpty(phoneCheck)) {
                toast(phoneCheck);
            } else {
                // The existing bean is reused, so fields the form does not set, such as the hidden
                // number text, keep their earlier values in the returned bean.
                if (lastWithdrawBean == null) {
                    lastWithdrawBean = new LastWithdrawBean();
                }
                lastWithdrawBean.setMobile(phone);
                lastWithdrawBean.setBankName(bankCardType);
                lastWithdrawBean.setBankCardHolder(userName);
                lastWithdrawBean.setBankCardNo(bankCardNum);
                // The result uses the same "ety" key that onCreate reads from the incoming intent.
                setResultOK("ety", lastWithdrawBean);
                finish();

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * One CommonRequest is created on first use and reused for every history fetch.
     */
    private void requestGetAccount(int url_type, int load_type) {
        if (request_get_account == null) {
            request_get_account = new CommonRequest(this, true);
        }
        request_get_account.reqData(url_type, load_type, true);

    }

    private void requestCommit() {
        if (request_commit == null) {
            request_commit = new CommonRequest(this, true);
        }
        request_commit.reqData(URL_COMMIT, 0);

    }


    @Override
    public String getUrl(int url_type) {
        // Every request type, including URL_COMMIT, uses the last-apply URL.
        return UrlApi.URL_LAST_APPLY;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // Only the commit request sends fields; every other type sends an empty map.
        Map<String, String> map = new HashMap<String, String>();
        if (url_type == URL_COMMIT) {
            map.put("verifyCode", code);
            map.put("payAccount", userPayAccount);
            map.put("payRealName", userName);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载中...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean state) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean state, String mess, JSONObject dataJson) {
        // On success it shows the server message, or "修改成功" when that is empty, sets RESULT_OK
        // with no data, and closes after 2000 ms instead of at once.
        if (url_type == URL_COMMIT) {
            if (state) {
                toast(isEmpty(mess) ? "修改成功" : mess);
                setResultOK();
                delayFinish(2000);
            } else {
                toast(mess);
            }
        } else if (url_type == 0) {
            if (state) {
                // On success the server message is shown as a toast as well; on failure it is only
                // logged.
                LastWithdrawBean lastWithdrawBean1 = ParserUtils.parseObject(dataJson, LastWithdrawBean.class);
                freshView(lastWithdrawBean1);
                toast(mess);
            } else {
                log(mess);
            }
        }
    }

    /**
     * The panel is shown only when the hidden card number is not empty; otherwise it is hidden,
     * even if other fields are set. Storing the bean in the field makes tv_copy use the newest
     * record. For example, if the intent bean is shown and the server bean then has an empty
     * hidden number, the panel is hidden but the field still holds the intent bean.
     */
    private void freshView(LastWithdrawBean lastWithdrawBean) {
        if (lastWithdrawBean != null && !isEmpty(lastWithdrawBean.getHideBankCardNo())) {
            this.lastWithdrawBean = lastWithdrawBean;
            ll_history.setVisibility(View.VISIBLE);
            tv_his_bank_user.setText(lastWithdrawBean.getBankCardHolder());
            tv_his_bank_num.setText(lastWithdrawBean.getHideBankCardNo());
            tv_his_bank_name.setText(lastWithdrawBean.getBankName());
            tv_his_bank_phone.setText(lastWithdrawBean.getHideMobile());
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }


}
