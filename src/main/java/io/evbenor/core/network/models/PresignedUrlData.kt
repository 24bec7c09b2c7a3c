/*
 * Serializable holder of two location strings, named put and get.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlData(
    val putLocation: String,
    val getLocation: String
)
