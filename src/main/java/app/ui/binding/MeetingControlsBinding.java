/*
 * Binds a meeting-controls layout that has no variables. At construction, mapBindings fills a
 * 14-slot array: the root in slot 0 and the thirteen mapped ids in slots 1 to 13. Those views go
 * to AbstractLargeScaleWebinarBinding. After that, the dirty flags only record whether the first
 * empty rebind has run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class MeetingControlsBinding extends AbstractLargeScaleWebinarBinding {

    /**
     * Keys are view ids and values are their slots in the bindings array; the fully qualified
     * resources.IdRes entries refer to the same imported class.
     */
    private static final SparseIntArray viewIds;

    static {
        SparseIntArray ids = new SparseIntArray();
        viewIds = ids;
        ids.put(IdRes.top_section, 1);
        viewIds.put(resources.IdRes.barrier, 2);
        viewIds.put(resources.IdRes.clLeftBar, 3);
        viewIds.put(resources.IdRes.clPrivateChatLeftBar, 4);
        viewIds.put(IdRes.meeting_controls, 5);
        viewIds.put(resources.IdRes.button_chat_toggle, 6);
        viewIds.put(resources.IdRes.chat_message_count, 7);
        viewIds.put(resources.IdRes.button_private_chat, 8);
        viewIds.put(resources.IdRes.private_chat_message_count, 9);
        viewIds.put(resources.IdRes.button_poll_toggle, 10);
        viewIds.put(resources.IdRes.button_leave, 11);
        viewIds.put(resources.IdRes.leaderboardDialog, 12);
        viewIds.put(resources.IdRes.transparent_overlay, 13);
    }



    /**
     * Field initializers run after the superclass constructor returns, so the value is -1 when the
     * constructor body starts, and invalidateAll then narrows it to 1.
     */
    private long dirtyFlags = -1L;

    public MeetingControlsBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIds));
    }

    private MeetingControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order rather than slot order; slot 12 is
        // passed as a ComposeView and slot 13 as a plain View.
        super(bindingComponent, root, 0, (Barrier)bindings[2], (ImageView)bindings[6], (ImageView)bindings[11], (ImageView)bindings[10], (ImageView)bindings[8], (TextView)bindings[7], (ConstraintLayout)bindings[3], (ConstraintLayout)bindings[0], (ConstraintLayout)bindings[4]
        , (ComposeView)bindings[12]
        , (ConstraintLayout)bindings[5], (TextView)bindings[9], (FrameLayout)bindings[1], (View)bindings[13]
        );


        this.rootLayout.setTag(null);

        this.setRootTag(root);


        // Marks the binding dirty and asks for a rebind, which executeBindings later answers by
        // clearing the flags.
        this.invalidateAll();

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }

            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given 0 local fields, so no observed field exists whose change could
        // need a rebind.
        return false;
    }
}
