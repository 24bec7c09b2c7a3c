/*
 * Represents a channel request as loading, a loaded ChannelModel, or an ErrorInfo failure, with
 * Loading a single shared object.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.ChannelModel

sealed class ChannelResult {
    object Loading : ChannelResult()
    data class Success(
        val channelModel: ChannelModel
    ) : ChannelResult()

    data class Error(val error: ErrorInfo) : ChannelResult()
}
