/*
 * Runs a two-step checkout. onCreate decides whether one ITEM or the shared cart is being bought
 * and takes the gateway and currency from the extras or the session. readItems then turns each
 * item into an analytics Bundle and sets the flags, calculateTotals sums the prices, and the
 * billing form is shown. Both fragments reach back through the public getters and setters, so the
 * items, totals, discount and error kept here are the state the two steps share. A cart checkout
 * with an empty cart closes at once.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.fragments.BillingDetailsFragment;
import com.galridex.reader.fragments.CartDialogFragment;
import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.onboarding.mvi.models.OrgModel;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.ImagePicker;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.ui.binding.BillingDetailsBinding;
import resources.LayoutRes;

/**
 * Checkout of the shopping cart, or of one item passed as ITEM (a subscription plan or a
 * membership, with its gateway, currency and plan as extras): the billing details form
 * (BillingDetailsFragment) first, then the payment step (PaymentDetailsFragment), which the server
 * prices and which opens the payment gateway. This screen keeps what both steps share: the items,
 * the totals, the promo code and the organisation's checkout settings.
 */
public class BillingDetailsActivity extends BaseActivity {

    private BillingDetailsBinding binding;
    private BillingDetailsFragment billingFragment;
    private PaymentDetailsFragment paymentDetailsFragment;
    private BookEntity book;
    /**
     * True only when ITEM was a BookEntity; in every other case the items are read from the cart.
     */
    private boolean singleItem;
    private boolean memberV1;
    /**
     * One Bundle per item, holding item_id, item_name, price and a quantity of 1. The totals and
     * getItemsJson are both built from this list, and readItems fills it once.
     */
    private final ArrayList<Bundle> cartItems = new ArrayList<>();
    /**
     * What is left to pay; a value of zero counts as not yet set (see calculateTotals).
     */
    private double itemsTotal;
    /**
     * The sum of the item prices, recomputed from cartItems on each call to calculateTotals.
     */
    private double grandTotal;
    private double discountAmount;
    private String currencySymbol;
    private String currencyCode;
    private String promoCode;
    private String selectedCoupon;
    private String paymentGateway;
    private String pricingPlanId;
    private String checkoutError;
    private Subscription subscription;
    private OrgModel orgModel;
    /**
     * Set by readItems when any item has a positive pgChargesLearnerPercent; nothing here clears
     * it once it is true.
     */
    public boolean hasPgCharges;
    /**
     * Set when any item's JSON has hasPhysicalGoods or physicalGoods true; nothing here clears it.
     */
    public boolean hasPhysicalGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_billing_details_new);
        // An ITEM that is not a BookEntity, or no ITEM at all, leaves singleItem false, so the
        // cart is checked out.
        Object item = getIntent().getExtras() == null ? null : getIntent().getExtras().get("ITEM");
        if (item instanceof BookEntity) {
            book = (BookEntity) item;
            singleItem = true;
        }
        // Returns before any other field is read, so nothing else is set up for a screen that is
        // closing.
        if (!singleItem && getCartFragment().isCartEmpty()) {
            finish();
            return;
        }
        memberV1 = getIntent().getBooleanExtra("mem_v1", false);
        subscription = getIntent().getParcelableExtra(ExtraKeys.subscriptionDetails);
        paymentGateway = getIntent().hasExtra("PAYMENT_GATEWAY") ? getIntent().getStringExtra("PAYMENT_GATEWAY") : sessionUtility.getPaymentGateway();
        // Read before the symbol, because the symbol's session fallback is looked up by this code.
        currencyCode = getIntent().hasExtra("currency_code") ? getIntent().getStringExtra("currency_code") : sessionUtility.getCurrencyCode();
        currencySymbol = getIntent().hasExtra("CURRENCY_SYMBOL") ? getIntent().getStringExtra("CURRENCY_SYMBOL") : sessionUtility.getCurrencySymbol(currencyCode);
        // The org config is converted to JSON text and parsed into an OrgModel.
        orgModel = new Gson().fromJson(sessionUtility.getOrgConfig().toString(), OrgModel.class);
        // The order matters: the totals sum the Bundles that readItems fills, and the fragments
        // shown next read those totals.
        readItems();
        calculateTotals();
        showBillingFragment();
    }

    /** Reads the items: their analytics entries, whether a physical good is among them, the chosen plan, gateway charges. */
    private void readItems() {
        ArrayList<String[]> entries = new ArrayList<>();
        if (singleItem) {
            entries.add(new String[]{book.getBookId(), book.getTitle(), book.getPrice(), book.getBookJsonObject()});
        } else {
            for (ShoppingCartOrderEntity entry : getCartFragment().getCartItems()) {
                // A cart entry without a title falls back to its item name, and its price is the
                // entry's subtotal.
                entries.add(new String[]{entry.getItemId(), entry.getTitle() != null ? entry.getTitle() : entry.getItemName(), entry.getSubTotal(), entry.getItemJsonObject()});
            }
        }
        for (String[] entry : entries) {
            Bundle analyticsItem = new Bundle();
            analyticsItem.putString("item_id", entry[0]);
            analyticsItem.putString("item_name", entry[1]);
            // An empty or null price counts as 0; for example, entries priced "120" and "" give
            // 120.0 and 0.0.
            analyticsItem.putDouble("price", TextUtils.isEmpty(entry[2]) ? 0 : Double.parseDouble(entry[2]));
            analyticsItem.putLong("quantity", 1);
            cartItems.add(analyticsItem);
            // Only text that starts with '{' is parsed. Anything else, null included, gives an
            // empty object, so the opt lookups below return their defaults.
            JSONObject json = entry[3] == null || !entry[3].startsWith("{") ? new JSONObject() : parse(entry[3]);
            if (json.optBoolean("hasPhysicalGoods", false) || json.optBoolean("physicalGoods", false)) hasPhysicalGoods = true;
            // The first item that carries a vid sets the plan, and later items cannot change it.
            if (pricingPlanId == null && json.has("vid")) pricingPlanId = json.optString("vid");
            // the learner bears the gateway's charges on an item that names its share
            if (json.optDouble("pgChargesLearnerPercent", 0) > 0) hasPgCharges = true;
        }
    }

    /**
     * Any parse failure gives an empty object instead of an exception.
     */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The items' price before any promo code or credits (grandTotal), and what is left to pay (itemsTotal) when none is applied yet. */
    public void calculateTotals() {
        // Reset first so that repeated calls don't add the prices twice.
        grandTotal = 0;
        for (Bundle item : cartItems) grandTotal += item.getDouble("price");
        // Only filled when still zero, so a total set through setItemsTotal survives a
        // recalculation. For example, prices 100 and 50 with no discount give 150 for both totals;
        // after setItemsTotal(120), another call leaves 120. A total that was set to exactly 0 is
        // recomputed.
        if (itemsTotal == 0) itemsTotal = grandTotal - discountAmount;
    }

    /** The picture the gallery or the camera returned for the billing form's image field goes to the form's crop step. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results that arrive before the form exists, are dropped.
        if (resultCode != RESULT_OK || billingFragment == null) return;
        // A gallery result carries the picture in the intent's data, and a camera result uses the
        // uri ImagePicker kept. Any other request code gives null, and nothing is launched.
        Uri picture = requestCode == ImagePicker.storageRequestCode && data != null ? data.getData()
                : requestCode == ImagePicker.cameraRequestCode ? ImagePicker.INSTANCE.getCameraImageUri() : null;
        if (picture != null) billingFragment.getCropLauncher().launch(new CropImageContractOptions(picture, new CropImageOptions()));
    }

    public void showBillingFragment() {
        // The same fragment instance is reused, so the form keeps what was entered when it is
        // shown again.
        if (billingFragment == null) billingFragment = BillingDetailsFragment.Companion.newInstance();
        // Replaced without a back stack entry, since this is the first step.
        getSupportFragmentManager().beginTransaction().replace(binding.frameLayout.getId(), billingFragment).commit();
    }

    public void showPaymentDetailsFragment() {
        if (paymentDetailsFragment == null) paymentDetailsFragment = PaymentDetailsFragment.Companion.newInstance();
        // Added to the back stack, so Back pops to the billing form instead of leaving the
        // checkout.
        getSupportFragmentManager().beginTransaction().replace(binding.frameLayout.getId(), paymentDetailsFragment).addToBackStack(null).commit();
    }

    /** Keeps the reason the server refused the checkout. */
    public void setCheckoutError(String error) {
        checkoutError = error;
    }

    public String getCheckoutError() {
        return checkoutError;
    }

    public BillingDetailsFragment getBillingFragment() {
        return billingFragment;
    }

    public PaymentDetailsFragment getPaymentDetailsFragment() {
        return paymentDetailsFragment;
    }

    public CartDialogFragment getCartFragment() {
        // The cart dialog's shared instance from getInstance, which supplies isCartEmpty and the
        // cart's items.
        return CartDialogFragment.getInstance();
    }

    public BookEntity getBook() {
        return book;
    }

    public ArrayList<Bundle> getCartItems() {
        return cartItems;
    }

    /** The items as the analytics events list them. */
    public String getItemsJson() {
        // Each Bundle becomes product_id, name and price. A failed put is logged and the partly
        // filled object is still added, so the array keeps one entry per item.
        JSONArray items = new JSONArray();
        for (Bundle item : cartItems) {
            JSONObject json = new JSONObject();
            try {
                json.put("product_id", item.getString("item_id"));
                json.put("name", item.getString("item_name"));
                json.put("price", item.getDouble("price"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            items.put(json);
        }
        return items.toString();
    }

    public boolean isSingleItem() {
        return singleItem;
    }

    public boolean isMemberV1() {
        return memberV1;
    }

    public double getItemsTotal() {
        return itemsTotal;
    }

    public void setItemsTotal(double itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getSelectedCoupon() {
        return selectedCoupon;
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

    public String getPricingPlanId() {
        return pricingPlanId;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public OrgModel getOrgModel() {
        return orgModel;
    }

    public boolean isPromoCodeSupported() {
        // Promo codes are offered unless the org setting promoCodeSupport is false.
        return sessionUtility.getBooleanSetting("promoCodeSupport", true);
    }

    public String getCreditsAlias() {
        return sessionUtility.getCreditsAlias();
    }

    public String getSupportEmail() {
        return sessionUtility.getOrgString("supportEmail");
    }
}
