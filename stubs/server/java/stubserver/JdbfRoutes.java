// Stand-in server routes for assistance units (jdbf), collection progress, household exit indicators and the index ranking and detail; data from seed-jdbf.json,
// the helped households (jdbfFamilies: person, year, household id) and the exit indicators read from the one table of households and its familyCx records.
// (The assessment paths jxkh/* and family/dxjg-profile/get-top-child are FamilyClient paths, served by FamilyRoutes.)
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class JdbfRoutes {
    private JdbfRoutes() {}

    static void register(StubServer s) {
        // ---- SupportClient ----
        s.route("jdbf/info/bfdw-list", p -> {
            List<Map<String, Object>> rows = within(s.rows("jdbfUnits"), val(p, "areaCode"), "areaCode");
            rows = like(rows, p, "bfdwName=AAP001");
            rows = filter(rows, p, "lsgx=LSGX");
            return map("totalCount", rows.size(), "data", page(rows, p));
        });
        s.route("jdbf/info/bfdw-details", p -> {
            Map<String, Object> unit = s.one("jdbfUnits", "AAP110", need(p, "bfdwId", "帮扶单位编号不能为空"));
            if (unit == null) return fail("帮扶单位不存在");
            String type = need(p, "bfdwType", "列表类型不能为空");
            if (!type.equals("1") && !type.equals("2")) return fail("列表类型不正确");
            Object id = unit.get("AAP110");
            List<Map<String, Object>> persons = filterBy(s.rows("jdbfPersons"), "bfdwId", id);
            List<Map<String, Object>> villages = filterBy(s.rows("jdbfVillages"), "bfdwId", id);
            Set<Object> families = new LinkedHashSet<>();
            for (Map<String, Object> person : persons)
                for (Map<String, Object> f : filterBy(s.rows("jdbfFamilies"), "bfzrrId", person.get("bfzrrId"))) families.add(f.get("AAA001"));
            Map<String, Object> details = map("帮扶单位名称", unit.get("AAP001"), "帮扶单位类型", unit.get("AAP051"),
                    "单位级别", unit.get("AAP004"), "单位所在地", unit.get("AAR008"), "联系人", unit.get("contact"), "联系电话", unit.get("tel"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (type.equals("1")) {
                for (Map<String, Object> person : persons) {
                    Set<Object> mine = new LinkedHashSet<>();
                    for (Map<String, Object> f : filterBy(s.rows("jdbfFamilies"), "bfzrrId", person.get("bfzrrId"))) mine.add(f.get("AAA001"));
                    list.add(map("PERSON_ID", person.get("bfzrrId"), "PERSON_NAME", person.get("name"), "DUTY", person.get("duty"), "HELP_NUM", mine.size()));
                }
            } else {
                for (Map<String, Object> v : villages)
                    list.add(map("VILLAGE_CODE", v.get("VILLAGE_CODE"), "VILLAGE_NAME", v.get("VILLAGE_NAME"), "AREA_NAME", v.get("AREA_NAME")));
            }
            return map("countMap", map("zrrCount", persons.size(), "bfhCount", families.size(), "jdcCount", villages.size()),
                    "detailsMap", details, "paging", map("totalCount", list.size(), "data", page(list, p)));
        });
        s.route("jdbf/info/bfzrr-details", p -> {
            Map<String, Object> person = s.one("jdbfPersons", "bfzrrId", need(p, "bfzrrId", "帮扶责任人编号不能为空"));
            if (person == null) return fail("帮扶责任人不存在");
            Map<String, Object> unit = s.one("jdbfUnits", "AAP110", person.get("bfdwId"));
            List<Map<String, Object>> rows = filter(filterBy(s.rows("jdbfFamilies"), "bfzrrId", person.get("bfzrrId")), p, "year");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : rows) {
                Map<String, Object> h = s.household(f.get("AAA001"), str(f.get("year")));
                if (h != null) list.add(map("AAA001", h.get("PK_ID"), "AAD001", h.get("PERSON_NAME"), "AAD107", h.get("NATURE"), "AAE960", h.get("REASON_TYPE"),
                        "ADRESS", h.get("ADDRESS"), "AAH009", h.get("NP_STATE")));
            }
            Map<String, Object> details = map("帮扶责任人名称", person.get("name"), "职务级别", person.get("duty") + "（" + person.get("grade") + "）",
                    "所在单位", unit == null ? "" : unit.get("AAP001"), "联系人电话", person.get("tel"));
            return map("detailsMap", details, "paging", map("totalCount", list.size(), "data", page(list, p)));
        });

        // ---- SysClient ----
        s.route("base/system/dict", p -> map("Jdbf_Lsgx", s.rows("jdbfLsgx")));
        s.route("base/system/village/get-group", p -> {
            String village = val(p, "villageCode") != null ? val(p, "villageCode") : need(p, "areaCode", "村编码不能为空");
            return filterBy(s.rows("jdbfGroups"), "VILLAGE_CODE", village);
        });
        s.route("analysis/cjjd/get-base", p -> {
            String area = need(p, "areaCode", "地区编码不能为空");
            int[] sum = new int[6];
            String[] keys = {"wcwkzs", "wcwkdb", "hcszs", "hcsdb", "bfzrrzs", "bfzrrdb"};
            for (Map<String, Object> r : within(s.rows("cjjdBase"), area, "AREA_CODE"))
                for (int i = 0; i < 6; i++) sum[i] += num(str(r.get(keys[i])), 0);
            Map<String, Object> c = s.rows("config").isEmpty() ? map() : s.rows("config").get(0);
            Map<String, Object> data = map("data", "采集期数：" + c.get("year") + "年第" + c.get("dataNum") + "期");
            for (int i = 0; i < 6; i += 2) {
                String stem = keys[i].substring(0, keys[i].length() - 2);
                data.put(stem + "zs", sum[i]);
                data.put(stem + "db", sum[i + 1]);
                data.put(stem + "zb", sum[i] == 0 ? "0" : String.format("%.1f", sum[i + 1] * 100.0 / sum[i]));
            }
            return data;
        });
        s.route("family/tpzb/analysis", p -> {
            List<Map<String, Object>> rows = tpzb(s, need(p, "areaCode", "地区编码不能为空"));
            rows = like(rows, p, "houseHolder=CNAME");
            rows = filter(rows, p, "hasHouse=HAS_HOUSE");
            rows = atLeast(rows, val(p, "score"), "ZHZBDF");
            rows = atLeast(rows, val(p, "income"), "INCOME");
            return map("data", map("totalCount", rows.size(), "data", page(rows, p)), "tpbz", s.rows("tpzbStandards"));
        });
        s.route("analysis/ZsfxInfo/getZsfxList", p ->
                ranked(filterBy(s.rows("zsfxRanks"), "PARENT_CODE", need(p, "areaCode", "地区编码不能为空")), "ZS"));
        s.route("analysis/ZsfxInfo/getZsfxDetail", p -> {
            Map<String, Object> area = s.one("zsfxRanks", "CCODE", need(p, "areaCode", "地区编码不能为空"));
            if (!"1".equals(need(p, "type", "指数类型不能为空"))) return fail("指数类型不正确");
            if (area == null) return fail("该地区暂无精准指数");
            List<Map<String, Object>> peers = ranked(filterBy(s.rows("zsfxRanks"), "PARENT_CODE", area.get("PARENT_CODE")), "ZS");
            Map<String, Object> parent = s.one("areas", "areaCode", area.get("PARENT_CODE"));
            return map("地区", area.get("CNAME"), "上级地区", parent == null ? "" : parent.get("areaName"), "指数类型", "户措施精准指数",
                    "精准指数", area.get("ZS"), "排名", filterBy(peers, "CCODE", area.get("CCODE")).get(0).get("RANK") + "/" + peers.size(),
                    "下级地区", filterBy(s.rows("zsfxRanks"), "PARENT_CODE", area.get("CCODE")).size() + "个");
        });
    }

    /** Exit-indicator rows of the area's households (each in its latest year) that have an indicator record (familyCx). */
    private static List<Map<String, Object>> tpzb(StubServer s, String area) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : s.households(area, null)) {
            Map<String, Object> cx = null;
            for (Map<String, Object> c : filterBy(s.rows("familyCx"), "familyId", h.get("PK_ID"))) if (str(h.get("YEAR")).equals(str(c.get("year")))) cx = c;
            if (cx == null) continue;
            Map<String, Object> town = s.one("areas", "areaCode", s.one("areas", "areaCode", h.get("AREA_CODE")).get("parentCode"));
            Map<String, Object> county = s.one("areas", "areaCode", town.get("parentCode"));
            boolean house = "有".equals(cx.get("wdzf")), income = Double.parseDouble(str(cx.get("income"))) >= Double.parseDouble(str(cx.get("passingIncome")));
            Map<String, Object> r = map("CCODE", h.get("PK_ID"), "CNAME", h.get("PERSON_NAME"), "AREA_CODE", h.get("AREA_CODE"), "COUNTY_NAME", county.get("areaName"),
                    "TOWN_NAME", town.get("areaName"), "FNAME", h.get("AREA_NAME"), "ZHZBDF", str(cx.get("score")),
                    "IS_DB", Double.parseDouble(str(cx.get("score"))) >= Double.parseDouble(str(cx.get("passingScore"))) ? "1" : "0",
                    "INCOME", cx.get("income"), "HAS_HOUSE", house ? "1" : "0", "RJKZPSR", income ? "40" : "0", "YAQWDZF", house ? "20" : "0");
            for (String k : new String[] {"YAQYS", "WYPCXXS", "LDLJNPX", "CJNCHZYL", "CJNCYLBX"}) r.put(k, cx.get(k));
            out.add(r);
        }
        return out;
    }

    private static List<Map<String, Object>> filterBy(List<Map<String, Object>> rows, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (value != null && str(value).equals(str(r.get(field)))) out.add(r);
        return out;
    }

    /** Keeps rows whose numeric field is at least min (no filter when min has no value). */
    private static List<Map<String, Object>> atLeast(List<Map<String, Object>> rows, String min, String field) {
        if (min == null) return rows;
        double m = Double.parseDouble(min);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (Double.parseDouble(str(r.get(field))) >= m) out.add(r);
        return out;
    }

    /** Copies of the rows ordered by the numeric field, highest first, with RANK 1, 2, … */
    private static List<Map<String, Object>> ranked(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(new LinkedHashMap<>(r));
        out.sort(Comparator.comparingDouble((Map<String, Object> r) -> Double.parseDouble(str(r.get(field)))).reversed());
        for (int i = 0; i < out.size(); i++) out.get(i).put("RANK", String.valueOf(i + 1));
        return out;
    }
}
