/*
 * Lets a user repay a shop loan, either all of it, one loan record or one instalment, and pay by
 * WeChat or by wallet balance. onRefresh starts the credit-summary and loan-list requests. Each
 * CommonRequest calls back into getUrl, getParams, showLoadingUI, hideLoadingUI and
 * onSuccessCommon, and url_type tells the request kinds apart. Picking an entry in the adapter
 * sets loanData, payMoney, wxPayId and payWay, which the pay requests then read. A WeChat payment
 * reports success through the static WXPayEntryActivity.pay_wx_success flag, which onResume
 * checks.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CreditLoanAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.CreditBean;
import com.zalroto.android.bean.CreditRecordBean;
import com.zalroto.android.bean.CreditRecordDetailBean;
import com.zalroto.android.bean.CreditRecordItemBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreditLoanActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private TextView tv_all_money;
    private TextView tv_all_money1;
    private TextView tv_all_money_pay;
    private Button bt_commit;
    private ImageView img_weixin;
    private ImageView img_coin;
    private View img_cancle;
    private View rl_weixin;
    private View rl_balance;

    private View actionbar_root;
    private CreditLoanAdapter adapter;
    private CommonRequest requst_credit;
    /**
     * Filled by the wallet response; the balance-payment option compares payMoney against it.
     */
    private CommonRequest requst_wallet;/*请求钱包余额*/
    private CommonRequest request_loan_list;
    private CommonRequest request_wx;/*请求微信支付*/
    private CommonRequest request_balance;/*钱包余额支付*/
    private TextView bt_dialog_ok;
    private View tv_load_log/*还款记录*/;
    private List<CreditRecordItemBean> creditList = new ArrayList<>();
    private Dialog bottom_payType_dialog;
    private int shopId;
    /**
     * Latest credit summary; onSuccessCommon reads its loan amount as the quota of the "全部还款" row.
     */
    private CreditBean financeBean;//借款信息
    /*钱包余额*/
    private double balance;
    /*支付金额*/
    private Double payMoney;
    private TextView tv_balance;/*钱包余额*/
    /*请求类型*/
    private final int URL_WALLET = 8;
    private final int URL_CREDIT = 9;
    private final int URL_LOAN_LIST = 10;
    private final int URL_PAY_WX = 11;
    private final int URL_PAY_BALANCE = 12;
    /**
     * payWay 7, 8 or 9 marks a repayment of everything, of one record, or of one instalment; it is
     * sent as payType. The defaults match the preselected "all" row.
     */
    private int payWay = 7;
    private String wxPayId = "";
    private IWXAPI wxapi;
    private boolean payWx = true;
    /**
     * Query suffix added to the balance-payment URL; it always starts with "?" because getUrl
     * appends "&shopId=" after it.
     */
    private String loanData = "?type=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_loan);
        initBarView();
        setActionBarTitle("我要还款");
        // With no "shopId" extra, this keeps the field's current value, 0.
        shopId = getIntent().getIntExtra("shopId", shopId);
        initView();
        onRefresh();
        str_nodata = "暂无记录";
    }

    private void initView() {
        initLoadingView();
        LOADING();
        tv_load_log = fv(R.id.tv_load_log);
        actionbar_root = fv(R.id.actionbar_root);
        actionbar_root.setBackgroundColor(getResources().getColor(R.color.mine_head));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.mine_head), 0);
        bt_commit = (Button) fv(R.id.bt_commit);
        tv_all_money = (TextView) fv(R.id.tv_all_money);
        tv_all_money1 = (TextView) fv(R.id.tv_all_money1);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new CreditLoanAdapter(context, creditList);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        // The adapter reports two kinds of pick, and each overwrites the same four payment fields,
        // so only the most recent pick is paid.
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // Instalment pick inside the record at getSelectIndex(). With record id 42 and
                // instalment id 17, loanData becomes "?type=3&recordId=42&loanId=17", wxPayId
                // becomes "17" and payWay becomes 9. Any exception, such as an out-of-range index,
                // is only printed, so fields set before it stay changed.
                try {
                    tv_all_money1.setText(creditList.get(adapter.getSelectIndex()).getDetails().get(position).getAmount()+"");
                    loanData = "?type=3&recordId="+creditList.get(adapter.getSelectIndex()).getRecord().getId()+"&loanId="+creditList.get(adapter.getSelectIndex()).getDetails().get(position).getId();
                    payMoney = creditList.get(adapter.getSelectIndex()).getDetails().get(position).getAmount().doubleValue();
                    wxPayId = creditList.get(adapter.getSelectIndex()).getDetails().get(position).getId()+"";
                    payWay = 9;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHearImgeviewClick(int position) {
                tv_all_money1.setText(creditList.get(position).getRecord().getQuota()+"");
                payMoney = creditList.get(position).getRecord().getQuota().doubleValue();
                // Row 0 is the synthetic "pay everything" row, which has no record id. Any other
                // row, for example record id 42, gives "?type=2&recordId=42", wxPayId "42" and
                // payWay 8.
                if(position == 0){
                    loanData = "?type=1";
                    wxPayId = "";
                    payWay = 7;
                }else {
                    loanData = "?type=2&recordId="+creditList.get(position).getRecord().getId();
                    wxPayId = creditList.get(position).getRecord().getId()+"";
                    payWay = 8;
                }
            }
        });
        setRefreshLister(recyclerview);
        setOnClickListener(bt_commit);
        setOnClickListener(tv_load_log);
    }

    @Override
    protected void action() {
        super.action();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so each successful WeChat payment refreshes the
        // data only once, on the first resume after it.
        if (WXPayEntryActivity.pay_wx_success) {
            WXPayEntryActivity.pay_wx_success = false;
            onRefresh();
            if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
                bottom_payType_dialog.dismiss();
            }
        }
    }

    /**
     * Sets both amount labels and payMoney from the loan total. A total of zero or less hides the
     * submit button; nothing here shows it again.
     */
    private void freshView(CreditBean financeBean) {
        if(financeBean != null){
            this.financeBean = financeBean;
            tv_all_money.setText(formatDouble(financeBean.getLoan()));
            tv_all_money1.setText(financeBean.getLoan()+"");
            payMoney = financeBean.getLoan().doubleValue();
            if(financeBean.getLoan().doubleValue() <=0){
                bt_commit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                /*弹框确认提交*/
                showPayTypeDialog(0);
                break;
            case R.id.tv_load_log:
                // Opens the record list with currencyType 4.
                startActivity(WalletListActivity.class,"currencyType",4,"title","还款记录");
                break;
            case R.id.ll_withdraw:
                if (financeBean != null)
                    startActivity(8, WalletListActivity.class, new Object[]{"shopId", shopId, "title", "还款记录"});
                break;
            case R.id.img_cancle://弹框取消
                showTipDialog("是否放弃本次还款", "放弃", "继续还款", 6);
                break;
            case R.id.bt_dialog_ok://弹框确认支付
                if (payWx) {/*微信支付*/
                    requestPayWx();
                } else {/*钱包余额支付*/
                    requestPayBalance();
                }
                break;
            case R.id.rl_weixin://微信
                setunselect();
                setViewSelect(img_weixin, true);
                payWx = true;
                break;
            case R.id.rl_balance://钱包余额
                // A null payMoney or an amount above the balance, for example 120.5 against 100,
                // keeps WeChat selected and asks for the balance again. Balance payment is chosen
                // only when the balance covers the amount.
                if (payMoney == null || payMoney > balance) {
                    toast("可用余额不足");
                    requst_wallet();
                } else {
                    setunselect();
                    setViewSelect(img_coin, true);
                    payWx = false;
                }
                break;
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                request_loan_list(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 6 is the id passed by the "放弃本次还款" tip from img_cancle; confirming it closes the
        // payment sheet.
        if (type == 6) {
            if (bottom_payType_dialog.isShowing()) {
                bottom_payType_dialog.dismiss();
            }
        }
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
    }

    /*弹出支付类型对话框*/
    private void showPayTypeDialog(int position) {
        // The sheet and its views are built once and then reused. Later calls only refresh the
        // texts and show it again. WeChat is preselected only at creation, so a later balance
        // choice stays in place when the sheet reopens.
        if (isEmpty(bottom_payType_dialog)) {
            View dialog = inflateView(R.layout.dialog_pay_type2);
            bt_dialog_ok = (TextView) fv(R.id.bt_dialog_ok, dialog);
            img_cancle = fv(R.id.img_cancle, dialog);
            img_weixin = (ImageView) fv(R.id.img_weixin, dialog);
            img_coin = (ImageView) fv(R.id.img_coin, dialog);
            tv_all_money_pay = (TextView) fv(R.id.tv_all_money, dialog);
            tv_balance = (TextView) fv(R.id.tv_coin, dialog);
            setOnClickListener(img_cancle);
            setOnClickListener(bt_dialog_ok);
            rl_weixin = fv(R.id.rl_weixin, dialog);
            rl_balance = fv(R.id.rl_balance, dialog);
            bottom_payType_dialog = BottomDialog.initDialog(context, dialog);
            setOnClickListener(rl_weixin);
            setOnClickListener(rl_balance);
            /*微信支付*/
            wxapi = WXAPIFactory.createWXAPI(context, null);
            wxapi.registerApp("YOUR_WX_APP_ID");
            /*默认微信支付*/
            setunselect();
            setViewSelect(img_weixin, true);
        }
        // The balance label first shows the stored balance. If the sheet is still open when the
        // wallet response arrives, onSuccessCommon overwrites the label.
        requst_wallet();
        bt_dialog_ok.setText("确认支付");
        tv_balance.setText("钱包余额支付(剩余:￥" + balance + ")");
        tv_all_money_pay.setText("￥" + payMoney);
        bottom_payType_dialog.show();
    }

    private void setunselect() {
        setViewSelect(img_weixin);
        setViewSelect(img_coin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            requst_credit();
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting page makes the loan list reload from its first page; load_type 2 also shows
        // the pull-to-refresh spinner.
        page = 1;
        requst_credit();
        request_loan_list(2);
    }

    /*加载更多*/
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Once is_last_page is set, nothing more is requested. Otherwise the load-more footer
        // replaces any footer before load_type 3 asks for the next page.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            request_loan_list(3);
        }
        super.onLoadMore();
    }

    /**
     * Each request helper creates its CommonRequest on first use and then reuses it for later
     * calls.
     */
    private void requst_credit() {
        if (requst_credit == null) {
            requst_credit = new CommonRequest(this, true);
        }
        requst_credit.reqData(URL_CREDIT, 1, true);
    }

    private void requst_wallet() {
        if (requst_wallet == null) {
            requst_wallet = new CommonRequest(this, true);
        }
        requst_wallet.reqData(URL_WALLET, 1, true);
    }

    private void request_loan_list(int load_type) {
        if (request_loan_list == null) {
            request_loan_list = new CommonRequest(this, true);
        }
        request_loan_list.reqData(URL_LOAN_LIST, load_type, true);
    }

    private void requestPayWx() {
        if (checkLogin()) {
            if (request_wx == null) {
                request_wx = new CommonRequest(this, true);
            }
            // The pay requests use load_type 0, so showLoadingUI and hideLoadingUI leave the
            // refresh spinner alone.
            request_wx.reqData(URL_PAY_WX, 0);
        }
    }

    /*钱包支付*/
    private void requestPayBalance() {
        if (checkLogin()) {
            if (request_balance == null) {
                request_balance = new CommonRequest(this, true);
            }
            request_balance.reqData(URL_PAY_BALANCE, 0);
        }
    }

    @Override
    public String getUrl(int url_type) {
        return url_type == URL_LOAN_LIST ? UrlApi.URL_LOAN_LIST :
                (url_type == URL_CREDIT ? UrlApi.URL_FINANCE_CREDIT_V2 : (url_type == URL_PAY_WX ? UrlApi.URL_USER_ORDER_INFO :
                        (url_type==URL_PAY_BALANCE?UrlApi.URL_CREDIT_LOAN+loanData+"&shopId="+shopId:UrlApi.URL_WALLET_SHOP)));
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // shopId is added for every request kind; the WeChat branch puts it again with the same
        // value.
        map.put("shopId", shopId + "");
        if (1 == url_type) {
            map.put("currencyType", "4");
            map.put("pageNum", page + "");
            map.put("pageSize", "20");
        } else if (URL_LOAN_LIST == url_type) {
            map.put("status", "1,2");
            map.put("pageNum", page + "");
            // The page size of 20 must match the size check in onSuccessCommon that decides
            // whether more pages exist.
            map.put("pageSize", "20");
        } else if (URL_PAY_WX == url_type) {
            map.put("openid", null);
            // extId and payType come from the most recent pick in the list, or from the defaults
            // "" and 7 for the "all" row.
            map.put("extId", wxPayId + "");
            map.put("payType", payWay + "");
            map.put("tradeType", "APP");
            map.put("shopId", shopId + "");
        }else if(URL_PAY_BALANCE==url_type){
            map.put("openid","0");
            map.put("extId",wxPayId+"");
            map.put("payType",payWay+"");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only refreshes (load_type 2) toggle the spinner; load-more and pay requests show no
        // progress here.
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
        if (url_type == URL_LOAN_LIST) {
            List<CreditRecordItemBean> list = ParserUtils.parseArray(dataJson, CreditRecordItemBean.class, "records");
            int pages = ParserUtils.getJsonintValue(dataJson, "pages");
            // A load-more (type 3) appends to the list, while any other load type replaces it.
            if (load_type != 3) {
                creditList.clear();
            }
            if (!isEmpty(list)) {
                // The synthetic "全部还款" row goes at the top only when the list is empty at this
                // point. Its quota is the loan total from financeBean at that moment, or 0 if the
                // credit response has not yet arrived.
                if (creditList.isEmpty()) {
                    CreditRecordBean creditRecordBean = new CreditRecordBean();
                    creditRecordBean.setDescription("全部还款");
                    creditRecordBean.setQuota(financeBean!=null?financeBean.getLoan():new BigDecimal(0));
                    CreditRecordItemBean itemBean = new CreditRecordItemBean();
                    itemBean.setRecord(creditRecordBean);
                    itemBean.setBase_select(true);
                    creditList.add(itemBean);
                }
                // Each detail with status 3 lowers its record's quota, rounded to two decimals.
                // For example, quota 1000 with such a detail of 250 becomes 750.00.
                for (CreditRecordItemBean itemBean:list) {
                    for (CreditRecordDetailBean detailBean : itemBean.getDetails()) {
                        if (detailBean.getStatus() == 3) {
                            itemBean.getRecord().setQuota(new BigDecimal(formatDouble(itemBean.getRecord().getQuota().doubleValue()-detailBean.getAmount().doubleValue(),2)));
                        }
                    }
                }
                creditList.addAll(list);
                /*是否有更多*/
                try {
                    // Fewer than 20 rows, or page reaching the server's page count, ends paging
                    // and shows the end footer. With a full page 1 of 3, page moves to 2 for the
                    // next load-more.
                    if (list.size()<20 || page >= pages) {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("");
                    } else {
                        is_last_page = false;
                        page++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setViewVisible(rl_load);
            } else {
                // An empty response, even on a load-more, goes to the no-data state; the list is
                // still notified below.
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_WALLET) {
            if (success) {
                FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
                balance = financeBean.getBalance().doubleValue();
                if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
                    tv_balance.setText("钱包余额支付(剩余:￥" + balance + ")");
                }
            } else {
                toast(msg);
            }
        }else if (url_type == URL_PAY_WX) {/*微信支付*/
            if (success) {
                // The flag is cleared before the WeChat payment starts, so only a success reported
                // for this payment makes onResume refresh.
                WXPayEntryActivity.pay_wx_success = false;
                PayServer server = new PayServer();
                try {
                    PayBean weixin = ParserUtils.parseObject(dataJson, PayBean.class);
                    // wxapi exists because this request can only be sent from the sheet, which
                    // creates it. Any parsing or launch error is only printed.
                    server.weixin(wxapi, weixin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        } else if (url_type == URL_PAY_BALANCE) {/*余额支付*/
            if (success) {
                toast("还款成功");
                if (bottom_payType_dialog.isShowing())
                    bottom_payType_dialog.dismiss();
                // After a balance payment the sheet closes and both the credit summary and the
                // list reload from page 1.
                onRefresh();
            } else {
                toast(msg);
            }
        } else if (url_type == URL_CREDIT) {
            if (success) {
                CreditBean financeBean = ParserUtils.parseObject(dataJson, CreditBean.class);
                // freshView ignores a null result, so the labels keep their old values.
                freshView(financeBean);
            } else {
                toast(msg);
            }
        }
    }
}
