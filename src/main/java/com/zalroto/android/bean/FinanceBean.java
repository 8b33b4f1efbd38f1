/*
 * Holds an account's money figures as BigDecimal values: talent-coin and promotion-coin totals,
 * income, a frozen amount and an exchange rate. The bean does no arithmetic of its own, so any
 * total or conversion is computed by callers.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 账户资金。
 */
public class FinanceBean implements Serializable {

    /**
     * BigDecimal equality depends on scale, so compare these amounts with compareTo; for example
     * 5.0 and 5.00 are equal by compareTo but not by equals.
     */
    private BigDecimal balance; // 余额
    private BigDecimal useBalance; // 可提现
    /**
     * Unlike a primitive, an unset amount here is null, not zero, so callers must check before
     * doing arithmetic.
     */
    private BigDecimal todayIncome;
    private BigDecimal totalIncome;
    /**
     * Stored independently of balance and useBalance; the bean does not check that these figures
     * add up.
     */
    private BigDecimal frozenAmount;
    private BigDecimal used; // 已使用人才币
    private BigDecimal presented; // 赠送人才币
    private BigDecimal balanceRMB; // 余额折合人民币
    private BigDecimal promotionBalance; // 推广币余额
    private BigDecimal promotionUsed;
    private BigDecimal promotionPresented;
    /**
     * Only the rate is stored; converting an amount means combining it with this value outside the
     * bean, and a null rate, the default, must be handled there.
     */
    private BigDecimal coinExchangePromotionRate; // 人才币兑换推广币比例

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

    public BigDecimal getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(BigDecimal todayIncome) {
        this.todayIncome = todayIncome;
    }

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    public BigDecimal getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(BigDecimal frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public BigDecimal getUsed() {
        return used;
    }

    public void setUsed(BigDecimal used) {
        this.used = used;
    }

    public BigDecimal getPresented() {
        return presented;
    }

    public void setPresented(BigDecimal presented) {
        this.presented = presented;
    }

    public BigDecimal getBalanceRMB() {
        return balanceRMB;
    }

    public void setBalanceRMB(BigDecimal balanceRMB) {
        this.balanceRMB = balanceRMB;
    }

    public BigDecimal getPromotionBalance() {
        return promotionBalance;
    }

    public void setPromotionBalance(BigDecimal promotionBalance) {
        this.promotionBalance = promotionBalance;
    }

    public BigDecimal getPromotionUsed() {
        return promotionUsed;
    }

    public void setPromotionUsed(BigDecimal promotionUsed) {
        this.promotionUsed = promotionUsed;
    }

    public BigDecimal getPromotionPresented() {
        return promotionPresented;
    }

    public void setPromotionPresented(BigDecimal promotionPresented) {
        this.promotionPresented = promotionPresented;
    }

    public BigDecimal getCoinExchangePromotionRate() {
        return coinExchangePromotionRate;
    }

    public void setCoinExchangePromotionRate(BigDecimal coinExchangePromotionRate) {
        this.coinExchangePromotionRate = coinExchangePromotionRate;
    }
}
