/*
 * Shows a shop's job posts in a paged, pull-to-refresh list and can take a post online or offline.
 * The refresh, load-more, resume, lazy-load and retry triggers all go through requst, which builds
 * one CommonRequest and calls reqData. That request then calls back getUrl, getParams and
 * onSuccessCommon or onError on this fragment. Those callbacks share the list, page, is_last_page
 * and detail_position fields. setURL_STATE and setShopId must be called before the view is
 * created, because initView passes state to the adapter and every list request sends both values.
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
import com.zalroto.android.activity.AgencyPostTabListActivity;
import com.zalroto.android.activity.ShopEnrollDetailActivity;
import com.zalroto.android.adapter.AgencyPostManageItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.ApplyInfo;
import com.zalroto.android.bean.EnterpriseInterviewBean;
import com.zalroto.android.bean.EnterpriseInterviewInfoBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.Constants;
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

public class MyJobFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {

    private CommonRequest requst;
    private List<JobItemsBean> list;
    private AgencyPostManageItemAdapter adapter;
    /**
     * Loading dialog id checked in showLoadingUI; the list requests in this fragment use url_type
     * 1, not this value.
     */
    private final int SEARCH_URL = 4;
    private Dialog detail_dialog;
    private TextView tv_job, tv_content_tag, tv_time, tv_data, tv_addr, tv_company, tv_person, tv_call, tv_desc;
    private View img_clock_cancle;
    /**
     * Selects which posts the server returns; when it is 1, the up/down call uses the offline URL
     * and shows the offline success toast.
     */
    private int state;
    /**
     * Index into list of the post that an up/down call targets; getUrl and getParams read it
     * without a bounds check.
     */
    private int detail_position;

    private int shopId, shopType = 1;
    private CommonRequest request_up_down;
    /**
     * Callback id for the up/down request, matched in getParams and onSuccessCommon.
     */
    private final int URL_UPDOWN = 7;

    public void setURL_STATE(int mess_state) {
        this.state = mess_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // Resets to the first page so the success handler clears the old rows instead of
        // appending.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when main_layout is null keeps a recreated view from registering with
        // EventBus twice; onDestroy does the matching unregister.
        if (main_layout == null) {
            EventBus.getDefault().register(this);//注册关联
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            initView();
        }
        return main_layout;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            str_nodata = Constants.NODATA;
            // Reloads on resume only when nothing is shown yet and more pages may exist, so
            // returning to a filled list does not refetch it.
            if (isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
        } else {
            // Not logged in: DATA_NULL shows this login prompt as the empty-state text instead of
            // the no-data text.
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
        list = new ArrayList<>();
        adapter = new AgencyPostManageItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        // The adapter gets state here, once, so a later setURL_STATE call does not change how
        // existing rows render.
        adapter.setType(state);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    page = 1;
                    LOADING();
                    // Load type 1 is a plain reload: hideLoadingUI hides the dialog rather than
                    // stopping the refresh spinner.
                    requst(1, 1);
                }
                break;
            case R.id.img_clock_cancle:
                if (detail_dialog != null) {
                    detail_dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        // Load type 2 marks a pull-to-refresh; the loading callbacks stop the swipe spinner
        // instead of touching the dialog.
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Once the last page is reached, no request is sent and the no-more-data footer stays.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                // The footer container is emptied first so the load-more view replaces the
                // previous footer instead of stacking under it.
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            // Load type 3 makes onSuccessCommon append to list rather than clear it.
            requst(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * The request object is created once on first use and reused; nothing is sent while logged
     * out.
     */
    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
            if (requst == null) {
                requst = new CommonRequest(this, true);
            }
            requst.reqData(url_type, load_type, true);
        }
    }

    private void requstUpDown(int url_type, int load_type) {
        if (checkLogin()) {
            if (request_up_down == null) {
                request_up_down = new CommonRequest(this, true);
            }
            request_up_down.reqData(url_type, load_type);
        }
    }

    private void showDetailDialog(ApplyInfo detail) {
        // Dialog views are inflated and cached in fields on the first call only; later calls just
        // refill the text.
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
            final EnterpriseInterviewBean interviewBean = detail.getEnterpriseInterview();
            if (interviewBean != null) {
                if (!isEmpty(detail.getEnterpriseInterviewInfo())) {
                    // Uses the last entry of the interview info list as the current invitation.
                    final EnterpriseInterviewInfoBean interviewInfoBean = detail.getEnterpriseInterviewInfo().get(detail.getEnterpriseInterviewInfo().size() - 1);
                    tv_content_tag.setText("收到邀请时间：" + interviewInfoBean.getUpdateTime());
                    tv_job.setText(interviewBean.getRecTitle());
                    tv_time.setText(interviewInfoBean.getInterviewTime());
                    tv_company.setText(interviewInfoBean.getInterviewCompany());
                    tv_data.setText(interviewInfoBean.getInterviewData());
                    tv_addr.setText(interviewInfoBean.getInterviewAddress());
                    tv_person.setText(interviewInfoBean.getInterviewContacts());
                    tv_call.setText(interviewInfoBean.getInterviewPhone());
                    // The call handler is attached only when a phone number exists; it routes
                    // through checkPermission with that number.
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
            }
            // The dialog is shown even when no interview info is present, in which case the texts
            // from the previous call remain.
            detail_dialog.show();
        }
    }

    @Override
    public String getUrl(int url_type) {
        if (url_type == 1) {
            return UrlApi.URL_SHOP_JOB_LIST;
        } else {
            // Any type other than 1 builds the up/down URL, with the selected post's recId and
            // this fragment's shopId in the query string.
            return (state == 1 ? UrlApi.URL_SHOP_JOB_OFFLINE : UrlApi.URL_SHOP_JOB_ONLINE) + "?recId=" + list.get(detail_position).getEnterpriseRecruit().getRecId() + "&shopId=" + shopId;
        }
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("pageSize", "20");
            // page is the next page to fetch, advanced in onSuccessCommon after each full page.
            map.put("pageNum", page + "");
            map.put("shopId", shopId + "");
            map.put("status", state + "");
            map.put("sortRule", "1");
        } else if (url_type == URL_UPDOWN) {
            map.put("recId", "" + list.get(detail_position).getEnterpriseRecruit().getRecId());
            // Takes shopId from the host activity, so this cast requires the fragment to be hosted
            // by AgencyPostTabListActivity.
            map.put("shopId", "" + ((AgencyPostTabListActivity) context).getShopId());
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Refreshes keep their own spinner, so a dialog is shown only for non-refresh loads of
        // SEARCH_URL.
        if (load_type != 2) {
            if (url_type == SEARCH_URL) {
                showDialog("正在加载...");
            }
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
        // Clears the same loading indicator that showLoadingUI or the refresh started, before the
        // base class handles the error.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
        super.onError(url_type, load_type, error);
    }

    @Override
    public void onItemClick(View itemView, final int position, int... what) {
        if (list.get(position) != null) {
            try {
                // Passes the shop recruit's sign-up apply date as the "id" extra; a null shop
                // recruit throws and is only logged by the catch.
                startActivity(ShopEnrollDetailActivity.class, "id", list.get(position).getShopRecruit().getSignUpApplyDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dialogOk(final int type) {
        super.dialogOk(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void update(String reload) {//接收到分线程发送过来的消息
        log(reload, TAG + reload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除关联
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            if (!success) {
                toast(msg);
            }
            // Parsing runs even on failure; a failed or empty result falls into the else branch
            // below.
            List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
            if (success && !isEmpty(list)) {
                // Refresh and reload replace the rows; only load-more keeps them and appends.
                if (load_type != 3) {
                    this.list.clear();
                }
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                this.list.addAll(list);

                // Another page exists only when this batch is full and page is below the server's
                // page count. Example: pages=3, page=1, 20 rows, so page becomes 2. If the next
                // batch has 15 rows, it is the last page and the no-more-data footer is added.
                if (list.size() >= 20 && page < pages) {
                    is_last_page = false;
                    page++;
                } else {
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }

                // Makes rl_load visible once rows have been received.
                setViewVisible(rl_load);
            } else {
                // With nothing returned on the first page, the empty state is shown. On a later
                // page, the rows already loaded stay and only the end footer is shown.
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
            // Runs in every branch, so cleared, appended or unchanged data all reach the adapter.
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_UPDOWN) {
            if (success) {
                toast(state == 1 ? "下架成功" : "上架成功");
                // Requests page 1 again so the list reflects the server after the change. The
                // local removal below runs at once and is then replaced when that reload clears
                // the list.
                page = 1;
                requst(1, 1);
                list.remove(detail_position);
            } else {
                toast(msg);
            }
        }
    }
}
