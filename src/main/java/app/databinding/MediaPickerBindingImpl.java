/*
 * Creates the media picker binding from an inflated view tree. The static table gives each of the
 * eight view ids a slot, mapBindings fills a nine-slot array with the root in slot 0, and the
 * constructor casts the slots into the parent's fields. The layout declares no variables, so the
 * dirty flag set by invalidateAll is the only binding state, and executeBindings just clears it.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class MediaPickerBindingImpl extends MediaPickerBinding  {

    /**
     * Filled once when the class loads and shared by every instance. The slot numbers run from 1
     * to 8 and do not follow the parent's parameter order.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.txt_recent_title, 1);
        sViewsWithIds.put(ViewIds.rv_recent_media, 2);
        sViewsWithIds.put(ViewIds.ll_take_photo, 3);
        sViewsWithIds.put(ViewIds.ll_choose_from_lib, 4);
        sViewsWithIds.put(ViewIds.add_audio, 5);
        sViewsWithIds.put(ViewIds.add_video, 6);
        sViewsWithIds.put(ViewIds.btn_upload, 7);
        sViewsWithIds.put(ViewIds.ll_add_file, 8);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public MediaPickerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the eight mapped ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private MediaPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is chosen by slot to fit the parent's alphabetical parameters. addAudio
        // comes first, so bindings[5] (ViewIds.add_audio) leads the list, and txtRecentTitle comes
        // last, taking bindings[1].
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // The root LinearLayoutCompat from slot 0, kept here because the parent has no field for
        // it.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so it can later be looked up from the view.
        setRootTag(root);
        // This call comes after the fields are assigned. It replaces the initial all-ones flag
        // with 1 and schedules the first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, and again after each
     * invalidateAll.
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
     * Returns false because nothing is observed, so no field change can mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Has no expressions to apply, so it only resets the flag under the lock.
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
     * Every variable id is accepted and its value ignored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
