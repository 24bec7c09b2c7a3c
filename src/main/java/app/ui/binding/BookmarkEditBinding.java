/*
 * Binds a dialog layout to the view fields of InputDialogBinding: a title, an edit button, a
 * bookmark text field, cancel and submit buttons and a progress bar. The public constructor
 * collects the views into a slot array, passes them to the superclass, attaches the binding to the
 * root and marks it dirty. The layout has no variables or observed fields, so a binding pass only
 * clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

public class BookmarkEditBinding extends InputDialogBinding {

    /**
     * Maps each child view id to its slot in the array that mapBindings fills; slot 0 is kept for
     * the root layout.
     */
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Starts with every bit set. The constructor's invalidateAll sets it to 1, and executeBindings
     * resets it to 0, which hasPendingBindings reports as nothing pending.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(resources.IdRes.txt_title, 1);
        sViewsWithIds.put(resources.IdRes.ib_edit, 2);
        sViewsWithIds.put(resources.IdRes.add_edit_bookmark_edit_text, 3);
        sViewsWithIds.put(resources.IdRes.btn_cancel, 4);
        sViewsWithIds.put(resources.IdRes.btn_submit, 5);
        sViewsWithIds.put(resources.IdRes.progress_bar, 6);
    }

    public BookmarkEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private BookmarkEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order. For example, slot 3
        // (add_edit_bookmark_edit_text) is passed first as the edit text, and slot 1 (txt_title)
        // is passed last.
        super(bindingComponent, root, 0
                , (AppCompatEditText) bindings[3]
                , (MaterialButton) bindings[4]
                , (MaterialButton) bindings[5]
                , (AppCompatImageButton) bindings[2]
                , (ProgressBar) bindings[6]
                , (AppCompatTextView) bindings[1]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding as dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Asks ViewDataBinding to schedule a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
