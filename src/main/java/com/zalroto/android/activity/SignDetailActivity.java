/*
 * Shows the application records for one shop job posting, with a header about the job and a list
 * of applicants below it. onCreate works out the posting id from the intent and fills the header
 * from an optional JobItemsBean. It then asks CommonRequest for the record list. CommonRequest
 * calls back into getUrl and getParams, and then into onSuccessCommon, and the int request code
 * passed to reqData chooses the branch in each of them. Tapping a row button stores that row's
 * signup id and sends a confirm or an undo request, and each success reloads the list.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.SignDetailAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ApplyDetailItemBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignDetailActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    private ImageView iv_top_bg;
    private TextView tv_bottom;
    private TextView tv_job_name;
    private TextView tv_money;
    private TextView tv_title_tag1;
    private TextView tv_title_tag2;
    private TextView tv_title_tag3;

    private TextView tv_gender;
    private TextView tv_history;
    private TextView tv_year;

    private TextView tv_company_tags;
    private ImageView img_company;
    private TextView tv_company_name;
    private TextView bt_join;
    /**
     * Recruitment id sent as shopRecId; it stays 0 when the intent gives no usable id, and then no
     * list request is made.
     */
    private int id = 0;
    private int entId = 0;
    private int recId = 0;
    private JobItemsBean enrollBean;
    private SignDetailAdapter adapter;
    /**
     * Request codes passed to reqData; getUrl, getParams and onSuccessCommon compare url_type
     * against these three values to pick URL, parameters and response handling.
     */
    private final int URL_APPLY = 6;
    private final int URL_ENROLL = 8;
    private final int URL_UN_ENROLL = 9;
    /**
     * Backing list handed to SignDetailAdapter; onSuccessCommon clears and refills this same
     * instance rather than replacing it, then notifies the adapter.
     */
    private List<ApplyDetailItemBean> list = new ArrayList<>();
    private CommonRequest request_apply_detail, request_enroll, request_un_enroll;
    /**
     * Set from the tapped row just before request_enroll or request_un_enroll, because getParams
     * reads it when building the signupId parameter.
     */
    private int signupId;
    private int selectIndex=-1;
    private TextView tv_reward,tv_reward2;
    private View ll_reward,ll_reward2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);
        // Views must be bound before freshData runs below, since it writes straight into these
        // fields.
        initView();
        id = getIntent().getIntExtra("id", 0);
        // Falls back to a string extra when no int extra was given; a value that fails to parse is
        // printed and leaves id at 0.
        if (id == 0) {
            if (getIntent().getStringExtra("id") != null) {
                try {
                    id = Integer.valueOf(getIntent().getStringExtra("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (getIntent().getSerializableExtra("ety") != null) {
            if (getIntent().getSerializableExtra("ety") instanceof JobItemsBean) {
                enrollBean = (JobItemsBean) getIntent().getSerializableExtra("ety");
                if (enrollBean != null) {
                    // A JobItemsBean extra takes priority over either id extra, and it also fills
                    // the header from data the caller already has.
                    id = enrollBean.getShopRecruit().getId();
                    freshData();
                }
            }
        }
        if (id > 0) {
            requsetApplyDetail();
        }
        initBarView();
        setActionBarTitle("应聘记录");
    }

    private void initView() {
        initLoadingView();
        tv_bottom = (TextView) fv(R.id.tv_bottom);
        iv_top_bg = (ImageView) fv(R.id.iv_top_bg);
        loadImageNoScaleType(iv_top_bg, UrlApi.BASE_DOMAIN_URL + "image/static/nav.png");
        tv_job_name = (TextView) fv(R.id.tv_job_name);
        tv_reward=(TextView) fv(R.id.tv_reward);
        tv_money = (TextView) fv(R.id.tv_money);
        tv_title_tag1 = (TextView) fv(R.id.tv_title_tag1);
        tv_title_tag2 = (TextView) fv(R.id.tv_title_tag2);
        tv_title_tag3 = (TextView) fv(R.id.tv_title_tag3);

        img_company = (ImageView) fv(R.id.img_company);
        tv_reward2=(TextView) fv(R.id.tv_reward2);
        tv_company_name = (TextView) fv(R.id.tv_company_name);
        tv_company_tags = (TextView) fv(R.id.tv_company_tags);
        bt_join = (TextView) fv(R.id.bt_join);
        bt_join.setVisibility(View.GONE);
        ll_reward=(View)fv(R.id.ll_reward);
        ll_reward2=(View)fv(R.id.ll_reward2);
        tv_gender = (TextView) fv(R.id.tv_gender);
        tv_history = (TextView) fv(R.id.tv_history);
        tv_year = (TextView) fv(R.id.tv_year);

        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new SignDetailAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Row button callbacks: onSubscribe sends the undo request and onHearImgeviewClick sends
        // the confirm request, both for the signup of the row at that position.
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {

                selectIndex=position;
                signupId = list.get(position).getShopSignup().getId();
                request_un_enroll();
            }

            @Override
            public void onHearImgeviewClick(int position) {
                selectIndex=position;
                signupId = list.get(position).getShopSignup().getId();
                request_enroll();
            }
        });
        recyclerview.setLoadMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 2) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                LOADING();
                // Retry from the load-failure tip: shows loading again and repeats the record
                // request with the same id.
                requsetApplyDetail();
                break;
        }
    }

    private void request_un_enroll() {
        // Each request object is created on first use and reused after that, one per endpoint.
        if (request_un_enroll == null) request_un_enroll = new CommonRequest(this, true);
        request_un_enroll.reqData(URL_UN_ENROLL, 0);
    }

    private void request_enroll() {
        if (request_enroll == null) request_enroll = new CommonRequest(this, true);
        request_enroll.reqData(URL_ENROLL, 0);
    }

    private void requsetApplyDetail() {
        if (request_apply_detail == null) request_apply_detail = new CommonRequest(this, true);
        request_apply_detail.reqData(URL_APPLY, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getUrl(int url_type) {
        // Any code other than the three request codes falls through to URL_SSO_ENTERPRISEINFO.
        return url_type == URL_APPLY ? UrlApi.URL_APPLY_INFO : url_type == URL_ENROLL ? UrlApi.URL_JOBSEEKER_CONFIRM_ENTRY : url_type == URL_UN_ENROLL ? UrlApi.URL_JOBSEEKER_UN_ENTRY : UrlApi.URL_SSO_ENTERPRISEINFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (URL_APPLY == url_type) {
            // Only the first page of up to 20 records is asked for, and load more is turned off in
            // initView, so records past 20 are not fetched.
            map.put("shopRecId", id + "");
            map.put("pageNumber", "1");
            map.put("pageSize", "20");
        } else if (url_type == URL_ENROLL) {
            map.put("signupId", signupId + "");
        } else if (url_type == URL_UN_ENROLL) {
            map.put("signupId", signupId + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载中...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_APPLY) {
            if (success) {
                List<ApplyDetailItemBean> list = ParserUtils.parseArray(dataJson, ApplyDetailItemBean.class, "list");
                // The request is always sent with load_type 0, so the list is replaced; only
                // load_type 3 would append.
                if (load_type != 3) {
                    this.list.clear();
                }
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // The bottom notice is shown only when records came back and the posting has a
                    // bonus above zero; nothing here hides it again.
                    if(enrollBean!=null&&enrollBean.getShopRecruit().getBonus()>0)tv_bottom.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }

        } else if (url_type == URL_ENROLL) {
            if (success) {
                toast("修改成功");
                // Confirm and undo both reload the full record list after success rather than
                // editing the row in place, so each row shows the status the server returns.
                requsetApplyDetail();
            } else {
                toast(msg);
            }

        } else if (url_type == URL_UN_ENROLL) {
            if (success) {
                toast("修改成功");
                requsetApplyDetail();
            } else {
                toast(msg);
            }
        }
        // Runs for every request type: any success passes rl_load to setViewVisible, and any
        // failure message is also logged.
        if (success) {
            setViewVisible(rl_load);
        } else {
            log(msg);
        }
    }


    @Override
    public void onItemClick(View itemView, int position, int... what) {
    }

    private void freshData() {
        if (enrollBean != null) {
            tv_job_name.setText(enrollBean.getEnterpriseRecruit().getRecTitle());
            tv_money.setText(enrollBean.getShopRecruit().getWagesText() + "");
            tv_title_tag1.setVisibility(enrollBean.getShopRecruit().getIsUrgency() == 1 ? View.VISIBLE : View.GONE);
            tv_title_tag2.setVisibility(enrollBean.getShopRecruit().getBonus() > 0 ? View.VISIBLE : View.GONE);
            tv_title_tag3.setVisibility(enrollBean.getShopRecruit().getIsRecommend() == 1 ? View.VISIBLE : View.GONE);


            setText(tv_job_name, enrollBean.getEnterpriseRecruit().getRecTitle());
            tv_company_name.setText(enrollBean.getShopRecruit().getEntName());

            // The sign-up status value is used directly as an index into Constants.sign_status, so
            // it must lie inside that array.
            bt_join.setText(Constants.sign_status[enrollBean.getShopRecruit().getSignUpStatus()]);

            setText(tv_money, enrollBean.getShopRecruit().getWagesText());
            // Builds the location and welfare line: city and county joined with nothing between
            // them, then each non-empty welfare item after a "|"; for example city "A", county "B"
            // and welfare ["x", "", "y"] give "AB|x|y".
            String tag = CommonUtils.changeStrNull(enrollBean.getShopRecruit().getCityName()) + CommonUtils.changeStrNull(enrollBean.getShopRecruit().getCountyName());
            if (!isEmpty(enrollBean.getEnterpriseRecruit().getWelfare())) {
                for (String str : enrollBean.getEnterpriseRecruit().getWelfare()) {
                    if (!isEmpty(str)) {
                        tag += "|" + str;
                    }
                }
            }
            tv_company_tags.setText(tag);
            tv_gender.setText(enrollBean.getEnterpriseRecruit().getGender());
            tv_year.setText(enrollBean.getEnterpriseRecruit().getAge());
            tv_history.setText(enrollBean.getEnterpriseRecruit().getJobExp());

            tv_gender.setVisibility(isEmpty(enrollBean.getEnterpriseRecruit().getGender()) ? View.GONE : View.VISIBLE);
            tv_year.setVisibility(isEmpty(enrollBean.getEnterpriseRecruit().getAge()) ? View.GONE : View.VISIBLE);
            tv_history.setVisibility(isEmpty(enrollBean.getEnterpriseRecruit().getJobExp()) ? View.GONE : View.VISIBLE);

            tv_title_tag1.setVisibility(enrollBean.getShopRecruit().getIsUrgency() == 1 ? View.VISIBLE : View.GONE);
            tv_title_tag2.setVisibility(enrollBean.getShopRecruit().getBonus() > 0 ? View.VISIBLE : View.GONE);
            tv_title_tag3.setVisibility(enrollBean.getShopRecruit().getIsRecommend() == 1 ? View.VISIBLE : View.GONE);

            // Title length limit for the first reward badge, one character less for each visible
            // title tag; with urgent and recommended tags visible it becomes 8.
            int maxTextLength=10;

            if(tv_title_tag1.getVisibility()==View.VISIBLE){
                maxTextLength--;
            }
            if(tv_title_tag2.getVisibility()==View.VISIBLE){
                maxTextLength--;
            }
            if(tv_title_tag3.getVisibility()==View.VISIBLE){
                maxTextLength--;
            }

            tv_reward.setText("岗位悬赏金"+enrollBean.getShopRecruit().getBonus()+"元/人");
            tv_reward2.setText("岗位悬赏金"+enrollBean.getShopRecruit().getBonus()+"元/人");
            if(enrollBean.getShopRecruit().getBonus()>0){
                // A title longer than the limit moves the reward to the second row (ll_reward
                // becomes INVISIBLE, keeping its space, and ll_reward2 is shown); with a limit of
                // 8, a 9-character title takes this branch.
                if(enrollBean.getEnterpriseRecruit().getRecTitle()!=null&&enrollBean.getEnterpriseRecruit().getRecTitle().length()>maxTextLength){
                    ll_reward.setVisibility(View.INVISIBLE);
                    ll_reward2.setVisibility(View.VISIBLE);
                }else{
                    ll_reward.setVisibility(View.VISIBLE);
                    ll_reward2.setVisibility(View.GONE);
                }
            }else {
                // With no bonus neither reward row is shown, even though both reward texts were
                // set above.
                ll_reward.setVisibility(View.INVISIBLE);
                ll_reward2.setVisibility(View.GONE);
            }

            loadImage(img_company, enrollBean.getShopRecruit().getLogo(),R.drawable.default_logo);
        }
    }
}
