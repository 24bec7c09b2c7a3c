/*
 * Gives typed access to the views of one category item layout: a name text, a count text, a cover
 * image and a card. inflate creates the view from the layout resource and optionally adds it to
 * the parent. bind then checks four required children by id, in order, before building the
 * instance. A missing child throws a NullPointerException carrying its resource name. rootLayout
 * and container are the same root LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import resources.IdRes;
import resources.LayoutRes;

public final class CategoryItemBinding implements ViewBinding {

    private final LinearLayout rootLayout;

    public final AppCompatTextView categoryNameText;

    public final AppCompatTextView courseCountText;

    public final AppCompatImageView coverImage;

    public final MaterialCardView rootCard;

    public final LinearLayout container;

    private CategoryItemBinding(LinearLayout rootLayout,
                                AppCompatTextView categoryNameText,
                                AppCompatTextView courseCountText,
                                AppCompatImageView coverImage,
                                MaterialCardView rootCard,
                                LinearLayout container) {
        this.rootLayout = rootLayout;
        this.categoryNameText = categoryNameText;
        this.courseCountText = courseCountText;
        this.coverImage = coverImage;
        this.rootCard = rootCard;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static CategoryItemBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating against the parent without attaching lets the inflater apply the parent's
        // layout params. The addView below attaches the view only when asked, and in that case the
        // parent must not be null.
        View view = inflater.inflate(LayoutRes.item_anyfeed_category_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static CategoryItemBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the id that failed, so
        // the message after it names the right view.
        missingId:
        {
            id = IdRes.category_name;

            AppCompatTextView categoryNameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (categoryNameText == null) {
                break missingId;
            }

            id = IdRes.course_count;

            AppCompatTextView courseCountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (courseCountText == null) {
                break missingId;
            }

            id = IdRes.cover;

            AppCompatImageView coverImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = IdRes.root_card;

            MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // Both casts are of the same root view and require it to be a LinearLayout; any other
            // root type throws ClassCastException.
            LinearLayout rootLayout = (LinearLayout) rootView;
            LinearLayout container = (LinearLayout) rootView;

            return new CategoryItemBinding(
                    rootLayout,
                    categoryNameText,
                    courseCountText,
                    coverImage,
                    rootCard,
                    container);
        }

        // Only reached through a break, so id is the id of the first missing child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
