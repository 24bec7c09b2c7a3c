/*
 * Bottom sheet that lets the user pick a transaction status, a channel and an item found by name.
 * On Apply it hands these to a FilterListener, on Clear it signals the listener, and either way it
 * dismisses itself. Initial values come from the arguments and preselect the spinners, and spinner
 * changes write straight into the filter fields. Typing in the title box is debounced through a
 * Handler message that starts a SuggestionTask; its results replace the dropdown adapter, and
 * picking a suggestion sets the item id and title that Apply sends. After the view's first layout,
 * the sheet is fully expanded.
 */
package com.galridex.reader.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AutoSuggestEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import design.ViewIdsExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import resources.ArrayRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class TransactionFilterSheet extends BottomSheetDialogFragment {
    /**
     * Must be set through setFilterListener before either button is tapped, because both click
     * handlers call it without a check.
     */
    private FilterListener filterListener;
    private AutoCompleteTextView itemTitleView;
    /**
     * Backs only the first adapter, which starts empty; later results arrive in a fresh list owned
     * by each SuggestionTask.
     */
    private final List suggestions = new ArrayList();
    private SuggestionTask suggestionTask;
    private ArrayAdapter suggestionAdapter;
    /**
     * Starts as All, is replaced by the STATUS and CHANNEL arguments when arguments exist, and is
     * then overwritten by whatever the spinners select.
     */
    private String statusFilter = "All";
    private String channelFilter = "All";

    /**
     * Changed only by the arguments or by choosing a suggestion; typed text alone never changes
     * what Apply sends.
     */
    private String itemId = "";
    private String itemTitle = "";

    public interface FilterListener {
        void onApplyFilters(String status, String channel, String courseId, String packageName);
        void onClearFilters();
    }

    // Debounced lookup of title suggestions
    Handler debounceHandler = new Handler(msg -> {
        // Message 100 arrives 300 ms after the last keystroke and fetches only if the box is not
        // empty at that moment. Returning false passes the message on to the Handler's own
        // handleMessage.
        if (msg.what == 100 && !TextUtils.isEmpty(itemTitleView.getText())) {
            fetchSuggestions(itemTitleView.getText().toString());
        }

        return false;
    });


    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.transactions_bottom_sheet, container, false);

        itemTitleView = view.findViewById(IdRes.item_title);
        Spinner statusSpinner = view.findViewById(IdRes.status_spinner);
        Spinner channelSpinner = view.findViewById(IdRes.channel_spinner);
        MaterialButton clearButon = view.findViewById(IdRes.clear_filter_button);
        MaterialButton applyButton = view.findViewById(IdRes.apply_filter_button);
        TextView filtersText = view.findViewById(IdRes.filters);
        TextView statusText = view.findViewById(IdRes.status);
        TextView channelText = view.findViewById(IdRes.channel);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();

        // LOCALIZE UI TEXTS
        itemTitleView.setHint(appLevel.getLocalizedString(StringRes.item_title, "item_title"));
        clearButon.setText(appLevel.getLocalizedString(StringRes.clear_filters, "clear_filters"));
        applyButton.setText(appLevel.getLocalizedString(StringRes.apply_filters, "apply_filters"));
        filtersText.setText(appLevel.getLocalizedString(StringRes.filters, "filters"));
        statusText.setText(appLevel.getLocalizedString(StringRes.status, "status"));
        channelText.setText(appLevel.getLocalizedString(StringRes.channel, "channel"));


        Bundle args = getArguments();
        if (args != null) {
            // A key missing from the bundle yields null, which replaces the default.
            itemId = args.getString("ITEM_ID");
            statusFilter = args.getString("STATUS");
            channelFilter = args.getString("CHANNEL");
            itemTitle = args.getString("ITEM_TITLE");
        }


        applyButton.setOnClickListener(v -> {
            // itemId is passed as the courseId argument and itemTitle as packageName, following
            // the interface's parameter order.
            filterListener.onApplyFilters(statusFilter, channelFilter, itemId, itemTitle);
            dismiss();
        });

        clearButon.setOnClickListener(v -> {
            filterListener.onClearFilters();
            dismiss();
        });


        ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(getContext(), ArrayRes.transaction_channel_list, android.R.layout.simple_spinner_item);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(channelAdapter);
        // A filter value that is not in the array resource, or is null, gives -1 and leaves the
        // spinner at its default position.
        int channelPos = channelAdapter.getPosition(channelFilter);
        if (channelPos >= 0) {
            channelSpinner.setSelection(channelPos);
        }
        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                channelFilter = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> statusAdapter = ArrayAdapter.createFromResource(getContext(), ArrayRes.transaction_status_list, android.R.layout.simple_spinner_item);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
        int statusPos = statusAdapter.getPosition(statusFilter);
        if (statusPos >= 0) {
            statusSpinner.setSelection(statusPos);
        }
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusFilter = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        suggestionAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions);
        // The dropdown filters its list once two characters are typed, while the fetch itself runs
        // for any non-empty text.
        itemTitleView.setThreshold(2);
        itemTitleView.setAdapter(suggestionAdapter);
        itemTitleView.setOnItemClickListener((parent, view1, position, id) -> onSuggestionSelected(parent, view1, position, id));
        itemTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change drops the pending message and schedules a new one. Typing p, h and y
                // less than 300 ms apart therefore leads to a single lookup, for phy.
                debounceHandler.removeMessages(100);
                debounceHandler.sendEmptyMessageDelayed(100, 300L);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * Finds the dialog's sheet container and opens it fully; a peek height of 0 means the
     * collapsed state shows none of the sheet.
     */
    private void expandSheet() {
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).findViewById(ViewIdsExtra.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expand the sheet fully once it is laid out
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the sheet is expanded once, after the dialog's
                // views exist.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                expandSheet();
            }
        });
    }

    private void onSuggestionSelected(AdapterView<?> parent, View view, int position, long id) {
        // Rows are AutoSuggestEntity objects, so the chosen row supplies the id and the name used
        // as the title.
        AutoSuggestEntity obj = (AutoSuggestEntity) parent.getItemAtPosition(position);
        itemId = obj.getId();
        itemTitle = obj.getFname();
    }

    private void fetchSuggestions(String s) {
        // Cancelling the earlier task stops its onPostExecute, so a slow reply for older text
        // cannot replace suggestions for newer text.
        if (suggestionTask != null) {
            suggestionTask.cancel(true);
        }
        suggestionTask = new SuggestionTask();
        suggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s);
    }

    private class SuggestionTask extends AsyncTask<String, Void, Boolean> {
        private final List results = new ArrayList();
        @Override
        protected Boolean doInBackground(String... params) {
            return searchSuggestions(params);
        }

        /**
         * Sends the text lowercased, with onlyPublished and packages set to true. A network
         * failure or an unparsable body returns false and keeps the current dropdown. A status
         * other than 200 returns true with results empty, so the dropdown is swapped for an empty
         * list.
         */
        private Boolean searchSuggestions(String... params) {
            Map requestParams = new HashMap();
            requestParams.put("name", params[0].toLowerCase());
            requestParams.put("onlyPublished", "true");
            requestParams.put("packages", "true");

            ApiResponse suggestionResponse;
            try {
                suggestionResponse = ApiClient.doGet("courses/suggestions", requestParams);
            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
                return false;
            }

            if (suggestionResponse.getStatusCode() == 200) {
                try {
                    JSONArray result = new JSONObject(suggestionResponse.getBody()).getJSONArray("data");
                    results.clear();
                    for (int i = 0; i < result.length(); i++) {
                        AutoSuggestEntity suggestion = new AutoSuggestEntity();
                        // Each title sits in the galridex:title field of the nested
                        // galridex:resource object, and each id in _id.
                        suggestion.setFname(result.getJSONObject(i).getJSONObject("galridex:resource").getString("galridex:title"));
                        suggestion.setId(result.getJSONObject(i).getString("_id"));
                        results.add(suggestion);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean v) {
            super.onPostExecute(v);
            onSuggestionsLoaded(v);
        }

        protected void onSuggestionsLoaded(Boolean loaded) {
            // suggestionAdapter is set in onCreateView, so a null value means the view was never
            // built and nothing is shown.
            if (loaded && suggestionAdapter != null) {
                // A new adapter, since the old one lists only what its last filter pass kept.
                suggestionAdapter = new ArrayAdapter(itemTitleView.getContext(), android.R.layout.simple_dropdown_item_1line, results);
                itemTitleView.setAdapter(suggestionAdapter);
                itemTitleView.showDropDown();
            }
        }

    }
}
