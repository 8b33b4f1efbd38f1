/*
 * Shows the logged-in user's stores, fetched page by page, in a swipeable list, and opens a
 * store's detail screen on tap. Lazy load, resume, pull-refresh, the retry tap and load-more all
 * go through requst. requst drives a single CommonRequest, which calls back getUrl and getParams
 * to build the call, then showLoadingUI, hideLoadingUI, onError or onSuccessCommon with the
 * result. State shared across these callbacks: list (also held by the adapter), page and
 * is_last_page. page is reset to 1 before a fresh load and advanced only after a full page
 * arrives. The load type tells the callbacks what to do: 2 is refresh, 3 is load-more and 1 is the
 * retry tap.
 */
package com.zalroto.android.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.adapter.StoreItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.receiver.SpaceItemDecoration;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.SwipeItemLayout;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FollowItemStoreFragment extends BaseLazyFragment implements
        BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {


    private StoreItemAdapter adapter;
    private CommonRequest requst;

    /**
     * Rows shown by the adapter; the code only changes it in place (clear, addAll, remove), so the
     * reference passed to the adapter in initView stays the one being updated.
     */
    private List<StoreDetailBean> list;

    /**
     * Read only by showLoadingUI: a blocking dialog appears just for this url type when the load
     * is not a refresh.
     */
    private final int SEARCH_URL = 4;

    private final int URL_UPDATE = 7;

    private String phone = "";

    /**
     * -1 means no row is targeted; getParams and onSuccessCommon bounds-check it against
     * list.size() before use, and a successful update resets it to -1.
     */
    private int itemIndex = -1;

    @Override
    public void onNetworkLazyLoad() {
        // Load type 2 makes hideLoadingUI stop the pull-refresh spinner instead of dismissing a
        // dialog.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The view is built once and reused, and EventBus registration sits inside this guard so
        // it happens once per instance, matching the single unregister in onDestroy; EventBus
        // rejects a second registration of the same subscriber.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            str_nodata = Constants.NODATA;
            // Reloads only when nothing is shown and the last page was not already reached, so
            // returning to the screen does not refetch a list that is already loaded.
            if (isEmpty(list) && (!is_last_page)) {
                page = 1;
                requst(1, 2);
            }
        } else {
            // Logged out: the empty-state view is shown with a login prompt as its text.
            str_nodata = "请先尝试登录";
            DATA_NULL();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        initLoadingView();
        // Shows the loading placeholder until the first response replaces it.
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        list = new ArrayList<>();
        // The adapter gets the same list instance that onSuccessCommon fills.
        adapter = new StoreItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        recyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    page = 1;
                    LOADING();
                    // Load type 1 means the result ends with hideDialog rather than stopping the
                    // refresh spinner.
                    requst(1, 1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!is_last_page) {
            // The footer container is emptied first so the "no more" footer and the load-more
            // footer never stack.
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            // No page reset here: page already holds the next page number, set by the previous
            // successful load, and load type 3 tells onSuccessCommon to append instead of
            // replacing.
            requst(1, 3);
        }
        super.onLoadMore();
    }


    private void requst(int url_type, int load_type) {
        // Does nothing when logged out; the request object is created on first use and reused
        // afterwards.
        if (checkLogin()) {
            if (requst == null) {
                requst = new CommonRequest(this, true);
            }
            requst.reqData(url_type, load_type, true);
        }
    }


    @Override
    public String getUrl(int url_type) {
        // 1 maps to the collected-store list, URL_UPDATE (7) to the collect update call, and any
        // other type to the apply-info URL.
        return (url_type == 1) ? UrlApi.URL_PERSON_COLLECT_STORE :
                ((url_type == URL_UPDATE) ? UrlApi.URL_PERSON_COLLECT_UPDATE :
                        UrlApi.URL_APPLY_INFO);
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            // The fixed page size of 20 is the same threshold onSuccessCommon uses to decide
            // whether another page may exist.
            map.put("pageSize", "20");
            map.put("pageNum", page + "");
        } else if (url_type == URL_UPDATE) {
            // The id is sent only when itemIndex points at an existing row; status "2" is sent in
            // either case.
            if (itemIndex > -1 && itemIndex < list.size()) {
                map.put("id", list.get(itemIndex).getId() + "");
            }
            map.put("status", "2");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type != 2 && url_type == SEARCH_URL) {
            showDialog("正在加载...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Refresh loads end by stopping the spinner; other loads end by dismissing the dialog.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        // Mirrors hideLoadingUI so the spinner or dialog is cleared before the base class handles
        // the error.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
        super.onError(url_type, load_type, error);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (list.get(position) != null) {
            // The tapped row is passed to the detail screen under the key "ety".
            startActivity(StoreDetailActivity.class, "ety", list.get(position));
        }
    }


    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        // Only logs the received string; the list is not reloaded.
        log(reload, "EnrollItemFragment" + reload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials the number held in phone only when the first grant result is PERMISSION_GRANTED;
        // otherwise shows a missing-permission toast.
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (!isEmpty(grantResults) && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callup(context, phone);
            } else {
                toast("缺少主要权限");
            }
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Failure still shows the message and then falls through to parsing, so an unsuccessful
        // reply is handled like an empty page.
        if (url_type == 1) {
            if (!success) {
                toast(msg);
            }
            List<StoreDetailBean> list = ParserUtils.parseArray(dataJson, StoreDetailBean.class, "list");
            if (success && (!isEmpty(list))) {
                //初始化数据
                if (load_type != 3) {
                    // Refresh and retry replace the rows; only load-more (type 3) appends.
                    this.list.clear();
                }
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                this.list.addAll(list);
                // Another page is assumed only when this page was full and pages reports more;
                // e.g. page 1, pages 3, 20 rows gives is_last_page false and page 2, while 15
                // rows, or page equal to pages, marks the end and shows the "no more" footer.
                if (list.size() >= 20 && page < pages) {
                    is_last_page = false;
                    page++;
                } else {
                    is_last_page = true;
                    //当当前为最后一页,底部显示无数据
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                setViewVisible(rl_load);
            } else {
                //没有得到数据
                if (page == 1) {
                    this.list.clear();
                    //初次加载数据或刷新数据失败后弹出无数据页面
                    DATA_NULL();
                } else {
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
            }
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_UPDATE) {
            // On success the targeted row is dropped and the no-data view is shown if none remain;
            // the server message is toasted whether or not the update succeeded.
            if (success) {
                if (itemIndex > -1 && itemIndex < list.size()) {
                    list.remove(itemIndex);
                    adapter.notifyDataSetChanged();
                    itemIndex = -1;
                    if (isEmpty(list)) {
                        DATA_NULL();
                    }
                }
            }
            toast(msg);
        }
    }
}
