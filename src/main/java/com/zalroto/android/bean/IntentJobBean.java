package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 求职意向（MineExpBean.intent），调用方未读取任何字段
 */
public class IntentJobBean implements Serializable {
}
