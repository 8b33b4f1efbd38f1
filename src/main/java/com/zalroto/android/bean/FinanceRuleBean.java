/*
 * Holds the single withdrawal rule, the minimum amount, as a BigDecimal that stays null until set.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 提现规则。
 */
public class FinanceRuleBean implements Serializable {

    private BigDecimal minMoney; // 最低提现金额

    public BigDecimal getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(BigDecimal minMoney) {
        this.minMoney = minMoney;
    }
}
