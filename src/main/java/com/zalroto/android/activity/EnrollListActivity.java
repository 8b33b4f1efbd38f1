/*
 * Shows the current user's sign-up records as a paged list and opens a web page for the record the
 * user taps. The activity is its own request view: `requst` sends the page request, and `getUrl`
 * and `getParams` supply the endpoint and the paging values. `onSuccessCommon` merges each
 * response into `list` and decides whether more pages exist. The load type passed along with each
 * request picks the behaviour. Type 2 (first load and pull-to-refresh) shows the refresh
 * indicator, type 1 (retry) does not, and type 3 (load more) appends instead of replacing.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.adapter.EnrollItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.EnrollBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 报名列表
 */
public class EnrollListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView{

	private EnrollItemAdapter adapter;
	private CommonRequest requst;
	/**
	 * The adapter is built around this same instance, so it must only be changed in place with
	 * clear and addAll; assigning a new list would leave the adapter showing stale rows.
	 */
	private List<EnrollBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		initBarView();
		setActionBarTitle("报名列表");
		initView();

		// The first load uses type 2, so the refresh indicator is shown while it runs.
		requst(2);

	}

	private void initView() {

		initLoadingView();
		LOADING();
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);


		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerview.getLayoutParams();
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 12;
		lp.bottomMargin = 12;

		list = new ArrayList<>();
		adapter = new EnrollItemAdapter(context, list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		setRefreshLister( recyclerview);
		adapter.setOnItemClickListener(this);

	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.img_load_tip:
			// Retry starts again from the first page with type 1, which leaves the refresh
			// indicator off; the LOADING state above is shown instead.
			page = 1;
			LOADING();
			requst(1);
			break;

		default:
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
		// Once the last page is reached, load-more does nothing. Otherwise any existing footer is
		// replaced by the load-more view before the type 3 request is sent.
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requst(3);
		}

		super.onLoadMore();
	}
	
	private void requst(int load_type)
	{
		if(requst == null)
			requst = new CommonRequest(this, true);
		// The url type is always 0; `getUrl` returns the same endpoint for any type.
		requst.reqData(0, load_type);
	}

	@Override
	public void onItemClick(View itemView, int position, int... what) {
		startActivity(LinkActivity.class, "url", UrlApi.URL_WEB_APPLY+list.get(position).getId());
	}

	@Override
	public String getUrl(int url_type) {
		return UrlApi.URL_SSO_APPLY_LIST;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<>();
		// The page number is 1-based and moves forward only in `onSuccessCommon`. The page size of
		// 20 must match the threshold used there.
		map.put("pageIndex", ""+page);
		map.put("pageSize", "20");
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		if(load_type == 2)
			recyclerview.setRefreshing(true);
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		if(load_type == 2)
			recyclerview.setRefreshing(false);
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		if(success){
			List<EnrollBean> list = ParserUtils.parseArray(dataJson, EnrollBean.class, "list");
			int pages = ParserUtils.getJsonintValue(dataJson, "pages");

			// Refresh and retry replace the rows, while load-more (type 3) keeps them and appends.
			if(load_type != 3)
				this.list.clear();

			if(!isEmpty(list)) {
				this.list.addAll(list);

				// A full page that is not the last one moves to the next page. For example, with
				// page 1, pages 3 and 20 rows, page becomes 2. With 15 rows, or with page equal to
				// pages, paging stops and the no-more-data footer is shown.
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
			}else {
				// An empty response shows the empty state only when no rows were collected
				// earlier.
				checkListData();
			}
			adapter.notifyDataSetChanged();
		}else {
			toast(msg);
			checkListData();
		}
	}

	private void checkListData() {
		if(list.isEmpty())
			DATA_NULL();
	}
}
