package app.listeners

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

    fun startMedia() {}

    suspend fun reconnectTransport(transport: HiveTransport) {}

    suspend fun getProducerStats(): Any? = null

    suspend fun getConsumerStats(peerId: String): Any? = null
}
