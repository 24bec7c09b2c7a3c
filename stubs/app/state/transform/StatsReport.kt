// Stands in for the WebRTC library's stats objects, the entries of a connection's RtcStatsReport (StateSource.kt).
// No native stats here.
package app.state.transform

/** One stats object of a report: its id, members and type. */
class RtcStats(private val id: String, private val type: String, private val members: Map<String, Any?>) {
    fun id(): String = id

    fun members(): Map<String, Any?> = members

    fun type(): String = type
}
