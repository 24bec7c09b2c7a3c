/*
 * Serializable wrapper that decodes a payload whose "data" key holds a RecordingDataWrapper.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingResponseWrapper(val data: RecordingDataWrapper)
