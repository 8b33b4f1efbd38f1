package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 个人经历中的一段工作经历。
 */
public class CareerBean implements Serializable {
}
