package app.media

import core.room.participants.ProducerParams

/**
 * Carries the local id and the producer params passed to setParameters.
 */
class ParamsInfo(
    val localId: String,
    val params: ProducerParams
)
