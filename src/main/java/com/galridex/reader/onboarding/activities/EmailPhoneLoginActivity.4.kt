package com.galridex.reader.onboarding.activities

import android.view.View
import android.view.WindowManager
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.dpToPx
import com.galridex.reader.utility.showKeyboard
import app.ui.binding.EmailPhoneLoginBinding
import org.json.JSONObject
import resources.StringRes

// This file is part 4 of 6 of EmailPhoneLoginActivity. It holds the code that reads the launch
// intent extras into the screen state and arranges the login views for each sign-in flow.
// Members declared in other parts, used here:
//   private fun startResendTimer()
//   private fun setupEmailForm()
//   private fun buildOtpSentMessage(String): String
//   private fun formatPhoneNumber(String): String
//   private fun disableCountryPicker()
//   private fun showEmailInputView()
//   private fun showOtpView(String)
//   private fun showPhoneOtpView()
//   private fun showPhoneInputView()
class EmailPhoneLoginActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {
    // ---------------- Arguments ----------------
    private var courseWebUrl: String? = null
    private var billingRequired: String? = null
    private var goToTab: String? = null
    private var bookEntityFlag = false
    private var alternateLoginHint: String? = null
    private var emailLogin = false
    private var fromCustomFields = false
    private var isBypassAuth = false
    private var fromLiveSession = false
    private var fromLoginPage = false
    private var hasPassword = false
    private var isExistingUser = false
    private var loginMode: String? = null
    private var isCaptchaEnabled = false
    private var pendingEmail: String? = null
    private var name: String? = null
    private var phoneNumber: String? = null
    private var hasOtpView = false
    private var isNewLogin = false
    private var isGoogleOneTap = false
    private var isGoogleSignIn = false
    private var isNewUserFlow = false
    private var isEmailOtpFlow = false
    private var lastInput: String? = null
    private var isEmailOtpFlow2 = false
    private var editPhone = false
    private var isDummyEmail = false
    private var isEmailChangeAllowed = false
    private var isDone = false
    private lateinit var binding: EmailPhoneLoginBinding
    private var isOptional = false
    private var isFirstLaunch = false
    private var userJson: JSONObject? = null
    private var otpLength = 0

    /**
     * Reads the launch extras into the fields, then lays out exactly one sign-in flow and returns.
     * Flag checks run in a fixed order, so the first branch that matches decides the screen. The
     * extras read after the early returns are never read on those paths.
     */
    private fun setupFromIntent() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // ---------- Country Initialization ----------
        val savedCountry = sessionUtility.getCountryNameCode()
        savedCountry?.let {
            binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(it)
        }

        // isNewLogin is never assigned in this method. Its value has to be set before this method
        // is called.
        if (isNewLogin) {
            disableCountryPicker()
        }

        // ---------- Intent Flags ----------
        isBypassAuth = intent.getBooleanExtra("IS_LOGIN_PHONE", false)
        isDone = intent.getBooleanExtra("trigger_registration", false)
        isEmailChangeAllowed = intent.getBooleanExtra("SIGN_UP_FIELD_REQUIRED", false)
        isDummyEmail = intent.getBooleanExtra("UPDATE_EMAIL", false)
        isEmailOtpFlow2 = intent.getBooleanExtra("UPDATE_PROFILE", false)
        editPhone = intent.getBooleanExtra("EDIT_PHONE", false)
        isGoogleOneTap = intent.getBooleanExtra("IS_SIGN_UP", false)
        loginMode = intent.getStringExtra("PRIMARY_FIELD_VERIFICATION")
        isEmailOtpFlow = intent.getBooleanExtra("IS_SINGLE_CLICK_CHECKOUT", false)

        intent.getStringExtra("PHONE_NUMBER")?.let { lastInput = it }
        isGoogleSignIn = intent.getBooleanExtra("IS_SOCIAL_LOGIN", false)

        // ---------- User JSON ----------
        intent.getStringExtra("USER_OBJ")?.let {
            userJson = JSONObject(it)
        }

        if (isEmailOtpFlow) {
            lastInput?.let {
                // This dereferences userJson without a check, so it throws when
                // IS_SINGLE_CLICK_CHECKOUT is set, PHONE_NUMBER has at least 5 characters and
                // USER_OBJ is absent. Shorter inputs are not copied.
                if (it.length >= 5) userJson!!.put("phone", it)
            }
        }

        // ---------- Additional Flags ----------
        fromLiveSession = intent.getBooleanExtra("is_login_with_email_otp", false)
        // This defaults to true, so the name field shows unless the caller passes false.
        isFirstLaunch = intent.getBooleanExtra("SHOW_NAME_FIELD", true)
        fromLoginPage = intent.getBooleanExtra("is_from_login_page", false)
        isCaptchaEnabled = intent.getBooleanExtra("IS_POST_PAYMENT", false)
        pendingEmail = intent.getStringExtra("EMAIL_ID")
        name = intent.getStringExtra("NAME")
        fromCustomFields = intent.getBooleanExtra("IS_FROM_CUSTOM_FIELDS", false)
        emailLogin = intent.getBooleanExtra("IS_EMAIL_LOGIN", false)
        hasPassword = intent.getBooleanExtra("IS_VERIFY_EMAIL", false)
        isExistingUser = intent.getBooleanExtra("IS_VERIFY_PHONE", false)
        phoneNumber = intent.getStringExtra("MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW")

        // For a new login with email verification, the email field is locked so the user cannot
        // change the address being verified.
        if (isNewLogin) {
            if (hasPassword) binding.firstInput.isEnabled = false
        }

        // ==================== SCENARIO: New login with Captcha ====================
        if (isNewLogin && isCaptchaEnabled && fromLiveSession) {
            if (isFirstLaunch) {
                binding.secondInputLayout.visibility = View.VISIBLE
                if (!name.isNullOrEmpty()) binding.secondInput.setText(name)
            } else {
                binding.secondInputLayout.visibility = View.GONE
            }

            // Values containing the text "null" are treated as missing and are not copied into the
            // field.
            if (!pendingEmail.isNullOrEmpty() &&
                !pendingEmail!!.contains("null")
            ) {
                binding.firstInput.setText(pendingEmail)
            }

            binding.apply {
                cardView.visibility = View.GONE
                headingText.text = labelProvider.getLabel(StringRes.enter_details, "enter_details")
                subtitleText.visibility = View.GONE
                firstInputLayout.visibility = View.VISIBLE
                thirdInputLayout.visibility = View.GONE
                cardView.visibility = View.GONE
                titleText.visibility = View.GONE
                otpView.visibility = View.GONE
                otpView.visibility = View.GONE
                otpView.itemCount = otpLength
                otpView.itemWidth = 55.dpToPx()
                otpView.itemSpacing = 12.dpToPx()
            }

            return
        }

        // ==================== SCENARIO: Captcha Enabled ====================
        if (isNewLogin && !hasPassword && isCaptchaEnabled) {
            if (!isGoogleOneTap && emailLogin) {
                setupEmailForm()
            } else {
                isNewUserFlow = false
                showPhoneOtpView()
            }
            return
        } else if (isNewLogin && !hasPassword) {
            // ==================== SCENARIO: New login without email verification ====================
            if (isGoogleOneTap && isGoogleSignIn) {
                showPhoneInputView()
                return
            }

            if (isGoogleOneTap && !isGoogleSignIn) {
                isNewUserFlow = true
                showPhoneOtpView()
                return
            }

            if (!isGoogleOneTap && isDummyEmail) {
                showEmailInputView()
                return
            }

            if (!isGoogleOneTap && emailLogin) {
                setupEmailForm()
                return
            }

            if (!isGoogleOneTap && !isGoogleSignIn && !isExistingUser) {
                isNewUserFlow = false
                showPhoneOtpView()
                return
            }

            // When reached, isGoogleSignIn is true, because the case with it false and no existing
            // user already returned above.
            if (!isGoogleOneTap && !isExistingUser) {
                showPhoneInputView()
                return
            }

            // When reached, isExistingUser is true.
            if (!isGoogleOneTap && isGoogleSignIn && isEmailChangeAllowed) {
                showPhoneInputView()
                return
            }

            if (editPhone) {
                isNewUserFlow = false
                showPhoneOtpView()
                return
            }
        }

        // ---------- Extra Intent Handling ----------
        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")
        }
        billingRequired = intent.getStringExtra("IS_CART_READY")

        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB")
        }

        if (intent.hasExtra("BOOK_ENTITY_FLAG")) {
            bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false)
        }

        // From here on, userJson must exist whenever no earlier branch has returned. If USER_OBJ
        // is missing, this line throws.
        if (userJson!!.has("phoneOTPLoginUnverified")) {
            // This can override the isNewUserFlow value set earlier, and it decides whether the
            // phone prefill below runs.
            isNewUserFlow = userJson!!.getBoolean("phoneOTPLoginUnverified")
        }

        // ---------- Phone Number Prefill ----------
        if (hasOtpView && (isNewUserFlow || isEmailOtpFlow)) {
            val phone = userJson!!.optString("phone", "").toString()
            // An empty phone leaves the picker and the phone field untouched
            if (phone.isNotEmpty() && phone.contains("+91")) {
                binding.countryCodePicker.setCountryForPhoneCode(91)
                val finalPhoneNumber = phone.replace("+91", "")
                binding.phoneInput.setText(finalPhoneNumber)
            } else if (phone.isNotEmpty()) {
                val countryCode = AppUtility.getCountryDialCode(this, phone)
                // AppUtility.getCountryDialCode must return a non-null code made of digits with an
                // optional "+". For example, "+44" becomes 44. Any other value throws.
                binding.countryCodePicker.setCountryForPhoneCode(countryCode!!.replace("+", "").toString().toInt())
                val finalPhoneNumber = formatPhoneNumber(phone)
                binding.phoneInput.setText(finalPhoneNumber)
            }
        }

        // ---------- Login Mode UI Setup ----------
        if (loginMode != null && loginMode == "phone") {
            binding.apply {
                cardView.visibility = View.GONE
                subtitleText.visibility = View.GONE
                firstInputLayout.visibility = View.GONE
                secondInputLayout.visibility = View.GONE
                thirdInputLayout.visibility = View.GONE
            }
            // userJson must contain a "phone" key here. JSONObject.getString throws when the key
            // is missing.
            showOtpView(userJson!!.getString("phone").toString())
        } else if (loginMode != null && loginMode == "email") {
            binding.apply {
                cardView.visibility = View.GONE
                subtitleText.visibility = View.GONE
                firstInputLayout.visibility = View.GONE
                secondInputLayout.visibility = View.GONE
                thirdInputLayout.visibility = View.GONE
                otpView.apply {
                    itemCount = otpLength
                    itemWidth = 55.dpToPx()
                    itemSpacing = 12.dpToPx()
                }
            }

            // The resend countdown starts here, before the email is read. If "email" is missing,
            // getString throws after the timer has already started.
            startResendTimer()
            val email = userJson!!.getString("email").toString()
            // The leading marker "<prefix>-" is removed before the address is shown. replace
            // removes every match, not just the first one.
            val finalEmail = if (email.startsWith(sessionUtility.getEmailPrefix() + "-")) {
                email.replace(sessionUtility.getEmailPrefix() + "-", "")
            } else {
                email
            }

            binding.headingText.text = buildOtpSentMessage(finalEmail)
            binding.otpView.visibility = View.VISIBLE
            binding.otpView.requestFocus()
            binding.otpView.showKeyboard(this)
        } else if (phoneNumber != null) {
            binding.apply {
                cardView.visibility = View.GONE
                subtitleText.visibility = View.GONE
                firstInputLayout.visibility = View.GONE
                secondInputLayout.visibility = View.GONE
                thirdInputLayout.visibility = View.GONE
            }
            showOtpView(phoneNumber!!)
        }
        // ==================== FALLBACK SCREENS ====================
        else {
            if (fromLiveSession) {
                if (isFirstLaunch) {
                    binding.secondInputLayout.visibility = View.VISIBLE
                    if (!name.isNullOrEmpty()) binding.secondInput.setText(name)
                } else {
                    binding.secondInputLayout.visibility = View.GONE
                }

                if (!pendingEmail.isNullOrEmpty() &&
                    !pendingEmail!!.contains("null")
                ) {
                    binding.firstInput.setText(pendingEmail)
                }

                binding.apply {
                    cardView.visibility = View.GONE
                    headingText.text = labelProvider.getLabel(StringRes.enter_details, "enter_details")
                    subtitleText.visibility = View.GONE
                    firstInputLayout.visibility = View.VISIBLE
                    thirdInputLayout.visibility = View.GONE
                    cardView.visibility = View.GONE
                    titleText.visibility = View.GONE
                    otpView.visibility = View.GONE
                    otpView.visibility = View.GONE
                    otpView.itemCount = otpLength
                    otpView.itemWidth = 55.dpToPx()
                    otpView.itemSpacing = 12.dpToPx()
                }
            } else if (emailLogin) {
                setupEmailForm()
            } else if (hasPassword) {
                binding.apply {
                    secondInputLayout.visibility = View.GONE
                    cardView.visibility = View.GONE
                    headingText.text = labelProvider.getLabel(StringRes.verify_email_label, "verify_email_label")
                    // A new login uses the 4-digit verification text, but both variants use the
                    // same fallback key "verify_email_remark".
                    if (isNewLogin) {
                        subtitleText.text =
                            labelProvider.getLabel(StringRes.verify_email_remark_4_digit, "verify_email_remark")
                    } else {
                        subtitleText.text = labelProvider.getLabel(StringRes.verify_email_remark, "verify_email_remark")
                    }
                    firstInputLayout.visibility = View.VISIBLE
                    subtitleText.visibility = View.VISIBLE
                    thirdInputLayout.visibility = View.GONE
                    cardView.visibility = View.GONE
                    // OTP boxes are narrower here (50dp wide, 8dp apart) than in the other flows
                    // (55dp wide, 12dp apart).
                    otpView.visibility = View.GONE
                    otpView.apply {
                        itemCount = otpLength
                        itemWidth = 50.dpToPx()
                        itemSpacing = 8.dpToPx()
                    }
                    firstInput.hint = labelProvider.getLabel(StringRes.enter_email_id, "enter_email_id")
                    firstInput.setText(sessionUtility.getUserEmail())
                    // The title is shown only when email verification is not compulsory.
                    if (!sessionUtility.getBooleanSetting("userEmailVerifyCompulsory")) {
                        titleText.visibility = View.VISIBLE
                    }
                }
            } else {
                showPhoneInputView()
            }

            // ---------- Alternate Login Support ----------
            if (!fromLiveSession) {
                // The hint becomes "<email label>/<altLoginDispName>" only when the setting is
                // exactly "true", ignoring case.
                if (sessionUtility.getStringSetting("alternateLoginSupport").equals("true", ignoreCase = true)) {
                    alternateLoginHint = labelProvider.getLabel(StringRes.email, "email") + "/" +
                            sessionUtility.getStringSetting("altLoginDispName")
                    binding.firstInputLayout.hint = alternateLoginHint
                }

                // Existing-user or email-verification screens that were not opened from custom
                // fields hide back and mark the step optional. Email verification stays
                // non-optional when verification is not compulsory.
                if (!fromCustomFields && (isExistingUser || hasPassword)) {
                    binding.backButton.visibility = View.INVISIBLE
                    isOptional = true
                    if (hasPassword && !sessionUtility.getBooleanSetting("userEmailVerifyCompulsory")) {
                        isOptional = false
                    }
                }

                // For a new login, the back button is shown again, which overrides the INVISIBLE
                // set just above.
                if (isNewLogin && (isExistingUser || hasPassword)) {
                    binding.backButton.visibility = View.VISIBLE
                }
            }
        }
    }

}
