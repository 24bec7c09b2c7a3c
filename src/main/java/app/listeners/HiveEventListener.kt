package app.listeners

import app.chat.ui.ChatItem
import chat.model.ChatChannelModel
import hive.HiveTransport

/**
 * Room events a Hive-based controller reacts to: room refresh and exit, waitlist and stage
 * decisions, media start, transport reconnection and stats. Each does nothing unless overridden;
 * stats are null.
 */
internal interface HiveEventListener {
    fun refreshRoom() {}

    fun onRoomLeft() {}

    fun onWaitlistAccepted() {}

    fun onWaitlistRejected() {}

    fun onRemovedFromStage() {}

    // A livestream's stage: joined, and left (the session goes back to viewing).
    fun onLivestreamJoined() {}

    fun onSessionReset() {}

    fun startMedia() {}

    suspend fun reconnectTransport(transport: HiveTransport) {}

    suspend fun getProducerStats(): Any? = null

    suspend fun getConsumerStats(peerId: String): Any? = null

    // The chat channels' events, as chat3's ChatChannelController emits them.
    fun onChannelsLoaded(channels: List<ChatChannelModel>) {}

    fun onChannelCreated(channel: ChatChannelModel) {}

    fun onChannelUpdated(channel: ChatChannelModel) {}

    fun onMessageSent(channelId: String, message: ChatItem) {}
}
