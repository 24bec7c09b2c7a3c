/*
 * Gathers a participant's preset into one PresetInfo (config, name, waiting-room type, grid size,
 * SelfPermissions and PriroVan) from either the v1 wrapper or a v2 ParticipantPreset. Each factory
 * builds permissions through the matching SelfPermissions factory.
 */
package app.permissions

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.ParticipantPresetConfig
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.WaitingRoomType

data class PresetInfo(
    val config: ParticipantPresetConfig,
    val name: String,
    val waitingRoomType: WaitingRoomType,
    val gridInfo: GridInfo,
    val permissions: SelfPermissions,
    val ui: PriroVan
) {
    companion object {
        fun fromV1(userPresetData: UserPresetDataWrapper): PresetInfo {
            userPresetData?.let {
                it.data?.let{
                    it.preset?.let{
                        // SelfPermissions.fromV1 walks the whole wrapper again and throws when
                        // preset.permissions is null, so this also fails although only preset was
                        // checked here.
                        val permissions = SelfPermissions.fromV1(userPresetData)
                        val config = it.config
                        val name = it.presetName ?: ""
                        // valueOf matches the constant name exactly and throws
                        // IllegalArgumentException for any name with no matching WaitingRoomType.
                        val waitingRoomType = WaitingRoomType.valueOf(it.permissions?.waitingRoomType?.name?:"")
                        val maxVideoCount = it.theme?.grid?.multi?.maxVideoCount ?: 6 // default when the theme sets no count
                        val gridInfo = GridInfo(maxVideoCount)
                        val ui = PriroVan.createDefault(userPresetData)
                        return PresetInfo(config, name, waitingRoomType, gridInfo, permissions, ui)
                    }
                }
            }?:run {
                throw IllegalArgumentException("not enough data to build preset info from v1")
            }
        }

        /**
         * The v2 path reads non-null fields directly with no defaults; grid size comes from
         * config.streamsConfig.mobile rather than the theme.
         */
        fun fromParticipantPreset(participantPreset: ParticipantPreset): PresetInfo {
            return PresetInfo(
                permissions = SelfPermissions.fromParticipantPreset(participantPreset),
                config=participantPreset.config,
                name=participantPreset.name,
                waitingRoomType=WaitingRoomType.valueOf(participantPreset.permissions.waitingRoomType),
                gridInfo=GridInfo(participantPreset.config.streamsConfig.mobile),
                ui= PriroVan.fromParticipantPreset(participantPreset),
            )
        }
    }
}
