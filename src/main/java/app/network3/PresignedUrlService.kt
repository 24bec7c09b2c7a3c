/*
 * Requests a presigned upload URL by POSTing the room id and filename as JSON to a fixed path
 * under baseUrl. The reply is decoded into PresignedUrlResponse, and any failure other than
 * cancellation gives null.
 */
package app.network3

import io.evbenor.core.network.models.PresignedUrlResponse
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.SerialName
import kotlin.coroutines.cancellation.CancellationException

class PresignedUrlService(private val baseUrl: String) : BaseApiClient() {

    /**
     * The class serial name only matters for polymorphic encoding; roomUuid is sent under the JSON
     * key roomUUID.
     */
    @kotlinx.serialization.Serializable
    @SerialName("io.evbenor.core.network.PresignedUrlApiService.PresignedUrlRequest2")
    private data class PresignedUrlRequest2(
        @SerialName("roomUUID")
        val roomUuid: String,
        val filename: String?
    )


    suspend fun requestPresignedUrl(filename: String, roomUuid: String): PresignedUrlResponse? {
        return try {
            // baseUrl is joined by plain concatenation, so a trailing slash in baseUrl produces a
            // double slash in the path.
            getClient().post(baseUrl + "/v1/meetings/genPreSignedUploadUrl") {
                contentType(ContentType.Application.Json)
                setBody(
                    PresignedUrlRequest2(
                        roomUuid,
                        filename
                    )
                )
            }.call.body<PresignedUrlResponse?>()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates to the caller.
            throw e
        } catch (e: Exception) {
            // Network, serialization and decoding errors all collapse to null, so callers cannot
            // tell the causes apart.
            null
        }
    }
}
