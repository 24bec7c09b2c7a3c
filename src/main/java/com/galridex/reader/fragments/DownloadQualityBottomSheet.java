/*
 * Shows a bottom sheet where the user picks low, medium or high quality for a download, with each
 * option's size and the free storage space. onCreateView reads the item ID, title and type, the
 * preselected quality and a QUERY_DATA JSON of per-quality sizes from the arguments, and hides any
 * quality that JSON lacks. Pressing the download button checks the free space against 2.2 times
 * the chosen size and then calls either onInsufficientSpace or onDownloadRequested on the
 * listener. Any other way of closing the sheet reports onSelectionCancelled, with userChose
 * telling the two paths apart. setListener must be called before the user acts, or the button only
 * closes the sheet.
 */
package com.galridex.reader.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.DownloadUtils;

import materialres.ViewIdsExtra;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class DownloadQualityBottomSheet extends BottomSheetDialogFragment {

    private RadioButton lowRadio, mediumRadio, highRadio;
    private AppCompatTextView lowSizeText, mediumSizeText, highSizeText, availableSpaceText;
    private AppCompatCheckBox downloadSettingCheckBox;
    private MaterialButton downloadVideoButton;

    /**
     * Not saved in the arguments, so a sheet rebuilt by the system has no listener until
     * setListener is called again.
     */
    private DownloadQualityListener listener;

    private String itemId, itemTitle, itemType;

    /**
     * All zero until the arguments are parsed; a zero availableSpaceBytes turns the space check
     * off.
     */
    private long lowSizeBytes, mediumSizeBytes, highSizeBytes, availableSpaceBytes;
    private LinearLayoutCompat lowParent, mediumParent, highParent;

    private ApplicationLevel appLevel;

    /**
     * Set by the download button before it calls the listener and dismisses, so onDismiss does not
     * also report a cancel.
     */
    private boolean userChose = false;

    // ----------------------
    // Listener for callbacks
    // ----------------------
    public interface DownloadQualityListener {
        /**
         * Called from onDismiss when the sheet closes without the download button being pressed.
         */
        void onSelectionCancelled(String itemId);
        /**
         * quality is "low", "medium", "high", or "" if no option was checked; the flag is the
         * settings checkbox state.
         */
        void onDownloadRequested(String itemId, String itemTitle, String itemType, String quality, boolean downloadEnabledInSettings);
        /**
         * Sent in place of onDownloadRequested when free space is below the margin; the sheet
         * still closes.
         */
        void onInsufficientSpace(String itemId);
    }

    /**
     * Unchecks the other two so that only one quality stays selected.
     */
    private void selectMediumQuality(View v) {
        lowRadio.setChecked(false);
        mediumRadio.setChecked(true);
        highRadio.setChecked(false);
    }

    private void selectHighQuality(View v) {
        lowRadio.setChecked(false);
        mediumRadio.setChecked(false);
        highRadio.setChecked(true);
    }

    public void setListener(DownloadQualityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removing the click listener on the dialog's touch_outside view means a tap outside the
        // sheet no longer closes it.
        getDialog().getWindow().getDecorView().findViewById(ViewIdsExtra.touch_outside).setOnClickListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.download_quality_bottom_sheet, container, false);

        // Find views
        lowRadio = view.findViewById(IdRes.radio_low);
        mediumRadio = view.findViewById(IdRes.radio_medium);
        highRadio = view.findViewById(IdRes.radio_high);
        lowSizeText = view.findViewById(IdRes.size_low);
        mediumSizeText = view.findViewById(IdRes.size_medium);
        highSizeText = view.findViewById(IdRes.size_high);
        availableSpaceText = view.findViewById(IdRes.available_space_text_view);
        downloadSettingCheckBox = view.findViewById(IdRes.download_setting_checkbox);
        downloadVideoButton = view.findViewById(IdRes.download_video);
        lowParent = view.findViewById(IdRes.quality_low_parent);
        mediumParent = view.findViewById(IdRes.quality_medium_parent);
        highParent = view.findViewById(IdRes.quality_high_parent);

        // Setup data from arguments
        Bundle args = getArguments();

        appLevel = ApplicationLevel.getInstance();

        // Each label is looked up through ApplicationLevel using both a resource ID and a key
        // name.
        downloadVideoButton.setText(appLevel.getString(StringRes.download_now,"download_now"));
        lowRadio.setText(appLevel.getString(StringRes.low,"low"));
        mediumRadio.setText(appLevel.getString(StringRes.medium,"medium"));
        highRadio.setText(appLevel.getString(StringRes.high,"high"));


        // Set up download button
        downloadVideoButton.setOnClickListener(v -> {
            // Must be set before dismiss() triggers onDismiss, or a cancel would be reported as
            // well.
            userChose = true;
            String selectedQuality = "";
            long selectedSizeBytes = 0;

            if (lowRadio.isChecked()) {
                selectedQuality = "low";
                selectedSizeBytes = lowSizeBytes;
            } else if (mediumRadio.isChecked()) {
                selectedQuality = "medium";
                selectedSizeBytes = mediumSizeBytes;
            } else if (highRadio.isChecked()) {
                selectedQuality = "high";
                selectedSizeBytes = highSizeBytes;
            }

            // With no listener the sheet just closes; userChose is already true, so no cancel is
            // sent either.
            if (listener == null) {
                dismiss();
                return;
            }

            // Check if we have enough space
            double bufferBytes = selectedSizeBytes * 2.2;
            // A free space of 0, as when it was never read, skips the check and always requests
            // the download.
            if (availableSpaceBytes > 0 && availableSpaceBytes < bufferBytes) {
                listener.onInsufficientSpace(itemId);
            } else {
                listener.onDownloadRequested(itemId, itemTitle, itemType, selectedQuality, downloadSettingCheckBox.isChecked());
            }
            dismiss();
        });

        // Selecting one quality clears the others
        lowRadio.setOnClickListener(v -> {
            lowRadio.setChecked(true);
            mediumRadio.setChecked(false);
            highRadio.setChecked(false);
        });

        mediumRadio.setOnClickListener(v -> selectMediumQuality(v));

        highRadio.setOnClickListener(v -> selectHighQuality(v));
        // With no arguments the IDs stay null, sizes stay zero and the radios keep their layout
        // defaults.
        if (args != null) {
            itemId = args.getString("ITEM_ID");
            itemTitle = args.getString("ITEM_TITLE");
            itemType = args.getString("ITEM_TYPE");

            // "medium" and "high" select those options; any other value selects low. Without the
            // key, the layout's checked state is kept.
            if (args.containsKey("QUALITY")) {
                String defaultQuality = args.getString("QUALITY");
                if (defaultQuality.equals("medium")) {
                    lowRadio.setChecked(false);
                    mediumRadio.setChecked(true);
                    highRadio.setChecked(false);
                } else if (defaultQuality.equals("high")) {
                    lowRadio.setChecked(false);
                    mediumRadio.setChecked(false);
                    highRadio.setChecked(true);
                } else {
                    lowRadio.setChecked(true);
                    mediumRadio.setChecked(false);
                    highRadio.setChecked(false);
                }
            }

            try {
                // Set up quality options
                String queryData = args.getString("QUERY_DATA", "");
                JSONObject queryJSONData = new JSONObject(queryData);

                // Setup low quality option
                if (queryJSONData.has("low")) {
                    // optLong gives 0 when "size" is absent, so the row still shows, with a zero
                    // size.
                    lowSizeBytes = queryJSONData.getJSONObject("low").optLong("size");
                    lowSizeText.setText(DownloadUtils.formatBytes(lowSizeBytes));
                    lowParent.setVisibility(View.VISIBLE);
                } else {
                    lowParent.setVisibility(View.GONE);
                }
                // Setup medium quality option
                if (queryJSONData.has("medium")) {
                    mediumSizeBytes = queryJSONData.getJSONObject("medium").optLong("size");
                    mediumSizeText.setText(DownloadUtils.formatBytes(mediumSizeBytes));
                    mediumParent.setVisibility(View.VISIBLE);
                } else {
                    mediumParent.setVisibility(View.GONE);
                }

                // Setup high quality option
                if (queryJSONData.has("high")) {
                    highSizeBytes = queryJSONData.getJSONObject("high").optLong("size");
                    highSizeText.setText(DownloadUtils.formatBytes(highSizeBytes));
                    highParent.setVisibility(View.VISIBLE);
                } else {
                    highParent.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                 e.printStackTrace();
            }

            // Get available space
            availableSpaceBytes = DownloadUtils.getAvailableBytes();
            String availableSpaceFormatted = DownloadUtils.getAvailableSpaceFormatted();
            // An empty formatted string hides the available-space line instead of showing an empty
            // label.
            if (!availableSpaceFormatted.isEmpty()) {
                String availableSpaceStr = appLevel.getFormattedString(StringRes.available_space,"available_space", availableSpaceFormatted);
                availableSpaceText.setText(availableSpaceStr);
                availableSpaceText.setVisibility(View.VISIBLE);
            } else {
                availableSpaceText.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every close, including the one the download button triggers, which is why
        // userChose is checked.
        super.onDismiss(dialog);
        // Any close without a choice (back press, swipe, or the system removing the sheet) reports
        // a cancel to the listener, if one is set.
        if (!userChose && listener != null) {
            listener.onSelectionCancelled(itemId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
