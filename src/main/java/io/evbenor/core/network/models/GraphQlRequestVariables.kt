/*
 * Serializable GraphQL variables, where ipInformation defaults to null so callers may omit it.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class GraphQlRequestVariables(
    val roomName: String,
    val password: String,
    val ipInformation: String? = null,
)
