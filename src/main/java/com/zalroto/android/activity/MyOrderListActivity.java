/*
 * Shows a paged list of the shop's orders, requested through CommonRequest with url_type 1 and
 * drawn by OrderItemAdapter. The shop id comes from the intent, or from the application's shop
 * info when it is missing or not positive. Refresh and retry restart at page 1 and replace the
 * rows, while load-more appends. onSuccessCommon advances the page while more pages remain, and
 * otherwise shows a "no more data" footer.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.OrderItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OrderItemBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyOrderListActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private CommonRequest requstList;
    private OrderItemAdapter adapter;
    private List<OrderItemBean> list = new ArrayList<>();
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initBarView();
        setActionBarTitle("我的订单");
        initView();
        initData();
        // Load type 2 turns on the swipe spinner for the first load.
        requstList(2);
        res_error_nodata = R.drawable.notorde;
        str_nodata = "暂无相关的订单记录~";
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The field starts at 0, so a missing extra gives 0 here.
        shopId = getIntent().getIntExtra("shopId", shopId);
        if (shopId <= 0) {
            // Yields 0 when the application has no shop info; the request is still sent with that
            // value.
            shopId = (LLApplication.getInstance().getShopInfo() != null) ? LLApplication.getInstance().getShopInfo().getShopId() : 0;
        }
    }


    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new OrderItemAdapter(context, list);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setOnClickListener(img_load_tip);
        LOADING();
        recyclerview.refreshDrawableState();
        setRefreshLister(recyclerview);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                LOADING();
                page = 1;
                // Retry restarts at page 1 with load_type 1, which replaces rows without the swipe
                // spinner.
                requstList(1);
                break;
        }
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
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            // Load type 3 makes onSuccessCommon append rows instead of clearing them.
            requstList(3);
        }
        super.onLoadMore();
    }


    private void requstList(int load_type) {
        if (requstList == null) requstList = new CommonRequest(this, true);
        // Every list request uses url_type 1, which getUrl maps to the order list.
        requstList.reqData(1, load_type, true);
    }


    @Override
    public String getUrl(int url_type) {
        return url_type == 1 ? UrlApi.URL_ORDER_LIST : UrlApi.URL_FINANCE_SALARY;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Only url_type 1 gets shop and paging parameters; any other type is sent with an empty
        // map.
        if (url_type == 1) {
            map.put("shopId", "" + shopId);
            map.put("pageNum", "" + page);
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
        // Only load type 2 drives the swipe spinner.
        if (load_type == 2) recyclerview.setRefreshing(true);
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) recyclerview.setRefreshing(false);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (1 == url_type) {
            int pages = ParserUtils.getJsonintValue(dataJson, "pages");
            // Anything but load-more (3) clears the rows before the new page is parsed.
            if (load_type != 3) {
                this.list.clear();
            }
            List<OrderItemBean> list = ParserUtils.parseArray(dataJson, OrderItemBean.class, "records");

            boolean empty_data = isEmpty(list);
            if (!empty_data) {
                this.list.addAll(list);
                try {
                    // The check uses the total row count, not this page's count: with 20 rows
                    // kept, a second page of 5 makes 25, so paging goes on while page < pages.
                    if (this.list.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page++;
                    } else {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0)
                            recyclerview.getFooterContainer().removeAllViews();
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setViewVisible(rl_load);
            }
            // Checked after appending, so the empty-data view appears only when no rows exist at
            // all.
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else {
            // Failures of other request types are only logged and not shown to the user.
            if (!success) log(msg);
        }
    }


}
