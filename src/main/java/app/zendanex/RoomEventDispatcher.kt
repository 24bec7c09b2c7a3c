/*
 * Routes LivestreamEvent values to three listener lists, which hold MeetingListeners,
 * DataChannelListeners and RoomEvent listeners, and picks the callbacks by event type. Events
 * arrive through onStateChange, which launches a coroutine in scope and switches to the main
 * dispatcher before handleEvent runs, so every dispatch happens on the main thread. Several
 * branches read current values from the MeetingServices container at dispatch time instead of
 * taking them from the event: screen-share state, recording state, media state and connection
 * details. Listeners are registered and unregistered through the RoomSocketHandler overrides. The
 * Joining event clears the meeting and room lists through dispose.
 */
package app.zendanex

import app.callbacks.DataChannelListener
import app.callbacks.MeetingListener
import app.callbacks.RoomListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * It handles different types of [LivestreamEvent]'s and spreads them to the [MeetingListener]'s, [DataChannelListener]'s
 * and/or [RoomEvent] listeners based on the [LivestreamEvent] type
 */
class RoomEventDispatcher(controllerContainer: MeetingServices) : BaseController(controllerContainer),
    RoomSocketHandler {

    /**
     * Stores instance of the connected [MeetingListener]'s
     */
    private val roomListeners = ArrayList<MeetingListener>()

    /**
     * Stores instance of the connected [DataChannelListener]'s
     */
    private val liveStreamListeners = ArrayList<DataChannelListener>()

    /**
     * Stores instance of the connected [RoomEvent] listeners
     */
    private val pendingListeners = ArrayList<RoomEvent>()

    /**
     * Notifies the listeners that belong to the [LivestreamEvent] type.
     * The listener lists are copied before they are iterated.
     */
    private fun handleEvent(eventType: LivestreamEvent) {
        when (eventType) {
            LivestreamEvent.Loading -> {
                ArrayList(roomListeners).forEach { it.onSetupStarted() }
            }

            // Idle sends the current screen-share flag and then the recording state to every
            // RoomEvent listener, and only after that do meeting listeners get onSetupCompleted.
            // Setup completion is therefore reported after the room state has been delivered.
            LivestreamEvent.Idle -> {
                ArrayList(pendingListeners).forEach {
                    it.onPresentationUpdated(controllerContainer.stateController.screenShareEnabled)
                }
                ArrayList(pendingListeners).forEach {
                    it.onRecordingUpdated(controllerContainer.recording.state)
                }
                ArrayList(roomListeners).forEach { it.onSetupCompleted() }
            }

            is LivestreamEvent.Failed -> {
                ArrayList(roomListeners).forEach { it.onJoinFailure(eventType.exception) }
            }

            LivestreamEvent.Joined -> {
                ArrayList(roomListeners).forEach { it.onLeaveStarted() }
            }

            LivestreamEvent.Stopped -> {
                ArrayList(roomListeners).forEach { it.onMeetingEnded() }
            }

            LivestreamEvent.Joining -> {
                ArrayList(roomListeners).forEach { it.onLeaveCompleted() }
                // Runs after the callbacks, so every listener registered at this point gets
                // onLeaveCompleted before all meeting and room listeners are cleared; later events reach
                // only listeners added afterwards.
                dispose()
            }

            is LivestreamEvent.ActiveTabChanged -> {
                // Each listener gets both tab callbacks for the same tab before the next listener
                // is called.
                ArrayList(roomListeners).forEach {
                    it.onActiveTabChanged(eventType.tab)
                    it.onTabOpened(eventType.tab.id, eventType.tab.type)
                }
            }

            LivestreamEvent.Ready -> {
                ArrayList(roomListeners).forEach { it.onJoinStarted() }
            }

            is LivestreamEvent.ParticipantJoined -> {
                // After onJoinCompleted, RoomEvent listeners are sent the current screen-share
                // flag.
                ArrayList(roomListeners).forEach { it.onJoinCompleted() }
                ArrayList(pendingListeners).forEach {
                    it.onPresentationUpdated(controllerContainer.stateController.screenShareEnabled)
                }
            }

            is LivestreamEvent.Error -> {
                ArrayList(roomListeners).forEach { it.onFailure(eventType.exception) }
            }

            LivestreamEvent.Stopping -> {
                ArrayList(liveStreamListeners).forEach { it.onReset() }
            }

            LivestreamEvent.Started -> {
                // Started, Connected and Starting work the same way: a first pass sends the
                // current media state to every data-channel listener through onDataReceived, and a
                // second pass sends the callback for that event.
                ArrayList(liveStreamListeners).forEach { it.onDataReceived(controllerContainer.mediaController.state) }
                ArrayList(liveStreamListeners).forEach { it.onClose() }
            }

            LivestreamEvent.Connected -> {
                ArrayList(liveStreamListeners).forEach { it.onDataReceived(controllerContainer.mediaController.state) }
                ArrayList(liveStreamListeners).forEach { it.onStopped() }
            }

            LivestreamEvent.Disconnected -> {
                ArrayList(liveStreamListeners).forEach { it.onOpen() }
            }

            LivestreamEvent.Starting -> {
                ArrayList(liveStreamListeners).forEach { it.onDataReceived(controllerContainer.mediaController.state) }
                ArrayList(liveStreamListeners).forEach { it.onFlush() }
            }

            is LivestreamEvent.ViewerCountUpdated -> {
                // The viewer count from the event is passed on unchanged.
                ArrayList(liveStreamListeners).forEach { it.onCloseCode(eventType.count) }
            }

            LivestreamEvent.Leaving -> {
                ArrayList(pendingListeners).forEach {
                    // Leaving sends the connection details read from connectionController at
                    // dispatch time, with meetingType passed as its enum name string.
                    it.onMeetingInfo(
                        controllerContainer.connectionController.roomName,
                        controllerContainer.connectionController.meetingId,
                        controllerContainer.connectionController.peerId,
                        controllerContainer.connectionController.meetingType.name,
                        controllerContainer.connectionController.organizationId
                    )
                }
            }

            is LivestreamEvent.ScreenSharesUpdated -> {
                ArrayList(pendingListeners).forEach {
                    it.onScreenSharesUpdated(eventType.screenShares)
                }
            }

            is LivestreamEvent.ActivePluginsUpdated -> {
                pendingListeners.forEach {
                    it.onActivePluginsUpdated(eventType.activePlugins)
                }
            }

            LivestreamEvent.Connecting -> {
                // Connecting leaves this dispatcher's own lists untouched. It hands
                // StoppedListenerNotifier to stateController, which calls onRoomLeft on each of
                // its listeners.
                controllerContainer.stateController.notifyListeners(StoppedListenerNotifier::notifyListener)
            }
        }
    }

    override fun onRoomState(roomEventsListener: MeetingListener) {
        // There is no duplicate check, so a listener added twice receives every event twice.
        this.roomListeners.add(roomEventsListener)
    }

    /**
     * Removes the [MeetingListener]'s and the [RoomEvent] listeners
     */
    override fun dispose() {
        // liveStreamListeners are not cleared, so data-channel listeners stay registered after a
        // Joining event.
        roomListeners.clear()
        pendingListeners.clear()
    }

    override fun onPeerJoined(liveStreamEventsListener: DataChannelListener) {
        // onPeerJoined unregisters the given data-channel listener. remove drops only the first
        // occurrence, so a listener added twice stays registered once.
        if (this.liveStreamListeners.contains(liveStreamEventsListener)) {
            this.liveStreamListeners.remove(liveStreamEventsListener)
        }
    }

    override fun onPeerLeft(liveStreamEventsListener: DataChannelListener) {
        // onPeerLeft registers a data-channel listener without a duplicate check.
        this.liveStreamListeners.add(liveStreamEventsListener)
    }

    override fun onRoomUpdate(roomEventsListener: MeetingListener) {
        // onRoomUpdate unregisters a meeting listener, one occurrence per call.
        if (this.roomListeners.contains(roomEventsListener)) {
            this.roomListeners.remove(roomEventsListener)
        }
    }

    /**
     * Handles the event on the main dispatcher
     */
    override fun onStateChange(eventType: LivestreamEvent) {
        // The method returns at once and the listeners are notified later in the coroutine, so a
        // caller can't rely on the callbacks having run when it returns.
        scope.launch {
            withContext(Dispatchers.Main) {
                handleEvent(eventType)
            }
        }
    }

    /**
     * Passed as a function reference to stateController.notifyListeners for the Connecting event.
     */
    private object StoppedListenerNotifier {
        fun notifyListener(listener: RoomListener) {
            listener.onRoomLeft()
        }
    }
}
