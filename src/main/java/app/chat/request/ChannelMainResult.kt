/*
 * Models a channel main request as one of three states: loading, success with a
 * ChannelMainResponse, or failure with an ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.ChannelMainResponse

sealed class ChannelMainResult {
    object Loading : ChannelMainResult()
    data class Success(
        val channelMainResponse: ChannelMainResponse
    ) : ChannelMainResult()

    data class Error(val error: ErrorInfo) : ChannelMainResult()
}
