/*
 * Sends a phone OTP request through AuthRepository in viewModelScope and reports the outcome:
 * verified becomes true on a successful reply, otherwise message carries the server's text.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.auth2.AuthRepository
import app.auth2.AuthRequest
import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData

class VerifyEmailPhoneViewModel(application: Application) : AndroidViewModel(application) {

    private val _verified = MutableLiveData<Boolean>()
    val verified: LiveData<Boolean> = _verified

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    fun handleViewEvent(viewEvent: AuthRequest.SendOtpPhone) {
        viewModelScope.launch {
            val response = AuthRepository.sendOtp(viewEvent)
            if (response is NetworkResponse.Success<*>) {
                // Only a non-null body with success == true marks verified; a null body, or
                // success false or null, goes to message, which is null when the body is.
                val verifyEmailPhone = response.body as VerifyEmailPhone?
                if (verifyEmailPhone != null && verifyEmailPhone.success == true) {
                    _verified.value = true
                } else {
                    _message.value = verifyEmailPhone?.message
                }
            } else if (response is NetworkResponse.ApiError<*>) {
                // An ApiError without a body sets message to null; other response types change
                // nothing.
                _message.value = response.body?.getMessage()
            }

        }
    }
}
