/*
 * Shows a paged list of forum topics for one account inside UserCenterActivity, chosen by the type
 * field: own posts, own replies or followed posts. Requests go through a lazily built
 * CommonRequest, which calls back getUrl and getParams to build the call and onSuccessCommon with
 * the JSON result. onSuccessCommon replaces or appends to the shared list and advances page. Loads
 * start on resume with an empty list, on pull-to-refresh, on load-more, on tapping the load tip
 * and on an EventBus "reload" string. Tapping an item opens TopicDetailActivity, and the returned
 * detail updates that row's reply and view counts in place. initView picks the adapter from type,
 * so setType needs to run before createView first builds the view.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.activity.TopicDetailActivity;
import com.zalroto.android.activity.UserCenterActivity;
import com.zalroto.android.adapter.TopicAdapter;
import com.zalroto.android.adapter.TopicReplyAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.TopicBean;
import com.zalroto.android.bean.TopicDetailBean;
import com.zalroto.android.config.UrlApi;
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

public class TopicListFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    /**
     * urlType for which showLoadingUI shows a dialog; this fragment itself only requests urlType
     * 1.
     */
    private final  int SEARCH_URL = 4;
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    private final int ID_DETAIL = 18;
    private CommonRequest requst;
    private List<TopicBean> list;
    private BaseAdapter adapter;
    /**
     * Index of the last tapped row, or -1 before any tap.
     */
    private int position_detail = -1;
    private int type ;//0代表我的帖子，1代表我的回复，2代表关注的帖子;
    public void setType(int type){
        this.type = type;
    }

    @Override
    public void onNetworkLazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and reused, so the EventBus registration happens once per
        // fragment and is undone in onDestroy, not onDestroyView.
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
        // Reloads only when nothing is loaded, so coming back from the detail screen keeps the
        // pages already fetched; loadType 2 shows the pull-refresh spinner.
        if (isEmpty(list)) {

            page=1;
            requst(1,2);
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
        list = new ArrayList<>();
        // Types 0 and 2 use TopicAdapter, type 1 uses TopicReplyAdapter; both hold this same list
        // instance, so changing list and calling notifyDataSetChanged is enough to redraw.
        if (type==0||type==2) {
            adapter = new TopicAdapter(context, list);
            ((TopicAdapter) adapter).setIs_radius(true);
        }
        else {
            adapter = new TopicReplyAdapter(context, list);
            ((TopicReplyAdapter) adapter).setIs_radius(true);
        }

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
            // Retry from the load tip restarts at page 1 with loadType 1, which hideLoadingUI ends
            // by hiding the dialog.
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                requst(1, 1);
                break;
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1,2);
    }


    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only fetches when more pages remain; other footers are cleared first so the loadmore
        // view is the only one, and loadType 3 makes onSuccessCommon append instead of replace.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() >0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(1,3);
        }
        super.onLoadMore();
    }
    private void requst(int urlType,int loadType){
        if(requst==null)
            requst = new CommonRequest( this, true);
        requst.reqData( urlType, loadType, true);
    }
    @Override
    public String getUrl(int urlType) {
        String url;
        switch(urlType){
            case 1:
                // urlType 1 picks the endpoint from type: 0 own posts, 1 own replies, any other
                // value the followed list.
                url = type==0?UrlApi.BBS_MINE_LIST :(type ==1?UrlApi.BBS_MINE_REPLY_LIST : UrlApi.BBS_LIST_FOCUS);
                break;
            default:
                url = UrlApi.BASE_2_0_URL;
                break;
        }
        return url;
    }



    @Override
    public Map<String, String> getParams(int urlType, int type, Bundle data) {
        Map<String, String> params = new HashMap<>();
        switch (urlType) {
            case 1:
                // page is 1-based, and the page size of 20 matches the 20 onSuccessCommon checks
                // for a full page; the account is read from the host, so the fragment must be
                // attached to UserCenterActivity or the cast throws ClassCastException.
                params.put("pageNumber", page + "");
                params.put("pageSize", "" + 20);
                params.put("account",((UserCenterActivity)context).account);
                break;


        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int urlType, int type, Bundle data) {
        // No JSON body is built for any urlType.
        return null;
    }

    @Override
    public void showLoadingUI(int urlType, int type) {
        // Here type is the load type passed to requst, not the field: 2 means pull-refresh.
        if(type==2)
            recyclerview.setRefreshing(true);
        else if(urlType==SEARCH_URL)
            showDialog("正在加载...");

    }

    @Override
    public void hideLoadingUI(int urlType, int type, boolean success) {
        // Every load type except 2 hides the dialog, even when none was shown.
        if(type==2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        // Any String posted on EventBus arrives here; only "reload" acts, clearing the list and
        // refetching page 1.
        if (reload.equals("reload")) {
            list.clear();
            page=1;
            requst(1,2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onSuccessCommon(int urlType, int type, boolean success, String msg, JSONObject object) {
        if(!success)
            toast(msg);
        else if (success) {
            // The local list shadows the field; "list", "pages" and "total" are read from the
            // top-level response object.
            List<TopicBean> list = ParserUtils.parseArray(object, TopicBean.class, "list");
            int pages = ParserUtils.getJsonintValue(object, "pages");
            int total = ParserUtils.getJsonintValue(object,"total");

            ((UserCenterActivity)context).setTotal(this.type,total);

            // Load-more (3) appends to what is shown; every other load type replaces it.
            if(type!=3)
                this.list.clear();
            if (!isEmpty(list)) {

                this.list.addAll(list);
                // Example: pages 3, page 1 and 20 rows give page 2 and is_last_page false; page 3,
                // or 15 rows, marks the last page and shows the "没有更多数据" footer.
                if(list.size() >=20 && page<pages){
                    is_last_page = false;
                    page++;

                }else {
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0)
                        recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }

            }
            setViewVisible(rl_load);

        }
        else {
            if(page==1)
                this.list.clear();
            else{
                if (recyclerview.getFooterViewCount() > 0)
                    recyclerview.getFooterContainer().removeAllViews();
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }

        }
        // Shows the empty-data state whenever the list ends up empty after a response.
        if (isEmpty(this.list))
            DATA_NULL();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Kept so onActivityResult knows which row to update.
        position_detail = position;
        //需要将id传到详情界面
        List<Integer> ids = new ArrayList<>();
        // Collects the topic id of every loaded row in list order for the detail screen; type 0
        // rows use getId, others getTopicId because reply and follow rows point at a topic.
        if(!isEmpty(this.list)){
            for(TopicBean be:list){
                ids.add(type==0?be.getId():be.getTopicId());
            }
        }

        startActivity(ID_DETAIL,TopicDetailActivity.class,
                "id",type==0?list.get(position).getId():list.get(position).getTopicId(),
                "ids",ids);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode==ID_DETAIL){
                // The position must still fall inside the current list and the result must carry a
                // TopicDetailBean under "ety".
                if(position_detail >-1&&position_detail<list.size() && data.getSerializableExtra("ety")!=null && data.getSerializableExtra("ety") instanceof TopicDetailBean){
                    TopicDetailBean topicDetailBean = (TopicDetailBean)data.getSerializableExtra("ety");
                    // Matching the id makes sure the row at that index is still the opened topic,
                    // since a reload may have changed the list meanwhile.
                    if(topicDetailBean.getId() ==(type==0?list.get(position_detail).getId():list.get(position_detail).getTopicId())){
                        // Own posts keep counts in their own fields; reply and follow rows keep
                        // the topic's counts in separate topic fields.
                        if(type==0){
                            list.get(position_detail).setReplyCount(topicDetailBean.getReplyCount());
                            list.get(position_detail).setViewCount(topicDetailBean.getViewCount());
                        }else{
                            list.get(position_detail).setTopicReplyCount(topicDetailBean.getReplyCount());
                            list.get(position_detail).setTopicViewCount(topicDetailBean.getViewCount());
                        }
                        adapter.notifyDataSetChanged();
                    }

                }

            }

        }
    }

}
