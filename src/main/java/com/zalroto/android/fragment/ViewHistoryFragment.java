/*
 * Shows a paged list of recently viewed job posts and lets the user enroll in one of them. Two
 * CommonRequest instances share this fragment as their callback: requst fetches list pages with
 * url_type 1, and request_enroll sends the enrollment with URL_ENROLL. Tapping an item's head
 * image stores enrollIndex and picks a resume from the list cached in shared preferences. The
 * fragment then enrolls directly, asks for a role switch, opens the resume picker (answered in
 * onActivityResult) or shows a choice dialog. getParamsJson builds the enrollment body from the
 * item at enrollIndex, and onSuccessCommon opens the result screen.
 */
package com.zalroto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.activity.EnrollResultActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.MyResumeListActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.dialog.ResumesEnrollDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHistoryFragment extends BaseLazyFragment implements CommonRequest.ICommonView, BaseAdapter.OnItemClickListener {

    private int type = 0;
    private JobItemAdapter adapter;
    private List<JobItemsBean> list;
    private CommonRequest requst;
    /**
     * Kept separate from requst so enrollment callbacks carry URL_ENROLL and never touch the list
     * paging state.
     */
    private CommonRequest request_enroll;

    /**
     * Zero means no resume is chosen; only a positive id triggers an enrollment request.
     */
    private int resumeId;
    private ResumesEnrollDialog enrollDialog;

    private int position;
    private String shopId = "";//门店ID
    private List<ResumeBean> resumeBeans = new ArrayList<>();

    private final int ID_RESUME = 102;//选择简历的请求码
    private final int URL_ENROLL = 1289;//报名
    /**
     * Read later by getParamsJson, so it indexes whatever the list holds when the enroll request
     * is built.
     */
    private int enrollIndex;//报名职位在列表中的位置

    public void setURL_STATE(int order_state) {
        this.type = order_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // The first visible load is a refresh-type load (load_type 2), so the list is replaced.
        request(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is reused across view re-creation, so EventBus registration happens once and
        // pairs with the unregister in onDestroy.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            AutoUtils.auto(main_layout);
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        adapter = new JobItemAdapter(context, list);
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // Opens the store page for the tapped post's shop.
                startActivity(StoreDetailActivity.class, "shopId", list.get(position).getShopRecruit().getShopId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                // Enrollment starts only for a logged-in user; checkLogin(true) handles the other
                // case.
                if (checkLogin(true)) {
                    enrollIndex = position;
                    checkSignupData();
                }
            }
        });
        adapter.setType(this.type);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
    }

    /**
     * check Signup 简历
     */
    private void checkSignupData() {
        // Both the chosen id and the resume list are reset on each tap, so a previous choice is
        // never reused.
        resumeId = 0;
        resumeBeans.clear();
        try {
            // The cached value is a JSON array of ResumeBean; a parse failure is caught and leaves
            // no resumes, which sends the flow down the role or picker branches.
            String resumes = SharePreferenceUtil.getString(context, "resume_list", "");
            if (!isEmpty(resumes)) {
                List<ResumeBean> resumeBeans = JSON.parseArray(resumes, ResumeBean.class);
                if (!isEmpty(resumeBeans)) {
                    this.resumeBeans.addAll(resumeBeans);
                }
                // Exactly one cached resume is chosen without asking, e.g. a single entry with id
                // 7 enrolls immediately with resumeId 7.
                if (resumeBeans.size() == 1) {
                    this.resumeId = resumeBeans.get(0).getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resumeId > 0) {
            requestEnroll();
        } else if (isOfficeRole()) {
            toast("请切换求职者角色");
        } else if (isEmpty(resumeBeans) && isCustomerRole()) {
            toast("请先选择简历");
            startActivity(ID_RESUME,
                    MyResumeListActivity.class,
                    new Object[]{"selectType", true});
        } else {
            // The dialog is built on first use and later reused through showDialog(true); its
            // callback indexes the resumeBeans field, which is refilled on every tap.
            if (enrollDialog == null) {
                enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(int index) {
                        resumeId = resumeBeans.get(index).getId();
                        requestEnroll();
                    }
                });
            } else {
                enrollDialog.showDialog(true);
            }
        }
    }

    /*
     * 报名
     * */
    private void requestEnroll() {
        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }
        // Load type 0 means neither the refresh spinner nor list handling applies; hideLoadingUI
        // closes the dialog for it.
        request_enroll.reqData(URL_ENROLL, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                LOADING();
                // Unlike a refresh, the retry tap also shows the loading view before requesting
                // page 1.
                page = 1;
                request(1, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_RESUME:
                    // A missing extra yields 0, in which case no enrollment is sent.
                    resumeId = data.getIntExtra("resumeId", 0);
                    if (resumeId > 0) {
                        requestEnroll();
                    }
                    break;
            }
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        request(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                // 清除所有的FooterView
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            //请求数据
            request(1, 3);
        }
        super.onLoadMore();
    }

    private void request(int url_type, int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(url_type, load_type);
    }

    @Override
    public String getUrl(int url_type) {
        // The list uses the view-history endpoint, enrollment uses the sign-up endpoint, and any
        // other url_type falls back to the base URL.
        return url_type == 1 ? UrlApi.URL_RECRUIT_VIEW_HISTORY :
                url_type == URL_ENROLL ? UrlApi.URL_SIGNUP_ADD :
                        UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle status) {
        Map<String, String> map = new HashMap<>();
        // Only list requests send form parameters; the enroll request sends its body through
        // getParamsJson.
        if (url_type == 1) {
            map.put("shopId", shopId + "");
            map.put("pageSize", "20");
            map.put("pageNum", page + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle status) {
        if (url_type == URL_ENROLL) {
            try {
                //组装报名参数
                JSONObject o = new JSONObject();
                // Example body: {"shopId": …, "singleSignUp": {"entId": …, "recId": …, "resumeId":
                // 7}}, with every id read from the item at enrollIndex and the resume chosen
                // above.
                o.putOpt("shopId", list.get(enrollIndex).getShopRecruit().getShopId());
                JSONObject recruit = new JSONObject();
                recruit.putOpt("entId", list.get(enrollIndex).getEnterpriseRecruit().getEntId());
                recruit.putOpt("recId", list.get(enrollIndex).getEnterpriseRecruit().getRecId());
                recruit.putOpt("resumeId", resumeId);
                o.putOpt("singleSignUp", recruit);
                return o;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returned for list requests and whenever building the enrollment JSON throws.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean status) {
        // Refresh loads stop the swipe spinner; load-more and enroll requests close the dialog.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... itemChildId) {
        startActivity(JobDetailActivity.class, "ety", list.get(position));
    }

    @Override
    public void dialogOk(int position) {
        super.dialogOk(position);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {
        // The list is cleared and redrawn at once, then page 1 is requested as a refresh.
        if (str.equals("reload")) {
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            request(1, 2);
        } else if ("startRadarTab2".equals(str)) {
            // Treated as a retry tap; "closeRadarTab2" is posted 1200 ms later regardless of the
            // request's outcome.
            onClick(img_load_tip);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("closeRadarTab2");
                }
            }, 1200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            if (!success) {
                toast(msg);
            } else if (success) {
                List<JobItemsBean> recruits = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                ParserUtils.getJsonintValue(dataJson, "total");
                // Load-more (load_type 3) appends; every other load type replaces the list.
                if (load_type != 3) {
                    list.clear();
                }
                // An empty page adds nothing and leaves is_last_page and the footer as they were.
                if (!isEmpty(recruits)) {
                    list.addAll(recruits);
                    // Example: 20 items on page 1 with pages = 2 moves page to 2; a second full
                    // page with 2 < 2 false marks the last page and shows the footer.
                    if (recruits.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page++;
                    } else {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            // 清除所有的FooterView
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                }
                setViewVisible(rl_load);
            } else if (page == 1) {
                list.clear();
            } else {
                if (recyclerview.getFooterViewCount() > 0) {
                    // 清除所有的FooterView
                    recyclerview.getFooterContainer().removeAllViews();
                }
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
            // Any response that leaves the list empty, failed ones included, shows the empty-data
            // view.
            if (isEmpty(list)) {
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_ENROLL) {
            if (success) {
                // The result screen always receives the server message; the status extra is added
                // only on success.
                startActivity(EnrollResultActivity.class,
                        "message", msg,
                        "status", success);
            } else {
                startActivity(EnrollResultActivity.class,
                        "message", msg);
            }
        }
    }
}
