package com.galridex.reader.onboarding.activities

import android.view.View
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.showLongToast
import app.ui.binding.EmailPhoneLoginBinding
import org.json.JSONObject
import resources.StringRes

class EmailPhoneLoginActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {

    private lateinit var binding: EmailPhoneLoginBinding

    private var autoFieldFilled: Boolean = false

    private var isFirstLaunch: Boolean = false

    private var isNewUserFlow: Boolean = false
    private var isExistingUser: Boolean = false
    private var isGoogleSignIn = false
    private var isEmailOtpFlow = false
    private var isEmailOtpFlow2 = false
    private var isGoogleOneTap = false
    private var isBypassAuth = false

    private var fromLiveSession = false
    private lateinit var userJson: JSONObject


    private var loginMode: String? = null
    private var phoneNumber: String?=null
    private var hasPassword = false
    private var hasOtpView=false

    private var resendInProgress = false
    private var emailLogin = false
    private var isOtpComplete: Boolean=false

    private fun submitLogin() {

        if (hasOtpView) {

            // This branch runs only while the OTP field is still hidden, and only for Google
            // sign-in or a new user signing up by email. It collects a phone number and then
            // always returns, so none of the OTP branches below run on this tap.
            if (binding.otpView.visibility == View.GONE &&
                (isGoogleSignIn ||
                        (emailLogin && isNewUserFlow))
            ) {

                // The phone is the dial code plus the raw typed digits, for example "+91" +
                // "9876543210" gives "+919876543210". The dial code alone already gives the string
                // a length of at least two.
                val phone = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text
                // For a non-email login the password is sent as an empty string, so the profile
                // payload carries no password.
                if (!emailLogin) {
                    userJson.put("password", "")
                }
                // The phone is stored only when the combined string has at least five characters,
                // so a dial code with one or two digits is never saved on its own. The same check
                // below blocks submission in that case.
                if (phone.length >= 5) {

                    userJson.put("phone", phone)

                }

                if (phone.isEmpty()) {
                    showLongToast(
                        applicationLevel.getLocalizedString(
                            StringRes.please_enter_your_mobile_number,
                            "please_enter_your_mobile_number"
                        )
                    )
                    return
                }

                // Indian numbers must have exactly ten typed digits after trimming. Other dial
                // codes are checked only by the overall length rule below.
                if (phone.startsWith("+91")) {

                    if (binding.codeInput.text.toString().trim().length != 10) {

                        showLongToast(
                            applicationLevel.getLocalizedString(
                                StringRes.please_enter_a_valid_mobile_number,
                                "please_enter_a_valid_mobile_number"
                            )
                        )

                        return
                    }
                }

                if (phone.length < 5) {

                    showLongToast(
                        applicationLevel.getLocalizedString(
                            StringRes.please_enter_a_valid_mobile_number,
                            "please_enter_a_valid_mobile_number"
                        )
                    )

                    return
                }

                // Only the +91 dial code goes through phone OTP verification. For other countries,
                // a Google One Tap user is signed up directly, and any other new user has the
                // profile updated with no OTP.
                if (isNewUserFlow || isGoogleOneTap) {

                    if (binding.countryCodePicker
                            .selectedCountryCodeWithPlus
                            .toString()
                            .startsWith("+91")
                    ) {

                        // INDIA FLOW → VERIFY PHONE

                        loginMode = "phone"

                        // getString throws if "phone" was never put. That can only happen when the
                        // length check above failed, and that check returns before reaching this
                        // call.
                        requestPhoneCode(
                            userJson.getString("phone").toString()
                        )

                    } else {

                        // OTHER COUNTRIES → NO PHONE OTP

                        if (isGoogleOneTap) {

                            viewModel.handleViewEvent(
                                AuthRequest.SignUp(
                                    GenUtil.addSignupParams(
                                        userJson,
                                        intent
                                    ).toString()
                                )
                            )

                        } else {

                            viewModel.handleViewEvent(
                                AuthRequest.UpdateProfile(
                                    applicationLevel.getUserId(),
                                    userJson.toString()
                                )
                            )
                        }
                    }
                }
                return
            }
        }
        // ================= PHONE =================
        if (loginMode == "phone") {

            if (validateOtpInput("phone")) {

                // A new user updates the existing profile with the OTP, unless they came through
                // Google One Tap outside the email OTP flow. In that case the OTP is sent as part
                // of a full SignUp request.
                if (isNewUserFlow && ((isGoogleOneTap).not() || isEmailOtpFlow)) {

                    // In the email OTP flow the phone is already in userJson, so it is not read
                    // from the inputs again.
                    if (!isEmailOtpFlow) {

                        val phone = binding.countryCodePicker.selectedCountryCodeWithPlus +
                                binding.codeInput.text.toString().trim()

                        if (phone.length >= 5) {
                            userJson.put("phone", phone)
                        }
                    }

                    // The OTP is trimmed here but sent untrimmed in the SignUp branch below.
                    userJson.put(
                        "otp",
                        binding.otpView.text.toString().trim()
                    )

                    viewModel.handleViewEvent(
                        AuthRequest.UpdateProfile(
                            applicationLevel.getUserId(),
                            userJson.toString()
                        )
                    )

                } else {

                    userJson.put("otp", binding.otpView.text.toString())

                    viewModel.handleViewEvent(
                        AuthRequest.SignUp(
                            GenUtil.addSignupParams(
                                userJson,
                                intent
                            ).toString()
                        )
                    )
                }
            }

            return
        }


        // ================= EMAIL =================
        if (loginMode == "email") {

            if (validateOtpInput("email")) {
                // A new user who is not on One Tap or the email OTP flow has the profile updated
                // with the phone. Every other user verifies the email OTP.
                if (isNewUserFlow && !isGoogleOneTap && !isEmailOtpFlow) {

                    val phone = binding.countryCodePicker.selectedCountryCodeWithPlus +
                            binding.codeInput.text.toString().trim()

                    if (!isEmailOtpFlow) {
                        if (phone.length >= 5) {
                            userJson.put("phone", phone)
                        }
                    }

                    viewModel.handleViewEvent(
                        AuthRequest.UpdateProfile(
                            applicationLevel.getUserId(),
                            userJson.toString()
                        )
                    )

                } else {

                    val email = userJson
                        .getString("email")
                        .toString()
                        .replace(
                            sessionUtility.getEmailPrefix() + "-",
                            ""
                        )

                    // The stripped address is written back into userJson, so the email argument
                    // and the JSON payload below carry the same value.
                    userJson.put("email", email)
                    // In the email OTP flow an extra "signedIn" argument is passed to the email
                    // verification request.
                    if(isEmailOtpFlow){

                        viewModel.handleViewEvent(
                            AuthRequest.VerifyOtpForEmailSignUp(
                                userJson.getString("email").toString(),
                                binding.otpView.text.toString(),
                                userJson.toString(),
                                "signedIn"
                            )
                        )
                    }else {

                        viewModel.handleViewEvent(
                            AuthRequest.VerifyOtpForEmailSignUp(
                                userJson.getString("email").toString(),
                                binding.otpView.text.toString(),
                                userJson.toString()
                            )
                        )
                    }
                }
            }
            return
        }


        // ================= LOGIN =================
        if (hasOtpView && !phoneNumber.isNullOrEmpty()) {

            if (binding.otpView.visibility == View.VISIBLE &&
                !resendInProgress &&
                validateOtpInput("phone")
            ) {

                sendEmailLogin(
                    phoneNumber!!,
                    binding.otpView.text.toString()
                )
            }

            return
        }
        if (emailLogin) {
            submitEmailLogin()
            return
        }
        // This is for a new user with no bypass and no known phone. Password accounts verify the
        // email first. Live-session users go through email signup or signin. Any other user in
        // this state is stopped by the final return.
        if (!isExistingUser &&
            !isBypassAuth &&
            phoneNumber.isNullOrEmpty()
        ) {

            // When the OTP field is visible, an OTP of exactly four characters shows the invalid
            // message here. Any other length is sent to VerifyOtpEmail.
            if (hasPassword) {

                if (binding.otpView.visibility == View.VISIBLE) {
                    if (binding.otpView.text?.length==4){
                        showLongToast(
                            applicationLevel.getLocalizedString(
                                StringRes.invalid_otp,
                                "invalid_otp"
                            )
                        )
                    }else {
                        viewModel.handleViewEvent(
                            AuthRequest.VerifyOtpEmail(
                                binding.otpView.text.toString()
                            )
                        )
                    }
                } else {
                    if (!isEmailValid()){

                        return
                    }
                    verifyEmail(
                        binding.edtEmail.text.toString().trim()
                    )
                }
                return
            }

            if (fromLiveSession) {

                // While a resend is in progress with the OTP visible, validation is skipped and
                // the email signup request is sent again.
                val isLiveResend =
                    binding.otpView.visibility == View.VISIBLE &&
                            resendInProgress

                if (!isLiveResend) {

                    if (binding.otpView.visibility == View.VISIBLE) {

                        if (binding.otpView.text.toString().isEmpty()) {

                            showLongToast(
                                applicationLevel.getLocalizedString(
                                    StringRes.please_enter_otp,
                                    "please_enter_otp"
                                )
                            )

                        } else if (
                            binding.otpView.text
                                .toString()
                                .length < 5
                        ) {

                            showLongToast(
                                applicationLevel.getLocalizedString(
                                    StringRes.invalid_otp,
                                    "invalid_otp"
                                )
                            )

                        } else {

                            // A live-session OTP must be exactly five characters. Shorter input is
                            // caught above, and longer input is caught here.
                            if (binding.otpView.text?.length == 5) {
                                viewModel.handleViewEvent(
                                    AuthRequest.VerifyOtpForEmailSignUp(
                                        binding.edtEmail.text.toString(),
                                        binding.otpView.text.toString()
                                    )
                                )
                            } else {
                                showLongToast(
                                    applicationLevel.getLocalizedString(
                                        StringRes.invalid_otp,
                                        "invalid_otp"
                                    )
                                )
                            }
                        }

                        return
                    }
                }

                // isFirstLaunch decides whether the email request is marked as "signup" or
                // "signin".
                sendEmailSignup(
                    if (isFirstLaunch) "signup" else "signin"
                )
            }
            return
        }

        // Until the OTP is marked complete, a resend, or a first tap with a hidden OTP and no
        // phone, asks for a phone code. The resend flag is cleared after that request.
        if (!isOtpComplete) {
            if (
                resendInProgress ||
                (binding.otpView.visibility != View.VISIBLE &&
                        phoneNumber.isNullOrEmpty())
            ) {
                submitPhone(phoneNumber)
                resendInProgress = false
                return
            }
        } else {
           // Once the OTP is complete, a valid email is required before an email OTP is requested.
           // The known phoneNumber is used first, and the typed number is used only if none is
           // known.
           if (!isEmailValid()){
               return
           }
            val phone =
                if (!phoneNumber.isNullOrEmpty())
                    phoneNumber!!
                else
                    binding.countryCodePicker.selectedCountryCodeWithPlus +
                            binding.codeInput.text

            sendEmailOtp(
                phone,
                binding.edtEmail.text.toString().trim()
            )
            return
        }

        if (binding.otpView.text.toString().isEmpty()) {

            showLongToast(
                applicationLevel.getLocalizedString(
                    StringRes.please_enter_otp,
                    "please_enter_otp"
                )
            )

        } else if (
            binding.otpView.text.toString().length < 4
        ) {

            showLongToast(
                applicationLevel.getLocalizedString(
                    StringRes.invalid_otp,
                    "invalid_otp"
                )
            )

        } else {

            // Bypass users and users with a known phone log in directly. Existing non-Google users
            // update their profile. Everyone else goes through a full SignUp.
            if (isBypassAuth ||
                !phoneNumber.isNullOrEmpty()
            ) {

                val phone =
                    if (!phoneNumber.isNullOrEmpty())
                        phoneNumber!!
                    else
                        binding.countryCodePicker.selectedCountryCodeWithPlus +
                                binding.codeInput.text

                sendEmailLogin(
                    phone,
                    binding.otpView.text.toString()
                )
            }
            else if (
                isExistingUser &&
                !isGoogleSignIn &&
                !isGoogleOneTap
            ) {

                val phone = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text.toString().trim()

                if (phone.length >= 5) {
                    userJson.put("phone", phone)
                }

                userJson.put(
                    "otp",
                    binding.otpView.text.toString().trim()
                )

                viewModel.handleViewEvent(
                    AuthRequest.UpdateProfile(
                        applicationLevel.getUserId(),
                        userJson.toString()
                    )
                )

            } else {

                userJson.put(
                    "otp",
                    binding.otpView.text.toString()
                )

                viewModel.handleViewEvent(
                    AuthRequest.SignUp(
                        GenUtil.addSignupParams(
                            userJson,
                            intent
                        ).toString()
                    )
                )

                // The OTP signup analytics event is logged only for existing users who end up in
                // the SignUp branch.
                if (isExistingUser) {

                    AnalyticsTracker.trackEvent(
                        AnalyticsTracker.AnalyticsEvent
                            .otpSignupEvent()
                    )
                }
            }
        }
    }

    // ================= LOGIN OTP VERIFY =================
    private fun requestLoginOtp(
        phone: String,
        otp: String,
        token: String
    ) {

        // The OTP is sent as given, without trimming. Only the phone is trimmed.
        viewModel.handleViewEvent(
            AuthRequest.VerifyOtpPhoneV2(
                phone.trim(),
                "YOUR_APP_ID",
                otp,
                token
            )
        )
    }
    private fun handleLoginAction() {

        // While the phone row is shown for an existing live-session user, the typed number is
        // saved to phoneNumber and an email OTP is requested for it. Later taps then read this
        // stored value.
        if (fromLiveSession &&
            binding.llPhoneNumber.visibility == View.VISIBLE &&
            isExistingUser
        ) {

            phoneNumber =
                binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text

            requestEmailOtp(phoneNumber ?: "")
            return
        }
        if (fromLiveSession &&
            (binding.otpView.visibility == View.VISIBLE
                    )
            && isExistingUser
        ) {
            if (validateOtpInput("phone")) {

                // EMAIL OTP FLOW
                if (isEmailOtpFlow2) {

                    // phoneNumber can be null here. JSONObject.put with a null value removes the
                    // "phone" key instead of storing it.
                    userJson.put("phone", phoneNumber)

                    userJson.put(
                        "otp",
                        binding.otpView.text.toString()
                    )
                    // completeSignup is added only when an email change is not blocked.
                    if(!shouldBlockEmailChange())userJson.put("completeSignup", true)
                    viewModel.handleViewEvent(
                        AuthRequest.UpdateProfile(
                            applicationLevel.getUserId(),
                            userJson.toString()
                        )
                    )
                }
            }
            return
        }
        if (fromLiveSession) {

            // As in submitLogin, a live-session resend skips OTP checks and sends the signup or
            // signin email again.
            val isEmailResend =
                binding.otpView.visibility == View.VISIBLE &&
                        resendInProgress

            if (!isEmailResend) {

                if (binding.otpView.visibility == View.VISIBLE) {

                    if (binding.otpView.text.toString().isEmpty()) {

                        showLongToast(applicationLevel.getLocalizedString(StringRes.please_enter_otp, "please_enter_otp"))

                    } else if (binding.otpView.text.toString().length < 5) {

                        showLongToast(
                            applicationLevel.getLocalizedString(
                                StringRes.invalid_otp,
                                "invalid_otp"
                            )
                        )

                    } else {
                        if (binding.otpView.text?.length == 5) {
                            viewModel.handleViewEvent(
                                AuthRequest.VerifyOtpForEmailSignUp(
                                    binding.edtEmail.text.toString(),
                                    binding.otpView.text.toString()
                                )
                            )
                        } else {
                            showLongToast(
                                applicationLevel.getLocalizedString(
                                    StringRes.invalid_otp,
                                    "invalid_otp"
                                )
                            )
                        }
                    }

                    return
                }
            }

            sendEmailSignup(
                if (isFirstLaunch)
                    "signup"
                else
                    "signin"
            )
            return
        }

        // Outside a live session, a visible OTP goes either to a profile update in email OTP flow
        // 2 or to phone OTP verification. A visible email field logs in with the prefixed email
        // and the third input.
        if (binding.otpView.visibility == View.VISIBLE) {
            if (validateOtpInput("phone")) {
                // EMAIL OTP FLOW
                if (isEmailOtpFlow2) {

                    userJson.put("phone", phoneNumber)

                    userJson.put(
                        "otp",
                        binding.otpView.text.toString()
                    )
                    if(!shouldBlockEmailChange())userJson.put("completeSignup", true)
                    viewModel.handleViewEvent(
                        AuthRequest.UpdateProfile(
                            applicationLevel.getUserId(),
                            userJson.toString()
                        )
                    )

                } else {

                    // PHONE LOGIN FLOW
                    requestLoginOtp(
                        phoneNumber ?: "",
                        binding.otpView.text.toString(),
                        "login"
                    )
                }
            }

        } else if (binding.edtEmail.visibility == View.VISIBLE) {

            // The stored email prefix and a hyphen are put in front of the typed address before
            // the email login request is sent.
            val email =
                sessionUtility.getEmailPrefix() + "-" +
                        binding.edtEmail.text
                        ?: userJson.optString("email", "").toString()

            viewModel.handleViewEvent(
                AuthRequest.LoginWithEmail(
                    email,
                    binding.thirdInput.text.toString()
                )
            )
        }
    }
}
