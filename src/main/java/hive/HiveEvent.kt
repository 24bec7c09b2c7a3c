/*
 * Named event with optional mutable data; name simply returns type.
 */
package hive

internal class HiveEvent(val type: String, var data: Any? = null) {
    val name: String get() = type
}
