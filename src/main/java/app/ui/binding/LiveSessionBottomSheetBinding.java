/*
 * View binding for the live session bottom sheet layout: inflate builds the CoordinatorLayout
 * tree, and bind looks up seven required child views by id and stores them in public final fields.
 * bind fails fast with a NullPointerException naming the first absent id, so a layout edit that
 * drops or renames any of these views surfaces as soon as the sheet is bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LiveSessionBottomSheetBinding implements ViewBinding {

    private final CoordinatorLayout rootView;

    public final AppCompatImageView closeDialogButton;

    public final MaterialButton registerButton;

    public final AppCompatTextView supportingLabel;

    public final FrameLayout topContainer;

    public final AppCompatTextView orderIdText;

    public final AppCompatTextView subText;

    public final AppCompatTextView titleText;

  private LiveSessionBottomSheetBinding(CoordinatorLayout rootView,
      AppCompatImageView closeDialogButton, MaterialButton registerButton,
      AppCompatTextView supportingLabel, FrameLayout topContainer, AppCompatTextView orderIdText,
      AppCompatTextView subText, AppCompatTextView titleText) {
    this.rootView = rootView;
    this.closeDialogButton = closeDialogButton;
    this.registerButton = registerButton;
    this.supportingLabel = supportingLabel;
    this.topContainer = topContainer;
    this.orderIdText = orderIdText;
    this.subText = subText;
    this.titleText = titleText;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so that parent supplies layout params, then attaches manually
   * only when asked. The returned binding always comes from bind.
   */
  public static LiveSessionBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.fragment_live_session_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and leaves the labeled block on the first miss, so the
   * constructor runs only once all seven are found.
   */
  public static LiveSessionBottomSheetBinding bind(View rootView) {
    // Holds the id being looked up. Because it is assigned before each search, after a break it
    // still names the view that was not found.
    int id;
    missingId: {
      id = IdRes.close_dialog;
      AppCompatImageView closeDialogButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeDialogButton == null) {
        break missingId;
      }

      id = IdRes.register_btn;
      MaterialButton registerButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = IdRes.supporting_label;
      AppCompatTextView supportingLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (supportingLabel == null) {
        break missingId;
      }

      id = IdRes.top_container;
      FrameLayout topContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = IdRes.txt_order_id;
      AppCompatTextView orderIdText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      id = IdRes.txt_sub_text;
      AppCompatTextView subText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = IdRes.txt_title;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a CoordinatorLayout; otherwise a
      // ClassCastException is thrown here.
      return new LiveSessionBottomSheetBinding((CoordinatorLayout) rootView, closeDialogButton,
          registerButton, supportingLabel, topContainer, orderIdText, subText, titleText);
    }
    // Example: if close_dialog is found but register_btn is not, id still holds register_btn's id.
    // Its resource name is fetched, and the message reads "Missing required view with ID:"
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
