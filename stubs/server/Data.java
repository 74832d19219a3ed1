// Stand-in for the maker's servers' database: the catalogue, accounts, shelves and devices of stubs/server/data.json,
// kept in memory (changes live until the server stops), with small Gson helpers. Part of the local replacement server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Data {
    final JsonObject root;

    Data(JsonObject root) {
        this.root = root;
    }

    /** Reads data.json: the system property books.server.data, else the class path, else stubs/server/ above the working dir. */
    static Data load() throws IOException {
        String path = System.getProperty("books.server.data");
        InputStream in = path != null ? new FileInputStream(path) : Data.class.getResourceAsStream("data.json");
        for (File dir = new File("").getAbsoluteFile(); in == null && dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) in = new FileInputStream(f);
        }
        if (in == null) throw new IOException("stubs/server/data.json not found (set -Dbooks.server.data=PATH)");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Data(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    // Lookups.

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : list(key)) if (value.equals(str(o, field, null))) return o;
        return null;
    }

    JsonObject title(String pid) {
        return find("titles", "pid", pid);
    }

    JsonObject family(int fid) {
        return find("families", "fid", String.valueOf(fid));
    }

    /** The account a um2 cookie value stands for: its token, or (as the sync calls send it) its account id. */
    JsonObject accountByUm2(String um2) {
        JsonObject a = find("accounts", "um2", um2);
        return a != null ? a : find("accounts", "account", um2);
    }

    JsonObject accountByName(String name) {
        JsonObject a = find("accounts", "account", name);
        return a != null ? a : find("accounts", "email", name);
    }

    /** The category or sub-category name of an id, "" if none. */
    String categoryName(int id) {
        for (JsonObject c : list("categories")) {
            if (num(c, "cid") == id) return str(c, "name", "");
            for (JsonElement s : c.getAsJsonArray("subs"))
                if (num(s.getAsJsonObject(), "id") == id) return str(s.getAsJsonObject(), "name", "");
        }
        return "";
    }

    /** The shelf entry of a pid on an account's shelf, or null. */
    static JsonObject shelfEntry(JsonObject account, int pid) {
        for (JsonElement e : account.getAsJsonArray("shelf"))
            if (num(e.getAsJsonObject(), "pid") == pid) return e.getAsJsonObject();
        return null;
    }

    /** The title whose full or trial items_id is iid (see data.json "_about"), or null. */
    JsonObject titleByItemsId(int iid) {
        return title(String.valueOf(iid % 10000));
    }

    static boolean hasFormat(JsonObject t, String format) {
        return str(t, "format", "").contains(format);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // Gson helpers.

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A JSON object from key/value pairs; values are strings, numbers, booleans, JSON elements or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
