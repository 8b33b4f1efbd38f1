/*
 * Searches topics by title and keeps a search history. A search from the keyboard's search action
 * or the action bar button stores the keyword, moves it to the front of history_list and asks the
 * shared CommonRequest to load page 1. That request gets its inputs from getUrl and getParams and
 * reports back through the loading callbacks, then onSuccessCommon or onError, which fill list and
 * switch between the result list and the history panel. history_list is read from shared
 * preferences as a JSON array under "circle_history" at start, and written back when it is cleared
 * and when the activity is destroyed. Tapping a result opens the topic detail, and the reply and
 * view counts it returns are copied into the tapped row.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.HistoryAdapter;
import com.zalroto.android.adapter.TopicAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.TopicBean;
import com.zalroto.android.bean.TopicDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchCircleActivity extends BaseActionbarActivity implements
		BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {

	private RecyclerViewWrap recyclerview_history;
	private EditText et_search;
	private TopicAdapter adapter;
	private View rl_actionbar_search;
	private List<TopicBean> list;
	private HistoryAdapter historyAdapter;
	private List<String> history_list = new ArrayList<String>();
	private String keyword = "";
	private CommonRequest requst;

	/**
	 * Time of the last search, checked in the keyboard listener so that a search action within 500
	 * ms of the previous search is ignored.
	 */
	private long lastSearchTime = 0;

	/**
	 * Request code for the detail screen; onActivityResult applies a result only when it carries
	 * this code.
	 */
	private final int ID_DETAIL = 18;

	private View rl_history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initBarView();
		initView();
		initData();
	}

	/**
	 * Must run before initData, which needs recyclerview_history; requst also hides the rl_history
	 * panel found here.
	 */
	private void initView() {

		res_error_nodata = R.drawable.error_searchnodata;
		str_nodata = "还没有人提过类似问题哦";

		initLoadingView();
		LOADING();

		rl_history = fv(R.id.rl_history);

		et_search = (EditText) fv(R.id.et_search);
		rl_actionbar_search = fv(R.id.rl_actionbar_search);
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Only the keyboard path is throttled; the action bar button in
							// onClick calls search directly.
							if ((System.currentTimeMillis() - lastSearchTime) > 500) {
								search(et_search.getText().toString());
							}
						}
						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				});
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		recyclerview_history = (RecyclerViewWrap) fv(R.id.recyclerview_history);

		list = new ArrayList<TopicBean>();
		adapter = new TopicAdapter(context, list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);

		setRefreshLister(recyclerview);
		adapter.setOnItemClickListener(this);

		setOnClickListener(rl_actionbar_search);
		setOnClickListener(fv(R.id.tv_clear_history));
	}

	@Override
	protected void DATA_NULL() {
		super.DATA_NULL();
	}

	/**
	 * Loads the saved history into history_list before the adapter is built over that same list
	 * object, so later edits to history_list show after notifyDataSetChanged.
	 */
	private void initData() {

		String his_str = SharePreferenceUtil.getString(context,
				"circle_history", "");
		// If the stored text fails to parse, the exception is printed and the history starts
		// empty.
		try {

			List<String> list = JSON.parseArray(his_str, String.class);
			if (!this.isEmpty(list)) {
				history_list.clear();
				history_list.addAll(list);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		historyAdapter = new HistoryAdapter(context, history_list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview_history.setLayoutManager(Manager);
		recyclerview_history.setHasFixedSize(true);
		recyclerview_history.setIAdapter(historyAdapter);

		historyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position, int... what) {
				page = 1;
				search(history_list.get(position));
			}
		});

		historyAdapter.setPositionListener(new IItemPositionListener() {

			@Override
			public void onClickPosition(int position) {
				// Removing one history row changes only the in-memory list; it reaches storage on
				// the next saveHistory, from clearing or from onDestroy.
				if (position < history_list.size()) {
					history_list.remove(position);
				}
				historyAdapter.notifyDataSetChanged();
			}
		});
	}

	private void saveHistory() {
		SharePreferenceUtil.saveString(context, "circle_history",
				JSON.toJSONString(history_list));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_actionbar_search:
			search(et_search.getText().toString());
			break;
		// Clearing is written to storage at once, unlike removing a single row.
		case R.id.tv_clear_history:
			history_list.clear();
			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}
			saveHistory();
			break;
		// The retry image on the error view repeats the last keyword from page 1.
		case R.id.img_load_tip:
			page = 1;
			LOADING();
			requst(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		saveHistory();

		super.onDestroy();
	}

	/**
	 * getParams reads keyword and page, so both are set before requst. Any keyword, even an empty
	 * one, is then moved to the front of the history without duplicates: with history [a, b, c],
	 * searching b gives [b, a, c].
	 */
	private void search(String key) {
		keyword = key;
		lastSearchTime = System.currentTimeMillis();
		LOADING();
		page = 1;
		requst(1);

		if (history_list.contains(keyword)) {
			history_list.remove(keyword);
		}
		history_list.add(0, keyword);
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		page = 1;
		requst(2);
	}

	/**
	 * Acts only while more pages remain: it replaces any footer with the loadmore view and
	 * requests load type 3, which onSuccessCommon appends instead of replacing.
	 */
	@Override
	public void onLoadMore() {
		super.onLoadMore();
		if (!is_last_page) {

			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requst(3);

		}

		super.onLoadMore();
	}

	/**
	 * Load types used: 1 for a new search, 2 for pull-to-refresh (which drives the spinner in
	 * showLoadingUI and hideLoadingUI), 3 for load-more. The request object is created once and
	 * reused, and every call hides the history panel until a response decides whether to show it
	 * again.
	 */
	private void requst(int load_type) {

		if (requst == null) {
			requst = new CommonRequest(this, true);
		}
		requst.reqData(0, load_type, true);
		rl_history.setVisibility(View.GONE);
	}

	/**
	 * Passes the ids of all loaded topics along with the tapped id, and remembers the position so
	 * that the returned counts can be matched to this row.
	 */
	@Override
	public void onItemClick(View itemView, int position, int... what) {
		position_detail = position;
		List<Integer> ids = new ArrayList<Integer>();
		for (TopicBean bean : list) {
			ids.add(bean.getId());
		}
		startActivity(ID_DETAIL, TopicDetailActivity.class, "id", list.get(position).getId(),"ids",ids);
	}

	private int position_detail = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == ID_DETAIL
				&& position_detail > -1 && position_detail < list.size()
				&& data.getSerializableExtra("ety") != null
				&& data.getSerializableExtra("ety") instanceof TopicDetailBean) {
			TopicDetailBean topicDetailBean = (TopicDetailBean) data
					.getSerializableExtra("ety");
			// The id check skips the update when the row at position_detail no longer holds the
			// topic that was opened.
			if (topicDetailBean.getId() == list.get(position_detail).getId()) {
				list.get(position_detail).setReplyCount(
						topicDetailBean.getReplyCount());
				list.get(position_detail).setViewCount(
						topicDetailBean.getViewCount());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 第一步:Model层实现，提供各种数据
	 */

	@Override
	public String getUrl(int url_type) {
		return UrlApi.BBS_LIST;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", keyword + "");
		map.put("pageNumber", page + "");
		// Page size 20 matches the full-page test in onSuccessCommon.
		map.put("pageSize", "20");
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	/**
	 * 第二步:View层实现，接收结果，并做相关界面处理
	 */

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

		if (success) {

			// A reply carries a "list" array of topics and a "pages" total.
			List<TopicBean> list = ParserUtils.parseArray(dataJson,
					TopicBean.class, "list");
			int pages = ParserUtils.getJsonintValue(dataJson, "pages");
			if (!isEmpty(list)) {

				// Load-more (type 3) appends; a new search or a refresh replaces the rows.
				if (load_type != 3) {
					this.list.clear();
				}
				this.list.addAll(list);

				// More pages remain only when this page is full and is not the last one. With
				// pages = 3 and page = 1, a 20-row reply sets page to 2 so the next load-more asks
				// for page 2; a 12-row reply ends paging and shows the no-more footer.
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
				setViewVisible(rl_load);
				rl_history.setVisibility(View.GONE);
			} else {
				toast("未查到对应数据");
				DATA_NULL();
				rl_history.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();

		} else {
			toast(msg);
			DATA_NULL();
			setViewVisible(rl_load);
			rl_history.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onError(int url_type, int load_type, String error) {
		super.onError(url_type, load_type, error);
		// A failed request leaves loaded rows on screen and falls back to the history panel only
		// when nothing is loaded.
		if (isEmpty(list)) {
			DATA_NULL();
			rl_history.setVisibility(View.VISIBLE);
		}
		hideDialog();
	}

}
