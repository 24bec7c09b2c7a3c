/*
 * Data-binding class for a dialog layout that declares no variables. The constructor maps five
 * child views by id into an array and hands them to BaseBinding. The dirty flag only records
 * whether a rebind is pending, because executeBindings writes nothing to the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import uf.R;

public class ConfirmDialogBinding2 extends BaseBinding  {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 holds the root, so
     * the array has 6 slots for these 5 entries.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.ic_icon_top, 1);
        viewIdMap.put(R.id.txt_title, 2);
        viewIdMap.put(R.id.txt_description, 3);
        viewIdMap.put(R.id.btn_submit, 4);
        viewIdMap.put(R.id.txt_cancel, 5);
    }

    private final RelativeLayout rootLayout;
    /**
     * Starts at -1, but the constructor's invalidateAll sets it to 1; executeBindings resets it to
     * 0, and hasPendingBindings tests for that 0.
     */
    private long dirtyFlags = -1;

    public ConfirmDialogBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }

    private ConfirmDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order 4, 1, 5, 3, 2, which must match BaseBinding's parameter
        // order rather than the slot numbers.
        super(bindingComponent, root, 0,
                (MaterialButton) bindings[4],
                (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2]);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag (root);
        invalidateAll();

    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
