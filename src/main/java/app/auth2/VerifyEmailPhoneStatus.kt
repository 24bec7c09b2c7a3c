/*
 * Models email or phone verification as idle, succeeded with a readable payload, or failed.
 */
package app.auth2

import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.retrofit.ErrorInfo

/**
 * The class is sealed, so a when over these three cases needs no else branch.
 */
sealed class VerifyEmailPhoneStatus {
    object Idle : VerifyEmailPhoneStatus()
    data class Success(val verifyEmailPhone: VerifyEmailPhone) : VerifyEmailPhoneStatus()
    data class Error(val error: ErrorInfo) : VerifyEmailPhoneStatus()
}
