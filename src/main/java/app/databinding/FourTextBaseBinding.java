/*
 * Abstract data-binding base that exposes four text views as final fields, set once by a subclass
 * constructor from views it has already located. The binding component, the root and the local
 * field count pass straight through to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class FourTextBaseBinding extends ViewDataBinding {
  public final AppCompatTextView textFirst;

  public final AppCompatTextView textSecond;

  public final AppCompatTextView textThird;

  public final AppCompatTextView textFourth;

  protected FourTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView textFirst, AppCompatTextView textSecond, AppCompatTextView textThird,
      AppCompatTextView textFourth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
  }
}
