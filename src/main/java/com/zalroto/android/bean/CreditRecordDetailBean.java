/*
 * Describes one repayment installment of a loan: amount, status code, installment number, planned
 * and actual repayment times as strings, and a selection flag for list views.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 借款的一期还款。
 */
public class CreditRecordDetailBean implements Serializable {

    private int id;
    private BigDecimal amount;
    /**
     * Only 3 is given a meaning here; other codes, including the unset default 0, are not defined
     * in this class.
     */
    private int status; // 3 已还
    /**
     * Installment order number; nothing here checks that it starts at 1 or is unique within a
     * loan.
     */
    private int serialNumber; // 第几期
    private String planRefundTime; // 计划还款时间
    /**
     * Kept as text, so ordering installments by repayment time needs parsing first.
     */
    private String realRefundTime; // 实际还款时间
    private boolean base_select; // 是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPlanRefundTime() {
        return planRefundTime;
    }

    public void setPlanRefundTime(String planRefundTime) {
        this.planRefundTime = planRefundTime;
    }

    public String getRealRefundTime() {
        return realRefundTime;
    }

    public void setRealRefundTime(String realRefundTime) {
        this.realRefundTime = realRefundTime;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }
}
