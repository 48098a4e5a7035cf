// Part of the stand-in of the app's web API (see BackendServer): JSON and date helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Json {
    static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private Json() {
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof LocalDateTime t) return new JsonPrimitive(t.format(T));
        if (v instanceof LocalDate d) return new JsonPrimitive(d.atStartOfDay().format(T));
        if (v instanceof Collection<?> c) return arr(c);
        throw new IllegalArgumentException("not JSON: " + v.getClass());
    }

    /** The value under key, matched exactly or else without regard to case. */
    static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) if (en.getKey().equalsIgnoreCase(key)) e = en.getValue();
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key, double def) {
        String s = str(o, key);
        try {
            return s == null || s.isBlank() ? def : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int integer(JsonObject o, String key, int def) {
        return (int) Math.round(num(o, key, def));
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key)) || "1".equals(str(o, key));
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The objects of an array (or of an array held as a JSON string); empty for anything else. */
    static List<JsonObject> list(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = new JsonParser().parse(e.getAsString());
            } catch (RuntimeException ex) {
                return out;
            }
        }
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss[.fff]", "yyyy-MM-dd" or "yyyy/MM/dd"; null if it is none. */
    static LocalDateTime time(String s) {
        if (s == null || s.isBlank()) return null;
        String t = s.trim().replace('/', '-').replace('T', ' ');
        int dot = t.indexOf('.');
        if (dot > 0) t = t.substring(0, dot);
        try {
            String[] dt = t.split(" +");
            String[] d = dt[0].split("-");
            LocalDate day = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
            if (dt.length < 2) return day.atStartOfDay();
            String[] h = dt[1].split(":");
            return day.atTime(Integer.parseInt(h[0]), h.length > 1 ? Integer.parseInt(h[1]) : 0, h.length > 2 ? Integer.parseInt(h[2]) : 0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String fmt(LocalDateTime t) {
        return t == null ? null : t.format(T);
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
