/*
 * Gives typed access to the views of the activity_community layout: a frame container, an
 * animation view, an image button, a pager layout with tabs and a ViewPager, a toolbar and a
 * title. Both inflate overloads end in bind, which looks up the eight child views one at a time
 * and builds the binding only when every lookup succeeds. The first missing id stops the search
 * and becomes a NullPointerException naming that id. Fields are final and set once, so a binding
 * reflects the views present when bind ran.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import res.IdRes;
import res.LayoutRes;

public final class CommunityActivityBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final LottieAnimationView headphoneAnimation;

    @NonNull
    public final AppCompatImageButton audioRoomButton;

    @NonNull
    public final LinearLayoutCompat pagerLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final AppCompatTextView txtTitle;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Several fields take names that differ from their layout ids: headphone_anim fills
     * headphoneAnimation, ib_audio_room fills audioRoomButton, ll_pager fills pagerLayout and tabs
     * fills tabLayout.
     */
    private CommunityActivityBinding(
            @NonNull RelativeLayout rootView, @NonNull FrameLayout frameContainer,
            @NonNull LottieAnimationView headphoneAnim, @NonNull AppCompatImageButton ibAudioRoom,
            @NonNull LinearLayoutCompat llPager, @NonNull TabLayout tabs,
            @NonNull Toolbar toolBar, @NonNull AppCompatTextView txtTitle,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.headphoneAnimation = headphoneAnim;
        this.audioRoomButton = ibAudioRoom;
        this.pagerLayout = llPager;
        this.tabLayout = tabs;
        this.toolBar = toolBar;
        this.txtTitle = txtTitle;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommunityActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view afterwards keeps parent's layout params on the root
        // while attachment is decided here; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutRes.activity_community, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommunityActivityBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and id holds the current one, so if both tabs and
        // view_pager were absent the error would name tabs, the first to fail.
        missingId: {
            id = IdRes.frame_container;
            // findChildViewById searches below rootView, so each match must be a descendant of it.
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = IdRes.headphone_anim;
            LottieAnimationView headphoneAnim = ViewBindings.findChildViewById(rootView, id);
            if (headphoneAnim == null) {
                break missingId;
            }

            id = IdRes.ib_audio_room;
            AppCompatImageButton ibAudioRoom = ViewBindings.findChildViewById(rootView, id);
            if (ibAudioRoom == null) {
                break missingId;
            }

            id = IdRes.ll_pager;
            LinearLayoutCompat llPager = ViewBindings.findChildViewById(rootView, id);
            if (llPager == null) {
                break missingId;
            }

            id = IdRes.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = IdRes.tool_bar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = IdRes.txt_title;
            AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = IdRes.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView is cast to RelativeLayout, so a root of a different class throws
            // ClassCastException even when all eight children exist.
            return new CommunityActivityBinding((RelativeLayout) rootView, frameContainer,
                    headphoneAnim, ibAudioRoom, llPager, tabs, toolBar, txtTitle, viewPager);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
