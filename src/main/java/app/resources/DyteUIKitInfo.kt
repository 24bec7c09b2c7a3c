/*
 * Holds an Activity, a MeetingInfo, a ComponentStyle and a RecordingState together. The secondary
 * constructor lets callers leave out designTokens, which then come from
 * DefaultTheme.INSTANCE.createDefaultTheme().
 */
package app.resources

import android.app.Activity
import app.zendanex.MeetingInfo
import app.zendanex.RecordingState
import app.theme.ComponentStyle
import app.theme.DefaultTheme

data class DyteUIKitInfo(
    val activity: Activity,
    val dyteMeetingInfo: MeetingInfo,
    val designTokens: ComponentStyle,
    val uiKitConfig: RecordingState
) {
    constructor(
        activity: Activity,
        dyteMeetingInfo: MeetingInfo,
        uiKitConfig: RecordingState
    ) : this(
        activity = activity,
        dyteMeetingInfo = dyteMeetingInfo,
        designTokens = DefaultTheme.INSTANCE.createDefaultTheme(),
        uiKitConfig = uiKitConfig
    )
}
