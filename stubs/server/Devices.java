// Stand-in for the maker's device registration service (/drm/Device_register on books.example and service.example):
// each account's registered readers, kept within the account's device limit and removal allowance, answered in XML.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.Data.num;
import static server.Data.obj;
import static server.Data.str;
import static server.LocalServer.esc;

/**
 * Replies are {@code <response><data><status>200</status><message>..</message>...</data></response>}. SELECT adds
 * {@code <account>} and {@code <deviceGroup num=LIMIT now=REGISTRATIONS can_del=REMOVAL_LIMIT>} with one
 * {@code <device type status create_date name>UUID</device>} per device, where REGISTRATIONS counts the devices now
 * registered plus those removed, so can_del - (now - devices) is the number of removals left. SINGLE_SELECT, ADD and
 * RENAME add the {@code <device>} concerned. Errors: 401 not signed in, 400 bad request, 403 over a limit, 404 no such device.
 */
final class Devices {
    private final Data data;

    Devices(Data data) {
        this.data = data;
    }

    String handle(LocalServer.Call c) {
        JsonObject a = c.account(data, "Account");
        String action = c.p("Action", ""), uuid = c.p("UUID", ""), name = c.p("Device_name", "").trim();
        if (a == null) return reply(401, "sign in required: the um2 cookie does not belong to account " + c.p("Account", ""), "");
        if (uuid.isEmpty() && !action.equals("SELECT")) return reply(400, "UUID missing", "");
        JsonArray devices = a.getAsJsonArray("devices");
        JsonObject d = null;
        for (JsonElement e : devices) if (str(e.getAsJsonObject(), "uuid", "").equals(uuid)) d = e.getAsJsonObject();
        int limit = num(a, "device_limit"), deleteLimit = num(a, "delete_limit"), deleted = num(a, "deleted");
        switch (action) {
            case "SELECT": {
                StringBuilder sb = new StringBuilder("<account>").append(esc(str(a, "account", ""))).append("</account><deviceGroup num=\"")
                        .append(limit).append("\" now=\"").append(devices.size() + deleted).append("\" can_del=\"").append(deleteLimit).append("\">");
                for (JsonElement e : devices) sb.append(device(e.getAsJsonObject()));
                return reply(200, devices.size() + " of " + limit + " devices registered", sb.append("</deviceGroup>").toString());
            }
            case "SINGLE_SELECT":
                return d == null ? reply(404, "device " + uuid + " is not registered", "")
                        : reply(200, "device is registered", "<account>" + esc(str(a, "account", "")) + "</account>" + device(d));
            case "ADD":
                if (d != null) return reply(200, "device is already registered", device(d));
                if (name.isEmpty()) return reply(400, "Device_name missing", "");
                if (devices.size() >= limit) return reply(403, "device limit reached: " + limit + " devices", "");
                d = obj("uuid", uuid, "name", name, "type", "Android", "date", Data.today());
                devices.add(d);
                return reply(200, "device registered", device(d));
            case "RENAME":
                if (d == null) return reply(404, "device " + uuid + " is not registered", "");
                if (name.isEmpty()) return reply(400, "Device_name missing", "");
                d.addProperty("name", name);
                return reply(200, "device renamed", device(d));
            case "DELETE":
                if (d == null) return reply(404, "device " + uuid + " is not registered", "");
                if (deleted >= deleteLimit) return reply(403, "no removals left: " + deleteLimit + " allowed", "");
                devices.remove(d);
                a.addProperty("deleted", deleted + 1);
                return reply(200, "device removed, " + (deleteLimit - deleted - 1) + " removals left", "");
            default:
                return reply(400, "unknown Action " + action, "");
        }
    }

    private static String device(JsonObject d) {
        return "<device type=\"" + esc(str(d, "type", "")) + "\" status=\"Y\" create_date=\"" + esc(str(d, "date", ""))
                + "\" name=\"" + esc(str(d, "name", "")) + "\">" + esc(str(d, "uuid", "")) + "</device>";
    }

    private static String reply(int status, String message, String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><data><status>" + status + "</status><message>" + esc(message)
                + "</message>" + more + "</data></response>";
    }
}
