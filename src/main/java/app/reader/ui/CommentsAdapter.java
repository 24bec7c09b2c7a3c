/*
 * Shows a discussion post's comments in a RecyclerView and lets the reader delete their own
 * comment, report a comment or its author, and block or unblock an author. Comments come from the
 * post entity at construction and live in one list that each action edits in place before calling
 * notifyDataSetChanged. A row whose author is flagged as blocked hides its content and shows an
 * unblock prompt; results from BlockReportFragment flip that flag for every comment by the same
 * user. Deletion runs on a DeleteCommentTask, which shows a progress dialog, posts to the server
 * off the main thread, then removes the row and publishes the changed list to DiscussionFragment's
 * static fields.
 */
package app.reader.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.ReportBlockActivity;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.fragments.BlockReportFragment;
import com.galridex.reader.fragments.DiscussionFragment;
import com.galridex.reader.community.BlockedUser;
import app.community.model.BlockedUserList;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.UrlLinkMovementMethod;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;

/**
 * RecyclerView adapter for the comments of a discussion post.
 */
public class CommentsAdapter extends RecyclerView.Adapter {

    /**
     * Glide request manager tied to the activity, reused for avatars and comment images.
     */
    private final RequestManager imageLoader;
    /**
     * Raw list; elements are cast to CommentsEntity. getComments hands out this same reference,
     * and a successful delete also stores it in DiscussionFragment.pendingComments.
     */
    private ArrayList comments;
    private final ApplicationLevel app;
    /**
     * Compared case-insensitively with each comment's user id to decide which overflow items
     * appear.
     */
    private final String currentUserId;
    private final CommentDetailActivity activity;
    private ProgressDialog progressDialog;
    private final String feedId;
    /**
     * Holds the latest delete; starting a new delete cancels this one first.
     */
    private DeleteCommentTask deleteTask;

    public CommentsAdapter(CommentDetailActivity activity, DiscussionEntity postItem) {
        this.activity = activity;
        this.comments = postItem.getComments();
        this.feedId = postItem.getFeedId();
        this.app = ApplicationLevel.getInstance();
        currentUserId = this.app.getUserId();
        imageLoader = Glide.with(activity);
    }

    /**
     * Like a block, the new state applies to every comment by the same user.
     */
    private void applyUnblock(CommentsEntity commentsEntity, int position, String userId, boolean isUnblockUser) {
        applyBlock(commentsEntity, position, userId, isUnblockUser);
    }

    /**
     * Sets the flag on the given comment and on every comment whose user id equals that comment's
     * author, then redraws all rows so each switches between its content and the unblock prompt.
     */
    private void applyBlock(CommentsEntity commentsEntity, int position, String userId, boolean isBlockUser) {
        commentsEntity.setBlockedUser(isBlockUser);
        // Example: comments by users A, B, A with A blocked: indexes 0 and 2 get the flag, index 1
        // keeps its own.
        for (int i = 0; i < comments.size(); i++) {
            if (commentsEntity.getUserId().equals(((CommentsEntity) comments.get(i)).getUserId())) {
                ((CommentsEntity) comments.get(i)).setBlockedUser(isBlockUser);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every path returns false; a report_user click on an admin's comment exits before starting
     * any activity.
     */
    private boolean onOverflowItemClick(int position, CommentsEntity commentsEntity, MenuItem item) {
        if (item.getItemId() == IdRes.delete_comment) {

            deleteComment(position, commentsEntity.getCommentId());
        } else if (item.getItemId() == IdRes.report_user) {
            if (commentsEntity.isAdmin()) {
                return false;
            }
            activity.startActivity(new Intent(activity, ReportBlockActivity.class)
                    .putExtra("IS_REPORT_USER", true)
                    .putExtra("FEED_ID", feedId)
                    .putExtra("userID", commentsEntity.getUserId()));
        } else if (item.getItemId() == IdRes.report_comment) {
            // Reporting a comment needs a logged-in session; otherwise only a localized login
            // toast appears.
            if (SessionUtility.getInstance(activity).isLoggedIn()) {
                activity.startActivity(new Intent(activity, ReportBlockActivity.class)
                        .putExtra("IS_REPORT_COMMENT", true)
                        .putExtra("COMMENT_ID", commentsEntity.getCommentId())
                        .putExtra("FEED_ID", feedId));
            } else {
                Toast.makeText(activity, app.getLocalizedString(StringRes.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == IdRes.block_user) {
            // The dialog's callback passes its result to applyBlock, which applies it to every
            // comment by this author.
            BlockReportFragment dialog = BlockReportFragment.Companion.newInstance((userId, isBlocked) -> applyBlock(commentsEntity, position, userId, isBlocked));
            // Not cancelable, so the dialog closes only through its own choices.
            dialog.setCancelable(false);
            Bundle args = new Bundle();
            args.putString("userID", commentsEntity.getUserId());
            args.putString("NAME", commentsEntity.getName());
            args.putBoolean("IS_BLOCK_USER", true);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "");
        }

        return false;
    }

    private void showOverflowMenu(CommentsEntity commentsEntity, int position, View overflow) {
        PopupMenu popup = new PopupMenu(activity, overflow);
        popup.getMenuInflater().inflate(MenuRes.comments_overflow_menu, popup.getMenu());
        MenuItem deleteComment = popup.getMenu().findItem(IdRes.delete_comment);
        MenuItem reportComment = popup.getMenu().findItem(IdRes.report_comment);
        MenuItem reportUser = popup.getMenu().findItem(IdRes.report_user);
        MenuItem blockUser = popup.getMenu().findItem(IdRes.block_user);
        deleteComment.setTitle(app.getLocalizedString(StringRes.delete_comment, "delete_comment"));
        reportComment.setTitle(app.getLocalizedString(StringRes.reportcomment, "reportcomment"));
        reportUser.setTitle(app.getLocalizedString(StringRes.reportuser, "reportuser"));

        // For someone else's comment delete is hidden and report and block items shown; for the
        // reader's own comment the report and block items are hidden. User ids are matched
        // ignoring case.
        if (!commentsEntity.getUserId().equalsIgnoreCase(currentUserId)) {
            deleteComment.setVisible(false);
            reportUser.setVisible(true);
            reportComment.setVisible(true);
            blockUser.setVisible(true);
            reportUser.setVisible(true);

        } else {
            reportUser.setVisible(false);
            reportComment.setVisible(false);
            blockUser.setVisible(false);
            reportUser.setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> onOverflowItemClick(position, commentsEntity, item));

        // Forces the popup menu to show item icons
        try {
            // Reads a declared field by name through reflection and calls setForceShowIcon(true)
            // on its value; any exception, such as the field being absent, is swallowed and the
            // popup still shows without forced icons.
            Field mFieldPopup = PopupMenu.class.getDeclaredField("d");
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popup);
            mPopup.getClass().getDeclaredMethod("setForceShowIcon", new Class[]{boolean.class}).invoke(mPopup, new Object[]{Boolean.TRUE});
        } catch (Exception ignored) {

        }
        popup.show();
    }

    private void deleteComment(int position, String commentId) {
        // If the earlier task has not finished, cancelling it means AsyncTask calls onCancelled
        // instead of onPostExecute, so its row removal does not run.
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        deleteTask = new DeleteCommentTask(position);
        // The thread pool executor lets this run beside other AsyncTasks rather than queueing on
        // the serial executor; the comment id travels as the single varargs element read as
        // commentId[0].
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{commentId});
    }

    public ArrayList getComments() {
        return this.comments;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; addComment creates the list on first use.
        if (comments == null || comments.size() <= 0) return 0;
        return this.comments.size();
    }

    /**
     * Flags comments whose author is in the blocked list, costing blocked users times comments
     * comparisons. Unlike applyBlock it does not notify, so a redraw must follow for bound rows to
     * change.
     */
    public void markBlockedUsers(BlockedUserList blockedUsers) {
        for (BlockedUser blockedUser : blockedUsers) {
            for (int i = 0; i < comments.size(); i++) {
                if (blockedUser.getUserId().equals(((CommentsEntity) comments.get(i)).getUserId())) {
                    ((CommentsEntity) comments.get(i)).setBlockedUser(true);
                }
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Appends at the end and redraws everything; a null list is replaced by a new one first.
     */
    public void addComment(CommentsEntity comment) {
        if (comments == null) {
            comments = new ArrayList();
        }
        comments.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int i) {

        CommentViewHolder holder = (CommentViewHolder) baseHolder;
        CommentsEntity comment = (CommentsEntity) comments.get(i);

        // Rows are recycled, so both branches set both views' visibility; otherwise a recycled row
        // could show the previous comment's blocked state.
        if (comment.isBlockedUser()) {
            holder.layout.setVisibility(View.GONE);
            holder.unblockText.setVisibility(View.VISIBLE);
            // Captures this comment and position i; the dialog's result is applied to every
            // comment by the same author.
            holder.unblockText.setOnClickListener(view -> {
                BlockReportFragment dialog = BlockReportFragment.Companion.newInstance((userId, isUnblockUser) -> applyUnblock(comment, i, userId, isUnblockUser));
                dialog.setCancelable(false);
                Bundle args = new Bundle();
                args.putString("userID", comment.getUserId());
                args.putString("NAME", comment.getName());
                args.putBoolean("IS_UNBLOCK_USER", true);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "");
            });
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            holder.unblockText.setVisibility(View.GONE);
        }


        // The prompt text is rebuilt on each bind, even for rows where it stays hidden: a grey
        // hidden-comment message followed by the appended unblock phrase.
        SpannableString blockedPost = new SpannableString(app.getLocalizedString(StringRes.comment_hidden_msg, "post_hidden_msg"));
        blockedPost.setSpan(new ForegroundColorSpan(Color.parseColor("#49454F")), 0, blockedPost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.unblockText.setText(blockedPost);

        String unBlockThem = app.getLocalizedString(StringRes.unblock_them, "unblock_them");
        // The leading space makes this string one character longer than the phrase, so the bold
        // span's end of unBlockThem.length() + 1 covers the whole string, matching the colour
        // span. Example: a 7-character phrase gives an 8-character string and both spans run from
        // 0 to 8.
        SpannableString ss1 = new SpannableString(" " + app.getLocalizedString(StringRes.unblock_them, "unblock_them"));
        StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
        ss1.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, resources.ColorRes.colorPrimary)), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss1.setSpan(spanBold, 0, unBlockThem.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        holder.unblockText.append(ss1);

        holder.dropDownIcon.setVisibility(View.VISIBLE);
        // The overflow popup anchors to the icon itself and acts on the comment captured for this
        // position.
        holder.dropDownIcon.setOnClickListener(v -> showOverflowMenu(comment, i, holder.dropDownIcon));

        // The avatar is circle-cropped and cross-faded in; a failed load shows the avatar drawable
        // instead.
        imageLoader.load(comment.getProfileUrl()).apply(RequestOptions.circleCropTransform()).error(resources.DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(holder.profileImage);

        holder.profileName.setText(comment.getName());

        // Admins get a trailing verified badge; the else branch clears it because a recycled row
        // may still carry one.
        if (comment.isAdmin()) {
            holder.profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, resources.DrawableRes.ic_verified_account, 0);
        } else {
            holder.profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        // Link taps open the URL in a Custom Tab when AppUtility returns a launcher, otherwise
        // through whatever activity handles ACTION_VIEW for that URI.
        holder.commentText.setMovementMethod(new UrlLinkMovementMethod() {
            @Override
            public void onUrlClicked(String url) {
                final CustomTabsIntent browserLauncher = AppUtility.getBrowserCustomTabIntent(holder.commentText.getContext());
                if (browserLauncher != null) {
                    browserLauncher.launchUrl(holder.commentText.getContext(), Uri.parse(url));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    holder.commentText.getContext().startActivity(intent);
                }
            }
        });
        // The comment body is HTML, parsed into styled text so its anchor tags become URL spans.
        holder.commentText.setText(Html.fromHtml(comment.getCommentHtml()));

        holder.timestamp.setText(comment.getTime());

        // The image view is shown only when a URL exists and hidden otherwise, so a recycled row
        // does not show an earlier comment's image.
        if (comment.getImgUrl() != null) {
            imageLoader.load(comment.getImgUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.commentImage);
            holder.commentImage.setVisibility(View.VISIBLE);
        } else {
            holder.commentImage.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.comment_item_view, parent, false);
        return new CommentViewHolder(v);
    }

    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView commentText;
        private final TextView profileName;
        private final ImageView profileImage;
        private final TextView timestamp;
        private final LinearLayout layout;
        private final AppCompatTextView unblockText;
        private final ImageView commentImage;
        private final ImageView dropDownIcon;

        public CommentViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(IdRes.layout);
            unblockText = itemView.findViewById(IdRes.txt_unblock);
            profileImage = itemView.findViewById(IdRes.profile_pic);
            dropDownIcon = itemView.findViewById(IdRes.drop_down_icon);
            commentImage = itemView.findViewById(IdRes.comment_image);
            profileName = itemView.findViewById(IdRes.profile_name);
            timestamp = itemView.findViewById(IdRes.timestamp);
            commentText = itemView.findViewById(IdRes.txt_comment);

        }
    }

    /**
     * Raw AsyncTask: doInBackground receives the comment id array and returns a status string that
     * onPostExecute routes to handleDeleteResult. The position is fixed at creation and indexes
     * the list as it stood when the delete was requested.
     */
    public class DeleteCommentTask extends AsyncTask {

        int position;

        DeleteCommentTask(int position) {
            this.position = position;
        }

        /**
         * Runs on the background thread and maps each outcome to one of four strings:
         * "no_internet" without a connection, "false" on a caught exception or a non-200 status,
         * the auth-mismatch body text, or "true" on status 200. The body check comes first, so a
         * mismatch body wins over the status code.
         */
        protected String requestDelete(String... commentId) {

            if (AppUtility.isNetworkConnected(activity)) {

                // The feed id goes in the body as activityId while the comment id forms the path;
                // comment 42 posts to "comments/42/delete".
                Map params = new HashMap();
                params.put("activityId", feedId);
                ApiResponse res;
                try {
                    // doPost declares no IOException but may still throw one
                    if (false) {
                        throw (IOException) null;
                    }
                    res = ApiClient.doPost("comments/" + commentId[0] + "/delete", params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                if (res.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                if (res.getStatusCode() == 200) {
                    return "true";

                }
            } else {
                return "no_internet";
            }

            return "false";

        }

        /**
         * Runs on the main thread; the progress dialog is dismissed and cleared before any result
         * is handled, so the next delete builds a new one.
         */
        protected void handleDeleteResult(String s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (s) {
                case "true":
                    DiscussionFragment.needsRefreshMine = true;
                    // Removes by the saved position, then hands the shortened list and feed id to
                    // DiscussionFragment's static fields and sets its refresh flag for that screen
                    // to read later.
                    comments.remove(position);
                    DiscussionFragment.pendingComments = comments;
                    DiscussionFragment.pendingFeedId = feedId;
                    notifyDataSetChanged();
                    break;
                case "false":
                    Toast.makeText(activity, app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "Auth token do not match":
                    // An auth mismatch sends the user to the login flow and closes this activity.
                    cancel(true);
                    AppUtility.redirectToSecondLogin(activity);
                    activity.finish();
                    break;
                case "no_internet":
                    Toast.makeText(activity, app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestDelete((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleDeleteResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog lives in the adapter field, so it is built once per delete and not shown
            // twice when already visible.
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(app.getLocalizedString(StringRes.deleting_comment, "deleting_comment"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();

        }
    }


}
