/*
 * Holds typed references to every view of the order-details screen, so callers reach each one
 * through a field instead of looking it up by id. The inflate methods create the layout and hand
 * its root to bind. bind looks up each required child by id in a fixed order, wraps the shimmer
 * subtree in its own ShimmerBinding, and builds the instance only after every lookup has
 * succeeded. The first view it cannot find stops it with a NullPointerException that names that
 * view's resource, so a half-filled binding is never returned. The layout's root must be a
 * RelativeLayout, because bind casts it to one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class OrderDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the view passed to bind and is kept
   * apart from mainLayout, which is a child found by id.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * All public fields are final and non-null once an instance exists, because bind throws before
   * calling the constructor if any lookup fails.
   */
  @NonNull
  public final MaterialButton proceedButton;

  /**
   * Host view for Compose content inside this otherwise view-based screen.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final AppCompatTextView excludingTaxesText;

  @NonNull
  public final FrameLayout billingDetailsFrame;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageView coverImage;

  /**
   * Declared as a plain ImageView, unlike coverImage, so the cast in bind accepts any ImageView
   * subclass under that id.
   */
  @NonNull
  public final ImageView gstInfoImage;

  @NonNull
  public final LinearLayoutCompat appliedCouponLayout;

  /**
   * Bound to ll_order_details, a LinearLayoutCompat; not to be confused with orderDetailLayout,
   * which is a RelativeLayout bound to rlOrderDetail.
   */
  @NonNull
  public final LinearLayoutCompat orderDetailsLayout;

  @NonNull
  public final LinearLayoutCompat recurringLayout;

  @NonNull
  public final LinearLayoutCompat walletCoinsLayout;

  @NonNull
  public final ProgressBar billingProgress;

  @NonNull
  public final RelativeLayout couponsLayout;

  @NonNull
  public final RelativeLayout courseLayout;

  @NonNull
  public final RelativeLayout gstLayout;

  @NonNull
  public final RelativeLayout handlingFeeLayout;

  /**
   * Child found under rl_main, separate from rootLayout even though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * Bound to rlOrderDetail; see orderDetailsLayout for the similarly named LinearLayoutCompat.
   */
  @NonNull
  public final RelativeLayout orderDetailLayout;

  @NonNull
  public final RelativeLayout partPaymentProgressLayout;

  @NonNull
  public final RelativeLayout setUpFeeLayout;

  @NonNull
  public final RelativeLayout trialDaysLayout;

  /**
   * As with any RecyclerView, it shows no items until the caller gives it a layout manager and an
   * adapter.
   */
  @NonNull
  public final RecyclerView upsellRecyclerView;

  /**
   * A nested binding rather than a view; the shimmer's own children are reached through it, and
   * its root view is the one bind found under shimmer_layout.
   */
  @NonNull
  public final ShimmerBinding shimmerLayout;

  @NonNull
  public final SwitchMaterial walletSwitch;

  @NonNull
  public final AppCompatTextView appliedCouponText;

  @NonNull
  public final AppCompatTextView applyCodeLabel;

  @NonNull
  public final AppCompatTextView couponCodeLabel;

  @NonNull
  public final AppCompatTextView couponDiscountText;

  /**
   * Bound to txt_course_price, while coursePrice2Text is bound to the separate view
   * txt_course_price_2.
   */
  @NonNull
  public final AppCompatTextView coursePriceText;

  @NonNull
  public final AppCompatTextView coursePrice2Text;

  @NonNull
  public final AppCompatTextView coursePriceLabel;

  @NonNull
  public final AppCompatTextView eachSubscriptionLabel;

  @NonNull
  public final AppCompatTextView eachSubscriptionPrice;

  @NonNull
  public final AppCompatTextView finalPayableAmount;

  @NonNull
  public final AppCompatTextView finalPayableLabel;

  @NonNull
  public final AppCompatTextView gstAmount;

  @NonNull
  public final AppCompatTextView gstLabel;

  /**
   * Bound to the id txt_internet_handling_fee_ (trailing underscore included); its label is the
   * separate view under txt_internet_handling_fee_label.
   */
  @NonNull
  public final AppCompatTextView internetHandlingFee;

  @NonNull
  public final AppCompatTextView internetHandlingFeeLabel;

  @NonNull
  public final AppCompatTextView loginText;

  @NonNull
  public final AppCompatTextView netPayText;

  @NonNull
  public final AppCompatTextView orderDetailsLabel;

  @NonNull
  public final AppCompatTextView pendingWalletText;

  @NonNull
  public final AppCompatTextView recurPeriodText;

  @NonNull
  public final AppCompatTextView setUpFeeText;

  @NonNull
  public final AppCompatTextView setUpFeeLabel;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView trialDaysText;

  @NonNull
  public final AppCompatTextView trialDaysLabel;

  @NonNull
  public final AppCompatTextView walletCoinsText;

  @NonNull
  public final AppCompatTextView youPayLabel;

  /**
   * Private, so bind is the only way to build an instance. Many parameters share the type
   * AppCompatTextView, so their order must match the argument order in bind exactly: swapping two
   * of them still compiles but silently binds each field to the other's view.
   */
  private OrderDetailsBinding(@NonNull RelativeLayout rootLayout, @NonNull MaterialButton proceedButton,
      @NonNull ComposeView composeView, @NonNull AppCompatTextView excludingTaxesText,
      @NonNull FrameLayout billingDetailsFrame, @NonNull AppCompatImageButton backButton,
      @NonNull AppCompatImageView coverImage, @NonNull ImageView gstInfoImage,
      @NonNull LinearLayoutCompat appliedCouponLayout, @NonNull LinearLayoutCompat orderDetailsLayout,
      @NonNull LinearLayoutCompat recurringLayout, @NonNull LinearLayoutCompat walletCoinsLayout,
      @NonNull ProgressBar billingProgress, @NonNull RelativeLayout couponsLayout,
      @NonNull RelativeLayout courseLayout, @NonNull RelativeLayout gstLayout,
      @NonNull RelativeLayout handlingFeeLayout, @NonNull RelativeLayout mainLayout,
      @NonNull RelativeLayout orderDetailLayout, @NonNull RelativeLayout partPaymentProgressLayout,
      @NonNull RelativeLayout setUpFeeLayout, @NonNull RelativeLayout trialDaysLayout,
      @NonNull RecyclerView upsellRecyclerView, @NonNull ShimmerBinding shimmerLayout,
      @NonNull SwitchMaterial walletSwitch, @NonNull AppCompatTextView appliedCouponText,
      @NonNull AppCompatTextView applyCodeLabel, @NonNull AppCompatTextView couponCodeLabel,
      @NonNull AppCompatTextView couponDiscountText, @NonNull AppCompatTextView coursePriceText,
      @NonNull AppCompatTextView coursePrice2Text, @NonNull AppCompatTextView coursePriceLabel,
      @NonNull AppCompatTextView eachSubscriptionLabel,
      @NonNull AppCompatTextView eachSubscriptionPrice,
      @NonNull AppCompatTextView finalPayableAmount, @NonNull AppCompatTextView finalPayableLabel,
      @NonNull AppCompatTextView gstAmount, @NonNull AppCompatTextView gstLabel,
      @NonNull AppCompatTextView internetHandlingFee,
      @NonNull AppCompatTextView internetHandlingFeeLabel, @NonNull AppCompatTextView loginText,
      @NonNull AppCompatTextView netPayText, @NonNull AppCompatTextView orderDetailsLabel,
      @NonNull AppCompatTextView pendingWalletText, @NonNull AppCompatTextView recurPeriodText,
      @NonNull AppCompatTextView setUpFeeText, @NonNull AppCompatTextView setUpFeeLabel,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView trialDaysText,
      @NonNull AppCompatTextView trialDaysLabel, @NonNull AppCompatTextView walletCoinsText,
      @NonNull AppCompatTextView youPayLabel) {
    this.rootLayout = rootLayout;
    this.proceedButton = proceedButton;
    this.composeView = composeView;
    this.excludingTaxesText = excludingTaxesText;
    this.billingDetailsFrame = billingDetailsFrame;
    this.backButton = backButton;
    this.coverImage = coverImage;
    this.gstInfoImage = gstInfoImage;
    this.appliedCouponLayout = appliedCouponLayout;
    this.orderDetailsLayout = orderDetailsLayout;
    this.recurringLayout = recurringLayout;
    this.walletCoinsLayout = walletCoinsLayout;
    this.billingProgress = billingProgress;
    this.couponsLayout = couponsLayout;
    this.courseLayout = courseLayout;
    this.gstLayout = gstLayout;
    this.handlingFeeLayout = handlingFeeLayout;
    this.mainLayout = mainLayout;
    this.orderDetailLayout = orderDetailLayout;
    this.partPaymentProgressLayout = partPaymentProgressLayout;
    this.setUpFeeLayout = setUpFeeLayout;
    this.trialDaysLayout = trialDaysLayout;
    this.upsellRecyclerView = upsellRecyclerView;
    this.shimmerLayout = shimmerLayout;
    this.walletSwitch = walletSwitch;
    this.appliedCouponText = appliedCouponText;
    this.applyCodeLabel = applyCodeLabel;
    this.couponCodeLabel = couponCodeLabel;
    this.couponDiscountText = couponDiscountText;
    this.coursePriceText = coursePriceText;
    this.coursePrice2Text = coursePrice2Text;
    this.coursePriceLabel = coursePriceLabel;
    this.eachSubscriptionLabel = eachSubscriptionLabel;
    this.eachSubscriptionPrice = eachSubscriptionPrice;
    this.finalPayableAmount = finalPayableAmount;
    this.finalPayableLabel = finalPayableLabel;
    this.gstAmount = gstAmount;
    this.gstLabel = gstLabel;
    this.internetHandlingFee = internetHandlingFee;
    this.internetHandlingFeeLabel = internetHandlingFeeLabel;
    this.loginText = loginText;
    this.netPayText = netPayText;
    this.orderDetailsLabel = orderDetailsLabel;
    this.pendingWalletText = pendingWalletText;
    this.recurPeriodText = recurPeriodText;
    this.setUpFeeText = setUpFeeText;
    this.setUpFeeLabel = setUpFeeLabel;
    this.titleText = titleText;
    this.trialDaysText = trialDaysText;
    this.trialDaysLabel = trialDaysLabel;
    this.walletCoinsText = walletCoinsText;
    this.youPayLabel = youPayLabel;
  }

  /**
   * Returns the same view bind received, which is what the caller adds to a window or to a parent
   * hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root comes back
   * detached and has no layout params from a parent.
   */
  @NonNull
  public static OrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, parent must be
   * non-null, because it receives the root via addView.
   */
  @NonNull
  public static OrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to true would make the inflater return parent instead of the new
    // root, and bind would then search the wrong view. Passing parent while still not attaching
    // lets the root's layout params be built for that parent.
    View root = inflater.inflate(resources.LayoutRes.activity_order_details, parent, false);
    if (attachToParent) {
      // addView appends the root after any children the parent already holds.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, for example one made elsewhere. Each
   * ViewBindings.findChildViewById call searches the views below rootView for the id. On success
   * every field is filled; otherwise nothing is built and an exception is thrown.
   */
  @NonNull
  public static OrderDetailsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id that failed, and the
    // message built after the block names that view.
    int id;
    // A failed lookup leaves this block with id set to the missing view's id.
    missingId: {
    // Lookups run top to bottom and stop at the first miss. If both btn_proceed and txt_title were
    // absent, only btn_proceed would be reported.
    id = resources.IdRes.btn_proceed;
    // A view that exists under this id but has another class fails this cast with a
    // ClassCastException, not the missing-view NullPointerException.
    MaterialButton proceedButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
    if (proceedButton == null) {
      break missingId;
    }

    id = resources.IdRes.compose_view;
    ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
    if (composeView == null) {
      break missingId;
    }

    id = resources.IdRes.excluding_taxes;
    AppCompatTextView excludingTaxesText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (excludingTaxesText == null) {
      break missingId;
    }

    id = resources.IdRes.frame_billing_details;
    FrameLayout billingDetailsFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (billingDetailsFrame == null) {
      break missingId;
    }

    id = resources.IdRes.ib_back;
    AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
    if (backButton == null) {
      break missingId;
    }

    id = resources.IdRes.iv_cover;
    AppCompatImageView coverImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
    if (coverImage == null) {
      break missingId;
    }

    id = resources.IdRes.iv_gst_info;
    ImageView gstInfoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (gstInfoImage == null) {
      break missingId;
    }

    id = resources.IdRes.ll_applied_coupon;
    LinearLayoutCompat appliedCouponLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
    if (appliedCouponLayout == null) {
      break missingId;
    }

    id = resources.IdRes.ll_order_details;
    LinearLayoutCompat orderDetailsLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
    if (orderDetailsLayout == null) {
      break missingId;
    }

    id = resources.IdRes.ll_recurring;
    LinearLayoutCompat recurringLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
    if (recurringLayout == null) {
      break missingId;
    }

    id = resources.IdRes.ll_wallet_coins;
    LinearLayoutCompat walletCoinsLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
    if (walletCoinsLayout == null) {
      break missingId;
    }

    id = resources.IdRes.progress_billing;
    ProgressBar billingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
    if (billingProgress == null) {
      break missingId;
    }

    id = resources.IdRes.rl_coupons;
    RelativeLayout couponsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (couponsLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_course;
    RelativeLayout courseLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (courseLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_gst;
    RelativeLayout gstLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (gstLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_handling_fee;
    RelativeLayout handlingFeeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (handlingFeeLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_main;
    RelativeLayout mainLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (mainLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rlOrderDetail;
    RelativeLayout orderDetailLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (orderDetailLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_progress_part_payment;
    RelativeLayout partPaymentProgressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (partPaymentProgressLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_set_up_fee;
    RelativeLayout setUpFeeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (setUpFeeLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rl_trial_days;
    RelativeLayout trialDaysLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (trialDaysLayout == null) {
      break missingId;
    }

    id = resources.IdRes.rv_upsell;
    RecyclerView upsellRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (upsellRecyclerView == null) {
      break missingId;
    }

    id = resources.IdRes.shimmer_layout;
    // Taken as a plain View, with no cast, because the nested binding below handles the typed
    // lookups inside the shimmer subtree.
    View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
    if (shimmerLayout == null) {
      break missingId;
    }
    // Builds the nested binding before the remaining lookups, so it exists by the time the
    // constructor call below runs.
    ShimmerBinding binding_shimmerLayout = ShimmerBinding.bind(shimmerLayout);

    id = resources.IdRes.switch_wallet;
    SwitchMaterial walletSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
    if (walletSwitch == null) {
      break missingId;
    }

    id = resources.IdRes.txt_applied_coupon;
    AppCompatTextView appliedCouponText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (appliedCouponText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_apply_code_label;
    AppCompatTextView applyCodeLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (applyCodeLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_coupon_code_label;
    AppCompatTextView couponCodeLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (couponCodeLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_coupon_discount;
    AppCompatTextView couponDiscountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (couponDiscountText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_course_price;
    AppCompatTextView coursePriceText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (coursePriceText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_course_price_2;
    AppCompatTextView coursePrice2Text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (coursePrice2Text == null) {
      break missingId;
    }

    id = resources.IdRes.txt_course_price_label;
    AppCompatTextView coursePriceLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (coursePriceLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_each_subscription_label;
    AppCompatTextView eachSubscriptionLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (eachSubscriptionLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_each_subscription_price;
    AppCompatTextView eachSubscriptionPrice = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (eachSubscriptionPrice == null) {
      break missingId;
    }

    id = resources.IdRes.txt_final_payable_amount;
    AppCompatTextView finalPayableAmount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (finalPayableAmount == null) {
      break missingId;
    }

    id = resources.IdRes.txt_final_payable_label;
    AppCompatTextView finalPayableLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (finalPayableLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_gst_amount;
    AppCompatTextView gstAmount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (gstAmount == null) {
      break missingId;
    }

    id = resources.IdRes.txt_gst_label;
    AppCompatTextView gstLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (gstLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_internet_handling_fee_;
    AppCompatTextView internetHandlingFee = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (internetHandlingFee == null) {
      break missingId;
    }

    id = resources.IdRes.txt_internet_handling_fee_label;
    AppCompatTextView internetHandlingFeeLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (internetHandlingFeeLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_login;
    AppCompatTextView loginText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (loginText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_net_pay;
    AppCompatTextView netPayText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (netPayText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_order_details_label;
    AppCompatTextView orderDetailsLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (orderDetailsLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_pending_wallet;
    AppCompatTextView pendingWalletText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (pendingWalletText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_recur_period;
    AppCompatTextView recurPeriodText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (recurPeriodText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_set_up_fee;
    AppCompatTextView setUpFeeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (setUpFeeText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_set_up_fee_label;
    AppCompatTextView setUpFeeLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (setUpFeeLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_title;
    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_trial_days;
    AppCompatTextView trialDaysText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (trialDaysText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_trial_days_label;
    AppCompatTextView trialDaysLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (trialDaysLabel == null) {
      break missingId;
    }

    id = resources.IdRes.txt_wallet_coins;
    AppCompatTextView walletCoinsText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (walletCoinsText == null) {
      break missingId;
    }

    id = resources.IdRes.txt_you_pay_label;
    AppCompatTextView youPayLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (youPayLabel == null) {
      break missingId;
    }

    // Casts the root to RelativeLayout, so a layout whose root has another type fails here with a
    // ClassCastException. The arguments follow the constructor's parameter order exactly, with
    // binding_shimmerLayout passed in place of the raw shimmer view.
    return new OrderDetailsBinding((RelativeLayout) rootView, proceedButton, composeView,
        excludingTaxesText, billingDetailsFrame, backButton, coverImage, gstInfoImage,
        appliedCouponLayout, orderDetailsLayout, recurringLayout, walletCoinsLayout, billingProgress,
        couponsLayout, courseLayout, gstLayout, handlingFeeLayout, mainLayout, orderDetailLayout,
        partPaymentProgressLayout, setUpFeeLayout, trialDaysLayout, upsellRecyclerView,
        binding_shimmerLayout, walletSwitch, appliedCouponText, applyCodeLabel, couponCodeLabel,
        couponDiscountText, coursePriceText, coursePrice2Text, coursePriceLabel,
        eachSubscriptionLabel, eachSubscriptionPrice, finalPayableAmount, finalPayableLabel,
        gstAmount, gstLabel, internetHandlingFee, internetHandlingFeeLabel, loginText, netPayText,
        orderDetailsLabel, pendingWalletText, recurPeriodText, setUpFeeText, setUpFeeLabel,
        titleText, trialDaysText, trialDaysLabel, walletCoinsText, youPayLabel);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry form, so a
    // missing btn_proceed yields a name ending in id/btn_proceed.
    String resourceName = rootView.getResources().getResourceName(id);
    // Signals the missing view as a NullPointerException whose message is the fixed prefix
    // followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
