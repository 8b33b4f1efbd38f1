package com.zalroto.android.base;

import java.io.Serializable;

/**
 * 描述：实体类基类，可序列化，便于放进 Intent 传递
 */
public class BaseBean implements Serializable {
}
