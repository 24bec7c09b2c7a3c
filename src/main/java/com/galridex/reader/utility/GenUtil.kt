/*
 * Shared helpers for screens: the login gate, JSON conversion of Bundles, unit and number
 * formatting, currency symbols, UTM extraction, keyboard control and the colored terms text. The
 * login flow runs through requireLogin, which reads the login state from SessionUtility and, for a
 * signed-out user, fills a Bundle for LoginRequiredDialog through the six-argument
 * showMessageDialog. The three-argument showMessageDialog only forwards to requireLogin.
 * setupTermsPrivacyText builds colored spans and attaches a PatternLinkifier whose click runs
 * openWebsite and openUrl. Several public functions are thin wrappers over AppUtility or over this
 * object's own extension functions, with @JvmName giving Java callers distinct names.
 */
package com.galridex.reader.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.drawer.LoginRequiredDialog
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.Subscription
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Currency
import java.util.TimeZone
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resources.ColorRes
import resources.StringRes

object GenUtil {
    @JvmField val instance = this

    private val TAG: String = "GenUtil"
    @JvmField var flag: Boolean = false

    /**
     * Builds the target from prefs.domainName with an https scheme, so openUrl leaves it
     * unchanged; the matched link text passed in as url does not affect the result.
     */
    private fun openWebsite(activity: Activity, prefs: SessionUtility, url: String) {
        openUrl(activity, "https://${prefs.domainName}")
    }

    /** Shows the login alert when nobody is signed in; true when it was shown. */
    fun showMessageDialog(activity: Activity, fromTab: String, message: String?): Boolean =
        requireLogin(activity, fromTab, message)

    /**
     * Copies the caller's navigation context into the dialog's arguments under fixed keys; null
     * values are stored as null entries.
     */
    fun showMessageDialog(
        activity: AppCompatActivity,
        message: String?,
        goToTab: String?,
        source: String?,
        sourceId: String?,
        courseWebUrl: String?
    ) {
        val b = Bundle().apply {
            putString("GO_TO_TAB", goToTab)
            putString("MESSAGE", message)
            putString("source", source)
            putString("sourceId", sourceId)
            putString("COURSE_WEB_URL", courseWebUrl)
        }

        LoginRequiredDialog().apply {
            arguments = b
            show(activity.supportFragmentManager, this.tag)
        }
    }


    /**
     * This is a member extension, so it can only be called where GenUtil is the receiver in scope,
     * for example inside with(GenUtil).
     */
    fun EditText.showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Mutates the given user object and returns that same object with a nested signupParams added.
     * source falls back to "other" when the extra is missing. org.json's put removes the key when
     * the value is null, so a missing sourceId leaves no sourceId entry.
     */
    internal fun addSignupParams(user: JSONObject, intent: Intent): JSONObject {
        val signupParams = JSONObject()
        signupParams.put("source", intent.getStringExtra("source") ?: "other")
        signupParams.put("sourceId", intent.getStringExtra("sourceId"))
        user.put("signupParams", signupParams)
        return user
    }

    /**
     * The JvmName stops this wrapper from clashing on the JVM with the extension below, which also
     * compiles to capitalizeWords(String).
     */
    @JvmName("capitalizeWordsOf")
    fun capitalizeWords(text: String): String = text.capitalizeWords()

    /**
     * Splits on single spaces and keeps any empty pieces. Only the first character of each piece
     * is uppercased; for example "hello  world" becomes "Hello  World".
     */
    fun String.capitalizeWords(): String =
        split(" ").map { it.replaceFirstChar(Char::uppercase) }.joinToString(" ")


    /**
     * Multiplies by the context's display density with no rounding; for example, 10f at density
     * 2.0 gives 20f.
     */
    fun toPixels(context: Context, value: Float): Float {
        return value * context.resources.displayMetrics.density
    }

    fun dipToPixels(resources: Resources, dipValue: Float): Float = AppUtility.dipToPixels(resources, dipValue)

    /**
     * Uses the system display metrics rather than an app context, and the result is truncated
     * toward zero. For example, 1.5 dp at density 2.75 gives 4.125, which is returned as 4; null
     * returns 0.
     */
    fun dipToPixels(dipValue: Float?): Int {
        if (dipValue == null) return 0
        val metrics = Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics).toInt()
    }

    /**
     * The JvmName avoids a JVM signature clash with the Float.applyRatio extension below.
     */
    @JvmName("applyRatioOf")
    fun applyRatio(value: Float): Int = value.applyRatio()

    @JvmName("applyRatioOfInt")
    fun applyRatio(value: Int): Int = value.toFloat().applyRatio()

    /**
     * Multiplies by 0.66 in double precision and truncates toward zero, so 100f gives 66 and 1f
     * gives 0.
     */
    fun Float.applyRatio(): Int {
        return (this * 0.66).toInt()
    }

    /**
     * Each Bundle becomes one array element: an object with a single key, the wrapped item_id
     * value as a string, which maps to an object holding all of that Bundle's wrapped entries. For
     * example, {item_id=7, name="x"} gives [{"7":{"item_id":7,"name":"x"}}]. A null list gives
     * "[]".
     */
    fun bundleListToJson(list: ArrayList<Bundle>?): String {
        val json = JSONArray()
        if (list != null) {
            for (bundle in list) {
                var item_id: String? = null
                val jsonObject = JSONObject()
                for (key in bundle.keySet()) {
                    // A JSONException on one key is swallowed, so that entry is dropped and the
                    // rest of the Bundle still converts.
                    try {
                        if (key == "item_id") {
                            item_id = JSONObject.wrap(bundle[key]).toString()
                        }
                        jsonObject.put(key, JSONObject.wrap(bundle[key]))
                    } catch (e: JSONException) {
                    }
                }
                // JSONObject.put returns its receiver, so the one-key wrapper is built and
                // appended in a single step.
                json.put(JSONObject().put(item_id, jsonObject))
            }
        }
        return json.toString()
    }

    /**
     * Same conversion as bundleListToJson but for an array, so a change to one belongs in the
     * other as well.
     */
    fun bundleArrayToJson(bundles: Array<Bundle>?): String {
        val json = JSONArray()
        if (bundles != null) {
            for (bundle in bundles) {
                var item_id: String? = null
                val jsonObject = JSONObject()
                for (key in bundle.keySet()) {
                    try {
                        if (key == "item_id") {
                            item_id = JSONObject.wrap(bundle[key]).toString()
                        }
                        jsonObject.put(key, JSONObject.wrap(bundle[key]))
                    } catch (e: JSONException) {
                    }
                }
                json.put(JSONObject().put(item_id, jsonObject))
            }
        }
        return json.toString()
    }

    /**
     * Returns null for a null string and for any text toInt rejects, such as letters, surrounding
     * spaces or values beyond Int range like "3000000000". A leading '+' or '-' is accepted.
     */
    fun parseIntOrNull(str: String?): Int? {
        var number: Int? = null
        try {
            str?.let {
                number = str.toInt()
            } ?: run { number = null }
        } catch (e: Exception) {

        }
        return number
    }


    fun getCurrencySymbol(currencyCode: String?): String? = currencySymbol(currencyCode)

    fun getOfferFields2(session: SessionUtility): JSONArray? = AppUtility.getOfferFields2(session)

    /**
     * A null code falls back to INR. Currency.getInstance throws IllegalArgumentException for a
     * code that is not ISO 4217, and symbol depends on the default locale, so USD may appear as
     * "$" or "US$".
     */
    fun currencySymbol(cartCurrency: String?): String? {
        return Currency.getInstance(cartCurrency ?: "INR").symbol
    }


    /**
     * Calendar.getInstance uses the default time zone, so this returns the device default as it is
     * at call time.
     */
    fun getCurrentTimeZone(): TimeZone {
        val calendar: Calendar = Calendar.getInstance()
        return calendar.getTimeZone()
    }


    /**
     * NaN inputs give 0.0. Otherwise the result is the percent saved: 200 and 150 give 25.0, while
     * a discounted price above the original gives a negative value, such as -20.0 for 100 and 120.
     */
    fun percentOff(original: Double, discounted: Double): Double {
        if (original.isNaN() || discounted.isNaN()) return 0.0
        return 100 - (discounted * 100 / original)
    }


    /**
     * Builds a new map on every call, so callers may modify their copy; looking up a name that is
     * not listed returns null.
     */
    fun iconCodePoints(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        map.put("OutlineCommunicationBullhorn", "\uE9B3")
        map.put("OutlineCommunicationChat", "\uE9B4")
        map.put("OutlineCommunicationComment", "\uE9B8")
        map.put("OutlineCommunicationEnvelope", "\uE9BC")
        map.put("OutlineCommunicationForward", "\uE9BD")
        map.put("OutlineCommunicationLike", "\uE9BE")
        map.put("OutlineCommunicationPhone", "\uE9C3")
        map.put("OutlineCommunicationReply", "\uE9C4")
        map.put("OutlineCommunicationSend", "\uE9C5")
        map.put("OutlineCommunicationShare", "\uE9C7")
        map.put("OutlineCommunicationUser", "\uE9CB")
        map.put("OutlineCommunicationUserPlus", "\uE9CA")
        map.put("OutlineDevicesBatteryFull", "\uE9A1")
        map.put("OutlineDevicesCamera", "\uE9A7")
        map.put("OutlineDevicesDesktop", "\uE9A8")
        map.put("OutlineDevicesGamepad", "\uE9AA")
        map.put("OutlineDevicesMobilePhone", "\uE9AB")
        map.put("OutlineDevicesMouseAlt", "\uE9AC")
        map.put("OutlineDevicesPrinter", "\uE9AE")
        map.put("OutlineStatusUniversity", "\uE923")
        map.put("OutlineDevicesVideo", "\uE9B1")
        map.put("OutlineDevicesWatch", "\uE9B2")
        map.put("OutlineFilesBook", "\uE986")
        map.put("OutlineFilesBookMark", "\uE985")
        map.put("OutlineFilesClipboard", "\uE988")
        map.put("OutlineFilesCloud", "\uE98D")
        map.put("OutlineFilesCloudCheck", "\uE989")
        map.put("OutlineFilesCloudDownload", "\uE98A")
        map.put("OutlineFilesCloudUpload", "\uE98C")
        map.put("OutlineFilesDocument", "\uE98F")
        map.put("OutlineFilesFiles", "\uE994")
        map.put("OutlineFilesFileUser", "\uE993")
        map.put("OutlineFilesFolder", "\uE99B")
        map.put("OutlineFilesPicture", "\uE99E")
        map.put("OutlineStatusLightbulb", "\uE912")
        map.put("OutlineStatusPresent", "\uE91C")
        map.put("OutlineGeneralAlarm", "\uE96C")
        map.put("OutlineGeneralBag", "\uE96D")
        map.put("OutlineGeneralBank", "\uE96E")
        map.put("OutlineGeneralCalendar", "\uE970")
        map.put("OutlineGeneralCard", "\uE971")
        map.put("OutlineGeneralChartPieAlt", "\uE972")
        map.put("OutlineGeneralClock", "\uE974")
        map.put("OutlineGeneralFlaskAlt", "\uE976")
        map.put("OutlineGeneralHome", "\uE978")
        map.put("OutlineGeneralPalette", "\uE97B")
        map.put("OutlineGeneralPulse", "\uE97C")
        map.put("OutlineGeneralSun", "\uE980")
        map.put("OutlineGeneralShoppingBag", "\uE97D")
        map.put("OutlineGeneralUmbrella", "\uE982")
        map.put("OutlineGeneralWallet", "\uE983")
        map.put("OutlineInterfaceCheck", "\uE94C")
        map.put("OutlineInterfaceHotspot", "\uE956")
        map.put("OutlineInterfaceLayout", "\uE957")
        map.put("OutlineMediaFastForward", "\uE92E")
        map.put("OutlineMediaHeadphone", "\uE930")
        map.put("OutlineMediaMicrophone", "\uE933")
        map.put("OutlineMediaMusic", "\uE934")
        map.put("OutlineMediaShuffle", "\uE937")
        map.put("OutlineMediaVolumeUp", "\uE93C")
        map.put("OutlineNavigationExplore", "\uE926")
        map.put("OutlineNavigationGlobe", "\uE927")
        map.put("OutlineNavigationLocation", "\uE92B")
        map.put("OutlineStatusAward", "\uE900")
        map.put("OutlineStatusBookOpen", "\uE901")
        map.put("OutlineStatusBookmark", "\uE902")
        map.put("OutlineStatusDiamond", "\uE904")
        map.put("OutlineStatusFire", "\uE907")
        map.put("OutlineStatusHeart", "\uE90A")
        map.put("OutlineStatusEye", "\uE906")
        map.put("OutlineStatusInfoCircle", "\uE90C")
        map.put("OutlineStatusKey", "\uE90F")
        return map
    }

    /**
     * The base URL stored on ApplicationLevel wins whenever it is non-null, and the BASE_URL
     * server entry is the fallback.
     */
    fun getBaseUrl(): String {
        val baseURL = ApplicationLevel.getInstance().baseUrl
        val serverUrl = ServerUrls.getServerUrl("BASE_URL")
        return baseURL ?: serverUrl
    }

    fun getScreenWidth(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun utmParams2(): HashMap<String, String> = getUtmParams2()

    /**
     * Reads the stored UTM JSON from the app-wide SessionUtility and copies only utm_source,
     * utm_medium, utm_campaign and utm_content, each only when present. An empty stored string
     * yields an empty map, while non-empty text that is not a JSON object makes the JSONObject
     * constructor throw JSONException.
     */
    fun getUtmParams2(): HashMap<String, String> {
        val map = HashMap<String, String>()
        val sessionUtility = SessionUtility.getInstance(ApplicationLevel.getInstance())
        val utmParams = sessionUtility.utmParams
        if (utmParams.isNotEmpty()) {
            val utm = JSONObject(utmParams)
            if (utm.has("utm_source")) {
                val utmSource = utm.getString("utm_source")

                map["utm_source"] = utmSource
            }
            if (utm.has("utm_medium")) {
                val utmMedium = utm.getString("utm_medium")
                map["utm_medium"] = utmMedium
            }
            if (utm.has("utm_campaign")) {
                val utmCampaign = utm.getString("utm_campaign")
                map["utm_campaign"] = utmCampaign
            }
            if (utm.has("utm_content")) {
                val utmContent = utm.getString("utm_content")
                map["utm_content"] = utmContent
            }
        }
        return map
    }

    /**
     * Flag 0 requests hiding without conditions; the view only supplies the window token, so any
     * view attached to the same window works.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Returns true when the user is signed out and the dialog was shown, so the caller should
     * stop, and false when signed in. isLoading is set before the login check whenever
     * courseWebUrl is non-empty, so it is set for signed-in users too. A null or empty message
     * falls back to the localized login_my_course_alert text.
     */
    fun requireLogin(
        activity: Activity,
        fromTab: String,
        message: String?,
        source: String? = null,
        sourceId: String? = null,
        courseWebUrl: String? = null
    ): Boolean {

        if (!courseWebUrl.isNullOrEmpty()) {
            AppUtils.isLoading = true
        }

        if (!SessionUtility.getInstance(activity).isLoggedIn) {
            val msg =
                if (message.isNullOrEmpty()) ApplicationLevel.getInstance()
                    .getLocalizedString(StringRes.login_my_course_alert, "login_my_course_alert") else message
            // The activity must be an AppCompatActivity or the cast throws ClassCastException;
            // fromTab is passed in the goToTab position.
            showMessageDialog(
                activity as AppCompatActivity,
                msg,
                fromTab,
                source,
                sourceId,
                courseWebUrl
            )
            return true
        }
        return false
    }

    fun isValidSubscription(subscription: Subscription?): Boolean = isSubscriptionEnabled(subscription)

    /**
     * A null subscription and a null enabled value both count as disabled.
     */
    fun isSubscriptionEnabled(mySubscription: Subscription?): Boolean {
        val isSubscriptionEnabled = if (mySubscription != null) {
        mySubscription.enabled ?: false
    } else {
        false
    }
        return isSubscriptionEnabled
    }

    /**
     * The JvmName avoids a clash with the AppCompatTextView.setHtmlText extension, which compiles
     * to the same JVM signature.
     */
    @JvmName("setHtmlTextOf")
    fun setHtmlText(view: AppCompatTextView, htmlText: String) = view.setHtmlText(htmlText)

    /**
     * Compact mode separates block-level elements with single newlines.
     */
    fun AppCompatTextView.setHtmlText(htmlText: String) {
        this.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    fun openUrl(activity: Activity, url: String) {
        var formurl = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) formurl = "http://$url"
        Intent(Intent.ACTION_VIEW, Uri.parse(formurl)).also {
            activity.startActivity(it)
        }
    }

    /**
     * Truncates to Long, takes floor(log10) as the digit count minus one, and picks one unit per
     * three digits. For example, 1540f gives magnitude 3 and unit index 1, then 1.54 formats as
     * "1.5k"; 1234567f gives "1.2M", and 999f gives "999". For values below 1, log10 yields
     * -Infinity or NaN, which convert to Int.MIN_VALUE or 0, so they take the plain branch.
     * DecimalFormat follows the default locale's separators.
     */
    fun formatCompactNumber(number: Float?): String {
        if (number == null) return "0"
        val units = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
        val val1 = number.toLong()
        val magnitude =
            Math.floor(Math.log10(val1.toDouble())).toInt()
        val unitIndex = magnitude / 3
        return if (magnitude >= 3 && unitIndex < units.size) {
            val scaled = val1 / Math.pow(10.0, (unitIndex * 3).toDouble())
            DecimalFormat("#0.0").format(scaled) + units[unitIndex]
        } else {
            DecimalFormat("#,##0").format(val1)
        }
    }

    /**
     * Builds three localized pieces colored neutral, primary and neutral, joined by leading
     * spaces, then turns text matching visit_our_website into a link. That localized string is
     * compiled as a regular expression without quoting, so metacharacters such as '.' or '?' in a
     * translation change what matches.
     */
    fun setupTermsPrivacyText(
        prefs: SessionUtility,
        activity: Activity,
        txtTermsPrivacy: AppCompatTextView,
    ) {
        val app = ApplicationLevel.getInstance()
        val spannableStringBuilder = SpannableStringBuilder()
        val text1 = app.getLocalizedString(StringRes.in_the_meantime_msg, "in_the_meantime_msg")
        val spannableString1 = SpannableString(text1)
        spannableString1.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, ColorRes.colorNeutral50)),
            0,
            spannableString1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(spannableString1)

        val text2 = app.getLocalizedString(StringRes.visit_our_website, "visit_our_website")
        // The leading space separates this piece from the previous one, and the color span covers
        // that space as well.
        val spannableString2 = SpannableString(" $text2")
        spannableString2.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, ColorRes.colorPrimary40)),
            0,
            spannableString2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(spannableString2)

        val text3 = app.getLocalizedString(StringRes.check_our_products, "check_our_products")
        val spannableString3 = SpannableString(" $text3")
        spannableString3.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, ColorRes.colorNeutral50)),
            0,
            spannableString3.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The spanned text is appended here, so this part keeps its own color span.
        spannableStringBuilder.append(spannableString3)
        // BufferType.SPANNABLE keeps the view's text a Spannable after it is set.
        txtTermsPrivacy.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)

        // Makes the "visit our website" text clickable
        val pattern = Pattern.compile(app.getLocalizedString(StringRes.visit_our_website, "visit_our_website"))
        // The link color is the same colorPrimary40 already given to this piece's span.
        PatternLinkifier().addPattern(pattern, ContextCompat.getColor(activity, ColorRes.colorPrimary40)) {
            openWebsite(activity, prefs, it)
        }.applyTo(txtTermsPrivacy)
    }

}
