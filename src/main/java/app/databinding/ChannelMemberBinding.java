/*
 * Binds the channel member row layout, which declares no variables. The public constructor maps
 * views into three slots, and the private one stores the image and name views in the superclass
 * and keeps the root layout. A one-bit dirty flag then tracks whether executeBindings still has to
 * run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

public class ChannelMemberBinding extends AbstractChannelMemberBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            sViewsWithIds.put(ViewIds.iv_user, 1);
            sViewsWithIds.put(ViewIds.txt_name, 2);
    }

    @NonNull
    private final LinearLayoutCompat rootLayout;

    private long mDirtyFlags = -1L;

    public ChannelMemberBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 3 covers the root at slot 0 plus the two ids mapped in the static
        // table; a view absent from the layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ChannelMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (AppCompatTextView) bindings[2]
            );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // The root's plain tag is cleared before setRootTag stores this binding on root, which
        // lets DataBindingUtil.getBinding find it later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
