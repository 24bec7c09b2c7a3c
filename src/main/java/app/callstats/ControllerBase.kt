package app.callstats

/**
 * The category of each event type: the call's milestones (test results, join, periodic stats,
 * disconnect) are major and send what is buffered; the state changes between them are minor.
 */
object ControllerBase {
    private val majorEvents = setOf(
        EventType.PRECALL_TEST_COMPLETE,
        EventType.CALL_JOIN_BEGIN,
        EventType.NET_QUALITY_TEST_END,
        EventType.PING_STAT,
        EventType.DISCONNECT
    )

    private val categories: Map<EventType, AnalyticsTracker> = EventType.values().associateWith {
        if (it in majorEvents) AnalyticsTracker.MAJOR_EVENT else AnalyticsTracker.MINOR_EVENT
    }

    fun eventCategoryMap(): Map<EventType, AnalyticsTracker> = categories
}
