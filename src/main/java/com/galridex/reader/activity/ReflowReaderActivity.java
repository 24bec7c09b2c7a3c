package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.ReflowReaderTocFragment;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.ServerUrls;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.TocAdapter;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Reads a reflowable e-book (BOOK_ID_EXIST): its table of contents (ReflowReaderTocFragment), then
 * from the first chapter on, or the chosen section, as a web page; back shows the contents again.
 * A downloaded book (BOOK_DOWNLOAD_FLAG) is read from its unpacked folder
 * (download base / user id / book id), any other from the server; samples from the free path.
 */
public class ReflowReaderActivity extends BaseActivity {

    public static boolean isBookDownloaded;
    /** The unpacked folder of the open book. */
    protected static File bookDir;

    protected String bookId;
    protected boolean sample;
    private View tocView;
    private WebView webView;
    /** The page view shown last, which closing the contents shows again. */
    private View pageView;
    /** The top-level chapters, each "id#label", in reading order. */
    private ArrayList<String> chapterLabels = new ArrayList<>();
    /** The sections of a free sample. */
    protected final ArrayList<String> sampleIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFlagSecure();
        setContentView(LayoutRes.activity_book_reader);
        bookId = getIntent().getStringExtra("BOOK_ID_EXIST");
        sample = getIntent().getBooleanExtra("IS_SAMPLE", false);
        isBookDownloaded = getIntent().getBooleanExtra("BOOK_DOWNLOAD_FLAG", false);
        bookDir = new File(sessionUtility.getDownloadBasePath("") + File.separator + applicationLevel.getUserId() + File.separator + bookId);
        ((TextView) findViewById(IdRes.book_title)).setText(getIntent().getStringExtra("BOOK_TITLE"));
        findViewById(IdRes.back_button).setOnClickListener(v -> onBackPressed());
        // The book's bookmarks and highlights; the one tapped there comes back as GO_TO_PAGE.
        findViewById(IdRes.bookmarks_button).setOnClickListener(v -> startActivityForResult(
                new Intent(this, AnnotationsActivity2.class).putExtra("BOOK_ID_EXIST", bookId), 1));
        tocView = findViewById(IdRes.reader_toc_container);
        webView = findViewById(IdRes.book_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return isBookDownloaded ? localResource(request.getUrl().getPath()) : null;
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(IdRes.reader_toc_container, createTocFragment()).commit();
        }
    }

    /** The contents fragment of this reader, which loads the table of contents. */
    protected Fragment createTocFragment() {
        return new ReflowReaderTocFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null && data.hasExtra("GO_TO_PAGE")) goToSection(data.getStringExtra("GO_TO_PAGE"));
    }

    @Override
    public void onBackPressed() {
        if (tocView.getVisibility() != View.VISIBLE) {
            showContent(null);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the given page view in place of the table of contents, or the contents again for null. */
    protected void showContent(View content) {
        webView.setVisibility(View.GONE);
        findViewById(IdRes.pdf_scroll).setVisibility(View.GONE);
        findViewById(IdRes.book_pager).setVisibility(View.GONE);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
            pageView = content;
        }
        tocView.setVisibility(content == null ? View.VISIBLE : View.GONE);
    }

    /** Leaves the contents for the page read last, if any. */
    public void closeDrawer() {
        if (pageView != null) showContent(pageView);
    }

    /** The contents entry of the open section was tapped: back to its page. */
    public void jumpToParagraphFromLink(String link) {
        closeDrawer();
    }

    public boolean isSampleSection(String sectionId) {
        return sampleIds.contains(sectionId);
    }

    public void setTocLabels(ArrayList labels) {
        chapterLabels = labels;
    }

    /** The contents are in: reading starts at the first chapter. */
    public void beginReading() {
        if (!chapterLabels.isEmpty()) goToSection(chapterLabels.get(0).split("#")[0]);
    }

    /** The downloaded book's table of contents, a JSON array. */
    public String readBookSource() {
        return readLocalText("toc.json");
    }

    public void goToSection(String sectionId) {
        new LoadTask(sectionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The path of a server resource of this book: books/{id}/..., free/books/{id}/... for samples. */
    protected String serverPath(String path) {
        return (sample ? "free/books/" : "books/") + bookId + "/" + path;
    }

    protected static String readLocalText(String path) {
        try {
            return new String(Files.readAllBytes(new File(bookDir, path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** A file of the unpacked book for the web view, or null when the book has no such file. */
    protected static WebResourceResponse localResource(String path) {
        File file = path == null || bookDir == null ? null : new File(bookDir, path);
        // Server paths carry ".../<book id>/<file>"; the part after the book folder's name is tried.
        if (file != null && !file.isFile() && path.contains(bookDir.getName() + "/")) {
            file = new File(bookDir, path.substring(path.lastIndexOf(bookDir.getName() + "/") + bookDir.getName().length() + 1));
        }
        if (file == null || !file.isFile()) return null;
        try {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the ids of a JSON array of strings to the list. */
    protected static void addIds(ArrayList<String> list, JSONArray ids) {
        for (int i = 0; i < ids.length(); i++) list.add(ids.optString(i).trim());
    }

    /** Loads one section's page. */
    private class LoadTask extends AsyncTask<Void, Void, String> {
        private final String sectionId;

        LoadTask(String sectionId) {
            this.sectionId = sectionId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (isBookDownloaded) return readLocalText(sectionId);
            try {
                ApiResponse response = ApiClient.doGet(serverPath(sectionId), new HashMap<>());
                return response.getStatusCode() == 200 ? response.getBody() : "";
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String text) {
            if (text.isEmpty()) {
                Toast.makeText(ReflowReaderActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                return;
            }
            TocAdapter.currentChapterKey = sectionId;
            webView.loadDataWithBaseURL(ServerUrls.getServerUrl("BASE_URL") + serverPath(sectionId), text, "text/html", "UTF-8", null);
            showContent(webView);
        }
    }
}
