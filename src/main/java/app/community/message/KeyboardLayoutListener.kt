package app.community.message

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import app.chat.request.LogTags

/**
 * Global layout listener that detects the soft keyboard opening by comparing
 * the visible window frame against the root view height (148dp threshold).
 *
 * When the keyboard opens, after a short delay the message list is scrolled to
 * position 0 unless a top load is pending or the fragment is in thread mode;
 * the pending top load flag is then cleared.
 */

class KeyboardLayoutListener(private val rootView: View, private val owner: MessageFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    private val DEFAULT_KEYBOARD_HEIGHT_DP = 100
    /**
     * The 48dp margin gives a 148dp threshold, so small inset changes such as a navigation bar are
     * not taken for a keyboard.
     */
    private val EstimatedKeyboardDP = DEFAULT_KEYBOARD_HEIGHT_DP + 48
    private val rect: Rect = Rect()
    private var isKeyboardShowing = false

    override fun onGlobalLayout() {
        // This is recomputed on every layout so density changes are picked up.
        val estimatedKeyboardHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            EstimatedKeyboardDP.toFloat(),
            rootView.resources.displayMetrics
        )

        rootView.getWindowVisibleDisplayFrame(rect)
        val heightDiff = rootView.rootView.height - (rect.bottom - rect.top)
        val isShowing = heightDiff >= estimatedKeyboardHeight

        // Only a change between shown and hidden is acted on; repeated layouts in the same state
        // are ignored.
        if (isShowing == isKeyboardShowing) {
            if (isKeyboardShowing) {
                Log.i("Keyboard state", "Ignoring global layout change...")
            }
            return
        }

        isKeyboardShowing = isShowing

        if (isKeyboardShowing) {
            // The 100ms delay lets the list resize for the keyboard before scrolling. The pending
            // flag is cleared whether or not the scroll runs.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!owner.isTopLoadPending() && owner.isThreadMode != true)
                    owner.binding.rvMessages.scrollToPosition(0)
                owner.setTopLoadPending(false)
            }, 100)
        }
        Log.d(LogTags.tag(this), "onGlobalLayout: $isKeyboardShowing")
    }
}
