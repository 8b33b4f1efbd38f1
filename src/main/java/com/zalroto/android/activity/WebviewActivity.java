package com.zalroto.android.activity;

/**
 * 网页：协议、隐私政策等，打开 "url"，标题 "title"（没有时用网页标题）。
 * 页面、标题、进度和返回都由 BaseWebActivity 处理。
 */
public class WebviewActivity extends BaseWebActivity {
}
