/*
 * Binds a testimonial card layout whose root is a MaterialCardView, exposing a designation, an
 * image view named doubleColon, a name, a profile picture and the testimonial text. inflate
 * inflates the layout detached, attaches it to the parent on request, then calls bind. bind looks
 * up five child ids in a fixed order, casts the root into card between the fourth and fifth
 * lookups, and throws with the name of the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutRes;

public final class TestimonialBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as card.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final AppCompatTextView designation;

    @NonNull
    public final AppCompatImageView doubleColon;

    @NonNull
    public final AppCompatTextView name;

    @NonNull
    public final AppCompatImageView profilePic;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final AppCompatTextView txtTestimonial;

    private TestimonialBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView designation,
                               @NonNull AppCompatImageView doubleColon, @NonNull AppCompatTextView name,
                               @NonNull AppCompatImageView profilePic, @NonNull MaterialCardView card,
                               @NonNull AppCompatTextView txtTestimonial) {
        this.rootView = rootView;
        this.designation = designation;
        this.doubleColon = doubleColon;
        this.name = name;
        this.profilePic = profilePic;
        this.card = card;
        this.txtTestimonial = txtTestimonial;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static TestimonialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated detached so that bind receives the card root rather than the parent.
        View root = inflater.inflate(LayoutRes.testimonial_item, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TestimonialBinding bind(@NonNull View rootView) {

        // Holds the id of the current lookup so the exception can name it after a break.
        int id;
        missingId:
        {
            id = IdRes.designation;
            AppCompatTextView designation = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (designation == null) {
                break missingId;
            }

            id = IdRes.iv_double_colon;
            AppCompatImageView doubleColon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (doubleColon == null) {
                break missingId;
            }

            id = IdRes.name;
            AppCompatTextView name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = IdRes.profile_pic;
            AppCompatImageView profilePic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (profilePic == null) {
                break missingId;
            }

            // Reached only after the first four ids are found; a root that is not a
            // MaterialCardView throws ClassCastException here.
            MaterialCardView card = (MaterialCardView) rootView;

            id = IdRes.txt_testimonial;
            AppCompatTextView txtTestimonial = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtTestimonial == null) {
                break missingId;
            }

            return new TestimonialBinding((MaterialCardView) rootView, designation, doubleColon, name, profilePic,
                    card, txtTestimonial);
        }
        // For example, if designation is found but iv_double_colon is absent, id is
        // IdRes.iv_double_colon and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
