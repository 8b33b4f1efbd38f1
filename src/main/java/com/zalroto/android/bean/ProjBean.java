package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 项目经历（MineExpBean.proj），调用方未读取任何字段
 */
public class ProjBean implements Serializable {
}
