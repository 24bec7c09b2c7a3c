package loginmvi

/**
 * What the login hub (LoginActivity) asks OnBoardingViewModel.processIntent to do.
 */
sealed class LoginIntent {
    data class SendPhoneOtp(
        val phoneNumber: String?,
        val signupPage: String?,
        val linkAfterAction: Boolean,
        val editPhone: Boolean
    ) : LoginIntent()

    // Google passes idToken and authCode, Facebook userId and accessToken, Kakao accessToken.
    data class SocialLogin(
        val loginType: String?,
        val userId: String? = null,
        val accessToken: String? = null,
        val idToken: String? = null,
        val authCode: String? = null
    ) : LoginIntent()

    data class SocialSignUp(
        val loginType: String?,
        val userId: String? = null,
        val accessToken: String? = null,
        val idToken: String? = null,
        val authCode: String? = null
    ) : LoginIntent()

    // user is the sign-up JSON built by SignUpPayloadBuilder.
    data class RegisterSocialUser(val user: String) : LoginIntent()
    data class CompleteSocialSignUp(val user: String) : LoginIntent()

    object LoadUserProfile : LoginIntent()
    object LoadSignedUpUserProfile : LoginIntent()
}
