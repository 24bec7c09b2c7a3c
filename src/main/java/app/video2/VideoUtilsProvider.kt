package app.video2

import android.app.Activity
import app.zendanex.MeetingServices
import app.support.DeviceModel
import dyte.room.participants.VideoScaleType
import java.util.Locale

/**
 * Wires platform services for a meeting; every lateinit member stays unset until initialize runs,
 * so reading one earlier throws.
 */
class VideoUtilsProvider( private val activity: Activity, override val videoScaleType: VideoScaleType) : ConnectionProvider {

    override lateinit var mediaUtils: MediaUtilsApi
    override lateinit var videoUtils: VideoUtils

    private lateinit var _controllerContainer: MeetingServices
    override val controllerContainer: MeetingServices
        get() = _controllerContainer

    override lateinit var platformUtils: PlatformInfo

    override lateinit var platformPermissionsUtils: PermissionsHandler

    override fun createWebViewHost(): WebViewHost = WebViewController(this)

    override fun initialize( controllerContainer: MeetingServices) {
        _controllerContainer = controllerContainer

        // Each flag holds a comma-separated list of device models
        val softwareH264Encoder = controllerContainer.presentationController.getString("mobile_force_software_encoder")
            .split(", ").map { it.lowercase() } .contains(DeviceModel.model.lowercase(Locale.US))

        // The split is on comma plus space, so a list written without spaces leaves entries
        // unmatched.
        val softwareH264Decoder = controllerContainer.presentationController.getString("mobile_force_software_decoder")
            .split(", ").map { it.lowercase() } .contains(DeviceModel.model.lowercase(Locale.US))


        // The encoder and decoder flags are read from the container before MediaUtils is built, so
        // initialize must receive a ready container.
        mediaUtils = MediaUtils(this, softwareH264Encoder, softwareH264Decoder)
        videoUtils = VideoViewManager(this)
        platformUtils = PlatformUtils(activity)
        platformPermissionsUtils = PlatformPermissionsUtils(activity)
    }
}
