/*
 * Gives typed access to the views of the landing_page_feature_item layout, whose root is itself a
 * MaterialCardView holding a description text, an icon view and a title text. inflate builds the
 * tree and passes its root to bind. bind takes the card straight from the root and looks up the
 * other three views by ID. It either returns a filled binding or throws, naming the first view it
 * could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.IcoMoonFont;

import resources.IdRes;
import resources.LayoutRes;

public final class LandingPageFeatureItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final IcoMoonFont iconFont;

  @NonNull
  public final AppCompatTextView titleText;

  private LandingPageFeatureItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull AppCompatTextView descriptionText,
      @NonNull IcoMoonFont iconFont, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.descriptionText = descriptionText;
    this.iconFont = iconFont;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LandingPageFeatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandingPageFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens by hand below, so a null parent
    // with attachToParent set to true fails at addView.
    View root = inflater.inflate(LayoutRes.landing_page_feature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandingPageFeatureItemBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so on a break it names the view that was missing; the card
    // needs no ID because it comes from the root.
    int id;
    missingId: {
      // The card is the root itself, so cardView and rootView end up as the same object. It is
      // taken by cast because findChildViewById searches only below the root. A root of another
      // type throws ClassCastException here, before any lookup runs.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = IdRes.outcome_description;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = IdRes.outcome_icon;
      IcoMoonFont iconFont = ViewBindings.findChildViewById(rootView, id);
      if (iconFont == null) {
        break missingId;
      }

      id = IdRes.outcome_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LandingPageFeatureItemBinding((MaterialCardView) rootView, cardView,
          descriptionText, iconFont, titleText);
    }
    // For example, if the icon view is absent, id still holds IdRes.outcome_icon and the message
    // ends with that resource name; the title lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
