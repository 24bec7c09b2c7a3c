/*
 * Binds four card sub-layouts under a ShimmerFrameLayout root. There is no inflate method, so the
 * caller passes an already inflated view to bind. bind finds the four cards by id in order, wraps
 * the first in ThumbnailBinding and the other three in ImageCardBinding, and builds the instance
 * through the private constructor. A missing card throws a NullPointerException naming its
 * resource. rootLayout and container are both the root view.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import resources.IdRes;

public final class ShimmerCardsBinding implements ViewBinding {

    private final ShimmerFrameLayout rootLayout;

    public final ThumbnailBinding cardFirst;

    public final ImageCardBinding cardSecond;

    public final ImageCardBinding cardThird;

    public final ImageCardBinding cardFourth;

    public final ShimmerFrameLayout container;

    private ShimmerCardsBinding(ShimmerFrameLayout rootLayout,
                                ThumbnailBinding cardFirst,
                                ImageCardBinding cardSecond,
                                ImageCardBinding cardThird,
                                ImageCardBinding cardFourth,
                                ShimmerFrameLayout container) {
        this.rootLayout = rootLayout;
        this.cardFirst = cardFirst;
        this.cardSecond = cardSecond;
        this.cardThird = cardThird;
        this.cardFourth = cardFourth;
        this.container = container;
    }

    @Override
    public ShimmerFrameLayout getRoot() {
        return rootLayout;
    }

    public static ShimmerCardsBinding bind(View rootView) {
        int id;
        // id tracks the card being looked up, so a break leaves it naming the first card not
        // found: for example card_3 when cards 1 and 2 exist.
        missingId:
        {
            id = IdRes.card_1;

            View cardFirstView = ViewBindings.findChildViewById(rootView, id);
            if (cardFirstView == null) {
                break missingId;
            }

            // Each found card is wrapped before the next lookup. If a later card is missing, the
            // bindings already built are dropped when the exception is thrown.
            ThumbnailBinding cardFirst = ThumbnailBinding.bind(cardFirstView);

            id = IdRes.card_2;

            View cardSecondView = ViewBindings.findChildViewById(rootView, id);
            if (cardSecondView == null) {
                break missingId;
            }

            ImageCardBinding cardSecond = ImageCardBinding.bind(cardSecondView);

            id = IdRes.card_3;

            View cardThirdView = ViewBindings.findChildViewById(rootView, id);
            if (cardThirdView == null) {
                break missingId;
            }

            ImageCardBinding cardThird = ImageCardBinding.bind(cardThirdView);

            id = IdRes.card_4;

            View cardFourthView = ViewBindings.findChildViewById(rootView, id);
            if (cardFourthView == null) {
                break missingId;
            }

            ImageCardBinding cardFourth = ImageCardBinding.bind(cardFourthView);

            // The root must be a ShimmerFrameLayout, or these casts throw ClassCastException.
            ShimmerFrameLayout rootLayout = (ShimmerFrameLayout) rootView;
            ShimmerFrameLayout container = (ShimmerFrameLayout) rootView;

            return new ShimmerCardsBinding(
                    rootLayout,
                    cardFirst,
                    cardSecond,
                    cardThird,
                    cardFourth,
                    container);
        }

        // Reached only through a break; the message carries the full resource name of the missing
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
