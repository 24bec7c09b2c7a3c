package audiorooms

import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.SessionUtility

/**
 * Whether the community tab opens the audio rooms in place of the chat: the organisation's
 * "audioRoomsTab" setting (off unless the organisation sets it). The chat itself offers a
 * channel's audio room where the organisation has audio rooms ("communityAudioRoomEnabled").
 */
object AudioRoomsFlag {
    fun isEnabled(): Boolean =
        SessionUtility.getInstance(ApplicationLevel.getInstance()).isFeatureEnabled("audioRoomsTab")
}
