/*
 * Drives the logged-in "mine" screen for a shop, enterprise or office user: it shows profile, VIP,
 * daily counts, onboarding-step status and a grid of function menus, and routes taps to other
 * activities. Data flows from lazy-load, resume, pull-to-refresh and EventBus events into a set of
 * CommonRequest/CommonArrayRequest calls. Each call is tagged with a URL_* id that getUrl and
 * getParams switch on to build the request, and that onSuccessCommon or onSuccessArrayCommon
 * switch on to update the views. Shared state (shopInfo, info, financeBean, defaultEntId, the
 * global Constants.STORE_TYPE_CURRENT and the lastTime throttle) ties the refresh paths and the
 * click handlers together.
 */
package com.zalroto.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.activity.AgencyPostActivity;
import com.zalroto.android.activity.AgencyPostTabListActivity;
import com.zalroto.android.activity.BuyCoinActivity;
import com.zalroto.android.activity.CompanyInfoActivity;
import com.zalroto.android.activity.CompanyListActivity;
import com.zalroto.android.activity.CouponActivity;
import com.zalroto.android.activity.CreditActivity;
import com.zalroto.android.activity.InviteStoreActivity;
import com.zalroto.android.activity.JobEditActivity;
import com.zalroto.android.activity.LinkActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MyCreditActivity;
import com.zalroto.android.activity.MyOrderListActivity;
import com.zalroto.android.activity.MyRecruitActivity;
import com.zalroto.android.activity.RecruitManageActivity;
import com.zalroto.android.activity.ResumeActivity;
import com.zalroto.android.activity.ResumeCartActivity;
import com.zalroto.android.activity.ResumeManageActivity;
import com.zalroto.android.activity.ShareWebDetailActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.activity.StoreInfoActivity;
import com.zalroto.android.activity.SwitchRoleActivity;
import com.zalroto.android.activity.VipDetailActivity;
import com.zalroto.android.activity.VipLevelActivity;
import com.zalroto.android.activity.WalletTabActivity;
import com.zalroto.android.activity.WebviewActivity;
import com.zalroto.android.adapter.MenuTypeAdapter;
import com.zalroto.android.adapter.TextAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.MenusTypeBean;
import com.zalroto.android.bean.MessageBean;
import com.zalroto.android.bean.MessageUnReadBean;
import com.zalroto.android.bean.ShopInfoBean;
import com.zalroto.android.bean.ShopInfoCount;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.MarqueeTextView;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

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
 * Acts as the view for every request it starts, so one set of callbacks below serves all of them.
 * The header and footer views must exist before any request callback runs, which createView
 * guarantees by building them on first inflation.
 */
public class StoreFragment extends BaseLazyFragment implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
private RelativeLayout actionbar_back_rl;
private TextView tv_name;

private TextView tv_have_signup1;
private TextView tv_have_signup2;
private TextView tv_have_signup3;
private TextView tv_have_signup4;
private TextView tv_have_signup5;
private TextView tv_have_signup6;

private TextView tv_have_signup_tag1;
private TextView tv_have_signup_tag2;
private TextView tv_have_signup_tag3;
private TextView tv_have_signup_tag4;
private TextView tv_have_signup_tag5;
private TextView tv_have_signup_tag6;

private ImageView img_user_head;
private TextView actionbar_title;
private View rl_tab;
private ImageView iv_real_status;
private TextView tv_pre_income;
private View ll_rating;
private View ll_office_count;

private TextView tv_office_company_count1;
private TextView tv_office_job_count2;
private View ll_status3_check;
private View line_bottom2;
private View line_check_status2;
private View iv_head_bg_line;
private View ll_shop_count;
private ImageView iv_vip_icon;
private ImageView iv_vip_bg;
private TextView tv_vip_name;
private TextView bt_logout;
private TextView tv_my_store;
private TextView tv_switch_role;
private View rl_mess_role;
private ImageView img_status1_check;
private ImageView img_status2_check;
private ImageView img_status3_check;
private TextView tv_check_status1;
private TextView tv_check_status2;
private TextView tv_check_status3;
private TextView tv_check_name;
private TextView tv_check_desc;
private TextView tv_check_name2;
private TextView tv_check_desc2;
private TextView tv_shop_more;
private TextView tv_shop_tag;
private TextView tv_step_tag;
private View rl_vip;
private TextView tv_vip_point;
private TextView tv_vip_tag;

private View ll_logout;
private ShopInfoBean info;
private View ll_service_online;
private View ll_call;
private View ll_shop;
private RecyclerViewWrap recyclerview_shop_item;

/**
 * Adapter for the main list, which starts on an empty string list and is used mainly as a host for
 * the header and footer; it is notified again on logout.
 */
private BaseAdapter adapter;
private MarqueeTextView mMarqueeTextView;
private MenuTypeAdapter adapterMenu;
/**
 * Backing list for the menu grid, shared by the role-specific fixed menu, the cached menu from
 * preferences and the server menu response; replaced in place so adapterMenu keeps the same
 * reference.
 */
private List<MenusTypeBean> listMenu = new ArrayList<>();

/**
 * Current shop as held by the application; reloaded on resume, on events and on refresh, and
 * required non-null by getParams for every request type that reads a shop id.
 */
private ShopLocalInfo shopInfo;
/**
 * Set from the "is_org_login" preference when the office role is shown; when true the role-switch
 * button stays hidden.
 */
private boolean isOrgLogin;


/**
 * Request objects are created lazily on first use and then reused for every later call of the same
 * kind.
 */
private CommonRequest request_info;
private CommonRequest request_apply_account;
private CommonRequest request_mess;
private CommonRequest request_mission;
private CommonRequest request_withdraw;
private CommonArrayRequest request_menu;
private CommonRequest request_credit_active;
private CommonRequest request_share_img;
private CommonRequest request_wallet;
private CommonRequest request_opentime;

/**
 * Distinct keys passed to reqData and read back in getUrl, getParams and the success callbacks to
 * tell the responses apart.
 */
private final int URL_USER_INFO = 5;
private final int URL_COUNT = 8;
private final int URL_MESS = 12;
private final int URL_MENU = 13;
private final int URL_CREDIT_ACTIVE = 14;
/**
 * Request code used when opening SwitchRoleActivity, not a URL key.
 */
private final int ID_SWITCH = 16;
private final int URL_MISSION_RECRUIT = 17;
private final int URL_WITHDRAW = 19;
private final int URL_SHARE_IMG = 20;
private final int URL_WALLET = 21;
private final int URL_OPEN_TIME = 22;
private UserInfoBean user;
/**
 * Enterprise id from the last shop-info response, or 0 when no enterprise is bound; every label
 * choice between the enterprise texts and the individual texts tests defaultEntId > 0.
 */
private int defaultEntId;
/**
 * Last wallet response, kept so the coin balance line can be redrawn when the role UI is rebuilt
 * on resume before a new wallet reply arrives.
 */
private FinanceBean financeBean;
private long openTime;

    /**
     * Fires all the requests that fill the screen, but only when logged in and a shop is known.
     * Menu and wallet are only fetched for the shop role, because the office role builds its menu
     * locally and shows no balance.
     */
    @Override
    public void onNetworkLazyLoad() {
        if(checkLogin(false) && shopInfo != null) {
            // Load type 2 on the very first load (no info yet) makes showLoadingUI show the pull
            // spinner; later loads use 1, which only stops the spinner when done.
            requestInfo(info == null ? 2 : 1);
            requestApplyAccount();
            requestMess();
            requestMission();
            requestWithdraw();

            if (isShopRole()) {
                requestMenu();
                requestWallet();
            }
            // The open-time request runs only when more than 60,000 ms have passed since openTime.
            if(System.currentTimeMillis() - openTime > 60 * 1000) {
                requestOpentime();
            }
        }
    }

/**
 * EventBus subscriber run on the main thread. "refresh" and "loginOk" both reload the shop from
 * the application if needed and request shop info, differing only in load type (2 shows the
 * spinner). "changeRole" drops the cached menu JSON and sets changeRoleed so the next onResume
 * reloads even inside the 2-second throttle window.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
public void update(String event) {
    log(event);
    if ("refresh".equals(event)) {
        if(shopInfo == null)
            shopInfo = LLApplication.getInstance().getShopInfo();
        if(shopInfo != null)
            requestInfo(1);
    }
    if("loginOk".equals(event)) {
        if(shopInfo == null)
            shopInfo = LLApplication.getInstance().getShopInfo();
        if(shopInfo != null)
            requestInfo(2);
    }
    if("changeRole".equals(event)) {
        SharePreferenceUtil.saveString(context, "shopMenus", "");
        changeRoleed = true;
        shopInfo = LLApplication.getInstance().getShopInfo();
    }
}

    /**
     * Unregisters from EventBus to pair with the register call in createView, then stops the
     * marquee flipper.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMarqueeTextView.clearViewFlipper();
    }

    /**
     * Registers with EventBus on every call but inflates and wires the layout only once; later
     * calls return the same main_layout, so the view fields stay bound to one tree.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        EventBus.getDefault().register(this);

        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_mine, container, false);
            initView();
            initHead();
            // Caches the application's user object for this fragment; dialogOk replaces it with a
            // blank one on logout.
            user = LLApplication.getUser_2();
        }

        return main_layout;
    }

/**
 * Wires the outer list: on API levels above 22 it pushes the fragment root down by the status-bar
 * height as a top margin, sets a vertical linear layout for the list, hooks pull-to-refresh to
 * onRefresh and disables load-more because the list has no paging.
 */
private void initView() {
    if(Build.VERSION.SDK_INT > 22) {
        View rl_tabs = fv(R.id.rl_fragment);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_tabs.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context), layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    actionbar_title = ((TextView) fv(R.id.actionbar_title));
    actionbar_title.setText("星聘");
    rl_tab = fv(R.id.rl_tab);
    rl_tab.setBackgroundColor(getResources().getColor(R.color.store_head));

    ll_service_online = fv(R.id.ll_service_online);
    ll_call = fv(R.id.ll_call);
    ll_shop = fv(R.id.ll_shop);

    // The list and its adapter are created here, before initHead, because initHead adds its header
    // and footer to this same list.
    recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
    List<String> listStr = new ArrayList<>();
    adapter = new TextAdapter(context, listStr);
    LinearLayoutManager Manager = new LinearLayoutManager(context);
    recyclerview.setLayoutManager(Manager);
    recyclerview.setHasFixedSize(true);
    recyclerview.setIAdapter(adapter);

    setRefreshLister(recyclerview);

    setOnClickListener(ll_call);

    ll_service_online.setVisibility(View.GONE);
    recyclerview.setLoadMoreEnabled(false);
}

/**
 * Inflates the header layout and binds every header widget and click target; the header is then
 * added to the list so it scrolls with the footer. Must run after initView, since it uses the list
 * built there.
 */
private void initHead() {
    View header = inflateView(R.layout.head_store, (ViewGroup) main_layout);
    //会员信息
    rl_vip = fv(R.id.rl_vip, header);
    tv_vip_name = (TextView) fv(R.id.tv_vip_name, header);
    tv_vip_point = (TextView) fv(R.id.tv_vip_point, header);
    tv_vip_tag = (TextView) fv(R.id.tv_vip_tag, header);


    iv_vip_icon = (ImageView) fv(R.id.iv_vip_icon, header);
    //数据info
    tv_name = (TextView) fv(R.id.tv_name, header);

    tv_have_signup1 = (TextView) fv(R.id.tv_have_signup1, header);
    tv_have_signup2 = (TextView) fv(R.id.tv_have_signup2, header);
    tv_have_signup3 = (TextView) fv(R.id.tv_have_signup3, header);
    tv_have_signup4 = (TextView) fv(R.id.tv_have_signup4, header);
    tv_have_signup5 = (TextView) fv(R.id.tv_have_signup5, header);

    tv_have_signup6 = (TextView) fv(R.id.tv_have_signup6, header);

    tv_have_signup_tag1 = (TextView) fv(R.id.tv_have_signup_tag1, header);
    tv_have_signup_tag2 = (TextView) fv(R.id.tv_have_signup_tag2, header);
    tv_have_signup_tag3 = (TextView) fv(R.id.tv_have_signup_tag3, header);
    tv_have_signup_tag4 = (TextView) fv(R.id.tv_have_signup_tag4, header);
    tv_have_signup_tag5 = (TextView) fv(R.id.tv_have_signup_tag5, header);
    tv_have_signup_tag6 = (TextView) fv(R.id.tv_have_signup_tag6, header);

    actionbar_back_rl = (RelativeLayout) fv(R.id.actionbar_back_rl, header);
    img_user_head = (ImageView) fv(R.id.img_user_head, header);
    iv_real_status = (ImageView) fv(R.id.iv_real_status, header);
    tv_pre_income = (TextView) fv(R.id.tv_pre_income, header);
    ll_rating = fv(R.id.ll_rating, header);
    ll_office_count = fv(R.id.ll_office_count, header);
    ll_status3_check = fv(R.id.ll_status3_check, header);
    line_bottom2 = fv(R.id.line_bottom2, header);
    line_check_status2 = fv(R.id.line_check_status2, header);
    iv_head_bg_line = fv(R.id.iv_head_bg_line, header);
    ll_shop_count = fv(R.id.ll_shop_count, header);

    bt_logout = (TextView) fv(R.id.bt_logout, header);
    tv_my_store = (TextView) fv(R.id.tv_my_store, header);
    tv_switch_role = (TextView) fv(R.id.tv_switch_role, header);
    rl_mess_role = fv(R.id.rl_mess_role, header);
    RelativeLayout rl_userinfo = (RelativeLayout) fv(R.id.rl_userinfo, header);
    RelativeLayout rl_cancle = (RelativeLayout) fv(R.id.rl_cancle, header);
    RelativeLayout rl_balance = (RelativeLayout) fv(R.id.rl_balance, header);

    img_status1_check = (ImageView) fv(R.id.img_status1_check, header);
    img_status2_check = (ImageView) fv(R.id.img_status2_check, header);
    img_status3_check = (ImageView) fv(R.id.img_status3_check, header);
    tv_check_status1 = (TextView) fv(R.id.tv_check_status1, header);
    tv_check_status2 = (TextView) fv(R.id.tv_check_status2, header);
    tv_check_status3 = (TextView) fv(R.id.tv_check_status3, header);
    tv_check_name = (TextView) fv(R.id.tv_check_name, header);
    tv_check_desc = (TextView) fv(R.id.tv_check_desc, header);
    tv_check_name2 = (TextView) fv(R.id.tv_check_name2, header);
    tv_check_desc2 = (TextView) fv(R.id.tv_check_desc2, header);
    tv_shop_more = (TextView) fv(R.id.tv_shop_more, header);
    tv_shop_tag = (TextView) fv(R.id.tv_shop_tag, header);

    iv_vip_bg = (ImageView) fv(R.id.iv_vip_bg, header);
    setOnClickListener(iv_vip_bg);
    // Starts with the non-VIP background image; freshDataView swaps it for the VIP one when the
    // store type is 2.
    loadImageNoScaleType(iv_vip_bg, UrlApi.BASE_DOMAIN_URL + "image/static/mvipno-bg.jpg");

    tv_office_company_count1 = (TextView)fv(R.id.tv_office_company_count1, header);
    tv_office_job_count2 = (TextView) fv(R.id.tv_office_job_count2, header);
    tv_step_tag = (TextView) fv(R.id.tv_step_tag, header);


    setOnClickListener(tv_check_status1);
    setOnClickListener(tv_check_status2);
    setOnClickListener(tv_check_status3);
    setOnClickListener(tv_vip_tag);
    setOnClickListener(tv_switch_role);
    setOnClickListener(tv_name);
    setOnClickListener(fv(R.id.img_user_head, header));
    setOnClickListener(fv(R.id.bt_logout, header));
    setOnClickListener(tv_shop_more);
    setOnClickListener(fv(R.id.iv_vip_bg, header));
    setOnClickListener(fv(R.id.rl_agreenment, header));
    setOnClickListener(fv(R.id.tv_my_store, header));
    setOnClickListener(fv(R.id.tv_tab_cv, header));
    setOnClickListener(fv(R.id.tv_copyright, header));
    setOnClickListener(fv(R.id.rl_signup1, header));
    setOnClickListener(fv(R.id.rl_signup2, header));
    setOnClickListener(fv(R.id.rl_signup3, header));
    setOnClickListener(fv(R.id.rl_signup4, header));

    setOnClickListener(fv(R.id.rl_office_company_count1, header));
    setOnClickListener(fv(R.id.rl_office_job_count2, header));
    setOnClickListener(fv(R.id.rl_office_share3, header));

    setOnClickListener(rl_balance);
    setOnClickListener(rl_cancle);
    setOnClickListener(rl_userinfo);
    setOnClickListener(actionbar_back_rl);
    initLoadingView(header);

    ll_logout = fv(R.id.ll_logout, header);

    // Moves the logout block into the list footer; this needs the list from initView and ll_logout
    // from just above.
    setBootomView();

    recyclerview.addHeaderView(header);

    recyclerview_shop_item = (RecyclerViewWrap) fv(R.id.recyclerview_shop_item, header);
    adapterMenu = new MenuTypeAdapter(context, listMenu);
    // Menu grid with four columns, fed by listMenu.
    GridLayoutManager manager = new GridLayoutManager(context, 4);
    recyclerview_shop_item.setLayoutManager(manager);
    recyclerview_shop_item.setHasFixedSize(true);
    recyclerview_shop_item.setIAdapter(adapterMenu);
    adapterMenu.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, int... what) {
            // Guards against a stale position after listMenu has been cleared, for example by
            // logout while a tap is pending.
            if (position < listMenu.size())
                gotoMenu(listMenu.get(position));
        }
    });

    mMarqueeTextView = (MarqueeTextView) fv(R.id.marqueetextview, header);
    // Kept invisible until a non-empty message list arrives in the URL_MESS response.
    mMarqueeTextView.setVisibility(View.INVISIBLE);
}

/**
 * Opens the page for a menu function code. It needs login and a shop; if shopInfo is missing it
 * calls onResume once to reload it from the application and gives up if it is still null. Codes
 * that match no branch do nothing. Menu taps, the office count tiles and the share tile all come
 * through here.
 */
private void gotoMenu(MenusTypeBean menusTypeBean) {
    if (!checkLogin(true))
        return;
    if (shopInfo == null) {
        onResume();
    }

    if (shopInfo == null)
        return;

    if ("store_management".equals(menusTypeBean.getFuncCode())) {
        startActivity(StoreInfoActivity.class, "shopId", shopInfo.getShopId());
    }else if ("post_jobs".equals(menusTypeBean.getFuncCode())) {
        startActivity(JobEditActivity.class, "shopId", shopInfo.getShopId());

    } else if ("post_management".equals(menusTypeBean.getFuncCode())) {
        startActivity(AgencyPostTabListActivity.class, "shopId",  shopInfo.getShopId());

    } else if ("institute_shops".equals(menusTypeBean.getFuncCode())) {
        // Office users get the statistics web page, every other role the college list page; both
        // pass the shop id, the user token and Constants.USER_TYPE_CURRENT as query parameters.
        if(isOfficeRole()) {
            String url = UrlApi.BASE_DOMAIN_URL + "html/statistics/index.html?shopId=" +shopInfo.getShopId() + "&Authorization=" + LLApplication.getInstance().getUserToken() + "&switchVersion=" + Constants.USER_TYPE_CURRENT;
            startActivity(ShareWebDetailActivity.class, "url", url);
        }else{
            String url = UrlApi.BASE_DOMAIN_URL+"html/college/collegelist.html?shopId=" + shopInfo.getShopId()+"&Authorization=" + LLApplication.getInstance().getUserToken()+"&switchVersion=" + Constants.USER_TYPE_CURRENT;
            startActivity(ShareWebDetailActivity.class, "url", url);
        }
    } else if ("my_wallet".equals(menusTypeBean.getFuncCode())) {
        startActivity(WalletTabActivity.class, "shopId",  shopInfo.getShopId());

    } else if ("my_job".equals(menusTypeBean.getFuncCode())) {
        startActivity(MyRecruitActivity.class, "shopId",  shopInfo.getShopId());

    } else if ("resume".equals(menusTypeBean.getFuncCode())) {
        startActivity(ResumeActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("order_list".equals(menusTypeBean.getFuncCode())) {
        startActivity(MyOrderListActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("buy_currency".equals(menusTypeBean.getFuncCode())) {
        startActivity(BuyCoinActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("exchange_resume".equals(menusTypeBean.getFuncCode())) {
        startActivity(ResumeManageActivity.class, "shopId",  shopInfo.getShopId());

    }else if ("invite_shop".equals(menusTypeBean.getFuncCode()) || "invite_ent".equals(menusTypeBean.getFuncCode())) {
        // The mini-program page path depends on whether the user type is "4"; the same path choice
        // is sent as the "page" parameter of the share-image request in getParams.
        String page = (Constants.USER_TYPE_CURRENT.equals("4") ? "/pages/government/browse":"/pages/laborshop/manage/browse") +"?shopId=" + shopInfo.getShopId()+"&theme=";
        // The ShareUtil is created on the first share and reused afterwards, with only its text
        // and page updated. It must exist before requestShareImg runs, because the share-image
        // response writes the icon URL into it.
        if(shareUtil == null) {
            shareUtil = new ShareUtil((BaseActivity) context, "快来" + (info == null ? "星聘" : info.getName()) + "找高薪工作吧!", page, true);
        } else {
            shareUtil.setContent("快来" + (info == null ? "星聘" : info.getName()) + "找高薪工作吧!");
            shareUtil.setMiniPage(page);
            shareUtil.setShow();
        }
        // Takes the share image cached for the current role; only when that cache is empty is the
        // server asked, and the icon is then set from the response instead.
        shareImgUrl = getLocalImg();
        if(isEmpty(shareImgUrl)) {
            requestShareImg();
        } else {
            shareUtil.setShareIconUrl(shareImgUrl);
        }
    }
    else if ("shop_cart".equals(menusTypeBean.getFuncCode())) {
        startActivity(ResumeCartActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("coupon".equals(menusTypeBean.getFuncCode())) {
        startActivity(CouponActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("invited_money".equals(menusTypeBean.getFuncCode())) {
        startActivity(InviteStoreActivity.class, "shopId",  shopInfo.getShopId(), "join", isOfficeRole());
    }
    else if ("procurement_jobs".equals(menusTypeBean.getFuncCode())) {
        startActivity(AgencyPostActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("package".equals(menusTypeBean.getFuncCode())) {
        String url = UrlApi.BASE_DOMAIN_URL+"html/resumepack/resumepack.html?shopId=" + shopInfo.getShopId()+"&Authorization=" + LLApplication.getInstance().getUserToken()+"&switchVersion=" + Constants.USER_TYPE_CURRENT;
        startActivity(ShareWebDetailActivity.class, "url", url, "title", "人才包");
    }
    else if ("client_management".equals(menusTypeBean.getFuncCode())) {
        startActivity(CompanyListActivity.class, "shopId",  shopInfo.getShopId());
    }
    else if ("credit".equals(menusTypeBean.getFuncCode())) {
        // A creditActive of 2 opens the credit page and 1 the activation page; any other value
        // means unknown, so the server is asked and the URL_CREDIT_ACTIVE response makes the same
        // choice and stores the result.
        if(shopInfo.getCreditActive() == 2)
            startActivity(MyCreditActivity.class, "shopId",  shopInfo.getShopId());
        else if(shopInfo.getCreditActive() == 1)
            startActivity(CreditActivity.class, "shopId",  shopInfo.getShopId());
        else
            requestCreditActive();
    }
}

/**
 * Share image URLs: the last fetched one, plus one cache per role so switching between shop and
 * office keeps each role's image.
 */
private String shareImgUrl, shareImgUrl_shop, shareImgUrl_office;
private ShareUtil shareUtil;

/**
 * Returns the shop-role cache when isShopRole holds, otherwise the office cache; null means not
 * fetched yet.
 */
private String getLocalImg() {
    return (isShopRole() ?  shareImgUrl_shop : shareImgUrl_office);
}

/**
 * Set by the "changeRole" event and cleared by onResume after it forces a reload.
 */
private boolean changeRoleed;

/**
 * On each resume with a login and a non-empty token, it reloads shopInfo from the application and,
 * for the office or shop role, rebuilds the role-specific UI. The full reload runs only if at
 * least 2000 ms have passed since the last shop-info request, or after a role change. Example: a
 * resume 1500 ms after requestInfo set lastTime is skipped, one at 2500 ms reloads. Without a
 * login it shows the logged-out state. Any exception is caught and printed so a resume never
 * crashes the host.
 */
@Override
public void onResume() {
    super.onResume();
    try {
        log("----------------onResume()");
        if(LLApplication.getInstance().isLogin() && !TextUtils.isEmpty(LLApplication.getInstance().getUserToken())) {
            setText(bt_logout, "退出登录");
            shopInfo = LLApplication.getInstance().getShopInfo();
            if(isOfficeRole() || isShopRole()) {
                checkShopOfficeRole();
                if(System.currentTimeMillis() - lastTime >= 2000 || changeRoleed) {
                    onNetworkLazyLoad();
                    changeRoleed = false;
                }
            }
        } else {
            freshUnLoginStatus();
            DATA_NULL();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Switches the header between the office layout and the shop layout. Office users get fixed texts
 * and a fixed eight-item menu built here. Shop users get texts picked by defaultEntId and a menu
 * read from the "shopMenus" preference that onSuccessArrayCommon saves. If that cached JSON parses
 * to an empty list and a shop is known, the menu is requested again. If the preference is empty
 * nothing is loaded here; onNetworkLazyLoad then requests the menu.
 */
private void checkShopOfficeRole() {
    if(isOfficeRole()) {
        tv_pre_income.setVisibility(View.GONE);
        ll_rating.setVisibility(View.VISIBLE);
        ll_office_count.setVisibility(View.VISIBLE);
        ll_status3_check.setVisibility(View.GONE);
        line_check_status2.setVisibility(View.INVISIBLE);
        line_bottom2.setVisibility(View.INVISIBLE);
        iv_head_bg_line.setVisibility(View.INVISIBLE);
        rl_vip.setVisibility(View.GONE);
        iv_vip_bg.setVisibility(View.GONE);
        ll_shop_count.setVisibility(View.GONE);
        isOrgLogin = SharePreferenceUtil.getInt(context, "is_org_login", 0) > 0;
        // Hidden for organisation logins, or when the last shop info has an empty name; with no
        // info yet it is shown unless the login is an organisation one.
        tv_switch_role.setVisibility(isOrgLogin || (info != null && isEmpty(info.getName())) ? View.GONE : View.VISIBLE);
        tv_check_desc2.setText("添加/采购一个岗位");
        tv_check_name2.setText("上架岗位");
        tv_step_tag.setText("官方账号开通流程");
        tv_check_desc.setText("绑定你的经营主体");
        tv_check_name.setText("认证账号");
        tv_my_store.setText("浏览岗位");

        // The office menu is local only; each function code here must match a branch in gotoMenu
        // to do anything.
        List<MenusTypeBean> menuList = new ArrayList<>();
        MenusTypeBean menu = new MenusTypeBean();
        menu.setFuncCode("post_jobs");
        menu.setFuncName("发布岗位");
        menuList.add(menu);
        MenusTypeBean menu1 = new MenusTypeBean();
        menu1.setFuncCode("client_management");
        menu1.setFuncName("企业工厂");
        menuList.add(menu1);
        MenusTypeBean menu2 = new MenusTypeBean();
        menu2.setFuncCode("post_management");
        menu2.setFuncName("岗位列表");
        menuList.add(menu2);
        MenusTypeBean menu3 = new MenusTypeBean();
        menu3.setFuncCode("resume");
        menu3.setFuncName("平台简历");
        menuList.add(menu3);
        MenusTypeBean menu4 = new MenusTypeBean();
        menu4.setFuncCode("my_job");
        menu4.setFuncName("我的招聘");
        menuList.add(menu4);


        MenusTypeBean menu5 = new MenusTypeBean();
        menu5.setFuncCode("store_management");
        menu5.setFuncName("官方账号管理");
        menuList.add(menu5);
        MenusTypeBean menu6 = new MenusTypeBean();
        menu6.setFuncCode("institute_shops");
        menu6.setFuncName("统计图表");
        menuList.add(menu6);
        MenusTypeBean menu7 = new MenusTypeBean();
        menu7.setFuncCode("invited_money");
        menu7.setFuncName("邀请企业入驻");
        menuList.add(menu7);

        listMenu.clear();
        listMenu.addAll(menuList);
        adapterMenu.notifyDataSetChanged();
    } else {
        tv_step_tag.setText("任务中心");
        tv_pre_income.setVisibility(View.VISIBLE);
        ll_rating.setVisibility(View.GONE);
        ll_office_count.setVisibility(View.GONE);
        ll_status3_check.setVisibility(View.VISIBLE);
        line_check_status2.setVisibility(View.VISIBLE);
        line_bottom2.setVisibility(View.VISIBLE);
        iv_head_bg_line.setVisibility(View.VISIBLE);
        iv_vip_bg.setVisibility(View.VISIBLE);
        ll_shop_count.setVisibility(View.VISIBLE);
        // Example: with defaultEntId 0 the individual texts are used and the income line is built
        // from info; with an enterprise id the line shows the two coin balances from financeBean,
        // if a wallet reply has arrived.
        tv_check_name.setText(defaultEntId > 0?"主体认证":"身份验证");
        tv_check_desc.setText(defaultEntId > 0?"绑定你的经营主体":"绑定你的个人身份证");
        tv_check_name2.setText(defaultEntId > 0?"上架岗位":"代理岗位");
        tv_check_desc2.setText(defaultEntId > 0?"添加/采购一个岗位":"代理/采购一个岗位");
        tv_my_store.setText(defaultEntId > 0?"主页浏览":"浏览店铺");
        tv_shop_tag.setText(defaultEntId > 0?"招聘管理":"店铺业绩");

        if(defaultEntId > 0) {
            if(financeBean != null) {
                tv_pre_income.setText("人才币"+financeBean.getBalance() + "个，推广币" + financeBean.getPromotionBalance() + "个");
            }
        } else {
            if(info != null) {
                tv_pre_income.setText("今日预计收益" + info.getAnticipatedIncome() + "元");
            }
        }
        String menus = SharePreferenceUtil.getString(context, "shopMenus", "");
        if(!isEmpty(menus)) {
            List<MenusTypeBean> menuList = JSON.parseArray(menus, MenusTypeBean.class);
            // A cached string that parses to an empty list counts as stale and triggers a fresh
            // server request.
            if(isEmpty(menuList)) {
                if (shopInfo != null) {
                    requestMenu();
                }
            } else {
                listMenu.clear();
                listMenu.addAll(menuList);
            }
            adapterMenu.notifyDataSetChanged();
        }
    }
}

/**
 * Resets the header to the logged-out look: the login label on the logout button, the default
 * avatar and the login/register name; the role area and store link are hidden.
 */
private void freshUnLoginStatus() {
    setText(bt_logout, "登录");
    setText(tv_pre_income, "手机开店要用星聘");
    setViewVisible(tv_pre_income, true);
    setViewVisible(ll_rating, false);

    setViewVisible(tv_my_store, false);
    rl_mess_role.setVisibility(View.INVISIBLE);

    loadImage(img_user_head, "", R.drawable.personal_data_avatar);
    iv_real_status.setVisibility(View.INVISIBLE);
    setText(tv_name, "登录/注册");
}

/**
 * Applies a shop-info response. It stores info, derives defaultEntId and the global
 * Constants.STORE_TYPE_CURRENT (2 with an enterprise id above 0, otherwise 1), then fills the
 * office or shop variant of the header. A null argument, as passed by dialogOk, draws the
 * logged-out header and resets the second onboarding step to not done.
 */
private void freshDataView(ShopInfoBean info) {
    if (info != null) {
        this.info = info;
        setText(tv_name, info.getName());
        loadImage(img_user_head, info.getImgShop(), R.drawable.head_boy);
        iv_real_status.setVisibility(View.VISIBLE);
        setViewVisible(rl_mess_role, true);
        setViewVisible(tv_my_store, true);

        // Example: an enterprise with id 37 gives defaultEntId 37 and store type 2; a missing
        // enterprise or id 0 gives 0 and store type 1. onClick and checkInfoCount read the store
        // type later.
        if(info.getEnterprise() != null && info.getEnterprise().getId() > 0) {
            defaultEntId = info.getEnterprise().getId();
            Constants.STORE_TYPE_CURRENT = 2;
        } else {
            defaultEntId = 0;
            Constants.STORE_TYPE_CURRENT = 1;
        }

        // For office users the first onboarding step counts as done exactly when the shop name is
        // non-empty.
        if(isOfficeRole()) {
            setText(tv_office_company_count1, info.getEntNum() + "");
            setText(tv_office_company_count1, info.getEntNum() + "");
            loadImage(iv_real_status, "", R.drawable.share_auth_zf);
            tv_switch_role.setVisibility(!isOrgLogin && (info == null || !isEmpty(info.getName())) ? View.VISIBLE : View.GONE);
            setViewVisible(ll_rating, true);
            img_status1_check.setImageResource(!isEmpty(info.getName()) ? R.drawable.share_success : R.drawable.bg_point_gray);
            tv_check_status1.setSelected(!isEmpty(info.getName()));
            setText(tv_check_status1, !isEmpty(info.getName()) ? "已完成" : "未完成");
        } else {
            loadImage(iv_real_status, info.getShopVipIcon());
            setViewVisible(tv_pre_income, true);
            int check_in_res = R.drawable.bg_point_gray;
            // For shop users the first step is done only when identificationStatus equals 1; any
            // other value shows it as not done.
            identificationStatus = info.getIdentificationStatus();
            img_status1_check.setImageResource(info.getIdentificationStatus() == 1 ? R.drawable.share_success : check_in_res);
            tv_check_status1.setSelected(info.getIdentificationStatus() == 1);
            setText(tv_check_status1, info.getIdentificationStatus() == 1 ? "已完成" : "未完成");
            tv_check_name.setText(defaultEntId > 0?"主体认证":"身份验证");
            tv_check_desc.setText(defaultEntId > 0?"绑定你的经营主体":"绑定你的个人身份证");
            tv_check_name2.setText(defaultEntId > 0?"上架岗位":"代理岗位");
            tv_check_desc2.setText(defaultEntId > 0?"添加/采购一个岗位":"代理/采购一个岗位");
            tv_my_store.setText(defaultEntId > 0?"主页浏览":"浏览店铺");
            tv_shop_tag.setText(defaultEntId > 0?"招聘管理":"店铺业绩");
            if(defaultEntId > 0) {
                tv_have_signup_tag1.setText("今日投递简历数");
                tv_have_signup_tag2.setText("今日新增入职");
                tv_have_signup_tag3.setText("今日购买人才简历");
                tv_have_signup_tag4.setText("今日邀请面试数");
                tv_have_signup_tag5.setText("今日开发岗位");
                tv_have_signup_tag6.setText("今日消费悬赏金");
                if(financeBean != null) {
                    tv_pre_income.setText("人才币"+financeBean.getBalance() + "个，推广币" + financeBean.getPromotionBalance() + "个");
                }
            } else {
                tv_pre_income.setText("今日预计收益" + info.getAnticipatedIncome() + "元");

                tv_have_signup_tag1.setText("今日收入");
                tv_have_signup_tag2.setText("今日推荐入职数");
                tv_have_signup_tag3.setText("今日代理岗位");
                tv_have_signup_tag4.setText("今日邀请新用户数");
                tv_have_signup_tag5.setText("今日邀请完善简历数");
                tv_have_signup_tag6.setText("今日邀请注册开店数");
            }

            // Store type 2, set just above from the enterprise id, turns on the VIP block and its
            // background image; type 1 hides it and goes back to the non-VIP background.
            if (Constants.STORE_TYPE_CURRENT == 2) {
                rl_vip.setVisibility(View.VISIBLE);
                loadImageNoScaleType(iv_vip_bg, UrlApi.BASE_DOMAIN_URL + "image/static/mvip-bg.jpg");
                loadImageNoScaleType(iv_vip_icon, info.getShopVipIcon());
                setText(tv_vip_name, info.getLevelName() + "会员");
                setText(tv_vip_point, "当前成长值：" + info.getLevelPrice());
                setText(tv_vip_point, "");

            } else {
                loadImageNoScaleType(iv_vip_bg, UrlApi.BASE_DOMAIN_URL + "image/static/mvipno-bg.jpg");
                rl_vip.setVisibility(View.GONE);
            }
        }
    } else {
        // Logged-out branch; it mirrors freshUnLoginStatus and also clears the second step's done
        // state.
        setViewVisible(tv_pre_income, true);
        setText(tv_pre_income, "手机开店要用星聘");
        setViewVisible(tv_my_store, false);
        setViewVisible(ll_rating, false);
        rl_mess_role.setVisibility(View.INVISIBLE);

        loadImage(img_user_head, "", R.drawable.personal_data_avatar);
        iv_real_status.setVisibility(View.INVISIBLE);
        setText(tv_name, "登录/注册");
        img_status2_check.setImageResource(R.drawable.bg_point_gray);
        tv_check_status2.setSelected(false);
        tv_check_status2.setText("未完成");
    }
}

/**
 * Stores the wallet reply for later redraws and updates the balance line only for enterprise-bound
 * shops, since individual shops show expected income there instead.
 */
private void freshFinceDataView(FinanceBean info) {

    this.financeBean = info;
    if(defaultEntId > 0) {
        tv_pre_income.setText("人才币"+info.getBalance() + "个，推广币" + info.getPromotionBalance() + "个");
    }
}

/**
 * Last withdraw-step result from the server; it also drives the selected state that onClick checks
 * for tv_check_status3.
 */
private boolean withdrawStep;
@Override
public void onClick(View v) {
    super.onClick(v);
    if(v.getId() != R.id.tv_copyright) {
        if(!checkLogin())
            return;
    }

    switch (v.getId()) {
        case R.id.tv_name:
        case R.id.rl_userinfo:
        case R.id.img_user_head:
            if(checkLogin() && shopInfo != null) {
                if(Constants.STORE_TYPE_CURRENT == 1)
                    startActivity(StoreInfoActivity.class, "shopId", shopInfo.getShopId());
                else
                    startActivity(CompanyInfoActivity.class, "shopId", shopInfo.getShopId(), "ety", info != null?info.getEnterprise():null);
            }
            break;
        case R.id.bt_logout:
            if(bt_logout.getText().toString().equals("登录")) {
                startActivity(LoginActivity.class);
            } else {
                showTipDialog("确定要退出登录吗?", "确定", 1);
            }
            break;
        case R.id.tv_switch_role:
        case R.id.ll_shop:
            startActivity(ID_SWITCH, SwitchRoleActivity.class);
            break;
        case R.id.tv_my_store:
            if(shopInfo != null) {
                startActivity(StoreDetailActivity.class, "shopId", shopInfo.getShopId());
            }
            break;
        case R.id.iv_vip_bg:
            startActivity(VipDetailActivity.class, "title", "会员权益");
            break;
        case R.id.tv_vip_tag:
            startActivity(VipLevelActivity.class);
                break;
        // The office count tiles reuse gotoMenu with made-up menu beans so they follow the same
        // login and shop checks as menu taps.
        case R.id.rl_office_company_count1:
            gotoMenu(new MenusTypeBean("client_management", "企业工厂"));
            break;
        case R.id.rl_office_job_count2:
            gotoMenu(new MenusTypeBean("post_management", "岗位列表"));
            break;
        case R.id.rl_office_share3:
            gotoMenu(new MenusTypeBean("invite_shop", "分享"));
            break;
        case R.id.rl_agreenment:
            startActivity(WebviewActivity.class, "url", UrlApi.BASE_DOMAIN_URL + "html/static/greement.html", "title", "用户协议与隐私政策");
            break;
        case R.id.tv_shop_more:
            startActivity(RecruitManageActivity.class, "shopId", shopInfo != null ? shopInfo.getShopId() : 0);
            break;
        // A selected step label means that step is done, so the tap only navigates while it is
        // still not done; the selection comes from the mission response.
        case R.id.tv_check_status2:
            if(!tv_check_status2.isSelected())
                startActivity(JobEditActivity.class, "shopId", shopInfo != null ? shopInfo.getShopId() : 0);
            break;
        case R.id.tv_check_status3:
            if(!tv_check_status3.isSelected())
                startActivity(WalletTabActivity.class, "shopId", shopInfo != null ? shopInfo.getShopId() : 0);
            break;
        case R.id.ll_call:
            checkPermission(Constants.servicePhone);
            break;
        case R.id.ll_service_online:
            startActivity(LinkActivity.class, "url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID", "title", "在线客服");
            break;
    }
}

/**
 * Identification status from the last shop-only info response.
 */
private int identificationStatus;

/**
 * Dialog id 1 is the logout confirmation. It clears WebView cookies, the token, the login flag and
 * every stored preference, which also drops the cached menu. It resets the in-memory counts, menus
 * and header, and the zero counts make checkUnReadNum post "me_no_mess" and checkInfoCount show
 * zeros. Finally it returns to the first tab of MainActivity.
 */
@Override
public void dialogOk(int id) {
    super.dialogOk(id);
    if (id == 1) {
        // CookieSyncManager is created and synced around removeAllCookie so the removal also
        // reaches storage on older Android versions that still use it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();//移除
        CookieSyncManager.getInstance().sync();

        user = new UserInfoBean();
        LLApplication.getInstance().setUserToken("");
        LLApplication.getInstance().setIsLogin(false);
        SharePreferenceUtil.clear(context);

        LLApplication.refreshUser(user);
        freshDataView(null);
        applyUnReadNum = 0;
        entryUnReadNum = 0;
        talkUnReadNum = 0;
        shopInfoCount = null;
        listMenu.clear();
        adapter.notifyDataSetChanged();
        adapterMenu.notifyDataSetChanged();

        DATA_NULL();
        freshUnLoginStatus();
        checkUnReadNum();
        checkInfoCount();
        EventBus.getDefault().post("me_no_mess");
        startActivity(MainActivity.class, "tab", 0);

    }
}

/**
 * Time of the last shop-info request, shared by the 1000 ms guard in requestInfo and the 2000 ms
 * guard in onResume.
 */
private long lastTime = 0L;
private int clickNum = 0;
private long clickTime = 0L;
/**
 * Pull-to-refresh handler: when logged in with a known shop it reruns the full lazy load; in every
 * other case it stops the spinner at once so it cannot spin forever.
 */
@Override
public void onRefresh() {

    if(checkLogin(false)) {
        super.onRefresh();
        if(shopInfo == null)
            shopInfo = LLApplication.getInstance().getShopInfo();
        if(shopInfo != null)
            onNetworkLazyLoad();
        else
            recyclerview.setRefreshing(false);
    } else {
        log("no login");
        recyclerview.setRefreshing(false);
        DATA_NULL();
    }
}

/**
 * Always uses load type 0, so the menu response replaces listMenu instead of appending to it.
 */
private void requestMenu() {
    if(request_menu == null) {
        request_menu = new CommonArrayRequest(this, true);
    }
    request_menu.reqData(URL_MENU, 0, true);
}

private void requestCreditActive() {
    if(request_credit_active == null) {
        request_credit_active = new CommonRequest(this, true);
    }
    request_credit_active.reqData(URL_CREDIT_ACTIVE, 0, true);
}

private void requestShareImg() {
    if(request_share_img == null) {
        request_share_img = new CommonRequest(this, true);
    }
    request_share_img.reqData(URL_SHARE_IMG, 0, true);
}

/**
 * Drops any call made within 1000 ms of the previous one and stamps lastTime only when a request
 * is really sent. Example: "refresh" and "loginOk" events 300 ms apart send a single request.
 */
private void requestInfo(int loadType) {
        if(System.currentTimeMillis() - lastTime < 1000)
            return;
        if(request_info == null) {
        request_info = new CommonRequest(this, true);
    }
    request_info.reqData(URL_USER_INFO, loadType, true);
        lastTime = System.currentTimeMillis();
}

private void requestApplyAccount() {
    if(request_apply_account == null) {
        request_apply_account = new CommonRequest(this, true);
    }
    request_apply_account.reqData(URL_COUNT, 0, true);
}


 /**
  * Load type 1 only stops the pull spinner when finished and never shows it.
  */
 private void requestMess() {
     if(request_mess == null) {
         request_mess = new CommonRequest(this, true);
     }

     request_mess.reqData(URL_MESS, 1, true);
 }

    /**
     * 招聘任务
     */
    private void requestMission() {
        if(request_mission == null) {
            request_mission = new CommonRequest(this, true);
        }

        request_mission.reqData(URL_MISSION_RECRUIT, 1, true);
    }

    /**
     * 提现任务
     */
    private void requestWithdraw() {
        if(request_withdraw == null) {
            request_withdraw = new CommonRequest(this, true);
        }

        request_withdraw.reqData(URL_WITHDRAW, 1, true);
    }

    private void requestWallet() {
        if(request_wallet == null) {
            request_wallet = new CommonRequest(this, true);
        }

        request_wallet.reqData(URL_WALLET, 1, true);
    }

    /**
     * The only request sent with the shorter reqData call, without the third argument that the
     * other requests pass as true.
     */
    private void requestOpentime() {
        if(request_opentime == null) {
            request_opentime = new CommonRequest(this, true);
        }

        request_opentime.reqData(URL_OPEN_TIME, 1);
    }

/**
 * Maps each URL key to its endpoint. URL_COUNT picks the shop or office count endpoint by whether
 * the user type is "1". URL_USER_INFO and any key not listed fall through to the shop head-info
 * endpoint.
 */
@Override
public String getUrl(int urlType) {
    return urlType == URL_WITHDRAW ? UrlApi.URL_IS_WITHDRAW
            : urlType == URL_MESS ? UrlApi.URL_USER_OPLOG
            : urlType == URL_CREDIT_ACTIVE ? UrlApi.URL_CREDIT_ACTIVE
            : urlType == URL_SHARE_IMG ? UrlApi.URL_SHOP_IMG
            : urlType == URL_COUNT ? "1".equals(Constants.USER_TYPE_CURRENT) ? UrlApi.URL_SHOP_COUNT : UrlApi.URL_OFFICE_COUNT
            :urlType == URL_MENU ? UrlApi.URL_SHOP_MENU
            : urlType == URL_WALLET ? UrlApi.URL_FINANCE_SHOP
            : urlType == URL_MISSION_RECRUIT ? UrlApi.URL_SHOP_MISSION_RECRUIT
            : urlType == URL_OPEN_TIME ? UrlApi.URL_OPEN_TIME : UrlApi.URL_SHOP_HEAD_INFO;

}

/**
 * Builds form parameters per key; almost every type sends the shop id, so shopInfo must be
 * non-null before any of these requests is made. The messages request asks for page 1 with 8
 * items, the menu request adds the shop level, and shop info sends the shop id under "id". Open
 * time gets an empty map.
 */
@Override
public Map<String, String> getParams(int urlType, int loadType, Bundle ext) {
    Map<String, String> map = new HashMap<>();
    if(urlType == URL_MENU) {
        map.put("levelId", shopInfo.getLevel()+"");
        map.put("shopId", shopInfo.getShopId() + "");
    } else if(urlType == URL_MISSION_RECRUIT || urlType == URL_WITHDRAW){
        map.put("shopId", shopInfo.getShopId() + "");
    }
    else if(urlType == URL_MESS){
        map.put("shopId", shopInfo.getShopId() + "");
        map.put("pageNum", "1");
        map.put("pageSize", "8");
    }
    else if(urlType == URL_COUNT){
        map.put("shopId", shopInfo.getShopId() + "");
        map.put("type", "1");
    }
    else if(urlType == URL_USER_INFO) {
        map.put("id", shopInfo.getShopId() + "");
    } else if(urlType == URL_CREDIT_ACTIVE) {
        map.put("shopId", shopInfo.getShopId() + "");
    } else if(urlType == URL_WALLET) {
        map.put("shopId", shopInfo.getShopId() + "");
    } else if(urlType == URL_SHARE_IMG) {
        map.put("shopId", shopInfo.getShopId() + "");
        map.put("page", Constants.USER_TYPE_CURRENT.equals("4") ? "pages/government/browse" : "pages/laborshop/manage/browse");
    }
    return map;
}

@Override
public JSONObject getParamsJson(int urlType, int loadType, Bundle ext) {
    return null;
}

/**
 * Only load type 2 shows the pull spinner; other types show no list indicator.
 */
@Override
public void showLoadingUI(int urlType, int loadType) {
    if(loadType == 2)
        recyclerview.setRefreshing(true);
}

/**
 * Load types 1 and 2 end by stopping the spinner; every other type (the 0 used by menu, credit and
 * share requests) closes the dialog instead.
 */
@Override
public void hideLoadingUI(int urlType, int loadType, boolean checkData) {
    if(loadType == 2 || loadType == 1)
        recyclerview.setRefreshing(false);
    else
        hideDialog();
}

/**
 * Stops both indicators whatever the load type, because the failing request may have shown either.
 */
@Override
public void onError(int urlType, int loadType, String msg) {
    log("eeeeeeeeeeeeeeerrror");
    recyclerview.setRefreshing(false);
    hideDialog();
    super.onError(urlType, loadType, msg);
}

/**
 * Dispatches every object response by URL key. Count, mission, withdraw and message replies only
 * touch their own widgets; shop info and wallet replies go through freshDataView and
 * freshFinceDataView; the credit reply ends in navigation.
 */
@Override
public void onSuccessCommon(int urlType, int loadType, boolean checkData, String msg, JSONObject obj) {
    if(urlType == URL_COUNT) {
        if(checkData) {
            // User type "1" reads the daily counts under "today" and type "4" the totals under
            // "total"; for any other type the previous counts stay and are drawn again.
            if("1".equals(Constants.USER_TYPE_CURRENT)) {
                shopInfoCount = ParserUtils.parseObject(obj, ShopInfoCount.class, "today");
            }
            else if("4".equals(Constants.USER_TYPE_CURRENT)) {
                shopInfoCount = ParserUtils.parseObject(obj, ShopInfoCount.class, "total");
            }
            checkInfoCount();
        } else
            log(msg);
    } else if(urlType == URL_SHARE_IMG) {
        if(checkData) {
            shareImgUrl = ParserUtils.getJsonStringValue(obj, "data");
            if(!isEmpty(shareImgUrl)) {
                if(isShopRole())
                    shareImgUrl_shop = shareImgUrl;
                else
                    shareImgUrl_office = shareImgUrl;
                // Safe to dereference because requestShareImg is only reached from gotoMenu after
                // shareUtil has been created.
                shareUtil.setShareIconUrl(shareImgUrl);
            }
        } else
            log(msg);
    } else if(urlType == URL_CREDIT_ACTIVE) {
        if(checkData) {
            try {
                // Only a Boolean "data" counts: true maps to 2 (active) and false to 1; a
                // non-Boolean value or a failed reply maps to 1, so the user is sent to the
                // activation page. A parse exception leaves the old value in place.
                if(obj.get("data") instanceof Boolean) {
                    if(Boolean.valueOf(obj.get("data").toString())) {
                        shopInfo.setCreditActive(2);
                    } else {
                        shopInfo.setCreditActive(1);
                    }
                } else
                    shopInfo.setCreditActive(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            log(msg);
            shopInfo.setCreditActive(1);
        }
        if(shopInfo.getCreditActive() == 2)
            startActivity(MyCreditActivity.class, "shopId", shopInfo.getShopId());
        else
            startActivity(CreditActivity.class, "shopId", shopInfo.getShopId());
        // Writing the updated shop back to the application keeps the credit state for the next
        // gotoMenu, so the server is not asked again.
        LLApplication.getInstance().setShopInfo(shopInfo);
    } else if(urlType == URL_MISSION_RECRUIT) {
        // A true "data" marks the recruiting step done and selected, which makes onClick ignore
        // further taps on it.
        if(checkData) {
            try {
                boolean recruitStep = obj.getBoolean("data");
                tv_check_status2.setSelected(recruitStep);
                setText(tv_check_status2, recruitStep ? "已完成" : "未完成");
                img_status2_check.setImageResource(recruitStep ? R.drawable.share_success : R.drawable.bg_point_gray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            log(msg);
    } else if(urlType == URL_WITHDRAW) {
        if(checkData) {
            try {
                withdrawStep = obj.getBoolean("data");
                tv_check_status3.setSelected(withdrawStep);
                setText(tv_check_status3, withdrawStep ? "已完成" : "未完成");
                img_status3_check.setImageResource(withdrawStep ? R.drawable.share_success : R.drawable.bg_point_gray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            log(msg);
    } else if(urlType == URL_USER_INFO) {
        // The header is only redrawn when the reply is valid and parses to a non-empty bean;
        // otherwise the server message is shown as a toast.
        ShopInfoBean info = ParserUtils.parseObject(obj, ShopInfoBean.class);
        if (checkData && !isEmpty(info)) {
            freshDataView(info);
        } else {
            toast(msg);
        }
    } else if(urlType == URL_WALLET) {
        FinanceBean info = ParserUtils.parseObject(obj, FinanceBean.class);
        if (checkData && !isEmpty(info)) {
            freshFinceDataView(info);
        } else {
            toast(msg);
        }
    } else if(urlType == URL_MESS) {
        if (checkData) {
            List<MessageBean> listMess = ParserUtils.parseArray(obj, MessageBean.class, "list");
            if (!isEmpty(listMess)) {
                // Builds two parallel arrays of the same length, one display line per message
                // (user name, time and content joined) and its avatar URL, which the marquee uses
                // together by index.
                String[] str = new String[listMess.size()];
                String[] url = new String[listMess.size()];
                for (int i = 0; i < listMess.size(); i++) {
                    str[i] = listMess.get(i).getUserName()+listMess.get(i).getTime() + listMess.get(i).getContent();
                    url[i] = listMess.get(i).getAvatar();
                }
                mMarqueeTextView.setData(str, url, new MarqueeTextView.OnTextClickListener() {
                    @Override
                    public void onClick(View rtv) {
                        log(((TextView) rtv).getText().toString());
                    }
                });
                mMarqueeTextView.setVisibility(View.VISIBLE);
            }
        }
    }

}

/**
 * Hides rl_load after the base handling; onSuccessArrayCommon shows rl_load first, so an empty
 * menu reply hides it again through here.
 */
@Override
protected void DATA_NULL() {
    super.DATA_NULL();
    rl_load.setVisibility(View.GONE);
}

/**
 * Clears any earlier footer, then moves ll_logout out of the header into the footer. It must be
 * detached from its current parent first, because Android refuses to add a view that already has a
 * parent.
 */
private void setBootomView() {
    if (recyclerview.getFooterViewCount() > 0) {
        recyclerview.getFooterContainer().removeAllViews();
    }
    ((ViewGroup)ll_logout.getParent()).removeView(ll_logout);
    recyclerview.addFooterView(ll_logout);
    setFoot_text("没有更多数据");
}


//未读消息处理
private int applyUnReadNum, entryUnReadNum, talkUnReadNum;
/**
 * Posts a badge event that is "me_have_mess" when the apply and entry unread counts add up to more
 * than 0, plus the talk unread count as its own event.
 */
private void checkUnReadNum() {
    EventBus.getDefault().post(applyUnReadNum + entryUnReadNum > 0 ? "me_have_mess" : "me_no_mess");
    EventBus.getDefault().post(new MessageUnReadBean("talkMess", talkUnReadNum));

}

private ShopInfoCount shopInfoCount;
/**
 * Draws the count tiles from the last count reply. Office users only get the new-post count;
 * enterprise shops (enterprise id or store type 2) get recruiting figures; individual shops get
 * earnings figures. With no counts at all, as after logout, all six tiles show 0.
 */
private void checkInfoCount() {
    if(shopInfoCount != null) {
        if(isOfficeRole()) {
            tv_office_job_count2.setText(shopInfoCount.getIncreasedPost() + "");
        } else {
            if(defaultEntId > 0 || Constants.STORE_TYPE_CURRENT == 2) {
                //企业的今日投递简历数、今日新增入职、今日购买人才简历、今日邀请面试数、今日开发岗位、今日消费悬赏金
                tv_have_signup1.setText(shopInfoCount.getDelivery() + "");
                tv_have_signup2.setText(shopInfoCount.getIncreasedEmployee() + "");
                tv_have_signup3.setText(shopInfoCount.getPurchaseResume() + "");
                tv_have_signup4.setText(shopInfoCount.getInvited() + "");
                tv_have_signup5.setText(shopInfoCount.getIncreasedPost() + "");
                tv_have_signup6.setText(shopInfoCount.getCustomerBalance() + "");

            } else {
                tv_have_signup1.setText(shopInfoCount.getIncome()+""); //今日收入
                tv_have_signup2.setText(shopInfoCount.getIncreasedEmployee() + ""); //今日推荐入职数
                tv_have_signup3.setText(shopInfoCount.getAgentPost() + ""); //今日代理岗位
                tv_have_signup4.setText(shopInfoCount.getRecommendUser() + ""); //今日邀请新用户数
                tv_have_signup5.setText(shopInfoCount.getPerfectResume() + ""); //今日邀请完善简历数
                tv_have_signup6.setText(shopInfoCount.getOpenShop() + ""); //今日邀请注册开店数
            }
        }
    } else {
        tv_have_signup1.setText("0");
        tv_have_signup2.setText("0");
        tv_have_signup3.setText("0");
        tv_have_signup4.setText("0");
        tv_have_signup5.setText("0");
        tv_have_signup6.setText("0");
    }
}


    /**
     * Re-runs the resume logic whenever the base class asks for fresh data, catching errors so the
     * request never crashes the caller.
     */
    @Override
    public void checkFreshData() {
        super.checkFreshData();
        try {
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the menu array reply. Load type 3 appends, any other type replaces listMenu. An
     * empty list triggers DATA_NULL. A valid reply is saved raw under "shopMenus" so
     * checkShopOfficeRole can show it at once on the next resume.
     */
    @Override
    public void onSuccessArrayCommon(int urlType, int loadType, boolean checkData, String msg, JSONArray obj) {
        if(urlType == URL_MENU) {
            setViewVisible(rl_load);
            List<MenusTypeBean> list = null;
            if(checkData) {
                list = ParserUtils.parseArray(obj, MenusTypeBean.class);
                if (loadType != 3)
                    listMenu.clear();
                if (!isEmpty(list))
                    listMenu.addAll(list);
                else
                    DATA_NULL();
                adapterMenu.notifyDataSetChanged();
                SharePreferenceUtil.saveString(context, "shopMenus", obj.toString());
            }
            adapterMenu.notifyDataSetChanged();
        }
    }
}
