/*
 * Binds a dialog layout that declares no variables. mapBindings collects five tagged views and the
 * root, the superclass receives the views cast to their widget types, and the constructor marks
 * the binding dirty once. With nothing bound, executeBindings only resets the flag that
 * hasPendingBindings reads.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public class ReportBlockDialogBindingImpl extends ActivityReportBlockBinding {

    /**
     * Five tagged IDs fill slots 1 to 5 and the root takes slot 0, giving the array size 6 passed
     * to mapBindings.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(resources.IdRes.txt_title, 1);
        viewIds.put(resources.IdRes.ib_close, 2);
        viewIds.put(resources.IdRes.txt_description, 3);
        viewIds.put(resources.IdRes.rv_report_block, 4);
        viewIds.put(resources.IdRes.btn_submit, 5);
    }

    /**
     * Root layout in slot 0, kept so its tag can be cleared; callers reach the views through the
     * superclass fields.
     */
    private final RelativeLayout root;

    /**
     * Stays -1 until the constructor's invalidateAll sets it to 1; any nonzero value makes
     * hasPendingBindings return true.
     */
    private long dirtyFlags = -1;

    public ReportBlockDialogBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 6, null, viewIds));
    }

    private ReportBlockDialogBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Superclass parameter order differs from slot order: the button from slot 5 comes first,
        // and the text views from slots 1 and 3 come last.
        super(bindingComponent, view, 0
                , (MaterialButton) bindings[5]
                , (AppCompatImageButton) bindings[2]
                , (RecyclerView) bindings[4]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[3]
        );
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(view);
        // Marks dirty only after setRootTag(view), when the root is attached to this binding.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, so after a pass hasPendingBindings returns false until
        // invalidateAll runs again.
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

    /**
     * The local field count is 0, so no observed field exists and no change is ever handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Returns true for any ID without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
