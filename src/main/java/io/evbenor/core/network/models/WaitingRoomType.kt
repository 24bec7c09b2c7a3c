package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * How the waiting room treats joining peers; decoded and parsed by constant name.
 */
@Serializable
enum class WaitingRoomType {
    SKIP,
    ON_PRIVILEGED_USER_ENTRY,
    SKIP_ON_ACCEPT,
}
