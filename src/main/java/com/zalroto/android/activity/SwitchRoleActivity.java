/*
 * Lets the user switch between the ordinary user, shop owner, enterprise owner and organisation
 * staff roles, using shop lists cached in preferences. checkShowView loads ownerShopList and
 * orgShop once at creation and hides the staff row when no organisation shop exists. onClick then
 * sets Constants.USER_TYPE_CURRENT, stores the chosen shop in the application and in preferences,
 * and either reopens the main screen or sends the user to verification. changeRole is posted only
 * when the user type differs from the one captured in onCreate.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OwnerShopBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换身份 页面
 */
public class SwitchRoleActivity extends BaseActionbarActivity {

    public final String TAG = getClass().getSimpleName();

    private View rl_role_user, rl_role_storer, rl_role_enterprise,rl_role_staffmain;

    /**
     * User type captured at creation, compared with the new type to decide whether changeRole is
     * posted.
     */
    private String pre_user_type;

    private boolean isOrg=false;
    /**
     * Type of the first owned shop; it is written as cache_shop_type when switching to staff and
     * reassigned to 1 or 2 on a shop or enterprise click.
     */
    private int type = 0;

    private List<OwnerShopBean> listShops = new ArrayList<>();
    private List<OwnerShopBean> orgShop = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_switch_role);
        pre_user_type = Constants.USER_TYPE_CURRENT;
        // back comes from the intent; when it is 1, a role switch just closes this screen instead
        // of opening MainActivity.
        back = getIntent().getIntExtra("back",back);
        setStatusBar();
        rl_role_user = fv(R.id.rl_role_user);
        rl_role_storer = fv(R.id.rl_role_storer);
        rl_role_enterprise = fv(R.id.rl_role_enterprise);
        rl_role_staffmain = fv(R.id.rl_role_staffmain);
        setOnClickListener(rl_role_enterprise);
        setOnClickListener(rl_role_storer);
        setOnClickListener(rl_role_staffmain);
        setOnClickListener(rl_role_user);
        checkShowView();
    }

    //检查是否显示tab
    private void checkShowView() {
        // An unreadable or empty list leaves listShops empty and type unchanged. Only a non-empty
        // orgShop list makes the staff row visible, so the staff click can rely on orgShop having
        // an entry.
        String shopListStr = SharePreferenceUtil.getString(context, "ownerShopList", "");
        listShops.clear();
        try{
            List<OwnerShopBean> data = JSON.parseArray(shopListStr,OwnerShopBean.class);
            if(!isEmpty(data)){
                listShops.addAll(data);
                type = data.get(0).getType();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String orgShopListStr = SharePreferenceUtil.getString(context, "orgShop", "");
        orgShop.clear();
        try{
            List<OwnerShopBean> data = JSON.parseArray(orgShopListStr,OwnerShopBean.class);
            if(!isEmpty(data)){
                orgShop.addAll(data);
                isOrg = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        rl_role_staffmain.setVisibility(isOrg?View.VISIBLE:View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_role_staffmain:
                // The staff role is user type 4, and its shop is the first organisation shop,
                // using levelId when it is positive and level otherwise.
                Constants.USER_TYPE_CURRENT = "4";
                SharePreferenceUtil.saveString(context,"cache_user_type", Constants.USER_TYPE_CURRENT);
                // All open activities are closed before MainActivity is started on tab 4.
                AppManagerUtils.getInstance().finishAllActivity();
                ShopLocalInfo orgInfo = new ShopLocalInfo();
                orgInfo.setLevel(orgShop.get(0).getLevelId()>0?orgShop.get(0).getLevelId():orgShop.get(0).getLevel());
                orgInfo.setShopId(orgShop.get(0).getShopId());
                orgInfo.setShopType(orgShop.get(0).getType());
                orgInfo.setShopName(orgShop.get(0).getShopName());
                LLApplication.getInstance().setShopInfo(orgInfo);
                SharePreferenceUtil.saveString(context,"cache_user_type", Constants.USER_TYPE_CURRENT);
                SharePreferenceUtil.saveInt(context,"cache_shop_type",type);
                startActivity(MainActivity.class,"tab",4);
                if (!Constants.USER_TYPE_CURRENT.equals(pre_user_type)) {
                    EventBus.getDefault().post("changeRole");
                }
                finish();
                break;
            case R.id.rl_role_enterprise:
            case R.id.rl_role_storer:
                ShopLocalInfo shopInfo = new ShopLocalInfo();
                // With no owned shop, the click leads to verification: enterprise goes to
                // StoreUploadEnterpriseActivity with type 2, shop goes to
                // StoreUploadIDCardActivity with type 1, and this screen closes.
                if(!isEmpty(listShops)){
                    shopInfo.setLevel(listShops.get(0).getLevelId()>0?listShops.get(0).getLevelId():listShops.get(0).getLevel());
                    shopInfo.setShopId(listShops.get(0).getShopId());
                    shopInfo.setShopType(listShops.get(0).getType());
                    shopInfo.setShopName(listShops.get(0).getShopName());
                }else{
                    if (v.getId() == R.id.rl_role_enterprise) {
                        authEnterprise();
                    } else {
                        startActivity(StoreUploadIDCardActivity.class,"type",1);
                    }

                    if (!Constants.USER_TYPE_CURRENT.equals(pre_user_type)) {
                        EventBus.getDefault().post("changeRole");
                    }

                    finish();

                    return;
                }


                // The first shop is used when its type matches the clicked role or when it is the
                // only shop; a single shop of the other type sends the user to verification
                // without closing this screen. Otherwise the second shop is taken: for [shop type
                // 1, enterprise type 2], an enterprise click selects index 1.
                type = v.getId() == R.id.rl_role_enterprise ? 2 : 1;
                //  判断是否需要切换用户
                if (type == shopInfo.getShopType() || listShops.size()<=1) {
                    //没有该类型的店铺时去认证
                    if (type != shopInfo.getShopType()) {
                        if (v.getId() == R.id.rl_role_enterprise) {
                            authEnterprise();
                        } else {
                            startActivity(StoreUploadIDCardActivity.class,"type",1);
                        }

                        return;
                    }
                } else {
                    //当前只选择第二个
                    shopInfo.setLevel(listShops.get(1).getLevelId()>0?listShops.get(1).getLevelId():listShops.get(1).getLevel());
                    shopInfo.setShopId(listShops.get(1).getShopId());
                    shopInfo.setShopType(listShops.get(1).getType());
                    shopInfo.setShopName(listShops.get(1).getShopName());
                }

                //  存储设置的身份
                Constants.STORE_TYPE_CURRENT = type;
                // The chosen shop becomes the current shop, and owner user type 1 is saved
                // together with the store type before every activity is closed.
                LLApplication.getInstance().setShopInfo(shopInfo);
                Constants.USER_TYPE_CURRENT = "1";
                SharePreferenceUtil.saveString(context, "cache_user_type", Constants.USER_TYPE_CURRENT);
                SharePreferenceUtil.saveInt(context, "cache_shop_type", type);

                AppManagerUtils.getInstance().finishAllActivity();
                if (!Constants.USER_TYPE_CURRENT.equals(pre_user_type)) {
                    EventBus.getDefault().post("changeRole");
                }
                if(back == 1){
                    finish();
                    return;
                }
                startActivity(MainActivity.class,"tab",4);
                break;
            case R.id.rl_role_user:
                // The ordinary user role is type 3 and opens MainActivity on tab 3 unless back is
                // 1.
                Constants.USER_TYPE_CURRENT = "3";
                SharePreferenceUtil.saveString(context, "cache_user_type", Constants.USER_TYPE_CURRENT);
                AppManagerUtils.getInstance().finishAllActivity();
                if (!Constants.USER_TYPE_CURRENT.equals(pre_user_type)) {
                    EventBus.getDefault().post("changeRole");
                }
                if(back == 1){
                    finish();
                    return;
                }
                startActivity(MainActivity.class,"tab",3);
                break;
        }
    }

    /**
     * Enterprise verification runs in StoreUploadEnterpriseActivity with type 2.
     */
    private void authEnterprise() {
        startActivity(StoreUploadEnterpriseActivity.class,"type",2);
    }
}
