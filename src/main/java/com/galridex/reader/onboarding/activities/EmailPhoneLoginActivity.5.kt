package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.EmailMasker
import com.galridex.reader.utility.showError
import com.galridex.reader.utility.showLongToast
import hp.k0_2
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import uf.StringRes
import app.ui.binding.EmailPhoneLoginBinding
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel

class EmailPhoneLoginActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {
    private lateinit var binding: EmailPhoneLoginBinding
    private val coroutineScope = k0_2()
    private var alternateLoginHint: String? = null
    private var courseWebUrl: String? = null

    private var isExistingUser: Boolean = false
    private var isNewLogin: Boolean = false
    private var isDummyEmail: Boolean = false
    private var isEmailOtpFlow: Boolean = false
    private var isEmailOtpFlow2: Boolean = false
    private var fromLiveSession = false
    private var isGoogleSignIn: Boolean = false
    private var isGoogleOneTap = false
    private var isNewUserFlow = false
    private var isCaptchaEnabled: Boolean = false
    private var pendingEmail: String? = null
    private var phoneNumber: String? = null
    private var isEmailChangeAllowed: Boolean = false
    private lateinit var userJson: JSONObject
    private val tag = ""

    private fun submitForm() {
        if (isDummyEmail) {
            if (!isEmailValid()) return
            // The email is stored with the username prefix and a hyphen, the same form the
            // password login builds below.
            userJson.put("email", "${sessionUtility.getUserNamePrefix()}-${binding.firstInput.text}")
            sessionUtility.setDummyEmail(false)
            sessionUtility.saveUserObject(userJson.toString())
            // When the email may not be changed here, the updated user goes to the custom fields
            // screen; otherwise the signup is marked complete and the profile saved directly.
            if (shouldBlockEmailChange()) {
                startActivity(Intent(this, CustomFieldsActivity::class.java).putExtras(intent.extras
                        ?: Bundle()).putExtras(intent)
                    .putExtra("USER_OBJ", userJson.toString()).putExtra("SIGN_UP_FIELD_REQUIRED", isEmailChangeAllowed))
            } else {
                userJson.put("completeSignup", true)
                getViewModel().handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.getOrgId(), userJson.toString()))
            }
        } else {

            // With the phone row shown, One Tap users go straight to password login with the full
            // number, while everyone else is sent an OTP for it first.
            if (binding.llPhoneNumber.visibility == View.VISIBLE && isGoogleOneTap) {
                Log.d(tag, "actionSubmitV2: coming in 1")
                phoneNumber = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text.toString()
                loginWithPassword(phoneNumber ?: "")
            } else if (binding.llPhoneNumber.visibility == View.VISIBLE && !isGoogleOneTap) {
                phoneNumber = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text.toString()
                requestEmailOtp(phoneNumber ?: "")
            } else if (binding.otpView.visibility == View.VISIBLE) {
                Log.d(tag, "actionSubmitV2: coming in 3")
                if (validateOtpInput("phone")) {
                    if (isEmailOtpFlow2) {
                        userJson.put("phone", phoneNumber)
                        userJson.put("otp", binding.otpView.text.toString())
                        // completeSignup is set only when the email change is not blocked, the
                        // same rule submitForm uses for dummy emails.
                        if (!shouldBlockEmailChange()) {
                            userJson.put("completeSignup", true)
                        }
                        getViewModel().handleViewEvent(
                            AuthRequest.UpdateProfile(
                                applicationLevel.getOrgId(), userJson.toString()
                            )
                        )
                    } else {
                        val phoneNumber = phoneNumber ?: ""
                        requestLoginOtp(
                            phoneNumber,
                            binding.otpView.text.toString(),
                            if (isGoogleOneTap) "signup" else "login"
                        )
                    }
                }
            } else {
                // Builds the login id as the org's username prefix, a hyphen and the typed text,
                // so the typed value is never sent on its own.
                var email =
                    (sessionUtility.getUserNamePrefix() + "-" + binding.firstInput.text).toString()
                // The left side is a non-null String, so this fallback never takes the stored
                // email.
                email = email ?: userJson.optString("email", "").toString()
                val password = binding.thirdInput.text.toString()
                getViewModel().handleViewEvent(
                    AuthRequest.LoginV2(email, password)
                )
            }
        }
    }

    private fun submitPhoneNumber() {
        if (!isEmailValid()) return
        val requiredEmail = binding.firstInput.text.toString().trim()
        // The trimmed email is sent with type 4 to request an OTP.
        requestResendOtp(requiredEmail, 4)
    }

    private fun buildOtpSentMessage(email: String): String {
        val maskedEmail = EmailMasker.maskEmail(email)
        return applicationLevel.getSpString(
            StringRes.otp_sent_to_checkoutv2,
            "otp_sent_to",
            "\n" + maskedEmail.trim()
        )
    }

    private fun autofillOtp(message: String) {
        // The first group matches the empty string, so this finds the first run of 4 digits
        // anywhere, e.g. "Code 48213 sent" fills "4821".
        val pattern = Pattern.compile("(|^)\\d{4}")
        val matcher = pattern.matcher(message)
        // if otp is present set text
        if (matcher.find()) {
            binding.otpView.setText(matcher.group(0))
        }
    }

    private fun formatPhoneNumber(phoneNumber: String): String {
        return AppUtils.getFormattedPhoneNumber(
            phoneNumber, AppUtils.getCountryDialCode(
                this, phoneNumber
            )
        )
    }

    private fun handleVerifyResponse(verification: VerifyEmailPhone) {
        // For One Tap, home is opened directly when the country's signup fields check passes;
        // otherwise the phone is added to the user object and the custom fields screen collects
        // the rest.
        if (isGoogleOneTap) {
            if (AppUtils.checkSignupFieldsForCountry(this, sessionUtility.getCountryCode())) {
                navigateToHome()
            } else {
                userJson.put("phone", phoneNumber)
                val intent = Intent(this, CustomFieldsActivity::class.java)
                intent.putExtras(getIntent().extras ?: Bundle())
                intent.putExtras(getIntent())
                intent.putExtra("USER_OBJ", userJson.toString())
                startActivity(intent)
            }
        } else {
            AnalyticsTracker.logEvent(AnalyticsTracker.AnalyticsEvent.phoneVerified())

            // Google sign-in users already have an account, so the verified phone is saved to the
            // profile instead of logging in again.
            if (isGoogleSignIn) {
                userJson.put("phone", phoneNumber)
                getViewModel().handleViewEvent(
                    AuthRequest.UpdateProfile(
                        applicationLevel.getOrgId(),
                        userJson.toString()
                    )
                )
                return
            }
            // A number shared by more than one account opens a chooser, but only without captcha;
            // with captcha on, the flow falls through to the pending-email login below.
            if (verification.multipleUsers != null && verification.multipleUsers.size > 1 && !isCaptchaEnabled) {
                showComposeScreen(verification.multipleUsers)
                return
            }

            // A unique match logs an existing user in by OTP; a new user only registers the FCM
            // token and resets the view state to Idle.
            if (verification.unique != null && verification.unique) {
                if (!isNewUserFlow) {
                    // Falls back to the picker's "+code" plus the typed digits when no number was
                    // kept from an earlier step.
                    val loginphone = phoneNumber ?: (binding.countryCodePicker.selectedCountryCodeWithPlus.toString() + binding.codeInput.text.toString())
                    getViewModel().handleViewEvent(
                        AuthRequest.LoginPhoneV2(
                            "otp",
                            phoneNumber = loginphone.trim()
                        )
                    )
                } else {
                    // The token call runs on the IO dispatcher so it stays off the main thread;
                    // nothing waits for it before the state is reset.
                    CoroutineScope(Dispatchers.IO).launch {
                        AppUtils.registerFcmToken(sessionUtility.getFcmToken())
                    }
                    getViewModel().handleViewEvent(AuthRequest.Idle)
                }
                return
            }

            // Reached only when the number is not unique or the chooser was skipped; pendingEmail
            // is sent as sequenceId and is required non-empty.
            if (verification.unique != null && isCaptchaEnabled && !pendingEmail.isNullOrEmpty()) {
                val loginphone = phoneNumber ?: (binding.countryCodePicker.selectedCountryCodeWithPlus.toString() + binding.codeInput.text.toString())

                getViewModel().handleViewEvent(
                    AuthRequest.LoginPhoneV2(
                        "otp",
                        phoneNumber = loginphone.trim(),
                        sequenceId = pendingEmail
                    )
                )
            }
        }
    }

    private fun handleError(message: String) {
        // Exact, case-sensitive match; any other wording is shown as an error and keeps the user
        // here.
        if (message.equals("Session expired, please login again", ignoreCase = false))
            navigateToLogin(message)
        else
            showError(message)
    }

    private fun validateOtpInput(type: String): Boolean {
        if (binding.otpView.text.toString().isEmpty()) {
            showLongToast(applicationLevel.getLocalizedString(StringRes.please_enter_otp, "please_enter_otp"))
            return false
        }
        // Phone OTPs need at least 4 characters and email OTPs at least 5; any other type only
        // needs to be non-empty.
        if (type == "phone" && binding.otpView.text.toString().length < 4) {
            showLongToast(applicationLevel.getLocalizedString(StringRes.invalid_otp, "invalid_otp"))
            return false
        }
        if (type == "email" && binding.otpView.text.toString().length < 5) {
            showLongToast(applicationLevel.getLocalizedString(StringRes.invalid_otp, "invalid_otp"))
            return false
        }
        return true
    }

    private fun disableCountryPicker() {
        binding.countryCodePicker.isClickable = false
    }

    private fun navigateToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK only works together with NEW_TASK; both drop the onboarding screens so Back
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("GO_TO_TAB", "LIBRARY")
        // finish() runs before startActivity, but both take effect after this method returns, so
        // the order does not change what the user sees.
        finish()
        startActivity(intent)
    }

    private fun navigateToLogin(message: String? = "") {
        val intent = Intent(this, LoginActivity::class.java)
            .putExtra("message", message)
        startActivity(intent)
        // finishAffinity closes every activity in this task below as well, so Login becomes the
        // only screen left.
        finishAffinity()
        return
    }

    private fun showEmailInputView() {
        binding.llPhoneNumber.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.secondInput.visibility = View.GONE
        binding.firstInputLayout.visibility = View.VISIBLE
        binding.otpView.visibility = View.GONE
        // For country "IN" the third field is hidden, so only the email is entered; other
        // countries also see the third field.
        if (sessionUtility.getCountryCode() == "IN") {
            binding.thirdInputLayout.visibility = View.GONE
        } else {
            binding.thirdInputLayout.visibility = View.VISIBLE
        }
        binding.titleText.text = applicationLevel.getLocalizedString(StringRes.enter_details, "enter_details")
        return
    }

    private fun showOtpView(requiredTo: String) {
        startResendTimer()
        binding.titleText.text = applicationLevel.getSpString(
            StringRes.otp_sent_to,
            "otp_sent_to", "\n" + requiredTo.trim()
        )
        AnalyticsTracker.logEvent(AnalyticsTracker.AnalyticsEvent.otpSent())
        binding.llPhoneNumber.visibility = View.GONE
        binding.otpView.visibility = View.VISIBLE
    }

    private fun showPhoneOtpView() {
        binding.llPhoneNumber.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.firstInputLayout.visibility = View.GONE
        binding.secondInputLayout.visibility = View.GONE
        binding.thirdInputLayout.visibility = View.GONE
        // Uses the stored phone when none was entered, and an empty string when neither exists.
        showOtpView(phoneNumber ?: userJson.optString("phone", "").toString())
    }

    private fun showPhoneInputView() {
        if (isExistingUser) {
            binding.titleText.text =
                applicationLevel.getLocalizedString(StringRes.verify_phone_label, "verify_phone_label")
        } else {
            binding.titleText.text = applicationLevel.getLocalizedString(StringRes.enter_phone_number, "enter_phone_number")
        }
        binding.otpView.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.secondInputLayout.visibility = View.GONE
        binding.firstInputLayout.visibility = View.GONE
        binding.thirdInputLayout.visibility = View.GONE
        binding.llPhoneNumber.visibility = View.VISIBLE
        // Hidden again for live-session captcha logins in case earlier steps made them visible.
        if (fromLiveSession && isCaptchaEnabled && isNewLogin) {
            binding.secondInput.visibility = View.GONE
            binding.firstInputLayout.visibility = View.GONE
        }
        val phoneNumber = intent.getStringExtra("PHONE_NUMBER") ?: phoneNumber
        val formattedPhoneNumber = phoneNumber?.let {
            // Only the "+91" prefix is removed; numbers with other country codes keep their prefix
            // in the input.
            it.replace("+91", "", false)
        } ?: ""
        // In the email OTP flow the phone field stays empty even when a number was passed in.
        if (formattedPhoneNumber.isNotEmpty() && !isEmailOtpFlow)
            binding.codeInput.setText(formattedPhoneNumber)

        val ccpc = intent.getStringExtra("CCP")
        if (ccpc != null)
            binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(ccpc)
    }

}
