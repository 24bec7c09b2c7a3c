/*
 * Abstract data-binding base for a scrolling question card: barriers and two ConstraintLayouts for
 * arrangement, two cards, left and right images, a WebView with a ProgressBar, a NestedScrollView,
 * a divider and a run of text views. It keeps no state beyond these final references. A concrete
 * subclass finds the views and passes all twenty-seven to the protected constructor, which sets up
 * ViewDataBinding with the component, root and local field count first.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class ScrollContentBinding extends ViewDataBinding {

  /**
   * The three Barrier fields are ConstraintLayout helpers positioned from other views and draw
   * nothing themselves.
   */
  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierWeb;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final MaterialCardView cardMain;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final WebView webQuestion;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvTitle;

  /**
   * The text fields mix AppCompatTextView and plain TextView types by position, so each view must
   * be passed as its declared type.
   */
  @NonNull
  public final AppCompatTextView txtFirst;

  @NonNull
  public final AppCompatTextView txtSecond;

  @NonNull
  public final TextView tvThird;

  @NonNull
  public final AppCompatTextView txtFourth;

  @NonNull
  public final AppCompatTextView txtFifth;

  @NonNull
  public final AppCompatTextView txtSixth;

  @NonNull
  public final TextView tvSeventh;

  @NonNull
  public final TextView tvEighth;

  @NonNull
  public final TextView tvNinth;

  @NonNull
  public final TextView tvTenth;

  @NonNull
  public final TextView tvEleventh;

  @NonNull
  public final AppCompatTextView txtTwelfth;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvLast;

  /**
   * Parameters after _localFieldCount come in the same order as the fields. Swapping two of the
   * same type, such as txtFirst and txtSecond, still compiles but binds the wrong views.
   */
  protected ScrollContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierTop, Barrier barrierBottom, Barrier barrierWeb, ConstraintLayout clTop,
      ConstraintLayout clBottom, MaterialCardView cardMain, CardView cardView, ImageView ivLeft,
      ImageView ivRight, WebView webQuestion, ProgressBar progressBar, NestedScrollView scrollView,
      TextView tvTitle, AppCompatTextView txtFirst, AppCompatTextView txtSecond, TextView tvThird,
      AppCompatTextView txtFourth, AppCompatTextView txtFifth, AppCompatTextView txtSixth,
      TextView tvSeventh, TextView tvEighth, TextView tvNinth, TextView tvTenth,
      TextView tvEleventh, AppCompatTextView txtTwelfth, View divider, TextView tvLast) {
    // The superclass is set up before any view field is assigned. The fields are final, so they
    // cannot be reassigned after construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierTop = barrierTop;
    this.barrierBottom = barrierBottom;
    this.barrierWeb = barrierWeb;
    this.clTop = clTop;
    this.clBottom = clBottom;
    this.cardMain = cardMain;
    this.cardView = cardView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.webQuestion = webQuestion;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.tvTitle = tvTitle;
    this.txtFirst = txtFirst;
    this.txtSecond = txtSecond;
    this.tvThird = tvThird;
    this.txtFourth = txtFourth;
    this.txtFifth = txtFifth;
    this.txtSixth = txtSixth;
    this.tvSeventh = tvSeventh;
    this.tvEighth = tvEighth;
    this.tvNinth = tvNinth;
    this.tvTenth = tvTenth;
    this.tvEleventh = tvEleventh;
    this.txtTwelfth = txtTwelfth;
    this.divider = divider;
    this.tvLast = tvLast;
  }
}
