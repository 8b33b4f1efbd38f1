/*
 * Shows a shop's resumes as a paged list and lets the user select some of them and send them on as
 * JSON. Lazy load, resume, pull-to-refresh, retry and load-more all call requst with url type 1
 * and a load type. CommonRequest then calls back getUrl and getParams, and finally
 * onSuccessCommon, which fills the shared list, advances page and shows either a footer or the
 * empty state. Selection lives on each bean, and checkAllDatas must run after every change to
 * rebuild selectedBeans and the select-all box. String EventBus events starting with
 * "resumeManage" trigger a refresh.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.activity.InviteStoreActivity;
import com.zalroto.android.activity.RecommendActivity;
import com.zalroto.android.activity.ResumeActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.ResumeManageActivity;
import com.zalroto.android.activity.ResumeWhiteCollarDetailActivity;
import com.zalroto.android.adapter.HomeResumeListAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.receiver.SpaceItemDecoration;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.SwipeItemLayout;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ResumeManageFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<HomeResumeItemBean> list = new ArrayList<HomeResumeItemBean>();
	/**
	 * Rebuilt from scratch by checkAllDatas; checkSelect serializes it to JSON.
	 */
	private List<HomeResumeItemBean> selectedBeans = new ArrayList<HomeResumeItemBean>();
	private HomeResumeListAdapter adapter;
	private CommonRequest requst,requestAddCart;
	private TextView bt_commit;
	private CheckBox cb_all;
	/**
	 * selected counts checked beans; clickPosition indexes list when the add-cart URL and params
	 * are built.
	 */
	private int selected,clickPosition;
	private boolean isEditStyle = false;
	public boolean isEditStyle(){return isEditStyle;}
	public void setEditStyle(boolean b){this.isEditStyle=b;}
	/**
	 * SEARCH_URL is only compared in showLoadingUI, URL_ADD_CART is passed as a url type, and
	 * ID_UPLOAD_RESUME is matched in onActivityResult.
	 */
	private final int SEARCH_URL = 4,URL_ADD_CART=7,ID_UPLOAD_RESUME=8;
	private String phone = "";
	private int itemIndex = -1;
	/**
	 * The lazy first load restarts at page 1 with load type 2, the same path pull-to-refresh uses.
	 */
	@Override public void onNetworkLazyLoad() {page=1;requst(1,2);}
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {super.onCreate(savedInstanceState);
	}
	private int shopId;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The guard keeps inflation and EventBus registration to one time per instance, while
		// shopId is re-read from the host on every call; a host that is not a ResumeManageActivity
		// makes the cast throw.
		if (main_layout == null) {
			EventBus.getDefault().register(this);
			main_layout = inflater.inflate(R.layout.fragment_list, container, false);
			initView();
		}
		shopId = ((ResumeManageActivity)context).shopId;
		return main_layout;
	}

	@Override public void onResume() {super.onResume();
		if (checkLogin(false)) {
			// Fetches only when nothing is loaded and more pages may exist, so coming back to a
			// filled list does not reload it.
			if (isEmpty(list) && !is_last_page) {page=1;requst(1,2);}
		} else {
			DATA_NULL();
		}
	}

	@Override public void onDestroyView() {super.onDestroyView();}
	private void initView() {
		initLoadingView();LOADING();
		bt_commit = (TextView) fv(R.id.bt_commit);
		cb_all = (CheckBox) fv(R.id.cb_all);
		bt_commit.setVisibility(View.VISIBLE);
		setOnClickListener(bt_commit);
		setOnClickListener(cb_all);
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		adapter = new HomeResumeListAdapter(context,list);
		LinearLayoutManager Manager = new LinearLayoutManager(context);recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);
		recyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
		recyclerview.addItemDecoration(new SpaceItemDecoration(2));
		setRefreshLister(recyclerview);adapter.setOnItemClickListener(this);adapter.setShowCart(false);
		if(getWhat()!=3) adapter.setShowTag(true);
		adapter.setListener(new IOnSubscribeBtnListener() {
			@Override
			public void onSubscribe(int position) {

			}

			// toggles the selection of the tapped item
			@Override
			public void onHearImgeviewClick(int position) {
				list.get(position).setBase_select(!list.get(position).isBase_select());
				checkAllDatas();
			}
		});
	}


	@Override public void onClick(View v) {super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_commit:
				// The first tap enters edit mode and shows the select-all box; later taps submit
				// through checkSelect.
				if(!isEditStyle){
					isEditStyle=true;bt_commit.setText("确定");
					cb_all.setVisibility(View.VISIBLE);
					adapter.setEditStyle(true);adapter.notifyDataSetChanged();
				}else{checkSelect();}
				break;
			case R.id.cb_all:
				// By the time onClick runs the box has already toggled, so its new state is copied
				// to every bean; with an empty list checkAllDatas unchecks it again.
				final boolean isAllSelected = cb_all.isChecked();
				for (final HomeResumeItemBean bean : list) {bean.setBase_select(isAllSelected);}
				adapter.notifyDataSetChanged();checkAllDatas();
				break;
			case R.id.img_load_tip:if(checkLogin(true)){page=1;LOADING();requst(1,1);}break;
			case R.id.tv_load_tip2:
				// The empty-state button opens a different screen depending on getWhat, passing
				// shopId along.
				if(getWhat()==3)startActivity(InviteStoreActivity.class, "shopId",shopId);
				else startActivity(ResumeActivity.class, "shopId",shopId);
				break;
		}
	}
	private void checkSelect() {
		// Submitting needs at least one selected resume; the selection goes out as a JSON string
		// together with shopId.
		if(isEmpty(selectedBeans)){toast("请选择简历");return;}
		else{
			startActivity(RecommendActivity.class, "json", JSON.toJSONString(selectedBeans),"shopId",shopId);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results count, and a returning upload-resume screen reloads from page 1.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case ID_UPLOAD_RESUME:
				onRefresh();break;
		}
	}
	private void checkAllDatas() {
		selected = 0;selectedBeans.clear();
		for (final HomeResumeItemBean bean : list) {
			if (bean.isBase_select()) {selectedBeans.add(bean);selected++;}
		}
		// Example: 3 of 3 selected checks the box, and 0 of 0 leaves it unchecked because selected
		// must be positive.
		if (selected == list.size() && selected > 0) cb_all.setChecked(true);
		else cb_all.setChecked(false);
	}


	@Override public void onRefresh() {super.onRefresh();page=1;requst(1,2);}
	/**
	 * Load-more runs only while more pages remain, and it swaps any existing footer for the
	 * loading footer before requesting with load type 3.
	 */
	@Override public void onLoadMore() {super.onLoadMore();if(is_last_page==false){
		if (recyclerview.getFooterViewCount() > 0){recyclerview.getFooterContainer().removeAllViews();}
		recyclerview.addFooterView(loadmore);requst(1,3);}super.onLoadMore();}
	/**
	 * One CommonRequest is created on first use and reused; nothing is sent unless checkLogin
	 * passes.
	 */
	private void requst(int url_type, int load_type) {if (checkLogin()) {
		if (requst == null) {requst = new CommonRequest(this, true);}
		requst.reqData(url_type, load_type, true);}}
	private void requestAddCart() {if (checkLogin()) {
		if (requestAddCart == null) {requestAddCart = new CommonRequest(this, true);}
		requestAddCart.reqData(URL_ADD_CART, 0);}}

	@Override public String getUrl(int url_type) {
		switch (url_type) {case 1:
			return getWhat()==3?UrlApi.URL_RESUME_SEARCH_RECOMMEND:getWhat()==0?UrlApi.URL_RESUME_ATTACHED_LIST:UrlApi.URL_RESUME_SEARCH_MY;
		case URL_ADD_CART:
			// The query string uses the resume at clickPosition, so that index must be valid
			// within list.
			return UrlApi.URL_RESUME_ADD_CART + "?resumeId=" + list.get(clickPosition).getResumeId()+"&shopId="+shopId;
			default:return UrlApi.URL_APPLY_INFO;}}

	private String type="1,3";
	private int shopType = 1,resumeType=1,categoryValue=1;
	@Override public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		final Map<String, String> map = new HashMap<>();
		switch (url_type) {case 1:
			map.put("pageSize", "20");
			map.put("pageNum", page + "");
			map.put("shopId", shopId + "");
			// getWhat 0 asks for types "1,3,4"; other modes use the type field, "1,3".
			if(getWhat()==0){
				map.put("type", "1,3,4" );
			}else {
				map.put("type", type );
			}
			map.put("resumeType", getWhat() + "");
			// Sort and filter values are read from the host on each request, so a change applies
			// on the next refresh.
			map.put("orderBy", ((ResumeManageActivity) context).sortValue);
			map.put("emolumentSn", ((ResumeManageActivity) context).emolumentSn);
			map.put("educationSn", ((ResumeManageActivity) context).educationSn);
			map.put("experienceSn", ((ResumeManageActivity) context).experienceSn);
			break;case URL_ADD_CART:
			map.put("resumeId", list.get(clickPosition).getResumeId() + "");
			break;}return map;}

	@Override public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {return null;}
	@Override public void showLoadingUI(int url_type, int load_type) {
		// Refreshes show no dialog because the swipe indicator already shows progress.
		if (load_type != 2) {
			if (url_type == SEARCH_URL) showDialog("正在加载...");
		}
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		// Mirrors showLoadingUI: a refresh stops the swipe spinner and other loads close the
		// dialog.
		if (load_type == 2) {
			recyclerview.setRefreshing(false);
		} else hideDialog();
	}

	@Override
	public void onError(int url_type, int load_type, String error) {
		log("eeeeeeeeeeeeeeerrror");
		if (load_type == 2) {
			recyclerview.setRefreshing(false);
		} else {
			hideDialog();
		}
		super.onError(url_type, load_type, error);
	}

	@Override public void onItemClick(View itemView, int position, int... what) {
		// Resume type 1 opens the white-collar detail screen; every other type opens the general
		// detail screen.
		if(list.get(position)!=null){
			if(list.get(position).getResumeType() == 1)startActivity(ResumeWhiteCollarDetailActivity.class, "id",list.get(position).getResumeId());
			else startActivity(ResumeDetailActivity.class, "id",list.get(position).getResumeId());
		}
	}
	@Override public void dialogOk(int type) {super.dialogOk(type);
	}
	@Subscribe(threadMode = ThreadMode.MAIN) public void update(String reload){
		// Only non-null strings with this prefix trigger a refresh; other String events posted on
		// the bus are ignored.
		if(reload!=null&&reload.startsWith("resumeManage")) onRefresh();
	}
	@Override public void onDestroy() {super.onDestroy();EventBus.getDefault().unregister(this);}
	@Override protected void DATA_NULL() {super.DATA_NULL();
		// The label depends on getWhat, and the surrounding spaces widen the button.
		tv_load_tip2.setText("        "+(getWhat()==0?"上传附件简历":(getWhat()==3?"马上邀请好友":"去兑换简历"))+"        ");
		tv_load_tip2.setBackgroundResource(R.drawable.btn_theme_press);
		tv_load_tip2.setVisibility(View.VISIBLE);
		tv_load_tip2.setTextColor(Color.WHITE);
		tv_load_tip2.setPadding(tv_load_tip2.getPaddingLeft(),18,tv_load_tip2.getPaddingRight(),18);
		setOnClickListener(tv_load_tip2);
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject mData) {

		if (url_type == 1) {
			// A failure message is toasted, but parsing still runs and the failed result takes the
			// else branch.
			if (!isSuccess) {
				toast(msg);
			}
			List<HomeResumeItemBean> list = ParserUtils.parseArray(mData, HomeResumeItemBean.class, "records");
			if (isSuccess&&!isEmpty(list)) {
				// Load type 3 appends the next page; refresh and retry replace the whole list.
				if (load_type != 3) {
					this.list.clear();
				}
				int pages = ParserUtils.getJsonintValue(mData, "pages");
				this.list.addAll(list);
				// Example: on page 1 of 3 pages with 20 records, page becomes 2 for the next
				// request; 15 records, or page equal to pages, marks the last page and shows the
				// end footer.
				if(list.size()>=20&&page<pages){
					is_last_page = false;
					page++;
				}else{
					is_last_page = true;
					if (recyclerview.getFooterViewCount() > 0) recyclerview.getFooterContainer().removeAllViews();
					recyclerview.addFooterView(foot);
					setFoot_text("没有更多数据");
				}
				setViewVisible(rl_load);	// hide the loading view
			} else {
				// An empty or failed first page clears the list and shows the empty state, while
				// on later pages only the end footer appears.
				if (page == 1) {
					this.list.clear();
					DATA_NULL();
				} else {
					if (recyclerview.getFooterViewCount() > 0) recyclerview.getFooterContainer().removeAllViews();
					recyclerview.addFooterView(foot);
					setFoot_text("没有更多数据");
				}
			}
			adapter.notifyDataSetChanged();
			// Selection is recomputed against the new contents so selectedBeans drops beans that
			// are no longer listed.
			checkAllDatas();
		}
	}

	/**
	 * The next createView call overwrites this value with the host activity's shopId.
	 */
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
