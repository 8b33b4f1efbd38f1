/*
 * Shows a credit summary above a paged transaction list, fed by three requests that share one
 * CommonRequest callback interface. url_type 1 loads the transaction flow, URL_LOAN_LIST loads
 * loan records, and any other type, such as URL_WALLET, loads the credit summary. onRefresh fires
 * all three, and onSuccessCommon routes each result by url_type. The repay button container
 * ll_btns shows only when the summary reports a positive loan or the loan list has records, so
 * checkLoanBtn runs after both kinds of result.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.adapter.WalletFlowAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.CreditBean;
import com.zalroto.android.bean.CreditRecordItemBean;
import com.zalroto.android.bean.WalletItemBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCreditActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private Button bt_withdraw;
    private TextView tv_money;
    private TextView tv_all_withdraw;
    private TextView tv_today_money;
    private TextView tv_un_income;
    private TextView tv_wallet_more;
    private View iv_doubt;
    private View ll_withdraw;
    /**
     * Used only for the transaction flow list (url_type 1); the other two endpoints get their own
     * request objects.
     */
    private CommonRequest requst;
    private CommonRequest requst_wallet, request_loan_list;

    private WalletFlowAdapter adapter;
    private List<WalletItemBean> list = new ArrayList<>();
    /**
     * URL_WALLET (8) is neither 1 nor 9, so getUrl sends it to the credit summary endpoint.
     */
    private final int URL_WALLET = 8, URL_LOAN_LIST = 9;
    private int shopId;
    private Button bt_commit;
    private LinearLayout ll_btns;
    /**
     * The last summary received, kept so checkLoanBtn can read its loan amount later.
     */
    private CreditBean financeBean;
    /**
     * Loan records from URL_LOAN_LIST; any entry makes the repay button visible.
     */
    private List<CreditRecordItemBean> creditList = new ArrayList<>();
    /**
     * Must equal the literal id given to bt_commit in initView, or onClick will not recognise the
     * button.
     */
    private final int ID_BTN = 998;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        initBarView();
        setActionBarTitle("我的额度");
        // Falls back to 0 when the intent has no "shopId"; it is sent with every request.
        shopId = getIntent().getIntExtra("shopId", shopId);
        initView();
        // onRefresh issues all three initial requests: summary, first page of the flow list, and
        // loan list.
        onRefresh();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
        str_nodata = "暂无记录";
    }


    private void initView() {
        initLoadingView();
        LOADING();
        bt_withdraw = (Button) fv(R.id.bt_withdraw);
        tv_money = (TextView) fv(R.id.tv_money);
        tv_all_withdraw = (TextView) fv(R.id.tv_all_withdraw);
        tv_today_money = (TextView) fv(R.id.tv_today_money);
        tv_un_income = (TextView) fv(R.id.tv_un_income);
        tv_wallet_more = (TextView) fv(R.id.tv_wallet_more);
        iv_doubt = fv(R.id.iv_doubt);
        ll_btns = (LinearLayout) fv(R.id.ll_btns);
        // The container is emptied so that the button built here is its only child.
        ll_btns.removeAllViews();
        bt_commit = new Button(context);
        bt_commit.setText("我要还款");
        bt_commit.setTextColor(Color.WHITE);
        // The same value as ID_BTN, which onClick matches.
        bt_commit.setId(998);
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bt_commit.setLayoutParams(lparams);
        bt_commit.setBackgroundResource(R.drawable.btn_theme_press);
        ll_btns.addView(bt_commit);
        setOnClickListener(bt_commit);

        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);

        ll_withdraw = fv(R.id.ll_withdraw);

        adapter = new WalletFlowAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        setOnClickListener(tv_wallet_more);
        setOnClickListener(iv_doubt);
        setOnClickListener(bt_withdraw);
    }


    @Override
    protected void action() {
        super.action();
    }

    private void freshView(CreditBean data) {
        if (data != null) {
            this.financeBean = data;
            // Only the balance goes through formatDouble; the other three figures are shown as
            // they are, via string concatenation.
            tv_money.setText(formatDouble(data.getBalance()));
            tv_today_money.setText("" + data.getUseBalance());
            tv_all_withdraw.setText("" + data.getCreditQuota());
            tv_un_income.setText("" + data.getLoan());
        }
        // Runs even when data is null, so the button still reflects the loan list alone.
        checkLoanBtn();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case ID_BTN:
                startActivity(CreditLoanActivity.class, "shopId", shopId);
                break;
            case R.id.iv_doubt:
                showTipDialog("提示", "在悬赏岗位实际产生求职者入职成功分佣金额",
                        "我知道了", "", 1);
                break;
            case R.id.tv_wallet_more:
                // currencyType 4 matches the value the flow request sends.
                startActivity(WalletListActivity.class, "currencyType", 4, "title", "交易记录");
                break;
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                // Retry reloads only the flow list, from page 1, with load_type 1, so the swipe
                // spinner is not shown.
                requst_list(1, 1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 with RESULT_OK reloads the summary and the first page of the flow list;
        // the loan list is not reloaded.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            requst_wallet();
            requst_list(1, 1);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst_wallet();
        // Only the flow list uses load_type 2, so it alone toggles the swipe spinner; the other
        // two requests use load_type 1.
        requst_list(1, 2);
        request_loan_list();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst_list(1, 3);
        }
        super.onLoadMore();
    }

    private void requst_wallet() {
        if (requst_wallet == null) requst_wallet = new CommonRequest(this, true);
        requst_wallet.reqData(URL_WALLET, 1, true);
    }

    private void request_loan_list() {
        if (request_loan_list == null) request_loan_list = new CommonRequest(this, true);
        request_loan_list.reqData(URL_LOAN_LIST, 1, true);
    }


    private void requst_list(int url_type, int load_type) {
        if (requst == null) requst = new CommonRequest(this, true);
        requst.reqData(url_type, load_type, true);
    }


    @Override
    public String getUrl(int url_type) {
        // 1 maps to the flow endpoint, URL_LOAN_LIST to the loan list, and anything else,
        // including URL_WALLET, to the credit summary.
        return url_type == 1 ? UrlApi.URL_FINANCE_FLOW :
                url_type == URL_LOAN_LIST ? UrlApi.URL_LOAN_LIST : UrlApi.URL_FINANCE_CREDIT_V2;
    }


    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", "" + shopId);
        if (1 == url_type) {
            // The flow list pages with the shared page counter, while the loan list always asks
            // for page 1 of 20 with status 3.
            map.put("currencyType", "4");
            map.put("pageNum", "" + page);
            map.put("pageSize", "20");
        } else if (URL_LOAN_LIST == url_type) {
            map.put("status", "3");
            map.put("pageNum", "1");
            map.put("pageSize", "20");
        }
        return map;
    }


    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only load type 2 drives the swipe spinner.
        if (load_type == 2) recyclerview.setRefreshing(true);
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) recyclerview.setRefreshing(false);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // The flow branch parses the response without looking at success; parse results with no
        // rows fall to the empty branch.
        if (url_type == 1) {
            List<WalletItemBean> list = ParserUtils.parseArray(dataJson, WalletItemBean.class, "records");
            int pages = ParserUtils.getJsonintValue(dataJson, "pages");
            // Anything but load-more (3) replaces the existing transactions.
            if (load_type != 3) this.list.clear();
            boolean empty_data = isEmpty(list);
            if (!empty_data) {
                this.list.addAll(list);
                try {
                    // Example: pages = 4, page = 2 and 20 records make page 3; 7 records, or page
                    // = 4, mark the last page and show the footer.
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setViewVisible(rl_load);
            } else {
                // In this branch an empty page shows the empty-data view whatever rows are already
                // kept.
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else if (URL_LOAN_LIST == url_type) {
            if (success) {
                List<CreditRecordItemBean> list = ParserUtils.parseArray(dataJson, CreditRecordItemBean.class, "records");
                // Loan records are replaced on each response, not paged.
                creditList.clear();
                creditList.addAll(list);
                checkLoanBtn();
            } else {
                toast(msg);
            }
        } else {
            if (success) {
                CreditBean financeBean = ParserUtils.parseObject(dataJson, CreditBean.class);
                // freshView stores the summary and then rechecks the repay button.
                freshView(financeBean);
            } else {
                toast(msg);
            }
        }
    }

    private void checkLoanBtn() {
        // && binds tighter than ||, so the button shows when the summary is loaded with loan > 0,
        // or when any loan record exists.
        if(financeBean != null && financeBean.getLoan().doubleValue() > 0
                || creditList.size() > 0)
            ll_btns.setVisibility(View.VISIBLE);
        else
            ll_btns.setVisibility(View.GONE);
    }


}
