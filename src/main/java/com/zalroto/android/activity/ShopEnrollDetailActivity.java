/*
 * Shows the people who signed up for one shop job posting and lets the shop act on each of them:
 * send an offer, mark them unsuitable, confirm they started, or invite them to an interview.
 * onCreate takes shopId and shopRecId from the intent, from the logged-in shop or from a passed
 * JobItemsBean, fills the header, then requests page one of the list. Each network call goes
 * through a CommonRequest that calls back into getUrl, getParams and onSuccessCommon with an
 * integer url_type: 1 for the list and the URL_* constants for the four actions. The action
 * requests read the shared signupId field, so it must be set just before reqData, and each
 * successful action reloads the list from page one.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ShopEnrollDetailAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.ApplyDetailItemBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.ShopRecruit;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.ITopicBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonLookAtta;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.dialog.BottomDateDialog;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.dialog.BottomTimeDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopEnrollDetailActivity  extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,CommonRequest.ICommonView{

    private View ll_award,iv_award_tag;
    private TextView tv_bottom,tv_reward,tv_job_name,tv_job_company,tv_job_status,tv_money,tv_award_money,tv_title_tag1,tv_title_tag2,tv_title_tag3;

    private ShopEnrollDetailAdapter mAdapter;

    private CommonRequest request_list,request_unsuitable,request_entry,request_confirm,request_invite;
    /**
     * Request codes for the four applicant actions. getUrl, getParams and onSuccessCommon branch
     * on them, and code 1 already means the list request, so none of these may be 1.
     */
    private final int URL_UNSUITABLE = 283,URL_ENTRY=284,URL_CONFIRM=285,URL_INVITE=286;
    /**
     * shopId and shopRecId pick the posting whose list is fetched; signupId is the applicant that
     * the next action request targets, written by each request_* method and by commentClick.
     */
    private int shopId,shopRecId,signupId;



    /**
     * 报名信息
     */
    private List<ApplyDetailItemBean> list;

    /**
     * The posting part of enrollBean, handed to the adapter once known; stays null when no "ety"
     * extra arrives.
     */
    private ShopRecruit shopRecruit;

    /**
     * The entry passed in as "ety"; the header, the bonus check and the invite form prefill all
     * read its ShopRecruit.
     */
    private JobItemsBean enrollBean;

    // 邀约参数
    private String interviewCompany,interviewAddress,interviewTime,interviewContacts,interviewPhone;

    /**
     * Built on first use and then reused, so values typed into the form stay between openings.
     */
    private Dialog invite_dialog;
    private BottomTimeDialog time_dialog;
    private BottomDateDialog date_dialog;

    private TextView tv_company,tv_date,tv_time,tv_addr,tv_concat,tv_phone,bt_dialog_cancle;

    /**
     * The chosen interview moment in epoch milliseconds, starting 24 * 3600 * 1000 = 86,400,000 ms
     * after creation; the pickers overwrite it and checkInvite compares it with the current time.
     */
    private long tomorrowTime;

    { // 初始化
        // Created here, before initView runs, so the adapter built there holds this same instance;
        // refills change it in place instead of replacing it.
        list = new ArrayList<>();
        tomorrowTime = System.currentTimeMillis() + 24 * 3600 * 1000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_detail);
        initView();
        // Each extra defaults to the field's current value, 0 at this point, so 0 means the id was
        // not passed and allows the fallback below.
        shopId = getIntent().getIntExtra("shopId",shopId);
        shopRecId = getIntent().getIntExtra("shopRecId",shopRecId);

        // With no shopId in the intent, the logged-in shop's id is used when shop info exists.
        if(shopId==0&&LLApplication.getInstance().getShopInfo()!=null){
            shopId = LLApplication.getInstance().getShopInfo().getShopId();
        }
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme),0);
        // An "ety" JobItemsBean overrides both ids with its posting's ids and gives the posting to
        // the adapter, which was built in initView while shopRecruit was still null.
        if(getIntent().getSerializableExtra("ety")!=null
                && getIntent().getSerializableExtra("ety") instanceof JobItemsBean
                ){
            enrollBean = (JobItemsBean) getIntent().getSerializableExtra("ety");
            if(enrollBean!=null) {
                 shopId = enrollBean.getShopRecruit().getShopId();
                 shopRecId = enrollBean.getShopRecruit().getId();
                 shopRecruit = enrollBean.getShopRecruit();
                 mAdapter.setShopRecruit(shopRecruit);
                freshData();
            }
        }
        // load_type 1 is the first load, 2 a pull-to-refresh or retry, 3 a load-more; only 3 keeps
        // the rows already shown.
        requsetList(1);
        initBarView();
        setActionBarTitle("招聘记录");
    }

    private void initView(){
        initLoadingView();

        tv_job_name = (TextView) fv(R.id.tv_job_name);
        tv_job_company = (TextView)fv(R.id.tv_job_company);
        tv_reward = (TextView) fv(R.id.tv_reward);
        tv_job_status = (TextView) fv(R.id.tv_job_status);
        tv_bottom = (TextView) fv(R.id.tv_bottom);

        tv_money = (TextView) fv(R.id.tv_money);
        tv_award_money = (TextView) fv(R.id.tv_award_money);
        tv_title_tag1 = (TextView) fv(R.id.tv_title_tag1);
        tv_title_tag2 = (TextView) fv(R.id.tv_title_tag2);
        tv_title_tag3 = (TextView) fv(R.id.tv_title_tag3);
        ll_award =  fv(R.id.ll_award);
        iv_award_tag =  fv(R.id.iv_award_tag);

        // The adapter and the list screen share the list field, so notifyDataSetChanged after a
        // refill is enough to redraw.
        recyclerview = (RecyclerViewWrap)  fv(R.id.recyclerview);
        mAdapter = new ShopEnrollDetailAdapter(context,list,shopRecruit);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Each row button reports its position, and the handler acts on the sign-up held at that
        // position of list.
        mAdapter.setListener(new ITopicBtnListener() {
            @Override
            public void likeClick(int position) {
                // 发放offer
                request_entry(list.get(position).getShopSignup().getId());
            }

            // Resume type 1 and 2 open two different detail screens by resume id, type 3 opens the
            // attachment URL, and any other type does nothing.
            @Override
            public void downClick(int position) {
                // 查看简历
                if(list.get(position).getResumeType()==1) {
                    startActivity(ResumeWhiteCollarDetailActivity.class,"id",list.get(position).getShopSignup().getResumeId());
                }else if(list.get(position).getResumeType()==2){
                    startActivity(ResumeDetailActivity.class,"id",list.get(position).getShopSignup().getResumeId());
                }else if(list.get(position).getResumeType()==3){
                    new CommonLookAtta((BaseActivity) context).lookUrl(list.get(position).getEnclosureUrl());
                }
            }

            @Override
            public void commentClick(int position) {
                // 邀约参加面试
                if("1".equals(Constants.USER_TYPE_CURRENT) || "4".equals(Constants.USER_TYPE_CURRENT)){
                    // Only user types "1" and "4" can invite; signupId is stored now because
                    // request_invite runs later, after the form is confirmed.
                    signupId = list.get(position).getShopSignup().getId();
                    showInviteDialog();
                }

            }

            @Override
            public void reportClick(int position) {
                // 不合适
                request_unsuitable(list.get(position).getShopSignup().getId());
            }

            @Override
            public void userImageClick(int position) {
                // 确认入职
                request_confirm(list.get(position).getShopSignup().getId());

            }
        });
        // Pull-to-refresh and load-more from the list end up in onRefresh and onLoadMore below.
        setRefreshLister(recyclerview);
        recyclerview.setLoadMoreEnabled(true);
    }

    /**
     *  邀约参加面试
     */
    private void showInviteDialog(){
        // The form is prefilled only when it is first built: tomorrow's date, 10:00, and company,
        // contact, phone and address from the passed posting.
        if(isEmpty(invite_dialog)){
            View dialog = inflateView(R.layout.dialog_invite);
            AutoUtils.autoSize(dialog);
            tv_company = (TextView) fv(R.id.tv_company,dialog);
            tv_date = (TextView) fv(R.id.tv_date,dialog);
            tv_time = (TextView) fv(R.id.tv_time,dialog);
            tv_addr = (TextView) fv(R.id.tv_addr,dialog);
            tv_concat = (TextView) fv(R.id.tv_concat,dialog);
            tv_phone = (TextView) fv(R.id.tv_phone,dialog);

            bt_dialog_cancle = (TextView) fv(R.id.bt_dialog_cancle,dialog);
            setOnClickListener(bt_dialog_cancle);

            setOnClickListener(tv_date);
            setOnClickListener(tv_time);
            setOnClickListener(fv(R.id.bt_dialog_ok,dialog));
            invite_dialog = BottomDialog.initCenterDialog(context,
                    dialog );
            tv_date.setText(TimeUtil.longToDated(tomorrowTime));
            tv_time.setText("10:00");

            tv_company.setText(enrollBean.getShopRecruit().getEntName());
            tv_concat.setText(enrollBean.getShopRecruit().getContacts());
            tv_phone.setText(enrollBean.getShopRecruit().getTelephone());
            tv_addr.setText(enrollBean.getShopRecruit().getAddress());

        }
        invite_dialog.show();
    }

    /**
     * The picker is created once, seeded with tomorrowTime; each call moves it to the given time
     * and registers a fresh listener. A chosen date replaces tomorrowTime with that Date's value
     * and updates the label.
     */
    private void showDate(long time) {
        if(date_dialog==null)
            date_dialog = new BottomDateDialog(context,new Date(tomorrowTime) );
        // 设置当前时间
        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                tv_date.setText(date_dialog.dateFormat.format(date));
                tomorrowTime = date.getTime();
            }
        });
    }

    /**
     * Keeps the day held in tomorrowTime and swaps in the chosen hour and minute, in the default
     * time zone. Both numbers are zero padded for the label, so 9 and 5 show as "09:05" and 14 and
     * 30 as "14:30".
     */
    private void showTime(long time) {
        if(time_dialog==null)
            time_dialog = new BottomTimeDialog(context,new Date(tomorrowTime) );
        // 设置当前时间
        time_dialog.setDateTime(time);
        time_dialog.showDialog(true);
        time_dialog.setMyOnDateSetListener(new BottomTimeDialog.MyOnTimeSetListener() {
            @Override
            public void onTimeSet(int hourOfDay, int minute) {
                Date date = new Date(tomorrowTime);
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                tomorrowTime = date.getTime();
                tv_time.setText((hourOfDay<10?("0"+hourOfDay):hourOfDay)+":"+(minute<10?("0"+minute):minute));
            }
        });
    }

    /**
     * Resets page to 1 and uses load_type 2, so the reply replaces the list and hideLoadingUI
     * stops the refresh spinner.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        page=1;
        requsetList(2);
    }

    /**
     * Asks for more only while is_last_page is false; the footer container is cleared first so the
     * loading footer is the only footer shown.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if(!is_last_page){
            if(recyclerview.getFooterViewCount() >0){
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requsetList(3);
        }

    }

    @Override
    public void onItemClick(View v, int pos, int... what) {

    }

    /**
     * A confirmation of type 2 from the base dialog closes this screen.
     */
    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if(type==2){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_dialog_cancle:
                invite_dialog.hide();
                break;
            case R.id.bt_dialog_ok:
                checkInvite();
                break;
            case R.id.tv_time:
                showTime(tomorrowTime);
                break;
            case R.id.tv_date:
                showDate(tomorrowTime);
                break;
            case R.id.img_load_tip:
                LOADING();
                requsetList(2);
                break;
        }
    }

    /**
     * Copies the form into the interview fields, then checks them in order and toasts only the
     * first problem. The time sent joins the two labels with a space, for example "2024-05-03
     * 10:00" style text, while the not-in-the-past check uses tomorrowTime.
     */
    private void checkInvite() {
        interviewCompany = tv_company.getText().toString();
        interviewAddress = tv_addr.getText().toString();
        interviewTime = tv_date.getText().toString()+" "+tv_time.getText().toString();
        interviewContacts = tv_concat.getText().toString();
        interviewPhone = tv_phone.getText().toString();
        if(isEmpty(interviewCompany)){
            toast("请填写公司名称");
        }else if(isEmpty(tv_date.getText().toString())){
            toast("请选择面试日期");
        }else if(isEmpty(tv_time.getText().toString())){
            toast("请选择面试时间");
        }else if(isEmpty(interviewAddress)){
            toast("请填写公司地址");
        } else if(tomorrowTime < System.currentTimeMillis()){
            toast("面试时间不能早于当前时间");
        }else if(isEmpty(interviewContacts)){
            toast("请填写联系人姓名");
        }else if(isEmpty(interviewPhone)) {
            toast("请填写联系人电话");
        }else if(!FormAuthUtil.isFixedPhone(interviewPhone) && FormAuthUtil.checkPhone(interviewPhone)!=null) {
            toast(isEmpty(interviewPhone) ? "请填写联系人电话" : "请填写正确的联系电话");
        }
        else{ //公司名称不能为空，面试时间必须大于当前时时间了，地址不能为空，联系人电话不能为空

            // Uses the signupId stored when the row's invite button was pressed.
            request_invite(signupId);
        }
    }

    /**
     * 获取报名信息
     * @param load_type
     */
    private void requsetList(int load_type){
        // One CommonRequest is created on first use and reused for every page; url_type 1 marks it
        // as the list request.
        if(request_list==null) {
            request_list = new CommonRequest(this, true);
        }
        request_list.reqData(1, load_type);
    }

    /**
     * 不合适
     * @param signupId
     */
    private void request_unsuitable(int signupId){
        // signupId is written before reqData because getParams reads the field, not this argument,
        // when it builds the request; each action keeps its own CommonRequest.
        this.signupId = signupId;
        if(request_unsuitable==null) {
            request_unsuitable = new CommonRequest(this, true);
        }
        request_unsuitable.reqData(URL_UNSUITABLE,0);
    }

    /**
     * 确认入职
     * @param signupId
     */
    private void request_confirm(int signupId){
        // Same pattern as request_unsuitable, for confirming that the applicant started.
        this.signupId = signupId;
        if(request_confirm==null) {
            request_confirm = new CommonRequest(this, true);
        }
        request_confirm.reqData(URL_CONFIRM, 0);
    }


    /**
     * 发放Offer
     * @param signupId
     */
    private void request_entry(int signupId){
        // Same pattern, for sending an offer.
        this.signupId = signupId;
        if(request_entry==null) {
            request_entry = new CommonRequest(this, true);
        }
        request_entry.reqData(URL_ENTRY, 0);
    }

    /**
     * 邀约参加面试
     * @param signupId
     */
    private void request_invite(int signupId){
        // Same pattern; the interview fields filled by checkInvite are added by getParams.
        this.signupId = signupId;
        if(request_invite==null) {
            request_invite = new CommonRequest(this, true);
        }
        request_invite.reqData(URL_INVITE, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getUrl(int url_type) {
        // Any code that is not one of the four action codes, 1 included, maps to the sign-up
        // record URL.
        return url_type== URL_UNSUITABLE?
                UrlApi.URL_SIGNUP_UNSUITABLE:
                url_type== URL_ENTRY?
                        UrlApi.URL_SIGNUP_ENTRY:
                        url_type== URL_CONFIRM?
                        UrlApi.URL_SIGNUP_CONFIRM:
                                url_type== URL_INVITE?
                                UrlApi.URL_SIGNUP_INVITATION:
                                        url_type == 1?
                        UrlApi.URL_SIGNUP_RECORD :UrlApi.URL_SIGNUP_RECORD ;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle dtat) {
        Map<String, String> map = new HashMap<>();
        if (1 == url_type) {
            map.put("shopId",""+shopId);
            map.put("shopRecId",""+shopRecId);
            map.put("pageNumber",""+page);
            map.put("pageSize",""+20);
        }else if(url_type==URL_UNSUITABLE){
            map.put("shopId",""+shopId);
            map.put("signupId",""+signupId);
        }else if(url_type==URL_ENTRY){
            map.put("shopId",""+shopId);
            map.put("signupId",""+signupId);
        }else if(url_type==URL_CONFIRM){
            map.put("shopId",""+shopId);
            map.put("signupId",""+signupId);
        }else if(url_type==URL_INVITE){
            map.put("shopId",""+shopId);
            map.put("signupId",""+signupId);
            map.put("interviewCompany",interviewCompany);
            map.put("interviewAddress",interviewAddress);
            map.put("interviewTime",interviewTime);
            map.put("interviewContacts",interviewContacts);
            map.put("interviewPhone",interviewPhone);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle data) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载中...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean succeed) {
        // Only a refresh (load_type 2) has a spinner on the list to stop.
        hideDialog();
        if(load_type==2)
            recyclerview.setRefreshing(false);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean succeed, String msg, JSONObject dataJson) {
        if(url_type == 1){
            if(succeed){
                List<ApplyDetailItemBean> list = ParserUtils.parseArray(dataJson,ApplyDetailItemBean.class,"list");
                if(load_type != 3){
                    this.list.clear();
                }
                if(!isEmpty(list)){
                    this.list.addAll(list);
                    // The bottom view appears only when rows came back and the passed posting has
                    // a bonus above 0.
                    if(enrollBean!=null && enrollBean.getShopRecruit().getBonus().doubleValue()>0){
                        tv_bottom.setVisibility(TextView.VISIBLE);
                    }
                }
                int pages  = ParserUtils.getJsonintValue(dataJson,"pages");
                if(list.size()<20 || page>=pages){
                    is_last_page = true;
                    if(recyclerview.getFooterViewCount() >0){
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }else{
                    is_last_page = false;
                    page++;
                }
                mAdapter.notifyDataSetChanged();
            }else{
                toast(msg);
            }
        }else if(url_type==URL_ENTRY){
            if(succeed){
                toast("发放offer成功");
                onRefresh();
            }else{
                toast( msg);
            }
        }else if(url_type==URL_CONFIRM){
            if(succeed){
                toast(msg);
                onRefresh();
            }else{
                toast( msg);
            }
        }else if(url_type==URL_INVITE){
            if(succeed){
                toast("邀请成功");
                onRefresh();
                invite_dialog.dismiss();
            }else{
                toast( msg);
            }
        }else if(url_type==URL_UNSUITABLE){
            if(succeed){
                toast("修改成功");
                onRefresh();
            }else{
                toast( msg);
            }
        }
        // Any successful reply calls setViewVisible on rl_load; a failed one is also logged.
        if(succeed){
            setViewVisible(rl_load);
        }else{
            log(msg);
        }

    }


    /**
     * Fills the header from the passed entry. A bonus above 0 shows the award row, the award tag
     * and the third title tag; urgency 1 shows the first tag; type 1 is labelled 自营 and others 平台;
     * status 1 reads 招聘中 and any other 已停招.
     */
    private void freshData(){
        if(enrollBean!=null) {
            tv_job_name.setText(enrollBean.getEnterpriseRecruit().getRecTitle());
            tv_money.setText(""+enrollBean.getShopRecruit().getWagesText());
            tv_award_money.setText("" + enrollBean.getShopRecruit().getBonus());
            ll_award.setVisibility(enrollBean.getShopRecruit().getBonus().doubleValue()>0?View.VISIBLE:View.GONE);
            iv_award_tag.setVisibility(enrollBean.getShopRecruit().getBonus().doubleValue()>0?View.VISIBLE:View.GONE);
            tv_job_company.setText(enrollBean.getShopRecruit().getEntName());
            tv_title_tag1.setVisibility(enrollBean.getShopRecruit().getIsUrgency()==1?View.VISIBLE:View.GONE);
            setText(tv_title_tag2,enrollBean.getShopRecruit().getType()==1?"自营":"平台");
            tv_title_tag3.setVisibility(enrollBean.getShopRecruit().getBonus().doubleValue()>0?View.VISIBLE:View.GONE);
            tv_job_status.setText(enrollBean.getShopRecruit().getStatus()==1?"招聘中":"已停招");
        }
    }

}
