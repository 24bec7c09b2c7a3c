/*
 * Binds a user card layout that has no variables and no observed data. mapBindings locates four
 * views by id, they go to CardBinding in slot order, and the rebind cycle only sets and clears one
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import resources.IdRes;

public class UserItemBinding extends CardBinding {

    /**
     * Ids for slots 1 to 4 of the five-slot array; slot 0 is read as the root LinearLayoutCompat.
     */
    private static final SparseIntArray sViewIdMap;

    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(IdRes.card_user, 1);
        sViewIdMap.put(IdRes.iv_user, 2);
        sViewIdMap.put(IdRes.txt_name, 3);
        sViewIdMap.put(IdRes.txt_unblock, 4);
    }

    /**
     * -1 sets every bit, so hasPendingBindings is true even before the constructor's invalidateAll
     * runs.
     */
    private long dirtyFlags = -1L;

    private final LinearLayoutCompat rootView;

    public UserItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, null,
                        sViewIdMap));
    }

    private UserItemBinding(DataBindingComponent bindingComponent,
                              View root,
                              Object[] bindings) {
        // No observable fields, hence 0. Views are passed in slot order: card_user, iv_user,
        // txt_name, txt_unblock.
        super(bindingComponent, root, 0
                , (MaterialCardView) bindings[1]
                , (AppCompatImageView) bindings[2]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[4]
                );

        this.rootView = (LinearLayoutCompat) bindings[0];
        // Clears the layout tag that mapBindings used, before setRootTag stores this binding on
        // the root view for later lookup.
        this.rootView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit suffices because executeBindings binds nothing and only resets the value to
            // zero.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can make this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
