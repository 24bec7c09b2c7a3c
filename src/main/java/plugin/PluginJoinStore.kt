package plugin

import core.ParticipantLifecycleListener
import payload.QuizHeaderBindingBase

internal class PluginJoinStore : RoomJoinListenerStore, ParticipantLifecycleListener {
    /**
     * Holds only one listener, and setting a new one replaces the previous one.
     */
    private var listener: RoomJoinListener? = null

    override fun clearListener() {
        listener = null
    }

    override fun setListener(listener: RoomJoinListener) {
        this.listener = listener
    }

    override fun onWebSocketJoinRoom(webSocketJoinRoomModel: QuizHeaderBindingBase) {
        super.onWebSocketJoinRoom(webSocketJoinRoomModel)
        // Every room join triggers a fresh restore of the active plugins.
        listener?.loadActivePlugins()
    }
}
