/*
 * Polls the fragment's player once a second until the calling coroutine is cancelled at delay. It
 * writes two shared Compose states: whether playback is within five seconds of the end, and the
 * label, either "Live" or a negative minutes:seconds countdown.
 */
package com.galridex.reader.fragments

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class CountdownTickerCoroutine(private val fragment: WebinarPlayerFragment, private val isLive: MutableState<Boolean>, private val countdownText: MutableState<String>) {
    suspend fun run() {
        while (true) {
            // With no player, duration and position are both 0, so remaining is 0 and the state
            // reads live.
            val duration = fragment.player?.duration?.coerceAtLeast(1L) ?: 0L
            val position = fragment.player?.currentPosition ?: 0L
            val remaining = duration - position
            // Within five seconds of the end the stream counts as live
            isLive.value = remaining <= 5000L
            val text = if (isLive.value) {
                "Live"
            } else {
                // Example: remaining 125000 ms gives minutes 2 and seconds 5, shown as "-2:05".
                val minutes = (remaining / 60000).toInt()
                val seconds = ((remaining % 60000) / 1000).toInt()
                "-$minutes:${if (seconds < 10) "0$seconds" else seconds.toString()}"
            }
            countdownText.value = text
            delay(1000)
        }
    }
}
