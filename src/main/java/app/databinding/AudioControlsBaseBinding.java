/*
 * Abstract data-binding base for the audio controls layout. It exposes the seek bar, the
 * play/pause button and the duration text as final fields, which a subclass supplies once through
 * the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class AudioControlsBaseBinding extends ViewDataBinding {
  public final AppCompatSeekBar audioSeekbar;

  public final AppCompatImageButton ibPlayPause;

  public final AppCompatTextView txtAudioDuration;

  /**
   * AudioControlsBindingImpl calls this constructor with views taken from its mapped bindings
   * array. The first three arguments pass straight to ViewDataBinding.
   */
  protected AudioControlsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatSeekBar audioSeekbar, AppCompatImageButton ibPlayPause,
      AppCompatTextView txtAudioDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioSeekbar = audioSeekbar;
    this.ibPlayPause = ibPlayPause;
    this.txtAudioDuration = txtAudioDuration;
  }
}
