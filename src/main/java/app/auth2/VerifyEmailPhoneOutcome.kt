/*
 * Models email or phone verification as idle, succeeded with a readable VerifyEmailPhone payload,
 * or failed.
 */
package app.auth2

import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.retrofit.ErrorInfo

sealed class VerifyEmailPhoneOutcome {
    object Idle : VerifyEmailPhoneOutcome()
    /**
     * As a data class, two successes are compared by their payloads.
     */
    data class Success(val verifyEmailPhone: VerifyEmailPhone) : VerifyEmailPhoneOutcome()
    data class Error(val error: ErrorInfo) : VerifyEmailPhoneOutcome()
}
