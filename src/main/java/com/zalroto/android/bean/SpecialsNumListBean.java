/*
 * Holds one BigDecimal amount and three ints with plain accessors, extending nothing.
 */
package com.zalroto.android.bean;

import java.math.BigDecimal;

public class SpecialsNumListBean {

    /**
     * BigDecimal keeps exact decimals. Compare values with compareTo, since equals also weighs
     * scale and reports 1.0 and 1.00 as different.
     */
    private BigDecimal labourFirst;
    /**
     * startIndex and endIndex are set separately, with no check that the start stays at or below
     * the end.
     */
    private int startIndex;
    private int labourFirstMode;
    private int endIndex;

    public BigDecimal getLabourFirst() {
        return labourFirst;
    }

    public void setLabourFirst(BigDecimal labourFirst) {
        this.labourFirst = labourFirst;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getLabourFirstMode() {
        return labourFirstMode;
    }

    public void setLabourFirstMode(int labourFirstMode) {
        this.labourFirstMode = labourFirstMode;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
