/*
 * Builds the concrete binding for the file-message layout in three steps. A static table gives
 * each view id a slot number, then mapBindings walks the inflated tree and stores each matched
 * view at its slot. Finally the constructor casts those slots into the parent's fields. The layout
 * has no variables and no observable fields, so a rebind does no view work: the cycle of
 * invalidateAll, requestRebind and executeBindings only moves the dirty flag from 1 back to 0.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class FileMessageBindingImpl extends FileMessageBinding  {

    /**
     * The keys are view ids and the values are slots in the bindings array. Slot 0 is left for the
     * root, so the values run from 1 to 13.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.card_image, 1);
        sViewsWithIds.put(ViewIds.iv_image, 2);
        sViewsWithIds.put(ViewIds.card_video, 3);
        sViewsWithIds.put(ViewIds.iv_thumbnail, 4);
        sViewsWithIds.put(ViewIds.txt_duration, 5);
        sViewsWithIds.put(ViewIds.card_other_attachments, 6);
        sViewsWithIds.put(ViewIds.iv_file_icon, 7);
        sViewsWithIds.put(ViewIds.txt_file_name, 8);
        sViewsWithIds.put(ViewIds.txt_file_size, 9);
        sViewsWithIds.put(ViewIds.card_audio, 10);
        sViewsWithIds.put(ViewIds.ib_play_pause, 11);
        sViewsWithIds.put(ViewIds.audio_seekbar, 12);
        sViewsWithIds.put(ViewIds.txt_audio_duration, 13);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    /**
     * The array size of 14 is the 13 mapped ids plus the root in slot 0. Adding an entry to the
     * table means raising this count as well.
     */
    public FileMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private FileMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order rather than the slot order. For example,
        // ViewIds.txt_duration is slot 5, so bindings[5] is cast to AppCompatTextView and becomes
        // txtDuration. A view of another class in that slot makes the cast throw
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            );
        // Slot 0 holds the root LinearLayoutCompat. The parent has no field for it, so this class
        // keeps it.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so DataBindingUtil can later find the binding
        // from that view.
        setRootTag(root);
        // This call comes after every field is set. The all-ones value from the field initializer,
        // which runs once super returns, is replaced here by 1.
        invalidateAll();
    }

    /**
     * Marks the binding dirty and asks for a rebind. The flag is written under the lock, and
     * requestRebind is called after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 makes hasPendingBindings report true until executeBindings clears the
                // flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock that invalidateAll and executeBindings use. Right after
     * construction the flag is 1, so this returns true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false, because no observable field is registered that could mark the binding
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate, so the only effect is resetting the flag to 0. After
     * that, hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Every id is accepted and the value is discarded; nothing is stored and no rebind is
     * requested.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
