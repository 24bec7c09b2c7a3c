/*
 * Adds one catalogue item (book, video, package, course or assessment) to the signed-in user's
 * library in the background and reports the outcome on screen. onPreExecute shows a blocking
 * progress dialog, doInBackground optionally refreshes the login and then runs addToLibrary, and
 * onPostExecute passes the "true"/"false" result to showResult, which closes the dialog and shows
 * either a success alert or an error toast. The type string chooses the request path, the id key
 * sent, the progress and success texts and the library tab opened afterwards. A successful add
 * also records a purchase in analytics from the background thread.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.tabs.HomeTab;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.StringRes;

public class AddItemToLibraryTask extends AsyncTask<Void, Void, String> {

    /**
     * Held through a WeakReference so the task does not keep the screen alive. goToLibrary and
     * showResult check it for null, but onPreExecute and trackPurchase use it directly.
     */
    private final WeakReference<Context> contextRef;
    private final SessionUtility session;
    /**
     * When true, and the session is logged in, doInBackground calls login() before adding the
     * item.
     */
    private final boolean refreshLogin;
    /**
     * Created lazily in onPreExecute and reset to null in showResult, so each run gets a fresh
     * dialog.
     */
    private ProgressDialog progressDialog;
    private final ApplicationLevel app;
    private final BookEntity book;
    /**
     * Expected to be "add" followed by the item kind, for example "addCourse". It is appended to
     * the request path and cut with substring(3) for display, so a value shorter than three
     * characters throws in onPreExecute.
     */
    public String type;
    /**
     * Filled from the ORDERID field of a successful response and sent as the analytics transaction
     * id. It stays "" when the field is missing.
     */
    public String orderId = "";
    /**
     * Set while building an addCourse request when any UTM key was sent. showResult uses it to
     * clear the stored UTM parameters after a success.
     */
    private boolean utmFound = false;

    public AddItemToLibraryTask(Context context, boolean refresh, BookEntity book, String type) {
        this.contextRef = new WeakReference<>(context);
        this.refreshLogin = refresh;
        this.app = ApplicationLevel.getInstance();
        this.session = SessionUtility.getInstance(context);
        this.book = book;
        this.type = type;
    }

    /**
     * Logs in again with stored credentials or the SSO token and applies the returned tokens to
     * the application object. It returns "true" only when the login succeeds, the returned "_id"
     * matches the stored organisation id, and a refreshed user profile is fetched and saved. A
     * non-SSO login whose stored email already matches still applies the tokens but returns
     * "false". A missing "_id", "userId" or "authToken" raises a JSONException to the caller.
     */
    private String login() throws JSONException {
        AppUtility.isDebugMode = false;

        app.setOrgId(session.getOrganisationId());

        HashMap<String, String> loginCredentails = session.getLoginCredentials();
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);

        Map<String, String> data = new HashMap<>();
        boolean isSSO = false;

        app.setOrgId(loginCredentails.get("organisation_id"));
        app.setUserId(loginCredentails.get("user_id"));

        // For SSO the token goes in the email field, with an empty password and group "SSOTOKEN".
        // An empty token gives up with "false" before any network call.
        if (session.getOrgBoolean("ssoEnabled", false)) {
            String ssoToken = session.getSsoToken();
            if (!ssoToken.isEmpty()) {
                data.put("email", session.getSsoToken());
                data.put("password", "");
                data.put("group", "SSOTOKEN");
                isSSO = true;
            } else {
                return "false";
            }
        } else {
            data.put("email", loginCredentails.get("email"));
            data.put("password", loginCredentails.get("password"));
        }

        data.put("app", "android");
        data.put("deviceId", AppUtility.getDeviceId(app.getApplicationContext()));
        data.put("model", app.getDeviceModel());
        data.put("osversion", app.getOsVersion());

        // The institute pubId is sent only when the session holds a non-empty one.
        if (session.getInstitutePubId().length() > 0) {
            data.put("pubId", session.getInstitutePubId());
        }

        String parsedResponse = "";
        try {
            // If the request throws, the placeholder response built above reaches the status check
            // unchanged.
            response = ApiClient.doPost("login", data);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            parsedResponse = response.getBody();
            JSONObject userJSONObj = new JSONObject(parsedResponse);

            if (userJSONObj.getString("_id").equals(loginCredentails.get("organisation_id"))) {
                app.setOrgId(userJSONObj.getString("_id"));
                app.setUserId(userJSONObj.getString("userId"));
                app.setAuthToken(userJSONObj.getString("authToken"));
                // optString turns a missing microservice token into "" instead of throwing.
                app.setMicroserviceAuthToken(userJSONObj.optString("microserviceAuthToken"));

                // Refresh the stored user only for SSO logins or when the stored user differs
                if (isSSO || !session.getUserJsonString("email").equalsIgnoreCase(loginCredentails.get("email"))) {
                    // The login field map is reused for the profile request, so it is emptied
                    // first.
                    data.clear();

                    ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);

                    if (isSSO) {
                        // For SSO the stored credentials carry no usable email, so the address
                        // returned by the login is used.
                        data.put("email", userJSONObj.getString("userEmail"));
                    } else {
                        data.put("email", loginCredentails.get("email"));
                    }

                    try {
                        apiResponse = ApiClient.doGet("/user/get", data);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }

                    if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        String jsonData = apiResponse.getBody();
                        JSONObject userObject = new JSONObject(jsonData);

                        session.setUserJson(userObject.toString());
                        return "true";
                    }
                }
            }
        }

        return "false";
    }

    /**
     * Builds the request fields for the current type and posts them to "/bs/users/" + type. Every
     * type sends userId and one id key taken from book.getBookId(). A type not listed in the
     * switch sends only userId. The method returns "true" only for HTTP 200.
     */
    private String addToLibrary() {
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
        Map<String, String> data = new HashMap<>();
        data.put("userId", app.getUserId());

        switch (type) {
            case "addBook":
                data.put("bookId", book.getBookId());
                break;
            case "addVideo":
                data.put("videoId", book.getBookId());
                break;
            case "addPackage":
                data.put("packageId", book.getBookId());
                break;
            case "addCourse":
                data.put("courseId", book.getBookId());
                // Country is sent only when the session uses the default country code and that
                // code is not null.
                if(session.isDefaultCountryCode() && session.getCountryCode()!=null){
                    data.put("country", session.getCountryCode());
                }

                // A product variant takes pid and vid from the book's raw JSON. A parse error is
                // logged, and any ids not yet read are left out.
                if(book.isProductVariant()){
                    try {
                        JSONObject productBook = new JSONObject(book.getBookJsonObject());
                        data.put("pid", productBook.getString("pid"));
                        data.put("vid", productBook.getString("vid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A "lifelong" affiliate code is always sent. Any other code counts as valid for
                // days*24 hours after timeStamp, with days defaulting to 1. Example: days=2 and a
                // timeStamp 30 hours ago gives 30 < 48, so the code is sent. At 50 hours the
                // stored affiliate JSON is cleared and no code is sent.
                String affiliateJson = session.getAffiliateJson();
                if(!affiliateJson.isEmpty()) {
                    try {
                        JSONObject affliateJson = new JSONObject(affiliateJson);
                        if(affliateJson.has("type") && affliateJson.getString("type").equalsIgnoreCase("lifelong")) {
                            data.put("affiliateCode", affliateJson.getString("affCode"));
                        } else {
                            int days = affliateJson.optInt("days", 1);
                            long timestamp = affliateJson.getLong("timeStamp");
                            long oneHourMilliSec = 1000 * 60 * 60;
                            // Integer division drops the partial hour, so 47.9 elapsed hours
                            // counts as 47.
                            long elapsedHours = (System.currentTimeMillis() - timestamp) / oneHourMilliSec;

                            if(elapsedHours < (days * 24)) {
                                data.put("affiliateCode", affliateJson.getString("affCode"));
                            }else {
                                session.clearAffiliateJson();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each UTM key present in the stored JSON is forwarded, and any one of them sets
                // utmFound. utm_content is always sent as the fixed text "course", not as its
                // stored value.
                String utm_params = session.getUtmParams();

                try {
                    if (!utm_params.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(utm_params);

                        if (jsonObject.has("utm_source")) {
                            utmFound = true;
                            data.put("utmSource", jsonObject.getString("utm_source"));
                        }

                        if (jsonObject.has("utm_medium")) {
                            utmFound = true;
                            data.put("utmMedium", jsonObject.getString("utm_medium"));
                        }

                        if (jsonObject.has("utm_content")) {
                            utmFound = true;
                            data.put("utmContent", "course");
                        }

                        if (jsonObject.has("utm_campaign")) {
                            utmFound = true;
                            data.put("utmCampaign", jsonObject.getString("utm_campaign"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "addAssessment":
                data.put("assessmentId", book.getBookId());
                break;
        }

        try {
            response = ApiClient.doPost("/bs/users/" + type, data);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        // A 200 with a body that is not JSON still counts as success. In that case only orderId
        // stays empty.
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject res = new JSONObject(response.getBody());
                orderId = res.optString("ORDERID", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Analytics is logged here, on the background thread, before the result reaches the
            // UI.
            trackPurchase();
            return "true";
        } else {
            return "false";
        }
    }

    @Override
    protected String doInBackground(Void... args) {
        // The login result and any JSONException are ignored, so the add request runs whether or
        // not the refresh worked.
        if (refreshLogin && session.isLoggedIn()) {
            try {
                login();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return addToLibrary();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Removes the "add" prefix, so "addVideo" shows "Video" in the message. Courses use the
        // localized course label instead.
        String itemType = type.substring(3);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(contextRef.get());
            // The dialog cannot be cancelled or dismissed by touch, so the user waits for
            // showResult to close it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (itemType.equalsIgnoreCase("course")) {
            progressDialog.setMessage(app.getFormattedString(StringRes.adding_item_to_library, "adding_item_to_library", app.getLocalizedString(StringRes.course_label, "course_label")));
        } else {
            progressDialog.setMessage(app.getFormattedString(StringRes.adding_item_to_library, "adding_item_to_library", itemType));
        }

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Handler for the "later" button. It only closes the alert.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Handler for the "go to library" button. It finishes the current screen, which must be an
     * Activity or the cast throws, and then opens HomeActivity on the library tab. Book and
     * unlisted types also select the "All eBooks" sub-tab.
     */
    private void goToLibrary(DialogInterface dialog, int which) {
        Context context = contextRef.get();
        if (context == null) {
            dialog.dismiss();
            return;
        }
        ((Activity) context).finish();
        dialog.dismiss();

        Intent intent = new Intent(context, HomeActivity.class);

        // CLEAR_TASK together with NEW_TASK empties the existing back stack, so HomeActivity
        // becomes the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (type) {
            case "addBook":
                intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                intent.putExtra("GO_TO_SUB_TAB", "All eBooks");
                break;
            case "addVideo":
            case "addCourse":
            case "addAssessment":
                intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                break;
            default:
                intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                intent.putExtra("GO_TO_SUB_TAB", "All eBooks");
                break;
        }

        context.startActivity(intent);
    }


    @Override
    protected void onPostExecute(String result) {

        showResult(result);

    }

    /**
     * Records a single-item purchase with quantity 1. It first reports through AnalyticsTracker,
     * then sends a Firebase PURCHASE event with the item, value and order id. book.getPrice() must
     * be numeric text, because Double.parseDouble throws otherwise and nothing here catches it.
     */
    private void trackPurchase() {
        if (book == null || contextRef == null) {
            return;
        }

        // The organisation's country code is used as the currency for both events.
        String currency = session.getOrganisationCountryCode();

        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.ITEM_ID, book.getBookId());
        param.putString(FirebaseAnalytics.Param.ITEM_NAME, book.getTitle());
        param.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, book.getCategory());
        param.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(book.getPrice()));
        param.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        param.putInt(FirebaseAnalytics.Param.QUANTITY, 1);

        AnalyticsTracker.INSTANCE.logPurchase(
                new Bundle[]{param},
                currency,
                String.valueOf(book.getPrice()),
                null,
                orderId,
                Boolean.TRUE,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );

        // The second event repeats the item bundle inside an ITEMS array, as the Firebase purchase
        // event expects.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);

        ArrayList<Bundle> productSet = new ArrayList<>();
        productSet.add(param);

        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, productSet.toArray(new Bundle[0]));
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(book.getPrice()));
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);

        EventLogger.logEvent2(contextRef.get(), bundle, FirebaseAnalytics.Event.PURCHASE);
    }

    /**
     * Closes the progress dialog, then reports the result. An IllegalArgumentException from
     * dismissing a dialog whose window has gone is swallowed, and the finally block always drops
     * the reference.
     */
    protected void showResult(String result) {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {

        } finally {
            progressDialog = null;
        }

        if (result.equals("true")) {

            String message = "";

            // The success text names the item kind. Books leave it empty, and any type not listed,
            // including addPackage, says "Package".
            switch (type) {
                case "addVideo":
                    message = app.getFormattedString(StringRes.adding_item_to_library_msg, "adding_item_to_library_msg", "Video");
                    break;
                case "addBook":
                    break;
                case "addCourse":
                    message = app.getFormattedString(StringRes.adding_item_to_library_msg, "adding_item_to_library_msg", app.getLocalizedString(StringRes.course_label, "course_label"));
                    break;
                case "addAssessment":
                    message = app.getFormattedString(StringRes.adding_item_to_library_msg, "adding_item_to_library_msg", "Assessment");
                    break;
                default:
                    message = app.getFormattedString(StringRes.adding_item_to_library_msg, "adding_item_to_library_msg", "Package");
                    break;
            }

            // UTM parameters are cleared only after a successful request that sent them, so they
            // are attributed to a single add.
            if(utmFound){
                session.setPref("utm_params", "");
            }

            Context context = contextRef.get();
            // An AlertDialog needs a live window, so nothing is shown once the screen is gone or
            // finishing.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }

            new AlertDialog.Builder(context)
                    .setTitle(app.getLocalizedString(StringRes.success, "success"))
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(app.getLocalizedString(StringRes.gotolibrary, "gotolibrary"), this::goToLibrary)
                    .setNegativeButton(app.getLocalizedString(StringRes.later, "later"), AddItemToLibraryTask::dismissDialog)
                    .show();

        } else {
            // On failure a toast appears only if the context still exists.
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context,
                        app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
