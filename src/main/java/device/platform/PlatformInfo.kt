package device.platform

import android.os.Build

internal actual class PlatformInfo {
    actual fun processorCount(): Int = Runtime.getRuntime().availableProcessors()
    actual fun osName(): String = "Android"
    actual fun osVersion(): String = Build.VERSION.RELEASE
    /**
     * JVM heap currently reserved by this process, not device RAM.
     */
    actual fun totalMemory(): Long = Runtime.getRuntime().totalMemory()
    actual fun sdkTag(): String = "android-${Build.VERSION.SDK_INT}"
}
