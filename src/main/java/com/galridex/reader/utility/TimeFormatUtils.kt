/*
 * Turns epoch-millisecond times into display strings: a date range in the device's default time
 * zone, a compact hour/minute/second duration, and a live, ended or countdown status measured
 * against the current clock.
 */
@file:JvmName("TimeFormatUtils")

package com.galridex.reader.utility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

fun formatTimeRange(startMillis: Long, endMillis: Long): String {
    val sdf = SimpleDateFormat("MMM d, h:mm a", Locale.ENGLISH)
    sdf.timeZone = TimeZone.getDefault() // Use system timezone
    val startDate = Date(startMillis)
    val endDate = Date(endMillis)
    return "${sdf.format(startDate)} - ${sdf.format(endDate)}"
}


fun formatDuration(durationMillis: Long?): String {
    // A null duration is reported as zero seconds.
    if (durationMillis == null) return "0s"

    val hours = TimeUnit.MILLISECONDS.toHours(durationMillis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60

    val builder = StringBuilder()

    if (hours > 0) {
        builder.append("${hours}h ")
    }
    // Minutes print whenever hours do, so 3,600,000 ms gives "1h 0m 0s", while 5,000 ms gives just
    // "5s".
    if (minutes > 0 || hours > 0) {
        builder.append("${minutes}m ")
    }
    builder.append("${seconds}s")

    return builder.toString().trim()
}

fun formatCountdownStatus(startTime: Long, endTime: Long): String {
    val now = System.currentTimeMillis()
    val timeUntilStart = startTime - now

    return when {
        // Both range ends are inclusive, so the exact start or end instant counts as Live; a start
        // more than 24 hours away falls to "Not started".
        now in startTime..endTime -> "Live"
        now > endTime -> "Ended"
        timeUntilStart in 1..TimeUnit.HOURS.toMillis(24) -> {
            val hours = TimeUnit.MILLISECONDS.toHours(timeUntilStart)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(timeUntilStart) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeUntilStart) % 60
            // For example, 3,661,000 ms until start gives "Starting in 01:01:01".
            String.format("Starting in %02d:%02d:%02d", hours, minutes, seconds)
        }

        else -> "Not started"
    }
}
