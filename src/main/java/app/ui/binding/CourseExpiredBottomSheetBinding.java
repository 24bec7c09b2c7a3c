/*
 * Gives typed, final references to six views of the R.layout.bottomsheet_course_expired layout
 * through the data binding library. The static inflate methods inflate that layout and cast the
 * library's result to this type. The protected constructor receives views that have already been
 * found and stores them after the base class has been set up with the root and the field count.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.R;

import com.google.android.material.button.MaterialButton;

public abstract class CourseExpiredBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatTextView messageLabel;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Protected, so instances come from a subclass; each argument is a located view and is stored
   * unchanged in the matching public field.
   */
  protected CourseExpiredBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton actionButton, FrameLayout contentFrame,
      AppCompatImageButton closeButton, AppCompatTextView messageLabel, RelativeLayout rootLayout,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.contentFrame = contentFrame;
    this.closeButton = closeButton;
    this.messageLabel = messageLabel;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @NonNull
  public static CourseExpiredBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    // Forwards with a null component, so the four-argument overload below does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static CourseExpiredBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the library's binding for it; the cast
    // assumes that binding is this class or a subclass.
    return (CourseExpiredBottomSheetBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.bottomsheet_course_expired, root, attachToRoot, component);
  }
}
