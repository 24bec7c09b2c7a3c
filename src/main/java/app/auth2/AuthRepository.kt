package app.auth2

import com.galridex.reader.retrofit.ApiInterface
import network.RetrofitProvider

/**
 * The sign-in calls of OnBoardingViewModel and VerifyEmailPhoneViewModel, each one request on
 * ApiInterface. Every call answers with a NetworkResponse, so failures arrive as ApiError.
 */
object AuthRepository {
    // A new service is made from the current Retrofit instance on every call, so a changed
    // organisation domain is picked up.
    private val api: ApiInterface
        get() = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)

    suspend fun login(request: AuthRequest.Login) = api.login(request.email, request.password)

    suspend fun loginV2(request: AuthRequest.LoginV2) = api.login(request.email, request.password)

    suspend fun loginPhone(request: AuthRequest.LoginPhone) =
        api.loginPhone(request.group, request.phone, request.email)

    suspend fun loginPhoneV2(request: AuthRequest.LoginPhoneV2) =
        api.loginPhone(request.group, request.phone, request.email)

    suspend fun socialLogin(request: AuthRequest.SocialLogin) =
        api.socialLogin(request.group, request.idToken, request.authCode, request.userId, request.accessToken)

    suspend fun socialLoginV2(request: AuthRequest.SocialLoginV2) =
        api.socialLogin(request.group, request.idToken, request.authCode, request.userId, request.accessToken)

    suspend fun resetPassword2(request: AuthRequest.ResetPassword) = api.resetPassword(request.email)

    suspend fun sendOtpEmail(request: AuthRequest.SendOtpEmail) =
        api.sendOTPEmail(request.email ?: "", request.otpLength?.toString() ?: "")

    // Login flow: the OTP goes only to a number that already has an account.
    suspend fun sendOtpPhone(request: AuthRequest.SendOtpPhone) =
        api.sendOTPPhoneLogin(request.phone ?: "", request.token ?: "", request.isResendOtp, "", "", "", "")

    // Sign-up flow: sends (or resends) the code for a new number, with the account's credentials.
    suspend fun resendOtpPhone(request: AuthRequest.SendOtpPhone) =
        api.sendOTPPhone(request.phone, request.token, request.email, request.password)

    suspend fun sendOtp(request: AuthRequest.SendOtpPhone) =
        api.sendOTPPhone(request.phone, request.token, request.email, request.password)

    suspend fun sendOtpPhoneV2(request: AuthRequest.SendOtpPhoneV2) =
        api.sendOTPPhoneV2(request.phone ?: "", request.token ?: "", request.email ?: "")

    suspend fun signUp(request: AuthRequest.SignUp) = api.signUp(request.user)

    suspend fun signUpV2(request: AuthRequest.SignUpV2) = api.signUp(request.user)

    suspend fun signUpWithEmailOtp(request: AuthRequest.SignUpWithEmailOtp) =
        api.signUpWithEmailOtp(request.email, request.type, request.name, request.clientIP ?: "", request.userData)

    suspend fun updateProfile(request: AuthRequest.UpdateProfile) =
        api.updateProfile(request.user_id ?: "", request.user ?: "")

    suspend fun verifyOtpEmail(request: AuthRequest.VerifyOtpEmail) = api.verifyOTPEmail(request.code ?: "")

    suspend fun verifyOtpForEmailSignUp(request: AuthRequest.VerifyOtpForEmailSignUp) =
        api.verifyOTPForEmailSignUp(request.email, request.code, request.user, request.flowType)

    suspend fun verifyOtpPhone(request: AuthRequest.VerifyOtpPhone) =
        api.verifyOTPPhone(request.phone, request.token, request.otp)

    suspend fun verifyOtpPhoneV2(request: AuthRequest.VerifyOtpPhoneV2) =
        api.verifyOTPPhone(request.phone, request.token, request.otp, request.flow, request.ip)

    suspend fun fetchUserInfo() = api.getUser()
}
