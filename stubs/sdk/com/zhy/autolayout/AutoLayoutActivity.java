// Stand-in for AutoLayout (com.zhy.autolayout, not served by any registry): AutoLayoutActivity.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * 基类 Activity：按设计稿尺寸适配的布局由 utils.AutoUtils 完成，这里只是 AppCompatActivity。
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
