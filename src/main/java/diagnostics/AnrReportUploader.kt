package diagnostics

import c9.z0_2
import com.facebook.g0_2
import com.facebook.p0_2
import e9.c_2
import e9.k_2
import h9.a_2
import ho.s_2
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException

/** Uploads stored ANR reports and starts ANR detection. */
object AnrReportUploader {

    private val started: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun init() {
        if (a_2.d(AnrReportUploader::class.java)) {
            return
        }
        try {
            // Only the first call goes past here; later calls return at once.
            if (started.getAndSet(true)) {
                return
            }
            // The watchdog starts even when upload is skipped.
            if (g0_2.p()) {
                uploadReports()
            }
            AnrDetector.startWatchdog()
        } catch (t: Throwable) {
            a_2.b(t, AnrReportUploader::class.java)
        }
    }

    @JvmStatic
    fun uploadReports() {
        if (a_2.d(AnrReportUploader::class.java)) {
            return
        }
        try {
            if (z0_2.b0()) {
                return
            }
            val reportFiles = k_2.l()
            val reports = ArrayList<c_2>(reportFiles.size)
            for (file in reportFiles) {
                // Every stored file is parsed, but only reports passing f() are kept.
                reports.add(c_2.a_2.d(file))
            }

            val validReports = ArrayList<c_2>()
            for (report in reports) {
                if (report.f()) {
                    validReports.add(report)
                }
            }

            val sortedReports = s_2.B0(
                    validReports,
                    object: java.util.Comparator<c_2> {
                        override fun compare(o1: c_2, o2: c_2): Int {
                            return compareReports(o1, o2)
                        }
                    }
            )

            // Create report array
            val reportArray = JSONArray()
            // At most five reports are sent. For example, with 8 valid reports, the first 5 in
            // sorted order are sent.
            for (i in 0 until Math.min(sortedReports.size, 5)) {
                reportArray.put(sortedReports[i])
            }

            // The callback is handed sortedReports, not only the five sent.
            k_2.s(
                    "anr_reports",
                    reportArray,
                    { response: p0_2 -> handleUploadResponse(sortedReports, response) }
            )
        } catch (t : Throwable) {
            a_2.b(t, AnrReportUploader::class.java)
        }
    }

    private fun compareReports(file1: c_2, file2: c_2): Int {
        if (a_2.d(AnrReportUploader::class.java)) {
            return 0
        }
        try {
            return file1.b(file2)
        } catch (t: Throwable) {
            a_2.b(t, AnrReportUploader::class.java)
        }
        // When comparing fails, the two reports count as equal.
        return 0
    }

    private fun handleUploadResponse(validReports: List<c_2>, response: p0_2) {
        if (a_2.d(AnrReportUploader::class.java)) {
            return
        }
        try {
            // Reports are only acted on when b() is null and the JSON says success. A
            // JSONException leaves every report untouched.
            if (response.b() == null) {
                try {
                    val successJSON = response.d()
                    if (successJSON != null && successJSON.getBoolean("success")) {
                        for (report in validReports) {
                            report.a()
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        } catch (t: Throwable) {
            a_2.b(t, AnrReportUploader::class.java)
        }
    }
}
