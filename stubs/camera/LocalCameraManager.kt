// Stands in for the device's camera manager: the phone's two cameras (app.meeting.VideoDevice's list),
// front first. No camera is opened.
package camera

import android.app.Application
import app.meeting.VideoDevice
import dyte.room.participants.Peer

class LocalCameraManager(private val application: Application) {
    fun getVideoDevices(): List<Peer> = VideoDevice.DEFAULT_CAMERAS
}
