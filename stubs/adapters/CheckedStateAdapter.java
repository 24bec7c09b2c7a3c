package adapters;

import android.widget.CompoundButton;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

/** The data-binding adapter for a compound button's checked state, under the name the code keeps. */
public final class CheckedStateAdapter {
    private CheckedStateAdapter() {
    }

    public static void setChecked(CompoundButton view, boolean checked) {
        CompoundButtonBindingAdapter.setChecked(view, checked);
    }
}
