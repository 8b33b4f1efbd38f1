package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 打卡记录。
 */
public class ClockBean implements Serializable {
}
