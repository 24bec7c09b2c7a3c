package app.permissions

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.UserPresetPermissionsModel

/**
 * Holds permissions regarding plugins.
 */
data class PluginPermissions(
    val canClose: Boolean,
    val canLaunch: Boolean,
    val canEditAcl: Boolean,
    val config: Map<*, *>,
) {
    companion object {
        /**
         * A missing permissions block throws. A missing plugins block does not throw, and it
         * denies all plugin actions.
         */
        fun fromV1(userPresetData: UserPresetDataWrapper): PluginPermissions {
            val permissions: UserPresetPermissionsModel = userPresetData.data?.preset?.permissions
                ?: throw IllegalArgumentException("not sufficient data to build plugins permissions from v1 api")

            val plugins = permissions.plugins

            // Every null flag becomes false, and config is always an empty map.
            return PluginPermissions(
                canClose = plugins?.canClose ?: false,
                canLaunch = plugins?.canStart ?: false,
                canEditAcl = plugins?.canEditAcl ?: false,
                // V1 does not support any config for plugins
                config = mapOf<Any, Any>()
            )
        }

        /**
         * In V2 the plugins block is non-null and its flags are copied directly.
         */
        fun fromV2(participantPreset: ParticipantPreset): PluginPermissions {
            val plugins = participantPreset.permissions.plugins

            // canStart maps to canLaunch. canEditAcl is always false for V2, whatever the preset
            // holds.
            return PluginPermissions(
                canClose = plugins.canClose,
                canLaunch = plugins.canStart,
                // v2 does not have anything about this
                canEditAcl = false,

                // V2 gives a map which contains the config of the plugin.
                config = plugins.config,
            )
        }
    }
}
