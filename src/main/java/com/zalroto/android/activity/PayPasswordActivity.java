/*
 * Sets a payment password. commit checks that both entries are non-empty and equal, then
 * GetResultRequest sends an MD5 hash of each. The screen closes on success, and a toast shows the
 * server message either way.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.utils.GetMD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPasswordActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView {
	private EditText et_pw, et_pw2;
	private Button bt_commit;
	private String pw, pw2;
	private UserInfoBean user;
	private GetResultRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		initBarView();
		setActionBarTitle("设置支付密码");
		initView();
	}

	private void initView() {

		et_pw = fv(R.id.et_pw);
		et_pw2 = fv(R.id.et_pw2);

		bt_commit = fv(R.id.bt_commit);

		setOnClickListener(bt_commit);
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

	private void commit() {
		// The trimmed values are kept in fields because getParams reads them later, when the
		// request builds its parameters.
		pw = et_pw.getText().toString().trim();
		pw2 = et_pw2.getText().toString().trim();

		if (isEmpty(pw) || isEmpty(pw2)) {
			toast("密码不能为空。");
		} else {
			// Example: "1234" and "1243" give the mismatch toast and send no request.
			if (pw.equals(pw2)) {
				request();
			} else {
				toast("密码不一致。");
			}
		}
	}

	private void request() {
		// Created once and reused on repeated submits.
		if (request == null) {
			request = new GetResultRequest(this, true);
		}
		request.reqData(0, 0);
	}

	@Override
	public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
		toast(msg);
		// On failure the screen stays open with the entries intact, so the user can retry.
		if (success) {
			finish();
		}
	}

	@Override
	public String getUrl(int url_type) {
		return UrlApi.BASE_2_0_URL;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// Both entries are non-empty here because commit gates request(); each one is hashed
		// separately.
		map.put("pay_passwd1", new GetMD5().getMD5String(pw));
		map.put("pay_passwd2", new GetMD5().getMD5String(pw2));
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
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		hideDialog();
	}

}
