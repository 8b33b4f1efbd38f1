/*
 * Collects resume filter choices from four single-choice grids (order, salary, education and
 * experience) into a FilterSelectResumeBean and returns it under "ety". Order options are fixed
 * locally. The other three grids start with a placeholder 全部 (all) entry and are refilled by three
 * dictionary requests, each tagged with a url_type that getUrl and onSuccessArrayCommon branch on.
 * A bean passed in by the caller preselects matching entries as each response arrives. Each grid's
 * listener moves the adapter's selection and writes the chosen entry into the bean. resetData
 * replays those listeners at index 0.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 *  筛选
 */
public class SelectResumeFilterActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {

    private RecyclerViewWrap order_recyclerview;//排序列表
    private RecyclerViewWrap salary_recyclerview;//薪资列表
    private RecyclerViewWrap edu_recyclerview;//学历列表
    private RecyclerViewWrap experience_recyclerview;//工作经验列表

    private DictAdapter order_adapter;//排序列表适配器
    private DictAdapter salary_adapter;//薪资列表适配器
    private DictAdapter edu_adapter;//学历列表适器配
    private DictAdapter experience_adapter;//工作经验列表适配器

    private IOnClassifyClikeListener order_listener;
    private IOnClassifyClikeListener salary_listener;
    private IOnClassifyClikeListener edu_listener;
    private IOnClassifyClikeListener experience_listener;

    /**
     * Each list is handed to its adapter in initView and later cleared and refilled in place, so
     * the adapter keeps seeing the same object.
     */
    private List<DictPostBean> salary_list = new ArrayList<>();
    private List<DictPostBean> order_list = new ArrayList<>();
    private List<DictPostBean> edu_list = new ArrayList<>();
    private List<DictPostBean> experience_list = new ArrayList<>();
    /**
     * An empty bean by default; initData may replace it with the caller's. This object is what the
     * OK button sends back.
     */
    private FilterSelectResumeBean filterBean = new FilterSelectResumeBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resume_filter);
        initBarView();
        setActionBarTitle("筛选");
        // initData must run first: initView builds adapters over the lists it fills, and it reads
        // filterBean to preselect the order grid.
        initData();
        initView();
        // The three requests are independent. Each response is routed by its url_type, and each
        // branch touches only its own list, so their arrival order does not matter.
        requst_edu();
        requst_experience();
        requst_salary();
    }

    private void initData() {
        // Only a FilterSelectResumeBean stored under "ety" replaces the default; any other value
        // leaves the empty bean.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof FilterSelectResumeBean) {
            filterBean = (FilterSelectResumeBean) getIntent().getSerializableExtra("ety");
        }
        // Sort options use sn LATEST (最新发布, latest) and RECRUITMENT (招聘推荐, recommended); they
        // never come from the network.
        order_list.add(new DictPostBean("LATEST", "最新发布"));
        order_list.add(new DictPostBean("RECRUITMENT", "招聘推荐"));
        // Placeholder entries with an empty sn let the three dictionary grids show 全部 before their
        // data arrive.
        salary_list.add(new DictPostBean("", "全部"));
        edu_list.add(new DictPostBean("", "全部"));
        experience_list.add(new DictPostBean("", "全部"));
    }

    private void initView() {
        order_recyclerview = (RecyclerViewWrap) fv(R.id.order_recyclerview);
        salary_recyclerview = (RecyclerViewWrap) fv(R.id.salary_recyclerview);
        edu_recyclerview = (RecyclerViewWrap) fv(R.id.edu_recyclerview);
        experience_recyclerview = (RecyclerViewWrap) fv(R.id.experience_recyclerview);


        order_adapter = new DictAdapter(context, order_list);
        order_adapter.setIs_single(true);
        // Three columns per row; the other grids use the same layout.
        GridLayoutManager manager_order = new GridLayoutManager(context, 3);
        manager_order.setOrientation(GridLayoutManager.VERTICAL);
        order_recyclerview.setLayoutManager(manager_order);
        //列表固定大小
        order_recyclerview.setHasFixedSize(true);
        order_recyclerview.setIAdapter(order_adapter);
        // Each listener both highlights the tapped position and stores that entry in filterBean.
        // Taps and resetData are the only paths that change the bean's choices.
        order_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                order_adapter.setIndex(position);
                filterBean.setOrderBean(order_list.get(position));
            }
        };
        order_adapter.setListener(order_listener);


        salary_adapter = new DictAdapter(context, salary_list);
        salary_adapter.setIs_single(true);
        GridLayoutManager manager_salary = new GridLayoutManager(context, 3);
        manager_salary.setOrientation(GridLayoutManager.VERTICAL);
        salary_recyclerview.setLayoutManager(manager_salary);
        //列表固定大小
        salary_recyclerview.setHasFixedSize(true);
        salary_recyclerview.setIAdapter(salary_adapter);
        salary_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                salary_adapter.setIndex(position);
                filterBean.setCalaryBean(salary_list.get(position));
            }
        };
        salary_adapter.setListener(salary_listener);


        edu_adapter = new DictAdapter(context, edu_list);
        edu_adapter.setIs_single(true);
        GridLayoutManager manager_edu = new GridLayoutManager(context, 3);
        manager_edu.setOrientation(GridLayoutManager.VERTICAL);
        edu_recyclerview.setLayoutManager(manager_edu);
        //列表固定大小
        edu_recyclerview.setHasFixedSize(true);
        edu_recyclerview.setIAdapter(edu_adapter);

        edu_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                edu_adapter.setIndex(position);
                filterBean.setEduBean(edu_list.get(position));
            }
        };

        edu_adapter.setListener(edu_listener);

        experience_adapter = new DictAdapter(context, experience_list);
        experience_adapter.setIs_single(true);
        GridLayoutManager manager_experience = new GridLayoutManager(context, 3);
        manager_experience.setOrientation(GridLayoutManager.VERTICAL);
        experience_recyclerview.setLayoutManager(manager_experience);
        //列表固定大小
        experience_recyclerview.setHasFixedSize(true);
        experience_recyclerview.setIAdapter(experience_adapter);
        experience_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                experience_adapter.setIndex(position);
                filterBean.setExperienceBean(experience_list.get(position));
            }
        };
        experience_adapter.setListener(experience_listener);

        // Order starts on LATEST and moves to index 1 only when the incoming bean's order sn is
        // RECRUITMENT. setIndex alone does not touch filterBean, so its order stays as the caller
        // sent it, possibly null, until a tap.
        order_adapter.setIndex(0);
        if (filterBean.getOrderBean() != null && "RECRUITMENT".equals(filterBean.getOrderBean().getSn())) {
            order_adapter.setIndex(1);
        }

        // These start on 全部 and are moved to the matching entry when their dictionary response
        // arrives.
        salary_adapter.setIndex(0);
        edu_adapter.setIndex(0);
        experience_adapter.setIndex(0);


        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(fv(R.id.btn_reset));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Reusing the launching intent sends its other extras back too, with "ety"
                // replaced by the current bean.
                Intent intent = getIntent();
                intent.putExtra("ety", filterBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_reset:
                resetData();
                break;
        }
    }

    /**
     * *清空数据
     */
    private void resetData() {
        salary_adapter.setIndex(-1);

        // Each call selects entry 0 and writes it into the bean. That is the 全部 entry with empty
        // sn for the three dictionary grids and LATEST for order.
        salary_listener.onCheck(0);
        edu_listener.onCheck(0);
        experience_listener.onCheck(0);

        order_listener.onCheck(0);
        try {
            filterBean.setCalaryBean(salary_list.get(0));
            filterBean.setEduBean(edu_list.get(0));
            filterBean.setExperienceBean(experience_list.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All four grids are redrawn so the reset highlights show at once.
        order_adapter.notifyDataSetChanged();
        salary_adapter.notifyDataSetChanged();
        edu_adapter.notifyDataSetChanged();
        experience_adapter.notifyDataSetChanged();
    }

    /**
     * Tags passed to reqData and handed back to getUrl and the callbacks to tell the three
     * requests apart.
     */
    private final int URL_EXPERIENCE = 812;
    private final int URL_EDU = 813;
    private final int URL_SALARY = 814;

    private CommonArrayRequest requst_salary;

    private void requst_salary() {
        if (requst_salary == null)
            requst_salary = new CommonArrayRequest(this, true);
        requst_salary.reqData(URL_SALARY, 0, true);
    }

    private CommonArrayRequest requst_edu;

    private void requst_edu() {
        if (requst_edu == null)
            requst_edu = new CommonArrayRequest(this, true);
        requst_edu.reqData(URL_EDU, 0, true);
    }

    private CommonArrayRequest requst_experience;

    private void requst_experience() {
        if (requst_experience == null)
            requst_experience = new CommonArrayRequest(this, true);
        requst_experience.reqData(URL_EXPERIENCE, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        // Any url_type other than salary or education resolves to the experience list.
        if (url_type == URL_SALARY)
            return UrlApi.URL_DICT_EMOLUMENT_LIST;
        else if (url_type == URL_EDU)
            return UrlApi.URL_DICT_EDU_LIST;
        else
            return UrlApi.URL_DICT_EXPERIENCE_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        return new HashMap<>();
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Each of the three requests opens this dialog on start and closes it on finish.
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            if (url_type == URL_SALARY) {
                // The 全部 entry is inserted before the isEmpty check, so a parsed list reaching
                // that check holds at least one entry.
                List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
                list.add(0, new DictPostBean("", "全部", true));
                // Selection defaults to 全部 and then moves to the first entry whose non-empty sn
                // equals the bean's salary sn. Example: the bean holds sn "S3" and the list is
                // [全部, S1, S2, S3], so index 3 is chosen. The empty sn of 全部 never matches.
                salary_adapter.setIndex(0);
                if (!isEmpty(list)) {
                    salary_list.clear();
                    salary_list.addAll(list);
                    if (filterBean != null && filterBean.getCalaryBean() != null) {
                        for (DictPostBean bean : salary_list) {
                            if (!isEmpty(bean.getSn()) && bean.getSn().equals(filterBean.getCalaryBean().getSn())) {
                                salary_adapter.setIndex(salary_list.indexOf(bean));
                                break;
                            }
                        }
                    }
                    salary_adapter.notifyDataSetChanged();
                }
            }
            //学历
            else if (url_type == URL_EDU) {
                List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
                list.add(0, new DictPostBean("", "全部", true));
                // Same rule as salary, using the bean's education entry; an unmatched sn leaves 全部
                // selected.
                edu_adapter.setIndex(0);
                if (!isEmpty(list)) {
                    edu_list.clear();
                    edu_list.addAll(list);
                    if (filterBean != null && filterBean.getEduBean() != null) {
                        for (DictPostBean bean : edu_list) {
                            if (!isEmpty(bean.getSn()) && bean.getSn().equals(filterBean.getEduBean().getSn())) {
                                edu_adapter.setIndex(edu_list.indexOf(bean));
                                break;
                            }
                        }
                    }
                    edu_adapter.notifyDataSetChanged();
                }
            }
            //工作经验
            else if (url_type == URL_EXPERIENCE) {
                List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
                list.add(0, new DictPostBean("", "全部", true));
                // Same rule as salary, using the bean's experience entry.
                experience_adapter.setIndex(0);
                if (!isEmpty(list)) {
                    experience_list.clear();
                    experience_list.addAll(list);
                    if (filterBean != null && filterBean.getExperienceBean() != null) {
                        for (DictPostBean bean : experience_list) {
                            if (!isEmpty(bean.getSn()) && bean.getSn().equals(filterBean.getExperienceBean().getSn())) {
                                experience_adapter.setIndex(experience_list.indexOf(bean));
                                break;
                            }
                        }
                    }
                    experience_adapter.notifyDataSetChanged();
                }
            }
        } else {
            // On failure the grid keeps its placeholder 全部 entry.
            toast(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
