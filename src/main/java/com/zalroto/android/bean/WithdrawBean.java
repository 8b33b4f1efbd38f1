/*
 * Holds one withdrawal record: the payout type, apply time, review status and amount, with plain
 * accessors. The class is Serializable.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 提现记录
 */
public class WithdrawBean implements Serializable {

    private int type; // 1微信 2银行卡
    private String applyTime; // 申请时间
    /**
     * status is an int whose values are not listed here, and it defaults to 0.
     */
    private int status; // 审核状态
    /**
     * A BigDecimal keeps the money amount exact in decimals; it stays null until set.
     */
    private BigDecimal amount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
