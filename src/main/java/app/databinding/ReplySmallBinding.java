/*
 * Wraps the small reply layout, a MaterialCardView holding an image and an initials label, with
 * view binding. inflate creates the card unattached, adds it to the parent only when asked, and
 * passes it to bind. bind looks up both children by id and throws with the resource name of the
 * first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class ReplySmallBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the passed root to MaterialCardView, so any other root type
     * throws ClassCastException.
     */
    @NonNull
    private final MaterialCardView rootCard;

    @NonNull
    public final AppCompatImageView ivImage;

    @NonNull
    public final AppCompatTextView txtInitials;

    private ReplySmallBinding(@NonNull MaterialCardView rootCard,
            @NonNull AppCompatImageView ivImage, @NonNull AppCompatTextView txtInitials) {
        this.rootCard = rootCard;
        this.ivImage = ivImage;
        this.txtInitials = txtInitials;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static ReplySmallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return the card itself, not the parent, which
        // is what bind needs.
        View root = inflater.inflate(app.resources2.LayoutIds.item_reply_small, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReplySmallBinding bind(@NonNull View rootView) {
        // Keeps the last id tried so the error path can name the missing view.
        int id;
        // Each missing child breaks out to the throw below; the return runs only when both are
        // found.
        missingId: {
            id = app.resources2.ViewIds.iv_image;
            AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = app.resources2.ViewIds.txt_initials;
            AppCompatTextView txtInitials = ViewBindings.findChildViewById(rootView, id);
            if (txtInitials == null) {
                break missingId;
            }

            return new ReplySmallBinding((MaterialCardView) rootView, ivImage, txtInitials);
        }
        // Converts the numeric id into its resource name for the message; for example, a missing
        // txt_initials is reported by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
