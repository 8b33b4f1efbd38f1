/*
 * Turns a click on an ad bean into navigation chosen by its attach type: an in-app page, a web
 * view or a WeChat mini program. Type 5 first matches known paths in attach, and otherwise opens
 * the RZT mini program. Type 1 opens attach or content as a web page, type 4 opens the LLTX mini
 * program, and type 3 loads content under the base domain. startMiniApp creates the WeChat API
 * once and maps a mini-program code to its id.
 */
package com.zalroto.android.utils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.activity.CreditActivity;
import com.zalroto.android.activity.IntentionActivity;
import com.zalroto.android.activity.JobDetailActivity;
import com.zalroto.android.activity.ShareWebDetailActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.config.UrlApi;

import java.util.Map;

public class CommonAdEvent {

    /**
     * Codes passed to startMiniApp to select which mini-program id to open.
     */
    public static final int MINI_CODE_LLTX = 1;
    public static final int MINI_CODE_RZT = 2;
    public static final int MINI_CODE_RZT_COPY= 3;

    private BaseActivity activity;
    /**
     * Created on the first mini-program launch and reused afterwards.
     */
    private IWXAPI api;
    public CommonAdEvent(BaseActivity activity){
        this.activity=activity;
    }

    public void OnClickCommonAd(AdCommonBean adCommonBean){
        if(adCommonBean!=null){
            // Type 5 tries the known in-app paths before falling back to the mini program.
            if(adCommonBean.getAttachType()==5) {
                if(!CommonUtils.isEmpty(adCommonBean.getAttach())) {
                    if (adCommonBean.getAttach().contains("recruit-manage/jobintention")) {
                        activity.startActivity(IntentionActivity.class);
                        return;
                    } else if (adCommonBean.getAttach().contains("/pages/laborshop/credit/agreement")) {
                        activity.startActivity(CreditActivity.class, "shopId",0);
                        return;
                    } else if (adCommonBean.getAttach().contains("/laborshop/job-manage/detail?")) {
                        // For example, if the split map holds recId "12" and shopId "3",
                        // JobDetailActivity gets 12 and 3. A missing or non-numeric value makes
                        // Integer.valueOf throw; the catch then lets control fall through to the
                        // mini-program launch.
                        Map<String,String> map=CommonUtils.spil(adCommonBean.getAttach());
                        try {
                            if (!CommonUtils.isEmpty(map)) {
                                activity.startActivity(JobDetailActivity.class,"recId", Integer.valueOf(map.get("recId")),"shopId", Integer.valueOf(map.get("shopId")));
                                return;
                            }
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                }
                // Reached when attach is empty or matches none of the paths; the path sent is
                // attach, or content when attach is empty.
                CommonUtils.log(adCommonBean.getAttach());
                //跳转服务
                startMiniApp(MINI_CODE_RZT,CommonUtils.isEmpty(adCommonBean.getAttach())?adCommonBean.getContent():adCommonBean.getAttach());
            }
            else if(adCommonBean.getAttachType()==1){
                // Type 1: a web page titled with the app name.
                activity.startActivity(ShareWebDetailActivity.class,"title",activity.getString(R.string.app_name),
                        "url", CommonUtils.isEmpty(adCommonBean.getAttach()) ? adCommonBean.getContent() : adCommonBean.getAttach());
            }
            else if(adCommonBean.getAttachType()==4){
                // Type 4 opens the LLTX mini program with the same attach-or-content path rule.
                startMiniApp(MINI_CODE_LLTX,CommonUtils.isEmpty(adCommonBean.getAttach())?adCommonBean.getContent():adCommonBean.getAttach());
            }
            else if(adCommonBean.getAttachType()==3){
                // Type 3: a relative path in content joined to the base domain, titled with the ad
                // name. Other types do nothing.
                activity.startActivity(ShareWebDetailActivity.class,"title",adCommonBean.getName(),"url",UrlApi.BASE_DOMAIN_URL + adCommonBean.getContent());
            }
        }
    }

    private void startMiniApp(int miniApp,String path){
        if (api == null) {//初始化微信
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        }
        if (!api.isWXAppInstalled()) {
            activity.toast("您尚未安装微信客户端");
            return;
        }

        // Default id, kept for any code outside the three constants.
        String miniUserName="YOUR_MINI_PROGRAM_ID_RZT";

        switch (miniApp){
            case MINI_CODE_RZT: miniUserName="YOUR_MINI_PROGRAM_ID_RZT";break;
            case MINI_CODE_LLTX: miniUserName="YOUR_MINI_PROGRAM_ID_LLTX";break;
            case MINI_CODE_RZT_COPY: miniUserName="YOUR_MINI_PROGRAM_ID_RZT_COPY";break;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniUserName; // 填小程序原始id
        // Path is set only when non-empty, so an empty one leaves the mini program to open its
        // default page.
        if(!CommonUtils.isEmpty(path)){
            req.path = path;
        }                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
