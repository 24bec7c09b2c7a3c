/*
 * Creates the title item binding. mapBindings sorts the item's views into four slots by the static
 * id table. The private constructor hands slots 1 to 3 to the base class, keeps slot 0 as the
 * root, and ends with invalidateAll. With no variables, a rebind does nothing but clear the dirty
 * flag.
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

public class ItemTitleBindingImpl extends ItemTitleBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private final LinearLayoutCompat rootLayout;

    public ItemTitleBindingImpl(final @Nullable DataBindingComponent bindingComponent, final @NonNull View view) {
        // Four slots: 0 for the root, and 1 to 3 for the ids in viewIdMap.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, null, viewIdMap));
    }

    static {
        viewIdMap.put(ViewIds.iv_image, 1);
        viewIdMap.put(ViewIds.txt_title, 2);
        viewIdMap.put(ViewIds.txt_sub_title, 3);
    }

    /**
     * Only bit 0x1 is used. It starts at -1, the constructor sets it to 0x1 through invalidateAll,
     * and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;

    private ItemTitleBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // Slots are crossed to fit the base constructor: txt_sub_title is slot 3 and goes to
        // subTitleText, while txt_title is slot 2 and goes to titleText.
        super(bindingComponent, view, 0,
                (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2]);
        rootLayout = (LinearLayoutCompat) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
            if (dirtyFlags != 0) {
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
