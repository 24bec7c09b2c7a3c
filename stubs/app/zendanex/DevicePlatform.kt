package app.zendanex

/*
 Stands in for the phone's side of a meeting, a device this build doesn't have: no audio
 routing and no microphone or camera. Its local tracks only keep whether they are switched on; no
 audio or video flows through them.
 */
internal class DevicePlatform : PlatformProvider {

    /** A local track with nothing behind it. */
    class DeviceTrack : LocalTrack {
        var enabled = false
            private set

        override fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    private val audioTrack = DeviceTrack()
    private val videoTrack = DeviceTrack()

    override fun audioRouter(): PlatformProvider.AudioRouter = object : PlatformProvider.AudioRouter {
        override fun release() {}
    }

    override fun mediaUtils(): PlatformProvider.PlatformMediaUtils = object : PlatformProvider.PlatformMediaUtils {
        override fun getAudioTrack(): LocalTrack = audioTrack

        override fun getVideoTrack(): LocalTrack = videoTrack

        override fun onRoomJoined() {}
    }
}
