/*
 * Shows a paged list of sign-up history records loaded through CommonRequest, which calls back
 * into this fragment for the URL, form parameters, loading UI and the parsed result. Lazy load,
 * pull-to-refresh, the retry tap and a "reload" EventBus message all fetch a replacement page with
 * load_type 2, while load-more fetches the next page with load_type 3 so rows are appended. The
 * isCustomer flag, recomputed in onResume and again in getParams, picks both the history endpoint
 * and the detail screen opened for an item. The list, page and is_last_page state is shared
 * between the request callbacks and updated in onSuccessCommon.
 */
package com.zalroto.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.activity.ShopEnrollDetailActivity;
import com.zalroto.android.activity.SignDetailActivity;
import com.zalroto.android.adapter.SignupItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SignHistoryFragment extends BaseLazyFragment implements CommonRequest.ICommonView, BaseAdapter.OnItemClickListener {

    private int type = 0;
    private SignupItemAdapter adapter;
    private List<JobItemsBean> list;
    private CommonRequest requst;

    private int position;

    private String shopId = "";//门店ID
    /**
     * Read by getUrl and onItemClick, so both must see the value last written by onResume or
     * getParams.
     */
    private boolean isCustomer = true;//true:求职者  false:商户

    public void setURL_STATE(int order_state) {
        this.type = order_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // The first visible load is treated as a refresh (load_type 2), so the list is replaced
        // and the refresh spinner is shown.
        request(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view re-creation, so EventBus registration and
        // initView run only once; the matching unregister is in onDestroy, not onDestroyView.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            AutoUtils.auto(main_layout);
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume from the current user type, so a role switch made elsewhere
        // applies to the next request and item click.
        isCustomer = Constants.USER_TYPE_CURRENT.equals("3");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new SignupItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                LOADING();
                request(1, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reset before requesting so getParams sends pageNum 1 and onSuccessCommon clears the
        // list.
        page = 1;
        request(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // is_last_page is set by onSuccessCommon; once it is true, scrolling to the end sends no
        // further requests.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                // 清除所有的FooterView
                recyclerview.getFooterContainer().removeAllViews();
            }
            // The loading footer replaces any "no more data" footer left from an earlier page.
            recyclerview.addFooterView(loadmore);
            //请求数据
            request(1, 3);
        }
        super.onLoadMore();
    }

    private void request(int url_type, int load_type) {
        // One CommonRequest is created lazily and reused for every list request.
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(url_type, load_type);
    }

    @Override
    public String getUrl(int url_type) {
        // url_type 1 chooses the job-seeker or merchant history endpoint from isCustomer; any
        // other url_type gets the base URL.
        return url_type == 1 ? isCustomer ?
                UrlApi.URL_SIGUP_VIEW_HISTORY : UrlApi.URL_RECRUIT_SIGNUP_HISTORY : UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle status) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            // The role check overwrites isCustomer, so the endpoint and click target follow the
            // role at request time; if the shop info is null, shopId keeps its previous value.
            if (isShopRole() || isOfficeRole()) {
                isCustomer = false;
                ShopLocalInfo shopLocalInfo = LLApplication.getInstance().getShopInfo();
                if (shopLocalInfo != null) {
                    shopId = shopLocalInfo.getShopId() + "";
                }
            } else {
                isCustomer = true;
                shopId = "";
            }
            map.put("shopId", shopId);
            // A page size of 20 must match the 20-item threshold in onSuccessCommon that decides
            // whether more pages exist.
            map.put("pageSize", "20");
            map.put("pageNum", page + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle status) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean status) {
        // Refresh loads stop the swipe spinner; every other load type closes the dialog instead.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... itemChildId) {
        // Both detail screens receive the same bean under the "ety" key; only the target activity
        // depends on the role.
        if (isCustomer) {
            startActivity(SignDetailActivity.class, "ety", list.get(position));
        } else {
            startActivity(ShopEnrollDetailActivity.class, "ety", list.get(position));
        }
    }

    @Override
    public void dialogOk(int position) {
        super.dialogOk(position);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {
        // The list is cleared and redrawn at once so old rows disappear before the new response
        // arrives.
        if (str.equals("reload")) {
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            request(1, 2);
        } else if ("startRadarTab2".equals(str)) {
            // Handled like a retry tap; "closeRadarTab2" is posted 1200 ms later whether or not
            // the request has finished.
            onClick(img_load_tip);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("closeRadarTab2");
                }
            }, 1200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            if (!success) {
                toast(msg);
            } else if (success) {
                List<JobItemsBean> recruits = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                ParserUtils.getJsonintValue(dataJson, "total");
                // Only load-more (load_type 3) appends; refresh and first loads replace the list.
                if (load_type != 3) {
                    list.clear();
                }
                if (!isEmpty(recruits)) {
                    list.addAll(recruits);
                    // Example: page 1 returns 20 items with pages = 3, so page becomes 2 and
                    // paging continues; at page 3, 3 < 3 fails and the footer is shown. A short
                    // page, e.g. 12 items, also ends paging.
                    if (recruits.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page++;
                    } else {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            // 清除所有的FooterView
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                } else {
                    // An empty page ends paging; the footer is added only after page 1, so an
                    // empty first page shows just the empty view.
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0) {
                        // 清除所有的FooterView
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    if (page > 1) {
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                }
                setViewVisible(rl_load);
            } else if (page == 1) {
                list.clear();
            } else {
                if (recyclerview.getFooterViewCount() > 0) {
                    // 清除所有的FooterView
                    recyclerview.getFooterContainer().removeAllViews();
                }
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
            // Checked after every outcome, including a failed request, so an empty list always
            // ends in the empty-data view.
            if (isEmpty(list)) {
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
