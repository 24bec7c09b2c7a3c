/*
 * Holds typed references to the views of the channel screen layout, such as the drawer root,
 * header buttons, member avatar cards and Compose drop-downs, so callers reach them through fields
 * instead of lookups. The class is abstract: ChannelScreenBindingImpl resolves each view once and
 * passes it to the protected constructor, which only stores it. Every field is final, so one
 * binding instance keeps pointing at the same view objects for its whole life. No data variables
 * are declared, so the binding serves only for view access.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.community.customeview.UnSearchAndMentionHeader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

public abstract class ChannelScreenBinding extends ViewDataBinding {

    @NonNull
    public final MaterialCardView cardMemberOne;

    @NonNull
    public final MaterialCardView cardMemberTwo;

    @NonNull
    public final MaterialCardView cardMembers;

    @NonNull
    public final ComposeView cvDropDown;

    @NonNull
    public final ComposeView cvDropDownDescription;

    /**
     * Root of the layout: the Impl passes slot 0 of its mapped view array here.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * Unlike most fields, this view has no entry in the Impl's id table; it comes from slot 1 of
     * the mapped array, which mapBindings fills without that table.
     */
    @NonNull
    public final FrameLayout frameContent;

    @NonNull
    public final FrameLayout frameDrawer;

    @NonNull
    public final FrameLayout frameUnread;

    @NonNull
    public final LottieAnimationView headphoneAnim;

    @NonNull
    public final AppCompatImageButton ibAudioRoom;

    @NonNull
    public final AppCompatImageButton ibBack;

    @NonNull
    public final AppCompatImageButton ibClose;

    @NonNull
    public final AppCompatImageButton ibInfo;

    @NonNull
    public final AppCompatImageButton ibMenu;

    @NonNull
    public final ImageButton ibSearch;

    @NonNull
    public final AppCompatImageView ivMemberOne;

    @NonNull
    public final AppCompatImageView ivMemberTwo;

    @NonNull
    public final LinearLayoutCompat llHeader;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final AppBarLayout normalHeader;

    @NonNull
    public final UnSearchAndMentionHeader searchHeader;

    public final ShimmerBinding shimmerLayout;

    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final AppCompatTextView txtChannel;

    @NonNull
    public final AppCompatTextView txtEntity;

    @NonNull
    public final AppCompatTextView txtInitialsMemberOne;

    @NonNull
    public final AppCompatTextView txtInitialsMemberTwo;

    @NonNull
    public final AppCompatTextView txtMemberCount;

    /**
     * Takes the base-class arguments, then one view per field in the same order as the fields.
     * Several neighbouring parameters share a type (five AppCompatImageButtons in a row, then five
     * AppCompatTextViews at the end), so a swapped argument still compiles but binds the wrong
     * view.
     */
    protected ChannelScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialCardView cardMemberOne, MaterialCardView cardMemberTwo,
            MaterialCardView cardMembers, ComposeView cvDropDown, ComposeView cvDropDownDescription,
            DrawerLayout drawerLayout, FrameLayout frameContent, FrameLayout frameDrawer,
            FrameLayout frameUnread,
            LottieAnimationView headphoneAnim, AppCompatImageButton ibAudioRoom,
            AppCompatImageButton ibBack, AppCompatImageButton ibClose, AppCompatImageButton ibInfo,
            AppCompatImageButton ibMenu, ImageButton ibSearch, AppCompatImageView ivMemberOne,
            AppCompatImageView ivMemberTwo, LinearLayoutCompat llHeader, NavigationView navView,
            AppBarLayout normalHeader, UnSearchAndMentionHeader searchHeader,
            ShimmerBinding shimmerLayout, Toolbar toolBar, AppCompatTextView txtChannel,
            AppCompatTextView txtEntity, AppCompatTextView txtInitialsMemberOne,
            AppCompatTextView txtInitialsMemberTwo, AppCompatTextView txtMemberCount) {
        // The base class gets the component, root and observable-field count before any view field
        // is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardMemberOne = cardMemberOne;
        this.cardMemberTwo = cardMemberTwo;
        this.cardMembers = cardMembers;
        this.cvDropDown = cvDropDown;
        this.cvDropDownDescription = cvDropDownDescription;
        this.drawerLayout = drawerLayout;
        this.frameContent = frameContent;
        this.frameDrawer = frameDrawer;
        this.frameUnread = frameUnread;
        this.headphoneAnim = headphoneAnim;
        this.ibAudioRoom = ibAudioRoom;
        this.ibBack = ibBack;
        this.ibClose = ibClose;
        this.ibInfo = ibInfo;
        this.ibMenu = ibMenu;
        this.ibSearch = ibSearch;
        this.ivMemberOne = ivMemberOne;
        this.ivMemberTwo = ivMemberTwo;
        this.llHeader = llHeader;
        this.navView = navView;
        this.normalHeader = normalHeader;
        this.searchHeader = searchHeader;
        this.shimmerLayout = shimmerLayout;
        this.toolBar = toolBar;
        this.txtChannel = txtChannel;
        this.txtEntity = txtEntity;
        this.txtInitialsMemberOne = txtInitialsMemberOne;
        this.txtInitialsMemberTwo = txtInitialsMemberTwo;
        this.txtMemberCount = txtMemberCount;
    }
}
