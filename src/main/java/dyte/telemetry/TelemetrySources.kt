package dyte.telemetry

import android.os.Build
import app.zendanex.MeetingController
import java.util.UUID
import java.util.WeakHashMap

/** Device facts and the log session id that every entry and upload carries. */
internal class TelemetryPlatformInfo {
    private val session = UUID.randomUUID().toString()
    fun sessionId(): String = session
    val deviceInfo: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"
    val deviceModel: String get() = Build.MODEL ?: ""
    val deviceType: String = "mobile"
    val sdkType: String = "android"
    val batteryLevel: String = ""
    val osVersion: String get() = Build.VERSION.RELEASE ?: ""
}

internal class TelemetryTransport(val platformInfo: TelemetryPlatformInfo)

private val transports = WeakHashMap<MeetingController, TelemetryTransport>()

/** One log session per meeting, kept for as long as the meeting is. */
internal val MeetingController.transportController: TelemetryTransport
    get() = synchronized(transports) { transports.getOrPut(this) { TelemetryTransport(TelemetryPlatformInfo()) } }

/** Who and where this peer is, as the log metadata names it, read from the meeting's settings. */
internal class TelemetrySession(private val controller: MeetingController) {
    val displayName: String get() = controller.controllerContainer.connectionController.peerId ?: ""
    val roomName: String get() = controller.controllerContainer.connectionController.roomName ?: ""
    val participantName: String get() = controller.controllerContainer.connectionController.userId ?: ""
}

internal val MeetingController.connectionController get() = TelemetrySession(this)

/** Stand-in for the log upload server call: the logs are accepted and dropped. */
internal object TelemetryUploader {
    suspend fun postLogs(logs: PostDyteLogs) {}
}

internal val MeetingController.errorController: TelemetryUploader get() = TelemetryUploader
