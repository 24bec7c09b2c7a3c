/*
 * Holds final, typed references to four views of a dialog layout (a MaterialButton, a
 * ConstraintLayout and two TextViews), which a ViewDataBinding subclass fills once through the
 * protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class DialogDeleteBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  protected DialogDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton deleteButton, ConstraintLayout rootLayout, TextView titleText,
      TextView messageText) {
    // The superclass keeps the component, root and observed-field count, and the views are stored
    // only after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.messageText = messageText;
  }
}
