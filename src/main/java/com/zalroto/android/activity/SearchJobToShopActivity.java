/*
 * Runs a job search scoped to one shop: the user types a keyword or picks a past one, and the
 * activity requests a paged job list filtered by that keyword and the shopId taken from the
 * intent. Every network call goes through a lazily created CommonRequest or CommonArrayRequest
 * that calls back into getUrl and getParams with an integer request type, and replies come back
 * through onSuccessCommon or onSuccessArrayCommon, which branch on that same type. Search history
 * lives in history_list: it is loaded from SharedPreferences, replaced by the server keyword list
 * when that list is non-empty, and saved back on clear and on destroy. Load types 1, 2 and 3 mean
 * a fresh search, a pull-to-refresh and a load-more, and only type 3 keeps the results already
 * shown.
 */
package com.zalroto.android.activity;

import android.app.Activity;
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
import com.zalroto.android.adapter.AgencyJobItemAdapter;
import com.zalroto.android.adapter.HistoryAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.HistoryWordBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.RecCompanyBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页面(专门用于进入门店进行搜索岗位)
 */
public class SearchJobToShopActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
    private TextView tv_localtion;
    private View line;
    private View rl_to_search_store;
    private View rl_hot;
    private View rl_history;
    private RecyclerViewWrap recyclerview_hot;
    private RecyclerViewWrap recyclerview_history;
    private TextView tv_to_sarch_store;
    private HistoryAdapter historyAdapter;

    private EditText et_search;
    /**
     * Keywords shown in the history panel, newest first; capped at ten by freshHistoryWord and
     * persisted as a JSON string array under "job_history".
     */
    private List<String> history_list = new ArrayList<String>();
    private String keyword = "";
    /**
     * Time of the last search() in milliseconds, used to ignore a keyboard search action that
     * comes within 500 ms of the previous one.
     */
    private long lastSearchTime = 0;
    private View rl_actionbar_search;
    private CommonArrayRequest request_words;
    /**
     * Server-side keyword records, kept index-aligned with history_list so a position in the
     * history panel can be mapped to a record id for deletion.
     */
    private List<HistoryWordBean> historyWordBeans;
    private final int URL_WORDS = 80;//搜索关键字
    private final int URL_ADD_WORD = 81;//添加搜索关键字
    private final int ID_SELECT_CITY = 99;//选择城市
    private String cityLongCode;
    private List<RecCompanyBean> list = new ArrayList<>();
    private AgencyJobItemAdapter adapter;
    private CommonRequest request_add_word;

    private CommonRequest requst;
    private CommonRequest request_enroll;

    private final int URL_ENROLL = 23;//报名
    private final int URL_DEL_KEYWORD = 26;//删除

    private CommonRequest request_del;
    /**
     * Adapter position of the job whose join button was tapped; getParams reads it when building
     * the enroll request.
     */
    private int enrollIndex;
    /**
     * Position in the history panel chosen for deletion; it indexes both historyWordBeans and
     * history_list.
     */
    private int historyIndex;
    private JobTypeBean jobTypeBean;
    /**
     * Shop that scopes the job list and the join request; it stays 0 when the intent carries no
     * "shopId".
     */
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_job);
        initBarView();
        setActionBarTitle("岗位搜索");
        res_error_nodata = R.drawable.error_searchnodata;
        str_nodata = "搜索不到相关结果";
        keyword = getIntent().getStringExtra("keyword");
        // The default passed here is the field's current value, which is still 0 at this point.
        shopId=getIntent().getIntExtra("shopId",shopId);

        initView();
        initData();
        // A keyword passed in the intent is put into the box with the cursor at its end and
        // searched at once.
        if (!isEmpty(keyword)) {
            et_search.setText(keyword);
            et_search.setSelection(et_search.getText().toString().length());
            search();
        }
        // The server keyword list is requested whether or not a keyword came in; when it answers,
        // it replaces the locally loaded history.
        requst_words();
    }

    private void initView() {
        initLoadingView();
        LOADING();
        tv_localtion = (TextView) fv(R.id.tv_localtion);
        line = fv(R.id.line);
        rl_to_search_store = fv(R.id.rl_to_search_store);
        tv_to_sarch_store = (TextView) fv(R.id.tv_to_sarch_store);
        rl_hot = fv(R.id.rl_hot);
        rl_history = fv(R.id.rl_history);
        et_search = (EditText) fv(R.id.et_search);
        rl_actionbar_search = fv(R.id.rl_actionbar_search);
        // The location label, its divider and the search-store row are hidden on this screen.
        tv_localtion.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        rl_to_search_store.setVisibility(View.GONE);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Throttles repeated IME search actions. For example, a second press 300 ms
                    // after the last search does nothing, while one 600 ms later searches again.
                    if (System.currentTimeMillis() - lastSearchTime > 500) {
                        search();
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default keyboard
                // handling still runs.
                return false;
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_history.setVisibility(View.VISIBLE);
            }
        });
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        recyclerview_hot = (RecyclerViewWrap) fv(R.id.recyclerview_hot);
        recyclerview_history = (RecyclerViewWrap) fv(R.id.recyclerview_history);
        adapter = new AgencyJobItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {

            }

            @Override
            public void onHearImgeviewClick(int position) {
                // Joining needs a signed-in user; the position is saved before the request because
                // getParams builds the parameters from list.get(enrollIndex).
                if (checkLogin(true)) {
                    enrollIndex = position;
                    requestEnroll();
                }
            }
        });
        setOnClickListener(tv_localtion);
        setOnClickListener(rl_actionbar_search);
        setOnClickListener(fv(R.id.tv_clear_history));
    }

    private void search() {
        // Each search resets to page 1, requests the first page, moves the keyword to the top of
        // history, updates the store row text and, for a non-empty keyword, records it on the
        // server.
        lastSearchTime = System.currentTimeMillis();
        keyword = et_search.getText().toString();
        LOADING();
        page = 1;
        requst(1);
        freshHistoryWord();
        checkSearchStore();
        if (!isEmpty(keyword)) {
            request_add_word();
        }
    }

    private void checkSearchStore() {
        if (!isEmpty(keyword)) {
            tv_to_sarch_store.setText(keyword);
        }
    }

    private void initData() {
        // A missing or malformed saved value leaves history_list as it is, because any parse
        // exception is caught and only printed.
        String his_str = SharePreferenceUtil.getString(context, "job_history", "");
        try {
            List<String> listStr = JSON.parseArray(his_str, String.class);
            if (!isEmpty(listStr)) {
                history_list.clear();
                history_list.addAll(listStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        historyAdapter = new HistoryAdapter(context, history_list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview_history.setLayoutManager(Manager);
        recyclerview_history.setHasFixedSize(true);
        recyclerview_history.setIAdapter(historyAdapter);
        historyAdapter.setPositionListener(new IItemPositionListener() {
            @Override
            public void onClickPosition(int position) {
                //删除
                if (position < history_list.size() && !isEmpty(historyWordBeans) && position < historyWordBeans.size()) {
                    historyIndex = position;
                    requestDel();
                }
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Picking a past keyword searches again and records it on the server, but does not
                // move it to the top of the local list as search() would.
                keyword = history_list.get(position);
                page = 1;
                LOADING();
                et_search.setText(keyword);
                et_search.setSelection(et_search.getText().toString().length());
                request_add_word();
                requst(1);
            }
        });
        // The "ety" extra is kept only when it is a JobTypeBean; any other type is ignored.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof JobTypeBean) {
            jobTypeBean = (JobTypeBean) getIntent().getSerializableExtra("ety");
        }
    }

    private void requestEnroll() {
        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }
        // Load type 0 is used for one-off requests; showLoadingUI and hideLoadingUI react only to
        // type 2.
        request_enroll.reqData(URL_ENROLL, 0);
    }

    private void saveHistory() {
        SharePreferenceUtil.saveString(context, "job_history", JSON.toJSONString(history_list));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                search();
                break;
            case R.id.tv_localtion:
                startActivity(ID_SELECT_CITY, SelectCityActivity.class, "saveCache", false);
                break;
            case R.id.tv_clear_history:
                // Clearing changes only the local list and its saved copy; no server delete
                // request is sent.
                history_list.clear();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                saveHistory();
                break;
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                requst(1);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        saveHistory();
        super.onDestroy();
    }

    /**
     * Moves the keyword to the front with no duplicates and keeps at most ten entries. For
     * example, [a,b,c] searched with b becomes [b,a,c]; a full list of ten plus a new word grows
     * to eleven and then loses its last, oldest entry.
     */
    private void freshHistoryWord() {
        if (!isEmpty(keyword)) {
            if (history_list.contains(keyword)) {
                history_list.remove(keyword);
            }
            history_list.add(0, keyword);
            if (history_list.size() > 10) {//最多十条
                history_list.remove(history_list.size() - 1);
            }
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        // Pull-to-refresh reloads page 1 with load type 2, so the refresh spinner is shown and
        // hidden and the list is replaced.
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more runs only while is_last_page is false; any footer is cleared and the loading
        // footer is shown before page `page` is requested with load type 3.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    private void requst(int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        // Type 1 matches none of the named URL constants, so getUrl falls through to the agent job
        // list URL and getParams to its last branch.
        requst.reqData(1, load_type);
        // The hot-word and history panels are hidden whenever a job list request starts.
        rl_history.setVisibility(View.GONE);
        rl_hot.setVisibility(View.GONE);
    }

    private void requestDel() {
        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        request_del.reqData(URL_DEL_KEYWORD, 0, true);
    }

    private void requst_words() {
        if (request_words == null) {
            request_words = new CommonArrayRequest(this, true);
        }
        request_words.reqData(URL_WORDS, 0, true);
    }

    private void request_add_word() {
        if (request_add_word == null) {
            request_add_word = new CommonRequest(this, true);
        }
        request_add_word.reqData(URL_ADD_WORD, 0);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Opens the job detail by its recId and passes shopId 0 rather than this screen's shopId.
        startActivity(JobDetailActivity.class, "recId", list.get(position).getRecId(),"shopId",0);
    }

    @Override
    public String getUrl(int url_type) {
        // Chained lookup from request type to URL; any type not listed, including 1, resolves to
        // the job list URL.
        return url_type == URL_WORDS ? UrlApi.URL_KEYWORD_LIST : url_type == URL_DEL_KEYWORD ? UrlApi.URL_KEYWORD_DEL : url_type == URL_ENROLL ? UrlApi.URL_JOIN_SHOP : url_type == URL_ADD_WORD ? UrlApi.URL_SHOP_KEYWORD_ADD : UrlApi.URL_AGENT_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_WORDS) {
            map.put("type", "1");
        } else if (url_type == URL_ADD_WORD) {
            // String concatenation turns a null keyword into the text "null".
            map.put("keyword", "" + keyword);
            map.put("type", "1");
        } else if (url_type == URL_ENROLL) {
            // Depends on enrollIndex still pointing at the tapped job in list; the server expects
            // the company id under the key "pentId".
            map.put("recId", "" + list.get(enrollIndex).getRecId());
            map.put("pentId", "" + list.get(enrollIndex).getEntId());
            map.put("shopId",""+shopId);
        } else if (url_type == URL_DEL_KEYWORD) {
            // historyIndex was checked against historyWordBeans in the history click listener
            // before this request was sent.
            map.put("id", "" + historyWordBeans.get(historyIndex).getId());
        } else {
            // Requests shared jobs of this shop whose title matches the keyword, 20 per page,
            // starting at the current page counter.
            map.put("isShared", "1");
            map.put("recTitle", "" + keyword);
            map.put("pageIndex", "" + page);
            map.put("pageSize", "20");
            map.put("shopId",""+shopId);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only a pull-to-refresh (type 2) drives the spinner; searches use LOADING() and load-more
        // uses the footer view.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_ENROLL) {
            if (success) {
                toast("加入成功");
            } else {
                toast(msg);
            }
        } else if (url_type == 1) {
            if (success) {
                List<RecCompanyBean> list = ParserUtils.parseArray(dataJson, RecCompanyBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Load-more (type 3) appends to the current results; a fresh search or a refresh
                // replaces them.
                if (load_type != 3) {
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // A short page or reaching the page count ends paging. For example, with pages
                    // = 3 a full page of 20 at page 1 moves page to 2, while 12 items, or a full
                    // page at page 3, sets is_last_page and shows the "no more data" footer.
                    if (list.size() < 20 || page >= pages) {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0)
                            recyclerview.getFooterContainer().removeAllViews();
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    } else {
                        is_last_page = false;
                        page++;
                    }
                    setViewVisible(rl_load);
                    rl_history.setVisibility(View.GONE);
                    rl_hot.setVisibility(View.GONE);
                } else {
                    toast("未查到对应数据");
                    DATA_NULL();
                }
                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
            // Runs after success or failure, and the empty-data state is shown whenever no results
            // remain, including after a failed first search.
            checkSearchStore();
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
        } else if (url_type == URL_DEL_KEYWORD) {
            if (success) {
                // The same index is removed from both lists so they stay aligned for later
                // deletions.
                historyWordBeans.remove(historyIndex);
                history_list.remove(historyIndex);
                historyAdapter.notifyDataSetChanged();
            } else {
                log(msg);
                rl_history.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray dataJson) {
        if (url_type == URL_WORDS) {
            if (success) {
                historyWordBeans = ParserUtils.parseArray(dataJson, HistoryWordBean.class);
                // An empty or missing server list leaves the locally saved history in place, but
                // the adapter is still refreshed.
                if (!isEmpty(historyWordBeans)) {
                    history_list.clear();
                    for (HistoryWordBean hotBean : historyWordBeans
                            ) {
                        history_list.add(hotBean.getKeyword());
                    }
                }
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_SELECT_CITY:
                    if (data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof FilterSelectBean) {
                        FilterSelectBean filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                        // Only a city with a non-empty long code that differs from the current one
                        // is accepted; picking the same city again changes nothing.
                        if (filterSelectBean.getAreaBean() != null && !isEmpty(filterSelectBean.getAreaBean().getLongCode()) && !filterSelectBean.getAreaBean().getLongCode().equals(cityLongCode)) {
                            cityLongCode = filterSelectBean.getAreaBean().getLongCode();
                            tv_localtion.setText(filterSelectBean.getAreaBean().getName());
                            // Reuses the retry branch of onClick, which resets to page 1, shows
                            // loading and requests the job list again.
                            onClick(img_load_tip);
                        }
                    }
                    break;
            }
        }

    }

}
