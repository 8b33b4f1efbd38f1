/*
 * Summarizes a credit line with four BigDecimal amounts: available, used, total quota and amount
 * still to repay.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 信用额度。
 */
public class CreditBean implements Serializable {

    /**
     * Each setter stores its value alone, so no relation such as available plus used equalling the
     * total is enforced here; the four must be kept in step from the source data.
     */
    private BigDecimal balance; // 可用额度
    private BigDecimal useBalance; // 已用额度
    private BigDecimal creditQuota; // 信用总额度
    private BigDecimal loan; // 待还金额

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getUseBalance() {
        return useBalance;
    }

    public void setUseBalance(BigDecimal useBalance) {
        this.useBalance = useBalance;
    }

    public BigDecimal getCreditQuota() {
        return creditQuota;
    }

    public void setCreditQuota(BigDecimal creditQuota) {
        this.creditQuota = creditQuota;
    }

    public BigDecimal getLoan() {
        return loan;
    }

    public void setLoan(BigDecimal loan) {
        this.loan = loan;
    }
}
