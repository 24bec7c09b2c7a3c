package chat2

/** A chat message's payload type as the socket carries it: 0 text, 1 image, 2 file. */
enum class ChatMessageType(val id: Int) {
    TEXT(0),
    IMAGE(1),
    FILE(2),
}
