// Stand-in for the app's backend: the in-memory store of the stand-in server, seeded from data*.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final Store INSTANCE = new Store();

    private final Map<String, JsonArray> colls = new LinkedHashMap<>();
    private int next = 1000;

    public static Store get() {
        return INSTANCE;
    }

    /** Loads one seed file from the class path ({collection: [objects]}), when it exists. */
    synchronized void load(String resource) {
        InputStream in = StubServer.class.getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    coll(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + resource, e);
        }
    }

    synchronized void clear() {
        colls.clear();
    }

    public synchronized JsonArray coll(String name) {
        JsonArray a = colls.get(name);
        if (a == null) {
            a = new JsonArray();
            colls.put(name, a);
        }
        return a;
    }

    public synchronized JsonObject find(String coll, String key, String value) {
        for (JsonElement e : coll(coll)) {
            if (e.isJsonObject() && eq(e.getAsJsonObject(), key, value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String coll, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : coll(coll)) {
            if (e.isJsonObject() && eq(e.getAsJsonObject(), key, value)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    public synchronized boolean remove(String coll, String key, String value) {
        boolean any = false;
        for (Iterator<JsonElement> it = coll(coll).iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && eq(e.getAsJsonObject(), key, value)) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    public synchronized JsonObject add(String coll, JsonObject o) {
        coll(coll).add(o);
        return o;
    }

    public synchronized String newId(String prefix) {
        return prefix + "-" + (next++);
    }

    private static boolean eq(JsonObject o, String key, String value) {
        String v = Call.text(o.get(key));
        return v == null ? value == null : v.equals(value);
    }
}
