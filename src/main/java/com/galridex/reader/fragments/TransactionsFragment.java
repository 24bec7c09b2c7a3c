/*
 * Sales screen that lists an organisation's transactions in pages of 12, with summary totals, a
 * date choice and status, channel and item filters. onCreateView binds the views, wires the
 * listeners and calls setupDateSpinner; choosing a spinner entry runs setupAdapter, which builds a
 * TransactionAdapter over the shared transactions list and loads the first page unless a custom
 * range is waiting for Apply. setLoadingMore cancels any running LoadTransactionsTask and starts a
 * new one. The task's onPreExecute moves offset, doInBackground sends the filters as a JSON
 * queryData parameter and parses totals and rows, and onPostExecute merges the rows and refreshes
 * labels and tags. Changes from the filter sheet, the tag icons or the apply button clear the list
 * and reload from offset 0.
 */
package com.galridex.reader.fragments;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.TransactionEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.TransactionAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

public class TransactionsFragment extends Fragment implements
        TransactionAdapter.PagingListener,
        TransactionFilterSheet.FilterListener {

    /**
     * Shared by the adapter and the task. Rows are added only on the UI thread in onPostExecute,
     * and each filter or date change clears the list before a reload.
     */
    private final ArrayList transactions = new ArrayList();

    private SessionUtility sessionUtility;
    private String         currencySymbol;

    private RecyclerView     transactionsRecycler;
    private ProgressBar      transactionsProgressBar;
    private ProgressBar      footerProgressBar;

    private TextView totalTransactionsText;
    private TextView successfulTransactionsText;
    private TextView transactionAmountText;
    private TextView affiliateCommissionText;
    private TextView noDataText;

    private TextInputEditText fromDateInput;
    private TextInputEditText toDateInput;

    // ── Filter tag UI ──────────────────────────────────────────────────────────
    private HorizontalScrollView tagsScrollView;
    private LinearLayout  statusTagParent;
    private LinearLayout  channelTagParent;
    private LinearLayout  itemTagParent;
    private TextView      statusTagText;
    private TextView      channelTagText;
    private TextView      itemTagText;
    // ──────────────────────────────────────────────────────────────────────────

    private AppCompatSpinner dateSpinner;
    private LinearLayout datePickerContainer;
    private DatePickerDialog datePickerDialog;
    private TransactionAdapter transactionsAdapter;
    /**
     * True when the next load should fetch the following page rather than restart; onPreExecute
     * reads it to add 12 to offset or to reset offset to 0.
     */
    private boolean loadingMore = false;
    /**
     * Skip value sent to the server. It moves by 12 per page and moves back by 12 when a page load
     * fails.
     */
    private int offset = 0;
    /**
     * Sent as createdDate inside queryData: "7days", "30days" or "date_range" from the spinner, or
     * "custom-" plus both dates from the apply button.
     */
    private String dateFilter = "7days";
    private LoadTransactionsTask loadTask;
    private ApplicationLevel appLevel;
    /**
     * Both counts come from the latest successful response and are written into the header labels
     * in onPostExecute.
     */
    private int totalCount = 0;
    private int successCount = 0;
    /**
     * "All" adds no condition to queryData; any other value is matched case-insensitively in
     * doInBackground.
     */
    private String statusFilter  = "All";
    private String channelFilter = "All";
    /**
     * An empty id adds no item condition; the title is only used as the item tag's label.
     */
    private String itemIdFilter  = "";
    private String itemTitleFilter = "";
    /**
     * True while the custom range is chosen or applied. It shows the from/to row and stops
     * setupAdapter from loading before Apply is pressed.
     */
    private boolean customRange = false;
    /**
     * -1 until the spinner first reports a choice. It is used to ignore repeated callbacks for the
     * same entry and to restore the entry when the spinner is rebuilt.
     */
    private int selectedDatePosition = -1;
    /**
     * One sheet instance is kept and reused; its arguments are replaced each time it opens.
     */
    private TransactionFilterSheet filtersSheet;

    /**
     * Returns the device offset from UTC in minutes with the sign flipped, so zones east of UTC
     * give negative numbers. For UTC+5:30 the raw offset is 19,800,000 ms, which is 330 minutes,
     * so this returns -330. The offset in effect now is used, so daylight saving is included.
     */
    private int timezoneOffsetMinutes() {
        TimeZone tz = TimeZone.getDefault();
        int offsetMs = tz.getOffset(System.currentTimeMillis());
        return -(int) TimeUnit.MILLISECONDS.toMinutes(offsetMs);
    }

    // ════════════════════════════════════════════════════════════════════════════
    // LoadTransactionsTask
    // ════════════════════════════════════════════════════════════════════════════
    public class LoadTransactionsTask extends AsyncTask<Void, Void, String> {

        /**
         * Summary texts built in doInBackground and shown in onPostExecute. They stay null when
         * the response has no successfulTransactionData.
         */
        String commissionText;
        String successAmountText;
        // Rows parsed in the background; they join the shared list in onPostExecute.
        ArrayList loadedRows = new ArrayList();

        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> data = new HashMap<>();
            // Page size 12, the same step that onPreExecute and the failure branch apply to
            // offset.
            data.put("limit", "12");
            data.put("skip", "" + offset);
            data.put("sortBy", "createdDate");
            data.put("sortDir", "-1");
            data.put("timezoneOffset", String.valueOf(timezoneOffsetMinutes()));

            try {
                // Only filters away from their defaults add keys, so with all defaults queryData
                // holds just createdDate.
                JSONObject queryData = new JSONObject();

                // Each status label maps to one RESPCODE value and each channel label to one
                // CHANNELID value; the Android channel is sent as "WAP".
                if (statusFilter.equalsIgnoreCase("Success")) {
                    queryData.put("RESPCODE", "01");
                } else if (statusFilter.equalsIgnoreCase("Initiated")) {
                    queryData.put("RESPCODE", "123456");
                } else if (statusFilter.equalsIgnoreCase("Refund")) {
                    queryData.put("RESPCODE", "REFUND");
                }

                if (channelFilter.equalsIgnoreCase("Web")) {
                    queryData.put("CHANNELID", "WEB");
                } else if (channelFilter.equalsIgnoreCase("Android")) {
                    queryData.put("CHANNELID", "WAP");
                } else if (channelFilter.equalsIgnoreCase("iOS")) {
                    queryData.put("CHANNELID", "iOS");
                }

                if (!itemIdFilter.isEmpty()) {
                    queryData.put("items.id", itemIdFilter);
                }

                queryData.put("createdDate", dateFilter);
                data.put("queryData", queryData.toString());

                // Any exception here, including one while building queryData, leaves the
                // placeholder response, and its status code then decides the result.
                response = ApiClient.doGet(
                        "/transactions/" + appLevel.getOrgId() + "/get",
                        data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // Total across all pages, not the rows on this page; it becomes the total
                    // transactions label.
                    totalCount = jsonObject.optInt("total", 0);

                    JSONObject successfulTransactionsData =
                            jsonObject.optJSONObject("successfulTransactionData");

                    // Used as a percentage: a rate of 10 on an amount of 500.0 gives a commission
                    // of 50.0.
                    double affiliatePercentage = sessionUtility.getAffiliateRate();

                    // With one currency key the summary is a single amount. With several keys,
                    // each currency's amount and commission are joined with "|" and the counts are
                    // summed. With no keys the previous texts and count are left as they were.
                    if (successfulTransactionsData != null) {
                        // For one key with count 3 and amount 500.0 at a rate of 10, successCount
                        // becomes 3, the amount text is the key's symbol plus "500.0", and the
                        // commission text is the symbol plus "50.0".
                        if (successfulTransactionsData.length() == 1) {
                            Iterator<String> keysIterator =
                                    successfulTransactionsData.keys();
                            while (keysIterator.hasNext()) {
                                String key = keysIterator.next();
                                JSONObject amountAndCount =
                                        successfulTransactionsData.getJSONObject(key);
                                successCount = amountAndCount.optInt("count", 0);

                                double amount = amountAndCount.optDouble("amount", 0);
                                successAmountText =
                                        AppUtility.getCurrencySymbol(key) + amount;

                                // A zero or missing amount shows "-" instead of a computed
                                // commission.
                                if (amount > 0) {
                                    commissionText =
                                            AppUtility.getCurrencySymbol(key)
                                                    + (amount * affiliatePercentage) / 100;
                                } else {
                                    commissionText = "-";
                                }
                            }
                        } else if (successfulTransactionsData.length() > 1) {
                            StringBuilder amount = new StringBuilder();
                            StringBuilder comm   = new StringBuilder();
                            // Reset before summing, because the field still holds the count from
                            // the previous response.
                            successCount = 0;
                            Iterator<String> keysIterator =
                                    successfulTransactionsData.keys();
                            while (keysIterator.hasNext()) {
                                String key = keysIterator.next();
                                JSONObject amountAndCount =
                                        successfulTransactionsData.getJSONObject(key);
                                successCount += amountAndCount.optInt("count", 0);

                                double amountDouble =
                                        amountAndCount.optDouble("amount", 0);

                                // Every part starts with "|", and substring(1) drops the first
                                // one. Two keys with symbols A and B give "A10.0|B20.0".
                                amount.append("|")
                                        .append(AppUtility.getCurrencySymbol(key))
                                        .append(amountDouble);

                                if (amountDouble > 0) {
                                    comm.append("|")
                                            .append(AppUtility.getCurrencySymbol(key))
                                            .append((amountDouble * affiliatePercentage) / 100);
                                } else {
                                    comm.append("|").append("-");
                                }
                            }
                            successAmountText = amount.substring(1);
                            commissionText = comm.substring(1);
                        }
                    }

                    // getJSONArray throws if "data" is missing, so the result is "false" even
                    // though the summary fields may already have been updated.
                    JSONArray transactionsArray = jsonObject.getJSONArray("data");
                    for (byte i = 0; i < transactionsArray.length(); i++) {
                        JSONObject obj = transactionsArray.getJSONObject(i);
                        // parseTransaction throws when any required field is missing, and that
                        // fails the whole page.
                        TransactionEntity transaction = parseTransaction(obj);
                        // Rows are collected here and added to the shared list on the UI thread
                        // in onPostExecute, before refresh().
                        loadedRows.add(transaction);
                    }
                    // String flag read by onPostExecute: "true" merges the rows, and any other
                    // value counts as a failure.
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The task can finish after the fragment has left its activity; using views or
            // getActivity() then would fail, so it stops here.
            if (!isAdded() || getActivity() == null) return;

            footerProgressBar.setVisibility(View.GONE);
            transactionsProgressBar.setVisibility(View.GONE);
            // Cleared so that the next setLoadingMore call decides afresh between the next page
            // and a restart.
            loadingMore = false;

            if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtility.redirectToSecondLogin(getActivity());
                getActivity().finish();
            } else {
                if (result.equalsIgnoreCase("true")) {
                    // Rows are appended, so paged loads add up. A fresh load depends on the list
                    // having been cleared before the task started.
                    transactions.addAll(loadedRows);
                    transactionsAdapter.refresh();

                    // Keep date range UI in sync
                    updateDateRangeVisibility();

                    // ── Update filter tags ────────────────────────────────────
                    updateTagsUi();
                    // ──────────────────────────────────────────────────────────

                    totalTransactionsText.setText(String.valueOf(totalCount));
                    successfulTransactionsText.setText(String.valueOf(successCount));
                    transactionAmountText.setText(successAmountText);
                    affiliateCommissionText.setText(commissionText);

                    // A count of zero after a successful load shows the localized no-data text;
                    // onPreExecute hides it again before every load.
                    if (transactionsAdapter.getItemCount() == 0) {
                        noDataText.setText(
                                appLevel.getLocalizedString(StringRes.no_data_found, "no_data_found"));
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Takes back the 12 added in onPreExecute, so the next paging request asks for
                    // the same page again; an offset of 0 stays at 0.
                    if (offset > 0) offset -= 12;
                    Toast.makeText(getActivity(),
                            appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_LONG).show();
                }
            }

            // Static flag on the adapter class, shared by every adapter instance, so it is reset
            // here after each load ends.
            if (TransactionAdapter.loadingMore) {
                TransactionAdapter.loadingMore = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);

            // Runs on the UI thread before doInBackground, so offset is settled before the request
            // is built. Loading more from offset 12 sends skip 24, and a fresh load sends skip 0.
            if (loadingMore) {
                offset += 12;
                transactionsProgressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                transactionsProgressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════════════
    // parseTransaction
    // ════════════════════════════════════════════════════════════════════════════
    private TransactionEntity parseTransaction(JSONObject obj) throws JSONException {
        // Maps one JSON row to a TransactionEntity. Each get call throws JSONException if its key
        // is missing or has the wrong type.
        TransactionEntity entity = new TransactionEntity();
        // currencySymbol is the app's string resource set in setupAdapter, so every row shows that
        // symbol whatever currency the row used.
        entity.setAmount(currencySymbol + obj.getDouble("TXNAMOUNT"));
        entity.setChannel(obj.getString("CHANNELID"));
        // The date is nested as createdDate.$date and formatted by AppUtility.formatIsoDate.
        entity.setDate(AppUtility.formatIsoDate(
                obj.getJSONObject("createdDate").getString("$date")));
        entity.setStatus(obj.getString("STATUS"));
        entity.setUserName(obj.getString("userName"));
        entity.setUserPhone(obj.getString("userPhone"));
        entity.setTxnId(obj.getString("TXNID"));
        entity.setOrderId(obj.getString("ORDERID"));

        StringBuilder stringBuilder = new StringBuilder();
        JSONArray itemsArray = obj.getJSONArray("items");
        // Each title is prefixed with ", " and the first two characters are then cut off. An empty
        // items array gives an empty string.
        for (byte j = 0; j < itemsArray.length(); j++) {
            stringBuilder.append(", ");
            JSONObject itemObject = itemsArray.getJSONObject(j);
            stringBuilder.append(itemObject.getString("title"));
        }
        // Two titles "A" and "B" build ", A, B", which becomes "A, B".
        entity.setItems(stringBuilder.length() > 0 ? stringBuilder.substring(2) : "");

        // Thumbnail address built from the server's base URL plus profile/, the userId and /thumb.
        entity.setProfilePicUrl(
                ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())
                        + "profile/" + obj.getString("userId") + "/thumb");
        return entity;
    }

    // ════════════════════════════════════════════════════════════════════════════
    // Filter tag helpers
    // ════════════════════════════════════════════════════════════════════════════

    private void updateTagsUi() {
        // Each filter away from its default shows its tag, and the whole tag row is hidden when no
        // filter is active.
        boolean hasAny = false;

        // Status tag
        if (!statusFilter.equalsIgnoreCase("All")) {
            statusTagParent.setVisibility(View.VISIBLE);
            hasAny = true;
        } else {
            statusTagParent.setVisibility(View.GONE);
        }

        // Channel tag
        if (!channelFilter.equalsIgnoreCase("All")) {
            channelTagParent.setVisibility(View.VISIBLE);
            hasAny = true;
        } else {
            channelTagParent.setVisibility(View.GONE);
        }

        // Item tag
        if (!itemIdFilter.isEmpty()) {
            itemTagParent.setVisibility(View.VISIBLE);
            hasAny = true;
        } else {
            itemTagParent.setVisibility(View.GONE);
        }

        // Set tag text
        statusTagText.setText(statusFilter);
        channelTagText.setText(channelFilter);
        itemTagText.setText(itemTitleFilter);

        // Show or hide the entire scroll row
        if (hasAny) {
            tagsScrollView.setVisibility(View.VISIBLE);
        } else {
            tagsScrollView.setVisibility(View.GONE);
        }
    }

    // ════════════════════════════════════════════════════════════════════════════
    // Date range UI helpers
    // ════════════════════════════════════════════════════════════════════════════

    private void updateDateRangeVisibility() {
        // Driven only by customRange, which setupAdapter and the apply button set.
        if (customRange) {
            datePickerContainer.setVisibility(View.VISIBLE);
        } else {
            datePickerContainer.setVisibility(View.GONE);
        }
    }

    private void setupDateSpinner() {
        // The order here must match the switch in onItemSelected: 0 is the last 7 days, 1 the last
        // 30 days, 2 the custom range.
        ArrayList<String> dateList = new ArrayList<>();
        dateList.add(appLevel.getLocalizedString(StringRes.last_7_days, "last_7_days"));
        dateList.add(appLevel.getLocalizedString(StringRes.last_30_days, "last_30_days"));
        dateList.add(appLevel.getLocalizedString(StringRes.date_range, "date_range"));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(),
                LayoutRes.item_course_search,
                IdRes.autoCompleteItem,
                dateList);

        dateSpinner.setAdapter(adapter);

        // When the view is rebuilt with a remembered choice, the entry is restored and the adapter
        // set up at once; the listener's later callback for that same position returns early.
        if (selectedDatePosition != -1) {
            dateSpinner.setSelection(selectedDatePosition);
            setupAdapter();
        }

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Skips repeated callbacks for the entry already chosen. With selectedDatePosition
                // still -1, the first callback always passes this check.
                if (selectedDatePosition == position) return;
                selectedDatePosition = position;

                switch (position) {
                    case 0: dateFilter = "7days";   break;
                    case 1: dateFilter = "30days";  break;
                    case 2: dateFilter = "date_range"; break;
                    default: dateFilter = "7days";  break;
                }

                // Choosing the custom range keeps the current rows until Apply is pressed; the
                // other entries clear them, so setupAdapter loads afresh.
                if (position != 2) transactions.clear();

                setupAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // ════════════════════════════════════════════════════════════════════════════
    // Date picker
    // ════════════════════════════════════════════════════════════════════════════

    private void showDatePicker(boolean isFromDate) {
        // Only one dialog is kept: one that is still open is closed before a new one is made.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }

        // The picker opens on today's date, not on the value already in the field.
        final Calendar calendar = Calendar.getInstance();
        int year  = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day   = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(
                getActivity(),
                (view, y, m, d) -> onDatePicked(isFromDate, view, y, m, d),
                year, month, day);
        datePickerDialog.show();
    }

    private void onDatePicked(boolean isFromDate,
                              DatePicker view,
                              int year, int month, int dayOfMonth) {
        // DatePicker months start at 0, hence the +1: day 5 with month index 2 gives "5/3/"
        // followed by the year, with no zero padding.
        String pickedDate = dayOfMonth + "/" + (month + 1) + "/" + year;
        if (isFromDate) fromDateInput.setText(pickedDate);
        else toDateInput.setText(pickedDate);
    }

    // ════════════════════════════════════════════════════════════════════════════
    // Filter sheet — opened from the filters button
    // ════════════════════════════════════════════════════════════════════════════

    private void openFiltersSheet() {
        // The same sheet is reused; if it is still shown it is dismissed first. It then gets the
        // current filters under CHANNEL, STATUS, ITEM_ID and ITEM_TITLE.
        if (filtersSheet == null) {
            filtersSheet = new TransactionFilterSheet();
        } else if (filtersSheet.isAdded()) {
            filtersSheet.dismiss();
        }

        Bundle args = new Bundle();
        args.putString("CHANNEL", channelFilter);
        args.putString("STATUS",  statusFilter);
        args.putString("ITEM_ID", itemIdFilter);
        args.putString("ITEM_TITLE", itemTitleFilter);
        filtersSheet.setArguments(args);

        filtersSheet.setFilterListener(this);
        // Without a fragment manager the fragment is not attached, so the sheet is not shown.
        if (getFragmentManager() != null) {
            filtersSheet.show(getFragmentManager(), "TransactionFiltersBottomSheet");
        }
    }

    private void showFilters(View v) {
        openFiltersSheet();
    }

    // ════════════════════════════════════════════════════════════════════════════
    // Tag clear handlers — tapping a tag's icon clears that filter
    // ════════════════════════════════════════════════════════════════════════════

    private void clearStatusFilter(View v) {
        // Resets one filter and reloads through onApplyFilters with the other filters unchanged;
        // that call also clears the rows and the offset.
        statusFilter = "All";
        statusTagParent.setVisibility(View.GONE);
        onApplyFilters(statusFilter, channelFilter, itemIdFilter, itemTitleFilter);
    }

    private void clearChannelFilter(View v) {
        // Same reload path as clearStatusFilter, for the channel filter.
        channelFilter = "All";
        channelTagParent.setVisibility(View.GONE);
        onApplyFilters(statusFilter, channelFilter, itemIdFilter, itemTitleFilter);
    }

    private void clearItemFilter(View v) {
        // Both the id and the title are cleared, so the item tag's text is empty as well.
        itemIdFilter   = "";
        itemTitleFilter = "";
        itemTagParent.setVisibility(View.GONE);
        onApplyFilters(statusFilter, channelFilter, itemIdFilter, itemTitleFilter);
    }

    private void onFromDateClick(View view) {
        showDatePicker(true);
    }

    private void onToDateClick(View view) {
        showDatePicker(false);
    }

    private void onToDateCalendarClick(View view) {
        showDatePicker(false);
    }

    // ════════════════════════════════════════════════════════════════════════════
    // setupAdapter
    // ════════════════════════════════════════════════════════════════════════════

    void setupAdapter() {
        // Only the exact value "date_range" counts as a custom range here.
        customRange = dateFilter != null && dateFilter.equalsIgnoreCase("date_range");
        updateDateRangeVisibility();

        if (getActivity() != null) {
            getActivity().setTitle(appLevel.getLocalizedString(StringRes.sales, "sales"));
        }

        // parseTransaction reads this for every row it maps.
        currencySymbol = getString(StringRes.currency_symbol);
        sessionUtility = SessionUtility.getInstance(getActivity());
        // A new adapter is made on each call over the same list and replaces the recycler's
        // previous adapter.
        transactionsAdapter = new TransactionAdapter(
                getActivity(), transactions, this);
        transactionsRecycler.setAdapter(transactionsAdapter);

        // Loads the first page only when no rows are shown and the range is not waiting for Apply.
        if (transactions.size() == 0 && !customRange) {
            setLoadingMore(false);
        }
    }

    // ════════════════════════════════════════════════════════════════════════════
    // PagingListener implementation
    // ════════════════════════════════════════════════════════════════════════════

    @Override
    public int getTotalCount() { return offset; }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Must be set before the new task starts, because its onPreExecute reads it to choose
        // between the next page and offset 0.
        this.loadingMore = loadingMore;
        // A cancelled AsyncTask does not run onPostExecute, so the rows of the task it replaces
        // never reach the list.
        if (this.loadTask != null) this.loadTask.cancel(true);
        this.loadTask = new LoadTransactionsTask();
        // Runs on the thread pool executor instead of AsyncTask's default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ════════════════════════════════════════════════════════════════════════════
    // onApplyFilters — called when the filter sheet applies filters
    // ════════════════════════════════════════════════════════════════════════════

    @Override
    public void onApplyFilters(String status, String channel, String itemId, String itemTitle) {
        // All four filters are replaced, the list is emptied and offset reset before a fresh load;
        // passing false also makes onPreExecute set offset to 0.
        this.statusFilter   = status;
        this.channelFilter  = channel;
        this.itemIdFilter   = itemId;
        this.itemTitleFilter = itemTitle;
        transactions.clear();
        offset = 0;
        setLoadingMore(false);
    }

    // Resets status, channel and item filters and reloads
    @Override
    public void onClearFilters() {
        // The date choice is left as it is; only the sheet's three filters go back to their
        // defaults.
        statusFilter = "All";
        channelFilter = "All";
        itemIdFilter = "";
        itemTitleFilter = "";
        transactions.clear();
        offset = 0;
        setLoadingMore(false);
    }

    // ════════════════════════════════════════════════════════════════════════════
    // onActivityCreated
    // ════════════════════════════════════════════════════════════════════════════

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the assignment already made in onCreateView, which runs before this callback.
        appLevel = ApplicationLevel.getInstance();
    }

    // ════════════════════════════════════════════════════════════════════════════
    // onCreateView
    // ════════════════════════════════════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.transactions_fragment, container, false);

        // Core views
        transactionsRecycler      = (RecyclerView) rootView.findViewById(IdRes.transactions_recycler_view);
        transactionsProgressBar   = (ProgressBar)  rootView.findViewById(IdRes.transactions_progress_bar);
        footerProgressBar         = (ProgressBar)  rootView.findViewById(IdRes.footer_progress_bar);
        totalTransactionsText     = (TextView) rootView.findViewById(IdRes.total_transactions_text_view);
        successfulTransactionsText= (TextView) rootView.findViewById(IdRes.successful_transactions_text_view);
        transactionAmountText     = (TextView) rootView.findViewById(IdRes.transaction_amount_text_view);
        affiliateCommissionText   = (TextView) rootView.findViewById(IdRes.affiliate_commission_text_view);
        noDataText                = (TextView) rootView.findViewById(IdRes.no_data_text);

        TextView   filtersBtn = rootView.findViewById(IdRes.filter_btn);
        MaterialButton applyRange = rootView.findViewById(IdRes.date_range_button);

        fromDateInput = rootView.findViewById(IdRes.from_date);
        toDateInput   = rootView.findViewById(IdRes.to_date);

        ImageView fromDateCalendar = rootView.findViewById(IdRes.from_date_calendar);
        ImageView toDateCalendar   = rootView.findViewById(IdRes.to_date_calendar);
        datePickerContainer        = rootView.findViewById(IdRes.date_picker_container);
        dateSpinner                = rootView.findViewById(IdRes.date_spinner);

        statusTagParent  = rootView.findViewById(IdRes.status_tag_parent);
        channelTagParent = rootView.findViewById(IdRes.channel_tag_parent);
        itemTagParent    = rootView.findViewById(IdRes.item_tag_parent);

        ImageView statusClear  = rootView.findViewById(IdRes.status_tag_icon);
        ImageView channelClear = rootView.findViewById(IdRes.channel_tag_icon);
        ImageView itemClear    = rootView.findViewById(IdRes.item_tag_icon);

        statusTagText  = rootView.findViewById(IdRes.status_tag_text);
        channelTagText = rootView.findViewById(IdRes.channel_tag_text);
        itemTagText    = rootView.findViewById(IdRes.item_tag_text);

        tagsScrollView = rootView.findViewById(resources.IdRes.tags_parent);

        // Header labels
        TextView totalLabel            = (TextView) rootView.findViewById(IdRes.total_transactions_label);
        TextView successfulLabel       = (TextView) rootView.findViewById(IdRes.successful_transactions_label);
        TextView transactionAmountLbl  = (TextView) rootView.findViewById(IdRes.transaction_amount_label);
        TextView affiliateCommLbl      = (TextView) rootView.findViewById(IdRes.affiliate_commission_label);
        TextView transactionsTitle     = (TextView) rootView.findViewById(IdRes.transactions);

        // Assigned here because the labels below and the spinner set up at the end of this method
        // need it before onActivityCreated runs.
        appLevel = ApplicationLevel.getInstance();
        totalLabel.setText(appLevel.getLocalizedString(StringRes.total_transactions_label, "total_transactions_label"));
        successfulLabel.setText(appLevel.getLocalizedString(StringRes.successful_transactions_label, "successful_transactions_label"));
        transactionAmountLbl.setText(appLevel.getLocalizedString(StringRes.transaction_amount_label, "transaction_amount_label"));
        affiliateCommLbl.setText(appLevel.getLocalizedString(StringRes.affiliate_commission_label, "affiliate_commission_label"));
        transactionsTitle.setText(appLevel.getLocalizedString(StringRes.transactions, "transactions"));
        filtersBtn.setText(appLevel.getLocalizedString(StringRes.filters, "filters"));

        // Date range apply button
        applyRange.setOnClickListener(v -> {
            // Both dates must be filled before a custom range is sent; a toast says which one is
            // empty.
            if (fromDateInput.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(),
                        appLevel.getLocalizedString(StringRes.from_date_empty, "from_date_empty"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (toDateInput.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(),
                        appLevel.getLocalizedString(StringRes.to_date_empty, "to_date_empty"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            transactions.clear();
            customRange = true;
            // Builds "custom-" followed by the from text, "-" and the to text, each in the
            // picker's day/month/year form. customRange set to true keeps the from/to row visible
            // after the load.
            dateFilter  = "custom-" + fromDateInput.getText() + "-" + toDateInput.getText();
            setLoadingMore(false);
        });

        // Calendar icons and date inputs open the date picker
        fromDateCalendar.setOnClickListener(v -> showDatePicker(true));
        toDateCalendar.setOnClickListener(this::onToDateCalendarClick);
        fromDateInput.setOnClickListener(this::onFromDateClick);
        toDateInput.setOnClickListener(this::onToDateClick);

        // ── Tag clear listeners ───────────────────────────────────────────────
        statusClear.setOnClickListener(this::clearStatusFilter);
        channelClear.setOnClickListener(this::clearChannelFilter);
        itemClear.setOnClickListener(this::clearItemFilter);
        // ─────────────────────────────────────────────────────────────────────

        filtersBtn.setOnClickListener(this::showFilters);

        // Column count comes from an integer resource, so it can differ by screen configuration.
        transactionsRecycler.setLayoutManager(
                new GridLayoutManager(getActivity(),
                        getResources().getInteger(IntegerRes.store_courses_columns_count_list)));

        // Must run after the views above are bound, because its listener and setupAdapter use the
        // recycler and the date container.
        setupDateSpinner();
        return rootView;
    }
}
