package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that several areas call: a cabinet
 * with its goods, and the GPRS commands sent to a cabinet. A queued command is reported done
 * (status 2) when it is asked for; one that was never queued is refused. Feedback is kept.
 */
class SharedActions {

    static void register(VendingBackend backend) {
        backend.on("queryOfGoods", SharedActions::cabinet);
        backend.on("APPqueryOfGoods", SharedActions::cabinet);
        backend.on("GPRSinsertCmd", (b, request) -> {
            JsonObject command = new JsonObject();
            command.addProperty("cmd", request.param("cmd"));
            command.addProperty("value", request.param("value"));
            command.addProperty("status", 2);
            gprs(b).add(request.param("deviceAddress"), command);
            return VendingBackend.ok(null);
        });
        backend.on("insertOpinionNew", (b, request) -> {
            if (!b.data.has("opinions")) b.data.add("opinions", new JsonArray());
            b.data.getAsJsonArray("opinions").add(request.param("content"));
            return VendingBackend.ok(null);
        });
        backend.on("GPRSSelectCmd", (b, request) -> {
            JsonElement command = gprs(b).get(request.param("deviceAddress"));
            return command == null ? VendingBackend.answer(1, "没有该命令") : VendingBackend.ok(command);
        });
    }

    /** The cabinet whose code is asked for, or null. */
    static JsonObject cabinetByCode(VendingBackend backend, String code) {
        for (JsonElement cabinet : backend.data.getAsJsonArray("cabinets")) {
            if (cabinet.getAsJsonObject().getAsJsonObject("device").get("code").getAsString().equals(code)) {
                return cabinet.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object cabinet(VendingBackend backend, VendingBackend.Request request) {
        if (request.param("code") == null || request.param("position") != null) return null;
        JsonObject cabinet = cabinetByCode(backend, request.param("code"));
        return cabinet == null ? VendingBackend.answer(1, "没有该售货机") : VendingBackend.ok(cabinet);
    }

    static JsonObject gprs(VendingBackend backend) {
        if (!backend.data.has("gprs")) backend.data.add("gprs", new JsonObject());
        return backend.data.getAsJsonObject("gprs");
    }
}
