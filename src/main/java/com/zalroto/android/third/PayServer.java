package com.zalroto.android.third;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.CommonUtils;

/**
 * 支付：用下单接口返回的 PayBean 调起微信支付，结果由 wxapi.WXPayEntryActivity 收到，
 * 记在 WXPayEntryActivity.pay_wx_success；或用订单串调起支付宝，结果发给调用方的 Handler。
 */
public class PayServer {
    /** what of the message that carries the Alipay result string to the caller's Handler. */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Pays the order string with Alipay on a worker thread (PayTask blocks) and hands the result
     * string ("resultStatus={…};memo={…};result={…}") to the handler as msg.obj.
     */
    public void alipay(final Activity activity, final Handler handler, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * Sends the pay request to the WeChat client. Without WeChat installed it only shows the
     * app's message and nothing is paid.
     *
     * @param api  the caller's IWXAPI; a null one is created here on the application context
     * @param bean the order's pay parameters (data of wx/order-info)
     */
    public void weixin(IWXAPI api, PayBean bean) {
        // The order's own appId wins; the configured one stands in when the order has none.
        String appId = CommonUtils.isEmpty(bean.getAppId()) ? Constants.APP_ID : bean.getAppId();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(LLApplication.getInstance(), appId);
            api.registerApp(appId);
        }
        if (!api.isWXAppInstalled()) {
            CommonUtils.toast(LLApplication.getInstance(), "尚未安装微信客户端，不支持微支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }
}
