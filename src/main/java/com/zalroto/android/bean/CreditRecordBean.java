/*
 * Describes one loan by id, outstanding amount to repay and a free-text description.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 一笔借款。
 */
public class CreditRecordBean implements Serializable {

    private int id;
    /**
     * Exact BigDecimal that is null until set, so code formatting it has to check for null before
     * calling methods on it.
     */
    private BigDecimal quota; // 待还金额
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getQuota() {
        return quota;
    }

    public void setQuota(BigDecimal quota) {
        this.quota = quota;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
