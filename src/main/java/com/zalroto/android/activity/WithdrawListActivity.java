/*
 * Shows the user's withdrawals as a paged list with pull-to-refresh and load-more. Every request
 * goes to one endpoint through a single lazily created CommonRequest, and the load type sets the
 * behaviour: 2 is a refresh with a spinner, 3 appends the next page, and 1 is a retry.
 * onSuccessCommon fills the shared list, sets is_last_page and advances the page counter inherited
 * from the base class, which getParams sends with the next request.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.WithdrawItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.WithdrawBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,CommonRequest.ICommonView{

    /**
     * The instance given to the adapter is only cleared and refilled in place, never reassigned,
     * so notifyDataSetChanged reflects every load.
     */
    private List<WithdrawBean> list;
    private WithdrawItemAdapter adapter;
    private CommonRequest requst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initBarView();
        setActionBarTitle("提现列表");
        initView();
        // Load type 2 makes showLoadingUI show the refresh spinner for the first page.
        requst(2);
    }

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        list=new ArrayList<>();
        adapter = new WithdrawItemAdapter(context, list);
        LinearLayoutManager Manager=new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);

        adapter.setOnItemClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.img_load_tip: 	// 数据为空
                page=1;
                LOADING();
                // Retry uses load type 1, which shows no spinner because showLoadingUI reacts only
                // to 2; LOADING() provides the visual feedback instead.
                requst(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Nothing is requested once the last page is reached. Otherwise the footer is replaced by
        // the loading footer and load type 3 appends the next page.
        if(!is_last_page)
        {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    private void requst(int type)
    {
        if(requst==null)
            requst = new CommonRequest(this,true);
        // The url_type is always 0 because getUrl ignores it and returns the same endpoint.
        requst.reqData(0, type);
    }


    @Override
    public void onItemClick(View itemView, int position, int... what) {

    }

    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_FINANCE_WITHDRAW_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The current page is sent as both "pageIndex" and "pageNumber", with a fixed page size of
        // 20.
        map.put("pageIndex", ""+page);
        map.put("pageNumber", ""+page);
        map.put("pageSize", "20");
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if(load_type==2)
            recyclerview.setRefreshing(true);
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
        if(load_type==2)
            recyclerview.setRefreshing(false);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject data) {
        if (isSuccess) {
            List<WithdrawBean> list = ParserUtils.parseArray(data, WithdrawBean.class,"list");
            int pages= ParserUtils.getJsonintValue(data,"pages");

            // Type 3 appends to the current rows; types 1 and 2 replace them.
            if(load_type!=3)
                this.list.clear();
            if(!isEmpty(list)) {
                this.list.addAll(list);
                //判断页数
                if (page >= pages) {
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
            }else checkListData();
            adapter.notifyDataSetChanged();
        } else {
            // A failed request keeps the rows already shown, since clearing happens only on
            // success.
            toast(msg);
            checkListData();
        }
    }

    private void checkListData() {
        if(list.isEmpty())
            DATA_NULL();
    }
}
