/*
 * Shows a paged list of PDF-page bookmarks loaded from the server and lets the user open or delete
 * each one. BookmarkLoadTask fetches pages of 12 into the bookmarks list, which BookmarkAdapter2
 * renders; the adapter calls back through setLoadingMore, getTotalCount, onBookmarkOpened and
 * onBookmarkDeleted. Opening a bookmark checks availability first on the server and then in the
 * course's local metadata, building a CourseDecryptManager for the course and caching it. On
 * success the PDF player opens at the bookmarked page; if local data is missing, the course table
 * of contents opens instead. Deleting asks for confirmation, posts to the server and updates the
 * list in place.
 */
package com.galridex.reader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.entities.BookmarkEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.documentfile.provider.DocumentFile;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.BookmarkAdapter2;

public class BookmarksFragment2 extends Fragment implements BookmarkAdapter2.BookmarkListener {

    private Context context;
    /**
     * Shared by reference with the adapter. The load task appends to it, the delete task removes
     * from it and onResume clears it, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList bookmarks = new ArrayList<>();
    private BookmarkAdapter2 adapter;
    /**
     * At most one load runs at a time, because setLoadingMore cancels the previous task before it
     * starts a new one.
     */
    private BookmarkLoadTask loadTask;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private TextView noDataText;
    /**
     * Set by setLoadingMore before a load starts: true asks for the next page, false reloads from
     * the first page. It is cleared when a load finishes.
     */
    private boolean isLoadingMore = false;
    /**
     * Offset of the last page that loaded successfully: 0 for the first page, then 12, 24 and so
     * on. It is also reported to the adapter through getTotalCount.
     */
    private int skip = 0;
    private CourseDecryptManager decryptManager;
    /**
     * Course id for which decryptManager was built. Opening a bookmark from a different course
     * rebuilds the manager.
     */
    private String decryptCourseId;
    /**
     * When this is true at onResume, it is cleared and the list is emptied and reloaded from the
     * first page.
     */
    public static boolean refreshRequired;
    /**
     * allowDownload, allowWatermark and password are filled from item metadata during
     * openBookmarkedItem and passed to the player. When the metadata lacks allowDownload or
     * allowWatermark, the value left by the previously opened item is kept.
     */
    private boolean allowDownload = false;
    private boolean allowWatermark = false;
    private String password = "";
    private SessionUtility session;
    private ApplicationLevel appLevel;
    private BookmarkDeleteTask deleteTask;
    /**
     * Local path or content URI of the item file, taken from the decrypt manager just before the
     * player starts.
     */
    private String filePath = "";
    /**
     * Course folder path or tree URI chosen by resolvePdfPath and read by initDecryptManager.
     */
    private String resolvedPath = "";

    /**
     * Reads the fields set by the latest successful openBookmarkedItem background step, so it must
     * only run after that step returns "true". GO_TO_PAGE carries the bookmarked page.
     */
    private void openPdfPlayer(String itemTitle, String itemId, String courseId, int pageNumber) {
        Intent playerIntent = new Intent(context, CoursePdfPlayerActivity.class);
        playerIntent.putExtra("TITLE", itemTitle);
        playerIntent.putExtra("ITEM_ID", itemId);
        playerIntent.putExtra("IS_DOWNLOADED", true);
        playerIntent.putExtra("ALLOW_DOWNLOAD", allowDownload);
        playerIntent.putExtra("ALLOW_WATER_MARK", allowWatermark);
        playerIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
        playerIntent.putExtra("PASS", password);
        playerIntent.putExtra("PATH", filePath);
        playerIntent.putExtra("COURSE_ID", courseId);
        playerIntent.putExtra("COURSE_TYPE", "normal");
        playerIntent.putExtra("INDEX", "");
        playerIntent.putExtra("IS_SAMPLE", false);
        playerIntent.putExtra("ALLOW_DISCUSSION", false);
        playerIntent.putExtra("IS_COMPLETED", true);
        playerIntent.putExtra("BOOKMARK_SUPPORT", true);
        playerIntent.putExtra("FROM_BOOKMARKS", true);
        playerIntent.putExtra("GO_TO_PAGE", pageNumber);
        startActivity(playerIntent);
    }

    /**
     * The background step returns one of "not_availabe", "true", "ERROR" or "false". onPostExecute
     * maps these to an availability alert, the PDF player, the course table of contents or a
     * generic error toast.
     */
    private void openBookmarkedItem(final String itemTitle, final String itemId, final String courseId, final int pageNumber) {
        new AsyncTask<Void, Void, String>() {
            // Formatted start and end of the availability window, shown in the alert when the item
            // is closed.
            String availableFrom;
            String availableTo;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            protected String doInBackground(Void... params) {
                boolean isOnline = AppUtility.isNetworkConnected(context);
                // set once the server answered, so the locally stored availability window is skipped
                boolean serverChecked = false;
                // A 200 reply that marks the item timebased and not available stops here. Any
                // other 200 reply sets serverChecked. A failed or non-200 request falls through to
                // the local window check.
                if (isOnline) {
                    ApiResponse response = null;
                    try {
                        HashMap<String, String> submitObj = new HashMap<>();
                        // An exception leaves response null, so the local metadata decides
                        // availability.
                        response = ApiClient.doGetWithSession("v1/courses/" + courseId + "/pdfs/" + itemId + "/get", submitObj, true);
                    } catch (Exception e) {
                    }
                    if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getBody());
                            // isAvailable defaults to true when absent, so only an explicit false
                            // blocks the item.
                            if (jsonObject.has("availability") && jsonObject.getString("availability").equalsIgnoreCase("timebased")
                                    && !jsonObject.optBoolean("isAvailable", true)) {
                                availableFrom = AppUtility.formatMillisWithPattern(jsonObject.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
                                availableTo = AppUtility.formatMillisWithPattern(jsonObject.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                                return "not_availabe";
                            }
                        } catch (Exception e) {
                        }
                        // This is also reached when the reply body fails to parse, so a malformed
                        // 200 reply still counts as checked.
                        serverChecked = true;
                    }
                }
                // The course folder and decrypt manager are resolved only on the first open or
                // when the course changes. Without a download base path the result is "ERROR",
                // which opens the table of contents.
                if (decryptManager == null || !courseId.equals(decryptCourseId)) {
                    String downloadBasePath = session.getDownloadBasePath("");
                    if (downloadBasePath != null && downloadBasePath.length() > 0) {
                        resolvePdfPath(downloadBasePath, courseId);
                        initDecryptManager(courseId);
                        // The cache key is set only after the manager is built, so the next open
                        // of the same course reuses it.
                        decryptCourseId = courseId;
                    } else {
                        return "ERROR";
                    }
                }
                try {
                    // Empty metadata means the item has no local data, which leads to "ERROR" and
                    // the table of contents.
                    String metadata = decryptManager.readMetadata(itemId);
                    if (!metadata.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(metadata);
                        if (!serverChecked && jsonObject.has("availability") && jsonObject.getString("availability").equalsIgnoreCase("timebased")) {
                            long currentTime = System.currentTimeMillis();
                            long startTime = jsonObject.getLong("startTime");
                            long endTime = jsonObject.getLong("endTime");
                            // Both ends of the window are excluded. With start 1000 and end 2000,
                            // a current time of 1000 is blocked, 1500 is allowed and 2000 is
                            // blocked.
                            if (currentTime <= startTime || currentTime >= endTime) {
                                availableFrom = AppUtility.formatMillisWithPattern(startTime, "dd/MM/yyyy hh:mm aaa");
                                availableTo = AppUtility.formatMillisWithPattern(endTime, "dd/MM/yyyy hh:mm aaa");
                                return "not_availabe";
                            }
                        }
                        // The password is taken from "p" or from the nested resource object. If
                        // neither exists, getJSONObject throws, the catch returns "false" and a
                        // generic error toast is shown.
                        if (jsonObject.has("p")) {
                            password = jsonObject.getString("p");
                        } else {
                            password = jsonObject.getJSONObject("galridex:resource").getString("galridex:password");
                        }
                        if (jsonObject.has("allowDownload")) allowDownload = jsonObject.getBoolean("allowDownload");
                        if (jsonObject.has("allowWatermark")) allowWatermark = jsonObject.getBoolean("allowWatermark");
                        filePath = decryptManager.getFilePath(itemId);
                        File file = new File(filePath);
                        // Content URIs cannot be checked with File.exists, so they are accepted as
                        // they are. A plain path must exist on disk.
                        if (filePath.startsWith("content") || file.exists()) {
                            return "true";
                        }
                        return "ERROR";
                    }
                    return "ERROR";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the task ran, so the UI is touched
                // only while it is still added.
                if (isAdded() && getActivity() != null) {
                    if (result.equals("not_availabe")) {
                        progressBar.setVisibility(View.GONE);
                        String msg = appLevel.getLocalizedFormat(StringRes.item_availability_alert, "item_availability_alert", availableFrom, availableTo);
                        new AlertDialog.Builder(context).setMessage(msg).setCancelable(true).setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> dialog.dismiss()).show();
                    } else if (result.equals("true")) {
                        progressBar.setVisibility(View.GONE);
                        openPdfPlayer(itemTitle, itemId, courseId, pageNumber);
                    } else if (result.equals("ERROR")) {
                        progressBar.setVisibility(View.GONE);
                        Intent tocIntent = new Intent(context, CourseTocActivity2.class);
                        tocIntent.putExtra("OPEN_ITEM", itemId);
                        tocIntent.putExtra("IS_DOWNLOADED", false);
                        tocIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        tocIntent.putExtra("TITLE", "");
                        tocIntent.putExtra("COURSE_ID", courseId);
                        tocIntent.putExtra("COURSE_TYPE", "normal");
                        tocIntent.putExtra("IS_SAMPLE", false);
                        tocIntent.putExtra("GO_TO_PAGE", pageNumber);
                        context.startActivity(tocIntent);
                    } else if (result.equals("no_internet")) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    // Finds the folder of the downloaded course below the download base path.
    private void resolvePdfPath(String basePath, String courseId) {
        // For a tree URI base, the lookup of a child named or containing courseId does not change
        // resolvedPath, which stays the base URI; initDecryptManager repeats the lookup. For a
        // file base, the path is base/userFolder/courseId. If that does not exist, the first entry
        // in the user folder whose name contains courseId is used, for example "abc123_v2" for
        // course "abc123". If no entry matches, the default path is kept.
        if (basePath.startsWith("content")) {
            Uri treeUri = Uri.parse(basePath);
            DocumentFile selectedDir = DocumentFile.fromTreeUri(context, treeUri);
            DocumentFile bookFile = selectedDir.findFile(courseId);
            if (bookFile == null) {
                DocumentFile[] files = selectedDir.listFiles();
                if (files != null) {
                    for (DocumentFile doc : files) {
                        String name = doc.getName();
                        if (name.contains(courseId)) {
                            bookFile = selectedDir.findFile(doc.getName());
                            break;
                        }
                    }
                }
            }
            resolvedPath = basePath;
        } else {
            resolvedPath = basePath + File.separator + appLevel.getUserFolder() + File.separator + courseId;
            File file = new File(resolvedPath);
            if (!file.exists()) {
                file = new File(basePath + File.separator + appLevel.getUserFolder());
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        String name = file1.getName();
                        if (name.contains(courseId)) {
                            resolvedPath = basePath + File.separator + appLevel.getUserFolder() + File.separator + file1.getName();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * For tree URIs, finds the course document the same way as resolvePdfPath and passes it, which
     * may be null, to create. For file paths, uses resolvedPath and rebuilds the default from the
     * session when it is empty.
     */
    private void initDecryptManager(String courseId) {
        if (resolvedPath.startsWith("content")) {
            Uri treeUri = Uri.parse(resolvedPath);
            DocumentFile selectedDir = DocumentFile.fromTreeUri(context, treeUri);
            DocumentFile bookFile = selectedDir.findFile(courseId);
            if (bookFile == null) {
                DocumentFile[] files = selectedDir.listFiles();
                if (files != null) {
                    for (DocumentFile doc : files) {
                        String name = doc.getName();
                        if (name.contains(courseId)) {
                            bookFile = selectedDir.findFile(doc.getName());
                            break;
                        }
                    }
                }
            }
            decryptManager = CourseDecryptManager.create(context, courseId, bookFile);
        } else {
            if (resolvedPath.isEmpty()) {
                String downloadBasePath = session.getDownloadBasePath("");
                resolvedPath = downloadBasePath + File.separator + appLevel.getUserFolder() + File.separator + courseId;
            }
            decryptManager = CourseDecryptManager.createFromPath(courseId, resolvedPath);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // session and appLevel are first set here, after onCreateView. A load starts only when the
        // list is empty, so a view recreated while the items are still held does not reload them.
        session = SessionUtility.getInstance(context);
        appLevel = ApplicationLevel.getInstance();
        if (bookmarks.size() == 0) {
            setLoadingMore(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the store courses layout. The adapter is bound to the same bookmarks list
        // instance that the tasks change.
        View view = inflater.inflate(LayoutRes.store_courses_fragment, container, false);
        progressBar = view.findViewById(IdRes.course_progress_bar);
        footerProgressBar = view.findViewById(IdRes.course_footer_progress_bar);
        noDataText = view.findViewById(IdRes.no_data_text);
        RecyclerView recyclerView = view.findViewById(IdRes.course_items_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BookmarkAdapter2(context, bookmarks, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops a running load when the view goes away. onPostExecute also checks isAdded.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Loads one page of up to 12 bookmarks of type pdfPage. Results are collected off the main
     * thread and merged into bookmarks in onPostExecute, so the adapter's list changes only on the
     * UI thread.
     */
    private class BookmarkLoadTask extends AsyncTask<Void, Void, String> {

        String resultStatus = "";
        int requestSkip;
        ArrayList<BookmarkEntity> loadedBookmarks = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            // A load-more request asks for skip + 12; for example, skip 24 gives requestSkip 36. A
            // first-page load resets skip, and requestSkip keeps its default of 0.
            if (isLoadingMore) {
                requestSkip = skip + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean isConnected = AppUtility.isNetworkConnected(context);
            if (isConnected) {
                // Placeholder response, so the auth-token check below has a response object even
                // when the request threw.
                ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                Map<String, String> detailsMap = new HashMap<>();
                detailsMap.put("limit", "12");
                detailsMap.put("skip", "" + requestSkip);
                detailsMap.put("type", "pdfPage");
                try {
                    response = ApiClient.doGet("bookmark/get", detailsMap);
                    int responseCode = response.getStatusCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        JSONObject parentJsonObject = new JSONObject(response.getBody());
                        JSONArray bookmarksJsonArray = parentJsonObject.getJSONArray("data");
                        for (int i = 0; i < bookmarksJsonArray.length(); i++) {
                            JSONObject bookMarkObject = bookmarksJsonArray.getJSONObject(i);
                            BookmarkEntity bookmarkEntity = new BookmarkEntity();
                            bookmarkEntity.setCourseId(bookMarkObject.getString("courseId"));
                            JSONObject dateObject = bookMarkObject.getJSONObject("createdDate");
                            bookmarkEntity.setCreatedDate(AppUtility.formatIsoDate(dateObject.getString("$date")));
                            bookmarkEntity.setId(bookMarkObject.getString("_id"));
                            bookmarkEntity.setNotes(bookMarkObject.getString("notes"));
                            bookmarkEntity.setItemTitle(bookMarkObject.getString("title"));
                            bookmarkEntity.setItemId(bookMarkObject.getString("itemId"));
                            bookmarkEntity.setPageNumber(bookMarkObject.getInt("pdfPage"));
                            String baseUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name());
                            // The thumbnail URL is built from the base URL and the course id, not
                            // taken from the reply.
                            bookmarkEntity.setThumbnailUrl(baseUrl + "courses/" + bookMarkObject.getString("courseId") + "/cover?v=99");
                            loadedBookmarks.add(bookmarkEntity);
                        }
                        return "true";
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    resultStatus = "false";
                }
                // Reached after a non-200 reply or an IO or parse failure. This exact body text
                // sends the user to log in again.
                if (response.getBody().equals("Auth token do not match")) {
                    resultStatus = "Auth token do not match";
                    return resultStatus;
                }
                resultStatus = "false";
                return resultStatus;
            }
            resultStatus = "no_internet";
            return resultStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isAdded() && getActivity() != null) {
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Cleared before the result is handled, so the next scroll can request another
                // page.
                isLoadingMore = false;
                switch (result) {
                    case "Auth token do not match":
                        // On a token mismatch, redirects to the second login and finishes the host
                        // activity.
                        cancel(true);
                        AppUtility.redirectToSecondLogin(context);
                        getActivity().finish();
                        break;
                    case "true":
                        // skip advances only on success, so a failed page is retried with the same
                        // offset. The no-data text shows only when the adapter has no rows after
                        // the merge.
                        skip = requestSkip;
                        bookmarks.addAll(loadedBookmarks);
                        adapter.notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            noDataText.setText(appLevel.getLocalizedString(StringRes.no_data_found, "no_data_found"));
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                        }
                        break;
                    case "no_data":
                        noDataText.setVisibility(View.GONE);
                        break;
                    case "no_internet":
                        Toast.makeText(context, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast toast = Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                }
                // Clears the adapter's static loadingMore flag so it can trigger the next page.
                if (BookmarkAdapter2.loadingMore) {
                    BookmarkAdapter2.loadingMore = false;
                }
            }
        }
    }

    /**
     * Both this and onDeleteNoteAndBookmarkClicked remove the whole bookmark. Only
     * onDeleteNoteClicked passes true, which clears just the note.
     */
    private void onDeleteBookmarkClicked(BookmarkEntity bookmark, DialogInterface dialog, int which) {
        dialog.dismiss();
        runDeleteTask(false, bookmark);
    }

    private void onDeleteNoteAndBookmarkClicked(BookmarkEntity bookmark, DialogInterface dialog, int which) {
        dialog.dismiss();
        runDeleteTask(false, bookmark);
    }

    private void onDeleteNoteClicked(BookmarkEntity bookmark, DialogInterface dialog, int which) {
        dialog.dismiss();
        runDeleteTask(true, bookmark);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Cancels any earlier delete before starting a new one. Running on the thread pool keeps it
     * from queuing behind the serial executor used by the load task.
     */
    private void runDeleteTask(boolean isNote, BookmarkEntity note) {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        deleteTask = new BookmarkDeleteTask(isNote, note);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBookmarkOpened(BookmarkEntity bookmark) {
        openBookmarkedItem(bookmark.getItemTitle(), bookmark.getItemId(), bookmark.getCourseId(), bookmark.getPageNumber());
    }

    /**
     * Returns the offset of the last page loaded, not the number of items. After the third page
     * this is 24.
     */
    @Override
    public int getTotalCount() {
        return skip;
    }

    /**
     * With no note, offers Delete and Cancel. With a note, shows the note text: the positive
     * button deletes the note and the bookmark, and the negative button deletes only the note.
     */
    @Override
    public void onBookmarkDeleted(BookmarkEntity note) {
        String notes = note.getNotes();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        if (notes.isEmpty()) {
            builder.setMessage(appLevel.getLocalizedString(StringRes.delete_bookmark_confirmation_msg, "delete_bookmark_confirmation_msg")).setPositiveButton(appLevel.getLocalizedString(StringRes.delete, "delete"), (dialog, which) -> onDeleteBookmarkClicked(note, dialog, which)).setNegativeButton(appLevel.getLocalizedString(StringRes.cancel, "cancel"), (dialog, which) -> onCancelClicked(dialog, which));
        } else {
            builder.setMessage(notes).setPositiveButton(appLevel.getLocalizedString(StringRes.delete_note_and_bookmark, "delete_note_and_bookmark"), (dialog, which) -> onDeleteNoteAndBookmarkClicked(note, dialog, which)).setNegativeButton(appLevel.getLocalizedString(StringRes.delete_note, "delete_note"), (dialog, which) -> onDeleteNoteClicked(note, dialog, which));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons are adjusted after show, because an AlertDialog returns its buttons only once it
        // has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * The adapter calls this to fetch the next page, and this class calls it with false to load
     * the first page. Cancelling the previous task stops its onPostExecute, so only the newest
     * load's result is applied.
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new BookmarkLoadTask();
        loadTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so a single request triggers only one reload. skip and the
        // list are reset before the first page is fetched again.
        if (refreshRequired) {
            refreshRequired = false;
            skip = 0;
            bookmarks.clear();
            setLoadingMore(false);
        }
    }

    /**
     * Posts a delete for one bookmark, either the note only or the whole bookmark, then updates
     * the shared list and tells the user the outcome.
     */
    private class BookmarkDeleteTask extends AsyncTask<String, Void, String> {

        boolean deleteNoteOnly;
        BookmarkEntity entity;

        public BookmarkDeleteTask(boolean isNote, BookmarkEntity note) {
            deleteNoteOnly = isNote;
            entity = note;
        }

        @Override
        protected String doInBackground(String... params) {
            String status = "false";
            // Placeholder response, so the status check below works when the request threw.
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> detailsMap = new HashMap<>();
            String id = entity.getId();
            // A bookmark without an id returns "false" without a request, which shows the error
            // toast.
            if (id == null) {
                return status;
            }
            detailsMap.put("id", id);
            try {
                if (deleteNoteOnly) {
                    response = ApiClient.doPost("bookmark/delNote", detailsMap);
                } else {
                    response = ApiClient.doPost("bookmark/delete", detailsMap);
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Only HTTP 200 counts as success.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                return "true";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if (status.equalsIgnoreCase("true")) {
                if (deleteNoteOnly) {
                    // Deleting only the note keeps the row and blanks its note. A full delete
                    // removes the entity from the shared list by equality.
                    entity.setNotes("");
                    Toast toast = Toast.makeText(context, appLevel.getLocalizedString(StringRes.note_removed, "note_removed"), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    bookmarks.remove(entity);
                    Toast toast = Toast.makeText(context, appLevel.getLocalizedString(StringRes.bookmark_removed_msg, "bookmark_removed_msg"), Toast.LENGTH_SHORT);
                    toast.show();
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast toast = Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
