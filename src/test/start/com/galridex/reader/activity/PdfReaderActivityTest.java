/*
 * Exercises the PDF reader on book files fetched from the test server. One helper writes a
 * downloaded book under the app's downloads folder in a per-user subfolder. Another starts the
 * reader and waits until its page pager has an adapter. The tests cover a full book's title,
 * counts, contents navigation and a decrypted page; a file opened from the cache folder that stays
 * open across recreation; another user's copy that does not decrypt to a PDF; a sample that ends
 * in its buy offer; and a full book opened after a sample reader has closed. Every test signs in
 * first.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galridex.applicationlevel.ApplicationLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import app.network4.ApiClient;
import app.reader.ui.SamplePagerAdapter;
import resources.IdRes;
import testsupport.TestApp;

/** A downloaded PDF book file opens in the reader (contents, pages); a free sample ends with its offer. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {

    /**
     * Runs before each test, so download paths and the reader have a signed-in user id to work
     * with.
     */
    @Before
    public void signIn() throws Exception {
        TestApp.signedIn();
    }

    /** What the library's download does: the book file from the server into Download/<user id>/<book id>.spk. */
    private static File download(String bookId) throws Exception {
        // The bytes come from the server's offline download endpoint for this book id.
        byte[] bytes = ApiClient.fetchBytes("v3/offline/book/" + bookId + "/download", new HashMap<>());
        File file = new File(TestApp.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                ApplicationLevel.getInstance().getUserId() + "/" + bookId + ".spk");
        // mkdirs creates the per-user folder, which does not exist before the first download;
        // without it the write below fails.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * setup returns before the book has been read, so the helper waits until the pager gets its
     * adapter.
     */
    private static PdfReaderActivity openWhenRead(Intent intent) throws InterruptedException {
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, intent).setup().get();
        ViewPager pager = reader.findViewById(IdRes.pdfViewPager);
        TestApp.idleUntil(() -> pager.getAdapter() != null);
        return reader;
    }

    @Test
    public void aDownloadedBookFileOpensWithItsContentsAndPages() throws Exception {
        File file = download("res-algebra-workbook");
        // A view intent with a file URI and no extras is how the book is opened here, as if the
        // file were opened directly.
        PdfReaderActivity reader = openWhenRead(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));

        assertEquals("Algebra Workbook", reader.getSupportActionBar().getTitle());
        ViewPager pager = reader.findViewById(IdRes.pdfViewPager);
        // The workbook has three pages, and its contents list has three rows.
        assertEquals(3, pager.getAdapter().getCount());
        ListView toc = reader.findViewById(IdRes.mainTreeView);
        assertEquals(3, toc.getAdapter().getCount());
        // Clicking contents row 2 moves the pager to item index 2, the third page.
        toc.performItemClick(null, 2, 2);
        assertEquals(2, pager.getCurrentItem());
        // ISO_8859_1 maps each byte to exactly one char, so binary page bytes can be scanned for
        // the %PDF header and a text fragment without decoding errors.
        byte[] page = PdfReaderActivity.decryptPage("aw3");
        assertTrue(new String(page, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(new String(page, StandardCharsets.ISO_8859_1).contains("Answers"));
    }

    @Test
    public void aBookFileOpenedFromElsewhereStaysOpenWhenTheScreenIsRecreated() throws Exception {
        File file = new File(TestApp.app().getCacheDir(), "shared/res-algebra-workbook.spk");
        file.getParentFile().mkdirs();
        // The file is moved, so it exists only in the cache folder, outside the per-user downloads
        // path.
        Files.move(download("res-algebra-workbook").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ActivityController<PdfReaderActivity> reader = Robolectric.buildActivity(PdfReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        TestApp.idleUntil(() -> ((ViewPager) reader.get().findViewById(IdRes.pdfViewPager)).getAdapter() != null);
        // recreate destroys and rebuilds the activity with the same intent, and the new instance
        // loads again, so the wait is repeated.
        reader.recreate();
        TestApp.idleUntil(() -> ((ViewPager) reader.get().findViewById(IdRes.pdfViewPager)).getAdapter() != null);
        // Three pages again shows the rebuilt screen read the same file.
        assertEquals(3, ((ViewPager) reader.get().findViewById(IdRes.pdfViewPager)).getAdapter().getCount());
    }

    @Test
    public void aBookFileOfAnotherUserDoesNotOpenItsPages() throws Exception {
        File file = download("res-algebra-workbook");
        // Signing in as another user changes the user id that the copy's folder is named after.
        TestApp.signedIn("acme", "kabir@acme.test", "kabir-pass-2");
        // Two parent steps climb from the first user's folder to the downloads folder, and the
        // second user's id names the new subfolder.
        File copied = new File(file.getParentFile().getParentFile(), ApplicationLevel.getInstance().getUserId() + "/res-algebra-workbook.spk");
        copied.getParentFile().mkdirs();
        Files.copy(file.toPath(), copied.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        openWhenRead(new Intent(Intent.ACTION_VIEW, Uri.fromFile(copied)));
        // a wrong key fails the padding check, or (about once in 256 files) yields bytes that are no page
        byte[] page = PdfReaderActivity.decryptPage("aw1");
        assertTrue(page == null || !new String(page, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void aFreeSampleShowsItsPagesThenTheOffer() throws Exception {
        // No file is given; the book id, sample flag and URL slug extras are what make the reader
        // load a sample.
        Intent intent = new Intent(TestApp.app(), PdfReaderActivity.class).putExtra("BOOK_ID_EXIST", "res-chemistry-basics")
                .putExtra("BOOK_TITLE", "Chemistry Basics").putExtra("IS_SAMPLE", true).putExtra("BOOK_WEB_URL", "chemistry-basics");
        PdfReaderActivity reader = openWhenRead(intent);
        ViewPager pager = reader.findViewById(IdRes.pdfViewPager);
        // Two items, and the last one, index 1, holds the end-of-sample fragment checked below.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Idling lets the pager create and attach the fragment for item 1 before the button is
        // looked up.
        ShadowLooper.idleMainLooper();
        Fragment end = ((SamplePagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(end instanceof SamplePagerAdapter.EndOfSampleFragment);
        // The button is found under the pager, inside the end page's view.
        Button buy = pager.findViewById(IdRes.sample_buy_button);
        // the organisation's currency (INR in the seed) stands before the price
        assertEquals("Buy INR299", buy.getText().toString());
    }

    @Test
    public void aDownloadedBookFileAfterASampleOpensInFull() throws Exception {
        ActivityController<PdfReaderActivity> sample = Robolectric.buildActivity(PdfReaderActivity.class, new Intent(TestApp.app(), PdfReaderActivity.class)
                .putExtra("BOOK_ID_EXIST", "res-chemistry-basics").putExtra("IS_SAMPLE", true).putExtra("BOOK_WEB_URL", "chemistry-basics")).setup();
        TestApp.idleUntil(() -> ((ViewPager) sample.get().findViewById(IdRes.pdfViewPager)).getAdapter() != null);
        // The sample reader goes through its full teardown before the book opens, so the check
        // below shows a finished sample does not stop a later book from showing all three pages.
        sample.pause().stop().destroy(); // the sample's reader is left first
        PdfReaderActivity reader = openWhenRead(new Intent(Intent.ACTION_VIEW, Uri.fromFile(download("res-algebra-workbook"))));
        assertEquals(3, ((ViewPager) reader.findViewById(IdRes.pdfViewPager)).getAdapter().getCount());
    }
}
