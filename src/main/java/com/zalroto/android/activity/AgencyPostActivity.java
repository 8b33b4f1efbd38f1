/*
 * Shows the agency job list for one shop: server-supplied special tags, four fixed category icons,
 * a banner, a filter screen, pull-to-refresh, load-more paging and one-tap enrolment. onCreate
 * resolves shopId and asks for the shop detail and the special tags. The tags response selects the
 * first tag and starts the first list page. Every request goes through a CommonRequest with this
 * activity as the view, and each response is routed in onSuccessCommon by the url_type it was sent
 * with. The list request uses the literal url_type 1. load_type 1 starts a new query, 2 is a
 * refresh and 3 appends the next page, while shared fields (page, specialId, filter strings, list)
 * decide what the next list request sends.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.AgencyJobItemAdapter;
import com.zalroto.android.adapter.JobTypeAdapter;
import com.zalroto.android.adapter.SpecialAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.RecCompanyBean;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.banner.BannerViewPager;
import com.zalroto.android.view.recyclerview.MyScrollableHelper;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgencyPostActivity extends BaseActionbarActivity implements PtrHandler, ScrollableLayout.OnScrollListener, ScrollableHelper.ScrollableContainer, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
	private View actionbar_root;
	private TextView et_search;
	private BannerViewPager bannerViewPager2;
	private View ll_filter, ll_my_shop;
	private PtrClassicFrameLayout mPtrFrame;
	private ScrollableLayout mScrollLayout;
	private RecyclerViewWrap head_recyclerview;
	private AgencyJobItemAdapter jobsAdapter;//岗位列表
	private List<RecCompanyBean> list = new ArrayList<>();
	private CommonRequest requestDetail, requstList ,requestSpecial,request_enroll;
	/**
	 * Request ids for the non-list calls plus the filter screen's request code; the list itself is
	 * sent as url_type 1, which getUrl maps to the job-list URL through its final else branch, as
	 * it does for any other unmatched id.
	 */
	private final int URL_DETAIL = 11, URL_SHOP_SPECIAL = 14,URL_ENROLL = 16,ID_SELECT_FILTER = 100;
	private FilterSelectBean filterSelectBean = new FilterSelectBean();
	private AreaBean areaBean;
	/**
	 * specialId stays 1 until the tags response replaces it with the first tag's id. enrollIndex
	 * holds the list row being enrolled so getParams and the success handler address the same row.
	 */
	private int specialId = 1, shopId,current_y,enrollIndex;
	private StoreDetailBean bean;
	/**
	 * Filter values sent with every list request; cityLongCode "0" means no area and is sent as an
	 * empty longCode, with regionName as the label the filter screen is opened with.
	 */
	private String categoryName = "", salary = "", post = "", welfare = "", cityLongCode = "0", regionName = "全国";//筛选条件
	/**
	 * Set true when the list request shows its loading state, false again on hide or error.
	 */
	private boolean isListLoading;//是否正在请求岗位列表
	private List<String> list_keys = new ArrayList<>();
	private List<JobTypeBean> list_types = new ArrayList<>();
	private SpecialAdapter keywordsAdapter;//特色关键字
	private RecyclerView filter_recyclerview;
	/**
	 * Kept from onRefreshBegin so later callbacks can stop the pull-to-refresh indicator.
	 */
	private PtrFrameLayout frame;
	private List<AdCommonBean> beanList2 = new ArrayList<>();//广告列表
	private JobTypeAdapter jobType_adapter;//职位分类
	private List<JobTypeBean> jobTypeList = new ArrayList<>();//头部4图标
	private CommonAdEvent commonAdEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_post);
		initBarView();
		setActionBarTitle("代理岗位");

		EventBus.getDefault().register(this);//注册eventbus
		// The shop id is taken from the passed bean's shopId, then its id, then the int extra
		// "shopId"; for example a bean with shopId 0 and id 57 yields 57 and the extra is never
		// read.
		if (getIntent().getSerializableExtra("ety") instanceof StoreDetailBean) {
			bean = (StoreDetailBean) getIntent().getSerializableExtra("ety");
			shopId = bean.getShopId();
			if (isEmpty(shopId) || shopId == 0) {
				shopId = bean.getId();
			}
		}
		if (isEmpty(shopId) || shopId == 0) {
			shopId = getIntent().getIntExtra("shopId", shopId);
		}//获取门店编号
		// The detail request is skipped when no positive shop id was found, since its URL is built
		// from shopId.
		if (!isEmpty(shopId) && shopId > 0) {
			requestDetail();//获取门店详情
		}
		// initView must run before initHead, because initHead registers listeners on jobsAdapter,
		// which initView creates.
		initView();
		initHead();
		tv_actionbar_action.getPaint().setFakeBoldText(true);
		tv_actionbar_action.postInvalidate();
		requestSpacial();//获取代理岗位分类
		// Starting as the last page makes onLoadMore a no-op until the first list response decides
		// whether more pages exist.
		is_last_page = true;//设置为最后一页
		if (bean != null) {
			freshStoreView(bean);
		}//刷新视图
	}

	/**
	 * 初始化头views
	 */
	private void initHead() {
		setOnClickListener(img_load_tip);
		LOADING();
		recyclerview.refreshDrawableState();
		setRefreshLister(recyclerview);
		jobsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, int... what) {
				// The job detail screen is opened with the row's recId and a shopId of 0.
				startActivity(JobDetailActivity.class, "recId", list.get(position).getRecId(),"shopId",0);
			}
		});
		//点击红心报名
		jobsAdapter.setListener(new IOnSubscribeBtnListener() {
			@Override
			public void onSubscribe(int position) {

			}

			@Override
			public void onHearImgeviewClick(int position) {
				// Enrolment needs a logged-in user; the position is stored before the request
				// because getParams reads that row's recId and entId when building it.
				if(checkLogin(true)){
					enrollIndex = position;
					requestEnroll();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);//取消订阅eventbus
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		actionbar_root = fv(R.id.actionbar_root);
		et_search = (TextView) fv(R.id.et_search);
		ll_filter = fv(R.id.ll_filter);
		ll_my_shop = fv(R.id.ll_my_shop);
		//初始化加载更多view
		initLoadingView();
		LOADING();
		setOnClickListener(et_search);
		setOnClickListener(ll_filter);
		setOnClickListener(ll_my_shop);
		//岗位列表
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		jobsAdapter = new AgencyJobItemAdapter(context, list);
		recyclerview.setLayoutManager(manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(jobsAdapter);
		// The list's own refresh is off because pull-to-refresh is handled by the surrounding
		// PtrClassicFrameLayout, leaving only load-more on the list.
		recyclerview.setRefreshEnabled(false);
		recyclerview.setLoadMoreEnabled(true);
		jobsAdapter.setHideBottomView(true);
		mPtrFrame = (PtrClassicFrameLayout) fv(R.id.rotate_header_web_view_frame);//PtrClassicFrameLayout，可下拉刷新布局framelayout
		mPtrFrame.setPtrHandler(this);
		mScrollLayout = (ScrollableLayout) fv(R.id.scrollableLayout);//可折叠view
		mScrollLayout.setOnScrollListener(this);//设置滚动监听可折叠RelativeLayout
		//通过反射替换ScrollableLayout内部的滚动辅助类
		try {
			// The private field "mHelper" is swapped for a MyScrollableHelper bound to this
			// activity, so the collapsing layout uses getScrollableView's list; if the field is
			// not found the exception is printed and the layout keeps its own helper.
			Field field = mScrollLayout.getClass().getDeclaredField("mHelper");
			field.setAccessible(true);
			MyScrollableHelper myScrollableHelper = new MyScrollableHelper();
			myScrollableHelper.setCurrentScrollableContainer(this);
			field.set(mScrollLayout, myScrollableHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		filter_recyclerview = (RecyclerView) fv(R.id.filter_recyclerview);
		//特色关键字列表
		keywordsAdapter = new SpecialAdapter(context, list_keys);
		LinearLayoutManager manager_recommend = new LinearLayoutManager(context);
		manager_recommend.setOrientation(LinearLayoutManager.HORIZONTAL);
		filter_recyclerview.setLayoutManager(manager_recommend);
		filter_recyclerview.setHasFixedSize(true);
		filter_recyclerview.setAdapter(keywordsAdapter);
		// Two dp on each side of every chip, so adjacent tags are four dp apart.
		final int padright = DensityUtil.dip2px(context, 2);
		filter_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
				outRect.right = padright;
				outRect.left = padright;
			}
		});//设置item之间的间隔
		keywordsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, int... what) {
				// The position is wrapped into range, e.g. 7 with 5 tags becomes 2, then looked up
				// in list_types, which the tags response keeps parallel to list_keys.
				if (position >= list_keys.size()) position = position % list_keys.size();
				// Only a change of tag restarts the list at page 1; tapping the selected tag does
				// nothing.
				if (specialId != list_types.get(position).getId()) {
					specialId = list_types.get(position).getId();
					page = 1;
					keywordsAdapter.setIndex(position);
					requstList(1);
					keywordsAdapter.notifyDataSetChanged();
				}
			}
		});
		head_recyclerview = (RecyclerViewWrap) fv(R.id.head_recyclerview);
		//分类图标及跳转
		jobType_adapter = new JobTypeAdapter(context, jobTypeList);
		GridLayoutManager managerType = new GridLayoutManager(context, 4);
		head_recyclerview.setLayoutManager(managerType);
		head_recyclerview.setHasFixedSize(true);
		head_recyclerview.setIAdapter(jobType_adapter);
		jobType_adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, int... what) {
				// Positions 0 to 2 set categoryName and reload from page 1; the category persists
				// across later tag changes and refreshes. Position 3 opens an ad of attach type 3
				// with a page path instead.
				if (position<3){
					switch (position){
						case 0:
							categoryName = "blueCollar";//蓝领
							break;
						case 1:
							categoryName = "whiteCollar";//白领
							break;
						case 2:
							categoryName = "builder";//建筑
							break;
					}
					page = 1;
					requstList(1);
				}else if(position==3){//开店一键入驻
					AdCommonBean ad2 = new AdCommonBean();
					ad2.setAttachType(3);
					ad2.setContent("/html/special/openshop.html");
					gotoAd(ad2);
				}
			}
		});
		// The four icons are added in the same order the click handler maps positions 0 to 3.
		JobTypeBean bean = new JobTypeBean();
		bean.setTitle("蓝领");
		bean.setIcon(UrlApi.BASE_DOMAIN_URL+"image/static/square-i1.png");
		jobTypeList.add(bean);
		JobTypeBean bean1 = new JobTypeBean();
		bean1.setTitle("白领");
		bean1.setIcon(UrlApi.BASE_DOMAIN_URL+"image/static/square-i4.png");
		jobTypeList.add(bean1);
		JobTypeBean bean2 = new JobTypeBean();
		bean2.setTitle("建筑");
		bean2.setIcon(UrlApi.BASE_DOMAIN_URL+"image/static/square-i8.png");
		jobTypeList.add(bean2);
		JobTypeBean bean3 = new JobTypeBean();
		bean3.setTitle("一键开店");
		bean3.setIcon(UrlApi.BASE_DOMAIN_URL+"image/static/square-i9.png");
		jobTypeList.add(bean3);
		jobType_adapter.notifyDataSetChanged();
		//广告
		bannerViewPager2 = (BannerViewPager) fv(R.id.banner_viewpager2);
		Rect rect = DensityUtil.getScreenSize(context);
		// The banner height is a third of the screen width divided by 1.2, e.g. 1080 px wide gives
		// 300 px.
		bannerViewPager2.getLayoutParams().height = (int) (rect.width() / 3.6);
		bannerViewPager2.setRound(true);
		bannerViewPager2.setBannerStyle(1);
		bannerViewPager2.setOnBannerImageListener(new BannerViewPager.OnLoadImageListener() {
			@Override
			public void OnLoadImage(ImageView view, Object url) {
				ImageLoader.loadImageNoScaleType(view, url.toString());
			}
		});
		//广告点击跳转内容
		AdCommonBean adCommonBean = new AdCommonBean();
		adCommonBean.setAttachType(1);
		adCommonBean.setContent(UrlApi.BASE_DOMAIN_URL+"html/college/collegedetail2.html");
		beanList2.add(adCommonBean);
		bannerViewPager2.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
			@Override
			public void OnBannerClick(View view, int position) {
				if (position >= 0 && position < beanList2.size() && beanList2.get(position) != null) {
					gotoAd(beanList2.get(position));
				}
			}
		});
		bannerViewPager2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ArrayList<String> data_banner2 = new ArrayList<>();
		data_banner2.add(UrlApi.BASE_DOMAIN_URL+"image/static/square-ad.jpg");
		bannerViewPager2.setImages(data_banner2);
	}

	/**
	 * 跳转广告
	 * @param adbean
	 */
	private void gotoAd(AdCommonBean adbean) {
		if (adbean != null) {
			if (commonAdEvent == null) {
				// Created once on first use and reused; context is cast to BaseActivity for it.
				commonAdEvent = new CommonAdEvent((BaseActivity) context);
			}
			commonAdEvent.OnClickCommonAd(adbean);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.et_search://搜索
				startActivity(SearchJobToShopActivity.class, "shopId", shopId);
				break;
			case R.id.ll_filter://筛选
				// The filter screen is opened with the current area so it shows what is applied
				// now; its result comes back to onActivityResult under ID_SELECT_FILTER.
				AreaBean areaBean = new AreaBean();
				areaBean.setLongCode(cityLongCode);
				areaBean.setName(regionName);
				filterSelectBean.setAreaBean(areaBean);
				startActivity(ID_SELECT_FILTER, SelectFilterActivity.class, new Object[]{"ety", filterSelectBean});
				break;
			case R.id.ll_my_shop://我的门店
				startActivity(StoreDetailActivity.class, "shopId", shopId);
				break;
			case R.id.img_load_tip:
				// The retry tip reloads the list as a new query (load_type 1).
				LOADING();
				requstList(1);
				break;
		}
	}

	/**
	 * 跟新数据
	 *
	 * @param dataStr
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String dataStr) {
		// Posted by hideLoadingUI after a refresh-type list request ends; it stops the refresh
		// indicator on the main thread.
		if (("storeListComplete").equals(dataStr)) {
			if (!isEmpty(frame)) {
				frame.refreshComplete();
			}
		}
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// When more pages exist, any footer is replaced by the loading footer and the next page is
		// requested with load_type 3; page was already advanced by the previous successful
		// response.
		if (!is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(loadmore);//loadmore设置可见
			requstList(3);
		}
		super.onLoadMore();
	}

	/**
	 * 更新视图
	 *
	 * @param bean
	 */
	private void freshStoreView(StoreDetailBean bean) {
	}

	/**
	 * 一键报名
	 */
	private void requestEnroll(){
		if (request_enroll == null) {
			// Each request kind lazily creates one CommonRequest and reuses it for later calls.
			request_enroll = new CommonRequest(this, true);
		}
		request_enroll.reqData(URL_ENROLL, 0);
	}

	/**
	 * 带分页请求
	 */
	private void requstList(int load_type) {
		if (requstList == null) {
			requstList = new CommonRequest(this, true);
		}
		// Always sent as url_type 1, which getUrl, getParams, showLoadingUI and onSuccessCommon
		// recognise as the job list.
		requstList.reqData(1, load_type);
	}

	/**
	 * 门店详情
	 */
	private void requestDetail() {
		if (requestDetail == null) {
			requestDetail = new CommonRequest(this, true);
		}
		requestDetail.reqData(URL_DETAIL, 0, true);//请求头详情
	}

	/**
	 * 门店特色描述
	 */
	private void requestSpacial() {
		if (requestSpecial == null) {
			requestSpecial = new CommonRequest(this, true);
		}
		requestSpecial.reqData(URL_SHOP_SPECIAL, 0, true);
	}

	@Override
	public String getUrl(int url_type) {
		if (url_type == URL_DETAIL) {//头详情
			return UrlApi.URL_SHOP + shopId;
		} else if (url_type == URL_SHOP_SPECIAL) {//代理岗位分类
			return UrlApi.URL_SHOP_SPECIAL;
		}else if(url_type == URL_ENROLL){//一键加入报名
			return UrlApi.URL_JOIN_SHOP;
		} else {
			return UrlApi.URL_AGENT_JOB_LIST;
		}
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<>();
		// The list query carries the current page, tag, category and filters. pageSize 20 must
		// stay in step with the fewer-than-20 last-page check in onSuccessCommon.
		if (url_type == 1) {
			map.put("shopId", shopId + "");
			map.put("pageIndex", page + "");
			map.put("special_id", specialId + "");
			map.put("pageSize", "20");
			map.put("categoryName", categoryName);
			map.put("salary", isEmpty(salary) ? "" : salary);
			map.put("typeId", "0");
			map.put("sort_id", "2");
			map.put("isShared", "1");
			// "0" is the no-area marker and is sent as an empty string.
			map.put("longCode", !"0".equals(cityLongCode) ? cityLongCode : "");
			map.put("post", isEmpty(post) ? "" : post);
			map.put("welfare", isEmpty(welfare) ? "" : welfare);
		}else if(url_type == URL_ENROLL){
			// Reads the row saved in enrollIndex, so the list must still hold that position when
			// the request is built.
			map.put("recId",list.get(enrollIndex).getRecId()+"");
			map.put("pentId",list.get(enrollIndex).getEntId()+"");
			map.put("shopId",shopId+"");
		} else if(url_type == URL_SHOP_SPECIAL){
			map.put("pageIndex", "1" + "");
			map.put("pageSize", "20" + "");
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {
		if (url_type == 1) {
			isListLoading = true;
		}
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {
		// A refresh-type request also clears the list's own refreshing state.
		if (load_type == 2) {
			recyclerview.setRefreshing(false);
		}
		if (url_type == 1) {//岗位列表
			isListLoading = false;
			if (load_type == 2) {
				// Caught by update, which stops the pull-to-refresh frame.
				EventBus.getDefault().post("storeListComplete");
			}
		}
	}

	@Override
	public void onError(int url_type, int load_type, String error) {
		log("eeeeeeeeeeeeeeerrror");
		hideDialog();
		// The base error view is shown only when no rows are loaded, so a failed refresh or page
		// load keeps existing rows visible.
		if (isEmpty(list)) {
			super.onError(url_type, load_type, error);
		}
		// For refresh-type requests this completes the stored frame directly.
		checkNetEnd(url_type, load_type);
		if (url_type == 1) {
			isListLoading = false;
			if (load_type == 2) {
				EventBus.getDefault().post("listRefreshComplete");
			}
			checkListEmpty();
		}
	}

	/**
	 * 检查是否无数据
	 */
	private void checkListEmpty() {
		// Shows the empty-data state when nothing is loaded; otherwise the loaded area is made
		// visible.
		if (isEmpty(list)) {
			DATA_NULL();
		} else {
			setViewVisible(rl_load);
		}
	}

	/**
	 * 停止刷新
	 *
	 * @param url_type
	 * @param load_type
	 */
	private void checkNetEnd(int url_type, int load_type) {
		if (load_type == 2) {
			if (!isEmpty(frame)) {
				frame.refreshComplete();
			}
		}
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject jsonObject) {

		if (url_type == URL_ENROLL){//报名
			if (success) {
				toast("加入成功");
				// The saved row is marked as joined and the adapter redrawn so its heart reflects
				// the enrolment.
				list.get(enrollIndex).setJoinedShop(true);
				jobsAdapter.notifyDataSetChanged();
			} else {
				toast(msg);
			}
		}else if (url_type == URL_DETAIL) {//头详情
			if (success) {
				bean = ParserUtils.parseObject(jsonObject, StoreDetailBean.class);
				freshStoreView(bean);
			} else {
				toast(msg);
			}
		} else if (url_type == 1) {//岗位列表
			if (success) {
				// Any load other than load-more replaces the rows; load-more appends to them.
				if (load_type != 3) {
					list.clear();
				}
				List<RecCompanyBean> list_return = ParserUtils.parseArray(jsonObject, RecCompanyBean.class, "list");
				int pagesReturn = ParserUtils.getJsonintValue(jsonObject, "pages");
				if (!isEmpty(list_return)) {
					if (!isEmpty(list_return)) {
						list.addAll(list_return);
						// A page is the last when it has fewer than 20 rows or page has reached
						// the returned page count; e.g. pages 3 with page 3 and 20 rows ends
						// paging. Otherwise page is advanced for the next load-more.
						if (list_return.size() < 20 || page >= pagesReturn) {//数量小于20，或者页数等于请求页数
							is_last_page = true;
							checkBottomView();
						} else {
							is_last_page = false;
							page++;
						}
					}
					setViewVisible(rl_load);
				} else {
					// An empty response ends paging and shows the empty state; on an append the
					// earlier rows remain, so checkListEmpty below makes the loaded area visible
					// again.
					is_last_page = true;
					checkBottomView();
					DATA_NULL();
					toast("暂无更多数据");
				}
				jobsAdapter.notifyDataSetChanged();
			} else {
				toast(msg);
			}
			checkListEmpty();
		}else if(url_type == URL_SHOP_SPECIAL){//获取岗位类型
			if (success) {
				List<JobTypeBean> list_types_return = ParserUtils.parseArray(jsonObject, JobTypeBean.class, "list");
				if (!isEmpty(list_types_return)) {
					// Titles and beans are rebuilt together so a chip's position indexes the same
					// bean in list_types.
					list_keys.clear();
					list_types.clear();
					if (!isEmpty(list_types_return)) {
						list_types.addAll(list_types_return);
						for (JobTypeBean item : list_types_return
								) {
							list_keys.add(item.getTitle());
						}
					}
					if (!isEmpty(list_types)) {
						// The first tag becomes the selection and the list restarts from page 1
						// for it.
						specialId = list_types.get(0).getId();
						keywordsAdapter.setIndex(0);
						page = 1;
						requstList(1);
					}
					keywordsAdapter.notifyDataSetChanged();
				} else {
					DATA_NULL();
				}
			} else {
				toast(msg);
			}
		}
	}

	/**
	 * 设置loadmore view状态
	 */
	private void checkBottomView() {
		// Once paging is over, the footer is swapped for the static "no more data" footer.
		if (is_last_page) {
			if (recyclerview.getFooterViewCount() > 0) {
				recyclerview.getFooterContainer().removeAllViews();
			}
			recyclerview.addFooterView(foot);
			setFoot_text("没有更多数据");
		}
	}

	@Override
	public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {

	}

	@Override
	public View getScrollableView() {
		// Returned to the replaced scroll helper so the collapsing header scrolls together with
		// the job list.
		return recyclerview;
	}

	@Override
	public void onScroll(int currentY, int maxY) {
		log("c---------" + currentY + "-------maxY" + maxY);
		// Stored so checkCanDoRefresh can tell whether the header is fully expanded.
		current_y = currentY;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Pull-to-refresh starts only when the collapsing layout is scrolled to its top.
		return current_y == 0;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		this.frame = frame;
		page = 1;
		// A refresh always restarts from page 1 as load_type 2. If no tags were ever loaded they
		// are fetched again, and their success triggers a second list request for the first tag.
		requstList(2);
		if (isEmpty(list_types)) {//刷新时若没有岗位分类，就重新请求
			requestSpacial();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result is applied; a cancelled filter screen leaves the current filters
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ID_SELECT_FILTER://筛选条件
					freshFilterData(data);
					break;
			}
		}
	}

	/**
	 * 筛选结果处理
	 *
	 * @param data
	 */
	private void freshFilterData(Intent data) {
		if (data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof FilterSelectBean) {
			filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
			// When no salary, labels or posts were chosen, all three filter strings are cleared
			// together.
			if (filterSelectBean.getCalaryBean() == null && isEmpty(filterSelectBean.getListJobLabels()) && isEmpty(filterSelectBean.getListPosts())) {
				post = "";
				welfare = "";
				salary = "";
			} else {
				if (filterSelectBean.getCalaryBean() != null) {
					salary = filterSelectBean.getCalaryBean().getName();
				} else {
					salary = "";
				}
				if (!isEmpty(filterSelectBean.getListJobLabels())) {
					// Label sn values are joined with commas and the trailing comma removed, e.g.
					// 3 and 8 give "3,8".
					StringBuffer sf = new StringBuffer();
					for (DictPostBean bean0 : filterSelectBean.getListJobLabels()
							) {
						sf.append(bean0.getSn() + ",");
					}
					if (sf.length() > 0) sf.delete(sf.length() - 1, sf.length());
					welfare = sf.toString();
				} else {
					welfare = "";
				}
				if (!isEmpty(filterSelectBean.getListPosts())) {
					StringBuffer sf = new StringBuffer();
					for (DictPostBean bean0 : filterSelectBean.getListPosts()
							) {
						sf.append(bean0.getSn() + ",");
					}
					if (sf.length() > 0) sf.delete(sf.length() - 1, sf.length());
					post = sf.toString();
				} else {
					post = "";
				}
			}
			if (filterSelectBean != null && !isEmpty(filterSelectBean.getAreaBean())) {
				areaBean = filterSelectBean.getAreaBean();
				String newLongCode = areaBean.getLongCode();
				String newName = areaBean.getName();
				// The area is applied only when its code changed; a null code is stored as "0",
				// which getParams then sends as no area.
				if (!cityLongCode.equals(newLongCode)) {
					if (newLongCode == null) {
						newLongCode = "0";
					}
					cityLongCode = newLongCode;
					regionName = newName;
				}
			}
			// Applying filters reloads page 1 as a refresh-type request, so the rows are replaced
			// and the refresh indicator is stopped.
			page = 1;
			requstList(2);//筛选之后刷新
		}
	}
}
