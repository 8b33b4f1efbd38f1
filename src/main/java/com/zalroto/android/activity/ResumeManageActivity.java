/*
 * A resume-management screen that shows resume lists in a ViewPager of tabs and, on the higher
 * shop level, adds four drop-down filter panels (sort order, salary, education, experience) above
 * the lists. Opening a panel loads its option list through getDict, which reads a cached JSON
 * array from SharedPreferences and, when nothing is cached, fetches it with a CommonArrayRequest
 * whose result is cached and fed back into getDict. Confirming a panel stores the choice in the
 * public filter fields and posts the string "resumeManage" plus the current page index on EventBus
 * so listeners can reload that page. The field filterIndex tracks which panel is open; it is
 * shared by the tab-click, close and page-change paths.
 */
package com.zalroto.android.activity;

import android.content.Intent;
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
import com.zalroto.android.adapter.ResumeManageFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeManageActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private ViewPager viewpager;
    private SlidingTabLayout mTabLayout_7;
    private View rl_tabs1;

    /**
     * Hidden on the first page in the higher-level layout by checkFilterView.
     */
    private View layout_resume_filter;//顶部的四大筛选选项
    /**
     * Looked up with the same id as rl_dialog_bg, so both fields name one dimmed backdrop view.
     */
    private View layout_pop_filter;//筛选弹框
    private TextView tv_order_ok, tv_order_reset, tv_salary_ok, tv_salary_reset, tv_edu_ok, tv_edu_reset, tv_experience_ok, tv_experience_reset;
    private TextView tv_order_recommond, tv_order_last;
    private View ll_tag1, ll_tag2, ll_tag3, ll_tag4;
    private ImageView iv_tag1, iv_tag2, iv_tag3, iv_tag4;

    private View rl_salary, rl_dialog_bg, rl_order, rl_edu, rl_experience;

    private RecyclerViewWrap salary_recyclerview, edu_recyclerview, experience_recyclerview;
    /**
     * Sort key chosen in the order panel; starts as LATEST, which matches the highlighted 最新
     * option set up by the reset path.
     */
    public String sortValue = "LATEST";//最新排序LATEST  推荐排序RECRUITMENT
    /**
     * Holds the sn of the chosen salary option; the "全部" entry carries an empty sn, so choosing it
     * sets this back to "".
     */
    public String emolumentSn = "";//薪资要求
    public String experienceSn = "";//工作经验
    public String educationSn = "";//学历要求
    /**
     * Position of the open filter panel in listFilterViews, or -1 when none is open; 0 is order, 1
     * salary, 2 education, 3 experience.
     */
    private int filterIndex = -1;
    /**
     * Panels and their arrow icons are filled in the same order in initView, so one index selects
     * a panel and its arrow together.
     */
    private List<View> listFilterViews = new ArrayList<>();
    private List<ImageView> listFilterImageViews = new ArrayList<>();

    private BaseFragmentPagerAdapter adapter;

    /**
     * Tab titles; replaced with a four-entry array whose first tab is HR attachments when the shop
     * level is 12.
     */
    private String[] TITLES = {"已兑白领简历", "已兑蓝领简历", "邀请好友简历"};
    private int index = 0;
    /**
     * Time in milliseconds of the last request sent by requst, used for its 1200 ms throttle.
     */
    private long lastGetTime = 0;
    /**
     * Starts at 0; initView takes it from the "shopId" extra and falls back to getShopId() when
     * that is zero or negative.
     */
    public int shopId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_resume_manage);

        // Paired with the unregister in onDestroy; the registration makes update() receive every
        // String posted on the default bus.
        EventBus.getDefault().register(this);

        // The level check must run before initView, because the pager adapter is built from TITLES
        // and isHRVersion.
        if (LLApplication.getInstance().getShopInfo() != null && isShopRole()) {//门店
            level = LLApplication.getInstance().getShopInfo().getLevel();
            if (level == 12) {
                isHRVersion = true;//招聘高级版
                TITLES = new String[]{"HR附件简历", "已兑白领简历", "已兑蓝领简历", "邀请好友简历"};
            }
        }
        initBarView();
        setActionBarTitle("简历管理");
        getData();
        initView();
        // Runs after initView because checkFilterView touches the views; it hides the filter bar
        // at start when the first page is the HR attachment tab.
        if (isHRVersion) {
            checkFilterView(viewpager.getCurrentItem());
        }
    }


    private void getData() {
        // Stored in the field index, which the shown code does not read again.
        index = getIntent().getIntExtra("index", 0);
    }


    private void initView() {


        viewpager = (ViewPager) fv(R.id.viewpager);
        mTabLayout_7 = (SlidingTabLayout) fv(R.id.tl_7);
        rl_tabs1 = fv(R.id.rl_tabs1);
        layout_resume_filter = fv(R.id.layout_resume_filter);
        layout_pop_filter = fv(R.id.rl_dialog_bg);
        tv_order_ok = (TextView) fv(R.id.tv_order_ok);
        tv_order_reset = (TextView) fv(R.id.tv_order_reset);
        tv_salary_ok = (TextView) fv(R.id.tv_salary_ok);
        tv_salary_reset = (TextView) fv(R.id.tv_salary_reset);
        tv_edu_ok = (TextView) fv(R.id.tv_edu_ok);
        tv_edu_reset = (TextView) fv(R.id.tv_edu_reset);
        tv_experience_ok = (TextView) fv(R.id.tv_experience_ok);
        tv_experience_reset = (TextView) fv(R.id.tv_experience_reset);
        tv_order_recommond = (TextView) fv(R.id.tv_order_recommond);
        tv_order_last = (TextView) fv(R.id.tv_order_last);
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

        // Reset buttons start in the selected state so they are styled differently from the OK
        // buttons.
        tv_order_reset.setSelected(true);
        tv_salary_reset.setSelected(true);
        tv_edu_reset.setSelected(true);
        tv_experience_reset.setSelected(true);

        // Add order fixes the panel indexes used by filterIndex, refreshFilterViews and
        // closePopView; changing it breaks the mapping from tabs to panels.
        listFilterViews.add(rl_order);
        listFilterViews.add(rl_salary);
        listFilterViews.add(rl_edu);
        listFilterViews.add(rl_experience);

        listFilterImageViews.add(iv_tag1);
        listFilterImageViews.add(iv_tag2);
        listFilterImageViews.add(iv_tag3);
        listFilterImageViews.add(iv_tag4);

        // Tapping the dimmed backdrop goes through onClick, though the switch there has no case
        // for it.
        setOnClickListener(rl_dialog_bg);
        setOnClickListener(tv_order_recommond);
        setOnClickListener(tv_order_last);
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

        salary_recyclerview = (RecyclerViewWrap) fv(R.id.salary_recyclerview);
        // Single-choice adapter over salary_list, which stays empty until getDict fills it; a tap
        // only moves the selection, and nothing is applied until the OK button.
        salary_adapter = new DictAdapter(context, salary_list);
        salary_adapter.setIs_single(true);
        GridLayoutManager manager_salary = new GridLayoutManager(context, 3);
        manager_salary.setOrientation(GridLayoutManager.VERTICAL);
        salary_recyclerview.setLayoutManager(manager_salary);
        salary_recyclerview.setHasFixedSize(true);
        salary_recyclerview.setIAdapter(salary_adapter);
        salary_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                salary_adapter.setIndex(position);
            }
        };
        salary_adapter.setListener(salary_listener);


        // Same setup as salary for the education options in edu_list.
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


        // Same setup as salary for the work-experience options in experience_list.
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


        // With the title arrays shown here TITLES holds three or four entries, so the tab strip is
        // visible.
        rl_tabs1.setVisibility(TITLES.length > 1 ? View.VISIBLE : View.GONE);

        // The current field value (0) is the default, so a missing extra triggers the getShopId()
        // fallback below.
        shopId = getIntent().getIntExtra("shopId", shopId);
        if (shopId <= 0) {
            shopId = getShopId();
        }

        // The adapter gets the same TITLES and isHRVersion that decided the tab set, so page
        // positions line up with the titles.
        adapter = new ResumeManageFragmentAdapter(getSupportFragmentManager(), TITLES, shopId, isHRVersion);
        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the filter bar and an open panel's backdrop in step with the page, e.g.
                // hiding both when swiping to page 0 in the higher-level layout.
                checkFilterView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Does nothing in the basic layout. In the higher-level layout page 0 hides the filter bar,
     * and, if a panel is open, also hides the backdrop; any other page shows both again.
     */
    private void checkFilterView(int position) {

        if (isHRVersion) {
            layout_resume_filter.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (filterIndex >= 0 && filterIndex < listFilterViews.size()
                    && listFilterViews.get(filterIndex).getVisibility() == View.VISIBLE) {
                layout_pop_filter.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(SearchResumeActivity.class, "shopId", shopId);
                break;
            case R.id.ll_tag1:
                // The tab numbers are one-based; refreshFilterViews subtracts one to get the panel
                // index.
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
            case R.id.tv_look:
                startActivity(ResumeManageActivity.class, "shopId", shopId);
                break;
            case R.id.ll_cart:
                startActivity(ResumeCartActivity.class, "shopId", shopId);
                break;
            case R.id.tv_order_recommond:
                // Only restyles the two options and records the key; the lists reload when OK is
                // pressed.
                sortValue = "RECRUITMENT";
                tv_order_last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv_order_recommond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_order_last.setTextColor(getResources().getColor(R.color.color_gray));
                tv_order_recommond.setTextColor(getResources().getColor(R.color.theme));
                tv_order_last.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tv_order_recommond.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.progress_point, 0);
                break;
            case R.id.tv_order_last:
                sortValue = "LATEST";
                tv_order_last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_order_recommond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv_order_last.setTextColor(getResources().getColor(R.color.theme));
                tv_order_recommond.setTextColor(getResources().getColor(R.color.color_gray));
                tv_order_last.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.progress_point, 0);
                tv_order_recommond.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            // No break here on purpose: reset selects 最新 as its own tap does and then falls into
            // the OK case, so it also posts the reload and closes the order panel.
            case R.id.tv_order_reset:
                onClick(tv_order_last);
            case R.id.tv_order_ok:
                // The page index in the message targets only the visible page, e.g.
                // "resumeManage2" when the third tab is showing.
                EventBus.getDefault().post("resumeManage" + viewpager.getCurrentItem());
                // Cleared before closing because closePopView leaves the field alone; otherwise
                // the next tab click would try to close this panel again.
                filterIndex = -1;
                closePopView(0);
                break;
            case R.id.tv_salary_reset:
                // Selects entry 0, the "全部" option that getDict always inserts, then falls into
                // the OK case to apply it.
                salary_adapter.setIndex(0);
            case R.id.tv_salary_ok:
                // The range check covers a list that was never loaded: nothing is stored or
                // posted, but the panel still closes. E.g. list ["全部", A, B] with index 2 stores
                // B's sn and posts a reload.
                if (salary_adapter.getIndex() > -1 && salary_adapter.getIndex() < salary_list.size()) {
                    emolumentSn = salary_list.get(salary_adapter.getIndex()).getSn();
                    EventBus.getDefault().post("resumeManage" + viewpager.getCurrentItem());
                }
                filterIndex = -1;
                closePopView(1);
                break;
            case R.id.tv_edu_reset:
                // Falls through to the education OK case after selecting "全部".
                edu_adapter.setIndex(0);
            case R.id.tv_edu_ok:
                if (edu_adapter.getIndex() > -1 && edu_adapter.getIndex() < edu_list.size()) {
                    educationSn = edu_list.get(edu_adapter.getIndex()).getSn();
                    EventBus.getDefault().post("resumeManage" + viewpager.getCurrentItem());
                }
                filterIndex = -1;
                closePopView(2);
                break;
            case R.id.tv_experience_reset:
                // Falls through to the experience OK case after selecting "全部".
                experience_adapter.setIndex(0);
            case R.id.tv_experience_ok:
                if (experience_adapter.getIndex() > -1 && experience_adapter.getIndex() < experience_list.size()) {
                    experienceSn = experience_list.get(experience_adapter.getIndex()).getSn();
                    EventBus.getDefault().post("resumeManage" + viewpager.getCurrentItem());
                }
                filterIndex = -1;
                closePopView(3);
                break;
        }
    }


    /**
     * Toggles panels from a one-based tab number. With nothing open, tab 2 opens the salary panel,
     * turns its arrow 180 degrees, sets filterIndex to 1 and loads the salary options. Tapping tab
     * 2 again closes it and sets filterIndex to -1. Tapping tab 3 while salary is open closes
     * salary and opens education.
     */
    private void refreshFilterViews(int index) {

        int filterPosition = index - 1;
        if (filterPosition < 0 || filterPosition >= listFilterViews.size()) {
            return;
        }
        // Any open panel is closed first, so at most one panel is visible at a time.
        if (filterIndex >= 0 && filterIndex < listFilterViews.size()) {
            closePopView(filterIndex);
        }
        if (filterPosition != filterIndex) {//展开
            rl_dialog_bg.setVisibility(View.VISIBLE);
            listFilterViews.get(filterPosition).setVisibility(View.VISIBLE);
            listFilterImageViews.get(filterPosition).setRotation(180);
            filterIndex = filterPosition;
            // Position 0, the sort panel, has fixed options and loads no dictionary.
            if (filterPosition == 1) {
                getDict("salaryDict");
            } else if (filterPosition == 2) {
                getDict("educationDict");
            } else if (filterPosition == 3) {
                getDict("experienceDict");
            }
        } else {
            filterIndex = -1;
        }

    }

    /**
     * The parameter shadows the field of the same name and must be a valid position in both lists;
     * the field is left unchanged, so callers reset it themselves.
     */
    private void closePopView(int filterIndex) {
        listFilterViews.get(filterIndex).setVisibility(View.GONE);
        rl_dialog_bg.setVisibility(View.GONE);
        listFilterImageViews.get(filterIndex).setRotation(0);
    }


    /**
     * Each filter has its own adapter, listener and list; the list objects are filled in place so
     * the adapters keep the same reference.
     */
    private DictAdapter salary_adapter, edu_adapter, experience_adapter;
    private IOnClassifyClikeListener salary_listener, edu_listener, experience_listener;
    private List<DictPostBean> salary_list = new ArrayList<>(), edu_list = new ArrayList<>(), experience_list = new ArrayList<>();

    /**
     * The three branches work the same way for their own key, list and adapter. Exceptions from
     * parsing the cache are caught and printed, which leaves the list as it was.
     */
    private void getDict(String key) {

        try {
            if ("educationDict".equals(key)) {
                // More than one entry means real options are already loaded beside "全部", so the
                // list is only redrawn and the current selection is kept.
                if (edu_list.size() > 1) {
                    edu_adapter.notifyDataSetChanged();
                } else {
                    // An empty cache triggers a request, but the code goes on at once with what it
                    // has; when the response comes, onSuccessArrayCommon caches it and calls this
                    // method again, and the list then holds only "全部", so it is rebuilt from the
                    // new cache.
                    List<DictPostBean> list = JSON.parseArray(SharePreferenceUtil.getString(context, key, ""), DictPostBean.class);
                    if (isEmpty(list)) {
                        requst_edu();
                    }
                    if (list == null)
                        list = new ArrayList<DictPostBean>();
                    // The "全部" entry with an empty sn is always put at position 0, which is why
                    // the reset buttons select index 0.
                    list.add(0, new DictPostBean("", "全部", true));
                    // Loading a list moves the selection back to "全部".
                    edu_adapter.setIndex(0);
                    if (!isEmpty(list)) {
                        edu_list.clear();
                        edu_list.addAll(list);
                        edu_adapter.notifyDataSetChanged();
                    }
                }

            } else if ("salaryDict".equals(key)) {
                if (salary_list.size() > 1) {
                    salary_adapter.notifyDataSetChanged();
                } else {
                    List<DictPostBean> list = JSON.parseArray(SharePreferenceUtil.getString(context, key, ""), DictPostBean.class);
                    if (isEmpty(list)) {
                        requst_salary();
                    }
                    if (list == null)
                        list = new ArrayList<DictPostBean>();
                    list.add(0, new DictPostBean("", "全部", true));
                    salary_adapter.setIndex(0);
                    if (!isEmpty(list)) {
                        salary_list.clear();
                        salary_list.addAll(list);
                        salary_adapter.notifyDataSetChanged();
                    }
                }

            } else if ("experienceDict".equals(key)) {
                if (experience_list.size() > 1) {
                    experience_adapter.notifyDataSetChanged();
                } else {
                    List<DictPostBean> list = JSON.parseArray(SharePreferenceUtil.getString(context, key, ""), DictPostBean.class);
                    if (isEmpty(list)) {
                        requst_experience();
                    }
                    if (list == null)
                        list = new ArrayList<DictPostBean>();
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


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Called for every String on the bus, including this screen's own "resumeManage" posts; only
     * "followMess" has an effect, setting the inherited page counter back to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void update(String reload) {
        if ("followMess".equals(reload)) {
            page = 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful result for request code 810 reloads the visible page with the same
                // message the filters post.
                case ID_UPLOAD_RESUME:
                    EventBus.getDefault().post("resumeManage" + viewpager.getCurrentItem());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding the destroyed activity and calling
        // update() on it.
        EventBus.getDefault().unregister(this);
    }

    private boolean isHRVersion = false;//是否是高级版
    private int level = 0;//店铺等级，高级版=12
    /**
     * Request codes: 810 is for an activity result, while 812 to 814 pick the dictionary URL in
     * getUrl and the cache key in onSuccessArrayCommon.
     */
    private final int ID_UPLOAD_RESUME = 810;
    private final int URL_EXPERIENCE = 812;
    private final int URL_EDU = 813;
    private final int URL_SALARY = 814;
    private CommonRequest commonRequest_getNum;
    private CommonArrayRequest requst_salary, requst_edu, requst_experience;

    /**
     * Sends through a lazily built CommonRequest at most once per 1200 ms; calls inside that
     * window are dropped, not queued. E.g. calls at 0, 1000 and 1300 ms send at 0 and 1300, since
     * lastGetTime only moves when a request goes out.
     */
    private void requst(int url_type, int load_type) {
        if ((System.currentTimeMillis() - lastGetTime) > 1200) {
            if (commonRequest_getNum == null) {
                commonRequest_getNum = new CommonRequest(this, true);
            }
            commonRequest_getNum.reqData(url_type, load_type, true);
            lastGetTime = System.currentTimeMillis();
        }
    }


    /**
     * 薪资
     */
    private void requst_salary() {
        // Built once and reused; the url type tells the shared callbacks which dictionary
        // answered.
        if (requst_salary == null) {
            requst_salary = new CommonArrayRequest(this, true);
        }
        requst_salary.reqData(URL_SALARY, 0, true);
    }

    /**
     * 教育
     */
    private void requst_edu() {
        // Same pattern as requst_salary, with the education url type.
        if (requst_edu == null) {
            requst_edu = new CommonArrayRequest(this, true);
        }
        requst_edu.reqData(URL_EDU, 0, true);
    }

    /**
     * 工作经验
     */
    private void requst_experience() {
        // Same pattern as requst_salary, with the experience url type.
        if (requst_experience == null) {
            requst_experience = new CommonArrayRequest(this, true);
        }
        requst_experience.reqData(URL_EXPERIENCE, 0, true);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Only failures are handled, by logging the message; a success has no effect.
        if (!success) {
            log(msg);
            return;
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {

        if (success) {
            String key = "";
            // Maps the url type back to the SharedPreferences key that getDict reads; an unknown
            // type leaves the key empty and nothing is cached.
            switch (url_type) {
                case URL_SALARY:
                    key = "salaryDict";
                    break;
                case URL_EDU:
                    key = "educationDict";
                    break;
                case URL_EXPERIENCE:
                    key = "experienceDict";
                    break;
            }
            if (!isEmpty(key)) {
                // The cache must be written before getDict runs, because getDict rebuilds the list
                // from the cache and not from this response.
                SharePreferenceUtil.saveString(context, key, jsonArray.toString());
                getDict(key);
            }
        } else {
            toast(msg);
        }

    }

    @Override
    public String getUrl(int url_type) {
        // Dictionary types get their list URLs; any other type, including the ones requst sends,
        // falls to the unread-apply URL.
        return url_type == URL_SALARY ? UrlApi.URL_DICT_EMOLUMENT_LIST :
                url_type == URL_EDU ? UrlApi.URL_DICT_EDU_LIST :
                        url_type == URL_EXPERIENCE ? UrlApi.URL_DICT_EXPERIENCE_LIST :
                                UrlApi.URL_SSO_APPLY_UNREAD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // All requests go out with no parameters.
        Map<String, String> map = new HashMap<>();

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

}
