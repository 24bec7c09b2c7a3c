/*
 * Abstract data binding base that holds the video screen's close card, progress bar and VideoView
 * as public final fields. The constructor assigns them in that order after ViewDataBinding records
 * the component, root and observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class VideoPlayerBaseBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView closeCard;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final VideoView videoView;

  protected VideoPlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView closeCard, ProgressBar progress, VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeCard = closeCard;
    this.progress = progress;
    this.videoView = videoView;
  }
}
