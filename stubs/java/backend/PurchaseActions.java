package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the purchase screens call:
 * the coupons a user may use on a good ("choiceCoupons", by userId), the hotel's goods for the
 * cart page by page ("mallGoods", by hotelId), an order of the cart (kept in "mallOrders", its
 * code answered; an order of no goods is refused), the share of a purchase ("share"), flow
 * records (kept in "flowRecords"), refunds (kept in "refunds"; asking again for one answers
 * rspCode 2) and the coupons given after a
 * purchase ("couponsAfterBuy", which the user then holds among the choiceCoupons). The pay order
 * of a good ("venderPaymentData", by cabinet infoId and box position) waits under "payOrders"
 * until notifyPaid, WeChat's notice that it was paid.
 */
public class PurchaseActions {

    static void register(VendingBackend backend) {
        backend.on("choiceCoupon", (b, request) -> VendingBackend.ok(ofUser(b, request.param("userId"))));
        backend.on("queryAllOrOneProducts", (b, request) -> {
            JsonElement goods = b.data.getAsJsonObject("mallGoods").get(request.param("hotelId"));
            int size = request.intParam("pageSize", 20);
            int from = (request.intParam("pageIndex", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; goods != null && i < Math.min(goods.getAsJsonArray().size(), from + size); i++) {
                page.add(goods.getAsJsonArray().get(i));
            }
            return VendingBackend.ok(page);
        });
        backend.on("venderMallPaymentData", (b, request) -> {
            if (request.json.getAsJsonArray("goods").size() == 0) return VendingBackend.answer(1, "请选择商品");
            JsonArray orders = list(b, "mallOrders");
            JsonObject order = request.json.deepCopy();
            order.addProperty("orderCode", "M" + (1001 + orders.size()));
            orders.add(order);
            JsonObject data = new JsonObject();
            data.add("orderCode", order.get("orderCode"));
            return VendingBackend.ok(data);
        });
        backend.on("venderPaymentData", (b, request) -> {
            JsonObject cabinet = null;
            for (JsonElement row : b.data.getAsJsonArray("cabinets")) {
                if (row.getAsJsonObject().getAsJsonObject("device").get("id").getAsString().equals(request.param("infoId"))) cabinet = row.getAsJsonObject();
            }
            if (cabinet == null) return VendingBackend.answer(1, "没有该售货机");
            JsonArray orders = list(b, "payOrders");
            JsonObject order = new Gson().toJsonTree(request.params).getAsJsonObject();
            order.addProperty("prepayId", "wx-prepay-good-" + (orders.size() + 1));
            order.add("device", cabinet.get("device"));
            order.addProperty("paid", false);
            orders.add(order);
            return VendingBackend.ok(UserActions.payRequest(order.get("prepayId").getAsString()));
        });
        backend.on("shareQualification", (b, request) -> VendingBackend.ok(b.data.get("share")));
        backend.on("venderFlowRecord", (b, request) -> {
            list(b, "flowRecords").add(new Gson().toJsonTree(request.params));
            return VendingBackend.ok(null);
        });
        backend.on("venderRefund", (b, request) -> {
            JsonArray refunds = list(b, "refunds");
            for (JsonElement code : refunds) {
                if (code.getAsString().equals(request.param("code"))) return VendingBackend.answer(2, "已申请退款");
            }
            refunds.add(request.param("code"));
            return VendingBackend.ok(null);
        });
        backend.on("buyAfterGetCouponsMsg", (b, request) -> {
            JsonArray given = b.data.getAsJsonArray("couponsAfterBuy");
            for (JsonElement coupon : given) {
                JsonObject held = coupon.getAsJsonObject().deepCopy();
                held.addProperty("userId", request.intParam("userId", 0));
                held.addProperty("status", "0");
                b.data.getAsJsonArray("choiceCoupons").add(held);
            }
            return VendingBackend.ok(given);
        });
    }

    /**
     * What WeChat's notice of a paid good does at the backend (a test calls it where it sets the
     * payment paid): the order is paid, and on a GPRS cabinet the open command of its box is
     * queued for the cabinet, as GPRSinsertCmd queues one.
     */
    public static void notifyPaid(VendingBackend backend, String prepayId) {
        for (JsonElement row : list(backend, "payOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (!order.get("prepayId").getAsString().equals(prepayId)) continue;
            order.addProperty("paid", true);
            JsonObject device = order.getAsJsonObject("device");
            if (device.get("terminalType").getAsInt() == 1) return;
            JsonObject command = new JsonObject();
            command.addProperty("cmd", "CB51");
            command.addProperty("value", SellMachineUtils.getGprsBytes2(Integer.parseInt(order.get("position").getAsString())));
            command.addProperty("status", 2);
            SharedActions.gprs(backend).add(device.get("gprsIp").getAsString(), command);
        }
    }

    private static JsonArray ofUser(VendingBackend backend, String userId) {
        JsonArray coupons = new JsonArray();
        for (JsonElement coupon : backend.data.getAsJsonArray("choiceCoupons")) {
            if (coupon.getAsJsonObject().get("userId").getAsString().equals(userId)) coupons.add(coupon);
        }
        return coupons;
    }

    private static JsonArray list(VendingBackend backend, String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }
}
