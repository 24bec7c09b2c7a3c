/*
 * Serializable wrapper whose data field decodes to null when it is missing.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StopLiveStreamResponse(
	val data: StopLiveStreamData? = null,
)
