/*
 * Shows a bottom sheet saying the certificate is locked, with localized title and button texts and
 * an optional subtitle taken from the "TITLE" argument. Both buttons only close the sheet, and
 * nothing is reported back to the caller.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class CertificateLockedSheet extends BottomSheetDialogFragment {

    /**
     * The dialog is built with the theme returned here; because this method is overridden, the
     * theme passed to setStyle in onCreate is stored but not returned from here.
     */
    @Override
    public int getTheme() {
        return StyleRes.CustomBottomSheetDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL keeps the standard dialog frame, and this runs after super.onCreate, before
        // the dialog is created.
        this.setStyle(DialogFragment.STYLE_NORMAL, StyleRes.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.bottomsheet_certificate_locked, container, false);

        AppCompatTextView title = view.findViewById(IdRes.txt_title);
        AppCompatTextView subTitle = view.findViewById(IdRes.txt_sub_title);
        MaterialButton btnResumeLearning = view.findViewById(IdRes.btn_resume_learning);
        MaterialButton btnLater = view.findViewById(IdRes.btn_cancel);

        // Each text falls back to the given key name when getLocalizedString has no localized
        // value.
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        title.setText(applicationLevel.getLocalizedString(StringRes.certificate_is_locked, "certificate_is_locked"));
        btnResumeLearning.setText(applicationLevel.getLocalizedString(StringRes.resume_learning, "resume_learning"));
        btnLater.setText(applicationLevel.getLocalizedString(StringRes.later, "later"));

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing or empty "TITLE" hides the subtitle with GONE so it takes no space;
            // otherwise the argument text replaces the layout's text.
            if (TextUtils.isEmpty(arguments.getString("TITLE")))
                subTitle.setVisibility(View.GONE);
            else subTitle.setText(arguments.getString("TITLE"));
        } else {
            subTitle.setVisibility(View.GONE);
        }

        // Both buttons only dismiss the sheet; no callback or navigation runs from either.
        btnResumeLearning.setOnClickListener(v -> dismiss());

        btnLater.setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
