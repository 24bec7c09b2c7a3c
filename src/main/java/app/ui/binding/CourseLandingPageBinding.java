/*
 * Keeps typed references to every required view of the course landing page layout, so callers work
 * with named fields instead of repeated id lookups. Instances come from inflate, which inflates
 * the layout and may add it to a parent before handing the root to bind, or from bind called
 * directly on a view tree that already exists. bind resolves each child id in a fixed sequence and
 * builds the object only when every lookup succeeds. The first absent id ends the sequence and
 * raises a NullPointerException that names that id's resource. The shimmer section is wrapped in
 * its own nested binding instead of being stored as a raw view, and all fields are final and set
 * once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.idlestar.ratingstar.RatingStarView;
import com.galridex.reader.customviews.ContentWrappingViewPager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import resources.IdRes;
import resources.LayoutRes;

/**
 * Implementing ViewBinding lets generic code ask for the root through getRoot without knowing this
 * type. The constructor is private, so the only way to get an instance is through the static
 * inflate and bind factories, which find every field before construction.
 */
public final class CourseLandingPageBinding implements ViewBinding {
  /**
   * Holds the view that bind was given, cast to RelativeLayout. It is the top of the tree and is
   * private, so callers reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final MaterialCardView aboutCreatorCard;

  @NonNull
  public final AppCompatTextView aboutCreatorLabel;

  /**
   * RatingStarView comes from a third-party library; bind requires a view of that class, or a
   * subclass, under add_user_rating_bar.
   */
  @NonNull
  public final RatingStarView addUserRatingBar;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final AppCompatImageView back2;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast, and bind
   * accepts any view class under this id.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final LinearLayoutCompat bottomSection;

  @NonNull
  public final MaterialButton btnPickAPlan;

  @NonNull
  public final MaterialButton btnPostReview;

  @NonNull
  public final MaterialButton btnViewMore;

  @NonNull
  public final MaterialButton btnViewMoreReviews;

  @NonNull
  public final MaterialButton buyButton;

  @NonNull
  public final MaterialCardView certificateCard;

  /**
   * One of two DotsIndicator fields; testimonialDotsIndicator is the other, and each is resolved
   * from its own id in bind.
   */
  @NonNull
  public final DotsIndicator dotsIndicator;

  /**
   * Like backgroundView, declared as a plain View, so the lookup in bind succeeds whatever
   * concrete class the layout places under this id.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final AppCompatEditText etWriteAReview;

  @NonNull
  public final MaterialCardView faqsCard;

  @NonNull
  public final FrameLayout flBackShare;

  @NonNull
  public final FrameLayout flProfilePics;

  @NonNull
  public final FrameLayout frameCart;

  @NonNull
  public final AppCompatTextView highlightsLabel;

  @NonNull
  public final AppCompatImageView imgAboutCreator;

  @NonNull
  public final AppCompatImageView imgCertificate;

  /**
   * Also a plain View; bind only requires that some view with this id exists.
   */
  @NonNull
  public final View inactiveTabIndicator;

  @NonNull
  public final AppCompatImageView ivCart;

  @NonNull
  public final AppCompatImageView ivFav;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final LinearLayoutCompat llBestCoupon;

  @NonNull
  public final LinearLayoutCompat llCreditLabel;

  @NonNull
  public final LinearLayoutCompat llKeyHighlights;

  @NonNull
  public final LinearLayoutCompat llLearnerCount;

  /**
   * Unlike the other ll containers, this one is a framework LinearLayout, not a
   * LinearLayoutCompat. The two classes are unrelated, so the view under ll_membership must be a
   * LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout llMembership;

  @NonNull
  public final LinearLayoutCompat llOutcomes;

  @NonNull
  public final LinearLayoutCompat llPickAPlan;

  @NonNull
  public final LinearLayoutCompat llRatingMain;

  @NonNull
  public final LinearLayoutCompat llRatingsHeader;

  @NonNull
  public final MaterialCardView modulesCard;

  @NonNull
  public final AppCompatTextView outcomeLabel;

  @NonNull
  public final Chip packageChip;

  @NonNull
  public final NestedScrollView parentNestedScrollView;

  @NonNull
  public final AppCompatImageView profilePic1;

  @NonNull
  public final AppCompatImageView profilePic2;

  @NonNull
  public final AppCompatImageView profilePic3;

  @NonNull
  public final MaterialCardView ratingsCard;

  @NonNull
  public final AppCompatTextView ratingsLabel;

  @NonNull
  public final RelativeLayout rlBottomMain;

  @NonNull
  public final RelativeLayout rlProgressPartPayment;

  /**
   * Obtained by an id lookup in bind, whereas root is the view bind received. Do not assume the
   * two fields are interchangeable just because both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * This class only holds the RecyclerView reference; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvCourseToc;

  @NonNull
  public final RecyclerView rvFaqs;

  @NonNull
  public final RecyclerView rvPackageCourses;

  @NonNull
  public final RecyclerView rvRatings;

  @NonNull
  public final AppCompatImageView shareIcon2;

  /**
   * Holds a nested binding object rather than a View. bind builds it from the view found under
   * shimmer_layout_vertical, so code reaches that section's children through this object.
   */
  @NonNull
  public final ShimmerCardsBinding shimmerLayoutVertical;

  @NonNull
  public final TabLayout stickyTabs;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Kept apart from dotsIndicator; bind resolves it from testimonial_dots_indicator.
   */
  @NonNull
  public final DotsIndicator testimonialDotsIndicator;

  @NonNull
  public final AppCompatTextView testimonialLabel;

  /**
   * Declared with the custom ContentWrappingViewPager type, so the view under testimonial_slider
   * must be that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final ContentWrappingViewPager testimonialSlider;

  /**
   * A plain TextView rather than an AppCompatTextView, and its name does not follow its id, which
   * is tvCourseExpired. Searching for the id will not find this field by name.
   */
  @NonNull
  public final TextView courseExpiredText;

  @NonNull
  public final AppCompatTextView txtBestCoupon;

  /**
   * Its id is the camelCase txtCartCount, not the snake_case used by most ids here, so the layout
   * must keep that exact spelling.
   */
  @NonNull
  public final AppCompatTextView txtCartCount;

  @NonNull
  public final AppCompatTextView txtCertificate;

  @NonNull
  public final AppCompatTextView txtCertificateDescription;

  @NonNull
  public final AppCompatTextView txtCertificationLabel;

  /**
   * Declared as a WebView despite the txt prefix, so it offers WebView methods such as loadData
   * instead of setText.
   */
  @NonNull
  public final WebView txtCreatorLongDescription;

  @NonNull
  public final AppCompatTextView txtCreatorName;

  @NonNull
  public final AppCompatTextView txtCreatorName2;

  @NonNull
  public final AppCompatTextView txtCreatorShortDescription;

  @NonNull
  public final AppCompatTextView txtCreditLabel;

  /**
   * Also a WebView, so content goes in through WebView methods, not TextView ones.
   */
  @NonNull
  public final WebView txtDescription;

  @NonNull
  public final AppCompatTextView txtDescriptionLabel;

  @NonNull
  public final AppCompatTextView txtFaqsLabel;

  @NonNull
  public final AppCompatTextView txtFirstReviewer;

  @NonNull
  public final AppCompatTextView txtGetMembership;

  @NonNull
  public final AppCompatTextView txtLanguage;

  @NonNull
  public final AppCompatTextView txtLearnersCount;

  @NonNull
  public final AppCompatTextView txtLongDescription;

  @NonNull
  public final AppCompatTextView txtLongDescriptionReadMore;

  @NonNull
  public final AppCompatTextView txtModuleCount;

  @NonNull
  public final AppCompatTextView txtModulesLabel;

  @NonNull
  public final AppCompatTextView txtMrp;

  @NonNull
  public final AppCompatTextView txtOverviewLabel;

  @NonNull
  public final AppCompatTextView txtPrice;

  @NonNull
  public final AppCompatTextView txtRatings;

  /**
   * The third WebView field, alongside txtDescription and txtCreatorLongDescription.
   */
  @NonNull
  public final WebView txtShortDescription;

  @NonNull
  public final AppCompatTextView txtTagline;

  @NonNull
  public final AppCompatTextView txtTaxes;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtValidity;

  /**
   * Last field; bind also looks it up last, under vp_slider.
   */
  @NonNull
  public final ViewPager vpSlider;

  /**
   * Arguments are positional and many share a type. If two AppCompatTextView or MaterialButton
   * parameters were swapped here or in the call inside bind, the code would still compile but wire
   * the wrong views to fields. This order must match the return statement in bind exactly.
   */
  private CourseLandingPageBinding(@NonNull RelativeLayout root,
      @NonNull MaterialCardView aboutCreatorCard, @NonNull AppCompatTextView aboutCreatorLabel,
      @NonNull RatingStarView addUserRatingBar, @NonNull AppCompatImageView back,
      @NonNull AppCompatImageView back2, @NonNull View backgroundView,
      @NonNull LinearLayoutCompat bottomSection, @NonNull MaterialButton btnPickAPlan,
      @NonNull MaterialButton btnPostReview, @NonNull MaterialButton btnViewMore,
      @NonNull MaterialButton btnViewMoreReviews, @NonNull MaterialButton buyButton,
      @NonNull MaterialCardView certificateCard, @NonNull DotsIndicator dotsIndicator,
      @NonNull View emptyView, @NonNull AppCompatEditText etWriteAReview,
      @NonNull MaterialCardView faqsCard, @NonNull FrameLayout flBackShare,
      @NonNull FrameLayout flProfilePics, @NonNull FrameLayout frameCart,
      @NonNull AppCompatTextView highlightsLabel, @NonNull AppCompatImageView imgAboutCreator,
      @NonNull AppCompatImageView imgCertificate, @NonNull View inactiveTabIndicator,
      @NonNull AppCompatImageView ivCart, @NonNull AppCompatImageView ivFav,
      @NonNull AppCompatImageView ivShare, @NonNull LinearLayoutCompat llBestCoupon,
      @NonNull LinearLayoutCompat llCreditLabel, @NonNull LinearLayoutCompat llKeyHighlights,
      @NonNull LinearLayoutCompat llLearnerCount, @NonNull LinearLayout llMembership,
      @NonNull LinearLayoutCompat llOutcomes, @NonNull LinearLayoutCompat llPickAPlan,
      @NonNull LinearLayoutCompat llRatingMain, @NonNull LinearLayoutCompat llRatingsHeader,
      @NonNull MaterialCardView modulesCard, @NonNull AppCompatTextView outcomeLabel,
      @NonNull Chip packageChip, @NonNull NestedScrollView parentNestedScrollView,
      @NonNull AppCompatImageView profilePic1, @NonNull AppCompatImageView profilePic2,
      @NonNull AppCompatImageView profilePic3, @NonNull MaterialCardView ratingsCard,
      @NonNull AppCompatTextView ratingsLabel, @NonNull RelativeLayout rlBottomMain,
      @NonNull RelativeLayout rlProgressPartPayment, @NonNull RelativeLayout rootLayout,
      @NonNull RecyclerView rvCourseToc, @NonNull RecyclerView rvFaqs,
      @NonNull RecyclerView rvPackageCourses, @NonNull RecyclerView rvRatings,
      @NonNull AppCompatImageView shareIcon2, @NonNull ShimmerCardsBinding shimmerLayoutVertical,
      @NonNull TabLayout stickyTabs, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull DotsIndicator testimonialDotsIndicator, @NonNull AppCompatTextView testimonialLabel,
      @NonNull ContentWrappingViewPager testimonialSlider, @NonNull TextView courseExpiredText,
      @NonNull AppCompatTextView txtBestCoupon, @NonNull AppCompatTextView txtCartCount,
      @NonNull AppCompatTextView txtCertificate, @NonNull AppCompatTextView txtCertificateDescription,
      @NonNull AppCompatTextView txtCertificationLabel,
      @NonNull WebView txtCreatorLongDescription, @NonNull AppCompatTextView txtCreatorName,
      @NonNull AppCompatTextView txtCreatorName2,
      @NonNull AppCompatTextView txtCreatorShortDescription,
      @NonNull AppCompatTextView txtCreditLabel, @NonNull WebView txtDescription,
      @NonNull AppCompatTextView txtDescriptionLabel, @NonNull AppCompatTextView txtFaqsLabel,
      @NonNull AppCompatTextView txtFirstReviewer, @NonNull AppCompatTextView txtGetMembership,
      @NonNull AppCompatTextView txtLanguage, @NonNull AppCompatTextView txtLearnersCount,
      @NonNull AppCompatTextView txtLongDescription,
      @NonNull AppCompatTextView txtLongDescriptionReadMore,
      @NonNull AppCompatTextView txtModuleCount, @NonNull AppCompatTextView txtModulesLabel,
      @NonNull AppCompatTextView txtMrp, @NonNull AppCompatTextView txtOverviewLabel,
      @NonNull AppCompatTextView txtPrice, @NonNull AppCompatTextView txtRatings,
      @NonNull WebView txtShortDescription, @NonNull AppCompatTextView txtTagline,
      @NonNull AppCompatTextView txtTaxes, @NonNull AppCompatTextView txtTitle,
      @NonNull AppCompatTextView txtValidity, @NonNull ViewPager vpSlider) {
    // The only write to root; by this point bind has already cast the value to RelativeLayout.
    this.root = root;
    this.aboutCreatorCard = aboutCreatorCard;
    this.aboutCreatorLabel = aboutCreatorLabel;
    this.addUserRatingBar = addUserRatingBar;
    this.back = back;
    this.back2 = back2;
    this.backgroundView = backgroundView;
    this.bottomSection = bottomSection;
    this.btnPickAPlan = btnPickAPlan;
    this.btnPostReview = btnPostReview;
    this.btnViewMore = btnViewMore;
    this.btnViewMoreReviews = btnViewMoreReviews;
    this.buyButton = buyButton;
    this.certificateCard = certificateCard;
    this.dotsIndicator = dotsIndicator;
    this.emptyView = emptyView;
    this.etWriteAReview = etWriteAReview;
    this.faqsCard = faqsCard;
    this.flBackShare = flBackShare;
    this.flProfilePics = flProfilePics;
    this.frameCart = frameCart;
    this.highlightsLabel = highlightsLabel;
    this.imgAboutCreator = imgAboutCreator;
    this.imgCertificate = imgCertificate;
    this.inactiveTabIndicator = inactiveTabIndicator;
    this.ivCart = ivCart;
    this.ivFav = ivFav;
    this.ivShare = ivShare;
    this.llBestCoupon = llBestCoupon;
    this.llCreditLabel = llCreditLabel;
    this.llKeyHighlights = llKeyHighlights;
    this.llLearnerCount = llLearnerCount;
    this.llMembership = llMembership;
    this.llOutcomes = llOutcomes;
    this.llPickAPlan = llPickAPlan;
    this.llRatingMain = llRatingMain;
    this.llRatingsHeader = llRatingsHeader;
    this.modulesCard = modulesCard;
    this.outcomeLabel = outcomeLabel;
    this.packageChip = packageChip;
    this.parentNestedScrollView = parentNestedScrollView;
    this.profilePic1 = profilePic1;
    this.profilePic2 = profilePic2;
    this.profilePic3 = profilePic3;
    this.ratingsCard = ratingsCard;
    this.ratingsLabel = ratingsLabel;
    this.rlBottomMain = rlBottomMain;
    this.rlProgressPartPayment = rlProgressPartPayment;
    this.rootLayout = rootLayout;
    this.rvCourseToc = rvCourseToc;
    this.rvFaqs = rvFaqs;
    this.rvPackageCourses = rvPackageCourses;
    this.rvRatings = rvRatings;
    this.shareIcon2 = shareIcon2;
    // Stores the nested binding, not the raw shimmer view; no field keeps the raw view.
    this.shimmerLayoutVertical = shimmerLayoutVertical;
    this.stickyTabs = stickyTabs;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.testimonialDotsIndicator = testimonialDotsIndicator;
    this.testimonialLabel = testimonialLabel;
    this.testimonialSlider = testimonialSlider;
    this.courseExpiredText = courseExpiredText;
    this.txtBestCoupon = txtBestCoupon;
    this.txtCartCount = txtCartCount;
    this.txtCertificate = txtCertificate;
    this.txtCertificateDescription = txtCertificateDescription;
    this.txtCertificationLabel = txtCertificationLabel;
    this.txtCreatorLongDescription = txtCreatorLongDescription;
    this.txtCreatorName = txtCreatorName;
    this.txtCreatorName2 = txtCreatorName2;
    this.txtCreatorShortDescription = txtCreatorShortDescription;
    this.txtCreditLabel = txtCreditLabel;
    this.txtDescription = txtDescription;
    this.txtDescriptionLabel = txtDescriptionLabel;
    this.txtFaqsLabel = txtFaqsLabel;
    this.txtFirstReviewer = txtFirstReviewer;
    this.txtGetMembership = txtGetMembership;
    this.txtLanguage = txtLanguage;
    this.txtLearnersCount = txtLearnersCount;
    this.txtLongDescription = txtLongDescription;
    this.txtLongDescriptionReadMore = txtLongDescriptionReadMore;
    this.txtModuleCount = txtModuleCount;
    this.txtModulesLabel = txtModulesLabel;
    this.txtMrp = txtMrp;
    this.txtOverviewLabel = txtOverviewLabel;
    this.txtPrice = txtPrice;
    this.txtRatings = txtRatings;
    this.txtShortDescription = txtShortDescription;
    this.txtTagline = txtTagline;
    this.txtTaxes = txtTaxes;
    this.txtTitle = txtTitle;
    this.txtValidity = txtValidity;
    // All assignments are plain stores with no checks, because bind has already confirmed that
    // none of the views is null.
    this.vpSlider = vpSlider;
  }

  /**
   * Satisfies ViewBinding by returning the top view of the tree this binding was built from. It is
   * typed as RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root in a
   * hierarchy itself. With a null parent, the inflater has no parent from which to create layout
   * params for the root.
   */
  @NonNull
  public static CourseLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. When it
   * is false, parent may be null and only serves the inflater.
   */
  @NonNull
  public static CourseLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater.inflate returns the layout's own
    // top view instead of the parent, which is what bind needs. Passing parent still lets the
    // inflater build layout params for that top view from the parent's type.
    View root = inflater.inflate(LayoutRes.activity_course_landing_page, parent, false);
    if (attachToParent) {
      // Attaching by hand afterwards keeps the returned view as the layout root while still
      // honouring the attach request. Example: inflate(inflater, container, true) adds the new
      // RelativeLayout to container, then binds that RelativeLayout, not container.
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object's getRoot is the same view that was
    // added to parent.
    return bind(root);
  }

  /**
   * Can be called directly on a tree that already exists, such as one inflated elsewhere from the
   * same layout. It checks every required id in order, from about_creator_card to vp_slider,
   * returns only if all of them resolve, and otherwise throws for the first one missing.
   */
  @NonNull
  public static CourseLandingPageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed and the error path can name it.
    int id;
    // A labeled block used as a forward jump. Every failed check breaks out of it, skipping the
    // constructor call, and control falls to the code after the block; leaving the block normally
    // happens only through its return.
    missingId: {
      // Each step stores the id first and then looks it up. That order makes a failure report this
      // id rather than the previous one.
      id = IdRes.about_creator_card;
      // The result type is inferred from the declared variable, so a view of another class under
      // this id causes a ClassCastException at this assignment, not a null. Null means only that
      // no view with this id was found.
      MaterialCardView aboutCreatorCard = ViewBindings.findChildViewById(rootView, id);
      if (aboutCreatorCard == null) {
        // Leaves the block with id still equal to about_creator_card, and none of the later
        // lookups run.
        break missingId;
      }

      id = IdRes.about_creator_label;
      AppCompatTextView aboutCreatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (aboutCreatorLabel == null) {
        // Example: with about_creator_card present and about_creator_label absent, the first check
        // passes and id is set to about_creator_label. The lookup then returns null, and this
        // break sends control to the error path, whose message ends with that resource's name.
        break missingId;
      }

      id = IdRes.add_user_rating_bar;
      RatingStarView addUserRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (addUserRatingBar == null) {
        break missingId;
      }

      id = IdRes.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = IdRes.back2;
      AppCompatImageView back2 = ViewBindings.findChildViewById(rootView, id);
      if (back2 == null) {
        break missingId;
      }

      id = IdRes.background_view;
      // Accepts any View subclass, matching the field's plain View type.
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = IdRes.bottom_section;
      LinearLayoutCompat bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = IdRes.btn_pick_a_plan;
      MaterialButton btnPickAPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnPickAPlan == null) {
        break missingId;
      }

      id = IdRes.btn_post_review;
      MaterialButton btnPostReview = ViewBindings.findChildViewById(rootView, id);
      if (btnPostReview == null) {
        break missingId;
      }

      id = IdRes.btn_view_more;
      MaterialButton btnViewMore = ViewBindings.findChildViewById(rootView, id);
      if (btnViewMore == null) {
        break missingId;
      }

      id = IdRes.btn_view_more_reviews;
      MaterialButton btnViewMoreReviews = ViewBindings.findChildViewById(rootView, id);
      if (btnViewMoreReviews == null) {
        break missingId;
      }

      id = IdRes.buy_button;
      MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = IdRes.certificate_card;
      MaterialCardView certificateCard = ViewBindings.findChildViewById(rootView, id);
      if (certificateCard == null) {
        break missingId;
      }

      id = IdRes.dots_indicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = IdRes.empty_view;
      // Another plain View lookup, so any class under empty_view passes.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = IdRes.et_write_a_review;
      AppCompatEditText etWriteAReview = ViewBindings.findChildViewById(rootView, id);
      if (etWriteAReview == null) {
        break missingId;
      }

      id = IdRes.faqs_card;
      MaterialCardView faqsCard = ViewBindings.findChildViewById(rootView, id);
      if (faqsCard == null) {
        break missingId;
      }

      id = IdRes.fl_back_share;
      FrameLayout flBackShare = ViewBindings.findChildViewById(rootView, id);
      if (flBackShare == null) {
        break missingId;
      }

      id = IdRes.fl_profile_pics;
      FrameLayout flProfilePics = ViewBindings.findChildViewById(rootView, id);
      if (flProfilePics == null) {
        break missingId;
      }

      id = IdRes.frame_cart;
      FrameLayout frameCart = ViewBindings.findChildViewById(rootView, id);
      if (frameCart == null) {
        break missingId;
      }

      id = IdRes.highlights_label;
      AppCompatTextView highlightsLabel = ViewBindings.findChildViewById(rootView, id);
      if (highlightsLabel == null) {
        break missingId;
      }

      id = IdRes.img_about_creator;
      AppCompatImageView imgAboutCreator = ViewBindings.findChildViewById(rootView, id);
      if (imgAboutCreator == null) {
        break missingId;
      }

      id = IdRes.img_certificate;
      AppCompatImageView imgCertificate = ViewBindings.findChildViewById(rootView, id);
      if (imgCertificate == null) {
        break missingId;
      }

      id = IdRes.inactive_tab_indicator;
      View inactiveTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (inactiveTabIndicator == null) {
        break missingId;
      }

      id = IdRes.iv_cart;
      AppCompatImageView ivCart = ViewBindings.findChildViewById(rootView, id);
      if (ivCart == null) {
        break missingId;
      }

      id = IdRes.iv_fav;
      AppCompatImageView ivFav = ViewBindings.findChildViewById(rootView, id);
      if (ivFav == null) {
        break missingId;
      }

      id = IdRes.iv_share;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = IdRes.ll_best_coupon;
      LinearLayoutCompat llBestCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llBestCoupon == null) {
        break missingId;
      }

      id = IdRes.ll_credit_label;
      LinearLayoutCompat llCreditLabel = ViewBindings.findChildViewById(rootView, id);
      if (llCreditLabel == null) {
        break missingId;
      }

      id = IdRes.ll_key_highlights;
      LinearLayoutCompat llKeyHighlights = ViewBindings.findChildViewById(rootView, id);
      if (llKeyHighlights == null) {
        break missingId;
      }

      id = IdRes.ll_learner_count;
      LinearLayoutCompat llLearnerCount = ViewBindings.findChildViewById(rootView, id);
      if (llLearnerCount == null) {
        break missingId;
      }

      id = IdRes.ll_membership;
      // Expects a framework LinearLayout here. A LinearLayoutCompat under ll_membership would
      // throw ClassCastException at this assignment, since it does not extend LinearLayout.
      LinearLayout llMembership = ViewBindings.findChildViewById(rootView, id);
      if (llMembership == null) {
        break missingId;
      }

      id = IdRes.ll_outcomes;
      LinearLayoutCompat llOutcomes = ViewBindings.findChildViewById(rootView, id);
      if (llOutcomes == null) {
        break missingId;
      }

      id = IdRes.ll_pick_a_plan;
      LinearLayoutCompat llPickAPlan = ViewBindings.findChildViewById(rootView, id);
      if (llPickAPlan == null) {
        break missingId;
      }

      id = IdRes.ll_rating_main;
      LinearLayoutCompat llRatingMain = ViewBindings.findChildViewById(rootView, id);
      if (llRatingMain == null) {
        break missingId;
      }

      id = IdRes.ll_ratings_header;
      LinearLayoutCompat llRatingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (llRatingsHeader == null) {
        break missingId;
      }

      id = IdRes.modules_card;
      MaterialCardView modulesCard = ViewBindings.findChildViewById(rootView, id);
      if (modulesCard == null) {
        break missingId;
      }

      id = IdRes.outcome_label;
      AppCompatTextView outcomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (outcomeLabel == null) {
        break missingId;
      }

      id = IdRes.package_chip;
      Chip packageChip = ViewBindings.findChildViewById(rootView, id);
      if (packageChip == null) {
        break missingId;
      }

      id = IdRes.parent_nested_scroll_view;
      // Looked up the same way as every other child; the code does nothing different for this
      // view.
      NestedScrollView parentNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (parentNestedScrollView == null) {
        break missingId;
      }

      id = IdRes.profile_pic_1;
      AppCompatImageView profilePic1 = ViewBindings.findChildViewById(rootView, id);
      if (profilePic1 == null) {
        break missingId;
      }

      id = IdRes.profile_pic_2;
      AppCompatImageView profilePic2 = ViewBindings.findChildViewById(rootView, id);
      if (profilePic2 == null) {
        break missingId;
      }

      id = IdRes.profile_pic_3;
      AppCompatImageView profilePic3 = ViewBindings.findChildViewById(rootView, id);
      if (profilePic3 == null) {
        break missingId;
      }

      id = IdRes.ratings_card;
      MaterialCardView ratingsCard = ViewBindings.findChildViewById(rootView, id);
      if (ratingsCard == null) {
        break missingId;
      }

      id = IdRes.ratings_label;
      AppCompatTextView ratingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingsLabel == null) {
        break missingId;
      }

      id = IdRes.rl_bottom_main;
      RelativeLayout rlBottomMain = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomMain == null) {
        break missingId;
      }

      id = IdRes.rl_progress_part_payment;
      RelativeLayout rlProgressPartPayment = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressPartPayment == null) {
        break missingId;
      }

      id = IdRes.root_layout;
      // Checked like any other required id; it is a separate lookup from rootView, which bind
      // receives as its argument.
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = IdRes.rv_course_toc;
      RecyclerView rvCourseToc = ViewBindings.findChildViewById(rootView, id);
      if (rvCourseToc == null) {
        break missingId;
      }

      id = IdRes.rv_faqs;
      RecyclerView rvFaqs = ViewBindings.findChildViewById(rootView, id);
      if (rvFaqs == null) {
        break missingId;
      }

      id = IdRes.rv_package_courses;
      RecyclerView rvPackageCourses = ViewBindings.findChildViewById(rootView, id);
      if (rvPackageCourses == null) {
        break missingId;
      }

      id = IdRes.rv_ratings;
      RecyclerView rvRatings = ViewBindings.findChildViewById(rootView, id);
      if (rvRatings == null) {
        break missingId;
      }

      id = IdRes.share_icon2;
      AppCompatImageView shareIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon2 == null) {
        break missingId;
      }

      id = IdRes.shimmer_layout_vertical;
      // Fetched as a plain View because the next step wraps it, so its concrete class is left to
      // ShimmerCardsBinding.bind.
      View shimmerLayoutVertical = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutVertical == null) {
        break missingId;
      }
      // Runs only when the view exists, and the constructor receives this nested binding object,
      // not the raw view. The remaining lookups come after this call, so anything thrown here ends
      // bind before sticky_tabs is checked.
      ShimmerCardsBinding binding_shimmerLayoutVertical = ShimmerCardsBinding.bind(shimmerLayoutVertical);

      id = IdRes.sticky_tabs;
      TabLayout stickyTabs = ViewBindings.findChildViewById(rootView, id);
      if (stickyTabs == null) {
        break missingId;
      }

      id = IdRes.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = IdRes.testimonial_dots_indicator;
      DotsIndicator testimonialDotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (testimonialDotsIndicator == null) {
        break missingId;
      }

      id = IdRes.testimonial_label;
      AppCompatTextView testimonialLabel = ViewBindings.findChildViewById(rootView, id);
      if (testimonialLabel == null) {
        break missingId;
      }

      id = IdRes.testimonial_slider;
      // Requires the custom pager class, so a plain ViewPager under testimonial_slider would fail
      // the cast at this assignment.
      ContentWrappingViewPager testimonialSlider = ViewBindings.findChildViewById(rootView, id);
      if (testimonialSlider == null) {
        break missingId;
      }

      // The id is tvCourseExpired while the field is courseExpiredText. A rename on either side
      // must keep this pair in step.
      id = IdRes.tvCourseExpired;
      // Plain TextView, so any TextView subclass under this id is accepted.
      TextView courseExpiredText = ViewBindings.findChildViewById(rootView, id);
      if (courseExpiredText == null) {
        break missingId;
      }

      id = IdRes.txt_best_coupon;
      AppCompatTextView txtBestCoupon = ViewBindings.findChildViewById(rootView, id);
      if (txtBestCoupon == null) {
        break missingId;
      }

      // A camelCase id spelled the same as the field, unlike most ids in this method.
      id = IdRes.txtCartCount;
      AppCompatTextView txtCartCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCartCount == null) {
        break missingId;
      }

      id = IdRes.txt_certificate;
      AppCompatTextView txtCertificate = ViewBindings.findChildViewById(rootView, id);
      if (txtCertificate == null) {
        break missingId;
      }

      id = IdRes.txt_certificate_description;
      AppCompatTextView txtCertificateDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtCertificateDescription == null) {
        break missingId;
      }

      id = IdRes.txt_certification_label;
      AppCompatTextView txtCertificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtCertificationLabel == null) {
        break missingId;
      }

      id = IdRes.txt_creator_long_description;
      // Must be a WebView or a subclass; a TextView under this id would throw ClassCastException
      // here.
      WebView txtCreatorLongDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtCreatorLongDescription == null) {
        break missingId;
      }

      id = IdRes.txt_creator_name;
      AppCompatTextView txtCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (txtCreatorName == null) {
        break missingId;
      }

      id = IdRes.txt_creator_name_2;
      AppCompatTextView txtCreatorName2 = ViewBindings.findChildViewById(rootView, id);
      if (txtCreatorName2 == null) {
        break missingId;
      }

      id = IdRes.txt_creator_short_description;
      AppCompatTextView txtCreatorShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtCreatorShortDescription == null) {
        break missingId;
      }

      id = IdRes.txt_credit_label;
      AppCompatTextView txtCreditLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditLabel == null) {
        break missingId;
      }

      id = IdRes.txt_description;
      // Second WebView lookup, with the same class requirement as txt_creator_long_description.
      WebView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = IdRes.txt_description_label;
      AppCompatTextView txtDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionLabel == null) {
        break missingId;
      }

      id = IdRes.txt_faqs_label;
      AppCompatTextView txtFaqsLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtFaqsLabel == null) {
        break missingId;
      }

      id = IdRes.txt_first_reviewer;
      AppCompatTextView txtFirstReviewer = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstReviewer == null) {
        break missingId;
      }

      id = IdRes.txt_get_membership;
      AppCompatTextView txtGetMembership = ViewBindings.findChildViewById(rootView, id);
      if (txtGetMembership == null) {
        break missingId;
      }

      id = IdRes.txt_language;
      AppCompatTextView txtLanguage = ViewBindings.findChildViewById(rootView, id);
      if (txtLanguage == null) {
        break missingId;
      }

      id = IdRes.txt_learners_count;
      AppCompatTextView txtLearnersCount = ViewBindings.findChildViewById(rootView, id);
      if (txtLearnersCount == null) {
        break missingId;
      }

      id = IdRes.txt_long_description;
      AppCompatTextView txtLongDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtLongDescription == null) {
        break missingId;
      }

      id = IdRes.txt_long_description_read_more;
      AppCompatTextView txtLongDescriptionReadMore = ViewBindings.findChildViewById(rootView, id);
      if (txtLongDescriptionReadMore == null) {
        break missingId;
      }

      id = IdRes.txt_module_count;
      AppCompatTextView txtModuleCount = ViewBindings.findChildViewById(rootView, id);
      if (txtModuleCount == null) {
        break missingId;
      }

      id = IdRes.txt_modules_label;
      AppCompatTextView txtModulesLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtModulesLabel == null) {
        break missingId;
      }

      id = IdRes.txt_mrp;
      AppCompatTextView txtMrp = ViewBindings.findChildViewById(rootView, id);
      if (txtMrp == null) {
        break missingId;
      }

      id = IdRes.txt_overview_label;
      AppCompatTextView txtOverviewLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtOverviewLabel == null) {
        break missingId;
      }

      id = IdRes.txt_price;
      AppCompatTextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = IdRes.txt_ratings;
      AppCompatTextView txtRatings = ViewBindings.findChildViewById(rootView, id);
      if (txtRatings == null) {
        break missingId;
      }

      id = IdRes.txt_short_description;
      // Third WebView lookup, with the same class requirement.
      WebView txtShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtShortDescription == null) {
        break missingId;
      }

      id = IdRes.txt_tagline;
      AppCompatTextView txtTagline = ViewBindings.findChildViewById(rootView, id);
      if (txtTagline == null) {
        break missingId;
      }

      id = IdRes.txt_taxes;
      AppCompatTextView txtTaxes = ViewBindings.findChildViewById(rootView, id);
      if (txtTaxes == null) {
        break missingId;
      }

      id = IdRes.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = IdRes.txt_validity;
      AppCompatTextView txtValidity = ViewBindings.findChildViewById(rootView, id);
      if (txtValidity == null) {
        break missingId;
      }

      // Last required view; once it is found, the method has every argument it needs to build the
      // object.
      id = IdRes.vp_slider;
      ViewPager vpSlider = ViewBindings.findChildViewById(rootView, id);
      if (vpSlider == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the layout's top view to be a
      // RelativeLayout, so calling bind on another kind of view that contains all these ids would
      // throw ClassCastException here. Argument order must match the constructor exactly.
      return new CourseLandingPageBinding((RelativeLayout) rootView, aboutCreatorCard,
          aboutCreatorLabel, addUserRatingBar, back, back2, backgroundView, bottomSection,
          btnPickAPlan, btnPostReview, btnViewMore, btnViewMoreReviews, buyButton,
          certificateCard, dotsIndicator, emptyView, etWriteAReview, faqsCard, flBackShare,
          flProfilePics, frameCart, highlightsLabel, imgAboutCreator, imgCertificate,
          inactiveTabIndicator, ivCart, ivFav, ivShare, llBestCoupon, llCreditLabel,
          llKeyHighlights, llLearnerCount, llMembership, llOutcomes, llPickAPlan, llRatingMain,
          llRatingsHeader, modulesCard, outcomeLabel, packageChip, parentNestedScrollView,
          profilePic1, profilePic2, profilePic3, ratingsCard, ratingsLabel, rlBottomMain,
          rlProgressPartPayment, rootLayout, rvCourseToc, rvFaqs, rvPackageCourses, rvRatings,
          shareIcon2, binding_shimmerLayoutVertical, stickyTabs, swipeRefreshLayout,
          testimonialDotsIndicator, testimonialLabel, testimonialSlider, courseExpiredText,
          txtBestCoupon, txtCartCount, txtCertificate, txtCertificateDescription,
          txtCertificationLabel, txtCreatorLongDescription, txtCreatorName, txtCreatorName2,
          txtCreatorShortDescription, txtCreditLabel, txtDescription, txtDescriptionLabel,
          txtFaqsLabel, txtFirstReviewer, txtGetMembership, txtLanguage, txtLearnersCount,
          txtLongDescription, txtLongDescriptionReadMore, txtModuleCount, txtModulesLabel, txtMrp,
          txtOverviewLabel, txtPrice, txtRatings, txtShortDescription, txtTagline, txtTaxes,
          txtTitle, txtValidity, vpSlider);
    }
    // Runs only after a break, with id set to the failed lookup. Resources.getResourceName returns
    // the qualified name in package:type/entry form, so for the earlier example it ends in
    // id/about_creator_label.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller never receives a partly built binding. Nothing here catches the exception, so it
    // also propagates out through both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
