// Stand-in for the maker's reading sync service (/Reading2CAPI/MobileSync on sync.example): reading progress (type s),
// bookmarks (b), notes (n), lines (l) and highlights (p), kept in memory per account, book (items_id) and type.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Data.obj;
import static server.Data.str;
import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * action=sync stores {s_id, type, items_id, start_location, end_location, book_content, user_content, timestamp,
 * delete_flag "N", update_time} (timestamp is the client's, in seconds; update_time the server's, in seconds) unless
 * the stored record has a later timestamp; progress (type s) has one record per book. action=delete marks the record
 * delete_flag "Y". Both answer {status 200, msg, data: the record}. action=select answers data {account, items_id,
 * type, lastupdate_time (now), list: records whose update_time is at or after lastupdate_time, deleted ones too}.
 */
final class ReadingSync {
    private final Data data;
    /** account, then "itemsId/type", then s_id, to the record. */
    private final Map<String, Map<String, Map<String, JsonObject>>> store = new HashMap<>();
    private int nextId = 1;

    ReadingSync(Data data) {
        this.data = data;
    }

    JsonObject handle(LocalServer.Call c) {
        JsonObject a = data.accountByUm2(c.cookies.get("um2"));
        if (a == null) return fail(401, "sign in required: no account for the um2 cookie");
        String action = c.p("action", ""), type = c.p("type", "");
        int itemsId = c.i("items_id", 0);
        if (!List.of("s", "b", "n", "l", "p").contains(type)) return fail(400, "type must be s, b, n, l or p");
        if (itemsId <= 0) return fail(400, "items_id missing");
        Map<String, JsonObject> records = store.computeIfAbsent(str(a, "account", ""), k -> new HashMap<>())
                .computeIfAbsent(itemsId + "/" + type, k -> new LinkedHashMap<>());
        long now = System.currentTimeMillis() / 1000, timestamp = parse(c.p("timestamp"), now);
        String sid = type.equals("s") ? "" : c.p("s_id", "");
        switch (action) {
            case "select": {
                long since = parse(c.p("lastupdate_time"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : records.values()) if (r.get("update_time").getAsLong() >= since) list.add(r);
                list.sort(Comparator.comparingLong(r -> r.get("update_time").getAsLong()));
                JsonArray arr = new JsonArray();
                for (JsonObject r : list) arr.add(r.deepCopy());
                return ok(arr.size() + " records", obj("account", str(a, "account", ""), "items_id", itemsId, "type", type,
                        "lastupdate_time", now, "list", arr));
            }
            case "sync": {
                if (sid.isEmpty() && !type.equals("s")) sid = "srv_" + nextId++;
                JsonObject old = records.get(sid);
                if (old != null && old.get("timestamp").getAsLong() > timestamp) return ok("a newer record is kept", old.deepCopy());
                JsonObject r = obj("s_id", sid, "type", type, "items_id", itemsId, "start_location", c.p("start_location", ""),
                        "end_location", c.p("end_location", ""), "book_content", c.p("book_content", ""),
                        "user_content", c.p("user_content", ""), "timestamp", timestamp, "delete_flag", "N", "update_time", now);
                records.put(sid, r);
                return ok("synced", r.deepCopy());
            }
            case "delete": {
                if (sid.isEmpty() && !type.equals("s")) return fail(400, "s_id missing");
                JsonObject r = records.computeIfAbsent(sid, k -> obj("s_id", k, "type", type, "items_id", itemsId, "start_location", "",
                        "end_location", "", "book_content", "", "user_content", ""));
                r.addProperty("timestamp", timestamp);
                r.addProperty("delete_flag", "Y");
                r.addProperty("update_time", now);
                return ok("deleted", r.deepCopy());
            }
            default:
                return fail(400, "action must be select, sync or delete");
        }
    }

    private static long parse(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
