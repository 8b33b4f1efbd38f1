/*
 * Shows a searchable, paged list that holds either friend entries (when type is 3) or shop entries
 * (for any other type), loaded through a CommonRequest with url_type 1. setType and setURL_STATE
 * must be called before the view is created, because initView uses type to pick the list and
 * adapter, and state is handed to the adapter and sent as a request parameter. Lazy load, resume,
 * pull-to-refresh, load-more, the retry tip and the search box all call requstList with a
 * load_type (2, 3 or 1). The request then calls back getUrl and getParams, and finally
 * onSuccessCommon merges the rows and advances page and is_last_page. keyword, page, shopId and
 * staffId are shared fields that getParams reads at the moment the request is built.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.FriendActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.adapter.FriendAdapter;
import com.zalroto.android.adapter.FriendShopAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.FriendBean;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InvitedUserFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    /**
     * Holds a FriendAdapter in friend mode (type 3) and a FriendShopAdapter otherwise; the casts
     * further down depend on this pairing.
     */
    private BaseAdapter adapter;
    /**
     * Created only in friend mode and stays null in shop mode, so any code that touches it must
     * first check that type is 3.
     */
    private List<FriendBean> list;
    /**
     * Created only when type is not 3; it is the backing list of FriendShopAdapter.
     */
    private List<StoreDetailBean> listShop;

    /**
     * 记录啊上次去请求网络的时间
     **/
    private long lastSearchTime;
    /**
     * Both requests are created lazily on first use and then reused for later loads.
     */
    private CommonRequest requst, request_detail;
    /**
     * 查询
     **/
    private final int SEARCH_URL = 4, URL_DETAIL = 7;

    /**
     * Sent as "source" in friend mode or as "type" in shop mode, and passed to
     * FriendAdapter.setState.
     */
    private int state;

    /**
     * The value 3 selects friend mode; it must be set before initView runs.
     */
    private int type;
    /**
     * staffId is copied from the hosting FriendActivity once, at view creation; shopId is read
     * again on every lazy load and is 0 when the app holds no shop info.
     */
    private int staffId, shopId;
    /**
     * 搜索
     **/
    private EditText et_search;
    private TextView tv_search_action;
    /**
     * Sent as "keyword" in friend mode or "shopName" in shop mode; onNetworkLazyLoad resets it to
     * empty so a reload ignores any earlier search.
     */
    private String keyword = "";

    /**
     * Call this before the view is created so that FriendAdapter receives the value in initView.
     */
    public void setURL_STATE(int mess_state) {
        state = mess_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // Starts again from page 1 with no keyword and loads as a refresh (load_type 2), which
        // replaces the list instead of appending to it.
        page = 1;
        shopId = LLApplication.getInstance().getShopInfo() != null ? LLApplication.getInstance().getShopInfo().getShopId() : 0;
        keyword = "";
        requstList(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // main_layout survives view recreation, so EventBus registration and view setup happen
        // only once; onDestroy unregisters. The cast means the host activity must be a
        // FriendActivity.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_search_list, container, false);
            initView();
            staffId = ((FriendActivity) context).staffId;
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            str_nodata = Constants.NODATA;
            // 用户已经登录  加载数据
            if ((type == 3 ? isEmpty(list) : isEmpty(listShop)) && !is_last_page) {
                onNetworkLazyLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void initView() {
        initLoadingView();
        LOADING();

        tv_search_action = (TextView) fv(R.id.tv_search_action);
        et_search = (EditText) fv(R.id.et_search);
        setOnClickListener(tv_search_action);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = et_search.getText().toString();
                    checkSearch();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        if (type == 3) {
            list = new ArrayList<>();
            adapter = new FriendAdapter(context, list);
        } else {
            listShop = new ArrayList<>();
            adapter = new FriendShopAdapter(context, listShop);
        }

        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);

        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        if (type == 3) {
            ((FriendAdapter) adapter).setState(state);
            ((FriendAdapter) adapter).setListener(new IItemPositionListener() {
                @Override
                public void onClickPosition(int position) {
                    // Opens the store detail for a friend who has a shop; for a friend without
                    // one, this closes the host activity.
                    if (list.get(position).isHasShop()) {
                        startActivity(StoreDetailActivity.class, "shopId", list.get(position).getShopId());
                    } else {
                        context.finish();
                    }
                }
            });
        }
    }

    private void checkSearch() {
        keyword = et_search.getText().toString();
        // An empty keyword only shows a toast, and no request is sent.
        if (isEmpty(keyword)) {
            toast("请输入查询内容");
            return;
        }
        long currentTimes = System.currentTimeMillis();
        // Throttles searches: with the last accepted search at 0 ms, a search at 300 ms is dropped
        // and one at 600 ms goes through; only an accepted search updates lastSearchTime.
        if (currentTimes - lastSearchTime > 500) {
            lastSearchTime = currentTimes;
            // A new search resets to page 1 and uses load_type 2, so its results replace the
            // current list.
            page = 1;
            requstList(2);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search_action:
                keyword = et_search.getText().toString();
                checkSearch();
                break;
            case R.id.img_load_tip:
                // The retry tip shows the loading view and reloads page 1 with load_type 1, which
                // replaces the list.
                if (checkLogin(true)) {
                    page = 1;
                    LOADING();
                    requstList(1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Only shop mode reacts here; in friend mode, taps are handled by the position listener
        // set in initView.
        if (type != 3 && listShop.get(position) != null) {
            try {
                startActivity(StoreDetailActivity.class, "shopId", listShop.get(position).getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        // Swaps any footer for the load-more view and asks for the next page with load_type 3,
        // which appends. page was already advanced in onSuccessCommon.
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
        // Nothing is sent when checkLogin fails.
        if (checkLogin()) {
            if (requst == null) {
                requst = new CommonRequest(this, true);
            }
            requst.reqData(1, load_type, true);
        }
    }

    private void requstDetail(int url_type, int load_type) {
        if (checkLogin()) {
            if (request_detail == null) {
                request_detail = new CommonRequest(this, true);
            }
            request_detail.reqData(url_type, load_type, true);
        }
    }


    @Override
    public String getUrl(int url_type) {
        if (url_type == 1) {
            // url_type 1 maps to the list endpoint for the current mode; any other url_type falls
            // through to the apply-info URL.
            return type == 3 ? UrlApi.URL_SHOP_STAFF_SUBORDINATE : UrlApi.URL_USER_RECOMMEND_SHOP;
        }
            return UrlApi.URL_APPLY_INFO;

    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // Only url_type 1 gets parameters, and every other url_type gets an empty map. The page
        // size of 20 matches the size check in onSuccessCommon.
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("pageSize", "20");
            map.put("pageNum", page + "");
            if (type == 3) {
                map.put("source", state + "");
                map.put("shopId", shopId + "");
                map.put("keyword", keyword);
            } else {
                map.put("type", state + "");
                map.put("staffId", staffId + "");
                map.put("shopName", keyword);
            }
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Refreshes (load_type 2) never show a dialog because the pull indicator covers them.
        if (load_type != 2) {
            if (url_type == SEARCH_URL) {
                showDialog("正在加载...");
            }
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Refreshes end by stopping the pull indicator; every other load_type closes the dialog.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
        // The indicator or dialog is cleared before the base class handles the error.
        super.onError(url_type, load_type, error);
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        // Only logs the event string; the list is not changed.
        log(reload, "EnrollItemFragment" + reload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            // A failed response shows its message, but dataJson is still parsed below; with no
            // rows it falls into the empty or end-of-list branches.
            if (!success) {
                toast(msg);
            }
            if (type == 3) {
                List<FriendBean> list = ParserUtils.parseArray(dataJson, FriendBean.class, "list");
                if (success && !isEmpty(list)) {
                    // Load-more (load_type 3) appends, and every other load_type replaces the
                    // list.
                    if (load_type != 3) {
                        this.list.clear();
                    }
                    int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                    this.list.addAll(list);
                    // With 20 rows on page 1 and pages = 3, page becomes 2 and more can load. With
                    // 12 rows, or with page already equal to pages, paging ends and the "no more
                    // data" footer replaces any other footer.
                    if (list.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page++;
                    } else {
                        is_last_page = true;
                        // 处理 没有更多数据显示
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                    setViewVisible(rl_load);
                } else if (page == 1) {
                    this.list.clear();
                    DATA_NULL();
                } else {
                    // 处理 没有更多数据显示
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
            } else {
                // Shop mode follows the same paging rules as friend mode, using listShop.
                List<StoreDetailBean> list = ParserUtils.parseArray(dataJson, StoreDetailBean.class, "list");
                if (success && !isEmpty(list)) {
                    if (load_type != 3) {
                        this.listShop.clear();
                    }
                    int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                    this.listShop.addAll(list);
                    if (list.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page++;
                    } else {
                        is_last_page = true;
                        // 处理 没有更多数据显示
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                    setViewVisible(rl_load);
                } else if (page == 1) {
                    this.listShop.clear();
                    DATA_NULL();
                } else {
                    // 处理 没有更多数据显示
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
            }

            // The adapter is refreshed for every url_type 1 response, including failures and empty
            // pages.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Call this before the view is created, because initView reads type once to choose the list
     * and adapter.
     */
    public void setType(int type) {
        this.type = type;
    }
}
