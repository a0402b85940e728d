// Stand-in for the app's backend: articles, announcements, banners, platform notices
// and the version check of util.UpdateUtil.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ContentHandlers {

    public static void register() {
        Store s = Store.get();

        // the doctor's own articles, every status
        StubServer.route("/api/article/mine\\.json", c -> {
            JsonObject doc = AccountHandlers.doctorOf(c, "id");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            return articles(s.where("articles", "create_Id", Call.text(doc.get("id"))), 0, Integer.MAX_VALUE);
        });

        // published articles of the doctor's bloc (the path may end in a space)
        StubServer.route("/api/article/index/bloc\\.json", c -> {
            JsonObject doc = AccountHandlers.doctorOf(c, "id");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            return articles(blocArticles(Call.text(doc.get("bloc_Id"))), 0, Integer.MAX_VALUE);
        });

        // the same, a page at a time (page from 1)
        StubServer.route("/api/article/bloc/(\\d+)/(\\d+)\\.json", c -> {
            JsonObject doc = c.userId() == null ? null : s.find("doctors", "id", c.userId());
            int page = Math.max(1, Integer.parseInt(c.g(1)));
            int size = Integer.parseInt(c.g(2));
            return articles(blocArticles(doc == null ? null : Call.text(doc.get("bloc_Id"))), (page - 1) * size, size);
        });

        // a new article, unreviewed, with its share scopes
        StubServer.route("/api/article/post\\.json", c -> {
            JsonElement a = c.req.get("article");
            if (a == null || !a.isJsonObject()) {
                return Reply.fail(500, "缺少文章内容");
            }
            JsonObject art = a.getAsJsonObject().deepCopy();
            String title = Call.text(art.get("title_Txt"));
            String creator = Call.text(art.get("create_Id"));
            if (title == null || title.trim().isEmpty()) {
                return Reply.fail(500, "文章标题不能为空");
            }
            if (creator == null || s.find("doctors", "id", creator) == null) {
                return Reply.fail(404, "医生不存在");
            }
            String id = s.newId("art");
            art.addProperty("id", id);
            art.addProperty("status", 2);
            art.addProperty("create_Time", AccountHandlers.now());
            art.addProperty("sharePlatform", c.num("sharePlatform", 0));
            s.add("articles", art);
            JsonElement shares = c.req.get("usershares");
            if (shares != null && shares.isJsonArray()) {
                for (JsonElement e : shares.getAsJsonArray()) {
                    JsonObject sh = e.getAsJsonObject().deepCopy();
                    sh.addProperty("article_Id", id);
                    s.add("usershares", sh);
                }
            }
            return null;
        });

        // a new announcement, pending review
        StubServer.route("/api/doc/announce/publish\\.json", c -> {
            String docId = c.str("user_Id");
            if (docId == null) {
                docId = c.userId();
            }
            String content = c.str("content");
            if (docId == null || s.find("doctors", "id", docId) == null) {
                return Reply.fail(404, "医生不存在");
            }
            if (content == null || content.trim().isEmpty()) {
                return Reply.fail(500, "公告内容不能为空");
            }
            JsonObject an = new JsonObject();
            an.addProperty("id", s.newId("ann"));
            an.addProperty("docId", docId);
            an.addProperty("content", content);
            an.addProperty("create_Time", AccountHandlers.now());
            an.addProperty("status", 2);
            s.add("announcements", an);
            return null;
        });

        // the doctor's announcements, newest first
        StubServer.route("/api/doc/announce/list\\.json", c -> {
            JsonObject doc = AccountHandlers.doctorOf(c, "id");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            JsonObject o = new JsonObject();
            o.add("announcements", AccountHandlers.array(newest(s.where("announcements", "docId", Call.text(doc.get("id"))))));
            return o;
        });

        // delete an announcement
        StubServer.route("/api/doc/announce/del\\.json", c -> {
            String id = c.req.has("id") ? c.str("id") : null;
            if (id == null || !s.remove("announcements", "id", id)) {
                return Reply.fail(404, "公告不存在");
            }
            return null;
        });

        // home page banners
        StubServer.route("/api/app/doc/index/(\\d+)\\.json", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.coll("banners")) {
                list.add(e.getAsJsonObject());
            }
            list.sort(Comparator.comparingInt(b -> AccountHandlers.intOf(b, "sort")));
            JsonObject o = new JsonObject();
            o.add("advTop", AccountHandlers.array(list));
            return o;
        });

        // platform notices, newest first
        StubServer.route("/api/notice/platform/list\\.json", c -> {
            JsonObject doc = AccountHandlers.doctorOf(c, "docId");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.coll("notices")) {
                list.add(e.getAsJsonObject());
            }
            JsonObject o = new JsonObject();
            o.add("notices", AccountHandlers.array(newest(list)));
            return o;
        });

        // 7 version check: the newest version of the platform; update = 1 when it is newer than
        // the versionCode (or differs from the versionName) that the app sends
        StubServer.route("/api/app/version(?:\\.json)?", c -> {
            String platform = c.str("platform") == null ? "android" : c.str("platform");
            JsonObject latest = null;
            for (JsonObject v : s.where("versions", "platform", platform)) {
                if (latest == null || AccountHandlers.intOf(v, "versionCode") > AccountHandlers.intOf(latest, "versionCode")) {
                    latest = v;
                }
            }
            if (latest == null) {
                return Reply.fail(404, "没有版本信息");
            }
            JsonObject o = latest.deepCopy();
            boolean update;
            if (c.str("versionCode") != null) {
                update = AccountHandlers.intOf(latest, "versionCode") > c.num("versionCode", 0);
            } else if (c.str("versionName") != null) {
                update = !c.str("versionName").equals(Call.text(latest.get("versionName")));
            } else {
                update = false;
            }
            o.addProperty("update", update ? 1 : 0);
            return o;
        });
    }

    /** Platform notices the doctor has not read yet. */
    static List<JsonObject> unreadNotices(String docId) {
        Store s = Store.get();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.coll("notices")) {
            JsonObject n = e.getAsJsonObject();
            boolean read = false;
            for (JsonObject r : s.where("noticeReads", "docId", docId)) {
                if (Call.text(n.get("id")).equals(Call.text(r.get("noticeId")))) {
                    read = true;
                }
            }
            if (!read) {
                list.add(n);
            }
        }
        return list;
    }

    /** Published articles whose author belongs to the bloc (all published ones when bloc is null). */
    private static List<JsonObject> blocArticles(String bloc) {
        Store s = Store.get();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.coll("articles")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject author = s.find("doctors", "id", Call.text(a.get("create_Id")));
            if (AccountHandlers.intOf(a, "status") == 1
                    && (bloc == null || author != null && bloc.equals(Call.text(author.get("bloc_Id"))))) {
                list.add(a);
            }
        }
        return list;
    }

    /** object{articles:[...]} newest first, with the author's name and title. */
    private static JsonObject articles(List<JsonObject> list, int from, int size) {
        JsonArray arr = new JsonArray();
        List<JsonObject> sorted = newest(list);
        for (int i = from; i < sorted.size() && i < (long) from + size; i++) {
            JsonObject a = sorted.get(i).deepCopy();
            JsonObject author = Store.get().find("doctors", "id", Call.text(a.get("create_Id")));
            if (author != null) {
                a.add("doc_Name", author.get("name"));
                a.add("doc_jobTitle", author.get("job_Title"));
            }
            arr.add(a);
        }
        JsonObject o = new JsonObject();
        o.add("articles", arr);
        return o;
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> String.valueOf(Call.text(b.get("create_Time")))
                .compareTo(String.valueOf(Call.text(a.get("create_Time")))));
        return sorted;
    }
}
