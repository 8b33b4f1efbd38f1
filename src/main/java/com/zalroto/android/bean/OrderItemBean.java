/*
 * Holds one order with its number, payment time, total and paid prices, a currency-type code and
 * its line items; OrderDetailsBean instances are kept in the orderDetails list.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单
 */
public class OrderItemBean implements Serializable {

    private String orderNo; // 订单编号
    private String payTime; // 支付时间
    private BigDecimal totalPrice; // 总价
    /**
     * Stored independently of totalPrice; the bean does not compute or check the difference
     * between them.
     */
    private BigDecimal payPrice; // 实付
    /**
     * Defaults to 0, which matches none of the listed codes, so an unset order has no currency
     * type.
     */
    private int currencyType; // 1人才币 2人民币 3推广币 4白条
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<OrderDetailsBean> orderDetails;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public int getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public List<OrderDetailsBean> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetailsBean> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
