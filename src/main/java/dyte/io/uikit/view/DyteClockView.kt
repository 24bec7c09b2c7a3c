package dyte.io.uikit.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.meeting.MeetingClient
import app.theme.ComponentStyle
import java.util.Locale

/**
 * Shows how long the meeting has run since it was bound, as mm:ss (h:mm:ss past an hour),
 * ticking once a second while attached to a window.
 */
class DyteClockView : AppCompatTextView {
    private var startedAt = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            showElapsed()
            postDelayed(this, 1000)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bind(meeting: MeetingClient) {
        startedAt = SystemClock.elapsedRealtime()
        running = true
        removeCallbacks(tick)
        post(tick)
    }

    private fun showElapsed() {
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        val hours = seconds / 3600
        text = if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    fun updateDesignTokens(designTokens: ComponentStyle) {
        setTextColor(designTokens.colors.text.onBackground.shade1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (startedAt != 0L) {
            running = true
            removeCallbacks(tick)
            post(tick)
        }
    }

    override fun onDetachedFromWindow() {
        running = false
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
