/*
 * Converts between kotlinx JSON trees, UTF-8 byte strings and plain Kotlin values. toNative walks
 * a JsonElement recursively into null, String, Boolean, a number, a LinkedHashMap or an ArrayList.
 * toJsonElement walks maps, lists, arrays and primitives back into JSON, and the collection
 * helpers call it for each child, dropping any child it cannot convert. The two Json extensions
 * wrap parsing and encoding with okio's UTF-8 conversion.
 */
package app.support

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

object JsonConverter {
    /**
     * Malformed input makes parseToJsonElement throw, and nothing here catches the exception.
     */
    fun Json.decodeFromByteString(byteString: ByteString): JsonElement =
        parseToJsonElement(byteString.utf8())

    fun Json.encodeToByteString(jsonElement: JsonElement): ByteString =
        encodeToString(JsonElement.serializer(), jsonElement).encodeUtf8()

    fun toNative(jsonElement: JsonElement): Any? = when (jsonElement) {
        is JsonNull -> null
        is JsonPrimitive -> jsonElement.primitiveToValue()
        is JsonObject -> jsonElement.jsonObjectToMap()
        is JsonArray -> jsonElement.jsonArrayToList()
    }

    /**
     * Returns null for unsupported types such as a Set and for any exception during conversion,
     * while a null value becomes JsonNull; so listOf(1, null, Any()) converts to [1, null].
     */
    fun toJsonElement(value: Any?): JsonElement? =
        try {
            when (value) {
                null -> JsonNull
                is Map<*, *> -> value.mapToJsonObject()
                is List<*> -> value.listToJsonArray()
                is Array<*> -> value.arrayToJsonArray()
                is Boolean -> value.booleanToJsonPrimitive()
                is String -> value.stringToJsonPrimitive()
                is Char -> value.charToJsonPrimitive()
                is Number -> value.numberToJsonPrimitive()
                else -> null
            }
        } catch (_: Exception) {
            null
        }

    fun Boolean.booleanToJsonPrimitive(): JsonPrimitive =
        JsonPrimitive(this)

    fun Number.numberToJsonPrimitive(): JsonPrimitive =
        JsonPrimitive(this)

    fun String.stringToJsonPrimitive(): JsonPrimitive =
        JsonPrimitive(this)

    /**
     * A Char becomes a one-character JSON string, not its numeric code.
     */
    fun Char.charToJsonPrimitive(): JsonPrimitive =
        JsonPrimitive(toString())

    /**
     * Elements that toJsonElement rejects are left out, so the array can be shorter than the list.
     */
    fun List<*>.listToJsonArray(): JsonArray = buildJsonArray {
        for (v in this@listToJsonArray) {
            val e = toJsonElement(v) ?: continue
            add(e)
        }
    }

    fun Array<*>.arrayToJsonArray(): JsonArray = buildJsonArray {
        for (v in this@arrayToJsonArray) {
            val e = toJsonElement(v) ?: continue
            add(e)
        }
    }

    // Entries whose key is not a String are skipped.
    fun Map<*, *>.mapToJsonObject(): JsonObject = buildJsonObject {
        for ((k0, v) in this@mapToJsonObject) {
            val k = k0 as? String ?: continue
            // A value that cannot be converted drops its whole entry rather than being written as
            // null.
            val e = toJsonElement(v) ?: continue
            put(k, e)
        }
    }

    fun JsonPrimitive.primitiveToValue(): Any? {
        if (isString) return content
        booleanOrNull?.let { return it }
        // Order matters: integral text is tried as Int, then Long, before Double, so "3" yields an
        // Int, a millisecond timestamp a Long and "3.5" a Double.
        intOrNull?.let { return it.toInt() }
        longOrNull?.let { return it.toLong() }
        doubleOrNull?.let { return it.toDouble() }
        floatOrNull?.let { return it.toFloat() }
        // Reached only when none of the numeric parses above succeeds; returns null when int
        // throws NumberFormatException.
        return try {
            int.toUInt()
        } catch (_: NumberFormatException) {
            null
        }
    }

    fun JsonObject.jsonObjectToMap(): Map<String, Any?> {
        // LinkedHashMap keeps the JSON object's key order.
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in this) {
            out[k] = toNative(v)
        }
        return out
    }

    fun JsonArray.jsonArrayToList(): List<Any?> {
        val out = ArrayList<Any?>()
        for (e in this) {
            out.add(toNative(e))
        }
        return out
    }
}
