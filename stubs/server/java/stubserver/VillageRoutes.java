// Stand-in for the village part of the app's backend: every VillageClient path (and psiFlag "1" of the shared
// fpxm-project/get-data-list), answered from the tables of stubs/server/seed-village.json and seed.json's areas.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.inArea;
import static stubserver.StubServer.like;
import static stubserver.StubServer.map;
import static stubserver.StubServer.need;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.str;
import static stubserver.StubServer.val;
import static stubserver.StubServer.within;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VillageRoutes {
    /** A small solid PNG served for the seed's photo names. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAHgAAAB4CAYAAAA5ZDbSAAAAz0lEQVR42u3RQREAAAjDMBxjC1F4AR+7PGqgqZ495VYmABZgARZgARZgAQYswAIswAIswAIMWIAFWIAFWIAFWIABC7AAC7AAC7AAAxZgARZgARZgAQYswAIswAIswAIswIAFWIAFWIAFWIABC7AAC7AAC7AAAzYBsAALsAALsAALMGABFmABFmABFmDAAizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALMGABFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAUYsAnJPf0EtiwwJrjvAAAAAElFTkSuQmCC");

    static void register(StubServer s) {
        // In this stub, every photo name in the seed's village and measure records maps to the
        // same PHOTO bytes, so each files/ URL returns one identical image and not a picture
        // stored under that name.
        for (Map<String, Object> r : s.rows("villageInfo")) for (Object f : (List<?>) r.get("photos")) s.files.put(str(f), PHOTO);
        for (Map<String, Object> r : s.rows("villageMeasureRecords")) for (Object f : (List<?>) r.get("photos")) s.files.put(str(f), PHOTO);

        s.route("village/search-condition", p -> ok(s.rows("villageCondition").get(0)));
        s.route("village/search", p -> {
            List<Map<String, Object>> rows = within(s.rows("villageInfo"), val(p, "areaCode"), "villageId");
            rows = like(filter(rows, p, "villageType=natureCode", "isZctj", "year=dataYear"), p, "villageName");
            rows.sort(Comparator.comparing((Map<String, Object> r) -> str(r.get("dataYear"))).reversed()
                    .thenComparing(r -> str(r.get("villageId"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : page(rows, p)) out.add(listRow(s, r));
            return ok(out);
        });
        s.route("village/content", p -> {
            Map<String, Object> r = info(s, need(p, "areaCode", "村编号不能为空"), null);
            if (r == null) return fail("未找到该村信息");
            return ok(map("villageId", r.get("villageId"), "villageName", r.get("villageName"), "villageNature", r.get("villageNature"),
                    "villageAdress", address(s, str(r.get("villageId"))), "villagePeople", r.get("villagePeople"),
                    "villagePhone", r.get("villagePhone"), "villageZhs", r.get("villageZhs"), "villageZrs", r.get("villageZrs"),
                    "villageYear", r.get("dataYear")));
        });
        s.route("village/detail", p -> {
            Map<String, Object> r = info(s, need(p, "villageId", "村编号不能为空"), val(p, "year"));
            if (r == null) return fail("未找到该村信息");
            Map<String, Object> d = map("villageName", r.get("villageName"), "villageNature", r.get("villageNature"),
                    "villagePeople", r.get("villagePeople"), "villageAdvance", r.get("villageAdvance"), "villageZhs", r.get("villageZhs"),
                    "villageZrs", r.get("villageZrs"), "villageAdress", address(s, str(r.get("villageId"))), "villagePhone", r.get("villagePhone"),
                    "villageYear", r.get("dataYear"), "villagePkfsl", r.get("villagePkfsl"), "villageZhdf", r.get("villageZhdf"),
                    "villageDbdf", r.get("villageDbdf"), "rdtpNum", String.valueOf(s.files(r.get("villageId"), "11").size()));
            for (String k : new String[]{"101", "102", "103", "104"}) d.put("pic" + k, String.valueOf(s.files(r.get("villageId"), k).size()));
            return ok(d);
        });
        s.route("village/basic", p -> {
            Map<String, Object> r = info(s, need(p, "villageId", "村编号不能为空"), val(p, "year"));
            if (r == null) return fail("未找到该村信息");
            double pkfsl = Double.parseDouble(str(r.get("villagePkfsl")));
            return ok(map("村名称", r.get("villageName"), "行政区划", address(s, str(r.get("villageId"))), "村属性", r.get("villageNature"),
                    "是否纳入统计", "1".equals(r.get("isZctj")) ? "是" : "否", "村负责人", r.get("villagePeople"), "联系电话", r.get("villagePhone"),
                    "总户数", r.get("villageZhs"), "总人数", r.get("villageZrs"), "贫困户数", r.get("poorHu"), "贫困发生率(%)", String.format("%.1f", pkfsl)));
        });
        s.route("village/current", p -> {
            Map<String, Object> r = info(s, need(p, "villageId", "村编号不能为空"), val(p, "year"));
            if (r == null) return fail("未找到该村信息");
            return ok(r.get("current"));
        });
        s.route("village/introduction", p -> {
            Map<String, Object> r = info(s, need(p, "villageId", "村编号不能为空"), val(p, "year"));
            if (r == null) return fail("未找到该村信息");
            List<Map<String, Object>> photos = new ArrayList<>();
            for (Object f : (List<?>) r.get("photos")) photos.add(map("FILE_URL", s.baseUrl() + "files/" + f));
            return ok(map("introduction", r.get("introduction"), "photoList", photos));
        });
        s.route("village/group-list", p -> {
            need(p, "villageId", "村编号不能为空");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : filter(s.rows("villageGroups"), p, "villageId", "year=dataYear"))
                out.add(map("groupId", g.get("groupId"), "groupName", g.get("groupName"), "householdNum", g.get("householdNum"), "personNum", g.get("personNum")));
            return ok(out);
        });
        s.route("village/group-detail", p -> {
            Map<String, Object> g = s.one("villageGroups", "groupId", need(p, "groupId", "小组编号不能为空"));
            if (g == null || (has(p, "year") && !val(p, "year").equals(g.get("dataYear")))) return fail("未找到该村民小组");
            Map<String, Object> v = info(s, str(g.get("villageId")), null);
            return ok(map("小组名称", g.get("groupName"), "所属村", v == null ? "" : v.get("villageName"), "户数", g.get("householdNum"),
                    "人数", g.get("personNum"), "贫困户数", g.get("poorNum"), "组长", g.get("leader"), "联系电话", g.get("leaderPhone")));
        });
        s.route("village/work-team", p -> {
            need(p, "villageId", "村编号不能为空");
            return ok(map("helpUnitList", filter(s.rows("villageHelpUnits"), p, "villageId", "year=dataYear"),
                    "helpGroupList", filter(s.rows("villageHelpGroups"), p, "villageId", "year=dataYear")));
        });
        s.route("village/work-team-new", p -> {
            need(p, "villageId", "村编号不能为空");
            return ok(map("helpGroupList", filter(s.rows("villageNewTeam"), p, "villageId", "year=dataYear")));
        });
        s.route("village/ten-work", p -> {
            need(p, "villageId", "村编号不能为空");
            need(p, "workName", "工作名称不能为空");
            return ok(filter(s.rows("villageTenWorks"), p, "villageId", "workName", "year=dataYear"));
        });
        s.route("village/acceptance-index", p -> acceptance(s, need(p, "villageId", "村编号不能为空"), val(p, "year"), "village"));
        s.route("county/acceptance-index", p -> acceptance(s, need(p, "areaCode", "县编号不能为空"), val(p, "year"), "county"));

        // measures
        StubServer.Route other = s.routes.get("fpxm-project/get-data-list");
        s.route("fpxm-project/get-data-list", p -> {
            if (!"1".equals(val(p, "psiFlag"))) return other != null ? other.handle(p) : fail("未知的措施类型");
            need(p, "bussId", "村编号不能为空");
            List<Map<String, Object>> recs = filter(s.rows("villageMeasureRecords"), p, "bussId=villageId", "year=dataYear");
            Map<String, Map<String, Object>> byPro = new LinkedHashMap<>();
            Map<String, Object> fieldsset = new LinkedHashMap<>();
            for (Map<String, Object> r : recs) {
                String pro = str(r.get("proId"));
                Map<String, Object> row = byPro.get(pro);
                if (row == null) {
                    Map<String, Object> dict = s.one("fpcsDict", "PK_PROJECT_ID", pro);
                    byPro.put(pro, row = map("proId", pro, "proName", dict == null ? "" : dict.get("PROJECT_NAME"), "fpxmCnt", 0));
                    fieldsset.put(pro, fields(s, pro));
                }
                row.put("fpxmCnt", (Integer) row.get("fpxmCnt") + 1);
            }
            return ok(map("resultList", new ArrayList<>(byPro.values()), "fieldsset", fieldsset));
        });
        s.route("village/fpcs/list-single", p -> {
            need(p, "projectId", "措施编号不能为空");
            need(p, "villageId", "村编号不能为空");
            return ok(filter(s.rows("villageMeasureRecords"), p, "projectId=proId", "villageId"));
        });
        s.route("village/FpcsDetail/getFpcsDetail", p -> {
            Map<String, Object> r = s.one("villageMeasureRecords", "fpxmVillageKey", need(p, "fpxmPKey", "措施编号不能为空"));
            if (r == null || (has(p, "projectId") && !val(p, "projectId").equals(r.get("proId")))
                    || (has(p, "year") && !val(p, "year").equals(r.get("dataYear")))) return fail("未找到该措施记录");
            Map<String, Object> dict = s.one("fpcsDict", "PK_PROJECT_ID", r.get("proId"));
            Map<String, Object> v = info(s, str(r.get("villageId")), null);
            List<Object> items = new ArrayList<>();
            items.add(item("1", dict == null ? "措施" : dict.get("PROJECT_NAME"), r.get("dataYear") + "年"));
            for (Map<String, Object> f : fields(s, str(r.get("proId")))) items.add(item("2", f.get("fieldMean"), fieldText(f, r.get(str(f.get("listName"))))));
            items.add(item("4", "", null));
            items.add(item("3", "上报信息", Arrays.asList(item("2", "所属村", v == null ? "" : v.get("villageName")), item("2", "上报批次", r.get("dataNum")))));
            List<Object> urls = new ArrayList<>();
            for (Object f : (List<?>) r.get("photos")) urls.add(s.baseUrl() + "files/" + f);
            items.add(item("5", "现场照片", urls));
            return ok(items);
        });
        s.route("village/villagelist/list", p -> {
            need(p, "projectId", "措施编号不能为空");
            List<Map<String, Object>> recs = within(filter(s.rows("villageMeasureRecords"), p, "projectId=proId", "year=dataYear"), val(p, "areaCode"), "villageId");
            List<String> pkzt = has(p, "pkzt") ? Arrays.asList(val(p, "pkzt").split(",")) : null;
            Map<String, Map<String, Object>> byVillage = new LinkedHashMap<>();
            for (Map<String, Object> r : recs) {
                String vid = str(r.get("villageId"));
                Map<String, Object> v = info(s, vid, null);
                if (v == null || (pkzt != null && !pkzt.contains(str(v.get("natureCode"))))) continue;
                Map<String, Object> row = byVillage.computeIfAbsent(vid, k -> {
                    Map<String, Object> m = listRow(s, v);
                    m.put("fpxmCnt", 0);
                    return m;
                });
                row.put("fpxmCnt", (Integer) row.get("fpxmCnt") + 1);
            }
            return ok(page(new ArrayList<>(byVillage.values()), p));
        });

        // poverty workshops (扶贫车间)
        s.route("village/fpcs/ListByFpcs", p -> ok(page(filter(within(s.rows("villageWorkshops"), val(p, "areaCode"), "areaCode"), p, "fpcsId"), p)));
        s.route("village/fpcs/ListByCode", p -> ok(filter(within(s.rows("villageWorkshops"), need(p, "areaCode", "区域编号不能为空"), "areaCode"), p, "fpcsId")));

        // exit indicators (脱贫指标) analysis
        s.route("village/tpzb/stan", p -> ok(s.rows("villageTpzbStan")));
        s.route("village/tpzb/analysis", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : analysis(s, val(p, "areaCode"))) {
                if (has(p, "score") && Double.parseDouble(str(r.get("TOTAL_SCORE"))) < Double.parseDouble(val(p, "score"))) continue;
                if (has(p, "pkfsl") && (Double) r.get("PKCFSLDF") * 100 > Double.parseDouble(val(p, "pkfsl"))) continue;
                out.add(r);
            }
            return ok(page(out, p));
        });
        s.route("village/tpzb/tpzb-child", p -> {
            String code = full(need(p, "areaCode", "区域编号不能为空"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("areas"))
                if (code.equals(a.get("parentCode"))) out.add(summary(s, a));
            return ok(out);
        });
        s.route("village/tpzb/get-area-detail", p -> {
            Map<String, Object> a = s.one("areas", "areaCode", full(need(p, "areaCode", "区域编号不能为空")));
            if (a == null) return fail("未找到该区域");
            Map<String, Object> d = summary(s, a);
            if ("1".equals(val(p, "type"))) d.put("villageList", analysis(s, str(a.get("areaCode"))));
            return ok(d);
        });
    }

    private static boolean has(Map<String, String> p, String key) { return StubServer.has(p, key); }

    /** The village's info row of that year, or of its latest year when year has no value. */
    static Map<String, Object> info(StubServer s, String villageId, String year) {
        Map<String, Object> best = null;
        for (Map<String, Object> r : s.rows("villageInfo")) {
            if (!str(r.get("villageId")).equals(villageId)) continue;
            if (year != null) { if (year.equals(r.get("dataYear"))) return r; }
            else if (best == null || str(r.get("dataYear")).compareTo(str(best.get("dataYear"))) > 0) best = r;
        }
        return best;
    }

    static String areaName(StubServer s, String code) {
        Map<String, Object> a = s.one("areas", "areaCode", code);
        return a == null ? "" : str(a.get("areaName"));
    }

    /** City, county, town and village names of a 12-digit village code. */
    static String address(StubServer s, String vid) {
        return areaName(s, vid.substring(0, 4) + "00000000") + areaName(s, vid.substring(0, 6) + "000000")
                + areaName(s, vid.substring(0, 9) + "000") + areaName(s, vid);
    }

    static Map<String, Object> listRow(StubServer s, Map<String, Object> r) {
        return map("VILLAGE_ID", r.get("villageId"), "VILLAGE_NAME", r.get("villageName"), "villageNature", r.get("villageNature"),
                "DATA_YEAR", r.get("dataYear"), "ADDRESS", address(s, str(r.get("villageId"))));
    }

    /** A short prefix ("5301") padded to the 12-digit code. */
    static String full(String code) {
        StringBuilder b = new StringBuilder(code);
        while (b.length() < 12) b.append('0');
        return b.toString();
    }

    static Map<String, Object> acceptance(StubServer s, String code, String year, String type) {
        Map<String, Object> best = null;
        for (Map<String, Object> r : s.rows("villageAcceptance")) {
            if (!code.equals(r.get("areaCode"))) continue;
            if (year != null ? year.equals(r.get("year")) : best == null || str(r.get("year")).compareTo(str(best.get("year"))) > 0) best = r;
        }
        if (best == null) return fail("暂无该年度验收指标");
        String rule = str(s.rows("villageRules").get(0).get(type));
        return ok(map("TOTALSCORE", best.get("TOTALSCORE"), "SCORE", best.get("SCORE"), "TOTALNUM", best.get("TOTALNUM"), "RANK", best.get("RANK"),
                "TIME", best.get("TIME"), "ruleDec", URLEncoder.encode(rule, StandardCharsets.UTF_8), "ZHIBI", best.get("ZHIBI")));
    }

    /** The field definitions of a measure project, without the project id. */
    static List<Map<String, Object>> fields(StubServer s, String proId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : s.rows("villageFieldSets")) {
            if (!proId.equals(f.get("proId"))) continue;
            Map<String, Object> c = new LinkedHashMap<>(f);
            c.remove("proId");
            out.add(c);
        }
        return out;
    }

    /** A record's value as shown: dictionary codes turned into their texts. */
    static String fieldText(Map<String, Object> f, Object value) {
        String v = value == null ? "" : str(value);
        if (!"1".equals(f.get("fieldIsDiction"))) return v;
        List<String> codes = Arrays.asList(str(f.get("fieldDictionType")).split(","));
        String[] texts = str(f.get("fleldDictionText")).split(",");
        StringBuilder b = new StringBuilder();
        for (String c : v.split(",")) {
            int i = codes.indexOf(c.trim());
            if (i >= 0) b.append(b.length() > 0 ? "、" : "").append(texts[i]);
        }
        return b.toString();
    }

    static Map<String, Object> item(String type, Object name, Object value) {
        return map("itemType", type, "itemName", name, "itemValue", value);
    }

    /** One row per village and year with acceptance indicators, within the area, latest year first. */
    static List<Map<String, Object>> analysis(StubServer s, String areaCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> stan = s.rows("villageTpzbStan");
        for (Map<String, Object> a : s.rows("villageAcceptance")) {
            String vid = str(a.get("areaCode"));
            Map<String, Object> v = info(s, vid, str(a.get("year")));
            if (v == null || !inArea(vid, areaCode)) continue;
            double total = Double.parseDouble(str(a.get("TOTALSCORE")));
            Map<String, Object> r = map("VILLAGE_ID", vid, "CNAME", v.get("villageName"),
                    "CITY_REGION_NAME", areaName(s, vid.substring(0, 4) + "00000000"), "COUNTY_REGION_NAME", areaName(s, vid.substring(0, 6) + "000000"),
                    "FNAME", areaName(s, vid.substring(0, 9) + "000"), "TOTAL_SCORE", a.get("TOTALSCORE"),
                    "IS_DB", total >= ((Number) a.get("SCORE")).doubleValue() ? "1" : "0",
                    "PKCFSLDF", Double.parseDouble(str(v.get("villagePkfsl"))) / 100, "DATA_YEAR", a.get("year"));
            List<?> zb = (List<?>) a.get("ZHIBI");
            for (int i = 0; i < stan.size() && i < zb.size(); i++) r.put(str(stan.get(i).get("FIELD_NAME")), ((Map<?, ?>) zb.get(i)).get("fpcxScore"));
            out.add(r);
        }
        out.sort(Comparator.comparing((Map<String, Object> r) -> str(r.get("DATA_YEAR"))).reversed().thenComparing(r -> str(r.get("VILLAGE_ID"))));
        return out;
    }

    /** Village count, 达标 count and average score of the area's latest year. */
    static Map<String, Object> summary(StubServer s, Map<String, Object> area) {
        List<Map<String, Object>> rows = analysis(s, str(area.get("areaCode")));
        String year = rows.isEmpty() ? null : str(rows.get(0).get("DATA_YEAR"));
        int n = 0, db = 0;
        double sum = 0;
        for (Map<String, Object> r : rows) {
            if (!str(r.get("DATA_YEAR")).equals(year)) continue;
            n++;
            if ("1".equals(r.get("IS_DB"))) db++;
            sum += Double.parseDouble(str(r.get("TOTAL_SCORE")));
        }
        return map("areaCode", area.get("areaCode"), "areaName", area.get("areaName"), "year", year, "villageNum", n, "dbNum", db,
                "avgScore", n == 0 ? "0" : String.format("%.1f", sum / n));
    }
}
