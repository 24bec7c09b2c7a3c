/*
 * Models a password reset as idle, done with its ResetPassword result, or failed with error
 * information.
 */
package app.auth2

import com.galridex.reader.onboarding.mvi.ResetPassword
import com.galridex.reader.retrofit.ErrorInfo

sealed class ResetPasswordState {
    object Idle : ResetPasswordState()
    data class Success(val resetPassword: ResetPassword) : ResetPasswordState()
    data class Error(val error: ErrorInfo) : ResetPasswordState()
}
