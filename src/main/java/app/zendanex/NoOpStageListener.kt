package app.zendanex

import listeners.ParticipantLifecycleListener

// Relies entirely on the interface's default implementations.
class NoOpStageListener internal constructor() : ParticipantLifecycleListener
