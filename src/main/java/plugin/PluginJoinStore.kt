/*
 * Keeps at most one RoomJoinListener and, once the room is joined and the inherited handling has
 * run, asks that listener to load the active plugins.
 */
package plugin

import base.ParticipantLifecycleListener
import roommodels.RoomJoinedModel

internal class PluginJoinStore : RoomJoinListenerStore, ParticipantLifecycleListener {
    private var listener: RoomJoinListener? = null

    override fun clearListener() {
        listener = null
    }

    override fun setListener(listener: RoomJoinListener) {
        this.listener = listener
    }

    override fun onRoomJoined(webSocketJoinRoomModel: RoomJoinedModel) {
        super.onRoomJoined(webSocketJoinRoomModel)
        listener?.loadActivePlugins()
    }
}
