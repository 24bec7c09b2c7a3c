/*
 * Holds a livestream's URL, which may be null, its room name, state and viewer count as one
 * immutable value.
 */
package app.zendanex

data class LivestreamData(
    val liveStreamUrl: String?,
    val roomName: String,
    val state: LivestreamState,
    val viewerCount: Int,
) {
    /**
     * Prints under the name DyteLivestreamData rather than the class name.
     */
    override fun toString(): String =
        "DyteLivestreamData(liveStreamUrl=" + liveStreamUrl + ", roomName=" + roomName + ", state=" + state +
            ", viewerCount=" + viewerCount + ")"

    companion object
}
