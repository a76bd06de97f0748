/*
 * Exposes county-level queries as blocking calls that each follow the same steps. A method puts
 * its arguments into a String-to-String map and posts it through HttpClient.getResPostJson to
 * Configuration.getServerUrl() plus a relative path. It then parses the reply with the inherited
 * objectMapper into an untyped Map, which it returns as is. No method catches anything, so network
 * and parse failures reach the caller as the declared Exception. Two methods also read shared
 * values from Cache when they build their requests.
 */
package com.bribetor.jzfp.client.county;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 县级信息客户端
 */
public class CountyClient extends BaseClient{

	//县级筛查条件
	public Map<String,Object> getCountyFpcsSearchCondition(String userId,String projectId) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("userId", userId);
		reqMap.put("projectId", projectId);
		
		// The path has no leading slash, so the configured server URL must end with one for the
		// joined address to be well formed.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/county-fpcs-list/get-condition",reqMap);
		// The reply is parsed as a raw Map, so callers must know the server's keys and cast nested
		// values themselves.
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
		
	public Map<String,Object> getCountyFpcsSearchList(String userId,String areaCode,String projectId,
			String whereJson,String reportDate,String type,int pageNo,int pageSize) throws Exception{
	
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("userId", userId);
		reqMap.put("areaCode", areaCode);
		reqMap.put("projectId", projectId);
		reqMap.put("whereJson", whereJson);
		reqMap.put("reportDate", reportDate);
		reqMap.put("type", type);
		// Page numbers travel as decimal strings, so pageNo 2 is sent as "2".
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/county-fpcs-list/list",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
		
	}
		
	/**
	 * Unlike the list query, this one sends no userId, reportDate, paging or filter.
	 */
	public Map<String,Object> getCountyFpcsSpecList(String areaCode,String projectId) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("projectId", projectId);
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/county-fpcs-list/list-single",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	public Map<String,Object> getCountyFpcsSpecView(String fpxmPKey,String projectId) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("fpxmPKey", fpxmPKey);
		reqMap.put("projectId", projectId);
		
		// Sends the same path and parameters as getCountryMeasureDetail, so the two return the
		// same reply for equal arguments.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/FpcsDetail/getFpcsDetail",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	public Map<String,Object> getCountyList(String areaCode,String countyName,String year,int pageNo,int pageSize) throws Exception{
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("countyName", countyName);
		// year is already a String, so this only changes a null year into the text "null" instead
		// of putting null in the map.
		reqMap.put("year", String.valueOf(year));
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/search",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	//县级筛条件
	public Map<String,Object> getCountySearchCondition() throws Exception{
				
		// Nothing is sent in the request body; the condition list does not depend on any argument.
		Map<String,String> reqMap = new HashMap<String,String>();
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/search-condition",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	//县级人口信息
	public Map<String,Object> getCountyPeopleInfo(String countyCode,String year) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		// The county code is sent under "countyXbm", while other calls such as
		// getCountyHelpUnitInfo send "areaCode".
		reqMap.put("countyXbm", countyCode);
		reqMap.put("year", year);
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/population",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
		
	}
	
	//帮扶信息
	public Map<String,Object> getCountyHelpUnitInfo(String areaCode,String year) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/help-unit",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
		
	}

	public Map<String,Object> getCountyYuluInfo(String countyCode,String year) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("countyXbm", countyCode);
		reqMap.put("year", year);
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/yulu-plan",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	//获取小额信贷信息
	public Map<String,Object> getCountySmallLoansInfo(String countyCode,String year) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("countyXbm", countyCode);
		reqMap.put("year", year);
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/small-loans",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	//获取易地搬迁信息
	public Map<String,Object> getCountyMoveInfo(String countyCode,String year) throws Exception{
		
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("countyXbm", countyCode);
		reqMap.put("year", year);
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/move-easily",reqMap);
		Map<String,Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	//县级贫情详情
	public Map<String,Object> getCountryDetail(String areaCode,String year) throws Exception{
				
				Map<String,String> reqMap = new HashMap<String,String>();
				reqMap.put("areaCode", areaCode);
				reqMap.put("year", year);
				// Cache.collectNum is read at call time, so the request carries whatever value the
				// shared cache holds at that moment.
				reqMap.put("dataNum", Cache.collectNum);
		
				String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/detail",reqMap);
				Map<String,Object> res = objectMapper.readValue(result, Map.class);
				return res;
				
		}
		
	
	
	//获取可利用土地和产业发展
	public Map<String,Object> getCountyLand(String countryXbm,String type,String year) throws Exception{
			
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("countyXbm", countryXbm);
			reqMap.put("year", year);
			String result;
			// Only the exact value "land" selects land-resources; every other value, including
			// "Land", goes to production. A null type throws before any request is made.
			if(type.equals("land")){
				result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/land-resources",reqMap);
			}else{
				result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/production",reqMap);
			}
			
			Map<String,Object> res = objectMapper.readValue(result, Map.class);
			return res;
			
	}
			
	//获取十项工程信息
	public Map<String,Object> getCountyTenWork(String countryXbm,String workno,String year) throws Exception{
			
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("countyXbm", countryXbm);
			reqMap.put("workNo", workno);
			reqMap.put("year", year);
				
			String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/ten-work",reqMap);
			Map<String,Object> res = objectMapper.readValue(result, Map.class);
			return res;
		}
			
	
	//获取扶贫措施信息列表
	public Map<String,Object> getCountryMeasureList(String pkId) throws Exception{
					
					Map<String,String> reqMap = new HashMap<String,String>();
					// psiFlag is always the constant "4", and userId comes from the shared Cache
					// rather than from an argument.
					reqMap.put("psiFlag", "4");
					reqMap.put("bussId", pkId);
					reqMap.put("userId", Cache.USER_ID);
					// The request map is written as JSON to the debug log before it is sent.
					Log.d("========", JSONUtil.writeMapSJSON(reqMap));
					String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"fpxm-project/get-data-list",reqMap);					
					Map<String,Object> res = objectMapper.readValue(result, Map.class);
					return res;
				}
			
	//获取扶贫措施信息详情
	public Map<String,Object> getCountryMeasureDetail(String fpxmPKey,String projectId) throws Exception{
			
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("fpxmPKey", fpxmPKey);
			reqMap.put("projectId", projectId);
			
			String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/FpcsDetail/getFpcsDetail",reqMap);
			Map<String,Object> res = objectMapper.readValue(result, Map.class);
			return res;
		}
		
	
	//获取县级概况
	public Map<String,Object> getCountyIntroduction(String areaCode,String year) throws Exception{
			
			Map<String,String> reqMap = new HashMap<String,String>();
			reqMap.put("areaCode", areaCode);
			reqMap.put("year", year);
			
			// The request is logged as JSON before it is posted, as in getCountryMeasureList.
			Log.d("json_====", JSONUtil.writeMapSJSON(reqMap));
			String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"county/introduction",reqMap);
			Map<String,Object> res = objectMapper.readValue(result, Map.class);
			return res;
		}
}
