package app.callstats

/**
 * How much an event weighs for sending: a major event flushes the buffered entries to the data sink,
 * a minor one waits in the buffer for the next major event.
 */
enum class AnalyticsTracker {
    MAJOR_EVENT,
    MINOR_EVENT
}
