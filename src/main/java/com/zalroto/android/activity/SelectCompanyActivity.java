/*
 * Lets the user search a paged company list and pick companies, up to maxNum of them, then returns
 * the picks inside a FilterSelectBean on the launching intent. A search or refresh resets page and
 * calls requestList; CommonRequest then asks this activity for the URL and params, and
 * onSuccessCommon fills company_list and text_list together. Item clicks read company_list by
 * position and add DictPostBean entries to selected_list, which the grid adapter shows. initView
 * must run before initData, because initData calls text_adapter.setSingle.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.PostSelectAdapter;
import com.zalroto.android.adapter.TextAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CompanyBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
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

public class SelectCompanyActivity extends BaseActionbarActivity implements
		CommonRequest.ICommonView {
	private EditText et_search;
	/**
	 * Time of the last search, used to drop repeated search key presses that come within 500 ms.
	 */
	private long lastSearchTime;
	/**
	 * Stays null until the first search and is sent as the entName parameter.
	 */
	private String keyword;
	/**
	 * Kept index-aligned with text_list so that an adapter position picks the matching company.
	 */
	private List<CompanyBean> company_list = new ArrayList<CompanyBean>();
	private CommonRequest requst_list;
	private List<String> text_list = new ArrayList<String>();
	private TextAdapter text_adapter;
	private FilterSelectBean selectBean;
	private RecyclerViewWrap recyclerview_selected;
	private View ll_bottom, ll_select;
	private PostSelectAdapter adapter_select;
	/**
	 * Overridden by the "max" extra; a value of 1 switches the screen to single-choice mode.
	 */
	private int maxNum = 3;
	private View tv_add_company;
	// request code for adding a company; the list is refreshed on return
	private final int ID_ADD = 189;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_company);
		initBarView();
		setActionBarTitle("搜索企业");
		initView();
		initData();
		// For office roles the add button appears only when shopId is positive, though its click
		// listener is set either way.
		if(isOfficeRole()){
			shopId=getShopId();
			if (shopId>0) {
				tv_add_company.setVisibility(View.VISIBLE);
			}
			setOnClickListener(tv_add_company);
		}
		// load_type 1 is not 3, so the response replaces the lists rather than appending to them.
		requestList(1);
	}

	private void initData() {
		String key = getIntent().getStringExtra("title");
		maxNum = getIntent().getIntExtra("max", maxNum);
		// Any "ety" extra that is missing or not a FilterSelectBean gives a fresh bean; otherwise
		// its posts are copied into selected_list, so earlier picks show in the grid.
		if (getIntent().getSerializableExtra("ety") == null
				|| !(getIntent().getSerializableExtra("ety") instanceof FilterSelectBean)) {
			selectBean = new FilterSelectBean();
		} else {
			selectBean = (FilterSelectBean) getIntent()
					.getSerializableExtra("ety");
			if (!isEmpty(selectBean.getListPosts()))
				selected_list.addAll(selectBean.getListPosts());
		}

		if (!isEmpty(key)) {
			setTitle(key);
		}

		recyclerview_selected = (RecyclerViewWrap) fv(R.id.recyclerview_selected);
		ll_bottom = fv(R.id.ll_bottom);
		ll_select = fv(R.id.ll_select);
		adapter_select = new PostSelectAdapter(context, selected_list);
		recyclerview_selected
				.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerview_selected.setHasFixedSize(true);
		recyclerview_selected.setIAdapter(adapter_select);
		adapter_select.setListener(new IItemPositionListener() {
			@Override
			public void onClickPosition(int position) {
				// Skips the removal when the tapped position is past the list's end.
				if (selected_list.size() > position)
					selected_list.remove(position);
				adapter_select.notifyDataSetChanged();
				checkSelectView();
			}
		});

		setOnClickListener(fv(R.id.btn_ok));
		// Single mode hides the chip strip and keeps the OK bar visible, while multi mode shows
		// the bar only when something is selected.
		if (maxNum == 1) {
			ll_select.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
			text_adapter.setSingle(true);

		} else
			checkSelectView();
	}

	private void checkSelectView() {
		ll_bottom.setVisibility(!isEmpty(selected_list) ? View.VISIBLE
				: View.GONE);
	}

	private void initView() {
		initLoadingView();
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		et_search = (EditText) fv(R.id.et_search);
		tv_add_company = fv(R.id.tv_add_company);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// ignore repeated search actions within 500 ms
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& System.currentTimeMillis() - lastSearchTime > 500) {
					search();
				}
				return false;
			}
		});
		text_adapter = new TextAdapter(context, text_list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		setRefreshLister(recyclerview);
		recyclerview.setIAdapter(text_adapter);
		text_adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, int... what) {
				// In single mode a tap only marks the row; the company is read from that index
				// when OK is pressed.
				if (maxNum == 1)
					text_adapter.setIndex(position);
				else {
					if (selected_list.size() < maxNum) {
						// Duplicates are matched by name, not id, so two companies with the same
						// entName count as one; a selected entry with a null name never matches.
						boolean haved = false;
						for (DictPostBean bean : selected_list) {
							if (bean.getName() != null
									&& bean.getName().equals(
											company_list.get(position)
													.getEntName())) {
								haved = true;
								toast("选择公司已存在");
								break;
							}
						}

						if (!haved) {
							// The numeric id is turned into a string for DictPostBean.
							selected_list.add(new DictPostBean(""
									+ company_list.get(position).getId(),
									company_list.get(position).getEntName()));
							adapter_select.notifyDataSetChanged();
							checkSelectView();
						}
					} else
						toast("选择公司不能超过" + maxNum + "个");
				}
			}
		});
		setOnClickListener(fv(R.id.btn_ok));
	}

	/**
	 * load_type is 1 for the first load or a search, 2 for pull-to-refresh and 3 for load-more;
	 * one CommonRequest is created on first use and reused after that.
	 */
	private void requestList(int load_type) {
		if (requst_list == null) {
			requst_list = new CommonRequest(this, true);
		}
		// The fixed 1 matches the only url_type that getUrl and getParams build the company list
		// for.
		requst_list.reqData(1, load_type);
	}

	private void search() {
		lastSearchTime = System.currentTimeMillis();
		keyword = et_search.getText().toString();
		// Resets paging so a new keyword starts from the first page.
		page = 1;
		LOADING();
		requestList(1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = getIntent();
			// Single mode rebuilds selected_list from the marked index; if no row is marked or the
			// index is out of range, an empty list is returned.
			if (maxNum == 1) {
				selected_list.clear();
				int index = text_adapter.getIndex();
				if (index >= 0 && index < company_list.size())
					selected_list.add(new DictPostBean(""
							+ company_list.get(index).getId(), company_list
							.get(index).getEntName()));
				selectBean.setListPosts(selected_list);
				intent.putExtra("ety", selectBean);
			} else {
				selectBean.setListPosts(selected_list);
				intent.putExtra("ety", selectBean);
			}

			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_add_company:
			startActivity(ID_ADD, CompanyInfoActivity.class, new Object[]{"shopId",shopId});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for any result code, so a company added there shows up here.
		if (requestCode == ID_ADD) {
			onRefresh();
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		page = 1;
		requestList(2);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Shows the loading footer in place of any old footer, and asks for the next page only if
		// the last one has not been reached.
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0)
				recyclerview.getFooterContainer().removeAllViews();
			recyclerview.addFooterView(loadmore);
			requestList(3);
		}
		super.onLoadMore();
	}

	@Override
	public String getUrl(int url_type) {
		if (url_type == 1) {
			return UrlApi.URL_COMPANY_LIST;
		}
		return UrlApi.URL_DICT_AREA_LIST;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		if (url_type == 1) {
			map.put("entName", keyword);
			map.put("pageNumber", page + "");
			map.put("pageSize", "20");
			// Non-office roles send an empty shopId.
			map.put("shopId", isOfficeRole()?shopId+"":"");
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		// Only pull-to-refresh shows the swipe spinner; every load shows the dialog.
		if (load_type == 2)
			recyclerview.setRefreshing(true);
		showDialog("正在加载...");
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		if (load_type == 2)
			recyclerview.setRefreshing(false);
		hideDialog();
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success,
			String msg, JSONObject dataJson) {
		if (success) {
			if (url_type == 1) {
				List<CompanyBean> list = ParserUtils.parseArray(dataJson,
						CompanyBean.class, "list");
				int pages = ParserUtils.getJsonintValue(dataJson, "pages");
				// Load-more (3) appends; every other load type replaces both lists.
				if (load_type != 3) {
					text_list.clear();
					company_list.clear();
				}
				// An empty page shows the no-data view, but the lists have already been cleared
				// for non-append loads.
				if (!isEmpty(list)) {
					company_list.addAll(list);
					for (CompanyBean companyBean : list) {
						text_list.add(companyBean.getEntName());
					}
					// A full page of 20 with pages still left moves page on for the next request;
					// for example page 1 of 3 with 20 items sets page to 2, while 15 items marks
					// the last page and adds the "no more data" footer.
					if (list.size() >= 20 && page < pages) {
						is_last_page = false;
						page++;
					} else {
						is_last_page = true;
						if (recyclerview.getFooterViewCount() > 0)
							recyclerview.getFooterContainer().removeAllViews();
						recyclerview.addFooterView(foot);
						setFoot_text("没有更多数据");
					}
					setViewVisible(rl_load);

				} else
					DATA_NULL();
				text_adapter.notifyDataSetChanged();
			}

		} else {
			// On failure the server message is shown and the lists are left as they were.
			toast(msg);
		}
	}

	/**
	 * Created with the instance, so it exists before onCreate and initData fill it.
	 */
	private List<DictPostBean> selected_list = new ArrayList<DictPostBean>();

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
