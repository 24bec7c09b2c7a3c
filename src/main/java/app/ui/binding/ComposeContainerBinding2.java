/*
 * Concrete data-binding class for a layout whose root is a ConstraintLayout holding a ComposeView.
 * mapBindings collects both views into a two-slot array, and the constructor hands them to the
 * superclass and then marks the binding dirty. The layout binds no variables, so executeBindings
 * only clears the dirty bits.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resources.IdRes;

public class ComposeContainerBinding2 extends ComposeContainerBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the composeView ID to slot 1 of the bindings array; slot 0 is the root, which is
        // why mapBindings is asked for 2 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.composeView, 1);
    }

    public ComposeContainerBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private ComposeContainerBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        // Clears the root's tag after mapping. setRootTag then stores this binding on the root
        // view, so the binding can later be looked up from the view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One set bit is enough to make hasPendingBindings return true until the next
            // executeBindings run clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs after the superclass constructor returns but before the private
     * constructor's body, so the invalidateAll call there replaces the all-ones value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
