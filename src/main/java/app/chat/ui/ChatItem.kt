package app.chat.ui

/** Base class of chat items. */
abstract class ChatItem(
  val userId: String,
  val displayName: String,
  private val isOwn: Boolean,
  private val caption: String?,
  val type: MessageType,
  val time: String,
  val attachmentUrl: String?,
  val reactions: List<String>?,
)
