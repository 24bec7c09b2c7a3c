/*
 * Serializable wrapper whose "data" key holds a RecordingData directly, without the
 * RecordingDataWrapper layer.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingResponseWrapperV2(val data: RecordingData)
