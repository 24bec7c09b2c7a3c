/*
 * Concrete binding for the list-picker item. sViewsWithIds maps each view id to a slot;
 * mapBindings walks the root and fills a four-slot array with the root in slot 0, and the private
 * constructor casts slots 1 to 3 into the parent's fields. The layout has no variables or observed
 * fields, so mDirtyFlags only records whether a rebind is pending. invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings tests it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputLayout;

import resources.IdRes;

public class ItemFieldListPickerBindingImpl extends ItemFieldListPickerBinding {

    /**
     * Slot 0 is absent because mapBindings places the root there; the ids here use slots 1 to 3,
     * which fits the array length of 4 passed below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.txt_title_list, 1);
        sViewsWithIds.put(IdRes.textInputLayout, 2);
        sViewsWithIds.put(IdRes.actv, 3);
    }

    @NonNull
    private final LinearLayoutCompat rootLayout;
    /**
     * Starts as -1, all bits set, so the binding reports pending work even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemFieldListPickerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                null, sViewsWithIds));
    }

    private ItemFieldListPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's parameter order differs from slot order: the auto-complete field is slot 3,
        // the input layout slot 2 and the title slot 1. A local field count of 0 means nothing is
        // observed.
        super(bindingComponent, root, 0
                , (AppCompatAutoCompleteTextView) bindings[3]
                , (TextInputLayout) bindings[2]
                , (AppCompatTextView) bindings[1]
        );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // The root's tag is cleared before setRootTag attaches this binding to the root view,
        // which is how DataBindingUtil.getBinding finds it later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Only schedules executeBindings; setting the flag first makes hasPendingBindings report
        // true until that run happens.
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
    public boolean setVariable(int variableId, Object variable) {
        // this layout declares no variables
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all the work, since the layout has no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
