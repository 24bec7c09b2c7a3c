/*
 * Shows a course's reviews in a RecyclerView in one of two modes. "My reviews" mode uses its own
 * layout, hides the text tags and shows a verified icon. The other mode shows featured, my-review
 * and verified tags. Both modes show a delete button on the user's own reviews. A delete removes
 * the row at once, then sends a POST to /courses/{courseId}/review/{id}/delete on a
 * DeleteReviewTask, and puts the row back if the request fails. Paging only works when the adapter
 * is built with a ReviewDetailActivity. It is driven from the last bound row and guarded by the
 * static isLoadingMore flag.
 */
package app.reader.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.idlestar.ratingstar.RatingStarView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseLandingPageActivity;
import com.galridex.reader.activity.ReviewDetailActivity;
import com.galridex.reader.entities.ReviewsEntity;
import com.galridex.reader.utility.AppUtils;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class ReviewsAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList reviews;
    private final String courseId;
    /**
     * The first constructor takes this from its argument, and the ReviewDetailActivity constructor
     * always sets it to true.
     */
    private final boolean paginationEnabled;
    /**
     * Holds only the latest delete task, which startDeleteTask replaces on each delete.
     */
    private DeleteReviewTask deleteTask;
    private boolean showMyReviewsMode;
    private final ApplicationLevel applicationLevel;
    private final RequestManager glideManager;
    /**
     * Static, so it is shared by every ReviewsAdapter. requestMoreReviews sets it to true before
     * asking the activity for more reviews.
     */
    public static boolean isLoadingMore;
    /**
     * Set only by the second constructor. When it is null, requestMoreReviews does nothing even if
     * pagination is enabled.
     */
    private ReviewDetailActivity reviewDetailActivity;


    public ReviewsAdapter(Context context, ArrayList reviews,
                          String courseId, boolean pagination, boolean showMyReviewsMode) {
        // The caller's list is kept, not copied, so clear() and deletes also change the caller's
        // list.
        this.reviews = reviews;
        this.context = context;
        paginationEnabled = pagination;
        this.courseId = courseId;
        this.showMyReviewsMode = showMyReviewsMode;
        applicationLevel = ApplicationLevel.getInstance();
        glideManager = Glide.with(context);
    }


    public ReviewsAdapter(ReviewDetailActivity activity, ArrayList reviews,
                          String courseId, boolean showMyReviewsMode) {
        this.reviews = reviews;
        context = activity;
        reviewDetailActivity = activity;
        paginationEnabled = true;
        this.courseId = courseId;
        this.showMyReviewsMode = showMyReviewsMode;
        applicationLevel = ApplicationLevel.getInstance();
        glideManager = Glide.with(activity);
    }


    public void clear() {
        reviews.clear();
        notifyDataSetChanged();
    }

    private boolean isLastPosition(int position) {
        return reviews.size() - 1 == position;
    }


    /**
     * Rebinds every row after the list has been changed from outside the adapter.
     */
    public void refresh() {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ReviewViewHolder viewHolder = (ReviewViewHolder) holder;
        //-- fetch more reviews
        if (paginationEnabled && isLastPosition(position) && !isLoadingMore) {
            // A load is requested when the last row is bound, but only if paging is on and no load
            // is already flagged.
            requestMoreReviews();
        }

        ReviewsEntity entity = (ReviewsEntity) reviews.get(position);
        viewHolder.profileName.setText(entity.getOwnerName());
        viewHolder.reviewText.setText(entity.getReviewTextm());
        viewHolder.ratingBar.setRating(entity.getRating());
        viewHolder.timestamp.setText(entity.getCreatedDate());

        // "My reviews" mode hides all three text tags. It shows the delete button on the user's
        // own reviews and uses an icon to mark a verified purchase.
        if (showMyReviewsMode) {
            viewHolder.featuredTag.setVisibility(View.GONE);
            viewHolder.myReviewTag.setVisibility(View.GONE);
            viewHolder.verifiedTag.setVisibility(View.GONE);

            if (entity.isMyReview()) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }

            if (entity.isVerifiedPurchase()) {
                viewHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.verifiedIcon.setVisibility(View.GONE);
            }

        } else {

            //-- featured tag
            if (entity.isFeatured()) {
                viewHolder.featuredTag.setText(applicationLevel.getLabel(StringRes.featured, "featured"));
                viewHolder.featuredTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.featuredTag.setVisibility(View.GONE);
            }

            //-- my review tag -- delete button will be visible if the isMyReviews flag is true
            if (entity.isMyReview()) {
                viewHolder.myReviewTag.setText(applicationLevel.getLabel(StringRes.my_review, "my_review"));
                viewHolder.myReviewTag.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myReviewTag.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            }

            //-- verified tag
            if (entity.isVerifiedPurchase()) {
                viewHolder.verifiedTag.setText(applicationLevel.getLabel(StringRes.verified, "verified"));
                viewHolder.verifiedTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.verifiedTag.setVisibility(View.GONE);
            }
        }

        // The profile picture is cropped to a circle, and the avatar drawable appears if it fails
        // to load.
        glideManager
                .load(entity.getProfileImageUrl())
                .apply(RequestOptions.circleCropTransform())
                .error(DrawableRes.avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.profilePic);


        // The handler gets the holder, not the bound position, so that the position is read when
        // the tap happens, after earlier deletes may have shifted the rows.
        viewHolder.deleteButton.setOnClickListener(view -> onDeleteClicked(viewHolder, view));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // The layout follows the mode in effect when the row is created.
        if (showMyReviewsMode) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.course_reviews_list_item_new, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.course_reviews_list_item, parent, false);
        }

        return new ReviewViewHolder(itemView);
    }


    /**
     * A static class that only holds view references. All binding is done in onBindViewHolder.
     */
    private static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private final TextView reviewText;
        private final TextView timestamp;
        private final TextView profileName;
        private final TextView featuredTag;
        private final TextView myReviewTag;
        private final TextView verifiedTag;
        private final ImageView deleteButton;
        private final RatingStarView ratingBar;
        private final ImageView profilePic;
        private final ImageView verifiedIcon;

        ReviewViewHolder(View itemRoot) {
            super(itemRoot);

            reviewText = itemRoot.findViewById(IdRes.user_review_text_view);
            myReviewTag = itemRoot.findViewById(IdRes.my_review_tag_text_view);
            featuredTag = itemRoot.findViewById(IdRes.featured_tag_text_view);
            verifiedTag = itemRoot.findViewById(IdRes.verified_tag_text_view);
            profileName = itemRoot.findViewById(IdRes.profile_name);
            timestamp = itemRoot.findViewById(IdRes.timestamp);
            deleteButton = itemRoot.findViewById(IdRes.delete_btn);
            ratingBar = itemRoot.findViewById(IdRes.user_rating_bar);
            profilePic = itemRoot.findViewById(IdRes.profile_pic);
            verifiedIcon = itemRoot.findViewById(IdRes.iv_verified);

        }
    }

    private void startDeleteTask(String reviewId, ReviewsEntity entity, int position) {

        if (deleteTask != null) {
            // Starting a new delete marks the previous task cancelled, so its result is dropped,
            // but lets its request run to completion.
            deleteTask.cancel(false);
        }

        deleteTask = new DeleteReviewTask(entity, position);
        // THREAD_POOL_EXECUTOR lets the delete run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue. The id is passed as the whole varargs array.
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{reviewId});
    }


    /**
     * The row is removed from the list before the server confirms the delete. A failed delete puts
     * it back in onDeleteResult.
     */
    private void onDeleteClicked(ReviewViewHolder holder, View view) {

        // This can be NO_POSITION (-1) if the row is already being removed, in which case the
        // click is ignored.
        final int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The entity and its position are kept before removal so that a failed delete can put the
        // same object back.
        final ReviewsEntity entity = (ReviewsEntity) reviews.get(position);
        final String reviewId = entity.getId();

        //-- remove from list and update the adapter
        reviews.remove(position);
        // Only the removed row is notified, so the rest of the list animates up instead of being
        // fully rebound.
        notifyItemRemoved(position);

        //-- start delete task
        startDeleteTask(reviewId, entity, position);
    }


    /**
     * A raw AsyncTask that carries the removed entity and its original position, which
     * onDeleteResult needs to reinsert the row.
     */
    public class DeleteReviewTask extends AsyncTask {

        private final ReviewsEntity entity;
        private final int position;

        DeleteReviewTask(ReviewsEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }

        @Override
        protected String doInBackground(Object[] params) {
            // This cast holds because startDeleteTask passes a String[] as the whole params array.
            return deleteInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // AsyncTask runs this on the main thread only if the task was not cancelled. A task
            // replaced by a newer delete therefore never reinserts its row, even if its own
            // request failed.
            onDeleteResult((String) result);
        }


        /**
         * Returns "true" for HTTP 200, "no_internet" when there is no network, and the server's
         * auth-mismatch text when the body equals it exactly. Every other outcome, including IO
         * errors and non-200 codes, returns "false".
         */
        protected String deleteInBackground(String... arg0) {
            String status = "false";
            if (AppUtils.isNetworkConnected(context)) {
                // This placeholder is always replaced by the doPost result or abandoned through
                // the early return.
                ApiResponse resp = new ApiResponse("", AppUtils.pendingCount);
                // The POST is sent with no form fields, because the review id is carried in the
                // URL.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String url = "/courses/" + courseId + "/review/" + arg0[0] + "/delete";
                    resp = ApiClient.doPost(url, params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return status;
                }

                if (resp.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return status;
                }
                if (resp.getStatusCode() == 200) {
                    status = "true";
                }
            } else status = "no_internet";
            return status;
        }

        protected void onDeleteResult(String result) {
            // A success refreshes the activity; a failure puts the row back and says so.
            super.onPostExecute(result);

            if (!"true".equals(result)) {
                // The insert index is capped at the current size, because the list may have shrunk
                // since the delete. For example, a row removed from position 5 when only 3 rows
                // remain goes back at index 3, the end of the list.
                int at = Math.min(position, reviews.size());
                reviews.add(at, entity);
                notifyItemInserted(at);
                // "no_internet" gets its own message. Every other failure, including an auth
                // mismatch, shows the generic error.
                Toast.makeText(context, "no_internet".equals(result)
                        ? applicationLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2")
                        : applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }

            // After a successful delete without paging, the host activity refreshes itself
            // according to its type. With paging in "my reviews" mode, the rating card of the
            // stored detail activity is shown again.
            if (!paginationEnabled) {
                if (context instanceof CourseLandingPageActivity) {
                    ((CourseLandingPageActivity) context).refreshReviews();
                }

                if (context instanceof ReviewDetailActivity) {
                    ((ReviewDetailActivity) context).showRatingCard();
                }
            } else if (showMyReviewsMode) {
                reviewDetailActivity.showRatingCard();
            }
        }
    }


    private void requestMoreReviews() {

        // There is no activity to load from when the first constructor was used.
        if (reviewDetailActivity == null) {
            return;
        }
        // More reviews are loaded only while the list holds at least offset plus 12. For example,
        // with an offset of 12, 20 reviews gives 20 < 24 and stops.
        if (reviews.size() < reviewDetailActivity.getReviewOffset() + 12) //-- last page
        {
            return;
        }
        // Set before loading, so that rebinding the last row meanwhile does not start a second
        // load.
        isLoadingMore = true;

        reviewDetailActivity.loadReviews();
    }

}
