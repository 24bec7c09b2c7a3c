package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Base binding for player controls; bvBottom and bvTop are nested bindings for included layouts,
 * not plain views.
 */
public abstract class VideoControlsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final RootOnlyBinding bvBottom;

  @NonNull
  public final RootOnlyBinding bvTop;

  @NonNull
  public final AppCompatImageButton castButton;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatImageButton fastForwardButton;

  @NonNull
  public final AppCompatImageButton fullscreenButton;

  @NonNull
  public final AppCompatImageButton lockButton;

  @NonNull
  public final LinearLayoutCompat llControlsRowOne;

  @NonNull
  public final LinearLayoutCompat llControlsRowSix;

  @NonNull
  public final LinearLayoutCompat llControlsRowThree;

  @NonNull
  public final LinearLayoutCompat llControlsRowTwo;

  @NonNull
  public final LinearLayoutCompat llRowFour;

  @NonNull
  public final LinearLayoutCompat llRowFive;

  @NonNull
  public final LinearLayoutCompat llRowSeven;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView totalTime;

  @NonNull
  public final AppCompatTextView tvBuffer;

  @NonNull
  public final AppCompatTextView tvCaption;

  @NonNull
  public final AppCompatTextView tvChapter;

  @NonNull
  public final AppCompatTextView tvLiveLabel;

  @NonNull
  public final AppCompatTextView tvQuality;

  @NonNull
  public final AppCompatTextView tvSpeed;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvVolume;

  /**
   * The long parameter list must stay in the same order as the subclass passes resolved views;
   * swapping two of the same type compiles but binds the wrong view.
   */
  protected VideoControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnContinue, RootOnlyBinding bvBottom, RootOnlyBinding bvTop,
      AppCompatImageButton castButton, AppCompatImageButton closeButton,
      AppCompatImageButton fastForwardButton, AppCompatImageButton fullscreenButton,
      AppCompatImageButton lockButton, LinearLayoutCompat llControlsRowOne,
      LinearLayoutCompat llControlsRowSix, LinearLayoutCompat llControlsRowThree,
      LinearLayoutCompat llControlsRowTwo, LinearLayoutCompat llRowFour,
      LinearLayoutCompat llRowFive, LinearLayoutCompat llRowSeven, ProgressBar loadingIndicator,
      AppCompatTextView timeText, AppCompatTextView totalTime, AppCompatTextView tvBuffer,
      AppCompatTextView tvCaption, AppCompatTextView tvChapter, AppCompatTextView tvLiveLabel,
      AppCompatTextView tvQuality, AppCompatTextView tvSpeed, AppCompatTextView tvSubTitle,
      AppCompatTextView tvTitle, AppCompatTextView tvVolume) {
    // Superclass registration precedes field assignment so the binding is fully tracked before
    // views are exposed.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.bvBottom = bvBottom;
    this.bvTop = bvTop;
    this.castButton = castButton;
    this.closeButton = closeButton;
    this.fastForwardButton = fastForwardButton;
    this.fullscreenButton = fullscreenButton;
    this.lockButton = lockButton;
    this.llControlsRowOne = llControlsRowOne;
    this.llControlsRowSix = llControlsRowSix;
    this.llControlsRowThree = llControlsRowThree;
    this.llControlsRowTwo = llControlsRowTwo;
    this.llRowFour = llRowFour;
    this.llRowFive = llRowFive;
    this.llRowSeven = llRowSeven;
    this.loadingIndicator = loadingIndicator;
    this.timeText = timeText;
    this.totalTime = totalTime;
    this.tvBuffer = tvBuffer;
    this.tvCaption = tvCaption;
    this.tvChapter = tvChapter;
    this.tvLiveLabel = tvLiveLabel;
    this.tvQuality = tvQuality;
    this.tvSpeed = tvSpeed;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.tvVolume = tvVolume;
  }
}
