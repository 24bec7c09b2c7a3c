/*
 * Binds an image card layout whose root is a LinearLayout; it offers only bind and no inflate.
 * bind looks up the cover image, the placeholder layout and the card by id, and stops at the first
 * missing one with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import res.IdRes;

public final class ImageCardBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView cover;

    @NonNull
    public final RelativeLayout placeholder;

    @NonNull
    public final MaterialCardView rootCard;

    /**
     * The same object as the root view, exposed again as a public field.
     */
    @NonNull
    public final LinearLayout rootLayout;

    private ImageCardBinding(
            @NonNull LinearLayout rootView, @NonNull AppCompatImageView cover,
            @NonNull RelativeLayout placeholder, @NonNull MaterialCardView rootCard,
            @NonNull LinearLayout rootLayout) {
        this.rootView = rootView;
        this.cover = cover;
        this.placeholder = placeholder;
        this.rootCard = rootCard;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.cover;
            AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            // The placeholder field is filled from the image_root id, not from an id of its own
            // name.
            id = IdRes.image_root;
            RelativeLayout placeholder = ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            id = IdRes.root_card;
            MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // rootLayout is not looked up; the root itself is reused. A root that is not a
            // LinearLayout therefore fails with ClassCastException here, after all three lookups
            // have succeeded.
            LinearLayout rootLayout = (LinearLayout) rootView;

            return new ImageCardBinding((LinearLayout) rootView, cover, placeholder, rootCard,
                    rootLayout);
        }
        // Reached only by a break, when id still holds the id whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
