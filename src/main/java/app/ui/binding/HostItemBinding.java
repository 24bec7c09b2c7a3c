/*
 * Binds a host item layout whose root is a MaterialCardView, giving typed access to a designation,
 * a name, a profile picture and a description text. inflate inflates the layout detached, attaches
 * it to the parent when asked, then calls bind. bind resolves four child ids in order and throws
 * with the name of the first one it cannot find. The card field is the root itself, so card and
 * the value that getRoot returns are the same object.
 */
package app.ui.binding;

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

import resources.IdRes;
import resources.LayoutRes;

public final class HostItemBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as card.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final AppCompatTextView designation;

    @NonNull
    public final AppCompatTextView name;

    @NonNull
    public final AppCompatImageView profilePic;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final AppCompatTextView txtDescription;

    private HostItemBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView designation,
                            @NonNull AppCompatTextView name, @NonNull AppCompatImageView profilePic,
                            @NonNull MaterialCardView card, @NonNull AppCompatTextView txtDescription) {
        this.rootView = rootView;
        this.designation = designation;
        this.name = name;
        this.profilePic = profilePic;
        this.card = card;
        this.txtDescription = txtDescription;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static HostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflated detached so that bind receives the card root rather than the parent.
        View root = inflater.inflate(LayoutRes.host_item, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HostItemBinding bind(@NonNull View rootView) {

        // Holds the id of the current lookup so the exception can name it after a break.
        int id;
        missingId:
        {
            id = IdRes.designation;
            AppCompatTextView designation = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (designation == null) {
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

            // Cast without an id check, and only after designation, name and profile_pic are
            // found; a root that is not a MaterialCardView throws ClassCastException here.
            MaterialCardView card = (MaterialCardView) rootView;

            id = IdRes.txt_description;
            AppCompatTextView txtDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtDescription == null) {
                break missingId;
            }

            return new HostItemBinding((MaterialCardView) rootView, designation, name, profilePic, card,
                    txtDescription);
        }
        // For example, if the first three ids are found but txt_description is missing, id is
        // IdRes.txt_description and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
