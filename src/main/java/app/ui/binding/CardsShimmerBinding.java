/*
 * Binds a shimmer placeholder layout made of four included card layouts. bind finds each card root
 * by id under rootView and then wraps it in an ImageCardBinding, so every card must pass both this
 * lookup and ImageCardBinding's own binding. The outer root must be a ShimmerFrameLayout; it is
 * returned by getRoot() and also exposed as shimmerView.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import resources.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardsShimmerBinding implements ViewBinding {
    @NonNull
    private final ShimmerFrameLayout rootView;

    /**
     * Binding for the card found under card_1; item2 to item4 correspond to card_2 to card_4 in
     * the same way.
     */
    @NonNull
    public final ImageCardBinding item1;

    @NonNull
    public final ImageCardBinding item2;

    @NonNull
    public final ImageCardBinding item3;

    @NonNull
    public final ImageCardBinding item4;

    @NonNull
    public final ShimmerFrameLayout shimmerView;

    private CardsShimmerBinding(@NonNull ShimmerFrameLayout rootView,
                                @NonNull ImageCardBinding item1,
                                @NonNull ImageCardBinding item2,
                                @NonNull ImageCardBinding item3,
                                @NonNull ImageCardBinding item4,
                                @NonNull ShimmerFrameLayout shimmerView) {
        this.rootView = rootView;
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.shimmerView = shimmerView;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardsShimmerBinding bind(@NonNull View rootView) {
        // id is set before each card lookup so that the error after the labeled block names the
        // card that was not found. A card is bound only after its own null check passes.
        int id;
        missingId:
        {
            id = IdRes.card_1;
            View item1 = ViewBindings.findChildViewById(rootView, id);
            if (item1 == null) {
                break missingId;
            }
            // Any exception thrown by ImageCardBinding.bind propagates from here as it is, not
            // through the missing-id message below.
            ImageCardBinding binding_card1 = ImageCardBinding.bind(item1);

            id = IdRes.card_2;
            View item2 = ViewBindings.findChildViewById(rootView, id);
            if (item2 == null) {
                break missingId;
            }
            ImageCardBinding binding_card2 = ImageCardBinding.bind(item2);

            id = IdRes.card_3;
            View item3 = ViewBindings.findChildViewById(rootView, id);
            if (item3 == null) {
                break missingId;
            }
            ImageCardBinding binding_card3 = ImageCardBinding.bind(item3);

            id = IdRes.card_4;
            View item4 = ViewBindings.findChildViewById(rootView, id);
            if (item4 == null) {
                break missingId;
            }
            ImageCardBinding binding_card4 = ImageCardBinding.bind(item4);

            // The root is cast rather than looked up, and only after all four cards are bound; a
            // root of another type throws ClassCastException here.
            ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) rootView;

            return new CardsShimmerBinding((ShimmerFrameLayout) rootView, binding_card1,
                    binding_card2, binding_card3, binding_card4,
                    shimmerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
