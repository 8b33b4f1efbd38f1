package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 举报分类，调用方未读取任何字段
 */
public class ReportClassBean implements Serializable {
}
