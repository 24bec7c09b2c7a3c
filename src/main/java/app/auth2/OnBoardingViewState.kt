package app.auth2

/**
 * Consolidated state for auth / login / profile API results.
 */
data class OnBoardingViewState(
    val loginResult: LoginResult? = null,
    val loginResultV2: LoginResult? = null,
    val emailLoginResultV2: LoginResult? = null,
    val getUserResult: UserResult? = null,
    val getUserResultV2: UserResult? = null,
    val resetPassword: ResetPasswordState? = null,
    val signUpResultResult: UuidState? = null,
    val signUpResultResultV2: UuidState? = null,
    val verifyEmailPhoneResult: VerifyEmailPhoneResult? = null,
    val updateProfileResult: ProgressState? = null,
    val signUpWithEmailOtpResult: ResponseState? = null,
    val verifyOTPForEmailSignUpResult: EmailSignUpState? = null,
    val sendPhoneOtpSignupResult: VerifyEmailPhoneStatus? = null,
    val sendPhoneOtpSignupResultV2: VerifyEmailPhoneStatus? = null,
    val sendPhoneOtpLoginResult: VerifyEmailPhoneResult? = null,
    val sendPhoneOtpLoginResultV2: VerifyEmailPhoneResult? = null,
    val verifyPhoneOtpLoginResult: VerifyEmailPhoneOutcome? = null,
    val verifyPhoneOtpLoginResultV2: VerifyEmailPhoneOutcome? = null,
    val sendEmailOtpLoginResult: VerifyEmailPhoneState? = null,
    val verifyEmailOtpLoginResult: VerifyEmailPhoneEvent? = null,
)
