/*
 * Defines a fixed catalogue of compose-box shortcut actions, each constant pairing a numeric
 * action id with a label string and an icon resource inside a ShortcutItemData. fromId maps an id
 * back to its constant and returns null for ids it does not know. getVideoShortcutAccording2Phone
 * chooses between the two video entries. The ids written in the constants and the ids listed in
 * fromId are kept separately, so a new entry must be added to both or fromId will not find it.
 */
package us.zoom.zmsg.view.adapter.composeBox.vos

import us.zoom.proguard.ShortcutItemData
import us.zoom.videomeetings.R

enum class LocalShortcutsOptItems(@Transient private val item: ShortcutItemData) {

    CAMERA(
        ShortcutItemData(
            actionId = 3,
            actionName = R.string.zm_mm_opt_camera,
            iconResId = R.drawable.zm_mm_opt_panel_camera_icon_big
        )
    ),
    PHOTO(
        ShortcutItemData(
            actionId = 2,
            actionName = R.string.zm_mm_opt_photo,
            iconResId = R.drawable.zm_mm_opt_panel_pic_icon
        )
    ),
    FILE(
        ShortcutItemData(
            actionId = 9,
            actionName = R.string.zm_mm_opt_file,
            iconResId = R.drawable.zm_mm_opt_panel_file_icon
        )
    ),
    GIF(
        ShortcutItemData(
            actionId = 10,
            actionName = R.string.zm_mm_opt_gif,
            iconResId = R.drawable.zm_mm_opt_panel_gif_icon
        )
    ),
    VIDEO_CALL(
        ShortcutItemData(
            actionId = 4,
            actionName = R.string.zm_mm_opt_video_call,
            iconResId = R.drawable.zm_mm_opt_panel_videocall_icon
        )
    ),
    /**
     * VIDEO_MEETING reuses the VIDEO_CALL icon but has its own id and label; the companion helper
     * picks one of the two.
     */
    VIDEO_MEETING(
        ShortcutItemData(
            actionId = 5,
            actionName = R.string.zm_btn_video_meet_272402,
            iconResId = R.drawable.zm_mm_opt_panel_videocall_icon
        )
    ),
    PHONE_CALL(
        ShortcutItemData(
            actionId = 6,
            actionName = R.string.zm_btn_audio_call_and_pbx_call,
            iconResId = R.drawable.zm_mm_opt_panel_voicecall_icon
        )
    ),
    AUDIO_CALL(
        ShortcutItemData(
            actionId = 7,
            actionName = R.string.zm_btn_audio_meet_272402,
            iconResId = R.drawable.zm_mm_opt_panel_audio_meet_icon
        )
    ),
    VIDEO_MESSAGE(
        ShortcutItemData(
            actionId = 8,
            actionName = R.string.zm_mm_opt_record_video_359510,
            iconResId = R.drawable.zm_mm_opt_panel_record_video_icon
        )
    ),
    /**
     * INVITE_TO_MEETING also reuses the video call icon, so these three entries can be told apart
     * only by their ids and labels.
     */
    INVITE_TO_MEETING(
        ShortcutItemData(
            actionId = 11,
            actionName = R.string.zm_mm_opt_invite_to_meeting_66217,
            iconResId = R.drawable.zm_mm_opt_panel_videocall_icon
        )
    ),
    /**
     * CUSTOM uses 65535, far above the 2 to 13 range used by the other entries, so it cannot clash
     * with them.
     */
    CUSTOM(
        ShortcutItemData(
            actionId = 65535,
            actionName = R.string.zm_mm_opt_customize,
            iconResId = R.drawable.zm_mm_opt_panel_custom_icon
        )
    ),
    /**
     * SCREEN_SHARE holds 0 for both the label and the icon, unlike every other entry, which points
     * at real resources.
     */
    SCREEN_SHARE(
        ShortcutItemData(
            actionId = 12,
            actionName = 0,
            iconResId = 0
        )
    ),
    SMS_TEMPLATE(
        ShortcutItemData(
            actionId = 13,
            actionName = R.string.zm_mm_opt_sms_template_565871,
            iconResId = R.drawable.zm_mm_opt_panel_sms_template_icon
        )
    );

    /**
     * Every call returns the same ShortcutItemData instance held by the constant.
     */
    fun getOptItem(): ShortcutItemData {
        return this.item
    }

    companion object {

        fun fromId(actionId: Int): LocalShortcutsOptItems? {
            // Ids 2 to 13 and 65535 are mapped; any other id, such as 1 or 14, returns null. The
            // order of the branches does not matter because the ids are distinct.
            return when (actionId) {
                2 -> PHOTO
                3 -> CAMERA
                4 -> VIDEO_CALL
                5 -> VIDEO_MEETING
                6 -> PHONE_CALL
                7 -> AUDIO_CALL
                8 -> VIDEO_MESSAGE
                9 -> FILE
                65535 -> CUSTOM
                10 -> GIF
                11 -> INVITE_TO_MEETING
                12 -> SCREEN_SHARE
                13 -> SMS_TEMPLATE
                else -> return null
            }
        }

        // 根据手机是否是电话来区分真正展示给用户的Optioin视频会议快捷键图标
        @JvmStatic
        fun getVideoShortcutAccording2Phone(isPhone: Boolean): ShortcutItemData {
            // A true value gives the VIDEO_CALL item (id 4) and false gives VIDEO_MEETING (id 5);
            // both show the same icon.
            return if (isPhone) {
                VIDEO_CALL.getOptItem()
            } else {
                VIDEO_MEETING.getOptItem()
            }
        }
    }

}
