/*
 * Exposes the device model name that Android reports in Build.MODEL.
 */
package app.support

import android.os.Build

object DeviceModel {
    val model: String get() = Build.MODEL
}
