package app.auth2

/**
 * What OnBoardingViewModel publishes. Each update names one result and leaves the others null,
 * so a screen reacts only to the call that just changed.
 */
data class EmailPhoneLoginState(
    val loginState: ResultState? = null,
    val loginState2: ResultState? = null,
    val loginState3: ResultState? = null,
    val tokenState: TokenState? = null,
    val tokenState2: TokenState? = null,
    val resetPasswordState: ResetPasswordState? = null,
    val progressState: ProgressState? = null,
    val responseState: ResponseState? = null,
    val emailSignUpState: EmailSignUpState? = null,
    val uuidState: UuidState? = null,
    val uuidState2: UuidState? = null,
    val verifyEmailPhoneEvent: VerifyEmailPhoneEvent? = null,
    val verifyEmailPhoneOutcome: VerifyEmailPhoneOutcome? = null,
    val verifyEmailPhoneOutcome2: VerifyEmailPhoneOutcome? = null,
    val verifyEmailPhoneResult: VerifyEmailPhoneResult? = null,
    val verifyEmailPhoneState: VerifyEmailPhoneState? = null,
    val verifyEmailPhoneStatus: VerifyEmailPhoneStatus? = null,
    val verifyEmailPhoneStatus2: VerifyEmailPhoneStatus? = null,
)
