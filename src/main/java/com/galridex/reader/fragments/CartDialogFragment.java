/*
 * Shows the shopping cart stored in SessionUtility as a full-screen dialog that slides in and out,
 * and offers helpers that add, update, clear and query that stored cart. onAttach must run before
 * onCreateView: it sets appLevel and numberFormat, while onCreateView loads cartItems, finds
 * checkoutButton and titleView, and creates the Glide manager that the adapter and updateTotal
 * use. CartAdapter renders cartItems, and its delete button logs the removal, drops the entry from
 * the session and from cartItems, refreshes the total and title, and closes the dialog once the
 * list is empty. Checkout closes the dialog and opens billing for a logged-in user, or login
 * otherwise.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppState;
import com.galridex.reader.utility.EventLogger;
import com.galridex.reader.utility.SessionUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import resources.AnimKeys;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class CartDialogFragment extends DialogFragment {
    private Context context;
    /**
     * Raw list whose elements are cast to ShoppingCartOrderEntity wherever they are read;
     * onCreateView replaces it with the session's cart list before the adapter is attached.
     */
    private ArrayList cartItems = new ArrayList<>();
    private Activity activity;
    public CartAdapter cartAdapter;
    private TextView titleView;
    /**
     * Prefix for every price shown; onCreateView fills it with the organisation currency code, or
     * with a resource string when that code is empty.
     */
    private String currencySymbol = "";
    private RequestManager requestManager;
    private ApplicationLevel appLevel;
    /**
     * Static handle: getInstance creates one lazily, onAttach points it at whichever fragment was
     * attached last, and onDestroy clears it only if it still points at the fragment being
     * destroyed, so a newer attached fragment is not lost.
     */
    private static CartDialogFragment instance;
    private RelativeLayout rootLayout;
    private LayoutInflater layoutInflater;
    private MaterialButton checkoutButton;



    private void startSlideInAnimation() {
        Animation slideIn = AnimationUtils.loadAnimation(requireContext(), AnimKeys.slide_in);
        rootLayout.startAnimation(slideIn);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two fragments; it returns whatever
     * onAttach last stored, or a new unattached fragment when the field is null.
     */
    public static synchronized CartDialogFragment getInstance() {
        if (instance == null) {
            instance = new CartDialogFragment();
        }
        return instance;
    }

    /**
     * Default-locale number parser, created in onAttach and used by the adapter to read each
     * item's discount string.
     */
    private NumberFormat numberFormat;




    /**
     * Reports one removed cart item to both analytics paths with quantity 1, using its subTotal
     * parsed as a double for the price and the event value; a null order is ignored, and a
     * subTotal that is not a number makes Double.parseDouble throw before anything is logged.
     */
    private void logRemoveFromCart(ShoppingCartOrderEntity order) {
        if (order == null) return;
        // The organisation country code from the session is what goes into every currency field of
        // both events.
        String currency = SessionUtility.getInstance(ApplicationLevel.getInstance()).getOrganisationCountryCode();

        Bundle item = new Bundle();
        item.putString("item_id", order.getItemId());
        item.putString("item_name", order.getItemName());
        item.putString("item_category", order.getCategory());
        item.putDouble("price", Double.parseDouble(order.getSubTotal()));
        item.putString("currency", currency);
        item.putInt("quantity", (int) 1);

        // The ecommerce event and the logged bundle both carry this same single-element item
        // array.
        Bundle[] bundles = new Bundle[1];
        bundles[0] = item;
        AnalyticsTracker.Companion.logEcommerceEvent(bundles, currency, String.valueOf(Double.parseDouble(order.getSubTotal())),
                null, null, AnalyticsTracker.EventNames.INSTANCE.getRemoveFromCart());

        Bundle logBundle = new Bundle();
        logBundle.putString("currency", currency);
        logBundle.putParcelableArray("items", bundles);
        logBundle.putDouble("value", Double.parseDouble(order.getSubTotal()));
        EventLogger.logEvent(context, logBundle, "remove_from_cart");
    }

    /**
     * Rounds to two decimals using the default locale's symbols, e.g. "12.5" gives "12.50" and
     * "3.456" gives "3.46"; a string that is not a number throws NumberFormatException.
     */
    private String formatPrice(String priceStr) {
        double priceVal = Double.parseDouble(priceStr);
        return new DecimalFormat("0.00").format(priceVal);
    }

    /**
     * Copies the book's fields into a new cart entry and hands it to the session cart;
     * getCoursesPackage() must return a list, since its size becomes the package course count.
     */
    public void addToCart(BookEntity book) {
        ShoppingCartOrderEntity shoppingCartOrderEntity = new ShoppingCartOrderEntity();
        shoppingCartOrderEntity.setItemJsonObject(book.getBookJsonObject());
        shoppingCartOrderEntity.setDiscount(book.getDiscount());
        shoppingCartOrderEntity.setImageSrc(book.getThumbnailUrl());
        shoppingCartOrderEntity.setItemName(book.getTitle());
        shoppingCartOrderEntity.setMrp(book.getMrp());
        shoppingCartOrderEntity.setPriceWithoutTax(book.getPriceWithoutTax());
        shoppingCartOrderEntity.setSubTotal(book.getPrice());
        shoppingCartOrderEntity.setItemId(book.getBookId());
        shoppingCartOrderEntity.setItemType(book.getCourseType());
        shoppingCartOrderEntity.setCategory(book.getCategory());
        shoppingCartOrderEntity.setHasPhysicalGoods(book.isHasPhysicalGoods());
        shoppingCartOrderEntity.setAllowReview(book.isAllowReview());
        shoppingCartOrderEntity.setTotalRatings(book.getTotalRatings());
        shoppingCartOrderEntity.setRating(book.getRating());
        shoppingCartOrderEntity.setCourseType(book.getCourseType());
        shoppingCartOrderEntity.setHidePackageRibbon(book.isHidePackageRibbon());
        shoppingCartOrderEntity.setCourseCountInPackage(book.getCoursesPackage().size());
        shoppingCartOrderEntity.setPublisher(book.getPublisher());

        SessionUtility.getInstance(ApplicationLevel.getInstance()).addToCart(shoppingCartOrderEntity);
    }

    /**
     * Delegates to the session; the adapter is not notified here.
     */
    public void clearCart() {
        SessionUtility.getInstance(ApplicationLevel.getInstance()).clearCart();
    }

     /**
      * Plays the slide-out animation on the root layout and dismisses only when it ends, so the
      * dialog stays visible for the whole animation; rootLayout must already be set by
      * onCreateView.
      */
     void dismissWithAnimation() {
       Animation slideOut = AnimationUtils.loadAnimation(requireContext(), AnimKeys.reverse_slide_out);
        rootLayout.startAnimation(slideOut);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
               dismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Reads the session cart on every call instead of cartItems, so it works whether or not the
     * dialog has a view.
     */
    public ArrayList<ShoppingCartOrderEntity> getCartItems() {
        return SessionUtility.getInstance(ApplicationLevel.getInstance()).getShoppingCartList();
    }

    /**
     * Also checks the session cart directly, so it returns true right after clearCart.
     */
    public boolean isCartEmpty() {
        return SessionUtility.getInstance(ApplicationLevel.getInstance()).getShoppingCartList().size() == 0;
    }


    /**
     * Sums priceWithoutTax for items that have it and subTotal for the rest, then writes the total
     * into the checkout button. Items of "100" and "50.5", both without tax, give pay + symbol +
     * "150.50" + taxes. Mixing "100" without tax with a subTotal of "20" gives "120.00" with no
     * suffix. An empty cart shows "0.00" with no suffix.
     */
    void updateTotal() {
        String pay = appLevel.getLocalizedString(StringRes.pay, "pay");
        String taxes = appLevel.getLocalizedString(StringRes.taxes, "taxes");

        double sum = 0;
        boolean without_tax = false;
        boolean with_tax = false;
        // The cast is needed because cartItems is a raw list.
        for (ShoppingCartOrderEntity cart : (ArrayList<ShoppingCartOrderEntity>) cartItems) {
            if (cart.getPriceWithoutTax() != null) {
                sum += Double.parseDouble(cart.getPriceWithoutTax());
                with_tax = true;
            } else {
                sum += Double.parseDouble(cart.getSubTotal());
                without_tax = true;
            }
        }
        // The taxes suffix needs at least one item, and no item lacking priceWithoutTax; an empty
        // cart leaves with_tax false.
        if (!without_tax && with_tax) {
            checkoutButton.setText(pay + currencySymbol + formatPrice(String.valueOf(sum)) + taxes);
        } else {
            checkoutButton.setText(pay + currencySymbol + formatPrice(String.valueOf(sum)));
        }
    }

    /**
     * Stores the host activity and the shared application and number-format objects before any
     * view is built, and makes this fragment the static instance.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.instance = this;
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
        numberFormat = NumberFormat.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make background transparent to show only RelativeLayout
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Let the window fill the whole screen
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the host activity's inflater, kept in a field so the adapter can
        // inflate rows with it later.
        layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(LayoutRes.shoppinng_cart_fragment, container, false);
        context = activity;

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not dismiss the cart.
        getDialog().setCanceledOnTouchOutside(false);

        // Loaded before the adapter and title are set up, since both read its size.
        cartItems = SessionUtility.getInstance(ApplicationLevel.getInstance()).getShoppingCartList();

        String packageName = getResources().getString(StringRes.packageName);

        currencySymbol = SessionUtility.getInstance(ApplicationLevel.getInstance()).getOrganisationCurrencyCode();
        // An empty organisation code falls back to the currency_symbol string resource.
        if (currencySymbol.isEmpty()) {
            currencySymbol = context.getResources().getString(StringRes.currency_symbol);
        }

        // Glide manager bound to the host activity context, used for every row thumbnail.
        requestManager = Glide.with(context);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        AppCompatImageButton closeButton = (AppCompatImageButton) view.findViewById(IdRes.ib_close);
        rootLayout = view.findViewById(IdRes.rl_main);
        ListView listView = (ListView) view.findViewById(IdRes.shopping_cart_orders_listview);
        checkoutButton = (MaterialButton) view.findViewById(IdRes.btn_checkout);
        titleView = (TextView) view.findViewById(IdRes.txt_title);

        // This checkout label lasts only until updateTotal, called at the end of this method,
        // replaces it with the pay total.
        checkoutButton.setText(ApplicationLevel.getInstance().getLocalizedString(StringRes.checkout, "checkout"));

        cartAdapter = new CartAdapter();
        listView.setAdapter(cartAdapter);

        // The title is formatted with the item count, e.g. 3 for three entries; removeItem
        // reformats it after each deletion.
        titleView.setText(appLevel.getFormattedLocalizedString(StringRes.checkout_label, "checkout_label", cartItems.size()));

        checkoutButton.setOnClickListener(v -> {
            // The dismiss animation starts first, and the next activity is launched right away
            // without waiting for it.
            dismissWithAnimation();
            if (SessionUtility.getInstance(ApplicationLevel.getInstance()).isLoggedIn()) {
                // Logged-in users go straight to billing, started from the dialog's owner
                // activity.
                startActivity(new Intent(getDialog().getOwnerActivity(), BillingDetailsActivity.class));
            } else {
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.login_alert_on_checkout, "login_alert_on_checkout"), Toast.LENGTH_LONG).show();
                // Logged-out users get a toast and the login screen, with IS_CART_READY passed as
                // the string "true".
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("IS_CART_READY", "true");
                // When the cart has items, the first entry's id is passed as sourceId with source
                // "course"; an empty cart sends neither extra.
                if (cartItems.size() > 0) {
                    intent.putExtra("sourceId", ((ShoppingCartOrderEntity)cartItems.get(0)).getItemId());
                    intent.putExtra("source", "course");
                }
                // The global loading flag is set before the login screen starts.
                AppState.isLoading = true;
                context.startActivity(intent);
            }
        });

        closeButton.setOnClickListener(v -> {
            dismissWithAnimation();
        });

        // Writes the real total over the checkout label, then plays the slide-in.
        updateTotal();
        startSlideInAnimation();
        return view;
    }

    /**
     * Adapter over cartItems that uses positions as row ids and reuses row views through a holder
     * kept in each view's tag.
     */
    public class CartAdapter extends BaseAdapter {

        @Override
        public ShoppingCartOrderEntity getItem(int i) {
            return (ShoppingCartOrderEntity) cartItems.get(i);
        }

        @Override
        public int getCount() {
            return cartItems.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CartItemViewHolder cartItemViewHolder;
            if (view == null) {
                // New rows inflate with a null parent, and their holder is stored in the tag so
                // later reuse skips the view lookups.
                view = layoutInflater.inflate(LayoutRes.item_shopping_cart, null);
                cartItemViewHolder = new CartItemViewHolder(view);
                view.setTag(cartItemViewHolder);
            } else {
                cartItemViewHolder = (CartItemViewHolder) view.getTag();
            }

            final ShoppingCartOrderEntity item = (ShoppingCartOrderEntity) cartItems.get(position);

            cartItemViewHolder.titleView.setText(item.getItemName());

            // A course type of "package", in any letter case, shows the course count in the ribbon
            // unless the item hides it, and never shows a publisher.
            if (item.getCourseType() != null && item.getCourseType().equalsIgnoreCase("package")) {
                if (item.isHidePackageRibbon()) {
                    cartItemViewHolder.packageLabelView.setVisibility(View.GONE);
                } else {
                    cartItemViewHolder.packageLabelView.setVisibility(View.VISIBLE);
                    cartItemViewHolder.packageLabelView.setText(" " + item.getCourseCountInPackage());
                }
                cartItemViewHolder.publisherView.setVisibility(View.GONE);
            } else {
                cartItemViewHolder.packageLabelView.setVisibility(View.GONE);
                cartItemViewHolder.publisherView.setVisibility(View.VISIBLE);
                // Non-package rows show the publisher through the instructor_label format.
                cartItemViewHolder.publisherView.setText(appLevel.getFormattedLocalizedString(StringRes.instructor_label, "instructor_label", item.getPublisher()));

                // Reset drawable (icon) & padding
                cartItemViewHolder.publisherView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                cartItemViewHolder.publisherView.setCompoundDrawablePadding(0);
            }

            // A discount that the locale number format cannot parse only prints a stack trace;
            // binding continues.
            try {
                Number discount = numberFormat.parse(item.getDiscount());
                Double discountInPercentage = Objects.requireNonNull(discount).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With priceWithoutTax, the row shows that value plus " + taxes" unless subTotal or
            // mrp is exactly "0"; without it, the row shows subTotal. The check compares strings,
            // so a subTotal of "0.00" with an mrp of "499" still prints a price. A "0" price
            // leaves the text empty.
            if (item.getPriceWithoutTax() != null) {
                if (!item.getSubTotal().equals("0") && !item.getMrp().equals("0")) {
                    cartItemViewHolder.mrpView.setText(currencySymbol + formatPrice(item.getPriceWithoutTax()) + " + taxes");
                } else {
                    cartItemViewHolder.mrpView.setText("");
                    // Clearing the strike-through flag keeps a reused row from showing struck
                    // text.
                    cartItemViewHolder.mrpView.setPaintFlags(cartItemViewHolder.mrpView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            } else {
                if (!item.getSubTotal().equals("0") && !item.getMrp().equals("0")) {
                    cartItemViewHolder.mrpView.setText(currencySymbol + formatPrice(item.getSubTotal()));
                    cartItemViewHolder.mrpView.setPaintFlags(cartItemViewHolder.mrpView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                } else {
                    cartItemViewHolder.mrpView.setText("");
                    cartItemViewHolder.mrpView.setPaintFlags(cartItemViewHolder.mrpView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }

            // The listener captures this row's item and position; every removal calls
            // notifyDataSetChanged, so rows are rebound with fresh positions.
            cartItemViewHolder.deleteButton.setOnClickListener(view1 -> removeItem(item, position, view1));

            // The course cover drawable shows while loading, on error and when the image URL is
            // null.
            requestManager
                    .load(item.getImageSrc())
                    .error(DrawableRes.bg_course_cover)
                    .placeholder(DrawableRes.bg_course_cover)
                    .fallback(DrawableRes.bg_course_cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cartItemViewHolder.thumbnailView);

            return view;
        }

        /**
         * The removal is logged first while the entry is unchanged. The entry is then removed from
         * the session and from cartItems at the same position so the two stay in step, and the
         * list, total and title refresh. With three items, deleting position 1 leaves two and
         * retitles with 2; deleting the last item also starts the dismiss animation.
         */
        private void removeItem(ShoppingCartOrderEntity item, int position, View view1) {
            logRemoveFromCart(item);
            SessionUtility.getInstance(ApplicationLevel.getInstance()).removeCartItem((ShoppingCartOrderEntity) cartItems.get(position));
            cartItems.remove(position);
            notifyDataSetChanged();
            updateTotal();
            if (cartItems.size()== 0) {
                dismissWithAnimation();
            }
            titleView.setText(appLevel.getFormattedLocalizedString(StringRes.checkout_label, "checkout_label", cartItems.size()));
        }

        /**
         * Caches the row's child views so that findViewById runs once per inflated row.
         */
        class CartItemViewHolder {
            private final TextView mrpView;
            private final AppCompatImageButton deleteButton;
            private final TextView publisherView;
            private final TextView titleView;
            private final TextView packageLabelView;
            private final ImageView thumbnailView;

            CartItemViewHolder(View view) {
                mrpView = (TextView) view.findViewById(IdRes.item_mrp);
                deleteButton = (AppCompatImageButton) view.findViewById(IdRes.ib_delete);
                publisherView = (TextView) view.findViewById(IdRes.course_item_publisher);
                titleView = (TextView) view.findViewById(IdRes.course_item_title);
                packageLabelView = (TextView) view.findViewById(IdRes.package_label);
                thumbnailView = (ImageView) view.findViewById(IdRes.course_item_thumnail);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only when it still refers to this fragment.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // On any dismissal, a HomeActivity host refreshes its cart banner so that it reflects
        // removals made in the dialog.
        if (requireActivity() instanceof HomeActivity) {
            ((HomeActivity) requireActivity()).updateCartBanner();
        }
    }

    @Override
    public void onStart() {
        // Re-applies the full-screen size each time the fragment starts, after super.onStart has
        // shown the dialog with its content.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }

    /**
     * Updates the first cart entry whose id matches the book, then stops. The fields are taken
     * from the book.
     */
    public void updateCartItem(BookEntity book) {
        // A book with no matching entry changes nothing.
        ArrayList<ShoppingCartOrderEntity> shoppingCartorder =  SessionUtility.getInstance(ApplicationLevel.getInstance()).getShoppingCartList();
        for (ShoppingCartOrderEntity shoppingCartItem : shoppingCartorder) {
            if (shoppingCartItem.getItemId().equals(book.getBookId())) {
                shoppingCartItem.setItemJsonObject(book.getBookJsonObject());
                shoppingCartItem.setDiscount(book.getDiscount());
                shoppingCartItem.setImageSrc(book.getThumbnailUrl());
                shoppingCartItem.setItemName(book.getTitle());
                shoppingCartItem.setMrp(book.getMrp());
                shoppingCartItem.setPriceWithoutTax(book.getPriceWithoutTax());
                shoppingCartItem.setSubTotal(book.getPrice());
                shoppingCartItem.setItemId(book.getBookId());
                shoppingCartItem.setItemType(book.getCourseType());
                shoppingCartItem.setCategory(book.getCategory());
                shoppingCartItem.setHasPhysicalGoods(book.isHasPhysicalGoods());
                shoppingCartItem.setAllowReview(book.isAllowReview());
                shoppingCartItem.setTotalRatings(book.getTotalRatings());
                shoppingCartItem.setRating(book.getRating());
                shoppingCartItem.setCourseType(book.getCourseType());
                shoppingCartItem.setHidePackageRibbon(book.isHidePackageRibbon());
                // As in addToCart, the book must have a non-null package list here.
                shoppingCartItem.setCourseCountInPackage(book.getCoursesPackage().size());
                shoppingCartItem.setPublisher(book.getPublisher());
                // The edited entry is handed back to the session, and break makes sure
                // replaceCartItem is called only once.
                SessionUtility.getInstance(ApplicationLevel.getInstance()).replaceCartItem(shoppingCartItem);
                break;
            }
        }
    }
}
