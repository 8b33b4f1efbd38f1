/*
 * Changes the pay password in two steps tracked by type. In step 1 the user gets an SMS code, and
 * commit sends a CHECK_PHONE CommonRequest with the phone and the code. A successful reply stores
 * its phone_key and moves type to 2. In step 2 commit checks that both password fields are filled
 * and equal, then sends a GetResultRequest with phone_key and an MD5 digest of the password; a
 * successful reply closes the screen.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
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
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class EditPayPasswordActivity extends BaseActionbarActivity implements
		CommonRequest.ICommonView, GetResultRequest.IGetResultView {

	private Button bt_commit,bt_getVerifCode;
	private LinearLayout ll_check_phone, ll_setting_pw;
	private EditText et_old_pw, et_pw, et_pw2,et_phone,et_code;

	private GetResultRequest request;
	private CommonRequest codeRequest;
	private CommonRequest check_phone_request;

	private UserInfoBean user;
	/**
	 * Request ids that getParams uses to choose the parameters; step 2 sends 0, which falls
	 * through to the last branch.
	 */
	private final int CODE_URL = 2, CHECK_PHONE = 3;
	private String code, phone, phone_key, str_pw, str_pw2;

	private int type = 1; //1:第一步验证手机号 2：第二步修改支付密码
	private CountDownCode get_voice_downtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pay_password);
		initBarView();
		setActionBarTitle("验证手机号码");

		initView();
	}

	private void initView() {
		user = LLApplication.getUser_2();
		ll_check_phone = (LinearLayout) fv(R.id.ll_check_phone);
		ll_setting_pw = (LinearLayout) fv(R.id.ll_setting_pw);

		et_phone = (EditText) fv(R.id.et_phone);
		et_code = (EditText) fv(R.id.et_code);
		bt_getVerifCode = (Button) fv(R.id.bt_getVerifCode);

		et_old_pw = (EditText) fv(R.id.et_old_pw);
		et_pw = (EditText) fv(R.id.et_pw);
		et_pw2 = (EditText) fv(R.id.et_pw2);
		bt_commit = (Button) fv(R.id.bt_commit);

		setOnClickListener(bt_getVerifCode);
		setOnClickListener(bt_commit);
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
		}
	}

	/**
	 * Step 1 reads the phone and the code. Step 2 reads the two password fields and returns early
	 * with a toast if either is empty or they differ, so no request is sent.
	 */
	private void commit() {
		if (type == 1) {
			phone = et_phone.getText().toString().trim();
			code = et_code.getText().toString().trim();
		} else {
			str_pw = et_pw.getText().toString().trim();
			str_pw2 = et_pw2.getText().toString().trim();
				if (isEmpty(str_pw) || isEmpty(str_pw2)) {
					toast("支付密码不能为空");
					return;
				} else {
					if (!str_pw.equals(str_pw2)) {
						toast("输入的两次密码不一致");
						return;
					}
				}
		}
		if (type == 1) {
			String phoneMsg = FormAuthUtil.checkPhone(phone);
			if (!isEmpty(phoneMsg)) {
				showToast(phoneMsg);
			} else {
				String Msg = FormAuthUtil.checkSms(code);
				if (!isEmpty(Msg)) {
					showToast(Msg);
				}else {
					if (check_phone_request == null) {
						check_phone_request = new CommonRequest(this, true);
					}
					check_phone_request.reqData(CHECK_PHONE, 0);
				}
			}
		}else { //修改支付密码
			if (request == null) {
				request = new GetResultRequest(this, true);
			}
			request.reqData(0, 0);
		}
	}

	/**
	 * A new countdown and code request start only when none is running; a tap during the countdown
	 * just rebinds it to the button.
	 */
	private void checkVoiceDownTime() {
		phone = et_phone.getText().toString().trim();
		String phoneMsg = FormAuthUtil.checkPhone(phone);
		if (!isEmpty(phoneMsg)) {
			showToast(phoneMsg);
		} else {
			// 处理验证码的点击事件
			if (get_voice_downtime == null || get_voice_downtime.isStop()) {
				get_voice_downtime = new CountDownCode(bt_getVerifCode);
				get_voice_downtime.start();
				getcode();
			} else {
				get_voice_downtime.setButton(bt_getVerifCode);
			}
		}
	}

	private void getcode() {
		if (codeRequest == null) {
			codeRequest = new CommonRequest(this, true);
		}
		codeRequest.reqData(CODE_URL, 0);
	}

	@Override
	public String getUrl(int url_type) {
		return url_type == CODE_URL ? UrlApi.BASE_2_0_URL
				: url_type == CHECK_PHONE ? UrlApi.BASE_2_0_URL
						: UrlApi.BASE_2_0_URL;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle more) {
		// Example: CODE_URL sends phone, and CHECK_PHONE sends phone and sms_num_code. The step-2
		// request (url_type 0) sends phone_key and pay_passwd, the MD5 of str_pw, so the plain
		// password is not put in the map.
		Map<String, String> map = new HashMap<String, String>();
		if (url_type == CODE_URL) {
			map.put("phone", phone);
		} else if (url_type == CHECK_PHONE){
			map.put("phone", phone);
			map.put("sms_num_code", code);
		} else {
			map.put("phone_key", phone_key);
			map.put("pay_passwd", new GetMD5().getMD5String(str_pw));
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle more) {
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

	/**
	 * Called only for the step-2 password request; success finishes the activity.
	 */
	@Override
	public void onSuccessGetResult(int url_type, int load_type,
			boolean success, String msg) {
		toast(msg);
		if (success) {
			finish();
		}
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success,
			String msg, JSONObject dataJson) {
		// Toasts every reply, including the code request's. Only a successful CHECK_PHONE reply
		// advances to step 2, and the phone_key read here is what step 2 sends.
		toast(msg);
		if (success && url_type == CHECK_PHONE) {
			phone_key = ParserUtils.getJsonStringValue(dataJson, "phone_key");
			type = 2;
		}
	}
}
