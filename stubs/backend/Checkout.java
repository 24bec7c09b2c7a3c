package stubs.backend;

/*
 Stands in for the servers' checkout side, over the same in-memory state as Store: the
 orders the app records before it opens a payment gateway (pretransactions), the gateway order that
 Razorpay's checkout is opened with, the confirmation after a payment, and access codes. There is
 no gateway here, so no payment is received unless a test says so (receivePayment): an order stays
 unpaid and adds nothing to the library, and each gateway's final call refuses it; only an order that the server prices at zero (its promo code covers the whole price), an
 access code, or a free item (see Store.addToLibrary) opens a course. Prices are the stored ones,
 never the amount the app sends.
 Seed key "checkout": per organisation alias, "users" and "courses" (added to the organisation's; a
 course's "productVariants" are its plans, each with "validityVariants" priced on their own),
 "accessCodes" ([{code, courseId, uses}]: how many more times the code may be redeemed) and
 "promoCodes" ([{_id, code, percentOff, courses, maxDiscount}]: percent off the stored price of those
 courses, at most maxDiscount when given) and "creditValue" (what one wallet credit is worth, 1 when
 absent). A user's "wishlist" is the list of course ids the user saved. Wallet credits (the user's
 wallet balance) go towards an order only up to its price; they are spent only when the order needs
 no payment, since no payment is ever received here.
 A guest (no user signed in) may record an order and pay it at the gateway, which names the buyer's email:
 on its confirmation the order goes to the user of that email, or to a new account (its password answered
 once, as the servers mail it).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

final class Checkout {

    private final Store store;
    private final JsonObject data;
    // ORDERID -> the recorded order (userId, orgId, items, amount, gateway, status)
    final Map<String, JsonObject> orders = new LinkedHashMap<>();

    Checkout(Store store, JsonObject data, Iterable<JsonObject> orgs) {
        this.store = store;
        this.data = data == null ? new JsonObject() : data;
        for (JsonObject org : orgs) {
            JsonObject mine = orgData(org);
            for (JsonElement u : Store.arr(mine, "users")) Store.arr(org, "users").add(u.deepCopy());
            for (JsonElement c : Store.arr(mine, "courses")) Store.arr(org, "courses").add(c.deepCopy());
        }
    }

    private JsonObject orgData(JsonObject org) {
        String alias = Store.str(org, "alias");
        return data.has(alias) ? data.getAsJsonObject(alias) : new JsonObject();
    }

    /**
     * Records the app's order before payment; null when the transaction text is no order of this
     * user. A membership is priced by its plan (the subscription period the app sends).
     */
    JsonObject recordOrder(JsonObject org, JsonObject user, String transactionText, String plan) {
        if (!transactionText.startsWith("{")) return null;
        JsonObject t = JsonParser.parseString(transactionText).getAsJsonObject();
        String orderId = Store.str(t, "ORDERID");
        if (orderId.isEmpty() || orders.containsKey(orderId)) return null;
        JsonArray items = new JsonArray();
        // a course bought in one of its plans names the plan (its validity variant) as vid
        Map<String, String> plans = new LinkedHashMap<>();
        for (JsonElement e : Store.arr(t, "items")) {
            items.add(itemId(e.getAsJsonObject()));
            if (e.getAsJsonObject().has("vid")) plans.put(itemId(e.getAsJsonObject()), Store.str(e.getAsJsonObject(), "vid"));
        }
        JsonObject priced = price(org, items, promoById(org, Store.str(t, "promocodeId")), plan, plans);
        // credits the app says it uses count as much as the wallet allows for this total
        JsonObject credits = t.has("creditsUsed") && user != null ? credits(org, user, Store.num(priced, "total")) : null;
        double creditsValue = credits == null ? 0 : Store.num(credits, "creditsValue");
        priced.addProperty("total", Math.max(0, Store.num(priced, "total") - creditsValue));
        // an item the server does not sell is never had for nothing
        boolean free = Store.num(priced, "total") <= 0 && items.size() > 0 && !priced.has("unknownItem") && user != null;
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        // a guest's order has no user until its payment is confirmed
        order.addProperty("userId", user == null ? "" : Store.str(user, "_id"));
        order.addProperty("orgId", Store.str(org, "_id"));
        order.add("items", items);
        order.add("plans", new com.google.gson.Gson().toJsonTree(plans));
        order.addProperty("amount", Store.num(priced, "total"));
        order.addProperty("promoCode", Store.str(t, "promocode"));
        order.addProperty("gateway", Store.str(t, "paymentGateway"));
        order.addProperty("status", free ? "processed" : "initiated");
        order.addProperty("paid", false);
        orders.put(orderId, order);
        // nothing to pay: the order is processed at once, its credits are spent and its courses enter the library
        if (free && credits != null) {
            JsonObject wallet = user.getAsJsonObject("wallet");
            wallet.addProperty("balance", Store.num(wallet, "balance") - Store.num(credits, "creditsApplicable"));
        }
        if (free) {
            for (JsonElement id : items) {
                JsonObject c = store.course(org, id.getAsString());
                if (c != null) store.addCourse(user, Store.str(c, "_id"), orderId);
            }
        }
        return order;
    }

    /** The stored promo code with this code (any case), or null. */
    JsonObject promoByCode(JsonObject org, String code) {
        for (JsonElement e : Store.arr(orgData(org), "promoCodes")) {
            if (Store.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject promoById(JsonObject org, String id) {
        for (JsonElement e : Store.arr(orgData(org), "promoCodes")) {
            if (!id.isEmpty() && Store.str(e.getAsJsonObject(), "_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The item ids of the app's items text (a JSON array of store items). */
    static JsonArray itemIds(String itemsText) {
        JsonArray ids = new JsonArray();
        if (!itemsText.startsWith("[")) return ids;
        for (JsonElement e : JsonParser.parseString(itemsText).getAsJsonArray()) ids.add(itemId(e.getAsJsonObject()));
        return ids;
    }

    /** The app sends the item as it had it: the id as _id, itemId, or (a membership) id. */
    private static String itemId(JsonObject item) {
        for (String key : new String[]{"_id", "itemId", "id"}) {
            if (!Store.str(item, key).isEmpty()) return Store.str(item, key);
        }
        return "";
    }

    JsonObject price(JsonObject org, JsonArray itemIds, JsonObject promo) {
        return price(org, itemIds, promo, "", Map.of());
    }

    /**
     * The order's price from the stored prices: total, totalWOPromo, discount (the promo's share of
     * the covered courses); "unknownItem" when an item is none the organisation sells, or names a plan
     * that its course does not have.
     */
    JsonObject price(JsonObject org, JsonArray itemIds, JsonObject promo, String plan, Map<String, String> plans) {
        double full = 0, discount = 0;
        boolean unknown = false;
        for (JsonElement id : itemIds) {
            JsonObject c = store.course(org, id.getAsString());
            JsonObject item = c != null ? c : store.item(org, "packages", id.getAsString());
            if (item == null) item = membershipPlan(org, id.getAsString(), plan);
            if (c != null && plans.containsKey(id.getAsString())) item = validityVariant(c, plans.get(id.getAsString()));
            if (item == null) item = store.item(org, "liveSessions", id.getAsString());
            if (item == null) unknown = true;
            double price = item == null ? 0 : Store.num(item, "price");
            full += price;
            if (promo != null && c != null && Store.arr(promo, "courses").contains(c.get("_id"))) {
                discount += price * Store.num(promo, "percentOff") / 100;
            }
        }
        if (promo != null && promo.has("maxDiscount")) discount = Math.min(discount, Store.num(promo, "maxDiscount"));
        JsonObject out = new JsonObject();
        out.addProperty("totalWOPromo", full);
        out.addProperty("discount", discount);
        out.addProperty("total", Math.max(0, full - discount));
        if (unknown) out.addProperty("unknownItem", true);
        return out;
    }

    /** The course's plan (validity variant) with this id, or null. */
    private static JsonObject validityVariant(JsonObject course, String id) {
        for (JsonElement p : Store.arr(course, "productVariants")) {
            for (JsonElement v : Store.arr(p.getAsJsonObject(), "validityVariants")) {
                if (Store.str(v.getAsJsonObject(), "id").equals(id)) return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** The organisation's membership with this id, priced by its enabled plan of this period; null when there is none. */
    private static JsonObject membershipPlan(JsonObject org, String id, String period) {
        JsonObject m = org.has("membership") ? org.getAsJsonObject("membership") : null;
        if (m == null || !Store.str(m, "_id").equals(id)) return null;
        for (JsonElement e : Store.arr(m, "subscriptions")) {
            JsonObject sub = e.getAsJsonObject();
            if (sub.has("enabled") && sub.get("enabled").getAsBoolean() && Store.str(sub, "subscriptionRecurPeriod").equals(period)) {
                JsonObject out = new JsonObject();
                out.addProperty("price", Store.num(sub, "subscriptionDiscountedAmount"));
                return out;
            }
        }
        return null;
    }

    /** The order of this user (a guest's order when user is null), or null. */
    JsonObject order(JsonObject user, String orderId) {
        JsonObject o = orders.get(orderId);
        return o != null && Store.str(o, "userId").equals(user == null ? "" : Store.str(user, "_id")) ? o : null;
    }

    /**
     * For tests only: the gateway has taken the payment of this unpaid order (as a buyer paying at the
     * gateway would); answers the gateway's payment id, or null when there is no such unpaid order.
     */
    String receivePayment(String orderId, String buyerEmail) {
        JsonObject order = orders.get(orderId);
        if (order == null || order.get("paid").getAsBoolean()) return null;
        // the gateway asks a guest for the email; a signed-in buyer's order keeps its user
        if (Store.str(order, "userId").isEmpty()) {
            if (buyerEmail == null || buyerEmail.isEmpty()) return null;
            order.addProperty("buyerEmail", buyerEmail);
        }
        order.addProperty("paymentId", "pay_" + orderId);
        return Store.str(order, "paymentId");
    }

    /**
     * The order of this user (a guest's when user is null) whose field key holds this value and whose
     * payment the gateway took; null when the gateway took no such payment.
     */
    JsonObject received(JsonObject user, String key, String value) {
        for (JsonObject order : orders.values()) {
            if (value.isEmpty() || !Store.str(order, key).equals(value)) continue;
            return order.has("paymentId") && order(user, Store.str(order, "orderId")) != null ? order : null;
        }
        return null;
    }

    /**
     * The app's confirmation of a payment the gateway took (see received): the order is paid and
     * processed, its courses enter the library and its live sessions register the user. A guest's order
     * goes to the user of the buyer's email, or to a new account. Answers the order with the buyer's
     * email, and for a guest whether the account is new, with its password.
     */
    JsonObject confirmPayment(JsonObject org, JsonObject user, JsonObject order) {
        String password = null;
        boolean guest = user == null;
        if (guest) {
            user = store.userByEmail(org, Store.str(order, "buyerEmail"));
            if (user == null) {
                password = java.util.UUID.randomUUID().toString().substring(0, 12);
                JsonObject fields = new JsonObject();
                fields.addProperty("email", Store.str(order, "buyerEmail"));
                fields.addProperty("password", password);
                user = store.createUser(org, fields);
            }
            order.addProperty("userId", Store.str(user, "_id"));
        }
        if (!order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            order.addProperty("status", "processed");
            for (JsonElement id : Store.arr(order, "items")) {
                JsonObject c = store.course(org, id.getAsString());
                if (c != null && !store.owns(user, "library", "courseId", Store.str(c, "_id"))) {
                    store.addCourse(user, Store.str(c, "_id"), Store.str(order, "orderId"));
                }
                // a live session's seat: the user is registered
                if (store.item(org, "liveSessions", id.getAsString()) != null && !store.owns(user, "liveSessions", "id", id.getAsString())) {
                    Store.arr(user, "liveSessions").add(id.getAsString());
                }
            }
        }
        JsonObject out = order.deepCopy();
        out.remove("buyerEmail");
        out.addProperty("email", Store.str(user, "email"));
        if (password != null) out.addProperty("password", password);
        if (guest) out.addProperty("newUser", password != null);
        return out;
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
     * A gateway request's signature (SHA-512, hex) over its fields and this server's secret; null when the
     * amount asked for is not the order's.
     */
    String sign(JsonObject order, String amount, String fields) {
        try {
            if (Math.abs(Double.parseDouble(amount) - Store.num(order, "amount")) > 0.005) return null;
            byte[] digest = java.security.MessageDigest.getInstance("SHA-512")
                    .digest((fields + "|" + Store.str(order, "orgId") + "-secret").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NumberFormatException | java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** What one wallet credit of this organisation is worth. */
    private double creditValue(JsonObject org) {
        double v = Store.num(orgData(org), "creditValue");
        return v > 0 ? v : 1;
    }

    /**
     * The credits of the user's wallet that an amount can take: creditsApplicable (whole credits,
     * no more than the balance nor than the amount), creditsValue (their worth), monetaryValue (one
     * credit's worth), walletBalance.
     */
    JsonObject credits(JsonObject org, JsonObject user, double amount) {
        JsonObject wallet = user.has("wallet") ? user.getAsJsonObject("wallet") : new JsonObject();
        double balance = Store.num(wallet, "balance");
        double value = creditValue(org);
        double applicable = Math.max(0, Math.min(Math.floor(balance), Math.floor(amount / value)));
        JsonObject out = new JsonObject();
        out.addProperty("creditsApplicable", applicable);
        out.addProperty("creditsValue", applicable * value);
        out.addProperty("monetaryValue", value);
        out.addProperty("walletBalance", balance);
        return out;
    }

    /**
     * The promo codes that take something off these items ("applicablePromoCodes": code, discountValue
     * (percent), maxDiscountValue, discountedAmount (the items' total after the code)), and the code that
     * leaves the lowest total ("bestPromoCode").
     */
    JsonObject applicablePromoCodes(JsonObject org, JsonArray itemIds) {
        JsonArray out = new JsonArray();
        String best = null;
        double bestTotal = Double.MAX_VALUE;
        for (JsonElement e : Store.arr(orgData(org), "promoCodes")) {
            JsonObject promo = e.getAsJsonObject();
            JsonObject priced = price(org, itemIds, promo);
            if (Store.num(priced, "discount") <= 0) continue;
            JsonObject item = new JsonObject();
            item.addProperty("code", Store.str(promo, "code"));
            item.addProperty("discountValue", Store.num(promo, "percentOff"));
            item.addProperty("maxDiscountValue", promo.has("maxDiscount") ? Store.num(promo, "maxDiscount") : Store.num(priced, "discount"));
            item.addProperty("discountedAmount", Store.num(priced, "total"));
            out.add(item);
            if (Store.num(priced, "total") < bestTotal) {
                bestTotal = Store.num(priced, "total");
                best = Store.str(promo, "code");
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("minOnePromoPresent", out.size() > 0);
        answer.addProperty("bestPromoCode", best);
        answer.add("applicablePromoCodes", out);
        return answer;
    }

    /** A page of the courses the user saved, as the store lists them ({"data": [...]}). */
    JsonObject wishlist(JsonObject org, JsonObject user, int skip, int limit) {
        JsonArray data = new JsonArray();
        JsonArray saved = Store.arr(user, "wishlist");
        for (int i = skip; i < saved.size() && (limit <= 0 || data.size() < limit); i++) {
            JsonObject c = store.course(org, saved.get(i).getAsString());
            if (c != null) data.add(store.courseJson(c));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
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
