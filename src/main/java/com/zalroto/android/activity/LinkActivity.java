package com.zalroto.android.activity;

/**
 * 外部链接（在线客服、关于我们、投递详情页），与 WebviewActivity 是同一个网页界面：
 * 打开 "url"，标题 "title"（没有时用网页标题）。
 */
public class LinkActivity extends WebviewActivity {
}
