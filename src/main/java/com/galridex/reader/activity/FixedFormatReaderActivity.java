package com.galridex.reader.activity;

import android.os.Bundle;
import android.webkit.WebResourceResponse;

/**
 * Reads a fixed-format e-book (BOOK_ID_EXIST) page by page, the same way as the reflow reader;
 * its page views fetch a downloaded book's pages and assets through the static helpers here.
 */
public class FixedFormatReaderActivity extends ReflowReaderActivity {

    public static boolean bookDownloaded;
    public static boolean isSample;
    /** Highlights and notes are not offered in this reader. */
    public static boolean annotationsSupported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookDownloaded = isBookDownloaded;
        isSample = sample;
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
