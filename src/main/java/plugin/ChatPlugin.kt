package plugin

/** The chat as the meeting's plugins see it (missing in the tree; chat2.ChatController names it only as a type). */
interface ChatPlugin
