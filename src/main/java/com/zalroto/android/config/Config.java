/*
 * Holds build switches and a few mutable static values. TEST_SERVER, BEBUG_SERVER, the
 * coordinates, share_agent_code and cookie_temp are not final, so any code can change them while
 * the app runs, and every reader then sees the new value.
 */
package com.zalroto.android.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本配置信息
 */
public class Config {
	// 是否测试时使用
	public static final boolean BEBUG = false;
	// 是否打印测试输出的日志
	public static final boolean DEBUG_LOG = false;
	// 调试分析URL请求用时
	public static final boolean DEBUG_URL_COUNT_TIME = false;
	// 调试后台接口数据
	public static final boolean DEBUG_URL_RESULT = false;

	// 各版本个性化配置
	public static boolean TEST_SERVER = false; // true时,切换到测试服务器
	public static boolean BEBUG_SERVER = false; // true时,切换到灰度服务器
	
	public static String VERSION = "1.0.3.3";

	// 当前经纬度
	public static String latitude = "22.8176929356";
	public static String longitude = "108.328333556";

	public static String share_agent_code = "";
	public static List cookie_temp = new ArrayList();
}
