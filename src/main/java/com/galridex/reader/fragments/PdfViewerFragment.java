/*
 * Renders a single PDF page in a PDFView. onCreateView reads the page id, book id and position
 * from the arguments and starts a PdfLoadTask on the thread pool. The task shows the progress
 * layout and gets the bytes either from PdfReaderActivity.decryptPage or, for samples, from a free
 * download path. It then renders them with taps toggling the activity's bars, or shows an error
 * toast. The host must be a PdfReaderActivity, and onDestroyView cancels a pending load.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.galridex.reader.activity.PdfReaderActivity;

import java.io.IOException;
import java.util.HashMap;

import app.network4.ApiClient;

import com.github.barteksc.pdfviewer.listener.OnTapListener;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class PdfViewerFragment extends Fragment {

    private PdfReaderActivity activity;
    private PdfLoadTask pdfLoadTask;
    private LinearLayout progressBarLayout;
    private PDFView pdfView;
    private String bookId = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        this.activity = (PdfReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.pdf_viewer_fragment, container, false);
        pdfView = view.findViewById(IdRes.pdfView);
        progressBarLayout = view.findViewById(IdRes.progress_bar_layout);
        String pageId = "";
        // Without arguments the task receives page id "" and position -1.
        int position = -1;
        Bundle bundle = getArguments();
        if(bundle != null) {
            pageId = bundle.getString("PAGE_ID");
            bookId = bundle.getString("BOOK_ID_EXIST");
            position = bundle.getInt("POSITION");
        }
        pdfLoadTask = new PdfLoadTask(position);
        // Runs on the shared thread pool rather than AsyncTask's serial default, so this load does
        // not wait behind other tasks queued there.
        pdfLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageId);
        return view;
    }

    @Override
    public void onDestroyView() {
        if(pdfLoadTask != null) {
            // A cancelled AsyncTask does not get onPostExecute, so showPdf never touches this
            // fragment's views after they are destroyed.
            pdfLoadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class PdfLoadTask extends AsyncTask<String, Void, byte[]> {

        int position;

        public PdfLoadTask(int position) {
            this.position = position;
        }
        protected byte[] loadPdf(String... params) {
            // The static isSample flag on the activity chooses between decrypting a local page and
            // downloading a free one.
            if (PdfReaderActivity.isSample == false) {
                byte[] decrypted = PdfReaderActivity.decryptPage(params[0]);
                return decrypted;
            } else {
                HashMap<String, String> params2 = new HashMap<>();
                try {
                    // Builds the path from bookId and the page id; either caught exception ends in
                    // the null return below, which showPdf reports with a toast.
                    return ApiClient.fetchBytes("free/pdf/books/" + bookId + "/" + params[0], params2);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void showPdf(byte[] bytes) {
            super.onPostExecute(bytes);
            // Null bytes or a failure while loading both end in the same toast; the progress
            // layout is hidden in every case.
            if (bytes != null) {
                try {
                    // Swiping is disabled and rendering starts at page 0 of the received bytes; a
                    // tap on the page toggles the activity's bars.
                    pdfView.fromBytes(bytes)
                            .enableSwipe(false)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .enableAnnotationRendering(false)
                            .enableAntialiasing(true)
                            .autoSpacing(false)
                            .defaultPage(0)
                            .onTap(new OnTapListener() {
                                @Override
                                public boolean onTap(MotionEvent e) {
                                    activity.toggleBars();
                                    return false;
                                }
                            })
                            .load();
                } catch (Exception ioExp) {
                    ioExp.printStackTrace();
                    Toast.makeText(activity, activity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
            progressBarLayout.setVisibility(View.GONE);
        }

        @Override
        protected byte[] doInBackground(String... params) {
            return loadPdf(params);
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            showPdf(bytes);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background step starts and hidden again in
            // showPdf.
            progressBarLayout.setVisibility(View.VISIBLE);
        }

    }

}
