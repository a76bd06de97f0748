/*
 * Wraps the server's task-log endpoints. Each method packs its arguments into a string map, posts
 * it as JSON through HttpClient.getResPostJson, and parses the reply text with the inherited
 * objectMapper into a Map that it returns unchanged. Most URLs are Configuration.getServerUrl()
 * plus a "tasklog/" path, while upload posts to Configuration.getLogUploadUrl() instead. Several
 * methods read the user, org or village code from static Cache fields at call time, so those
 * fields must be set before such calls. Nothing is kept between calls, and transport or parse
 * errors propagate as exceptions.
 */
package com.bribetor.jzfp.client.log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志相关
 *
 *
 */
public class LogClient extends BaseClient {

    /**
     * 获取日志列表
     *
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getLogList(int pageNo, int pageSize) throws Exception {

        // Every value is sent as a string, so the int page arguments become decimal text; for
        // example, pageNo 2 is sent as "2".
        Map<String, String> reqMap = new HashMap<String, String>();
        // Takes the user from Cache rather than from a parameter, unlike getSelfLogList, which
        // sends whatever userId it is given.
        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));

        // The relative path is appended with no separator added, so the configured server URL
        // alone decides whether the joined address is well formed.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/list", reqMap);
        // Parses into a raw Map, so the keys and value types inside come only from the server's
        // JSON. A body that is not a JSON object makes readValue throw, and the exception reaches
        // the caller.
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 我的帮扶工作记录
     *
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getSelfLogList(String userId, int pageNo, int pageSize) throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/selflist", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 在册扶贫对象选择列表
     *
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getPoorAndOrgList(String familyId, String year) throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userId", Cache.USER_ID);
        // The area code sent is the cached village code, so this selection list is narrowed by the
        // current user's village as well as by familyId and year.
        reqMap.put("areaCode", Cache.USER_VILLAGE_CODE);
        reqMap.put("familyId", familyId);
        reqMap.put("year", year);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/poororg", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 日志评论上传
     *
     * @param logComment
     * @param logId
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> commentCommit(String logId,
                                             String logComment) throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userId", Cache.USER_ID);
        // Both the id and the display name come from Cache, so a comment is attributed to whoever
        // is cached, not to an author passed in by the caller.
        reqMap.put("userName", Cache.USER_NAME);
        reqMap.put("logId", logId);
        reqMap.put("commentContent", logComment);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/logcomment", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取日志排行列表
     *
     * @param pageNo
     * @param pageSize
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getLogRankList(int pageNo, int pageSize)
            throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        // Rank requests send the cached org id and no user id.
        reqMap.put("orgId", Cache.USER_ORG_ID);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/logrank", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取签到排行列表
     *
     * @param pageNo
     * @param pageSize
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getSignRankList(int pageNo, int pageSize)
            throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgId", Cache.USER_ORG_ID);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/signrank", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 通过帮扶人id获取签到列表
     *
     * @param userId
     * @param pageNo
     * @param pageSize
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getSignListByUserId(String userId, int pageNo, int pageSize)
            throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/signList", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 上传帮扶记录
     */
    public static Map<String, Object> upload(Map param) throws Exception {
        // This method is static and takes an untyped map, so the caller builds the whole request.
        // No Cache value is added, and the target is the separate log-upload URL rather than a
        // tasklog path.
        String result = HttpClient.getResPostJson(
                Configuration.getLogUploadUrl(), param);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取某户某年的帮扶日志列表
     *
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getFamilyLogList(String familyId, String year, int pageNo, int pageSize) throws Exception {

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("familyId", familyId);
        reqMap.put("year", year);
        // Only userId comes from Cache here; the family, year and paging values all come from the
        // arguments.
        reqMap.put("userId", Cache.USER_ID);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/familyLog", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 日志统计
     *
     * @return Map
     * @throws Exception
     */
    public static Map<String, Object> getAreaCodeLogStat(String areaCode, String year) throws Exception {
        // This method is static and reads nothing from Cache, so every filter value comes from the
        // two arguments.
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()
                + "tasklog/getLogStat", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }
}
