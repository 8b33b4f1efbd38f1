/*
 * Runs a paged resume search: the keyword from the intent or the search box drives url_type 1
 * requests whose pages fill the result list. Keyword history, keyword add and delete, cart count
 * and add-to-cart requests run beside it. Actions first store their input in fields (keyword,
 * page, clickPosition, historyIndex) and then fire a lazily built request. That request's getUrl
 * and getParams callbacks read those fields back, so each field must be set before its request
 * starts. Responses update the result list, the page counter, the history panel and the cart
 * badge.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.HistoryAdapter;
import com.zalroto.android.adapter.HomeResumeListAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.KeywordBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches resumes by keyword, keeps a keyword history panel and, for shop-role users, a resume
 * cart badge. Every request calls back getUrl and getParams with the url_type given to reqData; the
 * keyword history (URL_LOG) goes through CommonArrayRequest and answers in onSuccessArrayCommon, the
 * others through CommonRequest and onSuccessCommon. url_type 1 is the resume list.
 */
public class SearchResumeActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {


    private EditText et_search;
    private TextView tv_cart_count;
    private View ll_cart;

    private RecyclerViewWrap recyclerview_history;
    private View rl_history;
    /**
     * Keyword texts shown by historyAdapter, kept index for index with history_beans.
     */
    private List<String> history_list = new ArrayList<>();
    private HistoryAdapter historyAdapter;


    /**
     * Sent as "keywords" for the list and "keyword" for the add request; with no intent keyword
     * the first load sends it empty as is.
     */
    private String keyword = "";

    /**
     * Read from the "shopId" intent extra in initData; stays 0 when the extra is absent, and that
     * 0 is still sent.
     */
    private int shopId;
    /**
     * Row whose delete was tapped; getParams and the delete success branch both index the history
     * lists with it.
     */
    private int historyIndex;

    /**
     * Stamped by search(); the editor action compares against it to drop repeats.
     */
    private long lastSearchTime = 0;

    private HomeResumeListAdapter adapter;
    private List<HomeResumeItemBean> list = new ArrayList<>();

    private CommonRequest requst;

    private CommonRequest requestCount;

    private CommonRequest requestAddCart;

    private CommonRequest request_del;
    private CommonRequest request_add;
    private CommonArrayRequest request_history;


    /**
     * Index into list of the resume being added to the cart; getUrl and getParams both look the
     * resume up through it.
     */
    private int clickPosition;

    /**
     * Request codes passed as url_type; getUrl sends any code it does not match to a search URL,
     * so a new code needs its own branch there.
     */
    private final int URL_LOG = 4;
    private final int URL_DEL_KEYWORD = 5;
    private final int URL_ADD_KEYWORD = 6;
    private final int URL_COUNT = 7;
    private final int URL_ADD_CART = 8;


    /**
     * Cart badge count: set from the URL_COUNT response and incremented locally after each
     * successful add.
     */
    private int shopNum;

    /**
     * Sent unchanged as "type" with the history list and keyword add requests; nothing in this
     * class changes it.
     */
    private int type = 2;
    /**
     * Parsed keyword records in the same order as history_list; they hold the ids the delete
     * request sends.
     */
    private List<KeywordBean> history_beans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_search_store);

        initBarView();
        setActionBarTitle("简历搜索");


        // A non-empty intent keyword opens the screen already searching; otherwise keyword stays
        // "".
        if (!isEmpty(getIntent().getStringExtra("keyword"))) {
            keyword = getIntent().getStringExtra("keyword");

        }
        // initView must run first because initData sets the hint on the et_search it finds; both
        // run before any request so shopId is in place when getParams reads it.
        initView();
        initData();

        if (!isEmpty(keyword)) {
            searchKeyWord();

        } else {
            requstList(1);

        }

        // Cart count is fetched only for the shop role, matching the cart view shown in initView.
        if (isShopRole()) {
            requestCount();

        }

    }

    private void initView() {


        initLoadingView();
        LOADING();

        ll_cart = fv(R.id.ll_cart);
        tv_cart_count = (TextView) fv(R.id.tv_cart_count);

        if (isShopRole()) {
            ll_cart.setVisibility(View.VISIBLE);

        }


        et_search = (EditText) fv(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    long curTime = System.currentTimeMillis();
                    // ignore repeated search actions within 500 ms
                    if ((curTime - lastSearchTime) > 500) {
                        search();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // Tapping the search box shows the history panel through onClick.
        setOnClickListener(et_search);


        setOnClickListener(fv(R.id.ll_cart));

        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new HomeResumeListAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);


        setRefreshLister(recyclerview);
        recyclerview.setLoadMoreEnabled(true);
        adapter.setOnItemClickListener(this);

        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onHearImgeviewClick(int position) {
            }

            @Override
            public void onSubscribe(int position) {

                if (checkLogin(true)) {
                    // Stored before the request because getUrl and getParams read the resume at
                    // this position.
                    clickPosition = position;
                    requestAddCart();
                }

            }
        });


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
                // Picking a history keyword reloads page 1 but, unlike search(), does not send the
                // keyword add request.
                page = 1;
                keyword = history_list.get(position);

                searchKeyWord();


            }
        });

        historyAdapter.setPositionListener(new IItemPositionListener() {
            @Override
            public void onClickPosition(int position) {
                // Must be set before requestDel because getParams reads the bean id at this index;
                // rows are removed only when the delete succeeds.
                historyIndex = position;
                requestDel();

                historyAdapter.notifyDataSetChanged();


            }
        });


    }

    /**
     * Loads page 1 for the current keyword and mirrors it into the search box with the cursor at
     * the end.
     */
    private void searchKeyWord() {
        page = 1;
        LOADING();
        requstList(1);

        et_search.setText(keyword);
        et_search.setSelection(et_search.getText().toString().length());
    }

    private void initData() {

        // The default is the field's current value, 0 on first entry.
        shopId = getIntent().getIntExtra("shopId", shopId);
        et_search.setHint("搜索人才简历");


    }


    /**
     * Example: shopNum 3 shows "3"; 0 or less hides the badge.
     */
    private void freshCartNum() {
        if (shopNum > 0) {
            tv_cart_count.setText("" + shopNum);
            setViewVisible(tv_cart_count, true);
        } else {
            setViewVisible(tv_cart_count, false);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                search();
                break;

            case R.id.et_search:
                rl_history.setVisibility(View.VISIBLE);
                break;


            case R.id.ll_cart:
                startActivity(ResumeCartActivity.class, "shopId", shopId);
                break;
            // Tapping the load tip retries the list from page 1.
            case R.id.img_load_tip:
                page = 1;

                LOADING();
                requstList(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void search() {
        // Stamped first, so editor search actions within 500 ms of this call are ignored.
        lastSearchTime = System.currentTimeMillis();

        keyword = et_search.getText().toString();

        LOADING();

        requstList(1);

        // Records the typed keyword on the server, next to the list request.
        requestAdd();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requstList(2);

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only while more pages remain: the footer is swapped for the loadmore view and load_type
        // 3 appends the next page.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requstList(3);
        }

        super.onLoadMore();

    }


    private void requestAddCart() {
        if (checkLogin()) {

            // Each request kind gets one lazily built CommonRequest that later calls reuse.
            if (requestAddCart == null) {
                requestAddCart = new CommonRequest(this, true);
            }
            requestAddCart.reqData(URL_ADD_CART, 0);
        }
    }

    private void requestCount() {


        if (requestCount == null) {
            requestCount = new CommonRequest(this, true);
        }
        requestCount.reqData(URL_COUNT, 0, true);

    }

    private void requestDel() {

        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        request_del.reqData(URL_DEL_KEYWORD, 0, true);
    }

    private void requestAdd() {
        if (request_add == null) {
            request_add = new CommonRequest(this, true);
        }
        request_add.reqData(URL_ADD_KEYWORD, 0, false);
    }

    private void requstHistory() {
        if (request_history == null) {
            request_history = new CommonArrayRequest(this, true);
        }
        request_history.reqData(URL_LOG, 0, true);
    }

    /**
     * url_type is always 1 here; load_type tells the response handler whether to reload (1, 2) or
     * append (3).
     */
    private void requstList(int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(1, load_type, true);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {


        // resumeType 1 opens the white-collar detail and every other value the general detail;
        // both get the resumeId as "id".
        if (list.get(position).getResumeType() == 1) {

            startActivity(ResumeWhiteCollarDetailActivity.class, "id", list.get(position).getResumeId());
        } else {
            startActivity(ResumeDetailActivity.class, "id", list.get(position).getResumeId());
        }

    }


    @Override
    public String getUrl(int url_type) {
        // Codes 4 to 8 map to their own endpoints; the add-cart URL carries resumeId and shopId as
        // query parameters; anything else, including the list code 1, uses office search for the
        // office role and resume search otherwise.
        return url_type == URL_LOG ? UrlApi.URL_KEYWORD_LIST : url_type == URL_DEL_KEYWORD ? UrlApi.URL_KEYWORD_DEL :
                url_type == URL_ADD_KEYWORD ? UrlApi.URL_SHOP_KEYWORD_ADD : url_type == URL_COUNT ? UrlApi.URL_RESUME_CART_COUNT :
                        url_type == URL_ADD_CART ? UrlApi.URL_RESUME_ADD_CART + "?resumeId=" + list.get
                                (clickPosition).getResumeId() + "&shopId=" + shopId :
                                isOfficeRole() ? UrlApi.URL_RESUME_OFFICE_SEARCH
                                        : UrlApi.URL_SEARCH_RESUME;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("keywords", keyword);
            map.put("pageNum", "" + page);
            // Page size 20 is the same count onSuccessCommon checks to decide whether another page
            // may exist.
            map.put("pageSize", "20");
            map.put("shopId", "" + shopId);
        } else if (url_type == URL_LOG) {
            map.put("shopId", "" + shopId);
            map.put("type", "" + type);


        } else if (url_type == URL_DEL_KEYWORD) {
            // Delete id comes from the bean at historyIndex, relying on history_beans matching
            // history_list.
            map.put("id", "" + history_beans.get(historyIndex).getId());

        } else if (url_type == URL_ADD_KEYWORD) {
            map.put("keyword", keyword);
            map.put("type", "" + type);


        } else if (url_type == URL_ADD_CART) {
            map.put("resumeId", "" + list.get(clickPosition).getResumeId());

        } else if (url_type == URL_COUNT) {
            map.put("shopId", "" + shopId);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only refresh toggles the spinner; loads 1 and 3 rely on LOADING and the footer views.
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

        if (url_type == URL_COUNT) {
            if (success) {


                try {
                    // A missing or non-integer "data" throws, is printed and leaves the badge as
                    // it was.
                    shopNum = dataJson.getInt("data");
                    freshCartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (url_type == 1) {

            setViewVisible(rl_load);
            if (success) {

                List<HomeResumeItemBean> list = ParserUtils.parseArray(dataJson, HomeResumeItemBean.class, "records");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");

                // Load-more (3) appends to the current rows; full loads and refreshes clear them
                // first.
                if (load_type != 3) {
                    this.list.clear();
                }

                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // Example: pages 3, page 1 and 20 records sets page to 2 and allows more; at
                    // page 3 page < pages fails, so it is the last page and the "no more data"
                    // footer appears. Fewer than 20 records also ends paging.
                    if (list.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page += 1;
                    } else {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }


                } else {
                    // An empty page shows a toast and the empty state, and the adapter is still
                    // notified.
                    toast("未查到对应数据");
                    DATA_NULL();
                }


                adapter.notifyDataSetChanged();
                // A successful load hides the history panel opened by tapping the search box.
                rl_history.setVisibility(View.GONE);
                // The history is loaded with the first list and reloaded for a keyword not yet
                // listed.
                if (!history_list.contains(keyword)) {
                    requstHistory();
                }

            } else {
                toast(msg);
            }
            // Also reached after a failed request: any empty list ends in the empty state.
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
        } else if (url_type == URL_ADD_CART) {
            if (success) {
                // Counted locally instead of asking the server for the count again.
                shopNum++;
                freshCartNum();

                toast("加入简历车成功");
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DEL_KEYWORD) {
            if (success) {
                // The same index is removed from both lists so they stay paired.
                history_beans.remove(historyIndex);
                history_list.remove(historyIndex);

                historyAdapter.notifyDataSetChanged();

            } else {
                // On failure the message is only logged and the panel is hidden.
                log(msg);
                rl_history.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (url_type == URL_LOG) {
            // Cleared before the success check, so a failed fetch leaves the panel showing no
            // keywords.
            history_list.clear();
            if (success) {
                List<KeywordBean> list = ParserUtils.parseArray(jsonArray, KeywordBean.class);
                history_beans.clear();
                history_beans.addAll(list);
                // Both lists are filled in the same order, so a history position also finds the
                // bean holding the delete id.
                for (KeywordBean bean : list) {
                    history_list.add(bean.getKeyword());
                }
            } else {
                log(msg);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

}
