/*
 * Drives a vertical RecyclerView of discussion posts, with one header row at adapter position 0
 * and each later row bound to one DiscussionEntity at feed index position minus one. The hosting
 * DiscussionFragment pushes pages in through addFeedItems. Binding the last post calls
 * loadNextPage, which asks the fragment for more. The header owns a horizontal GroupTabsAdapter
 * that shares groupEntities with this adapter; picking a tab clears the feed, resets the
 * fragment's skip and reloads. A blocked-user list turns matching posts into an unblock prompt.
 * Block, unblock and delete actions run through dialogs and AsyncTasks that update the shared feed
 * list and refresh the whole list.
 */
package app.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.ReportBlockActivity;
import com.galridex.reader.activity.StartDiscussionActivity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.GroupEntity;
import com.galridex.reader.fragments.BlockReportFragment;
import com.galridex.reader.fragments.DiscussionFragment;
import com.galridex.reader.community.BlockedUser;
import app.community.model.BlockedUserList;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.UrlLinkMovementMethod;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;
import resources.ColorRes;

public class DiscussionFeedAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_POST_CARD = 1;
    /**
     * Page length used by loadNextPage: a feed shorter than this, or shorter than the fragment's
     * skip plus this, is treated as having no further page.
     */
    private static final int PAGE_SIZE = 12;
    /**
     * Set to true in the constructor only when the session reports a course platform. It hides the
     * header's group tabs in the non-course "All" feed and lets startDiscussion proceed even with
     * no groups loaded.
     */
    private boolean isInstructor = false;
    /**
     * Static, so every instance shares it. onBindViewHolder reads it to avoid asking for the same
     * page twice, and loadNextPage sets it to true; this class never sets it back to false.
     */
    static public boolean pagingRequested = false;

    /**
     * Post rows only; the header is not stored here, so adapter position p maps to feedEntities
     * index p - 1.
     */
    private final ArrayList<DiscussionEntity> feedEntities = new ArrayList<>();
    /**
     * Shared with GroupTabsAdapter and handed to StartDiscussionActivity. It is filled either with
     * fixed local tabs or from the server. After a tap, exactly one entry is active.
     */
    private final ArrayList<GroupEntity> groupEntities = new ArrayList<>();
    private final DiscussionFragment fragment;
    /**
     * Compared case-insensitively against "All" throughout. Being final, it fixes the header
     * layout, the menu options and which refresh flag a delete sets for the adapter's whole life.
     */
    private final String selectedGroup;
    private final SessionUtility session;
    /**
     * One ConstraintSet reused for every post bind; each bind clones the row's own constraints
     * first, so no state leaks between rows.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    private final String currentUserId;
    private final ApplicationLevel appLevel;
    private final String circleId;
    private final String courseId;
    /**
     * Raw list holding BlockedUser entries; it stays null until setBlockedUsers is called, and
     * markBlockedEntities does nothing until then.
     */
    private ArrayList blockedUsers;
    private final String itemId;
    private final boolean isCourse;
    private final boolean isCourseDownloaded;
    private final boolean isSample;

    /**
     * Shared by every DeletePostTask: created lazily in onPreExecute and dismissed and nulled in
     * onDeleteResult.
     */
    private ProgressDialog progressDialog;
    private DeletePostTask deleteTask;

    /**
     * Stays null when the fragment has neither a context nor an activity at construction; every
     * image load checks for null and is skipped in that case.
     */
    private RequestManager glideRequests;

    public DiscussionFeedAdapter(DiscussionFragment fragment, String selectedGroup, boolean isCourse, String circleId, String courseId, String itemId, boolean isCourseDownloaded, boolean isSample) {
        super();
        this.circleId = circleId;
        this.selectedGroup = selectedGroup;
        this.fragment = fragment;
        this.courseId = courseId;
        this.itemId = itemId;
        this.isCourse = isCourse;
        this.isCourseDownloaded = isCourseDownloaded;
        this.isSample = isSample;
        this.appLevel = ApplicationLevel.getInstance();
        this.session = SessionUtility.getInstance(this.fragment.getActivity());
        this.currentUserId = appLevel.getUserId();
        // The fragment context is preferred, and the activity is the fallback, so Glide requests
        // follow whichever host is available.
        if (this.fragment.getContext() != null) {
            this.glideRequests = Glide.with(this.fragment.getContext());
        } else if (this.fragment.getActivity() != null) {
            this.glideRequests = Glide.with(this.fragment.getActivity());
        }

        if (session.isCoursePlatform()) {
            isInstructor = true;
        }
    }

    /**
     * Takes a feed index, not an adapter position; with 12 posts, index 11 is the last one.
     */
    private boolean isLastItem(int position) {
        return position == feedEntities.size() - 1;
    }

    /**
     * Cancels any earlier delete so only the newest one reports back. A cancelled AsyncTask does
     * not run onPostExecute, so the earlier post's row is not removed.
     */
    private void deletePost(int position, String postId) {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }

        // The feed index is stored in the task and used later to remove the row once the server
        // confirms.
        deleteTask = new DeletePostTask(position);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postId);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Fires a full refresh, so only the header remains until new items arrive.
     */
    public void clearFeed() {
        feedEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live shared list, so callers that change it also change what the tabs and
     * startDiscussion see.
     */
    public ArrayList getGroups() {
        return groupEntities;
    }

    /**
     * Does nothing on an empty list; otherwise it leaves only index 0 active. It does not notify
     * any adapter, so the highlight changes on the next bind.
     */
    public void selectFirstGroup() {
        if (groupEntities != null && groupEntities.size() > 0) {
            for (GroupEntity entity : groupEntities) {
                entity.setIsActive(false);
            }

            groupEntities.get(0).setIsActive(true);
        }
    }

    /**
     * Existing entities are marked at once, but no notify is fired here; rows redraw on the next
     * bind or refresh.
     */
    public void setBlockedUsers(BlockedUserList objBlockedUsersList) {
        this.blockedUsers = objBlockedUsersList;
        markBlockedEntities();
    }

    /**
     * Only ever sets the flag to true, never clears it, so unblocking must also remove the user
     * from blockedUsers or later calls would mark the posts again.
     */
    void markBlockedEntities() {
        if (blockedUsers == null) {
            return;
        }

        for (BlockedUser blockedUser : (ArrayList<BlockedUser>) blockedUsers) {
            for (int i = 0; i < feedEntities.size(); i++) {
                // The check runs over every post for each blocked user, so every post by a blocked
                // owner is flagged, including posts from pages added later.
                if (blockedUser.getUserId().equals(feedEntities.get(i).getOwnerId())) {
                    feedEntities.get(i).setBlockedUser(true);
                }
            }
        }
    }

    /**
     * Blocked owners are marked before the notify, so new rows first appear already collapsed.
     */
    public void addFeedItems(ArrayList<DiscussionEntity> entities) {
        feedEntities.addAll(entities);
        markBlockedEntities();
        notifyDataSetChanged();
    }

    public void refreshHeader() {
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Extra 1 is for Header Row
        return feedEntities.size() + 1;
    }

    /**
     * The id is the position itself, so ids shift when a post is removed or the feed is cleared.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header; every other position, including those of blocked posts,
        // uses the post card layout.
        if (isHeaderPosition(position)) {
            return VIEW_TYPE_HEADER;
        }

        return VIEW_TYPE_POST_CARD;
    }

    /**
     * On an unblock (status false), every blocked entry for this post's owner is removed first.
     * The loop runs backwards so remove(j) does not skip the next element. Then applyBlock clears
     * the flag on that owner's posts.
     */
    private void applyUnblock(DiscussionEntity posts, int i, String userId, boolean status) {
        if (!status && blockedUsers != null) {
            for (int j = blockedUsers.size() - 1; j >= 0; j--) {
                if (((BlockedUser) blockedUsers.get(j)).getUserId().equals(posts.getOwnerId())) {
                    blockedUsers.remove(j);
                }
            }
        }
        applyBlock(posts, i, userId, status);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. It reports the result through the
     * callback, which updates every post by that user.
     */
    private void showUnblockDialog(DiscussionEntity posts, int position, View v) {
        // The dialog calls back with a user id and a status; the adapter position captured at bind
        // time is forwarded along with them.
        BlockReportFragment fragmentDialog = BlockReportFragment.Companion.newInstance((userId, status) -> {
            applyUnblock(posts, position, userId, status);
        });

        fragmentDialog.setCancelable(false);

        // The same argument keys are used by the block path in onOverflowItemClicked, which sets
        // IS_BLOCK_USER instead of IS_UNBLOCK_USER.
        Bundle args = new Bundle();
        args.putString("userID", posts.getOwnerId());
        args.putString("NAME", posts.getName());
        args.putBoolean("IS_UNBLOCK_USER", true);

        fragmentDialog.setArguments(args);
        // Needs the fragment attached to an activity, since its fragment manager hosts the dialog.
        fragmentDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Matches owners by the tapped post's owner id and sets the status on every post by that
     * owner. A full refresh follows because those posts may be spread over many rows.
     */
    private void applyBlock(DiscussionEntity posts, int adapterPosition, String userId, boolean status) {
        posts.setBlockedUser(status);
        for (DiscussionEntity entity : feedEntities) {
            if (posts.getOwnerId().equals(entity.getOwnerId())) {
                entity.setBlockedUser(status);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position is the feed index, used for deletion; adapterPosition is passed to the block
     * callback. Report actions open ReportBlockActivity with flags naming the kind of report.
     */
    private boolean onOverflowItemClicked(int position, DiscussionEntity posts, int adapterPosition, MenuItem item) {

        if (item.getItemId() == IdRes.delete_post) {
            deletePost(position, posts.getFeedId());
        } else if (item.getItemId() == IdRes.report_user) {
            // Admin posts cannot be reported as a user even if the item is somehow shown;
            // showOverflowMenu already hides it for them.
            if (posts.isAdmin()) {
                return false;
            }
            this.fragment.getActivity().startActivity(new Intent(this.fragment.getActivity(), ReportBlockActivity.class).putExtra("IS_REPORT_USER", true).putExtra("FEED_ID", posts.getFeedId()).putExtra("COURSE_ID", posts.getCourseId()).putExtra("userID", posts.getOwnerId()));
        } else if (item.getItemId() == IdRes.report_post) {
            // Reporting a post requires a logged-in session; otherwise only a short localized
            // toast is shown.
            if (session.isLoggedIn()) {
                this.fragment.getActivity().startActivity(new Intent(this.fragment.getActivity(), ReportBlockActivity.class).putExtra("IS_REPORT_POST", true).putExtra("FEED_ID", posts.getFeedId()).putExtra("COURSE_ID", posts.getCourseId()));
            } else {
                Toast.makeText(this.fragment.getActivity(), appLevel.getLocalizedString(StringRes.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == IdRes.block_user) {
            // Same non-cancelable dialog as the unblock flow, but its result goes straight to
            // applyBlock, so blockedUsers itself is not changed here.
            BlockReportFragment fragmentDialog = BlockReportFragment.Companion.newInstance((userId, status) -> {
                applyBlock(posts, adapterPosition, userId, status);
            });

            fragmentDialog.setCancelable(false);

            Bundle args = new Bundle();
            args.putString("userID", posts.getOwnerId());
            args.putString("NAME", posts.getName());
            args.putBoolean("IS_BLOCK_USER", true);

            fragmentDialog.setArguments(args);
            fragmentDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "");
        }

        // Every branch, including the handled ones, returns false.
        return false;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PostViewHolder) {

            // as one position is used by Header
            final int position = i - 1;
            // Example: with 24 posts, binding adapter position 24 gives index 23, the last one, so
            // loadNextPage runs unless a page request is already flagged.
            if (isLastItem(position) && !DiscussionFeedAdapter.this.pagingRequested) {
                loadNextPage();
            }

            final PostViewHolder postViewHolder = (PostViewHolder) viewHolder;
            final DiscussionEntity posts = feedEntities.get(position);

            // A blocked post keeps its row but swaps the card for the unblock prompt. The unblock
            // listener receives the adapter position i, not the feed index.
            if (posts.isBlockedUser()) {
                postViewHolder.container.setVisibility(View.GONE);
                postViewHolder.unblockText.setVisibility(View.VISIBLE);

                postViewHolder.unblockText.setOnClickListener(view -> showUnblockDialog(posts, i, view));

            } else {
                postViewHolder.container.setVisibility(View.VISIBLE);
                postViewHolder.unblockText.setVisibility(View.GONE);
            }

            // The prompt text is rebuilt on every bind, even for unblocked rows, so recycled views
            // never keep an earlier append.
            SpannableString honeyString = new SpannableString(appLevel.getLocalizedString(StringRes.post_hidden_msg, "post_hidden_msg"));

            ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.parseColor("#49454F"));

            honeyString.setSpan(fcsBlack, 0, honeyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            postViewHolder.unblockText.setText(honeyString);

            String unblockText = appLevel.getLocalizedString(StringRes.unblock_them, "unblock_them");
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // A leading space separates the appended label from the grey message. The label is
            // blue over its whole length.
            SpannableString unblockSpan = new SpannableString(" " + appLevel.getLocalizedString(StringRes.unblock_them, "unblock_them"));
            ForegroundColorSpan fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(fragment.getActivity(), ColorRes.colorPrimary));

            unblockSpan.setSpan(fcsBlue, 0, unblockSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold range is the label length plus one for the leading space, which is the
            // whole span. For example, a 7-character label gives a span of 8 characters, bold from
            // 0 to 8.
            unblockSpan.setSpan(boldSpan, 0, unblockText.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            postViewHolder.unblockText.append(unblockSpan);

            // Both the feed index (for delete) and the adapter position (for block) are captured
            // for the menu.
            postViewHolder.dropDownIcon.setOnClickListener(v -> showOverflowMenu(posts, position, i, v));

            if (posts.isPinned()) {
                postViewHolder.pinIcon.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.pinIcon.setVisibility(View.GONE);
            }

            // Expects a non-null title; an empty title hides both the tag and its separator dot.
            if (!posts.getCourseItemTitle().isEmpty()) {
                postViewHolder.courseItemTag.setText(posts.getCourseItemTitle());
                postViewHolder.dotView.setVisibility(View.VISIBLE);
                postViewHolder.courseItemTag.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.dotView.setVisibility(View.GONE);
                postViewHolder.courseItemTag.setVisibility(View.GONE);
            }

            // The avatar is circle-cropped and falls back to the avatar drawable when loading
            // fails.
            if (this.glideRequests != null) {
                this.glideRequests
                        .load(posts.getProfileImageUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .error(DrawableRes.avatar)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(postViewHolder.profilePic);
            }

            // Posts with an image get a dimension ratio built from the stored width and height.
            // For example, 800 by 600 gives "800:600". Locale.US keeps the digits ASCII so
            // ConstraintLayout can parse them.
            if (posts.getImgUrl() != null) {

                this.constraintSet.clone(postViewHolder.container);
                this.constraintSet.setDimensionRatio(postViewHolder.feedImage.getId(), String.format(Locale.US, "%d:%d", posts.getImgWidth(), posts.getImgHeight()));
                this.constraintSet.applyTo(postViewHolder.container);

                if (this.glideRequests != null) {
                    // SIZE_ORIGINAL loads the full-size bitmap; the ratio constraint set above
                    // decides the on-screen size.
                    this.glideRequests
                            .load(posts.getImgUrl())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .override(Target.SIZE_ORIGINAL)
                            .into(postViewHolder.feedImage);
                }

                postViewHolder.feedImage.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.feedImage.setVisibility(View.GONE);
            }

            postViewHolder.nameText.setText(posts.getName());

            // The verified badge is cleared explicitly in the other branch because recycled views
            // keep their compound drawables.
            if (posts.isAdmin()) {
                postViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_verified_account, 0);
            } else {
                postViewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Link taps are routed three ways. URLs starting with the organisation alias go to an
            // ACTION_VIEW intent. Relative "/s/" paths get a base host prefixed, with its
            // "/readerapi/" segment removed, and go to the app link handler. Anything else opens
            // in a custom tab, or in a plain ACTION_VIEW if no tab intent is available. Any
            // exception is printed and swallowed.
            postViewHolder.questionText.setMovementMethod(new UrlLinkMovementMethod() {
                @Override
                public void onUrlClicked(String url) {
                    try {
                        if (url.startsWith(session.getOrganisationAlias())) {
                            Intent intentForAlias = new Intent(Intent.ACTION_VIEW);
                            intentForAlias.setData(Uri.parse(url));
                            postViewHolder.questionText.getContext().startActivity(intentForAlias);
                        } else if (url.startsWith("/s/")) {
                            url = "https://academy.example/readerapi/".replace("/readerapi/", "") + url;
                            AppUtils.handleAppLink(postViewHolder.questionText.getContext(), url, false, false);
                        } else {
                            CustomTabsIntent customTabsIntent = AppUtils.getBrowserCustomTabIntent(postViewHolder.questionText.getContext());
                            if (customTabsIntent != null) {
                                customTabsIntent.launchUrl(postViewHolder.questionText.getContext(), Uri.parse(url));
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                postViewHolder.questionText.getContext().startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The post body is stored as HTML and turned into spans, so links inside it reach the
            // movement method above.
            Spanned htmlText = Html.fromHtml(posts.getPostHtml());

            postViewHolder.questionText.setText(htmlText);

            postViewHolder.answerButton.setText(appLevel.getLocalizedString(StringRes.comment, "comment"));

            postViewHolder.timestampText.setText(posts.getCreatedDate());

            // INVISIBLE rather than GONE keeps the row height the same whether or not there are
            // comments.
            if (posts.getComments() != null && posts.getComments().size() > 0) {
                postViewHolder.commentsCountText.setText(appLevel.getFormattedString(StringRes.view_comment, "view_comment", posts.getComments().size()));
                postViewHolder.commentsCountText.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.commentsCountText.setVisibility(View.INVISIBLE);
            }

            // The comment count and the answer button both open CommentDetailActivity; only the
            // image opens PostDetailActivity.
            postViewHolder.commentsCountText.setOnClickListener((View v) -> onCommentsCountClick(posts, v));
            postViewHolder.answerButton.setOnClickListener((View v) -> onAnswerClick(posts, v));
            postViewHolder.feedImage.setOnClickListener(view -> openPostDetail(posts, view));
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Group tabs are hidden only for an instructor in the non-course "All" feed; in every
            // other case populateGroups fills or refreshes them before they are shown.
            if (!isCourse && isInstructor && selectedGroup.equalsIgnoreCase("All")) {
                headerViewHolder.groupsRecycler.setVisibility(View.GONE);
            } else {
                headerViewHolder.tagsAdapter.populateGroups();
                headerViewHolder.groupsRecycler.setVisibility(View.VISIBLE);
            }
            if (isCourse) {
                headerViewHolder.profileName.setText(appLevel.getLocalizedString(StringRes.enter_chat_hint, "enter_chat_hint"));
            } else {
                headerViewHolder.profileName.setText(appLevel.getLocalizedString(StringRes.start_discussion_label, "start_discussion_label"));
            }
            // The header avatar comes from base URL + "profile/" + user id + "/thumb", the same
            // URL startDiscussion passes on.
            if (this.glideRequests != null) {
                this.glideRequests
                        .load(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "/thumb")
                        .apply(RequestOptions.circleCropTransform())
                        .error(DrawableRes.avatar)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(headerViewHolder.profileImage);
            }

            headerViewHolder.postQuestionContainer.setOnClickListener(this::startDiscussion);
            // Outside the "All" feed the compose entry and both dividers are hidden; selectedGroup
            // is final, so they never need to come back for this adapter.
            if (!selectedGroup.equalsIgnoreCase("All")) {
                headerViewHolder.postQuestionContainer.setVisibility(View.GONE);
                headerViewHolder.divider1.setVisibility(View.GONE);
                headerViewHolder.divider2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh popup per tap, sets localized titles, then shows only the actions that fit
     * this post and user.
     */
    private void showOverflowMenu(DiscussionEntity posts, int position, int adapterPosition, View v) {

        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(MenuRes.discussion_overflow_menu, popup.getMenu());
        MenuItem reportMenuItem = popup.getMenu().findItem(IdRes.report_post);
        MenuItem deleteMenuItem = popup.getMenu().findItem(IdRes.delete_post);
        MenuItem reportUserMenuItem = popup.getMenu().findItem(IdRes.report_user);
        MenuItem blockUseMenuItem = popup.getMenu().findItem(IdRes.block_user);

        reportMenuItem.setTitle(appLevel.getLocalizedString(StringRes.reportabuse, "reportabuse"));
        deleteMenuItem.setTitle(appLevel.getLocalizedString(StringRes.delete_post, "delete_post"));
        reportUserMenuItem.setTitle(appLevel.getLocalizedString(StringRes.reportuser, "reportuser"));
        blockUseMenuItem.setTitle(appLevel.getLocalizedString(StringRes.block_user, "block_user"));

        // report and block options only for other non-admin users' posts in the "All" feed
        if (selectedGroup.equalsIgnoreCase("All") && !posts.getOwnerId().equalsIgnoreCase(currentUserId) && !posts.isAdmin()) {
            reportUserMenuItem.setVisible(true);
            reportMenuItem.setVisible(true);
            blockUseMenuItem.setVisible(true);
        } else {
            reportMenuItem.setVisible(false);
            reportUserMenuItem.setVisible(false);
            blockUseMenuItem.setVisible(false);
        }

        // Delete is offered only on the current user's own posts, matched case-insensitively by
        // owner id.
        deleteMenuItem.setVisible(posts.getOwnerId().equalsIgnoreCase(currentUserId));

        popup.setOnMenuItemClickListener(item -> onOverflowItemClicked(position, posts, adapterPosition, item));

        // force menu item icons to show through the popup's internal helper
        try {
            // Reads the popup's private field named "d" and calls setForceShowIcon(true) on it. If
            // the field or method is not there, the exception is ignored and the menu shows
            // without forced icons.
            Field mFieldPopup = popup.getClass().getDeclaredField("d");
            mFieldPopup.setAccessible(true);
            Object menuPopupHelper = mFieldPopup.get(popup);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Method setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception ignore) {
        }

        popup.show();
    }

    private void onCommentsCountClick(DiscussionEntity posts, View v) {
        openCommentDetail(posts);
    }

    private void onAnswerClick(DiscussionEntity posts, View v) {
        openCommentDetail(posts);
    }

    /**
     * The whole entity goes as the "comments_data" extra; course context extras are added only for
     * course feeds, the same set as openCommentDetail.
     */
    private void openPostDetail(DiscussionEntity posts, View v) {
        Intent intentMyLibrary = new Intent(this.fragment.getActivity(), PostDetailActivity.class);
        intentMyLibrary.putExtra("comments_data", posts);
        if (isCourse) {
            intentMyLibrary.putExtra("IS_COURSE_DOWNLOADED", isCourseDownloaded);
            intentMyLibrary.putExtra("COURSE_ID", courseId);
            intentMyLibrary.putExtra("ITEM_ID", itemId);
            intentMyLibrary.putExtra("IS_SAMPLE", isSample);
        }
        this.fragment.getActivity().startActivity(intentMyLibrary);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.discussion_feed_item_header, viewGroup, false);
            return new HeaderViewHolder(v);
        } else if (viewType == VIEW_TYPE_POST_CARD) {
            View v = LayoutInflater.from(context).inflate(LayoutRes.discussion_feed_item, viewGroup, false);
            return new PostViewHolder(v);
        }
        return null;
    }

    /**
     * Starting a discussion needs a course feed, an instructor, or more than one group. Example:
     * the server path always prepends "All", so a user whose server list has no groups has one
     * entry and gets the "not part of any group" toast. A non-course instructor in "All" never
     * loads groups but still passes the check.
     */
    private void startDiscussion(View view1) {

        if ((isCourse || isInstructor) || (groupEntities != null && groupEntities.size() > 1)) {
            // Sample courses are blocked with an enrol prompt before any activity starts.
            if (isSample) {
                Toast.makeText(fragment.getActivity(), appLevel.getLocalizedString(StringRes.enroll_in_course_alert, "enroll_in_course_alert"), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), StartDiscussionActivity.class);
            intent.putExtra("profile_url", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "/thumb");
            if (isCourse) {
                intent.putExtra("IS_COURSE_DOWNLOADED", isCourseDownloaded);
                intent.putExtra("IS_FROM_COURSE", true);
                intent.putExtra("CIRCLE_ID", circleId);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("ITEM_ID", itemId);
            }
            // Instructors get an IS_COURSE flag instead of the group list; everyone else receives
            // groupEntities so the composer can offer them.
            if (isInstructor) {
                intent.putExtra("IS_COURSE", true);
            } else {
                intent.putExtra("groups_data", groupEntities);
            }
            fragment.getActivity().startActivity(intent);
        } else {
            Toast.makeText(fragment.getActivity(), appLevel.getLocalizedString(StringRes.user_not_part_of_any_group_alert, "user_not_part_of_any_group_alert"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Example: fewer than 12 posts means the first page was short, so nothing happens. With skip
     * 12, a 24-post feed asks for another page, while a 20-post feed means the last page was short
     * and only hides the footer spinner.
     */
    private void loadNextPage() {
        if (feedEntities.size() < PAGE_SIZE) {
            return;
        }
        if (feedEntities.size() < fragment.getSkip() + PAGE_SIZE) {
            fragment.hideFooterProgress();
        } else {
            // Set before loadFeed so further binds of the last row do not request the same page
            // again.
            DiscussionFeedAdapter.this.pagingRequested = true;
            fragment.loadFeed(selectedGroup);
        }
    }

    /**
     * Caches the card's views once per inflated row; container is the ConstraintLayout that both
     * the blocked-state swap and the image ratio act on.
     */
    private static class PostViewHolder extends RecyclerView.ViewHolder {
        private final TextView questionText;
        private final ConstraintLayout container;
        private final TextView commentsCountText;
        private final TextView answerButton;
        private final ImageView profilePic;
        private final ImageView feedImage;
        private final ImageView dropDownIcon;

        private final ImageView pinIcon;

        private final TextView nameText;
        private final TextView courseItemTag;
        private final TextView timestampText;
        private final AppCompatTextView unblockText;
        private final View dotView;

        public PostViewHolder(View view) {
            super(view);
            container = view.findViewById(IdRes.linearLayout);
            profilePic = view.findViewById(IdRes.profile_pic);
            feedImage = view.findViewById(IdRes.feed_image);
            dropDownIcon = view.findViewById(IdRes.drop_down_icon);
            pinIcon = view.findViewById(IdRes.pin_icon);
            nameText = view.findViewById(IdRes.profile_name);
            courseItemTag = view.findViewById(IdRes.course_item_tag);
            timestampText = view.findViewById(IdRes.timestamp);
            questionText = view.findViewById(IdRes.txt_question);
            answerButton = view.findViewById(IdRes.btn_answer);
            commentsCountText = view.findViewById(IdRes.txt_comments_count);
            unblockText = view.findViewById(IdRes.txt_unblock);
            dotView = view.findViewById(IdRes.dot);
        }
    }

    /**
     * Same extras as openPostDetail, so both screens receive the post plus, for course feeds, the
     * course context.
     */
    private void openCommentDetail(DiscussionEntity posts) {
        Intent intentMyLibrary = new Intent(this.fragment.getActivity(), CommentDetailActivity.class);
        intentMyLibrary.putExtra("comments_data", posts);
        if (isCourse) {
            intentMyLibrary.putExtra("IS_COURSE_DOWNLOADED", isCourseDownloaded);
            intentMyLibrary.putExtra("COURSE_ID", courseId);
            intentMyLibrary.putExtra("ITEM_ID", itemId);
            intentMyLibrary.putExtra("IS_SAMPLE", isSample);
        }
        this.fragment.getActivity().startActivity(intentMyLibrary);
    }

    /**
     * Non-static because it builds a GroupTabsAdapter, an inner class tied to this adapter. The
     * tab list scrolls horizontally and has nested scrolling turned off inside the outer feed.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView groupsRecycler;
        private final ImageView profileImage;
        private final TextView profileName;
        private final LinearLayout postQuestionContainer;
        private final View divider1;
        private final View divider2;
        private final GroupTabsAdapter tagsAdapter;

        public HeaderViewHolder(View view) {
            super(view);
            Context context = view.getContext();

            groupsRecycler = view.findViewById(IdRes.discussion_groups_recycler_view);
            profileImage = view.findViewById(IdRes.profile_pic);
            profileName = view.findViewById(IdRes.profile_name);
            postQuestionContainer = view.findViewById(IdRes.post_question_container);
            divider1 = view.findViewById(IdRes.devider1);
            divider2 = view.findViewById(IdRes.devider2);
            groupsRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            groupsRecycler.setNestedScrollingEnabled(false);
            tagsAdapter = new GroupTabsAdapter();
            groupsRecycler.setAdapter(tagsAdapter);
        }
    }

    /**
     * Each header holder creates its own instance, but all instances read and write the outer
     * groupEntities. As a GroupsLoadedListener it receives the server result.
     */
    private class GroupTabsAdapter extends RecyclerView.Adapter<GroupTabsAdapter.TagViewHolder> implements GroupsLoadedListener {
        private LoadGroupsTask loadTask;

        /**
         * Cancels a pending load so only the newest result is added. The empty string argument is
         * ignored by the task.
         */
        private void loadGroupsFromServer() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new LoadGroupsTask();
            loadTask.setListener(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        private void onGroupSelected(GroupEntity groupEntity, int i, View v) {
            // Taps on the already active tab are ignored, so the feed is not reloaded needlessly.
            if (!groupEntity.isActive()) {

                for (GroupEntity entity : groupEntities) {
                    entity.setIsActive(false);
                }

                // The tab highlight updates indirectly: clearFeed rebinds the header, whose
                // populateGroups finds groupEntities non-empty and refreshes this adapter.
                groupEntities.get(i).setIsActive(true);

                // The feed list is cleared and the outer adapter is notified, so the old rows are
                // removed until new items are added.
                clearFeed();
                // Skip goes back to 0 so the next load starts at the first page of the newly
                // chosen group.
                fragment.setSkip(0);

                // Course feeds pass the tab name, or selectedGroup for "All". Non-course "All"
                // feeds pass the server group id. Other non-course feeds pass the tab name. trim()
                // is needed because the server "All" tab is named "  All  ".
                if (isCourse) {
                    if (groupEntity.getGroupName().trim().equalsIgnoreCase("All")) {
                        fragment.loadFeed(selectedGroup);
                    } else {
                        fragment.loadFeed(groupEntity.getGroupName());
                    }
                } else {
                    if (selectedGroup.equalsIgnoreCase("All")) {
                        if (groupEntity.getGroupName().trim().equalsIgnoreCase("All")) {
                            fragment.loadFeed(selectedGroup);
                        } else {
                            fragment.loadFeed(groupEntity.getGroupId());
                        }
                    } else {
                        if (groupEntity.getGroupName().trim().equalsIgnoreCase("All")) {
                            fragment.loadFeed(selectedGroup);
                        } else {
                            fragment.loadFeed(groupEntity.getGroupName());
                        }
                    }
                }
            }
        }

        /**
         * Fills the tabs only when the shared list is empty. Course feeds get All, Started,
         * Commented and Tagged with All active. Non-course "All" loads from the server. Other
         * feeds get Started, Commented and Tagged with Started active. Every local tab has an
         * empty id.
         */
        public void populateGroups() {
            if (groupEntities.size() == 0) {
                if (isCourse) {
                    GroupEntity groupEntity1 = new GroupEntity();
                    groupEntity1.setGroupName("All");
                    groupEntity1.setGroupId("");
                    groupEntity1.setIsActive(true);
                    groupEntities.add(groupEntity1);

                    GroupEntity groupEntity2 = new GroupEntity();
                    groupEntity2.setGroupName("Started");
                    groupEntity2.setGroupId("");
                    groupEntity2.setIsActive(false);
                    groupEntities.add(groupEntity2);

                    GroupEntity groupEntity3 = new GroupEntity();
                    groupEntity3.setGroupName("Commented");
                    groupEntity3.setGroupId("");
                    groupEntity3.setIsActive(false);
                    groupEntities.add(groupEntity3);

                    GroupEntity groupEntity4 = new GroupEntity();
                    groupEntity4.setGroupName("Tagged");
                    groupEntity4.setGroupId("");
                    groupEntity4.setIsActive(false);
                    groupEntities.add(groupEntity4);

                    this.notifyDataSetChanged();
                } else {
                    if (selectedGroup.equalsIgnoreCase("All")) {
                        // The list stays empty until the task returns, so each header bind in the
                        // meantime starts a new load that cancels the previous one.
                        loadGroupsFromServer();
                    } else {
                        GroupEntity groupEntity1 = new GroupEntity();
                        groupEntity1.setGroupName("Started");
                        groupEntity1.setGroupId("");
                        groupEntity1.setIsActive(true);
                        groupEntities.add(groupEntity1);

                        GroupEntity groupEntity2 = new GroupEntity();
                        groupEntity2.setGroupName("Commented");
                        groupEntity2.setGroupId("");
                        groupEntity2.setIsActive(false);
                        groupEntities.add(groupEntity2);

                        GroupEntity groupEntity3 = new GroupEntity();
                        groupEntity3.setGroupName("Tagged");
                        groupEntity3.setGroupId("");
                        groupEntity3.setIsActive(false);
                        groupEntities.add(groupEntity3);

                        this.notifyDataSetChanged();
                    }
                }
            } else {
                this.notifyDataSetChanged();
            }
        }

        @Override
        public void onGroupsLoaded(ArrayList tags) {
            addGroups(tags);
        }

        /**
         * A null list is tolerated; the notify still runs. Loaded groups are appended after any
         * existing entries.
         */
        public void addGroups(ArrayList<GroupEntity> tagEntities) {
            if (tagEntities != null) {
                groupEntities.addAll(tagEntities);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return groupEntities.size();
        }

        /**
         * The background shows the active state. The click listener captures index i, which
         * onGroupSelected uses to activate the tab.
         */
        @Override
        public void onBindViewHolder(TagViewHolder tagViewHolder, int i) {
            GroupEntity groupEntity = groupEntities.get(i);

            tagViewHolder.tagText.setText(groupEntity.getGroupName());

            if (!groupEntity.isActive()) {
                tagViewHolder.tagText.setBackgroundResource(DrawableRes.bg_rounded_end_gray);
            } else {
                tagViewHolder.tagText.setBackgroundResource(DrawableRes.bg_rounded_left_right);
            }

            tagViewHolder.tagText.setOnClickListener((v -> onGroupSelected(groupEntity, i, v)));
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.textview_with_rounded_end_gray, parent, false);
            return new TagViewHolder(v);
        }

        private class TagViewHolder extends RecyclerView.ViewHolder {
            private final TextView tagText;

            public TagViewHolder(View view) {
                super(view);
                tagText = view.findViewById(IdRes.tag_textview);
            }
        }
    }

    /**
     * position is the feed index captured when the delete was requested; the task runs
     * requestDelete in the background and onDeleteResult on the main thread.
     */
    public class DeletePostTask extends AsyncTask<String, String, String> {

        int position;

        DeletePostTask(int position) {
            this.position = position;
        }

        /**
         * Returns a status string that onDeleteResult switches on: "no_internet" when offline, the
         * auth-mismatch body as is, "true" on HTTP 200, and "false" on any other status or on an
         * IO or IllegalState failure.
         */
        protected String requestDelete(String... params) {
            if (AppUtils.isNetworkConnected(DiscussionFeedAdapter.this.fragment.getActivity())) {
                HashMap<String, String> headers = new HashMap<>();
                final ApiResponse reqBlockApiResp;

                try {
                    reqBlockApiResp = ApiClient.doPost("/activities/" + params[0] + "/delete", headers);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }

                String body = reqBlockApiResp.getBody();

                // The body is checked before the status code, so an auth mismatch wins even with a
                // 200 reply.
                if (body.equals("Auth token do not match")) {
                    return body;
                } else if (reqBlockApiResp.getStatusCode() == 200) {
                    return "true";
                }
            } else {
                return "no_internet";
            }

            return "false";
        }

        protected void onDeleteResult(String response) {
            super.onPostExecute(response);

            // The shared dialog is nulled after dismissal so the next delete's onPreExecute builds
            // a fresh one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (response) {
                case "no_internet":
                    Toast.makeText(DiscussionFeedAdapter.this.fragment.getActivity(), appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                case "true":
                    // Deleting from the "All" feed sets the needsRefreshMine flag; any other feed
                    // sets needsRefreshAll.
                    if (selectedGroup.equalsIgnoreCase("All")) {
                        DiscussionFragment.needsRefreshMine = true;
                    } else {
                        DiscussionFragment.needsRefreshAll = true;
                    }

                    // Removes the entry at the index stored when the delete began, then refreshes
                    // the whole list.
                    feedEntities.remove(position);
                    DiscussionFeedAdapter.this.notifyDataSetChanged();

                    if (feedEntities.size() == 0) {
                        // Once the last post is gone, the fragment shows a fixed empty-feed
                        // message.
                        fragment.showEmptyMessage("No content available.");
                    }

                    break;
                case "Auth token do not match":
                    // An auth mismatch sends the user to login and finishes the hosting activity.
                    cancel(true);
                    AppUtils.redirectToSecondLogin(DiscussionFeedAdapter.this.fragment.getActivity());
                    DiscussionFeedAdapter.this.fragment.getActivity().finish();
                    break;
                default:
                    // Every other result, including "false", gets the generic error toast.
                    Toast.makeText(DiscussionFeedAdapter.this.fragment.getActivity(), appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected String doInBackground(String... ignored) {
            return requestDelete(ignored);
        }

        @Override
        protected void onPostExecute(String response) {
            onDeleteResult(response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is non-cancelable so the user waits for the result; it is reused if an
            // earlier task left it open.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(DiscussionFeedAdapter.this.fragment.getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(StringRes.deleting_post, "deleting_post"));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        }
    }

    private interface GroupsLoadedListener {
        void onGroupsLoaded(ArrayList tags);
    }

    /**
     * Fetches the enabled discussion groups on a pool thread and returns them to the listener on
     * the main thread through onPostExecute.
     */
    private class LoadGroupsTask extends AsyncTask<String, String, ArrayList> {

        GroupsLoadedListener listener;

        private void setListener(GroupsLoadedListener listener) {
            this.listener = listener;
        }

        protected ArrayList requestTags(String... params) {
            // A fallback response keeps reqBlockApiResp non-null when doGet throws; the list then
            // stays empty unless that fallback reports status 200.
            ApiResponse reqBlockApiResp = new ApiResponse("", AppUtils.pendingCount);
            HashMap<String, String> headers = new HashMap<>();
            try {
                reqBlockApiResp = ApiClient.doGet("/circles/discussions/enabled/get", headers);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            ArrayList<GroupEntity> tagEntities = new ArrayList<>();
            // On HTTP 200 a synthetic active "All" tab (id "All", name padded with spaces) comes
            // first, followed by one tab per "data" entry using its "_id" and "name". A parse
            // error stops the loop but keeps the entries already added.
            if (reqBlockApiResp.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(reqBlockApiResp.getBody());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    GroupEntity groupEntity1 = new GroupEntity();
                    groupEntity1.setGroupId("All");
                    groupEntity1.setGroupName("  All  ");
                    groupEntity1.setIsActive(true);
                    tagEntities.add(groupEntity1);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupEntity groupEntity = new GroupEntity();
                        JSONObject jsonGroup = jsonArray.getJSONObject(i);
                        groupEntity.setGroupId(jsonGroup.getString("_id"));
                        groupEntity.setGroupName(jsonGroup.getString("name"));
                        groupEntity.setIsActive(false);
                        tagEntities.add(groupEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return tagEntities;
        }

        /**
         * Runs on the main thread; without a listener the result is dropped.
         */
        protected void deliverTags(ArrayList tags) {
            if (listener != null) {
                listener.onGroupsLoaded(tags);
            }
        }

        @Override
        protected ArrayList doInBackground(String... ignored) {
            return requestTags(ignored);
        }

        @Override
        protected void onPostExecute(ArrayList tags) {
            deliverTags(tags);
        }
    }
}
