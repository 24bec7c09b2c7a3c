package app.callstats

/**
 * Collects entries into the current request until takeChunk hands it off and starts an empty one.
 */
class EventBuffer() {
    private val chunks: MutableList<AuthRequest> = mutableListOf()
    private var current: AuthRequest = AuthRequest(mutableListOf())

    fun add(entry: EventEntry) {
        current.entries.add(entry)
    }

    fun takeChunk(): AuthRequest {
        val chunk: AuthRequest = current
        current = AuthRequest(mutableListOf())
        // Only the most recently taken chunk is also kept here.
        chunks.clear()
        chunks.add(chunk)
        return chunk
    }
}
