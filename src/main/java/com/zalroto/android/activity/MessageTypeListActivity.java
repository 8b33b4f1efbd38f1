/*
 * Shows a paged list of messages of one type, taken from the launching intent, loaded through a
 * CommonRequest that calls back into this activity for the URL, parameters, spinner state and
 * results. Start-up and pull-to-refresh send load_type 2, the retry tap sends 1 and load-more
 * sends 3. The load type decides whether results replace or extend the shared list and whether the
 * refresh spinner is toggled. onSuccessCommon advances the inherited page counter only while full
 * pages keep arriving, and otherwise ends with a "no more data" footer.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.adapter.MessageAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.MessageBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageTypeListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,
        CommonRequest.ICommonView {

    private String title = "消息";
    private CommonRequest requst;
    private MessageAdapter adapter;
    private List<MessageBean> list;
    private JobTypeBean jobTypeBean;
    private CommonRequest request_read;
    /**
     * Request type for marking messages read: getUrl maps it to the read endpoint, and every other
     * type to the list endpoint.
     */
    private final int URL_READ = 6;
    /**
     * Defaults to 1 when the intent carries no "msgType"; it is both sent as a request parameter
     * and used as an index into messNames for the title.
     */
    private int msgType = 1;
    private String[] messNames = new String[]{"全部消息", "系统消息", "工作通知", "用户消息"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initBarView();
        msgType = getIntent().getIntExtra("msgType", msgType);
        // A type of 4 or more is not an index into the four titles, so the title is left as it was
        // instead of throwing.
        if(msgType < messNames.length)
            setActionBarTitle(messNames[msgType]);
        initView();
        // Load type 2 makes showLoadingUI turn on the swipe spinner for the first load.
        requst(2);
    }

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        // The cast requires the RecyclerView's parent layout to supply margin params; the margins
        // are in pixels.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerview.getLayoutParams();
        lp.leftMargin = 10;
        lp.rightMargin = 10;

        list = new ArrayList<>();
        // The adapter is given this same list instance, so onSuccessCommon edits it in place and
        // then only notifies.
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
                // Retry restarts at page 1 with load_type 1, which replaces the rows but leaves
                // the swipe spinner alone.
                page = 1;
                LOADING();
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
        if (!is_last_page) {
            // Any existing footer is cleared first so the "load more" view is the only footer.
            if(recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    private void requst(int load_type) {
        if (requst == null) requst = new CommonRequest(this, true);
        // url_type 0 is not URL_READ, so getUrl resolves it to the message list endpoint.
        requst.reqData(0, load_type);
    }

    private void requestRead(int position) {
        if (request_read == null) request_read = new CommonRequest(this, true);
        request_read.reqData(URL_READ, 0, true);
    }


    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (list.get(position) == null) return;
    }

    @Override
    public String getUrl(int url_type) {
        // Any other url_type, including 0 used by requst, falls through to the list URL.
        if (url_type == URL_READ) return UrlApi.URL_MESSAGE_READ;
        return UrlApi.URL_MESSAGE_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The same parameters go with every request type; pageSize 20 matches the full-page
        // threshold checked in onSuccessCommon.
        map.put("msgType", "" + msgType);
        map.put("pageIndex", "" + page);
        map.put("pageSize", "20");
        map.put("account", "" + LLApplication.getUser_2().getMobile());
        return map;
    }


    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only load type 2 drives the swipe spinner; retry and load-more show their own views.
        if (load_type == 2) recyclerview.setRefreshing(true);
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) recyclerview.setRefreshing(false);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (success) {
            // This local list shadows the field and holds just the rows of this response.
            List<MessageBean> list = ParserUtils.parseArray(dataJson, MessageBean.class, "list");
            int pages = ParserUtils.getJsonintValue(dataJson, "pages");
            // Anything but load-more (3) replaces the existing rows.
            if (load_type != 3) this.list.clear();

            boolean empty_data = isEmpty(list);
            if (!empty_data) {
                this.list.addAll(list);
                // Example: pages = 3, page = 1 and 20 rows returned makes page 2 and allows
                // another load; 12 rows, or page already equal to pages, marks the last page.
                if(list.size() >= 20 && page < pages){
                    is_last_page = false;
                    page++;
                }else{
                    is_last_page = true;
                    if(recyclerview.getFooterViewCount() > 0)
                        recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                setViewVisible(rl_load);
            }else{
                // An empty response keeps rows already shown on load-more; the empty state appears
                // only when nothing has been accumulated.
                checkListData();
            }
            adapter.notifyDataSetChanged();
        } else {
            toast(msg);
            checkListData();
        }
    }

    private void checkListData() {
        if(list.isEmpty()){
            DATA_NULL();
        }
    }
}
