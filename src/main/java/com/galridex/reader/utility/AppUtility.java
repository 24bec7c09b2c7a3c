/*
 * Static helpers shared by the app's screens, grouped roughly as network checks, navigation and
 * login/logout, device and account data, sign-up and profile checks, formatting, course-type
 * tests, file and bitmap work, and catalogue parsing. Most session-dependent methods go through
 * SessionUtility.getInstance(context), and many read the organisation config held there, so a
 * non-null context is needed for them. Catalogue parsing centres on parseBookEntity: the course,
 * store and continue-watching parsers call it, and the library variants then pass the result
 * through withLibraryState. Many public methods are aliases that forward to one implementation, so
 * changing that implementation changes every alias. The public static flags and counters are plain
 * mutable fields shared by the whole process, with no synchronisation.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.ReviewsEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.models.StoreOffersItem;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;

/**
 * Static helpers shared by the screens: network state, formatting, navigation intents, the
 * parsing of catalogue JSON into entities, and the session-wide flags. AppUtils is the same class
 * under its other name.
 */
public class AppUtility {
    /**
     * Log tag for the Log.d and Log.e calls made in this class.
     */
    public static final String TAG = "AppUtility";

    /** Status a response carries until the server answers (no HTTP status yet). */
    public static int pendingCount = 0;
    /**
     * These seven constants all hold 0, so testing a code against any of them is the same test;
     * only URL_NOT_FOUND differs, with the HTTP 404 status.
     */
    public static final int DEFAULT_RESPONSE_CODE = 0;
    public static final int defaultResponseCode = 0;
    public static final int defaultStatusCode = 0;
    public static final int DEFAULT_STATUS_CODE = 0;
    public static final int defaultStatus = 0;
    public static final int UNKNOWN_ERROR = 0;
    public static final int FAILED = 0;
    public static final int URL_NOT_FOUND = 404;

    /** Set while a course page or a login started from it is loading. */
    public static boolean isLoading = false;
    /**
     * These are mutable process-wide flags that start false and go back to false only when the
     * process restarts.
     */
    public static boolean isDebugMode = false;
    public static boolean isEnabled = false;

    // ---- network ----

    public static boolean isNetworkConnected(Context context) {
        // A null context or a missing connectivity service counts as offline instead of throwing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // getActiveNetworkInfo returns null when there is no default network, which gives false;
        // isConnected is true only once the connection is established, not while it is still
        // connecting.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * isNetworkAvailable and isOnline both forward here, so all three always give the same answer.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

    // ---- dialogs, toolbar, navigation ----

    public static void showAlertDialog(Context context, String title, String message) {
        AppUtilsKt.showAlertDialog(context, title, message);
    }

    /** Shows the login prompt when nobody is signed in; true when it was shown. */
    public static boolean showLoginPrompt(Activity activity, String fromTab, String message) {
        // The result of GenUtil.INSTANCE.requireLogin is returned unchanged, and the last three
        // arguments are always passed as null.
        return GenUtil.INSTANCE.requireLogin(activity, fromTab, message, null, null, null);
    }

    public static void setupToolbar(AppCompatActivity activity, String title, int navigationIcon) {
        // A layout without a view of id IdRes.toolbar only gets its window title set, with no up
        // arrow and no navigation listener.
        Toolbar toolbar = activity.findViewById(IdRes.toolbar);
        if (toolbar == null) {
            activity.setTitle(title);
            return;
        }
        // Installing the toolbar as the support action bar first is what makes getSupportActionBar
        // refer to it, so the title and the up arrow land on this toolbar.
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // 0 keeps whatever navigation icon the toolbar already has, and any other value is used as
        // a drawable resource id.
        if (navigationIcon != 0) toolbar.setNavigationIcon(navigationIcon);
        // The navigation click runs the activity's ordinary back handling, so the up arrow acts
        // like the system back button.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public static void applyStatusBarStyle(Activity activity) {
        // setSystemUiVisibility replaces the whole flag set, so any system UI flags set before are
        // cleared and only the light-status-bar flag (dark icons) remains.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void tintCompoundDrawables(TextView view, int colorRes) {
        // colorRes is a colour resource id resolved against the view's own context, not a colour
        // int.
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        // The relative drawables come back as start, top, end and bottom, and empty slots are null
        // and skipped; SRC_IN keeps each drawable's shape while replacing its colours with the
        // tint.
        for (Drawable d : view.getCompoundDrawablesRelative()) {
            if (d != null) d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    public static void loadPlaceholderImage(ImageView view, String url) {
        // Glide ties the request to the view, so a later load into the same view replaces this
        // one.
        com.bumptech.glide.Glide.with(view).load(url).into(view);
    }

    /** Starts the app again from its launcher screen, on a fresh task. */
    public static void restartApp(Activity activity) {
        // When the package has no launcher activity the intent is null; the method then returns
        // without finishing the caller.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) return;
        // NEW_TASK together with CLEAR_TASK removes every activity of the existing task before the
        // launcher screen starts, so back can't return to the old screens, and finish() also ends
        // the calling activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Signed out: session cleared, the login screen opened on a fresh task. */
    public static void logout(Context context) {
        // An empty message goes to logoutAndRedirect here, whereas logoutWithMessage passes the
        // localized session-expired text.
        SessionUtility.getInstance(context).logoutAndRedirect("");
    }

    /**
     * performLogout and handleAuthFailure both just call logout, so they behave the same way.
     */
    public static void performLogout(Context context) {
        logout(context);
    }

    public static void logoutWithMessage(Context context) {
        // This is the same as logout, except that SessionUtility receives the localized
        // session_expired string instead of an empty one.
        SessionUtility.getInstance(context).logoutAndRedirect(ApplicationLevel.getInstance().getLocalizedString(resources.StringRes.session_expired, "session_expired"));
    }

    public static void handleAuthFailure(Context context) {
        logout(context);
    }

    /** A second device signed in with this account: this one is signed out. */
    public static void redirectToSecondLogin(Context context) {
        // This goes through logoutWithMessage, so the device is signed out with the same
        // session-expired text as an expired session.
        logoutWithMessage(context);
    }

    /** Opens an app link inside the app when it names a course, else in the browser. */
    public static void handleAppLink(Context context, String url, boolean fromNotification, boolean finishCaller) {
        // With a null context or an empty url nothing happens, even when finishCaller is true, so
        // the caller stays open.
        if (context == null || TextUtils.isEmpty(url)) return;
        // The group takes the path segment after "/courses/" up to the next slash, "?" or "#": a
        // url ending in "/courses/abc123?ref=x" gives the id "abc123". find() searches the whole
        // string, so the first "/courses/" in it wins.
        Matcher m = Pattern.compile("/courses/([^/?#]+)").matcher(url);
        if (m.find()) {
            Intent intent = getCourseLandingPageIntent(context);
            // The landing page gets the id under the "COURSE_ID" extra key, so the activity must
            // read that exact key.
            intent.putExtra("COURSE_ID", m.group(1));
            context.startActivity(intent);
        } else {
            openUrlInBrowser(url, context);
        }
        // Only an Activity context can be finished; it is finished after the new screen has
        // already been started.
        if (finishCaller && context instanceof Activity) ((Activity) context).finish();
    }

    public static boolean openUrlInBrowser(String url, Context context) {
        // Any failure is reported as false instead of being thrown: for example
        // ActivityNotFoundException when no app can view the URI, or the exception from a null
        // url.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static CustomTabsIntent getBrowserCustomTabIntent(Context context) {
        // setShowTitle makes the custom tab's toolbar show the page title as well as the URL. The
        // caller still has to launch the built intent with a URL.
        return new CustomTabsIntent.Builder().setShowTitle(true).build();
    }

    public static CustomTabsIntent getCustomTabLauncher(Context context) {
        return getBrowserCustomTabIntent(context);
    }

    public static Intent getCourseLandingPageIntent(Context context) {
        return new Intent(context, com.galridex.reader.activity.CourseLandingPageActivity.class);
    }

    /**
     * getCourseDetailIntent, getCourseDetailsIntent, getCourseIntent and getCourseWebIntent all
     * return the same bare landing-page intent; callers add the extras themselves, as
     * handleAppLink adds COURSE_ID.
     */
    public static Intent getCourseDetailIntent(Context context) {
        return getCourseLandingPageIntent(context);
    }

    public static Intent getCourseDetailsIntent(Context context) {
        return getCourseLandingPageIntent(context);
    }

    public static Intent getCourseIntent(Context context) {
        return getCourseLandingPageIntent(context);
    }

    public static Intent getCourseWebIntent(Context context) {
        return getCourseLandingPageIntent(context);
    }

    public static Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The HomeActivity tab (a HomeTab name) that a sign-in lands on. */
    public static String getLandingScreenTab(Context context) {
        // The app-level flag picks between "STORE" and "LIBRARY"; getDefaultTab follows the same
        // rule, while getHomeTab always gives "STORE" and getDefaultLibraryTab always gives
        // "LIBRARY".
        return ApplicationLevel.getInstance().isLandingTabEnabled() ? "STORE" : "LIBRARY";
    }

    public static String getDefaultLibraryTab(Context context) {
        return "LIBRARY";
    }

    public static String getDefaultTab(Context context) {
        return getLandingScreenTab(context);
    }

    public static String getHomeTab(Context context) {
        return "STORE";
    }

    public static boolean shouldOpenHome(Context context) {
        // Home should open exactly when the session holds a signed-in user.
        return SessionUtility.getInstance(context).isLoggedIn();
    }

    public static boolean isAppOnTop(Context context) {
        // The loop finds the running process whose name equals this package. Only
        // IMPORTANCE_FOREGROUND counts, so a process that is merely visible gives false, and so
        // does a missing list or a missing entry.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.processName.equals(context.getPackageName()))
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    public static boolean isAuthScreenNotLogin(Context context) {
        // True for any context that isn't a LoginActivity, non-activity contexts included.
        return !(context instanceof LoginActivity);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // From API 33 (TIRAMISU) the three-argument overload is used, and its flag decides whether
        // other apps may send broadcasts to the receiver; older versions have no such flag, so the
        // two-argument form is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null array counts as granted, and so does an empty array because the
        // loop never runs; the first permission that isn't granted returns false straight away.
        if (context == null || permissions == null) return true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    // ---- device and app ----

    public static String getDeviceId(Context context) {
        // ANDROID_ID is a value chosen by the platform; since API 26 it is scoped to the app's
        // signing key and the user, and it changes after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        // Manufacturer and model are joined with one space, both exactly as the Build fields
        // report them.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName comes from the package manifest. Any failure, NameNotFoundException
            // included, gives "", and a manifest without a versionName gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getAppVersion(context);
    }

    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lower-case two-letter code, which is upper-cased here. With no
        // SIM or an empty code the default locale's country is used, and that can itself be empty.
        String country = tm != null ? tm.getSimCountryIso() : null;
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.ROOT);
    }

    public static String getDefaultCountryCode(Context context) {
        // A country code configured for the organisation takes precedence over the SIM and locale
        // values.
        String code = SessionUtility.getInstance(context).getOrganisationCountryCode();
        return TextUtils.isEmpty(code) ? getSimCountry(context) : code;
    }

    public static String getCountryCode(Context context, String fallback) {
        String code = getDefaultCountryCode(context);
        // The fallback is used only when the whole chain, organisation then SIM then locale, comes
        // out empty.
        return TextUtils.isEmpty(code) ? fallback : code;
    }

    /** Registers this device's push token with the chat service (nothing without a token). */
    public static void registerFcmToken(String token) {
        // This only writes a debug line saying a token exists; the token value itself is never
        // logged.
        if (!TextUtils.isEmpty(token)) Log.d(TAG, "registerFcmToken: token present");
    }

    public static void onUserLoggedIn(Context context) {
        // user_id is read from the session when the method is called, so it must run after sign-in
        // has stored that value.
        AnalyticsTracker.onUserLoggedIn(SessionUtility.getInstance(context).getString("user_id"));
    }

    public static void logSignUpEvent(Context context) {
        // As with onUserLoggedIn, the user_id in the session at call time is what gets tracked.
        AnalyticsTracker.trackSignUp(SessionUtility.getInstance(context).getString("user_id"));
    }

    // ---- profile and sign-up fields ----

    public static boolean isValidEmail(CharSequence email) {
        // Patterns.EMAIL_ADDRESS has to match the whole input, not just part of it; null or empty
        // input gives false.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // Only a six-character minimum is checked here; isPasswordPolicyValid is the stricter
        // rule.
        return password != null && password.length() >= 6;
    }

    /** At least 8 characters with a letter and a digit. */
    public static boolean isPasswordPolicyValid(String password) {
        // matches() has to cover the whole string, hence the ".*" on both sides. "abcdefg1"
        // passes, "abcdefgh" fails for lack of a digit, and "abc12" fails on length.
        return password != null && password.length() >= 8 && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    public static InputFilter createNoWhitespaceFilter() {
        // Under the InputFilter contract, returning null accepts the typed or pasted text
        // unchanged, and returning a string replaces it. Pasting "a b" gives sb "ab", whose length
        // 2 differs from 3, so "ab" is inserted; text without whitespace returns null, which also
        // keeps its spans.
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) if (!Character.isWhitespace(source.charAt(i))) sb.append(source.charAt(i));
            return sb.length() == end - start ? null : sb.toString();
        };
    }

    /** The dial code (digits only) of a number written "+<code>-<number>", else India's (91), the app's default country. */
    public static String getCountryDialCode(Context context, String phone) {
        // "+44-7700900000" gives "44", and any number not in the "+code-number" form gives "91".
        if (phone != null && phone.startsWith("+") && phone.contains("-"))
            return phone.substring(1, phone.indexOf('-'));
        return "91";
    }

    /** The number without its "+<code>-" prefix. */
    public static String getFormattedPhoneNumber(String phone, String dialCode) {
        if (phone == null) return "";
        // The prefix has to match the given dial code exactly: "+91-98765" with "91" gives
        // "98765", while with "44" it comes back unchanged.
        String prefix = "+" + dialCode + "-";
        return phone.startsWith(prefix) ? phone.substring(prefix.length()) : phone;
    }

    private static JSONArray signupFieldsFor(Context context, String countryCode) {
        // The organisation config's "signupFields" object maps country codes to arrays of profile
        // keys; a null country code looks up the "" key.
        JSONObject fields = SessionUtility.getInstance(context).getOrganisationConfig().optJSONObject("signupFields");
        if (fields == null) return null;
        JSONArray list = fields.optJSONArray(countryCode == null ? "" : countryCode);
        // A country without its own list falls back to the "default" list, and the result is null
        // when neither list exists.
        return list != null ? list : fields.optJSONArray("default");
    }

    /** True when the country has extra sign-up fields configured. */
    public static boolean isSignupFieldsForCountry(Context context, String countryCode) {
        // An empty list counts the same as no list, and in both cases isDirectSignUpCountry is
        // true.
        JSONArray list = signupFieldsFor(context, countryCode);
        return list != null && list.length() > 0;
    }

    /** True when every sign-up field for the country is already filled in the user's profile. */
    public static boolean checkSignupFieldsForCountry(Context context, String countryCode) {
        JSONArray list = signupFieldsFor(context, countryCode);
        // With no configured fields at all, the profile counts as complete.
        if (list == null) return true;
        SessionUtility session = SessionUtility.getInstance(context);
        for (int i = 0; i < list.length(); i++) {
            // Each entry is a profile key, and the first key whose stored value is empty returns
            // false; an empty list returns true.
            if (TextUtils.isEmpty(session.getUserJsonString(list.optString(i)))) return false;
        }
        return true;
    }

    public static boolean isDirectSignUpCountry(Context context, String countryCode) {
        return !isSignupFieldsForCountry(context, countryCode);
    }

    /** True unless a profile field of the courses page (isPartOfMyCourses) is missing from the user JSON. */
    public static boolean hasCompletedProfileFields(Context context) {
        SessionUtility session = SessionUtility.getInstance(context);
        // "userProfileFields" is an array of objects, each with a "key" and an "isPartOfMyCourses"
        // flag; only flagged fields are checked.
        JSONArray fields = session.getOrganisationConfig().optJSONArray("userProfileFields");
        if (fields == null) return true;
        JSONObject user;
        try {
            // An empty stored user JSON is read as "{}", so any flagged field counts as missing.
            // User JSON that can't be parsed returns true and doesn't block the user.
            user = new JSONObject(TextUtils.isEmpty(session.getUserJson()) ? "{}" : session.getUserJson());
        } catch (JSONException e) {
            return true;
        }
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            // has() only tests whether the key is present, so a key present with an empty value
            // passes here, unlike checkSignupFieldsForCountry, which requires a non-empty value.
            if (field != null && field.optBoolean("isPartOfMyCourses", false) && !user.has(field.optString("key")))
                return false;
        }
        return true;
    }

    public static boolean isCustomFieldsComplete(Context context) {
        return hasCompletedProfileFields(context);
    }

    /** True when the signed-in user's email is verified, or the org doesn't ask for it. */
    public static boolean checkEmailVerification(Context context) {
        SessionUtility session = SessionUtility.getInstance(context);
        // When the org option is off, the result is true without the user JSON ever being read.
        return !session.isOrgOptionEnabled("userEmailVerify") || session.getUserJsonBoolean("emailVerified");
    }

    public static boolean isSettingEnabled(Context context, String key) {
        // An Android option that isn't configured counts as disabled.
        return SessionUtility.getInstance(context).getAndroidOption(key, false);
    }

    public static List<String> buildSpinnerList(String prompt, JSONArray values) {
        return prependToStringList(prompt, values);
    }

    public static List<String> prependToStringList(String first, JSONArray values) {
        List<String> list = new ArrayList<>();
        // The prompt always sits at index 0, which is also what indexOfIgnoreCase returns when
        // nothing matches, so an unmatched value selects the prompt.
        list.add(first);
        // A null array gives a list holding only the prompt; each entry is added via optString, so
        // non-string values become their string form.
        for (int i = 0; values != null && i < values.length(); i++) list.add(values.optString(i));
        return list;
    }

    // ---- offers ----

    public static boolean hasOfferFields(SessionUtility session) {
        JSONArray offers = session.getOrganisationConfig().optJSONArray("offers");
        return offers != null && offers.length() > 0;
    }

    public static JSONArray getOfferFields2(SessionUtility session) {
        JSONArray offers = session.getOrganisationConfig().optJSONArray("offers");
        // This never returns null; an empty array stands in for missing offers, so callers can
        // loop over the result directly.
        return offers != null ? offers : new JSONArray();
    }

    /** The organisation's store offers (banner image and link). */
    public static ArrayList<StoreOffersItem> getOrgOfferFields(SessionUtility session) {
        JSONArray offers = getOfferFields2(session);
        ArrayList<StoreOffersItem> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.optJSONObject(i);
            // Entries that aren't objects are skipped, and a missing imageUrl or url becomes null
            // in the item.
            if (o != null) list.add(new StoreOffersItem(o.optString("imageUrl", null), o.optString("url", null)));
        }
        return list;
    }

    // ---- formatting ----

    public static String formatMillisWithPattern(long millis, String pattern) {
        // The output uses the device's default locale and time zone. A new formatter on each call
        // means no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * formatMillisToDate and formatDate both forward to formatMillisWithPattern.
     */
    public static String formatMillisToDate(long millis, String pattern) {
        return formatMillisWithPattern(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return formatMillisWithPattern(millis, pattern);
    }

    private static Date parseIso(String iso) {
        // The patterns are tried in order and the first one that parses wins. Because the
        // formatter is set to UTC, the literal-'Z' patterns are read as UTC, while the XXX
        // patterns use the offset written in the string; a bare "yyyy-MM-dd" value gives midnight
        // UTC.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(iso);
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    public static String formatIsoDateWithPattern(String iso, String pattern) {
        // A null or unparseable string gives "" instead of a date.
        Date date = iso == null ? null : parseIso(iso);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatIsoDate(String iso) {
        return formatIsoDateWithPattern(iso, "dd MMM yyyy");
    }

    /** "HH:mm:ss" for a number of seconds. */
    public static String formatDurationHms(int seconds) {
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, giving "01:02:05"; hours aren't capped
        // at 24, so 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** "m:ss", or "h:mm:ss" from an hour on, for a number of seconds. */
    public static String formatDurationSeconds(int seconds) {
        // 59 gives "0:59" and 125 gives "2:05"; from 3600 on, the output switches to the
        // two-digit-hour form, so 3600 gives "01:00:00".
        if (seconds >= 3600) return formatDurationHms(seconds);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatFileSize(long bytes) {
        // The exponent picks the unit from "KMGTPE" at index exp-1. 1536 bytes gives exp 1 and
        // 1536/1024 = 1.5, so "1.5 KB"; 1048576 gives exp 2 and "1.0 MB"; anything below 1024
        // stays in bytes, for example "512 B".
        if (bytes < 1024) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    public static String getCurrencySymbol(String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) return "";
        try {
            // The code is read as an ISO 4217 currency code, and the symbol is the one the device
            // locale uses for it; an unknown code is returned as it is, and null or empty gives
            // "".
            return Currency.getInstance(currencyCode.toUpperCase(Locale.ROOT)).getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }

    /** Percentage off the MRP, rounded down. */
    public static int calculateDiscount(String mrp, String price) {
        try {
            double m = Double.parseDouble(mrp), p = Double.parseDouble(price);
            // MRP 500 and price 350 give 150*100/500 = 30. The int cast truncates, so MRP 300 and
            // price 199 give 33 (parseBookEntity rounds the same pair to 34). A zero or negative
            // MRP, or text that isn't numeric, gives 0.
            return m <= 0 ? 0 : (int) ((m - p) * 100 / m);
        } catch (Exception e) {
            return 0;
        }
    }

    /** "2 Videos • 1 PDF • ..." with only the non-zero counts. */
    public static String buildCountLabel(int videos, int pdfs, int others, int quizzes, int liveClasses) {
        List<String> parts = new ArrayList<>();
        // The parts always come out in the order videos, PDFs, quizzes, live classes, others,
        // whatever the parameter order. (2, 1, 0, 3, 0) gives "2 Videos • 1 PDF • 3 Quizzes", and
        // all zeros give "".
        if (videos > 0) parts.add(videos + (videos == 1 ? " Video" : " Videos"));
        if (pdfs > 0) parts.add(pdfs + (pdfs == 1 ? " PDF" : " PDFs"));
        if (quizzes > 0) parts.add(quizzes + (quizzes == 1 ? " Quiz" : " Quizzes"));
        if (liveClasses > 0) parts.add(liveClasses + (liveClasses == 1 ? " Live class" : " Live classes"));
        if (others > 0) parts.add(others + (others == 1 ? " Other" : " Others"));
        return TextUtils.join(" • ", parts);
    }

    /** "just now", "5 minutes ago", ... for a date written as the format gives it. */
    public static String timeAgo(String date, SimpleDateFormat format) {
        try {
            // diff is in seconds, and a future date makes it negative, which shows as "just now".
            // 60 seconds gives "1 minutes ago", since the plural is fixed. From 30 days (2592000
            // seconds) on, the date is shown as "dd MMM yyyy" in the device locale. A null or
            // unparseable date gives "".
            long diff = (System.currentTimeMillis() - format.parse(date).getTime()) / 1000;
            if (diff < 60) return "just now";
            if (diff < 3600) return diff / 60 + " minutes ago";
            if (diff < 86400) return diff / 3600 + " hours ago";
            if (diff < 2592000) return diff / 86400 + " days ago";
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(format.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    public static long minutesUntil(String date, SimpleDateFormat format) {
        try {
            // Integer division truncates toward zero, so 90 seconds ahead gives 1 and 90 seconds
            // past gives -1; an unparseable date gives 0, the same result as a time less than a
            // minute away.
            return (format.parse(date).getTime() - System.currentTimeMillis()) / 60000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static Long daysUntil(long millis) {
        // millis is an absolute epoch time. Truncation toward zero gives 1 for 36 hours ahead and
        // 0 for anything within a day either way.
        return (millis - System.currentTimeMillis()) / 86400000L;
    }

    public static int getDaysRemaining(long millis) {
        // The boxed Long from daysUntil is narrowed to an int.
        return daysUntil(millis).intValue();
    }

    public static boolean isNumeric(String s) {
        // Double.parseDouble accepts more than plain digits: surrounding whitespace, "1e3", "NaN",
        // "Infinity" and a trailing "d" or "f" all count as numeric.
        if (TextUtils.isEmpty(s)) return false;
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the array (e.g. a question's correct option ids) holds exactly this string. */
    public static boolean containsString(JSONArray haystack, String needle) {
        if (haystack == null || needle == null) return false;
        // Entries are compared through optString, so numeric entries match their string form: [1,
        // 2] contains "2".
        for (int i = 0; i < haystack.length(); i++) if (needle.equals(haystack.optString(i))) return true;
        return false;
    }

    public static String generateOrderId() {
        // The id is "ORD", then the epoch milliseconds, then the first six hex characters of a
        // random UUID; the random part keeps two ids made in the same millisecond apart.
        return "ORD" + System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 6);
    }

    public static String extractYoutubeId(String url) {
        if (url == null) return "";
        // The 11-character id may follow "v=", "youtu.be/", "embed/" or "shorts/". The first match
        // in the url wins, and no match gives "".
        Matcher m = Pattern.compile("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{11})").matcher(url);
        return m.find() ? m.group(1) : "";
    }

    public static String getYoutubeVideoId(String url) {
        return extractYoutubeId(url);
    }

    public static float dipToPixels(Resources resources, float dip) {
        // 16 dp at density 2.0 gives 32 px. dpToPx then truncates, so 10 dp at density 1.33
        // becomes 13.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return (int) dipToPixels(context.getResources(), dp);
    }

    public static String getMimeType(String url) {
        // An extension the map doesn't know, or a url from which no extension can be taken, falls
        // back to "text/html".
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type != null ? type : "text/html";
    }

    // ---- course types ----

    /** Courses whose items live on SD card storage. */
    public static boolean isSdCardStorage(String type) {
        return "sdcard".equalsIgnoreCase(type);
    }

    // the course types whose contents and lessons are kept on the device (their download folders: "normal", "gamified")
    public static boolean isSpecialType(String courseType) {
        // The type tests ignore case; isNormalType, isDownloadSupported and needsAssessmentMeta
        // are worded as exclusions, so a null or unknown type passes all three.
        return "normal".equalsIgnoreCase(courseType) || "gamified".equalsIgnoreCase(courseType);
    }

    public static boolean isNormalType(String courseType) {
        // isNormalType is true for any type other than assessment, live and webinar, so "sdcard",
        // "package" and "preview" all count as normal.
        return !("assessment".equalsIgnoreCase(courseType) || "live".equalsIgnoreCase(courseType) || "webinar".equalsIgnoreCase(courseType));
    }

    public static boolean isNonDownloadableCourse(String courseType) {
        // Only live, webinar and package count here, and isDownloadSupported is exactly the
        // negation of this test.
        return "live".equalsIgnoreCase(courseType) || "webinar".equalsIgnoreCase(courseType) || "package".equalsIgnoreCase(courseType);
    }

    public static boolean isDownloadSupported(String courseType) {
        return !isNonDownloadableCourse(courseType);
    }

    public static boolean isGamified(String courseType) {
        return "gamified".equalsIgnoreCase(courseType);
    }

    // A test opened online takes its meta (type, instructions, attempts) from the server, except in a course read from the device's card
    public static boolean needsAssessmentMeta(String courseType) {
        return !"sdcard".equalsIgnoreCase(courseType);
    }

    // ---- files and bitmaps ----

    public static boolean deleteDirectory(File dir) {
        // File.delete fails on a directory that isn't empty, so the contents are removed
        // depth-first first. Failures on children are ignored, and the result reflects only the
        // final delete; a plain file passed in is deleted directly, since listFiles returns null
        // for it.
        if (dir == null || !dir.exists()) return false;
        File[] children = dir.listFiles();
        if (children != null) for (File c : children) {
            if (c.isDirectory()) deleteDirectory(c);
            else c.delete();
        }
        return dir.delete();
    }

    public static long folderSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        // A single file gives its length; a directory whose listing fails (listFiles returns null)
        // adds nothing. The sizes are file lengths, not the disk blocks they occupy.
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) for (File c : children) size += folderSize(c);
        return size;
    }

    public static long getDirectorySize(File dir) {
        return folderSize(dir);
    }

    public static boolean hasDownloadedFiles(File dir) {
        if (dir == null || !dir.exists()) return false;
        File[] children = dir.listFiles();
        // listFiles returns null for a plain file, which then counts as downloaded; an unreadable
        // directory doesn't. A file anywhere in the tree gives true, while a tree made only of
        // empty folders gives false.
        if (children == null) return dir.isFile();
        for (File c : children) if (c.isFile() || hasDownloadedFiles(c)) return true;
        return false;
    }

    public static String getDownloadedFileUri(Context context, String name) {
        return Uri.fromFile(new File(context.getExternalFilesDir(null), name)).toString();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Data is copied in 8 KB chunks until read returns -1 at end of stream; neither stream is
        // closed here, so the caller still owns both.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100. JPEG has no alpha channel, so transparent pixels don't
        // survive the encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** The name a picked image is uploaded under once re-encoded as JPEG: its extension becomes .jpg. */
    public static String jpegFileName(String fileName) {
        // "photo.png" becomes "photo.jpg", "a.tar.gz" becomes "a.tar.jpg", "scan" becomes
        // "scan.jpg"; a leading dot (dot == 0) isn't treated as an extension, so ".hidden" becomes
        // ".hidden.jpg".
        int dot = fileName.lastIndexOf('.');
        return (dot > 0 ? fileName.substring(0, dot) : fileName) + ".jpg";
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, int quality) {
        return bitmapToJpegBytes(bitmap, quality);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // options must come from a bounds-only decode (inJustDecodeBounds), so that outWidth and
        // outHeight hold the real image size. For a 4000x3000 image and a 1000x750 request the
        // sample becomes 2, then 4; at 8 the halved height of 375 falls below 750, so the result
        // is 4. The result is always a power of two, and the decoded image is never smaller than
        // requested.
        int sample = 1;
        while (options.outHeight / (sample * 2) >= reqHeight && options.outWidth / (sample * 2) >= reqWidth) sample *= 2;
        return sample;
    }

    // ---- JSON ----

    /** [{key: value} ...] or [{_id, value}] turned into one object. */
    public static JSONObject convertArrayToObject(JSONArray array) throws JSONException {
        JSONObject out = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // An item holding both _id and value adds only that one pair, and its other keys are
            // ignored; other items have all their keys copied. Later items overwrite earlier keys,
            // so [{"_id":"x","value":1},{"y":2}] gives {"x":1,"y":2}, and an entry that isn't an
            // object throws.
            if (item.has("_id") && item.has("value")) {
                out.put(item.getString("_id"), item.get("value"));
                continue;
            }
            java.util.Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, item.get(k));
            }
        }
        return out;
    }

    /** The offline analytics sync payload: the data plus who sent it from which device. */
    public static JSONObject buildAnalyticsPayload(JSONObject data) throws JSONException {
        // The object passed in is changed and returned; it isn't copied, and any existing userId,
        // orgId or deviceName keys are overwritten.
        ApplicationLevel app = ApplicationLevel.getInstance();
        data.put("userId", app.getUserId());
        data.put("orgId", app.getOrganisationId());
        data.put("deviceName", app.getDeviceName());
        return data;
    }

    /** Keeps the six most recently opened books, newest first. */
    public static JSONArray sortAndLimitTop6(JSONArray books) {
        List<JSONObject> list = new ArrayList<>();
        // Entries that aren't objects are dropped. The sort is by "time", newest first, and a
        // missing time counts as 0, which puts it last; Collections.sort is stable, so equal times
        // keep their input order.
        for (int i = 0; i < books.length(); i++) if (books.optJSONObject(i) != null) list.add(books.optJSONObject(i));
        Collections.sort(list, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        JSONArray out = new JSONArray();
        for (int i = 0; i < Math.min(6, list.size()); i++) out.put(list.get(i));
        return out;
    }

    // ---- course reports and validity ----

    public static void updateCourseReport(JSONObject report, String courseId, SessionUtility session) {
        // updateCourseReport and syncCourseReport both just store the report through the session
        // under the course id.
        session.saveCourseReport(courseId, report);
    }

    public static void syncCourseReport(JSONObject report, String courseId, SessionUtility session) {
        updateCourseReport(report, courseId, session);
    }

    /** Records as downloaded on this device the courses the server lists for it (a JSON array of ids or course objects). */
    public static void syncDownloadedCourses(String downloadedCourses) {
        // The session is taken from the application-level instance, so no screen context is
        // needed.
        SessionUtility session = SessionUtility.getInstance(ApplicationLevel.getInstance());
        try {
            // JSONArray parses the whole text before the loop starts, so malformed JSON adds no
            // ids at all and is only logged; null or empty text means an empty list.
            JSONArray list = new JSONArray(TextUtils.isEmpty(downloadedCourses) ? "[]" : downloadedCourses);
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                // An object entry gives its courseId, else its _id; a string entry gives itself.
                // An object with neither gives "", which is skipped.
                String id = o != null ? o.optString("courseId", o.optString("_id")) : list.optString(i);
                if (!TextUtils.isEmpty(id)) session.addDownloadedCourseId(id);
            }
        } catch (JSONException e) {
            Log.e(TAG, "syncDownloadedCourses: " + e.getMessage());
        }
    }

    /** Stores the remaining time of a course; true when it has run out. */
    public static boolean updateValidityInCache(Context context, String courseId, long remaining) {
        // The value is stored as a string under "validity_" plus the course id, and a remaining
        // time of exactly 0 already counts as run out.
        SessionUtility.getInstance(context).setPref("validity_" + courseId, String.valueOf(remaining));
        return remaining <= 0;
    }

    // ---- catalogue parsing ----

    private static String dateOf(JSONObject o, String key) {
        JSONObject d = o.optJSONObject(key);
        // A value nested as {"$date": ...} gives the inner value, a plain value is read as a
        // string, and a missing key gives "".
        return d != null ? d.optString("$date") : o.optString(key);
    }

    /** A catalogue course as the store and library lists show it. */
    public static BookEntity parseBookEntity(SessionUtility session, JSONObject o, String country, double gstRate) {
        BookEntity b = new BookEntity();
        // Each optString fallback applies only when the key is absent, so an empty string that is
        // present is kept.
        b.setBookId(o.optString("_id", o.optString("id")));
        b.setTitle(o.optString("title"));
        b.setPublisher(o.optString("publisher"));
        // The course type comes from "type", then "courseType", and defaults to "course".
        b.setCourseType(o.optString("type", o.optString("courseType", "course")));
        b.setWebUrlId(o.optString("webUrlId"));
        b.setThumbnailUrl(o.optString("thumbnailUrl", o.optString("coverImageUrl")));
        b.setVideoUrl(o.optString("videoUrl"));
        // A video's length in minutes, as the video lists show it.
        if (o.has("duration")) b.setVideoDuration(o.optString("duration"));
        b.setDescription(o.optString("description"));
        // A missing price counts as "0", and a missing MRP equals the price, which makes the
        // discount 0.
        String price = o.optString("price", "0");
        String mrp = o.optString("mrp", price);
        b.setPrice(price);
        b.setMrp(mrp);
        // the discount as the store cards show it: percent off the MRP
        try {
            double m = Double.parseDouble(mrp), p = Double.parseDouble(price);
            // Unlike calculateDiscount, this rounds and requires the MRP to be above the price:
            // MRP 300 and price 199 give 33.67, stored as "34"; a price at or above the MRP gives
            // "0".
            b.setDiscount(String.valueOf(m > p && m > 0 ? Math.round((m - p) * 100 / m) : 0));
        } catch (NumberFormatException e) {
            b.setDiscount("0");
        }
        b.setPriceEndingLabel("");
        try {
            // gstRate is a percentage, so price 118 at 18 gives 118/1.18 = "100.0"; with rate 0
            // the price only gains a decimal ("118.0"), and a price that isn't numeric is copied
            // unchanged.
            b.setPriceWithoutTax(String.valueOf(Double.parseDouble(price) / (1 + gstRate / 100)));
        } catch (NumberFormatException e) {
            b.setPriceWithoutTax(price);
        }
        // what the purchase helpers tell the library call by, and the courses of a package
        b.setProductType(o.optString("productType", b.getCourseType().equalsIgnoreCase("package") ? "packages" : "courses"));
        ArrayList<String> packageCourses = new ArrayList<>();
        JSONArray courses = o.optJSONArray("courses");
        // Each entry is read with optString, so object entries turn into their JSON text.
        for (int i = 0; courses != null && i < courses.length(); i++) packageCourses.add(courses.optString(i));
        b.setCoursesPackage(packageCourses);
        // sold through the one-click checkout (a guest may buy it without signing in first)
        b.setSingleClickCheckout(o.optBoolean("singleClickCheckout"));
        // a course sold in several plans: the learner picks one on its landing page
        JSONArray variants = o.optJSONArray("productVariants");
        if (variants != null && variants.length() > 0) {
            // Gson maps the raw variant JSON onto ProductVariantOld, so the field names in the
            // JSON must match that class; with no variants, or an empty list, neither setter is
            // called.
            b.setProductVariants(new com.google.gson.Gson().fromJson(variants.toString(),
                    new com.google.gson.reflect.TypeToken<ArrayList<com.galridex.reader.entities.ProductVariantOld>>() {}.getType()));
            b.setProductVariant(true);
        }
        // The whole source JSON is kept as text alongside the mapped fields.
        b.setBookJsonObject(o.toString());
        return b;
    }

    public static BookEntity parseCourseEntity(SessionUtility session, JSONObject o, String country, double gstRate) {
        // parseCourseEntity forwards unchanged; the four-argument parseCourse below takes the GST
        // rate from the session instead.
        return parseBookEntity(session, o, country, gstRate);
    }

    public static BookEntity parseCourse(SessionUtility session, JSONObject o, String country, String currency) {
        return parseBookEntity(session, o, country, session.getGstRate());
    }

    public static BookEntity parseCourse(SessionUtility session, JSONObject o, List<String> enabledTags) {
        // Both library parsers run through withLibraryState, which adds the state a library card
        // shows.
        return withLibraryState(parseBookEntity(session, o, null, session.getGstRate()), o);
    }

    public static BookEntity parseInstalledCourse(SessionUtility session, JSONObject o, List<String> excludedIds) {
        return withLibraryState(parseBookEntity(session, o, null, session.getGstRate()), o);
    }

    /** What a library entry adds to a course: its validity as the server judged it (and its end date as the card shows it), where it may open, progress, package size. */
    private static BookEntity withLibraryState(BookEntity b, JSONObject o) {
        // Defaults when a key is absent: not expired, available on Android, not available for
        // market, progress 0 and a package count of 0.
        b.setExpired(o.optBoolean("expired", false));
        b.setAvailableOnAndroid(o.optBoolean("availableForAndroid", true));
        b.setAvailableForMarket(o.optBoolean("availableForMarket", false));
        b.setCourseProgress(o.optInt("progress", 0));
        b.setCoursesCountPackage(o.optInt("coursesCount", 0));
        b.setDonloadStatus("");
        long validTill = o.optLong("validTill", 0);
        // validTill is epoch milliseconds, and 0 or absent hides the validity line and leaves the
        // subject "". The line is formatted as "d MMM yyyy" in device time, and the server's
        // expired flag, not a comparison with the current time, picks the "expired on" wording
        // over the "valid till" one.
        b.setShowValidity(validTill > 0);
        b.setSubject(validTill <= 0 ? "" : ApplicationLevel.getInstance().getLocalizedFormat(
                b.isExpired() ? resources.StringRes.validity_expired_on : resources.StringRes.validity_valid_till,
                b.isExpired() ? "validity_expired_on" : "validity_valid_till", formatMillisWithPattern(validTill, "d MMM yyyy")));
        return b;
    }

    public static BookEntity parseStoreItem(JSONObject o, String itemType, String country) {
        // Store items are parsed with a GST rate of 0, so their price without tax is the price
        // itself as a double.
        BookEntity b = parseBookEntity(SessionUtility.getInstance(ApplicationLevel.getInstance()), o, country, 0);
        // Only a missing "type" key lets itemType apply, so it also replaces a type that came from
        // "courseType".
        if (itemType != null && !o.has("type")) b.setCourseType(itemType);
        return b;
    }

    public static ArrayList<BookEntity> parseCourseList(SessionUtility session, JsonArray data) {
        ArrayList<BookEntity> list = new ArrayList<>();
        if (data == null) return list;
        for (JsonElement e : data) {
            try {
                // Each Gson element is turned into text and reparsed with org.json; a non-object
                // element throws JSONException, which is logged and skipped, so the list can come
                // out shorter than the input.
                list.add(parseBookEntity(session, new JSONObject(e.toString()), null, session.getGstRate()));
            } catch (JSONException ex) {
                Log.e(TAG, "parseCourseList: " + ex.getMessage());
            }
        }
        return list;
    }

    public static ArrayList<BookEntity> parseContinueWatchingResponse(JsonArray data) {
        // The session comes from the application-level instance.
        return parseCourseList(SessionUtility.getInstance(ApplicationLevel.getInstance()), data);
    }

    /** A store section (a category with its first items). */
    public static StoreHomeEntity parseStoreSection(JSONObject o, String itemType) {
        StoreHomeEntity e = new StoreHomeEntity();
        // The title comes from "title", else "name", and the whole section JSON is kept as its
        // query data.
        e.setTitle(o.optString("title", o.optString("name")));
        e.setQueryData(o.toString());
        e.setType(itemType);
        ArrayList<BookEntity> items = new ArrayList<>();
        JSONArray data = o.optJSONArray("items");
        for (int i = 0; data != null && i < data.length(); i++) {
            // Entries that aren't objects are skipped, and each item gets the section's itemType
            // when it has no "type" of its own.
            if (data.optJSONObject(i) != null) items.add(parseStoreItem(data.optJSONObject(i), itemType, null));
        }
        e.setItemList(items);
        return e;
    }

    public static StoreHomeEntity parseStoreHomeEntity(JSONObject o, String itemType) {
        return parseStoreSection(o, itemType);
    }

    public static StoreHomeEntity filtersToStoreEntity(Object filters) {
        try {
            // Gson serialises any object to JSON text, which is then reparsed; anything that
            // doesn't serialise to a JSON object (a null gives "null") ends in an empty
            // StoreHomeEntity.
            return parseStoreSection(new JSONObject(new com.google.gson.Gson().toJson(filters)), null);
        } catch (JSONException e) {
            return new StoreHomeEntity();
        }
    }

    public static ArrayList<StoreCategoryEntity> parseStoreCategories(JsonArray data, int level) {
        ArrayList<StoreCategoryEntity> list = new ArrayList<>();
        if (data == null) return list;
        for (JsonElement e : data) {
            JsonObject o = e.getAsJsonObject();
            StoreCategoryEntity c = new StoreCategoryEntity();
            // A missing title gives "" and a missing count 0; the same level is set on every entry
            // of one call.
            c.setTitle(o.has("title") ? o.get("title").getAsString() : "");
            c.setCount(o.has("count") ? o.get("count").getAsInt() : 0);
            c.setQueryData(o.toString());
            c.setLevel(level);
            list.add(c);
        }
        return list;
    }

    public static DiscussionEntity parseDiscussion(JSONObject o) {
        DiscussionEntity d = new DiscussionEntity();
        // the server nests the author under "owner-info" and each comment's under "comment-owner-info"
        JSONObject owner = o.optJSONObject("owner-info") != null ? o.optJSONObject("owner-info") : o;
        // One UTC formatter serves the post and all its comments, and timeAgo parses with it, so
        // created dates must be in the "...ss.SSS'Z'" form; any other form gives "".
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Avatar URLs are built as the base server URL, then "profile/", the user id and "/thumb".
        String base = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name());
        d.setFeedId(o.optString("_id"));
        d.setOwnerId(o.optString("ownerId", o.optString("userId")));
        // The name comes from the owner's fname; failing that, from the post's "name", then its
        // "userName".
        d.setName(owner.optString("fname", o.optString("name", o.optString("userName"))));
        d.setPostHtml(o.optString("post-html-text", o.optString("text")));
        // A missing role counts as "student"; any other role, in any case, marks the author as an
        // admin.
        d.setAdmin(!"student".equalsIgnoreCase(owner.optString("role", "student")));
        d.setPinned(o.optBoolean("isPinned", false));
        d.setCreatedDate(timeAgo(dateOf(o, "createdDate"), utc));
        d.setCourseItemTitle(o.optString("courseItemTitle"));
        d.setCourseId(o.optString("courseId"));
        d.setProfileImageUrl(base + "profile/" + d.getOwnerId() + "/thumb");
        ArrayList<com.galridex.reader.entities.CommentsEntity> comments = new ArrayList<>();
        JSONArray list = o.optJSONArray("comments");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            // As for the post, a comment without "comment-owner-info" reads its name and role from
            // the comment object itself.
            JSONObject info = c.optJSONObject("comment-owner-info") != null ? c.optJSONObject("comment-owner-info") : c;
            com.galridex.reader.entities.CommentsEntity cmt = new com.galridex.reader.entities.CommentsEntity();
            cmt.setCommentId(c.optString("_id"));
            cmt.setUserId(c.optString("userId"));
            cmt.setName(info.optString("fname"));
            cmt.setIsAdmin(!"student".equalsIgnoreCase(info.optString("role", "student")));
            cmt.setCommentHtml(c.optString("comment-html-text"));
            cmt.setTime(timeAgo(dateOf(c, "createdDate"), utc));
            // Each comment's avatar uses that comment's userId, not the post owner's.
            cmt.setProfileUrl(base + "profile/" + c.optString("userId") + "/thumb");
            comments.add(cmt);
        }
        d.setComments(comments);
        return d;
    }

    public static ReviewsEntity parseReview(JSONObject o, SimpleDateFormat df, boolean isMyReview) {
        ReviewsEntity r = new ReviewsEntity();
        r.setId(o.optString("_id"));
        r.setOwnerName(o.optString("ownerName", o.optString("name")));
        // The review text comes from "text", else "review".
        r.setReviewTextm(o.optString("text", o.optString("review")));
        r.setRating((float) o.optDouble("rating", 0));
        String created = dateOf(o, "createdDate");
        Date date = parseIso(created);
        // The date is reformatted with df only when it parses and df is given; otherwise the raw
        // date string is shown.
        r.setCreatedDate(date != null && df != null ? df.format(date) : created);
        r.setMyReview(isMyReview);
        return r;
    }

    // ---- account ----

    /** The device's ISO country code (SIM, else locale), else the fallback. */
    public static String getCountryIsoCode(Context context, String fallback) {
        // The SIM country comes first, then the locale; the fallback applies only when both are
        // empty.
        String country = getSimCountry(context);
        return TextUtils.isEmpty(country) ? fallback : country;
    }

    /** Opens the mail apps (a chooser with this title) on a message to the address. */
    public static void sendEmail(Context context, String to, String subject, String message, String chooserTitle) {
        // ACTION_SENDTO with a "mailto:" URI limits the choice to email apps, and the chooser
        // shows them under the given title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /** The index of the first entry equal to the value ignoring case, else 0 (the list's prompt). */
    public static int indexOfIgnoreCase(String value, List<String> list) {
        // No match returns 0, the same as a match at index 0, which in a list built by
        // prependToStringList is the prompt; a null value never matches.
        for (int i = 0; i < list.size(); i++) if (list.get(i).equalsIgnoreCase(value)) return i;
        return 0;
    }

    /** Stores the utm_* values of a link's query (a=b&c=d) as the session's UTM params; replace drops the stored ones first. */
    public static void trackUtmParams(SessionUtility session, String query, boolean replace) throws java.io.UnsupportedEncodingException, JSONException {
        String stored = session.getUtmParams();
        // With replace set, or nothing stored, the set starts empty; otherwise it merges into the
        // stored set, and new values overwrite keys of the same name.
        JSONObject utm = replace || stored.isEmpty() ? new JSONObject() : new JSONObject(stored);
        for (String pair : query.split("&")) {
            // The split limit of 2 keeps any "=" inside a value: "utm_term=a=b" stores "a=b".
            // Pairs without "=" and keys not starting with "utm_" are skipped, and URLDecoder
            // turns "+" into a space. "utm_source=news&utm_medium=email&x=1" stores
            // {"utm_source":"news","utm_medium":"email"}.
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].startsWith("utm_")) {
                utm.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), java.net.URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        // The merged set is saved even when the query held no utm keys, so replace=true with no
        // utm keys clears the stored set.
        session.setPref("utm_params", utm.toString());
        if (utm.has("utm_source")) {
            // utm_source is also kept under its own key; when the new set lacks it, the earlier
            // utm_source value stays untouched.
            session.setPref("utm_source", utm.getString("utm_source"));
        }
    }

    /** A course opened for preview (no enrolment): nothing is recorded for it. */
    public static boolean isPreviewCourseType(String courseType) {
        // The "preview" match ignores case.
        return "preview".equalsIgnoreCase(courseType);
    }

    /** The course's watch allowance is used up. */
    public static boolean isWatchTimeExpired(Context context, String courseId, int remainingSeconds) {
        // A remaining time of exactly 0 already counts as used up.
        return remainingSeconds <= 0;
    }

    /**
     * Leaving a lesson opens the course's contents when nothing is beneath the lesson to go back
     * to (it was opened from a notification or a download).
     */
    public static boolean shouldShowCourseToc(Context context) {
        // isTaskRoot is true when this activity is the first in its task, so nothing lies below
        // it; a non-activity context gives false.
        return context instanceof android.app.Activity && ((android.app.Activity) context).isTaskRoot();
    }
}
