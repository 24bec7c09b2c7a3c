/*
 * Concrete data binding for the library layout that resolves its views once, at construction, and
 * has no variables or observed fields to update. The public constructor asks
 * ViewDataBinding.mapBindings for thirteen slots, using the static table to place each view that
 * has an id at a fixed index. The private constructor passes those slots to LibraryBinding in
 * parameter order and keeps slot 0 as the root layout. The only mutable state is dirtyFlags:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is nonzero, each under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

@SuppressWarnings("all")
public class LibraryBindingImpl extends LibraryBinding {

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so the
     * numbers start at 1, and mapBindings is asked for 13 slots: 12 ids plus the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.rl_top, 1);
        sViewsWithIds.put(IdRes.txt_title, 2);
        sViewsWithIds.put(IdRes.ll_library_actions, 3);
        sViewsWithIds.put(IdRes.ib_access_code, 4);
        sViewsWithIds.put(IdRes.ib_search, 5);
        sViewsWithIds.put(IdRes.ib_archive, 6);
        sViewsWithIds.put(IdRes.ib_bookmark, 7);
        sViewsWithIds.put(IdRes.ib_close, 8);
        sViewsWithIds.put(IdRes.pager_container, 9);
        sViewsWithIds.put(IdRes.tabs, 10);
        sViewsWithIds.put(IdRes.library_pager, 11);
        sViewsWithIds.put(IdRes.frame_container, 12);
    }

    /**
     * Slot 0 of the bindings array, kept so that its tag can be cleared during construction.
     */
    private final LinearLayoutCompat rootLayout;

    /**
     * The -1 start makes hasPendingBindings report dirty before any invalidation.
     */
    private long dirtyFlags = -1L;

    public LibraryBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 13, null,
                        sViewsWithIds));
    }

    private LibraryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must agree with sViewsWithIds. For example, frameContainer is slot 12 and is
        // passed first, and the title text is slot 2 and is passed last.
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[12],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[4], (androidx.appcompat.widget.AppCompatImageButton) bindings[6],
                (androidx.appcompat.widget.AppCompatImageView) bindings[7], (androidx.appcompat.widget.AppCompatImageButton) bindings[8]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[5],
                (androidx.viewpager.widget.ViewPager) bindings[11], (androidx.appcompat.widget.LinearLayoutCompat) bindings[3],
                (androidx.appcompat.widget.LinearLayoutCompat) bindings[9],
                (android.widget.RelativeLayout) bindings[1], (com.google.android.material.tabs.TabLayout) bindings[10]

                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]);

        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // The root layout's tag is cleared before setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidate all.
        invalidateAll();
    }


    /**
     * Sets the flag to 1 rather than back to -1; any nonzero value counts as dirty, so both values
     * mean a rebind is pending.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Called after the lock is released, so the lock is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Check if we are still dirty.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
