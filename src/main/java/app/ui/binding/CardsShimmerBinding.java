package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import resources.IdRes;
import androidx.viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * A view binding for a shimmer placeholder holding four included image cards. The root doubles as
 * the shimmer view.
 */
public final class CardsShimmerBinding implements ViewBinding {
    @NonNull
    private final ShimmerFrameLayout rootView;

    @NonNull
    public final ImageCardBinding card1;

    @NonNull
    public final ImageCardBinding card2;

    @NonNull
    public final ImageCardBinding card3;

    @NonNull
    public final ImageCardBinding card4;

    @NonNull
    public final ShimmerFrameLayout shimmerView;

    private CardsShimmerBinding(@NonNull ShimmerFrameLayout rootView,
                                @NonNull ImageCardBinding card1,
                                @NonNull ImageCardBinding card2,
                                @NonNull ImageCardBinding card3,
                                @NonNull ImageCardBinding card4,
                                @NonNull ShimmerFrameLayout shimmerView) {
        this.rootView = rootView;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.shimmerView = shimmerView;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardsShimmerBinding bind(@NonNull View rootView) {
        // id keeps the last attempted ID, so the exception reports the first card that is missing.
        int id;
        missingId:
        {
            id = IdRes.card_1;
            View card1 = ViewBindings.findChildViewById(rootView, id);
            if (card1 == null) {
                break missingId;
            }
            // Each card's own bind may throw on its inner views before the next card is checked.
            ImageCardBinding binding_card1 = ImageCardBinding.bind(card1);

            id = IdRes.card_2;
            View card2 = ViewBindings.findChildViewById(rootView, id);
            if (card2 == null) {
                break missingId;
            }
            ImageCardBinding binding_card2 = ImageCardBinding.bind(card2);

            id = IdRes.card_3;
            View card3 = ViewBindings.findChildViewById(rootView, id);
            if (card3 == null) {
                break missingId;
            }
            ImageCardBinding binding_card3 = ImageCardBinding.bind(card3);

            id = IdRes.card_4;
            View card4 = ViewBindings.findChildViewById(rootView, id);
            if (card4 == null) {
                break missingId;
            }
            ImageCardBinding binding_card4 = ImageCardBinding.bind(card4);

            // The same root instance is used for both rootView and shimmerView.
            ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) rootView;

            return new CardsShimmerBinding((ShimmerFrameLayout) rootView, binding_card1,
                    binding_card2, binding_card3, binding_card4,
                    shimmerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
