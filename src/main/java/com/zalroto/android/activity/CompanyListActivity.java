/*
 * Lists the current shop's companies in a paged RecyclerView and lets the user open, add or delete
 * one. A single CommonRequest loads pages with url_type 0: load type 1 for retry or reload, 2 for
 * pull-refresh and the first load, and 3 for load-more. A second request deletes the row whose
 * index was saved in delIndex when the confirm dialog opened. getUrl and getParams branch on
 * EDIT_DEL, and onSuccessCommon either removes that row or merges a page into list. Coming back
 * from the edit screen with RESULT_OK reloads from page 1.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.CompanyItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CompanyBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业列表
 */

public class CompanyListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
	private View ll_add;
	private List<CompanyBean> list = new ArrayList<>();
	private CommonRequest requst;
	private CompanyItemAdapter adapter;

	/**
	 * Comes from the app's shop info; getParams adds it to requests only when it is above zero.
	 */
	private int shopId;
	private String title = "企业/工厂";
	private JobTypeBean jobTypeBean;
	private View rl_right_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		initBarView();
		// The "ety" extra supplies the title only when it is a JobTypeBean; otherwise the default
		// title stays.
		if (getIntent().getSerializableExtra("ety") != null &&
				getIntent().getSerializableExtra("ety") instanceof JobTypeBean) {
			jobTypeBean = (JobTypeBean) getIntent().getSerializableExtra("ety");
			title = jobTypeBean.getTitle();
		}
		ShopLocalInfo info = LLApplication.getInstance().getShopInfo();
		if (null != info) {
			shopId = info.getShopId();
		} else {
			// finish() does not return from onCreate, so the view setup and first request below
			// still run with shopId at 0.
			finish();
		}
		setActionBarTitle(title);
		initView();
		// The first load uses type 2, so showLoadingUI shows the refresh spinner instead of a
		// footer.
		requst(2);
	}

	private void initView() {
		initLoadingView();
		LOADING();
		rl_right_bottom = fv(R.id.rl_right_bottom);
		rl_right_bottom.setVisibility(View.VISIBLE);
		ll_add = fv(R.id.ll_add);
		setOnClickListener(ll_add);
		recyclerview = fv(R.id.recyclerview);
		adapter = new CompanyItemAdapter(context, list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		setRefreshLister(recyclerview);
		adapter.setOnItemClickListener(this);
		adapter.setListener(new IItemPositionListener() {
			@Override
			public void onClickPosition(int position) {
				// Stores the tapped row for requestDel, which runs only when the user confirms the
				// dialog.
				delIndex = position;
				showTipDialog("", "确定要删除该企业？", "确定", "点错了", 4);
			}
		});

	}

	private int delIndex;

	@Override
	public void dialogOk(int type) {
		super.dialogOk(type);
		// Re-checks the stored index against the current list size, since a refresh may have
		// changed the list while the dialog was open.
		if (delIndex < list.size() && delIndex >= 0) {
			requestDel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.img_load_tip:
				page = 1;
				LOADING();
				requst(1);
				break;
			case R.id.ll_add:
				startActivity(ID_EDIT, CompanyInfoActivity.class, "shopId", shopId);
				break;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		page = 1;
		requst(2);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Only requests more while another page is expected, and first clears any footer so that
		// only the loading footer shows.
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requst(3);
		}
		super.onLoadMore();
	}


	private CommonRequest requestDel;

	private void requst(int load_type) {
		if (requst == null) {
			requst = new CommonRequest(this, true);
		}
		requst.reqData(0, load_type);
	}

	private void requestDel() {
		if (requestDel == null) {
			requestDel = new CommonRequest(this, true);
		}
		requestDel.reqData(EDIT_DEL, 0);
	}

	/**
	 * Request code shared by add and edit; onActivityResult reloads only for this code.
	 */
	private int ID_EDIT = 234;

	@Override
	public void onItemClick(View itemView, int position, int... what) {
		startActivity(ID_EDIT, CompanyInfoActivity.class, "ety", list.get(position), "shopId", shopId);
	}


	private int EDIT_DEL = 232;

	@Override
	public String getUrl(int url_type) {
		// For a delete, entId and shopId go in the query string. For example, delIndex 2 with id
		// 57 and shopId 8 gives "?entId=57&shopId=8". Every other url_type gets the list URL.
		return EDIT_DEL == url_type ? UrlApi.URL_COMPANY_DEL + "?entId=" + list.get(delIndex).getId() + "&shopId=" + shopId : UrlApi.URL_COMPANY_LIST;
	}


	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<>();
		if (url_type == EDIT_DEL) {
			map.put("entId", "" + list.get(delIndex).getId());
			if (shopId > 0)
				map.put("shopId", "" + shopId);
		} else {
			// page is the next page to fetch, and each page asks for 20 rows.
			map.put("pageNumber", "" + page);
			map.put("pageSize", "20");
			if (shopId > 0)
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
		// Only pull-refresh (type 2) drives the spinner; the other types show their own footer or
		// loading view.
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
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		if (url_type == EDIT_DEL) {
			if (success) {
				// Removes the row by the index saved when the dialog opened.
				list.remove(delIndex);
				adapter.notifyDataSetChanged();
			} else {
				toast(msg);
			}
		} else {
			if (success) {
				List<CompanyBean> newList = ParserUtils.parseArray(dataJson, CompanyBean.class, "list");
				int pages = ParserUtils.getJsonintValue(dataJson, "pages");
				// Load-more (type 3) appends to the list; every other type replaces it.
				if (load_type != 3) {
					list.clear();
				}
				if (isEmpty(newList)) {
					checkListData();
				} else {
					list.addAll(newList);
					// Another page is expected only when this page came back full and page is
					// still below pages. For example, with pages=3 and page=1, 20 rows move page
					// to 2; at page 3 the list is marked last and gets the "没有更多数据" footer.
					if (newList.size() >= 20&&page<pages) {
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
					setViewVisible(rl_load);
				}
				adapter.notifyDataSetChanged();
			} else {
				toast(msg);
				// On failure the rows already shown stay, and the empty state appears only when
				// the list holds nothing.
				checkListData();
			}
		}
	}

	private void checkListData() {
		if (list.isEmpty()) {
			DATA_NULL();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the first page after an add or edit screen reports RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == ID_EDIT) {
			page = 1;
			requst(1);
		}
	}

}
