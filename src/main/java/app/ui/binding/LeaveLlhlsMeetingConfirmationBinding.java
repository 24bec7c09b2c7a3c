/*
 * Abstract data-binding base for the dialog_leave_llhls_meeting_confirmation layout. It holds two
 * buttons, a guideline, a close image and a message text, which a concrete subclass finds and
 * passes to the protected constructor. The static inflate methods route inflation through
 * ViewDataBinding, which builds the concrete binding for that layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import resources.LayoutRes;

public abstract class LeaveLlhlsMeetingConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnSecondary;

  @NonNull
  public final Guideline guideView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final TextView msgText;

  /**
   * Stores the views as given. The two MaterialButton parameters share a type, so swapping them
   * would still compile and wire each button to the other's field.
   */
  protected LeaveLlhlsMeetingConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnPrimary, MaterialButton btnSecondary,
      Guideline guideView, AppCompatImageView ivClose, TextView msgText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.guideView = guideView;
    this.ivClose = ivClose;
    this.msgText = msgText;
  }

  @NonNull
  public static LeaveLlhlsMeetingConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // the default component is looked up, but no component is passed on
    DataBindingUtil.getDefaultComponent();
    // inflateInternal therefore receives a null component, so the binding is built without a
    // DataBindingComponent whatever the default is.
    return inflateInternal(inflater, parent, attachToParent, null);
  }

  @NonNull
  public static LeaveLlhlsMeetingConfirmationBinding inflateInternal(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // ViewDataBinding inflates the dialog layout and builds its binding; the type argument only
    // fixes the static return type.
    return ViewDataBinding.<LeaveLlhlsMeetingConfirmationBinding>inflateInternal(inflater, LayoutRes.dialog_leave_llhls_meeting_confirmation, parent, attachToParent, component);
  }
}
