// Stand-in server routes of the photos of households, villages and counties (file/info/search, file/info/upload,
// file/info/delete) over the one table of files (files in seed-family.json), whose pictures this server serves.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Table files: {fileId, bizId (household, village or county code), bizType (10, 08, 09, 07, 11, 12, 101..104, 3342), fileName, fileUrl}. */
final class FileRoutes {
    private FileRoutes() {}

    static void register(StubServer s) {
        s.route("file/info/search", p -> {
            need(p, "bizId", "业务编号不能为空");
            need(p, "bizType", "业务类型不能为空");
            return ok(page(s.files(val(p, "bizId"), val(p, "bizType")), p));
        });
        // multipart: bizId, bizType, userId and the photos file0..fileN
        s.route("file/info/upload", p -> {
            need(p, "userId", "用户不能为空");
            String bizId = need(p, "bizId", "业务编号不能为空"), bizType = need(p, "bizType", "业务类型不能为空");
            if (!has(p, "file0")) return fail("请选择照片");
            List<Map<String, Object>> added = new ArrayList<>();
            for (int i = 0; has(p, "file" + i); i++) {
                int next = 1;
                for (Map<String, Object> f : s.rows("files"))
                    if (str(f.get("fileId")).startsWith("FILE")) next = Math.max(next, num(str(f.get("fileId")).substring(4), 0) + 1);
                Map<String, Object> f = map("fileId", String.format("FILE%04d", next), "bizId", bizId, "bizType", bizType,
                        "fileName", val(p, "file" + i + ".name"), "fileUrl", val(p, "file" + i));
                s.rows("files").add(f);
                added.add(f);
            }
            return ok(added, "上传成功");
        });
        s.route("file/info/delete", p -> {
            need(p, "userId", "用户不能为空");
            String id = need(p, "fileId", "文件编号不能为空");
            return s.rows("files").removeIf(f -> id.equals(str(f.get("fileId"))) && (!has(p, "bizId") || p.get("bizId").equals(str(f.get("bizId")))))
                    ? ok(null, "删除成功") : fail("文件不存在");
        });
    }
}
