/*
 * Holds the reaction card, the add-reaction image, and the "more" and count text views of a
 * reactions bar; a subclass locates them and passes them to the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class AbstractReactionsBarBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView reactionCard;

  @NonNull
  public final AppCompatImageView addReactionButton;

  @NonNull
  public final AppCompatTextView moreText;

  @NonNull
  public final AppCompatTextView reactionsCountText;

  /**
   * moreText precedes reactionsCountText in the parameter list; both are text views, so the
   * compiler does not check their order.
   */
  protected AbstractReactionsBarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView reactionCard, AppCompatImageView addReactionButton,
      AppCompatTextView moreText, AppCompatTextView reactionsCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reactionCard = reactionCard;
    this.addReactionButton = addReactionButton;
    this.moreText = moreText;
    this.reactionsCountText = reactionsCountText;
  }
}
