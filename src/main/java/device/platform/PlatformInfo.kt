/*
 * Reports processor count, OS name and release, JVM total memory, and a tag built from the SDK
 * level, for example "android-33".
 */
package device.platform

import android.os.Build

internal class PlatformInfo {
    fun processorCount(): Int = Runtime.getRuntime().availableProcessors()
    fun osName(): String = "Android"
    fun osVersion(): String = Build.VERSION.RELEASE
    fun totalMemory(): Long = Runtime.getRuntime().totalMemory()
    fun sdkTag(): String = "android-${Build.VERSION.SDK_INT}"
}
