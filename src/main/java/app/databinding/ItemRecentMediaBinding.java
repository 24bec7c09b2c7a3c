/*
 * Wraps the card layout of one recent-media item, exposing its image and its selection indicator
 * through plain view binding rather than data binding. inflate creates the view and defers to
 * bind. bind finds both children by id, and if one is absent it fails at once with that view's
 * resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import com.google.android.material.card.MaterialCardView;

public final class ItemRecentMediaBinding implements ViewBinding {

    @NonNull
    private final MaterialCardView root;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatImageView selectIndicator;

    private ItemRecentMediaBinding(
            @NonNull final MaterialCardView root,
            @NonNull final AppCompatImageView imageView,
            @NonNull final AppCompatImageView selectIndicator) {
        this.root = root;
        this.imageView = imageView;
        this.selectIndicator = selectIndicator;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }

    @NonNull
    public static ItemRecentMediaBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // The parent is passed for layout params but attaching is done by hand, so parent has to
        // be non-null when attachToParent is true.
        final View root = inflater.inflate(LayoutIds.item_recent_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecentMediaBinding bind(@NonNull View rootView) {
        // viewId always holds the id being checked, so after a failed lookup it names the missing
        // view. For example, if iv_image is found but iv_select_unselect is not, the message
        // carries the latter's resource name.
        int viewId = ViewIds.iv_image;
        final AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (imageView != null) {
            viewId = ViewIds.iv_select_unselect;
            final AppCompatImageView selectIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (selectIndicator != null) {
                // The root itself is cast, so a layout whose root is not a MaterialCardView fails
                // here with ClassCastException.
                return new ItemRecentMediaBinding((MaterialCardView) rootView, imageView, selectIndicator);
            }
        }
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
