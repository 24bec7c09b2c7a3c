/*
 * Pairs a nullable producer id and peer id as a value compared field by field, where two nulls
 * count as equal.
 */
package callstats

data class ConsumerPeerId(val producerId: String?, val peerId: String?) {
      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsumerPeerId) return false

        if (producerId != other.producerId) return false
        if (peerId != other.peerId) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0, so equal pairs always get equal hashes.
        var result = producerId?.hashCode() ?: 0
        result = 31 * result + (peerId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConsumerPeerIdValue(producerId=$producerId, peerId=$peerId)"
    }
}
