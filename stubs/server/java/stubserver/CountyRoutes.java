// Stand-in routes of the county module (CountyClient) for the stand-in server; data from stubs/server/seed-county.json.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Every CountyClient path. Label/value replies ({@code data} of the population, land, production, ten-work, Yulu,
 * small-loan and relocation tables) keep their Chinese labels as keys in display order.
 */
public class CountyRoutes {

	public static void register(StubServer s) {
		s.route("county/search-condition", p -> ok(s.rows("countySearchCondition").get(0)));
		s.route("county/search", p -> {
			// areaCode is a stripped prefix ("53", "5301", "530102")
			String pre = val(p, "areaCode");
			List<Map<String, Object>> rows = like(filter(s.rows("counties"), p, "year"), p, "countyName=areaName");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : rows)
				if (pre == null || str(r.get("areaCode")).startsWith(pre))
					out.add(map("areaCode", r.get("areaCode"), "areaName", r.get("areaName"), "year", r.get("year"),
							"countyFlag", r.get("countyFlag"), "countyAttribute", r.get("countyAttribute")));
			return ok(map("totalCount", out.size(), "data", page(out, p)));
		});
		s.route("county/detail", p -> {
			Map<String, Object> c = county(s, "counties", "areaCode", need(p, "areaCode", "区划代码不能为空"), p);
			if (c == null) return fail("未找到该县的数据");
			Map<String, Object> d = new LinkedHashMap<>(c);
			d.put("rdtpNum", String.valueOf(s.files(c.get("countyXbm"), "12").size()));
			return ok(d);
		});
		s.route("county/help-unit", p -> {
			Map<String, Object> c = county(s, "countyHelpUnit", "areaCode", need(p, "areaCode", "区划代码不能为空"), p);
			return c == null ? fail("暂无帮扶单位信息") : ok(map("list", c.get("list"), "map", c.get("map")));
		});
		s.route("county/introduction", p -> {
			Map<String, Object> c = county(s, "countyIntroduction", "areaCode", need(p, "areaCode", "区划代码不能为空"), p);
			return c == null ? fail("暂无县级概况") : ok(map("introduction", c.get("introduction"), "photoList", c.get("photoList")));
		});
		labels(s, "county/population", "countyPopulation", "暂无人口信息");
		labels(s, "county/land-resources", "countyLand", "暂无土地资源信息");
		labels(s, "county/production", "countyProduction", "暂无生产总值信息");
		labels(s, "county/yulu-plan", "countyYulu", "暂无雨露计划信息");
		labels(s, "county/small-loans", "countyLoans", "暂无小额信贷信息");
		labels(s, "county/move-easily", "countyMove", "暂无易地搬迁信息");
		s.route("county/ten-work", p -> {
			String xbm = need(p, "countyXbm", "县编码不能为空"), no = need(p, "workNo", "工作编号不能为空");
			for (Map<String, Object> r : filter(s.rows("countyTenWork"), p, "year"))
				if (xbm.equals(str(r.get("countyXbm"))) && no.equals(str(r.get("workNo")))) return ok(r.get("data"));
			return fail("请求无数据");
		});

		// 县级扶贫措施：条件、列表、单县列表、详情
		s.route("county/county-fpcs-list/get-condition", p -> {
			need(p, "userId", "用户不能为空");
			String pid = need(p, "projectId", "项目不能为空");
			LinkedHashSet<Object> dates = new LinkedHashSet<>(), types = new LinkedHashSet<>();
			for (Map<String, Object> r : s.rows("countyFpcs"))
				if (pid.equals(str(r.get("projectId")))) { dates.add(r.get("reportDate")); types.add(r.get("type")); }
			if (dates.isEmpty()) return fail("该项目暂无措施");
			return ok(map("projectId", pid, "reportDate", new ArrayList<>(dates), "type", new ArrayList<>(types)));
		});
		s.route("county/county-fpcs-list/list", p -> {
			need(p, "userId", "用户不能为空");
			List<Map<String, Object>> rows = within(filter(s.rows("countyFpcs"), p, "projectId", "reportDate", "type"), val(p, "areaCode"), "areaCode");
			String where = val(p, "whereJson");
			if (where != null) {
				@SuppressWarnings("unchecked")
				Map<String, Object> w = JSON.readValue(where, LinkedHashMap.class);
				for (Map.Entry<String, Object> e : w.entrySet())
					if (e.getValue() != null && !"".equals(str(e.getValue())))
						rows.removeIf(r -> !str(e.getValue()).equals(str(r.get(e.getKey()))));
			}
			return ok(map("totalCount", rows.size(), "data", page(rows, p)));
		});
		s.route("county/county-fpcs-list/list-single", p -> {
			String area = need(p, "areaCode", "区划代码不能为空");
			return ok(within(filter(s.rows("countyFpcs"), p, "projectId"), area, "areaCode"));
		});
		s.route("county/FpcsDetail/getFpcsDetail", p -> {
			Map<String, Object> r = s.one("countyFpcs", "fpxmPKey", need(p, "fpxmPKey", "措施编号不能为空"));
			if (r == null || (has(p, "projectId") && !val(p, "projectId").equals(str(r.get("projectId")))))
				return fail("未找到该措施");
			return ok(r);
		});

		// 县级措施项目（psiFlag 4）；其它 psiFlag 交给先登记的模块
		final Route prev = s.routes.get("fpxm-project/get-data-list");
		s.route("fpxm-project/get-data-list", p -> {
			if (!"4".equals(val(p, "psiFlag")))
				return prev != null ? prev.handle(p) : fail("不支持的措施类型");
			String bussId = need(p, "bussId", "业务编号不能为空");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : s.rows("countyMeasureProjects")) {
				int n = 0;
				for (Map<String, Object> f : s.rows("countyFpcs"))
					if (bussId.equals(str(f.get("countyXbm"))) && str(r.get("proId")).equals(str(f.get("projectId")))) n++;
				out.add(map("proId", r.get("proId"), "proName", r.get("proName"), "fpxmCnt", n));
			}
			return ok(map("resultList", out));
		});
	}

	/** The row of the table for this code and the posted year (any year when none is posted). */
	static Map<String, Object> county(StubServer s, String table, String field, String code, Map<String, String> p) {
		for (Map<String, Object> r : filter(s.rows(table), p, "year"))
			if (code.equals(str(r.get(field)))) return r;
		return null;
	}

	/** A label/value reply looked up by countyXbm and year. */
	private static void labels(StubServer s, String path, String table, String none) {
		s.route(path, p -> {
			Map<String, Object> c = county(s, table, "countyXbm", need(p, "countyXbm", "县编码不能为空"), p);
			return c == null ? fail(none) : ok(c.get("data"));
		});
	}
}
