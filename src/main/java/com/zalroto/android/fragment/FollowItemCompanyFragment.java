/*
 * Lists the companies the signed-in user has followed as a paged, refreshable list in which each
 * row can be swiped to unfollow it. List loads go through requst with url_type 1, and
 * onSuccessCommon pages them into list the same way for refresh (2), reload (1) and load-more (3).
 * A swipe delete records the row in itemIndex and sends URL_UPDATE; getParams reads itemIndex to
 * add the company id, and a successful reply removes that row. Tapping a row opens the company's
 * web page in ShareWebDetailActivity.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.activity.ShareWebDetailActivity;
import com.zalroto.android.adapter.CompanySwipeItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.CompanyBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.RecyclerItemClickListener;
import com.zalroto.android.receiver.SpaceItemDecoration;
import com.zalroto.android.request.CommonRequest;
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

public class FollowItemCompanyFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    private List<CompanyBean> list;
    private CompanySwipeItemAdapter adapter;
    private final int SEARCH_URL = 4;
    private final int URL_UPDATE = 7;
    private CommonRequest requst;
    private CommonRequest request_del;
    private String phone = "";
    /**
     * Row chosen for unfollowing; -1 means none. It is set by deleteClick before the request goes
     * out and reset after a successful removal.
     */
    private int itemIndex = -1;

    @Override
    public void onNetworkLazyLoad() {
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflation and the EventBus registration happen only the first time the view
        // is created, so the single unregister in onDestroy stays balanced.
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
            // A refetch happens on resume only when the list is empty and not already marked as
            // the last page.
            if (isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
        } else {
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
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        // The recycler's existing layout params are changed in place, giving it 10 px margins on
        // the left and right.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerview.getLayoutParams();
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        list = new ArrayList<>();
        adapter = new CompanySwipeItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setRecyclerItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void deleteClick(int position) {
                // itemIndex must be set before requstUpdate, because getParams reads it when
                // building the update request.
                itemIndex = position;
                requstUpdate();
            }

            @Override
            public void itemClick(int position) {
                // The swipe layout's row tap is sent to onItemClick with a null view, since that
                // method reads only the position.
                onItemClick(null, position);
            }
        });
        // The touch listener lets rows slide open to show the delete action; SpaceItemDecoration
        // adds 2 of spacing between rows.
        recyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                //重新加载
                if (checkLogin(true)) {
                    // Reload starts from page 1 with load_type 1, so the loading dialog, not the
                    // refresh spinner, is closed afterwards.
                    page = 1;
                    LOADING();
                    requst(1, 1);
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
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        //加载更多
        if (!is_last_page) {
            // The existing footer is removed before the loading footer is added, so only one
            // footer is shown.
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            // load_type 3 makes onSuccessCommon append the next page instead of replacing the
            // list.
            requst(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * 获取列表
     */
    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
            if (requst == null) {
                requst = new CommonRequest(this, true);
            }
            requst.reqData(url_type, load_type);
        }
    }

    private void requstUpdate() {
        if (checkLogin()) {
            if (request_del == null) {
                request_del = new CommonRequest(this, true);
            }
            // The update is sent with load_type 0, so hideLoadingUI and onError close the loading
            // dialog instead of the refresh spinner.
            request_del.reqData(URL_UPDATE, 0, true, new Bundle[0]);
        }
    }

    @Override
    public String getUrl(int url_type) {
        // url_type 1 maps to the followed-company list, URL_UPDATE maps to the follow update, and
        // any other type maps to the apply-info endpoint.
        return url_type == 1 ? UrlApi.URL_PERSON_COLLECT_ENT : url_type == URL_UPDATE ? UrlApi.URL_PERSON_COLLECT_UPDATE : UrlApi.URL_APPLY_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (url_type == 1) {
                map.put("pageSize", "20");  //每页大小
                // This list endpoint takes pageIndex and status 1. The page size of 20 must match
                // the 20 checked in onSuccessCommon.
                map.put("pageIndex", page + "");
                map.put("status", "1");  //状态
        } else if (url_type == URL_UPDATE) {
            // The id is added only when itemIndex points inside the current list; otherwise only
            // the status is sent. For example, with 5 rows and itemIndex 5, no id is added.
            if(itemIndex > -1 && itemIndex < list.size())
                map.put("id",list.get(itemIndex).getId()+"");
            // A status of 2 is sent with the id to update that follow record.
            map.put("status", "2");  //状态
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type != 2)
            if (url_type == SEARCH_URL)
                showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
        super.onError(url_type, load_type, error);
    }

    int special_id = 3;
    int sort_id = 2;

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (list.get(position) != null) {
            try {
                // The web page URL is URL_WEB_COMPANY with the company id appended; any exception
                // while starting the activity is printed and swallowed.
                startActivity(ShareWebDetailActivity.class, "id", Integer.valueOf(list.get(position).getId()), "url", UrlApi.URL_WEB_COMPANY + list.get(position).getId());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            if (!success)
                toast(msg);
            List<CompanyBean> list = ParserUtils.parseArray(dataJson, CompanyBean.class, "list");
            // The reply is handled in the same order as the enrollment list: replace the list
            // unless appending, then use the count of 20 and the pages total to decide whether
            // page advances or the "no more" footer is shown.
            if (success && !isEmpty(list)) {
                if (load_type != 3)
                    this.list.clear();
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                this.list.addAll(list);
                if (list.size() >= 20 && page < pages) {
                    is_last_page = false;
                    page++;
                } else {
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0)
                        recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                setViewVisible(rl_load);
            } else {
                // An empty or failed first page clears the list and shows the empty state; an
                // empty later page only adds the footer.
                if (page == 1) {
                    this.list.clear();
                    DATA_NULL();
                } else {
                    if (recyclerview.getFooterViewCount() > 0)
                        recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
            }
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_UPDATE) {
            if (success) {
                // The row is removed only if itemIndex is still inside the list, because a refresh
                // may have replaced the list after the delete was requested.
                if (itemIndex > -1 && itemIndex < list.size()) {
                    list.remove(itemIndex);
                    adapter.notifyDataSetChanged();
                    itemIndex = -1;
                    // Removing the last remaining row switches the screen to the empty state.
                    if (isEmpty(list))
                        DATA_NULL();
                }

            }
            // The server message is shown for both success and failure of the update.
            toast(msg);
        }
    }

}
