/*
 * Binds the radio options layout: three ids are mapped to slots 1 to 3, and the root
 * LinearLayoutCompat sits in slot 0. The title, radio group and error views are passed to the
 * ItemFieldRadioGroupBinding superclass. A dirty-flag word, guarded by the instance lock, is set
 * by invalidateAll and cleared by executeBindings, which updates no view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.R;

public class RadioOptionsBinding extends ItemFieldRadioGroupBinding  {

    @Nullable
    private static final SparseIntArray viewIdMap;

    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayoutCompat mboundView0;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.txt_title_radio, 1);
        viewIdMap.put(R.id.radio_group, 2);
        viewIdMap.put(R.id.txt_error, 3);
    }

    public RadioOptionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of 4 holds the root plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private RadioOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The superclass takes the group, the error text and the title in that order, which is
        // slots 2, 3 and 1 rather than slot order.
        super(bindingComponent, root, 0, (RadioGroup) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[1]);
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Each access to mDirtyFlags holds the instance lock, so hasPendingBindings stays true
            // from this point until executeBindings clears it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
