package app.viewmodel

/**
 * The reactions a class chat offers (EmojiPicker's emojis), each with the label its counter is kept under.
 */
object EmojiTypes {
    fun all(): List<EmojiType> = listOf(
        EmojiType("👍", "thumbs_up"),
        EmojiType("💯", "hundred"),
        EmojiType("🎉", "party"),
        EmojiType("👏", "clap"),
        EmojiType("❤️", "heart"),
    )
}
