/*
 * Serializable body carrying one string under the "action" key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ResumeRecordingModelV2(val action: String)
