/*
 * Bottom sheet for adding, editing or removing the note on the current page's bookmark in a
 * CoursePdfPlayerActivity, which must host it because every action casts getActivity() to that
 * class. onCreateView finds the views, and onViewCreated fills them from the activity's current
 * bookmark id and notes, then wires the buttons. The cancel button's label decides what it does:
 * the localized "remove" deletes the bookmark, and any other label just closes the sheet. Saving
 * passes the note text, and whether a bookmark already exists, back to the activity.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.utility.GenUtil;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class QuizHeaderBindingBase extends BottomSheetDialogFragment {
    private AppCompatTextView noteTitleView;
    private AppCompatImageButton editButton;
    private AppCompatEditText noteEditText;
    private MaterialButton cancelButton;
    private MaterialButton submitButton;
    private ApplicationLevel appLevel;
    /**
     * Runs on every global layout to keep the sheet fully expanded with a zero peek height, so
     * collapsing leaves no visible strip.
     */
    private void adjustBottomSheet() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    /**
     * isNewBookmark is true when the current id is null or empty and false otherwise; the sheet
     * closes after handing over the typed text.
     */
    private void saveBookmark(View view) {
        String currentBookmarkId = ((CoursePdfPlayerActivity)getActivity()).getCurrentBookmarkId();
        Boolean isNewBookmark = TextUtils.isEmpty(currentBookmarkId) ? true : false;
        ((CoursePdfPlayerActivity)getActivity()).addBookmark(noteEditText.getText().toString(), isNewBookmark);
        dismiss();
    }

    /**
     * setupInitialState sets the "remove" label only for a page that already has a bookmark; after
     * enableEditing the label reads cancel, so the click only closes the sheet.
     */
    private void removeBookmark(View view) {
        // Check if text is remove
        if (cancelButton.getText().toString().equals(appLevel.getLocalizedString(StringRes.remove, "remove"))) {
            ((CoursePdfPlayerActivity)getActivity()).deleteBookmark(false);
        }
        // Dismiss the dialog
        dismiss();
    }

    /**
     * Switches an existing note into edit mode: the field becomes editable with focus and
     * keyboard, the labels change to edit wording, and the edit button hides so that this runs
     * once.
     */
    private void enableEditing(View view) {
        noteEditText.setEnabled(true);
        noteEditText.requestFocus();
        GenUtil.instance.showKeyboard(noteEditText, getActivity());
        noteTitleView.setText(appLevel.getLocalizedString(StringRes.edit_bookmarked_note, "edit_bookmarked_note"));
        cancelButton.setText(appLevel.getLocalizedString(StringRes.cancel, "cancel"));
        submitButton.setText(appLevel.getLocalizedString(StringRes.save_changes, "save_changes"));
        editButton.setVisibility(View.GONE);
    }

    /**
     * There are three cases. A bookmark with notes shows the note with the cursor at its end, plus
     * the edit button. A bookmark without notes leaves the field editable and empty. No bookmark
     * leaves the field editable and hides the edit button. Only the two bookmark cases set the
     * cancel label to remove.
     */
    private void setupInitialState() {
        String currentBookmarkNotes = ((CoursePdfPlayerActivity)getActivity()).getCurrentBookmarkNotes();
        String currentBookmarkId = ((CoursePdfPlayerActivity)getActivity()).getCurrentBookmarkId();
        submitButton.setText(appLevel.getLocalizedString(StringRes.done, "done"));

        // Check if current page is in bookmarked
        if (!TextUtils.isEmpty(currentBookmarkId)) {
            if (!TextUtils.isEmpty(currentBookmarkNotes)) {
                noteEditText.setText(currentBookmarkNotes);
                noteEditText.setSelection(currentBookmarkNotes.length());
                editButton.setVisibility(View.VISIBLE);
                noteTitleView.setText(appLevel.getLocalizedString(StringRes.bookmarked_note, "bookmarked_note"));
            } else {
                noteEditText.setEnabled(true);
                noteTitleView.setText(appLevel.getLocalizedString(StringRes.bookmarked_note, "this_page_is_bookmarked"));
            }
            cancelButton.setText(appLevel.getLocalizedString(StringRes.remove, "remove"));
        } else {
            noteEditText.setEnabled(true);
            noteTitleView.setText(appLevel.getLocalizedString(StringRes.this_page_is_bookmarked, "this_page_is_bookmarked"));
            cancelButton.setText(appLevel.getLocalizedString(StringRes.cancel, "cancel"));
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the custom bottom-sheet style to the dialog.
     */
    @Override
    public int getTheme() {
        return StyleRes.CustomBottomSheetDialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.bottomsheet_add_remove_bookmark, container, false);
        // appLevel is set here, before onViewCreated reads it.
        appLevel = ApplicationLevel.getInstance();

        // Initialize the views
        noteTitleView = view.findViewById(IdRes.txt_title);
        editButton = view.findViewById(IdRes.ib_edit);
        noteEditText = view.findViewById(IdRes.add_edit_bookmark_edit_text);
        cancelButton = view.findViewById(IdRes.btn_cancel);
        submitButton = view.findViewById(IdRes.btn_submit);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view field is already set.
        setupInitialState();

        // Set BottomSheet to be expanded by default
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
          adjustBottomSheet();
        });

        submitButton.setOnClickListener(view1 -> {
           saveBookmark(view1);
        });

        cancelButton.setOnClickListener(view1 -> {
           removeBookmark(view1);
        });

        editButton.setOnClickListener(view1 -> {
           enableEditing(view1);
        });
    }
}
