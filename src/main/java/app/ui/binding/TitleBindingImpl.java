/*
 * Binds a layout whose root is the only bound view and which declares no variables. Construction
 * maps the root, clears its tag and marks the binding dirty, and executeBindings only resets the
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

public class TitleBindingImpl extends TitleBinding {

    /**
     * No ID map is needed, since the single slot holds the root.
     */
    private static final SparseIntArray viewIds = null;

    private long dirtyFlags = -1;

    public TitleBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 1, null, viewIds));
    }

    private TitleBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Slot 0 is the root itself, so textView and the binding's root are the same view.
        super(bindingComponent, view, 0
                , (AppCompatTextView) bindings[0]
        );
        this.textView.setTag(null);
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
     * Returns true for every ID and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
