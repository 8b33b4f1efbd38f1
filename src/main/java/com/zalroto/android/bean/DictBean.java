package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 个人经历中的字典数据。
 */
public class DictBean implements Serializable {
}
