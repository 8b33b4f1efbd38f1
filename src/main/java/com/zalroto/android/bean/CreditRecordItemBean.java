/*
 * Groups one loan record with its list of installment details and a selection flag, so a single
 * list row can show a loan together with its installments.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 借款及其分期明细。
 */
public class CreditRecordItemBean implements Serializable {

    private CreditRecordBean record;
    /**
     * Getter and setter share this list reference with the caller; it is null until set.
     */
    private List<CreditRecordDetailBean> details;
    private boolean base_select; // 是否选中

    public CreditRecordBean getRecord() {
        return record;
    }

    public void setRecord(CreditRecordBean record) {
        this.record = record;
    }

    public List<CreditRecordDetailBean> getDetails() {
        return details;
    }

    public void setDetails(List<CreditRecordDetailBean> details) {
        this.details = details;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }
}
