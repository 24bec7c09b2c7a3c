package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.WalletTransactionEntity;
import com.galridex.reader.fragments.AccountFragment;
import com.galridex.reader.fragments.RedeemCouponDialogFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import app.reader.ui.WalletTransactionAdapter;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Activity to view the user's wallet transactions and credit balance.
 */
public class WalletTransactionsActivity extends AppCompatActivity implements WalletTransactionAdapter.WalletListCallback, RedeemCouponDialogFragment.CreditUpdateListener {

    /**
     * Current loader. Kept so setLoadingMore can cancel it before starting another, so only one
     * page request runs at a time.
     */
    public WalletTransactionsActivity.TransactionsLoader transactionsTask;
    /**
     * Cleared on the first load in onCreate; this class only reads and resets it.
     */
    public static boolean walletReloadPending = false;
    private String             userName;
    private long               userCredits = 0;
    /**
     * Backs walletAdapter. TransactionsLoader's showResult appends each page to it on the main
     * thread and then refreshes walletAdapter.
     */
    private final ArrayList transactions        = new ArrayList<>();
    /**
     * Backs expiringAdapter. It is filled only by requests made while showingExpiring is true.
     */
    private final ArrayList expiringTransactions = new ArrayList<>();
    private WalletTransactionAdapter walletAdapter;
    private WalletTransactionAdapter expiringAdapter;
    /**
     * Offset sent as "skip" for the last page loaded into transactions (expiringSkip is the same for
     * expiringTransactions). onPreExecute asks for 0 for a first load and 12 more for each further
     * page, matching the "limit" of 12, and showResult keeps the offset that was loaded.
     */
    private int     skip              = 0;
    private int     expiringSkip      = 0;
    /**
     * Read in onPreExecute to pick between next page and first page, and cleared in showResult.
     */
    private boolean loading           = false;
    /**
     * Picks which list a fetch fills and which set of views is showing. onBackPressed switches it
     * back.
     */
    private boolean showingExpiring   = false;

    private RecyclerView       expiringRecycler;
    private RecyclerView       transactionsRecycler;
    private ShimmerFrameLayout shimmerLayout;
    private            ProgressBar           progressBar;
    private            LinearLayoutCompat    emptyLayout;
    private            AppCompatTextView     titleText;
    private            AppCompatTextView     emptyMessage;
    private            AppCompatTextView     allTransactionsLabel;
    private            MaterialCardView      creditsCard;
    private            LinearLayoutCompat    buttonContainer;
    private RedeemCouponDialogFragment redeemDialog;
    private ApplicationLevel   applicationLevel;
    private AppCompatTextView creditsValue;

    /** Back-arrow click; delegates to {@link #onBackPressed()}. */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /** Switches to the validity view and loads its transactions if none are loaded yet. */
    private void showExpiringTransactions(View v) {
        // Set before any load so the loader applies the validity query and fills
        // expiringTransactions.
        showingExpiring = true;
        transactionsRecycler.setVisibility(View.GONE);
        creditsCard.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        allTransactionsLabel.setVisibility(View.GONE);
        expiringRecycler.setVisibility(View.VISIBLE);
        titleText.setText(userName + " " + applicationLevel.getLocalizedString(StringRes.validity, "validity"));
        // Only an empty list is loaded. After the first visit, the items already fetched are shown
        // again without a request.
        if (expiringTransactions.size() == 0) setLoadingMore(false);
    }

    /** Opens the redeem-credit-code dialog. */
    private void openRedeemDialog(View v) {
        redeemDialog = RedeemCouponDialogFragment.newInstance();
        redeemDialog.setCreditListener(this);
        redeemDialog.show(getSupportFragmentManager(), redeemDialog.getTag());
    }

    /**
     * Receives the new credit balance.
     * Updates the displayed credit balance and clears the transaction list so it reloads.
     */
    @Override
    public void onCreditsUpdated(long newCredits) {
        // Flag for AccountFragment, which also shows the balance.
        AccountFragment.walletReloadPending = true;
        userCredits = newCredits;
        creditsValue.setText(String.valueOf(newCredits));
        // Clearing the list before reloading from offset 0 keeps old rows from mixing with rows
        // that reflect the new balance.
        transactions.clear();
        skip = 0;
        // The validity list shows the old credits too. Emptied, it is loaded again on its next visit.
        expiringTransactions.clear();
        // Loads the first page. showResult sets skip back to 0, so the reset above is repeated
        // there.
        setLoadingMore(false);
    }

    /**
     * Returns the current skip value used for offset-based pagination.
     */
    @Override
    public int getPageSize() {
        // This is the current offset of the list on show, not a page size. For example, after two
        // extra pages have loaded it is 24.
        return showingExpiring ? expiringSkip : skip;
    }

    /**
     * Starts loading transactions; {@code param} true loads the next page.
     * Cancels any in-flight task before starting a fresh one.
     */
    @Override
    public void setLoadingMore(boolean param) {
        // Must be set before the task starts, because onPreExecute reads it to move or reset skip.
        loading = param;
        // The task is created with cancel(true). Under AsyncTask rules a cancelled task calls
        // onCancelled instead of onPostExecute, so its result is never shown.
        if (transactionsTask != null) transactionsTask.cancel(true);
        transactionsTask = new TransactionsLoader();
        // Runs on the thread pool, so this load is not queued behind other AsyncTasks on the
        // serial executor.
        transactionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hardware and software back-button handler.
     * <ul>
     *   <li>When {@code showingExpiring}, restores the normal transaction view.</li>
     *   <li>Otherwise, opens {@link HomeActivity} on the landing-screen tab when
     *   {@code isAppOnTop} holds, then goes back as usual.</li>
     * </ul>
     */
    @Override
    public void onBackPressed() {
        if (showingExpiring) {
            showingExpiring = false;
            transactionsRecycler.setVisibility(View.VISIBLE);
            creditsCard.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            allTransactionsLabel.setVisibility(View.VISIBLE);
            expiringRecycler.setVisibility(View.GONE);
            titleText.setText(applicationLevel.getLocalizedString(StringRes.wallet, "wallet"));
            // The empty state is reset here because showResult may have set it for the validity
            // list.
            if (walletAdapter.getItemCount() == 0) {
                emptyMessage.setText(applicationLevel.getLocalizedString(StringRes.no_transactions_found, "no_transactions_found"));
                emptyMessage.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyMessage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            // A first page whose load the validity view cancelled is loaded again.
            if (transactions.size() == 0) setLoadingMore(false);
        } else {
            // Opens HomeActivity on the landing tab before this screen finishes, so the user does
            // not simply leave the app.
            if (AppUtility.isAppOnTop(this)) {
                Intent home = new Intent(WalletTransactionsActivity.this, HomeActivity.class);
                home.putExtra("GO_TO_TAB", AppUtility.getLandingScreenTab(WalletTransactionsActivity.this));
                startActivity(home);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        // When screen capture is blocked, FLAG_SECURE keeps this screen out of screenshots and
        // recordings.
        if (applicationLevel.isScreenCaptureBlocked()) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_my_wallet);

        userName = SessionUtility.getInstance(this).getCreditsAlias();
        // Shown until a redeem reports a new balance. It defaults to 0 when the caller passes no
        // value.
        userCredits = getIntent().getLongExtra("USER_CREDITS", 0);

        expiringRecycler = findViewById(IdRes.recycler_view_expiring);
        transactionsRecycler = findViewById(IdRes.recycler_view);
        shimmerLayout = findViewById(IdRes.shimmer_layout_vertical);
        progressBar = findViewById(IdRes.footer_progress_bar);
        emptyLayout = findViewById(IdRes.ll_empty);
        titleText = findViewById(IdRes.txt_title);
        allTransactionsLabel = findViewById(IdRes.txt_all_transactions_label);
        emptyMessage = emptyLayout.findViewById(IdRes.txt_error_message);
        AppCompatImageView back = findViewById(IdRes.back);
        progressBar = findViewById(IdRes.footer_progress_bar);

        AppCompatTextView creditsTitle = findViewById(IdRes.credits_label);
        creditsValue = findViewById(IdRes.credits_value);
        MaterialButton viewExpiredBtn = findViewById(IdRes.btn_check_validity);
        MaterialButton redeemBtn = findViewById(IdRes.btn_redeem_credit_codes);
        creditsCard = findViewById(IdRes.credits_card);
        buttonContainer = findViewById(IdRes.ll_btn_container);

        allTransactionsLabel.setText(applicationLevel.getLocalizedString(StringRes.all_transactions, "all_transactions"));
        titleText.setText(applicationLevel.getLocalizedString(StringRes.wallet, "wallet"));
        viewExpiredBtn.setText(applicationLevel.getLocalizedString(StringRes.check_validity, "check_validity"));
        redeemBtn.setText(applicationLevel.getLocalizedString(StringRes.redeem_credit_code, "redeem_credit_code"));
        creditsTitle.setText(applicationLevel.getFormattedString(StringRes.total_label, "total_label", userName));
        creditsValue.setText(String.valueOf(userCredits));

        transactionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        expiringRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Both adapters share the list instances above, so they see items appended to those lists.
        walletAdapter = new WalletTransactionAdapter(this, this, transactions, false, userName);
        expiringAdapter = new WalletTransactionAdapter(this, this, expiringTransactions, true, userName);
        transactionsRecycler.setAdapter(walletAdapter);
        expiringRecycler.setAdapter(expiringAdapter);
        transactionsRecycler.setVisibility(View.VISIBLE);
        expiringRecycler.setVisibility(View.GONE);

        // The list is always empty when onCreate runs, so the first page is always requested here.
        if (transactions.size() == 0) {
            if (walletReloadPending) { walletReloadPending = false; }
            setLoadingMore(false);
        }

        back.setOnClickListener(this::onBackClicked);
        viewExpiredBtn.setOnClickListener(this::showExpiringTransactions);
        redeemBtn.setOnClickListener(this::openRedeemDialog);
    }

    public class TransactionsLoader extends AsyncTask<Void, Void, String> {

        /** The list this request fills, taken when it is made, as the view may switch meanwhile. */
        private final boolean expiring = showingExpiring;
        /** The rows read on the background thread, added to the list in showResult. */
        private final ArrayList rows = new ArrayList<>();
        /** The "skip" this request sends, set in onPreExecute. */
        private int offset;

        /**
         * Executes on a background thread.
         * When {@code expiring} is false, calls {@code users/wallet/transactions/get}
         * with no query filter. When true, filters to credits with an unused balance using
         * {@code {unused: {$gt: 0}}} sorted by {@code validTill}.
         */
        protected String fetchTransactions(Void... arg0) {
            // Default response for when the request throws. The status check below then decides
            // whether parsing happens.
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            // A byte counter reaches at most 127. Each response is asked for at most 12 items
            // ("limit").
            byte i;
            Map<String, String> params = new HashMap<>();
            try {
                params.put("limit", "12");
                params.put("skip", "" + offset);
                if (expiring) {
                    // Validity view only: credits with an unused balance, ordered by "validTill".
                    params.put("queryData", "{unused: {$gt: 0}}");
                    params.put("sortBy", "validTill");
                }
                response = ApiClient.doGet("users/wallet/transactions/get", params);
            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
            }

            // Any other status adds nothing. The method still returns "true", so showResult then
            // shows the empty state rather than the error toast.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    JSONArray resultArray = jsonObject.getJSONArray("data");

                    for (i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        WalletTransactionEntity entity = new WalletTransactionEntity();
                        entity.setAmount(object.getLong("amount"));
                        entity.setClosingBalance(object.getLong("balance"));
                        // "createdDate" and "validTill" arrive as objects holding a "$date"
                        // string, which is converted by formatIsoDate.
                        entity.setDate(AppUtility.formatIsoDate(object.getJSONObject("createdDate").getString("$date")));
                        // validTill is optional; an empty expiry date is used when it is absent
                        if (object.has("validTill")) {
                            entity.setExpiryDate(AppUtility.formatIsoDate(object.getJSONObject("validTill").getString("$date")));
                        } else {
                            entity.setExpiryDate("");
                        }
                        entity.setTitle(object.getString("message"));
                        // Kept apart until showResult, which a cancelled request never reaches.
                        rows.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "true";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyLayout.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            if (loading) {
                // Runs on the main thread before the request. The next page starts 12 further on,
                // so page three asks for skip=24.
                offset = (expiring ? expiringSkip : skip) + 12;
                // The footer spinner is for extra pages and the shimmer for a first load.
                shimmerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        protected void showResult(String result) {
            progressBar.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            // Cleared here so the next scroll can ask for another page.
            loading = false;
            if (result.equals("true")) {
                if (expiring) {
                    expiringTransactions.addAll(rows);
                    expiringSkip = offset;
                    expiringAdapter.notifyDataSetChanged();
                    // The empty state is shown only when the list this request filled is on show and
                    // has no items.
                    if (showingExpiring && expiringAdapter.getItemCount() == 0) {
                        emptyMessage.setText(applicationLevel.getLocalizedString(StringRes.no_transactions_found, "no_transactions_found"));
                        emptyMessage.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    transactions.addAll(rows);
                    skip = offset;
                    walletAdapter.notifyDataSetChanged();
                    if (!showingExpiring && walletAdapter.getItemCount() == 0) {
                        emptyMessage.setText(applicationLevel.getLocalizedString(StringRes.no_transactions_found, "no_transactions_found"));
                        emptyMessage.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Toast.makeText(WalletTransactionsActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
            // Resets the adapter's shared flag so it can ask for more pages again.
            if (WalletTransactionAdapter.isLoadingMore) WalletTransactionAdapter.isLoadingMore = false;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchTransactions(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }
}
