/*
 * Binds a filters layout that declares no variables. Five tagged views and the root are mapped
 * into a six-slot array and handed to RecyclerProgressBinding, and the binding is marked dirty
 * once. executeBindings has nothing to set, so it only clears the flag that hasPendingBindings
 * reads.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public class FiltersBindingImpl extends RecyclerProgressBinding {

    /**
     * Slots 1 to 5 hold the tagged IDs and slot 0 holds the root, hence the size 6 passed to
     * mapBindings.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(resources.IdRes.apply_filters_label, 1);
        viewIds.put(resources.IdRes.rv_filters, 2);
        viewIds.put(resources.IdRes.progress_bar, 3);
        viewIds.put(resources.IdRes.btn_cancel, 4);
        viewIds.put(resources.IdRes.btn_apply, 5);
    }

    private final LinearLayoutCompat root;

    /**
     * Stays -1 until the constructor's invalidateAll sets it to 1; any nonzero value means a
     * rebind is pending.
     */
    private long dirtyFlags = -1;

    public FiltersBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 6, null, viewIds));
    }

    private FiltersBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order: slot 5 (btn_apply)
        // goes second and slot 4 (btn_cancel) third, so reordering either side swaps the buttons.
        super(bindingComponent, view, 0
                , (AppCompatTextView) bindings[1]
                , (MaterialButton) bindings[5]
                , (MaterialButton) bindings[4]
                , (ProgressBar) bindings[3]
                , (RecyclerView) bindings[2]
        );
        // Root from slot 0. Its tag is cleared after mapping, then setRootTag registers this
        // binding on the view.
        this.root = (LinearLayoutCompat) bindings[0];
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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

    /**
     * Accepts every variable ID, stores nothing, and returns true.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
