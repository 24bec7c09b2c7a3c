/*
 * Abstract data-binding base exposing the views of a review-rating form. These are a comment
 * input, a star rating view, cancel and post buttons, a progress bar, an error text and two
 * LinearLayoutCompat containers. It has no inflate helpers, so a concrete subclass must find every
 * view and pass it through the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;

public abstract class ReviewRatingBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final AppCompatEditText commentInput;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final LinearLayoutCompat ratingContainer;

  @NonNull
  public final RatingStarView ratingBar;

  @NonNull
  public final MaterialButton postButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayoutCompat submittedContainer;

  /**
   * The parameter order differs from the field declaration order. The two MaterialButtons share a
   * type, and so do the two containers, so a subclass that swaps either pair still compiles but
   * binds the wrong view.
   */
  protected ReviewRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText commentInput, RatingStarView ratingBar, MaterialButton cancelButton,
      LinearLayoutCompat ratingContainer, LinearLayoutCompat submittedContainer,
      MaterialButton postButton, ProgressBar progressBar, AppCompatTextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentInput = commentInput;
    this.ratingBar = ratingBar;
    this.cancelButton = cancelButton;
    this.ratingContainer = ratingContainer;
    this.submittedContainer = submittedContainer;
    this.postButton = postButton;
    this.progressBar = progressBar;
    this.errorText = errorText;
  }
}
