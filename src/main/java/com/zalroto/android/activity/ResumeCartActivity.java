/*
 * Shows a shop's resume cart, lets the user select entries, and either deletes them or pays for
 * them with talent coins. Every network call goes through a CommonRequest that calls back into
 * getUrl, getParams, getParamsJson and onSuccessCommon, keyed by a url_type code. The cart is
 * list, with resumeIds and totalAmount as views of it; checkAllDatas rebuilds both after each
 * change to the selection or the list. Checkout runs in order: tv_go fetches the wallet balance, a
 * large enough balance opens the confirm dialog, and its OK button sends the settle request.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.CartItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CartBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeCartActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private List<CartBean> list = new ArrayList<>();
    private CartItemAdapter adapter;
    private LinearLayout ll_list_bottom;
    private int shopId;
    private TextView tv_go;
    private CheckBox cb_all;
    private TextView tv_all_money;
    private TextView tv_edit;
    private boolean isDelStyle = false;
    private boolean isAllSelected = false;
    private Dialog check_pay_dialog;
    private TextView bt_dialog_ok, bt_dialog_cancle;
    private TextView tv_content;
    private TextView tv_title;
    private CommonRequest requstList;
    //选中简历的id，用于删除和结算
    private ArrayList<Integer> resumeIds = new ArrayList<>();
    private CommonRequest requstSettle;
    /**
     * Sum of the selected items' prices; checkAllDatas leaves it at 0 in delete mode.
     */
    private double totalAmount;
    private int selected, unselected;
    /**
     * Request codes passed to CommonRequest and matched again in the callbacks; the list request
     * uses the literal 1.
     */
    private int URL_WALLET = 23;
    private int URL_DELETE = 24;
    private int URL_SETTLE = 25;
    private CommonRequest requstDel;
    private CommonRequest requstWallet;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_common_list);
        initBarView();
        setActionBarTitle("简历车");
        initView();
        initData();
        res_error_nodata = R.drawable.shopcart_icon;
        str_nodata = "简历车空空如也哦~";
    }

    /**
     * Request code for opening ResumeActivity; onActivityResult refreshes the cart when it returns
     * RESULT_OK.
     */
    private final int ID_RESUME = 213;

    private void initData() {
        // If the extra is missing, the current field value is kept, which is 0 on a fresh
        // activity.
        shopId = getIntent().getIntExtra("shopId", shopId);
    }

    private void initView() {
        initLoadingView();
        LOADING();
        ll_list_bottom = fv(R.id.ll_list_bottom);
        // The cart bottom bar must be inflated before cb_all, tv_edit and tv_go are looked up
        // below.
        ll_list_bottom.removeAllViews();
        ll_list_bottom.addView(inflateView(R.layout.layout_cart_list_bottom));
        cb_all = fv(R.id.cb_all);
        tv_all_money = fv(R.id.tv_all_money);
        tv_edit = fv(R.id.tv_edit);
        tv_go = fv(R.id.tv_go);
        setOnClickListener(cb_all);
        setOnClickListener(tv_edit);
        setOnClickListener(tv_go);
        recyclerview = fv(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CartItemAdapter(context, list);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);

        setOnClickListener(img_load_tip);
        LOADING();

        recyclerview.refreshDrawableState();
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... action) {
                // resumeType 1 opens the white-collar detail screen; any other type opens the
                // standard detail screen.
                if (list.get(position).getResumeType() == 1) {
                    startActivity(ResumeWhiteCollarDetailActivity.class,
                            "id", list.get(position).getResumeId());
                } else {
                    startActivity(ResumeDetailActivity.class,
                            "id", list.get(position).getResumeId());
                }

            }
        });
        adapter.setListener(new IItemPositionListener() {
            @Override
            public void onClickPosition(int posiion) {
                // Flips one item's selection, then recomputes resumeIds, the total and the
                // select-all box.
                list.get(posiion).setBase_select(!list.get(posiion).isBase_select());
                checkAllDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // There is no break here, so after the settle request starts the flow falls into the
            // cancel case and the dialog is hidden either way.
            case R.id.bt_dialog_ok:
                requestSettle();
            case R.id.bt_dialog_cancle:
                check_pay_dialog.hide();
                break;
            case R.id.cb_all:
                // The checkbox has already toggled itself by the time of the click, so its new
                // state is copied to every item.
                isAllSelected = cb_all.isChecked();
                for (CartBean bean : list) {
                    bean.setBase_select(isAllSelected);
                }
                adapter.notifyDataSetChanged();
                checkAllDatas();
                break;
            case R.id.tv_edit:
                isDelStyle = !isDelStyle;
                checkEditView();
                checkAllDatas();
                break;
            case R.id.tv_go:
                // Both branches need a non-empty cart and at least one id in resumeIds, which
                // checkAllDatas fills.
                if (isDelStyle) {
                    if (isEmpty(list)) {
                        toast("当前没有可以删除的简历");
                        return;
                    }
                    if (isEmpty(resumeIds)) {
                        toast("请选择需要删除的简历");
                        return;
                    }
                    requestDel();
                } else {
                    if (isEmpty(list)) {
                        toast("当前没有可以结算的简历");
                        return;
                    }
                    if (isEmpty(resumeIds)) {
                        toast("请选择需要结算的简历");
                        return;
                    }

                    // Settlement is not sent yet; the wallet response decides whether the confirm
                    // dialog appears.
                    requestWallet();
                }
                break;
            case R.id.img_load_tip:
                LOADING();
                // A retry from the load tip starts again at page 1 with load_type 1, so the
                // refresh spinner is not shown.
                page = 1;
                requstList(1);
                break;
            case R.id.tv_load_tip3:
                // tv_load_tip3 gets its click listener only in DATA_NULL, on the empty-cart
                // screen.
                startActivity(ID_RESUME, ResumeActivity.class, new Object[]{"shopId", ((BaseActivity) context).getShopId()});
                break;
        }
    }

    private void checkEditView() {
        // Delete mode hides the total and restyles the action button; normal mode restores
        // checkout.
        if (isDelStyle) {
            tv_all_money.setVisibility(View.GONE);
            tv_edit.setText("返回继续购买");
            tv_go.setText("  删除  ");
            tv_go.setBackgroundResource(R.drawable.bg_red_line_radius);
            tv_go.setTextColor(getResources().getColor(R.color.color_money));
        } else {
            tv_all_money.setVisibility(View.VISIBLE);
            tv_edit.setText("编辑");
            tv_go.setText("去结算");
            tv_go.setBackgroundResource(R.drawable.btn_more_activity);
            tv_go.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void checkAllDatas() {
        totalAmount = 0;
        selected = 0;
        unselected = 0;
        resumeIds.clear();
        for (CartBean cartBean : list) {
            if (cartBean.isBase_select()) {
                resumeIds.add(cartBean.getResumeId());
                selected++;
                if (!isDelStyle) {
                    // The price is forceCurrency when positive, otherwise currency. Example: a
                    // total of 1.5 plus a price of 2 gives (150 + 200) / 100 = 3.5.
                    totalAmount = (totalAmount * 100 + (cartBean.getForceCurrency() > 0 ? cartBean.getForceCurrency() : cartBean.getCurrency().doubleValue()) * 100) / 100;
                }
            } else {
                unselected++;
            }
        }
        if (!isDelStyle) {
            String topText = "简历总价:" + totalAmount + "人才币";
            // Colours from index 5, just after the five-character prefix, to the end, so the
            // amount and unit stand out.
            Util_2.changeTextColor(tv_all_money, topText, getResources().getColor(R.color.color_money), 5, topText.length());
        }

        //检查全选
        if (selected == list.size() && selected > 0) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }
    }

    private void showCheckBuyDialog() {
        // The dialog and its views are built once and reused; only the texts are refreshed on each
        // show.
        if (isEmpty(check_pay_dialog)) {
            View parent_dialog = inflateView(R.layout.dialog_check_buy);
            AutoUtils.autoSize(parent_dialog);
            bt_dialog_ok = fv(R.id.bt_dialog_ok, parent_dialog);
            bt_dialog_cancle = fv(R.id.bt_dialog_cancle, parent_dialog);
            tv_content = fv(R.id.tv_content, parent_dialog);
            tv_title = fv(R.id.tv_title, parent_dialog);
            setOnClickListener(bt_dialog_cancle);
            setOnClickListener(bt_dialog_ok);
            check_pay_dialog = BottomDialog.initCenterDialog(context, parent_dialog);
        }
        String textBefor = "购买简历需要扣除" + totalAmount + "人才币，确认是否购买？";
        // Colours from index 8, after the fixed prefix, up to the full-width comma, which covers
        // the amount and its unit.
        Util_2.changeTextColor(tv_title, textBefor, getColor_(R.color.color_money), 8, textBefor.indexOf("，"));
        String str = tv_content.getText().toString();
        // Highlights the last three characters of whatever text the dialog layout already holds.
        Util_2.changeTextColor(tv_content, str, getColor_(R.color.color_money), str.length() - 3, str.length());
        check_pay_dialog.show();
    }

    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while the cart is empty; isFirst is passed to checkLogin on the first empty
        // resume only.
        if (isEmpty(list)) {
            if (checkLogin(isFirst)) {
                onRefresh();
            }
            isFirst = false;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // load_type 2 is the pull-to-refresh type that show/hideLoadingUI turn into the spinner.
        page = 1;
        requstList(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A load-more swaps any footer for the loading footer and uses load_type 3, which appends
        // instead of clearing.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requstList(3);
        }
        super.onLoadMore();
    }

    private void requstList(int load_type) {
        if (requstList == null) {
            // Created lazily and reused for every page; url_type 1 selects the cart list endpoint.
            requstList = new CommonRequest(this, true);
        }
        requstList.reqData(1, load_type, true);
    }

    private void requestSettle() {
        if (requstSettle == null) {
            requstSettle = new CommonRequest(this, true);
        }
        requstSettle.reqData(URL_SETTLE, 0, false);
    }

    private void requestWallet() {
        if (requstWallet == null) {
            requstWallet = new CommonRequest(this, true);
        }
        requstWallet.reqData(URL_WALLET, 0, true);
    }

    private void requestDel() {
        if (requstDel == null) {
            requstDel = new CommonRequest(this, true);
        }
        // The isDelete flag travels in the bundle, but getParamsJson builds the body from shopId
        // and resumeIds only.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDelete", true);
        requstDel.reqData(URL_DELETE, 0, bundle);
    }

    @Override
    public String getUrl(int url_type) {
        // Codes 1, 23, 24 and 25 map to list, wallet, delete and settle; any other code falls
        // through to the salary finance URL.
        return url_type == 1 ?
                UrlApi.URL_CART_LIST :
                url_type == URL_WALLET ?
                        UrlApi.URL_FINANCE_SHOP :
                        url_type == URL_DELETE ?
                                UrlApi.URL_CART_DEL :
                                url_type == URL_SETTLE ?
                                        UrlApi.URL_CART_SETTLE_ACCOUNT :
                                        UrlApi.URL_FINANCE_SALARY;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The page size of 100 matches the 100 threshold that onSuccessCommon uses to decide
        // whether more pages exist.
        if (url_type == 1) {
            map.put("shopId", shopId + "");
            map.put("pageNum", page + "");
            map.put("pageSize", "100");
        } else if (url_type == URL_WALLET) {
            map.put("shopId", shopId + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Settle and delete send the current selection as a body like {shopId, resumeIds:[…]};
        // every other request returns null here.
        if (url_type == URL_SETTLE || url_type == URL_DELETE) {
            JSONObject jsonObject = new JSONObject();

            JSONArray jsonArray = null;
            try {
                jsonObject.putOpt("shopId", shopId);
                jsonArray = new JSONArray(resumeIds);
                jsonObject.putOpt("resumeIds", jsonArray);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only the refresh type (2) drives the spinner; first loads and load-mores leave it alone.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSusscess) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
    }


    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject dataJson) {
        if (1 == url_type) {//简历车列表

            if (isSuccess) {
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                // Types 1 and 2 replace the cart; type 3 appends the next page.
                if (load_type != 3) {
                    list.clear();
                }
                List<CartBean> l = ParserUtils.parseArray(dataJson, CartBean.class, "records");
                if (!isEmpty(l)) {
                    list.addAll(l);
                    try {
                        // list.size() counts every loaded page. Example: 100 items on page 1 with
                        // pages = 3 sets page to 2 and allows load-more; fewer than 100 items ends
                        // paging and shows the no-more footer.
                        if (list.size() >= 100 && page < pages) {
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
                }

                // Recomputing after the reload keeps resumeIds and the total consistent with the
                // new list's selection flags.
                if (list.isEmpty()) {
                    DATA_NULL();
                }
                checkAllDatas();
                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
        } else if (url_type == URL_WALLET) {//获取人才币余额
            if (isSuccess) {
                FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
                // compareTo returns 1 only when the total is greater than the balance, so a total
                // of 30 with a balance of 30 still opens the confirm dialog.
                if (BigDecimal.valueOf(totalAmount).compareTo(financeBean.getBalance()) == 1) {//人才币不足，提示充值
                    // Tip type 4 is the one dialogOk turns into opening BuyCoinActivity.
                    showTipDialog("", "人才币余额不足，请及时购买补充",
                            "确认", "点错了", 4, UrlApi.BASE_DOMAIN_URL + "image/resumepack/buy-barrage.jpg", 0);
                } else {
                    showCheckBuyDialog();
                }
            } else {
                toast(msg);
            }
        } else if (url_type == URL_SETTLE) {//结算
            if (isSuccess) {
                // The paid amount is passed as a string, and the list is then reloaded from page
                // 1.
                startActivity(OrderResultActivity.class, "price", totalAmount + "");
                onRefresh();

            } else {
                toast(msg);
            }
        } else if (URL_DELETE == url_type) {//删除
            if (isSuccess) {
                toast("删除成功");
                // Drops the selected items locally instead of reloading, so the list matches the
                // ids that were sent, unless the selection changed while the request was running.
                List<CartBean> templist = new ArrayList<>();
                for (CartBean bean : list) {
                    if (!bean.isBase_select()) {
                        templist.add(bean);
                    }
                }
                list.clear();
                list.addAll(templist);
                if (list.isEmpty()) {
                    DATA_NULL();
                }
                checkAllDatas();
                adapter.notifyDataSetChanged();
            } else {
                toast(isEmpty(msg) ? "删除失败" : msg);
            }
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Only the insufficient-balance tip uses type 4.
        if (type == 4) {
            startActivity(BuyCoinActivity.class);
        }
    }

    @Override
    protected void DATA_NULL() {
        super.DATA_NULL();
        setViewVisible(tv_load_tip2, true);
        setViewVisible(tv_load_tip3, true);
        tv_load_tip2.setText("去挑选中意的人才简历吧!");
        tv_load_tip3.setText("        随便逛逛        ");
        tv_load_tip3.setBackgroundResource(R.drawable.btn_theme_press);
        tv_load_tip3.setVisibility(View.VISIBLE);
        tv_load_tip3.setTextColor(-1);
        tv_load_tip3.setPadding(tv_load_tip3.getPaddingLeft(), 18, tv_load_tip3.getPaddingRight(), 18);
        setOnClickListener(tv_load_tip3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the resume picker reloads the cart.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ID_RESUME) {
                onRefresh();
            }
        }
    }

}
