/*
 * Wraps the small image attachment layout, a FrameLayout root holding an image, a count label and
 * a plain View, using view binding rather than data binding. inflate creates the view unattached,
 * adds it to the parent only when asked, and then hands the root to bind. bind looks up each
 * required child by id in a fixed order, and a missing child stops the lookup and throws with that
 * child's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageAttachmentSmallBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the passed root to FrameLayout to fill it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView ivImage;

    @NonNull
    public final AppCompatTextView txtCount;

    @NonNull
    public final View viewBlack;

    private ImageAttachmentSmallBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageView ivImage, @NonNull AppCompatTextView txtCount,
            @NonNull View viewBlack) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.txtCount = txtCount;
        this.viewBlack = viewBlack;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageAttachmentSmallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still lets the view take layout params from parent, and it
        // makes inflate return the new root rather than the parent, which is what bind needs.
        View root = inflater.inflate(app.resources2.LayoutIds.item_image_attachment_small, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageAttachmentSmallBinding bind(@NonNull View rootView) {
        // Holds the last id tried, so when the labeled block exits early it names the view that
        // was missing.
        int id;
        // A break jumps past the return to the error path. The block returns normally only when
        // all three views are found.
        missingId: {
            id = app.resources2.ViewIds.iv_image;
            AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = app.resources2.ViewIds.txt_count;
            AppCompatTextView txtCount = ViewBindings.findChildViewById(rootView, id);
            if (txtCount == null) {
                break missingId;
            }

            id = app.resources2.ViewIds.view_black;
            View viewBlack = ViewBindings.findChildViewById(rootView, id);
            if (viewBlack == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so bind throws ClassCastException for a root of any
            // other type.
            return new ImageAttachmentSmallBinding((FrameLayout) rootView, ivImage, txtCount,
                    viewBlack);
        }
        // Turns the numeric id into its resource name so the message names the view; for example,
        // a missing txt_count view is reported by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
