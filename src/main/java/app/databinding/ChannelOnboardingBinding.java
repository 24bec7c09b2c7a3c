/*
 * Binds the channel onboarding layout, which declares no variables and observes no fields. Views
 * are gathered into three slots by mapBindings, cast and handed to the superclass, and the root
 * layout is kept here. The dirty flag then stays nonzero until executeBindings resets it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;

public class ChannelOnboardingBinding extends AbstractChannelOnboardingBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            sViewsWithIds.put(ViewIds.txt_channel_title, 1);
            // The slot numbers cross over: the title text is slot 1 and the list is slot 2, but
            // the superclass takes the list first, which is why the casts read bindings[2] and
            // then bindings[1].
            sViewsWithIds.put(ViewIds.rv_onboarding, 2);
    }

    @NonNull
    private final LinearLayoutCompat rootLayout;

    private long mDirtyFlags = -1L;

    public ChannelOnboardingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ChannelOnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll sets the dirty flag and calls requestRebind, so executeBindings runs later
        // and clears it.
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
