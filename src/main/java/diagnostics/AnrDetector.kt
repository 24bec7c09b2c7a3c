/*
 * Polls the ActivityManager every 500 ms on one background thread for not-responding error states
 * of this process, and saves one instrument report per distinct main-thread stack trace.
 * startWatchdog schedules checkAnrState, which gets the ActivityManager from the SDK's application
 * context and hands it to reportProcessErrors for filtering and recording. Every entry point
 * returns early when the crash shield marks this object as crashing, and passes throwables to it.
 * lastReportedThread is kept across polls to suppress repeat reports.
 */
package diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Detects ANR crashes thrown by Android OS. */
object AnrDetector {
    private val myUid = Process.myUid()
    /**
     * A single thread runs the checks one at a time, so scheduled runs never overlap.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var lastReportedThread: String = ""

    @JvmStatic
    fun startWatchdog() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // The first check runs at once, and each later one starts 500 ms after the previous
            // one finishes; calling this twice schedules the check twice.
            scheduler.scheduleWithFixedDelay(checkRunnable, 0, 500, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrDetector::class.java)
        }
    }

    private val checkRunnable = Runnable {
        checkAnrState()
    }

    private fun checkAnrState() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            val am = FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportProcessErrors(am)
        } catch (e: Exception) {
            // Exceptions here are dropped silently; other Throwables go to the crash shield.
            return
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun reportProcessErrors(am: ActivityManager?) {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            if (am == null) {
                return
            }
            val errors = am.processesInErrorState ?: return
            for(error in errors) {
                if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    if (error.uid != myUid) {
                        // Don't handle reports from other UIDs.
                        continue
                    }
                    val thread = Looper.getMainLooper().thread
                    val stackTrace = InstrumentUtility.getStackTrace(thread)
                    // Deduplicate if the stackTrace is the same as the previously
                    // reported one from the main thread.
                    if (stackTrace == lastReportedThread ||
                        !InstrumentUtility.isSDKRelatedThread(thread)) {
                        // A trace is also skipped when InstrumentUtility does not judge the main
                        // thread SDK-related, so only SDK-related ANRs are recorded.
                        continue
                    }
                    // Set before saving, so even if the save throws, the same trace is suppressed
                    // on the next poll.
                    lastReportedThread = stackTrace

                    InstrumentData.Builder.build(error.shortMsg, stackTrace).save();
                }
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrDetector::class.java)
        }
    }
}
