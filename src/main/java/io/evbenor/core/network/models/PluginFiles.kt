package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * The files part of PluginConfigResponse.
 * It has no members; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
class PluginFiles
