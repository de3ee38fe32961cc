package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the purchase screens call:
 * the coupons a user may use on a good ("choiceCoupons", by userId), the hotel's goods for the
 * cart page by page ("mallGoods", by hotelId), an order of the cart (kept in "mallOrders", its
 * code answered), the share of a purchase ("share"), flow records (kept in "flowRecords"), refunds
 * (kept in "refunds"; asking again for one answers rspCode 2) and the coupons given after a
 * purchase ("couponsAfterBuy", which the user then holds among the choiceCoupons).
 */
class PurchaseActions {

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
            JsonArray orders = list(b, "mallOrders");
            JsonObject order = request.json.deepCopy();
            order.addProperty("orderCode", "M" + (1001 + orders.size()));
            orders.add(order);
            JsonObject data = new JsonObject();
            data.add("orderCode", order.get("orderCode"));
            return VendingBackend.ok(data);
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
