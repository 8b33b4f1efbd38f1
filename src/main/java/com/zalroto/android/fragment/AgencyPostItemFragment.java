/*
 * Lists one shop's job posts for a single status, loading them lazily in pages of 20, and runs
 * per-post actions from the adapter's buttons: taking a post down or putting it up, refreshing its
 * ranking, pinning it to the top, paying a recruitment bonus, and asking for a bonus refund. Each
 * action first records the tapped row in detail_position, and often its shopRecruitId, then fires
 * a CommonRequest or CommonArrayRequest with an integer url_type. That request calls back getUrl,
 * getParams and getParamsJson to build the call, and onSuccessCommon or onSuccessArrayCommon then
 * branches on the same code. Balances, the credit flag, the bonus amount and the chosen pin term
 * are fields shared by the dialogs and the responses. Payment takes two steps: a bonus record is
 * created first, and its returned bonusId is then paid by the selected method. After a successful
 * take-down or put-up, an EventBus string tells sibling tabs to reload.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.activity.AgencyPostTabListActivity;
import com.zalroto.android.activity.BuyCoinActivity;
import com.zalroto.android.activity.CouponActivity;
import com.zalroto.android.activity.CreditActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.OrderResultActivity;
import com.zalroto.android.activity.WalletTabActivity;
import com.zalroto.android.adapter.AgencyPostManageItemAdapter;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.CouponUseBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.bean.PreFreshBean;
import com.zalroto.android.bean.RecTopTimeBean;
import com.zalroto.android.bean.TermListFreeBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.interfaces.IOnResumeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list adapter's click listener and as the view callback for both request kinds, so
 * every network round trip in this screen starts and ends in this class.
 */
public class AgencyPostItemFragment extends BaseLazyFragment
		implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
	private AgencyPostManageItemAdapter adapter;
	/**
	 * Backing list shared with the adapter; row positions from the adapter index into it, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<JobItemsBean> list;
	private CommonRequest requstList;
	private View ll_pay_coin;
	private CommonRequest request_pre_fresh, request_fresh, request_finance, request_credit, request_credit_balance,
			request_refund, request_confirm_top, request_get_top_time, request_up_down;
	private CommonArrayRequest request_top_list_free;
	private CommonArrayRequest request_top_list;
	protected TipDialog exchange_dialog, top_dialog;

	/**
	 * Request codes passed to reqData and handed back to getUrl, getParams, getParamsJson and the
	 * success callbacks; they must stay distinct from each other and from the literal 1 that the
	 * job list uses.
	 */
	private final int SEARCH_URL = 4;
	private final int URL_UPDOWN = 7;
	private final int URL_PRE_REFRESH = 8;
	private final int URL_REFRESH = 9;
	private final int URL_CREDIT_ACTIVE = 10;
	private final int URL_FINANCE = 11;
	private final int URL_PAY_WX = 12;
	private final int URL_PAY_CREDIT = 13;
	private final int URL_PAY_COIN = 14;
	private final int URL_BONUS = 15;
	private final int URL_CREDIT_BALANCE = 16;
	private final int URL_REFUND = 17;
	private final int URL_TOP_LIST = 18;
	private final int URL_TOP_LIST_FREE = 19;
	private final int URL_SETTING = 20;
	private final int URL_CONFIRM_TOP = 21;
	private final int URL_GET_TOP_TIME = 22;

	private Dialog bottom_payType_dialog;
	private IWXAPI wxapi;
	private CommonRequest request_wx, request_pay_coin, request_pay_credit, request_bonus, request_setting;

	/**
	 * Coupon ids sent with every payment body as a JSON array; onActivityResult clears them before
	 * each new coupon choice is applied.
	 */
	private List<Integer> couponIds = new ArrayList<Integer>();

	/**
	 * Total to pay, award times shopNum; for example award 50 and shopNum 3 give 150. Also passed
	 * to the result screen after a WeChat payment.
	 */
	private double orderBalance;
	/**
	 * Becomes true only when the credit-active response carries a Boolean true; nothing in this
	 * class sets it back to false.
	 */
	private boolean credit = false;
	/**
	 * Request codes for startActivity, matched in onActivityResult to decide which balance to
	 * fetch again.
	 */
	private final int ID_CREDIT = 112;
	private final int ID_COIN = 113, ID_FINANCE = 114, ID_COUPON = 115;
	/**
	 * state is the list status sent as "status"; it also picks the offline or online URL and
	 * decides whether the rank button refreshes or refunds. payWay is 1 for WeChat, 2 for coins, 3
	 * for credit.
	 */
	private int shopId, bonusId, state, payWay = 1, shopNum, detail_position;
	/**
	 * credit_balance keeps its starting value until a credit-balance response overwrites it.
	 */
	private double award = Constants.minNegotiatedRecruitBonus, balance, credit_balance = 5000;
	/**
	 * Promotion coin balance from the finance response; it is compared against refresh costs and
	 * shown in the exchange and pin dialogs.
	 */
	private BigDecimal promotionBalance = new BigDecimal(0);
	private TextView btn_credit, btn_go_buy, tv_coupon_value, tv_all_money, tv_credit_acount, bt_dialog_ok, bt_dialog_ok_top;
	private TextView tv_coin;
	private TextView tv_count_exchange, tv_coin_exchange;
	/**
	 * topBonusType is 2 for a post carrying a bonus and 1 otherwise, and it picks both the
	 * term-list "type" and the per-day pin rate; leftTopCount above zero means a free pin is still
	 * available.
	 */
	private int shopRecruitId, currentTopTimeNum, leftTopCount, topBonusType, topType;
	private TextView tv_content_top,tv_title_top, tv_content_time, tv_content_date, tv_pay_coin, tv_coin_get_top;
	private double freshRewardRecruitPromCoin, topRecruitPromCoin, topRewardRecruitPromCoin;
	/**
	 * Formatted start and end of the chosen pin period, sent as topStartDate and topEndDate.
	 */
	private String topTimeStart = "", topTimeEnd = "";
	/**
	 * Pin term the user picked; confirming the pin dialog sends no request while this is null.
	 */
	private TermListFreeBean curChooseTermItem;
	private List<TermListFreeBean> termListFreeBeans = new ArrayList<TermListFreeBean>();
	private String unit = "天";

	private EditText et_money;
	private View rl_coin, rl_credit, img_cancle, rl_coupon;
	private RecyclerViewWrap time_label_recyclerview;
	private DictAdapter time_label_adapter;
	private ImageView img_weixin, img_coin, img_credit;
	/**
	 * Free ranking refreshes left, worked out from the pre-refresh limit minus the count already
	 * used.
	 */
	private int leftFreshCount;
	private View rl_weixin;

	private int level;
	/**
	 * Must be called before the view is created, because initView hands state to the adapter only
	 * once.
	 */
	public void setURL_STATE(int mess_state) {
		this.state = mess_state;
	}

	@Override
	public void onNetworkLazyLoad() {
		// Starts at page 1 with load_type 2, so hideLoadingUI stops the pull-refresh spinner
		// instead of closing a dialog. Settings are fetched so that bonus amounts use the server's
		// minimums.
		page = 1;
		requstList(1, 2);
		requestSetting();
		// Office-role users skip the credit and balance lookups, and their refreshes skip the paid
		// preview.
		if (!isOfficeRole()) {
			requestCredit();
			requestFinance();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is reused when the view is recreated, so the EventBus registration
		// happens only once; onDestroy undoes it.
		if (main_layout == null) {
			EventBus.getDefault().register(this);
			main_layout = inflater.inflate(R.layout.fragment_list, container, false);
			initView();
		}
		// Read again on every view creation; the host must be an AgencyPostTabListActivity, or the
		// cast throws.
		shopId = ((AgencyPostTabListActivity) context).getShopId();
		return main_layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (checkLogin(false)) {
			str_nodata = Constants.NODATA;
			// Fetches again only when nothing is shown and the last page has not been reached, so
			// a loaded list survives a return to this screen.
			if (isEmpty(list) && !is_last_page) {
				page = 1;
				requstList(1, 2);
			}
			// While the payment dialog is open, balances are fetched again, since the user may be
			// coming back from the buy-coin or credit screens.
			if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
				requestFinance();
			}
			if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
				// Before credit is active, its status is asked for; once it is active, only the
				// remaining credit is fetched.
				if (!credit) {
					requestCredit();
				} else {
					requestCreditBalance();
				}
			}
		} else {
			str_nodata = "请先尝试登录";
			DATA_NULL();
		}
		// The static flag is cleared before use, so the result screen opens once per successful
		// WeChat payment; it is also cleared just before each payment is launched.
		if (WXPayEntryActivity.pay_wx_success) {
			WXPayEntryActivity.pay_wx_success =false;
			startActivity(OrderResultActivity.class, "price", orderBalance, "rmb", true);
			onRefresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initView() {
		initLoadingView();
		LOADING();
		recyclerview = fv(R.id.recyclerview);
		// The list instance is created here and handed to the adapter; later code mutates it and
		// never reassigns it, which keeps the adapter in sync.
		list = new ArrayList<JobItemsBean>();
		adapter = new AgencyPostManageItemAdapter(context, list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		setRefreshLister(recyclerview);
		adapter.setOnItemClickListener(this);
		adapter.setType(state);
		adapter.setListener(new IOnResumeBtnListener() {

			@Override
			public void onRanking(int position) {
				detail_position = position;
				if (state == 1) {
					shopRecruitId = list.get(position).getShopRecruit().getId();
					// Office-role users refresh straight away; everyone else first asks the
					// pre-refresh endpoint with load_type 1, whose answer decides which cost
					// dialog to show.
					if (isOfficeRole()) {// 是员工,直接刷新
						requestRefresh();
					} else {
						requestPreRefresh(1);
					}
				} else {
					JobItemsBean model = list.get(detail_position);
					// A refund is offered only for posts with a positive bonus, recruit type 1,
					// level other than 13 and user type other than "4"; confirming dialog type 5
					// calls requestRefund.
					if (model.getShopRecruit().getBonus().doubleValue() > 0 && level != 13&& !Constants.USER_TYPE_CURRENT.equals("4")&&model.getShopRecruit().getType()==1) {
						showTipDialog("提示","是否将该岗位悬赏申请退款，悬赏金退款将会到您的我的钱包余额账户中，处理时间3个工作日，请您耐心等待","确定","取消",5);
					}
				}
			}

			@Override
			public void onSetting(int position) {
				detail_position = position;
				// The take-down or put-up URL comes from the fallback branch of getUrl, chosen by
				// state and built from the post at detail_position.
				requstUpDown(URL_UPDOWN, 0);
			}

			@Override
			public void onEdit(int position) {
				detail_position = position;
				startActivity(JobEditActivity.class, "ety", list.get(detail_position), "shopId", shopId);
			}

			@Override
			public void onDel(int position) {
				// This button goes through the pin flow in checkTop.
				checkTop(position);
			}

			@Override
			public void onCode(int position) {
				detail_position = position;
				// A post with no bonus yet opens the payment dialog; a post that already has one
				// goes through the pin flow instead.
				if (list.get(detail_position).getShopRecruit().getBonus().doubleValue() <= 0)
					showPayTypeDialog(position);
				else 
					onDel(position);
			}
		});

	}

	/**
	 * Pinned posts, where isRecommend is 1, only fetch their pin time so the row can show it.
	 * Unpinned posts fetch the balance for coin costs and ask pre-refresh with load_type 2, whose
	 * answer opens the pin dialog.
	 */
	private void checkTop(int position) {
		detail_position = position;
		shopRecruitId = list.get(position).getShopRecruit().getId();
		if (list.get(position).getShopRecruit().getIsRecommend() == 1) {//置顶中
			requestGetTopTime();
		} else {
			requestFinance();
			requestPreRefresh(2);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// These views exist only after showPayTypeDialog has built the payment dialog, so these
		// cases assume it was opened.
		case R.id.img_cancle:
			bottom_payType_dialog.dismiss();
			break;
		case R.id.bt_dialog_ok:
			requestBonus();
			break;
		case R.id.tv_coin_get:
			startActivity(ID_FINANCE, WalletTabActivity.class, "index", 2);
			break;
		case R.id.rl_coupon:
			try {
				// The total is worked out again from the typed amount; if the text is not a
				// number, the earlier award and total are kept.
				award = Double.valueOf(et_money.getText().toString());
				orderBalance = award * shopNum;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The coupon picker needs a positive order price to filter coupons against.
			if (orderBalance > 0)
				startActivity(ID_COUPON, CouponActivity.class, "selectType", true, "orderPrice", orderBalance);
			else
				toast("请先输入悬赏金额");
			break;
		case R.id.rl_weixin:
			setunselect();
			setViewSelect(img_weixin, true);
			payWay = 1;
			break;
		case R.id.rl_coin:
			// Coins cannot be chosen when the total exceeds the coin balance; the balance is
			// fetched again in case it has changed.
			if (orderBalance > balance) {
				toast("可用余额不足");
				requestFinance();
				break;
			}
			setunselect();
			setViewSelect(img_coin, true);
			payWay = 2;
			break;
		case R.id.btn_go_buy:
			startActivity(ID_COIN, BuyCoinActivity.class);
			break;
		case R.id.rl_credit:
			// While credit is inactive, tapping the credit option opens the credit screen instead
			// of selecting it.
			if (!credit) {
				startActivity(ID_CREDIT, CreditActivity.class);
				break;
			}
			setunselect();
			setViewSelect(img_credit, true);
			payWay = 3;
			break;
		case R.id.btn_credit:
			startActivity(ID_CREDIT, CreditActivity.class);
			break;
		case R.id.img_load_tip:
			// Retry from the empty or error view shows loading and reloads page 1 with load_type
			// 1.
			if (checkLogin(true)) {
				page = 1;
				LOADING();
				requstList(1, 1);
			}
			break;

		default:
			break;
		}
	}

	private void showPayTypeDialog(int position) {
		detail_position = position;
		// The dialog views, click handlers and WeChat API are set up only on first use; WeChat is
		// the default method on that first build.
		if (isEmpty(bottom_payType_dialog)) {
			View dialog = inflateView(R.layout.dialog_pay_type);
			bt_dialog_ok = fv(R.id.bt_dialog_ok, dialog);
			img_cancle = fv(R.id.img_cancle, dialog);
			img_weixin = fv(R.id.img_weixin, dialog);
			img_coin = fv(R.id.img_coin, dialog);
			img_credit = fv(R.id.img_credit, dialog);
			et_money = fv(R.id.et_money, dialog);
			tv_coupon_value = fv(R.id.tv_coupon_value, dialog);
			btn_go_buy = fv(R.id.btn_go_buy, dialog);
			btn_credit = fv(R.id.btn_credit, dialog);
			tv_all_money = fv(R.id.tv_all_money, dialog);
			tv_coin = fv(R.id.tv_coin, dialog);
			tv_credit_acount = fv(R.id.tv_credit_acount, dialog);
			rl_coupon = fv(R.id.rl_coupon, dialog);
			setOnClickListener(img_cancle);
			setOnClickListener(bt_dialog_ok);
			setOnClickListener(btn_go_buy);
			setOnClickListener(btn_credit);

			rl_weixin = fv(R.id.rl_weixin, dialog);
			rl_coin = fv(R.id.rl_coin, dialog);
			rl_credit = fv(R.id.rl_credit, dialog);
			bottom_payType_dialog = BottomDialog.initDialog(context, dialog);
			setOnClickListener(rl_weixin);
			setOnClickListener(rl_coin);
			setOnClickListener(rl_coupon);
			setOnClickListener(rl_credit);
			wxapi = WXAPIFactory.createWXAPI(context, null);
			wxapi.registerApp("YOUR_WECHAT_APP_ID");
			setunselect();
			setViewSelect(img_weixin, true);
			payWay = 1;
		}
		// Fetched on every opening so the coin balance label is current.
		requestFinance();
		// Each keystroke recomputes the award and the total. Text that is not a number, such as an
		// empty field, sets both to 0, so "" shows "￥0.0".
		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					award = Double.valueOf(s.toString());
					orderBalance = award * shopNum;
					tv_all_money.setText("￥" + orderBalance);
				} catch (Exception e) {
					e.printStackTrace();
					award = 0;
					orderBalance = 0;
					tv_all_money.setText("￥" + orderBalance);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Fills the amounts and shows the dialog; it needs detail_position to point at the post
		// being paid.
		checkMoneyView();
	}

	private void checkMoneyView() {
		// shopNum is the headcount still to fill. For example, a target of 10 with 4 already
		// counted gives 6; when the counted number is 0, the full target is used.
		JobItemsBean bean = list.get(detail_position);
		shopNum = bean.getEnterpriseRecruit().getActUserTotal() > 0
				? bean.getEnterpriseRecruit().getRecruitUserTotal() - bean.getEnterpriseRecruit().getActUserTotal()
				: bean.getEnterpriseRecruit().getRecruitUserTotal();
		// Posts with negotiable pay use the fixed negotiated minimum. Otherwise the award is the
		// minimum wage times the bonus interval, but never below minRecruitBonus; for example,
		// 3000 times 0.01 gives 30, which a minimum of 50 lifts to 50.
		if ("薪资面议".equals(bean.getShopRecruit().getWagesText())) {
			award = Constants.minNegotiatedRecruitBonus;
		} else {
			try {
				double min = Double.valueOf(bean.getShopRecruit().getWagesMin());
				award = min * Constants.intervalRecruitBonus > Constants.minRecruitBonus
						? min * Constants.intervalRecruitBonus : Constants.minRecruitBonus;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		orderBalance = award * shopNum;
		btn_credit.setVisibility(credit ? View.INVISIBLE : View.VISIBLE);
		// Writing into et_money also fires the text watcher, which recomputes award and
		// orderBalance from the text shown; a post that already has a bonus shows that bonus.
		et_money.setText(bean.getShopRecruit().getBonus().doubleValue() <= 0 ? award + "" : bean.getShopRecruit().getBonus() + "");
		bt_dialog_ok.setText("确认支付");
		tv_all_money.setText("￥" + orderBalance);
		bottom_payType_dialog.show();
		if (credit) {
			tv_credit_acount.setText("悬赏白条支付(剩余:" + credit_balance + "元)");
		}
	}

	/**
	 * Clears all three payment marks; the credit mark is visible only when credit is active.
	 */
	private void setunselect() {
		setViewSelect(img_weixin);
		setViewSelect(img_coin);
		setViewSelect(img_credit);
		if (credit) {
			img_credit.setVisibility(View.VISIBLE);
		} else {
			img_credit.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Reloads page 1, fully replacing the list, and fetches balances again for non-office
		// roles.
		page = 1;
		requstList(1, 2);
		if (!isOfficeRole()) {
			requestCredit();
			requestFinance();
		}

	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// The loading footer replaces any footer already there, and load_type 3 makes the response
		// append instead of replace.
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requstList(1, 3);
		}
		super.onLoadMore();
	}

	private void requstList(int url_type, int load_type) {
		if (checkLogin()) {
			// Each kind of call gets its own CommonRequest, created on first use and reused after
			// that.
			if (requstList == null) {
				requstList = new CommonRequest(this, true);
			}
			requstList.reqData(url_type, load_type, true);
		}
	}

	private void requestSetting() {
		if (request_setting == null) {
			request_setting = new CommonRequest(this, true);
		}
		request_setting.reqData(URL_SETTING, 0, true);
	}

	private void requstUpDown(int url_type, int load_type) {//上下架
		if (checkLogin()) {
			if (request_up_down == null) {
				request_up_down = new CommonRequest(this, true);
			}
			request_up_down.reqData(url_type, load_type);
		}
	}

	private void requestTopList() {
		if (checkLogin()) {
			if (request_top_list == null) {
				request_top_list = new CommonArrayRequest(this, true);
			}
			request_top_list.reqData(URL_TOP_LIST, 0, true);
		}
	}

	private void requestTopListFree() {
		if (checkLogin()) {
			if (request_top_list_free == null) {
				request_top_list_free = new CommonArrayRequest(this, true);
			}
			request_top_list_free.reqData(URL_TOP_LIST_FREE, 0, true);
		}
	}

	private void requestFinance() {
		if (checkLogin()) {
			if (request_finance == null) {
				request_finance = new CommonRequest(this, true);
			}
			request_finance.reqData(URL_FINANCE, 0, true);
		}
	}

	private void requestPayWx() {
		if (checkLogin()) {
			if (request_wx == null) {
				request_wx = new CommonRequest(this, true);
			}
			request_wx.reqData(URL_PAY_WX, 0);
		}
	}

	private void requestPayCredit() {
		if (checkLogin()) {
			if (request_pay_credit == null) {
				request_pay_credit = new CommonRequest(this, true);
			}
			request_pay_credit.reqData(URL_PAY_CREDIT, 0);
		}
	}

	private void requestPayCoin() {
		if (checkLogin()) {
			if (request_pay_coin == null) {
				request_pay_coin = new CommonRequest(this, true);
			}
			request_pay_coin.reqData(URL_PAY_COIN, 0);
		}
	}

	private void requestBonus() {
		if (checkLogin()) {
			if (request_bonus == null) {
				request_bonus = new CommonRequest(this, true);
			}
			request_bonus.reqData(URL_BONUS, 0);
		}
	}

	private void requestPreRefresh(int load_type) {
		if (checkLogin()) {
			if (request_pre_fresh == null) {
				request_pre_fresh = new CommonRequest(this, true);
			}
			request_pre_fresh.reqData(URL_PRE_REFRESH, load_type, true);
		}
	}

	private void requestRefresh() {
		if (checkLogin()) {
			if (request_fresh == null) {
				request_fresh = new CommonRequest(this, true);
			}
			request_fresh.reqData(URL_REFRESH, 0, true);
		}
	}

	/**
	 * Unlike the list and payment calls, the credit, refund and pin calls below send without a
	 * login check.
	 */
	private void requestCredit() {
		if (request_credit == null) {
			request_credit = new CommonRequest(this, true);
		}
		request_credit.reqData(URL_CREDIT_ACTIVE, 0, true);
	}

	private void requestCreditBalance() {
		if (request_credit_balance == null) {
			request_credit_balance = new CommonRequest(this, true);
		}
		request_credit_balance.reqData(URL_CREDIT_BALANCE, 0, true);
	}

	private void requestRefund() {
		if (request_refund == null) {
			request_refund = new CommonRequest(this, true);
		}
		request_refund.reqData(URL_REFUND, 0, false);
	}

	private void requestConfirmTopRec() {
		if (request_confirm_top == null) {
			request_confirm_top = new CommonRequest(this, true);
		}
		request_confirm_top.reqData(URL_CONFIRM_TOP, 0, false);
	}

	private void requestGetTopTime() {
		if (request_get_top_time == null) {
			request_get_top_time = new CommonRequest(this, true);
		}
		request_get_top_time.reqData(URL_GET_TOP_TIME, 0, true);
	}

	/**
	 * The pre-refresh and refresh URLs append shopRecruitId, so it must be set before those calls.
	 * The refund URL and the final fallback, used for take-down or put-up, read the post at
	 * detail_position, so that index must be valid. The fallback uses the offline URL when state
	 * is 1 and the online URL otherwise.
	 */
	@Override
	public String getUrl(int url_type) {
		return url_type == 1 ? UrlApi.URL_SHOP_JOB_LIST
				: url_type == URL_PRE_REFRESH ? UrlApi.URL_PRE_FRESH + "/" + this.shopRecruitId
						: url_type == URL_REFRESH ? UrlApi.URL_FRESH + "/" + this.shopRecruitId
								: url_type == URL_FINANCE ? UrlApi.URL_FINANCE_SHOP
										: url_type == URL_TOP_LIST ? UrlApi.URL_TOP_TERM_LIST
												: url_type == URL_TOP_LIST_FREE ? UrlApi.URL_TOP_TERM_LIST_FREE
														: url_type == URL_PAY_WX ? UrlApi.URL_USER_ORDER_INFO
																: url_type == URL_PAY_CREDIT ? UrlApi.URL_USER_PAY_CREDIT
																		: url_type == URL_PAY_COIN
																				? UrlApi.URL_USER_PAY_COIN
																				: url_type == URL_BONUS
																						? UrlApi.URL_USER_BONUS
																						: url_type == URL_CREDIT_ACTIVE
																								? UrlApi.URL_CREDIT_ACTIVE
																								: url_type == URL_CREDIT_BALANCE
																										? UrlApi.URL_FINANCE_CREDIT
																										: url_type == URL_SETTING
																												? UrlApi.URL_CREDIT_SETTING
																											: url_type == URL_CONFIRM_TOP
																												? UrlApi.URL_RERUIT_TOP
																													: url_type == URL_GET_TOP_TIME
																													? UrlApi.URL_GET_TOP_TIME
																											:
																							url_type == URL_REFUND
																							? UrlApi.URL_BONUS_REFUND
																							+ "?shopRecId="
																							+ list.get(detail_position)
																									.getShopRecruit()
																									.getId()
																							+ "&shopId=" + shopId
																							: (state == 1
																							? UrlApi.URL_SHOP_JOB_OFFLINE
																							: UrlApi.URL_SHOP_JOB_ONLINE)
																							+ "?recId="
																							+ list.get(detail_position)
																									.getEnterpriseRecruit()
																									.getRecId()
																							+ "&shopId=" + shopId;
	}

	@Override
	public java.util.Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		// shopId is added last, so every request carries it.
		Map<String, String> map = new HashMap<String, String>();
		if (url_type == 1) {
			// The page size of 20 must match the 20 used to detect the last page in
			// onSuccessCommon.
			map.put("pageSize", "20");
			map.put("pageNum", page + "");
			map.put("status", state + "");
		} else if (url_type == URL_UPDOWN) {
			map.put("recId", list.get(detail_position).getEnterpriseRecruit().getRecId() + "");
		} else if (url_type == URL_CREDIT_ACTIVE || url_type == URL_CREDIT_BALANCE || url_type == URL_FINANCE
				|| url_type == URL_PRE_REFRESH || url_type == URL_REFRESH) {
		} else if (url_type == URL_BONUS) {
			// The bonus is the per-person award, not the order total.
			map.put("bonus", award + "");
			map.put("shopRecId", list.get(detail_position).getShopRecruit().getId() + "");
		} else if (url_type == URL_REFUND) {
			map.put("shopRecId", list.get(detail_position).getShopRecruit().getId() + "");
		} else if (url_type == URL_TOP_LIST) {
			map.put("type", topBonusType+"");
		} else if (url_type == URL_TOP_LIST_FREE) {
			map.put("type", topBonusType+"");
		} else if (url_type == URL_CONFIRM_TOP) {
			// curChooseTermItem must be set here; dialogOk sends this request only when it is
			// non-null.
			map.put("day", curChooseTermItem.getDay()+"");
			map.put("id", shopRecruitId+"");
			map.put("topStartDate", topTimeStart);
			map.put("topEndDate", topTimeEnd);
		} else if (url_type == URL_GET_TOP_TIME) {
			map.put("shopRecruitId", shopRecruitId+"");
		}
		map.put("shopId", shopId + "");
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		// Payment bodies: WeChat sends no amount and puts null as openid, which org.json treats as
		// removing the key, while coin and credit send orderBalance and openid "rzt". extId is the
		// bonusId from the bonus response, so the bonus call must succeed first.
		if (url_type == URL_PAY_WX || url_type == URL_PAY_COIN || url_type == URL_PAY_CREDIT) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("tradeType", "APP");
				if (url_type != URL_PAY_WX)
					jsonObject.put("amount", orderBalance);
				jsonObject.put("openid", url_type == URL_PAY_WX ? null : "rzt");
				jsonObject.put("payType", 5);
				jsonObject.put("shopId", shopId);
				jsonObject.put("itemId", 0);
				jsonObject.put("extId", bonusId);
				jsonObject.putOpt("couponIds", new JSONArray(couponIds));
				return jsonObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url_type == URL_PAY_COIN) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("shopId", shopId);
				jsonObject.put("tradeType", "APP");
				jsonObject.put("amount", orderBalance + "");
				jsonObject.put("openid", "rzt");
				jsonObject.put("payType", "5");
				jsonObject.put("shopId", shopId + "");
				jsonObject.put("itemId", "0");
				jsonObject.put("extId", bonusId + "");
				jsonObject.putOpt("couponIds", new JSONArray(couponIds));
				return jsonObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url_type == URL_PAY_CREDIT) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("shopId", shopId);
				jsonObject.put("tradeType", "APP");
				jsonObject.put("amount", orderBalance + "");
				jsonObject.put("openid", "rzt");
				jsonObject.put("payType", "5");
				jsonObject.put("shopId", shopId + "");
				jsonObject.put("itemId", "0");
				jsonObject.put("extId", bonusId + "");
				jsonObject.putOpt("couponIds", new JSONArray(couponIds));
				return jsonObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Any code without a JSON body returns null.
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		// A loading dialog appears only for SEARCH_URL with a load_type other than 2; no other
		// call shows one.
		if (load_type != 2&&url_type == SEARCH_URL)
			showDialog("正在加载...");
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		// load_type 2 calls came from pull-to-refresh, so the spinner stops; every other call
		// closes the dialog.
		if (load_type == 2)
			recyclerview.setRefreshing(false);
		else
			hideDialog();
	}

	@Override
	public void onError(int url_type, int load_type, String error) {
		log("eeeeeeeeeeeeeeerrror");
		// Stops the same indicator that hideLoadingUI would, before the base class handles the
		// error.
		if (load_type == 2)
			recyclerview.setRefreshing(false);
		else
			hideDialog();
		super.onError(url_type, load_type, error);
	}

	@Override
	public void onItemClick(View itemView, int position, int... what) {
		// Opens the post's detail page with its recId and the whole item.
		if (list.get(position) != null) {
			try {
				startActivity(JobDetailActivity.class, "recId", list.get(position).getEnterpriseRecruit().getRecId(),
						"ety", list.get(position));
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dialogCancle(int type) {
		super.dialogCancle(type);
		// Type 6 is the promotion-coin exchange dialog and type 10 the pin dialog; these numbers
		// are the types they were created with.
		if (type == 6) {
			exchange_dialog.hideDialog();
		} else if (type == 10) {
			top_dialog.hideDialog();
		}
	}

	@Override
	public void dialogOk(int type) {
		super.dialogOk(type);
		// Dialog types: 5 refund, 4 free refresh, 6 paid refresh, 8 go to the wallet, 10 confirm
		// pin.
		if (type == 5) {
			requestRefund();
		} else if (type == 4 || type == 6) {
			if(type == 4 || "4".equals(Constants.USER_TYPE_CURRENT)){
				requestRefresh();
			}else{
				// User type "4" and the free-refresh dialog refresh without the promotion-coin check.
				if (promotionBalance.doubleValue() < freshRewardRecruitPromCoin) {
					showTipDialog("提示", "推广币余额不足,请及时兑换补充", "立即兑换", "取消", 8);
				} else {
					requestRefresh();
				}
			}
		} else if (type == 8) {
			// The wallet opens on index 2 and uses ID_FINANCE, so coming back fetches balances
			// again.
			startActivity(ID_FINANCE, WalletTabActivity.class, "index", 2);
		} else if (type == 10) {
			if (curChooseTermItem != null)
				requestConfirmTopRec();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String reload) {
		log(reload, TAG + reload);
		// Any tab's "postUpDown" message reloads this list, except its own, which ends with this
		// tab's getWhat(). For example, a tab with what 1 posts "postUpDown1" and ignores it,
		// while the other tabs reload.
		if (reload != null && reload.startsWith("postUpDown") && !reload.equals("postUpDown" + getWhat())) {
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in createView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		if (url_type == 1) {
			if (!success) {
				toast(msg);
			}
			// The local list shadows the field, so this.list is the adapter's data and list is the
			// page just parsed.
			List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
			if (success && !isEmpty(list)) {
				// load_type 3 appends a further page; any other load replaces the list.
				if (load_type != 3)
					this.list.clear();
				int pages = ParserUtils.getJsonintValue(dataJson, "pages");
				this.list.addAll(list);
				// A page is the last one when it holds fewer than 20 rows or page has reached
				// pages; for example, page 2 with pages 2 ends loading. Otherwise page moves on so
				// the next load asks for the following page.
				if (list.size() < 20 || page >= pages) {
					is_last_page = true;
					if (recyclerview.getFooterViewCount() > 0) {
						recyclerview.getFooterContainer().removeAllViews();
					}
					recyclerview.addFooterView(foot);
					setFoot_text("没有更多数据");
				} else {
					is_last_page = false;
					page++;
				}
				setViewVisible(rl_load);
			} else {
				// An empty or failed first page shows the empty state; on a later page only the
				// end footer is added.
				if (page == 1) {
					this.list.clear();
					DATA_NULL();
				} else {
					if (recyclerview.getFooterViewCount() > 0) {
						recyclerview.getFooterContainer().removeAllViews();
					}
					recyclerview.addFooterView(foot);
					setFoot_text("没有更多数据");
				}
			}
			adapter.notifyDataSetChanged();
		} else if (url_type == URL_UPDOWN) {
			if (success) {
				toast(state == 1 ? "下架成功" : "上架成功");
				// The list reloads from page 1 and the row is also removed at once; the posted
				// event makes the other status tabs reload.
				page = 1;
				requstList(1, 1);
				list.remove(detail_position);
				adapter.notifyDataSetChanged();
				EventBus.getDefault().post("postUpDown" + getWhat());
			} else {
				toast(msg);
			}
		} else if (url_type == URL_PRE_REFRESH) {
			if (success) {
				PreFreshBean preFreshBean = ParserUtils.parseObject(dataJson, PreFreshBean.class);
				// For example, a limit of 5 with 2 used leaves 3 free refreshes.
				leftFreshCount = preFreshBean.getFreshNonrewardRecruitLimit() - preFreshBean.getFreshNonrewardRecruitNum();
				freshRewardRecruitPromCoin = preFreshBean.getFreshRewardRecruitPromCoin();
				topRecruitPromCoin = preFreshBean.getTopRecruitPromCoin();
				topRewardRecruitPromCoin = preFreshBean.getTopRewardRecruitPromCoin();
				// load_type 1 is the ranking refresh. Posts with a bonus always cost promotion
				// coins (dialog 6); others use a free refresh (dialog 4) while any are left, then
				// coins if there is a price. With no free refresh and a price of 0, no dialog
				// appears.
				if (load_type == 1) {
					if (list.get(detail_position).getShopRecruit().getBonus().doubleValue() > 0) {
						showExangeCoinDialog(this.promotionBalance + "推广币",
								this.freshRewardRecruitPromCoin + "", 6);
					} else {
						if (leftFreshCount > 0) {
							showCountDialog("使用1次刷新岗位机会", "您当前剩余:" + leftFreshCount + "次", "温馨提示：刷新岗位可以让您的岗位排序靠前", 4);
						} else if(freshRewardRecruitPromCoin>0){
							showExangeCoinDialog(this.promotionBalance + "推广币",
									this.freshRewardRecruitPromCoin + "", 6);
						}
					}
				} else {
					leftTopCount = preFreshBean.getFreshTopRecruitLimit() - preFreshBean.getFreshTopRecruitNum();
					JobItemsBean jobItemsBean = list.get(detail_position);
					boolean isBonus = jobItemsBean.getShopRecruit().getBonus().doubleValue() > 0;
					// load_type 2 is the pin flow; the bonus flag picks the term list type and the
					// per-day rate.
					topBonusType = isBonus ? 2 : 1;
					shopRecruitId = jobItemsBean.getShopRecruit().getId();
					topTimeStart = TimeUtil.longToDated(System.currentTimeMillis());
					if (isBonus) {
						leftTopCount = preFreshBean.getFreshTopRecruitLimit() - preFreshBean.getFreshTopRecruitNum();
					} else {
						leftTopCount = preFreshBean.getFreshTopRewardRecruitLimit() - preFreshBean.getFreshTopRewardRecruitNum();
					}
					// With no free pins left, the paid term list is fetched; otherwise the free
					// one is. The dialog opens at once and is filled when the list arrives.
					if (leftTopCount <= 0) {
						topType = 2;
						requestTopList();
					} else {
						topType = 1;
						requestTopListFree();
					}
					showTopDialog();
				}
			} else {
				toast(msg);
			}
		} else if (url_type == URL_REFRESH) {
			if (success) {
				toast("刷新成功");
				onRefresh();
				// Only shop-role users fetch the balance again, since the refresh may have spent
				// their coins.
				if (isShopRole()) {
					requestFinance();
				}
				if (exchange_dialog != null && exchange_dialog.isShowing()) {
					exchange_dialog.hideDialog();
				}
			} else {
				toast(msg);
			}
		} else if (url_type == URL_CREDIT_ACTIVE) {
			if (success) {
				try {
					// credit turns on only when "data" is a Boolean holding true; its remaining
					// balance is then fetched.
					if (dataJson.get("data") instanceof Boolean) {
						if (Boolean.valueOf(dataJson.get("data").toString())) {
							credit = true;
							requestCreditBalance();
						}
					}
					if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
						btn_credit.setVisibility(credit ? View.INVISIBLE : View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				toast(msg);
			}
		} else if (url_type == URL_CREDIT_BALANCE) {
			if (success) {
				FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
				credit_balance = financeBean.getBalance().doubleValue();
				if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
					tv_credit_acount.setText("悬赏白条支付(剩余:" + credit_balance + "元)");
				}
			} else {
				toast(msg);
			}
		} else if (url_type == URL_FINANCE) {
			if (success) {
				FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
				// Both balances feed whichever dialog is open; the pin dialog is redrawn only in
				// paid mode, where it shows the coin balance.
				balance = financeBean.getBalance().doubleValue();
				promotionBalance = financeBean.getPromotionBalance();
				if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
					tv_coin.setText("人才币支付(剩余:" + balance + "个)");
				}
				if (exchange_dialog != null && exchange_dialog.isShowing()) {
					tv_coin_exchange.setText(promotionBalance + "推广币");
				}
				if (top_dialog != null && top_dialog.isShowing()&&leftTopCount<=0) {
					freshTopView();
				}
			} else {
				toast(msg);
			}
		} else if (url_type == URL_BONUS) {
			if (success) {
				try {
					// The bonus record's id becomes extId for the payment that follows, which is
					// chosen by payWay.
					bonusId = dataJson.getInt("bonusId");
					if (payWay == 1) {
						requestPayWx();
					} else if (payWay == 2) {
						requestPayCoin();
					} else if (payWay == 3) {
						requestPayCredit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				toast(msg);
			}
		} else if (url_type == URL_PAY_WX) {
			if (success) {
				// The flag is cleared before WeChat is launched, so only a new success can set it;
				// wxapi comes from showPayTypeDialog.
				WXPayEntryActivity.pay_wx_success = false;
				PayServer server = new PayServer();
				try {
					PayBean weixin = ParserUtils.parseObject(dataJson, PayBean.class);
					server.weixin(wxapi, weixin);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				toast(msg);
			}
		} else if (url_type == URL_PAY_CREDIT) {
			if (success) {
				toast("支付完成");
				onRefresh();
				requestCredit();// 刷新信息
				// The payment dialog exists here because a payment can be started only from it.
				bottom_payType_dialog.dismiss();
			} else {
				toast(msg);
			}
		} else if (url_type == URL_PAY_COIN) {
			if (success) {
				toast("支付完成");
				onRefresh();
				requestFinance();// 刷新信息
				bottom_payType_dialog.dismiss();
			} else {
				toast(msg);
			}
		} else if (url_type == URL_REFUND) {
			if (success) {
				toast(msg);
				onRefresh();
				requestFinance();// 刷新信息
			} else {
				toast(msg);
			}
		} else if (url_type == URL_SETTING) {
			if (success) {
				try {
					// Writes the server's bonus rules into the shared Constants so that later
					// award calculations use them; if the payment dialog is open, its amounts are
					// worked out again at once.
					Constants.minRecruitBonus = Double.valueOf(dataJson.getString("minRecruitBonus"));
					Constants.intervalRecruitBonus = Double.valueOf(dataJson.getString("intervalRecruitBonus"));
					Constants.minNegotiatedRecruitBonus = Double
							.valueOf(dataJson.getString("minNegotiatedRecruitBonus"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
					checkMoneyView();
				}
			} else {
				log(msg);
			}
		} else if (url_type == URL_CONFIRM_TOP) {
			if (success) {
				toast("岗位置顶成功");
				// top_dialog exists here because confirming the pin is only possible from it.
				top_dialog.hideDialog();
				onRefresh();
			} else {
				toast(msg);
			}
		} else if (url_type == URL_GET_TOP_TIME) {
			if (success) {
				RecTopTimeBean recTopTimeBean = ParserUtils.parseObject(dataJson, RecTopTimeBean.class);
				// Only the row at detail_position gets the pin time, so that index must not change
				// before the response arrives.
				list.get(detail_position).setTopTimeBean(recTopTimeBean);
				adapter.notifyDataSetChanged();
			} else {
				toast(msg);
			}
		}
	}

	@Override
	public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
		// Free and paid term lists arrive in the same shape and share one handler.
		if (url_type == URL_TOP_LIST||url_type == URL_TOP_LIST_FREE) {
			if (success) {
				List<TermListFreeBean> termListFreeBeans = ParserUtils.parseArray(jsonArray, TermListFreeBean.class);
				// The terms are replaced in place because the label list and the selection
				// listener read them by position.
				this.termListFreeBeans.clear();
				if(termListFreeBeans!= null){
					this.termListFreeBeans.addAll(termListFreeBeans);
					// In free mode the first term is selected automatically; in paid mode the user
					// picks one.
					if(leftTopCount>0){
						curChooseTermItem = termListFreeBeans.get(0);
					}
					time_label_list.clear();
					for (TermListFreeBean bean : termListFreeBeans) {
						DictPostBean dictPostBean = new DictPostBean();
						// Each label is the term's number followed by its unit; for example, 3 and
						// "天" give "3天".
						dictPostBean.setName(bean.getNum() + bean.getUnit());
						time_label_list.add(dictPostBean);
					}
				}
				freshTopView();
			} else {
				toast(msg);
			}
		}
	}

	/**
	 * Backing list for the term label adapter; onSuccessArrayCommon rebuilds it.
	 */
	private List<DictPostBean> time_label_list = new ArrayList<DictPostBean>();

	/**
	 * 置顶
	 */
	public void showTopDialog() {
		// Views are looked up only when the dialog is first inflated; later openings reuse the
		// saved fields.
		View dialogView = null;
		if (isEmpty(top_dialog)) {
			dialogView = inflateView(R.layout.dialog_top_count);
			top_dialog = new TipDialog(context, dialogView, 10);
			top_dialog.setListener(this);
		}
		top_dialog.showDialog();
		if (dialogView != null) {
			tv_title_top = fv(R.id.tv_title, dialogView);
			tv_content_top = fv(R.id.tv_content, dialogView);
			tv_content_date = fv(R.id.tv_content_date, dialogView);
			tv_content_time = fv(R.id.tv_content_time, dialogView);
			tv_pay_coin = fv(R.id.tv_pay_coin, dialogView);
			ll_pay_coin = fv(R.id.ll_pay_coin, dialogView);
			bt_dialog_ok_top = fv(R.id.bt_dialog_ok, dialogView);
			tv_coin_get_top = fv(R.id.tv_coin_get, dialogView);

			time_label_recyclerview = fv(R.id.top_recyclerview, dialogView);
			time_label_adapter = new DictAdapter(context, time_label_list);
			time_label_adapter.setMaxCount(1);
			GridLayoutManager manager_time_label = new GridLayoutManager(context, 3);
			manager_time_label.setOrientation(GridLayoutManager.VERTICAL);
			time_label_recyclerview.setLayoutManager(manager_time_label);
			time_label_recyclerview.setHasFixedSize(true);
			time_label_recyclerview.setIAdapter(time_label_adapter);
		}
		// The listener is set again on every opening; the wallet opens at index 2 with code 114,
		// which onActivityResult treats like ID_FINANCE.
		tv_coin_get_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(114, WalletTabActivity.class,"index", 2);
			}
		});
		// The choice is cleared on every opening, and freshTopView picks the first term again when
		// the list is not empty.
		curChooseTermItem = null;
		time_label_adapter.setListener(new IOnClassifyClikeListener() {

			@Override
			public void onCheck(int position) {
				try {
					curChooseTermItem = termListFreeBeans.get(position);
					time_label_adapter.setIndex(position);
					time_label_adapter.notifyDataSetChanged();
					freshTopView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if(!isEmpty(termListFreeBeans)){
			time_label_adapter.setIndex(0);
			time_label_adapter.notifyDataSetChanged();
		}
		freshTopView();
	}

	/**
	 * In free mode the first term is always used; in paid mode the user's choice is kept, and the
	 * first term is used only when nothing is chosen yet.
	 */
	private void freshTopView() {
		if(!isEmpty(termListFreeBeans)){
			if(leftTopCount>0||curChooseTermItem == null){
				curChooseTermItem = termListFreeBeans.get(0);
			}
		}
		if(curChooseTermItem!=null){
			// 24L keeps the arithmetic in long; for example, 30 days is 2,592,000,000 ms, which is
			// more than an int can hold.
			long times = System.currentTimeMillis()+curChooseTermItem.getDay()*24L*3600*1000;
			topTimeStart = TimeUtil.longToDated(System.currentTimeMillis());
			topTimeEnd = TimeUtil.longToDated(times);
			unit = curChooseTermItem.getUnit();
			currentTopTimeNum = curChooseTermItem.getNum();
			time_label_adapter.notifyDataSetChanged();
			setText(tv_content_time, "置顶期限 " + (currentTopTimeNum > 0 ? currentTopTimeNum : "") + unit);
			setText(tv_content_date, topTimeStart + "(开始)至" + topTimeEnd + "(结束)");
			// Free mode shows the free pins left and hides the term grid and the price; paid mode
			// shows the coin balance, the grid and the price.
			if (leftTopCount > 0) {
				setText(tv_content_top, "当前剩余次数：" + leftTopCount + "次");
				tv_title_top.setVisibility(View.VISIBLE);
				time_label_recyclerview.setVisibility(View.GONE);
				ll_pay_coin.setVisibility(View.GONE);
				bt_dialog_ok_top.setText("确认使用");
			} else {
				setText(tv_content_top, "当前剩余：" + promotionBalance + "推广币");
				// The price is days times the per-day rate for this kind of post; for example, 7
				// days at 10 coins a day costs 70.
				tv_pay_coin.setText(formatDouble(curChooseTermItem.getDay() * (topBonusType == 1 ? topRecruitPromCoin : topRewardRecruitPromCoin), 0));
				tv_title_top.setVisibility(View.GONE);
				time_label_recyclerview.setVisibility(View.VISIBLE);
				ll_pay_coin.setVisibility(View.VISIBLE);
				bt_dialog_ok_top.setText("确认兑换");
				// Makes sure a term is marked in the grid when paid mode opens.
				if (time_label_adapter.getIndex() < 0)
					time_label_adapter.setIndex(0);
			}
		}
	}

	/**
	 * 刷新币推广币显示弹出框
	 * 
	 * @param leftCoin
	 * @param countStr
	 */
	public void showExangeCoinDialog(String leftCoin, String countStr, int type) {
		// The dialog type is fixed when the dialog is first built; later calls reuse it and only
		// change the texts. Its wallet link is handled by onClick.
		View dialogView = null;
		if (isEmpty(exchange_dialog)) {
			dialogView = inflateView(R.layout.dialog_exange_coin);
			exchange_dialog = new TipDialog(context, dialogView, type);
			exchange_dialog.setListener(this);
		}
		exchange_dialog.showDialog();
		if (dialogView != null) {
			fv(R.id.tv_coin_get, dialogView).setOnClickListener(this);
			tv_coin_exchange = fv(R.id.tv_coin, dialogView);
			tv_count_exchange = fv(R.id.tv_count, dialogView);
		}
		if (tv_coin_exchange != null) {
			setText(tv_coin_exchange, leftCoin);
		}
		if (tv_count_exchange != null) {
			setText(tv_count_exchange, countStr);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the credit screen checks credit status again; coming back from the coin
		// or wallet screens fetches balances again.
		if (requestCode == ID_CREDIT) {
			requestCredit();
		} else if (requestCode == ID_COIN || requestCode == ID_FINANCE) {
			requestFinance();
		} else if (requestCode == ID_COUPON && resultCode == Activity.RESULT_OK) {
			try {
				List<Integer> ids = data.getIntegerArrayListExtra("ids");
				CouponUseBean couponBean = (CouponUseBean) data.getSerializableExtra("ety");
				couponIds.clear();
				checkCouponPrice(ids, couponBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void checkCouponPrice(List<Integer> ids, CouponUseBean couponBean) {
		// With no ids or no bean, the coupon label is cleared and, since the caller already
		// emptied couponIds, no coupon is sent.
		if (isEmpty(ids) || couponBean == null) {
			setText(tv_coupon_value, "");
			return;
		}
		setText(tv_coupon_value, couponBean.getDiscountPrice() + "元优惠券");
		// The total label shows the pay price plus the coupon's discount.
		setText(tv_all_money, "￥" + couponBean.getPayPrice() + "+" + couponBean.getDiscountPrice() + "元优惠券");
		couponIds.addAll(ids);
	}

}
