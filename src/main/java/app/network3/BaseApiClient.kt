/*
 * Gives each subclass instance its own HTTP client, which logs every request and response in full
 * and decodes JSON bodies leniently. Subclasses reach that client through getClient.
 */
package app.network3

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

abstract class BaseApiClient {
    private val client: HttpClient = HttpClient {
        install(Logging) {
            logger = Logger.SIMPLE
            level = LogLevel.ALL
        }
        install(ContentNegotiation) {
            json(
                json = Json {
                    isLenient = true
                    // A null or unknown enum value for a non-nullable field that has a default
                    // falls back to that default instead of failing decoding.
                    coerceInputValues = true
                    ignoreUnknownKeys = true
                }
            )
        }
    }
    /**
     * This shared Json is separate from the client's: it only ignores unknown keys and is neither
     * lenient nor coercing.
     */
    companion object {
        val json = Json {
            ignoreUnknownKeys = true
        }
    }

    fun getClient(): HttpClient = client
}
