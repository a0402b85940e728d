// Stand-in for the app's backend: one request to the stand-in server, parsed.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;

public final class Call {
    public final String path;
    public final Matcher m;
    public final JsonObject body;
    public final JsonObject req;
    public final Map<String, String> form;
    public final Map<String, byte[]> files;

    Call(String path, Matcher m, JsonObject body, Map<String, String> form, Map<String, byte[]> files) {
        this.path = path;
        this.m = m;
        this.body = body;
        JsonElement r = body.get("req");
        this.req = r != null && r.isJsonObject() ? r.getAsJsonObject() : new JsonObject();
        this.form = form;
        this.files = files;
    }

    public String g(int i) {
        return m.group(i);
    }

    /** The envelope's caller (body.userId), or null. */
    public String userId() {
        return text(body.get("userId"));
    }

    /** req[key] else body[key] else form[key], as String, or null. */
    public String str(String key) {
        String v = text(req.get(key));
        if (v == null) {
            v = text(body.get(key));
        }
        if (v == null) {
            v = form.get(key);
        }
        return v;
    }

    public int num(String key, int def) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
