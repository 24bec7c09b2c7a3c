package stubs.backend;

/*
 Stands in for the servers' checkout side (area A3), over the same in-memory state as Store: the
 orders the app records before it opens a payment gateway (pretransactions), the gateway order that
 Razorpay's checkout is opened with, the confirmation after a payment, and access codes. There is
 no gateway here, so no payment is ever received: an order stays unpaid and adds nothing to the
 library; only an access code (or a free item, see Store.addToLibrary) opens a course.
 Seed key "checkoutA3": per organisation alias, "users" (added to the organisation's users) and
 "accessCodes" ([{code, courseId, uses}]: how many more times the code may be redeemed).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

final class CheckoutA3 {

    private final Store store;
    private final JsonObject data;
    // ORDERID -> the recorded order (userId, orgId, items, amount, gateway, status)
    final Map<String, JsonObject> orders = new LinkedHashMap<>();

    CheckoutA3(Store store, JsonObject data, Iterable<JsonObject> orgs) {
        this.store = store;
        this.data = data == null ? new JsonObject() : data;
        for (JsonObject org : orgs) {
            JsonObject mine = orgData(org);
            for (JsonElement u : Store.arr(mine, "users")) Store.arr(org, "users").add(u.deepCopy());
        }
    }

    private JsonObject orgData(JsonObject org) {
        String alias = Store.str(org, "alias");
        return data.has(alias) ? data.getAsJsonObject(alias) : new JsonObject();
    }

    /** Records the app's order before payment; null when the transaction text is no order of this user. */
    JsonObject recordOrder(JsonObject org, JsonObject user, String transactionText) {
        if (!transactionText.startsWith("{")) return null;
        JsonObject t = JsonParser.parseString(transactionText).getAsJsonObject();
        String orderId = Store.str(t, "ORDERID");
        if (orderId.isEmpty() || orders.containsKey(orderId)) return null;
        JsonArray items = new JsonArray();
        for (JsonElement e : Store.arr(t, "items")) {
            // the app sends the store item as it had it: the id as _id (or itemId)
            JsonObject i = e.getAsJsonObject();
            items.add(Store.str(i, "_id").isEmpty() ? Store.str(i, "itemId") : Store.str(i, "_id"));
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("userId", Store.str(user, "_id"));
        order.addProperty("orgId", Store.str(org, "_id"));
        order.add("items", items);
        order.addProperty("amount", Store.num(t, "TXNAMOUNT"));
        order.addProperty("gateway", Store.str(t, "paymentGateway"));
        order.addProperty("status", "initiated");
        order.addProperty("paid", false);
        orders.put(orderId, order);
        return order;
    }

    /** The order of this user, or null. */
    JsonObject order(JsonObject user, String orderId) {
        JsonObject o = orders.get(orderId);
        return o != null && Store.str(o, "userId").equals(Store.str(user, "_id")) ? o : null;
    }

    /** The gateway's order for an unpaid order: its id and the amount in the smallest unit. */
    JsonObject gatewayOrder(JsonObject order, String currency) {
        order.addProperty("gatewayOrderId", "order_" + Store.str(order, "orderId"));
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.str(order, "gatewayOrderId"));
        out.addProperty("amount", Math.round(Store.num(order, "amount") * 100));
        out.addProperty("currency", currency);
        return out;
    }

    /**
     * Redeems an access code: the course enters the library. Answers null when done, else the
     * reason it was refused.
     */
    String redeem(JsonObject org, JsonObject user, String code) {
        for (JsonElement e : Store.arr(orgData(org), "accessCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (!Store.str(c, "code").equalsIgnoreCase(code.trim())) continue;
            if (Store.num(c, "uses") <= 0) return "This code has already been used";
            JsonObject course = store.course(org, Store.str(c, "courseId"));
            if (course == null) return "This code is not valid";
            if (store.owns(user, "library", "courseId", Store.str(course, "_id"))) return "This course is already in your library";
            c.addProperty("uses", Store.num(c, "uses") - 1);
            store.addCourse(user, Store.str(course, "_id"), store.nextOrder());
            return null;
        }
        return "This code is not valid";
    }
}
