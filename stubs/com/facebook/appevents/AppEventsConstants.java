// Stands in for the Facebook SDK's AppEventsConstants: the standard event and parameter names.
package com.facebook.appevents;

/**
 * Keeps only seven of the SDK's many event and parameter names.
 */
public final class AppEventsConstants {

    public static final String EVENT_NAME_ADDED_TO_WISHLIST = "fb_mobile_add_to_wishlist";
    public static final String EVENT_NAME_ADDED_TO_CART = "fb_mobile_add_to_cart";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";

    private AppEventsConstants() {
    }
}
