/*
 * Serializable wrapper; decoded input must nest the location pair under `data`.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlResponse(
    val data: PresignedUrlData
)
