/*
 * Shows the shop's coupons in three status tabs, or, in select mode, one unused tab from which the
 * user picks a coupon for an order. getData reads shopId, mode, index and orderPrice from the
 * intent, and it must run before initView builds the adapter and buttons from them. Two
 * CommonRequest instances share the callbacks. URL_BIND redeems a code typed into the input dialog
 * and then posts "couponFresh" on EventBus. URL_COUPON_USE sends the chosen id with the order
 * price and returns the server's answer to the calling screen. getUrl, getParams and getParamsJson
 * branch on url_type to build each call.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CouponFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.CouponUseBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */

public class CouponActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    /**
     * Not final because select mode swaps it for a single title before initView reads it.
     */
    public  String[] TITLES = {"未使用", "已使用", "已失效"};

    private CouponFragmentAdapter adapter;
    private SlidingTabLayout mTabLayout_7;
    private View rl_tabs1;
    private View bt_exchange;
    private TextView bt_commit;
    /**
     * Set from the "selectType" extra; while it is false, the screen lists coupons and the commit
     * button opens the redeem dialog.
     */
    private boolean selectType;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        EventBus.getDefault().register(this);
        initBarView();
        setActionBarTitle("优惠券");
        getData();
        initView();

    }

    private int shopId;
    private int index = 0;
    private double orderPrice;

    private void getData() {
        // Uses the "shopId" extra and falls back to getShopId() when the extra is missing or not
        // above zero.
        shopId = getIntent().getIntExtra("shopId", shopId);
        if (shopId <= 0)
            shopId = getShopId();
        index = getIntent().getIntExtra("index", 0);
        orderPrice = getIntent().getDoubleExtra("orderPrice", 0);
        selectType = getIntent().getBooleanExtra("selectType", selectType);
        if (selectType) {
            TITLES = new String[]{"未使用"};
        }
    }


    private void initView() {
        bt_commit = fv(R.id.bt_commit);
        bt_exchange = fv(R.id.bt_exchange);
        bt_commit.setVisibility(View.VISIBLE);
        bt_exchange.setVisibility(selectType ? View.VISIBLE : View.GONE);
        // The same button confirms a selection in select mode and opens redeeming otherwise.
        bt_commit.setText(selectType ? "确定选择" : "去兑换");
        setOnClickListener(bt_commit);
        setOnClickListener(bt_exchange);
        viewpager = fv(R.id.viewpager);
        mTabLayout_7 = fv(R.id.tl_7);
        rl_tabs1 = fv(R.id.rl_tabs1);
        rl_tabs1.setVisibility(TITLES.length > 1 ? View.VISIBLE : View.GONE);
        adapter = new CouponFragmentAdapter(getSupportFragmentManager(), TITLES, shopId, selectType);
        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
    }

    private List<Integer> ids = new ArrayList<>();
    private String coupon_code;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                if (selectType) {
                    ids.clear();
                    // An id above zero means a coupon is selected and must first be checked with
                    // the server. Otherwise the screen returns at once with an empty ids list.
                    int id = adapter.getSelectId();
                    if (id > 0) {
                        ids.add(id);
                        requestCouponUse();
                    } else {
                        setResultOK("ids", ids);
                        finish();
                    }
                    break;
                }
                // not in select mode the commit button opens the exchange dialog
            case R.id.bt_exchange:
                showInputDialog();
                break;

        }

    }

    private TipDialog inputDialog;
    private EditText et_code;

    private void showInputDialog() {
        View view = inflateView(R.layout.dialog_pay_tip);
        // The dialog and its EditText are created once and reused, and the code field is cleared
        // on every show.
        if (isEmpty(inputDialog)) {
            inputDialog = new TipDialog(context, view, 2);
            et_code = fv(R.id.ed_passwd, view);
            inputDialog.setListener(this);
        }
        setText(et_code, "");
        inputDialog.showDialog();
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 2 matches the TipDialog built in showInputDialog, so other dialogs' confirms are
        // ignored here.
        if (type == 2) {
            // The code is trimmed; blank input only shows a toast and leaves the dialog open.
            coupon_code = et_code.getText().toString().trim();
            if (isEmpty(coupon_code)) {
                toast("请输入券码");
            } else {
                requestBindCoupon();
            }

        }
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
        if (type == 2) {
            inputDialog.hideDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        if ("followMess".equals(reload)) {
            page = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private CommonRequest commonRequest_getNum;
    private long lastGetTime = 0;

    private void requst(int url_type, int load_type) {
        // Drops calls within 1200 ms of the last sent one and updates the timestamp only when a
        // request goes out.
        if (System.currentTimeMillis() - lastGetTime > 1200) {
            if (commonRequest_getNum == null) {
                commonRequest_getNum = new CommonRequest(this, true);
            }
            commonRequest_getNum.reqData(url_type, load_type, true);
            lastGetTime = System.currentTimeMillis();
        }
    }
    private CommonRequest requestCouponBind;
    private final int URL_BIND = 8;

    private void requestBindCoupon() {
        if (requestCouponBind == null) {
            requestCouponBind = new CommonRequest(this, true);
        }
        requestCouponBind.reqData(URL_BIND, 0, true);
    }
    private CommonRequest requestCouponUse;
    private final int URL_COUPON_USE = 9;

    private void requestCouponUse() {
        if (requestCouponUse == null) {
            requestCouponUse = new CommonRequest(this, true);
        }
        // ids must already hold the selected id, because getParamsJson builds couponIds from it.
        requestCouponUse.reqData(URL_COUPON_USE, 0, false);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_BIND) {
            if (success) {
                toast("兑换成功");
                // Clears the code, closes the dialog and posts "couponFresh" so that subscribers
                // can reload their coupon lists.
                coupon_code = "";
                inputDialog.hideDialog();
                EventBus.getDefault().post("couponFresh");
            } else {
                toast(msg);
            }
        } else if (url_type == URL_COUPON_USE) {
            if (success) {
                CouponUseBean ety = ParserUtils.parseObject(dataJson, CouponUseBean.class);
                // Passes back both the selected ids and the parsed CouponUseBean before closing.
                setResultOK("ids", ids, "ety", ety);
                finish();
            } else {
                toast(msg);
            }
        }
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_BIND) {
            map.put("coupon", coupon_code);
        }
            // shopId is added for every url_type, not only for binding.
            map.put("shopId", "" + shopId);
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Only the coupon-use call has a JSON body. For example, orderPrice 59.5, shopId 8 and ids
        // [31] give {"orderPrice":59.5,"shopId":8,"couponScene":1,"couponIds":[31]}. A
        // JSONException falls through to null.
        if (url_type == URL_COUPON_USE) {
            JSONObject object = new JSONObject();
            try {
                object.put("orderPrice", orderPrice);
                object.put("shopId", shopId);
                object.put("couponScene", 1);
                JSONArray arr=new JSONArray(ids);
                object.putOpt("couponIds", arr);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getUrl(int url_type) {
        // Any url_type other than URL_COUPON_USE maps to the bind endpoint.
        return url_type == URL_COUPON_USE ? UrlApi.URL_COUPON_USE : UrlApi.URL_COUPON_BIND;
    }


    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }
}
