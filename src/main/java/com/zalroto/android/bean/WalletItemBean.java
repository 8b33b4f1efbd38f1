/*
 * Holds one fund-flow row: a trade type name, a creation time, an amount and a numeric direction
 * type, with plain accessors. The class is Serializable.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 资金流水
 */
public class WalletItemBean implements Serializable {

    private String tradeTypeName; // 交易类型名称
    private String createTime;
    /**
     * amount is a BigDecimal, so decimal sums such as 0.1 plus 0.2 stay exact, unlike with double.
     * It is null until set.
     */
    private BigDecimal amount;
    /**
     * type defaults to 0; only the value 1 has a label.
     */
    private int type; // 1收入

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
