/*
 * Shows one salary record from the "ety" intent extra: its payroll JSON becomes a header amount, a
 * pay-period line and one left/right row per payroll entry. initData pulls the record from the
 * intent and freshItemViews builds the rows. A CommonRequest for the clock list is started only
 * from the retry tap and from load-more; its callbacks build a fixed first-page query and parse
 * the returned list.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.ClockBean;
import com.zalroto.android.bean.MySalaryBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MySalaryDetailActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private LinearLayout ll_items;
    private TextView tv_salary_num, tv_time, tv_salary_feedback;
    private CommonRequest requst, request_clock_add, request_clock_edit;
    private MySalaryBean mySalaryBean;

    /**
     * Collects every payroll key and its value as text while freshItemViews runs; getParams builds
     * its own local map and does not use this one.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_detail);
        initBarView();
        setActionBarTitle("工资详情");
        initView();
        initData();
    }

    private void initData() {
        // A missing extra or one of another type leaves the screen empty, with no rows.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof MySalaryBean) {
            mySalaryBean = (MySalaryBean) getIntent().getSerializableExtra("ety");
            freshItemViews(mySalaryBean);
        }

    }

    private void freshItemViews(MySalaryBean salaryBean) {
        // Rows are cleared first so that calling this again rebuilds the list rather than adding
        // to it.
        ll_items.removeAllViews();
        if (salaryBean != null) {
            try {
                // Reads the payroll text of the mySalaryBean field rather than the parameter;
                // initData sets the two to the same object.
                JSONObject jsonObject = new JSONObject(mySalaryBean.getPayroll());
                // The amount shown in the header comes from the "实发工资" key only when it is
                // present; otherwise the header is left as it is.
                if (jsonObject.has("实发工资")) {
                    log(jsonObject.get("实发工资").toString());
                    tv_salary_num.setText(jsonObject.get("实发工资").toString());
                }
                // The period is shown as the start pay day and end pay day, each formatted by
                // TimeUtil.getYearDay and joined by "至".
                tv_time.setText(TimeUtil.getYearDay(mySalaryBean.getStartPayDay()) + "至" + TimeUtil.getYearDay(mySalaryBean.getEndPayDay()));
                Iterator<String> it = jsonObject.keys();
                // Keys come out in whatever order JSONObject.keys gives them, so row order can
                // differ from the order in the payroll text.
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, jsonObject.get(key).toString());
                    // Each row is inflated with ll_items as the parent and then added to it; its
                    // two text views are looked up inside the new row.
                    View itemView = inflateView(R.layout.layout_text_left_right, ll_items);
                    TextView tv_left = (TextView) fv(R.id.tv_left, itemView);
                    TextView tv_right = (TextView) fv(R.id.tv_right, itemView);
                    ll_items.addView(itemView);
                    tv_left.setText(key);
                    tv_right.setText(jsonObject.get(key).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        tv_salary_feedback = (TextView) fv(R.id.tv_salary_feedback);
        ll_items = (LinearLayout) fv(R.id.ll_items);
        tv_salary_num = (TextView) fv(R.id.tv_salary_num);
        tv_time = (TextView) fv(R.id.tv_time);
        setOnClickListener(tv_salary_feedback);
        GridLayoutManager Manager = new GridLayoutManager(context, 7);
        Manager.setOrientation(GridLayoutManager.VERTICAL);
    }

    /* OnClickListener */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_salary_feedback:
                startActivity(FeedbackActivity.class, "type", "salary", "title", "反馈问题", "btn", "反馈");
                break;
            case R.id.img_load_tip:
                LOADING();
                requst(1);
                break;
            default:
                break;
        }
    }

    /* 刷新 */
    @Override
    public void onRefresh() {
        super.onRefresh();

    }

    /* 加载更多 */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Asks for more only while is_last_page is false, and swaps any existing footer for the
        // load-more footer first.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    /* 请求网络 */
    private void requst(int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(0, load_type);
    }

    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_SSO_CLOCK_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Always asks for the first page of up to 62 entries, whatever the load type.
        map.put("pageIndex", 1 + "");
        map.put("pageSize", 62 + "");

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // On success the "list" array is parsed into ClockBean objects; on failure the message is
        // only logged, not shown to the user.
        if (success) {
            List<ClockBean> list = ParserUtils.parseArray(dataJson, ClockBean.class, "list");
            if (!isEmpty(list)) {
            }
        } else {
            log(msg);
        }
    }
}
