/*
 * Decodes JSON whose recording object holds the RecordingData id one level down.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class RecordingDataWrapper(
    val recording: RecordingData
)
