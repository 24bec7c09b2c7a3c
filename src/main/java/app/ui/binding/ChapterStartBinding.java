/*
 * Binds a layout that has no variables. Its views are found once at construction and handed to
 * ProgressFooterBinding. After that, the dirty-flag methods only track whether the first, empty
 * rebind is still pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class ChapterStartBinding extends ProgressFooterBinding {
    /**
     * Maps each child view id to its slot in the array built by mapBindings. Slot 0 holds the
     * root, so the children use slots 1 to 6.
     */
    private static final SparseIntArray viewIds;

    static {
        SparseIntArray ids = new SparseIntArray();
        viewIds = ids;
        ids.put(IdRes.txt_title, 1);
        viewIds.put(IdRes.txt_sub_title, 2);
        viewIds.put(IdRes.txt_chapter_title, 3);
        viewIds.put(IdRes.btn_cancel, 4);
        viewIds.put(IdRes.btn_begin_chapter, 5);
        viewIds.put(IdRes.progress_bar, 6);
    }

    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public ChapterStartBinding(DataBindingComponent bindingComponent, View root) {
        // The size 7 covers the root in slot 0 plus the six mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIds));
    }

    private ChapterStartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the order of the superclass constructor, not in slot order: 5
        // and 4 for the two buttons, 6 for the progress bar, then 3, 2 and 1 for the three text
        // views.
        super(bindingComponent, root, 0, (MaterialButton)bindings[5], (MaterialButton)bindings[4], (ProgressBar)bindings[6], (AppCompatTextView)bindings[3], (AppCompatTextView)bindings[2], (AppCompatTextView)bindings[1]);
        // Starts fully dirty until invalidateAll narrows it to the single bit it uses.
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view to this binding once the root's plain tag has been cleared.
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        // Later reads and writes of dirtyFlags hold this object's lock, so a rebind request and
        // its execution on different threads see a consistent value.
        synchronized(this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();

    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no variables there is nothing to push to the views. Clearing the flags is all a
            // rebind does, and afterwards hasPendingBindings reports false.
            this.dirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }

            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // The superclass is given a count of 0 local fields, so no observed field exists whose
        // change could ask for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
