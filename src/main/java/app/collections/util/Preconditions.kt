/*
 * Helpers that always throw the argument or state exception with the given message.
 */
@file:JvmName("Preconditions")

package app.collections.util

fun throwIllegalArgument(message: String) {
    throw IllegalArgumentException(message)
}

fun throwIllegalState(message: String) {
    throw IllegalStateException(message)
}
