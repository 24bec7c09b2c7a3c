/*
 * Abstract data-binding base for the assessment_left_fragment2 layout. It holds final references
 * to sixteen views: a guideline, a close image, a recycler view, a submit text view, a divider and
 * eleven text views, most in count and label pairs. A concrete subclass finds these views and
 * hands them to the protected constructor, which only stores them and passes the component, root
 * and local field count on to ViewDataBinding. Callers get an instance from inflate, which uses
 * the default binding component, or from inflateInternal, which takes a component of their
 * choosing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import resources.LayoutRes;

public abstract class AssessmentLeftFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView leftFragmentRecyclerView;

  /**
   * Typed as a TextView, not a Button, so only TextView and View methods are available on it.
   */
  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView tvAnsweredCount;

  @NonNull
  public final TextView tvAnsweredLabel;

  @NonNull
  public final TextView tvAnsweredMarkReviewCount;

  @NonNull
  public final TextView tvAnsweredMarkReviewLabel;

  @NonNull
  public final TextView tvChooseQuestion;

  @NonNull
  public final TextView tvMarkedReviewCount;

  @NonNull
  public final TextView tvMarkedReviewLabel;

  @NonNull
  public final TextView tvNotAnsweredCount;

  @NonNull
  public final TextView tvNotAnsweredLabel;

  @NonNull
  public final TextView tvNotVisitedCount;

  @NonNull
  public final TextView tvNotVisitedLabel;

  @NonNull
  public final View viewDivider;

  /**
   * Stores each view exactly as passed and in this parameter order. Most parameters share the
   * TextView type, so a subclass that swaps two arguments still compiles but wires the wrong view
   * to a field.
   */
  protected AssessmentLeftFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, ImageView ivClose, RecyclerView leftFragmentRecyclerView,
      TextView submitButton, TextView tvAnsweredCount, TextView tvAnsweredLabel,
      TextView tvAnsweredMarkReviewCount, TextView tvAnsweredMarkReviewLabel,
      TextView tvChooseQuestion, TextView tvMarkedReviewCount, TextView tvMarkedReviewLabel,
      TextView tvNotAnsweredCount, TextView tvNotAnsweredLabel, TextView tvNotVisitedCount,
      TextView tvNotVisitedLabel, View viewDivider) {
    // The local field count tells ViewDataBinding how many observable fields it must track; the
    // concrete subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.ivClose = ivClose;
    this.leftFragmentRecyclerView = leftFragmentRecyclerView;
    this.submitButton = submitButton;
    this.tvAnsweredCount = tvAnsweredCount;
    this.tvAnsweredLabel = tvAnsweredLabel;
    this.tvAnsweredMarkReviewCount = tvAnsweredMarkReviewCount;
    this.tvAnsweredMarkReviewLabel = tvAnsweredMarkReviewLabel;
    this.tvChooseQuestion = tvChooseQuestion;
    this.tvMarkedReviewCount = tvMarkedReviewCount;
    this.tvMarkedReviewLabel = tvMarkedReviewLabel;
    this.tvNotAnsweredCount = tvNotAnsweredCount;
    this.tvNotAnsweredLabel = tvNotAnsweredLabel;
    this.tvNotVisitedCount = tvNotVisitedCount;
    this.tvNotVisitedLabel = tvNotVisitedLabel;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static AssessmentLeftFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // the default component is looked up and passed on
    return inflateInternal(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AssessmentLeftFragmentBinding inflateInternal(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // ViewDataBinding inflates assessment_left_fragment2 and builds the binding for it. The type
    // argument only fixes the static return type, so the object it produces must really extend
    // this class.
    return ViewDataBinding.<AssessmentLeftFragmentBinding>inflateInternal(inflater, LayoutRes.assessment_left_fragment2, parent, attachToParent, component);
  }
}
