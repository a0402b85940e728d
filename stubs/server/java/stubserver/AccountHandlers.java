// Stand-in for the app's backend: account and doctor endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class AccountHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register() {
        Store s = Store.get();

        // login: object{doctorinfo, inService}
        StubServer.route("/api/doc/account/login\\.json", c -> {
            String name = first(c, "loginName", "tel", "phone", "username");
            String pwd = first(c, "password", "pwd");
            if (name == null || pwd == null) {
                return Reply.fail(500, "请输入账号和密码");
            }
            JsonObject doc = s.find("doctors", "tel", name);
            if (doc == null) {
                doc = s.find("doctors", "id", name);
            }
            if (doc == null || !passwordMatches(Call.text(doc.get("password")), pwd)) {
                return Reply.fail(500, "账号或密码错误");
            }
            JsonObject o = new JsonObject();
            o.add("doctorinfo", doctorView(doc));
            o.addProperty("inService", intOf(doc, "inService"));
            return o;
        });

        // issue a verification code for the phone
        StubServer.route("/api/doc/account/update/validate\\.json", c -> {
            String tel = first(c, "phoneNumber", "tel");
            if (tel == null || tel.isEmpty()) {
                return Reply.fail(500, "请输入手机号");
            }
            if (s.find("doctors", "tel", tel) == null) {
                return Reply.fail(404, "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.remove("securityCodes", "tel", tel);
            JsonObject sc = new JsonObject();
            sc.addProperty("tel", tel);
            sc.addProperty("code", code);
            sc.addProperty("create_Time", now());
            s.add("securityCodes", sc);
            System.out.println("[stub server] verification code for " + tel + ": " + code);
            return null;
        });

        // check the code, store the new password (MD5 hex as sent)
        StubServer.route("/api/doc/account/update\\.json", c -> {
            String tel = c.str("tel");
            String code = c.str("security");
            String pwd = c.str("password");
            if (tel == null || pwd == null || pwd.isEmpty()) {
                return Reply.fail(500, "请输入手机号和新密码");
            }
            JsonObject doc = s.find("doctors", "tel", tel);
            if (doc == null) {
                return Reply.fail(404, "该手机号未注册");
            }
            JsonObject sc = s.find("securityCodes", "tel", tel);
            if (sc == null || code == null || !code.equals(Call.text(sc.get("code")))) {
                return Reply.fail(500, "验证码错误");
            }
            doc.addProperty("password", pwd);
            s.remove("securityCodes", "tel", tel);
            return null;
        });

        // the doctor's public home page
        StubServer.route("/api/app/doc/info/index\\.json", c -> {
            JsonObject doc = doctorOf(c, "docId");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            String id = Call.text(doc.get("id"));
            JsonObject o = new JsonObject();
            o.add("docInfo", doctorView(doc));
            o.add("announcements", array(s.where("announcements", "docId", id)));
            o.add("srvs", array(s.where("services", "docId", id)));
            o.add("rates", array(s.where("rates", "docId", id)));
            return o;
        });

        // expert service record
        StubServer.route("/api/v3/doc/clinic/expservice/get\\.json", c -> {
            JsonObject doc = doctorOf(c, "id");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            JsonObject exp = s.find("expservices", "doc_Id", Call.text(doc.get("id")));
            return exp == null ? Reply.fail(404, "未开通专家服务") : exp;
        });

        // counts and fees, all strings
        StubServer.route("/api/doc/info/statistics/mini\\.json", c -> {
            JsonObject doc = doctorOf(c, "id");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            return statistics(Call.text(doc.get("id")));
        });

        // fee and setting records with their option lists
        StubServer.route("/api/setting/get/doc/([^/]+)\\.json", c -> {
            String docId = c.g(1);
            if (s.find("doctors", "id", docId) == null) {
                return Reply.fail(404, "医生不存在");
            }
            JsonObject charging = new JsonObject();
            for (JsonObject ch : s.where("chargings", "docId", docId)) {
                JsonObject v = new JsonObject();
                v.add("key", ch.get("key"));
                v.add("value", ch.get("value"));
                charging.add(Call.text(ch.get("type")), v);
            }
            JsonObject setting = new JsonObject();
            for (JsonObject st : s.where("settings", "docId", docId)) {
                setting.add(Call.text(st.get("setting_Type")), st);
            }
            if (charging.size() < 3 || setting.size() < 2) {
                return Reply.fail(500, "收费设置不完整");
            }
            JsonObject o = new JsonObject();
            o.add("charging", charging);
            o.add("setting", setting);
            o.add("firstChargingPrepares", prepares("chargingPrepares", "100", "price"));
            o.add("furtherChargingPrepares", prepares("chargingPrepares", "101", "price"));
            o.add("volunteerChargingPrepares", prepares("chargingPrepares", "102", "price"));
            o.add("volunteerTimesSettingPrepares", prepares("settingPrepares", "40", "range_Equal"));
            o.add("followupTimesSettingPrepares", prepares("settingPrepares", "30", "range_Equal"));
            return o;
        });

        // set a fee
        StubServer.route("/api/setting/update/charging\\.json", c -> {
            JsonObject ch = s.find("chargings", "key", c.str("chargingId"));
            String val = c.str("val");
            if (ch == null) {
                return Reply.fail(404, "收费项不存在");
            }
            if (val == null) {
                return Reply.fail(500, "缺少收费金额");
            }
            ch.addProperty("value", Double.parseDouble(val));
            return null;
        });

        // set a count and its validity window
        StubServer.route("/api/cd/v1/setting/update/setting\\.json", c -> {
            JsonObject st = s.find("settings", "id", c.str("settingId"));
            if (st == null) {
                return Reply.fail(404, "设置项不存在");
            }
            if (c.str("val") == null) {
                return Reply.fail(500, "缺少设置值");
            }
            st.addProperty("range_Equal", c.num("val", 0));
            if (c.str("startTime") != null) {
                st.addProperty("valid_Time_Start", Long.parseLong(c.str("startTime")));
            }
            if (c.str("endTime") != null) {
                st.addProperty("valid_Time_End", Long.parseLong(c.str("endTime")));
            }
            return null;
        });

        // open / close the clinic
        StubServer.route("/api/setting/update/clinicOpen\\.json", c -> {
            JsonObject doc = doctorOf(c, "docId");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            if (c.str("inService") == null) {
                return Reply.fail(500, "缺少接诊状态");
            }
            doc.addProperty("inService", c.num("inService", 0) == 0 ? 0 : 1);
            return null;
        });

        // weekly offline schedule and service flag
        StubServer.route("/api/setting/arrange/weekly/inService/get\\.json", c -> {
            JsonObject doc = doctorOf(c, "id");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            JsonObject map = new JsonObject();
            for (JsonObject a : s.where("arranges", "docId", Call.text(doc.get("id")))) {
                map.add(Call.text(a.get("day_In_Week")) + ":" + Call.text(a.get("ampm")), a);
            }
            JsonObject o = new JsonObject();
            o.add("arrangeMap", map);
            o.addProperty("inService", intOf(doc, "inService"));
            return o;
        });

        // replace the schedule and set the service flag
        StubServer.route("/api/setting/arrange/weekly/update/inService/update\\.json", c -> {
            JsonObject doc = doctorOf(c, "docId");
            if (doc == null) {
                return Reply.fail(404, "医生不存在");
            }
            String docId = Call.text(doc.get("id"));
            s.remove("arranges", "docId", docId);
            JsonElement arranges = c.req.get("arranges");
            if (arranges != null && arranges.isJsonArray()) {
                for (JsonElement e : arranges.getAsJsonArray()) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.addProperty("docId", docId);
                    s.add("arranges", a);
                }
            }
            doc.addProperty("inService", c.num("inService", 0) == 0 ? 0 : 1);
            return null;
        });

        // badges: pending follow applications, unread notices, waiting clinics
        StubServer.route("/api/setting/badge/doc/([^/]+)/get\\.json", c -> {
            String docId = c.g(1);
            if (s.find("doctors", "id", docId) == null) {
                return Reply.fail(404, "医生不存在");
            }
            int follow = 0;
            for (JsonObject a : s.where("followApplications", "docId", docId)) {
                if (!a.has("status") || intOf(a, "status") == 0) {
                    follow++;
                }
            }
            int treat = 0;
            for (JsonObject cl : s.where("clinics", "doctor_Id", docId)) {
                if (intOf(cl, "status") == 17) {
                    treat++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("followNumber", follow);
            o.addProperty("noticeNumber", ContentHandlers.unreadNotices(docId).size());
            o.addProperty("treatNumber", treat);
            return o;
        });

        // mark the platform notices read (badge kind 1)
        StubServer.route("/api/setting/badge/clean/([^/]+)/(\\d+)\\.json", c -> {
            String docId = c.g(1);
            if (s.find("doctors", "id", docId) == null) {
                return Reply.fail(404, "医生不存在");
            }
            if ("1".equals(c.g(2))) {
                for (JsonObject n : ContentHandlers.unreadNotices(docId)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("docId", docId);
                    r.add("noticeId", n.get("id"));
                    s.add("noticeReads", r);
                }
            }
            return null;
        });
    }

    /** Counts and fee sums of one doctor (counts and fees, and the statistics page). */
    static JsonObject statistics(String docId) {
        Store s = Store.get();
        double clinic = 0, further = 0, volunteer = 0, recipe = 0, transfer = 0, consultation = 0;
        for (JsonObject inc : s.where("incomes", "docId", docId)) {
            double fee = inc.get("fee").getAsDouble();
            switch (Call.text(inc.get("kind"))) {
                case "clinic": clinic += fee; break;
                case "further": further += fee; break;
                case "volunteer": volunteer += fee; break;
                case "recipe": recipe += fee; break;
                case "transfer": transfer += fee; break;
                case "consultation": consultation += fee; break;
                default: break;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("fansNum", String.valueOf(s.where("follows", "docId", docId).size()));
        o.addProperty("clinicNum", String.valueOf(s.where("clinics", "doctor_Id", docId).size()));
        o.addProperty("clinicFee", money(clinic));
        o.addProperty("fFee", money(further));
        o.addProperty("vFee", money(volunteer));
        o.addProperty("recipeFee", money(recipe));
        o.addProperty("rFee", money(transfer));
        o.addProperty("cFee", money(consultation));
        return o;
    }

    /** The doctor as the app sees it: no login secrets, counts from the store. */
    static JsonObject doctorView(JsonObject doc) {
        JsonObject v = doc.deepCopy();
        v.remove("password");
        String id = Call.text(doc.get("id"));
        List<JsonObject> rates = Store.get().where("rates", "docId", id);
        v.addProperty("fansNumber", Store.get().where("follows", "docId", id).size());
        if (!rates.isEmpty()) {
            double sum = 0;
            for (JsonObject r : rates) {
                sum += r.get("rate").getAsDouble();
            }
            v.addProperty("rateNumber", String.format("%.1f", sum / rates.size()));
        }
        return v;
    }

    /** The doctor named by req[key], else by the envelope's userId. */
    static JsonObject doctorOf(Call c, String key) {
        String id = c.str(key);
        JsonObject doc = id == null || id.isEmpty() ? null : Store.get().find("doctors", "id", id);
        if (doc == null && (id == null || id.isEmpty() || !c.req.has(key)) && c.userId() != null) {
            doc = Store.get().find("doctors", "id", c.userId());
        }
        return doc;
    }

    static boolean passwordMatches(String stored, String sent) {
        if (stored == null) {
            return false;
        }
        return stored.equalsIgnoreCase(sent) || stored.equalsIgnoreCase(md5(sent))
                || sent.equalsIgnoreCase(md5(stored));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int intOf(JsonObject o, String key) {
        String v = Call.text(o.get(key));
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static JsonArray prepares(String coll, String type, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.get().where(coll, "type", type)) {
            JsonObject v = new JsonObject();
            v.add(key, p.get(key));
            a.add(v);
        }
        return a;
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static String first(Call c, String... keys) {
        for (String k : keys) {
            String v = c.str(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
