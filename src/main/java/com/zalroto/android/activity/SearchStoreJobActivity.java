/*
 * Drives a screen that searches one shop's job postings by keyword, keeps a server-side keyword
 * history, and lets the user send a resume to a listed job. Typed searches, history taps and a
 * keyword passed in the launching intent all set keyword and page, then send the list request.
 * Every request calls back into this activity for its URL, its form or JSON parameters and its
 * result, with an integer url_type choosing the branch. The result handlers update the shared
 * lists, the paging state and the visibility of the history panel. Sending a resume first resolves
 * resumeId from cached resumes, a picker dialog or the resume list screen.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.HistoryAdapter;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.KeywordBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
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

public class SearchStoreJobActivity extends BaseActionbarActivity implements
        BaseAdapter.OnItemClickListener, CommonRequest.ICommonView,CommonArrayRequest.ICommonArrayView {
    /**
     * Search text sent as recTitle, and the value checked against the history list after each
     * successful search.
     */
    private String keyword = "";
    /**
     * Shop the search is limited to; sent as shopId with every list request.
     */
    private int shopId;
    private JobItemAdapter adapter;
    private View rl_history;
    private EditText et_search;
    /**
     * Time of the last search() call, used to ignore keyboard search actions that come within 500
     * ms of it.
     */
    private long lastSearchTime = 0;
    /**
     * Rows backing JobItemAdapter; cleared on a fresh search or refresh and appended to on
     * load-more.
     */
    private List<JobItemsBean> list = new ArrayList<>();

    private ResumesEnrollDialog enrollDialog;//简历申请
    private List<ResumeBean> resumeBeans = new ArrayList<>();
    private int resumeId;//简历ID
    /**
     * Request code for the resume list screen, matched in onActivityResult.
     */
    private final int ID_RESUME = 102;
    /**
     * URL_ENROLL, URL_HISTORY and URL_DEL_KEYWORD are url_type values that getUrl and the
     * callbacks branch on; the job list itself uses url_type 1.
     */
    private final int URL_ENROLL = 23;
    private final int URL_HISTORY = 24;
    private final int URL_DEL_KEYWORD = 26;//删除搜索记录
    private RecyclerViewWrap recyclerview_history;
    private HistoryAdapter historyAdapter;
    private List<String> history_list=new ArrayList<>();
    /**
     * Index into list of the job whose button was tapped; getParamsJson reads it when building the
     * enrol body.
     */
    private int enrollIndex;//投递位置
    /**
     * Index of the history row to delete; getParams and the delete success branch both read it, so
     * it must not change while that request is pending.
     */
    private int historyIndex;//搜索历史位置
    /**
     * Keyword records parallel to history_list, kept so a row position can be turned into the
     * record id the delete request needs.
     */
    private List<KeywordBean> history_beans=new ArrayList<>();
    private CommonRequest request, request_enroll,request_del;
    private CommonArrayRequest request_history;
    /**
     * True while a job list request is pending; it stops a tap on the search field from reopening
     * the history panel over a search in progress.
     */
    private boolean loading=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);
        initBarView();
        setActionBarTitle("店内岗位搜索");
        if (!isEmpty(getIntent().getStringExtra("keyword"))) {
            keyword = getIntent().getStringExtra("keyword");
        }
        // The default is the field's current value, 0 at this point, so a missing extra leaves
        // shopId at 0.
        shopId = getIntent().getIntExtra("shopId", shopId);
        initView();
        initData();
        // A keyword from the intent starts a search right away; otherwise the history panel is
        // filled so the user can pick a past keyword.
        if (!isEmpty(keyword)) {
            searchKeyWord();
        } else {
            requstHistory();//搜索历史
        }
    }

    private void initView() {
        initLoadingView();
        et_search = (EditText) fv(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The 500 ms window stops one keyboard search action from sending two list
                    // requests; the toolbar search button in onClick calls search() without this
                    // check.
                    if (System.currentTimeMillis() - lastSearchTime > 500) {
                        search();
                    }
                }
                // Returning false leaves the keyboard's own handling of the action in place.
                return false;
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    rl_history.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new JobItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);//设置下拉刷新监听
        // The list has no pull-to-refresh gesture but does show a load-more footer, so paging goes
        // through onLoadMore.
        recyclerview.setRefreshEnabled(false);//设置下拉刷新效果是否显示
        recyclerview.setLoadMoreEnabled(true);//设置底部加载更多是否显示
        adapter.setOnItemClickListener(this);
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe( int position) {
            }

            @Override
            public void onHearImgeviewClick( int position) {
                // Enrolment needs a logged-in user; enrollIndex is stored before checkSignupData
                // so the later enrol request knows which job to use.
                if(checkLogin(true)){
                enrollIndex=position;
                checkSignupData();
                }
            }
        });
        adapter.setHideBottomView(true);
        //搜索历史
        rl_history = fv(R.id.rl_history);
        recyclerview_history = (RecyclerViewWrap) fv(R.id.recyclerview_history);
        historyAdapter = new HistoryAdapter(context, history_list);
        LinearLayoutManager managerHistory = new LinearLayoutManager(context);
        recyclerview_history.setLayoutManager(managerHistory);
        recyclerview_history.setHasFixedSize(true);
        recyclerview_history.setIAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                page = 1;
                // A tapped history row becomes the new keyword; searchKeyWord also writes it into
                // the search field.
                keyword = history_list.get(position);
                searchKeyWord();
            }
        });
        historyAdapter.setPositionListener(new IItemPositionListener() {
            @Override
            public void onClickPosition(int position) {
                // The row is removed from the lists only when the delete request reports success
                // in onSuccessCommon; this refresh runs before that reply.
                historyIndex=position;
                requestDel();
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void checkSignupData() {
        resumeId = 0;
        resumeBeans.clear();
        try {
            String resumeList = SharePreferenceUtil.getString(context, "resume_list", "");
            if (!isEmpty(resumeList)) {
                // A local list shadows the field here; the single-resume check below uses this
                // parsed list, and if parsing throws, resumeId stays 0.
                List<ResumeBean> resumeBeans = JSON.parseArray(resumeList, ResumeBean.class);
                if (!isEmpty(resumeBeans)) {
                    this.resumeBeans.addAll(resumeBeans);
                }
                // With exactly one cached resume it is used without asking; with two or more,
                // resumeId stays 0 and the picker branch below runs.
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
            if(isOfficeRole()){
                toast("请切换求职者角色");
            }else if (isEmpty(resumeBeans) && isCustomerRole()) {
                //如果简历列表数据为空，且是求职者，跳转到我的简历页面
                toast("请先选择简历");
                // The resume list screen is opened with request code ID_RESUME; onActivityResult
                // then reads the chosen resumeId and sends the enrol request.
                startActivity(ID_RESUME,MyResumeListActivity.class,"selectType",true);
            } else {
            if (enrollDialog == null) {
                enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(int position) {
                        // The dialog's position indexes resumeBeans, the field that was filled
                        // from the cache above.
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

    private void searchKeyWord() {
        page = 1;
        LOADING();
        requstList(1);//岗位列表
        // The request is sent before the field is updated, which is safe because getParams reads
        // the keyword field, not the text box; the cursor is then moved to the end of the text.
        et_search.setText(keyword);
        et_search.setSelection(et_search.getText().toString().length());
    }

    private void initData() {


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search://搜索
                search();
                break;
            case R.id.img_load_tip://重新加载
                // Retry from the load error view starts again from page 1 with the full loading
                // state.
                page = 1;
                LOADING();
                requstList(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ID_RESUME:
                    // A result without a resumeId extra gives 0, and no enrol request is sent.
                    resumeId = data.getIntExtra("resumeId", 0);
                    if (resumeId > 0) {
                        requestEnroll();//投递简历
                    }
                    break;

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void search() {
        lastSearchTime = System.currentTimeMillis();
        // The box text is taken as is, so an empty box searches with an empty recTitle.
        keyword = et_search.getText().toString();
        page = 1;
        LOADING();
        requstList(1);//岗位列表
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        // Load type 2 makes showLoadingUI and hideLoadingUI toggle the refresh spinner.
        requstList(2);//岗位列表
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // is_last_page is set by the list result handler; while more pages remain, any footer is
        // swapped for the load-more view and load type 3 is sent so the result is appended.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requstList(3);//岗位列表
        }
        super.onLoadMore();
    }


    private void requstList(int load_type) {
        if (request == null) {
            request = new CommonRequest(this, true);
        }
        loading=true;
        // Every job list request uses url_type 1, which getUrl maps to the job list URL because it
        // matches none of the other codes, while load_type tells the handlers whether to replace
        // or append.
        request.reqData(1, load_type);
    }
    private void requestDel() {
        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        // Load type 0 matches none of the refresh or append branches in the callbacks.
        request_del.reqData(URL_DEL_KEYWORD, 0, true, new Bundle[0]);
    }
    private void requstHistory() {
        if (request_history == null) {
            request_history = new CommonArrayRequest(this, true);
        }
        request_history.reqData(URL_HISTORY, 0, true, new Bundle[0]);
    }
    private void requestEnroll() {
        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }
        request_enroll.reqData(URL_ENROLL, 0);
    }
    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // The detail screen gets both the recruit id and the full row bean of the tapped job.
        startActivity(JobDetailActivity.class,"recId",list.get(position).getShopRecruit().getRecId(),"ety",list.get(position));
    }


    @Override
    public String getUrl(int url_type) {
        // Resolved by chained comparisons, for example 24 gives URL_KEYWORD_LIST, while 1 and any
        // other unmatched code give URL_HOME_JOB_LIST.
        return url_type==URL_ENROLL?UrlApi.URL_SIGNUP_ADD: url_type==URL_HISTORY?UrlApi.URL_KEYWORD_LIST:
                url_type==URL_DEL_KEYWORD? UrlApi.URL_KEYWORD_DEL:UrlApi.URL_HOME_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        // page is read here, so callers must set it before sending the request; each page holds at
        // most 20 rows.
        if (url_type == 1) {
            map.put("recTitle", keyword);
            map.put("shopId", ""+shopId);
            map.put("pageIndex", "" + page);
            map.put("pageSize", "" + 20);//默认20条

        }else if(url_type==URL_HISTORY){
            map.put("type","1");
        }else if(url_type==URL_DEL_KEYWORD){
            // Reads the record at historyIndex, which relies on history_beans being in the same
            // order as the rows shown.
            map.put("id", ""+history_beans.get(historyIndex).getId());
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Only the enrol request has a JSON body: shopId comes from the shop recruit, while entId,
        // recId and resumeId sit in a nested singleSignUp object taken from the enterprise recruit
        // of the row at enrollIndex.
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
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
        // The pending flag is cleared for the job list request whether it succeeded or failed.
        if (1 == url_type) {
            loading=false;
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_ENROLL) {
            //简历投递
            if (success) {
                // The result screen gets the server message in both cases, plus a status flag on
                // success.
                startActivity(EnrollResultActivity.class, "message", msg, "status", success);
            } else {
                startActivity(EnrollResultActivity.class, "message", msg);
            }

        } else if(url_type == URL_DEL_KEYWORD){
            if(success){
                // Both parallel lists drop the same index so they stay aligned for later deletes.
                history_beans.remove(historyIndex);
                history_list.remove(historyIndex);
                historyAdapter.notifyDataSetChanged();
            }else {
                log(msg);
                // A failed delete logs the message and hides the history panel.
                rl_history.setVisibility(View.GONE);// 搜索历史

            }
        }else if (url_type == 1) {
            if (success) {
                List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Load type 3 (load-more) appends; types 1 and 2 replace the rows.
                if (load_type != 3) {
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // The page is the last when it holds fewer than 20 rows or page has reached
                    // the server's pages count. For example, 20 rows on page 1 of 3 moves page to
                    // 2, but 12 rows marks the last page and shows the no-more-data footer.
                    if (list.size() < 20 || page >= pages) {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }

                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    } else {
                        is_last_page = false;
                        page++;
                    }
                    setViewVisible(rl_load);
                } else {
                    // An empty page, even one after earlier rows, shows the no-data message and
                    // state.
                    toast("未查到对应数据");
                    DATA_NULL();
                }
                adapter.notifyDataSetChanged();
                rl_history.setVisibility(View.GONE);// 搜索历史
                // History is fetched again only when the keyword just searched is not already
                // listed, so a new keyword shows up next time.
                if(!history_list.contains(keyword)){
                    requstHistory();//重新更新搜索历史列表
                }

            } else {
                toast(msg);
            }
            // Runs on both success and failure, so a failed first load with no rows also shows the
            // no-data state.
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (url_type==URL_HISTORY) {
            history_list.clear();
            if (success) {
                // On success both lists are rebuilt from the same parsed records in the same
                // order, keeping each history_list index valid for history_beans.
                List<KeywordBean> list = ParserUtils.parseArray(jsonArray,KeywordBean.class);
                history_beans.clear();
                history_beans.addAll(list);
                for (KeywordBean bean :list){
                    history_list.add(bean.getKeyword());
                }
            } else {
                log(msg);
            }
            historyAdapter.notifyDataSetChanged();//搜索历史
        }
    }
}
