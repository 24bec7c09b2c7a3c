/*
 * View binding for the redeem_credit_code_bottom_sheet layout, rooted in a CoordinatorLayout with
 * an apply button, a text field, a top container and a title. inflate inflates the layout without
 * attaching it, adds the root to parent only when asked, and calls bind. bind resolves the four
 * children by ID in a fixed order. It either returns a binding with all four set or throws a
 * NullPointerException naming the first view that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;
import resources.LayoutRes;

/**
 * A view binding that has a root {@link CoordinatorLayout}.
 */
public final class RedeemCreditCodeBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final AppCompatEditText edtRedeemCreditCode;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Only bind calls this, after every lookup has returned a view, so none of the fields is null.
   */
  private RedeemCreditCodeBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnApply, @NonNull AppCompatEditText edtRedeemCreditCode,
      @NonNull FrameLayout topContainer, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.edtRedeemCreditCode = edtRedeemCreditCode;
    this.topContainer = topContainer;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedeemCreditCodeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent's layout parameters;
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(LayoutRes.redeem_credit_code_bottom_sheet, parent, false);
    // parent must be non-null when this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedeemCreditCodeBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_apply, edt_redeem_credit_code, top_container, txt_title. If both the text
    // field and the title are missing, only edt_redeem_credit_code is reported.
    missingId: {
      id = IdRes.btn_apply;
      // findChildViewById returns null when no descendant has the ID. The assignment casts to
      // MaterialButton, so a view of another type with this ID throws a ClassCastException.
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = IdRes.edt_redeem_credit_code;
      AppCompatEditText edtRedeemCreditCode = ViewBindings.findChildViewById(rootView, id);
      if (edtRedeemCreditCode == null) {
        break missingId;
      }

      id = IdRes.top_container;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = IdRes.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, which throws if bind is given a root of a different
      // type.
      return new RedeemCreditCodeBottomSheetBinding((CoordinatorLayout) rootView, btnApply,
          edtRedeemCreditCode, topContainer, txtTitle);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
