/*
 * Looks up IP location details by trying two services in turn, falling back to an empty
 * IpDetails(). fetchLocation first sends a GET to locationUrl and returns its details only if the
 * status is 200 and the body decodes under the shared lenient settings. Otherwise it sends a POST
 * to legacyLocationUrl under the same rule. Decode errors are swallowed, but errors thrown by
 * execute itself reach the caller.
 */
package app.network

import callstats.IPDetails as IpDetails
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

class LocationClient : NetworkClient() {
    suspend fun fetchLocation(): IpDetails {
        val response = HttpStatement(
            HttpRequestBuilder().apply {
                url(locationUrl)
                method = HttpMethod.Get
            },
            client
        ).execute()

        if (response.status == HttpStatusCode.OK) {
            try {
                return json.decodeFromString(IpDetails.serializer(), response.bodyAsText())
            } catch (e: Exception) {
                // fall through to the legacy endpoint
            }
        }

        val legacyResponse = HttpStatement(
            HttpRequestBuilder().apply {
                url(legacyLocationUrl)
                method = HttpMethod.Post
            },
            client
        ).execute()

        if (legacyResponse.status == HttpStatusCode.OK) {
            try {
                return json.decodeFromString(IpDetails.serializer(), legacyResponse.bodyAsText())
            } catch (e: Exception) {
                // fall through to the default details
            }
        }

        // Reached when both services gave a non-200 status or a body that would not decode.
        return IpDetails()
    }

    companion object {
        /** The location services' addresses: settings that may point elsewhere. */
        var locationUrl = "https://location.videocall.example"
        var legacyLocationUrl = "https://location-legacy.videocall.example/?token=YOUR_LOCATION_TOKEN"
    }
}
