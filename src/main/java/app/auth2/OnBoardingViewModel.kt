/*
 * Turns authentication requests into repository calls and publishes each call's progress as a view
 * state. There are two entry points. handleViewEvent sends AuthRequest events to private handlers
 * that emit EmailPhoneLoginState. processIntent maps LoginIntent values onto the same
 * AuthRepository calls but emits LoginViewState. Most handlers follow one shape: publish a
 * starting state, launch a coroutine in viewModelScope, await the repository, then publish Success
 * or Error in that same field. SignUp, SignUpV2 and VerifyOtpPhoneV2 first go through
 * ReaderApi.fetchIpInfo, and each is sent from the callback whether or not the lookup succeeded.
 */
package app.auth2

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.retrofit.NetworkResponse
import com.galridex.reader.utility.ReaderApi
import kotlinx.coroutines.launch
import loginmvi.LoginIntent
import loginmvi.LoginViewState
import loginmvi.PhoneCheckState
import loginmvi.RequestError
import loginmvi.SignInState
import loginmvi.SocialLoginState
import mvi.MviViewModel
import org.json.JSONObject

/**
 * Both EmailPhoneLoginState and LoginViewState go through the one setState, so an observer has to
 * tell them apart by type. Every setState call here builds a new object with only one field named.
 * Which field is set tells which request the update belongs to.
 */
class OnBoardingViewModel (application: Application) :
    MviViewModel<Any, AuthRequest>(application) {

    private val logTag = "OnBoardingViewModel"
    private val mockVerifyEmailPhone = VerifyEmailPhone(
        success = true,
        message = "OTP verified successfully",
        isUserLogin = true,
        token = "dummyToken12345",
        hash = "123456",
        type = 1,
        emails = listOf("user1@example.com", "user2@example.com")
    )

    /**
     * Sends an AuthRequest.Login through AuthRepository.login and reports it in loginState.
     * Loading is published before the launch, so it shows at once, and the result replaces it when
     * the suspended call returns. handleEmailCheck and handleLogout write the same loginState
     * field, so the field alone does not say which request a result came from.
     */
    private fun handleSignUp(viewEvent: AuthRequest.Login) {
        setState(EmailPhoneLoginState(loginState = ResultState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.login(viewEvent)) {
                is NetworkResponse.Success -> {
                    // The !! requires a body on success; a null body throws inside the coroutine
                    // and no Success state is published.
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(loginState = ResultState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    // ErrorInfo is built from the whole ApiError response, and that object goes
                    // into the Error state as it is.
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(loginState = ResultState.Error(error)))
                }
            }
        }
    }

    /**
     * Uses AuthRepository.loginPhone and shares loginState with handleSignUp and handleLogout,
     * starting with Loading as they do.
     */
    private fun handleEmailCheck(viewEvent: AuthRequest.LoginPhone) {
        setState(EmailPhoneLoginState(loginState = ResultState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.loginPhone(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(loginState = ResultState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(loginState = ResultState.Error(error)))
                }
            }
        }
    }

    /**
     * The LoginPhoneV2 call reports in loginState2, which handleTerms also writes.
     */
    private fun handleSendOtp(viewEvent: AuthRequest.LoginPhoneV2) {
        setState(EmailPhoneLoginState(loginState2 = ResultState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.loginPhoneV2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(loginState2 = ResultState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(loginState2 = ResultState.Error(error)))
                }
            }
        }
    }

    /**
     * LoginV2 goes to AuthRepository.loginV2, and this handler is the only writer of loginState3.
     */
    private fun handleResendOtp(viewEvent: AuthRequest.LoginV2) {
        setState(EmailPhoneLoginState(loginState3 = ResultState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.loginV2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(loginState3 = ResultState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(loginState3 = ResultState.Error(error)))
                }
            }
        }
    }

    /**
     * Starts with ResetPasswordState.Idle rather than a Loading value. In this handler and the
     * ones after it, Idle is the state observers see while the request is pending, until Success
     * or Error replaces it.
     */
    private fun handleResetPassword(viewEvent: AuthRequest.ResetPassword) {
        setState(EmailPhoneLoginState(resetPasswordState = ResetPasswordState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.resetPassword2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(resetPasswordState = ResetPasswordState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(resetPasswordState = ResetPasswordState.Error(error)))
                }
            }
        }
    }


    /**
     * SendOtpEmail goes to sendOtpEmail, and its progress is kept in verifyEmailPhoneState.
     */
    private fun handleVerifyPhone(viewEvent: AuthRequest.SendOtpEmail) {
        setState(EmailPhoneLoginState(verifyEmailPhoneState = VerifyEmailPhoneState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.sendOtpEmail(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneState = VerifyEmailPhoneState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneState = VerifyEmailPhoneState.Error(error)))
                }
            }
        }
    }

    /**
     * Reached when SendOtpPhone has isLoginPhone set. Calls sendOtpPhone and reports in
     * verifyEmailPhoneResult.
     */
    private fun handleOtpSendWithFlag(viewEvent: AuthRequest.SendOtpPhone) {
        setState(EmailPhoneLoginState(verifyEmailPhoneResult = VerifyEmailPhoneResult.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.sendOtpPhone(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneResult = VerifyEmailPhoneResult.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneResult = VerifyEmailPhoneResult.Error(error)))
                }
            }
        }
    }

    /**
     * The other SendOtpPhone branch sends the same event type to resendOtpPhone instead. Its
     * result lands in verifyEmailPhoneStatus, so the two branches never overwrite each other's
     * field.
     */
    private fun handleOtpVerifyWithFlag(viewEvent: AuthRequest.SendOtpPhone) {
        setState(EmailPhoneLoginState(verifyEmailPhoneStatus = VerifyEmailPhoneStatus.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.resendOtpPhone(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneStatus = VerifyEmailPhoneStatus.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneStatus = VerifyEmailPhoneStatus.Error(error)))
                }
            }
        }
    }

    /**
     * SendOtpPhoneV2 uses sendOtpPhoneV2 and the separate verifyEmailPhoneStatus2 field, reusing
     * the VerifyEmailPhoneStatus type.
     */
    private fun handleLogin(viewEvent: AuthRequest.SendOtpPhoneV2) {
        setState(EmailPhoneLoginState(verifyEmailPhoneStatus2 = VerifyEmailPhoneStatus.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.sendOtpPhoneV2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneStatus2 = VerifyEmailPhoneStatus.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneStatus2 = VerifyEmailPhoneStatus.Error(error)))
                }
            }
        }
    }

    /**
     * Runs AuthRepository.signUp with the event as submitLoginWithIp left it, so user may or may
     * not carry ipInfo. Results go to uuidState.
     */
    private fun handleProfileUpdate(viewEvent: AuthRequest.SignUp) {
        setState(EmailPhoneLoginState(uuidState = UuidState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.signUp(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(uuidState = UuidState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(uuidState = UuidState.Error(error)))
                }
            }
        }
    }

    /**
     * Works as handleProfileUpdate does, for SignUpV2: the call is signUpV2 and the results go to
     * uuidState2.
     */
    private fun handlePasswordCheck(viewEvent: AuthRequest.SignUpV2) {
        setState(EmailPhoneLoginState(uuidState2 = UuidState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.signUpV2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(uuidState2 = UuidState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(uuidState2 = UuidState.Error(error)))
                }
            }
        }
    }


    /**
     * SignUpWithEmailOtp goes to signUpWithEmailOtp, and ResponseState.Idle marks the request as
     * pending.
     */
    private fun handleResetRequest(viewEvent: AuthRequest.SignUpWithEmailOtp) {
        setState(EmailPhoneLoginState(responseState = ResponseState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.signUpWithEmailOtp(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(responseState = ResponseState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(responseState = ResponseState.Error(error)))
                }
            }
        }
    }

    /**
     * Sends the SocialLogin event to AuthRepository.socialLogin and writes loginState. The private
     * socialLogin below makes the same repository call but writes LoginViewState instead.
     */
    private fun handleLogout(viewEvent: AuthRequest.SocialLogin) {
        setState(EmailPhoneLoginState(loginState = ResultState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.socialLogin(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(loginState = ResultState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(loginState = ResultState.Error(error)))
                }
            }
        }
    }

    /**
     * SocialLoginV2 writes loginState2, the field handleSendOtp also uses.
     */
    private fun handleTerms(viewEvent: AuthRequest.SocialLoginV2) {
        setState(EmailPhoneLoginState(loginState2 = ResultState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.socialLoginV2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(loginState2 = ResultState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(loginState2 = ResultState.Error(error)))
                }
            }
        }
    }

    /**
     * Unlike the other handlers, success here carries no body: progressState goes from Loading
     * back to Idle. The response is read only in the error branch.
     */
    private fun handleReport(viewEvent: AuthRequest.UpdateProfile) {
        setState(EmailPhoneLoginState(progressState = ProgressState.Loading))

        viewModelScope.launch {
            when (val response = AuthRepository.updateProfile(viewEvent)) {
                is NetworkResponse.Success -> {
                    // Idle after Loading is the success signal, so an observer waiting for a
                    // Success value here never sees one.
                    setState(EmailPhoneLoginState(progressState = ProgressState.Idle))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(progressState = ProgressState.Error(error)))
                }
            }
        }
    }

    /**
     * VerifyOtpEmail goes to verifyOtpEmail and reports in verifyEmailPhoneEvent.
     */
    private fun handlePhoneVerify(viewEvent: AuthRequest.VerifyOtpEmail) {
        setState(EmailPhoneLoginState(verifyEmailPhoneEvent = VerifyEmailPhoneEvent.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.verifyOtpEmail(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneEvent = VerifyEmailPhoneEvent.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneEvent = VerifyEmailPhoneEvent.Error(error)))
                }
            }
        }
    }

    /**
     * VerifyOtpForEmailSignUp uses verifyOtpForEmailSignUp and the emailSignUpState field.
     */
    private fun handleEmailSignUp(viewEvent: AuthRequest.VerifyOtpForEmailSignUp) {
        setState(EmailPhoneLoginState(emailSignUpState = EmailSignUpState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.verifyOtpForEmailSignUp(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(emailSignUpState = EmailSignUpState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(emailSignUpState = EmailSignUpState.Error(error)))
                }
            }
        }
    }

    /**
     * VerifyOtpPhone goes to verifyOtpPhone and reports in verifyEmailPhoneOutcome.
     * handleOtpVerify uses verifyEmailPhoneOutcome2, which has the same type.
     */
    private fun handlePhoneResend(viewEvent: AuthRequest.VerifyOtpPhone) {
        setState(EmailPhoneLoginState(verifyEmailPhoneOutcome = VerifyEmailPhoneOutcome.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.verifyOtpPhone(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneOutcome = VerifyEmailPhoneOutcome.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneOutcome = VerifyEmailPhoneOutcome.Error(error)))
                }
            }
        }
    }

    /**
     * Reached only through submitOtpWithIp, so viewEvent.ip has already been set when the lookup
     * succeeded.
     */
    private fun handleOtpVerify(viewEvent: AuthRequest.VerifyOtpPhoneV2) {
        setState(EmailPhoneLoginState(verifyEmailPhoneOutcome2 = VerifyEmailPhoneOutcome.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.verifyOtpPhoneV2(viewEvent)) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(verifyEmailPhoneOutcome2 = VerifyEmailPhoneOutcome.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(verifyEmailPhoneOutcome2 = VerifyEmailPhoneOutcome.Error(error)))
                }
            }
        }
    }

    /**
     * Sends a SignUp only after the IP lookup answers. On success the lookup JSON is nested into
     * the user JSON; on error the event goes out unchanged. Nothing is published before the
     * callback, so UuidState.Idle appears only once the lookup is done.
     */
    fun submitLoginWithIp(viewEvent: AuthRequest.SignUp) {
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            override fun onSuccess3(ipInfoJson: JSONObject) {
                // viewEvent.user must hold a JSON object, or JSONObject throws JSONException
                // inside the callback and handleProfileUpdate is not reached. Example: a user of
                // {"name":"a"} becomes {"name":"a","ipInfo":{...}}, with the whole lookup object
                // under ipInfo. put replaces any ipInfo key already there.
                val userJson = JSONObject(viewEvent.user)
                userJson.put("ipInfo", ipInfoJson)
                // The event is changed in place, so the object passed to handleViewEvent now holds
                // the enriched user string.
                viewEvent.user = userJson.toString()
                handleProfileUpdate(viewEvent)
            }

            override fun onError(error: ErrorInfo?) {
                // A failed lookup does not block sign-up: the request is still sent, with no
                // ipInfo added.
                handleProfileUpdate(viewEvent)
            }
        })
    }

    /**
     * Same flow as submitLoginWithIp, for SignUpV2, ending in handlePasswordCheck.
     */
    fun submitProfileWithIp(viewEvent: AuthRequest.SignUpV2) {
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            override fun onSuccess3(ipInfoJson: JSONObject) {
                val userJson = JSONObject(viewEvent.user)
                userJson.put("ipInfo", ipInfoJson)
                viewEvent.user = userJson.toString()
                handlePasswordCheck(viewEvent)
            }

            override fun onError(error: ErrorInfo?) {
                handlePasswordCheck(viewEvent)
            }
        })
    }

    /**
     * Unlike the two sign-up wrappers, only the "ip" field is copied, and optString gives an empty
     * string when the lookup has no such key. If the lookup fails, the verify request is still
     * sent with the event's ip left as it was.
     */
    fun submitOtpWithIp(viewEvent: AuthRequest.VerifyOtpPhoneV2) {
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            override fun onSuccess3(ipInfoJson: JSONObject) {
                viewEvent.ip = ipInfoJson.optString("ip")
                // Called from the callback, so the verify state field stays unchanged until the
                // lookup has answered.
                handleOtpVerify(viewEvent)
            }

            override fun onError(error: ErrorInfo?) {
                Log.e("otp verification failed", "true")
                handleOtpVerify(viewEvent)
            }
        })
    }

    /**
     * Fetches user info for AuthRequest.Idle and reports in tokenState, with Idle marking the
     * pending request.
     */
    private fun refreshUserInfo() {
        setState(EmailPhoneLoginState(tokenState = TokenState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.fetchUserInfo()) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(tokenState = TokenState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(tokenState = TokenState.Error(error)))
                }
            }
        }
    }

    /**
     * Makes the same fetchUserInfo call as refreshUserInfo but is triggered by AuthRequest.Cancel.
     * It reports in tokenState2, so the two fetches can be told apart.
     */
    private fun retryUserInfo() {
        setState(EmailPhoneLoginState(tokenState2 = TokenState.Idle))

        viewModelScope.launch {
            when (val response = AuthRepository.fetchUserInfo()) {
                is NetworkResponse.Success -> {
                    val dummyResponse = response.body!!
                    setState(EmailPhoneLoginState(tokenState2 = TokenState.Success(dummyResponse)))
                }

                is NetworkResponse.ApiError -> {
                    val error = ErrorInfo(response)
                    setState(EmailPhoneLoginState(tokenState2 = TokenState.Error(error)))
                }
            }
        }
    }

    /**
     * Entry point for AuthRequest events. The base class's onEvent gets the event first. The when
     * then picks one handler per event type, and Idle and Cancel lead to user-info fetches rather
     * than to requests built from the event.
     */
    override fun handleViewEvent(viewEvent: AuthRequest) {
        super.onEvent(viewEvent)

        when (viewEvent) {
            is AuthRequest.Login -> handleSignUp(viewEvent)
            is AuthRequest.LoginPhone -> handleEmailCheck(viewEvent)
            is AuthRequest.Idle -> refreshUserInfo()
            is AuthRequest.ResetPassword -> handleResetPassword(viewEvent)
            is AuthRequest.SocialLogin -> handleLogout(viewEvent)
            is AuthRequest.SignUp -> submitLoginWithIp(viewEvent)
            is AuthRequest.SendOtpPhone -> {
                // The flag alone picks the endpoint and the field: true goes to sendOtpPhone and
                // verifyEmailPhoneResult, false goes to resendOtpPhone and verifyEmailPhoneStatus.
                if (viewEvent.isLoginPhone) {
                    handleOtpSendWithFlag(viewEvent)
                } else {
                    handleOtpVerifyWithFlag(viewEvent)
                }
            }

            is AuthRequest.SendOtpEmail -> handleVerifyPhone(viewEvent)
            is AuthRequest.VerifyOtpEmail -> handlePhoneVerify(viewEvent)
            is AuthRequest.VerifyOtpPhone -> handlePhoneResend(viewEvent)
            is AuthRequest.UpdateProfile -> handleReport(viewEvent)
            is AuthRequest.SignUpWithEmailOtp -> handleResetRequest(viewEvent)
            is AuthRequest.VerifyOtpForEmailSignUp -> handleEmailSignUp(viewEvent)
            // Cancel is matched by equality, without is, so it is compared as a single value.
            AuthRequest.Cancel -> retryUserInfo()
            is AuthRequest.LoginPhoneV2 -> handleSendOtp(viewEvent)
            is AuthRequest.LoginV2 -> handleResendOtp(viewEvent)
            is AuthRequest.SendOtpPhoneV2 -> handleLogin(viewEvent)
            is AuthRequest.SignUpV2 -> submitProfileWithIp(viewEvent)
            is AuthRequest.SocialLoginV2 -> handleTerms(viewEvent)
            is AuthRequest.VerifyOtpPhoneV2 -> submitOtpWithIp(viewEvent)
        }
    }

    /**
     * The login hub's requests. They run on the same calls as the AuthRequest events, but their
     * results go out as LoginViewState, one field per request.
     */
    fun processIntent(intent: LoginIntent) {
        when (intent) {
            is LoginIntent.SendPhoneOtp -> {
                // Loading is published before the coroutine starts. Success carries only the
                // body's success and message, and a null body gives a Result of two nulls rather
                // than an exception.
                setState(LoginViewState(phoneCheckState = PhoneCheckState.Loading))
                viewModelScope.launch {
                    // The intent's fields are packed into the same SendOtpPhone request type that
                    // handleViewEvent uses, with the last two arguments fixed at true and false.
                    val request = AuthRequest.SendOtpPhone(intent.phoneNumber, intent.signupPage, true, false)
                    when (val response = AuthRepository.sendOtpPhone(request)) {
                        is NetworkResponse.Success -> setState(LoginViewState(phoneCheckState = PhoneCheckState.Success(
                            PhoneCheckState.Result(response.body?.success, response.body?.message))))
                        is NetworkResponse.ApiError -> setState(LoginViewState(phoneCheckState = PhoneCheckState.Error(requestError(response))))
                    }
                }
            }
            is LoginIntent.SocialLogin -> socialLogin(
                AuthRequest.SocialLogin(intent.loginType, intent.userId, intent.accessToken, intent.idToken, intent.authCode), false)
            is LoginIntent.SocialSignUp -> socialLogin(
                AuthRequest.SocialLogin(intent.loginType, intent.userId, intent.accessToken, intent.idToken, intent.authCode), true)
            is LoginIntent.RegisterSocialUser -> registerUser(intent.user, false)
            is LoginIntent.CompleteSocialSignUp -> registerUser(intent.user, true)
            // Both profile loads call fetchUserInfo, and the object chosen only decides whether
            // the result lands in signInState or signUpState.
            LoginIntent.LoadUserProfile -> loadUser(false)
            LoginIntent.LoadSignedUpUserProfile -> loadUser(true)
        }
    }

    /**
     * Reduces an ApiError to its code plus the message ErrorInfo derives from it, for the
     * LoginViewState fields that take a RequestError.
     */
    private fun requestError(response: NetworkResponse.ApiError<*>) =
        RequestError(response.code, ErrorInfo(response).message)

    /**
     * SocialLogin and SocialSignUp make the same AuthRepository.socialLogin call; signUp only
     * picks socialSignUpState or socialLoginState. The local publish keeps Loading, Success and
     * Error in that one field, and a null body becomes an empty string in Success.
     */
    private fun socialLogin(request: AuthRequest.SocialLogin, signUp: Boolean) {
        fun publish(state: SocialLoginState) = setState(
            if (signUp) LoginViewState(socialSignUpState = state) else LoginViewState(socialLoginState = state))
        publish(SocialLoginState.Loading)
        viewModelScope.launch {
            when (val response = AuthRepository.socialLogin(request)) {
                is NetworkResponse.Success -> publish(SocialLoginState.Success(response.body ?: ""))
                is NetworkResponse.ApiError -> publish(SocialLoginState.Error(requestError(response)))
            }
        }
    }

    /**
     * Builds a plain AuthRequest.SignUp from the user string and calls signUp directly, without
     * the IP lookup that submitLoginWithIp adds. complete picks signUpUuidState or uuidState. Idle
     * marks the pending request, and errors stay as ErrorInfo, not RequestError, because
     * UuidState.Error takes that type.
     */
    private fun registerUser(user: String, complete: Boolean) {
        fun publish(state: UuidState) = setState(
            if (complete) LoginViewState(signUpUuidState = state) else LoginViewState(uuidState = state))
        publish(UuidState.Idle)
        viewModelScope.launch {
            when (val response = AuthRepository.signUp(AuthRequest.SignUp(user))) {
                is NetworkResponse.Success -> publish(UuidState.Success(response.body ?: ""))
                is NetworkResponse.ApiError -> publish(UuidState.Error(ErrorInfo(response)))
            }
        }
    }

    /**
     * signedUp picks signUpState or signInState. Loading comes first, then Success with the body
     * or an empty string, or Error as a RequestError.
     */
    private fun loadUser(signedUp: Boolean) {
        fun publish(state: SignInState) = setState(
            if (signedUp) LoginViewState(signUpState = state) else LoginViewState(signInState = state))
        publish(SignInState.Loading)
        viewModelScope.launch {
            when (val response = AuthRepository.fetchUserInfo()) {
                is NetworkResponse.Success -> publish(SignInState.Success(response.body ?: ""))
                is NetworkResponse.ApiError -> publish(SignInState.Error(requestError(response)))
            }
        }
    }
}
