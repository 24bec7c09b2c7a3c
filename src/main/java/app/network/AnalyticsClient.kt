/*
 * Sends an AuthPayload to an analytics collector as reshaped JSON. sendMessage serializes the
 * payload with the shared json settings and parses it back into mutable maps. It then rewrites
 * each entry under payload.entries, re-encodes each level from the bottom up, and posts the result
 * as a string through the inherited HttpClient.
 */
package app.network

import authdata.AuthEnvironment
import authdata.AuthPayload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class AnalyticsClient(environment: AuthEnvironment) : NetworkClient() {
    /**
     * The address is fixed per instance, so later changes to the companion settings reach only
     * clients built afterwards. Every environment other than PRODUCTION gets the non-production
     * address.
     */
    private val collectorUrl: String = if (environment == AuthEnvironment.PRODUCTION) {
        productionCollectorUrl
    } else {
        nonProductionCollectorUrl
    }

    suspend fun sendMessage(payload: AuthPayload) {
        val payloadString = json.encodeToString(AuthPayload.serializer(), payload)
        // The casts below throw unless payload is an object holding an entries array, and each
        // item is an object with an object metaData.
        val message = json.parseToJsonElement(payloadString).jsonObject.toMutableMap()
        val messagePayload = (message["payload"] as JsonObject).toMutableMap()
        val entries = (messagePayload["entries"] as kotlinx.serialization.json.JsonArray).toMutableList()
        (entries.indices).forEach { i ->
            val entry = (entries[i] as JsonObject).toMutableMap()
            // Example: {"type":"t","event":"call_join_begin","metaData":{"type":"m","a":1}} ends
            // as {"event":"call_join","metaData":{"a":1}}.
            entry.remove("type")
            val metaData = (entry["metaData"] as JsonObject).toMutableMap()
            // metaData is written back only when a type key was removed; otherwise the entry keeps
            // its original element.
            if (metaData.containsKey("type")) {
                metaData.remove("type")
                entry["metaData"] = json.encodeToJsonElement(
                    MapSerializer(String.serializer(), JsonElement.serializer()),
                    metaData
                )
            }
            if ((entry["event"] as? kotlinx.serialization.json.JsonPrimitive)?.content == "call_join_begin") {
                entry["event"] = json.encodeToJsonElement(String.serializer(), "call_join")
            }
            // Each map is a copy, so it must be encoded back into its parent, here and after the
            // loop, or the edit is lost.
            entries[i] = json.encodeToJsonElement(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                entry
            )
        }
        messagePayload["entries"] = json.encodeToJsonElement(
            kotlinx.serialization.builtins.ListSerializer(JsonElement.serializer()),
            entries
        )
        message["payload"] = json.encodeToJsonElement(
            MapSerializer(String.serializer(), JsonElement.serializer()),
            messagePayload
        )
        val messageJson = json.encodeToString(
            MapSerializer(String.serializer(), JsonElement.serializer()),
            message
        )
        
        HttpStatement(
            HttpRequestBuilder().apply {
                url(collectorUrl)
                setBody(messageJson)
                method = HttpMethod.Post
            },
            client
        ).execute()
    }

    companion object {
        /** The collectors' addresses: settings that may point elsewhere. */
        var productionCollectorUrl = "https://collector.prod.da.videocall.example/api/v1/message"
        var nonProductionCollectorUrl = "https://collector.non-prod.da.videocall.example/api/v1/message"
    }
}
