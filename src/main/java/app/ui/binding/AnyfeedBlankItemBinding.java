/*
 * Wraps the root ConstraintLayout of the blank feed item layout; the layout exposes no child
 * views, so the binding carries only its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;

public final class AnyfeedBlankItemBinding implements ViewBinding {

    private final ConstraintLayout rootView;

  private AnyfeedBlankItemBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToRoot false so that parent still supplies layout params,
   * then added by hand when attachToParent is true. A null parent with attachToParent true fails
   * at addView.
   */
  public static AnyfeedBlankItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.item_anyfeed_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AnyfeedBlankItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AnyfeedBlankItemBinding((ConstraintLayout) rootView);
  }
}
