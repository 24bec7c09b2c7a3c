/*
 * Builds the mention item binding from an inflated tree. mapBindings gathers seven views into an
 * array by the ids below. The private constructor passes six of them to the base fields and keeps
 * the root LinearLayoutCompat itself, and invalidateAll schedules one executeBindings pass. The
 * layout has no variables or observed fields, so that pass only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class MentionItemBindingImpl extends MentionItemBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The numbers are array slots, and the constructor takes the views in a different order. For
    // example, card_channel_here at slot 4 becomes channelCard, the first base argument, while
    // card_user at slot 1 becomes userCard.
    sViewsWithIds.put(ViewIds.card_user, 1);
    sViewsWithIds.put(ViewIds.iv_user, 2);
    sViewsWithIds.put(ViewIds.txt_initials, 3);
    sViewsWithIds.put(ViewIds.card_channel_here, 4);
    sViewsWithIds.put(ViewIds.txt_name, 5);
    sViewsWithIds.put(ViewIds.txt_sub_text, 6);
  }

  // views
  @NonNull
  private final LinearLayoutCompat mboundView0;

  /**
   * Starts with every bit set. invalidateAll narrows it to 0x1, executeBindings clears it, and
   * hasPendingBindings reports true while any bit remains.
   */
  private long mDirtyFlags = -1L;

  public MentionItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private MentionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[4]
        , (com.google.android.material.card.MaterialCardView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    // Clears the plain tag that marked the root for mapBindings, and setRootTag then ties this
    // binding to the root view.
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
