package chat.ui

/**
 * A link's preview as the server describes it: its address, title, description and picture.
 */
data class LinkPreview2(
    val url: String = "",
    val title: String = "",
    val description: String = "",
    val imageUrl: String? = null,
)
