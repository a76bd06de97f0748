/*
 * Exposes one method per server endpoint. Each method builds a fresh string-to-string request map,
 * appends an endpoint path to Configuration.getServerUrl(), passes both to
 * HttpClient.getResPostJson, and parses the returned text with the inherited objectMapper into a
 * Map<String, Object>. That map is returned without further checks. Apart from objectMapper,
 * methods share no instance state; the only shared inputs are static values read at call time:
 * Cache.USER_ID, and Cache.USER_AREA_CODE in saveFamilyFpcs. No method here depends on another
 * having run first, and none catches anything, so transport or parsing failures reach the caller
 * as the declared Exception.
 */
package com.bribetor.jzfp.client.family;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The objectMapper used by every method comes from BaseClient. Every public method takes plain
 * strings or ints and returns the decoded reply as an untyped map whose keys and nesting are set
 * by the server, so callers read fields by name and cast them.
 */
public class FamilyClient extends BaseClient {


	/**
	 * pageNo and pageSize are sent as decimal strings: pageNo 3 and pageSize 15 become "3" and
	 * "15". No range check is made, so zero or negative values are sent as they are.
	 */
	public Map<String, Object> familyMessage(String familyId, String year,
			int pageNo, int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "member/info/member-list", reqMap);
		// readValue is given the raw Map.class, so the result is an unchecked map assigned to
		// Map<String, Object>. A reply that cannot be parsed throws here and propagates out of the
		// method.
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Sends only familyId; unlike most household lookups in this class, no year field is included.
	 */
	public Map<String, Object> familyMessageDetail(String familyId)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/familySearch", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Same two keys as familyPersonInChargeNew; the two differ only in the path suffix, so the
	 * endpoint is chosen by which method the caller uses.
	 */
	public Map<String, Object> familyPersonInCharge(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/info/get-bfzrr-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * Identical request to familyPersonInCharge except for the path, which ends in -new.
	 */
	public Map<String, Object> familyPersonInChargeNew(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/info/get-bfzrr-list-new", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Keyed by familyId and year, like getCondition and getFamilyIncome; only the path differs.
	 */
	public Map<String, Object> getFamilyFiveSearch(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/WcwkDetail/getWcwkDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The two ids are sent under their own names, fpxmPKey and projectId, and no familyId is sent,
	 * so the record is addressed by this pair alone.
	 */
	public Map<String, Object> getFamilyMeasureDetail(String fpxmPKey, String projectId)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmPKey", fpxmPKey);
		reqMap.put("projectId", projectId);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/FpcsDetail/getFpcsDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * Same path and same single areaCode key as getFpdxList; the only difference is that
	 * getFpdxList writes the request to the debug log first.
	 */
	public Map<String,Object> getFPDXGeneral(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpdx-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Takes the same two arguments as getFamilyZB but also adds the current Cache.USER_ID and
	 * targets a different path.
	 */
	public Map<String, Object> getFamilyCX(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		// Cache.USER_ID is a static value read at call time; whatever it holds then, including
		// null, is what goes into the map.
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/info/get-fpcx-by-familyid", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Sends familyId and year only, without the userId that getFamilyCX adds.
	 */
	public Map<String, Object> getFamilyZB(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcx/get-family-fpcx", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Same request shape as getFamilyZB, sent to the income list path.
	 */
	public Map<String, Object> getFamilyIncome(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/income/get-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Looks up one member by memberId and year. memberId is the same key that familyMemberSave and
	 * familyMemberDelete send.
	 */
	public Map<String, Object> familyMemberInput(String memberId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("memberId", memberId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "member/info/member-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Adds Cache.USER_ID next to memberId. The reply is not examined here, so whether the delete
	 * succeeded is visible only in the returned map.
	 */
	public Map<String, Object> familyMemberDelete(String memberId)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("memberId", memberId);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "member/delete", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Copies eighteen parameters plus Cache.USER_ID into nineteen request keys.
	 */
	public Map<String, Object> familyMemberSave(String familyMemberId,
			String familyId, String memberName, String memeberSex,
			String credentialsType, String numberId, String relation,
			String nation, String isMarried, String education,
			String isStudent, String isHealth, String workAbility,
			String laborSituation, String laborTime, String isCms,
			String isPension, String addReasion) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The parameter is renamed on the wire: familyMemberId goes out under memberId, the key
		// used by member-detail and delete.
		reqMap.put("memberId", familyMemberId);
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("familyId", familyId);
		reqMap.put("memberName", memberName);
		// Keys are sent exactly as spelled here, memeberSex and addReasion included. Changing the
		// spelling changes the field name the request carries.
		reqMap.put("memeberSex", memeberSex);
		reqMap.put("credentialsType", credentialsType);
		reqMap.put("numberId", numberId);
		reqMap.put("relation", relation);
		reqMap.put("nation", nation);
		reqMap.put("isMarried", isMarried);
		reqMap.put("education", education);
		reqMap.put("isStudent", isStudent);
		reqMap.put("isHealth", isHealth);
		reqMap.put("workAbility", workAbility);
		reqMap.put("laborSituation", laborSituation);
		reqMap.put("laborTime", laborTime);
		reqMap.put("isCms", isCms);
		reqMap.put("isPension", isPension);
		reqMap.put("addReasion", addReasion);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "member/save-member", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Sends twelve parameters under their own names plus Cache.USER_ID, thirteen keys in all. The
	 * key standerd is spelled as written and must stay so to keep the same field name.
	 */
	public Map<String, Object> familyMessageSave(String familyArea,
			String familyMaster, String numberId, String familyId,
						 String familyPhone, String bank, String bankAccount,
						 String familyFlag, String standerd, String poorProperty, String mainPoorReason, String familyPoorOtherRea) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("familyArea", familyArea);
		reqMap.put("familyMaster", familyMaster);
		reqMap.put("numberId", numberId);
		reqMap.put("familyId", familyId);
		reqMap.put("familyPhone", familyPhone);
		reqMap.put("bank", bank);
		reqMap.put("bankAccount", bankAccount);
		reqMap.put("familyFlag", familyFlag);
		reqMap.put("standerd", standerd);
		reqMap.put("poorProperty", poorProperty);
		reqMap.put("mainPoorReason", mainPoorReason);
		reqMap.put("familyPoorOtherRea", familyPoorOtherRea);

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/save-family", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * type is fixed at "001" for every call; only year comes from the caller.
	 */
	public Map<String, Object> familyParmList(String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("type", "001");
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/parm-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取帮扶措施
	 * @param pkId
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getPoolMeasureList(String pkId,String year) throws Exception {
		// The pkId argument is sent under the key bussId. psiFlag is fixed at "2", the same value
		// that saveFamilyFpcs and getDictVals send.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("psiFlag", "2");
		reqMap.put("bussId", pkId);
		reqMap.put("year", year);
		reqMap.put("userId",Cache.USER_ID);
		// Writes the full request map as JSON to the debug log before the call, so the exact
		// fields sent can be seen there.
		Log.d("========", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "fpxm-project/get-data-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Builds the save request from six arguments plus three values added here: userId from Cache,
	 * areaCode from Cache.USER_AREA_CODE, and the fixed psiFlag "2".
	 */
	public Map<String, Object> saveFamilyFpcs(String id, String bussId, String projectId, String reportUser, String reportPhone, String dataInfo) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("id", id);
		reqMap.put("bussId", bussId);
		reqMap.put("userId",Cache.USER_ID);
		reqMap.put("projectId",projectId);
		// When Cache.USER_AREA_CODE is null, an empty string is sent. Otherwise its areaCode entry
		// goes through StringHelper.convertToString; if the entry is missing, get returns null and
		// that null is what the helper receives.
		reqMap.put("areaCode", Cache.USER_AREA_CODE!=null? StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")):"");
		reqMap.put("psiFlag", "2");
		reqMap.put("reportUser",reportUser);
		reqMap.put("reportPhone",reportPhone);
		// dataInfo is passed through as one string; any structure inside it is built by the
		// caller.
		reqMap.put("dataInfo",dataInfo);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "fpxm-project/save-fpxm-project", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * proId is sent under proId here, whereas getSpecicalCsList sends its proId argument as
	 * projectId. psiFlag is fixed at "2".
	 */
	public Map<String, Object> getDictVals(String proId, String bussId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("proId", proId);
		reqMap.put("bussId", bussId);
		reqMap.put("psiFlag","2");
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "fpxm-project/get-dict-vals", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Reads by familyId and year; saveCondition writes to a different path and takes a single
	 * string instead.
	 */
	public Map<String, Object> getCondition(String familyId, String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/info/life-condition", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The whole conditions payload travels as one string value; nothing here shapes or validates
	 * it.
	 */
	public Map<String, Object> saveCondition(String conditions) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("conditions", conditions);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/saveCondition", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * exdId is always sent as an empty string next to the caller's bizId.
	 */
	public Map<String, Object> getFpxmFile(String bizId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("bizId", bizId);
		reqMap.put("exdId","");
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "fpxm-project/get-files-show", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Sends only relationId; no user id is added, unlike deleteFileInfoByFileId, which sends
	 * userId, bizId and bizType.
	 */
	public Map<String, Object> delFpxmFile(String relationId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("relationId", relationId);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "fpxm-project/delete-file", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Adds Cache.USER_ID to the dictType supplied by the caller.
	 */
	public Map<String, Object> getFpcsDict(String dictType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("dictType", dictType);
		reqMap.put("userId",Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "fpcs/dict", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * proId is sent under the key projectId. reportData is always an empty string, and userId
	 * comes from Cache.
	 */
	public Map<String, Object> getSpecicalCsList(String proId, String bussId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("projectId", proId);
		reqMap.put("bussId", bussId);
		reqMap.put("userId",Cache.USER_ID);
		reqMap.put("reportData","");
		// Logs the four request fields as JSON before sending.
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/info/listByProjectId", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Sends areaCode alone to the family/fpcx area path; getVillageFpcxMap sends the same key to a
	 * village/tpzb path.
	 */
	public Map<String,Object> getFpcxMap(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcx/get-area-fpcx", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Same single-key request as getFpcxMap, differing only in the path prefix.
	 */
	public Map<String,Object> getVillageFpcxMap(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "village/tpzb/get-area-fpcx", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * areaCode and poorType go to family/fpcx/get-area-list, the same path and keys
	 * GetFpcxAreaData uses. This variant logs the request first.
	 */
	public Map<String,Object> getRankList(String areaCode,String poorType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("poorType",poorType);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcx/get-area-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * Same request as getRankList without the debug log line.
	 */
	public Map<String,Object> GetFpcxAreaData(String areaCode,String poorType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("poorType",poorType);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcx/get-area-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The projectid argument is sent under projectId with a capital I. pkzt is passed through
	 * unchanged.
	 */
	public Map<String,Object> GetFpcsSpeAreaData(String areaCode,String projectid,String pkzt) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("projectId",projectid);
		reqMap.put("pkzt",pkzt);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcs-profile/get-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * Sends six keys. The two int paging arguments become strings, so pageNo 1 and pageSize 20 go
	 * out as "1" and "20"; the four string filters are forwarded as given.
	 */
	public Map<String,Object> getFpcxFamilyListMap(String areaCode,String houseHolder,String poorStatus,String isDaBiao,int pageNo, int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("houseHolder",houseHolder);
		reqMap.put("poorStatus",poorStatus);
		reqMap.put("isDaBiao",isDaBiao);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcx/get-family-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * Sends areaCode to the fpcs-profile home path after logging it.
	 */
	public Map<String,Object> getFpcsIndexData(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcs-profile/get-home", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	/**
	 * The poorType argument is sent under the key type, not poorType as in getRankList. Callers
	 * passing the same value to both methods therefore fill different fields.
	 */
	public Map<String,Object> getElevenCSList(String areaCode,String poorType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("type", poorType);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpcs-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Same path and key as getFPDXGeneral, with an added log line.
	 */
	public Map<String,Object> getFpdxList(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpdx-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Adds year to areaCode and targets the child path under fpdx-profile; getFpdxVillageList
	 * sends the same two keys to village/fpdx/get-child.
	 */
	public Map<String,Object> getFpdxChildList(String areaCode,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpdx-profile/get-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	

	

	


	/**
	 * Sends an empty request map, so the URL path alone selects the reply.
	 */
	public Map<String,Object> getReport() throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "base/system/config/get-year-quarter", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The name argument is sent as houseHolder. pageNo is forwarded as the caller's string with no
	 * conversion or check, unlike the int-paged methods, and pageSize is fixed at "20" whatever
	 * the caller needs.
	 */
	public Map<String, Object> getConfirmList(String areaCode,
			String confirmState, String name, String pageNo) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode",areaCode);
		reqMap.put("confirmState", confirmState);
		reqMap.put("houseHolder", name);
		reqMap.put("pageNo",pageNo);
		reqMap.put("pageSize","20");
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The familyid argument is sent under familyId with a capital I.
	 */
	public Map<String, Object> getConfirmFamilyList(String familyid) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId",familyid);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Looks up one record by fpxmKey and logs the request first.
	 */
	public Map<String, Object> getWsfpConfirmDetail(String fpxmKey) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmKey",fpxmKey);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * contextJson is sent as one string value and is not parsed here. Cache.USER_ID is added, and
	 * the full map, including contextJson, is written to the debug log before sending.
	 */
	public Map<String, Object> saveWsfpConfirm(String fpxmKey, String contextJson,String confirmStatus) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmKey",fpxmKey);
		reqMap.put("contextJson",contextJson);
		reqMap.put("confirmStatus",confirmStatus);
		reqMap.put("userId",Cache.USER_ID);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/save-data", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Keyed by familyId and year; getFamilyBfcxDetail adds dataNum to reach a single entry.
	 */
	public Map<String, Object> getFamilyBfcxList(String familyId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId",familyId);
		reqMap.put("year",year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "family/helpeffect/get-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * dataNum is forwarded as a string alongside familyId and year, with no check.
	 */
	public Map<String, Object> getFamilyBfcxDetail(String familyId, String year, String dataNum) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId",familyId);
		reqMap.put("year",year);
		reqMap.put("dataNum",dataNum);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "family/helpeffect/get-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The code argument is sent under the key areaCode.
	 */
	public Map<String,Object> getFpdxMap(String code) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", code);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "analysis/fpdx/get-base", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Takes userId as an argument rather than reading Cache.USER_ID, so the caller decides which
	 * user id is sent.
	 */
	public Map<String, Object> deleteFileInfoByFileId(String fileId,String userId, String bizId,String bizType ) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fileId", fileId);
		reqMap.put("userId", userId);
		reqMap.put("bizId", bizId);
		reqMap.put("bizType", bizType);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "file/info/delete", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 按业务编号和类型查询文件（照片）列表：bizId 为户、村或县的编号，bizType 为照片类型
	 */
	public Map<String, Object> getFileByIdType(String bizId, String bizType) throws Exception {
		// The path comes from Constants.GET_FILE_BY_ID_TYPE rather than a literal, and userId is
		// read from Cache at call time.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("bizId", bizId);
		reqMap.put("bizType", bizType);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + Constants.GET_FILE_BY_ID_TYPE, reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * The coordinates and radius are strings passed through without parsing, so any format checks
	 * happen outside this method.
	 */
	public Map<String,Object> getFpdxUserList(String areaCode ,String userId,String postionx,String postiony,String radius) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("userId", userId);
		reqMap.put("postionx",postionx);
		reqMap.put("postiony",postiony);
		reqMap.put("radius", radius);
		// The log line joins the three values with dashes and equals signs instead of JSON: x "1",
		// y "2" and radius "500" log as 1--------2========500.
		Log.d("postionData",postionx+"--------"+postiony+"========"+radius);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "analysis/fpdx/get-ambient-family-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * Same fields as getFpdxUserList minus radius, sent to a different path.
	 */
	public Map<String,Object> getFpdxUserInfo(String areaCode ,String userId,String postionx,String postiony) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("userId", userId);
		reqMap.put("postionx",postionx);
		reqMap.put("postiony",postiony);
		// Logs only the two coordinates joined by dashes; areaCode and userId are not included in
		// this line.
		Log.d("postion",postionx+"--------"+postiony);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/fpdx-profile/get-extract-familys", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * Logs and sends areaCode alone to the family/tpzb path.
	 */
	public Map<String,Object> getFpcxDbl(String areaCode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/tpzb/dbl", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 公告信息列表
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getNoticeMsg() throws Exception {
		// Sends an empty map, so the path alone selects the list.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "portal/PortalController/getRollList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 公告内容
	 * @param categoryKey
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getNoticeList(String categoryKey, int pageNo, int pageSize) throws Exception {
		// Same keys as getRuleList, with int paging converted to strings; only the path differs.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("categoryKey", categoryKey);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "portal/PortalController/getContentList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 详细列表内容
	 * @param categoryKey
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getRuleList(String categoryKey, int pageNo, int pageSize) throws Exception {
		// Shares categoryKey and paging with getNoticeList but targets the getContenByKeytList
		// path, spelled as written.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("categoryKey", categoryKey);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "portal/PortalController/getContenByKeytList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取公告栏目
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getNoticeLableList() throws Exception {
		// Empty request; getRuleLableList is the same call against a different path.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "portal/PortalController/getContentTypeList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取政策栏目
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getRuleLableList() throws Exception {
		// Empty request to the getZcfgTypeList path.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "portal/PortalController/getZcfgTypeList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取内容详情
	 * @param contentKey
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getNoticeView(String contentKey) throws Exception {
		// Sends the single contentKey and returns the decoded detail as is.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("contentKey", contentKey);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "portal/PortalController/getContentDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 决战考核列表
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getJxkhList(String areaCode, String year, String type) throws Exception {
		// Same three keys as getJxkhItemList; the two differ only in the path, score-rank here.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("type", type);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "jxkh/score-rank", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 决战考核列表
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getJxkhItemList(String areaCode, String year, String type) throws Exception {
		// Same request as getJxkhList, sent to score-details.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("type", type);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "jxkh/score-details", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取考核年度
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getJxkhYear() throws Exception {
		// Empty request map; the year list is chosen by the path alone.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "jxkh/score-year", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取产业特色数据
	 * @param areaCode
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getFPDXMain(String areaCode) throws Exception {
		// Uses the base/ path prefix, unlike the family/ and village/ fpdx paths used elsewhere in
		// this class.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "base/fpdx-profile/get-home", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取产业特色村级数据
	 * @param areaCode
	 * @return
	 * @throws Exception
     */
	public Map<String, Object> getFPDXVillage(String areaCode) throws Exception {
		// Sends areaCode to village/fpdx/get-self; getFpdxList uses the family/ prefix for the
		// same key.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "village/fpdx/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取产业详细列表
	 * @param areaCode
	 * @param year
	 * @return
	 * @throws Exception
     */
	public Map<String,Object> getFpdxVillageList(String areaCode,String year) throws Exception {
		// Same keys as getFpdxChildList but under the village/ prefix, with the request logged
		// first.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "village/fpdx/get-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取电信机构数据
	 * @param areaCode
	 * @return
	 * @throws Exception
     */
	public Map<String,Object> getDxjgMap(String areaCode,String year,String state) throws Exception {
		// Sends areaCode, year and state to the dxjg-profile self path after logging them.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("state",state);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/dxjg-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 獲取電信機構列表
	 * @param areaCode
	 * @param year
	 * @param type
	 * @param state
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
     */
	public Map<String ,Object> getDXJGList(String areaCode, String year, String type,String state, int pageNo, int pageSize) throws Exception {
		// Adds type and paging to the keys getDxjgMap sends. pageNo 2 and pageSize 10 go out as
		// "2" and "10", and nothing is logged.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("type", type);
		reqMap.put("state",state);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/dxjg-profile/get-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取电信机构年度
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getGetYear() throws Exception {
		// Empty request to the dxjg-profile year path, separate from getJxkhYear's score-year
		// path.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "family/dxjg-profile/get-year", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	
	/**
	 * 获取机构排名
	 * @param areaCode
	 * @return
	 * @throws Exception
     */
	public Map<String,Object> getJgzsRankMap(String areaCode,String year,String state) throws Exception {
		// Same three keys as getDxjgMap, sent to the get-top-child path after logging.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode",areaCode);
		reqMap.put("year",year);
		reqMap.put("state",state);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl() + "family/dxjg-profile/get-top-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

}
