package app.chat

import android.Manifest

/** The media permissions Android 13 split storage into, one per kind of file. */
object MediaPermissions {
    fun imagePermission(): String = Manifest.permission.READ_MEDIA_IMAGES

    fun videoPermission(): String = Manifest.permission.READ_MEDIA_VIDEO

    fun audioPermission(): String = Manifest.permission.READ_MEDIA_AUDIO
}
