/*
 * Builds, once at class initialization, the full endpoint URLs the client calls. Each of the six
 * bases picks one of three roots from Config.BEBUG_SERVER and Config.TEST_SERVER. server() may
 * then swap the scheme and host for the zalroto.server system property, and each endpoint field
 * joins a base with a relative path. Java runs static initializers in textual order, so SERVER has
 * to be declared before the bases and each base before the fields that read it. The fields are
 * public, static and non-final, but their strings are fixed when initialization ends: later
 * assignments to a flag or a base do not change fields already built.
 */
package com.zalroto.android.config;

import static com.zalroto.android.config.Config.BEBUG_SERVER;
import static com.zalroto.android.config.Config.TEST_SERVER;

/**
 * Every member is static, so the class serves as a holder of constants that is read as
 * UrlApi.FIELD, without instances.
 */
public class UrlApi {
    /**
     * The system property "zalroto.server" (e.g. "http://127.0.0.1:8080"), read once here, replaces
     * the scheme and host of every base below; without it the bases stay as they are.
     */
    private static final String SERVER = System.getProperty("zalroto.server");

    private static String server(String base) {
        // The property value acts as a regex replacement string, so any "$" or "\" in it is read
        // as a group reference or escape, not literally. Because the match stops before the host's
        // trailing slash, a value that ends in "/" yields a double slash before the path.
        return SERVER == null ? base : base.replaceFirst("^https?://[^/]+", SERVER);
    }

    /**
     * Root of the core service. It is the production root when BEBUG_SERVER is false, and
     * otherwise one of two debug roots chosen by TEST_SERVER, so TEST_SERVER matters only while
     * BEBUG_SERVER is true. Every base keeps its trailing slash, so the paths below are appended
     * without a leading one.
     */
    public static String BASE_2_0_URL = server(BEBUG_SERVER ? (TEST_SERVER ? "http://192.168.1.234:40000/core/" : "http://192.168.1.14:40000/core/") : "https://api.jobsite.example/core/");
    /**
     * Root of the dictionary service. In all three cases only the service segment after the host
     * differs from BASE_2_0_URL, and every URL_DICT_* field below is built on it.
     */
    public static String BASE_DICT_URL = server(BEBUG_SERVER ? (TEST_SERVER ? "http://192.168.1.234:40000/svc-dict/" : "http://192.168.1.14:40000/svc-dict/") : "https://api.jobsite.example/svc-dict/");
    /**
     * Root of the user service, on which the resume, wallet, coupon, cart, order and withdraw
     * endpoints below are built.
     */
    public static String BASE_USER_URL = server(BEBUG_SERVER ? (TEST_SERVER ? "http://192.168.1.234:40000/svc-user/" : "http://192.168.1.14:40000/svc-user/") : "https://api.jobsite.example/svc-user/");
    /**
     * Web front-end root with no service segment. In debug it points at the same roots as the API
     * bases, and the URL_WEB_* share addresses append hash routes to it.
     */
    public static String BASE_WEB_URL = server(BEBUG_SERVER ? (TEST_SERVER ? "http://192.168.1.234:40000/" : "http://192.168.1.14:40000/") : "https://web.jobsite.example/");
    /**
     * Static-resource root, the only base whose debug choices both use HTTPS. The non-test debug
     * choice equals the production choice, so only the case where both flags are true yields a
     * different root.
     */
    public static String BASE_DOMAIN_URL = server(BEBUG_SERVER ? (TEST_SERVER ? "https://test.api.jobsite.example/static/" : "https://api.jobsite.example/static/") : "https://api.jobsite.example/static/");
    /**
     * Ends with an empty id query parameter, so a value appended to it becomes that id in the
     * registration share link. Both debug branches give the same string, so TEST_SERVER has no
     * effect on this base.
     */
    public static String BASE_SHARE_URL = server(BEBUG_SERVER ? (TEST_SERVER ? "http://192.168.1.234:40000/#/recRegister?id=" : "http://192.168.1.234:40000/#/recRegister?id=") : "https://web.jobsite.example/#/recRegister?id=");

    private static void reSetUrl(){
    }

    /**
     * 圈子
     **/
    public static String BBS_REPORT_CLASS = BASE_2_0_URL + "bbs/report-class";//添加分类

    /**
     * 圈子动态
     **/
    public static String BBS_REPORT_TOPIC = BASE_2_0_URL + "bbs/report-topic";//圈子动态--添加动态
    /**
     * Every bbs endpoint joins BASE_2_0_URL with a "bbs/" path, so the whole circle feature
     * follows the core root chosen above.
     */
    public static String BBS_LIST = BASE_2_0_URL + "bbs/topic-list";//圈子动态--列表
    public static String BBS_VIEW = BASE_2_0_URL + "bbs/topic-view";//圈子动态--详情
    public static String BBS_ADD = BASE_2_0_URL + "bbs/topic-add";//圈子动态--发布
    public static String BBS_ADD_AT = BASE_2_0_URL + "bbs/topic-at";//圈子动态--邀请专家
    public static String BBS_UPLOAD_IMG = BASE_2_0_URL + "bbs/upload-img";//圈子动态--上传图片
    /**
     * Differs from BBS_LIST only in its path: topic-reply-list rather than topic-list, both under
     * bbs/ on the core base.
     */
    public static String BBS_LIST_TOPIC_REPLY = BASE_2_0_URL + "bbs/topic-reply-list";//圈子动态--带最新回复的列表
    public static String BBS_MINE_LIST = BASE_2_0_URL + "bbs/mine-list";//我的动态
    public static String BBS_MINE_REPLY_LIST = BASE_2_0_URL + "bbs/mine-reply-list";//我的回复
    public static String BBS_LIST_REPLY = BASE_2_0_URL + "bbs/reply-list";//回复列表
    public static String BBS_ADD_REPLY = BASE_2_0_URL + "bbs/reply-add";//回复
    /**
     * Up-votes and down-votes on a reply use two separate paths rather than one path with a
     * parameter.
     */
    public static String BBS_UP_REPLY = BASE_2_0_URL + "bbs/reply-up";//回复--赞
    public static String BBS_DOWN_REPLY = BASE_2_0_URL + "bbs/reply-down";//回复--踩
    /**
     * Focus and cancel-focus are a pair of separate paths; the list of what is focused is
     * BBS_LIST_FOCUS.
     */
    public static String BBS_FOCUS = BASE_2_0_URL + "bbs/focus";//关注
    public static String BBS_CANCEL_FOCUS = BASE_2_0_URL + "bbs/cancel-focus";//取消关注
    public static String BBS_LIST_FOCUS = BASE_2_0_URL + "bbs/focus-list";//我的关注
    public static String BBS_RECOMMEND = BASE_2_0_URL + "bbs/recommend-user";//活跃用户
    public static String BBS_RECOMMEND_EXPERT = BASE_2_0_URL + "bbs/recommend-expert";//推荐专家

    /**
     * message
     **/
    public static String URL_MESSAGE_LIST = BASE_2_0_URL + "user-message/query";

    /**
     * This field, the next one and URL_MESSAGE_READ sit under message/push/, while the list query
     * above uses user-message/. Listing and marking messages read therefore use different path
     * prefixes on the same core base.
     */
    public static String URL_MESSAGE_READALL = BASE_2_0_URL + "message/push/setAllRead";
    public static String URL_MESSAGE_UNREAD = BASE_2_0_URL + "message/push/unread";

    public static String URL_MESSAGE_READ = BASE_2_0_URL + "message/push/read-message";

    //违失简历举报
    public static String URL_REPORT_RESUME = BASE_USER_URL + "complaint/save";

    //附件投递
    public static String URL_RESUME_URL = BASE_USER_URL + "resume/upload/attached-resume-url";
    /**
     * Pairs with URL_RESUME_URL: both sit under resume/upload/ on the user base, and their paths
     * differ only by the "-url" suffix.
     */
    public static String URL_RESUME_UPLOAD = BASE_USER_URL + "resume/upload/attached-resume";

    /**
     * 登陆
     **/
    public static String URL_COMPANY_ACCOUNT = BASE_USER_URL + "account/company-account";//获取公司信息

    /**
     * The login endpoints here are on the core base while the company-account endpoint just above
     * is on the user base, so changing one base moves only part of this group.
     */
    public static String URL_SENDCODE = BASE_2_0_URL + "front/verify-code";//发送验证码

    public static String URL_LOGIN = BASE_2_0_URL + "front/phone-login";//登陆

    public static String URL_PASSWORD_LOGIN = BASE_2_0_URL + "front/password-login";//密码登陆

    /**
     * The resume endpoints from here on use BASE_USER_URL unless a field says otherwise.
     */
    public static String URL_USER_RESUME_LIST = BASE_USER_URL + "resume/my-list";//简历列表

    public static String URL_USER_RESUME_FRESH = BASE_USER_URL + "resume/fresh";//刷新简历

    public static String URL_USER_RESUME_DEFAULT = BASE_USER_URL + "resume/is-default";//默认简历

    public static String URL_USER_RESUME_DEL = BASE_USER_URL + "resume/delete";//删除简历

    /**
     * Unlike its resume neighbours, this one is built on the core base under shop/resume/, so it
     * follows BASE_2_0_URL and not BASE_USER_URL.
     */
    public static String URL_USER_RESUME_OPERATION = BASE_2_0_URL + "shop/resume/operation";//添加默认简历

    public static String URL_USER_RESUME_EDIT = BASE_USER_URL + "resume/resume-operation";//创建或编辑简历

    public static String URL_USER_RESUME_COMMIT_CURRENCY = BASE_USER_URL + "resume/lanling-curr";//提交简历

    public static String URL_SHOP_EDIT = BASE_2_0_URL + "shop/edit";//店铺编辑

    /**
     * Adding, viewing, updating and deleting a store share the shop/ent/ prefix on the core base;
     * the paged store list is URL_COMPANY_LIST.
     */
    public static String URL_COMPANY_EDIT = BASE_2_0_URL + "shop/ent/update";//编辑门店

    public static String URL_COMPANY_ADD = BASE_2_0_URL + "shop/ent/add";//添加门店

    public static String URL_COMPANY_DETAIL = BASE_2_0_URL + "shop/ent/view";//获取门店详情

    public static String URL_COMPANY_DEL = BASE_2_0_URL + "shop/ent/del";//删除门店

    public static String URL_SHOP_SERVICE_TEL = BASE_2_0_URL + "shop/service/tel";//客服电话

    /**
     * White-collar resumes use their own edit path (resume/edit/whitecollar) and their own detail
     * path at URL_USER_WHITE_COLLAR_DETAIL, separate from the general resume detail.
     */
    public static String URL_USER_WHITECOLLAR = BASE_USER_URL + "resume/edit/whitecollar";//创建或编辑白领简历

    public static String URL_USER_RESUME_DETAIL = BASE_USER_URL + "resume/resume-detail";//普工简历详情

    public static String URL_USER_WHITE_COLLAR_DETAIL = BASE_USER_URL + "resume/white-collar-detail";//白领简历详情

    public static String URL_USER_RESUME_HIDDEN = BASE_USER_URL + "resume/resume-hidden";//隐藏简历

    public static String URL_USER_RESUME_SHOW = BASE_USER_URL + "resume/resume-show";//显示简历

    public static String URL_USER_RESUME_OPEN = BASE_USER_URL + "resume/open-mode";//公开


    public static String URL_USER_RESUME_CURRENCY = BASE_USER_URL + "resume/cal-currency";//计算简历完善


    /**
     * Each resume section below follows a three-path pattern: a view- path, a bare section path to
     * add, and a del- path to delete. The skill and language sections vary it: skills add through
     * major-skill, and languages view through view-lang, add through lan-skill and delete through
     * del-lang.
     */
    public static String URL_USER_RESUME_VIEW_WORK = BASE_USER_URL + "resume/view-work";//工作经历

    public static String URL_USER_RESUME_WORK = BASE_USER_URL + "resume/work";//添加工作经验

    public static String URL_USER_RESUME_DEL_WORK = BASE_USER_URL + "resume/del-work";//删除工作经验


    public static String URL_USER_RESUME_VIEW_EDU = BASE_USER_URL + "resume/view-edu";//教育经历

    public static String URL_USER_RESUME_EDU = BASE_USER_URL + "resume/edu";//添加教育经历

    public static String URL_USER_RESUME_DEL_EDU = BASE_USER_URL + "resume/del-edu";//删除教育经验


    public static String URL_USER_RESUME_VIEW_MAJOR = BASE_USER_URL + "resume/view-major";//专业技能

    public static String URL_USER_RESUME_MAJOR = BASE_USER_URL + "resume/major-skill";//添加专业技能

    public static String URL_USER_RESUME_DEL_MAJOR = BASE_USER_URL + "resume/del-major";//删除专业技能


    public static String URL_USER_RESUME_VIEW_PROJECT = BASE_USER_URL + "resume/view-project";//项目经历

    public static String URL_USER_RESUME_PROJECT = BASE_USER_URL + "resume/project";//添加项目技能

    public static String URL_USER_RESUME_DEL_PROJECT = BASE_USER_URL + "resume/del-project";//删除项目技能


    public static String URL_USER_RESUME_VIEW_TRAIN = BASE_USER_URL + "resume/view-train";//培训经历

    public static String URL_USER_RESUME_TRAIN = BASE_USER_URL + "resume/train";//添加培训技能

    public static String URL_USER_RESUME_DEL_TRAIN = BASE_USER_URL + "resume/del-train";//删除培训技能


    public static String URL_USER_RESUME_VIEW_CERT = BASE_USER_URL + "resume/view-cert";//证书

    public static String URL_USER_RESUME_CERT = BASE_USER_URL + "resume/cert";//添加证书

    public static String URL_USER_RESUME_DEL_CERT = BASE_USER_URL + "resume/del-cert";//删除证书


    public static String URL_USER_RESUME_VIEW_LAN_SKILL = BASE_USER_URL + "resume/view-lang";//语言技能

    public static String URL_USER_RESUME_LAN_SKILL = BASE_USER_URL + "resume/lan-skill";//添加语言技能

    public static String URL_USER_RESUME_DEL_LAN_SKILL = BASE_USER_URL + "resume/del-lang";//删除语言技能


    /**
     * Dictionary lookups use BASE_DICT_URL. The clz segment is part of the fixed path, not a
     * parameter.
     */
    public static String URL_DICT_CLZ = BASE_DICT_URL + "dict/items-list/clz";//字典列表


    /**
     * 获取学校
     **/
    public static String URL_DICT_SCHOOL_ALL = BASE_DICT_URL + "lltxBack/pageSchoolAll";


    /**
     * 学校
     **/
    public static String URL_DICT_SCHOOL_ADD = BASE_DICT_URL + "lltxBack/school/input/save";//添加学校


    /**
     * 获取用户信息
     **/
    public static String URL_USER_INFO = BASE_USER_URL + "user/info";

    //文件上传
    public static String URL_FILE_UPLOAD = (BASE_2_0_URL + "file/upload").replace("test.","");

    //实名认证

    public static String URL_ENTERPRISE_FILE_UPLOAD= BASE_2_0_URL + "shop/business/auth";

    //投递简历
    public static String URL_FILE_TO_RESUME = BASE_USER_URL + "resume/enclosure";
    //删除简历
    public static String URL_USER_RESUME_DEL_FILE = BASE_USER_URL + "resume/del-enc";
    //添加报名
    public static String URL_SIGNUP_ADD = BASE_2_0_URL + "shop/resume/signUp/add";
    //计算货币
    public static String URL_RESUME_CURRENCY = BASE_USER_URL + "resume/curr";

    //简历重命名
    public static String URL_RESUME_RENAME = BASE_USER_URL + "resume/modify-name";

    //加入商家
    public static String URL_JOIN_SHOP = BASE_2_0_URL + "front/shop-recruit/join-shop";

    //最近意向
    public static String URL_MINE_RECOMMOND = BASE_2_0_URL + "front/shop-recruit/intention";

    //查看履历
    public static String URL_RECRUIT_VIEW_HISTORY = BASE_2_0_URL + "front/shop-recruit/view-history";
    //查看已看
    public static String URL_SIGUP_VIEW_HISTORY = BASE_2_0_URL + "signup/view-history/list";
    //招聘统计
    public static String URL_SIGNUP_COUNT = BASE_2_0_URL + "signup/statistics";

    //店铺统计
    public static String URL_SHOP_COUNT = BASE_2_0_URL + "front/shop-achievement/home";

    //客户经理统计
    public static String URL_OFFICE_COUNT = BASE_2_0_URL + "front/shop-achievement/office/home";

    //总数统计
    public static String URL_SHOP_COUNT_ALL = BASE_2_0_URL + "front/shop-achievement";

    //热搜词
    public static String URL_USER_WORDS = BASE_USER_URL + "hot-search/words";
    //弹窗广告
    public static String URL_HOME_POPUP = BASE_2_0_URL + "home/popup";
    //热点新闻
    public static String URL_HOME_HEADLINE = BASE_2_0_URL + "/ /list";
    //搜索
    public static String URL_USER_RESUME_SEARCH = BASE_USER_URL + "search/home-resume";
    //热词添加
    public static String URL_SHOP_KEYWORD_ADD = BASE_2_0_URL + "shop/search/keyword/add";
    //简历查看权限
    public static String URL_SHOP_RESUME_LIST = BASE_2_0_URL + "shop/resume-view/list";
    //热点新闻
    public static String URL_HOT_NEWS = BASE_2_0_URL + "home/headline";
    //设置隐私
    public static String URL_OPEN_TIME = BASE_USER_URL + "user/open-time";


    /**
     * The job-listing endpoints below sit under front/shop-recruit/ on the core base. Taking a job
     * online or offline uses two separate paths rather than a status value.
     */
    public static String URL_HOME_JOB_LIST = BASE_2_0_URL + "front/shop-recruit/shop-recruit-list";
    //代卖招聘
    public static String URL_AGENT_JOB_LIST= BASE_2_0_URL + "front/shop-recruit/agent";

    public static String URL_SHOP_JOB_LIST = BASE_2_0_URL + "front/shop-recruit/recruit-list";

    public static String URL_SHOP_JOB_OFFLINE = BASE_2_0_URL + "front/shop-recruit/offline";

    public static String URL_SHOP_JOB_ONLINE = BASE_2_0_URL + "front/shop-recruit/online";


    /**
     * The operation-log query is on the core base under front/, next to the other front/
     * endpoints.
     */
    public static String URL_USER_OPLOG = BASE_2_0_URL + "front/user-oplog/query";

    /**
     * An applicant's own signup records (signup/myself/) and a shop's signup records
     * (signup/shop/) are separate paths under the same signup/ prefix.
     */
    public static String URL_APPLY_INFO = BASE_2_0_URL + "signup/myself/record";

    public static String URL_SIGNUP_RECORD = BASE_2_0_URL + "signup/shop/record";

    /**
     * The enterprise-side outcomes of a signup (unsuitable, confirm entry, interview invitation)
     * are sibling paths under signup/.
     */
    public static String URL_SIGNUP_UNSUITABLE = BASE_2_0_URL + "signup/enterprise-unsuitable";

    public static String URL_SIGNUP_ENTRY = BASE_2_0_URL + "signup/enterprise-confirm-entry";

    public static String URL_SIGNUP_CONFIRM = BASE_2_0_URL + "signup/during-confirm-entry";

    public static String URL_SIGNUP_INVITATION = BASE_2_0_URL + "signup/interview-invitation";

    /**
     * Batch signup sits under shop/resume/signUp/, the same prefix as the single signup add
     * endpoint, and not under signup/.
     */
    public static String URL_SIGNUP_BATCH = BASE_2_0_URL + "shop/resume/signUp/batch";

    /**
     * The job-seeker confirm and unsuitable paths mirror the enterprise pair above, with a
     * jobSeeker- prefix in place of enterprise-.
     */
    public static String URL_JOBSEEKER_CONFIRM_ENTRY = BASE_2_0_URL + "signup/jobSeeker-confirm-entry";

    public static String URL_JOBSEEKER_UN_ENTRY = BASE_2_0_URL + "signup/jobSeeker-unsuitable";

    public static String URL_WX_CODE = BASE_2_0_URL + "resume-code/wx-code";

    public static String URL_SHOP_WX_CODE = BASE_2_0_URL + "shop/staff/share-img";

    public static String URL_STAFF_USER = BASE_2_0_URL + "shop/staff/user";

    public static String URL_REG_USER_COUNT = BASE_2_0_URL + "user-recommend/register-user-count";

    public static String URL_REG_SHOP_COUNT = BASE_2_0_URL + "user-recommend/shop-count";

    public static String URL_SHOP_INVITE_CODE = BASE_2_0_URL + "shop/staff/staff-invite";

    public static String URL_RECRUIT_SIGNUP_HISTORY = BASE_2_0_URL + "front/shop-recruit/signup-history";

    public static String URL_RECRUIT_DETAIL = BASE_2_0_URL + "front/shop-recruit/recruit-detail";

    /**
     * Ends with a slash and names no action, so it works as a prefix: text appended to it becomes
     * the next path segment under shop/.
     */
    public static String URL_SHOP = BASE_2_0_URL + "shop/";

    public static String URL_SHOP_SHARE = BASE_2_0_URL + "front/shop-recruit/share-img";

    /**
     * The paged store list that goes with the shop/ent/ add, view, update and delete endpoints
     * above.
     */
    public static String URL_COMPANY_LIST = BASE_2_0_URL + "shop/ent/page";

    public static String URL_INTENTION_DETAIL = BASE_2_0_URL + "shop/intention/intention-detail";

    public static String URL_INTENTION_ADD = BASE_2_0_URL + "shop/intention/intention-add";

    public static String URL_RESUME_IDCARD = BASE_2_0_URL + "shop/resume/idcard/auth";


    public static String URL_STOP_IDCARD = BASE_2_0_URL + "shop/idcard/auth/url";

    public static String URL_SHOP_LIST = BASE_2_0_URL + "shop/list";

    public static String URL_SHOP_ADD = BASE_2_0_URL + "shop/add";


    public static String URL_SHOP_COMMERCE = BASE_2_0_URL + "shop/individual-commerce";

    public static String URL_SHOP_LEVEL = BASE_2_0_URL + "shop/level/func";

    /**
     * The favorite count and favorite shop paths share user/favorite/ on the core base with
     * URL_PERSON_COLLECT_STORE further down.
     */
    public static String URL_SHOP_FAVORITE_COUNT = BASE_2_0_URL + "user/favorite/count";

    public static String URL_SHOP_FAVORITE = BASE_2_0_URL + "user/favorite/shop";

    public static String URL_SHOP_SPECIAL = BASE_2_0_URL + "front/shop-recruit/special-list";

    //最近的体现申请
    public static String URL_LAST_APPLY = BASE_USER_URL + "withdraw/bank/latest-withdraw-apply";
    //申请提现
    public static String URL_WITHDRAW_APPLY = BASE_USER_URL + "withdraw/apply";

    /**
     * Listing and deleting search keywords share shop/search/keyword/ with the keyword add
     * endpoint earlier.
     */
    public static String URL_KEYWORD_LIST = BASE_2_0_URL + "shop/search/keyword/list";

    public static String URL_KEYWORD_DEL = BASE_2_0_URL + "shop/search/keyword/delete";

    public static String URL_SHOP_MENU = BASE_2_0_URL + "shop/level/list";

    public static String URL_SHOP_HEAD_INFO = BASE_2_0_URL + "shop/home/head/info";

    public static String URL_SHOP_MISSION_RECRUIT = BASE_2_0_URL + "shop/mission/recruit";

    public static String URL_SHOP_JOB_ADD = BASE_2_0_URL + "front/shop-recruit/add";

    public static String URL_SHOP_JOB_UPDATE = BASE_2_0_URL + "front/shop-recruit/update";

    /**
     * Ends with a slash after pre/add, so a segment appended to it forms the last path part. It is
     * the pre/ counterpart of URL_SHOP_JOB_ADD.
     */
    public static String URL_SHOP_PRE_ADD_COUNT = BASE_2_0_URL + "front/shop-recruit/pre/add/";

    public static String URL_TEMPLATE_LIST = BASE_2_0_URL + "template/list";

    /**
     * The credit-user paths are on the user base, while URL_CREDIT_SETTING just below is on the
     * core base under bonus/.
     */
    public static String URL_CREDIT_ACTIVE = BASE_USER_URL + "credit-user/is-active";

    public static String URL_CREDIT_CREATE = BASE_USER_URL + "credit-user/create";

    public static String URL_CREDIT_SETTING = BASE_2_0_URL + "bonus/setting";

    //订单
    public static String URL_ORDER_LIST = BASE_USER_URL + "order/list";

    //账户流水
    public static String URL_COIN_USAGE = BASE_USER_URL + "user-statistics/coin-usage";

    /**
     * The cart list, remove and settle paths share resume/cart/ on the user base with
     * URL_RESUME_ADD_CART and URL_RESUME_CART_COUNT.
     */
    public static String URL_CART_LIST = BASE_USER_URL + "resume/cart/list";

    public static String URL_CART_DEL = BASE_USER_URL + "resume/cart/remove";

    public static String URL_CART_SETTLE_ACCOUNT = BASE_USER_URL + "resume/cart/settle-account";

    /**
     * The coupon list, bind and use paths share the coupon/ prefix on the user base.
     */
    public static String URL_COUPON_LIST = BASE_USER_URL + "coupon/coupon-list";

    public static String URL_COUPON_BIND = BASE_USER_URL + "coupon/bind-coupon";

    public static String URL_COUPON_USE = BASE_USER_URL + "coupon/use-coupon";

    public static String URL_SEARCH_RESUME = BASE_USER_URL + "search/search-resume-lib";

    public static String URL_SIGNUP_NUMBER = BASE_2_0_URL + "signup/ent-signup-numer";

    public static String URL_IS_WITHDRAW = BASE_USER_URL + "withdraw/is-withdraw";

    public static String URL_RESUME_SHARE_IMG = BASE_2_0_URL + "activitys/resume-price/share-img";

    public static String URL_SHOP_IMG = BASE_2_0_URL + "shop/img";

    public static String URL_SHOP_STAFF_SUBORDINATE = BASE_2_0_URL + "shop/staff/staff-subordinate";

    public static String URL_USER_RECOMMEND_SHOP = BASE_2_0_URL + "user-recommend/recommend-shop";

    public static String URL_USER_ORDER_INFO = BASE_USER_URL + "wx/order-info";

    /**
     * Creating a bonus is on the core base, while paying with credit or with coins (the next two
     * fields) goes to order/ paths on the user base.
     */
    public static String URL_USER_BONUS= BASE_2_0_URL + "recruit-bonus/create-bonus";

    public static String URL_USER_PAY_CREDIT= BASE_USER_URL + "order/credit/purchase-recruit";

    public static String URL_USER_PAY_COIN= BASE_USER_URL + "order/purchase-recruit";

    public static String URL_USER_ENROLL_COMMISSION= BASE_USER_URL + "commission/getShareCommission";


    //扫到人oss的key
    public static String URL_SSO_SAVE_INFO= BASE_2_0_URL + "sso/workers/info";
    //根据推广码查企业
    public static String URL_SSO_ENTERPRISEINFO= BASE_2_0_URL + "labour/enterprise/getEnterpriseInfo";
    //根据企业id查报名
    public static String URL_SSO_APPLY_LIST= BASE_2_0_URL + "sso/entRecruitApply/listEnterpriseRecruitApplicant";
    //企业未读消息
    public static String URL_SSO_APPLY_UNREAD= BASE_2_0_URL + "sso/signUp/getMessageNum";
    //查看员工信息
    public static String URL_SSO_STAFFINFO = BASE_2_0_URL + "labour/enterpriseStaff/getStaffInfoBySignUpId";
    /**
     * The enterprise-staff paths share labour/enterpriseStaff/ on the core base with
     * URL_SSO_STAFFINFO above and URL_SSO_CLOCK_LIST below.
     */
    public static String URL_SSO_SAVE_STAFFINFO = BASE_2_0_URL + "labour/enterpriseStaff/AppEnterpriseStaff";
    public static String URL_SSO_UPLOAD_IMG = BASE_2_0_URL + "labour/enterpriseStaff/upload";
    /**
     * The sso/, person/ and labour/ prefixes here all resolve against the same core base.
     */
    public static String URL_SSO_ME_ACCOUNTID = BASE_2_0_URL + "person/workers/meByAccountId";//获取微信用户配置信息
    public static String URL_SSO_USERINFO = BASE_2_0_URL + "sso/workers/userInfo";//用户主页信息
    public static String URL_PERSON_ONLINE = BASE_2_0_URL + "person/workers/online";//在线状态
    public static String URL_SSO_SET_PASSWORD = BASE_2_0_URL + "sso/account/setPassword";//设置密码
    public static String URL_SSO_CLOCK_LIST = BASE_2_0_URL + "labour/enterpriseStaff/clockList";//考勤工资明细
    public static String URL_TRIP_INFO = BASE_2_0_URL + "sso/signUp/tripInfo";//面试行程
    //刷新融云toke
    public static String URL_FRESH_RONGTOKEN = BASE_2_0_URL + "sso/account/refreshRongCloudToken";
    /**
     * The add, check and update paths share person/collect/ on the core base, even though their
     * inline comments read alike.
     */
    public static String URL_PERSON_COLLECT_ADD = BASE_2_0_URL + "person/collect/add";//收藏工作
    public static String URL_PERSON_COLLECT_CHECK= BASE_2_0_URL + "person/collect/checkUserCollect";//收藏工作
    public static String URL_PERSON_COLLECT_UPDATE= BASE_2_0_URL + "person/collect/update";//收藏工作
    /**
     * Unlike the person/collect/ paths around it, this one uses user/favorite/list, the prefix of
     * URL_SHOP_FAVORITE.
     */
    public static String URL_PERSON_COLLECT_STORE= BASE_2_0_URL + "user/favorite/list";//查看收藏工作
    public static String URL_PERSON_COLLECT_ENT = BASE_2_0_URL + "person/collect/getListCollectEnt";//查看收藏门店
    /**
     * Distinct from URL_SEARCH_RESUME: this path is search/lib, that one is
     * search/search-resume-lib, both on the user base.
     */
    public static String URL_RESUME_SEARCH = BASE_USER_URL + "search/lib";//简历查看权限
    //简历管家
    public static String URL_RESUME_OFFICE_LIST= BASE_USER_URL + "resume/official/resume-library";
    /**
     * The official search goes to search/official/ on the user base, and the official library list
     * above goes to resume/official/.
     */
    public static String URL_RESUME_OFFICE_SEARCH= BASE_USER_URL + "search/official/search-resume-lib";
    public static String URL_RESUME_SEARCH_GRADUATE = BASE_USER_URL + "search/graduate-resume";//搜索大学
    public static String URL_RESUME_SEARCH_MY= BASE_USER_URL + "search/my";//搜索我的简历列表
    public static String URL_RESUME_ATTACHED_LIST = BASE_USER_URL + "resume/attached-resume/list";//附件列表
    public static String URL_RESUME_SEARCH_RECOMMEND = BASE_USER_URL + "search/my/recommend";//简历搜索推荐
    public static String URL_RESUME_ADD_CART = BASE_USER_URL + "resume/cart/add";//添加进购物车
    public static String URL_RESUME_CART_COUNT = BASE_USER_URL + "resume/cart/count";//购物车数量
    public static String URL_RESUME_COIN_COUNT = BASE_USER_URL + "user-statistics/coin";//资产信息
    /**
     * The staff count and the shop count use different paths under shop/staff/; the shop count
     * path ends in a V2 segment.
     */
    public static String URL_SHOP_STAFF_COUNT = BASE_2_0_URL + "shop/staff/count/staff-subordinate";//管家数量统计
    public static String URL_SHOP_STAFF_SHOP_COUNT = BASE_2_0_URL + "shop/staff/count-shop/staff-subordinateV2";//门店数量统计
    /**
     * The substation lookup, update and list paths share substation/ on the core base.
     */
    public static String URL_CITY_SUBSTATION_CODE= BASE_2_0_URL + "substation/findByCode";
    public static String URL_CITY_SUBSTATION_USER= BASE_2_0_URL + "substation/updateSubByUserId";
    public static String URL_CITY_SUBSTATION_LIST= BASE_2_0_URL + "substation/listAllEnable";
    //获取 显示活动 //滚动文字 广告
    public static String URL_LABOUR_ACT = BASE_2_0_URL + "labour/enterpriseActivity/getEnterpriseActivity";

    //ali-金融
    public static String URL_FINANCE_FLOW = BASE_USER_URL + "trade-log/list";//流水
    /**
     * Versioned path (loan-v2 list), on the user base like URL_CREDIT_LOAN.
     */
    public static String URL_LOAN_LIST = BASE_USER_URL + "credit-loan/loan-list-v2";//贷款记录

    /**
     * Strips "core/" from the core base to reach the root of the core host, so in production
     * ".../core/" becomes the bare host root before advert/platform/query is added. String.replace
     * removes every literal "core/", including one inside a zalroto.server value.
     */
    public static String URL_AD= BASE_2_0_URL.replace("core/","") + "advert/platform/query";

    /**
     * The pre/fresh path sits beside the plain fresh path below, the same pre/ pattern as
     * URL_SHOP_PRE_ADD_COUNT.
     */
    public static String URL_PRE_FRESH = BASE_2_0_URL + "front/shop-recruit/pre/fresh";

    public static String URL_FRESH= BASE_2_0_URL + "front/shop-recruit/fresh";

    public static String URL_TOP_TERM_LIST= BASE_2_0_URL + "front/shop-recruit/getTopTermList";

    /**
     * The free variant of the top-term list differs only by the Free suffix on the path.
     */
    public static String URL_TOP_TERM_LIST_FREE= BASE_2_0_URL + "front/shop-recruit/getTopTermListFree";

    public static String URL_RERUIT_TOP= BASE_2_0_URL + "front/shop-recruit/top";

    public static String URL_GET_TOP_TIME= BASE_2_0_URL + "front/shop-recruit/getTopTime";

    /**
     * Refunding a bonus shares recruit-bonus/ with URL_USER_BONUS.
     */
    public static String URL_BONUS_REFUND= BASE_2_0_URL + "recruit-bonus/refund-bonus";


    //简历币
    public static String URL_FINANCE_CREDIT = BASE_USER_URL + "user-statistics/credit";//简历币

    /**
     * The v2 counterpart of URL_FINANCE_CREDIT; both are under user-statistics/ on the user base.
     */
    public static String URL_FINANCE_CREDIT_V2 = BASE_USER_URL + "user-statistics/credit-v2";//简历币

    public static String URL_FINANCE_MINE = BASE_USER_URL + "user-statistics/user-wallet";

    /**
     * The user, shop and shop-coin wallets are separate paths under user-statistics/.
     */
    public static String URL_WALLET_SHOP = BASE_USER_URL + "user-statistics/shop-wallet";

    public static String URL_FINANCE_SHOP = BASE_USER_URL + "user-statistics/shop-coin-wallet";

    /**
     * The finance paths below share finance/front/ on the core base.
     */
    public static String URL_FINANCE_WITHDRAW = BASE_2_0_URL + "finance/front/withdraw-v2";//提现申请
    public static String URL_FINANCE_CODE = BASE_2_0_URL + "finance/front/verify-code";//验证码
    /**
     * Resolves to the same string as URL_FINANCE_CODE, so both names reach one endpoint.
     */
    public static String URL_FINANCE_VERIFY_CODE = BASE_2_0_URL + "finance/front/verify-code";//验证码
    public static String URL_FINANCE_WITHDRAW_ACCOUNT = BASE_2_0_URL + "finance/front/change-alipay";//修改流水账户
    public static String URL_FINANCE_WITHDRAW_LIST = BASE_2_0_URL + "finance/front/withdraw-list";//提现记录

    public static String URL_FINANCE_SALARY = BASE_2_0_URL + "finance/front/view-salary";//获取账户

    /**
     * The trade and withdraw logs are on the user base, unlike the finance/front/ paths just
     * above.
     */
    public static String URL_TRADE_LOG = BASE_USER_URL + "trade-log/gold-list";//交易流水
    public static String URL_WITHDRAW_LOG = BASE_USER_URL + "withdraw/user/list";//提现流水

    public static String URL_COIN_LIST = BASE_USER_URL + "coin";//账户

    /**
     * Ends with a slash, so an appended segment lands under shop/asset/.
     */
    public static String URL_SHOP_ASSET = BASE_2_0_URL + "shop/asset/";//店铺资产

    //扫码送金币-兑换
    public static String URL_SHOP_EXCHANGE = BASE_USER_URL + "promotion-coin-user/exchange";

    public static String URL_CREDIT_LOAN = BASE_USER_URL + "credit-loan/loan-v2";//借贷

    /**
     * The agent views of children and of subordinates share agent/front/ on the core base.
     */
    public static String URL_AGENT_VIEW_CHILDREN = BASE_2_0_URL + "agent/front/view-children";//经纪人信息
    public static String URL_AGENT_VIEW_SUBORDINATE = BASE_2_0_URL + "agent/front/view-subordinate";//经纪人下属列表


    //字典接口
    public static String URL_DICT_JOB_LIST = BASE_DICT_URL + "job/list";//职位
    /**
     * Every dictionary list hangs off BASE_DICT_URL, so moving that base moves the whole group.
     */
    public static String URL_DICT_JOB_RANDOM = BASE_DICT_URL + "job/random";//随机获取的职位
    public static String URL_DICT_EDU_LIST = BASE_DICT_URL + "education/list";//学历
    public static String URL_DICT_AGE_LIST = BASE_DICT_URL + "age/list";//年龄
    public static String URL_DICT_SCALE_LIST = BASE_DICT_URL + "company/scale/list";//规模
    public static String URL_DICT_NATURE_LIST = BASE_DICT_URL + "company/nature/list";//性质
    public static String URL_DICT_EXPERIENCE_LIST = BASE_DICT_URL + "experience/list";//经验
    public static String URL_DICT_WELFARE_LIST = BASE_DICT_URL + "welfare/list";//福利
    public static String URL_DICT_EMOLUMENT_LIST = BASE_DICT_URL + "emolument/list";//薪资
    public static String URL_DICT_GENDER_LIST = BASE_DICT_URL + "gender/list";//性别
    /**
     * The three area paths return different shapes by path alone: areas, provinces, and a
     * level-based cascade (areaListForLevel).
     */
    public static String URL_DICT_AREA_LIST = BASE_DICT_URL + "area/areas";//区域
    public static String URL_DICT_INDUSTRY_LIST = BASE_DICT_URL + "industry/list";//行业
    public static String URL_DICT_PROVINCES_LIST = BASE_DICT_URL + "area/provinces";//市级列表
    public static String URL_DICT_AREA_LIST_LEVEL = BASE_DICT_URL + "area/areaListForLevel";//省市区级联列表

    /**
     * Each share address ends in a hash route with an empty query parameter, so appending an id
     * completes it. For example, BASE_WEB_URL + "#/job?recId=" + "42" yields the web root followed
     * by "#/job?recId=42".
     */
    public static String URL_WEB_JOB = BASE_WEB_URL + "#/job?recId=";//分享地址-职位
    public static String URL_WEB_COMPANY = BASE_WEB_URL + "#/company?entId=";//分享地址-门店
    public static String URL_WEB_APPLY = BASE_WEB_URL + "#/apply?id=";//分享地址-个人投递
    public static String URL_WEB_CIRCLE_DETAIL = BASE_WEB_URL + "#/circle?id=";//分享地址-圈子动态


      /**
       * Writes Config.BEBUG_SERVER only when the argument differs from its current value; in both
       * branches reSetUrl is called next. The URL fields above were computed from the flag's value
       * at class initialization.
       */
      public static void resetUrl( boolean debugServer) {
        // The statically imported BEBUG_SERVER is the same field as Config.BEBUG_SERVER and is
        // read on each call, so this comparison sees any earlier assignment.
        if (debugServer != BEBUG_SERVER) {
            // Assignment through the class name compiles because the field is non-final; any code
            // that reads the flag afterwards sees this value.
            Config.BEBUG_SERVER = debugServer;
            reSetUrl();
        } else {
            reSetUrl();
        }
    }





}
