/*
 * Binds the reactions bar layout, whose root is a RelativeLayout and which has no variables or
 * observed fields. mapBindings fills five slots, and the private constructor casts four of them
 * into the superclass and keeps slot 0 as the root. The constructor then tags root and sets the
 * dirty flag, which executeBindings resets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.card.MaterialCardView;

import app.resources2.ViewIds;

public class ReactionsBarBinding extends AbstractReactionsBarBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // Four ids fill slots 1 to 4 and slot 0 is the root, so mapBindings gets a count of 5;
            // txt_more is slot 4 but comes before the count text (slot 3) in the superclass
            // parameters.
            sViewsWithIds.put(ViewIds.card_reaction, 1);
            sViewsWithIds.put(ViewIds.ib_add_reaction, 2);
        sViewsWithIds.put(ViewIds.txt_reactions_count, 3);
        sViewsWithIds.put(ViewIds.txt_more, 4);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ReactionsBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ReactionsBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (MaterialCardView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[3]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marking all bindings dirty at the end of construction queues one executeBindings pass
        // through requestRebind.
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
        // With no observed fields this always answers false, so no field change triggers a rebind.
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
