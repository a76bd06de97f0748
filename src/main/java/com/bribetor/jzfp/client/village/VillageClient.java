/*
 * Wraps the village module's server endpoints in blocking calls. Each public method fills a
 * string-to-string request map, posts it to Configuration.getServerUrl() plus a relative path
 * through HttpClient.getResPostJson, and parses the JSON reply into a Map with the objectMapper
 * inherited from BaseClient. The class keeps no state of its own. Some methods read the static
 * Cache.USER_ID or Cache.collectNum, so those must be filled before the calls that use them. Any
 * failure in posting or parsing reaches the caller through throws Exception, and the methods can
 * be called in any order.
 */
package com.bribetor.jzfp.client.village;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 村务模块
 */
public class VillageClient extends BaseClient {
	/**
	 * Fetches the full area list from areaInfo/allArea; the suppression is needed because
	 * readValue with the raw Map.class gives an unchecked Map that is returned as Map<String,
	 * Object>.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getAreaCode() throws Exception {
		// The request carries no fields, but an empty map is still passed because getResPostJson
		// takes a map in every call.
		Map<String, String> reqMap = new HashMap<String, String>();
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "areaInfo/allArea", reqMap);
		// The reply text becomes a Map keyed by the JSON object's field names; if readValue cannot
		// parse it, the exception leaves the method unhandled.
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村列表(村务模块)
	 * @param villageName
	 *            搜索关键字
	 * @param isZctj
	 *            上周退出贫困村：0不是 1是
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageList(String villagecode,
			String villageType, String isZctj, String villageName,
			String year, int pageNo, int pageSize)
			throws Exception {

		// Searches villages with paging; every value is stored as a String because the request map
		// is Map<String, String>.
		Map<String, String> reqMap = new HashMap<String, String>();
		// areaCode is put as given, so a null villagecode is stored as a null value rather than as
		// text.
		reqMap.put("areaCode", villagecode);
		// The int paging values are turned into text, e.g. pageNo 2 and pageSize 20 become "2" and
		// "20".
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// String.valueOf on a String argument resolves to valueOf(Object), so a null villageType,
		// isZctj, villageName or year is sent as the four-letter text "null" rather than left null
		// as areaCode is.
		reqMap.put("villageType", String.valueOf(villageType));
		reqMap.put("isZctj", String.valueOf(isZctj));
		reqMap.put("villageName", String.valueOf(villageName));
		reqMap.put("year", String.valueOf(year));
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/search", reqMap);
		// The parsed reply is returned as the server sent it, with no check of its fields.
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 贫困村详情
	 * @param villagecode
	 *            地区编号
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageDital(String villagecode)
			throws Exception {
		// Village detail is looked up by the area code alone, posted under the key areaCode.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/content", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫车间列表
	 * @param villagecode
	 *            地区编号
	 * @param fpcsCode
	 *            扶贫车间ID
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFPCSVillageList(String villagecode,
			String fpcsCode, int pageNo, int pageSize) throws Exception {

		// Lists villages tied to one workshop, with paging.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		// The workshop code parameter is sent under the key fpcsId, the same key that
		// getFpcsDetail uses.
		reqMap.put("fpcsId", fpcsCode);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/fpcs/ListByFpcs", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫车间列表
	 * @param villagecode
	 *            地区编号
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFpcsByCode(String villagecode) throws Exception {
		// Lists workshops for one area; only areaCode is sent.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/fpcs/ListByCode", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫车间详情
	 * @param villagecode
	 *            地区编号
	 * @param fpcsId
	 *            扶贫车间ID
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFpcsDetail(String villagecode, String fpcsId)
			throws Exception {
		// Posts to the same village/fpcs/ListByCode path as getFpcsByCode; the only difference in
		// the request is the added fpcsId key.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		reqMap.put("fpcsId", fpcsId);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/fpcs/ListByCode", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取精准扶贫重点工作重点项目列表
	 * @param pkId
	 *            村主键
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageMeasureList(String pkId, String year)
			throws Exception {
		// Builds the project-list query for one village and year.
		Map<String, String> reqMap = new HashMap<String, String>();
		// psiFlag is always sent as the fixed text "1"; callers cannot change it.
		reqMap.put("psiFlag", "1");
		// The village key pkId is sent under the name bussId.
		reqMap.put("bussId", pkId);
		// The user id comes from the static Cache.USER_ID, not from a parameter, so it must be set
		// before this call; if it is still null, the map holds a null value.
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/get-data-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫车间字典
	 * @param dictType
	 *            分组类型
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFpcsDict(String dictType) throws Exception {
		// Fetches dictionary entries for the given group type from fpcs/dict.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("dictType", dictType);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpcs/dict", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取扶贫车间明细
	 * @param fpxmPKey
	 *            工作片和项目的主键
	 * @param projectId
	 *            项目ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageMeasureDetail(String fpxmPKey,
			String projectId, String year) throws Exception {
		// All three keys are passed through unchanged to village/FpcsDetail/getFpcsDetail.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmPKey", fpxmPKey);
		reqMap.put("projectId", projectId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/FpcsDetail/getFpcsDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村务基本情况
	 * @param villageId
	 *            村ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageDetail(String villageId, String year)
			throws Exception {
		// Basic village situation for a given village id and year.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村搜索条件
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageSearchCondition() throws Exception {
		// Search-condition options are requested with an empty map, as in getAreaCode.
		Map<String, String> reqMap = new HashMap<String, String>();
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/search-condition", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村民小组列表
	 * @param villageId
	 *            村ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageNaturalList(String villageId,
			String year) throws Exception {
		// Lists the villager groups of one village for a year.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/group-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村民小组详情
	 * @param groupId
	 *            村民小组ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageNaturalDetail(String groupId,
			String year) throws Exception {
		// Detail of one villager group, keyed by groupId and year.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("groupId", groupId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/group-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村脱贫攻坚指标
	 * @param villageId
	 *            村ID（非村类型时为地区编号）
	 * @param year
	 *            年度
	 * @param type
	 *            "village"为村，其他按县查询
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageZB(String villageId, String year,
			String type) throws Exception {
		// year is put before the branch, so both the village and the county request carry it.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("year", year);
		// result is assigned in each branch, so it is always set before the parse on the shared
		// last lines.
		String result;
		// type.equals throws a NullPointerException before any request if type is null. The match
		// is case-sensitive, so only the exact text "village" takes this branch, and any other
		// value such as "county" or "Village" goes to the county endpoint.
		if (type.equals("village")) {
			// In the village branch the id is sent as villageId to village/acceptance-index.
			reqMap.put("villageId", villageId);
			// 请求
			result = HttpClient.getResPostJson(Configuration.getServerUrl()
					+ "village/acceptance-index", reqMap);
		} else {
			// The county branch adds dataNum from the static Cache.collectNum, which must be
			// filled beforehand. The same villageId argument is sent here as areaCode, so the
			// caller passes an area code in that case.
			reqMap.put("dataNum", Cache.collectNum);
			reqMap.put("areaCode", villageId);
			// 请求
			result = HttpClient.getResPostJson(Configuration.getServerUrl()
					+ "county/acceptance-index", reqMap);
		}

		// Both endpoints' replies are parsed the same way, so callers get a Map whichever branch
		// ran.
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村工作队信息
	 * @param villageId
	 *            村ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageWorkList(String villageId, String year)
			throws Exception {
		// Work-team information from village/work-team; getVillageNewWorkList sends the same two
		// keys to a different path.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/work-team", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村小康进度
	 * @param villageId
	 *            村ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageSDevStatus(String villageId,
			String year) throws Exception {
		// Moderate-prosperity progress for a village and year, from village/current.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/current", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取十大工作情况
	 * @param villageId
	 *            村ID
	 * @param workName
	 *            十大工作名称
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageTenWork(String villageId,
			String workName, String year) throws Exception {
		// workName picks which of the ten work areas the server reports on.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("workName", workName);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/ten-work", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村基本信息
	 * @param villageId
	 *            村ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageBasicInfo(String villageId, String year)
			throws Exception {
		// Basic village information from village/basic, keyed by village id and year.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/basic", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取采集周状态
	 * @param userId
	 *            用户编号
	 * @param areaCode
	 *            贫困村编号
	 * @param projectId
	 *            项目id
	 * @param pkzt
	 *            list状态 多个用’,‘分割
	 * @param whereJson
	 *            检索条件
	 * @param reportDate
	 *            上次采集时间
	 * @param type
	 *            类型
	 * @param year
	 *            年度
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageConditionList(String userId,
			String areaCode, String projectId, String pkzt, String whereJson,
			String reportDate, String type, String year, int pageNo,
			int pageSize) throws Exception {
		// Paged list of collection-week status.
		Map<String, String> reqMap = new HashMap<String, String>();
		// All string arguments are copied into the map without conversion, so nulls stay null.
		reqMap.put("userId", userId);
		reqMap.put("areaCode", areaCode);
		reqMap.put("projectId", projectId);
		reqMap.put("pkzt", pkzt);
		// whereJson must already be JSON text; it is sent as one string value and is not built or
		// checked here.
		reqMap.put("whereJson", whereJson);
		reqMap.put("reportDate", reportDate);
		reqMap.put("type", type);
		reqMap.put("year", year);
		// Only the paging values need converting from int to text.
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/villagelist/list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取特色产业重点项目列表
	 * @param projectid
	 *            项目ID
	 * @param villageid
	 *            贫困村ID
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageSpecMeasureList(String projectid,
			String villageid) throws Exception {
		// Key-project list for one project and village.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("projectId", projectid);
		reqMap.put("villageId", villageid);
		// As in getVillageMeasureList, the user id is read from Cache.USER_ID rather than passed
		// in.
		reqMap.put("userId", Cache.USER_ID);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/fpcs/list-single", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取贫困指标分析列表（搜索）
	 * @param areaCode
	 *            地区编号
	 * @param score
	 *            评分等级
	 * @param pkfsl
	 *            开始处理状态
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageTpzbList(String areaCode,
			String score, String pkfsl, int pageNo, int pageSize)
			throws Exception {
		// Paged indicator-analysis search.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		// score and pkfsl are passed through as given, with no mapping of their values here.
		reqMap.put("score", score);
		reqMap.put("pkfsl", pkfsl);
		// pageNo and pageSize are the only int values and are the only ones converted to text.
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/tpzb/analysis", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取贫困指标基准值
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageTpzbStan() throws Exception {
		// Indicator baseline values take no parameters, so an empty map is posted.
		Map<String, String> reqMap = new HashMap<String, String>();
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/tpzb/stan", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 贫困指标排名
	 * @param areaCode
	 *            地区编号
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageTPZBchild(String areaCode)
			throws Exception {
		// Ranking data below the given area code, from village/tpzb/tpzb-child.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/tpzb/tpzb-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取贫困返贫测算详情
	 * @param areaCode
	 *            地区编号
	 * @param type
	 *            类型
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillagefpcxphDetail(String areaCode,
			String type) throws Exception {
		// Relapse-estimate detail for an area and type.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("type", type);
		// The outgoing parameters are written as JSON to the debug log under the tag "json_===="
		// before the request is made.
		Log.d("json_====", JSONUtil.writeMapSJSON(reqMap));
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/tpzb/get-area-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * getVillageIntroduction村庄介绍
	 * @param villageId
	 *            村id
	 * @param year
	 *            年份
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageIntroduction(String villageId,
			String year) throws Exception {
		// Village introduction for a village id and year.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// Logs the request map the same way as getVillagefpcxphDetail before posting.
		Log.d("json_====", JSONUtil.writeMapSJSON(reqMap));
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/introduction", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取村工作队信息
	 * @param villageId
	 *            村ID
	 * @param year
	 *            年度
	 * @return 组装结果：Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVillageNewWorkList(String villageId,
			String year) throws Exception {
		// Same parameters as getVillageWorkList, but posted to village/work-team-new, so the two
		// can return different data.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// 请求
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/work-team-new", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

}
