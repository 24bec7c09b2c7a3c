/*
 * Exposes the nine views of a course detail screen as public final fields: the toolbar, tab strip,
 * view pager, notification switch and five text views. A subclass takes each view from the
 * inflated layout and passes it in the constructor's fixed parameter order, after the binding
 * component, root and observed-field count.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

public abstract class AbstractCourseDetailBinding extends ViewDataBinding {
  @NonNull
  public final SwitchMaterial notificationSwitch;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView courseNameText;

  @NonNull
  public final AppCompatTextView createdAtText;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatTextView emojiText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Each view is stored exactly as passed, and five parameters share the text view type, so a
   * subclass that swaps two of them still compiles but wires the wrong view to the field.
   */
  protected AbstractCourseDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchMaterial notificationSwitch, TabLayout tabLayout,
      Toolbar toolbar, AppCompatTextView courseNameText, AppCompatTextView createdAtText,
      AppCompatTextView descriptionText, AppCompatTextView emojiText, AppCompatTextView titleText,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationSwitch = notificationSwitch;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.courseNameText = courseNameText;
    this.createdAtText = createdAtText;
    this.descriptionText = descriptionText;
    this.emojiText = emojiText;
    this.titleText = titleText;
    this.viewPager = viewPager;
  }
}
