package app.rtp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The ICE candidate attribute.
 */
@Serializable
class IceCandidate(

    /**
     * Component ID.
     */
    @JsonNames("component")
    var component: Int = 1,

    /**
     * Foundation.
     */
    @JsonNames("foundation")
    var foundation: String? = null,

    /**
     * The priority property of the ICE candidate.
     */
    @JsonNames("priority")
    var priority: Int,

    /**
     * The IP address of the candidate.
     */
    @JsonNames("ip")
    var ip: String,

    /**
     * The protocol of the candidate.
     */
    @JsonNames("protocol")
    var protocol: TransportProtocol? = null,

    /**
     * The port for the candidate.
     */
    @JsonNames("port")
    var port: Int,

    /**
     *  The type of candidate.
     */
    @JsonNames("type")
    var type: IceCandidateType,

    /**
     *  The TCP candidate type.
     */
    @JsonNames("tcpType")
    var tcpType: TcpType? = null,

    /**
     * The transport of the candidate.
     */
    @JsonNames("transport")
    var transport: String,

    /**
     * The remote address for the candidate.
     */
    @JsonNames("raddr")
    var raddr: String? = null,

    /**
     * The remote port for the candidate.
     */
    @JsonNames("rport")
    var rport: Int? = null,

    /**
     * The generation for the candidate.
     */
    @JsonNames("generation")
    var generation: Int? = null,

    /**
     * The network id for the candidate.
     */
    @JsonNames("network-id")
    var networkId: Int? = null,

    /**
     * The network cost for the candidate.
     */
    @JsonNames("network-cost")
    var networkCost: Int? = null
) {

    /**
     * Lists every field, including nulls, in declaration order; keep it in step with equals and
     * hashCode when a field is added.
     */
    override fun toString(): String {
        return "IceCandidate(component=$component, foundation=$foundation, priority=$priority, ip=$ip, protocol=$protocol, port=$port, type=$type, tcpType=$tcpType, transport=$transport, raddr=$raddr, rport=$rport, generation=$generation, networkId=$networkId, networkCost=$networkCost)"
    }

    /**
     * Folds the same fourteen fields that equals compares, so equal candidates always hash alike.
     * The fields are var, so changing one while the object is a hash set member or map key strands
     * it.
     */
    override fun hashCode(): Int {
        var result = component
        // Null fields add 0. With component 1 and a null foundation, result is 31 here; overflow
        // simply wraps.
        result = 31 * result + (foundation?.hashCode() ?: 0)
        result = 31 * result + priority
        result = 31 * result + ip.hashCode()
        result = 31 * result + (protocol?.hashCode() ?: 0)
        result = 31 * result + port
        result = 31 * result + type.hashCode()
        result = 31 * result + (tcpType?.hashCode() ?: 0)
        result = 31 * result + transport.hashCode()
        result = 31 * result + (raddr?.hashCode() ?: 0)
        result = 31 * result + (rport?.hashCode() ?: 0)
        result = 31 * result + (generation?.hashCode() ?: 0)
        result = 31 * result + (networkId?.hashCode() ?: 0)
        result = 31 * result + (networkCost?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check accepts only IceCandidate itself and keeps equality
        // symmetric.
        if (other !is IceCandidate) return false

        // Fields are compared in the order hashCode folds them; a new field must be checked here
        // too.
        if (component != other.component) return false
        if (foundation != other.foundation) return false
        if (priority != other.priority) return false
        if (ip != other.ip) return false
        if (protocol != other.protocol) return false
        if (port != other.port) return false
        if (type != other.type) return false
        if (tcpType != other.tcpType) return false
        if (transport != other.transport) return false
        if (raddr != other.raddr) return false
        if (rport != other.rport) return false
        if (generation != other.generation) return false
        if (networkId != other.networkId) return false
        if (networkCost != other.networkCost) return false

        return true
    }

}
