package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 标签筛选项。
 */
public class FilterBean implements Serializable {
}
