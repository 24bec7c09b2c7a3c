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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Reads a reflowable e-book (BOOK_ID_EXIST): its table of contents, then the chosen section as a
 * web page. A downloaded book (BOOK_DOWNLOAD_FLAG) is read from its unpacked folder
 * (download base / user id / book id), any other from the server; samples from the free path.
 */
public class ReflowReaderActivity extends BaseActivity {

    public static boolean isBookDownloaded;
    /** The unpacked folder of the open book. */
    protected static File bookDir;

    protected String bookId;
    protected boolean sample;
    private ListView tocList;
    private WebView webView;
    private final ArrayList<String> sectionIds = new ArrayList<>();
    private final ArrayList<String> sectionLabels = new ArrayList<>();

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
        tocList = findViewById(IdRes.toc_list);
        webView = findViewById(IdRes.book_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return isBookDownloaded ? localResource(request.getUrl().getPath()) : null;
            }
        });
        tocList.setOnItemClickListener((parent, view, position, id) -> goToSection(sectionIds.get(position)));
        new LoadTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null && data.hasExtra("GO_TO_PAGE")) goToSection(data.getStringExtra("GO_TO_PAGE"));
    }

    @Override
    public void onBackPressed() {
        if (tocList.getVisibility() != View.VISIBLE) {
            showContent(null);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the given page view in place of the table of contents, or the contents again for null. */
    protected void showContent(View content) {
        webView.setVisibility(View.GONE);
        findViewById(IdRes.pdf_scroll).setVisibility(View.GONE);
        if (content != null) content.setVisibility(View.VISIBLE);
        tocList.setVisibility(content == null ? View.VISIBLE : View.GONE);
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

    private void addSections(JSONArray entries) {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) continue;
            sectionIds.add(entry.optString("id"));
            sectionLabels.add(entry.optString("label"));
            JSONArray branch = entry.optJSONArray("branch");
            if (branch != null) addSections(branch);
        }
    }

    /** Loads the table of contents (no section given) or one section's page. */
    private class LoadTask extends AsyncTask<Void, Void, String> {
        private final String sectionId;

        LoadTask(String sectionId) {
            this.sectionId = sectionId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (isBookDownloaded) return sectionId == null ? readBookSource() : readLocalText(sectionId);
            try {
                ApiResponse response = ApiClient.doGet(sectionId == null ? "/books/" + bookId + "/toc" : serverPath(sectionId), new HashMap<>());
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
            if (sectionId != null) {
                webView.loadDataWithBaseURL(ServerUrls.getServerUrl("BASE_URL") + serverPath(sectionId), text, "text/html", "UTF-8", null);
                showContent(webView);
                return;
            }
            try {
                addSections(text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("toc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tocList.setAdapter(new ArrayAdapter<>(ReflowReaderActivity.this, android.R.layout.simple_list_item_1, sectionLabels));
        }
    }
}
