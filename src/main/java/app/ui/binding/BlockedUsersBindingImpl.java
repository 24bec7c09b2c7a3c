/*
 * Binds a layout that declares no variables. The constructor maps four tagged views and the root
 * into a five-slot array, hands the views to the superclass, and marks the binding dirty once.
 * With nothing to bind, executeBindings only clears the flag that hasPendingBindings reads.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class BlockedUsersBindingImpl extends ActivityBlockedUsersBinding {

    /**
     * Maps view IDs to slots in the bindings array; slot 0 is the untagged root, so 4 IDs plus the
     * root give the size 5 passed to mapBindings.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(resources.IdRes.ll_empty, 1);
        viewIds.put(resources.IdRes.back, 2);
        viewIds.put(resources.IdRes.txt_title, 3);
        viewIds.put(resources.IdRes.rv_blocked_users, 4);
    }

    /**
     * Root layout from slot 0. Its tag is cleared after mapping, and setRootTag then registers
     * this binding on the view.
     */
    private final RelativeLayout root;

    /**
     * Starts at -1, so a rebind counts as pending even before the constructor's invalidateAll sets
     * it to 1; 0 means nothing is pending.
     */
    private long dirtyFlags = -1;

    public BlockedUsersBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 5, null, viewIds));
    }

    private BlockedUsersBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Slot 1 is an included layout, so it is wrapped in its own ErrorMessageBinding, or passed
        // as null when no view was mapped there; the other slots are cast to their widget types.
        super(bindingComponent, view, 0
                , (AppCompatImageView) bindings[2]
                , bindings[1] != null ? ErrorMessageBinding.bind((View) bindings[1]) : null
                , (RecyclerView) bindings[4]
                , (AppCompatTextView) bindings[3]
        );
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flag under the lock pairs with invalidateAll's write, so
            // hasPendingBindings returns false after a pass until the next invalidateAll.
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

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
