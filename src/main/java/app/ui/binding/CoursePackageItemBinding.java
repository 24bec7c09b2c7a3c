/*
 * View binding for the item_anyfeed_package layout, giving direct references to its card, images,
 * texts and price row. inflate always inflates without attaching, optionally adds the root to the
 * parent, then hands the root to bind. bind looks up each required child in a fixed order inside a
 * labeled block; the first lookup that returns null breaks out, and the ID held at that moment
 * becomes the exception message. The binding is constructed only when every lookup succeeds.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class CoursePackageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView courseFirstImage;

    @NonNull
    public final AppCompatTextView courseFirstTitle;

    @NonNull
    public final AppCompatTextView coursePackageCount;

    @NonNull
    public final AppCompatTextView courseRating;

    @NonNull
    public final AppCompatImageView courseSecondImage;

    @NonNull
    public final AppCompatTextView courseSecondTitle;

    @NonNull
    public final AppCompatTextView courseUserCount;

    @NonNull
    public final AppCompatTextView discount;

    @NonNull
    public final AppCompatTextView discountPercent;

    @NonNull
    public final AppCompatTextView heading;

    /**
     * Found under the ll_price ID, which does not match the field name.
     */
    @NonNull
    public final LinearLayoutCompat priceLayout;

    @NonNull
    public final AppCompatTextView moreCourses;

    @NonNull
    public final AppCompatTextView price;

    /**
     * Looked up as a child with the root_card ID, so it is a card inside the root LinearLayout,
     * not the root itself.
     */
    @NonNull
    public final MaterialCardView rootCard;

    /**
     * Set from the same cast of rootView as rootLayout, so both fields always hold one object.
     */
    @NonNull
    public final LinearLayout rootLayoutCopy;

    private CoursePackageItemBinding(@NonNull LinearLayout rootLayout,
            @NonNull AppCompatImageView courseFirstImage, @NonNull AppCompatTextView courseFirstTitle,
            @NonNull AppCompatTextView coursePackageCount, @NonNull AppCompatTextView courseRating,
            @NonNull AppCompatImageView courseSecondImage, @NonNull AppCompatTextView courseSecondTitle,
            @NonNull AppCompatTextView courseUserCount, @NonNull AppCompatTextView discount,
            @NonNull AppCompatTextView discountPercent, @NonNull AppCompatTextView heading,
            @NonNull LinearLayoutCompat priceLayout, @NonNull AppCompatTextView moreCourses,
            @NonNull AppCompatTextView price, @NonNull MaterialCardView rootCard,
            @NonNull LinearLayout rootLayoutCopy) {
        this.rootLayout = rootLayout;
        this.courseFirstImage = courseFirstImage;
        this.courseFirstTitle = courseFirstTitle;
        this.coursePackageCount = coursePackageCount;
        this.courseRating = courseRating;
        this.courseSecondImage = courseSecondImage;
        this.courseSecondTitle = courseSecondTitle;
        this.courseUserCount = courseUserCount;
        this.discount = discount;
        this.discountPercent = discountPercent;
        this.heading = heading;
        this.priceLayout = priceLayout;
        this.moreCourses = moreCourses;
        this.price = price;
        this.rootCard = rootCard;
        this.rootLayoutCopy = rootLayoutCopy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CoursePackageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params from it, while attachToParent=false
        // in this call keeps the view detached; attaching happens below so bind always receives
        // the layout's own root rather than the parent.
        View root = inflater.inflate(resources.LayoutRes.item_anyfeed_package, parent, false);
        // A true flag with a null parent reaches parent.addView and throws NullPointerException,
        // so callers that attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoursePackageItemBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; after a break it names the first view that was
        // not found.
        int id;
        // Each failed lookup breaks out of this block to the throw below and skips the remaining
        // lookups; for example, if course_rating is absent, three lookups succeed, id is left at
        // course_rating, and the message names that resource.
        missingId: {
            id = resources.IdRes.course_first_image;
            // findChildViewById searches the views beneath rootView, so the root's own ID is never
            // matched here.
            AppCompatImageView courseFirstImage = ViewBindings.findChildViewById(rootView, id);
            if (courseFirstImage == null) {
                break missingId;
            }

            id = resources.IdRes.course_first_title;
            AppCompatTextView courseFirstTitle = ViewBindings.findChildViewById(rootView, id);
            if (courseFirstTitle == null) {
                break missingId;
            }

            id = resources.IdRes.course_package_count;
            AppCompatTextView coursePackageCount = ViewBindings.findChildViewById(rootView, id);
            if (coursePackageCount == null) {
                break missingId;
            }

            id = resources.IdRes.course_rating;
            AppCompatTextView courseRating = ViewBindings.findChildViewById(rootView, id);
            if (courseRating == null) {
                break missingId;
            }

            id = resources.IdRes.course_second_image;
            AppCompatImageView courseSecondImage = ViewBindings.findChildViewById(rootView, id);
            if (courseSecondImage == null) {
                break missingId;
            }

            id = resources.IdRes.course_second_title;
            AppCompatTextView courseSecondTitle = ViewBindings.findChildViewById(rootView, id);
            if (courseSecondTitle == null) {
                break missingId;
            }

            id = resources.IdRes.course_user_count;
            AppCompatTextView courseUserCount = ViewBindings.findChildViewById(rootView, id);
            if (courseUserCount == null) {
                break missingId;
            }

            id = resources.IdRes.discount;
            AppCompatTextView discount = ViewBindings.findChildViewById(rootView, id);
            if (discount == null) {
                break missingId;
            }

            id = resources.IdRes.discount_percent;
            AppCompatTextView discountPercent = ViewBindings.findChildViewById(rootView, id);
            if (discountPercent == null) {
                break missingId;
            }

            id = resources.IdRes.heading;
            AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }

            id = resources.IdRes.ll_price;
            LinearLayoutCompat priceLayout = ViewBindings.findChildViewById(rootView, id);
            if (priceLayout == null) {
                break missingId;
            }

            id = resources.IdRes.more_courses;
            AppCompatTextView moreCourses = ViewBindings.findChildViewById(rootView, id);
            if (moreCourses == null) {
                break missingId;
            }

            id = resources.IdRes.price;
            AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = resources.IdRes.root_card;
            MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            LinearLayout rootLayoutCopy = (LinearLayout) rootView;

            // Arguments follow the constructor's parameter order; the same rootView is passed
            // twice, once as rootLayout and once as rootLayoutCopy.
            return new CoursePackageItemBinding((LinearLayout) rootView, courseFirstImage,
                    courseFirstTitle, coursePackageCount, courseRating, courseSecondImage,
                    courseSecondTitle, courseUserCount, discount, discountPercent, heading,
                    priceLayout, moreCourses, price, rootCard, rootLayoutCopy);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
