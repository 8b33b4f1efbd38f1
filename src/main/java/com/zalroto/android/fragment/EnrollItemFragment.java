/*
 * Shows the signed-in user's enrollment history as a paged list with pull-to-refresh and
 * load-more, and can show an interview-invitation detail dialog. A load can start from
 * onNetworkLazyLoad, onResume, onRefresh, onLoadMore or the reload tip, and each one goes through
 * requst, which reuses one CommonRequest built with this fragment as its ICommonView. getUrl and
 * getParams build each call from its url_type and the shared page and state fields.
 * onSuccessCommon parses url_type 1 replies into list, advances page and sets is_last_page. A
 * URL_DETAIL reply is parsed into an ApplyInfo and drawn in the lazily built dialog by
 * showDetailDialog.
 */
package com.zalroto.android.fragment;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.MapActivity;
import com.zalroto.android.activity.SignDetailActivity;
import com.zalroto.android.adapter.EnrollTabItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.ApplyInfo;
import com.zalroto.android.bean.EnterpriseInterviewBean;
import com.zalroto.android.bean.EnterpriseInterviewInfoBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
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

public class EnrollItemFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    private List<JobItemsBean> list;
    private EnrollTabItemAdapter adapter;
    /**
     * Status filter for the list: getParams reads it on every request, while the adapter gets a
     * copy only once, in initView.
     */
    private int state;
    private final int SEARCH_URL = 4;
    private final int URL_DETAIL = 7;
    private CommonRequest requst;
    private CommonRequest request_detail;
    private TextView tv_job;
    private TextView tv_content_tag;
    private TextView tv_time;
    private TextView tv_data;
    private TextView tv_addr;
    private TextView tv_company;
    private TextView tv_person;
    private TextView tv_call;
    private TextView tv_desc;
    private View img_clock_cancle;
    private Dialog detail_dialog;
    private int detail_position;

    /**
     * Call this before the view is created if the adapter should see the filter, because initView
     * copies state into the adapter only once.
     */
    public void setURL_STATE(int mess_state) {
        this.state = mess_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // Every fresh load resets page to 1, because onSuccessCommon moves page forward after each
        // full page it receives.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // main_layout is kept across view recreation, so the layout is inflated and the EventBus
        // registration made only once, which pairs with the single unregister in onDestroy.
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
            // This refetches only when nothing is loaded and the last page has not been reached,
            // so coming back to a filled list sends no request.
            if (isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
        } else {
            // The no-data text is set before DATA_NULL runs, so that a user who is not logged in
            // sees the login prompt instead of Constants.NODATA.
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
        adapter = new EnrollTabItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        // The adapter gets the state value as it is at this moment; later calls to setURL_STATE do
        // not reach it.
        adapter.setState(state);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_addr:
                //目的地定位
                if (list.get(detail_position) != null) {
                    // The map screen gets the job name as "company" and the recruit title as
                    // "address", both read from the entry at detail_position.
                    startActivity(MapActivity.class, "company", list.get(detail_position).getEnterpriseRecruit().getJobName(), "address", list.get(detail_position).getEnterpriseRecruit().getRecTitle());
                }
                break;
            case R.id.img_clock_cancle:
                //隐藏弹窗
                if (detail_dialog != null) {
                    detail_dialog.dismiss();
                }
                break;

            case R.id.img_load_tip:
                //重新加载
                if (checkLogin(true)) {
                    // The reload tip starts again from page 1 and uses load_type 1, so
                    // hideLoadingUI goes to hideDialog and not to the refresh spinner.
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
            // Any old footer is removed before the load-more footer is added, so the list never
            // shows the "no more" footer and the loading footer at the same time.
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            // load_type 3 tells onSuccessCommon to append the results instead of clearing list,
            // using the page number that was advanced after the last full page.
            requst(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * 获取列表
     */
    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
            // The request object is created on first use and reused for every later list load.
            if (requst == null) {
                requst = new CommonRequest(this, true);
            }
            requst.reqData(url_type, load_type);
        }
    }

    /**
     * 获取报名面试邀请详情
     */
    private void requstDetail(int url_type, int load_type) {
        if (checkLogin()) {
            if (request_detail == null) {
                // A separate request object keeps detail calls apart from the list paging request.
                request_detail = new CommonRequest(this, true);
            }
            request_detail.reqData(url_type, load_type, true, new Bundle[0]);
        }
    }

    /**
     * 报名面试详情弹窗
     */
    private void showDetailDialog(ApplyInfo detail) {
        // The dialog and its text views are built only once; later calls reuse them and overwrite
        // their text.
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
            if (interviewBean != null && !isEmpty(detail.getEnterpriseInterviewInfo())) {
                // Only the newest interview record is shown, which is the last element of the
                // list; for example, with three records the one at index 2 is used.
                final EnterpriseInterviewInfoBean interviewInfoBean = detail.getEnterpriseInterviewInfo().get(detail.getEnterpriseInterviewInfo().size() - 1);
                tv_content_tag.setText("收到邀请时间：" + interviewInfoBean.getUpdateTime());
                tv_job.setText(interviewBean.getRecTitle());
                tv_time.setText(interviewInfoBean.getInterviewTime());
                tv_company.setText(interviewInfoBean.getInterviewCompany());
                tv_data.setText(interviewInfoBean.getInterviewData());
                tv_addr.setText(interviewInfoBean.getInterviewAddress());
                tv_person.setText(interviewInfoBean.getInterviewContacts());
                tv_call.setText(interviewInfoBean.getInterviewPhone());
                // The dial listener is attached only when a phone number is present;
                // checkPermission receives that number.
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

            // The dialog is shown whenever detail is non-null, even when the interview data was
            // missing and the text views were left unchanged.
            detail_dialog.show();
        }
    }


    @Override
    public String getUrl(int url_type) {
        // url_type 1 maps to the enrollment history list; every other type, including URL_DETAIL,
        // maps to the apply-info endpoint.
        return url_type == 1 ? UrlApi.URL_SIGUP_VIEW_HISTORY : UrlApi.URL_APPLY_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (url_type == 1) {
            map.put("pageSize", "20");  //每页大小
            // The page size of 20 here must match the 20 that onSuccessCommon uses to tell whether
            // another page may exist.
            map.put("pageNum", page + "");
            // A state of 0 sends an empty status, meaning no filter; any other value is sent as
            // its number, for example state 2 sends "2".
            if (state == 0)
                map.put("status", "");
            else
                map.put("status", state + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // The loading dialog appears only for SEARCH_URL requests that are not pull-to-refresh.
        if (load_type != 2)
            if (url_type == SEARCH_URL)
                showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Pull-to-refresh loads (load_type 2) end by stopping the refresh spinner; all other load
        // types close the loading dialog instead.
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        // Error handling ends the loading UI the same way as hideLoadingUI before the base class
        // handles the error.
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
        super.onError(url_type, load_type, error);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (list.get(position) != null) {
            try {
                // The detail screen gets the recruit id, parsed with Integer.valueOf, together
                // with the whole item; any exception while doing this is printed and swallowed.
                startActivity(SignDetailActivity.class, "id", Integer.valueOf(list.get(position).getShopRecruit().getId()), "ety", list.get(position));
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
        // Events posted as a String arrive here on the main thread and are only logged.
        log(reload, "EnrollItemFragment" + reload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister happens in onDestroy, not onDestroyView, to match the one-time
        // registration made in createView.
        EventBus.getDefault().unregister(this);
    }

    private String phone = "";


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            // The call is placed only when the first grant result is PERMISSION_GRANTED; an empty
            // or denied result shows a toast instead.
            if (!isEmpty(grantResults) && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                CommonUtils.callup(context, phone);
            } else {
                toast("缺少主要权限");
            }
        }


    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            if (!success)
                toast(msg);
            // The parsed page is held in a local list that shadows the field, so this.list below
            // always means the list shown on screen.
            List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
            if (success && !isEmpty(list)) {
                // Every load except load-more (3) replaces the shown list, so a refresh or reload
                // never keeps stale rows.
                if (load_type != 3)
                    this.list.clear();
                // pages is the total page count in the reply. With page 1, 20 items and pages 3,
                // page becomes 2 and more can load; with 15 items, or with page equal to pages,
                // the list is marked as the last page.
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
                // An empty or failed reply on page 1 clears the list and shows the empty state; on
                // a later page it only adds the "no more" footer, so rows already loaded stay on
                // screen.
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
        } else if (url_type == URL_DETAIL) {
            if (success) {
                // A successful detail reply is parsed as a single ApplyInfo and shown in the
                // dialog.
                ApplyInfo detail = ParserUtils.parseObject(dataJson, ApplyInfo.class);
                showDetailDialog(detail);
            } else {
                toast(msg);
            }
        }
    }

}
