/*
 * Shows a bottom sheet that lists caption options passed in the fragment arguments, marks the
 * checked one, and reports a new choice to a registered listener. onCreateView reads the "CAPTION"
 * label and the "CAPTIONS" list from the arguments. The adapter binds each FiltersEntity to a row,
 * and a row tap moves the check flag, calls the listener and closes the sheet. The sheet is forced
 * fully open after each layout pass, and a configuration change closes it. Each dismissal calls
 * onSheetDismissed, so a selection produces onCaptionSelected followed by onSheetDismissed.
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

public class CaptionsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Host callbacks; the boolean given to onCaptionSelected is true when the chosen entry has a
     * non-empty language key and false when the key is empty.
     */
    public interface CaptionListener {
        void onCaptionSelected(FiltersEntity filtersEntity, boolean ordinal);
        void onSheetDismissed();
    }

    private CaptionListener listener;
    /**
     * Unchecked list of FiltersEntity taken from the arguments; row taps change the check flags on
     * these same objects in place.
     */
    private ArrayList items;
    /**
     * Label of the current choice, compared case-insensitively with a tapped row's label to decide
     * whether the tap changes anything.
     */
    private String selectedLabel;

    /**
     * Finds the dialog's sheet container by id and opens it fully; a peek height of 0 leaves no
     * partly visible resting height if the sheet collapses.
     */
    private void expandSheet() {
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(ViewIdsExtra.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    public void setListener(CaptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closing on a configuration change means a rotation removes the sheet rather than
        // re-laying it out; onDismiss still notifies the listener.
        if(getDialog() != null) {
            getDialog().dismiss();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the dialog built later in the lifecycle uses this theme.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.captions_bottom_sheet, container, false);
        RecyclerView recyclerView = view.findViewById(IdRes.captions_list);
        ((TextView)view.findViewById(IdRes.captions_label)).setText(ApplicationLevel.getInstance().getLocalizedString(StringRes.captions, "captions"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        Bundle arguments = getArguments();
        // Both values come from the arguments; the list is cast without checks, so it must hold
        // FiltersEntity objects for the casts in onBindViewHolder.
        if (arguments != null) {
            selectedLabel = arguments.getString("CAPTION");
            items = (ArrayList) arguments.getSerializable("CAPTIONS");
        }
        recyclerView.setAdapter(new CaptionAdapter());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for any dismissal path, including row taps, back presses and outside touches,
        // before the base class tears the dialog down.
        if (listener != null) {
            listener.onSheetDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // This listener stays registered, so the sheet is pushed back to the expanded state after
        // every layout pass of the view.
        vto.addOnGlobalLayoutListener(() -> {
            expandSheet();
        });
    }

    private class CaptionAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CaptionViewHolder captionViewHolder = (CaptionViewHolder) holder;
            captionViewHolder.bind((FiltersEntity) items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses the video quality row layout, which is why the holder looks up the
            // quality_label and checked_icon ids.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.video_quality_item, parent, false);
            return new CaptionViewHolder(view);
        }
    }

    private class CaptionViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView checkIcon;

        private CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(IdRes.quality_label);
            checkIcon = itemView.findViewById(IdRes.checked_icon);
        }

        public void bind(FiltersEntity filtersEntity) {
            label.setText(filtersEntity.getLabel());
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether or
            // not a row is checked.
            if (filtersEntity.isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(v -> onItemClick(filtersEntity, v));
        }

        private void onItemClick(FiltersEntity filtersEntity, View v) {
            // Tapping the current choice only closes the sheet; for example a selectedLabel of
            // "English" matches a row labelled "english", and no callback fires.
            if(selectedLabel.equalsIgnoreCase(filtersEntity.getLabel())) {
                dismiss();
                return;
            }
            // Without a listener the check flags are left as they were, because nothing would act
            // on the new choice.
            if (listener == null) {
                dismiss();
                return;
            }
            // Clears every entry before checking the tapped one, so exactly one entry ends up
            // checked.
            for (FiltersEntity entity : (ArrayList<FiltersEntity>) items) {
                entity.setChecked(false);
            }
            filtersEntity.setChecked(true);
            selectedLabel = filtersEntity.getLabel();
            // getLanguageKey must return a non-null string here; an empty key passes false, and
            // any other key passes true.
            if(filtersEntity.getLanguageKey().isEmpty()) {
                listener.onCaptionSelected(filtersEntity,false);
            } else {
                listener.onCaptionSelected(filtersEntity,true);
            }
            // dismiss triggers onDismiss, so the listener receives onSheetDismissed right after
            // onCaptionSelected.
            dismiss();
        }
    }
}
