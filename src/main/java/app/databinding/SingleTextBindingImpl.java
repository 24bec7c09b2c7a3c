/*
 * Builds the single-text binding. mapBindings puts the view with id txt_message into slot 1 of a
 * two-slot array and the root into slot 0. The constructor passes slot 1 up as textView, keeps
 * slot 0 as a private LinearLayoutCompat, and ends with invalidateAll. Because the layout has no
 * variables, executeBindings just resets the dirty flag to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

/**
 * Simple text impl.
 */
public class SingleTextBindingImpl extends SingleTextBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private final LinearLayoutCompat rootLayout;

    public SingleTextBindingImpl(final @Nullable DataBindingComponent bindingComponent, final @NonNull View view) {
        // Two slots: 0 for the root and 1 for txt_message, the same id and slot that
        // MessageRowBindingImpl uses.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, null, viewIdMap));
    }

    static {
        viewIdMap.put(ViewIds.txt_message, 1);
    }

    private long dirtyFlags = -1L;

    private SingleTextBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        super(bindingComponent, view, 0,
                (AppCompatTextView) bindings[1]);
        // A root that is not a LinearLayoutCompat fails this cast with ClassCastException.
        rootLayout = (LinearLayoutCompat) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
