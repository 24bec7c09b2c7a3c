/*
 * Binds a screen layout that holds a title, a back image, three RecyclerViews, a divider, a nested
 * scroll view and an included shimmer layout. Both inflate overloads lead into bind, which checks
 * each required view by id in a fixed order and throws an exception naming the first one that is
 * absent. The included shimmer layout gets its own CardsShimmerBinding, and the root also serves
 * as contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import resources.R;

public final class CourseViewAllBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat root;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final RecyclerView categoryList;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayoutCompat contentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * This is a binding for an included layout, not a raw view; bind creates it from the view
     * found under shimmer_layout_vertical.
     */
    @NonNull
    public final CardsShimmerBinding shimmerLayout;

    @NonNull
    public final RecyclerView subCategoryList;

    @NonNull
    public final View subDivider;

    @NonNull
    public final AppCompatTextView title;

    private CourseViewAllBinding(@NonNull LinearLayoutCompat root,
            @NonNull AppCompatImageView backButton, @NonNull RecyclerView categoryList,
            @NonNull RecyclerView list, @NonNull LinearLayoutCompat contentLayout,
            @NonNull NestedScrollView scrollView, @NonNull CardsShimmerBinding shimmerLayout,
            @NonNull RecyclerView subCategoryList, @NonNull View subDivider,
            @NonNull AppCompatTextView title) {
        this.root = root;
        this.backButton = backButton;
        this.categoryList = categoryList;
        this.list = list;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.shimmerLayout = shimmerLayout;
        this.subCategoryList = subCategoryList;
        this.subDivider = subDivider;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static CourseViewAllBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attaches nothing, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CourseViewAllBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root, which bind casts. If attaching is
        // requested it happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_any_feed_course_view_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CourseViewAllBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out here with id still set to that view's id, so the exception
        // below names it.
        missingId: {
            id = R.id.back;
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.category_list;
            RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
            if (categoryList == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // contentLayout is the root view cast, so it is the same object as root; the cast
            // throws if the layout root is not a LinearLayoutCompat.
            LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.shimmer_layout_vertical;
            View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }
            // The included view goes to CardsShimmerBinding.bind, so that class resolves its inner
            // views, not this method.
            CardsShimmerBinding binding_shimmerLayout = CardsShimmerBinding.bind(shimmerLayout);

            id = R.id.sub_category_list;
            RecyclerView subCategoryList = ViewBindings.findChildViewById(rootView, id);
            if (subCategoryList == null) {
                break missingId;
            }

            id = R.id.sub_divider;
            View subDivider = ViewBindings.findChildViewById(rootView, id);
            if (subDivider == null) {
                break missingId;
            }

            id = R.id.txt_title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only after all eight id lookups have returned views.
            return new CourseViewAllBinding((LinearLayoutCompat) rootView, backButton, categoryList,
                    list, contentLayout, scrollView, binding_shimmerLayout, subCategoryList,
                    subDivider, title);
        }
        // Runs only after a break from the block above, and turns the failing id into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
