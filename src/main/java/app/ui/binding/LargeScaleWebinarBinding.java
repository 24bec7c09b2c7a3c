/*
 * Concrete data binding for the large-scale webinar layout: it maps views by id into an
 * eleven-slot array and passes them into the AbstractLargeScaleWebinarBinding constructor. The
 * layout declares no variables, so rebinding only clears the dirty flag that invalidateAll set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class LargeScaleWebinarBinding extends AbstractLargeScaleWebinarBinding  {

    /**
     * Each id's number is the index in the bindings array that the private constructor reads. Slot
     * 0 is the root ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.top_section, 1);
        sViewsWithIds.put(IdRes.barrier, 2);
        sViewsWithIds.put(IdRes.clLeftBar, 3);
        sViewsWithIds.put(IdRes.meeting_controls, 4);
        sViewsWithIds.put(IdRes.button_chat_toggle, 5);
        sViewsWithIds.put(IdRes.chat_message_count, 6);
        sViewsWithIds.put(IdRes.button_poll_toggle, 7);
        sViewsWithIds.put(IdRes.button_leave, 8);
        sViewsWithIds.put(IdRes.leaderboardDialog, 9);
        sViewsWithIds.put(IdRes.transparent_overlay, 10);
    }
    /**
     * All bits are set at construction, so pending bindings are reported until the first
     * executeBindings clears them.
     */
    private long mDirtyFlags = -1L ;

    public LargeScaleWebinarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass parameter order. placeholderImage, placeholderLayout and
     * placeholderText receive null because no slot is mapped for them, so those fields are null on
     * this binding. For example, bindings[5] is button_chat_toggle and becomes buttonChatToggle.
     */
    private LargeScaleWebinarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Barrier) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , null
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , null
            , (androidx.compose.ui.platform.ComposeView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , null
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[10]
            );
        // Clears the root's tag before setRootTag links the root view back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Returns false for any id, telling the caller the variable was not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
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
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
