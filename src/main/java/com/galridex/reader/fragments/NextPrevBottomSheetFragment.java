/*
 * Shows a bottom-sheet dialog with "next" and "previous" labels and reports taps and dismissal to
 * a NextPrevListener. The label texts come from the "NEXT_LABEL" and "PREV_LABEL" arguments. The
 * host supplies the listener through setListener. After the content view is laid out, the sheet is
 * forced fully open with no peek height. A configuration change dismisses the dialog, and that
 * dismissal reaches the listener through onDismiss.
 */
package com.galridex.reader.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import design.ViewIdsExtra;

import resources.IdRes;
import resources.LayoutRes;

public class NextPrevBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Set only through setListener and not restored with saved state. onDismiss checks it for
     * null, but the click handlers call it directly, so it must be set before a label can be
     * tapped.
     */
    private NextPrevListener listener;

    private void expandBottomSheet() {

        BottomSheetDialog d = (BottomSheetDialog) getDialog();

        // The sheet container is found by its design id inside the dialog, and
        // BottomSheetBehavior.from reads the behavior attached to it.
        FrameLayout bottomSheet = (FrameLayout) d.findViewById(ViewIdsExtra.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With the state set to expanded and a peek height of zero, there is no partly shown
        // collapsed height for the sheet to rest at.
        behavior.setPeekHeight(0);

    }

    public void setListener(NextPrevListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getDialog can return null when no dialog is showing, so the dismiss call is guarded.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.next_prev_bottom_shteet, container, false);
        TextView nextLabel = (TextView) view.findViewById(IdRes.next_item_label);
        TextView prevLabel = (TextView) view.findViewById(IdRes.prev_item_label);

        Bundle data = getArguments();

        if(data != null) {
            nextLabel.setText(data.getString("NEXT_LABEL"));
            prevLabel.setText(data.getString("PREV_LABEL"));
        }

        nextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextClicked();
            }
        });

        prevLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onPrevClicked();
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(listener != null) {
            listener.onSheetDismissed();
        }

        // The listener hears about the dismissal before the base class finishes tearing the dialog
        // down.
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // The listener is never removed, so expandBottomSheet runs again on every global layout
        // pass of this view.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        expandBottomSheet();
                    }
                });
    }

    public interface NextPrevListener {
        void onNextClicked();

        void onPrevClicked();

        void onSheetDismissed();
    }
}
