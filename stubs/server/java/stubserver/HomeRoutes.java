// Stand-in server routes of the home module: notices and policies (portal), feedback and the benefit claim; tables from seed-home.json.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {}

    static void register(StubServer s) {
        s.route("portal/PortalController/getRollList", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : contents(s, "notice", p)) {
                if (out.size() == 5) break;
                out.add(map("CTITLE", r.get("ccontentTitle"), "CKEY", r.get("ccontentKey")));
            }
            return ok(out);
        });
        s.route("portal/PortalController/getContentList", p -> ok(map("data", page(contents(s, "notice", p), p))));
        s.route("portal/PortalController/getContenByKeytList", p -> {
            need(p, "categoryKey", "栏目不能为空");
            return ok(map("data", page(contents(s, "policy", p), p)));
        });
        s.route("portal/PortalController/getContentTypeList", p -> ok(categories(s, "notice")));
        s.route("portal/PortalController/getZcfgTypeList", p -> ok(categories(s, "policy")));
        s.route("portal/PortalController/getContentDetail", p -> {
            Map<String, Object> r = s.one("homeNotices", "ccontentKey", need(p, "contentKey", "内容编号不能为空"));
            if (r == null) return fail("内容不存在");
            return ok(withCategory(s, r));
        });

        s.route("feedback/feedBackService", p -> {
            if (s.one("users", "userId", need(p, "userId", "用户不能为空")) == null) return fail("用户不存在");
            String content = need(p, "content", "意见内容不能为空");
            if (content.length() > 200) return fail("意见内容超长");
            s.rows("homeFeedbacks").add(map("userId", p.get("userId"), "content", content, "createTime", now()));
            return ok(null, "意见已提交");
        });

        s.route("base/system/order-flow-bag", p -> {
            Map<String, Object> u = s.one("users", "userId", need(p, "userId", "用户不能为空"));
            if (u == null || !str(u.get("account")).equals(val(p, "userAccount"))) return fail("用户信息不符");
            need(p, "areaCode", "地区不能为空");
            String mobile = need(p, "mobile", "手机号不能为空");
            Map<String, Object> claim = s.one("homeBenefitClaims", "userId", u.get("userId"));
            if (claim != null && mobile.equals(claim.get("mobile")))
                return ok(map("status", "2", "message", "该号码已领取过福利，请勿重复领取"));
            if (claim != null || !mobile.matches("1(33|49|53|73|77|8[019]|99)\\d{8}"))
                return ok(map("status", "0", "message", claim != null ? "每个账号只能为一个号码领取福利" : "该号码不是电信号码，领取失败"));
            s.rows("homeBenefitClaims").add(map("userId", u.get("userId"), "mobile", mobile, "areaCode", p.get("areaCode"), "claimTime", now()));
            return ok(map("status", "1", "message", "领取成功，流量包将在24小时内到账"));
        });
    }

    /** Rows of the notice or policy categories, newest first, filtered by categoryKey, each with its categoryName. */
    private static List<Map<String, Object>> contents(StubServer s, String kind, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : filter(s.rows("homeNotices"), p, "categoryKey")) {
            Map<String, Object> c = s.one("homeNoticeCategories", "categoryKey", r.get("categoryKey"));
            if (c != null && kind.equals(c.get("kind"))) out.add(withCategory(s, r));
        }
        out.sort((a, b) -> str(b.get("createTime")).compareTo(str(a.get("createTime"))));
        return out;
    }

    private static Map<String, Object> withCategory(StubServer s, Map<String, Object> r) {
        Map<String, Object> c = s.one("homeNoticeCategories", "categoryKey", r.get("categoryKey"));
        Map<String, Object> out = new LinkedHashMap<>(r);
        out.put("categoryName", c == null ? "" : c.get("categoryName"));
        return out;
    }

    private static List<Map<String, Object>> categories(StubServer s, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.rows("homeNoticeCategories"))
            if (kind.equals(c.get("kind"))) out.add(map("categoryName", c.get("categoryName"), "categoryKey", c.get("categoryKey")));
        return out;
    }
}
