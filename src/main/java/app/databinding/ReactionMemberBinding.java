/*
 * Binds the reaction member row, which declares no variables. mapBindings fills six slots from the
 * id table, and the private constructor casts them to the card, text and image types the
 * superclass expects. It then keeps the LinearLayoutCompat root and tags root with this binding.
 * The dirty flag set by invalidateAll stays up until executeBindings clears it.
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

import com.google.android.material.card.MaterialCardView;

import app.resources2.ViewIds;

public class ReactionMemberBinding extends AbstractReactionMemberBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // Slots 1 to 5 come from this table and slot 0 is the root, giving the count of 6
            // passed to mapBindings; emoji_text is slot 4 but is the superclass's second view
            // argument.
            sViewsWithIds.put(ViewIds.card_user_pic, 1);
            sViewsWithIds.put(ViewIds.iv_user, 2);
        sViewsWithIds.put(ViewIds.txt_initials, 3);
        sViewsWithIds.put(ViewIds.emoji_text, 4);
        sViewsWithIds.put(ViewIds.txt_name, 5);
    }

    @NonNull
    private final LinearLayoutCompat rootLayout;

    private long mDirtyFlags = -1L;

    public ReactionMemberBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ReactionMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (MaterialCardView) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[5]
            );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // The plain tag is cleared before setRootTag records this binding on root, so
        // DataBindingUtil.getBinding(root) returns it.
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

    /**
     * Any variable id is accepted and reported as set, but nothing is stored or bound.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
