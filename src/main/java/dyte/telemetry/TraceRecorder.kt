package dyte.telemetry

/**
 * Times named steps: start marks an id's beginning, stop its end.
 */
interface TraceRecorder {
    fun start(id: String)

    fun stop(id: String)
}
