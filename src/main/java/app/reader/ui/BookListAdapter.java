/*
 * Shows a library of books in a RecyclerView and runs each book's offline life cycle: download,
 * extraction, reporting to the server, and removal. A row's download button calls
 * startBookDownload, which queues a DownloadManager request and stores a pending-download record
 * in the session. When the download finishes, the broadcast receivers or refreshList hand the
 * local file to onDownloadSuccess. That method extracts the archive in the background, posts the
 * result to the server and marks the row "Remove". removeBook reverses these steps. Row state
 * lives in each BookEntity's status text ("Download", "Downloading", "Remove"), and that text is
 * also the button label the click handler branches on. Several of the pending fields and static
 * LibraryFragment flags are shared by these paths, so registerDownloadReceivers has to run before
 * a download is started if completion is to be handled here.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.BookCategoryFragment;
import com.galridex.reader.fragments.LibraryFragment;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.SupportInfo;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import cache.BookCacheStore;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListAdapter extends RecyclerView.Adapter {

    /**
     * Loaded from the organisation option in the constructor. In onReadClick it lets a
     * fixed-layout book open online even when canDownloadBook refuses the device.
     */
    private boolean readOnlineEnabled = true;
    /**
     * Address appended to the device-limit messages. It falls back to SupportInfo.supportEmail
     * when the session's organisation string is empty.
     */
    private String supportEmail = "";

    /**
     * Static, so it is shared by every adapter instance. checkLoadMore sets it to true, and from
     * then on bind stops triggering paging and updateBookList no longer calls refreshList. Nothing
     * in this class sets it back to false.
     */
    public static boolean pageLimitReached = false;

    private SessionUtility session;

    /**
     * One dialog shared by the remove and update tasks. Each task's onPreExecute creates it if
     * needed, and the result handlers dismiss it and set it to null.
     */
    ProgressDialog progressDialog;

    /**
     * Raw list whose elements are cast to BookEntity wherever they are read. In the "All eBooks"
     * tab, later pages are appended to it.
     */
    private ArrayList bookList;

    private Context context;
    private BookCategoryFragment libraryFragment;
    private final OnBookClickListener clickListener;

    private DownloadManager downloadManager;
    /**
     * The in-memory copy of the session's pending-download record, filled by loadPendingDownload.
     * An empty string and -1 mean no record has been loaded.
     */
    String pendingBookId = "";
    long pendingDownloadId = -1;
    /**
     * JSON of the book being downloaded. addBookToOfflineList writes it to the offline list once
     * the server confirms the download, and it is cleared after a successful save or by
     * clearPendingDownload.
     */
    private String pendingBookJson = "";
    private BroadcastReceiver downloadCompleteReceiver;
    private BroadcastReceiver downloadClickReceiver;

    /**
     * Set by startDownload for a download started by this instance. The completion receiver
     * compares downloadId with the broadcast id and uses downloadingBookId to find the row; while
     * downloadId is -1 the receivers fall back to checkPendingDownload.
     */
    private String downloadingBookId;
    /**
     * Id of the book whose success is being processed. onDownloadSuccess uses it to ignore a
     * second report for the same book, and onUpdateResult clears it.
     */
    private String updatingBookId = "";
    private String downloadUrl = "";
    private long downloadId = -1;

    private RequestManager imageRequests;

    private ApplicationLevel appLevel;

    /**
     * Callback for a tap on a row outside its buttons; bind passes the row's BookEntity to it.
     */
    public interface OnBookClickListener {
        void onBookClick(BookEntity book);
    }

    /**
     * Keeps the list by reference rather than copying it, so the caller's list and the rows stay
     * the same object until updateBookList replaces it. It also reads the organisation settings
     * once and gets the Glide request manager and the DownloadManager service.
     */
    public BookListAdapter(Context context, ArrayList bookList, BookCategoryFragment libraryFragment, OnBookClickListener clickListener) {

        this.bookList = bookList;
        this.context = context;
        this.libraryFragment = libraryFragment;
        this.clickListener = clickListener;

        session = SessionUtility.getInstance(context);

        readOnlineEnabled = session.isOrgOptionEnabled("readOnlineOnApp");
        supportEmail = session.getOrgString("supportEmailBCC");
        if (supportEmail.length() == 0) {
            supportEmail = SupportInfo.supportEmail;
        }
        imageRequests = Glide.with(context);

        appLevel = ApplicationLevel.getInstance();

        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

    }

    private void addBookToOfflineList(String book_id_exist) {

        // Runs on the update task's background thread, which is why its failure path below posts
        // to the main looper.
        DebugLogger.logError("MyBookListAdapter", "Within addBookJsonToOfflineBookList ");
        // Adding is skipped when the id already occurs anywhere in the stored offline-books text,
        // which stops a duplicate entry.
        if (hasOfflineData(book_id_exist)) return;

        // pendingBookJson is normally set by startBookDownload. When it is empty, for example
        // after a restart where loadPendingDownload found no JSON, it is looked up in the current
        // list by book id.
        if (pendingBookJson.equals("")) {

            for (Object book : bookList) {

                BookEntity bookItem = (BookEntity) book;

                if (bookItem.getBookIdExist().equals(book_id_exist)) {
                    pendingBookJson = bookItem.getBookJsonObject();
                    break;
                }
            }
        }

        if (pendingBookJson.length() > 0) {

            // one retry before giving up and removing the book again
            if (saveBookJson(pendingBookJson) < 0) {

                if (saveBookJson(pendingBookJson) < 0) {
                    // Toasts and the removal task must start on the UI thread, and this code runs
                    // in doInBackground. If the offline entry cannot be stored, the book is
                    // removed from the device and the server again, so the device and the server
                    // stay in step.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(context, context.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
                        removeBook(book_id_exist);
                    });
                } else {
                    pendingBookJson = "";
                }

            } else {
                pendingBookJson = "";
            }

        }

    }

    /**
     * Returns LibraryFragment's static downloadingFlag after clearing a stale pending record. A
     * record counts as stale when DownloadManager reports it failed, or reports it running or
     * pending with one of the blocking reasons recognised by getDownloadError.
     */
    private boolean isDownloadInProgress() {


        // The session is read only when the in-memory record is empty, so a record already loaded
        // by refreshList is not parsed again.
        if (pendingDownloadId == -1 || (pendingBookId.equals(""))) {
            this.loadPendingDownload();
        }

        // Both the id and the book id must be present. getDownloadStatus returns 0 for an id
        // DownloadManager no longer knows, and 0 matches none of the checked statuses, so the flag
        // is returned unchanged.
        if (pendingDownloadId > 0 && pendingBookId.length() > 0) {
            int downloadStatus = getDownloadStatus(pendingDownloadId);
            if (downloadStatus == DownloadManager.STATUS_FAILED) {
                LibraryFragment.downloadingFlag = false;
                this.deleteBookFiles(pendingBookId);
                session.setPendingDownloadId("");
                pendingDownloadId = -1;
                pendingBookId = "";
            } else if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PENDING) {
                // A download can remain RUNNING or PENDING while blocked, for example by lack of
                // space. Such a download is treated as failed, so its partial files and the
                // pending record are dropped.
                if (getDownloadError(pendingDownloadId).equals("error")) {
                    LibraryFragment.downloadingFlag = false;
                    this.deleteBookFiles(pendingBookId);
                    session.setPendingDownloadId("");
                    pendingDownloadId = -1;
                    pendingBookId = "";
                }
            }
        }

        return LibraryFragment.downloadingFlag;
    }

    private boolean hasOfflineData(String book_id_exist) {
        // The offline-books text is stored per user id. An empty store means nothing has been
        // saved yet.
        String books = BookCacheStore.readOfflineBooks(appLevel.getUserId(), context);
        books = books.trim();

        if (!(books.length() > 0)) return false;

        return books.contains(book_id_exist);

    }

    /**
     * True only for the final row. bind uses it to decide when to request the next page.
     */
    private boolean isLastItem(int pos) {
        return (bookList.size() - 1 == pos);
    }

    /**
     * Asks the server to drop this device's copy of the book, then deletes the local data in the
     * background. The task's result follows a string convention: the server's "downloadedBooks"
     * array text on success, "false" when the server or the local cleanup fails, and "" when there
     * is no network after the first attempt fails.
     */
    private void removeBook(final String bookId) {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... params) {

                // The default response carries AppUtils.defaultResponseCode. If doPost throws,
                // that code is what gets compared with 200 below.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.defaultResponseCode);
                String downloadedBooksList = "";

                Map<String, String> param = new HashMap<String, String>();
                param.put("deviceId", AppUtils.getDeviceId(context));

                try {
                    DebugLogger.logError("REMOVE_BOOK_CALL", "doInBackground remove call 1");
                    apiResponse = ApiClient.doPost("/offline/bookId/" + bookId + "/remove", param);
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {
                    DebugLogger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 ");

                    try {
                        JSONObject parentObject = new JSONObject(apiResponse.getBody());
                        // If the body cannot be parsed, downloadedBooksList stays "".
                        // onRemoveResult then reports an error even when the local data was
                        // deleted.
                        downloadedBooksList = parentObject.getJSONArray("downloadedBooks").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (removeBookData(bookId)) {
                        DebugLogger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 removeBookData(bookId) returned " + "true");
                        return downloadedBooksList;
                    } else {
                        DebugLogger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 removeBookData(bookId) returned " + "false ");
                        return "false";
                    }

                } else {

                    // One retry, made only while a network is reported. Without a network the
                    // result is "", which the UI also treats as failure.
                    if (AppUtils.isNetworkConnected(context)) {

                        // retry
                        try {
                            apiResponse = ApiClient.doPost("/offline/bookId/" + bookId + "/remove", param);
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        if (apiResponse.getStatusCode() == 200) {

                            try {
                                JSONObject parentObject = new JSONObject(apiResponse.getBody());
                                downloadedBooksList = parentObject.getJSONArray("downloadedBooks").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (removeBookData(bookId)) {
                                return downloadedBooksList;
                            } else {
                                return "false";
                            }

                        } else {
                            return "false";
                        }

                    } else {
                        return "";
                    }

                }

            }

            // Removes the book's entry from the offline list first, then its files. If no file or
            // folder exists, it falls back to chapter data kept in BookCacheStore under the book's
            // TOC key. That data is expected to be a JSON object with a "chapterIds" array.
            private boolean removeBookData(String bookId) {

                removeBookJsonFromDb(bookId);

                if (deleteBookFiles(bookId)) {
                    DebugLogger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 within removeBookData(bookId) book found and deleted on file system");
                    return true;
                } else { // lets check old book download file from DB

                    String bookTocs = BookCacheStore.readBookToc(bookId, context);

                    // An empty TOC string means neither storage layout holds the book, so the
                    // method returns false and the removal is reported as failed.
                    if (bookTocs.length() > 0) {
                        DebugLogger.logError("REMOVE_BOOK_CALL", "doInBackground status 200 within removeBookData(bookId) old download code deleting file from database");
                        JSONArray bookTocsArray = null;
                        try {
                            JSONObject tocObject = new JSONObject(bookTocs);
                            bookTocsArray = tocObject.getJSONArray("chapterIds");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            return false;
                        }

                        // remove Toc from DB before removing its chapters

                        BookCacheStore.deleteEntry(bookId + "_toc", context);

                        // The stylesheet entry is stored under the book id plus "_css" and is
                        // deleted together with the TOC.
                        BookCacheStore.deleteEntry(bookId + "_css", context);

                        // Each chapter id names its own cache entry. The loop stops with false at
                        // the first id that cannot be read, so entries after it are left in place.
                        for (int i = 0; i < bookTocsArray.length(); i++) {

                            String chapterId = "";

                            try {
                                chapterId = bookTocsArray.getString(i);
                            } catch (JSONException e4) {
                                e4.printStackTrace();
                                return false;
                            }

                            BookCacheStore.deleteEntry(chapterId, context);

                        }

                        return true;

                    }

                }

                return false;

            }

            @Override
            protected void onPostExecute(String downloadedBooksList) {
                onRemoveResult(downloadedBooksList);
            }

            // Runs on the UI thread before doInBackground. It reuses an existing dialog and shows
            // it only if it is not already visible, so a running update task's dialog is not
            // stacked.
            protected void onPreExecute() {

                super.onPreExecute();
                DebugLogger.logError("delete book Task", "Task onPreExecute ");

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Removing book from device... ");
                }
                if (!progressDialog.isShowing())
                    progressDialog.show();

            }

            // Called from onPostExecute on the UI thread with the string produced by
            // doInBackground.
            private void onRemoveResult(String downloadedBooksList) {

                super.onPostExecute(downloadedBooksList);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Both "false" and the empty offline result land here. The session and the row are
                // left unchanged, so the button still reads "Remove".
                if (downloadedBooksList.equals("false") || downloadedBooksList.length() <= 0) {
                    Toast.makeText(context, context.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
                } else {

                    // The session's downloaded-id list and count are updated before the row
                    // changes, so later isBookDownloaded checks agree with the new row state.
                    session.removeDownloadedBookId(bookId);
                    session.setDownloadedBooksCount(downloadedBooksList);
                    onBookRemoved(bookId);
                    Toast.makeText(context, "Book removed from the device.", Toast.LENGTH_LONG).show();
                }

            }
        };

        // The three null parameters are ignored by doInBackground.
        asyncTask.execute(new Void[]{null, null, null});
    }

    /**
     * Deletes whichever of the two layouts exists under the base path and user id: the unextracted
     * "<id>.spk" archive, or the extracted "<id>" folder. Example with base "/s/Download", user
     * "u1" and book "b7": it first checks "/s/Download/u1/b7.spk", then "/s/Download/u1/b7". When
     * the archive exists it returns true whatever delete() reports.
     */
    private boolean deleteBookFiles(String remove_bookId) {

        String downloadPath = session.getDownloadBasePath("");

        // The base path is saved by onDownloadSuccess. Before any download has succeeded it is
        // empty, and the method returns false without touching the disk.
        if (downloadPath.length() > 0) {

            File file = new File(downloadPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + remove_bookId + ".spk");

            if (file.exists()) {
                file.delete();
                return true;
            }

            file = new File(downloadPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + remove_bookId);

            if (file.exists()) {
                return deleteRecursively(file);
            }

        }

        return false;

    }

    /**
     * Depth-first delete. The children's results are ignored, and the returned value is only
     * whether this file or folder itself was deleted, which fails if anything inside it remains.
     */
    private boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Maps four DownloadManager COLUMN_REASON codes to "error". Any other reason, and a download
     * that is not found, gives "".
     */
    private String getDownloadError(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {

            int reason = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_REASON));
            // The cursor is closed as soon as the reason has been read. The isClosed check below
            // keeps it from being closed a second time.
            cursor.close();

            switch (reason) {

                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    DebugLogger.logInfo("DOWNLOAD_ERROR", "ERROR_INSUFFICIENT_SPACE");
                    return "error";
                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                    DebugLogger.logInfo("DOWNLOAD_ERROR", "ERROR_DEVICE_NOT_FOUND");
                    return "error";
                case DownloadManager.ERROR_CANNOT_RESUME:
                    DebugLogger.logInfo("DOWNLOAD_ERROR", "ERROR_CANNOT_RESUME");
                    return "error";
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                    DebugLogger.logInfo("DOWNLOAD_ERROR", "ERROR_FILE_ALREADY_EXISTS");
                    return "error";
            }

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return "";

    }

    /**
     * Parses the session record written by savePendingDownload. Example:
     * {"book_id_exist":"b7","download_id":"42","book_json":"{...}"} sets pendingDownloadId to 42
     * and pendingBookId to "b7". A parse error leaves any fields already assigned before it. An
     * empty record clears the static downloadingFlag.
     */
    private void loadPendingDownload() {

        String pendingDownloads = session.getPendingDownloadId();

        if (pendingDownloads.length() > 0) {

            JSONObject pendingDownload;
            try {
                pendingDownload = new JSONObject(pendingDownloads);
                this.pendingDownloadId = Long.parseLong(pendingDownload.getString("download_id"));
                this.pendingBookId = pendingDownload
                        .getString("book_id_exist");
                this.pendingBookJson = pendingDownload
                        .getString("book_json");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            LibraryFragment.downloadingFlag = false;
        }

    }

    /**
     * Allows a download while the number of devices holding the book is below the organisation's
     * "downloadsPerBook", or when this device is already one of them. Example: a limit of 2 with 2
     * devices that do not include this one returns false.
     */
    private boolean canDownloadBook(String bookId) {

        int downloadPerBook = Integer.parseInt(session.getOrgString("downloadsPerBook"));
        int booksCount = session.countBookDevices(bookId);

        if (booksCount < downloadPerBook) {
            return true;
        } else {
            if (session.isBookDownloadedOnDevice(bookId, AppUtils.getDeviceId(context))) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Looks at every row with a matching id and returns true if any of them has type "pdf". An id
     * that is not in the list gives false, so updateDownloadStatus then tries to extract the
     * archive.
     */
    private boolean isPdfBook(String book_id_exist) {

        for (Object book : bookList) {

            BookEntity bookItem = (BookEntity) book;

            if (bookItem.getBookIdExist().equals(book_id_exist)) {

                if (bookItem.getBookType().equalsIgnoreCase("pdf")) {
                    return true;
                }

            }

        }

        return false;
    }

    /**
     * Pages hold 12 books. When the list holds at least the fragment's skip offset plus 12 books,
     * the next page is requested. Example: offset 24 and 36 rows triggers loadBooks; 30 rows does
     * not. pageLimitReached is set first, so rebinding the last row does not request again.
     */
    private void checkLoadMore() {

        if (bookList.size() >= libraryFragment.getSkipOffset() + 12) {
            pageLimitReached = true;
            libraryFragment.loadBooks(true);
        }

    }

    private void onBookRemoved(String bookId) {

        // Called only after a successful removal. The row update depends on the tab title: the
        // "Downloaded" tab drops the row, while "Recent" and "All eBooks" keep it and set it back
        // to "Download".
        DebugLogger.logError("MyBookListAdapter", "Within onCheckIncompleted " + libraryFragment.tabTitle);

        if (libraryFragment.tabTitle.equals("Downloaded")) {

            // Each branch also sets LibraryFragment's static flags, which are read outside this
            // class.
            LibraryFragment.allBookFlag = true;
            removeBookFromList(bookId);

        } else if (libraryFragment.tabTitle.equals("Recent")) {

            LibraryFragment.downloadBookFlag = true;
            LibraryFragment.allBookFlag = true;
            setBookStatus(bookId, "Download");

        } else if (libraryFragment.tabTitle.equals("All eBooks")) {

            LibraryFragment.downloadBookFlag = true;
            setBookStatus(bookId, "Download");
        }

        // Any pending record in memory is cleared so that isDownloadInProgress does not report the
        // removed book.
        clearPendingDownload();
        notifyDataSetChanged();

        if (libraryFragment.tabTitle.equals("Downloaded")) {

            // Showing the empty state is checked after notifyDataSetChanged, and only on the
            // "Downloaded" tab, where rows are actually removed.
            if (bookList.size() == 0) {
                libraryFragment.showEmptyState();
            }

        }

    }

    /**
     * Builds the download URL, queues it with DownloadManager and records the new id both in
     * fields and in the session. The device, organisation, user and auth token travel as query
     * parameters because DownloadManager fetches the URL itself.
     */
    private void startDownload(BookEntity mBook) {

        downloadingBookId = mBook
                .getBookIdExist();

        downloadUrl = ServerUrls.instance
                .getServerUrl(ServerUrlType.BASE_URL.name())
                + "v3/offline/book/"
                + downloadingBookId
                + "/download" + "?deviceId=" + AppUtils.getDeviceId(context) + "&orgId=" + appLevel.getOrgId() + "&userId=" + appLevel.getUserId() + "&authToken=" + appLevel.getAuthToken();

        Uri source = Uri.parse(downloadUrl);

        DownloadManager.Request mRequest = new DownloadManager.Request(source);
        mRequest.setDescription("").setTitle(mBook.getTitle());
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mRequest.setVisibleInDownloadsUi(false);

        // This is the same file the request targets below: the app's external Downloads folder,
        // then the trimmed user id, then "<bookId>.spk". A leftover copy is deleted so the new
        // download gets exactly that name.
        File existSPk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appLevel.getUserId().trim() + "/" + downloadingBookId + ".spk");
        if (existSPk.exists()) {
            existSPk.delete();
        }

        // Restricting the request to mobile and Wi-Fi networks and hiding it from the Downloads UI
        // leaves only the completion notification visible to the user.
        mRequest.setDestinationInExternalFilesDir(this.context, Environment.DIRECTORY_DOWNLOADS + "/" + appLevel.getUserId().trim(), downloadingBookId + ".spk");

        // enqueue returns the id that the completion receiver later matches against
        // EXTRA_DOWNLOAD_ID.
        downloadId = downloadManager
                .enqueue(mRequest);
        LibraryFragment.downloadingFlag = true;
        DebugLogger.logError("MyBookListAdapter", "mDownloadManager Starting download Id>>" + downloadId);
        Toast.makeText(context, "Starting download...", Toast.LENGTH_SHORT).show();

        DebugLogger.logError("MyBookListAdapter", "savePendingDownloadId>>");
        // The record is persisted so that refreshList or checkPendingDownload can pick up the
        // download after the adapter or the app is recreated.
        savePendingDownload(downloadingBookId, downloadId);
    }

    /**
     * Unpacks an ".spk" zip next to itself, into a folder named after it without the extension.
     * Example: "/s/Download/u1/b7.spk" is extracted into "/s/Download/u1/b7". An entry that fails
     * is logged and skipped, and the archive is deleted afterwards, leaving only the folder for
     * deleteBookFiles to find.
     */
    private void extractBookArchive(String path) throws IOException {

        if (!path.endsWith(".spk"))
            return;

        File fileIn = new File(path);

        ZipFile inZip = new ZipFile(fileIn);
        String targetLocation = path.replace(".spk", "");
        File dirFile = new File(targetLocation);

        for (Enumeration<?> entries = inZip.entries(); entries
                .hasMoreElements(); ) {
            ZipEntry entry = ( ZipEntry ) entries.nextElement();
            try {
                DownloadUtils.extractEntry(inZip, entry,
                        dirFile, targetLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inZip.close();
        fileIn.delete();
    }

    /**
     * The receivers call this when this instance did not start the download. Unlike refreshList, a
     * successful download goes straight to onDownloadCompleted, with no extraction, no server
     * report and no offline-list entry.
     */
    private void checkPendingDownload() {

        DebugLogger.logError("MyBookListAdapter", "within refreshList2");
        this.loadPendingDownload();
        int status = this.getDownloadStatus(pendingDownloadId);

        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            DebugLogger.logError("MyBookListAdapter", "within refreshList2 STATUS_SUCCESSFUL & starting onDownloadcompleted(), pendingBookId" + pendingBookId);
            onDownloadCompleted(pendingBookId);
            return;

        } else if (status == DownloadManager.STATUS_FAILED) {
            DebugLogger.logError("MyBookListAdapter", "within refreshList2 STATUS_FAILED " + libraryFragment.tabTitle);
            setBookStatus(pendingBookId, "Download");
            // On failure only the session record is cleared. The in-memory pending fields keep
            // their values until clearPendingDownload runs.
            session.setPendingDownloadId("");

        } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
            DebugLogger.logError("MyBookListAdapter", "within refreshList2 STATUS_RUNNING || STATUS_PENDING " + libraryFragment.tabTitle);
            LibraryFragment.downloadingFlag = true;
            setBookStatus(pendingBookId, "Downloading");
        }

        notifyDataSetChanged();

    }

    /**
     * Removes only the first row whose id matches. The caller must notify the adapter afterwards.
     */
    private void removeBookFromList(String bookId) {

        for (int i = 0; i < bookList.size(); i++) {

            if (((BookEntity) bookList.get(i)).getBookIdExist().equals(bookId)) {
                bookList.remove(i);
                break;
            }

        }

    }

    /**
     * Clears memory only. Each caller clears the session record separately, usually by calling
     * setPendingDownloadId("").
     */
    private void clearPendingDownload() {

        pendingBookId = "";
        pendingDownloadId = -1;
        downloadingBookId = "";
        pendingBookJson = "";
    }

    /**
     * Writes the pending-download record read back by loadPendingDownload. The id is stored as a
     * string, and the book JSON comes from pendingBookJson or, when that is empty, from the list.
     */
    private void savePendingDownload(String bookId, long pendingDownloadId) {

        JSONObject pendingDownload = new JSONObject();

        try {

            pendingDownload.put("book_id_exist", bookId);
            pendingDownload.put("download_id", pendingDownloadId + "");

            if (pendingBookJson.equals("")) {

                for (Object bookListItem : bookList) {

                    BookEntity book = (BookEntity) bookListItem;

                    if (book.getBookIdExist().equals(bookId)) {
                        pendingBookJson = book.getBookJsonObject();
                        break;
                    }

                }

            }

            pendingDownload.put("book_json", pendingBookJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        session.setPendingDownloadId(pendingDownload.toString());

    }

    /**
     * Runs the post-download work off the UI thread. It extracts the archive unless the book is a
     * PDF, posts "/offline/bookId/<id>/downloaded" with the device id and model, and on a 200
     * response stores the book in the offline list. The result string follows the same convention
     * as removeBook.
     */
    private void updateDownloadStatus(final String bookId,
                                      final String filePath) {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... params) {

                try {
                    // A PDF book stays a single downloaded file, so only other book types are
                    // unpacked.
                    if (!isPdfBook(bookId)) {
                        BookListAdapter.this.extractBookArchive(filePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // When extraction fails, the server is never told about the download, and
                    // "false" sends the UI down the failure path.
                    return "false";
                }

                ApiResponse response = new ApiResponse("", AppUtils.defaultResponseCode);
                String downloadedBooksList = "";

                Map<String, String> param = new HashMap<String, String>();
                param.put("deviceId", AppUtils.getDeviceId(context));
                param.put("model", appLevel.getDeviceModel());

                try {
                    response = ApiClient.doPost("/offline/bookId/"
                            + bookId + "/downloaded", param);
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    DebugLogger.logError("MyBookListAdapter", "updateBookDowloadStatusInBackground response 200"+ libraryFragment.tabTitle);

                    try {
                        JSONObject parentObject = new JSONObject(response.getBody());
                        downloadedBooksList = parentObject
                                .getJSONArray("downloadedBooks")
                                .toString();
                        // Adding the book to the offline list happens only after the
                        // "downloadedBooks" array has been read. A parse error therefore skips it
                        // and leaves the result "", which is reported as a failure.
                        addBookToOfflineList(bookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return downloadedBooksList;

                } else {

                    // As in removeBook, there is one retry while connected, and "" is returned
                    // when offline.
                    if (AppUtils.isNetworkConnected(context)) {

                        DebugLogger.logError("MyBookListAdapter", "Retry updateBookDowloadStatusInBackground"+ libraryFragment.tabTitle);

                        // retry
                        try {
                            response = ApiClient.doPost("/offline/bookId/"
                                    + bookId + "/downloaded", param);
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        if (response.getStatusCode() == 200) {

                            DebugLogger.logError("MyBookListAdapter", "Retry updateBookDowloadStatusInBackground response 200");

                            try {
                                JSONObject parentObject = new JSONObject(response.getBody());
                                downloadedBooksList = parentObject
                                        .getJSONArray("downloadedBooks").toString();
                                addBookToOfflineList(bookId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return downloadedBooksList;
                        } else {
                            return "false";
                        }

                    } else {

                        return "";

                    }

                }

            }

            @Override
            protected void onPostExecute(String downloadedBooksList) {
                onUpdateResult(downloadedBooksList);
            }

            // UI-thread handling of the task result. The dialog is dismissed before the fragment
            // check, so it never outlives the task.
            private void onUpdateResult(String downloadedBooksList) {

                super.onPostExecute(downloadedBooksList);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // When the fragment is no longer attached, the remaining UI updates are skipped.
                if (!libraryFragment.isAdded()) {
                    // Cleared here as well, so a later success for the same book is not taken for
                    // a repeat.
                    updatingBookId = "";
                    return;
                }

                if (downloadedBooksList.equals("false")
                        || downloadedBooksList.length() <= 0) {

                    DebugLogger.logError("MyBookListAdapter", "updateBookDowloadStatusInBackground onPostExecute Failure");

                    String msg = context
                            .getResources()
                            .getString(StringRes.somethingwentwrong);

                    // A failure deletes the local files and offline entry and resets the row. No
                    // call is made to undo a server-side record.
                    onDownloadFailed(bookId);
                    AppUtils.showAlertDialog(context, "Download Error", msg);

                } else {

                    DebugLogger.logError("MyBookListAdapter", "updateBookDowloadStatusInBackground onPostExecute success");
                    // The session's downloaded-id list is updated before onDownloadCompleted flips
                    // the row, so isBookDownloaded matches the "Remove" button.
                    session.addDownloadedBookId(bookId);
                    session.setDownloadedBooksCount(downloadedBooksList);
                    onDownloadCompleted(bookId);

                }

                updatingBookId = "";

            }

            protected void onPreExecute() {

                super.onPreExecute();

                // Same lazy dialog setup as the removal task. Because the dialog is shared,
                // whichever task finishes first dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Processing... ");
                }
                if (!progressDialog.isShowing())
                    progressDialog.show();

            }
        };

        asyncTask.execute(new Void[]{null, null, null});
    }

    /**
     * Sets the trimmed status on the first row whose id matches. Callers must call
     * notifyDataSetChanged for the button text to change.
     */
    private void setBookStatus(String bookId, String downloadStatus) {

        DebugLogger.logError("MyBookListAdapter", "Within updateBookDownloadStatusInListItem" + downloadStatus);

        for (Object bookObj : bookList) {

            BookEntity book = (BookEntity) bookObj;

            if (book.getBookIdExist().equals(bookId)) {
                book.setDonloadStatus(downloadStatus.trim());
                break;
            }

        }

    }

    /**
     * Appends the given book JSON to the stored offline book list.
     *
     * @return the store's result, or -1 if the JSON could not be handled
     */
    public long saveBookJson(String books) {

        DebugLogger.logError("MyBookListAdapter", "Within addBookJsonToDb ");

        JSONObject parentObject = new JSONObject();
        // The stored offline data has the shape {"data":[book, ...]}. An empty store starts a new
        // array. Example: a store holding one book ends up with a two-element "data" array after
        // the new book is appended.
        String newBooksJson = BookCacheStore.readOfflineBooks(appLevel.getUserId(), context);
        newBooksJson = newBooksJson.trim();
        JSONArray dataArray;

        try {

            if (newBooksJson == null || !(newBooksJson.length() > 0)) {
                dataArray = new JSONArray();
            } else {
                JSONObject existingBooks = new JSONObject(newBooksJson);
                dataArray = existingBooks.getJSONArray("data");
            }

            // If the argument is not a valid JSON object, this throws JSONException, nothing is
            // written, and -1 is returned.
            JSONObject book = new JSONObject(books);

            dataArray.put(book);

            parentObject.put("data", dataArray);
            return BookCacheStore.writeOfflineBooks(appLevel.getUserId(), context, parentObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;

    }


    /**
     * Empties the list in place, which keeps the reference, and redraws.
     */
    public void clearBooks() {

        if (bookList != null) {
            bookList.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Undoes a failed download in this order: the offline-list entry, then the files, then the row
     * label. The row shows "Download" again after the redraw.
     */
    public void onDownloadFailed(String bookId) {

        DebugLogger.logError("MyBookListAdapter", "within onDownloadFailed >> removeBookJsonFromDb" + libraryFragment.tabTitle);
        this.removeBookJsonFromDb(bookId);

        DebugLogger.logError("MyBookListAdapter", "within onDownloadFailed >> deleteBookOnFileSystem" + libraryFragment.tabTitle);
        this.deleteBookFiles(bookId);

        DebugLogger.logError("MyBookListAdapter", "within onDownloadFailed >> updateBookDownloadStatusInListItem" + libraryFragment.tabTitle);
        setBookStatus(bookId, "Download");
        notifyDataSetChanged();

    }

    /**
     * Entry point for a finished download. It records the storage base path and then starts
     * updateDownloadStatus.
     */
    public void onDownloadSuccess(String bookId, String filePath) {

        // a repeated call for the same book only clears the marker
        if (updatingBookId.equals(bookId)) {
            updatingBookId = "";
            return;
        }

        updatingBookId = bookId;

        // Two path segments, the file name and the user folder, are stripped to get the base path
        // used by deleteBookFiles. Example: "/s/files/Download/u1/b7.spk" becomes
        // "/s/files/Download/u1" and then "/s/files/Download".
        String downloadPath = filePath.substring(0, filePath.lastIndexOf('/'));
        downloadPath = downloadPath.substring(0, downloadPath.lastIndexOf('/'));

        session.setDownloadBasePath(downloadPath, "");

        DebugLogger.logError("MyBookListAdapter", "within onDownloadSuccess, init updateBookDowloadStatusInBackground" + libraryFragment.tabTitle);

        this.updateDownloadStatus(bookId, filePath);
    }

    /**
     * Marks the book as held on the device and clears the in-memory pending record. The session
     * record is cleared by the callers.
     */
    public void onDownloadCompleted(String bookId) {

        DebugLogger.logError("MyBookListAdapter", "Within onDownloadcompleted " + libraryFragment.tabTitle);
        LibraryFragment.downloadBookFlag = true;
        setBookStatus(bookId, "Remove");
        this.clearPendingDownload();
        notifyDataSetChanged();
    }

    /**
     * Caches the book's JSON before the download starts, so addBookToOfflineList can store it
     * later even if the list changes.
     */
    public void startBookDownload(BookEntity book) {

        LibraryFragment.allBookFlag = true;

        if (AppUtils
                .isNetworkConnected(context)) {

            pendingBookJson = book.getBookJsonObject();

            DebugLogger.logError("MyBookListAdapter", "onDownLoadStart");
            startDownload(book);

        } else {
            Toast.makeText(
                    context,
                    "No Internet Connection",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reconciles the rows with the session's pending download, for example after the list has been
     * reloaded. A finished download is handed to onDownloadSuccess with its local path, a failed
     * one is undone, and a running or pending one keeps its row showing "Downloading".
     */
    public void refreshList() {

        DebugLogger.logError("MyBookListAdapter", "within refreshList " + libraryFragment.tabTitle);

        loadPendingDownload();

        // getDownloadStatus returns -1 when no record exists and 0 when DownloadManager no longer
        // knows the id. Neither value matches a branch below, so only a redraw happens.
        int status = getDownloadStatus(pendingDownloadId);

        if (status == DownloadManager.STATUS_SUCCESSFUL) {

            DebugLogger.logError("MyBookListAdapter", "within refreshList STATUS_SUCCESSFUL" + libraryFragment.tabTitle);
            LibraryFragment.downloadingFlag = false;
            String path = getLocalPath(pendingDownloadId);
            onDownloadSuccess(pendingBookId, path);
            session.setPendingDownloadId("");
            return;

        } else if (status == DownloadManager.STATUS_FAILED) {

            DebugLogger.logError("MyBookListAdapter", "within refreshList STATUS_FAILED" + libraryFragment.tabTitle);
            LibraryFragment.downloadingFlag = false;
            onDownloadFailed(pendingBookId);
            clearPendingDownload();
            session.setPendingDownloadId("");

        } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
            DebugLogger.logError("MyBookListAdapter", "within refreshList STATUS_RUNNING || STATUS_PENDING");
            LibraryFragment.downloadingFlag = true;
            setBookStatus(pendingBookId, "Downloading");
        }

        notifyDataSetChanged();

    }

    /**
     * Returns the file-system path of the download's COLUMN_LOCAL_URI, or "" when the id is -1 or
     * DownloadManager has no row for it.
     */
    public String getLocalPath(long id) {

        if (id == -1) {
            return "";
        }

        String ret = "";
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {

            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                ret = Uri.parse(cursor.getString(cursor
                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Returns -1 for no id and 0 when no row is found; otherwise it returns DownloadManager's
     * COLUMN_STATUS value. The cursor is closed in finally even if reading it throws.
     */
    public int getDownloadStatus(long id) {

        if (id == -1) {
            return -1;
        }

        int status = 0;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {

            cursor = downloadManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    /**
     * The session keeps downloaded ids as comma-separated text, and whitespace around the commas
     * is ignored. Example: "b1, b7 ,b9" splits into b1, b7 and b9, so "b7" matches while "b" does
     * not.
     */
    public boolean isBookDownloaded(String bookId) {

        ArrayList<String> downloadedBookIds = new ArrayList();

        DebugLogger.logError("Reflowreader prefs.getDownloadedBookList()", session.getDownloadedBooksIdList());

        String[] bookIdsList = session.getDownloadedBooksIdList().split("\\s*,\\s*");

        if (Arrays.asList(bookIdsList).contains(bookId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers two receivers with the context, using the same registerReceiverCompat call. The
     * notification-click receiver re-checks the pending record only when this instance has not
     * started a download. unregisterReceivers removes both receivers.
     */
    public void registerDownloadReceivers() {

        IntentFilter ifilter = new IntentFilter(
                DownloadManager.ACTION_NOTIFICATION_CLICKED);
        BroadcastReceiver downloadClickReceiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                long[] ids = intent
                        .getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                if (downloadId == -1) {
                    BookListAdapter.this.checkPendingDownload();
                }

            }
        };
        downloadClickReceiver = downloadClickReceiver1;

        AppUtils.registerReceiverCompat(
                context,
                downloadClickReceiver1,
                ifilter,
                true);

        IntentFilter ifilter1 = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver downloadCompleteReceiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                long id = intent
                        .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // With no download started here, the stored pending record is checked, which
                // covers a download queued by an earlier adapter instance.
                if (downloadId == -1) {
                    DebugLogger.logError("MyBookListAdapter", "within mDownloadCompleteReciever -1" + libraryFragment.tabTitle);
                    LibraryFragment.downloadBookFlag = true;
                    BookListAdapter.this.checkPendingDownload();
                } else if (downloadId == id) {

                    DebugLogger.logError("MyBookListAdapter", "within mDownloadCompleteReciever" + libraryFragment.tabTitle);
                    LibraryFragment.downloadingFlag = false;

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = downloadManager.query(query);
                    c.moveToFirst();

                    // DownloadManager has no row for this id. The request is removed, the row is
                    // reset to "Download" and the session record is cleared.
                    if (c.getCount() == 0) {

                        downloadManager.remove(downloadId);
                        BookListAdapter.this.setBookStatus(downloadingBookId, "Download");
                        session.setPendingDownloadId("");
                        BookListAdapter.this.notifyDataSetChanged();
                        c.close();

                        return;
                    }

                    // "status" and "local_uri" are the values of DownloadManager.COLUMN_STATUS and
                    // COLUMN_LOCAL_URI.
                    int columnIndex = c.getColumnIndex("status");
                    int status = c.getInt(columnIndex);
                    int fileUriIdx = c.getColumnIndex("local_uri");
                    String fileUri = c.getString(fileUriIdx);

                    String fileName = null;
                    if (fileUri != null) {
                        fileName = Uri.parse(fileUri).getPath();
                    }

                    // Without a local file there is nothing to extract, so the download goes down
                    // the failure path.
                    if (fileName == null) {

                        BookListAdapter.this.onDownloadFailed(downloadingBookId);
                        session.setPendingDownloadId("");
                        c.close();

                        return;

                    }

                    // Any other status only closes the cursor, so in-memory and session state stay
                    // as they were.
                    switch (status) {

                        case DownloadManager.STATUS_SUCCESSFUL:
                            DebugLogger.logError("MyBookListAdapter", "within mDownloadCompleteReciever active tab >> STATUS_SUCCESSFUL" + libraryFragment.tabTitle);
                            BookListAdapter.this.onDownloadSuccess(downloadingBookId, fileName);
                            session.setPendingDownloadId("");
                            break;
                        case DownloadManager.STATUS_FAILED:
                            DebugLogger.logError("MyBookListAdapter", "within mDownloadCompleteReciever active tab >> STATUS_FAILED" + libraryFragment.tabTitle);
                            BookListAdapter.this.onDownloadFailed(downloadingBookId);

                            session.setPendingDownloadId("");
                            break;
                    }

                    c.close();

                }

            }
        };
        downloadCompleteReceiver = downloadCompleteReceiver1;

        AppUtils.registerReceiverCompat(
                context,
                downloadCompleteReceiver1,
                ifilter1,
                true);
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    /**
     * The id is simply the position, so it changes whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Rewrites the stored offline list without the entries whose nested resource object has this
     * id. Every matching entry is dropped, and the others keep their order. When the stored text
     * is empty, nothing is written.
     */
    public void removeBookJsonFromDb(String bookId) {

        JSONObject parentObject = new JSONObject();
        JSONArray dataArray = new JSONArray();
        String newBooksJson = BookCacheStore.readOfflineBooks(appLevel.getUserId(), context).trim();

        if (newBooksJson != null) {

            JSONObject existingBooks;
            try {
                if (newBooksJson.length() > 0) {

                    existingBooks = new JSONObject(newBooksJson);
                    JSONArray existingArray = existingBooks.getJSONArray("data");
                    for (int i = 0; i < existingArray.length(); i++) {

                        JSONObject jsonObject = existingArray.getJSONObject(i);

                        // Entries are matched by the "id" inside "galridex:resource". Every other
                        // entry is written back unchanged.
                        if (!jsonObject.getJSONObject("galridex:resource")
                                .getString("id").equals(bookId)) {
                            dataArray.put(jsonObject);
                        }

                    }

                    parentObject.put("data", dataArray);
                    BookCacheStore.writeOfflineBooks(appLevel.getUserId(), context, parentObject.toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Any exception from unregistering, such as one for a receiver that was never registered, is
     * caught and ignored.
     */
    public void unregisterReceivers() {

        try {
            context.unregisterReceiver(downloadCompleteReceiver);
            context.unregisterReceiver(downloadClickReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Sets every row from a list of downloaded ids: "Remove" if the row's id is in the list,
     * "Download" otherwise. It does not notify the adapter.
     */
    public void updateDownloadStatuses(List downloadedBookIds) {

        for (Object bookObj : bookList) {

            BookEntity book = (BookEntity) bookObj;

            if (downloadedBookIds.contains(book.getBookIdExist())) {
                book.setDonloadStatus("Remove");
            } else {
                book.setDonloadStatus("Download");
            }

        }

    }

    /**
     * The "All eBooks" tab accumulates pages, so new books are appended. Other tabs replace the
     * list with the given one, sharing the caller's reference. refreshList, which also redraws,
     * runs only before the page limit is reached.
     */
    public void updateBookList(ArrayList books) {

        if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks")) {

            if (bookList != null) {

                bookList.addAll(books);

            } else {
                bookList = new ArrayList();
                bookList.addAll(books);
            }

        } else {
            bookList = books;
        }

        if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks") && !pageLimitReached) {

            this.refreshList();

        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Appending only applies to the paged "All eBooks" tab. On other tabs the books are ignored.
     */
    public void appendBooks(ArrayList books) {

        if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks")) {

            this.bookList.addAll(books);
            notifyDataSetChanged();

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        // The row is read by position from bookList, so the list must not change without a notify
        // call.
        BookEntity book = (BookEntity) bookList.get(position);
        bookViewHolder.bind(book, position, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot set to false, as RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.library_book_list_row_view, parent, false);
        return new BookViewHolder(view);
    }


    /**
     * Holds one row's views. bind fills them and wires the clicks to the adapter's download,
     * removal and reading logic.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView thumbnailView;
        TextView authorView;
        Button readButton;
        Button downloadButton;

        BookViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(IdRes.library_book_title);
            thumbnailView = (ImageView) view.findViewById(IdRes.library_book_thumbnail);
            authorView = (TextView) view.findViewById(IdRes.library_book_author);
            readButton = (Button) view.findViewById(IdRes.library_button_read);
            downloadButton = (Button) view.findViewById(IdRes.library_button_download);
        }

        public void bind(final BookEntity book, final int position, final OnBookClickListener listener) {

            // Paging is triggered from binding. When the last row of "All eBooks" is shown and the
            // limit is not yet set, checkLoadMore may request the next page.
            if (libraryFragment.tabTitle.equalsIgnoreCase("All eBooks")) {
                if (isLastItem(position) && !pageLimitReached) {
                    checkLoadMore();
                }
            }

            this.titleView.setText(book.getTitle());
            // Resets the cover first because views are recycled. Glide then loads the real
            // thumbnail, using the same drawable as placeholder.
            this.thumbnailView.setImageResource(DrawableRes.book_background);

            // The author is shown only when it is non-null, non-empty and not "{}".
            if (book.getAuthor() != null && !"{}".equals(book.getAuthor()) && book.getAuthor().length() > 0) {
                this.authorView.setText(book.getAuthor());
            }

            // The buttons carry the row position as a tag. The click handlers use it to read the
            // row from bookList.
            this.readButton.setTag(position);
            this.downloadButton.setTag(position);

            // The status text doubles as the button label, and the click handler below branches on
            // exactly "Download" or "Remove".
            this.downloadButton.setText(book.getDonloadStatus());

            if (book.getDonloadStatus().equals("Remove")) {
                this.downloadButton.setAlpha(0.75f);
            } else {
                this.downloadButton.setAlpha(0.99f);
            }

            if (book.getBookType().equalsIgnoreCase("fixed") || book.getBookType().equalsIgnoreCase("pdf")) {  // fixed-layout and PDF books show the read button only once downloaded

                if (book.getDonloadStatus().equals("Remove")) {

                    this.readButton.setVisibility(View.VISIBLE);

                } else {

                    this.readButton.setVisibility(View.GONE);
                }

            } else {
                this.readButton.setVisibility(View.VISIBLE);
            }

            RequestBuilder request = imageRequests
                    .load(book.getThumbnailUrl())
                    .placeholder(DrawableRes.book_background);

            request.transition(DrawableTransitionOptions.withCrossFade()).into(thumbnailView);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBookClick(book);
                }
            });

            this.readButton.setOnClickListener(view ->
                    this.onReadClick(view)
            );

            // While any download is in progress, this handler only shows a toast. Otherwise it
            // starts a download or asks before removing, depending on the label.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int intValue = (Integer) v.getTag();

                    if (BookListAdapter.this.isDownloadInProgress()) {

                        Toast.makeText(context,
                                context.getString(StringRes.download_in_progress_alert), Toast.LENGTH_SHORT).show();

                    } else {

                        if (BookViewHolder.this.downloadButton.getText().equals("Download")) {

                            // The device limit is checked before the network. A refused device
                            // gets a dialog showing the limit and the support address.
                            if (BookListAdapter.this.canDownloadBook(((BookEntity) bookList.get(intValue)).getBookIdExist())) {

                                if (AppUtils
                                        .isNetworkConnected(context)) {

                                    // The label and the row status are set to "Downloading" at
                                    // once, so the user sees the change before startBookDownload
                                    // queues the request.
                                    BookViewHolder.this.downloadButton.setPressed(true);
                                    BookViewHolder.this.downloadButton.setText("Downloading");
                                    ((BookEntity) bookList.get(intValue)).setDonloadStatus("Downloading");

                                    DebugLogger.logError("MyBookListAdapter", "onDownLoadButtonclicked");
                                    BookListAdapter.this.startBookDownload((BookEntity) bookList.get(intValue));

                                } else {
                                    Toast.makeText(
                                            context,
                                            "No internet connection.",
                                            Toast.LENGTH_LONG).show();
                                }

                            } else {

                                String message = " You have exceeded device limit for this book. You can download this book on " + Integer.parseInt(session.getOrgString("downloadsPerBook")) + " device only. If you have any doubt, write to us on: " + supportEmail;

                                AppUtils.showAlertDialog(context, "Download failed", message);
                            }

                        } else if (BookViewHolder.this.downloadButton.getText().equals("Remove")) {

                            if (AppUtils
                                    .isNetworkConnected(context)) {

                                // Removal requires a network, since the server must be told. The
                                // neutral "Ok" button confirms and the negative button only closes
                                // the dialog.
                                new AlertDialog.Builder(context)
                                        .setTitle("Delete Book")
                                        .setMessage(
                                                "Do you really want to remove this eBook from this device ?")
                                        .setCancelable(true)
                                        .setNeutralButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dlg,
                                                            int sum) {

                                                        // The position captured when the button was clicked
                                                        // is reused inside the dialog callback, after
                                                        // checking that the list is not empty.
                                                        if (bookList != null && bookList.size() > 0) {
                                                            removeBook(((BookEntity) bookList.get(intValue))
                                                                    .getBookIdExist());
                                                        }

                                                    }
                                                })
                                        .setNegativeButton(
                                                "Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            } else {
                                Toast.makeText(
                                        context,
                                        "No internet connection. You need internet connection to remove book from the device.",
                                        Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                }
            });

        }

        /**
         * Opens a book according to its type. Downloaded books open offline; otherwise the device
         * limit, the read-online option and the network decide whether the book opens online or a
         * message is shown.
         */
        private void onReadClick(View v) {

            Integer position = (Integer) v.getTag();

            // Guards against a tag from a row bound before the list shrank.
            if (position < 0 || position >= bookList.size()) return;

            BookEntity book = (BookEntity) bookList.get(position);

            if (book.getBookType().equalsIgnoreCase("fixed")) {

                if (isBookDownloaded(book.getBookIdExist())) {
                    libraryFragment.openFixedReader(book, true);
                } else {

                    // A fixed-layout book may open online either within the device limit or when
                    // reading online is enabled, and in both cases only with a network.
                    if (canDownloadBook(book.getBookIdExist()) || readOnlineEnabled) {

                        if (AppUtils
                                .isNetworkConnected(context)) { // check if device is connected to internet
                            libraryFragment.openFixedReader(book, false);
                        } else {
                            AppUtils.showAlertDialog(context, "Error", "No internet connection." + "This book is not yet downloaded. Please connect to internet to read the book.");
                        }

                    } else {

                        String message = "You can read the book on one device. Please remove the book from another device to read here. If you have any doubt, write to us on: " + supportEmail;
                        AppUtils.showAlertDialog(context, "", message);

                    }

                }
            } else if (book.getBookType().equalsIgnoreCase("pdf")) {

                if (isBookDownloaded(book.getBookIdExist())) {
                    libraryFragment.openPdfReader(book);
                } else {

                    // An undownloaded PDF never opens from here. The limit message appears only
                    // when the device is refused; otherwise nothing happens.
                    if (!canDownloadBook(book.getBookIdExist())) {

                        String message = "You can read the book on one device. Please remove the book from another device to read here. If you have any doubt, write to us on: " + supportEmail;
                        AppUtils.showAlertDialog(context, "", message);

                    }

                }
            } else {


                // Reflowable books have no device-limit check. Without a download they open online
                // whenever a network is reported.
                if (isBookDownloaded(book.getBookIdExist())) {

                    DebugLogger.logError("Reflowreader", "Read Reflow book offline");
                    libraryFragment.openReflowReader(book, true);

                } else {

                    if (AppUtils
                            .isNetworkConnected(context)) { // check if device is connected to internet
                        DebugLogger.logError("Reflowreader", "Read Reflow book onLine");
                        libraryFragment.openReflowReader(book, false);
                    } else {
                        AppUtils.showAlertDialog(context, "Error", "No internet connection." + "This book is not yet downloaded. Please connect to internet to read the book.");
                    }

                }

            }

        }

    }

}
