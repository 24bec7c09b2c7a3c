/*
 * Buffers log entries for the attached meeting and uploads them in batches to the meeting API.
 * Each logging call launches a coroutine on the meeting's scope that appends a numbered entry
 * tagged with that meeting's log session id, and an Error entry also starts an immediate upload of
 * the whole buffer. attachClient must run first: until then, log calls only print in debug builds
 * and are otherwise dropped. attachClient builds the metadata sent with every upload, then loops
 * forever, uploading up to 500 entries every 7 seconds. Uploads for one client run under a mutex,
 * and a batch leaves the buffer only if posting it threw nothing.
 */
package dyte.telemetry

import app.zendanex.MeetingController
import app.network3.AnalyticsTracker
import app.network3.BaseApiClient
import app.sdk.SdkInfo
import android.os.Build
import java.util.UUID
import java.util.WeakHashMap
import io.ktor.utils.io.core.toByteArray
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic

object TelemetryLogger {
    private var entries: ArrayList<LogEntry> = ArrayList()
    private var client: MeetingController? = null
    private var entryCounter: AtomicInt = atomic(0)
    /** One lock for each meeting's client, so its uploads run one at a time and an earlier meeting's upload holds up no other. */
    private val uploadMutexes = WeakHashMap<MeetingController?, Mutex>()

    /**
     * The debug print happens even with no client attached. The entry itself is added later,
     * inside a coroutine on the client's scope, so it is not yet in the buffer when log returns.
     */
    private fun log(message: String, level: LogLevel, map: Map<String, Any?>?) {
        if (SdkInfo.isDebug()) {
            println("applog:: $level $message")
        }
        val controller = client ?: return
        controller.scope.launch {
            withContext(controller.scope.coroutineContext) {
                // The counter is shared by the whole object, so entries get 0, 1, 2 and so on
                // across every client attached in turn.
                entries.add(LogEntry(entryCounter.getAndIncrement(), message, controller.transportController.platformInfo.sessionId(), level, map))
                // Only Error entries flush at once; the other levels wait for the periodic loop.
                if (level == LogLevel.Error) {
                    scheduleFlush()
                }
            }
        }
    }

    /**
     * With all false, a batch is the first 500 buffered entries; with all true, it is the whole
     * buffer. take copies a snapshot, so entries appended while the post is running stay for the
     * next upload.
     */
    private suspend fun uploadEntries(all: Boolean = false) {
        val uploadMutex = synchronized(uploadMutexes) { uploadMutexes.getOrPut(client) { Mutex() } }
        uploadMutex.withLock {
        var oldEntries = listOf<LogEntry>()
        try {
            var end = 500
            if (all) {
                end = Int.MAX_VALUE
            }
            oldEntries = entries.take(end)
            if (oldEntries.isEmpty()) return
            var logs = PostDyteLogs(meetingMetaData,
                oldEntries.map { it.payload() }, "mobile-core")

            val json = BaseApiClient.json.encodeToString(PostDyteLogs.serializer(), logs)
            // Payloads above 150 KB are reduced before sending
            if (json.toByteArray().size / 1024 > 150) {
                // Just keep warn and error entries
                oldEntries = oldEntries.filter {
                    it.level == LogLevel.Warn || it.level == LogLevel.Error
                }
                // oldEntries now holds only the kept entries, so the removal below leaves the
                // dropped Debug and Info entries in the buffer. The smaller payload is not
                // size-checked again.
                logs = PostDyteLogs(meetingMetaData,
                    oldEntries.map { it.payload() }, "mobile-core")
            }

            // With no client attached, nothing is posted, yet the batch is still removed below.
            client?.errorController?.postLogs(logs)
        } catch (e: Exception) {
            return
        }
        try {
            // Removes only the entries that were sent; anything logged during the upload remains.
            entries.removeAll(oldEntries)
        } catch(e: Exception) {

        }
        }
    }

    /**
     * Each round waits for its upload to finish before the delay. The gap between uploads is
     * therefore the interval plus the upload time, and the loop ends only when the scope is
     * cancelled.
     */
    private suspend fun periodicFlush(interval: Long) {
        while(true) {
            uploadEntries()
            delay(interval)
        }
    }

    /**
     * The upload runs in its own coroutine, so the logging coroutine does not wait for it.
     * Failures are swallowed and leave the entries buffered.
     */
    private fun scheduleFlush() {
        client?.scope?.launch {
            try {
                uploadEntries(true)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * A later call replaces the earlier client. Metadata is set before periodicFlush in the same
     * coroutine, so periodic uploads never read it unset.
     */
    fun attachClient(c: MeetingController) {
        client = c
        val platformInfo = c.transportController.platformInfo
        val session = c.connectionController
        c.scope.launch {
            // organizationId is filled from participantName, which TelemetrySession reads from the
            // connection's userId.
            meetingMetaData = MeetingMetaData(
                peerId = session.displayName,
                roomName = session.roomName,
                organizationId = session.participantName,
                sdkVersion = SdkInfo.version(),
                isMobile = true,
                deviceInfo = platformInfo.deviceInfo,
                deviceModel = platformInfo.deviceModel,
                deviceType = platformInfo.deviceType,
                sdkType = platformInfo.sdkType,
                batteryLevel = platformInfo.batteryLevel,
                osVersion = platformInfo.osVersion,
            )
            // 7 * 1000 ms gives 7 seconds between periodic uploads.
            periodicFlush(7 * 1000)
        }
    }

    /**
     * Set by attachClient's coroutine; updateMeetingInfo and setSdkInfo replace it with modified
     * copies.
     */
    private lateinit var meetingMetaData: MeetingMetaData

    /**
     * The cause goes into the entry's map under error.* keys, with error.isException as the string
     * "true".
     */
    fun debugWithCause(message: String, cause: Throwable) {
        log(message, level = LogLevel.Debug, mapOf(
            "error.message" to cause.message,
            "error.stack" to cause.stackTraceToString(),
            "error.isException" to "true"
        ))
    }

    fun debug(message: String, map: Map<String, Any?>? = null) {
        log(message, LogLevel.Debug, map)
    }

    fun errorWithCause(message: String, cause: Throwable) {
        log(message, level = LogLevel.Error, mapOf(
            "error.message" to cause.message,
            "error.stack" to cause.stackTraceToString(),
            "error.isException" to "true"
        ))
    }

    fun error(message: String, map: Map<String, Any?>? = null) {
        log(message, LogLevel.Error, map)
    }

    fun info(message: String, map: Map<String, Any?>? = null) {
        log(message, LogLevel.Info, map)
    }

    /**
     * Does nothing without a client. Otherwise it swaps the two fields in a copy of the metadata
     * on the client's scope.
     */
    fun updateMeetingInfo(organizationId: String, roomName: String) {
        client?.scope?.launch {
            meetingMetaData = meetingMetaData.copy(roomName = roomName, organizationId = organizationId)
        }
    }

    fun setSdkInfo(sdkName: String, sdkVersion: String) {
        client?.scope?.launch {
            meetingMetaData = meetingMetaData.copy(uiKitSdkName = sdkName, uiKitSdkVersion = sdkVersion)
        }
    }

    fun warnWithCause(message: String, cause: Throwable) {
        log(message, level = LogLevel.Warn, mapOf(
            "error.message" to cause.message,
            "error.stack" to cause.stackTraceToString(),
            "error.isException" to "true"
        ))
    }

    fun warn(message: String, map: Map<String, Any?>? = null) {
        log(message, LogLevel.Warn, map)
    }

}

/** Device facts and the log session id that every entry and upload carries. */
internal class TelemetryPlatformInfo {
    /**
     * A fresh random UUID for each instance. Because transportController caches one instance per
     * meeting, each meeting keeps one session id.
     */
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

/**
 * Meetings are held weakly here, so a meeting's cached transport goes once the meeting itself is
 * collected.
 */
private val transports = WeakHashMap<MeetingController, TelemetryTransport>()

/** One log session per meeting, kept for as long as the meeting is. */
internal val MeetingController.transportController: TelemetryTransport
    get() = synchronized(transports) { transports.getOrPut(this) { TelemetryTransport(TelemetryPlatformInfo()) } }

/** Who and where this peer is, as the log metadata names it, read from the meeting's settings. */
internal class TelemetrySession(private val controller: MeetingController) {
    /**
     * Read on every access, giving an empty string when the setting is null.
     */
    val displayName: String get() = controller.controllerContainer.connectionController.peerId ?: ""
    val roomName: String get() = controller.controllerContainer.connectionController.roomName ?: ""
    val participantName: String get() = controller.controllerContainer.connectionController.userId ?: ""
}

/**
 * Builds a new TelemetrySession on each access; its values are read live, not cached.
 */
internal val MeetingController.connectionController get() = TelemetrySession(this)

/** The log upload: the meeting API's telemetry call (ApiClient.sendOtelLogs, to the MeetingUrls.otelLogs setting). */
internal class TelemetryUploader(private val api: AnalyticsTracker) {
    suspend fun postLogs(logs: PostDyteLogs) = api.sendOtelLogs(logs)
}

/**
 * A new uploader wrapping the meeting's API client is created on every access.
 */
internal val MeetingController.errorController: TelemetryUploader get() = TelemetryUploader(controllerContainer.apiClient)
