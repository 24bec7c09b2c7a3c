package com.galridex.reader.onboarding.activities

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel
import app.ui.binding.EmailPhoneLoginBinding
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.hideKeyboard
import com.galridex.reader.utility.showLongToast
import h.a_2
import od.b_2
import org.json.JSONObject
import resources.StringRes

class EmailPhoneLoginActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {
    private var phoneNumber: String? = null
    private var isExistingUser: Boolean = false
    private var alternateLoginHint: String? = null
    private var hasOtpView: Boolean = false
    private var isCaptchaEnabled: Boolean = false
    private var pendingEmail: String? = null
    private var pendingName: String? = null
    private var existingEmail: String? = null
    private var isEmailChangeAllowed: Boolean = false
    private var isGoogleOneTap: Boolean = false
    private var isFirstLaunch: Boolean = false
    private val tag = this::class.java.simpleName
    private lateinit var binding: EmailPhoneLoginBinding
    private var resendTimer: CountDownTimer? = null
    private lateinit var userJson: JSONObject

    private fun renderComposeView(requirements: List<Map<String, Any>>) {
        binding.composeView.apply {
            // Disposes the composition with the view tree's lifecycle so it does not outlive the
            // activity.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ComposeLoginScaffold(
                    requirements = requirements,
                    onSubmitClicked = { newEmail ->
                        updateEmail(existingEmail!!, newEmail)
                        val log = "EMAIL SCREEN SUBMIT CLICKED"
                        Log.d(log,newEmail)
                    }
                )
            }
        }
    }

    private fun setupEmailForm() {
        binding.apply {
            secondInputLayout.visibility = View.GONE
            cardView.visibility = View.GONE
            titleText.text = applicationLevel.m(StringRes.enter_email, "enter_email")
            subtitleText.text = applicationLevel.m(StringRes.forgotpassword, "forgotpassword")
            firstInputLayout.visibility = View.VISIBLE
            thirdInputLayout.visibility = View.VISIBLE
            cardView.visibility = View.GONE
            otpView.visibility = View.GONE

            if (!pendingEmail.isNullOrEmpty()) {
                firstInput.setText(pendingEmail)
            }

            // With captcha on and a prefilled email, the field is locked so the address cannot
            // change between steps.
            if (isCaptchaEnabled && !pendingEmail.isNullOrEmpty()) {
                firstInput.isEnabled = false
                firstInput.isClickable = false
            }
        }
    }

    private fun showComposeScreen(requirements: List<Map<String, Any>>) {
        hideKeyboard(this)
        binding.apply {
            scrollView.visibility = View.GONE
            composeView.visibility = View.VISIBLE
        }
        renderComposeView(requirements)
    }

    private fun sendPasswordReset() {
        b_2(this)
            .setTitle(applicationLevel.m(StringRes.reset_password, "reset_password"))
            .f(applicationLevel.m(StringRes.resetpasswordconfmsg, "resetpasswordconfmsg"))
            .b(true)
            .i(applicationLevel.m(StringRes.ok, "ok")) { _, _ ->
                if (AppUtility.isNetworkConnected(this)) {
                    // The reset request identifies the account as "<orgId>-<typed email>", the
                    // same prefixed form the login sends.
                    viewModel.handleViewEvent(AuthRequest.ResetPassword(sessionUtility.getOrgId() + "-" + binding.firstInput.text.toString().trim()))
                } else {
                    showLongToast(applicationLevel.m(StringRes.no_internet_connection2, "no_internet_connection2"))
                }
            }
            .l()
    }

    private fun canChangeEmail(): Boolean {
        // Email change needs both the flag and the session setting to be off.
        return isEmailChangeAllowed && !AppUtility.isSettingEnabled(this, sessionUtility.getSettingKey())
    }

    // Fills in the code from the SMS the user agreed to share.
    private fun handleSmsConsentResult(result: a_2) {
        // Only a successful consent result is read; a cancelled or denied prompt leaves the OTP
        // field untouched.
        if (result.b() == RESULT_OK) {
            val message = result.a()?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
            if (message != null) {
                autofillOtp(message)
            }
        }
    }

    private fun startSmsConsent() {
        val client: SmsRetrieverClient = SmsRetriever.getClient(this)
        // A null sender lets the consent prompt match SMS from any sender.
        client.startSmsUserConsent(null)
            .addOnSuccessListener { }
            .addOnFailureListener { }
    }

    private fun submitEmailLogin() {
        if (!isEmailValid()) return
        if (!isPasswordValid()) return

        val email0 = binding.firstInput.text.toString().trim()
        // Strips any "<orgId>-" prefix the user typed or that came prefilled, so the plain address
        // can be validated and the prefix added exactly once below.
        var email = email0.replace(sessionUtility.getOrgId() + "-", "")
        var password = binding.thirdInput.text.toString().trim()
        // The password is written into the shared userJson before validation, so it is stored even
        // when the email check below fails; userJson must already be initialised or this throws.
        userJson.put("password", password)
        if (!AppUtility.isValidEmail(email)) {
            binding.firstInputLayout.error = applicationLevel.m(StringRes.valid_email_id_alert, "valid_email_id_alert")
            focusAndShowKeyboard(binding.firstInput)
        }
        else if (AppUtility.isNetworkConnected(applicationContext)) {
            hideKeyboard(this)
            // The org prefix is added when the alternate login hint is empty or the input contains
            // '@' after its first character; otherwise the value is sent as typed.
            if(alternateLoginHint?.isEmpty() == true || email.indexOf('@') > 0) {
                email = "${sessionUtility.getOrgId()}-$email"
            }
            viewModel.handleViewEvent(
                AuthRequest.Login(
                    email = email,
                    password = password,
                )
            )
        } else {
            showLongToast(applicationLevel.m(StringRes.no_internet_connection2, "no_internet_connection2"))
        }
    }

    private fun cancelOtpTimer() {
        // Clearing the reference lets a later timer start fresh without the old one still firing.
        resendTimer?.cancel()
        resendTimer = null
    }

    private fun isEmailValid(): Boolean {
        val email = binding.firstInput.text.toString().trim()

        return if (AppUtility.isValidEmail(email)) {
            binding.firstInputLayout.error = null
            binding.firstInputLayout.isErrorEnabled = false
            true
        } else {
            binding.firstInputLayout.error = applicationLevel.m(StringRes.valid_email_id_alert, "valid_email_id_alert")
            false
        }
    }

    private fun isNameValid(): Boolean {
        val name = binding.secondInput.text.toString().trim()
        if (name.isEmpty()) {
            binding.secondInputLayout.error = applicationLevel.m(StringRes.valid_name_alert, "valid_name_alert")
            focusAndShowKeyboard(binding.secondInput)
            return false
        }
        return true
    }

    private fun sendEmailSignup(fieldInput: String) {
        if (isFirstLaunch && !isNameValid()) return
        if (!isEmailValid()) return

        // This local userJson shadows the activity field; the signup payload built here never
        // touches the field used by login and phone flows.
        val userJson = JSONObject()
        userJson.put("email", "${sessionUtility.getOrgId()}-${binding.firstInput.text.toString().trim()}")
        userJson.put("fname", binding.secondInput.text.toString().trim())
        val signupParams = JSONObject()
        // Missing "source" falls back to "other"; a missing "sourceId" is stored as null in the
        // JSON.
        val source = this@EmailPhoneLoginActivity.intent?.getStringExtra("source") ?: "other"
        signupParams.put("source", source)
        val sourceId = this@EmailPhoneLoginActivity.intent?.getStringExtra("sourceId")
        signupParams.put("sourceId", sourceId)
        userJson.put("signupParams", signupParams)

        // The signup request is sent only from the IP lookup callback, so region and country code
        // are filled from it rather than from the device.
        ReaderApi.fetchIpInfo { countryCode, countryRegion, _ ->
            sendSignupIntent(sessionUtility.getOrgId(), countryRegion, userJson, fieldInput, countryCode)
        }
    }

    private fun isPasswordValid(): Boolean {
        val password = binding.thirdInput.text.toString().trim()

        return if (password.isEmpty()) {
            binding.thirdInputLayout.error =
                applicationLevel.m(StringRes.please_enter_your_password, "please_enter_your_password")
            focusAndShowKeyboard(binding.thirdInput)
            binding.thirdInputLayout.setErrorIconDrawable(null)
            false
        } else {
            binding.thirdInputLayout.error = null
            binding.thirdInputLayout.isErrorEnabled = false
            true
        }
    }



    private fun submitPhone(number: String?) {
        // An empty argument means the number is assembled from the picker, e.g. "+91" plus
        // "9876543210" gives "+919876543210".
        val number = if (number.isNullOrEmpty()) {
            binding.countryCodePicker.selectedCountryCodeWithPlus + binding.codeInput.text.toString().trim()
        } else {
            number
        }

        // Cannot trigger for the picker path, since the country code alone makes the string
        // non-empty; the length check below catches that case.
        if (number.isNullOrEmpty()) {
            showLongToast(applicationLevel.m(StringRes.please_enter_your_mobile_number, "please_enter_your_mobile_number"))
            return
        }

        // Fewer than five characters is rejected, so a bare country code such as "+91" never
        // reaches the server.
        if (number.length < 5) {
            showLongToast(applicationLevel.m(StringRes.please_enter_a_valid_mobile_number, "please_enter_a_valid_mobile_number"))
            return
        }

        // In the one-tap flow with an OTP view, the number joins the signup payload; only "+91"
        // numbers get a code, others sign up directly.
        if(hasOtpView && isGoogleOneTap) {
            userJson.put("phone", number)

            if (number.startsWith("+91")) requestPhoneCode(number)
            else {
                signupWithParams("signup")
            }
        }
        else requestLoginCode(number, isExistingUser)
    }

    private fun submitOtp() {
        // The code must be exactly four characters; a null text also fails this check.
        if (binding.otpView.text?.length != 4) {
            showLongToast(applicationLevel.m(StringRes.invalid_otp, "invalid_otp"))
            return
        }
        val otp = binding.otpView.text.toString()
        viewModel.handleViewEvent(AuthRequest.VerifyOtpEmail(otp = otp))
    }

    private fun sendSignupIntent(
        parentOrganizationId: String,
        region: String,
        userInfo: JSONObject?,
        email: String,
        countryCode: String
    ) {

        viewModel.handleViewEvent(
            AuthRequest.SignUpWithEmailOtp(
                email = email,
                parentOrganizationId = parentOrganizationId,
                countryCode = countryCode,
                region = region,
                userInfo = userInfo.toString(),
            )
        )
    }

    private fun sendEmailLogin(email: String, otp: String) {
        viewModel.handleViewEvent(
            AuthRequest.SignInWithEmailOtp(
                email = email.trim(),
                parentOrganizationId = "YOUR_ORGANIZATION_ID",
                otp = otp
            )
        )
    }
}
