/*
 * Wraps a feed-section layout whose root is a LinearLayoutCompat, resolving a list, two included
 * sub-layouts, a view-all label and a view-more button into final fields. inflate builds the view
 * tree and passes it to bind. bind looks up each required child by ID in a fixed order and returns
 * a fully populated binding or throws on the first missing view. Each included layout is wrapped
 * in its own binding, so callers reach its children through shimmerLayout and titleLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAnyfeedCourseBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayoutCompat containerLayout;

    /**
     * Holds a binding for an included layout rather than a view; the root of that binding is the
     * view found under IdRes.shimmer_layout.
     */
    @NonNull
    public final ShimmerFrameBinding shimmerLayout;

    @NonNull
    public final TitleWithIconBinding titleLayout;

    @NonNull
    public final AppCompatTextView viewAll;

    @NonNull
    public final MaterialButton viewMoreBtn;

    private ItemAnyfeedCourseBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull RecyclerView list, @NonNull LinearLayoutCompat containerLayout,
            @NonNull ShimmerFrameBinding shimmerLayout, @NonNull TitleWithIconBinding titleLayout,
            @NonNull AppCompatTextView viewAll, @NonNull MaterialButton viewMoreBtn) {
        this.rootView = rootView;
        this.list = list;
        this.containerLayout = containerLayout;
        this.shimmerLayout = shimmerLayout;
        this.titleLayout = titleLayout;
        this.viewAll = viewAll;
        this.viewMoreBtn = viewMoreBtn;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAnyfeedCourseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the root takes layout params from parent without
        // being added. Attaching is done by hand afterwards, which needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(LayoutRes.item_anyfeed_course, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAnyfeedCourseBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this labeled block while id still holds the ID being
        // searched, so the code after it reports the first missing view. For example, if list is
        // found but view_all is not, the message names view_all.
        missingId: {
            id = IdRes.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Not looked up: this is the root itself, so containerLayout and getRoot() return the
            // same object. The cast runs before the later lookups, so a root of another type fails
            // with ClassCastException.
            LinearLayoutCompat containerLayout = (LinearLayoutCompat) rootView;

            id = IdRes.shimmer_layout;
            View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }
            ShimmerFrameBinding binding_shimmerLayout = ShimmerFrameBinding.bind(shimmerLayout);

            id = IdRes.title_layout;
            View titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }
            TitleWithIconBinding binding_titleLayout = TitleWithIconBinding.bind(titleLayout);

            id = IdRes.view_all;
            AppCompatTextView viewAll = ViewBindings.findChildViewById(rootView, id);
            if (viewAll == null) {
                break missingId;
            }

            id = IdRes.view_more_btn;
            MaterialButton viewMoreBtn = ViewBindings.findChildViewById(rootView, id);
            if (viewMoreBtn == null) {
                break missingId;
            }

            return new ItemAnyfeedCourseBinding((LinearLayoutCompat) rootView, list, containerLayout,
                    binding_shimmerLayout, binding_titleLayout, viewAll, viewMoreBtn);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its readable
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
