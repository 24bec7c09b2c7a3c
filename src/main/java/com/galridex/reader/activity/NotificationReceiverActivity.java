/*
 * Handles a tap on a push notification and sends the user to the matching screen, without a layout
 * of its own. onCreate parses the JSON in the "data" extra and, if analytics is enabled, reports
 * the click with the seconds since the notification was created. It then records any UTM
 * parameters in the link and maps the category string to an internal code. A second switch turns
 * that code, the link's shape and the login state into a destination intent, falling back to
 * SplashScreenActivity. The result is started as a new task and this activity finishes at once.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.SessionUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.tabs.HomeTab;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty defaults mean that if parsing fails, every later contains/endsWith check runs
        // against "" and category "" matches no case, so the user lands on the splash fallback.
        String title = "", linkId = "", category = "", subLink = "", link = "", courseType = "";
        long timeToTap;
        Intent intent = getIntent();
        try {

            JSONObject data = new JSONObject(intent.getStringExtra("data"));
            title = data.optString("title", "");
            linkId = data.optString("courseId", "");
            category = data.optString("category", "");
            subLink = data.optString("subLink", "");
            link = data.optString("link", "");
            courseType = data.optString("courseType", "");
            // The optString calls run before getLong, so a payload without "timeInMillis" still
            // keeps its title, link and category; only timeToTap drops to 0 in the catch. Example:
            // a timestamp 90,000 ms in the past gives 90 seconds.
            timeToTap = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - data.getLong("timeInMillis"));

        } catch (JSONException e) {
            e.printStackTrace();
            timeToTap = 0;
        }

        // The user id, title and notification id are read from the intent's top-level extras, not
        // from the parsed JSON payload.
        if (ApplicationLevel.getInstance().isAnalyticsEnabled()) {
            Analytics analytics = Analytics.with(this);
            if (analytics != null) {
                Bundle extras = intent.getExtras();
                analytics.track("notification_clicked",
                        new Properties()
                                .putValue("userId", extras.getString("userId"))
                                .putValue("deviceCategory", SessionUtility.getInstance(this).getStringPref("device_category"))
                                .putValue("deviceType", "Android")
                                .putValue("time_to_tap", timeToTap)
                                .putValue("notification_title", extras.getString("notification_title"))
                                .putValue("notification_id", extras.getString("notification_id")));
            }
        }

        SessionUtility mSessionUtility = SessionUtility.getInstance(this);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

        if (link.contains("?") && link.contains("utm_source")) {
            try {
                AppUtils.trackUtmParams(mSessionUtility, link.split(Pattern.quote("?"))[1], true);
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        Intent tabIntent = null;

        // Maps the notification category to the screen that should be opened
        int categoryCode = -2;
        // Any category not listed, including an empty one, leaves the code at -2, which no case of
        // the next switch handles, so tabIntent stays null and the splash fallback is used.
        // CUSTOM, LINK and CUSTOM_PAGE share -1 and are all handled as a link to open.
        switch (category) {
            case "CUSTOM":
            case "LINK":
            case "CUSTOM_PAGE":
                categoryCode = -1;
                break;
            case "CATEGORY":
                categoryCode = 1001;
                break;
            case "COURSE":
                categoryCode = 1002;
                break;
            case "COURSE_PLAYER":
                categoryCode = 1003;
                break;
            case "COURSE_DISCUSSION":
                categoryCode = 1004;
                break;
            case "BLOG_PAGE":
                categoryCode = 1005;
                break;
            case "WALLET":
                categoryCode = 1006;
                break;
            case "NOTIFICATION":
                categoryCode = 1007;
                break;
            case "DISCUSSION":
                categoryCode = 1008;
                break;
            case "MEMBERSHIP":
                categoryCode = 1009;
                break;
            default:
                break;
        }

        switch (categoryCode) {
            // A link ending in "/s/discussions" opens the community tab through the splash screen,
            // and "/s/discussions#abc" opens post "abc". Any other link leaves tabIntent null, so
            // the splash fallback applies.
            case 1008:
                if (link.endsWith("/s/discussions"))
                {
                    tabIntent = new Intent(this, SplashScreenActivity.class);
                    tabIntent.putExtra("GO_TO_TAB", HomeTab.COMMUNITY.name());
                }
                else if (link.contains("/s/discussions#")){
                    // Limit -1 keeps trailing empty strings, so a link ending in "#" yields an
                    // empty post id instead of an index error.
                    String postId = link.split("#", -1)[1];

                    tabIntent = new Intent(this, PostDetailActivity.class);
                    tabIntent.putExtra("post_id", postId);
                    tabIntent.putExtra("item_type", "");
                    tabIntent.putExtra("comment_id", "");
                }
                break;
            case 1009:
                tabIntent = new Intent(this, HomeActivity.class);
                tabIntent.putExtra(ExtraKeys.showNotificationDialogKey, true);
                break;
            case 1007:
                tabIntent = new Intent(this, NotificationActivity.class);
                break;
            // If the user is not logged in, no intent is built and the splash fallback is used;
            // the COURSE_PLAYER and COURSE_DISCUSSION cases below follow the same rule.
            case 1006:
                if (mSessionUtility.isLoggedIn()) {
                    tabIntent = new Intent(this, WalletTransactionsActivity.class);
                }
                break;
            case 1003:
                if (mSessionUtility.isLoggedIn()) {
                    // Package courses open a different screen. The same courseType test later
                    // decides which set of extras that screen receives.
                    if(courseType.equalsIgnoreCase("package")){
                        tabIntent = new Intent(this, MyPackageCoursesActivity.class);
                    }else{
                        tabIntent = new Intent(this, CourseTocActivity2.class);
                    }

                    // The link's shape overrides the courseId from the payload. Checks run from
                    // most to least specific, so "/take#discussions" and "/take#high=" are matched
                    // before the generic "/take#". Example: ".../course/abc/take" becomes
                    // ".../course/abc", and the last segment gives "abc".
                    if (link.endsWith("/take")) {
                        String courseUrl = link.replace("/take", "");
                        linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                    } else if (link.contains("/take#high=")) {
                        if (link.endsWith("/take#high=")) {
                            String courseUrl = link.replace("/take#high=", "");
                            linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                        } else {
                            // Example: ".../course/abc/take#high=h1" gives highlightId "h1", and
                            // the text before "/take#high=" ends in "abc", which becomes linkId.
                            String highlightId = link.split("=")[1];
                            String courseUrl = link.substring(0, link.indexOf("/take#high="));
                            linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                            tabIntent.putExtra("ITEMS_ADDED", highlightId);
                        }
                    } else if (link.endsWith("/take#discussions")) {
                        String courseUrl = link.replace("/take#discussions", "");
                        linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                        tabIntent.putExtra("OPEN_DISCUSSION", true);
                    } else if (link.contains("/take#discussions-")) {
                        // Example: ".../course/abc/take#discussions-p9" gives postId "p9".
                        // Removing "/take#discussions-p9" leaves ".../course/abc", so linkId is
                        // "abc".
                        String postId = link.substring(link.lastIndexOf('-') + 1);
                        String courseUrl = link.replace("/take#discussions-" + postId, "");
                        linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                        tabIntent.putExtra("OPEN_DISCUSSION", true);
                        tabIntent.putExtra("POST_ID", postId);
                    } else if (link.contains("/take#")) {
                        // Example: ".../course/abc/take#item7" gives itemId "item7". Removing it
                        // and then "/take#" leaves ".../course/abc", so linkId is "abc". A link
                        // matching none of these shapes keeps the payload courseId.
                        String itemId = link.split("#")[1];
                        String courseUrl = link.replace(itemId, "")
                                .replace("/take#", "");
                        linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                        tabIntent.putExtra("OPEN_ITEM", itemId);
                    }

                    if(courseType.equalsIgnoreCase("package")){
                        tabIntent.putExtra("PACKAGE_ID", linkId);
                        tabIntent.putExtra("PACKAGE_TITLE", "");
                    }else{
                        tabIntent.putExtra("IS_DOWNLOADED", false);
                        tabIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        tabIntent.putExtra("TITLE", "");
                        tabIntent.putExtra("COURSE_ID", linkId);
                        tabIntent.putExtra("COURSE_TYPE", "normal");
                        tabIntent.putExtra("IS_SAMPLE", false);
                    }
                }
                break;
            case 1004:
                // COURSE_ID is added after the branches, so it carries either the id parsed from
                // the link or the payload's courseId.
                if (mSessionUtility.isLoggedIn() && link.contains("/take#discussions")) {
                    tabIntent = new Intent(this, CourseTocActivity2.class);
                    tabIntent.putExtra("IS_DOWNLOADED", false);
                    tabIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    tabIntent.putExtra("TITLE", "");
                    tabIntent.putExtra("COURSE_TYPE", "normal");
                    tabIntent.putExtra("IS_SAMPLE", false);

                    if (link.endsWith("/take#discussions")) {
                        String courseUrl = link.replace("/take#discussions", "");
                        linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                        tabIntent.putExtra("OPEN_DISCUSSION", true);
                    } else if (link.contains("/take#discussions-")) {
                        String postId = link.substring(link.lastIndexOf('-') + 1);
                        String courseUrl = link.replace("/take#discussions-" + postId, "");
                        linkId = courseUrl.substring(courseUrl.lastIndexOf('/') + 1);
                        tabIntent.putExtra("OPEN_DISCUSSION", true);
                        tabIntent.putExtra("POST_ID", postId);
                    }
                    tabIntent.putExtra("COURSE_ID", linkId);
                }
                break;
            case 1005:
                // Without a subLink, the last path segment of the link is used. When membership is
                // enabled and the user is logged in, session parameters are appended, e.g.
                // "my-post" becomes "my-post?authToken=…&userId=…&orgId=…&mobile=mobile".
                if (subLink.length() <= 0) {
                    subLink = link.substring(link.lastIndexOf('/') + 1);
                }
                if (mSessionUtility.isMembershipEnabled() && mSessionUtility.isLoggedIn())
                    subLink = subLink + "?authToken=" + applicationLevel.getAuthToken() + "&userId="
                            + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrgId() + "&mobile=mobile";
                tabIntent = new Intent(this, NewsDetailActivity.class);
                tabIntent.putExtra("blog_id", subLink);
                break;
            case 1002:
                tabIntent = AppUtils.getCourseLandingPageIntent(this);
                // Without a subLink, the course slug is the last path segment with any query
                // removed, e.g. ".../courses/intro?ref=x" gives "intro".
                if (subLink.length() > 0) {
                    tabIntent.putExtra("COURSE_WEB_URL", subLink);
                } else {
                    String courseWebUrl = link.substring(link.lastIndexOf('/') + 1);

                    if (courseWebUrl.contains("?")) {
                        courseWebUrl = courseWebUrl.split(Pattern.quote("?"))[0];
                    }

                    tabIntent.putExtra("COURSE_WEB_URL", courseWebUrl);
                }
                // Any non-empty courseType other than "normal", compared case-insensitively, marks
                // the course as a package.
                if (courseType.length() > 0 && !courseType.equalsIgnoreCase("normal")) {
                    tabIntent.putExtra("IS_PACKAGE_COURSE", true);
                }
                break;
            case 1001:
                // The category title shown is the raw last path segment of the link, opened at
                // level "1" with an empty breadcrumb list.
                String urlName = link.substring(link.lastIndexOf('/') + 1);
                tabIntent = new Intent(this, StoreCategoryActivity.class);
                tabIntent.putExtra("ITEM_TYPE", "courses");
                tabIntent.putExtra("ITEM_LEVEL", "1");
                tabIntent.putExtra("ITEM_TITLE", urlName);
                tabIntent.putExtra("QUERY_DATA", "");
                tabIntent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<>());
                break;
            case -1:
                // Play Store links open the market app with the text after the first "id=", e.g.
                // "...details?id=com.x.y" gives "com.x.y". Every other link opens in the in-app
                // web view.
                if (link.contains("play.google.com") && link.contains("?id=")) {
                    String[] urlStr = link.split("id=");
                    String appId = urlStr[1];
                    tabIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
                } else {
                    tabIntent = new Intent(this, WebviewActivity.class);
                    tabIntent.putExtra("TITLE", title);
                    if (link.contains("/s/pages/")) {
                        // Links to "/s/pages/" get mobile=true, joined with "&" when a query is
                        // already present and with "?" otherwise.
                        link = link.contains("?") ? link + "&mobile=true" : link + "?mobile=true";
                    }
                    tabIntent.putExtra("URL", link);
                    tabIntent.putExtra("IS_TAB", true);
                
                }
                break;
        }

        if (tabIntent == null) {
            tabIntent = new Intent(this, SplashScreenActivity.class);
        }

        // CLEAR_TOP with NEW_TASK lets the destination start from this non-UI entry point and
        // reuse an existing instance. Finishing keeps this activity out of the back stack.
        tabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(tabIntent);

        finish();
    }

}
