/*
 * Shows one order's details and lets the user pay it with points, Alipay or WeChat. onCreate reads
 * the order number and loads the order through CommonRequest, which fills the views and the bean
 * field. The commit button either opens a password dialog (points) or sends RechargeRequest
 * directly. onSuccessRecharge then finishes a points payment or hands the returned pay info to
 * PayServer. Alipay results return through mHandler and WeChat results through a static flag read
 * in onResume; a successful result ends in pay_end_todo. pay_type is shared state: the selector
 * rows write it, and getParams and payAction read it.
 */
package com.zalroto.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OrderDetailBean;
import com.zalroto.android.bean.PayAlipayResult;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.PayOrderRequest;
import com.zalroto.android.request.RechargeRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.GetMD5;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, PayOrderRequest.IPayOrderView, RechargeRequest.IRechargeView, CompoundButton.OnCheckedChangeListener {
	private TextView tv_store, tv_project, tv_project_time, tv_project_num, tv_project_money;
	private TextView tv_balance;
	private ImageView img_zhifubao, img_weixin, img_add_card, img_balance;
	private RelativeLayout rl_zhifubao, rl_weixin, rl_add_card, rl_balance, rl_xiyi;
	private CheckBox img_select;
	private EditText ed_passwd;

	private UserInfoBean user;

	private Button bt_commit;
	private String order_sn;
	private CommonRequest requst;
	private TipDialog pay_dialog;
	private String money;
	/**
	 * Toggled only by onClick's img_select branch, separately from the CheckBox's own checked
	 * state that onCheckedChanged uses.
	 */
	private boolean is_select = false;
	private String pay_type;
	private OrderDetailBean bean;
	private RechargeRequest recharge_request;
	private TextView tv_recharge_tip;
	private TipDialog recharge_dialog;
	private IWXAPI api;
	private LinearLayout ll_recharge;
	private PayOrderRequest pay_requst;
	/**
	 * Passed as url_type when loading the order, so getParams adds only order_sn; RechargeRequest
	 * uses url_type 0, which selects the pay_type and passwd branch.
	 */
	private final int ORDER_INFO_URL = 3;
	private final int RECHARGE_URL = 4;
	private boolean isRecharge;

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Reset each time the password dialog opens and read by getParams; an empty value is sent as
	 * is, anything else as its MD5 string.
	 */
	private String passwd = "";
	/**
	 * Comes from the intent's "type" extra and is separate from pay_type; only "0" suppresses the
	 * view-order prompt, so a missing extra (null) still shows it.
	 */
	private String paytype = "0";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Any parsing exception is swallowed after logging, so a malformed result shows no
				// toast and no prompt.
				try {
					PayAlipayResult payResult = new PayAlipayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						toast("支付成功");
						pay_end_todo();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						toast("支付结果确认中");
						pay_end_todo();
					} else {
						toast("支付失败");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		paytype = getIntent().getStringExtra("type");
		initBarView();
		setActionBarTitle("支付订单");
		initView();
		// getData must run before requst, because getParams reads order_sn; otherwise "" + null
		// would send the text "null".
		getData();
		requst();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static, so it outlives this instance; clearing it before pay_end_todo makes
		// the prompt appear once per WeChat success.
		if (WXPayEntryActivity.pay_wx_success) {
			WXPayEntryActivity.pay_wx_success = false;
			pay_end_todo();
		}
	}

	private void initView() {
		user = LLApplication.getUser_2();

		initLoadingView();
		LOADING();
		rl_xiyi = fv(R.id.rl_xiyi);
		img_select = fv(R.id.img_select);
		rl_balance = fv(R.id.rl_balance);
		img_balance = fv(R.id.img_balance);
		tv_balance = fv(R.id.tv_balance);
		rl_zhifubao = fv(R.id.rl_zhifubao);
		rl_weixin = fv(R.id.rl_weixin);
		img_select = fv(R.id.img_select);
		bt_commit = fv(R.id.bt_commit);
		ll_recharge = fv(R.id.ll_recharge);

		setOnClickListener(bt_commit);

		recyclerview = fv(R.id.recyclerview);
		tv_store = fv(R.id.tv_store);
		tv_project = fv(R.id.tv_project);
		tv_project_time = fv(R.id.tv_project_time);
		tv_project_num = fv(R.id.tv_project_num);
		tv_project_money = fv(R.id.tv_project_money);
		img_zhifubao = fv(R.id.img_zhifubao);
		img_weixin = fv(R.id.img_weixin);
		img_add_card = fv(R.id.img_add_card);
		rl_zhifubao = fv(R.id.rl_zhifubao);
		rl_weixin = fv(R.id.rl_weixin);
		rl_add_card = fv(R.id.rl_add_card);

		setOnClickListener(rl_xiyi);
		setOnClickListener(rl_balance);
		setOnClickListener(rl_zhifubao);
		setOnClickListener(rl_weixin);
		setOnClickListener(rl_add_card);

		// Set before the listener is attached, so this initial check does not trigger
		// onCheckedChanged; commit therefore starts enabled.
		img_select.setChecked(true);
		img_select.setOnCheckedChangeListener(this);
		// Points is the default method, matching the "jifen" value assigned next.
		setViewSelect(img_balance, true);
		pay_type = "jifen";

		api = WXAPIFactory.createWXAPI(this, null);
		// Registration comes before any isWXAppInstalled or payment call on api.
		api.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the agreement box disables commit, and checking it enables it again.
		setViewSelect(buttonView, isChecked);
		setViewEnable(bt_commit, isChecked);
	}

	private void getData() {
		order_sn = getIntent().getStringExtra("order_sn");

	}

	private void setData(OrderDetailBean bean) {
		setText(tv_store, bean.getStore_name());
		setText(tv_project, bean.getOrder_goods().getGoods_name());
		setText(tv_project_time, "(" + bean.getOrder_goods().getService_time() + "分钟)");
		setText(tv_project_num, "x" + bean.getOrder_goods().getService_num());
		setText(tv_project_money, "积分" + bean.getOrder_amount());
		setText(bt_commit, "确认支付 ¥" + bean.getOrder_amount());
	}

	private void requst() {
		// Created once and reused, including for retries from img_load_tip.
		if (requst == null) {
			requst = new CommonRequest(this, true);
		}
		requst.reqData(ORDER_INFO_URL, 0);
	}

	private void pay_wx_ali_jifen_request() {
		if (recharge_request == null) {
			recharge_request = new RechargeRequest(this, true);
		}
		// url_type 0 makes getParams send order_sn, pay_type and passwd.
		recharge_request.reqData(0, 0);
	}

	/**
	 * Clears all four method indicators so that only the one selected next stays marked.
	 */
	private void setunselect() {
		setViewSelect(img_zhifubao);
		setViewSelect(img_weixin);
		setViewSelect(img_balance);
		setViewSelect(img_add_card);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_commit:
			// bean is set only after the order loads. For an amount of 0 the request goes straight
			// out, whatever method is chosen, with no password prompt.
			if (bean.getOrder_amount() <= 0) {
				pay_wx_ali_jifen_request();
			} else {
				if ("jifen".equals(pay_type)) {
					showPayPwdialog();
				} else {
					pay_wx_ali_jifen_request();
				}
			}
			break;

		case R.id.rl_balance:
			setunselect();
			setViewSelect(img_balance, true);
			pay_type = "jifen";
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
			// pay_type is already "weixinpay" before these checks, so a failed check only shows a
			// toast.
			if (!api.isWXAppInstalled()) {
				toast("尚未安装微信客户端，不支持微支付");
				break;
			}
			// Compares the supported API level reported by the installed client against a fixed
			// minimum.
			if (api.getWXAppSupportAPI() < 570425345) {
				toast( "微信客户端当前版本不支持微支付");
				break;
			}
			break;
		case R.id.rl_add_card:
			setunselect();
			setViewSelect(img_add_card, true);
			pay_type = "weixinpublic";
			break;

		case R.id.img_select:
			if (is_select) {
				setViewSelect(img_select);
				is_select = false;
				setViewEnable(bt_commit, is_select);
			} else {
				setViewSelect(img_select, true);
				is_select = true;
				setViewEnable(bt_commit, is_select);
			}
			break;

		case R.id.img_load_tip:
			LOADING();
			requst();
			break;
		}
	}

	private void showPayPwdialog() {
		View view = inflateView(R.layout.dialog_pay_tip);
		// The dialog and ed_passwd are built on the first call only; later calls reuse them and
		// clear the field.
		if (isEmpty(pay_dialog)) {
			pay_dialog = new TipDialog(context, view, 2);
			ed_passwd = fv(R.id.ed_passwd, view);
			pay_dialog.setListener(this);
		}
		setText(ed_passwd, "");
		passwd = "";
		pay_dialog.showDialog();
	}

	private void showRechargedialog() {
		View view = inflateView(R.layout.dialog_recharge_type);
		if (isEmpty(recharge_dialog)) {
			// Type 3 routes this dialog's buttons to dialogOk's third branch.
			recharge_dialog = new TipDialog(context, view, 3);
			tv_recharge_tip = fv(R.id.tv_recharge_tip, view);
			// These assignments rebind the selector fields to the dialog's views, so later onClick
			// selections mark rows inside the dialog.
			img_zhifubao = fv(R.id.img_zhifubao, view);
			img_weixin = fv(R.id.img_weixin, view);
			img_add_card = fv(R.id.img_add_card, view);
			rl_zhifubao = fv(R.id.rl_zhifubao, view);
			rl_weixin = fv(R.id.rl_weixin, view);
			rl_add_card = fv(R.id.rl_add_card, view);

			setOnClickListener(rl_zhifubao);
			setOnClickListener(rl_weixin);
			setOnClickListener(rl_add_card);

			recharge_dialog.setListener(this);
			setViewSelect(img_zhifubao, true);
			pay_type = "alipay";

		}
		setText(tv_recharge_tip, "充值金额 ¥" + 10);
		recharge_dialog.showDialog();

	}

	@Override
	public String getUrl(int url_type) {
		// Every branch resolves to the same base URL.
		return url_type == 0 ? UrlApi.BASE_2_0_URL : url_type == RECHARGE_URL ? UrlApi.BASE_2_0_URL : UrlApi.BASE_2_0_URL;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_sn", "" + order_sn);
		if (url_type == 0) {
			map.put("pay_type", pay_type);
			// Example: typing 123456 sends its MD5 string, while an empty entry sends an empty
			// value.
			map.put("passwd", !"".equals(passwd) ? new GetMD5().getMD5String(passwd) : passwd);
		} else if (url_type == RECHARGE_URL) {
			map.put("money", money);
			map.put("pay_type", pay_type);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		// Only RECHARGE_URL gets the recharging text; the order load and the payment request show
		// the generic loading text.
		if (url_type == RECHARGE_URL) {
			showDialog("正在充值...");
		} else {
			showDialog("正在加载...");
		}
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		hideDialog();
	}

	@Override
	public void onSuccessPayOrder(int url_type, int load_type, boolean success, String msg) {
		toast(msg);
		if (success) {
			if (!"0".equals(paytype)) {
				showTipDialog("支付完成,是否查看订单?", "查看", 1);
			}
		}
		// "reload" is posted even when the payment fails, so EventBus subscribers refresh in every
		// case.
		EventBus.getDefault().post("reload");
	}

	@Override
	public void dialogCancle(int type) {
		super.dialogCancle(type);
		// Type 1 is the completion prompt; both cancel and OK close every activity through
		// AppManagerUtils.
		if (type == 1) {
			setViewEnable(bt_commit);
			AppManagerUtils.getInstance().finishAllActivity();
		} else if (type == 2) {
			pay_dialog.hideDialog();
		}
	}

	@Override
	public void dialogOk(int type) {
		super.dialogOk(type);
		if (type == 1) {
			setViewEnable(bt_commit);
			AppManagerUtils.getInstance().finishAllActivity();
		} else if (type == 2) {
			// The password is stored before the request is built, because getParams reads passwd
			// while building it.
			passwd = ed_passwd.getText().toString().trim();
			pay_wx_ali_jifen_request();
			pay_dialog.hideDialog();
		} else if (type == 3) {
			recharge_dialog.hideDialog();
		}
	}

	@Override
	public void onSuccessRecharge(int url_type, int load_type, boolean success, String msg, PayBean weixin, String pay_info) {
		if (success) {
			// A points payment is complete once the server responds; other methods still need the
			// external client, using pay_info for Alipay and weixin for WeChat.
			if (pay_type.equals("jifen")) {
				pay_end_todo();
			} else {
				payAction(pay_info, weixin);
			}
			toast(msg);
		} else {
			toast(msg);
		}
	}

	private void pay_end_todo() {
		if (!"0".equals(paytype)) {
			showTipDialog("支付完成,是否查看订单?", "查看", 1);
		}
	}

	private void payAction(String info, PayBean pay) {
		PayServer server = new PayServer();
		if (pay_type.equals("alipay")) {
			server.alipay(context,  mHandler, info);
		} else if (pay_type == "weixinpay") {
			// Cleared before launch so that an earlier success cannot trigger the prompt in
			// onResume.
			WXPayEntryActivity.pay_wx_success = false;
			try {
				server.weixin(api, pay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		// The bean field is assigned only on success, so the commit handler depends on this load
		// having succeeded.
		OrderDetailBean bean = ParserUtils.parseObject(dataJson, OrderDetailBean.class);
		if (success && !isEmpty(bean)) {
			setData(bean);
			setViewVisible(rl_load);
			this.bean = bean;
		} else {
			DATA_NULL();
		}

	}

}
