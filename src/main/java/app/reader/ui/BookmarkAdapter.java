/*
 * Shows bookmarks in a RecyclerView, each row with notes text, a creation date and a delete
 * button, and deletes a bookmark on the server when that button is pressed. A tap on a row goes to
 * the listener's onBookmarkClick. A tap on delete starts a background task that posts a delete
 * request and shows a blocking progress dialog while it runs. On an HTTP 200 reply the task drops
 * the row from the list and tells the listener. The list, the current task and the dialog are
 * adapter fields that the task reads and writes from its UI-thread callbacks.
 */
package app.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.BookmarkEntity;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class BookmarkAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list of BookmarkEntity objects. Each element is cast on bind, and the delete task
     * removes from this same list by index.
     */
    private ArrayList bookmarks;
    private final BookmarkActionListener listener;
    /**
     * Holds only the most recent delete task, so that starting another delete can cancel it.
     */
    private DeleteBookmarkTask deleteTask;
    /**
     * Created lazily by the task's onPreExecute and set back to null after dismissal, so a later
     * delete builds a fresh dialog.
     */
    public ProgressDialog progressDialog;
    boolean deleting = false;

    public BookmarkAdapter(Context ctx, ArrayList bookmarks, BookmarkActionListener listener) {
        this.bookmarks = bookmarks;
        this.context = ctx;
        this.listener = listener;
    }

    /**
     * Cancels any delete still running before starting a new one. AsyncTask skips onPostExecute
     * for a cancelled task, so a cancelled delete never removes its row. The thread pool executor
     * lets the request run in parallel instead of queueing behind other AsyncTasks on the default
     * serial executor.
     */
    private void deleteBookmark(String bookmarkId, int adapterPosition) {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        deleteTask = new DeleteBookmarkTask(adapterPosition);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookmarkId);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * A null list is ignored; an empty list clears the bookmarks on screen.
     */
    public void setBookmarks(ArrayList bookmarks) {
        if (bookmarks != null) {
            this.bookmarks = bookmarks;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BookmarkViewHolder bmHolder = (BookmarkViewHolder) holder;
        // The bound item and this position are captured by the delete click listener below; that
        // position is the index later removed from the list.
        final BookmarkEntity bookmark = (BookmarkEntity) bookmarks.get(position);
        bmHolder.notesText.setText(bookmark.getNotes());
        bmHolder.dateText.setText(bookmark.getCreatedDate());
        bmHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBookmark(bookmark.getId(), position);
            }
        });
        // The row tap is wired on the holder, which forwards the bookmark to the listener.
        bmHolder.bindClickListener(bookmark, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.annotation_item_view, parent, false);
        return new BookmarkViewHolder(view);
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView notesText;
        private TextView dateText;
        private Button deleteButton;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.annotation_icon);
            notesText = itemView.findViewById(IdRes.annotation_text);
            dateText = itemView.findViewById(IdRes.annotation_date);
            deleteButton = itemView.findViewById(IdRes.annotation_delete_btn);
        }

        public void bindClickListener(final BookmarkEntity bookmark, final BookmarkActionListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBookmarkClick(bookmark);
                }
            });
        }
    }


    public interface BookmarkActionListener {
        void onBookmarkClick(BookmarkEntity bookmark);

        void onBookmarksChanged();

        void onBookmarkRemoved(String bmId);
    }

    /**
     * Raw AsyncTask. doInBackground takes the bookmark id as its only parameter and returns the
     * string "true" or "false". onPostExecute then hands that string to onDeleteResult on the UI
     * thread.
     */
    private class DeleteBookmarkTask extends AsyncTask {

        int position;
        String bookmarkId;

        public DeleteBookmarkTask(int position) {
            this.position = position;
        }

        /**
         * Runs on a worker thread. The response starts as a placeholder carrying the default
         * response code, so a thrown IllegalStateException or IOException leaves that placeholder
         * in place. Only a status code of exactly 200 yields "true"; any other code, such as 204
         * or 404, yields "false".
         */
        protected String deleteRequest(String... params) {
            String resultStr = "false";
            ApiResponse response = new ApiResponse("", AppUtils.defaultResponseCode);

            HashMap<String, String> data = new HashMap<String, String>();
            // Stored on the task so onDeleteResult can report which id was removed.
            bookmarkId = params[0];

            try {
                // Posts an empty form to a path built from the id: for id "42" the path is
                // activities/42/delete.
                response = ApiClient.doPost("activities/" + params[0] + "/delete", data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                resultStr = "true";
            }
            return resultStr;
        }

        /**
         * Runs on the UI thread via onPostExecute. On "true", compared case-insensitively, it
         * removes the entry at the captured position and notifies the listener twice, first that
         * the list changed and then with the removed id. It then redraws the whole list and shows
         * a confirmation toast. Any other result shows a generic error toast.
         */
        protected void onDeleteResult(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            if (result.equalsIgnoreCase("true")) {
                // remove(int) removes by index, not by object, because position is an int.
                bookmarks.remove(position);
                listener.onBookmarksChanged();
                listener.onBookmarkRemoved(bookmarkId);
                notifyDataSetChanged();
                Toast.makeText(context, context.getString(StringRes.bookmark_removed_msg), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return deleteRequest((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(StringRes.removing_bookmark_msg));
            }

            // An existing dialog that is already showing is not shown a second time.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

}
