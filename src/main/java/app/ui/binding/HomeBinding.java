/*
 * Binds the home screen layout, whose root is a DrawerLayout, into a single holder of typed
 * references to its navigation, drawer, image, container and cart footer views. The one-argument
 * inflate calls the three-argument form with no parent and no attachment; that form inflates
 * detached, attaches on request, then calls bind. bind checks eleven child ids in a fixed order
 * and stops at the first one it cannot find, throwing with that resource name, so a layout missing
 * several of them reports only the earliest. drawerLayout is not looked up, because it is the root
 * itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutRes;

public final class HomeBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as drawerLayout.
     */
    @NonNull
    private final DrawerLayout root;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final MaterialButton checkoutButton;

    /**
     * Refers to the root view rather than to a child found by id.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final FrameLayout frameDrawer;

    @NonNull
    public final FrameLayout frameImages;

    @NonNull
    public final AppCompatImageView coverOne;

    @NonNull
    public final AppCompatImageView coverTwo;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final RelativeLayout cartFooter;

    @NonNull
    public final AppCompatTextView cartPrice;

    @NonNull
    public final AppCompatTextView cartTitle;

    private HomeBinding(@NonNull DrawerLayout root, @NonNull BottomNavigationView bottomNavigation,
                        @NonNull MaterialButton checkoutButton, @NonNull DrawerLayout drawerLayout,
                        @NonNull FrameLayout frameContainer, @NonNull FrameLayout frameDrawer,
                        @NonNull FrameLayout frameImages, @NonNull AppCompatImageView coverOne,
                        @NonNull AppCompatImageView coverTwo, @NonNull NavigationView navView,
                        @NonNull RelativeLayout cartFooter, @NonNull AppCompatTextView cartPrice,
                        @NonNull AppCompatTextView cartTitle) {
        this.root = root;
        this.bottomNavigation = bottomNavigation;
        this.checkoutButton = checkoutButton;
        this.drawerLayout = drawerLayout;
        this.frameContainer = frameContainer;
        this.frameDrawer = frameDrawer;
        this.frameImages = frameImages;
        this.coverOne = coverOne;
        this.coverTwo = coverTwo;
        this.navView = navView;
        this.cartFooter = cartFooter;
        this.cartPrice = cartPrice;
        this.cartTitle = cartTitle;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return root;
    }

    /**
     * With a null parent the root is inflated without a parent's layout params and is not attached
     * anywhere; the caller places it, for example as activity content.
     */
    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Always inflated detached, so bind receives the layout's own root and not the parent,
        // which inflating with attachment would return.
        View root = inflater.inflate(LayoutRes.activity_home, parent, false);
        // When attachToParent is true, parent must be non-null here, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {

        // Tracks the id being looked up; after a break it names the missing view in the exception.
        int id;
        missingId:
        {
            id = IdRes.bottom_navigation;
            BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            id = IdRes.btn_checkout;
            MaterialButton checkoutButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (checkoutButton == null) {
                break missingId;
            }

            // The root is cast instead of looked up, so a root that is not a DrawerLayout throws
            // ClassCastException here. That only happens once bottom_navigation and btn_checkout
            // have both been found.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = IdRes.frame_container;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = IdRes.frame_drawer;
            FrameLayout frameDrawer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameDrawer == null) {
                break missingId;
            }

            id = IdRes.frame_images;
            FrameLayout frameImages = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameImages == null) {
                break missingId;
            }

            id = IdRes.iv_cover_1;
            AppCompatImageView coverOne = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (coverOne == null) {
                break missingId;
            }

            id = IdRes.iv_cover_2;
            AppCompatImageView coverTwo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (coverTwo == null) {
                break missingId;
            }

            id = IdRes.nav_view;
            NavigationView navView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            id = IdRes.rl_cart_footer;
            RelativeLayout cartFooter = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (cartFooter == null) {
                break missingId;
            }

            id = IdRes.txt_cart_price;
            AppCompatTextView cartPrice = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (cartPrice == null) {
                break missingId;
            }

            id = IdRes.txt_cart_title;
            AppCompatTextView cartTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (cartTitle == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed; the root is cast again to fill the
            // private root field.
            return new HomeBinding((DrawerLayout) rootView, bottomNavigation, checkoutButton, drawerLayout,
                    frameContainer, frameDrawer, frameImages, coverOne, coverTwo, navView, cartFooter, cartPrice,
                    cartTitle);
        }
        // For example, if every id before nav_view is found and nav_view is absent, id equals
        // IdRes.nav_view when control lands here, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
