/*
 * Shows the signed-in user's purchase history as a paged list of twelve transactions per request.
 * The adapter calls back through requestLoad, getLoadedCount and onTrackingClick. requestLoad
 * starts a LoadTransactionsTask. Its onPreExecute moves the shared offset and shows either the
 * shimmer or the footer spinner, its doInBackground fetches a page and appends parsed entities to
 * the list the adapter was built on, and its onPostExecute hides the loaders and reports the
 * outcome. The task and the activity share offset, isLoadingMore and the transactions list, and
 * the task's string result picks the screen's outcome.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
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
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.PurchaseHistoryEntity;
import com.galridex.reader.entities.PurchaseItemEntity;
import com.galridex.reader.entities.TrackItem;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AppConfig;
import com.galridex.reader.utility.Endpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.StringRes;
import resources.IdRes;
import resources.LayoutRes;

import app.reader.ui.PurchaseHistoryAdapter;
import app.network4.ApiClient;
import app.network4.ApiResponse;

public class PurchaseHistoryActivity extends AppCompatActivity implements PurchaseHistoryAdapter.PurchaseHistoryListener {

    private ApplicationLevel applicationLevel;

    /**
     * Only the newest task is held here: requestLoad cancels the previous one before replacing it,
     * and onDestroy cancels whatever is still pending.
     */
    private LoadTransactionsTask loadTask;

    private ProgressBar footerProgressBar;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessageView;

    private PurchaseHistoryAdapter adapter;

    /**
     * The adapter receives this same list in onCreate. The background task appends to it and
     * onPostExecute tells the adapter to redraw; nothing in this class removes entries.
     */
    private final ArrayList<PurchaseHistoryEntity> transactions = new ArrayList<>();

    /**
     * Holds the skip value of the latest request, not the number of rows held. onPreExecute sets
     * it to 0 for a fresh load and adds 12 for each next-page load, so after the first page and
     * two more pages it is 24.
     */
    private int offset = 0;
    /**
     * Set by requestLoad, read in onPreExecute to choose between a fresh load and a next-page
     * load, and reset in onPostExecute.
     */
    private boolean isLoadingMore = false;
    /**
     * Used as the default currency code for transactions that carry none of their own.
     */
    private String currencySymbol;

    /**
     * The unused View parameter lets this method serve as a View.OnClickListener method reference.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Appends the id to a fixed tracking page address and opens it in a Custom Tab when AppUtility
     * can build one. Otherwise it falls back to WebviewActivity with an empty title.
     */
    @Override
    public void onTrackingClick(String pickrrTrackingId) {
        String uri = "https://www.pickrr.com/tracking/#/?tracking_id=" + pickrrTrackingId;
        CustomTabsIntent customTabsIntent = AppUtility.getBrowserCustomTabIntent(this);
        if (customTabsIntent != null) {
            customTabsIntent.launchUrl(this, Uri.parse(uri));
        } else {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("TITLE", "");
            intent.putExtra("URL", uri);
            startActivity(intent);
        }
    }

    /**
     * Reports the skip of the latest request. During a next-page load, onPreExecute has already
     * advanced it by 12.
     */
    @Override
    public int getLoadedCount() {
        return offset;
    }

    @Override
    public void requestLoad(boolean isLoadNextPage) {
        isLoadingMore = isLoadNextPage;
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest task
        // hides the loaders and refreshes the adapter.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new LoadTransactionsTask();
        loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        if (applicationLevel.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_purchase_history);

        RecyclerView recyclerView = findViewById(IdRes.recycler_view);
        shimmerLayout = findViewById(IdRes.shimmer_layout_vertical);
        footerProgressBar = findViewById(IdRes.footer_progress_bar);
        emptyLayout = findViewById(IdRes.ll_empty);
        // The message view is looked up inside emptyLayout, so the one belonging to that layout is
        // used.
        emptyMessageView = emptyLayout.findViewById(IdRes.txt_error_message);

        AppCompatImageView back = findViewById(IdRes.back);
        AppCompatTextView title = findViewById(IdRes.txt_title);
        title.setText(applicationLevel.getLabel(StringRes.purchasehistory, "purchasehistory"));

        currencySymbol = SessionUtility.getInstance(this).getOrganisationCurrencyCode();
        // An empty organisation value falls back to the app's currency_symbol string resource.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PurchaseHistoryAdapter(this, transactions, this);
        recyclerView.setAdapter(adapter);

        // A new instance starts with an empty list, so the first page is requested here with
        // offset reset to 0.
        if (transactions.size() == 0) {
            requestLoad(false);
        }

        back.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending load from running onPostExecute against a destroyed activity.
        if (null != loadTask) {
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class LoadTransactionsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            emptyMessageView.setVisibility(View.GONE);

            if (isLoadingMore) {
                offset += 12;
                shimmerLayout.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            if (AppUtility.isNetworkConnected(PurchaseHistoryActivity.this)) {
                // This placeholder is kept when the call below throws, and its status code then
                // decides which branch is taken.
                ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);
                Map<String, String> args = new HashMap<String, String>();
                args.put("limit", "12");
                // limit and skip page through the server's list: skip 0 gives the first 12 rows
                // and skip 12 the next 12.
                args.put("skip", "" + offset);
                try {
                    apiResponse = ApiClient.doGetWithSession("/users/transactions/get", args, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {
                    String response = apiResponse.getResponse();
                    // This body is passed up unchanged so that onPostExecute can match it and send
                    // the user back to login.
                    if (response.trim().equals("Auth token do not match")) {
                        return response;
                    }
                    // A missing required key throws JSONException and makes the whole page
                    // "false". The required keys are data, TXNAMOUNT, createdDate, items, and each
                    // item's id, title, type and discount. Entities already added earlier in the
                    // same page stay in the list.
                    try {
                        JSONObject jObject = new JSONObject(response);
                        JSONArray jsonArray = jObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonO = jsonArray.getJSONObject(i);
                                PurchaseHistoryEntity purchaseHistoryEntity = new PurchaseHistoryEntity();
                                purchaseHistoryEntity.setTransactionId(jsonO.optString("TXNID", "NA"));
                                purchaseHistoryEntity.setOrderId(jsonO.optString("ORDERID", ""));
                                purchaseHistoryEntity.setPaymentMode(jsonO.optString("PAYMENTMODE", ""));
                                // Each transaction may carry its own currency code, and without
                                // one the session default is used. The amount reads as the symbol,
                                // a space, then the raw TXNAMOUNT.
                                String transactionCur = jsonO.optString("currencyCode",
                                        currencySymbol);
                                String amount = AppUtility.getCurrencySymbol(transactionCur) + " "
                                        + (jsonO.getString("TXNAMOUNT"));
                                purchaseHistoryEntity.setAmount(amount);

                                // createdDate is an object whose $date string is reformatted here,
                                // so the entity stores display text rather than the raw timestamp.
                                JSONObject jsonObject = jsonO.getJSONObject("createdDate");
                                String date = AppUtility.formatIsoDate(jsonObject.getString("$date"));
                                purchaseHistoryEntity.setDate(date);

                                if (jsonO.has("promoDiscount")) {
                                    purchaseHistoryEntity.setPromoDiscount(jsonO.getDouble("promoDiscount"));
                                }

                                // "NA" marks a transaction without a promo code. promoDiscount is
                                // left at the entity's default when the key is absent.
                                if (jsonO.has("promocode")) {
                                    purchaseHistoryEntity.setPromoCode(jsonO.getString("promocode"));
                                } else {
                                    purchaseHistoryEntity.setPromoCode("NA");
                                }

                                String trackingId = jsonO.optString("pickrrTrackingId", "");
                                purchaseHistoryEntity.setPickrrTrackingId(trackingId);

                                if (jsonO.has("newtransactionPickrrResponseDataArray")) {

                                    ArrayList<TrackItem> trackItemArrayList = new ArrayList<>();
                                    JSONArray array = jsonO.getJSONArray("newtransactionPickrrResponseDataArray");
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject jsonObj = array.getJSONObject(j);
                                        TrackItem trackItem = new TrackItem();
                                        // An element lacking either key still yields a TrackItem,
                                        // with both fields left unset.
                                        if (jsonObj.has("item_name") && jsonObj.has("pickrrTrackingId")) {
                                            trackItem.setItemName(jsonObj.getString("item_name"));
                                            trackItem.setPickrrTrackingId(jsonObj.getString("pickrrTrackingId"));
                                        }
                                        trackItemArrayList.add(trackItem);
                                    }
                                    purchaseHistoryEntity.setTrackItemList(trackItemArrayList);
                                }

                                String itemDefaultUrl = "";
                                ArrayList<PurchaseItemEntity> itemEntityArrayList = new ArrayList<>();
                                JSONArray jsonItemsArray = jsonO.getJSONArray("items");
                                // With an empty items array, the entity gets no item text, item
                                // list or thumbnail.
                                if (jsonItemsArray.length() > 0) {
                                    StringBuilder items = new StringBuilder();
                                    for (int k = 0; k < jsonItemsArray.length(); k++) {
                                        PurchaseItemEntity purchaseItemEntity = new PurchaseItemEntity();
                                        JSONObject obj = jsonItemsArray.getJSONObject(k);
                                        // Only the first item's id builds the thumbnail, as the
                                        // base server URL followed by courses/<id>/cover.
                                        if (k == 0) {
                                            itemDefaultUrl = AppConfig.INSTANCE
                                                    .getServerUrl(Endpoints.BASE_URL.name()) +
                                                    "courses/" + obj.getString("id") + "/cover";
                                        }
                                        items.append(obj.getString("title"));
                                        items.append(", ");
                                        purchaseItemEntity.setType(obj.getString("type"));
                                        purchaseItemEntity.setId(obj.getString("id"));
                                        purchaseItemEntity.setTitle(obj.optString("title", ""));
                                        purchaseItemEntity.setQuantity(obj.optString("quantity"));
                                        purchaseItemEntity.setPrice(obj.optString("price"));
                                        purchaseItemEntity.setDiscount(obj.getDouble("discount"));
                                        purchaseItemEntity.setMrp(obj.optString("mrp"));
                                        purchaseItemEntity.setPubProductId(obj.optString("pubProductId", ""));
                                        if (obj.has("eid"))
                                            purchaseItemEntity.setEid(obj.getString("eid"));
                                        itemEntityArrayList.add(purchaseItemEntity);
                                    }
                                    // Titles A and B build "A, B, ", which becomes "A, B". The
                                    // array is non-empty here, so the two characters to drop are
                                    // there.
                                    items.setLength(items.length() - 2); // drop the trailing ", "
                                    purchaseHistoryEntity.setItems(items.toString());
                                    purchaseHistoryEntity.setPurchasedItemsList(itemEntityArrayList);
                                    purchaseHistoryEntity.setThumbnailUrl(itemDefaultUrl);
                                }
                                // This runs on the background thread; the adapter only learns of
                                // the entry through notifyDataSetChanged in onPostExecute.
                                transactions.add(purchaseHistoryEntity);
                            }
                        }
                        // An empty data array also counts as success, which lets onPostExecute
                        // show the empty message.
                        return "true";
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else
                    return "false";
            } else
                return "no_internet";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both loaders are hidden whatever the result.
            footerProgressBar.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);

            isLoadingMore = false;

            switch (result) {
                case "true":
                    adapter.notifyDataSetChanged();
                    // The check runs after the refresh, so the empty message shows only when no
                    // page so far has produced an entry.
                    if (adapter.getItemCount() == 0) {
                        emptyMessageView.setText(applicationLevel.getLabel(
                                StringRes.no_data_purchase_history,
                                "no_data_purchase_history"));
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessageView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    break;

                case "Auth token do not match":
                    // On a login mismatch the task cancels itself, sends the user to the login
                    // screen and closes this activity.
                    this.cancel(true);
                    AppUtility.redirectToSecondLogin(PurchaseHistoryActivity.this);
                    finish();
                    break;

                case "no_internet":
                    Toast.makeText(PurchaseHistoryActivity.this,
                            applicationLevel.getLabel(StringRes.nointernet, "nointernet"),
                            Toast.LENGTH_LONG).show();
                    // This case returns before the shared PurchaseHistoryAdapter.loadingMore flag
                    // below is cleared, unlike the other cases.
                    return;

                default:
                    Toast.makeText(PurchaseHistoryActivity.this,
                            applicationLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_LONG).show();
                    break;
            }

            // Clears the static flag shared with PurchaseHistoryAdapter once a load has finished.
            if (PurchaseHistoryAdapter.loadingMore) {
                PurchaseHistoryAdapter.loadingMore = false;
            }
        }
    }
}
