package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the manage screens call.
 * Managers log in with their account and password ("managers"; another account is left to the
 * next handler of the login, the test accounts' of NoticeActions); a manager sees the cabinets,
 * hotels, sales and orders of its customerId. Box edits (restock, enable/disable, clear, new
 * product) change the cabinets' goods; catalogue products ("products") belong to a hotel, or to
 * the platform (hotelId -1), and have a merchant code and a shelf state. A sale's date is
 * "daysAgo" days before today, so a month's statistics show whenever the stand-in runs.
 */
class ManageActions {

    static void register(VendingBackend backend) {
        backend.on("XCXICSuserAccountLogin", ManageActions::login);
        backend.on("AppManageHome", ManageActions::home);
        backend.on("searchSmartark", (b, request) -> {
            JsonArray found = new JsonArray();
            for (JsonObject device : devices(b, request.intParam("customerId", 0))) {
                String text = request.param("paramText");
                if ((device.get("code").getAsString() + device.get("name").getAsString() + device.get("address").getAsString()).contains(text)) {
                    found.add(device);
                }
            }
            return VendingBackend.ok(found);
        });
        backend.on("queryOfGoods", ManageActions::box);
        backend.on("insertProducts", (b, request) -> restocked(b, request, null));
        backend.on("insertQRCodeProductsAll", (b, request) -> {
            JsonObject product = product(b, "merchantCode", request.param("merchantCode"));
            if (product == null) return VendingBackend.answer(1, "没有该商品");
            JsonObject answer = restocked(b, request, product.get("productName").getAsString());
            if (answer.has("data")) answer.add("data", answer.getAsJsonObject("data").get("rs"));
            return answer;
        });
        backend.on("insertQRCodeProducts", (b, request) -> {
            JsonObject product = product(b, "merchantCode", request.param("merchantCode"));
            if (product == null) return VendingBackend.answer(1, "没有该商品");
            putInBox(b, request, product, 1);
            return VendingBackend.ok(null);
        });
        backend.on("replaceVenderProduct", (b, request) -> {
            JsonObject product = product(b, "id", request.param("newDetailId"));
            if (product == null) return VendingBackend.answer(1, "没有该商品");
            putInBox(b, request, product, request.intParam("stock", 0));
            return VendingBackend.ok(null);
        });
        backend.on("insertOrReduceProduct", (b, request) -> {
            JsonObject good = good(b, request);
            if (good == null) return VendingBackend.answer(1, "该格子没有商品");
            good.addProperty("stock", request.intParam("stock", 0) > 0 ? goal(good) : 0);
            return VendingBackend.ok(null);
        });
        backend.on("removeOrChangeVender", (b, request) -> {
            JsonObject good = good(b, request);
            if (good == null) return VendingBackend.answer(1, "该格子没有商品");
            if (request.param("status") != null) {
                good.addProperty("status", request.intParam("status", 0));
            } else {
                cabinetById(b, request.param("infoId")).getAsJsonArray("goods").remove(good);
            }
            return VendingBackend.ok(null);
        });
        backend.on("queryVenderProducts", ManageActions::products);
        backend.on("querySupplierHotel", (b, request) -> VendingBackend.ok(b.data.getAsJsonArray("hotels")));
        backend.on("queryScarceRoomGoods", ManageActions::lack);
        backend.on("AppManageGPRSDeviceRSSI", (b, request) -> {
            JsonObject rssi = new JsonObject();
            rssi.addProperty("protocolStatus", "");
            for (JsonObject device : devices(b, -1)) {
                if (device.has("rssi") && device.get("gprsIp").getAsString().equals(request.param("deviceAddress"))) {
                    rssi.add("protocolStatus", device.get("rssi"));
                }
            }
            return VendingBackend.ok(rssi);
        });
        backend.on("AppManageInventory", ManageActions::inventory);
        backend.on("statistics", (b, request) -> sales(b, request, false));
        backend.on("rankings", (b, request) -> sales(b, request, true));
        backend.on("queryOrders", (b, request) -> {
            JsonArray detail = new JsonArray();
            for (JsonElement order : b.data.getAsJsonArray("reviewOrders")) {
                int status = order.getAsJsonObject().get("status").getAsInt();
                if (order.getAsJsonObject().get("customerId").getAsInt() == request.intParam("id", 0)
                        && (status == 3 || status == 7) == (request.intParam("type", 0) == 0)) {
                    detail.add(order);
                }
            }
            JsonObject data = new JsonObject();
            data.add("detail", detail);
            return VendingBackend.ok(data);
        });
        // A refund closes the order; a reject (state 1) can still be appealed (state 0), after which
        // a second reject (state 2) is final.
        backend.on("refund", (b, request) -> review(b, request, 4, "已退款"));
        backend.on("editState", (b, request) -> {
            int state = request.intParam("state", -1);
            return state == 0 ? review(b, request, 7, "申诉中") : state == 1 ? review(b, request, 2, "已驳回")
                    : state == 2 ? review(b, request, 5, "已终审驳回") : VendingBackend.answer(1, "状态错误");
        });
    }

    private static Object login(VendingBackend backend, VendingBackend.Request request) {
        for (JsonElement element : backend.data.getAsJsonArray("managers")) {
            JsonObject manager = element.getAsJsonObject();
            if (manager.get("account").getAsString().equals(request.param("account"))) {
                if (!manager.get("password").getAsString().equals(request.param("password"))) {
                    return VendingBackend.answer(1, "账号或密码错误");
                }
                JsonObject answer = VendingBackend.ok(null);
                answer.add("customerId", manager.get("customerId"));
                return answer;
            }
        }
        return null;
    }

    /** The devices of a customer (all for -1), their ON/OFF counts and the sums of its sales. */
    private static Object home(VendingBackend backend, VendingBackend.Request request) {
        int customerId = request.intParam("userId", 0);
        JsonArray device = new JsonArray();
        int on = 0;
        for (JsonObject each : devices(backend, customerId)) {
            device.add(each);
            on += each.get("status").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject status = new JsonObject();
        status.addProperty("ON", on);
        status.addProperty("OFF", device.size() - on);
        JsonArray stats = new JsonArray();
        String[][] periods = {{"今日", LocalDate.now().toString()}, {"本月", LocalDate.now().toString().substring(0, 7)}, {"累计", ""}};
        for (String[] period : periods) {
            int orderNumber = 0;
            double priceSum = 0;
            for (JsonObject sale : sales(backend, customerId, "customerId", period[1])) {
                orderNumber++;
                priceSum += sale.get("price").getAsDouble();
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("type", period[0]);
            stat.addProperty("orderNumber", orderNumber);
            stat.addProperty("priceSum", String.valueOf(priceSum));
            stats.add(stat);
        }
        JsonObject data = new JsonObject();
        data.add("status", status);
        data.add("device", device);
        data.add("stats", stats);
        return VendingBackend.ok(data);
    }

    /** queryOfGoods by code and position: the good in that box, if any; the cabinet itself is SharedActions'. */
    private static Object box(VendingBackend backend, VendingBackend.Request request) {
        JsonObject cabinet = SharedActions.cabinetByCode(backend, request.param("code"));
        if (cabinet == null) return VendingBackend.answer(1, "没有该售货机");
        JsonArray found = new JsonArray();
        for (JsonElement good : cabinet.getAsJsonArray("goods")) {
            if (good.getAsJsonObject().get("position").getAsInt() == request.intParam("position", 0)) found.add(good);
        }
        return VendingBackend.ok(found);
    }

    /** Fills every box of the cabinet (of the named product only, if given) and lists the boxes filled. */
    private static JsonObject restocked(VendingBackend backend, VendingBackend.Request request, String productName) {
        JsonObject cabinet = cabinetById(backend, request.param("infoId"));
        if (cabinet == null) return VendingBackend.answer(1, "没有该售货机");
        JsonArray rs = new JsonArray();
        for (JsonElement element : cabinet.getAsJsonArray("goods")) {
            JsonObject good = element.getAsJsonObject();
            int goal = goal(good);
            if (good.get("stock").getAsInt() < goal && (productName == null || productName.equals(good.get("productName").getAsString()))) {
                good.addProperty("stock", goal);
                if (good.has("status") && good.get("status").getAsInt() == 2) good.addProperty("status", 0);
                JsonObject box = new JsonObject();
                box.add("position", good.get("position"));
                box.addProperty("stock", goal);
                rs.add(box);
            }
        }
        JsonObject data = new JsonObject();
        data.add("rs", rs);
        return VendingBackend.ok(data);
    }

    /** Puts a catalogue product in the request's box (in place of what was there), filled or empty. */
    private static void putInBox(VendingBackend backend, VendingBackend.Request request, JsonObject product, int stock) {
        JsonArray goods = cabinetById(backend, request.param("infoId")).getAsJsonArray("goods");
        JsonObject old = good(backend, request);
        if (old != null) goods.remove(old);
        int id = 100;
        for (JsonObject device : devices(backend, -1)) {
            for (JsonElement good : cabinetById(backend, device.get("id").getAsString()).getAsJsonArray("goods")) {
                id = Math.max(id, good.getAsJsonObject().get("id").getAsInt());
            }
        }
        JsonObject good = new JsonObject();
        good.addProperty("id", id + 1);
        good.add("productId", product.get("id"));
        for (String key : new String[]{"productName", "price", "attribute_one", "headPhotos"}) good.add(key, product.get(key));
        good.addProperty("photos", product.get("headPhotos").getAsString());
        good.addProperty("discountPrice", product.get("price").getAsString());
        good.addProperty("position", request.intParam("position", 0));
        good.addProperty("goalDepotStock", 1);
        good.addProperty("stock", stock > 0 ? 1 : 0);
        good.addProperty("status", stock > 0 ? 0 : 2);
        goods.add(good);
    }

    /** Catalogue products by source (-1 platform, 0 the account's hotels, else that hotel) and type, a page at a time. */
    private static Object products(VendingBackend backend, VendingBackend.Request request) {
        int hotelId = request.intParam("hotelId", 0);
        List<Integer> hotels = new ArrayList<>();
        if (hotelId == 0) {
            for (JsonElement manager : backend.data.getAsJsonArray("managers")) {
                if (manager.getAsJsonObject().get("account").getAsString().equals(request.param("account"))) {
                    hotels = hotelIds(backend, manager.getAsJsonObject().get("customerId").getAsInt());
                }
            }
        } else {
            hotels.add(hotelId);
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : backend.data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (hotels.contains(product.get("hotelId").getAsInt())
                    && (request.param("productType") == null || product.get("productType").getAsString().equals(request.param("productType")))) {
                found.add(product);
            }
        }
        int size = request.intParam("pageSize", 20);
        int from = Math.min((request.intParam("pageIndex", 1) - 1) * size, found.size());
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) page.add(found.get(i));
        return VendingBackend.ok(page);
    }

    /**
     * Lacking boxes (stock under goalDepotStock): of one cabinet by code, else of a customer's
     * cabinets by cabinet (type 1) or by goods (type 2).
     */
    private static Object lack(VendingBackend backend, VendingBackend.Request request) {
        int num = 0;
        JsonArray rows = new JsonArray();
        Map<String, JsonObject> byGoods = new LinkedHashMap<>();
        List<JsonObject> devices = new ArrayList<>();
        if (request.param("code") != null) {
            devices.add(SharedActions.cabinetByCode(backend, request.param("code")).getAsJsonObject("device"));
        } else {
            devices = devices(backend, request.intParam("customerId", 0));
        }
        for (JsonObject device : devices) {
            JsonArray goods = new JsonArray();
            int deviceNum = 0;
            for (JsonElement element : cabinetById(backend, device.get("id").getAsString()).getAsJsonArray("goods")) {
                JsonObject good = element.getAsJsonObject();
                int lacking = goal(good) - good.get("stock").getAsInt();
                if (lacking <= 0) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "productName", "attribute_one"}) row.add(key, good.get(key));
                row.addProperty("num", lacking);
                row.add("name", device.get("name"));
                goods.add(row);
                deviceNum += lacking;
                JsonObject sum = byGoods.computeIfAbsent(good.get("productName").getAsString(), name -> {
                    JsonObject each = new JsonObject();
                    each.add("goods", row.deepCopy());
                    each.getAsJsonObject("goods").addProperty("num", 0);
                    each.add("device", new JsonArray());
                    return each;
                });
                JsonObject sumGoods = sum.getAsJsonObject("goods");
                sumGoods.addProperty("num", sumGoods.get("num").getAsInt() + lacking);
                sum.getAsJsonArray("device").add(device);
            }
            num += deviceNum;
            if (deviceNum > 0) {
                JsonObject row = new JsonObject();
                row.add("device", device.deepCopy());
                row.getAsJsonObject("device").addProperty("num", deviceNum);
                row.add("goods", goods);
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", num);
        if (request.param("code") != null) {
            data.add("goods", rows.size() > 0 ? rows.get(0).getAsJsonObject().get("goods") : new JsonArray());
        } else if ("1".equals(request.param("type"))) {
            data.add("data", rows);
        } else {
            JsonArray goods = new JsonArray();
            byGoods.values().forEach(goods::add);
            data.add("data", goods);
        }
        return VendingBackend.ok(data);
    }

    /** The hotels of a customer and their products (of hotelId, if given) on (status 1) or off (0) shelf, by stock (order 0 up, 1 down). */
    private static Object inventory(VendingBackend backend, VendingBackend.Request request) {
        int customerId = request.intParam("userId", 0);
        JsonArray hotelList = new JsonArray();
        for (JsonElement hotel : backend.data.getAsJsonArray("hotels")) {
            if (hotel.getAsJsonObject().get("customerId").getAsInt() == customerId) hotelList.add(hotel);
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement product : backend.data.getAsJsonArray("products")) {
            int hotelId = product.getAsJsonObject().get("hotelId").getAsInt();
            if (hotelIds(backend, customerId).contains(hotelId) && request.intParam("hotelId", hotelId) == hotelId
                    && product.getAsJsonObject().get("shelf").getAsInt() == request.intParam("status", 1)) {
                products.add(product.getAsJsonObject());
            }
        }
        Comparator<JsonObject> byStock = Comparator.comparingInt(product -> product.get("goalDepotStock").getAsInt());
        products.sort(request.intParam("order", 1) == 0 ? byStock : byStock.reversed());
        JsonArray hotelProductList = new JsonArray();
        products.forEach(hotelProductList::add);
        JsonObject data = new JsonObject();
        data.add("hotelList", hotelList);
        data.add("hotelProductList", hotelProductList);
        return VendingBackend.ok(data);
    }

    /**
     * A month's sales of a cabinet (type 0, id = device id) or a customer (type 1): each sale with
     * the totals (statistics), or the products ranked by quantity (sort 0) or amount (rankings).
     */
    private static Object sales(VendingBackend backend, VendingBackend.Request request, boolean ranked) {
        List<JsonObject> sales = sales(backend, request.param("id"), "0".equals(request.param("type")) ? "deviceId" : "customerId",
                request.param("dateStr"));
        JsonObject total = new JsonObject();
        double totalPrice = 0;
        Map<String, JsonObject> byProduct = new LinkedHashMap<>();
        JsonArray detail = new JsonArray();
        for (JsonObject sale : sales) {
            totalPrice += sale.get("price").getAsDouble();
            JsonObject sum = byProduct.computeIfAbsent(sale.get("productName").getAsString(), name -> {
                JsonObject each = new JsonObject();
                each.addProperty("productName", name);
                each.addProperty("num", 0);
                each.addProperty("price", 0.0);
                return each;
            });
            sum.addProperty("num", sum.get("num").getAsInt() + sale.get("num").getAsInt());
            sum.addProperty("price", sum.get("price").getAsDouble() + sale.get("price").getAsDouble());
            if (!ranked) detail.add(sale);
        }
        if (ranked) {
            List<JsonObject> ranking = new ArrayList<>(byProduct.values());
            String key = "0".equals(request.param("sort")) ? "num" : "price";
            ranking.sort(Comparator.comparingDouble((JsonObject product) -> product.get(key).getAsDouble()).reversed());
            ranking.forEach(detail::add);
        }
        total.addProperty("totalNum", sales.size());
        total.addProperty("totalPrice", String.valueOf(totalPrice));
        JsonObject data = new JsonObject();
        data.add("total", total);
        data.add("detail", detail);
        return VendingBackend.ok(data);
    }

    /** The sales whose owner key (deviceId or customerId) is the id, dated (yyyy-MM-dd) from the given prefix. */
    private static List<JsonObject> sales(VendingBackend backend, Object id, String owner, String datePrefix) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonArray("sales")) {
            JsonObject sale = element.getAsJsonObject().deepCopy();
            sale.addProperty("date", LocalDate.now().minusDays(sale.get("daysAgo").getAsInt()).toString());
            if (sale.get(owner).getAsString().equals(String.valueOf(id)) && sale.get("date").getAsString().startsWith(datePrefix)) {
                found.add(sale);
            }
        }
        return found;
    }

    private static Object review(VendingBackend backend, VendingBackend.Request request, int status, String state) {
        for (JsonElement order : backend.data.getAsJsonArray("reviewOrders")) {
            if (order.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                order.getAsJsonObject().addProperty("status", status);
                order.getAsJsonObject().addProperty("state", state);
                return VendingBackend.ok(null);
            }
        }
        return VendingBackend.answer(1, "没有该订单");
    }

    /** The devices of the customer's cabinets (every cabinet's for -1). */
    private static List<JsonObject> devices(VendingBackend backend, int customerId) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement cabinet : backend.data.getAsJsonArray("cabinets")) {
            JsonObject device = cabinet.getAsJsonObject().getAsJsonObject("device");
            if (customerId == -1 || device.get("customerId").getAsInt() == customerId) devices.add(device);
        }
        return devices;
    }

    private static List<Integer> hotelIds(VendingBackend backend, int customerId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement hotel : backend.data.getAsJsonArray("hotels")) {
            if (hotel.getAsJsonObject().get("customerId").getAsInt() == customerId) ids.add(hotel.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static JsonObject cabinetById(VendingBackend backend, String infoId) {
        for (JsonElement cabinet : backend.data.getAsJsonArray("cabinets")) {
            if (cabinet.getAsJsonObject().getAsJsonObject("device").get("id").getAsString().equals(infoId)) return cabinet.getAsJsonObject();
        }
        return null;
    }

    /** The good in the request's box (infoId and position), or null. */
    private static JsonObject good(VendingBackend backend, VendingBackend.Request request) {
        JsonObject cabinet = cabinetById(backend, request.param("infoId"));
        if (cabinet == null) return null;
        for (JsonElement good : cabinet.getAsJsonArray("goods")) {
            if (good.getAsJsonObject().get("position").getAsInt() == request.intParam("position", 0)) return good.getAsJsonObject();
        }
        return null;
    }

    /** How many the box holds when full: its goalDepotStock, or (not given) what it holds now. */
    private static int goal(JsonObject good) {
        return good.has("goalDepotStock") ? good.get("goalDepotStock").getAsInt() : good.get("stock").getAsInt();
    }

    private static JsonObject product(VendingBackend backend, String key, String value) {
        for (JsonElement product : backend.data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get(key).getAsString().equals(value)) return product.getAsJsonObject();
        }
        return null;
    }
}
