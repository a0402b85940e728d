// Stand-in for the app's backend: patients and the follow-up plan list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static stubserver.ClinicHandlers.i;
import static stubserver.ClinicHandlers.now;
import static stubserver.ClinicHandlers.s;
import static stubserver.ClinicHandlers.st;
import static stubserver.StubServer.route;

public final class PatientHandlers {

    static final String DEFAULT_GROUP = "默认分组";
    // 分组类型 0-默认分组 1-自建分组
    static final int GROUP_DEFAULT = 0;
    static final int GROUP_CUSTOM = 1;
    // 报到申请 0-待处理
    static final int APPLY_PENDING = 0;

    static final String FOLLOWS = "follows";
    static final String APPLICATIONS = "followApplications";
    static final String GROUPS = "patientGroups";
    static final String PLANS = "followupPlans";

    public static void register() {
        // 报到申请
        route("/api/doc/follow/patients/application/list\\.json", PatientHandlers::applications);
        route("/api/doc/follow/application/deny\\.json", PatientHandlers::deny);
        route("/api/doc/follow/application/accept\\.json", PatientHandlers::accept);
        // 关注的患者与备注
        route("/api/doc/follow/patients/me/([^/]+)\\.json", PatientHandlers::followers);
        route("/api/doc/follow/application/remark/get\\.json", PatientHandlers::getRemark);
        route("/api/doc/follow/application/remark/edit\\.json", PatientHandlers::editRemark);
        // 患者分组 (group/pats 与 groupIdx 是同一个列表)
        route("/api/doc/([^/]+)/group/pats\\.json", PatientHandlers::groups);
        route("/api/doc/([^/]+)/groupIdx\\.json", PatientHandlers::groups);
        route("/api/doc/([^/]+)/group/post\\.json", PatientHandlers::createGroup);
        route("/api/doc/([^/]+)/group/update\\.json", PatientHandlers::updateGroup);
        route("/api/doc/([^/]+)/group/delete\\.json", PatientHandlers::deleteGroup);
        // 随访计划、群发随访、群发通知、评价
        route("/api/doc/plan/followup/post\\.json", PatientHandlers::postPlans);
        route("/api/doc/plan/followup/list\\.json", PatientHandlers::listPlans);
        route("/api/doc/plan/followup/del\\.json", PatientHandlers::deletePlan);
        route("/api/clinic/post/followup/group\\.json", PatientHandlers::followUpGroup);
        route("/api/notice/post/patients/group\\.json", PatientHandlers::noticeGroup);
        route("/api/rate/list/receiver/([^/]+)\\.json", PatientHandlers::rates);
    }

    // ---------------------------------------------------------------- follow applications

    /** The doctor's pending applications, newest first. */
    static Object applications(Call c) {
        String docId = doctorId(c, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st().where(APPLICATIONS, "docId", docId)) {
            if (i(a, "status", APPLY_PENDING) != APPLY_PENDING) {
                continue;
            }
            JsonObject p = st().find("patients", "id", s(a, "patId"));
            JsonObject row = new JsonObject();
            row.addProperty("id", s(a, "id"));
            row.addProperty("create_Time", s(a, "create_Time"));
            row.addProperty("extra2", s(a, "extra2") == null ? "" : s(a, "extra2"));
            if (p != null) {
                JsonObject u = new JsonObject();
                u.addProperty("id", s(p, "id"));
                u.addProperty("name", s(p, "name"));
                u.addProperty("age", age(p) + "");
                u.addProperty("gender", i(p, "gender", 0));
                u.addProperty("img_Url", s(p, "img_Url"));
                row.add("userinfo", u);
            }
            list.add(row);
        }
        Collections.sort(list, (x, y) -> String.valueOf(s(y, "create_Time")).compareTo(String.valueOf(s(x, "create_Time"))));
        JsonObject res = new JsonObject();
        res.add("doclist", arr(list));
        return res;
    }

    static Object deny(Call c) {
        JsonObject a = application(c);
        st().remove(APPLICATIONS, "id", s(a, "id"));
        return null;
    }

    /** The patient becomes a follower with the remark, joins the chosen groups, and the application goes. */
    static Object accept(Call c) {
        JsonObject a = application(c);
        String docId = s(a, "docId");
        String patId = s(a, "patId");
        List<String> groupIds = strings(c.req, "groupIds");
        if (groupIds.isEmpty()) {
            throw new Fail(400, "请选择分组");
        }
        List<JsonObject> groups = new ArrayList<>();
        for (String gid : groupIds) {
            JsonObject g = group(docId, gid);
            if (!groups.contains(g)) {
                groups.add(g);
            }
        }
        String remark = c.str("remark") == null ? "" : c.str("remark");
        JsonObject link = follow(docId, patId);
        if (link == null) {
            link = new JsonObject();
            link.addProperty("docId", docId);
            link.addProperty("patId", patId);
            link.addProperty("create_Time", now());
            st().add(FOLLOWS, link);
        }
        link.addProperty("remark", remark);
        for (JsonObject g : groups) {
            addMember(g, patId);
        }
        st().remove(APPLICATIONS, "id", s(a, "id"));
        return null;
    }

    /** The pending application named by applicationId, checked against docId and patId. */
    static JsonObject application(Call c) {
        String id = must(c, "applicationId", "缺少申请id");
        JsonObject a = st().find(APPLICATIONS, "id", id);
        String docId = doctorId(c, "docId");
        if (a == null || !docId.equals(s(a, "docId")) || i(a, "status", APPLY_PENDING) != APPLY_PENDING) {
            throw new Fail(404, "报到申请不存在或已处理");
        }
        String patId = c.str("patId");
        if (patId != null && !patId.equals(s(a, "patId"))) {
            throw new Fail(400, "患者与申请不符");
        }
        return a;
    }

    // ---------------------------------------------------------------- followers and remarks

    static Object followers(Call c) {
        String docId = doctor(c.g(1));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject link : st().where(FOLLOWS, "docId", docId)) {
            JsonObject f = follower(docId, s(link, "patId"));
            if (f == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", "f-" + docId + "-" + s(link, "patId"));
            row.addProperty("type", 1);
            row.addProperty("item_Type", 1);
            row.addProperty("status", 1);
            row.addProperty("create_Time", millis(s(link, "create_Time")));
            row.add("userinfo", f);
            list.add(row);
        }
        JsonObject res = new JsonObject();
        res.add("userfollows", arr(list));
        return res;
    }

    /** The remark text; "" when the doctor has none for that patient. */
    static Object getRemark(Call c) {
        String docId = doctorId(c, "docId");
        String patId = patient(must(c, "patId", "缺少患者id"));
        JsonObject link = follow(docId, patId);
        String remark = link == null ? null : s(link, "remark");
        return Reply.ok(remark == null ? "" : remark);
    }

    static Object editRemark(Call c) {
        String docId = doctorId(c, "docId");
        String patId = patient(must(c, "patId", "缺少患者id"));
        JsonObject link = follow(docId, patId);
        if (link == null) {
            throw new Fail(404, "该患者不是您的关注患者");
        }
        String remark = c.str("remark");
        link.addProperty("remark", remark == null ? "" : remark.trim());
        return null;
    }

    // ---------------------------------------------------------------- groups

    /** The doctor's groups with their members, the default group (made when missing) first. */
    static Object groups(Call c) {
        String docId = doctor(c.g(1));
        defaultGroup(docId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : st().where(GROUPS, "create_Id", docId)) {
            JsonObject v = groupView(g);
            if (i(g, "group_Type", GROUP_CUSTOM) == GROUP_DEFAULT) {
                list.add(0, v);
            } else {
                list.add(v);
            }
        }
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        return res;
    }

    static Object createGroup(Call c) {
        String docId = doctor(c.g(1));
        String name = groupName(c);
        List<String> members = members(docId, c);
        JsonObject g = new JsonObject();
        g.addProperty("group_Id", st().newId("g"));
        g.addProperty("group_Type", GROUP_CUSTOM);
        g.addProperty("group_Name", name);
        g.addProperty("status", 1);
        g.addProperty("create_Id", docId);
        g.add("memberIds", strArr(members));
        st().add(GROUPS, g);
        return groupView(g);
    }

    /** Renames the group and replaces its members; the default group keeps its name. */
    static Object updateGroup(Call c) {
        String docId = doctor(c.g(1));
        JsonObject g = group(docId, must(c, "groupId", "缺少分组id"));
        String name = c.str("groupName") == null ? "" : c.str("groupName").trim();
        if (i(g, "group_Type", GROUP_CUSTOM) == GROUP_DEFAULT) {
            if (!name.isEmpty() && !DEFAULT_GROUP.equals(name)) {
                throw new Fail(400, "默认分组不能修改名称");
            }
        } else {
            name = groupName(c);
            g.addProperty("group_Name", name);
        }
        g.add("memberIds", strArr(members(docId, c)));
        return groupView(g);
    }

    static Object deleteGroup(Call c) {
        String docId = doctor(c.g(1));
        JsonObject g = group(docId, must(c, "groupId", "缺少分组id"));
        if (i(g, "group_Type", GROUP_CUSTOM) == GROUP_DEFAULT) {
            throw new Fail(400, "默认分组不能删除");
        }
        st().remove(GROUPS, "group_Id", s(g, "group_Id"));
        return null;
    }

    static String groupName(Call c) {
        String name = c.str("groupName") == null ? "" : c.str("groupName").trim();
        if (name.isEmpty()) {
            throw new Fail(400, "请输入分组名称");
        }
        if (DEFAULT_GROUP.equals(name)) {
            throw new Fail(400, "分组名称不能为" + DEFAULT_GROUP);
        }
        return name;
    }

    /** memberIds without repeats, each a patient the doctor follows. */
    static List<String> members(String docId, Call c) {
        List<String> ids = new ArrayList<>();
        for (String id : strings(c.req, "memberIds")) {
            if (follow(docId, id) == null) {
                throw new Fail(404, "患者不存在或未关注您");
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    static JsonObject group(String docId, String groupId) {
        JsonObject g = st().find(GROUPS, "group_Id", groupId);
        if (g == null || !docId.equals(s(g, "create_Id"))) {
            throw new Fail(404, "分组不存在");
        }
        return g;
    }

    static JsonObject defaultGroup(String docId) {
        for (JsonObject g : st().where(GROUPS, "create_Id", docId)) {
            if (i(g, "group_Type", GROUP_CUSTOM) == GROUP_DEFAULT) {
                return g;
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("group_Id", st().newId("g"));
        g.addProperty("group_Type", GROUP_DEFAULT);
        g.addProperty("group_Name", DEFAULT_GROUP);
        g.addProperty("status", 1);
        g.addProperty("create_Id", docId);
        g.add("memberIds", new JsonArray());
        return st().add(GROUPS, g);
    }

    static void addMember(JsonObject g, String patId) {
        List<String> ids = strings(g, "memberIds");
        if (!ids.contains(patId)) {
            ids.add(patId);
        }
        g.add("memberIds", strArr(ids));
    }

    /** The group as the app reads it: users are the members still followed, never null. */
    static JsonObject groupView(JsonObject g) {
        JsonObject v = new JsonObject();
        v.addProperty("group_Id", s(g, "group_Id"));
        v.addProperty("group_Type", i(g, "group_Type", GROUP_CUSTOM));
        v.addProperty("group_Name", s(g, "group_Name"));
        v.addProperty("status", i(g, "status", 1));
        v.addProperty("create_Id", s(g, "create_Id"));
        JsonArray users = new JsonArray();
        for (String id : strings(g, "memberIds")) {
            JsonObject f = follower(s(g, "create_Id"), id);
            if (f != null) {
                users.add(f);
            }
        }
        v.add("users", users);
        return v;
    }

    // ---------------------------------------------------------------- follow-up plans, posts, notices

    /** One row per action; the rows of one post share a group_No. */
    static Object postPlans(Call c) {
        JsonElement list = c.req.get("list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Fail(400, "请选择随访内容");
        }
        String groupNo = st().newId("pg");
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String docId = s(p, "user_Id") != null ? s(p, "user_Id") : c.userId();
            doctor(docId);
            if (s(p, "plan_Action") == null) {
                throw new Fail(400, "缺少随访内容类型");
            }
            p.addProperty("user_Id", docId);
            p.addProperty("plan_Id", st().newId("pl"));
            p.addProperty("group_No", groupNo);
            plans.add(p);
        }
        for (JsonObject p : plans) {
            st().add(PLANS, p);
        }
        JsonObject res = new JsonObject();
        res.addProperty("group_No", groupNo);
        return res;
    }

    static Object listPlans(Call c) {
        String docId = doctorId(c, "docId");
        JsonObject res = new JsonObject();
        res.add("list", arr(st().where(PLANS, "user_Id", docId)));
        return res;
    }

    static Object deletePlan(Call c) {
        String docId = doctorId(c, "docId");
        JsonObject p = st().find(PLANS, "plan_Id", must(c, "planId", "缺少计划id"));
        if (p == null || !docId.equals(s(p, "user_Id"))) {
            throw new Fail(404, "随访计划不存在");
        }
        st().remove(PLANS, "plan_Id", s(p, "plan_Id"));
        return null;
    }

    /** A follow-up (text, sheet and/or article) recorded for each followed patient. */
    static Object followUpGroup(Call c) {
        String docId = doctorId(c, "docId");
        List<String> ids = patients(docId, strings(c.req, "userIds"));
        if (ids.size() > 100) {
            throw new Fail(400, "随访患者人数不可大于100人");
        }
        String text = c.str("text");
        JsonElement sheet = c.req.get("sheet");
        JsonElement article = c.req.get("article");
        boolean hasSheet = sheet != null && sheet.isJsonObject();
        boolean hasArticle = article != null && article.isJsonObject();
        if ((text == null || text.isEmpty()) && !hasSheet && !hasArticle) {
            throw new Fail(400, "请至少选择一项随访内容");
        }
        if (text != null && text.length() > 100) {
            throw new Fail(400, "随访文字不可超过100字");
        }
        String time = now();
        for (String patId : ids) {
            JsonObject post = new JsonObject();
            post.addProperty("id", st().newId("fu"));
            post.addProperty("docId", docId);
            post.addProperty("patId", patId);
            if (text != null && !text.isEmpty()) {
                post.addProperty("text", text);
            }
            if (hasSheet) {
                post.add("sheet", sheet.deepCopy());
            }
            if (hasArticle) {
                post.add("article", article.deepCopy());
            }
            post.addProperty("create_Time", time);
            st().add("followUpPosts", post);
        }
        JsonObject res = new JsonObject();
        res.addProperty("count", ids.size());
        return res;
    }

    /** The notice stored once for each patient. */
    static Object noticeGroup(Call c) {
        JsonElement n = c.req.get("usernotice");
        JsonObject notice = n != null && n.isJsonObject() ? n.getAsJsonObject() : new JsonObject();
        String docId = s(notice, "sender_Id") != null ? doctor(s(notice, "sender_Id")) : doctorId(c, "docId");
        String content = s(notice, "content_Txt");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "请输入通知内容");
        }
        List<String> ids = patients(docId, strings(c.req, "userIds"));
        String time = now();
        for (String patId : ids) {
            JsonObject row = new JsonObject();
            row.addProperty("id", st().newId("pn"));
            row.addProperty("patId", patId);
            row.addProperty("sender_Id", docId);
            row.addProperty("sender_Name", s(notice, "sender_Name"));
            row.addProperty("content_Txt", content);
            row.addProperty("create_Time", time);
            st().add("patientNotices", row);
        }
        JsonObject res = new JsonObject();
        res.addProperty("count", ids.size());
        return res;
    }

    /** The ids without "all" and repeats; at least one, each followed by the doctor. */
    static List<String> patients(String docId, List<String> userIds) {
        List<String> ids = new ArrayList<>();
        for (String id : userIds) {
            if ("all".equals(id) || ids.contains(id)) {
                continue;
            }
            if (follow(docId, id) == null) {
                throw new Fail(404, "患者不存在或未关注您");
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            throw new Fail(400, "请选择患者");
        }
        return ids;
    }

    static Object rates(Call c) {
        String docId = doctor(c.g(1));
        JsonObject res = new JsonObject();
        res.add("rates", arr(st().where("rates", "docId", docId)));
        return res;
    }

    // ---------------------------------------------------------------- shared with WorkHandlers

    static String must(Call c, String key, String msg) {
        String v = c.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, msg);
        }
        return v.trim();
    }

    /** The doctor id of req[key], else the envelope's caller; it must be a known doctor. */
    static String doctorId(Call c, String key) {
        String id = c.str(key);
        return doctor(id == null || id.isEmpty() ? c.userId() : id);
    }

    static String doctor(String id) {
        if (id == null || st().find("doctors", "id", id) == null) {
            throw new Fail(404, "医生不存在");
        }
        return id;
    }

    /** A doctor as others see him: no login secrets. */
    static JsonObject doctorView(String id) {
        JsonObject d = st().find("doctors", "id", id);
        if (d == null) {
            return null;
        }
        JsonObject v = d.deepCopy();
        v.remove("password");
        v.remove("tel");
        return v;
    }

    /** A patient id, or the registration id of one of his clinics, as the patient id. */
    static String patient(String id) {
        if (st().find("patients", "id", id) != null) {
            return id;
        }
        for (String coll : new String[]{"clinics", "transfers", "consultations"}) {
            JsonObject cl = st().find(coll, "register_Id", id);
            if (cl != null && s(cl, "user_Id") != null) {
                return s(cl, "user_Id");
            }
        }
        throw new Fail(404, "患者不存在");
    }

    static JsonObject follow(String docId, String patId) {
        for (JsonObject link : st().where(FOLLOWS, "docId", docId)) {
            if (patId != null && patId.equals(s(link, "patId"))) {
                return link;
            }
        }
        return null;
    }

    /** The patient with the doctor's remark, or null when the doctor does not follow him. */
    static JsonObject follower(String docId, String patId) {
        JsonObject link = follow(docId, patId);
        JsonObject p = st().find("patients", "id", patId);
        if (link == null || p == null) {
            return null;
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", patId);
        f.addProperty("name", s(p, "name"));
        f.addProperty("remark", s(link, "remark") == null ? "" : s(link, "remark"));
        f.addProperty("birth", p.has("birth") ? p.get("birth").getAsLong() : 0L);
        f.addProperty("gender", i(p, "gender", 0));
        f.addProperty("img_Url", s(p, "img_Url"));
        return f;
    }

    static int age(JsonObject p) {
        if (!p.has("birth")) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(p.get("birth").getAsLong());
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /** The strings of an array member (absent or not an array gives an empty list). */
    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String v = Call.text(x);
                if (v != null) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    static JsonArray strArr(List<String> list) {
        JsonArray a = new JsonArray();
        for (String v : list) {
            a.add(v);
        }
        return a;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static long millis(String time) {
        if (time == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(time);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }
}
