/*
 * Wraps the highlights_text_view layout, whose root is a single AppCompatTextView, so the binding
 * exposes that one view twice: as the root and as textView. Both inflate overloads go through
 * bind, which needs no id lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class HighlightsTextViewBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    @NonNull
    public final AppCompatTextView textView;

    private HighlightsTextViewBinding(@NonNull AppCompatTextView rootView,
            @NonNull AppCompatTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static HighlightsTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HighlightsTextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(resources.LayoutRes.highlights_text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HighlightsTextViewBinding bind(@NonNull View rootView) {
        // Fails with a NullPointerException whose message is "rootView" before any cast is
        // attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other view type fails this cast with a ClassCastException; textView and
        // rootView end up as the same object.
        AppCompatTextView textView = (AppCompatTextView) rootView;

        return new HighlightsTextViewBinding((AppCompatTextView) rootView, textView);
    }
}
