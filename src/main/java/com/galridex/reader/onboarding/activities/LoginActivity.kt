/*
 * Runs the hub screen where a user picks how to sign in or sign up: by phone, email, Google,
 * Facebook or Kakao. It reads the launch extras and org options into fields, builds one of several
 * layouts, and sends each choice to OnBoardingViewModel as a LoginIntent. Google and Kakao go out
 * to a browser custom tab and come back through onNewIntent with tokens in the redirect; Facebook
 * comes back through its SDK callback. renderState then reads the sign-in, sign-up, social,
 * phone-check and UUID states, stores the session data and routes to the next screen. The mode
 * flags, loginType, cached tokens and userJson are shared by these steps, so onCreate must run
 * readIntentExtras before updateUi and the later layout steps.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.SSOActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.onboarding.mvi.LoginModel
import com.galridex.reader.onboarding.mvi.models.OrgModel
import com.galridex.reader.onboarding.mvi.models.UserModel
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.DownloadUtils
import com.galridex.reader.utility.FacebookSdkHelper
import com.galridex.reader.utility.SessionUtility
import com.galridex.reader.utility.SignUpPayloadBuilder
import com.galridex.reader.utility.dpToPx
import com.galridex.reader.utility.hideKeyboard
import com.galridex.reader.utility.showAlertDialog
import com.galridex.reader.utility.showErrorDialog
import com.galridex.reader.utility.showLongToast
import app.onboarding.components.LoginButtonWithImage
import app.ui.binding.ActivityLoginBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loginmvi.LoginIntent
import loginmvi.LoginViewState
import app.auth2.OnBoardingViewModel
import loginmvi.PhoneCheckState
import loginmvi.SignInState
import loginmvi.SocialLoginState
import app.auth2.UuidState
import messages.LoginMessageBanner
import app.tabs.HomeTab
import org.json.JSONObject
import res.R
import java.io.File
import java.util.Arrays

/**
 * The type parameters bind the screen to LoginViewState and LoginIntent. renderState still
 * receives Any? and drops anything that is not a LoginViewState.
 */
class LoginActivity : BaseMviActivity<LoginViewState, LoginIntent, OnBoardingViewModel>() {

    /**
     * Becomes true only when the backend reports a new social account. goToHome then clears the
     * marketing-consent requirement and marks the home launch as a social sign-up. The UUID
     * success path re-sends the cached credentials only while it is true, and the social sign-up
     * handler skips login-success analytics when it is set.
     */
    private var socialLogin = false
    /**
     * Read from IS_POST_PAYMENT. When true, the phone Next button keeps the stored id, token and
     * name, the v2 layout prefills the phone field, the number field is locked, and
     * applyPostPaymentLayout hides the sign-up toggles.
     */
    private var isPostPayment: Boolean = false
    /**
     * Taken from the UIConfig flag websiteV2. It switches the email button labels to the OTP
     * wording and, outside the v2 flow, sends the email button to the OTP screen instead of
     * password login.
     */
    private var websiteV2: Boolean = false
    override val viewModel: OnBoardingViewModel by viewModels()

    private val logTag = "LoginActivity"
    private var emailId: String? = null
    /**
     * Matched by substring, and "emailOtp" is tested before "google" and "fb". A value containing
     * both "emailOtp" and "fb" therefore shows the email OTP suggestion and routes the suggestion
     * button to Google.
     */
    private var suggestType: String? = null

    /**
     * Set from org options in readIntentExtras. Each one gates its provider's big and small
     * buttons in updateUi, and decides whether that provider gets a tile in the Compose button
     * row.
     */
    private var kakaoEnabled = false
    private var googleEnabled = false
    private var facebookEnabled = false

    /**
     * Compared to the exact string "true" after a successful sign-in; any other value, or no
     * extra, skips the billing route.
     */
    private var cartReady: String? = null
    private var courseWebUrl: String? = null
    private var bookEntityFlag = false
    private var orgType = ""
    private var goToTab: String? = null
    /**
     * Provider tag: "google", "fb" or "kakao". A button sets it when it starts a flow, and
     * onNewIntent, the social states and goToHome read it later, so it must already hold the
     * provider by the time the redirect or callback arrives. It is an ordinary field and is not
     * restored after the activity is recreated.
     */
    private var loginType: String? = null
    /**
     * Credentials from the latest provider attempt. They are kept so that the UUID success path
     * and the sign-up payloads can send them again without asking the provider.
     */
    private var facebookUserId: String? = null
    private var facebookAccessToken: String? = null
    private var googleIdToken: String? = null
    private var kakaoAccessToken: String? = null
    private var googleAuthCode: String? = null
    private var facebookLoginManager: LoginManager? = null
    private var facebookCallbackManager: CallbackManager? = null
    /**
     * Starts true but is always overwritten from the org string loginWithOTP in readIntentExtras
     * before any layout uses it.
     */
    private var loginWithOtp = true
    private var primaryFieldPhone = false
    private var userMobileVerify = false
    /**
     * Taken from IS_SIGN_UP. It flips every label and route between login and sign-up;
     * restartWithSignUp changes it by relaunching with a new extra rather than by setting this
     * field.
     */
    private var signUpMode = false
    private var isLiveSession = false

    /**
     * facebook permissions for the read actions
     */
    private val facebookPermissions = "email"

    /**
     * Assigned as the first step after super.onCreate. Reading it earlier, for example from a
     * helper called before that line, throws UninitializedPropertyAccessException.
     */
    lateinit var mSession: SessionUtility

    private var singleClickCheckout = false
    /**
     * Collects profile fields across several state callbacks and is passed on as USER_OBJ. It
     * starts from the USER_OBJ launch extra when one is present.
     */
    private var userJson: JSONObject = JSONObject()
    private var phoneNumber: String? = null
    private var countryCode: String = ""
    /**
     * Computed once in readIntentExtras. It picks the v2 branch of updateUi and the v2 targets of
     * the phone and email buttons, and makes a Google redirect go to SocialSignUp instead of
     * SocialLogin.
     */
    private var phoneLoginV2 = false
    private var phoneLoginBlocked = false
    private lateinit var binding: ActivityLoginBinding
    /**
     * Drives the slide direction on restart. The first launch has no IS_FIRST extra and so reads
     * true; its restart writes IS_FIRST=false and slides forward. The next instance reads false,
     * and its restart writes true and slides in reverse, so the direction alternates.
     */
    private var isFirstLaunch = true
    /**
     * Set from is_suggest_login, and again by onNewIntent. When true in login mode, updateUi shows
     * the suggestion banner built from suggestType.
     */
    private var isSuggestLogin = false
    /**
     * Opens the Kakao start page on the org domain in a custom tab, with the app's redirect in the
     * query. onNewIntent later reads the code parameter and only acts if loginType is already
     * "kakao". If no custom tab is available, only a toast is shown; there is no WebView fallback
     * here.
     */
    private fun openKakaoAuthUrl(){
        var domainName = sessionUtility.domainName
        if (!domainName.startsWith("http")) {
            domainName = "https://" + sessionUtility.domainName
        }
        val kakaoAuthUrl = "$domainName/public/kakao/authenticate?redirectUrl=sampleapp://login.example"

        Log.d(logTag, "setClickAndUIListeners: $kakaoAuthUrl")
        val intent = AppUtils.getBrowserCustomTabIntent(this)
        if (intent != null) {
            intent.launchUrl(this, Uri.parse(kakaoAuthUrl))
        } else {
            showLongToast(applicationLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"))
        }

    }

    /**
     * Relaunches this same activity with its own launching intent, so every original extra (tab,
     * cart, suggestion parameters) carries over. Only ERROR_MESSAGE, IS_SIGN_UP and IS_FIRST are
     * replaced. ERROR_MESSAGE is set to empty so that checkErrorMessage shows no dialog after the
     * restart.
     */
    private fun restartWithSignUp(isSignUp: Boolean) {
        // Update analytics based on button clicked
        if(isSignUp) {AnalyticsTracker.trackEvent(AnalyticsTracker.Events.signUpSelected)} else  AnalyticsTracker.trackEvent(AnalyticsTracker.Events.loginSelected)

        val intent = intent //getting the intent of this activity
        intent.putExtra("ERROR_MESSAGE","") //putting some data in the intent extra
        intent.putExtra("IS_SIGN_UP", isSignUp) // show sign up mode
        intent.putExtra("IS_FIRST", !isFirstLaunch) // for animation

        finish()//calling the finish method

        startActivity(intent) //restarting the activity
        // Called after startActivity so the transition applies to this switch. A first launch uses
        // the forward slide and a later one the reverse slide, matching the IS_FIRST value written
        // above.
        if (isFirstLaunch) overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        else overridePendingTransition(R.anim.reverse_slide_in, R.anim.reverse_slide_out)
    }

    /**
     * Asks the view model to send an OTP to the full number, with the signupPage value passed
     * through unchanged. The result arrives as phoneCheckState in renderState, where a valid check
     * opens EmailPhoneLoginActivity.
     */
    private fun sendPhoneOtp(phoneNumber: String) {
        viewModel.processIntent(
            LoginIntent.SendPhoneOtp(
                phoneNumber = phoneNumber,
                signupPage = "2fef22ca-d160-41fb-bed3-a2676775ef91",
                linkAfterAction = true,
                editPhone = false
            )
        )
    }

    private fun setupClickListeners() {

        // Outside post-payment, the stored id, token and name are blanked before validation runs,
        // so even a rejected number clears them. Post-payment keeps them so the purchase session
        // survives.
        binding.btnLoginPhoneNumberNext.setOnClickListener {
            if (!isPostPayment) {
                applicationLevel.setUserId("")
                applicationLevel.setAuthToken("")
                applicationLevel.setUserName("")
            }
            val phone = binding.editProfilePhone.text.toString()
            if (phone.isEmpty()) {
                showLongToast(applicationLevel.getLocalizedString(R.string.please_enter_your_mobile_number, "please_enter_your_mobile_number"))
                return@setOnClickListener
            }
            // Only length is checked: "1234" is rejected and "12345" passes. The picker's code
            // with its plus sign is then prefixed, so "+91" and "12345" are sent as "+9112345".
            if (phone.length < 5) {
                showLongToast(applicationLevel.getLocalizedString(R.string.please_enter_a_valid_mobile_number, "please_enter_a_valid_mobile_number"))
                return@setOnClickListener
            }
            sendPhoneOtp(binding.ccp.selectedCountryCodeWithPlus + binding.editProfilePhone.text)
        }
        // Pairs with the invalid-number branch of phoneCheckState, which hides the title and shows
        // the error. The first edit after that puts the title back.
        binding.editProfilePhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Show the title again in place of the error text
                if (binding.tvMobileLoginTitle.visibility != View.VISIBLE) {
                    binding.tvMobileLoginTitle.visibility = View.VISIBLE
                    binding.tvMobileLoginTitleError.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // No action needed before text changes
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // No action needed on text change
            }
        })
        binding.txtSignUp.setOnClickListener { restartWithSignUp(true) }
        binding.txtSkipLoginMobileLogin.setOnClickListener {
            AnalyticsTracker.trackEvent(AnalyticsTracker.Events.skipLoginClicked)
            goToHome()
        }
        // Delegates through performClick on the small buttons, so their listeners hold the real
        // flow, as they do for the big Google, Facebook and email buttons. A suggestType with none
        // of the three substrings does nothing.
        binding.btnLoginSuggestion.setOnClickListener {
            if (suggestType!!.contains("emailOtp") || suggestType!!.contains("google")) {
                binding.btnLoginGoogleSmall.performClick()
            } else if (suggestType!!.contains("fb")) {
                binding.btnLoginFacebookSmall.performClick()
            }
        }
        binding.btnLoginKakaoBig.setOnClickListener {
            loginType = "kakao"
            openKakaoAuthUrl()
        }
        binding.btnLoginGoogleBig.setOnClickListener {
            binding.btnLoginGoogleSmall.performClick()
        }
        binding.btnLoginGoogleSmall.setOnClickListener {
            startGoogleLogin()
        }
        binding.txtSkipLogin.setOnClickListener {
            AnalyticsTracker.trackEvent(AnalyticsTracker.Events.skipLoginClicked)
            goToHome()
        }
        binding.btnLoginFacebookBig.setOnClickListener {
            binding.btnLoginFacebookSmall.performClick()
        }
        binding.btnLoginFacebookSmall.setOnClickListener {
            startFacebookLogin()
        }
        binding.btnLoginEmailBig.setOnClickListener {
            binding.btnLoginEmailSmall.performClick()
        }
        binding.btnLoginEmailSmall.setOnClickListener {
            proceedWithEmail()
        }
        // In the v2 flow the phone button opens account creation with IS_LOGIN_PHONE_V2 and logs
        // no analytics. Otherwise it logs the method and opens the phone login screen. Both copy
        // every launch extra first.
        binding.btnLoginPhoneNumber.setOnClickListener {
            if (phoneLoginV2) {
                startActivity(
                    Intent(this, CreateNewAccountActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("IS_LOGIN_PHONE_V2", true)
                )
            } else {
                AnalyticsTracker.trackLoginMethodSelected(if (!signUpMode) "login" else "sign_up", "phone")
                startActivity(
                    Intent(this, EmailPhoneLoginActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("IS_LOGIN_PHONE", true)
                )
            }
        }
        binding.txtSignUpMobileLogin.setOnClickListener {
            restartWithSignUp(true)
        }
        // Both toggles restart with the opposite of the current mode, so tapping one in sign-up
        // mode returns to login mode.
        binding.llLoginSignupLabel.setOnClickListener {
            restartWithSignUp(!signUpMode)
        }
        binding.llLoginSignupLabelMobileLogin.setOnClickListener {
            restartWithSignUp(!signUpMode)
        }
    }

    /**
     * Runs only when Facebook is enabled. It registers one callback on the shared LoginManager,
     * and results reach that callback only because onActivityResult forwards them to
     * facebookCallbackManager.
     */
    private fun initFacebookLogin() {
        FacebookSdkHelper.initialize()
        facebookCallbackManager = CallbackManager.Factory.create()
        facebookLoginManager = LoginManager.getInstance()
        facebookLoginManager?.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The Graph "me" request asks only for the "id" field. Any failure reading the
                // response is logged and a generic error is shown, and no login attempt is made.
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { _, response ->
                    try {
                        loginType = "fb"
                        facebookUserId = response?.jsonObject?.getString("id")
                        facebookAccessToken = loginResult.accessToken?.token
                        // A Facebook login goes straight to SocialLogin with the Graph id and the
                        // access token. A brand-new account comes back through socialLoginState
                        // with newAccount set, and the cached id and token are reused from the
                        // fields.
                        viewModel.processIntent(
                            LoginIntent.SocialLogin(
                                loginType = loginType,
                                userId = facebookUserId,
                                accessToken = facebookAccessToken
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showLongToast(applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }
                val parameters = Bundle()
                parameters.putString("fields", "id")
                request.parameters = parameters
                request.executeAsync()
            }

            // Cancelling, or an SDK error, leaves the screen unchanged with no progress shown; the
            // error only prints its stack trace.
            override fun onCancel() {
            }

            override fun onError(e: FacebookException) {
                e.printStackTrace()
            }
        })
    }


    /**
     * Rewrites the big-button labels for the current mode. In login mode only the phone, email and
     * Facebook labels are set, so Google and Kakao keep their existing text. The last four labels
     * are set in both modes.
     */
    private fun updateButtonTexts() {
        if (signUpMode) {
            binding.btnLoginPhoneNumber.text = applicationLevel.getLocalizedString(R.string.sign_up_with_phone_number, "sign_up_with_phone_number")
            binding.btnLoginEmailBig.text =
                if (websiteV2) applicationLevel.getLocalizedString(R.string.sign_up_with_email_otp, "sign_up_with_email_otp")
                else applicationLevel.getLocalizedString(R.string.sign_up_with_email, "sign_up_with_email")
            binding.btnLoginFacebookBig.text = applicationLevel.getLocalizedString(R.string.sign_up_with_facebook, "sign_up_with_facebook")
            binding.btnLoginGoogleBig.text = applicationLevel.getLocalizedString(R.string.sign_up_with_google, "sign_up_with_google")
            binding.btnLoginKakaoBig.text = applicationLevel.getLocalizedString(R.string.sign_up_with_kakao, "sign_up_with_kakao")

        } else {
            binding.btnLoginPhoneNumber.text = applicationLevel.getLocalizedString(R.string.login_with_phone_number, "login_with_phone_number")
            binding.btnLoginEmailBig.text =
                if (websiteV2) applicationLevel.getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp")
                else applicationLevel.getLocalizedString(R.string.login_with_email, "login_with_email")
            binding.btnLoginFacebookBig.text = applicationLevel.getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
        }
        binding.txtContinueWith.text = applicationLevel.getLocalizedString(R.string.or_continue_with, "or_continue_with")
        binding.txtSkipLogin.text = applicationLevel.getLocalizedString(R.string.skip_for_now, "skip_for_now")
        binding.txtTitleEmailVerify.text = applicationLevel.getLocalizedString(R.string.email_verification, "email_verification")
        binding.txtDescEmailVerify.text = applicationLevel.getLocalizedString(R.string.we_couldn_t_confirm_your_email_through_kakao_login_to_continue_please_verify_your_email, "we_couldn_t_confirm_your_email_through_kakao_login_to_continue_please_verify_your_email")
    }

    /**
     * Builds one spannable with two tappable, underlined ranges and sets it on both the old and
     * the mobile layout's terms text. A tap opens the terms or privacy page in a custom tab, or in
     * WebviewActivity with TITLE and URL when no custom tab is available.
     */
    private fun setupTermsText() {
        var domainName = mSession.domainName
        if (!domainName.startsWith("http")) {
            domainName = "https://" + mSession.domainName
        }

        val termsUrl = "$domainName/termsofuse?mobile"
        val privacyUrl = "$domainName/privacypolicy?mobile"

        val message = getString(R.string.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy)
        val spannableString = SpannableString(message)

        val termsSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = AppUtils.getBrowserCustomTabIntent(this@LoginActivity)
                if (intent != null) {
                    intent.launchUrl(this@LoginActivity, Uri.parse(termsUrl))
                } else {
                    val Intent = Intent(this@LoginActivity, WebviewActivity::class.java)
                    Intent.putExtra("TITLE", getString(R.string.termsofuse))
                    Intent.putExtra("URL", termsUrl)
                    startActivity(Intent)
                }
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = AppUtils.getBrowserCustomTabIntent(this@LoginActivity)
                if (intent != null) {
                    intent.launchUrl(this@LoginActivity, Uri.parse(privacyUrl))
                } else {
                    val Intent = Intent(this@LoginActivity, WebviewActivity::class.java)
                    Intent.putExtra("TITLE", getString(R.string.privacypolicy))
                    Intent.putExtra("URL", privacyUrl)
                    startActivity(Intent)
                }
            }
        }

        // Fixed character ranges of the terms and privacy links in the message
        spannableString.setSpan(termsSpan, 32, 48, 0)
        spannableString.setSpan(privacySpan, 53, 67, 0)

        spannableString.setSpan(UnderlineSpan(), 32, 48, 0)
        spannableString.setSpan(UnderlineSpan(), 53, 67, 0)

        // LinkMovementMethod is what routes taps on the text view to the ClickableSpans; without
        // it the links would draw underlined but ignore taps.
        binding.txtTermsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.txtTermsAndPrivacy.setText(spannableString, TextView.BufferType.SPANNABLE)
        binding.txtTermsAndPrivacy.isSelected = true

        binding.txtTermsAndPrivacyMobileLogin.movementMethod = LinkMovementMethod.getInstance()
        binding.txtTermsAndPrivacyMobileLogin.setText(spannableString, TextView.BufferType.SPANNABLE)
        binding.txtTermsAndPrivacyMobileLogin.isSelected = true
    }

    /**
     * Chooses one of three layouts: the checkout v2 flow, the mobile OTP flow, or the older list
     * of big buttons. It then applies the provider flags and the suggestion banner. The v2 branch
     * returns early, so the shared provider checks and suggestion block at the end serve only the
     * other two layouts. onNewIntent runs it again.
     */
    private fun updateUi() {
        // The country code is read from the session on every call. A value of exactly "IN" selects
        // the phone-first variants below.
        countryCode = mSession.userCountryCode
        Log.d("country code", "setUI: country code is $countryCode")

        // v2 sign-up shows Google and Facebook and then either the phone button (for "IN") or the
        // email button (elsewhere), with the toggle offering login. Disabled providers are hidden
        // before the labels are set.
        if (phoneLoginV2) {
            if (signUpMode) {
                binding.txtTitle.text = resources.getString(R.string.create_account_msg)
                binding.txtTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
                binding.btnLoginEmailBig.visibility = View.GONE
                binding.btnLoginGoogleBig.visibility = View.VISIBLE
                binding.btnLoginFacebookBig.visibility = View.VISIBLE
                if (countryCode == "IN") binding.btnLoginPhoneNumber.visibility = View.VISIBLE
                else {
                    binding.btnLoginPhoneNumber.visibility = View.GONE
                    binding.btnLoginEmailBig.visibility = View.VISIBLE
                }
                binding.llOrContinueWith.visibility = View.GONE
                binding.llLoginSignupLabel.visibility = View.VISIBLE
                binding.txtTermsAndPrivacy.visibility = View.VISIBLE
                binding.llSignUpOrSkip.visibility = View.GONE
                binding.txtLoginSignupLabel.text = applicationLevel.getLocalizedString(R.string.already_have_an_account, "already_have_an_account")
                binding.txtLoginSignup.text = applicationLevel.getLocalizedString(R.string.log_in_msg, "login")
                // Update margin for the login/sign up toggle
                val params2 = binding.llLoginSignupLabel.layoutParams as LinearLayoutCompat.LayoutParams
                params2.setMargins(0, 8.dpToPx(), 0, 0)
                binding.llLoginSignupLabel.layoutParams = params2
                if(!facebookEnabled){
                    binding.btnLoginFacebookBig.visibility = View.GONE
                            binding.btnLoginFacebookSmall.visibility = View.GONE
                }
                if(!googleEnabled){
                    binding.btnLoginGoogleBig.visibility = View.GONE
                    binding.btnLoginGoogleSmall.visibility = View.GONE
                }
                if(!kakaoEnabled) {
                    binding.btnLoginKakaoBig.visibility = View.GONE
                }
                // Labels are applied after visibility. The suggestion block then replaces the
                // email label with the OTP wording, so its text wins over updateButtonTexts.
                updateButtonTexts()
                if(isSuggestLogin && !signUpMode) {
                    binding.btnLoginEmailBig.text = applicationLevel.getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp")
                    if (suggestType!!.contains("emailOtp")) {
                        binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_email_otp_login, "suggest_email_otp_login")
                        binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_google, "login_with_google")
                        binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_google))
                        binding.btnLoginGoogleBig.visibility = View.GONE
                        binding.llSuggestLogin.visibility = View.VISIBLE
                    } else if (suggestType!!.contains("google")) {
                        binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_google_login, "suggest_google_login")
                        binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_google, "login_with_google")
                        binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_google))
                        binding.btnLoginGoogleBig.visibility = View.GONE
                        binding.llSuggestLogin.visibility = View.VISIBLE
                    } else if (suggestType!!.contains("fb")) {
                        binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_fb_login, "suggest_fb_login")
                        binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
                        binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_fb))
                        binding.btnLoginFacebookBig.visibility = View.GONE
                        binding.llSuggestLogin.visibility = View.VISIBLE
                    } else {
                        binding.llSuggestLogin.visibility = View.GONE
                    }
                } else {
                    binding.llSuggestLogin.visibility = View.GONE
                }

                binding.txtTitle.visibility = View.VISIBLE
            } else {
                // v2 login: for "IN" it shows the mobile layout with the Compose button row;
                // elsewhere it shows the older layout with fixed login labels and an optional
                // suggestion banner.
                binding.tvMobileLoginTitle.text = resources.getString(R.string.welcome_back_msg)
                binding.tvMobileLoginTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
                if (countryCode == "IN") {
                    binding.llBottomOldView.visibility = View.GONE
                    binding.llMobileLogin.visibility = View.VISIBLE
                    // Prefills the saved number in post-payment. "+9100000" sets the picker to 91
                    // and the field to "00000". For other prefixes the picker takes the code from
                    // AppUtils with its plus removed, so "+44" becomes 44, and the field gets the
                    // formatted number.
                    if(isPostPayment){
                        if(!phoneNumber.isNullOrEmpty()) {
                            if (phoneNumber!!.startsWith("+91")) {
                                binding.ccp.setCountryForPhoneCode(91)
                                binding.editProfilePhone.setText(phoneNumber!!.replace("+91", ""))
                            } else {
                                val code = AppUtils.getCountryDialCode(this, phoneNumber)
                                binding.ccp.setCountryForPhoneCode(code!!.replace("+", "").toInt())
                                binding.editProfilePhone.setText(formatPhoneNumber(phoneNumber!!))
                            }
                        }
                    }
                    binding.cvSignUpButtons.apply {
                        // Dispose of the Composition when the view's LifecycleOwner is destroyed
                        setViewCompositionStrategy(
                            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                        )
                        // Tracks whether a tile has been placed, so the 16dp spacer goes only
                        // between tiles. With Google off and Facebook on, the row is Facebook,
                        // spacer, email; with both off it is email alone with no spacer.
                        var isFirstButton = true
                        setContent {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 0.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The v2 row uses the Primary action set, while the mobile OTP
                                // layout later uses the Secondary set. Both receive this activity,
                                // and the email tile is always present.
                                if (googleEnabled) {
                                    LoginButtonWithImage(
                                        Modifier.weight(1f).align(Alignment.CenterVertically),
                                        R.drawable.ic_logo_google,
                                        PrimaryGoogleContinueAction(this@LoginActivity)
                                    )
                                    isFirstButton = false
                                }
                                if (facebookEnabled) {
                                    if (!isFirstButton) {
                                        Spacer(Modifier.width(16.dp))
                                    }
                                    LoginButtonWithImage(
                                        Modifier.weight(1f).align(Alignment.CenterVertically),
                                        R.drawable.ic_logo_fb,
                                        PrimaryFacebookContinueAction(this@LoginActivity)
                                    )
                                    isFirstButton = false
                                }
                                if (!isFirstButton) {
                                    Spacer(Modifier.width(16.dp))
                                }
                                LoginButtonWithImage(
                                    Modifier.weight(1f).align(Alignment.CenterVertically),
                                    R.drawable.ic_email_new,
                                    PrimaryEmailContinueAction(this@LoginActivity)
                                )
                            }
                        }
                    }
                    // The skip option appears only when the org enables skipSignUpWelcomeScreen
                    // and this is not the is_galridex_app build; otherwise the sign-up toggle is
                    // shown with a 70dp bottom margin.
                    if(sessionUtility.getAndroidOption("skipSignUpWelcomeScreen", false) && !resources.getBoolean(R.bool.is_galridex_app)){
                        binding.llSignUpOrSkipMobileLogin.visibility = View.VISIBLE
                        binding.llLoginSignupLabelMobileLogin.visibility = View.GONE
                    } else {
                        binding.llSignUpOrSkipMobileLogin.visibility = View.GONE
                        binding.llLoginSignupLabelMobileLogin.visibility = View.VISIBLE
                        val params2 = binding.llLoginSignupLabelMobileLogin.layoutParams as LinearLayoutCompat.LayoutParams
                        params2.setMargins(0, 8.dpToPx(), 0, 70.dpToPx())
                        binding.llLoginSignupLabelMobileLogin.layoutParams = params2
                        binding.txtLoginSignupLabelMobileLogin.text = applicationLevel.getLocalizedString(R.string.signup_label, "signup_label")
                        binding.txtLoginSignupMobileLogin.text = applicationLevel.getLocalizedString(R.string.signup_, "signup_")
                    }
                } else {
                    // Outside "IN", the older layout is shown with phone entry hidden and the
                    // email and Google buttons forced to fixed login labels.
                    binding.llMobileLogin.visibility = View.GONE
                    binding.btnLoginEmailBig.visibility = View.VISIBLE
                    binding.btnLoginGoogleBig.visibility = View.VISIBLE
                    binding.btnLoginPhoneNumber.visibility = View.GONE
                    binding.btnLoginPhoneNumberNext.visibility = View.GONE
                    binding.llOrContinueWith.visibility = View.GONE
                    binding.llLoginSignupLabel.visibility = View.GONE
                    binding.txtTermsAndPrivacy.visibility = View.VISIBLE
                    binding.llBottomOldView.visibility = View.VISIBLE
                    if(!facebookEnabled) {
                        binding.btnLoginFacebookBig.visibility = View.GONE
                        binding.btnLoginFacebookSmall.visibility = View.GONE
                    }
                    if(!googleEnabled) {
                        binding.btnLoginGoogleBig.visibility = View.GONE
                        binding.btnLoginGoogleSmall.visibility = View.GONE
                    }
                    if(!kakaoEnabled) {
                        binding.btnLoginKakaoBig.visibility = View.GONE
                    }
                    binding.btnLoginEmailBig.text =
                        applicationLevel.getLocalizedString(R.string.login_with_email, "login_with_email")
                    binding.btnLoginGoogleBig.text = "Login with Google"
                    // Made visible first, then hidden or replaced by the suggestion checks below.
                    // It is hidden again at the end of this branch unless a login is suggested.
                    binding.llSuggestLogin.visibility = View.VISIBLE

                    // Same suggestion mapping as the other layouts. The banner was just made
                    // visible, so an unmatched suggestType is the case that hides it here.
                    if (isSuggestLogin && (!signUpMode)) {
                        if (suggestType!!.contains("emailOtp")) {
                            binding.txtMessageSuggestion.text =
                                applicationLevel.getLocalizedString(R.string.suggest_email_otp_login, "suggest_email_otp_login")
                            binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_google, "login_with_google")
                            binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_google))
                            binding.btnLoginGoogleBig.visibility = View.GONE
                            binding.llSuggestLogin.visibility = View.VISIBLE
                        } else if (suggestType!!.contains("google")) {
                            binding.txtMessageSuggestion.text =
                                applicationLevel.getLocalizedString(R.string.suggest_google_login, "suggest_google_login")
                            binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_google, "login_with_google")
                            binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_google))
                            binding.btnLoginGoogleBig.visibility = View.GONE
                            binding.llSuggestLogin.visibility = View.VISIBLE
                        } else if (suggestType!!.contains("fb")) {
                            binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_fb_login, "suggest_fb_login")
                            binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
                            binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_fb))
                            binding.btnLoginFacebookBig.visibility = View.GONE
                            binding.llSuggestLogin.visibility = View.VISIBLE
                        } else {
                            binding.llSuggestLogin.visibility = View.GONE
                        }
                    }
                    // Add margin at bottom to the login/sign up toggle
                    if(sessionUtility.getAndroidOption("skipSignUpWelcomeScreen", false) && !resources.getBoolean(R.bool.is_galridex_app)){
                        binding.llSignUpOrSkip.visibility = View.VISIBLE
                        binding.llLoginSignupLabel.visibility = View.GONE
                    } else{
                        binding.llSignUpOrSkip.visibility = View.GONE
                        binding.llLoginSignupLabel.visibility = View.VISIBLE
                        val params = binding.llLoginSignupLabel.layoutParams as LinearLayoutCompat.LayoutParams
                        params.setMargins(0, 8.dpToPx(), 0, 70.dpToPx())
                        binding.llLoginSignupLabel.layoutParams = params
                        binding.txtLoginSignupLabel.text = applicationLevel.getLocalizedString(R.string.signup_label, "signup_label")
                        binding.txtLoginSignup.text = applicationLevel.getLocalizedString(R.string.signup_, "signup_")
                    }
                }

                // Applied after both sub-branches, so a disabled provider stays hidden whichever
                // country branch ran.
                if(!facebookEnabled){
                    binding.btnLoginFacebookBig.visibility = View.GONE
                    binding.btnLoginFacebookSmall.visibility = View.GONE
                }
                if(!googleEnabled){
                    binding.btnLoginGoogleBig.visibility = View.GONE
                    binding.btnLoginGoogleSmall.visibility = View.GONE
                }
                if(!kakaoEnabled) {
                    binding.btnLoginKakaoBig.visibility = View.GONE
                }
                // The non-sign-up v2 branch ends with the suggestion banner hidden, unless a
                // login is suggested outside "IN".
                if (countryCode == "IN" || !isSuggestLogin) binding.llSuggestLogin.visibility = View.GONE
            }
            // Leaves before the shared code below, which would otherwise rerun the provider checks
            // and overwrite the v2 labels and banner.
            return
        }
        // Non-v2 sign-up shows every big provider button except phone, with the toggle offering
        // login and no bottom margin.
        if (signUpMode) {
            binding.btnLoginEmailBig.visibility = View.VISIBLE
            binding.btnLoginGoogleBig.visibility = View.VISIBLE
            binding.btnLoginFacebookBig.visibility = View.VISIBLE
            binding.btnLoginPhoneNumber.visibility = View.GONE
            binding.llOrContinueWith.visibility = View.GONE
            binding.llLoginSignupLabel.visibility = View.VISIBLE
            binding.txtTermsAndPrivacy.visibility = View.VISIBLE
            binding.llSignUpOrSkip.visibility = View.GONE
            binding.txtLoginSignupLabel.text = applicationLevel.getLocalizedString(R.string.already_have_an_account, "already_have_an_account")
            binding.txtLoginSignup.text = applicationLevel.getLocalizedString(R.string.log_in_msg, "login")
            // Update margin for the login/sign up toggle
            val params2 = binding.llLoginSignupLabel.layoutParams as LinearLayoutCompat.LayoutParams
            params2.setMargins(0, 8.dpToPx(), 0, 0)
            binding.llLoginSignupLabel.layoutParams = params2
        } else if (mSession.isMobileLoginOtpFlow()) {
            binding.llBottomOldView.visibility = View.GONE
            binding.llMobileLogin.visibility = View.VISIBLE
            if(singleClickCheckout){
                if(!phoneNumber.isNullOrEmpty()) {
                    if (phoneNumber!!.startsWith("+91")) {
                        binding.ccp.setCountryForPhoneCode(91)
                        binding.editProfilePhone.setText(phoneNumber!!.replace("+91", ""))
                    } else {
                        val code = AppUtils.getCountryDialCode(this, phoneNumber)
                        binding.ccp.setCountryForPhoneCode(code!!.replace("+", "").toInt())
                        binding.editProfilePhone.setText(formatPhoneNumber(phoneNumber!!))
                    }
                }
            }

            binding.cvSignUpButtons.apply {
                // Dispose of the Composition when the view's LifecycleOwner is destroyed
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                var isFirstButton = true
                setContent {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 0.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (googleEnabled) {
                            LoginButtonWithImage(
                                Modifier.weight(1f).align(Alignment.CenterVertically),
                                R.drawable.ic_logo_google,
                                SecondaryGoogleContinueAction(this@LoginActivity)
                            )
                            isFirstButton = false
                        }
                        if (facebookEnabled) {
                            if (!isFirstButton) {
                                Spacer(Modifier.width(16.dp))
                            }
                            LoginButtonWithImage(
                                Modifier.weight(1f).align(Alignment.CenterVertically),
                                R.drawable.ic_logo_fb,
                                SecondaryFacebookContinueAction(this@LoginActivity)
                            )
                            isFirstButton = false
                        }
                        if (!isFirstButton) {
                            Spacer(Modifier.width(16.dp))
                        }
                        LoginButtonWithImage(
                            Modifier.weight(1f).align(Alignment.CenterVertically),
                            R.drawable.ic_email_new,
                            SecondaryEmailContinueAction(this@LoginActivity)
                        )
                    }
                }
            }

            binding.tvMobileLoginTitle.text = resources.getString(R.string.welcome_back_msg)
            binding.tvMobileLoginTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
        } else {
            // Older layout in login mode. With OTP login on, phone is shown; if either social
            // provider is enabled, the email button gives way to the "or continue with" divider.
            // For example, Google on and Facebook off shows phone plus the divider.
            binding.llBottomOldView.visibility = View.VISIBLE
            binding.llMobileLogin.visibility = View.GONE
            binding.txtTermsAndPrivacy.visibility = View.GONE

            if (loginWithOtp) {
                binding.btnLoginPhoneNumber.visibility = View.VISIBLE
                binding.btnLoginEmailBig.visibility = View.VISIBLE
                binding.btnLoginGoogleBig.visibility = View.GONE
                binding.btnLoginFacebookBig.visibility = View.GONE
                if(!googleEnabled && !facebookEnabled) {
                    binding.btnLoginEmailBig.visibility = View.VISIBLE
                    binding.llOrContinueWith.visibility = View.GONE
                } else {
                    binding.btnLoginEmailBig.visibility = View.GONE
                    binding.llOrContinueWith.visibility = View.VISIBLE
                }
            } else {
                binding.btnLoginPhoneNumber.visibility = View.GONE
                binding.btnLoginEmailBig.visibility = View.VISIBLE
                binding.btnLoginGoogleBig.visibility = View.VISIBLE
                binding.btnLoginFacebookBig.visibility = View.VISIBLE
                binding.llOrContinueWith.visibility = View.GONE
            }
            // Add margin at bottom to the login/sign up toggle
            if(sessionUtility.getAndroidOption("skipSignUpWelcomeScreen", false) && !resources.getBoolean(R.bool.is_galridex_app)){
                binding.llSignUpOrSkip.visibility = View.VISIBLE
                binding.llLoginSignupLabel.visibility = View.GONE
            } else{
                binding.llSignUpOrSkip.visibility = View.GONE
                binding.llLoginSignupLabel.visibility = View.VISIBLE
                val params = binding.llLoginSignupLabel.layoutParams as LinearLayoutCompat.LayoutParams
                params.setMargins(0, 8.dpToPx(), 0, 70.dpToPx())
                binding.llLoginSignupLabel.layoutParams = params
                binding.txtLoginSignupLabel.text = applicationLevel.getLocalizedString(R.string.signup_label, "signup_label")
                binding.txtLoginSignup.text = applicationLevel.getLocalizedString(R.string.signup_, "signup_")
            }
        }

        // Applies to both non-v2 layouts and runs after their own visibility choices, so the org
        // flags always have the last say here.
        if(!facebookEnabled){
            binding.btnLoginFacebookBig.visibility = View.GONE
            binding.btnLoginFacebookSmall.visibility = View.GONE
        }
        if(!googleEnabled){
            binding.btnLoginGoogleBig.visibility = View.GONE
            binding.btnLoginGoogleSmall.visibility = View.GONE
        }
        if(!kakaoEnabled) {
            binding.btnLoginKakaoBig.visibility = View.GONE
        }
        updateButtonTexts()
        // Suggestion banner for the non-v2 layouts. It shows only in login mode, hides the
        // provider's big button that the suggestion duplicates, and switches the email label to
        // OTP.
        if(isSuggestLogin && !signUpMode) {
            binding.btnLoginEmailBig.text = applicationLevel.getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp")
            if (suggestType!!.contains("emailOtp")) {
                binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_email_otp_login, "suggest_email_otp_login")
                binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_google, "login_with_google")
                binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_google))
                binding.btnLoginGoogleBig.visibility = View.GONE
                binding.llSuggestLogin.visibility = View.VISIBLE
            } else if (suggestType!!.contains("google")) {
                binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_google_login, "suggest_google_login")
                binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_google, "login_with_google")
                binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_google))
                binding.btnLoginGoogleBig.visibility = View.GONE
                binding.llSuggestLogin.visibility = View.VISIBLE
            } else if (suggestType!!.contains("fb")) {
                binding.txtMessageSuggestion.text = applicationLevel.getLocalizedString(R.string.suggest_fb_login, "suggest_fb_login")
                binding.btnLoginSuggestion.text = applicationLevel.getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
                binding.btnLoginSuggestion.setIcon(getDrawable(R.drawable.ic_logo_fb))
                binding.btnLoginFacebookBig.visibility = View.GONE
                binding.llSuggestLogin.visibility = View.VISIBLE
            } else {
                binding.llSuggestLogin.visibility = View.GONE
            }
        } else {
            binding.llSuggestLogin.visibility = View.GONE
        }
    }

    /**
     * Picks the email screen from three flags, and every route forwards the launch extras. v2 goes
     * to account creation for sign-up or to email login. Otherwise sign-up uses the OTP screen
     * when websiteV2 is set and account creation when not. Login uses the OTP screen without a
     * name field when a login is suggested or websiteV2 is set, and password email login
     * otherwise.
     */
    private fun openEmailLogin() {
        if (phoneLoginV2) {
            if (signUpMode) {
                startActivity(
                    Intent(this, CreateNewAccountActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("IS_SIGN_UP", true)
                )
            } else {
                startActivity(
                    Intent(this, EmailPhoneLoginActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("IS_EMAIL_LOGIN", true)
                        .putExtra("IS_SIGN_UP", false)
                )
            }
            return
        }
        if (signUpMode) {
            if(websiteV2){
                startActivity(
                    Intent(this, EmailPhoneLoginActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("is_login_with_email_otp", true).putExtra(
                            "is_from_login_page",
                            true
                        )
                )
            } else{
                startActivity(
                    Intent(this, CreateNewAccountActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                )
            }

        } else {
            if (isSuggestLogin || websiteV2) {
                startActivity(
                    Intent(this, EmailPhoneLoginActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("is_login_with_email_otp", true).putExtra(
                            "is_from_login_page",
                            true
                        ).putExtra("SHOW_NAME_FIELD", false)
                )
            } else {
                startActivity(
                    Intent(this, EmailPhoneLoginActivity::class.java)
                        .putExtras(intent.extras ?: Bundle())
                        .putExtra("IS_EMAIL_LOGIN", true)
                )
            }
        }
    }

    /**
     * Opens home as a fresh task, clearing the back stack, with the social-login flags and the
     * provider group.
     */
    private fun goToHome() {
        if (socialLogin)
            sessionUtility.setMarketingConsentRequired(false)
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("IS_FROM_LOGIN_REGISTER", true)
        intent.putExtra("IS_SOCIAL_LOGIN", socialLogin)
        intent.putExtra("group", loginType)
        intent.putExtra("IS_SIGN_UP", socialLogin)
        // Copies every launch extra after the extras set above. Any same-named launch extra, such
        // as IS_SIGN_UP or group, therefore replaces the value just written.
        if (goToTab?.contains("ORDER_DETAILS") == true) {
            intent.putExtras(getIntent().extras!!)
        }
        // Tab order: an explicit GO_TO_TAB wins. Then the landing tab if the store or courses are
        // enabled, then "STORE" for a publisher store, otherwise the default library tab.
        if (goToTab != null && goToTab!!.isNotEmpty()) {
            intent.putExtra("GO_TO_TAB", goToTab)
        } else {
            if (sessionUtility.isStoreOrCoursesEnabled()) {
                intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(this))
            } else if (sessionUtility.isPublisherStore()) {
                intent.putExtra("GO_TO_TAB", "STORE")
            } else {
                intent.putExtra("GO_TO_TAB", AppUtils.getDefaultLibraryTab(this))
            }
        }
        startActivity(intent)
        this.finish()
    }

    /**
     * Shows the error dialog only for a non-empty ERROR_MESSAGE. restartWithSignUp writes an empty
     * one, so a mode switch never shows a dialog.
     */
    private fun checkErrorMessage() {
        getIntent().getStringExtra("ERROR_MESSAGE")?.let { errorMessage ->
            if (errorMessage.isNotEmpty()) {
                showAlertDialog(
                    this,
                    applicationLevel.getLocalizedString(R.string.error, "error"),
                    errorMessage
                )
            }
        }
    }

    /**
     * Same domain handling as the Kakao URL. The redirect comes back to onNewIntent, which needs
     * both id_token and code in its query and loginType containing "google".
     */
    private fun openGoogleAuthUrl() {
        var domainName = sessionUtility.domainName
        if (!domainName.startsWith("http")) {
            domainName = "https://" + sessionUtility.domainName
        }
        val googleAuthUrl = "$domainName/t/public/google/authenticate?redirectUri=sampleapp://login.example"

        Log.d(logTag, "setClickAndUIListeners: $googleAuthUrl")
        val intent = AppUtils.getBrowserCustomTabIntent(this)
        if (intent != null) {
            intent.launchUrl(this, Uri.parse(googleAuthUrl))
        } else {
            showLongToast(applicationLevel.getLocalizedString(R.string.please_login_via_email, "please_login_via_email"))
        }
    }


    /**
     * Loads every mode flag from the launch intent and the org session, and sets the first
     * visibility pass. It touches binding and mSession, so it must run after both are set in
     * onCreate and before updateUi reads these flags.
     */
    private fun readIntentExtras() {
        // The v2 flow requires the session's checkout-v2 option and phoneLoginBlocked being false.
        phoneLoginV2 = sessionUtility.isCheckoutV2LoginSignupFlow() && !phoneLoginBlocked
        isPostPayment = getIntent().getBooleanExtra("IS_POST_PAYMENT", false)
        if (phoneLoginV2) {
            // isPostPayment is read just above, so editProfilePhone can be disabled on this call.
            disablePhoneFields()
        }
        singleClickCheckout = intent.getBooleanExtra("IS_SINGLE_CLICK_CHECKOUT", false)

        // The extra must hold a JSON object string; JSONObject's constructor throws JSONException
        // on anything else.
        intent.getStringExtra("USER_OBJ")?.let { userObj ->
            this.userJson = JSONObject(userObj)
        }
        intent.getStringExtra("PHONE_NUMBER")?.let { phone ->
            this.phoneNumber = phone
        }
        this.websiteV2 = sessionUtility.getUiConfigBoolean(
            "UIConfig",
            "websiteV2",
            false
        )
        this.goToTab = getIntent().getStringExtra("GO_TO_TAB")
        this.signUpMode = intent.getBooleanExtra("IS_SIGN_UP", false) // Read signUpMode from intent

        // valueOf throws if "GO_TO_TAB" is not a HomeTab constant.
        val type = goToTab?.let { HomeTab.valueOf(it) }
        // Live sessions skip the chooser entirely. Both halves of the layout are hidden, the
        // progress bar is shown, and the Google sign-in page opens at once.
        if (type == HomeTab.LIVE_SESSIONS) {
            isLiveSession = true
            binding.llBottom.visibility = View.INVISIBLE
            binding.llTop.visibility = View.INVISIBLE
            binding.rlProgress.progressBar.visibility = View.VISIBLE
            openGoogleAuthUrl()
        } else {
            binding.llBottom.visibility = View.VISIBLE
            binding.llTop.visibility = View.VISIBLE
            // A first pick of mobile layout or older layout. updateUi refines these same views
            // right after.
            if (mSession.isCheckoutV2LoginSignupFlow() && !signUpMode) {
                binding.llBottomOldView.visibility = View.GONE
                binding.llMobileLogin.visibility = View.VISIBLE
            } else if (mSession.isMobileLoginOtpFlow() && !signUpMode) {
                binding.llBottomOldView.visibility = View.GONE
                binding.llMobileLogin.visibility = View.VISIBLE
            } else {
                binding.llBottomOldView.visibility = View.VISIBLE
                binding.llMobileLogin.visibility = View.GONE
            }
            binding.rlProgress.progressBar.visibility = View.GONE
        }
        binding.tvMobileLoginTitleOld.text = getString(R.string.app_name)
        isSuggestLogin = getIntent().getBooleanExtra("is_suggest_login", false)
        suggestType = getIntent().getStringExtra("suggest_type")
        isPostPayment = getIntent().getBooleanExtra("IS_POST_PAYMENT", false)
        emailId = getIntent().getStringExtra("EMAIL_ID")
        // Defaults to true when the extra is missing, which is how a fresh launch differs from a
        // restart.
        isFirstLaunch = getIntent().getBooleanExtra("IS_FIRST", true)
        cartReady = getIntent().getStringExtra("IS_CART_READY")
        courseWebUrl = getIntent().getStringExtra("COURSE_WEB_URL")
        goToTab = getIntent().getStringExtra("GO_TO_TAB")
        bookEntityFlag = getIntent().getBooleanExtra("BOOK_ENTITY_FLAG", false)

        orgType = sessionUtility.orgType
        // Each org string counts as true only when it equals "true" ignoring case, so "TRUE"
        // enables the option and "yes" or a missing value does not.
        loginWithOtp = sessionUtility.getOrgString("loginWithOTP").equals("true", ignoreCase = true)
        primaryFieldPhone = sessionUtility.getOrgString("primaryFieldPhone").equals("true", ignoreCase = true)
        userMobileVerify = sessionUtility.getOrgString("userMobileVerify").equals("true", ignoreCase = true)
        googleEnabled = sessionUtility.isOrgOptionEnabled("loginWithGoogle")
        kakaoEnabled = sessionUtility.isOrgOptionEnabled("defaultKakaoLoginEnabled")
        facebookEnabled = sessionUtility.getOrgString("loginWithFb").equals("true", ignoreCase = true)
        // When Facebook is disabled, the login and callback managers stay null. startFacebookLogin
        // and onActivityResult then skip the Facebook calls through their safe calls.
        if (facebookEnabled) {
            initFacebookLogin()
        }
    }

    /**
     * Caches the Google id token and code before sending, because the UUID success path and the
     * sign-up payloads send them again later. The answer arrives as socialLoginState.
     */
    private fun sendGoogleLogin(idToken: String?, code: String?) {
        loginType = "google"
        googleIdToken = idToken
        googleAuthCode = code
        viewModel.processIntent(
            LoginIntent.SocialLogin(
                loginType = loginType,
                idToken = googleIdToken,
                authCode = code
            )
        )
    }

    /**
     * Same caching as sendGoogleLogin, but it sends SocialSignUp, so the answer arrives as
     * socialSignUpState. onNewIntent picks this one in the v2 flow.
     */
    private fun sendGoogleSignUp(idToken: String?, code: String?) {
        loginType = "google"
        googleIdToken = idToken
        googleAuthCode = code
        viewModel.processIntent(
            LoginIntent.SocialSignUp(
                loginType = loginType,
                idToken = googleIdToken,
                authCode = code
            )
        )
    }

    /**
     * Relies on loginType already being "kakao", set by the Kakao button. The code is cached as
     * kakaoAccessToken, which the UUID path prefers over the Facebook token.
     */
    private fun sendKakaoLogin(code: String?) {
        kakaoAccessToken = code
        viewModel.processIntent(
            LoginIntent.SocialLogin(
                loginType = loginType,
                accessToken = code
            )
        )
    }


    /**
     * With SSO enabled for the org, this hands off to SSOActivity with the login URL and finishes.
     * onCreate still runs its remaining steps on the finishing activity.
     */
    private fun redirectToSso() {
        // Check if SSO is enabled for this org
        if (sessionUtility.getOrgBoolean("ssoEnabled", false)) {
            val intent = Intent(this, SSOActivity::class.java)
            intent.putExtra("IS_CART_READY", cartReady)
            intent.putExtra("GO_TO_TAB", goToTab)

            // The logout URL is added only when launched after a logout.
            if (getIntent().getBooleanExtra("is_logout", false)) {
                intent.putExtra("LOGOUT_URL", sessionUtility.getOrgString("ssoLogoutUrl"))
            }
            // The course URL is forwarded only for book entities; the cart and tab are always
            // forwarded.
            if (bookEntityFlag && getIntent().hasExtra("COURSE_WEB_URL")) {
                intent.putExtra("COURSE_WEB_URL", getIntent().getStringExtra("COURSE_WEB_URL"))
            }
            intent.putExtra("URL", sessionUtility.getOrgString("ssoLoginUrl"))
            startActivity(intent)
            finish()
        }
    }

    /**
     * Counts second-level directories under the folder. A folder with A/{x,y}, B/{z} and a plain
     * file counts 3.
     */
    private fun countDownloadedBooks(downloadFolder: File): Int {
        var count = 0
        downloadFolder.listFiles()!!.forEach { file ->
            if (file.isDirectory) {
                file.listFiles()!!.forEach { folder ->
                    if (folder.isDirectory) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * Derives the dial code from the number itself and lets AppUtils format the number for that
     * code.
     */
    private fun formatPhoneNumber(phoneNumber: String): String {
        val countryDialCode = AppUtils.getCountryDialCode(this, phoneNumber)
        return AppUtils.getFormattedPhoneNumber(phoneNumber, countryDialCode)
    }

    /**
     * Runs last in onCreate, so its visibility choices override updateUi for the post-payment
     * screen.
     */
    private fun applyPostPaymentLayout() {
        if (isPostPayment) {
            binding.llLoginSignupLabel.visibility = View.GONE
            binding.llSignUpOrSkip.visibility = View.GONE
            binding.txtTermsAndPrivacy.visibility = View.INVISIBLE

            // The phone button stays only when OTP login, phone as the primary field and mobile
            // verification are all enabled; otherwise the post-payment image takes its place.
            if (loginWithOtp && primaryFieldPhone && userMobileVerify) {
                binding.btnLoginPhoneNumber.visibility = View.VISIBLE
            } else {
                binding.btnLoginPhoneNumber.visibility = View.GONE
                binding.ivPostPayment.visibility = View.VISIBLE
            }
            // In the v2 flow, phone login is offered only for "IN", even if the three flags above
            // allow it.
            if (phoneLoginV2 && sessionUtility.userCountryCode != "IN") {
                binding.btnLoginPhoneNumber.visibility = View.GONE
            }


        }
    }

    /**
     * In the v2 flow the country picker is always locked; the number field is locked only for
     * post-payment, where it holds the prefilled number.
     */
    private fun disablePhoneFields() {
        binding.ccp.isClickable = false
        binding.ccp.isFocusable = false
        binding.ccp.isEnabled = false
        if (isPostPayment) {
            binding.editProfilePhone.isEnabled = false
        }
    }

    /**
     * Internal rather than private, so code elsewhere in the module, such as the Compose actions
     * given this activity, can start the same flows as the buttons.
     */
    internal fun proceedWithEmail() {
        AnalyticsTracker.trackLoginMethodSelected(
            if (!signUpMode) "login" else "sign_up",
            "email"
        )
        openEmailLogin()
    }
    /**
     * Clears the Kakao token so that a later UUID resend picks the Facebook token. It asks only
     * for the "email" permission, and the result reaches the registered callback through
     * onActivityResult.
     */
    internal fun startFacebookLogin() {
        kakaoAccessToken = ""
        loginType = "fb"
        AnalyticsTracker.trackLoginMethodSelected(if (!signUpMode) "login" else "sign_up", "facebook")
        facebookLoginManager?.logInWithReadPermissions(this, Arrays.asList(facebookPermissions))
    }
    /**
     * Clears the Kakao token and sets loginType before the browser opens. onNewIntent acts on the
     * redirect only while loginType contains "google".
     */
    internal fun startGoogleLogin() {
        kakaoAccessToken = ""
        loginType = "google"
        AnalyticsTracker.trackLoginMethodSelected(
            if (!signUpMode) "login" else "sign_up",
            AnalyticsTracker.googleLoginMethod
        )
        openGoogleAuthUrl()
    }



    /**
     * Handles each sub-state in a fixed order: sign-in, sign-up, UUID, social login, social
     * sign-up, phone check, sign-up UUID. A return inside any of the inline let blocks leaves
     * renderState itself, so the later sub-states are not handled in that call.
     */
    override fun renderState(state: Any?) {
        // OnBoardingViewModel also publishes the other screens' state; only the hub's is read here.
        val viewState = state as? LoginViewState ?: return

        viewState.signInState?.let { state ->
            when(state){
                is SignInState.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // Gson returns null for null input, and the let block then skips the whole
                    // success path, leaving only the progress bar hidden.
                    val userModel = Gson().fromJson(state.userJson, UserModel::class.java)
                    userModel?.let {
                        sessionUtility.setLoginToken(it.loginToken)
                        sessionUtility.setUserJson(state.userJson)

                        AnalyticsTracker.onUserLoggedIn()

                        // A plain login marks marketing consent as required. goToHome clears it
                        // again if the login turned out to be a social sign-up.
                        if(!signUpMode)
                            sessionUtility.setMarketingConsentRequired(true)
                        // The v2 flow treats signUp == false as a profile that still needs
                        // completing. The user stays logged out and goes to phone verification for
                        // "IN" or custom fields elsewhere. A null signUp does not match.
                        if (it.signUp == false && phoneLoginV2) {
                            sessionUtility.setLoggedIn(false)
                            if (sessionUtility.userCountryCode == "IN") {
                                userJson.put("phoneOTPLoginUnverified", true)
                                startActivity(
                                    Intent(this, EmailPhoneLoginActivity::class.java)
                                        .putExtras(intent.extras ?: Bundle())
                                        .putExtras(intent)
                                        .putExtra("USER_OBJ", userJson.toString())
                                        .putExtra("IS_SOCIAL_LOGIN", true)
                                        .putExtra("UPDATE_PROFILE", true)
                                        .putExtra("PHONE_NUMBER", userJson.optString("phone", ""))
                                        .putExtra("SIGN_UP_FIELD_REQUIRED", true)
                                )
                            } else {
                                startActivity(
                                    Intent(this, CustomFieldsActivity::class.java)
                                        .putExtras(intent.extras ?: Bundle())
                                        .putExtras(intent)
                                        .putExtra("USER_OBJ", userJson.toString())
                                        .putExtra("SIGN_UP_FIELD_REQUIRED", true)
                                )
                            }
                            return
                        }

                        // Finishing does not stop this method. Analytics, the download checks and
                        // the routing below still run, and the activities they start open after
                        // this one.
                        finish()

                        // send data to segment
                        if (applicationLevel.isSegmentEnabled()) {
                            Analytics.with(this).identify(
                                applicationLevel.userId, Traits()
                                    .putEmail(sessionUtility.loggedInEmail)
                                    .putName(
                                        sessionUtility.getUserJsonString(
                                            "fname"
                                        )
                                    )
                                    .putPhone(sessionUtility.getUserJsonString(
                                        "phone"))
                                    .putCreatedAt(
                                        AppUtils.formatMillisWithPattern(
                                            System.currentTimeMillis(),
                                            "dd/MM/yyyy hh:mm aaa"
                                        )
                                    ), null
                            )

                            Analytics.with(this).track(
                                "user_sign_in",
                                Properties().putValue("userId", applicationLevel.userId)
                                    .putValue(
                                        "createdAt",
                                        AppUtils.formatMillisWithPattern(
                                            System.currentTimeMillis(),
                                            "dd/MM/yyyy hh:mm aaa"
                                        )
                                    )
                                    .putValue(
                                        "deviceCategory",
                                        sessionUtility.getStringPref("device_category")
                                    )
                                    .putValue("deviceType", "Android")
                            )
                        }


                        // With no stored base path, the app download directory is tried. A
                        // "/x/Download" path becomes "/x/.Download", and it is recorded as the
                        // base only if the user's subfolder exists and holds files.
                        val downloadPath = sessionUtility.getDownloadedBooksBasePath("")
                        if (downloadPath.isEmpty()) {
                            var path = DownloadUtils.getDownloadDirectory(this)!!
                            if (!path.endsWith(".Download")) {
                                path = path.replace("Download", ".Download")
                            }
                            val fileDirectory = path + "/" + applicationLevel.userId
                            val file = File(fileDirectory)

                            if (file.exists() && AppUtils.hasDownloadedFiles(file)) {
                                sessionUtility.setDownloadBasePath(path, "")
                                sessionUtility.setNewDownloadPath()
                            }
                        } else {
                            // With a stored base path, the user folder is base plus "/" plus the
                            // user id unless the base already ends with that id. For base "/b" and
                            // id "u1" the folder is "/b/u1". It is then compared against the
                            // stored download count.
                            val downloadCount = DownloadUtils.getDownloadCount(sessionUtility)
                            val downloadBasePath = sessionUtility.getDownloadedBooksBasePath("")
                            val filePath = if (!downloadBasePath.endsWith(applicationLevel.userId)) {
                                sessionUtility.getDownloadedBooksBasePath("") + "/" + applicationLevel.userId
                            } else downloadBasePath
                            val fileFolder = File(filePath)

                            // Check if the folder exists and if it has more books than the expected count
                            if (fileFolder.exists() && countDownloadedBooks(fileFolder) > downloadCount) {
                                AppUtils.hasDownloadedFiles(fileFolder)
                            }
                        }

                        // Routing order after sign-in: live session, course page, billing when
                        // cartReady is "true", just closing for a book entity, otherwise home.
                        if (isLiveSession) {
                            var openLiveSessionFromOutside = false
                            // A live session is opened from outside only when EMAIL_ID is present
                            // and the source extra contains "livesession". If the signed-in email
                            // differs from EMAIL_ID, the post-payment screen opens with its bottom
                            // sheet instead of the landing page.
                            if (intent.hasExtra("EMAIL_ID") && intent.getStringExtra("source")!!
                                    .contains("livesession")
                            ) {
                                val emailId = intent.getStringExtra("EMAIL_ID")
                                if (sessionUtility.loggedInEmail != emailId) {
                                    startActivity(
                                        Intent(this, LiveSessionsPostPaymentActivity::class.java)
                                            .putExtras(intent.extras ?: Bundle())
                                            .putExtra("show_bottom_sheet", true)
                                    )
                                    finish()
                                    return
                                }
                                openLiveSessionFromOutside = true
                            }
                            val intent2 = Intent(this, LiveSessionsLandingPageActivity::class.java)
                            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent2.putExtra("ITEM_ID", intent.getStringExtra("sourceId"))
                            // Opened from outside, the landing page shows the bottom sheet for
                            // ORDER_ID; otherwise it starts registration for the session id.
                            if (openLiveSessionFromOutside) {
                                intent2.putExtra("show_bottom_sheet", true)
                                intent2.putExtra("ORDER_ID", intent.getStringExtra("ORDER_ID"))
                            } else intent2.putExtra("trigger_registration", true)
                            startActivity(intent2)
                            finish()
                        } else if (courseWebUrl != null) {
                            val intent2 = AppUtils.getCourseLandingPageIntent(this)
                            intent2.putExtra("COURSE_WEB_URL", courseWebUrl)
                            startActivity(intent2)
                        } else if (cartReady == "true") {
                            startActivity(Intent(this, BillingDetailsActivity::class.java))
                            finish()
                        } else if (bookEntityFlag) {
                            finish()
                        } else {
                            goToHome()
                        }

                    }
                }
                is SignInState.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                }
                is SignInState.Loading -> {
                    binding.rlProgress.progressBar.visibility = View.VISIBLE
                }
            }
        }
        // Sign-up success goes straight to home with the same tab rules as goToHome. It clears the
        // saved post-checkout user and bundle and skips the consent, segment and download steps of
        // sign-in.
        viewState.signUpState?.let {
            when(it){
                is SignInState.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    val userModel = Gson().fromJson(it.userJson, UserModel::class.java)
                    if(userModel != null){
                        sessionUtility.setLoginToken(userModel.loginToken)
                        sessionUtility.setUserJson(it.userJson)

                        AnalyticsTracker.onUserLoggedIn()

                        val intent = Intent(this, HomeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.putExtra("IS_FROM_LOGIN_REGISTER", true)

                        if (goToTab != null && (goToTab ?: "").isNotEmpty()) {
                            intent.putExtra("GO_TO_TAB", goToTab)
                        } else {
                            if (sessionUtility.isStoreOrCoursesEnabled()) {
                                intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreenTab(this))
                            } else if (sessionUtility.isPublisherStore()) {
                                intent.putExtra("GO_TO_TAB", "STORE")
                            } else {
                                intent.putExtra("GO_TO_TAB", AppUtils.getDefaultLibraryTab(this))

                            }
                        }
                        sessionUtility.savePostCheckoutUser(
                            null
                        )
                        sessionUtility.savePostCheckoutBundle(null)
                        startActivity(intent)
                        finish()
                    }
                }
                is SignInState.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE

                }
                SignInState.Loading -> {
                    binding.rlProgress.progressBar.visibility = View.VISIBLE

                }

            }
        }
        // Handles the UUID step of a social login. Success with a non-empty uuid resends the
        // cached credentials, but only while socialLogin is true.
        viewState.uuidState?.let {
            when(it){
                is UuidState.Success -> {
                    it.uuid?.let{ uuid ->
                        if(uuid.isNotEmpty() && socialLogin){
                            // Kakao wins when its token is non-empty; otherwise the Facebook token
                            // is sent. The Google token and code are always included, whatever
                            // their values.
                            viewModel.processIntent(
                                LoginIntent.SocialLogin(
                                    loginType = loginType,
                                    userId = facebookUserId,
                                    accessToken = if(!kakaoAccessToken.isNullOrEmpty()) kakaoAccessToken else facebookAccessToken,
                                    idToken = googleIdToken,
                                    authCode = googleAuthCode
                                )
                            )
                        }
                    }

                }
                is UuidState.Idle -> {
                    // Idle, not Loading, is what shows progress in both UUID states.
                    binding.rlProgress.progressBar.visibility = View.VISIBLE
                }
                is UuidState.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    showLongToast(if (!it.error.message.isNullOrEmpty()) it.error.message else applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))            }
            }
        }
        // Result of SocialLogin. Errors map to a toast or the Kakao email panel; success either
        // starts account creation or finishes a login for an existing account.
        viewState.socialLoginState?.let { state ->
            when (state) {
                is SocialLoginState.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // A 403 on a Kakao login hides the Kakao button and shows the
                    // email-not-verified panel; any other error shows the server message or a
                    // generic one.
                    if (loginType!!.contains("kakao") && state.error.code == 403) {
                        binding.btnLoginKakaoBig.visibility = View.GONE
                        binding.llEmailNotVerified.visibility = View.VISIBLE
                    } else {
                        showLongToast(if (!state.error.message.isNullOrEmpty()) state.error.message else applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }
                is SocialLoginState.Loading -> {
                    binding.rlProgress.progressBar.visibility = View.VISIBLE
                }
                is SocialLoginState.Success -> {
                    val model = Gson().fromJson(state.response, LoginModel::class.java)
                    if (model != null) {
                        // A new account gets its profile built in userJson and is routed to
                        // sign-up instead of being logged in.
                        if (model.newAccount == true) {
                            socialLogin = true
                            userJson.put("type", loginType)
                            // The email is prefixed with the org id and a dash, so for org id 42
                            // it becomes "42-" followed by the provider email.
                            userJson.put("email", sessionUtility.orgId + "-" + model.email)
                            userJson.put("fname", model.fname)
                            userJson.put("group", loginType)
                            val phone = model.phone
                            // A phone of 5 or more characters is stored and a null phone is stored
                            // as "". A shorter phone, such as "1234", writes nothing, so any value
                            // already in userJson stays.
                            if (phone != null) {
                                if (phone.length >= 5) {
                                    userJson.put("phone", phone)
                                }
                            } else {
                                userJson.put("phone", "")
                            }
                            userJson.put("password", "")
                            // org.json's put with a null value removes the key, so a missing
                            // Google token leaves no googleIdToken or authCode entry.
                            userJson.put("googleIdToken", googleIdToken)
                            userJson.put("authCode", googleAuthCode)
                            userJson.put("IS_SIGN_UP", true)
                            // "IN" goes to phone verification and direct sign-up countries
                            // register at once with the built payload. All others go to custom
                            // profile fields.
                            if (mSession.userCountryCode == "IN") {
                                binding.rlProgress.progressBar.visibility = View.GONE
                                userJson.put("phoneOTPLoginUnverified", model.phoneOTPLoginUnverified)
                                startActivity(
                                    Intent(this, EmailPhoneLoginActivity::class.java)
                                        .putExtras(intent.extras ?: Bundle())
                                        .putExtra("IS_SIGN_UP", true)
                                        .putExtra("IS_SOCIAL_LOGIN", true)
                                        .putExtra("IS_VERIFY_PHONE", false)
                                        .putExtra("IS_LOGIN_PHONE_V2", true)
                                        .putExtras(intent)
                                        .putExtra("USER_OBJ", userJson.toString())
                                )
                            } else if (AppUtils.isDirectSignUpCountry(this, sessionUtility.userCountryCode)) {
                                viewModel.processIntent(
                                    LoginIntent.RegisterSocialUser(
                                        SignUpPayloadBuilder.build(userJson, intent).toString()
                                    )
                                )
                            } else {
                                startActivity(
                                    Intent(this, CustomFieldsActivity::class.java)
                                        .putExtras(intent.extras ?: Bundle())
                                        .putExtra("IS_SOCIAL_LOGIN", true)
                                        .putExtras(intent)
                                        .putExtra("USER_OBJ", userJson.toString())
                                )
                            }
                            return
                        }
                        // Existing account: the login group, user details, roles, token, name and
                        // image are stored before any phone check.
                        if (!loginType.isNullOrEmpty()) {
                            sessionUtility.setLoginGroup(loginType)
                        }
                        sessionUtility.saveUserDetails(model.userEmail, loginType, model.phone, "", model.userId, model.authToken)
                        sessionUtility.setUserEmail(model.userEmail)
                        applicationLevel.setUserRoles(model.roles)
                        applicationLevel.setUserId(model.userId)
                        applicationLevel.setAuthToken(model.authToken)
                        applicationLevel.setUserName(model.userName)
                        applicationLevel.setProfileImage(model.profileImage)
                        // The raw response is parsed a second time as JSON to copy the
                        // downloadedCourses array, which the model does not hold.
                        val responseJson = JSONObject(state.response)
                        if (responseJson.has("downloadedCourses")) {
                            sessionUtility.setDownloadedCourses(responseJson.getJSONArray("downloadedCourses").toString())
                        }
                        val phoneUnverified = model.phoneOTPLoginUnverified!!
                        // An unverified phone in "IN" logs the user out again and sends them to
                        // phone verification with the profile attached.
                        if (phoneUnverified && mSession.userCountryCode == "IN") {
                            binding.rlProgress.progressBar.visibility = View.GONE
                            val userObject = JSONObject()
                            userObject.put("type", loginType)
                            userObject.put("email", model.userEmail)
                            userObject.put("fname", model.fname)
                            userObject.put("group", loginType)
                            val phone = model.phone
                            if (phone != null) {
                                if (phone.length >= 5) {
                                    userObject.put("phone", phone)
                                }
                            } else {
                                userObject.put("phone", "")
                            }
                            userObject.put("password", "")
                            userObject.put("phoneOTPLoginUnverified", model.phoneOTPLoginUnverified!!)
                            sessionUtility.setLoggedIn(false)
                            startActivity(
                                Intent(this, EmailPhoneLoginActivity::class.java)
                                    .putExtras(intent.extras ?: Bundle())
                                    .putExtra("IS_SIGN_UP", false)
                                    .putExtra("IS_SOCIAL_LOGIN", true)
                                    .putExtra("IS_VERIFY_PHONE", false)
                                    .putExtra("UPDATE_PROFILE", true)
                                    .putExtra("PHONE_NUMBER", userObject.optString("phone", ""))
                                    .putExtras(intent)
                                    .putExtra("USER_OBJ", userObject.toString())
                            )
                            return
                        }
                        // Only a verified phone fills userJson. An unverified one outside "IN"
                        // skips this and still continues to the profile load.
                        if (!model.phoneOTPLoginUnverified!!) {
                            userJson.put("type", loginType)
                            userJson.put("email", model.userEmail)
                            userJson.put("fname", model.fname)
                            userJson.put("group", loginType)
                            val phone = model.phone
                            if (phone != null) {
                                if (phone.length >= 5) {
                                    userJson.put("phone", phone)
                                }
                            } else {
                                userJson.put("phone", "")
                            }
                            userJson.put("password", "")
                            userJson.put("phoneOTPLoginUnverified", model.phoneOTPLoginUnverified!!)
                        }
                        // The course sync runs in a new scope that is not tied to this activity,
                        // so it keeps running after the screen finishes.
                        CoroutineScope(Dispatchers.IO).launch {
                            AppUtils.syncDownloadedCourses(sessionUtility.downloadedCourses)
                        }
                        // The profile load is what moves the flow on after a social login.
                        viewModel.processIntent(LoginIntent.LoadUserProfile)
                    }
                }
            }
        }
        // Result of SocialSignUp. New accounts go to phone entry, custom fields or sign-up
        // completion; existing ones are stored as a login.
        viewState.socialSignUpState?.let { state ->
            when (state) {
                is SocialLoginState.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    val model = Gson().fromJson(state.response, LoginModel::class.java)
                    if (model != null) {
                        // When phone is the primary field, a new account always goes to the phone
                        // screen first, carrying its provider credentials in the user object.
                        if (primaryFieldPhone && model.newAccount == true) {
                            socialLogin = true
                            val userObject = JSONObject()
                            userObject.put("type", loginType)
                            userObject.put("email", sessionUtility.orgId + "-" + model.email)
                            userObject.put("fname", model.fname)
                            userObject.put("group", loginType)
                            val phone = model.phone
                            if (phone != null) {
                                if (phone.length >= 5) {
                                    userObject.put("phone", phone)
                                }
                            } else {
                                userObject.put("phone", "")
                            }
                            userObject.put("password", "")
                            userObject.put("googleIdToken", googleIdToken)
                            userObject.put("authCode", googleAuthCode)
                            userObject.put("IS_SIGN_UP", true)
                            userObject.put("phoneOTPLoginUnverified", model.phoneOTPLoginUnverified)
                            // Kakao is chosen by loginType and takes the token from the response.
                            // Facebook is chosen by the launch intent's "group" extra. Any other
                            // case sends the Google token and code.
                            if (loginType!!.contains("kakao")) {
                                kakaoAccessToken = model.kakaoAccessToken
                                userObject.put("accessToken", kakaoAccessToken)
                            } else if (intent.getStringExtra("group") == "fb") {
                                userObject.put("accessToken", facebookAccessToken)
                                userObject.put("userID", facebookUserId)
                            } else {
                                userObject.put("id_token", googleIdToken)
                                userObject.put("auth_code", googleAuthCode)
                            }
                            startActivity(
                                Intent(this, EmailPhoneLoginActivity::class.java)
                                    .putExtras(intent.extras ?: Bundle())
                                    .putExtra("IS_SIGN_UP", true)
                                    .putExtra("IS_SOCIAL_LOGIN", true)
                                    .putExtra("IS_VERIFY_PHONE", false)
                                    .putExtras(intent)
                                    .putExtra("USER_OBJ", userObject.toString())
                            )
                            return
                        }
                        // Without a phone-first requirement, a new account needs custom fields
                        // only when the org has required profile fields or requires profile
                        // completion.
                        if (model.newAccount == true) {
                            val orgJson = sessionUtility.orgResponseJson
                            val orgModel = Gson().fromJson(orgJson.toString(), OrgModel::class.java)
                            // A null org model or field list counts as no required fields.
                            val requiredFields = orgModel?.userProfileFields?.filter { it.isRequired == true }
                            // Live sessions never stop for custom fields; they complete sign-up
                            // directly.
                            if ((!requiredFields.isNullOrEmpty() || sessionUtility.isProfileCompletionRequired()) && !isLiveSession) {
                                val customFieldsIntent = Intent(this, CustomFieldsActivity::class.java)
                                customFieldsIntent.putExtra("IS_SOCIAL_LOGIN", true)
                                customFieldsIntent.putExtra("IS_SIGN_UP", true)
                                customFieldsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                customFieldsIntent.putExtra("group", loginType)
                                customFieldsIntent.putExtra("FNAME", model.fname)
                                customFieldsIntent.putExtra("EMAIL_ID", model.email)
                                if (loginType == "fb") {
                                    customFieldsIntent.putExtra("userID", facebookUserId)
                                    customFieldsIntent.putExtra("accessToken", facebookAccessToken)
                                } else if (loginType == "kakao") {
                                    customFieldsIntent.putExtra("accessToken", kakaoAccessToken)
                                } else {
                                    customFieldsIntent.putExtra("id_token", googleIdToken)
                                    customFieldsIntent.putExtra("auth_code", googleAuthCode)
                                }
                                startActivity(customFieldsIntent)
                                finish()
                                return
                            }
                            // Otherwise sign-up completes in place with the built payload. The
                            // result comes back through the view model's states.
                            socialLogin = true
                            val userObject = JSONObject()
                            userObject.put("type", loginType)
                            userObject.put("email", sessionUtility.orgId + "-" + model.email)
                            userObject.put("fname", model.fname)
                            userObject.put("group", loginType)
                            if (loginType!!.contains("kakao")) {
                                kakaoAccessToken = model.kakaoAccessToken
                                userObject.put("accessToken", kakaoAccessToken)
                            } else if (intent.getStringExtra("group") == "fb") {
                                userObject.put("accessToken", facebookAccessToken)
                                userObject.put("userID", facebookUserId)
                            } else {
                                userObject.put("id_token", googleIdToken)
                                userObject.put("auth_code", googleAuthCode)
                            }
                            viewModel.processIntent(
                                LoginIntent.CompleteSocialSignUp(
                                    SignUpPayloadBuilder.build(userObject, intent).toString()
                                )
                            )
                            return
                        }
                        // Login-success analytics fire only when this is not a fresh social
                        // account. The provider is matched by substring in the order google, fb,
                        // kakao.
                        if (!socialLogin) {
                            if (loginType!!.contains("google")) {
                                AnalyticsTracker.trackLoginSuccess(AnalyticsTracker.googleLoginMethod, if (signUpMode) "sign_up" else null)
                            } else if (loginType!!.contains("fb")) {
                                AnalyticsTracker.trackLoginSuccess("facebook", if (signUpMode) "sign_up" else null)
                            } else if (loginType!!.contains("kakao")) {
                                AnalyticsTracker.trackLoginSuccess("kakao", if (signUpMode) "sign_up" else null)
                            }
                        }
                        if (!loginType.isNullOrEmpty()) {
                            sessionUtility.setLoginGroup(loginType)
                        }
                        sessionUtility.saveUserDetails(model.userEmail, loginType, model.phone, "", model.userId, model.authToken)
                        sessionUtility.setUserEmail(model.userEmail)
                        applicationLevel.setUserRoles(model.roles)
                        applicationLevel.setUserId(model.userId)
                        applicationLevel.setAuthToken(model.authToken)
                        applicationLevel.setUserName(model.userName)
                        applicationLevel.setProfileImage(model.profileImage)
                        val responseJson = JSONObject(state.response)
                        if (responseJson.has("downloadedCourses")) {
                            sessionUtility.setDownloadedCourses(responseJson.getJSONArray("downloadedCourses").toString())
                        }
                        // Unlike socialLoginState, the unverified-phone redirect here has no
                        // country check; it depends only on phone being the primary field.
                        if (primaryFieldPhone) {
                            val phoneUnverified = model.phoneOTPLoginUnverified!!
                            if (phoneUnverified) {
                                val userObject = JSONObject()
                                userObject.put("type", loginType)
                                userObject.put("email", sessionUtility.orgId + "-" + model.email)
                                userObject.put("fname", model.fname)
                                userObject.put("group", loginType)
                                val phone = model.phone
                                if (phone != null) {
                                    if (phone.length >= 5) {
                                        userObject.put("phone", phone)
                                    }
                                } else {
                                    userObject.put("phone", "")
                                }
                                userObject.put("password", "")
                                userObject.put("phoneOTPLoginUnverified", model.phoneOTPLoginUnverified!!)
                                sessionUtility.setLoggedIn(false)
                                startActivity(
                                    Intent(this, EmailPhoneLoginActivity::class.java)
                                        .putExtras(intent.extras ?: Bundle())
                                        .putExtra("IS_SIGN_UP", false)
                                        .putExtra("IS_SOCIAL_LOGIN", true)
                                        .putExtra("IS_VERIFY_PHONE", false)
                                        .putExtras(intent)
                                        .putExtra("USER_OBJ", userObject.toString())
                                )
                                return
                            }
                        }
                        CoroutineScope(Dispatchers.IO).launch {
                            AppUtils.syncDownloadedCourses(sessionUtility.downloadedCourses)
                        }
                        // A signed-up user's profile is loaded through its own intent, not
                        // LoadUserProfile.
                        viewModel.processIntent(LoginIntent.LoadSignedUpUserProfile)
                    }
                }
                is SocialLoginState.Loading -> {
                    binding.rlProgress.progressBar.visibility = View.VISIBLE
                }
                is SocialLoginState.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // Same error mapping as socialLoginState: a Kakao 403 shows the
                    // email-not-verified panel, anything else shows a toast.
                    if (loginType!!.contains("kakao") && state.error.code == 403) {
                        binding.btnLoginKakaoBig.visibility = View.GONE
                        binding.llEmailNotVerified.visibility = View.VISIBLE
                    } else {
                        showLongToast(if (!state.error.message.isNullOrEmpty()) state.error.message else applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }
            }
        }
        // Result of the OTP request from sendPhoneOtp.
        viewState.phoneCheckState?.let { state ->
            when (state) {
                is PhoneCheckState.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // Only an explicit false is invalid; a null isValid goes on to the OTP screen.
                    // The message replaces the title until the next edit.
                    if (state.result.isValid == false) {
                        binding.tvMobileLoginTitleError.text = state.result.message
                        binding.tvMobileLoginTitleError.visibility = View.VISIBLE
                        binding.tvMobileLoginTitle.visibility = View.GONE
                    } else {
                        // Passes the full number, rebuilt from the picker and the field, together
                        // with the post-payment flag, after copying the launch intent's extras.
                        startActivity(
                            Intent(this, EmailPhoneLoginActivity::class.java)
                                .putExtras(intent)
                                .putExtra(
                                    "MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW",
                                    binding.ccp.selectedCountryCodeWithPlus + binding.editProfilePhone.text
                                )
                                .putExtra("IS_POST_PAYMENT", isPostPayment)
                        )
                    }
                }
                is PhoneCheckState.Loading -> {
                    binding.rlProgress.progressBar.visibility = View.VISIBLE
                }
                is PhoneCheckState.Error -> {
                    Log.d(logTag, "renderViewState: " + state.error)
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // A 408 logs the timeout event and shows a toast; every other error shows a
                    // dialog.
                    if (state.error.code == 408) {
                        AnalyticsTracker.logEvent(AnalyticsTracker.Events.phoneOtpTimeout)
                        showLongToast(state.error.message)
                        return
                    }
                    showErrorDialog(this, state.error.message)
                }
            }
        }
        // After the sign-up UUID step succeeds, Google sign-up is retried from the tokens stored
        // in userJson.
        viewState.signUpUuidState?.let {
            when (it) {
                is UuidState.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    showLongToast(if (!it.error.message.isNullOrEmpty()) it.error.message else applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                }
                is UuidState.Idle -> {
                    binding.rlProgress.progressBar.visibility = View.VISIBLE
                }
                is UuidState.Success -> {
                    // JSONObject.getString throws if either key is missing, which happens when the
                    // earlier put stored a null token.
                    viewModel.processIntent(
                        LoginIntent.SocialSignUp(
                            loginType = "google",
                            userId = null,
                            accessToken = null,
                            idToken = userJson.getString("googleIdToken"),
                            authCode = userJson.getString("authCode")
                        )
                    )
                }
            }
        }

    }

    /**
     * Forwards the result to the Facebook callback manager first, which is how
     * FacebookCallback.onSuccess is reached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * finishAffinity closes this activity and the ones below it with the same affinity, so Back
     * leaves the app instead of returning to an earlier screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard(this)
        finishAffinity()
    }

    /**
     * The order matters. The session and binding must exist before readIntentExtras, and the flags
     * before updateUi. SSO may hand off early. applyPostPaymentLayout runs last so its visibility
     * wins.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSession = SessionUtility.getInstance(this)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The default country is applied before updateUi, so the v2 or checkout prefill can still
        // change the picker.
        sessionUtility.userCountryCode?.let { userCountryCode ->
            binding.ccp.setDefaultCountryUsingNameCodeAndApply(userCountryCode)
        }

        readIntentExtras() // Read extras like goToTab, signUpMode, suggest params, etc.
        updateUi()
        // When SSO is enabled this finishes the activity, yet the remaining setup lines below
        // still run.
        redirectToSso()
        AppUtils.applyStatusBarStyle(this)
        setupClickListeners()
        checkErrorMessage()
        setupTermsText()
        applyPostPaymentLayout()

        // An optional launch message is shown as a banner anchored to the sign-up toggle text.
        getIntent().getStringExtra("message")?.let {  loginMessage ->
            LoginMessageBanner.show(this, binding.txtLoginSignup, loginMessage)
        }
    }

    /**
     * Serves two cases: a new login suggestion delivered to the running screen, and the browser
     * redirect that returns from Google or Kakao.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
       if(intent != null && intent.hasExtra("is_suggest_login")) {
           this.isSuggestLogin = intent.getBooleanExtra("is_suggest_login", false)
           this.suggestType = intent.getStringExtra("suggest_type")

           // Writing the values back into the launching intent means a later restartWithSignUp, or
           // any screen that copies these extras, sees the new suggestion.
           getIntent().putExtra("is_suggest_login", this.isSuggestLogin)
           getIntent().putExtra("suggest_type", this.suggestType)

           // The layout and listeners are rebuilt so the banner and the suggestion button follow
           // the new suggestType.
           updateUi()
           setupClickListeners()
        } else {
           // Reached for the auth redirect, whose intent carries no "is_suggest_login" extra. It
           // acts only if a Google or Kakao button already set loginType before the browser sent
           // the user back; if the activity was recreated in between, loginType is null and the
           // redirect is ignored.
           if(loginType?.contains("google") == true){
               val googleIdToken = intent?.data?.getQueryParameter("id_token")
               if (!googleIdToken.isNullOrEmpty()) {
                   val googleAuthCode = intent?.data?.getQueryParameter("code")
                   if (!googleAuthCode.isNullOrEmpty()) {
                       // Both id_token and code must be non-empty. A redirect whose query has only
                       // id_token falls through, and the Kakao check below then does nothing. The
                       // v2 flow signs up and the others log in.
                       if(phoneLoginV2) sendGoogleSignUp(intent.data?.getQueryParameter("id_token"),intent.data?.getQueryParameter("code"))
                       else sendGoogleLogin(intent.data?.getQueryParameter("id_token"),intent.data?.getQueryParameter("code"))
                       return
                   }
               }
           }
           // The Kakao redirect needs only a non-empty code; it is read again and sent as the
           // access token.
           if(loginType?.contains("kakao") == true){
               var kakaoAccessCode = intent?.data?.getQueryParameter("code")
               if(!kakaoAccessCode.isNullOrEmpty()){
                   kakaoAccessCode = intent?.data?.getQueryParameter("code")
                   sendKakaoLogin(kakaoAccessCode)
               }
           }

        }

    }
}
