/*
 * Uploads a chat file in two steps: it asks PresignedUrlService for a put and a get location for
 * the file name and room, then PUTs the file bytes to the put location and, on HTTP 200, returns
 * the get location as the file's link. The room id may be given at construction or later through
 * setRoomUuid, and uploadFile fails early while it is null. One Ktor client is built lazily on the
 * first upload and reused for every later one.
 */
package chat2

import app.meeting.Result
import app.network3.PresignedUrlService
import app.video2.PlatformFile
import chat2.ChatFileUploader.UploadResult
import dyte.telemetry.TelemetryLogger
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class ChatFileUploader2(
    private var roomUuid: String?,
    private val presignedUrlApiService: PresignedUrlService
) : ChatFileUploader {

    /**
     * Created on first access through getClient and then shared by all uploads; Kotlin's default
     * lazy mode guards the creation with a lock.
     */
    private val clientLazy: Lazy<HttpClient> = lazy {
        createClient()
    }

    private fun createClient(): HttpClient {
        return HttpClient {
            install(ContentNegotiation) {
                json(
                    Json {
                        isLenient = true
                        coerceInputValues = true
                        ignoreUnknownKeys = true
                    }
                )
            }
            // Each of the three limits is 30 seconds; a timeout surfaces as an exception from put,
            // which uploadFile does not catch, so it reaches the caller.
            install(HttpTimeout) {
                socketTimeoutMillis = 30_000
                requestTimeoutMillis = 30_000
                connectTimeoutMillis = 30_000
            }
        }
    }

    private fun getClient(): HttpClient {
        return clientLazy.value
    }

    private data class FilePresignedUrls(val putLocation: String, val getLocation: String)

    /**
     * A blank room id fails without a network call; a null response, null data, or a null or blank
     * location on either side also yields Failure, so Success always carries two non-blank URLs.
     */
    private suspend fun fetchPresignedUrls(fileName: String, roomUuid: String): Result<FilePresignedUrls> {
        if (roomUuid.isBlank()) {
            return Result.Failure(IllegalArgumentException("roomUUID is blank"))
        }

        val response = presignedUrlApiService.requestPresignedUrl(
            filename = fileName,
            roomUuid = roomUuid
        )
        val putLocation = response?.data?.putLocation
        val getLocation = response?.data?.getLocation

        return if (!putLocation.isNullOrBlank() && !getLocation.isNullOrBlank()) {
            Result.Success(
                FilePresignedUrls(
                    putLocation = putLocation,
                    getLocation = getLocation
                )
            )
        } else {
            Result.Failure(IllegalStateException("invalid presignedUrls"))
        }
    }

    override fun setRoomUuid(uuid: String) {
        roomUuid = uuid
    }

    override suspend fun uploadFile(file: PlatformFile): UploadResult {
        val roomUUID = roomUuid ?: return UploadResult.Failure("roomUUID is null")
        val presignedUrlsResult = fetchPresignedUrls(
            fileName = file.name,
            roomUuid = roomUUID
        )
        // Whatever the failure reason from fetchPresignedUrls, including a blank room id, it is
        // logged only as a generic warning and the caller gets the same message.
        if (presignedUrlsResult !is Result.Success) {
            TelemetryLogger.warn("ChatFileUploader::uploadFile::received invalid presigned urls")
            return UploadResult.Failure("Failed to upload file")
        }

        val presignedUrls = presignedUrlsResult.value

        val response = getClient().put(
            urlString = presignedUrls.putLocation,
            block = {
                if (!file.mimeType.isNullOrBlank()) {
                    // Content-Type is sent only when the file has a non-blank MIME type; otherwise
                    // this block sets no such header.
                    header(
                        key = HttpHeaders.ContentType,
                        value = file.mimeType
                    )
                }
                setBody(file.content)
            }
        )

        // Only status 200 counts as success; a 201 or 204 response also returns Failure, with a
        // message ending in "status code: 204" for the latter.
        return if (response.status.value == HttpStatusCode.OK.value) {
            UploadResult.Success(presignedUrls.getLocation)
        } else {
            UploadResult.Failure("Failed to upload file, status code: ${response.status.value}")
        }
    }
}
