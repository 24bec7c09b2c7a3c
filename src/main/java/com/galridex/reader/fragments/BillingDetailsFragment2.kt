/*
 * Collects billing details (name, email, phone and Indian state) for checkout inside
 * OrderDetailsActivity. Which fields appear depends on the checkout-v2 login flag, the
 * live-session argument, the user's country code, the organisation currency and the recurring-plan
 * flag. onViewCreated reads these flags from SessionUtility and calls the setup methods, which
 * prefill fields from the session, disable prefilled ones and attach watchers that call
 * updateSubmitButtonState to toggle the activity's pay button. When submitBillingDetails runs, it
 * copies the form into orderJson, profileJson and the activity's fields, then either posts the
 * profile through UpdateProfileTask before starting payment or starts payment directly.
 */
package com.galridex.reader.fragments

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.ui.binding.CountryPhoneFormBinding
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.ProgressDialogHelper
import com.galridex.reader.utility.SessionUtility
import app.network4.ApiClient
import app.network4.ApiResponse
import org.json.JSONObject
import resources.ArrayRes
import resources.LayoutRes
import resources.StringRes

class BillingDetailsFragment2 : Fragment() {

    private val TAG = "BillingDetailsFragment"
    /**
     * Accumulates the fields sent as "userData" by UpdateProfileTask; it lives as long as the
     * fragment, so repeated saves overwrite the same keys.
     */
    private val orderJson = JSONObject()
    /**
     * Stays null unless the session reports isLoggedIn when the view is created, and every put on
     * it uses a safe call, so nothing is stored for guests.
     */
    private var profileJson: JSONObject? = null
    /**
     * Set from the fragment arguments in onCreate; when true, the full form path is used even if
     * isLoggedIn is true.
     */
    private var isLiveSession: Boolean = false
    private lateinit var mSessionUtility: SessionUtility
    lateinit var binding: CountryPhoneFormBinding
    private var currency: String? = null
    /**
     * Holds isCheckoutV2LoginSignupFlow, a different flag from mSessionUtility.isLoggedIn, which
     * submitBillingDetails and onViewCreated check separately.
     */
    private var isLoggedIn = false
    private var isRecurring = false

    /**
     * Inserted at position 1 of the state dropdown, and stored as the state for recurring plans
     * and for logged-in non-IN users.
     */
    private val OUTSIDE_INDIA = "Outside India"

    /**
     * Maps a state name to a number that validateInputs only compares with 0. OUTSIDE_INDIA gives
     * 1 (exact, case-sensitive match), a name in the array gives its array position
     * (case-insensitive), and an unknown name gives 0. The first array entry also gives 0, so it
     * is rejected the same way as an unknown name.
     */
    private fun findStateIndex(state: String): Int {
        val states = resources.getStringArray(ArrayRes.state_list)
        if (state == OUTSIDE_INDIA) return 1
        val index = states.indexOfFirst { it.equals(state,true) }
        return if (index == -1) 0 else index
    }

    /**
     * Only called on the logged-in, non-live path; it fixes the picker to the session's country
     * and makes it unclickable.
     */
    private fun setupCountryPicker() {
        binding.countryCodePicker.setCountryForNameCode(mSessionUtility.userCountryCode)
        binding.countryCodePicker.isClickable = false
    }

    private fun setupEmailField() {
        binding.edtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })

        // The hint is looked up through the event tracker, given the resource id and its key name.
        binding.edtEmail.hint = AnalyticsTracker.getEventTracker().getString(StringRes.enter_email,"enter_email")
        if (isLoggedIn && !isLiveSession) {
            val dummyEmail = mSessionUtility.loggedInEmail
        }
        else {
            // On the guest or live path, a non-empty session email is shown and the field is
            // disabled so it cannot be changed.
            val email = mSessionUtility.loggedInEmail
            if (!email.isNullOrEmpty()) {
                binding.edtEmail.setText(email)
                binding.edtEmail.isEnabled = false
            }
        }
    }

    private fun setupNameField() {
        binding.edtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })

        binding.edtName.hint=AnalyticsTracker.getEventTracker().getString(StringRes.enter_name,"enter_name")
        // A non-empty "fname" from the session is prefilled and disabled, so the name check in
        // updateSubmitButtonState passes from the start.
        val name = mSessionUtility.getUserInfoByStringKey("fname")

        if (!name.isNullOrEmpty()) {
            binding.edtName.setText(name)
            binding.edtName.isEnabled = false
        }
    }

    private fun setupPhoneField() {
        binding.countryCodePicker.r(binding.edtPhoneNumber)
        // The default country from AppUtility is applied only for guests or live sessions; the
        // logged-in path keeps the country set by setupCountryPicker.
        if (!isLoggedIn || isLiveSession) {
            binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(
                AppUtility.getCountryIsoCode(requireActivity(), null)
            )
        }

        // The watcher is added only on this path; the logged-in path gets its own truncating
        // watcher in onViewCreated.
        if (!isLoggedIn || isLiveSession) {
            binding.edtPhoneNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitButtonState()
                }
            })
        }

        var phone = mSessionUtility.getUserInfoByStringKey("phone")
        // Read after the default country has been applied, so the prefix stripped below matches
        // the picker's current selection.
        val countryCode = binding.countryCodePicker.selectedCountryCodeWithPlus

        if (phone.isNotEmpty()) {
            // Strips the dialling prefix before display, e.g. stored "+919876543210" with picker
            // "+91" shows "9876543210".
            if (phone.startsWith(countryCode)) {
                phone = phone.replace(countryCode, "")
            }

            binding.edtPhoneNumber.hint = AnalyticsTracker.getEventTracker().getString(StringRes.enter_phone_number,"enter_phone_number")
            binding.edtPhoneNumber.setText(phone)
            binding.edtPhoneNumber.isEnabled = false
            binding.countryCodePicker.isEnabled = false
        }
    }

    private fun setupStateField() {
        // The state row is shown only when the plan is not recurring or the user is in the login
        // flow, and then only if the currency is "INR" or a logged-in user's country is "IN". For
        // example, a recurring guest, or a non-INR guest, gets a hidden row and returns before the
        // adapter is built.
        if(!isRecurring || isLoggedIn)
        {
            if (currency == "INR") {
                binding.formLayout.visibility = View.VISIBLE
            }
            else if (isLoggedIn) {
                if (mSessionUtility.userCountryCode != "IN") {
                    binding.formLayout.visibility = View.GONE
                    return
                }
                else {
                    binding.formLayout.visibility = View.VISIBLE
                }
            }
            else {
                binding.formLayout.visibility = View.GONE
                return
            }

            val stateList = mutableListOf<String>()
            val states = resources.getStringArray(ArrayRes.state_list)
            stateList.addAll(states)
            // Putting OUTSIDE_INDIA at index 1 keeps the first array entry at index 0, which
            // findStateIndex and validateInputs treat as not chosen.
            stateList.add(1, OUTSIDE_INDIA)
            val adapter = ArrayAdapter(requireActivity(), LayoutRes.item_field_list_item, stateList.toTypedArray())
            binding.stateActv?.setAdapter(adapter)
            binding.stateActv.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitButtonState()
                }
            })
            // Starts on the first entry, and passing false skips dropdown filtering. The text is
            // therefore non-empty, so the button check sees a state, while validateInputs still
            // rejects it.
            binding.stateActv.setText(stateList[0], false)

            // A saved gstState in the profile replaces the default and disables the field.
            val savedState = profileJson?.takeIf { it.has("gstState") }?.getString("gstState")
            if (!savedState.isNullOrEmpty()) {
                binding.stateActv.setText(profileJson!!.getString("gstState"))
                binding.stateActv.isEnabled = false
            }
        }
        else {
            binding.formLayout.visibility = View.GONE
        }
    }

    /**
     * Copies form values into orderJson, profileJson and the activity. On the logged-in path it
     * runs twice, once from submitBillingDetails and again in UpdateProfileTask, with the same
     * keys overwritten each time.
     */
    private fun saveCheckoutDetails() {
        // Joins the picker code and the typed digits, e.g. "+91" + "9876543210" gives
        // "+919876543210".
        val phone = binding.countryCodePicker.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text.toString()
        (requireActivity() as OrderDetailsActivity).phone = phone
        profileJson?.put("phone", phone)
        orderJson.put("phone", phone)

        profileJson?.put("fname", binding.edtName.text.toString())
        orderJson.put("fname", binding.edtName.text.toString())
        (requireActivity() as OrderDetailsActivity).userName=binding.edtName.text.toString()
        (requireActivity() as OrderDetailsActivity).email=binding.edtEmail.text.toString()
        (requireActivity() as OrderDetailsActivity).state = if(isRecurring) OUTSIDE_INDIA else binding.stateActv.text.toString()

        if(isLoggedIn)
        {
            // Logged-in, non-live users outside "IN" never see the state row, so their state is
            // forced to OUTSIDE_INDIA.
            if(mSessionUtility.userCountryCode!="IN" && !isLiveSession)
                (requireActivity() as OrderDetailsActivity).state= OUTSIDE_INDIA
        }
        val state = (requireActivity() as OrderDetailsActivity).state
        // gstState is written only when the activity's state is non-empty.
        if (!state.isNullOrEmpty()) {
            orderJson.put("gstState",(requireActivity() as OrderDetailsActivity).state)
            profileJson?.put("gstState", (requireActivity() as OrderDetailsActivity).state)
        }
        orderJson.put("checkout", true)
    }

    /**
     * Branches on the session's isLoggedIn rather than the field. A logged-in user's profile JSON
     * is saved to the session first, and payment starts from UpdateProfileTask only after a 200
     * response; guests go straight to payment.
     */
    fun submitBillingDetails() {
        saveCheckoutDetails()
        if (mSessionUtility.isLoggedIn) {
            mSessionUtility.setUserJson(profileJson.toString())
            UpdateProfileTask().execute()
        }
        else {
            (requireActivity() as OrderDetailsActivity).startPayment()
        }
    }

    /**
     * Uses three rules. Logged-in IN users need a name, a ten-character normalised phone and a
     * state. Other logged-in users need a name and an email. Guests and live sessions need a name
     * and phone, plus a state when the state row is visible.
     */
    fun updateSubmitButtonState() {

        if(isLoggedIn && !isLiveSession)
        {
            if(mSessionUtility.userCountryCode=="IN")
            {
                // For example, "98765 43210" normalises to "9876543210", length 10, which passes;
                // "98765" fails.
                val phone= normalizePhone(binding.edtPhoneNumber.text.toString())
                if(binding.edtName.text.toString().isNotEmpty() && phone.isNotEmpty() && phone.length==10 && binding.stateActv.text.toString().isNotEmpty())
                    (activity as OrderDetailsActivity).setPayButtonEnabled(true)
                else
                    (activity as OrderDetailsActivity).setPayButtonEnabled(false)
            }
            else
            {
                if(binding.edtName.text.toString().isNotEmpty() && binding.edtEmail.text.toString().isNotEmpty())
                    (activity as OrderDetailsActivity).setPayButtonEnabled(true)
                else
                    (activity as OrderDetailsActivity).setPayButtonEnabled(false)
            }
        }
        else {
            // In this branch, with the state row hidden, the button is only ever enabled, never
            // disabled.
            if(binding.formLayout.visibility != View.VISIBLE) {
                if (binding.edtName.text.toString().isNotEmpty() && binding.edtPhoneNumber.text.toString().isNotEmpty())
                    (activity as OrderDetailsActivity).setPayButtonEnabled(true)
            }
            else {
                if (binding.edtName.text.toString().isNotEmpty()
                    && binding.edtPhoneNumber.text.toString().isNotEmpty()
                    && binding.stateActv.text.toString().isNotEmpty()
                ) {
                    (activity as OrderDetailsActivity).setPayButtonEnabled(true)
                }
                else
                {
                    (activity as OrderDetailsActivity).setPayButtonEnabled(false)
                }
            }
        }
    }

    /**
     * Removes all spaces and every '+', then restores one leading '+' only if the raw text began
     * with '+'. For example, "+91 98765" becomes "+9198765", and " +91" becomes "91".
     */
    fun normalizePhone(phone: String): String {
        var cleaned = phone.replace(" ", "").replace("+", "")
        if (phone.startsWith("+")) {
            cleaned = "+$cleaned"
        }
        return cleaned
    }



    /**
     * Checks email, then phone, then state, shows the first failing alert and returns false; it
     * returns true only if none fails. Logged-in, non-live IN users skip the email check, since
     * neither email condition holds for them.
     */
    fun validateInputs(): Boolean {

        // Email validation
        if (!AppUtility.isValidEmail(binding.edtEmail.text.toString())) {
            // Email is required for logged-in non-IN users here, and for guests and live sessions
            // in the next block.
            if(isLoggedIn && mSessionUtility.userCountryCode!="IN")
            {
                AppUtility.showAlertDialog(
                    requireActivity(),
                    AnalyticsTracker.getEventTracker()
                        .getString(StringRes.error,"error"),
                    AnalyticsTracker.getEventTracker()
                        .getString(
                            StringRes.valid_email_id_alert,
                            "valid_email_id_alert"
                        )
                )
                return false
            }
        }

        if (!AppUtility.isValidEmail(binding.edtEmail.text.toString()))
        {
            if(!isLoggedIn || isLiveSession) {
                AppUtility.showAlertDialog(
                    requireActivity(),
                    AnalyticsTracker.getEventTracker()
                        .getString(StringRes.error, "error"),
                    AnalyticsTracker.getEventTracker()
                        .getString(
                            StringRes.valid_email_id_alert,
                            "valid_email_id_alert"
                        )
                )
                return false
            }
        }


        // Phone validation
        if(binding.edtPhoneNumber.text.toString().trim().isEmpty() && (!isLoggedIn || isLiveSession) ) {
            AppUtility.showAlertDialog(
                requireActivity(),
                AnalyticsTracker.getEventTracker()
                    .getString(StringRes.error,"error"),
                AnalyticsTracker.getEventTracker()
                    .getString(StringRes.valid_phone_number_alert,"valid_phone_number_alert")
            )
            return false
        }

        // Logged-in IN users also need a phone; here only emptiness is checked, not the ten-digit
        // length.
        if (isLoggedIn && mSessionUtility.userCountryCode == "IN") {
            if (binding.edtPhoneNumber.text.toString().trim().isEmpty()) {
                AppUtility.showAlertDialog(
                    requireActivity(),
                    AnalyticsTracker.getEventTracker()
                        .getString(StringRes.error,"error"),
                    AnalyticsTracker.getEventTracker()
                        .getString(StringRes.valid_phone_number_alert,"valid_phone_number_alert")
                )
                return false
            }
        }

        if(binding.formLayout.visibility == View.VISIBLE) {
            val state = binding.stateActv.text.toString()
            // Index 0 covers both the first dropdown entry and any unrecognised name, while
            // OUTSIDE_INDIA passes with index 1.
            if (state.isEmpty() || findStateIndex(state) == 0) {
                AppUtility.showAlertDialog(
                    requireActivity(),
                    AnalyticsTracker.getEventTracker()
                        .getString(StringRes.error,"error"),
                    AnalyticsTracker.getEventTracker()
                        .getString(StringRes.valid_state_alert,"valid_state_alert")
                )
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Passes isLiveSession through fragment arguments, which the framework keeps when it
         * recreates the fragment.
         */
        fun newInstance(isLiveSession: Boolean): BillingDetailsFragment2 {
            val fragment = BillingDetailsFragment2()
            val args = Bundle()
            args.putBoolean("isLiveSession", isLiveSession)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLiveSession = arguments?.getBoolean("isLiveSession", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is assigned here, and every setup and validation method uses it.
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_billing_details_checkout_v2, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as OrderDetailsActivity).binding.progressBar.visibility=View.GONE
        mSessionUtility = SessionUtility.getInstance(requireActivity())
        // The session, the flags and profileJson must be loaded before the setup calls below,
        // because those calls read them.
        isLoggedIn = mSessionUtility.isCheckoutV2LoginSignupFlow
        currency = mSessionUtility.organisationCountryCode
        if (mSessionUtility.isLoggedIn) {
            profileJson = JSONObject(mSessionUtility.userJson)
        }

        // The organisation setting counts as recurring only for "true", ignoring case.
        isRecurring = mSessionUtility.getOrgString("recurSubscriptionPlan2").equals("true",true)

        // Logged-in IN users get name, phone and state; other logged-in users get name and email
        // with the phone and state rows hidden. Guests and live sessions get every field.
        if (isLoggedIn && !isLiveSession) {
            setupCountryPicker()
            if (mSessionUtility.userCountryCode == "IN") {
                setupNameField()
                setupPhoneField()
                setupStateField()
                binding.titleText.visibility = View.GONE
                binding.edtEmail.visibility = View.GONE
            }
            else {
                setupNameField()
                setupEmailField()
                binding.subtitleText.visibility = View.GONE
                binding.cardView.visibility = View.GONE
                binding.edtPhoneNumber.visibility = View.GONE
                binding.formLayout.visibility = View.GONE
            }
        }
        else {
            setupNameField()
            setupEmailField()
            setupStateField()
            setupPhoneField()
        }

        // For logged-in Indian users, cap the phone number at ten characters

        if (isLoggedIn && !isLiveSession) {
                // Only for the logged-in, non-live path. On each change for IN users, normalised
                // text longer than ten characters is cut to its first ten and the cursor moved to
                // the end. For example, "98765432101" becomes "9876543210", and "+919876543210"
                // becomes "+919876543". The setText call fires this watcher again, but the shorter
                // text does not trigger another cut.
                binding.edtPhoneNumber.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun afterTextChanged(s: Editable?) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if(mSessionUtility.userCountryCode=="IN") {
                            val phone= normalizePhone(s.toString())
                            if (phone.length > 10) {
                                binding.edtPhoneNumber.setText(phone.substring(0, 10))
                                binding.edtPhoneNumber.setSelection(10)
                            }
                            if (
                                !binding.edtName.text.isNullOrEmpty()
                                && phone.length == 10
                                && !binding.stateActv.text.isNullOrEmpty()
                            ) {

                            }
                            updateSubmitButtonState()
                        }
                    }

                })

        }
        // Computed once after setup so that prefilled fields count before the user types anything.
        updateSubmitButtonState()
    }

    /**
     * Posts orderJson as "userData" to "/users/<event tracker user id>/profile" off the main
     * thread and starts payment in onPostExecute when the result is "true".
     */
    inner class UpdateProfileTask : AsyncTask<Void, Void, String>() {
        /**
         * Starts from a placeholder response, so when the request throws, the status check below
         * reads that placeholder instead.
         */
        private var response: ApiResponse? = ApiResponse("", AppUtility.pendingCount)

        override fun doInBackground(vararg params: Void?): String {
            try {
                val map = HashMap<String, String>()
                saveCheckoutDetails()
                map["userData"] = orderJson.toString()
                val path =
                    "/users/" + AnalyticsTracker.getEventTracker().getUserId() + "/profile"
                response = ApiClient.doPost(path, map)
                Log.d(TAG, "UpdateUserProfile: ${response?.statusCode()} : ${response?.body()}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only HTTP 200 yields "true"; any other status yields "false".
            return if (response!!.statusCode() == 200) "true" else "false"
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // The progress dialog is dismissed whatever the result; on "false" nothing else
            // happens here and payment does not start.
            ProgressDialogHelper.dismiss()
            if (result == "true") {
                (this@BillingDetailsFragment2.activity as OrderDetailsActivity).startPayment()
            }
        }

    }
}
