/*
 * Collects the string keys used for intent extras and bundle entries about store items, purchases,
 * subscriptions, memberships and player options. Most keys are read through instance getters on
 * the single INSTANCE. Others are public static fields read directly. Several keys exist in both
 * forms as separate constants with the same text; for example, SOURCE and source both hold
 * "source".
 */
package com.galridex.reader.utility;

public final class ExtraKeys {

    /**
     * The sole instance, created in the static block; the constructor is private.
     */
    public static final ExtraKeys INSTANCE;

    /**
     * Private constants behind the getters. These blank finals are assigned exactly once in the
     * static block below.
     */
    private static final String AMOUNT_SAVED;
    private static final String COURSE_ID;
    private static final String CURRENCY_CODE;
    private static final String EVENTS_OBJECT;
    private static final String FILTERS_LIST;
    private static final String FINAL_PRICE;
    private static final String HOST_ITEM;
    private static final String IS_MEMBERSHIP;
    private static final String IS_MEMBERSHIP_NOTIFICATION;
    private static final String ITEM_PURCHASED_TYPE;
    private static final String MEMBERSHIP_ID;
    private static final String PACKAGE_ID;
    private static final String PACKAGE_VIEW_ALL;
    private static final String PLAN_TYPE;
    private static final String PROMO_CODE_APPLIED;
    private static final String RECUR_PERIOD;
    private static final String SHOW_CAPTION;
    private static final String SHOW_QUALITY;
    private static final String SHOW_SPEED;
    private static final String SOURCE;
    private static final String STORE_CATEGORY_ENTITY;
    private static final String STORE_HOME_ENTITY;
    private static final String STORE_OFFERS_ITEM;
    private static final String SUBSCRIPTION_DETAILS;
    private static final String TESTIMONIAL_ITEM;
    private static final String VARIANTS;
    private static final String WALLET_COINS_APPLIED;

    /** Keys that Kotlin callers read as static fields. */
    public static final String source = "source";
    /**
     * Apart from showNotificationDialogKey, each public field in this group repeats the text of a
     * private constant. Editing one leaves the matching getter still returning the old key.
     */
    public static final String recurPeriod = "recurPeriod";
    public static final String currencyCode = "currency_code";
    public static final String membershipId = "membership_id";
    public static final String subscriptionDetails = "subscription_details";
    public static final String storeHomeEntity = "store_home_entity";
    public static final String storeCategoryEntity = "store_category_entity";
    public static final String storeOffersItem = "store_offers_item";
    public static final String packageViewAll = "package_view_all";
    public static final String eventsObject = "events_object";
    public static final String filtersList = "filters_list";
    /**
     * Has no getter and no private counterpart.
     */
    public static final String showNotificationDialogKey = "show_notification_dialog";
    public static final String showCaption = "show_caption";
    public static final String showQuality = "show_quality";
    public static final String showSpeed = "show_speed";
    /**
     * These three are public, but they are assigned in the static block rather than inline. Each
     * holds text equal to its own name.
     */
    public static final String IS_FROM_SEARCH;
    public static final String POSITION;
    public static final String SEARCH_QUERY;

    static {
        // Runs once, when the class is first initialised. Java requires every blank static final
        // above to be assigned exactly once by the end of this block.
        INSTANCE = new ExtraKeys();
        STORE_OFFERS_ITEM = "store_offers_item";
        STORE_HOME_ENTITY = "store_home_entity";
        PACKAGE_VIEW_ALL = "package_view_all";
        EVENTS_OBJECT = "events_object";
        STORE_CATEGORY_ENTITY = "store_category_entity";
        SUBSCRIPTION_DETAILS = "subscription_details";
        RECUR_PERIOD = "recurPeriod";
        CURRENCY_CODE = "currency_code";
        MEMBERSHIP_ID = "membership_id";
        IS_MEMBERSHIP = "is_membership";
        SOURCE = "source";
        VARIANTS = "variants";
        SHOW_CAPTION = "show_caption";
        SHOW_QUALITY = "show_quality";
        SHOW_SPEED = "show_speed";
        IS_MEMBERSHIP_NOTIFICATION = "is_membership_notification";
        COURSE_ID = "courseId";
        PACKAGE_ID = "packageId";
        ITEM_PURCHASED_TYPE = "item_purchased_type";
        FINAL_PRICE = "final_price";
        AMOUNT_SAVED = "amount_saved";
        WALLET_COINS_APPLIED = "wallet_coins_applied";
        PROMO_CODE_APPLIED = "promo_code_applied";
        PLAN_TYPE = "plan_type";
        TESTIMONIAL_ITEM = "testimonial_item";
        HOST_ITEM = "host_item";
        FILTERS_LIST = "filters_list";
        SEARCH_QUERY = "SEARCH_QUERY";
        IS_FROM_SEARCH="IS_FROM_SEARCH";
        POSITION="POSITION";
    }

    /**
     * The getters return the private constants. They are instance methods, so callers reach them
     * through INSTANCE.
     */
    public final String getStoreOffersItem() {
        return STORE_OFFERS_ITEM;
    }

    public final String getStoreHomeEntity() {
        return STORE_HOME_ENTITY;
    }

    public final String getPackageViewAll() {
        return PACKAGE_VIEW_ALL;
    }

    public final String getEventsObject() {
        return EVENTS_OBJECT;
    }

    public final String getStoreCategoryEntity() {
        return STORE_CATEGORY_ENTITY;
    }

    public final String getSubscriptionDetails() {
        return SUBSCRIPTION_DETAILS;
    }

    public final String getRecurPeriod() {
        return RECUR_PERIOD;
    }

    public final String getCurrencyCode() {
        return CURRENCY_CODE;
    }

    public final String getMembershipId() {
        return MEMBERSHIP_ID;
    }

    public final String getIsMembership() {
        return IS_MEMBERSHIP;
    }

    public final String getSource() {
        return SOURCE;
    }

    public final String getShowCaption() {
        return SHOW_CAPTION;
    }

    public final String getShowQuality() {
        return SHOW_QUALITY;
    }

    public final String getShowSpeed() {
        return SHOW_SPEED;
    }

    public final String getIsMembershipNotification() {
        return IS_MEMBERSHIP_NOTIFICATION;
    }

    public final String getCourseId() {
        return COURSE_ID;
    }

    public final String getPackageId() {
        return PACKAGE_ID;
    }

    public final String getItemPurchasedType() {
        return ITEM_PURCHASED_TYPE;
    }

    public final String getFinalPrice() {
        return FINAL_PRICE;
    }

    public final String getAmountSaved() {
        return AMOUNT_SAVED;
    }

    public final String getWalletCoinsApplied() {
        return WALLET_COINS_APPLIED;
    }

    public final String getPromoCodeApplied() {
        return PROMO_CODE_APPLIED;
    }

    public final String getPlanType() {
        return PLAN_TYPE;
    }

    /**
     * Unlike the other getters, these two are static and can be called without INSTANCE.
     */
    public static String getTestimonialItem() {
        return TESTIMONIAL_ITEM;
    }

    public static String getHostItem() {
        return HOST_ITEM;
    }

    public final String getFiltersList() {
        return FILTERS_LIST;
    }

    // Keys of the purchase extras that payment screens report to analytics, and of the home tab switch
    private static final String ITEM_NAME = "item_name";
    /**
     * Unlike the constants above, these are initialised inline, and they are exposed only through
     * getters with no public field.
     */
    private static final String ITEM_ID = "item_id";
    private static final String ITEM_TYPE = "item_type";
    private static final String ITEM_PRICE = "item_price";
    private static final String DISCOUNT = "discount";
    private static final String COUPON_CODE = "coupon_code";
    private static final String IS_BUNDLE = "is_bundle";
    private static final String IS_FREE = "is_free";
    private static final String USE_INTENT_TAB = "use_intent_tab";

    public final String getItemName() {
        return ITEM_NAME;
    }

    public final String getItemId() {
        return ITEM_ID;
    }

    public final String getItemType() {
        return ITEM_TYPE;
    }

    public final String getItemPrice() {
        return ITEM_PRICE;
    }

    public final String getDiscount() {
        return DISCOUNT;
    }

    public final String getCouponCode() {
        return COUPON_CODE;
    }

    public final String getIsBundle() {
        return IS_BUNDLE;
    }

    public final String getIsFree() {
        return IS_FREE;
    }

    /**
     * Returns "use_intent_tab", the key for the home tab switch.
     */
    public final String getUseIntentTabKey() {
        return USE_INTENT_TAB;
    }

    /**
     * Private, so INSTANCE stays the only object.
     */
    private ExtraKeys() {
    }
}
