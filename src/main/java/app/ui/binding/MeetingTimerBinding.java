/*
 * Concrete data binding that extends ComposeContentBinding for a ConstraintLayout-rooted layout.
 * That layout holds timer text views, a message text, a ComposeView, a group, a progress bar and a
 * FrameLayout container. mapBindings fills a nine-slot array, and the private constructor passes
 * the slots to the base class. The layout's one variable, a LivePollViewModel, arrives through
 * setVariable or setContentState and is stored in the inherited contentState field.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;

import app.viewmodel.LivePollViewModel;

import resources.IdRes;

public class MeetingTimerBinding extends ComposeContentBinding {

  private static final SparseIntArray sViewsWithIds;

  static {
    // IDs map to slots 1 to 8; slot 0 is the root, so mapBindings is given a size of 9.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdRes.clTimer, 1);
    sViewsWithIds.put(IdRes.timer_label, 2);
    sViewsWithIds.put(IdRes.timer_text, 3);
    sViewsWithIds.put(IdRes.message_text, 4);
    sViewsWithIds.put(IdRes.composeView, 5);
    sViewsWithIds.put(IdRes.groupTimer, 6);
    sViewsWithIds.put(IdRes.progressbar_meeting_room, 7);
    sViewsWithIds.put(IdRes.clContainer, 8);
  }

  @NonNull
  private final ConstraintLayout mboundView0;
  /**
   * -1L marks everything dirty until executeBindings first runs.
   */
  private long mDirtyFlags = -1L;

  public MeetingTimerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private MeetingTimerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The FrameLayout container from slot 8 is passed first and the two timer text views from
    // slots 2 and 3 last, to match the base constructor's order.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[8]
        , (ConstraintLayout) bindings[1]
        , (ComposeView) bindings[5]
        , (Group) bindings[6]
        , (TextView) bindings[4]
        , (ProgressBar) bindings[7]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setContentState(@Nullable LivePollViewModel ContentState) {
    this.contentState = ContentState;
  }

  /**
   * Any other object, including null, fails the instanceof test and is rejected with false, which
   * leaves contentState unchanged.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // the layout's one variable is the content state
    if (!(variable instanceof LivePollViewModel)) return false;
    setContentState((LivePollViewModel) variable);
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 serves as this binding's full-invalidate flag; hasPendingBindings only checks
        // for zero versus non-zero.
        mDirtyFlags = 0x2L;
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
    // Only resets the flags under the shared lock; contentState is not read here.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
