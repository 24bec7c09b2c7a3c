package app.chat.ui

/**
 * File message.
 *
 * @param userId userId of the user sending this message.
 * @param caption caption of the message.
 * @param name file name.
 * @param time time of message.
 * @param link file link.
 * @param fileSize file size.
 * @param attachmentUrl attachment url.
 * @param reactions reactions.
 */
class FileChatItem(
  userId: String,
  displayName: String,
  isOwn: Boolean,
  caption: String?,
  val name: String,
  time: String,
  val link: String,
  val fileSize: Long,
  attachmentUrl: String? = null,
  reactions: List<String>?,
) : ChatItem(
  userId = userId,
  displayName = displayName,
  isOwn = isOwn,
  caption = caption,
  type = MessageType.FILE,
  time = time,
  attachmentUrl = attachmentUrl,
  reactions = reactions,
)
