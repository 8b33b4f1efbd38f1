/*
 * Stand-in for the Alipay SDK's PayTask (no registry serves the Alipay SDK). There is no Alipay
 * client here, so every payment answers unpaid: resultStatus 6001 (cancelled by the user).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so it runs off the main thread; the result string is unpaid. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={未安装支付宝客户端};result={}";
    }
}
