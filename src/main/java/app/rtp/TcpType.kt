package app.rtp

/**
 * The tcptype of an ICE TCP candidate (RFC 6544). Constant names are lowercase to match the wire
 * strings.
 */
enum class TcpType {
  active, passive, so;

  companion object {
    /**
     * Case-sensitive lookup; any other name throws IllegalArgumentException.
     */
    fun fromString(name: String): TcpType {
      return requireNotNull(values().find { it.name == name })
    }
  }
}
