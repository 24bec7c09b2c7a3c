package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * The video and screenshare parts of MediaConfig.
 * It has no members; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
class VideoConfig
