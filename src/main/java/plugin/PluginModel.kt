/*
 * Keeps a plugin's local activation state and formats data messages sent from it. enableLocal
 * requests an auth token through the plugins API, builds a launch URL from baseUrl with auth,
 * plugin id, backend and parent parameters, and stores the token, local id and URL together.
 * disableLocal clears all of them. formatSendData turns arbitrary data into JSON and wraps it in
 * one of two envelopes, chosen by the configured socket server.
 */
package plugin

import io.ktor.http.URLBuilder
import io.ktor.http.set
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import app.meeting.Result
import app.network3.AnalyticsTracker as PluginsApi
import app.support.JsonConverter
import dyte.telemetry.TelemetryLogger

internal class PluginModel(
    private val id: String,
    private val baseUrl: String,
    private val dyteBaseUrl: String,
    private val pluginsApi: PluginsApi,
    private val pluginSocketServer: String,
) {
    private val logger = TelemetryLogger

    private var token: String? = null
    var localId: String? = null
        private set
    var localUrl: String? = null
        private set
    /**
     * localEnabled gates the other local fields, which are set only while it is true.
     */
    var localEnabled = false
        private set

    /**
     * Returns Success even when already disabled, so callers need not check the state first.
     */
    fun disableLocal(): Result<Unit> {
        if (localEnabled) {
            localEnabled = false
            token = null
            localId = null
            localUrl = null
        }
        logger.debug("PluginModel::disableLocal::success")
        return Result.Success(Unit)
    }

    suspend fun enableLocal(localId: String): Result<Unit> {
        if (localEnabled) {
            logger.debug("PluginModel::enableLocal::success already active")
            return Result.Success(Unit)
        }

        // An exception from the token request or URL building becomes a Failure with no state
        // changed, since fields are assigned only after both succeed.
        try {
            val authToken = pluginsApi.authorizePlugin(id).data.token
            val urlBuilder = URLBuilder(baseUrl)
            urlBuilder.set {
                parameters["auth"] = authToken
                parameters["pluginId"] = id
                parameters["backend"] = dyteBaseUrl
                // Written through encodedParameters, so the asterisk goes into the URL as given
                // rather than being escaped.
                encodedParameters["parent"] = "*"
            }

            // Checked again after the suspending call; if another enableLocal finished meanwhile,
            // its stored token and URL are kept.
            if (!localEnabled) {
                localEnabled = true
                token = authToken
                this.localId = localId
                this.localUrl = urlBuilder.buildString()
            }
            logger.debug("PluginModel::enableLocal::success")
            return Result.Success(Unit)
        } catch (e: Exception) {
            logger.errorWithCause("PluginModel::enableLocal::failure", e)
            return Result.Failure(e)
        }
    }

    /**
     * Returns null when data cannot be converted to JSON; otherwise it builds an object holding
     * eventName and data.
     */
    fun formatSendData(eventName: String, data: Any?): IncomingSocketMessage? {
        val jsonData = JsonConverter.toJsonElement(data)
            ?: run {
                logger.debug("PluginModel::formatSendDataPayload::invalid data for $eventName")
                return null
            }

        val message = buildJsonObject {
            put("eventName", eventName)
            put("data", jsonData)
        }

        // Only the exact string "socket-service" selects the SEND_DATA envelope; any other value
        // gets the internal-data envelope, which also carries the plugin id.
        val outgoing = if (pluginSocketServer == "socket-service") {
            buildSendDataMessage(message)
        } else {
            buildInternalDataMessage(message)
        }

        return IncomingSocketMessage(outgoing)
    }

    private fun buildSendDataMessage(data: JsonObject): JsonObject {
        return buildJsonObject {
            put("type", ControllerBase.SEND_DATA.id)
            put("uuid", "")
            put("payload", data)
        }
    }

    private fun buildInternalDataMessage(data: JsonObject): JsonObject {
        return buildJsonObject {
            put("type", "websocket/plugin-internal-data")
            putJsonObject("payload") {
                put("pluginId", id)
                put("data", data)
            }
        }
    }

    companion object
}
