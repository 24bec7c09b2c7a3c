/*
 * Data binding for a timer screen whose layout binds no variables: it locates eleven views, passes
 * ten of them to AbstractTimerBinding and keeps the ConstraintLayout in slot 0 itself.
 * invalidateAll sets the dirty flag, executeBindings only clears it, and hasPendingBindings
 * reports whether a bind is still due.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class TimerLayoutBinding extends AbstractTimerBinding {

    /**
     * Maps layout ids to slots 1 to 10 of the bindings array; slot 0 is not in the map and comes
     * from a binding tag.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout;

    static {
        viewIdToIndex.put(IdRes.clTimer, 1);
        viewIdToIndex.put(IdRes.ivBack, 2);
        viewIdToIndex.put(IdRes.thumbnail, 3);
        viewIdToIndex.put(IdRes.timer_label, 4);
        viewIdToIndex.put(IdRes.timer_text, 5);
        viewIdToIndex.put(IdRes.message_text, 6);
        viewIdToIndex.put(IdRes.composeView, 7);
        viewIdToIndex.put(IdRes.groupTimer, 8);
        viewIdToIndex.put(IdRes.progressbar_meeting_room, 9);
        viewIdToIndex.put(IdRes.clContainer, 10);
    }


    public TimerLayoutBinding(DataBindingComponent bindingComponent, android.view.View root) {
        // 11 is the bindings array size, slots 0 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdToIndex));
    }

    private TimerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow AbstractTimerBinding's constructor order, so slot 10 goes first as
        // container; a local field count of 0 means nothing is observed.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[10],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[1],
                
                (ComposeView) bindings[7],
                
                (androidx.constraintlayout.widget.Group) bindings[8],
                (androidx.appcompat.widget.AppCompatImageView) bindings[2],
                (android.widget.TextView) bindings[6],
                (android.widget.ProgressBar) bindings[9],
                (android.widget.ImageView) bindings[3],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[5]);
        // Slot 0 is kept here because AbstractTimerBinding has no field for it; the next line
        // clears its binding tag.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
    
        }

    
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returning inside the synchronized block still releases the lock.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }





    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
