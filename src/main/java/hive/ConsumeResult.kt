package hive

/**
 * Outcome of one consume request: the consumer once its track was handled, or timedOut when no
 * track arrived in time. options is kept so the request can be retried.
 */
internal class ConsumeResult(val options: ConsumerOptions2) {
    var consumer: Consumer? = null

    var timedOut: Boolean = false
}
