/*
 * Models email or phone verification as idle, succeeded or failed with ErrorInfo.
 */
package app.auth2

import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.retrofit.ErrorInfo

sealed class VerifyEmailPhoneState {
    object Idle : VerifyEmailPhoneState()
    /**
     * The payload is private, so outside code can compare or print a success but cannot read its
     * data.
     */
    data class Success(private val verifyEmailPhone: VerifyEmailPhone) : VerifyEmailPhoneState()
    data class Error(val error: ErrorInfo) : VerifyEmailPhoneState()
}
