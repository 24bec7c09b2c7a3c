/*
 * Builds a course page from two background fetches. DescriptionTask loads the course record and
 * fills the title, price, sample sections and a collapsible description; ReviewsTask loads the
 * first reviews into a list shared with the adapter. When the screen starts with COURSE_WEB_URL,
 * the reviews wait for the description, whose _id replaces the URL as courseId, and a new adapter
 * is made for that id; with COURSE_ID they load at once. The Read more and Read less links come
 * from createSpannableLink working with ReadMoreLayoutListener. The preview and the outline links
 * both open CourseTocActivity2 with the current courseId and title.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.PricingPlansBottomSheet;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.SessionUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.ReviewsAdapter;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * The landing page of a course: its title, description and price, its latest reviews, and a
 * preview of its sample sections; the buy button takes the course the store card's way (free: into
 * the library; priced: into the cart). Expects COURSE_WEB_URL (as every store card and link gives
 * it) or COURSE_ID; TITLE is shown until the description has loaded.
 */
public class CourseLandingPageActivity extends AppCompatActivity {

    /**
     * The same list object is handed to each ReviewsAdapter and refilled in place, so after a load
     * the adapter only needs refresh().
     */
    private final ArrayList reviews = new ArrayList();
    /**
     * Starts as COURSE_WEB_URL or COURSE_ID and is replaced by the description's _id once that
     * arrives. Each request and each screen started from here reads it as it stands at that
     * moment.
     */
    private String courseId;
    private TextView titleText;
    private TextView descriptionText;
    /**
     * The whole rendered description, empty until it loads. The Read more and Read less links
     * switch back to it before a new line limit is applied.
     */
    private CharSequence fullDescription = "";
    private ProgressBar progressBar;
    private ReviewsAdapter reviewsAdapter;
    // The ids of the lessons that the preview opens, as a JSON array.
    private String sampleSections = "[]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_course_landing_page);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // COURSE_WEB_URL wins when both extras are present.
        courseId = getIntent().hasExtra("COURSE_WEB_URL") ? getIntent().getStringExtra("COURSE_WEB_URL") : getIntent().getStringExtra("COURSE_ID");
        titleText = findViewById(IdRes.course_title);
        descriptionText = findViewById(IdRes.course_description);
        progressBar = findViewById(IdRes.progress_bar);
        Button previewButton = findViewById(IdRes.preview_button);
        RecyclerView reviewsList = findViewById(IdRes.reviews_list);

        // Shown until DescriptionTask overwrites it with the record's title, if the record has
        // one.
        titleText.setText(getIntent().getStringExtra("TITLE"));
        previewButton.setText(ApplicationLevel.getInstance().getLocalizedString(StringRes.preview, "preview"));
        previewButton.setOnClickListener(this::openPreview);

        // Built with the starting courseId; with a web URL it is replaced once the real id is
        // known.
        reviewsAdapter = new ReviewsAdapter(this, reviews, courseId, false, false);
        reviewsList.setLayoutManager(new LinearLayoutManager(this));
        reviewsList.setAdapter(reviewsAdapter);

        // Both tasks run on the thread pool, so the description and the reviews load side by side
        // rather than one after the other.
        new DescriptionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Reviews are fetched by id, so with only a web URL they wait until DescriptionTask has
        // the _id.
        if (!getIntent().hasExtra("COURSE_WEB_URL")) refreshReviews();
    }

    /**
     * These strings are both the link text shown and the switch: onClick compares the suffix with
     * READ_MORE to pick the next state.
     */
    private static final String READ_MORE = "Read more";
    private static final String READ_LESS = "Read less";

    /**
     * The text with its trailing suffix as a link: "Read more" shows the whole description with a
     * "Read less" link, which truncates it to the line count again.
     */
    public SpannableStringBuilder createSpannableLink(Spanned text, TextView view, int line, String suffix, boolean expandable) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String shown = text.toString();
        // The last occurrence is used, so the same words appearing earlier in the description stay
        // plain. If the suffix is not found, or expandable is false, the text comes back without a
        // link.
        int start = shown.lastIndexOf(suffix);
        if (start >= 0 && expandable) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The full text is set first, so the new listener works from the whole
                    // description rather than the truncated one.
                    view.setText(fullDescription, TextView.BufferType.SPANNABLE);
                    boolean more = READ_MORE.equals(suffix);
                    // Read more asks for -1 lines and a Read less link. Read less asks for 3 lines
                    // and a Read more link, the same 3 the description starts with.
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ReadMoreLayoutListener(
                            view, more ? -1 : 3, more ? READ_LESS : READ_MORE, CourseLandingPageActivity.this, true));
                }
            }, start, start + suffix.length(), 0);
        }
        return builder;
    }

    /** The price and the buy button as the store card shows them; none for a course already in the library. */
    private void showPrice(JSONObject json) {
        SessionUtility session = SessionUtility.getInstance(this);
        BookEntity course = AppUtility.parseBookEntity(session, json, null, session.getGstRate());
        TextView priceText = findViewById(IdRes.course_price);
        Button buyButton = findViewById(IdRes.enrol_button);
        ApplicationLevel app = ApplicationLevel.getInstance();
        // An empty session symbol falls back to the app's currency_symbol string.
        String currency = session.getCurrencySymbol().isEmpty() ? getString(StringRes.currency_symbol) : session.getCurrencySymbol();
        // Only the exact text "0", in either the price or the MRP, counts as free. For example, a
        // price of "0" shows the free label and an add button, while "0.00" is shown as a price.
        boolean free = course.getPrice().equals("0") || course.getMrp().equals("0");
        priceText.setText(free ? app.getLabel(StringRes.free, "free") : currency + course.getPrice());
        buyButton.setText(free ? app.getLabel(StringRes.add, "add") : app.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currency, course.getPrice()));
        // Hidden when the record says the course is in the library; a missing flag leaves the
        // button shown.
        buyButton.setVisibility(json.optBoolean("inLibrary", false) ? View.GONE : View.VISIBLE);
        buyButton.setOnClickListener(v -> BookPurchaseHelper.addToCart(course, this, true));
        // A view keeps only one click listener, so for a variant course this replaces the
        // add-to-cart listener set just above.
        if (course.isProductVariant()) buyButton.setOnClickListener(v -> pickPlan(course));
    }

    /**
     * A course sold in several plans (the store cards send it here to choose): the plan sheet, then
     * the billing of the chosen plan, which the purchase helper takes as the first.
     */
    private void pickPlan(BookEntity course) {
        PricingPlansBottomSheet sheet = PricingPlansBottomSheet.Companion.newInstance("");
        sheet.setVariants(course.getProductVariants());
        sheet.bindVariantSelectedCallback(variant -> {
            if (variant != null) {
                // Moving the choice to index 0 makes the purchase helper bill that plan; for
                // example, plans [A, B, C] with C chosen become [C, A, B]. A null choice does
                // nothing.
                course.getProductVariants().remove(variant);
                course.getProductVariants().add(0, variant);
                BookPurchaseHelper.proceedToBilling(this, course);
            }
            // The callback is a Kotlin function type, so it must return Unit.
            return kotlin.Unit.INSTANCE;
        });
        sheet.show(getSupportFragmentManager(), "PricingPlansBottomSheet");
    }

    /** Reloads the latest reviews, e.g. after the learner deleted theirs. */
    public void refreshReviews() {
        // Each call starts a new task, and its result replaces the whole list.
        new ReviewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openPreview(View view) {
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("COURSE_ID", courseId);
        // Takes the title as it is shown now, which is the intent's TITLE until the description
        // replaces it.
        intent.putExtra("TITLE", titleText.getText().toString());
        intent.putExtra("IS_SAMPLE", true);
        // "[]" until the description has loaded, or when the description lists no sample sections.
        intent.putExtra("SAMPLE_SECTIONS", sampleSections);
        startActivity(intent);
    }

    /** Opens the course's table of contents at one item of its outline (the outline's links). */
    public void openCourseToc(String itemId) {
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("TITLE", titleText.getText().toString());
        intent.putExtra("OPEN_ITEM", itemId);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Fetches the course's title and description. */
    private class DescriptionTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Uses courseId as it stands, which at this point is still the web URL or id from
                // the intent.
                ApiResponse response = ApiClient.doGet("courses/description/" + courseId, new HashMap<>());
                if (response.getStatusCode() == 200) {
                    JSONObject json = new JSONObject(response.getBody());
                    // The course is the body's data object when there is one, otherwise the body
                    // itself.
                    return json.optJSONObject("data") != null ? json.getJSONObject("data") : json;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Non-200 answers and network or JSON errors all come back as null.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject course) {
            // The views of a closing screen are left alone.
            if (isFinishing()) return;
            // The spinner is hidden even when the fetch failed.
            progressBar.setVisibility(View.GONE);
            if (course == null) return;
            if (course.has("title")) titleText.setText(course.optString("title"));
            // A record without an _id keeps the current id.
            courseId = course.optString("_id", courseId);
            if (getIntent().hasExtra("COURSE_WEB_URL")) {
                // The first adapter was built with the web URL, so a new one with the real id is
                // set, and only now are the reviews fetched.
                reviewsAdapter = new ReviewsAdapter(CourseLandingPageActivity.this, reviews, courseId, false, false);
                ((RecyclerView) findViewById(IdRes.reviews_list)).setAdapter(reviewsAdapter);
                refreshReviews();
            }
            if (course.optJSONArray("sampleSections") != null) sampleSections = course.optJSONArray("sampleSections").toString();
            showPrice(course);
            fullDescription = Html.fromHtml(course.optString("description", ""), Html.FROM_HTML_MODE_COMPACT);
            descriptionText.setText(fullDescription);
            // Added after the text is set, so the listener runs on the next layout pass with a
            // 3-line limit and a Read more suffix.
            descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ReadMoreLayoutListener(descriptionText, 3, READ_MORE, CourseLandingPageActivity.this, true));
        }
    }

    /** Fetches the first page of reviews; the learner's own review comes first. */
    private class ReviewsTask extends AsyncTask<Void, Void, ArrayList> {
        @Override
        protected ArrayList doInBackground(Void... params) {
            Map<String, String> param = new HashMap<>();
            // Asks for the first 12 reviews; with the learner's own review added in front, the
            // list can hold one more.
            param.put("limit", "12");
            param.put("skip", "0");
            try {
                ApiResponse response = ApiClient.doGet("/courses/" + courseId + "/description/reviews/get", param);
                if (response.getStatusCode() != 200) return null;
                JSONObject json = new JSONObject(response.getBody());
                // Review dates are parsed as UTC ISO-8601 text with milliseconds and a literal Z.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                ArrayList loaded = new ArrayList();
                // The learner's own review goes first, flagged true, ahead of the page of other
                // reviews.
                if (json.has("userReview")) loaded.add(AppUtils.parseReview(json.getJSONObject("userReview"), df, true));
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    loaded.add(AppUtils.parseReview(data.getJSONObject(i), df, false));
                }
                return loaded;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Errors and non-200 answers both give null, which leaves the reviews already
                // shown as they are.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList loaded) {
            if (isFinishing() || loaded == null) return;
            // Cleared and refilled in place, because the adapter holds this same list.
            reviews.clear();
            reviews.addAll(loaded);
            reviewsAdapter.refresh();
        }
    }
}
