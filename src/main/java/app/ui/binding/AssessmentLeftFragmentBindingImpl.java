/*
 * Concrete binding for the assessment_left_fragment2 layout. A static table maps each child view
 * ID to a slot in a 17-element array, and mapBindings fills that array from the inflated tree. The
 * private constructor then passes the slots to the base constructor in that constructor's own
 * parameter order, with slot 0 holding the root ConstraintLayout. The layout has no observed
 * fields, so the dirty-flag cycle is trivial: construction marks a flag and requests a rebind, and
 * executeBindings only clears the flags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import resources.IdRes;

public class AssessmentLeftFragmentBindingImpl extends AssessmentLeftFragmentBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Keys are view IDs and values are indexes into the bindings array. Index 0 is kept for the
    // root, so the indexes run from 1 to 16 and the array size given to mapBindings is 17.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdRes.guideline, 1);
    sViewsWithIds.put(IdRes.ivClose, 2);
    sViewsWithIds.put(IdRes.tv_answered_count, 3);
    sViewsWithIds.put(IdRes.tv_answered_label, 4);
    sViewsWithIds.put(IdRes.tv_not_answered_count, 5);
    sViewsWithIds.put(IdRes.tv_not_answered_label, 6);
    sViewsWithIds.put(IdRes.tv_not_visited_count, 7);
    sViewsWithIds.put(IdRes.tv_not_visited_label, 8);
    sViewsWithIds.put(IdRes.tv_marked_review_count, 9);
    sViewsWithIds.put(IdRes.tv_marked_review_label, 10);
    sViewsWithIds.put(IdRes.tv_answered_mark_review_count, 11);
    sViewsWithIds.put(IdRes.tv_answered_mark_review_label, 12);
    sViewsWithIds.put(IdRes.view_divider, 13);
    sViewsWithIds.put(IdRes.tv_choose_question, 14);
    sViewsWithIds.put(IdRes.left_fragment_recycler_view, 15);
    sViewsWithIds.put(IdRes.submit_button, 16);
  }

  @NonNull
  private final ConstraintLayout mboundView0;
  /**
   * Starts at -1L, with all bits set, so hasPendingBindings already reports true before the
   * constructor's invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public AssessmentLeftFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The null argument means the layout has no table of included layouts; only the IDs in
    // sViewsWithIds are collected into slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  private AssessmentLeftFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's order, not the slot numbers. For example,
    // leftFragmentRecyclerView comes from slot 15 and submitButton from slot 16, although they are
    // the third and fourth views passed.
    super(bindingComponent, root, 0
        , (Guideline) bindings[1]
        , (ImageView) bindings[2]
        , (RecyclerView) bindings[15]
        , (TextView) bindings[16]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        , (TextView) bindings[14]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (View) bindings[13]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // The root's own tag is cleared before setRootTag stores this binding on it, so the library
    // can later find the binding from the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 is used here; any non-zero value keeps hasPendingBindings true until
        // executeBindings resets it.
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

  /**
   * There is nothing to bind, so running the bindings only resets the flags, under the same lock
   * that invalidateAll and hasPendingBindings use.
   */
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
