/*
 * Holds a set of signup counters with direct accessors and no derived values. It does not
 * implement Serializable.
 */
package com.zalroto.android.bean;

public class SignupCount {

    private int signupCount;
    private int viewCount;
    private int waitEntryCount;
    private int entryCount;
    /**
     * A boxed Integer, so unlike the int counters it can be null; unboxing a null value throws
     * NullPointerException.
     */
    private Integer outCount;

    public int getSignupCount() {
        return signupCount;
    }

    public void setSignupCount(int signupCount) {
        this.signupCount = signupCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getWaitEntryCount() {
        return waitEntryCount;
    }

    public void setWaitEntryCount(int waitEntryCount) {
        this.waitEntryCount = waitEntryCount;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public Integer getOutCount() {
        return outCount;
    }

    public void setOutCount(Integer outCount) {
        this.outCount = outCount;
    }
}
