/*
 * Concrete data binding for a section dialog laid out in a ConstraintLayout. It holds answered,
 * not-visited, not-answered, marked-for-review and answered-and-marked counts with their labels,
 * plus time texts and a close button. The public constructor has mapBindings fill nineteen slots,
 * slot 0 for the root and slots 1 to 18 from the static id table. The private constructor passes
 * those slots to SectionInfoDialogBindingBase in that base class's parameter order. Its only state
 * is a dirty flag that invalidateAll sets, executeBindings clears and hasPendingBindings reads
 * under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

@SuppressWarnings("all")
public class PaletteBindingImpl extends SectionInfoDialogBindingBase  {

    /**
     * Ids map to slots 1 through 18; the size of 19 passed to mapBindings adds slot 0 for the root
     * ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.view_bar, 1);
        sViewsWithIds.put(IdRes.tv_section, 2);
        sViewsWithIds.put(IdRes.tv_answered_count, 3);
        sViewsWithIds.put(IdRes.tv_answered_label, 4);
        sViewsWithIds.put(IdRes.tv_not_visited_count, 5);
        sViewsWithIds.put(IdRes.tv_not_visited_label, 6);
        sViewsWithIds.put(IdRes.tv_not_answered_count, 7);
        sViewsWithIds.put(IdRes.tv_not_answered_label, 8);
        sViewsWithIds.put(IdRes.tv_marked_review_count, 9);
        sViewsWithIds.put(IdRes.tv_marked_review_label, 10);
        sViewsWithIds.put(IdRes.tv_answered_mark_review_count, 11);
        sViewsWithIds.put(IdRes.tv_answered_mark_review_label, 12);
        sViewsWithIds.put(IdRes.view_top, 13);
        sViewsWithIds.put(IdRes.tv_time_remaining, 14);
        sViewsWithIds.put(IdRes.tv_time_threshold, 15);
        sViewsWithIds.put(IdRes.barrier, 16);
        sViewsWithIds.put(IdRes.view, 17);
        sViewsWithIds.put(IdRes.closeBtn, 18);
    }

    /**
     * Starts nonzero, so the binding counts as dirty until executeBindings clears it.
     */
    private long dirtyFlags = -1L;

    public PaletteBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 19, null,
                        sViewsWithIds));
    }

    private PaletteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root, slot 0, is the second argument, just after the barrier at slot 16. Every index
        // must match the id table; for example, the close button is slot 18 and the section text
        // is slot 2.
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Barrier) bindings[16], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[7],
                (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[5],
                (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[15],
                (android.view.View) bindings[17], (android.view.View) bindings[1], (android.view.View) bindings[13]);

        // Clears the tag of the inherited constraintLayout, which is usable only after the super
        // call has run, before setRootTag attaches this binding to root.
        this.constraintLayout.setTag(null);

        setRootTag(root);
        // Invalidate all.
        invalidateAll();
    }


    public void invalidateAll() {
        // Writes go under the same lock that hasPendingBindings and executeBindings use.
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Called after the lock is released, so the lock is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Check if we are still dirty.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the lock marks the binding clean, so hasPendingBindings then returns false.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
