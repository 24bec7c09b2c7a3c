/*
 * Builds a ProfileCardBinding from a layout with views registered as iv_close, iv_user, txt_name,
 * txt_email and txt_join_date. The static table assigns those five ids the slots 1 to 5, and
 * mapBindings fills a six-slot array with the root in slot 0. The constructor then passes slots 1
 * to 5 to the parent in ascending order. No variables are declared, so the dirty flag is the only
 * binding state.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class UserInfoBindingImpl extends ProfileCardBinding  {

    /**
     * Filled once when the class loads. Each value is the slot where mapBindings stores the view
     * with that id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.iv_close, 1);
        sViewsWithIds.put(ViewIds.iv_user, 2);
        sViewsWithIds.put(ViewIds.txt_name, 3);
        sViewsWithIds.put(ViewIds.txt_email, 4);
        sViewsWithIds.put(ViewIds.txt_join_date, 5);
    }
    /**
     * The root LinearLayoutCompat from slot 0, kept here because the parent takes no argument for
     * it.
     */
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public UserInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: five mapped ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    /**
     * The slots go to the parent in order 1 to 5. Slot 1 (iv_close) must be an ImageView and slot
     * 2 (iv_user) a ShapeableImageView, or the cast throws ClassCastException.
     */
    private UserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the name (badge), email (title) and join date (subtitle) views, as the
        // member sheet fills them.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so it can be looked up from that view.
        setRootTag(root);
        // Comes last, after every field is set, and turns the all-ones initial flag into 1.
        invalidateAll();
    }

    /**
     * Writes the flag under the lock, then requests a rebind outside it.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True until executeBindings runs, and again after each invalidateAll.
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
     * Returns false because no observable fields exist to watch.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With nothing to apply, it only clears the flag to 0.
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
     * Accepts any id and ignores the value.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
