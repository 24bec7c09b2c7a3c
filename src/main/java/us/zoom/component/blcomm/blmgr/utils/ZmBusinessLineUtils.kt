/*
 * Runs a block on the thread chosen by an integer compared with IZmBusinessLineThreadMode
 * ordinals. The blocking helper returns the block's result, or null after a 300 ms wait; the
 * non-blocking helper returns at once. Unspecified runs inline in both. Any value other than
 * Unspecified or Main, including an out-of-range number, goes to Dispatchers.Default.
 */
package us.zoom.component.blcomm.blmgr.utils

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import us.zoom.component.businessline.dependentapi.communication.IZmBusinessLineThreadMode

// Waits at most 300 ms for the block's result; on timeout the job is cancelled and null is returned.
fun <T> runInThreadModeBlocked(threadMode: Int, block: () -> T): T? {
    // Main mode already on the main looper runs inline, because runBlocking would hold the main
    // thread while the Main-dispatched job waits for it, so the call would only end by timing out.
    return if (threadMode == IZmBusinessLineThreadMode.Unspecified.ordinal ||
        (threadMode == IZmBusinessLineThreadMode.Main.ordinal && Looper.myLooper() == Looper.getMainLooper())
    ) {
        block()
    } else {
        // Each call makes a new scope with no parent job, so nothing else cancels the work.
        val deferredInvoke: Deferred<T> =
            CoroutineScope(if (threadMode == IZmBusinessLineThreadMode.Main.ordinal) Dispatchers.Main else Dispatchers.Default).async {
                block()
            }
        runBlocking {
            try {
                // A block that itself returns null gives the same result as a timeout.
                val deferredInvokeCallResult: T? = withTimeout(300) { deferredInvoke.await() }
                deferredInvokeCallResult
            } catch (toc: TimeoutCancellationException) {
                deferredInvoke.cancel()
                null
            }
        }
    }
}

fun <T> runInThreadModeNonBlocked(threadMode: Int, block: () -> T) {
    if (threadMode == IZmBusinessLineThreadMode.Unspecified.ordinal) {
        block()
    } else {
        // Unlike the blocking helper, Main mode here is always posted to the dispatcher, even from
        // the main thread.
        CoroutineScope(if (threadMode == IZmBusinessLineThreadMode.Main.ordinal) Dispatchers.Main else Dispatchers.Default).launch {
            block()
        }
    }
}
