/*
 * Gives the shared code platform values and helpers taken from the activity and the Build
 * constants. Several return values differ from what their names suggest: getToken returns the
 * battery percentage, getUserId the SDK level, and getAuthToken and getName device description
 * strings. parseDeepLink reads a content URI's display name, size, MIME type and bytes into a
 * PlatformFile, and disconnect installs a crash handler that logs before passing the crash on.
 */
package app.video2

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.OpenableColumns
import androidx.core.content.ContextCompat
import dyte.telemetry.TelemetryLogger
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PlatformUtils(private val activity: Activity) : PlatformInfo {
    @Throws(IOException::class)
    private fun ContentResolver.readStreamBytes(uri: Uri): ByteArray {
        return openInputStream(uri)?.use {
            it.readBytes()
        } ?: throw IOException("Could not open input stream to read file")
    }

    override fun lookupString(stringToEncode: String): String {
        // Form-style URL encoding, so "a b&c" becomes "a+b%26c".
        return URLEncoder.encode(stringToEncode, "UTF-8")
    }

    override fun formatDuration(msTime: Long): String {
        // Formats the value as a clock time in the default time zone, not as a length of time:
        // 5400000 ms gives "01:30" only when that zone is UTC.
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        return sdf.format(Date(msTime))
    }

    override fun getToken(): String {
        val getBatteryLevel: Int
        val mBatteryManager =
            ContextCompat.getSystemService(activity, BatteryManager::class.java)
        // The battery charge in percent, so 87 percent returns "87"; with no BatteryManager it
        // throws IllegalArgumentException.
        getBatteryLevel =
            mBatteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                ?: throw java.lang.IllegalArgumentException("Required value was null.")
        return getBatteryLevel.toString()
    }

    override fun getMeetingId(): String {
        // Three S letters print the milliseconds with three trailing zeros, so 123 ms prints as "123000".
        val dateFormat: DateFormat =SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US)
        // UTC is set so the literal Z at the end of the pattern matches the printed time.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date())
    }

    override fun getAuthToken(): String {
        // Joins model, manufacturer and SDK level with " | ".
        return Build.MODEL + " | " + Build.MANUFACTURER + " | " + Build.VERSION.SDK_INT;
    }

    override fun getBaseUrl(): String {
        return "android"
    }

    override fun runOnMain(runnable: () -> Unit) {
        // Runs at once if already on the UI thread; otherwise it is posted to that thread.
        activity.runOnUiThread(runnable)
    }

    override fun getDeviceType(): String {
        return "android"
    }

    /**
     * Returns null when the application context is missing, the cursor is null or has no rows, or
     * any step throws; only the first row is read.
     */
    override fun parseDeepLink(uri: Uri): PlatformFile? {
        val application = (getRoom() as? Application)?.applicationContext
        application?.let {
            val contentResolver = it.contentResolver

            try {
                val cursor = contentResolver.query(uri, null, null, null, null)
                cursor?.use { c ->
                    val nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = c.getColumnIndex(OpenableColumns.SIZE)
                    if (c.moveToFirst()) {
                        val name = c.getString(nameIndex)
                        val size = c.getLong(sizeIndex)
                        val type = contentResolver.getType(uri)
                        val bytes = contentResolver.readStreamBytes(uri)

                        return PlatformFile(
                            name = name,
                            content = bytes,
                            size = size,
                            mimeType = type
                        )
                    }
                }
            } catch (fileNotFoundException: FileNotFoundException) {
                // FileNotFoundException extends IOException, so it must be caught first to get its
                // own log that includes only the message.
                TelemetryLogger.error("DyteAndroidPlatform | getPlatformFile | ${fileNotFoundException.message} | uri=${uri}")
            } catch (ioException: IOException) {
                TelemetryLogger.errorWithCause(
                    "DyteAndroidPlatform | getPlatformFile | uri=${uri}",
                    ioException
                )
            } catch (exception: Exception) {
                TelemetryLogger.errorWithCause(
                    "DyteAndroidPlatform | getPlatformFile | uri=${uri}",
                    exception
                )
            }
        }
        return null
    }

    override fun getSelf(): Any {
        return activity
    }

    override fun getRoom(): Any {
        return activity.application
    }

    override fun getName(): String {
        return Build.MANUFACTURER + " | " + Build.MODEL
    }

    override fun getUserId(): String {
        // The SDK level as text, for example "34".
        return Build.VERSION.SDK_INT.toString()
    }

    override fun disconnect() {
        // The previous handler is captured each time, so a second call wraps the first wrapper and
        // a crash is logged twice.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            handleUncaughtException(defaultExceptionHandler, thread, e)
        }
    }

    override fun getVersion(): String {
        return "android-core"
    }

    companion object {
        /**
         * Logs the crash and then passes it to the earlier handler so normal crash handling still
         * runs; if there was none, it only logs.
         */
        private fun handleUncaughtException(
            defaultExceptionHandler: Thread.UncaughtExceptionHandler?,
            thread: Thread,
            e: Throwable
        ) {
            TelemetryLogger.errorWithCause("unhandled_exception", e)
            defaultExceptionHandler?.uncaughtException(thread, e)
        }
    }
}
