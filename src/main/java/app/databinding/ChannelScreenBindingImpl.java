/*
 * Builds a ChannelScreenBinding from an already inflated root view. A static table maps view ids
 * to slots, mapBindings walks the hierarchy once to fill a 29-slot array, and the private
 * constructor casts each slot into the matching inherited field. After construction the binding is
 * marked dirty and a rebind is requested, but executeBindings only clears the flag because the
 * layout binds no variables or observables. mDirtyFlags is the only mutable state, and it is read
 * and written under the instance lock.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChannelScreenBindingImpl extends ChannelScreenBinding  {

    /**
     * Maps a view id to its slot in the array that mapBindings fills. Slots 0 and 1 are absent
     * because those views are found without the table. Each slot must match the index the
     * constructor reads, or the cast there fails with a ClassCastException or a field gets the
     * wrong view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 2 holds the root of the included shimmer layout; the constructor wraps it with
        // ShimmerBinding.bind instead of casting it.
        sViewsWithIds.put(app.resources2.ViewIds.shimmer_layout, 2);
        sViewsWithIds.put(app.resources2.ViewIds.search_header, 3);
        sViewsWithIds.put(app.resources2.ViewIds.normal_header, 4);
        sViewsWithIds.put(app.resources2.ViewIds.tool_bar, 5);
        sViewsWithIds.put(app.resources2.ViewIds.ib_back, 6);
        sViewsWithIds.put(app.resources2.ViewIds.ib_menu, 7);
        sViewsWithIds.put(app.resources2.ViewIds.frame_unread, 8);
        sViewsWithIds.put(app.resources2.ViewIds.ll_header, 9);
        sViewsWithIds.put(app.resources2.ViewIds.txt_channel, 10);
        sViewsWithIds.put(app.resources2.ViewIds.cvDropDown, 11);
        sViewsWithIds.put(app.resources2.ViewIds.txt_entity, 12);
        sViewsWithIds.put(app.resources2.ViewIds.ib_audio_room, 13);
        sViewsWithIds.put(app.resources2.ViewIds.headphone_anim, 14);
        sViewsWithIds.put(app.resources2.ViewIds.ib_search, 15);
        sViewsWithIds.put(app.resources2.ViewIds.ib_info, 16);
        sViewsWithIds.put(app.resources2.ViewIds.card_members, 17);
        sViewsWithIds.put(app.resources2.ViewIds.card_member_1, 18);
        sViewsWithIds.put(app.resources2.ViewIds.iv_member_1, 19);
        sViewsWithIds.put(app.resources2.ViewIds.txt_initials_member_1, 20);
        sViewsWithIds.put(app.resources2.ViewIds.card_member_2, 21);
        sViewsWithIds.put(app.resources2.ViewIds.iv_member_2, 22);
        sViewsWithIds.put(app.resources2.ViewIds.txt_initials_member_2, 23);
        sViewsWithIds.put(app.resources2.ViewIds.txt_member_count, 24);
        sViewsWithIds.put(app.resources2.ViewIds.ib_close, 25);
        sViewsWithIds.put(app.resources2.ViewIds.cvDropDownDescription, 26);
        sViewsWithIds.put(app.resources2.ViewIds.nav_view, 27);
        sViewsWithIds.put(app.resources2.ViewIds.frame_drawer, 28);
    }

    /**
     * The 29 passed to mapBindings is the array length, one more than the highest slot (28) in
     * sViewsWithIds. Adding a view at slot 29 also needs this count raised.
     */
    public ChannelScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    /**
     * Receives the filled array and hands every slot to the parent constructor. The local field
     * count is 0 because nothing in this layout is observed.
     */
    private ChannelScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root DrawerLayout and slot 1 is frameContent. The arguments follow the
        // parent's parameter order, not slot order: for example, slot 18 (card_member_1) comes
        // first as cardMemberOne.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[18]
            , (com.google.android.material.card.MaterialCardView) bindings[21]
            , (com.google.android.material.card.MaterialCardView) bindings[17]
            , (androidx.compose.ui.platform.ComposeView) bindings[11]
            , (androidx.compose.ui.platform.ComposeView) bindings[26]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (com.google.android.material.navigation.NavigationView) bindings[27]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (com.community.customeview.UnSearchAndMentionHeader) bindings[3]
            , bindings[2] != null ? app.databinding.ShimmerBinding.bind((android.view.View) bindings[2]) : null
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            );
        // The root and frameContent are found by their layout tags rather than through
        // sViewsWithIds, so those tags are cleared once read.
        this.drawerLayout.setTag(null);
        this.frameContent.setTag(null);
        // Stores this binding on the root view so it can later be recovered from the view, for
        // example with DataBindingUtil.getBinding.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass; hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then requests the rebind after the lock is
     * released.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads mDirtyFlags under the same lock that invalidateAll and executeBindings use, so a flag
     * written on another thread is seen.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered (the local field count is 0), so there is never a change
     * to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the dirty flag. There are no binding expressions, so a rebind pass changes no
     * view.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set once the parent constructor returns. The constructor's
     * invalidateAll then narrows it to 0x1, and executeBindings resets it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
