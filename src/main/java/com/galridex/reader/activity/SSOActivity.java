/*
 * Runs a web sign-in or sign-out inside a WebView and turns the sign-in result into an app
 * session. onCreate reads the intent extras and builds the return URL from the session's domain.
 * It then loads either LOGOUT_URL or URL with a returnurl parameter added. The WebViewClient
 * watches for a redirect to host that carries ssoToken, stores the token in SessionUtility and
 * starts SsoLoginTask. That task posts the token to the login endpoint, fills ApplicationLevel and
 * the session from the reply and fetches the user record. onPostExecute maps the task's result
 * string to the next screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class SSOActivity extends AppCompatActivity {

    private WebView webView;
    private String loginUrl;
    private String url;
    private String host;
    /**
     * Compared against the literal "true" after a successful login; any other value, including
     * null, skips the billing screen.
     */
    private String isCartReady;
    private String goToTab;
    /**
     * Stays null unless the intent has COURSE_WEB_URL; when non-empty it takes priority over the
     * cart and home destinations after login.
     */
    private String courseWebUrl;
    private ApplicationLevel appLevel;
    private SessionUtility session;
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // When AppUtils.isAppOnTop reports true, HomeActivity is opened at the landing tab first,
        // and super.onBackPressed then finishes this screen.
        if (AppUtils.isAppOnTop(this)) {

            Intent i = new Intent(this, HomeActivity.class);
            i.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(this));
            startActivity(i);

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_instamojo_pay);
        webView = (WebView) findViewById(IdRes.webview);
        progressBar = (ProgressBar) findViewById(IdRes.webview_progress_bar);
        session = SessionUtility.getInstance(this);
        appLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();
        isCartReady = intent.getStringExtra("IS_CART_READY");
        goToTab = intent.getStringExtra("GO_TO_TAB");
        url = intent.getStringExtra("URL");
        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        }

        // loginUrl is the https /login/ path on the session's domain; it goes out as returnurl so
        // the sign-in page redirects back to host, the redirect that shouldOverrideUrlLoading
        // watches for.
        host = session.getDomainName();
        loginUrl = "https://" + host + "/login/";

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The redirect handler reads cookies back from this same CookieManager, so cookies must be
        // accepted, including third-party ones for this WebView.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            // Load errors get no handling; the progress bar is hidden only from onPageFinished.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description,
                                        String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // the SSO provider redirects back to our domain with the token in the query string
                if (url.contains(host) && url.contains("?ssoToken=")) {

                    // Both checks above must hold, so a URL on another domain that carries
                    // ssoToken loads normally. getQueryParameter returns the decoded value; for
                    // "?ssoToken=&x=1" it is "", and SsoLoginTask then returns "login".
                    String tokenString = Uri.parse(url).getQueryParameter("ssoToken");

                    session.setSsoToken(tokenString);

                    // Hides the page so the redirect target isn't shown while the background login
                    // runs.
                    webView.setVisibility(View.GONE);

                    // Copies the cookies held for the redirect URL onto the fixed registration
                    // URL.
                    String sc = CookieManager.getInstance().getCookie(url);
                    cookieManager.setCookie("https://accounts.example/clientregistration", sc);

                    // The thread-pool executor lets this run alongside other AsyncTasks instead of
                    // waiting on the serial default executor.
                    new SsoLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Returning true stops the WebView from loading the redirect URL itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Flushes the WebView's cookies to storage after each page.
                CookieSyncManager.getInstance().sync();
                progressBar.setVisibility(View.GONE);

                // In logout mode the first finished page ends the flow; intent is the onCreate
                // local captured by this anonymous class.
                if (intent.hasExtra("LOGOUT_URL")) {

                    Intent i = new Intent(SSOActivity.this, HomeActivity.class);
                    i.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(SSOActivity.this));
                    startActivity(i);

                    finish();
                }
            }

        });

        if(intent.hasExtra("LOGOUT_URL")) {
            webView.loadUrl(intent.getStringExtra("LOGOUT_URL"));
        } else {

            //redirect back to login page
            String finalUrl;
            // A URL that already has a query gets "&returnurl=", otherwise "?returnurl="; the
            // single-argument URLEncoder.encode turns ':' and '/' in loginUrl into %3A and %2F.
            if (url.contains("?")) {
                finalUrl = url + "&returnurl=" + URLEncoder.encode(loginUrl);
            } else {
                finalUrl = url + "?returnurl=" + URLEncoder.encode(loginUrl);
            }
            webView.loadUrl(finalUrl);
        }
    }

    /**
     * Produces one of four strings for onPostExecute: "login" for an empty token, "true" when both
     * the login and user requests return 200, "403" for a refused login, and "false" for every
     * other outcome, including exceptions.
     */
    public class SsoLoginTask extends AsyncTask<Void, Void, String> {

        /**
         * Written in doInBackground only on a 403 reply and read in onPostExecute; AsyncTask makes
         * the write visible on the main thread.
         */
        String errorMessage;

        @Override
        protected String doInBackground(Void... params) {
            // Placeholder so that, if doPost throws, the status checks below run against this
            // object instead of a null reference.
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> userParam = new HashMap<>();

            if (session.getSsoToken().isEmpty())
                return "login";

            // The token is sent in the email field with an empty password and the SSOTOKEN group.
            userParam.put("email", session.getSsoToken());
            userParam.put("password", "");
            userParam.put("group", "SSOTOKEN");
            userParam.put("app", "android");
            userParam.put("deviceId", AppUtils.getDeviceId(SSOActivity.this));
            userParam.put("model", appLevel.getDeviceModel());
            userParam.put("osversion", appLevel.getOsVersion());
            try {
                response = ApiClient.doPost("login", userParam);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            try {
                if (response.getStatusCode() == 200) {
                    JSONObject myJson = new JSONObject(response.getBody());
                    // Stays "" when the reply has no userEmail.
                    String userEmail = "";
                    if (myJson.has("userEmail")) {
                        userEmail = myJson.getString("userEmail");
                    }
                    // getString throws when _id, userId or authToken is missing, which the outer
                    // catch turns into "false"; the optString fields default to "".
                    appLevel.setId(myJson.getString("_id"));
                    appLevel.setUserId(myJson.getString("userId"));
                    appLevel.setAuthToken(myJson.getString("authToken"));
                    appLevel.setMicroserviceAuthToken(myJson.optString("microserviceAuthToken"));
                    appLevel.setCommunityToken(myJson.optString("communityToken"));
                    if (myJson.has("booksLastReadLocation")) {
                        JSONObject lastReadLocations = myJson.getJSONObject("booksLastReadLocation");
                        session.setLastReadLocationOnline(lastReadLocations.toString());
                    }
                    // downloadedCourses is read only when downloadedBooks is absent.
                    if (myJson.has("downloadedBooks")) {
                        JSONArray downloadedBooks = myJson.getJSONArray("downloadedBooks");
                        session.setDownloadedBooksCount(downloadedBooks.toString());
                        session.syncDownloadedBooks(SSOActivity.this, myJson.getString("userId"));
                    } else if (myJson.has("downloadedCourses")) {
                        JSONArray downloadedCourses = myJson.getJSONArray("downloadedCourses");
                        session.setDownloadedCoursesCount(downloadedCourses.toString());
                    }
                    try {
                        // The map is emptied and reused as the empty parameter set for the user
                        // lookup.
                        userParam.clear();
                        ApiResponse userResponse = ApiClient.doGet("/user/getById", userParam);
                        // A non-200 reply here falls through to "false", even though
                        // ApplicationLevel already holds the new tokens.
                        if (userResponse.getStatusCode() == 200) {
                            session.setUserJson(userResponse.getBody());
                            // First and last names are saved as empty strings; phone comes from
                            // the login reply and is "" when missing.
                            String firstName = "";
                            String lastName = "";
                            String phone = myJson.optString("phone", "");
                            session.saveLoginSession(userEmail, firstName, phone, lastName, appLevel.getUserId(), appLevel.getAuthToken());
                            AppUtils.registerFcmToken(session.getFcmPushToken());

                            return "true";
                        }
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.getStatusCode() == 403) {
                    // A 403 body that isn't JSON or lacks message throws, and the outer catch
                    // turns it into "false".
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    errorMessage = jsonObject.getString("message");
                    return "403";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread; an exception here is only logged, and the activity then
            // stays open.
            try {
                if (s.equalsIgnoreCase("login")) {
                    session.logoutAndRedirect(appLevel.getLocalizedString(StringRes.login_again_msg, "login_again_msg"));
                    SSOActivity.this.finish();

                } else if (s.equalsIgnoreCase("true")) {

                    // Destinations are tried in order: course page, then billing, then home; each
                    // is started with NEW_TASK and CLEAR_TASK so the old back stack is dropped.
                    if (courseWebUrl != null && !courseWebUrl.isEmpty()) {
                        Intent intent = AppUtils.getCourseLandingPageIntent(SSOActivity.this);
                        intent.putExtra("COURSE_WEB_URL", courseWebUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SSOActivity.this.startActivity(intent);

                    } else if ("true".equals(isCartReady)) {
                        Intent i = new Intent(SSOActivity.this, BillingDetailsActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);

                    } else {
                        Intent intent = new Intent(SSOActivity.this, HomeActivity.class);
                        // Falls back to the landing tab when the launching intent gave no
                        // GO_TO_TAB.
                        if (goToTab == null || goToTab.isEmpty()) {
                            goToTab = AppUtils.getLandingScreenTab(SSOActivity.this);
                        }
                        intent.putExtra("GO_TO_TAB", goToTab);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SSOActivity.this.startActivity(intent);

                    }
                    SSOActivity.this.finish();

                } else if (s.equalsIgnoreCase("false")) {
                    session.logoutAndRedirect("");
                    SSOActivity.this.finish();

                } else if (s.equals("403")) {
                    // Skips the redirect when the activity is already finishing.
                    if (!isFinishing()) {
                        Intent intent = new Intent(SSOActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // IS_CART_READY is sent as "false" whatever this screen received; the
                        // server message is passed on as ERROR_MESSAGE.
                        intent.putExtra("IS_CART_READY", "false");
                        intent.putExtra("GO_TO_TAB", goToTab);
                        intent.putExtra("ERROR_MESSAGE", errorMessage);
                        SSOActivity.this.startActivity(intent);
                        SSOActivity.this.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
