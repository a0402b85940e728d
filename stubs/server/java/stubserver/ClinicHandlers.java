// Stand-in for the app's backend: clinics and chat, and the diagnosis dictionary.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.route;

public final class ClinicHandlers {

    // 问诊状态 0-已退诊 17-待接诊 20-问诊中 45-随访中 46-结束问诊 47-随访结束
    static final int CANCEL = 0;
    static final int WAITING = 17;
    static final int IN_CLINIC = 20;
    static final int IN_FOLLOW_UP = 45;
    static final int FINISHED = 46;
    static final int FOLLOW_UP_FINISHED = 47;
    // 问诊类型 10-问诊 15-随访 20-提取 4-会诊
    static final int TYPE_INQUIRY = 10;
    static final int TYPE_FOLLOW_UP = 15;
    static final int TYPE_EXTRACTING = 20;
    static final int TYPE_CONSULTATION = 4;
    // 条数: 问诊与随访可收的患者消息数
    static final int CLINIC_TOTAL = 20;
    static final int FOLLOW_UP_TOTAL = 10;

    static final String CLINICS = "clinics";
    static final String TRANSFERS = "transfers";
    static final String CONSULTATIONS = "consultations";
    static final String MEMBERS = "consultationMembers";

    public static void register() {
        // 诊室列表
        route("/api/clinic/list/doc/([^/]+)/type/(\\d+)/status/(\\w+)\\.json", ClinicHandlers::clinicList);
        route("/api/clinic/consultation/mine\\.json", ClinicHandlers::myConsultations);
        route("/api/clinic/transfer/mine\\.json", ClinicHandlers::myTransfers);
        route("/api/clinic/get/chatSession\\.json", ClinicHandlers::chatSession);
        route("/api/clinic/post/phone\\.json", ClinicHandlers::extractByPhone);
        // 接诊 / 结束 / 退诊 / 随访
        route("/api/clinic/update/clinic/start\\.json", ClinicHandlers::startClinic);
        route("/api/clinic/update/clinic/finish\\.json", ClinicHandlers::finishClinic);
        route("/api/clinic/update/clinic/return\\.json", ClinicHandlers::returnClinic);
        route("/api/clinic/post/followup\\.json", ClinicHandlers::startFollowUp);
        route("/api/clinic/update/followup/finish\\.json", ClinicHandlers::finishFollowUp);
        route("/api/clinic/update/clinicTransfer/start\\.json", ClinicHandlers::startTransfer);
        route("/api/clinic/update/clinicTransfer/finish\\.json", ClinicHandlers::finishTransfer);
        route("/api/clinic/update/consultation/finish\\.json", ClinicHandlers::finishConsultation);
        // 聊天记录
        route("/api/v2/IM/history/page/(\\d+)/(\\d+)\\.json", ClinicHandlers::clinicHistory);
        route("/api/IM/history/common/page/(\\d+)/(\\d+)\\.json", ClinicHandlers::groupHistory);
        route("/api/IM/copy/doc\\.json", c -> copyChat(c, "clinic"));
        route("/api/IM/copy/transfer/doc\\.json", c -> copyChat(c, "transfer"));
        route("/api/IM/copy/consultation/doc\\.json", c -> copyChat(c, "consultation"));
        // 门诊加号、问诊表、病历
        route("/api/clinic/clinicRegister/post\\.json", ClinicHandlers::postRegister);
        route("/api/clinic/sheet/index\\.json", ClinicHandlers::sheetIndex);
        route("/api/clinic/sheet/filter\\.json", ClinicHandlers::sheetFilter);
        route("/api/clinic/sheet/detail\\.json", ClinicHandlers::sheetDetail);
        route("/api/clinic/([^/]+)/sheet/post\\.json", ClinicHandlers::postSheet);
        route("/api/clinic/([^/]+)/emr/answer/update\\.json", ClinicHandlers::updateAnswer);
        route("/api/clinic/emr/get\\.json", ClinicHandlers::emr);
        route("/api/clinic/emr/list/patientAllow\\.json", ClinicHandlers::emrHistory);
        route("/api/clinic/history/list/patientAllow\\.json", ClinicHandlers::clinicRecords);
        route("/api/pat/relation/pat/get\\.json", ClinicHandlers::healthRecord);
        // 诊断
        route("/api/clinic/([^/]+)/diagnosis/post\\.json", ClinicHandlers::addDiagnosis);
        route("/api/clinic/([^/]+)/diagnosis/get\\.json", ClinicHandlers::listDiagnoses);
        route("/api/clinic/([^/]+)/diagnosis/del\\.json", ClinicHandlers::deleteDiagnosis);
        route("/api/dic/diagnosis\\.json", ClinicHandlers::searchDiagnosis);
        // 转诊
        route("/api/clinic/transfer/apply\\.json", ClinicHandlers::applyTransfer);
        route("/api/clinic/transfer/post\\.json", ClinicHandlers::postTransfer);
        route("/api/notice/clinic/transfer\\.json", ClinicHandlers::transferNotices);
        route("/api/notice/clinic/transfer/(accept|deny)\\.json", ClinicHandlers::answerNotice);
        // 会诊
        route("/api/clinic/consultation/apply\\.json", ClinicHandlers::applyConsultation);
        route("/api/clinic/consultation/post\\.json", ClinicHandlers::postConsultation);
        route("/api/clinic/consultation/members\\.json", ClinicHandlers::consultationMembers);
        route("/api/clinic/consultation/member/post\\.json", ClinicHandlers::addMembers);
        route("/api/clinic/consultation/member/del\\.json", ClinicHandlers::deleteMembers);
        route("/api/app/doc/list\\.json", ClinicHandlers::doctorList);
        route("/api/v2/app/doc/list\\.json", ClinicHandlers::doctorList);
        // 处方
        route("/api/doc/recipe/list/mine/get\\.json", ClinicHandlers::myRecipes);
        route("/api/doc/recipe/application/feedback\\.json", ClinicHandlers::recipeFeedback);
        route("/api/clinic/recipe/get\\.json", ClinicHandlers::recipeDetail);
        route("/api/clinic/recipe/post\\.json", ClinicHandlers::postRecipe);
        route("/api/v3/pat/recipes/detail/unpaid\\.json", ClinicHandlers::unpaidFees);
        route("/api/cd/v1/setting/checkIsRecipes\\.json", ClinicHandlers::checkIsRecipes);
    }

    // ---------------------------------------------------------------- clinic lists

    /** valid = 17/20/45, waitingStart = 17, clinic = 20/45, end = 46/47/0; type 10 takes its follow-ups (15) too. */
    static Object clinicList(Call c) {
        String docId = c.g(1);
        int type = Integer.parseInt(c.g(2));
        List<Integer> states = statesOf(c.g(3));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st().where(CLINICS, "doctor_Id", docId)) {
            int t = i(o, "clinic_Type", 0);
            boolean typeOk = t == type || (type == TYPE_INQUIRY && t == TYPE_FOLLOW_UP);
            if (typeOk && states.contains(i(o, "status", -1))) {
                list.add(view(o));
            }
        }
        newestFirst(list);
        JsonObject res = new JsonObject();
        res.add("clinicInfos", arr(list));
        return res;
    }

    static List<Integer> statesOf(String name) {
        switch (name) {
            case "valid":
                return Arrays.asList(WAITING, IN_CLINIC, IN_FOLLOW_UP);
            case "waitingStart":
                return Arrays.asList(WAITING);
            case "clinic":
                return Arrays.asList(IN_CLINIC, IN_FOLLOW_UP);
            case "end":
                return Arrays.asList(FINISHED, FOLLOW_UP_FINISHED, CANCEL);
            default:
                throw new Fail(400, "未知的问诊状态: " + name);
        }
    }

    /** Consultations the doctor leads or takes part in; the object is an array. */
    static Object myConsultations(Call c) {
        String docId = must(c, "user_Id", "缺少医生id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll(CONSULTATIONS)) {
            JsonObject o = e.getAsJsonObject();
            if (docId.equals(s(o, "doctor_Id")) || isMember(s(o, "clinic_Id"), docId)) {
                list.add(view(o));
            }
        }
        newestFirst(list);
        return arr(list);
    }

    /** Referrals sent to the doctor or by the doctor; the object is an array. */
    static Object myTransfers(Call c) {
        String docId = must(c, "user_Id", "缺少医生id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll(TRANSFERS)) {
            JsonObject o = e.getAsJsonObject();
            if (docId.equals(s(o, "doctor_Id")) || docId.equals(s(o, "from_Doctor_Id"))) {
                list.add(view(o));
            }
        }
        newestFirst(list);
        return arr(list);
    }

    /** The latest clinic of this doctor and patient; a new one (20, type 10) when there is none. */
    static Object chatSession(Call c) {
        String docId = must(c, "docId", "缺少医生id");
        String patId = c.str("patId") != null ? c.str("patId") : must(c, "userId", "缺少患者id");
        JsonObject patient = patient(patId);
        JsonObject clinic = null;
        for (JsonObject o : st().where(CLINICS, "doctor_Id", docId)) {
            if (patId.equals(s(o, "user_Id")) && (clinic == null || l(o, "reg_Time") >= l(clinic, "reg_Time"))) {
                clinic = o;
            }
        }
        if (clinic == null) {
            clinic = newClinic(docId, patient, TYPE_INQUIRY);
            clinic.addProperty("status", IN_CLINIC);
            clinic.addProperty("start_Time", now());
            clinic.addProperty("total", CLINIC_TOTAL);
            st().add(CLINICS, clinic);
        }
        JsonObject res = new JsonObject();
        res.add("clinic_info", view(clinic));
        return res;
    }

    /** 提取: the patient with that phone gets an extracting clinic (type 20) with the asking doctor. */
    static Object extractByPhone(Call c) {
        String tel = must(c, "tel", "请输入手机号");
        String docId = c.userId();
        if (docId == null || st().find("doctors", "id", docId) == null) {
            throw new Fail(401, "请先登录");
        }
        JsonObject profile = st().find("patientProfiles", "tel", tel);
        if (profile == null) {
            throw new Fail(404, "未找到该手机号的患者");
        }
        JsonObject patient = patient(s(profile, "pid"));
        for (JsonObject o : st().where(CLINICS, "doctor_Id", docId)) {
            if (s(patient, "id").equals(s(o, "user_Id")) && i(o, "clinic_Type", 0) == TYPE_EXTRACTING
                    && i(o, "status", -1) == IN_CLINIC) {
                return view(o);
            }
        }
        JsonObject clinic = newClinic(docId, patient, TYPE_EXTRACTING);
        clinic.addProperty("status", IN_CLINIC);
        clinic.addProperty("start_Time", now());
        st().add(CLINICS, clinic);
        return view(clinic);
    }

    static JsonObject newClinic(String docId, JsonObject patient, int type) {
        JsonObject doctor = doctor(docId);
        String patId = s(patient, "id");
        String registerId = "reg-" + patId;
        for (JsonObject o : st().where(CLINICS, "user_Id", patId)) {
            if (s(o, "register_Id") != null) {
                registerId = s(o, "register_Id");
            }
        }
        JsonObject clinic = new JsonObject();
        clinic.addProperty("clinic_Id", st().newId("c"));
        clinic.addProperty("register_Id", registerId);
        clinic.addProperty("user_Id", patId);
        clinic.addProperty("user_Name", s(patient, "name"));
        clinic.addProperty("user_Gender", i(patient, "gender", 0));
        clinic.addProperty("doctor_Id", docId);
        clinic.addProperty("doctor_Name", s(doctor, "name"));
        clinic.addProperty("dept_Id", s(doctor, "dept_Id"));
        clinic.addProperty("dept_Name", s(doctor, "dept_Info"));
        clinic.addProperty("clinic_Type", type);
        clinic.addProperty("is_Further", 0);
        clinic.addProperty("clinic_Date", now());
        clinic.addProperty("reg_Time", System.currentTimeMillis());
        clinic.addProperty("lastContent", "");
        clinic.addProperty("tagName", "");
        clinic.addProperty("complain", "");
        clinic.addProperty("share_Extra_Id", "");
        clinic.addProperty("fee", 0);
        clinic.addProperty("now", 0);
        clinic.addProperty("total", 0);
        return clinic;
    }

    // ---------------------------------------------------------------- start / finish / return

    static Object startClinic(Call c) {
        JsonObject clinic = byRegister(c, WAITING);
        if (i(clinic, "status", -1) != WAITING) {
            throw new Fail(400, "该问诊不是待接诊状态");
        }
        clinic.addProperty("status", IN_CLINIC);
        clinic.addProperty("start_Time", now());
        clinic.addProperty("now", 0);
        clinic.addProperty("total", CLINIC_TOTAL);
        return started(clinic);
    }

    static Object finishClinic(Call c) {
        JsonObject clinic = byRegister(c, IN_CLINIC, WAITING);
        int status = i(clinic, "status", -1);
        if (status != IN_CLINIC && status != WAITING) {
            throw new Fail(400, "当前状态不能结束问诊");
        }
        end(clinic, FINISHED);
        return started(clinic);
    }

    /** 退诊: back to the patient (refunds are not kept). */
    static Object returnClinic(Call c) {
        JsonObject clinic = byRegister(c, WAITING, IN_CLINIC);
        int status = i(clinic, "status", -1);
        if (status != WAITING && status != IN_CLINIC) {
            throw new Fail(400, "当前状态不能退诊");
        }
        end(clinic, CANCEL);
        return started(clinic);
    }

    /** 开启随访 on the latest closed clinic of this registration: 45, type 15, fresh counters. */
    static Object startFollowUp(Call c) {
        JsonObject info = obj(c.req, "clinicInfo");
        String docId = s(info, "doctor_Id");
        String registerId = s(info, "register_Id");
        if (docId == null || registerId == null) {
            throw new Fail(400, "缺少问诊信息");
        }
        JsonObject clinic = latestOf(docId, registerId, FINISHED, FOLLOW_UP_FINISHED, CANCEL);
        int status = i(clinic, "status", -1);
        if (status == WAITING || status == IN_CLINIC || status == IN_FOLLOW_UP) {
            throw new Fail(400, "当前状态不能开启随访");
        }
        clinic.addProperty("status", IN_FOLLOW_UP);
        clinic.addProperty("clinic_Type", TYPE_FOLLOW_UP);
        clinic.addProperty("start_Time", now());
        clinic.remove("end_Time");
        clinic.addProperty("now", 0);
        clinic.addProperty("total", FOLLOW_UP_TOTAL);
        return started(clinic);
    }

    static Object finishFollowUp(Call c) {
        JsonObject clinic = byRegister(c, IN_FOLLOW_UP);
        if (i(clinic, "status", -1) != IN_FOLLOW_UP) {
            throw new Fail(400, "当前不在随访中");
        }
        end(clinic, FOLLOW_UP_FINISHED);
        return started(clinic);
    }

    static Object startTransfer(Call c) {
        JsonObject t = referral(must(c, "clinic_Id", "缺少转诊id"));
        if (i(t, "status", -1) != WAITING) {
            throw new Fail(400, "该转诊不是待接诊状态");
        }
        t.addProperty("status", IN_CLINIC);
        t.addProperty("start_Time", now());
        t.addProperty("now", 0);
        t.addProperty("total", CLINIC_TOTAL);
        return started(t);
    }

    static Object finishTransfer(Call c) {
        JsonObject t = referral(must(c, "clinic_Id", "缺少转诊id"));
        int status = i(t, "status", -1);
        if (status != WAITING && status != IN_CLINIC) {
            throw new Fail(400, "该转诊已结束");
        }
        end(t, FINISHED);
        return started(t);
    }

    static Object finishConsultation(Call c) {
        JsonObject con = byId(CONSULTATIONS, must(c, "clinic_Id", "缺少会诊id"), "会诊不存在");
        if (i(con, "status", -1) == FINISHED) {
            throw new Fail(400, "会诊已结束");
        }
        end(con, FINISHED);
        return started(con);
    }

    static void end(JsonObject clinic, int status) {
        clinic.addProperty("status", status);
        clinic.addProperty("end_Time", now());
        clinic.addProperty("now", 0);
        clinic.addProperty("total", 0);
    }

    /** StartClinicRes: the status goes out as "status" and "statusX". */
    static JsonObject started(JsonObject clinic) {
        JsonObject res = new JsonObject();
        res.addProperty("clinicId", s(clinic, "clinic_Id"));
        res.addProperty("status", i(clinic, "status", 0));
        res.addProperty("statusX", i(clinic, "status", 0));
        res.addProperty("type", i(clinic, "clinic_Type", 0));
        res.addProperty("now", i(clinic, "now", 0));
        res.addProperty("total", i(clinic, "total", 0));
        return res;
    }

    /** The clinic of {docId, registerId}: the latest one in one of the wanted states, else the latest. */
    static JsonObject byRegister(Call c, int... wanted) {
        String docId = must(c, "docId", "缺少医生id");
        String registerId = must(c, "registerId", "缺少挂号id");
        return latestOf(docId, registerId, wanted);
    }

    static JsonObject latestOf(String docId, String registerId, int... wanted) {
        JsonObject best = null;
        JsonObject latest = null;
        for (JsonObject o : st().where(CLINICS, "register_Id", registerId)) {
            if (!docId.equals(s(o, "doctor_Id"))) {
                continue;
            }
            if (latest == null || l(o, "reg_Time") >= l(latest, "reg_Time")) {
                latest = o;
            }
            int status = i(o, "status", -1);
            for (int w : wanted) {
                if (status == w && (best == null || l(o, "reg_Time") >= l(best, "reg_Time"))) {
                    best = o;
                }
            }
        }
        if (latest == null) {
            throw new Fail(404, "问诊不存在");
        }
        return best != null ? best : latest;
    }

    // ---------------------------------------------------------------- chat history and copies

    static Object clinicHistory(Call c) {
        String clinicId = must(c, "clinicId", "缺少问诊id");
        JsonObject clinic = byId(CLINICS, clinicId, "问诊不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st().where("chatLogs", "clinic_Id", clinicId)) {
            if ("clinic".equals(s(o, "kind"))) {
                rows.add(o);
            }
        }
        return history(rows, clinic, Integer.parseInt(c.g(1)), Integer.parseInt(c.g(2)));
    }

    /** groupType 1 = referral chat, 2 = consultation group chat. */
    static Object groupHistory(Call c) {
        String clinicId = c.str("clinicId");
        String groupType = must(c, "groupType", "缺少groupType");
        JsonObject owner;
        List<JsonObject> rows = new ArrayList<>();
        if ("2".equals(groupType)) {
            String groupId = c.str("groupId");
            owner = groupId != null ? st().find(CONSULTATIONS, "group_Id", groupId) : null;
            if (owner == null && clinicId != null) {
                owner = st().find(CONSULTATIONS, "clinic_Id", clinicId);
            }
            if (owner == null) {
                throw new Fail(404, "会诊不存在");
            }
            for (JsonElement e : st().coll("chatLogs")) {
                JsonObject o = e.getAsJsonObject();
                if ("consultation".equals(s(o, "kind")) && (s(owner, "group_Id").equals(s(o, "group_id"))
                        || s(owner, "clinic_Id").equals(s(o, "clinic_Id")))) {
                    rows.add(o);
                }
            }
        } else {
            owner = referral(clinicId);
            for (JsonObject o : st().where("chatLogs", "clinic_Id", clinicId)) {
                if (!"consultation".equals(s(o, "kind"))) {
                    rows.add(o);
                }
            }
        }
        return history(rows, owner, Integer.parseInt(c.g(1)), Integer.parseInt(c.g(2)));
    }

    /** Oldest first; page 0 or size 0 gives every row. */
    static JsonObject history(List<JsonObject> rows, JsonObject owner, int page, int size) {
        int from = 0;
        int to = rows.size();
        if (page > 0 && size > 0) {
            from = Math.min(rows.size(), (page - 1) * size);
            to = Math.min(rows.size(), from + size);
        }
        JsonArray logs = new JsonArray();
        for (JsonObject o : rows.subList(from, to)) {
            JsonObject row = o.deepCopy();
            row.remove("kind");
            row.remove("clinic_Id");
            logs.add(row);
        }
        JsonObject res = new JsonObject();
        res.add("chatLogs", logs);
        res.addProperty("now", i(owner, "now", 0));
        res.addProperty("total", i(owner, "total", 0));
        return res;
    }

    /** Keeps the server copy of a message the doctor sent, and the clinic's last content. */
    static Object copyChat(Call c, String kind) {
        JsonObject chat = obj(c.req, "chat");
        if (chat == null) {
            throw new Fail(400, "缺少消息内容");
        }
        String clinicId = must(c, "clinicId", "缺少问诊id");
        JsonObject owner;
        if ("clinic".equals(kind)) {
            owner = byId(CLINICS, clinicId, "问诊不存在");
        } else if ("transfer".equals(kind)) {
            owner = referral(clinicId);
            if (st().find(TRANSFERS, "clinic_Id", clinicId) == null) {
                kind = "clinic";
            }
        } else {
            owner = st().find(CONSULTATIONS, "clinic_Id", clinicId);
            if (owner == null && s(chat, "group_id") != null) {
                owner = st().find(CONSULTATIONS, "group_Id", s(chat, "group_id"));
            }
            if (owner == null) {
                throw new Fail(404, "会诊不存在");
            }
        }
        JsonObject row = chat.deepCopy();
        row.remove("local_voice_file");
        row.addProperty("id", st().newId("m"));
        row.addProperty("kind", kind);
        row.addProperty("clinic_Id", s(owner, "clinic_Id"));
        if ("consultation".equals(kind)) {
            row.addProperty("group_id", s(owner, "group_Id"));
            if (s(row, "receiver_Id") == null) {
                row.addProperty("receiver_Id", s(owner, "group_Id"));
            }
        } else if (s(row, "receiver_Id") == null) {
            row.addProperty("receiver_Id", s(owner, "register_Id"));
        }
        if (s(row, "sender_Id") == null) {
            row.addProperty("sender_Id", c.userId());
        }
        JsonObject sender = st().find("doctors", "id", s(row, "sender_Id"));
        if (sender != null && s(row, "sName") == null) {
            row.addProperty("sName", s(sender, "name"));
            row.addProperty("sImg", s(sender, "pic_Url"));
            row.addProperty("job_title", s(sender, "job_Title"));
        }
        row.addProperty("create_Time", now());
        st().add("chatLogs", row);
        owner.addProperty("lastContent", lastContent(row));
        // 随访中医生每回复一次，患者可发条数重新计算
        if (i(owner, "status", -1) == IN_FOLLOW_UP) {
            owner.addProperty("now", 0);
        }
        JsonObject res = new JsonObject();
        res.addProperty("id", s(row, "id"));
        return res;
    }

    static String lastContent(JsonObject row) {
        switch (i(row, "msg_Type", 1)) {
            case 2:
                return "[语音]";
            case 4:
                return "[图片]";
            default:
                String text = s(row, "msg_Content");
                return text == null ? "" : text;
        }
    }

    // ---------------------------------------------------------------- appointment, sheets, EMR

    /** 门诊加号 */
    static Object postRegister(Call c) {
        String patId = must(c, "pat_Id", "缺少患者id");
        String docId = must(c, "doc_Id", "缺少医生id");
        if (c.str("clinic_Date") == null || "0".equals(c.str("clinic_Date"))) {
            throw new Fail(400, "请选择门诊日期");
        }
        patient(patId);
        doctor(docId);
        JsonObject reg = c.req.deepCopy();
        reg.addProperty("id", st().newId("ap"));
        reg.addProperty("status", 1);
        reg.addProperty("create_Time", now());
        st().add("clinicRegisters", reg);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(reg, "id"));
        return res;
    }

    static Object sheetIndex(Call c) {
        String clinicId = must(c, "clinicId", "缺少问诊id");
        String type = must(c, "sheetType", "缺少问诊表类型");
        for (JsonObject o : st().where("sheets", "clinic_Id", clinicId)) {
            if (type.equals(s(o, "sheet_Type"))) {
                JsonObject res = new JsonObject();
                res.addProperty("id", s(o, "id"));
                return res;
            }
        }
        throw new Fail(404, "患者尚未填写自述");
    }

    /** The clinic's answers of one sheet type as {questionId: text}; no ids asked = all of them. */
    static Object sheetFilter(Call c) {
        String clinicId = must(c, "clinicId", "缺少问诊id");
        String type = must(c, "sheetType", "缺少问诊表类型");
        JsonArray ids = c.req.has("questionIds") && c.req.get("questionIds").isJsonArray()
                ? c.req.getAsJsonArray("questionIds") : new JsonArray();
        JsonObject answers = new JsonObject();
        for (JsonObject o : st().where("answers", "clinic_Id", clinicId)) {
            if (type.equals(s(o, "sheet_Type")) && (ids.size() == 0 || contains(ids, s(o, "question_Id")))) {
                answers.addProperty(s(o, "question_Id"), s(o, "answer_Content"));
            }
        }
        JsonObject res = new JsonObject();
        res.add("answers", answers);
        return res;
    }

    /** A sheet of a clinic with the patient's answers: each question of its template, else what was answered. */
    static Object sheetDetail(Call c) {
        JsonObject sheet = byId("sheets", must(c, "sheetId", "缺少问诊表id"), "问诊表不存在", "id", null);
        List<JsonObject> given = st().where("answers", "sheet_Id", s(sheet, "id"));
        JsonObject tpl = st().find("sheetTemplates", "id", s(sheet, "question_Sheet_Id"));
        List<JsonObject> answers = new ArrayList<>();
        if (tpl == null) {
            answers.addAll(given);
        } else {
            for (JsonElement e : tpl.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("question_Id", s(q, "question_Id"));
                a.addProperty("question_Title", s(q, "question_Title"));
                for (JsonObject g : given) {
                    if (s(q, "question_Id").equals(s(g, "question_Id"))) {
                        a.addProperty("answer_Content", s(g, "answer_Content"));
                    }
                }
                answers.add(a);
            }
        }
        JsonObject res = new JsonObject();
        res.add("sheet", sheet.deepCopy());
        res.add("answers", arr(answers));
        return res;
    }

    /** A template becomes a sheet of this clinic for the patient to fill in. */
    static Object postSheet(Call c) {
        JsonObject clinic = anyClinic(c.g(1));
        JsonObject sheet = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : c.req.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                sheet.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        sheet.addProperty("id", st().newId("s"));
        sheet.addProperty("clinic_Id", s(clinic, "clinic_Id"));
        sheet.addProperty("patient_Id", s(clinic, "user_Id"));
        if (s(sheet, "doc_Id") == null) {
            sheet.addProperty("doc_Id", s(clinic, "doctor_Id"));
        }
        if (!sheet.has("sheet_Type")) {
            sheet.addProperty("sheet_Type", 100);
        }
        sheet.addProperty("status", 0);
        sheet.addProperty("create_Time", now());
        st().add("sheets", sheet);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(sheet, "id"));
        return res;
    }

    static Object updateAnswer(Call c) {
        String id = must(c, "id", "缺少答案id");
        JsonObject answer = st().find("answers", "id", id);
        if (answer == null || !c.g(1).equals(s(answer, "clinic_Id"))) {
            throw new Fail(404, "病历内容不存在");
        }
        String content = c.str("answer_Content");
        answer.addProperty("answer_Content", content == null ? "" : content);
        return answer.deepCopy();
    }

    /** The clinic's record: EMR sheet and answers, patient, inquiry forms, diagnoses, recipes. */
    static Object emr(Call c) {
        String clinicId = must(c, "clinicId", "缺少问诊id");
        JsonObject clinic = anyClinic(clinicId);
        String patId = c.str("patId") != null ? c.str("patId") : s(clinic, "user_Id");
        JsonObject sheet = st().find("emrSheets", "clinic_Id", clinicId);
        if (sheet == null) {
            sheet = new JsonObject();
            sheet.addProperty("id", st().newId("e"));
            sheet.addProperty("clinic_Id", clinicId);
            sheet.addProperty("patient_Id", s(clinic, "user_Id"));
            sheet.addProperty("doc_Id", s(clinic, "doctor_Id"));
            sheet.addProperty("create_Time", now());
            sheet.addProperty("diagnosis", "");
            sheet.addProperty("summary", "");
            sheet.addProperty("shareId", "");
            st().add("emrSheets", sheet);
        }
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject o : st().where("answers", "clinic_Id", clinicId)) {
            if (i(o, "sheet_Type", 0) == 10) {
                answers.add(o);
            }
        }
        JsonObject emr = new JsonObject();
        emr.add("emrsheet", sheet.deepCopy());
        emr.add("answers", arr(answers));
        JsonObject res = new JsonObject();
        res.add("emr", emr);
        if ("1".equals(c.str("needPatientInfo"))) {
            res.add("patientinfo", patientInfo(patient(patId)));
        }
        List<JsonObject> sheets = new ArrayList<>();
        for (JsonObject o : st().where("sheets", "clinic_Id", clinicId)) {
            if (i(o, "sheet_Type", 0) == 100) {
                sheets.add(o);
            }
        }
        res.add("emrsheets", arr(sheets));
        res.add("diagnoses", arr(st().where("diagnoses", "clinic_Id", clinicId)));
        List<JsonObject> recipes = new ArrayList<>();
        for (JsonObject o : st().where("recipes", "clinic_Id", clinicId)) {
            recipes.add(recipeView(o));
        }
        res.add("clinicRecipes", arr(recipes));
        return res;
    }

    /** The patient's EMR sheets from any doctor, newest first. */
    static Object emrHistory(Call c) {
        String patId = must(c, "patId", "缺少患者id");
        patient(patId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st().where("emrSheets", "patient_Id", patId)) {
            JsonObject row = o.deepCopy();
            JsonObject doctor = st().find("doctors", "id", s(o, "doc_Id"));
            row.addProperty("doc_Name", doctor == null ? "" : s(doctor, "name"));
            row.addProperty("doc_Job_Title", doctor == null ? "" : s(doctor, "job_Title"));
            row.addProperty("doc_Dept_Info", doctor == null ? "" : s(doctor, "dept_Info"));
            orEmpty(row, "shareId", "diagnosis", "summary");
            list.add(row);
        }
        Collections.sort(list, (a, b) -> s(b, "create_Time").compareTo(s(a, "create_Time")));
        JsonObject res = new JsonObject();
        res.add("emrsheets", arr(list));
        return res;
    }

    /** The patient's clinics with any doctor, newest first, each with its doctor. */
    static Object clinicRecords(Call c) {
        String patId = must(c, "patId", "缺少患者id");
        patient(patId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st().where(CLINICS, "user_Id", patId)) {
            JsonObject row = view(o);
            JsonObject doctor = st().find("doctors", "id", s(o, "doctor_Id"));
            row.add("doctorinfo", doctor == null ? new JsonObject() : publicDoctor(doctor));
            list.add(row);
        }
        newestFirst(list);
        JsonObject res = new JsonObject();
        res.add("clinicInfos", arr(list));
        return res;
    }

    /** 健康档案 */
    static Object healthRecord(Call c) {
        String patId = must(c, "id", "缺少患者id");
        JsonObject info = patientInfo(patient(patId));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st().where("answers", "patient_Id", patId)) {
            if (i(o, "sheet_Type", 0) == 200) {
                list.add(o);
            }
        }
        JsonObject res = new JsonObject();
        res.add("patientinfo", info);
        res.add("list", arr(list));
        return res;
    }

    static JsonObject patientInfo(JsonObject patient) {
        String patId = s(patient, "id");
        JsonObject profile = st().find("patientProfiles", "pid", patId);
        JsonObject info = profile == null ? new JsonObject() : profile.deepCopy();
        info.addProperty("pid", patId);
        info.addProperty("name", s(patient, "name"));
        info.addProperty("gender", i(patient, "gender", 0));
        info.addProperty("img_Url", s(patient, "img_Url"));
        long birth = l(patient, "birth");
        if (birth != 0) {
            info.addProperty("birthday", fmt(new Date(birth)));
        }
        info.addProperty("age", age(birth));
        return info;
    }

    // ---------------------------------------------------------------- diagnoses

    static Object addDiagnosis(Call c) {
        JsonObject clinic = anyClinic(c.g(1));
        String name = must(c, "diagnosis_Name", "请选择诊断");
        JsonObject d = new JsonObject();
        d.addProperty("id", st().newId("dg"));
        d.addProperty("clinic_Id", s(clinic, "clinic_Id"));
        d.addProperty("doc_Id", c.str("doc_Id") != null ? c.str("doc_Id") : s(clinic, "doctor_Id"));
        d.addProperty("user_Id", s(clinic, "user_Id"));
        d.addProperty("diagnosis_Code", c.str("diagnosis_Code"));
        d.addProperty("diagnosis_Name", name);
        d.addProperty("classify", c.num("classify", 10));
        d.addProperty("status", c.num("status", 1));
        st().add("diagnoses", d);
        return d.deepCopy();
    }

    static Object listDiagnoses(Call c) {
        JsonObject clinic = anyClinic(c.g(1));
        JsonObject res = new JsonObject();
        res.add("diagnoses", arr(st().where("diagnoses", "clinic_Id", s(clinic, "clinic_Id"))));
        return res;
    }

    static Object deleteDiagnosis(Call c) {
        String id = must(c, "id", "缺少诊断id");
        JsonObject d = st().find("diagnoses", "id", id);
        if (d == null || !c.g(1).equals(s(d, "clinic_Id"))) {
            throw new Fail(404, "诊断不存在");
        }
        st().remove("diagnoses", "id", id);
        return null;
    }

    /** The dictionary by name, code or pinyin initials; classify -1 = both kinds. */
    static Object searchDiagnosis(Call c) {
        String match = c.str("match");
        String key = match == null ? "" : match.trim().toUpperCase();
        int classify = c.num("classify", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll("diagnosisDic")) {
            JsonObject o = e.getAsJsonObject();
            if (classify != -1 && i(o, "classify", -1) != classify) {
                continue;
            }
            if (key.isEmpty() || s(o, "name").contains(key) || s(o, "icd").toUpperCase().contains(key)
                    || (s(o, "py") != null && s(o, "py").contains(key))) {
                JsonObject row = o.deepCopy();
                row.remove("py");
                list.add(row);
            }
        }
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        return res;
    }

    // ---------------------------------------------------------------- referrals

    /** The older form of a referral: one doctor picked from the list, no form text. */
    static Object applyTransfer(Call c) {
        JsonObject source = anyClinic(must(c, "cit_Clinic_Id", "缺少问诊id"));
        JsonObject target = doctor(must(c, "cit_Attender_Id", "请选择转诊医生"));
        String from = c.str("cit_Inviter_Id") != null ? c.str("cit_Inviter_Id") : s(source, "doctor_Id");
        createTransfer(source, target, from, "", "", "");
        return null;
    }

    static Object postTransfer(Call c) {
        JsonObject source = anyClinic(must(c, "clinic_Id", "缺少问诊id"));
        JsonObject target = doctor(must(c, "doctor_Id", "请选择转诊医生"));
        String mainSuit = must(c, "main_Suit", "请填写主诉");
        String from = c.userId() != null ? c.userId() : s(source, "doctor_Id");
        if (s(target, "id").equals(from)) {
            throw new Fail(400, "不能转诊给自己");
        }
        JsonObject t = createTransfer(source, target, from, mainSuit, c.str("diagnosis"), c.str("reason"));
        if (c.str("dept_Id") != null) {
            t.addProperty("dept_Id", c.str("dept_Id"));
        }
        if (c.str("dept_Name") != null) {
            t.addProperty("dept_Name", c.str("dept_Name"));
        }
        return null;
    }

    /** A referral is a clinic of the target doctor (17) pointing at its source, plus a notice. */
    static JsonObject createTransfer(JsonObject source, JsonObject target, String fromId, String mainSuit,
                                     String diagnosis, String reason) {
        JsonObject fromDoctor = st().find("doctors", "id", fromId);
        JsonObject t = new JsonObject();
        t.addProperty("clinic_Id", st().newId("tr"));
        t.addProperty("transfer_Id", s(source, "clinic_Id"));
        t.addProperty("register_Id", s(source, "register_Id"));
        t.addProperty("user_Id", s(source, "user_Id"));
        t.addProperty("user_Name", s(source, "user_Name"));
        t.addProperty("user_Gender", i(source, "user_Gender", 0));
        t.addProperty("doctor_Id", s(target, "id"));
        t.addProperty("doctor_Name", s(target, "name"));
        t.addProperty("dept_Id", s(target, "dept_Id"));
        t.addProperty("dept_Name", s(target, "dept_Info"));
        t.addProperty("from_Doctor_Id", fromId);
        t.addProperty("from_Doctor_Name", fromDoctor == null ? "" : s(fromDoctor, "name"));
        t.addProperty("clinic_Type", i(source, "clinic_Type", TYPE_INQUIRY));
        t.addProperty("is_Further", i(source, "is_Further", 0));
        t.addProperty("status", WAITING);
        t.addProperty("clinic_Date", now());
        t.addProperty("reg_Time", System.currentTimeMillis());
        t.addProperty("complain", mainSuit);
        t.addProperty("main_Suit", mainSuit);
        t.addProperty("diagnosis", diagnosis == null ? "" : diagnosis);
        t.addProperty("reason", reason == null ? "" : reason);
        t.addProperty("share_Extra_Id", "");
        t.addProperty("now", 0);
        t.addProperty("total", 0);
        st().add(TRANSFERS, t);
        formAnswers(t, mainSuit, diagnosis, reason);

        JsonObject n = new JsonObject();
        n.addProperty("id", st().newId("n"));
        n.addProperty("docId", s(target, "id"));
        n.addProperty("clinic_Id", s(t, "clinic_Id"));
        n.addProperty("doctorName", s(t, "from_Doctor_Name"));
        n.addProperty("patientName", s(t, "user_Name"));
        n.addProperty("status", 0);
        n.addProperty("create_Time", now());
        st().add("transferNotices", n);
        return t;
    }

    /** The form of a referral or consultation kept as its sheet 25 (20001 主诉, 20002 诊断, 20003 理由). */
    static void formAnswers(JsonObject clinic, String mainSuit, String diagnosis, String reason) {
        String[][] qa = {{"20001", "主诉", mainSuit}, {"20002", "诊断", diagnosis}, {"20003", "理由", reason}};
        for (String[] q : qa) {
            JsonObject a = new JsonObject();
            a.addProperty("id", st().newId("a"));
            a.addProperty("clinic_Id", s(clinic, "clinic_Id"));
            a.addProperty("patient_Id", s(clinic, "user_Id"));
            a.addProperty("sheet_Type", 25);
            a.addProperty("question_Id", q[0]);
            a.addProperty("question_Title", q[1]);
            a.addProperty("answer_Content", q[2] == null ? "" : q[2]);
            st().add("answers", a);
        }
    }

    static Object transferNotices(Call c) {
        String docId = must(c, "id", "缺少医生id");
        List<JsonObject> list = st().where("transferNotices", "docId", docId);
        JsonObject res = new JsonObject();
        res.add("list", arr(list));
        return res;
    }

    /** The request names no notice: the caller's oldest pending one is answered (deny cancels the referral). */
    static Object answerNotice(Call c) {
        boolean accept = "accept".equals(c.g(1));
        String docId = c.userId();
        for (JsonObject n : st().where("transferNotices", "docId", docId)) {
            if (i(n, "status", -1) == 0) {
                n.addProperty("status", accept ? 1 : 2);
                JsonObject t = st().find(TRANSFERS, "clinic_Id", s(n, "clinic_Id"));
                if (!accept && t != null && i(t, "status", -1) == WAITING) {
                    end(t, CANCEL);
                }
                return n.deepCopy();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- consultations

    /** The older form: a team consultation with no clinic behind it. */
    static Object applyConsultation(Call c) {
        JsonObject form = obj(c.req, "consultation");
        String inviter = form == null ? null : s(form, "cic_Inviter_Id");
        if (inviter == null) {
            throw new Fail(400, "缺少发起医生");
        }
        JsonObject doctor = doctor(inviter);
        JsonObject con = new JsonObject();
        con.addProperty("clinic_Id", st().newId("hz"));
        con.addProperty("group_Id", st().newId("grp"));
        con.addProperty("team_Id", s(form, "cic_Team_Id"));
        con.addProperty("doctor_Id", inviter);
        con.addProperty("doctor_Name", s(doctor, "name"));
        con.addProperty("dept_Id", s(doctor, "dept_Id"));
        con.addProperty("dept_Name", s(doctor, "dept_Info"));
        con.addProperty("from_Doctor_Id", inviter);
        con.addProperty("from_Doctor_Name", s(doctor, "name"));
        con.addProperty("clinic_Type", TYPE_CONSULTATION);
        con.addProperty("status", IN_CLINIC);
        con.addProperty("clinic_Date", now());
        con.addProperty("start_Time", now());
        con.addProperty("reg_Time", System.currentTimeMillis());
        con.addProperty("share_Extra_Id", "");
        con.addProperty("now", 0);
        con.addProperty("total", 0);
        st().add(CONSULTATIONS, con);
        addMember(con, inviter, s(doctor, "name"), s(doctor, "dept_Id"), s(doctor, "dept_Info"));
        JsonArray attenders = c.req.has("attenders") && c.req.get("attenders").isJsonArray()
                ? c.req.getAsJsonArray("attenders") : new JsonArray();
        for (JsonElement e : attenders) {
            JsonObject a = e.getAsJsonObject();
            JsonObject d = doctor(s(a, "isa_Attender_Id"));
            addMember(con, s(d, "id"), s(d, "name"), s(d, "dept_Id"), s(d, "dept_Info"));
        }
        return null;
    }

    static Object postConsultation(Call c) {
        JsonObject source = anyClinic(must(c, "clinic_Id", "缺少问诊id"));
        String inviter = must(c, "doctor_Id", "缺少发起医生");
        String groupId = must(c, "group_Id", "缺少会诊群");
        String mainSuit = must(c, "main_Suit", "请填写主诉");
        JsonArray infos = c.req.has("docInfos") && c.req.get("docInfos").isJsonArray()
                ? c.req.getAsJsonArray("docInfos") : new JsonArray();
        if (infos.size() == 0) {
            throw new Fail(400, "请选择会诊医生");
        }
        JsonObject doctor = doctor(inviter);
        JsonObject con = new JsonObject();
        con.addProperty("clinic_Id", st().newId("hz"));
        con.addProperty("transfer_Id", s(source, "clinic_Id"));
        con.addProperty("group_Id", groupId);
        con.addProperty("register_Id", s(source, "register_Id"));
        con.addProperty("user_Id", s(source, "user_Id"));
        con.addProperty("user_Name", s(source, "user_Name"));
        con.addProperty("user_Gender", i(source, "user_Gender", 0));
        con.addProperty("doctor_Id", inviter);
        con.addProperty("doctor_Name", s(doctor, "name"));
        con.addProperty("dept_Id", c.str("dept_Id") != null ? c.str("dept_Id") : s(doctor, "dept_Id"));
        con.addProperty("dept_Name", c.str("dept_Name") != null ? c.str("dept_Name") : s(doctor, "dept_Info"));
        con.addProperty("from_Doctor_Id", inviter);
        con.addProperty("from_Doctor_Name", s(doctor, "name"));
        con.addProperty("clinic_Type", TYPE_CONSULTATION);
        con.addProperty("is_Further", i(source, "is_Further", 0));
        con.addProperty("status", IN_CLINIC);
        con.addProperty("clinic_Date", now());
        con.addProperty("start_Time", now());
        con.addProperty("reg_Time", System.currentTimeMillis());
        con.addProperty("complain", mainSuit);
        con.addProperty("main_Suit", mainSuit);
        con.addProperty("diagnosis", c.str("diagnosis") == null ? "" : c.str("diagnosis"));
        con.addProperty("reason", c.str("reason") == null ? "" : c.str("reason"));
        con.addProperty("share_Extra_Id", "");
        con.addProperty("now", 0);
        con.addProperty("total", 0);
        st().add(CONSULTATIONS, con);
        formAnswers(con, mainSuit, c.str("diagnosis"), c.str("reason"));
        for (JsonElement e : infos) {
            JsonObject a = e.getAsJsonObject();
            addMember(con, s(a, "isa_Attender_Id"), s(a, "isa_Attender_Name"), s(a, "isa_Attender_Dept_Id"),
                    s(a, "isa_Attender_Dept_Name"));
        }
        return null;
    }

    /** The initiator and the other members. */
    static Object consultationMembers(Call c) {
        JsonObject con = byId(CONSULTATIONS, must(c, "clinicId", "缺少会诊id"), "会诊不存在");
        String lead = s(con, "doctor_Id");
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject m : st().where(MEMBERS, "cic_Id", s(con, "clinic_Id"))) {
            String id = s(m, "isa_Attender_Id");
            JsonObject d = st().find("doctors", "id", id);
            if (!lead.equals(id) && d != null) {
                members.add(publicDoctor(d));
            }
        }
        JsonObject res = new JsonObject();
        JsonObject leader = st().find("doctors", "id", lead);
        if (leader != null) {
            res.add("doctorInfo", publicDoctor(leader));
        }
        res.add("members", arr(members));
        return res;
    }

    static Object addMembers(Call c) {
        JsonArray infos = c.req.has("docInfos") && c.req.get("docInfos").isJsonArray()
                ? c.req.getAsJsonArray("docInfos") : new JsonArray();
        if (infos.size() == 0) {
            throw new Fail(400, "请选择专家");
        }
        for (JsonElement e : infos) {
            JsonObject a = e.getAsJsonObject();
            JsonObject con = st().find(CONSULTATIONS, "clinic_Id", s(a, "cic_Id"));
            if (con == null && s(a, "group_Id") != null) {
                con = st().find(CONSULTATIONS, "group_Id", s(a, "group_Id"));
            }
            if (con == null) {
                throw new Fail(404, "会诊不存在");
            }
            if (i(con, "status", -1) == FINISHED) {
                throw new Fail(400, "会诊已结束");
            }
            JsonObject d = doctor(s(a, "isa_Attender_Id"));
            addMember(con, s(d, "id"), s(d, "name"), s(d, "dept_Id"), s(d, "dept_Info"));
        }
        return null;
    }

    static Object deleteMembers(Call c) {
        JsonObject con = byId(CONSULTATIONS, null, "会诊不存在", "group_Id", must(c, "groupId", "缺少会诊群"));
        JsonArray ids = c.req.has("userIds") && c.req.get("userIds").isJsonArray()
                ? c.req.getAsJsonArray("userIds") : new JsonArray();
        JsonArray all = st().coll(MEMBERS);
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject m = all.get(k).getAsJsonObject();
            String id = s(m, "isa_Attender_Id");
            if (s(con, "clinic_Id").equals(s(m, "cic_Id")) && contains(ids, id) && !id.equals(s(con, "doctor_Id"))) {
                all.remove(k);
            }
        }
        return null;
    }

    static void addMember(JsonObject con, String docId, String name, String deptId, String deptName) {
        if (docId == null || isMember(s(con, "clinic_Id"), docId)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("cic_Id", s(con, "clinic_Id"));
        m.addProperty("group_Id", s(con, "group_Id"));
        m.addProperty("isa_Attender_Id", docId);
        m.addProperty("isa_Attender_Name", name);
        m.addProperty("isa_Attender_Dept_Id", deptId);
        m.addProperty("isa_Attender_Dept_Name", deptName);
        st().add(MEMBERS, m);
    }

    static boolean isMember(String conId, String docId) {
        for (JsonObject m : st().where(MEMBERS, "cic_Id", conId)) {
            if (docId.equals(s(m, "isa_Attender_Id"))) {
                return true;
            }
        }
        return false;
    }

    /** The doctors a referral or consultation can go to: everyone but the asking doctor. */
    static Object doctorList(Call c) {
        String me = c.userId();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st().coll("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (!s(d, "id").equals(me)) {
                list.add(publicDoctor(d));
            }
        }
        JsonObject res = new JsonObject();
        res.add("doctorinfos", arr(list));
        return res;
    }

    // ---------------------------------------------------------------- recipes

    /** The doctor's recipes written in [startTime, endTime], newest first. */
    static Object myRecipes(Call c) {
        String docId = must(c, "docId", "缺少医生id");
        long from = time(c.str("startTime"), false);
        long to = time(c.str("endTime"), true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : st().where("recipes", "doc_Id", docId)) {
            long t = l(r, "create_Time");
            if ((from == 0 || t >= from) && (to == 0 || t <= to)) {
                list.add(recipeRow(r));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(l(b, "create_Time"), l(a, "create_Time")));
        JsonObject res = new JsonObject();
        res.add("recipes", arr(list));
        return res;
    }

    static JsonObject recipeRow(JsonObject r) {
        JsonObject clinic = clinicOrNull(s(r, "clinic_Id"));
        JsonObject row = new JsonObject();
        row.addProperty("recipe_Id", s(r, "recipe_Id"));
        row.addProperty("clinic_Id", s(r, "clinic_Id"));
        row.addProperty("patient_Id", s(r, "patient_Id"));
        row.addProperty("classify", i(r, "classify", 0));
        row.add("fee", r.get("fee"));
        row.addProperty("create_Time", l(r, "create_Time"));
        row.addProperty("recipe_Status", i(r, "status", 0));
        row.addProperty("pay_Status", i(r, "pay_Status", 0));
        row.addProperty("approve_Status", s(r, "approve_Status") == null ? "" : s(r, "approve_Status"));
        row.addProperty("approve_Comment", s(r, "approve_Comment") == null ? "" : s(r, "approve_Comment"));
        row.addProperty("display", i(r, "display", 0));
        JsonObject patient = st().find("patients", "id", s(r, "patient_Id"));
        if (patient != null) {
            row.addProperty("patient_Name", s(patient, "name"));
            row.addProperty("user_Gender", i(patient, "gender", 0));
            row.addProperty("user_Age", age(l(patient, "birth")));
            row.addProperty("imgUrl", s(patient, "img_Url"));
        }
        if (clinic != null) {
            JsonObject v = view(clinic);
            row.addProperty("register_Id", s(v, "register_Id"));
            row.addProperty("group_Id", s(v, "group_Id"));
            row.addProperty("transfer_Id", s(v, "transfer_Id"));
            row.addProperty("clinic_Type", i(v, "clinic_Type", 0));
            row.addProperty("clinic_Status", i(v, "status", 0));
            row.addProperty("is_Further", i(v, "is_Further", 0));
            if (patient == null) {
                row.addProperty("patient_Name", s(v, "user_Name"));
                row.addProperty("user_Gender", i(v, "user_Gender", 0));
                row.addProperty("user_Age", i(v, "user_Age", 0));
            }
        }
        return row;
    }

    /**
     * The doctor's answer to a rejected recipe: 10 confirm (back to audit), 20 redo (voided, written
     * again in chat), 15 cancel. Recipes come as [{recipe_Id}] or ["id"], result as text or number.
     */
    static Object recipeFeedback(Call c) {
        int result = c.num("result", 0);
        if (result != 10 && result != 15 && result != 20) {
            throw new Fail(400, "未知的处理结果");
        }
        JsonArray recipes = c.req.has("recipes") && c.req.get("recipes").isJsonArray()
                ? c.req.getAsJsonArray("recipes") : new JsonArray();
        if (recipes.size() == 0) {
            throw new Fail(400, "请选择处方");
        }
        String docId = c.str("userId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : recipes) {
            String id = e.isJsonObject() ? s(e.getAsJsonObject(), "recipe_Id") : Call.text(e);
            JsonObject r = st().find("recipes", "recipe_Id", id);
            if (r == null || (docId != null && !docId.equals(s(r, "doc_Id")))) {
                throw new Fail(404, "处方不存在");
            }
            if (i(r, "status", -1) != 45) {
                throw new Fail(400, "只有审核未通过的处方可以处理");
            }
            found.add(r);
        }
        for (JsonObject r : found) {
            if (result == 10) {
                r.addProperty("status", 20);
                r.addProperty("approve_Status", "CONFIRM");
            } else {
                // 作废: 未付款的为已作废/已取消，已付款的待退款
                r.addProperty("status", 0);
                r.addProperty("approve_Status", result == 20 ? "REDO" : "CANCEL");
                if (result == 15 && i(r, "pay_Status", 0) == 0) {
                    r.addProperty("pay_Status", 2);
                }
            }
        }
        return null;
    }

    /** A recipe written in the clinic, awaiting audit; its diagnosis joins the clinic's diagnoses. */
    static Object postRecipe(Call c) {
        JsonObject clinic = anyClinic(must(c, "clinicId", "缺少问诊id"));
        String diagnosis = must(c, "diagnosis", "请输入诊断");
        JsonElement list = c.req.get("recipeDetailList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Fail(400, "请至少添加一种药品");
        }
        String id = st().newId("rx");
        JsonArray details = list.getAsJsonArray().deepCopy();
        StringBuilder summary = new StringBuilder();
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("id", st().newId("rd"));
            d.addProperty("recipe_Id", id);
            summary.append(summary.length() > 0 ? "、" : "").append(s(d, "drug_Name"))
                    .append(s(d, "send_Num") == null ? "" : " " + s(d, "send_Num"))
                    .append(s(d, "send_Unit") == null ? "" : s(d, "send_Unit"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("recipe_Id", id);
        r.addProperty("recipeno", "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id.substring(3));
        r.addProperty("clinic_Id", s(clinic, "clinic_Id"));
        r.addProperty("patient_Id", s(clinic, "user_Id"));
        r.addProperty("patient_Name", c.str("patientName"));
        r.addProperty("doc_Id", c.str("doctorId") != null ? c.str("doctorId") : s(clinic, "doctor_Id"));
        r.addProperty("classify", c.num("classify", 0));
        r.addProperty("fee", 0);
        r.addProperty("status", 20);
        r.addProperty("pay_Status", 0);
        r.addProperty("approve_Status", "");
        r.addProperty("display", 0);
        r.addProperty("create_Time", System.currentTimeMillis());
        r.addProperty("summary", summary.toString());
        r.addProperty("diagnosis", diagnosis);
        r.addProperty("remark", c.str("remark") == null ? "" : c.str("remark"));
        r.add("recipeDetailList", details);
        st().add("recipes", r);
        boolean known = false;
        for (JsonObject d : st().where("diagnoses", "clinic_Id", s(clinic, "clinic_Id"))) {
            known |= diagnosis.equals(s(d, "diagnosis_Name"));
        }
        if (!known) {
            JsonObject d = new JsonObject();
            d.addProperty("id", st().newId("dg"));
            d.addProperty("clinic_Id", s(clinic, "clinic_Id"));
            d.addProperty("doc_Id", s(r, "doc_Id"));
            d.addProperty("user_Id", s(clinic, "user_Id"));
            d.addProperty("diagnosis_Name", diagnosis);
            d.addProperty("classify", 10);
            d.addProperty("status", 1);
            st().add("diagnoses", d);
        }
        JsonObject res = new JsonObject();
        res.addProperty("recipe_Id", id);
        return res;
    }

    /** The recipe with its clinic's diagnoses joined by kind ("1" Chinese, "10" Western). */
    static Object recipeDetail(Call c) {
        JsonObject r = byId("recipes", must(c, "recipeId", "缺少处方id"), "处方不存在", "recipe_Id", null);
        StringBuilder chinese = new StringBuilder();
        StringBuilder western = new StringBuilder();
        for (JsonObject d : st().where("diagnoses", "clinic_Id", s(r, "clinic_Id"))) {
            StringBuilder b = i(d, "classify", 10) == 10 ? western : chinese;
            if (b.length() > 0) {
                b.append("、");
            }
            b.append(s(d, "diagnosis_Name"));
        }
        JsonObject map = new JsonObject();
        map.addProperty("1", chinese.toString());
        map.addProperty("10", western.toString());
        JsonObject res = new JsonObject();
        res.add("recipe", recipeView(r));
        res.add("diagnosisMap", map);
        return res;
    }

    /** bo.Recipe shape: create_Time as text, patient gender and age as text. */
    static JsonObject recipeView(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.addProperty("create_Time", fmt(new Date(l(r, "create_Time"))));
        if (!v.has("recipeDetailList")) {
            v.add("recipeDetailList", new JsonArray());
        }
        JsonObject doctor = st().find("doctors", "id", s(r, "doc_Id"));
        if (doctor != null) {
            v.addProperty("doc_Name", s(doctor, "name"));
            if (s(v, "dept_Name") == null) {
                v.addProperty("dept_Name", s(doctor, "dept_Info"));
            }
        }
        JsonObject patient = st().find("patients", "id", s(r, "patient_Id"));
        if (patient != null) {
            v.addProperty("patient_Name", s(patient, "name"));
            v.addProperty("patient_Gender", i(patient, "gender", 0) == 1 ? "男" : "女");
            v.addProperty("patient_Age", String.valueOf(age(l(patient, "birth"))));
        }
        return v;
    }

    /** Fee lines still to pay: the drugs and the clinic's inquiry fee; none once paid. */
    static Object unpaidFees(Call c) {
        String no = must(c, "recipeNo", "缺少处方编号");
        JsonObject r = st().find("recipes", "recipeno", no);
        String clinicId = c.str("clinicId");
        if (r == null || (clinicId != null && !clinicId.equals(s(r, "clinic_Id")))) {
            throw new Fail(404, "处方不存在");
        }
        JsonArray fees = new JsonArray();
        if (i(r, "pay_Status", 0) == 0) {
            JsonObject drugs = new JsonObject();
            drugs.addProperty("type", "PHAR-S");
            drugs.add("fee", r.get("fee"));
            fees.add(drugs);
            JsonObject clinic = clinicOrNull(s(r, "clinic_Id"));
            JsonObject inquiry = new JsonObject();
            inquiry.addProperty("type", "INQUIRY");
            inquiry.addProperty("fee", clinic == null ? 0 : i(clinic, "fee", 0));
            fees.add(inquiry);
        }
        JsonObject res = new JsonObject();
        res.add("inquiryfees", fees);
        return res;
    }

    /** "true" for a doctor allowed to prescribe, else "false". */
    static Object checkIsRecipes(Call c) {
        String docId = must(c, "docId", "缺少医生id");
        JsonObject right = st().find("recipeRights", "docId", docId);
        boolean allowed = right != null && right.has("allowed") && right.get("allowed").getAsBoolean();
        return allowed ? "true" : "false";
    }

    // ---------------------------------------------------------------- helpers

    static Store st() {
        return Store.get();
    }

    static String must(Call c, String key, String msg) {
        String v = c.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, msg);
        }
        return v;
    }

    static JsonObject byId(String coll, String id, String msg) {
        return byId(coll, id, msg, "clinic_Id", id);
    }

    static JsonObject byId(String coll, String id, String msg, String key, String value) {
        String k = key == null ? "clinic_Id" : key;
        String v = value == null ? id : value;
        JsonObject o = v == null ? null : st().find(coll, k, v);
        if (o == null) {
            throw new Fail(404, msg);
        }
        return o;
    }

    static JsonObject clinicOrNull(String id) {
        if (id == null) {
            return null;
        }
        for (String coll : new String[]{CLINICS, TRANSFERS, CONSULTATIONS}) {
            JsonObject o = st().find(coll, "clinic_Id", id);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    /** A referral by its clinic_Id; the chat opens a plain clinic the same way (flag 1 from 我的处方). */
    static JsonObject referral(String id) {
        JsonObject t = id == null ? null : st().find(TRANSFERS, "clinic_Id", id);
        if (t == null && id != null) {
            t = st().find(CLINICS, "clinic_Id", id);
        }
        if (t == null) {
            throw new Fail(404, "转诊不存在");
        }
        return t;
    }

    /** A clinic, referral or consultation by its clinic_Id. */
    static JsonObject anyClinic(String id) {
        JsonObject o = clinicOrNull(id);
        if (o == null) {
            throw new Fail(404, "问诊不存在");
        }
        return o;
    }

    static JsonObject patient(String id) {
        JsonObject p = id == null ? null : st().find("patients", "id", id);
        if (p == null) {
            throw new Fail(404, "患者不存在");
        }
        return p;
    }

    static JsonObject doctor(String id) {
        JsonObject d = id == null ? null : st().find("doctors", "id", id);
        if (d == null) {
            throw new Fail(404, "医生不存在");
        }
        return d;
    }

    static JsonObject publicDoctor(JsonObject d) {
        JsonObject v = d.deepCopy();
        v.remove("password");
        return v;
    }

    /** A copy for the answer, with the patient's name, gender, age and picture from the patients. */
    static JsonObject view(JsonObject clinic) {
        JsonObject v = clinic.deepCopy();
        JsonObject p = s(clinic, "user_Id") == null ? null : st().find("patients", "id", s(clinic, "user_Id"));
        if (p != null) {
            v.addProperty("user_Name", s(p, "name"));
            v.addProperty("user_Gender", i(p, "gender", 0));
            v.addProperty("user_Age", age(l(p, "birth")));
            if (s(p, "img_Url") != null) {
                v.addProperty("imgUrl", s(p, "img_Url"));
            }
        }
        orEmpty(v, "share_Extra_Id", "complain");
        return v;
    }

    static void orEmpty(JsonObject o, String... keys) {
        for (String k : keys) {
            if (s(o, k) == null) {
                o.addProperty(k, "");
            }
        }
    }

    static void newestFirst(List<JsonObject> list) {
        Collections.sort(list, (a, b) -> Long.compare(l(b, "reg_Time"), l(a, "reg_Time")));
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (value != null && value.equals(Call.text(e))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String s(JsonObject o, String key) {
        return o == null ? null : Call.text(o.get(key));
    }

    static int i(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static long l(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static int age(long birth) {
        if (birth == 0) {
            return 0;
        }
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(birth);
        Calendar n = Calendar.getInstance();
        int years = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return years;
    }

    static String now() {
        return fmt(new Date());
    }

    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** "yyyy-MM-dd[ HH:mm[:ss]]" to ms; a bare date ends at 23:59:59 when it is an upper bound; 0 when absent. */
    static long time(String text, boolean upper) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String t = text.trim().replace('/', '-');
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (t.length() != p.length()) {
                continue;
            }
            try {
                long ms = new SimpleDateFormat(p).parse(t).getTime();
                if (upper) {
                    ms += p.length() == 10 ? 86399999L : p.length() == 16 ? 59999L : 999L;
                }
                return ms;
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new Fail(400, "时间格式不正确: " + text);
    }
}
