/*
 * Shows one course item in a WebView, choosing the load path from the ITEM_TYPE extra: activity,
 * form and code pages load by server URL, remaining typed items such as articles are fetched or
 * decrypted and wrapped with bundled scripts and styles, and SCORM, graphylive or untyped items
 * load the URL extra. WebClient serves image and asset requests from decrypted local files or
 * authenticated server copies, and ChromeClient handles full-screen video, file choosing and media
 * grants. A Timer posts time spent every 60 seconds and resets sessionStart, which pause and Next
 * handling also read. Navigation sends an OPEN_COURSE_ITEM broadcast and finishes; completion is
 * saved locally or through CourseItemCompletionTask, which answers via ItemCompletionListener.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CustomDiagonalTextView;
import com.galridex.reader.customviews.NestedWebView;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.reciever.CustomTabsBottomBarManager;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.CourseItemCompletionTask;
import com.galridex.reader.utility.GenUtil;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import callbacks.ItemCompletionListener;
import app.tabs.HomeTab;
import resources.AnimKeys;
import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends AppCompatActivity implements ItemCompletionListener {

    private NestedWebView webView;
    private ProgressBar progressBar;

    private SessionUtility session;

    /**
     * The empty-string defaults let the many equals checks on these fields run when the launching
     * intent omits an extra; itemType and communityType are overwritten in onCreate only when
     * their extra is present.
     */
    private String itemId = "";
    private String courseId = "";
    private String itemTitle;
    private String itemType = "";
    private String communityType = "";

    /**
     * Pending WebView file-chooser callback, set in ChromeClient.onShowFileChooser and answered in
     * onActivityResult for request code 100; at most one is held at a time.
     */
    public ValueCallback fileCallback;
    /**
     * Whether the text-settings panel is open; the header button toggles it, and a touch on the
     * article, Resume or Cancel clears it along with hiding the panel.
     */
    public boolean settingsVisible = false;

    /**
     * True only when the launching intent carries ITEM_ID; it gates the time timers in onResume,
     * onPause and onDestroy, the print button, the text-settings button and the discussion frame.
     */
    private boolean hasItemId = false;

    /**
     * Reused for every time-update POST; sendTimeUpdate overwrites its three keys on each call and
     * is synchronized, so the timer thread and the pause flush do not fill it at the same time.
     */
    Map requestParams = new HashMap();
    private String courseType;
    /**
     * When true, article HTML and its images come from encrypted local files through
     * decryptManager instead of the server, and time recorded while offline is stored with the
     * session rather than dropped.
     */
    private boolean isDownloaded;

    /**
     * pageTimer runs timeTask every 60 seconds; both are rebuilt on each startTimers call because
     * a cancelled java.util.Timer cannot be scheduled again.
     */
    Timer pageTimer;
    TimerTask timeTask;

    /**
     * Set when the page calls FormJsInterface.onSubmit or when the intent brings non-empty
     * ACTIVITY_DATA; decides whether Next marks an activity or form item complete.
     */
    private boolean formSubmitted = false;

    private boolean isSample = false;
    private AppCompatImageButton printButton;

    private boolean allowPrint = false;
    /**
     * isCompleted comes from the intent; markedComplete is set once completion is recorded in this
     * session and stops flushTimeOnPause from posting further time.
     */
    private boolean isCompleted = false;
    private boolean allowDiscussion = true;

    private AppCompatTextView discussionCount;
    private boolean markedComplete = false;
    /**
     * Created by ContentLoadTask for downloaded courses and then used by WebClient.loadResource to
     * decrypt images and assets; it stays null for online items.
     */
    private CourseDecryptManager decryptManager;

    private View settingsPopup;
    private ViewStub settingsStub;
    /**
     * Start of the interval not yet reported, in milliseconds; startTimers, each timer tick and
     * saveTimeSpent reset it, so the time elapsed since it is what pause or Next still have to
     * report.
     */
    long sessionStart = System.currentTimeMillis();
    private ApplicationLevel appLevel;

    /**
     * Total discussion activities for this item, written on a background thread by
     * loadDiscussionCount and shown by updateDiscussionCount; zero hides the badge.
     */
    private int discussionTotal = 0;
    private TextView watermarkView;
    Timer watermarkTimer;
    TimerTask watermarkTask;
    /**
     * Checked by startTimers: when staticWatermark is off and the item is graphylive, a true value
     * schedules the moving watermark.
     */
    public static boolean showWatermark = true;
    /**
     * Milliseconds the moving watermark stays visible, and milliseconds between its appearances
     * counting that visible time; setupWatermark sets both.
     */
    private int watermarkDuration;
    private int watermarkInterval;
    /**
     * Static copies of the signed-in user's phone and email, filled in onCreate before
     * setupWatermark and startTimers read them for watermark text.
     */
    private static String userPhone;
    private static String userEmail;
    /**
     * Switched on by startTimers from the showStaticWaterMark org setting; nothing here sets it
     * back to false, so as a static it stays on for later instances in the same process.
     */
    private static boolean staticWatermark;
    CustomDiagonalTextView diagonalWatermark;
    private RelativeLayout mainContent;
    /**
     * Latest completion request started by saveTimeSpent; kept so a repeated Next press cancels
     * the earlier request before starting another.
     */
    private CourseItemCompletionTask timeUpdateTask;

    /**
     * Sends the seconds since sessionStart as the item's final time and completes it. Online, the
     * CourseItemCompletionTask result arrives through onItemMarked, which broadcasts and finishes;
     * offline, the item is marked complete locally with that time and the activity closes at once.
     * Example: 125,400 ms elapsed becomes 125 seconds by integer division.
     */
    private void saveTimeSpent() {
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - sessionStart;
        long time = elapsedTime / 1000;
        // Restarting the counter here means a pause flush after this call reports only time from
        // now on, not the seconds just submitted.
        sessionStart = System.currentTimeMillis(); // reset time counter

        if (AppUtils.isNetworkConnected(this)) {

            if (timeUpdateTask != null) {
                timeUpdateTask.cancel(true);
            }

            timeUpdateTask = new CourseItemCompletionTask(this, this, courseId, itemId, time);
            timeUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // markedComplete is set before finish so the onPause flush that follows posts no extra
            // time for this item.
            markedComplete = true;
            session.markCourseItemCompleted(courseId, itemId, (int) time, true);
            sendItemBroadcast(itemId, "next", true);
            finish();
        }
    }

    /**
     * Hands the WebView's current page to the system print service under a job named after the
     * app; the adapter prints whatever the WebView is showing when called.
     */
    private void printDocument() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = getString(StringRes.app_name) + " Document";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Fetches the discussion total for this item in the background with a session-authenticated
     * GET on the organisation's activities path, filtered by course and item and asking for a
     * single record. Only a 200 response with parseable JSON returns "true", after which
     * onPostExecute refreshes the badge on the UI thread; any other outcome leaves the badge
     * unchanged.
     */
    private void loadDiscussionCount() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String result = null;
                int apiResp = AppUtils.pendingCount;
                String responseBody = "";
                try {

                    Map map = new HashMap();
                    map.put("limit","1");
                    map.put("skip","0");
                    map.put("courseId",courseId);
                    map.put("courseItemId", itemId);

                    String path = "activities/organization/" + appLevel.getOrgId();

                    ApiResponse apiResponse = ApiClient.doGetWithSession(path, map, true);
                    apiResp = apiResponse.getStatusCode();
                    responseBody = apiResponse.getBody();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                switch (apiResp) {
                    case 200: {
                        JSONObject result1 = null;
                        try {
                            result1 = new JSONObject(responseBody);
                            // A missing total counts as zero, which updateDiscussionCount treats
                            // as no discussions.
                            discussionTotal = result1.optInt("total", 0);
                            result = "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s!=null && s.equalsIgnoreCase("true")) {
                    updateDiscussionCount();
                }
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * The null check covers the case where the settings stub has never been inflated.
     */
    private void hideSettings() {
        if (settingsPopup != null && settingsPopup.getVisibility() == View.VISIBLE) {

            settingsPopup.setVisibility(View.GONE);
        }
    }

    /**
     * The task body runs on the Timer thread, so it posts to the UI thread before touching
     * watermarkView.
     */
    private void createWatermarkTask() {

        watermarkTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(() -> showWatermarkAtRandom());
            }
        };
    }

    /**
     * Activity and form items are server-hosted pages with a submit step; this comparison ignores
     * case, while most other itemType checks in this class use exact equals.
     */
    private boolean isInteractiveItem() {
        return itemType.equalsIgnoreCase("activity") || itemType.equalsIgnoreCase("form");
    }

    private void handleBack() {
        onBackPressed();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPrintClick(View view) {
        printDocument();
    }

    private void onTextSettingsClick(View view) {
        if (!settingsVisible) {
            showSettingsPopup();
            settingsVisible = true;
        } else {
            hideSettings();
            settingsVisible = false;
        }
    }

    /**
     * Three paths: completed, sample or SD-card items simply move on without recording anything;
     * activity and form items count as complete only if submitted; all other items go through
     * saveTimeSpent, which finishes later once completion is confirmed, or at once when offline.
     */
    private void onNextClick(View view) {
        if (isCompleted || isSample || AppUtils.isSdCardStorage(courseType)) {
            sendItemBroadcast(itemId, "next", false);
            // Timers stop before finish so no further tick posts time after leaving the item.
            stopTimers();
            finish();
            return;
        }

        if (isInteractiveItem()) {

            if (!formSubmitted){
                sendItemBroadcast(itemId, "next", false);
            } else {
                // Only a submitted form counts as complete; an unsubmitted one still advances, but
                // the broadcast says Next is not enabled.
                session.markItemCompleted(courseId, itemId);
                sendItemBroadcast(itemId, "next", true);
            }

            stopTimers();
            finish();
        } else {
            saveTimeSpent();
        }
    }

    /**
     * Going back never records completion; it only asks for the previous item and leaves.
     */
    private void onPrevClick(View view) {
        sendItemBroadcast(itemId, "prev", false);
        stopTimers();
        finish();
    }

    /**
     * Gives the code page keyboard focus on touch down or up; returning false leaves the event for
     * the WebView to handle normally.
     */
    private static boolean requestFocusOnTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }

    /**
     * Any touch on the article closes the text-settings panel; returning false lets scrolling and
     * taps continue.
     */
    private boolean onWebTouch(View view, MotionEvent motionEvent) {
        hideSettings();
        settingsVisible = false;
        return false;
    }

    /**
     * Opens the discussion screen for this item with a slide transition, passing the sample flag
     * along.
     */
    private void openDiscussion(View view) {
        Intent intent = new Intent(this, CourseItemDiscussionActivity.class);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("ITEM_TITLE", itemTitle);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("IS_SAMPLE", isSample);
        startActivity(intent);
        overridePendingTransition(AnimKeys.slide_in, AnimKeys.slide_out);
    }

    private static void consumeClick(View view) {
        // Absorbs clicks on the settings panel background
    }

    /**
     * Steps the font size down by one within 15..22, reading the current size from the indicator
     * view. Example: 16 becomes 15 and re-enables increase; the next press reads 15 and only
     * disables decrease, so the size never goes below 15.
     */
    private void decreaseFontSize(TextView txtTextSize, Button btnDecreaseFont, Button btnIncreaseFont, View v) {
        int fontSize = Integer.parseInt(txtTextSize.getText().toString());

        if (fontSize <= 15) {
            btnDecreaseFont.setEnabled(false);
        } else {
            fontSize--;
            btnIncreaseFont.setEnabled(true);
            txtTextSize.setText(String.valueOf(fontSize));
            updateFontSize2(fontSize);
        }

    }

    /**
     * Mirror of decreaseFontSize: 21 becomes 22, and a further press reads 22 and disables
     * increase instead of going to 23.
     */
    private void increaseFontSize(TextView txtTextSize, Button btnIncreaseFont, Button btnDecreaseFont, View v) {
        int fontSize = Integer.parseInt(txtTextSize.getText().toString());

        if (fontSize >= 22) {
            btnIncreaseFont.setEnabled(false);
        } else {
            fontSize++;
            btnDecreaseFont.setEnabled(true);
            txtTextSize.setText(String.valueOf(fontSize));
            updateFontSize2(fontSize);
        }
    }

    /**
     * Each theme selector draws a 2 dp stroke around the chosen card, clears the other two and
     * passes the theme name to the page's changeTheme.
     */
    private void selectWhiteTheme(MaterialCardView white, MaterialCardView black, MaterialCardView sepia, View v) {
        white.setStrokeWidth(GenUtil.instance.dipToPixels(2f));
        black.setStrokeWidth(0);
        sepia.setStrokeWidth(0);
        applyTheme("white");
    }

    private void selectNightTheme(MaterialCardView white, MaterialCardView black, MaterialCardView sepia, View v) {
        white.setStrokeWidth(0);
        black.setStrokeWidth(GenUtil.instance.dipToPixels(2f));
        sepia.setStrokeWidth(0);
        applyTheme("night");
    }

    private void selectSepiaTheme(MaterialCardView white, MaterialCardView black, MaterialCardView sepia, View v) {
        white.setStrokeWidth(0);
        black.setStrokeWidth(0);
        sepia.setStrokeWidth(GenUtil.instance.dipToPixels(2f));
        applyTheme("sepia");
    }

    /**
     * Alignment selectors give exactly one icon the enabled background and pass an alignment
     * keyword to the page's changeTextAlignment.
     */
    private void justifyLeft(ImageView justifyAll, ImageView justifyCenter, ImageView justifyLeft, View v) {
        justifyAll.setBackgroundResource(DrawableRes.bg_image_gray);
        justifyCenter.setBackgroundResource(DrawableRes.bg_image_gray);
        justifyLeft.setBackgroundResource(DrawableRes.bg_image_enabled);
        applyTextAlignment("justify-left");
    }

    private void justifyCenter(ImageView justifyAll, ImageView justifyCenter, ImageView justifyLeft, View v) {
        justifyAll.setBackgroundResource(DrawableRes.bg_image_gray);
        justifyCenter.setBackgroundResource(DrawableRes.bg_image_enabled);
        justifyLeft.setBackgroundResource(DrawableRes.bg_image_gray);
        applyTextAlignment("justify-center");
    }

    private void justifyFull(ImageView justifyAll, ImageView justifyCenter, ImageView justifyLeft, View v) {
        justifyAll.setBackgroundResource(DrawableRes.bg_image_enabled);
        justifyCenter.setBackgroundResource(DrawableRes.bg_image_gray);
        justifyLeft.setBackgroundResource(DrawableRes.bg_image_gray);
        applyTextAlignment("justify");
    }

    /**
     * Line-height selectors follow the same pattern, highlighting the chosen icon and sending a
     * keyword to the page's changeLineHeight.
     */
    private void lineHeightSmall(ImageView lineHeightSmall, ImageView lineHeightMedium, ImageView lineHeightLarge, View v) {
        lineHeightSmall.setBackgroundResource(DrawableRes.bg_image_enabled);
        lineHeightMedium.setBackgroundResource(DrawableRes.bg_image_gray);
        lineHeightLarge.setBackgroundResource(DrawableRes.bg_image_gray);
        applyLineHeight("line-height-small");
    }

    private void lineHeightMedium(ImageView lineHeightSmall, ImageView lineHeightMedium, ImageView lineHeightLarge, View v) {
        lineHeightSmall.setBackgroundResource(DrawableRes.bg_image_gray);
        lineHeightMedium.setBackgroundResource(DrawableRes.bg_image_enabled);
        lineHeightLarge.setBackgroundResource(DrawableRes.bg_image_gray);
        applyLineHeight("line-height-medium");
    }

    private void lineHeightLarge(ImageView lineHeightSmall, ImageView lineHeightMedium, ImageView lineHeightLarge, View v) {
        lineHeightSmall.setBackgroundResource(DrawableRes.bg_image_gray);
        lineHeightMedium.setBackgroundResource(DrawableRes.bg_image_gray);
        lineHeightLarge.setBackgroundResource(DrawableRes.bg_image_enabled);
        applyLineHeight("line-height-large");
    }

    private void onResumeLearningClick(View view) {
        hideSettings();
        settingsVisible = false;
    }

    /**
     * Closing with the cancel button reapplies the size shown in the indicator view and forces the
     * white theme back, whatever theme was picked while the panel was open.
     */
    private void onCancelSettingsClick(TextView txtTextSize, View view) {

        hideSettings();
        settingsVisible = false;
        int value = Integer.parseInt(txtTextSize.getText().toString());
        updateFontSize2(value);

        applyTheme("white");
    }

    private void hideWatermark() {
        watermarkView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the navigation request as an OPEN_COURSE_ITEM broadcast limited to this app's package;
     * action is "next" or "prev", and ENABLE_NEXT_ITEM says whether the item now counts as done.
     */
    private void sendItemBroadcast(String itemId, String action, boolean nextEnabled) {
        Intent broadcastIntent = new Intent("OPEN_COURSE_ITEM");
        broadcastIntent.putExtra("CURRENT_ITEM_ID", itemId);
        broadcastIntent.putExtra("ACTION", action);
        broadcastIntent.putExtra("ENABLE_NEXT_ITEM", nextEnabled);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Must run on the UI thread; onPostExecute of loadDiscussionCount calls it, and onCreate calls
     * it once with the initial zero, so the badge starts hidden.
     */
    private void updateDiscussionCount() {
        if (discussionTotal > 0) {
            discussionCount.setVisibility(View.VISIBLE);
            discussionCount.setText(String.valueOf(discussionTotal));
        } else {
            discussionCount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the moving watermark text and timing for graphylive items and adds the view, hidden,
     * inside the WebView. Phone and email share two lines when a phone is known, otherwise email
     * is shown alone.
     */
    private void setupWatermark () {
        watermarkView = new TextView(this);

        if (WebviewActivity.userPhone.isEmpty()) {
            watermarkView.setText(userEmail);
        } else {
            Spanned text = Html.fromHtml("<p>"+ WebviewActivity.userPhone +"<br>"+userEmail+"</p>");
            watermarkView.setText(text);
        }

        // Org settings are in seconds. Example: duration "5" and interval "15" give 5,000 ms
        // visible and a 20,000 ms period, since the period adds the visible time to the gap;
        // without settings the defaults are 10,000 and 20,000 ms.
        String durationPref = session.getOrgString("videoWatermarkDuration");
        if (!durationPref.isEmpty()) {
            watermarkDuration = (Integer.parseInt(durationPref) * 1000);
        } else {
            watermarkDuration = 10000;
        }

        String intervalPref = session.getOrgString("videoWatermarkTimeInterval");
        if (!intervalPref.isEmpty()) {
            watermarkInterval = watermarkDuration + (Integer.parseInt(intervalPref) * 1000);
        } else {
            watermarkInterval = 20000;
        }

        watermarkView.setVisibility(View.GONE);
        // Placing it inside the WebView lets setX and setY in showWatermarkAtRandom position it
        // over the content.
        webView.addView(watermarkView);
    }

    /**
     * Inflates the settings stub on first use and only re-shows it afterwards, but wires every
     * control again on each call, replacing earlier listeners with equivalent ones and re-reading
     * the localized labels.
     */
    private void showSettingsPopup() {
        if (settingsPopup == null) {
            settingsPopup = settingsStub.inflate();
        } else {
            settingsPopup.setVisibility(View.VISIBLE);
        }


        LinearLayoutCompat llTextSize = settingsPopup.findViewById(IdRes.ll_text_size);
        LinearLayoutCompat llBottomNav = settingsPopup.findViewById(IdRes.ll_bg);
        AppCompatTextView txtTextSize = settingsPopup.findViewById(IdRes.txt_text_size);
        AppCompatSeekBar seekBarTextSize = settingsPopup.findViewById(IdRes.text_size_seek_bar);
        Button btnDecreaseFont = settingsPopup.findViewById(IdRes.decrease_font_btn);
        Button btnIncreaseFont = settingsPopup.findViewById(IdRes.increase_font_btn);
        TextView txtFontSizeIndicator = settingsPopup.findViewById(IdRes.text_size_label);
        TextView txtHeading = settingsPopup.findViewById(IdRes.popup_heading);
        TextView txtFontSizeLabel = settingsPopup.findViewById(IdRes.font_size_label);
        TextView txtThemeLabel = settingsPopup.findViewById(IdRes.theme_label);
        TextView txtResumeLearning = settingsPopup.findViewById(IdRes.btn_resume_learning);
        TextView txtCancel = settingsPopup.findViewById(IdRes.btn_cancel);

        txtHeading.setText(appLevel.getLocalizedString(StringRes.text_settings, "text_settings"));
        txtFontSizeLabel.setText(appLevel.getLocalizedString(StringRes.fontsize_label, "fontsize_label"));
        txtThemeLabel.setText(appLevel.getLocalizedString(StringRes.theme, "theme"));
        txtResumeLearning.setText(appLevel.getLocalizedString(StringRes.resume_learning, "resume_learning"));
        txtCancel.setText(appLevel.getLocalizedString(StringRes.later, "later"));

        settingsPopup.findViewById(IdRes.btn_resume_learning).setOnClickListener(v1 -> onResumeLearningClick(v1));

        // Cancel and the font buttons read txtFontSizeIndicator, while the seek bar writes its
        // "size/22" text into txtTextSize, so the two views are driven by different controls.
        settingsPopup.findViewById(IdRes.btn_cancel).setOnClickListener(view -> onCancelSettingsClick(txtFontSizeIndicator, view));

        llBottomNav.setOnClickListener(view -> consumeClick(view));

        btnDecreaseFont.setOnClickListener(v -> decreaseFontSize(txtFontSizeIndicator, btnDecreaseFont, btnIncreaseFont, v));
        btnIncreaseFont.setOnClickListener(v -> increaseFontSize(txtFontSizeIndicator, btnIncreaseFont, btnDecreaseFont, v));

        seekBarTextSize.setMax(7); // 0..7 --> 15..22

        seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // Example: progress 3 gives font size 18, shown as "18/22"; the size label is
                // moved to follow the thumb, offset by 48 dp.
                int fontSize = progress + 15;
                txtTextSize.setText(fontSize + "/22");
                updateFontSize2(fontSize);
                llTextSize.setX(seek.getThumb().getBounds().left + GenUtil.instance.dipToPixels(48f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Theme

        MaterialCardView whiteBtn = settingsPopup.findViewById(IdRes.white_background);
        MaterialCardView blackBtn = settingsPopup.findViewById(IdRes.black_background);
        MaterialCardView sepiaBtn = settingsPopup.findViewById(IdRes.sepia_background);

        // Line height

        ImageView lineHeightSmall = settingsPopup.findViewById(IdRes.line_height_small);
        ImageView lineHeightMedium = settingsPopup.findViewById(IdRes.line_height_medium);
        ImageView lineHeightLarge = settingsPopup.findViewById(IdRes.line_height_large);

        // Text alignment

        ImageView justifyLeft = settingsPopup.findViewById(IdRes.justify_left);
        ImageView justifyCenter = settingsPopup.findViewById(IdRes.justify_center);
        ImageView justifyAll = settingsPopup.findViewById(IdRes.justify);

        whiteBtn.setOnClickListener(v -> selectWhiteTheme(whiteBtn, blackBtn, sepiaBtn, v));

        blackBtn.setOnClickListener(v -> selectNightTheme(whiteBtn, blackBtn, sepiaBtn, v));

        sepiaBtn.setOnClickListener(v -> selectSepiaTheme(whiteBtn, blackBtn, sepiaBtn, v));

        justifyLeft.setOnClickListener(v -> justifyLeft(justifyAll,justifyCenter, justifyLeft, v));

        justifyCenter.setOnClickListener(v -> justifyCenter(justifyAll,justifyCenter, justifyLeft, v));

        justifyAll.setOnClickListener(v -> justifyFull(justifyAll,justifyCenter, justifyLeft, v));

        lineHeightSmall.setOnClickListener(v -> lineHeightSmall(lineHeightSmall,lineHeightMedium, lineHeightLarge, v));

        lineHeightMedium.setOnClickListener(v -> lineHeightMedium(lineHeightSmall,lineHeightMedium, lineHeightLarge, v));

        lineHeightLarge.setOnClickListener(v -> lineHeightLarge(lineHeightSmall,lineHeightMedium, lineHeightLarge, v));

    }

    /**
     * Adds one full-size diagonal watermark over the main content; the null check keeps repeated
     * onResume calls from stacking extra copies.
     */
    private void showDiagonalWatermark(String username) {
        if (mainContent != null && diagonalWatermark == null) {
            diagonalWatermark = new CustomDiagonalTextView(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            );
            diagonalWatermark.setLayoutParams(layoutParams);
            diagonalWatermark.setText(username);
            mainContent.addView(diagonalWatermark);
        }
    }

    /**
     * Reports time for this item. Online it POSTs the seconds to the course's time/update
     * endpoint; offline it stores them with the session only for downloaded courses, so offline
     * time on online-only items is not kept. Both callers, the timer task and the pause flush, run
     * off the UI thread because this does network I/O.
     */
    private synchronized void sendTimeUpdate(int time) {

        if (AppUtils.isNetworkConnected(this)) {
            requestParams.put("itemId",itemId);
            requestParams.put("time",String.valueOf(time));
            requestParams.put("apiVersion","2");

            try {
                ApiClient.doPost("/courses/" + courseId + "/time/update", requestParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isDownloaded) {
            session.addItemAndroidTime(courseId, itemId, time);
        }
    }

    /**
     * Sends the seconds since the last reset when the activity pauses. Example: a pause 45 s after
     * the last tick posts 45. Samples and items already completed in this session are skipped, as
     * their time was handled by saveTimeSpent or onItemMarked.
     */
    private void flushTimeOnPause() {
        if (isSample || markedComplete) {
            return;
        }

        // Fire-and-forget flush on background thread during pause
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                long endTime = System.currentTimeMillis();
                long elapsedTime = endTime - sessionStart;
                int time = (int) (elapsedTime / 1000);
                sendTimeUpdate(time);
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * JavaScript interface methods run on a WebView thread, not the UI thread, so back handling is
     * posted to the UI thread.
     */
    private void handleBackFromJs() {
        runOnUiThread(this::handleBack);
    }

    /**
     * Chrome client for every typed item except SCORM; keeps the state needed to end each
     * full-screen video or file-chooser request it starts.
     */
    public class ChromeClient extends WebChromeClient {
        private View customView;
        private CustomViewCallback customViewCallback;

        /**
         * Window UI flags and orientation saved when a custom view is shown and restored when it
         * is hidden.
         */
        private int originalOrientation;
        private int originalUiVisibility;

        private ChromeClient() {
        }

        /**
         * Poster shown before a video starts playing, decoded from a fixed resource id.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            Resources resources = getResources();
            return BitmapFactory.decodeResource(resources, 2130837573);

        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            // Clearing the field lets the next onShowCustomView show a new view instead of
            // treating one as still open.
            customView = null;

            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);

            // The WebView is told the custom view is gone so the page can leave its full-screen
            // state.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        /**
         * Grants a page's resource request according to the app's own permissions. Audio asks the
         * user for RECORD_AUDIO but is checked right away, so the current request is decided on
         * the state before the user answers; video is granted only if CAMERA is already held; any
         * other resource is granted. If nothing is left, the whole request is denied.
         */
        @Override
        public void onPermissionRequest(final PermissionRequest request) {

            // the page gets the microphone and camera only once the user has allowed them to the app
            List<String> allowed = new ArrayList<>();
            for (String prm : request.getResources()) {
                switch (prm) {
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        requestPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 101);
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) allowed.add(prm);
                        break;
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) allowed.add(prm);
                        break;
                    default:
                        allowed.add(prm);
                        break;
                }
            }
            if (allowed.isEmpty()) request.deny(); else request.grant(allowed.toArray(new String[0]));

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // if a view is already shown, hide it instead of showing the new one
            if (customView != null) {
                onHideCustomView();
                return;
            }

            // Saved before the flags change so onHideCustomView can put the window back as it was.
            customView = view;
            originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;

            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {


            // Every WebView file-chooser callback is expected to receive a value, so the earlier
            // one is answered with null and dropped before the new one is stored.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }

            fileCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                // Request code 100 is what onActivityResult matches to deliver the chosen files.
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                Toast.makeText(WebviewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                // Returning false reports that no chooser was shown, and this callback will not be
                // answered by the activity.
                return false;
            }
            return true;

        }
    }

    /**
     * Client for every typed item; intercepts resource requests and decides which links stay
     * inside the WebView.
     */
    private class WebClient extends WebViewClient {

        /**
         * String-URL overload used by older WebView versions; it applies the same routing rule as
         * the request-based overload below.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String baseUrlBase = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()).replace("/readerapi/", "");

            // SCORM, graphylive and code pages are left to the WebView; for other types only URLs
            // containing "images" or "assets" are fetched here.
            if (url.startsWith(baseUrlBase) && !itemType.equals("scorm") && !itemType.equals("graphylive") && !itemType.equals("code")) {

                if (url.contains("images") || url.contains("assets")) {
                    return loadResource(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            Uri uri = request.getUrl();
            String url = uri.toString();
            String baseUrlBase = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()).replace("/readerapi/", "");

            if (url.startsWith(baseUrlBase) && !itemType.equals("scorm") && !itemType.equals("graphylive") && !itemType.equals("code")) {

                if (url.contains("images") || url.contains("assets")) {
                    return loadResource(request.getUrl().toString());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                return super.shouldInterceptRequest(view, request);
            }

        }

        /**
         * Delegates to the platform's default hostname verifier for the connection's SSL session.
         */
        private boolean isTrustedHost(String url, String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

        /**
         * Builds the response for an intercepted image or asset. Downloaded courses decrypt the
         * file named by the last path segment of the decoded URL for this item; online items fetch
         * a rewritten, authenticated URL over HTTPS. A null return, after any caught exception or
         * a non-200 status, makes the WebView load the original request itself.
         */
        private WebResourceResponse loadResource(String url) {

            if (isDownloaded) {
                String decodedUrl = null;
                try {
                    // Decoding turns escapes such as %20 back into characters before the filename
                    // is cut from the last path segment.
                    decodedUrl = URLDecoder.decode(url, "UTF-8");
                    String filename = decodedUrl.substring(decodedUrl.lastIndexOf('/') + 1);
                    return decryptManager.decryptResource(decodedUrl, itemId, filename);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }

                return null;

            } else {
                if (!url.contains("/s/articles")) {
                    if (url.contains("articles")) {
                        url = url.replace("articles", "readerapi/articles") + "?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId();
                    } else {
                        url = null;
                    }
                }

                URL url2 = null;
                try {
                    url2 = new URL(url);
                    final String mUrl = url;
                    // The 5-second limit covers connecting only; no read timeout is set here.
                    HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.setHostnameVerifier((hostname, session) -> isTrustedHost(mUrl, hostname, session));
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return new WebResourceResponse(AppUtils.getMimeType(url), "UTF-8", inputStream);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

        }

        /**
         * Hides the loading spinner once any page finishes, including HTML handed over by
         * ContentLoadTask.
         */
        @Override
        public void onPageFinished(WebView view,
                                   String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Decides per item type whether a navigation stays in the WebView (false) or is handed
         * elsewhere (true). Link and SCORM items keep all navigation; activity and form items keep
         * only their own /courses/mobile/ pages; all other items send every link out.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (itemType.equals("link") || itemType.equals("scorm")) {
                return false;
            } else if (isInteractiveItem()) {

                String baseUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name());
                if (url.startsWith(baseUrl + "/courses/mobile/")) {
                    return false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }

            } else {

                // Non-web schemes such as mailto: or tel: go to whichever app handles them; if
                // none does, the link is dropped and still reported as handled.
                if (!(url.startsWith("https://") || url.startsWith("http://"))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }

                // URLs containing "zoom" are opened in a specific browser package first and, if
                // that is not installed, in any app that accepts the intent.
                if (url.contains("zoom")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.chrome");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome browser not installed
                        intent.setPackage(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex1) {
                            ex1.printStackTrace();
                        }
                    }

                } else {

                    // Other web links open in a Custom Tab unless the package name contains
                    // "samplebrand" or no tab-capable browser exists, in which case
                    // NewsLinkActivity shows them in-app.
                    String packageName = getResources().getString(StringRes.packageName);

                    CustomTabsIntent customTab = AppUtils.getBrowserCustomTabIntent(WebviewActivity.this);
                    if (packageName.contains("samplebrand") || customTab == null) {
                        openNewsLink(url);
                    } else {
                        customTab.launchUrl(WebviewActivity.this, Uri.parse(url));
                    }

                }

                return true;

            }
        }
    }

    /**
     * Records completion of a link item on the server before opening it by POSTing time 0 to the
     * item's completed endpoint. doInBackground returns "no_internet", "true" once a 200 body
     * parses, or "false"; the server's response boolean lands in markedComplete and, when false,
     * its message in errorMessage.
     */
    private class CompletionTask extends AsyncTask<Void, Void, String> {

        String itemUrl;
        String errorMessage;

        public CompletionTask(String itemUrl) {
            this.itemUrl = itemUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "false";

            if (!AppUtils.isNetworkConnected(WebviewActivity.this)) {
                return "no_internet";
            }

            int apiResp = AppUtils.pendingCount;
            String responseBody = "";
            try {

                Map map = new HashMap();
                map.put("time","0");

                String params1 = "courses/" + courseId + "/items/" + itemId + "/completed";

                ApiResponse apiResponse = ApiClient.doPost(params1, map);
                apiResp = apiResponse.getStatusCode();
                responseBody = apiResponse.getBody();

            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (apiResp) {
                case 200: {

                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseBody);
                        markedComplete = object.getBoolean("response");
                        if (!markedComplete) {
                            errorMessage = object.getString("message");
                        }
                        result = "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "false";
                    }

                    break;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This task is started only for link items, so a confirmed completion makes openLink
            // load the URL in this WebView; a refusal shows the server's message instead.
            if (result.equalsIgnoreCase("true")) {
                if (markedComplete) {
                    session.markItemCompleted(courseId, itemId);

                    openLink(itemUrl);
                } else {
                    onError(errorMessage);
                }

            } else if (result.equalsIgnoreCase("no_internet")) {

                showNoInternet();

            } else {

                onError(appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"));

            }
        }
    }

    /**
     * Loads article-style HTML and wraps it into a full page. doInBackground returns "true",
     * "false", "no_data" or "not_availabe", with the same spelling matched in onPostExecute, and
     * leaves the page in htmlContent and any availability window in availableFrom and
     * availableUntil. For link items htmlContent holds the raw content, which is then used as a
     * URL.
     */
    private class ContentLoadTask extends AsyncTask<String, Integer, String> {

        String htmlContent;
        String availableFrom;
        String availableUntil;

        @Override
        protected String doInBackground(String... params) {

            String contentHtml = "";

            // Online path: sample previews come back as raw HTML, other items as JSON carrying
            // content, availability and print fields.
            if (!isDownloaded) {

                int apiResp = AppUtils.pendingCount;
                String responseBody = "";
                try {

                    Map map = new HashMap();

                    if (! isSample) {
                        map.put("apiVersion", "2");
                    }

                    ApiResponse apiResponse = ApiClient.doGet(params[0], map);
                    apiResp = apiResponse.getStatusCode();
                    responseBody = apiResponse.getBody();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                switch (apiResp) {
                    case 200: {
                        if (isSample) {
                            contentHtml = responseBody;
                            if (itemType.equals("link")) {
                                htmlContent = contentHtml;
                                return "true";
                            }
                        } else {

                            JSONObject json;
                            try {
                                json = new JSONObject(responseBody);

                                // Time-based items outside their window stop here. The start and
                                // end times are epoch milliseconds, formatted as day/month/year
                                // with 12-hour time and an AM/PM marker for the alert.
                                if (json.has("galridex:availability") && json.getString("galridex:availability").equalsIgnoreCase("timebased")) {
                                    boolean isAvailable = json.optBoolean("galridex:isAvailable", true);

                                    if (!isAvailable) {
                                        availableFrom = AppUtils.formatMillisWithPattern(json.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                                        availableUntil = AppUtils.formatMillisWithPattern(json.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");

                                        return "not_availabe";
                                    }
                                }

                                contentHtml = json.optString("galridex:content", "");
                                // allowPrint is written here on a background thread and read in
                                // onPostExecute, which AsyncTask runs on the UI thread after this
                                // method returns.
                                allowPrint = json.optBoolean("galridex:allowPrint", false);

                                if (itemType.equals("link")) {
                                    htmlContent = contentHtml;
                                    return "true";
                                }
                            } catch (JSONException e) {
                                return "false";
                            }
                        }
                        break;
                    }
                    default: {
                        return "false";
                    }
                }
            } else {
                // Offline path: find the course folder from the download base path, which may be a
                // storage-framework tree URI ("content"), a file URI ("file"), or a plain
                // directory that also includes the user id; then decrypt the item JSON and take
                // its resource's content field.
                try {

                    String basePath = session.getDownloadBasePath(courseType);
                    if (basePath.startsWith("content")) {
                        Uri treeUri = Uri.parse(basePath);
                        DocumentFile pickedDir = DocumentFile.fromTreeUri(WebviewActivity.this, treeUri);
                        DocumentFile childDir = pickedDir.findFile(courseId);

                        // fall back to a child whose name contains the course id
                        if (childDir == null) {
                            DocumentFile[] docFiles = pickedDir.listFiles();
                            if (docFiles != null) {
                                for (DocumentFile docFile1 : docFiles) {
                                    if (docFile1.getName().contains(courseId)) {
                                        childDir = pickedDir.findFile(docFile1.getName());
                                        break;
                                    }
                                }
                            }
                        }

                        decryptManager = CourseDecryptManager.fromDocumentFile(WebviewActivity.this, courseId, childDir);

                    } else if (basePath.startsWith("file")) {

                        // Same fallback as the tree-URI branch: without a folder named exactly
                        // after the course, the first entry whose name contains the course id is
                        // used.
                        String courseBasePath = basePath + File.separator + courseId;
                        if (!new File(courseBasePath).exists()) {
                            File[] files = new File(basePath).listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    if (file.getName().contains(courseId)) {
                                        courseBasePath = basePath + File.separator + file.getName();
                                        break;
                                    }
                                }
                            }
                        }

                        decryptManager = CourseDecryptManager.fromPath(courseId, courseBasePath);

                    } else {
                        String basePathWithUserId = session.getDownloadBasePath(courseType) + File.separator + appLevel.getUserId() + File.separator + courseId;
                        decryptManager = CourseDecryptManager.fromPath(courseId, basePathWithUserId);
                    }

                    JSONObject cipherJson = new JSONObject(decryptManager.readItemJson(itemId));
                    JSONObject jsonObject = cipherJson.getJSONObject("galridex:resource");
                    contentHtml = jsonObject.getString("galridex:content");
                } catch (Exception e1) {
                    // Any exception in this block, such as a missing course folder or item file,
                    // leaves contentHtml empty, which returns "no_data" below.
                    e1.printStackTrace();
                }
            }

            if (contentHtml.isEmpty()) {
                return "no_data";
            }

            String s = contentHtml;

            String mathJaxScript = "";
            String galridexCssStyle = "";
            String script = "";
            String jqueryScript = "";

            String firstName = session.getUserJsonString("fname");
            String type = session.getUserJsonString("type");
            String segment = session.getUserJsonString("segment");
            String email = session.getLoggedInEmail();
            // Exposes the user's name, type, segment and email to page scripts as a global SPUSER
            // object; JSONObject.quote turns each value into a JSON string literal, so quotes or
            // backslashes in the values stay inside the strings.
            String userInfo = "\n<script>var SPUSER = {name: " + JSONObject.quote(firstName) + ",type: " + JSONObject.quote(type) + ",segment: " + JSONObject.quote(segment) + ", email: " + JSONObject.quote(email) + "};</script>";

            // The bundled course script, jQuery, MathJax and the course CSS are inlined from raw
            // resources; if one read fails, that piece and the ones after it stay empty and the
            // page is still built.
            try {
                Resources res = getResources();
                InputStream in_s = res.openRawResource(RawRes.course_activity_js);

                byte[] b = new byte[in_s.available()];
                in_s.read(b);
                script = "\n<script type=\"text/javascript\">\n" + new String(b) + "\n</script>\n";
                in_s.close();

                in_s = res.openRawResource(RawRes.jquery_min);

                b = new byte[in_s.available()];
                in_s.read(b);
                jqueryScript = "\n<script type=\"text/javascript\">\n" + new String(b) + "\n</script>\n";
                in_s.close();

                in_s = res.openRawResource(RawRes.mathjax);
                b = new byte[in_s.available()];
                in_s.read(b);
                mathJaxScript = "\n<script type=\"text/javascript\">\n" + new String(b) + "\n</script>\n";
                in_s.close();

                in_s = res.openRawResource(RawRes.course_activity_css);
                b = new byte[in_s.available()];
                in_s.read(b);
                in_s.close();
                galridexCssStyle = "<style type=\"text/css\">\n\n" + new String(b) + "\n\n</style>";
                // The regex matches a backslash followed by a double quote, so every such pair in
                // the CSS becomes &quot; before the style block is placed in the page.
                galridexCssStyle = galridexCssStyle.replaceAll("\\\\\"", "&quot;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isInteractiveItem()) {
                htmlContent = "<html> <head>\n\n" +
                        "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" +
                        galridexCssStyle + "\n" + jqueryScript + script + userInfo + "\n\n" +
                        "<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n\n" +
                        "\n</head><body><form><div id=\"articleHtml\">" + s + "</div>" +
                        "\n<div style=\"text-align:center\"><button id=\"submitBtn\" class=\"btn\" data-id='" + itemId + "'>Submit</button></div></form>" + mathJaxScript +
                        "</body></html>";
            } else {
                htmlContent = "<html> <head>\n\n" +
                        "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" +
                        galridexCssStyle + "\n" + jqueryScript + script + userInfo + "\n\n" +
                        "<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n\n" +
                        "\n</head><body><div id=\"articleHtml\">" + s + "</div>" +
                        mathJaxScript + "</body></html>";
            }

            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            switch (result) {
                case "true":

                    // The print button appears only when the online JSON allowed printing; the
                    // sample and downloaded paths never set allowPrint, so it stays hidden for
                    // them.
                    if (allowPrint && hasItemId) {
                        printButton.setVisibility(View.VISIBLE);
                    }

                    // For link items htmlContent is the target URL: completed ones open directly,
                    // others are first marked complete by CompletionTask.
                    if (itemType.equals("link")) {
                        if (isCompleted) {
                            openLink(htmlContent);
                        } else {
                            new CompletionTask(htmlContent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        return;
                    }

                    // Pages embedding that player URL get the user's domain as base URL and
                    // therefore that origin; all other content uses the server base URL, against
                    // which relative image and asset paths resolve for WebClient to intercept.
                    if (htmlContent.contains("https://player.vimeo.com")) {
                        String domain = "https://" + session.getDomainName() + "/";
                        webView.loadDataWithBaseURL(domain, htmlContent, "text/html", "UTF-8", null);
                    } else {
                        webView.loadDataWithBaseURL(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()), htmlContent, "text/html", "UTF-8", null);
                    }
                    break;

                // default sits before the named cases, but Java still matches "no_data" and
                // "not_availabe" by value first.
                default:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "no_data":
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(StringRes.no_data_found, "no_data_found"), Toast.LENGTH_SHORT).show();
                    break;
                case "not_availabe":
                    progressBar.setVisibility(View.GONE);
                    // Pressing OK closes the activity, since the item cannot be shown outside its
                    // window.
                    String message = appLevel.getFormattedString(StringRes.item_availability_alert, "item_availability_alert", availableFrom, availableUntil);
                    new AlertDialog.Builder(WebviewActivity.this)
                            .setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            })
                            .show();
                    break;
            }
        }

    }

    /**
     * Registered as JsInterface for article-style pages; its submit method accepts calls and does
     * nothing with them.
     */
    private static class ArticleJsInterface {
        @JavascriptInterface
        public void submitFormData(String title, String data) {

        }
    }

    /**
     * Registered as FormJsInterface; the page calls onSubmit after saving, which sets
     * formSubmitted for onNextClick. It runs on a WebView thread, not the UI thread.
     */
    private class FormJsInterface {
        @JavascriptInterface
        public void onSubmit() {

            Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(StringRes.data_saved_successfully, "data_saved_successfully"), Toast.LENGTH_SHORT).show();

            formSubmitted = true;
        }
    }

    /**
     * This and GraphyJsInterface let the code and graphylive pages trigger the activity's back
     * handling from script.
     */
    private class CompilerJsInterface {
        @JavascriptInterface
        public void onBackPressed() {
            handleBackFromJs();
        }
    }

    private class GraphyJsInterface {
        @JavascriptInterface
        public void onBackPressed() {
            handleBackFromJs();
        }
    }

    /**
     * ItemCompletionListener callback that shows the spinner.
     */
    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Link items load the URL in this WebView. Other types open it in a Custom Tab with a bottom
     * bar built for this course item, falling back to NewsLinkActivity, and then finish this
     * activity.
     */
    void openLink(String url) {

        if (itemType.equalsIgnoreCase("link")) {
            webView.loadUrl(url);
        } else {
            String next_item = appLevel.getLocalizedString(StringRes.next_item, "next_item");
            CustomTabsIntent customTabsManager = CustomTabsBottomBarManager.buildBottomBarIntent(this, courseId, itemId, true, next_item, isSample);
            if (customTabsManager != null) {
                customTabsManager.launchUrl(this, Uri.parse(url));
            } else {
                openNewsLink(url);
            }

            finish();
        }

    }

    /**
     * Shows a link in NewsLinkActivity, titled with this item's title, using a slide transition.
     */
    void openNewsLink(String link) {
        Intent webviewIntent = new Intent(this, NewsLinkActivity.class);
        webviewIntent.putExtra("TITLE", itemTitle);
        webviewIntent.setData(Uri.parse(link));
        startActivity(webviewIntent);
        overridePendingTransition(AnimKeys.slide_in, AnimKeys.slide_out);
    }

    /**
     * Starts time tracking and watermarks; onResume calls it, so each return to the screen gets
     * fresh timers and a new counting interval. Samples are not tracked at all.
     */
    public void startTimers() {

        if (isSample) {
            return;
        }

        // The first tick comes 60 seconds after start and then every 60 seconds, each posting a
        // full 60 s.
        pageTimer = new Timer();
        // Start the timer
        sessionStart = System.currentTimeMillis(); // set user time counter back to 0
        createTimeTracker(); // create the time tracker task
        // pause for 60 seconds then run for every 60 seconds
        pageTimer.schedule(timeTask, (60 * 1000), (60 * 1000));

        // check the org setting for a static watermark
        String staticWatermarkPref = session.getOrgString("showStaticWaterMark");
        if (staticWatermarkPref.equalsIgnoreCase("true")) {
            staticWatermark = true;
        }

        // check for item type and activate watermark
        if (staticWatermark && itemType.equals("graphylive")) {
            // check for valid phone and/or email to show watermark content
            if ((!userEmail.isEmpty() && userPhone.length() > 4)) {
                // The diagonal text uses email and phone together when both are usable, a phone
                // counting only if longer than four characters; with neither usable, no static
                // watermark is added.
                showDiagonalWatermark(userEmail + "   " + userPhone);
            } else if (!userEmail.isEmpty()) {
                showDiagonalWatermark(userEmail);
            } else if (userPhone.length() > 4) {
                showDiagonalWatermark(userPhone);
            }
        } else if (showWatermark && itemType.equals("graphylive")) {
            watermarkTimer = new Timer();
            createWatermarkTask();

            // Example: with a 20,000 ms interval the watermark first appears after 20 s and then
            // every 20 s, each time staying for watermarkDuration.
            watermarkTimer.schedule(watermarkTask, watermarkInterval , watermarkInterval);
        }

    }

    /**
     * Cancelling a Timer drops pending ticks but does not interrupt a tick already running, which
     * may still send its update.
     */
    public void stopTimers() {
        if (isSample) {
            return;
        }

        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }

        if (watermarkTimer != null) {
            watermarkTimer.cancel();
            watermarkTimer = null;
        }
    }

    /**
     * ItemCompletionListener callback, also called by CompletionTask when it finds no connection.
     */
    @Override
    public void showNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Delivers the chooser result to the page, then clears the callback so each request gets
     * exactly one delivery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (fileCallback == null) {
                return;
            }
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /**
     * When this screen is the top of the task or a scenes item, HomeActivity is started on the
     * landing tab, or the account tab for a scenes-only app, before the default back behaviour
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (hasItemId) {
            stopTimers();
        }

        if (AppUtils.isAppOnTop(this) || communityType.equals("scenes")) {
            Intent i = new Intent(this, HomeActivity.class);
            String landingTab = AppUtils.getLandingScreenTab(this);
            // check if app is scenes only
            if (session.getAndroidOption("communityOnlyApp", false) && communityType.equals("scenes")) {
                landingTab = HomeTab.ACCOUNT.name();
            }
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("GO_TO_TAB", landingTab);
            startActivity(i);
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (diagonalWatermark != null) {
            diagonalWatermark.requestLayout();
            diagonalWatermark.invalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // ITEM_TYPE and COMMUNITY_TYPE are read before super.onCreate because window features for
        // the full-screen landscape mode must be requested before any content is set.
        if (getIntent().hasExtra("ITEM_TYPE")) {
            itemType = getIntent().getStringExtra("ITEM_TYPE");
        }
        if (getIntent().hasExtra("COMMUNITY_TYPE")) {
            communityType = getIntent().getStringExtra("COMMUNITY_TYPE");
        }

        if (itemType.equals("graphylive") || itemType.equals("code")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorRes.colorPrimary99));

        Intent webviewIntent = getIntent();

        if (webviewIntent.hasExtra("IS_TAB")) {//device with browser that supports custom tab
            CustomTabsIntent customTab = AppUtils.getBrowserCustomTabIntent(this);
            if (customTab != null) {
                String url = webviewIntent.getStringExtra("URL");

                if (!(url.startsWith("https://") || url.startsWith("http://"))) {
                    url = "http://" + url;
                }

                customTab.launchUrl(this, Uri.parse(url));

                finish();
            }
        }

        session = SessionUtility.getInstance(this);

        appLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        if (appLevel.isSecureModeEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_webview2);

        mainContent = (RelativeLayout) findViewById(IdRes.main_content);
        // These statics must be filled before setupWatermark below reads them.
        WebviewActivity.userPhone = session.getUserJsonString("phone");
        WebviewActivity.userEmail = session.getLoggedInEmail();

        webView = (NestedWebView) findViewById(IdRes.webview);
        LinearLayoutCompat bottomNav = findViewById(IdRes.bottom_container);
        settingsStub = findViewById(IdRes.stub_settings);

        TextView txtNextItem = (TextView) findViewById(IdRes.next_item_label);
        TextView txtPrevItem = (TextView) findViewById(IdRes.prev_item_label);
        AppCompatImageButton backButton = (AppCompatImageButton) findViewById(IdRes.ib_back);
        AppCompatImageButton btnChangeTextStyle = (AppCompatImageButton) findViewById(IdRes.ib_text_settings);
        printButton = (AppCompatImageButton) findViewById(IdRes.ib_printers);
        discussionCount = (AppCompatTextView) findViewById(IdRes.txt_discussion_count);
        FrameLayout discussionFrame = (FrameLayout) findViewById(IdRes.frame_discussions);
        AppCompatImageButton discussionButton = findViewById(IdRes.ib_discussions);
        View navDivider = findViewById(IdRes.view_seperator);

        progressBar = (ProgressBar) findViewById(IdRes.webview_progress_bar);
        RelativeLayout header = findViewById(IdRes.rl_header);

        if (itemType.equals("graphylive")) {
            setupWatermark();
        }

        itemTitle = webviewIntent.getStringExtra("TITLE");

        backButton.setOnClickListener(v -> onBackClick(v));

        printButton.setOnClickListener(v -> onPrintClick(v));

        btnChangeTextStyle.setOnClickListener(view -> onTextSettingsClick(view));

        if (communityType.equals("scenes")) {
            header.setVisibility(View.GONE);
            bottomNav.setVisibility(View.GONE);
        }

        // Course-item launches read navigation state and pick the Next label: completed, sample,
        // interactive or SD-card items show plain Next, others show Complete and Continue;
        // graphylive and code items hide the header and bottom bar instead.
        if (webviewIntent.hasExtra("ITEM_ID")) {
            hasItemId = true;
            isSample = webviewIntent.getBooleanExtra("IS_SAMPLE", false);
            itemId = webviewIntent.getStringExtra("ITEM_ID");
            courseId = webviewIntent.getStringExtra("COURSE_ID");

            String controls = webviewIntent.getStringExtra("INDEX");
            isDownloaded = webviewIntent.getBooleanExtra("IS_DOWNLOADED", false);
            courseType = webviewIntent.getStringExtra("COURSE_TYPE");
            isCompleted = webviewIntent.getBooleanExtra("IS_COMPLETED", false);

            if (webviewIntent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = webviewIntent.getBooleanExtra("ALLOW_DISCUSSION", true);
            }

            if (isInteractiveItem() && webviewIntent.hasExtra("ACTIVITY_DATA")) {
                String data = webviewIntent.getStringExtra("ACTIVITY_DATA");
                // Existing activity data means the form was submitted earlier, so Next marks it
                // complete without a new submission.
                formSubmitted = (data != null && data.length() > 0);
            }

            if (!(itemType.equals("graphylive") || itemType.equals("code"))) {
                if (isCompleted || isSample || isInteractiveItem() || AppUtils.isSdCardStorage(courseType)) {
                    txtNextItem.setText(appLevel.getLocalizedString(StringRes.next_item, "next_item"));
                } else {
                    txtNextItem.setText(appLevel.getLocalizedString(StringRes.complete_and_continue, "complete_and_continue"));
                }

                txtPrevItem.setText(appLevel.getLocalizedString(StringRes.prev_item, "prev_item"));

                if (isSample) {
                    txtPrevItem.setVisibility(View.INVISIBLE);
                    navDivider.setVisibility(View.INVISIBLE);
                    txtNextItem.setVisibility(View.INVISIBLE);
                } else if (controls.equals("first")) {
                    // The first item gets no Previous button or divider.
                    txtPrevItem.setVisibility(View.GONE);
                    navDivider.setVisibility(View.GONE);
                }

                txtNextItem.setOnClickListener(v -> onNextClick(v));

                txtPrevItem.setOnClickListener(v -> onPrevClick(v));
            } else {
                header.setVisibility(View.GONE);
                bottomNav.setVisibility(View.GONE);
            }


        } else {
            bottomNav.setVisibility(View.GONE);
        }

        if (!(itemType.equals("graphylive") || itemType.equals("code"))) {
            AppCompatTextView txtItemTitle = (AppCompatTextView) findViewById(IdRes.txt_title);
            txtItemTitle.setText(itemTitle);
        }

        // These settings apply to every item type; setCacheMode is called twice, and the later
        // LOAD_DEFAULT is the mode that remains.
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

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Mixed content is allowed, so HTTPS pages also load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Each branch pairs a client, the JavaScript bridge name its page expects and a load
        // method; a bridge added before loading is visible to the page that then loads.
        if (itemType.length() > 0 && isInteractiveItem()) {
            final FormJsInterface jsInterface = new FormJsInterface();
            webView.setWebViewClient(new WebClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.addJavascriptInterface(jsInterface, "FormJsInterface");

            String assessmentUrl;
            if (isSample) {
                // Sample previews use the preview path without an auth token; full items pass
                // apiVersion, token, user and org in the query.
                assessmentUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "preview/courses/mobile/" + courseId + "/activities/" + itemId + "/get?orgId=" + appLevel.getOrgId();
            } else {
                assessmentUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "/courses/mobile/" + courseId + "/activities/" + itemId + "/get?apiVersion=2&authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId();
            }

            webView.loadUrl(assessmentUrl);
        } else if (itemType.equalsIgnoreCase("code")) {

            final CompilerJsInterface jsInterface = new CompilerJsInterface();
            webView.setWebViewClient(new WebClient());

            webView.setWebChromeClient(new ChromeClient());
            webView.addJavascriptInterface(jsInterface, "GraphyCompilerJsInterface");
            // Code pages take keyboard input, so the WebView takes focus now and again on each
            // touch.
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener((v, event) -> requestFocusOnTouch(v, event));
            String url = null;
            if (isSample) {
                url = "https://" + session.getDomainName() + "/readerapi/preview/courses/mobile/" + courseId + "/codes/" + itemId + "?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&os=android";
            } else {
                url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "courses/mobile/" + courseId + "/codes/" + itemId + "?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&os=android";
            }

            webView.loadUrl(url);

        } else if (itemType.length() > 0 && !itemType.equalsIgnoreCase("scorm") && !itemType.equalsIgnoreCase("graphylive")) {

            final ArticleJsInterface jsInterface = new ArticleJsInterface();
            webView.setWebViewClient(new WebClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.addJavascriptInterface(jsInterface, "JsInterface");

            String params;
            if (isSample) {
                params = "preview/courses/" + courseId + "/articles/" + itemId + "/get";
            } else {
                params = "v1/courses/" + courseId + "/articles/" + itemId + "/get";
            }

            // The page appears later, when ContentLoadTask's onPostExecute calls
            // loadDataWithBaseURL.
            new ContentLoadTask().execute(params);

            webView.setOnTouchListener((v, event) -> onWebTouch(v, event));

        } else if (itemType.equalsIgnoreCase("scorm")) {

            String url = webviewIntent.getStringExtra("URL");
            String host = null;

            try {
                URL url1 = new URL(url);
                host = url1.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            webView.setWebViewClient(new WebClient());
            webView.setWebChromeClient(new WebChromeClient());

            // SCORM content gets user, org and token as cookies on the URL's host instead of query
            // parameters; if the URL cannot be parsed, host stays null.
            cookieManager.setCookie(host, "userId=" + appLevel.getUserId() + "; Path=/;");
            cookieManager.setCookie(host, "orgId=" + appLevel.getOrgId() + "; Path=/;");
            cookieManager.setCookie(host, "authToken=" + appLevel.getAuthToken() + "; Path=/;");
            webView.loadUrl(webviewIntent.getStringExtra("URL"));
        } else if (itemType.equalsIgnoreCase("graphylive")) {

            GraphyJsInterface graphyJsInterface = new GraphyJsInterface();
            webView.setWebViewClient(new WebClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.addJavascriptInterface(graphyJsInterface, "ClxAndroidJsInterface");
            webView.loadUrl(webviewIntent.getStringExtra("URL"));

        } else {
            // Untyped launches use plain clients, so none of the interception or link rules above
            // apply to them.
            progressBar.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl(webviewIntent.getStringExtra("URL"));
        }

        // The discussion count is fetched only for signed-in, online article views with discussion
        // allowed.
        if (hasItemId && itemType.equals("article") && session.isLoggedIn() && AppUtils.isNetworkConnected(this) && allowDiscussion) {
            loadDiscussionCount();
        }

        if (itemType.equals("scorm") || itemType.equals("link") || isInteractiveItem()) {
            btnChangeTextStyle.setVisibility(View.GONE);
        } else if (hasItemId) {
            btnChangeTextStyle.setVisibility(View.VISIBLE);
        }

        // The frame shows under the same conditions minus the login and network checks; the badge
        // starts from discussionTotal, which is still zero here.
        if (!(hasItemId && itemType.equals("article") && allowDiscussion)) {
            discussionFrame.setVisibility(View.GONE);
        } else {
            discussionFrame.setVisibility(View.VISIBLE);
            // set counts
            updateDiscussionCount();

            discussionButton.setOnClickListener(v -> openDiscussion(v));
        }
    }

    @Override
    public void onDestroy() {
        if (hasItemId) {
            stopTimers();
        }

        super.onDestroy();
    }

    /**
     * ItemCompletionListener error callback, also used by CompletionTask with the server's
     * message.
     */
    @Override
    public void onError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Order matters: the flush reads sessionStart before stopTimers, and onResume's startTimers
     * resets it, so time spent paused is not counted.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (hasItemId) {
            flushTimeOnPause();
            stopTimers();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasItemId) {
            startTimers();
        }
    }

    /**
     * Builds the 60-second tick. The sessionStart reset is posted to the UI thread while the 60 s
     * are sent from the timer thread, so the reset can land slightly after the send.
     */
    public void createTimeTracker() {

        if (isSample) {
            return;
        }

        timeTask = new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(() -> sessionStart = System.currentTimeMillis()); //reset timer

                sendTimeUpdate( 60); // 60sec
            }
        };
    }

    /**
     * Places the watermark at a random spot and hides it after watermarkDuration. Example: on a
     * 1080 by 2000 px screen x is drawn from 0..829 and y from 0..1899, then raised to at least 10
     * to stay off the top and left edges, while the 250 and 100 px margins keep it off the right
     * and bottom edges.
     */
    public void showWatermarkAtRandom() {

        // Obtain the screen size

        final int min = 10;
        Random rand = new Random();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int y_cord = rand.nextInt(metrics.heightPixels - 100);
        int x_cord = rand.nextInt(metrics.widthPixels - 250);


        // making it not to go out of screen
        if (y_cord < min) {
            y_cord = min;
        }

        if (x_cord < min) {
            x_cord = min;
        }

        // Show the watermark at the chosen position
        watermarkView.setY(y_cord);
        watermarkView.setX(x_cord);
        watermarkView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(this::hideWatermark, watermarkDuration);
    }

    /**
     * Calls the page's updateFontSize through a javascript: URL; it takes effect only if the
     * loaded page defines that function. applyTheme, applyLineHeight and applyTextAlignment below
     * work the same way.
     */
    public void updateFontSize2(int fontSize) {
        webView.loadUrl("javascript: updateFontSize('" + fontSize + "');");
    }

    /**
     * ItemCompletionListener callback; results for a different item are ignored. markedComplete is
     * set before finish so the pause flush adds no more time.
     */
    @Override
    public void onItemMarked(String courseId, String itemId) {

        if (!itemId.equalsIgnoreCase(this.itemId)) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        markedComplete = true;
        session.markItemCompleted(this.courseId, this.itemId);
        sendItemBroadcast(this.itemId, "next", true);
        finish();
    }


    /**
     * If the permission is missing, either shows a rationale toast or asks the system with the
     * given code; a grant made here affects later page requests, which onPermissionRequest checks
     * again.
     */
    public void requestPermission(final String pUrl, final String permission, int permissionCode) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
            }
        }
    }

    public void applyTheme(String theme) {
        webView.loadUrl("javascript: changeTheme('" + theme + "');");
    }

    public void applyLineHeight(String spacing) {
        webView.loadUrl("javascript: changeLineHeight('" + spacing + "');");
    }

    public void applyTextAlignment(String alignment) {
        webView.loadUrl("javascript: changeTextAlignment('" + alignment + "');");
    }
}
