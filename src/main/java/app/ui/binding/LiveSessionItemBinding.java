/*
 * View-binding holder for one live-session card: inflate creates the anyfeed_live_session_item
 * layout and bind resolves every child view by ID, failing fast when one is absent. bind walks the
 * IDs in a fixed order inside a labelled block; the variable id holds the ID being looked up, so
 * breaking out lets the code after the block report exactly which view was missing. The root
 * MaterialCardView is stored twice, as the private root returned by getRoot and as the public card
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class LiveSessionItemBinding implements ViewBinding {
  /**
   * Same object as card; exposed only through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView discountPercentText;

  @NonNull
  public final Chip genericChip;

  @NonNull
  public final AppCompatTextView headingText;

  @NonNull
  public final FrameLayout imageRoot;

  @NonNull
  public final LinearLayoutCompat priceLayout;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final Chip registeredChip;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView timeText;

  private LiveSessionItemBinding(@NonNull MaterialCardView root, @NonNull AppCompatImageView cover,
      @NonNull AppCompatTextView discountText, @NonNull AppCompatTextView discountPercentText,
      @NonNull Chip genericChip, @NonNull AppCompatTextView headingText,
      @NonNull FrameLayout imageRoot, @NonNull LinearLayoutCompat priceLayout,
      @NonNull AppCompatTextView priceText, @NonNull Chip registeredChip,
      @NonNull MaterialCardView card, @NonNull AppCompatTextView dateText,
      @NonNull AppCompatTextView timeText) {
    this.root = root;
    this.cover = cover;
    this.discountText = discountText;
    this.discountPercentText = discountPercentText;
    this.genericChip = genericChip;
    this.headingText = headingText;
    this.imageRoot = imageRoot;
    this.priceLayout = priceLayout;
    this.priceText = priceText;
    this.registeredChip = registeredChip;
    this.card = card;
    this.dateText = dateText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static LiveSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false so the parent only supplies layout params;
    // attaching happens below, and needs a non-null parent when attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.anyfeed_live_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveSessionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cover;
      // findChildViewById searches the descendants of rootView; the cast assumes the layout
      // declares this ID on an AppCompatImageView, otherwise a ClassCastException is thrown
      // instead of the missing-view error.
      AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.discount;
      AppCompatTextView discountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.discount_percent;
      AppCompatTextView discountPercentText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discountPercentText == null) {
        break missingId;
      }

      id = R.id.generic_chip;
      Chip genericChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (genericChip == null) {
        break missingId;
      }

      id = R.id.heading;
      AppCompatTextView headingText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.image_root;
      FrameLayout imageRoot = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayoutCompat priceLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView priceText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.registered_chip;
      Chip registeredChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (registeredChip == null) {
        break missingId;
      }

      // The card is the root view itself, so no lookup or null check is needed; a root that is not
      // a MaterialCardView throws ClassCastException here.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.txt_date;
      AppCompatTextView dateText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.txt_time;
      AppCompatTextView timeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only when all eleven child lookups found a view.
      return new LiveSessionItemBinding((MaterialCardView) rootView, cover, discountText,
          discountPercentText, genericChip, headingText, imageRoot, priceLayout, priceText,
          registeredChip, card, dateText, timeText);
    }
    // Example: if R.id.price is absent, id still holds R.id.price after the break, so
    // getResourceName yields its full package:type/entry name and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind or inflate are not forced to catch it and it
    // propagates to them unless caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
