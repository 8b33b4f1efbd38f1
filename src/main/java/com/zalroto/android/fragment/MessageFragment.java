/*
 * Shows a paged message list below a header whose link opens the user agreement in a web view.
 * List pages come from a MessageRequest with url_type 1 and arrive in onSuccessMessage; tapping an
 * item sends a CommonRequest with URL_READ, whose reply arrives in onSuccessCommon. Lazy load,
 * resume, pull-to-refresh, load-more and the retry tip call requst with load_type 2, 3 or 1, and
 * page and is_last_page carry the paging state between calls. The fragment also runs the
 * call-phone permission flow when dialog type 7 is confirmed, and it listens on EventBus for
 * string events.
 */
package com.zalroto.android.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.activity.WebviewActivity;
import com.zalroto.android.adapter.MessageAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.MessageBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.MessageRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MessageFragment extends BaseLazyFragment implements MessageRequest.IMessageView, BaseAdapter.OnItemClickListener , CommonRequest.ICommonView {
    private MessageAdapter adapter;
    /**
     * This is the adapter's backing list, so it is changed in place (clear/addAll) and never
     * reassigned.
     */
    private List<MessageBean> list = new ArrayList<>();
    private View head;
    private MessageRequest requst;
    private CommonRequest request_read;
    /**
     * Records the item tapped most recently before the read request is sent.
     */
    private int position;
    /**
     * The number dialed by CommonUtils.callup in the call flow.
     */
    private String phone = "";
    /**
     * Combined with "readAllMess" to form the event name that update reacts to.
     */
    private int msgType;
    /**
     * The url_type for the read request, used in getUrl, getParams and onSuccessCommon.
     */
    private final int URL_READ = 6;

    @Override
    public void onNetworkLazyLoad() {
        page = 1;
        // Loads page 1 as a refresh (load_type 2), so the list is replaced.
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_title_list, container, false);
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            // The empty-state text depends on login: a message when logged in and blank when not.
            str_nodata = "空空如也~";
            // 用户已经登录  加载数据
            if (isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
        } else {
            str_nodata = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void initView() {
        // On API levels above 22, the title row is pushed down by the status-bar height, keeping
        // its other margins.
        if (Build.VERSION.SDK_INT > 22) {
            View rl_tabs = fv(R.id.ll_title_list);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_tabs.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context), layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        initLoadingView();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        head = inflateView(R.layout.head_message);
        // The agreement link sits in the header view, so the header stays above the list rows.
        setOnClickListener(fv(R.id.tv_mess_content, head));
        recyclerview.addHeaderView(head);
        adapter = new MessageAdapter(context, list);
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
            case R.id.tv_mess_content:
                startActivity(WebviewActivity.class, "url", UrlApi.BASE_DOMAIN_URL + "html/static/greement.html", "title", "用户协议与隐私政策");
                break;
            case R.id.img_load_tip:
                if (checkLogin(false)) {
                    // The retry tip reloads page 1 with load_type 1, which replaces the list and
                    // closes the dialog when it finishes.
                    page = 1;
                    LOADING();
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
        // Only fires a request while more pages remain; the footer is swapped for the load-more
        // view first.
        super.onLoadMore();
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
        super.onLoadMore();
    }

    private void requst(int url_type, int load_type) {
        // A single MessageRequest is created lazily and reused for every list load.
        if (requst == null) {
            requst = new MessageRequest(this, true);
        }
        requst.reqData(url_type, load_type, true);
    }

    private void requestRead(int position) {
        if (request_read == null) {
            request_read = new CommonRequest(this, true);
        }
        // load_type 0 is used here, so hideLoadingUI and onError close the dialog rather than the
        // refresh indicator.
        request_read.reqData(URL_READ, 0, true);
    }


    @Override
    public String getUrl(int url_type) {
        // url_type 1 returns the list endpoint and URL_READ returns the read endpoint; any other
        // value falls back to the base URL.
        if (url_type == 1) {
            return UrlApi.URL_MESSAGE_LIST;
        }
        if(url_type == URL_READ){
            return UrlApi.URL_MESSAGE_READ;
        }
        return UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            // The list uses a fixed page size of 20, matching the size check in onSuccessMessage;
            // the read request sends only the user's mobile number.
            map.put("isShopOwner", Constants.USER_TYPE_CURRENT);
            map.put("pageSize", "20");
            map.put("pageNum", page + "");
        } else if (url_type == URL_READ) {
            map.put("account", "" + LLApplication.getUser_2().getMobile());
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only refreshes show the pull indicator; no dialog is opened here.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        super.onError(url_type, load_type, error);
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
        // After an error, the empty state is shown only when no rows are on screen, so existing
        // rows stay visible.
        if (isEmpty(list)) {
            DATA_NULL();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // A tap sends the read request when the list holds a non-null entry at that position.
        if (list.get(position) != null) {
            this.position = position;
            requestRead(position);
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Confirming dialog type 7 starts the call flow through the permission check.
        if (type == 7) {
            checkPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        log(reload, "MessageItemFragment===" + reload);
        // Reacts only to the event named "readAllMess" plus msgType, and then redraws the list
        // when it has rows.
        if (("readAllMess" + msgType).equals(reload)) {
            if (!isEmpty(list)) {
                for (MessageBean content : list) {

                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void checkPermission() {
        String[] PERMISSION = {Manifest.permission.CALL_PHONE};
        // From API 23 the call is placed directly only when the base checkPermission returns
        // false; otherwise the call waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0 及以上需运行时申请权限
            if (!checkPermission(PERMISSION, CALL_PHONE_REQUEST_CODE)) {
                CommonUtils.callup(context, phone);
            }
        } else {
            CommonUtils.callup(context, phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            // Calls only when the first result is PERMISSION_GRANTED; a denial or an empty result
            // shows a toast instead.
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 判断用户是否允许获取权限
                CommonUtils.callup(context, phone);
            } else {
                toast("缺少主要权限");
            }
        }
    }

    @Override
    public void onSuccessMessage(int url_type, int load_type, boolean success, String msg, List<MessageBean> list, int pages) {
        // A failure shows its message and then falls through to the branches below, because the
        // success check in them fails.
        if (!success) {
            toast(msg);
        }
        if (success && !isEmpty(list)) {
            // Load-more (load_type 3) appends, and every other load_type replaces the list.
            if (load_type != 3) {
                this.list.clear();
            }
            this.list.addAll(list);
            // With 20 rows and pages = 4 on page 2, page becomes 3 and paging continues; fewer
            // than 20 rows or the last page shows the "no more data" footer.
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
            // The "loadMessed" event is posted only after a successful page that has rows.
            EventBus.getDefault().post("loadMessed");
        }else if (page == 1) {
            // On page 1 the list is cleared only on success, so a failed first-page load keeps the
            // rows already shown.
            if (success) {
                this.list.clear();
            }
        }else {
            // 处理 没有更多数据显示
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(foot);
            setFoot_text("没有更多数据");
        }
        adapter.notifyDataSetChanged();
        // Runs after every response, so an empty list always ends in the empty state.
        checkNullView();
    }

    private void checkNullView() {
        // Marking the last page stops load-more, and it also keeps onResume from refetching an
        // empty list.
        if (list.isEmpty()) {
            is_last_page = true;
            hideDialog();
            setViewVisible(rl_load);
            setViewVisible(loading_view);
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Only the read reply is handled here: its message is logged, and a successful read
        // redraws the list.
        if(url_type == URL_READ){
            log(msg);
            if(success){
                adapter.notifyDataSetChanged();
            }
        }
    }
}
