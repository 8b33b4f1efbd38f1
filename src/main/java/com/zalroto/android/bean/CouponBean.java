/*
 * Describes one coupon: id, name, face amount, usage notes, validity start and end as strings, and
 * a view flag for whether its notes are expanded.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 优惠券。
 */
public class CouponBean implements Serializable {

    private int id;
    private String name;
    /**
     * BigDecimal keeps the amount exact; compare values with compareTo, because equals also checks
     * scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal amount; // 面额
    private String shuoming; // 使用说明
    private String startTime;
    private String endTime;
    /**
     * View state that starts false; it is not transient, so Java serialization of the bean carries
     * it along with the coupon data.
     */
    private boolean base_select; // 是否展开说明

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getShuoming() {
        return shuoming;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }
}
