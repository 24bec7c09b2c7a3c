/*
 * Concrete data binding for a RelativeLayout-rooted layout that extends DialogActionBinding.
 * mapBindings fills a four-slot array with the root in slot 0, and the private constructor hands
 * one button and two text views to the base class. No variables are declared, so invalidateAll
 * only marks the binding dirty and executeBindings clears it again.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class DiscountContinueBinding extends DialogActionBinding {

  /**
   * Keys are view IDs and values are slot indexes 1 to 3; mapBindings is given a size of 4 so that
   * index 0 can hold the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdRes.txt_cha_ching, 1);
    sViewsWithIds.put(IdRes.txt_discount, 2);
    sViewsWithIds.put(IdRes.btn_continue, 3);
  }

  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * Starts with all bits set, so the binding counts as pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public DiscountContinueBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private DiscountContinueBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The button from slot 3 is passed before the text views from slots 1 and 2, to match the base
    // constructor's order.
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[3]
        , (AppCompatTextView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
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
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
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
}
