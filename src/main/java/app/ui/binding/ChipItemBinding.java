/*
 * Wraps the item_sub_category_list_layout layout, exposing its root LinearLayoutCompat, the chip
 * container and the title text. inflate creates the layout and then calls bind, which looks up
 * both child views by id and throws when either one is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutRes;

public final class ChipItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayout chipLayout;

    @NonNull
    public final AppCompatTextView titleText;

    private ChipItemBinding(
            @NonNull LinearLayoutCompat rootView, @NonNull LinearLayout chipLayout,
            @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.chipLayout = chipLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ChipItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets parent supply layout params. When
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(LayoutRes.item_sub_category_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChipItemBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on a break it still names the view that was missing.
        // With chip_layout present but txt_title absent, the message carries the txt_title
        // resource name.
        missingId: {
            id = IdRes.chip_layout;
            LinearLayout chipLayout = ViewBindings.findChildViewById(rootView, id);
            if (chipLayout == null) {
                break missingId;
            }

            id = IdRes.txt_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root itself must be a LinearLayoutCompat, or this cast throws
            // ClassCastException.
            return new ChipItemBinding((LinearLayoutCompat) rootView, chipLayout, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
