/*
 * Shows one course's table of contents and the header controls around it (progress bar, community,
 * reviews, happening-soon card). onCreate takes the course id and flags from the launching intent,
 * or from a VIEW intent pointing at a .spk file, and works out where the course sits on disk. It
 * then registers a broadcast receiver for item events and starts TocLoadTask. On a pool thread the
 * task reads the TOC from one of four sources: intent extras or an API call for samples, a
 * decrypted local package, the live API, or a cached course_toc.json. It parses the result into
 * tocItems, the item counters and the lock flags. onFetchResult then caches the list, shows
 * progress and swaps in CourseTocFragment, while later item events flow through handleItemIntent
 * to whichever TocListener is registered.
 */
package com.galridex.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.galridex.reader.utility.AnalyticsTracker;

import cache.BookCacheStore;

import com.community.activities.MessageActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.fragments.AddReviewBottomSheet;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.fragments.CourseTocFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.models.LiveClassTimeModel;
import com.galridex.reader.retrofit.ErrorInfo;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.CourseTocUtils;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.ItemsCache;
import com.galridex.reader.utility.ReaderApi;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import app.tabs.HomeTab;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.viewmodel.FlagViewModel;

/**
 * All course state lives in fields of the activity. TocLoadTask's background parse methods write
 * them, and onFetchResult, the click handlers and handleItemIntent read them on the UI thread
 * afterwards.
 */
public class CourseTocActivity2 extends AppCompatActivity {

    /**
     * Activity-scoped view model; its flag is set to true when the happening-soon card is tapped.
     */
    private FlagViewModel viewModel;

    /**
     * Comes from the COURSE_ID extra, or from the last path segment of a VIEW intent with ".spk"
     * stripped. It is then used in disk paths, API URLs, the review request and ItemsCache.
     */
    private String courseId = "";
    /**
     * When true, fetchToc reads the course from a decrypted local package instead of the network.
     */
    private boolean isDownloaded;
    private String courseTitle = "";
    /**
     * Starts from the IS_ITEM_DOWNLOADABLE extra (default true). It is replaced only when the
     * resource object carries an offlineUsageMobile key, and is finally passed to the fragment.
     */
    private boolean isItemDownloadable;
    private ApplicationLevel appLevel;
    /**
     * Static, so it is shared by every instance; in this class it is only ever cleared, in
     * onDestroy.
     */
    public static boolean isScreenActive;
    /**
     * Rebuilt in place by each parse pass. onFetchResult may insert the happening-soon parent at
     * index 0 before handing this same list to ItemsCache.
     */
    private final ArrayList<CourseTocParent> tocItems = new ArrayList<>();
    /**
     * Filled by classifyLiveClass during parseResource and cleared at the start of each online or
     * cached parse.
     */
    private List<CourseTocItem> happeningSoonItems = new ArrayList<>();
    /**
     * Number of non-label items counted in the last parse; it is the divisor of the progress
     * percentage, and 0 means progress is hidden.
     */
    private int totalItems = 0;
    /**
     * Raised once for each completed item in the progress-aware parsers and once for each "next"
     * event in handleItemIntent; reset only at the start of parseResource.
     */
    private int completedItems = 0;
    /**
     * Org-level option. It only allows bookmarks; parse methods still need the course resource
     * flag before bookmarkEnabled becomes true.
     */
    private boolean bookmarkSupport;
    /**
     * Org option; it is ANDed with the course's allowReviews flag in onFetchResult to decide
     * whether the review button shows.
     */
    private boolean ratingsEnabled = true;
    /**
     * First entry of the response's discussionCircles array; in offline mode a stored course
     * report can override it.
     */
    private String discussionCircle = "";
    private String discussionAction = "startdiscussion";


    /**
     * Org option; one of the three conditions for discussionsAllowed.
     */
    private boolean discussionsEnabled = false;
    /**
     * Compared case-insensitively with "sdcard" to pick the document-based decrypt path and to
     * skip locking. VIEW intents set it to "gamified", which also turns on controlled flow through
     * AppUtility.isGamified.
     */
    private String courseType;
    private boolean isSample = false;
    private SessionUtility session;
    /**
     * True when the course resource enables content scheduling; the parsers then compute per-item
     * schedule locks and isCourseLocked reports it.
     */
    private boolean contentScheduled = false;
    /**
     * Copied into every parsed item; parseOfflineResource forces it to false for downloaded
     * packages.
     */
    private boolean forceVideoCompletion = false;
    private boolean certificateEnabled = false;
    private boolean availableOnAndroid = true;
    /**
     * From the OPEN_DISCUSSION extra. It is never cleared, so each successful load launches the
     * course discussion screen.
     */
    private boolean openDiscussionOnLoad = false;
    private String sampleSections;
    /**
     * Only read when contentScheduled is true; it chooses between absolute drip dates and day
     * offsets from courseStartTime, both in the parsers and in showLockedItemDialog.
     */
    private String schedulingType; // fixedDates or enrollmentWise
    /**
     * Server time from the response's nowDate field. Schedule windows are compared against this
     * value rather than the device clock.
     */
    private long serverNow;
    /**
     * Only live classes that start within the next day or started less than an hour before
     * parsing; classifyLiveClass looks items up here by id.
     */
    private HashMap<String, LiveClassTimeModel> liveClassTimes;
    /**
     * Matched by substring against each item id to mark an item as new.
     */
    private String newItemIds;
    /**
     * Forwarded to the fragment as OPEN_ITEM when non-empty.
     */
    private String openItemId;
    /**
     * Forwarded as GO_TO_PAGE only together with OPEN_ITEM and only when above 0.
     */
    private int goToPage = 0;
    /**
     * Directory or tree URI of the course content; passed to the fragment and to
     * CourseDecryptManager.forPath.
     */
    private String coursePath = "";
    /**
     * The startDate from the reports object, in milliseconds. Enrollment-wise drip windows are
     * offsets in whole days from it.
     */
    private long courseStartTime;
    private boolean reviewsAllowed = true;
    private boolean bookmarkEnabled;
    private DocumentFile courseDocument;
    /**
     * Set by loadReviewStatus from the userReview key; it chooses between opening the existing
     * review and showing the add-review sheet.
     */
    private boolean hasMyReview;
    private AddReviewBottomSheet reviewDialog;
    /**
     * Static switch checked in onResume. When it is set, the next resume reloads the TOC if the
     * device is online, and the switch is cleared either way.
     */
    public static boolean reloadOnResume;
    /**
     * Raw map from item id to status string, filled from the livetests and then the liveclasses
     * objects. An id present in both keeps the live class status because it is written second.
     */
    private Map testStatuses;
    /**
     * True only when the course resource enables community and the org has community turned on; it
     * sends the community button to MessageActivity.
     */
    private boolean communityEnabled = false;
    private AppCompatImageButton communityButton, addReviewButton;
    /**
     * The course's allowDiscussions flag alone, passed to the fragment; discussionsAllowed adds
     * the org conditions.
     */
    private boolean allowDiscussionsInCourse = true;
    private AppCompatTextView titleView, progressText;
    private LinearProgressIndicator progressBar;
    private LinearLayoutCompat progressBarLayout;
    /**
     * Starts from the course type or the org option; parseResource can only turn it on. While it
     * is true, every item that is not completed is locked.
     */
    private boolean isControlledFlow = false;
    private ShimmerFrameLayout loadingShimmer;
    /**
     * Registered in onCreate for "OPEN_COURSE_ITEM" broadcasts and unregistered in onDestroy; it
     * forwards each intent unchanged to handleItemIntent.
     */
    private final BroadcastReceiver itemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleItemIntent(intent);
        }
    };
    /**
     * At most one task is live: startLoadingToc cancels the previous one and onDestroy cancels the
     * current one.
     */
    private TocLoadTask loadTask;
    private MaterialCardView happeningSoonCard;
    private Group courseTitleGroup;
    /**
     * Synthetic "Happening soon" section built at the end of parseResource when any live class
     * qualifies; onFetchResult puts it first in the list.
     */
    private CourseTocParent happeningSoonParent;
    private TextView liveClassCountView;

    /**
     * This handler is attached only by bindReviewButton after a review status response, so
     * hasMyReview already reflects the server's answer when a tap arrives.
     */
    private void onAddReviewClick(View view) {
        if (session.isLoggedIn()) {
            if (hasMyReview) {
                Intent intent = new Intent(this, ReviewDetailActivity.class);
                intent.putExtra("IS_NEW_UI", true);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("IS_MY_REVIEW", hasMyReview);
                startActivity(intent);
            } else {
                showReviewDialog();
            }
        } else {
            // Guests get a localized login prompt instead of any review screen.
            Toast.makeText(this,
                    appLevel.getLocalizedString(StringRes.post_comment_login_alert, "post_comment_login_alert"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Community takes precedence. Course discussions open only when community is off and
     * discussionsAllowed is still true after parsing; otherwise the tap does nothing.
     */
    private void onCommunityClick(View view) {
        if (communityEnabled) {
            startActivity(new Intent(CourseTocActivity2.this, MessageActivity.class).putExtra("entityExternalId", this.courseId));
            AnalyticsTracker.trackEvent("course_page_navbar", this.courseTitle);
        } else {
            if (discussionsAllowed) {
                Intent i = new Intent(CourseTocActivity2.this, CourseItemDiscussionActivity.class);
                // Empty item id and title open the course-level discussion rather than one item's
                // thread.
                i.putExtra("ITEM_ID", "");
                i.putExtra("ITEM_TITLE", "");
                i.putExtra("COURSE_ID", courseId);
                i.putExtra("IS_SAMPLE", isSample);
                i.putExtra("IS_DOWNLOADED", isDownloaded);
                startActivity(i);
            }
        }
    }

    /**
     * Sets the shared flag, then hides the happening-soon card and shows the title group.
     */
    private void onHappeningSoonClick(View view) {
        viewModel.setFlag(true);
        setCourseTitleVisible(true);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Must run on the UI thread, so background callers go through updateProgressOnUi. The text
     * uses the counters as they are at call time. For example, 3 of 8 completed gives "3/8" data
     * and a 37 percent bar, because 300/8 is truncated.
     */
    private void updateProgress(int percentageCompleted) {
        String progressTxt = appLevel
                .formatLocalizedString(StringRes.course_completed_progress, "course_completed_progress",
                        completedItems, totalItems);
        progressText.setText(progressTxt);
        progressBar.setProgress(percentageCompleted);
    }

    /**
     * Order matters here. Views and org options are read first, the intent decides courseId and
     * isDownloaded, path resolution needs both, and the receiver is registered before the load
     * starts. A VIEW intent whose file is missing returns early, before any receiver or task
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = SessionUtility.getInstance(this);
        appLevel = ApplicationLevel.getInstance();
        viewModel = new ViewModelProvider(this).get(FlagViewModel.class);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings when the app-level
        // setting asks for it.
        if (appLevel.isScreenshotBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_course_toc);
        AppCompatImageView back = findViewById(IdRes.back);
        communityButton = findViewById(IdRes.ib_open_community);
        addReviewButton = findViewById(IdRes.ib_add_review);
        titleView = findViewById(IdRes.txt_title);
        progressText = findViewById(IdRes.txt_course_progress);
        progressBar = findViewById(IdRes.course_progress_bar);
        progressBarLayout = findViewById(IdRes.ll_progress_bar);
        loadingShimmer = findViewById(IdRes.shimmer_layout_vertical);
        happeningSoonCard = findViewById(IdRes.happening_soon_card_view);
        courseTitleGroup = findViewById(IdRes.groupCourseTitle);
        liveClassCountView = findViewById(IdRes.tv_live_class_count);
        // Org options are read once per activity instance; a reload does not pick up changes to
        // them.
        bookmarkSupport = session.isOrgOptionEnabled("bookmarkSupport");
        ratingsEnabled = session.isOrgOptionEnabled("courseRatings");
        discussionsEnabled = session.isOrgOptionEnabled("courseDiscussions");
        // A non-empty org string under this key hides the community button. onFetchResult repeats
        // the check because a successful load may show the button again.
        String hideNavbarKey = session.getOrgString("scenesKey");
        if (hideNavbarKey != null && !hideNavbarKey.isEmpty()) {
            communityButton.setVisibility(View.GONE);
        }

        // Default download base path (empty course type). If it lacks ".Download", the folder is
        // renamed by replacing "Download" with ".Download", so "/x/Download" becomes
        // "/x/.Download". The session is updated only when the rename succeeds. An empty base path
        // just triggers setNewDownloadPath.
        String basePath = session.getDownloadBasePath("");
        if (!basePath.isEmpty()) {
            if (!basePath.contains(".Download")) {
                File downloadFolder = new File(basePath);
                String newPath = basePath.replace("Download", ".Download");
                boolean renamed = downloadFolder.renameTo(new File(newPath));
                if (renamed) {
                    session.setNewDownloadPath();
                    session.setDownloadBasePath(newPath, "");
                }
            }
        } else {
            session.setNewDownloadPath();
        }
        // Set only for VIEW intents; later it decides whether a missing course file sends the user
        // back to the library.
        boolean fromViewIntent = false;

        Intent intent = this.getIntent();
        // Normal launch path: everything comes from extras, and COURSE_ID being present is the
        // sole test.
        if (intent.hasExtra("COURSE_ID")) {
            courseId = intent.getStringExtra("COURSE_ID");
            courseTitle = intent.getStringExtra("TITLE");
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
            isItemDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", true);
            isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            courseType = intent.getStringExtra("COURSE_TYPE");
            openDiscussionOnLoad = intent.getBooleanExtra("OPEN_DISCUSSION", false);
            // Sample sections are read only for samples; for other courses the value stays null in
            // the fragment's Bundle.
            if (isSample) {
                sampleSections = intent.getStringExtra("SAMPLE_SECTIONS");
            }
            if (intent.hasExtra("ITEMS_ADDED")) {
                newItemIds = intent.getStringExtra("ITEMS_ADDED");
            }
            if (intent.hasExtra("OPEN_ITEM")) {
                openItemId = intent.getStringExtra("OPEN_ITEM");
                // The default of 1 is never used, because the extra's presence is checked first.
                if (intent.hasExtra("GO_TO_PAGE")) {
                    goToPage = intent.getIntExtra("GO_TO_PAGE", 1);
                }
            }
            if (intent.hasExtra("POST_ID")) {
                intent.getStringExtra("POST_ID");
            }
        } else { // from view intent
            String action = intent.getAction();
            String type = intent.getDataString();
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.length() > 0) {
                    fromViewIntent = true;
                    // A file opened from outside the app is always treated as a downloaded
                    // gamified course.
                    isDownloaded = true;
                    courseType = "gamified";
                    // When the data string is not a .spk path, its last segment is looked up among
                    // downloaded files through AppUtility.getDownloadedFileUri, and that result is
                    // used as the path.
                    if (!type.endsWith(".spk")) {
                        int end2 = type.lastIndexOf("/");
                        String nameString = type.substring(end2 + 1);
                        type = AppUtility.getDownloadedFileUri(CourseTocActivity2.this, nameString);
                    }

                    // The id is the last path segment minus ".spk"; for example, ".../abc123.spk"
                    // gives "abc123".
                    int end = type.lastIndexOf("/");
                    String nameString = type.substring(end + 1);
                    courseId = nameString.replace(".spk", "");
                }
            }
        }

        // Runs for every launch, with whatever courseId was resolved above (possibly empty).
        DownloadUtils.markDownloadedFromToc(this, courseId);

        if (isDownloaded) {
            String downloadBasePath = session.getDownloadBasePath(courseType);
            if (downloadBasePath.startsWith("content")) {
                // An exact child named courseId is tried first; if there is none, the first listed
                // child whose name contains courseId is taken. The result can be null, and
                // forDocument receives it later.
                DocumentFile root = DocumentFile.fromTreeUri(this, Uri.parse(downloadBasePath));
                DocumentFile file = root.findFile(courseId);
                if (file == null) {
                    DocumentFile[] files = root.listFiles();
                    if (files != null) {
                        for (DocumentFile tempFile : files) {
                            if (tempFile.getName().contains(courseId)) {
                                file = root.findFile(tempFile.getName());
                                break;
                            }
                        }
                    }
                }
                courseDocument = file;
                coursePath = downloadBasePath;
            } else {
                // The file layout is base/userId/courseId. If that directory is missing, the first
                // entry under base/userId whose name contains courseId replaces it.
                coursePath = downloadBasePath + File.separator + appLevel.getUserId() + File.separator + courseId;
                File file = new File(coursePath);
                if (!file.exists()) {
                    File file1 = new File(downloadBasePath + File.separator + appLevel.getUserId());
                    File[] files = file1.listFiles();
                    if (files != null) {
                        for (File tempFile : files) {
                            String name = tempFile.getName();
                            if (name.contains(courseId)) {
                                coursePath = downloadBasePath + File.separator + appLevel.getUserId() + File.separator + tempFile.getName();
                                break;
                            }
                        }
                    }
                }
            }
            // A file opened from outside that cannot be found sends the user to the library tab in
            // a fresh task. The return skips receiver registration and loading, and onDestroy
            // tolerates the missing receiver.
            if (fromViewIntent) {
                if (!new File(coursePath).exists()) {
                    Intent intent1 = new Intent(this, HomeActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                    finish();
                    startActivity(intent1);
                    return;
                }
            }
        } else {
            // Courses that are not downloaded still get a path under the app's download directory,
            // built in the same base/userId/courseId layout.
            String downloadsPath = DownloadUtils.getDownloadDirectory(this);
            coursePath = downloadsPath + File.separator + appLevel.getUserId() + File.separator + courseId;
        }
        // Gamified courses or the org's controlled-flow option lock incomplete items. A course's
        // sequentialAccess flag can add to this during parsing but never clear it.
        isControlledFlow = AppUtility.isGamified(courseType) || session.isOrgOptionEnabled("course-controlled-flow");

        // May be empty here; parseResource fills courseTitle from the resource and onFetchResult
        // sets it again.
        titleView.setText(courseTitle);

        // Registered before loading, so item events sent while the TOC loads are not missed.
        // handleItemIntent drops them, though, until a TocListener is set.
        AppUtility.registerReceiverCompat(this, this.itemReceiver, new IntentFilter("OPEN_COURSE_ITEM"), true);
        startLoadingToc();

        // When the app-level analytics switch is on, a course_page_visit event carrying the course
        // id and name is tracked once per creation.
        if (appLevel.isSegmentEnabled()) {
            Analytics.with(this).track("course_page_visit", new Properties().putValue("courseId", courseId).putValue("courseName", courseTitle));
        }

        // The review button is not bound here; loadReviewStatus binds it only after the first
        // successful review response.
        communityButton.setOnClickListener(this::onCommunityClick);
        happeningSoonCard.setOnClickListener(this::onHappeningSoonClick);
        back.setOnClickListener(this::onBackClick);
    }

    /**
     * Both statics are reset so a later instance starts clean. unregisterReceiver throws
     * IllegalArgumentException when onCreate returned before registering, hence the catch.
     * Cancelling the task stops onPostExecute from touching views of a dead activity.
     */
    @Override
    protected void onDestroy() {
        isScreenActive = false;
        reloadOnResume = false;
        try {
            unregisterReceiver(itemReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Releases the decrypt managers that fetchToc created through forDocument or forPath.
        CourseDecryptManager.clearInstances(this);
        super.onDestroy();
    }

    /**
     * Called on every onResume and after the review sheet is dismissed. A response containing a
     * userReview key marks the user as having reviewed, swaps the icon, and binds the click
     * handler. Errors are ignored, so the button stays unbound until a later success.
     */
    private void loadReviewStatus(String courseId) {
        ReaderApi.CourseReviewsCallback callback = new ReaderApi.CourseReviewsCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("userReview")) {
                        hasMyReview = true;
                        addReviewButton.setImageResource(DrawableRes.ic_add_review_new_selected);
                    } else {
                        hasMyReview = false;
                        addReviewButton.setImageResource(DrawableRes.ic_add_review_new);
                    }
                    bindReviewButton();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        };
        ReaderApi.CourseRepositoryHolder.fetchCourseReviews("4", "0", courseId, callback);
    }

    /**
     * Re-attached after every successful status load; setting null first leaves no earlier handler
     * on the button.
     */
    private void bindReviewButton() {
        addReviewButton.setOnClickListener(null);
        addReviewButton.setOnClickListener(this::onAddReviewClick);
    }

    /**
     * Builds a fresh sheet on each call. Finishing opens the review detail screen as the user's
     * own review, and dismissing reloads the status so the icon and hasMyReview pick up a newly
     * posted review.
     */
    private void showReviewDialog() {
        reviewDialog = new AddReviewBottomSheet(courseId);
        reviewDialog.setListener(new AddReviewBottomSheet.ReviewListener() {
            @Override
            public void onDone() {
                Intent intent = new Intent(CourseTocActivity2.this, ReviewDetailActivity.class);
                intent.putExtra("IS_NEW_UI", true);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("IS_MY_REVIEW", true);
                startActivity(intent);
            }

            @Override
            public void onDismissed() {
                loadReviewStatus(courseId);
            }
        });
        reviewDialog.show(getSupportFragmentManager(), reviewDialog.getTag());
    }

    /**
     * Only intents with IS_TAB are handled, and only when their COURSE_ID equals this course
     * ignoring case; intents for another course are dropped silently.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("IS_TAB")) {
            String courseId = intent.getStringExtra("COURSE_ID");
            if (!this.courseId.equalsIgnoreCase(courseId)) {
                return;
            }
            handleItemIntent(intent);
        }
    }

    /**
     * Posts to the UI thread so the worker thread started in handleItemIntent can update the
     * progress views.
     */
    private void updateProgressOnUi(int progress) {
        runOnUiThread(() -> updateProgress(progress));
    }

    /**
     * Returns "NONE" for samples, for a locked item, and for course types AppUtility.isSpecialType
     * rejects; otherwise DownloadUtils gives the stored status. Callers pass the item's schedule
     * lock as the first argument, and parseItem always passes false.
     */
    public String resolveDownloadStatus(boolean prerequisiteLocked, String itemId) {
        String downloadState = "NONE";
        if (!isSample && !prerequisiteLocked) {
            boolean isSpecial = AppUtility.isSpecialType(courseType);
            if (!isSpecial) {
                return downloadState;
            }
            downloadState = DownloadUtils.getDownloadStatus(session, courseId, itemId);

        }
        return downloadState;
    }

    /**
     * Reports whether the last parse found content scheduling on, not whether any single item is
     * locked.
     */
    public boolean isCourseLocked() {
        return this.contentScheduled;
    }

    /**
     * Entry point for item events from the broadcast receiver and onNewIntent. "refresh" only
     * refreshes the item. "next" with ENABLE_NEXT_ITEM counts one more completed item, updates and
     * stores progress, then refreshes, advances and forwards the action. Any other combination is
     * forwarded as is. Nothing happens when no TocListener is set.
     */
    public void handleItemIntent(Intent intent) {
        String itemId = intent.getStringExtra("CURRENT_ITEM_ID");
        String action = intent.getStringExtra("ACTION");
        boolean enableNextItem = intent.getBooleanExtra("ENABLE_NEXT_ITEM", false);
        // Reset on every event, whatever the action.
        pendingItemId = "";

        if (this.tocListener != null) {
            if (action.equals("refresh")) {
                tocListener.onItemRefresh(itemId);
            } else if (action.equals("next") && enableNextItem) {
                // Raised on the calling thread before the worker reads it. For example, 7 of 8
                // done becomes 8, giving 800/8 = 100 percent, which triggers onCourseCompleted.
                completedItems = completedItems + 1;
                // Static flag read elsewhere so the course list recomputes progress when it
                // resumes.
                CourseListFragment.refreshProgressOnResume = true;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Nothing is done when the load counted no items. The percentage is worked
                        // out on a background thread and then posted to the UI thread.
                        if (totalItems == 0) {
                            return;
                        }
                        final int percentageCompleted = completedItems * 100 / totalItems;
                        updateProgressOnUi(percentageCompleted);
                        try {
                            // Stores the new percentage for this user and course; a JSON failure
                            // is only logged and does not stop the completion check.
                            BookCacheStore.saveCourseProgress(CourseTocActivity2.this, appLevel.getUserId(), courseId, percentageCompleted);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With integer percentages this holds from 100 upward. The callback runs
                        // on this worker thread, not the UI thread.
                        if (percentageCompleted > 99) {
                            tocListener.onCourseCompleted();
                        }

                    }
                };
                thread.start();
                // These run right after start() without waiting for the worker, so the listener
                // may see the item advance before the progress bar changes.
                tocListener.onItemRefresh(itemId);
                tocListener.onItemNext(itemId);
                tocListener.onItemAction(itemId, action, true);
            } else {
                tocListener
                        .onItemAction(itemId, action, enableNextItem);
            }
        }
    }

    /**
     * Ensures recordCourseAnalytics runs at most once per activity instance, whether onStart or
     * parseResource gets there first.
     */
    private boolean titleSaved = false;

    /**
     * Within one parse pass, the first incomplete prerequisite sets this, and every later
     * incomplete item is locked. It is reset in onFetchResult and before an onResume reload so the
     * next pass starts open.
     */
    private boolean prerequisitePending = false;

    private boolean unusedFlag = false;

    /**
     * Defaults to true until a parse method combines the course flag with org settings; both
     * onCommunityClick and the button visibility depend on it.
     */
    private boolean discussionsAllowed = true;

    /**
     * Single listener; all item events are dropped while it is null.
     */
    private TocListener tocListener;

    /**
     * Both are plain strings rather than nulls, so isEmpty checks never fail.
     */
    private String pendingItemId = "";
    /**
     * If non-empty when a load succeeds, it is replayed to the listener as a "next" action and
     * then cleared.
     */
    private String pendingNextItemId = "";

    /**
     * When AppUtility.isAppOnTop reports true, the library tab of HomeActivity is started before
     * the default back handling closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (AppUtility.isAppOnTop(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Offline and not a sample: the course title is recorded in session analytics once. An empty
     * title waits until parseResource fills it, and that code path records it instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!AppUtility.isNetworkConnected(this) && !isSample) {
            if (courseTitle != null && !titleSaved && !courseTitle.isEmpty()) {
                titleSaved = true;
                session.recordCourseAnalytics(this.courseId, this.courseTitle, true);
            }
        }
    }

    /**
     * A pending reload is consumed even when offline, so coming back online later does not reload
     * by itself. The review status is refreshed on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            prerequisitePending = false;
            if (AppUtility.isNetworkConnected(this)) {
                startLoadingToc();
            }
        }
        loadReviewStatus(courseId);
    }

    /**
     * Cancels any running load so that only one task writes the shared fields.
     * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queueing behind them.
     * The empty String array only satisfies the varargs cast in doInBackground.
     */
    private void startLoadingToc() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new TocLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     * Writes the raw API body to base/userId/courseId/course_toc.json, the same file the offline
     * branch of fetchToc reads. fetchToc calls it only with a non-empty base path. When mkdirs
     * fails, nothing is written and no exception is raised.
     */
    private void saveTocToFile(String json, String basePath) throws IOException {
        if (basePath.length() > 0) {
            basePath = basePath + File.separator + ApplicationLevel.getInstance().getUserId() + File.separator + courseId;
        }
        File tocFile = new File(basePath);
        if (!tocFile.exists()) {
            // mkdirs also creates a missing user folder.
            boolean success = tocFile.mkdirs();
            if (success) {
                FileUtils.writeStringToFile(new File(tocFile, "course_toc.json"), json);
            }
        } else {
            FileUtils.writeStringToFile(new File(tocFile, "course_toc.json"), json);
        }
    }

    /**
     * Callbacks for item events; onCourseCompleted may arrive on a worker thread, and the other
     * three on the caller's thread.
     */
    public interface TocListener {
        void onItemAction(String itemId, String action, boolean nextEnabled);

        void onItemRefresh(String itemId);

        void onItemNext(String itemId);

        void onCourseCompleted();
    }

    /**
     * Replaces any earlier listener; there is only one at a time.
     */
    public void setTocListener(TocListener listener) {
        this.tocListener = listener;
    }

    /**
     * The status field carries the load outcome as a string: "true" on a successful parse, "false"
     * on a failed request, "no_internet", "expired", or the auth-mismatch body text. A fresh task
     * starts at "", and a parse failure leaves it there, which onFetchResult reports as a generic
     * error.
     */
    public class TocLoadTask extends AsyncTask {
        String status = "";

        /**
         * Builds an item without any progress data, for samples and decrypted packages. Every item
         * comes out completed with 100 time spent, so the lock rules below leave each one open. It
         * also applies schedule locks and picks the icon and subtitle by type.
         */
        private CourseTocItem parseItem(JSONObject object) throws JSONException {
            CourseTocItem tocItem = new CourseTocItem();
            tocItem.setNewItem(newItemIds != null && newItemIds.contains(object.getString("id")));
            // fixedDates: with an end date the item is locked outside [dripDate, dripEndDate],
            // otherwise only before dripDate. enrollmentWise: it opens dripDays days after
            // courseStartTime and, when dripTotalDays > 0, closes dripTotalDays later. For
            // example, days 3 and 2 give a window from start+259,200,000 ms to start+432,000,000
            // ms.
            if (contentScheduled) {
                if (schedulingType.equalsIgnoreCase("fixedDates") && object.has("dripDate")) {
                    long endDate = object.optLong("dripEndDate", 0);
                    tocItem.setDripEndDate(endDate);
                    long dripDate = object.getLong("dripDate");
                    tocItem.setDripdate(dripDate);
                    if (endDate > 0) {
                        tocItem.setLocked(serverNow < dripDate || serverNow > endDate);
                    } else if (dripDate > serverNow) {
                        tocItem.setLocked(true);
                    }
                } else if (schedulingType.equalsIgnoreCase("enrollmentWise") && object.has("dripDays")) {
                    int dripDays = object.getInt("dripDays");
                    int dripTotalDays = object.optInt("dripTotalDays", 0);
                    tocItem.setDripDays(dripDays);
                    tocItem.setDripTotalDays(dripTotalDays);
                    // The long cast comes before multiplying, because 25 days alone is
                    // 2,160,000,000 ms, which is above the int limit.
                    long dipDate = courseStartTime + ((long) dripDays * 24 * 60 * 60 * 1000L);
                    if (dripTotalDays > 0) {
                        long endDate = courseStartTime + ((long) (dripDays + dripTotalDays) * 24 * 60 * 60 * 1000L);
                        tocItem.setLocked(serverNow < dipDate || serverNow > endDate);
                    } else {
                        tocItem.setLocked(serverNow < dipDate);
                    }
                }
            }
            tocItem.setForceVideoCompletion(forceVideoCompletion);
            tocItem.setType(object.getString("type"));
            if (object.has("liveclassType")) {
                tocItem.setLiveClassType(object.getString("liveclassType"));
            }
            tocItem.setId(object.getString("id"));
            tocItem.setTitle(object.getString("title"));
            boolean locked = false;
            // Always false here, so the download status depends only on sample status and course
            // type.
            String downloadStatus = resolveDownloadStatus(locked, object.getString("id"));
            tocItem.setDownloadStatus(downloadStatus);
            tocItem.setCompleted(true);
            tocItem.setTotalTimeSpent(100);
            tocItem.setPostId("");
            tocItem.setCommentId("");
            tocItem.setPostInstruction(object.optString("instructions", ""));
            tocItem.setActivityDataJson("");

            String type = tocItem.getType();
            String subtitle = "";
            int resource;
            boolean eligibleForDownload = false;
            // Sets the icon and subtitle by type. Only uploaded videos, PDFs and audio show a
            // download icon. Durations are in minutes and become seconds for formatDurationHms, so
            // 2.5 becomes 150. Unknown types fall back to the article icon with no subtitle.
            switch (type) {
                case "video":
                    resource = DrawableRes.ic_graphy_video_new;
                    tocItem.setVideoSeekPosition(0);
                    tocItem.setVideoType(object.optString("videoType", "upload"));
                    // A video without videoType defaults to "upload" in this parser and is
                    // therefore download-eligible.
                    eligibleForDownload = tocItem.getVideoType().equalsIgnoreCase("upload");
                    if (object.optDouble("duration", 0.0) > 0) {
                        subtitle = AppUtility.formatDurationHms((int) (object.optDouble("duration", 0.0) * 60));
                    }
                    break;
                case "pdf":
                    resource = DrawableRes.ic_pdf_new;
                    eligibleForDownload = true;
                    if (object.optInt("pages", 0) > 0) {
                        subtitle = appLevel.formatLocalizedString(StringRes.pages_count, "pages_count", object.optInt("pages", 0));
                    }
                    break;
                case "scorm":
                    resource = DrawableRes.ic_scorm_new;
                    break;
                case "form":
                case "activity":
                    resource = DrawableRes.ic_form_new;
                    break;

                case "code":
                    resource = DrawableRes.ic_codes;
                    break;
                case "file":
                    resource = DrawableRes.ic_file_new;
                    break;
                case "link":
                    resource = DrawableRes.ic_link_new;
                    break;
                case "audio":
                    resource = DrawableRes.ic_audio_new;
                    eligibleForDownload = true;
                    if (object.optDouble("duration", 0.0) > 0) {
                        subtitle = AppUtility.formatDurationHms((int) (object.optDouble("duration", 0.0) * 60));
                    }
                    break;
                case "livetest":
                    resource = DrawableRes.ic_quiz_new;
                    subtitle = "";
                    break;
                case "liveclass":
                    resource = DrawableRes.ic_live_class_new;
                    break;
                case "assignment":
                    resource = DrawableRes.ic_assignment_new;
                    subtitle = "";
                    break;
                case "assessment":
                    resource = DrawableRes.ic_quiz_new;
                    if (object.optInt("questions", 0) > 0) {
                        subtitle = appLevel.formatLocalizedString(StringRes.questionscount, "questionscount", object.optInt("questions", 0) + "");
                    }
                    break;
                case "article":
                    resource = DrawableRes.ic_article_new;
                    if (object.optInt("duration", 0) > 0) {
                        subtitle = appLevel.formatLocalizedString(StringRes.min_read_time, "min_read_time", object.optInt("duration", 0));
                    }
                    break;
                case "discussion":
                    resource = DrawableRes.ic_discussion;
                    break;
                case "label":
                    resource = DrawableRes.empty_image;
                    break;
                case "aiheading":
                    resource = DrawableRes.ic_clock_outline_grey;
                    subtitle = "Coming soon";
                    break;
                default:
                    resource = DrawableRes.ic_article_new;
                    break;
            }

            // Samples and sdcard courses are never locked. Otherwise controlled flow, or an
            // earlier pending prerequisite, locks incomplete items, and the first incomplete
            // prerequisite stays open but locks the ones after it. The branch order keeps that
            // prerequisite itself open.
            if (!isSample && !courseType.equalsIgnoreCase("sdcard")) {
                if (isControlledFlow) {
                    tocItem.setLocked2(!tocItem.isCompleted());
                } else if (prerequisitePending) {
                    tocItem.setLocked2(!tocItem.isCompleted());
                } else if (tocItem.isPrerequisite() && !tocItem.isCompleted()) {
                    prerequisitePending = true;
                    tocItem.setLocked2(false);
                } else {
                    tocItem.setLocked2(false);
                }
            } else {
                tocItem.setLocked2(false);
            }
            tocItem.setResourceId(resource);
            tocItem.setSubTitle(subtitle);
            tocItem.setShowDownloadIcon(eligibleForDownload);

            return tocItem;
        }

        /**
         * Used when the course report lists progress as an array. Each item scans the whole array
         * for a matching id, so the cost is items times entries. A match sets completion, time,
         * seek position and post data and raises completedItems. Without a match, those fields
         * keep CourseTocItem's defaults.
         */
        private CourseTocItem parseItemWithProgress(JSONObject object, JSONArray courseItems) throws JSONException {
            CourseTocItem tocItem = new CourseTocItem();

            // The status from livetests/liveclasses is attached before classification, because
            // classifyLiveClass reads it.
            if (testStatuses != null && testStatuses.containsKey(object.getString("id"))) {
                tocItem.setTestStatus((String) testStatuses.get(object.getString("id")));
            }

            tocItem.setNewItem(newItemIds != null && newItemIds.contains(object.getString("id")));
            if (contentScheduled) {
                if (schedulingType.equalsIgnoreCase("fixedDates") && object.has("dripDate")) {
                    long endDate = object.optLong("dripEndDate", 0);
                    tocItem.setDripEndDate(endDate);
                    long dripDate = object.getLong("dripDate");
                    tocItem.setDripdate(dripDate);
                    if (endDate > 0) {
                        tocItem.setLocked(serverNow < dripDate || serverNow > endDate);
                    } else if (dripDate > serverNow) {
                        tocItem.setLocked(true);
                    }
                } else if (schedulingType.equalsIgnoreCase("enrollmentWise") && object.has("dripDays")) {
                    int dripDays = object.getInt("dripDays");
                    int dripTotalDays = object.optInt("dripTotalDays", 0);
                    tocItem.setDripDays(dripDays);
                    tocItem.setDripTotalDays(dripTotalDays);
                    long dipDate = courseStartTime + ((long) dripDays * 24 * 60 * 60 * 1000L);
                    if (dripTotalDays > 0) {
                        long endDate = courseStartTime + ((long) (dripDays + dripTotalDays) * 24 * 60 * 60 * 1000L);
                        tocItem.setLocked(serverNow < dipDate || serverNow > endDate);
                    } else {
                        tocItem.setLocked(serverNow < dipDate);
                    }
                }
            }
            tocItem.setForceVideoCompletion(forceVideoCompletion);
            tocItem.setType(object.getString("type"));
            if (object.has("liveclassType")) {
                tocItem.setLiveClassType(object.getString("liveclassType"));
            }
            tocItem.setId(object.getString("id"));
            tocItem.setPrerequisite(object.optBoolean("prerequisite", false));
            // The schedule lock is passed on, so a scheduled-locked item reports download status
            // "NONE".
            boolean locked = tocItem.isLocked();
            String downloadStatus = resolveDownloadStatus(locked, object.getString("id"));
            tocItem.setDownloadStatus(downloadStatus);

            tocItem.setTitle(object.getString("title"));

            tocItem.setPostInstruction(object.optString("instructions", ""));

            // Stops at the first entry with the same id; later duplicates are ignored.
            for (int j = 0; j < courseItems.length(); j++) {
                JSONObject jsonObjAd = courseItems.getJSONObject(j);
                if (object.getString("id").equals(jsonObjAd.getString("id"))) {
                    boolean completed = jsonObjAd.optBoolean("completed", false);
                    if (completed) {
                        tocItem.setCompleted(true);
                        completedItems++;
                    } else {
                        tocItem.setCompleted(false);
                    }
                    tocItem.setTotalTimeSpent(jsonObjAd.optInt("totalTime", 0));
                    tocItem.setVideoSeekPosition(jsonObjAd.optLong("seekTime", 0l));
                    tocItem.setPostId(jsonObjAd.optString("postId", ""));
                    tocItem.setCommentId(jsonObjAd.optString("commentId", ""));
                    if (jsonObjAd.has("activityData")) {
                        tocItem.setActivityDataJson((jsonObjAd.getJSONObject("activityData").toString()));
                    }
                    break;
                }
            }
            String type = tocItem.getType();
            String subTitle = "";
            int resource;
            boolean eligibleForDownload = false;
            switch (type) {
                case "video":
                    resource = DrawableRes.ic_graphy_video_new;
                    // Unlike the other two parsers, a missing videoType defaults to "" here, so
                    // such a video shows no download icon in this path.
                    tocItem.setVideoType(object.optString("videoType", ""));
                    eligibleForDownload = tocItem.getVideoType().equalsIgnoreCase("upload");
                    // Stored in seconds for the player, from the same minutes field as the
                    // subtitle.
                    tocItem.setVideoDuration((int) (object.optDouble("duration", 0.0) * 60));
                    if (object.optDouble("duration", 0.0) > 0) {
                        subTitle = AppUtility.formatDurationHms((int) (object.optDouble("duration", 0.0) * 60));
                    }
                    break;
                case "pdf":
                    resource = DrawableRes.ic_pdf_new;
                    eligibleForDownload = true;
                    if (object.optInt("pages", 0) > 0) {
                        subTitle = appLevel.formatLocalizedString(StringRes.pages_count, "pages_count", object.optInt("pages", 0));
                    }
                    break;
                case "scorm":
                    resource = DrawableRes.ic_scorm_new;
                    break;
                case "activity":
                case "form":
                    resource = DrawableRes.ic_form_new;
                    break;
                case "code":
                    resource = DrawableRes.ic_codes;
                    break;
                case "file":
                    resource = DrawableRes.ic_file_new;
                    break;
                case "link":
                    resource = DrawableRes.ic_link_new;
                    break;
                case "liveclass":
                    resource = DrawableRes.ic_live_class_new;
                    break;
                case "audio":
                    resource = DrawableRes.ic_audio_new;
                    eligibleForDownload = true;
                    if (object.optDouble("duration", 0.0) > 0) {
                        subTitle = AppUtility.formatDurationHms((int) (object.optDouble("duration", 0.0) * 60));
                    }
                    break;
                case "livetest":
                    resource = DrawableRes.ic_quiz_new;
                    subTitle = "";
                    break;
                case "assignment":
                    resource = DrawableRes.ic_assignment_new;
                    subTitle = "";
                    break;
                case "assessment":
                    resource = DrawableRes.ic_quiz_new;
                    if (object.optInt("questions", 0) > 0) {
                        subTitle = appLevel.formatLocalizedString(StringRes.questionscount, "questionscount", object.optInt("questions", 0) + "");
                    }
                    break;
                case "article":
                    resource = DrawableRes.ic_article_new;
                    if (object.optInt("duration", 0) > 0) {
                        subTitle = appLevel.formatLocalizedString(StringRes.min_read_time, "min_read_time", object.optInt("duration", 0));
                    }
                    break;
                case "discussion":
                    resource = DrawableRes.ic_discussion;
                    break;
                case "label":
                    resource = DrawableRes.empty_image;
                    break;
                case "aiheading":
                    resource = DrawableRes.ic_clock_outline_grey;
                    // This parser uses the localized string, while the other two put the literal
                    // text in the subtitle.
                    subTitle = appLevel.getLocalizedString(StringRes.coming_soon, "coming_soon");
                    break;
                default:
                    resource = DrawableRes.ic_article_new;
                    break;
            }
            // No sample or sdcard exemption here; this parser runs only on online or cached
            // reports.
            if (isControlledFlow) {
                tocItem.setLocked2(!tocItem.isCompleted());
            } else if (prerequisitePending) {
                tocItem.setLocked2(!tocItem.isCompleted());
            } else if (tocItem.isPrerequisite() && !tocItem.isCompleted()) {
                prerequisitePending = true;
                tocItem.setLocked2(false);
            } else {
                tocItem.setLocked2(false);
            }

            tocItem.setResourceId(resource);

            tocItem.setSubTitle(subTitle);
            tocItem.setShowDownloadIcon(eligibleForDownload);

            return tocItem;
        }

        /**
         * Same as parseItemWithProgress but for a report keyed by item id, so the caller passes
         * the item's own progress object directly. When it is null, the item is incomplete, with
         * 100 time spent, no seek position and empty post data, and completedItems is not raised.
         */
        private CourseTocItem parseItemWithProgressObject(JSONObject object, JSONObject progress) throws JSONException {
            CourseTocItem tocItem = new CourseTocItem();

            if (testStatuses != null && testStatuses.containsKey(object.getString("id"))) {
                tocItem.setTestStatus((String) testStatuses.get(object.getString("id")));
            }

            tocItem.setNewItem(newItemIds != null && newItemIds.contains(object.getString("id")));
            if (contentScheduled) {
                if (schedulingType.equalsIgnoreCase("fixedDates") && object.has("dripDate")) {
                    long endDate = object.optLong("dripEndDate", 0);
                    tocItem.setDripEndDate(endDate);
                    long dripDate = object.getLong("dripDate");
                    tocItem.setDripdate(dripDate);
                    if (endDate > 0) {
                        tocItem.setLocked(serverNow < dripDate || serverNow > endDate);
                    } else if (dripDate > serverNow) {
                        tocItem.setLocked(true);
                    }
                } else if (schedulingType.equalsIgnoreCase("enrollmentWise") && object.has("dripDays")) {
                    int dripDays = object.getInt("dripDays");
                    int dripTotalDays = object.optInt("dripTotalDays", 0);
                    tocItem.setDripDays(dripDays);
                    tocItem.setDripTotalDays(dripTotalDays);
                    long dipDate = courseStartTime + ((long) dripDays * 24 * 60 * 60 * 1000L);
                    if (dripTotalDays > 0) {
                        long endDate = courseStartTime + ((long) (dripDays + dripTotalDays) * 24 * 60 * 60 * 1000L);
                        tocItem.setLocked(serverNow < dipDate || serverNow > endDate);
                    } else {
                        tocItem.setLocked(serverNow < dipDate);
                    }
                }
            }
            tocItem.setForceVideoCompletion(forceVideoCompletion);
            tocItem.setId(object.getString("id"));
            tocItem.setType(object.getString("type"));
            if (object.has("liveclassType")) {
                tocItem.setLiveClassType(object.getString("liveclassType"));
            }
            tocItem.setTitle(object.getString("title"));
            tocItem.setPrerequisite(object.optBoolean("prerequisite", false));
            boolean locked = tocItem.isLocked();
            String downloadStatus = resolveDownloadStatus(locked, object.getString("id"));
            tocItem.setDownloadStatus(downloadStatus);
            tocItem.setPostInstruction(object.optString("instructions", ""));
            if (progress != null) {
                boolean completed = progress.optBoolean("completed", false);
                if (completed) {
                    tocItem.setCompleted(true);
                    completedItems++;
                } else {
                    tocItem.setCompleted(false);
                }
                tocItem.setTotalTimeSpent(progress.optInt("totalTime", 0));
                tocItem.setVideoSeekPosition(progress.optLong("seekTime", 0l));
                tocItem.setPostId(progress.optString("postId", ""));
                tocItem.setCommentId(progress.optString("commentId", ""));
                if (progress.has("activityData")) {
                    tocItem.setActivityDataJson((progress.getJSONObject("activityData").toString()));
                }
            } else {
                tocItem.setCompleted(false);
                tocItem.setTotalTimeSpent(100);
                tocItem.setVideoSeekPosition(0l);
                tocItem.setPostId("");
                tocItem.setCommentId("");
                tocItem.setPostInstruction(object.optString("instructions", ""));
                tocItem.setActivityDataJson("");
            }

            String type = tocItem.getType();
            String subTitle = "";
            int resource;
            boolean eligibleForDownload = false;
            switch (type) {
                case "video":
                    resource = DrawableRes.ic_graphy_video_new;
                    tocItem.setVideoType(object.optString("videoType", "upload"));
                    eligibleForDownload = tocItem.getVideoType().equalsIgnoreCase("upload");
                    tocItem.setVideoDuration((int) (object.optDouble("duration", 0.0) * 60));
                    if (object.optDouble("duration", 0.0) > 0) {
                        subTitle = AppUtility.formatDurationHms((int) (object.optDouble("duration", 0.0) * 60));
                    }
                    break;
                case "pdf":
                    resource = DrawableRes.ic_pdf_new;
                    eligibleForDownload = true;
                    if (object.optInt("pages", 0) > 0) {
                        subTitle = appLevel.formatLocalizedString(StringRes.pages_count, "pages_count", object.optInt("pages", 0));
                    }
                    break;
                case "scorm":
                    resource = DrawableRes.ic_scorm_new;
                    break;
                case "activity":
                case "form":
                    resource = DrawableRes.ic_form_new;
                    break;
                case "code":
                    resource = DrawableRes.ic_codes;
                    break;
                case "file":
                    resource = DrawableRes.ic_file_new;
                    break;
                case "link":
                    resource = DrawableRes.ic_link_new;
                    break;
                case "liveclass":
                    resource = DrawableRes.ic_live_class_new;
                    break;
                case "audio":
                    resource = DrawableRes.ic_audio_new;
                    eligibleForDownload = true;
                    if (object.optDouble("duration", 0.0) > 0) {
                        subTitle = AppUtility.formatDurationHms((int) (object.optDouble("duration", 0.0) * 60));
                    }
                    break;
                case "livetest":
                    resource = DrawableRes.ic_quiz_new;
                    subTitle = "";
                    break;
                case "assignment":
                    resource = DrawableRes.ic_assignment_new;
                    subTitle = "";
                    break;
                case "assessment":
                    resource = DrawableRes.ic_quiz_new;
                    if (object.optInt("questions", 0) > 0) {
                        subTitle = appLevel.formatLocalizedString(StringRes.questionscount, "questionscount", object.optInt("questions", 0) + "");
                    }
                    break;
                case "article":
                    resource = DrawableRes.ic_article_new;
                    if (object.optInt("duration", 0) > 0) {
                        subTitle = appLevel.formatLocalizedString(StringRes.min_read_time, "min_read_time", object.optInt("duration", 0));
                    }
                    break;
                case "discussion":
                    resource = DrawableRes.ic_discussion;
                    break;
                case "label":
                    resource = DrawableRes.empty_image;
                    break;
                case "aiheading":
                    resource = DrawableRes.ic_clock_outline_grey;
                    subTitle = "Coming soon";
                    break;
                default:
                    resource = DrawableRes.ic_article_new;
                    break;
            }
            if (isControlledFlow) {
                tocItem.setLocked2(!tocItem.isCompleted());
            } else if (prerequisitePending) {
                tocItem.setLocked2(!tocItem.isCompleted());
            } else if (tocItem.isPrerequisite() && !tocItem.isCompleted()) {
                prerequisitePending = true;
                tocItem.setLocked2(false);
            } else {
                tocItem.setLocked2(false);
            }
            tocItem.setResourceId(resource);
            tocItem.setSubTitle(subTitle);
            tocItem.setShowDownloadIcon(eligibleForDownload);
            return tocItem;
        }

        /**
         * Synthetic last entry of type "certificate" with an empty id and no download icon. It is
         * unlocked, not a prerequisite, and ends incomplete because the final setCompleted call
         * passes false.
         */
        private CourseTocItem createCertificateItem() {

            CourseTocItem tocItem = new CourseTocItem();
            tocItem.setTitle(appLevel.getLocalizedString(StringRes.download_certificate, "download_certificate"));
            tocItem.setType("certificate");
            tocItem.setResourceId(DrawableRes.ic_certificate_new);
            tocItem.setShowDownloadIcon(false);
            tocItem.setNewItem(false);
            tocItem.setCompleted(true);
            tocItem.setDownloadStatus("NONE");
            tocItem.setPostInstruction("");
            tocItem.setLocked(false);
            tocItem.setPrerequisite(false);
            tocItem.setTotalTimeSpent(0);
            tocItem.setCompleted(false);
            tocItem.setVideoSeekPosition(0l);
            tocItem.setVideoType("");
            tocItem.setPostId("");
            tocItem.setCommentId("");
            tocItem.setId("");
            tocItem.setSubTitle("");
            return tocItem;
        }

        /**
         * Parses a full course response, online or from the cached file. It reads the course
         * flags, live test and class statuses and the live class window, then picks a progress
         * report. Finally it rebuilds tocItems with the counters and appends the certificate and
         * happening-soon parents. Any JSONException is logged and leaves status unchanged.
         */
        private void parseResource(String resultJson, boolean offline) {
            try {
                JSONObject object = new JSONObject(resultJson);
                JSONObject resource = object.getJSONObject("galridex:resource");
                if (resource.has("galridex:offlineUsageMobile")) {
                    isItemDownloadable = resource.optBoolean("galridex:offlineUsageMobile");
                }
                reviewsAllowed = resource.optBoolean("galridex:allowReviews", true);
                bookmarkEnabled = bookmarkSupport && resource.optBoolean("galridex:bookmarkSupport", true);

                // Both the course flag and the org's community setting must be on.
                communityEnabled = resource.optBoolean("communityEnabled", false) && session.isOrgCommunityEnabled();

                String availableFor = resource.optString("galridex:courseAvailability", "");
                availableOnAndroid = (resource.optBoolean("galridex:availableForAndroid", true)
                        || resource.optBoolean("galridex:availableForPrivate", false));
                // This second assignment decides the value: it is true when courseAvailability is
                // empty or contains "all", "android" or "mobile". A value of "web" gives false,
                // and onFetchResult then toasts and finishes.
                availableOnAndroid = availableFor.isEmpty() || availableFor.contains("all") || availableFor.contains("android") || availableFor.contains("mobile");

                certificateEnabled = resource.optBoolean("galridex:certificate", false);
                String certificateGenType = resource.optString("galridex:certificateGenType", "Automatic");
                // sequentialAccess can only turn controlled flow on; a course-type or org setting
                // from onCreate is never turned off.
                isControlledFlow = isControlledFlow || resource.optBoolean("galridex:sequentialAccess", false);
                allowDiscussionsInCourse = resource.optBoolean("galridex:allowDiscussions", true);
                // Needs the course flag, the org discussions option, and org community off,
                // because community replaces discussions.
                discussionsAllowed = resource.optBoolean("galridex:allowDiscussions", true) && discussionsEnabled && !session.isOrgCommunityEnabled();
                // Both objects map item ids to objects with a status field; only that string is
                // kept.
                if (object.has("livetests")) {
                    testStatuses = new HashMap<String, String>();
                    JSONObject jsonObject = object.getJSONObject("livetests");
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        testStatuses.put(key, jsonObject.getJSONObject(key).getString("status"));
                    }
                }
                if (object.has("liveclasses")) {
                    if (testStatuses == null)
                        testStatuses = new HashMap<String, String>();
                    JSONObject jsonObject = object.getJSONObject("liveclasses");
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        testStatuses.put(key, jsonObject.getJSONObject(key).getString("status"));
                    }
                }
                // Keeps classes that started less than 60 minutes ago or start within 24 hours,
                // measured against the device clock at parse time. For example, a class 30 minutes
                // past start (diff -1,800,000) is kept, one 25 hours away (90,000,000 >
                // 86,400,000) is dropped, and a diff of exactly 0 matches neither branch.
                if (object.has("liveclasssStartTimeJson")) {
                    liveClassTimes = new HashMap<>();
                    JSONObject jsonObject = object.getJSONObject("liveclasssStartTimeJson");
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        long startTime = jsonObject.getJSONObject(key).getLong("startTime");
                        long endTime = 0;
                        // An end time is read only when endedAt is an object holding an ISO date
                        // under "$date"; otherwise it stays 0, meaning not ended.
                        if (jsonObject.getJSONObject(key).has("endedAt") && (jsonObject.getJSONObject(key).get("endedAt") instanceof JSONObject)) {
                            endTime = CourseTocUtils.parseIsoDateToMillis(jsonObject.getJSONObject(key).getJSONObject("endedAt").getString("$date"));
                        }
                        long openGap, diff = startTime - System.currentTimeMillis();
                        if (diff < 0) {
                            openGap = 1000 * 60 * 60; // gap 60 minutes
                            long timeDiff = Math.abs(diff);
                            if (timeDiff < openGap) {
                                liveClassTimes.put(key, new LiveClassTimeModel(startTime, diff, endTime));
                            }
                        } else if (diff > 0) {
                            openGap = 1000 * 60 * 60 * 24 * 1; // gap 1 day
                            if (diff < openGap) {
                                liveClassTimes.put(key, new LiveClassTimeModel(startTime, diff, endTime));
                            }
                        }
                    }
                }
                // Only fills a title the intent did not supply. The offline analytics record
                // matches onStart's so it still happens once when the title arrives late.
                if (courseTitle.isEmpty()) {
                    courseTitle = resource.getString("galridex:title");
                    if (!AppUtility.isNetworkConnected(CourseTocActivity2.this) && !isSample && !titleSaved) {
                        if (courseTitle != null && !courseTitle.isEmpty()) {
                            titleSaved = true;
                            session.recordCourseAnalytics(courseId, courseTitle, true);
                        }
                    }
                }

                if (object.has("discussionCircles") && object.getJSONArray("discussionCircles").length() > 0) {
                    discussionCircle = object.getJSONArray("discussionCircles").getString(0);
                }

                // Downloaded or cached loads use the report saved in the session. Online loads
                // take reports from the response and save it, wrapped with the course id, for
                // later offline use. A missing saved report sets "no_internet" and returns before
                // tocItems is touched, so the previous list stays.
                JSONObject courseReport;
                if (isDownloaded || offline) {
                    courseReport = session.getCourseReport(courseId);

                    if (courseReport != null && courseReport.has("discussionCircles") && courseReport.getJSONArray("discussionCircles").length() > 0) {
                        discussionCircle = courseReport.getJSONArray("discussionCircles").getString(0);
                    }

                    if (courseReport == null) {
                        status = "no_internet";
                        return;
                    }
                } else {
                    courseReport = object.getJSONObject("reports");
                    JSONObject toSave = new JSONObject();
                    toSave.put("course_id", courseId);
                    toSave.put("report", courseReport);
                    session.saveCourseReport(courseId, toSave);
                }

                // A blacklist disables the certificate. Manual generation shows it only when the
                // report has certificateDetails; automatic keeps the course flag.
                if (courseReport.has("blacklistCertificate")) {
                    certificateEnabled = false;
                } else if (certificateEnabled && certificateGenType.equalsIgnoreCase("manual")) {
                    certificateEnabled = courseReport.has("certificateDetails");
                }

                // The scheduling fields are read only when scheduling is on. courseStartTime comes
                // from the response's reports object even when courseReport came from the session.
                contentScheduled = resource.optBoolean("galridex:contentScheduling", false);
                forceVideoCompletion = resource.optBoolean("galridex:forceVideoCompletion", false);
                if (contentScheduled) {
                    schedulingType = resource.optString("galridex:contentSchedulingType", null);
                    serverNow = object.optLong("nowDate", 0);
                    JSONObject reports = object.getJSONObject("reports");
                    courseStartTime = reports.optLong("startDate", 0);
                }

                JSONArray courseItems;
                // Top-level outline entries; each becomes one parent, with any child items inside
                // it.
                JSONArray outlines = resource.getJSONArray("galridex:items");

                // Lists and counters are cleared so that a reload does not add to earlier results.
                tocItems.clear();
                happeningSoonItems.clear();
                happeningSoonParent = null;
                totalItems = 0;
                completedItems = 0;
                // The report's courseItems is either an array of progress entries or an object
                // keyed by item id; each form has its own parser and loop.
                if (courseReport.get("courseItems") instanceof JSONArray) {
                    courseItems = courseReport.getJSONArray("courseItems");
                    for (int i = 0; i < outlines.length(); i++) {
                        JSONObject jsonObject = outlines.getJSONObject(i);
                        if (!jsonObject.getString("type").equalsIgnoreCase("label"))
                            totalItems += 1;
                        // parseItemWithProgress raises completedItems for each completed item, so
                        // completedItems and totalItems are both built up during this loop;
                        // both are reset before it, so each load starts from zero.
                        CourseTocItem tocItem = parseItemWithProgress(jsonObject, courseItems);
                        // Top-level live classes are classified too; children are classified
                        // inside the type switch below.
                        if (tocItem.getType().equalsIgnoreCase("liveclass")) {
                            classifyLiveClass(tocItem);
                        }
                        JSONArray subItems;
                        CourseTocParent parent;
                        // A section with child items: children are parsed and counted by type for
                        // the section subtitle. Non-label children also add to totalItems.
                        if (jsonObject.has("items") && jsonObject.get("items") instanceof JSONArray) {
                            subItems = jsonObject.getJSONArray("items");
                            ArrayList<CourseTocItem> itemList = new ArrayList<>();
                            int totalQuiz = 0, totalLiveClass = 0, totalVideo = 0, totalPdf = 0, totalOthers = 0;
                            for (int j = 0; j < subItems.length(); j++) {
                                JSONObject jsonObject1 = subItems.getJSONObject(j);
                                if (!jsonObject1.getString("type").equalsIgnoreCase("label"))
                                    totalItems += 1;
                                CourseTocItem tocItem1 = parseItemWithProgress(jsonObject1, courseItems);
                                String type1 = tocItem1.getType();
                                // Checked in order: exact "video", then quiz-like types, then pdf,
                                // then live class, and everything else goes to others. Only the
                                // live-class branch classifies the child for the happening-soon
                                // list.
                                if (type1.equals("video")) {
                                    totalVideo = totalVideo + 1;
                                } else if (type1.equals("assessment") || type1.contains("livetest") || type1.contains("assignment")) {
                                    totalQuiz = totalQuiz + 1;
                                } else if (type1.contains("pdf")) {
                                    totalPdf = totalPdf + 1;
                                } else if (type1.contains("liveclass")) {
                                    classifyLiveClass(tocItem1);
                                    totalLiveClass = totalLiveClass + 1;
                                } else {
                                    totalOthers = totalOthers + 1;
                                }
                                itemList.add(tocItem1);
                            }
                            // Only label parents get the count summary. Arguments go in the order
                            // video, pdf, others, quiz, live class, so 2 videos, 1 assessment and
                            // 1 pdf pass (2, 1, 0, 1, 0).
                            if (tocItem.getType().equals("label")) {
                                String labelSummary = AppUtility.buildCountLabel(totalVideo, totalPdf, totalOthers, totalQuiz, totalLiveClass);
                                tocItem.setSubTitle(labelSummary);
                            }
                            parent = new CourseTocParent(tocItem, itemList);
                        } else {
                            parent = new CourseTocParent(tocItem, null);
                        }
                        tocItems.add(parent);
                    }
                } else {
                    // map based data
                    JSONObject courseObjItems = courseReport.getJSONObject("courseItems");
                    for (int i = 0; i < outlines.length(); i++) {
                        JSONObject jsonObject = outlines.getJSONObject(i);
                        if (!jsonObject.getString("type").equalsIgnoreCase("label"))
                            totalItems += 1;
                        // optJSONObject returns null when the item has no progress entry, and
                        // parseItemWithProgressObject handles that case.
                        CourseTocItem tocItem = parseItemWithProgressObject(jsonObject, courseObjItems.optJSONObject(jsonObject.getString("id")));
                        if (tocItem.getType().equalsIgnoreCase("liveclass")) {
                            classifyLiveClass(tocItem);
                        }
                        JSONArray subItems;
                        CourseTocParent parent;
                        if (jsonObject.has("items") && jsonObject.get("items") instanceof JSONArray) {
                            subItems = jsonObject.getJSONArray("items");
                            ArrayList<CourseTocItem> itemList = new ArrayList<>();

                            int totalQuiz = 0, totalLiveClass = 0, totalVideo = 0, totalPdf = 0, totalOthers = 0;
                            for (int j = 0; j < subItems.length(); j++) {
                                JSONObject jsonObject1 = subItems.getJSONObject(j);
                                if (!jsonObject1.getString("type").equalsIgnoreCase("label"))
                                    totalItems += 1;
                                CourseTocItem tocItem1 = parseItemWithProgressObject(jsonObject1, courseObjItems.optJSONObject(jsonObject1.getString("id")));
                                String type1 = tocItem1.getType();
                                if (type1.equals("video")) {
                                    totalVideo = totalVideo + 1;
                                } else if (type1.equals("assessment") || type1.contains("livetest") || type1.contains("assignment")) {
                                    totalQuiz = totalQuiz + 1;
                                } else if (type1.contains("pdf")) {
                                    totalPdf = totalPdf + 1;
                                } else if (type1.contains("liveclass")) {
                                    classifyLiveClass(tocItem1);
                                    totalLiveClass = totalLiveClass + 1;
                                } else {
                                    totalOthers = totalOthers + 1;
                                }
                                itemList.add(tocItem1);
                            }
                            if (tocItem.getType().equals("label")) {
                                String labelSummary = AppUtility.buildCountLabel(totalVideo, totalPdf, totalOthers, totalQuiz, totalLiveClass);
                                tocItem.setSubTitle(labelSummary);
                            }
                            parent = new CourseTocParent(tocItem, itemList);
                        } else {
                            parent = new CourseTocParent(tocItem, null);
                        }
                        tocItems.add(parent);
                    }
                }

                // Appended after every section, so it is always last; the happening-soon parent is
                // inserted at the front later.
                if (certificateEnabled) {
                    tocItems.add(new CourseTocParent(createCertificateItem(), null));
                }

                // Built here but not added to tocItems; onFetchResult inserts it at index 0 and
                // shows the child count in the badge.
                if (happeningSoonItems.size() > 0) {
                    CourseTocItem hsItem = new CourseTocItem();
                    hsItem.setTitle("Happening soon");
                    hsItem.setType("label");
                    hsItem.setIsHappeningSoon(true);
                    hsItem.setId("happeningSoon");
                    happeningSoonParent = new CourseTocParent(hsItem, CourseTocUtils.sortTocItems(happeningSoonItems));
                }
                // Reached only when the whole parse succeeds.
                status = "true";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sample TOC: no controlled flow, and discussions need the intent's ALLOW_DISCUSSION flag
         * plus the org conditions. Counters and happeningSoonItems are not touched. On a first
         * load totalItems stays 0, so onFetchResult hides the progress views. Live classes are not
         * classified.
         */
        private void parseSampleToc(JSONArray response) throws JSONException {
            isControlledFlow = false;
            discussionsAllowed = discussionsEnabled && getIntent().getBooleanExtra("ALLOW_DISCUSSION", true) && !session.isOrgCommunityEnabled();
            tocItems.clear();
            for (int i = 0; i < response.length(); i++) {
                JSONObject object = response.getJSONObject(i);
                CourseTocItem tocItem = parseItem(object);
                CourseTocParent parent;
                if (object.has("items") && object.get("items") instanceof JSONArray) {
                    JSONArray itemArray = object.getJSONArray("items");
                    ArrayList<CourseTocItem> itemList = new ArrayList<>();
                    int totalQuiz = 0, totalLiveClass = 0, totalVideo = 0, totalPdf = 0, totalOthers = 0;
                    for (int j = 0; j < itemArray.length(); j++) {
                        JSONObject jsonObject = itemArray.getJSONObject(j);
                        CourseTocItem tocItem1 = parseItem(jsonObject);
                        String typeString = tocItem1.getType();
                        if (typeString.equals("video")) {
                            totalVideo = totalVideo + 1;
                        } else if (typeString.equals("assessment") || typeString.contains("livetest") || typeString.contains("assignment")) {
                            totalQuiz = totalQuiz + 1;
                        } else if (typeString.contains("pdf")) {
                            totalPdf = totalPdf + 1;
                        } else if (typeString.contains("liveclass")) {
                            totalLiveClass = totalLiveClass + 1;
                        } else {
                            totalOthers = totalOthers + 1;
                        }
                        itemList.add(tocItem1);
                    }

                    if (tocItem.getType().equals("label")) {
                        String labelSummary = AppUtility.buildCountLabel(totalVideo, totalPdf, totalOthers, totalQuiz, totalLiveClass);
                        tocItem.setSubTitle(labelSummary);
                    }
                    parent = new CourseTocParent(tocItem, itemList);

                } else {
                    parent = new CourseTocParent(tocItem, null);
                }
                tocItems.add(parent);
            }

            status = "true";
        }

        /**
         * A status of "live" adds the class as live. Otherwise a class in liveClassTimes counts as
         * ended when it has an end time that is now past. Started classes join unless ended, and
         * for the type tested first only within 20 minutes of start. Upcoming classes join with an
         * "upcoming" subtitle. Classes in neither case are left unchanged.
         */
        private void classifyLiveClass(CourseTocItem tocItem) {
            if (tocItem.getTestStatus() != null && tocItem.getTestStatus().equalsIgnoreCase("live")) {
                tocItem.setSubTitle(getResources().getString(StringRes.live_status));
                tocItem.setLive(true);
                tocItem.setIsHappeningSoon(true);
                if (liveClassTimes != null && liveClassTimes.containsKey(tocItem.getId())) {
                    tocItem.setStartTime(liveClassTimes.get(tocItem.getId()).getStartTime());
                }
                happeningSoonItems.add(tocItem);
            } else if (liveClassTimes != null && liveClassTimes.containsKey(tocItem.getId())) {
                // timeDiff was measured when parseResource ran, but the end check uses the current
                // time.
                long timeDiff = liveClassTimes.get(tocItem.getId()).getTimeDiff();
                long classEndTime = liveClassTimes.get(tocItem.getId()).getEndTime();
                boolean classEnded = false;
                if (classEndTime > 0) {
                    if (System.currentTimeMillis() >= classEndTime) {
                        classEnded = true;
                    }
                }
                // live class started
                if (timeDiff <= 0) {
                    long timeDiffWithoutSign = Math.abs(timeDiff);
                    // For example, such a class 25 minutes past start has 1,500,000 ≥ 1,200,000
                    // and is left out, although liveClassTimes still holds it.
                    if (tocItem.getLiveClassType().equalsIgnoreCase("graphylive") && timeDiffWithoutSign < 1000 * 60 * 20 && !classEnded) {
                        tocItem.setSubTitle("");
                        tocItem.setIsHappeningSoon(true);
                        happeningSoonItems.add(tocItem);
                    } else if (!tocItem.getLiveClassType().equalsIgnoreCase("graphylive") && !classEnded) {
                        tocItem.setSubTitle("");
                        tocItem.setIsHappeningSoon(true);
                        happeningSoonItems.add(tocItem);
                    }
                }
                // upcoming
                else {
                    if (!classEnded) {
                        tocItem.setSubTitle(getResources().getString(StringRes.upcoming));
                        tocItem.setIsHappeningSoon(true);
                        happeningSoonItems.add(tocItem);
                    }
                }
                // Copied for every class found in liveClassTimes, whether or not it joined the
                // list.
                tocItem.setStartTime(liveClassTimes.get(tocItem.getId()).getStartTime());
            }
        }

        /**
         * Chooses the TOC source and returns status. Samples use the COURSE_TOC_ITEMS extra or GET
         * courses/{id}/toc. Downloads decrypt the local package. Online courses use GET
         * courses/{id}/get. Offline special-type courses read the cached course_toc.json, and
         * anything else is "no_internet".
         */
        protected String fetchToc(String... params) {
            if (isSample) {
                try {
                    String sampleToc = getIntent().getStringExtra("COURSE_TOC_ITEMS");
                    if (sampleToc == null || TextUtils.isEmpty(sampleToc)) {
                        // Placeholder so that response is never null when the request throws; its
                        // status code is then not 200, so parsing is skipped.
                        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                        HashMap headers = new HashMap<>();
                        try {
                            response = ApiClient.doGetWithSession("courses/" + courseId + "/toc", headers, false);
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                            status = "false";
                        }
                        // A non-200 answer or a body without "toc" leaves status as it was, which
                        // onFetchResult reports as a generic error.
                        if (response.getStatusCode() == 200) {
                            JSONObject object = new JSONObject(response.getBody());
                            if (object.has("toc"))
                                parseSampleToc(object.optJSONArray("toc"));
                        }
                    } else {
                        parseSampleToc(new JSONArray(sampleToc));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (isDownloaded) {
                CourseDecryptManager driver;
                // sdcard courses decrypt through the document found in onCreate, all others
                // through coursePath.
                if (courseType.equalsIgnoreCase("sdcard")) {
                    driver = CourseDecryptManager.forDocument(CourseTocActivity2.this, courseId, courseDocument);
                } else {
                    driver = CourseDecryptManager.forPath(courseId, coursePath);
                }
                try {
                    String resultJson = driver.readCourseJson(courseId);
                    parseOfflineResource(resultJson);
                } catch (IOException | InvalidKeyException | NoSuchAlgorithmException |
                         NoSuchPaddingException e) {
                    e.printStackTrace();
                }
            } else {
                String path = session.getDownloadBasePath(courseType);
                if (AppUtility.isNetworkConnected(CourseTocActivity2.this)) {
                    ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                    HashMap headers = new HashMap<>();
                    try {
                        response = ApiClient.doGetWithSession("courses/" + courseId + "/get", headers, true);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                        status = "false";
                    }

                    // Tested before the status code, because this body text alone marks a session
                    // mismatch.
                    if (response.getBody().equals("Auth token do not match")) {
                        status = "Auth token do not match";
                        return status;
                    }
                    // HTTP 424 is how this API reports an expired course; onFetchResult then shows
                    // a toast and closes.
                    if (response.getStatusCode() == 424) {
                        status = "expired";
                        return status;
                    }
                    if (response.getStatusCode() == 200) {
                        // The raw body is cached for offline use only for special course types
                        // with a base path set. A write failure is logged and parsing goes on.
                        if (path.length() > 0) {
                            if (AppUtility.isSpecialType(courseType)) {
                                try {
                                    saveTocToFile(response.getBody(), path);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        parseResource(response.getBody(), false);
                    } else {
                        status = "false";
                    }
                } else if (path.length() > 0 && AppUtility.isSpecialType(courseType)) {
                    // Same location saveTocToFile writes to, so a course opened online once can
                    // load later without a connection.
                    File tocFile = new File(path + File.separator + appLevel.getUserId() + File.separator + courseId + File.separator + "course_toc.json");
                    if (tocFile.exists()) {
                        // The stream is closed by try-with-resources and the bytes are decoded as
                        // UTF-8. Any failure is logged, and the status stays "", which shows a
                        // generic error.
                        try (FileInputStream tocStream = new FileInputStream(tocFile)) {
                            byte[] toc = IOUtils.toByteArray(tocStream);
                            String resultJson = new String(toc, StandardCharsets.UTF_8);
                            parseResource(resultJson, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    status = "no_internet";
                }
            }
            return status;
        }

        /**
         * Decrypted packages carry no progress, so items are parsed with parseItem and all appear
         * completed. completedItems is neither reset nor raised, so a first load shows 0 percent.
         * sdcard courses never use controlled flow, and video completion is never forced.
         */
        private void parseOfflineResource(String resultJson) {
            try {
                JSONObject object = new JSONObject(resultJson);
                JSONObject resource = object.getJSONObject("galridex:resource");
                if (resource.has("galridex:offlineUsageMobile")) {
                    isItemDownloadable = resource.optBoolean("galridex:offlineUsageMobile");
                }
                reviewsAllowed = resource.optBoolean("galridex:allowReviews", true);
                bookmarkEnabled = bookmarkSupport && resource.optBoolean("galridex:bookmarkSupport", true);
                certificateEnabled = resource.optBoolean("galridex:certificate", false);
                allowDiscussionsInCourse = resource.optBoolean("galridex:allowDiscussions", true);
                discussionsAllowed = resource.optBoolean("galridex:allowDiscussions", true) && discussionsEnabled && !session.isOrgCommunityEnabled();
                if (courseType.equalsIgnoreCase("sdcard")) {
                    isControlledFlow = false;
                } else {
                    isControlledFlow = isControlledFlow || resource.optBoolean("galridex:sequentialAccess", false);
                }

                JSONArray courseItems = resource.getJSONArray("galridex:items");

                if (object.has("discussionCircles") && object.getJSONArray("discussionCircles").length() > 0) {
                    discussionCircle = object.getJSONArray("discussionCircles").getString(0);
                }

                // Forced off before items are parsed, so no downloaded item requires watching
                // videos to the end.
                forceVideoCompletion = false;
                contentScheduled = resource.optBoolean("galridex:contentScheduling", false);
                if (contentScheduled) {
                    schedulingType = resource.optString("galridex:contentSchedulingType", null);
                    serverNow = object.optLong("nowDate", 0);
                    JSONObject reports = object.getJSONObject("reports");
                    courseStartTime = reports.optLong("startDate", 0);
                }

                // Only the list and totalItems are reset; happeningSoonItems and live class
                // classification are not used on this path.
                tocItems.clear();
                totalItems = 0;

                for (int i = 0; i < courseItems.length(); i++) {
                    JSONObject jsonObject = courseItems.getJSONObject(i);
                    CourseTocItem tocItem = parseItem(jsonObject);
                    if (!tocItem.getType().equalsIgnoreCase("label"))
                        totalItems += 1;
                    CourseTocParent parent;
                    if (jsonObject.has("items") && jsonObject.get("items") instanceof JSONArray) {
                        JSONArray subItems = jsonObject.getJSONArray("items");
                        ArrayList<CourseTocItem> itemList = new ArrayList<>();
                        int totalQuiz = 0, totalLiveClass = 0, totalVideo = 0, totalPdf = 0, totalOthers = 0;
                        for (int j = 0; j < subItems.length(); j++) {
                            CourseTocItem tocItem1 = parseItem(subItems.getJSONObject(j));
                            String type1 = tocItem1.getType();
                            if (!type1.equalsIgnoreCase("label"))
                                totalItems += 1;
                            if (type1.equals("video")) {
                                totalVideo = totalVideo + 1;
                            } else if (type1.equals("assessment") || type1.contains("livetest") || type1.contains("assignment")) {
                                totalQuiz = totalQuiz + 1;
                            } else if (type1.contains("pdf")) {
                                totalPdf = totalPdf + 1;
                            } else if (type1.contains("liveclass")) {
                                totalLiveClass = totalLiveClass + 1;
                            } else {
                                totalOthers = totalOthers + 1;
                            }
                            itemList.add(tocItem1);
                        }
                        if (tocItem.getType().equals("label")) {
                            String labelSummary = AppUtility.buildCountLabel(totalVideo, totalPdf, totalOthers, totalQuiz, totalLiveClass);
                            tocItem.setSubTitle(labelSummary);
                        }
                        parent = new CourseTocParent(tocItem, itemList);
                    } else {
                        parent = new CourseTocParent(tocItem, null);
                    }
                    tocItems.add(parent);
                }
                if (certificateEnabled) {
                    tocItems.add(new CourseTocParent(createCertificateItem(), null));
                }
                status = "true";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs fetchToc on a pool thread. The cast holds because startLoadingToc always passes a
         * String array.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchToc((String[]) objects);
        }

        /**
         * Runs on the UI thread with fetchToc's return value, which is the same string as status.
         * A finishing activity is left alone. Auth mismatch redirects to login, expiry toasts, and
         * success builds the screen; "no_internet" and everything else only toast.
         */
        protected void onFetchResult(String result) {
            if (isFinishing()) {
                return;
            }
            loadingShimmer.setVisibility(View.GONE);
            // Cleared so the next parse pass starts without a pending prerequisite.
            prerequisitePending = false;
            if (status.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtility.redirectToSecondLogin(CourseTocActivity2.this);
                finish();
            } else if (status.equals("expired")) {
                this.cancel(true);
                Toast.makeText(CourseTocActivity2.this,
                        appLevel.getLocalizedString(StringRes.course_expired_msg, "course_expired_msg"), Toast.LENGTH_SHORT).show();

                finish();
            } else if (result.equals("true")) {
                // A course unavailable on this platform is announced and the screen closes,
                // whatever was parsed.
                if (availableOnAndroid) {
                    titleView.setText(courseTitle);
                    // For example, 5 completed of 8 gives 500/8 = 62 percent; with no countable
                    // items the progress views are hidden.
                    if (totalItems > 0) {
                        int percentageCompleted = completedItems * 100 / totalItems;
                        updateProgressOnUi(percentageCompleted);
                    } else {
                        progressText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    ItemsCache itemsCache = ItemsCache.getInstance(courseId);
                    // Inserted before caching so the happening-soon section is first in the shared
                    // list; the badge shows its child count.
                    if (happeningSoonParent != null) {
                        tocItems.add(0, happeningSoonParent);
                        liveClassCountView.setText(String.valueOf(happeningSoonParent.getChildList().size()));
                    }
                    // The fragment's Bundle holds only scalar settings; the item list goes to
                    // ItemsCache under this course id.
                    itemsCache.setItems(tocItems);
                    FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                    // Each successful load builds a new fragment and replaces the old one in
                    // toc_frame. commitAllowingStateLoss keeps a load that finishes after state
                    // was saved from throwing.
                    Fragment f1 = new CourseTocFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("COURSE_PATH", coursePath);
                    bundle.putString("COURSE_ID", courseId);
                    bundle.putString("TITLE", courseTitle);
                    bundle.putString("COURSE_TYPE", courseType);
                    bundle.putBoolean("IS_CONTROLLED_FLOW", isControlledFlow);
                    bundle.putBoolean("IS_DOWNLOADED", isDownloaded);
                    bundle.putBoolean("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
                    bundle.putBoolean("IS_SAMPLE", isSample);
                    bundle.putBoolean("ALLOW_DISCUSSION_IN_COURSE", allowDiscussionsInCourse);
                    bundle.putBoolean("BOOKMARK_SUPPORT", bookmarkEnabled);
                    bundle.putString("SAMPLE_SECTIONS", sampleSections);
                    // The page number is passed only along with an item to open, and only when
                    // positive.
                    if (openItemId != null && openItemId.length() > 0) {
                        bundle.putString("OPEN_ITEM", openItemId);
                        if (goToPage > 0) {
                            bundle.putInt("GO_TO_PAGE", goToPage);
                        }
                    }
                    f1.setArguments(bundle);
                    transaction1.replace(IdRes.toc_frame, f1);
                    transaction1.commitAllowingStateLoss();
                    if (openDiscussionOnLoad) {
                        Intent i = new Intent(CourseTocActivity2.this, CourseItemDiscussionActivity.class);
                        i.putExtra("ITEM_ID", "");
                        i.putExtra("ITEM_TITLE", "");
                        i.putExtra("COURSE_ID", courseId);
                        i.putExtra("IS_SAMPLE", isSample);
                        i.putExtra("IS_DOWNLOADED", isDownloaded);
                        startActivity(i);
                    }
                    if (!pendingNextItemId.isEmpty()) {
                        tocListener.onItemAction(pendingNextItemId, "next", true);
                        pendingNextItemId = "";
                    }
                    // Shown when community or discussions are on, then hidden again if the org
                    // string is set; the hide check must stay after the show.
                    if (communityEnabled || discussionsAllowed) {
                        communityButton.setVisibility(View.VISIBLE);
                    }
                    String hidenavbarKey = session.getOrgString("scenesKey");
                    if (hidenavbarKey != null && !hidenavbarKey.isEmpty()) {
                        communityButton.setVisibility(View.GONE);
                    }
                    // Reviews need both the course's allowReviews flag and the org ratings option.
                    reviewsAllowed = reviewsAllowed && ratingsEnabled;
                    if (reviewsAllowed) {
                        addReviewButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(CourseTocActivity2.this,
                            appLevel.getLocalizedString(StringRes.course_not_available_on_device_alert,
                                    "course_not_available_on_device_alert"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (result.equals("no_internet")) {
                Toast.makeText(CourseTocActivity2.this,
                        appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CourseTocActivity2.this,
                        appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            onFetchResult((String) object);
        }

        /**
         * Runs on the UI thread before the background work starts; onFetchResult hides the shimmer
         * again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingShimmer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows when a scheduled item opens, in "dd MMMM yyyy HH:mm" format. Fixed dates use the
     * item's stored drip dates. Any other scheduling type recomputes the window from
     * courseStartTime in days; for example, days 3 and 2 show start+3 days to start+5 days. A zero
     * end or length shows only the opening date.
     */
    public void showLockedItemDialog(CourseTocItem tocItem) {
        String toastMessage = "";
        if (schedulingType.equalsIgnoreCase("fixedDates")) {
            long scheduledDate = tocItem.getDripdate();
            long scheduledEndDate = tocItem.getDripEndDate();
            if (scheduledEndDate > 0) {
                toastMessage = appLevel.formatLocalizedString(StringRes.content_scheuling_toast2,
                        "content_scheuling_toast2",
                        AppUtility.formatMillisToDate(scheduledDate, "dd MMMM yyyy HH:mm"),
                        AppUtility.formatMillisToDate(scheduledEndDate, "dd MMMM yyyy HH:mm"));
            } else {
                toastMessage = appLevel.formatLocalizedString(StringRes.content_scheuling_toast,
                        "content_scheuling_toast",
                        AppUtility.formatMillisToDate(scheduledDate, "dd MMMM yyyy HH:mm"));
            }
        } else {
            long dayConfigured = tocItem.getDripDays();
            // dayConfigured is a long, so the multiplication is done in long arithmetic and large
            // day counts do not overflow.
            long scheduledDate = courseStartTime + (dayConfigured * 24 * 60 * 60 * 1000L);
            int dayAvailable = tocItem.getDripTotalDays();
            if (dayAvailable > 0) {
                long scheduledEndDate = courseStartTime + ((dayConfigured + dayAvailable) * 24 * 60 * 60 * 1000L);
                toastMessage = appLevel.formatLocalizedString(StringRes.content_scheuling_toast2,
                        "content_scheuling_toast2",
                        AppUtility.formatMillisToDate(scheduledDate, "dd MMMM yyyy HH:mm"),
                        AppUtility.formatMillisToDate(scheduledEndDate, "dd MMMM yyyy HH:mm"));
            } else {
                toastMessage = appLevel.formatLocalizedString(StringRes.content_scheuling_toast,
                        "content_scheuling_toast",
                        AppUtility.formatMillisToDate(scheduledDate, "dd MMMM yyyy HH:mm"));
            }
        }

        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The title group and the happening-soon card are shown alternately, never both at once.
     */
    public void setCourseTitleVisible(boolean showTitle) {
        if (showTitle) {
            courseTitleGroup.setVisibility(View.VISIBLE);
            happeningSoonCard.setVisibility(View.GONE);
        } else {
            courseTitleGroup.setVisibility(View.GONE);
            happeningSoonCard.setVisibility(View.VISIBLE);
        }
    }
}
