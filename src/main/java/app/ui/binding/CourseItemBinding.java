/*
 * Holds typed references to every view in the course list item layout, found once so callers avoid
 * repeated id lookups. inflate builds the view tree from the layout and passes it to bind. bind
 * looks up each child by id in a fixed order and either returns a binding with all references
 * filled or throws, naming the first id it could not find. The root LinearLayout is kept twice: as
 * the private rootView returned by getRoot and as the public rootContainer field, both pointing at
 * the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.R;

public final class CourseItemBinding implements ViewBinding {
  /**
   * The same object as rootContainer; it is exposed only through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar chapterProgress;

  @NonNull
  public final AppCompatTextView courseCount;

  @NonNull
  public final AppCompatTextView courseRating;

  @NonNull
  public final AppCompatTextView courseUserCount;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPercent;

  @NonNull
  public final AppCompatTextView excludingTaxes;

  @NonNull
  public final LinearLayoutCompat freeLayout;

  @NonNull
  public final AppCompatTextView freeTrialLabel;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final RelativeLayout imageRoot;

  @NonNull
  public final LinearLayoutCompat bottomContainer;

  @NonNull
  public final LinearLayoutCompat pricingContainer;

  @NonNull
  public final AppCompatTextView membershipLabel;

  @NonNull
  public final LinearLayoutCompat membershipLayout;

  @NonNull
  public final AppCompatTextView plans;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final MaterialCardView rootCard;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final AppCompatTextView subHeading;

  @NonNull
  public final LinearLayoutCompat textLayout;

  /**
   * Private so that bind, which checks every lookup first, is the only way to create an instance;
   * the constructor just stores the references it is given.
   */
  private CourseItemBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar chapterProgress, @NonNull AppCompatTextView courseCount,
      @NonNull AppCompatTextView courseRating, @NonNull AppCompatTextView courseUserCount,
      @NonNull AppCompatImageView cover, @NonNull AppCompatTextView discount,
      @NonNull AppCompatTextView discountPercent, @NonNull AppCompatTextView excludingTaxes,
      @NonNull LinearLayoutCompat freeLayout, @NonNull AppCompatTextView freeTrialLabel,
      @NonNull AppCompatTextView heading, @NonNull RelativeLayout imageRoot,
      @NonNull LinearLayoutCompat bottomContainer,
      @NonNull LinearLayoutCompat pricingContainer,
      @NonNull AppCompatTextView membershipLabel, @NonNull LinearLayoutCompat membershipLayout,
      @NonNull AppCompatTextView plans, @NonNull AppCompatTextView price,
      @NonNull MaterialCardView rootCard, @NonNull LinearLayout rootContainer,
      @NonNull AppCompatTextView subHeading, @NonNull LinearLayoutCompat textLayout) {
    this.rootView = rootView;
    this.chapterProgress = chapterProgress;
    this.courseCount = courseCount;
    this.courseRating = courseRating;
    this.courseUserCount = courseUserCount;
    this.cover = cover;
    this.discount = discount;
    this.discountPercent = discountPercent;
    this.excludingTaxes = excludingTaxes;
    this.freeLayout = freeLayout;
    this.freeTrialLabel = freeTrialLabel;
    this.heading = heading;
    this.imageRoot = imageRoot;
    this.bottomContainer = bottomContainer;
    this.pricingContainer = pricingContainer;
    this.membershipLabel = membershipLabel;
    this.membershipLayout = membershipLayout;
    this.plans = plans;
    this.price = price;
    this.rootCard = rootCard;
    this.rootContainer = rootContainer;
    this.subHeading = subHeading;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent supplied so the root gets layout parameters from that parent.
    // Attach is set to false so that attaching stays under the caller's control through the flag
    // below.
    View root = inflater.inflate(R.layout.item_anyfeed_course_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null; the root is added as its last child
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when every required child is found beneath rootView. rootView itself
   * must be a LinearLayout, since it is cast for both the root and rootContainer.
   */
  @NonNull
  public static CourseItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup leaves this labeled block, skipping the return and reaching the throw below,
    // with id still holding the id that failed. The lookups run in this order and stop at the
    // first miss, so if both discount and price were absent, only discount would be reported.
    missingId: {
      id = R.id.chapter_progress;
      // findChildViewById searches the views under rootView and returns null when none has the id.
      // A view with the right id but the wrong type fails the assignment's cast instead of
      // returning null.
      ProgressBar chapterProgress = ViewBindings.findChildViewById(rootView, id);
      if (chapterProgress == null) {
        break missingId;
      }

      id = R.id.course_count;
      AppCompatTextView courseCount = ViewBindings.findChildViewById(rootView, id);
      if (courseCount == null) {
        break missingId;
      }

      id = R.id.course_rating;
      AppCompatTextView courseRating = ViewBindings.findChildViewById(rootView, id);
      if (courseRating == null) {
        break missingId;
      }

      id = R.id.course_user_count;
      AppCompatTextView courseUserCount = ViewBindings.findChildViewById(rootView, id);
      if (courseUserCount == null) {
        break missingId;
      }

      id = R.id.cover;
      AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.discount;
      AppCompatTextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discount_percent;
      AppCompatTextView discountPercent = ViewBindings.findChildViewById(rootView, id);
      if (discountPercent == null) {
        break missingId;
      }

      id = R.id.excluding_taxes;
      AppCompatTextView excludingTaxes = ViewBindings.findChildViewById(rootView, id);
      if (excludingTaxes == null) {
        break missingId;
      }

      id = R.id.free_layout;
      LinearLayoutCompat freeLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeLayout == null) {
        break missingId;
      }

      id = R.id.free_trial_label;
      AppCompatTextView freeTrialLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialLabel == null) {
        break missingId;
      }

      id = R.id.heading;
      AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.image_root;
      RelativeLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
      if (imageRoot == null) {
        break missingId;
      }

      id = R.id.ll_bottom_container;
      LinearLayoutCompat bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.ll_pricing_container;
      LinearLayoutCompat pricingContainer = ViewBindings.findChildViewById(rootView, id);
      if (pricingContainer == null) {
        break missingId;
      }

      id = R.id.membership_label;
      AppCompatTextView membershipLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipLabel == null) {
        break missingId;
      }

      id = R.id.membership_layout;
      LinearLayoutCompat membershipLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipLayout == null) {
        break missingId;
      }

      id = R.id.plans;
      AppCompatTextView plans = ViewBindings.findChildViewById(rootView, id);
      if (plans == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.root_card;
      MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
      if (rootCard == null) {
        break missingId;
      }

      // The root itself is the container, so no lookup is needed and id is left unchanged. This
      // step can fail only with a ClassCastException if the root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.sub_heading;
      AppCompatTextView subHeading = ViewBindings.findChildViewById(rootView, id);
      if (subHeading == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayoutCompat textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view. The argument order must match the
      // constructor's parameter order, which places bottomContainer and pricingContainer, the ll_
      // ids, right after imageRoot.
      return new CourseItemBinding((LinearLayout) rootView, chapterProgress, courseCount,
          courseRating, courseUserCount, cover, discount, discountPercent, excludingTaxes,
          freeLayout, freeTrialLabel, heading, imageRoot, bottomContainer, pricingContainer,
          membershipLabel, membershipLayout, plans, price, rootCard, rootContainer, subHeading,
          textLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form. For example, a missing
    // text_layout gives a message ending in id/text_layout, so the failing view can be traced in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
