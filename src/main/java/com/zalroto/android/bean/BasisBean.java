package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 个人经历中的基础信息。
 */
public class BasisBean implements Serializable {
}
