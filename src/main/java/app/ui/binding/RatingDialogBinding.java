/*
 * Abstract data-binding base that holds seven dialog views as public final fields. A subclass
 * supplies the views, and the binding component, root and local field count go unchanged to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;

public abstract class RatingDialogBinding extends ViewDataBinding {
  @NonNull
  public final RatingStarView ratingBar;

  @NonNull
  public final MaterialButton btnMaybeLater;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final AppCompatEditText editComment;

  @NonNull
  public final LinearLayoutCompat llNo;

  @NonNull
  public final LinearLayoutCompat llYes;

  @NonNull
  public final AppCompatTextView txtRateDesc;

  protected RatingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatingStarView ratingBar, MaterialButton btnMaybeLater, MaterialButton btnSubmit,
      AppCompatEditText editComment, LinearLayoutCompat llNo, LinearLayoutCompat llYes,
      AppCompatTextView txtRateDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ratingBar = ratingBar;
    this.btnMaybeLater = btnMaybeLater;
    this.btnSubmit = btnSubmit;
    this.editComment = editComment;
    this.llNo = llNo;
    this.llYes = llYes;
    this.txtRateDesc = txtRateDesc;
  }
}
