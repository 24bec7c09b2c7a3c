package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.IpInfoProvider
import com.galridex.reader.utility.SmsBroadcastReceiver
import com.galridex.reader.utility.formatDuration
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel
import app.ui.binding.EmailPhoneLoginBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import resources.ColorRes
import resources.StringRes

class EmailPhoneLoginActivity :
    BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {

    private var alternateLoginHint: String? = null
    private var lastInput: String? = null
    private var pendingEmail: String? = null
    private var emailLogin: Boolean = false
    private var name: String? = null
    private var resendTimer: CountDownTimer? = null
    private var fromCustomFields: Boolean = false
    private var fromLiveSession: Boolean = false
    private var isBypassAuth: Boolean = false
    private var isOtpFlow: Boolean = false
    private var fromLoginPage: Boolean = false
    private var hasPassword = false
    private var isOtpComplete = false
    private var isExistingUser = false
    private var resendPending = false
    private var loginMode: String? = null
    private var isCaptchaEnabled: Boolean = false
    private var goToTab: String? = null
    private var courseWebUrl: String? = null
    private var phoneNumber: String? = null
    private var hasOtpView: Boolean = false
    private var isNewLogin: Boolean = false
    private var isGoogleOneTap: Boolean = false
    private var isGoogleSignIn: Boolean = false
    private var isNewUserFlow: Boolean = false
    private var isDone: Boolean = false
    private var userEmail: String? = null
    private var isDummyEmail = false
    private var isEmailOtpFlow = false
    private var forcePhoneOff = false
    private var isEmailChangeAllowed = false
    private var editPhone = false
    private var bookEntityFlag = false

    private lateinit var binding: EmailPhoneLoginBinding
    private var isBackHandled: Boolean = false
    private var isEmailVerified: Boolean = false

    private val tag: String = "EmailPhoneNumberActivit"

    override val viewModel: OnBoardingViewModel by viewModels()

    private var isFirstLaunch: Boolean = true

    private var smsReceiver = SmsBroadcastReceiver()

    private val mutableInput = MutableStateFlow("")
    private val inputState: StateFlow<String> = mutableInput.asStateFlow()

    private var userJson: JSONObject = JSONObject()

    private var otpLength = 5

    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onSmsConsentResult(this, result)
        }

    /**
     * The email is stored in userJson so later resend and signup calls can read it back from
     * there.
     */
    private fun sendOtpLogin(value: String, email: String) {
        userJson.put("email", email)
        viewModel.processIntent(AuthRequest.OtpLogin("otp", value, email))
    }

    private fun registerSmsReceiver() {
        smsReceiver.listener = object : SmsBroadcastReceiver.SmsListener {
            override fun onSmsReceived(intent: Intent) {
                resultLauncher.launch(intent)
            }

            override fun onTimeout() {}
        }

        val filter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // Listens for the SMS Retriever broadcast; a matched message is handed to the consent
        // screen through resultLauncher, and timeouts are ignored.
        AppUtils.registerReceiverCompat(this, smsReceiver, filter, true)
    }

    private fun focusAndShowKeyboard(view: View?) {
        // view must not be null; the keyboard is forced open only if the view actually took focus.
        if (view!!.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun signupWithParams(type: String) {
        val params = JSONObject()
        // A missing "source" extra falls back to "other"; a missing sourceId is put as null, and
        // JSONObject.put with null removes the key.
        params.put("source", intent?.getStringExtra("source") ?: "other")
        params.put("sourceId", intent?.getStringExtra("sourceId"))
        userJson.put("signupParams", params)

        // Signs up with the IP info when the lookup succeeds, without it otherwise
        IpInfoProvider.fetchIpInfo(object : IpInfoProvider.Listener {
            override fun onError(error: ErrorInfo?) {
                viewModel.processIntent(
                    AuthRequest.Signup(
                        userJson.getString("email").toString()
                            .replace(sessionUtility.countryCode + "-", ""),
                        type,
                        userJson.getString("fname").toString(),
                        userJson.toString()
                    )
                )
            }

            override fun onSuccess(ipInfoJson: JSONObject) {
                userJson.put("ipInfo", ipInfoJson)
                val ip = ipInfoJson.optString("ip", "")
                sendSignupIntent(
                    type,
                    ip,
                    userJson,
                    userJson.getString("email").toString()
                        .replace(sessionUtility.countryCode + "-", ""),
                    userJson.getString("fname").toString()
                )
            }
        })
    }

    private fun resendPhoneOtp(phone: String) {
        viewModel.processIntent(AuthRequest.PhoneOtp(phone, "YOUR_APP_ID", true, resendPending))
    }

    private fun requestPhoneCode(phone: String) {
        // One Tap sign-ups also send the stored email and password with the phone request;
        // getString throws if either is missing.
        if (!isGoogleOneTap) {
            viewModel.processIntent(AuthRequest.PhoneOtp(phone, "YOUR_APP_ID", false, resendPending))
        } else {
            val email = userJson.getString("email").replace(sessionUtility.countryCode + "-", "")
            val password = userJson.getString("password")
            viewModel.processIntent(
                AuthRequest.PhoneOtp(phone, "YOUR_APP_ID", false, resendPending, email, password)
            )
        }
    }

    private fun requestLoginPhoneOtp(phone: String, resend: Boolean) {
        // optString falls back to an empty string, so this path tolerates a userJson without
        // credentials, unlike the getString calls elsewhere.
        val email = userJson.optString("email", "")
        val password = userJson.optString("password", "")
        viewModel.processIntent(
            AuthRequest.PhoneOtp(
                phone,
                "YOUR_APP_ID",
                isBypassAuth,
                resendPending,
                email!!.replace(sessionUtility.countryCode + "-", ""),
                password
            )
        )
    }

    private fun requestEmailOtp(phone: String) {
        viewModel.processIntent(
            AuthRequest.PhoneOtpWithEmail(
                phone,
                "YOUR_APP_ID",
                false,
                resendPending,
                userJson.getString("email").replace(sessionUtility.countryCode + "-", "")
            )
        )
    }

    private fun requestPhoneOtpWithCredentials(phone: String) {
        val email = userJson.getString("email").replace(sessionUtility.countryCode + "-", "")
        val password = userJson.getString("password")
        viewModel.processIntent(
            AuthRequest.PhoneOtp(phone, "YOUR_APP_ID", false, resendPending, email, password)
        )
    }

    private fun applyLabels() = with(binding) {
        titleText.text = applicationLevel.localize(StringRes.skip_for_now, "skip_for_now")
        continueButton.text = applicationLevel.localize(StringRes.next, "next")
        secondInputLayout.hint = applicationLevel.localize(StringRes.password, "password")
        firstInputLayout.hint = applicationLevel.localize(StringRes.enter_email, "email")
    }

    private fun setupListeners() = with(binding) {
        edtEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing clears any previous validation error on the email field.
                binding.firstInputLayout?.apply {
                    error = null
                    isErrorEnabled = false
                }
            }
        })
        backButton.setOnClickListener { onBackClicked(this@EmailPhoneLoginActivity, it) }
        continueButton.setOnClickListener { onNextClicked(this@EmailPhoneLoginActivity, it) }
        titleText.setOnClickListener { onSkipClicked(this@EmailPhoneLoginActivity, it) }
        subtitleText.setOnClickListener { onResendClicked(this@EmailPhoneLoginActivity, it) }
        otpView.setOtpCompletionListener { otp ->
            onOtpCompleted(
                this@EmailPhoneLoginActivity, otp
            )
        }
    }

    private fun startResendTimer() {
        // Clearing resendPending here means only the request sent just before this timer started
        // counted as a resend.
        resendPending = false
        binding.subtitleText.visibility = View.VISIBLE
        binding.subtitleText.typeface = Typeface.DEFAULT
        binding.subtitleText.setTextColor(getColor(ColorRes.white))

        // 30 seconds with one-second ticks: the first tick shows about 29 and the label only turns
        // into a tappable "resend_code" in onFinish.
        resendTimer = object : CountDownTimer(30000L, 1000L) {
            override fun onFinish() {
                resetResendTimer(this@EmailPhoneLoginActivity)
                binding.subtitleText.text =
                    applicationLevel.localize(StringRes.resend_code, "resend_code")
                binding.subtitleText.typeface = Typeface.DEFAULT_BOLD
                binding.subtitleText.setTextColor(getColor(ColorRes.colorPrimary))
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 29 999 ms remaining shows as 29 seconds.
                val seconds = millisUntilFinished / 1000
                binding.subtitleText.text = applicationLevel.localizeWithArg(
                    StringRes.resend_code_in_sec,
                    "resend_code_in_sec",
                    formatDuration(seconds.toInt())
                )
            }
        }
        resendTimer!!.start()
    }

    companion object {

        private fun onBackClicked(activity: EmailPhoneLoginActivity, view: View) {
            activity.onBackPressed()
        }

        private fun onNextClicked(activity: EmailPhoneLoginActivity, view: View) {
            activity.binding.continueButton.isEnabled = false
            activity.binding.continueButton.isClickable = false
            // The button is disabled before branching so a second tap cannot submit the same step
            // twice; the four branches are checked in order, so the captcha case wins over the
            // password checks whenever isNewLogin is set.
            when {
                activity.isNewLogin && activity.isCaptchaEnabled -> activity.handleLoginAction()
                activity.isNewLogin && !activity.hasPassword -> activity.submitForm()
                activity.isNewLogin && activity.hasPassword -> {
                    if (activity.binding.otpView.visibility == View.VISIBLE) {
                        activity.submitOtp()
                    } else {
                        activity.submitPhoneNumber()
                    }
                }
                else -> activity.submitLogin()
            }
            // Re-enable the button after a short delay to block repeated taps
            Handler(Looper.getMainLooper()).postDelayed({ reenableButtons(activity) }, 1500L)
        }

        private fun reenableButtons(activity: EmailPhoneLoginActivity) {
            activity.binding.continueButton.isEnabled = true
            activity.binding.continueButton.isClickable = true
        }

        private fun onSkipClicked(activity: EmailPhoneLoginActivity, view: View) {
            activity.isBackHandled = true
            AnalyticsTracker.eventTracker.track(
                AnalyticsTracker.AnalyticsEvent.instance.skipEvent()
            )
            activity.onBackPressed()
        }

        private fun onResendClicked(activity: EmailPhoneLoginActivity, view: View) {
            if (activity.isNewLogin) {
                // The link's role is inferred from its current text: it only resends once the
                // countdown has finished and written the "resend_code" label back into it.
                if (activity.binding.subtitleText.text ==
                    activity.applicationLevel.localize(StringRes.resend_code, "resend_code")
                ) {
                    // resendPending is set before the request is built, because every OTP request
                    // passes it along to mark the call as a resend.
                    activity.resendPending = true
                    activity.binding.otpView.setText("")
                    if (activity.isCaptchaEnabled && activity.isEmailChangeAllowed) {
                        // The phone number typed in this screen takes priority; the one stored in
                        // userJson is the fallback, and optString yields an empty string when it
                        // is absent.
                        val phoneToSend = activity.phoneNumber ?: activity.userJson.optString("phone")
                        activity.resendPhoneOtp(phoneToSend)
                    } else if (activity.isGoogleOneTap) {
                        activity.requestEmailOtp(activity.phoneNumber ?: activity.userJson.optString("phone"))
                    } else {
                        val phoneToSend = activity.phoneNumber ?: activity.userJson.optString("phone")
                        activity.resendPhoneOtp(phoneToSend)
                    }
                } else {
                    if (activity.binding.subtitleText.text.toString() ==
                        activity.applicationLevel.localize(StringRes.forgotpassword, "forgotpassword")
                    ) {
                        if (!AppUtils.isValidEmail(
                                activity.binding.edtEmail.text.toString().trim()
                            )
                        ) {
                            activity.binding.firstInputLayout!!.error =
                                activity.applicationLevel.localize(StringRes.valid_email_id_alert, "valid_email_id_alert")
                            activity.focusAndShowKeyboard(activity.binding.edtEmail)
                        } else {
                            AnalyticsTracker.eventTracker.trackEmailEntered()
                            activity.sendPasswordReset()
                        }
                    }
                }
                return
            }

            // Outside the new-login flow, a resend with a known loginMode replays the original
            // request: the phone code for "phone", otherwise a fresh signup.
            if (activity.binding.subtitleText.text ==
                activity.applicationLevel.localize(StringRes.resend_code, "resend_code")
            ) {
                val mode = activity.loginMode
                if (!mode.isNullOrEmpty()) {
                    activity.resendPending = true
                    activity.binding.otpView.setText("")
                    if (mode == "phone") {
                        activity.requestPhoneCode(activity.userJson.getString("phone"))
                    } else {
                        activity.signupWithParams("signup")
                    }
                    // The countdown is restarted here because this branch returns before reaching
                    // the generic resend handling further down.
                    activity.startResendTimer()
                    return
                }
            }

            activity.apply {
                binding.otpView.setText("")
                // This check runs before the label check below, so the forgot-password path still
                // works while the link shows other text.
                if (!isBypassAuth && !isExistingUser && !isOtpFlow && phoneNumber.isNullOrEmpty()) {
                    // No pending code to resend: the link acts as "forgot password"
                    if (!AppUtils.isValidEmail(
                            binding.edtEmail.text.toString().trim()
                        )
                    ) {
                        binding.firstInputLayout!!.error =
                            applicationLevel.localize(StringRes.valid_email_id_alert, "valid_email_id_alert")
                        focusAndShowKeyboard(binding.edtEmail)
                    } else {
                        AnalyticsTracker.eventTracker.trackEmailEntered()
                        sendPasswordReset()
                    }
                    return
                }

                // From here on, a resend is only allowed once the countdown has finished and the
                // label reads "resend_code".
                if (binding.subtitleText.text != applicationLevel.localize(StringRes.resend_code, "resend_code")) {
                    return
                }
                when {
                    isExistingUser -> AnalyticsTracker.eventTracker.track(
                        AnalyticsTracker.AnalyticsEvent.instance.loginResendEvent()
                    )

                    isBypassAuth -> AnalyticsTracker.eventTracker.track(
                        AnalyticsTracker.AnalyticsEvent.instance.signupResendEvent()
                    )

                    // Only the phone path restarts the countdown here; the existing-user and
                    // bypass cases only record the analytics event.
                    !phoneNumber.isNullOrEmpty() -> startResendTimer()
                }
                resendPending = true
                // The resend is sent through the normal continue handler with resendPending set,
                // so it takes the same branch as the first submit.
                binding.continueButton.performClick()
            }
        }

        private fun onOtpCompleted(activity: EmailPhoneLoginActivity, otp: String) {
            // A completed code submits at once, through the same path as tapping continue, so the
            // double-tap guard applies to it as well.
            activity.binding.continueButton.performClick()
        }
    }
}
