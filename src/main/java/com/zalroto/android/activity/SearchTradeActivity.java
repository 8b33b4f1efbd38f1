/*
 * Lets the user pick up to allCount job categories from a two-level dictionary and returns the
 * picks to the caller. The left list holds parent entries fetched with url type 1 and an empty sn.
 * Choosing a parent, or the first one automatically after loading, shows its children in the
 * middle list, taken from the map cache or fetched with URL_CENTER and that parent's sn. Tapping a
 * child toggles it in key_more, which is shown as a three-column grid where a tap removes an
 * entry. The OK button writes key_more into the FilterSelectBean received as "ety" and finishes
 * with RESULT_OK.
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
import com.zalroto.android.adapter.PostAdapter;
import com.zalroto.android.adapter.PostSelectAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchTradeActivity extends BaseActionbarActivity implements
		CommonArrayRequest.ICommonArrayView {

	private EditText et_search;
	private View rl_actionbar_search;
	private RecyclerViewWrap recyclerview_center, recyclerview_right,recyclerview_selected;
	private PostAdapter adapter,adapter_center;
	private PostSelectAdapter adapter_select;
	private List<DictPostBean> list = new ArrayList<DictPostBean>(),
			list_center = new ArrayList<DictPostBean>();
	/**
	 * Current selection, seeded from the caller's bean in initData and returned by the OK button;
	 * entries are matched by name through checkData, not by identity.
	 */
	private List<DictPostBean> key_more = new ArrayList<DictPostBean>();
	/**
	 * allCount caps the selection size (the intent's value, default 3); a miniCount above zero
	 * makes the OK button refuse an empty selection.
	 */
	private int allCount = 1,miniCount;
	private String keyword = "";
	private CommonArrayRequest requst;
	private CommonArrayRequest requstCenter;
	/**父行业/能力点编码**/
	private String sn_center = "",sn_right = "";
	/**最近一次中间列请求所用的父行业编码**/
	private String sn_center_req = "";

	/**
	 * Children lists cached by parent sn, filled only by non-empty URL_CENTER replies.
	 */
	private Map<String, List<DictPostBean>> map = new HashMap<String, List<DictPostBean>>();


	private long lastSearchTime = 0;
	/**
	 * Request types passed through reqData so that getParams and onSuccessArrayCommon can tell a
	 * child request from the parent request (type 1).
	 */
	private final int URL_CENTER = 812, URL_RIGHT = 813;

	private FilterSelectBean selectBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		initBarView();
		initView();
		initData();
		setTitle("选择行业");
		// The first parent load uses load type 2, so the refresh spinner shows while it runs.
		requst(2);
	}

	private void initView() {

		initLoadingView();
		LOADING();
		et_search = (EditText) fv(R.id.et_search);
		rl_actionbar_search = fv(R.id.rl_actionbar_search);
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if ((System.currentTimeMillis() - lastSearchTime) > 500) {
								search();
							}
						}
						return false;
					}
				});

		recyclerview_selected = (RecyclerViewWrap) fv(R.id.recyclerview_selected);
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		recyclerview_center = (RecyclerViewWrap) fv(R.id.recyclerview_center);
		recyclerview_right = (RecyclerViewWrap) fv(R.id.recyclerview_right);

		list = new ArrayList<DictPostBean>();
		adapter = new PostAdapter(context, list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		recyclerview.setLoadMoreEnabled(false);
		recyclerview_center.setLoadMoreEnabled(false);
		recyclerview_right.setLoadMoreEnabled(false);

		setRefreshLister(recyclerview);
		adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position, int... what) {

				// Same steps as autoSelectIndex: cached children show at once, otherwise the
				// middle list stays empty until the reply arrives. The middle highlight is cleared
				// because its rows now belong to another parent.
				sn_center = list.get(position).getSn();
				list_center.clear();
				if (map.containsKey(sn_center)
						&& !isEmpty(map.get(sn_center))) {
					// 缓存里有数据
					list_center.addAll(map.get(sn_center));

				} else {
					// 缓存里没有数据
					requst_center(1);
				}
				adapter_center.setIndex(-1);
				adapter_center.notifyDataSetChanged();
				adapter.setIndex(position);

			}
		});

		adapter_center = new PostAdapter(context, list_center);
		LinearLayoutManager managerCenter = new LinearLayoutManager(context);
		recyclerview_center.setLayoutManager(managerCenter);
		recyclerview_center.setHasFixedSize(true);
		recyclerview_center.setIAdapter(adapter_center);
		recyclerview_center.setRefreshEnabled(false);
		recyclerview_center.setLoadMoreEnabled(false);
		adapter_center.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position, int... what) {
				// Toggle: a child already in key_more is removed; otherwise it is put first while
				// there is room. With allCount 3 and three picks, a fourth tap shows the limit
				// toast and changes nothing.
				if (list_center.size() > position) {
					sn_right = list_center.get(position).getSn();
					adapter_center.setIndex(position);
					int preDataIndex = checkData(key_more, list_center.get(position));
					if (preDataIndex >= 0) {
						key_more.remove(preDataIndex);
					} else if (key_more.size() < allCount) {
						key_more.add(0, list_center.get(position));
					} else {
						toast("只能选择" + allCount + "条数据");
					}
					adapter_select.notifyDataSetChanged();
				}
			}
		});

		adapter_select = new PostSelectAdapter(context, key_more);
		recyclerview_selected.setLayoutManager(new GridLayoutManager(context,3));
		recyclerview_selected.setHasFixedSize(true);
		recyclerview_selected.setIAdapter(adapter_select);
		adapter_select.setListener(new IItemPositionListener() {

			@Override
			public void onClickPosition(int position) {
				// The size check ignores a position past the end of key_more.
				if (key_more.size() > position) {
					key_more.remove(position);
				}
				adapter_select.notifyDataSetChanged();
			}

		});

		setOnClickListener(rl_actionbar_search);
		setOnClickListener(fv(R.id.btn_ok));
	}

	/**
	 * Returns the index of the first entry whose name equals ety's name, or -1 when ety or the
	 * list is empty or ety has no name; with [X, Y] and a tapped Y, it returns 1.
	 */
	private int checkData(List<DictPostBean> listSource, DictPostBean ety) {
		int index = -1;
		if (!isEmpty(ety) && !isEmpty(listSource)) {
			if (!isEmpty(ety.getName())) {
				for (DictPostBean bean : listSource) {
					if (ety.getName().equals(bean.getName())) {
						index = listSource.indexOf(bean);
						break;
					}
				}
			}
		}
		return index;
	}

	private void initData() {
		// Must run after initView, since freshSelectView uses adapter_select. miniCount falls back
		// to its own current value, which is 0 here.
		allCount = getIntent().getIntExtra("allCount", 3);
		miniCount = getIntent().getIntExtra("miniCount", miniCount);
		if (getIntent().getSerializableExtra("ety") != null) {
			selectBean = (FilterSelectBean) getIntent()
					.getSerializableExtra("ety");
			if (null != selectBean) {

				// Preselected posts are copied into the separate key_more list, so picking does
				// not edit the bean's own list until OK sets key_more on it.
				if (!isEmpty(selectBean.getListPosts())) {
					for (DictPostBean bean : selectBean.getListPosts()) {
						key_more.add(bean);
					}
				}
			}
		}
		freshSelectView();
	}

	private void freshSelectView() {
		adapter_select.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_actionbar_search:
			search();
			break;
		case R.id.btn_ok:
			// With miniCount > 0 an empty selection is refused; otherwise an empty list may be
			// returned.
			if (miniCount > 0 && isEmpty(key_more)) {
				toast("请至少选择一个岗位");
				break;
			}
			// The result reuses the launching intent, so its other extras are sent back as well.
			Intent intent = getIntent();
			selectBean.setListPosts(key_more);
			intent.putExtra("ety", selectBean);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Retry reloads the parent list with load type 1; autoSelectIndex then picks the first
		// parent again.
		case R.id.img_load_tip:
			page = 1;
			LOADING();
			sn_center = "";
			requst(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stores the typed text in keyword and reloads the parent list with load type 1; the type-1
	 * parameters built in getParams hold only an empty sn.
	 */
	private void search() {
		lastSearchTime = System.currentTimeMillis();
		keyword = et_search.getText().toString();
		LOADING();
		requst(1);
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
	}

	private void requst(int load_type) {

		if (requst == null) {
			requst = new CommonArrayRequest(this, true);
		}
		requst.reqData(1, load_type, true);
	}

	/**
	 * Records the parent sn at send time in sn_center_req, so the reply is cached under, and
	 * checked against, the parent it was asked for. If uncached parent A is tapped and then cached
	 * parent B before A's reply arrives, the reply is stored under A but the middle list keeps B's
	 * children.
	 */
	private void requst_center(int load_type) {

		if (requstCenter == null) {
			requstCenter = new CommonArrayRequest(this, true);
		}
		sn_center_req = sn_center;
		requstCenter.reqData(URL_CENTER, load_type, true);
	}

	/**
	 * 第一步:Model层实现，提供各种数据
	 */

	@Override
	public String getUrl(int url_type) {
		// Both request types share one URL; only the sn parameter differs.
		return UrlApi.URL_DICT_JOB_LIST;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		if (url_type == 1) {
			map.put("sn", "");

		} else if (url_type == URL_CENTER) {

			map.put("sn", sn_center);

		} else if (url_type == URL_RIGHT) {

			map.put("sn", sn_right);

		}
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
	public void onSuccessArrayCommon(int url_type, int load_type,
			boolean success, String msg, JSONArray jsonArray) {
		if (success) {

			// Both request types return a bare JSON array of entries.
			List<DictPostBean> list = ParserUtils.parseArray(jsonArray,
					DictPostBean.class);
			if (!isEmpty(list)) {
				if (url_type == 1) {
					this.list.clear();
					this.list.addAll(list);
					adapter.notifyDataSetChanged();
					
					// After a parent load, the first parent is selected, which restores its
					// children from the cache or requests them.
					autoSelectIndex(list,0);
					
				} else if (url_type == URL_CENTER) {
					// A cached parent may have been chosen since the request was sent.
					if (sn_center.equals(sn_center_req)) {
						this.list_center.clear();
						this.list_center.addAll(list);
						adapter_center.notifyDataSetChanged();
					}

					// The children are cached under the parent sn the request was sent with, so
					// selecting it again skips the request.
					map.put(sn_center_req, list);

				}
				setViewVisible(rl_load);
			} else {
				// An empty reply of either type shows the no-data view; an empty child reply is
				// not cached, so that parent is requested again on the next tap.
				DATA_NULL();
			}

		} else {

			// A failed reply only shows its message; the lists and the cache stay as they were.
			toast(msg);
		}

	}
	
	/**
	 * Called only with the non-empty parent list, so position 0 exists.
	 */
	private void autoSelectIndex(List<DictPostBean> list,int position){
		sn_center = list.get(position).getSn();
		list_center.clear();
		if (map.containsKey(sn_center)
				&& !isEmpty(map.get(sn_center))) {
			// 缓存里有数据
			list_center.addAll(map.get(sn_center));

		} else {
			// 缓存里没有数据
			requst_center(1);
		}
		adapter_center.setIndex(-1);
		adapter_center.notifyDataSetChanged();
		adapter.setIndex(position);
	}

}
