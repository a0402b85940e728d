// Stand-in for the app's backend: uploads, the files they leave, and the /page/ web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public final class FileHandlers {
    static final String FILES_URL = "http://files.clinic.example:8285/files/";

    /** Uploaded bytes by stored name. */
    private static final Map<String, byte[]> FILES = new HashMap<>();

    public static void register() {
        Store s = Store.get();

        // OkHttp multipart: {status, data:[{url}]}
        StubServer.route("/file/uploadBatch\\.do", c -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("url", save(c, f.getKey(), f.getValue()).get("url").getAsString());
                data.add(d);
            }
            if (data.size() == 0) {
                return json(500, "没有上传文件", null);
            }
            return json(200, "success", data);
        });

        // Volley multipart: {status, msg, data:{url, serverName}}; doc_face sets the avatar
        StubServer.route("/file/upload\\.do", c -> {
            byte[] bytes = c.files.get("file");
            String field = "file";
            if (bytes == null && !c.files.isEmpty()) {
                field = c.files.keySet().iterator().next();
                bytes = c.files.get(field);
            }
            if (bytes == null) {
                return json(500, "没有上传文件", null);
            }
            JsonObject f = save(c, field, bytes);
            if ("doc_face".equals(c.form.get("action"))) {
                JsonObject doc = s.find("doctors", "id", c.form.get("userId"));
                if (doc == null) {
                    return json(404, "医生不存在", null);
                }
                doc.add("pic_Url", f.get("url"));
            }
            JsonObject d = new JsonObject();
            d.add("url", f.get("url"));
            d.add("serverName", f.get("name"));
            return json(200, "success", d);
        });

        // the stored files; seeded image names get a plain placeholder
        StubServer.route("/files/([^/]+)", c -> {
            String name = c.g(1);
            JsonObject f = s.find("files", "name", name);
            byte[] bytes = FILES.get(name);
            if (bytes != null) {
                return Reply.raw(f == null ? "application/octet-stream" : f.get("type").getAsString(), bytes);
            }
            if (name.matches(".*\\.(png|jpg|jpeg)")) {
                return Reply.raw("image/png", placeholder(name));
            }
            return Reply.notFound("文件不存在");
        });

        // an article
        StubServer.route("/page/article/detail/([^/]+)", c -> {
            JsonObject a = s.find("articles", "id", c.g(1));
            if (a == null) {
                return page("文章不存在", "<p>未找到该文章。</p>");
            }
            JsonObject author = s.find("doctors", "id", Call.text(a.get("create_Id")));
            StringBuilder b = new StringBuilder();
            if (author != null) {
                b.append("<p class=\"author\">").append(esc(Call.text(author.get("name")))).append(" ")
                        .append(esc(Call.text(author.get("job_Title")))).append("</p>");
            }
            b.append("<p class=\"time\">").append(esc(Call.text(a.get("create_Time")))).append("</p>");
            String cover = Call.text(a.get("content_Url"));
            if (cover != null && !cover.isEmpty()) {
                b.append("<img src=\"").append(esc(cover)).append("\" style=\"max-width:100%\">");
            }
            b.append("<div class=\"content\">").append(esc(Call.text(a.get("content_Txt")))).append("</div>");
            return page(Call.text(a.get("title_Txt")), b.toString());
        });

        // a past clinic chat: shown when shared (or the doctor's own), else ask the patient
        StubServer.route("/page/clinicChat/apply/patientAllow/([^/]+)/([^/]+)/([^/]+)", c -> {
            JsonObject cl = s.find("clinics", "clinic_Id", c.g(1));
            if (cl == null) {
                return page("问诊记录", "<p>未找到该问诊记录。</p>");
            }
            String head = "<p>患者：" + esc(Call.text(cl.get("user_Name"))) + "　医生：" + esc(Call.text(cl.get("doctor_Name")))
                    + "　日期：" + esc(Call.text(cl.get("clinic_Date"))) + "</p>";
            String shared = Call.text(cl.get("share_Extra_Id"));
            if ((shared == null || shared.isEmpty()) && !c.g(2).equals(Call.text(cl.get("doctor_Id")))) {
                return page("问诊记录", head + ask("该问诊记录需要患者授权后才能查看。"));
            }
            StringBuilder b = new StringBuilder(head);
            for (JsonObject m : s.where("chatLogs", "clinic_Id", c.g(1))) {
                b.append("<p><b>").append(esc(Call.text(m.get("sName")))).append("</b> ")
                        .append(esc(Call.text(m.get("create_Time")))).append("<br>")
                        .append(esc(Call.text(m.get("msg_Content")))).append("</p>");
            }
            return page("问诊记录", b.toString());
        });

        // a past EMR sheet: shown when shared (or the doctor's own), else ask the patient
        StubServer.route("/page/emr/apply/patientAllow/([^/]+)/([^/]+)/([^/]+)", c -> {
            JsonObject e = s.find("emrSheets", "id", c.g(1));
            if (e == null) {
                return page("病历", "<p>未找到该病历。</p>");
            }
            String shared = Call.text(e.get("shareId"));
            if ((shared == null || shared.isEmpty()) && !c.g(2).equals(Call.text(e.get("doc_Id")))) {
                return page("病历", ask("该病历需要患者授权后才能查看。"));
            }
            return page("病历", "<p>日期：" + esc(Call.text(e.get("create_Time"))) + "</p><p>诊断："
                    + esc(Call.text(e.get("diagnosis"))) + "</p><p>摘要：" + esc(Call.text(e.get("summary"))) + "</p>");
        });

        // the doctor's statistics
        StubServer.route("/page/doc/statistics/([^/]+)", c -> {
            JsonObject doc = s.find("doctors", "id", c.g(1));
            if (doc == null) {
                return page("统计", "<p>医生不存在。</p>");
            }
            JsonObject st = AccountHandlers.statistics(c.g(1));
            String[][] rows = {{"粉丝数", "fansNum"}, {"接诊数", "clinicNum"}, {"问诊收入", "clinicFee"},
                    {"复诊收入", "fFee"}, {"义诊收入", "vFee"}, {"处方收入", "recipeFee"}, {"转诊收入", "rFee"},
                    {"会诊收入", "cFee"}};
            StringBuilder b = new StringBuilder("<p>").append(esc(Call.text(doc.get("name")))).append("</p><table>");
            for (String[] r : rows) {
                b.append("<tr><td>").append(r[0]).append("</td><td>").append(esc(Call.text(st.get(r[1]))))
                        .append("</td></tr>");
            }
            return page("统计", b.append("</table>").toString());
        });

        // static pages
        StubServer.route("/page/doc/about", c -> page("关于我们",
                "<p>本平台是为医生提供在线问诊、随访和患者管理的移动工作平台。</p>"));
        StubServer.route("/page/doc/serv", c -> page("平台说明",
                "<p>医生可在平台上接诊患者、开具处方、发起转诊和会诊，并通过文章和公告与患者沟通。</p>"));
        StubServer.route("/page/doc/use", c -> page("使用攻略",
                "<p>1. 在“我”中完善个人信息和收费设置。</p><p>2. 打开接诊开关后，患者即可向您问诊。</p>"
                        + "<p>3. 在诊室中与患者沟通，结束问诊后可安排随访。</p>"));
        // the site's home page (WebActivity: 首页)
        StubServer.route("/", c -> page("首页", "<p><a href=\"/page/doc/about\">关于我们</a></p>"
                + "<p><a href=\"/page/doc/serv\">平台说明</a></p><p><a href=\"/page/doc/use\">使用攻略</a></p>"));
    }

    /** Keeps the bytes and records the file; returns the record {name, url, ...}. */
    private static JsonObject save(Call c, String field, byte[] bytes) {
        Store s = Store.get();
        String original = c.form.get(field + ".filename");
        String ext = original != null && original.lastIndexOf('.') >= 0
                ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = s.newId("up") + ext;
        FILES.put(name, bytes);
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("url", FILES_URL + name);
        f.addProperty("type", ext.equals(".png") ? "image/png" : ext.equals(".jpg") || ext.equals(".jpeg")
                ? "image/jpeg" : "application/octet-stream");
        f.addProperty("userId", c.form.get("userId"));
        f.addProperty("action", c.form.get("action"));
        f.addProperty("size", bytes.length);
        f.addProperty("create_Time", AccountHandlers.now());
        return s.add("files", f);
    }

    /** The upload answers are not in the envelope: {status, msg, data}. */
    private static Reply json(int status, String msg, com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return Reply.raw("application/json; charset=utf-8", StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static String ask(String text) {
        return "<p>" + text + "</p><button onclick=\"window.android && window.android.doSubmit()\">申请查看</button>";
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String t) {
        if (t == null) {
            return "";
        }
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid square, its colour taken from the name. */
    private static byte[] placeholder(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
