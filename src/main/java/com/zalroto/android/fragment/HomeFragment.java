/*
 * Drives the home screen: a scrolling header of banners, headlines, hot keywords, activity tiles
 * and shortcut tiles sits above two paged lists with three tabs each, one of job postings and one
 * of resumes. Ad and keyword responses are saved to SharedPreferences and drawn from there through
 * setData, so the header shows the last stored content before the network answers. Requests use
 * CommonRequest and CommonArrayRequest, which call back into getUrl, getParams and getParamsJson,
 * then onSuccessCommon, onSuccessArrayCommon, onError and hideLoadingUI. Each list keeps a cache
 * per tab and a pre-loading index that sends late responses to the right tab.
 */
package com.zalroto.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zalroto.android.R;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.JobListActivity;
import com.zalroto.android.activity.MyResumeListActivity;
import com.zalroto.android.activity.ResumeActivity;
import com.zalroto.android.activity.ResumeCartActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.ResumeWhiteCollarDetailActivity;
import com.zalroto.android.activity.SearchJobActivity;
import com.zalroto.android.activity.SelectFilterActivity;
import com.zalroto.android.activity.SelectResumeFilterActivity;
import com.zalroto.android.activity.SelectSubstationActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.activity.SwitchRoleActivity;
import com.zalroto.android.adapter.ActivityGridViewAdapter;
import com.zalroto.android.adapter.HomeResumeListAdapter;
import com.zalroto.android.adapter.HotKeywordAdapter;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.adapter.JobTypeAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.FilterSelectResumeBean;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.HotWordBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.camera.FileUtil;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.AutoScrollTextView;
import com.zalroto.android.view.banner.BannerViewPager;
import com.zalroto.android.view.dialog.CustomDialog;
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
 * Implements pull-to-refresh (PtrHandler), scroll tracking for ScrollableLayout, the
 * scrollable-container contract handed to the helper installed in initView, both request view
 * callbacks, and the click listener of the top shortcut grid.
 */
public class HomeFragment extends BaseLazyFragment implements PtrHandler, ScrollableLayout.OnScrollListener, ScrollableHelper.ScrollableContainer, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView, BaseAdapter.OnItemClickListener {
    //地图定位
    StringBuilder currentPosition;
    private LocationClient mLocationClient;

    /**
     * Request ids: each is passed to reqData and comes back as url_type in getUrl, getParams and
     * the callbacks. The job list uses the literal id 1, which reaches the job-list URL through
     * the default branch of getUrl. getParams treats ids 4 through 9 as the ad range, so the ad
     * ids must stay contiguous there.
     */
    private final int URL_WORDS = 3;
    private final int URL_AD_BANNER_BIG = 4;
    private final int URL_AD_BANNER_SMALL = 5;
    private final int URL_AD_HOT_NEWS = 6;
    private final int URL_AD_ACTIVITY = 7;
    private final int URL_AD_JOBS_CENTER = 8;
    private final int URL_AD_POPUP = 9;
    private final int URL_RESUME_LIST = 11;
    private final int URL_CITY_CODE = 21;
    private final int URL_ENROLL = 18;
    private final int URL_ADD_CART = 19;
    private final int URL_CART_COUNT = 20;
    /**
     * Request code handed to the base checkPermission helper along with the location permission.
     */
    private final int ACCESS_FINE_LOCATION_CODE = 44;

    private ScrollableLayout mScrollLayout;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Last vertical offset reported by ScrollableLayout; checkCanDoRefresh allows a pull only
     * while it is 0.
     */
    private int current_y;
    /**
     * Frame captured in onRefreshBegin so refreshComplete can be called when the job list answers;
     * stays null until the first pull, and every use checks it first.
     */
    private PtrFrameLayout frame;
    private BannerViewPager bannerViewPager2, banner_viewpager;

    private View ll_bottom_tag;

    /**
     * Request objects are created lazily on first use and reused for later calls to the same
     * endpoint.
     */
    private CommonRequest request_job_list, requestAddCart, requestCount, request_enroll, request_words, request_resume_list, requestCityCode;
    private CommonArrayRequest requst_small, requst_big, requst_activity, requst_ads;

    private RecyclerViewWrap recyclerview_resume;
    private HomeResumeListAdapter resumeAdapter;

    private HotKeywordAdapter keywordsAdapter;
    private RecyclerView hot_keyword_recyclerview;
    private List<HotWordBean> list_words = new ArrayList<>();

    private JobItemAdapter jobsAdapter;

    /**
     * Defaults used before any station or filter is chosen; cityLongCode "0" means no city filter
     * to checkFilter and checkNetEnd.
     */
    private String stationName = "南宁分站", citySubId = "1", regionName = "全国", cityLongCode = "0";
    /**
     * Last job filter returned by SelectFilterActivity; it is sent back to that screen so it opens
     * with the current selection.
     */
    private FilterSelectBean filterSelectBean = new FilterSelectBean();
    private AreaBean areaBean;

    private TextView tv_filter, tv_resume_filter, tv_action_localtion, tv_activity_more, tv_resume_more, tv_resume_up,
            tv_rec_type_award, tv_rec_type_white, tv_rec_type_blue,
            tv_resume_type_award, tv_resume_type_white, tv_resume_type_blue,
            tv_edit_resume, tv_search_resume, tv_edit_job, tv_search_job, tv_cart_count;
    private View ll_open_shop, ll_up, ll_headnew, rl_load_resume, ll_resume_btns, ll_cart, ll_hot_words;
    private View rl_rec_type_award, rl_rec_type_white, rl_rec_type_blue, rl_resume_type_award, rl_resume_type_white, rl_resume_type_blue;
    private AutoScrollTextView tv_headnew1, tv_headnew2;
    private View iv_type_award, iv_type_white, iv_type_blue, iv_resume_type_award, iv_resume_type_white, iv_resume_type_blue;

    private CommonAdEvent commonAdEvent;
    private RecyclerViewWrap head_recyclerview, head_recyclerview_activity;
    private JobTypeAdapter jobType_adapter;
    private List<JobTypeBean> jobTypeList = new ArrayList<>();
    private ActivityGridViewAdapter activityGridViewAdapter;
    private List<AdCommonBean> activityList = new ArrayList<>();
    private List<AdCommonBean> jobAdList = new ArrayList<>();
    /**
     * Rotating pointer into jobAdList, taken modulo the list size so inserted ads cycle across
     * pages; reset to 0 whenever the ad cache is reloaded.
     */
    private int jobAdIndex = 0;

    /**
     * Guard that keeps at most one resume request pending; cleared in hideLoadingUI and
     * onSuccessCommon.
     */
    private boolean isResumeListLoading;
    /**
     * Parsed ad beans kept index for index with the images or headlines on screen, so a click
     * position maps straight back to its ad.
     */
    private List<AdCommonBean> beanList = new ArrayList<>(), headNewAds = new ArrayList<>();
    private ArrayList<String> data_banner = new ArrayList<>(), data_banner2 = new ArrayList<>();
    private List<AdCommonBean> beanList2 = new ArrayList<>();

    private FilterSelectResumeBean filterSelectResumeBean = new FilterSelectResumeBean();
    /**
     * Resume filter values sent by getParams; orderBy falls back to "LATEST" when the filter
     * carries no order.
     */
    private String resumeType = "", emolumentSn = "", orderBy = "LATEST", experienceSn = "", educationSn = "";
    /**
     * enrollIndex and cartClickPosition remember the tapped job or resume row, because
     * getParamsJson and getUrl build the request later from those positions; shopNum is the cart
     * badge count.
     */
    private int enrollIndex, shopId, resumeId, cartClickPosition, shopNum;
    /**
     * Shop level read in onResume; 12 sends a job row's head-image tap to the HR enroll dialog
     * instead of the normal sign-up.
     */
    private int level;
    private ResumesEnrollDialog enrollDialog;
    private ResumesHREnrollDialog hrEnrollDialog;
    /**
     * Job the HR dialog was built for; a tap on another job builds a new dialog.
     */
    private JobItemsBean hrEnrollItem;
    /**
     * Area code of the last location fix; it is the code parameter of the city-code request and
     * the key into cityCodeMap.
     */
    private String adCode;

    /**
     * Job filters sent by getParams; post and welfare hold comma-joined sn lists built in
     * freshFilterData.
     */
    private String salary = "", post = "", welfare = "";//薪资,职位,福利
    private String searchCity = "";
    /**
     * Resumes read from the cached resume_list during sign-up; the ResumesEnrollDialog is built
     * over this same list, so it is cleared and refilled in place, never reassigned.
     */
    private List<ResumeBean> resumeBeans = new ArrayList<>();
    /**
     * Maps a location area code to its substation id, so repeated fixes in the same area don't
     * repeat the city-code request.
     */
    private Map<String, String> cityCodeMap = new HashMap<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // main_layout survives view recreation, so inflation, EventBus registration, view setup,
        // station loading and the delayed location check run only once; the registration is undone
        // in onDestroy.
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_home, container, false);
            EventBus.getDefault().register(this);
            initView();
            // Must follow initView, because it writes to tv_action_localtion and may start list
            // requests whose callbacks use the adapters.
            getStationDataAndFreshList(true);
            // Needs jobType_adapter, which initView creates.
            initData();
            // The location permission check is posted 500 ms after setup instead of running
            // inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission(1);
                }
            }, 500L);
        }
        // Runs on every createView: redraws the cached headlines, banners, activities and hot
        // words from SharedPreferences and refreshes the filter label, so a recreated view shows
        // stored content at once.
        setData(URL_AD_HOT_NEWS);
        setData(URL_AD_BANNER_BIG);
        setData(URL_AD_BANNER_SMALL);
        setData(URL_AD_ACTIVITY);
        setData(URL_WORDS);
        checkFilter();
        return main_layout;
    }

    /**
     * Fills the five shortcut tiles of the top grid; onItemClick dispatches on positions 0 to 4,
     * so the order here fixes what each tile opens.
     */
    private void initData() {
        JobTypeBean bean = new JobTypeBean();
        bean.setTitle("悬赏发布");
        bean.setShow_flag(1);
        bean.setResDrawable(R.drawable.index_i01);
        bean.setShow_flag(1);
        jobTypeList.add(bean);
        JobTypeBean bean1 = new JobTypeBean();
        bean1.setTitle("简历定价");
        bean1.setResDrawable(R.drawable.index_i02);
        bean1.setShow_flag(1);
        jobTypeList.add(bean1);
        JobTypeBean bean2 = new JobTypeBean();
        bean2.setTitle("开店赚钱");
        bean2.setShow_flag(1);
        bean2.setResDrawable(R.drawable.index_i03);
        jobTypeList.add(bean2);
        JobTypeBean bean3 = new JobTypeBean();
        bean3.setTitle("毕业生专场");
        bean3.setResDrawable(R.drawable.index_i04);
        jobTypeList.add(bean3);
        JobTypeBean bean4 = new JobTypeBean();
        bean4.setTitle("专场招聘会");
        bean4.setResDrawable(R.drawable.index_i05);
        jobTypeList.add(bean4);
        jobType_adapter.notifyDataSetChanged();
    }

    /**
     * Fires every home request at once; pull-to-refresh and station changes reuse it. The job list
     * goes with load type 2, which replaces the visible tab and, when done, posts
     * listRefreshComplete to end the pull animation. The cart count is requested only for a shop
     * role with a known shop id.
     */
    @Override
    public void onNetworkLazyLoad() {
        requstList(1, 2);
        requestResumeList(1);
        requstWords(URL_WORDS);
        requstPopup(URL_AD_POPUP);
        requstHeadline(URL_AD_HOT_NEWS);
        requestAdBigBanner(URL_AD_BANNER_BIG);
        requestAdSmallBanner(URL_AD_BANNER_SMALL);
        requestAdList(URL_AD_JOBS_CENTER);
        requestActivitys(URL_AD_ACTIVITY);
        if (isShopRole() && shopId > 0) {
            requestCartCount();
        }
    }

    /**
     * Reads the station saved under "station". A stored station with a positive id updates
     * Constants.subId. When fresh is set and citySubId does not equal the stored id, the stored
     * name is adopted (id 0 keeps the current citySubId) and changeCityStation2Do resets every tab
     * and reloads. Without a stored station and with fresh set, only the visible job tab restarts
     * at page 1. A parse failure is logged, and areaBean is never left null.
     */
    private void getStationDataAndFreshList(boolean fresh) {
        String json = SharePreferenceUtil.getString(context, "station", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                areaBean = JSON.parseObject(json, AreaBean.class);
                if (areaBean.getId() > 0) {
                    Constants.subId = areaBean.getId() + "";
                }
                String newName = areaBean.getName();
                if (!citySubId.equals(areaBean.getId()) && fresh) {
                    citySubId = areaBean.getId() == 0 ? citySubId : areaBean.getId() + "";
                    stationName = newName;
                    changeCityStation2Do();
                }
                tv_action_localtion.setText(stationName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fresh) {
            // Restart the visible job tab at page 1 before a replacing request.
            pages[pageIndex] = 1;
            LOADING();
            requstList(1, 1);
        }
        if (areaBean == null) {
            areaBean = new AreaBean();
        }
    }

    /**
     * Draws one header section from its SharedPreferences key. Network callbacks save fresh JSON
     * under the same key and call back here, so cold start and refresh share one path. For banners
     * a missing or broken cache keeps the previous content; activities, hot words and job ads are
     * cleared first and end empty; visibility follows whether data is present.
     */
    private void setData(int url_type) {
        switch (url_type) {
            case URL_AD_BANNER_BIG:
                String data = SharePreferenceUtil.getString(context, "home_banner_image1", "");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        List<AdCommonBean> listbean = JSON.parseArray(data, AdCommonBean.class);
                        List<String> images = new ArrayList<>();
                        for (AdCommonBean bean : listbean) {
                            images.add(bean.getContent());
                        }
                        // beanList is refilled only from a non-empty parse, keeping click
                        // positions aligned with data_banner.
                        beanList.clear();
                        if (!isEmpty(images)) {
                            data_banner.clear();
                            data_banner.addAll(images);
                            banner_viewpager.setImages(data_banner);
                            // Auto-play only when there is more than one image to cycle.
                            banner_viewpager.isAutoPlay(data_banner.size() > 1);
                            beanList.addAll(listbean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tv_action_localtion.setText(stationName);
                break;
            case URL_AD_BANNER_SMALL:
                String data2 = SharePreferenceUtil.getString(context, "home_banner_image2", "");
                if (!TextUtils.isEmpty(data2)) {
                    try {
                        List<AdCommonBean> listbean = JSON.parseArray(data2, AdCommonBean.class);
                        List<String> images = new ArrayList<>();
                        for (AdCommonBean bean : listbean) {
                            images.add(bean.getContent());
                        }
                        beanList2.clear();
                        if (!isEmpty(images)) {
                            data_banner2.clear();
                            data_banner2.addAll(images);
                            bannerViewPager2.setImages(data_banner2);
                            bannerViewPager2.isAutoPlay(data_banner2.size() > 1);
                            beanList2.addAll(listbean);
                            // The indicator style depends on the image count: 1 for several
                            // images, 99 for a single one.
                            bannerViewPager2.setBannerStyle(images.size() > 1 ? 1 : 99);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bannerViewPager2.setVisibility(isEmpty(beanList2) ? View.GONE : View.VISIBLE);
                break;
            case URL_AD_HOT_NEWS:
                String dataHeadNew = SharePreferenceUtil.getString(context, "home_baseinfo_news", "");
                if (!isEmpty(dataHeadNew)) {
                    try {
                        List<String> name1 = new ArrayList<>();
                        List<String> name2 = new ArrayList<>();
                        List<AdCommonBean> listbean = JSON.parseArray(dataHeadNew, AdCommonBean.class);
                        headNewAds.clear();
                        headNewAds.addAll(listbean);
                        // name2 is name1 rotated by one, so the second line shows the next
                        // headline: for A, B, C it holds B, C, A. With a single headline both
                        // lists are equal, so the second line is hidden below.
                        for (int i = 0; i < listbean.size(); i++) {
                            name1.add("● " + listbean.get(i).getName());
                            name2.add("● " + listbean.get((i + 1) % listbean.size()).getName());
                        }
                        // An empty array makes name1.get(0) throw; the catch logs it and, since
                        // headNewAds is now empty, the headline block is hidden.
                        tv_headnew1.setText(name1.get(0));
                        tv_headnew1.setList(name1);
                        tv_headnew1.startScroll();
                        if (listbean.size() > 1) {
                            tv_headnew2.setVisibility(View.VISIBLE);
                            tv_headnew2.setText(name2.get(0));
                            tv_headnew2.setList(name2);
                            tv_headnew2.startScroll();
                        } else {
                            tv_headnew2.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ll_headnew.setVisibility(isEmpty(headNewAds) ? View.GONE : View.VISIBLE);
                break;
            case URL_AD_ACTIVITY:
                // Cleared before reading, so a missing cache hides the activity grid and its more
                // link.
                activityList.clear();
                String dataTab2image = SharePreferenceUtil.getString(context, "home_baseinfo_activity", "");
                if (!isEmpty(dataTab2image)) {
                    try {
                        List<AdCommonBean> listbean = JSON.parseArray(dataTab2image, AdCommonBean.class);
                        if (!isEmpty(listbean)) {
                            activityList.addAll(listbean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                head_recyclerview_activity.setVisibility(isEmpty(activityList) ? View.GONE : View.VISIBLE);
                tv_activity_more.setVisibility(isEmpty(activityList) ? View.GONE : View.VISIBLE);
                activityGridViewAdapter.notifyDataSetChanged();
                break;
            case URL_WORDS:
                list_words.clear();
                String keywords = SharePreferenceUtil.getString(context, "home_baseinfo_words", "");
                if (!isEmpty(keywords)) {
                    try {
                        List<HotWordBean> listbean = JSON.parseArray(keywords, HotWordBean.class);
                        if (!isEmpty(listbean)) {
                            list_words.addAll(listbean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hot_keyword_recyclerview.setVisibility(isEmpty(list_words) ? View.GONE : View.VISIBLE);
                ll_hot_words.setVisibility(isEmpty(list_words) ? View.GONE : View.VISIBLE);
                keywordsAdapter.notifyDataSetChanged();
                break;
            case URL_AD_JOBS_CENTER:
                jobAdList.clear();
                // Reloading the job ads restarts the rotation at the first ad. This case only
                // fills jobAdList; the ads appear when the next job page is merged in
                // onSuccessCommon.
                jobAdIndex = 0;
                String jobAds = SharePreferenceUtil.getString(context, "home_job_center_ad", "");
                if (!isEmpty(jobAds)) {
                    try {
                        List<AdCommonBean> listbean = JSON.parseArray(jobAds, AdCommonBean.class);
                        if (!isEmpty(listbean)) {
                            jobAdList.addAll(listbean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Only type 1 (location) is handled. From Android 6 the base helper is asked about the
     * location permission and location starts only when it returns false; older versions grant
     * permissions at install, so location starts directly. The enableLocation event is a second
     * way into requestLocation.
     */
    private void checkPermission(int type) {
        if (type == 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
                if (!checkPermission(PERMISSION, ACCESS_FINE_LOCATION_CODE)) {
                    requestLocation();
                }
            } else {
                requestLocation();
            }
    }

    /**
     * Reapplies the options on each call, then starts the client or, if it is already running,
     * asks it for a new fix; results arrive in MyLocationListener.
     */
    private void requestLocation() {
        log("start request location");
        initLocation();
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    private void initLocation() {

        // The client and its listener are created once, so repeated calls don't register the
        // listener twice; only the options are rebuilt each time.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
            mLocationClient.registerNotifyLocationListener(new MyLocationListener());
        }
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("gcj02");
        // A scan span of 0 asks for one fix per request rather than periodic updates.
        locationOption.setScanSpan(0);
        // Address fields are needed because the listener reads province, city and area code.
        locationOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(locationOption);
    }

    /**
     * Receives fixes and posts all work to the UI thread, since it writes fields and may start
     * requests.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final com.baidu.location.BDLocation location) {
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition = new StringBuilder();
                        currentPosition.append("纬度:").append(location.getLatitude()).append("\n");
                        currentPosition.append("经度:").append(location.getLongitude()).append("\n");
                        currentPosition.append("国家:").append(location.getCountry()).append("\n");
                        currentPosition.append("省:").append(location.getProvince()).append("\n");
                        currentPosition.append("市:").append(location.getCity()).append("\n");
                        currentPosition.append("区:").append(location.getDistrict()).append("\n");
                        currentPosition.append("乡镇:").append(location.getTown()).append("\n");
                        currentPosition.append("街道:").append(location.getStreet()).append("\n");
                        currentPosition.append("门牌号:").append(location.getStreetNumber()).append("\n");
                        currentPosition.append("定位方式：");
                        if (location.getLocType() == BDLocation.TypeGpsLocation) {
                            currentPosition.append("GPS");
                        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                            currentPosition.append("网络");
                        }
                        log(new Gson().toJson(location));
                        // A city-code request is sent only for an area code with no cached
                        // substation id; its answer fills cityCodeMap and may switch the station.
                        if (!isEmpty(location.getAdCode())) {
                            adCode = location.getAdCode();
                            if (isEmpty(cityCodeMap.get(adCode))) {
                                requestCityCode();
                            }
                        }
                        // A fix without province or city stops here, before the shared coordinates
                        // are replaced.
                        if (isEmpty(location.getProvince()) || isEmpty(location.getCity())) {
                            return;
                        }
                        // Config.latitude and Config.longitude are static, so the accepted fix is
                        // visible across the app as strings.
                        Config.latitude = location.getLatitude() + "";
                        Config.longitude = location.getLongitude() + "";

                        //记录当前城市
                        if (isEmpty(searchCity) || !searchCity.equals(location.getCity())) {
                            searchCity = location.getCity();
                        } else {
                            return;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every view and wires adapters and listeners; it must run before setData, initData and
     * getStationDataAndFreshList, which rely on what it creates.
     */
    private void initView() {

        // From API 23 the root gets a top margin equal to the status bar height, so content sits
        // below the bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            View rl_tabs = fv(R.id.rl_fragment_main);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_tabs.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context), layoutParams.rightMargin, layoutParams.bottomMargin);// 顶部留出状态栏高度
        }
        ll_bottom_tag = inflateView(R.layout.layout_home_bottom);
        barheight = DensityUtil.getStatusBarHeight(context);
        initLoadingView();
        LOADING();
        ll_hot_words = fv(R.id.ll_hot_words);
        head_recyclerview = fv(R.id.head_recyclerview);
        head_recyclerview_activity = fv(R.id.head_recyclerview_activity);
        rl_load_resume = fv(R.id.rl_load_resume);
        ll_resume_btns = fv(R.id.ll_resume_btns);
        recyclerview_resume = fv(R.id.recyclerview_resume);
        // The adapter holds listResume itself, so that list is always cleared and refilled in
        // place, never reassigned.
        resumeAdapter = new HomeResumeListAdapter(context, listResume);
        LinearLayoutManager managerResume = new LinearLayoutManager(context);
        recyclerview_resume.setLayoutManager(managerResume);
        recyclerview_resume.setHasFixedSize(true);
        recyclerview_resume.setLoadMoreEnabled(true);
        recyclerview_resume.setRefreshEnabled(false);
        recyclerview_resume.setRefreshEnabled(false);
        // Adds a 10 px gap below each resume card.
        recyclerview_resume.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.bottom = 10;
            }
        });
        recyclerview_resume.setIAdapter(resumeAdapter);
        resumeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Login is required and the position is bounds-checked before indexing; resumeType
                // 1 opens the white-collar detail screen, any other value the default detail
                // screen.
                if (checkLogin(true) && position < listResume.size()) {
                    if (listResume.get(position).getResumeType() == 1) {
                        startActivity(ResumeWhiteCollarDetailActivity.class, "ety", listResume.get(position), "id", listResume.get(position).getResumeId());
                    } else {
                        startActivity(ResumeDetailActivity.class, "ety", listResume.get(position), "id", listResume.get(position).getResumeId());
                    }
                }
            }
        });
        resumeAdapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                if (checkLogin(true)) {
                    // Stored before the request because getUrl reads listResume at
                    // cartClickPosition when it builds the add-to-cart URL.
                    cartClickPosition = position;
                    requestAddCart();
                }
            }

            @Override
            public void onHearImgeviewClick(int position) {

            }
        });
        tv_edit_resume = fv(R.id.tv_edit_resume);
        tv_search_resume = fv(R.id.tv_search_resume);
        tv_edit_job = fv(R.id.tv_edit_job);
        tv_search_job = fv(R.id.tv_search_job);
        setOnClickListener(tv_edit_job);
        setOnClickListener(tv_edit_resume);
        setOnClickListener(tv_search_job);
        setOnClickListener(tv_search_resume);

        tv_action_localtion = (TextView) fv(R.id.tv_action_localtion);
        ll_up = fv(R.id.ll_up);

        //首页上方的5个模块
        jobType_adapter = new JobTypeAdapter(context, jobTypeList);
        // Five columns, one row for the five tiles from initData.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        head_recyclerview.setLayoutManager(manager);
        head_recyclerview.setHasFixedSize(true);
        head_recyclerview.setIAdapter(jobType_adapter);
        jobType_adapter.setOnItemClickListener(this);

        activityGridViewAdapter = new ActivityGridViewAdapter(context, activityList);
        GridLayoutManager managerActivity = new GridLayoutManager(context, 2);
        head_recyclerview_activity.setLayoutManager(managerActivity);
        head_recyclerview_activity.setHasFixedSize(true);
        head_recyclerview_activity.setIAdapter(activityGridViewAdapter);
        activityGridViewAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                gotoAd(activityList.get(position));
            }
        });

        ll_headnew = fv(R.id.ll_headnew);
        tv_headnew1 = (AutoScrollTextView) fv(R.id.tv_headnew1);
        tv_activity_more = (TextView) fv(R.id.tv_activity_more);
        tv_resume_more = (TextView) fv(R.id.tv_resume_more);
        tv_resume_up = (TextView) fv(R.id.tv_resume_up);
        tv_headnew2 = (AutoScrollTextView) fv(R.id.tv_headnew2);
        setOnClickListener(tv_headnew1);
        setOnClickListener(tv_headnew2);
        tv_headnew1.setTextColor(R.color.color_money);
        tv_headnew1.setClickLisener(new AutoScrollTextView.ItemClickLisener() {
            @Override
            public void onClick(int position) {
                // Guards the empty state; positions come from tv_headnew1's own list, which
                // matches headNewAds index for index.
                if (headNewAds.size() > 0)
                    gotoAd(headNewAds.get(position));
            }
        });
        tv_headnew2.setClickLisener(new AutoScrollTextView.ItemClickLisener() {
            @Override
            public void onClick(int position) {
                // tv_headnew2's list starts one ahead, so its position p maps back to headline (p
                // + 1) mod size: with 3 headlines, p = 2 gives (2 + 1 + 3) % 3 = 0.
                if (headNewAds.size() > 0)
                    gotoAd(headNewAds.get((position + 1 + headNewAds.size()) % headNewAds.size()));
            }
        });
        setOnClickListener(ll_up);

        // 轮播图
        banner_viewpager = fv(R.id.banner_viewpager);
        banner_viewpager.setRound(true);
        banner_viewpager.setBannerStyle(1);
        banner_viewpager.setOnBannerImageListener(new BannerViewPager.OnLoadImageListener() {
            @Override
            public void OnLoadImage(ImageView view, Object url) {
                ImageLoader.loadImageNoScaleType(view, url.toString());
            }
        });
        banner_viewpager.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
                // Bounds and null checks keep a click from indexing past beanList when the images
                // and beans differ in length.
                int index = position;
                if (index >= 0 && index < beanList.size() && beanList.get(index) != null)
                    gotoAd(beanList.get(index));
            }
        });
        banner_viewpager.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bannerViewPager2 = fv(R.id.banner_viewpager2);
        Rect rect = getScreenSize();
        // Height is a fixed ratio of the visible frame width: a 1080 px frame gives 1080 / 3.6 =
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
        bannerViewPager2.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
                int index = position;
                if (index >= 0 && index < beanList2.size() && beanList2.get(index) != null)
                    gotoAd(beanList2.get(index));
            }
        });
        bannerViewPager2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mScrollLayout = (ScrollableLayout) fv(R.id.scrollableLayout);
        mScrollLayout.setOnScrollListener(this);

        // 通过反射替换 ScrollableLayout 内部的 helper
        try {
            // Replaces ScrollableLayout's private mHelper with a MyScrollableHelper bound to this
            // fragment, whose getScrollableView returns the job RecyclerView. If the field is
            // missing the exception is only logged and the layout keeps its default helper.
            Field field = mScrollLayout.getClass().getDeclaredField("mHelper");
            field.setAccessible(true);
            MyScrollableHelper myScrollableHelper = new MyScrollableHelper();
            myScrollableHelper.setCurrentScrollableContainer(this);
            field.set(mScrollLayout, myScrollableHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_cart_count = (TextView) fv(R.id.tv_cart_count);
        ll_cart = fv(R.id.ll_cart);
        ll_open_shop = fv(R.id.ll_open_shop);

        //筛选
        tv_resume_filter = fv(R.id.tv_resume_filter);
        tv_filter = fv(R.id.tv_filter);
        setOnClickListener(fv(R.id.actionbar_localtion));
        setOnClickListener(fv(R.id.tv_filter));
        setOnClickListener(fv(R.id.ll_filter));
        setOnClickListener(fv(R.id.tv_search));

        //更多精彩活动
        setOnClickListener(tv_activity_more);
        setOnClickListener(tv_resume_more);
        setOnClickListener(tv_resume_up);
        setOnClickListener(ll_cart);
        setOnClickListener(ll_open_shop);

        //悬赏岗位列表
        recyclerview = fv(R.id.recyclerview);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLoadMoreEnabled(true);
        jobsAdapter = new JobItemAdapter(context, list);
        jobsAdapter.setShowType(false);
        // Pull-to-refresh on the RecyclerView itself is disabled; pulling is handled by the
        // PtrClassicFrameLayout set up below.
        setRefreshLister(recyclerview);
        recyclerview.setRefreshEnabled(false);
        recyclerview.setIAdapter(jobsAdapter);
        jobsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Bounds check: a click on a position outside the data rows does nothing.
                if (position < list.size())
                    startActivity(JobDetailActivity.class, "ety", list.get(position));
            }
        });
        jobsAdapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // In this adapter the subscribe callback opens the store page of the job's shop.
                startActivity(StoreDetailActivity.class, "shopId", list.get(position).getShopRecruit().getShopId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                if (checkLogin(true)) {
                    // Stored because getParamsJson builds the enroll body from the job at
                    // enrollIndex.
                    enrollIndex = position;
                    // Level 12 shops recommend an attachment resume through the HR dialog, and
                    // only for jobs with a positive bonus; everyone else goes through
                    // checkSignupData.
                    if (level == 12) {
                        JobItemsBean itemsBean = list.get(position);
                        if (itemsBean != null) {
                            if (itemsBean.getShopRecruit().getBonus().doubleValue() > 0) {
                                // A new dialog is built when none exists or the tapped job
                                // changed; for the same job the existing one is shown again.
                                if (hrEnrollDialog == null || hrEnrollItem != itemsBean) {
                                    hrEnrollItem = itemsBean;
                                    hrEnrollDialog = new ResumesHREnrollDialog(context, shopId, itemsBean.getEnterpriseRecruit().getEntId(), itemsBean.getEnterpriseRecruit().getRecId(), new ResumesHREnrollDialog.DialogItemClickListener() {
                                        @Override
                                        public void confirm(int position) {
                                        }
                                    });
                                } else {
                                    hrEnrollDialog.showDialog(true);
                                }
                                // The file and image results that onActivityResult and
                                // returnImageData handle are routed to this hrEnrollDialog.
                                hrEnrollDialog.setFragment(HomeFragment.this);
                            } else {
                                toast("该岗位为非悬赏岗位，无法推荐附件简历");
                            }
                        }
                    } else {
                        checkSignupData();
                    }
                }
            }
        });

        //下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) fv(R.id.rotate_header_web_view_frame);
        mPtrFrame.setPtrHandler(this);
        // The loading area starts at 70% of screen height, e.g. 1920 * 7 / 10 = 1344 px; onScroll
        // switches it to full height past 100 px.
        changeLoadViewHeight(7);

        // 热词
        hot_keyword_recyclerview = fv(R.id.hot_recyclerview);
        keywordsAdapter = new HotKeywordAdapter(context, list_words);
        LinearLayoutManager manager_recommend = new LinearLayoutManager(context);
        manager_recommend.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_keyword_recyclerview.setLayoutManager(manager_recommend);
        hot_keyword_recyclerview.setHasFixedSize(true);
        hot_keyword_recyclerview.setAdapter(keywordsAdapter);
        hot_keyword_recyclerview.addItemDecoration(new DividerItemDecoration(
                context, DividerItemDecoration.HORIZONTAL));
        final int padright = DensityUtil.dip2px(context, 4);
        hot_keyword_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Adds 4 dp on both sides of each hot word, on top of the horizontal divider.
                outRect.right = padright;
                outRect.left = padright;
            }
        });
        keywordsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Wraps the position into range: with 5 words, position 7 maps to 7 % 5 = 2.
                int wordIndex = position >= list_words.size() ? position % list_words.size() : position;
                startActivity(SearchJobActivity.class, "keyword", list_words.get(wordIndex).getHotWord());
            }
        });

        //白领简历悬赏榜、白领榜、蓝领榜
        tv_rec_type_award = (TextView) fv(R.id.tv_rec_type_award);
        tv_rec_type_white = (TextView) fv(R.id.tv_rec_type_white);
        tv_rec_type_blue = (TextView) fv(R.id.tv_rec_type_blue);
        rl_rec_type_award = fv(R.id.rl_rec_type_award);
        rl_rec_type_white = fv(R.id.rl_rec_type_white);
        rl_rec_type_blue = fv(R.id.rl_rec_type_blue);
        iv_type_award = fv(R.id.iv_type_award);
        iv_type_white = fv(R.id.iv_type_white);
        iv_type_blue = fv(R.id.iv_type_blue);
        setOnClickListener(rl_rec_type_award);
        setOnClickListener(rl_rec_type_white);
        setOnClickListener(rl_rec_type_blue);

        //白领简历、蓝领简历、悬赏发布
        tv_resume_type_award = (TextView) fv(R.id.tv_resume_type_award);
        tv_resume_type_white = (TextView) fv(R.id.tv_resume_type_white);
        tv_resume_type_blue = (TextView) fv(R.id.tv_resume_type_blue);
        rl_resume_type_award = fv(R.id.rl_resume_type_award);
        rl_resume_type_white = fv(R.id.rl_resume_type_white);
        rl_resume_type_blue = fv(R.id.rl_resume_type_blue);
        iv_resume_type_award = fv(R.id.iv_resume_type_award);
        iv_resume_type_white = fv(R.id.iv_resume_type_white);
        iv_resume_type_blue = fv(R.id.iv_resume_type_blue);
        setOnClickListener(fv(R.id.ll_resume_filter));
        setOnClickListener(rl_resume_type_award);
        setOnClickListener(rl_resume_type_white);
        setOnClickListener(rl_resume_type_blue);
    }

    /**
     * Decides how a job sign-up proceeds from the resumes cached under resume_list: one resume
     * enrolls at once, none sends a customer to pick one, several open a picker dialog, and an
     * office role is told to switch roles.
     */
    private void checkSignupData() {
        // Reset so a resume id from an earlier sign-up is not reused.
        resumeId = 0;
        resumeBeans.clear();
        try {
            String resumeList = SharePreferenceUtil.getString(context, "resume_list", "");
            if (!isEmpty(resumeList)) {
                List<ResumeBean> resumeBeans = JSON.parseArray(resumeList, ResumeBean.class);
                if (!isEmpty(resumeBeans)) this.resumeBeans.addAll(resumeBeans);
                // Exactly one cached resume signs up immediately, with no dialog.
                if (resumeBeans.size() == 1) {
                    resumeId = resumeBeans.get(0).getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resumeId > 0) {
            requestEnroll();
        } else {
            if (isOfficeRole()) {
                toast("请切换求职者角色");
            } else if (isEmpty(resumeBeans) && isCustomerRole()) {
                toast("请先选择简历");
                // The picked resume returns as resumeId in onActivityResult under ID_RESUME, which
                // then sends the enroll request.
                startActivity(ID_RESUME, MyResumeListActivity.class, "selectType", true);
            } else {
                // Built once over the resumeBeans field, which is refilled above on every call, so
                // later showings see the current resumes; confirm reads the id at the picked
                // position.
                if (enrollDialog == null) {
                    enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {
                        @Override
                        public void confirm(int position) {
                            resumeId = resumeBeans.get(position).getId();
                            requestEnroll();
                        }
                    });
                } else {
                    enrollDialog.showDialog(true);
                }
            }
        }
    }

    /**
     * Sets the loading area to heightRatio tenths of the screen height.
     */
    private void changeLoadViewHeight(int heightRatio) {
        rl_load.getLayoutParams().height = CustomDialog.getScreenHeight(context) * heightRatio / 10;
        rl_load.refreshDrawableState();
    }

    /**
     * CommonAdEvent is created on the first click and the host is cast to BaseActivity, so this
     * fragment must live inside a BaseActivity; a null bean is ignored.
     */
    private void gotoAd(AdCommonBean adCommonBean) {
        if (adCommonBean != null) {
            if (commonAdEvent == null) {
                commonAdEvent = new CommonAdEvent((BaseActivity) context);
            }
            commonAdEvent.OnClickCommonAd(adCommonBean);
        }
    }

    private void requestCityCode() {
        if (requestCityCode == null) {
            requestCityCode = new CommonRequest(this, true);
        }
        requestCityCode.reqData(URL_CITY_CODE, 0, true);
    }

    private void requestAddCart() {
        // Login is checked again here because the request also goes out for a logged-in user only.
        if (checkLogin()) {
            if (requestAddCart == null) {
                requestAddCart = new CommonRequest(this, true);
            }
            requestAddCart.reqData(URL_ADD_CART, 0);
        }
    }

    private void requestCartCount() {
        if (requestCount == null) {
            requestCount = new CommonRequest(this, true);
        }
        requestCount.reqData(URL_CART_COUNT, 0, true);
    }

    /**
     * The enroll body comes from getParamsJson, which reads the job at enrollIndex and the chosen
     * resumeId.
     */
    private void requestEnroll() {

        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }
        request_enroll.reqData(URL_ENROLL, 0);
    }

    /**
     * Guard that keeps at most one job request pending; cleared in hideLoadingUI, onError and
     * onSuccessCommon.
     */
    private boolean isListLoading;

    /**
     * list is what jobsAdapter shows; listPages holds one cache per tab (0 bonus jobs, 1
     * white-collar, 2 blue-collar, as set in getParams), and switching tabs copies a cache into
     * list.
     */
    private List<JobItemsBean> list = new ArrayList<>();
    private List<JobItemsBean>[] listPages = new List[]{new ArrayList<JobItemsBean>(), new ArrayList<JobItemsBean>(), new ArrayList<JobItemsBean>()};

    private String categoryName = "";
    /**
     * Sent as the type parameter of every job-list request.
     */
    private int jobType = 1;

    /**
     * Ignores calls while a job request is pending. pageIndexPreLoading pins the tab the response
     * belongs to, so switching tabs mid-request doesn't move the result into the wrong cache.
     */
    private void requstList(int url_type, int load_type) {
        if (!isListLoading) {
            pageIndexPreLoading = pageIndex;
            if (request_job_list == null) {
                request_job_list = new CommonRequest(this, true);
            }
            isListLoading = true;
            request_job_list.reqData(url_type, load_type);
        }
    }

    /**
     * Same pattern as requstList for resumes: one pending request, with pageResumeIndexPreLoading
     * recording its tab.
     */
    private void requestResumeList(int load_type) {
        if (!isResumeListLoading) {
            pageResumeIndexPreLoading = pageResumeIndex;
            if (request_resume_list == null) {
                request_resume_list = new CommonRequest(this, true);
            }
            request_resume_list.reqData(URL_RESUME_LIST, load_type, true);
            isResumeListLoading = true;
        }
    }

    /**
     * Each ad slot has its own CommonArrayRequest; the slot is told apart by url_type, which
     * getParams turns into a spaceNum.
     */
    private void requestAdBigBanner(int url_type) {
        if (requst_big == null) {
            requst_big = new CommonArrayRequest(this, true);
        }
        requst_big.reqData(url_type, 0);
    }

    private void requestAdSmallBanner(int url_type) {
        if (requst_small == null) {
            requst_small = new CommonArrayRequest(this, true);
        }
        requst_small.reqData(url_type, 0);
    }

    private void requestActivitys(int url_type) {
        if (requst_activity == null) {
            requst_activity = new CommonArrayRequest(this, true);
        }
        requst_activity.reqData(url_type, 0);
    }

    private void requestAdList(int url_type) {
        if (requst_ads == null) {
            requst_ads = new CommonArrayRequest(this, true);
        }
        requst_ads.reqData(url_type, 0);
    }

    private void requstPopup(int url_type) {
        if (request_popup == null) {
            request_popup = new CommonArrayRequest(this, true);
        }
        request_popup.reqData(url_type, 0);
    }

    private void requstHeadline(int url_type) {
        if (request_headline == null) {
            request_headline = new CommonArrayRequest(this, true);
        }
        request_headline.reqData(url_type, 0);
    }

    private CommonArrayRequest request_popup, request_headline;

    private void requstWords(int url_type) {
        if (request_words == null) {
            request_words = new CommonRequest(this, true);
        }
        request_words.reqData(url_type, 0, true);
    }

    /**
     * pageIndex and pageResumeIndex are the visible tab (0 to 2) of each list; the PreLoading
     * copies hold the tab of the pending request.
     */
    private int pageIndex = 0, pageIndexPreLoading = 0;
    private int pageResumeIndex = 0, pageResumeIndexPreLoading = 0;
    /**
     * Next page to fetch for each tab, starting at 1 and advanced after each full page.
     */
    private int[] pages = {1, 1, 1};
    private int[] pagesResume = {1, 1, 1};
    /**
     * Whether each tab has reached its last page; onLoadMore stops fetching for a tab marked true.
     */
    private boolean[] is_last_pages = new boolean[3];
    private boolean[] is_last_pagesResume = new boolean[3];

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int ID_SELECT_STATION = 99;
    private final int ID_SELECT_FILTER = 100;
    private final int ID_RESUME_FILTER = 101;
    private final int ID_RESUME = 102;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_filter:
            // The filter screen gets the current area so it opens with that area selected.
            case R.id.tv_filter:
                Intent intent1 = new Intent();
                intent1.setClass(context, SelectFilterActivity.class);
                AreaBean areaBean = new AreaBean();
                areaBean.setLongCode(cityLongCode);
                areaBean.setName(regionName);
                filterSelectBean.setAreaBean(areaBean);
                intent1.putExtra("ety", filterSelectBean);
                startActivityForResult(intent1, ID_SELECT_FILTER);
                break;
            case R.id.ll_up:
                // Scroll-to-top only acts when jobs are shown; the button hides itself afterwards.
                if (!isEmpty(list)) {
                    if (jobsAdapter.getItemCount() > 0)
                        recyclerview.smoothScrollToPosition(0);
                    ll_up.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_search:
                startActivity(SearchJobActivity.class);
                break;
            case R.id.actionbar_localtion:
                startActivity(ID_SELECT_STATION, SelectSubstationActivity.class, "subId", citySubId);
                break;
            case R.id.rl_rec_type_award:
                // Switching a tab sets the visible index first; checkListData then shows its cache
                // or fetches it.
                pageIndex = 0;
                checkListData();
                break;
            case R.id.rl_rec_type_white:
                pageIndex = 1;
                checkListData();
                break;
            case R.id.rl_rec_type_blue:
                pageIndex = 2;
                checkListData();
                break;
            case R.id.tv_edit_resume:
                // Resume editing is open only to USER_TYPE_CURRENT "3"; others get a toast asking
                // them to switch roles.
                if ("3".equals(Constants.USER_TYPE_CURRENT)) {
                    startActivity(MyResumeListActivity.class);
                } else {
                    toast("请切换求职者身份");
                }
                break;
            case R.id.tv_search_job:
                startActivity(JobListActivity.class);
                break;
            case R.id.tv_edit_job:
                // Job publishing is allowed for an office role, or for a shop role whose
                // STORE_TYPE_CURRENT is 2.
                if (isOfficeRole() || (((BaseActivity) context).isShopRole() && Constants.STORE_TYPE_CURRENT == 2)) {
                    startActivity(JobEditActivity.class, "shopId", ((BaseActivity) context).getShopId());
                } else {
                    toast("当前身份不能进行悬赏发布，请切换到企业版店铺");
                }
                break;
            case R.id.tv_search_resume:
                if (((BaseActivity) context).isShopRole() || isOfficeRole()) {
                    startActivity(ResumeActivity.class, "shopId", ((BaseActivity) context).getShopId());
                } else {
                    toast("请切换店主身份");
                }
                break;
            case R.id.tv_activity_more:
                AdCommonBean adCommonBean = new AdCommonBean();
                adCommonBean.setAttachType(5);
                // Opens the activity list through gotoAd with attachType 5 and a page path.
                adCommonBean.setContent("/pages/operational/activities/activityList/activityList");
                gotoAd(adCommonBean);
                break;
            case R.id.rl_resume_type_award:
                pageResumeIndex = 0;
                checkResumeListData();
                break;
            case R.id.rl_resume_type_white:
                pageResumeIndex = 1;
                checkResumeListData();
                break;
            case R.id.rl_resume_type_blue:
                pageResumeIndex = 2;
                checkResumeListData();
                break;
            case R.id.ll_resume_filter:
                startActivity(ID_RESUME_FILTER, SelectResumeFilterActivity.class, "ety", filterSelectResumeBean);
                break;
            case R.id.tv_resume_up:
                if (checkLogin(true))
                    startActivity(MyResumeListActivity.class);
                break;
            case R.id.tv_resume_more:
                // Load type 3 appends the next page of the visible resume tab, which is fetched 4
                // at a time.
                requestResumeList(3);
                break;
            case R.id.ll_cart:
                if (checkLogin(true))
                    startActivity(ResumeCartActivity.class, "shopId", ((BaseActivity) context).getShopId());
                break;
            case R.id.img_load_tip:
                // Retry from the error placeholder: restart the visible job tab at page 1.
                pages[pageIndex] = 1;
                LOADING();
                requstList(1, 1);
                break;
            case R.id.ll_open_shop:
                startActivity(SwitchRoleActivity.class, "back", 1);
                break;
        }
    }

    /**
     * Highlights the selected job tab, then shows its cached rows. An empty cache with no request
     * pending restarts that tab at page 1 with load type 2; otherwise the empty state and the
     * no-more footer are rechecked, and a pending request fills the tab later in onSuccessCommon.
     */
    private void checkListData() {
        if (pageIndex == 0) {
            iv_type_award.setVisibility(View.VISIBLE);
            tv_rec_type_award.setTextColor(getResources().getColor(R.color.theme));
            iv_type_white.setVisibility(View.INVISIBLE);
            tv_rec_type_white.setTextColor(getResources().getColor(R.color.tip_color));
            iv_type_blue.setVisibility(View.INVISIBLE);
            tv_rec_type_blue.setTextColor(getResources().getColor(R.color.tip_color));
        } else if (pageIndex == 1) {
            iv_type_award.setVisibility(View.INVISIBLE);
            tv_rec_type_award.setTextColor(getResources().getColor(R.color.tip_color));
            iv_type_white.setVisibility(View.VISIBLE);
            tv_rec_type_white.setTextColor(getResources().getColor(R.color.theme));
            iv_type_blue.setVisibility(View.INVISIBLE);
            tv_rec_type_blue.setTextColor(getResources().getColor(R.color.tip_color));
        } else {
            iv_type_award.setVisibility(View.INVISIBLE);
            tv_rec_type_award.setTextColor(getResources().getColor(R.color.tip_color));
            iv_type_white.setVisibility(View.INVISIBLE);
            tv_rec_type_white.setTextColor(getResources().getColor(R.color.tip_color));
            iv_type_blue.setVisibility(View.VISIBLE);
            tv_rec_type_blue.setTextColor(getResources().getColor(R.color.theme));
        }
        list.clear();
        list.addAll(listPages[pageIndex]);
        if (isEmpty(list) && !isListLoading) {
            pages[pageIndex] = 1;
            requstList(1, 2);
        } else {
            checkListEmpty();
            if (!isListLoading) {
                checkBottomView();
            }
        }
        jobsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the resume placeholder when there are no resumes and the more/upload buttons
     * otherwise.
     */
    private void checkResumeNull() {
        if (isEmpty(listResume)) {
            rl_load_resume.setVisibility(View.VISIBLE);
            ll_resume_btns.setVisibility(View.GONE);
        } else {
            rl_load_resume.setVisibility(View.INVISIBLE);
            ll_resume_btns.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tab switch as checkListData for resumes; the placeholder is updated before any fetch
     * starts.
     */
    private void checkResumeListData() {
        if (pageResumeIndex == 0) {
            iv_resume_type_award.setVisibility(View.VISIBLE);
            tv_resume_type_award.setTextColor(getResources().getColor(R.color.theme));
            iv_resume_type_white.setVisibility(View.INVISIBLE);
            tv_resume_type_white.setTextColor(getResources().getColor(R.color.tip_color));
            iv_resume_type_blue.setVisibility(View.INVISIBLE);
            tv_resume_type_blue.setTextColor(getResources().getColor(R.color.tip_color));
        } else if (pageResumeIndex == 1) {
            iv_resume_type_award.setVisibility(View.INVISIBLE);
            tv_resume_type_award.setTextColor(getResources().getColor(R.color.tip_color));
            iv_resume_type_white.setVisibility(View.VISIBLE);
            tv_resume_type_white.setTextColor(getResources().getColor(R.color.theme));
            iv_resume_type_blue.setVisibility(View.INVISIBLE);
            tv_resume_type_blue.setTextColor(getResources().getColor(R.color.tip_color));
        } else {
            iv_resume_type_award.setVisibility(View.INVISIBLE);
            tv_resume_type_award.setTextColor(getResources().getColor(R.color.tip_color));
            iv_resume_type_white.setVisibility(View.INVISIBLE);
            tv_resume_type_white.setTextColor(getResources().getColor(R.color.tip_color));
            iv_resume_type_blue.setVisibility(View.VISIBLE);
            tv_resume_type_blue.setTextColor(getResources().getColor(R.color.theme));
        }
        listResume.clear();
        listResume.addAll(listResumePages[pageResumeIndex]);
        checkResumeNull();
        if (isEmpty(listResume) && !isResumeListLoading) {
            pagesResume[pageResumeIndex] = 1;
            requestResumeList(2);
        }
        resumeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each one ends with a refresh of the job filter
        // label.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_SELECT_STATION:
                    getStationDataAndFreshList(true);
                    break;
                case ID_SELECT_FILTER:
                    freshFilterData(data);
                    break;
                case ID_RESUME_FILTER:
                    freshResumeFilterData(data);
                    checkResumeFilter();
                    break;
                case ID_RESUME:
                    // 0 means no resume was picked, and no enroll request is sent.
                    resumeId = data.getIntExtra("resumeId", 0);
                    if (resumeId > 0) {
                        requestEnroll();
                    }
                    break;
                case ResumesHREnrollDialog.ID_PICK_FILE:
                    if (hrEnrollDialog != null) {
                        try {
                            Uri uri = data.getData();
                            if (hrEnrollDialog.prePath != null) {
                                log(hrEnrollDialog.prePath.toString());
                            }
                            if (uri != null) {
                                String path = FileUtil.getRealFilePath(context, uri);
                                if (isEmpty(path)) {
                                    toast("选择文件失败");
                                    return;
                                }
                                // Accepted by substring, so any path containing .doc, .docx or
                                // .pdf passes, e.g. /sdcard/cv.pdf; the upload button is hidden
                                // once a file is accepted.
                                if (path.indexOf(".doc") != -1 || path.indexOf(".docx") != -1 || path.indexOf(".pdf") != -1) {
                                    List<String> paths = new ArrayList<>();
                                    paths.add(path);
                                    hrEnrollDialog.freshUploadFile(paths);
                                    hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
                                } else {
                                    toast("请上传WORD或PDF格式文件");
                                    return;
                                }
                                log(uri.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            log(data.getData().getPath());
                        }
                    }
                    break;
                case ResumesHREnrollDialog.REQUEST_SELECT_IMAGES_CODE:
                    if (hrEnrollDialog != null) {
                        // Image picks come back as a string list under selectItems and replace the
                        // dialog's upload list.
                        List<String> imagePaths = data.getStringArrayListExtra("selectItems");
                        log(imagePaths.toString());
                        hrEnrollDialog.freshUploadFile(imagePaths);
                        hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            checkFilter();
        }
    }

    /**
     * Public entry for image picks delivered outside onActivityResult; it expects hrEnrollDialog
     * to exist, and any exception, such as a missing extra, is caught and logged.
     */
    public void returnImageData(Intent data) {
        try {
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            log(imagePaths.toString());
            hrEnrollDialog.freshUploadFile(imagePaths);
            hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts active job filters for the label: a real city code, post, welfare and salary each add
     * one. For example cityLongCode "0" with a post list and a salary gives 2, shown after the
     * keyword prefix; zero shows the show-all text.
     */
    private void checkFilter() {
        int tags = 0;
        if (!isEmpty(cityLongCode) && !"0".equals(cityLongCode)) {
            tags++;
        }
        if (!isEmpty(post)) {
            tags++;
        }
        if (!isEmpty(welfare)) {
            tags++;
        }
        if (!isEmpty(salary)) {
            tags++;
        }
        if (tags == 0) {
            tv_filter.setText("显示全部");
        } else {
            tv_filter.setText("关键字" + tags);
        }
    }

    /**
     * Counts resume filters the same way; an emolumentSn of "0" is ignored and orderBy never
     * counts.
     */
    private void checkResumeFilter() {
        int tags = 0;
        if (!isEmpty(emolumentSn) && !"0".equals(emolumentSn)) {
            tags++;
        }
        if (!isEmpty(experienceSn)) {
            tags++;
        }
        if (!isEmpty(educationSn)) {
            tags++;
        }
        if (tags == 0) {
            tv_resume_filter.setText("显示全部");
        } else {
            tv_resume_filter.setText("关键字" + tags);
        }
    }

    private void freshFilterData(Intent data) {
        // Results whose ety extra is missing or not a FilterSelectBean are ignored, leaving every
        // filter as it was.
        if (data.getSerializableExtra("ety") == null || !(data.getSerializableExtra("ety") instanceof FilterSelectBean)) {
            return;
        }
        filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
        // 薪资
        if (filterSelectBean.getCalaryBean() != null || !isEmpty(filterSelectBean.getListJobLabels()) || !isEmpty(filterSelectBean.getListPosts())) {
            if (filterSelectBean.getCalaryBean() != null) {
                salary = filterSelectBean.getCalaryBean().getName();
            } else {
                salary = "";
            }

            // 福利
            if (!isEmpty(filterSelectBean.getListJobLabels())) {
                // Joins the sn values: 3 and 7 build "3,7," and the trailing comma is cut to
                // "3,7".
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
        } else {
            post = "";
            welfare = "";
            salary = "";
        }
        if (filterSelectBean != null && !isEmpty(filterSelectBean.getAreaBean())) {
            areaBean = filterSelectBean.getAreaBean();
            String newLongCode = areaBean.getLongCode();
            String newName = areaBean.getName();
            if (!cityLongCode.equals(newLongCode)) {
                // A null long code is stored as "0", the value treated as no city filter.
                if (newLongCode == null) {
                    newLongCode = "0";
                }
                cityLongCode = newLongCode;
                regionName = newName;
                // 保存地址
                SharePreferenceUtil.saveString(context, "area",
                        JSON.toJSONString(areaBean));
            }
        }
        // Every tab restarts at page 1 and the visible tab reloads with load type 2, which
        // replaces its rows; the other two caches are cleared so opening them triggers a filtered
        // fetch in checkListData.
        pages[0] = 1;
        pages[1] = 1;
        pages[2] = 1;
        requstList(1, 2);
        switch (pageIndex) {
            case 0:
                listPages[1].clear();
                listPages[2].clear();
                break;
            case 1:
                listPages[0].clear();
                listPages[2].clear();
                break;
            case 2:
                listPages[1].clear();
                listPages[0].clear();
                break;
        }
    }

    private void freshResumeFilterData(Intent data) {
        // Same guard as freshFilterData, for FilterSelectResumeBean.
        if (data.getSerializableExtra("ety") == null || !(data.getSerializableExtra("ety") instanceof FilterSelectResumeBean)) {
            return;
        }
        filterSelectResumeBean = (FilterSelectResumeBean) data.getSerializableExtra("ety");
        if (filterSelectResumeBean.getCalaryBean() != null) {
            emolumentSn = filterSelectResumeBean.getCalaryBean().getSn();
        } else {
            emolumentSn = "";
        }
        if (filterSelectResumeBean.getOrderBean() != null) {
            orderBy = filterSelectResumeBean.getOrderBean().getSn();
        } else {
            orderBy = "LATEST";
        }
        if (filterSelectResumeBean.getEduBean() != null) {
            educationSn = filterSelectResumeBean.getEduBean().getSn();
        } else {
            educationSn = "";
        }

        if (filterSelectResumeBean.getExperienceBean() != null) {
            experienceSn = filterSelectResumeBean.getExperienceBean().getSn();
        } else {
            experienceSn = "";
        }
        // Same reset as the job filter: all resume tabs back to page 1, the visible one refetched
        // and the others emptied.
        pagesResume[0] = 1;
        pagesResume[1] = 1;
        pagesResume[2] = 1;
        requestResumeList(2);
        switch (pageResumeIndex) {
            case 0:
                listResumePages[1].clear();
                listResumePages[2].clear();
                break;
            case 1:
                listResumePages[0].clear();
                listResumePages[2].clear();
                break;
            case 2:
                listResumePages[1].clear();
                listResumePages[0].clear();
                break;
        }
    }

    /**
     * Runs when the job list hits bottom. If the tab has more pages, the footer is swapped for the
     * loading view plus the bottom tag and the next page is requested with load type 3, which
     * appends. loadmore is detached first because an Android view can have only one parent, and
     * showLoadingUI also moves it into the resume list.
     */
    @Override
    public void onLoadMore() {
        log("c------onLoadMore---" + current_y);
        if (!is_last_pages[pageIndex]) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            if (loadmore.getParent() != null) {
                ((ViewGroup) loadmore.getParent()).removeView(loadmore);
            }
            recyclerview.addFooterView(loadmore);
            recyclerview.addFooterView(ll_bottom_tag);
            requstList(1, 3);
        }
        super.onLoadMore();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh only starts when the scrollable layout is at its very top.
        return current_y == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Kept so the listRefreshComplete event and checkNetEnd can end the pull animation later.
        this.frame = frame;
        pages[pageIndex] = 1;
        onNetworkLazyLoad();
    }

    /**
     * Shows the up button only when the layout is fully scrolled (currentY reaches maxY) and jobs
     * exist, and grows the loading area past 100 px of scroll.
     */
    @Override
    public void onScroll(int currentY, int maxY) {
        log("c---------" + currentY + "-------maxY" + maxY);
        current_y = currentY;
        ll_up.setVisibility(isEmpty(list) || currentY < maxY ? View.GONE : View.VISIBLE);
        changeLoadViewHeight(currentY > 100 ? 10 : 7);
    }

    /**
     * String events delivered on the main thread. listRefreshComplete comes from hideLoadingUI and
     * onError after a load type 2 job request; enableLocation reruns location; changeCityStation
     * reloads from the saved station; role or login changes refresh the cart count and the resume
     * upload button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String dataStr) {
        if (dataStr.equals("listRefreshComplete") && !isEmpty(frame)) {
            frame.refreshComplete();
        } else if ("enableLocation".equals(dataStr)) {
            requestLocation();
        } else if ("changeCityStation".equals(dataStr)) {
            getStationDataAndFreshList(true);
        } else if ("changeRole".equals(dataStr) || "loginOk".equals(dataStr)) {
            if (isShopRole() && shopId > 0) {
                requestCartCount();
            }
            setViewVisible(tv_resume_up, isCustomerRole());
        }
    }

    /**
     * Returns the window's visible display frame, used to size the small banner from its width.
     */
    private Rect getScreenSize() {
        Rect localRect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        log("wwwwwww=" + localRect.width() + "   hhhhhhhhh=" + localRect.height());
        return localRect;
    }

    /**
     * Stops the location client, unregisters the EventBus subscription made in createView, and
     * stops both headline scrollers; the location and scroller steps are wrapped so a failure
     * there is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mLocationClient != null)
                mLocationClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        try {
            tv_headnew1.stopScroll();
            tv_headnew2.stopScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes role state on each resume. level resets to 0 and is set only for
     * USER_TYPE_CURRENT "1", whose shop id and level come from the stored shop info and which
     * shows the cart; other roles hide the cart, clear shopId and show the open-shop entry only
     * when no shop id is found. A logged-out user has all SharedPreferences cleared, including the
     * cached home content.
     */
    @Override
    public void onResume() {
        super.onResume();
        level = 0;
        if (LLApplication.getInstance().isLogin()) {
            Constants.userSubId = SharePreferenceUtil.getString(context, "user_sub_id", Constants.userSubId);
            if ("1".equals(Constants.USER_TYPE_CURRENT)) {
                ShopLocalInfo shopLocalInfo = LLApplication.getInstance().getShopInfo();
                shopId = shopLocalInfo != null ? shopLocalInfo.getShopId() : 0;
                level = shopLocalInfo != null ? shopLocalInfo.getLevel() : 0;
                ll_cart.setVisibility(View.VISIBLE);
                ll_open_shop.setVisibility(View.GONE);
                resumeAdapter.notifyDataSetChanged();
                if (isShopRole() && shopId > 0) {
                    requestCartCount();
                }
            } else {
                ll_cart.setVisibility(View.INVISIBLE);
                shopId = 0;
                ll_open_shop.setVisibility(((BaseActivity) context).getShopId(true) > 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            SharePreferenceUtil.clear(context);
        }
    }

    @Override
    public String getUrl(int url_type) {
        String url;
        // Every ad slot shares one endpoint; getParams tells them apart by spaceNum.
        switch (url_type) {
            case URL_AD_BANNER_BIG:
            case URL_AD_BANNER_SMALL:
            case URL_AD_JOBS_CENTER:
            case URL_AD_HOT_NEWS:
            case URL_AD_POPUP:
            case URL_AD_ACTIVITY:
                url = UrlApi.URL_AD;
                break;
            case URL_WORDS:
                url = UrlApi.URL_USER_WORDS;
                break;
            case URL_RESUME_LIST:
                url = UrlApi.URL_USER_RESUME_SEARCH;
                break;
            case URL_ENROLL:
                url = UrlApi.URL_SIGNUP_ADD;
                break;
            case URL_CART_COUNT:
                url = UrlApi.URL_RESUME_CART_COUNT;
                break;
            case URL_CITY_CODE:
                url = UrlApi.URL_CITY_SUBSTATION_CODE;
                break;
            case URL_ADD_CART:
                // Built from the row tapped in onSubscribe: resume 55 in shop 8 gives
                // ?resumeId=55&shopId=8.
                url = UrlApi.URL_RESUME_ADD_CART + "?resumeId=" + listResume.get(cartClickPosition).getResumeId()
                        + "&shopId=" + shopId;
                break;
            default:
                url = UrlApi.URL_HOME_JOB_LIST;
                break;
        }
        return url;
    }

    /**
     * Default only; initView replaces it with the real status bar height.
     */
    private int barheight = 120;
    private List<HomeResumeItemBean> listResume = new ArrayList<>();
    /**
     * One resume cache per tab, with the same role as listPages for jobs.
     */
    private List<HomeResumeItemBean>[] listResumePages = new List[]{new ArrayList<HomeResumeItemBean>(), new ArrayList<HomeResumeItemBean>(), new ArrayList<HomeResumeItemBean>()};

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        // Job list: tab 0 asks for bonus jobs with no category, tabs 1 and 2 for white- and
        // blue-collar jobs with isBonus empty. The page size of 20 matches the size < 20 last-page
        // test in onSuccessCommon.
        if (url_type == 1) {
            if (pageIndex == 1) {
                categoryName = "whiteCollar";
                map.put("isBonus", "");
            } else if (pageIndex == 2) {
                categoryName = "blueCollar";
                map.put("isBonus", "");
            } else {
                categoryName = "";
                map.put("isBonus", "1");
            }
            map.put("categoryName", categoryName);
            map.put("pageIndex", pages[pageIndex] + "");
            map.put("pageSize", "20");
            map.put("sortRule", "");
            map.put("salary", !isEmpty(salary) ? salary : "");
            map.put("type", jobType + "");
            map.put("longCode", cityLongCode);
            map.put("post", !isEmpty(post) ? post : "");
            map.put("welfare", !isEmpty(welfare) ? welfare : "");
        } else if (url_type == URL_RESUME_LIST) {
            if (pageResumeIndex == 1) {
                resumeType = "1";
            } else if (pageResumeIndex == 2) {
                resumeType = "2";
            } else {
                resumeType = "";
            }
            // Customer roles send shopId 0. The page size of 4 matches the listTop.size() < 4
            // last-page test.
            map.put("shopId", (isCustomerRole() ? 0 : shopId) + "");
            map.put("resumeType", resumeType);
            map.put("pageNum", pagesResume[pageResumeIndex] + "");
            map.put("pageSize", "4");
            map.put("orderBy", !isEmpty(orderBy) ? orderBy : "");
            map.put("emolumentSn", !isEmpty(emolumentSn) ? emolumentSn : "");
            map.put("educationSn", !isEmpty(educationSn) ? educationSn : "");
            map.put("experienceSn", !isEmpty(experienceSn) ? experienceSn : "");
            map.put("userId", "");
        } else if (url_type >= URL_AD_BANNER_BIG && url_type <= URL_AD_POPUP) {
            map.put("mediaNum", "YOUR_MEDIA_NUM");
            map.put("deviceNum", LLApplication.DEVICE_ID);
            map.put("token", "YOUR_AD_TOKEN");
            switch (url_type) {
                case URL_AD_BANNER_BIG:
                    map.put("spaceNum", "ZALROTO_BANNER_RZT");
                    break;
                case URL_AD_BANNER_SMALL:
                    map.put("spaceNum", "ZALROTO_HOMEPAGE_RZT");
                    break;
                case URL_AD_HOT_NEWS:
                    map.put("spaceNum", "ZALROTO_HEADLINES_RZT");
                    break;
                case URL_AD_ACTIVITY:
                    map.put("spaceNum", "ZALROTO_ADSENSE_RZT");
                    break;
                case URL_AD_JOBS_CENTER:
                    map.put("spaceNum", "ZALROTO_REC_RZT");
                    break;
                case URL_AD_POPUP:
                    map.put("spaceNum", "ZALROTO_POP_UP_RZT");
                    break;
            }
        } else if (url_type == URL_CART_COUNT) {
            map.put("shopId", shopId + "");
        } else if (url_type == URL_CITY_CODE) {
            map.put("code", adCode + "");
        }
        return map;
    }

    /**
     * Only the enroll request has a JSON body: the job at enrollIndex supplies shopId, entId and
     * recId, which go with the chosen resumeId, nested under singleSignUp. The same ids are also
     * recorded as an analytics um_apply event while the body is built. Other request ids, or a
     * JSONException, return null.
     */
    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        if (url_type == URL_ENROLL) {
            try {
                JSONObject object = new JSONObject();
                object.putOpt("shopId", list.get(enrollIndex).getShopRecruit().getShopId());
                JSONObject jsonObjectSignup = new JSONObject();
                jsonObjectSignup.putOpt("entId", list.get(enrollIndex).getEnterpriseRecruit().getEntId());
                jsonObjectSignup.putOpt("recId", list.get(enrollIndex).getEnterpriseRecruit().getRecId());
                jsonObjectSignup.putOpt("resumeId", resumeId);

                object.putOpt("singleSignUp", jsonObjectSignup);
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("shopId", list.get(enrollIndex).getShopRecruit().getShopId());
                eventParams.put("recId", list.get(enrollIndex).getEnterpriseRecruit().getRecId());
                eventParams.put("resumeId", resumeId);
                MobclickAgent.onEventObject(context, "um_apply", eventParams);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only the resume list shows a loading state: the placeholder hides and loadmore becomes the
     * footer, detached from any previous parent first.
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (url_type == URL_RESUME_LIST) {
            rl_load_resume.setVisibility(View.INVISIBLE);
            if (recyclerview_resume.getFooterViewCount() > 0) {
                recyclerview_resume.getFooterContainer().removeAllViews();
            }
            if (loadmore.getParent() != null) {
                ((ViewGroup) loadmore.getParent()).removeView(loadmore);
            }
            recyclerview_resume.addFooterView(loadmore);
        }
    }

    /**
     * Clears the matching loading flag, ends the pull animation for a replacing job load via the
     * EventBus event, and removes the resume loading footer.
     */
    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (url_type == 1) {
            isListLoading = false;
            if (load_type == 2)
                EventBus.getDefault().post("listRefreshComplete");
        } else if (url_type == URL_RESUME_LIST) {
            isResumeListLoading = false;
        }
        hideDialog();
        if (url_type == URL_RESUME_LIST) {
            if (recyclerview_resume.getFooterViewCount() > 0) {
                recyclerview_resume.getFooterContainer().removeAllViews();
            }
        }
    }

    /**
     * The base error state is shown only when no jobs are displayed, so a failed refresh keeps the
     * existing rows.
     */
    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        hideDialog();
        if (isEmpty(list)) {
            super.onError(url_type, load_type, error);
        }
        checkNetEnd(url_type, load_type);
        if (url_type == 1) {
            isListLoading = false;
            if (load_type == 2)
                EventBus.getDefault().post("listRefreshComplete");
            checkListEmpty();
            // 继续预加载
            if (pageIndexPreLoading != pageIndex && isEmpty(listPages[pageIndex])) {
                requstList(1, load_type);
            }
        } else if (url_type == URL_RESUME_LIST) {
            checkResumeNull();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Resume page. Non-append loads empty the pending tab's cache, and the visible list too
        // when that tab is visible; rows go into both under the same rule and the tab's page
        // number advances. An empty page clears the visible tab on a replacing load and only
        // toasts on an append.
        if (url_type == URL_RESUME_LIST) {
            if (success) {
                List<HomeResumeItemBean> listTop = ParserUtils.parseArray(dataJson, HomeResumeItemBean.class, "records");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                if (!isEmpty(listTop)) {
                    if (load_type != 3) {
                        if (pageResumeIndexPreLoading == pageResumeIndex)
                            listResume.clear();
                        listResumePages[pageResumeIndexPreLoading].clear();
                    }
                    if (pageResumeIndexPreLoading == pageResumeIndex)
                        listResume.addAll(listTop);
                    listResumePages[pageResumeIndexPreLoading].addAll(listTop);
                    pagesResume[pageResumeIndexPreLoading]++;
                } else {
                    if (pageResumeIndexPreLoading == pageResumeIndex && load_type != 3) {
                        listResume.clear();
                        listResumePages[pageResumeIndex].clear();
                    }

                    if (load_type == 3) {
                        toast("暂时没有更多数据");
                    }
                }
                // Marks the last page when fewer than 4 rows came back or the page number has
                // reached the server's page count; e.g. pages 3 with the counter now at 3 is last.
                if (listTop.size() < 4 || pagesResume[pageResumeIndexPreLoading] >= pages) {
                    is_last_pagesResume[pageResumeIndexPreLoading] = true;
                } else {
                    is_last_pagesResume[pageResumeIndexPreLoading] = false;
                }
            } else {
                toast(msg);
            }
            if (resumeAdapter != null)
                resumeAdapter.notifyDataSetChanged();
            checkResumeNull();
            isResumeListLoading = false;
            // 继续预加载
            if (pageResumeIndexPreLoading != pageResumeIndex && isEmpty(listResumePages[pageResumeIndex])) {
                requestResumeList(load_type);
            }
        } else if (url_type == 1) {
            if (success) {
                List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pagesReturn = ParserUtils.getJsonintValue(dataJson, "pages");
                // Replacing loads empty the pending tab's cache, and the visible list if that tab
                // is visible, before merging.
                if (load_type != 3) {
                    if (pageIndexPreLoading == pageIndex)
                        this.list.clear();
                    listPages[pageIndexPreLoading].clear();
                }
                if (!isEmpty(list)) {
                    int size = list.size();
                    // Ads are inserted only when job ads are cached and more than 4 jobs came
                    // back; index 5 places the first ad after five jobs.
                    if (!isEmpty(jobAdList) && size > 4) {
                        JobItemsBean jobItemsBean = new JobItemsBean();
                        list.add(5, jobItemsBean);
                        jobItemsBean.setAdItem(jobAdList.get(jobAdIndex % jobAdList.size()));
                        jobAdIndex++;
                        // The second ad needs index 16 to exist: after the first insert the list
                        // holds size + 1 rows, so size must be at least 15. With 20 jobs, rows 0–4
                        // are jobs, 5 an ad, 6–15 jobs, 16 an ad, 17–21 jobs.
                        if (size > 14) {
                            JobItemsBean jobItemsBean1 = new JobItemsBean();
                            jobItemsBean1.setAdItem(jobAdList.get(jobAdIndex % jobAdList.size()));
                            jobAdIndex++;
                            list.add(16, jobItemsBean1);
                        }
                    }
                    if (pageIndexPreLoading == pageIndex)
                        this.list.addAll(list);
                    listPages[pageIndexPreLoading].addAll(list);
                    // size counts jobs before any ad was inserted, so the test compares with the
                    // page size of 20; a full page below the server's page count advances the page
                    // number, otherwise the tab is marked last and the no-more footer shown.
                    if (size < 20 || pages[pageIndexPreLoading] >= pagesReturn) {
                        is_last_pages[pageIndexPreLoading] = true;
                        checkBottomView();
                    } else {
                        is_last_pages[pageIndexPreLoading] = false;
                        pages[pageIndexPreLoading]++;
                    }
                }
                jobsAdapter.notifyDataSetChanged();
            } else {
                log(msg);
                toast(msg);
            }
            checkListEmpty();
            isListLoading = false;
            // 继续预加载
            if (pageIndexPreLoading != pageIndex && isEmpty(listPages[pageIndex])) {
                requstList(1, load_type);
            }
        }
        if (url_type == URL_WORDS) {
            try {
                // Hot words arrive under records and are cached, then drawn through setData;
                // JSONObject.get throws when records is absent, and the catch logs it.
                if (dataJson.get("records") != null) {
                    SharePreferenceUtil.saveString(context, "home_baseinfo_words", dataJson.get("records").toString());
                    setData(url_type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url_type == URL_ENROLL) {
            // The result screen gets the server message either way; the status extra is added only
            // on success.
            if (success) {
                startActivity(EnrollResultActivity.class, "message", msg, "status", success);
            } else {
                startActivity(EnrollResultActivity.class, "message", msg);
            }
        } else if (url_type == URL_CART_COUNT) {
            if (success) {
                try {
                    shopNum = dataJson.getInt("data");
                    freshCartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                log(msg);
            }
        } else if (url_type == URL_ADD_CART) {
            // A successful add bumps the local count instead of asking the server again.
            if (success) {
                shopNum++;
                freshCartNum();
                toast("加入简历车成功");
            } else {
                toast(msg);
            }
        } else if (url_type == URL_CITY_CODE) {
            if (success) {
                try {
                    // The located substation id is cached for this adCode and stored in
                    // Constants.localtionSubId; the station switches to it only while no station
                    // id has been chosen (Constants.subId empty).
                    if (dataJson != null && dataJson.has("id") && dataJson.get("id") != null) {
                        Constants.localtionSubId = dataJson.get("id").toString();
                        cityCodeMap.put(adCode, dataJson.get("id").toString());
                        if (isEmpty(Constants.subId)) {
                            citySubId = dataJson.get("id").toString();
                            stationName = dataJson.getString("name");
                            // 省市切换到新的
                            changeCityStation2Do();
                            tv_action_localtion.setText(stationName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        }
    }

    /**
     * Shows the badge with the count when it is positive and hides it otherwise.
     */
    private void freshCartNum() {
        if (shopNum > 0) {
            tv_cart_count.setText(shopNum + "");
            setViewVisible(tv_cart_count, true);
        } else {
            setViewVisible(tv_cart_count, false);
        }
    }

    /**
     * Once the visible tab is marked last, the footer becomes the no-more view plus the bottom
     * tag.
     */
    private void checkBottomView() {
        if (is_last_pages[pageIndex]) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(foot);
            recyclerview.addFooterView(ll_bottom_tag);
            setFoot_text("没有更多数据");
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {

        // The popup slot is saved even when the array is null, as an empty string that replaces
        // the earlier value; the other slots keep their old cache on a null array.
        if (url_type == URL_AD_POPUP) {
            SharePreferenceUtil.saveString(context, "home_page_dialog_ad", jsonArray == null ? "" : jsonArray.toString());
        }
        if (jsonArray != null) {
            if (url_type == URL_AD_BANNER_BIG) {
                SharePreferenceUtil.saveString(context, "home_banner_image1", jsonArray.toString());
                setData(url_type);
            } else if (url_type == URL_AD_BANNER_SMALL) {
                SharePreferenceUtil.saveString(context, "home_banner_image2", jsonArray.toString());
                setData(url_type);
            } else if (url_type == URL_AD_ACTIVITY) {
                SharePreferenceUtil.saveString(context, "home_baseinfo_activity", jsonArray.toString());
                setData(url_type);
            } else if (url_type == URL_AD_JOBS_CENTER) {
                SharePreferenceUtil.saveString(context, "home_job_center_ad", jsonArray.toString());
                setData(url_type);
            } else if (url_type == URL_AD_HOT_NEWS) {
                SharePreferenceUtil.saveString(context, "home_baseinfo_news", jsonArray.toString());
                setData(url_type);
            }
        }
    }

    /**
     * Resets every page counter to 1 and empties the job and resume tab caches, then shows the
     * loading state, reruns every home request for the new station and shows its name.
     */
    private void changeCityStation2Do() {
        for (int i = 0; i < pages.length; i++) {
            pages[i] = 1;
        }
        for (int i = 0; i < pagesResume.length; i++) {
            pagesResume[i] = 1;
        }
        for (List<HomeResumeItemBean> bean : listResumePages) {
            bean.clear();
        }
        for (List<HomeResumeItemBean> bean : listResumePages) {
            bean.clear();
        }
        for (List<JobItemsBean> bean : listPages) {
            bean.clear();
        }
        LOADING();
        onNetworkLazyLoad();
        tv_action_localtion.setText(stationName);
    }

    /**
     * Shows the no-data state for an empty job list and the load area otherwise.
     */
    private void checkListEmpty() {
        if (isEmpty(list))
            DATA_NULL();
        else {
            setViewVisible(rl_load);
        }
    }

    /**
     * Ends a pull-to-refresh for a replacing request, and for the job list picks the no-data text:
     * the generic one without a city filter, a city-specific one otherwise.
     */
    private void checkNetEnd(int url_type, int load_type) {
        if (load_type == 2 && !isEmpty(frame)) {
            frame.refreshComplete();
        }
        if (url_type == 1) {
            if ("0".equals(cityLongCode) || isEmpty(cityLongCode)) {
                str_nodata = Constants.NODATA;
            } else {
                str_nodata = "很抱歉，没有当前城市相关的岗位";
            }
        }
    }

    /**
     * Positions follow the order in initData. 0 opens job publishing only for a shop role with
     * STORE_TYPE_CURRENT 2; 1 and 2 route page paths through gotoAd with attachType 3; 3 opens
     * ResumeActivity with a title and the shop id; 4 routes the activity list with attachType 5.
     */
    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (!isEmpty(jobTypeList) && position < jobTypeList.size()) {
            switch (position) {
                case 0:
                    if (((BaseActivity) context).isShopRole() && Constants.STORE_TYPE_CURRENT == 2) {
                        startActivity(JobEditActivity.class, "shopId", ((BaseActivity) context).getShopId());
                    } else {
                        toast("当前身份不能进行悬赏发布，请切换到企业版店铺");
                    }
                    break;
                case 1:
                    AdCommonBean ad = new AdCommonBean();
                    ad.setAttachType(3);
                    ad.setContent("/html/special/resumePriceGuide.html");
                    gotoAd(ad);
                    break;
                case 2:
                    AdCommonBean ad2 = new AdCommonBean();
                    ad2.setAttachType(3);
                    ad2.setContent("/html/special/openshop.html");
                    gotoAd(ad2);
                    break;
                case 3:
                    startActivity(ResumeActivity.class, "title", "毕业生专场", "shopId", ((BaseActivity) context).getShopId());
                    break;
                case 4:
                    AdCommonBean ad4 = new AdCommonBean();
                    ad4.setAttachType(5);
                    ad4.setContent("pages/operational/activities/activityList/activityList");
                    gotoAd(ad4);
                    break;
            }
        }
    }

    /**
     * Returns the job RecyclerView to the helper that initView bound to this fragment through
     * setCurrentScrollableContainer.
     */
    @Override
    public View getScrollableView() {
        return recyclerview;
    }
}
