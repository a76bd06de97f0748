/*
 * Holds the shared values the rest of the app reads by name: relative server paths, key strings
 * for stored user data and intent extras, response codes, digit-string codes, view-mode ints,
 * fixed identifiers and two ordered lookup tables. No logic runs here except at class
 * initialization, when DEBUG_LOG is fetched from Configuration and the two maps are filled. Every
 * field set from a literal is a compile-time constant that the Java compiler copies into each
 * class that uses it, so a changed value only reaches classes that are compiled again. The
 * writable shared state is indexStr and the contents of the two maps.
 */
package com.bribetor.jzfp.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 静态常量
 *
 */
public class Constants {

    /**
     * Values here are matched as exact, case-sensitive strings, so a key written by one class must
     * be read back with the same constant rather than a retyped literal that could differ by one
     * letter.
     */
    public static final String USER_ROLE = "user_role";// 村级，乡级，县级，省级角色区分

    public static final String COUNTY_CS_LIST = "county_cs_list";//县级措施标识
    public static final String FAMILY_CS_LIST = "family_cs_list";//户级措施标识
    public static final String FLOW_USED = "flow_used";//流量统计
    public static final String SAVE_SETTING_INFO = "save_setting_info";//是否显示消息提示
    public static final String UPDATEINFO = "updateInfo";//升级信息
    public static final String REFRESH_DOWN_CNT = "refreshDownCnt";//增刷新下载量


    /**
     * Some values in this file are plain names like this one, while others, such as LOGIN_LOG, are
     * slash-separated paths. Both kinds are bare strings with no leading slash.
     */
    public static final String GET_APP_INFO = "getAppInfo";

    /**
     * app应用
     */
    public static final String GET_APP_LIST = "getAppList";
    /**
     * 保存登录日志
     */
    public static final String LOGIN_LOG = "base/system/saveLog";


    /**
     * Left-side modes use 0 to 2 and right-side modes use 0 to 7 below. The two sets overlap:
     * LEFT_TYPE_NOMAL and RIGHT_TYPE_NOMAL are both 1, so an int alone does not tell which side's
     * set it came from.
     */
    public static final int LEFT_TYPE_HIDDEN = 0;
    public static final int LEFT_TYPE_NOMAL = 1;
    public static final int LEFT_TYPE_BACK = 2;

    /**
     * Within the right-side set each number from 0 to 7 appears once, so a switch over these
     * constants compiles without duplicate labels. A new right-side mode needs an unused number,
     * for example 8.
     */
    public static final int RIGHT_TYPE_HIDDEN = 0;
    public static final int RIGHT_TYPE_NOMAL = 1;
    public static final int RIGHT_TYPE_DELETE = 2;
    public static final int RIGHT_TYPE_FAV = 3;
    public static final int RIGHT_TYPE_MESSAGE = 4;
    public static final int RIGHT_TYPE_MESSAGE_UNREAD = 5;
    public static final int RIGHT_TYPE_SCAN = 6;
    public static final int RIGHT_TYPE_FILTER = 7;

    /**
     * This is the only field in the class that is not final. It starts as null and is shared by
     * all code in the process, so any class that assigns it changes what every other reader sees.
     */
    public static String indexStr;

    /**
     * Some names in this group are camel case, but each is still a constant. Only the string value
     * is compared, never the field name.
     */
    public static final String APP = "app";//系统
    public static final String INDEX_DATA = "measureInfo";//模块定义
    public static final String CHANNEL_LIST = "channelList";
    public static final String familyListInfo = "familyListInfo";
    public static final String searchYearList = "searchYearList";
    public static final String collectNum = "collectNum";
    public static final String collectYear = "collectYear";


    /**
     * Relative paths from here on are plain strings with no leading slash, unlike the identifiers
     * and digit codes mixed in among them.
     */
    public static final String CLIENTINFO_CLIENTNEW = "clientInfo/clientnew";
    public static final String CLIENTINFO_CLIENTSERVICE = "clientInfo/clientservice";
    public static final String NEWS_INFO = "news/newsInfo";
    public static final String OpinionFeedback = "feedback/feedBackService";
    /**
     * These two paths share the "family/info/" prefix with SEARCH_FAMILY and SearchHouseList
     * below. They differ only in their last segment.
     */
    public static final String LocationSign = "family/info/SignIn";// /签到功能
    public static final String LocationSignSave = "family/info/savePosition";// /签到保存功能
    public static final String MOBILE_RIGHTS = "MobileRights";
    public static final String QUERY_RIGHTS = "QueryRights";


    /**
     * This is the one string constant not set from a literal. It is evaluated once, when Constants
     * is first initialized, and that also initializes Configuration. Later changes to what
     * getDebugLogSign returns are not seen, and if that call throws, Constants itself fails to
     * initialize with an ExceptionInInitializerError.
     */
    public static final String DEBUG_LOG = Configuration.getDebugLogSign();

    //全屏图片模式－放大
    public static final int FULL_SCREEN_IMG_FANGDA = 0;
    //全屏图片模式－缩小
    public static final int FULL_SCREEN_IMG_SUOXIAO = 1;
    public static final String SMS_CODE = "user_msg_code";
    //应答码
    public static final String RESPONSE_CODE = "resCode";
    //成功
    public static final String RESPONSE_SUCCESS = "000";
    //失败
    public static final String RESPONSE_FAILED = "001";
    //已存在
    public static final String RESPONSE_ALREADY_HAS = "002";
    //非法用户，需要进行重新登录
    public static final String RESPONSE_ILLEGAL_USERS = "003";
    /**
     * RESPONSE_CODE and RESPONSE_MSG are key strings, while RESPONSE_SUCCESS through
     * RESPONSE_ILLEGAL_USERS are three-character code values. They must be compared with equals:
     * "000" does not match the string "0" or a numeric 0.
     */
    public static final String RESPONSE_MSG = "resMsg";
    //维护公告大图
    public static final String NOTICE_IMG_ID = "297e4e20543258b501543268f2860004";
    //上报使用说明
    public static final String TRAIN_IMG_ID = "297e4e20543258b501543269c7410006";
    //移动端注册政策通知通用版
    public static final String ID_GENGRAL_POLICY = "8a92e30f56d4e9c90156d568b5940006";
    //移动端注册政策通知普通版
    public static final String ID_COMMON_POLICY = "8a92e30f56d4e9c90156d56934850007";
    /**
     * Fixed identifiers like this one and those above are used exactly as written and are not
     * built from any other value. Changing a single character gives a different identifier.
     */
    public static final String ID_POLICY = "ff808081570966af01571217746c2068";
    //模式差异化确认提示
    public static final String DIFFERENCE_PROMPT = "DifferencePrompt";

    /**
     * ID_PLAN is an identifier like ID_POLICY, while NOTICE_MSG on the next line is a path of the
     * kind used for the other portal requests.
     */
    public static final String ID_PLAN = "8a92e30f56d4e9c90156d569e63a0008";
    public static final String NOTICE_MSG = "portal/PortalController/getRollList";

    //消息字符集编码
    public static final String CHAR_SET = "UTF-8";
    public static final int TOTAL_SEC = 60;
    /**
     * These two are literal message text, not keys or paths, so changing them changes only the
     * wording.
     */
    public static final String NOT_EDIT_DATA = "您不能修改该数据！";
    public static final String SYS_NET_ERROY = "亲,网络不给力！";
    public static final String SYS_PKTypeList = "sys_pkTypeList";
    /**
     * SYS_ZPYY, SYS_FPZT and SYS_PKWayMap all hold "sys_pkWayMap". Reading or writing under any of
     * the three reaches the same entry, and changing one constant's value would split that entry
     * apart.
     */
    public static final String SYS_ZPYY = "sys_pkWayMap";
    public static final String SYS_FPZT = "sys_pkWayMap";
    public static final String SYS_PKStateMap = "sys_pkStateMap";
    public static final String SYS_GROUPList = "sys_GroupList";
    public static final String SYS_TAG = "tag_log";
    /**
     * The first page index is zero, not one, and PAGE_SIZE fixes 10 entries per page.
     */
    public static final int PAGE_INDEX = 0;
    public static final int PAGE_SIZE = 10;
    /**
     * The string "1" appears here as VERCODE_TYPE_CHANGE_PWD and again as PSWD_TYPE_CHANGE. The
     * value alone does not show which set it came from, so each caller has to know which set it is
     * using.
     */
    public static final String VERCODE_TYPE_REGISTER = "0";
    public static final String VERCODE_TYPE_CHANGE_PWD = "1";
    //获取验证码的类型 1:修改密码；2:忘记密码
    public static final String PSWD_TYPE_CHANGE = "1";
    public static final String PSWD_TYPE_FORGET = "2";
    //新闻类型：1:普通新闻，2:新增图片文字新闻，3:新增视频文字新闻
    public static final int NEWS_NORMAL = 1;
    public static final int NEWS_PHOTOS = 2;
    public static final int NEWS_VIDEO = 3;
    // ---------------------------------------------------------------------
    //SP key
    public static final String USER_ACCOUNT = "user_account";    //账号
    public static final String USER_PASSWORD = "user_password";    //密码
    public static final String USER_NAME = "user_name";    //姓名
    public static final String USER_SEX = "user_sex";    //性别
    public static final String USER_NICK = "user_nick";    //昵称
    public static final String USER_ADDRESS = "user_address";    //地址
    public static final String USER_SIGN = "user_sign";    //个性标识
    public static final String USER_ORG_ID = "user_org_id";    //所属组织ID
    public static final String USER_ORG = "user_org";    //所属组织
    public static final String USER_ORG_TYPE = "user_org_type";    //所属组织编码
    public static final String USER_FACE = "user_face";    //头像
    /**
     * This key mixes upper and lower case, unlike the other all-lower-case user keys, and key
     * lookup is case-sensitive. "user_mdn" would name a different entry.
     */
    public static final String USER_MDN = "user_MDN";
    public static final String USER_TOWN_CODE = "user_town_code";    //用户乡级区域号
    public static final String USER_PROVINCE_CODE = "user_province_code";    //用户省级区域号
    public static final String USER_CITY_CODE = "user_city_code";    //用户市州级区域号
    public static final String USER_COUNTY_CODE = "user_county_code";    //用户县级区域号
    public static final String USER_AREA_CODE = "user_area_code";    //用户区级区域号
    public static final String USER_VILLAGE_CODE = "user_village_code";    //村级区域号
    /**
     * USER_ID and USER_BILL_INFO belong to the same key group as the entries above. They are key
     * names only and carry no default value.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_BILL_INFO = "user_bill_info";



    /**
     * url
     */
    // ---------------------------------------------------------------------
// url连接 开始

    public final static String USER_LOGIN = "loginService/userLogin";
    /**
     * This is an identifier string placed among the URL paths, not a path itself.
     */
    public final static String UPDO_IMG_ID = "297e4e2054559b24015456a67b060003";
    public final static String IS_SPECIAL_USER = "base/system/can-nolimit-login";
    public final static String GPRG_DATA = "base/system/order-flow-bag";
    /**
     * Digit codes such as this one are kept as String, so their exact length and digits stay
     * fixed. They compare with equals, not numerically.
     */
    public final static String POOL_MEASURES = "160304";
    public final static String HOME_LOG_STAT = "160205";
    /**
     * 切换服务提供号码
     */
    public final static String LOGINS_ERVICE_CHANGE = "loginService/change";

    /**
     * 获取区域信息
     */
    public final static String AREA_CODE = "areaInfo/allArea";
    /**
     * This area code is a twelve-character digit string. Keeping it as a String preserves every
     * digit and its width.
     */
    public static final String AREA_CODE_ROOT = "530000000000";
    public static final String LiveList = "live/liveList";
    public final static String NEWS_LIST = "news/newsList";
    public final static String NOTICE_TYPE_LIST = "portal/PortalController/getContentTypeList";
    //政策法规
    public final static String RULE_TYPE_LIST = "portal/PortalController/getZcfgTypeList";
    public final static String NOTICE_LIST = "portal/PortalController/getContentList";
    public final static String RULE_LIST = "portal/PortalController/getContenByKeytList";
    /**
     * FPCS_DICT and VILLAGE_FPCS_DICT further down both hold "fpcs/dict", so they address the same
     * path.
     */
    public final static String FPCS_DICT = "fpcs/dict";
    public final static String NOTICE_VIEW = "portal/PortalController/getContentDetail";


    /**
     * The task log paths here all start with "tasklog/", as do LOG_RANK_LIST through
     * LOG_COMMENT_COMMIT below. They differ only in the last segment.
     */
    public final static String TASK_LOG_STAT = "tasklog/getLogStat";
    public final static String TASK_LOG_LIST = "tasklog/list";
    public final static String TASK_SELF_LOG_LIST = "tasklog/selflist";
    public final static String TASK_SELF_SIGN_LIST = "tasklog/signList";
    public static final String TASK_FAMILYID = "tasklog/familyLog";

    /**
     * 弹动展示
     */
    public static final int FLING_MIN_VELOCITY = 0;
    /**
     * This has the same value as SYS_ZPYY and SYS_FPZT above.
     */
    public static final String SYS_PKWayMap = "sys_pkWayMap";
    public static final String SEARCH_FAMILY = "family/info/search-family";
    public static final String SMSPWD = "smspwd";
    public static final String DATA = "data";
    public final static String GET_AREA_DETAIL = "village/tpzb/get-area-detail";
    public final static String VILLAGE_TPZB_CHILD = "village/tpzb/tpzb-child";
    /**
     * This digit code sits among paths. It is a plain string like the others and is not joined to
     * any path here.
     */
    public final static String VILLAGE_FPCX_H_DETAIL = "160601";
    public final static String SearchHouseList = "family/info/search";
    public final static String LOG_RANK_LIST = "tasklog/logrank";
    public final static String SIGN_RANK_LIST = "tasklog/signrank";
    public final static String LOG_POOR_AND_ORG = "tasklog/poororg";
    public final static String LOG_COMMENT_COMMIT = "tasklog/logcomment";
    public final static String VILLAGE_TPZB_ANALYSIS = "village/tpzb/analysis";
    public final static String VILLAGE_TPZB_STAN = "village/tpzb/stan";
    public final static String USER_TPZB_STAN = "family/tpzb/stan";
    public final static String ANALYSIS_USER_LIST = "family/tpzb/analysis";
    /**
     * This path differs from FAMILY_MESSAGE below. Only the value decides which path is used.
     */
    public final static String FAMILY_MESSAGE_DETAIL = "family/familySearch";
    /**
     * 贫困户统计
     */
    public final static String STATISTICAL_HOME = "statistical/home";
    /**
     * 贫困户信息
     */
    public final static String FamilyInfoSearchWhere = "family/info/search-where";
    /**
     * 村级措施详情
     */
    public final static String VILLAGE_FPCS_DETAIL = "village/FpcsDetail/getFpcsDetail";
    /**
     * 贫困户五个一项目信息
     */
    public final static String FMAILY_FIVE_SEARCH = "family/WcwkDetail/getWcwkDetail";
    public final static String FAMILY_MESSAGE = "member/info/member-list";
    public final static String FAMILY_MESSAGE_SAVE = "family/save-family";
    public final static String FAMILY_INCOME = "family/income/get-list";
    public final static String FAMILY_HELPEFFECT_LIST = "family/helpeffect/get-list";
    public final static String FAMILY_HELPEFFECT_DETAIL = "family/helpeffect/get-detail";
    public final static String FAMILY_MEASURE_DETAIL = "family/FpcsDetail/getFpcsDetail";
    public final static String FAMILY_CX = "family/info/get-fpcx-by-familyid";
    public final static String FAMILY_DXJG = "family/dxjg-profile/get-self";
    public final static String FAMILY_DXJG_YEAR = "family/dxjg-profile/get-year";
    public final static String GET_DXJG_LIST = "family/dxjg-profile/get-child";
    public final static String FAMILY_DXJG_RANK = "family/dxjg-profile/get-top-child";
    /**
     * These three are key strings, not server paths, and share the "family" prefix in camel case.
     */
    public final static String INTENT_FAMILYID = "familyId";
    public final static String INTENT_FAMILYNAME = "familyName";
    public final static String INTENT_FAMILYYEAR = "familyYear";


    public final static String DEL_FILE_BY_FILE_ID = "file/info/delete";
    /**
     * Double-brace initialization creates an anonymous LinkedHashMap subclass whose instance block
     * runs the puts once, while the class initializes. Final fixes only the reference: the map
     * stays modifiable, and a put or remove anywhere changes it for every reader.
     */
    public static final Map<String, String> jylxMap = new LinkedHashMap<String, String>() {
        {
            // Keys are strings, so get("1") finds the first entry, while get(1) with an int key
            // returns null. Because LinkedHashMap keeps insertion order, iterating yields keys "1"
            // through "6" in that order.
            put("1", "学前教育");
            put("2", "义务教育");
            put("3", "普通高中教育");
            put("4", "中职教育");
            put("5", "高职教育");
            put("6", "普通本科教育");
        }
    };
    /**
     * This map is built the same way as jylxMap: insertion-ordered, string keys "1" to "6", and
     * shared and modifiable.
     */
    public static final Map<String, String> ytMap = new LinkedHashMap<String, String>() {
        {
            put("1", "种植");
            put("2", "养殖");
            put("3", "加工业");
            put("4", "电子商务");
            put("5", "乡村旅游");
            // This entry goes in last, so iteration ends with it. An entry added later by a put
            // call would follow it.
            put("6", "其他");
        }
    };

    //---------------------------------------------根据fileId查询文件--------------------------------------------------------
    public final static String GET_FILE_BY_ID_TYPE = "file/info/search";
    //上传文件（multipart：bizId、bizType、userId、file0..）
    public final static String UPLOAD_FILE = "file/info/upload";

    /**
     * 获取扶贫措施
     */
    public final static String GET_POOR_MEASURES = "fpxm-project/get-data-list";
    /**
     * These collect paths share the "analysis/cjjd/" prefix. They differ only in the last segment.
     */
    public final static String GET_COLLECT_INDEX_LIST = "analysis/cjjd/get-base";
    public final static String GET_COLLECT_BFZRR_LIST = "analysis/cjjd/get-bfzrr-child";
    public final static String GET_COLLECT_FPCS_LIST = "analysis/cjjd/get-hcs-child";
    public final static String GET_COLLECT_WCWK_LIST = "analysis/cjjd/get-wcwk-child";
    public final static String GET_DICT_VALS = "fpxm-project/get-dict-vals";
    /**
     * 查看帮扶单位列表
     */
    public final static String JDBF_LIST_DATA = "jdbf/info/bfdw-list";
    /**
     * 查看帮扶单位详情
     */
    public final static String JDBF_VIEW_DATA = "jdbf/info/bfdw-details";
    /**
     * 查看帮扶责任人详情
     */
    public final static String JDBF_HELP_PEOPLE_DATA = "jdbf/info/bfzrr-details";
    /**
     * This path also sits under "base/system/config/", as does GET_REPORT_INFO further down.
     */
    public final static String GET_COLLECT_QUARTER = "base/system/config/get-collect-quarter";

    /**文档操作相关
     * 删除贫困户帮扶措施附件
     */
    public final static String FPXM_DEL_FILE = "fpxm-project/delete-file";
    /**
     * 获取该扶贫措施的文档信息
     */
    public static final String FPXM_GET_FILE= "fpxm-project/get-files-show";

    /**
     * This path differs from COUNTRY_TEN_WORK below only in its first segment, "village" versus
     * "county".
     */
    public final static String TEN_WORK = "village/ten-work";

    /**
     * 贫困户已经添加了那里的帮扶措施
     */
    public final static String PKTypeMeasureList = "family/info/has-cs-family";
    /**
     * PKTypeList and FAMILY_MESSAGE_PARM further down both hold "family/parm-list".
     */
    public final static String PKTypeList = "family/parm-list";
    public final static String PKTypeStateList = "base/system/dict";
    public final static String PKGroupList = "base/system/village/get-group";

    public final static String WORK_TEAM = "village/work-team";

    public final static String WORK_TEAM_NEW = "village/work-team-new";
    /**
     * FAMILY_FPDX and FAMILY_FPDX_LIST on the next line have identical values. A request through
     * either constant goes to the same path.
     */
    public final static String FAMILY_FPDX = "family/fpdx-profile/get-self";
    public final static String FAMILY_FPDX_LIST = "family/fpdx-profile/get-self";
    public final static String FAMILY_FPDX_CHILD_LIST = "family/fpdx-profile/get-child";
    public final static String FAMILY_FPDX_MAIN = "base/fpdx-profile/get-home";
    public final static String FAMILY_SAVE_FPCS = "fpxm-project/save-fpxm-project";
    //---------------------------------------------扶贫绩效考核--------------------------------------
    public static final String JXKH_LIST = "jxkh/score-rank";//得分排名
    public static final String JXKH_ITEM = "jxkh/score-details";//得分项
    public static final String JXKH_YEAR = "jxkh/score-year";//年份
    /**
     * RIGHT_JXKH has eight digits, while RIGHT_COLLECT and RIGHT_POLICY have six. Its first six
     * digits are "160202", the value of RIGHT_VILLAGE_PICTURE_TPRD and RES_INDEX_JZZS.
     */
    public final static String RIGHT_COLLECT = "160206";
    public final static String RIGHT_JXKH = "16020202";
    public final static String RIGHT_POLICY = "160207";
    public final static String COUNTY_LIST = "county/search";
    public final static String COUNTRY_DETAIL = "county/detail";//县级基本信息详情
    public final static String RIGHT_FAMILY_PICTURE = "160305";
    public final static String RIGHT_FAMILY_PICTURE_EDIT = "16030501";//户级图片新增编辑
    public final static String RIGHT_FAMILY_PICTURE_TPRD = "160306";
    public final static String RIGHT_FAMILY_PICTURE_BFRD = "160307";//户级帮扶图片
    /**
     * RIGHT_VILLAGE_PICTURE_TPRD and RES_INDEX_JZZS further down both hold "160202".
     */
    public final static String RIGHT_VILLAGE_PICTURE_TPRD = "160202";//村级图片精准扶贫户推荐
    public final static String RIGHT_COUNTY_PICTURE_TPRD = "160701";//县级图片精准扶贫户推荐
    public static final String COUNTY_CONDITION = "county/search-condition";//条件筛选
    /**
     * This path has the same value as GET_COUNTY_FPCS_SPEC_VIEW further down.
     */
    public static final String COUNTRY_FPCS_DETAIL = "county/FpcsDetail/getFpcsDetail";//脱贫成效落实详情（县级）
    public static final String COUNTY_INTRODUCTION = "county/introduction";//概况
    public static final String COUNTRY_ACCEPTANCE = "county/acceptance-index";//扶贫指标
    public static final String COUNTRY_LAND = "county/land-resources";//土地资源
    public static final String COUNTRY_MOVE = "county/move-easily";//扶贫搬迁
    public static final String COUNTRY_HELP = "county/help-unit";//帮扶单位
    public static final String COUNTRY_SMALLLOANS = "county/small-loans";//小额贷款
    public static final String COUNTRY_PRODUCT = "county/production";
    public static final String COUNTRY_YULU = "county/yulu-plan";
    public static final String COUNTRY_PEOPLE = "county/population";//人口数据
    public static final String COUNTRY_TEN_WORK = "county/ten-work";//十项事务
    /**
     * RES_FPCX_NEXT_AREA and RES_INDEX_FPCX_H further down both hold "16020101".
     */
    public final static String RES_FPCX_NEXT_AREA = "16020101";
    public final static String RES_FPCX_NEXT_VILLAGE = "16020104";
    public final static String RES_FPZS_NEXT_AREA = "16020201";

    public final static String SBRD_H_DETAIL = "160303";
    public final static String FPCX_H_DETAIL = "160301";

    /**
     * This has the same value as FPCS_DICT.
     */
    public static final String VILLAGE_FPCS_DICT = "fpcs/dict";

    // ---------------------------------------------------------------------

    //---------------------------------------------村级基本信息--------------------------------------
    public final static String VILLAGE_INTRODUCTION = "village/introduction";
    /**
     * This constant is a path, unlike the region-code keys such as USER_VILLAGE_CODE.
     */
    public final static String VILLAGE_CODE = "village/list";
    public final static String GET_VILLAGE_POOR_MEASURES = "village/fpcs/list-single";

    //---------------------------------------------村级查询条件查询--------------------------------------
    public final static String GET_VILLAGE_CONDITION = "village/villagelist/get-condition";

    public static final String VILLAGE_BASIC_INFO = "village/basic";
    public static final String VILLAGE_VILLAGElIST_LIST = "village/villagelist/list";//列表数据
    public static final String FAMILY_FPCX = "family/fpcx/get-area-fpcx";
    public static final String VILLAGE_SEARCH_CONDITION = "village/search-condition";//条件筛选
    public static final String VILLAGE_SEARCH = "village/search";
    public static final String FAMILY_FPCX_FAMILY_LIST = "family/fpcx/get-family-list";
    public static final String VILLAGE_ZB = "village/acceptance-index";//2科指标
    public static final String FAMILY_ZB = "family/fpcx/get-family-fpcx";//户级2科指标
    public final static String VILLAGE_FPCX = "village/tpzb/get-area-fpcx";
    public final static String VILLAGE_FPCS_LIST = "village/fpcs/ListByFpcs";
    public final static String VILLAGE_FPCS_LIST_BY_CODE = "village/fpcs/ListByCode";
    public static final String VILLAGE_NATURAL_LIST = "village/group-list";
    public static final String VILLAGE_NATURAL_DETAIL = "village/group-detail";
    public static final String VILLAGE_DITAL = "village/content";
    public static final String VILLAGE_DITAL_INFO = "village/detail";
    public static final String VILLAGE_DEV_STATUS = "village/current";
    /**
     * These three strings differ only in their last lower-case letter, and comparison is
     * case-sensitive.
     */
    public static final String VILLAGE_DICT1 = "B2a";
    public static final String VILLAGE_DICT2 = "B2b";
    public static final String VILLAGE_DICT3 = "B2c";
    /**
     * This path shares the "base/system/config/" prefix with GET_COLLECT_QUARTER.
     */
    public static final String GET_REPORT_INFO = "base/system/config/get-year-quarter";

    /**
     * This has the same value as PKTypeList.
     */
    public static final String FAMILY_MESSAGE_PARM = "family/parm-list";
    public static final String FAMILY_MEMBER_DETAIL = "member/info/member-detail";
    public static final String FAMILY_MEMBER_SAVE = "member/save-member";
    public static final String FAMILY_MEMBER_DELETE = "member/delete";
    //查看条件
    public static final String GET_PARAMETER_VIEW = "family/info/family-cstz-info";
    //添加保存条件
    public static final String SAVE_CONDITION = "family/saveCondition";
    //获取条件查询
    public static final String GET_CONDITION = "family/info/life-condition";
    /**
     * The county and town condition paths below follow one pattern, "<level>/<level>-fpcs-list/"
     * plus "get-condition", "list" or "list-single". Only the first segments differ between the
     * two groups.
     */
    public static final String GET_COUNTY_FPCS_SEARCH_CONDITION = "county/county-fpcs-list/get-condition";
    public static final String FAMILY_FPCS_INDEX = "family/fpcs-profile/get-home";
    //县级脱贫成效条件查询（第一列表）
    public static final String GET_COUNTY_FPCS_SEARCH_LIST = "county/county-fpcs-list/list";
    //县级脱贫成效列表(子列表)
    public static final String GET_COUNTY_FPCS_SPEC_LIST = "county/county-fpcs-list/list-single";
    /**
     * This has the same value as COUNTRY_FPCS_DETAIL.
     */
    public static final String GET_COUNTY_FPCS_SPEC_VIEW = "county/FpcsDetail/getFpcsDetail";
    //乡级条件查询
    public static final String GET_TOWN_FPCS_SEARCH_CONDITION = "town/town-fpcs-list/get-condition";
    //乡级扶贫成效列表
    public static final String GET_TOWN_FPCS_SEARCH_LIST = "town/town-fpcs-list/list";
    //乡级脱贫成效列表(子列表)
    public static final String GET_TOWN_FPCS_SPEC_LIST = "town/town-fpcs-list/list-single";
    /**
     * These two paths share "family/FamilyList/" and differ only in the last segment.
     */
    public static final String GET_FPCS_FAMILY_LIST = "family/FamilyList/getList";
    public static final String GET_FPCS_SEARCH_ITEM = "family/FamilyList/getWhere";

// ---------------------------------------------------------------------
    public final static String RES_INDEX_FPCX = "160201";
    /**
     * The digit codes below are strings of six, eight or ten digits. Several longer ones start
     * with the digits of a shorter one, for example "16020301" begins with RES_INDEX_FPDX's
     * "160203".
     */
    public final static String RES_INDEX_FPCS = "160204";
    public final static String GET_FPZS_RANK_LIST = "analysis/ZsfxInfo/getZsfxList";
    public final static String GET_SPECIFIC_AREA = "family/fpcs-profile/get-child";
    public final static String RES_INDEX_FPDX = "160203";
    /**
     * The eight- and ten-digit codes from here to RES_DXJG_ZLPH all begin with "160203".
     * Declaration order has no effect on their values.
     */
    public final static String RES_INDEX_FPDX_NEAR = "16020301";
    public final static String RES_INDEX_FPDX_SHAKE = "16020302";
    public final static String OTHER_VISIT_RECORDS = "16020303";
    public final static String OTHER_VISIT_REPORT = "1602030301";
    public final static String OTHER_VISIT_COMMENT = "1602030302";
    public final static String RES_DXJG_MAIN = "16020304";
    public final static String RES_DXJG_JDPH = "1602030401";
    public final static String RES_DXJG_ZLPH = "1602030402";
    /**
     * This has the same value as RES_FPCX_NEXT_AREA.
     */
    public final static String RES_INDEX_FPCX_H = "16020101";
    /**
     * Each COMFIRM_HCS_ code after this one extends its "16040101" by two more digits.
     */
    public static final String COMFIRM_HCS_DATA = "16040101";

    public final static String RES_INDEX_FPCX_C = "16020102";
    public final static String RES_INDEX_JDBF = "160209";

    //---------------------------------------------数据核实--------------------------------------
    public static final String COMFIRM_HCS_JZDK = "1604010101";
    /**
     * This constant sits among the COMFIRM_HCS codes but shares its value with
     * RIGHT_VILLAGE_PICTURE_TPRD.
     */
    public final static String RES_INDEX_JZZS = "160202";
    public static final String COMFIRM_HCS_WSFP = "1604010103";
    public static final String COMFIRM_HCS_JYFP = "1604010104";
    public static final String COMFIRM_HCS_YDBQ = "1604010105";
    public static final String COMFIRM_HCS_SHJZ = "1604010106";
    public static final String COMFIRM_HCS_LDLPX = "1604010107";
    public static final String COMFIRM_HCS_YSAQ = "1604010108";
    public static final String COMFIRM_HCS_WFGZ = "1604010109";
    public static final String COMFIRM_HCS_HNZC = "1604010110";
    public static final String COMFIRM_HCS_ZXFP = "1604010111";
    // ---------------------------------------------------------------------
    public static final String COMFIRM_HCS_FMCY = "1604010102";
    public final static String FAMILY_FPDX_MAP = "analysis/fpdx/get-base";
    public final static String FPCX_UPLOAD_IMG = "16030201";
    public final static String FPCX_DELETE_IMG = "16030203";
    public final static String GET_FPDX_USERINFO = "family/fpdx-profile/get-extract-familys";
    /**
     * FAMILY_FPCX_RANK_LIST and GET_POOR_AREA further down both hold "family/fpcx/get-area-list".
     */
    public static final String FAMILY_FPCX_RANK_LIST = "family/fpcx/get-area-list";
    public final static String GET_FPCXPH_DETAIL = "family/fpcx/get-area-detail";
    public final static String GET_ZSFX_DETAIL = "analysis/ZsfxInfo/getZsfxDetail";
    public final static String FPCX_REUPLOAD_IMG = "16030202";
    public final static String FAMILY_FPDX_VILLAGE = "village/fpdx/get-self";
    public final static String FAMILY_FPDX_VILLAGE_LIST = "village/fpdx/get-child";
    public final static String ANALYSIS_DATA = "analysis/data";//分析图表的一级
    public static final String FAMILY_FPCX_DBL = "family/tpzb/dbl";
    /**
     * These three codes are declared in the order 01, 03, 02, which has no effect on their values.
     */
    public static final String ANALYSIS_FPDX_FPDX = "16050101";
    public static final String ANALYSIS_FPDX_WGYP = "16050103";
    public static final String ANALYSIS_FPDX_ZPYY = "16050102";
    public static final String ANALYSIS_WGYP_DATA = "analysis/fpdx/get-wgyp";
    public static final String ANALYSIS_PKHFB_DATA = "analysis/fpdx/get-reason";
    public static final String ANALYSIS_FPCX_C_TPZB = "16050302";
    public final static String GET_CHILD_INCOME_LIST = "analysis/fpcs/get-child-income-list";
    public final static String FAMILY_PERSON_IN_CHARGE = "family/info/get-bfzrr-list";
    public final static String FAMILY_PERSON_IN_CHARGE_NEW = "family/info/get-bfzrr-list-new";
    /**
     * This has the same value as FAMILY_FPCX_RANK_LIST.
     */
    public final static String GET_POOR_AREA = "family/fpcx/get-area-list";
    public final static String FAMILY_ELEVEN_CS_LIST = "family/fpcs-profile/get-self";
    public final static String SPECIAL_CS_LIST = "family/info/listByProjectId";
    /**
     * These four paths share the long "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/" prefix.
     * They differ only in the last segment.
     */
    public final static String UNCONFIRM_MEASURE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list";
    public final static String CONFIRM_MEASURE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-list";
    public final static String WSFP_CONFIRM_DETAIL = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail";
    public final static String WSFP_CONFIRM_SAVE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/save-data";
    public final static String GET_FPDX_USERLIST = "analysis/fpdx/get-ambient-family-list";
    public final static String ANALYSIS_FPCS_HCS_INCOME = "16050201";
    public static final String ANALYSIS_FPCX_H_TPZB = "16050301";
    /**
     * This path shares the "family/dxjg-profile/" prefix with FAMILY_DXJG and its sibling paths
     * above.
     */
    public static final String GET_DXJG_PROGRESS_LIST = "family/dxjg-profile/get-schedule-child";
}
