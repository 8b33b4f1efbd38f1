/*
 * Holds the bank details used in the last withdrawal, keeping full and middle-masked forms of the
 * card number and phone side by side.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 上次提现使用的银行卡信息
 */
public class LastWithdrawBean implements Serializable {

    private String mobile; // 预留手机号
    private String bankName; // 开户行
    private String bankCardNo; // 卡号
    private String bankCardHolder; // 持卡人
    /**
     * Not derived from bankCardNo; both forms are set separately, so updating the full number
     * leaves this one stale until it is also set.
     */
    private String hideBankCardNo; // 隐藏中间位的卡号
    /**
     * Likewise set independently of mobile; neither setter touches the other field.
     */
    private String hideMobile; // 隐藏中间位的手机号

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankCardHolder() {
        return bankCardHolder;
    }

    public void setBankCardHolder(String bankCardHolder) {
        this.bankCardHolder = bankCardHolder;
    }

    public String getHideBankCardNo() {
        return hideBankCardNo;
    }

    public void setHideBankCardNo(String hideBankCardNo) {
        this.hideBankCardNo = hideBankCardNo;
    }

    public String getHideMobile() {
        return hideMobile;
    }

    public void setHideMobile(String hideMobile) {
        this.hideMobile = hideMobile;
    }
}
