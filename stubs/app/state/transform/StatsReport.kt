// Stands in for the WebRTC library's stats report and ICE server entry under their shortened names: n0_2 is a
// connection's report (TransportState; a() its stats objects by id), each stats object gives a() its id, b() its
// members and c() its type; p_2 is an ICE server. No native stats here.
package app.state.transform

typealias n0_2 = TransportState

typealias p_2 = IceServer

/** One stats object of a report. */
class RtcStats(private val id: String, private val type: String, private val members: Map<String, Any?>) {
    fun a(): String = id

    fun b(): Map<String, Any?> = members

    fun c(): String = type
}
