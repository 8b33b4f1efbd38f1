/*
 * Holds a bound withdrawal account's holder name and account number as two strings that are null
 * until set and are stored with no validation.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 已绑定的提现账户。
 */
public class BindingWithdrawBean implements Serializable {

    private String payRealName; // 真实姓名
    private String payAccount; // 提现账号

    public String getPayRealName() {
        return payRealName;
    }

    public void setPayRealName(String payRealName) {
        this.payRealName = payRealName;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }
}
