/*
 * Shows a shop's recruitment posts as a paged, pull-to-refresh list filtered by the state field,
 * and can switch a post online or offline. Each network call goes through a CommonRequest built
 * with this fragment as its view. The url_type passed to reqData is the code that getUrl,
 * getParams and onSuccessCommon branch on: 1 for the list and URL_UPDOWN for the state switch. The
 * load_type separates a retry (1), a lazy load or refresh (2) and an append (3). Page results are
 * written into the list field the adapter renders, and detail_position picks the row that the
 * state-switch request reads.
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
import com.zalroto.android.adapter.SignupItemAdapter;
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

public class MyRecruitFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener , CommonRequest.ICommonView {

    private final int SEARCH_URL =4;
    /**
     * url_type code for the online/offline switch; getParams and onSuccessCommon branch on it,
     * while getUrl treats any code other than 1 as this request.
     */
    private final int URL_UPDOWN =7;
    private int state; //职位状态：0：下线岗位 1：上线岗位
    /**
     * requst serves list pages and request_up_down serves the state switch; each is created on
     * first use and then reused.
     */
    private CommonRequest requst , request_up_down;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<JobItemsBean> list;
    private SignupItemAdapter adapter;
    /**
     * Row index read by getUrl, getParams and onSuccessCommon for the state switch; it must point
     * at a valid row of list while that request is built and answered.
     */
    private int detail_position;
    private int shopId ;
    private int shopType=1;
    private Dialog detail_dialog;
    /**
     * Views of the interview dialog, looked up once when the dialog is first built and refilled on
     * each later showDetailDialog call.
     */
    private TextView tv_person , tv_desc , tv_job ,tv_time ,  tv_content_tag ,tv_data , tv_addr , tv_company, tv_call ;
    private View  img_clock_cancle;

    /**
     * Call this before the view is created: initView hands state to the adapter once, and later
     * changes reach only the request parameters and the state-switch URL.
     */
    public void setURL_STATE( int mess_state){
        this.state =mess_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // The lazy first load starts at page 1 with load_type 2, so hideLoadingUI stops a refresh
        // indicator rather than closing a dialog.
        page = 1;
        requst(1 ,2 );
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the layout and registering with EventBus only while main_layout is null keeps
        // both to a single time when the view is created again; EventBus throws on a second
        // register of the same subscriber, and onDestroy unregisters.
        if (main_layout == null){
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list,
                    container, false);
            initView();
          }
        return main_layout;
    }

    public void setShopId(int shopId){
        this.shopId =shopId ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is shown yet and paging has not ended, as on returning after a
        // login; without a login the empty view shows a log-in prompt instead of the usual no-data
        // text.
        if(checkLogin(false)){
            str_nodata = Constants.NODATA;
            if(isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
          } else{
            str_nodata ="请先尝试登录";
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
        recyclerview = (RecyclerViewWrap)fv(R.id.recyclerview);
        // The adapter keeps this exact instance, so the field must not be reassigned later.
        list = new ArrayList<>( );
        adapter = new SignupItemAdapter(context ,list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        // Hands state to the adapter once, so a value set through setURL_STATE has to be in place
        // before this runs.
        adapter.setWhat(state);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Closes the interview dialog if it has been built; showDetailDialog creates it
            // lazily.
            case R.id.img_clock_cancle:
                if (detail_dialog != null)
                    detail_dialog.dismiss();
                break;
            // Retry from the load tip: shows the loading view and restarts at page 1 with
            // load_type 1, so hideLoadingUI closes a dialog instead of the refresh indicator.
            case R.id.img_load_tip:
                if(checkLogin(true)){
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
        page =1;
        requst(1 , 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Replaces any footer with the load-more view and asks for the next page with load_type 3,
        // which onSuccessCommon appends instead of clearing the rows; after the last page nothing
        // is requested.
        if(!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(1 , 3);
        }
        super.onLoadMore();
    }

    private void requst(int url_type , int load_type){
        // Nothing is sent without a login; one CommonRequest is created and reused for every page.
        if( checkLogin()) {
            if (requst == null)
                requst = new CommonRequest(this, true);
            requst.reqData(url_type, load_type , true);
        }
    }


    //上架下架
    private void requstUpDown(int url_type , int load_type){
        if( checkLogin()) {
            if (request_up_down == null)
                request_up_down = new CommonRequest(this, true);
            request_up_down.reqData(url_type, load_type );
        }
    }


    //显示 item 点击弹框
    private void showDetailDialog(ApplyInfo detail) {
        // The dialog view is inflated and its text views looked up only on the first call; later
        // calls reuse them and just replace the texts.
        if (isEmpty(detail_dialog)) {
            final View dialog = inflateView(R.layout.dialog_interview);
            AutoUtils.auto(dialog);
            img_clock_cancle = fv(R.id.img_clock_cancle ,dialog);
            tv_job = (TextView) fv(R.id.tv_job ,dialog);
            tv_content_tag = (TextView) fv(R.id.tv_content_tag ,dialog);
            tv_time = (TextView) fv(R.id.tv_time ,dialog);
            tv_data = (TextView)fv(R.id.tv_data ,dialog);
            tv_addr = (TextView)fv(R.id.tv_addr ,dialog);
            tv_company = (TextView)fv(R.id.tv_company ,dialog);
            tv_person = (TextView)fv(R.id.tv_person ,dialog);
            tv_call = (TextView)fv(R.id.tv_call ,dialog);
            tv_desc = (TextView)fv(R.id.tv_desc ,dialog);
            setOnClickListener(img_clock_cancle);
            setOnClickListener(tv_addr);

            detail_dialog = BottomDialog.initCenterDialog(context, dialog);
        }
        if(detail != null){
            final EnterpriseInterviewBean interviewBean = detail.getEnterpriseInterview();
            if(interviewBean!=null){
                if(!isEmpty(detail.getEnterpriseInterviewInfo())){
                    // Shows the last entry of the interview info list; the list was checked as
                    // non-empty, so size() - 1 is at least 0.
                    final EnterpriseInterviewInfoBean interviewInfoBean = detail.getEnterpriseInterviewInfo().get(detail.getEnterpriseInterviewInfo().size() -1);
                    tv_content_tag.setText("收到邀请时间："+interviewInfoBean.getUpdateTime());
                    tv_job.setText(interviewBean.getRecTitle());
                    tv_time.setText(interviewInfoBean.getInterviewTime());
                    tv_company.setText(interviewInfoBean.getInterviewCompany());
                    tv_data.setText(interviewInfoBean.getInterviewData());
                    tv_addr.setText(interviewInfoBean.getInterviewAddress());
                    tv_person.setText(interviewInfoBean.getInterviewContacts());
                    tv_call.setText(interviewInfoBean.getInterviewPhone());
                    // A call handler is attached only when a phone number exists, and it hands
                    // that number to checkPermission.
                    if(!isEmpty(interviewInfoBean.getInterviewPhone()))
                        tv_call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkPermission(interviewInfoBean.getInterviewPhone());
                            }
                        });
                    tv_desc.setText(interviewInfoBean.getRemarks());
                }

            }
        detail_dialog.show();
        }
    }

    @Override
    public String getUrl(int url_type) {
         // url_type 1 gives the list URL. Any other code builds the state-switch URL: an online
         // list (state 1) uses the offline URL and any other state the online one, with recId from
         // the row at detail_position and the shopId field appended as query parameters.
         return url_type ==1? UrlApi.URL_SHOP_JOB_LIST :(state==1?UrlApi.URL_SHOP_JOB_OFFLINE:UrlApi.URL_SHOP_JOB_ONLINE)+"?recId=" + list.get(detail_position).getEnterpriseRecruit().getRecId()+"&shopId="+shopId;
    }

    @Override
    public Map<String, String> getParams(int url_type , int load_type , Bundle bundle) {
        Map<String,String> map = new HashMap<>();
        // pageSize 20 matches the threshold of 20 in onSuccessCommon that decides whether another
        // page may exist.
        if(url_type == 1){  //搜索职位
            map.put("pageSize", "20");
            map.put("pageNum", "" + page);
            map.put("shopId", shopId+"");
            map.put("status", state +"");
            map.put("sortRule", "1");
         }else   if( url_type == URL_UPDOWN){
            map.put("recId",   list.get(detail_position).getEnterpriseRecruit().getRecId()+"");
            // The shop id comes from the hosting activity, so this branch needs an
            // AgencyPostTabListActivity host or the cast throws.
            map.put("shopId", ((AgencyPostTabListActivity)context).getShopId()+"");
         }
         return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }


    @Override
    public void showLoadingUI(int url_type, int load_type) {
     // Only url_type SEARCH_URL with a load_type other than 2 brings up the modal loading dialog.
     if(load_type != 2 && url_type == SEARCH_URL )
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean is_success) {
     // load_type 2 comes from a lazy load, onResume or a pull-to-refresh, so its spinner is
     // stopped; any other load closes the dialog.
     if( load_type == 2)
        recyclerview.setRefreshing(false);
    else hideDialog();
    }

    @Override
    public void onError(int url_type, int load_type, String errMsg) {
        log("eeeeeeeeeeeeeeerrror");
        if( load_type == 2)
            recyclerview.setRefreshing(false);
        else hideDialog();
     super.onError(url_type, load_type, errMsg);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // The whole start call sits inside try, so a row without a shop recruit record throws
        // there and the error is only printed, leaving the user on the list.
        if(list.get(position)!=null) {
            try {
                startActivity(ShopEnrollDetailActivity.class, "ety", list.get(position), "shopId", list.get(position).getShopRecruit().getShopId(), "shopRecId", list.get(position).getShopRecruit().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dialogOk(int situation) {
        super.dialogOk(situation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload){ //处理 事件消息
        log(reload , TAG+reload);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register in createView.
        EventBus.getDefault().unregister(this);
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onSuccessCommon(int url_type, int load_type,  boolean is_success, String errMsg, JSONObject data) {
        // The local list shadows the field, and this.list holds the shown rows. A failed reply is
        // toasted and then falls through to the empty or footer branches.
        if( url_type == 1){
             if (!is_success) toast(errMsg);
            List<JobItemsBean>   list = ParserUtils.parseArray(data, JobItemsBean.class  , "list");
            if( is_success && !isEmpty(list) ){
                if (load_type != 3)this.list.clear();
                int pages = ParserUtils.getJsonintValue( data, "pages");
                this.list.addAll(list);
                // A full page of 20 with page below pages means more may follow. For example, page
                // 1 of 3 pages with 20 rows sets page to 2. A page of 12 rows, or page equal to
                // pages, marks the last page and shows the no-more-data footer.
                if(list.size() >= 20 && page  < pages){
                    is_last_page = false;
                    page++;
                }else{
                    is_last_page =true;
                    if ( recyclerview.getFooterViewCount() > 0)recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                setViewVisible(rl_load);
            }else if(page == 1){
                this.list.clear();
                DATA_NULL();
            }else{
                if ( recyclerview.getFooterViewCount() > 0)recyclerview.getFooterContainer().removeAllViews();
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
            adapter.notifyDataSetChanged();
         }else if( url_type == URL_UPDOWN){
            // On success the list is requested again from page 1, and the switched row is removed
            // from the current rows right away, before that reload answers.
            if( is_success){
                toast(state==1?"下架成功":"上架成功");
                page =1;
                requst(1 ,1);
               list.remove(detail_position);
            }else
                toast(errMsg);
        }

    }



}
