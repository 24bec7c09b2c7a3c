/*
 * Concrete binding for a top-bar layout with a linear root, a relative top row, a title text and a
 * frame container, mapped by ID and passed up to FrameContainerBinding. Nothing is bound from
 * variables, so mDirtyFlags only marks whether a pass is pending and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TopBarBinding extends FrameContainerBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // IDs map to slots 1 to 3; slot 0 is the root, kept as container2, so mapBindings is sized 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.R.id.rl_top, 1);
    sViewsWithIds.put(app.R.id.txt_title, 2);
    sViewsWithIds.put(app.R.id.frame_container, 3);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  private final LinearLayoutCompat container2;

  public TopBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
        4, null, sViewsWithIds));
  }
  private TopBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order follows FrameContainerBinding's constructor, not slot order: frame 3, top row
    // 1, title 2.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[3]
        , (RelativeLayout) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    this.container2 = (LinearLayoutCompat) bindings[0];
    this.container2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 marks the pending pass; executeBindings resets it to 0.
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
