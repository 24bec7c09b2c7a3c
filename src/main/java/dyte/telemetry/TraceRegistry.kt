/*
 * Times named operations. start records the current epoch-millisecond time under an id; stop logs
 * the elapsed time through TelemetryLogger at Debug level and then forgets the id. One
 * ReentrantLock guards the list, so calls from different threads see the same traces.
 */
package dyte.telemetry

import java.util.concurrent.locks.ReentrantLock
import kotlinx.datetime.Clock

class TraceRegistry : TraceRecorder {
    private val traces = ArrayList<Trace>()
    private val lock = ReentrantLock()

    private fun currentTime(): Long {
        return Clock.System.now().toEpochMilliseconds()
    }

    override fun start(id: String) {
        lock.lock()
        try {
            // Starting an id that is already open keeps its original start time.
            var trace = traces.find { it.id == id }
            if (trace == null) {
                trace = Trace(id, currentTime())
                traces.add(trace)
            }
        } finally {
            lock.unlock()
        }
    }

    override fun stop(id: String) {
        lock.lock()
        try {
            val trace = traces.find { it.id == id }
            // Stopping an id that was never started, or was already stopped, does nothing.
            if (trace != null) {
                trace.endedAt = currentTime()
                // For example, a span started at 1000 and stopped at 1250 logs "took 250" with
                // traceTimeTaken "250".
                val duration = trace.endedAt - trace.startedAt
                TelemetryLogger.debug("Tracer::${trace.id} took $duration",
                    mapOf(
                        "traceId" to trace.id,
                        "traceTimeTaken" to duration.toString()
                    )
                )
                // Every trace with this id is dropped, so a later start begins a new span.
                traces.removeAll { it.id == id }
            }
        } finally {
            lock.unlock()
        }
    }
}
