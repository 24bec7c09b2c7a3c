/*
 * Holds counts of spatial and temporal layers, which parse derives from a list of RTP encodings.
 */
package app.rtp

import app.state.transform.RtpEncodingParameters

class ScalabilityMode(val spatialLayers: Int, private val temporalLayers: Int) {
  companion object {
    private val SCALABILITY_MODE_REGEX = """^[LS]([1-9]\\d{0,1})T([1-9]\\d{0,1})""".toRegex()

    fun parse(encodings: MutableList<RtpEncodingParameters>): ScalabilityMode {
      return if (encodings.size > 0) {
        // Each encoding counts as one spatial layer. Three encodings whose first has null
        // temporalLayers give (3, 1).
        ScalabilityMode(encodings.size, encodings.get(0).temporalLayers ?: 1)
      } else {
        ScalabilityMode(1, 1)
      }
    }
  }
}
