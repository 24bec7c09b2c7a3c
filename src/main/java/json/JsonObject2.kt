package json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Builds a JSON object from request fields: JSON values stay as they are, strings, numbers and
 * booleans become primitives, null becomes JSON null; anything else is sent as its text.
 */
fun JsonObject2(fields: Map<String, Any?>): JsonObject =
    JsonObject(fields.mapValues { (_, value) ->
        when (value) {
            null -> JsonNull
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> JsonPrimitive(value.toString())
        }
    })

/** The string as a JSON string primitive. */
val String.jsonPrimitive: JsonPrimitive
    get() = JsonPrimitive(this)
