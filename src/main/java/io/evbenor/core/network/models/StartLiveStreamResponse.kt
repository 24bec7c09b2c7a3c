/*
 * Serializable response whose "data" defaults to null, so payloads without that key still decode.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StartLiveStreamResponse(val data: LiveStreamData? = null)
