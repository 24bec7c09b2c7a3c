/*
 * Holds twelve views of a home layout as public final fields: a collapsing app bar with a profile
 * card, notification and search buttons with a count label, an offers pager with its dot strip,
 * and several frame containers. A subclass maps the inflated tree and passes each view to the
 * protected constructor, which only stores them. The class has no variables or binding logic of
 * its own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;

public abstract class HomeToolbarBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final MaterialCardView profileCard;
    public final FrameLayout frameContainer;
    public final FrameLayout notificationsFrame;
    public final AppCompatImageButton notificationsButton;
    public final AppCompatImageButton searchButton;
    public final FrameLayout offerContainer;
    public final CoordinatorLayout parentContainer;
    public final ViewPager storeOffersPager;
    public final CollapsingToolbarLayout toolbarLayout;
    public final AppCompatTextView notificationCount;
    public final LinearLayout pagerDots;

    /**
     * The parameter order decides which mapped slot lands in which field, and StoreHomeBinding
     * passes its slots in this same order. Adding or reordering a parameter must therefore be
     * matched in every subclass call.
     */
    protected HomeToolbarBinding(Object bindingComponent, View root, int localFieldCount,
                                 AppBarLayout appBar, MaterialCardView profileCard, FrameLayout frameContainer,
                                 FrameLayout notificationsFrame, AppCompatImageButton notificationButton,
                                 AppCompatImageButton searchButton, FrameLayout offerContainer,
                                 CoordinatorLayout parentContainer, ViewPager storeOffersPager,
                                 CollapsingToolbarLayout toolbarLayout, AppCompatTextView notificationCount,
                                 LinearLayout pagerDots) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.profileCard = profileCard;
        this.frameContainer = frameContainer;
        this.notificationsFrame = notificationsFrame;
        // The parameter notificationButton is stored in the plural-named field
        // notificationsButton.
        this.notificationsButton = notificationButton;
        this.searchButton = searchButton;
        this.offerContainer = offerContainer;
        this.parentContainer = parentContainer;
        this.storeOffersPager = storeOffersPager;
        this.toolbarLayout = toolbarLayout;
        this.notificationCount = notificationCount;
        this.pagerDots = pagerDots;
    }

}
