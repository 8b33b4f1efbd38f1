/*
 * Lists wallet records of one kind, selected by the "title" intent extra, which decides the
 * endpoint, the request parameters, the adapter and the row type. Withdrawal records fill
 * listWithdraw through WithdrawItemAdapter. Every other title fills list through
 * WalletFlowAdapter, and repayment records are first flattened from per-loan detail entries into
 * wallet rows. Every list request uses url_type 1 through one lazily created CommonRequest.
 * load_type 3 appends and the other load types replace the rows, and page is reset to 1 before
 * each replacing request.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.WalletFlowAdapter;
import com.zalroto.android.adapter.WithdrawItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CreditRecordDetailBean;
import com.zalroto.android.bean.CreditRecordItemBean;
import com.zalroto.android.bean.WalletItemBean;
import com.zalroto.android.bean.WithdrawBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包模块的列表 <流水， 买人拟 ，提现>
 */
public class WalletListActivity extends BaseActionbarActivity implements
		CommonRequest.ICommonView {
	private CommonRequest requst;
	/**
	 * Typed as BaseAdapter so it can hold either adapter. initView picks one from isWithdraw, so
	 * onCreate must set that flag before calling initView.
	 */
	private BaseAdapter adapter; // 钱包
	private List<WalletItemBean> list = new ArrayList<WalletItemBean>();

	private List<WithdrawBean> listWithdraw = new ArrayList<WithdrawBean>(); // 体现记录
	private boolean isWithdraw = false;


	/**
	 * Besides the action-bar text, the title is the key getUrl and getParams branch on. An
	 * unrecognised title falls back to the finance flow endpoint and the currencyType parameter.
	 */
	private String title = "交易记录";
	/**
	 * Defaults to 2 unless the "currencyType" extra overrides it; it is sent only for titles other
	 * than purchase and repayment records.
	 */
	private int currencyType = 2;

	private int shopId;
	// 是否是还款记录
	private boolean isCredit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		initBarView();
		// A missing or empty extra keeps the default title, so both flags stay false.
		if (!isEmpty(getIntent().getStringExtra("title"))) {
			title = getIntent().getStringExtra("title");
			if ("提现记录".equals(title)) {
				isWithdraw = true;
			}
			if ("还款记录".equals(title)) {
				isCredit = true;
			}
		}
		currencyType = getIntent().getIntExtra("currencyType", currencyType);
		shopId = getIntent().getIntExtra("shopId", shopId);
		// When no positive shop id is passed and the current user type is not "3", the
		// application's shop info supplies the id, or 0 is used when there is none.
		if (shopId <= 0 && !"3".equals(Constants.USER_TYPE_CURRENT)) {
			shopId = LLApplication.getInstance().getShopInfo() == null ? 0
					: LLApplication.getInstance().getShopInfo().getShopId();
		}
		
		setActionBarTitle(title);
		initView();
		// Must follow initView because the callbacks use recyclerview and the adapter bound there.
		onRefresh();
		str_nodata = "暂无记录~";
		res_error_nodata = R.drawable.notorde;
	}

	private void initView() {
		initLoadingView();
		LOADING();
		recyclerview = fv(R.id.recyclerview);
		list = new ArrayList<WalletItemBean>();
		// The adapter is chosen once, so the title cannot switch between withdrawal and flow rows
		// later.
		if (isWithdraw) {
			adapter = new WithdrawItemAdapter(context, listWithdraw);
		} else {
			adapter = new WalletFlowAdapter(context, list);
		}
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		setRefreshLister(recyclerview);
	}

	@Override
	protected void action() {
		super.action();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.img_load_tip:
			page = 1;
			LOADING();
			requst_list(1, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any request code reloads the first page.
		if (resultCode == RESULT_OK) {
			page = 1;
			requst_list(1, 1);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		page = 1;
		requst_list(1, 2);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requst_list(1, 3);
		}
		super.onLoadMore();
	}

	private void requst_list(int url_type, int load_type) {
		if (requst == null) {
			requst = new CommonRequest(this, true);
		}
		requst.reqData(url_type, load_type, true);
	}

	@Override
	public String getUrl(int url_type) {
		// url_type 1 maps "购买记录" to the trade log, "提现记录" to the withdrawal log, "还款记录" to the
		// loan list, and any other title to the finance flow.
		return url_type == 1 ? ("购买记录".equals(title) ? UrlApi.URL_TRADE_LOG
				: ("提现记录".equals(title) ? UrlApi.URL_WITHDRAW_LOG
						: "还款记录".equals(title) ? UrlApi.URL_LOAN_LIST
								: UrlApi.URL_FINANCE_FLOW))
				: UrlApi.URL_FINANCE_MINE;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// Purchase records filter by tradeType 3, repayment records by status 3, and all other
		// titles by currencyType. Every list request also sends the page, a size of 20 and shopId.
		if (1 == url_type) {
			// 流水
			if ("购买记录".equals(title)) {
				map.put("tradeType", "3");
			} else if ("还款记录".equals(title)) {
				map.put("status", "3");
			} else {
				map.put("currencyType", currencyType + "");
			}
			map.put("pageNum", "" + page);
			map.put("pageSize", "" + 20);
			map.put("shopId", "" + shopId);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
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
			// Read once here and shared by both branches below for the paging check.
			int pages = ParserUtils.getJsonintValue(dataJson, "pages");
			if (isWithdraw) {
				if (load_type != 3) {
					this.listWithdraw.clear();
				}
				List<WithdrawBean> listWithdraw = ParserUtils.parseArray(
						dataJson, WithdrawBean.class, "records");
				if (!isEmpty(listWithdraw)) {
					this.listWithdraw.addAll(listWithdraw);
					try {
						// For withdrawals, a further page is expected only when this response
						// returned a full 20 records and page is still below pages.
						if (listWithdraw.size() >= 20 && page < pages) {
							is_last_page = false;
							page++;
						} else {
							is_last_page = true;

							if (recyclerview.getFooterViewCount() > 0)
								recyclerview.getFooterContainer()
										.removeAllViews();
							recyclerview.addFooterView(foot);
							setFoot_text("没有更多数据");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					setViewVisible(rl_load);
				}
				// The check runs on the whole accumulated list, so an empty load-more page leaves
				// the earlier rows shown.
				if (this.listWithdraw.isEmpty()) {
					DATA_NULL();
				}
			} else {
				if (load_type != 3) {
					this.list.clear();
				}
				List<WalletItemBean> list = ParserUtils.parseArray(dataJson,
						WalletItemBean.class, "records");
				if (!isEmpty(list)) {
					// Repayment data is parsed a second time as CreditRecordItemBean. Only details
					// with status 3 become rows, each with type 1, the detail amount, the real
					// refund time, and a name built from the record description and the numeral
					// for its serial number. For example, serialNumber 2 produces "…第二期".
					if ("还款记录".equals(title)) {
						List<CreditRecordItemBean> listRecords = ParserUtils
								.parseArray(dataJson,
										CreditRecordItemBean.class, "records");
						list = new ArrayList<WalletItemBean>();
						// 按期还， 只显示已还的数据
						for (CreditRecordItemBean recordBeaItem : listRecords) {
							for (CreditRecordDetailBean recordDetailBean : recordBeaItem
									.getDetails()) {
								if (recordDetailBean.getStatus() == 3) {
									WalletItemBean walletItemBean = new WalletItemBean();
									walletItemBean.setType(1);// 固定是按期还款
									walletItemBean.setAmount(recordDetailBean
											.getAmount());
									walletItemBean
											.setCreateTime(recordDetailBean
													.getRealRefundTime());
									walletItemBean
											.setTradeTypeName(recordBeaItem
													.getRecord()
													.getDescription()
													+ "第"
													+ getBigNum(recordDetailBean
															.getSerialNumber())
													+ "期");
									list.add(walletItemBean);
								}
							}
						}
					}
					this.list.addAll(list);
					try {
						// This branch compares the total rows held so far, including earlier pages
						// and only the repayment rows that passed the filter, against 20.
						if (this.list.size() >= 20 && page < pages) {
							is_last_page = false;
							page++;
						} else {
							is_last_page = true;

							if (recyclerview.getFooterViewCount() > 0)
								recyclerview.getFooterContainer()
										.removeAllViews();
							recyclerview.addFooterView(foot);
							setFoot_text("没有更多数据");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					setViewVisible(rl_load);
				}
				if (this.list.isEmpty()) {
					DATA_NULL();
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Index n holds the numeral for n from 1 to 10; index 0 is empty.
	 */
	private String[] NumStr = { "", "一", "二", "三", "四", "五", "六", "七", "八",
			"九", "十" };

	/**
	 * Values 1 to 10 map to numerals, and anything else falls back to decimal digits. For example,
	 * 3 gives "三" and 12 gives "12".
	 */
	private String getBigNum(int serialNumber) {
		return serialNumber > 0 && serialNumber < NumStr.length ? NumStr[serialNumber]
				: serialNumber + "";
	}
}
