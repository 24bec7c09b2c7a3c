package loginmvi

/** Loading the signed-in user; Success carries the user JSON. */
sealed class SignInState {
    object Loading : SignInState()
    data class Success(val userJson: String) : SignInState()
    data class Error(val error: RequestError) : SignInState()
}
