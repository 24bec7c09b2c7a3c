/*
 * Holds final references to a Toolbar and an AppCompatTextView, set once through the protected
 * constructor by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class TitleToolbarBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final AppCompatTextView txtTitle;

  protected TitleToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolBar, AppCompatTextView txtTitle) {
    // The toolbar argument comes before the title text, and both are stored after super returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.txtTitle = txtTitle;
  }
}
