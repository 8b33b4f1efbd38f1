/*
 * Lets the user search a paged school list from the server and pick one school, or up to maxNum
 * schools, then hands the choice back to the calling screen through the result intent. onCreate
 * runs initView (search box, list adapter) and then initData (intent extras, chip grid of picked
 * schools). It then fires the first list request. CommonRequest calls back into getUrl, getParams,
 * showLoadingUI, hideLoadingUI and onSuccessCommon, with url_type 1 for the list and URL_ADD for
 * adding a typed-in school. company_list and text_list are kept parallel by index, and page,
 * keyword and selected_list are shared across the callbacks.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.SchoolBean;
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
 * Acts as the ICommonView for both of its CommonRequest instances, so every callback below must
 * branch on url_type and load_type.
 */
public class SelectSchoolActivity extends BaseActionbarActivity implements
		CommonRequest.ICommonView {

	private RecyclerViewWrap recyclerview_selected;
	private View ll_bottom;
	private View ll_select;
	private EditText et_search;
	// 学校列表
	private List<SchoolBean> company_list = new ArrayList<SchoolBean>();
	/**
	 * Holds the display names shown by text_adapter, in the same order as company_list, so a list
	 * position indexes both lists.
	 */
	private List<String> text_list = new ArrayList<String>();
	private TextAdapter text_adapter;
	private PostSelectAdapter adapter_select;
	
	// 允许选择的个数，默认可以选1个
	private int maxNum=1;
	/**
	 * Created lazily on first use and then reused for search, refresh and load-more requests.
	 */
	private CommonRequest requst_list;
	private CommonRequest request_add;
	private FilterSelectBean selectBean;

	private String keyword;
	private long lastSearchTime;
	/**
	 * Passed as url_type for the add request; getUrl maps every url_type other than 1 to the add
	 * URL, so this value only has to differ from 1.
	 */
	private final int URL_ADD=189;
	// 已选项的集合
	private List<DictPostBean> selected_list = new ArrayList<DictPostBean>();
	private String preValue = "";// 回显默认值
	/**
	 * Id of the school to preselect in single mode, compared against each loaded school's id
	 * turned into a string; it stays empty when the caller passes none.
	 */
	private String sn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_company);
		initBarView();
		setActionBarTitle("搜索学校");

		initView();
		initData();

		requestList(1);
	}

	private void initData() {
		String title = getIntent().getStringExtra("title");
		// The "max" extra falls back to the field's default of 1, which selects single-choice
		// mode.
		maxNum = getIntent().getIntExtra("max", maxNum);
		if (getIntent().getStringExtra("sn") != null) {
			sn = getIntent().getStringExtra("sn");
		}
		// Previously picked schools arrive inside a FilterSelectBean under "ety"; without one a
		// fresh bean is made so the OK handler can always write into it.
		if (getIntent().getSerializableExtra("ety") != null
				&& getIntent().getSerializableExtra("ety") instanceof FilterSelectBean) {
			selectBean = (FilterSelectBean) getIntent().getSerializableExtra("ety");
			if (!isEmpty(selectBean.getListPosts())) {
				selected_list.addAll(selectBean.getListPosts());
			}
		} else {
			selectBean = new FilterSelectBean();
		}
		if (!isEmpty(title)) {
			setTitle(title);
		}
		recyclerview_selected = (RecyclerViewWrap) fv(R.id.recyclerview_selected);
		ll_bottom= fv(R.id.ll_bottom);
		ll_select= fv(R.id.ll_select);
		adapter_select = new PostSelectAdapter(context, selected_list);
		recyclerview_selected.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerview_selected.setHasFixedSize(true);
		recyclerview_selected.setIAdapter(adapter_select);
		adapter_select.setListener(new IItemPositionListener() {
			
			// The size check skips stale positions, so a tap on a removed chip cannot throw.
			@Override
			public void onClickPosition(int position) {
				// 移除
				if (selected_list.size() > position) {
					selected_list.remove(position);
				}
				adapter_select.notifyDataSetChanged();
				checkSelectView();
			}
		});
		setOnClickListener(fv(R.id.btn_ok));
		
		// Calls text_adapter, so initView must have run before this method.
		if (maxNum == 1) {// 单选
			ll_select.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
			text_adapter.setSingle(true);
		} else {//多选
			checkSelectView();
		}
	}

	/**
	 * 判断选中的列表是否有数据
	 */
	private void checkSelectView() {
		// Hides the bottom bar whenever nothing is picked yet.
		ll_bottom.setVisibility(isEmpty(selected_list)?View.GONE:View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initLoadingView();
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		et_search = (EditText) fv(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Drops a search action that comes within 500 ms of the last one; returning
					// false leaves the keyboard's default handling in place.
					if (System.currentTimeMillis() - lastSearchTime > 500) {// 连续两次搜索
																			// 间隔大于0.5秒
						search();
					}
				}
				return false;
			}
		});
		
		text_adapter = new TextAdapter(context, text_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(layoutManager);
		recyclerview.setHasFixedSize(true);
		setRefreshLister(recyclerview);
		recyclerview.setIAdapter(text_adapter);
		text_adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int... what) {
				// In single mode a tap only moves the highlighted row, and the DictPostBean is
				// built when OK is pressed.
				if (maxNum == 1) {
					text_adapter.setIndex(position);
				} else {
					// Adds only below the cap and only if no picked entry has the same name, so
					// names, not ids, decide duplicates.
					if (selected_list.size() < maxNum) {
						boolean haved=false;
						for (DictPostBean e : selected_list) {
							if (e.getName() != null
									&& e.getName().equals(
											company_list.get(position).getName())) {// 已存在
								toast("选择学校已存在");
								haved=true;
								break;
							}
						}
						if (!haved) {
							selected_list.add(new DictPostBean(company_list
									.get(position).getId() + "", company_list
									.get(position).getName()));
							adapter_select.notifyDataSetChanged();
							checkSelectView();
						}
					} else {
						toast("选择学校不能超过"+maxNum+"个");
					}
				}
			}
		});
		setOnClickListener(fv(R.id.btn_ok));
	}

	private void requestList(int load_type) {
		if (requst_list == null) {
			requst_list = new CommonRequest(this, true);
		}
		// url_type 1 is the list request; load_type is 1 for first load or search, 2 for
		// pull-to-refresh and 3 for load-more, which later decides whether results replace or
		// append.
		requst_list.reqData(1, load_type);
	}

	private void requestAdd() {
		if (request_add == null) {
			request_add = new CommonRequest(this, true);
		}
		request_add.reqData(URL_ADD, 0);
	}

	/**
	 * 搜索关键字
	 */
	private void search() {
		lastSearchTime = System.currentTimeMillis();
		keyword = et_search.getText().toString();
		// A new keyword restarts paging from the first page.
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
			// Single mode rebuilds selected_list from the highlighted row; if no valid row is
			// highlighted, the result carries an empty list and no preValue or sn extras.
			if (maxNum==1) {
				selected_list.clear();
				int index=text_adapter.getIndex();
				if (index>=0&&index<company_list.size()) {
					selected_list.add(new DictPostBean(company_list.get(index)
							.getId() + "", company_list.get(index).getName()));
					intent.putExtra("preValue",
							company_list.get(index).getName());
					intent.putExtra("sn",
							company_list.get(index).getId()+"");
				}
				selectBean.setListPosts(selected_list);
				intent.putExtra("ety", selectBean);
			}else{
				selectBean.setListPosts(selected_list);
				intent.putExtra("ety", selectBean);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_load_tip2://手动添加学校
			// Adding needs the keyword stored by the last search, not whatever is typed now.
			if (isEmpty(keyword)) {
				toast("请输入学校名称");
			} else {
				requestAdd();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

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
		if (!is_last_page) {
			// Clears the footer before adding the loading footer, so only one footer view shows.
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);
			requestList(3);
		}
		super.onLoadMore();
	}

	@Override
	public String getUrl(int url_type) {
		return url_type == 1 ? UrlApi.URL_DICT_SCHOOL_ALL
				: UrlApi.URL_DICT_SCHOOL_ADD;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		// pageSize 20 matches the full-page test in onSuccessCommon that decides whether more
		// pages exist.
		if (url_type == 1) {
			map.put("name", keyword);
			map.put("pageNumber", page + "");
			map.put("pageSize", "20");
		} else {// 添加
			map.put("name", keyword);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		// Only pull-to-refresh drives the list's own spinner; every load type also shows the
		// dialog.
		if (load_type == 2) {
			recyclerview.setRefreshing(true);
		}
		 showDialog("正在加载...");
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		if (load_type == 2) {
			recyclerview.setRefreshing(false);
		}
		hideDialog();
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success,
			String message, JSONObject jObject) {
		if (success) {
			if (url_type==1) {
				List<SchoolBean> temp = ParserUtils.parseArray(
						jObject, SchoolBean.class, "list");
				int pages = ParserUtils.getJsonintValue(jObject, "pages");
				// Load-more appends to the current lists, while any other load type replaces them.
				if (load_type != 3) {
					text_list.clear();
					company_list.clear();
				}

				if (!isEmpty(temp)) {
					company_list.addAll(temp);
					for (SchoolBean e : temp) {
						text_list.add(e.getName());
						// 回显：单选时选中调用方传来的学校
						if (maxNum == 1 && sn.equals(e.getId() + "")) {
							text_adapter.setIndex(company_list.indexOf(e));
						}
					}
					// Example: page 1, pages 3 and 20 rows sets page to 2 for the next load-more;
					// 15 rows, or page already equal to pages, marks the last page and shows the
					// end footer.
					if (temp.size() >= 20 && page < pages) {// 还有更多数据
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
				} else {
					// An empty page empties the lists as well, unless it came from load-more.
					DATA_NULL();
				}
				text_adapter.notifyDataSetChanged();
			} else if (url_type==URL_ADD) {//添加
				toast("学校添加成功");
				// After a successful add the list is replaced by the new school alone, and it is
				// highlighted as row 0.
				text_list.clear();
				company_list.clear();
				// getInt and getString throw when a field is missing; the catch then leaves both
				// lists empty.
				try {
					int id=jObject.getInt("id");
					String schoolName=jObject.getString("name");
					SchoolBean model=new SchoolBean();
					model.setId(id);
					model.setName(schoolName);
					text_list.add(schoolName);
					company_list.add(model);
					is_last_page = true;
					if (recyclerview.getFooterViewCount() > 0) {
						recyclerview.getFooterContainer().removeAllViews();
					}
					recyclerview.addFooterView(foot);
					setFoot_text("");
					page=1;
					setViewVisible(rl_load);
					if (isEmpty(company_list)) {
						DATA_NULL();
					} else{
						text_adapter.setIndex(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				text_adapter.notifyDataSetChanged();
			}
		} else {
			toast(message);
		}
	}

	@Override
	protected void DATA_NULL() {
		// Uses the trimmed text in the search box as keyword, so the empty-state image, the
		// message and the manual-add button all follow what is typed now.
		keyword = et_search.getText().toString().trim();
		res_error_nodata = isEmpty(keyword) ? R.drawable.notcontent
				: R.drawable.noschool;
		str_nodata = isEmpty(keyword) ? "空空如也~" : "暂无该学校信息";
		super.DATA_NULL();
		tv_load_tip2.setText("        手动添加        ");
		tv_load_tip2.setBackgroundResource(R.drawable.btn_theme_press);
		// The manual-add button shows only when there is a name to add.
		tv_load_tip2.setVisibility(isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
		tv_load_tip2.setTextColor(Color.WHITE);
		tv_load_tip2.setPadding(tv_load_tip2.getPaddingLeft(), 15,
				tv_load_tip2.getPaddingRight(), 15);
		setOnClickListener(tv_load_tip2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
