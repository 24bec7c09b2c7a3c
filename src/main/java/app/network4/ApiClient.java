/*
 * Sends the app's HTTPS requests to the configured server and turns the replies into ApiResponse
 * objects, byte arrays or open streams. Most request methods first copy the session fields from
 * the ApplicationLevel singleton (orgId, userId, authToken, app version) and fixed client markers
 * into the parameters. They also install a hostname verifier that accepts a host only when it
 * occurs in the base server URL and passes the platform's default check. doGet and sendForm watch
 * for the exact body "Session time out", call doLogin to refresh the token, and resend once. The
 * static loggingIn flag is shared by doLogin, ensureSession and doGetWithSession so callers can
 * wait on a login another thread started, and a 503 in doGet, doGetUrl or sendForm opens the
 * maintenance screen and yields null.
 */
package app.network4;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AppMaintenanceActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and holding only static members, so callers use it through its static methods rather
 * than through an instance.
 */
public abstract class ApiClient {

    /**
     * Connect timeout in milliseconds for fetchBytes, doGet, doGetUrl, sendForm and uploadFile;
     * openStream uses its own 5000. It limits connecting only, not reading the reply.
     */
    private  static int connectTimeout = 10000;
    /**
     * True while doLogin is running. volatile so the polling loops in ensureSession and
     * doGetWithSession see another thread's change without locking; doLogin is synchronized, so
     * logins themselves run one at a time.
     */
    private static volatile boolean loggingIn = false;

    /**
     * When true, isTrustedHostForPost drops the base-URL match and relies on the default hostname
     * verifier alone; it starts false.
     */
    private static boolean trustAbsoluteHost = false;

    /*
    Makes sure a session exists, logging in with the saved login credentials if there is none
     */

    public static boolean ensureSession() {

        // Returns true at once when userId and authToken are both non-empty; otherwise it waits on
        // a running login or starts one, and the result tells whether a token is now stored.
        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        if (appLevel.getUserId().equals("") || appLevel.getAuthToken().equals("")) {

            // Another thread is inside doLogin, so instead of starting a second login this polls
            // every two seconds until a token appears or loggingIn goes false.
            if (loggingIn) {
                // another login is running, wait until it has stored a token
                while (loggingIn && appLevel.getAuthToken().equals("")) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps waiting.
                        e.printStackTrace();
                    }
                }

                // The result depends only on whether a token was stored, so a login that failed
                // while this thread waited returns false.
                loggingIn = false;

                return !appLevel.getAuthToken().equals("");
            }

            try {
                // doLogin reports whether the login reply was 200; a JSONException from parsing
                // that reply is turned into false here.
                return doLogin();
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

      /*
    Fetch bytes
     */

    public static byte[] fetchBytes(String apiMethod, Map<String, String> param) throws IOException {

        byte[] temp;

        // Builds a GET URL from the base server URL, the method path and the parameters, and
        // returns the raw body; a non-200 body comes from the error stream, so both outcomes
        // arrive as bytes.
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        String url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        // These puts write into the caller's map, so it must be mutable and afterwards holds the
        // session fields; existing keys with these names are overwritten.
        param.put("orgId",appLevel.getOrgId());
        param.put("userId", appLevel.getUserId());
        param.put("authToken",appLevel.getAuthToken());
        param.put("mobile", "mobile");
        param.put("os", "android");
        param.put("version", appLevel.getAppVersion());

        StringBuilder sb = new StringBuilder(url + apiMethod);
        sb.append("?");

        // Each entry ends with '&', so the URL keeps a trailing '&', e.g. {a=1} gives
        // base+method?a=1&orgId=...&. Unlike doGet, null values are not skipped, so every value
        // must be non-null.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue()));
            sb.append("&");
        }

        URL urlObj = new URL(sb.toString());

        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            // The host must occur in the base URL and the default verifier must accept the
            // certificate for it.
            conn.setHostnameVerifier((host, session) -> isTrustedHostForGet(host, session));

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                temp = IOUtils.toByteArray(conn.getInputStream());
            } else {
                temp = IOUtils.toByteArray(conn.getErrorStream());
            }
        }
        finally {
            // Disconnecting is done only after toByteArray has read the whole body.
            if(conn!=null) {
                conn.disconnect();
            }
        }

        return temp;
    }

    /*
    Open Stream
     */

    public static InputStream openStream(URL url)
    {
        // Returns the open body stream of a GET to url, or null if connecting or reading failed;
        // the connection stays open behind the returned stream, so the caller owns it and should
        // close it.
        InputStream inputStream = null;

        HttpsURLConnection connection = null;

        try{

            connection = (HttpsURLConnection) url.openConnection();

            // A fixed 5000 ms connect timeout, shorter than the connectTimeout used by the other
            // calls.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");

            connection.setHostnameVerifier((host, session) -> isTrustedHostForStream(host, session));

            connection.connect();

            // getInputStream throws for error statuses, so such replies land in the catch and the
            // method returns null.
            inputStream = connection.getInputStream();

        }catch (IOException e)
        {
            e.printStackTrace();
        }
        finally {

            // Only a failed attempt disconnects, since disconnecting on success would cut off the
            // stream handed back to the caller.
            if(inputStream==null && connection!=null) {
                connection.disconnect();
            }
        }
        return inputStream;
    }

    /*
    HTTPS connection with GET Method
     */
    public static ApiResponse doGet(String apiMethod, Map<String, String> param) throws IOException {

        // Returns null after opening the maintenance screen on a 503; otherwise an ApiResponse
        // with body and status, after at most one re-login and resend when the body is exactly
        // "Session time out".
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        String url;

        if(apiMethod.contains("t/api/"))
        {
            url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()).replace("readerapi/","");
        }else{
            url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());
        }
        // Written into the caller's map, overwriting any of these keys it already had.
        param.put("orgId", appLevel.getOrgId());
        param.put("userId", appLevel.getUserId());
        param.put("authToken", appLevel.getAuthToken());
        param.put("mobile", "mobile");
        param.put("os", "android");
        param.put("version", appLevel.getAppVersion());

        StringBuilder sb;
        // An absolute URL in apiMethod is used as given and the base URL is ignored; its host must
        // still pass isTrustedHostForApi.
        if(apiMethod.startsWith("http")) {
            sb = new StringBuilder(apiMethod);
            sb.append("?");
        }else{
            sb = new StringBuilder(url + apiMethod);
            sb.append("?");
        }
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // Null values are left out of the query instead of being sent empty.
            if(entry.getValue()!= null) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue()));
                sb.append("&");
            }
        }

        URL urlObj = new URL(sb.toString());

        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            // Accepts a host found in either the base URL or the base URL without "readerapi/".
            conn.setHostnameVerifier((host, session) -> isTrustedHostForApi(host, session));

            int responseCode = conn.getResponseCode();
            BufferedReader br;

            if (responseCode == HttpsURLConnection.HTTP_OK) {

                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            } else if(responseCode == 503){
                openMaintenanceScreen();
                return null;
            }
            else {
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), StandardCharsets.UTF_8));
            }

            // Holds the body from whichever stream was chosen, not only error text.
            String errorString = IOUtils.toString(br);

            DebugLogger.logDebug("URL=======Response", errorString);

            // The expired-session signal is this exact body text; the status code is not
            // consulted.
            if (errorString.equals("Session time out")) {

                try {
                    // doLogin's result is not checked; after a failed login the retry carries the
                    // empty token, because doLogin clears the token before trying.
                    doLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only token and userId are refreshed; the other session fields keep the values
                // put earlier.
                param.put("authToken", appLevel.getAuthToken());
                param.put("userId", appLevel.getUserId());
                StringBuilder sb1 = new StringBuilder(apiMethod.startsWith("http") ? apiMethod : url + apiMethod);
                sb1.append("?");

                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (entry.getValue() == null) continue;

                    sb1.append(entry.getKey());
                    sb1.append("=");
                    sb1.append(URLEncoder.encode(entry.getValue()));
                    sb1.append("&");
                }

                // open a URL Connection
                urlObj = new URL(sb1.toString());
                // The first connection is closed before the retry opens a new one; the finally
                // block then closes whichever connection conn holds last.
                conn.disconnect();
                conn = (HttpsURLConnection) urlObj.openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Charset", "UTF-8");

                // Checks the host against the base URL only; stripping "readerapi/" does not
                // change the host part.
                conn.setHostnameVerifier((host, session) -> isTrustedHostForRetry(host, session));

                responseCode = conn.getResponseCode();
                // The retry's reply is returned as it comes, without 503 handling and without a
                // second retry if the timeout text appears again.
                BufferedReader br1 = new BufferedReader(new InputStreamReader(responseCode == HttpsURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream(), StandardCharsets.UTF_8));
                String responseLine = IOUtils.toString(br1);

                ApiResponse response = new ApiResponse(responseLine, responseCode);

                return response;
            } else {

                ApiResponse response = new ApiResponse(errorString, responseCode);

                return response;
            }
        }
        finally {
            if(conn!=null) {
                conn.disconnect();
            }
        }

    }

    /*
    When checkSession is set, this method checks the session before the API call; if there is no
    session it tries to log in with the saved login credentials
     */

    public static ApiResponse doGetWithSession(String apiMethod, Map<String, String> param, boolean checkSession) throws IOException {

        // With checkSession false this is plain doGet. With it true and no session, it waits on a
        // running login or starts one, then calls doGet in every case, so the request is sent even
        // when no token was obtained.
        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        if(checkSession) {
            if (appLevel.getUserId().equals("") || appLevel.getAuthToken().equals("")) {

                if (loggingIn) {
                    while (loggingIn && appLevel.getAuthToken().equals("")) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    loggingIn = false;

                    // Both paths end in doGet; this early return only skips starting a login of
                    // its own.
                    return doGet(apiMethod, param);

                } else {


                    try {
                        // The login result is ignored; doGet below runs whether or not a token was
                        // stored.
                        doLogin();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return doGet(apiMethod, param);
    }

    /*
    HTTPS connection with GET Method
     */
    public static ApiResponse doGetUrl(String urlString) throws IOException {
        // Logs the full URL as given.
        DebugLogger.logError("URL=======", urlString);

        // urlString must already be complete: no session fields or query are added here and there
        // is no session-timeout retry.
        URL urlObj = new URL(urlString);

        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            // Only hosts that occur in the base URL are accepted, so a full URL to another host
            // fails the handshake.
            conn.setHostnameVerifier((host, session) -> isTrustedHostForUrl(host, session));

            int responseCode = conn.getResponseCode();
            BufferedReader br;

            if (responseCode == HttpsURLConnection.HTTP_OK) {

                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            } else if(responseCode == 503){

                openMaintenanceScreen();
                return null;
            } else {
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), StandardCharsets.UTF_8));
            }

            String responseLine = IOUtils.toString(br);

            ApiResponse response = new ApiResponse(responseLine, responseCode);

            return response;
        }
        finally {
            if(conn!=null) {
                conn.disconnect();
            }
        }

    }

    /*
    Call this method to login to the server
     */

    public static synchronized boolean doLogin() throws JSONException {

        // Set first so concurrent callers see a login in progress; the finally at the end clears
        // it once the reply has been handled, on success or failure.
        loggingIn = true;
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        SessionUtility sessionUtility = SessionUtility.getInstance(appLevel.getApplicationContext());
        HashMap<String, String> userCredentialsMap = sessionUtility.getLoginCredentials();
        boolean isSuccessful = true;
        Map<String, String> parameters = new HashMap<String, String>();
        // Clearing both tokens first makes waiting callers keep waiting until a new token is
        // stored, and the login request itself goes out with an empty authToken, since sendForm
        // copies the current token into the form.
        appLevel.setAuthToken("");
        appLevel.setMicroserviceAuthToken("");
        // If doPost throws, this placeholder is what the status check below sees.
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
        boolean ssoEnabled = sessionUtility.getOrgBoolean("ssoEnabled", false);

        // Three credential modes: SSO sends the stored SSO token as email with group SSOTOKEN; a
        // stored group sends a login token, with phone for "otp" and email otherwise; no group
        // falls back to the saved email and password.
        if(ssoEnabled) {

            parameters.put("email", sessionUtility.getSsoToken());
            parameters.put("password", "");
            parameters.put("group", "SSOTOKEN");
        }
        else {

            if(!TextUtils.isEmpty(sessionUtility.getGroup())){
                if(sessionUtility.getGroup().equals("otp")){
                    parameters.put("group", "otp");
                    // The phone is included only when it has at least five characters.
                    if(sessionUtility.getPhone().length() >= 5){
                        parameters.put("phone", sessionUtility.getPhone());
                    }
                    parameters.put("loginToken", sessionUtility.getLoginToken());
                }else {

                    parameters.put("email", sessionUtility.getEmail2());
                    parameters.put("loginToken", sessionUtility.getLoginToken());
                }
            }else {
                parameters.put("email", userCredentialsMap.get("email"));
                parameters.put("password", userCredentialsMap.get("password"));
            }
        }

        parameters.put("app", "android");
        parameters.put("deviceId", AppUtility.getDeviceId(appLevel.getApplicationContext()));
        parameters.put("model", appLevel.getDeviceModel());
        parameters.put("osversion", appLevel.getOsVersion());
        // pubId is sent only when an institute id is stored.
        if(sessionUtility.getInstitutePubId().length() > 0) {
            parameters.put("pubId", sessionUtility.getInstitutePubId());
        }
        try {
            // Login goes through doPost, so it gets the session fields, the host check and the 503
            // handling; a 503 gives null, which the check below treats as failure.
            response = ApiClient.doPost("login",
                    parameters);
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
        // Only a 200 reply counts; a JSONException from parsing propagates to the caller after the
        // finally has cleared loggingIn.
        if(response != null && response.getStatusCode() == 200) {
            JSONObject responseObject = new JSONObject(response.getBody());
            String userEmail = "";
            if(responseObject.has("userEmail")) {
                userEmail = responseObject.getString("userEmail");
            }

            // _id, userId and authToken are required, since getString throws when a key is absent;
            // userEmail, communityToken, microserviceAuthToken and phone are optional.
            appLevel.setId(responseObject.getString("_id"));
            appLevel.setUserId(responseObject.getString("userId"));
            appLevel.setAuthToken(responseObject.getString("authToken"));
            appLevel.setCommunityToken(responseObject.optString("communityToken"));
            appLevel.setMicroserviceAuthToken(responseObject.optString("microserviceAuthToken"));

            sessionUtility.setEmail2(userEmail);
            Log.d("ApiClient", "doLoginTask: "+userEmail);

            // SSO logins save an empty password; the others save the password from the stored
            // credentials map, also in the login-token modes.
            if (ssoEnabled) {
                sessionUtility.saveLoginSession(userEmail, "", responseObject.optString("phone", ""), "", appLevel.getUserId(), appLevel.getAuthToken());
            } else {
                sessionUtility.saveLoginSession(userEmail, userCredentialsMap.get("password"), responseObject.optString("phone", ""), "", responseObject.getString("userId"), responseObject.getString("authToken"));
            }
        } else {
            isSuccessful = false;
        }
        } finally {
            loggingIn = false;
        }
        return isSuccessful;

    }

    /*
    HTTPS connection with POST Method
     */

    public static ApiResponse doPost(String apiMethod, Map<String, String> param) throws IOException {
        return sendForm("POST", apiMethod, param);
    }

    /*
    HTTPS connection with PUT Method, the parameters sent as a form like doPost
     */

    public static ApiResponse put(String apiMethod, Map<String, String> param) throws IOException {
        // Differs from doPost only in the HTTP verb; the body is still form-encoded.
        return sendForm("PUT", apiMethod, param);
    }

    private static ApiResponse sendForm(String verb, String apiMethod, Map<String, String> param) throws IOException {

        // Shared body of doPost and put: encodes param plus the session fields as a form, sends it
        // with verb, and handles 503 and "Session time out" like doGet, with at most one retry
        // after re-login.
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        String url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if (apiMethod.contains("t/api/")) {
            url = url.replace("readerapi/", "");
        }

        param.put("orgId", appLevel.getOrgId());
        param.put("userId", appLevel.getUserId());
        param.put("authToken", appLevel.getAuthToken());
        // mobile is added only when absent, so a caller may supply its own value; the other
        // session fields overwrite whatever the caller put.
        if (!param.containsKey("mobile"))
            param.put("mobile", "mobile");
        param.put("os", "android");
        param.put("version", appLevel.getAppVersion());

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry.getValue() != null) {
                // Values are trimmed before encoding, so leading and trailing spaces are not sent.
                String dataToEnc = entry.getValue().trim();
                String EncodeData = "";
                // A leading '+' is sent as %2B and the rest encoded, e.g. "+91 98" becomes
                // %2B91%2098. URLEncoder already writes a literal '+' as %2B, so the replace only
                // turns space-made '+' into %20.
                if (dataToEnc.startsWith("+")) {
                    dataToEnc = dataToEnc.substring(1);

                    EncodeData = "%2B" + URLEncoder.encode(dataToEnc, "UTF-8").replace("+", "%20");
                } else {
                    EncodeData = URLEncoder.encode(dataToEnc, "UTF-8").replace("+", "%20");
                }

                sb.append(entry.getKey());
                sb.append("=");
                sb.append(EncodeData);
                sb.append("&");
            }
        }

        URL urlObj;
        String urlString = "";
        HttpsURLConnection conn = null;

        try {

            // An absolute apiMethod is posted to as given; a relative one is appended to the base
            // URL, stripped of "readerapi/" for "t/api/" paths.
            if (apiMethod.startsWith("http")) {
                urlString = apiMethod; // URL to call
            } else {
                urlString = url + apiMethod; // URL to call
            }

            DebugLogger.logDebug("URL=======", urlString);

            urlObj = new URL(urlString);

            // open a URL Connection
            conn = (HttpsURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod(verb);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Absolute URLs use the platform default verifier, which accepts any host with a
            // matching certificate; relative paths must resolve to a host in the base URL.
            if (apiMethod.startsWith("http")) {
                conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            } else {
                conn.setHostnameVerifier((host, session) -> isTrustedHostForPost(host, session));
            }

            // The writer is flushed but not closed; getResponseCode below completes the request
            // and reads the status.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
            // Format data
            wr.write(sb.toString());
            wr.flush();

            int responseCode = conn.getResponseCode();
            BufferedReader br;

            if (responseCode == HttpsURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            } else if(responseCode == 503){
                openMaintenanceScreen();
                return null;
            }else {
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), StandardCharsets.UTF_8));
            }
            String responseLine = IOUtils.toString(br);


            DebugLogger.logDebug("URL=======Response Code === ", "" + responseCode);
            DebugLogger.logDebug("URL=======Response=== ", responseLine);


            // Same session-timeout text as in doGet; the status code is not consulted.
            if (responseLine.equals("Session time out")) {

                try {
                    doLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only authToken is refreshed here, unlike doGet, which also refreshes userId.
                param.put("authToken", appLevel.getAuthToken());

                StringBuilder sb1 = new StringBuilder();

                // The retry body uses plain URLEncoder.encode without trimming or the '+' and
                // space handling above, so a space goes out as '+' and values may differ slightly
                // from the first attempt.
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (entry.getValue() != null) {
                        sb1.append(entry.getKey());
                        sb1.append("=");
                        sb1.append(URLEncoder.encode(entry.getValue()));
                        sb1.append("&");
                    }
                }

                // open a URL Connection
                urlObj = new URL(urlString);
                conn.disconnect();
                conn = (HttpsURLConnection) urlObj.openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setRequestMethod(verb);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Unlike the first attempt, the retry requires the host to be in the base URL even
                // when apiMethod was an absolute URL.
                conn.setHostnameVerifier((host, session) -> isTrustedHostForPostRetry(host, session));

                OutputStreamWriter wr1 = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
                // Format data
                wr1.write(sb1.toString());
                wr1.flush();

                // Unlike doGet's retry, this one still handles a 503 by opening the maintenance
                // screen and returning null.
                responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                } else if(responseCode == 503){
                    openMaintenanceScreen();
                    return null;
                } else {
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), StandardCharsets.UTF_8));
                }

                responseLine = IOUtils.toString(br);

                return new ApiResponse(responseLine, responseCode);
            } else {

                return new ApiResponse(responseLine, responseCode);
            }
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    /*
    Other names the callers use for the calls above
     */

    public static ApiResponse get(String apiMethod, Map<String, String> param) throws IOException {
        // Each of these forwards its arguments unchanged to doGet, doGetWithSession or doPost; the
        // name does not show the verb, e.g. request sends a GET and callEndpoint a POST.
        return doGet(apiMethod, param);
    }

    public static ApiResponse request(String apiMethod, Map<String, String> param) throws IOException {
        return doGet(apiMethod, param);
    }

    public static ApiResponse doGetRequest(String apiMethod, Map<String, String> param) throws IOException {
        return doGet(apiMethod, param);
    }

    public static ApiResponse getRequest(String apiMethod, Map<String, String> param, boolean checkSession) throws IOException {
        return doGetWithSession(apiMethod, param, checkSession);
    }

    /**
     * doGet uses url unchanged only when it starts with "http"; otherwise it is appended to the
     * base URL like any method path.
     */
    public static ApiResponse callUrl(String url, Map<String, String> param) throws IOException {
        return doGet(url, param);
    }

    public static ApiResponse post(String apiMethod, Map<String, String> param) throws IOException {
        return doPost(apiMethod, param);
    }

    public static ApiResponse post(String apiMethod, Map<String, String> param, boolean checkSession) throws IOException {
        // ensureSession's result is ignored; the POST is sent even if no session could be made.
        if (checkSession) {
            ensureSession();
        }
        return doPost(apiMethod, param);
    }

    public static ApiResponse postRequest(String apiMethod, Map<String, String> param) throws IOException {
        return doPost(apiMethod, param);
    }

    public static ApiResponse doPostRequest(String apiMethod, Map<String, String> param) throws IOException {
        return doPost(apiMethod, param);
    }

    public static ApiResponse callEndpoint(String apiMethod, Map<String, String> param) throws IOException {
        return doPost(apiMethod, param);
    }

    public static ApiResponse uploadFile(String urlString, Map<String, String> parameters, byte[] fileBytes, String fileName, String mediaType) throws IOException {

        // Sends fileBytes as one multipart POST; the session fields go in the query string and
        // each entry of parameters becomes a text part after the file.
        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        // The values are concatenated without URL encoding and, unlike the other calls, os is not
        // included.
        urlString = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + urlString + "?orgId=" + appLevel.getOrgId() + "&userId=" + appLevel.getUserId() + "&authToken=" + appLevel.getAuthToken() + "&mobile=mobile" + "&version=" + appLevel.getAppVersion();

        URL url = new URL(urlString);
        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setHostnameVerifier((host, session) -> isTrustedHostForUpload(host, session));

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");

            // Parts are split on this boundary, so the sequence "--*****" must not occur in the
            // file bytes or any value.
            String boundry = "*****";
            String twoHyphens = "--";

            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundry);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // Each part is "--boundary", CRLF, its headers, an empty line, the content and a
            // closing CRLF.
            dos.writeBytes(twoHyphens + boundry + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"\r\n");
            dos.writeBytes("Content-Type:" + mediaType + "\r\n");
            dos.writeBytes("\r\n");
            dos.write(fileBytes);
            dos.writeBytes("\r\n");

            Iterator<String> keysIterator = parameters.keySet().iterator();

            while (keysIterator.hasNext()) {

                String key = keysIterator.next();
                String value = parameters.get(key);
                dos.writeBytes(twoHyphens + boundry + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                dos.writeBytes("Content-Type: text/plain" + "\r\n");
                dos.writeBytes("\r\n");
                // writeBytes keeps only the low eight bits of each char, so non-ASCII text in
                // values or fileName is altered; a null value throws.
                dos.writeBytes(value);
                dos.writeBytes("\r\n");
            }

            // The closing delimiter "--*****--" marks the end of the multipart body.
            dos.writeBytes(twoHyphens + boundry + twoHyphens + "\r\n");

            dos.flush();
            // Closing the output finishes the body before getResponseCode reads the reply.
            dos.close();

            int responseCode = conn.getResponseCode();

            BufferedReader br;

            // Unlike doGet and sendForm, there is no 503 handling and no session-timeout retry
            // here.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            } else {
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), StandardCharsets.UTF_8));
            }

            String responseLine = IOUtils.toString(br);

            ApiResponse response = new ApiResponse(responseLine, responseCode);

            return response;
        }
        finally {
            if(conn!=null) {
                conn.disconnect();
            }
        }
    }

    /*
    Host Validation Methods
     */

    /*
    Check trusted hosts for fetchBytes method
     */

    private static boolean isTrustedHostForGet(String host, SSLSession session) {

        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        return false;
    }

    /*
    check trusted hosts for openStream method
     */

    private static boolean isTrustedHostForStream(String host, SSLSession session){
        // Same base-URL and certificate check as isTrustedHostForGet.
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        return false;
    }

    /*
    Check trusted hosts for APi methods
     */

    private static boolean isTrustedHostForApi(String host, SSLSession session)
    {
        // communityUrl is the target doGet builds for "t/api/" paths; an absolute apiMethod on any
        // other host is rejected.
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());
        String communityUrl = baseUrl.replace("readerapi/", "");

        if(communityUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        return false;
    }

    /*
    Check trusted hosts for Retry method
     */

    private static boolean isTrustedHostForRetry(String host, SSLSession session)
    {
        // Same base-URL and certificate check, used for doGet's resend.
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;


        return false;
    }

    /*
     Check trusted hosts for doGetUrl method
     */
    private static boolean isTrustedHostForUrl(String host, SSLSession session)
    {
        // Same base-URL and certificate check as the other GET verifiers.
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;


        return false;

    }

    /*
    Check trusted host for all POST methods
     */

    private static boolean isTrustedHostForPost(String host, SSLSession session)
    {
        // With trustAbsoluteHost set, any host with a matching certificate is accepted, without
        // the base-URL match.
        if(trustAbsoluteHost) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        return false;
    }

    /*
    Check trusted hosts for POST retry methods
     */

    private static boolean isTrustedHostForPostRetry(String host, SSLSession session)
    {
        // No trustAbsoluteHost shortcut here, so sendForm's retry always needs a host from the
        // base URL.
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        return false;
    }

    /*
    Check host validity for upload methods
     */

    private static boolean isTrustedHostForUpload(String host,SSLSession session)
    {
        // Same base-URL and certificate check, applied to uploadFile.
        String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());

        if(baseUrl.contains(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
            return true;

        return false;
    }

    private static void openMaintenanceScreen() {

        // The application context has no task of its own, so NEW_TASK is needed to start an
        // activity from it; CLEAR_TASK removes the activities already in that task so the
        // maintenance screen stands alone.
        Context context = ApplicationLevel.getInstance().getApplicationContext();

        Intent intent = new Intent(context, AppMaintenanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


}
