/*
 * Shows the job seeker's personal page: a header with profile, identity badge, four signup
 * counters and an ad banner, above a list of recommended jobs, with the logout row moved into the
 * list footer. Data loads only while logged in, through onNetworkLazyLoad from onResume or
 * pull-to-refresh, which sends the user info, signup count, job list and ad requests. Each request
 * carries an int url type, and getUrl, getParams, getParamsJson and both success callbacks branch
 * on that same type. Tapping a job's enroll control runs checkSignupData, which picks a resume and
 * then posts the enrollment. EventBus strings tie it to other screens: it listens for refresh and
 * loginOk and posts unread-state events, registering in createView and unregistering in onDestroy.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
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
import com.zalroto.android.activity.CollectActivity;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.EnrollTabListActivity;
import com.zalroto.android.activity.GuideActivity;
import com.zalroto.android.activity.IntentionActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.LinkActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.MyResumeListActivity;
import com.zalroto.android.activity.SearchStoreActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.activity.SwitchRoleActivity;
import com.zalroto.android.activity.UserInfoIDCardActivity;
import com.zalroto.android.activity.WalletActivity;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.MessageUnReadBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.SignupCount;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.banner.BannerViewPager;
import com.zalroto.android.view.dialog.ResumesEnrollDialog;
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
 * Acts as the view callback for both request helpers, so every network result for this screen
 * arrives back here keyed by url type and load type.
 */
public class MineFragment extends BaseLazyFragment implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
    private RelativeLayout actionbar_back_rl;
    private RelativeLayout rl_code;
    private ImageView img_user_head, iv_real_status;
    private TextView tv_switch_role;
    private TextView tv_name;
    private TextView tv_name_tag;
    private TextView bt_logout;
    /**
     * Shows the jobs in list; clicks report adapter positions, which are used directly as indexes
     * into list.
     */
    private JobItemAdapter adapter;
    /**
     * The three unread counters are only reset to zero on logout in this class; checkUnReadNum
     * turns them into the events other screens react to.
     */
    private int applyUnReadNum;
    private int entryUnReadNum;
    private int talkUnReadNum;
    private View rl_tab, rl_banner_btns, ll_service_online;
    private View ll_logout;
    /**
     * Holds the last parsed signup statistics; null makes checkSignupCount show zeros on all four
     * counters.
     */
    private SignupCount signupCount;
    private TextView tv_have_signup1, tv_have_signup2, tv_have_signup3, tv_have_signup4;
    private CommonRequest request_info, request_enroll;
    private List<JobItemsBean> list = new ArrayList<>();
    /**
     * Request type ids passed to reqData and echoed back to getUrl, getParams and the callbacks;
     * the job list uses the literal type 1 instead of a constant.
     */
    private final int URL_USER_INFO = 5;
    private final int URL_SIGNUP_COUNT = 8;
    private final int URL_ENROLL = 9;
    private final int URL_RESUME_LIST = 19;
    private final int URL_AD_BANNER_SMALL = 11;
    /**
     * Request code for SwitchRoleActivity; ID_RESUME below is the request code that
     * onActivityResult matches when a resume is picked from the list.
     */
    private final int ID_SWITCH = 16;
    /**
     * Adapter position of the job being enrolled; getParamsJson reads list at this index, so it
     * must be set before requestEnroll runs.
     */
    private int enrollIndex;
    private UserInfoBean user;
    private BannerViewPager bannerViewPager2;
    /**
     * Time of the last user-info request, shared by requestInfo and onResume to skip reloads
     * closer than 1000 ms apart.
     */
    private long lastTime = 0;
    /**
     * Set by the loginOk event so the next successful user-info response also posts
     * freshMeInfoForWeb, once.
     */
    private boolean freshMeForWeb = false;
    private CommonRequest request_apply_account, resume_list;
    /**
     * Filled in place from the cached resume JSON; the enroll dialog keeps this same instance, so
     * refilling it keeps the dialog's items current.
     */
    private List<ResumeBean> resumeBeans = new ArrayList<>();
    private final int ID_RESUME = 102;
    /**
     * Chosen resume for enrollment; zero means none chosen, and only values above zero start a
     * request.
     */
    private int resumeId;
    private FinanceBean financeBean;
    private ResumesEnrollDialog enrollDialog;
    private View ll_call, ll_shop;
    /**
     * Banner image URLs and the ads they came from are kept at matching indexes, so a banner click
     * position selects the right AdCommonBean.
     */
    private ArrayList<String> data_banner2 = new ArrayList<>();
    private List<AdCommonBean> beanList2 = new ArrayList<>();
    private CommonArrayRequest request_ad;

    /**
     * Fires the four page requests only when checkLogin(false) is true; called from onResume and
     * onRefresh.
     */
    @Override
    public void onNetworkLazyLoad() {
        if (checkLogin(false)) {
            requestInfo();
            requestApplyAccount();
            requestResumeList();
            requestAd();
        }
    }

    public MineFragment() {
    }

    /**
     * Runs on the main thread for string events; refresh reloads user info, and loginOk also arms
     * freshMeForWeb.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data) {
        log(data);
        if ("refresh".equals(data)) {//  刷新数据
            requestInfo();
        }
        if ("loginOk".equals(data)) {//  刷新数据
            requestInfo();
            freshMeForWeb = true;
        }
    }

    /**
     * Unregisters before the base teardown so no event reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Inflates and wires the layout only on the first call; later calls reuse main_layout, but
     * EventBus registration happens on every call.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_mine, container, false);
            initView();
            initHead();
            user = LLApplication.getUser_2();
        }
        return main_layout;
    }

    /**
     * Builds the list, its adapter and listeners; initHead later adds the header to this
     * recyclerview, so the call order in createView matters.
     */
    private void initView() {
        // Above API 22 the top margin is set to the status bar height so the content starts below
        // the status bar.
        if (Build.VERSION.SDK_INT > 22) {
            View rl_tabs = fv(R.id.rl_fragment);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_tabs.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context), layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        ll_service_online = fv(R.id.ll_service_online);
        rl_tab = fv(R.id.rl_tab);
        rl_tab.setBackgroundColor(getResources().getColor(R.color.mine_head));
        ((TextView) fv(R.id.actionbar_title)).setText("青智通");
        ll_call = fv(R.id.ll_call);
        ll_shop = fv(R.id.ll_shop);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new JobItemAdapter(context, list);
        adapter.setShowType(false);
        adapter.setHideBottomView(true);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        // Wires the two per-item controls: one opens the item's store, the other starts enrollment
        // for that position.
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                startActivity(StoreDetailActivity.class, "shopId", list.get(position).getShopRecruit().getShopId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                // Enrollment needs a login; the position is stored before checkSignupData because
                // the request body is built from it later.
                if (checkLogin(true)) {
                    enrollIndex = position;
                    checkSignupData();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Passes the whole JobItemsBean under the key ety to the detail screen.
                startActivity(JobDetailActivity.class, "ety", list.get(position));
            }
        });
        setRefreshLister(recyclerview);
        setOnClickListener(ll_call);
        ll_service_online.setVisibility(View.GONE);
        // Only one page of 20 jobs is requested, so paging from the bottom of the list is turned
        // off.
        recyclerview.setLoadMoreEnabled(false);

    }

    /**
     * Each time the page becomes visible, the login state decides between reloading and the
     * logged-out view; any exception is printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            log("mineFragment----------------onResume()");
            if (LLApplication.getInstance().isLogin() && !TextUtils.isEmpty(LLApplication.getInstance().getUserToken())) {
                bt_logout.setText("退出登录");
                // Reloads when at least 1000 ms passed since the last user-info request, or when
                // no user is held; for example lastTime 10,000 and now 10,400 gives 400 ms, so
                // nothing reloads unless user is null.
                if ((System.currentTimeMillis() - lastTime >= 1000) || user == null) {
                    onNetworkLazyLoad();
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
     * The button text set here is what onClick compares against to choose login versus logout.
     */
    private void freshUnLoginStatus() {
        bt_logout.setText("登录");
        tv_name_tag.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the header layout, binds its views, routes their clicks to onClick, moves the
     * logout row into the footer and adds the header to the list.
     */
    private void initHead() {
        View header = inflateView(R.layout.head_mine, (ViewGroup) main_layout);
        tv_name = (TextView) fv(R.id.tv_name, header);
        rl_banner_btns = fv(R.id.rl_banner_btns, header);
        tv_have_signup1 = (TextView) fv(R.id.tv_have_signup1, header);
        tv_have_signup2 = (TextView) fv(R.id.tv_have_signup2, header);
        tv_have_signup3 = (TextView) fv(R.id.tv_have_signup3, header);
        tv_have_signup4 = (TextView) fv(R.id.tv_have_signup4, header);
        actionbar_back_rl = (RelativeLayout) fv(R.id.actionbar_back_rl, header);
        img_user_head = (ImageView) fv(R.id.img_user_head, header);
        iv_real_status = (ImageView) fv(R.id.iv_real_status, header);
        bt_logout = (TextView) fv(R.id.bt_logout, header);
        tv_name_tag = (TextView) fv(R.id.tv_name_tag, header);
        tv_switch_role = (TextView) fv(R.id.tv_switch_role, header);
        View rl_userinfo = fv(R.id.rl_userinfo, header);
        View rl_cancle = fv(R.id.rl_cancle, header);
        View rl_balance = fv(R.id.rl_balance, header);
        rl_code = (RelativeLayout) fv(R.id.rl_code, header);
        setOnClickListener(tv_switch_role);
        setOnClickListener(iv_real_status);
        setOnClickListener(tv_name);
        setOnClickListener(fv(R.id.img_user_head, header));
        setOnClickListener(fv(R.id.bt_logout, header));
        setOnClickListener(rl_code);
        setOnClickListener(fv(R.id.tv_tab_wallet, header));
        setOnClickListener(fv(R.id.tv_tab_cv, header));
        setOnClickListener(fv(R.id.tv_tab_intention, header));
        setOnClickListener(fv(R.id.tv_copyright, header));
        setOnClickListener(fv(R.id.tv_tab_collect, header));
        setOnClickListener(fv(R.id.rl_signup1, header));
        setOnClickListener(fv(R.id.rl_signup2, header));
        setOnClickListener(fv(R.id.rl_signup3, header));
        setOnClickListener(fv(R.id.rl_signup4, header));
        setOnClickListener(rl_balance);
        setOnClickListener(rl_cancle);
        setOnClickListener(rl_userinfo);
        setOnClickListener(actionbar_back_rl);
        initLoadingView(header);
        ll_logout = fv(R.id.ll_logout, header);
        setBootomView();
        recyclerview.addHeaderView(header);

        bannerViewPager2 = (BannerViewPager) fv(R.id.banner_viewpager2, header);
        Rect rect = DensityUtil.getScreenSize(context);
        // The banner height is derived from the screen width at a 3.6 to 1 ratio; a 1080 px wide
        // screen gives 300 px.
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
                // The position is bounds-checked against beanList2 because the banner may be
                // showing images while the ad list was cleared.
                if (position >= 0 && position < beanList2.size()) {
                    if (beanList2.get(position) != null) {
                        gotoAd(beanList2.get(position));
                    }
                }
            }
        });
        bannerViewPager2.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private CommonAdEvent commonAdEvent;

    /**
     * Creates the ad click handler lazily on first use; it needs the host as a BaseActivity, so
     * the fragment must sit in one.
     */
    private void gotoAd(AdCommonBean adCommonBean) {
        if (adCommonBean != null) {
            if (commonAdEvent == null) {
                commonAdEvent = new CommonAdEvent((BaseActivity) context);
            }
            commonAdEvent.OnClickCommonAd(adCommonBean);
        }
    }

    /**
     * A non-null user fills name, avatar and identity badge; null restores the logged-out header
     * with the default avatar and the login prompt.
     */
    private void setData(UserInfoBean info) {
        user = info;
        if (info != null) {
            // Prefers userName and falls back to nickName when userName is empty.
            setText(tv_name, isEmpty(info.getUserName()) ? info.getNickName() : info.getUserName());
            loadImage(img_user_head, info.getAvatar(), R.drawable.head_boy);
            String sex = info.getSexName();
            int real_status;
            // Only the exact value 男 selects the male icons; any other sex value, including null,
            // selects the female ones, and confirmIdCard equal to 1 picks the verified variant.
            if ("男".equals(sex)) {
                if (info.getConfirmIdCard() == 1) {
                    real_status = R.drawable.man_real;
                } else {
                    real_status = R.drawable.man_real_n;
                }
            } else {
                if (info.getConfirmIdCard() == 1) {
                    real_status = R.drawable.women_real;
                } else {
                    real_status = R.drawable.women_real_n;
                }
            }
            loadImage(iv_real_status, "", real_status);
            iv_real_status.setVisibility(View.VISIBLE);
            tv_name_tag.setVisibility(View.GONE);
        } else {
            loadImage(img_user_head, "", R.drawable.personal_data_avatar);
            iv_real_status.setVisibility(View.INVISIBLE);
            setText(tv_name, "登录/注册");
            tv_name_tag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_copyright || (v.getId() == R.id.tv_load_tip2 || v.getId() == R.id.bt_logout || checkLogin())) {
            switch (v.getId()) {
                case R.id.iv_real_status://  实名
                    startActivity(UserInfoIDCardActivity.class);
                    break;
                case R.id.bt_logout://  退出登录
                    // The label is the login state marker: 登录 is set by freshUnLoginStatus, while
                    // any other label opens the confirm dialog that dialogOk handles as type 1.
                    if (bt_logout.getText().toString().equals("登录")) {
                        startActivity(LoginActivity.class, "back", 0);
                    } else {
                        showTipDialog("确定要退出登录吗?", "确定", 1);
                    }
                    break;
                case R.id.rl_balance://  余额
                case R.id.tv_tab_wallet://  钱包
                    startActivity(WalletActivity.class);
                    break;
                case R.id.tv_switch_role://  切换角色
                case R.id.ll_shop://  切换角色
                    startActivity(ID_SWITCH, SwitchRoleActivity.class);
                    break;
                case R.id.rl_signup1://  求职报名列表
                    // The index extra picks which list EnrollTabListActivity opens: 1, 3, 4 or 6
                    // for the four counters.
                    startActivity(EnrollTabListActivity.class, "index", 1);
                    break;
                case R.id.rl_signup2://  查看过我的企业
                    startActivity(EnrollTabListActivity.class, "index", 3);
                    break;
                case R.id.rl_signup3:
                    startActivity(EnrollTabListActivity.class, "index", 4);
                    break;
                case R.id.rl_signup4:
                    startActivity(EnrollTabListActivity.class, "index", 6);
                    break;

                case R.id.tv_tab_cv://  查看简历
                    startActivity(MyResumeListActivity.class);
                    break;
                case R.id.tv_tab_intention://  求职意向
                    startActivity(IntentionActivity.class);
                    break;
                case R.id.tv_tab_collect://  我的收藏
                    startActivity(CollectActivity.class);
                    break;
                case R.id.tv_load_tip2://  查看店铺招聘
                    startActivity(SearchStoreActivity.class);
                    break;
                case R.id.ll_call://  咨询
                    checkPermission(Constants.servicePhone);
                    break;
                case R.id.ll_service_online://  在线客服
                    startActivity(LinkActivity.class, "url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID", "title", "在线客服");
                    break;
            }
        }
    }

    /**
     * Type 1 performs logout: it clears cookies, the token, the login flag and the stored
     * preferences, resets the header, counters and list, posts the no-unread events and returns to
     * the main screen's first tab.
     */
    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {//  退出登录
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();

            // The empty bean is handed to LLApplication.refreshUser, while setData(null) below
            // sets this fragment's user field back to null.
            user = new UserInfoBean();
            LLApplication.getInstance().setUserToken("");
            LLApplication.getInstance().setIsLogin(false);
            SharePreferenceUtil.clear(context);
            LLApplication.refreshUser(user);
            setData(null);
            // The cached resume list is cleared again after SharePreferenceUtil.clear, so
            // checkSignupData cannot enroll with the previous account's resumes.
            SharePreferenceUtil.saveString(context, "resume_list", "");
            applyUnReadNum = 0;
            entryUnReadNum = 0;
            talkUnReadNum = 0;
            signupCount = null;
            list.clear();
            adapter.notifyDataSetChanged();
            DATA_NULL();
            freshUnLoginStatus();
            // With all counters now zero, this posts me_no_mess and a talkMess count of 0.
            checkUnReadNum();
            checkSignupCount();
            EventBus.getDefault().post("me_no_mess");
            startActivity(MainActivity.class, "tab", 0);
        }
    }

    /**
     * The base refresh runs only when logged in; otherwise the spinner is stopped and the empty
     * view is shown.
     */
    @Override
    public void onRefresh() {
        if (checkLogin(false)) {
            super.onRefresh();
            onNetworkLazyLoad();
        } else {
            log("no login");
            recyclerview.setRefreshing(false);
            DATA_NULL();
        }
    }

    /**
     * Resume choice follows a fixed order: exactly one cached resume enrolls at once, office role
     * is refused, an empty list for the customer role opens the resume list for a result, and
     * otherwise the user picks from a dialog.
     */
    private void checkSignupData() {
        // 检查有没有简历- 有 只有一份-直接报名
        // 若有多份提示用户选择报名哪一份
        resumeId = 0;
        resumeBeans.clear();
        try {
            String resumeList = SharePreferenceUtil.getString(context, "resume_list", "");
            if (!isEmpty(resumeList)) {
                List<ResumeBean> resumeBeans = JSON.parseArray(resumeList, ResumeBean.class);
                if (!isEmpty(resumeBeans)) {
                    this.resumeBeans.addAll(resumeBeans);
                }
                // Reads the parsed local list, not the field, so a count of one sets resumeId
                // directly; any parse error is caught and leaves resumeId at 0.
                if (resumeBeans.size() == 1) {
                    resumeId = resumeBeans.get(0).getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resumeId > 0) {
            requestEnroll();
            return;
        }
        if (isOfficeRole()) {
            toast("请切换求职者角色");
            return;
        }
        if (isEmpty(resumeBeans) && isCustomerRole()) {// 需要添加简历 需要跳转到简历列表
            toast("请先选择简历");
            startActivity(ID_RESUME, MyResumeListActivity.class, "selectType", true);
            return;
        }
        // The dialog is built once and shown again later; its confirm reads the field list at the
        // chosen position.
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

    /**
     * Only ID_RESUME with RESULT_OK is handled; a resumeId extra of 0 or missing starts no
     * enrollment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_RESUME:// 在简历列表中选择了一个简历
                    resumeId = data.getIntExtra("resumeId", 0);
                    if (resumeId > 0) {
                        requestEnroll();
                    }
                    break;
            }
        }
    }

    /**
     * The enrollment body comes from getParamsJson, so enrollIndex and resumeId must already be
     * set.
     */
    private void requestEnroll() {
        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }
        request_enroll.reqData(URL_ENROLL, 0);
    }

    /**
     * Skips the request when the previous one was under 1000 ms ago, and stamps lastTime only when
     * a request is actually sent.
     */
    private void requestInfo() {
        if ((System.currentTimeMillis() - lastTime >= 1000)) {
            if (request_info == null) {
                request_info = new CommonRequest(this, true);
            }
            request_info.reqData(URL_USER_INFO, 0, true);
            lastTime = System.currentTimeMillis();
        }
    }


    private void requestApplyAccount() {
        if (request_apply_account == null) {
            request_apply_account = new CommonRequest(this, true);
        }
        request_apply_account.reqData(URL_SIGNUP_COUNT, 0, true);
    }

    private void requestResumeList() {
        if (resume_list == null) {
            resume_list = new CommonRequest(this, true);
        }
        // url type 1 loads the recommended job list
        resume_list.reqData(1, 1);
    }

    /**
     * The banner ad list is requested through the array request, so its result arrives in
     * onSuccessArrayCommon.
     */
    private void requestAd() {
        if (request_ad == null) {
            request_ad = new CommonArrayRequest(this, true);
        }
        request_ad.reqData(URL_AD_BANNER_SMALL, 1);
    }

    @Override
    public String getUrl(int url_type) {

        return url_type == URL_AD_BANNER_SMALL ? UrlApi.URL_AD : url_type == URL_SIGNUP_COUNT ? UrlApi.URL_SIGNUP_COUNT : url_type == 1 ? UrlApi.URL_MINE_RECOMMOND : url_type == URL_ENROLL ? UrlApi.URL_SIGNUP_ADD :
                url_type == URL_RESUME_LIST ? UrlApi.URL_USER_RESUME_LIST :
                        UrlApi.URL_USER_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("pageNum", "1");
            // The page size of 20 must match the size check in onSuccessCommon that decides
            // whether this is the last page.
            map.put("pageSize", "20");
            map.put("status", "1");
        } else if (url_type == URL_AD_BANNER_SMALL) {
            map.put("mediaNum", "RZT_MINI");
            map.put("deviceNum", LLApplication.DEVICE_ID);
            map.put("token", "YOUR_AD_TOKEN");
            map.put("spaceNum", "ZALROTO_JOB_HUNTER_RZT");
        }
        return map;
    }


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
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2 || load_type == 1) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        recyclerview.setRefreshing(false);
        hideDialog();
        super.onError(url_type, load_type, error);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Stores signup counts and redraws the four counters; a failed response only logs the
        // message and keeps the old values.
        if (url_type == URL_SIGNUP_COUNT) {
            if (success) {
                signupCount = ParserUtils.parseObject(dataJson, SignupCount.class);
                checkSignupCount();
            } else {
                log(msg);
            }
        } else if (url_type == 1) {
            setViewVisible(rl_load);
            if (success) {
                List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Any load type other than 3 replaces the list, while 3 appends to it.
                if (load_type != 3) {
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    try {
                        // Fewer than 20 items or page at least pages marks the last page; for
                        // example 20 items with page 1 and pages 3 moves page to 2 and keeps
                        // paging open.
                        if (list.size() < 20 || page >= pages) {
                            is_last_page = true;
                        } else {
                            page++;
                            is_last_page = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The empty state is shown whenever the list ends up empty, including after a failed
            // response.
            if (isEmpty(this.list)) {
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_USER_INFO) {
            // The parsed user is pushed to LLApplication even when the response failed; the header
            // only updates on success with a non-empty user.
            UserInfoBean info = ParserUtils.parseObject(dataJson, UserInfoBean.class);
            LLApplication.refreshUser(info);
            if (success && !isEmpty(info)) {
                setData(info);
                if (freshMeForWeb) {
                    freshMeForWeb = false;
                    EventBus.getDefault().post("freshMeInfoForWeb");
                }
            } else {
                // This exact message closes every activity and opens GuideActivity.
                if ("账号无效".equals(msg)) {
                    AppManagerUtils.getInstance().finishAllActivity();
                    startActivity(GuideActivity.class);
                }
            }
        } else if (url_type == URL_ENROLL) {
            // Both outcomes open the result screen with the server message; only a success also
            // passes status.
            if (success) {
                startActivity(EnrollResultActivity.class, "message", msg, "status", success);
            } else {
                startActivity(EnrollResultActivity.class, "message", msg);
            }
        }
    }

    /**
     * Turns the empty-state tip into a white-on-theme button whose click goes through onClick to
     * SearchStoreActivity.
     */
    @Override
    protected void DATA_NULL() {
        super.DATA_NULL();
        tv_load_tip2.setText("        浏览店铺        ");
        tv_load_tip2.setBackgroundResource(R.drawable.btn_theme_press);
        tv_load_tip2.setVisibility(View.VISIBLE);
        tv_load_tip2.setTextColor(Color.WHITE);
        tv_load_tip2.setPadding(tv_load_tip2.getPaddingLeft(), 15, tv_load_tip2.getPaddingRight(), 15);
        setOnClickListener(tv_load_tip2);
    }

    /**
     * Moves the logout row from the header layout into the list footer; it must leave its old
     * parent first, because a view with a parent cannot be added to another.
     */
    private void setBootomView() {
        if (recyclerview.getFooterViewCount() > 0) {
            recyclerview.getFooterContainer().removeAllViews();
        }
        ((ViewGroup) ll_logout.getParent()).removeView(ll_logout);
        recyclerview.addFooterView(ll_logout);
        setFoot_text("没有更多数据");
    }

    /**
     * Posts me_have_mess when apply plus entry unread counts exceed zero, else me_no_mess, and
     * always posts the talk count.
     */
    private void checkUnReadNum() {
        EventBus.getDefault().post(applyUnReadNum + entryUnReadNum > 0 ? "me_have_mess" : "me_no_mess");
        EventBus.getDefault().post(new MessageUnReadBean("talkMess", talkUnReadNum));
    }

    /**
     * Writes the four counters from signupCount, or 0 into each when it is null.
     */
    private void checkSignupCount() {
        if (signupCount != null) {
            tv_have_signup1.setText("" + signupCount.getSignupCount());
            tv_have_signup2.setText("" + signupCount.getViewCount());
            tv_have_signup3.setText("" + signupCount.getWaitEntryCount());
            tv_have_signup4.setText("" + signupCount.getEntryCount());
        } else {
            tv_have_signup1.setText("0");
            tv_have_signup2.setText("0");
            tv_have_signup3.setText("0");
            tv_have_signup4.setText("0");
        }
    }

    @Override
    public void checkFreshData() {
        super.checkFreshData();
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (url_type == URL_RESUME_LIST) {
            if (success) {
                SharePreferenceUtil.saveString(context, "resume_list", jsonArray.toString());
            }
        } else if (url_type == URL_AD_BANNER_SMALL) {
            try {
                beanList2.clear();
                if (!isEmpty(jsonArray)) {
                    List<AdCommonBean> listbean = ParserUtils.parseArray(jsonArray, AdCommonBean.class);
                    List<String> images = new ArrayList<>();
                    if (!isEmpty(listbean)) {
                        for (AdCommonBean bean :
                                listbean) {
                            images.add(bean.getContent());
                        }
                    }
                    // Images and ads are replaced together only when at least one image exists;
                    // autoplay and banner style 1 apply to several images, style 99 to a single
                    // one.
                    if (!isEmpty(images)) {
                        data_banner2.clear();
                        data_banner2.addAll(images);
                        bannerViewPager2.setImages(data_banner2);
                        bannerViewPager2.isAutoPlay(data_banner2.size() > 1);
                        beanList2.addAll(listbean);
                        bannerViewPager2.setBannerStyle(images.size() > 1 ? 1 : 99);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The banner is hidden whenever no ads were kept, including after a parse error.
            bannerViewPager2.setVisibility(isEmpty(beanList2) ? View.GONE : View.VISIBLE);
        }
    }

    private int clickNum = 0;
    private long clickTime = 0;

}
