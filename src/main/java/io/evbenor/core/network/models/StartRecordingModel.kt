/*
 * Serializable body that writes meetingId under the snake_case key "meeting_id".
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable internal data class StartRecordingModel(@SerialName("meeting_id") val meetingId: String)
