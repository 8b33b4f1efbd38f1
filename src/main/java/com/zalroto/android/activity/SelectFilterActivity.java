/*
 * Lets the user build a job-search filter from four grids (salary, intended posts, city and job
 * labels) and hands it back to the calling screen. One FilterSelectBean arrives under the "ety"
 * extra, is seeded into the lists, is changed by the grid click listeners and the child-screen
 * results, and is returned under the same key when OK is pressed. initData must run before
 * initView, because initView reads the incoming bean. The salary and welfare requests start only
 * after the adapters exist, since their responses fill and refresh those adapters.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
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

/**
 * 筛选栏
 */
public class SelectFilterActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {


    private RecyclerViewWrap hope_recyclerview;                    //意向
    private RecyclerViewWrap salary_recyclerview;                  //薪资待遇
    private RecyclerViewWrap city_recyclerview;                    //地区
    private RecyclerViewWrap joblabel_recyclerview;                //岗位标签

    private DictAdapter salary_adapter;
    private DictAdapter hope_adapter;
    private DictAdapter city_adapter;
    private DictAdapter joblabel_adapter;

    private List<DictPostBean> salary_list = new ArrayList<DictPostBean>();
    private List<DictPostBean> hope_list = new ArrayList<DictPostBean>();
    private List<DictPostBean> city_list = new ArrayList<DictPostBean>();
    private List<DictPostBean> joblabel_list = new ArrayList<DictPostBean>();
    /**
     * Job-label sns taken from the incoming filter, used when the welfare list arrives to mark
     * those labels as selected; entries sharing an sn collapse into one key.
     */
    private Map<String,DictPostBean> mapJobLabelsSelect = new HashMap<>();

    private CommonArrayRequest requst_salary;                      //薪资待遇
    /**
     * The three URL_* ints are request-type keys; getUrl, getParams and onSuccessArrayCommon
     * branch on them to pick endpoint, parameters and parsing.
     */
    private final int URL_HOPE = 812;                               //意向
    private CommonArrayRequest requst_welfare;
    private final int URL_WELFARE = 813;
    private final int URL_SALARY = 814;

    private IOnClassifyClikeListener hope_listener;
    private IOnClassifyClikeListener salary_listener;
    private IOnClassifyClikeListener city_listener;
    private IOnClassifyClikeListener joblabel_listener;

    /**
     * Starts empty and is replaced in initData when the caller passed one; every listener writes
     * into this same instance and onClick returns it.
     */
    private FilterSelectBean filterBean = new FilterSelectBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests are issued last so that their callbacks find the adapters and lists already
        // bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_filter);
        initBarView();
        setActionBarTitle("筛选");
        initData();
        initView();
        requst_welfare();
        requst_salary();
    }

    private void initData() {
        if (getIntent().getSerializableExtra("ety") != null){
            // Only replaces the default bean when the extra exists, so filterBean is never left
            // null by a missing extra.
            filterBean = (FilterSelectBean) getIntent().getSerializableExtra("ety");
            if (filterBean != null && !isEmpty(filterBean.getListJobLabels())){
                // The map is rebuilt only when the incoming bean carries job labels; otherwise it
                // stays empty and no label is preselected.
                mapJobLabelsSelect.clear();
                if (filterBean.getListJobLabels() != null)
                for (DictPostBean bean:filterBean.getListJobLabels()){
                    mapJobLabelsSelect.put(bean.getSn(),bean);
                }
            }
        }
    }

    /**
     * Request codes for the child screens, matched again in onActivityResult to know which grid to
     * update.
     */
    private final int code_more_post = 934;                        //职位
    private final int code_select_city = 935;                      //城市

    private void initView() {
        hope_recyclerview = (RecyclerViewWrap) fv(R.id.hope_recyclerview);
        salary_recyclerview = (RecyclerViewWrap) fv(R.id.salary_recyclerview);
        joblabel_recyclerview = (RecyclerViewWrap) fv(R.id.welfare_recyclerview);
        city_recyclerview = (RecyclerViewWrap) fv(R.id.city_recyclerview);

        salary_adapter = new DictAdapter(context,salary_list);
        // Salary is single-choice; the tapped position becomes the adapter index and the bean's
        // salary entry.
        salary_adapter.setIs_single(true);
        GridLayoutManager manager_salary = new GridLayoutManager(context, 3);
        manager_salary.setOrientation(GridLayoutManager.VERTICAL);
        salary_recyclerview.setLayoutManager(manager_salary);
        salary_recyclerview.setHasFixedSize(true);
        salary_recyclerview.setIAdapter(salary_adapter);
        salary_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                // Guards against taps on positions beyond the current list, for example after a
                // reset on an empty list.
                if (position < salary_list.size()){
                    salary_adapter.setIndex(position);
                    filterBean.setCalaryBean(salary_list.get(position));
                }
            }
        };
        salary_adapter.setListener(salary_listener);

        // hope_list layout: index 0 is "全部", then up to three chosen posts, and last an action
        // entry labelled "添加" or "修改".
        hope_adapter = new DictAdapter(context,hope_list);
        hope_adapter.setIs_single(false);
        hope_adapter.setMaxCount(3);
        GridLayoutManager manager_hope = new GridLayoutManager(context, 3);
        manager_hope.setOrientation(GridLayoutManager.VERTICAL);
        hope_recyclerview.setLayoutManager(manager_hope);
        hope_recyclerview.setHasFixedSize(true);
        hope_recyclerview.setIAdapter(hope_adapter);
        // With incoming posts "全部" starts unselected; without them it starts selected and the list
        // is just ["全部", action].
        if (filterBean != null && !isEmpty(filterBean.getListPosts())){
            hope_list.add(new DictPostBean("","全部",false));
            for (DictPostBean bean: filterBean.getListPosts()){
                hope_list.add(bean);
            }
        }else {
            hope_list.add(new DictPostBean("","全部",true));
        }
        hope_list.add(new DictPostBean("","添加"));
        // Worked example: "全部" plus three posts plus the action gives size 5, so the action reads
        // "修改"; with fewer posts it reads "添加".
        hope_list.get(hope_list.size() - 1).setName(hope_list.size() == 5 ? "修改" : "添加");

       hope_listener = new IOnClassifyClikeListener() {
           @Override
           public void onCheck(int position) {
               try{
                   // Tapping "全部" selects it and drops every post, keeping the old last entry as
                   // the action and resetting its sn and label to "添加".
                   if (position == 0){
                       hope_list.get(position).setBase_select(true);
                       while (hope_list.size() > 2){
                           hope_list.remove(1);
                       }
                       if (hope_list.size() > 1){
                           hope_list.get(1).setSn("");
                           hope_list.get(1).setName("添加");
                       }

                   }else if (position == hope_list.size() - 1){
                       List<DictPostBean> list = new ArrayList<DictPostBean>();
                       if (hope_list.size() > 2)
                       for (int i = 1; i < hope_list.size() - 1; i++){
                           list.add(hope_list.get(i));
                       }
                       filterBean.setListPosts(list);
                       startActivity(code_more_post,SearchPostActivity.class,"allCount",3,"ety",filterBean);
                   }else {
                       // Tapping a post removes it, then the action label is recomputed with the
                       // same size-5 rule.
                       hope_list.remove(position);
                       hope_list.get(hope_list.size()-1).setName(hope_list.size() == 5 ? "修改" : "添加");
                   }
                   hope_adapter.notifyDataSetChanged();
               }catch (Exception e){
                   e.printStackTrace();
               }

           }
       };
        hope_adapter.setListener(hope_listener);

        // city_list layout: index 0 "全部", an optional chosen city, and last an action entry; the
        // adapter index marks which entry is highlighted.
        city_adapter = new DictAdapter(context,city_list);
        city_adapter.setMaxCount(1);
        GridLayoutManager manager_city = new GridLayoutManager(context, 3);
        manager_city.setOrientation(GridLayoutManager.VERTICAL);
        city_recyclerview.setLayoutManager(manager_city);
        city_recyclerview.setHasFixedSize(true);
        city_recyclerview.setIAdapter(city_adapter);

        city_list.add(new DictPostBean("","全部",true));
        // A null area, an empty name or "全国" (the default area) all count as no city, giving
        // ["全部", "添加"].
        if (filterBean.getAreaBean() == null || "全国".equals(filterBean.getAreaBean().getName()) || isEmpty(filterBean.getAreaBean().getName())){
            city_list.add(new DictPostBean("","添加"));
            city_list.get(0).setBase_select(true);
            city_adapter.setIndex(0);
        } else {
            // With a real area the list becomes ["全部", city, "修改"], built from the area's long
            // code and name.
            city_list.add(new DictPostBean(filterBean.getAreaBean().getLongCode(),filterBean.getAreaBean().getName(),true));
            city_list.get(0).setBase_select(false);
            city_list.add(new DictPostBean("","修改"));
            city_list.get(1).setBase_select(true);
            city_adapter.setIndex(1);
        }
        city_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                try{
                    if (position == 0){
                        city_list.get(position).setBase_select(true);
                        city_adapter.setIndex(0);
                        while (city_list.size() > 2){
                            city_list.remove(1);
                        }
                        if (city_list.size() > 1){
                            city_list.get(1).setSn("");
                            city_list.get(1).setName("添加");
                        }
                    }else if (position == city_list.size() - 1){
                        List<DictPostBean> list = new ArrayList<DictPostBean>();
                        if (city_list.size() > 2)
                        for (int i = 1; i < city_list.size() - 1; i++){
                            list.add(city_list.get(1));
                        }
                        filterBean.setListPosts(list);
                        startActivity(code_select_city,SelectCityActivity.class,"allCount",1,"ety",filterBean);
                    }else {
                        // Tapping the city removes it; the entry that slides into index 1 becomes
                        // the "添加" action and no entry stays highlighted.
                        city_list.remove(position);
                        city_list.get(1).setSn("");
                        city_list.get(1).setName("添加");
                        city_adapter.setIndex(-1);
                    }
                    city_adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        city_adapter.setListener(city_listener);

        // Job labels use a four-column grid with at most three picks; index 0 is the "全部" entry
        // added when the welfare list arrives.
        joblabel_adapter = new DictAdapter(context,joblabel_list);
        joblabel_adapter.setMaxCount(3);
        GridLayoutManager manager_joblabel = new GridLayoutManager(context, 4);
        manager_joblabel.setOrientation(GridLayoutManager.VERTICAL);
        joblabel_recyclerview.setLayoutManager(manager_joblabel);
        joblabel_recyclerview.setHasFixedSize(true);
        joblabel_recyclerview.setIAdapter(joblabel_adapter);
        joblabel_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                try{
                    // Choosing "全部" clears every label and selects only itself.
                    if (position == 0){
                        for (int i = 0; i< joblabel_list.size(); i++){
                            joblabel_list.get(i).setBase_select(false);
                        }
                        joblabel_list.get(position).setBase_select(true);
                    }else {
                        // "全部" is cleared before counting, so count holds only real labels. Worked
                        // example: with three labels selected, tapping a fourth shows the limit
                        // toast and changes nothing, while tapping one of the three unselects it.
                        joblabel_list.get(0).setBase_select(false);
                        boolean currentIsSelect = false;
                        int count = 0;
                        for (int i = 0; i< joblabel_list.size(); i++){
                            if (joblabel_list.get(i).isBase_select()){
                                if (position == i){
                                    currentIsSelect = true;
                                }
                                count += 1;
                            }
                        }
                        if (currentIsSelect){
                            joblabel_list.get(position).setBase_select(false);
                        }else {
                            if (count >= joblabel_adapter.getMaxCount()){
                                toast("最多可选" + joblabel_adapter.getMaxCount() +"条");
                            }else {
                                joblabel_list.get(position).setBase_select(true);
                            }
                        }
                    }
                    joblabel_adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        joblabel_adapter.setListener(joblabel_listener);

        // Both buttons are routed to onClick below.
        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(fv(R.id.btn_reset));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_ok:
                Intent intent = getIntent();

                // Posts sit between index 0 and the action entry. The bean gets null when "全部" is
                // selected or no post is present (size 2 or less); otherwise it gets only the
                // selected middle entries.
                if (!isEmpty(hope_list)) {
                    if (hope_list.get(0).isBase_select() || hope_list.size() <= 2) {
                        filterBean.setListPosts(null);
                    } else if (hope_list.size() > 2){
                        List<DictPostBean> listHops = new ArrayList<DictPostBean>();
                        for (int  i = 1;  i < hope_list.size() -1; i++ ){
                            if (hope_list.get(i).isBase_select()) {
                                listHops.add(hope_list.get(i));
                            }
                        }
                        filterBean.setListPosts(listHops);
                    }
                }else {
                    filterBean.setListPosts(null);
                }

                // Labels give null when "全部" is selected. Otherwise they give the selected entries
                // from index 1 on; a list holding only an unselected "全部" leaves the bean's
                // previous labels untouched.
                if (!isEmpty(joblabel_list)) {
                    if (joblabel_list.get(0).isBase_select()) {
                        filterBean.setListJobLabels(null);
                    } else if (joblabel_list.size() > 1){
                        List<DictPostBean> listJobs = new ArrayList<DictPostBean>();
                        for (int  i = 1;  i < joblabel_list.size(); i++ ){
                            if (joblabel_list.get(i).isBase_select()) {
                                listJobs.add(joblabel_list.get(i));
                            }
                        }
                        filterBean.setListJobLabels(listJobs);
                    }
                }else {
                    filterBean.setListJobLabels(null);
                }

                // Size above 2 means ["全部", city, action]; the selected city at index 1 becomes
                // the area, and anything else falls back to the default "全国" area.
                if (city_list.size() > 2){
                    if (city_list.get(1).isBase_select()){
                        AreaBean areaBean = new AreaBean();
                        areaBean.setName(city_list.get(1).getName());
                        areaBean.setLongCode(city_list.get(1).getSn());
                        filterBean.setAreaBean(areaBean);
                    }else {
                        filterBean.setAreaBean(getDefaultArea());
                    }
                }else {
                    filterBean.setAreaBean(getDefaultArea());
                }
                // The result goes back on the intent this activity was started with, so the caller
                // reads the updated bean from the same "ety" key.
                intent.putExtra("ety",filterBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.btn_reset:                                        //重置数据
                resetData();
                break;
        }
    }

    private void resetData() {
        // Adapter selection state is cleared first, then a tap on index 0 is replayed on each grid
        // so every list collapses to its "全部" state.
        salary_adapter.setIndex(-1);
        hope_adapter.getSelect_list().clear();
        joblabel_adapter.getSelect_list().clear();

        salary_listener.onCheck(0);
        hope_listener.onCheck(0);
        city_listener.onCheck(0);
        joblabel_listener.onCheck(0);
        //初始化bean
        filterBean.setListPosts(null);
        filterBean.setListJobLabels(null);
        filterBean.setCalaryBean(null);
        filterBean.setAreaBean(getDefaultArea());

        city_adapter.notifyDataSetChanged();
        salary_adapter.notifyDataSetChanged();
        joblabel_adapter.notifyDataSetChanged();
        hope_adapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh default area each call; initView recognises its "全国" name and treats it as no
     * city chosen.
     */
    private AreaBean getDefaultArea() {
        AreaBean areaBean = new AreaBean();
        areaBean.setLongCode("0");
        areaBean.setName("全国");
        return areaBean;
    }

    /**************************       网络           *******************************/

    private void requst_salary(){                                   //薪资待遇
        // The request object is created once and reused; this activity supplies its URL,
        // parameters and callbacks through ICommonArrayView.
        if (requst_salary == null){
            requst_salary = new CommonArrayRequest(this,true);
        }
        requst_salary.reqData(URL_SALARY,0,true,new Bundle[0]);
    }

    private void requst_welfare() {                                 //福利待遇
        if (requst_welfare == null){
            requst_welfare = new CommonArrayRequest(this,true);
        }
        requst_welfare.reqData(URL_WELFARE,0,true,new Bundle[0]);
    }

    @Override
    public String getUrl(int url_type) {
        // Any type other than URL_SALARY or URL_HOPE resolves to the welfare list, which is how
        // URL_WELFARE is served.
        return url_type == URL_SALARY ? UrlApi.URL_DICT_EMOLUMENT_LIST :
                url_type == URL_HOPE ? UrlApi.URL_DICT_JOB_RANDOM : UrlApi.URL_DICT_WELFARE_LIST;
    }


    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String,String> map = new HashMap<String, String>();

        // Salary sends no parameters; only the URL_HOPE type adds a size of 18.
        if (url_type == URL_SALARY){

        }else if (url_type == URL_HOPE){
            map.put("size","18");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Shown for every request type, so two requests in flight share the same dialog.
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        // A failed request only shows its message and leaves the grid as it was.
        if (success){
            if (url_type == URL_SALARY) {
                List<DictPostBean> list = ParserUtils.parseArray(jsonArray,DictPostBean.class);
                // A selected "全部" entry is prepended and preselected. The list is then scanned for
                // an sn equal to the incoming salary; "全部" has an empty sn and is skipped, so it
                // stays selected only when nothing matches.
                list.add(0,new DictPostBean("","全部",true));
                salary_adapter.setIndex(0);
                if (!isEmpty(list)){
                    salary_list.clear();
                    salary_list.addAll(list);
                    //赋值
                    if (filterBean != null && filterBean.getCalaryBean() != null)
                    for (DictPostBean bean : salary_list){
                        if (!isEmpty(bean.getSn()) && bean.getSn().equals(filterBean.getCalaryBean().getSn())){
                            salary_adapter.setIndex(salary_list.indexOf(bean));
                            break;
                        }
                    }
                    salary_adapter.notifyDataSetChanged();
                }
            }else if (url_type == URL_WELFARE){
                // Welfare results fill the job-label grid with "全部" first. Labels whose sn is in
                // mapJobLabelsSelect are marked selected, and "全部" is unselected when at least one
                // matched.
                List<DictPostBean> list = ParserUtils.parseArray(jsonArray,DictPostBean.class);
                list.add(0,new DictPostBean("","全部",true));
                if (!isEmpty(list)){
                    joblabel_list.clear();
                    joblabel_list.addAll(list);
                    //赋值
                    if (filterBean != null && filterBean.getListJobLabels() != null) {
                        int count = 0;
                        for (DictPostBean bean : joblabel_list){
                            if (mapJobLabelsSelect.containsKey(bean.getSn())){
                                bean.setBase_select(true);
                                count += 1;
                            }
                        }
                        if (count > 0){
                            joblabel_list.get(0).setBase_select(false);
                        }
                    }
                    joblabel_adapter.notifyDataSetChanged();
                }
            }
        }else {
            toast(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // The city screen returns its choice as the first entry of listPosts. The list is cut
            // back to ["全部", action] and the city is inserted at index 1, giving ["全部", city,
            // action] with the city highlighted.
            if (requestCode == code_select_city){
               try{
                   FilterSelectBean bean = (FilterSelectBean) data.getSerializableExtra("ety");
                   if (bean != null && !isEmpty(bean.getListPosts())){
                       DictPostBean dto = bean.getListPosts().get(0);

                       while (city_list.size() > 2){
                           city_list.remove(1);
                       }
                       dto.setBase_select(true);
                       city_list.add(1,dto);
                       city_list.get(0).setBase_select(false);
                       city_adapter.setIndex(1);
                       city_adapter.notifyDataSetChanged();

                   }
               }catch (Exception e){
                    e.printStackTrace();
               }
            }else if (requestCode == code_more_post){
                try {
                    FilterSelectBean bean = (FilterSelectBean) data.getSerializableExtra("ety");
                    if (bean != null && !isEmpty(bean.getListPosts())){

                        hope_list.get(0).setBase_select(false);
                        while (hope_list.size() > 2){
                            hope_list.remove(1);
                        }
                        for (DictPostBean itdto : bean.getListPosts()){
                            itdto.setBase_select(true);
                            hope_list.add(1,itdto);
                        }
                        hope_list.get(hope_list.size() - 1).setName(bean.getListPosts().size() == 3 ? "修改" : "添加");
                        hope_adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
