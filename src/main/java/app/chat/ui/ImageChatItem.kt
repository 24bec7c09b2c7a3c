package app.chat.ui

/**
 * Image message.
 *
 * @param userId userId of the user sending this message.
 * @param caption caption of the message.
 * @param link image link.
 * @param time time of message.
 * @param attachmentUrl attachment url.
 * @param reactions reactions.
 */
class ImageChatItem(
  userId: String,
  displayName: String,
  isOwn: Boolean,
  caption: String?,
  val link: String,
  time: String,
  attachmentUrl: String? = null,
  reactions: List<String>?,
) : ChatItem(
  userId = userId,
  displayName = displayName,
  isOwn = isOwn,
  caption = caption,
  type = MessageType.IMAGE,
  time = time,
  attachmentUrl = attachmentUrl,
  reactions = reactions,
)
