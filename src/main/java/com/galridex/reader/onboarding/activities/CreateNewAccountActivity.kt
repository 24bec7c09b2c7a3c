/*
 * Runs the sign-up screen. It picks one of three forms from session flags and the launching
 * intent, checks the typed fields, builds a user JSON payload and sends it to the onboarding view
 * model as AuthRequest events. setupFromIntent, and on the legacy path readIntentFlags, sets the
 * shared state: userJson, isPostPayment, the checkout flags and the field visibilities.
 * handleSubmitClick then routes a tap to submitSignupWithCompletion, submitEmailSignup or
 * submitSignUp. These either send a request, check credentials through ReaderApi, or pass the
 * payload to CustomFieldsActivity or an OTP screen. renderState handles each sub-state of
 * EmailPhoneLoginState: it toggles the progress bar, saves session data and starts the next
 * screen.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.activity.viewModels

import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.SSOActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.onboarding.mvi.LoginModel
import com.galridex.reader.onboarding.mvi.models.OrgModel
import com.galridex.reader.onboarding.mvi.models.UserModel
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.DownloadUtils
import com.galridex.reader.utility.KeyboardUtils
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.finishProfileUpdate
import com.galridex.reader.utility.hideKeyboard
import com.galridex.reader.utility.hideKeyboardForView
import com.galridex.reader.utility.showError
import com.galridex.reader.utility.showErrorDialog
import com.galridex.reader.utility.showLongToast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

import org.json.JSONObject

import res.R

import app.ui.binding.CreateAccountBinding

import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.ProgressState
import app.auth2.ResponseState
import app.auth2.ResultState
import app.auth2.TokenState
import app.auth2.UuidState
import app.auth2.VerifyEmailPhoneResult
import app.auth2.VerifyEmailPhoneStatus
import app.auth2.OnBoardingViewModel

/**
 * MVI screen with EmailPhoneLoginState as its state type and AuthRequest as its event type. Most
 * mutable fields below are written during setup or submit and read again when renderState handles
 * a result, so the order setup, then submit, then state callback matters.
 */
class CreateNewAccountActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {
    /**
     * Tab name forwarded to the next screens. It is only assigned from this intent's GO_TO_TAB
     * extra on the legacy branch, so it stays null when sign-up is enabled.
     */
    private var goToTab : String? = null
    /**
     * When non-null after a successful token response, the course screen opens instead of Home.
     */
    private var courseWebUrl : String? = null
    /**
     * When true, and no course URL or ready cart applies, a successful sign-up just finishes this
     * screen and returns to the caller.
     */
    private var bookEntityFlag : Boolean = false
    /**
     * Set from the IS_POST_PAYMENT extra. readIntentFlags can also force it to true from saved
     * post-checkout session data. It picks the submit route, the back-press dialog and the cleanup
     * done on ProgressState.Idle.
     */
    private var isPostPayment : Boolean = false
    private var isSingleClickCheckout: Boolean = false
    /**
     * Read only on the legacy path and forwarded to CustomFieldsActivity for post-payment
     * sign-ups.
     */
    private var isNewUserSignup : Boolean = false
    /**
     * When non-empty, loginWithIpInfo uses this password instead of the typed one.
     */
    private var passwordFromOrderDetail : String = ""
    /**
     * Payload built up across the flow. Submit methods replace it with a fresh object, IP
     * callbacks add ipInfo, and OTP results add otp and marker keys before it is passed on as
     * USER_OBJ.
     */
    private var userJson: JSONObject = JSONObject()
    private var isPrimaryFieldPhone: Boolean = false
    /**
     * Chooses between the newer sign-up flow and the legacy submitSignUp path. Because
     * isLegacyFlow is always false, the session flag alone decides its value.
     */
    private var isSignupEnabled: Boolean = false
    /**
     * Compared with "IN" to choose the phone-OTP form (no password) or the email-and-password
     * form.
     */
    private var userCountryCode : String = ""
    /**
     * When true, the post-payment form does not prefill the email from the session.
     */
    private var isDummyEmail : Boolean = false
    private var signUpFieldRequired : Boolean = false
    private var isUpdateProfile : Boolean = false
    private val isLegacyFlow: Boolean = false
    /**
     * Inflated in onCreate before any setup method touches a view. Reading it earlier throws
     * because it is lateinit.
     */
    lateinit var binding : CreateAccountBinding
    /**
     * Parsed only on the legacy branch, so it is null in the newer flow. The filters in
     * submitSignUp then give null, and isNullOrEmpty treats that as having no required fields.
     */
    private var orgModel : OrgModel? = null
    /**
     * Compared with the string "true", not parsed as a boolean, to decide on the billing screen
     * after sign-up.
     */
    private var cartReady  : String? = null
    override val viewModel: OnBoardingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags are read before setupFromIntent because it branches on them.
        isSignupEnabled = getSessionUtility().isSignupEnabled() && !isLegacyFlow
        isPrimaryFieldPhone = getSessionUtility().getString("primaryFieldPhone").equals("true", ignoreCase = true)

        // Get isSingleClickCheckout from intent
        isSingleClickCheckout = intent.getBooleanExtra("IS_SINGLE_CLICK_CHECKOUT", false)

        // The window flag and the content view are set before setupFromIntent, which writes to
        // many binding views.
        applyFlagSecure()
        binding = CreateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupFromIntent()
        // Only the legacy flow prefills from userJson. The newer flow fills its own fields inside
        // setupFromIntent.
        if (!isSignupEnabled) {
            prefillFields()
        }
        setupClickListeners()
    }


    /**
     * Configures the form in one of two ways. With sign-up enabled, it sets the phone or password
     * layout by country and returns early, so the legacy steps below (org model, SSO redirect,
     * marketing checkbox, readIntentFlags) never run for that flow.
     */
    private fun setupFromIntent() {
        userCountryCode = getSessionUtility().userCountryCode
        signUpFieldRequired = getSessionUtility().signUpFieldRequired
        isDummyEmail = getSessionUtility().dummyEmail
        isUpdateProfile = intent.getBooleanExtra("UPDATE_PROFILE", false)
        isPostPayment = intent.getBooleanExtra("IS_POST_PAYMENT", false)
        // USER_OBJ carries a JSON string. The JSONObject constructor throws if the extra is not
        // valid JSON.
        intent.getStringExtra("USER_OBJ")?.let {
            userJson = JSONObject(it)
        }
        if(isSignupEnabled) {
            // For India the form collects a phone number and hides the password, because that flow
            // verifies by OTP. Other countries get email and password instead.
            if(userCountryCode == "IN") {
                binding.mobileLayout.visibility = View.VISIBLE
                binding.passwordLayout.visibility = View.GONE
                binding.referralLayout.visibility = View.VISIBLE
                binding.countryPicker.setDefaultCountryUsingNameCodeAndApply(userCountryCode)
                setupPhoneField()
            }else {
                binding.passwordLayout.visibility = View.VISIBLE
                binding.mobileLayout.visibility = View.GONE
            }
            // Shown for both country cases, then hidden again for post-payment, where the account
            // already exists.
            binding.referralLayout.visibility = View.VISIBLE
            if (isPostPayment) {
                binding.referralLayout.visibility = View.GONE
                // optString returns an empty string when fname is missing, so this prefill cannot
                // throw.
                binding.nameInput.setText(userJson.optString("fname"))
                if(!isDummyEmail) {
                    binding.emailInput.setText(getEmailWithoutPrefix())
                    // The email stays editable for India, while other countries have it locked to
                    // the account's address.
                    if (getSessionUtility().userCountryCode != "IN") {
                        binding.emailInput.isEnabled = false
                    }
                }
            }
            return
        }

        if (intent.getStringExtra("PASSWORD_FROM_ORDER_DETAIL") != null) {
            // The null check above keeps this !! from throwing.
            passwordFromOrderDetail = intent.getStringExtra("PASSWORD_FROM_ORDER_DETAIL") !!
        }

        val countryCode = getSessionUtility().userCountryCode
        if(countryCode != null) binding.countryPicker.setDefaultCountryUsingNameCodeAndApply(countryCode)

        if(isPrimaryFieldPhone) {
            binding.mobileLayout.visibility = View.VISIBLE
        }
        // Converts the org settings JSON into OrgModel with Gson. Its userProfileFields later
        // decide whether custom fields must be collected.
        orgModel = Gson().fromJson(getSessionUtility().getOrgJson().toString(), OrgModel::class.java)
        cartReady = intent?.getStringExtra("IS_CART_READY")

        if (isSingleClickCheckout) {
            // Single-click checkout starts from the stored user record. readIntentFlags, which
            // runs last in this method, can still replace it with saved post-checkout data.
            userJson = JSONObject(getSessionUtility().serializedUser)
            binding.headline.text = getString(R.string.signup_complete_details)
            binding.referralLayout.visibility = View.GONE
        }
        else if (passwordFromOrderDetail.isNotEmpty()) {
            binding.headline.text = getString(R.string.signup_complete_details)
        }

        if (intent.hasExtra("BOOK_ENTITY_FLAG")){
            bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG",false)
        }

        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")
        }

        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB")
        }

        // With SSO on, the web sign-up screen takes over and this screen finishes. The local
        // intent shadows the activity's own, which is why getIntent() is used to read
        // COURSE_WEB_URL from the launching intent.
        if(getSessionUtility().getBoolean("ssoEnabled", false)) {
            val intent = Intent(this,SSOActivity::class.java)
            intent.putExtra("IS_CART_READY",cartReady)
            intent.putExtra("GO_TO_TAB",goToTab)
            intent.putExtra("URL",getSessionUtility().getString("ssoSignupUrl"))
            if(bookEntityFlag && getIntent().hasExtra("COURSE_WEB_URL")) {
                intent.putExtra("COURSE_WEB_URL",getIntent().getStringExtra("COURSE_WEB_URL"))
            }
            startActivity(intent)
            finish()
        }

        binding.run {
            // Runs after the single-click branch, so the referral layout's final visibility on
            // this path comes from the session's referral flag.
            referralLayout.visibility = if(getSessionUtility().isReferralEnabled) View.VISIBLE else View.GONE
        }

        binding.termsCheckBox.text = getSessionUtility().marketingText
        binding.termsCheckBox.visibility = if(getSessionUtility().getBoolean("marketingConsentRequired")) View.VISIBLE else View.GONE

        // Typed passwords cannot contain whitespace, which matches the trimming done in
        // validatePassword.
        binding.passwordInput.filters = arrayOf(AppUtils.createNoWhitespaceFilter())

        getSessionUtility().setSignUpStarted(true)
        // Runs last so that restored post-checkout state overrides what the branches above set,
        // before prefillFields reads it.
        readIntentFlags()
    }

    /**
     * Restores an interrupted post-payment sign-up. When the intent does not say post-payment but
     * the session holds both a saved user JSON and saved extras, the screen acts as post-payment.
     * The saved extras are merged into this intent so later putExtras(intent) calls forward them.
     */
    private fun readIntentFlags() {
        isNewUserSignup = intent.getBooleanExtra("IS_NEW_USER_SIGNUP", false)
        isPostPayment = intent.getBooleanExtra("IS_POST_PAYMENT", false)

        if (!isPostPayment && getSessionUtility().postCheckoutV2UserJson != null && getSessionUtility().postCheckoutV2Extras != null
        ) {
            isPostPayment = true
            intent.putExtras(getSessionUtility().postCheckoutV2Extras!!)
            userJson = getSessionUtility().postCheckoutV2UserJson!!
        }
    }

    private fun getEmailWithoutPrefix(): String {
        val email = getSessionUtility().email ?: return ""
        val prefix = "${getSessionUtility().getCountryDialCodeOrEmpty()}-"
        return if (email.startsWith(prefix)) email.removePrefix(prefix) else email
    }
    /**
     * The country picker is locked because this form only runs for the India default set just
     * before.
     */
    private fun setupPhoneField() {
        binding.countryPicker.apply {
            isClickable = false

        }
        if (isPostPayment) {
            val phone = intent.getStringExtra("PHONE_NUMBER").orEmpty()
            val countryCode = binding.countryPicker?.selectedCountryCodeWithPlus
            // Removes the country code from the stored number. For example, "+919876543210" with
            // "+91" becomes "9876543210", so the field shows only the local part beside the
            // picker.
            val formatted = if (countryCode != null && phone.startsWith(countryCode)) phone.replace(countryCode, "") else phone
            binding.edtPhoneNumber.setText(formatted)
            binding.edtPhoneNumber.isEnabled = false
        }
    }

    /**
     * Fills the form only for post-payment or single-click checkout. userJson must then hold
     * "email" or "userEmail", otherwise getString throws a JSONException.
     */
    private fun prefillFields() {
        if (!isPostPayment && !isSingleClickCheckout) return

        val email = if (userJson.has("email")) {
            userJson.getString("email")
        } else {
            userJson.getString("userEmail") // Fallback to userEmail only here
        }
        // Removes the dial-code prefix that stored emails carry, so the field shows the bare
        // address the user typed.
        val emailWithoutPrefix = email.replace("${getSessionUtility().getCountryDialCodeOrEmpty()}-", "")
        binding.emailInput.setText(emailWithoutPrefix)
        if (userJson.has("fname")) binding.nameInput.setText(userJson.getString("fname"))
    }

    private fun setupClickListeners() {
        binding.clearButton.setOnClickListener {
            finish()
        }

        binding.submit.setOnClickListener {
            handleSubmitClick()
        }
    }

    /**
     * Three routes: post-payment completion in the newer flow, a fresh sign-up in the newer flow,
     * or the legacy flow, which covers post-payment, single-click and plain sign-ups.
     */
    private fun handleSubmitClick() {
        if (isSignupEnabled && isPostPayment) {
            submitSignupWithCompletion()
        } else if (isSignupEnabled) {
            submitEmailSignup()
        } else {
            submitSignUp()
        }
    }

    /**
     * The positive button only dismisses the dialog and keeps the user on the form. Only the
     * negative button finishes the screen and drops the entered data.
     */
    private fun showExitDialog() {
        MaterialAlertDialogBuilder(this)
            .setMessage(
                getApplicationLevel().getString(
                    R.string.are_you_sure_you_want_to_exit_loose_data,
                    "are_you_sure_you_want_to_exit_loose_data"
                )
            )
            .setPositiveButton(ApplicationLevel.getInstance().getString(R.string.sign_up)) { dialog, _ -> dialog.dismiss() }
            .setNegativeButton(getApplicationLevel().getString(R.string.yes_exit, "yes_exit")) { dialog, _ ->
                dialog.dismiss()
                finish()
            }.show()
    }

    /**
     * Forwards every incoming extra, then adds the payload and the sign-up marker. This screen
     * stays on the back stack.
     */
    private fun openCustomFields(userJson: JSONObject) {
        startActivity(
            Intent(this, CustomFieldsActivity::class.java)
                .putExtras(intent)
                .putExtra("USER_OBJ", userJson.toString())
                .putExtra("IS_SIGN_UP", true)
                .putExtra("GO_TO_TAB", goToTab)
        )
    }

    /**
     * Validates the phone and then branches by country. The number is the picker's code with plus
     * followed by the trimmed input. For +91 the local part must be exactly 10 characters ("+91" +
     * "98765" is rejected). Any other number must be at least 5 characters in total ("+1" + "23" =
     * "+123" is rejected). Indian numbers go to phone OTP with email and password, and others go
     * to email sign-up with IP info.
     */
    private fun submitPhoneSignup() {
        val country = binding.countryPicker.selectedCountryCodeWithPlus
        val phone = country + binding.edtPhoneNumber.text.toString().trim()

        if (phone.isNotEmpty()) {
            if (phone.startsWith("+91") && binding.edtPhoneNumber.text.toString().trim().length != 10) {
                showLongToast(
                    getApplicationLevel().getString(
                        R.string.please_enter_a_valid_mobile_number,
                        "please_enter_a_valid_mobile_number"
                    )
                )
                return
            } else if (phone.length < 5) {
                showLongToast(
                    getApplicationLevel().getString(
                        R.string.please_enter_a_valid_mobile_number,
                        "please_enter_a_valid_mobile_number"
                    )
                )
                return
            } else {
                userJson.put("phone", phone)
                if (phone.startsWith("+91")) {
                    sendPhoneSignUpRequest(phone)
                } else {
                    // Single-click checkout reports its sign-up type as "signedIn", and other
                    // sign-ups report "signup".
                    submitEmailSignUpWithIp(if (isSingleClickCheckout) "signedIn" else "signup")
                }
            }
        } else {
            showLongToast(
                getApplicationLevel().getString(
                    R.string.please_enter_your_mobile_number,
                    "please_enter_your_mobile_number"
                )
            )
        }
    }

    /**
     * Same validation as submitPhoneSignup, but a valid number of any country goes to the V2 phone
     * OTP request, which does not carry a password.
     */
    private fun submitPhoneSignupV2() {
        val country = binding.countryPicker.selectedCountryCodeWithPlus
        val phone = country + binding.edtPhoneNumber.text.toString().trim()

        if (phone.isNotEmpty()) {
            if (phone.startsWith("+91") && binding.edtPhoneNumber.text.toString().trim().length != 10) {
                showLongToast(
                    getApplicationLevel().getString(
                        R.string.please_enter_a_valid_mobile_number,
                        "please_enter_a_valid_mobile_number"
                    )
                )
                return
            } else if (phone.length < 5) {
                showLongToast(
                    getApplicationLevel().getString(
                        R.string.please_enter_a_valid_mobile_number,
                        "please_enter_a_valid_mobile_number"
                    )
                )
                return
            } else {
                userJson.put("phone", phone)
                sendPhoneOtpV2Request(phone)
            }
        } else {
            showLongToast(
                getApplicationLevel().getString(
                    R.string.please_enter_your_mobile_number,
                    "please_enter_your_mobile_number"
                )
            )
        }
    }

    /**
     * Parameters arrive in the order (source, ip, json, email, fname), while the request takes
     * them as (email, source, fname, ip, json string). Keep the two orders aligned when editing.
     */
    private fun sendSignUpWithSource(source: String, ip: String?, json: JSONObject, email: String, fname: String) {
        viewModel.handleViewEvent(AuthRequest.SignUpWithEmailOtp(email, source, fname, ip, json.toString()))
    }

    /**
     * Legacy submit. Each branch validates name, email and password with &&, which stops at the
     * first failure, so only the first invalid field shows its error until it is fixed.
     */
    private fun submitSignUp() {
        // Single-click checkout adds the typed values onto the stored user JSON and then requires
        // a phone number through submitPhoneSignup.
        if (isSingleClickCheckout) {
            if (validateName() && validateEmail() && validatePassword()) {
                val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
                userJson.put("email", userPrefix + binding.emailInput.text)
                userJson.put("fname", binding.nameInput.text.toString())
                userJson.put("password", binding.passwordInput.text.toString())
                submitPhoneSignup()
            }
            return
        }
        // Post-payment adds the typed values and a checkoutV2 marker. If the org defines profile
        // fields for sign-up or checkout, those are collected first. Otherwise the user is logged
        // in with the typed or order-detail password.
        if (isPostPayment) {
            if (validateName() && validateEmail() && validatePassword()) {
                val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
                userJson.put("email", userPrefix + binding.emailInput.text)
                userJson.put("fname", binding.nameInput.text.toString())
                userJson.put("password", binding.passwordInput.text.toString())
                userJson.put("checkoutV2", true)
                val requiredFields = orgModel?.userProfileFields?.filter {
                    it.isPartOfSignup == true || it.isPartOfCheckout == true
                }
                if (!requiredFields.isNullOrEmpty()) {
                    startActivity(
                        Intent(this, CustomFieldsActivity::class.java)
                            .putExtras(intent.extras ?: Bundle())
                            .putExtras(intent)
                            .putExtra("USER_OBJ", userJson.toString())
                            .putExtra("IS_POST_PAYMENT", true)
                            .putExtra("IS_NEW_USER_SIGNUP", isNewUserSignup)
                            .putExtra("PASSWORD_FROM_ORDER_DETAIL", passwordFromOrderDetail)
                            .putExtra("GO_TO_TAB", goToTab)
                    )
                } else {
                    loginWithIpInfo()
                }
            }
            return
        }
        // Plain sign-up builds a fresh payload instead of using userJson. Any exception while
        // building it is only printed, and the form stays open.
        if (validateName() && validateEmail() && validatePassword()) {
            try {
                AnalyticsTracker.trackSignUpClicked(
                    binding.referralInput.text.toString(),
                    if(getSessionUtility().getBoolean("marketingConsentRequired")) binding.termsCheckBox.isChecked else null
                )
                val obj = JSONObject()
                // The token is generated first so that the value read next is the new one, and it
                // is then mirrored into the application-level session.
                getSessionUtility().generateDeviceToken()
                val deviceToken = getSessionUtility().deviceToken
                val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
                if(getSessionUtility().getBoolean("marketingConsentRequired")) obj.put("provideMarketingConsent", binding.termsCheckBox.isChecked)
                obj.put("fname", binding.nameInput.text.toString())
                obj.put("password", binding.passwordInput.text.toString())
                val phoneNumber = binding.countryPicker.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text.toString().trim()
                // Phone is optional here. A number shorter than 5 characters, such as the bare
                // country code left by an empty input, is left out of the payload.
                if (phoneNumber.length >= 5) {
                    obj.put("phone", phoneNumber)
                }
                // Stored emails are the dial code, a hyphen and the typed address. The other email
                // reads in this screen strip or rebuild the same prefix.
                obj.put("email", userPrefix + binding.emailInput.text)
                obj.put("type", "external")
                obj.put("role", "student")
                if (getSessionUtility().isReferralEnabled && binding.referralInput.text.toString().isNotEmpty()) obj.put("referralCode", binding.referralInput.text.toString())
                if(getSessionUtility().utmSource.isNotEmpty()) obj.put("utmSource", getSessionUtility().utmSource)
                getApplicationLevel().setDeviceToken(deviceToken)
                // Phone-first orgs need the phone verified, so the payload becomes userJson and
                // goes through the phone checks.
                if (isPrimaryFieldPhone) {
                    userJson = obj
                    submitPhoneSignup()
                } else {
                    val requiredFields = orgModel?.userProfileFields?.filter { it.isPartOfSignup == true }
                    // When the org requires sign-up profile fields, the credentials are checked
                    // first, so an existing account is logged in or reported instead of being sent
                    // to the custom-field screen.
                    if (!requiredFields.isNullOrEmpty()) {
                        checkIfNewUser(obj)
                    } else {
                        // No extra fields are needed, so the payload, merged with intent data by
                        // buildSignUpJson, is submitted as a sign-up directly.
                        viewModel.handleViewEvent(AuthRequest.SignUp(KeyboardUtils.buildSignUpJson(obj, intent).toString()))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Newer-flow fresh sign-up. India collects name, email and phone and goes through V2 phone OTP
     * without a password. Other countries collect a password and either submit SignUpV2 directly
     * or first open the custom-field screen.
     */
    private fun submitEmailSignup() {
        if (getSessionUtility().userCountryCode == "IN") {
            if (validateName().not() || validateEmail().not()) {
                return
            }
            try {
                AnalyticsTracker.trackSignUpClicked(
                    binding.referralInput.text.toString(),
                    if(getSessionUtility().getBoolean("marketingConsentRequired")) binding.termsCheckBox.isChecked else null
                )
                val obj = JSONObject()
                getSessionUtility().generateDeviceToken()
                val deviceToken = getSessionUtility().deviceToken
                val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
                if(getSessionUtility().getBoolean("marketingConsentRequired"))  obj.put("provideMarketingConsent", binding.termsCheckBox.isChecked)
                obj.put("fname", binding.nameInput.text.toString())
                val countryCode = binding.countryPicker.selectedCountryCodeWithPlus
                val phoneNumber = countryCode + binding.edtPhoneNumber.text.toString().trim()
                if (phoneNumber.length >= 5) {
                    obj.put("phone", phoneNumber)
                }
                obj.put("email", userPrefix + binding.emailInput.text)
                obj.put("type", "external")
                obj.put("role", "student")
                if (getSessionUtility().isReferralEnabled && binding.referralInput.text.toString().isNotEmpty())  obj.put("referralCode", binding.referralInput.text.toString())
                if(getSessionUtility().utmSource.isNotEmpty()) obj.put("utmSource", getSessionUtility().utmSource)
                getApplicationLevel().setDeviceToken(deviceToken)
                userJson = obj
                submitPhoneSignupV2()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (validateName().not() || validateEmail().not() || validatePassword().not()) {
                return
            }

            val obj = JSONObject()
            getSessionUtility().generateDeviceToken()
            val deviceToken = getSessionUtility().deviceToken
            val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
            if(getSessionUtility().getBoolean("marketingConsentRequired")) obj.put("provideMarketingConsent", binding.termsCheckBox.isChecked)
            obj.put("fname", binding.nameInput.text.toString())
            obj.put("email", userPrefix + binding.emailInput.text)
            obj.put("type", "external")
            obj.put("role", "student")
            obj.put("password", binding.passwordInput.text.toString())
            if (getSessionUtility().isReferralEnabled && binding.referralInput.text.toString().isNotEmpty()) obj.put("referralCode", binding.referralInput.text.toString())
            if(getSessionUtility().utmSource.isNotEmpty()) obj.put("utmSource", getSessionUtility().utmSource)
            getApplicationLevel().setDeviceToken(deviceToken)
            userJson = obj
            // isSignupFieldsForCountry decides whether this country can sign up straight away.
            // When it returns false, the payload goes to CustomFieldsActivity, marked as an email
            // login.
            if(AppUtils.isSignupFieldsForCountry(this,getSessionUtility().userCountryCode)) {
                viewModel.handleViewEvent(AuthRequest.SignUpV2(KeyboardUtils.buildSignUpJson(userJson,intent).toString()))
            }
            else {
                // This local intent shadows the activity's own, so the incoming extras are read
                // with getIntent().
                val intent = Intent(this@CreateNewAccountActivity, CustomFieldsActivity::class.java)
                    .putExtras(getIntent().extras?:Bundle())
                    .putExtras(getIntent())
                    .putExtra("USER_OBJ",userJson.toString())
                    .putExtra("IS_EMAIL_LOGIN",true)
                startActivity(intent)
            }
        }
    }

    /**
     * Completes the profile of an account created at checkout, in the newer flow. For India the
     * payload is stored in the session before the OTP is sent, so readIntentFlags can rebuild the
     * post-payment state if this screen is opened again. Other countries update the profile
     * directly or go through custom fields.
     */
    private fun submitSignupWithCompletion() {
        if (getSessionUtility().userCountryCode == "IN") {
            if (validateName().not() || validateEmail().not()) {
                return
            }
            try {
                AnalyticsTracker.trackSignUpClicked(
                    binding.referralInput.text.toString(),
                    if(getSessionUtility().getBoolean("marketingConsentRequired")) binding.termsCheckBox.isChecked else null
                )
                val obj = JSONObject()
                getSessionUtility().generateDeviceToken()
                val deviceToken = getSessionUtility().deviceToken
                val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
                if(getSessionUtility().getBoolean("marketingConsentRequired")) obj.put("provideMarketingConsent", binding.termsCheckBox.isChecked)
                obj.put("fname", binding.nameInput.text.toString())
                val country = binding.countryPicker.selectedCountryCodeWithPlus
                val phone = country + binding.edtPhoneNumber.text.toString().trim()
                if (phone.length >= 5) {
                    obj.put("phone", phone)
                }
                obj.put("email", userPrefix + binding.emailInput.text)
                obj.put("type", "external")
                obj.put("role", "student")
                if (getSessionUtility().isReferralEnabled && binding.referralInput.text.toString()
                        .isNotEmpty()
                ) {
                    obj.put("referralCode", binding.referralInput.text.toString())
                }
                if(getSessionUtility().utmSource.isNotEmpty()) obj.put("utmSource", getSessionUtility().utmSource)
                getApplicationLevel().setDeviceToken(deviceToken)
                userJson = obj
                // Cleared again by ProgressState.Idle and by tokenState2 once completion succeeds.
                getSessionUtility().setPostCheckoutV2UserJson(userJson)
                sendPhoneSignUpAction(phone)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (validateName().not() || validateEmail().not() || validatePassword().not()) {
                return
            }

            val obj = JSONObject()
            getSessionUtility().generateDeviceToken()
            val deviceToken = getSessionUtility().deviceToken
            val userPrefix = getSessionUtility().getCountryDialCodeOrEmpty() + "-"
            if(getSessionUtility().getBoolean("marketingConsentRequired"))  obj.put("provideMarketingConsent", binding.termsCheckBox.isChecked)
            obj.put("fname", binding.nameInput.text.toString())
            obj.put("email", userPrefix + binding.emailInput.text)
            obj.put("type", "external")
            obj.put("role", "student")
            obj.put("password", binding.passwordInput.text.toString())
            if (getSessionUtility().isReferralEnabled && binding.referralInput.text.toString().isNotEmpty()) obj.put("referralCode", binding.referralInput.text.toString())
            if(getSessionUtility().utmSource.isNotEmpty()) obj.put("utmSource", getSessionUtility().utmSource)
            getApplicationLevel().setDeviceToken(deviceToken)
            userJson = obj
            if(AppUtils.isSignupFieldsForCountry(this,getSessionUtility().userCountryCode)) {
                // completeSignup marks this update as finishing the sign-up. The update targets
                // the user id already held by the application level.
                userJson.put("completeSignup",true)
                viewModel.handleViewEvent(AuthRequest.UpdateProfile(getApplicationLevel().userId,userJson.toString()))
            }
            else {
                val intent = Intent(this@CreateNewAccountActivity, CustomFieldsActivity::class.java)
                    .putExtras(getIntent().extras?:Bundle())
                    .putExtras(getIntent())
                    .putExtra("USER_OBJ", userJson.toString())
                    .putExtra("IS_EMAIL_LOGIN", true)
                    .putExtra("SIGN_UP_FIELD_REQUIRED", true)
                    .putExtra("IS_POST_PAYMENT", true)
                startActivity(intent)
            }
        }
    }

    /**
     * Checks the typed credentials to tell a new user from an existing one. An empty success body
     * is treated as a new user, who goes to custom fields. A non-empty body is handled as a login.
     */
    private fun checkIfNewUser(userJson: JSONObject) {
        binding.progress.progressBar.visibility = View.VISIBLE
        val email = "${getSessionUtility().getCountryDialCodeOrEmpty()}-${binding.emailInput.text}"
        ReaderApi.checkLoginCredentials(email, binding.passwordInput.text.toString(), object : ReaderApi.LoginCallback {
            override fun onSuccess(response: String) {
                binding.progress.progressBar.visibility = View.GONE
                Log.d("checkIfNewUser", "onSuccess")

                when {
                    response.isEmpty() -> {
                        openCustomFields(userJson)
                    }
                    else -> {
                        processLoginResponse(response)
                    }
                }
            }

            override fun onError(error: ErrorInfo?) {
                binding.progress.progressBar.visibility = View.GONE
                Log.d("checkIfNewUser", "onFailure: ${error?.message}")

                // Only error code 100 stops the flow, with an email-exists alert. A missing code,
                // any other code, or a message that does not parse as JSON (which throws into the
                // catch) still sends the user on to custom fields.
                try {
                    val response = JSONObject(error?.message)
                    when {
                        error?.message.isNullOrEmpty() || !response.has("errorCode") -> {
                            openCustomFields(userJson)
                        }
                        response.getInt("errorCode") == 100 -> {
                            showError(this@CreateNewAccountActivity,
                                getApplicationLevel().getString(R.string.email_id_exists_alert, "email_id_exists_alert"))
                        }
                        else -> {
                            openCustomFields(userJson)
                        }
                    }
                } catch (e: Exception) {
                    openCustomFields(userJson)
                }
            }
        })
    }

    /**
     * Stores the login result. Gson maps the body to LoginModel, whose ids and tokens go to the
     * application level. The raw downloadedCourses array is copied into the session, and the login
     * details are saved with the typed password and the prefixed typed email. For post-payment it
     * then sends the profile update with userJson before sending Cancel to the view model.
     */
    private fun processLoginResponse(response: String) {
        binding.progress.progressBar.visibility = View.GONE
        val model = Gson().fromJson(response, LoginModel::class.java)
        if (model != null) {
            getApplicationLevel().setDeviceToken(model.deviceToken)
            getApplicationLevel().setUserId(model.userId)
            getApplicationLevel().setUserName(model.userName)
            getApplicationLevel().setUserRole(model.role)
            getApplicationLevel().setAuthToken(model.authToken)
            val json = JSONObject(response)
            if (json.has("downloadedCourses")) {
                getSessionUtility().setDownloadedCourses(json.getJSONArray("downloadedCourses").toString())
            }
            getSessionUtility().saveLoginDetails(
                model.email,
                binding.passwordInput.text.toString(),
                model.fname,
                "",
                model.userId,
                model.userName
            )
            getSessionUtility().setEmail(getSessionUtility().getCountryDialCodeOrEmpty() + "-" + binding.emailInput.text)
            // A standalone IO scope registers the push token without waiting. This coroutine is
            // not cancelled when the activity is destroyed.
            CoroutineScope(Dispatchers.IO).launch {
                AppUtils.registerFcmToken(getSessionUtility().fcmToken)
            }
            if (isPostPayment) {
                // In the post-payment path, userJson holds the checkout payload and any ipInfo
                // that loginWithIpInfo added, so that data reaches the server through this update.
                viewModel.handleViewEvent(AuthRequest.UpdateProfile(getApplicationLevel().userId, userJson.toString()))
            }
            viewModel.handleViewEvent(AuthRequest.Cancel)
        }
    }

    /**
     * Logs in whether or not IP lookup succeeds. On success, the IP data is only added to
     * userJson, which processLoginResponse later sends in the post-payment profile update.
     */
    private fun loginWithIpInfo() {
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            override fun onError(error: ErrorInfo?) {
                val email = getSessionUtility().getCountryDialCodeOrEmpty() + "-" + binding.emailInput.text
                val password = if (passwordFromOrderDetail.isEmpty()) binding.passwordInput.text.toString() else passwordFromOrderDetail
                viewModel.handleViewEvent(AuthRequest.Login(email, password))
            }

            override fun onSuccess3(ipInfoJson: JSONObject) {
                userJson.put("ipInfo", ipInfoJson)
                val email = getSessionUtility().getCountryDialCodeOrEmpty() + "-" + binding.emailInput.text
                val password = if (passwordFromOrderDetail.isEmpty()) binding.passwordInput.text.toString() else passwordFromOrderDetail
                viewModel.handleViewEvent(AuthRequest.Login(email, password))
            }
        })
    }

    private fun sendPhoneSignUpAction(phone: String) {
        viewModel.handleViewEvent(AuthRequest.SendOtpPhone(phone, "YOUR_OTP_CLIENT_KEY", true, false))
    }

    /**
     * Sends the email-OTP sign-up with attribution data. source defaults to "other", and a null
     * sourceId leaves no sourceId key, because JSONObject.put with a null value stores nothing for
     * that name. userJson must already hold "email" and "fname", or getString throws inside the
     * callback.
     */
    private fun submitEmailSignUpWithIp(signupType: String) {
        val signupParams = JSONObject()
        signupParams.put("source", intent?.getStringExtra("source") ?: "other")
        signupParams.put("sourceId", intent?.getStringExtra("sourceId"))
        userJson.put("signupParams", signupParams)
        val phone = binding.countryPicker.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text.toString().trim()
        if (phone.length >= 5) {
            userJson.put("phone", phone)
        }
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            override fun onError(error: ErrorInfo?) {
                // Without IP info the request still goes out, with a null ip.
                viewModel.handleViewEvent(
                    AuthRequest.SignUpWithEmailOtp(
                        userJson.getString("email").replace(getSessionUtility().getCountryDialCodeOrEmpty() + "-", ""),
                        signupType,
                        userJson.getString("fname"),
                        null,
                        userJson.toString()
                    )
                )
            }

            override fun onSuccess3(ipInfoJson: JSONObject) {
                userJson.put("ipInfo", ipInfoJson)
                // optString returns "" when the lookup has no "ip" field, so the request then
                // carries an empty ip instead of null.
                val ip = ipInfoJson.optString("ip", "")
                sendSignUpWithSource(
                    signupType,
                    ip,
                    userJson,
                    userJson.getString("email").replace(getSessionUtility().getCountryDialCodeOrEmpty() + "-", ""),
                    userJson.getString("fname")
                )
            }
        })
    }

    /**
     * Needs "email" and "password" in userJson. Both submitSignUp paths that reach this call put
     * them there, and getString throws if either is missing.
     */
    private fun sendPhoneSignUpRequest(phone: String) {
        val email = userJson.getString("email").replace(getSessionUtility().getCountryDialCodeOrEmpty() + "-", "")
        val password = userJson.getString("password")
        viewModel.handleViewEvent(AuthRequest.SendOtpPhone(phone, "YOUR_OTP_CLIENT_KEY", false, false, email, password))
    }

    private fun sendPhoneOtpV2Request(phone: String) {
        val email = userJson.getString("email").replace(getSessionUtility().getCountryDialCodeOrEmpty() + "-", "")
        viewModel.handleViewEvent(AuthRequest.SendOtpPhoneV2(phone, "YOUR_OTP_CLIENT_KEY", false, false, email))
    }

    /**
     * During post-payment a back press asks for confirmation instead of leaving at once.
     */
    override fun onBackPressed() {
        if (isPostPayment) showExitDialog()
        else super.onBackPressed()
    }

    /**
     * Checks run in order: empty, then the optional character rule, then a minimum of 6. For
     * example, "abc12" passes the first two checks (when the character rule allows it) and fails
     * on length. Trimming removes spaces and control characters at both ends. Clearing the icon
     * keeps the layout's end icon from being replaced by the error icon.
     */
    private fun validatePassword(): Boolean {
        val password = binding.passwordInput.text.toString().trim { it <= ' ' }
        if (password.isEmpty()) {
            binding.passwordLayout.error = getApplicationLevel().getString(R.string.please_enter_your_password, "please_enter_your_password")
            binding.passwordLayout.errorIconDrawable = null
            return false
        } else if (getSessionUtility().isPasswordCheckEnabled() && !AppUtils.isValidPassword(password)) {
            binding.passwordLayout.error = getApplicationLevel().getString(R.string.error_password_character, "error_password_character")
            binding.passwordLayout.errorIconDrawable = null
            return false
        } else if (password.length < 6) {
            binding.passwordLayout.error = getApplicationLevel().getString(R.string.error_password_length, "error_password_length")
            binding.passwordLayout.errorIconDrawable = null
            return false
        }
        binding.passwordLayout.error = null
        binding.passwordLayout.isErrorEnabled = false
        return true
    }

    /**
     * Validates the trimmed address, but the callers use the untrimmed field text when they build
     * the payload.
     */
    private fun validateEmail(): Boolean {
        val userEmail = binding.emailInput.text.toString().trim { it <= ' ' }
        return if (!AppUtils.isValidEmail(userEmail)) {
            binding.emailLayout.error =
                getApplicationLevel().getString(R.string.valid_email_id_alert, "valid_email_id_alert")
            false
        } else {
            binding.emailLayout.error = null
            binding.emailLayout.isErrorEnabled = false
            true
        }
    }

    /**
     * Only a completely empty name fails. There is no trim here, so a name made of spaces passes.
     */
    private fun validateName(): Boolean {
        return if (binding.nameInput.text.toString().isEmpty()) {
            binding.nameLayout.error = getApplicationLevel().getString(R.string.enter_your_name, "enter_your_name")
            false
        } else {
            binding.nameLayout.error = null
            binding.nameLayout.isErrorEnabled = false
            true
        }
    }

    /**
     * Logs in with the prefixed typed email and the typed password. It is called once uuidState
     * reports success.
     */
    private fun sendVerificationRequest() {
        val userEmail = "${getSessionUtility().getCountryDialCodeOrEmpty()}-${binding.emailInput.text}"
        val password = binding.passwordInput.text.toString()

        viewModel.handleViewEvent(AuthRequest.Login(userEmail, password))
    }

    /**
     * Handles each non-null sub-state separately and in this order, so a single state can update
     * the progress bar, save data and start screens from more than one block. Any state that is
     * not an EmailPhoneLoginState is ignored.
     */
    override fun renderState(state: Any?) {
        val viewState = state as? EmailPhoneLoginState ?: return
        viewState.uuidState?.let { result ->
            when (result) {
                is UuidState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                    val message = result.error.message
                    showLongToast(
                        if (!message.isNullOrEmpty()) result.error.message
                        else getApplicationLevel().getString(R.string.somethingwentwrong, "somethingwentwrong")
                    )
                }
                is UuidState.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is UuidState.Success -> {
                    sendVerificationRequest()
                }

                else -> Unit
            }
        }

        // Token success after a legacy sign-up or login: saves the token and user data, reports
        // analytics, clears download storage as needed, and then opens the next screen.
        viewState.tokenState?.let { result ->
            when (result) {
                is TokenState.Success -> {
                    binding.progress.progressBar.visibility = View.GONE
                    val model = Gson().fromJson(result.json, UserModel::class.java)
                    if (model != null) {
                        getSessionUtility().setLoginToken(model.loginToken)
                        getSessionUtility().setUserData(result.json)
                        AnalyticsTracker.identifyUser()
                        AnalyticsTracker.trackSignUp("email", binding.referralInput.text.toString(), binding.termsCheckBox.isChecked)
                        AppUtils.onUserLoggedIn(this)
                        // finish() only marks the activity to close. The code below still runs and
                        // can start the next screen.
                        finish()
                        if (getApplicationLevel().isSegmentEnabled()) {
                            Analytics.with(this).identify(
                                getApplicationLevel().userId,
                                Traits().putEmail(getSessionUtility().emailId)
                                    .putName(getSessionUtility().getUserField("fname"))
                                    .putPhone(getSessionUtility().getUserField("phone"))
                                    .putCreatedAt(AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")),
                                null
                            )
                            Analytics.with(this).track(
                                "user_sign_in",
                                Properties().putValue("userId", getApplicationLevel().userId)
                                    .putValue("createdAt", AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"))
                                    .putValue("deviceCategory", getSessionUtility().getPreference("device_category"))
                                    .putValue("deviceType", "Android")
                            )
                        }
                        // An empty base path means no download location is set yet. A "Download"
                        // directory is moved under ".Download", so "/x/Download" becomes
                        // "/x/.Download". The base path is saved only when a per-user folder
                        // exists there and deleting it succeeds.
                        val basePath: CharSequence = getSessionUtility().getDownloadedBooksBasePath("")
                        if (basePath.isEmpty()) {
                            // The !! throws if DownloadUtils returns no directory.
                            var downloadPath = DownloadUtils.getDownloadDirectory(this)!!
                            if (!downloadPath.contains(".Download")) {
                                downloadPath = downloadPath.replace("Download", ".Download")
                            }
                            val file = File(downloadPath + "/" + getApplicationLevel().userId)
                            if (file.exists() && AppUtils.deleteDirectory(file)) {
                                getSessionUtility().setDownloadedBooksBasePath(downloadPath, "")
                                getSessionUtility().updateStoragePath()
                            }
                        } else {
                            // With a base path set, the user's folder is emptied entirely once its
                            // size is above the configured maximum. Smaller folders are kept.
                            val maxSize = DownloadUtils.getMaxStorageSize(getSessionUtility())
                            val path: String = getSessionUtility().getDownloadedBooksBasePath("")
                            val userId: String = getApplicationLevel().userId
                            // Downloads are kept per user inside the base path
                            val userPath = if (!path.contains(userId)) getSessionUtility().getDownloadedBooksBasePath("") + "/" + getApplicationLevel().userId else path
                            val file = File(userPath)
                            if (file.exists() && AppUtils.getDirectorySize(file) > maxSize) {
                                AppUtils.deleteDirectory(file)
                            }
                        }
                        // Priority is course URL, then a ready cart, then a book entity, then Home
                        // with a fresh task.
                        if (courseWebUrl != null) {
                            val courseIntent = AppUtils.getCourseIntent(this)
                            courseIntent.putExtra("COURSE_WEB_URL", courseWebUrl)
                            startActivity(courseIntent)
                        } else if (cartReady == "true") {
                            startActivity(Intent(this, BillingDetailsActivity::class.java))
                            finish()
                        } else if (bookEntityFlag) {
                            finish()
                        } else {
                            val homeIntent = Intent(this, HomeActivity::class.java)
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                            homeIntent.putExtra("IS_SIGN_UP", true)
                            homeIntent.putExtra("GO_TO_TAB", goToTab)
                            // goToTab only gets a value from this intent's GO_TO_TAB extra, so
                            // when it equals ORDER_DETAILS the extras bundle exists for the !!.
                            if (goToTab == "ORDER_DETAILS") {
                                homeIntent.putExtras(getIntent().extras!!)
                            }
                            startActivity(homeIntent)
                            finish()
                        }
                    }
                }
                is TokenState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                }
                is TokenState.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }

                else -> Unit
            }
        }

        // A login result goes through processLoginResponse, which ends by sending Cancel to the
        // view model.
        viewState.loginState?.let { result ->
            when (result) {
                is ResultState.Success -> {
                    processLoginResponse(result.json)
                }
                is ResultState.Loading -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is ResultState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                    showLongToast(getApplicationLevel().getString(R.string.somethingwentwrong, "somethingwentwrong"))
                }

                else -> Unit
            }
        }

        // Second uuid channel. It logs in with the typed credentials only when a non-empty uuid
        // comes back.
        viewState.uuidState2?.let { result ->
            when (result) {
                is UuidState.Success -> {
                    if (!result.uuid.isNullOrEmpty()) {
                        viewModel.handleViewEvent(
                            AuthRequest.Login(
                                getSessionUtility().getCountryDialCodeOrEmpty() + "-" + binding.emailInput.text,
                                binding.passwordInput.text.toString()
                            )
                        )
                    }
                }
                is UuidState.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is UuidState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                    val message = result.error.message
                    showLongToast(
                        if (!message.isNullOrEmpty()) result.error.message
                        else getApplicationLevel().getString(R.string.somethingwentwrong, "somethingwentwrong")
                    )
                }

                else -> Unit
            }
        }

        // Token success after completing a post-payment sign-up. The tab priority is an explicit
        // goToTab, then the custom home tab, then STORE when the store is enabled, then the app
        // default. The saved post-checkout session data is cleared so readIntentFlags will not
        // restore it again.
        viewState.tokenState2?.let { result ->
            when (result) {
                is TokenState.Success -> {
                    binding.progress.progressBar.visibility = View.GONE
                    val model = Gson().fromJson(result.json, UserModel::class.java)
                    if (model != null) {
                        getSessionUtility().setLoginToken(model.loginToken)
                        getSessionUtility().setUserData(result.json)
                        AnalyticsTracker.identifyUser()
                        val homeIntent = Intent(this, HomeActivity::class.java)
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                        if (!goToTab.isNullOrEmpty()) {
                            homeIntent.putExtra("GO_TO_TAB", goToTab)
                        } else if (getSessionUtility().isCustomHomeTab()) {
                            homeIntent.putExtra("GO_TO_TAB", AppUtils.getHomeTab(this))
                        } else if (getSessionUtility().isStoreEnabled()) {
                            homeIntent.putExtra("GO_TO_TAB", "STORE")
                        } else {
                            homeIntent.putExtra("GO_TO_TAB", AppUtils.getDefaultTab(this))
                        }
                        getSessionUtility().setPostCheckoutV2UserJson(null)
                        getSessionUtility().setPostCheckoutV2Extras(null)
                        startActivity(homeIntent)
                        finish()
                    }
                }
                is TokenState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                }
                is TokenState.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }

                else -> Unit
            }
        }

        viewState.progressState?.let { result ->
            when (result) {
                is ProgressState.Loading -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is ProgressState.Idle -> {
                    try {
                        if (isSignupEnabled && isPostPayment) {
                            getSessionUtility().setPostCheckoutV2UserJson(null)
                            getSessionUtility().setPostCheckoutV2Extras(null)
                            // optString returns an empty string when there is no password key, so
                            // this check also covers payloads without a password, such as the
                            // Indian OTP payload.
                            if (!userJson.optString("password").isNullOrEmpty()) {
                                getSessionUtility().savePassword(userJson.getString("password"))
                            }
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(getSessionUtility().fcmToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                        } else if (isPostPayment) {
                            getSessionUtility().setPostCheckoutV2UserJson(null)
                            getSessionUtility().setPostCheckoutV2Extras(null)
                            if (!userJson.optString("password").isNullOrEmpty()) {
                                getSessionUtility().savePassword(userJson.getString("password"))
                            }
                        }
                        finishProfileUpdate(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                is ProgressState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                    showErrorDialog(this, result.error?.message)
                }

                else -> Unit
            }
        }

        // Result of the V2 phone OTP request. A success flag of false stops with the server
        // message, while a null flag is treated as success. The returned otp and a sign-up marker
        // are added to the payload, and the OTP screen opens in phone-login V2 mode with the full
        // number.
        viewState.verifyEmailPhoneStatus2?.let { result ->
            when (result) {
                is VerifyEmailPhoneStatus.Success -> {
                    binding.progress.progressBar.visibility = View.GONE
                    if (!isFinishing) {
                        // Only an explicit false stops here. A null success value goes on to the
                        // OTP screen.
                        if (result.verifyEmailPhone.success == false) {
                            showLongToast(result.verifyEmailPhone.message)
                            return
                        }
                        val otp = result.verifyEmailPhone.otp
                        userJson.put("otp", otp)
                        userJson.put("IS_SIGN_UP", true)
                        // putExtras(getIntent()) runs after PRIMARY_FIELD_VERIFICATION and
                        // IS_VERIFY_PHONE are set, so any same-named incoming extra overrides
                        // them. USER_OBJ is put last, so this screen's payload always wins.
                        startActivity(
                            Intent(this, EmailPhoneLoginActivity::class.java)
                                .putExtras(getIntent().extras ?: Bundle())
                                .putExtra("PRIMARY_FIELD_VERIFICATION", "phone")
                                .putExtra("IS_VERIFY_PHONE", false)
                                .putExtra("IS_LOGIN_PHONE_V2", true)
                                .putExtra(
                                    "MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW",
                                    binding.countryPicker.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text
                                )
                                .putExtras(getIntent())
                                .putExtra("USER_OBJ", userJson.toString())
                        )
                        hideKeyboardForView(this, binding.edtPhoneNumber)
                        return
                    }
                    // Reached only when the activity is already finishing, in which case the OTP
                    // screen is not started.
                    showLongToast(result.verifyEmailPhone.message)
                }
                is VerifyEmailPhoneStatus.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is VerifyEmailPhoneStatus.Error -> {
                    Log.d("CreateNewAccountActivity", "renderViewState: ${result.error}")
                    binding.progress.progressBar.visibility = View.GONE
                    val code = result.error.errorCode
                    // Error 408 is tracked as an OTP request timeout. The clear button's click
                    // handler finishes this screen, so the user leaves after the toast. Other
                    // errors show a dialog instead.
                    if (code != null && code == 408) {
                        AnalyticsTracker.trackEvent(AnalyticsTracker.Events.otpRequestTimeout)
                        showLongToast(result.error.message)
                        binding.clearButton.performClick()
                        return
                    }
                    showErrorDialog(this, result.error.message)
                }

                else -> Unit
            }
        }

        // Result of the first-version phone OTP request. It handles success, Idle and errors in
        // the same way as the V2 block above. Single-click checkout marks the phone as unverified
        // instead of flagging a sign-up, and the OTP screen opens without the V2 extras.
        viewState.verifyEmailPhoneStatus?.let { result ->
            when (result) {
                is VerifyEmailPhoneStatus.Success -> {
                    binding.progress.progressBar.visibility = View.GONE
                    if (!isFinishing) {
                        if (result.verifyEmailPhone.success == false) {
                            showLongToast(result.verifyEmailPhone.message)
                            return
                        }
                        val otp = result.verifyEmailPhone.otp
                        userJson.put("otp", otp)
                        if (isSingleClickCheckout) {
                            userJson.put("phoneOTPLoginUnverified", true)
                        } else {
                            userJson.put("IS_SIGN_UP", true)
                        }
                        startActivity(
                            Intent(this, EmailPhoneLoginActivity::class.java)
                                .putExtras(getIntent().extras ?: Bundle())
                                .putExtra("PRIMARY_FIELD_VERIFICATION", "phone")
                                .putExtra("IS_VERIFY_PHONE", false)
                                .putExtras(getIntent())
                                .putExtra("USER_OBJ", userJson.toString())
                        )
                        hideKeyboardForView(this, binding.edtPhoneNumber)
                        return
                    }
                    showLongToast(result.verifyEmailPhone.message)
                }
                is VerifyEmailPhoneStatus.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is VerifyEmailPhoneStatus.Error -> {
                    Log.d("CreateNewAccountActivity", "renderViewState: ${result.error}")
                    binding.progress.progressBar.visibility = View.GONE
                    val code = result.error.errorCode
                    if (code != null && code == 408) {
                        AnalyticsTracker.trackEvent(AnalyticsTracker.Events.otpRequestTimeout)
                        showLongToast(result.error.message)
                        binding.clearButton.performClick()
                        return
                    }
                    showErrorDialog(this, result.error.message)
                }

                else -> Unit
            }
        }

        // Result of the email-OTP sign-up. A JSON body whose "response" is true opens email
        // verification with the payload. Any other body shows its "message", or a generic error
        // when there is none. JSONObject throws if the body is not JSON.
        viewState.responseState?.let { result ->
            when (result) {
                is ResponseState.Success -> {
                    binding.progress.progressBar.visibility = View.GONE
                    if (!isFinishing) {
                        val json = JSONObject(result.response)
                        if (json.optBoolean("response")) {
                            userJson.put("IS_SIGN_UP", true)
                            if (isSingleClickCheckout) {
                                userJson.put("phoneOTPLoginUnverified", true)
                            }
                            startActivity(
                                Intent(this, EmailPhoneLoginActivity::class.java)
                                    .putExtras(getIntent().extras ?: Bundle())
                                    .putExtra("PRIMARY_FIELD_VERIFICATION", "email")
                                    .putExtra("IS_VERIFY_PHONE", false)
                                    .putExtras(getIntent())
                                    .putExtra("USER_OBJ", userJson.toString())
                            )
                            hideKeyboardForView(this, binding.edtPhoneNumber)
                        } else {
                            showLongToast(
                                json.optString(
                                    "message",
                                    getApplicationLevel().getString(R.string.somethingwentwrong, "somethingwentwrong")
                                )
                            )
                        }
                    }
                }
                is ResponseState.Error -> {
                    binding.progress.progressBar.visibility = View.GONE
                    showErrorDialog(this, result.error?.message)
                }
                is ResponseState.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }

                else -> Unit
            }
        }

        // Result of a verification for a profile update. The OTP screen gets the full phone
        // number, the payload, UPDATE_PROFILE and the session's current sign-up-field requirement.
        // A success value of false stops with the server message.
        viewState.verifyEmailPhoneResult?.let { result ->
            when (result) {
                is VerifyEmailPhoneResult.Idle -> {
                    binding.progress.progressBar.visibility = View.VISIBLE
                }
                is VerifyEmailPhoneResult.Success -> {
                    binding.progress.progressBar.visibility = View.GONE
                    if (!isFinishing) {
                        if (result.verifyEmailPhone.success == false) {
                            showLongToast(result.verifyEmailPhone.message)
                            return
                        }
                        val verifyIntent = Intent(this, EmailPhoneLoginActivity::class.java)
                            .putExtras(getIntent().extras ?: Bundle())
                            .putExtra(
                                "MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW",
                                binding.countryPicker.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text
                            )
                            .putExtras(getIntent())
                            .putExtra("USER_OBJ", userJson.toString())
                            .putExtra("UPDATE_PROFILE", true)
                        val fieldRequired: Boolean = getSessionUtility().signUpFieldRequired
                        startActivity(verifyIntent.putExtra("SIGN_UP_FIELD_REQUIRED", fieldRequired))
                        hideKeyboardForView(this, binding.edtPhoneNumber)
                        return
                    }
                    showLongToast(result.verifyEmailPhone.message)
                }

                else -> Unit
            }
        }
    }
}
