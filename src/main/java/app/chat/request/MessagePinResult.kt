/*
 * Outcome of a message pin request: Idle, Success wrapping the pin response, or Error with
 * ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.MessagePinResponse

sealed class MessagePinResult {
    object Idle : MessagePinResult()

    data class Success(val messagePinResponse: MessagePinResponse) : MessagePinResult()

    data class Error(val error: ErrorInfo) : MessagePinResult()
}
