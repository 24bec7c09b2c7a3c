/*
 * Turns meeting, plugin, participant, recording, livestream and telemetry operations into suspend
 * HTTP calls, all sent through one Ktor client built when the class is constructed. That client
 * adds the bearer token, tracing id, core version and JSON content type to every request, and its
 * timeouts and lenient JSON decoding apply to every response. Several operations branch on
 * useV2Api between a newer endpoint family and an older one, and the two return different response
 * shapes. Room-node lookup first resolves the caller's location, trying a primary lookup and then
 * a legacy one. The v1 participant path makes a second call for the user preset.
 */
package app.network3

import app.sdk.SdkInfo as CoreInfo
import app.permissions.MeetingSessionInfo
import app.permissions.ParticipantInfo
import app.permissions.RecordingInfo
import dyte.telemetry.PostDyteLogs as PostLogsPayload
import io.evbenor.core.network.models.ActiveLiveStreamResponse
import io.evbenor.core.network.models.GraphQlRequest
import io.evbenor.core.network.models.GraphQlRequestVariables
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MeetingSessionDataResponseV1
import io.evbenor.core.network.models.MeetingSessionDataWrapper
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse
import io.evbenor.core.network.models.PluginAuthorizationModel
import io.evbenor.core.network.models.RecordingResponseWrapper
import io.evbenor.core.network.models.RecordingResponseWrapperV2
import io.evbenor.core.network.models.StartLiveStreamResponse
import io.evbenor.core.network.models.StartRecordingModel
import io.evbenor.core.network.models.StopLiveStreamResponse
import io.evbenor.core.network.models.StopRecordingModel
import io.evbenor.core.network.models.StopRecordingModelV2
import io.evbenor.core.network.models.UserDataWrapper
import io.evbenor.core.network.models.UserDataWrapperV1
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.UserPresetRequestModel
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds fixed identity values for one meeting participant. useV2Api picks the endpoint family for
 * room-node, participant and recording calls, while authToken serves both as the bearer header and
 * as a query or body value on the older endpoints.
 */
internal class ApiClient(
    baseDomain: String,
    private val authToken: String,
    private val peerId: String,
    private val roomName: String,
    private val meetingId: String,
    private val orgId: String,
    private val useV2Api: Boolean
) : AnalyticsTracker {
    /**
     * A non-null MeetingUrls.api always wins over the domain. Otherwise the host is baseDomain
     * with an "api." prefix over https.
     */
    private val baseUrl: String = MeetingUrls.api ?: "https://api.${baseDomain}"

    private val httpClient =
        HttpClient {
            // Lenient, input-coercing decoding that ignores unknown keys lets responses with extra
            // or loosely typed fields still map onto the models instead of failing.
            install(ContentNegotiation) {
                json(
                    Json {
                        isLenient = true
                        coerceInputValues = true
                        ignoreUnknownKeys = true
                    },
                )
            }
            // The same limit covers connecting, socket inactivity and the whole request, so a slow
            // call fails after at most HTTP_REQUEST_TIMEOUT milliseconds.
            install(HttpTimeout) {
                socketTimeoutMillis = HTTP_REQUEST_TIMEOUT
                requestTimeoutMillis = HTTP_REQUEST_TIMEOUT
                connectTimeoutMillis = HTTP_REQUEST_TIMEOUT
            }
            // Checked once, while the client is built, so turning logging on later does not affect
            // this instance.
            if (CoreInfo.isLoggingEnabled()) {
                install(Logging) {
                    level = LogLevel.ALL
                    logger = Logger.SIMPLE
                    // Keep the bearer token out of the logs
                    sanitizeHeader { header -> header == HttpHeaders.Authorization }
                    // Requests carrying the token in the query string are not logged
                    filter { request -> !request.url.parameters.contains("authToken") }
                }
            }
            // Applied to every request from this client, including calls to MeetingUrls hosts
            // outside baseUrl.
            defaultRequest {
                header("Authorization", "Bearer $authToken")
                header("dyte-tracing-id", peerId)
                header("X-Dyte-Mobile-Core-Version", CoreInfo.version())
                contentType(ContentType.Application.Json)
            }
        }

    private val json =
        Json {
            ignoreUnknownKeys = true
        }

    /**
     * Sends the room name and peer id so the plugin authorization is tied to this participant,
     * then decodes the reply into PluginAuthResponse.
     */
    override suspend fun authorizePlugin(pluginId: String): PluginAuthResponse =
        httpClient
            .post {
                url("$baseUrl/v2/plugins/authorize/$pluginId")
                contentType(ContentType.Application.Json)
                setBody(PluginAuthorizationModel(roomName, peerId))
            }.body()

    /**
     * Resolves location first, then asks for the room node. The v1 path sends location as a JSON
     * string variable, using an empty payload when it is unknown. The v2 path sends an object that
     * has an ip_information key only when the location is known, and otherwise sends {}.
     */
    override suspend fun getRoomNodeDetails(): MeetingSessionInfo {
        val ipInfo = fetchLocation(peerId)
        val ipInformation =
            buildJsonObject {
                if (ipInfo != null) put("ip_information", BaseApiClient.json.encodeToJsonElement(ipInfo))
            }

        if (!useV2Api) {
            // For v1 we use the GraphQL API
            val payload =
                GraphQlRequest(
                    query =
                        """
      query Session(${'$'}roomName: String!, ${'$'}password: String, ${'$'}ipInformation: String) {
        session(roomName: ${'$'}roomName, password: ${'$'}password) {
          title,
          roomNodeLink(ipInformation: ${'$'}ipInformation),
          useHiveMedia,
          roomName,
          password
        }
      }
    """,
                    variables =
                        GraphQlRequestVariables(
                            roomName = roomName,
                            password = "",
                            ipInformation = BaseApiClient.json.encodeToString(ipInfo ?: IpDetailsResponsePayload()),
                        ),
                )
            val response: HttpResponse =
                httpClient.post {
                    url("$baseUrl/graphql")
                    setBody(payload)
                    contentType(ContentType.Application.Json)
                }
            // Any status other than 200 throws here, before the body is read.
            if (response.status != HttpStatusCode.OK) {
                throw ApiException2(response.status.value, "Something went wrong!")
            }

            val json: JsonObject =
                try {
                    response.body()
                } catch (e: Exception) {
                    throw IllegalStateException("Malformed room-node data response", e)
                }
            // GraphQL can report failures inside a 200 reply. Only the first error's message is
            // inspected; a message containing "No open session" becomes a 403 ApiException2, and
            // every other error throws IllegalStateException.
            val errors = json["errors"] as? JsonArray
            if (errors != null && errors.isNotEmpty()) {
                val msg = (errors[0] as? JsonObject)?.get("message") as? JsonPrimitive
                val message = msg?.contentOrNull ?: "Something went wrong!"
                if (message.contains("No open session")) {
                    throw ApiException2(403, message)
                }
                error("Something went wrong!")
            }
            // Decoded a second time, now into the typed model, after the untyped error check found
            // nothing.
            val data = response.body<MeetingSessionDataResponseV1>()
            val title = data.data.session.title ?: ""
            // A missing title becomes an empty string and a missing useHive becomes false, but
            // without a room-node link there is nothing to connect to, so it throws.
            val roomNodeLink = data.data.session.roomNodeLink ?: throw Exception("Room node link must be non-null")
            return MeetingSessionInfo(
                title,
                roomNodeLink,
                data.data.session.useHive ?: false,
            )
        }

        val response: HttpResponse =
            httpClient.post {
                url("$baseUrl/v2/internals/rooms")
                setBody<JsonObject>(ipInformation)
                contentType(ContentType.Application.Json)
            }

        // Only an exact 200 is treated as success. Any other status reads error.message from the
        // body, falling back to a generic text, and throws it with the HTTP status code.
        if (response.status == HttpStatusCode.OK) {
            val meetingSessionDataWrapper =
                try {
                    response.body<MeetingSessionDataWrapper>()
                } catch (e: Exception) {
                    throw IllegalStateException("Malformed room-node data response", e)
                }
            val title = meetingSessionDataWrapper.data.title ?: ""
            val roomNodeLink =
                meetingSessionDataWrapper.data.roomNodeLink ?: throw Exception("Room node link must be non-null")
            return MeetingSessionInfo(
                title,
                roomNodeLink,
                meetingSessionDataWrapper.data.useHive ?: false,
            )
        } else {
            val errorResponse: JsonObject =
                try {
                    response.body()
                } catch (e: Exception) {
                    throw IllegalStateException("Malformed room-node data response", e)
                }
            throw ApiException2(
                response.status.value,
                (errorResponse["error"] as? JsonObject)?.let { (it["message"] as? JsonPrimitive)?.contentOrNull }
                    ?: "Something went wrong!",
            )
        }
    }

    /**
     * Falls back to fetchIpDetails on each failure: a thrown request, a status outside 200..299,
     * an undecodable body, or a location too short to use. Null comes back only when the legacy
     * lookup also fails.
     */
    override suspend fun fetchLocation(ip: String): IpDetailsResponsePayload? {
        val response: HttpResponse? =
            try {
                httpClient.get {
                    url(MeetingUrls.location)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
        if (response == null) {
            return fetchIpDetails()
        }
        if (response.status.value !in 200..299) {
            return fetchIpDetails()
        }
        val payload =
            try {
                BaseApiClient.json.decodeFromString<IpDetailsResponsePayload>(response.bodyAsText())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return fetchIpDetails()
            }
        // A short location is treated as unusable and the legacy lookup is used instead
        if (payload.location.length > 5) {
            return payload
        }
        return fetchIpDetails()
    }

    /**
     * Stricter than the primary lookup: only status 200 is decoded, and any other status or
     * non-cancellation exception yields null.
     */
    private suspend fun fetchIpDetails(): IpDetailsResponsePayload? =
        try {
            val response: HttpResponse =
                httpClient.post {
                    url("${MeetingUrls.locationLegacy}?token=YOUR_LOCATION_TOKEN&peerId=$peerId")
                }

            if (response.status.value == 200) {
                BaseApiClient.json.decodeFromString<IpDetailsResponsePayload>(response.bodyAsText())
            } else {
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }

    override suspend fun getPlugins(): MultiplePluginResponse =
        httpClient
            .get {
                url("$baseUrl/v2/plugins/user")
                contentType(ContentType.Application.Json)
            }.body()

    override fun getBaseUrl(): String = baseUrl

    /**
     * Each path produces a ParticipantInfo, from a different source.
     */
    override suspend fun getParticipantInfo(): ParticipantInfo {
        // The v2 reply is decoded whatever the status, and its success flag decides the outcome. A
        // failure throws ApiException2 with the server's code and message, or
        // IllegalStateException if no error object is present.
        if (useV2Api) {
            val response: HttpResponse =
                httpClient.get {
                    url("$baseUrl/v2/internals/participant-details")
                }

            val userData =
                try {
                    response.body<UserDataWrapper>()
                } catch (e: Exception) {
                    throw RuntimeException("Malformed participant info response", e)
                }
            return if (userData.success) {
                ParticipantInfo.fromV2(userData)
            } else {
                throw userData.error?.let { ApiException2(it.code, it.message) } ?: error("Something went wrong")
            }
        } else {
            val response: HttpResponse =
                httpClient.get {
                    url("$baseUrl/auth/basicUserDetails?authToken=$authToken")
                }
            if (response.status == HttpStatusCode.OK) {
                val respWrapperV1 =
                    try {
                        response.body<UserDataWrapperV1>()
                    } catch (e: Exception) {
                        throw RuntimeException("Malformed participant info response", e)
                    }
                val userDataPreset = getUserPreset()
                return ParticipantInfo.fromV1(respWrapperV1, userDataPreset)
            } else {
                val errorResponse: JsonObject =
                    try {
                        response.body()
                    } catch (e: Exception) {
                        throw RuntimeException("Malformed participant info response", e)
                    }
                throw ApiException2(
                    response.status.value,
                    (errorResponse["message"] as? JsonPrimitive)?.contentOrNull ?: "Something went wrong!",
                )
            }
        }
    }

    /**
     * The path has no version prefix and is the same whichever API family is selected.
     */
    override suspend fun getIceServers(): IceServersWrapper =
        httpClient
            .get {
                url("$baseUrl/iceservers")
            }.body()

    /**
     * Posts to the telemetry URL rather than baseUrl; the response is not read.
     */
    override suspend fun sendOtelLogs(params: PostLogsPayload?) {
        httpClient.post {
            url(MeetingUrls.otelLogs)
            contentType(ContentType.Application.Json)
            setBody(params)
        }
    }

    /**
     * Unwraps the response wrapper and returns only the nested URL.
     */
    override suspend fun getActiveLivestreamUrl(): String =
        httpClient
            .get {
                url("$baseUrl/v2/meetings/$meetingId/active-livestream")
            }.body<ActiveLiveStreamResponse>()
            .data.url

    /**
     * The decoded reply is discarded. Decoding still throws if the body does not match
     * StartLiveStreamResponse, which is how a bad reply surfaces here.
     */
    override suspend fun startLivestream() {
        httpClient
            .post {
                url("$baseUrl/v2/meetings/$meetingId/livestreams")
            }.body<StartLiveStreamResponse>()
    }

    override suspend fun stopLivestream() {
        httpClient
            .post {
                url("$baseUrl/v2/meetings/$meetingId/active-livestream/stop")
            }.body<StopLiveStreamResponse>()
    }

    /**
     * v2 finds the recording by meeting id and reads data.id. v1 finds it by organization and room
     * and reads the id one level deeper, under data.recording.
     */
    suspend fun getActiveRecordingId(): RecordingInfo {
        if (useV2Api) {
            val recordingResponse: RecordingResponseWrapperV2 =
                httpClient
                    .get {
                        url("$baseUrl/v2/recordings/active-recording/$meetingId")
                        contentType(ContentType.Application.Json)
                    }
                    .body()
            return RecordingInfo(recordingResponse.data.id)
        } else {
            val recordingResponse: RecordingResponseWrapper =
                httpClient
                    .get {
                        url("$baseUrl/v1/organizations/$orgId/rooms/$roomName/active-recording/")
                        contentType(ContentType.Application.Json)
                    }
                    .body()
            return RecordingInfo(recordingResponse.data.recording.id)
        }
    }

    /**
     * Sends the auth token in the body along with a fixed client type and version string. It is
     * called by the v1 participant path.
     */
    suspend fun getUserPreset(): UserPresetDataWrapper =
        httpClient
            .post {
                url("$baseUrl/v1/userpreset")
                setBody(
                    UserPresetRequestModel(
                        authToken,
                        "CLIENT_APP",
                        roomName,
                        "0.5.0",
                    ),
                )
                contentType(ContentType.Application.Json)
            }.body()

    /**
     * v2 names the meeting in the request body. v1 identifies the room only through the URL and
     * sends no body, and the two paths decode different wrapper shapes.
     */
    suspend fun startRecording(): RecordingInfo {
        if (useV2Api) {
            val response: HttpResponse =
                httpClient.post {
                    url("$baseUrl/v2/recordings")
                    setBody(StartRecordingModel(meetingId))
                    contentType(ContentType.Application.Json)
                }

            val recordingResponse: RecordingResponseWrapperV2 = response.body()
            return RecordingInfo(recordingResponse.data.id)
        } else {
            val response: HttpResponse =
                httpClient.post {
                    url("$baseUrl/v1/organizations/$orgId/rooms/$roomName/recording")
                    contentType(ContentType.Application.Json)
                }

            val recordingResponse: RecordingResponseWrapper = response.body()
            return RecordingInfo(recordingResponse.data.recording.id)
        }
    }

    /**
     * Both paths send a PUT with a "stop" action to the recording's own URL. The response is not
     * read, so the call returns normally whatever status comes back.
     */
    suspend fun stopRecording(recording: RecordingInfo) {
        if (useV2Api) {
            httpClient.put {
                url("$baseUrl/v2/recordings/${recording.id}")
                setBody(StopRecordingModelV2("stop"))
                contentType(ContentType.Application.Json)
            }
        } else {
            httpClient.put {
                url("$baseUrl/v1/organizations/$orgId/rooms/$roomName/recordings/${recording.id}")
                setBody(StopRecordingModel("stop"))
                contentType(ContentType.Application.Json)
            }
        }
    }

    /**
     * Lets other components reuse the same default headers, timeouts and JSON settings instead of
     * building their own client.
     */
    fun getHttpClient(): HttpClient = httpClient

    companion object Companion {
        /**
         * 30000 milliseconds, that is 30 seconds, shared by all three HttpTimeout limits.
         */
        const val HTTP_REQUEST_TIMEOUT: Long = 30000
    }
}
