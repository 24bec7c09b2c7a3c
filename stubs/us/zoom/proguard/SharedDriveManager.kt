// Stands in for the meeting SDK's shared drive (us.zoom.proguard.SharedDriveManager; not served):
// there is no shared drive, so no file is on it.
package us.zoom.proguard

class SharedDriveManager private constructor() {
    fun isSharedDriveFile(fileInfo: Any?): Boolean = false

    companion object {
        private val instance = SharedDriveManager()

        @JvmStatic
        fun getInstance(): SharedDriveManager = instance
    }
}
