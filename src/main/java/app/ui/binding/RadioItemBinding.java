/*
 * Data binding for a layout whose root is the only bound view, an AppCompatRadioButton. With no id
 * map and no variables, its work is limited to mapping that root and tracking whether the empty
 * initial binding pass has run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RadioItemBinding extends AbstractRadioItemBinding  {

    /**
     * Left null because no child view needs an id mapping, so mapBindings fills only slot 0 with
     * the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    /**
     * The value -1 keeps hasPendingBindings true until executeBindings first sets it to zero.
     */
    private long mDirtyFlags = -1L;
    private final AppCompatRadioButton radioButton;

    public RadioItemBinding(DataBindingComponent bindingComponent, View root) {
        // The count 1 sizes the bindings array for the root alone.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private RadioItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.radioButton = (AppCompatRadioButton) bindings[0];
        this.radioButton.setTag(null);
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
