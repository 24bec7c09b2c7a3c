/*
 * Reads a book whose contents and section PDFs come from the server: loadBook fetches the contents
 * off the UI thread and remembers the first section, loadContent then opens that section, and
 * every section change goes through goToSection to a PdfTask. The task downloads the section's PDF
 * into a uniquely named cache file, draws every page to a screen-wide bitmap with PdfRenderer and
 * deletes the file. Back on the UI thread it fills the pdf_pages column with one image per page.
 * bookId, sample, applicationLevel and the drawer and content helpers are inherited from
 * ReflowReaderActivity.
 */
package com.galridex.reader.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.MainPdfReaderTocFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.StringRes;

/**
 * Reads a PDF e-book (BOOK_ID_EXIST): the table of contents (MainPdfReaderTocFragment), whose
 * entries name a section as the part of their id before '-'; a chosen section's PDF is fetched from
 * the server (pdf/books/..., free/pdf/books/... for samples) and its pages drawn with the platform
 * PdfRenderer.
 */
public class MainPdfReaderActivity extends ReflowReaderActivity {

    /**
     * Written by loadBook on its worker thread and read by loadContent, so loadContent opens
     * something only once loadBook has run; it stays null when the contents are empty or could not
     * be fetched.
     */
    private String firstSection;

    @Override
    protected Fragment createTocFragment() {
        return new MainPdfReaderTocFragment();
    }

    /** The book's contents from the server (a JSON array); empty when they can't be had. Runs off the UI thread. */
    public String loadBook() {
        try {
            ApiResponse response = ApiClient.doGet("/books/" + bookId + "/toc", new HashMap<>());
            // Any status other than 200 gets the same empty string as an exception, so the caller
            // sees one answer for every failure.
            if (response.getStatusCode() != 200) return "";
            JSONArray toc = new JSONObject(response.getBody()).getJSONArray("toc");
            // The section is the part of the first entry's id before its first '-': "s3-intro"
            // gives "s3", and an id with no '-' is kept whole.
            if (toc.length() > 0) firstSection = toc.getJSONObject(0).getString("id").split("-")[0];
            return toc.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The contents are in: reading starts at the first section. */
    public void loadContent() {
        if (firstSection != null) goToPageBySectionId(firstSection);
    }

    /** The open section's entry was tapped: back to its pages. */
    public void closeDrawerAndGoTo() {
        closeDrawer();
    }

    public void goToPageBySectionId(String sectionId) {
        // Sets MainTocAdapter's static selectedKey, shared by every instance of that adapter,
        // before the pages start loading.
        app.reader.ui.MainTocAdapter.selectedKey = sectionId;
        goToSection(sectionId);
    }

    @Override
    public void goToSection(String sectionId) {
        // Runs on the shared thread pool rather than AsyncTask's serial executor, so a second
        // choice can load alongside the first; whichever task finishes last fills the page list.
        new PdfTask(sectionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PdfTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        private final String sectionId;

        PdfTask(String sectionId) {
            this.sectionId = sectionId;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            ArrayList<Bitmap> pages = new ArrayList<>();
            // A random name per task keeps two concurrent tasks from writing the same file; the
            // finally block deletes it whether or not rendering succeeded.
            File file = new File(getCacheDir(), "book-" + UUID.randomUUID() + ".pdf");
            try {
                // Samples are fetched under free/pdf/books/ and other books under pdf/books/; book
                // 12, section s3 gives pdf/books/12/s3.
                byte[] bytes = ApiClient.fetchBytes((sample ? "free/pdf/books/" : "pdf/books/") + bookId + "/" + sectionId, new HashMap<>());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                // Every page is scaled to the screen's pixel width, and its height keeps the
                // page's proportions by integer division: width 1080 and a 612×792 page give
                // 1080*792/612 = 1397.
                int width = getResources().getDisplayMetrics().widthPixels;
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                            // A new ARGB_8888 bitmap is transparent, and the renderer draws only
                            // the page's content, so the bitmap is painted white first.
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            pages.add(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part-way keeps the pages drawn so far; only an empty list makes
                // onPostExecute show the error toast.
                e.printStackTrace();
            } finally {
                file.delete();
            }
            return pages;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> pages) {
            if (pages.isEmpty()) {
                Toast.makeText(MainPdfReaderActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                return;
            }
            LinearLayout pageList = findViewById(IdRes.pdf_pages);
            // The previous section's pages are removed before the new ones are added.
            pageList.removeAllViews();
            for (Bitmap page : pages) {
                ImageView view = new ImageView(MainPdfReaderActivity.this);
                view.setAdjustViewBounds(true);
                view.setImageBitmap(page);
                pageList.addView(view);
            }
            showContent(findViewById(IdRes.pdf_scroll));
        }
    }
}
