/*
 * An immutable pairing of an emoji with its text label, compared by value.
 */
package app.viewmodel

data class EmojiType(
    val emoji: String,
    val label: String
)
