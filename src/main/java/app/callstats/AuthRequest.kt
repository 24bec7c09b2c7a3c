package app.callstats

/**
 * The buffered request that the session hands to the data sink is the event chunk.
 */
typealias AuthRequest = EventChunk
