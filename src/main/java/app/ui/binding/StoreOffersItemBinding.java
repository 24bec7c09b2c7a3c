/*
 * Gives typed access to the store offers item layout through plain view binding. inflate builds
 * the tree detached and adds it to a parent if asked, then bind finds five children by ID in a
 * fixed order. The two included layouts are wrapped in their own NoContentBinding and
 * TitleLayoutBinding. A missing view stops the lookup and throws with that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class StoreOffersItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final DotsIndicator indicator;

    /**
     * A binding of an included layout rather than a view; the layout_no_content include is bound
     * as a NoContentBinding.
     */
    @NonNull public final NoContentBinding offerInfo;

    @NonNull public final LinearLayout offerContainer;

    @NonNull public final ViewPager storeOffersPager;

    /**
     * Likewise, the title_layout include is wrapped as a TitleLayoutBinding.
     */
    @NonNull public final TitleLayoutBinding titleLayout;

    private StoreOffersItemBinding(@NonNull LinearLayout rootView,
            @NonNull DotsIndicator indicator, @NonNull NoContentBinding offerInfo,
            @NonNull LinearLayout offerContainer, @NonNull ViewPager storeOffersPager,
            @NonNull TitleLayoutBinding titleLayout) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.offerInfo = offerInfo;
        this.offerContainer = offerContainer;
        this.storeOffersPager = storeOffersPager;
        this.titleLayout = titleLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreOffersItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so bind gets this layout's root. When attachToParent is true, parent
        // must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(resources.LayoutRes.item_anyfeed_store_offers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoreOffersItemBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out to the error path with id still set to the missing view's
        // ID; finishing the block returns the binding.
        missingId: {
            id = resources.IdRes.dots_indicator;
            DotsIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = resources.IdRes.layout_no_content;
            // The include is found as a plain View first and bound only after the null check, so a
            // missing include is reported like any other view.
            View offerInfo = ViewBindings.findChildViewById(rootView, id);
            if (offerInfo == null) {
                break missingId;
            }
            NoContentBinding binding_offerInfo = NoContentBinding.bind(offerInfo);

            id = resources.IdRes.offer_container;
            LinearLayout offerContainer = ViewBindings.findChildViewById(rootView, id);
            if (offerContainer == null) {
                break missingId;
            }

            id = resources.IdRes.store_offers_pager;
            ViewPager storeOffersPager = ViewBindings.findChildViewById(rootView, id);
            if (storeOffersPager == null) {
                break missingId;
            }

            id = resources.IdRes.title_layout;
            View titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }
            TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

            // Casts the root to LinearLayout; a root of another type fails here with
            // ClassCastException.
            return new StoreOffersItemBinding((LinearLayout) rootView, indicator,
                    binding_offerInfo, offerContainer, storeOffersPager,
                    binding_titleLayout);
        }
        // Example: with dots_indicator present but layout_no_content absent, the second lookup
        // breaks out, the message names layout_no_content, and the later views are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
