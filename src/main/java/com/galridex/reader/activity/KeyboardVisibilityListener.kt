package com.galridex.reader.activity

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import video.LoadingListener

class KeyboardVisibilityListener(private val view: View , private val listener: LoadingListener): ViewTreeObserver.OnGlobalLayoutListener{
    private val closeThreshold = 100;
    private val keyboardThresholdDp = 100+48
    private val visibleFrame = Rect()
    private var isKeyboardVisible = false
    override fun onGlobalLayout() {
        // Recomputed on every layout so density changes are reflected; 148dp is roughly 100dp of
        // keyboard plus 48dp of system bars.
        val keyboardThresholdPx =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                keyboardThresholdDp.toFloat(),
                view.getResources().getDisplayMetrics()
            ).toInt()

        view.getWindowVisibleDisplayFrame(visibleFrame)
        val screenHeight: Int = view.getRootView().getHeight()

        // Calculate the keyboard height by comparing the visible height of
        // the screen with the whole screen height.
        val keyboardHeight = screenHeight - (visibleFrame.bottom - visibleFrame.top)

        // Heights below the threshold, like the status and navigation bars alone, count as hidden.
        val isVisible = keyboardHeight >= keyboardThresholdPx

        // The listener fires only on a change, not on every layout pass.
        if (isVisible == isKeyboardVisible) {
            // We didn't cross the threshold therefore the visibility of the
            // keyboard hasn't changed
            return
        }
        isKeyboardVisible = isVisible
        listener.onLoadingChanged(isVisible);
    }
}
