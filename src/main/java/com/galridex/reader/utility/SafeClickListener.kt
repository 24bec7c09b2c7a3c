/*
 * Ignores clicks that come within defaultInterval milliseconds of the last accepted one; for
 * example, a second tap 400 ms later is dropped under the 1000 default.
 */
package com.galridex.reader.utility

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < defaultInterval) return
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
