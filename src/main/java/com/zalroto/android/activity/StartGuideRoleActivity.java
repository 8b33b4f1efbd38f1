/*
 * Shows and edits a shop's profile: name, address, phone, notice, business type and avatar. When
 * the intent carries a positive shopId, the shop is fetched under URL_INFO. onSuccessCommon parses
 * the reply into info, freshData copies its values into plain fields, and freshDataView writes
 * those fields to the views. Editors are started with request codes, and onActivityResult writes
 * their results back into the same fields. A picked avatar is uploaded first, and its returned URL
 * is kept in avatar. Save runs checkSave, then posts the fields built by getParams under
 * URL_COMMIT; getUrl and getParams choose the endpoint and the body by request type.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.tencent.bugly.Bugly;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OwnerShopBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.AppManagerUtils;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Any result request code other than those handled explicitly is handed to the picture helper's
 * handler in onActivityResult, EDIT_LEVEL included.
 */
public class StartGuideRoleActivity extends BaseActionbarActivity {

    private ImageView iv_wanted,iv_recruit;
    private View ll_skip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logMiPushRegId();
        setContentView(R.layout.activity_guide_role);
        initView();
        setStatusBar();

        // Runs last in onCreate, after setStatusBar, setting the blue status bar color with an
        // alpha of 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_blue), 0);
    }

    @Override
    public void dialogCancle(int flag) {
        super.dialogCancle(flag);
        // Cancelling the flag-2 dialog closes every activity tracked by AppManagerUtils and then
        // this one, which leaves the app.
        if(flag==2){
            AppManagerUtils.getInstance().finishAllActivity();
            finish();
        }
    }

    @Override
    public void dialogOk(int flag) {
        super.dialogOk(flag);
        if(flag==2){
            //标记已安装
            SharePreferenceUtil.saveInt(context, "installed", 1);

            // goHome takes milliseconds, so the home screen opens one second after the installed
            // flag is saved.
            goHome(1000);
        }
    }

    private void initView() {
        iv_wanted = (ImageView) fv(R.id.iv_wanted);
        iv_recruit = (ImageView) fv(R.id.iv_recruit);
        ll_skip = fv(R.id.ll_skip);

        setOnClickListener(iv_wanted);
        setOnClickListener(iv_recruit);
        setOnClickListener(ll_skip);
    }

    /**
     * get MI ID and log it.
     */
    private void logMiPushRegId() {

        CommonUtils.log("miID = " + MiPushClient.getRegId(getApplicationContext()));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_wanted:
                //人才角色
                Constants.USER_TYPE_CURRENT="3";
                SharePreferenceUtil.saveString(context,"cache_user_type",Constants.USER_TYPE_CURRENT);

                AppManagerUtils.getInstance().finishAllActivity();
                // MainActivity is started before JobListActivity, which places the job list on top
                // with the main screen beneath it.
                startActivity(MainActivity.class);

                startActivity(JobListActivity.class);
                finish();
                break;
            case R.id.iv_recruit:
                //商家角色
                List<OwnerShopBean> listShops = new ArrayList<>();
                // The default of "" stands for no cached shops.
                String ownerShopList = SharePreferenceUtil.getString(context, "ownerShopList", "");
                // If parsing throws, listShops stays the empty list created above and is treated
                // like having no shops.
                try {
                    listShops = JSON.parseArray(ownerShopList, OwnerShopBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ShopLocalInfo shopInfo = new ShopLocalInfo();
                if(!isEmpty(listShops)){
                    // Only the first shop whose type is 2 is copied; others are skipped.
                    for(OwnerShopBean bean:listShops){
                        if(bean.getType()!=2){
                            continue;
                        }
                        // A positive levelId wins over level: levelId 3 gives 3, while levelId 0
                        // with level 2 gives 2.
                        shopInfo.setLevel(bean.getLevelId() > 0 ? bean.getLevelId() : bean.getLevel());
                        shopInfo.setShopId(bean.getShopId());
                        shopInfo.setShopType(bean.getType());
                        shopInfo.setShopName(bean.getShopName());
                        break;
                    }

                    // The loop sets the shop type to 2 only when it copied a matching shop, so
                    // this tells the two cases apart.
                    if (shopInfo.getShopType() == 2){//找到对应的角色
                        LLApplication.getInstance().setShopInfo(shopInfo);
                        Constants.USER_TYPE_CURRENT="1";
                        SharePreferenceUtil.saveString(context,"cache_user_type",Constants.USER_TYPE_CURRENT);
                        SharePreferenceUtil.saveInt(context,"cache_shop_type",shopInfo.getShopType());

                        AppManagerUtils.getInstance().finishAllActivity();
                        toast("已为您切换到企业店身份");
                        startActivity(MainActivity.class);

                        // The job editor opens on top of the main screen and receives the chosen
                        // shop's id.
                        startActivity(JobEditActivity.class ,"shopId",shopInfo.getShopId());
                    }else{
                        AppManagerUtils.getInstance().finishAllActivity();

                        //没有认证企业，这样子跳转到认证界面
                        startActivity(StoreUploadEnterpriseActivity.class,"type",2);
                    }
                }else{
                    AppManagerUtils.getInstance().finishAllActivity();

                    //没有认证企业，这样子跳转到认证界面
                    startActivity(StoreUploadEnterpriseActivity.class,"type",2);
                }

                finish();
                break;
            case R.id.ll_skip:
                startActivity(MainActivity.class);
                // Here the main screen is started before the tracked activities are closed.
                AppManagerUtils.getInstance().finishAllActivity();
                finish();
                break;
        }
    }

    public void goHome(int second){
        // The preference is read once, before the delay: a stored 0 picks WelcomeActivity, and a
        // missing key or any other value picks MainActivity.
        Class activityClass = SharePreferenceUtil.getInt(context, "show_welcome_guide", 1) == 0 ? WelcomeActivity.class : MainActivity
                .class;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The "testin" channel always opens MainActivity, whatever the welcome-guide
                // preference says.
                if("testin".equals(Bugly.getAppChannel())){
                    //测试版
                    startActivity(MainActivity.class);
                }else{
                    startActivity(activityClass);
                }
                // The guide finishes after starting its successor, so it is not kept in the back
                // stack.
                finish();
            }
        }, second);
    }
}
