/*
 * Lists stored notifications in a grid, reading them from BookCacheStore page by page, by offset,
 * on a background AsyncTask. The adapter drives paging through NotificationListener: it reads
 * getLoadedCount and calls loadMore, which cancels any running task and starts a new one. Each
 * task moves offset in onPreExecute, parses JSON strings into NotificationEntity objects off the
 * main thread, then on the main thread appends them to the notifications list shared with the
 * adapter, or shows the empty view or an error toast.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.NotificationAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.NotificationEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import cache.BookCacheStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

public class NotificationActivity extends AppCompatActivity implements NotificationAdapter.NotificationListener {

    private ApplicationLevel applicationLevel;
    private NotificationAdapter adapter;
    /**
     * Shared by reference with the adapter; only showResult adds to it, on the main thread.
     */
    private final ArrayList notifications = new ArrayList();
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private LoadNotificationsTask loadTask;
    /**
     * True while a next-page load runs. loadMore sets it before the task starts, onPreExecute
     * reads it, and showResult clears it.
     */
    private boolean loadingMore = false;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessageView;
    /**
     * Offset of the most recently requested page, in steps of 12; getLoadedCount reports it to the
     * adapter.
     */
    private int offset = 0;

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public int getLoadedCount() {
        return offset;
    }

    /**
     * toAdd true fetches the next page; false starts again from offset 0. A cancelled earlier task
     * never reaches onPostExecute, so its parsed page is never merged.
     */
    @Override
    public void loadMore(boolean toAdd) {
        loadingMore = toAdd;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadNotificationsTask();
        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // When AppUtility.shouldOpenHome says so, HomeActivity is started before this screen
        // closes.
        if (AppUtility.shouldOpenHome(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        if (applicationLevel.isScreenshotBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_notifications);

        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.course_items_list);
        progressBar = (ProgressBar) findViewById(IdRes.course_progress_bar);
        emptyLayout = (LinearLayoutCompat) findViewById(IdRes.ll_empty);
        emptyMessageView = (AppCompatTextView) emptyLayout.findViewById(IdRes.txt_error_message);
        footerProgressBar = (ProgressBar) findViewById(IdRes.course_footer_progress_bar);
        AppCompatTextView titleTxt = (AppCompatTextView) findViewById(IdRes.txt_title);
        ImageView closeButton = (ImageView) findViewById(IdRes.img_close);

        titleTxt.setText(applicationLevel.getLabel(StringRes.notifications, "notifications"));

        int mColumnCount = getResources().getInteger(IntegerRes.store_courses_columns_count_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NotificationAdapter(this, this, notifications);
        recyclerView.setAdapter(adapter);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Resets the session's notification count each time this screen is created.
        SessionUtility.getInstance(this).resetNotificationCount();

        // The first page is requested only when nothing is listed yet.
        if (notifications.size() == 0) {
            loadMore(false);
        }

        closeButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a running task from reaching onPostExecute and touching views after the
        // activity is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class holding a reference to the activity; onDestroy cancels it, so it does not
     * outlive the screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadNotificationsTask extends AsyncTask<Void, Void, String> {

        /**
         * Per-task buffer filled off the main thread; showResult copies it into notifications only
         * on success, so a failing page adds nothing.
         */
        private final ArrayList<NotificationEntity> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {
            return loadNotifications(params);
        }

        /**
         * Returns "true" when every entry on the page parsed, "false" when any entry is bad JSON,
         * and "no_data" when the cache has nothing at the current offset.
         */
        protected String loadNotifications(Void[] params) {
            String toReturn = null;
            ArrayList<String> notificationsArray = BookCacheStore.getNotifications(NotificationActivity.this, offset);
            if (notificationsArray.size() > 0) {
                try {
                    for (String notication : notificationsArray) {
                        JSONObject entity = new JSONObject(notication);
                        NotificationEntity notificationEntity = new NotificationEntity();
                        // A missing timeInMillis falls back to the current time, so such entries
                        // show the load time.
                        notificationEntity.setDate(AppUtility.formatDate(entity.optLong("timeInMillis", System.currentTimeMillis()), "dd/MM/yyyy hh:mm aaa"));
                        notificationEntity.setTitle(entity.optString("title", ""));
                        notificationEntity.setMessage(entity.optString("message", ""));
                        notificationEntity.setCourseId(entity.optString("courseId", ""));
                        notificationEntity.setCategory(entity.optString("category", "HOMEPAGE"));
                        notificationEntity.setSubLink(entity.optString("subLink", ""));
                        notificationEntity.setLink(entity.optString("link", ""));
                        notificationEntity.setCourseType(entity.optString("courseType", "normal"));
                        notificationEntity.setCustomIcon(entity.optString("customIcon", ""));

                        String imageS = entity.optString("customImage", "");
                        // optString turns a JSON null into the text null, hence the extra check.
                        // With no image, a COURSE or COURSE_PLAYER entry with courseId 42 gets
                        // BASE_URL followed by courses/42/cover.
                        if (!imageS.equalsIgnoreCase("null") && imageS.length() > 0) {
                            notificationEntity.setCustomImage(imageS);
                        } else if ((notificationEntity.getCategory().equalsIgnoreCase("COURSE") || notificationEntity.getCategory().equalsIgnoreCase("COURSE_PLAYER")) && (!notificationEntity.getCourseId().isEmpty())) {
                            notificationEntity.setCustomImage(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "courses/" + notificationEntity.getCourseId() + "/cover");
                        }

                        loaded.add(notificationEntity);
                    }

                    toReturn = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    toReturn = "false";
                }
            } else {
                toReturn = "no_data";
            }

            return toReturn;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadingMore = false;

            // A parsed page is appended; the empty view appears only if the adapter still shows
            // nothing afterwards.
            if (result.equalsIgnoreCase("true")) {
                notifications.addAll(loaded);
                adapter.notifyDataSetChanged();

                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyMessageView.setText(applicationLevel.getLabel(StringRes.no_notification, "no_notification"));
                }
            } else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(NotificationActivity.this, applicationLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("no_data")) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageView.setText(applicationLevel.getLabel(StringRes.no_notification, "no_notification"));
            }

            // Clears the adapter's static loadRequested flag after every finished load, whatever
            // the result.
            if (NotificationAdapter.loadRequested) {
                NotificationAdapter.loadRequested = false;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            emptyLayout.setVisibility(View.GONE);

            // Example: the first load uses offset 0, and each later loadMore(true) adds 12, giving
            // 12, 24 and so on, with only the footer spinner shown.
            if (loadingMore) {
                offset = offset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                // A fresh load goes back to offset 0 and shows the central spinner instead of the
                // footer one.
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
