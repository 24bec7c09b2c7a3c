/*
 * Concrete data binding for the question instruction layout, filling QuestionDialogBinding's view
 * fields from an 11-slot map. Slot 0, a ConstraintLayout, is the root. setVariable accepts a
 * QuizSummaryViewModel and stores it in the inherited viewModel field. Nothing is bound from it,
 * since executeBindings only clears the dirty flag that invalidateAll sets.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.QuizSummaryViewModel;

public class QuestionInstructionBinding extends QuestionDialogBinding {

  private static final SparseIntArray sViewsWithIds;
  /**
   * -1 means the binding reads as dirty until the first rebind.
   */
  private long mDirtyFlags = -1L;

  public QuestionInstructionBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view,
        ViewDataBinding.mapBindings(bindingComponent, view, 11, null, sViewsWithIds));
  }

  private QuestionInstructionBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // The root in slot 0 is passed to the parent as one of the view arguments, not kept in a field
    // of this class.
    super(bindingComponent, view, 0
        , (TextView) bindings[10]
        , (ConstraintLayout) bindings[8]
        , (ConstraintLayout) bindings[0]
        , (ConstraintLayout) bindings[3]
        , (Guideline) bindings[2]
        , (WebView) bindings[7]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (View) bindings[9]
        , (View) bindings[1]
        , (Barrier) bindings[6]
    );
    // Clears the tag on the parent's buttonLayout field; setRootTag then stores this binding on
    // view.
    this.buttonLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void setViewModel(@Nullable QuizSummaryViewModel viewModel) {
    // Only stores the model. It neither calls invalidateAll nor asks for a rebind.
    this.viewModel = viewModel;
  }

  public void invalidateAll() {
    synchronized (this) {
      // Uses 2 rather than 1; any non-zero value makes hasPendingBindings return true.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags == 0L) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }

  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  static {
    // Ids map to slots 1 to 10, matching the casts in the private constructor. For example,
    // btnClose is slot 10, passed as the first view argument.
    sViewsWithIds = new SparseIntArray();

    sViewsWithIds.put(resources.IdRes.view_bar, 1);
    sViewsWithIds.put(resources.IdRes.guideline_main, 2);
    sViewsWithIds.put(resources.IdRes.clTop, 3);
    sViewsWithIds.put(resources.IdRes.tv_instruction_title, 4);
    sViewsWithIds.put(resources.IdRes.tv_warning, 5);
    sViewsWithIds.put(resources.IdRes.webViewBarrier, 6);
    sViewsWithIds.put(resources.IdRes.question_web_view, 7);
    sViewsWithIds.put(resources.IdRes.cl_bottom, 8);
    sViewsWithIds.put(resources.IdRes.view, 9);
    sViewsWithIds.put(resources.IdRes.btnClose, 10);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The only variable the layout declares is the view model.
        if (variable instanceof QuizSummaryViewModel) {
            // The method returns true whatever the id or type. A null variable fails the
            // instanceof test and leaves viewModel unchanged.
            setViewModel((QuizSummaryViewModel) variable);
        }
        return true;
    }
}
