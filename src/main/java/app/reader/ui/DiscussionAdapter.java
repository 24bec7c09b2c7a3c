/*
 * Binds discussion feed posts for TrendingFeedsActivity: avatar, author name with an admin badge,
 * an HTML body with tappable links, and an optional image sized by its width-to-height ratio. Each
 * row also shows a timestamp, a pin marker and a comment count. Binding the last row can ask the
 * activity for more through loadFeed(""), guarded by a static loadingMore flag that this class
 * only sets to true. Taps on the comment count and on the answer button both open
 * CommentDetailActivity with the post under the "comments_data" extra. A single ConstraintSet is
 * reused across binds to resize the post image.
 */
package app.reader.ui;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.TrendingFeedsActivity;
import com.galridex.reader.entities.DiscussionEntity;

import java.util.ArrayList;
import java.util.Locale;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class DiscussionAdapter extends RecyclerView.Adapter {
    /**
     * Raw list; elements are cast to DiscussionEntity when bound.
     */
    private ArrayList items;
    private RequestManager imageLoader;
    private ApplicationLevel appInstance;
    private TrendingFeedsActivity activity;
    /**
     * Static, so shared by all DiscussionAdapter instances and separate from the flags of other
     * adapters.
     */
    public static boolean loadingMore = false;
    /**
     * Scratch object reused on every bind; it is cloned from the row's own layout each time, so no
     * constraints carry over between rows.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    public DiscussionAdapter(TrendingFeedsActivity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
        appInstance = ApplicationLevel.getInstance();
        imageLoader = Glide.with(this.activity);
    }

    private void loadMoreIfNeeded() {
        // Returns while the list holds fewer than getSkip() + 12 items; with a skip of 24, more is
        // requested only once 36 or more items are present.
        if (this.items.size() < this.activity.getSkip() + 12) {
            return;
        }
        DiscussionAdapter.loadingMore = true;
        // The flag is raised before the request, so later binds of the last row skip the check.
        this.activity.loadFeed("");
    }

    private boolean isLastPosition(int position) {
        return items.size() - 1 == position;
    }

    public void updateItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the position itself, so an item's id changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Runs before the row is filled, and only for the last row while no load is flagged.
        if (isLastPosition(position) && !DiscussionAdapter.loadingMore) {
            loadMoreIfNeeded();
        }

        DiscussionViewHolder viewHolder = (DiscussionViewHolder) holder;

        final DiscussionEntity datum = (DiscussionEntity) items.get(position);

        imageLoader.load(datum.getProfileImageUrl()).apply(RequestOptions.circleCropTransform()).placeholder(DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade()).
                into(viewHolder.profileImage);

        viewHolder.nameText.setText(datum.getName());
        // Both branches set the end drawable, so a recycled row never keeps a previous author's
        // badge.
        if (datum.isAdmin()) {
            viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_verified_account, 0);
        } else {
            viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Makes links inside the HTML body respond to taps.
        viewHolder.postText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.postText.setText(Html.fromHtml(datum.getPostHtml()));
        if (datum.getImgUrl() != null) {
            constraintSet.clone(viewHolder.itemLayout);
            // Locale.US keeps the digits ASCII for ConstraintLayout's ratio text; a 1080 by 720
            // image gives "1080:720", and the image is then shown.
            constraintSet.setDimensionRatio(viewHolder.feedImage.getId(), String.format(Locale.US, "%d:%d", datum.getImgWidth(), datum.getImgHeight()));
            constraintSet.applyTo(viewHolder.itemLayout);
            imageLoader.load(datum.getImgUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.feedImage);
            viewHolder.feedImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.feedImage.setVisibility(View.GONE);
        }

        viewHolder.timestampText.setText(datum.getCreatedDate());
        // INVISIBLE rather than GONE keeps the space the label occupies when a post has no
        // comments.
        if (datum.getComments() != null && datum.getComments().size() > 0) {
            viewHolder.commentsCountText.setText(appInstance.getLocalizedString(StringRes.view_comment,
                    "view_comment", datum.getComments().size()));
            viewHolder.commentsCountText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentsCountText.setVisibility(View.INVISIBLE);
        }
        // Always hidden in this list.
        viewHolder.dropDownIcon.setVisibility(View.GONE);
        if (datum.isPinned()) {
            viewHolder.pinIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pinIcon.setVisibility(View.GONE);
        }

        // Both listeners capture this row's datum and are reassigned on every bind, so recycled
        // rows open the right post.
        viewHolder.commentsCountText.setOnClickListener(view -> onCommentClick(datum, view));

        viewHolder.answerButton.setOnClickListener(v -> onAnswerClick(datum, v));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.discussion_feed_item, viewGroup, false);
        return new DiscussionViewHolder(view);
    }

    /**
     * Opens the detail screen with the post under "comments_data"; it does the same as
     * onAnswerClick.
     */
    private void onCommentClick(DiscussionEntity datum, View v) {
        Intent intent = new Intent(activity,
                CommentDetailActivity.class);
        intent.putExtra("comments_data", datum);
        activity.startActivity(intent);
    }

    private void onAnswerClick(DiscussionEntity datum, View v) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("comments_data", datum);
        activity.startActivity(intent);
    }


    private class DiscussionViewHolder extends RecyclerView.ViewHolder {

        private ImageView profileImage, dropDownIcon, feedImage, pinIcon;
        private TextView nameText, timestampText, postText, commentsCountText, answerButton;
        private ConstraintLayout itemLayout;

        public DiscussionViewHolder(View viewItem) {
            super(viewItem);
            // The row's root ConstraintLayout, found by the id linearLayout; the image ratio is
            // applied to it.
            itemLayout = (ConstraintLayout) viewItem.findViewById(IdRes.linearLayout);
            profileImage = (ImageView) viewItem.findViewById(IdRes.profile_pic);
            dropDownIcon = (ImageView) viewItem.findViewById(IdRes.drop_down_icon);
            feedImage = (ImageView) viewItem.findViewById(IdRes.feed_image);
            pinIcon = (ImageView) viewItem.findViewById(IdRes.pin_icon);

            nameText = (TextView) viewItem.findViewById(IdRes.profile_name);
            timestampText = (TextView) viewItem.findViewById(IdRes.timestamp);
            postText = (TextView) viewItem.findViewById(IdRes.txt_question);
            answerButton = (TextView) viewItem.findViewById(IdRes.btn_answer);
            commentsCountText = (TextView) viewItem.findViewById(IdRes.txt_comments_count);
        }
    }


}
