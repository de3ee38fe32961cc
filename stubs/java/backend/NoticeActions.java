package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the notice screens call.
 * queryVipSystemMsg: the member's system messages ("systemMessages" in the data, each with vipId,
 * id, type and unread). Type 0 answers one row per type with its unread number; another type
 * answers the messages of that type and marks them read. With deletedState 1 it first deletes
 * message msgId, or with msgId 0 every message of the type (type 0: all types), and answers the
 * rows that are left as above.
 * XCXICSuserAccountLogin: checks the account and password against "testAccounts".
 */
class NoticeActions {

    static void register(VendingBackend backend) {
        backend.on("queryVipSystemMsg", NoticeActions::systemMessages);
        backend.on("XCXICSuserAccountLogin", (b, request) -> {
            for (JsonElement account : b.data.getAsJsonArray("testAccounts")) {
                JsonObject stored = account.getAsJsonObject();
                if (stored.get("account").getAsString().equals(request.param("account"))
                        && stored.get("password").getAsString().equals(request.param("password"))) {
                    return VendingBackend.ok(null);
                }
            }
            return VendingBackend.answer(1, "账号或密码错误");
        });
    }

    private static Object systemMessages(VendingBackend backend, VendingBackend.Request request) {
        String vipId = request.param("vipId");
        int type = request.intParam("type", 0);
        boolean delete = "1".equals(request.param("deletedState"));
        String msgId = request.param("msgId");
        Map<Integer, JsonObject> byType = new LinkedHashMap<>();
        JsonArray messages = new JsonArray();
        for (Iterator<JsonElement> it = backend.data.getAsJsonArray("systemMessages").iterator(); it.hasNext(); ) {
            JsonObject message = it.next().getAsJsonObject();
            int messageType = message.get("type").getAsInt();
            if (!message.get("vipId").getAsString().equals(vipId) || (type != 0 && messageType != type)) continue;
            if (delete && ("0".equals(msgId) || message.get("id").getAsString().equals(msgId))) {
                it.remove();
            } else if (type == 0) {
                JsonObject row = byType.computeIfAbsent(messageType, t -> {
                    JsonObject first = row(message, 0);
                    messages.add(first);
                    return first;
                });
                row.addProperty("number", String.valueOf(row.get("number").getAsInt() + (message.get("unread").getAsBoolean() ? 1 : 0)));
            } else {
                messages.add(row(message, message.get("unread").getAsBoolean() ? 1 : 0));
                message.addProperty("unread", false);
            }
        }
        return VendingBackend.ok(messages);
    }

    private static JsonObject row(JsonObject message, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("type", message.get("type").getAsInt());
        row.addProperty("id", message.get("id").getAsString());
        row.addProperty("number", String.valueOf(number));
        return row;
    }
}
