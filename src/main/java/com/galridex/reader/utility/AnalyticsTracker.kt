package com.galridex.reader.utility

import android.content.Context
import android.util.Log
import com.galridex.applicationlevel.ApplicationLevel
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import org.json.JSONObject

/**
 * The app's event tracker: a named event (trackEvent, sendEvent, logEvent, track) goes to Segment with
 * its properties, once the organisation's Segment key has installed it (ApplicationLevel.isSegmentEnabled,
 * as the screens' own Segment calls check); every call also writes a debug log line. It also hands
 * out the event names and property keys the screens put into their payloads, the current session
 * (the application object) and the app settings AppConfig builds URLs from.
 */
object AnalyticsTracker {
    private const val TAG = "AnalyticsTracker"

    @JvmField val instance = this
    @JvmField val tracker = this
    @JvmField val eventTracker = this
    @JvmField val Companion = this

    /** Login method name reported for Google sign-in. */
    @JvmField val googleLoginMethod = "google"

    fun init(context: Context) {
        Log.d(TAG, "init: analytics stand-in, nothing is sent")
    }

    fun getSession(): ApplicationLevel = ApplicationLevel.getInstance()
    fun getInstance(): ApplicationLevel = ApplicationLevel.getInstance()
    val applicationLevel: ApplicationLevel get() = ApplicationLevel.getInstance()

    @JvmStatic
    fun getPreferences(): Preferences = Preferences

    /** The settings part of the preferences: the organisation's domain and tenant. */
    object Preferences {
        fun getAppSettings(): Preferences = this
        /** The organisation's domain; before its config is loaded, the domain the user chose. */
        fun getDomain(): String? = ApplicationLevel.getInstance().getDomain().ifEmpty {
            SessionUtility.getInstance(ApplicationLevel.getInstance()).getOrgDomain()
        }
        fun getTenantId(): String? = SessionUtility.getInstance(ApplicationLevel.getInstance()).getString("tenant_id")
    }

    @JvmStatic
    fun getGoogleSignInGroup(): String = googleLoginMethod

    /** A named event: the event's name, then its properties (a JSONObject, its JSON text or a map), if any. */
    @JvmStatic
    fun trackEvent(vararg args: Any?) = send("trackEvent", args)
    @JvmStatic fun sendEvent(vararg args: Any?) = send("sendEvent", args)
    @JvmStatic fun logEvent(vararg args: Any?) = send("logEvent", args)
    @JvmStatic fun track(vararg args: Any?) = send("track", args)
    @JvmStatic fun trackTabClick(vararg args: Any?) = log("trackTabClick", args)
    @JvmStatic fun trackLoginMethodSelected(vararg args: Any?) = log("trackLoginMethodSelected", args)
    @JvmStatic fun trackLogin(vararg args: Any?) = log("trackLogin", args)
    @JvmStatic fun trackSignUpClicked(vararg args: Any?) = log("trackSignUpClicked", args)
    @JvmStatic fun trackPageExit(vararg args: Any?) = log("trackPageExit", args)
    @JvmStatic fun trackLoginSuccess(vararg args: Any?) = log("trackLoginSuccess", args)
    @JvmStatic fun logMembershipPlanClick(vararg args: Any?) = log("logMembershipPlanClick", args)
    @JvmStatic fun trackViewMoreClick(vararg args: Any?) = log("trackViewMoreClick", args)
    @JvmStatic fun trackViewAllClick(vararg args: Any?) = log("trackViewAllClick", args)
    @JvmStatic fun onUserLoggedIn(vararg args: Any?) = log("onUserLoggedIn", args)
    @JvmStatic fun identifyUser(vararg args: Any?) = log("identifyUser", args)
    @JvmStatic fun trackPaymentFailure(vararg args: Any?) = log("trackPaymentFailure", args)
    @JvmStatic fun trackCheckoutInitiated(vararg args: Any?) = log("trackCheckoutInitiated", args)
    @JvmStatic fun trackBillingDetails(vararg args: Any?) = log("trackBillingDetails", args)
    @JvmStatic fun trackChatTab(vararg args: Any?) = log("trackChatTab", args)
    @JvmStatic fun trackForumTab(vararg args: Any?) = log("trackForumTab", args)
    @JvmStatic fun trackUpdateStarted(vararg args: Any?) = log("trackUpdateStarted", args)
    @JvmStatic fun trackUpdateCanceled(vararg args: Any?) = log("trackUpdateCanceled", args)
    @JvmStatic fun trackSignupFromSocial(vararg args: Any?) = log("trackSignupFromSocial", args)
    @JvmStatic fun trackSignUp(vararg args: Any?) = log("trackSignUp", args)
    @JvmStatic fun trackMultipleAccounts(vararg args: Any?) = log("trackMultipleAccounts", args)
    @JvmStatic fun trackMembershipClick(vararg args: Any?) = log("trackMembershipClick", args)
    @JvmStatic fun trackItemClick(vararg args: Any?) = log("trackItemClick", args)
    @JvmStatic fun trackEmailEntered(vararg args: Any?) = log("trackEmailEntered", args)
    @JvmStatic fun trackPurchaseCompleted(vararg args: Any?) = log("trackPurchaseCompleted", args)
    @JvmStatic fun trackMembershipSheetOpened(vararg args: Any?) = log("trackMembershipSheetOpened", args)
    @JvmStatic fun trackCheckoutStarted(vararg args: Any?) = log("trackCheckoutStarted", args)
    @JvmStatic fun trackAlreadyEnrolledExit(vararg args: Any?) = log("trackAlreadyEnrolledExit", args)
    @JvmStatic fun logCheckoutEvent(vararg args: Any?) = log("logCheckoutEvent", args)

    /** The tracker as the checkout's billing form reaches it, for its labels and the user's id. */
    @JvmStatic fun getEventTracker(): AnalyticsTracker = this
    /** A label in the organisation's language. */
    fun getString(id: Int, key: String): String = ApplicationLevel.getInstance().getLocalizedString(id, key)
    fun getUserId(): String = ApplicationLevel.getInstance().getUserId()
    @JvmStatic fun trackAddToCart(vararg args: Any?) = log("trackAddToCart", args)
    @JvmStatic fun logPurchase(vararg args: Any?) = log("logPurchase", args)
    @JvmStatic fun logEcommerceEvent(vararg args: Any?) = log("logEcommerceEvent", args)

    private fun log(name: String, args: Array<out Any?>) {
        Log.d(TAG, name + args.contentToString())
    }

    private fun send(method: String, args: Array<out Any?>) {
        log(method, args)
        val event = args.firstOrNull() as? String ?: return
        val app = ApplicationLevel.getInstance() ?: return
        if (!app.isSegmentEnabled()) return
        val properties = Properties()
        when (val given = args.getOrNull(1)) {
            is JSONObject -> given.keys().forEach { properties.putValue(it, given.opt(it)) }
            is String -> if (given.trimStart().startsWith("{")) {
                val json = JSONObject(given)
                json.keys().forEach { properties.putValue(it, json.opt(it)) }
            }
            is Map<*, *> -> given.forEach { (key, value) -> properties.putValue(key.toString(), value) }
        }
        Analytics.with(app).track(event, properties)
    }

    /** Properties of a home-feed section, as the section's cards send them with each tap. */
    @JvmStatic
    fun buildSectionProperties(screen: String?, title: String?, eligibleForOffline: Boolean, position: Int, layout: String?): JSONObject =
        JSONObject().put(AnalyticsKeys.sourceKey(), screen).put("section_title", title)
            .put("eligible_for_offline", eligibleForOffline).put(AnalyticsKeys.positionKey(), position)
            .put(AnalyticsKeys.layoutKey(), layout)

    /** Properties of a listing page, as its cards send them with each tap. */
    @JvmStatic
    fun buildPageEvent(page: String?, title: String?, eligibleForOffline: Boolean, position: Int?, layout: String?): JSONObject =
        JSONObject().put(AnalyticsKeys.sourceKey(), page).put("section_title", title)
            .put("eligible_for_offline", eligibleForOffline).put(AnalyticsKeys.positionKey(), position)
            .put(AnalyticsKeys.layoutKey(), layout)

    /** Page properties for a screen's configuration events. */
    fun getJsonConfig(page: String?, title: String?, eligibleForOffline: Boolean, position: Int? = null, orientation: String? = null): JSONObject =
        buildPageEvent(page, title, eligibleForOffline, position, orientation)

    /** The 1-based position of a section among the visible ones (sections marked hidden before it don't count). */
    @JvmStatic
    fun getSectionPosition(position: Int, hiddenPositions: Map<Int, Boolean>?): Int =
        position + 1 - (hiddenPositions?.count { it.key < position && it.value } ?: 0)

    /** The last response stored for a key, or "" when there is none. */
    @JvmStatic
    fun getCachedResponse(key: String, context: Context): String =
        context.getSharedPreferences("analytics_cache", Context.MODE_PRIVATE).getString(key, "") ?: ""

    @JvmStatic
    fun saveResponse(key: String, context: Context, body: String?) {
        context.getSharedPreferences("analytics_cache", Context.MODE_PRIVATE).edit().putString(key, body).apply()
    }

    /** Checkout and membership events, logged like the rest. */
    object EventTracker {
        @JvmStatic fun trackMembershipSheet(vararg args: Any?) = AnalyticsTracker.log("trackMembershipSheet", args)
        @JvmStatic fun trackMembershipRenew(vararg args: Any?) = AnalyticsTracker.log("trackMembershipRenew", args)
        @JvmStatic fun logCheckoutEvent(vararg args: Any?) = AnalyticsTracker.log("logCheckoutEvent", args)
        @JvmStatic fun track(vararg args: Any?) = AnalyticsTracker.send("track", args)
        @JvmStatic fun trackMarketingConsent(eventId: String?, eventName: String?, marketingConsentChecked: Boolean) =
            AnalyticsTracker.log("trackMarketingConsent", arrayOf(eventId, eventName, marketingConsentChecked))
    }

    /** Property keys of the payloads. */
    object AnalyticsKeys {
        fun totalCount() = "total_count"
        fun itemPosition() = "item_position"
        fun isWebLink() = "is_web_link"
        fun categoryKey() = "category"
        fun isPackageKey() = "is_package"
        fun isVariantKey() = "is_variant"
        fun layoutKey() = "layout"
        fun priceKey() = "price"
        fun productIdKey() = "product_id"
        fun bookIdKey() = "book_id"
        fun orientationKey() = "orientation"
        fun sourceKey() = "source"
        fun countryCodeKey() = "country_code"
        fun courseIdKey() = "course_id"
        fun multipleVariantsKey() = "multiple_variants"
        fun packageIdKey() = "package_id"
        fun positionKey() = "position"
    }

    /** Event names. */
    object AnalyticsEvent {
        @JvmField val instance = this
        @JvmField val Companion = this
        const val rccEmailAddition = "rcc_email_addition"
        const val rccEmailOtpAttempt = "rcc_email_otp_attempt"
        const val rccEmailPhoneOtpAttempt = "rcc_email_phone_otp_attempt"
        const val rccExistingUserBack = "rcc_existing_user_back"
        const val rccOtpFailure = "rcc_otp_failure"
        const val rccPasswordBack = "rcc_password_back"
        const val rccPasswordNotesBack = "rcc_password_notes_back"
        const val rccPhoneRegisterAttempt = "rcc_phone_register_attempt"
        val defaultValue = "default"
        val source = "checkout"
        fun storeItemClickedEvent() = "store_item_clicked"
        fun loginResendEvent() = "login_resend"
        fun signupResendEvent() = "signup_resend"
        fun skipEvent() = "skip"
        fun offerBannerClick() = "offer_banner_click"
        fun otpSent() = "otp_sent"
        fun otpSignupEvent() = "otp_signup"
        fun phoneVerified() = "phone_verified"
        fun checkoutSource() = "checkout"
        fun getCheckoutSource() = checkoutSource()
        fun searchClick() = "search_click"
    }

    object EventNames {
        val removeFromCart = "remove_from_cart"
    }

    object AnalyticsEvents {
        fun courseCardTappedEvent() = "course_card_tapped"
    }

    object Events {
        const val loginSelected = "login_selected"
        const val otpRequestTimeout = "otp_request_timeout"
        const val phoneOtpTimeout = "phone_otp_timeout"
        const val signUpSelected = "sign_up_selected"
        const val skipLoginClicked = "skip_login_clicked"
    }
}
