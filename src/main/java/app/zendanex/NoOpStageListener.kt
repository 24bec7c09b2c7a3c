package app.zendanex

import controller.ParticipantLifecycleListener

// Relies entirely on the interface's default implementations.
class NoOpStageListener internal constructor() : ParticipantLifecycleListener
