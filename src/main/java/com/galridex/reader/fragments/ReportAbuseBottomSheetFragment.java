/*
 * Collects free-text report in a bottom-sheet dialog and hands it to a ReportSubmitListener. The
 * listener is resolved on attach, from the parent fragment if that implements the interface,
 * otherwise from the host context. A text watcher keeps the submit button's enabled state and
 * color in step with whether the field holds any text. A submit with text disables the button and
 * passes the text to the listener; the host calls enableSubmit to allow another attempt. After
 * layout, the sheet is forced fully expanded with no peek height.
 */
package com.galridex.reader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;

import design.ViewIdsExtra;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class ReportAbuseBottomSheetFragment extends BottomSheetDialogFragment {

	private EditText reportEditText;
	private Button submitButton;
	/**
	 * Taken from the parent fragment or host activity on attach; submitting does nothing while it is unset.
	 */
	private ReportSubmitListener submitListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The parent fragment is checked first, so when both the parent fragment and the activity
		// implement the interface, the parent receives the report.
		if (getParentFragment() instanceof ReportSubmitListener) {
			submitListener = (ReportSubmitListener) getParentFragment();
		} else if (context instanceof ReportSubmitListener) {
			submitListener = (ReportSubmitListener) context;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The normal dialog style with the app's DialogStyle theme is applied before any dialog is
		// created.
		setStyle(STYLE_NORMAL, StyleRes.DialogStyle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
		View view = inflater.inflate(LayoutRes.report_abuse_bottom_sheet, container, false);
		reportEditText = (EditText) view.findViewById(IdRes.report_abuse_edit_text);
		submitButton = (Button) view.findViewById(IdRes.submit_error_button);
		// The localized lookup is given the key name as a fallback.
		submitButton.setText(applicationLevel.getLocalizedString(StringRes.submit, "submit"));


		reportEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button follows the text length: typing one character enables it in the
				// primary color, and deleting every character disables it and turns it gray.
				if (reportEditText.length() > 0) {
					submitButton.setTextColor(getResources().getColor(ColorRes.colorPrimary));
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
					submitButton.setTextColor(getResources().getColor(ColorRes.imgColorGray));
				}
			}
		});

		submitButton.setOnClickListener((view1) -> {
			// The watcher only updates the button after a text change, so until then the layout's
			// own button state applies; an empty field here shows a localized toast and submits
			// nothing.
			if (reportEditText.getText().toString().isEmpty()) {
				Toast.makeText(getActivity(), applicationLevel.getLocalizedString(StringRes.report_error_alert, "report_error_alert"), Toast
						.LENGTH_SHORT).show();
			} else if (submitListener != null) {
				// The button is disabled and dimmed before the callback, so a second tap cannot
				// resubmit the same text until enableSubmit is called.
				submitButton.setTextColor(getResources().getColor(ColorRes.colorPrimaryLight));
				submitButton.setEnabled(false);
				submitListener.submitReport(reportEditText.getText().toString());
			}
		});

		return view;
	}

	private void expandBottomSheet() {

		BottomSheetDialog d = (BottomSheetDialog) getDialog();

		FrameLayout bottomSheet = (FrameLayout) d.findViewById(ViewIdsExtra.design_bottom_sheet);
		BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		behavior.setPeekHeight(0);

	}


	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		// The layout listener stays registered, so the sheet is re-expanded after every global
		// layout pass.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						expandBottomSheet();
					}
				});
	}

	/**
	 * Restores the enabled primary-colored button after a submit; onCreateView must have run first
	 * so that submitButton is set.
	 */
	public void enableSubmit() {
		submitButton.setTextColor(getResources().getColor(ColorRes.colorPrimary));
		submitButton.setEnabled(true);
	}

	/**
	 * Implemented by the parent fragment or the host activity; receives the text exactly as typed.
	 */
	public interface ReportSubmitListener {
		void submitReport(String errorText);
	}

}
