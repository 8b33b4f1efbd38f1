/*
 * Lets the user pick a shop level from a server-fetched list and then register the shop, paying
 * through WeChat when the chosen level has a price. Levels load on creation and on pull-to-refresh
 * into list, which the adapter shows. The confirm button validates the selection and sends the
 * registration. A successful registration stores the new shop locally and, for a priced level,
 * triggers the order request. The request helpers call back into getUrl, getParams and the success
 * callbacks by request code, so each code must map to its URL and parameters here. A paid flow
 * ends in onResume, once WXPayEntryActivity sets its static success flag.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ShopItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OwnerShopBean;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.bean.ShopLevelBean;
import com.zalroto.android.bean.ShopLocalAuthInfo;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.android.wxapi.WXPayEntryActivity;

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

public class StoreLevelActivity extends BaseActionbarActivity implements
        CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView{

    private int REQUEST_SELECT_IMAGES_CODE = 23804;
    private View btn_ok;
    //版本规格
    private CommonRequest requsetCommit;
    private CommonRequest requestPay;
    /**
     * Fetches the level list; requestLevels creates it once and reuses it on every refresh.
     */
    private CommonArrayRequest requsetLevel;
    /**
     * Request codes passed to reqData and handed back to getUrl, getParams and the callbacks;
     * EDIT_LEVEL serves both the level list fetch and the commit when shopId is positive.
     */
    private static final int EDIT_ADD_STOP = 10;
    private static final int EDIT_LEVEL = 11;
    private static final int URL_PAY = 12;
    private ShopItemAdapter adapter;
    private int levelId = 0;
    /**
     * Adapter position of the chosen level, -1 while none is chosen.
     */
    private int index = -1;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ShopLevelBean> list = new ArrayList<>();
    /**
     * Defaults to 2 when the intent has no "type" extra; it is sent with the registration and
     * passed on to StoreSuccessActivity.
     */
    private int type = 2;
    /**
     * Set only when the "ety" extra is a ShopLocalAuthInfo; the EDIT_ADD_STOP parameters read it,
     * so registration needs that extra.
     */
    private ShopLocalAuthInfo shopLocalAuthInfo;
    private int shopId = 0;
    private String itemId;

    /**
     * Created lazily in checkCommit, only for a priced level, and later handed to PayServer, so
     * payment relies on checkCommit having run first.
     */
    private IWXAPI wxapi;
    private double levelPrice;
    /**
     * Filled only after a successful registration; the pay request reads its shop id.
     */
    private ShopLocalInfo shopLocalInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_level);

        type = getIntent().getIntExtra("type", type);
        if(getIntent().getSerializableExtra("ety")!=null
                && getIntent().getSerializableExtra("ety") instanceof ShopLocalAuthInfo){
            shopLocalAuthInfo = (ShopLocalAuthInfo) getIntent().getSerializableExtra("ety");
        }

        initBarView();
        initView();
        // Registered here and unregistered in onDestroy, tying the subscription to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
        setActionBarTitle("选择版本");
        requestLevels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new ShopItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        recyclerview.setLoadMoreEnabled(false);
        //客服电话
        setOnClickListener(fv(R.id.tv_service_phone));

        btn_ok = fv(R.id.btn_ok);
        setOnClickListener(btn_ok);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Only records the selection; nothing is sent until the confirm button is pressed.
                adapter.setIndex(position);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The payment result arrives through this static flag rather than onActivityResult;
        // clearing it first keeps a later resume from opening the success screen a second time.
        if (WXPayEntryActivity.pay_wx_success) {
            WXPayEntryActivity.pay_wx_success = false;
            startActivity(StoreSuccessActivity.class, "type", type);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestLevels();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                checkCommit(true);
                break;
            case R.id.tv_service_phone:
                checkPermission(Constants.servicePhone);
                break;
        }
    }

    private void checkCommit(boolean showMess) {
        // An empty list means the levels never loaded, so confirm retries the fetch instead of
        // committing.
        if(isEmpty(list)){
            requestLevels();
            return;
        }
        index = adapter.getIndex();
        if(index == -1){
            toast("请选择版本");
            return;
        }
        // Captured into fields because getParams and the pay request read them later, after the
        // network replies.
        itemId = list.get(index).getItemId();
        levelId = list.get(index).getLevelId();
        levelPrice = list.get(index).getPrice();


        // Free levels skip every WeChat check. A priced level needs the client installed and
        // reporting a high enough API level. These checks run before requestCommit, so a failed
        // check leaves no shop created.
        if (levelPrice > 0) {
            if (wxapi == null) {
                wxapi = WXAPIFactory.createWXAPI(context, null);
                wxapi.registerApp("YOUR_WX_APP_ID");
            }
            boolean isPaySupported = wxapi.isWXAppInstalled();
            if (!isPaySupported) {
                toast("尚未安装微信客户端，不支付微支付");
                return;
            }
            int wxSdkVersion = wxapi.getWXAppSupportAPI();
            // The supported API level is compared against a fixed minimum; below it the flow stops
            // here.
            if (wxSdkVersion < 0x22000001) {
                toast("微信客户端当前版本不支付微支付");
                return;
            }
        }
        requestCommit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGES_CODE) {
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            log(imagePaths.toString());
        }
    }

    private void requestLevels() {
        if(requsetLevel == null){
            requsetLevel = new CommonArrayRequest(this, true);
        }
        // The reply comes back in onSuccessArrayCommon.
        requsetLevel.reqData(EDIT_LEVEL, 0, true);
    }

    private void requestCommit() {
        if(requsetCommit == null){
            requsetCommit = new CommonRequest(this, true);
        }
        // shopId keeps its initial 0 in this class, so this sends EDIT_ADD_STOP, the registration,
        // whose reply reaches onSuccessCommon.
        requsetCommit.reqData(shopId > 0 ? EDIT_LEVEL : EDIT_ADD_STOP, 0);
    }


    private void requestPay() {
        if (requestPay == null) {
            requestPay = new CommonRequest(this, true);
        }
        requestPay.reqData(URL_PAY, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // EDIT_LEVEL maps to the level URL and URL_PAY to the order info URL; any other code, here
        // EDIT_ADD_STOP, maps to the shop-add URL.
        return url_type==EDIT_LEVEL?UrlApi.URL_SHOP_LEVEL:url_type==URL_PAY ?UrlApi.URL_USER_ORDER_INFO:UrlApi.URL_SHOP_ADD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Registration reads levelId from checkCommit and the license details from
        // shopLocalAuthInfo.
        if(url_type == EDIT_ADD_STOP){
            map.put("levelId", "" + levelId);
            map.put("type", "" + type);
            map.put("imgBusinessLicense", shopLocalAuthInfo.getImgUrl());
            map.put("address", shopLocalAuthInfo.getAddress());
            map.put("provinceId", "");
            map.put("cityId", "");
            map.put("endDate", "");
            map.put("name", "");
            map.put("creditCode", shopLocalAuthInfo.getCreditCode());
            map.put("businessLicenseValidity", shopLocalAuthInfo.getBusinessLicenseValidity());
            map.put("ownerName", shopLocalAuthInfo.getOwnerName());
            map.put("company", shopLocalAuthInfo.getCompany());
        }else if(url_type == EDIT_LEVEL){
        }else if(url_type == URL_PAY){   //购买商品，粉丝官方店铺级别
            // The order parameters use shopLocalInfo, which exists only after registration
            // succeeded, and itemId captured in checkCommit.
            map.put("tradeType", "APP");
            map.put("amount", "" + 1);
            map.put("openid", "");
            map.put("payType", "3");
            map.put("shopId", "" + shopLocalInfo.getShopId());
            map.put("itemId", itemId);
            map.put("extId", "" + shopLocalInfo.getShopId());
        }

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
        // Runs for every request type, so the refresh spinner stops after commit and pay calls
        // too.
        recyclerview.setRefreshing(false);

    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if(url_type == EDIT_ADD_STOP){

            if(success){
                shopLocalInfo = new ShopLocalInfo();
                try {
                    // The new shop's id is the integer under "data"; if it is missing or not an
                    // integer, JSONException skips all local saving and navigation below.
                    shopLocalInfo.setShopId(dataJson.getInt("data"));
                    shopLocalInfo.setShopType(type);
                    shopLocalInfo.setLevel(levelId);
                    shopLocalInfo.setShopName(shopLocalAuthInfo.getOwnerName());

                    //初始化用户的店铺列表信息
                    Map<String, Object> map = new HashMap<>();
                    map.put("shopId", shopLocalInfo.getShopId());
                    map.put("levelId", levelId);
                    map.put("shopName", shopLocalAuthInfo.getOwnerName());
                    map.put("type", type);
                    List list = new ArrayList();
                    list.add(map);

                    // Merging example: if the stored list holds shops A and B, the saved list
                    // becomes A followed by the new shop. Only the first stored entry is kept, and
                    // if parsing throws, only the new shop is saved.
                    String ownerShopListString = SharePreferenceUtil.getString(context, "ownerShopList", "");
                    try {
                        List<OwnerShopBean> listShops = JSON.parseArray(ownerShopListString, OwnerShopBean.class);
                        if (!isEmpty(listShops)) {
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("shopId", listShops.get(0).getShopId());
                            map1.put("levelId", listShops.get(0).getLevelId());
                            map1.put("shopName", listShops.get(0).getShopName());
                            map1.put("type", listShops.get(0).getType());
                            list.add(0, map1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    SharePreferenceUtil.saveString(context, "ownerShopList",
                            com.alibaba.fastjson.JSONObject.toJSONString(list));
                    // Switches the current role and shop type both in memory and in preferences,
                    // then broadcasts "changeRole" so subscribers can react.
                    LLApplication.getInstance().setShopInfo(shopLocalInfo);
                    Constants.USER_TYPE_CURRENT = "1";
                    Constants.STORE_TYPE_CURRENT = type;
                    SharePreferenceUtil.saveString(context, "cache_user_type", Constants.USER_TYPE_CURRENT);
                    SharePreferenceUtil.saveInt(context, "cache_shop_type", type);
                    EventBus.getDefault().post("changeRole");

                    // A priced level goes on to the order request; a free one completes right
                    // away.
                    if(levelPrice > 0){
                        requestPay();
                    }else{
                        startActivity(StoreSuccessActivity.class, "type", type);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                toast(msg);
            }

        }else if(url_type == EDIT_LEVEL){
            if(success){
                toast("升级成功");
            }else{
                toast(msg);
            }
        }else if(url_type == URL_PAY){
            if (success) {
                // Cleared before launching payment so that only this payment's callback can set it
                // for onResume to act on.
                WXPayEntryActivity.pay_wx_success = false;
                PayServer server = new PayServer();
                try {
                    PayBean weixin = ParserUtils.parseObject(dataJson, PayBean.class);
                    // Uses the wxapi created in checkCommit; parse or launch failures are only
                    // printed, leaving the user on this screen.
                    server.weixin(wxapi, weixin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                toast(msg);
            }
        }else if(success && !isEmpty(dataJson)){
            try {
                EventBus.getDefault().post("resumeFinishID");
            }catch (Exception e){
                e.printStackTrace();
            }
            startActivity(StoreSuccessActivity.class, "type", type);
        }else{
            toast(msg);
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if(success){
            // The fetched levels replace the contents of the shared list, so the adapter keeps
            // seeing the same instance.
            List list = ParserUtils.parseArray(jsonArray, ShopLevelBean.class);
            this.list.clear();
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            toast(msg);
        }
        setViewVisible(rl_load);
        // The empty-state view is shown whenever the list ends up empty, including after a failed
        // first load.
        if(this.list.isEmpty()){
            DATA_NULL();
        }
    }

}
