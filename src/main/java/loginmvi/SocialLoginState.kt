package loginmvi

/** A social login or sign-up; Success carries the login JSON. */
sealed class SocialLoginState {
    object Loading : SocialLoginState()
    data class Success(val response: String) : SocialLoginState()
    data class Error(val error: RequestError) : SocialLoginState()
}
