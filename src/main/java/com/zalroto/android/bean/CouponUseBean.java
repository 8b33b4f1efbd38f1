/*
 * Holds the prices after a coupon is applied: the discount amount and the amount to pay, both
 * exact BigDecimal values set independently of each other.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 使用优惠券后的价格。
 */
public class CouponUseBean implements Serializable {

    private BigDecimal discountPrice; // 优惠金额
    private BigDecimal payPrice; // 实付金额

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }
}
