package app.community.message

import android.os.CountDownTimer
import app.chat.CommunityUtils

/**
 * Countdown timer that ticks every second, showing the elapsed time in the
 * fragment's timer text, and calls [MessageFragment.cancelInactivityTimerNow]
 * when it finishes.
 */
class CountdownTimer(private val millisInFuture: Long, private val owner: MessageFragment) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        owner.cancelInactivityTimerNow()
    }

    /**
     * Formats the elapsed time using [CommunityUtils.formatTime] and sets
     * the result as the timer text.
     */
    override fun onTick(millisUntilFinished: Long) {
        // The text shows elapsed time, not remaining. Example: with millisInFuture 60000 and 45000
        // left, it formats 15 seconds.
        owner.binding.txtAudioDuration.text = CommunityUtils.formatTime(((millisInFuture - millisUntilFinished) / 1000).toInt())
    }
}
