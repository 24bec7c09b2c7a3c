/*
 * Abstract data-binding base for an image upload field, holding the upload card, an icon, the
 * preview image, an error text and a title. The one-argument inflate passes the default component
 * to the two-argument form. That form inflates the layout detached, through
 * ViewDataBinding.inflateInternal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class FieldUploadImageBinding extends ViewDataBinding {

  @NonNull
  public final MaterialCardView frameUpload;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AppCompatTextView txtError;

  @NonNull
  public final AppCompatTextView txtTitleUpload;

  protected FieldUploadImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView frameUpload, AppCompatImageView ivIcon, AppCompatImageView ivImage,
      AppCompatTextView txtError, AppCompatTextView txtTitleUpload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameUpload = frameUpload;
    this.ivIcon = ivIcon;
    this.ivImage = ivImage;
    this.txtError = txtError;
    this.txtTitleUpload = txtTitleUpload;
  }

  @NonNull
  public static FieldUploadImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is fetched and passed on.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FieldUploadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the root is returned unattached, and the caller must add it to
    // a parent itself.
    return ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.item_field_upload_image,
        null, false, component);
  }
}
