package callstats

import app.state.transform.RtcStatsReport

/**
 * Turns connection stats reports into one parsed report (RtcStatsCollector implements it and calls
 * it without an override id, so each entry is looked up by its RTC id).
 */
internal interface RtcStatsSource {
    fun buildReport(statsList: List<RtcStatsReport>, statsTypeFilter: List<String>, overrideId: String? = null): ParsedRTCStats
}
