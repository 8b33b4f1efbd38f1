/*
 * Two-pane industry picker: the left list holds top-level industries and the right list holds the
 * children of the item tapped on the left. Both panes are filled from the same industry dictionary
 * URL. They are told apart by url type 1 versus URL_CHILD_LIST and by the sn parameter, which is
 * empty for the top level and is the tapped item's sn for children. Tapping a left item records
 * its sn and leftIndex before requesting the children. Tapping a right item returns that child as
 * ety and the left parent as etyFirst, then closes the screen.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.TextAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.config.UrlApi;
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
 * 行业选择
 */
public class SelectTradeActivity extends BaseActionbarActivity implements
        CommonArrayRequest.ICommonArrayView {
    private TextAdapter left_text_adapter;
    private TextAdapter right_text_adapter;
    private RecyclerViewWrap recyclerview_right;
    private List<DictPostBean> left_list = new ArrayList<DictPostBean>();
    private List<String> left_text_list = new ArrayList<String>();
    private List<DictPostBean> right_list = new ArrayList<DictPostBean>();
    private List<String> right_text_list = new ArrayList<String>();
    /**
     * Url type for the child request; it uses the same URL as type 1 and differs only in the sn
     * sent.
     */
    private final int URL_CHILD_LIST = 92;                 //下属行业列表
    private CommonArrayRequest request_list;
    private CommonArrayRequest request_right_list;
    /**
     * sn of the last tapped left item, sent as the child request's parameter.
     */
    private String sn = "";
    /**
     * Position of the last tapped left item, read back when a child is chosen so that etyFirst
     * holds its parent.
     */
    private int leftIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        initBarView();
        setActionBarTitle("行业选择");
        initView();
        initData();
        requestList(1);
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        if (!isEmpty(title)) {
            setActionBarTitle(title);
        }
        // The confirm button returns RESULT_OK with the launch intent unchanged and no ety extra
        // added.
        setOnClickListener(fv(R.id.btn_ok));
    }

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        left_text_adapter = new TextAdapter(context, left_text_list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        // Pull-to-refresh on the left list goes to onRefresh, which reloads the top level.
        setRefreshLister(recyclerview);
        recyclerview.setLoadMoreEnabled(false);
        recyclerview.setIAdapter(left_text_adapter);
        left_text_adapter
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position,
                                            int... type) {
                        // sn and leftIndex are stored first because getParams and the right-pane
                        // handler read them later.
                        sn = left_list.get(position).getSn();
                        leftIndex = position;
                        requestChildList();
                    }
                });

        recyclerview_right = (RecyclerViewWrap) fv(R.id.recyclerview_right);
        right_text_adapter = new TextAdapter(context, right_text_list);
        LinearLayoutManager Manager_right = new LinearLayoutManager(context);
        recyclerview_right.setLayoutManager(Manager_right);
        recyclerview_right.setHasFixedSize(true);
        recyclerview_right.setRefreshEnabled(true);
        recyclerview_right.setLoadMoreEnabled(true);
        recyclerview_right.setIAdapter(right_text_adapter);
        right_text_adapter
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position,
                                            int... type) {
                        // Returns the launch intent carrying the tapped child and its left parent,
                        // so the caller gets both levels.
                        Intent intent = getIntent();
                        intent.putExtra("ety", right_list.get(position));
                        intent.putExtra("etyFirst", left_list.get(leftIndex));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private void requestList(int load_type) {
        if (request_list == null) {
            request_list = new CommonArrayRequest(this, true);
        }
        // Url type 1 selects the top-level list; load_type is 1 on start, 2 on refresh and 3 on
        // load more.
        request_list.reqData(1, load_type, true, new Bundle[0]);
    }

    /**
     * 请求下属行业
     */
    private void requestChildList() {
        if (request_right_list == null) {
            request_right_list = new CommonArrayRequest(this, true);
        }
        request_right_list.reqData(URL_CHILD_LIST, 0, true, new Bundle[0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok: {
                setResult(RESULT_OK, getIntent());
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requestList(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load more runs only while is_last_page is false; the loadmore footer replaces any
        // existing footer before the request.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            // The response is handled like any type-1 result, so it replaces the left list instead
            // of appending to it.
            requestList(3);
        }
        super.onLoadMore();
    }

    @Override
    public String getUrl(int url_type) {
        // Every url type uses the same dictionary URL; the sn parameter decides the level.
        return UrlApi.URL_DICT_INDUSTRY_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type,
                                         Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (url_type == 1) {
            map.put("sn", "");
        } else if (url_type == URL_CHILD_LIST) {
            map.put("sn", sn);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
        // A blocking dialog is shown for every request, on top of the refresh indicator for load
        // type 2.
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean is_success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type,
                                     boolean status, String message, JSONArray array) {
        if (status) {
            List<DictPostBean> list = ParserUtils.parseArray(array,
                    DictPostBean.class);
            // An empty result shows the empty state for either pane and leaves both lists as they
            // were.
            if (!isEmpty(list)) {
                if (url_type == 1) {
                    // A type-1 result replaces the whole left list; left_list and left_text_list
                    // stay index-aligned, so a tapped row maps to its bean.
                    left_list.clear();
                    left_list.addAll(list);
                    left_text_list.clear();
                    for (DictPostBean str : list) {
                        left_text_list.add(str.getName());
                    }
                    left_text_adapter.notifyDataSetChanged();
                } else if (url_type == URL_CHILD_LIST) {
                    right_list.clear();
                    right_list.addAll(list);
                    right_text_list.clear();
                    for (DictPostBean str : list) {
                        right_text_list.add(str.getName());
                    }
                    right_text_adapter.notifyDataSetChanged();
                }
                setViewVisible(rl_load);
            } else {
                DATA_NULL();
            }
        } else {
            toast(message);
        }
    }
}
