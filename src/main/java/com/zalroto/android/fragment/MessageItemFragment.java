/*
 * Loads a paged list of messages of one type (msgType, set through setURL_STATE) with a
 * MessageRequest and shows it in a RecyclerViewWrap through MessageAdapter. Each request calls
 * back into getUrl and getParams with a url_type, then into showLoadingUI, hideLoadingUI, onError
 * and the matching success method, with a load_type chosen by the caller: refresh and lazy load
 * pass 2, load-more passes 3 and tapping the reload tip passes 1. The fragment and its base share
 * page, is_last_page and the item list; the adapter holds that same list. EventBus is registered
 * when the view is first inflated and unregistered in onDestroy.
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
import com.zalroto.android.adapter.MessageAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.MessageBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.request.MessageRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MessageItemFragment extends BaseLazyFragment implements MessageRequest.IMessageView, BaseAdapter.OnItemClickListener, GetResultRequest.IGetResultView, CommonRequest.ICommonView {
    private MessageAdapter adapter;
    private int msgType;
    private List<MessageBean> list;
    private MessageRequest requst;// 消息列表
    /**
     * Only showLoadingUI compares against this; getUrl has no branch for it, so such a request
     * would resolve to BASE_2_0_URL.
     */
    private final int SEARCH_URL = 4;
    private GetResultRequest cancle_order_requst;//获取支付结果
    /**
     * Set in onItemClick, and only when the clicked item is not null.
     */
    private int position;//点击item的position
    private final int CHANGE_TIME = 3;
    private CommonRequest request_read;//读消息

    private final int URL_READ = 6;

    /**
     * Must be set before the first load, because getParams sends msgType with each list request
     * and update matches its event against it.
     */
    public void setURL_STATE(int mess_state) {
        msgType = mess_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // A lazy first load always starts from page 1 as a refresh (load_type 2), which replaces
        // any current items.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept and reused across createView calls, so EventBus registration and
        // initView each run once per fragment instance, matching the single unregister in
        // onDestroy.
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
            // Reloads only when logged in, nothing is shown yet and the last page has not been
            // reached; when logged out it shows the empty state instead.
            if (isEmpty(list)) {
                if (!is_last_page) {
                    page = 1;
                    requst(1, 2);
                }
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
        // This list object is handed to the adapter, and onSuccessMessage changes it in place with
        // clear and addAll, so the reference must not be replaced.
        list = new ArrayList();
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
            case R.id.img_load_tip:
                if (checkLogin(true)) {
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
        super.onLoadMore();
        if (!is_last_page) {
            // The footer container is cleared before the loading footer is added, so only one
            // footer shows at a time.
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * The MessageRequest is created once and reused; when checkLogin() fails nothing is sent and
     * no callback follows.
     */
    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
            if (requst == null) {
                requst = new MessageRequest(this, true);
            }
            requst.reqData(url_type, load_type);
        }
    }

    private void testRequest_pushMess(int url_type) {
    }

    /**
     * Asks for the payment result with url_type 0, which getUrl maps to BASE_2_0_URL and getParams
     * answers with an empty map.
     */
    private void requst() {
        if (cancle_order_requst == null) {
            cancle_order_requst = new GetResultRequest(this, true);
        }
        cancle_order_requst.reqData(0, 0);
    }

    private void requestRead(int position) {
        if (request_read == null) {
            request_read = new CommonRequest(this, true);
        }
        request_read.reqData(URL_READ, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        // For example url_type 1 gives URL_MESSAGE_LIST, 6 gives URL_MESSAGE_READ, and 0 or any
        // other value gives BASE_2_0_URL.
        return url_type == 1 ? UrlApi.URL_MESSAGE_LIST : url_type == URL_READ ? UrlApi.URL_MESSAGE_READ : UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("msgType", msgType + "");
            // The page size of 20 is the same threshold onSuccessMessage uses to decide whether
            // more pages remain; page is sent under both pageIndex and pageNumber.
            map.put("pageSize", "20");
            map.put("pageIndex", page + "");
            map.put("pageNumber", page + "");
            map.put("account", LLApplication.getUser_2().getMobile());
        } else if (url_type == URL_READ) {
            map.put("account", LLApplication.getUser_2().getMobile() + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // The dialog is shown only for SEARCH_URL requests that are not refreshes, while
        // hideLoadingUI and onError call hideDialog for every load_type other than 2.
        if (load_type != 2 && url_type == SEARCH_URL) {
            showDialog("正在加载...");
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
        log("eeeeeeeeeeeeeeerrror");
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
            this.position = position;
        }
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        toast(msg);
        page = 1;
        requst(1, 2);
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Dialog type 1 checks the payment result and type 7 starts the phone call path.
        if (type == 1) {
            requst();
        }
        if (type == 7) {
            checkPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        log(reload, "MessageItemFragment===" + reload);
        // Matches only the event for this fragment's type, e.g. msgType 2 listens for
        // "readAllMess2"; the items are only redrawn, not reloaded.
        if (("readAllMess" + msgType).equals(reload)) {
            if (!isEmpty(list)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String phone = "";

    private void checkPermission() {
        String[] PERMISSION = new String[]{Manifest.permission.CALL_PHONE};
        // From API 23 the permission is checked at runtime; when checkPermission returns false the
        // call is made at once, otherwise the call waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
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
            // Only the first result is read because the request holds the single CALL_PHONE
            // permission.
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callup(context, phone);
            } else {
                toast("缺少主要权限");
            }
        }
    }

    @Override
    public void onSuccessMessage(int url_type, int load_type, boolean success, String msg, List<MessageBean> list, int pages) {
        if (!success) {
            toast(msg);
        }
        if (success && !isEmpty(list)) {
            // Load-more (load_type 3) appends; every other load_type replaces the current items.
            if (load_type != 3) {
                this.list.clear();
            }
            this.list.addAll(list);
            // Example: page 1 of 3 with 20 items leaves is_last_page false and moves page to 2 for
            // the next load-more; 15 items, or page equal to pages, marks the last page and shows
            // the end footer.
            if (list.size() >= 20 && page < pages) {
                this.is_last_page = false;
                page++;
            } else {
                this.is_last_page = true;
                if (recyclerview.getFooterViewCount() > 0) {
                    recyclerview.getFooterContainer().removeAllViews();
                }
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
            setViewVisible(rl_load);
            // Posted after each successful load that returns at least one item.
            EventBus.getDefault().post("loadMessed");
        } else {
            // A failed or empty first page clears the list and shows the empty state; on later
            // pages the loaded items stay and only the end footer is shown.
            if (page == 1) {
                this.list.clear();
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
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Only read-message responses are handled; a success just redraws the list.
        if (url_type == URL_READ) {
            log(msg);
            if (success) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public String getMsgIds(){
        StringBuffer msgIds=new StringBuffer();
       if (!isEmpty(list)){
           if (msgIds.length()>0){
               msgIds.delete(msgIds.length()-1,msgIds.length());
           }
           return msgIds.toString();
       }
        return msgIds.toString();
    }
}
