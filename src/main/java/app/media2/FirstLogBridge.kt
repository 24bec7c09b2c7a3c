/*
 * Forwards info, warning and error messages from Logger2 unchanged to the matching TelemetryLogger
 * levels.
 */
package app.media2

import app.rtp2.Logger2
import dyte.telemetry.TelemetryLogger

class FirstLogBridge : Logger2 {
  override fun info(message: String) {
    TelemetryLogger.info(message)
  }

  override fun warn(message: String) {
    TelemetryLogger.warn(message)
  }

  override fun error(message: String) {
    TelemetryLogger.error(message)
  }
}
