/*
 * Abstract data-binding base for the user microphone layout. It exposes the mic container, the mic
 * and user images, the Lottie mic animation and the initials and name texts as final fields, which
 * a subclass supplies once through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class UserMicBaseBinding extends ViewDataBinding {
  public final FrameLayout cardMic;

  public final AppCompatImageView ivMic;

  public final AppCompatImageView ivUser;

  public final LottieAnimationView micAnimation;

  public final AppCompatTextView txtInitials;

  public final AppCompatTextView txtName;

  /**
   * UserMicBindingImpl calls this with views taken from its bindings array. The argument order
   * here differs from the slot order in that array.
   */
  protected UserMicBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cardMic, AppCompatImageView ivMic, AppCompatImageView ivUser,
      LottieAnimationView micAnimation, AppCompatTextView txtInitials, AppCompatTextView txtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMic = cardMic;
    this.ivMic = ivMic;
    this.ivUser = ivUser;
    this.micAnimation = micAnimation;
    this.txtInitials = txtInitials;
    this.txtName = txtName;
  }
}
