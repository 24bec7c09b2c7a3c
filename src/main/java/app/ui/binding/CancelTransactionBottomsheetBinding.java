/*
 * Gives typed access to the views of the cancel-transaction bottom-sheet layout. inflate builds
 * the view tree and passes its root to bind. bind looks up the two buttons and the title text by
 * ID below that root and stores them, together with the root, in one immutable object. Callers
 * then read the views from the public fields and do not search the tree again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutRes;

public final class CancelTransactionBottomsheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final AppCompatTextView titleText;

  private CancelTransactionBottomsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton firstButton, @NonNull AppCompatButton secondButton,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelTransactionBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelTransactionBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done by hand below, so when attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(LayoutRes.cancel_transaction_bottomsheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelTransactionBottomsheetBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so breaking out of the labeled block leaves it holding
    // the first ID that was not found. The lookups after that one are skipped, and that ID alone
    // feeds the error message.
    int id;
    missingId: {
      id = IdRes.first_button;
      AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = IdRes.second_button;
      AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = IdRes.txt_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout; a wrong
      // root type never produces the missing-view message.
      return new CancelTransactionBottomsheetBinding((ConstraintLayout) rootView, firstButton,
          secondButton, titleText);
    }
    // getResourceName turns the numeric ID into its full resource name, so a missing title gives a
    // message ending in txt_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
