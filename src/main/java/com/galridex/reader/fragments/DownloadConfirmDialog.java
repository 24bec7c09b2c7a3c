/*
 * Bottom sheet that asks the user to confirm one of three download actions, chosen by the flags
 * given to configure: an error notice, deleting a downloaded file, or canceling a download in
 * progress. configure must be called before the sheet is shown, because the flags and listener are
 * held only in memory; when Android recreates the sheet from saved state without a listener, it
 * dismisses itself. The primary button calls deleteFile or cancelDownload on the listener, or only
 * closes the sheet in error mode; the other button only closes the sheet.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.SupportInfo;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class DownloadConfirmDialog extends BottomSheetDialogFragment {

    private AppCompatTextView titleView, subtitleView;
    private MaterialButton deleteButton, cancelButton;
    /**
     * Boxed and possibly null; every check treats null the same as false.
     */
    private Boolean isDelete, isError;
    private DownloadConfirmListener listener;
    private ApplicationLevel appLevel;
    private SessionUtility session;
    private String supportEmail;

    public void configure(Boolean isDelete, Boolean isError, DownloadConfirmListener listener) {
        this.isDelete = isDelete;
        this.isError = isError;
        this.listener = listener;
    }

    @Override
    public int getTheme() {
        return StyleRes.CustomBottomSheetDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleRes.DialogStyle);
        // After recreation configure has not been called again, so there is no listener for the
        // buttons to call.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.bottomsheet_download_confirmation, container, false);

        titleView = view.findViewById(IdRes.txt_title);
        subtitleView = view.findViewById(IdRes.txt_sub_title);
        deleteButton = view.findViewById(IdRes.btn_delete);
        cancelButton = view.findViewById(IdRes.btn_cancel);
        appLevel = ApplicationLevel.getInstance();
        session = SessionUtility.getInstance(getActivity());
        // An empty organization value falls back to the default support address from SupportInfo.
        supportEmail = session.getOrgString("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = SupportInfo.supportEmail;
        }

        // Error mode is checked first, so it wins when isError and isDelete are both true.
        if (isError != null && isError) {
            deleteButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), ColorRes.colorPrimary));
            deleteButton.setText(appLevel.getLocalizedString(StringRes.got_it, "got_it"));
            cancelButton.setText(appLevel.getLocalizedString(StringRes.cancel, "cancel"));
            titleView.setText(appLevel.getLocalizedString(StringRes.download_error, "download_error"));
            // Fills the alert with the organization's downloads-per-course value and the chosen
            // support email.
            subtitleView.setText(appLevel.formatLocalizedString(StringRes.course_not_downloadable_alert, "course_not_downloadable_alert", session.getOrgString("downloadsPerCourse"), supportEmail));
        } else if (isDelete != null && isDelete) {
            deleteButton.setText(appLevel.getLocalizedString(StringRes.delete, "delete"));
            titleView.setText(appLevel.getLocalizedString(StringRes.this_file_is_already_downloaded_on_your_device, "this_file_is_already_downloaded_on_your_device"));
            subtitleView.setText(appLevel.getLocalizedString(StringRes.do_you_wish_to_delete_this_file_you_can_always_download_it_again_later, "do_you_wish_to_delete_this_file_you_can_always_download_it_again_later"));
        } else {
            deleteButton.setText(appLevel.getLocalizedString(StringRes.yes, "yes"));
            cancelButton.setText(appLevel.getLocalizedString(StringRes.no, "no"));
            titleView.setText(appLevel.getLocalizedString(StringRes.cancel_download_alert, "cancel_download_alert"));
            subtitleView.setText(appLevel.getLocalizedString(StringRes.do_you_wish_to_cancel_this_file_you_can_always_download_it_again_later, "do_you_wish_to_cancel_this_file_you_can_always_download_it_again_later"));
        }
        deleteButton.setOnClickListener(view1 -> {
            // In error mode the primary button only closes the sheet and never calls the listener.
            if (isError != null && isError) {
                dismiss();
            } else {
                if (isDelete != null && isDelete)
                    listener.deleteFile();
                else
                    listener.cancelDownload();

                dismiss();
            }
        });

        cancelButton.setOnClickListener(view1 -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Callbacks for the two confirmed actions, which the host passes in through configure.
     */
    public interface DownloadConfirmListener {
        void deleteFile();

        void cancelDownload();
    }
}
