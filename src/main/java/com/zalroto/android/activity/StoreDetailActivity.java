/*
 * Shows one shop's page: a header with image, name, slogan and follower count, a banner, a
 * horizontal strip of job categories, and a paged list of that shop's jobs. All network calls go
 * through lazily created CommonRequest objects. Each one calls back getUrl, getParams and
 * getParamsJson, then onSuccessCommon or onError, and the integer url_type (1 for the job list, 11
 * to 16 for the rest) decides which branch runs. onCreate resolves shopId and requests the detail,
 * categories and count. A successful category response selects the first category and loads list
 * page 1. Category taps, pull-to-refresh, load-more and filter results all reload the list through
 * the page, specialId and filter fields that getParams reads.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.adapter.SpecialAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.camera.FileUtil;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.banner.BannerViewPager;
import com.zalroto.android.view.dialog.ResumesEnrollDialog;
import com.zalroto.android.view.dialog.ResumesHREnrollDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 */
public class StoreDetailActivity extends BaseActionbarActivity implements PtrHandler,
        ScrollableLayout.OnScrollListener, ScrollableHelper.ScrollableContainer,
        CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    /**
     * Header views, filled by freshStoreView from the shop bean and by the count and favorite
     * responses.
     */
    private TextView tv_store_name;
    private TextView tv_store_desc;
    private ImageView iv_store_tag;
    private ImageView iv_desc_tag;
    private AppCompatRatingBar rb_point;
    private TextView tv_favorite_status;
    private TextView tv_favorite_count;
    private TextView et_search;
    private View ll_filter;

    private PtrClassicFrameLayout mPtrFrame;
    private ScrollableLayout mScrollLayout;
    private ImageView img_company;
    private View ll_rating;
    private View view_store_top_bg;
    private View actionbar_root;
    private BannerViewPager bannerViewPager2;

    /**
     * Last vertical offset reported by ScrollableLayout. checkCanDoRefresh allows pull-to-refresh
     * only while it is 0.
     */
    private int current_y;

    /**
     * Taken from the cached ShopLocalInfo. A value of 12 switches the head-image tap from normal
     * enrollment to the HR attachment dialog.
     */
    private int level;
    /**
     * Resolved in onCreate. It is appended to the detail URL and sent as shopId in count, favorite
     * and list queries.
     */
    private int shopId;

    /**
     * Shared backing list of jobsAdapter. Adapter callback positions index into it, and every list
     * load except an append (load_type 3) clears it first.
     */
    private List<JobItemsBean> list = new ArrayList<>();
    private CommonRequest requstList;

    private JobItemAdapter jobsAdapter;

    private CommonRequest requestDetail;
    private CommonRequest requestSpecial;
    private CommonRequest requestCount;
    private ResumesEnrollDialog enrollDialog;
    private ResumesHREnrollDialog hrEnrollDialog;
    private JobItemsBean hrEnrollJob;

    /**
     * Request codes passed to reqData and routed back through getUrl, getParams and the result
     * callbacks. The job list uses the literal 1, so none of these may be set to 1.
     */
    private final int URL_DETAIL = 11;
    private final int URL_COUNT = 12;
    private final int URL_FAVORITE = 13;
    private final int URL_SHOP_SPECIAL = 14;
    private CommonRequest requst_favorite;
    /**
     * Taken from the intent extra or replaced by the parsed detail response.
     */
    private StoreDetailBean bean;
    /**
     * Pull-to-refresh frame captured in onRefreshBegin. It stays null until the first pull, so the
     * completion calls check it first.
     */
    private PtrFrameLayout frame;

    /**
     * Position in list of the job being enrolled. getParamsJson reads list.get(enrollIndex) when
     * the request is built, so the list must still hold that row.
     */
    private int enrollIndex;
    private final int URL_ENROLL = 16;
    private CommonRequest request_enroll;

    /**
     * Request codes for activities started for a result, matched in onActivityResult.
     */
    private final int ID_SELECT_FILTER = 100;
    private FilterSelectBean filterSelectBean = new FilterSelectBean();
    private List<ResumeBean> resumeBeans = new ArrayList<>();
    private final int ID_RESUME = 102;

    private RecyclerView filter_recyclerview;
    private SpecialAdapter keywordsAdapter;
    /**
     * Selected category id, sent as special_id. The initial 1 is replaced by the first category
     * once categories arrive.
     */
    private int specialId = 1;
    /**
     * Filter strings built in freshFilterData. An empty string sends no filter.
     */
    private String salary = "";
    private String post = "";
    private String welfare = "";
    /**
     * A value of "0" stands for the whole country and is sent as an empty longCode.
     */
    private String cityLongCode = "0";
    private String regionName = "全国";
    /**
     * Category titles shown by keywordsAdapter. They are kept parallel, index by index, to
     * list_types, which holds the ids.
     */
    private List<String> list_keys = new ArrayList<>();
    private List<JobTypeBean> list_types = new ArrayList<>();
    private AreaBean areaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_detail);
        initBarView();
        setActionBarTitle("云岗汇");
        EventBus.getDefault().register(this);

        // A bean passed as "ety" wins. When its shopId is 0, the bean's own id is used instead.
        if (getIntent().getSerializableExtra("ety") instanceof StoreDetailBean) {
            bean = (StoreDetailBean) getIntent().getSerializableExtra("ety");
            shopId = bean.getShopId();
            if (isEmpty(shopId) || shopId == 0) {
                shopId = bean.getId();
            }
        }

        // The plain int extra "shopId" is read only when no usable id came from the bean.
        if (isEmpty(shopId) || shopId == 0) {
            shopId = getIntent().getIntExtra("shopId", shopId);
        }

        ShopLocalInfo shop = LLApplication.getInstance().getShopInfo();
        if (shop != null) {
            level = shop.getLevel();
        }

        // The detail is fetched only for a positive id. The category and count requests below are
        // sent regardless.
        if (!isEmpty(shopId) && shopId > 0) {
            requestDetail();
        }

        initView();

        initHead();

        // Office role recolors the bar and status bar and swaps in fixed tag icons, a search hint
        // and a 5-star rating.
        if (isOfficeRole()) {
            actionbar_root.setBackgroundColor(getResources().getColor(R.color.top_office_bar));
            StatusBarUtil.setColor(this, getResources().getColor(R.color.top_office_bar), 0);
            view_store_top_bg.setBackgroundResource(R.drawable.browse_bg);
            loadImageNoScaleType(iv_store_tag, "", R.drawable.share_auth_zf);
            loadImageNoScaleType(iv_desc_tag, "", R.drawable.gove_browse_icon);
            et_search.setHint("搜索岗位");
            rb_point.setRating(5);
            ll_rating.setBackgroundResource(R.drawable.bg_rating_radius30);
        } else {
            actionbar_root.setBackgroundColor(getResources().getColor(R.color.top_bar));
            StatusBarUtil.setColor(this, getResources().getColor(R.color.top_bar), 0);
        }

        tv_actionbar_action.getPaint().setFakeBoldText(true);
        tv_actionbar_action.postInvalidate();
        requestSpacial();
        requestCount();
        // Suppresses onLoadMore until the first list response decides whether more pages exist.
        is_last_page = true;

        // The bean from the intent is shown at once, and a successful detail response later
        // redraws over it.
        if (bean != null) {
            freshStoreView(bean);
        }
    }

    private void initHead() {
        setOnClickListener(img_load_tip);
        LOADING();
        recyclerview.refreshDrawableState();
        setRefreshLister(recyclerview);
        // Row tap opens the job detail with the bean at that position.
        jobsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int orginPosition, int... vh) {
                startActivity(JobDetailActivity.class, "ety", list.get(orginPosition));
            }
        });
        jobsAdapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // Subscribe tap opens another instance of this page for the row's own shop id.
                startActivity(StoreDetailActivity.class, "shopId", list.get(position).getShopRecruit().getShopId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                // Both enroll paths require login, and the row position is saved before either
                // starts.
                if (checkLogin(true)) {
                    enrollIndex = position;

                    // Level 12 recommends an attachment resume, which only jobs with a positive
                    // bonus accept.
                    if (level == 12) {
                        //荐简历
                        final JobItemsBean jobBean = list.get(position);
                        if (jobBean != null) {
                            if (jobBean.getShopRecruit().getBonus() > 0) {
                                // The HR dialog is created on the first tap and reused on later
                                // taps for the same job.
                                if (hrEnrollDialog == null || hrEnrollJob != jobBean) {
                                    hrEnrollJob = jobBean;
                                    hrEnrollDialog = new ResumesHREnrollDialog(context, shopId, jobBean.getEnterpriseRecruit().getEntId(),
                                            jobBean.getEnterpriseRecruit().getRecId(), new ResumesHREnrollDialog.DialogItemClickListener() {
                                        @Override
                                        public void confirm(int position) {

                                        }
                                    });
                                } else {
                                    hrEnrollDialog.showDialog(true);
                                }
                            } else {
                                toast("该岗位为非悬赏岗位，无法推荐附件简历");
                            }
                        }

                    } else {
                        // Every other level goes through the normal resume selection and enroll
                        // flow.
                        checkSignupData();
                    }
                }
            }
        });
    }

    private void checkSignupData() {
        // State is reset on every tap, so a resume chosen earlier is not reused.
        resumeId = 0;
        resumeBeans.clear();
        try {
            // Cached resumes are a JSON array under "resume_list". Any parse failure is caught and
            // leaves the list empty.
            String resumeDatas = SharePreferenceUtil.getString(context, "resume_list", "");
            if (!isEmpty(resumeDatas)) {
                List<ResumeBean> resumeLocalBeans = JSON.parseArray(resumeDatas, ResumeBean.class);
                if (!isEmpty(resumeLocalBeans)) {
                    resumeBeans.addAll(resumeLocalBeans);
                }
                // Exactly one cached resume is picked automatically, so enrollment is sent without
                // showing a dialog.
                if (resumeLocalBeans.size() == 1) {
                    resumeId = resumeLocalBeans.get(0).getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order decides the flow: an auto-picked resume enrolls at once, the office role is
        // refused, a customer with no resumes is sent to the resume list for ID_RESUME, and
        // otherwise the picker dialog is created once and reshown afterwards.
        if (resumeId > 0) {
            requestEnroll();
        } else if (isOfficeRole()) {
            toast("请切换求职者角色");
        } else {
            if (isEmpty(resumeBeans) && isCustomerRole()) {
                toast("请先选择简历");
                startActivity(ID_RESUME, MyResumeListActivity.class, "selectType", true);
            } else if (enrollDialog == null) {
                enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(int position) {
                        // The dialog position indexes resumeBeans, the same list filled above.
                        resumeId = resumeBeans.get(position).getId();
                        requestEnroll();
                    }
                });
            } else {
                enrollDialog.showDialog(true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the update subscriber stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        img_company = (ImageView) fv(R.id.img_company);
        actionbar_root = fv(R.id.actionbar_root);
        view_store_top_bg = fv(R.id.view_store_top_bg);
        ll_rating = fv(R.id.ll_rating);
        tv_store_name = (TextView) fv(R.id.tv_store_name);
        iv_store_tag = (ImageView) fv(R.id.iv_store_tag);
        iv_desc_tag = (ImageView) fv(R.id.iv_desc_tag);
        tv_favorite_status = (TextView) fv(R.id.tv_favorite_status);
        tv_favorite_count = (TextView) fv(R.id.tv_favorite_count);
        tv_store_desc = (TextView) fv(R.id.tv_store_desc);
        rb_point = (AppCompatRatingBar) fv(R.id.rb_point);
        et_search = (TextView) fv(R.id.et_search);
        ll_filter = fv(R.id.ll_filter);
        initLoadingView();
        LOADING();
        setOnClickListener(tv_favorite_status);
        setOnClickListener(et_search);
        setOnClickListener(ll_filter);
        // Vertical job list. Its own refresh is disabled because pull-to-refresh is handled by
        // mPtrFrame, and only load-more is enabled.
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        jobsAdapter = new JobItemAdapter(context, list);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(jobsAdapter);
        recyclerview.setRefreshEnabled(false);
        recyclerview.setLoadMoreEnabled(true);
        jobsAdapter.setHideBottomView(true);

        mPtrFrame = (PtrClassicFrameLayout) fv(R.id.rotate_header_web_view_frame);
        // The frame calls back checkCanDoRefresh and onRefreshBegin on this activity.
        mPtrFrame.setPtrHandler(this);
        mScrollLayout = (ScrollableLayout) fv(R.id.scrollableLayout);
        mScrollLayout.setOnScrollListener(this);
        try {
            // 通过反射替换ScrollableLayout内部的mHelper
            Field mHelper = mScrollLayout.getClass().getDeclaredField("mHelper");
            mHelper.setAccessible(true);
            // The replacement helper is given this activity as its container, so getScrollableView
            // supplies the inner list. If the reflection fails, the exception is printed and the
            // field is left as the library set it.
            MyScrollableHelper helper = new MyScrollableHelper();
            helper.setCurrentScrollableContainer(this);
            mHelper.set(mScrollLayout, helper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Horizontal strip of category chips backed by list_keys.
        filter_recyclerview = (RecyclerView) fv(R.id.filter_recyclerview);
        keywordsAdapter = new SpecialAdapter(context, list_keys);
        LinearLayoutManager manager_recommend = new LinearLayoutManager(context);
        manager_recommend.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_recyclerview.setLayoutManager(manager_recommend);
        filter_recyclerview.setHasFixedSize(true);
        filter_recyclerview.setAdapter(keywordsAdapter);

        // Two dp on each side of every chip, so adjacent chips sit 4 dp apart.
        final int padright = DensityUtil.dip2px(context, 2);
        filter_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.right = padright;
                outRect.left = padright;
            }
        });
        //热门岗位点击事件
        keywordsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int orginPosition, int... vh) {
                // Positions past the end wrap around: with 5 keys, position 7 becomes 2. The same
                // index is used for list_types.
                if (orginPosition >= list_keys.size()) {
                    orginPosition = orginPosition % list_keys.size();
                }
                // A tap on the selected category does nothing. A new one resets page to 1 and
                // reloads with load_type 1.
                if (specialId != list_types.get(orginPosition).getId()) {
                    specialId = list_types.get(orginPosition).getId();
                    page = 1;
                    keywordsAdapter.setIndex(orginPosition);
                    requstList(1);
                    keywordsAdapter.notifyDataSetChanged();
                }
            }
        });

        bannerViewPager2 = (BannerViewPager) fv(R.id.banner_viewpager2);
        Rect rect = DensityUtil.getScreenSize(context);
        // Height is a third of width divided by 1.2: a 1080 px wide screen gives a 300 px banner.
        bannerViewPager2.getLayoutParams().height = (int) (rect.width() / 3.6);
        bannerViewPager2.setRound(true);
        bannerViewPager2.setBannerStyle(1);
        bannerViewPager2.setOnBannerImageListener(new BannerViewPager.OnLoadImageListener() {
            @Override
            public void OnLoadImage(ImageView view, Object urlObj) {
                ImageLoader.loadImageNoScaleType(view, urlObj.toString());
            }
        });
        // A single ad entry that opens an HTML page. Click positions outside beanList2 are
        // ignored.
        AdCommonBean adBean = new AdCommonBean();
        adBean.setAttachType(1);
        adBean.setContent(UrlApi.BASE_DOMAIN_URL + "html/college/collegedetail2.html");
        beanList2.add(adBean);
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
        // Banner image depends on role, and there is one image to match the one ad entry.
        if (isOfficeRole()) {
            data_banner2.add(UrlApi.BASE_DOMAIN_URL + "image/static/gove-browse-ad.jpg");
        } else {
            data_banner2.add(UrlApi.BASE_DOMAIN_URL + "image/static/browse-ad.jpg");
        }
        bannerViewPager2.setImages(data_banner2);
    }

    private CommonAdEvent commonAdEvent;
    private List<AdCommonBean> beanList2 = new ArrayList<>();

    /**
     * The CommonAdEvent is created on first click and reused. It needs the context to be a
     * BaseActivity.
     */
    private void gotoAd(AdCommonBean adCommonBean) {
        if (adCommonBean != null) {
            if (commonAdEvent == null) {
                commonAdEvent = new CommonAdEvent((BaseActivity) context);
            }
            commonAdEvent.OnClickCommonAd(adCommonBean);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_search:
                startActivity(SearchStoreJobActivity.class, "shopId", shopId);
                break;
            case R.id.ll_filter:
                // The current city code and name are packed into filterSelectBean, so the filter
                // screen opens on the area now in use. Its result arrives as ID_SELECT_FILTER.
                AreaBean areaBean = new AreaBean();
                areaBean.setLongCode(cityLongCode);
                areaBean.setName(regionName);
                filterSelectBean.setAreaBean(areaBean);
                startActivity(ID_SELECT_FILTER, SelectFilterActivity.class, "ety", filterSelectBean);
                break;
            case R.id.tv_favorite_status:
                if (checkLogin(true)) {
                    requestFavorite();
                }
                break;
            // Retry tap on the load-failure view reloads the first list page.
            case R.id.img_load_tip:
                LOADING();
                requstList(1);
                break;
        }
    }

    /**
     * Runs on the main thread when hideLoadingUI posts "storeListComplete" after a pull-refresh
     * load, and ends the refresh animation if a frame was captured.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data) {
        if ("storeListComplete".equals(data)) {
            if (!isEmpty(frame)) {
                frame.refreshComplete();
            }
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only while more pages remain: any old footer is replaced by the loading footer and the
        // next page is appended with load_type 3.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requstList(3);
        }
        super.onLoadMore();
    }

    /**
     * Draws the header from a bean. The VIP icon falls back to the office badge for the office
     * role and to no resource otherwise.
     */
    private void freshStoreView(StoreDetailBean bean) {
        loadImageNoScaleType(img_company, bean.getImgShop(), R.drawable.shop_default);
        loadImageNoScaleType(iv_store_tag, bean.getShopVipIcon(), isOfficeRole() ? R.drawable.share_auth_zf : 0);
        setText(tv_store_name, isEmpty(bean.getCompany()) ? bean.getName() : bean.getName());
        // An empty slogan shows a fixed placeholder text.
        setText(tv_store_desc, isEmpty(bean.getSlogan()) ? "店主很忙，暂未填写" : bean.getSlogan());
    }

    /**
     * 报名
     */
    private void requestEnroll() {
        // Each request kind lazily creates one CommonRequest bound to this view and reuses it
        // afterwards.
        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }

        request_enroll.reqData(URL_ENROLL, 0);
    }

    /**
     * 关注和取消关注
     */
    private void requestFavorite() {
        if (requst_favorite == null) {
            requst_favorite = new CommonRequest(this, true);
        }

        requst_favorite.reqData(URL_FAVORITE, 0);
    }

    private void requstList(int load_type) {
        if (requstList == null) {
            requstList = new CommonRequest(this, true);
        }

        // Load type 1 is a plain load, 2 a pull-refresh and 3 a load-more append. getParams and
        // the callbacks branch on these values.
        requstList.reqData(1, load_type);
    }

    private void requestDetail() {
        if (requestDetail == null) {
            requestDetail = new CommonRequest(this, true);
        }
        requestDetail.reqData(URL_DETAIL, 0, true);
    }

    private void requestSpacial() {
        if (requestSpecial == null) {
            requestSpecial = new CommonRequest(this, true);
        }
        requestSpecial.reqData(URL_SHOP_SPECIAL, 0, true);
    }

    private void requestCount() {
        if (requestCount == null) {
            requestCount = new CommonRequest(this, true);
        }
        requestCount.reqData(URL_COUNT, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        // Ordered comparisons map each code to its endpoint. Any code not listed, including the
        // list's 1, falls through to the job list URL.
        return url_type == URL_DETAIL ? UrlApi.URL_SHOP + shopId : url_type == URL_COUNT ? UrlApi.URL_SHOP_FAVORITE_COUNT :
                url_type == URL_FAVORITE ? UrlApi.URL_SHOP_FAVORITE : url_type == URL_SHOP_SPECIAL ?
                        UrlApi.URL_SHOP_SPECIAL : url_type == URL_ENROLL ? UrlApi.URL_SIGNUP_ADD : UrlApi.URL_HOME_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle extData) {
        Map<String, String> map = new HashMap<>();
        // The list query is built from the current paging and filter fields. With cityLongCode
        // "0", longCode is sent empty. pageSize 20 matches the full-page check in onSuccessCommon.
        if (url_type == 1) {
            map.put("shopId", "" + shopId);
            map.put("pageIndex", "" + page);
            map.put("special_id", "" + specialId);
            map.put("pageSize", "20");
            map.put("sortRule", "");
            map.put("salary", isEmpty(salary) ? "" : salary);
            map.put("typeId", "0");
            map.put("sort_id", "2");
            map.put("longCode", "0".equals(cityLongCode) ? "" : cityLongCode);
            map.put("post", isEmpty(post) ? "" : post);
            map.put("welfare", isEmpty(welfare) ? "" : welfare);
        } else if (url_type == URL_COUNT) {
            map.put("shopId", shopId + "");
        } else if (url_type == URL_FAVORITE) {
            map.put("shopId", shopId + "");
        } else if (url_type == URL_SHOP_SPECIAL) {
            map.put("pageIndex", "1");
            map.put("pageSize", "20");
        }
        return map;
    }

    private int resumeId;

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle extData) {
        // Enroll body is {shopId, singleSignUp:{entId, recId, resumeId}}, taken from the row at
        // enrollIndex and the chosen resumeId. Every other code returns null.
        if (url_type == URL_ENROLL) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("shopId", list.get(enrollIndex).getShopRecruit().getShopId());
                JSONObject objectSignup = new JSONObject();
                objectSignup.putOpt("entId", list.get(enrollIndex).getEnterpriseRecruit().getEntId());
                objectSignup.putOpt("recId", list.get(enrollIndex).getEnterpriseRecruit().getRecId());
                objectSignup.putOpt("resumeId", resumeId);
                jsonObject.putOpt("singleSignUp", objectSignup);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only the list request records a loading state, and no loading UI is shown for it.
        if (url_type == 1) { // 分页加载列表不显示Loading
            isListLoading = true;
        }
    }

    private boolean isListLoading;

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Load type 2 is a pull-refresh, so the list's refreshing state is stopped. For the job
        // list, an event is also posted so update can end the frame's animation.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
        if (url_type == 1) {
            isListLoading = false;
            if (load_type == 2) {
                EventBus.getDefault().post("storeListComplete");
            }
        }

    }

    @Override
    public void onError(int url_type, int load_type, String msg) {
        log("eeeeeeeeeeeeeeerrror");
        hideDialog();
        // The base error view is shown only when there are no rows, so rows already loaded stay
        // visible after a failed refresh or load-more.
        if (isEmpty(list)) {
            super.onError(url_type, load_type, msg);
        }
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
     * Switches between the empty-data view and the normal content view according to whether list
     * has rows.
     */
    private void checkListEmpty() {
        if (isEmpty(list)) {
            DATA_NULL();
        } else {
            setViewVisible(rl_load);
        }
    }

    /**
     * Ends a pull-refresh directly. The url_type is not consulted, so this covers every request
     * kind.
     */
    private void checkNetEnd(int url_type, int load_type) {
        if (load_type == 2 && !isEmpty(frame)) {
            frame.refreshComplete();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject dataJsonObject) {
        // Enrollment always opens the result page with the server message, and adds the status
        // flag only on success.
        if (url_type == URL_ENROLL) {
            // 跳转报名结果页
            if (isSuccess) {
                startActivity(EnrollResultActivity.class, "message", msg, "status", isSuccess);
            } else {
                startActivity(EnrollResultActivity.class, "message", msg);
            }
        } else if (url_type == URL_DETAIL) {
            // A parsed detail replaces the stored bean and redraws the header.
            if (isSuccess) {
                StoreDetailBean ety = ParserUtils.parseObject(dataJsonObject, StoreDetailBean.class);
                bean = ety;
                freshStoreView(ety);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_COUNT || url_type == URL_FAVORITE) {
            // Count and favorite responses share the shape {isFavorite, count}, so both update the
            // same views. Only the favorite toggle shows a toast.
            if (isSuccess) {
                try {
                    boolean isFrefer = dataJsonObject.getBoolean("isFavorite");

                    tv_favorite_status.setText(isFrefer ? "已关注" : "关注");
                    tv_favorite_count.setText(dataJsonObject.getInt("count") + "人关注");

                    if (url_type == URL_FAVORITE) {
                        toast(isFrefer ? "关注成功" : "取消关注成功");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                log(msg);
            }
        } else if (url_type == 1) {
            if (isSuccess) {
                // Anything but an append replaces the rows.
                if (load_type != 3) {
                    list.clear();
                }
                List<JobItemsBean> retDatas = ParserUtils.parseArray(dataJsonObject, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJsonObject, "pages");
                if (!isEmpty(retDatas)) {
                    if (!isEmpty(retDatas)) {
                        list.addAll(retDatas);
                        // page holds the next page to request. For example, 20 rows on page 1 of 3
                        // leaves more pages and sets page to 2, while 12 rows marks the last page
                        // and adds the end footer.
                        if (retDatas.size() >= 20 && page < pages) {
                            is_last_page = false;
                            page++;
                        } else {
                            is_last_page = true;
                            checkBottomView();
                        }
                    }
                    setViewVisible(rl_load);
                } else {
                    // An empty batch shows the empty view, but checkListEmpty below restores the
                    // content view when earlier rows remain, as after an empty append.
                    DATA_NULL();
                    toast("暂无更多数据");
                }
                jobsAdapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
            checkListEmpty();
        } else if (url_type == URL_SHOP_SPECIAL) {
            if (isSuccess) {
                List<JobTypeBean> retDatas = ParserUtils.parseArray(dataJsonObject, JobTypeBean.class, "list");
                if (!isEmpty(retDatas)) {
                    // Titles and ids are rebuilt together so their indexes stay parallel for the
                    // chip click handler.
                    list_keys.clear();
                    list_types.clear();

                    if (!isEmpty(retDatas)) {
                        list_types.addAll(retDatas);
                        for (JobTypeBean bean : retDatas) {
                            list_keys.add(bean.getTitle());
                        }
                    }
                    // 默认第一个选中的数据
                    if (!isEmpty(list_types)) {
                        // The first category is selected and the first list load of the page is
                        // made from here.
                        specialId = list_types.get(0).getId();
                        keywordsAdapter.setIndex(0);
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
     * On the last page, any existing footer is replaced by the end footer and its text.
     */
    private void checkBottomView() {
        if (is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(foot);
            setFoot_text("没有更多数据");
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONArray dataJsonArray) {
    }

    /**
     * Lets ScrollableLayout, through the replaced helper, check whether the inner list is at its
     * top before collapsing the header.
     */
    @Override
    public View getScrollableView() {
        return recyclerview;
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        log("c---------" + currentY + "-------maxY" + maxY);
        current_y = currentY;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the scrollable layout is at its top.
        return current_y == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The frame is stored so that update and checkNetEnd can end its refresh later.
        this.frame = frame;
        page = 1;
        requstList(2);

        // When categories never arrived, for instance because the first request failed, a refresh
        // also retries the category and count requests.
        if (isEmpty(list_types)) {
            requestSpacial();
            requestCount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ID_SELECT_FILTER:
                    // 更新职位列表
                    freshFilterData(data);
                    break;
                case ID_RESUME:
                    // The resume chosen on the resume list screen is enrolled at once. A missing
                    // extra gives 0, and nothing is sent.
                    resumeId = data.getIntExtra("resumeId", 0);
                    if (resumeId > 0) {
                        requestEnroll();
                    }
                    break;
                // Attachment file chosen for the HR dialog; the case is skipped when that dialog
                // was never created.
                case 23801:
                    // 选择附件简历文件
                    if (hrEnrollDialog != null) {
                        try {
                            Uri uri;
                            uri = data.getData();
                            if (hrEnrollDialog.prePath != null) {
                                log(hrEnrollDialog.prePath.toString());
                            }

                            if (uri != null) {
                                // The URI is resolved to a file path, and an empty path means the
                                // file could not be read.
                                String path = FileUtil.getRealFilePath(context, uri);
                                if (isEmpty(path)) {
                                    toast("选择文件失败");
                                } else if (path.indexOf(".doc") == -1 && path.indexOf(".docx") == -1 && path.indexOf(".pdf") == -1) {
                                    toast("请上传WORD或PDF格式文件");
                                } else {
                                    List<String> datas = new ArrayList<>();
                                    datas.add(path);
                                    // After a file is accepted, the dialog gets the single path
                                    // and its upload button is hidden.
                                    hrEnrollDialog.freshUploadFile(datas);
                                    hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
                                    log(uri.toString());
                                }
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            log(data.getData().getPath());
                        }
                    }

                    break;
                // Image paths come back as the "selectItems" string list and are handed to the HR
                // dialog in the same way.
                case 23804:
                    // 选择图片
                    if (hrEnrollDialog != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("selectItems");
                        log(paths.toString());
                        hrEnrollDialog.freshUploadFile(paths);
                        hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    private void freshFilterData(Intent data) {
        if (data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof FilterSelectBean) {
            filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");

            // When no salary, labels or posts are chosen, all three filters are cleared.
            if (filterSelectBean.getCalaryBean() == null && isEmpty(filterSelectBean.getListJobLabels())
                    && isEmpty(filterSelectBean.getListPosts())) {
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
                    // Label codes are joined with commas and the trailing comma is removed: codes
                    // A and B give "A,B".
                    StringBuffer sf = new StringBuffer();
                    for (DictPostBean bean : filterSelectBean.getListJobLabels()) {
                        sf.append(bean.getSn() + ",");
                    }
                    if (sf.length() > 0) {
                        sf.delete(sf.length() - 1, sf.length());
                    }
                    welfare = sf.toString();

                } else {
                    welfare = "";
                }

                if (!isEmpty(filterSelectBean.getListPosts())) {
                    StringBuffer sf = new StringBuffer();
                    for (DictPostBean bean : filterSelectBean.getListPosts()) {
                        sf.append(bean.getSn() + ",");
                    }
                    if (sf.length() > 0) {
                        sf.delete(sf.length() - 1, sf.length());
                    }
                    post = sf.toString();
                } else {
                    post = "";
                }
            }

            // The area is taken only when its code differs from the current one, and a null code
            // resets it to "0".
            if (filterSelectBean != null && !isEmpty(filterSelectBean.getAreaBean())) {

                areaBean = filterSelectBean.getAreaBean();
                String new_code = areaBean.getLongCode();
                String new_regionName = areaBean.getName();
                if (!cityLongCode.equals(new_code)) {
                    cityLongCode = new_code == null ? "0" : new_code;
                    regionName = new_regionName;
                }
            }
            // Any filter result restarts paging at page 1 with a refresh-type load, which also
            // replaces the rows.
            page = 1;
            requstList(2);
        }
    }
}
