/*
 * Shows one course's reviews in a paged list and lets a logged-in user rate the course and post a
 * review. onCreate reads the course id, share links and flags from the intent, wires the rating
 * bar, post button, back and share icons, and starts the first load. LoadReviewsTask fetches pages
 * of 12 using reviewOffset and appends the parsed entries to the reviews list shared with
 * ReviewsAdapter. The reloading flag tells it whether to restart at offset 0 with the full-screen
 * spinner or advance one page with the footer spinner. PostReviewTask sends the rating and text,
 * and on success clears the list and reloads from the start, and isMyReview decides whether the
 * rating card stays hidden.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.idlestar.ratingstar.RatingStarView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.GenUtil;
import com.galridex.reader.utility.ShareHelper;

import app.reader.ui.ReviewsAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class ReviewDetailActivity extends BaseActivity {

    private String courseId;
    /**
     * Overwritten in onCreate by getStringExtra, which gives null when the extra is absent, so
     * onShareClicked checks for null as well as empty.
     */
    private String deepLink = "";
    private String courseWebUrl = "";
    /**
     * Starts from the intent and becomes true once a loaded page contains userReview. While true,
     * the rating card is hidden.
     */
    private Boolean isMyReview = false;
    private ReviewsAdapter reviewAdapter;
    /**
     * Shared with ReviewsAdapter by reference. Loaded pages are appended to it on the main thread
     * and the adapter is refreshed afterwards.
     */
    private final ArrayList reviews = new ArrayList<>();

    /**
     * The skip value for the next request. It moves in steps of 12, matching the limit sent to the
     * server.
     */
    private int reviewOffset = 0;
    /**
     * True means the next load restarts at offset 0 rather than fetching the following page.
     */
    private boolean reloading = false;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    /**
     * Kept so a new post or load can cancel the one still running.
     */
    private PostReviewTask postReviewTask;
    private LoadReviewsTask loadReviewsTask;
    private AppCompatEditText reviewEditText;
    private RatingStarView ratingBar;
    private MaterialCardView ratingsCard;
    private MaterialButton postReviewButton;
    private ApplicationLevel applicationLevel2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_review_details);
        applicationLevel2 = ApplicationLevel.getInstance();
        Intent intent = getIntent();
        courseId = intent.getStringExtra("COURSE_ID");
        deepLink = intent.getStringExtra("DEEP_LINK");
        courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        // Used only to configure the adapter.
        boolean isNewUi = intent.getBooleanExtra("IS_NEW_UI", false);
        isMyReview = intent.getBooleanExtra("IS_MY_REVIEW", false);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        footerProgressBar = (ProgressBar) findViewById(IdRes.footer_progress_bar);
        AppCompatTextView ratingslabelTextView = (AppCompatTextView) findViewById(IdRes.txt_ratings_label);

        ((AppCompatImageView) findViewById(IdRes.back)).setOnClickListener(this::onBackClicked);
        ((AppCompatImageView) findViewById(IdRes.share_icon)).setOnClickListener(this::onShareClicked);

        ratingBar = (RatingStarView) findViewById(IdRes.add_user_rating_bar);
        ratingsCard = (MaterialCardView) findViewById(IdRes.ratings_card);
        reviewEditText = (AppCompatEditText) findViewById(IdRes.et_write_a_review);
        postReviewButton = (MaterialButton) findViewById(IdRes.btn_post_review);

        if (isMyReview)
            ratingsCard.setVisibility(View.GONE);


        // The rating is read 200 ms after the click rather than immediately. A rating of zero
        // disables posting and greys the button text.
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ratingBar.getRating() > 0.0f) {
                            postReviewButton.setEnabled(true);
                            postReviewButton.setTextColor(
                                    ReviewDetailActivity.this.getResources().getColor(ColorRes.colorPrimary));
                        } else {
                            postReviewButton.setEnabled(false);
                            postReviewButton.setTextColor(
                                    ReviewDetailActivity.this.getResources().getColor(ColorRes.colorNeutral80));
                        }
                    }
                }, 200);

            }
        });

        postReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked first, then empty text is rejected. The float rating is
                // truncated when posted, so 3.5 stars is sent as 3.
                if (sessionUtility.isLoggedIn()) {
                    String reviewString = reviewEditText.getText().toString();

                    if (reviewString.isEmpty()) {
                        Toast.makeText(ReviewDetailActivity.this, "Please add a review", Toast.LENGTH_SHORT).show();
                    } else {
                        postReview(reviewString, (int) ratingBar.getRating());
                    }
                } else {
                    Toast.makeText(ReviewDetailActivity.this, applicationLevel2.getLocalizedString(StringRes.post_comment_login_alert, "post_comment_login_alert"), Toast.LENGTH_SHORT).show();

                }
            }
        });


        RecyclerView recyclerViewVertical = findViewById(IdRes.rv_vertical_list);

        recyclerViewVertical.setVisibility(View.VISIBLE);

        recyclerViewVertical.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        if (intent.hasExtra("RATING_LABEL")) {
            ratingslabelTextView.setText(intent.getStringExtra("RATING_LABEL"));
            ratingslabelTextView.setVisibility(View.VISIBLE);
        } else ratingslabelTextView.setVisibility(View.GONE);

        // The adapter receives the same list object, so appending to reviews and calling refresh
        // updates the screen.
        reviewAdapter = new ReviewsAdapter(ReviewDetailActivity.this, reviews, courseId, isNewUi);

        recyclerViewVertical.setAdapter(reviewAdapter);

        // The list is empty on a fresh instance, so the first page is requested here with
        // reloading set.
        if (reviews.size() == 0) {
            reloading = true;
            loadReviews();
        }
    }

    /**
     * Dates are parsed as UTC timestamps with milliseconds and a literal Z. The user's own review
     * is flagged true and the data entries are flagged false. A missing data array throws
     * JSONException, and the caller then removes whatever was appended.
     */
    private void parseReviews(JSONObject response) throws JSONException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" +
                ".SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        // user's review will come as first element in array
        if (response.has("userReview"))
            reviews.add(AppUtils.parseReview(response.getJSONObject("userReview"), df, true));

        JSONArray reviewsArray = response.getJSONArray("data");
        for (byte i = 0; i < reviewsArray.length(); i++) {
            JSONObject object = reviewsArray.getJSONObject(i);
            reviews.add(AppUtils.parseReview(object, df, false));
        }

        // Makes onPostExecute hide the rating card once the server reports the user's own review.
        if (response.has("userReview"))
            isMyReview = true;
    }

    public int getReviewOffset() {
        return reviewOffset;
    }

    private void onBackClicked(View view){

        onBackPressed();
    }

    private void onShareClicked(View view){

        // A deep link is preferred. Next comes the store description page built from courseWebUrl
        // on the session's domain, and last the plain /courses/ page with the course id.
        if (deepLink != null && !deepLink.isEmpty()) {
            new ShareHelper().share(ReviewDetailActivity.this, deepLink);
        } else if (courseWebUrl != null && !courseWebUrl.isEmpty()) {
            new ShareHelper().share(ReviewDetailActivity.this, "https://" + sessionUtility
                    .getDomainName() + "/s/store/courses/description/" + courseWebUrl);
        } else {
            new ShareHelper().share(ReviewDetailActivity.this, "https://" + sessionUtility.getDomainName() + "/courses/" + courseId);
        }
    }

    /**
     * A running load is cancelled first. AsyncTask skips onPostExecute for a cancelled task, so
     * only the newest load updates the list.
     */
    public void loadReviews() {
        if (loadReviewsTask != null) loadReviewsTask.cancel(true);
        loadReviewsTask = new LoadReviewsTask();
        loadReviewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showRatingCard() {
        // Sets the shared GenUtil flag as well as showing the card.
        GenUtil.flag = true;
        ratingsCard.setVisibility(View.VISIBLE);
    }

    public void postReview(String text, int rating) {

        // A post still running is cancelled before the new one starts. The text is handed to
        // doInBackground as params[0].
        if (postReviewTask != null) postReviewTask.cancel(true);

        postReviewTask = new PostReviewTask(rating);

        postReviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
    }


    private class LoadReviewsTask extends AsyncTask<Void, Void, String> {

        private JSONObject respObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The offset changes here on the main thread before doInBackground reads it. A failed
            // load-more moves it back in onPostExecute.
            if (reloading) {
                // A reload resets to offset 0. A load-more first advances by one page, so the
                // second load-more moves from 12 to 24 and requests skip=24.
                reviewOffset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                reviewOffset = reviewOffset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {


            // If doGet throws IOException, this placeholder is checked below instead of a server
            // reply.
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

            Map<String, String> param = new HashMap<String, String>();
            param.put("limit", "12");
            param.put("skip", String.valueOf(reviewOffset));

            String apiName = "/courses/" + courseId + "/description/reviews/get";

            try {
                response = ApiClient.doGet(apiName, param);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A 200 reply whose body is not valid JSON is reported as a failure. The reviews are
            // parsed on the main thread in onPostExecute.
            if (response.getStatusCode() == 200) {
                try {
                    respObj = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }

                return "true";
            }

            return "false";
        }          // end of doInBackground()

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Both loading flags are cleared before the outcome is checked, so a failed page still
            // allows the next load-more.
            reloading = false;
            ReviewsAdapter.isLoadingMore = false;

            if (result.equalsIgnoreCase("true")) {
                // Used to undo a partial parse. If the list held 12 items and parsing appends 5
                // before throwing, subList(12, 17) is cleared and the list is back to 12.
                int sizeBefore = reviews.size();
                try {
                    parseReviews(respObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    reviews.subList(sizeBefore, reviews.size()).clear();
                    result = "false";
                }
            }

            if (result.equalsIgnoreCase("true")) {
                reviewAdapter.refresh();
            } else {
                // A failed page moves the offset back one step, for example from 24 to 12, so the
                // next load-more asks for the same page again. At 0 the offset stays put.
                if (reviewOffset > 0) reviewOffset = reviewOffset - 12;
                Toast.makeText(ReviewDetailActivity.this, ApplicationLevel.getInstance().getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }

            // Runs for success and failure, so the card follows isMyReview after every load.
            if (isMyReview)
                ratingsCard.setVisibility(View.GONE);
            else ratingsCard.setVisibility(View.VISIBLE);
        }        // end of onPostExecute()

    } // end of LoadReviewsTask

    /**
     * The rating is fixed per task through the constructor and the review text arrives as the
     * first execute argument.
     */
    public class PostReviewTask extends AsyncTask<String, Void, String> {

        int rating;

        private PostReviewTask(int rating) {
            this.rating = rating;
        }

        @Override
        protected String doInBackground(String... params) {

            String retString = "";

            try {
                // Connectivity is checked on the background thread, and no_internet is reported to
                // onPostExecute as a distinct result.
                boolean connected = AppUtils.isNetworkConnected(ReviewDetailActivity.this);
                if (!connected) {
                    retString = "no_internet";
                } else {
                    Map<String, String> params1 = new HashMap<String, String>();
                    params1.put("rating", String.valueOf(rating));
                    params1.put("text", params[0]);
                    String apiName = "/courses/" + courseId + "/review/add";
                    ApiResponse resp = ApiClient.doPost(apiName, params1);

                    // Only HTTP 200 counts as posted. Any other status gives "false", and any
                    // exception thrown here also returns "false".
                    if (resp.getStatusCode() == 200) {
                        retString = "true";
                    } else {
                        retString = "false";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

            return retString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Set for every outcome, before the result is checked.
            GenUtil.flag = true;
            if (result.equals("true")) {
                // Adapter and list are emptied and reloading is set, so the fresh load starts at
                // offset 0 and the user's new review can come back as userReview at the top.
                reviewAdapter.clear();
                reviews.clear();
                reloading = true;
                loadReviews();
            } else if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(ReviewDetailActivity.this);
                finish();
            } else if (result.equals("no_internet")) {
                Toast.makeText(ReviewDetailActivity.this, applicationLevel2.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ReviewDetailActivity.this, applicationLevel2.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
