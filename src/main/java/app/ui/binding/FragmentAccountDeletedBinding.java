/*
 * View binding for the fragment_account_deleted layout, exposing its top icon, cancel text and
 * description text. inflate always inflates detached, adds the root to parent only when asked,
 * then calls bind. bind finds the three children by ID in order and throws NullPointerException
 * naming the first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAccountDeletedBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView cancelText;

    @NonNull
    public final AppCompatTextView descriptionText;

    private FragmentAccountDeletedBinding(@NonNull RelativeLayout rootLayout,
            @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView cancelText,
            @NonNull AppCompatTextView descriptionText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.cancelText = cancelText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentAccountDeletedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens on the next lines, and a
        // true flag with a null parent fails at parent.addView.
        View root = inflater.inflate(resources.LayoutRes.fragment_account_deleted, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccountDeletedBinding bind(@NonNull View rootView) {
        int id;
        // Each null result breaks to the throw with id still set to the failed lookup; for
        // example, a layout lacking txt_cancel passes the ic_icon_top lookup and stops at
        // txt_cancel.
        missingId: {
            id = resources.IdRes.ic_icon_top;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = resources.IdRes.txt_cancel;
            AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = resources.IdRes.txt_description;
            AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws ClassCastException.
            return new FragmentAccountDeletedBinding((RelativeLayout) rootView, iconImage,
                    cancelText, descriptionText);
        }
        // The numeric ID is turned into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
