/*
 * Fetches per-identity feature flags from a remote identities endpoint and caches them in memory
 * for synchronous lookup. identify turns the caller's trait map into a JSON body with eight fixed
 * traits. It POSTs that body with the environment key header and a per-request timeout, and on a
 * 200 response writes the returned flags into the shared map. getFeatureValue only reads that map,
 * so it returns empty strings until an identify call has stored flags. Errors while sending or
 * parsing are logged rather than thrown.
 */
package telritra

import dyte.telemetry.TelemetryLogger
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class TelritraRepository(
    private val environmentKey: String,
    private val httpClient: HttpClient,
    private var timeoutMillis: Long = 5000,
    ) : FeatureRepository {
    /**
     * Entries are only added or overwritten by name, never cleared, so a flag from an earlier
     * identify stays if a later response omits it.
     */
    private val flags = HashMap<String, FeatureFlag>()

    companion object {
        private const val TRAIT_ENTITY = "entity"
        private const val TRAIT_CLIENT_ID = "clientId"
        private const val TRAIT_ROOM_NAME = "roomName"
        private const val TRAIT_IS_ANON_USER = "isAnonUser"
        private const val TRAIT_SDK_VERSION = "sdkVersion"
        private const val TRAIT_IS_MOBILE = "isMobile"
        private const val TRAIT_OS_NAME = "osName"
        private const val TRAIT_OS_VERSION_NAME = "osVersionName"
    }

    /**
     * entity, roomName, sdkVersion, osName and osVersionName are required: a missing key throws
     * NoSuchElementException and a non-String value throws ClassCastException. Other keys in
     * traits are ignored.
     */
    private fun buildIdentityBody(identifier: String, traits: Map<String, Any>): JsonObject {
        return buildJsonObject {
            put("identifier", identifier)
            putJsonArray("traits") {
                addJsonObject {
                    put("trait_key", TRAIT_ENTITY)
                    put("trait_value", traits.getValue(TRAIT_ENTITY) as String)
                }
                addJsonObject {
                    put("trait_key", TRAIT_CLIENT_ID)
                    // An absent clientId is sent as a JSON null trait_value.
                    put("trait_value", traits[TRAIT_CLIENT_ID] as String?)
                }
                addJsonObject {
                    put("trait_key", TRAIT_ROOM_NAME)
                    put("trait_value", traits.getValue(TRAIT_ROOM_NAME) as String)
                }
                addJsonObject {
                    put("trait_key", TRAIT_IS_ANON_USER)
                    // Absent isAnonUser defaults to false, while absent isMobile below defaults to
                    // true.
                    put("trait_value", (traits[TRAIT_IS_ANON_USER] ?: false) as Boolean)
                }
                addJsonObject {
                    put("trait_key", TRAIT_SDK_VERSION)
                    put("trait_value", traits.getValue(TRAIT_SDK_VERSION) as String)
                }
                addJsonObject {
                    put("trait_key", TRAIT_IS_MOBILE)
                    put("trait_value", (traits[TRAIT_IS_MOBILE] ?: true) as Boolean)
                }
                addJsonObject {
                    put("trait_key", TRAIT_OS_NAME)
                    put("trait_value", traits.getValue(TRAIT_OS_NAME) as String)
                }
                addJsonObject {
                    put("trait_key", TRAIT_OS_VERSION_NAME)
                    put("trait_value", traits.getValue(TRAIT_OS_VERSION_NAME) as String)
                }
            }
        }

    }

    /**
     * The two try levels differ in scope: a missing flags array aborts the whole parse, but a bad
     * entry is only skipped. With three entries where the second lacks "enabled", the first and
     * third are still stored.
     */
    private fun parseFlags(
        map: MutableMap<String, FeatureFlag>,
        json: JsonElement,
    ) {
        try {
            val flagsJsonArray = json.jsonObject["flags"]?.jsonArray ?: error("flags array must be present")
            flagsJsonArray.forEach {
                try {
                    val name = it.jsonObject["feature"]?.jsonObject?.get("name")?.jsonPrimitive?.content ?: error("flag name must not be null")
                    val enabled = it.jsonObject["enabled"]?.jsonPrimitive?.boolean ?: error("flag enable status must be present")
                    // A JSON null gives a null value, and a number or boolean gives its text. An
                    // object or array here throws, and the entry is skipped.
                    val value = it.jsonObject["feature_state_value"]?.jsonPrimitive?.contentOrNull
                    map[name] = FeatureFlag(name, enabled, value)
                } catch (e: Exception) {
                    TelemetryLogger.errorWithCause("TelritraRepository: failed to parse the telritra flag", e)
                }
            }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("TelritraRepository: failed to parse the telritraJson", e)
        }
    }

    override suspend fun identify(
        identifier: String,
        traits: Map<String, Any>,
    ) {
        // Built outside the try, so a missing required trait reaches the caller instead of being
        // logged.
        val body = buildIdentityBody(identifier, traits)
        try {
            val respCall = httpClient.prepareRequest {
                url.takeFrom("https://edge.api.telritra.com/api/v1/identities/")
                timeout {
                    requestTimeoutMillis = timeoutMillis
                }
                contentType(ContentType.Application.Json)
                header("X-Environment-Key", environmentKey)
                setBody(body)
                method = HttpMethod.Post
            }
            val resp = respCall.execute()
            // Any other status leaves flags unchanged, with only the debug line below as a trace.
            if (resp.status.value == 200) {
                val telritraJson = resp.body<JsonElement>()
                parseFlags(flags, telritraJson)
            }

            TelemetryLogger.debug("telritra::allFlags::$flags")
        } catch (e: Exception) {
            // Rethrows CancellationException when the coroutine was cancelled, so cancellation is
            // not logged and swallowed as an ordinary error.
            currentCoroutineContext().ensureActive()
            TelemetryLogger.errorWithCause("telritra::init::error", e)
        }
    }

    override fun getFeatureValue(configName: String): String {
        // Gives "" both for unknown names and for flags with a null value. enabled is not
        // consulted, so a disabled flag still returns its value.
        return flags[configName]?.value ?: ""
    }

    private data class FeatureFlag(
        val name: String,
        val enabled: Boolean,
        val value: String?,
    )
}
