package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Written for this build: the video and screenshare parts of MediaConfig.
 * Nothing reads its members, so it has none; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
class VideoConfig
