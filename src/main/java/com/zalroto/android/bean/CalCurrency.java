/*
 * Holds four suggested price ranges as eight doubles, one lower and one upper bound for each
 * resume kind, with plain getters and setters.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 简历建议定价区间：L 为下限，M 为上限，1~4 对应不同简历类型。
 */
public class CalCurrency implements Serializable {

    /**
     * Nothing here checks that a lower bound is not above its upper bound, and all eight read 0.0
     * until set, so an unset range is 0 to 0. They are doubles, so a bound such as 0.1 is stored
     * only approximately.
     */
    private double l1;
    private double m1;
    private double l2;
    private double m2;
    private double l3;
    private double m3;
    private double l4;
    private double m4;

    public double getL1() {
        return l1;
    }

    public void setL1(double l1) {
        this.l1 = l1;
    }

    public double getM1() {
        return m1;
    }

    public void setM1(double m1) {
        this.m1 = m1;
    }

    public double getL2() {
        return l2;
    }

    public void setL2(double l2) {
        this.l2 = l2;
    }

    public double getM2() {
        return m2;
    }

    public void setM2(double m2) {
        this.m2 = m2;
    }

    public double getL3() {
        return l3;
    }

    public void setL3(double l3) {
        this.l3 = l3;
    }

    public double getM3() {
        return m3;
    }

    public void setM3(double m3) {
        this.m3 = m3;
    }

    public double getL4() {
        return l4;
    }

    public void setL4(double l4) {
        this.l4 = l4;
    }

    public double getM4() {
        return m4;
    }

    public void setM4(double m4) {
        this.m4 = m4;
    }
}
