/*
 * Holds one reaction's emoji and its horizontal start position in pixels.
 */
package chat.ui

data class EmojiReaction(
     private val id: Int,
     val emoji: String,
     val startX: Float
)
