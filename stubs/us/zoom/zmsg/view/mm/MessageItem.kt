// Stands in for the meeting SDK's chat message view object (us.zoom.zmsg.view.mm.MessageItem; not
// served): the fields the message action menu reads.
package us.zoom.zmsg.view.mm

class MessageItem(
    val sessionId: String? = null,
    val messageId: String? = null,
    val messageType: Int = 0,
    val contentType: Int = 0,
    val isE2E: Boolean = false,
    val isFileMessage: Boolean = false,
    val fileCount: Int = 0,
    val fileInfo: Any? = null,
    val serverSideTime: Long = 0L,
    private val fileTransfer: Boolean = false,
    private val pinEmoji: Boolean = false,
) {
    fun isFileTransfer(): Boolean = fileTransfer

    fun showPinEmoji(): Boolean = pinEmoji
}
