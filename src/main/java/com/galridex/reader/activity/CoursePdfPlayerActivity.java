/*
 * Displays one course PDF item full screen and surrounds the viewer with a header and a bottom bar
 * that slide in or out when the page is tapped. onCreate reads the launch extras, then sets up the
 * watermarks, the navigation, share and discussion controls, and the PDF load. The PDF is loaded
 * either from a content URI read into memory or from a file path, with a password in most cases.
 * Page-change callbacks keep the page label, seek bar, bookmark icon and watermark position in
 * step with the viewer. Bookmarks are kept in a map keyed by 1-based page, which background load,
 * add and delete tasks update. While the screen is resumed, a timer reports reading time each
 * minute, and pausing reports the rest unless completion was already recorded.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookmarkEntity;
import com.galridex.reader.fragments.QuizHeaderBindingBase;
import com.galridex.reader.fragments.BookmarksFragment2;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.CourseItemCompletionTask;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.GenUtil;
import com.galridex.reader.utility.SessionUtility;

import com.github.barteksc.pdfviewer.util.FitPolicy;
import callback.ActivityCallbacks;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.AnimKeys;
import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityCallbacks and is passed as both arguments ahead of the ids to
 * CourseItemCompletionTask. Its onTaskStarted, onItemCompleted, onError and onNoInternet handlers
 * drive the progress bar, toasts and closing of the screen.
 */
public class CoursePdfPlayerActivity extends AppCompatActivity implements ActivityCallbacks {

    private PDFView pdfView;
    private AppCompatTextView titleText, discussionCountText;
    private FrameLayout discussionsFrame;
    private LinearLayoutCompat bottomLayout;
    private RelativeLayout headerLayout;
    private ProgressBar progressBar;
    private AppCompatSeekBar pageSeekBar;
    private TextView waterMarkText;
    private TextView fixedWaterMarkText;
    private AppCompatTextView pageNumberText, bookmarkSuccessText;
    private MaterialCardView bookmarkSuccessCard;
    private LinearLayoutCompat pageNumberLayout;
    private ViewStub notesStub;
    private View popupView;
    /**
     * Holds a content URI or a file path, set in onCreate from the extras or from
     * CourseDecryptManager. A value starting with "content" selects the in-memory load. A value
     * containing "open_book" skips the password on file loads and turns sharing into a local file
     * share.
     */
    private String filePath = "";
    /**
     * Given to the viewer on every content-URI load, but on file loads only when the path lacks
     * "open_book".
     */
    String password = "";
    String itemTitle = "";
    private SessionUtility session;
    private String courseType;
    /**
     * True when the item was already completed at launch. Together with isSample and the storage
     * type, it decides whether the next button only moves on or first records completion.
     */
    private boolean isCompleted = false;
    /**
     * isDownloaded and downloadable are only passed on to the course table of contents, while
     * allowDownload decides whether the share button is shown.
     */
    private boolean isDownloaded, downloadable, allowDownload;
    /**
     * Set once completion has been recorded, either online through onItemCompleted or offline in
     * onNextItemClicked. flushWatchTime then skips its final time report so that time is not sent
     * after completion.
     */
    private boolean completionSent = false;
    private boolean discussionsAllowed = true;
    /**
     * Flipped by toggleChrome before the matching show or hide animation starts, so it reflects
     * the target state rather than the state while animating.
     */
    public boolean chromeVisible = true;
    public boolean isSample = false;
    /**
     * Set when the intent has a FROM_NOTIFICATION extra, whatever its value. It changes how the
     * file is located and sends the prev and next buttons through onBackPressed.
     */
    public boolean fromNotification = false;
    private boolean watermarkEnabled = false;
    /**
     * Read from the organisation setting pdfFixedWatermark. When set, the refer-code text is shown
     * only on every fifth page, starting at page 1.
     */
    private boolean fixedWatermarkEnabled = false;
    private String itemId = "";
    private String courseId = "";
    /**
     * The completion request in flight. Each online next click cancels the earlier one before
     * starting a new one.
     */
    private CourseItemCompletionTask progressTask;
    /**
     * Written on a background thread by the task in fetchBookmarkTotal and shown by
     * updateDiscussionCount. It stays 0, which hides the badge, until that task succeeds.
     */
    private int discussionCount = 0;
    /**
     * Kept so that a new delete cancels the previous delete request; addBookmarkTask below plays
     * the same role for adds.
     */
    private DeleteBookmarkTask deleteBookmarkTask;
    private AppCompatImageButton bookmarkImageButton, bookmarkButton, shareButton, discussionsButton;
    private CoursePdfPlayerActivity.AddBookmarkTask addBookmarkTask;
    /**
     * Maps a 1-based page number (an Integer boxed from pdfPage or currentPage) to its
     * BookmarkEntity. It stays null until a load or an add succeeds, and while null the bookmark
     * marker stays hidden. A second bookmark for the same page replaces the first.
     */
    private Map bookmarks;
    /**
     * Starts true but is overwritten by the BOOKMARK_SUPPORT extra (false when missing). It is
     * forced false when offline and cleared again if loading bookmarks fails. It gates the
     * bookmark button, the initial load and the icon refresh in showChrome.
     */
    private boolean bookmarkSupported = true;
    private boolean fromBookmarks = false;
    /**
     * A shared parameter map for time reports. saveWatchTime locks it while filling and posting,
     * so a timer report and a pause flush on different threads do not interleave their puts.
     */
    Map requestParams = new HashMap<String, String>();
    private ApplicationLevel appLevel;

    /**
     * The 1-based page shown. The viewer opens at currentPage - 1, and updatePageNumber sets it
     * back to the viewer's 0-based page plus 1; for example, GO_TO_PAGE 5 opens index 4.
     */
    private int currentPage = 1;

    // STATS related start
    Timer pageTimer;
    /**
     * The minute timer and its task are recreated on each startPageTimer, because a cancelled
     * Timer cannot be scheduled again.
     */
    TimerTask timerTask;
    /**
     * Start of the reading interval not yet reported. It is reset by startPageTimer, by each timer
     * tick and by a next click that records completion, so each stretch of time is counted once.
     */
    long startTime = System.currentTimeMillis();


    /**
     * Sets up the window, reads the extras, wires the controls and starts loading the PDF. When an
     * ERROR_MESSAGE extra is present it stops after showing the dialog, so no PDF, seek bar, share
     * or discussion setup happens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        session = SessionUtility.getInstance(this);

        // Uses dark status bar icons on the primary colour. FLAG_SECURE is set only when the
        // application level blocks screen capture, which keeps the pages out of screenshots and
        // the recent-apps preview.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorRes.colorPrimary99));
        if (appLevel.isScreenCaptureBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Keeps the screen awake and hides the status bar while reading. onPause clears the awake
        // flag and onResume adds it back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutRes.activity_course_pdf_player);

        final Intent i = getIntent();

        // Bookmark support defaults to false when the caller does not send the extra.
        bookmarkSupported = i.getBooleanExtra("BOOKMARK_SUPPORT", false);
        itemId = i.getStringExtra("ITEM_ID");
        courseId = i.getStringExtra("COURSE_ID");
        isDownloaded = i.getBooleanExtra("IS_DOWNLOADED", false);
        isSample = i.getBooleanExtra("IS_SAMPLE", false);
        watermarkEnabled = i.getBooleanExtra("ALLOW_WATER_MARK", false);
        fromBookmarks = i.getBooleanExtra("FROM_BOOKMARKS", false);
        fixedWatermarkEnabled = session.getOrgBoolean("pdfFixedWatermark", false);

        // GO_TO_PAGE is 1-based and defaults to 1; a restored saved page later replaces it.
        if (i.hasExtra("GO_TO_PAGE")) {
            currentPage = i.getIntExtra("GO_TO_PAGE", 1);
        }

        // Bookmarks need the server, so when offline the button is hidden and loadBookmarks is
        // never started.
        if (!AppUtils.isNetworkConnected(this)) {
            bookmarkSupported = false;
        }

        pdfView = findViewById(IdRes.pdfView);
        TextView nextBtn = findViewById(IdRes.next_item_label);
        TextView prevBtn = findViewById(IdRes.prev_item_label);
        waterMarkText = findViewById(IdRes.water_mark_text_view);
        titleText = findViewById(IdRes.txt_title);
        discussionCountText = findViewById(IdRes.txt_discussion_count);
        discussionsFrame = findViewById(IdRes.frame_discussions);
        fixedWaterMarkText = findViewById(IdRes.fixed_water_mark_text_view);

        bottomLayout = findViewById(IdRes.ll_bottom);
        headerLayout = findViewById(IdRes.rl_header);

        bookmarkSuccessCard = findViewById(IdRes.card_bookmark_success);
        bookmarkSuccessText = findViewById(IdRes.txt_bookmark_success);
        bookmarkImageButton = findViewById(IdRes.bookmark_image);
        bookmarkButton = findViewById(IdRes.ib_bookmark);
        shareButton = findViewById(IdRes.ib_share);
        discussionsButton = findViewById(IdRes.ib_discussions);
        pageSeekBar = findViewById(IdRes.pdf_reader_seek_bar);
        progressBar = findViewById(IdRes.progress_bar);
        pageNumberLayout = findViewById(IdRes.ll_pageNumber);
        pageNumberText = findViewById(IdRes.pageNumber);

        AppCompatImageButton backButton = findViewById(IdRes.ib_back);
        backButton.setOnClickListener(this::onBackClicked);

        // The page label stays hidden until the bottom bar's show animation ends in showChrome.
        pageNumberLayout.setVisibility(View.INVISIBLE);

        notesStub = findViewById(IdRes.stub_notes);
        // The fixed watermark shows the user's refer code; updateWatermark alone decides when it
        // becomes visible.
        fixedWaterMarkText.setVisibility(View.GONE);
        fixedWaterMarkText.setText(session.getUserJsonString("referCode"));

        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page");
        }

        // Discussions stay allowed unless the caller explicitly sends ALLOW_DISCUSSION as false.
        if (i.hasExtra("ALLOW_DISCUSSION")) {
            discussionsAllowed = i.getBooleanExtra("ALLOW_DISCUSSION", true);
        }

        // Only the presence of the extra is checked, so even a false value marks a notification
        // launch.
        if (i.hasExtra("FROM_NOTIFICATION"))
            fromNotification = true;

        // The click listener is attached either way, but the button can only be reached when it is
        // visible.
        if (bookmarkSupported) {
            bookmarkButton.setVisibility(View.VISIBLE);
            loadBookmarks();
        } else {
            bookmarkButton.setVisibility(View.GONE);
        }
        bookmarkButton.setOnClickListener(this::onBookmarkClicked);

        courseType = i.getStringExtra("COURSE_TYPE");
        String index = i.getStringExtra("INDEX");
        isCompleted = i.getBooleanExtra("IS_COMPLETED", false);

        // Completed items and samples just move on. Other items are labelled "complete and
        // continue" because onNextItemClicked records completion first for them.
        if (isCompleted || isSample) {
            nextBtn.setText(appLevel.getLocalizedString(StringRes.next_item,"next_item"));
        } else {
            nextBtn.setText(appLevel.getLocalizedString(StringRes.complete_and_continue,"complete_and_continue"));
        }
        prevBtn.setText(appLevel.getLocalizedString(StringRes.prev_item,"prev_item"));
        // Samples hide both buttons with INVISIBLE, keeping their space. Only the first item hides
        // the previous button, using GONE, which frees its space.
        if (isSample) {
            prevBtn.setVisibility(View.INVISIBLE);
            nextBtn.setVisibility(View.INVISIBLE);
        } else if (index.equals("first")) {
            prevBtn.setVisibility(View.GONE);
        }
        nextBtn.setOnClickListener(this::onNextItemClicked);
        prevBtn.setOnClickListener(this::onPrevItemClicked);

        // water mark
        String watermarkColor = session.getOrgString("pdfWatermarkColor");
        if (watermarkColor.isEmpty())
            watermarkColor = "#5d5d5d";

        // The dialog can be cancelled, but its OK button calls onErrorDialogOk, which goes back.
        // The return leaves the viewer unloaded and the later listeners unset.
        if (i.hasExtra("ERROR_MESSAGE")) {
            new AlertDialog.Builder(this).setMessage(i.getStringExtra("ERROR_MESSAGE"))
                .setCancelable(true).setPositiveButton(appLevel.getLocalizedString(StringRes.ok,"ok"), this::onErrorDialogOk)
                .show();
            return;
        }

        // Logged-in users get a moving watermark. It shows the email alone, or the phone and email
        // on two lines through a small HTML paragraph, and updateWatermark gives it a first random
        // position.
        if (session.isLoggedIn()) {
            String phone = session.getUserJsonString("phone");
            if (phone.isEmpty()) {
                waterMarkText.setText(session.getLoggedInEmail());
            } else {
                String watermarkText = "<p>" + phone + "<br>" + session.getLoggedInEmail() + "</p>";
                waterMarkText.setText(Html.fromHtml(watermarkText));
            }
            waterMarkText.setTextColor(Color.parseColor(watermarkColor));
            updateWatermark();
        }

        itemTitle = i.getStringExtra("TITLE");
        titleText.setText(itemTitle);

        // Only read when present; otherwise the field keeps its default false and is passed on to
        // the table of contents as is.
        if (i.hasExtra("IS_ITEM_DOWNLOADABLE")) {
            downloadable = i.getBooleanExtra("IS_ITEM_DOWNLOADABLE",false);
        }

        // A notification launch with a non-empty PASS takes the path from the extras. If that path
        // is empty it is built as base path, download folder and itemId plus ".pdf". An empty PASS
        // instead asks CourseDecryptManager for the password, download permission and path;
        // non-notification launches take all three from the extras.
        if (fromNotification) {
            password = i.getStringExtra("PASS");
            if (!password.isEmpty()) {
                filePath = i.getStringExtra("PATH");
                allowDownload = i.getBooleanExtra("ALLOW_DOWNLOAD", false);
                if (filePath.isEmpty()) {
                    filePath = session.getDownloadBasePath(courseType) + "/" + appLevel.getDownloadFolderName() + "/" + itemId + ".pdf";
                }
            } else {
                String coursePath = i.getStringExtra("COURSE_PATH");
                CourseDecryptManager crypt = CourseDecryptManager.getInstance(courseId, coursePath);
                password = crypt.getPassword(itemId);
                allowDownload = crypt.isDownloadAllowed(itemId);
                filePath = crypt.getFilePath(itemId);
            }
        } else {
            password = i.getStringExtra("PASS");
            filePath = i.getStringExtra("PATH");
            allowDownload = i.getBooleanExtra("ALLOW_DOWNLOAD", false);
        }
        
        try {
            // Content URIs are read into memory and loaded from bytes
            if(filePath.startsWith("content")){
                // try-with-resources closes the descriptor and the stream once IOUtils has copied
                // the whole document into pdfData, before the viewer is given the bytes.
                try (ParcelFileDescriptor fileDescriptor =
                            getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                     FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
                    byte[] pdfData = IOUtils.toByteArray(inputStream);
                    // Both branches use horizontal paging with snap and fling, fit to width,
                    // antialiasing and annotation rendering, and open at index currentPage - 1.
                    // Link taps, page changes and taps go to the content-specific handlers.
                    pdfView.fromBytes(pdfData)
                            .password(password)
                            .enableDoubletap(true)
                            .swipeHorizontal(true)
                            .enableAntialiasing(true)
                            .swipeHorizontal(true)
                            .pageSnap(true)
                            .autoSpacing(true)
                            .pageFling(true)
                            .defaultPage(currentPage - 1)
                            .enableAntialiasing(true)
                            .enableAnnotationRendering(true)
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .linkHandler(this::onLinkTappedContent)
                            .onPageChange(this::onPdfLoadedContent)
                            .onTap(this::onPdfTouched)
                            .load();


                }
                catch (Exception e) {
                    // A failure here leaves the viewer empty while the rest of onCreate still sets
                    // up the controls.
                    e.printStackTrace();
                }

            }
            else {
                // On file loads the password is left unset for paths containing "open_book".
                PDFView.Configurator config = pdfView.fromFile(new File(filePath));
                if (!filePath.contains("open_book")) {
                    config.password(password);
                }

                config.enableDoubletap(true)
                        .swipeHorizontal(true)
                        .enableAntialiasing(true)
                        .swipeHorizontal(true)
                        .pageSnap(true)
                        .autoSpacing(true)
                        .pageFling(true)
                        .defaultPage(currentPage - 1)
                        .enableAntialiasing(true)
                        .enableAnnotationRendering(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .linkHandler(this::onLinkTapped)
                        .onPageChange(this::onPdfLoaded)
                        .onTap(this::onPdfTapped)
                        .load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Progress is the 0-based page. While dragging, only the label follows the thumb, and the
        // actual jump waits for release in onStopTrackingTouch, so the viewer does not jump at
        // every step.
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from onPdfLoaded and jumpToPage skip this,
                // because the page-change callback already refreshes the label.
                if (fromUser) {
                        updatePageNumber(progress);
                }

                GenUtil genUtil;
                genUtil = GenUtil.INSTANCE;
                // The label's x is the thumb's left bound plus the dipToPixels(4f) offset,
                // recomputed on every progress change. Example: a left bound of 120 and an offset
                // of 8 put it at 128.
                float thumbDp = genUtil.dipToPixels(4f);
                int thumbX = seekBar.getThumb().getBounds().left; // position of slider
                pageNumberLayout.setX(thumbX + thumbDp);

            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar) {
                // getProgress is the 0-based page, which jumpToPage checks against the page count
                // before jumping.
                jumpToPage(seekBar.getProgress());
            }
        });

        // The discussion total is requested only when logged in, online and allowed. The badge
        // updates when the task returns.
        if (session.isLoggedIn()) {
            if (AppUtils.isNetworkConnected(this)) {
                if (discussionsAllowed) {
                    fetchBookmarkTotal();
                }
            }
        }

        // The share listener is set even when the button is hidden; onShareClicked chooses between
        // the server download and the local file share.
        if (allowDownload) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this::onShareClicked);

        // updateDiscussionCount here hides the badge, because the count is still 0 until
        // fetchBookmarkTotal finishes.
        if (discussionsAllowed) {
            discussionsFrame.setVisibility(View.VISIBLE);
            updateDiscussionCount();
            discussionsButton.setOnClickListener(this::onDiscussionClicked);
        } else {
            discussionsFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Tap handler for content-URI loads that shows or hides the bars and returns false, reporting
     * the tap as not consumed.
     */
    private boolean onPdfTouched(MotionEvent event) {
        toggleChrome();
        return false;
    }

    /**
     * Opens web links through openUri. Otherwise it jumps without animation to the link's 0-based
     * destination page, and a link with neither does nothing.
     */
    private void onLinkTapped(LinkTapEvent event) {
        String url = event.getLink().getUri();
        Integer page = event.getLink().getDestPageIdx();

        if (url != null && !url.isEmpty()) {
            openUri(url);
        } else if (page != null) {
            pdfView.jumpTo(page);
        }
    }

    /**
     * The seek bar maximum is the last 0-based page, matching progress, which is the 0-based page.
     */
    private void onPdfLoaded(int page, int count) {
        // Example: page 3 of 10 gives the label "4 / 10", a seek bar max of 9 and a progress of 3.
        // The random watermark also moves on every page change.
        updatePageNumber(page);
        pageSeekBar.setMax(count - 1);
        pageSeekBar.setProgress(page);
        updateWatermark();
    }

    /**
     * Tap handler for file loads, behaving the same as onPdfTouched.
     */
    private boolean onPdfTapped(MotionEvent event) {
        toggleChrome();
        return false;
    }

    /**
     * Link handler for content-URI loads, with the same rules as onLinkTapped.
     */
    private void onLinkTappedContent(LinkTapEvent event) {
        String url = event.getLink().getUri();
        Integer page = event.getLink().getDestPageIdx();

        if (url != null && !url.isEmpty()) {
            openUri(url);
        } else if (page != null) {
            pdfView.jumpTo(page);
        }
    }

    /**
     * Page-change handler for content-URI loads, doing the same updates as onPdfLoaded.
     */
    private void onPdfLoadedContent(int page, int count) {
        updatePageNumber(page);
        pageSeekBar.setMax(count - 1);
        pageSeekBar.setProgress(page);
        updateWatermark();
    }

    /**
     * Paths without "open_book" ask the server for a download URL in the background and open it in
     * a viewer. "open_book" paths share the local file through the FileProvider authority package
     * name plus ".provider", and do nothing if the file is missing.
     */
    private void onShareClicked(View v) {
        if (!filePath.contains("open_book")) {
            DownloadPdfTask downloadTask = new DownloadPdfTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            File f = new File(filePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (f.exists()) {
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CoursePdfPlayerActivity.this,
                        getApplicationContext().getPackageName() + ".provider", f));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, itemTitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT, itemTitle);
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            }
        }
    }

    /**
     * The header slides down from one header-height above and the bottom bar up from one
     * bar-height below, each over 200 ms. The page label appears only when the bottom animation
     * ends, so it is not drawn over the sliding bar.
     */
    public void showChrome() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, -headerLayout.getHeight(), 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                headerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        headerLayout.startAnimation(animation);

        animation = new TranslateAnimation(0, 0, bottomLayout.getHeight(), 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomLayout.setVisibility(View.VISIBLE);
                pageSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageNumberLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        bottomLayout.startAnimation(animation);
        // The bookmark button icon follows the small bookmark marker, which updateBookmarkIcon
        // keeps in line with the current page.
        if (bookmarkSupported) {
            if (bookmarkImageButton.getVisibility() == View.VISIBLE) {
                bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark_selected);
            } else {
                bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark);
            }
        }
    }


    /**
     * Forwards to onAddBookmarkRequested, which opens the note sheet.
     */
    private void onBookmarkClicked(View v) {
        onAddBookmarkRequested();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Runs 2 seconds after showBookmarkMessage; it is skipped once the screen is finishing, so the
     * card is not touched during teardown.
     */
    private void hideBookmarkSuccess() {
        if (!this.isFinishing()) {
            bookmarkSuccessCard.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the thread pool; the result arrives in LoadBookmarksTask.onPostExecute.
     */
    private void loadBookmarks() {
        LoadBookmarksTask task = new LoadBookmarksTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Sends "OPEN_COURSE_ITEM" with the item id, the action ("next" or "prev") and whether the
     * next item should be enabled. setPackage limits delivery to receivers in this app.
     */
    private void broadcastCourseItem(String itemId,String action,boolean isItemEnabled) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID",itemId);
        intent.putExtra("ACTION",action);
        intent.putExtra("ENABLE_NEXT_ITEM",isItemEnabled);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * The badge is hidden for a count of zero or less, and otherwise shows the number as plain
     * text.
     */
    private void updateDiscussionCount() {
        if (discussionCount > 0) {
            discussionCountText.setVisibility(View.VISIBLE);
            discussionCountText.setText(String.valueOf(discussionCount));
        } else {
            discussionCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the discussion screen for this item with the same course, title and sample flag, and
     * slides it in.
     */
    private void onDiscussionClicked(View v) {
        Intent i = new Intent(this, CourseItemDiscussionActivity.class);
        i.putExtra("ITEM_ID", itemId);
        i.putExtra("ITEM_TITLE", itemTitle);
        i.putExtra("COURSE_ID", courseId);
        i.putExtra("IS_SAMPLE", isSample);
        startActivity(i);
        this.overridePendingTransition(AnimKeys.slide_in,AnimKeys.slide_out);
    }


    /**
     * Works online only, because bookmarks are saved on the server. A screen opened from the
     * bookmarks list sets BookmarksFragment2.refreshRequired before the sheet opens, even if
     * nothing is saved afterwards.
     */
    private void onAddBookmarkRequested() {
        if (AppUtils.isNetworkConnected(this)) {
            if (fromBookmarks) {
                BookmarksFragment2.refreshRequired = true;
            }
            showNoteDialog();
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides any success card first so it does not overlap the new QuizHeaderBindingBase sheet.
     */
    private void showNoteDialog() {
        bookmarkSuccessCard.setVisibility(View.GONE);
        QuizHeaderBindingBase bookmarkNoteSheet = new QuizHeaderBindingBase();
        bookmarkNoteSheet.show(getSupportFragmentManager(), bookmarkNoteSheet.getTag());
    }

    /**
     * Shows the message for 2000 ms; the delayed hide runs on the main looper.
     */
    private void showBookmarkMessage(String message) {
        bookmarkSuccessCard.setVisibility(View.VISIBLE);
        bookmarkSuccessText.setText(message);
        new Handler(this.getMainLooper()).postDelayed(this::hideBookmarkSuccess, 2000);
    }

    /**
     * There are three paths. Uncompleted, non-sample items not on SD card storage record
     * completion online through CourseItemCompletionTask (finishing in onItemCompleted) or offline
     * locally before finishing. Notification launches just go back. Everything else broadcasts
     * "next" without enabling the next item.
     */
    private void onNextItemClicked(View v) {
        // Items not yet completed are marked as completed before moving on
        if (!this.isCompleted && !this.isSample && !AppUtils.isSdCardStorage(courseType)) {

            // Whole seconds since the last report, truncated; for example, 95 400 ms gives 95.
            // startTime is reset so that a later pause flush does not count these seconds again.
            final long nTimeSecCompleted = (System.currentTimeMillis() - startTime) / 1000;
            startTime = System.currentTimeMillis();
            if (AppUtils.isNetworkConnected(this)) {
                // Cancels any earlier completion request so that repeated taps leave only the
                // newest one running.
                if (progressTask != null) {
                    progressTask.cancel(true);
                }
                progressTask = new CourseItemCompletionTask(this, this, courseId, this.itemId,
                        nTimeSecCompleted);
                progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // completionSent is set before finish, so the onPause flush triggered by finishing
                // sends no extra time.
                this.completionSent = true;
                stopPageTimer();
                session.markCourseItemCompleted(this.courseId, this.itemId, (int) nTimeSecCompleted, true);
                broadcastCourseItem(itemId, "next", true);
                this.finish();
            }

        } else if (this.fromNotification) {
            this.onBackPressed();
        } else {
            broadcastCourseItem(itemId, "next", false);
            stopPageTimer();
            this.finish();
        }
    }


    /**
     * Notification launches go back through onBackPressed; other launches ask for the previous
     * item and close.
     */
    private void onPrevItemClicked(View v) {
        if (this.fromNotification) {
            this.onBackPressed();
        } else {
            broadcastCourseItem(itemId, "prev", false);
            stopPageTimer();
            this.finish();
        }
    }

    /**
     * Leaving through onBackPressed also stops the timer and may open the table of contents.
     */
    private void onErrorDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.onBackPressed();
    }


    /**
     * currentPage is updated even when the viewer is missing, but the label and icon are refreshed
     * only when it exists.
     */
    private void updatePageNumber(int page) {
        currentPage = page + 1;
        if (pdfView == null) {
            return;
        }
        pageNumberText.setText(String.format("%d / %d", currentPage, pdfView.getPageCount()));
        updateBookmarkIcon(currentPage);
    }

    /**
     * The int page is boxed to an Integer key, matching the keys written from pdfPage and
     * currentPage. Both the small marker and the button icon are switched together.
     */
    public void updateBookmarkIcon(int currentPage) {
        if (bookmarks == null) {
            bookmarkImageButton.setVisibility(View.GONE);
            return;
        }
        if (bookmarks.containsKey(currentPage)) {
            bookmarkImageButton.setVisibility(View.VISIBLE);
            bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark_selected);
        } else {
            bookmarkImageButton.setVisibility(View.GONE);
            bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark);
        }
    }

    /**
     * The moving watermark goes to a random spot. x is in 0 to two-thirds of the width, and y is
     * at least 22% of the height. Example: on a 1080 by 2000 screen, x is in 0 to 719, the floor
     * is 440, y2 is in 0 to 1559, and y is the larger of y2 and 440. The fixed watermark shows on
     * pages 1, 6, 11 and so on.
     */
    public void updateWatermark() {
        if (watermarkEnabled) {
            int pageWidth;
            int pageHeight;
            Resources resources = getResources();
            pageWidth = resources.getDisplayMetrics().widthPixels;
            pageHeight = resources.getDisplayMetrics().heightPixels;

            Random rand = new Random();
            int x = rand.nextInt(pageWidth * 2 / 3);

            int y = pageHeight * 22 / 100;
            int y2 = rand.nextInt(pageHeight - y);

            y = y2 >= y ? y2 : y;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(x,y,0,0);
            waterMarkText.setLayoutParams(params);
            waterMarkText.setVisibility(View.VISIBLE);
        }

        if (fixedWatermarkEnabled && currentPage % 5 == 1) {
            fixedWaterMarkText.setVisibility(View.VISIBLE);
        } else {
            fixedWaterMarkText.setVisibility(View.GONE);
        }
    }


    /**
     * An already hidden header means the bars are out of view, so the animations are not run
     * again. The page label hides at once, and the seek bar and bottom bar only after sliding out.
     */
    public void hideChrome() {
        if (headerLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -headerLayout.getHeight());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        headerLayout.startAnimation(animation);

        animation = new TranslateAnimation(0, 0, 0, bottomLayout.getHeight());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pageNumberLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageSeekBar.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        bottomLayout.startAnimation(animation);
    }


    /**
     * Called when the seek bar is released. It jumps with animation and keeps the seek bar on the
     * target page.
     */
    public void jumpToPage(int page) {
        if (pdfView == null) {
            return;
        }
        // Page is compared with getPageCount() exclusively, so only valid 0-based pages, up to
        // the seek bar maximum that onPdfLoaded sets, are accepted as targets.
        if (page >= 0 && page < pdfView.getPageCount()) {
            // This setProgress is not from the user, so the listener skips the label; the viewer's
            // page-change callback refreshes it.
            pageSeekBar.setProgress(page);
            pdfView.jumpTo(page, true);
        }
    }

    /**
     * A custom tab is used when AppUtils provides one. Otherwise a plain view intent is started
     * only if some activity resolves it, and any exception is printed without reaching the user.
     */
    private void openUri(String uriString) {
        try {
            CustomTabsIntent customTabLauncher = AppUtils.getBrowserCustomTabIntent(this);

            if (customTabLauncher != null) {
                customTabLauncher.launchUrl(this, Uri.parse(uriString));
            } else {
                // Fall back to a plain view intent
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    DebugLogger.logDebug("CoursePdfPlayerActivity", "No activity found for URI: " + uriString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by both tap handlers to switch between showing and hiding the bars.
     */
    public void toggleChrome() {
        if (chromeVisible) {
            chromeVisible = false;
            hideChrome();
        } else {
            chromeVisible = true;
            showChrome();
        }
    }


    /**
     * Returns the note of the bookmark on the current page, or an empty string when there is none
     * or bookmarks are not loaded.
     */
    public String getCurrentBookmarkNotes() {
        if (bookmarks != null && bookmarks.containsKey(currentPage)) {
            return ((BookmarkEntity) bookmarks.get(currentPage)).getNotes();
        }
        return "";
    }


    /**
     * Returns null when the current page has no bookmark, which makes DeleteBookmarkTask fail
     * without sending a request.
     */
    public String getCurrentBookmarkId() {
        if (bookmarks != null && bookmarks.containsKey(currentPage)) {
            return ((BookmarkEntity) bookmarks.get(currentPage)).getId();
        }
        return null;
    }


    /**
     * Marks the page as bookmarked straight away, before the server answers. A failed add is
     * undone in AddBookmarkTask.onPostExecute, and an earlier pending add is cancelled first.
     */
    public void addBookmark(String notes, Boolean showBookmarkSuccess) {
        bookmarkImageButton.setVisibility(View.VISIBLE);
        bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark_selected);
        if (addBookmarkTask != null) {
            addBookmarkTask.cancel(true);
        }
        addBookmarkTask = new CoursePdfPlayerActivity.AddBookmarkTask(showBookmarkSuccess);
        addBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notes);

    }


    /**
     * Removes the mark straight away. hasNote true removes only the note, and false removes the
     * whole bookmark; a failure marks the page again.
     */
    public void deleteBookmark(boolean hasNote) {
        bookmarkImageButton.setVisibility(View.GONE);
        bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark);
        if (deleteBookmarkTask != null) {
            deleteBookmarkTask.cancel(true);
        }

        deleteBookmarkTask = new DeleteBookmarkTask();
        deleteBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hasNote);
    }

    /**
     * Replaces the bookmark map with the server's list for this course and PDF, reporting the
     * outcome as the strings "true" or "false".
     */
    private class LoadBookmarksTask extends AsyncTask<
            Void,
            String,
            String> {
        @Override
        protected String doInBackground(
                Void... voids) {
            // If the request throws, this placeholder response is the one whose status code is
            // checked below.
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

            Map bookmarkParams = new HashMap<String, String>();
            bookmarkParams.put("courseId", courseId);
            bookmarkParams.put("pdfId", itemId);

            try {
                response = ApiClient.doGet("bookmark/pdf/page/getAllByPdfId", bookmarkParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    // The existing map is cleared rather than merged, so bookmarks deleted
                    // elsewhere disappear. Entries are keyed by pdfPage, and a later entry for the
                    // same page replaces an earlier one.
                    JSONArray jsonArray = new JSONArray(response.getBody());
                    if (bookmarks != null) {
                        bookmarks.clear();
                    } else {
                        bookmarks = new HashMap();
                    }

                    // createdDate.$date is parsed as a UTC timestamp with milliseconds and a
                    // literal Z, and stored as the text returned by AppUtils.timeAgo.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BookmarkEntity bookmarkEntity = new BookmarkEntity();
                        bookmarkEntity.setId(jsonObject.getString("_id"));
                        bookmarkEntity.setNotes(jsonObject.getString("notes"));
                        bookmarkEntity.setPageNumber(jsonObject.getInt("pdfPage"));
                        bookmarkEntity.setCreatedDate(AppUtils.
                                timeAgo(jsonObject.getJSONObject("createdDate").getString("$date"), sdf));
                        bookmarks.put(jsonObject.getInt("pdfPage"), bookmarkEntity);
                    }
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            return "false";
        }

        /**
         * A failed load turns off bookmark support, so showChrome no longer refreshes the icon,
         * but the button stays visible. A successful load refreshes the icon only for a page
         * within the document.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response.equalsIgnoreCase("false")) {
                bookmarkSupported = false;
            } else if (response.equalsIgnoreCase("true")) {
                if (pdfView != null && currentPage > 0 && currentPage <= pdfView.getPageCount()) {
                    updateBookmarkIcon(currentPage);
                }
            }
        }
    }


    /**
     * Posts a bookmark with notes for the current page. showSuccess decides whether the
     * confirmation card appears.
     */
    private class AddBookmarkTask extends AsyncTask<
            String,
            String,
            String> {
        Boolean showSuccess;

        public AddBookmarkTask(Boolean success) {
            showSuccess = success;
        }

        @Override
        protected String doInBackground(String... notes) {
            BookmarkEntity bookmarkEntity = new BookmarkEntity();
            // The created date is formatted now in UTC with the same pattern and passed to
            // timeAgo, matching how loaded bookmarks store theirs.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date();
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map add_bookmark_params = new HashMap<String, String>();

            add_bookmark_params.put("courseId", courseId);
            add_bookmark_params.put("pdfId", itemId);
            // currentPage is read when the task runs on its background thread, so the bookmark
            // goes to the page shown at that moment.
            add_bookmark_params.put("pdfPage", "" + currentPage);
            add_bookmark_params.put("notes", notes[0]);

            bookmarkEntity.setCreatedDate(AppUtils.timeAgo(sdf.format(currentDate), sdf));
            bookmarkEntity.setNotes(notes[0]);
            bookmarkEntity.setPageNumber(currentPage);

            try {
                response = ApiClient.doPost("bookmark/pdf/page/add", add_bookmark_params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Success needs status 200, "response" true and an "id". The entity then replaces any
            // bookmark already stored for the page.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    if (jsonObject.optBoolean("response", false)) {
                        final String bookmarkId = jsonObject.getString("id");
                        bookmarkEntity.setId(bookmarkId);
                        if (bookmarks == null) {
                            bookmarks = new HashMap();
                        }
                        bookmarks.put(currentPage, bookmarkEntity);
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "false";
            }
            return "false";
        }

        /**
         * On failure the icon is rebuilt from the map, which undoes the optimistic mark when the
         * page had no bookmark, and a toast is shown.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("true".equals(s)) {
                if (showSuccess) {
                    showBookmarkMessage(appLevel.getLocalizedString(StringRes.bookmark_is_added,"bookmark_is_added"));
                }
            } else {
                updateBookmarkIcon(currentPage);
                if (bookmarkImageButton.getVisibility() != View.VISIBLE) {
                    bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark);
                }
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the current page's bookmark, or only its note, on the server and then updates the
     * map.
     */
    private class DeleteBookmarkTask extends AsyncTask<
            Boolean,
            String,
            String> {

        boolean deleteNotes = false;

        @Override
        protected String doInBackground(Boolean... booleans) {
            // Stored in a field so onPostExecute knows which kind of deletion ran.
            deleteNotes = booleans[0];
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map delete_bookmark_params = new HashMap<String, String>();
            // The id is looked up at run time from the current page, so a missing bookmark gives
            // "false" without a request.
            String bookmarkId = getCurrentBookmarkId();

            if (bookmarkId == null) {
                return "false";
            }

            delete_bookmark_params.put("id", bookmarkId);

            try {
                // A note removal and a whole-bookmark removal use different endpoints with the
                // same id parameter.
                if (deleteNotes) {
                    response = ApiClient.doPost("bookmark/delNote", delete_bookmark_params);
                } else {
                    response = ApiClient.doPost("bookmark/delete", delete_bookmark_params);
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Only status 200 counts as success; the response body is not read.
            return response.getStatusCode() == 200 ? "true" : "false";
        }


        /**
         * A note removal keeps the bookmark with empty notes, while a full removal drops its map
         * entry. Both show a confirmation for 2 seconds.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("true")) {
                if (deleteNotes) {
                    ((BookmarkEntity) bookmarks.get(currentPage)).setNotes("");
                    showBookmarkMessage(appLevel.getLocalizedString(StringRes.note_removed,"note_removed"));
                } else {
                    bookmarks.remove(currentPage);
                    showBookmarkMessage(appLevel.getLocalizedString(StringRes.bookmark_removed,"bookmark_removed"));
                }
            } else {
                // A failure marks the page as bookmarked again, undoing the change made by
                // deleteBookmark.
                bookmarkImageButton.setVisibility(View.VISIBLE);
                bookmarkButton.setImageResource(DrawableRes.ic_n_bookmark_selected);
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reports for any other item are ignored. Notification launches open the table of contents
     * only if the app is on top, and other launches mark the item completed and ask for the next
     * item with it enabled. The screen closes in both cases.
     */
    @Override
    public void onItemCompleted(String courseId, String itemId) {
        if (!itemId.equalsIgnoreCase(this.itemId)) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        this.completionSent = true;
        stopPageTimer();
        if (fromNotification) {
            if (AppUtils.isAppOnTop(this)) {
                openCourseToc();
            }
        } else {
            session.markItemCompleted(this.courseId, this.itemId);
            broadcastCourseItem(this.itemId, "next", true);
        }
        this.finish();
    }


    /**
     * Opens the course table of contents with an empty title and IS_SAMPLE false, then closes this
     * screen.
     */
    private void openCourseToc() {
        Intent courseTocIntent = new Intent(this, CourseTocActivity2.class);
        courseTocIntent.putExtra("IS_DOWNLOADED", this.isDownloaded);
        courseTocIntent.putExtra("IS_ITEM_DOWNLOADABLE",this.downloadable);
        courseTocIntent.putExtra("TITLE", "");
        courseTocIntent.putExtra("COURSE_ID", courseId);
        courseTocIntent.putExtra("COURSE_TYPE", courseType);
        courseTocIntent.putExtra("IS_SAMPLE", false);
        this.startActivity(courseTocIntent);
        finish();
    }

    /**
     * Shows the progress bar while the completion request runs.
     */
    @Override
    public void onTaskStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the progress bar and shows the error text for a long toast.
     */
    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }


    /**
     * Hides the progress bar and shows the localised no-connection message.
     */
    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(StringRes.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends a GET to courses/<courseId>/pdfs/<itemId>/download with no parameters, reads "url"
     * from the JSON body and opens it with a view intent. The progress bar shows from onPreExecute
     * until onPostExecute.
     */
    private class DownloadPdfTask extends AsyncTask<Void, String, String> {
        String downloadUrl;

        @Override
        protected String doInBackground(Void... voids) {
            String courseUrl = "courses/" + CoursePdfPlayerActivity.this.courseId + "/pdfs/" + CoursePdfPlayerActivity.this.itemId + "/download";

            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            HashMap params = new HashMap();
            try {
                response = ApiClient.doGet(courseUrl, params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject responseJson = new JSONObject(response.getBody());
                    downloadUrl = responseJson.getString("url");
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if (s.equals("true")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(downloadUrl));
                startActivity(browserIntent);
            } else {
                Toast.makeText(CoursePdfPlayerActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the total from activities/organization/<orgId> filtered by courseId and
     * courseItemId, with limit 1 and skip 0, and stores it as the discussion count. It uses
     * execute() rather than the thread-pool executor that the other tasks here use.
     */
    private void fetchBookmarkTotal() {
        final AsyncTask<Void, String, String> courseDetailTask = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String courseDetailUrl = "activities/organization/" + appLevel.getOrgId();
                ApiResponse courseDetailResponse = new ApiResponse("", AppUtils.pendingCount);
                Map getParams = new HashMap<String, String>();
                getParams.put("limit", "1");
                getParams.put("skip", "0");
                getParams.put("courseId", courseId);
                getParams.put("courseItemId", itemId);

                try {
                    courseDetailResponse = ApiClient.doGetWithSession(courseDetailUrl, getParams, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (courseDetailResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(courseDetailResponse.getBody());
                        // A body without "total" gives 0, which keeps the badge hidden.
                        discussionCount = jsonObject.optInt("total", 0);
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // null marks failure, and onPostExecute checks for it before comparing.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null && s.equalsIgnoreCase("true")) {
                    updateDiscussionCount();
                }
            }
        };
        courseDetailTask.execute();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pdfView != null) {
            // The viewer's 0-based page is saved as the 1-based value that onCreate restores into
            // currentPage. A saved value replaces any GO_TO_PAGE extra, because the restore runs
            // after that extra is read.
            outState.putInt("current_page", pdfView.getCurrentPage() + 1);
        }

    }


    // STATS related code starts here
    public void startPageTimer() {
        // Samples are not timed. The first report comes 60 s after resume and then one comes every
        // 60 s, with startTime restarted so the flush on pause counts only the partial minute.
        if (isSample) {
            return;
        }
        pageTimer = new Timer();
        startTime = System.currentTimeMillis();
        createTimerTask();
        pageTimer.schedule(timerTask, 60000, 60000);
    }

    /**
     * Samples never start a timer, so they return early. Repeated calls find pageTimer null and do
     * nothing.
     */
    public void stopPageTimer() {
        if (isSample) {
            return;
        }
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /**
     * Each tick resets startTime on the UI thread and reports a fixed 60 seconds from the timer
     * thread. Example: 150 s after resume, ticks at 60 and 120 have reported 120 s, and the pause
     * flush adds about 30.
     */
    public void createTimerTask() {
        timerTask = new TimerTask() {
            private void resetStartTime() {
                CoursePdfPlayerActivity.this.startTime = System.currentTimeMillis();
            }

            @Override
            public void run() {
                CoursePdfPlayerActivity.this.runOnUiThread(this::resetStartTime);
                CoursePdfPlayerActivity.this.saveWatchTime(60);
            }
        };
    }

    /**
     * Offline, the seconds are added locally to the item and, for non-samples, to the course.
     * Online, they are posted to /courses/<courseId>/time/update with itemId, time and apiVersion
     * 2. It is called off the UI thread, from the timer or the flush task.
     */
    private void saveWatchTime(int seconds) {
        if (!AppUtils.isNetworkConnected(this)) {
            session.addItemAndroidTime(courseId, itemId, (long) seconds);
            if (!isSample) {
                session.addCourseTime(this.courseId, (long) seconds);
            }
            return;
        }
        synchronized (requestParams) {
            requestParams.put("itemId", itemId);
            requestParams.put("time", String.valueOf(seconds));
            requestParams.put("apiVersion", "2");
            try {
                ApiClient.doPost("/courses/" + courseId + "/time/update", requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the seconds since startTime on the thread pool, because saveWatchTime can post over
     * the network. It is skipped for samples and after completion was recorded.
     */
    private void flushWatchTime() {
        if (!isSample && !completionSent) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    long endTime = System.currentTimeMillis();
                    int secondsWatched = (int) ((endTime - startTime) / 1000);
                    saveWatchTime(secondsWatched);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Adds the keep-awake flag back and restarts the minute timer each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startPageTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flush runs before stopping the timer so the partial interval since the last tick is
        // reported. Stopping then prevents further ticks while paused.
        flushWatchTime();
        stopPageTimer();
        // The keep-screen-on flag added in onCreate is cleared here and is set again by
        // onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        // Stops the timer again in case the screen is destroyed without passing through onPause.
        stopPageTimer();
        super.onDestroy();

    }
    // Stats related code ends here

    @Override
    public void onBackPressed() {
        // A visible popupView consumes the press by hiding itself, and the screen stays open.
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.GONE);
            return;
        }
        // Stops the timer and, when the app is on top, opens the table of contents, which also
        // finishes this screen, before the default back handling runs.
        stopPageTimer();
        if (AppUtils.isAppOnTop(this)) {
            openCourseToc();
        }
        super.onBackPressed();
    }
}
