/*
 * Holds this application's custom permission names as compile-time string constants, so code can
 * refer to a permission by field name instead of repeating the full package-prefixed literal.
 */
package com.zalroto.android;

public final class Manifest {
  public static final class permission {
    public static final String PROCESS_PUSH_MSG = "com.zalroto.android.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_WRITE_PROVIDER = "com.zalroto.android.permission.PUSH_WRITE_PROVIDER";
    public static final String MIPUSH_RECEIVE = "com.zalroto.android.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE = "com.zalroto.android.permission.C2D_MESSAGE";
    public static final String PUSH_PROVIDER = "com.zalroto.android.permission.PUSH_PROVIDER";
    public static final String MESSAGE = "com.zalroto.android.push.permission.MESSAGE";
    public static final String JPUSH_MESSAGE = "com.zalroto.android.permission.JPUSH_MESSAGE";
  }
}
