/*
 * Abstract data-binding base whose protected constructor stores twenty-seven references. They are
 * a MaterialButton, two nested RootOnlyBinding objects, five image buttons, seven
 * LinearLayoutCompat views, a progress bar and eleven text views. The class has no inflate factory
 * and no binding logic of its own. A concrete ViewDataBinding subclass must find these views and
 * pass them in exactly this order, together with the component, root and local field count that go
 * to ViewDataBinding.
 */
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
 * Base binding for the side drawer; bottomBar and topBar are nested bindings for included layouts,
 * not plain views.
 */
public abstract class VideoControlsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton continueButton;

  /**
   * Held as a RootOnlyBinding, so code that needs the included view itself has to go through that
   * binding and cannot use this field as a View.
   */
  @NonNull
  public final RootOnlyBinding bottomBar;

  @NonNull
  public final RootOnlyBinding topBar;

  @NonNull
  public final AppCompatImageButton facebookButton;

  @NonNull
  public final AppCompatImageButton instagramButton;

  @NonNull
  public final AppCompatImageButton linkedinButton;

  @NonNull
  public final AppCompatImageButton twitterButton;

  @NonNull
  public final AppCompatImageButton youtubeButton;

  @NonNull
  public final LinearLayoutCompat aboutUsLayout;

  @NonNull
  public final LinearLayoutCompat controlsRowSix;

  @NonNull
  public final LinearLayoutCompat blogsLayout;

  /**
   * Declared as a LinearLayoutCompat rather than a button type, so only layout and View methods
   * are available on it.
   */
  @NonNull
  public final LinearLayoutCompat whatsappButton;

  @NonNull
  public final LinearLayoutCompat controlsRowFour;

  @NonNull
  public final LinearLayoutCompat controlsRowFive;

  @NonNull
  public final LinearLayoutCompat controlsRowSeven;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final AppCompatTextView aboutUsText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView blogsText;

  /**
   * Declared as a text view, so only TextView methods are available on it.
   */
  @NonNull
  public final AppCompatTextView kakaoButton;

  @NonNull
  public final AppCompatTextView chatText;

  @NonNull
  public final AppCompatTextView contactUsText;

  @NonNull
  public final AppCompatTextView speedText;

  @NonNull
  public final AppCompatTextView faqsText;

  @NonNull
  public final AppCompatTextView volumeText;

  @NonNull
  public final AppCompatTextView rateUsText;

  @NonNull
  public final AppCompatTextView bufferText;

  /**
   * Many parameters share a type, with eleven AppCompatTextView and seven LinearLayoutCompat in a
   * row, so a subclass that swaps two of them still compiles but wires the wrong view to the
   * field.
   */
  protected VideoControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton continueButton, RootOnlyBinding bottomBar, RootOnlyBinding topBar,
      AppCompatImageButton facebookButton, AppCompatImageButton instagramButton,
      AppCompatImageButton linkedinButton, AppCompatImageButton twitterButton,
      AppCompatImageButton youtubeButton, LinearLayoutCompat aboutUsLayout,
      LinearLayoutCompat controlsRowSix, LinearLayoutCompat blogsLayout,
      LinearLayoutCompat whatsappButton, LinearLayoutCompat controlsRowFour,
      LinearLayoutCompat controlsRowFive, LinearLayoutCompat controlsRowSeven, ProgressBar loadingIndicator,
      AppCompatTextView aboutUsText, AppCompatTextView subtitleText, AppCompatTextView blogsText,
      AppCompatTextView kakaoButton, AppCompatTextView chatText, AppCompatTextView contactUsText,
      AppCompatTextView speedText, AppCompatTextView faqsText, AppCompatTextView volumeText,
      AppCompatTextView rateUsText, AppCompatTextView bufferText) {
    // Java requires the super call first, so ViewDataBinding receives the component, root and
    // local field count before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    // The nested bindings are stored as given; this class never inflates or binds them itself.
    this.bottomBar = bottomBar;
    this.topBar = topBar;
    this.facebookButton = facebookButton;
    this.instagramButton = instagramButton;
    this.linkedinButton = linkedinButton;
    this.twitterButton = twitterButton;
    this.youtubeButton = youtubeButton;
    this.aboutUsLayout = aboutUsLayout;
    this.controlsRowSix = controlsRowSix;
    this.blogsLayout = blogsLayout;
    this.whatsappButton = whatsappButton;
    this.controlsRowFour = controlsRowFour;
    this.controlsRowFive = controlsRowFive;
    this.controlsRowSeven = controlsRowSeven;
    this.loadingIndicator = loadingIndicator;
    this.aboutUsText = aboutUsText;
    this.subtitleText = subtitleText;
    this.blogsText = blogsText;
    this.kakaoButton = kakaoButton;
    this.chatText = chatText;
    this.contactUsText = contactUsText;
    this.speedText = speedText;
    this.faqsText = faqsText;
    this.volumeText = volumeText;
    this.rateUsText = rateUsText;
    this.bufferText = bufferText;
  }
}
