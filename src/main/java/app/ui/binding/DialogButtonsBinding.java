/*
 * Abstract data-binding base giving a dialog's two MaterialButtons, a ProgressBar and two text
 * views as final fields. A concrete subclass finds the views and passes them to the protected
 * constructor. That constructor forwards the component, root and local field count to
 * ViewDataBinding before storing each view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class DialogButtonsBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnSecondary;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView txtFirst;

  @NonNull
  public final AppCompatTextView txtSecond;

  protected DialogButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnPrimary, MaterialButton btnSecondary, ProgressBar progressBar,
      AppCompatTextView txtFirst, AppCompatTextView txtSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.progressBar = progressBar;
    this.txtFirst = txtFirst;
    this.txtSecond = txtSecond;
  }
}
