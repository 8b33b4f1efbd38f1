/*
 * Shows the signed-in user's resumes in a refreshable list and sends each row action either to
 * another screen or to a server call. Every request goes through CommonRequest or
 * CommonArrayRequest, which call back into getUrl and getParams to build the call, then into
 * onSuccessCommon or onSuccessArrayCommon with the reply. url_type picks the endpoint: 1 for the
 * list, and 7, 8 and 9 for detail, ranking and delete. load_type tells a retry (1), a
 * pull-to-refresh (2) and a load-more (3) apart. The row position and resume id of the pending
 * action are kept in fields, so later callbacks such as dialogOk and the delete reply act on the
 * same row.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.ResumeItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ApplyInfo;
import com.zalroto.android.bean.EnterpriseInterviewBean;
import com.zalroto.android.bean.PersonWorkersSignUpBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnResumeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的简历
 */
public class MyResumeListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
    private ResumeItemAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same reference.
     */
    private List<ResumeBean> list;
    /**
     * Set when a reload has to wait (not logged in at creation, or a "resumeFinish" event);
     * onResume consumes it.
     */
    private boolean needFresh;
    /**
     * Row index of the last delete or detail action; the delete reply removes this index, so it
     * must still point at that row when the reply arrives.
     */
    private int detail_position;

    private TextView tv_job, tv_time, tv_data, tv_addr, tv_company, tv_person, tv_call, tv_title, tv_content_tag,
            tv_job_tag, tv_time_tag, tv_data_tag, tv_company_tag, tv_person_tag, tv_desc_tag, tv_addr_tag, tv_desc;
    private View ll_data, btn_enroll_record;

    /**
     * Created on the first requst call and reused for every later list load.
     */
    private CommonArrayRequest requst_list;

    /**
     * One request object per action, each created on first use.
     */
    private CommonRequest request_detail, request_join, request_del;

    private View bt_commit, img_clock_cancle;

    /**
     * url_type codes for the single-object calls; the list call uses 1, and getUrl falls back to
     * the list endpoint for any code not listed here.
     */
    private final int URL_DETAIL = 7, URL_RANKING = 8, URL_DEL = 9;

    private Dialog detail_dialog;

    /**
     * Resume id that getParams sends for ranking and delete; onDel and requstRanking set it just
     * before their request.
     */
    private int resumeId;

    /**
     * Request codes for child screens; onActivityResult reloads the list when either returns
     * RESULT_OK.
     */
    private final int ID_SETTING = 111, ID_USERINFO = 23984;

    SelectItemsDialog typeDialog;

    /**
     * Read from the launching intent; when true, a row tap hands the resume id back to the caller
     * instead of opening its details.
     */
    private boolean selectType = false;//true 选取 false 普通状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initBarView();
        setActionBarTitle("我的简历");
        selectType = getIntent().getBooleanExtra("selectType",selectType);
        initView();
        // When not logged in, the load is deferred. onResume requests the list once needFresh
        // is set and the user is logged in.
        if (checkLogin(true)) {
            requst(2);
        } else {
            needFresh = true;
        }
    }

    /**
     * Receives every String event on the main thread; only "resumeFinish" matters, and it only
     * flags a reload that runs on the next onResume.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void update(String str) {
        if ("resumeFinish".equals(str)) {
            needFresh = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only after the login check passes, so a user who is still logged out
        // gets the reload on a later resume.
        if (needFresh && checkLogin(false)) {
            requst(2);
            needFresh = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        initLoadingView();
        // Loading state stays up until the first list reply replaces it.
        LOADING();
        bt_commit = fv(R.id.bt_commit);
        setViewVisible(bt_commit,true);
        setOnClickListener(bt_commit);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerview.getLayoutParams();
        // Margins are written straight into the layout params, so these values are pixels.
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        lp.topMargin = 12;
        lp.bottomMargin = 12;
        // The list must exist before the adapter, which holds this same reference.
        list = new ArrayList<>();
        adapter = new ResumeItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        bt_commit.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setItemPositionListener(new IOnResumeBtnListener() {
            @Override
            public void onCode(int position) {
                // Only resumes with status 1 may get an invite code; any other status shows a
                // toast asking the user to complete the resume.
                if(list.get(position).getResumeStatus()!=1){
                    toast("请完整简历");
                }else {
                    startActivity(InviteCodeActivity.class,
                            "type",
                            list.get(position).getResumeType(),
                            "id",
                            list.get(position).getId(),
                            "resumeName",
                            list.get(position).getResumeName()
                    );
                }
            }

            @Override
            public void onRanking(int position) {
                requstRanking( list.get(position).getId());
            }

            @Override
            public void onSetting(int position) {
                // Uses request code ID_SETTING so that an OK result from settings reloads the
                // list.
                startActivity(ID_SETTING, ResumeSettingActivity.class, "ety", list.get(position));
            }

            @Override
            public void onEdit(int position) {
                // Resume type 1 opens the white-collar editor; every other type goes to
                // UserInfoActivity.
                if(1==list.get(position).getResumeType()){
                    startActivity(ID_USERINFO, ResumeWhiteCollarEditActivity.class, "ety", list.get(position));
                }else{
                    startActivity(ID_USERINFO, UserInfoActivity.class, "ety", list.get(position));
                }

            }

            @Override
            public void onDel(int position) {
                // Both values are stored before the dialog opens: dialogOk(1) later sends
                // resumeId, and the delete reply removes the row at detail_position.
                detail_position=position;
                resumeId = list.get(position).getId();
                // The final 1 is the dialog type that dialogOk checks before deleting.
                showTipDialog("", "是否删除该条简历?", "狠心删除", "我再想想", 1);
            }
        });
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                showResumeType();
                break;
            case R.id.tv_addr:
                // tv_addr and btn_enroll_record live in the detail dialog; the bounds check covers
                // a list that has shrunk since detail_position was set.
                if (detail_position < list.size() && list.get(detail_position) != null)
                    startActivity(MapActivity.class, "company", list.get(detail_position).getResumeName(), "address", tv_addr.getText().toString());
                break;
            case R.id.img_clock_cancle:
                if (detail_dialog != null) detail_dialog.dismiss();
                break;
            case R.id.btn_enroll_record:
                if (detail_position < list.size() && list.get(detail_position) != null)
                    startActivity(EnrollRecordActivity.class, "id", list.get(detail_position).getId(), "ety", list.get(detail_position));
                break;
            case R.id.img_load_tip:
                // Retry starts again from page 1 with load_type 1, which shows no refresh spinner
                // but still replaces the list because it is not 3.
                page = 1;
                LOADING();
                requst(1);
                break;
        }

    }

    /**
     * The dialog is built once and reused, but its items and click handler are reset on each call.
     */
    private void showResumeType() {
        List<String> items = Arrays.asList("新增白领简历",
                "新增蓝领简历");
        if (typeDialog == null) {
            typeDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        typeDialog.setItemsStrs(items);
        typeDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Position 0 starts a white-collar resume and any other position starts a
                // blue-collar one; both use ID_USERINFO, so an OK return reloads the list.
                if( position ==0 ){
                    startActivity(ID_USERINFO, UserWhiteCollarActivity.class);
                }else{
                    startActivity(ID_USERINFO, UserInfoActivity.class);
                }
                typeDialog.hideDialog();
            }
        });
        typeDialog.show();
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Only type 1, the delete confirmation from onDel, triggers a request here.
        if (type == 1) {
            requstDel(resumeId);
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets to page 1; load_type 2 shows the swipe spinner and replaces the list contents.
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only when more pages are expected: the footer is swapped for the loading view, then
        // load_type 3 appends to the list.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    private void requst(int load_type) {
        if(requst_list == null){
            requst_list = new CommonArrayRequest(this,true);
        }
        // url_type is always 1, so getUrl resolves the list endpoint and getParams sends the
        // paging parameters.
        requst_list.reqData(1, load_type,  true);

    }
    /**
     * Runs only for a logged-in user; with URL_DETAIL, getParams takes the id from the row at
     * detail_position.
     */
    private void requstDetail(int url_type,int load_type) {
        if (checkLogin()) {
            if(request_detail == null ){
                request_detail = new CommonRequest(this,true);
            }
            request_detail.reqData(url_type,load_type, true);
        }
    }

    private void requstRanking(int resumeId) {
        if (checkLogin()) {
            // Stored in the field because getParams reads the field, not this argument.
            this.resumeId = resumeId;
            if(request_join == null ){
                request_join = new CommonRequest(this,true);
            }
            request_join.reqData(URL_RANKING,0);
        }
    }

    /**
     * getParams sends the resumeId field, which onDel has already set to the value passed here.
     */
    private void requstDel(int resumeId) {
        if(request_del == null){
            request_del = new CommonRequest(this,true);
        }
        request_del.reqData(URL_DEL,0, true);
    }

    /**
     * Views are looked up and the dialog is built only on the first call, then reused; the labels
     * are fixed to the entry-notice wording.
     */
    private void showDetailDialog(ApplyInfo detail) {
        if (isEmpty(detail_dialog)) {
            View dialog = inflateView(R.layout.dialog_interview);
            AutoUtils.auto(dialog);
            img_clock_cancle = fv(R.id.img_clock_cancle, dialog);
            tv_job = (TextView) fv(R.id.tv_job, dialog);
            tv_title = (TextView) fv(R.id.tv_title, dialog);
            tv_content_tag = (TextView) fv(R.id.tv_content_tag, dialog);
            tv_time = (TextView) fv(R.id.tv_time, dialog);
            tv_data = (TextView) fv(R.id.tv_data, dialog);
            tv_addr = (TextView) fv(R.id.tv_addr, dialog);
            tv_company = (TextView) fv(R.id.tv_company, dialog);
            tv_person = (TextView) fv(R.id.tv_person, dialog);
            tv_call = (TextView) fv(R.id.tv_call, dialog);
            tv_job_tag = (TextView) fv(R.id.tv_job_tag, dialog);
            tv_time_tag = (TextView) fv(R.id.tv_time_tag, dialog);
            tv_data_tag = (TextView) fv(R.id.tv_data_tag, dialog);
            tv_company_tag = (TextView) fv(R.id.tv_company_tag, dialog);
            tv_person_tag = (TextView) fv(R.id.tv_person_tag, dialog);
            tv_desc_tag = (TextView) fv(R.id.tv_desc_tag, dialog);
            tv_addr_tag = (TextView) fv(R.id.tv_addr_tag, dialog);
            tv_desc = (TextView) fv(R.id.tv_desc, dialog);
            ll_data = fv(R.id.ll_data, dialog);
            btn_enroll_record = fv(R.id.btn_enroll_record, dialog);
            // The date row stays hidden in this entry-notice layout.
            ll_data.setVisibility(View.GONE);
            setOnClickListener(img_clock_cancle);
            setOnClickListener(tv_addr);
            setOnClickListener(btn_enroll_record);
            tv_title.setText("入职通知");
            tv_job_tag.setText("入职岗位：");
            tv_time_tag.setText("入职时间：");
            tv_company_tag.setText("入职公司：");
            tv_addr_tag.setText("公司地点：");
            tv_desc_tag.setText("入职材料：");
            detail_dialog = BottomDialog.initCenterDialog(context, dialog);
        }
        if (detail != null) {
            final EnterpriseInterviewBean interviewBean = detail.getEnterpriseInterview();
            final PersonWorkersSignUpBean signUpBean = detail.getPersonWorkersSignUp();
            // Fields are filled only when both the interview and the sign-up parts are present;
            // otherwise any text left from an earlier call stays on screen.
            if( interviewBean !=null && !isEmpty( signUpBean )) {
                final EnterpriseInterviewBean interviewInfoBean = detail.getEnterpriseInterview();
                tv_content_tag.setText("收到邀请时间：" + signUpBean.getOfferTime());

                tv_job.setText(interviewBean.getRecTitle());
                tv_time.setText(signUpBean.getEntryTime());
                tv_company.setText(interviewInfoBean.getInterviewCompany());
                tv_addr.setText(interviewInfoBean.getInterviewAddress());
                tv_person.setText(interviewInfoBean.getInterviewContacts());
                tv_call.setText(interviewInfoBean.getInterviewPhone());
                // Tap-to-call is wired only when a phone number exists; checkPermission receives
                // that number.
                if (!isEmpty(interviewInfoBean.getInterviewPhone())) {
                    tv_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPermission(interviewInfoBean.getInterviewPhone());
                        }
                    });
                }
                tv_desc.setText(interviewInfoBean.getEntryData());

                setViewVisible(btn_enroll_record,true);
            }
            // Shown only for a non-null detail, whether or not its fields were filled.
            detail_dialog.show();
        }

    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Null rows are ignored, and any exception while starting a screen is printed and
        // swallowed.
        if (list.get(position) != null) {
            try {
                if(selectType){
                    if(list.get(position).getResumeStatus()!=1){
                        toast("简历未完善");
                    }else {
                        // In select mode a complete resume (status 1) is returned as "resumeId"
                        // with an OK result, and the screen closes.
                        setResultOK("resumeId",list.get(position).getId());
                        finish();
                    }

                } else if (list.get(position).getResumeType() == 1) {
                    startActivity(ResumeWhiteCollarDetailActivity.class, "ety", list.get(position));
                } else {
                    startActivity(ResumeDetailActivity.class, "ety", list.get(position));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getUrl(int url_type) {
        // Example: url_type 1 matches none of 8, 9 or 7, so it resolves to URL_USER_RESUME_LIST.
        return url_type == URL_RANKING  ? UrlApi.URL_USER_RESUME_FRESH : url_type == URL_DEL ?   UrlApi.URL_USER_RESUME_DEL  : url_type == URL_DETAIL ?  UrlApi.URL_APPLY_INFO :UrlApi.URL_USER_RESUME_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_DETAIL) {
            // The same row id is sent as both signUpId and id.
            map.put("signUpId", "" + list.get(detail_position).getId());
            map.put("id", "" + list.get(detail_position).getId());
        }else if( url_type == URL_RANKING || url_type == URL_DEL ){
            map.put("resumeId",""+resumeId);
        }else {
            // Example: after a refresh, page is 1, so this sends pageIndex "1", pageSize "20" and
            // notifyStatus "1".
            map.put("pageIndex", "" + page);
            map.put("pageSize", "" + 20);
            map.put("notifyStatus", "" + 1);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Returns null for every url_type; this screen supplies all its parameters through
        // getParams.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only a refresh (load_type 2) toggles the swipe indicator; retry and load-more leave it
        // alone.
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
    public void onSuccessCommon(int url_type, int load_type, boolean success, String code, JSONObject data) {
        // On failure, each single-object reply shows the returned code string as a toast.
        if (url_type == URL_DETAIL) {
            if (success) {
                ApplyInfo detail = ParserUtils.parseObject(data, ApplyInfo.class);
                showDetailDialog(detail);
            }else{
                toast(code);
            }
        }else if(url_type == URL_RANKING){
            if (success) {
                toast("上榜成功");
            }else{
                toast(code);
            }

        }else if(url_type == URL_DEL){
            if (success) {
                // Removes by the stored position, not by id, then redraws the whole list.
                list.remove(detail_position);
                adapter.notifyDataSetChanged();
            }else{
                toast(code);
            }

        }

    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String code, JSONArray jsonArray) {
        // Only the list call (url_type 1) is handled here.
        if (url_type == 1) {
            if (success) {
                List<ResumeBean> list = ParserUtils.parseArray(jsonArray, ResumeBean.class);
                // Load-more (3) appends; retry (1) and refresh (2) replace the current rows.
                if (load_type != 3)
                    this.list.clear();
                if (!isEmpty( list)) {
                    this.list.addAll(list);
                    // Any non-empty reply marks the last page and shows the "没有更多数据" footer, so
                    // onLoadMore sends no further request after it.
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0)
                        recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                    setViewVisible(rl_load);
                } else {
                    // An empty reply shows the empty state only if the list has no rows, for
                    // example after a refresh cleared it.
                    checkListData();
                }
                adapter.notifyDataSetChanged();
                // The raw reply is cached under "resume_list" after every successful list load,
                // including an empty one.
                SharePreferenceUtil.saveString(context, "resume_list", jsonArray.toString());
            } else {
                toast(code);
                // On failure the code is shown, and the empty state appears if no rows are loaded.
                checkListData();
            }

        }
    }

    /**
     * Shows the empty-data view only when the list has no rows; a non-empty list is left as it is.
     */
    private void checkListData() {
        if (list.isEmpty()) {
            DATA_NULL();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload from page 1 through onRefresh; other codes and non-OK results
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ID_SETTING:
                case ID_USERINFO:
                    onRefresh();
                    break;

            }


        }
    }
}
