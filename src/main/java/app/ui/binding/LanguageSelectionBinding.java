/*
 * Concrete binding for the language-selection dialog layout: it finds the bar, header, language
 * list and done button by ID and hands them to LanguageSelectionDialogBinding. The layout has no
 * expressions, so the dirty-flag methods only track whether one rebind pass is pending, and
 * executeBindings does nothing but clear the flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class LanguageSelectionBinding extends LanguageSelectionDialogBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view ID to its slot in the array mapBindings fills; slot 0 is left for the root
    // container, so the array needs 5 entries for 4 IDs.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.R.id.view_bar, 1);
    sViewsWithIds.put(app.R.id.tv_header, 2);
    sViewsWithIds.put(app.R.id.rv_language, 3);
    sViewsWithIds.put(app.R.id.btnDone, 4);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public LanguageSelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
        5, null, sViewsWithIds));
  }
  private LanguageSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow LanguageSelectionDialogBinding's constructor order, not slot order: done
    // button 4, root 0, list 3, header 2, bar 1.
    super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (ConstraintLayout) bindings[0]
        , (RecyclerView) bindings[3]
        , (TextView) bindings[2]
        , (View) bindings[1]
        );
    // Drops the layout tag from the container once mapping is done; setRootTag then stores this
    // binding on the root so DataBindingUtil.getBinding can return it from the view.
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Only bit 0 exists for this layout; it is assigned rather than OR-ed, and executeBindings
      // resets it to 0, which is the value hasPendingBindings checks.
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
