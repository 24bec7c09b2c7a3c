/*
 * Declares the views and the view-model hook for a drawer screen built with data binding, as an
 * abstract base whose concrete subclass supplies every view and all the binding work. The subclass
 * calls the protected constructor with the binding component, the root view, a local field count
 * and one argument per view. Each view is stored once in a final public field, so callers use the
 * field directly instead of searching the tree. Data reaches the views only through bindViewModel,
 * which the subclass implements.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.UnScrollableViewPager;

import app.viewmodel.QuizSummaryViewModel;

/**
 * Abstract because the work tied to the layout lives in a subclass; this type fixes only the set
 * of fields and the bindViewModel signature that callers compile against.
 */
public abstract class HomeDrawerBinding extends ViewDataBinding {

    /**
     * Nothing in this class assigns it, so it stays null unless a subclass sets it; protected so
     * that subclass binding code can read it.
     */
    protected QuizSummaryViewModel viewModel;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ImageView bannerImage;

    @NonNull
    public final TextView titleText;

    /**
     * A Barrier draws nothing and sits at the outer edge of the views it references, so views
     * constrained to it follow whichever of those views extends furthest.
     */
    @NonNull
    public final Barrier titleBarrier;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout searchLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout footerFrame;

    /**
     * A ConstraintLayout Group passes its visibility to every view it references, so changing this
     * one view shows or hides all of its members together.
     */
    @NonNull
    public final Group hiddenGroup;

    /**
     * Guidelines are invisible anchors inside a ConstraintLayout; moving one moves every view
     * constrained to it.
     */
    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final UnScrollableViewPager viewPager;

    @NonNull
    public final RecyclerView itemsList;

    @NonNull
    public final View topSeparator;

    @NonNull
    public final View bottomSeparator;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final AppCompatTextView actionText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final View dividerTwo;

    @NonNull
    public final View dividerThree;

    @NonNull
    public final View dividerFour;

    @NonNull
    public final View dividerFive;

    /**
     * The first three arguments go straight to ViewDataBinding. The rest are positional and many
     * share a type, with twelve TextView and seven plain View parameters, so the compiler cannot
     * catch a swapped pair.
     */
    protected HomeDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentContainer, ImageView bannerImage, TextView titleText,
            Barrier titleBarrier, View divider, TextView subtitleText, MaterialButton actionButton,
            TextView priceText, TextView durationText, TextView ratingText, ImageView avatarImage,
            ConstraintLayout headerLayout, ConstraintLayout contentLayout,
            ConstraintLayout footerLayout, ConstraintLayout searchLayout,
            ConstraintLayout bottomLayout, MaterialCardView cardView, DrawerLayout drawerLayout,
            FrameLayout footerFrame, Group hiddenGroup, Guideline startGuideline,
            Guideline endGuideline, ImageView iconImage, FrameLayout overlayFrame,
            Barrier bottomBarrier, TextView emptyText, UnScrollableViewPager viewPager,
            RecyclerView itemsList, View topSeparator, View bottomSeparator, TextView captionText,
            TextView valueText, TextView infoText, TextView noteText, AppCompatTextView actionText,
            TextView hintText, TextView counterText, View dividerTwo, View dividerThree,
            View dividerFour, View dividerFive) {
        // Must run before the field assignments; ViewDataBinding sizes its slots for observed
        // local fields from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.bannerImage = bannerImage;
        this.titleText = titleText;
        this.titleBarrier = titleBarrier;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.priceText = priceText;
        this.durationText = durationText;
        this.ratingText = ratingText;
        this.avatarImage = avatarImage;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.searchLayout = searchLayout;
        this.bottomLayout = bottomLayout;
        this.cardView = cardView;
        this.drawerLayout = drawerLayout;
        this.footerFrame = footerFrame;
        this.hiddenGroup = hiddenGroup;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.iconImage = iconImage;
        this.overlayFrame = overlayFrame;
        this.bottomBarrier = bottomBarrier;
        this.emptyText = emptyText;
        this.viewPager = viewPager;
        this.itemsList = itemsList;
        this.topSeparator = topSeparator;
        this.bottomSeparator = bottomSeparator;
        this.captionText = captionText;
        this.valueText = valueText;
        this.infoText = infoText;
        this.noteText = noteText;
        this.actionText = actionText;
        this.hintText = hintText;
        this.counterText = counterText;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.dividerFour = dividerFour;
        this.dividerFive = dividerFive;
    }

    public abstract void bindViewModel(@Nullable QuizSummaryViewModel viewModel);
}
