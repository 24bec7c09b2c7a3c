/*
 * Holds typed references to the views of an activity layout, so callers reach them without doing
 * their own id lookups. Either inflate method builds the view tree from a layout resource and
 * hands it to bind. bind finds each required child by id in a fixed order, wraps the two included
 * sub-layouts in their own bindings and builds the instance. The first id that cannot be found
 * ends the lookup with a NullPointerException naming that resource. rootLayout and container both
 * point at the root view itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutRes;

public final class ActivityAllCategoryBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the same object as container, since both come from casting the
     * root view.
     */
    private final LinearLayoutCompat rootLayout;

    public final AppCompatImageView backButton;

    public final RecyclerView categoryList;

    public final RecyclerView list;

    public final LinearLayoutCompat container;

    public final NestedScrollView scrollView;

    public final CardsShimmerBinding shimmerLayout;

    public final TitleWithIconBinding titleLayout;

    private ActivityAllCategoryBinding(LinearLayoutCompat rootLayout,
                                       AppCompatImageView backButton,
                                       RecyclerView categoryList,
                                       RecyclerView list,
                                       LinearLayoutCompat container,
                                       NestedScrollView scrollView,
                                       CardsShimmerBinding shimmerLayout,
                                       TitleWithIconBinding titleLayout) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.categoryList = categoryList;
        this.list = list;
        this.container = container;
        this.scrollView = scrollView;
        this.shimmerLayout = shimmerLayout;
        this.titleLayout = titleLayout;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the new view stays detached and gets no layout params from a
     * parent.
     */
    public static ActivityAllCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAllCategoryBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build layout params
        // from it, while any attaching is done by the explicit addView below. When attachToParent
        // is true the parent must be non-null.
        View view = inflater.inflate(LayoutRes.activity_all_category_view_all, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityAllCategoryBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error code after it. id
        // always holds the last id tried, so after a break it names the missing view: for example
        // scroll_view when back, category_list and list were found but it was not.
        missingId:
        {
            id = IdRes.back;

            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = IdRes.category_list;

            RecyclerView categoryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (categoryList == null) {
                break missingId;
            }

            id = IdRes.list;

            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The root must itself be a LinearLayoutCompat or this cast throws ClassCastException.
            LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

            id = IdRes.scroll_view;

            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = IdRes.shimmer_layout_vertical;

            View shimmerLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayoutView == null) {
                break missingId;
            }

            // The included layout gets its own binding object, kept as shimmerLayout, before the
            // remaining lookups run.
            CardsShimmerBinding shimmerLayout = CardsShimmerBinding.bind(shimmerLayoutView);

            id = IdRes.title_layout;

            View titleLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (titleLayoutView == null) {
                break missingId;
            }

            TitleWithIconBinding titleLayout = TitleWithIconBinding.bind(titleLayoutView);

            LinearLayoutCompat container = (LinearLayoutCompat) rootView;

            return new ActivityAllCategoryBinding(rootLayout, backButton, categoryList, list, container, scrollView, shimmerLayout, titleLayout);
        }

        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
