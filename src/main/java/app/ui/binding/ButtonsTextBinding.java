/*
 * Abstract data-binding base that holds a MaterialButton and two text views for one layout. A
 * concrete subclass passes the views it has found to the protected constructor, which stores each
 * of them once, next to the root kept by ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonsTextBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final AppCompatTextView txtFirst;

  @NonNull
  public final AppCompatTextView txtSecond;

  protected ButtonsTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAction, AppCompatTextView txtFirst, AppCompatTextView txtSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.txtFirst = txtFirst;
    this.txtSecond = txtSecond;
  }
}
