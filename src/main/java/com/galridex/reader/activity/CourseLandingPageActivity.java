package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.ReviewsAdapter;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * A course's landing page (COURSE_ID): its title, its description cut to a few lines with a
 * "read more" link, and the latest reviews; the button opens the course's contents.
 */
public class CourseLandingPageActivity extends BaseActivity {

    private static final int DESCRIPTION_LINES = 4;

    private String courseId;
    private TextView titleText, descriptionText;
    private String description = "";
    private final ArrayList reviews = new ArrayList();
    private ReviewsAdapter reviewsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_course_landing);
        courseId = getIntent().getStringExtra("COURSE_ID");
        titleText = findViewById(IdRes.course_title);
        descriptionText = findViewById(IdRes.course_description);
        titleText.setText(getIntent().getStringExtra("TITLE"));
        findViewById(IdRes.back_button).setOnClickListener(v -> finish());
        TextView openButton = findViewById(IdRes.open_course_button);
        openButton.setText(applicationLevel.getLocalizedString(StringRes.go_to_course, "go_to_course"));
        openButton.setOnClickListener(v -> openCourseToc(null));
        RecyclerView reviewList = findViewById(IdRes.reviews_list);
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        reviewsAdapter = new ReviewsAdapter(this, reviews, courseId, false, false);
        reviewList.setAdapter(reviewsAdapter);
        new LoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Reloads the reviews, e.g. after the learner deleted their own. */
    public void refreshReviews() {
        new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Opens the course's table of contents, at the given item when one is named. */
    public void openCourseToc(String itemId) {
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("TITLE", titleText.getText().toString());
        intent.putExtra("COURSE_TYPE", "normal");
        intent.putExtra("IS_SAMPLE", false);
        if (itemId != null) intent.putExtra("OPEN_ITEM", itemId);
        startActivity(intent);
    }

    /**
     * Makes the trailing suffix of a cut text a link; tapping it shows the whole description when
     * expandable.
     */
    public SpannableStringBuilder createSpannableLink(Spanned text, TextView view, int line, String suffix, boolean expandable) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.toString().lastIndexOf(suffix);
        if (start >= 0 && expandable) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    view.setText(Html.fromHtml(description));
                }
            }, start, start + suffix.length(), 0);
        }
        return builder;
    }

    private void showDescription() {
        descriptionText.setText(Html.fromHtml(description));
        descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ReadMoreLayoutListener(descriptionText,
                DESCRIPTION_LINES, applicationLevel.getLocalizedString(StringRes.read_more, "read_more"), this, true));
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean> {
        private final boolean withDescription;
        private final ArrayList loaded = new ArrayList();
        private String title;

        LoadTask(boolean withDescription) {
            this.withDescription = withDescription;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (withDescription) {
                    ApiResponse response = ApiClient.doGet("courses/description/" + courseId, new HashMap<>());
                    if (response.getStatusCode() == 200) {
                        JSONObject body = new JSONObject(response.getBody());
                        JSONObject resource = body.has("data") ? body.getJSONObject("data") : body;
                        resource = resource.optJSONObject("galridex:resource") != null ? resource.getJSONObject("galridex:resource") : resource;
                        title = resource.optString("galridex:title", null);
                        description = resource.optString("galridex:description", "");
                    }
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("limit", "5");
                params.put("skip", "0");
                ApiResponse response = ApiClient.doGet("/courses/" + courseId + "/description/reviews/get", params);
                if (response.getStatusCode() != 200) return false;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                JSONObject body = new JSONObject(response.getBody());
                if (body.has("userReview")) loaded.add(AppUtility.parseReview(body.getJSONObject("userReview"), df, true));
                JSONArray data = body.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) loaded.add(AppUtility.parseReview(data.getJSONObject(i), df, false));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (title != null) titleText.setText(title);
            if (withDescription) showDescription();
            if (ok) {
                reviews.clear();
                reviews.addAll(loaded);
                reviewsAdapter.refresh();
            }
        }
    }
}
