/*
 * Holds direct references to every child view of the attachment item layout, so callers can reach
 * them without repeated lookups. inflate builds the layout from LayoutIds.item_attachment,
 * optionally adds it to a parent, and hands the root to bind. bind looks up each child by ID in a
 * fixed order and either returns a fully populated binding or throws, naming the first view that
 * is absent. All fields are final and set only in the private constructor, so a binding exists
 * only when every lookup succeeded.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AttachmentItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is typed RelativeLayout because bind casts the inflated root to that
   * class before construction.
   */
  private final RelativeLayout rootView;

  public final LinearProgressIndicator audioLinearProgress;

  public final AppCompatSeekBar audioSeekbar;

  public final View blackView;

  public final MaterialCardView cardAdd;

  public final MaterialCardView cardAudio;

  public final MaterialCardView cardImage;

  public final MaterialCardView cardOtherAttachments;

  public final FrameLayout frameImage;

  public final AppCompatImageButton ibClose;

  public final AppCompatImageButton ibPlayPause;

  public final AppCompatImageView ivFileIcon;

  public final AppCompatImageView ivImage;

  public final LinearProgressIndicator linearProgress;

  public final AppCompatTextView txtAudioDuration;

  public final AppCompatTextView txtFileName;

  public final AppCompatTextView txtFileSize;

  public final AppCompatTextView txtVideoDuration;

  /**
   * Reached only from bind after all sixteen lookups have returned non-null views, so none of the
   * public fields is ever null.
   */
  private AttachmentItemBinding(RelativeLayout rootView,
      LinearProgressIndicator audioLinearProgress,
      AppCompatSeekBar audioSeekbar, View blackView,
      MaterialCardView cardAdd, MaterialCardView cardAudio,
      MaterialCardView cardImage, MaterialCardView cardOtherAttachments,
      FrameLayout frameImage, AppCompatImageButton ibClose,
      AppCompatImageButton ibPlayPause, AppCompatImageView ivFileIcon,
      AppCompatImageView ivImage, LinearProgressIndicator linearProgress,
      AppCompatTextView txtAudioDuration, AppCompatTextView txtFileName,
      AppCompatTextView txtFileSize, AppCompatTextView txtVideoDuration) {
    this.rootView = rootView;
    this.audioLinearProgress = audioLinearProgress;
    this.audioSeekbar = audioSeekbar;
    this.blackView = blackView;
    this.cardAdd = cardAdd;
    this.cardAudio = cardAudio;
    this.cardImage = cardImage;
    this.cardOtherAttachments = cardOtherAttachments;
    this.frameImage = frameImage;
    this.ibClose = ibClose;
    this.ibPlayPause = ibPlayPause;
    this.ivFileIcon = ivFileIcon;
    this.ivImage = ivImage;
    this.linearProgress = linearProgress;
    this.txtAudioDuration = txtAudioDuration;
    this.txtFileName = txtFileName;
    this.txtFileSize = txtFileSize;
    this.txtVideoDuration = txtVideoDuration;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AttachmentItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the item's own root rather than
    // the parent. Attaching is done separately below, so bind always receives the item root in
    // both cases.
    View root = inflater.inflate(LayoutIds.item_attachment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child under the given root and builds the binding. It fails if any child is
   * missing or has a different class than the field expects.
   */
  public static AttachmentItemBinding bind(View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // The labeled block gives one exit point for failures. Each failed lookup breaks out while id
    // still holds the ID that was being searched, and the code after the block turns that ID into
    // the error. For example, if card_audio is missing, the first four lookups succeed, the break
    // happens with id equal to ViewIds.card_audio, and the message names that resource.
    missingId: {
      id = ViewIds.audio_linear_progress_bar;
      // If a view with this ID exists but is of another class, the cast throws ClassCastException
      // instead of taking the missing-view path.
      LinearProgressIndicator audioLinearProgress = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (audioLinearProgress == null) {
        break missingId;
      }

      id = ViewIds.audio_seekbar;
      AppCompatSeekBar audioSeekbar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (audioSeekbar == null) {
        break missingId;
      }

      id = ViewIds.black_view;
      // Looked up as a plain View with no cast, so any view class carrying this ID is accepted.
      View blackView = ViewBindings.findChildViewById(rootView, id);
      if (blackView == null) {
        break missingId;
      }

      id = ViewIds.card_add;
      MaterialCardView cardAdd = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardAdd == null) {
        break missingId;
      }

      id = ViewIds.card_audio;
      MaterialCardView cardAudio = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardAudio == null) {
        break missingId;
      }

      id = ViewIds.card_image;
      MaterialCardView cardImage = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = ViewIds.card_other_attachments;
      MaterialCardView cardOtherAttachments = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardOtherAttachments == null) {
        break missingId;
      }

      id = ViewIds.frame_image;
      FrameLayout frameImage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImage == null) {
        break missingId;
      }

      id = ViewIds.ib_close;
      AppCompatImageButton ibClose = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = ViewIds.ib_play_pause;
      AppCompatImageButton ibPlayPause = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibPlayPause == null) {
        break missingId;
      }

      id = ViewIds.iv_file_icon;
      AppCompatImageView ivFileIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = ViewIds.iv_image;
      AppCompatImageView ivImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // This is a separate ID from audio_linear_progress_bar above, so the layout must contain
      // both progress indicators.
      id = ViewIds.linear_progress_bar;
      LinearProgressIndicator linearProgress = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (linearProgress == null) {
        break missingId;
      }

      id = ViewIds.txt_audio_duration;
      AppCompatTextView txtAudioDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtAudioDuration == null) {
        break missingId;
      }

      id = ViewIds.txt_file_name;
      AppCompatTextView txtFileName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFileName == null) {
        break missingId;
      }

      id = ViewIds.txt_file_size;
      AppCompatTextView txtFileSize = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFileSize == null) {
        break missingId;
      }

      id = ViewIds.txt_video_duration;
      AppCompatTextView txtVideoDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtVideoDuration == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The root is cast here, so a root that is not a
      // RelativeLayout fails with ClassCastException even after every child was found.
      return new AttachmentItemBinding((RelativeLayout) rootView, audioLinearProgress,
          audioSeekbar, blackView, cardAdd, cardAudio, cardImage, cardOtherAttachments, frameImage,
          ibClose, ibPlayPause, ivFileIcon, ivImage, linearProgress, txtAudioDuration, txtFileName,
          txtFileSize, txtVideoDuration);
    }
    // Converts the integer ID into its full resource name, so the error message is readable
    // instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The label text is fixed and the resource name is appended to it. The exception is thrown
    // rather than returning null, so callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
