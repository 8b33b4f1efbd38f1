/*
 * Shows a shop's membership level screen: profile, growth progress bar, balances and a list of
 * purchasable levels. On creation it sends four requests (shop info, level list, wallet, asset),
 * each tagged with a URL_* constant; getUrl and getParams turn the tag into an endpoint and
 * parameters, and the two success callbacks parse the reply into beans and redraw the matching
 * views. Level list and asset replies can arrive in either order, so the asset bean is kept in
 * lastAsset and redrawn once the list lands. Tapping a priced item shows the confirm button;
 * confirming checks the WeChat client, requests a pay order and passes it to PayServer, and
 * onResume reads the static success flag on WXPayEntryActivity to report the upgrade and close.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ShopVipItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.bean.ShopAssetBean;
import com.zalroto.android.bean.ShopInfoBean;
import com.zalroto.android.bean.ShopLevelBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the single-object and the array request callbacks, so this one activity answers
 * all five request types, told apart by url_type.
 */
public class VipLevelActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private View rl_fragment_main;
    private ImageView iv_down, img_user_head, iv_real_status;
    private TextView tv_name, tv_used, tv_end_time, tv_level_name, tv_vip_detail, tv_value1, tv_value2, tv_value3, tv_upgrade, tv_v0, tv_v1, tv_v2, tv_keyword;

    private View vip_cousor, btn_ok;
    /**
     * Progress as a percentage from 0 to 100, set in freshAssetView; it fills the bar and sets the
     * cursor's left offset.
     */
    private int vipW;
    private ProgressBar pb_vip_point;
    private ScrollView sv_buy_coin;
    private IWXAPI wxapi;
    private View actionbar_root;
    /**
     * Both colors are read once in initView so the scroll listener does not look up resources on
     * every scroll event.
     */
    private int bg_white_color;
    private int bg_tran_color;

    private CommonRequest requestPay, requst_info, request_wallet, request_asset;
    private CommonArrayRequest request_level;
    /**
     * Distinct tags passed to reqData and handed back in every callback; getUrl, getParams and the
     * success handlers all branch on them.
     */
    private final int URL_PAY = 20, URL_LEVEL = 19, URL_WALLET = 18, URL_ASSET = 17, URL_INFO = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level);
        initBarView();
        initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        initData();
        // The replies are asynchronous and can come back in any order; onSuccessArrayCommon covers
        // the case where the asset reply beats the level list.
        requstInfo();//店铺信息
        requstLevel();//等级列表
        requstWallet();//余额信息

        requstAsset();

    }


    private void initView() {
        bg_white_color = getResources().getColor(R.color.white);
        bg_tran_color = getResources().getColor(R.color.transparent);

        actionbar_root = fv(R.id.actionbar_root);
        // The action bar starts fully hidden and is faded in by the scroll listener below.
        actionbar_root.setAlpha(0);

        img_user_head = (ImageView) fv(R.id.img_user_head);
        iv_real_status = (ImageView) fv(R.id.iv_real_status);

        tv_name = (TextView) fv(R.id.tv_name);
        tv_end_time = (TextView) fv(R.id.tv_end_time);
        tv_level_name = (TextView) fv(R.id.tv_level_name);
        tv_used = (TextView) fv(R.id.tv_used);
        tv_vip_detail = (TextView) fv(R.id.tv_vip_detail);
        tv_value1 = (TextView) fv(R.id.tv_value1);

        tv_value2 = (TextView) fv(R.id.tv_value2);
        tv_value3 = (TextView) fv(R.id.tv_value3);
        iv_down = (ImageView) fv(R.id.iv_down);

        tv_upgrade = (TextView) fv(R.id.tv_upgrade);

        tv_v0 = (TextView) fv(R.id.tv_v0);
        tv_v1 = (TextView) fv(R.id.tv_v1);
        tv_v2 = (TextView) fv(R.id.tv_v2);

        tv_keyword = (TextView) fv(R.id.tv_keyword);

        vip_cousor = fv(R.id.vip_cousor);
        pb_vip_point = (ProgressBar) fv(R.id.pb_vip_point);
        btn_ok = fv(R.id.btn_ok);
        // Returning false declines every drag event, so the bar does not react to drags.
        pb_vip_point.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                return false;
            }
        });

        // A maximum of 100 lets vipW be passed straight to setProgress as a percentage.
        pb_vip_point.setMax(100);
        sv_buy_coin = (ScrollView) fv(R.id.sv_buy_coin);
        // setOnScrollChangeListener needs API 23 or higher; on older devices the action bar stays
        // at alpha 0.
        if (Build.VERSION.SDK_INT > 22) {


            sv_buy_coin.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    log("x=" + scrollX + "  y=" + scrollY + " ox=" + oldScrollX + " oy=" + oldScrollY);
                    if (scrollY > 500) {
                        // Fades in over 639 pixels past the 500 threshold: scrollY 820 gives 320 /
                        // 639, about 0.5, and scrollY 1139 gives 1.0.
                        actionbar_root.setAlpha((scrollY - 500) / 639f);
                        actionbar_root.setBackgroundColor(bg_white_color);
                    } else {
                        actionbar_root.setAlpha(0);
                        actionbar_root.setBackgroundColor(bg_tran_color);
                    }


                }
            });
        }

        setOnClickListener(tv_vip_detail);
        setOnClickListener(btn_ok);

        //recyclerview
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        // The adapter gets the same list instance that onSuccessArrayCommon later clears and
        // refills, so notifyDataSetChanged is enough to show new levels.
        adapter = new ShopVipItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        recyclerview.setRefreshEnabled(false);
        recyclerview.setLoadMoreEnabled(false);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // A priced item becomes the selection; a free item clears it to -1. The confirm
                // button is shown only for priced items, and setIndex passes the selection to the
                // adapter.
                clickPrice = list.get(position).getPrice();
                if (list.get(position).getPrice() > 0) {
                    clickPosition = position;
                } else {
                    clickPosition = -1;
                }
                if (clickPrice > 0)
                    btn_ok.setVisibility(View.VISIBLE);
                else
                    btn_ok.setVisibility(View.GONE);
                adapter.setIndex(clickPosition);

            }
        });
        adapter.setShowCheck(false);
        //适配全面屏
        setBarMarginAndTransparent(fv(R.id.actionbar_content));


        // LOLLIPOP_MR1 is API 22, so this matches the check above; the back button is pushed down
        // by the status bar height because content is drawn under the transparent status bar.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fv(R.id.actionbar_back_rl).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context), layoutParams.rightMargin, layoutParams.bottomMargin);

            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        }

    }


    private ShopVipItemAdapter adapter;
    private List<ShopLevelBean> list = new ArrayList<>();
    private FinanceBean financeBean;
    private ShopAssetBean lastAsset;

    private void initData() {
        // An optional FinanceBean passed as "ety" lets the balances show at once, before the
        // wallet request returns.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof FinanceBean)
            financeBean = (FinanceBean) getIntent().getSerializableExtra("ety");
        // Takes shopId from the intent, then falls back to the application's shop info, and
        // finally to 0 when neither is set.
        shopId = getIntent().getIntExtra("shopId", shopId);
        if (shopId <= 0)
            shopId = LLApplication.getInstance().getShopInfo() != null ? LLApplication.getInstance().getShopInfo().getShopId() : 0;
        freshView(financeBean);
    }

    /**
     * A null bean leaves the balance texts unchanged but still overwrites the stored field with
     * null.
     */
    private void freshView(FinanceBean financeBean) {
        if (financeBean != null) {
            setText(tv_value2, "" + formatDouble(financeBean.getBalance()));
            setText(tv_value3, "" + formatDouble(financeBean.getPromotionBalance()));
        }
        this.financeBean = financeBean;
    }

    /**
     * Fills the header from the shop info reply; the level name also becomes the action bar title.
     */
    private void freshDataView(ShopInfoBean info) {
        setText(tv_name, info.getName());
        setText(tv_level_name, info.getLevelName());
        setActionBarTitle(info.getLevelName());
        loadImage(img_user_head, info.getImgShop(), R.drawable.user_dh);
        loadImage(iv_real_status, info.getShopVipIcon());
    }

    /**
     * Also called again from onSuccessArrayCommon, because the baseline ex below depends on the
     * level list.
     */
    private void freshAssetView(ShopAssetBean shopAssetBean) {
        lastAsset = shopAssetBean;
        setText(tv_value1, "" + formatDouble(shopAssetBean.getGrowth()));
        if (!isEmpty(shopAssetBean.getExpiredTime())) {
            // keep only the date part when a time part follows
            int spaceIndex = shopAssetBean.getExpiredTime().indexOf(" ");
            String time = spaceIndex >= 0 ? shopAssetBean.getExpiredTime().substring(0, spaceIndex) : shopAssetBean.getExpiredTime();
            setText(tv_used, "将在" + time + "到期");
            setText(tv_end_time, "你的会员将在" + time + "到期>");
        }

        setText(tv_upgrade, "(还有" + (shopAssetBean.getUpgradeGrowth()) + "点升级)");
        // levelId minus 2 serves both as the index into list and as the shown V number; levelId 3
        // gives level 1, and ex becomes the price of list[1] when it exists.
        int level = shopAssetBean.getLevelId() - 2;
        double ex = 0;
        // With an empty list or an index out of range, ex stays 0 and progress is measured from
        // zero.
        if (!isEmpty(list) && level < list.size() && level >= 0)
            ex = list.get(level).getPrice();
        //v0  v1  v2
        if (level < 4) {
            // Below level 4 the labels start at the current level and only half the bar is used:
            // growth 150, ex 100 and upgradeGrowth 200 give (50 / 200) * 50 = 12.5, cast to 12.
            vipW = (int) ((shopAssetBean.getGrowth() - ex) / (shopAssetBean.getUpgradeGrowth()) * 50);
            setText(tv_v0, "V" + level);
            setText(tv_v1, "V" + (level + 1));
            setText(tv_v2, "V" + (level + 2));
        } else if (level == 4) {
            // At level 4 the labels shift left so the current level sits in the middle, and 50 is
            // added so progress starts at the bar's halfway point.
            vipW = (int) ((shopAssetBean.getGrowth() - ex) / (shopAssetBean.getUpgradeGrowth()) * 50 + 50);
            setText(tv_v0, "V" + (level - 1));
            setText(tv_v1, "V" + level);
            setText(tv_v2, "V" + (level + 1));

        } else {
            // Above level 4 the bar is full and the current level is shown as the last label.
            vipW = 100;
            setText(tv_v0, "V" + (level - 2));
            setText(tv_v1, "V" + (level - 1));
            setText(tv_v2, "V" + level);

        }


        // Shows the raw percentage in the keyword text.
        setText(tv_keyword, "" + vipW);

        pb_vip_point.setProgress(vipW);

        // Width is 0 until the bar has been laid out, so a reply that arrives earlier leaves the
        // cursor where it was.
        int width = pb_vip_point.getWidth();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vip_cousor.getLayoutParams();

        if (width > 0) {
            // Cursor offset is the same share of the bar's width: vipW 12 on a 600 pixel bar gives
            // 72 pixels.
            layoutParams.leftMargin = vipW * width / 100;
            layoutParams.setMargins(vipW * width / 100, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            vip_cousor.setLayoutParams(layoutParams);

            // New RelativeLayout params replace those set just above, so the BELOW rule must be
            // added again; the offset adds half of (cursor width - 20), and the top margin grows
            // by width / 30, 20 pixels for a 600 pixel bar.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(vip_cousor.getLayoutParams());
            margin.setMargins(vipW * width / 100 + (vip_cousor.getWidth() - 20) / 2, margin.topMargin + width / 30, layoutParams.rightMargin, margin.bottomMargin);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(margin);
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.img_user_head);
            vip_cousor.setLayoutParams(layoutParams1);


        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and set after a WeChat payment; clearing it first stops a later
        // resume from reporting the upgrade again. Success is shown as a toast, then the screen
        // closes after 1000 ms.
        if (WXPayEntryActivity.pay_wx_success) {
            WXPayEntryActivity.pay_wx_success = false;
            toast("升级成功");
            delayFinish(1000);


        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                checkCommit(true);

                break;
            case R.id.tv_tip:
                startActivity(ShareWebDetailActivity.class, "url"
                        , UrlApi.BASE_DOMAIN_URL + "html/static/increment.html", "title", "示例平台增值服务协议");


                break;
            case R.id.tv_vip_detail:
                startActivity(VipDetailActivity.class, "title", "会员权益");


                break;
        }
    }


    private String itemId;
    private int clickPosition;
    private double clickPrice;
    private int levelId;
    private int selectIndex;

    private void checkCommit(boolean showMess) {
        // The adapter index is the selection made in the item click listener.
        int selectIndex = adapter.getIndex();

        if (selectIndex == -1 && clickPrice <= 0) {
            toast("请选择版本");
            return;
        }
        this.selectIndex = selectIndex;
        itemId = list.get(selectIndex).getItemId();
        levelId = list.get(selectIndex).getLevelId();
        clickPrice = list.get(selectIndex).getPrice();
        // The WeChat API object is created on first need and only for a priced item, then kept for
        // later attempts and for PayServer.
        if (clickPrice > 0)
            if (wxapi == null) {
                wxapi = WXAPIFactory.createWXAPI(context, null);
                wxapi.registerApp("YOUR_WECHAT_APP_ID");
            }

        if (clickPrice > 0) {
            if (!wxapi.isWXAppInstalled()) {
                toast("尚未安装微信客户端，不支付微支付");
                return;
            } else if (wxapi.getWXAppSupportAPI() < 570425345) {
                toast("微信客户端当前版本不支付微支付");
                return;
            }
        }

        // itemId was stored above because getParams reads it when the pay request is built.
        requestPay();
    }


    private int shopId;

    private void requestPay() {
        // Each request object is created on first use and reused on later calls; the other request
        // helpers follow the same pattern.
        if (requestPay == null)
            requestPay = new CommonRequest(this, true);
        requestPay.reqData(URL_PAY, 0);

    }

    private void requstLevel() {
        if (request_level == null)
            request_level = new CommonArrayRequest(this, true);
        request_level.reqData(URL_LEVEL, 0, true);
    }

    private void requstInfo() {
        if (requst_info == null)
            requst_info = new CommonRequest(this, true);
        requst_info.reqData(URL_INFO, 0, true);
    }

    private void requstWallet() {
        if (request_wallet == null)
            request_wallet = new CommonRequest(this, true);
        request_wallet.reqData(URL_WALLET, 0, true);
    }

    private void requstAsset() {
        if (request_asset == null)
            request_asset = new CommonRequest(this, true);
        request_asset.reqData(URL_ASSET, 0, true);
    }


    @Override
    public String getUrl(int url_type) {

        // Chained ternary: the asset URL gets shopId appended, and any unknown type falls back to
        // the withdraw URL.
        return url_type == URL_LEVEL ? UrlApi.URL_SHOP_LEVEL : url_type == URL_INFO ? UrlApi.URL_SHOP_HEAD_INFO : url_type == URL_ASSET ? UrlApi.URL_SHOP_ASSET + shopId : url_type == URL_WALLET ? UrlApi.URL_FINANCE_SHOP : url_type == URL_PAY ? UrlApi.URL_USER_ORDER_INFO : UrlApi.URL_FINANCE_WITHDRAW;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {


        Map<String, String> map = new HashMap<>();

        // Every request carries shopId; the pay branch overwrites it with getShopId from the base
        // class.
        map.put("shopId", "" + shopId);
        if (url_type == URL_INFO) {
            map.put("id", "" + shopId);

        } else if (url_type == URL_PAY) {
            map.put("tradeType", "APP");
            // The amount is always the string "1"; the item chosen in checkCommit is sent
            // separately as itemId.
            map.put("amount", "" + "1");
            map.put("openid", "");
            map.put("payType", "10");
            map.put("shopId", "" + getShopId());
            map.put("itemId", itemId);
            map.put("extId", "" + getShopId());

        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Returns null; all parameters travel in the map from getParams.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    /**
     * Confirming a dialog returns RESULT_OK to the caller and closes the screen.
     */
    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        setResultOK();
        finish();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {


        // A wallet or asset failure is only logged, while an info or pay failure is shown to the
        // user as a toast.
        if (url_type == URL_WALLET) {
            if (success) {
                financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
                freshView(financeBean);
            } else {
                log(msg);

            }

        } else if (url_type == URL_INFO) {
            if (success) {

                ShopInfoBean info = ParserUtils.parseObject(dataJson, ShopInfoBean.class);
                freshDataView(info);
            } else
                toast(msg);

        } else if (url_type == URL_ASSET) {
            if (success) {

                ShopAssetBean shopAssetBean = ParserUtils.parseObject(dataJson, ShopAssetBean.class);
                freshAssetView(shopAssetBean);
            } else
                log(msg);

        } else if (url_type == URL_PAY) {
            if (success) {
                // Clears the flag before starting payment so onResume reacts only to this
                // payment's outcome; a parse or launch exception is printed and nothing else
                // happens.
                WXPayEntryActivity.pay_wx_success = false;
                PayServer payServer = new PayServer();
                try {
                    PayBean payBean = ParserUtils.parseObject(dataJson, PayBean.class);
                    payServer.weixin(wxapi, payBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else
                toast(msg);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (url_type == URL_LEVEL) {
            if (success) {
                // The contents are replaced in place instead of reassigning the field, because the
                // adapter holds the same list instance.
                List<ShopLevelBean> list = ParserUtils.parseArray(jsonArray, ShopLevelBean.class);
                this.list.clear();
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
                // Redraws the asset view because ex was computed against the earlier, possibly
                // empty, list.
                if (lastAsset != null)
                    freshAssetView(lastAsset);

            } else
                toast(msg);

        }

    }
}
