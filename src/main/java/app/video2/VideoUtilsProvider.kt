/*
 * Builds the media, video-view, platform and permission helpers and exposes them through the
 * ConnectionProvider getters. initialize must run first: it stores the MeetingServices and creates
 * all four lateinit helpers, so a getter called before it throws
 * UninitializedPropertyAccessException. The software codec flags that initialize derives from
 * feature values are passed only to MediaUtils.
 */
package app.video2

import android.app.Activity
import app.zendanex.MeetingServices
import app.support.DeviceModel
import dyte.room.participants.VideoScaleType
import java.util.Locale

class VideoUtilsProvider( private val activity: Activity, val videoScaleType: VideoScaleType) : ConnectionProvider {

    lateinit var mediaUtils: MediaUtilsApi
    lateinit var videoUtils: VideoUtils

    private lateinit var _controllerContainer: MeetingServices
    val controllerContainer: MeetingServices
        get() = _controllerContainer

    lateinit var platformUtils: PlatformInfo

    lateinit var platformPermissionsUtils: PermissionsHandler

    /**
     * Each call builds a new WebViewController, and with it a new plugin WebView, so getState
     * never hands back an earlier instance.
     */
    fun createWebViewHost(): WebViewHost = WebViewController(this)

    // ConnectionProvider's getters, by their return types
    override fun getConfig(): VideoUtils = videoUtils
    override fun getRole(): VideoScaleType = videoScaleType
    override fun getState(): WebViewHost = createWebViewHost()
    override fun getListener(): MeetingServices = controllerContainer
    /**
     * Setting the listener reruns initialize, which replaces every helper with a fresh instance.
     */
    override fun setListener(listener: MeetingServices) = initialize(listener)
    override fun getAudio(): PlatformInfo = platformUtils
    override fun getVideo(): PermissionsHandler = platformPermissionsUtils
    override fun getChat(): MediaUtilsApi = mediaUtils
    // the room address goes into the room-node socket's query URL-encoded, as the platform encodes strings
    override fun getRoomUrlResolver(): RoomUrlResolver = RoomUrlResolver { platformUtils.lookupString(it) }

    fun initialize( controllerContainer: MeetingServices) {
        _controllerContainer = controllerContainer

        // Each flag holds a comma-separated list of device models
        val softwareH264Encoder = controllerContainer.presentationController.getFeatureValue("mobile_force_software_encoder")
            .split(", ").map { it.lowercase() } .contains(DeviceModel.model.lowercase(Locale.US))

        // Both flags are split on comma plus space exactly, and both sides are lowercased before
        // matching. For example, "Pixel 7, SM-G991B" matches the model "pixel 7", but "Pixel
        // 7,SM-G991B" yields the single entry "pixel 7,sm-g991b" and matches neither model.
        val softwareH264Decoder = controllerContainer.presentationController.getFeatureValue("mobile_force_software_decoder")
            .split(", ").map { it.lowercase() } .contains(DeviceModel.model.lowercase(Locale.US))


        mediaUtils = MediaUtils(this, softwareH264Encoder, softwareH264Decoder)
        videoUtils = VideoViewManager(this)
        platformUtils = PlatformUtils(activity)
        platformPermissionsUtils = PlatformPermissionsUtils(activity)
    }
}
