/*
 * Lets the user bind or change a withdrawal account by entering an account number, a real name and
 * a verification code, then submitting them. Existing account details come from a
 * BindingWithdrawBean passed under the "ety" extra or, if there is none, from a fetch with url
 * type 0. Both paths fill the form through freshView, which also keeps the bean for the later
 * unchanged check. One CommonRequest per kind of call reports back through the ICommonView
 * callbacks, where getUrl and getParams choose the endpoint and body by url type. checkCommit
 * copies the inputs into fields before requestCommit, because getParams reads those fields when
 * the request is built.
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
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.BindingWithdrawBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CountDownCode;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindingAcountActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {


	private Button  bt_commit;
	private EditText  et_username, et_withdraw_no;
	private TextView et_withdraw_phone,bt_getVerifCode;
	
	private BindingWithdrawBean bindingWithdrawBean;
	private EditText et_phone_code;
	private TextView  tv_actionbar_action;
	private CountDownCode get_voice_downtime;
	/**
	 * Url type ids passed to CommonRequest and compared in getUrl, getParams and onSuccessCommon;
	 * they must stay distinct from each other and from 0, the account-fetch type.
	 */
	private int URL_CODE = 18;
	private CommonRequest codeRequest;
	/**
	 * These three are filled by checkCommit and read by getParams for the commit request, so they
	 * hold the form values as they were at the last submit.
	 */
	private String code ="";
	private String userPayAccount ="";
	private String userName ="";
	private int URL_COMMIT= 19;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		initBarView();
		
		setActionBarTitle("绑定提现账号");

		initView();
		// The extra is used only when it is a BindingWithdrawBean; anything else leaves the field
		// null, and the account is then fetched from the server.
		if(getIntent().getSerializableExtra("ety") !=null && getIntent().getSerializableExtra("ety") instanceof BindingWithdrawBean ){

			bindingWithdrawBean = (BindingWithdrawBean) getIntent().getSerializableExtra("ety");
		}

		if(bindingWithdrawBean!=null){
			freshView(bindingWithdrawBean);
		}else{
			// Url type 0 falls through getUrl to URL_FINANCE_CODE and is handled by the url_type
			// == 0 branch of onSuccessCommon; it is sent with load type 2.
			requestGetAccount(0,2);
		}

	}

	private void initView() {
		et_withdraw_phone = (TextView) fv(R.id.et_withdraw_phone);
		bt_commit = (Button) fv(R.id.bt_commit);
		tv_actionbar_action = (TextView) fv(R.id.tv_actionbar_action);
		et_phone_code = (EditText) fv(R.id.et_phone_code);
		et_username = (EditText) fv(R.id.et_username);
		et_withdraw_no = (EditText) fv(R.id.et_withdraw_no);
		bt_getVerifCode = fv(R.id.bt_getVerifCode);
		
		setOnClickListener(bt_commit);
		setOnClickListener(tv_actionbar_action);
		tv_actionbar_action.setVisibility(View.VISIBLE);
		setOnClickListener(tv_actionbar_action);
		setOnClickListener(bt_getVerifCode);

		UserInfoBean user= LLApplication.getUser_2();
		if(user!=null){
			// The stored user's mobile goes through Util_2.hideMidPhone before display; with no
			// stored user the field keeps its layout text.
			et_withdraw_phone.setText(Util_2.hideMidPhone(user.getMobile()));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_actionbar_action:
			
			// The action bar button opens another instance of this same activity.
			startActivity(BindingAcountActivity.class);	
			
			break;
			
		case R.id.bt_commit:


			checkCommit();
			break;

			case R.id.bt_getVerifCode:
				checkVoiceDownTime();
			default:
				break;
		}
	}

	/**
	 * Stops at the first empty input with a toast, checking account, then name, then code. It also
	 * refuses a submit whose name and account both equal the loaded bean, so entering only a new
	 * code still counts as unchanged.
	 */
	private void checkCommit() {
		code = et_phone_code.getText().toString();
		userName = et_username.getText().toString();
		userPayAccount = et_withdraw_no.getText().toString();
		
		if(TextUtils.isEmpty(userPayAccount )){
			toast("请输入支付宝账号");
			return ;
		}
		if(TextUtils.isEmpty(userName)){
			toast("请输入真实姓名");
			return ;
		}

		if(TextUtils.isEmpty(code)){
			toast("请输入验证码");
			return ;
		}
		if(bindingWithdrawBean!=null){
			if(userName.equals(bindingWithdrawBean.getPayRealName()) && userPayAccount.equals(bindingWithdrawBean.getPayAccount())){
				toast("账号信息未修改");
				return;
			}
		}
		requestCommit();
	}

	//检查倒计时
		private void checkVoiceDownTime(){
			// While an earlier countdown is still running, it only rebinds that countdown to the
			// button and sends no request. Otherwise it starts a fresh countdown and requests a
			// code, so repeated taps during a countdown send nothing extra.
			if (null!=get_voice_downtime&&!get_voice_downtime.isStop()) {
				get_voice_downtime.setButton(bt_getVerifCode);
			}
			else {
				get_voice_downtime =new CountDownCode(bt_getVerifCode);
				get_voice_downtime.start();
				getcode();
			}
		}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	private CommonRequest request_get_account;

	private void requestGetAccount(int url_type,int load_type) {

		if (request_get_account == null ) {
			request_get_account = new CommonRequest(this, true);
		}
		request_get_account.reqData(url_type, load_type, true, new Bundle[0]);
	}

	private CommonRequest request_commit;
	//提交
	private void requestCommit() {

		if (request_commit == null ) {
			request_commit = new CommonRequest(this, true);
		}
		request_commit.reqData(URL_COMMIT, 0);
	}

	private void getcode(){
		if (codeRequest == null ) {
			codeRequest = new CommonRequest(this, true);
		}
		codeRequest.reqData(URL_CODE, 0, true, new Bundle[0]);
	}

	@Override
	public String getUrl(int url_type) {

		// URL_CODE and URL_COMMIT map to their own endpoints; any other type, including 0 for the
		// account fetch, resolves to URL_FINANCE_CODE.
		return url_type == URL_CODE?UrlApi.URL_FINANCE_VERIFY_CODE:
				(url_type == URL_COMMIT ? UrlApi.URL_FINANCE_WITHDRAW_ACCOUNT:UrlApi.URL_FINANCE_CODE);
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<>();

		// Only the commit sends a body; the code request and the account fetch get an empty map.
		if (url_type == URL_COMMIT) {

			map.put("verifyCode", code);
			map.put("payAccount", userPayAccount);
			map.put("payRealName", userName);
		}
		return  map;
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
	public void hideLoadingUI(int url_type, int load_type,boolean isResultOk) {
		hideDialog();
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean isResultOk, String msg, JSONObject dataJson) {

		if (url_type == URL_COMMIT) {
			if (isResultOk) {
				toast(isEmpty(msg)?"修改成功":msg);
				setResultOK();
				// Marks the result as OK for the caller and closes the screen after 1000*2 = 2000
				// ms.
				delayFinish(1000*2);
			}else {
				toast(msg);
			}
		} else if (url_type == 0) {
			//获取提现账号
			if (isResultOk) {

				// This local bean shadows the field; freshView copies it into the field only when
				// parsing gave a non-null result.
				BindingWithdrawBean bindingWithdrawBean = ParserUtils.parseObject(dataJson, BindingWithdrawBean.class);
				freshView(bindingWithdrawBean);
				toast(msg);
			} else {
				log(msg);
			}

		}
	}

	/**
	 * A null bean leaves both the form and the stored bean unchanged.
	 */
	private void freshView(BindingWithdrawBean bindingWithdrawBean){
		if(bindingWithdrawBean !=null){
			this.bindingWithdrawBean = bindingWithdrawBean;
			et_username.setText(bindingWithdrawBean.getPayRealName());
			et_withdraw_no.setText(bindingWithdrawBean.getPayAccount());
		}
	}

}
