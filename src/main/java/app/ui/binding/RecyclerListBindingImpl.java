/*
 * Concrete binding for the list screen. mapBindings fills a four-slot array from sViewsWithIds:
 * the root RelativeLayout in slot 0, then the empty-state include, the recycler view and the
 * progress bar. The include is wrapped in a NoResultBinding before reaching the parent. The dirty
 * flag follows the usual cycle: set by invalidateAll, cleared by executeBindings, read by
 * hasPendingBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import resources.IdRes;

public class RecyclerListBindingImpl extends RecyclerListBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.ll_empty, 1);
        sViewsWithIds.put(IdRes.recycler_view, 2);
        sViewsWithIds.put(IdRes.progress_bar, 3);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public RecyclerListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                null, sViewsWithIds));
    }

    private RecyclerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (bindings[1] != null) ? NoResultBinding.bind((View) bindings[1]) : null
                , (ProgressBar) bindings[3]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root's tag frees it for setRootTag, which stores this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
    protected void executeBindings() {
        synchronized (this) {
            // Nothing else to bind, since the layout declares no expressions.
            mDirtyFlags = 0;
        }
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
