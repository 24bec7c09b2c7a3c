/*
 * Holds typed references to the views of the large-scale webinar activity layout and inflates that
 * layout through the data binding runtime. A concrete subclass resolves each view and passes it to
 * the protected constructor, which only stores each one in a public final field. The static
 * inflate methods ask ViewDataBinding.inflateInternal to build the layout and cast the result back
 * to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

public abstract class AbstractLargeScaleWebinarBinding extends ViewDataBinding {

    public final Barrier barrier;

    public final ImageView buttonChatToggle;

    public final ImageView buttonLeave;

    public final ImageView buttonPollToggle;

    public final ImageView placeholderImage;

    public final TextView chatMessageCount;

    public final ConstraintLayout leftBar;

    public final ConstraintLayout rootLayout;

    public final ConstraintLayout placeholderLayout;

    public final ComposeView leaderboardDialog;

    public final ConstraintLayout meetingControls;

    public final TextView placeholderText;

    public final FrameLayout topSection;

    public final View transparentOverlay;

  /**
   * Argument order must match the field each value lands in. A subclass may pass null for views
   * its layout does not provide, and those fields then stay null for the life of the binding.
   */
  protected AbstractLargeScaleWebinarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, ImageView buttonChatToggle,
      ImageView buttonLeave, ImageView buttonPollToggle,
      ImageView placeholderImage, TextView chatMessageCount,
      ConstraintLayout leftBar, ConstraintLayout rootLayout,
      ConstraintLayout placeholderLayout, ComposeView leaderboardDialog,
      ConstraintLayout meetingControls, TextView placeholderText,
      FrameLayout topSection, View transparentOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.buttonChatToggle = buttonChatToggle;
    this.buttonLeave = buttonLeave;
    this.buttonPollToggle = buttonPollToggle;
    this.placeholderImage = placeholderImage;
    this.chatMessageCount = chatMessageCount;
    this.leftBar = leftBar;
    this.rootLayout = rootLayout;
    this.placeholderLayout = placeholderLayout;
    this.leaderboardDialog = leaderboardDialog;
    this.meetingControls = meetingControls;
    this.placeholderText = placeholderText;
    this.topSection = topSection;
    this.transparentOverlay = transparentOverlay;
  }

  /**
   * Delegates with a null component, so the two-argument overload receives no binding component.
   */
  public static AbstractLargeScaleWebinarBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself. The cast holds only while the layout's binding class extends this type.
   */
  public static AbstractLargeScaleWebinarBinding inflate(LayoutInflater inflater,
      Object component) {
    return (AbstractLargeScaleWebinarBinding) ViewDataBinding.inflateInternal(inflater,
        LayoutRes.activity_large_scale_webinar, null, false, component);
  }
}
