/*
 * Shows a two-tab resume library ("白领简历库" and "蓝领简历库") under a filter bar of four drop-down
 * panels: sort order, salary, education and experience. Confirming a panel stores the choice in
 * public fields (sortValue, emolumentSn, educationSn, experienceSn) and posts the string
 * "resumeType" plus the current page index on the default EventBus. The salary, education and
 * experience options come from SharedPreferences first, and from a network request when nothing is
 * cached; the array callback saves the reply and runs getDict again to fill the grid. For
 * shop-role users it also fetches the cart count and the coin balance and shows them in the cart
 * badge and the bottom bar.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.adapter.PlatformResumeFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private View ll_cart;
    private SlidingTabLayout mTabLayout_7;
    private ViewPager viewpager;
    private PlatformResumeFragmentAdapter adapter;
    private View ll_bottom;
    private View rl_search;

    /**
     * Request codes handed to reqData and passed back to getUrl, getParams and the success
     * callbacks. They let one set of callbacks tell the five requests apart.
     */
    private final int URL_COIN_COUNT = 810;
    private final int URL_CART_COUNT = 811;
    private final int URL_EXPERIENCE = 812;
    private final int URL_EDU = 813;
    private final int URL_SALARY = 814;

    private RecyclerViewWrap salary_recyclerview;
    /**
     * Each dictionary list holds a "全部" entry at index 0 once getDict has run, followed by the
     * parsed entries. The matching adapter's index is the selected row, and it is read when the
     * panel's OK button is tapped.
     */
    private List<DictPostBean> salary_list = new ArrayList<>();
    private DictAdapter salary_adapter;
    private IOnClassifyClikeListener salary_listener;

    private RecyclerViewWrap edu_recyclerview;
    private List<DictPostBean> edu_list = new ArrayList<>();
    private DictAdapter edu_adapter;
    private IOnClassifyClikeListener edu_listener;

    private RecyclerViewWrap experience_recyclerview;
    private List<DictPostBean> experience_list = new ArrayList<>();
    private DictAdapter experience_adapter;
    private IOnClassifyClikeListener experience_listener;

    private TextView tv_order_recommond;
    private TextView tv_order_last;
    private TextView tv_buy;
    private TextView tv_look;
    private View rl_order;
    private View rl_salary;
    private View rl_edu;
    private View rl_experience;
    private TextView tv_order_ok;
    private TextView tv_order_reset;
    private TextView tv_salary_ok;
    private TextView tv_salary_reset;
    private TextView tv_edu_ok;
    private TextView tv_edu_reset;
    private TextView tv_experience_ok;
    private TextView tv_experience_reset;
    private String state = "0";

    private final String[] TITLES = {
            "白领简历库", "蓝领简历库"
    };
    private View iv_ad_resume;
    private View ll_tag1;
    private View ll_tag2;
    private View ll_tag3;
    private View ll_tag4;
    private View rl_dialog_bg;

    /**
     * Index into listFilterViews of the open panel, or -1 when no panel is open. Index 0 is sort,
     * 1 salary, 2 education, 3 experience.
     */
    private int filterIndex = -1;
    private List<View> listFilterViews = new ArrayList<>();
    private List<ImageView> listFilterImageViews = new ArrayList<>();
    private ImageView iv_tag1;
    private ImageView iv_tag2;
    private ImageView iv_tag3;
    private ImageView iv_tag4;
    private TextView tv_cart_count;
    public int shopId;

    private CommonRequest requestCoinCount;
    private CommonRequest requestCartCount;
    private CommonArrayRequest requst_salary;
    private CommonArrayRequest requst_edu;
    private CommonArrayRequest requst_experience;
    private TextView tv_count_coin;
    private TextView tv_count_resume;

    private boolean isGraduate;
    private UserInfoBean user;
    private int shopNum;
    /**
     * Defaults to "LATEST", the same value the 最新 sort option sets, so the starting state matches
     * that option.
     */
    public String sortValue = "LATEST";
    /**
     * The three dictionary values stay empty until a choice is confirmed in the matching panel.
     */
    public String emolumentSn = "";
    public String experienceSn = "";
    public String educationSn = "";
    private double balance;
    private int purchasedResumeCount;
    /**
     * Separator used by changeBottomTextColor to find the number inside the bottom-bar strings.
     */
    private String split = " ";
    /**
     * Decided in initData and applied in initView to both the ad image and the bottom bar.
     */
    private boolean hiddenAd = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        initBarView();
        // The title is set before initData, so the graduate title set there replaces this default.
        setActionBarTitle("平台简历");
        // initData must run before initView, because initView reads isGraduate for the pager
        // adapter and hiddenAd for the ad and bottom bar.
        initData();
        initView();

        if (isShopRole()) {
            requestCartCount();
            requestCoinCount();
        }
        // Runs once with the default balance 0.0 and count 0, and runs again from onSuccessCommon
        // when the coin response arrives.
        changeBottomTextColor();
    }

    private void changeBottomTextColor() {
        // The colored span runs from the first space to the last space, which brackets the number.
        // With balance 0.0 the text is "剩余 0.0 人才币", giving indexes 2 and 6.
        String coin = "剩余 " + balance + " 人才币";
        // This string has two spaces before 份, so lastIndexOf picks the second one. With 3 the
        // text is "已兑 3  份简历", giving indexes 2 and 5.
        String count = "已兑 " + purchasedResumeCount + "  份简历";
        int color = getResources().getColor(R.color.color_money);
        Util_2.changeTextColor(tv_count_coin, coin, color, coin.indexOf(split), coin.lastIndexOf(split));
        Util_2.changeTextColor(tv_count_resume, count, color, count.indexOf(split), count.lastIndexOf(split));
    }

    private void initData() {
        this.user = LLApplication.getUser_2();
        // The field is still 0 here, so a missing extra yields 0. That falls through to
        // getShopId() below.
        shopId = getIntent().getIntExtra("shopId", shopId);

        if (shopId <= 0)
            shopId = getShopId();

        String title = getIntent().getStringExtra("title");
        // Only this exact title switches to graduate mode. It also replaces the action bar title.
        if ("毕业生专场".equals(title))
        {
            setActionBarTitle(title);
            isGraduate = true;
        }

        int level = 0;
        if (LLApplication.getInstance().getShopInfo() != null)
            level = LLApplication.getInstance().getShopInfo().getLevel();

        // The ad stays visible only when the current user type is "1" and the shop level is
        // neither 0 nor 13. Level is 0 when no shop info is loaded, so the ad is hidden in that
        // case.
        if ("1".equals(Constants.USER_TYPE_CURRENT) && level != 0 && level != 13)
            hiddenAd = false;
        else
            hiddenAd = true;
    }

    private void initView() {
        tv_count_coin = (TextView) fv(R.id.tv_count_coin);
        tv_count_resume = (TextView) fv(R.id.tv_count_resume);
        tv_buy = (TextView) fv(R.id.tv_buy);
        tv_look = (TextView) fv(R.id.tv_look);

        tv_order_ok = (TextView) fv(R.id.tv_order_ok);
        tv_order_reset = (TextView) fv(R.id.tv_order_reset);
        iv_ad_resume = fv(R.id.iv_ad_resume);

        tv_salary_ok = (TextView) fv(R.id.tv_salary_ok);
        tv_salary_reset = (TextView) fv(R.id.tv_salary_reset);
        tv_edu_ok = (TextView) fv(R.id.tv_edu_ok);
        tv_edu_reset = (TextView) fv(R.id.tv_edu_reset);
        tv_experience_ok = (TextView) fv(R.id.tv_experience_ok);
        tv_experience_reset = (TextView) fv(R.id.tv_experience_reset);

        tv_order_recommond = (TextView) fv(R.id.tv_order_recommond);
        tv_order_last = (TextView) fv(R.id.tv_order_last);
        tv_cart_count = (TextView) fv(R.id.tv_cart_count);
        ll_bottom = fv(R.id.ll_bottom);
        rl_search = fv(R.id.rl_search);
        ll_tag1 = fv(R.id.ll_tag1);
        ll_tag2 = fv(R.id.ll_tag2);
        ll_tag3 = fv(R.id.ll_tag3);
        ll_tag4 = fv(R.id.ll_tag4);
        iv_tag1 = (ImageView) fv(R.id.iv_tag1);
        iv_tag2 = (ImageView) fv(R.id.iv_tag2);
        iv_tag3 = (ImageView) fv(R.id.iv_tag3);
        iv_tag4 = (ImageView) fv(R.id.iv_tag4);

        rl_dialog_bg = fv(R.id.rl_dialog_bg);
        rl_order = fv(R.id.rl_order);
        rl_salary = fv(R.id.rl_salary);
        rl_edu = fv(R.id.rl_edu);
        rl_experience = fv(R.id.rl_experience);

        ll_cart = fv(R.id.ll_cart);
        // INVISIBLE keeps the cart's layout space while hiding it from non-shop roles, who also
        // never request the cart count.
        if (!isShopRole())
            ll_cart.setVisibility(View.INVISIBLE);

        tv_order_reset.setSelected(true);
        tv_salary_reset.setSelected(true);
        tv_edu_reset.setSelected(true);
        tv_experience_reset.setSelected(true);

        // Insertion order sets the panel indexes used by filterIndex, refreshFilterViews and
        // closePopView. It must match the tags ll_tag1..ll_tag4 and the closePopView(0..3) calls
        // in onClick.
        listFilterViews.add(rl_order);
        listFilterViews.add(rl_salary);
        listFilterViews.add(rl_edu);
        listFilterViews.add(rl_experience);

        // Arrows are added in the same order as the panels, so index i rotates the arrow of panel
        // i.
        listFilterImageViews.add(iv_tag1);
        listFilterImageViews.add(iv_tag2);
        listFilterImageViews.add(iv_tag3);
        listFilterImageViews.add(iv_tag4);

        setViewVisible(iv_ad_resume, !hiddenAd);
        setViewVisible(ll_bottom, !hiddenAd);

        setOnClickListener(fv(R.id.iv_ad_resume));
        setOnClickListener(ll_cart);
        setOnClickListener(rl_search);
        setOnClickListener(rl_dialog_bg);

        setOnClickListener(tv_order_recommond);
        setOnClickListener(tv_order_last);
        setOnClickListener(tv_buy);
        setOnClickListener(tv_look);

        setOnClickListener(tv_order_ok);
        setOnClickListener(tv_order_reset);

        setOnClickListener(tv_salary_ok);
        setOnClickListener(tv_salary_reset);

        setOnClickListener(tv_edu_ok);
        setOnClickListener(tv_edu_reset);

        setOnClickListener(tv_experience_ok);
        setOnClickListener(tv_experience_reset);

        setOnClickListener(ll_tag1);
        setOnClickListener(ll_tag2);
        setOnClickListener(ll_tag3);
        setOnClickListener(ll_tag4);

        //薪资
        salary_recyclerview = (RecyclerViewWrap) fv(R.id.salary_recyclerview);
        salary_adapter = new DictAdapter(context, salary_list);
        salary_adapter.setIs_single(true);
        // Three-column grid with single selection. A tapped cell only moves the adapter index, and
        // nothing is applied until OK is tapped.
        GridLayoutManager manager_salary = new GridLayoutManager(context, 3);
        manager_salary.setOrientation(GridLayoutManager.VERTICAL);
        salary_recyclerview.setLayoutManager(manager_salary);
        salary_recyclerview.setHasFixedSize(true);
        salary_recyclerview.setIAdapter(salary_adapter);
        // Stores the tapped position in the adapter, which tv_salary_ok reads back through
        // getIndex().
        salary_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                salary_adapter.setIndex(position);
            }
        };
        salary_adapter.setListener(salary_listener);

        //学历
        edu_recyclerview = (RecyclerViewWrap) fv(R.id.edu_recyclerview);
        edu_adapter = new DictAdapter(context, edu_list);
        edu_adapter.setIs_single(true);
        GridLayoutManager manager_edu = new GridLayoutManager(context, 3);
        manager_edu.setOrientation(GridLayoutManager.VERTICAL);
        edu_recyclerview.setLayoutManager(manager_edu);
        edu_recyclerview.setHasFixedSize(true);
        edu_recyclerview.setIAdapter(edu_adapter);
        edu_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                edu_adapter.setIndex(position);
            }
        };
        edu_adapter.setListener(edu_listener);

        //工作经验
        experience_recyclerview = (RecyclerViewWrap) fv(R.id.experience_recyclerview);
        experience_adapter = new DictAdapter(context, experience_list);
        experience_adapter.setIs_single(true);
        GridLayoutManager manager_experience = new GridLayoutManager(context, 3);
        manager_experience.setOrientation(GridLayoutManager.VERTICAL);
        experience_recyclerview.setLayoutManager(manager_experience);
        experience_recyclerview.setHasFixedSize(true);
        experience_recyclerview.setIAdapter(experience_adapter);
        experience_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                experience_adapter.setIndex(position);
            }
        };
        experience_adapter.setListener(experience_listener);

        viewpager = (ViewPager) fv(R.id.viewpager);
        mTabLayout_7 = (SlidingTabLayout) fv(R.id.tl_7);
        // isGraduate is passed into the page adapter, which is why initData has to run first.
        adapter = new PlatformResumeFragmentAdapter(getSupportFragmentManager(), TITLES, isGraduate);
        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
    }


    /**
     * Adds num to the local badge count and redraws it without asking the server again. Negative
     * values lower the count.
     */
    public void addCartOk(int num) {
        shopNum += num;
        freshCartNum();
    }

    private void freshCartNum() {
        // A count of zero or less hides the badge instead of showing "0".
        if (shopNum > 0) {
            tv_cart_count.setText("" + shopNum);
            setViewVisible(tv_cart_count, true);
        } else {
            setViewVisible(tv_cart_count, false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_search:
                startActivity(SearchResumeActivity.class, "shopId", (shopId));
                break;
            case R.id.ll_tag1:
                // Tags 1 to 4 map to panel indexes 0 to 3 inside refreshFilterViews.
                refreshFilterViews(1);
                break;
            case R.id.ll_tag2:
                refreshFilterViews(2);
                break;
            case R.id.ll_tag3:
                refreshFilterViews(3);
                break;
            case R.id.ll_tag4:
                refreshFilterViews(4);
                break;
            // The ad image and the buy button open the same screen.
            case R.id.iv_ad_resume:
            case R.id.tv_buy:
                startActivity(BuyCoinActivity.class);
                break;
            case R.id.tv_look:
                startActivity(ResumeManageActivity.class, "shopId", (shopId));
                break;
            case R.id.ll_cart:
                startActivity(ResumeCartActivity.class, "shopId", (shopId));

                break;
            case R.id.tv_order_recommond:  //推荐排序
                // Choosing a sort option only changes sortValue and the styling. Nothing is posted
                // until tv_order_ok is tapped.
                sortValue = "RECRUITMENT";

                tv_order_last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv_order_recommond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_order_last.setTextColor(getResources().getColor(R.color.color_gray));
                tv_order_recommond.setTextColor(getResources().getColor(R.color.theme));
                tv_order_last.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tv_order_recommond.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.progress_point, 0);

                break;
            case R.id.tv_order_last:  //最新简历
                sortValue = "LATEST";

                tv_order_last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_order_recommond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv_order_last.setTextColor(getResources().getColor(R.color.theme));
                tv_order_recommond.setTextColor(getResources().getColor(R.color.color_gray));
                tv_order_last.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.progress_point, 0);
                tv_order_recommond.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.tv_order_reset:
                // Selects 最新 as its own tap does, then falls into OK.
                onClick(tv_order_last);
            case R.id.tv_order_ok:
                // The posted string names the visible page, for example "resumeType1" while the
                // second tab is shown.
                EventBus.getDefault().post("resumeType" + viewpager.getCurrentItem());
                filterIndex = -1;
                closePopView(0);
                break;


            // Index 0 is the "全部" entry that getDict puts at the head. This case then falls into
            // OK and applies that entry.
            case R.id.tv_salary_reset:
                salary_adapter.setIndex(0);
            case R.id.tv_salary_ok:
                // When the list has not loaded, the index check fails: no value is stored and
                // nothing is posted, but the panel still closes.
                if (salary_adapter.getIndex() > -1 && salary_adapter.getIndex() < salary_list.size()) {
                    this.emolumentSn = salary_list.get(salary_adapter.getIndex()).getSn();
                    EventBus.getDefault().post("resumeType" + viewpager.getCurrentItem());
                }

                // closePopView does not touch the field, so each OK path resets filterIndex itself
                // before closing.
                filterIndex = -1;
                closePopView(1);
                break;

            case R.id.tv_edu_reset:
                edu_adapter.setIndex(0);
            case R.id.tv_edu_ok:
                if (edu_adapter.getIndex() > -1 && edu_adapter.getIndex() < edu_list.size()) {
                    this.educationSn = edu_list.get(edu_adapter.getIndex()).getSn();
                    EventBus.getDefault().post("resumeType" + viewpager.getCurrentItem());
                }
                filterIndex = -1;
                closePopView(2);
                break;

            case R.id.tv_experience_reset:
                experience_adapter.setIndex(0);
            case R.id.tv_experience_ok:

                if (experience_adapter.getIndex() > -1 && experience_adapter.getIndex() < experience_list.size()) {
                    this.experienceSn = experience_list.get(experience_adapter.getIndex()).getSn();
                    EventBus.getDefault().post("resumeType" + viewpager.getCurrentItem());
                }
                filterIndex = -1;
                closePopView(3);
                break;


        }
    }

    /**
     * Opens the tapped panel, or closes it if it is already open. Any other open panel is closed
     * first. For example, with salary open (1), tapping tag 2 closes it and leaves filterIndex at
     * -1. Tapping tag 3 instead closes salary, opens education (2) and loads educationDict.
     */
    private void refreshFilterViews(int type) {
        int i = type - 1;
        if (i < 0 || i >= listFilterViews.size())
            return;

        if (filterIndex >= 0 && filterIndex < listFilterViews.size()) {
            closePopView(filterIndex);
        }

        if (i != filterIndex) {
            rl_dialog_bg.setVisibility(View.VISIBLE);
            listFilterViews.get(i).setVisibility(View.VISIBLE);
            listFilterImageViews.get(i).setRotation(180);
            filterIndex = i;

            // Panel 0 (sort) has fixed options, so only the other three load a dictionary when
            // they open.
            if (i == 1)
                getDict("salaryDict");
            else if (i == 2)
                getDict("educationDict");
            else if (i == 3)
                getDict("experienceDict");
        } else {
            filterIndex = -1;
        }
    }

    /**
     * The parameter shadows the field of the same name. It must be an index from 0 to 3, because
     * it is used on both lists without a range check.
     */
    private void closePopView(int filterIndex) {

        listFilterViews.get(filterIndex).setVisibility(View.GONE);
        rl_dialog_bg.setVisibility(View.GONE);
        listFilterImageViews.get(filterIndex).setRotation(0);
        return;
    }


    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    /**
     * 请求 购物车数量
     */
    private void requestCartCount() {
        // Each request object is created on first use and reused by later calls.
        if (requestCartCount == null)
            requestCartCount = new CommonRequest(this, true);
        requestCartCount.reqData(URL_CART_COUNT, 0, true, new Bundle[0]);
    }

    /**
     * 请求 人才币余额
     */
    private void requestCoinCount() {
        if (requestCoinCount == null)
            requestCoinCount = new CommonRequest(this, true);
        requestCoinCount.reqData(URL_COIN_COUNT, 0, true, new Bundle[0]);
    }

    /**
     * 请求薪资
     */
    private void requst_salary() {
        if (requst_salary == null)
            requst_salary = new CommonArrayRequest(this, true);

        requst_salary.reqData(URL_SALARY, 0, true, new Bundle[0]);
    }

    /**
     * 请求 学历
     */
    private void requst_edu() {
        if (requst_edu == null)
            requst_edu = new CommonArrayRequest(this, true);

        requst_edu.reqData(URL_EDU, 0, true, new Bundle[0]);
    }

    /**
     * 请求 经验
     */
    private void requst_experience() {
        if (requst_experience == null)
            requst_experience = new CommonArrayRequest(this, true);

        requst_experience.reqData(URL_EXPERIENCE, 0, true, new Bundle[0]);
    }

    @Override
    public String getUrl(int url_type) {
        // Maps each request code to its endpoint. Any other code falls through to
        // URL_SSO_SAVE_INFO.
        return url_type == URL_SALARY ? UrlApi.URL_DICT_EMOLUMENT_LIST
                : url_type == URL_EDU ? UrlApi.URL_DICT_EDU_LIST
                : url_type == URL_EXPERIENCE ? UrlApi.URL_DICT_EXPERIENCE_LIST
                : url_type == URL_CART_COUNT ? UrlApi.URL_RESUME_CART_COUNT
                : url_type == URL_COIN_COUNT ? UrlApi.URL_RESUME_COIN_COUNT
                : UrlApi.URL_SSO_SAVE_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle params_bundle) {
        Map<String, String> params = new HashMap<>();
        switch (url_type) {
            case URL_CART_COUNT:
            case URL_COIN_COUNT:
                // Only the cart-count and coin-balance requests send shopId. The dictionary
                // requests send an empty map.
                params.put("shopId", "" + shopId);
                break;
        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle params_buddle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载中...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject jsonObject) {

        // Both count responses leave the previous values in place if a key is missing or has the
        // wrong type, because the exception is only printed.
        if (url_type == URL_CART_COUNT) {
            if (isSuccess) {
                try {
                    // The cart count is the integer under "data". It replaces any total built up
                    // through addCartOk.
                    shopNum = jsonObject.getInt("data");
                    freshCartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                log(msg);
            }
        } else if (url_type == URL_COIN_COUNT) {
            if (isSuccess) {
                try {
                    // Reads "balance" and "purchasedResumeCount" from the top-level object, then
                    // rebuilds the bottom-bar text.
                    balance = jsonObject.getDouble("balance");
                    purchasedResumeCount = jsonObject.getInt("purchasedResumeCount");
                    changeBottomTextColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                log(msg);
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONArray data) {
        if (isSuccess) {
            String save_key = "";
            // These keys are the same strings getDict checks and reads from SharedPreferences.
            if (url_type == URL_SALARY)
                save_key = "salaryDict";
            else if (url_type == URL_EDU)
                save_key = "educationDict";
            else if (url_type == URL_EXPERIENCE)
                save_key = "experienceDict";

            if (!isEmpty(save_key)) {
                // The raw array text is cached, and getDict then re-reads it from preferences to
                // build the list. The network reply and the cached copy therefore go through one
                // parse path.
                SharePreferenceUtil.saveString(context, save_key, data.toString());
                getDict(save_key);
            }

        } else {
            // A failed dictionary request shows the message, while a failed count request is only
            // logged.
            toast(msg);
        }
    }

    /**
     * 获取本地数据，本地没有时请求网络
     */
    private void getDict(String key) {
        // Any parse or preference error is caught and printed, which leaves the panel's list as it
        // was.
        try {
            if ("educationDict".equals(key)) {
                // Size greater than 1 means real entries are already loaded next to "全部", so the
                // grid only needs a redraw.
                if (edu_list.size() > 1) {
                    edu_adapter.notifyDataSetChanged();
                } else {
                    // Parses the cached JSON array. An empty or missing cache starts the network
                    // request, whose callback saves the data and comes back here.
                    List<DictPostBean> list = JSON.parseArray(SharePreferenceUtil.getString(context, key, ""), DictPostBean.class);
                    if (isEmpty(list))
                        requst_edu();

                    // A null parse result becomes an empty list, so the "全部" entry can still be
                    // added and shown.
                    if (list == null)
                        list = new ArrayList<>();

                    // The "全部" entry is put at the head and the selection is reset to it. Index 0
                    // is therefore the default the reset button selects.
                    list.add(0, new DictPostBean("", "全部", true));
                    edu_adapter.setIndex(0);

                    if (!isEmpty(list)) {
                        edu_list.clear();
                        edu_list.addAll(list);
                        edu_adapter.notifyDataSetChanged();
                    }
                }
            } else if ("salaryDict".equals(key)) {
                // Same pattern as the education branch: redraw if loaded, otherwise parse the
                // cache, fetch when empty, and prepend "全部".
                if (salary_list.size() > 1) {
                    salary_adapter.notifyDataSetChanged();
                } else {
                    List<DictPostBean> list = JSON.parseArray(SharePreferenceUtil.getString(context, key, ""), DictPostBean.class);
                    if (isEmpty(list))
                        requst_salary();
                    if (list == null)
                        list = new ArrayList<>();

                    list.add(0, new DictPostBean("", "全部", true));
                    salary_adapter.setIndex(0);

                    if (!isEmpty(list)) {
                        salary_list.clear();
                        salary_list.addAll(list);
                        salary_adapter.notifyDataSetChanged();
                    }
                }
            } else if ("experienceDict".equals(key)) {
                // Same pattern again, for the experience list and its request.
                if (experience_list.size() > 1) {
                    experience_adapter.notifyDataSetChanged();
                } else {
                    List<DictPostBean> list = JSON.parseArray(SharePreferenceUtil.getString(context, key, ""), DictPostBean.class);
                    if (isEmpty(list))
                        requst_experience();

                    if (list == null)
                        list = new ArrayList<>();

                    list.add(0, new DictPostBean("", "全部", true));
                    experience_adapter.setIndex(0);

                    if (!isEmpty(list)) {
                        experience_list.clear();
                        experience_list.addAll(list);
                        experience_adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
