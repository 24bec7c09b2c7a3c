// Stands in for Firebase Analytics: no Firebase project or network here, so logged events (with their
// parameters) are only kept in memory for this process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Bundle> params = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        this.params.add(params);
    }

    /** The parameters of the last event logged under that name, or null when there was none. */
    public synchronized Bundle loggedParams(String name) {
        int i = events.lastIndexOf(name);
        return i < 0 ? null : params.get(i);
    }

    /** Names of the events logged so far. */
    public List<String> loggedEvents() {
        return new ArrayList<>(events);
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEMS = "items";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }
}
