/*
 * Runs a paged shop-name search: the intent keyword or the search box text is sent as shopName,
 * together with the page number and page size, to the shop list endpoint. Results fill a list
 * whose rows open shop details. Every request uses url_type 1. load_type 1 reloads behind the
 * loading view, 2 is pull-to-refresh with the spinner, and 3 appends the next page.
 * onSuccessCommon advances page and sets is_last_page, and onLoadMore checks is_last_page before
 * asking for more.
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
import com.zalroto.android.adapter.StoreItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchStoreActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {


    private EditText et_search;
    private String keyword = "";

    /**
     * Stamped by search(); editor search actions within 500 ms of it are dropped.
     */
    private long lastSearchTime = 0;

    private StoreItemAdapter adapter;
    private List<StoreDetailBean> list = new ArrayList<>();

    private CommonRequest requst;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_search_store);


        initBarView();
        setActionBarTitle("店铺列表");


        // A non-empty intent keyword opens the screen already searching; otherwise keyword stays
        // "".
        if (!isEmpty(getIntent().getStringExtra("keyword"))) {
            keyword = getIntent().getStringExtra("keyword");

        }
        initView();
        initData();

        if (!isEmpty(keyword)) {
            searchKeyWord();

        } else {
            requstList(1);

        }


    }

    private void initView() {


        initLoadingView();
        LOADING();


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


        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new StoreItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);


        setRefreshLister(recyclerview);
        recyclerview.setLoadMoreEnabled(true);
        adapter.setOnItemClickListener(this);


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
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                search();
                break;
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
        lastSearchTime = System.currentTimeMillis();

        keyword = et_search.getText().toString();
        // Reset so a new keyword starts from its first page.
        page = 1;

        LOADING();

        requstList(1);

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
        // 3 appends.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requstList(3);
        }

        super.onLoadMore();

    }


    private void requstList(int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        // url_type is always 1; load_type tells the response handler whether to reload or append.
        requst.reqData(1, load_type, true);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {


        // The whole tapped bean is passed under "ety" rather than an id.
        startActivity(StoreDetailActivity.class, "ety", list.get(position));

    }


    @Override
    public String getUrl(int url_type) {
        // Same endpoint for every url_type.
        return UrlApi.URL_SHOP_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("shopName", keyword);
            map.put("pageNum", "" + page);
            // Page size 20 is the count onSuccessCommon checks when deciding whether more pages
            // may exist.
            map.put("pageSize", "20");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only refresh toggles the spinner.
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
        if (url_type == 1) {

            setViewVisible(rl_load);
            if (success) {

                // Shop records are read from the "list" key of the response.
                List<StoreDetailBean> list = ParserUtils.parseArray(dataJson, StoreDetailBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Load-more appends; full loads and refreshes clear the rows first.
                if (load_type != 3) {
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // Example: pages 2, page 1 and 20 records sets page to 2; the next full page
                    // fails page < pages, so the "no more data" footer is shown.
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
                    toast("未查到对应数据");
                    DATA_NULL();
                }


                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }


            // Also reached after a failed request: any empty list ends in the empty state.
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
        }
    }

}
