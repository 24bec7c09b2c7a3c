/*
 * Builds a two-slot binding for a row whose one bound child is the view with id txt_message.
 * mapBindings fills slot 1 from the id table and slot 0 with the root. The constructor hands the
 * text view to its superclass, keeps the root privately, and marks itself dirty. It has no
 * variables, so a rebind only resets the dirty flag to 0.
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
 * Bind the message text view.
 */
public class MessageRowBindingImpl extends AbstractOnboardingItemBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final LinearLayoutCompat rootLayout;

    public MessageRowBindingImpl(final @Nullable DataBindingComponent bindingComponent, final @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, null, viewIdMap));
    }

    static {
        viewIdMap.put(ViewIds.txt_message, 1);
    }

    private long dirtyFlags = -1L;

    private MessageRowBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // After the three base arguments the superclass takes exactly one view. Slot 1 is cast to
        // AppCompatTextView, so a different widget type there fails with ClassCastException.
        super(bindingComponent, view, 0, (AppCompatTextView) bindings[1]);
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
