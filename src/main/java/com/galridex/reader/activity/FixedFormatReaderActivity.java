package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebResourceResponse;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.BookPageFragment;
import com.galridex.reader.fragments.FixedFormatTocFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.reader.ui.TocAdapter;
import resources.IdRes;

/**
 * Reads a fixed-format e-book (BOOK_ID_EXIST) page by page: its contents (FixedFormatTocFragment)
 * give the page ids, a pager shows one BookPageFragment a page (a sample's pages only); its page
 * views fetch a downloaded book's pages and assets through the static helpers here.
 */
public class FixedFormatReaderActivity extends ReflowReaderActivity {

    public static boolean bookDownloaded;
    public static boolean isSample;
    /** Highlights and notes are not offered in this reader. */
    public static boolean annotationsSupported = false;

    private final ArrayList<String> documentIds = new ArrayList<>();
    private BookEntity bookEntity;
    private ViewPager pager;
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bookDownloaded = getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", false);
        isSample = getIntent().getBooleanExtra("IS_SAMPLE", false);
        super.onCreate(savedInstanceState);
        pager = findViewById(IdRes.book_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TocAdapter.currentChapterKey = pages().get(position);
            }
        });
    }

    @Override
    protected Fragment createTocFragment() {
        return new FixedFormatTocFragment();
    }

    /** The pages the pager shows: a sample's pages, else all of the book's. */
    private ArrayList<String> pages() {
        return isSample ? sampleIds : documentIds;
    }

    /** A downloaded book's contents (a JSON array), with its page ids taken in reading order. */
    public String loadBookMetadata() {
        String toc = readBookSource();
        try {
            addTocIds(new JSONArray(toc));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toc;
    }

    private void addTocIds(JSONArray entries) {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) continue;
            documentIds.add(entry.optString("id").trim());
            JSONArray branch = entry.optJSONArray("branch");
            if (branch != null) addTocIds(branch);
        }
    }

    public void addDocumentIds(JSONArray ids) {
        addIds(documentIds, ids);
    }

    public void addSampleIds(JSONArray ids) {
        addIds(sampleIds, ids);
    }

    public boolean isSampleDocument(String id) {
        return sampleIds.contains(id);
    }

    public void setBookEntity(BookEntity bookEntity) {
        this.bookEntity = bookEntity;
    }

    /** The contents are in: the pager shows the book's pages from the first. */
    public void reloadReader() {
        final ArrayList<String> pages = pages();
        final int width = getResources().getDisplayMetrics().widthPixels;
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return BookPageFragment.newInstance(pages.get(position), bookId, width);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        if (!pages.isEmpty()) TocAdapter.currentChapterKey = pages.get(0);
        showContent(pager);
    }

    /** Turns to the page of a contents entry; an entry outside a sample leaves the page as it is. */
    public void goToDocument(String id) {
        int index = pages().indexOf(id);
        if (index < 0) return;
        pager.setCurrentItem(index);
        closeDrawer();
    }

    @Override
    public void goToSection(String sectionId) {
        goToDocument(sectionId);
    }

    /** A tap in the middle of a page shows or hides the top bar. */
    public void toggleBars() {
        View bar = findViewById(IdRes.reader_top_bar);
        bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        actionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        actionMode = null;
    }

    /** Ends a text selection in progress. */
    public void dismissActionMode() {
        if (actionMode != null) actionMode.finish();
    }

    /** What a page's head gets: the page is laid out to the screen's width. */
    public String buildPageHeader() {
        return "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>";
    }

    public String getMathJaxScript() {
        return "<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>";
    }

    /** The user id, shown as the pages' watermark. */
    public String getUserId() {
        return applicationLevel.getUserId();
    }

    /** The text of a page or other file of the downloaded book; empty when it is missing. */
    public static String readResourceText(String path) {
        return readLocalText(path);
    }

    /** A downloaded book's file named by the url, for a page's web view; null when missing. */
    public static WebResourceResponse getWebResource(String url) {
        return localResource(android.net.Uri.parse(url).getPath());
    }
}
