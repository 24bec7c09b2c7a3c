/*
 * Wraps the auth endpoints of ApiInterface in suspend functions that each unpack one AuthRequest
 * subtype into the endpoint's arguments and return its response unchanged. Login, social sign-in,
 * phone OTP login and phone OTP verification calls also send four UTM values read from
 * KeyboardUtils.utmParams2 at call time. Sign-up, user lookup, profile update, password reset and
 * email OTP calls send none. The object holds no state: each call builds the service from
 * RetrofitProvider.getRetrofit(), must run inside a coroutine, and does not catch exceptions from
 * the request.
 */
package app.auth2

import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.utility.KeyboardUtils
import network.RetrofitProvider

/**
 * All auth-related API calls (login, sign up, reset password, OTP, etc.).
 */
object AuthApi {

    /**
     * Sends the email and password with the four UTM values; the interface defaults fill the
     * remaining parameters.
     */
    suspend fun login(request: AuthRequest.LoginV2): Response<LoginUserResponse> {
        // Read on every call and not cached here; each UTM key's lookup result is passed on as is,
        // so a missing key is not replaced with a default.
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).loginWithDefaults(
            request.email,
            request.password,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"],
        )
    }

    /**
     * Forwards the phone request's group, phone and email, in that order, to the phone login
     * endpoint together with the UTM values.
     */
    suspend fun loginWithEmail(request: AuthRequest.LoginPhone): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).loginPhoneWithDefaults(
            request.group,
            request.phone,
            request.email,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"]
        )
    }

    /**
     * Identical to loginWithEmail apart from the request type: it reads the same three fields and
     * calls the same endpoint.
     */
    suspend fun loginWithEmailV2(request: AuthRequest.LoginPhoneV2): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).loginPhoneWithDefaults(
            request.group,
            request.phone,
            request.email,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"]
        )
    }

    /**
     * Sends the same email-and-password call as login, so a caller gets the login endpoint's
     * response shape back.
     */
    suspend fun signUp(request: AuthRequest.Login): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).loginWithDefaults(
            request.email,
            request.password,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"],
        )
    }

    /**
     * Passes all four social credentials (id token, auth code, user id, access token) with the
     * group and UTM values to the social login endpoint.
     */
    suspend fun signUpWithPhoneOtp(request: AuthRequest.SocialLogin): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).socialLoginWithDefaults(
            request.group,
            request.idToken,
            request.authCode,
            request.userId,
            request.accessToken,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"],
        )
    }

    /**
     * Same mapping as signUpWithPhoneOtp, for the V2 social request type.
     */
    suspend fun signUpWithPhoneOtpV2(request: AuthRequest.SocialLoginV2): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).socialLoginWithDefaults(
            request.group,
            request.idToken,
            request.authCode,
            request.userId,
            request.accessToken,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"],
        )
    }

    /**
     * Sends only the request's user object to the sign-up endpoint, without any UTM values.
     */
    suspend fun getUserV2(request: AuthRequest.SignUp): Response<SignUpResult> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).signUpWithDefaults(request.user)
    }

    /**
     * Takes no arguments, so the endpoint decides which user is returned.
     */
    suspend fun getUser2(): Response<UserData> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).getUser()
    }

    /**
     * Same call as getUserV2, for the V2 sign-up request type.
     */
    suspend fun getUser3(request: AuthRequest.SignUpV2): Response<SignUpResult> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).signUpWithDefaults(request.user)
    }

    /**
     * Forwards email, type, name, client IP and user data; any other parameters keep their
     * interface defaults.
     */
    suspend fun signUpWithEmailOtp(request: AuthRequest.SignUpWithEmailOtp): Response<ResponseMessage> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).signUpWithEmailOtpWithDefaults(
            request.email,
            request.type,
            request.name,
            request.clientIP,
            request.userData,
        )
    }

    /**
     * Only the email is sent.
     */
    suspend fun resetPassword2(request: AuthRequest.ResetPassword): Response<ResetPasswordResult> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).resetPassword(request.email)
    }

    /**
     * The optional OTP length is sent as text, for example 6 becomes "6", and a null length stays
     * null.
     */
    suspend fun sendOTPEmail2(request: AuthRequest.SendOtpEmail): Response<ResponseMessage> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).sendOTPEmail(
            request.email,
            request.otpLength?.toString(),
        )
    }

    /**
     * Unlike the V2 variant, this one also sends the password and lets the interface defaults fill
     * the rest.
     */
    suspend fun sendPhoneOtpSignup(request: AuthRequest.SendOtpPhone): Response<VerifyUserLoginResult> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).sendOTPPhoneWithDefaults(
            request.phone,
            request.token,
            request.email,
            request.password,
        )
    }

    /**
     * Sends phone, token and email only, with no password.
     */
    suspend fun sendPhoneOtpSignupV2(request: AuthRequest.SendOtpPhoneV2): Response<VerifyUserLoginResult> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).sendOTPPhoneV2(
            request.phone,
            request.token,
            request.email,
        )
    }

    /**
     * Adds the resend flag to the phone and token, so the same call serves both the first send and
     * a resend, and sends the UTM values.
     */
    suspend fun sendPhoneOtpLogin(request: AuthRequest.SendOtpPhone): Response<VerifyUserLoginResult> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).sendOTPPhoneLogin(
            request.phone,
            request.token,
            request.isResendOtp,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"],
        )
    }

    /**
     * The user id and the user object go to the profile update endpoint as two separate arguments.
     */
    suspend fun updateProfile2(request: AuthRequest.UpdateProfile): Response<UserData> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).updateProfile(
            request.user_id,
            request.user,
        )
    }

    /**
     * Sends flow and IP explicitly along with the phone, token and OTP, which signUpV2 does not.
     */
    suspend fun verifyPhoneOtp(request: AuthRequest.VerifyOtpPhoneV2): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).verifyOTPPhone(
            request.phone,
            request.token,
            request.otp,
            request.flow,
            request.ip,
            utm["utm_source"],
            utm["utm_medium"],
            utm["utm_content"],
            utm["utm_campaign"],
        )
    }

    /**
     * Its request type carries no flow or IP.
     */
    suspend fun signUpV2(request: AuthRequest.VerifyOtpPhone): Response<LoginUserResponse> {
        val utm = KeyboardUtils.utmParams2
        // the two parameters between otp and the UTM values keep their interface defaults
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).verifyOTPPhoneWithDefaults(
            request.phone,
            request.token,
            request.otp,
            utmSource = utm["utm_source"],
            utmMedium = utm["utm_medium"],
            utmContent = utm["utm_content"],
            utmCampaign = utm["utm_campaign"],
        )
    }

    /**
     * Sends only the code and returns the body as a plain string response.
     */
    suspend fun verifyOTPEmail2(request: AuthRequest.VerifyOtpEmail): Response<String> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).verifyOTPEmail(request.code)
    }

    /**
     * Sends email, code and user to the email sign-up verification endpoint, with no UTM values.
     */
    suspend fun verifyEmailOtpLogin(request: AuthRequest.VerifyOtpForEmailSignUp): Response<LoginUserResponse> {
        return RetrofitProvider.getRetrofit().create(ApiInterface::class.java).verifyOTPForEmailSignUpWithDefaults(
            request.email,
            request.code,
            request.user,
        )
    }
}
