package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galridex.reader.activity.CoursePdfPlayerActivity;

import resources.IdRes;
import resources.LayoutRes;

/**
 * Asks for an optional note when the learner bookmarks a page of a PDF, then hands the bookmark
 * to the player: "Save" with the typed note, "Skip" without one.
 */
public class BookmarkNoteDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.dialog_bookmark_note, container, false);
        EditText noteInput = root.findViewById(IdRes.bookmark_note_input);
        Button saveButton = root.findViewById(IdRes.bookmark_note_save);
        Button skipButton = root.findViewById(IdRes.bookmark_note_skip);
        saveButton.setOnClickListener(v -> addBookmark(noteInput.getText().toString().trim()));
        skipButton.setOnClickListener(v -> addBookmark(""));
        return root;
    }

    private void addBookmark(String notes) {
        if (getActivity() instanceof CoursePdfPlayerActivity) {
            ((CoursePdfPlayerActivity) getActivity()).addBookmark(notes, true);
        }
        dismiss();
    }
}
