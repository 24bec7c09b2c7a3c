/*
 * Shows the user's course subscriptions as a paged list and lets the user cancel a subscription or
 * revoke a pending cancellation. onCreate binds the views and calls setLoadMoreEnabled(false),
 * which cancels any running SubscriptionsLoadTask and starts a new one; the adapter calls the same
 * method with true to fetch the next page. Both tasks share the activity's offset, refreshing flag
 * and subscriptions list, and they change these only in onPreExecute and onPostExecute, on the
 * main thread. After a successful action, SubscriptionActionTask resets offset, clears the adapter
 * and reloads from the first page.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.SubscriptionEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.SubscriptionAdapter;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's callback target: row actions arrive through onSubscriptionAction and
 * paging requests through setLoadMoreEnabled.
 */
public class MySubscriptionsActivity extends AppCompatActivity implements SubscriptionAdapter.SubscriptionCallbacks {

    /**
     * Backing list handed to the adapter in onCreate; the load task appends a parsed page to it
     * only in onPostExecute, and a fresh load clears it in onPreExecute.
     */
    private final ArrayList subscriptions = new ArrayList();

    private ShimmerFrameLayout shimmerLayout;
    private SubscriptionAdapter adapter;
    private AppCompatTextView titleView;
    private AppCompatTextView emptyMessage;
    private LinearLayoutCompat emptyLayout;
    private ProgressBar progressBar;

    /**
     * Skip value sent to the server. It is 0 for the first page and rises by 12 for each extra
     * page (0, 12, 24), and a failed load-more takes the 12 back.
     */
    private int offset = 0;
    /**
     * True while the current load appends a page rather than restarting from the first one;
     * onPreExecute reads it and onPostExecute clears it.
     */
    private boolean refreshing = false;
    /**
     * The load in flight; each setLoadMoreEnabled call cancels it and replaces it.
     */
    private SubscriptionsLoadTask loadTask;
    private ApplicationLevel app;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onSubscriptionAction(SubscriptionEntity entity, String action) {
        // The entity's membership flag only picks the success text, and action is passed on as the
        // request code, where "0" cancels and "2" revokes.
        new SubscriptionActionTask(entity.isMemv1())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity.getId(), action);
    }

    @Override
    public int getPageSize() {
        // Reports the current skip offset, not the page length of 12.
        return offset;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // With true the new task appends the next page; with false it clears the list and restarts
        // at offset 0.
        refreshing = enabled;
        if (loadTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the replaced
            // load never appends its page to the shared list.
            loadTask.cancel(true);
        }
        loadTask = new SubscriptionsLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // When AppUtility.isAppOnTop returns true, opens HomeActivity on the tab from
        // getLandingScreenTab before the normal back handling finishes this screen.
        if (AppUtility.isAppOnTop(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GO_TO_TAB", AppUtility.getLandingScreenTab(this));
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ApplicationLevel.getInstance();
        if (app.isSecureScreenEnabled()) {
            // FLAG_SECURE blocks screenshots and hides the window contents from non-secure
            // displays while the app-level setting is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Reuses the purchase history layout, so every id looked up below must exist in it.
        setContentView(LayoutRes.activity_purchase_history);

        RecyclerView recyclerView = findViewById(IdRes.recycler_view);
        shimmerLayout = findViewById(IdRes.shimmer_layout_vertical);
        progressBar = findViewById(IdRes.footer_progress_bar);
        emptyLayout = findViewById(IdRes.ll_empty);
        titleView = findViewById(IdRes.txt_title);
        emptyMessage = emptyLayout.findViewById(IdRes.txt_error_message);
        AppCompatImageView back = findViewById(IdRes.back);

        String currencySymbol = SessionUtility.getInstance(this).getOrganisationCurrencyCode();
        // Falls back to the bundled currency_symbol string when the session has no organisation
        // currency.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        titleView.setText(app.getLocalizedString(StringRes.subscriptions, "subscriptions"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionAdapter(this, this, subscriptions);
        recyclerView.setAdapter(adapter);

        // A new instance starts with an empty list, so this starts the first-page load behind the
        // shimmer placeholder.
        if (subscriptions.size() == 0) {
            setLoadMoreEnabled(false);
        }

        back.setOnClickListener(this::onBackClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button; it goes through the same back handling
        // as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /** Loads subscription details in the background */
    public class SubscriptionsLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * Entities parsed off the main thread; onPostExecute adds them to the shared list only
         * when the result is "true".
         */
        private final ArrayList<SubscriptionEntity> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides any earlier no-data or no-internet message before each fetch.
            emptyMessage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            // A load-more advances offset by one page and shows the footer spinner, while a fresh
            // load clears the list, resets offset to 0 and shows the shimmer.
            if (refreshing) {
                offset += 12;
                shimmerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                subscriptions.clear();
                offset = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        /** background thread to load subscription list from server */
        @Override
        protected String doInBackground(Void... params) {
            // Checked first so that an offline device gets its own message in the empty layout
            // instead of the generic error toast.
            if (!AppUtility.isNetworkConnected(MySubscriptionsActivity.this)) {
                return "no_internet";
            }

            // Placeholder response: if doGet throws, its status is checked below like any other
            // response.
            ApiResponse response = new ApiResponse("", AppUtility.UNKNOWN_ERROR);
            Map<String, String> map = new HashMap<>();
            // A page size of 12 matches the step that onPreExecute and onPostExecute apply to
            // offset, and skip is read after onPreExecute has already moved it.
            map.put("limit", "12");
            map.put("skip", "" + offset);
            map.put("queries", new JSONObject().toString());

            try {
                response = ApiClient.doGet("user/courses/subscriptions/get", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject json = new JSONObject(response.getBody());
                    JSONArray array = json.getJSONArray("data");

                    // paid, planName, status, plan, nextBillingDate and startDate are read with
                    // getX and must be present. A missing field throws JSONException, which stops
                    // the loop and returns "false", and no entity of this page is shown.
                    for (byte i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SubscriptionEntity entity = new SubscriptionEntity();

                        entity.setTitle(object.optString("cname", ""));
                        entity.setPaidCount(object.getInt("paid"));
                        entity.setPlan(object.getString("planName"));
                        entity.setStatus(object.getString("status"));
                        // memV1 falls back to false, but the plan object itself must be present.
                        entity.setMemv1(object.getJSONObject("plan").optBoolean("memV1", false));

                        // _id is optional here, yet the memV1 branch below reads it with
                        // getString, which throws when it is absent.
                        if (object.has("_id")) entity.setId(object.getString("_id"));

                        // The subscription id is taken from the first of these that applies:
                        // razorpaySubscriptionId, then stripeSubscriptionId, then _id for a memV1
                        // plan; otherwise it stays unset.
                        if (object.has("razorpaySubscriptionId")) {
                            entity.setSubscriptionId(object.getString("razorpaySubscriptionId"));
                        } else if (object.has("stripeSubscriptionId")) {
                            entity.setSubscriptionId(object.getString("stripeSubscriptionId"));
                        } else if (object.getJSONObject("plan").optBoolean("memV1", false)) {
                            entity.setSubscriptionId(object.getString("_id"));
                        }

                        entity.setNextBillingDate(object.getString("nextBillingDate"));

                        // startDate holds either epoch milliseconds under time, formatted with the
                        // pattern dd/MM/yyyy hh:mm aaa, or an ISO string under $date.
                        if (object.getJSONObject("startDate").has("time")) {
                            entity.setDate(AppUtility.formatMillisWithPattern(object.getJSONObject("startDate").getLong("time"), "dd/MM/yyyy hh:mm aaa"));
                        } else {
                            entity.setDate(AppUtility.formatIsoDate(object.getJSONObject("startDate").getString("$date")));
                        }

                        if (object.has("courseId")) {
                            // The thumbnail URL is the base server URL followed by
                            // courses/<courseId>/cover; without a courseId no thumbnail is set.
                            entity.setThumbnailUrl(
                                    ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) +
                                            "courses/" + object.getString("courseId") + "/cover");
                        }

                        loaded.add(entity);
                    }
                    // Also returned for an empty array; onPostExecute then shows the no-data
                    // message if the adapter has no rows.
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // UI updates are skipped once the activity is finishing.
            if (!isFinishing()) {
                progressBar.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.GONE);
                // A failed load-more takes back the 12 added in onPreExecute, so the next attempt
                // asks for the same page; for example, an offset of 24 returns to 12.
                if (refreshing && !result.equals("true")) {
                    offset -= 12;
                }
                refreshing = false;
                if (result.equals("true")) {
                    subscriptions.addAll(loaded);
                    adapter.notifyDataSetChanged();
                    // The empty message depends on the adapter's total count, not on the size of
                    // this page, so an empty later page shows nothing.
                    if (adapter.getItemCount() == 0) {
                        emptyMessage.setText(app.getLocalizedString(StringRes.no_data_my_subscription, "no_data_my_subscription"));
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                } else if (result.equals("no_internet")) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyMessage.setText(app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"));
                    emptyMessage.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MySubscriptionsActivity.this,
                            app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
                // Resets the adapter's static pageLoadRequested flag after each completed load,
                // whatever the result.
                if (SubscriptionAdapter.pageLoadRequested) {
                    SubscriptionAdapter.pageLoadRequested = false;
                }
            }
        }
    }

    /** Cancels or revokes subscription in the background */
    public class SubscriptionActionTask extends AsyncTask<String, Void, String> {
        /**
         * Success text chosen in doInBackground and shown by onPostExecute.
         */
        String message = "";
        boolean isMembership;

        SubscriptionActionTask(boolean membership) {
            isMembership = membership;
        }

        @Override
        protected void onPreExecute() {}

        /** background thread to cancel or revoke subscription */
        @Override
        protected String doInBackground(String... params) {
            ApiResponse response = new ApiResponse("", AppUtility.UNKNOWN_ERROR);
            Map<String, String> map = new HashMap<>();
            // params[0] is the subscription id and params[1] is the action code.
            map.put("id", params[0]);
            String url;

            // Code "0" calls subscription/remove and "2" calls subscription/revoke; any other code
            // returns "false" without a request and ends in the generic error toast.
            if (params[1].equalsIgnoreCase("0")) {
                url = "subscription/remove";
                // The membership flag only chooses which localized message is shown on success.
                message = isMembership
                        ? app.getLocalizedString(StringRes.membership_will_be_canceled_on_next_billing_date, "membership_will_be_canceled_on_next_billing_date")
                        : app.getLocalizedString(StringRes.subscription_will_be_canceled_on_next_billing_date, "subscription_will_be_canceled_on_next_billing_date");
            } else if (params[1].equalsIgnoreCase("2")) {
                url = "subscription/revoke";
                message = isMembership
                        ? app.getLocalizedString(StringRes.successfully_revoked_cancellation, "successfully_revoked_cancellation")
                        : app.getLocalizedString(StringRes.subscription_revoked, "subscription_revoked");
            } else {
                return "false";
            }

            try {
                response = ApiClient.doGet(url, map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) return "true";
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the shimmer whatever the outcome.
            shimmerLayout.setVisibility(View.GONE);
            if (result.equals("true")) {
                Toast.makeText(MySubscriptionsActivity.this, message, Toast.LENGTH_LONG).show();
                // After a success the list is emptied and reloaded from offset 0, so the rows show
                // the updated status.
                offset = 0;
                adapter.clearItems();
                setLoadMoreEnabled(false);
            } else {
                Toast.makeText(MySubscriptionsActivity.this,
                        app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
