/*
 * Serializable error record holding a numeric code and message text.
 */
package app.permissions

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
        val code: Int,
        val message: String
)
