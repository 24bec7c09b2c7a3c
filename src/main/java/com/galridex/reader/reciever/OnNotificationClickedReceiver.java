/*
 * Handles a tapped notification: parses the JSON "data" extra into a category, links, title and
 * course fields, records a notification_clicked analytics event with the seconds elapsed since the
 * notification's timestamp, then picks a target activity from the category. Most categories derive
 * ids from the link's path or fragment. Any branch that leaves no intent, such as a logged-out
 * user on a login-only category, falls back to the splash screen. The chosen activity is always
 * started in a new task with CLEAR_TOP.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.SplashScreenActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.tabs.HomeTab;

import org.json.JSONException;
import org.json.JSONObject;

public class OnNotificationClickedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String dataStr = intent.getStringExtra("data");
		String subLink = "";
		String link = "";
		String type = "";
		String title = "";
		String courseType = "";
		String courseId = "";
		long timeToTap = 0;
		// If parsing fails at the constructor, every field keeps its empty default and the empty
		// category falls through to the splash screen.
		try {
			JSONObject dataJson = new JSONObject(dataStr);
			title = dataJson.optString("title", "");
			courseId = dataJson.optString("courseId", "");
			type = dataJson.optString("category", "");
			subLink = dataJson.optString("subLink", "");
			link = dataJson.optString("link", "");
			courseType = dataJson.optString("courseType", "");
			// Read last with getLong, so a missing timestamp throws after the string fields are
			// set and leaves timeToTap at 0; a notification sent 90,500 ms ago gives 90 seconds,
			// truncated.
			long timeInMillis = dataJson.getLong("timeInMillis");
			long difference = System.currentTimeMillis() - timeInMillis;
			timeToTap = TimeUnit.MILLISECONDS.toSeconds(difference);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApplicationLevel app = ApplicationLevel.getInstance();
		// Analytics runs before navigation, but its result does not affect which activity opens.
		if (app.isAnalyticsEnabled()) {
			Analytics analytics = Analytics.with(context);
			if (null != analytics) {
				BaseBundle b = intent.getExtras();
				Properties props = new Properties();
				props.putValue("userId", b.getString("userId"));
				props.putValue("deviceCategory", SessionUtility.getInstance(context).getStringPref("device_category"));
				props.putValue("deviceType", "Android");
				props.putValue("time_to_tap", timeToTap);
				props.putValue("notification_title", b.getString("notification_title"));
				props.putValue("notification_id", b.getString("notification_id"));
				analytics
						.track("notification_clicked", props);
			}
		}

		Intent i = null;
		SessionUtility sessionUtility = SessionUtility.getInstance(context);
		ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

		switch (type) {
			case "COURSE":
				i = AppUtility.getCourseLandingPageIntent(context);
				// subLink wins; otherwise the last path segment of link is used, e.g.
				// ".../courses/intro-java" gives "intro-java", and an empty link gives "" because
				// lastIndexOf returns -1.
				if (subLink != null && subLink.length() > 0) {
					i.putExtra("COURSE_WEB_URL", subLink);
				} else {
					i.putExtra("COURSE_WEB_URL", link.substring(link.lastIndexOf('/') + 1));
				}
				// Any course type other than "normal", ignoring case and including an empty one,
				// is flagged as a package course.
				if (!courseType.equalsIgnoreCase("normal")) {
					i.putExtra("IS_PACKAGE_COURSE", true);
				}
				break;
			case "BLOG_PAGE":
				if (subLink == null || subLink.length() <= 0) {
					subLink = link.substring(link.lastIndexOf('/') + 1);
				}
				// Auth token, user and org ids are appended as query parameters only when blog
				// auth is enabled and the user is logged in; otherwise the bare slug is passed.
				String blogId = sessionUtility.isBlogAuthEnabled() && sessionUtility.isLoggedIn()
						? subLink + "?authToken=" + applicationLevel.getAuthToken() + "&userId=" + applicationLevel.getUserId()
						+ "&orgId=" + applicationLevel.getOrgId() + "&mobile=mobile"
						: subLink;
				i = new Intent(context, NewsDetailActivity.class);
				i.putExtra("blog_id", blogId);
				break;
			case "CUSTOM":
			case "LINK":
			case "CUSTOM_PAGE":
				// A Play Store link opens the store app with the text after "id=", e.g.
				// "...details?id=com.example.app" gives "com.example.app"; other links open in the
				// in-app web view.
				if (link.contains("play.google.com") && link.contains("?id=")) {
					String appId = link.split("id=")[1];
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
				} else {
					i = new Intent(context, WebviewActivity.class);
					i.putExtra("TITLE", title);
					// Page links get mobile=true, joined with '&' if a query already exists, else
					// with '?'.
					if (link.contains("/s/pages/")) {
						if (link.contains("?")) {
							link = link + "&mobile=true";
						} else {
							link = link + "?mobile=true";
						}
					}
					i.putExtra("URL", link);
					i.putExtra("IS_TAB", true);
				}
				break;
			case "DISCUSSION":
				if (link == null) {
					i = null;
					break;
				}
				// A bare discussions link opens the community tab through the splash screen; a
				// link with '#' opens the post named after it, and any other link leaves no
				// intent, so the fallback applies.
				if (link.endsWith("/s/discussions")) {
					i = new Intent(context, SplashScreenActivity.class);
					i.putExtra("GO_TO_TAB", HomeTab.COMMUNITY.name());
				} else if (link.contains("/s/discussions#")) {
					// Limit -1 keeps a trailing empty piece, so a link ending in '#' yields an
					// empty post id instead of failing on index 1.
					String postUId = link.split("#", -1)[1];
					i = new Intent(context, PostDetailActivity.class);
					i.putExtra("post_id", postUId);
					i.putExtra("item_type", "");
					i.putExtra("comment_id", "");
				}
				break;
			case "NOTIFICATION":
				i = new Intent(context, NotificationActivity.class);
				break;
			case "COURSE_DISCUSSION":
				if (link == null) {
					i = null;
					break;
				}
				if (!sessionUtility.isLoggedIn()) {
					i = null;
					break;
				}
				// Example: ".../courses/abc/take#discussions-42" gives post id "42" (text after
				// the last '-') and course id "abc" once the suffix and leading path are stripped.
				if (link.contains("/take#discussions")) {
					i = new Intent(context, CourseTocActivity2.class);
					i.putExtra("IS_DOWNLOADED", false);
					i.putExtra("IS_ITEM_DOWNLOADABLE", false);
					i.putExtra("TITLE", "");
					i.putExtra("COURSE_TYPE", "normal");
					i.putExtra("IS_SAMPLE", false);
					if (link.endsWith("/take#discussions")) {
						courseId = link.replace("/take#discussions", "");
						courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
						i.putExtra("OPEN_DISCUSSION", true);
					} else if (link.contains("/take#discussions-")) {
						String postUId = link.substring(link.lastIndexOf('-') + 1);
						courseId = link.replace("/take#discussions-" + postUId, "");
						courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
						i.putExtra("OPEN_DISCUSSION", true);
						i.putExtra("POST_ID", postUId);
					}
					i.putExtra("COURSE_ID", courseId);
				} else {
					i = null;
				}
				break;
			case "COURSE_PLAYER":
				if (link == null) {
					i = null;
					break;
				}
				// Course player links need a logged-in user; otherwise the splash fallback is
				// used.
				if (!sessionUtility.isLoggedIn()) {
					i = null;
					break;
				}
				i = new Intent(context, CourseTocActivity2.class);
				// Suffix checks run from most to least specific, with the generic "/take#" last,
				// so high= and discussion fragments are not read as item ids. If no pattern
				// matches, courseId keeps the value from the JSON.
				if (link.endsWith("/take")) {
					courseId = link.replace("/take", "");
					courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
				} else if (link.contains("/take#high=")) {
					if (link.endsWith("/take#high=")) {
						courseId = link.replace("/take#high=", "");
						courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
					} else {
						// Example: ".../courses/abc/take#high=7" gives item id "7" from the text
						// after the first '=' and course id "abc" from the path before
						// "/take#high=".
						String itemId = link.split("=")[1];
						courseId = link.substring(0, link.indexOf("/take#high="));
						courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
						i.putExtra("ITEMS_ADDED", itemId);
					}
				} else if (link.endsWith("/take#discussions")) {
					courseId = link.replace("/take#discussions", "");
					courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
					i.putExtra("OPEN_DISCUSSION", true);
				} else if (link.contains("/take#discussions-")) {
					String postUId = link.substring(link.lastIndexOf('-') + 1);
					courseId = link.replace("/take#discussions-" + postUId, "");
					courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
					i.putExtra("OPEN_DISCUSSION", true);
					i.putExtra("POST_ID", postUId);
				} else if (link.contains("/take#")) {
					// Example: ".../courses/abc/take#item9" gives item id "item9"; removing it and
					// then "/take#" leaves ".../courses/abc", whose last segment "abc" is the
					// course id.
					String currentItemId = link.split("#")[1];
					courseId = link.replace(currentItemId, "");
					courseId = courseId.replace("/take#", "");
					courseId = courseId.substring(courseId.lastIndexOf('/') + 1);
					i.putExtra("OPEN_ITEM", currentItemId);
				}
				i.putExtra("IS_DOWNLOADED", false);
				i.putExtra("IS_ITEM_DOWNLOADABLE", false);
				i.putExtra("TITLE", "");
				i.putExtra("COURSE_ID", courseId);
				i.putExtra("COURSE_TYPE", "normal");
				i.putExtra("IS_SAMPLE", false);
				break;
			case "CATEGORY":
				i = new Intent(context, StoreCategoryActivity.class);
				i.putExtra("ITEM_TYPE", "courses");
				i.putExtra("ITEM_LEVEL", "1");
				// The category title is the last path segment of the link, with an empty
				// breadcrumb list and query.
				i.putExtra("ITEM_TITLE", link.substring(link.lastIndexOf('/') + 1));
				i.putExtra("QUERY_DATA", "");
				i.putStringArrayListExtra("BREAD_CRUM", new ArrayList<String>());
				break;
			case "WALLET":
				// Logged-out users get no intent here and reach the splash screen through the
				// fallback below.
				if (sessionUtility.isLoggedIn()) {
					i = new Intent(context, WalletTransactionsActivity.class);
				}
				break;
			default:
				i = new Intent(context, SplashScreenActivity.class);
				break;
		}

		// Covers every branch that ends with no intent, including failed login checks and
		// unmatched links.
		if (i == null) {
			i = new Intent(context, SplashScreenActivity.class);
		}
		// NEW_TASK is needed because the activity is started from a receiver context.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
