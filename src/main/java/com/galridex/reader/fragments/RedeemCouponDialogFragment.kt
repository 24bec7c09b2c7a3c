/*
 * Collects a credit code in a bottom sheet and submits it through ReaderApi.redeemCreditCode2. On
 * a positive reply it fetches the user's credit balance and reports it to a registered
 * CreditUpdateListener. While a request runs, the apply button is disabled and shows a progress
 * spinner. showToast is the one place that re-enables the button and restores its label, so the
 * error paths reset the button by going through it. Labels come from ApplicationLevel.getSpString,
 * which takes a resource id and a key string.
 */
package com.galridex.reader.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.GenUtil
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import ids.ViewIdsExtra
import org.json.JSONObject
import resources.StringRes
import resources.StyleRes
import app.ui.binding.RedeemCreditCodeBottomSheetBinding

class RedeemCouponDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: RedeemCreditCodeBottomSheetBinding

    companion object {

        @JvmStatic
        fun newInstance(): RedeemCouponDialogFragment {
            val fragment = RedeemCouponDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.CustomBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Runs when the dialog is shown, after onCreateView has inflated binding, so reading
        // topContainer does not hit an uninitialised lateinit field.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet: FrameLayout? = bottomSheetDialog.findViewById(ViewIdsExtra.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)

            // Set peek height to show only the top container
            behavior.peekHeight = binding.topContainer.height
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RedeemCreditCodeBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.txtTitle.text = ApplicationLevel.getInstance().getSpString(
            StringRes.redeem_credit_code,
            "redeem_credit_code"
        )
        binding.edtRedeemCreditCode.hint = ApplicationLevel.getInstance().getSpString(
            StringRes.enter_credit_code,
            "enter_credit_code"
        )
        binding.btnApply.text = ApplicationLevel.getInstance().getSpString(
            StringRes.apply,
            "apply"
        )

        binding.btnApply.setOnClickListener {
            val code = binding.edtRedeemCreditCode.text.toString()
            // Only an empty string is rejected here, and a code made of spaces is sent as is. On
            // rejection the button stays enabled because no request was sent.
            if (code.isEmpty()) {
                Toast.makeText(
                    activity,
                    ApplicationLevel.getInstance().getSpString(
                        StringRes.enter_credit_code,
                        "enter_credit_code"
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            val button = binding.btnApply

            GenUtil.hideKeyboard(requireContext(), button)
            // The button is disabled along with showing the spinner, so a second tap cannot send a
            // duplicate request while this one is pending.
            button.isPressed = true
            button.showProgress {
                progressColor = android.graphics.Color.WHITE
                progressStrokePx = 2
            }
            button.isEnabled = false

            ReaderApi.redeemCreditCode2(
                code,
                object : ReaderApi.RedeemCreditCodeCallback {

                    override fun onError(errorInfo: ErrorInfo?) {
                        // isAdded guards getString, which needs the fragment to be attached to a
                        // context.
                        if (!isAdded) return
                        showToast(getString(StringRes.somethingwentwrong))
                    }

                    override fun onSuccess(response: String) {
                        val json = JSONObject(response)

                        // A reply such as {"response": true} moves on to the balance fetch, and
                        // {"error": "..."} shows that server text. Anything else, including
                        // response false, shows the generic error.
                        if (json.optBoolean("response", false)) {
                            loadBalance()
                        } else if (json.has("error")) {
                            showToast(json.getString("error"))
                        } else if (isAdded) {
                            showToast(getString(StringRes.somethingwentwrong))
                        }
                    }
                }
            )
        }
    }

    private fun loadBalance() {
        // Asks for a single record (limit 1, skip 0), and only the first element of data is read.
        val credits = hashMapOf("limit" to "1", "skip" to "0")

        ReaderApi.fetchUserCredits(credits, object : ReaderApi.UserCreditsCallback {

            override fun onSuccess(userCredits: String) {
                val json = JSONObject(userCredits)
                // getJSONArray and getJSONObject(0) throw JSONException if data is missing or
                // empty. optLong falls back to 0 when balance is absent.
                val data = json.getJSONArray("data").getJSONObject(0)
                val balance = data.optLong("balance", 0L)

                val msg = ApplicationLevel.getInstance()
                    .getSpString(
                        StringRes.redeem_coupon_success_msg,
                        "redeem_coupon_success_msg"
                    )
                showToast(msg)

                creditListener?.onCreditsUpdated(balance)

                // dismissAllowingStateLoss avoids an IllegalStateException if the callback arrives
                // after the activity has saved its state.
                dismissAllowingStateLoss()
            }


            override fun onError(errorInfo: ErrorInfo?) {
                if (!isAdded) return
                showToast(getString(StringRes.somethingwentwrong))
            }
        })
    }

    private fun showToast(msg: String) {
        // The button is restored before the toast appears, so the user can retry after an error.
        binding.btnApply.isEnabled = true
        binding.btnApply.hideProgress(
            ApplicationLevel.getInstance().getSpString(StringRes.apply, "apply")
        )
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    interface CreditUpdateListener {
        fun onCreditsUpdated(newCredits: Long)
    }

    private var creditListener: CreditUpdateListener? = null
    /**
     * A null listener is ignored, so passing null never clears one set earlier.
     */
    fun setCreditListener(listener: CreditUpdateListener?) {
        listener?.let { creditListener = it }
    }
}
