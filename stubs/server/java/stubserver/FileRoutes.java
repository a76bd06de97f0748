// Stand-in server routes of the photos of households, villages and counties (file/info/search, file/info/upload,
// file/info/delete) over the one table of files, familyFiles in seed-family.json, whose pictures this server serves.
package stubserver;

import static stubserver.StubServer.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Table familyFiles: {fileId, bizId (household, village or county code), bizType (10, 08, 09, 07, 11, 12, 101..104, 3342), fileName, fileUrl}. */
final class FileRoutes {
    private FileRoutes() {}

    static void register(StubServer s) {
        // seed files: ".../files/<name>" becomes a picture served under this server's URL
        Color[] colors = {new Color(0x8B, 0xC3, 0x4A), new Color(0x03, 0xA9, 0xF4), new Color(0xFF, 0xC1, 0x07), new Color(0xE9, 0x1E, 0x63)};
        int n = 0;
        for (Map<String, Object> f : s.rows("familyFiles")) {
            String url = str(f.get("fileUrl")), name = url.substring(url.lastIndexOf('/') + 1);
            s.files.put(name, LogRoutes.png(colors[n++ % colors.length]));
            f.put("fileUrl", s.baseUrl() + "files/" + name);
        }

        s.route("file/info/search", p -> {
            need(p, "bizId", "业务编号不能为空");
            need(p, "bizType", "业务类型不能为空");
            return ok(page(filter(s.rows("familyFiles"), p, "bizId", "bizType"), p));
        });
        // multipart: bizId, bizType, userId and the photos file0..fileN
        s.route("file/info/upload", p -> {
            need(p, "userId", "用户不能为空");
            String bizId = need(p, "bizId", "业务编号不能为空"), bizType = need(p, "bizType", "业务类型不能为空");
            if (!has(p, "file0")) return fail("请选择照片");
            List<Map<String, Object>> added = new ArrayList<>();
            for (int i = 0; has(p, "file" + i); i++) {
                int next = 1;
                for (Map<String, Object> f : s.rows("familyFiles")) next = Math.max(next, num(str(f.get("fileId")).replaceAll("\\D", ""), 0) + 1);
                Map<String, Object> f = map("fileId", String.format("FILE%04d", next), "bizId", bizId, "bizType", bizType,
                        "fileName", val(p, "file" + i + ".name"), "fileUrl", val(p, "file" + i));
                s.rows("familyFiles").add(f);
                added.add(f);
            }
            return ok(added, "上传成功");
        });
        s.route("file/info/delete", p -> {
            need(p, "userId", "用户不能为空");
            String id = need(p, "fileId", "文件编号不能为空");
            return s.rows("familyFiles").removeIf(f -> id.equals(str(f.get("fileId"))) && (!has(p, "bizId") || p.get("bizId").equals(str(f.get("bizId")))))
                    ? ok(null, "删除成功") : fail("文件不存在");
        });
    }
}
