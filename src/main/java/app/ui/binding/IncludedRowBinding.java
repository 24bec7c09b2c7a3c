package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the divider row that the settings layout includes (SettingsBinding): the row has no
 * children of its own to look up.
 */
public final class IncludedRowBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private IncludedRowBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedRowBinding bind(@NonNull View rootView) {
        return new IncludedRowBinding(rootView);
    }
}
