/*
 * Holds final references to five views (an ImageView, a ShapeableImageView and three
 * AppCompatTextViews), set once through the protected constructor by a subclass that locates them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ProfileCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ShapeableImageView photoImage;

  @NonNull
  public final AppCompatTextView badgeText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * iconImage and photoImage have different types, so shape settings exist only on photoImage. The
   * three text view arguments share a type, so swapping any two of them would still compile.
   */
  protected ProfileCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, ShapeableImageView photoImage, AppCompatTextView badgeText,
      AppCompatTextView titleText, AppCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.photoImage = photoImage;
    this.badgeText = badgeText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
