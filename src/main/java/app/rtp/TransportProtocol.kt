/*
 * Defines the two transport protocols and looks one up from its lowercase name.
 */
package app.rtp

enum class TransportProtocol {
  udp, tcp;

  companion object {
    private val protocolsByName =
      mapOf(
        "tcp" to tcp,
        "udp" to udp,
      )
    private val namesByProtocol =
      mapOf(
        tcp to "tcp",
        udp to "udp",
      )

    fun fromString(name: String): TransportProtocol {
      // Only exact matches work; "TCP" throws IllegalArgumentException.
      return requireNotNull(protocolsByName[name])
    }
  }
}
