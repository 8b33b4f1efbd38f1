/*
 * An Android screen for searching job postings by keyword, with rows for hot words, recent
 * searches, a job result list that pages, and enrolment with a resume. onCreate reads the keyword
 * from the Intent, builds the views and adapters, loads the saved history, requests hot words and
 * searches at once if a keyword was passed. Each request object is handed this activity, and
 * getUrl, getParams and getParamsJson choose the endpoint and body by url_type: 1 for the job
 * list, URL_WORDS for hot words, URL_ENROLL for sign-up. onSuccessCommon then fills the shared
 * lists and sets page and is_last_page for the next load. The search history is written to
 * preferences when it is cleared and when the screen is destroyed.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.adapter.HistoryAdapter;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.HistoryWordBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.dialog.ResumesEnrollDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索岗位
 */
public class SearchJobActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private View rl_to_search_store;
    private TextView tv_to_sarch_store;
    private View rl_hot;
    /**
     * Taken from a JobTypeBean "ety" extra in initData; getParams sends both only when both are
     * above 0.
     */
    private int special_id;
    private int sort_id;
    private View rl_history;
    private View rl_actionbar_search;
    private EditText et_search;
    /**
     * Stays null until a city is picked in SelectCityActivity; getParams leaves longCode out while
     * it is null or "0".
     */
    private String cityLongCode;
    private TextView tv_localtion;
    private JobItemAdapter adapter;
    private HistoryAdapter historyAdapter;
    private DictAdapter hope_adapter;
    private JobTypeBean jobTypeBean;
    private RecyclerViewWrap recyclerview_history,recyclerview_hot;
    /**
     * Recent keywords, newest first and at most 10, stored as a JSON array under "job_history".
     */
    private List<String> history_list = new ArrayList<>();
    private List<DictPostBean> hope_list = new ArrayList<>();
    /**
     * Can become null when the Intent has no "keyword" extra; getParams turns a null keyword into
     * an empty recTitle.
     */
    private String keyword ="";
    private int shopId;
    /**
     * Set by search() so the editor listener can drop a second search action that comes within 500
     * ms of the last one.
     */
    private long lastSearchTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets up recyclerview_history, which
        // initView finds.
        setContentView(R.layout.activity_search_job);
        initBarView();
        setActionBarTitle("岗位搜索");
        res_error_nodata = R.drawable.error_searchnodata;
        str_nodata = "搜索不到相关结果";
        keyword = getIntent().getStringExtra("keyword");
        shopId = getIntent().getIntExtra("shopId",shopId);
        initView();
        initData();
        requst_words();
        if(!isEmpty(keyword)){
            searchKeyWord();
        }
    }

    private void initView(){
        initLoadingView();
        LOADING();
        rl_to_search_store = fv(R.id.rl_to_search_store);
        tv_to_sarch_store = fv(R.id.tv_to_sarch_store);
        rl_hot = fv(R.id.rl_hot);
        rl_history = fv(R.id.rl_history);
        et_search = fv(R.id.et_search);
        rl_actionbar_search = fv(R.id.rl_actionbar_search);
        tv_localtion =fv(R.id.tv_localtion);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // ignore repeated search actions within 500 ms
                if (actionId == EditorInfo.IME_ACTION_SEARCH && System.currentTimeMillis()-lastSearchTime>500){
                    // search() stamps lastSearchTime, so the 500 ms window also restarts when the
                    // search is started from the action bar button.
                    search();
                }
                return false;
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history panel shows only while no job-list request is running; loading is
                // cleared in hideLoadingUI for url_type 1.
                if(!loading){
                    rl_history.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerview =  (RecyclerViewWrap) fv(R.id.recyclerview);
        recyclerview_hot =  (RecyclerViewWrap) fv(R.id.recyclerview_hot);
        recyclerview_history =  (RecyclerViewWrap) fv(R.id.recyclerview_history);
        // The adapter shares the activity's list, so onSuccessCommon changes that list and then
        // calls notifyDataSetChanged.
        adapter = new JobItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                startActivity(StoreDetailActivity.class,"shopId",list.get(position).getShopRecruit().getShopId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                if(!checkLogin(true))
                    return;
                // The tapped row is kept in enrollIndex so getParamsJson can later build the enrol
                // body from the same row, even after a resume dialog or a trip to the resume list.
                enrollIndex = position;
                checkSignupData();
            }
        });

        hope_adapter = new DictAdapter(context,hope_list);
        // Hot words are laid out in a grid of 4 columns.
        GridLayoutManager manager_hope = new GridLayoutManager(context, 4);
        manager_hope.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview_hot.setLayoutManager(manager_hope);
        recyclerview_hot.setHasFixedSize(true);
        recyclerview_hot.setIAdapter(hope_adapter);
        hope_adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // A plain tap on a hot word goes through searchKeyWord, so the search-store link
                // is also updated.
                keyword=hope_list.get(position).getName();
                searchKeyWord();
            }
        });
        hope_adapter.setListener(new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                // onCheck repeats the searchKeyWord steps but does not call checkSearchStore.
                keyword = hope_list.get(position).getName();
                page =1;
                LOADING();
                requst(1);
                et_search.setText(keyword);
                et_search.setSelection(et_search.getText().toString().length());
                freshHistoryWord();
            }
        });
        setOnClickListener(tv_localtion);
        setOnClickListener(rl_actionbar_search);
        setOnClickListener(rl_to_search_store);
        setOnClickListener(fv(R.id.tv_clear_history));
    }

    /**
     * Starts a new search for the current keyword: page back to 1, full-screen loading, load_type
     * 1, the editor text set with the cursor at the end, and the keyword moved to the top of the
     * history.
     */
    private void searchKeyWord(){
        page =1;
        LOADING();
        requst(1);
        et_search.setText(keyword);
        et_search.setSelection(et_search.getText().toString().length());
        freshHistoryWord();
        checkSearchStore();
    }

    private void checkSearchStore() {
        // This only ever makes the link visible; an empty keyword leaves it as it was.
        if(!isEmpty(keyword)){
            tv_to_sarch_store.setText(keyword);
            rl_to_search_store.setVisibility(View.VISIBLE);
        }
    }

    private int resumeId;
    private List<ResumeBean> resumeBeans = new ArrayList<>();
    private ResumesEnrollDialog enrollDialog;
    /**
     * Picks the resume to enrol with from the cached "resume_list" JSON. With exactly one resume
     * it enrols at once. With two or more, resumeId stays 0 and the dialog offers a choice. With
     * none, a customer is sent to MyResumeListActivity for a result under ID_RESUME. An office
     * role only sees a toast.
     */
    private void checkSignupData(){
        resumeId=0;
        resumeBeans.clear();
        try{
            String resumeList=SharePreferenceUtil.getString(context, "resume_list", "");
            if(!isEmpty(resumeList)){
                // This local list hides the field; the size check below uses the parsed list, and
                // a parse error is caught and leaves resumeId at 0.
                List<ResumeBean> resumeBeans = JSON.parseArray(resumeList, ResumeBean.class);
                if (!isEmpty(resumeBeans)) {
                    this.resumeBeans.addAll(resumeBeans);
                }
                if(resumeBeans.size()==1){
                    resumeId = resumeBeans.get(0).getId();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(resumeId>0){
            requestEnroll();
        }else {
            if(isOfficeRole()){
                toast("请切换求职者角色");
            }else {
                if(isEmpty(resumeBeans) && isCustomerRole()){
                    toast("请先选择简历");
                    startActivity(ID_RESUME,MyResumeListActivity.class,new Object[]{"selectType",true});
                    return;
                }
                if(enrollDialog==null){
                    // The dialog is built once over the resumeBeans field. That list is cleared
                    // and refilled on each call, so confirm(position) indexes its current
                    // contents.
                    enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {
                        @Override
                        public void confirm(int position) {
                            resumeId = resumeBeans.get(position).getId();
                            requestEnroll();
                        }
                    });
                }else {
                    enrollDialog.showDialog(true);
                }
            }

        }

    }

    private void initData(){
        String his_str = SharePreferenceUtil.getString(context, "job_history","");
        try{
            // An empty or malformed saved string leaves history_list as it was, which on a fresh
            // screen is empty.
            List<String> listStr = JSON.parseArray(his_str,String.class);
            if(!isEmpty(listStr)){
                history_list.clear();
                history_list.addAll(listStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        historyAdapter = new HistoryAdapter(context,history_list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview_history.setLayoutManager(Manager);
        recyclerview_history.setHasFixedSize(true);
        recyclerview_history.setIAdapter(historyAdapter);
        historyAdapter.setPositionListener(new IItemPositionListener() {
            @Override
            public void onClickPosition(int position) {
                // The bounds check ignores a position that no longer exists; the removal is saved
                // only later, by saveHistory.
                if(position<history_list.size()){
                    history_list.remove(position);
                }
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Picking a history entry searches again without moving it in the history or
                // updating the search-store link.
                keyword=history_list.get(position);
                page =1;
                LOADING();
                et_search.setText(keyword);
                et_search.setSelection(et_search.getText().toString().length());
                requst(1);
            }
        });
        // An optional category filter; its id and sort_id are sent with every job-list and enrol
        // request.
        if(getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof JobTypeBean){
            jobTypeBean = (JobTypeBean) getIntent().getSerializableExtra("ety");
            special_id = jobTypeBean.getId();
            sort_id = jobTypeBean.getSort_id();
        }
    }

    private final int ID_SELECT_CITY=99;
    private List<JobItemsBean> list = new ArrayList<>();
    /**
     * requst serves the job list and request_enroll serves sign-up; each is created on first use
     * and reused after that.
     */
    private CommonRequest requst,request_enroll;
    private final int ID_RESUME=102;
    private final int URL_ENROLL=23;
    private void requestEnroll(){
        if(request_enroll==null){
            request_enroll = new CommonRequest(this, true);
        }
        // load_type 0 keeps showLoadingUI and hideLoadingUI from touching the refresh spinner.
        request_enroll.reqData(URL_ENROLL, 0);
    }

    private void saveHistory(){
        SharePreferenceUtil.saveString(context, "job_history", JSON.toJSONString(history_list));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_actionbar_search:
                search();
                break;
            case R.id.tv_localtion:
                // City selection comes back in onActivityResult under ID_SELECT_CITY; saveCache
                // false is passed to SelectCityActivity.
                startActivity(ID_SELECT_CITY,SelectCityActivity.class,new Object[]{"saveCache",false});
                break;
            case R.id.rl_to_search_store:
                startActivity(SearchStoreActivity.class,"keyword",keyword);
                break;
            case R.id.tv_clear_history:
                history_list.clear();
                if(historyAdapter!=null)
                    historyAdapter.notifyDataSetChanged();
                saveHistory();
                break;
            case R.id.img_load_tip:
                // The retry path reloads from page 1; onActivityResult also sends a city change
                // through here.
                page=1;
                LOADING();
                requst(1);
                break;
        }
    }

    private int enrollIndex;

    @Override
    protected void onDestroy() {
        // History is saved before the activity is torn down, which also keeps removals made by the
        // delete button.
        saveHistory();
        super.onDestroy();
    }

    private void search(){
        lastSearchTime = System.currentTimeMillis();
        // The keyword is read from the editor, so an empty field searches with an empty recTitle
        // and is not added to history.
        keyword = et_search.getText().toString();
        page=1;
        LOADING();
        requst(1);
        freshHistoryWord();
        checkSearchStore();
    }



    /**
     * Moves the keyword to the front of the history without duplicates and keeps 10 entries at
     * most. Example: with 10 entries a through j, searching c moves it to the front and the size
     * stays 10; searching k makes 11 entries, so the last one, j, is dropped.
     */
    private void freshHistoryWord(){
        if(!isEmpty(keyword)){
            if(history_list.contains(keyword)){
                history_list.remove(keyword);
            }
            history_list.add(0,keyword);

            if(history_list.size()>10){
                history_list.remove(history_list.size()-1);
            }
            if(historyAdapter!=null){
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh reloads page 1 with load_type 2, which drives the refresh spinner
        // instead of the full-screen loading view.
        page=1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // page was already advanced by onSuccessCommon, so load_type 3 fetches the next page and
        // adds it to the list; any old footer is swapped for the load-more footer.
        if (!is_last_page) {
            if(recyclerview.getFooterViewCount()>0){
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    private boolean loading;
    /**
     * The job list uses url_type 1, which getUrl sends to its default branch. Starting a request
     * hides the history and hot-word panels and marks loading.
     */
    private void requst(int load_type){
        if(requst==null){
            requst = new CommonRequest(this, true);
        }
        requst.reqData(1, load_type);
        rl_history.setVisibility(View.GONE);
        rl_hot.setVisibility(View.GONE);
        loading = true;
    }

    private CommonRequest request_words;
    private final int URL_WORDS=812;
    private void requst_words(){
        if(request_words==null){
            request_words = new CommonRequest(this, true);
        }
        // getParams sends an empty map for this request.
        request_words.reqData(URL_WORDS, 0, true);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Opens the job detail with the JobItemsBean from the tapped row.
        startActivity(JobDetailActivity.class, "ety", list.get(position));
    }

    @Override
    public String getUrl(int url_type) {
        // Any url_type other than URL_WORDS or URL_ENROLL, which here means 1, goes to the
        // job-list URL.
        return url_type == URL_WORDS? UrlApi.URL_USER_WORDS:
                url_type == URL_ENROLL?UrlApi.URL_SIGNUP_ADD: UrlApi.URL_HOME_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Every request except hot words gets these paging and filter fields, including the enrol
        // request.
        if(url_type!=URL_WORDS){
            map.put("categoryName", "0");
            map.put("recTitle",keyword==null?"":keyword);
            map.put("pageIndex", page + "");
            // The page size of 20 matches the check in onSuccessCommon that decides whether
            // another page may exist.
            map.put("pageSize", "20");
            if(cityLongCode!=null && !"0".equals(cityLongCode))
                map.put("longCode",cityLongCode);
            if(special_id>0 && sort_id>0){
                map.put("special_id",special_id+"");
                map.put("sort_id",sort_id+"");
            }
        }

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Builds the enrol body: the shop id at the top, and the enterprise id, recruit id and
        // chosen resumeId nested under singleSignUp, all taken from the row at enrollIndex.
        if(url_type==URL_ENROLL){
            try {
                JSONObject object = new JSONObject();
                object.putOpt("shopId",list.get(enrollIndex).getShopRecruit().getShopId());
                JSONObject jsonObjectSignup = new JSONObject();
                jsonObjectSignup.putOpt("entId",list.get(enrollIndex).getEnterpriseRecruit().getEntId());
                jsonObjectSignup.putOpt("recId",list.get(enrollIndex).getEnterpriseRecruit().getRecId());
                jsonObjectSignup.putOpt("resumeId",resumeId);
                object.putOpt("singleSignUp",jsonObjectSignup);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Other requests send no JSON body.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only refresh loads (type 2) show the list's own spinner.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
        // The loading flag is cleared only for the job list, whether or not the request succeeded.
        if(1==url_type){
            loading = false;
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if(url_type==URL_ENROLL){
            if(success){
                // The result screen always gets the message; the status flag is added only on
                // success.
                startActivity(EnrollResultActivity.class,"message",msg,"status",success);
            }else{
                startActivity(EnrollResultActivity.class,"message",msg);
            }
        }else if(url_type == URL_WORDS){
            // An empty hot-word response keeps the earlier hot words on screen.
            List<HistoryWordBean> list = ParserUtils.parseArray(dataJson, HistoryWordBean.class, "records");
            if (!isEmpty(list)) {
                hope_list.clear();
                DictPostBean dictPostBean;
                for (HistoryWordBean hotBean:list){
                    dictPostBean = new DictPostBean();
                    dictPostBean.setName(hotBean.getKeyword());
                    hope_list.add(dictPostBean);
                }
            }
            hope_adapter.notifyDataSetChanged();
        }else {
            if (success) {
                List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Load-more (type 3) adds to the list; new searches and refreshes (types 1 and 2)
                // replace it.
                if(load_type!=3){
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // Example: pages=3 and page=1 with 20 rows gives page 2. The next load-more
                    // with 20 rows gives page 3. The one after that fails page<pages, so it is the
                    // last page and the end-of-list footer is shown.
                    if (list.size() >= 20 && page<pages) {
                        is_last_page = false;
                        page++;

                    } else {
                        is_last_page = true;
                        if(recyclerview.getFooterViewCount()>0){
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                    setViewVisible(rl_load);
                    rl_history.setVisibility(View.GONE);
                    rl_hot.setVisibility(View.GONE);
                } else {
                    // An empty page shows a toast and the no-data view.
                    toast("未查到对应数据");
                    DATA_NULL();
                }
                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
            checkSearchStore();
            // The no-data view is also shown when a failed request leaves the list empty.
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the launched screen returns RESULT_OK.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case ID_SELECT_CITY:
                    if(data.getSerializableExtra("ety") != null){
                        if(data.getSerializableExtra("ety") instanceof FilterSelectBean){
                            FilterSelectBean filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                            // A reload is started only for a non-empty long code that differs from
                            // the current one; it goes through the retry branch of onClick, back
                            // at page 1.
                            if(filterSelectBean.getAreaBean() != null && !isEmpty(filterSelectBean.getAreaBean().getLongCode()) && !(filterSelectBean.getAreaBean().getLongCode().equals(cityLongCode))){
                                cityLongCode = filterSelectBean.getAreaBean().getLongCode();
                                tv_localtion.setText(filterSelectBean.getAreaBean().getName());
                                onClick(img_load_tip);
                            }

                        }
                    }
                    break;

                case ID_RESUME:
                    // The resume picked in MyResumeListActivity is used to enrol the row saved
                    // earlier in enrollIndex.
                    resumeId = data.getIntExtra("resumeId",0);
                    if(resumeId>0){
                        requestEnroll();
                    }
                    break;
            }
        }

    }
}
