/*
 * Models email or phone verification as idle, succeeded with a readable payload, or failed.
 */
package app.auth2

import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.retrofit.ErrorInfo

sealed class VerifyEmailPhoneResult {
    /**
     * Idle is a single shared object, so checks can use either is or ==.
     */
    object Idle : VerifyEmailPhoneResult()
    data class Success(val verifyEmailPhone: VerifyEmailPhone) : VerifyEmailPhoneResult()
    data class Error(val error: ErrorInfo) : VerifyEmailPhoneResult()
}
