/*
 * Binds a layout of seventeen child views with no variables: title and warning text, a web view, a
 * consent checkbox with error text, guidelines, barriers, dividers, and previous, next and start
 * buttons. The public constructor maps the tree into an 18-slot array. The private constructor
 * passes every slot to the parent type, clears the root's tag and arms one dirty bit.
 * executeBindings clears that bit without touching any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class InstructionsConsentBinding extends AssessmentInstructionDialogBinding {

    /**
     * The ids map to slots 1 through 17; slot 0 is the root ConstraintLayout, which mapBindings
     * fills from the root itself.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Holds 0x1 after invalidateAll and 0 after executeBindings; any nonzero value makes
     * hasPendingBindings return true.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(IdRes.view_bar, 1);
        sViewsWithIds.put(IdRes.guideline_main, 2);
        sViewsWithIds.put(IdRes.cl_top, 3);
        sViewsWithIds.put(IdRes.tv_instruction_title, 4);
        sViewsWithIds.put(IdRes.tv_warning, 5);
        sViewsWithIds.put(IdRes.instructions_web_view, 6);
        sViewsWithIds.put(IdRes.barrier, 7);
        sViewsWithIds.put(IdRes.consent_divider, 8);
        sViewsWithIds.put(IdRes.cb_conset, 9);
        sViewsWithIds.put(IdRes.tv_error, 10);
        sViewsWithIds.put(IdRes.cl_bottom, 11);
        sViewsWithIds.put(IdRes.guideline, 12);
        sViewsWithIds.put(IdRes.divider, 13);
        sViewsWithIds.put(IdRes.btn_barrier, 14);
        sViewsWithIds.put(IdRes.btn_prev, 15);
        sViewsWithIds.put(IdRes.btn_next, 16);
        sViewsWithIds.put(IdRes.startBtn, 17);
    }

    public InstructionsConsentBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is the array length: the root plus the seventeen ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    private InstructionsConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, so the slot numbers jump around:
        // barrier is slot 7, btn_barrier is slot 14, btn_next (16) comes before btn_prev (15), and
        // the root from slot 0 goes in seventh. A slot whose view has another type throws
        // ClassCastException here, while an id absent from the layout passes through as null.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.webkit.WebView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            );
        // layout2 is assigned by the super call from slot 0, so it can be read here.
        this.layout2.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
