/*
 * Copy-on-write edits for kotlinx JSON values. Each helper copies the receiver into a mutable list
 * or map, changes that copy, and returns a new JsonArray or JsonObject.
 */
package app.rtp2

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun JsonArray.appendValue(value: JsonElement) =
        JsonArray(toMutableList().also { it.add(value) })

internal fun JsonObject.mergeObject(elem: JsonObject) =
    JsonObject(toMutableMap().apply {
        // Keys from elem overwrite matching receiver keys.
        elem.forEach { (k, v) ->
            put(k, v)
        }
    })

/**
 * An index outside the current size throws IndexOutOfBoundsException instead of growing the array.
 */
internal fun JsonArray.setValueAt(index: Int, value: JsonElement) =
        JsonArray(toMutableList().also { it[index] = value })

/**
 * Each put replaces any existing value under key.
 */
internal fun JsonObject.putInt(key: String, value: Int) =
        JsonObject(toMutableMap().apply { put(key, JsonPrimitive(value)) })

internal fun JsonObject.putLong(key: String, value: Long) =
        JsonObject(toMutableMap().apply { put(key, JsonPrimitive(value)) })

internal fun JsonObject.putString(key: String, value: String) =
        JsonObject(toMutableMap().apply { put(key, JsonPrimitive(value)) })

internal fun JsonObject.putValue(key: String, value: JsonElement) =
        JsonObject(toMutableMap().apply { put(key, value) })
