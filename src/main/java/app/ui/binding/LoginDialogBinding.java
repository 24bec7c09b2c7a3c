/*
 * Binds a login dialog layout to the fields of LoginDialogBindingBase: a label, a message, a login
 * button and a login-later text. Construction collects the views into slots, passes them on,
 * attaches the binding to the root and schedules a first binding pass. With no variables or
 * observed fields, that pass only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

public class LoginDialogBinding extends LoginDialogBindingBase {

    /**
     * Gives each child id its slot number; slot 0 goes to the root LinearLayoutCompat.
     */
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final LinearLayoutCompat mboundView0;

    /**
     * All bits set at first. invalidateAll sets it to 1 and executeBindings clears it, which is
     * what hasPendingBindings checks.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(resources.IdRes.login_dialog_label, 1);
        sViewsWithIds.put(resources.IdRes.txt_message, 2);
        sViewsWithIds.put(resources.IdRes.btn_login, 3);
        sViewsWithIds.put(resources.IdRes.txt_login_later, 4);
    }

    public LoginDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private LoginDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered to the base constructor's parameters: slot 3 (btn_login) first, then slots 1,
        // 4 and 2.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[3]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[2]
                );
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        // Resets the root's plain tag; setRootTag below then attaches this binding to the root.
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding as dirty and requests a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules a pass through ViewDataBinding that ends in executeBindings.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
