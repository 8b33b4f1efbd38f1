/*
 * Shows a wallet summary and a paged transaction-flow list on one screen, using two CommonRequest
 * instances that call back into this activity through the ICommonView methods. url_type 8 fetches
 * the summary and url_type 1 fetches flow pages; getUrl, getParams and onSuccessCommon each branch
 * on that value. load_type records why a request was made: 1 for a retry or a return from
 * withdrawal, 2 for pull-to-refresh (which drives the refresh spinner), and 3 for load-more (which
 * appends instead of replacing). The inherited page counter is reset to 1 before each replacing
 * list request and is advanced only after a full page arrives.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.WalletFlowAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.FinanceRuleBean;
import com.zalroto.android.bean.WalletItemBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalletActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

	/**
	 * Used both as the url_type of the summary request and as the request code for
	 * WithdrawActivity. Because it is not 1, getUrl maps it to URL_FINANCE_MINE.
	 */
	private final int URL_WALLET = 8;
	private Button bt_withdraw;
	private WalletFlowAdapter adapter;
	private int count = 3;
	private TextView tv_money;
	private TextView tv_all_withdraw;
	private TextView tv_today_money;
	private TextView tv_un_income;
	private TextView tv_wallet_more;
	private View iv_doubt;

	private List<WalletItemBean> list;

	/**
	 * The list and the summary each have their own CommonRequest, and each is created lazily on
	 * its first request.
	 */
	private CommonRequest requst;
	private CommonRequest requst_wallet;

	/**
	 * Holds the last summary received. It is sent to WithdrawActivity, and an empty string is sent
	 * in its place until a summary has loaded.
	 */
	private FinanceBean financeBean;

	private View ll_withdraw;
	/**
	 * Sent to WithdrawActivity under "rule", with an empty string substituted while it is null.
	 */
	private FinanceRuleBean financeRuleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initBarView();
		setActionBarTitle("我的钱包");
		initView();
		// Runs after initView because the request callbacks write into the views and the
		// recyclerview bound there. It issues the summary request and the first flow page.
		onRefresh();
		str_nodata = "暂无记录";
	}

	private void initView() {
		initLoadingView();
		LOADING();

		bt_withdraw = fv(R.id.bt_withdraw);
		tv_money = fv(R.id.tv_money);
		tv_all_withdraw = fv(R.id.tv_all_withdraw);
		tv_today_money = fv(R.id.tv_today_money);
		tv_un_income = fv(R.id.tv_un_income);
		tv_wallet_more = fv(R.id.tv_wallet_more);
		iv_doubt = fv(R.id.iv_doubt);
		recyclerview = fv(R.id.recyclerview);
		ll_withdraw = fv(R.id.ll_withdraw);

		list = new ArrayList<WalletItemBean>();
		// The adapter shares the same list instance that onSuccessCommon clears and fills, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new WalletFlowAdapter(context, list);

		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		setRefreshLister(recyclerview);

		setOnClickListener(tv_wallet_more);
		setOnClickListener(iv_doubt);
		setOnClickListener(bt_withdraw);
		bt_withdraw.setVisibility(View.VISIBLE);
	}

	@Override
	protected void action() {
		super.action();
	}

	/**
	 * A null response is ignored, which leaves the previous amounts on screen.
	 */
	private void freshView(FinanceBean financeBean) {
		if (financeBean != null) {
			this.financeBean = financeBean;
			tv_money.setText(formatDouble(financeBean.getBalance()));
			tv_today_money.setText(formatDouble(financeBean.getTodayIncome()));
			tv_all_withdraw.setText(formatDouble(financeBean.getTotalIncome()));
			tv_un_income.setText(formatDouble(financeBean.getFrozenAmount()));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_doubt:
			showTipDialog("提示","待提现金额会在你发起提现后的24个小时内到帐，如有疑问，请拨打客服热线："+Constants.servicePhone, "我知道了","",1);
			break;
		case R.id.tv_wallet_more:
			startActivity(WalletListActivity.class);
			break;
		case R.id.bt_withdraw:
			// URL_WALLET is the request code, which lets onActivityResult reload the data after
			// WithdrawActivity returns RESULT_OK.
			startActivity(URL_WALLET, WithdrawActivity.class, "ety",
					financeBean == null ? "" : financeBean, "rule",
					financeRuleBean == null ? "" : financeRuleBean);
			break;
		case R.id.img_load_tip:
			// Retry from the error view reloads page 1 with load_type 1, so the list is replaced
			// without showing the refresh spinner.
			page = 1;
			LOADING();
			requst_list(1, 1);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed withdrawal changes both the balance and the flow, so both are reloaded and
		// paging restarts at 1.
		if (requestCode == URL_WALLET && resultCode == RESULT_OK) {
			requst_wallet();
			page = 1;
			requst_list(1, 1);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		page = 1;
		requst_wallet();
		requst_list(1, 2);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Runs only while the previous response left is_last_page false. Any existing footer is
		// removed first so that only the loading footer shows.
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requst_list(1, 3);
		}
		super.onLoadMore();
	}

	private void requst_wallet() {
		if (requst_wallet == null) {
			requst_wallet = new CommonRequest(this, true);
		}
		requst_wallet.reqData(URL_WALLET, 1, true);
	}

	private void requst_list(int url_type, int load_type) {
		if (requst == null) {
			requst = new CommonRequest(this, true);
		}
		requst.reqData(url_type, load_type, true);
	}

	@Override
	public String getUrl(int url_type) {
		return url_type == 1 ? UrlApi.URL_FINANCE_FLOW
				: UrlApi.URL_FINANCE_MINE;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the flow request sends parameters: currency type 2, the current page, a page size
		// of 20 and shop 0. The summary request sends an empty map.
		if (1 == url_type) {
			map.put("currencyType", "2");
			map.put("pageNum", "" + page);
			map.put("pageSize", "" + 20);
			map.put("shopId", "" + 0);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		// Only pull-to-refresh toggles the spinner; retries and load-more leave it alone.
		if (load_type == 2) {
			recyclerview.setRefreshing(true);
		}
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		if (load_type == 2) {
			recyclerview.setRefreshing(false);
		}
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success,
			String msg, JSONObject dataJson) {
		if (url_type == 1) {// 流水
			// On failure the rows already shown are kept, and the empty state appears only if
			// nothing has loaded yet.
			if (!success) {
				toast(msg);
				if (this.list.isEmpty()) {
					DATA_NULL();
				}
				return;
			}
			List<WalletItemBean> list = ParserUtils.parseArray(dataJson,
					WalletItemBean.class, "records");
			int pages = ParserUtils.getJsonintValue(dataJson, "pages");
			// Refresh and retry responses replace the list, while load-more (3) appends to it.
			if (load_type != 3) {
				this.list.clear();
			}
			if (!isEmpty(list)) {
				this.list.addAll(list);
				try {
					// Another page is expected only when this response filled a page of 20 and
					// page is below the server's page count. For example, page 1 with pages 3 and
					// 20 records sets page to 2, while 12 records shows the end footer.
					if (list.size() >= 20 && page < pages) {
						is_last_page = false;
						page++;
					} else {
						is_last_page = true;
						if (recyclerview.getFooterViewCount() > 0) {
							recyclerview.getFooterContainer().removeAllViews();
						}
						recyclerview.addFooterView(foot);
						setFoot_text("没有更多数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setViewVisible(rl_load);
			} else {
				DATA_NULL();
			}
			adapter.notifyDataSetChanged();
		} else {
			// 底层信息
			if (success) {
				// Any url_type other than 1 is the summary response.
				FinanceBean financeBean = ParserUtils.parseObject(dataJson,
						FinanceBean.class);
				freshView(financeBean);
			} else {
				toast(msg);
			}
		}
	}
}
