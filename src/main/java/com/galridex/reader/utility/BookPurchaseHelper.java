/*
 * Moves a store item toward purchase. A paid item goes into the shared cart dialog, or is priced
 * and sent to billing. A free item is added to the user's library. A signed-out user is sent to
 * the login screen with the item's id. Paid and free are told apart by comparing the price and mrp
 * strings with "0". Login state comes from SessionUtility and labels from ApplicationLevel. Cart
 * additions are reported to Facebook app events, AnalyticsTracker and EventLogger, and also to
 * Segment when ApplicationLevel enables it.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ProductVariantOld;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.entities.ValidityVariantOld;
import com.galridex.reader.fragments.CartDialogFragment;
import com.galridex.reader.onboarding.activities.LoginActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.appevents.AppEventsLogger;
import res.IdRes;
import res.MenuRes;
import res.StringRes;

public abstract class BookPurchaseHelper {

    /**
     * For a signed-in user, this fixes the item to its first product variant and that variant's
     * first validity variant. It copies that choice's pricing and trial data into bookEntity, then
     * opens BillingDetailsActivity with the item under "ITEM". Both variant lists must hold at
     * least one entry, or get(0) throws. A signed-out user gets a toast and the login screen
     * instead.
     */
    public static void proceedToBilling(Context context, BookEntity bookEntity) {
        SessionUtility sessionUtils = SessionUtility.getInstance(context);

        if (sessionUtils.isLoggedIn()) {
            // selecting the first option each by default
            ProductVariantOld productVariant = bookEntity.getProductVariants().get(0);
            ValidityVariantOld validityVariant = productVariant.getValidityVariants().get(0);

            JSONObject jsonObject;

            try {
                // Starts from the item's stored JSON and overlays the chosen variant. For example,
                // product type "eBook" with label "12 months" yields the description "eBook | 12
                // months". price and mrp are parsed to numbers here, so both must be numeric text;
                // a NumberFormatException is not caught by this catch.
                jsonObject = new JSONObject(bookEntity.getBookJsonObject());
                jsonObject.put("price", Double.parseDouble(validityVariant.getPrice()));
                jsonObject.put("mrp", Double.parseDouble(validityVariant.getMrp()));
                jsonObject.put("pid", productVariant.getId());//put productVariantId
                jsonObject.put("vid", validityVariant.getId());//validityVariantId
                jsonObject.put("description", productVariant.getProductType() + " | " + validityVariant.getLabel());
            } catch (JSONException e1) {
                // If the stored JSON cannot be parsed or extended, an empty object is used
                // instead. It still replaces bookJsonObject below, so the item then carries no pid
                // or vid.
                jsonObject = new JSONObject();
                e1.printStackTrace();
            }

            // bookEntity is changed in place, so the caller's object keeps the selected variant's
            // values after this returns.
            bookEntity.setPrice(validityVariant.getPrice());//update variant price in bookEntity
            bookEntity.setMrp(validityVariant.getMrp());//update variant mrp in bookEntity
            bookEntity.setDiscount(validityVariant.getDiscount());//update variant discount in bookEntity
            bookEntity.setBookJsonObject(jsonObject.toString());//update variant pids/vids etc

            // A non-trial variant resets trial days to 0, so a trial length set earlier on this
            // entity is cleared.
            if (validityVariant.isFreeTrial()) {
                bookEntity.setFreeTrial(true);
                bookEntity.setTrialDays(validityVariant.getTrialDays());
            } else {
                bookEntity.setFreeTrial(false);
                bookEntity.setTrialDays(0);
            }

            if (validityVariant.getSetupFee() != null) {
                bookEntity.setSetupFee(validityVariant.getSetupFee());
            } else {
                bookEntity.setSetupFee(null);
            }

            // Unlike the setup fee, priceWithoutTax is only overwritten when the variant has one,
            // so an existing value on bookEntity survives a null.
            if (validityVariant.getPriceWithoutTax() != null) {
                bookEntity.setPriceWithoutTax(validityVariant.getPriceWithoutTax());
            }

            Intent orderIntent = new Intent(context, BillingDetailsActivity.class);
            orderIntent.putExtra("ITEM", bookEntity);
            context.startActivity(orderIntent);
        } else {
            ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
            Toast.makeText(context, applicationLevel.getLabel(StringRes.login_alert_on_checkout, "login_alert_on_checkout"), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("IS_CART_READY", "false");
            intent.putExtra("sourceId", bookEntity.getBookId());
            intent.putExtra("source", "course");
            // Sets the shared static AppUtility.isLoading flag before opening login, as the dialog
            // handlers below also do.
            AppUtility.isLoading = true;
            context.startActivity(intent);
        }
    }
    /**
     * Adds an item to the cart or, if it is free, to the library. An item counts as paid only when
     * neither price nor mrp equals the string "0". So price "499" with mrp "0" takes the free
     * path, and so does price "0" with mrp "499". isBookEntityFlag is only forwarded to the login
     * and sign-up intents.
     */
    @SuppressWarnings("ReferenceEquality")
    public static void addToCart(BookEntity bookEntity, Context context, boolean isBookEntityFlag) {

        if (bookEntity == null) return;

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

        if (!bookEntity.getPrice().equals("0") && !bookEntity.getMrp().equals("0")) {

            // The object from CartDialogFragment.getInstance() serves both as the cart store and
            // as the dialog shown. If it is already added to an activity, the method returns at
            // once, so a repeated tap neither adds the item nor shows the dialog again.
            CartDialogFragment checkoutDialogFragment = CartDialogFragment.getInstance();

            if (checkoutDialogFragment.isAdded()) {
                return;
            }

            String countryCode = SessionUtility.getInstance(context).getOrganisationCountryCode();

            // Cart entries are matched by itemId against the bookId. A new item is added and
            // reported to analytics. An existing one is refreshed through updateCartItem only when
            // the item uses the v2 pricing plan, and is otherwise left as it is. In every case the
            // dialog is shown afterwards.
            if (!checkoutDialogFragment.isCartEmpty()) {
                Iterator<ShoppingCartOrderEntity> iterator = checkoutDialogFragment.getCartItems().iterator();

                boolean itemExistsInCart = false;

                while (iterator.hasNext()) {
                    if (iterator.next().getItemId().equals(bookEntity.getBookId())) {
                        itemExistsInCart = true;
                        break;
                    }
                }

                if (!itemExistsInCart) {
                    checkoutDialogFragment.addToCart(bookEntity);
                    trackAddToCart(context, countryCode, bookEntity);
                    // The price string must parse as a double here and again inside
                    // trackAddToCart.
                    trackFacebookAddToCart(context, countryCode, Double.parseDouble(bookEntity.getPrice()), bookEntity.getBookId());
                } else if (bookEntity.isHasPricingPlanV2()) {
                    checkoutDialogFragment.updateCartItem(bookEntity);
                }

            } else {
                checkoutDialogFragment.addToCart(bookEntity);
                trackAddToCart(context, countryCode, bookEntity);
                trackFacebookAddToCart(context, countryCode, Double.parseDouble(bookEntity.getPrice()), bookEntity.getBookId());
            }

            // context must be a FragmentActivity, since the dialog needs its support fragment
            // manager. The tag matches the one used by showOrderDialog.
            checkoutDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "Order Dialog Fragment");

        } else {

            boolean isLoggedIn = SessionUtility.getInstance(context).isLoggedIn();

            if (isLoggedIn) {

                // The event name stays "addCourse" for any product type not listed below,
                // including "courses".
                String eventName = "addCourse";

                switch (bookEntity.getProductType()) {
                    case "videos":
                        eventName = "addVideo";
                        break;
                    case "packages":
                        eventName = "addPackage";
                        break;
                    case "eBooks":
                        eventName = "addBook";
                        break;
                    case "assessments":
                        eventName = "addAssessment";
                        break;
                }

                // The second constructor argument is true when ApplicationLevel holds no library
                // items (null or empty), and false otherwise.
                if (applicationLevel.getLibraryItems() != null && !applicationLevel.getLibraryItems().isEmpty()) {
                    new AddItemToLibraryTask(context, false, bookEntity, eventName).execute();
                } else {
                    new AddItemToLibraryTask(context, true, bookEntity, eventName).execute();
                }
                // Free additions are reported to Facebook as StartTrial with a value of 0.
                trackStartTrial(context, SessionUtility.getInstance(context).getOrganisationCountryCode(), bookEntity.getBookId());
            } else {

                // An unrecognised product type leaves the dialog title empty.
                String title = "";

                switch (bookEntity.getProductType()) {
                    case "eBooks":
                        title = applicationLevel.getLabel(StringRes.add_book_to_library, "add_book_to_library");
                        break;
                    case "videos":
                        title = applicationLevel.getLabel(StringRes.add_video_to_library, "add_video_to_library");
                        break;
                    case "packages":
                        title = applicationLevel.getLabel(StringRes.add_package_to_library, "add_package_to_library");
                        break;
                    case "assessments":
                        title = applicationLevel.getLabel(StringRes.add_test_to_library, "add_test_to_library");
                        break;
                    case "courses":
                        title = applicationLevel.getLabel(StringRes.add_course_to_library, "add_course_to_library");
                        break;
                }

                String msg = applicationLevel.getLabel(StringRes.add_free_item_to_library_message, "add_free_item_to_library_message");

                // The neutral button leads to login and the negative button to sign-up. Both go
                // through the handlers below, which dismiss the dialog first.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(true)
                        .setNeutralButton(applicationLevel.getLabel(StringRes.login, "login"), (dialog, which) -> onLoginDialogClicked(context, bookEntity, isBookEntityFlag, dialog, which))
                        .setNegativeButton(applicationLevel.getLabel(StringRes.sign_up, "sign_up"), (dialog, which) -> onSignUpDialogClicked(context, bookEntity, isBookEntityFlag, dialog, which))
                        .show();
            }
        }
    }

    /**
     * Opens login carrying the item id, source "course" and IS_CART_READY "false". The course web
     * URL is added only when isBookEntityFlag is true.
     */
    private static void onLoginDialogClicked(Context context, BookEntity bookEntity, boolean isBookEntityFlag, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtility.isLoading = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("sourceId", bookEntity.getBookId());
        intent.putExtra("source", "course");
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("BOOK_ENTITY_FLAG", isBookEntityFlag);
        if (isBookEntityFlag) {
            intent.putExtra("COURSE_WEB_URL", bookEntity.getWebUrlId());
        }
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as the login handler, plus IS_SIGN_UP. Its value comes from
     * AppUtility.isAuthScreenNotLogin(context), whereas CheckoutFlowHelper fixes it at true.
     */
    private static void onSignUpDialogClicked(Context context, BookEntity bookEntity, boolean isBookEntityFlag, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtility.isLoading = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("sourceId", bookEntity.getBookId());
        intent.putExtra("source", "course");
        intent.putExtra("IS_SIGN_UP", AppUtility.isAuthScreenNotLogin(context));
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("BOOK_ENTITY_FLAG", isBookEntityFlag);
        if (isBookEntityFlag) {
            intent.putExtra("COURSE_WEB_URL", bookEntity.getWebUrlId());
        }
        context.startActivity(intent);
    }

    /**
     * Handles taps from the popup built in showBuyOverflowMenu. Only the buy entry acts: it runs
     * addToCart and asks the activity to rebuild its options menu, so context must be an Activity.
     * Returning false tells PopupMenu the click was not consumed.
     */
    private static boolean onBuyMenuItemClicked(BookEntity bookEntity, Context context, boolean isBookEntityFlag, MenuItem item) {

        if (item.getItemId() == IdRes.menu_store_buy) {
            addToCart(bookEntity, context, isBookEntityFlag);
            ((Activity) context).invalidateOptionsMenu();
        }

        return false;
    }

    /**
     * Logs fb_mobile_add_to_cart with the price as the event's value to sum. The currency field
     * gets whatever code the caller passes; addToCart passes the organisation's country code.
     */
    private static void trackFacebookAddToCart(Context context, String currencyCode, double price, String id) {
        AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString("fb_content_id", id);
        params.putString("fb_content_type", "Product");
        params.putString("fb_currency", currencyCode);
        fbAppEventsLogger.logEvent("fb_mobile_add_to_cart", price, params);
    }

    /**
     * Builds one item bundle with quantity 1 and sends it to three sinks. AnalyticsTracker gets
     * the price as text, so "499" arrives as "499.0". EventLogger gets add_to_cart, with the
     * bundle inside an items array and the price as value. Segment gets the event only when
     * ApplicationLevel enables it, and receives the raw price string.
     */
    private static void trackAddToCart(Context context, String currencyCode, BookEntity bookEntity) {
        Bundle params = new Bundle();
        params.putString("item_id", bookEntity.getBookId());
        params.putString("item_name", bookEntity.getTitle());
        params.putString("item_category", bookEntity.getCategory());
        params.putDouble("price", Double.parseDouble(bookEntity.getPrice()));
        params.putString("currency", currencyCode);
        params.putInt("quantity", 1);

        Bundle[] bundles = {params};

        AnalyticsTracker.INSTANCE.trackAddToCart(bundles, currencyCode, String.valueOf(Double.parseDouble(bookEntity.getPrice())),
                null, null, AnalyticsTracker.AnalyticsEvent.INSTANCE.getSource());

        Bundle addtoCartParams = new Bundle();
        addtoCartParams.putString("currency", currencyCode);
        addtoCartParams.putParcelableArray("items", new Bundle[]{params});
        addtoCartParams.putDouble("value", Double.parseDouble(bookEntity.getPrice()));

        EventLogger.logEvent2(context, addtoCartParams, "add_to_cart");

        if (ApplicationLevel.getInstance().isSegmentEnabled())
            Analytics.with(context)
                    .track("add_to_cart", new Properties()
                            .putValue("courseId", bookEntity.getBookId())
                            .putValue("courseName", bookEntity.getTitle())
                            .putValue("value", bookEntity.getPrice())
                            .putValue("utmSource", ""));
    }

    /**
     * Shows the shared cart dialog without adding anything, using the same tag as addToCart.
     */
    public static void showOrderDialog(AppCompatActivity activity) {
        CartDialogFragment checkoutDialogFragment = CartDialogFragment.getInstance();
        checkoutDialogFragment.show(activity.getSupportFragmentManager(), "Order Dialog Fragment");
    }

    /**
     * Uses the same Facebook fields as trackFacebookAddToCart, but logs a StartTrial event whose
     * value is fixed at 0.
     */
    private static void trackStartTrial (Context context, String currencyCode, String id) {
        AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString("fb_content_id", id);
        params.putString("fb_content_type", "Product");
        params.putString("fb_currency", currencyCode);
        fbAppEventsLogger.logEvent("StartTrial", 0, params);
    }

    /**
     * Retitles the popup's first menu entry for this item. A paid item shows the formatted buy
     * label built from label and the price; a free one shows the add-to-cart label. The inflated
     * menu must contain at least one item.
     */
    public static void showBuyOverflowMenu(BookEntity bookEntity, Context context, boolean isBookEntityFlag, View view, String label) {

        PopupMenu popupMenu = new PopupMenu(context, view, Gravity.CENTER);

        popupMenu.getMenuInflater().inflate(MenuRes.overflow_menu_store, popupMenu.getMenu());

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

        if (!bookEntity.getPrice().equals("0") && !bookEntity.getMrp().equals("0")) {
            popupMenu.getMenu().getItem(0).setTitle(applicationLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", label, bookEntity.getPrice()));
        } else {
            popupMenu.getMenu().getItem(0).setTitle(applicationLevel.getLabel(StringRes.add_to_cart, "add_to_cart"));
        }

        popupMenu.show();
        // Taps are routed to onBuyMenuItemClicked with the same item, context and flag.
        popupMenu.setOnMenuItemClickListener(item -> onBuyMenuItemClicked(bookEntity, context, isBookEntityFlag, item));
    }
}
