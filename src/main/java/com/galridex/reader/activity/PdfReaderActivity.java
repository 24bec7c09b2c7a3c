/*
 * Shows an encrypted book, either a sample or a downloaded copy, as swipeable pages, with a
 * toolbar, a seek bar, a page counter and a table-of-contents drawer. onCreate works out bookId,
 * filePath and isSample from saved state, intent extras or a VIEW intent, then wires up the views.
 * loadBookContent opens the static decryptManager and fills documentIds from the book metadata,
 * and initReader builds the pager adapter and picks the start page, so the id lists must be filled
 * before initReader runs. The pager, seek bar and page label are kept in step through their
 * listeners, and the static barsVisible flag tracks whether the bars are shown.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.ReaderBookView;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.PdfFileDecryptManager;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import app.reader.ui.SamplePagerAdapter;
import app.reader.ui.TocAdapter;

import app.tabs.HomeTab;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class PdfReaderActivity extends AppCompatActivity
{



    private LinearLayout toolbarContainer;
    private RelativeLayout seekBarContainer;
    private TextView pageNumberView;
    /**
     * Static, so it is shared across instances; callers flip it before calling hideBars or
     * showBars, which never read it themselves.
     */
    public static boolean barsVisible = true;
    private Toolbar toolbar;

    private String bookId;
    private String bookTitle = "";
    private BookEntity bookEntity;
    private ProgressBar progressBar;
    private String bookWebUrl;
    private String filePath = "";
    /**
     * Trimmed ids of the pages a sample may show; filled only through parseSamplePages.
     */
    private ArrayList samplePages = new ArrayList();
    /**
     * Trimmed ids of every page in reading order; a pager position and a seek bar progress are
     * both indexes into this list.
     */
    private ArrayList documentIds = new ArrayList();
    public static boolean isSample;
    private AppCompatSeekBar seekBar;

    private ReaderBookView pager;
    private SamplePagerAdapter pagerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    ApplicationLevel applicationLevel;
    SessionUtility sessionUtility;
    /**
     * Static so that decryptPage can reach it without an instance; each loadBookContent call
     * replaces it with a manager for the current book.
     */
    private static PdfFileDecryptManager decryptManager;

    /**
     * Linear search by exact string match that returns -1 when the id is absent; a null id also
     * gives -1 because equals(null) is false, which initReader relies on when no last location is
     * stored.
     */
    private int indexOfDocument(String documentId) {
        for (int i = 0; i < documentIds.size(); i++) {
            if (((String) documentIds.get(i)).equals(documentId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null if decryption throws, or if loadBookContent has not yet opened a manager, since
     * the NullPointerException is caught here as well.
     */
    public static byte[] decryptPage(String documentId) {
        byte[] data = null;
        try {
            data = decryptManager.decryptDocument(documentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    Handler handler = new Handler();

    /**
     * Posted by initReader so the bars disappear by themselves after the first page shows.
     */
    Runnable hideBarsTask = () -> hideBarsLater();

    private void hideBarsLater() {
        hideBars();
        barsVisible = false;
    }


    /**
     * Runs after layout via post, so syncState has already set the toggle icon that is then
     * replaced by the gray contents icon.
     */
    private void resetNavigationIcon() {
        drawerToggle.syncState();
        toolbar.setNavigationIcon(getResources().getDrawable(DrawableRes.ic_toc_gray));
    }

    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                StringRes.drawer_open, StringRes.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer slides, from alpha 1 when closed to 0.5 when
                // fully open; at offset 0.5 it is 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        drawerLayout.post(() -> resetNavigationIcon());
    }

    /**
     * Shows a one-based position over the total count of all document ids, so position 0 of a
     * 120-page book reads "1 / 120".
     */
    private void updatePageNumber(int position) {
        if (pageNumberView == null) return;
        pageNumberView.setText(String.format("%d / %d",
                position + 1, documentIds.size()));
    }



    /**
     * Returns the decrypted content even when reading the metadata fails, because documentData is
     * set first; in that case the error is only logged, and documentIds and bookTitle may be left
     * partly filled or unchanged.
     */
    public String loadBookContent() {
        String documentData = "";
        decryptManager = PdfFileDecryptManager.open(this, bookId, filePath);
        try {
            documentData = decryptManager.readContent();
            // The metadata path is galridex:resource, then galridex:title for the title and
            // galridex:documents.galridex:document[].id for the page ids.
            JSONObject resourceJson = new JSONObject(decryptManager.readMetadata()).getJSONObject("galridex:resource");
            bookTitle = resourceJson.getString("galridex:title");
            JSONArray documentIdJsonArr = resourceJson.getJSONObject("galridex:documents").getJSONArray("galridex:document");
            for (int i = 0; i < documentIdJsonArr.length(); i++) {
                documentIds.add(documentIdJsonArr.getJSONObject(i).getString("id").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return documentData;
    }

    /**
     * Does nothing when the id is not in documentIds; otherwise it closes the drawer, moves the
     * pager and hides the bars.
     */
    public void goToDocument(String documentId)
    {
        int pageIndex = -1;
        if (documentIds != null && documentIds.size() > 0)
        {
            for (int i = 0; i < documentIds.size(); i++) {
                if (documentId.equals(documentIds.get(i))) {
                    pageIndex = i;
                    break;
                }
            }
        }

        // Proceed only if a page was found in our IDs
        if (pageIndex >= 0)
        {
            closeDrawer();

            if (isSample) {
                // In a sample, index samplePages.size() is the end-of-sample page, so a target
                // beyond the sample lands there: with 5 sample pages, index 12 becomes 5.
                int lastAllowedPage = samplePages.size();
                pager.setCurrentItem(Math.min(pageIndex, lastAllowedPage));
            } else {
                pager.setCurrentItem(pageIndex);
            }

            if (barsVisible) {
                barsVisible = false;
                hideBars();
            }
        }
    }

    /**
     * Exact match against trimmed ids, so an id with surrounding spaces will not be found.
     */
    public boolean hasSamplePage(String documentId)
    {
        return samplePages.contains(documentId);
    }

    public void hideBars() {

        if (this.getSupportActionBar() == null) return;
        // An already hidden toolbar means the bars are down, so a repeat call does not start the
        // slide again.
        if (toolbarContainer.getVisibility() == View.INVISIBLE) return;

        // The counter is removed at once rather than being animated with the bars.
        pageNumberView.setVisibility(View.GONE);

        // Slides the toolbar up by its own height over 200 ms; INVISIBLE is set only at the end so
        // it stays drawn while moving and keeps its space in the layout.
        Animation upAnimation = new TranslateAnimation(0, 0, 0, -toolbarContainer.getHeight());
        upAnimation.setDuration(200);
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toolbarContainer.startAnimation(upAnimation);


        // Mirrors the toolbar slide, moving the seek bar panel down by its own height.
        Animation downAnimation = new TranslateAnimation(0, 0, 0, seekBarContainer.getHeight());
        downAnimation.setDuration(200);
        downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pageNumberView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                seekBarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        seekBarContainer.startAnimation(downAnimation);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(3);
        if (barsVisible) {
            barsVisible = false;
            hideBars();
        }
    }

    /**
     * Needs documentIds, and for a sample samplePages, filled beforehand, since the seek bar range
     * and the adapter's page list come from them.
     */
    public void initReader() {

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(bookTitle);

        progressBar.setVisibility(View.GONE);
        // The range spans every document, so 120 ids give progress values 0 to 119, even in sample
        // mode.
        seekBar.setMax(documentIds.size() - 1);

        int initialPosition = -1;
        try {
            if (isSample) {
               initialPosition = 0;
               updatePageNumber(initialPosition);
            } else {
                // retrieve initial position from last read location
                initialPosition = indexOfDocument(sessionUtility.getLastReadLocationOffline(bookId));

                if (initialPosition == -1) {
                    initialPosition = indexOfDocument(sessionUtility.getLastReadLocationOnline(bookId));
                }
                if (initialPosition == -1) {
                    initialPosition = 0;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to read the stored location starts the book at the first page rather than
            // aborting setup.
            initialPosition = 0;
        }
        updatePageNumber(initialPosition);

        // A sample pages through its sample pages and the end-of-sample page; a downloaded book
        // through all its pages (it has no book entity, so no end page).
        pagerAdapter = new SamplePagerAdapter(getSupportFragmentManager(), isSample ? samplePages : documentIds, bookId, bookEntity);
        pager.setAdapter(pagerAdapter);

        // The adapter already starts at position 0, so the pager is moved only for a later page.
        if (initialPosition > 0) {
            pager.setCurrentItem(initialPosition, true);
        }

        // Hide the bars after a short delay
        handler.postDelayed(hideBarsTask, 1500);
    }

    public void setBookEntity(BookEntity bookEntity){
        this.bookEntity = bookEntity;
    }

    public void parseSamplePages(JSONArray samplePagesJsonArr) throws JSONException {
        for (int i = 0; i < samplePagesJsonArr.length(); i++) {
            samplePages.add(samplePagesJsonArr.getString(i).trim());
        }
    }

    public void parseDocumentIds(JSONArray docIdJsonArr) throws JSONException {
        for (int i = 0; i < docIdJsonArr.length(); i++) {
            documentIds.add(docIdJsonArr.getString(i).trim());
        }
    }


    /**
     * Unlike hideBars, there is no guard against a repeated call, so calling it while the bars are
     * shown replays the slide-in.
     */
    public void showBars() {
        if (this.getSupportActionBar() == null) return;
        // Starts each bar a full height off screen and slides it back to 0 over 200 ms, making
        // them visible when the slide begins.
        Animation upAnimation = new TranslateAnimation(0, 0, -toolbarContainer.getHeight(), 0);
        upAnimation.setDuration(200);
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toolbarContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toolbarContainer.startAnimation(upAnimation);


        Animation downAnimation = new TranslateAnimation(0, 0, seekBarContainer.getHeight(), 0);
        downAnimation.setDuration(200);
        downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                seekBarContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageNumberView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        seekBarContainer.startAnimation(downAnimation);
        pageNumberView.setVisibility(View.VISIBLE);

    }

    /**
     * The only place that alternates between the two states using barsVisible; the other callers
     * only ever hide.
     */
    public void toggleBars() {
        if (barsVisible) {
            barsVisible = false;
            hideBars();
        } else {
            barsVisible = true;
            showBars();
        }
    }

    @Override
    public void onBackPressed() {

        // When isAppOnTop reports true, the reader opens the store page for a sample or the
        // library tab for a downloaded book before finishing; otherwise back behaves as normal.
        if (AppUtils.isAppOnTop(this)) {

            if(isSample) {
                Intent intent = new Intent(PdfReaderActivity.this, StoreBookDetailActivity.class);
                intent.putExtra("BOOK_WEB_URL", bookWebUrl);
                startActivity(intent);
            }else{
                Intent intent = new Intent(PdfReaderActivity.this, HomeActivity.class);
                intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
                startActivity(intent);
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        sessionUtility =  SessionUtility.getInstance(this);
        // Restored before the intent is read, so a saved filePath stops it from being rebuilt
        // below, while intent extras can still override isSample and bookWebUrl.
        if(savedInstanceState != null){
            isSample = savedInstanceState.getBoolean("isSample");
            bookWebUrl = savedInstanceState.getString("bookWebUrl");
            filePath = savedInstanceState.getString("filePath", "");
        }
        // FLAG_SECURE keeps page contents out of screenshots and the recent-apps preview when the
        // app-level setting asks for it.
        if (applicationLevel.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);               // Set keep screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   // Set full screen
        setContentView(LayoutRes.activity_pdf_reader);
        toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("BOOK_ID_EXIST");
            bookTitle = bundle.getString("BOOK_TITLE");
            PdfReaderActivity.isSample = bundle.getBoolean("IS_SAMPLE");
            bookWebUrl = bundle.getString("BOOK_WEB_URL");

            // A downloaded book is looked for as bookId.spk inside the app storage folder under
            // the download base path.
            if(!PdfReaderActivity.isSample && filePath.isEmpty()) {
                filePath = sessionUtility.getDownloadBasePath("") + File.separator + applicationLevel
                        .getStorageFolderName() + File.separator + bookId + ".spk";
            }

        } else {
            String intentAction = getIntent().getAction();
            String dataString = getIntent().getDataString();
            // A VIEW intent carries a file reference instead of extras; the book id is taken from
            // the file name.
            if (Intent.ACTION_VIEW.equals(intentAction) && dataString != null && dataString.length() > 0) {
                bookTitle = "";
                // A book file opened from storage is a downloaded book, never a sample (isSample is static).
                PdfReaderActivity.isSample = false;
                // Names that do not end in .spk are resolved through AppUtils from their last path
                // segment.
                if (!dataString.endsWith(".spk")) {
                    dataString = AppUtils.getDownloadedFileUri(this,
                            dataString.substring(dataString.lastIndexOf("/") + 1, dataString.length()));
                     filePath = dataString;
                }
                if (dataString.startsWith("file://")) {
                    filePath = dataString.substring(7, dataString.length());
                } else {
                    filePath =dataString;
                }

                // Drops the last four characters, the length of ".spk", from the last path
                // segment, so "abc.spk" gives bookId "abc".
                bookId = dataString.substring(dataString.lastIndexOf("/") + 1, dataString.length() - 4);
                // Stores the derived id under the same key that the extras branch reads.
                getIntent().putExtra("BOOK_ID_EXIST", bookId);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(bookTitle);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableRes.ic_toc));
        }

        drawerLayout = findViewById(IdRes.drawer_layout);

        progressBar = findViewById(IdRes.reader_home_progress_bar);
        seekBar = findViewById(IdRes.pdf_reader_seek_bar);
        seekBarContainer = findViewById(IdRes.seek_bar_container);
        toolbarContainer = findViewById(IdRes.toolbar_container);
        pageNumberView = findViewById(IdRes.pageNumber);
        // Stays hidden until showBars or a selected page makes it visible.
        pageNumberView.setVisibility(View.GONE);

        setupDrawer();

        pager = findViewById(IdRes.pdfViewPager);
        // Any page change, whether from a swipe, the drawer or the seek bar, hides the bars and
        // syncs the label, the seek bar and the TOC key.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (barsVisible) {
                    barsVisible = false;
                    hideBars();
                }
                updatePageNumber(position);
                seekBar.setProgress(position);
                // Sets the static TocAdapter.currentChapterKey from the document id at this
                // position.
                TocAdapter.currentChapterKey = (String) documentIds.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label while moving; progress set from code comes from
                // onPageSelected, which updates the label itself.
                if(fromUser)
                    updatePageNumber(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pager moves only when the drag ends, which avoids loading every page the
                // thumb passes over.
                pager.setCurrentItem(seekBar.getProgress());
                // In a sample, a drag past the sample snaps the thumb back to index
                // samplePages.size(), the end-of-sample position.
                if(isSample && samplePages.size() < seekBar.getProgress())
                    seekBar.setProgress(samplePages.size());
                else
                    seekBar.setProgress(seekBar.getProgress());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Remove keep screen on
        // Releases decryption state held for this activity.
        PdfFileDecryptManager.clear(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // These are the three values onCreate restores before it reads the intent.
        state.putBoolean("isSample", isSample);
        state.putString("bookWebUrl", bookWebUrl);
        state.putString("filePath", filePath);
    }
}
