/*
 * Shows the shop's balance for one of three currency types, plus a paged list of its transaction
 * records, and lets the user exchange coins through a reusable input dialog. Three CommonRequest
 * objects share this fragment as their ICommonView: url_type 1 fetches the record list, 8 fetches
 * the balance summary and 9 posts an exchange. getUrl, getParams and onSuccessCommon all branch on
 * that code. The balance reply is kept in financeBean, which the exchange check, the withdraw and
 * buy screens and the dialog's balance line all read. The labels, the balance URL and the list
 * query depend on currencyType.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.BuyCoinActivity;
import com.zalroto.android.activity.StoreDetailActivity;
import com.zalroto.android.activity.WalletListActivity;
import com.zalroto.android.activity.WithdrawActivity;
import com.zalroto.android.adapter.WalletFlowAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.WalletItemBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WalletFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {

    private TextView tv_money_tag, tv_tag1, tv_tag2, tv_all_withdraw, tv_today_money, tv_un_income, tv_money_tip,
            tv_money, tv_wallet_more, tv_bottom_tip, tv_tag;
    private Button bt_withdraw;
    private View iv_doubt, ll_btns, ll_promotion, ll_buy;
    private View ll_withdraw, ll_wait_withdraw;
    /**
     * Selects which balance the screen shows: 1 and 3 show coin balances with the button row, and
     * 2 shows a money balance with a withdraw button. Any other value, including the default 0,
     * matches no branch in switchViewData or freshDataView.
     */
    private int currencyType;
    /**
     * The adapter keeps this same list object, so results are cleared and added in place.
     * Reassigning the field after initView would leave the adapter showing the old list.
     */
    private List<WalletItemBean> list = new ArrayList<>();
    private WalletFlowAdapter adapter;
    /**
     * One request object per kind of call, each created on first use and reused afterwards.
     */
    private CommonRequest requst, requst_wallet, request_exchange;
    /**
     * url_type codes for the balance and exchange calls. The record list uses code 1, so all three
     * stay distinct in getUrl and onSuccessCommon.
     */
    private final int URL_WALLET = 8, URL_EXCHANGE = 9;
    private TipDialog inputDialog;
    private EditText et_num;
    /**
     * Set from the dialog input just before the exchange call, because getUrl reads it to build
     * the amount query parameter.
     */
    private double exchangeNum = 0;
    private int shopId;
    /**
     * Last balance reply. It stays null until the first balance call succeeds.
     */
    private FinanceBean financeBean;

    /**
     * Runs the first load: the list and balance requests, then the currency-specific labels.
     */
    @Override
    public void onNetworkLazyLoad() {
        onRefresh();
        switchViewData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The layout is inflated only once and reused when the view is recreated. EventBus
     * registration and the shopId lookup therefore also happen once per fragment instance, and
     * onDestroy undoes the registration.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == main_layout) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.activity_wallet, container, false);
            // Falls back to shop id 0 when the application has no shop info. That id is then put
            // into every request's parameters.
            shopId = LLApplication.getInstance().getShopInfo() != null ? LLApplication.getInstance().getShopInfo().getShopId() : 0;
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
        str_nodata = "暂无交易流水，继续加油";
        fv(R.id.actionbar_root).setVisibility(View.GONE);
        initLoadingView();
        LOADING();
        tv_money_tag = (TextView) fv(R.id.tv_money_tag);
        tv_tag2 = (TextView) fv(R.id.tv_tag2);
        tv_tag1 = (TextView) fv(R.id.tv_tag1);
        tv_bottom_tip = (TextView) fv(R.id.tv_bottom_tip);
        tv_money_tip = (TextView) fv(R.id.tv_money_tip);
        bt_withdraw = (Button) fv(R.id.bt_withdraw);
        tv_money = (TextView) fv(R.id.tv_money);
        tv_all_withdraw = (TextView) fv(R.id.tv_all_withdraw);
        tv_today_money = (TextView) fv(R.id.tv_today_money);
        tv_un_income = (TextView) fv(R.id.tv_un_income);
        tv_wallet_more = (TextView) fv(R.id.tv_wallet_more);
        iv_doubt = fv(R.id.iv_doubt);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);

        ll_withdraw = fv(R.id.ll_withdraw);
        ll_btns = fv(R.id.ll_btns);
        ll_wait_withdraw = fv(R.id.ll_wait_withdraw);
        ll_promotion = fv(R.id.ll_promotion);
        ll_buy = fv(R.id.ll_buy);

        list = new ArrayList<>();
        adapter = new WalletFlowAdapter(context, list);

        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);

        setRefreshLister(recyclerview);

        setOnClickListener(tv_wallet_more);
        setOnClickListener(iv_doubt);
        setOnClickListener(bt_withdraw);
        setOnClickListener(ll_promotion);
        setOnClickListener(ll_buy);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_bottom_tip gets its click listener only in the currency type 3 setup, so its tip
        // dialog is reachable only there. img_load_tip restarts at page 1 with load type 1, so the
        // loading dialog is used rather than the pull spinner.
        switch (v.getId()) {
            case R.id.iv_doubt:
                showTipDialog("提示", "待提现金额会在你发起提现后的24个小时内到帐，如有疑问，请拨打客服热线：" + Constants.servicePhone_, "我知道了", "", 1);
                break;
            case R.id.tv_wallet_more:
                startActivity(WalletListActivity.class, "currencyType", currencyType, "title", "交易记录");
                break;
            case R.id.ll_buy:
                // Passes an empty string instead of the bean when no balance has loaded yet; the
                // withdraw case below does the same.
                startActivity(8, BuyCoinActivity.class, "ety", financeBean == null ? "" : financeBean);
                break;
            case R.id.ll_promotion:
                showExchangeDialog();
                break;

            case R.id.bt_withdraw:
                startActivity(8, WithdrawActivity.class, "ety", financeBean == null ? "" : financeBean);
                break;
            case R.id.tv_bottom_tip:
                showTipDialog("提示", "1.每1个人才币可兑换1个推广币，但推广币不能兑换人才币；\n" +
                        "2.人才币可用于购买人才简历、发布悬赏岗位与兑换推广币；\n" +
                        "3.推广币可用于岗位推广，发布企业广告等。", "我知道了", "", 2);
                break;
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                requst_list(1, 1);
                break;

        }

    }

    /**
     * The dialog and its two views are created on the first call and reused afterwards. Each
     * opening clears the amount field and rewrites the balance line. Dialog type 3 ties its
     * buttons to dialogOk and dialogCancle below.
     */
    private void showExchangeDialog() {
        View view = inflateView(R.layout.dialog_coin_exchange_tip);
        if (isEmpty(inputDialog)) {
            inputDialog = new TipDialog(context, view, 3);
            et_num = (EditText) fv(R.id.ed_passwd, view);
            tv_tag = (TextView) fv(R.id.tv_tag, view);
            inputDialog.setListener(this);
        }
        setText(et_num, "");
        setCoinValue();
        inputDialog.showDialog();
    }

    /**
     * Writes the balance line into the dialog. With a loaded bean the three numbers are colored:
     * each span starts right after a three-character label ending in a colon and ends where the
     * following unit text begins, and the last span runs to the string's end. Without a bean only
     * the fixed prefix is shown.
     */
    private void setCoinValue() {
        String str = "当前剩余人才币：";
        if (financeBean != null && inputDialog != null) {
            str += (financeBean.getBalance() + "个，剩余推广币：" + financeBean.getPromotionBalance() + "个，人才币兑换推广币比例：1:" + financeBean.getCoinExchangePromotionRate());
            Util_2.changeTextColor(tv_tag, str, getColor_(R.color.color_money), new int[]{str.indexOf("才币：") + 3, str.indexOf("广币：") + 3, str.indexOf("比例：") + 3}, new int[]{str.indexOf("个，剩"), str.indexOf("个，人"), str.length()});
        } else
            tv_tag.setText(str);
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
        // Only type 3 belongs to the exchange dialog; the tip dialogs opened with types 1 and 2
        // are left to the base class.
        if (type == 3) {
            inputDialog.hideDialog();
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 3) {
            // With no balance loaded yet, the tap fetches it instead of exchanging, so the user
            // must confirm again.
            if (financeBean == null) {
                requst_wallet();
            } else {
                // Text that is not a number, including an empty field, becomes 0 and gets the
                // prompt to enter an amount.
                try {
                    exchangeNum = Double.valueOf(et_num.getText().toString());
                } catch (Exception e) {
                    exchangeNum = 0;
                    e.printStackTrace();
                }
                // The amount must be above 0 and strictly below the balance. For example, with a
                // balance of 50, an input of 20 is exchanged, 0 asks for an amount and 60 reports
                // too little balance.
                if (exchangeNum > 0 && exchangeNum < financeBean.getBalance().doubleValue())
                    requestExchange();
                else if (exchangeNum <= 0) {
                    toast("请输入兑换数量");
                } else
                    toast("人才币余额不足，请及时购买补充");
            }
        }
    }

    /**
     * Sets labels and button visibility by currency type before any data arrives; freshDataView
     * repeats most of this once the balance loads. Type 2 keeps the layout's own labels and only
     * swaps the button row for the withdraw button.
     */
    private void switchViewData() {
        if (currencyType == 1) {
            bt_withdraw.setVisibility(View.INVISIBLE);
            ll_wait_withdraw.setVisibility(View.INVISIBLE);
            ll_btns.setVisibility(View.VISIBLE);
            setText(tv_money_tag, "当前人才币(个)");
            setText(tv_tag1, "已使用人才币(个)");
            setText(tv_tag2, "赠送币(个)");
            setText(tv_bottom_tip, "1人才币=1元");
        } else if (currencyType == 2) {
            setViewVisible(ll_btns, false);
            bt_withdraw.setVisibility(View.VISIBLE);
        } else if (currencyType == 3) {
            bt_withdraw.setVisibility(View.INVISIBLE);
            ll_btns.setVisibility(View.VISIBLE);
            ll_wait_withdraw.setVisibility(View.INVISIBLE);
            setText(tv_money_tag, "当前推广币(元)");
            setText(tv_tag1, "已使用推广币(个)");
            setText(tv_tag2, "赠送推广币(个)");
            setText(tv_bottom_tip, "什么是推广币");
            setOnClickListener(tv_bottom_tip);
            tv_bottom_tip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.doubt_i, 0);
        }
    }

    /**
     * Must be called before the first lazy load, because the first requests and the label setup
     * read it.
     */
    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * Pull-to-refresh and the first load both restart paging at 1 and reload the balance along
     * with the list. Load type 2 drives the pull spinner in showLoadingUI and hideLoadingUI.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst_wallet();
        requst_list(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Requests the next page only while the last list reply left is_last_page false. page
        // already holds the next page number, advanced in onSuccessCommon, and any old footer is
        // removed so the loading footer is the only one.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst_list(1, 3);
        }

        super.onLoadMore();
    }


    /**
     * Balance call; its URL depends on currencyType in getUrl.
     */
    private void requst_wallet() {
        if (requst_wallet == null) requst_wallet = new CommonRequest(this, true);
        requst_wallet.reqData(URL_WALLET, 1, true);
    }

    private void requestExchange() {
        if (request_exchange == null) request_exchange = new CommonRequest(this, true);
        request_exchange.reqData(URL_EXCHANGE, 1, false);
    }
    /**
     * All list loads share one request object: load_type 1 is the initial or retry load, 2 a
     * refresh and 3 a page append.
     */
    private void requst_list(final int url_type, final int load_type) {
        if (requst == null) requst = new CommonRequest(this, true);
        requst.reqData(url_type, load_type, true);
    }


    @Override
    public String getUrl(int url_type) {

        // url_type 1 is the record list and 9 the exchange, with amount and shop id in the query
        // string. Anything else, here the balance call 8, goes to the wallet URL for type 2 or the
        // finance URL otherwise. An exchange of 30 is sent as amount=30.0, since exchangeNum is a
        // double.
        return url_type == 1 ? UrlApi.URL_FINANCE_FLOW :
                url_type == URL_EXCHANGE ? UrlApi.URL_SHOP_EXCHANGE + "?amount=" + exchangeNum + "&shopId=" + shopId :
                currencyType == 2 ? UrlApi.URL_WALLET_SHOP : UrlApi.URL_FINANCE_SHOP;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Only the list call is paged, with a fixed page size of 20 that onSuccessCommon also uses
        // to judge whether more pages exist.
        if (1 == url_type) {
            map.put("currencyType",""+currencyType);
            map.put("pageNum", page + "");
            map.put("pageSize", 20+"");

        }
        map.put("shopId", shopId+"");
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    /**
     * Only a refresh shows the pull spinner; other load types get no loading UI from this method.
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2)
            recyclerview.setRefreshing(true);
    }

    /**
     * A null reply leaves the previous bean and texts in place. Each currency type fills the same
     * four text views with its own fields, and types 1 and 3 refresh the dialog's balance line
     * once the dialog exists.
     */
    private void freshDataView(FinanceBean financeBean) {
        if (financeBean != null) {
            this.financeBean = financeBean;
            if (currencyType == 2) {
                tv_money.setText(formatDouble(financeBean.getBalance()));
                tv_today_money.setText(formatDouble(financeBean.getTodayIncome()));
                tv_all_withdraw.setText(formatDouble(financeBean.getTotalIncome()));
                tv_un_income.setText(formatDouble(financeBean.getFrozenAmount()));
            } else if (currencyType == 1) {
                bt_withdraw.setVisibility(View.INVISIBLE);
                setText(tv_money, financeBean.getBalance().toString());  // 人才币
                setText(tv_money_tag, "当前人才币(个)");
                setText(tv_tag1, "已使用人才币(个)");
                setText(tv_tag2, "赠送币(个)");
                tv_today_money.setText(formatDouble(financeBean.getUsed()));                //已使用人才币
                tv_all_withdraw.setText(formatDouble(financeBean.getPresented()));
                tv_bottom_tip.setText("1人才币=1元");
                tv_money_tip.setVisibility(View.VISIBLE);
                // Shown only for type 1, using the bean's money value as text.
                tv_money_tip.setText("约" + financeBean.getBalanceRMB() + "元");
                if (inputDialog != null)
                    setCoinValue();
            } else if (currencyType == 3) {
                setText(tv_money, formatDouble(financeBean.getPromotionBalance())); // 推广币
                bt_withdraw.setVisibility(View.INVISIBLE);
                setText(tv_money_tag, "当前推广币(元)");
                setText(tv_tag1, "已使用推广币(个)");
                setText(tv_tag2, "赠送推广币(个)");
                tv_today_money.setText(formatDouble(financeBean.getPromotionUsed()));       // 已使用推广币
                tv_all_withdraw.setText(formatDouble(financeBean.getPromotionPresented()));
                tv_bottom_tip.setText("什么是推广币");
                tv_bottom_tip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.doubt_i, 0);
                setOnClickListener(tv_bottom_tip);
                if (inputDialog != null)
                    setCoinValue();
            }
        }
    }


    /**
     * Mirrors showLoadingUI: a refresh stops the spinner, and any other load type closes the
     * loading dialog.
     */
    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        // The same split as hideLoadingUI runs before the base class handles the error.
        log("eeeeeeeeeeeeeeerrror");
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
        super.onError(url_type, load_type, error);
    }

    /**
     * Opens the detail screen with the tapped record; a null entry is ignored.
     */
    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (list.get(position) != null)
            startActivity(StoreDetailActivity.class, "ety", list.get(position));
    }

    /**
     * Receives string events on the main thread and only logs them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        log(reload, "EnrollItemFragment" + reload);
    }

    /**
     * Undoes the registration made when the layout was first inflated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == 1) {
            List<WalletItemBean> list = ParserUtils.parseArray(dataJson, WalletItemBean.class, "records");
            int pages = ParserUtils.getJsonintValue(dataJson, "pages");
            // A first load, retry or refresh replaces the list, while load type 3 appends to it.
            if (load_type != 3) this.list.clear();
            if (!isEmpty(list)) {
                this.list.addAll(list);
                try {
                    // More pages remain only when this page came back full and the server reports
                    // more. For example, with pages 3, a full page 1 moves page to 2 and the next
                    // load more asks for pageNum 2. A reply of 12 records, or page 3 of 3, marks
                    // the end and shows the no-more-data footer.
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
                // An empty reply shows the empty state with the no-transactions text set in
                // initView.
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else if (url_type == URL_EXCHANGE) {
            // On success the dialog closes and the host activity, which must be a BaseActivity, is
            // given an OK result. The balance and list then reload. On failure the server message
            // is shown.
            if (success) {
                toast("兑换成功");
                inputDialog.hideDialog();
                ((BaseActivity) context).setResultOK();
                onRefresh();
            } else {
                toast(msg);
            }
        } else if (success) {
            FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
            freshDataView(financeBean);
        } else
            toast(msg);
    }

}
