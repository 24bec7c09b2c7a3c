package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.m_2;

/**
 * Data binding base for a layout with a single text view and no variables.
 */
public abstract class TitleBinding extends m_2 {
    @NonNull public final AppCompatTextView textView;

    protected TitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
