// Stand-in for the app's backend: work and the template and team calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.PatientHandlers.arr;
import static stubserver.PatientHandlers.doctor;
import static stubserver.PatientHandlers.doctorId;
import static stubserver.PatientHandlers.doctorView;
import static stubserver.ClinicHandlers.i;
import static stubserver.PatientHandlers.must;
import static stubserver.ClinicHandlers.now;
import static stubserver.ClinicHandlers.s;
import static stubserver.ClinicHandlers.st;
import static stubserver.StubServer.route;

public final class WorkHandlers {

    static final String REPLIES = "quickReplies";
    static final String SHEETS = "sheetTemplates";
    static final String COMBOS = "combos";
    static final String EMRS = "emrTemplates";
    static final String TEAMS = "teams";
    static final String MEMBERS = "teamMembers";
    static final String APPLIES = "teamApplications";
    // 共享类型 3-机构 4-科室 5-团队
    static final int SHARE_ORGAN = 3;
    static final int SHARE_DEPT = 4;
    static final int SHARE_TEAM = 5;
    // 团队角色 10-负责人 20-成员 40-学员
    static final int ROLE_LEADER = 10;
    static final int ROLE_STUDENT = 40;
    static final String PAGE = "http://api.clinic.example:8084/page/team/article/";

    public static void register() {
        // 快捷回复
        route("/api/dic/sheet/prepare/list\\.json", WorkHandlers::replies);
        route("/api/dic/sheet/prepare/post\\.json", WorkHandlers::postReply);
        route("/api/dic/sheet/prepare/del\\.json", WorkHandlers::deleteReply);
        // 问诊表模板
        route("/api/temp/sheet/list\\.json", WorkHandlers::sheets);
        route("/api/temp/sheet/(get|detail)\\.json", WorkHandlers::sheet);
        route("/api/doc/sheet/copy/me\\.json", WorkHandlers::copySheet);
        // 处方模板
        route("/api/drug/combo/get\\.json", WorkHandlers::combos);
        route("/api/drug/combo/detail\\.json", WorkHandlers::combo);
        route("/api/drug/combo/(post|update)\\.json", WorkHandlers::saveCombo);
        route("/api/drug/combo/del\\.json", WorkHandlers::deleteCombo);
        route("/api/drug/combo/share/update\\.json", WorkHandlers::shareCombo);
        // 病历模板
        route("/api/dic/sheet/emr/prepare/list\\.json", WorkHandlers::emrs);
        route("/api/dic/sheet/emr/prepare/detail\\.json", WorkHandlers::emr);
        route("/api/dic/sheet/emr/prepare/(post|update)\\.json", WorkHandlers::saveEmr);
        // 团队 / 工作室 (apply/join 与 join/apply 是同一个申请)
        route("/api/doc/team/list\\.json", WorkHandlers::teams);
        route("/api/doc/team/search\\.json", WorkHandlers::searchTeams);
        route("/api/doc/team/post\\.json", WorkHandlers::createTeam);
        route("/api/doc/team/apply/join\\.json", WorkHandlers::applyJoin);
        route("/api/doc/team/join/apply\\.json", WorkHandlers::applyJoin);
        route("/api/doc/team/list/mine\\.json", c -> rooms(c, true));
        route("/api/doc/team/list/other\\.json", c -> rooms(c, false));
        route("/api/doc/team/detail\\.json", WorkHandlers::roomDetail);
        route("/api/doc/team/articles/list\\.json", WorkHandlers::roomArticles);
        route("/page/team/article/([^/]+)", WorkHandlers::articlePage);
        // 字典
        route("/api/app/dic/init/organDept\\.json", WorkHandlers::organDepts);
    }

    // ---------------------------------------------------------------- quick replies

    static Object replies(Call c) {
        String docId = doctorId(c, "docId");
        String question = c.str("questionId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : st().where(REPLIES, "docId", docId)) {
            if (question == null || question.equals(s(r, "questionId"))) {
                JsonObject v = new JsonObject();
                v.addProperty("id", s(r, "id"));
                v.addProperty("content", s(r, "content"));
                list.add(v);
            }
        }
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        return res;
    }

    /** Creates a reply, or with prepareId edits the doctor's own. */
    static Object postReply(Call c) {
        String docId = doctorId(c, "docId");
        String content = must(c, "content", "请输入回复内容");
        String id = c.str("prepareId");
        JsonObject r;
        if (id != null && !id.isEmpty()) {
            r = ownReply(docId, id);
        } else {
            r = new JsonObject();
            r.addProperty("id", st().newId("qr"));
            r.addProperty("docId", docId);
            r.addProperty("organId", c.str("organId"));
            r.addProperty("questionId", c.str("questionId") == null ? "20000" : c.str("questionId"));
            st().add(REPLIES, r);
        }
        r.addProperty("content", content);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(r, "id"));
        return res;
    }

    static Object deleteReply(Call c) {
        String id = must(c, "prepareId", "缺少回复id");
        JsonObject r = st().find(REPLIES, "id", id);
        if (r == null || (c.userId() != null && !c.userId().equals(s(r, "docId")))) {
            throw new Fail(404, "快捷回复不存在");
        }
        st().remove(REPLIES, "id", id);
        return null;
    }

    static JsonObject ownReply(String docId, String id) {
        JsonObject r = st().find(REPLIES, "id", id);
        if (r == null || !docId.equals(s(r, "docId"))) {
            throw new Fail(404, "快捷回复不存在");
        }
        return r;
    }

    // ---------------------------------------------------------------- inquiry-form templates

    /**
     * req{userId}: the doctor's own templates. With organId (the sending screen): his own and those
     * shared to his department or organisation. With itemType "dept"/"organ": others' templates
     * shared there.
     */
    static Object sheets(Call c) {
        String docId = doctorId(c, "userId");
        JsonObject doc = st().find("doctors", "id", docId);
        String itemType = c.str("itemType");
        boolean usable = itemType == null && c.str("organId") != null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll(SHEETS)) {
            JsonObject t = e.getAsJsonObject();
            boolean mine = docId.equals(s(t, "doc_Id"));
            boolean dept = "dept".equals(s(t, "scope")) && eq(s(t, "dept_Id"), s(doc, "dept_Id"));
            boolean organ = "organ".equals(s(t, "scope")) && eq(s(t, "organ_Id"), s(doc, "organ_Id"));
            boolean take;
            if ("dept".equals(itemType)) {
                take = dept && !mine;
            } else if ("organ".equals(itemType)) {
                take = organ && !mine;
            } else {
                take = mine || (usable && (dept || organ));
            }
            if (take) {
                list.add(t);
            }
        }
        Collections.sort(list, (x, y) -> String.valueOf(s(y, "create_Time")).compareTo(String.valueOf(s(x, "create_Time"))));
        JsonObject res = new JsonObject();
        res.add("sheets", arr(list));
        return res;
    }

    /** A template, or a clinic's sheet made from one (with the template's questions). */
    static Object sheet(Call c) {
        String id = must(c, "sheetId", "缺少问诊表id");
        JsonObject t = st().find(SHEETS, "id", id);
        JsonObject sent = t == null ? st().find("sheets", "id", id) : null;
        if (sent != null) {
            t = sent.deepCopy();
            JsonObject tpl = st().find(SHEETS, "id", s(sent, "question_Sheet_Id"));
            if (tpl != null && !t.has("questions")) {
                t.add("questions", tpl.get("questions").deepCopy());
            }
        }
        if (t == null) {
            throw new Fail(404, "问诊表不存在");
        }
        JsonObject res = new JsonObject();
        res.add("sheet", t);
        return res;
    }

    /** Another's template becomes one of the doctor's own. */
    static Object copySheet(Call c) {
        String docId = doctorId(c, "docId");
        JsonObject t = st().find(SHEETS, "id", must(c, "sheetId", "缺少问诊表id"));
        if (t == null) {
            throw new Fail(404, "问诊表不存在");
        }
        if (docId.equals(s(t, "doc_Id"))) {
            throw new Fail(400, "该问诊表已在我的问诊表中");
        }
        JsonObject copy = t.deepCopy();
        copy.addProperty("id", st().newId("tpl"));
        copy.addProperty("doc_Id", docId);
        copy.addProperty("scope", "mine");
        copy.remove("dept_Id");
        copy.remove("organ_Id");
        copy.addProperty("copied_From", s(t, "id"));
        copy.addProperty("create_Time", now());
        st().add(SHEETS, copy);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(copy, "id"));
        return res;
    }

    // ---------------------------------------------------------------- prescription templates

    /** doctor: his own; dept/organ: shared there (organ also takes platform-wide ones); team: shared to his teams. */
    static Object combos(Call c) {
        String itemType = must(c, "itemType", "缺少模板范围");
        String itemId = must(c, "itemId", "缺少范围id");
        int classify = c.num("classify", -1);
        String spell = c.str("spell") == null ? "" : c.str("spell").trim().toUpperCase();
        List<String> teams = "team".equals(itemType) ? teamIdsOf(doctor(itemId)) : null;
        if (!"doctor".equals(itemType) && !"dept".equals(itemType) && !"organ".equals(itemType) && teams == null) {
            throw new Fail(400, "未知的模板范围");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll(COMBOS)) {
            JsonObject cb = e.getAsJsonObject();
            boolean take;
            if ("doctor".equals(itemType)) {
                take = itemId.equals(s(cb, "doc_Id"));
            } else if ("dept".equals(itemType)) {
                take = sharedTo(cb, SHARE_DEPT, itemId);
            } else if ("organ".equals(itemType)) {
                take = sharedTo(cb, SHARE_ORGAN, itemId) || i(cb, "platform", 0) == 1;
            } else {
                take = false;
                for (String t : teams) {
                    take |= sharedTo(cb, SHARE_TEAM, t);
                }
            }
            take &= classify == -1 || classify == i(cb, "classify", 0);
            take &= spell.isEmpty() || String.valueOf(s(cb, "combo_Spell")).toUpperCase().contains(spell)
                    || String.valueOf(s(cb, "combo_Name")).contains(spell);
            if (take) {
                list.add(cb);
            }
        }
        JsonObject res = new JsonObject();
        res.add("comboList", arr(list));
        return res;
    }

    static boolean sharedTo(JsonObject cb, int type, String id) {
        JsonElement shares = cb.get("shares");
        if (shares != null && shares.isJsonArray()) {
            for (JsonElement e : shares.getAsJsonArray()) {
                JsonObject sh = e.getAsJsonObject();
                if (i(sh, "share_Type", 0) == type && id.equals(s(sh, "share_Id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static Object combo(Call c) {
        JsonObject res = new JsonObject();
        res.add("combo", findCombo(must(c, "comboId", "缺少模板id")));
        return res;
    }

    /** Creates a combo, or with combo_Id/comboId replaces the doctor's own (req itself or req.combo). */
    static Object saveCombo(Call c) {
        String docId = doctorId(c, "docId");
        JsonElement inner = c.req.get("combo");
        JsonObject src = inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : c.req;
        String name = s(src, "combo_Name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "请输入模板名称");
        }
        String id = s(src, "combo_Id") != null ? s(src, "combo_Id") : c.str("comboId");
        JsonObject cb;
        if (id != null && !id.isEmpty()) {
            cb = ownCombo(docId, id);
        } else {
            cb = new JsonObject();
            cb.addProperty("combo_Id", st().newId("cb"));
            cb.addProperty("doc_Id", docId);
            cb.addProperty("status", 1);
            cb.addProperty("platform", 0);
            cb.add("shares", new JsonArray());
            st().add(COMBOS, cb);
        }
        cb.addProperty("combo_Name", name.trim());
        for (String key : new String[]{"combo_Spell", "classify", "summary", "dis_Index", "combodetails"}) {
            if (src.has(key)) {
                cb.add(key, src.get(key).deepCopy());
            }
        }
        if (!cb.has("combodetails")) {
            cb.add("combodetails", new JsonArray());
        }
        JsonObject res = new JsonObject();
        res.addProperty("comboId", s(cb, "combo_Id"));
        return res;
    }

    static Object deleteCombo(Call c) {
        JsonObject cb = ownCombo(doctorId(c, "docId"), must(c, "comboId", "缺少模板id"));
        st().remove(COMBOS, "combo_Id", s(cb, "combo_Id"));
        return null;
    }

    /** Replaces the combo's share scopes: platform flag, organ, departments, teams. */
    static Object shareCombo(Call c) {
        JsonObject cb = ownCombo(doctorId(c, "docId"), must(c, "comboId", "缺少模板id"));
        JsonArray shares = new JsonArray();
        JsonElement organ = c.req.get("organShare");
        if (organ != null && organ.isJsonObject() && s(organ.getAsJsonObject(), "share_Id") != null) {
            String organId = s(organ.getAsJsonObject(), "share_Id");
            if (st().find("organs", "organ_Id", organId) == null) {
                throw new Fail(404, "机构不存在");
            }
            shares.add(share(organId, SHARE_ORGAN));
        }
        for (JsonObject sh : objects(c.req, "deptUserShares")) {
            if (st().find("depts", "deptId", s(sh, "share_Id")) == null) {
                throw new Fail(404, "科室不存在");
            }
            shares.add(share(s(sh, "share_Id"), SHARE_DEPT));
        }
        for (JsonObject sh : objects(c.req, "teamUserShares")) {
            if (st().find(TEAMS, "team_Id", s(sh, "share_Id")) == null) {
                throw new Fail(404, "团队不存在");
            }
            shares.add(share(s(sh, "share_Id"), SHARE_TEAM));
        }
        cb.addProperty("platform", c.num("platform", 0) == 1 ? 1 : 0);
        cb.add("shares", shares);
        return null;
    }

    static JsonObject share(String id, int type) {
        JsonObject sh = new JsonObject();
        sh.addProperty("share_Id", id);
        sh.addProperty("share_Type", type);
        return sh;
    }

    static JsonObject findCombo(String id) {
        JsonObject cb = st().find(COMBOS, "combo_Id", id);
        if (cb == null) {
            throw new Fail(404, "处方模板不存在");
        }
        return cb;
    }

    static JsonObject ownCombo(String docId, String id) {
        JsonObject cb = findCombo(id);
        if (!docId.equals(s(cb, "doc_Id"))) {
            throw new Fail(403, "只能修改自己的处方模板");
        }
        return cb;
    }

    // ---------------------------------------------------------------- EMR templates

    static Object emrs(Call c) {
        String docId = doctorId(c, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : st().where(EMRS, "docId", docId)) {
            JsonObject v = new JsonObject();
            v.addProperty("id", s(t, "id"));
            v.addProperty("content", s(t, "content"));
            list.add(v);
        }
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        return res;
    }

    static Object emr(Call c) {
        JsonObject t = st().find(EMRS, "id", must(c, "id", "缺少模板id"));
        if (t == null) {
            throw new Fail(404, "病历模板不存在");
        }
        List<JsonObject> answers = new ArrayList<>();
        int n = 0;
        for (JsonObject a : objects(t, "answers")) {
            JsonObject v = new JsonObject();
            v.addProperty("id", s(t, "id") + "-" + (++n));
            v.addProperty("sheet_Id", s(t, "id"));
            v.addProperty("question_Id", s(a, "question_Id"));
            v.addProperty("answer_Content", s(a, "answer_Content"));
            v.addProperty("dis_Order", n);
            answers.add(v);
        }
        JsonObject res = new JsonObject();
        res.add("answers", arr(answers));
        return res;
    }

    /** post creates; update (prepareId) replaces the doctor's own template's name and answers. */
    static Object saveEmr(Call c) {
        String docId = doctorId(c, "docId");
        String name = must(c, "content", "请输入模板名称");
        JsonObject t;
        if ("update".equals(c.g(1))) {
            t = st().find(EMRS, "id", must(c, "prepareId", "缺少模板id"));
            if (t == null || !docId.equals(s(t, "docId"))) {
                throw new Fail(404, "病历模板不存在");
            }
        } else {
            t = new JsonObject();
            t.addProperty("id", st().newId("emr"));
            t.addProperty("docId", docId);
            st().add(EMRS, t);
        }
        JsonArray answers = new JsonArray();
        for (JsonObject a : objects(c.req, "answers")) {
            JsonObject v = new JsonObject();
            v.addProperty("question_Id", s(a, "question_Id"));
            v.addProperty("answer_Content", s(a, "answer_Content") == null ? "" : s(a, "answer_Content"));
            answers.add(v);
        }
        t.addProperty("content", name);
        t.add("answers", answers);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(t, "id"));
        return res;
    }

    // ---------------------------------------------------------------- teams and work rooms

    /** The teams the user belongs to, with their members. */
    static Object teams(Call c) {
        String userId = doctorId(c, "userId");
        List<JsonObject> list = new ArrayList<>();
        for (String teamId : teamIdsOf(userId)) {
            list.add(userTeam(st().find(TEAMS, "team_Id", teamId)));
        }
        JsonObject res = new JsonObject();
        res.add("userteams", arr(list));
        return res;
    }

    /** All teams whose name or leader's name holds match (all when empty). */
    static Object searchTeams(Call c) {
        String match = c.str("match") == null ? "" : c.str("match").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll(TEAMS)) {
            JsonObject t = e.getAsJsonObject();
            JsonObject leader = doctorView(s(t, "leader_Id"));
            if (String.valueOf(s(t, "team_Name")).contains(match) || String.valueOf(s(leader, "name")).contains(match)) {
                list.add(userTeam(t));
            }
        }
        JsonObject res = new JsonObject();
        res.add("userteams", arr(list));
        return res;
    }

    /** A new team led by the doctor. */
    static Object createTeam(Call c) {
        String docId = doctorId(c, "docId");
        String name = c.str("team_Name") != null ? c.str("team_Name") : c.str("teamName");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "请输入团队名称");
        }
        String desc = c.str("team_Description") != null ? c.str("team_Description") : c.str("teamDescription");
        JsonObject doc = st().find("doctors", "id", docId);
        JsonObject t = new JsonObject();
        t.addProperty("team_Id", st().newId("t"));
        t.addProperty("team_Name", name.trim());
        t.addProperty("team_Type", c.num("team_Type", c.num("teamType", 0)));
        t.addProperty("status", 1);
        t.addProperty("leader_Id", docId);
        t.addProperty("organ_Id", s(doc, "organ_Id"));
        t.addProperty("dept_Name", s(doc, "dept_Info"));
        t.addProperty("team_Description", desc == null ? "" : desc);
        t.addProperty("tags", "");
        t.addProperty("tag_Mini", "");
        st().add(TEAMS, t);
        addMember(s(t, "team_Id"), docId, ROLE_LEADER, "负责人");
        return userTeam(t);
    }

    /** A pending application to the team (teamId), or to the team the target doctor leads or is in. */
    static Object applyJoin(Call c) {
        String docId = doctorId(c, "docId");
        String teamId = c.str("teamId");
        JsonObject team;
        if (teamId != null && !teamId.isEmpty()) {
            team = st().find(TEAMS, "team_Id", teamId);
            if (team == null) {
                throw new Fail(404, "团队不存在");
            }
        } else {
            String target = doctor(must(c, "targetDocId", "缺少团队id"));
            team = st().find(TEAMS, "leader_Id", target);
            if (team == null && !teamIdsOf(target).isEmpty()) {
                team = st().find(TEAMS, "team_Id", teamIdsOf(target).get(0));
            }
            if (team == null) {
                throw new Fail(404, "该医生暂无团队");
            }
        }
        String tid = s(team, "team_Id");
        if (teamIdsOf(docId).contains(tid)) {
            throw new Fail(400, "您已是该团队成员");
        }
        if (pending(tid, docId) != null) {
            throw new Fail(400, "您已申请加入该团队，请等待审核");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", st().newId("ta"));
        a.addProperty("team_Id", tid);
        a.addProperty("docId", docId);
        a.addProperty("organId", c.str("organId"));
        a.addProperty("status", 0);
        a.addProperty("create_Time", now());
        st().add(APPLIES, a);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(a, "id"));
        res.addProperty("teamId", tid);
        return res;
    }

    /** Work rooms the doctor is in (mine) or not in (others). */
    static Object rooms(Call c, boolean mine) {
        String docId = doctorId(c, "docId");
        List<String> in = teamIdsOf(docId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll(TEAMS)) {
            JsonObject t = e.getAsJsonObject();
            if (in.contains(s(t, "team_Id")) == mine) {
                list.add(room(t, docId));
            }
        }
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        return res;
    }

    static Object roomDetail(Call c) {
        JsonObject t = team(must(c, "teamId", "缺少团队id"));
        String tid = s(t, "team_Id");
        List<JsonObject> list = new ArrayList<>();
        int members = 0;
        int students = 0;
        for (JsonObject m : st().where(MEMBERS, "team_Id", tid)) {
            JsonObject v = m.deepCopy();
            v.addProperty("statusX", i(m, "status", 1));
            JsonObject doc = doctorView(s(m, "member_Id"));
            if (doc != null) {
                v.add("member", doc);
            }
            if (i(m, "role_Type", 0) == ROLE_STUDENT) {
                students++;
            } else {
                members++;
            }
            list.add(v);
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("team_Id", tid);
        stat.addProperty("documents", articles(tid, "T_DOCUMENTS").size());
        stat.addProperty("lessons", articles(tid, "T_LESSON").size());
        stat.addProperty("medicines", articles(tid, "T_MEDICINE").size());
        stat.addProperty("members", members);
        stat.addProperty("students", students);
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        res.add("statistics", stat);
        return res;
    }

    static Object roomArticles(Call c) {
        String tid = s(team(must(c, "teamId", "缺少团队id")), "team_Id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles(tid, must(c, "type", "缺少类型"))) {
            JsonObject v = new JsonObject();
            v.addProperty("id", s(a, "id"));
            v.addProperty("title_Txt", s(a, "title_Txt"));
            v.addProperty("link_Url", PAGE + s(a, "id"));
            list.add(v);
        }
        JsonObject res = new JsonObject();
        res.add("articles", arr(list));
        return res;
    }

    /** The page a team document's link_Url opens. */
    static Object articlePage(Call c) {
        JsonObject a = st().find("teamArticles", "id", c.g(1));
        String title = a == null ? "文章不存在" : s(a, "title_Txt");
        String body = a == null ? "" : s(a, "content_Txt");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(body) + "</p></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static List<JsonObject> articles(String teamId, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st().where("teamArticles", "team_Id", teamId)) {
            if (type.equals(s(a, "type"))) {
                list.add(a);
            }
        }
        return list;
    }

    static JsonObject team(String id) {
        JsonObject t = st().find(TEAMS, "team_Id", id);
        if (t == null) {
            throw new Fail(404, "团队不存在");
        }
        return t;
    }

    static List<String> teamIdsOf(String docId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject m : st().where(MEMBERS, "member_Id", docId)) {
            if (i(m, "status", 1) == 1 && !ids.contains(s(m, "team_Id"))) {
                ids.add(s(m, "team_Id"));
            }
        }
        return ids;
    }

    static void addMember(String teamId, String docId, int role, String desc) {
        JsonObject m = new JsonObject();
        m.addProperty("tm_Id", st().newId("tm"));
        m.addProperty("team_Id", teamId);
        m.addProperty("member_Id", docId);
        m.addProperty("role_Type", role);
        m.addProperty("role_Desc", desc);
        m.addProperty("status", 1);
        st().add(MEMBERS, m);
    }

    static JsonObject pending(String teamId, String docId) {
        for (JsonObject a : st().where(APPLIES, "team_Id", teamId)) {
            if (docId.equals(s(a, "docId")) && i(a, "status", 0) == 0) {
                return a;
            }
        }
        return null;
    }

    /** UserTeam: leader as member, the members as userteams[].member; application_Status 1 when joins wait. */
    static JsonObject userTeam(JsonObject t) {
        String tid = s(t, "team_Id");
        JsonObject leader = doctorView(s(t, "leader_Id"));
        JsonObject v = new JsonObject();
        v.addProperty("team_Id", tid);
        v.addProperty("team_Name", s(t, "team_Name"));
        v.addProperty("team_Type", i(t, "team_Type", 0));
        v.addProperty("leader_Name", s(leader, "name"));
        v.addProperty("team_Description", s(t, "team_Description"));
        v.addProperty("status", i(t, "status", 1));
        boolean waiting = false;
        for (JsonObject a : st().where(APPLIES, "team_Id", tid)) {
            waiting |= i(a, "status", 0) == 0;
        }
        v.addProperty("application_Status", waiting ? 1 : 0);
        if (leader != null) {
            v.add("member", leader);
        }
        JsonArray users = new JsonArray();
        for (JsonObject m : st().where(MEMBERS, "team_Id", tid)) {
            JsonObject doc = doctorView(s(m, "member_Id"));
            if (doc != null && i(m, "status", 1) == 1) {
                JsonObject u = new JsonObject();
                u.addProperty("team_Id", tid);
                u.addProperty("team_Name", s(t, "team_Name"));
                u.addProperty("status", 1);
                u.add("member", doc);
                users.add(u);
            }
        }
        v.add("userteams", users);
        return v;
    }

    /** WorkRoom (and UserTeam of 查找团队): the team with its leader and members; application_Status 1 when this doctor's join waits. */
    static JsonObject room(JsonObject t, String docId) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"team_Id", "team_Name", "img_Url", "team_Description", "tags", "tag_Mini", "dept_Name"}) {
            v.addProperty(key, s(t, key) == null ? "" : s(t, key));
        }
        v.addProperty("team_Type", i(t, "team_Type", 0));
        v.addProperty("status", i(t, "status", 1));
        v.addProperty("statusX", i(t, "status", 1));
        v.addProperty("application_Status", pending(s(t, "team_Id"), docId) == null ? 0 : 1);
        JsonObject leader = doctorView(s(t, "leader_Id"));
        if (leader != null) {
            v.add("member", leader);
        }
        v.add("userteams", userTeam(t).get("userteams"));
        return v;
    }

    // ---------------------------------------------------------------- dictionaries

    static Object organDepts(Call c) {
        JsonArray dic = new JsonArray();
        for (JsonElement e : st().coll("organs")) {
            JsonObject o = e.getAsJsonObject();
            JsonArray depts = new JsonArray();
            for (JsonObject d : st().where("depts", "organ_Id", s(o, "organ_Id"))) {
                JsonObject v = new JsonObject();
                v.addProperty("deptId", s(d, "deptId"));
                v.addProperty("deptName", s(d, "deptName"));
                depts.add(v);
            }
            JsonObject v = new JsonObject();
            v.addProperty("organId", s(o, "organ_Id"));
            v.addProperty("organName", s(o, "organName"));
            v.add("depts", depts);
            dic.add(v);
        }
        JsonObject res = new JsonObject();
        res.add("organDeptDic", dic);
        return res;
    }

    // ---------------------------------------------------------------- helpers

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    list.add(x.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
