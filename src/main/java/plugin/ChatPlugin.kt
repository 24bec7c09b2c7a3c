package plugin

/** The chat as the meeting's plugins see it (chat2.ChatController implements it). */
interface ChatPlugin
