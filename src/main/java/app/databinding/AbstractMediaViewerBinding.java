/*
 * Exposes the views of a media viewer screen as public final fields: back, previous and next
 * buttons, the user image with initials, name and time texts, their top layout, and the media
 * pager. A subclass finds each view in the inflated layout and passes it through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.community.utils.CustomImageViewPager;

public abstract class AbstractMediaViewerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton nextButton;

  @NonNull
  public final AppCompatImageButton prevButton;

  @NonNull
  public final AppCompatImageView userImage;

  @NonNull
  public final LinearLayoutCompat topLayout;

  @NonNull
  public final AppCompatTextView initialsText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final CustomImageViewPager mediaPager;

  /**
   * Parameters are positional and several share a type (three image buttons, three text views), so
   * a subclass must keep this order or fields will point at the wrong views.
   */
  protected AbstractMediaViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton backButton, AppCompatImageButton nextButton,
      AppCompatImageButton prevButton, AppCompatImageView userImage,
      LinearLayoutCompat topLayout, AppCompatTextView initialsText, AppCompatTextView nameText,
      AppCompatTextView timeText, CustomImageViewPager mediaPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.userImage = userImage;
    this.topLayout = topLayout;
    this.initialsText = initialsText;
    this.nameText = nameText;
    this.timeText = timeText;
    this.mediaPager = mediaPager;
  }
}
