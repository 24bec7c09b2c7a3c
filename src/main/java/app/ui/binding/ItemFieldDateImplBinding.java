/*
 * Concrete data binding for the date-field item layout. mapBindings fills a five-slot array from
 * the root (slot 0) and the four IDs in sViewsWithIds. The constructor passes four of those views
 * to the superclass and keeps the root itself. The layout binds no variables, so the dirty flags
 * only record whether a rebind is pending, and executeBindings just clears them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import resources.IdRes;

public class ItemFieldDateImplBinding extends ItemFieldDateBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each ID is assigned its slot in the bindings array, and the slot numbers decide which
        // constructor argument receives which view. The array size of 5 passed to mapBindings must
        // stay one more than the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.txt_title_date, 1);
        sViewsWithIds.put(IdRes.card_date, 2);
        sViewsWithIds.put(IdRes.txt_date, 3);
        sViewsWithIds.put(IdRes.txt_error, 4);
    }
    // views
    @NonNull
    private final LinearLayoutCompat rootLayout;

    public ItemFieldDateImplBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ItemFieldDateImplBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor as its callers use the fields:
        // cardView the card, dateText the error line (hidden once a date is picked), errorText the
        // field's title, titleText the picked date.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Slot 0 holds the layout root; the cast throws ClassCastException if the root is not a
        // LinearLayoutCompat.
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the root's tag after mapping, and setRootTag attaches this binding to the root so
        // it can later be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock matches the one in executeBindings, so a reset there cannot interleave with
        // this write.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value means a rebind is still due, whichever bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // this layout declares no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs after the superclass constructor and before the private constructor's
     * body, so the invalidateAll call in that constructor replaces the all-ones value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
