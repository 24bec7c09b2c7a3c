/*
 * Pairs a transport report with optional producer and consumer statistics lists.
 */
package callstats

import app.callstats.TransportStatistics

data class ProcessedStatsReport(
    val transportReport: TransportStatistics,
    var producerReport: List<ProducerStatistics>?,
    var consumerReport: List<ConsumerStatistics>?
) {}
