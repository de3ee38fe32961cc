package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the user screens call.
 * Logins check the stored phone with its password, SMS code or WeChat code. A code asked for is
 * kept under "smsCodes" by phone (what the text message would carry) and is used up by the action
 * it is checked for. A user is answered without its password, with the counts of its usable
 * coupons and of its orders. A paid membership's order (paidMembershipOrder) waits under
 * "vipOrders" until notifyPaid, WeChat's notice that it was paid.
 */
public class UserActions {
    private static final Random RANDOM = new Random();

    static void register(VendingBackend backend) {
        backend.on("userAccountLogin", (b, request) -> {
            JsonObject user = find(b, "users", "phone", request.param("mobile"));
            return user == null || !user.get("password").getAsString().equals(request.param("passWord"))
                    ? VendingBackend.answer(1, "手机号或密码错误") : VendingBackend.ok(answer(b, user));
        });
        backend.on("APPgetUserLoginCode", (b, request) -> find(b, "users", "phone", request.param("mobile")) == null
                ? VendingBackend.answer(1, "该手机号未注册") : sendCode(b, request));
        backend.on("getUserRegisterCode", UserActions::sendCode);
        backend.on("AppUserSmsLogin", (b, request) -> {
            JsonObject user = find(b, "users", "phone", request.param("mobile"));
            return user == null || !takeCode(b, request, "loginCode")
                    ? VendingBackend.answer(1, "验证码错误") : VendingBackend.ok(answer(b, user));
        });
        backend.on("userRegister", (b, request) -> {
            if (find(b, "users", "phone", request.param("mobile")) != null) return VendingBackend.answer(1, "该手机号已注册");
            if (!takeCode(b, request, "regCode")) return VendingBackend.answer(1, "验证码错误");
            JsonObject user = new JsonObject();
            user.addProperty("id", b.data.getAsJsonArray("users").size() + 1);
            user.addProperty("name", request.params.getOrDefault("name", ""));
            user.addProperty("phone", request.param("mobile"));
            user.addProperty("password", request.param("passWord"));
            user.addProperty("level", "");
            user.addProperty("levelId", 1);
            user.addProperty("levelType", "1");
            user.addProperty("hotelId", "1");
            b.data.getAsJsonArray("users").add(user);
            return VendingBackend.ok(answer(b, user));
        });
        backend.on("userForgetPassword", (b, request) -> {
            JsonObject user = find(b, "users", "phone", request.param("mobile"));
            if (user == null) return VendingBackend.answer(1, "该手机号未注册");
            if (!takeCode(b, request, "regCode")) return VendingBackend.answer(1, "验证码错误");
            user.addProperty("password", request.param("newPassWord"));
            return VendingBackend.ok(null);
        });
        backend.on("APPgetUserInfoByUserId", (b, request) -> {
            JsonObject user = find(b, "users", "id", request.param("userId"));
            return user == null ? VendingBackend.answer(1, "用户不存在，请重新登录") : VendingBackend.ok(answer(b, user));
        });
        backend.on("getAfterRegisterCoupons", (b, request) -> {
            if (!give(b, request.param("id"), "registerCoupons", "12")) return VendingBackend.answer(1, "注册优惠券已领取");
            JsonObject taken = VendingBackend.ok(answer(b, find(b, "users", "id", request.param("id"))));
            taken.addProperty("rspMsg", "注册优惠券领取成功");
            return taken;
        });
        backend.on("firstRechargeGiveCoupons", (b, request) -> give(b, request.param("userId"), "rechargeCoupons", "2")
                ? VendingBackend.answer(0, "首充赠送的优惠券已发放") : VendingBackend.answer(1, "不能领取首充优惠券"));
        backend.on("getUserCouponsDetail", (b, request) -> VendingBackend.ok(page("coupon", filter(b, "coupons", "userId", request.param("userId")))));
        backend.on("paidMembershiplevel", (b, request) -> VendingBackend.ok(b.data.get("vipLevels")));
        backend.on("venderGetOrders", (b, request) -> VendingBackend.ok(page("list", filter(b, "orders", "userId", request.param("userId")))));
        backend.on("marketing_laoShiFu/laoShiFuList", (b, request) -> VendingBackend.ok(page("coupon", filter(b, "laoShiFu", "sharePerson", request.param("sharePerson")))));
        backend.on("paidMembershipOrder", (b, request) -> {
            if (find(b, "vipLevels", "level", request.param("level")) == null || find(b, "users", "id", request.param("userId")) == null) {
                return VendingBackend.answer(1, "会员类型不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("prepayId", "wx-prepay-" + (b.data.getAsJsonArray("vipOrders").size() + 1));
            order.addProperty("userId", request.param("userId"));
            order.addProperty("level", request.param("level"));
            b.data.getAsJsonArray("vipOrders").add(order);
            return VendingBackend.ok(payRequest(order.get("prepayId").getAsString()));
        });
        backend.on("wxAuthorizeLanding", (b, request) -> {
            JsonElement userId = b.data.getAsJsonObject("wxCodes").remove(String.valueOf(request.param("code")));
            return userId == null ? VendingBackend.answer(1, "授权失败") : VendingBackend.ok(answer(b, find(b, "users", "id", userId.getAsString())));
        });
    }

    /**
     * What WeChat's notice of a paid order does at the backend (a test calls it where it sets the
     * payment paid): the order's user becomes a member of its level, until its months and days from now.
     */
    public static void notifyPaid(VendingBackend backend, String prepayId) {
        JsonObject order = find(backend, "vipOrders", "prepayId", prepayId);
        JsonObject level = find(backend, "vipLevels", "level", order.get("level").getAsString());
        JsonObject user = find(backend, "users", "id", order.get("userId").getAsString());
        String day = level.get("day").getAsString();
        user.addProperty("level", order.get("level").getAsString());
        user.addProperty("levelType", "2");
        user.addProperty("endTime", LocalDateTime.now().plusMonths(level.get("month").getAsInt()).plusDays(day.isEmpty() ? 0 : Integer.parseInt(day))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    /** The WeChat pay request of a prepared order, as the app sends it to WeChat. */
    static JsonObject payRequest(String prepayId) {
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", "YOUR_APP_ID");
        pay.addProperty("partnerId", "1900000001");
        pay.addProperty("prepayId", prepayId);
        pay.addProperty("packageValue", "Sign=WXPay");
        pay.addProperty("nonceStr", Integer.toHexString(RANDOM.nextInt()));
        pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return pay;
    }

        private static Object sendCode(VendingBackend backend, VendingBackend.Request request) {
        backend.data.getAsJsonObject("smsCodes").addProperty(request.param("mobile"), String.format("%06d", RANDOM.nextInt(1000000)));
        return VendingBackend.ok(null);
    }

    private static boolean takeCode(VendingBackend backend, VendingBackend.Request request, String name) {
        JsonElement code = backend.data.getAsJsonObject("smsCodes").get(request.param("mobile"));
        if (code == null || !code.getAsString().equals(request.param(name))) return false;
        backend.data.getAsJsonObject("smsCodes").remove(request.param("mobile"));
        return true;
    }

    /** Gives the user the coupons listed under the key, once, when its levelType is one of those named. */
    private static boolean give(VendingBackend backend, String userId, String key, String levelTypes) {
        JsonObject user = find(backend, "users", "id", userId);
        if (user == null || user.has(key) || !levelTypes.contains(user.get("levelType").getAsString())) return false;
        user.addProperty(key, true);
        JsonArray coupons = backend.data.getAsJsonArray("coupons");
        for (JsonElement template : backend.data.getAsJsonArray(key)) {
            JsonObject coupon = template.getAsJsonObject().deepCopy();
            coupon.addProperty("userId", user.get("id").getAsInt());
            coupon.addProperty("id", coupons.size() + 1);
            coupons.add(coupon);
        }
        return true;
    }

    private static JsonObject answer(VendingBackend backend, JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        int usable = 0;
        for (JsonElement coupon : filter(backend, "coupons", "userId", user.get("id").getAsString())) {
            if (coupon.getAsJsonObject().get("status").getAsString().equals("0")) usable++;
        }
        answer.addProperty("coupon", usable);
        answer.addProperty("orderNumber", filter(backend, "orders", "userId", user.get("id").getAsString()).size());
        return answer;
    }

    private static JsonObject page(String name, JsonArray rows) {
        JsonObject page = new JsonObject();
        page.add(name, rows);
        return page;
    }

    private static JsonObject find(VendingBackend backend, String key, String field, String value) {
        JsonArray rows = filter(backend, key, field, value);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static JsonArray filter(VendingBackend backend, String key, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : backend.data.getAsJsonArray(key)) {
            if (row.getAsJsonObject().has(field) && row.getAsJsonObject().get(field).getAsString().equals(value)) rows.add(row);
        }
        return rows;
    }
}
