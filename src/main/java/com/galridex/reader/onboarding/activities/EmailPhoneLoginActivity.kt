/*
 * Runs a multi-step sign-in and sign-up screen: the user types an email, password, name or phone
 * number and then a one-time code, and each step sends an AuthRequest through the view model's
 * handleViewEvent. renderState receives the resulting EmailPhoneLoginState and, sub-state by
 * sub-state, moves to the next form, saves tokens and session data, or opens the next screen.
 * onCreate sets isNewLogin and otpLength, then setupFromIntent turns the launching intent's extras
 * into flags that choose the first form; continue taps go through onNextClicked to
 * handleLoginAction, submitForm, the email-code pair or submitLogin according to those flags.
 * userJson collects email, password, phone and code across steps and is sent as JSON text. A
 * 30-second timer gates the resend link, and an SMS consent receiver, live between onStart and
 * onStop, fills the code boxes from an incoming message.
 */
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
import androidx.core.content.ContextCompat
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.IpInfoProvider
import com.galridex.reader.utility.SmsBroadcastReceiver
import com.galridex.reader.utility.formatDuration
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.ResultState
import app.auth2.TokenState
import app.auth2.OnBoardingViewModel
import app.ui.binding.EmailPhoneLoginBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import resources.ColorRes
import resources.StringRes
import android.util.Log
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.hideKeyboard
import com.galridex.reader.utility.showLongToast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.dpToPx
import com.galridex.reader.utility.showKeyboard
import android.os.Bundle
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.utility.EmailMasker
import com.galridex.reader.utility.showError
import kotlinx.coroutines.MainScope
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.auth2.EmailSignUpState
import app.auth2.ProgressState
import app.auth2.ResetPasswordState
import app.auth2.ResponseState
import app.auth2.UuidState
import app.auth2.VerifyEmailPhoneEvent
import app.auth2.VerifyEmailPhoneOutcome
import app.auth2.VerifyEmailPhoneResult
import app.auth2.VerifyEmailPhoneState
import app.auth2.VerifyEmailPhoneStatus
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.onboarding.mvi.LoginModel
import com.galridex.reader.onboarding.mvi.models.UserModel
import com.galridex.reader.utility.AnalyticsTracker.AnalyticsEvent
import com.galridex.reader.utility.DownloadUtils
import com.galridex.reader.utility.hideKeyboardForView
import com.galridex.reader.utility.showAlertDialog
import com.galridex.reader.utility.showShortToast
import java.io.File

/**
 * Every request goes out as an AuthRequest value through viewModel.handleViewEvent, and answers
 * come back through the renderState override, which casts what it is given to EmailPhoneLoginState
 * and reacts to each non-null sub-state. Almost every field below is a flag filled either from the
 * launching intent in setupFromIntent or from a server answer in renderState, and the continue
 * button reads those flags to choose the next request.
 */
class EmailPhoneLoginActivity :
    BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {

    /**
     * Holds the email label plus the alternate login name, and is set only when the
     * alternateLoginSupport setting reads "true". submitEmailLogin adds the org prefix when this
     * is an empty string or when the input has an '@' after its first character.
     */
    private var alternateLoginHint: String? = null
    /**
     * Phone number from the PHONE_NUMBER extra. It is copied into userJson for the single-click
     * checkout flow when it has at least 5 characters, and it is preferred over other numbers when
     * verifyEmailPhoneStatus2 shows the code boxes.
     */
    private var lastInput: String? = null
    /**
     * Email from the EMAIL_ID extra. It is prefilled into the email field unless it contains
     * "null", locked there by setupEmailForm when isCaptchaEnabled, and sent with LoginPhoneV2 by
     * handleVerifyResponse.
     */
    private var pendingEmail: String? = null
    /**
     * Set from IS_EMAIL_LOGIN. It selects the email and password form, sends submitLogin to
     * submitEmailLogin, and keeps onCreate from starting the resend countdown.
     */
    private var emailLogin: Boolean = false
    /**
     * Name from the NAME extra, prefilled into the name field whenever that field is shown.
     */
    private var name: String? = null
    /**
     * The countdown behind the resend link. startResendTimer cancels any earlier one before
     * creating a new one, so at most one ticks at a time; cancelOtpTimer stops it and clears the
     * reference.
     */
    private var resendTimer: CountDownTimer? = null
    /**
     * Set from IS_FROM_CUSTOM_FIELDS. When true, setupFromIntent leaves the back button and back
     * presses alone for existing or email-verifying users.
     */
    private var fromCustomFields: Boolean = false
    /**
     * Set from is_login_with_email_otp. It selects the name-and-email sign-up form and the
     * 5-character email code checks, and after a token arrives it leads to
     * LiveSessionsLandingPageActivity.
     */
    private var fromLiveSession: Boolean = false
    /**
     * Set from IS_LOGIN_PHONE. requestLoginPhoneOtp sends it as the third SendOtpPhone argument,
     * and in submitLogin it routes a complete code to sendEmailLogin.
     */
    private var isBypassAuth: Boolean = false
    private var isOtpFlow: Boolean = false
    /**
     * Set from is_from_login_page. When true, the live-session redirects that follow a token
     * answer are skipped.
     */
    private var fromLoginPage: Boolean = false
    /**
     * Set from the IS_VERIFY_EMAIL extra. When true, the screen shows an email field and requests
     * an email code instead of asking for a phone number.
     */
    private var hasPassword = false
    private var isOtpComplete = false
    /**
     * Set from IS_VERIFY_PHONE, and set to true by emailSignUpState when a unique account in
     * country "IN" still needs its phone verified. After a phone code it decides between logging
     * in and updating the profile.
     */
    private var isExistingUser = false
    /**
     * Sent with every SendOtpPhone and SendOtpPhoneV2 request. Resend taps set it to true and
     * startResendTimer sets it back to false.
     */
    private var resendPending = false
    /**
     * Set from PRIMARY_FIELD_VERIFICATION, or set to "phone" by submitLogin before it requests a
     * phone code. "phone" and "email" pick the code-entry layouts and branches; any other value,
     * or null, falls through to the other screens.
     */
    private var loginMode: String? = null
    /**
     * Set from the IS_POST_PAYMENT extra. Together with isNewLogin it sends continue taps to
     * handleLoginAction and selects the captcha layouts.
     */
    private var isCaptchaEnabled: Boolean = false
    /**
     * Tab name from GO_TO_TAB, handed to HomeActivity. When it is null or empty, a landing tab is
     * chosen from the session settings instead.
     */
    private var goToTab: String? = null
    /**
     * Set from COURSE_WEB_URL. When non-null, a successful tokenState2 opens the course landing
     * page with it.
     */
    private var courseWebUrl: String? = null
    /**
     * The number the code is sent to. It starts from MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW and is
     * later overwritten from the picker and field or from a login answer. Most requests fall back
     * to picker code plus field when it is null.
     */
    private var phoneNumber: String? = null
    private var hasOtpView: Boolean = false
    /**
     * Set once in onCreate from the session's checkout login flag, before setupFromIntent reads
     * it. When true, codes are 4 digits and continue taps go to handleLoginAction, submitForm or
     * the email-code pair rather than to submitLogin.
     */
    private var isNewLogin: Boolean = false
    /**
     * Set from the IS_SIGN_UP extra. It selects the sign-up variants (credentials sent with the
     * phone code, SignUp, SignUpV2) over plain login.
     */
    private var isGoogleOneTap: Boolean = false
    /**
     * Set from IS_SOCIAL_LOGIN. Once a phone is verified, the profile is updated, and sessions are
     * saved with the "google" mode.
     */
    private var isGoogleSignIn: Boolean = false
    /**
     * True while the user still has to verify a phone. It is set by setupFromIntent branches or
     * from userJson's phoneOTPLoginUnverified key. In submitLogin it routes codes to
     * UpdateProfile, and in handleVerifyResponse it replaces the OTP login with push-token
     * registration.
     */
    private var isNewUserFlow: Boolean = false
    private var isDone: Boolean = false
    private var userEmail: String? = null
    /**
     * Set from UPDATE_EMAIL, or from a token answer that reports dummyEmail. submitForm then saves
     * the typed email instead of sending a code, and progressState returns early.
     */
    private var isDummyEmail = false
    /**
     * Set from IS_SINGLE_CLICK_CHECKOUT. It copies the PHONE_NUMBER extra into userJson, leaves
     * the phone field empty, and adds the "signedIn" argument to email code checks.
     */
    private var isEmailOtpFlow = false
    /**
     * Combined into isNewLogin in onCreate; while it is false, isNewLogin stays as the session
     * reports it.
     */
    private var forcePhoneOff = false
    /**
     * Set from SIGN_UP_FIELD_REQUIRED. It is read through canChangeEmail and by the captcha resend
     * branch of onResendClicked.
     */
    private var isEmailChangeAllowed = false
    /**
     * Set from EDIT_PHONE. It is the last new-login case in setupFromIntent and leads to the phone
     * code step.
     */
    private var editPhone = false
    private var bookEntityFlag = false

    /**
     * Inflated in onCreate; any access before that, including through getBinding, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: EmailPhoneLoginBinding
    /**
     * Set by the skip link so that onBackPressed sends no back analytics event for that exit.
     */
    private var isBackHandled: Boolean = false
    private var isEmailVerified: Boolean = false

    /**
     * Log tag used by the debug lines below.
     */
    private val tag: String = "EmailPhoneNumberActivit"

    /**
     * Activity-scoped view model from viewModels(), kept across configuration changes. Every
     * request in this screen goes through its handleViewEvent.
     */
    override val viewModel: OnBoardingViewModel by viewModels()

    /**
     * Set from SHOW_NAME_FIELD and true when the extra is absent. It shows the name field, makes
     * sendEmailSignup require a name, and picks "signup" over "signin".
     */
    private var isFirstLaunch: Boolean = true

    /**
     * Receives the SMS consent broadcast. It is registered in onStart and unregistered in onStop,
     * so it only listens while the screen is started.
     */
    private var smsReceiver = SmsBroadcastReceiver()

    private val mutableInput = MutableStateFlow("")
    private val inputState: StateFlow<String> = mutableInput.asStateFlow()

    /**
     * Accumulates the user's email, password, phone, otp, name and sign-up params across steps. It
     * is replaced by the USER_OBJ extra when present and is sent as a JSON string in profile,
     * sign-up and code requests.
     */
    private var userJson: JSONObject = JSONObject()

    /**
     * Number of code boxes: 5 by default and 4 once onCreate sees isNewLogin. It sizes the boxes
     * and is the length requested when submitLogin asks for an email code.
     */
    private var otpLength = 5
    private var pendingName: String? = null
    private var autoFieldFilled: Boolean = false
    /**
     * Set from UPDATE_PROFILE. When true, a verified phone code is sent as UpdateProfile with
     * phone and otp (plus completeSignup when canChangeEmail is false) instead of as a login
     * check.
     */
    private var isEmailOtpFlow2 = false
    private var resendInProgress = false
    /**
     * The IS_CART_READY extra as text; only the exact value "true" sends a successful token answer
     * on to BillingDetailsActivity.
     */
    private var billingRequired: String? = null
    /**
     * When true, onBackPressed returns without leaving, except for isNewLogin, which finishes
     * before this flag is checked.
     */
    private var isOptional = false
    private val coroutineScope = MainScope()
    private var otpTimer: CountDownTimer? = null
    /**
     * Set when a login answer leaves the phone unverified. tokenState2 then tracks an "email"
     * event, and loginState saves a password session when a number is known.
     */
    private var isEmailSelected = false
    private var isPhoneSelected = false
    private var hasMultipleAccounts = false
    private var showOtpSentToast = false
    /**
     * Read in onCreate from the org's primaryFieldPhone string, compared with "true" ignoring
     * case. It gates the primary-phone Google login and the final logged-in branch of
     * progressState.
     */
    private var isPrimaryFieldPhone = false
    /**
     * Set once the login answer is saved while the phone is still unverified. A later unique
     * verification then registers the push token and sends Cancel instead of logging in again.
     */
    private var isAlreadyLoggedIn = false
    /**
     * Set when the phone code follows an email step in the captcha flow, or after a login with an
     * unverified phone. A verified code then updates the profile, and progressState treats the
     * user as logged in.
     */
    private var isPhoneOtpFlow = false
    /**
     * Set when a token answer reports signUp false. It is passed to CustomFieldsActivity and is
     * cleared in the session once the country's sign-up fields are complete.
     */
    private var isSignUpFieldRequired = false

    /**
     * Created as a property initialiser because registerForActivityResult must be called before
     * the activity is started. It opens the SMS consent screen and hands the result to
     * handleSmsConsentResult.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            handleSmsConsentResult(result)
        }

    /**
     * Stores the typed email in userJson first, so later steps that read userJson see it, then
     * asks for an OTP login of the number with that email. submitLogin uses this once
     * isOtpComplete is set.
     */
    private fun sendOtpLogin(value: String, email: String) {
        userJson.put("email", email)
        viewModel.handleViewEvent(AuthRequest.LoginPhone("otp", value, email))
    }

    /**
     * Called from every onStart and paired with unregisterReceiver in onStop. The listener
     * launches the consent intent carried by the broadcast; timeouts are ignored, so the user
     * simply types the code.
     */
    private fun registerSmsReceiver() {
        smsReceiver.listener = object : SmsBroadcastReceiver.SmsListener {
            override fun onSmsReceived(intent: Intent) {
                resultLauncher.launch(intent)
            }

            override fun onTimeout() {}
        }

        // The Play services broadcast action that carries the SMS consent intent.
        val filter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // The SmsRetriever send permission limits senders to those holding it, and the receiver is
        // exported so broadcasts from Play services can reach it.
        ContextCompat.registerReceiver(
            this, smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
        )
        // Consent is started only after the receiver is registered, so its broadcast has somewhere
        // to go.
        startSmsConsent()
    }

    /**
     * Throws NullPointerException on a null view. The soft keyboard is forced open only when the
     * view actually took focus.
     */
    private fun focusAndShowKeyboard(view: View?) {
        if (view!!.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun signupWithParams(type: String) {
        // source falls back to "other", and sourceId to null, when the launching intent lacks
        // them.
        val params = JSONObject()
        params.put("source", intent?.getStringExtra("source") ?: "other")
        params.put("sourceId", intent?.getStringExtra("sourceId"))
        // Stored in userJson so the userData string sent from either callback carries these
        // params.
        userJson.put("signupParams", params)

        // Signs up with the IP info when the lookup succeeds, without it otherwise
        IpInfoProvider.fetchIpInfo(object : IpInfoProvider.Listener {
            // Without IP info, the request goes straight out with userJson as userData and no
            // client IP.
            override fun onError(error: ErrorInfo?) {
                viewModel.handleViewEvent(
                    AuthRequest.SignUpWithEmailOtp(
                        userJson.getString("email").toString()
                            .replace(sessionUtility.countryCode + "-", ""),
                        type,
                        userJson.getString("fname").toString(),
                        userData = userJson.toString()
                    )
                )
            }

            // The IP info is stored in userJson before serialising, so userData includes it. A
            // missing "ip" key sends an empty client IP.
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

    /**
     * Resend variant: the third SendOtpPhone argument is true here, where requestPhoneCode sends
     * false.
     */
    private fun resendPhoneOtp(phone: String) {
        viewModel.handleViewEvent(AuthRequest.SendOtpPhone(phone, "YOUR_APP_ID", true, resendPending))
    }

    /**
     * Outside one-tap, only the number goes out. With one-tap, the stored email (stripped of the
     * country code prefix) and the password go with it; both keys must be present in userJson, or
     * getString throws.
     */
    private fun requestPhoneCode(phone: String) {
        if (!isGoogleOneTap) {
            viewModel.handleViewEvent(AuthRequest.SendOtpPhone(phone, "YOUR_APP_ID", false, resendPending))
        } else {
            val email = userJson.getString("email").replace(sessionUtility.countryCode + "-", "")
            val password = userJson.getString("password")
            viewModel.handleViewEvent(
                AuthRequest.SendOtpPhone(phone, "YOUR_APP_ID", false, resendPending, email, password)
            )
        }
    }

    /**
     * Unlike requestPhoneCode, missing email or password keys become empty strings here, so this
     * never throws on userJson. isBypassAuth fills the third argument.
     */
    private fun requestLoginPhoneOtp(phone: String, resend: Boolean) {
        val email = userJson.optString("email", "")
        val password = userJson.optString("password", "")
        viewModel.handleViewEvent(
            AuthRequest.SendOtpPhone(
                phone,
                "YOUR_APP_ID",
                isBypassAuth,
                resendPending,
                email!!.replace(sessionUtility.countryCode + "-", ""),
                password
            )
        )
    }

    /**
     * Sends the number with SendOtpPhoneV2 together with the stored email and no password;
     * userJson must hold "email".
     */
    private fun requestEmailOtp(phone: String) {
        viewModel.handleViewEvent(
            AuthRequest.SendOtpPhoneV2(
                phone,
                "YOUR_APP_ID",
                false,
                resendPending,
                userJson.getString("email").replace(sessionUtility.countryCode + "-", "")
            )
        )
    }

    /**
     * Same request as the one-tap branch of requestPhoneCode; userJson must hold both "email" and
     * "password".
     */
    private fun requestPhoneOtpWithCredentials(phone: String) {
        val email = userJson.getString("email").replace(sessionUtility.countryCode + "-", "")
        val password = userJson.getString("password")
        viewModel.handleViewEvent(
            AuthRequest.SendOtpPhone(phone, "YOUR_APP_ID", false, resendPending, email, password)
        )
    }

    /**
     * Sets the shared labels: the title gets the skip text, the button the next text, and the
     * email and password fields their hints.
     */
    private fun applyLabels() = with(binding) {
        titleText.text = applicationLevel.localize(StringRes.skip_for_now, "skip_for_now")
        continueButton.text = applicationLevel.localize(StringRes.next, "next")
        thirdInputLayout.hint = applicationLevel.localize(StringRes.password, "password")
        firstInputLayout.hint = applicationLevel.localize(StringRes.enter_email, "email")
    }

    private fun setupListeners() = with(binding) {
        // Clears any error on the email field as soon as its text changes.
        firstInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.firstInputLayout?.apply {
                    error = null
                    isErrorEnabled = false
                }
            }
        })
        // The click handlers live in the companion object and take the activity as an argument.
        backButton.setOnClickListener { onBackClicked(this@EmailPhoneLoginActivity, it) }
        continueButton.setOnClickListener { onNextClicked(this@EmailPhoneLoginActivity, it) }
        titleText.setOnClickListener { onSkipClicked(this@EmailPhoneLoginActivity, it) }
        subtitleText.setOnClickListener { onResendClicked(this@EmailPhoneLoginActivity, it) }
        // Filling every box submits at once through a simulated continue tap.
        otpView.setOtpCompletionListener { otp ->
            onOtpCompleted(
                this@EmailPhoneLoginActivity, otp
            )
        }
    }

    /**
     * Starts the 30-second resend countdown. While it runs, the subtitle shows the remaining time
     * in plain white text; when it ends, the subtitle turns into the bold resend link.
     * onResendClicked compares the subtitle with that exact resend text, so a resend is only
     * accepted once the countdown has finished.
     */
    private fun startResendTimer() {
        // Clears the resend flag, so requests built after this point are not marked as resends.
        resendPending = false
        binding.subtitleText.visibility = View.VISIBLE
        binding.subtitleText.typeface = Typeface.DEFAULT
        binding.subtitleText.setTextColor(getColor(ColorRes.white))

        // Any running countdown is cancelled first, so two timers never write to the subtitle.
        resendTimer?.cancel()
        // 30 000 ms in total, with a tick about every 1 000 ms.
        resendTimer = object : CountDownTimer(30000L, 1000L) {
            // Drops the timer reference and replaces the countdown with the bold, primary-coloured
            // resend link.
            override fun onFinish() {
                cancelOtpTimer()
                binding.subtitleText.text =
                    applicationLevel.localize(StringRes.resend_code, "resend_code")
                binding.subtitleText.typeface = Typeface.DEFAULT_BOLD
                binding.subtitleText.setTextColor(getColor(ColorRes.colorPrimary))
            }

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds, truncated: 29 400 ms left shows as 29.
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

    /**
     * Shows the account picker for a number linked to several emails. The composition is disposed
     * with the view tree's lifecycle, and choosing an email sends an OTP login for the number with
     * that email.
     */
    private fun renderComposeView(requirements: List<String>) {
        binding.composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ComposeLoginScaffold(
                    emails = requirements,
                    activity = this@EmailPhoneLoginActivity,
                    onEmailSelected = { newEmail ->
                        // The chosen account logs in by OTP on the verified number.
                        val phone = phoneNumber ?: (binding.countryCodePicker.selectedCountryCodeWithPlus.toString() + binding.codeInput.text.toString())
                        viewModel.handleViewEvent(AuthRequest.LoginPhoneV2("otp", phone = phone.trim(), email = newEmail))
                        val log = "EMAIL SCREEN SUBMIT CLICKED"
                        Log.d(log,newEmail)
                    }
                )
            }
        }
    }

    /**
     * Email and password form: hides the name field, phone card and code boxes, and puts the
     * forgot-password text into the subtitle, which onResendClicked can treat as a password reset
     * link.
     */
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

            // The EMAIL_ID value, if any, is prefilled; when isCaptchaEnabled it is also locked so
            // it cannot be edited.
            if (!pendingEmail.isNullOrEmpty()) {
                firstInput.setText(pendingEmail)
            }

            if (isCaptchaEnabled && !pendingEmail.isNullOrEmpty()) {
                firstInput.isEnabled = false
                firstInput.isClickable = false
            }
        }
    }

    /**
     * Hides the keyboard and swaps the scrolling form for the compose view before composing it.
     */
    private fun showComposeScreen(requirements: List<String>) {
        hideKeyboard(this)
        binding.apply {
            scrollView.visibility = View.GONE
            composeView.visibility = View.VISIBLE
        }
        renderComposeView(requirements)
    }

    /**
     * Asks for confirmation first. On OK with a network connection, it requests a reset for the
     * org id, a dash and the trimmed email; the answer comes back as resetPasswordState. Without a
     * connection, only a toast is shown.
     */
    private fun sendPasswordReset() {
        MaterialAlertDialogBuilder(this)
            .setTitle(applicationLevel.m(StringRes.reset_password, "reset_password"))
            .setMessage(applicationLevel.m(StringRes.resetpasswordconfmsg, "resetpasswordconfmsg"))
            .setCancelable(true)
            .setPositiveButton(applicationLevel.m(StringRes.ok, "ok")) { _, _ ->
                if (AppUtility.isNetworkConnected(this)) {
                    viewModel.handleViewEvent(AuthRequest.ResetPassword(sessionUtility.getOrgId() + "-" + binding.firstInput.text.toString().trim()))
                } else {
                    showLongToast(applicationLevel.m(StringRes.no_internet_connection2, "no_internet_connection2"))
                }
            }
            .show()
    }

    /**
     * True only when the intent allows changes and the session setting is not enabled. Callers
     * send true to CustomFieldsActivity, and false marks the profile update with completeSignup.
     */
    private fun canChangeEmail(): Boolean {
        return isEmailChangeAllowed && !AppUtility.isSettingEnabled(this, sessionUtility.getSettingKey())
    }

    // Fills in the code from the SMS the user agreed to share.
    private fun handleSmsConsentResult(result: ActivityResult) {
        // Any result other than RESULT_OK, such as a refusal, leaves the boxes untouched, as does
        // a result without a message.
        if (result.resultCode == RESULT_OK) {
            val message = result.data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
            if (message != null) {
                autofillOtp(message)
            }
        }
    }

    /**
     * A null sender accepts a consent message from any number. Both outcomes are ignored, so a
     * failed start only means there is no autofill.
     */
    private fun startSmsConsent() {
        val client: SmsRetrieverClient = SmsRetriever.getClient(this)
        client.startSmsUserConsent(null)
            .addOnSuccessListener { }
            .addOnFailureListener { }
    }

    private fun submitEmailLogin() {
        if (!isEmailValid()) return
        if (!isPasswordValid()) return

        val email0 = binding.firstInput.text.toString().trim()
        var email = email0.replace(sessionUtility.getOrgId() + "-", "")
        var password = binding.thirdInput.text.toString().trim()
        // The password is kept in userJson for later steps that resend credentials.
        userJson.put("password", password)
        // Checked again after the prefix is stripped, so input that only looked valid with the
        // prefix is rejected here.
        if (!AppUtility.isValidEmail(email)) {
            binding.firstInputLayout.error = applicationLevel.m(StringRes.valid_email_id_alert, "valid_email_id_alert")
            focusAndShowKeyboard(binding.firstInput)
        }
        else if (AppUtility.isNetworkConnected(applicationContext)) {
            hideKeyboard(this)
            // indexOf > 0 requires at least one character before the '@'; input without one is
            // sent exactly as typed.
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

    /**
     * Also called from onDestroy and from onFinish. Nulling the reference lets the next
     * startResendTimer begin from a clean state.
     */
    private fun cancelOtpTimer() {
        resendTimer?.cancel()
        resendTimer = null
    }

    /**
     * Checks the trimmed email. On success it clears the field error; on failure it sets the error
     * but leaves focus where it is.
     */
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

    /**
     * Only an empty trimmed name fails; a valid name does not clear an error set earlier.
     */
    private fun isNameValid(): Boolean {
        val name = binding.secondInput.text.toString().trim()
        if (name.isEmpty()) {
            binding.secondInputLayout.error = applicationLevel.m(StringRes.valid_name_alert, "valid_name_alert")
            focusAndShowKeyboard(binding.secondInput)
            return false
        }
        return true
    }

    /**
     * Builds a new local JSON with the org-prefixed email, the trimmed name and the sign-up
     * params, leaving the activity's userJson unchanged, then signs up through an IP lookup.
     * fieldInput is "signup" or "signin" and becomes the request type.
     */
    private fun sendEmailSignup(fieldInput: String) {
        // The name is required only while the name field is shown.
        if (isFirstLaunch && !isNameValid()) return
        if (!isEmailValid()) return

        val userJson = JSONObject()
        userJson.put("email", "${sessionUtility.getOrgId()}-${binding.firstInput.text.toString().trim()}")
        userJson.put("fname", binding.secondInput.text.toString().trim())
        val signupParams = JSONObject()
        val source = this@EmailPhoneLoginActivity.intent?.getStringExtra("source") ?: "other"
        signupParams.put("source", source)
        val sourceId = this@EmailPhoneLoginActivity.intent?.getStringExtra("sourceId")
        signupParams.put("sourceId", sourceId)
        userJson.put("signupParams", signupParams)

        // The signup request is sent from the IP lookup callbacks, with the IP when the lookup
        // succeeds and without it when it fails.
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            // Only the "ip" value is passed on, as an empty string when it is missing.
            override fun onSuccess3(result: JSONObject) {
                val countryCode = result.optString("country")
                val countryRegion = result.optString("region")
                sendSignupIntent(fieldInput, result.optString("ip", ""), userJson, userJson.getString("email"), userJson.getString("fname"))
            }

            override fun onError(error: ErrorInfo?) {
                viewModel.handleViewEvent(
                    AuthRequest.SignUpWithEmailOtp(
                        userJson.getString("email"),
                        fieldInput,
                        userJson.getString("fname"),
                        userData = userJson.toString()
                    )
                )
            }
        })
    }

    /**
     * Empty after trimming fails: the error is set, the field focused, and the error icon removed.
     */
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



    /**
     * Requests a code for a number; a null or empty argument is replaced by the picker code plus
     * the trimmed field.
     */
    private fun submitPhone(number: String?) {
        val number = if (number.isNullOrEmpty()) {
            binding.countryCodePicker.selectedCountryCodeWithPlus + binding.codeInput.text.toString().trim()
        } else {
            number
        }

        if (number.isNullOrEmpty()) {
            showLongToast(applicationLevel.m(StringRes.please_enter_your_mobile_number, "please_enter_your_mobile_number"))
            return
        }

        // Fewer than 5 characters fails; picker code "+1" with an empty field gives "+1", length
        // 2.
        if (number.length < 5) {
            showLongToast(applicationLevel.m(StringRes.please_enter_a_valid_mobile_number, "please_enter_a_valid_mobile_number"))
            return
        }

        // For one-tap, numbers starting with +91 get a phone code and any other number signs up
        // directly; in every other case a login code is requested.
        if(hasOtpView && isGoogleOneTap) {
            userJson.put("phone", number)

            if (number.startsWith("+91")) requestPhoneCode(number)
            else {
                signupWithParams("signup")
            }
        }
        else requestLoginPhoneOtp(number, isExistingUser)
    }

    /**
     * New-login email code check: anything other than exactly 4 characters is rejected before
     * VerifyOtpEmail, matching the 4 boxes onCreate sets for isNewLogin.
     */
    private fun submitOtp() {
        if (binding.otpView.text?.length != 4) {
            showLongToast(applicationLevel.m(StringRes.invalid_otp, "invalid_otp"))
            return
        }
        val otp = binding.otpView.text.toString()
        viewModel.handleViewEvent(AuthRequest.VerifyOtpEmail(code = otp))
    }

    /**
     * Sends SignUpWithEmailOtp. The first argument goes out as the type, the second as the client
     * IP, the fourth as the email and the last as the name. A null userInfo is sent as the text
     * "null".
     */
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
                type = parentOrganizationId,
                name = countryCode,
                clientIP = region,
                userData = userInfo.toString(),
            )
        )
    }

    /**
     * Code check through VerifyOtpForEmailSignUp. Callers pass either an email or a phone number
     * as the first argument, and it is trimmed.
     */
    private fun sendEmailLogin(email: String, otp: String) {
        viewModel.handleViewEvent(
            AuthRequest.VerifyOtpForEmailSignUp(
                email = email.trim(),
                code = otp
            )
        )
    }

    /**
     * Continue handler for when isNewLogin is false. The branches run in a fixed order and each
     * returns: phone entry for Google or new email users, then loginMode "phone", then "email",
     * then a code for a known number, then email login, then email-code users, and finally phone
     * number entry or the code. The first match wins, so a loginMode takes precedence over
     * emailLogin.
     */
    private fun submitLogin() {

        if (hasOtpView) {

            // Phone entry step: the code boxes are still hidden, and the user is a Google user or
            // a new email user.
            if (binding.otpView.visibility == View.GONE &&
                (isGoogleSignIn ||
                        (emailLogin && isNewUserFlow))
            ) {

                val phone = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text
                // Non-email users have no password, so an empty one is stored for later requests.
                if (!emailLogin) {
                    userJson.put("password", "")
                }
                // Numbers shorter than 5 characters are not stored; the checks below reject them.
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

                // +91 numbers need exactly 10 digits in the field, so "98765" fails with 5.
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

                // New or one-tap users with a +91 code get a phone code. Others skip the phone
                // code and either sign up (one-tap) or update the profile.
                if (isNewUserFlow || isGoogleOneTap) {

                    if (binding.countryCodePicker
                            .selectedCountryCodeWithPlus
                            .toString()
                            .startsWith("+91")
                    ) {

                        // INDIA FLOW → VERIFY PHONE

                        loginMode = "phone"

                        // The phone key is present here, because shorter numbers already returned
                        // above.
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
                // Returns even when no request was sent, so the later branches never see this
                // phone entry step.
                return
            }
        }
        // ================= PHONE =================
        if (loginMode == "phone") {

            // Phone codes need at least 4 characters.
            if (validateOtpInput("phone")) {

                // New users outside one-tap, or in the single-click checkout flow, update the
                // existing profile with the code; everyone else signs up with it.
                if (isNewUserFlow && ((isGoogleOneTap).not() || isEmailOtpFlow)) {

                    if (!isEmailOtpFlow) {

                        val phone = binding.countryCodePicker.selectedCountryCodeWithPlus +
                                binding.codeInput.text.toString().trim()

                        if (phone.length >= 5) {
                            userJson.put("phone", phone)
                        }
                    }

                    // The code is trimmed here but sent as typed in the sign-up branch.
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

            // Email codes need at least 5 characters.
            if (validateOtpInput("email")) {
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

                    // Strips the email prefix and writes the result back, so the userData string
                    // sent next carries the bare email.
                    val email = userJson
                        .getString("email")
                        .toString()
                        .replace(
                            sessionUtility.getEmailPrefix() + "-",
                            ""
                        )

                    userJson.put("email", email)
                    // Single-click checkout adds "signedIn" as the fourth argument.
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

            // Known number: a code is checked only when the boxes are shown, no resend is running,
            // and at least 4 characters were typed.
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
        // Email and password login.
        if (emailLogin) {
            submitEmailLogin()
            return
        }
        // Users with no bypass, no existing account and no known number get an email code.
        if (!isExistingUser &&
            !isBypassAuth &&
            phoneNumber.isNullOrEmpty()
        ) {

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
                    // With the boxes hidden, a valid email gets a code of otpLength digits.
                    if (!isEmailValid()){

                        return
                    }
                    requestResendOtp(
                        binding.firstInput.text.toString().trim(), otpLength
                    )
                }
                return
            }

            // Live-session sign-up. With the boxes shown, the code must be exactly 5 characters:
            // "1234" shows invalid, while "12345" is checked against the typed email. With the
            // boxes hidden, or during a resend, a signup or signin code is requested.
            if (fromLiveSession) {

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

                            if (binding.otpView.text?.length == 5) {
                                viewModel.handleViewEvent(
                                    AuthRequest.VerifyOtpForEmailSignUp(
                                        binding.firstInput.text.toString(),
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

                // isFirstLaunch picks "signup" while the name field is shown.
                sendEmailSignup(
                    if (isFirstLaunch) "signup" else "signin"
                )
            }
            // Email-code users outside these two cases get no request.
            return
        }

        // Until isOtpComplete, a resend, or a phone step without a known number, requests a code
        // again and clears resendInProgress.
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
           // Once isOtpComplete, a valid email and a number (the known one, or picker plus field)
           // are sent as an OTP login.
           if (!isEmailValid()){
               return
           }
            val phone =
                if (!phoneNumber.isNullOrEmpty())
                    phoneNumber!!
                else
                    binding.countryCodePicker.selectedCountryCodeWithPlus +
                            binding.codeInput.text

            sendOtpLogin(
                phone,
                binding.firstInput.text.toString().trim()
            )
            return
        }

        // Code step: an empty code, or one under 4 characters, shows a toast; otherwise one of
        // three requests is chosen below.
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

            // Bypass users, or users with a known number, check the code through sendEmailLogin
            // with that number.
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

                // Existing users outside the Google flows update the profile with the phone and
                // the trimmed code.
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

                // Everyone else signs up with the code as typed.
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

                // Only Google or one-tap users can be existing users here, since other existing
                // users took the branch above.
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

        // Phone code check with the trimmed number, the code, and the token text passed by the
        // caller ("login" or "signup").
        viewModel.handleViewEvent(
            AuthRequest.VerifyOtpPhoneV2(
                phone.trim(),
                "YOUR_APP_ID",
                otp,
                token
            )
        )
    }
    /**
     * Continue handler for new-login with captcha. Live-session existing users either send their
     * number (card shown) or, with the boxes shown, finish the profile verification. Other
     * live-session users check a 5-character email code or request one. Everyone else checks a
     * phone code or logs in by email and password.
     */
    private fun handleLoginAction() {

        if (fromLiveSession &&
            binding.cardView.visibility == View.VISIBLE &&
            isExistingUser
        ) {

            // The number is kept untrimmed in phoneNumber, so later steps address the code to it.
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
            // With the boxes shown, only UPDATE_PROFILE users get a request; for everyone else the
            // tap ends here.
            if (validateOtpInput("phone")) {

                // EMAIL OTP FLOW
                if (isEmailOtpFlow2) {

                    userJson.put("phone", phoneNumber)

                    userJson.put(
                        "otp",
                        binding.otpView.text.toString()
                    )
                    // completeSignup is added only when the email cannot be changed afterwards.
                    if(!canChangeEmail())userJson.put("completeSignup", true)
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

            // During a resend, the code checks are skipped and a new code is requested through
            // sendEmailSignup.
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
                        // Only exactly 5 characters are sent; shorter input was rejected above, so
                        // this turns away longer input.
                        if (binding.otpView.text?.length == 5) {
                            viewModel.handleViewEvent(
                                AuthRequest.VerifyOtpForEmailSignUp(
                                    binding.firstInput.text.toString(),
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

        // Outside a live session, the boxes hold a phone code; otherwise the email and password
        // form is in use.
        if (binding.otpView.visibility == View.VISIBLE) {
            if (validateOtpInput("phone")) {
                // EMAIL OTP FLOW
                if (isEmailOtpFlow2) {

                    userJson.put("phone", phoneNumber)

                    userJson.put(
                        "otp",
                        binding.otpView.text.toString()
                    )
                    if(!canChangeEmail())userJson.put("completeSignup", true)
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

        } else if (binding.firstInput.visibility == View.VISIBLE) {

            // The typed email gets the session email prefix and a dash.
            val email =
                sessionUtility.getEmailPrefix() + "-" +
                        binding.firstInput.text
                        ?: userJson.optString("email", "").toString()

            viewModel.handleViewEvent(
                AuthRequest.Login(
                    email,
                    binding.thirdInput.text.toString()
                )
            )
        }
    }

    // ---------------- Arguments ----------------

    private fun setupFromIntent() {
        // Reads the launching intent into the flags above and picks the first screen; several
        // scenarios return early. isNewLogin must already be set, as onCreate does before calling
        // this. The keyboard stays hidden until a step asks for it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // ---------- Country Initialization ----------
        val savedCountry = sessionUtility.getCountryNameCode()
        // The saved country, when there is one, becomes the picker default; new-login flows then
        // lock the picker.
        savedCountry?.let {
            binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(it)
        }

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
        // A "phone" or "email" value here selects the code-entry layout further down.
        loginMode = intent.getStringExtra("PRIMARY_FIELD_VERIFICATION")
        isEmailOtpFlow = intent.getBooleanExtra("IS_SINGLE_CLICK_CHECKOUT", false)

        intent.getStringExtra("PHONE_NUMBER")?.let { lastInput = it }
        isGoogleSignIn = intent.getBooleanExtra("IS_SOCIAL_LOGIN", false)

        // ---------- User JSON ----------
        intent.getStringExtra("USER_OBJ")?.let {
            // The serialised user replaces the empty default; malformed JSON throws JSONException.
            userJson = JSONObject(it)
        }

        if (isEmailOtpFlow) {
            lastInput?.let {
                // Only numbers of 5 or more characters are copied in.
                if (it.length >= 5) userJson!!.put("phone", it)
            }
        }

        // ---------- Additional Flags ----------
        fromLiveSession = intent.getBooleanExtra("is_login_with_email_otp", false)
        // Defaults to true, so the name field shows unless the intent turns it off.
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

        if (isNewLogin) {
            // Email-verifying new-login users cannot edit their email.
            if (hasPassword) binding.firstInput.isEnabled = false
        }

        // ==================== SCENARIO: New login with Captcha ====================
        if (isNewLogin && isCaptchaEnabled && fromLiveSession) {
            // Captcha live-session sign-up: the name field follows isFirstLaunch, and the email is
            // prefilled unless it is missing or contains "null".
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
                footerText.text = applicationLevel.getLabel(StringRes.enter_details, "enter_details")
                subtitleText.visibility = View.GONE
                firstInputLayout.visibility = View.VISIBLE
                thirdInputLayout.visibility = View.GONE
                cardView.visibility = View.GONE
                titleText.visibility = View.GONE
                otpView.visibility = View.GONE
                otpView.visibility = View.GONE
                // The boxes are sized for otpLength but stay hidden until a code is sent.
                otpView.itemCount = otpLength
                otpView.itemWidth = 55.dpToPx()
                otpView.itemSpacing = 12.dpToPx()
            }

            // Returning here skips the COURSE_WEB_URL, IS_CART_READY and GO_TO_TAB reads below, so
            // those fields keep their defaults on this path. The same holds for every early return
            // before the Extra Intent Handling section.
            return
        }

        // ==================== SCENARIO: Captcha Enabled ====================
        if (isNewLogin && !hasPassword && isCaptchaEnabled) {
            // Captcha without email verification: email logins outside one-tap get the email form,
            // and everyone else gets the phone code view.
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
                // These checks run in order, and the first match returns. One-tap Google users
                // enter a phone; one-tap without Google gets the code view as a new user;
                // dummy-email users enter an email; email logins get the form; non-Google users
                // without an account get the code view; Google users without an account enter a
                // phone, as do existing Google users who may change their email; EDIT_PHONE gets
                // the code view. If nothing matches, control falls through to the rest.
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

            // Only Google sign-in users reach this without an account, since non-Google users
            // without one returned above.
            if (!isGoogleOneTap && !isExistingUser) {
                showPhoneInputView()
                return
            }

            // Only existing users reach this, since users without an account returned above.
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
        // Read unconditionally; a missing extra leaves it null.
        billingRequired = intent.getStringExtra("IS_CART_READY")

        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB")
        }

        if (intent.hasExtra("BOOK_ENTITY_FLAG")) {
            bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false)
        }

        // A stored phoneOTPLoginUnverified flag overrides isNewUserFlow; getBoolean throws if the
        // value is not a boolean.
        if (userJson!!.has("phoneOTPLoginUnverified")) {
            isNewUserFlow = userJson!!.getBoolean("phoneOTPLoginUnverified")
        }

        // ---------- Phone Number Prefill ----------
        if (hasOtpView && (isNewUserFlow || isEmailOtpFlow)) {
            // Prefills the phone from userJson for new users or single-click checkout.
            val phone = userJson!!.optString("phone", "").toString()
            // An empty phone leaves the picker and the phone field untouched
            if (phone.isNotEmpty() && phone.contains("+91")) {
                binding.countryCodePicker.setCountryForPhoneCode(91)
                // +91 numbers are split: "+919876543210" sets picker code 91 and field
                // "9876543210".
                val finalPhoneNumber = phone.replace("+91", "")
                binding.codeInput.setText(finalPhoneNumber)
            } else if (phone.isNotEmpty()) {
                val countryCode = AppUtility.getCountryDialCode(this, phone)
                // Other numbers take their dial code from AppUtility with the plus removed, so
                // "+44" becomes 44. A null dial code throws, as does a non-numeric one.
                binding.countryCodePicker.setCountryForPhoneCode(countryCode!!.replace("+", "").toString().toInt())
                // The field gets the number as AppUtils formats it for its dial code.
                val finalPhoneNumber = formatPhoneNumber(phone)
                binding.codeInput.setText(finalPhoneNumber)
            }
        }

        // ---------- Login Mode UI Setup ----------
        if (loginMode != null && loginMode == "phone") {
            // Phone code entry: every input form is hidden, and the boxes show for userJson's
            // phone, which must be present.
            binding.apply {
                cardView.visibility = View.GONE
                subtitleText.visibility = View.GONE
                firstInputLayout.visibility = View.GONE
                secondInputLayout.visibility = View.GONE
                thirdInputLayout.visibility = View.GONE
            }
            showOtpView(userJson!!.getString("phone").toString())
        } else if (loginMode != null && loginMode == "email") {
            // Email code entry: the boxes are sized for otpLength, the countdown starts, and the
            // footer shows a masked "code sent" message for the stored email.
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

            startResendTimer()
            val email = userJson!!.getString("email").toString()
            val finalEmail = if (email.startsWith(sessionUtility.getEmailPrefix() + "-")) {
                email.replace(sessionUtility.getEmailPrefix() + "-", "")
            } else {
                email
            }

            binding.footerText.text = buildOtpSentMessage(finalEmail)
            binding.otpView.visibility = View.VISIBLE
            binding.otpView.requestFocus()
            binding.otpView.showKeyboard(this)
        } else if (phoneNumber != null) {
            // A number from the login OTP flow goes straight to its code boxes.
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
            // No code step is pending, so the screen is, in this order: the live-session form, the
            // email form, the email verification form, or the phone entry form.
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
                    footerText.text = applicationLevel.getLabel(StringRes.enter_details, "enter_details")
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
                    footerText.text = applicationLevel.getLabel(StringRes.verify_email_label, "verify_email_label")
                    // New-login users get the 4-digit variant of the remark, matching otpLength.
                    if (isNewLogin) {
                        subtitleText.text =
                            applicationLevel.getLabel(StringRes.verify_email_remark_4_digit, "verify_email_remark")
                    } else {
                        subtitleText.text = applicationLevel.getLabel(StringRes.verify_email_remark, "verify_email_remark")
                    }
                    firstInputLayout.visibility = View.VISIBLE
                    subtitleText.visibility = View.VISIBLE
                    thirdInputLayout.visibility = View.GONE
                    cardView.visibility = View.GONE
                    otpView.visibility = View.GONE
                    otpView.apply {
                        itemCount = otpLength
                        itemWidth = 50.dpToPx()
                        itemSpacing = 8.dpToPx()
                    }
                    firstInput.hint = applicationLevel.getLabel(StringRes.enter_email_id, "enter_email_id")
                    // Prefilled with the email already held in the session.
                    firstInput.setText(sessionUtility.getUserEmail())
                    // The title, which holds the skip text from applyLabels, appears only when
                    // email verification is not compulsory.
                    if (!sessionUtility.getBooleanSetting("userEmailVerifyCompulsory")) {
                        titleText.visibility = View.VISIBLE
                    }
                }
            } else {
                showPhoneInputView()
            }

            // ---------- Alternate Login Support ----------
            if (!fromLiveSession) {
                if (sessionUtility.getStringSetting("alternateLoginSupport").equals("true", ignoreCase = true)) {
                    // Shown as the email hint, for example "Email/<altLoginDispName>".
                    alternateLoginHint = applicationLevel.getLabel(StringRes.email, "email") + "/" +
                            sessionUtility.getStringSetting("altLoginDispName")
                    binding.firstInputLayout.hint = alternateLoginHint
                }

                // Outside custom fields, existing or email-verifying users cannot go back: the
                // back button is hidden, and isOptional makes back presses a no-op. Non-compulsory
                // email verification is the exception; there back presses still work, although the
                // button stays hidden.
                if (!fromCustomFields && (isExistingUser || hasPassword)) {
                    binding.backButton.visibility = View.INVISIBLE
                    isOptional = true
                    if (hasPassword && !sessionUtility.getBooleanSetting("userEmailVerifyCompulsory")) {
                        isOptional = false
                    }
                }

                // New-login users get the button back, and their back press finishes before
                // isOptional is checked.
                if (isNewLogin && (isExistingUser || hasPassword)) {
                    binding.backButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Continue handler for new-login without captcha or email verification. Dummy-email users save
     * their typed email. Otherwise the visible part decides: the phone card sends a code request,
     * the boxes check the code, and the email form logs in with LoginV2.
     */
    private fun submitForm() {
        if (isDummyEmail) {
            if (!isEmailValid()) return
            // Stored with the session user-name prefix; the session's dummy flag is cleared before
            // the user object is saved.
            userJson.put("email", "${sessionUtility.getUserNamePrefix()}-${binding.firstInput.text}")
            sessionUtility.setDummyEmail(false)
            sessionUtility.saveUserObject(userJson.toString())
            if (canChangeEmail()) {
                // USER_OBJ and SIGN_UP_FIELD_REQUIRED are put after the copied extras, so they
                // replace any values under those keys from the launching intent.
                startActivity(Intent(this, CustomFieldsActivity::class.java).putExtras(intent.extras
                        ?: Bundle()).putExtras(intent)
                    .putExtra("USER_OBJ", userJson.toString()).putExtra("SIGN_UP_FIELD_REQUIRED", isEmailChangeAllowed))
            } else {
                // Without an email change step, the profile update also completes the sign-up.
                userJson.put("completeSignup", true)
                viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.getUserId(), userJson.toString()))
            }
        } else {

            // One-tap users send the number with their stored email and password; others send it
            // with the email only.
            if (binding.cardView.visibility == View.VISIBLE && isGoogleOneTap) {
                Log.d(tag, "actionSubmitV2: coming in 1")
                phoneNumber = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text.toString()
                requestPhoneOtpWithCredentials(phoneNumber ?: "")
            } else if (binding.cardView.visibility == View.VISIBLE && !isGoogleOneTap) {
                phoneNumber = binding.countryCodePicker.selectedCountryCodeWithPlus +
                        binding.codeInput.text.toString()
                requestEmailOtp(phoneNumber ?: "")
            } else if (binding.otpView.visibility == View.VISIBLE) {
                Log.d(tag, "actionSubmitV2: coming in 3")
                if (validateOtpInput("phone")) {
                    // After at least 4 characters, UPDATE_PROFILE users finish through
                    // UpdateProfile; everyone else checks the code with the "signup" token for
                    // one-tap and "login" otherwise.
                    if (isEmailOtpFlow2) {
                        userJson.put("phone", phoneNumber)
                        userJson.put("otp", binding.otpView.text.toString())
                        if (!canChangeEmail()) {
                            userJson.put("completeSignup", true)
                        }
                        viewModel.handleViewEvent(
                            AuthRequest.UpdateProfile(
                                applicationLevel.getUserId(), userJson.toString()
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
                // Email form: the user-name prefix, a dash and the typed email go out with the
                // untrimmed password through LoginV2.
                var email =
                    (sessionUtility.getUserNamePrefix() + "-" + binding.firstInput.text).toString()
                email = email ?: userJson.optString("email", "").toString()
                val password = binding.thirdInput.text.toString()
                viewModel.handleViewEvent(
                    AuthRequest.LoginV2(email, password)
                )
            }
        }
    }

    /**
     * New-login email verification: a valid email gets a 4-digit email code, matching submitOtp's
     * length check.
     */
    private fun submitPhoneNumber() {
        if (!isEmailValid()) return
        val requiredEmail = binding.firstInput.text.toString().trim()
        requestResendOtp(requiredEmail, 4)
    }

    /**
     * Masks the email with EmailMasker and places it on a new line in the "code sent to" text.
     */
    private fun buildOtpSentMessage(email: String): String {
        val maskedEmail = EmailMasker.maskEmail(email)
        return applicationLevel.getSpString(
            StringRes.otp_sent_to_checkoutv2,
            "otp_sent_to",
            "\n" + maskedEmail.trim()
        )
    }

    /**
     * Puts the first run of four digits found anywhere in the SMS into the boxes, so "Code 4821
     * expires" gives "4821". A longer run gives its first four digits, and a message without a
     * match leaves the boxes as they are.
     */
    private fun autofillOtp(message: String) {
        val pattern = Pattern.compile("(|^)\\d{4}")
        val matcher = pattern.matcher(message)
        // if otp is present set text
        if (matcher.find()) {
            binding.otpView.setText(matcher.group(0))
        }
    }

    /**
     * Formats the number using the dial code AppUtils finds for it.
     */
    private fun formatPhoneNumber(phoneNumber: String): String {
        return AppUtils.getFormattedPhoneNumber(
            phoneNumber, AppUtils.getCountryDialCode(
                this, phoneNumber
            )
        )
    }

    /**
     * Acts on a verified phone in the new-login captcha flow. One-tap users go home, or to
     * CustomFieldsActivity when the country's sign-up fields are incomplete. Google users update
     * the profile. A unique account logs in by OTP, or registers the push token for a new user. A
     * non-unique answer with a pending email logs in with that email, and a null unique leaves the
     * screen as it is.
     */
    private fun handleVerifyResponse(verification: VerifyEmailPhone) {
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

            if (isGoogleSignIn) {
                userJson.put("phone", phoneNumber)
                viewModel.handleViewEvent(
                    AuthRequest.UpdateProfile(
                        applicationLevel.getUserId(),
                        userJson.toString()
                    )
                )
                return
            }
            if (verification.multipleUsers != null && verification.multipleUsers.size > 1 && !isCaptchaEnabled) {
                showComposeScreen(verification.multipleUsers)
                return
            }

            if (verification.unique != null && verification.unique) {
                if (!isNewUserFlow) {
                    val loginphone = phoneNumber ?: (binding.countryCodePicker.selectedCountryCodeWithPlus.toString() + binding.codeInput.text.toString())
                    viewModel.handleViewEvent(
                        AuthRequest.LoginPhoneV2(
                            "otp",
                            phone = loginphone.trim()
                        )
                    )
                } else {
                    // The push token is registered on the IO dispatcher, off the main thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        AppUtils.registerFcmToken(sessionUtility.getFcmToken())
                    }
                    viewModel.handleViewEvent(AuthRequest.Idle)
                }
                return
            }

            if (verification.unique != null && isCaptchaEnabled && !pendingEmail.isNullOrEmpty()) {
                val loginphone = phoneNumber ?: (binding.countryCodePicker.selectedCountryCodeWithPlus.toString() + binding.codeInput.text.toString())

                viewModel.handleViewEvent(
                    AuthRequest.LoginPhoneV2(
                        "otp",
                        phone = loginphone.trim(),
                        email = pendingEmail
                    )
                )
            }
        }
    }

    /**
     * Only that exact, case-sensitive message sends the user back to login; any other message is
     * shown as an error.
     */
    private fun handleError(message: String) {
        if (message.equals("Session expired, please login again", ignoreCase = false))
            navigateToLogin(message)
        else
            showError(this, message)
    }

    /**
     * Empty always fails. "phone" needs 4 or more characters and "email" 5 or more, so "1234"
     * passes as phone but fails as email. Any other type is only checked for emptiness.
     */
    private fun validateOtpInput(type: String): Boolean {
        if (binding.otpView.text.toString().isEmpty()) {
            showLongToast(applicationLevel.getLocalizedString(StringRes.please_enter_otp, "please_enter_otp"))
            return false
        }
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

    /**
     * Only clicks are blocked; code can still set a country.
     */
    private fun disableCountryPicker() {
        binding.countryCodePicker.isClickable = false
    }

    private fun navigateToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK together with NEW_TASK makes HomeActivity the only activity in the task,
        // opened on the LIBRARY tab.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("GO_TO_TAB", "LIBRARY")
        finish()
        startActivity(intent)
    }

    private fun navigateToLogin(message: String? = "") {
        val intent = Intent(this, LoginActivity::class.java)
            .putExtra("message", message)
        startActivity(intent)
        // finishAffinity also closes the activities below this one in the task.
        finishAffinity()
        return
    }

    /**
     * Email entry for dummy-email users. The password field is hidden when the session country
     * code is "IN" and shown otherwise.
     */
    private fun showEmailInputView() {
        binding.cardView.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.secondInput.visibility = View.GONE
        binding.firstInputLayout.visibility = View.VISIBLE
        binding.otpView.visibility = View.GONE
        if (sessionUtility.getCountryCode() == "IN") {
            binding.thirdInputLayout.visibility = View.GONE
        } else {
            binding.thirdInputLayout.visibility = View.VISIBLE
        }
        binding.titleText.text = applicationLevel.getLocalizedString(StringRes.enter_details, "enter_details")
        return
    }

    /**
     * Restarts the 30-second countdown, titles the screen with the number on a new line, logs an
     * otp-sent event, and swaps the phone card for the boxes. Every call restarts the countdown.
     */
    private fun showOtpView(requiredTo: String) {
        startResendTimer()
        binding.titleText.text = applicationLevel.getSpString(
            StringRes.otp_sent_to,
            "otp_sent_to", "\n" + requiredTo.trim()
        )
        AnalyticsTracker.logEvent(AnalyticsTracker.AnalyticsEvent.otpSent())
        binding.cardView.visibility = View.GONE
        binding.otpView.visibility = View.VISIBLE
    }

    private fun showPhoneOtpView() {
        binding.cardView.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.firstInputLayout.visibility = View.GONE
        binding.secondInputLayout.visibility = View.GONE
        binding.thirdInputLayout.visibility = View.GONE
        // With neither phoneNumber nor a stored phone, the title shows an empty number.
        showOtpView(phoneNumber ?: userJson.optString("phone", "").toString())
    }

    /**
     * Phone entry: the title depends on isExistingUser, and every other form is hidden. The
     * PHONE_NUMBER extra is preferred over phoneNumber; "+91" is removed, so "+919876543210" fills
     * "9876543210", while other numbers keep their code. Single-click checkout leaves the field
     * empty, and a CCP extra sets the picker country.
     */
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
        binding.cardView.visibility = View.VISIBLE
        if (fromLiveSession && isCaptchaEnabled && isNewLogin) {
            binding.secondInput.visibility = View.GONE
            binding.firstInputLayout.visibility = View.GONE
        }
        val phoneNumber = intent.getStringExtra("PHONE_NUMBER") ?: phoneNumber
        val formattedPhoneNumber = phoneNumber?.let {
            it.replace("+91", "", false)
        } ?: ""
        if (formattedPhoneNumber.isNotEmpty() && !isEmailOtpFlow)
            binding.codeInput.setText(formattedPhoneNumber)

        val ccpc = intent.getStringExtra("CCP")
        if (ccpc != null)
            binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(ccpc)
    }


    /**
     * Receives each new EmailPhoneLoginState and handles its sub-states in a fixed order: tokens,
     * logins, password reset, progress, the verification states, the raw answer, email sign-up and
     * the uuid states. In each one, Idle or Loading shows the progress bar, and Success or Error
     * hides it.
     */
    override fun renderState(state: Any?) {
        // Anything that is not an EmailPhoneLoginState, null included, throws here.
        val viewState = state as EmailPhoneLoginState
        with(viewState) {
            tokenState2?.let { userInfo ->
                when (userInfo) {
                    is TokenState.Idle -> binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    is TokenState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val jsonStr = userInfo.json
                        // A null parse result skips the whole block.
                        val userModel = Gson().fromJson(jsonStr, UserModel::class.java)
                        userModel?.let {
                            sessionUtility.setLoginToken(it.loginToken)
                            // Only new-login flows store the account email in the session.
                            if (isNewLogin)
                                sessionUtility.email2 = it.email
                            sessionUtility.setUserJson(jsonStr)
                            if (isEmailSelected)
                                AnalyticsTracker.trackEvent("email")
                            if (isPhoneSelected) {
                                AnalyticsTracker.trackEvent("phone_num")
                            }
                            // finish only schedules the close; the code below still runs and
                            // starts the next screen.
                            finish()
                            // Segment gets the user's traits and a sign-in event only when it is
                            // enabled.
                            if (applicationLevel.isSegmentEnabled()) {
                                Analytics.with(this@EmailPhoneLoginActivity).identify(
                                    applicationLevel.userId,
                                    Traits()
                                        .putEmail(sessionUtility.loggedInEmail)
                                        .putName(sessionUtility.getUserJsonString("fname"))
                                        .putPhone(sessionUtility.getUserJsonString("phone"))
                                        .putCreatedAt(
                                            AppUtils.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")
                                        ),
                                    null
                                )
                                Analytics.with(this@EmailPhoneLoginActivity).track(
                                    "user_sign_in", Properties()
                                        .putValue("userId", applicationLevel.userId)
                                        .putValue("createdAt", AppUtils.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"))
                                        .putValue("deviceCategory", sessionUtility.getStringPref("device_category"))
                                        .putValue("deviceType", "Android")
                                )
                            }
                            // Set/verify download path after successful login
                            val currentBasePath = sessionUtility.getDownloadedBooksBasePath("")
                            if (currentBasePath.isEmpty()) {
                                // No path stored yet: use the default download folder if it already holds downloads
                                var defaultBasePath = DownloadUtils.getDownloadDirectory(this@EmailPhoneLoginActivity)
                                // The folder is looked up under ".Download", so "/sdcard/Download"
                                // becomes "/sdcard/.Download"; replace changes every "Download" in
                                // the path.
                                if (!defaultBasePath.contains(".Download")) {
                                    defaultBasePath = defaultBasePath.replace("Download", ".Download")
                                }
                                // The per-user subfolder; only an existing one that holds
                                // downloads becomes the stored base path.
                                val folderPath = "$defaultBasePath/${applicationLevel.userId}"
                                val folder = File(folderPath)
                                if (folder.exists() && AppUtils.hasDownloadedFiles(folder)) {
                                    sessionUtility.setDownloadBasePath(defaultBasePath, "")
                                    sessionUtility.setNewDownloadPath()
                                }
                            } else {
                                // Path already stored: check the user's folder against the recorded download count
                                val downloadCount = DownloadUtils.getDownloadCount(sessionUtility)
                                var folderPath = sessionUtility.getDownloadedBooksBasePath("")
                                // The user id is appended only when the stored path does not
                                // already contain it.
                                if (!folderPath.contains(applicationLevel.userId)) {
                                    folderPath = sessionUtility.getDownloadedBooksBasePath("") + "/${applicationLevel.userId}"
                                }
                                val folder = File(folderPath)
                                if (folder.exists() && AppUtils.folderSize(folder) > downloadCount) {
                                    AppUtils.hasDownloadedFiles(folder)
                                }
                            }
                            // The next screen, first match wins: captcha live-session users not
                            // coming from the login page go home; other live-session users not
                            // from the login page go to the landing page; then the course page for
                            // a COURSE_WEB_URL, billing for IS_CART_READY "true", a plain finish
                            // for email login, and home otherwise.
                            if (fromLiveSession && !fromLoginPage && isCaptchaEnabled) {
                                val homeIntent = Intent(this@EmailPhoneLoginActivity, HomeActivity::class.java)
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                                // Without GO_TO_TAB, the tab is the landing tab when store or
                                // courses are on, "STORE" for a publisher store, and the default
                                // library tab otherwise.
                                if (goToTab.isNullOrEmpty()) {
                                    if (sessionUtility.isStoreOrCoursesEnabled()) {
                                        homeIntent.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(this@EmailPhoneLoginActivity))
                                    } else {
                                        if (sessionUtility.isPublisherStore) {
                                            homeIntent.putExtra("GO_TO_TAB", "STORE")
                                        } else {
                                            homeIntent.putExtra("GO_TO_TAB", AppUtils.getDefaultLibraryTab(this@EmailPhoneLoginActivity))
                                        }
                                    }
                                } else {
                                    homeIntent.putExtra("GO_TO_TAB", goToTab)
                                }
                                // The post-checkout user and bundle are cleared once the user is
                                // sent home.
                                sessionUtility.savePostCheckoutUser(null)
                                sessionUtility.savePostCheckoutBundle(null)
                                startActivity(homeIntent)
                                finish()
                            } else if (fromLiveSession && !fromLoginPage) {
                                // With an ORDER_ID extra, the landing page opens its bottom sheet
                                // for that order; without one, the page is asked to trigger
                                // registration.
                                val isOrderPlaced = intent.hasExtra("ORDER_ID")

                                val coursePageIntent = Intent(
                                    this@EmailPhoneLoginActivity,
                                    LiveSessionsLandingPageActivity::class.java
                                )
                                coursePageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                coursePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // The item shown is the sourceId extra.
                                coursePageIntent.putExtra("ITEM_ID", intent.getStringExtra("sourceId"))

                                if (isOrderPlaced) {
                                    coursePageIntent.putExtra("show_bottom_sheet", true);
                                    coursePageIntent.putExtra("ORDER_ID", intent.getStringExtra("ORDER_ID"))
                                } else {
                                    coursePageIntent.putExtra("trigger_registration", true);
                                }

                                startActivity(coursePageIntent)
                                finish()
                            } else if (courseWebUrl != null) {
                                val intent = AppUtils.getCourseLandingPageIntent(this@EmailPhoneLoginActivity)
                                intent.putExtra("COURSE_WEB_URL", courseWebUrl)
                                startActivity(intent)
                            } else if (billingRequired == "true") {
                                val bIntent = Intent(this@EmailPhoneLoginActivity, BillingDetailsActivity::class.java)
                                startActivity(bIntent)
                                finish()
                            } else if (emailLogin) {
                                // finish current activity
                                finish()
                            } else {
                                val homeIntent = Intent(this@EmailPhoneLoginActivity, HomeActivity::class.java)
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                                // ORDER_DETAILS copies every extra to the home intent; the
                                // launching intent must have extras, or !! throws.
                                if (goToTab.equals("ORDER_DETAILS")) {
                                    homeIntent.putExtras(intent.extras!!);
                                }
                                if (goToTab.isNullOrEmpty()) {
                                    if (sessionUtility.isStoreOrCoursesEnabled()) {
                                        homeIntent.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(this@EmailPhoneLoginActivity))
                                    } else {
                                        if (sessionUtility.isPublisherStore) {
                                            homeIntent.putExtra("GO_TO_TAB", "STORE")
                                        } else {
                                            homeIntent.putExtra("GO_TO_TAB", AppUtils.getDefaultLibraryTab(this@EmailPhoneLoginActivity))
                                        }
                                    }
                                } else {
                                    homeIntent.putExtra("GO_TO_TAB", goToTab)
                                }
                                // Only this branch marks the session as logged in.
                                sessionUtility.setLoggedIn(true)
                                startActivity(homeIntent)
                                finish()
                            }
                        }
                    }

                    is TokenState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                    }
                }
            }

            // Login answer: ids and tokens go to applicationLevel, then the session is saved in
            // the mode that matches how the user signed in.
            loginState?.let { outcome ->
                when (outcome) {
                    is ResultState.Loading -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is ResultState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val jsonStr = outcome.json
                        val loginModel = Gson().fromJson(jsonStr, LoginModel::class.java)
                        loginModel?.let {

                            applicationLevel.setId(it.id)
                            applicationLevel.setUserId(it.userId)
                            applicationLevel.setAuthToken(it.authToken)
                            applicationLevel.setMicroToken(it.microToken)
                            applicationLevel.setCommunityToken(it.communityToken)
                            AnalyticsTracker.trackLogin()
                            // Google sessions are saved in "google" mode, together with the
                            // downloadedCourses array text when present.
                            if (isGoogleSignIn) {
                                sessionUtility.userRegistrationMode = "google"
                                sessionUtility.saveGroupLoginSession(
                                    it.userEmail, "google", it.phone, "", it.userId, it.authToken)
                                sessionUtility.email2 = it.userEmail
                                val jsonObject = JSONObject(jsonStr)
                                if (jsonObject.has("downloadedCourses")) {
                                    val downloadedCoursesArray = jsonObject.getJSONArray("downloadedCourses")
                                    sessionUtility.setDownloadedCoursesCount(downloadedCoursesArray.toString())
                                }
                            } else if (!isGoogleOneTap && !phoneNumber.isNullOrEmpty() && isEmailSelected) {
                                // Email-selected users with a known number outside one-tap: the
                                // server's phone replaces phoneNumber, and the password field is
                                // saved with the session.
                                sessionUtility.email2 = it.userEmail
                                phoneNumber = it.phone
                                sessionUtility.saveLoginSession(it.userEmail, binding.thirdInput.text.toString(), it.phone, "", it.userId, it.authToken)
                            } else {
                                // All other logins are saved as "otp" sessions.
                                sessionUtility.saveGroupLoginSession(
                                    it.userEmail,
                                    "otp",
                                    it.phone,
                                    "",
                                    it.userId,
                                    it.authToken
                                )
                            }
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                        }
                    }

                    is ResultState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val errorCode = outcome.error.errorCode
                        val errorType = outcome.error.errorBody

                        // A 403 whose body has error code 100 and type "emailOtp" or "google"
                        // opens LoginActivity with is_suggest_login and that type, toasts the
                        // server message, and closes this screen; any other error goes through
                        // handleError.
                        if (errorCode == 403 && errorType != null && (errorType.errorCode == 100) && (errorType.type.equals("emailOtp") || errorType.type.equals(
                                "google"
                            ))
                        ) {
                            val loginIntent = Intent(this@EmailPhoneLoginActivity, LoginActivity::class.java)
                            loginIntent.putExtras(intent.extras ?: Bundle())
                            loginIntent.putExtra("is_suggest_login", true)
                            loginIntent.putExtra("suggest_type", outcome.error.errorBody?.type)
                            startActivity(loginIntent)
                            showShortToast(outcome.error.errorBody?.message)
                            finish()
                        } else {
                            handleError(outcome.error.message.toString())
                        }
                    }

                    else -> {}
                }
            }

            // Token answer after a code check. Dummy-email accounts stay logged out and enter an
            // email. Unfinished sign-ups whose country fields are incomplete go to
            // CustomFieldsActivity. New-login live-session users with isOtpComplete go to the
            // landing page. Everyone else goes home logged in.
            tokenState?.let { outcome ->
                when (outcome) {
                    is TokenState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is TokenState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE

                        val jsonStr = outcome.json
                        val userModel = Gson().fromJson(jsonStr, UserModel::class.java)
                        userModel?.let {
                            sessionUtility.setLoginToken(it.loginToken)
                            sessionUtility.setUserJson(jsonStr)
                            AnalyticsTracker.trackLogin()
                            sessionUtility.email2 = it.email
                            if (it.dummyEmail != null && it.dummyEmail) {
                                sessionUtility.setLoggedIn(false)
                                sessionUtility.setDummyEmail(true)
                                isDummyEmail = true
                                // signUp false also marks the sign-up fields as required.
                                if (it.signUp != null && !it.signUp) {
                                    isSignUpFieldRequired = true
                                    sessionUtility.signupFieldRequired = true
                                }
                                showEmailInputView()
                            } else if (it.signUp != null && !it.signUp && !AppUtils.checkSignupFieldsForCountry(
                                    this@EmailPhoneLoginActivity,
                                    sessionUtility.getUserCountryCode()
                                )
                            ) {
                                isSignUpFieldRequired = true
                                sessionUtility.signupFieldRequired = true
                                sessionUtility.setLoggedIn(false)
                                val intent = Intent(this@EmailPhoneLoginActivity, CustomFieldsActivity::class.java)
                                // The launching extras are copied first, so USER_OBJ and
                                // SIGN_UP_FIELD_REQUIRED override them.
                                startActivity(
                                    intent.putExtras(this@EmailPhoneLoginActivity.intent.extras ?: Bundle()).putExtras(getIntent())
                                        .putExtra("USER_OBJ", userJson.toString())
                                        .putExtra("SIGN_UP_FIELD_REQUIRED", isSignUpFieldRequired)
                                )
                            } else if (isNewLogin && fromLiveSession && isOtpComplete) {
                                sessionUtility.setLoggedIn(true)

                                val isOrderPlaced = intent.hasExtra("ORDER_ID")

                                val coursePageIntent = Intent(
                                    this@EmailPhoneLoginActivity,
                                    LiveSessionsLandingPageActivity::class.java
                                )
                                coursePageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                coursePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                coursePageIntent.putExtra("ITEM_ID", intent.getStringExtra("sourceId"))

                                if (isOrderPlaced) {
                                    coursePageIntent.putExtra("show_bottom_sheet", true);
                                    coursePageIntent.putExtra("ORDER_ID", intent.getStringExtra("ORDER_ID"))
                                } else {
                                    coursePageIntent.putExtra("trigger_registration", true);
                                }

                                startActivity(coursePageIntent)
                                finish()
                            } else {
                                val homeIntent = Intent(this@EmailPhoneLoginActivity, HomeActivity::class.java)
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                                sessionUtility.setLoggedIn(true)
                                if (goToTab.isNullOrEmpty()) {
                                    if (sessionUtility.isStoreOrCoursesEnabled()) {
                                        homeIntent.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(this@EmailPhoneLoginActivity))
                                    } else {
                                        if (sessionUtility.isPublisherStore) {
                                            homeIntent.putExtra("GO_TO_TAB", "STORE")
                                        } else {
                                            homeIntent.putExtra("GO_TO_TAB", AppUtils.getDefaultLibraryTab(this@EmailPhoneLoginActivity))
                                        }
                                    }
                                } else {
                                    homeIntent.putExtra("GO_TO_TAB", goToTab)
                                }
                                sessionUtility.savePostCheckoutUser(null)
                                sessionUtility.savePostCheckoutBundle(null)
                                startActivity(homeIntent)
                                finish()
                            }
                        }
                    }

                    is TokenState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                    }
                }
            }

            // Email and password login answer: ids, tokens and a password session are saved. A
            // user in country "IN" with an unverified phone stays logged out and moves to the
            // phone code step; others register the push token and send Idle.
            loginState3?.let { outcome ->
                when (outcome) {
                    is ResultState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val jsonStr = outcome.json
                        val loginModel = Gson().fromJson(jsonStr, LoginModel::class.java)
                        loginModel?.let {
                            applicationLevel.setId(it.id)
                            applicationLevel.setUserId(it.userId)
                            applicationLevel.setAuthToken(it.authToken)
                            applicationLevel.setMicroToken(it.microToken)
                            applicationLevel.setCommunityToken(it.communityToken)
                            AnalyticsTracker.trackLogin()
                            sessionUtility.email2 = it.userEmail
                            sessionUtility.saveLoginSession(it.userEmail, binding.thirdInput.text.toString(), it.phone, "", it.userId, it.authToken)
                            if (it.phoneOTPLoginUnverified != null && it.phoneOTPLoginUnverified && sessionUtility.getUserCountryCode() == "IN") {
                                isPhoneOtpFlow = true
                                // phoneNumber is set before showPhoneOtpView, so the title and
                                // later code checks use the server's number.
                                phoneNumber = it.phone
                                showPhoneOtpView()
                                isEmailSelected = true
                                isAlreadyLoggedIn = true
                                sessionUtility.setLoggedIn(false)
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Idle)
                            }
                        }
                    }

                    is ResultState.Loading -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is ResultState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val errorCode = outcome.error.errorCode
                        val errorType = outcome.error.errorBody
                        // Unlike the other login answers, a 403 with error code 100 of type
                        // "emailOtp" or "google" only shows a toast and stays on this screen.
                        if (errorCode == 403 && errorType != null && errorType.errorCode == 100) {
                            if (errorType.type.equals("emailOtp") || errorType.type.equals(
                                    "google"
                                )
                            ) {
                                showShortToast(outcome.error.errorBody?.message)
                            } else {
                                handleError(outcome.error.message.toString())
                            }
                        } else {
                            handleError(outcome.error.message.toString())
                        }
                    }

                    else -> {

                    }
                }

            }

            // Second login answer. Primary-phone Google users get a "google" session; users who
            // are neither existing nor phone-selected get a password session when no number is
            // known; everyone else gets an "otp" session. An unverified phone leads to the code
            // step; otherwise Cancel is sent after the push token is queued.
            loginState2?.let { outcome ->
                when (outcome) {
                    is ResultState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val jsonStr = outcome.json
                        val loginModel = Gson().fromJson(jsonStr, LoginModel::class.java)
                        loginModel?.let {
                            applicationLevel.setId(it.id)
                            applicationLevel.setUserId(it.userId)
                            applicationLevel.setAuthToken(it.authToken)
                            applicationLevel.setMicroToken(it.microToken)
                            applicationLevel.setCommunityToken(it.communityToken)
                            AnalyticsTracker.trackLogin()
                            if (isPrimaryFieldPhone && isGoogleSignIn) {
                                sessionUtility.userRegistrationMode = "google"
                                sessionUtility.saveGroupLoginSession(
                                    it.userEmail, "google", it.phone, "", it.userId, it.authToken)
                                sessionUtility.email2 = it.userEmail
                                val jsonObject = JSONObject(jsonStr)
                                if (jsonObject.has("downloadedCourses")) {
                                    val downloadedCoursesArray = jsonObject.getJSONArray("downloadedCourses")
                                    sessionUtility.setDownloadedCoursesCount(downloadedCoursesArray.toString())
                                }
                            } else {
                                sessionUtility.email2 = it.userEmail
                                if (!isExistingUser && !isPhoneSelected) {
                                    if (phoneNumber.isNullOrEmpty()) {
                                        sessionUtility.saveLoginSession(
                                            it.userEmail,
                                            binding.thirdInput.text.toString(),
                                            it.phone,
                                            "",
                                            it.userId,
                                            it.authToken
                                        )
                                    } else {
                                        sessionUtility.saveGroupLoginSession(
                                            it.userEmail, "otp", it.phone, "", it.userId, it.authToken)
                                    }
                                } else {
                                    sessionUtility.saveGroupLoginSession(
                                        it.userEmail,
                                        "otp",
                                        it.phone,
                                        "",
                                        it.userId,
                                        it.authToken
                                    )
                                }
                            }
                            // Unlike loginState3, there is no country check and phoneNumber is not
                            // replaced, so the code is addressed to phoneNumber or to userJson's
                            // phone.
                            if (it.phoneOTPLoginUnverified != null && it.phoneOTPLoginUnverified) {
                                showPhoneOtpView()
                                isEmailSelected = true
                                isAlreadyLoggedIn = true
                                sessionUtility.setLoggedIn(false)
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Cancel)
                            }
                        }
                    }

                    is ResultState.Loading -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is ResultState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val errorCode = outcome.error.errorCode
                        val errorType = outcome.error.errorBody

                        // Same 403 redirect to LoginActivity as in the first login answer.
                        if (errorCode == 403 && errorType != null && (errorType.errorCode == 100) && (errorType.type.equals("emailOtp") || errorType.type.equals(
                                "google"
                            ))
                        ) {
                            val loginIntent = Intent(this@EmailPhoneLoginActivity, LoginActivity::class.java)
                            loginIntent.putExtras(intent.extras ?: Bundle())
                            loginIntent.putExtra("is_suggest_login", true)
                            loginIntent.putExtra("suggest_type", outcome.error.errorBody?.type)
                            startActivity(loginIntent)
                            showShortToast(outcome.error.errorBody?.message)
                            finish()
                        } else {
                            handleError(outcome.error.message.toString())
                        }
                    }

                    else -> {}
                }

            }

            // Password reset answer: when there is no server message, the default text naming the
            // typed email is used. A dialog shows it unless the activity is finishing, in which
            // case a toast does.
            resetPasswordState?.let { outcome ->
                when (outcome) {
                    is ResetPasswordState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        Log.d(tag, "renderViewState: " + outcome.resetPassword)
                        if (outcome.resetPassword?.message.isNullOrEmpty()) {
                            outcome.resetPassword?.message = applicationLevel.getFormattedString(
                                StringRes.reset_password_success_msg,
                                "reset_password_success_msg",
                                binding.firstInput.text.toString().trim()
                            )
                        }
                        if (!isFinishing) {
                            showAlertDialog(
                                this@EmailPhoneLoginActivity,
                                applicationLevel.getLocalizedString(StringRes.reset_password, "reset_password"),
                                outcome.resetPassword?.message
                            )
                        } else {
                            showLongToast(outcome.resetPassword?.message)
                        }
                    }

                    is ResetPasswordState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is ResetPasswordState.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    else -> {}
                }
            }

            // ProgressState.Idle is treated as the end of the step. The checks run in order, and
            // the first match returns: custom fields for new-login captcha users who may change
            // their email; stop for dummy-email users or Google users with required fields; Google
            // new logins, and existing or email-verifying new logins without captcha, finish
            // logging in; primary-phone users who are already logged in, and captcha phone flows,
            // are marked logged in; everyone else has the phone stored as verified, and the screen
            // closes.
            progressState?.let { outcome ->
                when (outcome) {
                    is ProgressState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        // A completed step clears the session's dummy-email flag.
                        if (sessionUtility.getDummyEmail()) {
                            sessionUtility.setDummyEmail(false)
                        }
                        // The session email comes from userJson and is empty when userJson has
                        // none.
                        sessionUtility.email2 = userJson.optString("email")

                        if (canChangeEmail() && isNewLogin && isCaptchaEnabled) {
                            // The verified number is added before userJson is handed on.
                            userJson.put("phone", phoneNumber)
                            val intent = Intent(this@EmailPhoneLoginActivity, CustomFieldsActivity::class.java)
                            startActivity(
                                intent.putExtras(this@EmailPhoneLoginActivity.intent.extras ?: Bundle())
                                    .putExtras(this@EmailPhoneLoginActivity.intent).putExtra("USER_OBJ", userJson.toString())
                                    .putExtra("SIGN_UP_FIELD_REQUIRED", isSignUpFieldRequired)
                            )
                            return
                        }
                        // The required flag is cleared in the session only when the country's
                        // sign-up fields are complete.
                        if (isSignUpFieldRequired && AppUtils.checkSignupFieldsForCountry(
                                this@EmailPhoneLoginActivity,
                                sessionUtility.getUserCountryCode()
                            )
                        ) {
                            sessionUtility.signupFieldRequired = false
                        }
                        if (isDummyEmail || (isSignUpFieldRequired && isGoogleSignIn)) {
                            viewModel.handleViewEvent(AuthRequest.Idle)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            return
                        }
                        if (isNewLogin && isGoogleSignIn) {
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            return
                        }
                        if (isNewLogin && (isExistingUser || hasPassword) && !isCaptchaEnabled) {
                            sessionUtility.setLoggedIn(true)
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Cancel)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            return
                        }
                        if ((isPrimaryFieldPhone && isAlreadyLoggedIn && (!isGoogleOneTap || isEmailOtpFlow || isGoogleSignIn)) || (isNewLogin && isCaptchaEnabled && isPhoneOtpFlow)) {
                            sessionUtility.setLoggedIn(true)
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                        } else {
                            sessionUtility.putUserJsonBoolean("phoneVerified", true)
                            // The stored phone is the picker code plus the trimmed field, not
                            // phoneNumber.
                            sessionUtility.putUserJsonString("phone", binding.countryCodePicker.selectedCountryCodeWithPlus + binding.codeInput.text.toString().trim())
                            showLongToast(
                                applicationLevel.getLocalizedString(
                                    StringRes.phone_verified_successfully,
                                    "phone_verified_successfully"
                                )
                            )
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            finish()
                        }
                    }

                    is ProgressState.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    else -> {}
                }
            }

            // Code-sent answer. New-login users get the code view. Others have the phone card,
            // continue button, email and password fields and button container hidden, and see
            // boxes addressed to lastInput, or else phoneNumber, or else picker plus field; the
            // code in the answer is stored in userJson. A false or null success shows the server
            // message.
            verifyEmailPhoneStatus2?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneStatus.Success -> {
                        val phone = phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.codeInput.text}"
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.verifyEmailPhone.success != null && outcome.verifyEmailPhone.success) {
                            if (isNewLogin) {
                                showPhoneOtpView()
                            } else {
                                binding.toolbarBinding.progressBar.visibility = View.GONE
                                binding.cardView.visibility = View.GONE
                                binding.continueButton.visibility = View.GONE
                                binding.firstInputLayout.visibility = View.GONE
                                binding.thirdInputLayout.visibility = View.GONE
                                binding.buttonsContainer.visibility = View.GONE
                                if (!lastInput.isNullOrEmpty()) {
                                    showOtpView(lastInput!!)
                                } else if (!phone.isNullOrEmpty()) {
                                    showOtpView(phone)
                                } else {
                                    showOtpView(userJson.getString("phone").toString())
                                }
                                userJson.put("otp", outcome.verifyEmailPhone.otp)
                            }
                        } else {
                            showLongToast(outcome.verifyEmailPhone.message)
                        }
                    }

                    is VerifyEmailPhoneStatus.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneStatus.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        // A 408 logs an OTP failure event and shows its message, bypassing the
                        // session-expired check.
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            // Second code-sent answer: false shows the server message and stops, while true or
            // null moves to the phone code view with a footer naming the number. Captcha
            // live-session users also get cleared boxes and the phone-flow flag.
            verifyEmailPhoneResult?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneResult.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val phone =
                            phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.codeInput.text}"
                        val otpPhone = if (!phoneNumber.isNullOrEmpty()) {
                            "$phoneNumber"
                        } else {
                            phone
                        }

                        // The toast needs showOtpSentToast and an explicit true.
                        if (showOtpSentToast && outcome.verifyEmailPhone.success == true) {
                            showLongToast(
                                applicationLevel.getLocalizedString(
                                    StringRes.otp_sent_successfully_to,
                                    "otp_sent_successfully_to"
                                ) + " " + otpPhone
                            )
                        }

                        if (outcome.verifyEmailPhone.success == false) {
                            if (!outcome.verifyEmailPhone.message.isNullOrEmpty()) {
                                showLongToast(outcome.verifyEmailPhone.message)
                            }
                            return
                        }
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccEmailPhoneOtpAttempt)
                        showPhoneOtpView()
                        val msg = applicationLevel.getFormattedString(
                            StringRes.otp_sent_to,
                            "otp_sent_to",
                            "\n" + otpPhone.trim()
                        )
                        binding.footerText.text = msg
                        binding.cardView.visibility = View.GONE
                        if (isCaptchaEnabled && fromLiveSession) {
                            binding.otpView.setText("")
                            binding.otpView.setItemCount(otpLength)
                            isPhoneOtpFlow = true
                        }
                        binding.otpView.visibility = View.VISIBLE
                        hideKeyboardForView(this@EmailPhoneLoginActivity, binding.codeInput)
                    }

                    is VerifyEmailPhoneResult.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneResult.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            // Verified-phone answer. New-login captcha users go through handleVerifyResponse.
            // One-tap users sign up when the country's fields are complete, or go to
            // CustomFieldsActivity otherwise. Everyone else updates the profile in the Google or
            // phone-flow cases, picks an account when several share the number, or acts on a
            // unique account.
            verifyEmailPhoneOutcome2?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneOutcome.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (isNewLogin && isCaptchaEnabled) {
                            handleVerifyResponse(outcome.verifyEmailPhone)
                        } else if (isGoogleOneTap) {
                            if (AppUtils.checkSignupFieldsForCountry(
                                    this@EmailPhoneLoginActivity,
                                    sessionUtility.getUserCountryCode()
                                )
                            ) {
                                userJson.put("phone", phoneNumber)
                                viewModel.handleViewEvent(
                                    AuthRequest.SignUpV2(
                                        GenUtil.addSignupParams(userJson, intent).toString()
                                    )
                                )
                            } else {
                                userJson.put("phone", phoneNumber)
                                val intent = Intent(this@EmailPhoneLoginActivity, CustomFieldsActivity::class.java)
                                startActivity(
                                    intent.putExtras(this@EmailPhoneLoginActivity.intent.extras ?: Bundle()).putExtras(getIntent())
                                        .putExtra("USER_OBJ", userJson.toString())
                                )
                            }
                        } else {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccPhoneRegisterAttempt)
                            if (isGoogleSignIn || isPhoneOtpFlow) {
                                userJson.put("phone", phoneNumber)
                                viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.userId, userJson.toString()))
                                return
                            }
                            if (outcome.verifyEmailPhone.multipleUsers != null && outcome.verifyEmailPhone.multipleUsers.size > 1 && !isExistingUser) {
                                showComposeScreen(outcome.verifyEmailPhone.multipleUsers)
                                return
                            }
                            if (outcome.verifyEmailPhone.unique != null && outcome.verifyEmailPhone.unique) {
                                // For a unique account, users who are neither logged in nor
                                // existing log in by OTP; existing users update their profile;
                                // already logged-in users register the push token and send Cancel.
                                // A false or null unique does nothing.
                                if (!isAlreadyLoggedIn && !isExistingUser) {
                                    val phone = phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.codeInput.text}"
                                    viewModel.handleViewEvent(AuthRequest.LoginPhone("otp", phone.trim()))
                                } else if (!isAlreadyLoggedIn && isExistingUser) {
                                    userJson.put("phone", phoneNumber)
                                    viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.userId, userJson.toString()))
                                    return
                                } else {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                    }
                                    viewModel.handleViewEvent(AuthRequest.Cancel)
                                }
                                return
                            }
                        }
                    }

                    is VerifyEmailPhoneOutcome.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }

                    is VerifyEmailPhoneOutcome.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            // Verified-phone answer without the flags above: several accounts open the picker; a
            // unique one logs in or cancels; unique false switches to the email field under a
            // multiple-accounts note; a null unique logs in with picker plus the trimmed field.
            verifyEmailPhoneOutcome?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneOutcome.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccPhoneRegisterAttempt)
                        if (outcome.verifyEmailPhone.multipleUsers != null && outcome.verifyEmailPhone.multipleUsers.size > 1) {
                            showComposeScreen(outcome.verifyEmailPhone.multipleUsers)
                            return
                        } else if (outcome.verifyEmailPhone.unique != null && outcome.verifyEmailPhone.unique) {
                            if (!isAlreadyLoggedIn) {
                                val phone = phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.codeInput.text}"
                                viewModel.handleViewEvent(AuthRequest.LoginPhone("otp", phone.trim()))
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Cancel)
                            }
                            return
                        } else if (outcome.verifyEmailPhone != null && outcome.verifyEmailPhone!!.unique != null && !outcome.verifyEmailPhone!!.unique) {
                            AnalyticsTracker.trackMultipleAccounts()
                            // phoneNumber, when set, replaces the picker number shown in the note.
                            var phone = "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.codeInput.text}"
                            if (!phoneNumber.isNullOrEmpty()) {
                                phone = "$phoneNumber"
                            }
                            hasMultipleAccounts = true
                            binding.firstInputLayout.hint = applicationLevel.getLocalizedString(StringRes.enter_email, "enter_email")
                            binding.footerText.text = applicationLevel.getLocalizedString(
                                StringRes.multiple_accounts_associated,
                                "multiple_accounts_associated"
                            ) + " " + phone.trim()
                            binding.otpView.visibility = View.GONE
                            binding.continueButton.visibility = View.GONE
                            binding.firstInputLayout.visibility = View.VISIBLE
                        } else {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccPhoneRegisterAttempt)
                            val phone = "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.codeInput.text.toString().trim()}"
                            viewModel.handleViewEvent(AuthRequest.LoginPhone("otp", phone))
                        }
                    }

                    is VerifyEmailPhoneOutcome.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }

                    is VerifyEmailPhoneOutcome.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            // Email verified: the session marks emailVerified and stores the trimmed email, then
            // the screen closes after a toast.
            verifyEmailPhoneEvent?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneEvent.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccEmailAddition)
                        sessionUtility.putUserJsonBoolean("emailVerified", true)
                        sessionUtility.updateEmail(binding.firstInput.text.toString().trim())
                        hideKeyboard(this@EmailPhoneLoginActivity)
                        showLongToast(
                            applicationLevel.getLocalizedString(
                                StringRes.email_verified_successfully,
                                "email_verified_successfully"
                            )
                        )
                        finish()
                    }

                    is VerifyEmailPhoneEvent.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneEvent.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            // Email code sent: the email field and continue button are hidden, the boxes take
            // focus with the keyboard open, and the footer names the masked email.
            verifyEmailPhoneState?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccEmailOtpAttempt)
                        binding.continueButton.visibility = View.GONE
                        binding.firstInputLayout.visibility = View.GONE
                        binding.otpView.visibility = View.VISIBLE
                        binding.otpView.requestFocus()
                        binding.otpView.showKeyboard(this@EmailPhoneLoginActivity)
                        binding.footerText.text = buildOtpSentMessage(binding.firstInput.text.toString().trim())
                    }

                    is VerifyEmailPhoneState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneState.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            // Code-request answer as raw JSON. A false or missing "response" shows the server
            // message or a default text. True shows 5 focused boxes, names the masked email in the
            // footer, and moves to the phone code view. Nothing is shown once the activity is
            // finishing.
            responseState?.let { outcome ->
                when (outcome) {
                    is ResponseState.Success -> {

                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        val jsonStr = outcome.response
                        if (!isFinishing) {
                            // Malformed JSON throws JSONException here.
                            val jsonObject = JSONObject(jsonStr)
                            val responseBool = jsonObject.optBoolean("response")
                            if (!responseBool) {
                                showLongToast(
                                    jsonObject.optString("message", applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"))
                                )
                            } else {
                                if (isCaptchaEnabled && isNewLogin && fromLiveSession) {
                                    isPhoneOtpFlow = true
                                }
                                // Always 5 boxes here, whatever otpLength holds.
                                binding.otpView.setItemCount(5)
                                binding.otpView.setItemWidth(55.dpToPx())
                                binding.otpView.setItemSpacing(12.dpToPx())
                                binding.otpView.visibility = View.VISIBLE
                                binding.otpView.requestFocus()
                                binding.otpView.showKeyboard(this@EmailPhoneLoginActivity)
                                var emailId = ""
                                // Email mode names the stored email without the organisation
                                // alias; otherwise the typed email is named, and the email and
                                // password fields are hidden.
                                if (!loginMode.isNullOrEmpty() && loginMode == "email") {
                                    emailId = userJson.getString("email").toString().replace("${sessionUtility.organisationAlias}-", "")
                                    binding.cardView.visibility = View.GONE
                                } else {
                                    binding.firstInputLayout.visibility = View.GONE
                                    binding.thirdInputLayout.visibility = View.GONE
                                    emailId = binding.firstInput.text.toString().trim()
                                }
                                binding.footerText.text = buildOtpSentMessage(emailId)

                                if (showOtpSentToast) {
                                    showLongToast(
                                        applicationLevel.getLocalizedString(
                                            StringRes.otp_sent_successfully_to,
                                            "otp_sent_successfully_to"
                                        ) + " " + emailId
                                    )
                                }
                                // This also restarts the countdown and retitles the screen with
                                // the phone number.
                                showPhoneOtpView()
                            }
                        }
                    }

                    is ResponseState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    is ResponseState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            // Email sign-up or code answer. On success, the tokens and an "email_otp" session are
            // saved under an alias-prefixed user name, and the next step depends on the flow;
            // otherwise a generic error toast is shown.
            emailSignUpState?.let { outcome ->
                when (outcome) {
                    is EmailSignUpState.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        hideKeyboard(this@EmailPhoneLoginActivity)

                        if (!isFinishing && outcome.emailSignUpResponse.success == true) {
                            sessionUtility.setLoginToken(outcome.emailSignUpResponse.loginToken)
                            applicationLevel.setUserId(outcome.emailSignUpResponse.userId)
                            applicationLevel.setAuthToken(outcome.emailSignUpResponse.authToken)
                            applicationLevel.setMicroToken(outcome.emailSignUpResponse.microserviceAuthToken)
                            applicationLevel.setCommunityToken(outcome.emailSignUpResponse.communityToken)
                            // Email mode uses the stored email as it is; otherwise the typed
                            // email, or the server's email when nothing was typed, gets the alias
                            // and a dash.
                            val userName = if (loginMode == "email") {
                                userJson.getString("email").toString()
                            } else if (binding.firstInput.text.isNullOrBlank() && !outcome.emailSignUpResponse.userEmail.isNullOrEmpty()) {
                                // A phone code sign-in has no typed email: the account's email comes with the answer.
                                "${sessionUtility.organisationAlias}-${outcome.emailSignUpResponse.userEmail}"
                            } else {
                                "${sessionUtility.organisationAlias}-${binding.firstInput.text.toString().trim()}"
                            }
                            sessionUtility.email2 = userName
                            sessionUtility.userRegistrationMode = "emailOtp"
                            sessionUtility.saveGroupLoginSession(
                                userName,
                                "email_otp",
                                "",
                                "",
                                outcome.emailSignUpResponse.userId,
                                outcome.emailSignUpResponse.authToken
                            )
                            // Captcha live-session new logins stay logged out with the server's
                            // email. A unique account in country "IN" moves on to phone
                            // verification as an existing user; others register the push token and
                            // send Idle.
                            if (isNewLogin && isCaptchaEnabled && fromLiveSession) {
                                sessionUtility.email2 = outcome.emailSignUpResponse?.userEmail
                                sessionUtility.setLoggedIn(false)
                                if (outcome.emailSignUpResponse.unique != null && outcome.emailSignUpResponse.unique && sessionUtility.getUserCountryCode() == "IN") {
                                    isAlreadyLoggedIn = false
                                    isExistingUser = true
                                    showPhoneOtpView()
                                } else {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                    }
                                    viewModel.handleViewEvent(AuthRequest.Idle)
                                }
                            } else if (isEmailOtpFlow) {
                                // Single-click checkout goes on to update the profile from
                                // userJson.
                                viewModel.handleViewEvent(
                                    AuthRequest.UpdateProfile(
                                        applicationLevel.userId,
                                        userJson.toString()
                                    )
                                )
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Cancel)
                            }
                        } else {
                            showShortToast(
                                applicationLevel.getLocalizedString(
                                    StringRes.somethingwentwrong,
                                    "somethingwentwrong"
                                )
                            )
                        }
                    }

                    is EmailSignUpState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    is EmailSignUpState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            // Uuid answer: Google users log in socially with googleIdToken and authCode from
            // userJson, and others log in by OTP for phoneNumber with the alias-free email. With
            // phoneNumber null nothing is sent, and a missing key throws JSONException.
            uuidState2?.let { outcome ->
                when (outcome) {
                    is UuidState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        showLongToast(
                            if (outcome.error.message.isNullOrEmpty()) applicationLevel.getLocalizedString(
                                StringRes.somethingwentwrong,
                                "somethingwentwrong"
                            ) else outcome.error.message
                        )
                    }

                    is UuidState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is UuidState.Success -> {
                        if (isGoogleSignIn) {
                            viewModel.handleViewEvent(
                                AuthRequest.SocialLoginV2(
                                    "google",
                                    null,
                                    null,
                                    userJson.getString("googleIdToken").toString(),
                                    userJson.getString("authCode").toString()
                                )
                            )
                        } else {
                            val emailId = userJson.getString("email").toString().replace("${sessionUtility.organisationAlias}-", "")
                            phoneNumber?.let {
                                viewModel.handleViewEvent(AuthRequest.LoginPhone("otp", it, emailId))
                            }
                        }
                    }
                }
            }

            // Other uuid answer: primary-phone Google users use googleIdToken and authCode,
            // one-tap Google users use id_token and auth_code, and any other non-empty uuid logs
            // in with the stored email and password.
            uuidState?.let { outcome ->
                when (outcome) {
                    is UuidState.Success -> {
                        if (isPrimaryFieldPhone && isGoogleSignIn) {
                            viewModel.handleViewEvent(
                                AuthRequest.SocialLogin(
                                    "google",
                                    null,
                                    null,
                                    userJson.getString("googleIdToken").toString(),
                                    userJson.getString("authCode").toString()
                                )
                            )
                        } else if (isGoogleSignIn && isGoogleOneTap) {
                            viewModel.handleViewEvent(
                                AuthRequest.SocialLogin(
                                    "google",
                                    null,
                                    null,
                                    userJson.getString("id_token"),
                                    userJson.getString("auth_code")
                                )
                            )
                        } else if (!outcome.uuid.isNullOrEmpty()) {
                            viewModel.handleViewEvent(
                                AuthRequest.Login(
                                    userJson.optString("email", "").toString(), userJson.optString("password", "").toString()
                                )
                            )
                        }
                    }

                    is UuidState.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is UuidState.Error -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        showLongToast(
                            if (outcome.error.message.isNullOrEmpty()) applicationLevel.getLocalizedString(
                                StringRes.somethingwentwrong,
                                "somethingwentwrong"
                            ) else outcome.error.message
                        )
                    }
                }
            }

            // Phone code sent: a false success shows the server message; otherwise
            // showOtpSentToast is cleared and the phone code view opens.
            verifyEmailPhoneStatus?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneStatus.Success -> {
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.verifyEmailPhone.success == false) {
                            showLongToast(outcome.verifyEmailPhone.message)
                            return
                        }
                        showOtpSentToast = false
                        showPhoneOtpView()
                        return
                    }

                    is VerifyEmailPhoneStatus.Idle -> {
                        binding.toolbarBinding.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneStatus.Error -> {
                        Log.d("CreateNewAccountActivity", "renderViewState: " + outcome.error)
                        binding.toolbarBinding.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            // Runs onResendClicked as if the link were tapped; what happens then
                            // depends on the subtitle text and the flags, as laid out there.
                            binding.subtitleText.performClick()
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }
        }
    }

    /**
     * Requests an email code. The second argument, named otpLanguage, receives otpLength or 4 from
     * the callers.
     */
    fun requestResendOtp(email: String, otpLanguage: Int?) {
        viewModel.handleViewEvent(AuthRequest.SendOtpEmail(email, otpLanguage))
    }

    /**
     * New-login users always leave. Everyone else sends one back event, chosen by isPhoneSelected,
     * hasPassword or isExistingUser, unless the skip link set isBackHandled; the keyboard is then
     * hidden, and when isOptional is set the press is swallowed.
     */
    override fun onBackPressed() {
        if (isNewLogin) {
            finish()
            return
        } else if (!isBackHandled) {
            if (isPhoneSelected) {
                AnalyticsTracker.sendEvent(AnalyticsEvent.rccPasswordNotesBack)
            } else if (hasPassword) {
                AnalyticsTracker.sendEvent(AnalyticsEvent.rccPasswordBack)
            } else if (isExistingUser) {
                AnalyticsTracker.sendEvent(AnalyticsEvent.rccExistingUserBack)
            }
        }
        hideKeyboard(this)
        if (isOptional) {
            return
        }
        super.onBackPressed()
    }

    /**
     * isNewLogin and otpLength must be set before setupFromIntent, which reads both; applyLabels
     * runs before it so the step-specific texts win.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmailPhoneLoginBinding.inflate(layoutInflater)
        // Compared ignoring case, so "TRUE" also counts.
        isPrimaryFieldPhone = sessionUtility.getOrgString("primaryFieldPhone").equals("true", ignoreCase = true)
        // The session flag is ANDed with the negation of forcePhoneOff; new-login flows then use
        // 4-digit codes.
        isNewLogin = sessionUtility.isCheckoutV2LoginSignupFlow
        isNewLogin = isNewLogin && !forcePhoneOff
        if (isNewLogin) {
            otpLength = 4
        }
        setContentView(binding.root)
        // The common labels go first, so that the heading and texts each sign-in step sets stay.
        applyLabels()
        setupFromIntent()
        setupListeners()
        // The email and password form has no code to resend: its link stays "Forgot password".
        if (!emailLogin) startResendTimer()
    }

    /**
     * Stops the countdown so it no longer writes to the views.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelOtpTimer()
    }

    override fun onStart() {
        super.onStart()
        // Registered on every start, matching the unregister in onStop.
        registerSmsReceiver()
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; pairing it with onStart means the receiver is always registered by this
        // point.
        unregisterReceiver(smsReceiver)
    }

    companion object {

        // The forms IpInfoLoginCallback calls: the screen's binding, and the sign-up with the IP info
        fun getBinding(activity: EmailPhoneLoginActivity) = activity.binding
        fun proceedWithIpInfo(activity: EmailPhoneLoginActivity, type: String, ip: String, userInfo: JSONObject?, email: String, name: String) =
            activity.sendSignupIntent(type, ip, userInfo, email, name)

        /**
         * The back arrow behaves exactly like the system back.
         */
        private fun onBackClicked(activity: EmailPhoneLoginActivity, view: View) {
            activity.onBackPressed()
        }

        /**
         * Disables continue, then routes the tap by flags, first match wins: new login with
         * captcha goes to handleLoginAction; new login without email verification to submitForm;
         * new login with it to the code check or the email code request, depending on the boxes;
         * everything else to submitLogin. The button is re-enabled after 1.5 s.
         */
        private fun onNextClicked(activity: EmailPhoneLoginActivity, view: View) {
            activity.binding.continueButton.isEnabled = false
            activity.binding.continueButton.isClickable = false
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

        /**
         * Skip marks the exit as handled so no back event is sent, tracks a skip, then backs out.
         * With isOptional set and isNewLogin false, the screen stays.
         */
        private fun onSkipClicked(activity: EmailPhoneLoginActivity, view: View) {
            activity.isBackHandled = true
            AnalyticsTracker.eventTracker.track(
                AnalyticsTracker.AnalyticsEvent.instance.skipEvent()
            )
            activity.onBackPressed()
        }

        /**
         * Resend or forgot-password link. New-login flows resend only while the subtitle shows the
         * resend text, and otherwise treat the forgot-password text as a reset request. The other
         * flows resend for a loginMode, reset the password when no code is pending, or mark a
         * resend and replay the continue tap so submitLogin sends it.
         */
        private fun onResendClicked(activity: EmailPhoneLoginActivity, view: View) {
            if (activity.isNewLogin) {
                if (activity.binding.subtitleText.text ==
                    activity.applicationLevel.localize(StringRes.resend_code, "resend_code")
                ) {
                    // The boxes are cleared and the request is marked as a resend; the countdown
                    // is not restarted here.
                    activity.resendPending = true
                    activity.binding.otpView.setText("")
                    // Captcha users who may change their email, and the default case, resend a
                    // phone code to phoneNumber or userJson's phone; one-tap users resend through
                    // requestEmailOtp.
                    if (activity.isCaptchaEnabled && activity.isEmailChangeAllowed) {
                        val phoneToSend = activity.phoneNumber ?: activity.userJson.optString("phone")
                        activity.resendPhoneOtp(phoneToSend)
                    } else if (activity.isGoogleOneTap) {
                        activity.requestEmailOtp(activity.phoneNumber ?: activity.userJson.optString("phone"))
                    } else {
                        val phoneToSend = activity.phoneNumber ?: activity.userJson.optString("phone")
                        activity.resendPhoneOtp(phoneToSend)
                    }
                } else {
                    // Otherwise, the link resets the password only while it shows the
                    // forgot-password text, and only after the email passes the check.
                    if (activity.binding.subtitleText.text.toString() ==
                        activity.applicationLevel.localize(StringRes.forgotpassword, "forgotpassword")
                    ) {
                        if (!AppUtils.isValidEmail(
                                activity.binding.firstInput.text.toString().trim()
                            )
                        ) {
                            activity.binding.firstInputLayout!!.error =
                                activity.applicationLevel.localize(StringRes.valid_email_id_alert, "valid_email_id_alert")
                            activity.focusAndShowKeyboard(activity.binding.firstInput)
                        } else {
                            AnalyticsTracker.eventTracker.trackEmailEntered()
                            activity.sendPasswordReset()
                        }
                    }
                }
                return
            }

            if (activity.binding.subtitleText.text ==
                activity.applicationLevel.localize(StringRes.resend_code, "resend_code")
            ) {
                // With a loginMode, the resend is sent here and the countdown restarted; phone
                // mode needs userJson's phone, or getString throws.
                val mode = activity.loginMode
                if (!mode.isNullOrEmpty()) {
                    activity.resendPending = true
                    activity.binding.otpView.setText("")
                    if (mode == "phone") {
                        activity.requestPhoneCode(activity.userJson.getString("phone"))
                    } else {
                        // Email mode resends by running the sign-up again.
                        activity.signupWithParams("signup")
                    }
                    activity.startResendTimer()
                    return
                }
            }

            activity.apply {
                // The boxes are cleared on every path below, the password reset included.
                binding.otpView.setText("")
                if (!isBypassAuth && !isExistingUser && !isOtpFlow && phoneNumber.isNullOrEmpty()) {
                    // No pending code to resend: the link acts as "forgot password"
                    if (!AppUtils.isValidEmail(
                            binding.firstInput.text.toString().trim()
                        )
                    ) {
                        binding.firstInputLayout!!.error =
                            applicationLevel.localize(StringRes.valid_email_id_alert, "valid_email_id_alert")
                        focusAndShowKeyboard(binding.firstInput)
                    } else {
                        AnalyticsTracker.eventTracker.trackEmailEntered()
                        sendPasswordReset()
                    }
                    return
                }

                // Before the countdown ends, the link does nothing further.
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

                    // The countdown restarts here only when neither analytics case matched and a
                    // number is known.
                    !phoneNumber.isNullOrEmpty() -> startResendTimer()
                }
                // Set after the countdown restart above, which would otherwise clear it; the code
                // requests that submitLogin sends read this flag.
                resendPending = true
                binding.continueButton.performClick()
            }
        }

        private fun onOtpCompleted(activity: EmailPhoneLoginActivity, otp: String) {
            // Completing the boxes counts as a continue tap, including the same 1.5 s lock.
            activity.binding.continueButton.performClick()
        }
    }
}
