/*
 * Lists the kinds of meeting; parseViewType needs the exact constant name, or valueOf throws
 * IllegalArgumentException.
 */
package dyte.room.participants

enum class MeetingType {
    GROUP_CALL, WEBINAR, AUDIO_ROOM, LIVESTREAM, CHAT;

    companion object {
        /**
         * Parse string to enum.
         */
        fun parseViewType(viewType: String) = valueOf(viewType)
    }
}
