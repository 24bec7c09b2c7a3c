package app.chat.ui

/** What a chat item carries. */
enum class MessageType {
    TEXT,
    IMAGE,
    FILE,
}
