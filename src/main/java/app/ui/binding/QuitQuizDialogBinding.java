/*
 * Abstract data-binding base for the quit-quiz dialog, exposing its close button, its instruction
 * and two warning texts, a bottom layout, a guideline and two plain views. The static inflate
 * methods pass the parent and the attach flag straight to ViewDataBinding.inflateInternal. A
 * concrete subclass supplies the found views to the protected constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class QuitQuizDialogBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final Guideline guidelineMain;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final TextView tvWarningTwo;

  @NonNull
  public final View viewBar;

  @NonNull
  public final View view;

  protected QuitQuizDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnClose, TextView tvInstruction, ConstraintLayout clBottom,
      Guideline guidelineMain, TextView tvWarning, TextView tvWarningTwo, View viewBar, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.tvInstruction = tvInstruction;
    this.clBottom = clBottom;
    this.guidelineMain = guidelineMain;
    this.tvWarning = tvWarning;
    this.tvWarningTwo = tvWarningTwo;
    this.viewBar = viewBar;
    this.view = view;
  }

  @NonNull
  public static QuitQuizDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The returned default component is not used; null is passed as the component below.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static QuitQuizDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through. With a true flag the inflated view is added to
    // root during inflation, and a non-null root supplies layout params either way.
    return ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.quit_quiz_dialog_fragment,
        root, attachToRoot, component);
  }
}
