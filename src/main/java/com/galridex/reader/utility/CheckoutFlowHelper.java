/*
 * Starts checkout for a single item. startCheckout first checks the organisation's payment setup.
 * It then shows an error, opens a login or sign-up prompt, or calls proceedToPaymentGateway. That
 * method copies the item into a ShoppingCartOrderEntity and opens the order screen chosen by the
 * organisation's checkoutV2 flag. Gateway names are matched with String.contains against fixed
 * comma-joined lists.
 */
package com.galridex.reader.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.SingleClickCheckoutActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import res.StringRes;

public abstract class CheckoutFlowHelper {

    /**
     * Only forwards to startCheckout with the same arguments.
     */
    public static void beginCheckout(BookEntity bookEntity, Context context, boolean isBookEntityFlag) {
       startCheckout(bookEntity, context, isBookEntityFlag);
    }

    public static void startCheckout(BookEntity bookEntity, Context context, boolean isBookEntityFlag) {

        if (bookEntity == null) return;

        SessionUtility sessionUtility = SessionUtility.getInstance(context);
        // Checkout is blocked here only when no gateway is configured and the organisation's
        // nonKycWallet flag is also off. With the wallet on, a null gateway passes this check.
        String paymentGateway = sessionUtility.getOrganisationPaymentGateway();
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        boolean nonKycWallet = sessionUtility.getOrgBoolean("nonKycWallet", false);

        if ((paymentGateway == null || paymentGateway.isEmpty()) && !nonKycWallet) {
            String title = applicationLevel.getLabel(StringRes.error, "error");
            String msg = applicationLevel.getLabel(StringRes.pgmissing, "pgmissing");
            AppUtility.showAlertDialog(context, title, msg);
            return;
        }

        // The gateway check is a substring test on a joined string. A null gateway, possible when
        // only the wallet is enabled, counts as unsupported.
        if (bookEntity.isRecurringCheckoutV2() && (paymentGateway == null || !"razorpay,stripe".contains(paymentGateway))) {
            // The support address in the error text comes from the organisation's supportEmailBCC
            // setting. When that is empty it falls back to SupportInfo.supportEmail. getOrgString
            // must not return null here, since isEmpty is called on it.
            String recurringInvoiceSupportEmail = sessionUtility.getOrgString("supportEmailBCC");
            String email = recurringInvoiceSupportEmail.isEmpty() ? SupportInfo.supportEmail : recurringInvoiceSupportEmail;
            String title = applicationLevel.getLabel(StringRes.error, "error");
            AppUtility.showAlertDialog(context, title, applicationLevel.getFormattedLabel(StringRes.recurring_pg_missing, "recurring_pg_missing", email));
            return;
        }

        boolean isLoggedIn = SessionUtility.getInstance(context).isLoggedIn();

        // Signed-in users go straight to payment. Signed-out users still proceed when the gateway
        // is one of instamojo, razorpay, stripe, cashfree or inicis. For any other gateway, or a
        // null one, they get the login or sign-up dialog.
        if (isLoggedIn) {
            proceedToPaymentGateway(context, bookEntity);
        } else {

            if (paymentGateway != null && "instamojo,razorpay,stripe,cashfree,inicis".contains(paymentGateway)) {
                CheckoutFlowHelper.proceedToPaymentGateway(context, bookEntity);
            } else {

                // The dialog uses the course-to-library title and the free-item message, whatever
                // the product type.
                new AlertDialog.Builder(context)
                        .setTitle(ApplicationLevel.getInstance().getLabel(StringRes.add_course_to_library, "add_course_to_library"))
                        .setMessage(ApplicationLevel.getInstance().getLabel(StringRes.add_free_item_to_library_message, "add_free_item_to_library_message"))
                        .setCancelable(true)
                        .setNeutralButton(applicationLevel.getLabel(StringRes.login, "login"), (dialog, which) -> onLoginDialogClicked(context, isBookEntityFlag, bookEntity, dialog, which))
                        .setNegativeButton(applicationLevel.getLabel(StringRes.sign_up, "sign_up"), (dialog, which) -> onSignUpDialogClicked(context, bookEntity, isBookEntityFlag, dialog, which))
                        .show();
            }
        }
    }

    /**
     * The parameter order puts the flag before the item, unlike the sign-up handler. No course web
     * URL is sent, unlike the matching handler in BookPurchaseHelper.
     */
    private static void onLoginDialogClicked(Context context, boolean isBookEntityFlag, BookEntity bookEntity, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtility.isLoading = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("BOOK_ENTITY_FLAG", isBookEntityFlag);
        intent.putExtra("sourceId", bookEntity.getBookId());
        intent.putExtra("source", "course");
        context.startActivity(intent);
    }

    /**
     * IS_SIGN_UP is always true here.
     */
    private static void onSignUpDialogClicked(Context context, BookEntity bookEntity, boolean isBookEntityFlag, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtility.isLoading = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("IS_SIGN_UP", true);
        intent.putExtra("sourceId", bookEntity.getBookId());
        intent.putExtra("source", "course");
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("BOOK_ENTITY_FLAG", isBookEntityFlag);
        context.startActivity(intent);
    }

    /**
     * Package-private, and reached from startCheckout for both signed-in and guest users. It
     * copies item data into a new order entity. subTotal takes the item's price, and the item's
     * JSON travels along as itemJsonObject.
     */
    static void proceedToPaymentGateway(Context context, BookEntity bookEntity) {

        SessionUtility sessionUtility = SessionUtility.getInstance(context);
        boolean isCheckoutV2 = sessionUtility.getOrgBoolean("checkoutV2", false);

        Log.d("llmlmlmlmlmlm", "proceedToPaymentGateway: " + bookEntity.isActionPartPayment());

        ShoppingCartOrderEntity orderEntity = new ShoppingCartOrderEntity();
        orderEntity.setItemJsonObject(bookEntity.getBookJsonObject());
        orderEntity.setActionPartPayment(bookEntity.isActionPartPayment());
        orderEntity.setDiscount(bookEntity.getDiscount());
        orderEntity.setItemName(bookEntity.getTitle());
        orderEntity.setMrp(bookEntity.getMrp());
        orderEntity.setPriceWithoutTax(bookEntity.getPriceWithoutTax());
        orderEntity.setSubTotal(bookEntity.getPrice());
        orderEntity.setItemId(bookEntity.getBookId());
        orderEntity.setItemType(bookEntity.getProductType());
        orderEntity.setCourseType(bookEntity.getCourseType());
        orderEntity.setThumbnailUrl(bookEntity.getThumbnailUrl());
        orderEntity.setPublisher(bookEntity.getPublisher());
        orderEntity.setTitle(bookEntity.getTitle());
        orderEntity.setCategory(bookEntity.getCategory());
        orderEntity.setHasPhysicalGoods(bookEntity.isHasPhysicalGoods());
        orderEntity.setTotalPayments(bookEntity.getTotalPayments());

        orderEntity.setRecurPeriod(bookEntity.getRecurPeriod());
        orderEntity.setPricingPlanType(bookEntity.getPricingPlanType());
        orderEntity.setFinalGstRate(bookEntity.getFinalGstRate());

        // Trial, setup fee and the recurring flag are copied only for recurring v2 items. One-time
        // orders keep the entity's defaults for these fields.
        if (bookEntity.isRecurringCheckoutV2()) {
            orderEntity.setFreeTrial(bookEntity.isFreeTrial());
            orderEntity.setTrialDays(bookEntity.getTrialDays());
            orderEntity.setSetupFee(bookEntity.getSetupFee());
            orderEntity.setRecurringCheckoutV2(true);
        }

        Intent intent = null;

        // The organisation's checkoutV2 flag picks OrderDetailsActivity, the only path that
        // reports checkout-started analytics. Otherwise SingleClickCheckoutActivity is used. Both
        // receive the order under "ITEM".
        if (isCheckoutV2) {
            intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("ITEM", orderEntity);

            try {
                boolean isMulti;
                // The item counts as multi-variant only with more than one product variant; a null
                // list counts as single.
                if (bookEntity.getProductVariants() != null) {
                    isMulti = bookEntity.getProductVariants().size() > 1;
                } else {
                    isMulti = false;
                }

                // A package item passes its own id as the package id. The plan type is "recurring"
                // for recurring v2 orders and "otp" otherwise. Example: courseType "package" with
                // price "1200" sends isPackage true, package id equal to the book id, and price
                // 1200.0.
                AnalyticsTracker.INSTANCE.trackCheckoutStarted(bookEntity.getBookId(), bookEntity.getCourseType().equals("package"),
                        bookEntity.getCourseType().equals("package") ? bookEntity.getBookId() : null,
                        Double.parseDouble(bookEntity.getPrice()), orderEntity.isRecurringCheckoutV2() ? "recurring" : "otp",
                        sessionUtility.getOrganisationCountryCode(), null, isMulti,
                        sessionUtility.isWallet(), null, null);
            } catch (NumberFormatException e) {
                // A non-numeric price only skips the analytics call; the activity below still
                // starts.
                e.printStackTrace();
            }

        } else {
            intent = new Intent(context, SingleClickCheckoutActivity.class);
            intent.putExtra("ITEM", orderEntity);
        }
        context.startActivity(intent);
    }
}
