/*
 * Holds one payslip: the net pay, a breakdown and the pay-period dates, all as strings with no
 * parsing.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 工资单
 */
public class MySalaryBean implements Serializable {

    /**
     * A string, not a number, so any arithmetic or comparison on pay needs parsing first.
     */
    private String money; // 实发工资
    private String payroll; // 工资明细，JSON 文本：名称 -> 数值
    /**
     * Both period dates are raw text, and the bean does not check that the start precedes the end.
     */
    private String startPayDay; // 工资周期开始日期
    private String endPayDay; // 工资周期结束日期

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayroll() {
        return payroll;
    }

    public void setPayroll(String payroll) {
        this.payroll = payroll;
    }

    public String getStartPayDay() {
        return startPayDay;
    }

    public void setStartPayDay(String startPayDay) {
        this.startPayDay = startPayDay;
    }

    public String getEndPayDay() {
        return endPayDay;
    }

    public void setEndPayDay(String endPayDay) {
        this.endPayDay = endPayDay;
    }
}
