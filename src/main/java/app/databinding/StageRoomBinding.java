/*
 * Binds the stage room screen, whose layout declares no variables. The public constructor fills 21
 * slots, the root at 0 and twenty id-mapped views at 1 to 20. The private constructor passes every
 * slot, root included, to AbstractStageRoomBinding in that class's parameter order, then tags root
 * and marks itself dirty. As in the other bindings, a nonzero flag means a rebind is owed, and
 * executeBindings resets it to zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;

public class StageRoomBinding extends AbstractStageRoomBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // The slot numbers run from 1 to 20 with no gaps; adding a view means a new slot here,
            // a larger count in the public constructor and a cast in the matching superclass
            // position.
            sViewsWithIds.put(ViewIds.rl_inner, 1);
            sViewsWithIds.put(ViewIds.rl_top, 2);
        sViewsWithIds.put(ViewIds.txt_participant_count, 3);
        sViewsWithIds.put(ViewIds.ib_end_room, 4);
        sViewsWithIds.put(ViewIds.ll_user, 5);
        sViewsWithIds.put(ViewIds.iv_user, 6);
        sViewsWithIds.put(ViewIds.txt_initials, 7);
        sViewsWithIds.put(ViewIds.txt_name, 8);
        sViewsWithIds.put(ViewIds.txt_stage, 9);
        sViewsWithIds.put(ViewIds.rv_stage, 10);
        sViewsWithIds.put(ViewIds.txt_audience, 11);
        sViewsWithIds.put(ViewIds.rv_audience, 12);
        sViewsWithIds.put(ViewIds.txt_message, 13);
        sViewsWithIds.put(ViewIds.ll_bottom, 14);
        sViewsWithIds.put(ViewIds.ib_chat, 15);
        sViewsWithIds.put(ViewIds.ib_mic, 16);
        sViewsWithIds.put(ViewIds.txt_action, 17);
        sViewsWithIds.put(ViewIds.ib_exit, 18);
        sViewsWithIds.put(ViewIds.txt_muted, 19);
        sViewsWithIds.put(ViewIds.txt_title_pip, 20);
    }

    private long mDirtyFlags = -1L;

    public StageRoomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }
    private StageRoomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Slot 0, the root, is cast to RelativeLayout and passed as the ninth view argument,
        // between slot 1 (rl_inner) and slot 2 (rl_top); mixing these up would swap which field
        // holds the root.
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[15]
            , (AppCompatImageButton) bindings[4]
            , (AppCompatImageButton) bindings[18]
            , (AppCompatImageView) bindings[16]
            , (AppCompatImageView) bindings[6]
            , (LinearLayoutCompat) bindings[14]
            , (LinearLayoutCompat) bindings[5]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[2]
            , (RecyclerView) bindings[12]
            , (RecyclerView) bindings[10]
            , (AppCompatTextView) bindings[17]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[19]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[20]
            );
        // rootLayout is not declared in this class, so it is inherited; its plain tag is cleared
        // before setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it inline.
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
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag to 0 is all executeBindings does, since no view here has a bound
            // expression.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
