/*
 * Shows a bottom sheet where the user enters a one-time code, then submits it or asks for a new
 * one. Both actions go to a listener that the host must set with setListener before any button is
 * pressed, since the click handlers call it directly. The host answers through showStatus, which
 * shows the message and submit button and hides the spinner, and it may call hideResendButton.
 * After each layout pass the sheet is forced fully expanded.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;

import material.ViewIdsExtra;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class OtpBottomSheetFragment extends BottomSheetDialogFragment {

    public interface OtpListener {
        void onSubmit(String otp);
        void onResend();
    }

    private TextView statusText;
    private EditText otpInput;
    private ProgressBar progressBar;
    private Button resendButton;
    private Button submitButton;
    private OtpListener listener;

    /**
     * Expands the sheet and sets its peek height to zero. It runs from a global layout listener
     * that is never removed, so it repeats on every layout pass.
     */
    private void configureBottomSheet() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet = dialog.findViewById(ViewIdsExtra.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    /**
     * The null check lets this be called before the view has been created.
     */
    public void hideResendButton() {
        if (resendButton != null)
            resendButton.setVisibility(View.INVISIBLE);
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called only after onCreateView, since these views are looked up there.
     */
    public void showStatus(String message) {
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.otp_bottom_sheet_dialog, container, false);

        statusText = rootView.findViewById(IdRes.otp_status_textview);
        otpInput = rootView.findViewById(IdRes.otp_edittext);
        progressBar = rootView.findViewById(IdRes.otp_progress_bar);
        resendButton = rootView.findViewById(IdRes.resend_otp_button);
        submitButton = rootView.findViewById(IdRes.submit_otp_button);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        submitButton.setText(appLevel.getLocalizedString(StringRes.submit, "submit"));
        otpInput.setHint(appLevel.getLocalizedString(StringRes.enter_otp, "enter_otp"));
        resendButton.setText(appLevel.getLocalizedString(StringRes.resend_otp, "resend_otp"));

        resendButton.setOnClickListener(v -> listener.onResend());

        submitButton.setOnClickListener(v -> {
            // Trimmed, so " 1234 " is sent as "1234"; an empty field is passed on as an empty
            // string.
            String otp = otpInput.getText().toString().trim();
            listener.onSubmit(otp);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this::configureBottomSheet);
    }
}
