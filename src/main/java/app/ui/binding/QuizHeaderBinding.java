/*
 * Binds a layout with a back button, title and subtitle, main and bottom containers, a submit
 * button, skip text and an included progress layout, and it has no variables. The public
 * constructor maps the tree into nine slots. The private constructor turns the include slot into
 * its own binding and passes everything to the parent type, then tags the root and arms a single
 * dirty bit. executeBindings clears that bit without updating any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class QuizHeaderBinding extends CustomFieldsBinding {

    /**
     * Child ids take slots 1 to 8; slot 0 is the RelativeLayout root held in mboundView0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Becomes 0x1 in invalidateAll and 0 in executeBindings, and hasPendingBindings reads it.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(IdRes.rl_progress, 1);
        sViewsWithIds.put(IdRes.ib_back, 2);
        sViewsWithIds.put(IdRes.txt_title, 3);
        sViewsWithIds.put(IdRes.txt_sub_title, 4);
        sViewsWithIds.put(IdRes.ll_main, 5);
        sViewsWithIds.put(IdRes.ll_bottom, 6);
        sViewsWithIds.put(IdRes.btn_submit, 7);
        sViewsWithIds.put(IdRes.txt_skip, 8);
    }

    public QuizHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private QuizHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order rather than slot order. Slot 1 holds the root
        // of an included layout, which ProgressLayoutBinding.bind wraps in its own binding; when
        // that slot is empty, null is passed instead.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (bindings[1] != null) ? ProgressLayoutBinding.bind((View) bindings[1]) : null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag links this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass with the flags at 0x1.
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
