/*
 * Fills HomeToolbarBinding's twelve view fields from a layout whose root is a LinearLayoutCompat,
 * and it has no variables. The public constructor has mapBindings collect the root and the twelve
 * id-found children into a thirteen-slot array. The private constructor passes those slots in the
 * parent's parameter order, keeps the root in mboundView0 and sets one dirty bit. executeBindings
 * only clears that bit, so after the first pass hasPendingBindings returns false until
 * invalidateAll runs again.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class StoreHomeBinding extends HomeToolbarBinding {

    /**
     * Each child id maps to one slot from 1 to 12, and slot 0 is the root. viewPagerCountDots ends
     * up in pagerDots, and frame_container ends up in frameContainer.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    private final LinearLayoutCompat mboundView0;

    static {
        sViewsWithIds.put(IdRes.card_profile_pic, 1);
        sViewsWithIds.put(IdRes.frame_notifications, 2);
        sViewsWithIds.put(IdRes.ib_notifications, 3);
        sViewsWithIds.put(IdRes.txt_notification_count, 4);
        sViewsWithIds.put(IdRes.ib_search, 5);
        sViewsWithIds.put(IdRes.parent_container, 6);
        sViewsWithIds.put(IdRes.app_bar, 7);
        sViewsWithIds.put(IdRes.toolbar_layout, 8);
        sViewsWithIds.put(IdRes.offer_container, 9);
        sViewsWithIds.put(IdRes.store_offers_pager, 10);
        sViewsWithIds.put(IdRes.viewPagerCountDots, 11);
        sViewsWithIds.put(IdRes.frame_container, 12);
    }

    public StoreHomeBinding(DataBindingComponent bindingComponent, View root) {
        // 13 is the array length: the root plus twelve ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private StoreHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows HomeToolbarBinding's constructor: appBar takes slot 7, profileCard slot 1,
        // frameContainer slot 12, and so on. An id absent from the layout leaves its slot, and so
        // its field, null.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[5]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Arms the single dirty bit and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
