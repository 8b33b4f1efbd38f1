/*
 * Collects the string keys, label arrays, storage paths and shared mutable values used across the
 * app, all as static members reached without an instance. Most keys are final strings. Values such
 * as USER_TYPE_CURRENT, subId, the ratios and the bonus figures are plain statics that any code
 * can overwrite at run time. getSubId reads four of those statics in a fixed order to pick an area
 * code. The storage paths are built once, when the class is first loaded.
 */
package com.zalroto.android.config;

import android.os.Environment;

import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

	public static final String APP_MODEL = "app_model"; // app模式
	public static final String USER = "user_info";
	public static final String THEME = "theme";
	public static final String USER_TOKEN = "loginusertoken";
	public static final String SHOW_WELCOME_GUIDE = "show_welcome_guide";
	public static final String USER_SUBID = "user_sub_id";
	public static final String AREA = "area";
	public static final String STATION = "station";
	// 保存选择的岗位
	public static final String JOB_EDIT = "job_edit";

	public static final String default_camare = "camare";

	/**
	 * The external storage path is read only once, at class load. SD_FILE_PATH, SD_DOWNLOAD_PATH
	 * and SD_IMG_PATH are then built from it in declaration order. Java rejects a forward
	 * reference by simple name in these initializers, so each must stay below the values it uses.
	 */
	public static final String ROOT_DIR_NAME = "renzhitong"; // 根目录

	// SDcard主目录
	public static final String SD_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getPath();
	// 配置文件主目录 /mnt/sdcard/renzhitong
	public static final String SD_FILE_PATH = SD_STORAGE_PATH + "/"
			+ ROOT_DIR_NAME;
	// 下载图片保存的目录
	public static final String SD_DOWNLOAD_PATH = SD_FILE_PATH + "/download";
	// 其他图片的目录
	public static final String SD_IMG_PATH = SD_FILE_PATH + "/img";

	public static final String APP_INSTALLED = "installed"; // 判断APP是否已安装
	public static final String MESS_ON = "mess_on"; //消息
	public static final String AD_ON = "ad_on"; //广告

	public static final String PHONE = "user_phone"; // 保存用户手机号码
	public static final String USER_LOGINED = "user_logined";
	public static final String CACHE_DATA_TIME = "cache_data_time"; // 保存缓存时间

	public static final String USER_TYPE_SHOP = "1"; // 业主
	public static final String USER_TYPE_SALES = "2"; // 商品经理
	public static final String USER_TYPE_CUSTOMER = "3";//求职者
	public static final String USER_TYPE_OFFICE = "4"; // 购房者
	public static final String CACHE_USER_TYPE = "cache_user_type"; // 选择的用户类型
	/**
	 * Starts as USER_TYPE_CUSTOMER ("3"). Because it is not final, it holds whichever type code
	 * was last assigned to it.
	 */
	public static String USER_TYPE_CURRENT = USER_TYPE_CUSTOMER;
	public static final String CACHE_SHOP_TYPE = "cache_shop_type"; // 选择的店铺类型
	public static int STORE_TYPE_CURRENT = 0;

	public static String NODATA = "空空如也~";

	public static String subId = "";// 程序运行中临时寻定的地区编码
	public static String userSubId = ""; // 用户登陆后定位的地区编码
	public static String defaultSubId = "1";// 分享连接默认地区编码
	public static String localtionSubId = "";

	public static final String SHARE_COPY = "share_copy";
	public static final String PRE_SHARE_ID = "pre_share_id";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	//公众号用户名
	public static final String MINI_USER_NAME_1 = "YOUR_MINI_USER_NAME_1";
	public static final String MINI_USER_NAME_2 = "YOUR_MINI_USER_NAME_2";
	public static final String MINI_USER_NAME_3 = "YOUR_MINI_USER_NAME_3";

	/**
	 * Inserting or reordering an entry in any of these arrays shifts the index of every later
	 * label. In sign_status the first non-empty label sits at index 1, because index 0 holds an
	 * empty string. The arrays are not final, so both their elements and the references can be
	 * replaced.
	 */
	public static String[] skill_level = { "一般", "良好", "熟练", "精通" };
	public static String[] job_nature = { "全职", "兼职", "实习" };
	public static String[] sign_status = { "", "已投递", "被查看", "已邀约", "待入职",
			"岗位试工", "不合适", "已入职" };
	public static String[] job_settlement = { "月结", "周结", "日结" };

	/**
	 * These ratios hold text such as "10%", percent sign included, so they must be parsed before
	 * they can be used in arithmetic.
	 */
	public static String OWNERRATIO = "10%";
	public static String AGENTRATIO = "40%";
	public static String INVITEESRATIO = "30%";
	public static String OWNERDAY = "14";
	public static String AGENTDAY = "14";
	
	public static double minRecruitBonus = 300d;
	public static double intervalRecruitBonus = 0.1d;
	public static double minNegotiatedRecruitBonus = 500d;
	
	public static String servicePhone="4000000000";
	public static String servicePhone_="400-000-0000";
	// 首页
	public static final String HOME_PAGE_CITY_LONGCODE = "home_page_city_longcode";
	public static final String HOME_PAGE_DIALOG_AD = "home_page_dialog_ad";
	public static final String HOME_START_GUID = "home_start_guid";
	public static final String HOME_BANNER_IMAGE1 = "home_banner_image1";
	public static final String HOME_BANNER_IMAGE2 = "home_banner_image2";
	public static final String HOME_BASEINFO_WORDS = "home_baseinfo_words";
	public static final String HOME_BASEINFO_NEWS = "home_baseinfo_news";
	public static final String HOME_BASEINFO_ACTIVITY = "home_baseinfo_activity";

	public static final String START_PAGE_AD = "start_page_ad"; // 功能广告
	public static final String JOB_CENTER_AD = "home_job_center_ad"; // 公众号宣传图
	public static final String ISORGLOGIN = "is_org_login"; // 判断是否是机构登录
	public static final String CIRCLE_HISTORY = "circle_history";// 判断是历史发圈
	public static final String JOB_HISTORY = "job_history";// 判断是历史发职位


	public static final String SELECT_KEY_HOMETOWN = "家乡城市";
	public static final String SELECT_KEY_HOPE = "期望工作";
	public static final String SELECT_KEY_HISTORY = "过往工作";
	public static final String SELECT_KEY_SALARY = "期望薪资";
	public static final String SELECT_KEY_CURRENT_SALARY = "当前薪资";
	public static final String SELECT_KEY_CITY = "居住城市";
	public static final String SELECT_KEY_LIKE_CITY = "期望城市";
	public static final String SELECT_KEY_EDU = "学历";
	public static final String SELECT_KEY_NATIVE = "户籍";

	// 字典
	public static Map<String, List<DictPostBean>> map_dict = new HashMap<String, List<DictPostBean>>();

	// 缓存对象
	public static final String AREA_LIST = "area_list";
	public static final String CATEGORY_LIST = "category_info";
	public static final String SHOP_MENU = "shopMenus";
	public static final String RESUMELIST = "resume_list";

	/**
	 * 1 * 1024 * 1024 evaluates to 1048576. The product is computed as an int and then widened to
	 * long, which does not overflow at this size.
	 */
	public static final long IMAGE_MAX_UPLOAD_LENGTH = 1 * 1024 * 1024;
	public static final String ORG_SHOP_LIST = "orgShop";
	public static final String STAFF_SHOP_LIST = "staffShop";
	public static final String SHOP_LIST = "ownerShopList";

	public static final int PAGE_SIZE = 20;

	/**
	 * Returns the first non-empty value of subId, localtionSubId and userSubId, in that order,
	 * where "empty" is judged by CommonUtils.isEmpty. If all three are empty, it falls back to
	 * defaultSubId ("1"). For example, with subId empty, localtionSubId "5" and userSubId "7", the
	 * result is "5". Any value assigned to subId while the app runs takes precedence over every
	 * other source.
	 */
	public static String getSubId() {
		if(!CommonUtils.isEmpty(subId))
			return subId;
		if(!CommonUtils.isEmpty(localtionSubId))
			return localtionSubId;
		if(!CommonUtils.isEmpty(userSubId))
			return userSubId;
		return defaultSubId;
	}

}
