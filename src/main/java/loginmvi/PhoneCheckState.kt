package loginmvi

/** Sending the login OTP to a phone number; isValid false means the number was refused. */
sealed class PhoneCheckState {
    object Loading : PhoneCheckState()
    data class Success(val result: Result) : PhoneCheckState()
    data class Error(val error: RequestError) : PhoneCheckState()

    data class Result(val isValid: Boolean?, val message: String?)
}
