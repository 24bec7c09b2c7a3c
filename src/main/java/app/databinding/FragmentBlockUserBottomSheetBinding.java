/*
 * Binds a sheet layout that holds an action button, an icon, a message text and a title text. The
 * constructor finds each view by id under the root and passes it to the base binding, with the
 * root itself as the container. The only state is a dirty flag: construction and invalidateAll
 * raise it, executeBindings lowers it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import databinding.BlockedUsersBinding;
import resources.IdRes;

/**
 * Binds the block / unblock sheet (fragment_block_user_bottom_sheet); the layout declares no
 * variables, so a rebind only clears the dirty flag.
 */
public class FragmentBlockUserBottomSheetBinding extends BlockedUsersBinding {

    private long dirtyFlags = -1L;

    public FragmentBlockUserBottomSheetBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Views are passed in the base constructor's order. The cast needs the layout's root to be
        // a ViewGroup, and an id that is not found passes null for that view.
        super(bindingComponent, root, 0,
                root.findViewById(IdRes.action_button),
                (ViewGroup) root,
                root.findViewById(IdRes.icon),
                root.findViewById(IdRes.message_text),
                root.findViewById(IdRes.title_text));
        // The root's tag is cleared before setRootTag stores this binding on the root, so the
        // binding can later be found from the view.
        root.setTag(null);
        setRootTag(root);
        // The flag starts at -1 and is set to 1 here, so a binding stays pending from construction
        // until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
