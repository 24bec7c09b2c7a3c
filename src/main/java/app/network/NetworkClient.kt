/*
 * Base for the network clients: each instance owns a new HttpClient, while all share one Json
 * configuration.
 */
package app.network

import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

abstract class NetworkClient {
    val client = HttpClient()

    companion object {
        val json = Json {
            isLenient = true
            ignoreUnknownKeys = true
            prettyPrint = true
            encodeDefaults = true
        }
    }
}
