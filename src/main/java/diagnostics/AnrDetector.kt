package diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.g0_2
import e9.c_2
import e9.k_2
import h9.a_2
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Detects ANR crashes thrown by Android OS. */
object AnrDetector {
    private val myUid = Process.myUid()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var lastReportedThread: String = ""

    @JvmStatic
    fun startWatchdog() {
        if (a_2.d(AnrDetector::class.java)) {
            return
        }
        try {
            // Starts at once, then waits 500 ms after each check ends. Runs never overlap, and all
            // watchdog checks run on the one scheduler thread.
            scheduler.scheduleWithFixedDelay(checkRunnable, 0, 500, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            a_2.b(t, AnrDetector::class.java)
        }
    }

    private val checkRunnable = Runnable {
        checkAnrState()
    }

    private fun checkAnrState() {
        if (a_2.d(AnrDetector::class.java)) {
            return
        }
        try {
            val am = g0_2.l().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportProcessErrors(am)
        } catch (e: Exception) {
            // Exceptions here are dropped silently; other Throwables are passed to a_2.b.
            return
        } catch (t: Throwable) {
            a_2.b(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun reportProcessErrors(am: ActivityManager?) {
        if (a_2.d(AnrDetector::class.java)) {
            return
        }
        try {
            if (am == null) {
                return
            }
            // A null list ends the check.
            val errors = am.processesInErrorState ?: return
            for(error in errors) {
                if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    if (error.uid != myUid) {
                        // Don't handle reports from other UIDs.
                        continue
                    }
                    // The main looper's thread is sampled no matter which error entry matched.
                    val thread = Looper.getMainLooper().thread
                    val stackTrace = k_2.g(thread)
                    // Deduplicate if the stackTrace is the same as the previously
                    // reported one from the main thread.
                    if (stackTrace == lastReportedThread ||
                        !k_2.k(thread)) {
                        continue
                    }
                    lastReportedThread = stackTrace

                    c_2.a_2.a(error.shortMsg, stackTrace).g();
                }
            }
        } catch (t: Throwable) {
            a_2.b(t, AnrDetector::class.java)
        }
    }
}
