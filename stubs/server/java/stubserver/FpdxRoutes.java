// Stand-in server routes of the fpdx/dxjg module (poverty objects and their supervision), over the seed tables
// fpdxVillages, fpdxYears and fpdxRule (stubs/server/seed-fpdx.json), the one table of households and the shared areas table.
package stubserver;

import static stubserver.StubServer.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FpdxRoutes {
    /** Supervision types "01".."09": reply key and title (in the order of the dashboard's grid). */
    static final String[][] TYPES = { { "01", "CX_HS", "辍学" }, { "02", "WF_HS", "住房" }, { "03", "YS_HS", "饮水" },
            { "04", "DB_HS", "大病" }, { "05", "SR_HS", "收入" }, { "06", "ZP_HS", "致贫原因" }, { "07", "GR_HS", "身份校验" },
            { "08", "PK_HS", "贫困户属性" }, { "09", "QT_HS", "其他" } };

    public static void register(StubServer s) {
        // 扶贫对象首页：本辖区最新年度的贫困户数、贫困村数、有监管问题的户数
        s.route("base/fpdx-profile/get-home", p -> {
            String area = need(p, "areaCode", "区域编码不能为空");
            String year = latestYear(s);
            List<Map<String, Object>> fam = families(s, area, year);
            int villages = 0;
            for (Map<String, Object> v : within(filter(s.rows("fpdxVillages"), map1("year", year), "year=YEAR"), area, "AREA_CODE"))
                if ("贫困村".equals(v.get("STATE"))) villages++;
            return map("family", fam.size(), "village", villages, "dxjg", withProblems(fam, null).size());
        });
        // 扶贫对象按年度（户/人）；辖区内无户时 data 为空
        s.route("family/fpdx-profile/get-self", p -> {
            String area = need(p, "areaCode", "区域编码不能为空");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> y : s.rows("fpdxYears")) {
                List<Map<String, Object>> fam = families(s, area, str(y.get("YEAR")));
                if (fam.isEmpty()) continue;
                Map<String, Object> row = familyCounts(fam);
                row.put("YEAR", y.get("YEAR"));
                row.put("ISNEW", y.get("ISNEW"));
                out.add(row);
            }
            return out.isEmpty() ? null : out;
        });
        // 扶贫对象按下级区域（户/人）
        s.route("family/fpdx-profile/get-child", p -> {
            String area = need(p, "areaCode", "区域编码不能为空"), year = need(p, "year", "年度不能为空");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : children(s, area)) {
                Map<String, Object> row = map("AREA_CODE", c.get("areaCode"), "AREA_NAME", c.get("areaName"));
                row.putAll(familyCounts(families(s, str(c.get("areaCode")), year)));
                list.add(row);
            }
            return map("list", list);
        });
        // 贫困村按年度
        s.route("village/fpdx/get-self", p -> {
            String area = need(p, "areaCode", "区域编码不能为空");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> y : s.rows("fpdxYears")) {
                List<Map<String, Object>> vil = villages(s, area, str(y.get("YEAR")));
                if (vil.isEmpty()) continue;
                Map<String, Object> row = villageCounts(vil);
                row.put("YEAR", y.get("YEAR"));
                row.put("ISNEW", y.get("ISNEW"));
                if (vil.size() == 1) {
                    row.put("VILLAGE_ID", vil.get(0).get("VILLAGE_ID"));
                    row.put("VILLAGE_NAME", vil.get(0).get("VILLAGE_NAME"));
                }
                out.add(row);
            }
            return out;
        });
        // 贫困村按下级区域
        s.route("village/fpdx/get-child", p -> {
            String area = need(p, "areaCode", "区域编码不能为空"), year = need(p, "year", "年度不能为空");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : children(s, area)) {
                Map<String, Object> row = map("REGION_CODE", c.get("areaCode"), "REGION_NAME", c.get("areaName"));
                row.putAll(villageCounts(villages(s, str(c.get("areaCode")), year)));
                row.put("YEAR", year);
                list.add(row);
            }
            return map("list", list);
        });
        // 离我最近：辖区内最新年度、距 (postiony, postionx) radius 米以内的户，由近到远
        s.route("analysis/fpdx/get-ambient-family-list", p -> {
            double lng = coord(p, "postionx"), lat = coord(p, "postiony");
            double radius = Double.parseDouble(need(p, "radius", "距离不能为空"));
            List<Object[]> near = new ArrayList<>();
            for (Map<String, Object> f : families(s, val(p, "areaCode"), latestYear(s))) {
                double fx = FamilyRoutes.dbl(f.get("POSTIONX")), fy = FamilyRoutes.dbl(f.get("POSTIONY"));
                if (fx == 0 && fy == 0) continue;
                double d = distance(lat, lng, fy, fx);
                if (d <= radius) near.add(new Object[] { d, f });
            }
            near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object[] n : near) {
                @SuppressWarnings("unchecked")
                Map<String, Object> f = (Map<String, Object>) n[1];
                double d = (Double) n[0];
                out.add(map("PK_ID", f.get("PK_ID"), "PERSON_NAME", f.get("PERSON_NAME"), "NATURE", f.get("NATURE"),
                        "REASON_TYPE", f.get("REASON_TYPE"), "ADDRESS", f.get("ADDRESS"), "NP_STATE", f.get("NP_STATE"),
                        "radius", d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000),
                        "postionx", FamilyRoutes.dbl(f.get("POSTIONX")), "postiony", FamilyRoutes.dbl(f.get("POSTIONY")),
                        "postionaddress", f.get("POSTIONADDRESS")));
            }
            return out;
        });
        // 对象监管年度（新的在前）
        s.route("family/dxjg-profile/get-year", p -> {
            List<Object> years = new ArrayList<>();
            for (Map<String, Object> y : s.rows("fpdxYears")) years.add(y.get("YEAR"));
            return years;
        });
        // 对象监管概况：state 2 全部、1 已脱贫、0 未脱贫
        s.route("family/dxjg-profile/get-self", p -> {
            String area = need(p, "areaCode", "区域编码不能为空"), year = need(p, "year", "年度不能为空");
            List<Map<String, Object>> fam = byState(families(s, area, year), need(p, "state", "脱贫状态不能为空"), "2");
            List<Map<String, Object>> bad = withProblems(fam, null);
            Map<String, Object> y = s.one("fpdxYears", "YEAR", year);
            Map<String, Object> data = map("TOTEL_HS", bad.size(), "TOTEL_RS", members(bad), "TOTEL_ZB", percent(bad.size(), fam.size()),
                    "UPDATE_TIME", y == null ? "" : y.get("UPDATE_TIME"),
                    "RULEDEC", URLEncoder.encode(str(s.rows("fpdxRule").get(0).get("RULEDEC")), StandardCharsets.UTF_8));
            for (String[] t : TYPES) data.put(t[1], withProblems(fam, t[0]).size());
            return data;
        });
        // 对象监管下级：乡镇及以上返回本区域与各下级区域的指标（data.data），村返回有该问题的户（data.data.data，分页）
        s.route("family/dxjg-profile/get-child", p -> {
            String area = need(p, "areaCode", "区域编码不能为空"), year = need(p, "year", "年度不能为空");
            String type = need(p, "type", "监管类型不能为空"), state = need(p, "state", "脱贫状态不能为空");
            if (title(type) == null) return fail("监管类型不正确");
            if (!area.endsWith("000")) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> f : withProblems(byState(families(s, area, year), state, "2"), type))
                    out.add(map("POOR_ID", f.get("PK_ID"), "POOR_NAME", f.get("PERSON_NAME"), "PKSX", f.get("NATURE"),
                            "ZPYY", f.get("REASON_TYPE"), "AREA_NAME", f.get("AREA_NAME")));
                return map("data", map("data", page(out, p)));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> self = s.one("areas", "areaCode", area);
            rows.add(areaTypes(s, area, self == null ? "" : self.get("areaName"), year, state, type));
            for (Map<String, Object> c : children(s, area))
                rows.add(areaTypes(s, str(c.get("areaCode")), c.get("areaName"), year, state, type));
            return map("data", page(rows, p));
        });
        // 监管进度排行：下级区域按整改完成占比排名；state 4 全部、1 已脱贫、0 未脱贫
        s.route("family/dxjg-profile/get-schedule-child", p -> {
            String area = need(p, "areaCode", "区域编码不能为空"), year = need(p, "year", "年度不能为空");
            String state = need(p, "state", "脱贫状态不能为空");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : children(s, area)) {
                List<Map<String, Object>> bad = withProblems(byState(families(s, str(c.get("areaCode")), year), state, "4"), null);
                int done = 0;
                for (Map<String, Object> f : bad) if ("1".equals(f.get("DXJG_DONE"))) done++;
                rows.add(map("CCODE", c.get("areaCode"), "CNAME", c.get("areaName"), "YSHS", bad.size(), "XGHS", done,
                        "JDZB", percent(done, bad.size())));
            }
            rows.sort((a, b) -> Double.compare((Double) b.get("JDZB"), (Double) a.get("JDZB")));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("RANK", String.valueOf(i + 1));
            return rows;
        });
    }

    static Map<String, String> map1(String k, String v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    static String latestYear(StubServer s) {
        return str(s.rows("fpdxYears").get(0).get("YEAR"));
    }

    /** Households of the year within the area (the one table of households). */
    static List<Map<String, Object>> families(StubServer s, String area, String year) {
        return s.households(area, year);
    }

    static List<Map<String, Object>> villages(StubServer s, String area, String year) {
        return within(filter(s.rows("fpdxVillages"), map1("year", year), "year=YEAR"), area, "AREA_CODE");
    }

    /** Child areas (by parentCode in the shared areas table). */
    static List<Map<String, Object>> children(StubServer s, String area) {
        return filter(s.rows("areas"), map1("parentCode", area), "parentCode");
    }

    /** State filter: "1" 已脱贫, "0" 未脱贫, the all-value keeps every household. */
    static List<Map<String, Object>> byState(List<Map<String, Object>> fam, String state, String all) {
        if (state.equals(all)) return fam;
        if (!state.equals("1") && !state.equals("0")) throw new Fail("脱贫状态不正确");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : fam) if ("脱贫".equals(f.get("NP_STATE")) == state.equals("1")) out.add(f);
        return out;
    }

    /** Households with a supervision problem of the type (any type when null). */
    static List<Map<String, Object>> withProblems(List<Map<String, Object>> fam, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : fam) {
            List<?> types = (List<?>) f.get("DXJG");
            if (types != null && !types.isEmpty() && (type == null || types.contains(type))) out.add(f);
        }
        return out;
    }

    static int members(List<Map<String, Object>> fam) {
        int n = 0;
        for (Map<String, Object> f : fam) n += num(str(f.get("MEMBER_NUM")), 0);
        return n;
    }

    static double percent(int part, int whole) {
        return whole == 0 ? 0.0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    static String title(String type) {
        for (String[] t : TYPES) if (t[0].equals(type)) return t[2];
        return null;
    }

    static Map<String, Object> familyCounts(List<Map<String, Object>> fam) {
        Map<String, Object> row = map("ALL_FAMILY", fam.size(), "ALL_MEMBER", members(fam));
        String[][] cols = { { "贫困", "POOR_FAMILY", "POOR_MEMBER" }, { "脱贫", "NO_FAMILY", "NO_POOR_MEMBER" },
                { "预脱贫", "PRE_NO_POOR", "PRE_NO_MEMBER" }, { "返贫", "FP_POOR", "FP_POOR_MEMBER" } };
        for (String[] c : cols) {
            List<Map<String, Object>> part = new ArrayList<>();
            for (Map<String, Object> f : fam) if (c[0].equals(f.get("NP_STATE"))) part.add(f);
            row.put(c[1], part.size());
            row.put(c[2], members(part));
        }
        return row;
    }

    static Map<String, Object> villageCounts(List<Map<String, Object>> vil) {
        int pkc = 0, fpkc = 0, ytpc = 0, zctj = 0, groups = 0;
        for (Map<String, Object> v : vil) {
            String st = str(v.get("STATE"));
            if (st.equals("贫困村")) pkc++;
            else if (st.equals("预脱贫村")) fpkc++;
            else if (st.equals("已脱贫村")) ytpc++;
            if ("1".equals(v.get("ZCTJ"))) zctj++;
            groups += ((Number) v.get("GROUP_NUM")).intValue();
        }
        return map("VILLAGE_ALL", vil.size(), "VILLAGE_PKC", pkc, "VILLAGE_FPKC", fpkc, "VILLAGE_YTPC", ytpc,
                "VILLAGE_ZCTJ", zctj, "GROUP_NUM", groups);
    }

    /** One area's row: the asked type first, then the other types. */
    static Map<String, Object> areaTypes(StubServer s, String area, Object name, String year, String state, String type) {
        List<Map<String, Object>> fam = byState(families(s, area, year), state, "2");
        List<String> order = new ArrayList<>(Arrays.asList(type));
        for (String[] t : TYPES) if (!t[0].equals(type)) order.add(t[0]);
        List<Map<String, Object>> types = new ArrayList<>();
        for (String t : order) {
            List<Map<String, Object>> bad = withProblems(fam, t);
            types.add(map("type_name", title(t), "type_hs", bad.size(), "type_rs", members(bad), "type_zb", percent(bad.size(), fam.size())));
        }
        return map("area_code", area, "area_name", name, "type_list", types);
    }

    static double coord(Map<String, String> p, String key) {
        try {
            double v = Double.parseDouble(need(p, key, "位置不能为空"));
            if (v == 0.0) throw new Fail("未取得当前位置");
            return v;
        } catch (NumberFormatException e) {
            throw new Fail("位置不正确");
        }
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
