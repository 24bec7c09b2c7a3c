/*
 * Bottom sheet that lets the user pick a playback speed from six fixed values, 0.75x to 2x, and
 * marks the current speed with a check icon. The caller sets the current speed and a
 * SpeedSelectionListener before the sheet's view is created. A tap reports the chosen value
 * through onSpeedSelected and dismisses the sheet, and every dismissal then reports
 * onSheetDismissed. On layout the sheet is forced fully open.
 */
package com.galridex.reader.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;

import material.ViewIdsExtra;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class SpeedSheetFragment extends BottomSheetDialogFragment {

    /**
     * Defaults to 1, so "normal" is marked when setSpeed is never called.
     */
    private float speed = 1;

    public interface SpeedSelectionListener {
        void onSpeedSelected(float speed);
        void onSheetDismissed();
    }

    private SpeedSelectionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set in onCreate so that the dialog created later already uses the bottom sheet style.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.video_speed_bottom_sheet, container, false);

        TextView speedTxt = view.findViewById(IdRes.speed0);
        TextView normalTxt = view.findViewById(IdRes.speed1);
        TextView speed2TV = view.findViewById(IdRes.speed2);
        TextView speed3TV = view.findViewById(IdRes.speed3);
        TextView speed4TV = view.findViewById(IdRes.speed4);
        TextView speed5TV = view.findViewById(IdRes.speed5);
        TextView speedTV = view.findViewById(IdRes.txt_speed);
        speedTV.setText(ApplicationLevel.getInstance().getString(StringRes.speed,"speed"));
        normalTxt.setText(ApplicationLevel.getInstance().getString(StringRes.normal,"normal"));

        ImageView speedIcon = view.findViewById(IdRes.speed_icon0);
        ImageView speedIcon1 = view.findViewById(IdRes.speed_icon1);
        ImageView speedIcon2 = view.findViewById(IdRes.speed_icon2);
        ImageView speedIcon3 = view.findViewById(IdRes.speed_icon3);
        ImageView speedIcon4 = view.findViewById(IdRes.speed_icon4);
        ImageView speedIcon5 = view.findViewById(IdRes.speed_icon5);

        // The comparisons are exact. 0.75, 1.25, 1.5 and 1.75 are exactly representable as floats,
        // so they match when passed as these literals. Any other value marks no row. Icon 5 marks
        // 1.75 and icon 4 marks 2, matching the click handlers of views speed5 and speed4.
        if (speed == 0.75f) {
            speedIcon.setImageResource(DrawableRes.ic_right_gray);
        } else if (speed == 1) {
            speedIcon1.setImageResource(DrawableRes.ic_right_gray);
        } else if (speed == 1.25f) {
            speedIcon2.setImageResource(DrawableRes.ic_right_gray);
        } else if (speed == 1.5f) {
            speedIcon3.setImageResource(DrawableRes.ic_right_gray);
        } else if (speed == 1.75f) {
            speedIcon5.setImageResource(DrawableRes.ic_right_gray);
        } else if (speed == 2) {
            speedIcon4.setImageResource(DrawableRes.ic_right_gray);
        }

        // The speed callbacks use listener without a null check, so setSpeedListener must be
        // called before the user can tap. onSpeedSelected always runs before dismiss, so it
        // precedes onSheetDismissed.
        speedTxt.setOnClickListener(v -> {
                listener.onSpeedSelected(0.75f);
                dismiss();
            }
        );

        normalTxt.setOnClickListener(v -> {
                listener.onSpeedSelected(1);
                dismiss();
            }
        );



        speed2TV.setOnClickListener(v -> onSpeed125Click(v));
        speed3TV.setOnClickListener(v -> onSpeed150Click(v));
        speed5TV.setOnClickListener(v -> onSpeed175Click(v));
        speed4TV.setOnClickListener(v -> onSpeed200Click(v));
        return view;
    }

    private void onSpeed125Click(View v) {
        listener.onSpeedSelected(1.25f);
        dismiss();
    }

    private void onSpeed150Click(View v) {
        listener.onSpeedSelected(1.5f);
        dismiss();
    }
    private void onSpeed175Click(View v) {
        listener.onSpeedSelected(1.75f);
        dismiss();
    }
    private void onSpeed200Click(View v) {
        listener.onSpeedSelected(2.0f);
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Only the dismiss callback is guarded, so a sheet shown without a listener can still be
        // closed.
        if(listener != null) {
            listener.onSheetDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is never removed, so expandSheet runs on every layout pass of this view,
        // not just the first.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandSheet);
    }

    private void expandSheet() {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog, whose sheet
        // container has the design_bottom_sheet id.
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).findViewById(ViewIdsExtra.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // A peek height of 0 along with the expanded state means the sheet opens fully instead of
        // stopping at a partial peek.
        behavior.setPeekHeight(0);
    }

    public void setSpeedListener(SpeedSelectionListener speedListener) {
        this.listener = speedListener;
    }

    /**
     * Only affects the check mark when called before onCreateView, which is the only place the
     * value is read.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
