/*
 * Shows a paged list of job postings and lets a logged-in job seeker apply to a posting with one
 * of their resumes. Two CommonRequest objects take this activity as their view, and each call's
 * url_type is what getUrl, getParams, getParamsJson and onSuccessCommon branch on: 1 for the list
 * and URL_ENROLL for an application. load_type separates the first load (1), pull-to-refresh (2)
 * and load-more (3), and it decides whether rows are replaced or appended. An application starts
 * from a row's image tap, picks a resume from the cached list, a dialog or the resume screen, and
 * then posts that row's ids.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.JobItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.dialog.ResumesEnrollDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 岗位列表
 */
public class JobListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private BaseAdapter adapter;
    /**
     * Rows backing the adapter: replaced on load types 1 and 2, appended on 3, and indexed by
     * click positions and enrollIndex.
     */
    private List<JobItemsBean> list = new ArrayList<>();
    private View rl_search;
    private String cityLongCode;
    /**
     * Sent as special_id and sort_id only when both are positive; cityLongCode is sent unless it
     * is null or "0".
     */
    private int special_id, sort_id;
    private CommonRequest requst;
    /**
     * Resumes parsed from the cached "resume_list" preference, rebuilt on each apply attempt and
     * indexed by the dialog's position.
     */
    private List<ResumeBean> resumeBeans = new ArrayList<>();
    private int shopId;
    /**
     * Row whose image was tapped; getParamsJson reads the shop, enterprise and recruit ids from
     * this row, so it must still point at the same posting when the apply request builds its body.
     */
    private int enrollIndex;

    /**
     * Request code for the resume picker; onActivityResult reads its "resumeId" extra.
     */
    private final int ID_RESUME = 102;
    private CommonRequest request_enroll;
    /**
     * Resume to apply with; 0 means none is chosen yet, and checkSignupData resets it on every
     * attempt.
     */
    private int resumeId;
    private final int URL_ENROLL = 23;
    private ResumesEnrollDialog enrollDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        initBarView();
        setActionBarTitle("岗位列表");
        // Falls back to the field's current value, 0, when the extra is missing.
        shopId = getIntent().getIntExtra("shopId", shopId);
        initView();
        initData();
        // The first load uses load_type 1, which leaves the refresh spinner alone; initView has
        // already shown the loading view.
        requst(1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        initLoadingView();
        LOADING();
        rl_search = fv(R.id.rl_search);
        setOnClickListener(rl_search);

        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new JobItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        ((JobItemAdapter) adapter).setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // The subscribe button opens the store page of the tapped posting, passing its
                // shop id.
                startActivity(StoreDetailActivity.class, "shopId", list.get(position).getShopRecruit().getShopId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                // The position is stored before checkSignupData because the apply request body is
                // later built from this row.
                if (checkLogin(true)) {
                    //投递
                    enrollIndex = position;
                    checkSignupData();
                }

            }
        });
    }

    /**
     * Chooses the resume to apply with. Exactly one cached resume is used at once, a job seeker
     * with none is sent to pick one (handled in onActivityResult), and several open the selection
     * dialog. Office-role users are only told to switch roles.
     */
    private void checkSignupData() {
        // Reset so that a resume chosen in an earlier attempt is not reused.
        resumeId = 0;
        resumeBeans.clear();
        try {
            String tmp = SharePreferenceUtil.getString(context, "resume_list", "");
            if (!isEmpty(tmp)) {
                List<ResumeBean> list = JSON.parseArray(tmp, ResumeBean.class);
                if (!isEmpty(list)) {
                    resumeBeans.addAll(list);
                }
                // With a single resume there is nothing to choose; for example, one resume with id
                // 7 sends the application straight away.
                if (list.size() == 1) {
                    resumeId = list.get(0).getId();
                }
            }
        } catch (Exception e) {
            // Malformed cached JSON is only logged; resumeId stays 0 and the role checks below
            // decide what happens.
            e.printStackTrace();
        }
        if (resumeId > 0) {
            requestEnroll();
        } else {
            if (isOfficeRole()) {
                toast("请切换求职者角色");
            } else if (isEmpty(resumeBeans) && isCustomerRole()) {
                //没简历
                toast("请先选择简历");
                startActivity(ID_RESUME, MyResumeListActivity.class, "selectType", true);
            } else {
                // The first call only constructs the dialog with resumeBeans; later calls re-show
                // that instance, which was built with this same field refilled above.
                if (enrollDialog == null) {
                    enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {
                        @Override
                        public void confirm(int pos) {
                            // pos indexes resumeBeans, the list the dialog was given.
                            resumeId = resumeBeans.get(pos).getId();
                            requestEnroll();
                        }
                    });
                } else {
                    enrollDialog.showDialog(true);
                }
            }
        }
    }

    private void initData() {

    }

    /**
     * Reuses one request object; load_type 0 keeps the refresh spinner in show/hideLoadingUI
     * untouched.
     */
    private void requestEnroll() {
        if (request_enroll == null) {
            request_enroll = new CommonRequest(this, true);
        }
        request_enroll.reqData(URL_ENROLL, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(SearchJobActivity.class);
                break;
            case R.id.img_load_tip:
                // Tapping the load-error tip restarts from page 1 behind the full loading view.
                page = 1;
                LOADING();
                requst(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh restarts at page 1; load_type 2 drives the spinner and makes onSuccessCommon
        // replace the list.
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Fetches only while the last response left more pages; the footer container is emptied
        // first so the load-more view replaces the "no more data" footer instead of stacking with
        // it.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    /**
     * All list loads share one request with url_type 1; load_type controls the spinner and whether
     * results replace or append.
     */
    private void requst(int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(1, load_type);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        startActivity(JobDetailActivity.class, "ety", list.get(position));
    }

    @Override
    public String getUrl(int url_type) {
        // Every url_type other than URL_ENROLL maps to the job list endpoint.
        return url_type == URL_ENROLL ? UrlApi.URL_SIGNUP_ADD : UrlApi.URL_HOME_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // Only the list request gets form parameters; the apply request sends its data through
        // getParamsJson.
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("pageIndex", "" + page);
            // Page size 20 matches the full-page test in onSuccessCommon.
            map.put("pageSize", "20");

            if (cityLongCode != null && !"0".equals(cityLongCode)) {
                map.put("longCode", cityLongCode);
            }

            if (special_id > 0 && sort_id > 0) {
                map.put("special_id", special_id + "");
                map.put("sort_id", sort_id + "");
            }

        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Builds {"shopId", "singleSignUp": {"entId", "recId", "resumeId"}} from the row at
        // enrollIndex; any other url_type gets null.
        if (url_type == URL_ENROLL) {
            try {
                JSONObject json = new JSONObject();
                json.putOpt("shopId", list.get(enrollIndex).getShopRecruit().getShopId());
                JSONObject object = new JSONObject();
                object.putOpt("entId", list.get(enrollIndex).getEnterpriseRecruit().getEntId());
                object.putOpt("recId", list.get(enrollIndex).getEnterpriseRecruit().getRecId());
                object.putOpt("resumeId", resumeId);
                json.putOpt("singleSignUp", object);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only pull-to-refresh toggles the spinner.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // The result screen receives a "status" extra only on success.
        if (url_type == URL_ENROLL) {
            if (success) {
                startActivity(EnrollResultActivity.class, "message", msg, "status", success);
            } else {
                startActivity(EnrollResultActivity.class, "message", msg);
            }
        } else {
            if (success) {
                List<JobItemsBean> list = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Load-more appends; the first load and refresh replace the list.
                if (load_type != 3) {
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // A next page is assumed only when this page was full and the server reports
                    // more pages. For example, page 2 of 3 with 20 rows moves to page 3 and keeps
                    // load-more on, while 15 rows, or page 3 of 3, marks the last page and shows
                    // the "no more data" footer.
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
                    setViewVisible(rl_load);
                } else {
                    toast("未查到对应数据");
                    if (this.list.isEmpty()) {
                        DATA_NULL();
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
            // Checked again here so that a failed first load also shows the empty state.
            if (this.list.isEmpty()) {
                DATA_NULL();
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful resume pick with a positive id sends the application; a cancelled pick
        // sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ID_RESUME:
                    resumeId = data.getIntExtra("resumeId", 0);
                    if (resumeId > 0) {
                        requestEnroll();
                    }
                    break;
            }
        }
    }
}
