/*
 * Binds a phone number to the current account through an SMS check. The phone field is prefilled
 * from the stored user. Tapping the code button validates the number, starts a countdown and sends
 * a CODE_URL CommonRequest. Commit validates the number and the code and sends a CHECK_PHONE_URL
 * request. A successful check is routed into onSuccessGetResult, which marks the last step done
 * and sets state to 2; after that the commit button only leaves the screen.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CountDownCode;
import com.zalroto.android.utils.FormAuthUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActionbarActivity implements
		CommonRequest.ICommonView, GetResultRequest.IGetResultView {

	private EditText et_phone;
	private UserInfoBean user;
	private LinearLayout ll_info;
	private ImageView img_icon1,img_icon2,img_icon3;
	private TextView tv_acount,text;
	private TextView tv_new_phone,tv_done;
	private View line01,line02;
	/**
	 * getData replaces this with the intent extra, which defaults to 0 when absent. Only 1 makes
	 * the final button simply finish; any other value clears the activity stack and opens
	 * MainActivity on tab 3.
	 */
	private int view_type = 1;
	private EditText et_code;
	private Button bt_commit,bt_get_verif_code;

	private GetResultRequest request;
	private CommonRequest code_request,check_phone_request;

	/**
	 * Request ids passed to reqData and compared in getParams and onSuccessCommon to tell the code
	 * request from the check request.
	 */
	private final int CODE_URL = 2;
	private final int CHECK_PHONE_URL = 3;
	private String code, phone, phone_key;

	private CountDownCode get_voice_downtime;

	/**
	 * state is 1 until a check succeeds and 2 afterwards, which switches the commit button from
	 * submitting to leaving. type picks the CommonRequest check path (1) or the GetResultRequest
	 * path (other values) in commit.
	 */
	private int state = 1, type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initBarView();
		setActionBarTitle("绑定手机");

		getData();
		initView();
	}

	private void getData() {
		view_type = getIntent().getIntExtra("view_type", 0);
	}

	private void initView() {
		user = LLApplication.getUser_2();
		et_phone = (EditText) fv(R.id.et_phone);
		tv_acount = (TextView) fv(R.id.tv_acount);
		tv_new_phone = (TextView) fv(R.id.tv_new_phone);
		tv_done = (TextView) fv(R.id.tv_done);
		ll_info = (LinearLayout) fv(R.id.ll_info);
		img_icon1 = (ImageView) fv(R.id.img_icon1);
		img_icon1 = (ImageView) fv(R.id.img_icon1);
		img_icon2 = (ImageView) fv(R.id.img_icon2);
		img_icon3 = (ImageView) fv(R.id.img_icon3);
		line01 = (View) fv(R.id.line01);
		line02 = (View) fv(R.id.line02);
		et_code = (EditText) fv(R.id.et_code);
		text = (TextView) fv(R.id.text);
		bt_commit = (Button) fv(R.id.bt_commit);
		bt_get_verif_code = (Button) fv(R.id.bt_getVerifCode);

		setViewSelect(tv_acount, true);
		setViewSelect(img_icon1,true);
		
		setOnClickListener(bt_get_verif_code);
		setOnClickListener(bt_commit);

		if (!isEmpty(user)) {
			setText(et_phone, user.getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_getVerifCode:
			checkVoiceDownTime();
			break;
		case R.id.bt_commit:
			// Once state is 2 the button no longer submits, and view_type decides between
			// returning to the caller and restarting at the main screen's tab 3.
			if (state == 1) {
				commit();
			} else {
				if (view_type == 1) {
					finish();
				} else {
					AppManagerUtils.getInstance().finishAllActivity();
					startActivity(
							MainActivity.class,
							"tab",
							Integer.valueOf(3));
				}
			}
			break;
		}
	}

	/**
	 * Stores the trimmed number in phone so getParams can send it. A new countdown and code
	 * request start only when no countdown exists or the last one has stopped. During a running
	 * countdown a tap just rebinds it to the button, so repeated taps send no extra codes.
	 */
	private void checkVoiceDownTime() {
		phone = et_phone.getText().toString().trim();
		String phoneMsg = FormAuthUtil.checkPhone(phone);
		if (!isEmpty(phoneMsg)) {
			showToast(phoneMsg);
		} else {
			if (get_voice_downtime == null || get_voice_downtime.isStop()) {
				get_voice_downtime = new CountDownCode(bt_get_verif_code);
				get_voice_downtime.start();
				getcode();
			} else {
				get_voice_downtime.setButton(bt_get_verif_code);
			}
		}
	}

	private void getcode() {
		if (code_request == null) {
			code_request = new CommonRequest(this, true);
		}
		code_request.reqData(CODE_URL, 0);
	}

	/**
	 * Checks the phone first and then the code; the first non-empty message from FormAuthUtil is
	 * toasted and nothing is sent.
	 */
	private void commit() {
		phone = et_phone.getText().toString().trim();
		code = et_code.getText().toString().trim();

		String phoneMsg = FormAuthUtil.checkPhone(phone);
		if (!isEmpty(phoneMsg)) {
			showToast(phoneMsg);
		} else {
			String Msg = FormAuthUtil.checkSms(code);
			if (!isEmpty(Msg)) {
				showToast(Msg);
			} else {
				if (type == 1) {
					if (check_phone_request == null) {
						check_phone_request = new CommonRequest(this, true);
					}
					check_phone_request.reqData(CHECK_PHONE_URL, 0);
				} else {
					if (request == null) {
						request = new GetResultRequest(this, true);
					}
					request.reqData(0, 0);
				}
			}
		}
	}

	/**
	 * Only CHECK_PHONE_URL results are acted on; replies to the code request get no toast or state
	 * change here.
	 */
	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success,
			String msg, JSONObject dataJson) {
		// type 始终为 1：手机号和验证码核对通过即绑定完成
		if (url_type == CHECK_PHONE_URL) {
			onSuccessGetResult(url_type, load_type, success, msg);
		}
	}

	@Override
	public String getUrl(int url_type) {
		if (type == 1) {
			return url_type == CODE_URL ? UrlApi.BASE_2_0_URL
					: UrlApi.BASE_2_0_URL;
		} else {
			return url_type == CODE_URL ? UrlApi.BASE_2_0_URL
					: UrlApi.BASE_2_0_URL;
		}
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle more) {
		// Example: the code request sends {phone}, and the check request sends {phone,
		// sms_num_code}. phone_key is added only when type is not 1 and the request is not the
		// code one.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		if (url_type != CODE_URL) {
			map.put("sms_num_code", code);
		}
		if (type != 1 && url_type != CODE_URL) {
			map.put("phone_key", phone_key);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle more) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		showDialog("正在加载中...");
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		hideDialog();
	}

	/**
	 * Always toasts the server message. On success it highlights the final step, shows ll_info,
	 * labels the commit button according to view_type and sets state to 2.
	 */
	@Override
	public void onSuccessGetResult(int url_type, int load_type,
			boolean success, String msg) {
		toast(msg);
		if (success) {
			setViewSelect(tv_done, true);
			setViewSelect(img_icon3, true);
			setViewSelect(line02, true);	
			setViewVisible(ll_info);
			if (view_type != 1) {
				setText(bt_commit, "返回个人中心");
			} else {
				setText(bt_commit, "返回");
			}
			state = 2;
		}
	}
}
