/*
 * Holds the outcome of an email sign-up: nothing yet, the parsed sign-up response, or error
 * details.
 */
package app.auth2

import com.galridex.reader.onboarding.mvi.EmailSignUpResponse
import com.galridex.reader.retrofit.ErrorInfo

sealed class EmailSignUpState {
    /**
     * Idle is one shared object, so every idle value compares equal.
     */
    object Idle : EmailSignUpState()
    data class Success(val emailSignUpResponse: EmailSignUpResponse) : EmailSignUpState()
    data class Error(val error: ErrorInfo) : EmailSignUpState()
}
