/*
 * One screen serves registration (type 1), forgotten password (2) and password change (3), chosen
 * by the "type" extra. A verification code is requested through CommonRequest with url_type
 * CODE_URL, and the form is submitted through RegisterRequest with url_type 0; getParams builds
 * both bodies and adds the password fields only for the submit. register checks the form step by
 * step and stops at the first failing check. On success registration refreshes the user and
 * finishes all activities, while the other modes save the cached user, finish all activities and
 * open the login screen.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.RegisterRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CountDownCode;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.GetMD5;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述: 注册 / 找回密码 / 修改密码 ------------------
 */
public class RegisterActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, RegisterRequest.IRegisterView, CompoundButton.OnCheckedChangeListener {

    private EditText et_phone;
    private EditText et_pw;
    private EditText et_pw1;
    private EditText et_code;

    private RegisterRequest request;
    private Button bt_commit;
    private String phone;
    private String pw;
    private String pw1;
    private String code;
    private Button bt_get_verif_code;
    private RelativeLayout rl_xiyi;
    private CheckBox img_select;
    private UserInfoBean user;
    private int type = 1; //1注册 2 找回密码 3 修改密码
    private CommonRequest codeRequest;
    /**
     * url_type for the code request, which keeps it apart from the submit request sent with
     * url_type 0.
     */
    private final int CODE_URL = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initBarView();
        setActionBarTitle("注册");
        initView();
        // getData runs after initView because it writes into the commit button, phone field and
        // agreement row found there.
        getData();
    }

    private void getData() {

        user = LLApplication.getUser_2();
        type = getIntent().getIntExtra("type",1);
        // The password modes label the button "提交" and prefill the phone with the stored user's
        // mobile.
        if(type != 1){
            setText(bt_commit,"提交");
            setText(et_phone,user.getMobile());
        }

        if(type == 2){
            setActionBarTitle("忘记密码");
        } else if(type == 3){
            setActionBarTitle("修改密码");
        }
        // The agreement row is made visible only in registration mode.
        if(type == 1){
            setViewVisible(rl_xiyi,true);
        }



    }

    private void initView() {
        rl_xiyi = fv(R.id.ll_xieyi);
        img_select = fv(R.id.img_select);
        et_phone = fv(R.id.et_phone) ;
        et_code = fv(R.id.et_code) ;
        et_pw = fv(R.id.et_pw) ;
        et_pw1 = fv(R.id.et_pw1) ;
        bt_commit = (Button) fv(R.id.bt_commit);
        bt_get_verif_code = (Button) fv(R.id.bt_getVerifCode);


        setOnClickListener(bt_get_verif_code);
        setOnClickListener(bt_commit);
        setOnClickListener(rl_xiyi);
        setViewVisible(rl_xiyi);
        img_select.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setViewSelect(buttonView,isChecked);
        // The commit button is enabled only while the agreement box is checked.
        setViewEnable(bt_commit,isChecked);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_commit:
               register();
                break;
            case R.id.bt_getVerifCode:
                checkVoiceDownTime();
                break;
        }
    }

    private CountDownCode get_voice_downtime;

    private void checkVoiceDownTime() {
        // The trimmed phone is stored in the field that getParams sends.
        phone = et_phone.getText().toString().trim();
        String phoneMsg = FormAuthUtil.checkPhone(phone);
        // An invalid phone shows the check's message and starts neither a countdown nor a code
        // request.
        if (!isEmpty(phoneMsg)) {
            showToast(phoneMsg);
            return;
        }

        // A code is requested only when a new countdown starts; taps during a running countdown
        // just re-bind the button and send nothing.
        if (get_voice_downtime == null || get_voice_downtime.isStop()) {
            get_voice_downtime = new CountDownCode(bt_get_verif_code);
            get_voice_downtime.start();
            getcode();
        } else {
            get_voice_downtime.setButton(bt_get_verif_code);
        }
    }

    private void getcode() {
        if(codeRequest == null){
            codeRequest = new CommonRequest(this,true);
        }
        codeRequest.reqData(CODE_URL,0);
    }

    private void register() {
        // Inputs are stored in fields because getParams reads them when the request is built.
        phone = et_phone.getText().toString().trim();
        pw = et_pw.getText().toString().trim();
        pw1 = et_pw1.getText().toString().trim();
        code = et_code.getText().toString().trim();

        // Checks run in order phone, SMS code, password, confirmation, then equality; the first
        // failure shows its message and returns.
        String phoneMsg = FormAuthUtil.checkPhone(phone);
        if (!isEmpty(phoneMsg)) {
            showToast(phoneMsg);
            return;
        }

        String Msg= FormAuthUtil.checkSms(code);
        if (!isEmpty(Msg)) {
            showToast(Msg);
            return;
        }

        String pwdMsg = FormAuthUtil.checkPasswd(pw);
        if (!isEmpty(pwdMsg)) {
            showToast(pwdMsg);
            return;
        }

        String pwd_msg_again = FormAuthUtil.checkPasswd(pw1);
        if (!isEmpty(pwd_msg_again)) {
            showToast(pwd_msg_again);
            return;
        }

        if (!FormAuthUtil.checkEqual(pw, pw1)) {
            showToast("两次密码不相同，请确认后在确定！");
            return;

        }


        if (request == null) {
            request = new RegisterRequest(this, true);
        }
        // url_type 0 is not CODE_URL, so getParams adds the hashed passwords, code and share code.
        request.reqData(0, 0);
    }


    @Override
    public void onSuccessRegister(int url_type, int load_type, boolean success, String msg, UserInfoBean user) {
        toast(msg);
        if(success){
            // Registration refreshes the application user with the returned user, then re-reads it
            // into the field before finishing every activity.
            if(type == 1){
                LLApplication.refreshUser(user);
                initjpush();
                AppManagerUtils.getInstance().finishAllActivity();
            } else {
                // The other modes cache the user read in getData, not the one passed to this
                // callback, then finish all activities and open the login screen.
                SharePreferenceUtil.saveCacheUser(context,this.user);
                LLApplication.refreshUser();
                AppManagerUtils.getInstance().finishAllActivity();
                startActivity(LoginActivity.class);
            }

        }

    }






    /**
     * 描述：重新读取当前用户
     */
    private void  initjpush(){
        user = LLApplication.getUser_2();
    }

    @Override
    public String getUrl(int url_type) {

        // Every combination of mode and url_type currently resolves to the same base URL.
        return type == 1 ? (url_type == CODE_URL ? UrlApi.BASE_2_0_URL :  UrlApi.BASE_2_0_URL) :
                (url_type == CODE_URL ? UrlApi.BASE_2_0_URL :  UrlApi.BASE_2_0_URL);
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        if(url_type != CODE_URL){
            // Both passwords are hashed with GetMD5 before sending; a code request sends only the
            // phone.
            map.put("password",new GetMD5().getMD5String(pw));
            map.put("password2",new GetMD5().getMD5String(pw1));
            map.put("sms_num_code",code);
            map.put("invite_code","");
            map.put("share_code",Config.share_agent_code);
        }

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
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
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // The server message is always toasted, and a successful code request moves focus to the
        // code field.
        toast(msg);
        if(success){
            et_code.requestFocus();
        }
    }
}
