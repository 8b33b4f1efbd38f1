/*
 * Extracts only the resultStatus value from a semicolon-separated payment result string. The
 * constructor splits on ";", finds the item that begins with "resultStatus=", and hands the rest
 * of it to getValue, which strips one pair of enclosing braces.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 支付宝支付结果，由支付返回的结果串解析而来，
 * 格式如 resultStatus={9000};memo={...};result={...}
 */
public class PayAlipayResult implements Serializable {

    private String resultStatus; // 9000成功 8000处理中

    public PayAlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // A null or non-matching string leaves resultStatus null, and if several items match, the
        // last one wins. For example, "resultStatus={9000};memo={}" yields "9000".
        for (String item : rawResult.split(";")) {
            String key = "resultStatus=";
            if (item.startsWith(key)) {
                resultStatus = getValue(item.substring(key.length()));
            }
        }
    }

    /**
     * 去掉值两端的大括号
     */
    private String getValue(String content) {
        if (content.startsWith("{") && content.endsWith("}")) {
            return content.substring(1, content.length() - 1);
        }
        return content;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
