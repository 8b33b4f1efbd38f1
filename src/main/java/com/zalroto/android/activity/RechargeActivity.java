/*
 * Lets the user type a recharge amount, accept the agreement checkbox and pick one of three
 * payment options, then posts the amount and option to the server through RechargeRequest. The
 * request calls back into getUrl and getParams for its target and form fields, and into
 * onSuccessRecharge with the result; on success payAction hands the returned pay data to PayServer
 * for the chosen option. Alipay outcomes arrive later as a message to mHandler, which turns the
 * status string into a toast. money and pay_type are the shared state that getParams reads when
 * the request is built.
 */
package com.zalroto.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.PayAlipayResult;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.RechargeRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.FormAuthUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActionbarActivity implements RechargeRequest.IRechargeView, CompoundButton.OnCheckedChangeListener {
	private ImageView img_zhifubao,img_weixin,img_add_card;
	private CheckBox img_select;
	private RelativeLayout rl_zhifubao,rl_weixin,rl_add_card,rl_xiyi;
	private Button bt_commit;
	private EditText et_money;
	private String pay_type;
	private String money;

	/**
	 * Message.what value that mHandler treats as a payment result; messages with any other what
	 * are ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				try {
					// msg.obj is cast to String; any other type throws, the catch below only
					// prints it, and no toast appears.
					PayAlipayResult payResult = new PayAlipayResult((String) msg.obj);

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					String alipay_msg;
					// TextUtils.equals is null-safe, so a null status lands in the failure branch
					// rather than throwing.
					if (TextUtils.equals(resultStatus, "9000")) {
						alipay_msg = "支付成功";
						toast(alipay_msg);
						AppManagerUtils.getInstance().finishAllActivity();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							alipay_msg = "支付结果确认中";

						} else {
							// 其他值判断为支付失败
							alipay_msg = "支付失败";

						}
						toast(alipay_msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initBarView();
		setActionBarTitle("账户充值");
		initView();
	}

	private void initView() {
		rl_xiyi = fv(R.id.ll_xieyi);
		img_select = fv(R.id.img_select);
		img_zhifubao = fv(R.id.img_zhifubao);
		img_weixin = fv(R.id.img_weixin);
		img_add_card = fv(R.id.img_add_card);
		rl_zhifubao = fv(R.id.rl_zhifubao);
		rl_weixin = fv(R.id.rl_weixin);
		rl_add_card = fv(R.id.rl_add_card);
		bt_commit = fv(R.id.bt_commit);
		// Same call as when the amount field is emptied, so the button starts in the no-amount
		// state.
		setViewEnable(bt_commit);

		et_money = fv(R.id.et_money);
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit. Empty text is stored as "0" and resets the label; typing
				// "50" with the box checked enables the button and shows "充值金额¥50".
				money = et_money.getText().toString().trim();
				if (FormAuthUtil.checkEqual(money, "")) {
					money = "0";
					setViewEnable(bt_commit);
					setText(bt_commit, "充值金额");
				} else {
					// Enabling also needs the checkbox, mirroring onCheckedChanged, so the button
					// turns on whichever of the two the user does last.
					setViewEnable(bt_commit, img_select.isChecked());
					setText(bt_commit, "充值金额¥" + money);
				}
			}
		});

		setOnClickListener(bt_commit);
		setOnClickListener(rl_zhifubao);
		setOnClickListener(rl_weixin);
		setOnClickListener(rl_add_card);
		setOnClickListener(rl_xiyi);
		img_select.setOnCheckedChangeListener(this);
		// The first option is preselected so pay_type already has a value if the user commits
		// without choosing.
		setViewSelect(img_zhifubao, true);
		pay_type = "alipay";

		// api is created here and later read by onClick and payAction, so it must exist before the
		// WeChat row can be tapped.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setViewSelect(buttonView,isChecked);
		// Reads the field itself rather than money, because money holds "0" after the field is
		// cleared and would look non-empty.
		setViewEnable(bt_commit, isChecked && !TextUtils.isEmpty(et_money.getText().toString().trim()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_commit:
			commit();
			break;
		case R.id.rl_zhifubao:
			setunselect();
			setViewSelect(img_zhifubao, true);
			pay_type = "alipay";
			break;
		case R.id.rl_weixin:
			setunselect();
			setViewSelect(img_weixin, true);
			pay_type = "weixinpay";

			// pay_type is set before these checks, so a missing or old client only produces a
			// warning toast; the selection stays.
			if (!api.isWXAppInstalled()) {
				toast("尚未安装微信客户端，不支付微支付");
			} else {
				// 支持微信支付所需的最低客户端 API 版本
				if (api.getWXAppSupportAPI() < 570425345) {
					toast("微信客户端当前版本不支付微支付");
				}
			}
			break;
		case R.id.rl_add_card:
			setunselect();
			setViewSelect(img_add_card, true);
			// payAction has no branch for this value, so a successful request for it only shows
			// the server message.
			pay_type = "weixinpublic";
			break;
		default:
			break;
		}

	}

	private void payAction(String pay_info,PayBean weixin) {
		PayServer server = new PayServer();
		if (pay_type.equals("alipay")) {
			server.alipay(context, mHandler, pay_info);
		}else if(pay_type=="weixinpay"){
			try {
				server.weixin(api, weixin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Clears all three indicators so the caller can then mark exactly one as selected.
	 */
	private void setunselect() {
		setViewSelect(img_zhifubao);
		setViewSelect(img_weixin);
		setViewSelect(img_add_card);
	}

	private RechargeRequest request;

	private void commit() {
		request();
	}

	private void request() {
		// Created once and reused for later commits.
		if (request == null) {
			request = new RechargeRequest(this, true);
		}
		// Both types are 0; getUrl ignores url_type and always returns the same base URL.
		request.reqData(0, 0);
	}

	@Override
	public void onSuccessRecharge(int url_type,int load_type,boolean success,String msg,PayBean weixin, String pay_info) {
		// The server message is shown whether or not the request succeeded; payment starts only on
		// success.
		toast(msg);
		if (success) {
			payAction(pay_info,weixin);
		}
	}

	@Override
	public String getUrl(int url_type) {
		return UrlApi.BASE_2_0_URL;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// money holds whatever afterTextChanged last stored, so it is read at request time, not at
		// click time.
		map.put("money", money);
		map.put("pay_type", pay_type);
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type,int load_type) {
		showDialog("正在提交...");
	}

	@Override
	public void hideLoadingUI(int url_type,int load_type,boolean success) {
		hideDialog();
	}

}
