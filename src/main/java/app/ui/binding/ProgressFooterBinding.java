/*
 * Abstract data binding base for a footer with two action buttons, a progress bar and three text
 * views. A concrete subclass resolves the views and passes them to the constructor, which stores
 * each one unchanged in a public final field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ProgressFooterBinding extends ViewDataBinding {

    public final MaterialButton confirmButton;

    public final MaterialButton cancelButton;

    public final ProgressBar progressBar;

    public final AppCompatTextView titleText;

    public final AppCompatTextView messageText;

    public final AppCompatTextView footerText;

  /**
   * Argument order must match the field order. Adjacent parameters share types, so a swapped pair
   * would still compile.
   */
  protected ProgressFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton confirmButton, MaterialButton cancelButton,
      ProgressBar progressBar, AppCompatTextView titleText,
      AppCompatTextView messageText, AppCompatTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.messageText = messageText;
    this.footerText = footerText;
  }
}
