/*
 * Lists one shop's coupons for one status in a paged RecyclerView and serves as the CommonRequest
 * view callback. The host sets shopId, state and selectType before the view is built, and
 * createView then registers with EventBus once while initView wires the list, adapter and empty
 * text. Every load goes through requst(1, load), and CommonRequest calls back getUrl, getParams,
 * the loading hooks, onError and onSuccessCommon, which replaces or appends to the shared list and
 * advances page. Pull-to-refresh, onResume on an empty list and a "couponFresh" event all restart
 * at page 1, and getSelectId reads the adapter's chosen coupon.
 */
package com.zalroto.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.CouponActivity;
import com.zalroto.android.adapter.CouponItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.ApplyInfo;
import com.zalroto.android.bean.CouponBean;
import com.zalroto.android.bean.EnterpriseInterviewBean;
import com.zalroto.android.bean.EnterpriseInterviewInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.BottomDialog;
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

public class CouponFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {

    public CouponItemAdapter adapter;
    private int shopId;

    private Dialog detail_dialog;

    private View img_clock_cancle;//关闭
    private TextView tv_job;
    private TextView tv_time;
    private TextView tv_content_tag;
    private TextView tv_data;
    private TextView tv_addr;
    private TextView tv_company;
    private TextView tv_person;
    private TextView tv_call;
    private TextView tv_desc;

    private CommonRequest requst;
    private CommonRequest request_up_down;
    /**
     * Only showLoadingUI checks SEARCH_URL, showing the loading dialog for it.
     */
    private final int SEARCH_URL = 4;
    /**
     * getParams sends only shopId for URL_UPDOWN.
     */
    private final int URL_UPDOWN = 7;

    /**
     * Backing list handed to the adapter in initView; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same items.
     */
    private List<CouponBean> list;
    /**
     * Status filter sent as "status" and used as a 1-based index into CouponActivity.TITLES; it
     * must be at least 1 and set before createView, because initView reads it once.
     */
    private int state;

    public void setURL_STATE(int mess_state) {
        this.state = mess_state;
    }


    @Override
    public void onNetworkLazyLoad() {
        // Load type 2 is the refresh kind: on success it clears the list, and hideLoadingUI stops
        // the refresh spinner afterwards.
        page = 1;
        requst(1, 2);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and registers; later calls return the cached layout, so the
        // subscriber is never registered twice.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            initView();
        }
        // Set outside the one-time block, so the empty-state image is assigned even when the
        // cached layout is returned.
        res_error_nodata = R.drawable.no_coupon;
        return main_layout;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data) {
        // Other String events are ignored; onRefresh reloads from page 1.
        if ("couponFresh".equals(data)) {

            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            // Reloads page 1 only when nothing is shown and the last load did not mark the end, so
            // a filled list keeps its items on return; when the login check fails, the empty state
            // is shown instead.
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
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);

        // Created before the adapter because the adapter is given this same list instance.
        list = new ArrayList<>();
        adapter = new CouponItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);

        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        // The adapter gets state and selectType as they are now; a later setSelectType forwards to
        // the adapter, but setURL_STATE does not.
        adapter.setState(state);
        adapter.setSelectType(selectType);

        // state 1 maps to TITLES[0]; a state of 0 throws ArrayIndexOutOfBoundsException, and
        // context must be a CouponActivity.
        str_nodata = "没有" + ((CouponActivity) context).TITLES[state - 1] + "的优惠券哦~";

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_clock_cancle:
                if (detail_dialog != null) detail_dialog.dismiss();
                break;
            // Retry from the error view: restarts at page 1 with load type 1, which shows the
            // loading view, replaces the list on success and closes the dialog instead of a
            // refresh spinner.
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
        // Skipped once onSuccessCommon has set is_last_page. The footer container is emptied first
        // so the loadmore view replaces an earlier end footer instead of stacking, and load type 3
        // makes onSuccessCommon append rather than clear.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
        super.onLoadMore();
    }


    private void requst(int url_state, int load) {
        if (checkLogin()) {
            // One CommonRequest is created lazily and reused for every list load; when
            // checkLogin() fails, nothing is requested and no callback follows.
            if (requst == null) requst = new CommonRequest(this, true);
            requst.reqData(url_state, load, true);
        }
    }

    private void requstUpDown(int url_state, int load) {
        if (checkLogin()) {
            if (request_up_down == null) request_up_down = new CommonRequest(this, true);
            request_up_down.reqData(url_state, load);
        }
    }


    private void showDetailDialog(ApplyInfo detail) {
        if (isEmpty(detail_dialog)) {
            View dialog = inflateView(R.layout.dialog_interview);
            AutoUtils.auto(dialog);
            img_clock_cancle = fv(R.id.img_clock_cancle, dialog);
            tv_job = (TextView) fv(R.id.tv_job, dialog);
            tv_content_tag = (TextView) fv(R.id.tv_content_tag, dialog);
            tv_time = (TextView) fv(R.id.tv_time, dialog);
            tv_data = (TextView) fv(R.id.tv_data, dialog);
            tv_addr = (TextView) fv(R.id.tv_addr, dialog);
            tv_company = (TextView) fv(R.id.tv_company, dialog);
            tv_person = (TextView) fv(R.id.tv_person, dialog);
            tv_call = (TextView) fv(R.id.tv_call, dialog);
            tv_desc = (TextView) fv(R.id.tv_desc, dialog);

            setOnClickListener(img_clock_cancle);
            setOnClickListener(tv_addr);
            detail_dialog = BottomDialog.initCenterDialog(context, dialog);
        }

        if (detail != null) {
            EnterpriseInterviewBean interviewBean = detail.getEnterpriseInterview();
            if (interviewBean != null && !isEmpty(detail.getEnterpriseInterviewInfo())) {
                final EnterpriseInterviewInfoBean interviewInfoBean = detail.getEnterpriseInterviewInfo().get(detail.getEnterpriseInterviewInfo().size() - 1);
                tv_content_tag.setText("收到邀请时间：" + interviewInfoBean.getUpdateTime());
                tv_job.setText(interviewBean.getRecTitle());
                tv_time.setText(interviewInfoBean.getInterviewTime());
                tv_company.setText(interviewInfoBean.getInterviewCompany());
                tv_data.setText(interviewInfoBean.getInterviewData());
                tv_addr.setText(interviewInfoBean.getInterviewAddress());
                tv_person.setText(interviewInfoBean.getInterviewContacts());
                tv_call.setText(interviewInfoBean.getInterviewPhone());
                if (!isEmpty(interviewInfoBean.getInterviewPhone())) {
                    tv_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPermission(interviewInfoBean.getInterviewPhone());
                        }
                    });
                }

                tv_desc.setText(interviewInfoBean.getRemarks());
            }
            detail_dialog.show();
        }

    }


    @Override
    public String getUrl(int url_type) {
        // url_type 1 is the coupon list; every other type, including URL_UPDOWN, maps to the
        // offline URL.
        return url_type == 1 ? UrlApi.URL_COUPON_LIST : UrlApi.URL_SHOP_JOB_OFFLINE;
    }
    private boolean selectType;
    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle param) {
        // For page 2, state 1 and shopId 5 this gives pageSize=20, pageNum=2, status=1, shopId=5.
        // The size 20 matches the 20 that onSuccessCommon checks to decide whether more pages
        // exist, and other url types get an empty map.
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("pageSize", "20");
            map.put("pageNum", "" + page);
            map.put("status", "" + state);
            map.put("shopId", "" + shopId);
        } else if (url_type == URL_UPDOWN) {
            map.put("shopId", "" + shopId);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle param) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Refresh loads show nothing here because hideLoadingUI stops the RecyclerView's refresh
        // spinner for them; other loads show the dialog only for SEARCH_URL.
        if (load_type == 2) {

        } else { //普通加载
            if (url_type == SEARCH_URL) showDialog("正在加载...");
        }

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Load types other than 2, including load-more (3), close the dialog instead.
        if (load_type == 2) recyclerview.setRefreshing(false);
        else hideDialog();
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        // Same cleanup as hideLoadingUI, done before the base class handles the error.
        if (load_type == 2) recyclerview.setRefreshing(false);
        else {
            hideDialog();
        }
        super.onError(url_type, load_type, error);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {

    }

    @Override
    public void dialogOk(int tag) {
        super.dialogOk(tag);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time register in createView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String message, JSONObject data) {

        // Only list responses are handled; a failed response is toasted and then falls into the
        // empty branch below.
        if (url_type == 1) {
            if (!success) toast(message);

            List<CouponBean> list = ParserUtils.parseArray(data, CouponBean.class, "records");
            if (success && !isEmpty(list)) {

                // Load types 1 and 2 replace the list, and type 3 appends; the local list shadows
                // the field, so this.list is the adapter's list.
                if (load_type != 3) this.list.clear();
                int pages = ParserUtils.getJsonintValue(data, "pages");
                this.list.addAll(list);

                // page holds the next page to request. With pages=3, page=1 and 20 records, page
                // becomes 2; at page 3 with 20 records, 3 < 3 fails and the end footer shows. Any
                // page with fewer than 20 records also ends the list.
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
                // An empty or failed first page clears the list and shows the empty state; a later
                // page keeps the loaded items, adds the end footer and leaves is_last_page
                // unchanged.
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
            // Runs on every branch so the adapter reflects the cleared or extended list.
            adapter.notifyDataSetChanged();
        }


    }

    public void setSelectType(boolean selectType) {
        // Works before or after the view exists: the field seeds initView, and an existing adapter
        // is updated directly.
        this.selectType = selectType;
        if (adapter!=null)adapter.setSelectType(selectType);
    }

    public int getSelectId(){
        // Returns the id of the coupon at the adapter's selected index, or 0 when there is no
        // adapter or the index is -1; an index of 2 returns list.get(2).getId().
        return adapter!=null&&adapter.getSelectIndex()>-1?list.get(adapter.getSelectIndex()).getId():0;
    }
}
