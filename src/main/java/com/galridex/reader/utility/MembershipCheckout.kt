/*
 * Starts the purchase of a membership subscription from an Activity. startMembershipCheckout first
 * picks the payment gateway, currency code and currency symbol by matching the membership's
 * currency against the organisation data and its per-country rates, and shows a toast when nothing
 * matches. On a match it derives the price, MRP and discount from the subscription and calls
 * startCheckout. startCheckout builds a JSON item, wraps it in a BookEntity and opens the
 * order-details screen or the billing-details screen, depending on the checkoutV2 flag.
 */
package com.galridex.reader.utility

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.Toast
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.entities.Subscription
import org.json.JSONException
import org.json.JSONObject
import resources.StringRes

object MembershipCheckout {

    /**
     * JSONObject.put can throw JSONException, for example for a NaN or infinite price, and the
     * exception is passed on to the caller.
     */
    @Throws(JSONException::class)
    fun startCheckout(
        activity: Activity,
        id: String,
        price: Double,
        mrp: Double,
        discount: String,
        title: String,
        currency: String,
        currencyCode: String,
        paymentGateway: String,
        subscriptionDetails: Subscription?,
        memv1: Boolean,
        existingSubId: String?
    ) {
        // A missing subscription, or one without a gateway, ends with a generic error toast. After
        // this check subscriptionDetails is smart-cast to non-null.
        if (subscriptionDetails?.paymentGateway == null) {
            Toast.makeText(activity, ApplicationLevel.e().m(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show()
            return
        }

        val jsonObject = JSONObject()

        jsonObject.put("type", "membership")
        jsonObject.put("price", price)
        jsonObject.put("mrp", mrp)
        jsonObject.put("discount", discount)
        jsonObject.put("id", id)
        jsonObject.put("title", title)
        jsonObject.put("description", title)
        jsonObject.put("isSubscription", true)
        jsonObject.put("quantity", "1")
        jsonObject.put("recurInterval", subscriptionDetails.subscriptionInterval)
        jsonObject.put("recurPeriod", subscriptionDetails.subscriptionRecurPeriod)
        if (existingSubId != null) {
            jsonObject.put("existingSubId", existingSubId)
        }
        // A memV1 item carries only a flag. Other items carry the plan id under a key chosen by
        // the subscription's gateway, and a gateway other than razorpay, stripe or cashfree adds
        // no plan id.
        if (memv1) {
            jsonObject.put("memV1", true)
        } else {
            if (subscriptionDetails.paymentGateway == "razorpay") {
                jsonObject.put("razorpayPlanId", subscriptionDetails.subscriptionPlanId)
            } else if (subscriptionDetails.paymentGateway == "stripe") {
                jsonObject.put("stripePlanId", subscriptionDetails.subscriptionPlanId)
            } else if (subscriptionDetails.paymentGateway == "cashfree") {
                jsonObject.put("cashfreePlanId", subscriptionDetails.subscriptionPlanId)
            }
        }

        // The same values are copied into a BookEntity whose bookJsonObject holds the serialized
        // JSON; setupFee here is always 0.
        val entity = BookEntity()
        entity.courseType = "membership"
        entity.bookId = id
        entity.category = "membership"
        entity.price = price.toString()
        entity.setupFee = "0"
        entity.mrp = mrp.toString()
        entity.discount = discount
        entity.bookJsonObject = jsonObject.toString()
        val sessionUtility = SessionUtility.getInstance(activity)
        // With checkoutV2 set, the fields are copied into a Parcelable cart entity and the
        // order-details screen opens with no login check. Otherwise only logged-in users reach
        // billing details, and others see a toast.
        if (sessionUtility.getOrgBoolean("checkoutV2", false)) {
            val cartEntity = ShoppingCartOrderEntity()
            cartEntity.itemJsonObject = entity.bookJsonObject
            cartEntity.finalGstRate = entity.finalGstRate
            cartEntity.discount = entity.discount
            cartEntity.mrp = entity.mrp
            cartEntity.subTotal = entity.price
            cartEntity.itemId = entity.bookId
            cartEntity.category = entity.category
            cartEntity.courseType = entity.courseType
            cartEntity.isFreeTrial = entity.isFreeTrial
            cartEntity.trialDays = entity.trialDays
            cartEntity.setupFee = entity.setupFee
            cartEntity.isRecurringCheckoutV2 = true
            val intent = Intent(activity, OrderDetailsActivity::class.java)
            intent.putExtra("ITEM", (cartEntity as Parcelable))
            intent.putExtra(ExtraKeys.currencyCode, currencyCode)
            intent.putExtra(ExtraKeys.subscriptionDetails, subscriptionDetails)
            intent.putExtra(ExtraKeys.membershipId, id)
            intent.putExtra("PAYMENT_GATEWAY", paymentGateway)
            intent.putExtra("currency_code", currencyCode)
            intent.putExtra("CURRENCY_SYMBOL", currency)
            intent.putExtra("mem_v1", memv1)
            activity.startActivity(intent)
        } else {
            if (sessionUtility.isLoggedIn) {
                val intent = Intent(activity, BillingDetailsActivity::class.java)
                intent.putExtra("ITEM", (entity as java.io.Serializable))
                intent.putExtra(ExtraKeys.currencyCode, currencyCode)
                intent.putExtra(ExtraKeys.subscriptionDetails, subscriptionDetails)
                intent.putExtra(ExtraKeys.membershipId, id)
                intent.putExtra("PAYMENT_GATEWAY", paymentGateway)
                intent.putExtra("currency_code", currencyCode)
                intent.putExtra("CURRENCY_SYMBOL", currency)
                intent.putExtra("mem_v1", memv1)
                activity.startActivity(intent)
            } else {
                Toast.makeText(activity, ApplicationLevel.e().m(StringRes.login_alert_on_checkout,"login_alert_on_checkout"), Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * orgResponseJson must hold paymentGateway, currencyCode and currency strings, because
     * getString throws JSONException for a missing key and this method does not catch it.
     */
    fun startMembershipCheckout(activity: Activity, prefs: SessionUtility, subData: Subscription?, membershipModel: MembershipModel, existingId: String?) {

        val orgData = prefs.orgResponseJson
        var isValidCheckout = true


        var orgGateway: String = orgData.getString("paymentGateway")
        var currencyCode: String = orgData.getString("currencyCode")
        var currancy: String = orgData.getString("currency")
        // isMulti controls the rate scan only in the non-memV1 branch; the memV1 branch reads
        // multiCurrencySupport from orgData directly.
        var isMulti: Boolean = prefs.isMultiCurrencySupport()
        val memPrice: String = membershipModel.currency
        val subGateway = subData?.paymentGateway


        // For memV1 the user's country decides. If that country has a rate entry whose
        // currencyCode equals the membership currency, that entry's values are used; otherwise the
        // org values are used, but only if their currencyCode matches.
        if (membershipModel.memV1) {
            // membership checkout

            isValidCheckout = false

            // check usercountry code matches with multicurrency data rates
            val userCountryCode: String? = prefs.getCountryCode()

            if (userCountryCode != null && orgData.optBoolean("multiCurrencySupport", false) && orgData.has("multiCurrencyValues") && orgData.getJSONObject("multiCurrencyValues").has(userCountryCode)) {
                val rates = orgData.getJSONObject("multiCurrencyValues")
                val countryRates: JSONObject = rates.getJSONObject(userCountryCode)

                // For example, with membership currency INR and a country entry in USD, checkout
                // falls back to the org values and goes ahead only if the org currencyCode is INR.
                if (countryRates.getString("currencyCode") == memPrice) {
                    // same currency to start checkout

                    val rateDetails = rates.getJSONObject(userCountryCode)
                    orgGateway = rateDetails.getString("paymentGateway")
                    currencyCode = rateDetails.getString("currencyCode")
                    currancy = rateDetails.getString("currency")

                    isValidCheckout = true
                } else {
                    // actual currency
                    isValidCheckout = false
                }
            }

            // Missing org keys become empty strings here, except currency, which still throws when
            // it is absent.
            if (!isValidCheckout) {
                // check with organization data
                isValidCheckout = false

                orgGateway = orgData.optString("paymentGateway", "")
                currencyCode = orgData.optString("currencyCode", "")
                currancy = orgData.getString("currency")


                if (currencyCode == memPrice) {
                    isValidCheckout = true
                }

            }

        } else {


            // For other memberships, the org gateway and currency must match the subscription
            // gateway and the membership currency. When either one differs, the first rate entry
            // that matches both is used instead.
            if (orgGateway != subGateway || currencyCode != memPrice) {
                // check at rates
                isValidCheckout = false

                if (isMulti) {
                    val rates = orgData.getJSONObject("multiCurrencyValues")

                    // Entries are scanned in the order keys() returns them. An entry that is not
                    // an object is skipped by the catch, and the loop stops at the first match.
                    val keysItr = rates.keys()
                    while (keysItr.hasNext()) {
                        val key = keysItr.next()
                        try {
                            val rateDetails = rates.getJSONObject(key)

                            if (rateDetails.optString("currencyCode") == memPrice && rateDetails.optString("paymentGateway") == subGateway) {
                                try {
                                    orgGateway = rateDetails.getString("paymentGateway")
                                    currencyCode = rateDetails.getString("currencyCode")
                                    currancy = rateDetails.getString("currency")

                                    isValidCheckout = true
                                    break
                                } catch (e: JSONException) {
                                }

                            }
                        } catch (e: JSONException) {
                        }

                    }

                }

                if (orgGateway == subGateway && currencyCode == memPrice) {
                    isValidCheckout = true
                }


            }
        }

        if (isValidCheckout) {

            // Price prefers the discounted amount, then the full amount, then 0.0. For example,
            // amount 500 with discounted 400 gives price 400 and mrp 500, and with no discounted
            // amount the price is 500.
            val price = subData?.subscriptionDiscountedAmount ?: subData?.subscriptionAmount ?: 0.0
            val mrp = subData?.subscriptionAmount ?: 0.0
            val discount = subData?.subscriptionDiscount ?: 0

            // A null membership id is passed as an empty string, and a null title as Membership.
            startCheckout(activity, membershipModel.id ?: "", price, mrp, discount.toString(), membershipModel.title ?: "Membership", currancy!!, currencyCode, orgGateway, subData, membershipModel.memV1, existingId)

        } else {
            Toast.makeText(activity, ApplicationLevel.e().m(StringRes.payment_gateway_support_alert,"payment_gateway_support_alert"), Toast.LENGTH_SHORT).show()
        }

    }

}
