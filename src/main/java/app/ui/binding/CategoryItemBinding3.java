/*
 * Holds typed references to the views of a category item layout whose root is a LinearLayout.
 * inflate builds the view tree without attaching it, adds it to the parent only when asked, and
 * then passes the root to bind. bind looks up each required child by id in a fixed order and
 * builds the holder only when every lookup succeeds. If a lookup returns null, bind throws an
 * exception that names the resource of the first missing id, so a layout that drops or renames one
 * of these views fails as soon as it is bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutRes;

public final class CategoryItemBinding3 implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as container, because both come from the same
     * cast of the root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView categoryName;

    @NonNull
    public final AppCompatTextView courseCount;

    @NonNull
    public final AppCompatImageView cover;

    @NonNull
    public final MaterialCardView rootCard;

    /**
     * Not found by id: bind casts the root itself to fill this field, so it refers to the same
     * LinearLayout as rootView.
     */
    @NonNull
    public final LinearLayout container;

    private CategoryItemBinding3(@NonNull LinearLayout rootView, @NonNull AppCompatTextView categoryName,
                          @NonNull AppCompatTextView courseCount, @NonNull AppCompatImageView cover,
                          @NonNull MaterialCardView rootCard, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.courseCount = courseCount;
        this.cover = cover;
        this.rootCard = rootCard;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CategoryItemBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // The root is always inflated detached, so inflate returns the layout's own root rather
        // than the parent, and bind searches the right tree; a non-null parent still supplies the
        // layout params.
        View root = inflater.inflate(LayoutRes.item_all_category_layout, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CategoryItemBinding3 bind(@NonNull View rootView) {

        // Holds the id of the lookup in progress, so that after a break the exception can name the
        // view that was not found.
        int id;
        missingId:
        {
            id = IdRes.category_name;
            AppCompatTextView categoryName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
                break missingId;
            }

            id = IdRes.course_count;
            AppCompatTextView courseCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (courseCount == null) {
                break missingId;
            }

            id = IdRes.cover;
            AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = IdRes.root_card;
            MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            LinearLayout container = (LinearLayout) rootView;

            return new CategoryItemBinding3((LinearLayout) rootView, categoryName, courseCount, cover, rootCard,
                    container);
        }
        // Reached only through a break. For example, if category_name is found but course_count is
        // absent, id still holds IdRes.course_count, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
