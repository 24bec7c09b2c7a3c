/*
 * Runs the payment step of checkout. It shows the order total with the promo discount, wallet
 * credits and prorated gateway charges, then places the order and passes it to either Google Play
 * billing or a payment gateway screen. The running amount lives in the host BillingDetailsActivity
 * as itemsTotal: the credits switch, promo apply and promo removal each change it, and
 * updateTotals then recomputes pgCharges and redraws the total. Pressing pay creates an orderId. A
 * single cart item with in-app products available goes through a Play connection, a product lookup
 * and a PaymentOptionsSheet, whose choice starts CheckoutTask; other carts start CheckoutTask
 * directly. CheckoutTask saves the billing profile and posts the pre-transaction, then launches
 * the Play purchase flow, completes a fully covered order, or opens the gateway activity; a Play
 * purchase is acknowledged and then verified with the server before the success screen opens.
 */
package com.galridex.reader.fragments

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.drawer.BaseReaderFragment
import app.network4.ApiClient
import app.network4.ApiResponse
import app.ui.binding.SwitchSettingsBinding
import callback.PaymentCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.facebook.appevents.AppEventsLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.CashfreeActivity
import com.galridex.reader.activity.CcAvenueActivity
import com.galridex.reader.activity.EsevaActivity
import com.galridex.reader.activity.FedaPayActivity
import com.galridex.reader.activity.InicisPgActivity
import com.galridex.reader.activity.InstamojoPayActivity
import com.galridex.reader.activity.PayPalActivity
import com.galridex.reader.activity.PayStackActivity
import com.galridex.reader.activity.PaytmActivity
import com.galridex.reader.activity.PayuActivity
import com.galridex.reader.activity.PayuZaActivity
import com.galridex.reader.activity.PostPaymentActivity
import com.galridex.reader.activity.RazorPayActivity
import com.galridex.reader.activity.ShurjoPayActivity
import com.galridex.reader.activity.SslCommerzActivity
import com.galridex.reader.activity.StripeActivity
import com.galridex.reader.activity.TrackAndPayActivity
import com.galridex.reader.activity.XenditActivity
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.fragments.CartDialogFragment as CheckoutDialogFragment
import com.galridex.reader.models.AppliedPromoCode
import com.galridex.reader.models.PromoCodeModel
import com.galridex.reader.models.Wallet
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.DebugLogger
import com.galridex.reader.utility.EventLogger
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.formatAmount
import com.galridex.reader.utility.showToast
import resources.LayoutRes
import resources.StringRes
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Objects

/**
 * Implements PaymentCallback so PaymentOptionsSheet can report the user's choice through
 * onPaymentOptionSelected. Most work runs in AsyncTask subclasses whose onPreExecute shows
 * binding.panelTwo and whose UI step hides it again before touching the views.
 */
class PaymentDetailsFragment : BaseReaderFragment(), PaymentCallback {
    private var promoApplied = false
    /**
     * Assigned in onCreateView; every view access, including those made from the background tasks'
     * main-thread callbacks, assumes it is already set.
     */
    private lateinit var binding: SwitchSettingsBinding

    /**
     * Applicable promo codes from the credits lookup, handed to PromoCodeBottomSheet; stays null
     * when the activity does not support promo codes or the lookup returned nothing.
     */
    private var promoCodes: PromoCodeModel? = null
    /**
     * Wallet credits for the current cart. creditsValue is the money amount taken off itemsTotal
     * while the credits switch is on; it is refreshed by GetApplicableCredits and again after a
     * promo code is redeemed.
     */
    private var wallet: Wallet? = null
    /**
     * Public so other classes can read it. It is set when a code is applied, cleared to empty on
     * removal and after every checkout result, and sent as PROMO_CODE to the next screens.
     */
    var promoCode: String? = null
    /**
     * Server id of the redeemed code, sent next to promoCode in the pre-transaction and in the
     * gateway extras.
     */
    var promoCodeId: String? = null
    /**
     * Server answer to the last redeem request; its total and discount are copied into the
     * activity only when valid is true.
     */
    private var appliedPromoCode: AppliedPromoCode? = null
    /**
     * Replaced by AppUtils.generateOrderId on each pay press; the pre-transaction, the Play
     * verification URL and every following screen use this same id.
     */
    private var orderId: String? = null
    /**
     * Choice made in PaymentOptionsSheet. When true, CheckoutTask records a Google Play
     * transaction and then launches the billing flow instead of a gateway activity.
     */
    private var googlePlaySelected: Boolean = false
    /**
     * Last result of computePgCharges, cached by updateTotals and read by getGrandTotal and
     * startGatewayActivity.
     */
    private var pgCharges: Double = 0.0

    /**
     * autoApplyCredits is to auto-apply credits only when the first time the fragment is loaded
     */
    private var autoApplyCredits: Boolean = true
    /**
     * Host activity that owns the totals, cart and billing form. It is lateinit until
     * onViewCreated, so nothing in this class may run before that.
     */
    private lateinit var activity: BillingDetailsActivity

    // Payment gateway charges borne by the learner, prorated over the cart items
    private fun computePgCharges(): Double {
        var pgCharges = 0.0
        // Returns zero when the activity has no learner-borne charges, and updateTotals then hides
        // the charges row.
        if (!activity.hasPgCharges) {
            return pgCharges
        }

        // By default each price is scaled by itemsTotal / grandTotal, which spreads the discount
        // and credits already in itemsTotal across the items. With creditsUsageLimit "course" the
        // ratio covers only the promo discount, and each item's own credits are subtracted below
        // instead. Example: grandTotal 1000 and discount 200 give a ratio of 0.8.
        var itemsTotal = activity.itemsTotal
        val wsObj = sessionUtility.orgSettings.optJSONObject("walletSettings")
        var considerCreditValue = false
        val creditsUsageLimit = wsObj.optString("creditsUsageLimit", "cart")
        if (creditsUsageLimit == "course") {
            itemsTotal = activity.grandTotal - activity.discountAmount
            considerCreditValue = true
        }
        // The wallet's afterCreditCartItems are preferred when the credits lookup returned them.
        // Example: price 500 at ratio 0.8 gives 400; in course mode with the switch on,
        // creditsValue 50 leaves 350 (never below zero); a learner percent of 2 then adds 7.
        if (wallet?.afterCreditCartItems != null) {
            wallet?.afterCreditCartItems?.forEach {
                var price = (it.price ?: 0.0) * (itemsTotal / activity.grandTotal)
                if (considerCreditValue) {
                    var cv = 0.0
                    val creditsValue = it.creditsValue
                    if (binding.toggleSwitch.isChecked && creditsValue != null) {
                        cv = creditsValue
                    }
                    price -= cv
                    if (price < 0) price = 0.0
                }
                val percent = it.pgChargesLearnerPercent
                if (percent != null) {
                    pgCharges += price * (percent / 100)
                }
            }

        } else {
            var rp = 0.0
            // Fallback path that reads the percent from each cart item's raw JSON. A substring
            // check guards the parse, and items without the key add nothing. Example: subTotal 300
            // at ratio 0.5 with percent 3 adds 4.5.
            activity.cartFragment?.cartItems?.forEach {
                var el = (it.subTotal.toDouble()) * (itemsTotal / activity.grandTotal)
                if (el < 0) el = 0.0
                if (it.itemJsonObject.contains("pgChargesLearnerPercent")) {
                    val percent = JSONObject(it.itemJsonObject).optDouble("pgChargesLearnerPercent", 0.0)
                    rp += el * (percent / 100)
                }
            }
            pgCharges = rp
        }
        return pgCharges
    }

    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    private lateinit var billingClient: BillingClient
    private var productDetails: ProductDetails? = null
    private var purchase: Purchase? = null
    private var itemId: String? = null
    private var productId: String? = null

    /**
     * Nested rather than inner, so it receives the activity and fragment explicitly and writes the
     * fragment's promoCodes, wallet and autoApplyCredits. fetchApplicableCredits starts it on the
     * thread pool when a multi-item cart first loads and after a promo code is removed.
     */
    class GetApplicableCredits(private val activity: BillingDetailsActivity,
                               private val fragment: PaymentDetailsFragment) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg voids: Void?): String {
            // Holds the latest response. If a request throws, resp keeps whichever object was
            // assigned last, and the status check below decides the result from that object.
            var resp: ApiResponse? = ApiResponse("", AppUtils.pendingCount)
            val map = HashMap<String, String>()

            // Every cart item must carry its JSON. One empty item stops the lookup with "false"
            // before any request is made, leaving wallet as it was.
            val i = JSONArray()
            try {
                for (item in CheckoutDialogFragment.getInstance().cartItems) {
                    if (item.itemJsonObject != null && item.itemJsonObject.length > 0) {
                        i.put(JSONObject(item.itemJsonObject))
                    } else {
                        return "false"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Both endpoints get the same query: the pre-discount grandTotal, the currency, the
            // activity's promoCode sent under the countryCode key, and the items array.
            map["amount"] = activity.grandTotal.toString()
            map["currencyCode"] = activity.currencyCode!!
            if (activity.promoCode != null) {
                map["countryCode"] = activity.promoCode!!
            }
            map["items"] = i.toString()
            try {
                resp = ApiClient.doGetRequest("promocodes/applicable/get", map)
                // The promo list is kept only when the activity supports promo codes. The status
                // of this first call does not affect the returned value.
                if (resp != null && resp.statusCode == 200 && activity.isPromoCodeSupported) {
                    if (!resp.response.isNullOrEmpty()) {
                        // The answer names the applicable codes and the best of them.
                        fragment.promoCodes = Gson().fromJson(resp.response.toString(), PromoCodeModel::class.java)
                    }
                }

                // Reusing resp means the status check below judges the credits call alone.
                resp = ApiClient.doGetRequest("transactions/credits/applicable/get", map)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (resp != null && resp.statusCode == 200) {
                try {
                    if (!resp.response.isNullOrEmpty()) {
                        // Only the credits response decides the "true" or "false" result; a
                        // non-200 status returns "false" and leaves any earlier wallet in place.
                        fragment.wallet = Gson().fromJson(resp.response.toString(), Wallet::class.java)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return "false"
                }

            } else {
                return "false"
            }

            return "true"
        }

        /**
         * Runs on the main thread after the lookup, whatever the result, so the promo row and the
         * credits row are redrawn from the current promoCodes and wallet fields.
         */
        fun updateCreditsUi(result: String) {
            fragment.binding.panelTwo.visibility = View.GONE

            if (activity.isPromoCodeSupported) {
                fragment.binding.promoCodeLayout.visibility = View.VISIBLE
            } else {
                fragment.binding.promoCodeLayout.visibility = View.GONE
            }


            if (fragment.wallet == null) {
                fragment.resetWallet()
            }

            if ((fragment.wallet?.creditsValue ?: 0.0) > 0) {
                // A refresh (after the total was rebuilt) takes the credits off again while the
                // switch is on; on the first load the switch's listener does it below.
                if (!fragment.autoApplyCredits && fragment.binding.toggleSwitch.isChecked) {
                    activity.setItemsTotal(activity.itemsTotal - fragment.wallet!!.creditsValue!!)
                }
                // Shows the raw Double after the currency symbol, so credits of 120 appear as
                // 120.0.
                fragment.binding.creditsValueText.text = activity.currencySymbol + fragment.wallet!!.creditsValue
                // The switch is turned on automatically only on the first load. Later refreshes
                // keep the user's choice. Setting isChecked fires the toggle listener, which
                // subtracts the credits.
                if (fragment.autoApplyCredits) {
                    fragment.binding.toggleSwitch.isChecked = true
                    fragment.autoApplyCredits = false
                }
                fragment.binding.toggleSwitch.text = AnalyticsTracker.applicationLevel.getSpString(StringRes.credits_applicable, "credits_applicable",
                        fragment.wallet?.creditsApplicable?.toLong(), activity.creditsAlias)
                fragment.binding.creditsLayout.visibility = View.VISIBLE
                fragment.binding.creditRemarkText.text = AnalyticsTracker.applicationLevel.getSpString(StringRes.credit_remark, "credit_remark",
                        activity.creditsAlias, activity.currencySymbol, fragment.wallet?.monetaryValue)
                fragment.binding.creditRemarkText.visibility = View.VISIBLE
                // The subtotal shows grandTotal, the amount before discount and credits, while
                // updateTotals writes the payable total.
                fragment.binding.subTotalText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.grandTotal)
                fragment.updateTotals()
                fragment.binding.subTotalText.visibility = View.VISIBLE
            } else {
                fragment.binding.creditsLayout.visibility = View.GONE
                fragment.binding.creditRemarkText.visibility = View.GONE
                // Without credits, the total is redrawn here only when gateway charges apply;
                // otherwise the total that setupPriceViews drew before starting the lookup stays.
                if (activity.hasPgCharges) {
                    fragment.updateTotals()
                }
            }

        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            updateCreditsUi(result)

        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Shown before the network work; updateCreditsUi hides it again.
            fragment.binding.panelTwo.visibility = View.VISIBLE
        }
    }

    /**
     * Posts to the main looper and waits 500 ms, then starts verification on the shared thread
     * pool.
     */
    private fun scheduleVerifyPurchase() {
        Handler(Looper.getMainLooper()).postDelayed({
            VerifyPurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }, 500)
    }

    /**
     * Uses the thread pool rather than AsyncTask's serial executor, so it does not queue behind
     * the promo redeem and checkout tasks, which call execute().
     */
    private fun fetchApplicableCredits() {
        GetApplicableCredits(activity, this)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Reached only with at most one cart item. It reads the first item, builds the Play product id
     * from its itemId and its JSON "pid", and connects. Example: itemId "42" without a "pid" gives
     * the product id "42_p1".
     */
    private fun startGooglePlayBilling() {
        val item = CheckoutDialogFragment.getInstance().cartItems[0] as ShoppingCartOrderEntity
        itemId = item.itemId
        val itemInfo = JSONObject(item.itemJsonObject)
        productId = if (itemInfo.has("pid")) {
            itemInfo.get("pid") as String
        } else {
            "p1"
        }
        // One listener handles purchase results. OK with a list sends the first purchase to
        // acknowledgement; a cancel hides panelTwo and closes the host; any other code shows the
        // mapped error and closes it.
        purchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, list: List<Purchase?>? ->
            when {
                billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null -> {
                    purchase = list[0]
                    acknowledgePurchase(list[0]!!)
                }
                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    binding.panelTwo.visibility = View.GONE
                    requireActivity().finish()
                }
                else -> {
                    showBillingError(billingResult.responseCode)
                    activity.finish()
                }
            }
        }
        // Each call builds a new client and stores it in billingClient, which onDestroy later ends
        // if it is still connected.
        billingClient = BillingClient.newBuilder(requireContext())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // A successful setup looks up the product. A setup error or a dropped service connection
        // hands over to connectBillingClient to connect again.
        val billingClientStateListener: BillingClientStateListener = object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                connectBillingClient()
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when {
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                        queryProductDetails(itemId!! + "_" + productId)
                    }
                    else -> {
                        DebugLogger.debug("PaymentDetailFragment", billingResult.debugMessage)
                        connectBillingClient()
                    }
                }
            }
        }
        billingClient.startConnection(billingClientStateListener)
    }

    /**
     * Payable amount offered in PaymentOptionsSheet: itemsTotal plus the cached pgCharges, for
     * example 380 + 7.6, passed through AppUtils.applyPrecision.
     */
    private fun getGrandTotal(): Double {
        return AppUtils.applyPrecision(activity.itemsTotal + pgCharges)
    }

    /**
     * Builds the order label that gateways receive as PRODUCT_INFO from the first item's title.
     * Characters other than ASCII letters, digits and spaces are removed, and the rest is cut to
     * 90 characters. Example: "C++ Basics!" with three items becomes "C Basics + 2". A title with
     * nothing left but spaces gets the default text appended instead. The array must hold a first
     * object with a title; otherwise JSONException is thrown.
     */
    private fun buildOrderTitle(i: JSONArray): String {
        val title = StringBuilder()
        val book = i.getJSONObject(0).getString("title")
        val bookTitle = book.replace(
            "[^A-Za-z0-9 ]".toRegex(),
            ""
        )

        var len = 90
        if (bookTitle.length < 90) {
            len = bookTitle.length
        }

        title.append(bookTitle.substring(0, len))

        if(title.toString().trim { it <= ' ' }.isEmpty()){
            title.append("Online Course Payment")
        } else if (i.length() > 1) {
            title.append(" + " + (i.length() - 1))
        }

        return title.toString()
    }

    /**
     * Maps a billing response code to a localized message, logs it, shows it as a long toast and
     * hides panelTwo. It does not close the screen; callers decide that.
     */
    private fun showBillingError(code: Int) {
        val msg: String = when (code) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> applicationLevel.getSpString(StringRes.feature_not_supported,"feature_not_supported")
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> applicationLevel.getSpString(StringRes.service_disconnected, "service_disconnected")
            BillingClient.BillingResponseCode.USER_CANCELED -> applicationLevel.getSpString(StringRes.user_cancelled,"user_cancelled")
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> applicationLevel.getSpString(StringRes.service_unavailable,"service_unavailable")
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> applicationLevel.getSpString(StringRes.billing_unavailable,"billing_unavailable")
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> applicationLevel.getSpString(StringRes.item_unavailable,"item_unavailable")
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> applicationLevel.getSpString(StringRes.developer_error,"developer_error")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> applicationLevel.getSpString(StringRes.item_already_owned,"item_already_owned")
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> applicationLevel.getSpString(StringRes.item_not_owned,"item_not_owned")
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> applicationLevel.getSpString(StringRes.service_timeout,"service_timeout")
            else -> applicationLevel.getSpString(StringRes.unknown_error,"unknown_error")
        }
        DebugLogger.error("PaymentDetailFragment", msg)
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        binding.panelTwo.visibility = View.GONE
    }

    /**
     * Only a purchase not yet acknowledged goes to acknowledgement, and only that path leads on to
     * server verification through onPurchaseAcknowledged.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
            ) { billingResult: BillingResult ->
                onPurchaseAcknowledged(billingResult)
            }
        }
    }

    /**
     * Success schedules server verification; any other code shows the error and leaves the screen
     * open.
     */
    private fun onPurchaseAcknowledged(billingResult: BillingResult) {
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                scheduleVerifyPurchase()
                return
            }
            else -> {
                showBillingError(billingResult.responseCode)
            }
        }
    }

    /**
     * Called once from onViewCreated. A single-item checkout shows the book's price text, parsed
     * with the default-locale NumberFormat, plus an optional setup fee. A multi-item cart instead
     * loads promos and credits in the background.
     */
    private fun setupPriceViews() {
        val formatter = NumberFormat.getInstance()
        updateTotals()
        if (activity.isSingleItem) {

            binding.subTotalLabel.text = applicationLevel.getSpString(StringRes.each_subscription,"each_subscription")

            // A ParseException skips the rest of this block, so an unparsable price also leaves
            // the setup-fee row hidden.
            try {
                binding.subTotalText.text = activity.currencySymbol + AppUtils.applyPrecision(
                    Objects.requireNonNull(formatter.parse(activity.book?.price)).toDouble()
                )
                if (activity.book?.setupFee != null) {
                    val setupFee = Objects.requireNonNull(
                        activity.book?.setupFee?.let { formatter.parse(it) }
                    ).toDouble()
                    // The discount row is reused for the setup fee, and only a positive fee shows
                    // it.
                    if (setupFee > 0.0) {
                        binding.discountLabel.text = applicationLevel.getSpString(StringRes.set_up_fee_label,"set_up_fee_label")
                        binding.discountText.text = activity.currencySymbol + AppUtils.applyPrecision(setupFee)
                        binding.discountLayout.visibility = View.VISIBLE
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // For a free trial the credits row is reused to show the trial days, with the switch
            // itself hidden.
            if (activity.book != null && activity.book!!.isFreeTrial) {
                binding.toggleSwitch.text = applicationLevel.getSpString(StringRes.trial_days,"trial_days")
                binding.creditsValueText.text = activity.book?.trialDays.toString()
                binding.toggleSwitch.visibility = View.GONE
                binding.creditsLayout.visibility = View.VISIBLE
            }

            binding.subTotalLayout.visibility = View.VISIBLE

        } else {
            fetchApplicableCredits()
        }
    }

    /**
     * Needs the details fetched by queryProductDetails. The purchase result arrives later through
     * purchasesUpdatedListener, not from this call.
     */
    private fun launchBillingFlow(details: ProductDetails?) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details!!)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams)
    }

    /**
     * Opens the success screen for a verified Play purchase, using the Play price rather than
     * itemsTotal as the amount paid.
     */
    private fun openPaymentSuccess() {
        // Micros are divided with Long integer division, so the fractional part is dropped:
        // 1,990,000 micros gives "1".
        val totalFinalItemPrice = "" + productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!!.toLong() / 1000000
        val response = "success"
        val str = applicationLevel.getSpString(StringRes.payment_success_msg,"payment_success_msg",activity.currencySymbol,totalFinalItemPrice)
        val i = Intent(activity, PostPaymentActivity::class.java)
        i.putExtra("ORDER_ID", orderId)
        i.putExtra("RESPONSE", response)
        i.putExtra("MESSAGE", str)

        i.putExtra("TOTAL_PAYABLE_AMOUNT", totalFinalItemPrice.toDouble())
        i.putExtra("SUB_TOTAL", activity.currencySymbol + totalFinalItemPrice)

        // Contact fields come from the billing form; optString gives an empty string for a missing
        // key, while a missing form leaves these extras null.
        val email = activity.billingFragment?.formData?.optString("userEmail", "")
        i.putExtra("EMAIL_ID", email)
        val fname = activity.billingFragment?.formData?.optString("fname", "")
        i.putExtra("NAME", fname)
        val phone = activity.billingFragment?.formData?.optString("phone", "")
        i.putExtra("PHONE_NUMBER", phone)
        i.putExtra("PAYMENT_GATEWAY", "google-play")

        i.putExtra("ITEM_COUNT", 1)
        i.putExtra("ITEM_IDS", itemId)

        // Overwrites the first cart bundle's price, so ITEMS carries the Play amount to the
        // success screen.
        activity.cartItems!![0].putDouble("price", totalFinalItemPrice.toDouble())

        i.putExtra("ITEMS", activity.cartItems)
        requireActivity().startActivity(i)
    }

    /**
     * The sheet gets the promo list and the current itemsTotal. Its choice comes back through
     * applyPromoCode, which dismisses the sheet through this field.
     */
    private fun showPromoCodeSheet() {
        promoCodeSheet = PromoCodeBottomSheet.newInstance(promoCodes, activity.itemsTotal)
        promoCodeSheet?.show(activity.supportFragmentManager, "tag_sheet_transaction_fragment")
    }

    /**
     * The parameter is the composed Play product id, queried as a one-time (INAPP) product; the
     * answer goes to onProductDetailsResponse.
     */
    private fun queryProductDetails(itemId: String) {
        val productList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(itemId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient.queryProductDetailsAsync(params) { billingResult: BillingResult, list: List<ProductDetails> ->
            onProductDetailsResponse(billingResult, list)
        }
    }

    /**
     * If no Play product matches, the order goes straight to CheckoutTask with googlePlaySelected
     * left as it was. Otherwise the user chooses between the gateway total and the Play price.
     */
    private fun onProductDetailsResponse(billingResult: BillingResult, details: List<ProductDetails>) {
        if (details.isEmpty()) {
            CheckoutTask(activity, this).execute()
            return
        }
        binding.panelTwo.visibility = View.GONE
        productDetails = details[0]
        // Converts micros to whole units with Long division: 499,000,000 micros gives 499.0.
        val googlePlayPrice = (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!!.toLong() / 1000000).toDouble()

        PaymentOptionsSheet.newInstance(getGrandTotal(), googlePlayPrice,
            activity.paymentGateway!!, activity.currencySymbol!!, sessionUtility.orgCreditsAlias, this)
            .show(
                requireActivity().supportFragmentManager,
                "payment_option_fragment"
            )
    }

    /**
     * Clears the code, its id and the discount, and swaps the buttons back. It then sets
     * itemsTotal to 0, asks the activity to recompute the totals and redraws.
     */
    private fun removePromoCode() {
        promoCode = ""
        promoCodeId = ""
        activity.setDiscountAmount(0.0)
        appliedPromoCode = null
        binding.removePromoButton.visibility = View.GONE
        binding.promoDiscountText.visibility = View.GONE
        binding.applyPromoButton.visibility = View.VISIBLE
        binding.discountText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.discountAmount)
        binding.discountLayout.visibility = View.GONE
        activity.setItemsTotal(0.0)
        activity.calculateTotals()
        updateTotals()
    }

    /**
     * A non-null wallet keeps its object but gets creditsValue 0, so the next redraw hides the
     * credits row; a null wallet stays null.
     */
    private fun resetWallet() {

        if(wallet != null) {
            wallet!!.creditsApplicable = 0.0
            wallet!!.creditsValue = 0.0
            wallet!!.monetaryValue = 1.0
        }

    }

    /**
     * Shows the applied state: remove button and negative discount text visible, apply button
     * hidden.
     */
    private fun showAppliedPromo() {
        binding.removePromoButton.visibility = View.VISIBLE
        binding.promoDiscountText.visibility = View.VISIBLE
        binding.applyPromoButton.visibility = View.GONE
        binding.promoCodeText.text = appliedPromoCode?.code
        binding.promoDiscountText.text = "-" + activity.currencySymbol + formatAmount(appliedPromoCode?.discount)
    }

    /**
     * Removing a promo code resets the total and then reloads credits; that task takes the credits
     * off again while the switch is on. Edit billing goes back to the billing form through the
     * activity.
     */
    private fun setClickListeners() {
        binding.applyPromoButton.setOnClickListener {
            showPromoCodeSheet()
        }
        binding.removePromoButton.setOnClickListener {
            removePromoCode()
            fetchApplicableCredits()
        }
        binding.editBillingButton.setOnClickListener {
            activity.showBillingFragment()
        }
    }


    /**
     * Recomputes pgCharges, then writes the payable total. It shows itemsTotal plus charges when
     * both are positive, plain itemsTotal when there are no charges, and the currency symbol with
     * 0 whenever itemsTotal is zero or below, for example when credits exceed the cart. A
     * JSONException keeps the previous pgCharges.
     */
    private fun updateTotals() {

        try {
            pgCharges = computePgCharges()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if(pgCharges > 0) {
            if (activity.itemsTotal > 0) {
                binding.totalText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.itemsTotal + pgCharges)
                binding.pgChargesText.text = activity.currencySymbol + AppUtils.applyPrecision(pgCharges)
                binding.pgChargesLayout.visibility = View.VISIBLE
                binding.subTotalText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.grandTotal)
                binding.subTotalLayout.visibility = View.VISIBLE
            } else {
                binding.totalText.text = "${activity.currencySymbol}0"
                binding.pgChargesLayout.visibility = View.GONE

            }

        } else{
            binding.pgChargesLayout.visibility = View.GONE
            if (activity.itemsTotal > 0) {
                binding.totalText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.itemsTotal)
            } else {
                binding.totalText.text = "${activity.currencySymbol}0"

            }
        }

    }

    /**
     * Toggling takes creditsValue off the shared itemsTotal or adds it back: 500 becomes 380 with
     * 120 of credits, and returns to 500 when switched off. Setting isChecked in code, as the
     * first-load auto-apply does, also passes through here.
     */
    private fun setCreditsListeners() {
        binding.toggleSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                activity.setItemsTotal(activity.itemsTotal - (wallet?.creditsValue?:0.0))
            } else {
                activity.setItemsTotal(activity.itemsTotal + (wallet?.creditsValue?:0.0))
            }
            updateTotals()
        }
        binding.payButton.setOnClickListener {
            onPayClicked(it)
        }
    }

    /**
     * An empty or missing cart goes straight to CheckoutTask when in-app billing is enabled.
     * Otherwise Play billing is tried only when billing is enabled, the org flag
     * inAppProductsAvailable is set and the cart holds at most one item; every other case uses the
     * configured gateway.
     */
    private fun onPayClicked(v: View?) {
        // A fresh id on every press, so pressing pay again after a failure starts a separate
        // order.
        orderId = AppUtils.generateOrderId()

        if (CheckoutDialogFragment.getInstance().cartItems == null || CheckoutDialogFragment.getInstance().cartItems.isEmpty()) {
            if (sessionUtility.isInAppBillingEnabled) {
                CheckoutTask(activity, this
                ).execute()
                return
            }
        }

        if ( sessionUtility.isInAppBillingEnabled &&
             sessionUtility.getBoolean("inAppProductsAvailable", false) &&
             CheckoutDialogFragment.getInstance().cartItems.size <= 1) {
            binding.panelTwo.visibility = View.VISIBLE
            startGooglePlayBilling()
        } else {
            CheckoutTask(activity, this
            ).execute()
        }
    }

    /**
     * Kept so applyPromoCode can dismiss the sheet that called it.
     */
    private var promoCodeSheet: PromoCodeBottomSheet? = null

    /**
     * Receives the code picked in PromoCodeBottomSheet. The background work expands package items
     * with their books and assessments, redeems the code and, when the discounted total is still
     * positive, reloads the wallet for that total; onPostExecute then applies credits and redraws.
     * It uses execute(), so it waits on AsyncTask's serial executor.
     */
    fun applyPromoCode(code: String?) {
        promoCodeSheet?.dismiss()
        promoCode = code
        object : AsyncTask<Void?, Void?, String?>() {
            private var toastMessage = ""
            override fun doInBackground(vararg params: Void?): String? {
                val map = HashMap<String, String>()
                var resp: ApiResponse
                try {
                    val items = JSONArray()
                    if (activity.cartFragment?.cartItems != null ) {
                        for (eachItem in activity.cartFragment?.cartItems!!) {
                            // Package items are sent with their books and assessments added. A
                            // failed fetch or a session error text ends the task returning the
                            // text "false", which is what the toast shows when promoApplied is
                            // false.
                            if (eachItem.itemType == "packages") {
                                resp = ApiClient.doGetRequest("/packages/" + eachItem.itemId + "/books", map)
                                if (resp.statusCode == 200 &&
                                        resp.response.toString() != "Session time out" &&
                                        resp.response.toString() != "Auth token do not match") {
                                    val j = JSONObject(resp.response)
                                    val jsonArray = j.getJSONArray("data")
                                    val itemObj = JSONObject(eachItem.itemJsonObject)
                                    itemObj.put("books", jsonArray)

                                    resp = ApiClient.doGetRequest("/packages/" + eachItem.itemId + "/assessments", map)
                                    if (resp.statusCode == 200) {
                                        val json = JSONObject(resp.response)
                                        val array = json.getJSONArray("data")
                                        itemObj.put("assessments", array)
                                    } else {
                                        return "false"
                                    }
                                    items.put(itemObj)
                                } else {
                                    return "false"
                                }
                            } else {
                                val obj = JSONObject(eachItem.itemJsonObject)
                                items.put(obj)
                            }
                        }
                    }
                    val itemString = items.toString()
                    map["itemsData"] = itemString
                    map["amount"] = activity.grandTotal.toString()
                    map["currencyCode"] = activity.currencyCode!!
                    if (activity.promoCode != null) {
                        map["countryCode"] = activity.promoCode!!
                    }
                    // The code goes into the URL path; the body carries the expanded items, the
                    // pre-discount grandTotal and the currency.
                    resp = ApiClient.doPostRequest("promocodes/$promoCode/redeem", map)
                    if (resp.statusCode == 200) {
                        appliedPromoCode = Gson().fromJson(resp.response.toString(), AppliedPromoCode::class.java)
                        // valid must be true. The server's total then replaces itemsTotal and its
                        // discount becomes discountAmount: grandTotal 1000 with discount 150 and
                        // total 850 makes itemsTotal 850.
                        if (appliedPromoCode != null && appliedPromoCode?.valid != null && appliedPromoCode!!.valid!!) {
                            promoCodeId = appliedPromoCode?.id
                            activity.setItemsTotal(appliedPromoCode?.total?:0.0)
                            activity.setDiscountAmount(appliedPromoCode?.discount?:0.0)
                            promoApplied = true
                            toastMessage = applicationLevel.getSpString(StringRes.promoapplied, "promoapplied")
                            // Credits are reloaded against the discounted total. When nothing is
                            // left to pay, or the lookup fails, the wallet is zeroed so no credits
                            // are offered.
                            if(activity.itemsTotal > 0) {
                                map.clear()
                                map["amount"] = activity.itemsTotal.toString()
                                map["items"] = items.toString()
                                map["currencyCode"] = activity.currencyCode!!
                                if (activity.promoCode != null) {
                                    map["countryCode"] = activity.promoCode!!
                                }
                                resp = ApiClient.doGetRequest("transactions/credits/applicable/get", map)
                                if (resp.statusCode == 200 && !resp.response.isNullOrEmpty()) {
                                    wallet = Gson().fromJson(resp.response.toString(), Wallet::class.java)
                                } else {
                                    resetWallet()
                                }
                            } else {
                                resetWallet()
                            }
                        } else {
                            promoApplied = false
                            // A rejected code shows the server's error field, or the generic
                            // message when there is none.
                            val reason = JSONObject(resp.response.toString()).optString("error",applicationLevel.getSpString(StringRes.somethingwentwrong,"somethingwentwrong"))
                            toastMessage = reason
                        }
                    } else {
                        promoApplied = false
                        toastMessage = applicationLevel.getSpString(StringRes.somethingwentwrong,"somethingwentwrong")
                    }
                } catch (e: Exception) {
                    // An exception leaves toastMessage as it was, which is empty if nothing set
                    // it.
                    e.printStackTrace()
                }
                return toastMessage
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                binding.panelTwo.visibility = View.GONE
                if (promoApplied) {
                    showAppliedPromo()
                    binding.subTotalText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.grandTotal)
                    binding.discountText.text =
                            activity.currencySymbol + AppUtils.applyPrecision(activity.discountAmount)
                    binding.subTotalLayout.visibility = View.VISIBLE
                    // setItemsTotal replaced itemsTotal with the server total, so the credits are
                    // taken off again here while the switch is on: 850 minus 120 gives 730.
                    if ((wallet?.creditsValue?:0.0) > 0) {
                        if (binding.toggleSwitch.isChecked) {
                            activity.setItemsTotal(activity.itemsTotal - (wallet?.creditsValue?:0.0))
                            binding.creditsValueText.text = activity.currencySymbol + wallet?.creditsValue
                        }
                        binding.toggleSwitch.text = applicationLevel.getSpString(StringRes.credits_applicable,"credits_applicable",
                                wallet?.creditsApplicable?.toLong(), activity.creditsAlias)
                        binding.creditRemarkText.text = applicationLevel.getSpString(StringRes.credit_remark,"credit_remark",
                                activity.creditsAlias, activity.currencySymbol, wallet?.monetaryValue)
                        binding.creditRemarkText.visibility = View.VISIBLE
                        binding.creditsLayout.visibility = View.VISIBLE
                        binding.subTotalText.text = activity.currencySymbol + AppUtils.applyPrecision(activity.grandTotal)
                        binding.subTotalLayout.visibility = View.VISIBLE
                    } else {
                        binding.creditsLayout.visibility = View.GONE
                        binding.creditRemarkText.visibility = View.GONE
                    }
                    updateTotals()
                } else {
                    // On failure only a toast is shown; itemsTotal and the promo views stay as
                    // they were.
                    showToast(result)
                }
            }

            override fun onPreExecute() {
                super.onPreExecute()
                binding.panelTwo.visibility = View.VISIBLE
            }
        }.execute(null, null, null)
    }

    /**
     * Picks the payment screen by the activity's paymentGateway name, matched case-insensitively
     * except "payumoney", which must match exactly. An unknown name shows an alert and returns; a
     * null or empty name leaves intent null, so nothing starts. Every screen that does start gets
     * the same order, buyer, amount and cart extras.
     */
    private fun startGatewayActivity(productInfo: String, itemsCount: Int, itemIds: JSONArray) {
        val email = activity.billingFragment?.formData?.optString("userEmail", "") ?: ""
        val name = activity.billingFragment?.formData?.optString("fname", "") ?: ""

        var intent: Intent? = null
        val paymentGatewayName: String? = activity.paymentGateway
        if (!paymentGatewayName.isNullOrEmpty()) {
            when {

                paymentGatewayName == "payumoney" || paymentGatewayName.equals("payubiz", ignoreCase = true) -> {
                    intent = Intent(activity, PayuActivity::class.java)
                }
                paymentGatewayName.equals("payuza", ignoreCase = true) -> {
                    intent = Intent(activity, PayuZaActivity::class.java)
                }
                paymentGatewayName.equals("razorpay", ignoreCase = true) -> {
                    intent = Intent(activity, RazorPayActivity::class.java)
                }
                paymentGatewayName.equals("cashfree", ignoreCase = true) -> {
                    intent = Intent(activity, CashfreeActivity::class.java)
                }
                paymentGatewayName.equals("inicis", ignoreCase = true) -> {
                    intent = Intent(activity, InicisPgActivity::class.java)
                }
                paymentGatewayName.equals("paytm", ignoreCase = true) -> {
                    intent = Intent(activity, PaytmActivity::class.java)
                }
                paymentGatewayName.equals("instamojo", ignoreCase = true) -> {
                    intent = Intent(activity, InstamojoPayActivity::class.java)
                }
                paymentGatewayName.equals("paypal", ignoreCase = true) -> {
                    intent = Intent(activity, PayPalActivity::class.java)
                }
                paymentGatewayName.equals("traknpay", ignoreCase = true) -> {
                    intent = Intent(activity, TrackAndPayActivity::class.java)
                }
                paymentGatewayName.equals("paystack", ignoreCase = true) -> {
                    intent = Intent(activity, PayStackActivity::class.java)
                }
                paymentGatewayName.equals("stripe", ignoreCase = true) -> {
                    intent = Intent(activity, StripeActivity::class.java)
                }
                paymentGatewayName.equals("xendit", ignoreCase = true) -> {
                    intent = Intent(activity, XenditActivity::class.java)
                }
                paymentGatewayName.equals("shurjopay", ignoreCase = true) -> {
                    intent = Intent(activity, ShurjoPayActivity::class.java)
                }
                paymentGatewayName.equals("esewa", ignoreCase = true) -> {
                    intent = Intent(activity, EsevaActivity::class.java)
                }
                paymentGatewayName.equals("fedapay", ignoreCase = true) -> {
                    intent = Intent(activity, FedaPayActivity::class.java)
                }
                paymentGatewayName.equals("sslcommerz", ignoreCase = true) -> {
                    intent = Intent(activity, SslCommerzActivity::class.java)
                }
                // Both CCAvenue names share one screen, which also gets the activity's promoCode
                // as COUNTRY_CODE.
                paymentGatewayName.equals("ccavenue", ignoreCase = true) || paymentGatewayName.equals("ccavenueuae", ignoreCase = true) -> {
                    intent = Intent(activity, CcAvenueActivity::class.java)
                    if (activity.promoCode != null) {
                        intent.putExtra("COUNTRY_CODE", activity.promoCode)
                    }
                }
                else -> {
                    AppUtils.showAlert(activity, applicationLevel.getSpString(StringRes.error,"error"), applicationLevel.getSpString(StringRes.payment_gateway_support_alert,"payment_gateway_support_alert"))
                    return
                }
            }
        }
        intent?.let {
            it.putExtra("ORDER_ID", orderId)
            it.putExtra("EMAIL_ID", email)
            it.putExtra("NAME", name)

            val phone = activity.billingFragment?.formData?.optString("phone", "")
            it.putExtra("PHONE_NUMBER", phone)
            it.putExtra("PROMO_CODE", promoCode)
            it.putExtra("PROMO_CODE_ID", promoCodeId)

            // The amount is the current itemsTotal, already net of the promo discount and applied
            // credits; gateway charges travel separately as PG_CHARGES.
            it.putExtra("TOTAL_PAYABLE_AMOUNT", activity.itemsTotal)
            it.putExtra("PROMO_DISCOUNT", activity.discountAmount)
            it.putExtra("CURRENCY_SYMBOL", activity.currencySymbol)
            it.putExtra("currency_code", activity.currencyCode)
            it.putExtra("ITEM_COUNT", itemsCount)

            it.putExtra("ITEM_IDS", itemIds.toString())
            it.putExtra("ITEMS", activity.cartItems)
            it.putExtra("PRODUCT_INFO", productInfo)

            it.putExtra(ExtraKeys.subscriptionDetails, activity.subscription)

            // optString returns an empty string for a missing key, so STATE is present whenever
            // the billing form exists.
            val state = activity.billingFragment?.formData?.optString("gstState")
            if (state != null) {
                it.putExtra("STATE", activity.billingFragment?.formData?.optString("gstState"))
            }

            // ALLOW_SUB is added only for a single-item checkout by a user who is not isMemberV1.
            if (activity.isSingleItem) {
                if(!activity.isMemberV1) {
                    it.putExtra("ALLOW_SUB", true)
                }

            }

            // PG_CHARGES is sent only when charges apply and the cached amount is positive.
            if(activity.hasPgCharges) {
                if(pgCharges > 0) {
                    it.putExtra("PG_CHARGES", pgCharges)
                }
            }

            activity.startActivity(it)
        }
    }

    /**
     * Callback from PaymentOptionsSheet. The flag is set before CheckoutTask starts because the
     * task reads it to choose between the Play transaction and the gateway transaction.
     */
    override fun onPaymentOptionSelected(googlePlay: Boolean) {
        this.googlePlaySelected = googlePlay
        CheckoutTask(activity, this
        ).execute()
    }

    /**
     * Inner task started after acknowledgement. It posts the purchase to the server's Google Play
     * checkout endpoint for this orderId, opens the success screen on a 200, and otherwise shows a
     * toast and closes the host.
     */
    private inner class VerifyPurchaseTask : AsyncTask<Void, Void, String>() {
        /**
         * If the POST throws before resp is replaced, the status code of this initial object
         * decides the result.
         */
        private var resp: ApiResponse? = ApiResponse("", AppUtils.pendingCount)
        private fun verifyPurchase(vararg variables: Void?): String {
            val params = HashMap<String, String>()
            try {

                params["apiVersion"] = "2"
                if (purchase != null) {
                    // payload is added only when a purchase was received and the call returns a
                    // non-null value.
                    purchase?.a()?.let { params["payload"] = it }
                }

                resp = ApiClient.doPostRequest("google-play/$orderId/checkout/final", params)

            }catch (e: Exception){
                e.printStackTrace()
            }

            return if (resp!!.statusCode == 200) {
                "true"
            } else {
                "false"
            }
        }

        /**
         * Success opens the success screen; any other result shows the not-verified toast and
         * closes the host.
         */
        private fun onVerified(result: String) {
            binding.panelTwo.visibility = View.GONE
            if (result == "true") {
                openPaymentSuccess()
            } else {
                Toast.makeText(requireContext(),
                               applicationLevel.getSpString(StringRes.payment_not_verified,"payment_not_verified"),
                               Toast.LENGTH_LONG)
                        .show()
                requireActivity().finish()
            }
        }

        override fun doInBackground(vararg voids: Void?): String {
            return verifyPurchase(*voids)
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            onVerified(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            binding.panelTwo.visibility = View.VISIBLE
        }
    }

    /**
     * Places the order on the server in three steps: it builds the items and transaction JSON,
     * saves the billing form to the user profile, then posts /pretransactions. Its string result
     * is "true", "full", "406", "conflict" or "false", and onCheckoutResult acts on it on the main
     * thread. It is started from the pay button, from an empty Play product lookup and from the
     * payment option callback.
     */
    private inner class CheckoutTask(private val activity: BillingDetailsActivity,
                       private val fragment: PaymentDetailsFragment) : AsyncTask<Void?, Void?, String>() {
        /**
         * These fields are filled in doInBackground and read in onCheckoutResult: productInfo
         * becomes the gateway title, and itemIds and itemsCount go to the gateway and the Facebook
         * event.
         */
        private var productInfo: String? = null
        private var toastMessage: String? = null
        private var itemsCount: Int = 0
        private var itemIds: JSONArray = JSONArray()
        private var items: JSONArray = JSONArray()
        private var resp: ApiResponse? = ApiResponse("", AppUtils.pendingCount)

        /**
         * Always records checkout initiation. The add_payment_info event, and purchase_initiated
         * when Segment is enabled, are sent only when a payment type string is given, so the error
         * paths pass null.
         */
        private fun trackCheckout(paymentType : String?) {
            val recurPeriod = activity.subscription?.subscriptionRecurPeriod
            AnalyticsTracker.trackCheckoutInitiated(activity.cartItems, activity.sessionUtility.analyticsUserId, activity.itemsTotal.toString(),
                    fragment.promoCode, null, activity.pricingPlanId, recurPeriod,
                    AnalyticsTracker.AnalyticsEvent.checkoutSource(), activity.selectedCoupon)
            if (paymentType != null) {
                val bundle = Bundle()
                bundle.putString("currency", activity.currencyCode)
                bundle.putParcelableArrayList("items", activity.cartItems)
                bundle.putDouble("value", activity.itemsTotal)
                bundle.putString("coupon", fragment.promoCode)
                EventLogger.logEvent(activity, bundle, "add_payment_info")
                if (applicationLevel.isSegmentEnabled) {
                    Analytics.with(activity).track("purchase_initiated",
                                            Properties()
                                                    .putValue("items", activity.itemsJson)
                                                    .putValue("paymentMethod",paymentType))
                }
            }
        }

        /**
         * Logs the initiated checkout with the current itemsTotal as its value. It runs for every
         * result, using whatever itemIds and itemsCount the task collected.
         */
        private fun trackFacebookCheckout() {
            val logger = AppEventsLogger.newLogger(activity)
            val parameters = Bundle()
            parameters.putString("fb_content_id", itemIds.toString())
            parameters.putString("fb_content_type", "Product")
            parameters.putInt("fb_num_items", itemsCount)
            parameters.putString("fb_currency", activity.currencyCode)
            logger.logEvent("fb_mobile_initiated_checkout", activity.itemsTotal, parameters)
        }

        override fun doInBackground(vararg params: Void?): String {
            var result = "false"
            val t = JSONObject()
            val map = HashMap<String, String>()

            try {
                // Multi-item carts are read from CheckoutDialogFragment's cart. One item without
                // JSON ends the task with "false" before any request.
                if (!activity.isSingleItem) {
                    for (i in CheckoutDialogFragment.getInstance().cartItems) {
                        if (i.itemJsonObject == null || i.itemJsonObject.isEmpty()) {
                            return result
                        } else if (i.itemType.contains("package")){

                            // hasPackageCourses decides which package contents are attached:
                            // courses only, or books plus assessments. Any failed fetch or session
                            // error text returns "false".
                            if (activity.sessionUtility.hasPackageCourses()){
                                resp = ApiClient.doGetRequest("/packages/" + i.itemId + "/courses", map)
                                if (resp != null && resp!!.statusCode == 200 && resp!!.response != "Session time out" && resp!!.response != "Auth token do not match") {
                                    val j = JSONObject(resp!!.response)
                                    val jsonArray = j.getJSONArray("data")
                                    val itemObj = JSONObject(i.itemJsonObject)
                                    itemObj.put("courses", jsonArray)

                                    items.put(itemObj)
                                    itemIds.put(i.itemId)
                                    itemsCount++
                                } else {
                                    return result
                                }
                            } else {

                                resp = ApiClient.doGetRequest("/packages/" + i.itemId + "/books", map)
                                if (resp != null && resp!!.statusCode == 200 && resp!!.response != "Session time out" && resp!!.response.toString() != "Auth token do not match") {
                                    val j = JSONObject(resp!!.response)
                                    val jsonArray = j.getJSONArray("data")
                                    val itemObj = JSONObject(i.itemJsonObject)
                                    itemObj.put("books", jsonArray)

                                    resp = ApiClient.doGetRequest("/packages/" + i.itemId + "/assessments", map)
                                    if (resp != null && resp!!.statusCode == 200) {
                                        val assessmentJson = JSONObject(resp!!.response)
                                        val array = assessmentJson.getJSONArray("data")
                                        itemObj.put("assessments", array)
                                    } else {
                                        return result
                                    }

                                    items.put(itemObj)
                                    itemIds.put(i.itemId)
                                    itemsCount++
                                } else {
                                    return result
                                }

                            }
                        } else {
                            items.put(JSONObject(i.itemJsonObject))
                            itemIds.put(i.itemId)
                            itemsCount++
                        }
                    }
                } else {
                    // A single-item checkout uses the activity's book instead of the cart and
                    // counts it as one item; a package book gets its courses attached the same
                    // way.
                    itemsCount = 1
                    if (activity.book != null && activity.book?.courseType != null && activity.book?.courseType!!.contains("package")) {

                        val bookId = activity.book?.bookId
                        resp = ApiClient.doGetRequest("/packages/" + bookId + "/courses", map)
                        if (resp != null && resp!!.statusCode == 200 && resp!!.response != "Session time out" && resp!!.response != "Auth token do not match") {
                            val j = JSONObject(resp!!.response)
                            val jsonArray = j.getJSONArray("data")
                            val itemObj = JSONObject(activity.book?.bookJsonObject)
                            itemObj.put("courses", jsonArray)

                            items.put(itemObj)
                            itemIds.put(activity.book?.bookId)
                        } else {
                            return result
                        }
                    } else {
                        items.put(JSONObject(activity.book?.bookJsonObject))
                        itemIds.put(activity.book?.bookId)
                    }
                }

                productInfo = fragment.buildOrderTitle(items)

                t.put("userEmail", activity.billingFragment?.formData?.optString("userEmail", ""))
                t.put("userPhone", activity.billingFragment?.formData?.optString("phone", ""))
                t.put("userName", activity.billingFragment?.formData?.optString("fname", ""))

                // The transaction carries the orderId from the pay press, so Play verification and
                // the gateways refer to the same order.
                t.put("ORDERID", orderId)
                t.accumulate("items", items)

                t.put("PAYMENTMODE", "NA")
                t.put("TXNID", "NA")
                t.put("RESPCODE", "123456")
                t.put("RESPMSG", "Initiated Payment")
                t.put("CHANNELID", "WAP")

                // The Play path records the Play price in whole units (499,000,000 micros gives
                // 499.0) and leaves out the promo and credits fields. The gateway path records
                // itemsTotal, or 0.0 when credits or a discount cover everything.
                if (googlePlaySelected) {
                    val googlePlayPrice = (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString().toDouble()
                    t.put("paymentGateway", "google-play")
                    t.put("TXNAMOUNT", googlePlayPrice)
                } else {
                    t.put("paymentGateway", activity.paymentGateway)
                    if (activity.itemsTotal > 0) {
                        t.put("TXNAMOUNT", activity.itemsTotal)
                    } else {
                        t.put("TXNAMOUNT", 0.0)
                    }


                    if (activity.isPromoCodeSupported) {
                        if (fragment.promoCode != null && !fragment.promoCode!!.isEmpty()) {
                            t.put("promocode", fragment.promoCode)
                            t.put("promocodeId", fragment.promoCodeId)
                            t.put("promoDiscount", activity.discountAmount.toString())
                            if (activity.itemsTotal > 0) {
                                t.put("totalWOPromo", activity.itemsTotal.toString())
                            } else {
                                t.put("totalWOPromo", "0.0")
                            }
                        }
                    }
                    // Credits are recorded only when the switch is on and the wallet has a
                    // positive value: creditsUsed takes creditsApplicable, and creditsValue the
                    // money amount taken off.
                    if (fragment.binding.toggleSwitch.isChecked) {
                        if ((fragment.wallet?.creditsValue ?: 0.0) > 0) {
                            t.put("creditsUsed", fragment.wallet?.creditsApplicable)
                            t.put("creditsValue", fragment.wallet?.creditsValue)
                        }
                    }
                }

                // "HH" is the 24-hour clock, so afternoon times differ from morning times.
                t.put("TXNDATE", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
                t.put("orgId", applicationLevel.orgId)
                t.put("userId", applicationLevel.userId)
                t.put("isOrderProcessed", false)
                if (activity.promoCode != null) {
                    t.put("countryCode", activity.promoCode)
                }
                if (activity.currencyCode != null) {
                    t.put("currencyCode", activity.currencyCode)
                }
                // A lifelong affiliate code is always attached. Any other code is attached while
                // it is younger than its days (default 1) and is otherwise cleared from the
                // session.
                val affJson = activity.sessionUtility.affiliateJson
                if (!affJson.isEmpty()) {
                    val o = JSONObject(affJson)
                    if (o.has("type") && o.getString("type").equals("lifelong",ignoreCase = true)) {
                        t.put("affiliateCode", o.getString("affCode"))
                    } else {
                        val days = o.optInt("days",1)
                        // affiliate code stays valid for the given number of days
                        val diffHours = (System.currentTimeMillis() - o.getLong("timeStamp"))/(1000*60*60)
                        if(diffHours < days * 24){
                            t.put("affiliateCode", o.getString("affCode"))
                        } else {
                            activity.sessionUtility.clearAffiliateJson()
                        }
                    }
                }


                // Stored UTM parameters are copied under camelCase keys; when utm_content exists,
                // utmContent is always the fixed value "course".
                val utm = activity.sessionUtility.utmParams
                if (!utm.isEmpty()) {
                    val o = JSONObject(utm)
                    if (o.has("utm_source")) {
                        t.put("utmSource",o.getString("utm_source"))
                    }
                    if (o.has("utm_medium")) {
                        t.put("utmMedium",o.getString("utm_medium"))
                    }
                    if (o.has("utm_content")) {
                        t.put("utmContent", "course")
                    }
                    if (o.has("utm_campaign")) {
                        t.put("utmCampaign",o.getString("utm_campaign"))
                    }
                }

                // The condition holds whenever the billing form exists, since optString with a
                // default does not return null. gstState is then copied to placeOfSupply and
                // written back into the form, as an empty string when it was missing.
                if (activity.billingFragment?.formData?.optString("userEmail", "") != null) {
                    t.put("placeOfSupply", activity.billingFragment?.formData?.optString("gstState"))
                    activity.billingFragment?.formData?.put("gstState", activity.billingFragment?.formData?.optString("gstState"))
                }

                // When the feature is on and the billing form's checkbox is ticked, the GST
                // number, company and address are read straight from its three text fields and
                // sent as a nested JSON string.
                if (activity.sessionUtility.isFeatureEnabled("invoiceUserGSTSupport")) {
                    if (activity.billingFragment?.binding?.checkBox?.isChecked == true) {
                        val userGST = JSONObject()
                        userGST.put("gstin", activity.billingFragment?.binding?.editTextThree?.text.toString())
                        userGST.put("gstcompany", activity.billingFragment?.binding?.editTextTwo?.text.toString())
                        userGST.put("gstaddress", activity.billingFragment?.binding?.editTextOne?.text.toString())
                        t.put("userGSTDetails", userGST.toString())
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {

                // checkout=true is added to the form before it is saved, so the profile update
                // carries it.
                activity.billingFragment?.formData?.put("checkout", true)
                val userData = activity.billingFragment?.formData.toString()
                map["userData"] = userData

                resp = ApiClient.doPostRequest("/users/" + activity.applicationLevel.userId + "/profile", map)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The pre-transaction is posted only when the profile save returns 200; any other
            // status leaves the result at "false".
            if (resp!!.statusCode == 200) {

                // Reset so a pre-transaction call that throws is judged by this new object rather
                // than by the profile response.
                resp = ApiResponse("", AppUtils.pendingCount)

                map.clear()

                // A single-item checkout adds allowSub, matching the ALLOW_SUB extra the gateway
                // screens receive.
                if(activity.isSingleItem) {
                    map["allowSub"] = "true"
                }

                map["transaction"] = t.toString()

                // An order with a subscription is sent as a membership, with its recur period as
                // the plan, or an empty plan when that is null.
                if (activity.subscription != null) {
                    map["type"] = "membership"
                    map["plan"] = activity.subscription!!.subscriptionRecurPeriod ?: ""
                }

                map["apiVersion"] = "2"

                try {
                    resp = ApiClient.doPostRequest("/pretransactions", map)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // A 200 can still reject the order: a JSON body whose response field is false
                // returns "full" with the server message. A body without a brace, or one whose
                // response field is missing, counts as success.
                if (resp!!.statusCode == 200) {
                    try {
                        if (resp!!.response.contains("{")) {
                            val j = JSONObject(resp!!.response)
                            val res = j.getBoolean("response")
                            if (!res){
                            val message = j.getString("message")
                            toastMessage = message
                            return "full"
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    result = "true"
                } else if (resp!!.statusCode == 406) {
                    toastMessage = resp!!.response
                    result = "406"
                } else
                    if (resp!!.statusCode == 409) {
                    result = "conflict"
                }
            }

            return result
        }

        /**
         * Acts on the task's result on the main thread; every branch ends with promoCode cleared
         * to an empty string.
         */
        private fun onCheckoutResult(result: String) {
            binding.panelTwo.visibility = View.GONE
            trackFacebookCheckout()
            when (result) {
                "true" -> {
                    // With Play chosen, the server already holds the order, so the purchase sheet
                    // opens. Otherwise a cart whose itemsTotal is zero or below goes straight to
                    // the success screen, unless it is a single free-trial item; everything else
                    // goes to a gateway.
                    if (googlePlaySelected) {
                        launchBillingFlow(productDetails)
                    } else if ((!activity.isSingleItem || activity.book?.isFreeTrial != true) && !(activity.itemsTotal > 0.0)) {
                        // nothing left to pay, the order completes without a payment gateway
                        val paymentType = if (fragment.binding.toggleSwitch.isChecked &&
                                (fragment.wallet?.creditsValue ?: 0.0) > 0.0 && fragment.promoApplied) {
                            "Coins, Promo code-" + fragment.promoCode
                        } else if (fragment.promoApplied) {
                            "Promo code-" + fragment.promoCode
                        } else {
                            "Coins"
                        }
                        // This path closes the host activity after opening PostPaymentActivity.
                        trackCheckout(paymentType)
                        val email = activity.billingFragment?.formData?.optString("userEmail", "") ?: ""
                        val firstName = activity.billingFragment?.formData?.optString("fname", "") ?: ""
                        val message = applicationLevel.getSpString(StringRes.payment_success_msg2, "payment_success_msg2", activity.currencySymbol)
                        val intent = Intent(activity, PostPaymentActivity::class.java)
                        intent.putExtra("ORDER_ID", orderId)
                        intent.putExtra("RESPONSE", "success")
                        intent.putExtra("MESSAGE", message)
                        intent.putExtra("PROMO_CODE", fragment.promoCode)
                        intent.putExtra("PROMO_CODE_ID", fragment.promoCodeId)
                        intent.putExtra("PROMO_DISCOUNT", activity.discountAmount)
                        intent.putExtra("ITEMS", activity.cartItems)
                        if (activity.itemsTotal > 0.0) {
                            intent.putExtra("TOTAL_PAYABLE_AMOUNT", activity.itemsTotal)
                            intent.putExtra("SUB_TOTAL", activity.currencySymbol + activity.itemsTotal)
                        } else {
                            intent.putExtra("TOTAL_PAYABLE_AMOUNT", 0.0)
                            intent.putExtra("SUB_TOTAL", activity.currencySymbol + "0")
                        }
                        intent.putExtra("EMAIL_ID", email)
                        intent.putExtra("FIRST_NAME", firstName)
                        intent.putExtra("PHONE_NUMBER", activity.billingFragment?.formData?.optString("phone", ""))
                        intent.putExtra("PAYMENT_GATEWAY", activity.paymentGateway)
                        activity.startActivity(intent)
                        activity.finish()
                    } else {
                        try {
                            // The payment type string is only for analytics. It lists what paid:
                            // coins when the switch is on with positive credits, the gateway, and
                            // the promo code when one was applied.
                            val paymentType = if (fragment.binding.toggleSwitch.isChecked &&
                                    (fragment.wallet?.creditsValue ?: 0.0) > 0.0 && fragment.promoApplied) {
                                "Coins, Payment Gateway, Promo code-" + fragment.promoCode
                            } else if (fragment.promoApplied) {
                                "Payment Gateway, Promo code-" + fragment.promoCode
                            } else if (fragment.binding.toggleSwitch.isChecked) {
                                if ((fragment.wallet?.creditsValue ?: 0.0) > 0.0) {
                                    "Coins, Payment Gateway"
                                } else {
                                    "Payment Gateway"
                                }
                            } else {
                                "Payment Gateway"
                            }
                            trackCheckout(paymentType)
                            // Hands off to startGatewayActivity with the item count and ids
                            // gathered in the background.
                            fragment.startGatewayActivity(productInfo!!, itemsCount, itemIds)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                "406" -> {
                    // 406 shows the server message, stores it on the activity and leaves the
                    // screen open.
                    showToast(toastMessage)
                    activity.setCheckoutError(toastMessage)
                    trackCheckout(null)
                }
                "full" -> {
                    // full shows and stores the message the same way, then closes the host.
                    showToast(toastMessage)
                    activity.setCheckoutError(toastMessage)
                    trackCheckout(null)
                    activity.finish()
                }
                "conflict" -> {
                    // conflict shows the generic message, stores it, and then
                    // AppUtils.onCheckoutConflict acts on the activity.
                    showToast(applicationLevel.getSpString(StringRes.somethingwentwrong,"somethingwentwrong"))
                    activity.setCheckoutError(activity.applicationLevel.getSpString(StringRes.somethingwentwrong,"somethingwentwrong"))
                    trackCheckout(null)
                    AppUtils.onCheckoutConflict(activity)
                }
                else -> {
                    // Any other result, including "false", shows the generic message and closes
                    // the host.
                    showToast(applicationLevel.getSpString(StringRes.somethingwentwrong,"somethingwentwrong"))
                    activity.finish()
                }
            }
            // Cleared after every result, so another pay press without reapplying a code sends no
            // promocode in the transaction.
            fragment.promoCode = ""
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            onCheckoutResult(result)
        }

        /**
         * Shows panelTwo; onCheckoutResult hides it first.
         */
        override fun onPreExecute() {
            binding.panelTwo.visibility = View.VISIBLE
        }
    }

    // Retries the billing connection up to three times before reporting a disconnect
    fun connectBillingClient() {
        // startConnection returns at once and reports through its listener, so bResult and count
        // are shared between this loop and that listener. A successful setup looks up the product
        // just as the first connection does, and the listener shows the error when count reaches
        // 3. A thrown exception is logged and counted, and if bResult is still false when the loop
        // ends, a disconnect error is shown.
        var bResult = false
        var count = 1
        do {
            try {
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                        connectBillingClient()
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        count++
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            bResult = true
                            queryProductDetails(itemId!! + "_" + productId)
                        } else if (count == 3) {
                            showBillingError(billingResult.responseCode)
                        }
                    }
                })
            } catch (e: Exception) {
                if (e.message != null) {
                    DebugLogger.error("PaymentDetailFragment", e.message!!)
                }
                count++
            }
        } while (count <= 3 && !bResult)

        if (!bResult) {
            showBillingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        }
    }

    /**
     * Inflates the layout through DataBindingUtil and keeps the binding; the views are wired later
     * in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutRes.fragment_payment_details, container, false
        )

        return binding.getRoot()
    }

    /**
     * billingClient exists only after a Play attempt, so the isInitialized check avoids reading an
     * unset lateinit; the connection is ended only while it is ready.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(this::billingClient.isInitialized) {
            if(billingClient.isReady) {
                billingClient.endConnection()
            }
        }
    }

    /**
     * activity must be assigned first, because all three setup calls read it; setupPriceViews may
     * also start the credits lookup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = requireActivity() as BillingDetailsActivity
        setupPriceViews()
        setClickListeners()
        setCreditsListeners()
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle; it reads no arguments and takes
         * everything from the host activity.
         */
        fun newInstance() : PaymentDetailsFragment {
            val fragment = PaymentDetailsFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
