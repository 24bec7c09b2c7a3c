/*
 * Starts ANR handling once per process: init uploads stored reports when the SDK is initialized
 * and then starts the AnrDetector watchdog. uploadReports loads every stored ANR report file,
 * keeps the valid ones, sorts them with InstrumentData's compareTo, and sends at most the first
 * five as an "anr_reports" array. When the response has no error and its JSON reports success, the
 * reports are cleared. Each method returns early under the crash shield and hands throwables to
 * it.
 */
package diagnostics

import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException

/** Uploads stored ANR reports and starts ANR detection. */
object AnrReportUploader {

    /**
     * Set by the first init and never reset, so later init calls return before uploading or
     * starting the watchdog again.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun init() {
        if (CrashShieldHandler.isObjectCrashing(AnrReportUploader::class.java)) {
            return
        }
        try {
            // Swaps in true and returns the old value, so only the first caller continues.
            if (started.getAndSet(true)) {
                return
            }
            // If the SDK is not initialized yet, the upload is skipped but the watchdog still
            // starts.
            if (FacebookSdk.isInitialized()) {
                uploadReports()
            }
            AnrDetector.startWatchdog()
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrReportUploader::class.java)
        }
    }

    @JvmStatic
    fun uploadReports() {
        if (CrashShieldHandler.isObjectCrashing(AnrReportUploader::class.java)) {
            return
        }
        try {
            // When data processing is restricted, nothing is read or sent.
            if (Utility.isDataProcessingRestricted()) {
                return
            }
            val reportFiles = InstrumentUtility.listAnrReportFiles()
            val reports = ArrayList<InstrumentData>(reportFiles.size)
            for (file in reportFiles) {
                // Every stored file is parsed, but only valid reports are kept.
                reports.add(InstrumentData.Builder.load(file))
            }

            val validReports = ArrayList<InstrumentData>()
            for (report in reports) {
                if (report.isValid()) {
                    validReports.add(report)
                }
            }

            val sortedReports = validReports.sortedWith(
                    object: java.util.Comparator<InstrumentData> {
                        override fun compare(o1: InstrumentData, o2: InstrumentData): Int {
                            return compareReports(o1, o2)
                        }
                    }
            )

            // Create report array
            val reportArray = JSONArray()
            // Example: with 8 valid reports, indices 0 to 4 are sent; with 3, all three are sent.
            for (i in 0 until Math.min(sortedReports.size, 5)) {
                reportArray.put(sortedReports[i])
            }

            InstrumentUtility.sendReports(
                    "anr_reports",
                    reportArray,
                    { response: GraphResponse -> handleUploadResponse(sortedReports, response) }
            )
        } catch (t : Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrReportUploader::class.java)
        }
    }

    /**
     * Returns 0, treating the pair as equal, when the shield blocks or compareTo throws.
     */
    private fun compareReports(file1: InstrumentData, file2: InstrumentData): Int {
        if (CrashShieldHandler.isObjectCrashing(AnrReportUploader::class.java)) {
            return 0
        }
        try {
            return file1.compareTo(file2)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrReportUploader::class.java)
        }
        return 0
    }

    private fun handleUploadResponse(validReports: List<InstrumentData>, response: GraphResponse) {
        if (CrashShieldHandler.isObjectCrashing(AnrReportUploader::class.java)) {
            return
        }
        try {
            // Reports are only acted on when the error is null and the JSON says success. A
            // JSONException leaves every report untouched.
            if (response.error == null) {
                try {
                    val successJSON = response.jsonObject
                    if (successJSON != null && successJSON.getBoolean("success")) {
                        for (report in validReports) {
                            report.clear()
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrReportUploader::class.java)
        }
    }
}
