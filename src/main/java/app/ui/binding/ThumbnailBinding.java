/*
 * Wraps an already inflated view tree, offering only bind, whose root is a LinearLayoutCompat
 * holding a card with id thumbnail_root and an image with id cover. The root is exposed twice,
 * through getRoot and as containerLayout, and bind throws naming the first required id it cannot
 * find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import resources.R;

public final class ThumbnailBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat root;

    @NonNull
    public final AppCompatImageView cover;

    /**
     * Same object as the root returned by getRoot.
     */
    @NonNull
    public final LinearLayoutCompat containerLayout;

    @NonNull
    public final MaterialCardView thumbnail;

    private ThumbnailBinding(@NonNull LinearLayoutCompat root, @NonNull AppCompatImageView cover,
            @NonNull LinearLayoutCompat containerLayout, @NonNull MaterialCardView thumbnail) {
        this.root = root;
        this.cover = cover;
        this.containerLayout = containerLayout;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static ThumbnailBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup so that a break reports the right view.
        missingId: {
            id = R.id.cover;
            // Lookups search the root's descendants, so cover must be a child view and not the
            // root itself.
            AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            // Taken from the root itself with no null check; the cast throws if the root is a
            // different layout type.
            LinearLayoutCompat containerLayout = (LinearLayoutCompat) rootView;

            id = R.id.thumbnail_root;
            MaterialCardView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            return new ThumbnailBinding((LinearLayoutCompat) rootView, cover, containerLayout,
                    thumbnail);
        }
        // Reached only when cover or thumbnail_root is absent; the message uses the resource name
        // of whichever was missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
