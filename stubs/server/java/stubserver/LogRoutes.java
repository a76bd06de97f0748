// Stand-in server routes of the visit-log module (LogClient's tasklog/* paths and the log upload URL), over seed-log.json.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: logs (orgId = household id, areaCode = its village, comments; their photos are rows of the files table with
 * bizId = logId), logSigns (sign-ins, familyId = household id), logTeams (驻村工作队 per village); the households and their
 * persons in charge (familyHelpers) are the shared tables of seed-family.json.
 */
final class LogRoutes {
    private LogRoutes() {}

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        s.route("tasklog/list", p -> {
            Map<String, Object> user = s.one("users", "userId", need(p, "userId", "用户不存在"));
            if (user == null) return fail("用户不存在");
            String area = str(((Map<String, Object>) user.get("areaCode")).get("areaCode"));
            return ok(map("pager", withFiles(s, page(newest(within(s.rows("logs"), area, "areaCode"), "reportTime"), p))));
        });
        s.route("tasklog/familyLog", p -> {
            if (s.household(need(p, "familyId", "贫困户ID不能为空"), null) == null) return fail("贫困户不存在");
            return ok(map("pager", withFiles(s, page(newest(filter(s.rows("logs"), p, "familyId=orgId", "year"), "reportTime"), p))));
        });
        s.route("tasklog/selflist", p -> {
            need(p, "userId", "用户不存在");
            return ok(map("pager", withFiles(s, page(newest(filter(s.rows("logs"), p, "userId"), "reportTime"), p))));
        });
        s.route("tasklog/logcomment", p -> {
            Map<String, Object> log = s.one("logs", "logId", need(p, "logId", "日志不存在"));
            if (log == null) return fail("日志不存在");
            String content = need(p, "commentContent", "评论内容不能为空");
            // kept in the log's row, whose commentNo the lists read
            ((List<Map<String, Object>>) log.computeIfAbsent("comments", k -> new ArrayList<>())).add(map("userId", val(p, "userId"),
                    "userName", val(p, "userName"), "commentContent", content, "commentTime", now()));
            log.put("commentNo", num(str(log.get("commentNo")), 0) + 1);
            return ok(null, "评论成功");
        });
        s.route("tasklog/logrank", p -> ok(map("pager", page(rank(within(s.rows("logs"), orgArea(s, p), "areaCode")), p))));
        s.route("tasklog/signrank", p -> ok(map("pager", page(rank(within(signs(s, s.rows("logSigns")), orgArea(s, p), "areaCode")), p))));
        s.route("tasklog/signList", p -> {
            need(p, "userId", "用户不存在");
            return ok(map("pager", signs(s, page(newest(filter(s.rows("logSigns"), p, "userId"), "signTime"), p))));
        });
        s.route("tasklog/poororg", p -> {
            String familyId = val(p, "familyId");
            Map<String, Object> family = familyId == null ? null : s.household(familyId, null);
            if (familyId != null && family == null) return fail("贫困户不存在");
            String village = family != null ? str(family.get("AREA_CODE")) : val(p, "areaCode");
            List<Map<String, Object>> helpers = new ArrayList<>(), teamMembers = new ArrayList<>();
            for (Map<String, Object> h : s.rows("familyHelpers"))
                if (familyId != null && familyId.equals(h.get("familyId"))) helpers.add(map("AAA001", h.get("AAA001"), "AAD001", h.get("AAD001")));
            for (Map<String, Object> t : s.rows("logTeams"))
                if (village != null && village.equals(t.get("villageCode"))) teamMembers.add(map("AAA001", t.get("AAA001"), "AAD001", t.get("AAD001")));
            return ok(map("poorList1", helpers, "poorList2", teamMembers, "year", year(s, p)));
        });
        // read flat by LogStatActivity: dataList, totalCount, totalPercent, areaCode (no data envelope)
        s.route("tasklog/getLogStat", p -> {
            String area = need(p, "areaCode", "地区编码不能为空");
            List<Map<String, Object>> logs = filter(s.rows("logs"), p, "year"), rows = new ArrayList<>();
            if (areaPrefix(area).length() == 12) {
                for (Map<String, Object> f : s.households(area, null)) {
                    int count = count(logs, "orgId", f.get("PK_ID"));
                    rows.add(map("ID", f.get("PK_ID"), "NAME", f.get("PERSON_NAME"), "COUNT", count, "PERCENT", count > 0 ? "100.0%" : "0.0%"));
                }
            } else {
                if (s.one("areas", "areaCode", area) == null) return fail("地区不存在");
                for (Map<String, Object> a : s.rows("areas")) {
                    if (!area.equals(a.get("parentCode"))) continue;
                    String code = str(a.get("areaCode"));
                    rows.add(map("ID", code, "NAME", a.get("areaName"), "COUNT", within(logs, code, "areaCode").size(), "PERCENT", coverage(s, logs, code)));
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> r) -> (Integer) r.get("COUNT")).reversed());
            int total = areaPrefix(area).length() == 12 ? count(logs, "areaCode", area) : within(logs, area, "areaCode").size();
            return map("resCode", "000", "resMsg", "成功", "dataList", rows, "totalCount", String.valueOf(total),
                    "totalPercent", coverage(s, logs, area), "areaCode", area);
        });
        // the upload URL (Configuration.getLogUploadUrl): multipart with file0..fileN, or url-encoded; read as a flat map
        s.route("tasklog/upload", p -> {
            String userId = need(p, "userId", "请选择帮扶责任人");
            String content = need(p, "logContent", "日志内容不能为空");
            Map<String, Object> family = has(p, "orgId") ? s.household(val(p, "orgId"), null) : null;
            if (has(p, "orgId") && family == null) return fail("贫困户不存在");
            Map<String, Object> person = s.one("familyHelpers", "AAA001", userId);
            if (person == null) person = s.one("logTeams", "AAA001", userId);
            String logId = "L" + (1000 + s.rows("logs").size());
            for (int i = 0; has(p, "file" + i); i++) {
                String url = val(p, "file" + i), name = url.substring(url.lastIndexOf('/') + 1);
                if (s.files.containsKey(name)) s.files.put(name + "_press", s.files.get(name));
                s.rows("files").add(map("fileId", "LF" + System.nanoTime() % 1000000, "bizId", logId, "bizType", "2".equals(val(p, "fileType")) ? "200" : "100",
                        "fileName", val(p, "file" + i + ".name"), "fileUrl", url));
            }
            Map<String, Object> log = new LinkedHashMap<>(map("logId", logId, "userId", userId,
                    "userName", val(p, "userName"), "userType", val(p, "userType"),
                    "sysOrg", map("orgName", person == null ? "" : person.get("orgName")), "atUser", val(p, "atUser"),
                    "atOrgName", val(p, "atOrgName"), "orgId", val(p, "orgId"), "areaCode", family == null ? null : family.get("AREA_CODE"),
                    "address", val(p, "location"), "latvalue", val(p, "latvalue"), "longvalue", val(p, "longvalue"),
                    "logContent", content, "logType", val(p, "logType"), "reportTime", now(), "year", year(s, p),
                    "commentNo", 0));
            s.rows("logs").add(log);
            return map("resCode", "000", "resMsg", "日志发布成功");
        });
    }

    /** The posted year, else the collect year of the config table. */
    private static String year(StubServer s, Map<String, String> p) {
        if (has(p, "year")) return val(p, "year");
        return s.rows("config").isEmpty() ? null : str(s.rows("config").get(0).get("year"));
    }

    /** Area of the org (a user's org) named by orgId. */
    @SuppressWarnings("unchecked")
    private static String orgArea(StubServer s, Map<String, String> p) {
        String orgId = need(p, "orgId", "机构不能为空");
        for (Map<String, Object> u : s.rows("users"))
            if (orgId.equals(str(((Map<String, Object>) u.get("org")).get("orgId"))))
                return str(((Map<String, Object>) u.get("areaCode")).get("areaCode"));
        throw new Fail("机构不存在");
    }

    /** Persons ranked by their number of rows: {RANK, userId, userName, COUNT}. */
    private static List<Map<String, Object>> rank(List<Map<String, Object>> rows) {
        Map<String, Map<String, Object>> by = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> e = by.computeIfAbsent(str(r.get("userId")), k -> map("RANK", 0, "userId", k, "userName", r.get("userName"), "COUNT", 0));
            e.put("COUNT", (Integer) e.get("COUNT") + 1);
        }
        List<Map<String, Object>> out = new ArrayList<>(by.values());
        out.sort(Comparator.comparing((Map<String, Object> r) -> (Integer) r.get("COUNT")).reversed());
        for (int i = 0; i < out.size(); i++) out.get(i).put("RANK", i + 1);
        return out;
    }

    /** Visited households / households within the area, as "50.0%". */
    private static String coverage(StubServer s, List<Map<String, Object>> logs, String area) {
        List<Map<String, Object>> families = s.households(area, null);
        int visited = 0;
        for (Map<String, Object> f : families) if (count(logs, "orgId", f.get("PK_ID")) > 0) visited++;
        return String.format("%.1f%%", families.isEmpty() ? 0.0 : 100.0 * visited / families.size());
    }

    /** Copies of the logs, each with its fileList ({fileUrl, bizType} at this server's address) from the files table. */
    private static List<Map<String, Object>> withFiles(StubServer s, List<Map<String, Object>> logs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : logs) {
            Map<String, Object> c = new LinkedHashMap<>(l);
            List<Map<String, Object>> files = new ArrayList<>();
            for (Map<String, Object> f : s.files(l.get("logId"), null)) files.add(map("fileUrl", f.get("fileUrl"), "bizType", f.get("bizType")));
            c.put("fileList", files);
            out.add(c);
        }
        return out;
    }

    /** Copies of the sign-ins, each with its household's name and village. */
    private static List<Map<String, Object>> signs(StubServer s, List<Map<String, Object>> signs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : signs) {
            Map<String, Object> c = new LinkedHashMap<>(r), h = s.household(r.get("familyId"), null);
            if (h != null) c.put("familyName", h.get("PERSON_NAME"));
            if (h != null) c.put("areaCode", h.get("AREA_CODE"));
            out.add(c);
        }
        return out;
    }

    private static int count(List<Map<String, Object>> rows, String field, Object value) {
        int c = 0;
        for (Map<String, Object> r : rows) if (value != null && str(value).equals(str(r.get(field)))) c++;
        return c;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String timeField) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get(timeField))).reversed());
        return out;
    }
}
