/*
 * Shows a bottom sheet listing video quality options from the fragment arguments, checks the
 * current one, and reports a different pick to a QualityListener. The arguments supply the
 * "QUALITY" label and the "QUALITY_URLS" list of FiltersEntity. The adapter binds each entry to a
 * row, and a row tap moves the check flag to it, calls onQualitySelected and closes the sheet. A
 * global layout listener keeps the sheet fully expanded, and a configuration change dismisses it.
 * Every dismissal ends with onSheetDismissed.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.FiltersEntity;

import java.util.ArrayList;

import design.ViewIdsExtra;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class QualityBottomSheet extends BottomSheetDialogFragment {

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing on rotation or another configuration change closes the sheet instead of
        // rebuilding it; the listener still gets onSheetDismissed through onDismiss.
        if(getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Host callbacks: onQualitySelected fires only for a pick that differs from the current label,
     * and onSheetDismissed fires on each close.
     */
    public interface QualityListener {
        void onQualitySelected(FiltersEntity filtersEntity);

        void onSheetDismissed();
    }

    private QualityListener listener;
    /**
     * Unchecked FiltersEntity list from the arguments; the adapter indexes into it, and row taps
     * rewrite its check flags.
     */
    private ArrayList items;
    /**
     * Current quality label; a tapped row whose label equals it, ignoring case, closes the sheet
     * without a callback.
     */
    private String selectedLabel;

    /**
     * Opens the dialog's sheet container fully; a peek height of 0 means a collapsed sheet shows
     * nothing.
     */
    private void expandSheet() {
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(ViewIdsExtra.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    public void setListener(QualityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is applied before super.onCreate so the dialog created afterwards picks up
        // this theme.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.video_quality_bottom_sheet, container, false);
        RecyclerView mRecyclerView = view.findViewById(IdRes.course_items_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        Bundle arguments = getArguments();
        // Both the label and the list are read here, before the adapter is attached, so they are
        // in place when the RecyclerView first asks for rows.
        if (arguments != null) {
            selectedLabel = arguments.getString("QUALITY");
            items = (ArrayList) arguments.getSerializable("QUALITY_URLS");
        }
        mRecyclerView.setAdapter(new QualityAdapter());
        ((TextView)view.findViewById(IdRes.txt_quality)).setText(ApplicationLevel.getInstance().getLocalizedString(StringRes.quality, "quality"));
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Notifies the host before the base class finishes the dismissal, whatever closed the
        // sheet.
        if (listener != null) {
            listener.onSheetDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Each layout pass calls expandSheet again, because the listener is never removed during
        // the view's life.
        vto.addOnGlobalLayoutListener(() -> {
            expandSheet();
        });
    }

    private class QualityAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            QualityViewHolder qualityViewHolder = (QualityViewHolder) holder;
            qualityViewHolder.bind((FiltersEntity) items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the video_quality_item layout, whose ids the holder looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.video_quality_item, parent, false);
            return new QualityViewHolder(view);
        }
    }

    private class QualityViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView checkIcon;

        private QualityViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(IdRes.quality_label);
            checkIcon = itemView.findViewById(IdRes.checked_icon);
        }

        public void bind(FiltersEntity filtersEntity) {
            label.setText(filtersEntity.getLabel());
            // INVISIBLE keeps the icon's width, so every label starts at the same position.
            if (filtersEntity.isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(v -> onItemClick(filtersEntity, v));
        }

        private void onItemClick(FiltersEntity filtersEntity, View v) {
            // A tap on the current quality just closes the sheet; for example "720p" and "720P"
            // count as the same label.
            if(selectedLabel.equalsIgnoreCase(filtersEntity.getLabel())) {
                dismiss();
                return;
            }
            // With no listener the check flags are left unchanged and the sheet closes.
            if (listener == null) {
                dismiss();
                return;
            }
            // Unchecks every entry before marking the tapped one, so only one row shows the check
            // icon on the next bind.
            for (FiltersEntity entity : (ArrayList<FiltersEntity>) items) {
                entity.setChecked(false);
            }
            filtersEntity.setChecked(true);
            selectedLabel = filtersEntity.getLabel();
            // The host gets onQualitySelected first, then onSheetDismissed when dismiss leads to
            // onDismiss.
            listener.onQualitySelected(filtersEntity);
            dismiss();
        }
    }
}
