/*
 * Drives a password-reset screen whose requests all go through CommonRequest, which asks back
 * getUrl and getParams by a url_type constant and reports through onSuccessCommon. One tap sends
 * an SMS code for the entered phone while a countdown runs on the button; commit either checks the
 * phone and code or sets a new password, chosen by type. phone, code, str_pw and account are
 * filled before a request is sent and read later in getParams. The new password is hashed before
 * sending.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.CountDownCode;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.GetMD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, GetResultRequest.IGetResultView {
	private LinearLayout ll_check_phone, ll_setting_pw;
	private EditText et_phone, et_code;
	private Button bt_getVerifCode, bt_commit;
	private EditText et_old_pw, et_pw, et_pw2;
	private String str_pw, str_pw2;
	private String account;

	/**
	 * url_type values that route getUrl and getParams; type starts at CODE_URL.
	 */
	private final int CODE_URL = 2;
	private final int CHECK_PHONE = 3;
	private final int URL_SET_PASSWORD = 4;
	private int type = CODE_URL;
	private CountDownCode get_voice_downtime;
	private String code, phone;
	private UserInfoBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pay_password);
		initBarView();
		// Account from the launching intent, sent alongside the new password.
		account = getIntent().getStringExtra("account");
		setActionBarTitle("设置密码");
		initView();
	}

	private void initView() {
		user = LLApplication.getUser_2();
		ll_check_phone = fv(R.id.ll_check_phone);
		ll_setting_pw = fv(R.id.ll_setting_pw);

		et_phone = fv(R.id.et_phone);
		et_code = fv(R.id.et_code);
		bt_getVerifCode = fv(R.id.bt_getVerifCode);

		et_old_pw = fv(R.id.et_old_pw);
		et_pw = fv(R.id.et_pw);
		et_pw2 = fv(R.id.et_pw2);

		bt_commit = fv(R.id.bt_commit);
		setOnClickListener(bt_getVerifCode);
		setOnClickListener(bt_commit);
		bt_commit.setText("提交");

		// FLAG_SECURE keeps the window out of screenshots and non-secure displays while passwords
		// are on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_commit:
			commit();
			break;
		case R.id.bt_getVerifCode:
			checkVoiceDownTime();
			break;
		default:
			break;
		}
	}

	private void commit() {

		// The same type test is repeated below, so validation and the request always match the
		// fields read here.
		if (type == 1) {
			phone = et_phone.getText().toString().trim();
			code = et_code.getText().toString().trim();

		} else {
			str_pw = et_pw.getText().toString().trim();
			str_pw2 = et_pw2.getText().toString().trim();
		}

		if (type == 1) {
			String phoneMsg = FormAuthUtil.checkPhone(phone);
			if (!isEmpty(phoneMsg)) {
				showToast(phoneMsg);
				return;
			}
			String Msg = FormAuthUtil.checkSms(code);
			if (!isEmpty(Msg)) {
				showToast(Msg);
				return;
			}
		} else {

			// Emptiness is checked first, so two blank fields report "empty" instead of passing
			// the equality test.
			if (isEmpty(str_pw) || isEmpty(str_pw2)) {
				toast("密码不能为空");
				return;
			}
			// Both values are trimmed, so "abc " and "abc" count as equal.
			if (!str_pw.equals(str_pw2)) {
				toast("输入的两次密码不一致");
				return;
			}
		}

		if (type == 1) {
			if (check_phone_request == null) {
				check_phone_request = new CommonRequest(this, true);
			}
			check_phone_request.reqData(CHECK_PHONE, 0);
		} else {
			if (request == null) {
				request = new CommonRequest(this, true);
			}
			request.reqData(URL_SET_PASSWORD, 0);
		}
	}

	private void checkVoiceDownTime() {
		phone = et_phone.getText().toString().trim();
		String phoneMsg = FormAuthUtil.checkPhone(phone);
		if (!isEmpty(phoneMsg)) {
			showToast(phoneMsg);
			return;
		}
		// A fresh countdown and code request happen only when no timer exists or it has stopped;
		// taps during a running countdown just reattach it to the button and send nothing.
		if (get_voice_downtime == null || get_voice_downtime.isStop()) {
			get_voice_downtime = new CountDownCode(bt_getVerifCode);
			get_voice_downtime.start();
			getcode();
		} else {
			get_voice_downtime.setButton(bt_getVerifCode);
		}
	}

	private CommonRequest codeRequest;

	private void getcode() {
		if (codeRequest == null) {
			codeRequest = new CommonRequest(this, true);
		}
		codeRequest.reqData(CODE_URL, 0);
	}

	@Override
	public String getUrl(int url_type) {
		// Only URL_SET_PASSWORD uses the SSO URL; the other two and any unknown type go to the
		// base URL.
		return url_type == CODE_URL ? UrlApi.BASE_2_0_URL
				: url_type == CHECK_PHONE ? UrlApi.BASE_2_0_URL
						: url_type == URL_SET_PASSWORD ? UrlApi.URL_SSO_SET_PASSWORD : UrlApi.BASE_2_0_URL;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		if (url_type == CODE_URL) {
			map.put("phone", phone);
		} else if (url_type == CHECK_PHONE) {
			map.put("phone", phone);
			map.put("sms_num_code", code);
		} else {
			// Hashed once and sent in both fields, since commit has already checked the two
			// entries match.
			String str_pw_md5 = new GetMD5().getMD5String(str_pw);
			map.put("password", str_pw_md5);
			map.put("passwordConfirm", str_pw_md5);
			map.put("account", account);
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
	public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
		// Shows the message and closes the screen only on success.
		toast(msg);
		if (success) {
			finish();
		}
	}

	/**
	 * request serves the password step and check_phone_request the phone step; both are created
	 * lazily in commit.
	 */
	private CommonRequest request, check_phone_request;

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		toast(msg);
		// A successful code request keeps the screen open so the user can enter the code; other
		// successful steps close it.
		if (success && url_type != CODE_URL) {
			finish();
		}
	}
}
