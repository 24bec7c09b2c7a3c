/*
 * Lists live-class poll, leaderboard, blocking and chat events, each paired with the string used
 * on the wire.
 */
package polls

enum class LiveClassEvent(val wireName: String){
    POLL_CREATE("POLL_CREATE"),
    POLL_ANSWER("POLL_ANSWER"),
    POLL_END("POLL_END"),
    POLL_LEADERBOARD("POLL_LEADERBOARD"),
    LIVE_CLASS_LEADERBOARD("LIVE_CLASS_LEADERBOARD"),
    /**
     * Here wireName differs from the constant's name(), as it also does for both private-chat
     * entries.
     */
    POLL_ADD_TIME("POLL_TIME_ADD"),
    CLASS_ENDED("CLASS_ENDED"),
    USER_BLOCKED("USER_BLOCKED"),
    USER_UNBLOCKED("USER_UNBLOCKED"),
    CHAT_ENABLED("CHAT_ENABLED"),
    CHAT_DISABLED("CHAT_DISABLED"),
    PRIVATE_CHAT_ENABLED("P_CHAT_ENABLED"),
    PRIVATE_CHAT_DISABLED("P_CHAT_DISABLED");

    companion object LiveEventCompanion
}
