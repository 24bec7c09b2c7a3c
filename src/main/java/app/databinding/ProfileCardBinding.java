package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for a profile card with an icon, a profile image and three texts; fields are set once.
 */
public abstract class ProfileCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconToolBar;

  @NonNull
  public final ShapeableImageView imgProfile;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtNumber;

  @NonNull
  public final AppCompatTextView txtStatus;

  /**
   * Fields are assigned in parameter order, after the base constructor has run.
   */
  protected ProfileCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconToolBar, ShapeableImageView imgProfile, AppCompatTextView txtName,
      AppCompatTextView txtNumber, AppCompatTextView txtStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconToolBar = iconToolBar;
    this.imgProfile = imgProfile;
    this.txtName = txtName;
    this.txtNumber = txtNumber;
    this.txtStatus = txtStatus;
  }
}
