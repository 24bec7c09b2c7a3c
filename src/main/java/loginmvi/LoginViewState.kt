package loginmvi

import app.auth2.UuidState

/**
 * What OnBoardingViewModel publishes for the login hub. Each update sets one result only.
 */
data class LoginViewState(
    val signInState: SignInState? = null,
    val signUpState: SignInState? = null,
    val uuidState: UuidState? = null,
    val socialLoginState: SocialLoginState? = null,
    val socialSignUpState: SocialLoginState? = null,
    val phoneCheckState: PhoneCheckState? = null,
    val signUpUuidState: UuidState? = null,
)

/** A failed request: the HTTP status (null when the server was not reached) and its message. */
data class RequestError(val code: Int?, val message: String?)
