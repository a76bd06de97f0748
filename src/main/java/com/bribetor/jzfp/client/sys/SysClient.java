/*
 * Wraps the system module's HTTP endpoints. Each public method builds a string-to-string request
 * map and passes it to post with a path relative to Configuration.getServerUrl(). It returns the
 * JSON reply parsed into a Map by the shared objectMapper. Callers read result fields from raw
 * maps themselves, and any network or parse failure is thrown to the caller as an Exception. Some
 * paths are written inline here and others come from Constants.
 */
package com.bribetor.jzfp.client.sys;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统模块
 */
public class SysClient extends BaseClient {

	/**
	 * Every request in this class passes through here. The base URL and path are joined as plain
	 * strings, and none of the paths start with a slash, so the base URL must end with one.
	 * Reading into Map.class yields Jackson's default types: nested maps, lists, numbers, booleans
	 * and strings. A reply that is not a JSON object makes readValue throw.
	 */
	private Map<String, Object> post(String path, Map<String, String> reqMap) throws Exception {
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + path, reqMap);
		return objectMapper.readValue(result, Map.class);
	}

	/** 用户登录（明文密码） */
	public Map<String, Object> userLogin(String userName, String passWord) throws Exception {
		// Only the two credentials go into the map; post adds no token or session field.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userName", userName);
		reqMap.put("passWord", passWord);
		return post("loginService/userLogin", reqMap);
	}

	/** 提交登录日志 */
	public Map<String, Object> summitLoginLog(Map<String, String> reqMap) throws Exception {
		// The caller builds the whole log map, so its keys reach the server unchanged.
		return post("base/system/saveLog", reqMap);
	}

	/** 是否不受号段限制的用户 */
	public Map<String, Object> IsSpecialUser(String userAccount) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userAccount", userAccount);
		return post("base/system/can-nolimit-login", reqMap);
	}

	/** 贫困户详细信息（year 为空时取最新年度） */
	public Map<String, Object> getFamilyInfoById(String familyId, String year) throws Exception {
		// Both entries are put even when null or empty, since HashMap accepts null values.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		return post(Constants.SEARCH_FAMILY, reqMap);
	}

	/** 贫困户位置签到 */
	public Map<String, Object> submitlocationSign(String userId, String latitude, String longitude, String familyId, String address) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("latitude", latitude);
		reqMap.put("longitude", longitude);
		reqMap.put("familyId", familyId);
		reqMap.put("address", address);
		return post(Constants.LocationSign, reqMap);
	}

	/** 保存贫困户地理位置 */
	public Map<String, Object> saveLocation(String userId, String latitude, String longitude, String familyId, String address) throws Exception {
		// Sends the same five fields as submitlocationSign, but to Constants.LocationSignSave
		// instead of Constants.LocationSign.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("latitude", latitude);
		reqMap.put("longitude", longitude);
		reqMap.put("familyId", familyId);
		reqMap.put("address", address);
		return post(Constants.LocationSignSave, reqMap);
	}

	/** 贫困户列表查询 */
	public Map<String, Object> searchHouseList(Map<String, String> reqMap) throws Exception {
		return post(Constants.SearchHouseList, reqMap);
	}

	/** 对象监管进度排行（state：4 全部，1 已脱贫，0 未脱贫） */
	public Map<String, Object> getDxdjProgressList(String areaCode, String state, String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("state", state);
		reqMap.put("year", year);
		return post("family/dxjg-profile/get-schedule-child", reqMap);
	}

	/** 采集进度（外出务工、户措施、帮扶责任人） */
	public Map<String, Object> getCollectIndexList(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		return post("analysis/cjjd/get-base", reqMap);
	}

	/** 村分组列表 */
	public Map<String, Object> getGroupList(String villageCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageCode", villageCode);
		return post("base/system/village/get-group", reqMap);
	}

	/** 字典（隶属关系 Jdbf_Lsgx 等） */
	public Map<String, Object> getPKTypeStateList() throws Exception {
		// The dictionary request carries an empty map, so no filter fields are sent.
		return post("base/system/dict", new HashMap<String, String>());
	}

	/** 户脱贫指标列表 */
	public Map<String, Object> getAnalysisUserData(String areaCode, String hasHouse, String score, String income,
			String houseHolder, String type, String pageNo, String pageSize) throws Exception {
		// All eight filters, paging included, travel as strings, so the caller formats pageNo and
		// pageSize, e.g. "1" and "20".
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("hasHouse", hasHouse);
		reqMap.put("score", score);
		reqMap.put("income", income);
		reqMap.put("houseHolder", houseHolder);
		reqMap.put("type", type);
		reqMap.put("pageNo", pageNo);
		reqMap.put("pageSize", pageSize);
		return post("family/tpzb/analysis", reqMap);
	}

	/** 精准指数排行（下级地区） */
	public Map<String, Object> getFpzsRankList(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		return post("analysis/ZsfxInfo/getZsfxList", reqMap);
	}

	/** 地区精准指数详情（type 1：户措施精准指数） */
	public Map<String, Object> getZsfxDetail(String areaCode, String type) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("type", type);
		return post(Constants.GET_ZSFX_DETAIL, reqMap);
	}

	/** 修改密码（密码为 MD5） */
	public Map<String, Object> changePwd(String userId, String oldPwd, String newPwd) throws Exception {
		// Both passwords are forwarded exactly as given; any hashing is left to the caller.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("oldPwd", oldPwd);
		reqMap.put("newPwd", newPwd);
		return post("loginService/change", reqMap);
	}

	/** 我的福利：领取流量包 */
	public Map<String, Object> getMyBenefits(String areaCode, String userId, String userAccount, String mobile) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("userId", userId);
		reqMap.put("userAccount", userAccount);
		reqMap.put("mobile", mobile);
		return post("base/system/order-flow-bag", reqMap);
	}

	/** 意见反馈 */
	public Map<String, Object> OpinionFeedback(String userId, String content) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("content", content);
		return post("feedback/feedBackService", reqMap);
	}
}
