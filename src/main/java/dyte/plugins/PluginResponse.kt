package dyte.plugins

import kotlinx.serialization.Serializable

/** The room node's answer to adding or removing a room plugin. */
@Serializable
data class PluginResponse(val success: Boolean = false)
