/*
 * Binds a layout whose only mapped view is a root RelativeLayout, which it passes to
 * RelativeLayoutBinding as rootLayout. Construction maps the root, resets its plain tag, attaches
 * the binding to it and schedules a first pass. With no variables or observed fields, that pass
 * only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class RelativeRootBinding extends RelativeLayoutBinding {

    private static final SparseIntArray sViewsWithIds;

    /**
     * All bits set until the constructor's invalidateAll sets it to 1; executeBindings clears it
     * to 0.
     */
    private long dirtyFlags = -1L;

    static {
        // No child ids are mapped, so mapBindings below finds only the root.
        sViewsWithIds = null;
    }

    public RelativeRootBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, which holds the root itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private RelativeRootBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]);
        // Uses the field the superclass has just set; it holds the same view as bindings[0].
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding as dirty and requests a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
