/*
 * Concrete data binding for a layout with a title, a description and a try-again button, which it
 * passes to ButtonsTextBinding. mapBindings fills a four-slot array (slot 0 the LinearLayoutCompat
 * root, slots 1 to 3 from viewIdMap) before the private constructor casts and forwards them.
 * dirtyFlags goes from all bits set to 0x1 on construction and to 0 once executeBindings runs,
 * which is all a rebind does here.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

public class ErrorStateBindingImpl extends ButtonsTextBinding {
    private long dirtyFlags = -1L;
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(resources.IdRes.txt_title, 1);
        viewIdMap.put(resources.IdRes.txt_description, 2);
        viewIdMap.put(resources.IdRes.btn_try_again, 3);
    }

    public ErrorStateBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, (androidx.databinding.ViewDataBinding.IncludedLayouts)null, viewIdMap));
    }

    private ErrorStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the button first and the title last, so the slots go in the reverse
        // order 3, 2, 1.
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or invalidateAll until executeBindings has run.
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
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
