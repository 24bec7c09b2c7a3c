/*
 * Binds a four-view confirmation layout (title, description, cancel and continue buttons) that has
 * no variables and no observed data. Its work is locating those views and passing them to
 * ButtonPairBinding. The rebind cycle still runs: invalidateAll sets a flag, the library calls
 * executeBindings, which clears it, and hasPendingBindings reports whether the flag is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class ConfirmDialogBinding3 extends ButtonPairBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is read as the
     * root, so the ids take slots 1 to 4.
     */
    private static final SparseIntArray sViewIdMap;

    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(IdRes.txt_title, 1);
        sViewIdMap.put(IdRes.txt_description, 2);
        sViewIdMap.put(IdRes.btn_cancel, 3);
        sViewIdMap.put(IdRes.btn_continue, 4);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is already true before the constructor
     * calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    private final LinearLayoutCompat rootView;

    public ConfirmDialogBinding3(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four ids in the map.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, null,
                        sViewIdMap));
    }

    private ConfirmDialogBinding3(DataBindingComponent bindingComponent,
                              View root,
                              Object[] bindings) {
        // Zero observed fields. Views are handed over in the superclass's parameter order, not
        // slot order, so the cancel button (slot 3) comes first and the title (slot 1) comes last.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[3]
                , (MaterialButton) bindings[4]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[1]
                );

        this.rootView = (LinearLayoutCompat) bindings[0];
        // Clears the layout tag that mapBindings consumed. setRootTag then stores this binding on
        // the root view so the library can find it from that view later.
        this.rootView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets a single bit, which is enough because there is nothing to bind and executeBindings() only
            // clears it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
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
