/*
 * Binds the channel list layout, which has no variables or observed fields. The public constructor
 * collects views into a three-slot array, with slot 0 the root and slots 1 and 2 from the id
 * table, and the private one casts each slot and stores it. A dirty flag then keeps
 * hasPendingBindings true until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;

public class ChannelListBinding extends AbstractChannelListBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // Maps view ids to array slots; the private constructor reads bindings[1] as the
            // recycler list and bindings[2] as the frame container, so these numbers and those
            // casts must change together.
            sViewsWithIds.put(ViewIds.rv_channels, 1);
            sViewsWithIds.put(ViewIds.frame_container, 2);
    }

    @NonNull
    private final LinearLayoutCompat rootLayout;

    /**
     * Starts with every bit set, so the binding reports pending work even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ChannelListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ChannelListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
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
