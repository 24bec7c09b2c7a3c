/*
 * Shows RSS blog posts as rows with title, date, description, an optional cover and an optional
 * circle label. The click mode for each row is worked out in BlogViewHolder.bind. A post enters
 * "by circle" mode when one of its circle article ids equals the app's circle id and the session
 * has no active membership. That mode changes which views show and is passed to
 * OnBlogClickListener when the row is tapped. setItems swaps the whole list and redraws every row.
 */
package app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

/**
 * Provides a binding from blog post between app data collections and RecyclerView widgets to be
 * displayed.
 * <p>
 * Note that this class is also responsible for creating the elements themselves through its
 * onCreateViewHolder method.
 */
public class BlogAdapter extends RecyclerView.Adapter {

    private final ConstraintSet layoutSet = new ConstraintSet();
    /**
     * One Glide RequestManager, made at construction and tied to the given context's lifecycle,
     * loads every row's cover image.
     */
    private final RequestManager requestManager;
    private final BlogAdapter.OnBlogClickListener listener;
    /**
     * Read once at construction, so cover URLs use the host that was in effect when the adapter
     * was made.
     */
    private final String baseHost;
    /**
     * Raw list of RSSItem objects, cast on each bind.
     */
    private ArrayList items;

    public BlogAdapter(Context context, ArrayList items, OnBlogClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.requestManager = Glide.with(context);
        this.baseHost = ApplicationLevel.getInstance().getBaseHost();
    }

    /**
     * Replaces the list reference and redraws every row. No per-item change animations run.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the position of the blog post as its id.
     */
    @Override
    public long getItemId(int position) {
        // Because the id is the position, an id belongs to a slot in the list and not to a
        // particular post.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BlogViewHolder viewHolder = (BlogViewHolder) holder;
        RSSItem blogPost = (RSSItem) items.get(position);
        viewHolder.bind(blogPost);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create our view to make up our row elements
        View view =
                LayoutInflater.from(parent.getContext()).inflate(LayoutRes.blog_item_list_row, parent, false);

        return new BlogViewHolder(view);
    }

    /**
     * OnBlogClickListener interface provides a way for containing views to register an event whenever
     * a Blog is clicked or tapped.
     */
    public interface OnBlogClickListener {
        /**
         * byOrg receives the row's by-circle flag that bind worked out.
         */
        void onBlogClick(RSSItem item, boolean byOrg);
    }

    private class BlogViewHolder extends RecyclerView.ViewHolder {

        TextView descriptionText;
        TextView circleText;
        TextView titleText;
        TextView dateText;
        ImageView thumbnailImage;
        MaterialCardView thumbnailCard;

        public BlogViewHolder(View itemView) {
            super(itemView);

            descriptionText = itemView.findViewById(IdRes.news_description);
            circleText = itemView.findViewById(IdRes.members);
            titleText = itemView.findViewById(IdRes.news_title);
            dateText = itemView.findViewById(IdRes.pub_date);
            thumbnailImage = itemView.findViewById(IdRes.thumbnail);
            thumbnailCard = itemView.findViewById(IdRes.card_thumbnail);
        }

        /**
         * Only the item and the flag are forwarded; the clicked view is not used.
         */
        private void onItemClicked(RSSItem item, boolean byCircle, View view) {
            listener.onBlogClick(item, byCircle);
        }

        public void bind(RSSItem blogPost) {
            boolean showByCircle = false;
            // The loop keeps going after a match. Any matching id sets the flag, and no id can
            // clear it.
            for (String companyId : blogPost.getCircleArticles()) {
                if (companyId.equals(ApplicationLevel.getInstance().getCircleId())) {
                    showByCircle = true;
                }
            }
            // An active membership always overrides a circle match, so members always get the
            // normal layout and a false flag.
            if (ApplicationLevel.getInstance().getSessionUtility().hasActiveMembership())
                showByCircle = false;
            if (showByCircle) {
                // In circle mode the label is shown only when course purchase is allowed by the
                // session. Otherwise the row shows neither the label nor a thumbnail.
                if (SessionUtility.getInstance(ApplicationLevel.getInstance()).isCoursePurchaseAllowed())
                    circleText.setVisibility(View.VISIBLE);
                else
                    circleText.setVisibility(View.GONE);

                descriptionText.setVisibility(View.GONE);
                thumbnailImage.setVisibility(View.GONE);
            } else {
                circleText.setVisibility(View.GONE);
                descriptionText.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.VISIBLE);
            }
            // This check runs after both branches above, so whether the description shows depends
            // only on its text being empty, whatever mode was picked.
            if(TextUtils.isEmpty(blogPost.getDescription())){
                descriptionText.setVisibility(View.GONE);
            }else descriptionText.setVisibility(View.VISIBLE);

            descriptionText.setText(blogPost.getDescription());
            titleText.setText(blogPost.getTitle());
            dateText.setText(blogPost.getPubdate());

            if(blogPost.isCover())
            {
                requestManager.load("https://"+baseHost+"/blog/" + blogPost.getId()+"/cover")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .override(Integer.MIN_VALUE)
                        .into(thumbnailImage);

                // The card is shown or hidden on every bind because rows are recycled. A row that
                // showed a cover must hide the card for a post that has none.
                thumbnailCard.setVisibility(View.VISIBLE);
            }else{
                thumbnailCard.setVisibility(View.GONE);
            }

            // This copy exists because the lambda can capture only effectively final locals, and
            // showByCircle is reassigned above.
            boolean isByCircle = showByCircle;
            itemView.setOnClickListener(
                    view -> onItemClicked(blogPost, isByCircle, view));
        }

    }
}
