/*
 * Queries pairing-support data. Each method puts its ids, filters and paging into a string map,
 * posts it to a "jdbf/info/" path under Configuration.getServerUrl(), and parses the reply into a
 * Map with the inherited objectMapper. No Cache values are read, so every request depends only on
 * the arguments.
 */
package com.bribetor.jzfp.client.pairsupport;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * 结对帮扶相关
 *
 * 
 */
public class SupportClient extends BaseClient {

	/**
	 * 获取结对帮扶单位的帮扶视图信息
	 * 
	 * @param bfdwId
	 *            结对帮扶单位id
	 * @return Map
	 * @throws Exception
	 */
	public Map<String, Object> getBfViewData(String bfdwId, String bfdwType, int pageNo, int PageSize)
			throws Exception {
		// Paging ints are turned into decimal strings because the request map holds only strings.
		Map<String, String> req = new HashMap<String, String>();
		req.put("bfdwId", bfdwId);
		req.put("bfdwType", bfdwType);
		req.put("pageNo", String.valueOf(pageNo));
		// The parameter is named PageSize but is sent under the key "pageSize", the same key the
		// other methods use.
		req.put("pageSize",String.valueOf(PageSize));
		// The three endpoints differ only in their final segment: bfdw-details, bfdw-list and
		// bfzrr-details.
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "jdbf/info/bfdw-details", req);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取结对帮扶单位列表
	 * 
	 * @param areaCode
	 * @param bfdwName
	 * @param lsgx
	 * @return Map
	 * @throws Exception
	 */
	public Map<String, Object> getJdbfList(String areaCode, String bfdwName,
			String lsgx, int pageNo, int PageSize) throws Exception {
		Map<String, String> req = new HashMap<String, String>();
		req.put("areaCode", areaCode);
		req.put("bfdwName", bfdwName);
		req.put("lsgx", lsgx);
		req.put("pageNo", String.valueOf(pageNo));
		req.put("pageSize",String.valueOf(PageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "jdbf/info/bfdw-list", req);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取结对帮扶人下某年的全部在册扶贫对象的帮扶信息
	 * 
	 * @param bfzrrId
	 *            帮扶责任人id
	 * @param year
	 *            扶贫年份
	 * @return Map
	 * @throws Exception
	 */
	public Map<String, Object> getHelpPeople(String bfzrrId, String year,
			int pageNo, int pageSize) throws Exception {
		Map<String, String> req = new HashMap<String, String>();
		// This request is keyed by responsible person id and year, while the two unit methods key
		// on bfdwId or on areaCode with name and lsgx filters.
		req.put("bfzrrId", bfzrrId);
		req.put("year", year);
		req.put("pageNo", String.valueOf(pageNo));
		req.put("pageSize",String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "jdbf/info/bfzrr-details", req);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

}
