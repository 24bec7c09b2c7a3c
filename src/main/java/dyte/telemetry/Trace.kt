/*
 * Records one timed span: its id, its start time in epoch milliseconds, and an end time that stays
 * -1 until the span is stopped.
 */
package dyte.telemetry

data class Trace(
    val id: String,
    val startedAt: Long,
    var endedAt: Long = -1,
    private var isProcessed: Boolean = false
) {
    override fun toString(): String =
        "DyteTrace(id=$id, startedAt=$startedAt, endedAt=$endedAt, isProcessed=$isProcessed)"
}
