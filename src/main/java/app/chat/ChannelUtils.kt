package app.chat

import com.galridex.reader.R
import com.galridex.reader.community.ChannelModel

/**
 * What a channel's onboarding (ChannelsOnboardingFragment) lists: an icon and a line each, in order: the
 * channel's description, then what members do there (the lines of the chat's own welcome card).
 */
object ChannelUtils {
    fun getOnboardingItems(channel: ChannelModel?): LinkedHashMap<Int, String> {
        val items = LinkedHashMap<Int, String>()
        if (!channel?.description.isNullOrBlank()) items[R.drawable.ic_quiz_info_black] = channel!!.description!!
        items[R.drawable.ic_onboarding_thread_a10] = "Have a query? Start a thread and let the community handle the rest"
        items[R.drawable.ic_mic_on_24] = "Share media, voice notes and reactions"
        return items
    }
}
