// Stand-in server routes of the household module: the FamilyClient paths (those of the fpdx and dxjg screens are in
// FpdxRoutes, the notices in HomeRoutes) and SysClient's household record, sign-in and household search, answered from the tables of stubs/server/seed-family.json
// (the one table of households read through StubServer.household/households, their members, persons in charge, indicator
// records, measures and files, and the shared users and areas).
package stubserver;

import static stubserver.StubServer.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamilyRoutes {
	private final StubServer s;

	private FamilyRoutes(StubServer s) { this.s = s; }

	public static void register(StubServer s) {
		FamilyRoutes f = new FamilyRoutes(s);
		f.household();
		f.members();
		f.details();
		f.measures();
		f.analysis();
		f.fpdx();
		f.dxjg();
		f.jxkh();
		f.confirm();
	}

	// ---- households ----

	/** The household familyId as it stood in year (the latest year when year has no value), or null. */
	Map<String, Object> findHousehold(String familyId, String year) {
		return s.household(familyId, year);
	}

	Map<String, Object> household(Map<String, String> p) {
		Map<String, Object> r = findHousehold(need(p, "familyId", "贫困户编号不能为空"), val(p, "year"));
		if (r == null) throw new Fail("未找到该贫困户");
		return r;
	}

	/** The record as the app reads it: MEMBER_NUM follows the member table when it holds the family's members. */
	Map<String, Object> record(Map<String, Object> r) {
		Map<String, Object> out = new LinkedHashMap<>(r);
		int n = members(str(r.get("PK_ID")), str(r.get("YEAR"))).size();
		if (n > 0) out.put("MEMBER_NUM", String.valueOf(n));
		return out;
	}

	List<Map<String, Object>> members(String familyId, String year) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : s.rows("familyMembers"))
			if (familyId.equals(str(m.get("familyId"))) && (year == null || year.equals(str(m.get("year"))))) out.add(m);
		return out;
	}

	/** Households within the area (all years, or the year given). */
	List<Map<String, Object>> households(String areaCode, String year) {
		return s.households(areaCode, year);
	}

	String areaName(String code) {
		Map<String, Object> a = s.one("areas", "areaCode", code);
		return a == null ? "" : str(a.get("areaName"));
	}

	List<Map<String, Object>> childAreas(String code) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : s.rows("areas")) if (code != null && code.equals(str(a.get("parentCode")))) out.add(a);
		return out;
	}

	static int memberNum(List<Map<String, Object>> rows) {
		int n = 0;
		for (Map<String, Object> r : rows) n += num(str(r.get("MEMBER_NUM")), 0);
		return n;
	}

	private void household() {
		Route byId = p -> ok(record(household(p)));
		s.route("family/info/search-family", byId);
		s.route("family/familySearch", byId);
		// kept in LogRoutes' logSigns, which tasklog/signList and signrank read; a shake sign-in has no household
		s.route("family/info/SignIn", p -> {
			Map<String, Object> u = s.one("users", "userId", need(p, "userId", "用户不能为空"));
			if (u == null) return fail("用户不存在");
			Map<String, Object> h = has(p, "familyId") ? household(p) : map();
			if (!has(p, "latitude") || !has(p, "longitude")) return fail("未获取到位置");
			s.rows("logSigns").add(map("signId", "S" + (1000 + s.rows("logSigns").size()), "userId", p.get("userId"), "userName", u.get("userName"),
					"familyId", h.get("PK_ID"), "familyName", h.get("PERSON_NAME"),
					"areaCode", h.isEmpty() ? ((Map<String, Object>) u.get("areaCode")).get("areaCode") : h.get("AREA_CODE"),
					"address", p.get("address"), "latitude", p.get("latitude"), "longitude", p.get("longitude"), "signTime", now()));
			return ok(null, "签到成功");
		});
		s.route("family/info/savePosition", p -> {
			need(p, "userId", "用户不能为空");
			String id = need(p, "familyId", "贫困户编号不能为空");
			double x = dbl(need(p, "longitude", "未获取到位置")), y = dbl(need(p, "latitude", "未获取到位置"));
			if (x == 0 && y == 0) return fail("未获取到位置");
			Map<String, Object> r = s.householdRow(id);
			if (r == null) return fail("未找到该贫困户");
			r.put("POSTIONX", x);
			r.put("POSTIONY", y);
			r.put("POSTIONADDRESS", val(p, "address"));
			return ok(null, "保存成功");
		});
		s.route("family/info/search", p -> {
			List<Map<String, Object>> rows = filter(households(val(p, "areaCode"), val(p, "year")), p,
					"state=NP_STATE", "type=NATURE", "way=POOR_TYPE", "mainReason=REASON_TYPE");
			rows = like(rows, p, "personName=PERSON_NAME", "houseCode=FAMILY_NO");
			if (has(p, "fpMeasureId"))
				rows.removeIf(r -> filter(s.rows("familyMeasures"), q("bussId", str(r.get("PK_ID")), "projectId", p.get("fpMeasureId")), "bussId", "projectId").isEmpty());
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : page(rows, p)) out.add(record(r));
			return ok(out);
		});
		s.route("family/save-family", p -> {
			need(p, "userId", "用户不能为空");
			String id = need(p, "familyId", "贫困户编号不能为空");
			String[][] keys = { { "familyMaster", "PERSON_NAME" }, { "numberId", "CARD_ID" }, { "familyPhone", "TEL" }, { "bank", "BANK" },
					{ "bankAccount", "BANK_ACCOUNT" }, { "standerd", "STANDARD" }, { "poorProperty", "NATURE" }, { "mainPoorReason", "REASON_TYPE" },
					{ "familyPoorOtherRea", "OTHER_REASON" }, { "familyArea", "ADDRESS" } };
			Map<String, Object> r = s.householdRow(id);
			if (r == null) return fail("未找到该贫困户");
			for (String[] k : keys) if (has(p, k[0])) r.put(k[1], p.get(k[0]));
			return ok(null, "保存成功");
		});
		s.route("family/parm-list", p -> {
			need(p, "type", "参数类型不能为空");
			return ok(strip(filter(s.rows("familyParms"), p, "type", "year"), "type", "year"));
		});
	}

	// ---- members ----

	private void members() {
		s.route("member/info/member-list", p -> {
			Map<String, Object> h = household(p);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : page(members(str(h.get("PK_ID")), str(h.get("YEAR"))), p))
				out.add(map("memberId", m.get("memberId"), "NAME", m.get("NAME"), "REL", m.get("REL"), "SEX", m.get("SEX"), "AGE", m.get("AGE")));
			return ok(out);
		});
		s.route("member/info/member-detail", p -> {
			Map<String, Object> m = s.one("familyMembers", "memberId", need(p, "memberId", "成员编号不能为空"));
			return m == null ? fail("未找到该成员") : ok(m);
		});
		s.route("member/delete", p -> {
			need(p, "userId", "用户不能为空");
			String id = need(p, "memberId", "成员编号不能为空");
			return s.rows("familyMembers").removeIf(m -> id.equals(str(m.get("memberId")))) ? ok(null, "删除成功") : fail("未找到该成员");
		});
		s.route("member/save-member", p -> {
			need(p, "userId", "用户不能为空");
			Map<String, Object> h = findHousehold(need(p, "familyId", "贫困户编号不能为空"), null);
			if (h == null) return fail("未找到该贫困户");
			String name = need(p, "memberName", "姓名不能为空");
			Map<String, Object> m = has(p, "memberId") ? s.one("familyMembers", "memberId", p.get("memberId")) : null;
			if (m == null) {
				if (has(p, "memberId")) return fail("未找到该成员");
				m = map("memberId", "M" + System.nanoTime() % 1000000, "familyId", h.get("PK_ID"), "year", h.get("YEAR"));
				s.rows("familyMembers").add(m);
			}
			for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("userId") && !e.getKey().equals("memberId")) m.put(e.getKey(), e.getValue());
			m.put("NAME", name);
			if (has(p, "memeberSex")) m.put("SEX", p.get("memeberSex"));
			if (has(p, "relation")) m.put("REL", p.get("relation"));
			String card = val(p, "numberId");
			if (card != null && card.length() >= 10) m.put("AGE", String.valueOf(num(configYear(), 2017) - num(card.substring(6, 10), 0)));
			return ok(map("memberId", m.get("memberId")), "保存成功");
		});
	}

	String configYear() {
		return s.rows("config").isEmpty() ? "2017" : str(s.rows("config").get(0).get("year"));
	}

	// ---- the detail screen's sections ----

	/** The one row of a per-household table for familyId and year. */
	Map<String, Object> section(String table, Map<String, String> p) {
		String id = need(p, "familyId", "贫困户编号不能为空"), year = val(p, "year");
		for (Map<String, Object> r : s.rows(table))
			if (id.equals(str(r.get("familyId"))) && (year == null || year.equals(str(r.get("year"))))) return r;
		return null;
	}

	Object sectionList(String table, String field, Map<String, String> p) {
		Map<String, Object> r = section(table, p);
		return r == null ? new ArrayList<>() : r.get(field);
	}

	/** The effect figures of a household: income, house, score against the passing values, and its 3342 photo and the count of its 贫困户照片 (type 10). */
	Map<String, Object> effect(String familyId, String year) {
		Map<String, Object> c = null;
		for (Map<String, Object> r : s.rows("familyCx"))
			if (familyId.equals(str(r.get("familyId"))) && year.equals(str(r.get("year")))) c = r;
		if (c == null) return null;
		Map<String, Object> out = new LinkedHashMap<>(c);
		out.remove("familyId");
		out.remove("year");
		out.put("rdtpNum", String.valueOf(s.files(familyId, "10").size()));
		List<Map<String, Object>> photos = s.files(familyId, "3342");
		Map<String, Object> photo = photos.isEmpty() ? null : photos.get(photos.size() - 1);
		out.put("photo", photo != null);
		out.put("photoId", photo == null ? "" : photo.get("fileId"));
		out.put("photoUrl", photo == null ? "" : photo.get("fileUrl"));
		return out;
	}

	static double dbl(Object o) {
		try { return Double.parseDouble(str(o)); } catch (Exception e) { return 0; }
	}

	/** Indicator rows {fpcxName, fpcxWeight, fpcxScore, fpcxTargetName, fpcxActual, fpcxDescription} of one household. */
	static List<Map<String, Object>> indicators(Map<String, Object> cx) {
		double income = dbl(cx.get("income")), pass = dbl(cx.get("passingIncome"));
		boolean house = "有".equals(cx.get("wdzf"));
		List<Map<String, Object>> out = new ArrayList<>();
		out.add(map("fpcxName", "人均纯收入", "fpcxWeight", "40", "fpcxScore", String.valueOf(income >= pass ? 40 : (int) (40 * income / pass)),
				"fpcxTargetName", (int) pass + "元", "fpcxActual", (int) income + "元", "fpcxDescription", "家庭年人均纯收入稳定超过国家扶贫标准"));
		out.add(map("fpcxName", "安全稳定住房", "fpcxWeight", "30", "fpcxScore", house ? "30" : "0", "fpcxTargetName", "有", "fpcxActual", cx.get("wdzf"),
				"fpcxDescription", "住房安全有保障"));
		out.add(map("fpcxName", "义务教育", "fpcxWeight", "15", "fpcxScore", "15", "fpcxTargetName", "无辍学", "fpcxActual", "无辍学", "fpcxDescription", "义务教育阶段无因贫辍学"));
		out.add(map("fpcxName", "基本医疗", "fpcxWeight", "15", "fpcxScore", "15", "fpcxTargetName", "参合", "fpcxActual", "参合", "fpcxDescription", "参加新型农村合作医疗"));
		return out;
	}

	static boolean reached(Map<String, Object> cx) {
		return cx != null && dbl(cx.get("score")) >= dbl(cx.get("passingScore"));
	}

	private void details() {
		s.route("family/info/get-fpcx-by-familyid", p -> {
			Map<String, Object> h = household(p);
			Map<String, Object> e = effect(str(h.get("PK_ID")), str(h.get("YEAR")));
			return e == null ? fail("该户暂无帮扶成效数据") : ok(e);
		});
		s.route("family/fpcx/get-family-fpcx", p -> {
			Map<String, Object> h = household(p);
			Map<String, Object> cx = effect(str(h.get("PK_ID")), str(h.get("YEAR")));
			if (cx == null) return fail("该户暂无指标数据");
			List<Map<String, Object>> items = indicators(cx);
			double mine = dbl(cx.get("score"));
			int rank = 1, all = 0;
			for (Map<String, Object> o : filter(households(str(h.get("AREA_CODE")), str(h.get("YEAR"))), q("AREA_CODE", str(h.get("AREA_CODE"))), "AREA_CODE")) {
				Map<String, Object> ocx = effect(str(o.get("PK_ID")), str(o.get("YEAR")));
				if (ocx == null) continue;
				all++;
				if (dbl(ocx.get("score")) > mine) rank++;
			}
			return ok(map("TOTALSCORE", str(cx.get("score")), "SCORE", 80, "TOTALNUM", String.valueOf(all), "RANK", String.valueOf(rank),
					"TIME", now().substring(0, 10), "ZHIBI", items,
					"ruleDec", URLEncoder.encode("贫困户脱贫验收指标共4项，满分100分，综合得分达到80分为达标。", StandardCharsets.UTF_8)));
		});
		s.route("family/info/get-bfzrr-list", p -> {
			List<Object> groups = new ArrayList<>();
			for (Map<String, Object> r : filter(s.rows("familyHelpers"), q("familyId", need(p, "familyId", "贫困户编号不能为空")), "familyId"))
				groups.add(List.of(map("itemType", "1", "itemName", "帮扶责任人" + "一二三四五六七八九十".charAt(groups.size() % 10), "itemValue", ""),
						map("itemType", "2", "itemName", "姓名", "itemValue", r.get("AAD001")), map("itemType", "2", "itemName", "帮扶单位", "itemValue", r.get("orgName")),
						map("itemType", "2", "itemName", "联系电话", "itemValue", r.get("tel"))));
			return ok(groups);
		});
		s.route("family/info/get-bfzrr-list-new", p -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> r : filter(s.rows("familyHelpers"), q("familyId", need(p, "familyId", "贫困户编号不能为空")), "familyId"))
				out.add(map("姓名", r.get("AAD001"), "帮扶单位", r.get("orgName"), "职务", r.get("duty"), "联系电话", r.get("tel")));
			return ok(out);
		});
		s.route("family/WcwkDetail/getWcwkDetail", p -> ok(sectionList("familyFiveSearch", "items", p)));
		s.route("family/income/get-list", p -> ok(sectionList("familyIncome", "items", p)));
		s.route("family/info/life-condition", p -> {
			Map<String, Object> r = section("familyConditions", p);
			if (r != null) return ok(r.get("conditions"));
			// no record yet: the condition keys with empty values
			Map<String, Object> empty = map();
			for (Map<String, Object> o : s.rows("familyConditions"))
				for (Object k : ((Map<String, Object>) o.get("conditions")).keySet()) empty.put(str(k), "");
			return ok(empty);
		});
		s.route("family/saveCondition", p -> {
			Map<String, Object> c = JSON.readValue(need(p, "conditions", "生产生活条件不能为空"), LinkedHashMap.class);
			Map<String, String> key = map2(c, "familyId", "year");
			Map<String, Object> h = household(key);
			Map<String, Object> r = section("familyConditions", key);
			if (r == null) {
				r = map("familyId", h.get("PK_ID"), "year", h.get("YEAR"), "conditions", new LinkedHashMap<String, Object>());
				s.rows("familyConditions").add(r);
			}
			c.remove("familyId");
			c.remove("year");
			((Map<String, Object>) r.get("conditions")).putAll(c);
			return ok(null, "保存成功");
		});
		s.route("family/helpeffect/get-list", p -> {
			need(p, "familyId", "贫困户编号不能为空");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : filter(s.rows("familyHelpEffect"), p, "familyId", "year"))
				out.add(map("dataNum", r.get("dataNum"), "year", r.get("year"), "title", r.get("title")));
			return ok(out);
		});
		s.route("family/helpeffect/get-detail", p -> {
			need(p, "familyId", "贫困户编号不能为空");
			need(p, "dataNum", "批次不能为空");
			List<Map<String, Object>> rows = filter(s.rows("familyHelpEffect"), p, "familyId", "year", "dataNum");
			return rows.isEmpty() ? fail("未找到帮扶成效") : ok(rows.get(0).get("detail"));
		});
	}

	/** Filter parameters from key, value pairs (null values left out). */
	static Map<String, String> q(Object... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], str(kv[i + 1]));
		return m;
	}

	static Map<String, String> map2(Map<String, Object> m, String... keys) {
		Map<String, String> out = new LinkedHashMap<>();
		for (String k : keys) if (m.get(k) != null) out.put(k, str(m.get(k)));
		return out;
	}

	static List<Map<String, Object>> strip(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> c = new LinkedHashMap<>(r);
			for (String k : keys) c.remove(k);
			out.add(c);
		}
		return out;
	}

	// ---- measures (fpxm-project, psiFlag 2) ----

	@SuppressWarnings("unchecked")
	Map<String, Object> fieldsSet() {
		return s.rows("familyMeasureFields").isEmpty() ? map() : s.rows("familyMeasureFields").get(0);
	}

	String projectName(String proId) {
		Map<String, Object> d = s.one("fpcsDict", "PK_PROJECT_ID", proId);
		return d == null ? "" : str(d.get("PROJECT_NAME"));
	}

	/** Item tree of one measure record: the project heading, a row per field, a divider and the photos. */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> measureTree(Map<String, Object> rec) {
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(map("itemType", "2", "itemName", "年份", "itemValue", rec.get("dataYear")));
		rows.add(map("itemType", "2", "itemName", "上报批次", "itemValue", rec.get("dataNum")));
		for (Map<String, Object> f : (List<Map<String, Object>>) fieldsSet().getOrDefault(str(rec.get("projectId")), new ArrayList<>())) {
			String v = str(rec.get(str(f.get("listName"))));
			if ("1".equals(f.get("fieldIsDiction")) && v != null) {
				String[] codes = str(f.get("fieldDictionType")).split(","), texts = str(f.get("fleldDictionText")).split(",");
				StringBuilder sb = new StringBuilder();
				for (String c : v.split(",")) for (int i = 0; i < codes.length; i++) if (codes[i].equals(c.trim())) sb.append(texts[i]).append(' ');
				v = sb.toString().trim();
			}
			rows.add(map("itemType", "2", "itemName", f.get("fieldMean"), "itemValue", v));
		}
		List<Map<String, Object>> tree = new ArrayList<>();
		tree.add(map("itemType", "3", "itemName", projectName(str(rec.get("projectId"))), "itemValue", rows));
		tree.add(map("itemType", "4", "itemName", ""));
		List<Object> photos = new ArrayList<>();
		for (Map<String, Object> f : s.files(rec.get("fpxmPKey"), null)) photos.add(f.get("fileUrl"));
		tree.add(map("itemType", "5", "itemName", "措施照片", "itemValue", photos));
		return tree;
	}

	private void measures() {
		Route other = s.routes.get("fpxm-project/get-data-list");
		s.route("fpxm-project/get-data-list", p -> {
			if (!"2".equals(val(p, "psiFlag"))) return other != null ? other.handle(p) : fail("不支持的类型");
			String bussId = need(p, "bussId", "贫困户编号不能为空");
			List<Map<String, Object>> result = new ArrayList<>();
			for (String proId : fieldsSet().keySet()) {
				int n = filter(s.rows("familyMeasures"), q("bussId", bussId, "projectId", proId, "dataYear", val(p, "year")), "bussId", "projectId", "dataYear").size();
				result.add(map("proId", proId, "proName", projectName(proId), "fpxmCnt", String.valueOf(n)));
			}
			return ok(map("resultList", result, "fieldsset", fieldsSet()));
		});
		s.route("family/info/listByProjectId", p -> {
			need(p, "projectId", "项目不能为空");
			need(p, "bussId", "贫困户编号不能为空");
			return ok(strip(filter(s.rows("familyMeasures"), p, "projectId", "bussId"), "photos"));
		});
		s.route("family/FpcsDetail/getFpcsDetail", p -> {
			Map<String, Object> rec = s.one("familyMeasures", "fpxmPKey", need(p, "fpxmPKey", "措施编号不能为空"));
			return rec == null ? ok(new ArrayList<>()) : ok(measureTree(rec));
		});
		s.route("fpxm-project/save-fpxm-project", p -> {
			need(p, "userId", "用户不能为空");
			String bussId = need(p, "bussId", "贫困户编号不能为空"), proId = need(p, "projectId", "项目不能为空");
			if (!fieldsSet().containsKey(proId)) return fail("项目不存在");
			Map<String, Object> info = JSON.readValue(need(p, "dataInfo", "措施内容不能为空"), LinkedHashMap.class);
			Map<String, Object> rec = has(p, "id") ? s.one("familyMeasures", "fpxmPKey", p.get("id")) : null;
			if (rec == null) {
				if (has(p, "id")) return fail("措施不存在");
				int n = filter(s.rows("familyMeasures"), q("bussId", bussId, "projectId", proId), "bussId", "projectId").size();
				rec = map("fpxmPKey", "XM" + System.nanoTime() % 1000000, "bussId", bussId, "projectId", proId, "dataYear", configYear(), "dataNum", String.valueOf(n + 1));
				s.rows("familyMeasures").add(rec);
			}
			rec.putAll(info);
			rec.put("reportUser", val(p, "reportUser"));
			rec.put("reportPhone", val(p, "reportPhone"));
			return ok(map("fpxmPKey", rec.get("fpxmPKey")), "保存成功");
		});
		s.route("fpxm-project/get-dict-vals", p -> {
			need(p, "proId", "项目不能为空");
			return ok(strip(filter(s.rows("familyDictVals"), p, "proId"), "proId"));
		});
		s.route("fpxm-project/get-files-show", p -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : s.files(need(p, "bizId", "措施编号不能为空"), null))
				out.add(map("relationId", f.get("fileId"), "bizId", f.get("bizId"), "fileName", f.get("fileName"), "fileUrl", f.get("fileUrl")));
			return ok(out);
		});
		s.route("fpxm-project/delete-file", p -> {
			String id = need(p, "relationId", "文件编号不能为空");
			return s.rows("files").removeIf(f -> id.equals(str(f.get("fileId")))) ? ok(null, "删除成功") : fail("文件不存在");
		});
	}

	// ---- fpcx / fpcs analysis by area ----

	/** Counts over households of the area: familyNum, memberNum, reachNum (score reached), measureNum. */
	Map<String, Object> counts(List<Map<String, Object>> rows, String projectId) {
		int reach = 0, measures = 0, helped = 0;
		for (Map<String, Object> r : rows) {
			if (reached(effect(str(r.get("PK_ID")), str(r.get("YEAR"))))) reach++;
			int m = filter(s.rows("familyMeasures"), q("bussId", str(r.get("PK_ID")), "projectId", projectId), "bussId", "projectId").size();
			measures += m;
			if (m > 0) helped++;
		}
		return map("familyNum", String.valueOf(rows.size()), "memberNum", String.valueOf(memberNum(rows)), "reachNum", String.valueOf(reach),
				"unreachNum", String.valueOf(rows.size() - reach), "reachRate", rows.isEmpty() ? "0%" : (reach * 100 / rows.size()) + "%",
				"helpFamilyNum", String.valueOf(helped), "measureNum", String.valueOf(measures));
	}

	/** Households of the area in the latest year each household has, filtered by poverty state when given. */
	List<Map<String, Object>> latest(String areaCode, String state) {
		Map<String, Map<String, Object>> by = new LinkedHashMap<>();
		for (Map<String, Object> r : households(areaCode, null)) {
			Map<String, Object> b = by.get(str(r.get("PK_ID")));
			if (b == null || str(r.get("YEAR")).compareTo(str(b.get("YEAR"))) > 0) by.put(str(r.get("PK_ID")), r);
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : by.values()) if (state == null || state.equals(str(r.get("NP_STATE")))) out.add(r);
		return out;
	}

	private void analysis() {
		s.route("family/fpcx/get-area-fpcx", p -> {
			String area = need(p, "areaCode", "区域不能为空");
			Map<String, Object> c = counts(latest(area, null), null);
			c.put("areaCode", area);
			c.put("areaName", areaName(area));
			return ok(c);
		});
		s.route("village/tpzb/get-area-fpcx", p -> {
			String area = need(p, "areaCode", "区域不能为空");
			int villages = 0, poor = 0;
			for (Map<String, Object> a : within(s.rows("areas"), area, "areaCode")) {
				if (num(str(a.get("level")), 0) != 5) continue;
				villages++;
				if (!latest(str(a.get("areaCode")), "贫困").isEmpty()) poor++;
			}
			return ok(map("areaCode", area, "areaName", areaName(area), "villageNum", String.valueOf(villages), "poorVillageNum", String.valueOf(poor),
					"outVillageNum", String.valueOf(villages - poor)));
		});
		Route areaList = p -> {
			String area = need(p, "areaCode", "区域不能为空");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : childAreas(area)) {
				Map<String, Object> c = counts(latest(str(a.get("areaCode")), val(p, "poorType")), null);
				Map<String, Object> row = map("CCODE", a.get("areaCode"), "CNAME", a.get("areaName"));
				row.putAll(c);
				out.add(row);
			}
			out.sort((x, y) -> Double.compare(rate(y), rate(x)));
			for (int i = 0; i < out.size(); i++) out.get(i).put("RANK", String.valueOf(i + 1));
			return ok(out);
		};
		s.route("family/fpcx/get-area-list", areaList);
		s.route("family/fpcx/get-family-list", p -> {
			List<Map<String, Object>> rows = like(latest(val(p, "areaCode"), val(p, "poorStatus")), p, "houseHolder=PERSON_NAME");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : rows) {
				Map<String, Object> cx = effect(str(r.get("PK_ID")), str(r.get("YEAR")));
				if (cx == null) continue;
				boolean reach = reached(cx);
				if (has(p, "isDaBiao") && reach != "1".equals(p.get("isDaBiao"))) continue;
				List<Map<String, Object>> items = new ArrayList<>();
				for (Map<String, Object> i : indicators(cx)) items.add(map("name", i.get("fpcxName") + "-" + i.get("fpcxWeight"), "score", i.get("fpcxScore")));
				out.add(map("familyOwner", r.get("PERSON_NAME"), "familyAddress", r.get("ADDRESS"), "familyFpcxIndex", str(cx.get("score")),
						"familyFpcxResult", reach ? "达标" : "未达标", "items", items, "otherItems", map("PK_ID", r.get("PK_ID"), "DATA_YEAR", r.get("YEAR"))));
			}
			return ok(page(out, p));
		});
		s.route("family/fpcs-profile/get-home", p -> {
			String area = need(p, "areaCode", "区域不能为空");
			return ok(counts(latest(area, null), null));
		});
		s.route("family/fpcs-profile/get-self", p -> {
			List<Map<String, Object>> rows = latest(need(p, "areaCode", "区域不能为空"), val(p, "type"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (String proId : fieldsSet().keySet()) {
				Map<String, Object> c = counts(rows, proId);
				out.add(map("itemCode", proId, "itemName", projectName(proId), "childItems", List.of(
						map("itemName", "户", "itemValues", List.of(str(c.get("helpFamilyNum")), "帮扶户数")),
						map("itemName", "措施数", "itemValues", List.of(str(c.get("measureNum")), "条")))));
			}
			return ok(out);
		});
		s.route("family/fpcs-profile/get-child", p -> {
			String area = need(p, "areaCode", "区域不能为空"), proId = need(p, "projectId", "项目不能为空");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : childAreas(area)) {
				Map<String, Object> c = counts(latest(str(a.get("areaCode")), val(p, "pkzt")), proId);
				out.add(map("areaCode", a.get("areaCode"), "areaName", a.get("areaName"), "familyNum", c.get("helpFamilyNum"), "measureNum", c.get("measureNum")));
			}
			return ok(out);
		});
		s.route("family/tpzb/dbl", p -> {
			Map<String, Object> c = counts(latest(need(p, "areaCode", "区域不能为空"), null), null);
			return ok(map("familyNum", c.get("familyNum"), "reachNum", c.get("reachNum"), "rate", c.get("reachRate")));
		});
	}

	static double rate(Map<String, Object> c) {
		int n = num(str(c.get("familyNum")), 0);
		return n == 0 ? 0 : num(str(c.get("reachNum")), 0) * 1.0 / n;
	}

	// ---- fpdx (poverty objects) ----

	/** Household and member counts of the rows by poverty state, in the keys of the fpdx lists (as FpdxRoutes counts them). */
	static Map<String, Object> fpdxCounts(List<Map<String, Object>> rows) {
		return FpdxRoutes.familyCounts(rows);
	}

	/** Distance in metres between two points given in degrees. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	/** Households of the area with a position, nearest first, each with its distance text; within radius metres when given. */
	List<Map<String, Object>> near(Map<String, String> p, Double radius) {
		double x = dbl(need(p, "postionx", "未获取到位置")), y = dbl(need(p, "postiony", "未获取到位置"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : latest(val(p, "areaCode"), null)) {
			double rx = dbl(r.get("POSTIONX")), ry = dbl(r.get("POSTIONY"));
			if (rx == 0 && ry == 0) continue;
			double d = metres(y, x, ry, rx);
			if (radius != null && d > radius) continue;
			out.add(map("PK_ID", r.get("PK_ID"), "PERSON_NAME", r.get("PERSON_NAME"), "NATURE", r.get("NATURE"), "REASON_TYPE", r.get("REASON_TYPE"),
					"ADDRESS", r.get("ADDRESS"), "NP_STATE", r.get("NP_STATE"), "radius", Math.round(d) + "m", "postionx", rx, "postiony", ry,
					"postionaddress", r.get("POSTIONADDRESS"), "distance", d));
		}
		out.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
		for (Map<String, Object> r : out) r.remove("distance");
		return out;
	}

	private void fpdx() {
		s.route("family/fpdx-profile/get-extract-familys", p -> {
			List<Map<String, Object>> rows = near(p, null);
			return ok(rows.subList(0, Math.min(5, rows.size())));
		});
		s.route("analysis/fpdx/get-base", p -> {
			String area = need(p, "areaCode", "区域不能为空");
			Map<String, Object> c = fpdxCounts(latest(area, null));
			c.put("areaCode", area);
			c.put("areaName", areaName(area));
			return ok(c);
		});
	}

	// ---- dxjg (big-data supervision) ----

	static final String[][] DXJG_TYPES = { { "01", "辍学", "CX_HS" }, { "02", "住房", "WF_HS" }, { "03", "饮水", "YS_HS" }, { "04", "大病", "DB_HS" },
			{ "05", "收入", "SR_HS" }, { "06", "致贫原因", "ZP_HS" }, { "07", "身份", "GR_HS" }, { "08", "属性", "PK_HS" }, { "09", "其他", "QT_HS" } };

	String pct(int part, int all) {
		return all == 0 ? "0" : String.valueOf(Math.round(part * 1000.0 / all) / 10.0);
	}

	private void dxjg() {
		s.route("family/dxjg-profile/get-top-child", p -> {
			String area = need(p, "areaCode", "区域不能为空"), year = val(p, "year"), state = need(p, "state", "脱贫状态不能为空");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : childAreas(area)) {
				String code = str(a.get("areaCode"));
				// the households of the state and those with problems, as 对象监管 counts them
				List<Map<String, Object>> fam = FpdxRoutes.byState(households(code, year), state, "4");
				int all = fam.size(), d = FpdxRoutes.withProblems(fam, null).size();
				String index = all == 0 ? "100" : pct(all - d, all);
				Map<String, Object> row = map("CCODE", code, "CNAME", a.get("areaName"), "COL00", index, "COL10", pct(d, all), "COL11", index);
				for (String[] t : DXJG_TYPES) row.put(t[2], String.valueOf(FpdxRoutes.withProblems(fam, t[0]).size()));
				out.add(row);
			}
			out.sort((x, y) -> Double.compare(dbl(y.get("COL00")), dbl(x.get("COL00"))));
			for (int i = 0; i < out.size(); i++) out.get(i).put("RANK", String.valueOf(i + 1));
			// the names of the per-indicator counts shown when a row unfolds
			Map<String, Object> names = map();
			for (String[] t : DXJG_TYPES) names.put(t[2], t[1]);
			Map<String, Object> reply = ok(out);
			reply.put("itemNames", names);
			return reply;
		});
	}

	// ---- assessments ----

	private void jxkh() {
		s.route("jxkh/score-year", p -> {
			Set<Object> out = new LinkedHashSet<>();
			for (Map<String, Object> r : s.rows("familyJxkh")) out.add(r.get("year"));
			return ok(new ArrayList<>(out));
		});
		s.route("jxkh/score-rank", p -> {
			String area = need(p, "areaCode", "区域不能为空");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : within(filter(s.rows("familyJxkh"), p, "year", "type"), area, "AREA_CODE"))
				if (!area.equals(r.get("AREA_CODE"))) out.add(r);
			return ok(strip(out, "details", "year", "type"));
		});
		s.route("jxkh/score-details", p -> {
			List<Map<String, Object>> rows = filter(s.rows("familyJxkh"), q("a", need(p, "areaCode", "区域不能为空"), "year", val(p, "year"), "type", val(p, "type")),
					"a=AREA_CODE", "year", "type");
			return rows.isEmpty() ? ok(new ArrayList<>()) : ok(rows.get(0).get("details"));
		});
	}

	// ---- data confirmation of measures (我的核查) ----

	private void confirm() {
		String base = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/";
		s.route(base + "get-family-list", p -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : like(latest(need(p, "areaCode", "区域不能为空"), null), p, "houseHolder=PERSON_NAME")) {
				List<Map<String, Object>> recs = filter(s.rows("familyConfirm"), q("f", str(h.get("PK_ID"))), "f=familyId");
				if (recs.isEmpty()) continue;
				String state = filter(recs, q("c", "0"), "c=confirmState").isEmpty() ? "1" : "0";
				if (has(p, "confirmState") && !state.equals(p.get("confirmState"))) continue;
				out.add(map("PK_ID", h.get("PK_ID"), "PERSON_NAME", h.get("PERSON_NAME"), "NATURE", h.get("NATURE"), "REASON_TYPE", h.get("REASON_TYPE"), "confirmState", state));
			}
			return ok(page(out, p));
		});
		s.route(base + "get-data-list", p -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : filter(s.rows("familyConfirm"), q("f", need(p, "familyId", "贫困户编号不能为空")), "f=familyId")) {
				Map<String, Object> rec = s.one("familyMeasures", "fpxmPKey", c.get("fpxmKey"));
				out.add(map("fpxmKey", c.get("fpxmKey"), "confirmState", c.get("confirmState"), "proName", rec == null ? "" : projectName(str(rec.get("projectId"))),
						"dataYear", rec == null ? "" : rec.get("dataYear")));
			}
			return ok(out);
		});
		s.route(base + "get-data-detail", p -> {
			Map<String, Object> c = s.one("familyConfirm", "fpxmKey", need(p, "fpxmKey", "措施编号不能为空"));
			if (c == null) return fail("措施不存在");
			Map<String, Object> rec = s.one("familyMeasures", "fpxmPKey", c.get("fpxmKey"));
			Map<String, Object> out = new LinkedHashMap<>(c);
			out.put("items", rec == null ? new ArrayList<>() : measureTree(rec));
			return ok(out);
		});
		s.route(base + "save-data", p -> {
			Map<String, Object> c = s.one("familyConfirm", "fpxmKey", need(p, "fpxmKey", "措施编号不能为空"));
			if (c == null) return fail("措施不存在");
			c.put("confirmState", need(p, "confirmStatus", "核查状态不能为空"));
			c.put("contextJson", val(p, "contextJson"));
			c.put("confirmUser", need(p, "userId", "用户不能为空"));
			return ok(null, "保存成功");
		});
	}
}
