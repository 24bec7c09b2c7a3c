// Stands in for Wire's runtime helpers (com.squareup.wire.internal), which the generated messages
// name under app.proto.util; each call hands on to the served wire-runtime.
package app.proto.util

import com.squareup.wire.internal.immutableCopyOf as wireImmutableCopyOf
import com.squareup.wire.internal.sanitize as wireSanitize

object Internal {
    fun <T> immutableCopyOf(name: String, list: List<T>): List<T> = wireImmutableCopyOf(name, list)

    fun <K, V> immutableCopyOf(name: String, map: Map<K, V>): Map<K, V> = wireImmutableCopyOf(name, map)

    fun sanitize(value: String): String = wireSanitize(value)

    fun sanitize(values: List<String>): String = wireSanitize(values)

    fun sanitizeList(values: List<String>): String = wireSanitize(values)
}

fun <T> immutableCopyOf(name: String, list: List<T>): List<T> = wireImmutableCopyOf(name, list)

fun <K, V> immutableCopyOf(name: String, map: Map<K, V>): Map<K, V> = wireImmutableCopyOf(name, map)

fun sanitize(value: String): String = wireSanitize(value)

fun sanitize(values: List<String>): String = wireSanitize(values)

@JvmName("sanitizeExt") fun String.sanitize(): String = wireSanitize(this)

@JvmName("sanitizeListExt") fun List<String>.sanitize(): String = wireSanitize(this)
