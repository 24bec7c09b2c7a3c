/*
 * Data binding for the consent layout. The public constructor maps the inflated views into a
 * four-slot array and hands the title text, consent checkbox and continue button to the
 * CheckableButtonBinding constructor. The layout declares no variables, so the dirty-flag
 * bookkeeping only tracks whether the initial, empty binding pass has run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class ConsentBinding extends CheckableButtonBinding  {

    /**
     * Maps view ids to slots in the bindings array. Slot 0 is not listed here and holds the root
     * LinearLayoutCompat that the constructor reads below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.txt_title, 1);
        sViewsWithIds.put(IdRes.cb_consent, 2);
        sViewsWithIds.put(IdRes.btn_continue, 3);
    }
    /**
     * Starts at -1 so hasPendingBindings reports true even before invalidateAll runs.
     * invalidateAll sets it to 1, and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public ConsentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialButton) bindings[3], (AppCompatCheckBox) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
