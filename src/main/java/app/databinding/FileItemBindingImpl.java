/*
 * Resolves the file item views from an inflated root into a FileItemBinding. The id table assigns
 * slots 1 to 4, mapBindings fills a five-slot array with the root at slot 0, and the constructor
 * casts each slot into the inherited fields. The root LinearLayoutCompat is kept privately as
 * mboundView0. The rebind cycle only sets and clears a dirty flag, because the layout binds no
 * variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileItemBindingImpl extends FileItemBinding  {

    /**
     * The ids do not match the field names: iv_image (slot 1) feeds thumbnail, iv_icon (slot 2)
     * feeds fileIcon, and txt_time (slot 4) feeds dateText. The constructor's argument order
     * depends on this mapping.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(app.resources2.ViewIds.iv_image, 1);
        sViewsWithIds.put(app.resources2.ViewIds.iv_icon, 2);
        sViewsWithIds.put(app.resources2.ViewIds.txt_title, 3);
        sViewsWithIds.put(app.resources2.ViewIds.txt_time, 4);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    /**
     * 5 is the array length: the root at slot 0 plus the four ids in slots 1 to 4.
     */
    public FileItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FileItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order (fileIcon, thumbnail, dateText, titleText),
        // which gives slots 2, 1, 4, 3.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // The root is kept as its concrete type, and its lookup tag is cleared once it has been
        // read.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one dirty bit under the lock, then asks the base class to schedule a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings has cleared the flag.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observables are registered, so no field change is ever handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flag only; there are no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, is narrowed to 0x1 by the constructor's invalidateAll, and is
     * reset to 0 by executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
