/*
 * Binds the R.layout.activity_live_sessions_landing_page tree to one object of typed view
 * references and fails at once if any expected view is absent. inflate builds the tree and hands
 * its root to bind. bind looks up each id in a fixed order and wraps the view under
 * R.id.shimmer_layout_vertical in its own ShimmerCardsBinding. Only after every lookup succeeds
 * does it call the private constructor with all the references. The root view must itself be a
 * SwipeRefreshLayout; it is kept both as getRoot()'s result and as the public refreshLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.galridex.reader.customviews.ContentWrappingViewPager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Implements ViewBinding so callers reach the inflated tree through getRoot(); every field is
 * final and set once in the constructor.
 */
public final class LiveSessionsLandingBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot(); it is the same object as refreshLayout.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatTextView aboutSessionLabel;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final LinearLayoutCompat bottomSection;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final LinearLayoutCompat dateTimeSection;

  @NonNull
  public final AppCompatTextView discountLabel;

  @NonNull
  public final AppCompatTextView discountPercent;

  @NonNull
  public final Chip genericChip;

  @NonNull
  public final AppCompatTextView hostLabel;

  @NonNull
  public final DotsIndicator hostsDotsIndicator;

  /**
   * Holds the view found under R.id.hosts_slider; the constructor receives it under the name
   * hostsPager.
   */
  @NonNull
  public final ContentWrappingViewPager hostsSlider;

  @NonNull
  public final AppCompatTextView hurryUpLabel;

  @NonNull
  public final AppCompatTextView outcomeLabel;

  @NonNull
  public final RecyclerView outcomeList;

  @NonNull
  public final AppCompatTextView priceLabel;

  @NonNull
  public final LinearLayoutCompat priceSection;

  /**
   * Filled from R.id.register_btn; registerBtn2 comes from R.id.register_btn2, and bind requires
   * both.
   */
  @NonNull
  public final MaterialButton registerBtn;

  @NonNull
  public final MaterialButton registerBtn2;

  @NonNull
  public final Chip registeredChip;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * A nested binding, not a view: bind wraps the view under R.id.shimmer_layout_vertical with
   * ShimmerCardsBinding.bind, so that layout's inner views are reached through this object.
   */
  @NonNull
  public final ShimmerCardsBinding shimmerLayout;

  /**
   * Same object as rootView, obtained by casting the root passed to bind rather than by an id
   * lookup.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final DotsIndicator testimonialDotsIndicator;

  @NonNull
  public final AppCompatTextView testimonialLabel;

  /**
   * Holds the view found under R.id.testimonial_slider, received by the constructor as
   * testimonialPager.
   */
  @NonNull
  public final ContentWrappingViewPager testimonialSlider;

  @NonNull
  public final MaterialCardView thumbnailRoot;

  /**
   * Typed as plain View, so a view of any class under R.id.tooltip_view satisfies the lookup.
   */
  @NonNull
  public final View tooltipView;

  @NonNull
  public final AppCompatTextView dateLabel;

  /**
   * A WebView found under R.id.txt_description, received by the constructor as descriptionWebView.
   */
  @NonNull
  public final WebView txtDescription;

  @NonNull
  public final AppCompatTextView timeLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  /**
   * Private, so instances come only from bind after it has found each view; several parameter
   * names differ from the fields they fill, as the assignments below show.
   */
  private LiveSessionsLandingBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppCompatTextView aboutSessionLabel, @NonNull AppCompatImageView backButton,
      @NonNull LinearLayoutCompat bottomSection, @NonNull AppCompatImageView coverImage,
      @NonNull LinearLayoutCompat dateTimeSection,
      @NonNull AppCompatTextView discountLabel, @NonNull AppCompatTextView discountPercent,
      @NonNull Chip genericChip, @NonNull AppCompatTextView hostLabel,
      @NonNull DotsIndicator hostsDotsIndicator, @NonNull ContentWrappingViewPager hostsPager,
      @NonNull AppCompatTextView hurryUpLabel, @NonNull AppCompatTextView outcomeLabel,
      @NonNull RecyclerView outcomeList, @NonNull AppCompatTextView priceLabel,
      @NonNull LinearLayoutCompat priceSection, @NonNull MaterialButton registerButton,
      @NonNull MaterialButton registerButton2, @NonNull Chip registeredChip,
      @NonNull RelativeLayout rootLayout, @NonNull ShimmerCardsBinding shimmerLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull DotsIndicator testimonialDotsIndicator,
      @NonNull AppCompatTextView testimonialLabel, @NonNull ContentWrappingViewPager testimonialPager,
      @NonNull MaterialCardView thumbnailRoot, @NonNull View tooltipView,
      @NonNull AppCompatTextView dateLabel,
      @NonNull WebView descriptionWebView, @NonNull AppCompatTextView timeLabel,
      @NonNull AppCompatTextView titleLabel) {
    this.rootView = rootView;
    this.aboutSessionLabel = aboutSessionLabel;
    this.backButton = backButton;
    this.bottomSection = bottomSection;
    this.coverImage = coverImage;
    this.dateTimeSection = dateTimeSection;
    this.discountLabel = discountLabel;
    this.discountPercent = discountPercent;
    this.genericChip = genericChip;
    this.hostLabel = hostLabel;
    this.hostsDotsIndicator = hostsDotsIndicator;
    this.hostsSlider = hostsPager;
    this.hurryUpLabel = hurryUpLabel;
    this.outcomeLabel = outcomeLabel;
    this.outcomeList = outcomeList;
    this.priceLabel = priceLabel;
    this.priceSection = priceSection;
    this.registerBtn = registerButton;
    this.registerBtn2 = registerButton2;
    this.registeredChip = registeredChip;
    this.rootLayout = rootLayout;
    this.shimmerLayout = shimmerLayout;
    this.refreshLayout = refreshLayout;
    this.testimonialDotsIndicator = testimonialDotsIndicator;
    this.testimonialLabel = testimonialLabel;
    this.testimonialSlider = testimonialPager;
    this.thumbnailRoot = thumbnailRoot;
    this.tooltipView = tooltipView;
    this.dateLabel = dateLabel;
    this.txtDescription = descriptionWebView;
    this.timeLabel = timeLabel;
    this.titleLabel = titleLabel;
  }

  /**
   * Narrows ViewBinding's View return type to SwipeRefreshLayout, so callers get the refresh
   * container without a cast.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSessionsLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveSessionsLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and bind
    // needs that root to search its children and cast it; a non-null parent still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_live_sessions_landing_page, parent, false);
    // Attachment is done by hand afterwards; when attachToParent is true, parent must be non-null
    // because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing view, the root has already been added to parent when
    // attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static LiveSessionsLandingBinding bind(@NonNull View rootView) {
    // Any missing required view leaves the block with its id, which is reported below.
    int id;
    // The labeled block lets each failed lookup jump past the return to the error code while id
    // still names the lookup that failed. Lookups run in this order, so only the first absent view
    // is reported: if both R.id.cover and R.id.price are missing, the message names cover.
    missingId: {
      id = R.id.about_session_label;
      // findChildViewById returns null when no view under rootView has the id. Its generic result
      // is assigned to the declared type, so a view of the wrong class under an id throws
      // ClassCastException instead of reaching the missing-view path.
      AppCompatTextView aboutSessionLabel = ViewBindings.findChildViewById(rootView, id);
      if (aboutSessionLabel == null) {
        break missingId;
      }

      id = R.id.back;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_section;
      LinearLayoutCompat bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.cover;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.date_time_section;
      LinearLayoutCompat dateTimeSection = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeSection == null) {
        break missingId;
      }

      id = R.id.discount;
      AppCompatTextView discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.discount_percent;
      AppCompatTextView discountPercent = ViewBindings.findChildViewById(rootView, id);
      if (discountPercent == null) {
        break missingId;
      }

      id = R.id.generic_chip;
      Chip genericChip = ViewBindings.findChildViewById(rootView, id);
      if (genericChip == null) {
        break missingId;
      }

      id = R.id.host_label;
      AppCompatTextView hostLabel = ViewBindings.findChildViewById(rootView, id);
      if (hostLabel == null) {
        break missingId;
      }

      id = R.id.hosts_dots_indicator;
      DotsIndicator hostsDotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (hostsDotsIndicator == null) {
        break missingId;
      }

      id = R.id.hosts_slider;
      ContentWrappingViewPager hostsPager = ViewBindings.findChildViewById(rootView, id);
      if (hostsPager == null) {
        break missingId;
      }

      id = R.id.hurry_up_label;
      AppCompatTextView hurryUpLabel = ViewBindings.findChildViewById(rootView, id);
      if (hurryUpLabel == null) {
        break missingId;
      }

      id = R.id.outcome_label;
      AppCompatTextView outcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (outcomeLabel == null) {
        break missingId;
      }

      id = R.id.outcome_list;
      RecyclerView outcomeList = ViewBindings.findChildViewById(rootView, id);
      if (outcomeList == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.price_section;
      LinearLayoutCompat priceSection = ViewBindings.findChildViewById(rootView, id);
      if (priceSection == null) {
        break missingId;
      }

      id = R.id.register_btn;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_btn2;
      MaterialButton registerButton2 = ViewBindings.findChildViewById(rootView, id);
      if (registerButton2 == null) {
        break missingId;
      }

      id = R.id.registered_chip;
      Chip registeredChip = ViewBindings.findChildViewById(rootView, id);
      if (registeredChip == null) {
        break missingId;
      }

      id = R.id.root_layout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.shimmer_layout_vertical;
      // Located as a plain View, because the types of its children are known only to its own
      // binding class.
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      // Builds the nested binding for that subtree; any failure inside it comes from
      // ShimmerCardsBinding.bind, not from this block.
      ShimmerCardsBinding binding_shimmerLayout = ShimmerCardsBinding.bind(shimmerLayout);

      // The root is cast, not searched for, so a root that is not a SwipeRefreshLayout throws
      // ClassCastException rather than the missing-view error; the cast runs only after the
      // lookups above it have succeeded.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.testimonial_dots_indicator;
      DotsIndicator testimonialDotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (testimonialDotsIndicator == null) {
        break missingId;
      }

      id = R.id.testimonial_label;
      AppCompatTextView testimonialLabel = ViewBindings.findChildViewById(rootView, id);
      if (testimonialLabel == null) {
        break missingId;
      }

      id = R.id.testimonial_slider;
      ContentWrappingViewPager testimonialPager = ViewBindings.findChildViewById(rootView, id);
      if (testimonialPager == null) {
        break missingId;
      }

      id = R.id.thumbnail_root;
      MaterialCardView thumbnailRoot = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailRoot == null) {
        break missingId;
      }

      id = R.id.tooltip_view;
      View tooltipView = ViewBindings.findChildViewById(rootView, id);
      if (tooltipView == null) {
        break missingId;
      }

      id = R.id.txt_date;
      AppCompatTextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.txt_description;
      WebView descriptionWebView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWebView == null) {
        break missingId;
      }

      id = R.id.txt_time;
      AppCompatTextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; refreshLayout is passed twice, once as the root
      // and once for the public field.
      return new LiveSessionsLandingBinding(refreshLayout, aboutSessionLabel,
          backButton, bottomSection, coverImage, dateTimeSection, discountLabel,
          discountPercent, genericChip, hostLabel, hostsDotsIndicator, hostsPager, hurryUpLabel,
          outcomeLabel, outcomeList, priceLabel, priceSection, registerButton, registerButton2,
          registeredChip, rootLayout, binding_shimmerLayout, refreshLayout, testimonialDotsIndicator,
          testimonialLabel, testimonialPager, thumbnailRoot, tooltipView, dateLabel,
          descriptionWebView, timeLabel, titleLabel);
    }
    // Turns the numeric id of the failed lookup into its resource name, in package:type/entry
    // form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces as a NullPointerException; inflate does not catch it, so it reaches inflate's
    // caller unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
