package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.EmailSignUpState
import auth.LoginState
import app.auth2.OnBoardingViewModel
import app.auth2.ProgressState
import app.auth2.ResetPasswordState
import app.auth2.ResponseState
import auth.UserInfoState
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
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.onboarding.mvi.LoginModel
import com.galridex.reader.onboarding.mvi.models.UserModel
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AnalyticsTracker.AnalyticsEvent
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.DownloadUtils
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.SmsBroadcastReceiver
import com.galridex.reader.utility.dpToPx
import com.galridex.reader.utility.hideKeyboard
import com.galridex.reader.utility.hideKeyboardForView
import com.galridex.reader.utility.showAlertDialog
import com.galridex.reader.utility.showKeyboard
import com.galridex.reader.utility.showLongToast
import com.galridex.reader.utility.showShortToast
import app.ui.binding.EmailPhoneLoginBinding
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import resources.StringRes

class EmailPhoneLoginActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {
    private val tag = javaClass.simpleName
    private lateinit var binding: EmailPhoneLoginBinding
    private val viewModelDelegate: Lazy<OnBoardingViewModel> = viewModels()

    private var courseWebUrl: String? = null
    private var billingRequired: String? = null
    private var goToTab: String? = null
    private var emailLogin = false
    private var otpTimer: CountDownTimer? = null
    private var isEmailSelected = false
    private var isPhoneSelected = false
    private var isLiveSessionFlow = false
    private var isFromLoginPage = false
    private var hasPassword = false
    private var hasMultipleAccounts = false
    private var isExistingUser = false
    private var showOtpSentToast = false
    private var signUpSource: String? = null
    private var smsReceiver: SmsBroadcastReceiver? = null
    private var isCheckoutFlow = false
    private var phoneNumber: String? = null
    private var isPrimaryFieldPhone = false
    private var isNewLogin = false
    private var isGoogleOneTap = false
    private var isGoogleLogin = false
    private var userJson = JSONObject()
    private var isAlreadyLoggedIn = false
    private var isEmailOtpFlow = false
    private var lastInput: String? = null
    private var otpLength = 6
    private var isPhoneOtpFlow = false
    private var isDummyEmail = false
    private var isSignUpFieldRequired = false
    private var forcePhoneOff = false
    private var isOtpComplete = false
    private var isBackHandled = false
    private var emailOptional = false

    var resultLauncher: ActivityResultLauncher<Intent>? = null
        private set

    override val viewModel: OnBoardingViewModel
        get() = viewModelDelegate.value

    override fun renderState(viewState: EmailPhoneLoginState) {
        with(viewState) {
            userInfo?.let { userInfo ->
                when (userInfo) {
                    is UserInfoState.Loading -> binding.progressLayout.progressBar.visibility = View.VISIBLE
                    is UserInfoState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val jsonStr = userInfo.json
                        val userModel = Gson().fromJson(jsonStr, UserModel::class.java)
                        userModel?.let {
                            sessionUtility.setLoginToken(it.loginToken)
                            if (isNewLogin)
                                sessionUtility.email2 = it.email
                            sessionUtility.setUserJson(jsonStr)
                            if (isEmailSelected)
                                AnalyticsTracker.trackEvent("email")
                            if (isPhoneSelected) {
                                AnalyticsTracker.trackEvent("phone_num")
                            }
                            finish()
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
                                if (!defaultBasePath.contains(".Download")) {
                                    defaultBasePath = defaultBasePath.replace("Download", ".Download")
                                }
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
                                if (!folderPath.contains(applicationLevel.userId)) {
                                    folderPath = sessionUtility.getDownloadedBooksBasePath("") + "/${applicationLevel.userId}"
                                }
                                val folder = File(folderPath)
                                if (folder.exists() && AppUtils.folderSize(folder) > downloadCount) {
                                    AppUtils.hasDownloadedFiles(folder)
                                }
                            }
                            if (isLiveSessionFlow && !isFromLoginPage && isCheckoutFlow) {
                                val homeIntent = Intent(this@EmailPhoneLoginActivity, HomeActivity::class.java)
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                homeIntent.putExtra("IS_FROM_LOGIN_REGISTER", true)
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
                            } else if (isLiveSessionFlow && !isFromLoginPage) {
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
                                sessionUtility.setLoggedIn(true)
                                startActivity(homeIntent)
                                finish()
                            }
                        }
                    }

                    is UserInfoState.Done -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                    }
                }
            }

            loginOutcome?.let { outcome ->
                when (outcome) {
                    is LoginState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is LoginState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val jsonStr = outcome.json
                        val loginModel = Gson().fromJson(jsonStr, LoginModel::class.java)
                        loginModel?.let {

                            applicationLevel.setId(it.id)
                            applicationLevel.setUserId(it.userId)
                            applicationLevel.setAuthToken(it.authToken)
                            applicationLevel.setMicroToken(it.microToken)
                            applicationLevel.setCommunityToken(it.communityToken)
                            AnalyticsTracker.trackLogin()
                            if (isGoogleLogin) {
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
                                sessionUtility.email2 = it.userEmail
                                phoneNumber = it.phone
                                sessionUtility.saveLoginSession(it.userEmail, binding.edtPassword.text.toString(), it.phone, "", it.userId, it.authToken)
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
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                        }
                    }

                    is LoginState.Error -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val errorCode = outcome.error.errorCode
                        val errorType = outcome.error.errorBody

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

            signUpState?.let { outcome ->
                when (outcome) {
                    is UserInfoState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is UserInfoState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE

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
                                if (it.signUp != null && !it.signUp) {
                                    isSignUpFieldRequired = true
                                    sessionUtility.signupFieldRequired = true
                                }
                                showEmailInput()
                            } else if (it.signUp != null && !it.signUp && !AppUtils.checkSignupFieldsForCountry(
                                    this@EmailPhoneLoginActivity,
                                    sessionUtility.getUserCountryCode()
                                )
                            ) {
                                isSignUpFieldRequired = true
                                sessionUtility.signupFieldRequired = true
                                sessionUtility.setLoggedIn(false)
                                val intent = Intent(this@EmailPhoneLoginActivity, CustomFieldsActivity::class.java)
                                startActivity(
                                    intent.putExtras(this@EmailPhoneLoginActivity.intent.extras ?: Bundle()).putExtras(getIntent())
                                        .putExtra("USER_OBJ", userJson.toString())
                                        .putExtra("SIGN_UP_FIELD_REQUIRED", isSignUpFieldRequired)
                                )
                            } else if (isNewLogin && isLiveSessionFlow && isOtpComplete) {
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

                    is UserInfoState.Done -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                    }
                }
            }

            loginPhase?.let { outcome ->
                when (outcome) {
                    is LoginState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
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
                            sessionUtility.saveLoginSession(it.userEmail, binding.edtPassword.text.toString(), it.phone, "", it.userId, it.authToken)
                            if (it.phoneOTPLoginUnverified != null && it.phoneOTPLoginUnverified && sessionUtility.getUserCountryCode() == "IN") {
                                isPhoneOtpFlow = true
                                phoneNumber = it.phone
                                showPhoneOtp()
                                isEmailSelected = true
                                this.isAlreadyLoggedIn = true
                                sessionUtility.setLoggedIn(false)
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Idle)
                            }
                        }
                    }

                    is LoginState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is LoginState.Error -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val errorCode = outcome.error.errorCode
                        val errorType = outcome.error.errorBody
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

            loginAttempt?.let { outcome ->
                when (outcome) {
                    is LoginState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val jsonStr = outcome.json
                        val loginModel = Gson().fromJson(jsonStr, LoginModel::class.java)
                        loginModel?.let {
                            applicationLevel.setId(it.id)
                            applicationLevel.setUserId(it.userId)
                            applicationLevel.setAuthToken(it.authToken)
                            applicationLevel.setMicroToken(it.microToken)
                            applicationLevel.setCommunityToken(it.communityToken)
                            AnalyticsTracker.trackLogin()
                            if (isPrimaryFieldPhone && isGoogleLogin) {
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
                                            binding.edtPassword.text.toString(),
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
                            if (it.phoneOTPLoginUnverified != null && it.phoneOTPLoginUnverified) {
                                showPhoneOtp()
                                isEmailSelected = true
                                this.isAlreadyLoggedIn = true
                                sessionUtility.setLoggedIn(false)
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Error)
                            }
                        }
                    }

                    is LoginState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is LoginState.Error -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val errorCode = outcome.error.errorCode
                        val errorType = outcome.error.errorBody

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

            resetPassword?.let { outcome ->
                when (outcome) {
                    is ResetPasswordState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        Log.d(tag, "renderViewState: " + outcome.resetPassword)
                        if (outcome.resetPassword?.message.isNullOrEmpty()) {
                            outcome.resetPassword?.message = applicationLevel.getFormattedString(
                                StringRes.reset_password_success_msg,
                                "reset_password_success_msg",
                                binding.edtEmail.text.toString().trim()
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
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is ResetPasswordState.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    else -> {}
                }
            }

            progress?.let { outcome ->
                when (outcome) {
                    is ProgressState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (sessionUtility.getDummyEmail()) {
                            sessionUtility.setDummyEmail(false)
                        }
                        sessionUtility.email2 = userJson.optString("email")

                        if (shouldBlockEmailChange() && isNewLogin && isCheckoutFlow) {
                            userJson.put("phone", phoneNumber)
                            val intent = Intent(this@EmailPhoneLoginActivity, CustomFieldsActivity::class.java)
                            startActivity(
                                intent.putExtras(this@EmailPhoneLoginActivity.intent.extras ?: Bundle())
                                    .putExtras(this@EmailPhoneLoginActivity.intent).putExtra("USER_OBJ", userJson.toString())
                                    .putExtra("SIGN_UP_FIELD_REQUIRED", isSignUpFieldRequired)
                            )
                            return
                        }
                        if (isSignUpFieldRequired && AppUtils.checkSignupFieldsForCountry(
                                this@EmailPhoneLoginActivity,
                                sessionUtility.getUserCountryCode()
                            )
                        ) {
                            sessionUtility.signupFieldRequired = false
                        }
                        if (isDummyEmail || (isSignUpFieldRequired && isGoogleLogin)) {
                            viewModel.handleViewEvent(AuthRequest.Idle)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            return
                        }
                        if (isNewLogin && isGoogleLogin) {
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            return
                        }
                        if (isNewLogin && (isExistingUser || hasPassword) && !isCheckoutFlow) {
                            sessionUtility.setLoggedIn(true)
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Error)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                            return
                        }
                        if ((isPrimaryFieldPhone && isAlreadyLoggedIn && (!isGoogleOneTap || isEmailOtpFlow || isGoogleLogin)) || (isNewLogin && isCheckoutFlow && isPhoneOtpFlow)) {
                            sessionUtility.setLoggedIn(true)
                            CoroutineScope(Dispatchers.IO).launch {
                                AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                            }
                            viewModel.handleViewEvent(AuthRequest.Idle)
                            hideKeyboard(this@EmailPhoneLoginActivity)
                        } else {
                            sessionUtility.putUserJsonBoolean("phoneVerified", true)
                            sessionUtility.putUserJsonString("phone", binding.countryCodePicker.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text.toString().trim())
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
                        binding.progressLayout.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    else -> {}
                }
            }

            verifyStatus?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneStatus.Success -> {
                        val phone = phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.edtPhoneNumber.text}"
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.verifyEmailPhone.success != null && outcome.verifyEmailPhone.success) {
                            if (isNewLogin) {
                                showPhoneOtpView()
                            } else {
                                binding.progressLayout.progressBar.visibility = View.GONE
                                binding.phoneInputLayout.visibility = View.GONE
                                binding.btnContinue.visibility = View.GONE
                                binding.emailInputLayout.visibility = View.GONE
                                binding.passwordInputLayout.visibility = View.GONE
                                binding.footerLayout.visibility = View.GONE
                                if (!lastInput.isNullOrEmpty()) {
                                    validateOtpInput(lastInput!!)
                                } else if (!phone.isNullOrEmpty()) {
                                    validateOtpInput(phone)
                                } else {
                                    validateOtpInput(userJson.getString("phone").toString())
                                }
                                userJson.put("otp", outcome.verifyEmailPhone.otp)
                            }
                        } else {
                            showLongToast(outcome.verifyEmailPhone.message)
                        }
                    }

                    is VerifyEmailPhoneStatus.Idle -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneStatus.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            verifyResult?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneResult.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        val phone =
                            phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.edtPhoneNumber.text}"
                        val otpPhone = if (!phoneNumber.isNullOrEmpty()) {
                            "$phoneNumber"
                        } else {
                            phone
                        }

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
                        showOtpForm()
                        val msg = applicationLevel.getFormattedString(
                            StringRes.otp_sent_to,
                            "otp_sent_to",
                            "\n" + otpPhone.trim()
                        )
                        binding.txtMessage.text = msg
                        binding.phoneInputLayout.visibility = View.GONE
                        if (isCheckoutFlow && isLiveSessionFlow) {
                            binding.otpView.setText("")
                            binding.otpView.setItemCount(otpLength)
                            isPhoneOtpFlow = true
                        }
                        binding.otpView.visibility = View.VISIBLE
                        hideKeyboardForView(this@EmailPhoneLoginActivity, binding.edtPhoneNumber)
                    }

                    is VerifyEmailPhoneResult.Idle -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneResult.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            otpRequest?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneOutcome.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (isNewLogin && isCheckoutFlow) {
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
                            if (isGoogleLogin || isPhoneOtpFlow) {
                                userJson.put("phone", phoneNumber)
                                viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.userId, userJson.toString()))
                                return
                            }
                            if (outcome.verifyEmailPhone.multipleUsers != null && outcome.verifyEmailPhone.multipleUsers.size > 1 && !isExistingUser) {
                                showComposeScreen(outcome.verifyEmailPhone.multipleUsers)
                                return
                            }
                            if (outcome.verifyEmailPhone.unique != null && outcome.verifyEmailPhone.unique) {
                                if (!isAlreadyLoggedIn && !isExistingUser) {
                                    val phone = phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.edtPhoneNumber.text}"
                                    viewModel.handleViewEvent(AuthRequest.LoginPhone("otp", phone.trim()))
                                } else if (!isAlreadyLoggedIn && isExistingUser) {
                                    userJson.put("phone", phoneNumber)
                                    viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.userId, userJson.toString()))
                                    return
                                } else {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                    }
                                    viewModel.handleViewEvent(AuthRequest.Error)
                                }
                                return
                            }
                        }
                    }

                    is VerifyEmailPhoneOutcome.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }

                    is VerifyEmailPhoneOutcome.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            verifyEmailOutcome?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneOutcome.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccPhoneRegisterAttempt)
                        if (outcome.verifyEmailPhone.multipleUsers != null && outcome.verifyEmailPhone.multipleUsers.size > 1) {
                            showComposeScreen(outcome.verifyEmailPhone.multipleUsers)
                            return
                        } else if (outcome.verifyEmailPhone.unique != null && outcome.verifyEmailPhone.unique) {
                            if (!isAlreadyLoggedIn) {
                                val phone = phoneNumber ?: "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.edtPhoneNumber.text}"
                                viewModel.handleViewEvent(AuthRequest.LoginPhoneOtp("otp", phone.trim()))
                            } else {
                                CoroutineScope(Dispatchers.IO).launch {
                                    AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                }
                                viewModel.handleViewEvent(AuthRequest.Error)
                            }
                            return
                        } else if (outcome.verifyEmailPhone != null && outcome.verifyEmailPhone!!.unique != null && !outcome.verifyEmailPhone!!.unique) {
                            AnalyticsTracker.trackMultipleAccounts()
                            var phone = "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.edtPhoneNumber.text}"
                            if (!phoneNumber.isNullOrEmpty()) {
                                phone = "$phoneNumber"
                            }
                            hasMultipleAccounts = true
                            binding.emailInputLayout.hint = applicationLevel.getLocalizedString(StringRes.enter_email, "enter_email")
                            binding.txtMessage.text = applicationLevel.getLocalizedString(
                                StringRes.multiple_accounts_associated,
                                "multiple_accounts_associated"
                            ) + " " + phone.trim()
                            binding.otpView.visibility = View.GONE
                            binding.btnContinue.visibility = View.GONE
                            binding.emailInputLayout.visibility = View.VISIBLE
                        } else {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccPhoneRegisterAttempt)
                            val phone = "${binding.countryCodePicker.selectedCountryCodeWithPlus}${binding.edtPhoneNumber.text.toString().trim()}"
                            viewModel.handleViewEvent(AuthRequest.LoginPhoneOtp("otp", phone))
                        }
                    }

                    is VerifyEmailPhoneOutcome.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }

                    is VerifyEmailPhoneOutcome.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            verifyEvent?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneEvent.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccEmailAddition)
                        sessionUtility.putUserJsonBoolean("emailVerified", true)
                        sessionUtility.updateEmail(binding.edtEmail.text.toString().trim())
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
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneEvent.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            verifyEmailPhoneState?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        AnalyticsTracker.sendEvent(AnalyticsEvent.rccEmailOtpAttempt)
                        binding.btnContinue.visibility = View.GONE
                        binding.emailInputLayout.visibility = View.GONE
                        binding.otpView.visibility = View.VISIBLE
                        binding.otpView.requestFocus()
                        showKeyboard(binding.otpView, this@EmailPhoneLoginActivity)
                        binding.txtMessage.text = buildOtpSentMessage(binding.edtEmail.text.toString().trim())
                    }

                    is VerifyEmailPhoneState.Idle -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneState.Error -> {
                        Log.d(tag, "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }

            uuidResult?.let { outcome ->
                when (outcome) {
                    is ResponseState.Success -> {

                        binding.progressLayout.progressBar.visibility = View.GONE
                        val jsonStr = outcome.response
                        if (!isFinishing) {
                            val jsonObject = JSONObject(jsonStr)
                            val responseBool = jsonObject.optBoolean("response")
                            if (!responseBool) {
                                showLongToast(
                                    jsonObject.optString("message", applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"))
                                )
                            } else {
                                if (isCheckoutFlow && isNewLogin && isLiveSessionFlow) {
                                    isPhoneOtpFlow = true
                                }
                                binding.otpView.setItemCount(5)
                                binding.otpView.setItemWidth(55.dpToPx())
                                binding.otpView.setItemSpacing(12.dpToPx())
                                binding.otpView.visibility = View.VISIBLE
                                binding.otpView.requestFocus()
                                showKeyboard(binding.otpView, this@EmailPhoneLoginActivity)
                                var emailId = ""
                                if (!signUpSource.isNullOrEmpty() && signUpSource == "email") {
                                    emailId = userJson.getString("email").toString().replace("${sessionUtility.organisationAlias}-", "")
                                    binding.phoneInputLayout.visibility = View.GONE
                                } else {
                                    binding.emailInputLayout.visibility = View.GONE
                                    binding.passwordInputLayout.visibility = View.GONE
                                    emailId = binding.edtEmail.text.toString().trim()
                                }
                                binding.txtMessage.text = buildOtpSentMessage(emailId)

                                if (showOtpSentToast) {
                                    showLongToast(
                                        applicationLevel.getLocalizedString(
                                            StringRes.otp_sent_successfully_to,
                                            "otp_sent_successfully_to"
                                        ) + " " + emailId
                                    )
                                }
                                showOtpForm()
                            }
                        }
                    }

                    is ResponseState.Error -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    is ResponseState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            emailSignUpState?.let { outcome ->
                when (outcome) {
                    is EmailSignUpState.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        hideKeyboard(this@EmailPhoneLoginActivity)

                        if (!isFinishing && outcome.emailSignUpResponse.success == true) {
                            sessionUtility.setLoginToken(outcome.emailSignUpResponse.loginToken)
                            applicationLevel.setUserId(outcome.emailSignUpResponse.userId)
                            applicationLevel.setAuthToken(outcome.emailSignUpResponse.authToken)
                            applicationLevel.setMicroToken(outcome.emailSignUpResponse.microserviceAuthToken)
                            applicationLevel.setCommunityToken(outcome.emailSignUpResponse.communityToken)
                            val userName = if (signUpSource == "email") {
                                userJson.getString("email").toString()
                            } else {
                                "${sessionUtility.organisationAlias}-${binding.edtEmail.text.toString().trim()}"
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
                            if (isNewLogin && isCheckoutFlow && isLiveSessionFlow) {
                                sessionUtility.email2 = outcome.emailSignUpResponse?.userEmail
                                sessionUtility.setLoggedIn(false)
                                if (outcome.emailSignUpResponse.unique != null && outcome.emailSignUpResponse.unique && sessionUtility.getUserCountryCode() == "IN") {
                                    isAlreadyLoggedIn = false
                                    isExistingUser = true
                                    showPhoneOtp()
                                } else {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        AppUtils.registerFcmToken(sessionUtility.fcmPushToken)
                                    }
                                    viewModel.handleViewEvent(AuthRequest.Idle)
                                }
                            } else if (isEmailOtpFlow) {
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
                                viewModel.handleViewEvent(AuthRequest.Error)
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
                        binding.progressLayout.progressBar.visibility = View.GONE
                        handleError(outcome.error?.message.toString())
                    }

                    is EmailSignUpState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }
                }
            }

            uuidState?.let { outcome ->
                when (outcome) {
                    is UuidState.Error -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        showLongToast(
                            if (outcome.error.message.isNullOrEmpty()) applicationLevel.getLocalizedString(
                                StringRes.somethingwentwrong,
                                "somethingwentwrong"
                            ) else outcome.error.message
                        )
                    }

                    is UuidState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is UuidState.Success -> {
                        if (isGoogleLogin) {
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

            uuidOutcome?.let { outcome ->
                when (outcome) {
                    is UuidState.Success -> {
                        if (isPrimaryFieldPhone && isGoogleLogin) {
                            viewModel.handleViewEvent(
                                AuthRequest.SocialLogin(
                                    "google",
                                    null,
                                    null,
                                    userJson.getString("googleIdToken").toString(),
                                    userJson.getString("authCode").toString()
                                )
                            )
                        } else if (isGoogleLogin && isGoogleOneTap) {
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

                    is UuidState.Loading -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is UuidState.Error -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        showLongToast(
                            if (outcome.error.message.isNullOrEmpty()) applicationLevel.getLocalizedString(
                                StringRes.somethingwentwrong,
                                "somethingwentwrong"
                            ) else outcome.error.message
                        )
                    }
                }
            }

            verifyEmailPhoneStatus?.let { outcome ->
                when (outcome) {
                    is VerifyEmailPhoneStatus.Success -> {
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.verifyEmailPhone.success == false) {
                            showLongToast(outcome.verifyEmailPhone.message)
                            return
                        }
                        showOtpSentToast = false
                        showOtpForm()
                        return
                    }

                    is VerifyEmailPhoneStatus.Idle -> {
                        binding.progressLayout.progressBar.visibility = View.VISIBLE
                    }

                    is VerifyEmailPhoneStatus.Error -> {
                        Log.d("CreateNewAccountActivity", "renderViewState: " + outcome.error)
                        binding.progressLayout.progressBar.visibility = View.GONE
                        if (outcome.error.errorCode == 408) {
                            AnalyticsTracker.sendEvent(AnalyticsEvent.rccOtpFailure)
                            showLongToast(outcome.error?.message)
                            binding.btnResendOtp.performClick()
                            return
                        }
                        handleError(outcome.error?.message.toString())
                    }
                }
            }
        }
    }

    fun requestResendOtp(email: String, otpLanguage: Int?) {
        viewModel.handleViewEvent(AuthRequest.SendOtpEmail(email, otpLanguage))
    }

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
        if (emailOptional) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmailPhoneLoginBinding.inflate(layoutInflater)
        isPrimaryFieldPhone = sessionUtility.getOrgString("primaryFieldPhone").equals("true", ignoreCase = true)
        isNewLogin = sessionUtility.isCheckoutV2LoginSignupFlow
        isNewLogin = isNewLogin && !forcePhoneOff
        if (isNewLogin) {
            otpLength = 4
        }
        setContentView(binding.root)
        setupFromIntent()
        applyBindingLabels()
        configureListeners()
        startResendTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelOtpTimer()
    }

    override fun onStart() {
        super.onStart()
        registerSmsBroadcast()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(smsReceiver)
    }

}
