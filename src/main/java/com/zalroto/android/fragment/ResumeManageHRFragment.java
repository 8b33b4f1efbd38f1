/*
 * Shows a paged list of resumes for the shop held by the host ResumeManageActivity, and lets the
 * user pick several and pass them on. Loads go through CommonRequest, which calls back getUrl and
 * getParams, then onSuccessCommon. There, load_type 3 (load more) appends to the list and every
 * other load type replaces it. The host's sort and filter values are read on each request, and
 * getWhat() chooses the endpoint and the empty-state text. The commit button first turns on pick
 * mode; a second press opens RecommendActivity with the picked beans as JSON.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.activity.HRUploadActivity;
import com.zalroto.android.activity.RecommendActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.ResumeManageActivity;
import com.zalroto.android.activity.ResumeWhiteCollarDetailActivity;
import com.zalroto.android.adapter.ResumeListHRAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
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

public class ResumeManageHRFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    /*recyclerview控件*/
    private ResumeListHRAdapter adapter;
    /**
     * The adapter is built on this same list object, so it must be changed in place and then
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<HomeResumeItemBean> list = new ArrayList<>();
    /**
     * Rebuilt from the base_select flags by checkAllDatas, and read by checkSelect when the user
     * confirms.
     */
    private List<HomeResumeItemBean> selectedBeans = new ArrayList<>();
    private int shopId;
    private TextView bt_commit, bt_invite_atta;
    private CheckBox cb_all;

    /**
     * Decides whether a press on bt_commit enters pick mode or submits the picked beans; only the
     * first press sets it.
     */
    private boolean isEditStyle = false;
    private CommonRequest requst;
    /**
     * ID_UPLOAD_RESUME is the request code for the upload screen, matched again in
     * onActivityResult.
     */
    private final int SEARCH_URL = 4, ID_UPLOAD_RESUME = 8;
    /**
     * Sent as the "type" parameter only when getWhat() is not 0.
     */
    private String type = "1,3,4";

    @Override
    public void onNetworkLazyLoad() {
        // Load type 2 is the refresh type, so hideLoadingUI stops the pull-to-refresh spinner
        // rather than a dialog.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view re-creation, so EventBus registration and initView
        // run once; registering the same subscriber twice makes EventBus throw. onDestroy holds
        // the matching unregister.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            initView();
        }
        // Re-read from the host every time the view is created, which replaces any value given
        // earlier through setShopId.
        shopId = ((ResumeManageActivity) context).shopId;
        checkBtns();
        return main_layout;
    }

    private void checkBtns() {
        // With data, bt_commit is shown and the invite button changes background; an empty list
        // leaves bt_commit's visibility as it was. The invite button is hidden while in pick mode.
        if (!isEmpty(list)) {
            bt_invite_atta.setBackgroundResource(R.drawable.btn_radio_bg_withdraw);
            bt_commit.setVisibility(View.VISIBLE);
        } else {
            bt_invite_atta.setBackgroundResource(R.drawable.btn_filter);
        }
        bt_invite_atta.setVisibility(isEditStyle ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is shown and the last page has not been reached; a logged-out
        // user gets the empty state instead.
        if (checkLogin(false)) {
            if (isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
        } else {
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
        bt_commit = (TextView) fv(R.id.bt_commit);
        bt_invite_atta = (TextView) fv(R.id.bt_invite_atta);
        cb_all = (CheckBox) fv(R.id.cb_all);

        bt_invite_atta.setVisibility(View.VISIBLE);
        setOnClickListener(bt_commit);
        setOnClickListener(bt_invite_atta);
        setOnClickListener(cb_all);
        /*recyclerview*/
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        //设置适配器
        adapter = new ResumeListHRAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);    //如果确定高度使用这个更加好
        recyclerview.setIAdapter(adapter);
        recyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));
        setRefreshLister(recyclerview);

        adapter.setOnItemClickListener(this);
        adapter.setShowCart(false);
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int po) {

            }

            @Override
            public void onHearImgeviewClick(int po) {
                // Toggles the tapped row and recounts the selection; the adapter is not notified
                // here.
                list.get(po).setBase_select(!list.get(po).isBase_select());
                checkAllDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                if (!isEditStyle) {
                    isEditStyle = true;
                    bt_commit.setText("确定");
                    cb_all.setVisibility(View.VISIBLE);
                    adapter.setEditStyle(true);
                    adapter.notifyDataSetChanged();
                    checkBtns();
                } else {
                    checkSelect();
                }
                break;
            case R.id.cb_all:
                // The checkbox has already toggled by the time onClick runs, so its new state is
                // copied to every bean; checkAllDatas then rebuilds selectedBeans and sets cb_all
                // again.
                boolean isAllSelected = cb_all.isChecked();
                for (HomeResumeItemBean bean : list) {
                    bean.setBase_select(isAllSelected);
                }
                adapter.notifyDataSetChanged();
                checkAllDatas();
                break;
            case R.id.bt_invite_atta:
            // The empty-state button shares this action. The request code lets onActivityResult
            // reload after a successful upload.
            case R.id.tv_load_tip2:
                startActivity(ID_UPLOAD_RESUME, HRUploadActivity.class, "shopId", shopId);
                break;
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    // Retry uses load type 1, so the loading view is shown and hideLoadingUI hides
                    // a dialog rather than the refresh spinner.
                    page = 1;
                    LOADING();
                    requst(1, 1);
                }
                break;
        }
    }

    private void checkSelect() {
        // selectedBeans is only as current as the last checkAllDatas call, which runs after each
        // toggle and each list load.
        if (isEmpty(selectedBeans)) {
            toast("请选择简历");
        } else {
            startActivity(RecommendActivity.class, "json", JSON.toJSONString(selectedBeans), "shopId", shopId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the upload screen triggers a reload from page 1.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_UPLOAD_RESUME:
                    onRefresh();
                    break;
            }
        }
    }

    private int selected;

    /**
     * Counts the selected beans and syncs the select-all box. For example, 3 rows with 3 selected
     * check it, while 2 of 3 clear it. The selected > 0 test keeps an empty list from showing as
     * all selected.
     */
    private void checkAllDatas() {
        selected = 0;
        selectedBeans.clear();
        for (HomeResumeItemBean bean : list) {
            if (bean.isBase_select()) {
                selectedBeans.add(bean);
                selected++;
            }
        }
        if (selected == list.size() && selected > 0) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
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
            // Any existing footer is removed before the loading footer is added, so only one
            // footer shows; load type 3 then appends the next page.
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
        super.onLoadMore();
    }

    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
            // The CommonRequest is created on first use and reused for later calls.
            if (requst == null) {
                requst = new CommonRequest(this, true);
            }
            requst.reqData(url_type, load_type, true);
        }
    }

    @Override
    public String getUrl(int url_type) {
        // For url_type 1, getWhat() picks the list: 3 gives the recommend search, 0 the
        // attached-resume list, and any other value the own search. Every other url_type gets the
        // apply-info URL.
        return url_type == 1 ? (getWhat() == 3 ? UrlApi.URL_RESUME_SEARCH_RECOMMEND : getWhat() == 0 ? UrlApi.URL_RESUME_ATTACHED_LIST : UrlApi.URL_RESUME_SEARCH_MY) : UrlApi.URL_APPLY_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap();
        if (url_type == 1) {
            // This page size has to agree with the 20 checked in onSuccessCommon; otherwise a full
            // page would be treated as the last page.
            map.put("pageSize", "20");
            map.put("pageNum", page + "");
            map.put("shopId", shopId + "");
            map.put("type", getWhat() == 0 ? "1,3,4" : type);
            map.put("resumeType", "" + getWhat());
            // Sort and filter values come from the host on every request, so the latest choices
            // apply to refreshes and to load more.
            map.put("orderBy", ((ResumeManageActivity) context).sortValue);
            map.put("emolumentSn", ((ResumeManageActivity) context).emolumentSn);
            map.put("educationSn", ((ResumeManageActivity) context).educationSn);
            map.put("experienceSn", ((ResumeManageActivity) context).experienceSn);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // A dialog appears only for a non-refresh load with url_type SEARCH_URL.
        if (load_type != 2) {
            if (url_type == SEARCH_URL) {
                showDialog("正在加载...");
            }
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Mirrors showLoadingUI: a refresh ends the spinner, and every other load type hides the
        // dialog.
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
            // resumeType 1 opens the white-collar detail screen; every other value opens the
            // general detail screen.
            if (list.get(position).getResumeType() == 1) {
                startActivity(ResumeWhiteCollarDetailActivity.class, "id", list.get(position).getResumeId());
            } else {
                startActivity(ResumeDetailActivity.class, "id", list.get(position).getResumeId());
            }
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        // EventBus delivers every posted String to this subscriber, so only events starting with
        // "resumeManage" reload the list.
        if (reload != null) {
            if (reload.startsWith("resumeManage")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean is_ok, String error, JSONObject jsonObj) {
        if (url_type == 1) {
            if (!is_ok) {
                toast(error);
            }
            // This local list holds the records just received; the field is reached through
            // this.list.
            List<HomeResumeItemBean> list = ParserUtils.parseArray(jsonObj, HomeResumeItemBean.class, "records");
            if (is_ok && !isEmpty(list)) {
                // Load more (type 3) appends to the shown rows; a refresh or first load replaces
                // them.
                if (load_type != 3) {
                    this.list.clear();
                }
                int pages = ParserUtils.getJsonintValue(jsonObj, "pages");
                this.list.addAll(list);

                // For example, page 1 with 20 records and pages 3 moves to page 2 and allows more.
                // Fifteen records, or page equal to pages, marks the last page and shows the "no
                // more data" footer.
                if (list.size() >= 20 && (page < pages)) {
                    is_last_page = false;
                    page = page + 1;
                } else {
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                checkBtns();
                setViewVisible(rl_load);
            } else {// 没有数据
                // An empty or failed reply on page 1 clears the list and shows the empty state; on
                // a later page it only shows the end footer, and page stays unchanged.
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

            // Runs after every list reply, so selectedBeans drops any bean that is no longer in
            // the list.
            adapter.notifyDataSetChanged();
            checkAllDatas();
        }
    }

    @Override
    protected void DATA_NULL() {
        super.DATA_NULL();
        // The label depends on getWhat(): 0 asks for an upload, 3 for an invite, and any other
        // value for an exchange. The spaces widen the button, and its click goes to the
        // tv_load_tip2 case in onClick.
        tv_load_tip2.setText("        " + (getWhat() == 0 ? "上传附件简历" : getWhat() == 3 ? "马上邀请好友" : "去兑换简历") + "        ");
        tv_load_tip2.setBackgroundResource(R.drawable.btn_theme_press);
        tv_load_tip2.setVisibility(View.VISIBLE);
        tv_load_tip2.setTextColor(Color.WHITE);
        tv_load_tip2.setPadding(tv_load_tip2.getPaddingLeft(), 18, tv_load_tip2.getPaddingRight(), 18);
        setOnClickListener(tv_load_tip2);
    }

    /**
     * createView overwrites this value with the host's shopId.
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
