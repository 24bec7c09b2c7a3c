/*
 * Keeps the app's session state in one private shared-preferences file: login details, the
 * organisation config, the cart, downloads, recent books, course reports, analytics, and language
 * and currency choices. One instance, built from the application context, serves every read and
 * write. Writes to the main file go through a single shared editor and are flushed by commit or,
 * in a few methods, by apply. Organisation lookups parse the stored organisation JSON on first use
 * into organisationConfig. saveOrganisation refreshes that object and logoutFully clears it, so
 * these lookups return their defaults until an organisation has been saved. The later members are
 * thin aliases that forward to the core accessors under other names.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.SwitchOrgActivity;
import com.galridex.reader.entities.MemberShipConfig;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.fragments.CartDialogFragment;
import com.galridex.reader.onboarding.activities.LoginActivity;

import cache.BookCacheStore;
import app.chat.ChatSdkConfig;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import res.StringRes;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide holder of session data over a single preferences file. Every method reads or
 * writes that file, a second file kept for course watch time, or the organisationConfig object
 * parsed from the file.
 */
@SuppressWarnings("ALL")
public class SessionUtility {
    int retryCount = 0;

    /**
     * One editor, created in the constructor and shared by the methods that write the main file.
     * Puts queued by one method stay pending until some method calls commit or apply, and then
     * they are written together.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    private Context context;
    /**
     * The "response" object of the stored organisation JSON, parsed on first use and then reused;
     * null means it has not been parsed yet. saveOrganisation replaces it and logoutFully sets it
     * back to null, so a change to organisation_json made through setPref is not seen while this
     * object is cached.
     */
    private JSONObject organisationConfig;
    private static SessionUtility instance;

    /**
     * Only the first call builds the instance, so later calls ignore their context argument.
     * Because the application context is what gets stored, the singleton does not hold on to an
     * activity.
     */
    public static SessionUtility getInstance(Context context) {
        if (instance == null) { //if there is no instance available... create new one
            instance = new SessionUtility(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to build one. It opens the main preferences file in
     * private mode and creates the shared editor.
     */
    private SessionUtility(Context context) {

        this.context = context;
        prefs = context.getSharedPreferences("alexmorgan", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Writes one string and commits it synchronously. Many of the alias setters near the end of
     * the class go through this method.
     */
    public void setPref(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    //This method will return 'true' if version v1 is newer than version v2
    public static boolean isVersionNewer(String v1, String v2) {
        // Splits each version on literal dots and compares the parts as integers from the left;
        // the first part that differs decides. Example: "3.10" against "3.9" gives 10 > 9, so the
        // result is true. A part that is not a number makes parseInt throw NumberFormatException,
        // which is not caught here.
        List<String> strArr1 = Arrays.asList(v1.split("\\."));
        List<String> strArr2 = Arrays.asList(v2.split("\\."));
        int n = Math.min(strArr1.size(), strArr2.size());

        for (int i = 0; i < n; i++) {
            int num1 = Integer.parseInt(strArr1.get(i)), num2 = Integer.parseInt(strArr2.get(i));

            if (num1 > num2) {
                return true;
            } else if (num1 < num2) {
                return false;
            }
        }
        // Every shared part is equal, so the version with more parts is the newer one. "1.2.1" is
        // newer than "1.2", and so is "1.2.0". Two identical strings give false.
        return (strArr1.size() > strArr2.size());
    }


    /**
     * The cart is stored as a Gson JSON array. A missing key reads as "", which Gson turns into
     * null, so an empty list is returned in that case. Each call builds a new list, so a caller
     * that changes it must save it back with saveCart.
     */
    public ArrayList<ShoppingCartOrderEntity> getShoppingCartList() {
        Gson gson = new Gson();
        String json = prefs.getString("shopping_cart_list", "");
        Type type = new TypeToken<ArrayList<ShoppingCartOrderEntity>>() {
        }.getType();
        ArrayList<ShoppingCartOrderEntity> list = gson.fromJson(json, type);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Removes only the first entry whose item id equals the given one, then saves the cart. If no
     * entry matches, nothing is written. A stored entry with a null item id would throw
     * NullPointerException at the equals call.
     */
    public void removeCartItem(ShoppingCartOrderEntity cartOrderEntity) {
        ArrayList list = getShoppingCartList();
        for (int i = 0; i < list.size(); i++) {
            ShoppingCartOrderEntity temp = (ShoppingCartOrderEntity) list.get(i);
            if (temp.getItemId().equals(cartOrderEntity.getItemId())) {
                list.remove(i);
                saveCart(list);
                break;
            }
        }
    }

    /**
     * Puts the given entry at the same index as the first entry with the same item id, so the cart
     * keeps its order. An item that is not already in the cart is not added.
     */
    public void replaceCartItem(ShoppingCartOrderEntity cartOrderEntity) {
        ArrayList list = getShoppingCartList();
        for (int i = 0; i < list.size(); i++) {
            ShoppingCartOrderEntity temp = (ShoppingCartOrderEntity) list.get(i);
            if (temp.getItemId().equals(cartOrderEntity.getItemId())) {
                list.remove(i);
                list.add(i, cartOrderEntity);
                saveCart(list);
                break;
            }
        }
    }

    public void clearCart() {
        // Saves an empty list, which is stored as "[]" and read back by getShoppingCartList as an
        // empty list.
        saveCart(new ArrayList());
    }

    /**
     * Appends without checking for an entry with the same item id, so calling it twice adds the
     * item twice; replaceCartItem updates an existing entry instead. The write uses apply, so the
     * file is written in the background, but reads from this process see the new value at once.
     */
    public void addToCart(ShoppingCartOrderEntity cartOrderEntity) {
        ArrayList list = getShoppingCartList();
        list.add(cartOrderEntity);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("shopping_cart_list", json);
        prefsEditor.apply();
    }

    public void saveCart(ArrayList list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("shopping_cart_list", json);
        prefsEditor.apply();
    }

    /**
     * Signs the user out and also drops the organisation. Besides the user keys it clears
     * organisation_json, the cached config and the organisation domain, then opens
     * SwitchOrgActivity. logoutAndRedirect, by contrast, keeps the organisation and opens the
     * login screen.
     */
    public void logoutFully() {
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // The server logout is sent only when a user id is known. The user id and the push token
        // are read here because both are wiped further down, before the background task runs.
        if (applicationLevel.getUserId() != null && applicationLevel.getUserId().length() > 0) {
            String userId = applicationLevel.getUserId();
            applicationLevel.setAuthToken("");
            new LogoutTask().execute(userId, getFcmPushToken());
        }

        applicationLevel.setUserName("");
        applicationLevel.setUserEmail("");
        applicationLevel.setUserPhone("");
        applicationLevel.setOrganisationId("");

        /* clearing cloud messaging token for logged out user. */
        FirebaseMessaging.getInstance().deleteToken();
        // The stored token is blanked right after deleteToken is requested, so the value handed to
        // LogoutTask above is the last place it is used.
        setFcmPushToken("");

        // These puts are queued on the shared editor and written by the single commit below.
        // Putting a null string removes the key in SharedPreferences, so the getters fall back to
        // their defaults; keys set to "" remain present but empty.
        prefsEditor.putString("affiliate_json", "");
        prefsEditor.putString("sso_token", "");
        prefsEditor.putString("password", null);
        prefsEditor.putString("email", null);
        prefsEditor.putString("email_2", null);
        prefsEditor.putString("session_auth_tocken", null);
        prefsEditor.putString("user_id", null);
        prefsEditor.putBoolean("Is_logged_in", false);
        prefsEditor.putString("phone", null);
        prefsEditor.putString("user_json", "");
        prefsEditor.putString("organisation_json", "");
        // With the cache cleared and organisation_json emptied, the next organisation lookup tries
        // to parse "", fails with JSONException, and returns its default value.
        organisationConfig = null;
        prefsEditor.putString("downloaded_books_id_count", "");
        prefsEditor.putString("downloaded_courses_id_count", "");
        prefsEditor.putString("downloaded_books_id_list", "");
        prefsEditor.putString("downloaded_courses_id_list", "");
        prefsEditor.putString("galridex_app_org_domain", "");
        prefsEditor.commit();
        // Also asks the cart dialog's instance to clear its cart, which is separate from the saved
        // cart list.
        CartDialogFragment.getInstance().clearCart();

        // The stored context is the application context, so NEW_TASK is needed to start an
        // activity from it.
        Intent startSplashScreenIntent = new Intent(context, SwitchOrgActivity.class);
        startSplashScreenIntent.putExtra("IS_FROM_HOME", true);
        startSplashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startSplashScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startSplashScreenIntent);
    }


    /**
     * Signs the user out but keeps the organisation, then opens the login screen. errorMessage
     * must not be null, because equals and length are called on it.
     */
    public void logoutAndRedirect(String errorMessage) {
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        if (applicationLevel.getUserId() != null && applicationLevel.getUserId().length() > 0) {
            String userId = applicationLevel.getUserId();
            applicationLevel.setAuthToken("");
            new LogoutTask().execute(userId, getFcmPushToken());
        }

        // Clears the user keys and the book cache but leaves the organisation keys and
        // organisationConfig untouched.
        clearUserSession();

        Intent startSplashScreenIntent = new Intent(context, LoginActivity.class);
        startSplashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startSplashScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSplashScreenIntent.putExtra("IS_CART_READY", "false");
        // The value "bg_sso_login" is a marker, not a message: it sets is_logout to false and is
        // emptied so no ERROR_MESSAGE is attached. Any other non-empty text is passed on as
        // ERROR_MESSAGE with is_logout set to true. "" sends only is_logout true.
        if (errorMessage.equals("bg_sso_login")) {
            startSplashScreenIntent.putExtra("is_logout", false);
            errorMessage = "";
        } else {
            startSplashScreenIntent.putExtra("is_logout", true);
        }
        if (errorMessage.length() > 0) {
            startSplashScreenIntent.putExtra("ERROR_MESSAGE", errorMessage);
        }
        context.startActivity(startSplashScreenIntent);
        // The chat push token is unregistered after the login screen has been started.
        ChatSdkConfig.instance.unregisterPushToken();
    }

    /**
     * Reads one boolean from the org config's androidOptions block. A missing block or key returns
     * defaultValue. With no stored organisation, parsing "" throws JSONException, which is caught
     * here, so defaultValue is returned and organisationConfig stays null.
     */
    public boolean getAndroidOption(String key, boolean defaultValue) {
        try {
            if (organisationConfig == null) {
                JSONObject orgJson = new JSONObject(getOrganisationJson());
                organisationConfig = orgJson.getJSONObject("response");
            }

            if (organisationConfig.has("androidOptions")) {
                JSONObject androidOptions = organisationConfig.getJSONObject("androidOptions");
                // optBoolean also accepts the strings "true" and "false", ignoring case. Any other
                // value gives defaultValue.
                return androidOptions.optBoolean(key, defaultValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Returns true when the key is present at all, whatever its value, even false. Unlike most
     * lookups here, it returns false early for an empty organisation JSON instead of waiting for
     * the parse to fail.
     */
    public boolean hasCommunityDiscussions() {
        try {
            if (organisationConfig == null) {
                String orgJson = getOrganisationJson();
                if (orgJson.isEmpty()) {
                    return false;
                }
                JSONObject jObject = new JSONObject(orgJson);
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("communityCourseItemDiscussions")) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Needs affiliateSettings.allowLearnerAsAffiliate to be true. A missing block, a missing key
     * or no organisation gives false.
     */
    public boolean isAffiliateLearnerAllowed() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("affiliateSettings")) {
                JSONObject affiliateSettings = organisationConfig.getJSONObject("affiliateSettings");

                return affiliateSettings.optBoolean("allowLearnerAsAffiliate", false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when footerOptions is missing, when the key is missing, or when the key's value
     * is an empty string. With no stored organisation the parse fails and true is returned, so
     * every key reads as empty then.
     */
    public boolean isFooterOptionEmpty(String key) {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("footerOptions")) {
                JSONObject footerOptions = organisationConfig.getJSONObject("footerOptions");
                return footerOptions.optString(key, "").isEmpty();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Works out which language the app should use and reports whether it differs from the saved
     * one. With multilanguageSupport on (its default is true), a non-empty user choice wins, but
     * only when canChooseLang is on. Otherwise the org's defaultLang is used, and failing that the
     * device language. Example: canChooseLang off, defaultLang "hi", saved "en" gives true.
     */
    public boolean isLanguageChangeNeeded(Context context) {
        if (getOrgBoolean("multilanguageSupport", true)) {
            String selLangCode = LocaleHelper.getSavedLanguage(context);
            if (getOrgBoolean("canChooseLang", false)) {
                if (!getUserDefaultLang().isEmpty()) {
                    return !getUserDefaultLang().equalsIgnoreCase(selLangCode);
                }
            } else {
                // When the org does not allow choosing a language, any stored user choice is wiped
                // as a side effect of this check.
                setUserDefaultLang("");
            }
            String defaultLang = getOrgString("defaultLang");
            if (defaultLang.isEmpty()) {
                defaultLang = Locale.getDefault().getLanguage();
            }
            return !defaultLang.equalsIgnoreCase(selLangCode);
        }
        return false;
    }

    /**
     * Makes the same choice as isLanguageChangeNeeded but returns the language itself and never
     * clears the user's choice. With multilanguageSupport off it always returns the device
     * language.
     */
    public String getLanguage2() {
        if (getOrgBoolean("multilanguageSupport", true)) {
            if (getOrgBoolean("canChooseLang", false) && !getUserDefaultLang().isEmpty()) {
                return getUserDefaultLang();
            } else {
                String defaultLang = getOrgString("defaultLang");
                if (defaultLang.isEmpty()) {
                    defaultLang = Locale.getDefault().getLanguage();
                }
                return defaultLang;
            }
        }
        return Locale.getDefault().getLanguage();
    }

    public void setCommonAppFirebaseJson(String json) {
        prefsEditor.putString("common_app_firebase_json", json);
        prefsEditor.commit();
    }

    public String getCommonAppFirebaseJson() {
        return prefs.getString("common_app_firebase_json", "");
    }

    /**
     * Reads a boolean from any named top-level object of the org config. getPostCheckoutBundle
     * uses it with the section "UIConfig". A missing section, a missing key or no organisation
     * returns defaultValue.
     */
    public boolean getUiConfigBoolean(String section, String key, boolean defaultValue) {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }
            if (organisationConfig.has(section)) {
                JSONObject uiConfig = organisationConfig.getJSONObject(section);
                return uiConfig.optBoolean(key, defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }



    /**
     * This domain is kept in its own key, apart from the org config's domainName that
     * getDomainName reads. Of the logout methods here, only logoutFully clears it.
     */
    public String getOrgDomain() {
        return prefs.getString("galridex_app_org_domain", "");
    }

    public void setOrgDomain(String orgDomain) {
        prefsEditor.putString("galridex_app_org_domain", orgDomain);
        prefsEditor.commit();
    }

    /**
     * Builds a map of the stored login values, with "" for any key that is missing. setPassword
     * and saveLoginSession store the password encrypted, so it is decrypted here before going into
     * the map. organisation_id is the value written by saveOrganisation.
     */
    public HashMap getLoginCredentials() {
        HashMap<String, String> user = new HashMap<>();
        String pwd = prefs.getString("password", "");

        // decrypt
        CourseDecryptManager c = new CourseDecryptManager();
        pwd = c.decrypt(pwd);
        user.put("password", pwd);
        user.put("email", prefs.getString("email", ""));
        user.put("session_auth_tocken", prefs.getString("session_auth_tocken", ""));
        user.put("phone", prefs.getString("phone", ""));
        user.put("user_id", prefs.getString("user_id", ""));
        user.put("organisation_id", prefs.getString("organisation_id", ""));

        return user;
    }

    /**
     * Stores recently opened books as a JSON array of {user_id, book_id, book_json, time_stamp}.
     * Reading through getRecentBooks first drops a list that belongs to another user. The new
     * entry is appended, and the array returned by AppUtility.sortAndLimitTop6 is what gets saved.
     * The very first entry skips that call.
     */
    public void saveRecentBook(JSONObject bookJson, String bookId, long nowTimeStamp) throws JSONException {
        String jsonStringBooks = getRecentBooks();
        JSONArray recentBooks;
        if (jsonStringBooks.length() > 0) {
            boolean isBookFound = false;
            // Builds a copy without the current book, so a book opened again moves to a new entry
            // instead of being listed twice.
            JSONArray jsonBooks = new JSONArray(jsonStringBooks);
            recentBooks = new JSONArray();
            for (byte i = 0; i < jsonBooks.length(); i++) {
                JSONObject book = jsonBooks.getJSONObject(i);
                if (book.getString("book_id").equals(bookId)) {
                    isBookFound = true;
                } else {
                    recentBooks.put(book);
                }
            }
            JSONObject recentBook = new JSONObject();
            recentBook.put("user_id", ApplicationLevel.getInstance().getUserId());
            recentBook.put("book_id", bookId);
            recentBook.put("book_json", bookJson);
            recentBook.put("time_stamp", nowTimeStamp);

            // When the book was not found, the filtered copy and the original array hold the same
            // entries, and the original array is the one used.
            if (!isBookFound) {
                recentBooks = jsonBooks;
            }
            recentBooks.put(recentBook);
            recentBooks = AppUtility.sortAndLimitTop6(recentBooks);
        } else {
            recentBooks = new JSONArray();
            JSONObject recentBook = new JSONObject();
            recentBook.put("user_id", ApplicationLevel.getInstance().getUserId());
            recentBook.put("book_id", bookId);
            recentBook.put("book_json", bookJson);
            recentBook.put("time_stamp", nowTimeStamp);
            recentBooks.put(recentBook);
        }

        prefsEditor.putString("recent_books", recentBooks.toString());
        prefsEditor.commit();
    }

    /**
     * Returns the stored list only when its first entry's user_id matches the signed-in user.
     * Otherwise the key is wiped and "" is returned, so a list saved under another account is
     * dropped on the first read after switching. With no user id the stored string is returned
     * unchanged. This getter can write.
     */
    public String getRecentBooks() throws JSONException {
        String jsonStringBooks = prefs.getString("recent_books", "");
        if (jsonStringBooks.length() > 0) {
            JSONArray recentBooks = new JSONArray(jsonStringBooks);
            String userId = ApplicationLevel.getInstance().getUserId();

            if (userId != null && userId.length() > 0) {
                if (recentBooks.length() > 0) {
                    JSONObject recentBook = recentBooks.getJSONObject(0);
                    if (recentBook.getString("user_id").equals(userId)) {
                        return jsonStringBooks;
                    }
                }
                prefsEditor.putString("recent_books", "");
                prefsEditor.commit();
                jsonStringBooks = "";
            }
        }
        return jsonStringBooks;
    }

    public String getUserCountryCode() {
        // Defaults to "IN" until setUserCountryCode stores a value. This key is separate from
        // country_code, which drives currency.
        return prefs.getString("USER_COUNTRY_CODE", "IN");
    }

    public void setUserCountryCode(String countryCode) {
        prefsEditor.putString("USER_COUNTRY_CODE", countryCode);
        prefsEditor.commit();
    }

    public String getCountryCode() {
        // Returns null, not "", until setCountryCode has run. saveOrganisation tests for that null
        // to decide whether a country still has to be chosen.
        return prefs.getString("country_code", null);
    }

    public Boolean isSignupFieldRequired() {
        return prefs.getBoolean("SIGNUP_FIELD_REQUIRED", false);
    }

    public void setSignupFieldRequired(Boolean isRequired) {
        prefsEditor.putBoolean("SIGNUP_FIELD_REQUIRED", isRequired);
        prefsEditor.commit();
    }

    public void setCustomAlias(String customAlias) {
        prefsEditor.putString("CUSTOM_ALIAS", customAlias);
        prefsEditor.commit();
    }

    public String getCustomAlias() {
        return prefs.getString("CUSTOM_ALIAS", "");
    }

    public void setCustomBaseUrl(String baseUrl) {
        prefsEditor.putString("CUSTOM_BASE_URL", baseUrl);
        prefsEditor.commit();
    }

    public String getCustomBaseUrl() {
        return prefs.getString("CUSTOM_BASE_URL", "");
    }

    public void setUserRegistrationMode(String mode) {
        prefsEditor.putString("user_registration_mode", mode);
        prefsEditor.commit();
    }

    public String getUserRegistrationMode() {
        // Defaults to "loggedIn" when no mode has been stored.
        return prefs.getString("user_registration_mode", "loggedIn");
    }

    /**
     * Picks the payment gateway, currency and currencyCode for the given country from
     * multiCurrencyValues. A country without an entry falls back to the top-level org values.
     * currencyCode defaults to "INR" in both branches. is_default_country_code is set to true only
     * on a match, and the fallback branch leaves whatever value it had before.
     */
    public void setCountryCode(String countryCode) {
        if (organisationConfig == null) {
            try {
                JSONObject jObject = new JSONObject(prefs.getString("organisation_json", ""));
                organisationConfig = jObject.getJSONObject("response");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // A missing multiCurrencyValues block throws JSONException, which is caught below. In
            // that case none of the three currency keys change, but country_code is still saved.
            JSONObject multiCurrencyValues = organisationConfig.getJSONObject("multiCurrencyValues");

            if (multiCurrencyValues.has(countryCode)) {
                prefsEditor.putString("organisation_payment_gateway", multiCurrencyValues.getJSONObject(countryCode).optString("paymentGateway", ""));
                prefsEditor.putString("organisation_currency_code", multiCurrencyValues.getJSONObject(countryCode).optString("currency", ""));
                prefsEditor.putString("organisation_country_code", multiCurrencyValues.getJSONObject(countryCode).optString("currencyCode", "INR"));
                prefsEditor.putBoolean("is_default_country_code", true);
            } else {
                prefsEditor.putString("organisation_payment_gateway", organisationConfig.optString("paymentGateway", ""));
                prefsEditor.putString("organisation_currency_code", organisationConfig.optString("currency", ""));
                prefsEditor.putString("organisation_country_code", organisationConfig.optString("currencyCode", "INR"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        prefsEditor.putString("country_code", countryCode);
        prefsEditor.commit();
    }

    public Boolean getDisabledFlag() {
        try {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Serialises the list with Gson; getBlockedUserIds reads it back as a list of strings.
     */
    public void setBlockedUserIds(List blockedUserIds) {
        Gson gson = new Gson();
        String json = gson.toJson(blockedUserIds);
        prefsEditor.putString("blocked_user_ids", json);
        prefsEditor.commit();
    }

    /**
     * An empty or missing value gives a new empty list. Otherwise the list comes straight from
     * Gson.
     */
    public List<String> getBlockedUserIds() {
        String emptyBlockedUserIds = prefs.getString("blocked_user_ids", "");

        if (!TextUtils.isEmpty(emptyBlockedUserIds)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(emptyBlockedUserIds, type);
        }

        return new ArrayList();
    }

    /**
     * Unlike the other lookups, this returns an empty JSONObject instead of null when no
     * organisation can be parsed, so callers can use the opt methods without a null check. A
     * failed parse leaves the field null, so the next call tries again.
     */
    public JSONObject getOrganisationConfig() {
        if (organisationConfig == null) {
            try {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }

        return organisationConfig;
    }

    /**
     * Flattens the object mlangs.<langCode> into a string map. If mlangs exists but has no entry
     * for langCode, getJSONObject throws, the exception is caught, and an empty map is returned.
     */
    public Map getMlangs(String langCode) {
        final String MLANGS = "mlangs";
        Map<String, String> response = new HashMap<>();
        try {
            JSONObject config = getOrganisationConfig();
            if (config.has(MLANGS)) {
                JSONObject langJSON = config.getJSONObject(MLANGS).getJSONObject(langCode);
                Iterator<String> keys = langJSON.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    response.put(key, langJSON.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public boolean isStoreEnabled() {
        // True for a course-platform organisation, or when the top-level flag storeCourses is
        // true.
        if (isCoursePlatform() || isOrgOptionEnabled("storeCourses")) {
            return true;
        }
        return false;
    }

    public boolean isStoreOrCoursesEnabled() {
        // Adds the library-courses flag to the checks made by isStoreEnabled.
        if (isCoursePlatform() || isOrgOptionEnabled("storeCourses") || isOrgOptionEnabled("library-courses")) {
            return true;
        }
        return false;
    }

    public boolean isCoursePlatform() {
        // Reads the organisation_type key written by saveOrganisation, so it works without parsing
        // the org JSON. Before any organisation is saved it is "" and the result is false.
        return getOrganisationType().equalsIgnoreCase("course-platform");
    }

    /**
     * Reads a top-level boolean with a default of false. An empty organisation JSON returns false
     * before any parsing is tried.
     */
    public boolean isOrgOptionEnabled(String key) {
        try {
            if (organisationConfig == null) {
                String orgJson = getOrganisationJson();
                if (orgJson.isEmpty()) {
                    return false;
                }
                JSONObject jObject = new JSONObject(orgJson);
                organisationConfig = jObject.getJSONObject("response");
            }
            return organisationConfig.optBoolean(key, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks under <base path>/<user id>/ first for "<bookId>.spk", then for an entry named just
     * the book id. It returns true as soon as one of them exists, whatever delete returns. An
     * empty base path skips both checks.
     */
    private boolean deleteBookFile(String bookId) {
        String folderPath = getDownloadBasePath("");
        if (folderPath.length() > 0) {
            String spkFilePath = folderPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId + ".spk";
            File spkFile = new File(spkFilePath);
            if (spkFile.exists()) {
                spkFile.delete();
                return true;
            }

            String courseFilePath = folderPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId;
            File courseFile = new File(courseFilePath);
            if (courseFile.exists()) {
                courseFile.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * A file on disk is enough: when deleteBookFile finds one, the cache entries are left as they
     * are. Otherwise the cached table of contents supplies chapterIds, and the toc, css and
     * chapter entries are removed from BookCacheStore. A toc that does not parse, or a chapter id
     * that cannot be read, returns false.
     */
    private boolean removeBookCache(String bookId, Context context) {
        if (deleteBookFile(bookId)) {
            return true;
        }
        String toc = BookCacheStore.getCachedJson(bookId, context);
        if (toc.length() > 0) {
            JSONArray chapterIds = null;
            try {
                chapterIds = new JSONObject(toc).getJSONArray("chapterIds");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // The toc and css entries are removed before the chapters. If reading a chapter id
            // fails partway, the earlier chapters are already removed and the later ones stay
            // cached.
            BookCacheStore.removeEntry(bookId + "_toc", context);
            BookCacheStore.removeEntry(bookId + "_css", context);
            for (int i = 0; i < chapterIds.length(); i++) {
                String chapterId = null;
                try {
                    chapterId = chapterIds.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                BookCacheStore.removeEntry(chapterId, context);
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the current time in milliseconds as text, unless the stored time is the same or
     * later, for example after the device clock was set back. A stored value that is not a number
     * makes parseLong throw.
     */
    public void updateLastSyncedDate() {
        String lastSyncedDate = prefs.getString("last_synced_date", "");
        long now = System.currentTimeMillis();
        if (lastSyncedDate.isEmpty()) {
            prefsEditor.putString("last_synced_date", "" + now);
            prefsEditor.commit();
        } else if (now > Long.parseLong(lastSyncedDate)) {
            prefsEditor.putString("last_synced_date", "" + now);
            prefsEditor.commit();
        }
    }

    public String getLastSyncedDate() {
        return prefs.getString("last_synced_date", "");
    }

    /* Saving timestamp of the last opened date */
    public boolean checkAndMarkOpenedToday() {
        // Returns true and records the current time on the first call, and on any later call where
        // the clock has passed the stored time. No calendar day is compared, so two calls a
        // millisecond apart both return true.
        String lastOpenedDate = prefs.getString("last_opened_date", "");
        long now = System.currentTimeMillis();
        if (lastOpenedDate.isEmpty()) {
            prefsEditor.putString("last_opened_date", "" + now);
            prefsEditor.commit();
            return true;
        } else if (now > Long.parseLong(lastOpenedDate)) {
            prefsEditor.putString("last_opened_date", "" + now);
            prefsEditor.commit();
            return true;
        }
        return false;
    }

    /**
     * Archived course IDs containing current user ID
     *
     * @return string
     */
    public String getArchivedCourseValue(String courseId) {
        // Archived courses are stored as a JSON object that maps a course id to a comma-joined
        // list of user ids, for example {"c1":"u1,u2"}. This returns that list for the course, or
        // "" if there is none.
        String archivedCourses = prefs.getString("archived_courses_id_list", "");
        if (archivedCourses.isEmpty()) {
            return "";
        } else if (archivedCourses.startsWith("{")) {
            String archivedUserVal = "";
            try {
                archivedUserVal = new JSONObject(archivedCourses).optString(courseId, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return archivedUserVal;
        }
        // A stored value that is not a JSON object is wiped here, and "" is returned.
        prefsEditor.putString("archived_courses_id_list", "");
        prefsEditor.commit();
        return "";
    }

    /**
     * Adds the user to the course's comma list in the same JSON object. Example: {"c1":"u1"} with
     * ("c1","u2") becomes {"c1":"u1,u2"}. A stored string that is not valid JSON throws to the
     * caller.
     */
    public void archiveCourse(String courseId, String userId) throws JSONException {
        String archivedCourses = prefs.getString("archived_courses_id_list", "");
        if (archivedCourses == null || archivedCourses.isEmpty()) {
            JSONObject courseObj = new JSONObject();
            courseObj.put(courseId, userId);
            prefsEditor.putString("archived_courses_id_list", courseObj.toString());
            prefsEditor.commit();
            return;
        }
        JSONObject json = new JSONObject(archivedCourses);
        String archivedUserId = json.optString(courseId, "");
        // If contains already finds the user id in the course's list, nothing is written.
        if (archivedUserId.contains(userId)) {
            return;
        }
        if (!archivedUserId.isEmpty()) {
            userId = archivedUserId + "," + userId;
        }
        json.put(courseId, userId);
        prefsEditor.putString("archived_courses_id_list", json.toString());
        prefsEditor.commit();
    }

    /**
     * Removes the user ID from the archived entry of the course in prefs
     *
     * @param courseId
     * @param userId
     */
    public void removeArchivedCourseItem(String courseId, String userId) {
        String archivedCourses = prefs.getString("archived_courses_id_list", "");

        if (archivedCourses.isEmpty()) {
            return;
        }

        try {
            JSONObject json = new JSONObject(archivedCourses);
            String archivedUserId = json.getString(courseId);
            if (archivedUserId.contains("," + userId)) {
                archivedUserId = archivedUserId.replace("," + userId, "");
            } else {
                archivedUserId = archivedUserId.replace(userId, "");
            }

            if (!archivedUserId.isEmpty() && archivedUserId.charAt(0) == ',') {
                archivedUserId = archivedUserId.substring(1);
            }

            json.put(courseId, archivedUserId);

            prefsEditor.putString("archived_courses_id_list", json.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one event for a book being opened, with time "0", which updateBookReadTime later
     * replaces with seconds. This method does not merge events, so each opening adds a record
     * until clearReadAnalytics empties the array.
     */
    public void recordBookRead(String bookId, String bookTitle) {
        JSONObject analytics = new JSONObject();
        try {
            analytics.put("date", System.currentTimeMillis());
            analytics.put("existId", bookId);
            analytics.put("bookTitle", bookTitle);
            analytics.put("time", "0");
            String oldData = prefs.getString("read_analytics_json_array", "");
            JSONArray readAnalytics = new JSONArray();
            if (oldData.length() > 0) {
                readAnalytics = new JSONArray(oldData);
                readAnalytics.put(analytics);
            } else {
                readAnalytics.put(analytics);
            }
            prefsEditor.putString("read_analytics_json_array", readAnalytics.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first record for the book whose time is still "0" and sets the whole seconds since
     * its date. Example: opened at 1,000,000 ms and closed at 1,065,500 ms gives 65 seconds.
     * Records already timed are passed over.
     */
    public void updateBookReadTime(String bookId, String bookTitle) {
        try {
            String oldData = prefs.getString("read_analytics_json_array", "");
            if (oldData.length() > 0) {
                long endTime = System.currentTimeMillis();
                JSONArray readAnalytics = new JSONArray(oldData);
                for (int i = 0; i < readAnalytics.length(); i++) {
                    JSONObject readAnalytic = readAnalytics.getJSONObject(i);
                    if (readAnalytic.getString("existId").equals(bookId)) {
                        if (readAnalytic.getString("time").equals("0")) {
                            // The date was stored as a number, and getString returns it as text,
                            // which parseLong then reads.
                            long startTime = Long.parseLong(readAnalytic.getString("date"));
                            long spent = endTime - startTime;
                            spent = spent / 1000;
                            // Under one second the division gives 0, and the method returns
                            // without saving anything.
                            if (spent <= 0)
                                return;
                            readAnalytic.put("time", "" + spent);
                            readAnalytic.put("bookTitle", bookTitle);
                            readAnalytics.put(i, readAnalytic);
                            break;
                        }
                    }

                }
                prefsEditor.putString("read_analytics_json_array", readAnalytics.toString());
                prefsEditor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearReadAnalytics() {
        prefsEditor.putString("read_analytics_json_array", "");
        prefsEditor.commit();
    }

    public String getReadAnalyticsJson() {
        return prefs.getString("read_analytics_json_array", "");
    }

    /**
     * Keeps at most one record per course per day, keyed "<courseId>-<dd-MM-yyyy>". A second call
     * on the same day changes nothing. addCourseTime adds the time spent to that record.
     */
    public void recordCourseAnalytics(String courseId, String courseTitle, boolean isOffline) {
        String dateString = AppUtility.formatMillisToDate(System.currentTimeMillis(), "dd-MM-yyyy");
        String key = courseId + "-" + dateString;
        try {
            String oldData = prefs.getString("course_analytics_json_array", "");
            JSONObject courseJson = null;
            if (!oldData.isEmpty()) {
                // A stored value that starts with "[" is the array form. It is thrown away and
                // replaced by a new object keyed by day, so the array's old records are lost at
                // the next save.
                if (oldData.startsWith("[")) {
                    courseJson = new JSONObject();
                } else {
                    courseJson = new JSONObject(oldData);
                    if (courseJson.has(key)) {
                        return;
                    }
                }
            } else {
                courseJson = new JSONObject();
            }
            JSONObject courseAnalytics = new JSONObject();
            courseAnalytics.put("date", System.currentTimeMillis());
            courseAnalytics.put("courseId", courseId);
            courseAnalytics.put("courseTitle", courseTitle);
            courseAnalytics.put("time", 0);
            courseAnalytics.put("isOffline", isOffline);
            courseJson.put(key, courseAnalytics);
            prefsEditor.putString("course_analytics_json_array", courseJson.toString());
            prefsEditor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores course reports as a JSON array of containers {course_id, report, IS_REPORT_UPDATED}.
     * A container with the same course_id is replaced where it sits; otherwise the new one is
     * appended. The report argument is the whole container, not just the inner report.
     */
    public void saveCourseReport(String courseId, JSONObject report) {
        try {
            String oldData = prefs.getString("course_report_json_array", "");
            JSONArray reportArray = null;
            if (oldData.length() > 0) {
                reportArray = new JSONArray(oldData);
                boolean isCourseFound = false;
                for (byte i = 0; i < reportArray.length(); i++) {
                    JSONObject courseJson = reportArray.getJSONObject(i);
                    if (courseJson.getString("course_id").equals(courseId)) {
                        reportArray.put(i, report);
                        isCourseFound = true;
                        break;
                    }
                }
                if (!isCourseFound) {
                    reportArray.put(report);
                }
            } else {
                reportArray = new JSONArray();
                reportArray.put(report);
            }
            prefsEditor.putString("course_report_json_array", reportArray.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the inner report object, not its container. It returns null when nothing is stored,
     * when no entry matches, or when the JSON is bad. A caller that changes the result must wrap
     * it again and pass it to saveCourseReport, as the mark and update methods below do.
     */
    public JSONObject getCourseReport(String courseId) {
        String oldData = prefs.getString("course_report_json_array", "");
        if (oldData.isEmpty()) {
            return null;
        }
        try {
            JSONArray data = new JSONArray(oldData);
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject courseJson = data.getJSONObject(i);
                    if (courseJson.getString("course_id").equals(courseId)) {
                        return courseJson.getJSONObject("report");
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one course item. The given time goes under androidTime, the counter this class adds
     * to, which is kept apart from any totalTime already in the report. getCourseItemTotalTime
     * adds the two together.
     */
    private JSONObject newCourseItem(String itemId, int time, boolean isCompleted, long seekTime) throws JSONException {
        final String K_ID = "id";
        final String K_COMPLETED = "completed";
        final String K_SEEK_TIME = "seekTime";

        JSONObject item = new JSONObject();
        item.put(K_ID, itemId);
        item.put("androidTime", time);
        item.put(K_COMPLETED, isCompleted);
        item.put(K_SEEK_TIME, seekTime);
        return item;
    }

    /**
     * courseItems can be an array of objects with an id, or an object keyed by item id, and both
     * forms are handled. The result is totalTime plus androidTime, for example 300 + 45 = 345. In
     * the object form a missing item throws, and 0 is returned.
     */
    public int getCourseItemTotalTime(String courseId, String itemId) {
        int totalTime = 0;
        try {
            JSONObject report = getCourseReport(courseId);
            if (report == null) return 0;

            if (report.get("courseItems") instanceof JSONArray) { // if course item is JSON array
                JSONArray items = report.getJSONArray("courseItems");
                for (byte i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.getString("id").equals(itemId)) { // Item found
                        return item.optInt("totalTime", 0) + item.optInt("androidTime", 0);
                    }
                }
                return totalTime;
            }
            // if course item is JSON object
            JSONObject item = report.getJSONObject("courseItems").getJSONObject(itemId);
            totalTime = item.optInt("totalTime", 0) + item.optInt("androidTime", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalTime;
    }

    /**
     * The watch allowance left for a course, in seconds, as the server last reported it (less what
     * was watched offline since); null when the course has none.
     */
    public Integer getRemainingWatchTime(String courseId) {
        // This is a separate preferences file from the main one, so none of the logout methods
        // here clear it. contains tells a value that was never set (null) apart from a stored 0.
        SharedPreferences prefs = context.getSharedPreferences("course_watch_time", Context.MODE_PRIVATE);
        return prefs.contains("remaining_" + courseId) ? prefs.getInt("remaining_" + courseId, 0) : null;
    }

    /**
     * Stores the remaining seconds and the expired flag together under per-course keys, written
     * with apply.
     */
    public void setRemainingWatchTime(String courseId, int remainingSeconds, boolean expired) {
        context.getSharedPreferences("course_watch_time", Context.MODE_PRIVATE).edit()
                .putInt("remaining_" + courseId, remainingSeconds)
                .putBoolean("expired_" + courseId, expired).apply();
    }

    /** Adds seconds watched offline to the course's total. */
    public void addCourseWatchTime(String courseId, int seconds) {
        SharedPreferences prefs = context.getSharedPreferences("course_watch_time", Context.MODE_PRIVATE);
        // Reads the current total and writes it back with the seconds added, in one step. The
        // first call starts from 0.
        prefs.edit().putInt("watched_" + courseId, prefs.getInt("watched_" + courseId, 0) + seconds).apply();
    }

    public void markItemCompleted(String courseId, String itemId) {
        // Marks the item completed without adding any time, and saves the report with
        // IS_REPORT_UPDATED set to false.
        markCourseItemCompleted(courseId, itemId, 0, false);
    }

    /**
     * Marks an item completed in whichever form courseItems has, adds the item when it is missing,
     * and saves the report. Nothing happens when the course has no stored report. Only the array
     * form recomputes progress.
     */
    public void markCourseItemCompleted(String courseId, String itemId, int androidTime, boolean isReportUpdated) {
        try {
            final String K_COMPLETED = "completed";
            final String K_REPORT = "report";
            final String K_COURSE_ID = "course_id";

            JSONObject report = getCourseReport(courseId);
            if (report == null) return;

            // There are no items yet, so the object form is started with this item already
            // completed.
            if (!report.has("courseItems")) { //Course item object not found
                JSONObject courseItems = new JSONObject();
                courseItems.put(itemId, newCourseItem(itemId, androidTime, true, 0));
                report.put("courseItems", courseItems);

            } else if (report.get("courseItems") instanceof JSONArray) { // if course item is JSON array
                JSONArray items = report.getJSONArray("courseItems");
                byte completionCount = 0;
                boolean isItemFound = false;
                for (byte i = 0; i < items.length(); i++) {
                    // The loop does not break, so every entry with this id is marked and every
                    // completed entry is counted.
                    if (items.getJSONObject(i).getString("id").equals(itemId)) { // Item found
                        items.getJSONObject(i).put(K_COMPLETED, true);
                        isItemFound = true;
                    }
                    // Completion is counted across every item, including the one just marked; a
                    // missing item is counted when it is appended. Progress then divides by the new
                    // length. For example, 2 of 3 completed plus 1 appended item gives (3*100)/4 =
                    // 75, because the appended item is counted too.
                    if (items.getJSONObject(i).getBoolean(K_COMPLETED)) {
                        completionCount++;
                    }
                }
                if (!isItemFound) {
                    items.put(newCourseItem(itemId, androidTime, true, 0));
                    completionCount++;
                }
                report.put("courseItems", items);
                report.put("progress", (completionCount * 100) / items.length());

            } else { // if course item is JSON object
                // In the object form the item is marked or added, and progress is left as it was.
                JSONObject items = report.getJSONObject("courseItems");
                if (items.has(itemId)) {
                    JSONObject item = items.getJSONObject(itemId);
                    item.put(K_COMPLETED, true);
                } else {
                    items.put(itemId, newCourseItem(itemId, androidTime, true, 0));
                }
            }

            // The report is wrapped again with the caller's flag so that saveCourseReport replaces
            // this course's container.
            JSONObject reportContainer = new JSONObject();
            reportContainer.put(K_COURSE_ID, courseId);
            reportContainer.put(K_REPORT, report);
            reportContainer.put("IS_REPORT_UPDATED", isReportUpdated);
            saveCourseReport(courseId, reportContainer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds playing time to an item and records its seek position; a missing item is created as not
     * completed. Example: a stored androidTime of 120 and a call with 30 gives 150.
     * IS_REPORT_UPDATED is set to isItemFound, which stays false only in the array form when the
     * item had to be appended.
     */
    public void updateItemProgress(String courseId, String itemId, long seekTime, int androidTime) {
        try {
            final String K_REPORT = "report";
            final String K_COURSE_ID = "course_id";
            final String K_SEEK_TIME = "seekTime";

            JSONObject report = getCourseReport(courseId);
            if (report == null) return;

            boolean isItemFound = false;

            if (!report.has("courseItems")) { //Course item object not found
                JSONObject courseItems = new JSONObject();
                courseItems.put(itemId, newCourseItem(itemId, androidTime, false, seekTime));
                report.put("courseItems", courseItems);
                isItemFound = true;

            } else if (report.get("courseItems") instanceof JSONArray) { // if course item is JSON array
                JSONArray items = report.getJSONArray("courseItems");
                for (byte i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.getString("id").equals(itemId)) { // Item found
                        isItemFound = true;
                        if (item.has("androidTime")) {
                            // This is the stored androidTime, read as a long, to which the new
                            // time is added.
                            long serverTime = item.getLong("androidTime");
                            item.put("androidTime", (serverTime + androidTime));
                        } else {
                            item.put("androidTime", androidTime);
                        }
                        item.put(K_SEEK_TIME, seekTime);
                        break;
                    }
                }
                if (!isItemFound) {
                    items.put(newCourseItem(itemId, androidTime, false, seekTime));
                }
                report.put("courseItems", items);

            } else { // if course item is JSON object
                JSONObject items = report.getJSONObject("courseItems");
                if (items.has(itemId)) {
                    JSONObject item = items.getJSONObject(itemId);
                    if (item.has("androidTime")) {
                        long serverTime = item.getLong("androidTime");
                        item.put("androidTime", (serverTime + androidTime));
                    } else {
                        item.put("androidTime", androidTime);
                    }
                    item.put(K_SEEK_TIME, seekTime);
                    report.put("courseItems", items);
                } else {
                    items.put(itemId, newCourseItem(itemId, androidTime, false, seekTime));
                }
                isItemFound = true;
            }

            JSONObject reportContainer = new JSONObject();
            reportContainer.put(K_COURSE_ID, courseId);
            reportContainer.put(K_REPORT, report);
            reportContainer.put("IS_REPORT_UPDATED", isItemFound);
            saveCourseReport(courseId, reportContainer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds time the same way as updateItemProgress but leaves seekTime alone, and always saves
     * with IS_REPORT_UPDATED true. A new item gets the time cast to int; an existing one is summed
     * as a long.
     */
    public void addItemAndroidTime(String courseId, String itemId, long time) {
        try {
            final String K_REPORT = "report";
            final String K_COURSE_ID = "course_id";

            JSONObject report = getCourseReport(courseId);
            if (report == null) return;

            if (!report.has("courseItems")) { //Course item object not found
                JSONObject courseItems = new JSONObject();
                courseItems.put(itemId, newCourseItem(itemId, (int) time, false, 0));
                report.put("courseItems", courseItems);

            } else if (report.get("courseItems") instanceof JSONArray) { // if course item is JSON array
                JSONArray items = report.getJSONArray("courseItems");
                boolean isItemFound = false;
                for (byte i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.getString("id").equals(itemId)) { // Item found
                        isItemFound = true;
                        if (item.has("androidTime")) {
                            long serverTime = item.getLong("androidTime");
                            item.put("androidTime", (serverTime + time));
                        } else {
                            item.put("androidTime", time);
                        }
                        break;
                    }
                }
                if (!isItemFound) {
                    items.put(newCourseItem(itemId, (int) time, false, 0));
                }
                report.put("courseItems", items);

            } else { // if course item is JSON object
                JSONObject items = report.getJSONObject("courseItems");
                if (items.has(itemId)) {
                    JSONObject item = items.getJSONObject(itemId);
                    if (item.has("androidTime")) {
                        long serverTime = item.getLong("androidTime");
                        item.put("androidTime", (serverTime + time));
                    } else {
                        item.put("androidTime", time);
                    }
                } else {
                    items.put(itemId, newCourseItem(itemId, (int) time, false, 0));
                }
                report.put("courseItems", items);
            }

            JSONObject reportContainer = new JSONObject();
            reportContainer.put(K_COURSE_ID, courseId);
            reportContainer.put(K_REPORT, report);
            reportContainer.put("IS_REPORT_UPDATED", true);
            saveCourseReport(courseId, reportContainer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the course's validity days into the report as timeRemaining. The container saved here
     * holds only course_id and report, without an IS_REPORT_UPDATED key.
     */
    private void updateTimeRemaining(String courseId, int timeRemaining) {
        try {
            final String K_REPORT = "report";
            final String K_COURSE_ID = "course_id";
            final String K_TIME_REMAINING = "timeRemaining";

            JSONObject report = getCourseReport(courseId);
            if (report == null) return;

            report.put(K_TIME_REMAINING, timeRemaining);

            JSONObject reportContainer = new JSONObject();
            reportContainer.put(K_COURSE_ID, courseId);
            reportContainer.put(K_REPORT, report);
            saveCourseReport(courseId, reportContainer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCourseAnalyticsJson() {
        return prefs.getString("course_analytics_json_array", "");
    }

    public void clearCourseAnalytics() {
        prefsEditor.putString("course_analytics_json_array", "");
        prefsEditor.commit();
    }

    /**
     * Returns every stored report container, or null when nothing is stored or the JSON is bad.
     */
    public JSONArray getCourseReportArray() {
        String oldData = prefs.getString("course_report_json_array", "");
        if (oldData.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(oldData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the duration to today's record made by recordCourseAnalytics. Example: time 120 plus a
     * duration of 30 gives 150. When there is no record for today nothing changes. An empty store
     * makes new JSONObject("") throw, and that is caught below.
     */
    public void addCourseTime(String courseId, long duration) {
        String dateString = AppUtility.formatMillisToDate(System.currentTimeMillis(), "dd-MM-yyyy");
        String key = courseId + "-" + dateString;
        try {
            String oldData = prefs.getString("course_analytics_json_array", "");
            JSONObject courseJson = new JSONObject(oldData);
            if (courseJson.has(key)) {
                JSONObject courseAnalytics = courseJson.getJSONObject(key);
                if (courseAnalytics.getString("courseId").equals(courseId)) {
                    Integer days = getCourseValidityDays(courseId);
                    if (days != null) {
                        // The course's validity days are copied into the record as text whenever
                        // time is added.
                        courseAnalytics.put("timeRemaining", days + "");
                    }
                    long spent = courseAnalytics.getLong("time");
                    spent = spent + duration;
                    courseAnalytics.put("time", spent);
                    courseJson.put(key, courseAnalytics);
                    prefsEditor.putString("course_analytics_json_array", courseJson.toString());
                    prefsEditor.commit();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the org response, caches its response object and copies the fields read most often
     * into their own keys. The type, _id, name and alias fields are read with getString, so a
     * missing one throws JSONException to the caller. Returns true only when multi-currency is on
     * and no country_code has been stored yet.
     */
    public boolean saveOrganisation(String jsonStringOrg, int appVersion) throws JSONException {
        JSONObject jObject = new JSONObject(jsonStringOrg);
        organisationConfig = jObject.getJSONObject("response");

        prefsEditor.putString("organisation_json", jsonStringOrg);
        prefsEditor.putInt("app_version", appVersion);
        prefsEditor.putBoolean("is_publisher_store", organisationConfig.getString("type").equals("publisher-store"));
        prefsEditor.putBoolean("is_news_update", organisationConfig.optBoolean("newsUpdate", false));
        // Referral marketing counts as on only when learnerWallet and referralMarketing are both
        // true.
        prefsEditor.putBoolean("is_referral_marketing", organisationConfig.optBoolean("learnerWallet", false)
                && organisationConfig.optBoolean("referralMarketing", false));
        prefsEditor.putBoolean("is_wallet", organisationConfig.optBoolean("learnerWallet", false));
        prefsEditor.putString("organisation_id", organisationConfig.getString("_id"));
        prefsEditor.putString("organisation_name", organisationConfig.getString("name"));
        prefsEditor.putString("organisation_type", organisationConfig.getString("type"));
        prefsEditor.putString("organisation_alias", organisationConfig.getString("alias"));
        boolean hasMultiCurrencyValues = false;
        // Multi-currency needs both of its flags to be true and a multiCurrencyValues object to be
        // present.
        if (organisationConfig.optBoolean("multipleCurrencySupportEnabled", false) && organisationConfig.optBoolean("multiCurrencySupport", false) && organisationConfig.has("multiCurrencyValues")) {
            prefsEditor.putBoolean("is_multi_currency_support", true);
            String strCurrCountryCode = getCountryCode();
            // With a country already stored, the gateway and currency come from that country's
            // entry. A country without an entry leaves the earlier gateway and currency keys
            // unchanged.
            if (strCurrCountryCode != null) {
                try {
                    JSONObject multiCurrencyValues = organisationConfig.getJSONObject("multiCurrencyValues");
                    if (multiCurrencyValues.has(strCurrCountryCode)) {
                        prefsEditor.putString("organisation_payment_gateway", multiCurrencyValues.getJSONObject(strCurrCountryCode).optString("paymentGateway", ""));
                        prefsEditor.putString("organisation_currency_code", multiCurrencyValues.getJSONObject(strCurrCountryCode).optString("currency", ""));
                        prefsEditor.putString("organisation_country_code", multiCurrencyValues.getJSONObject(strCurrCountryCode).optString("currencyCode", "INR"));
                        prefsEditor.putBoolean("is_default_country_code", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                hasMultiCurrencyValues = true;
            }
        } else {
            // Single currency: the top-level values are used, and currencyCode defaults to "INR".
            prefsEditor.putBoolean("is_multi_currency_support", false);
            prefsEditor.putString("organisation_payment_gateway", organisationConfig.optString("paymentGateway", ""));
            prefsEditor.putString("organisation_currency_code", organisationConfig.optString("currency", ""));
            prefsEditor.putString("organisation_country_code", organisationConfig.optString("currencyCode", "INR"));
        }
        prefsEditor.commit();
        return hasMultiCurrencyValues;
    }

    public String getOrganisationJson() {
        return prefs.getString("organisation_json", "");
    }

    public String getOrganisationAlias() {
        return prefs.getString("organisation_alias", "");
    }

    public String getOrganisationId() {
        return prefs.getString("organisation_id", "");
    }

    public String getOrganisationType() {
        return prefs.getString("organisation_type", "");
    }

    public String getOrganisationPaymentGateway() {
        return prefs.getString("organisation_payment_gateway", "");
    }

    public String getOrganisationCountryCode() {
        return prefs.getString("organisation_country_code", "");
    }

    public String getOrganisationCurrencyCode() {
        return prefs.getString("organisation_currency_code", "");
    }

    public int getAppVersion() {
        // Defaults to 1 until saveOrganisation stores the version it was given.
        return prefs.getInt("app_version", 1);
    }


    /**
     * Returns the first entry of the domainName array, or "" when the key is missing or the org
     * cannot be parsed. An empty array makes getString(0) throw, and "" is returned.
     */
    public String getDomainName() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("domainName")) {
                JSONArray domainNameJsonArray = organisationConfig.getJSONArray("domainName");
                return domainNameJsonArray.getString(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns null, not "", when the key is missing or the org cannot be parsed, unlike the string
     * lookups around it.
     */
    public String getMembershipId() {

        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("membershipId")) {
                return organisationConfig.optString("membershipId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Defaults to "credits" both when the key is missing and when the org cannot be parsed.
     */
    public String getCreditsAlias() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            return organisationConfig.optString("creditsAlias", "credits");
        } catch (JSONException e) {
            e.printStackTrace();
            return "credits";
        }
    }

    public boolean isNewsUpdate() {
        return prefs.getBoolean("is_news_update", false);
    }

    public boolean isNewDownloadPath() {
        return prefs.getBoolean("new_download_path", false);
    }

    public boolean isReferralMarketing() {
        return prefs.getBoolean("is_referral_marketing", false);
    }

    public boolean isWallet() {
        return prefs.getBoolean("is_wallet", false);
    }

    public boolean isGreaterThanFour(int bit) {
        if (bit > 4) {
            return true;
        }
        return false;
    }


    /**
     * downloaded_books_id_count holds the server's list as a JSON array of {bookId,
     * deviceId:[...]}, written by setDownloadedBooksCount despite its name. Returns true when the
     * book's device list contains the given device id.
     */
    public boolean isBookDownloadedOnDevice(String bookIdExist, String deviceId) {
        String downloadedBooks = prefs.getString("downloaded_books_id_count", "");
        if (downloadedBooks.length() > 0) {
            try {
                JSONArray books = new JSONArray(downloadedBooks);
                boolean isBookFound = false;
                for (int i = 0; i < books.length(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    if (book.getString("bookId").equals(bookIdExist)) {
                        JSONArray devices = book.getJSONArray("deviceId");

                        for (int j = 0; j < devices.length(); j++) {
                            if (devices.getString(j).equals(deviceId)) {
                                isBookFound = true;
                                break;
                            }
                        }
                    }
                    // Tested after each book, so the scan stops at the first book that matches on
                    // this device.
                    if (isBookFound) return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns how many device ids the first matching book has, or 0 when the book is absent or the
     * JSON is bad.
     */
    public int countBookDevices(String bookIdExist) {
        String downloadedBooks = prefs.getString("downloaded_books_id_count", "");
        if (downloadedBooks.length() > 0) {
            try {
                JSONArray books = new JSONArray(downloadedBooks);
                for (byte i = 0; i < books.length(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    if (book.getString("bookId").equals(bookIdExist)) {
                        JSONArray devices = book.getJSONArray("deviceId");
                        return (byte) devices.length();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Does the same as isBookDownloadedOnDevice for courses, reading downloaded_courses_id_count
     * and courseId.
     */
    public boolean isCourseDownloadedOnDevice(String courseIdExist, String deviceId) {
        String downloadedCourses = prefs.getString("downloaded_courses_id_count", "");
        if (downloadedCourses.length() > 0) {
            try {
                JSONArray courses = new JSONArray(downloadedCourses);
                boolean isCourseFound = false;
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    if (course.getString("courseId").equals(courseIdExist)) {
                        JSONArray devices = course.getJSONArray("deviceId");
                        for (int j = 0; j < devices.length(); j++) {
                            if (devices.getString(j).equals(deviceId)) {
                                isCourseFound = true;
                                break;
                            }
                        }
                    }
                    if (isCourseFound) return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Counts the device ids of the first matching course, or returns 0.
     */
    public int countDevicesForCourse(String courseIdExist) {
        String downloadedCourses = prefs.getString("downloaded_courses_id_count", "");
        if (downloadedCourses.length() > 0) {
            try {
                JSONArray courses = new JSONArray(downloadedCourses);
                for (byte i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    if (course.getString("courseId").equals(courseIdExist)) {
                        JSONArray devices = course.getJSONArray("deviceId");
                        return (byte) devices.length();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Background request that unregisters one offline book or course for this device. On success
     * it stores the server's updated download list through the outer instance's setters.
     */
    private class RemoveOffline extends AsyncTask<Void, Void, String> {
        private String itemId;
        private Context context;
        private boolean isCourse;


        public RemoveOffline(String itemId, Context context, boolean isCourse) {
            this.itemId = itemId;
            this.context = context;
            this.isCourse = isCourse;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String downloadedList = "";
            ApiResponse doPostResponse = new ApiResponse("", AppUtility.pendingCount);
            String urlPath;

            Map<String, String> params = new HashMap<>();
            // Every request sends this device's id; a course request also sends the signed-in
            // user's id.
            params.put("deviceId", AppUtility.getDeviceId(context));

            if (isCourse) {
                urlPath = "/offline/courses/" + itemId + "/remove";
                params.put("studentUserId", ApplicationLevel.getInstance().getUserId());
            } else {
                urlPath = "/offline/bookId/" + itemId + "/remove";
            }

            try {
                doPostResponse = ApiClient.doPost(urlPath, params);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only a 200 response that has the expected array produces a list. Anything else
            // returns "", and onPostExecute then writes nothing.
            if (doPostResponse.getStatusCode() == 200) {
                try {
                    if (isCourse) {
                        downloadedList = new JSONObject(doPostResponse.getBody()).getJSONArray("downloadedCourses").toString();
                    } else {
                        downloadedList = new JSONObject(doPostResponse.getBody()).getJSONArray("downloadedBooks").toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return downloadedList;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after the request and replaces the whole stored list for
            // books or for courses.
            if (s.length() > 0) {
                if (isCourse) {
                    setDownloadedCoursesCount(s);
                } else {
                    setDownloadedBooksCount(s);
                }
            }
        }
    }

    public boolean isCoursePurchaseAllowed() {

        //User is allowed to make course purchase if the below condition is true.
        if (!getAndroidOption("allowCoursePurchases", true)) {
            return true;
        }

        //User is allowed to make course purchase if inAppProductsAvailable is true.
        if (getAndroidOption("inAppProductsAvailable", false)) {
            return true;
        }

        //Purchase will be blocked for these below mentioned emails.
        if (isLoggedIn()) {
            String email = getLoggedInEmail();
            // The email has already had its organisation alias prefix cut by getLoggedInEmail. A
            // match with any listed value refuses the purchase before the version checks run.
            if (!TextUtils.isEmpty(email) && (
                    email.equals("reviewer1@mail.example") ||
                            email.equals("reviewer2@mail.example") ||
                            email.equals("reviewer3@mail.example") ||
                            email.equals("reviewer4@mail.example") ||
                            email.equals("reviewer5@mail.example")
            )) {
                return false;
            }
        }

        //Below mentioned condition will only get trigger if androidLiveVersionCode/androidLiveVersionName is available.
        try {
            // By this point getAndroidOption has already tried to parse organisationConfig. Any
            // exception here, such as a missing appSettings, falls through to returning true.
            JSONObject appSettings = organisationConfig.getJSONObject("appSettings");
            if (appSettings.has("androidLiveVersionCode")) {
                int androidLiveVersionCode = appSettings.optInt("androidLiveVersionCode", -1);
                // Example: a live code of 400 is positive and below 421, so the purchase is
                // refused. A missing or non-numeric code (-1), or 421 and above, goes on to return
                // true.
                if (androidLiveVersionCode > 0 && 421 > androidLiveVersionCode) {
                    return false;
                }
            } else if (appSettings.has("androidLiveVersionName")) {
                String androidLiveVersionName = appSettings.getString("androidLiveVersionName");
                // isVersionNewer gives true when the live version name is older than the fixed
                // one. For example "3.28.5" is refused, while "3.29.0" or later is allowed.
                if (!TextUtils.isEmpty(androidLiveVersionName) && isVersionNewer("3.29.0", androidLiveVersionName)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isDefaultCountryCode() {
        // True only when multi-currency is on and a country match has set the flag, in
        // setCountryCode or saveOrganisation.
        return isMultiCurrencySupport() && prefs.getBoolean("is_default_country_code", false);
    }

    /**
     * Keeps one device id per user id, and only the first one saved for a user is kept. With no
     * signed-in user nothing is stored.
     */
    public void saveUserDeviceId(String deviceId) throws JSONException {

        String userId = ApplicationLevel.getInstance().getUserId();

        if (userId == null || userId.equals("")) {
            return;
        }

        JSONObject userDeviceId = null;
        String jsonStringBooks = prefs.getString("user_device_id", "");

        if (jsonStringBooks.length() > 0) {
            userDeviceId = new JSONObject(jsonStringBooks);
            if (userDeviceId.has(userId)) {
                return;
            } else {
                userDeviceId.put(userId, deviceId);
            }
        } else {
            userDeviceId = new JSONObject();
            userDeviceId.put(userId, deviceId);
        }
        prefsEditor.putString("user_device_id", userDeviceId.toString());
        prefsEditor.commit();
    }

    /**
     * Returns "" for an unknown user or an empty store. A stored string that is not valid JSON
     * throws to the caller.
     */
    public String getUserDeviceId() throws JSONException {

        String userId = ApplicationLevel.getInstance().getUserId();
        String jsonStringBooks = prefs.getString("user_device_id", "");

        if (jsonStringBooks.length() > 0) {
            JSONObject userDeviceId = new JSONObject(jsonStringBooks);
            if (userDeviceId.has(userId)) {
                return userDeviceId.getString(userId);
            } else {
                return "";
            }
        }

        return "";
    }


    /**
     * When the current default path starts with "content" and no SD-card path is stored yet, the
     * default path is first copied into sd_card_course_path. The type "sdcard" (any case) then
     * sets the SD-card path; any other type sets the default path. A null or empty path changes
     * nothing.
     */
    public void setDownloadBasePath(String path, String type) {
        if (path == null || path.isEmpty()) {
            return;
        }
        String oldPath = prefs.getString("downloaded_books_base_path", "");
        if (!oldPath.isEmpty() && oldPath.startsWith("content")) {
            if (prefs.getString("sd_card_course_path", "").isEmpty()) {
                prefsEditor.putString("sd_card_course_path", oldPath);
            }
        }
        if (type.equalsIgnoreCase("sdcard")) {
            prefsEditor.putString("sd_card_course_path", path);
        } else {
            prefsEditor.putString("downloaded_books_base_path", path);
        }
        prefsEditor.commit();
    }

    //type = sdcard use sd card path, otherwise default path will be used
    public String getDownloadBasePath(String type) {
        String path = null;
        // Only the type "sdcard" looks at the SD-card path. Any other type, or an empty SD-card
        // path, returns the default path.
        if (type.equalsIgnoreCase("sdcard")) {
            path = prefs.getString("sd_card_course_path", "");
        }
        //if sd card path is empty, return default path
        if (path != null && !path.isEmpty()) {
            return path;
        }
        return prefs.getString("downloaded_books_base_path", "");
    }

    public void setUserGuideShownOnCourse(boolean isShown) {
        prefsEditor.putBoolean("is_user_guide_shown_on_course", isShown);
        prefsEditor.commit();
    }

    public boolean isUserGuideShownOnReader() {
        return prefs.getBoolean("is_user_guide_shown_on_reader", false);
    }

    public void setUserGuideShownOnReader(boolean isShown) {
        prefsEditor.putBoolean("is_user_guide_shown_on_reader", isShown);
        prefsEditor.commit();
    }

    public void setFirstLoggedIn() {
        prefsEditor.putBoolean("Is_first_logged_in", true);
        prefsEditor.commit();
    }

    public boolean isFirstLoggedIn() {
        return prefs.getBoolean("Is_first_logged_in", false);
    }

    public void clearFirstLoggedIn() {
        prefsEditor.putBoolean("Is_first_logged_in", false);
        prefsEditor.commit();
    }

    // The first launch shows the welcome carousel once; it counts as done from then on.
    public boolean isFirstLaunch() {
        return !prefs.getBoolean("Is_first_launch_done", false);
    }

    public void markFirstLaunchDone() {
        prefsEditor.putBoolean("Is_first_launch_done", true);
        prefsEditor.commit();
    }

    /**
     * Defaults to true, both when the key is missing and when the org cannot be parsed.
     */
    public boolean isPasswordPolicyRequired() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            return organisationConfig.optBoolean("passwordPolicyRequired", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean isMultiCurrencySupport() {
        return prefs.getBoolean("is_multi_currency_support", false);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean isPendingDownload() {
        return prefs.getBoolean("is_pending_download", false);
    }

    public void setPendingDownload(boolean isPending) {
        prefsEditor.putBoolean("is_pending_download", isPending);
        prefsEditor.commit();
    }

    public void setNewDownloadPath() {
        prefsEditor.putBoolean("new_download_path", true);
        prefsEditor.commit();
    }

    public void setDeviceIntegrityFlag() {
        prefsEditor.putBoolean("device_intigrity_flag", true);
        prefsEditor.commit();
    }

    public boolean isDeviceIntegrityFlag() {
        return prefs.getBoolean("device_intigrity_flag", false);
    }

    /**
     * getBoolean throws for a value that is not a boolean or the text "true" or "false", and that
     * case returns false.
     */
    public boolean isOrgCommunityEnabled() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("orgCommunityEnabled")) {
                return organisationConfig.getBoolean("orgCommunityEnabled");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isMemberChatEnabled() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("memberChatEnabled")) {
                return organisationConfig.getBoolean("memberChatEnabled");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getUserJson() {
        return prefs.getString("user_json", "");
    }

    public void setUserJson(String userJson) {
        prefsEditor.putString("user_json", userJson);
        prefsEditor.commit();
    }

    /**
     * Copies only string values from the new JSON over the stored user. Numbers, booleans, nested
     * objects and arrays in userJson are ignored. Example: stored {"fname":"A","age":3} merged
     * with {"fname":"B","age":4} gives {"fname":"B","age":3}. An empty stored user throws to the
     * caller.
     */
    public void mergeUserJson(String userJson) throws JSONException {
        String oldUserJson = getUserJson();
        JSONObject oldJSON = new JSONObject(oldUserJson);
        final JSONObject newJSON = new JSONObject(userJson);
        Iterator<String> keys = newJSON.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (newJSON.get(key) instanceof String) {
                oldJSON.put(key, newJSON.get(key));
            }
        }
        String fuzedJSON = oldJSON.toString();
        setUserJson(fuzedJSON);
    }

    public String getUserJsonOrNull() {
        // Returns null only if user_json was never written. The logout methods store "" rather
        // than removing the key.
        return prefs.getString("user_json", null);
    }

    public Boolean isMarketingConsentRequired() {
        return prefs.getBoolean("IS_MARKETING_CONSENT_REQUIRED", true);
    }

    public void setMarketingConsentRequired(Boolean isRequired) {
        prefsEditor.putBoolean("IS_MARKETING_CONSENT_REQUIRED", isRequired);
        prefsEditor.commit();
    }

    public void setLiveClassDownloadJson(String json) {
        prefsEditor.putString("live_class_download_json", json);
        prefsEditor.commit();
    }

    public String getLiveClassDownloadJson() {
        return prefs.getString("live_class_download_json", "");
    }

    public boolean isCommunityChatAccess() {
        try {
            JSONObject userJson = new JSONObject(getUserJson());
            // getBoolean throws when the key is missing, and that case returns false.
            return userJson.getBoolean("userCommunityChatAccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads deletionRequest.isValid from the stored user. Any exception, including an empty user
     * JSON, gives false.
     */
    public boolean hasValidDeletionRequest() {
        try {
            JSONObject userJson = new JSONObject(getUserJson());
            if (userJson.has("deletionRequest")) {
                return userJson.getJSONObject("deletionRequest").optBoolean("isValid");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void incrementNotificationCount() {
        int notificationCount = prefs.getInt("notification_count", 0);
        notificationCount++;
        prefsEditor.putInt("notification_count", notificationCount);
        prefsEditor.commit();
    }

    /**
     * Returns 0 while logged out, but the stored count is kept until resetNotificationCount.
     */
    public int getNotificationCount() {
        if (!isLoggedIn()) {
            return 0;
        }
        return prefs.getInt("notification_count", 0);
    }

    public void resetNotificationCount() {
        prefsEditor.putInt("notification_count", 0);
        prefsEditor.commit();
    }

    public boolean getUserJsonBoolean(String key) {
        try {
            String userJson = getUserJson();
            if (userJson.isEmpty()) {
                return false;
            }
            JSONObject json = new JSONObject(userJson);
            return json.optBoolean(key, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Top-level org boolean with the caller's default. The default is also returned when no org
     * can be parsed.
     */
    public boolean getOrgBoolean(String key, boolean value) {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }
            return organisationConfig.optBoolean(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getOrgInt(String key, int value) {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }
            return organisationConfig.optInt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getOrgString(String key) {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }
            return organisationConfig.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads a string from a nested object of the org config. A missing parent or key, or no org,
     * gives "".
     */
    public String getOrgNestedString(String parent, String key) {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }
            if (organisationConfig.has(parent)) {
                return organisationConfig.getJSONObject(parent).optString(key, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The stored user JSON must not be empty: new JSONObject("") throws, and then nothing is
     * written.
     */
    public void putUserJsonInt(String key, int value) {
        try {
            String userJson = prefs.getString("user_json", "");
            JSONObject json = new JSONObject(userJson);
            json.put(key, value);
            prefsEditor.putString("user_json", json.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putUserJsonBoolean(String key, boolean value) {
        try {
            String userJson = prefs.getString("user_json", "");
            JSONObject json = new JSONObject(userJson);
            json.put(key, value);
            prefsEditor.putString("user_json", json.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putUserJsonString(String key, String value) {
        try {
            String userJson = prefs.getString("user_json", "");
            JSONObject json = new JSONObject(userJson);
            json.put(key, value);
            prefsEditor.putString("user_json", json.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing version counts as 1, so the first call stores 2.
     */
    public void incrementProfilePicVersion() {
        try {
            JSONObject json = new JSONObject(getUserJson());
            json.put("profilePicVersion", json.optInt("profilePicVersion", 1) + 1);
            prefsEditor.putString("user_json", json.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserJsonString(String key) {
        try {
            String userJson = getUserJson();
            if (userJson.isEmpty()) {
                return "";
            }
            JSONObject json = new JSONObject(userJson);
            return json.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getUserJsonInt(String key, int value) {
        try {
            String userJson = getUserJson();
            if (userJson.isEmpty()) {
                return value;
            }
            JSONObject json = new JSONObject(userJson);
            return json.optInt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getAffiliateJson() {
        return prefs.getString("affiliate_json", "");
    }

    /**
     * The discount argument is stored under the key "days". If a put fails, the partly built
     * object is still saved.
     */
    public void saveAffiliateInfo(String code, String type, int discount) {
        JSONObject affiliateInfo = new JSONObject();
        try {
            affiliateInfo.put("affCode", code);
            affiliateInfo.put("type", type);
            affiliateInfo.put("days", discount);
            affiliateInfo.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefsEditor.putString("affiliate_json", affiliateInfo.toString());
        prefsEditor.commit();
    }

    public void clearAffiliateJson() {
        prefsEditor.putString("affiliate_json", "");
        prefsEditor.commit();
    }

    public String getGroup() {
        return prefs.getString("group", "");
    }

    public void setGroup(String group) {
        prefsEditor.putString("group", group);
        prefsEditor.commit();
    }

    public String getInstitutePubId() {
        return prefs.getString("institute_login_pub_id", "");
    }

    public String getReferCode() {
        return prefs.getString("refer_code", "");
    }

    public void setReferCode(String referCode) {
        prefsEditor.putString("refer_code", referCode);
        prefsEditor.commit();
    }

    public String getSsoToken() {
        return prefs.getString("sso_token", "");
    }

    public void setSsoToken(String ssoToken) {
        prefsEditor.putString("sso_token", ssoToken);
        prefsEditor.commit();
    }

    public String getDownloadedBooksIdList() {
        return prefs.getString("downloaded_books_id_list", "");
    }

    /**
     * Appends to the comma-joined list, with no comma for the first id. Nothing is written when
     * contains already finds the id in the list.
     */
    public void addDownloadedBookId(String bookId) {
        String downloadedBookId = prefs.getString("downloaded_books_id_list", "");
        if (downloadedBookId.contains(bookId)) return;
        if (downloadedBookId.length() > 0) {
            downloadedBookId += ",";
            downloadedBookId += bookId;
        } else {
            downloadedBookId = bookId;
        }
        prefsEditor.putString("downloaded_books_id_list", downloadedBookId);
        prefsEditor.commit();
    }

    /**
     * Splits on commas along with any surrounding spaces, removes the first exact match, and joins
     * the rest with bare commas. Example: "b1, b2,b3" without b2 becomes "b1,b3".
     */
    public void removeDownloadedBookId(String bookId) {
        String downloadedBookId = prefs.getString("downloaded_books_id_list", "");
        if (downloadedBookId.length() > 0) {
            List<String> items = new LinkedList<String>(Arrays.asList(downloadedBookId.split("\\s*,\\s*")));
            try {
                items.remove(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            if (items.size() > 0) {
                for (int k = 0; k < items.size(); k++) {
                    if (k == 0) {
                        sb.append(items.get(k));
                    } else {
                        sb.append(",").append(items.get(k));
                    }
                }
            }
            prefsEditor.putString("downloaded_books_id_list", sb.toString());
            prefsEditor.commit();
        }
    }

    public void addDownloadedCourseId(String courseId) {
        String downloadedCourseList = prefs.getString("downloaded_courses_id_list", "");
        if (downloadedCourseList.contains(courseId)) return;
        if (downloadedCourseList.length() > 0) {
            downloadedCourseList += ",";
            downloadedCourseList += courseId;
        } else {
            downloadedCourseList = courseId;
        }

        prefsEditor.putString("downloaded_courses_id_list", downloadedCourseList);
        prefsEditor.commit();
    }

    public void removeDownloadedCourseId(String courseId) {
        String downloadedCourseList = prefs.getString("downloaded_courses_id_list", "");
        // Unlike the book version, the list is rewritten only when contains finds the course id.
        if (downloadedCourseList.length() > 0 && downloadedCourseList.contains(courseId)) {
            List<String> items = new LinkedList<String>(Arrays.asList(downloadedCourseList.split("\\s*,\\s*")));
            try {
                items.remove(courseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            if (items.size() > 0) {
                for (int k = 0; k < items.size(); k++) {
                    if (k == 0) {
                        sb.append(items.get(k));
                    } else {
                        sb.append(",").append(items.get(k));
                    }
                }
            }
            prefsEditor.putString("downloaded_courses_id_list", sb.toString());
            prefsEditor.commit();
        }
    }

    public void setDownloadedBooksCount(String bookCount) {
        // Stores the server's JSON array of {bookId, deviceId} entries, which
        // isBookDownloadedOnDevice, countBookDevices and syncDownloadedBooks read.
        prefsEditor.putString("downloaded_books_id_count", bookCount);
        prefsEditor.commit();
    }

    public void setDefaultDownloadQuality(String quality) {
        prefsEditor.putString("default_download_quality", quality);
        prefsEditor.commit();
    }

    public String getDefaultDownloadQuality() {
        return prefs.getString("default_download_quality", "");
    }

    public String getDownloadedCoursesIdList() {
        return prefs.getString("downloaded_courses_id_list", "");
    }

    public void setDownloadedCoursesCount(String courseCount) {
        prefsEditor.putString("downloaded_courses_id_count", courseCount);
        prefsEditor.commit();
    }

    public boolean isPublisherStore() {
        return prefs.getBoolean("is_publisher_store", false);
    }

    /**
     * Sends two posts in sequence: the user logout, then fcm/token with the token and platform.
     * params are expected in the order userId, push token. An IOException from the first post
     * skips the second.
     */
    private class LogoutTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Map<String, String> requestParams = new HashMap<>();

            try {
                ApiClient.doPost("/users/" + params[0] + "/logout", requestParams);

                // The same map is reused, so the first post went out with no parameters.
                requestParams.put("token", params[1]);
                requestParams.put("platform", "ANDROID");
                ApiClient.doPost("fcm/token", requestParams);

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            return null;

        }


    }

    //Setting login token
    public void setLoginToken(String authToken) {
        prefsEditor.putString("loginToken", authToken);
        prefsEditor.commit();
    }

    public String getLoginToken() {
        return prefs.getString("loginToken", "");
    }

    /**
     * Stores validity days per course. An existing value is replaced only when the new one is not
     * larger, unless isAffUpdate forces the change. Example: stored 30, new 20 is saved; new 40
     * keeps 30 and returns false. Each saved value is also written into the course report as
     * timeRemaining.
     */
    public boolean saveCourseValidity(String courseId, int days, boolean isAffUpdate) {
        boolean isDaysUpdated = false;
        try {
            String courseValidity = prefs.getString("course_validity_json", "");
            JSONObject validityJSON = null;
            if (courseValidity.length() > 0) {
                validityJSON = new JSONObject(courseValidity);
                if (validityJSON.has(courseId)) {
                    int existingDays = validityJSON.getInt(courseId);
                    if (isAffUpdate || days <= existingDays) {
                        validityJSON.put(courseId, days);
                        isDaysUpdated = true;
                    }
                } else {
                    validityJSON.put(courseId, days);
                    isDaysUpdated = true;
                }
            } else {
                validityJSON = new JSONObject();
                validityJSON.put(courseId, days);
                isDaysUpdated = true;
            }
            // The map is committed even when no value changed.
            prefsEditor.putString("course_validity_json", validityJSON.toString());
            prefsEditor.commit();
            if (isDaysUpdated) {
                updateTimeRemaining(courseId, days);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isDaysUpdated;
    }

    /**
     * Returns null when the course is unknown, nothing is stored, or the JSON is bad.
     */
    public Integer getCourseValidityDays(String courseId) {
        String courseValidity = prefs.getString("course_validity_json", "");
        try {
            if (courseValidity.length() > 0) {
                JSONObject validityJSON = new JSONObject(courseValidity);
                if (validityJSON.has(courseId)) {
                    return validityJSON.optInt(courseId);
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void removeCourseValidity(String courseId) {
        String courseValidity = prefs.getString("course_validity_json", "");
        try {
            if (courseValidity.length() > 0) {
                JSONObject validityJSON = new JSONObject(courseValidity);
                if (validityJSON.has(courseId)) {
                    validityJSON.remove(courseId);
                }
                prefsEditor.putString("course_validity_json", validityJSON.toString());
                prefsEditor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearCourseValidity() {
        prefsEditor.putString("course_validity_json", "");
        prefsEditor.commit();
    }

    public boolean isArchivedCourseFlag() {
        return prefs.getBoolean("archived_course_flag", false);
    }

    public void setArchivedCourseFlag() {
        prefsEditor.putBoolean("archived_course_flag", true);
        prefsEditor.commit();
    }

    public void setPassword(String password) {
        CourseDecryptManager c = new CourseDecryptManager();
        password = c.encrypt(password);
        prefsEditor.putString("password", password);
        prefsEditor.commit();
    }

    /**
     * Stored emails begin with "<alias>-", so alias length + 1 characters are cut. Example: alias
     * "org1" and stored "org1-name" give "name". A non-empty email shorter than that prefix makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public String getLoggedInEmail() {
        String email = getUserJsonString("email");
        int aliasLength = getOrganisationAlias().length() + 1;
        if (!email.isEmpty()) {
            email = email.substring(aliasLength);
        }
        return email;
    }

    /**
     * Writes the email with the alias prefix into user_json, email and email_2. setEmail2 commits,
     * which also writes the puts queued just before it.
     */
    public void updateUserEmail(String email) {
        String aliasedEmail = getOrganisationAlias() + "-" + email;
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(prefs.getString("user_json", ""))) {
                json = new JSONObject(prefs.getString("user_json", ""));
            }
            json.put("email", aliasedEmail);
            prefsEditor.putString("user_json", json.toString());
            prefsEditor.putString("email", aliasedEmail);
            setEmail2(aliasedEmail);
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("Is_logged_in", false);
    }

    public void setLoggedIn(Boolean status) {
        // Uses apply, unlike most setters here, so the file is written in the background.
        Log.e("setting login ", status.toString());
        prefsEditor.putBoolean("Is_logged_in", status);
        prefsEditor.apply();
    }

    public Boolean isDummyEmail() {
        return prefs.getBoolean("IS_DUMMY_EMAIL", false);
    }

    public void setDummyEmail(Boolean status) {
        prefsEditor.putBoolean("IS_DUMMY_EMAIL", status);
        prefsEditor.commit();
    }

    public String getEmail2() {
        return prefs.getString("email_2", "");
    }

    public void setEmail2(String email_2) {
        prefsEditor.putString("email_2", email_2);
        prefsEditor.commit();
    }

    // return user first name only
    public String getUserFirstName() {
        try {
            String userJson = getUserJson();
            if (userJson.isEmpty()) {
                return "";
            }
            JSONObject json = new JSONObject(userJson);
            return json.optString("fname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public void setUserGuideShownOnStore(boolean isShown) {
        prefsEditor.putBoolean("is_user_guide_shown_on_store", isShown);
        prefsEditor.commit();
    }

    public void setLastInAppUpdateShownAt(Long val) {
        prefsEditor.putLong("last_in_app_update_show_at", val);
        prefsEditor.commit();
    }

    /**
     * True when no time was ever stored (0), or when more than 7 whole days have passed. Example:
     * 8 days ago gives a day difference of 8, so true. Seven days and some hours gives 7, so
     * false.
     */
    public boolean isInAppUpdateDue() {
        Long lastInAppUpdateTimestamp = prefs.getLong("last_in_app_update_show_at", 0);
        if (lastInAppUpdateTimestamp == null || lastInAppUpdateTimestamp == 0)
            return true;
        long beforeTime = lastInAppUpdateTimestamp;
        long afterTime = new Date().getTime();
        long timeDiff = afterTime - beforeTime;

        long dayDiff = timeDiff / (24 * 60 * 60 * 1000);
        long minuteDiff = timeDiff / 60;

        //check if last in app update was more than 7 days ago
        return dayDiff > 7;
    }

    public String getPendingDownloadId() {
        return prefs.getString("pending_download_id", "");
    }

    public void setPendingDownloadId(String id) {
        prefsEditor.putString("pending_download_id", id);
        prefsEditor.commit();
    }

    public String getUtmParams() {
        return prefs.getString("utm_params", "");
    }

    public String getUtmSource() {
        return prefs.getString("utm_source", "");
    }

    /**
     * An empty stored user makes the parse throw, and then the flag is not written.
     */
    public void markAffiliate() {
        try {
            final String KEY_IS_AFFILIATE = "isAffiliate";
            String userJson = getUserJson();
            JSONObject json = new JSONObject(userJson);
            json.put(KEY_IS_AFFILIATE, true);
            prefsEditor.putString("user_json", json.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's own rate comes first, then the org's affiliateSettings.affiliateRate, else 0.
     * Text that is not a number makes parseDouble throw NumberFormatException to the caller.
     */
    public double getAffiliateRate() {
        String rateString = getUserJsonString("affiliateRate");
        if (TextUtils.isEmpty(rateString)) {
            rateString = getOrgNestedString("affiliateSettings", "affiliateRate");
        }
        if (TextUtils.isEmpty(rateString)) {
            return 0;
        }
        return Double.parseDouble(rateString);
    }

    /**
     * Clears the user keys and the whole BookCacheStore. It leaves the organisation keys, the push
     * token, course reports and analytics in place. Unlike logoutFully, it also removes group.
     */
    public void clearUserSession() {
        ApplicationLevel.getInstance().setUserName("");
        ApplicationLevel.getInstance().setUserEmail("");
        ApplicationLevel.getInstance().setUserPhone("");

        BookCacheStore.clearAll(ApplicationLevel.getInstance().getApplicationContext());


        prefsEditor.putString("affiliate_json", "");
        prefsEditor.putString("sso_token", "");
        prefsEditor.putString("password", null);
        prefsEditor.putString("email", null);
        prefsEditor.putString("group", null);
        prefsEditor.putString("email_2", null);
        prefsEditor.putString("session_auth_tocken", null);
        prefsEditor.putString("user_id", null);
        prefsEditor.putBoolean("Is_logged_in", false);
        prefsEditor.putString("phone", null);
        prefsEditor.putString("user_json", "");
        prefsEditor.putString("downloaded_books_id_count", "");
        prefsEditor.putString("downloaded_courses_id_count", "");
        prefsEditor.putString("downloaded_books_id_list", "");
        prefsEditor.putString("downloaded_courses_id_list", "");
        prefsEditor.commit();
    }

    /**
     * A null bundle clears the saved extras. Otherwise each extra is wrapped with JSONObject.wrap,
     * and extras that cannot be wrapped, or whose put fails, are left out without notice.
     */
    public void savePostCheckoutBundle(Bundle bundle) {
        if (bundle == null) {
            prefsEditor.putString("KEY_POST_CHECKOUT_V2_INTENT_BUNDLES", null);
        } else {
            JSONObject jsonBundle = new JSONObject();
            for (String key : bundle.keySet()) {
                try {
                    jsonBundle.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                }
            }
            String userString = jsonBundle.toString();
            prefsEditor.putString("KEY_POST_CHECKOUT_V2_INTENT_BUNDLES", userString);
        }
        prefsEditor.commit();
    }

    public void savePostCheckoutUser(JSONObject profileJson) {
        if (profileJson == null) {
            prefsEditor.putString("KEY_POST_CHECKOUT_V2_USER_JSON", null);
        } else {
            String userString = profileJson.toString();
            prefsEditor.putString("KEY_POST_CHECKOUT_V2_USER_JSON", userString);
        }
        prefsEditor.commit();
    }


    /**
     * Rebuilds only PHONE_NUMBER, COURSE_ID and GO_TO_TAB, plus EMAIL_ID when UIConfig.websiteV2
     * is on, and always sets IS_POST_PAYMENT to true. No other saved extras are restored. Returns
     * null when nothing is saved or the JSON is bad.
     */
    public Bundle getPostCheckoutBundle() {
        String userJsonString = prefs.getString("KEY_POST_CHECKOUT_V2_INTENT_BUNDLES", "");
        Bundle bundle = null;
        if (!TextUtils.isEmpty(userJsonString)) {
            JSONObject jsonBundle = null;
            try {
                jsonBundle = new JSONObject(userJsonString);
                bundle = new Bundle();
                bundle.putBoolean("IS_POST_PAYMENT", true);
                bundle.putString("PHONE_NUMBER", jsonBundle.optString("PHONE_NUMBER", null));
                bundle.putString("COURSE_ID", jsonBundle.optString("COURSE_ID", null));
                bundle.putString("GO_TO_TAB", jsonBundle.optString("GO_TO_TAB", null));
                if (getUiConfigBoolean("UIConfig", "websiteV2", false)) {
                    bundle.putString("EMAIL_ID", jsonBundle.optString("EMAIL_ID", null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return bundle;
    }

    public JSONObject getPostCheckoutUserJson() {
        String userJsonString = prefs.getString("KEY_POST_CHECKOUT_V2_USER_JSON", "");
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(userJsonString)) {
            try {
                jsonObject = new JSONObject(userJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public void setMobileLoginOtpFlow() {
        prefsEditor.putBoolean("START_MOBILE_LOGIN_OTP_FLOW", true);
        prefsEditor.commit();
    }

    public boolean isMobileLoginOtpFlow() {
        return prefs.getBoolean("START_MOBILE_LOGIN_OTP_FLOW", false);
    }

    public void setCheckoutV2LoginSignupFlow() {
        prefsEditor.putBoolean("CHECKOUT_V2_LOGIN_SIGNUP_FLOW", true);
        prefsEditor.commit();
    }

    public boolean isMobileHomeScreenV2() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("UIConfig")) {
                JSONObject uiConfig = organisationConfig.getJSONObject("UIConfig");

                return uiConfig.optBoolean("mobileHomeScreenV2", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isCheckoutV2LoginSignupFlow() {
        return prefs.getBoolean("CHECKOUT_V2_LOGIN_SIGNUP_FLOW", false);
    }

    /**
     * Uses the org's own consent text when it has one, otherwise the localized default string.
     */
    public String getMarketingConsentText() {
        String marketingText = getOrgString("marketingConsentText");
        if (marketingText == null || marketingText.isEmpty()) {
            marketingText = ApplicationLevel.getInstance().getLocalizedString(StringRes.provide_marketing_consent, "provide_marketing_consent");
        }
        return marketingText;
    }

    public void setFcmPushToken(String fcmPushToken) {
        prefsEditor.putString("fcm_push_token", fcmPushToken);
        prefsEditor.commit();
    }

    public String getFcmPushToken() {
        return prefs.getString("fcm_push_token", "");
    }

    public void setReaderSettings(String readerSettings) {
        prefsEditor.putString("reader_settings", readerSettings);
        prefsEditor.commit();
    }

    public String getReaderSettings() {
        return prefs.getString("reader_settings", "");
    }


    public void setUserDefaultLang(String lang) {
        prefsEditor.putString("user_default_lang", lang);
        prefsEditor.commit();
    }

    public String getUserDefaultLang() {
        return prefs.getString("user_default_lang", "");
    }

    /**
     * A group login stores no password. A phone number shorter than five characters is not saved,
     * so any phone stored earlier stays.
     */
    public void saveGroupLoginSession(String email, String group, String phone, String subOrganisationId, String userId, String session_auth_token) {
        prefsEditor.putBoolean("Is_logged_in", true);
        prefsEditor.putString("group", group);
        prefsEditor.putString("email", email);
        if (phone != null && phone.length() >= 5) {
            prefsEditor.putString("phone", phone);
        }
        prefsEditor.putString("user_id", userId);
        prefsEditor.putString("institute_login_pub_id", subOrganisationId);
        prefsEditor.putString("session_auth_tocken", session_auth_token);
        prefsEditor.commit();
    }

    /**
     * Like saveGroupLoginSession but stores the encrypted password instead of a group.
     */
    public void saveLoginSession(String email, String password, String phone, String subOrganisationId, String userId, String session_auth_token) {
        prefsEditor.putBoolean("Is_logged_in", true);
        // crypto mechanism for storing pwd;
        CourseDecryptManager c = new CourseDecryptManager();
        password = c.encrypt(password);
        prefsEditor.putString("password", password);
        prefsEditor.putString("email", email);
        if (phone != null && phone.length() >= 5) {
            prefsEditor.putString("phone", phone);
        }
        prefsEditor.putString("user_id", userId);
        prefsEditor.putString("institute_login_pub_id", subOrganisationId);
        prefsEditor.putString("session_auth_tocken", session_auth_token);
        prefsEditor.commit();
    }

    /**
     * Checks whether the id text appears anywhere in the comma-joined list.
     */
    public boolean isVideoDownloaded(String sExistId) {
        String oldData = prefs.getString("downloaded_video_id_list", "");
        if (oldData.contains(sExistId)) {
            return true;
        }
        return false;
    }

    /**
     * Appends without checking whether the id is already present.
     */
    public void addDownloadedVideoId(String videoWrapperId) {
        String videoIds = prefs.getString("downloaded_video_id_list", "");
        if (!videoIds.isEmpty()) {
            videoIds += ",";
            videoIds += videoWrapperId;
        } else {
            videoIds = videoWrapperId;
        }

        prefsEditor.putString("downloaded_video_id_list", videoIds);
        prefsEditor.commit();
    }

    public void removeDownloadedVideoId(String videoWrapperId) {

        // Example: "v1,v2" without v2 becomes "v1"; without v1 it becomes ",v2" and then "v2".
        String videoIds = prefs.getString("downloaded_video_id_list", "");
        if (videoIds.contains("," + videoWrapperId)) {
            videoIds = videoIds.replace("," + videoWrapperId, "");
        } else {
            videoIds = videoIds.replace(videoWrapperId, "");
        }

        // drop a leading comma left by the removal
        if (!videoIds.isEmpty() && videoIds.charAt(0) == ',') {
            videoIds = videoIds.substring(1);
        }

        prefsEditor.putString("downloaded_video_id_list", videoIds);
        prefsEditor.commit();
    }

    /**
     * Needs membershipEnabled to be true. If membershipSubscriptionStatus is present it must equal
     * "active" exactly; if it is absent, membership counts as enabled.
     */
    public boolean isMembershipEnabled() {
        try {
            if (organisationConfig == null) {
                JSONObject jObject = new JSONObject(getOrganisationJson());
                organisationConfig = jObject.getJSONObject("response");
            }

            if (organisationConfig.has("membershipEnabled")
                    && organisationConfig.optBoolean("membershipEnabled", false)) {
                if (organisationConfig.has("membershipSubscriptionStatus")) {
                    return organisationConfig.getString("membershipSubscriptionStatus").equals("active");
                } else {
                    return true;
                }
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the stored user's membership object to MemberShipConfig with Gson. Returns null when
     * there is no user, no membership object, or any failure.
     */
    public MemberShipConfig getMembershipConfig() {
        try {
            String userJsonString = getUserJson();
            if (userJsonString.isEmpty()) {
                return null;
            }
            JSONObject userJsonObject = new JSONObject(userJsonString);
            JSONObject membershipJsonObject = userJsonObject.optJSONObject("membership");
            if (membershipJsonObject != null) {
                return new Gson().fromJson(membershipJsonObject.toString(), MemberShipConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves the id to the end of an insertion-ordered set and keeps the last three. Example:
     * [a,b,c] plus a gives [b,c,a]; [a,b,c] plus d gives [b,c,d].
     */
    public void addToRecentSearchCourse(String courseId) {
        LinkedHashSet<String> recentSearch = getRecentSearchCourses();
        // Removing first is what moves the id, because adding an element a LinkedHashSet already
        // holds keeps its old position.
        recentSearch.remove(courseId);
        recentSearch.add(courseId);
        List<String> listFromSet = new ArrayList<>(recentSearch);

        // keep only the last 3 searches
        if (listFromSet.size() > 3) {
            listFromSet = new ArrayList<>(listFromSet.subList(listFromSet.size() - 3, listFromSet.size()));
        }

        LinkedHashSet<String> set = new LinkedHashSet<String>(listFromSet);

        Gson gson = new Gson();
        String json = gson.toJson(set);

        prefsEditor.putString("key_courses_recent_search_list", json).apply();
        prefsEditor.commit();
    }

    public LinkedHashSet<String> getRecentSearchCourses() {

        Gson gson = new Gson();
        String json = prefs.getString("key_courses_recent_search_list", null);
        if (json != null) {
            Type type = new TypeToken<LinkedHashSet<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return new LinkedHashSet<>();
    }


    /**
     * Any status other than "Stopped", in any letter case, counts as active. A missing config or a
     * missing status counts as inactive.
     */
    public boolean hasActiveMembership() {
        final String STOPPED = "Stopped";
        MemberShipConfig userMembershipConfig = getMembershipConfig();
        if (userMembershipConfig == null) {
            return false;
        }

        if (userMembershipConfig.getStatus() == null) {
            return false;
        }

        return !(userMembershipConfig.getStatus().equalsIgnoreCase(STOPPED));

    }

    /**
     * Applies only when membership is enabled for the org. A user with no config or no status is
     * blocked, and so is a status of "Stopped".
     */
    public boolean isMembershipBlocked() {
        final String STOPPED = "Stopped";
        if (!isMembershipEnabled()) {
            return false;
        }
        MemberShipConfig userMembershipConfig = getMembershipConfig();
        if (userMembershipConfig == null) {
            return true;
        }

        if (userMembershipConfig.getStatus() == null) {
            return true;
        }

        return userMembershipConfig.getStatus().equalsIgnoreCase(STOPPED);
    }

    /**
     * Stores the whole JSON object of book id to location at once; the getter picks out one book.
     */
    public void setLastReadLocationOnline(String lastReadLocation) {
        prefsEditor.putString("last_read_location_online", lastReadLocation);
        prefsEditor.commit();
    }

    public String getLastReadLocationOnline(String bookId) throws JSONException {
        String lastReadLocationOnline = prefs.getString("last_read_location_online", "");
        if (lastReadLocationOnline.length() > 0) {
            JSONObject locations = new JSONObject(lastReadLocationOnline);
            return locations.optString(bookId, "");
        }
        return "";
    }

    /**
     * Merges one book's location into the stored object. A stored string that is not valid JSON
     * throws to the caller.
     */
    public void setLastReadLocationOffline(String bookId, String lastReadLocation) throws JSONException {
        String lastReadLocationOffline = prefs.getString("last_read_location_offline", "");
        JSONObject locations;
        if (lastReadLocationOffline.length() > 0) {
            locations = new JSONObject(lastReadLocationOffline);
        } else {
            locations = new JSONObject();
        }
        locations.put(bookId, lastReadLocation);
        prefsEditor.putString("last_read_location_offline", locations.toString());
        prefsEditor.commit();
    }

    public String getLastReadLocationOffline(String bookId) throws JSONException {
        String lastReadLocationOffline = prefs.getString("last_read_location_offline", "");
        if (lastReadLocationOffline.length() > 0) {
            JSONObject locations = new JSONObject(lastReadLocationOffline);
            return locations.optString(bookId, "");
        }
        return "";
    }

    /**
     * Matches locally cached books against the server's list of downloads. Cached books registered
     * for this device are kept in downloaded_books_id_list. Server entries for this device with no
     * local copy are unregistered through RemoveOffline. Cached books the server does not register
     * for this device are removed from the cache.
     */
    public void syncDownloadedBooks(Context context, String deviceId) {


        // Despite its name this holds AppUtility.getDeviceId. The server's device lists are
        // matched against it, while the deviceId argument goes to BookCacheStore.getBookIds.
        String authTocken = AppUtility.getDeviceId(context);
        ArrayList<String> books = BookCacheStore.getBookIds(deviceId, context);

        String downloadedBooks = prefs.getString("downloaded_books_id_count", "");
        StringBuilder bookIds = new StringBuilder();

        if (!books.isEmpty()) {
            // A book still being downloaded is taken out of the list, so it is neither counted as
            // downloaded nor removed from the cache below.
            String pendingDownloadId = getPendingDownloadId();
            if (pendingDownloadId.length() > 0) {
                String downloadingBook = "";
                try {
                    downloadingBook = new JSONObject(pendingDownloadId).getString("book_id_exist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (downloadingBook.length() > 0 && books.contains(downloadingBook)) {
                    books.remove(downloadingBook);
                }
            }
        }

        boolean isFirstBook = false;
        if (downloadedBooks.length() > 0) {
            try {
                JSONArray downloadedArray = new JSONArray(downloadedBooks);
                for (int i = 0; i < downloadedArray.length(); i++) {
                    JSONObject book = downloadedArray.getJSONObject(i);
                    String bookId = book.getString("bookId");
                    JSONArray devices = book.getJSONArray("deviceId");
                    boolean isDownloaded = false;

                    for (byte j = 0; j < devices.length(); j++) {
                        // Matches this device's id, or the fixed literal id in the condition; the
                        // loop stops at the first matching device.
                        if (devices.getString(j).equals(authTocken) || devices.getString(j).equals("02:00:00:00:00:00")) {
                            if (books.contains(bookId)) {
                                isDownloaded = true;
                                bookIds.append(",");
                                bookIds.append(bookId);
                                // Removing matched ids leaves in the list only the cached books
                                // that the server does not register for this device.
                                books.remove(bookId); //remove book id synced one by one
                            } else {
                                // The server lists the book for this device but there is no local
                                // copy, so a background removal is sent. Its result rewrites
                                // downloaded_books_id_count later.
                                removeOfflineItem(bookId, context, false);
                            }
                            break;
                        }
                    }

                    if (isDownloaded) {
                        isFirstBook = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // books left here are cached locally but not registered for this device
        if (!books.isEmpty()) {
            for (String bookId : books) {
                removeBookCache(bookId, context);
            }
        }

        //bookIds contains ids of books downloaded on device and exist on server
        if (isFirstBook) {
            // bookIds starts with a comma, hence substring(1): ",b1,b3" becomes "b1,b3". With no
            // match the list is cleared.
            prefsEditor.putString("downloaded_books_id_list", bookIds.substring(1));
        } else {
            prefsEditor.putString("downloaded_books_id_list", "");
        }
        prefsEditor.commit();
    }

    private void removeOfflineItem(String itemId, Context context, boolean isCourse) {

        // doInBackground ignores its arguments, so the array passed here has no effect.
        new RemoveOffline(itemId, context, isCourse).execute(new Void[]{null, null, null});
    }

    /**
     * With multi-currency on and a country chosen, gstRate comes from countryPG.<country>;
     * otherwise it comes from the top-level config. A country missing from countryPG gives 0, and
     * a missing countryPG throws and also gives 0.
     */
    public int getGstRate() {
        try {
            String countryCode = getCountryCode();
            JSONObject config;
            if (isDefaultCountryCode() && countryCode != null) {
                JSONObject multiCurrencyValues = getOrganisationConfig().getJSONObject("countryPG");
                config = multiCurrencyValues.optJSONObject(countryCode);

            } else {
                config = getOrganisationConfig();
            }

            if (config != null) {
                return config.optInt("gstRate", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getTaxLabel() {
        try {
            String countryCode = getCountryCode();
            JSONObject config;
            if (isDefaultCountryCode() && countryCode != null) {
                JSONObject multiCurrencyValues = getOrganisationConfig().getJSONObject("countryPG");
                // getJSONObject throws for a country without an entry, so that case, like a
                // missing countryPG, returns "GST".
                config = multiCurrencyValues.getJSONObject(countryCode);

            } else {
                config = getOrganisationConfig();
            }

            return config.optString("taxLabel", "GST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "GST";
    }

    /**
     * Newest first, at most five entries. With five already stored, the last and oldest is dropped
     * before the new id goes in at the front. Ids are not checked for repeats.
     */
    public void addWebinarSearch(String webinarId) {
        List<String> webinarsId = getWebinarSearchList();
        if (webinarsId.size() >= 5) {
            webinarsId.remove(webinarsId.size() - 1);
        }
        webinarsId.add(0, webinarId);
        Gson gson = new Gson();
        String json = gson.toJson(webinarsId);
        prefsEditor.putString("key_webinar_recent_search_list", json).apply();
        prefsEditor.commit();
    }

    public ArrayList getWebinarSearchList() {

        Gson gson = new Gson();
        String json = prefs.getString("key_webinar_recent_search_list", null);
        if (json != null) {
            // Uses the raw ArrayList type, so Gson decides the element types from the stored JSON.
            Type type = ArrayList.class;
            return gson.fromJson(json, type);
        }
        return new ArrayList();
    }

    // ---- the same session values under the names the screens call them by ----

    public String getOrgId() { return getOrganisationId(); }
    public String getMemberShipId() { return getMembershipId(); }
    public String getOrgType() { return getOrganisationType(); }
    /**
     * These return the cached config object itself. Changing the returned object changes what
     * every org lookup sees until the cache is reset.
     */
    public JSONObject getOrgResponseJson() { return getOrganisationConfig(); }
    public JSONObject getOrgConfig() { return getOrganisationConfig(); }
    public JSONObject getOrgJson() { return getOrganisationConfig(); }
    public String getOrganizationInfoByString(String key) { return getOrgString(key); }
    public String getConfigValue(String parent, String key) { return getOrgNestedString(parent, key); }
    /**
     * The one-argument form reads through orgSetting, checking "settings" before the top level.
     * The two-argument form reads a nested parent object instead.
     */
    public String getConfigValue(String key) { return getSetting(key); }
    public String getOrgSecondLevelObjectValueByKey(String parent, String key) { return getOrgNestedString(parent, key); }
    public boolean getBoolean(String key) { return getOrgBoolean(key, false); }
    public boolean getBoolean(String key, boolean defaultValue) { return getOrgBoolean(key, defaultValue); }
    public boolean isOrgSettingEnabled(String key) { return isOrgOptionEnabled(key); }
    public Map getLocaleStrings(String langCode) { return getMlangs(langCode); }

    /** An organisation setting: from its "settings" object, else from the top level of its config. */
    private Object orgSetting(String key) {
        // Uses getOrganisationConfig, so with no organisation stored every setting reads as
        // missing.
        JSONObject config = getOrganisationConfig();
        JSONObject settings = config.optJSONObject("settings");
        if (settings != null && settings.has(key)) return settings.opt(key);
        return config.opt(key);
    }

    /**
     * A missing key gives "". A JSON null value is turned into the text "null".
     */
    public String getSetting(String key) { Object v = orgSetting(key); return v == null ? "" : String.valueOf(v); }
    public String getOrgSetting(String key) { return getSetting(key); }
    public String getStringSetting(String key) { return getSetting(key); }
    public boolean getBooleanSetting(String key) { return getBooleanSetting(key, false); }
    public boolean getBooleanSetting(String key, boolean defaultValue) {
        Object v = orgSetting(key);
        // A JSON boolean is returned as it is, and a missing key gives the default. Any other
        // value is parsed as text, so "TRUE" gives true, while "1" or "yes" gives false.
        return v instanceof Boolean ? (Boolean) v : v == null ? defaultValue : Boolean.parseBoolean(String.valueOf(v));
    }
    public int getIntSetting(String key, int defaultValue) {
        Object v = orgSetting(key);
        try {
            // A number is truncated to int, so 2.9 gives 2. Text is parsed, and text that is not a
            // number, such as "abc", gives the default.
            return v instanceof Number ? ((Number) v).intValue() : v == null ? defaultValue : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    public boolean isFeatureEnabled(String key) { return getBooleanSetting(key, false); }
    /** The setting that turns off changing the email address. */
    public String getSettingKey() { return "disableEmailChange"; }
    public boolean isShowRankEnabled() { return getBooleanSetting("showRank", false); }
    /**
     * Sign-up counts as allowed unless the setting says otherwise.
     */
    public boolean isSignupEnabled() { return getBooleanSetting("allowSignup", true); }
    public boolean isCustomHomeTab() { return getAndroidOption("customHomeTab", false); }
    public boolean isPhoneFirstVerification() { return getBooleanSetting("phoneFirstVerification", false); }
    public boolean isPaymentConfigFromServer() { return getBooleanSetting("paymentConfigFromServer", false); }
    public boolean isPasswordCheckEnabled() { return isPasswordPolicyRequired(); }
    public boolean isReferralEnabled() { return isReferralMarketing(); }
    public boolean isCoursesEnabled() { return isStoreOrCoursesEnabled(); }
    public boolean isCommunityEnabled() { return hasCommunityDiscussions(); }
    public boolean isCommunityUnlocked() { return isCommunityChatAccess(); }
    /**
     * True while AppUtility reports that the profile fields are not yet complete.
     */
    public boolean isProfileCompletionRequired() { return !AppUtility.hasCompletedProfileFields(context); }
    public String getEnabledTags() {
        // An array is joined with commas, so ["a","b"] gives "a,b". Otherwise the value is read as
        // a plain string.
        JSONArray tags = getOrganisationConfig().optJSONArray("enabledTags");
        if (tags == null) return getOrgString("enabledTags");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) list.add(tags.optString(i));
        return TextUtils.join(",", list);
    }

    // Payment gateway
    public String getPaymentGateway() { return getOrganisationPaymentGateway(); }
    public JSONObject getPaymentGatewayConfig() {
        // Falls back to an empty object, so the callers below can call has without a null check.
        JSONObject config = getOrganisationConfig().optJSONObject("paymentGatewayConfig");
        return config != null ? config : new JSONObject();
    }
    /**
     * Looks for countryPG inside paymentGatewayConfig, not at the top level where getGstRate and
     * getTaxLabel look.
     */
    public boolean isCountryWisePgEnabled() { return getPaymentGatewayConfig().has("countryPG"); }

    // Currency and country
    public String getCurrency() { return getOrganisationCurrencyCode(); }
    /**
     * Both currency getters return organisation_currency_code, which holds the org's "currency"
     * value; currencyCode is stored separately in organisation_country_code.
     */
    public String getCurrencyCode() { return getOrganisationCurrencyCode(); }
    public String getCurrencySymbol() { return AppUtility.getCurrencySymbol(getOrganisationCurrencyCode()); }
    public String getCurrencySymbol(String currencyCode) { return AppUtility.getCurrencySymbol(currencyCode); }
    public String getCountry() { return getCountryCode(); }
    public String getCountryNameCode() { return getUserCountryCode(); }
    /**
     * False both when no country was ever set (null) and when "" was stored.
     */
    public boolean hasCountry() { return !TextUtils.isEmpty(getCountryCode()); }
    public boolean hasCountryCode() { return hasCountry(); }

    /** True when the stored user already asked for the account's deletion. */
    public boolean hasDeleteRequest() { return getUserJsonBoolean("deleteRequested"); }

    // Domain
    public String getDomain() { return getDomainName(); }
    public String getDomainUrl() { return "https://" + getDomainName(); }
    public void setDomainName(String domain) { setOrgDomain(domain); }
    public String getCustomDomain() { return getOrgDomain(); }
    public String getWebDomain() { return getDomainName(); }

    // Emails and names are stored as "<organisation alias>-<value>".
    public String getCountryDialCodeOrEmpty() { return getOrganisationAlias(); }
    /**
     * The organisation alias, which is the prefix that stored emails carry before the "-".
     */
    public String getEmailPrefix() { return getOrganisationAlias(); }
    public String getUserNamePrefix() { return getOrganisationAlias(); }

    // The signed-in user
    public String getUserDetail(String key) { return getUserJsonString(key); }
    public String orgString(String key) { return getOrgString(key); }
    public Boolean getMarketingConsentRequired() { return isMarketingConsentRequired(); }
    public String userJsonString(String key) { return getUserJsonString(key); }
    public String getUserField(String key) { return getUserJsonString(key); }
    public String getUserValue(String key) { return getUserJsonString(key); }
    public String getUserInfoByStringKey(String key) { return getUserJsonString(key); }
    public String getUserProfileValue(String key) { return getUserJsonString(key); }
    public String getUserInfo() { return getUserJson(); }
    /** A catalogue of courses rather than a publisher's store of books and assessments. */
    public boolean isCourseBased() { return !isPublisherStore(); }
    public boolean getUserFlag(String key) { return getUserJsonBoolean(key); }
    public String getUserDetails() { return getUserJson(); }
    public String getSerializedUser() { return getUserJson(); }
    public void saveUserObject(String userJson) { setUserJson(userJson); }
    /**
     * Strings and JSONObjects are stored as their text; any other object is serialised with Gson.
     */
    public void setUserData(Object response) {
        setUserJson(response instanceof String || response instanceof JSONObject ? String.valueOf(response) : new Gson().toJson(response));
    }
    public String getUserEmail() { return getLoggedInEmail(); }
    public String getUserName() { return getUserJsonString("fname"); }
    /** The name a watermark shows for the user (the webinar player shows the same name). */
    public String getUserLabel() { return getUserName(); }
    /**
     * The raw stored email with its alias prefix, whereas getUserEmail returns it with the prefix
     * cut.
     */
    public String getEmail() { return prefs.getString("email", ""); }
    public String getEmailId() { return getEmail(); }
    public String getEmailId2() { return getEmail2(); }
    /**
     * Writes only the email key. updateEmail also updates user_json and email_2, and adds the
     * alias prefix.
     */
    public void setEmail(String email) { setPref("email", email); }
    public void setUserEmail(String email) { setPref("email", email); }
    public void updateEmail(String email) { updateUserEmail(email); }
    /**
     * A Boolean.TRUE check, so a null result would read as false.
     */
    public boolean getDummyEmail() { return Boolean.TRUE.equals(isDummyEmail()); }
    public Boolean getSignUpFieldRequired() { return isSignupFieldRequired(); }
    public Boolean getSignupFieldRequired() { return isSignupFieldRequired(); }
    public String getInstituteLoginPubId() { return getInstitutePubId(); }
    public String getPubId() { return getInstitutePubId(); }
    // The verification screen's flags: read from the org's settings, written to the stored user
    public boolean getBooleanPref(String key) { return getBooleanSetting(key); }
    public void setBooleanPref(String key, boolean value) { putUserJsonBoolean(key, value); }
    public void savePassword(String password) { setPassword(password); }
    public void saveLoginDetails(String email, String password, String phone, String subOrganisationId, String userId, String token) {
        saveLoginSession(email, password, phone, subOrganisationId, userId, token);
    }
    public void saveUserDetails(String email, String group, String phone, String subOrganisationId, String userId, String token) {
        saveGroupLoginSession(email, group, phone, subOrganisationId, userId, token);
    }
    public void setLoginGroup(String group) { setGroup(group); }
    public void setAccessToken(String token) { setLoginToken(token); }
    /**
     * Commits at once, unlike setLoggedIn, which uses apply.
     */
    public void setSignUpStarted(boolean started) {
        prefsEditor.putBoolean("sign_up_started", started);
        prefsEditor.commit();
    }

    // Device and push tokens
    public String getFcmToken() { return getFcmPushToken(); }
    public String getDeviceToken() { return prefs.getString("device_token", ""); }
    /** A random token that identifies this installation, made once. */
    public void generateDeviceToken() {
        // Once a token is stored, later calls keep it, and none of the logout methods here clear
        // device_token.
        if (getDeviceToken().isEmpty()) setPref("device_token", java.util.UUID.randomUUID().toString());
    }
    public void setFirebaseConfig(String json) { setCommonAppFirebaseJson(json); }

    // Checkout
    public String getUserInfoJson() { return getUserJson(); }
    public void saveUserInfoJson(String userJson) { setUserJson(userJson); }
    public boolean getOrganizationInfoByBoolean(String key) { return getOrgBoolean(key, false); }
    public String getOrgCreditsAlias() { return getCreditsAlias(); }
    /**
     * The user's _id from the stored user JSON, or "" when there is none.
     */
    public String getAnalyticsUserId() { return getUserJsonString("_id"); }
    /** The organisation's "settings" object, else its config. */
    public JSONObject getOrgSettings() {
        // Falls back to the whole config when there is no "settings" object, the same order that
        // orgSetting follows for single keys.
        JSONObject settings = getOrganisationConfig().optJSONObject("settings");
        return settings != null ? settings : getOrganisationConfig();
    }
    public boolean isInAppBillingEnabled() { return getAndroidOption("inAppBilling", false); }
    public boolean hasPackageCourses() { return getBooleanSetting("packageCourses", false); }

    // Plain preferences
    public String getPreference(String key) { return getString(key); }
    public String getStringPref(String key) { return getString(key); }
    public void putString(String key, String value) { setPref(key, value); }
    public void setString(String key, String value) { setPref(key, value); }
    public void setStringPref(String key, String value) { setPref(key, value); }
    public void setStringValue(String key, String value) { setPref(key, value); }
    public void setPreference(String key, String value) { setPref(key, value); }
    public String getMarketingText() { return getMarketingConsentText(); }
    public boolean isUnarchiveTooltipShown() { return prefs.getBoolean("unarchive_tooltip_shown", false); }
    public void setUnarchiveTooltipShown() {
        prefsEditor.putBoolean("unarchive_tooltip_shown", true);
        prefsEditor.commit();
    }
    /** When the app last reached the server (milliseconds, as text), "" before the first time. */
    public String getLastOnlineTime() { return prefs.getString("last_online_time", ""); }
    /**
     * Stores the current time in milliseconds as text and commits it synchronously.
     */
    public void updateLastOnlineTime() { setPref("last_online_time", String.valueOf(System.currentTimeMillis())); }

    // Post-checkout sign-up
    public Bundle getPostCheckoutV2Extras() { return getPostCheckoutBundle(); }
    public void setPostCheckoutV2Extras(Bundle bundle) { savePostCheckoutBundle(bundle); }
    public JSONObject getPostCheckoutV2UserJson() { return getPostCheckoutUserJson(); }
    public void setPostCheckoutV2UserJson(JSONObject userJson) { savePostCheckoutUser(userJson); }

    // Names the notification receiver and the offline screen use
    public String getLanguage() { return getLanguage2(); }
    public boolean isBlogAuthEnabled() { return isMembershipEnabled(); }

    // Downloads and storage
    public boolean isResumeDownloadPending() { return isPendingDownload(); }
    public void setResumeDownloadPending(boolean pending) { setPendingDownload(pending); }
    public String getDownloadPath(String type) { return getDownloadBasePath(type); }
    public void setDownloadPath(String path, String type) { setDownloadBasePath(path, type); }
    public String getStoragePath(String type) { return getDownloadBasePath(type); }
    public String getDownloadedBooksBasePath(String type) { return getDownloadBasePath(type); }
    public void setDownloadedBooksBasePath(String path, String type) { setDownloadBasePath(path, type); }
    public boolean isNestedDownloadPath() { return isNewDownloadPath(); }
    public void updateStoragePath() { setNewDownloadPath(); }
    public String getDownloadQuality() { return getDefaultDownloadQuality(); }
    public void setDownloadQuality(String quality) { setDefaultDownloadQuality(quality); }
    public String getDownloadedBookIds() { return getDownloadedBooksIdList(); }
    /** The courses the server lists as downloaded by this user (a JSON array). */
    public String getDownloadedCourses() { return prefs.getString("downloaded_courses_json", "[]"); }
    /**
     * Overwrites the whole list; the getter returns "[]" until this is called.
     */
    public void setDownloadedCourses(String json) { setPref("downloaded_courses_json", json); }
    /**
     * Ignores courseId and appends the item id to the shared video list, without checking for
     * repeats.
     */
    public void updateDownloadedItem(String courseId, String itemId) { addDownloadedVideoId(itemId); }
    public String getOfflineLiveClassData() { return getLiveClassDownloadJson(); }

    // Reports, analytics, archive, recent books
    public JSONArray getCourseReportJsonArray() { return getCourseReportArray(); }
    public JSONArray getSavedReports() { return getCourseReportArray(); }
    public String getOfflineAnalytics() { return getCourseAnalyticsJson(); }
    public void clearOfflineAnalytics() { clearCourseAnalytics(); }
    public String getAffiliateData() { return getAffiliateJson(); }
    public void clearAffiliateData() { clearAffiliateJson(); }
    /** The ids (comma-joined) of the courses this user archived. */
    public String getArchivedCourseIds(String userId) {
        // Example: {"c1":"u1,u2","c2":"u3"} for u1 gives "c1". User ids are matched exactly after
        // splitting on commas. A stored value that is not a JSON object reads as empty and gives
        // "".
        List<String> ids = new ArrayList<>();
        try {
            String archived = prefs.getString("archived_courses_id_list", "");
            JSONObject json = archived.startsWith("{") ? new JSONObject(archived) : new JSONObject();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String courseId = keys.next();
                if (Arrays.asList(json.optString(courseId).split(",")).contains(userId)) ids.add(courseId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return TextUtils.join(",", ids);
    }
    public void addArchivedCourse(String userId, String courseId) throws JSONException {
        // Takes the user id first, the reverse of archiveCourse's argument order.
        archiveCourse(courseId, userId);
    }
    public void addRecentBook(JSONObject bookJson, String bookId, long time) {
        try {
            // Same as saveRecentBook, except that a JSONException is printed instead of being
            // thrown.
            saveRecentBook(bookJson, bookId, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
